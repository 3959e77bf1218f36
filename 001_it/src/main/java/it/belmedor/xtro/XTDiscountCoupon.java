/*
 * Discount coupon entity with creation defaults, lookup of a usable coupon by its code,
 * availability checks and the amount it discounts. A coupon may point to a master: children copy
 * its settings through copyFromMaster, and product restrictions are always read from the master.
 * Usage is measured two ways: the code lookup compares the stored usage count with the limit,
 * while couldBeUsed and isAvailable count the finalized, non-deleted orders returned by
 * theValidOrders. A usage limit of null or 0 means unlimited wherever the limit is read. The GC
 * getters widen validity dates to whole days for those two checks.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXQ;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class XTDiscountCoupon extends _XTDiscountCoupon {

	/**
	 * Values of the discount-kind flag; isPercentage and isAbsolute compare them by intValue, and
	 * any other kind gives a zero discount.
	 */
	public static Integer TYPE_PERCENTAGE = 10; 
	public static Integer TYPE_ABSOLUTE = 0;
	/**
	 * Cache for theOrder(); it stays null when the fetch finds nothing or throws, so those cases
	 * fetch again on each call.
	 */
	private XTOrder theOrder;
	
	@Override
	public Boolean flagFreeDelivery() {
		// A null flag reads as false.
		return super.flagFreeDelivery() != null && super.flagFreeDelivery();
	}
	
	/**
	 * Creates a {@link XTDiscountCoupon}.
	 *
	 * @param editingContext
	 *            The EOEditingContext on which the XTDiscountCoupon is created.
	 * @return The created XTDiscountCoupon.
	 */
	public static XTDiscountCoupon createXTDiscountCoupon(EOEditingContext editingContext, BigDecimal theMinPrice) {
		XTDiscountCoupon eo = (XTDiscountCoupon) EOUtilities.createAndInsertInstance(editingContext, "XTDiscountCoupon");  	  
		eo.setDateCreation(new NSTimestamp());
		eo.setTheMinPrice(theMinPrice);
		eo.setFlagDeleted(false);
		eo.setFlagDiscountKind(TYPE_ABSOLUTE);
		eo.setFlagFreeDelivery(false);
		eo.setTheUsageCount(0);
		// A usage limit of 1 with a count of 0 makes a coupon created here single use under the
		// checks below.
		eo.setTheUsageLimit(1);
		return eo;
	}

	
  /**
   * Fetches a single usable {@link XTDiscountCoupon} by its discount code.
   * 
   * @param editingContext the {@link com.webobjects.eocontrol.EOEditingContext} to fetch from
   * @param discountCode the discount code to fetch for
   * @return the {@link XTDiscountCoupon}, or null if none matches
   */
 	public static XTDiscountCoupon fetchXTDiscountCouponPerCode(EOEditingContext editingContext, String discountCode) {
  		// A coupon matches when the code is equal and it is not deleted (null counts as not
  		// deleted). The current time must also lie within the raw start and end timestamps, either
  		// of which may be null. Finally, its stored usage count must be below its limit, or the
  		// limit must be 0 or null. Dates are not widened to whole days here, and orders are not
  		// counted.
  		EOQualifier qualifier = THE_DISCOUNT_CODE.is(discountCode).and(
  		      FLAG_DELETED.isFalse().or(FLAG_DELETED.isNull()),
  		      THE_VALID_PERIOD_END.gte(new NSTimestamp()).or(THE_VALID_PERIOD_END.isNull()),
  		      THE_VALID_PERIOD_START.lte(new NSTimestamp()).or(THE_VALID_PERIOD_START.isNull()),
  		      THE_USAGE_COUNT.lessThan(THE_USAGE_LIMIT).or(THE_USAGE_LIMIT.is(0), THE_USAGE_LIMIT.isNull())
  		      );
  		  NSArray<XTDiscountCoupon> eoObjects = _XTDiscountCoupon.fetchXTDiscountCoupons(editingContext, qualifier, null);
  		  XTDiscountCoupon eoObject;
  		  int count = eoObjects.count();
  		  if (count == 0) {
  		    eoObject = null;
  		  }
  		  else if (count == 1) {
  		    eoObject = eoObjects.objectAtIndex(0);
  		  }
  		  else {
  		    // Two usable coupons with the same code raise an error instead of one being picked.
  		    throw new IllegalStateException("There was more than one XTDiscountCoupon that matched the qualifier '" + qualifier + "'.");
  		  }
  		  return eoObject;
 	}
 	
 	public XTDiscountCoupon duplicate() {
 		// Every attribute except the user key is copied. Creation date, last usage and code are
 		// then reset, so the copy keeps the owner and master but has no code of its own.
 		NSMutableArray<String> keys = attributeKeys().mutableClone();
 		XTDiscountCoupon duplicated = createXTDiscountCoupon(editingContext(), theMinPrice());
 		keys.remove(_XTDiscountCoupon.ID_XT_USER_KEY);
 		for (String string : keys) {
			duplicated.takeStoredValueForKey(storedValueForKey(string), string);
		}
 		duplicated.setTheOwnerRelationship(this.theOwner());
 		duplicated.setDateCreation(new NSTimestamp());
 		duplicated.setDateLastUsage(null);
 		duplicated.setTheDiscountCode(null);
 		duplicated.setTheMasterCouponRelationship(theMasterCoupon());
 		// Each product option of this coupon is duplicated and attached to the new coupon.
 		NSArray<XTDiscountCouponProductOption> options = XTDiscountCouponProductOption.fetchXTDiscountCouponProductOptions(editingContext(), XTDiscountCouponProductOption.THE_DISCOUNT_COUPON.is(this), null);
 		for (XTDiscountCouponProductOption p : options) {
			XTDiscountCouponProductOption dp = p.duplicate(duplicated);
			dp.setTheDiscountCouponRelationship(duplicated);
		}
 		return duplicated;
 	}
 	
 	public boolean allowDiscountOnProduct(XTProduct p) {
 		XTDiscountCoupon dc = this;
 		// Restrictions are read from the master when there is one, so children share its product
 		// list.
 		if (dc.theMasterCoupon() != null) {
			dc = theMasterCoupon();
		}
 		EOQualifier qualifier = XTDiscountCouponProductOption.THE_DISCOUNT_COUPON.is(dc).and(XTDiscountCouponProductOption.THE_PRODUCT.is(p));
 		int count = ERXEOControlUtilities.objectCountWithQualifier(editingContext(), "XTDiscountCouponProductOption", qualifier);
 		log.info(qualifier);
 		log.info(count);
 		// With no option for the product there is no restriction, so the product is allowed.
 		// Otherwise it is allowed only when at least one option has the include flag true, so an
 		// option with include false alone excludes it.
 		if (count == 0) {
 			return true;
 		}
 		qualifier = XTDiscountCouponProductOption.FLAG_INCLUDE.isTrue().and(qualifier);
 		count = ERXEOControlUtilities.objectCountWithQualifier(editingContext(), "XTDiscountCouponProductOption", qualifier);
 		log.info(qualifier);
 		log.info(count);
 		return count > 0;
 	}
 	/**
 	 * Restituisce il numero di codici coupon validi per l'utente specificato
 	 * @param user
 	 * @return
 	 */
 	public static int validDiscountCouponsCount(XTUser user) {
 		if (user == null) {
			return 0;
		}
 		// Counts the user's coupons whose usage count is exactly 0 and whose end timestamp is not
 		// past (no end means no expiry); start date and usage limit are not checked.
 		EOQualifier qualifier = THE_USER.is(user).and(THE_USAGE_COUNT.is(0), THE_VALID_PERIOD_END.gte(new NSTimestamp()).or(THE_VALID_PERIOD_END.isNull()));
 		return ERXEOControlUtilities.objectCountWithQualifier(user.editingContext(), "XTDiscountCoupon", qualifier);
 	}
 	
 	public XTOrder theOrder() {
 		if (theOrder == null) {
			try {
				// Any IllegalStateException from the fetch is swallowed, which leaves the cache
				// and the result null.
				theOrder = XTOrder.fetchXTOrder(editingContext(), XTOrder.THE_DISCOUNT_COUPON.is(theDiscountCode()));
			} catch (IllegalStateException e) {}
		}
 		return theOrder;
 	}

public boolean couldBeUsed() {
		GregorianCalendar now = new GregorianCalendar();
	  // Equality lets the exact boundary count; since the bounds are widened to midnight and
	  // 23:59:59.999, the whole start day and end day are valid.
	  boolean validStartTime = theValidPeriodStartGC() == null || now.after(theValidPeriodStartGC()) || now.equals(theValidPeriodStartGC());
	  boolean validEndTime = theValidPeriodEndGC() == null || now.before(theValidPeriodEndGC()) || now.equals(theValidPeriodEndGC());
	  int validOrdersCount = theValidOrders().count();
	  // Counts valid orders rather than the stored usage count, and a coupon with no discount
	  // value is never usable.
	  boolean validCount = theUsageLimit() == null || theUsageLimit() == 0 || theUsageLimit() > validOrdersCount;
	  return validStartTime && validEndTime && validCount && theDiscountValue() != null;
	}
	
	public boolean isAvailable() {
		// Checks run cheapest first: the deleted flag, then the dates, and orders are fetched only
		// for a positive limit. Both the valid-order count and the stored usage count must stay
		// below the limit, so a limit of 3 with 2 orders but a usage count of 3 is unavailable.
		if (Boolean.TRUE.equals(flagDeleted())) {
			return false;
		}
		NSTimestamp ora = new NSTimestamp();
		GregorianCalendar start = theValidPeriodStartGC();
		GregorianCalendar end = theValidPeriodEndGC();
		if (end != null && end.getTime().before(ora)) {
			return false;
		}
		if (start != null && start.getTime().after(ora)) {
			return false;
		}
		if (theUsageLimit() == null || theUsageLimit() == 0) {
			return true;
		}
		int validOrderCount = theValidOrders().count();
		if (validOrderCount >= theUsageLimit()) {
			return false;
		}
		int count = theUsageCount() != null ? theUsageCount() : 0;
		if (count >= theUsageLimit()) {
			return false;
		}
		return true;
	}
	
	public String theUsageLimitDescription() {
		// A coupon with children is a master, so its limit shows as not defined; unlimited shows
		// the infinity sign.
		if (theChildrenCoupons().count() > 0) {
			return "n.d.";
		}
		return theUsageLimit() == null || theUsageLimit() == 0 ? "\u221e" : theUsageLimit() + "";
	}
	
	public String theUsageLimitFullDescription() {
		if (theChildrenCoupons().count() > 0) {
			return "il coupon matrice non \u00e8 utilizzabile direttamente";
		}
		if (theUsageLimit() == null || theUsageLimit() == 0) {
			return "il coupon non ha limiti di utilizzo";
		}
		if (theUsageLimit() == 1) {
			return "il coupon pu\u00f2 essere usato una sola volta";
		}
		return "il limite di utilizzo del coupon \u00e8 " + (theUsageLimit() != null ? theUsageLimit().toString() : "0") + " volte";
	}
	
	public void copyFromMaster() {
		// Must not be called without a master. Kind, description, value, dates, free delivery and
		// minimum price are copied; usage limit and code are not.
		XTDiscountCoupon master = theMasterCoupon();
		setFlagDiscountKind(master.flagDiscountKind());
		setTheDescription(master.theDescription());
		setTheDiscountValue(master.theDiscountValue());
		setTheValidPeriodEnd(master.theValidPeriodEnd());
		setTheValidPeriodStart(master.theValidPeriodStart());
		setFlagFreeDelivery(master.flagFreeDelivery());
		setTheMinPrice(master.theMinPrice());
	}

	/**
	 * Returns if the coupon is of the type percentage
	 * @return if the coupon is of the type percentage
	 */
	public boolean isPercentage() {
		return flagDiscountKind() != null && flagDiscountKind().intValue() == TYPE_PERCENTAGE.intValue();
	}

	/**
	 * Returns if the coupon is of the type absolute
	 * @return if the coupon is of the type absolute
	 */				
	public boolean isAbsolute() {
		return flagDiscountKind() != null && flagDiscountKind().intValue() == TYPE_ABSOLUTE.intValue();
	}
	
	/**
	 * Method to be used to get the value of the discount coupon
	 * @param total The value to scale with the percentage. Can be null if invoked on a coupon which has an absolute discount kind.
	 * @return The value of the coupon.
	 */
	public BigDecimal theValue(BigDecimal total) {
		// Absolute coupons return the stored value and ignore the total. Percentage coupons
		// compute total × value / 100 in BigDecimal, rounded half up to two decimals: a total of
		// 59.90 at 15 gives 8.985, returned as 8.99. A missing value, a missing total for a
		// percentage coupon, or an unknown kind gives zero.
		BigDecimal discountValue = theDiscountValue();
		if (isAbsolute()) {
			if (discountValue != null) {
				return discountValue;	
			}
		} else if (isPercentage()) {
			if (discountValue != null && total != null) {
				double t = total.doubleValue();
				double p = discountValue.doubleValue();
				double v = (t / 100.) * p;
				BigDecimal res = total.multiply(discountValue).movePointLeft(2);
				res = res.setScale(2, RoundingMode.HALF_UP);
				return res;
			}
		}
		// se non hai specificato il kind, non so che sconto applicare
		return BigDecimal.ZERO;
	}


	/**
	 * The time in milliseconds that remain before the coupon expires.
	 * 
	 * @return time remaining to expiration, null if the coupon has no end
	 *         period defined
	 */
	public Long timeToExpiration() {
		Long t = null;
		if (theValidPeriodEnd() != null) {
			// Milliseconds from now to the raw end timestamp, clamped at 0 once it has passed;
			// unlike the GC getter, this is not extended to the end of that day.
			t = theValidPeriodEnd().getTime() - (new NSTimestamp()).getTime();
			if (t < 0) {
				t = 0l;
			}
		}
		return t;
	}
			
	public GregorianCalendar theValidPeriodEndGC(){
		NSTimestamp t = super.theValidPeriodEnd();
		if(t == null)
			return null;
		// The end date is moved to 23:59:59.999 of its day in the default time zone, so the whole
		// last day counts.
		GregorianCalendar cal = new GregorianCalendar();
	    cal.setTime(t);
	    cal.set(Calendar.HOUR_OF_DAY, 23);
	    cal.set(Calendar.MINUTE, 59);
	    cal.set(Calendar.SECOND, 59);
	    cal.set(Calendar.MILLISECOND, 999);
		return cal;	
	}
			
	/**
	  * Returns the start date moved to the 'start' of the day (00:00:00). 
	  */			
	public GregorianCalendar theValidPeriodStartGC(){
		NSTimestamp t = super.theValidPeriodStart();
		if(t == null)
			return null;
		// The calendar uses the default time zone, so the day boundary follows the server's zone.
		GregorianCalendar cal = new GregorianCalendar();
	    cal.setTime(t);
	    cal.set(Calendar.HOUR_OF_DAY, 0);
	    cal.set(Calendar.MINUTE, 0);
	    cal.set(Calendar.SECOND, 0);
	    cal.set(Calendar.MILLISECOND, 0);
		return cal;	
	}

	@Override
	protected void init(EOEditingContext ec) {
		super.init(ec);
		// New coupons are absolute with value 0, have no usage limit, and are valid from now until
		// one week ahead.
		setFlagDiscountKind(TYPE_ABSOLUTE);
		setTheUsageLimit(0);
		setTheValidPeriodStart(new NSTimestamp());
		GregorianCalendar date = new GregorianCalendar();
		date.add(Calendar.WEEK_OF_YEAR,1);
		setTheValidPeriodEnd(new NSTimestamp(date.getTime()));
		setTheDiscountValue(BigDecimal.ZERO);
	}
	
	public NSArray<XTOrder> theValidOrders() {
	  EOQualifier qualifier = null;
	  // Starting from null, the conditions keep finalized, non-deleted orders whose state is not
	  // Error, Void or Expired and whose payment status is none of -40, -30, -20 or -10.
	  qualifier = ERXQ.and(qualifier, XTOrder.THE_STATE.isNot("Error"));
	  qualifier = ERXQ.and(qualifier, XTOrder.THE_STATE.isNot("Void"));
	  qualifier = ERXQ.and(qualifier, XTOrder.THE_STATE.isNot("Expired"));
	  qualifier = ERXQ.and(qualifier, XTOrder.THE_STATUS_PAYMENT.isNot(Integer.valueOf(-40)));
	  qualifier = ERXQ.and(qualifier, XTOrder.THE_STATUS_PAYMENT.isNot(Integer.valueOf(-30)));
	  qualifier = ERXQ.and(qualifier, XTOrder.THE_STATUS_PAYMENT.isNot(Integer.valueOf(-20)));
	  qualifier = ERXQ.and(qualifier, XTOrder.THE_STATUS_PAYMENT.isNot(Integer.valueOf(-10)));
	  qualifier = ERXQ.and(qualifier, XTOrder.FLAG_FINALIZED.isTrue());
	  qualifier = ERXQ.and(qualifier, XTOrder.FLAG_DELETED.isFalse());
	  
	  // Orders are sorted by order date ascending, though the checks above use only their count.
	  NSArray<XTOrder> orders = XTOrder.fetchXTOrders(editingContext(), 
	      XTOrder.DISCOUNT_COUPON.is(this).and(qualifier),
	      XTOrder.DATE_ORDER.ascs());
	  return orders;
	}
	
}
