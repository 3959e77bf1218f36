/*
 * Models a shop order (or cart) as a persistent entity: its lifecycle and payment status codes,
 * cart creation, order lines, and the money and weight totals derived from those lines. Line
 * totals are summed by updateTotals into private cached fields and into the stored total fields;
 * each getter recomputes when its cached value is null. __flushCaches and nullifyTotalPriceFields
 * clear those values, and setters for coupon, discount and manual delivery price call them.
 * Delivery and payment fees depend on the chosen methods, the coupon and the region found from
 * country and state. Insert and fetch both run initialize so every flag and status starts
 * non-null.
 */
package it.belmedor.xtro;

import com.webobjects.appserver.WORequest;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSLog;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSNotificationCenter;
import com.webobjects.foundation.NSTimestamp;
import com.webobjects.foundation.NSValidation;

import er.extensions.localization.ERXLocalizer;

import it.belmedor.extensions.XPRegion;
import it.belmedor.extensions.XPState;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.helper.BigDecimalHelper;
import it.belmedor.xtro.utilities.XTDAUtils;
import it.belmedor.xtro.utilities.XTEOUtilities;
import it.belmedor.xtro.utilities.XtroProperties;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.GregorianCalendar;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.log4j.Logger;

/**
 * Order codes run from failure (negative) through open (zero) to delivered and closed (positive);
 * the numeric values are compared directly throughout the class.
 */
public class XTOrder extends _XTOrder {
	
	/* STATUS */
	public static final int STATUS_ERROR = -100;
	public static final int STATUS_EXPIRED = -20;	
	public static final int STATUS_VOID = -10;
	public static final int STATUS_OPEN = 0;
	public static final int STATUS_WAIT_DELIVERY = 20;
	public static final int STATUS_DELIVERY_DONE = 30;
	public static final int STATUS_CLOSED = 31;

	public static final String STATUS_OPEN_STRING = "Open";
	public static final String STATUS_VOID_STRING = "Void";
	public static final String STATUS_EXPIRED_STRING = "Expired";
	public static final String STATUS_ERROR_STRING = "Error";
	public static final String STATUS_WAIT_DELIVERY_STRING = "WaitDelivery";
	public static final String STATUS_DELIVERY_DONE_STRING = "DeliveryDone";
	public static final String STATUS_CLOSED_STRING = "Closed";
	
	/**
	 * Payment-status names, paired with the integer codes below through TheStatusPaymentString.
	 */
	public static final String TimeOutTransactionString = "TimeOutTransaction";
	public static final String FailedTransactionString = "FailedTransaction";
	public static final String InvalidTransactionString = "InvalidTransaction";
	public static final String DeniedTransactionString = "DeniedTransaction";
	public static final String PendingTransactionString = "PendingTransaction";
	public static final String ValidTransactionString = "ValidTransaction";

	/**
	 * Payment codes: only ValidTransaction is positive, so isValid's test "payment > 0" accepts
	 * only a valid transaction among these codes.
	 */
	public static final int TimeOutTransaction = -10;
	public static final int FailedTransaction = -30;
	public static final int InvalidTransaction = -20;
	public static final int DeniedTransaction = -40;
	public static final int PendingTransaction = 0;
	public static final int ValidTransaction = 10;
	
	/**
	 * Mutable static switches read by SendNotificationForStatus; all start false, and
	 * STATUS_CLOSED has no switch.
	 */
	public static Boolean STATUS_ERROR_NOTIFICATION = false;
	public static Boolean STATUS_EXPIRED_NOTIFICATION = false;
	public static Boolean STATUS_VOID_NOTIFICATION = false;
	public static Boolean STATUS_OPEN_NOTIFICATION = false;
	public static Boolean STATUS_WAIT_DELIVERY_NOTIFICATION = false;
	public static Boolean STATUS_DELIVERY_DONE_NOTIFICATION = false;
	
	
	/**
	 * Maps an order status code to its notification switch; any code without a case, including
	 * STATUS_CLOSED, yields false.
	 */
	public static Boolean SendNotificationForStatus(int state) {
		switch (state) {
		case STATUS_ERROR:
			return STATUS_ERROR_NOTIFICATION;
		case STATUS_EXPIRED:
			return STATUS_EXPIRED_NOTIFICATION;
		case STATUS_VOID:
			return STATUS_VOID_NOTIFICATION;
		case STATUS_OPEN:
			return STATUS_OPEN_NOTIFICATION;
		case STATUS_WAIT_DELIVERY:
			return STATUS_WAIT_DELIVERY_NOTIFICATION;
		case STATUS_DELIVERY_DONE:
			return STATUS_DELIVERY_DONE_NOTIFICATION;
		}
		return false;
	}

	/**
	 * Holds the last list built by theProducts(); it is rebuilt on every call, so the reset in
	 * addToOrderLinesRelationship only drops the old list.
	 */
	private NSMutableArray<XTProduct> theProducts;

    /**
     * Walks the order lines in order and keeps each non-null product once. For example, lines for
     * A, B, A and a line with no product give [A, B].
     */
    public NSArray<XTProduct> theProducts() {
        theProducts = new NSMutableArray<XTProduct>();

        for (XTOrderLine line : orderLines()) {
            if ((line.product() != null) &&!theProducts.contains(line.product())) {
                theProducts.add(line.product());
            }
        }

        return theProducts;
    }

	public void deleteZeroQuantityRows() {
		// Only lines of zero (or negative) quantity are deleted; a fractional quantity such as 0.5 stays.
		NSArray<XTOrderLine> orderlines = orderLines(XTOrderLine.THE_QUANTITY.lessThanOrEqualTo(BigDecimal.ZERO));
		for (XTOrderLine xtOrderLine : orderlines) {
			this.editingContext().deleteObject(xtOrderLine);
		}
	}

    @Override
    public void setFlagFinalized(Boolean value) {
    		super.setFlagFinalized(value);
    }
    
	@Override
	protected void init(EOEditingContext ec) {
		super.init(ec);
	}
	
	/**
	 * @return always zero
	 */
	public BigDecimal theDiscount() {
		return BigDecimal.ZERO;
	}
	
	@Override
	public void addToOrderLinesRelationship(XTOrderLine object) {
		theProducts = null;
		super.addToOrderLinesRelationship(object);
	}
	
	@SuppressWarnings("deprecation")
	public String theOrderNumber() {
		// Formats the numeric primary key with the application's shared code formatter, so the
		// number shown follows that formatter's pattern rather than the raw id.
		return ((XTApplication)XTApplication.erxApplication()).support().codeFormatter().format(this.idXTOrder());
	}
	
	/**
	 * Factory method for creating the XTOrder.
	 * @param editingContext the EOEditingContext to add the newly created instance to
	 * @return the new object
	 */	
  public static XTOrder createXTOrder(EOEditingContext editingContext) {
    XTOrder eo = (XTOrder) EOUtilities.createAndInsertInstance(editingContext, "XTOrder");    
    return eo;
  }

  /**
	 * Factory method for creating the XTOrder.
	 * @param editingContext the EOEditingContext to add the newly created instance to
	 * @param customer a not-null customer to add the new order to 
	 * @return the new object
	 */	
  public static XTOrder createXTOrder(EOEditingContext editingContext, XTUser customer) {
    XTOrder eo = (XTOrder) EOUtilities.createAndInsertInstance(editingContext, "XTOrder");    
    eo.setCustomerRelationship(customer);
    return eo;
  }
  
  @Override
  public void updateDateLastModification() {
  	// Written as a stored value through key-value coding rather than through the generated setter.
  	this.takeStoredValueForKey(new NSTimestamp(), DATE_MODIFICATION_KEY);
  }
  
  /**
   * Request form keys tried in this order to find the warehouse id; the first key that gives a
   * non-null Integer wins.
   */
  public static String WarehouseRequestKey = "idWarehouse";
  public static String[] WarehouseRequestKeys = new String[]{WarehouseRequestKey, XTAddress.ID_XT_ADDRESS_KEY, ID_XT_ADDRESS_WAREHOUSE_KEY};
  /**
   * @param ec an {@link EOEditingContext ec} must be chosen... do not pass the 
   * default one!
   * @param request the {@link WORequest} in order to search the parameter for selecting the 
   * warehouse, using the keys in {@link #WarehouseRequestKeys}.
   * @return a new Order (cart) to load products
   * @see AppSupport
   */
  public static XTOrder GetNewCart(EOEditingContext ec, WORequest request) {
	  // Resolves the warehouse from the request before delegating. The id must belong to an
	  // address whose warehouse flag is true. A missing key, no match or any fetch failure leaves
	  // warehouse null. When warehouses are in use, the overload called next then throws
	  // IllegalArgumentException.
	  XTAddress warehouse = null;
	  Integer idWarehouse = null;
	  for (String key : WarehouseRequestKeys) {
		  idWarehouse = XTDAUtils.IntegerFormValueForKey(key, request);
		  if (idWarehouse != null)
			  break;
	  }
	  
	  if (idWarehouse != null) {
		  try {
			  NSMutableDictionary<String, Object> values = new NSMutableDictionary<String, Object>();
			  values.setObjectForKey(idWarehouse, XTAddress.ID_XT_ADDRESS_KEY);
			  values.setObjectForKey(true, XTAddress.FLAG_WAREHOUSE_KEY);
			  EOQualifier qualifier = EOQualifier.qualifierToMatchAllValues(values);
			  warehouse = XTAddress.fetchRequiredXTAddress(ec, qualifier);//1. search a warehouse
		  } catch (Exception e) { } //do nothing
	  }
	  
	  XTOrder cart = GetNewCart(ec, warehouse);
	  return cart;
  }

  public boolean isFinalized() {
	return this.flagFinalized() != null && this.flagFinalized();
  }

  /**
   * if the system uses warehouses, and the server did not found a warehouse, an exception is thrown.
   */
  public static XTOrder GetNewCart(EOEditingContext ec, XTAddress warehouse) {
  	XTOrder cart = createXTOrder(ec);
  	cart.setDateOrder(new NSTimestamp());
  	cart.setDateModification(new NSTimestamp());
	
  	if (AppSupport.UseWarehouses()) {
		if (warehouse == null)
			throw new IllegalArgumentException("The warehouse cannot be null");
				
	  	cart.setTheWarehouseRelationship(warehouse.localInstanceIn(ec));	
  	}
  	
  	NSArray<XTDeliveryMethod> methods = XTDeliveryMethod.fetchXTDeliveryMethods(ec);
  	if (methods.count() == 1)
  		cart.setDeliveryMethodRelationship(methods.objectAtIndex(0));
  	
	NSArray<XTPaymentMethod> payments = XTPaymentMethod.fetchXTPaymentMethods(ec);
  	if (payments.count() == 1)
  		cart.setPaymentMethodRelationship(payments.objectAtIndex(0));
	
  	return cart;
  }
  
  @Override
  public void setTheStatus(Integer value) {
	  //set automatically the flagFinalized if necessary
	  if (value != null && value != STATUS_OPEN)
		  setFlagFinalized(true);
	  
	  //set automatically the delivery date and the payment status if necessary
	if (value != null && (value == STATUS_DELIVERY_DONE || value == STATUS_CLOSED)) {
		if (this.dateDelivery() == null)
			this.setDateDelivery(new NSTimestamp());
		
		if (theStatusPayment() == null)
			setTheStatusPayment(ValidTransaction);
		
		setFlagPaymentNotificationReceived(true);		
		if (flagFinalized() == null && !flagFinalized())
			setFlagFinalized(true);
	}

	super.setTheStatus(value);
  }
  
  /**
   * Keys for derived values served by the methods of the same name, usable through key-value
   * coding and in EXPORT_KEYS.
   */
  public static String THE_STATUS_STRING_KEY = "theStatusString";
  public static String THE_STATUS_PAYMENT_STRING_KEY = "theStatusPaymentString";
  public static final String THE_TOTAL_PRODUCTS_WITH_EXPENSES_KEY = "theTotalProductsWithExpenses";
  public static final String THE_TOTAL_PRODUCTS_VAT_AMOUNT_KEY = "theTotalProductsVatAmount";
  public static final String THE_TOTAL_PRODUCTS_WITH_VAT_KEY = "theTotalProductsWithVat";
  public static final String THE_TOTAL_PRODUCTS_KEY = "theTotalProducts";
  public static final String THE_TOTAL_QUANTITY_KEY = "theTotalQuantity";
  public static final String THE_TOTAL_WEIGHT_KEY = "theTotalWeight";
  
  
  public static final String THE_TOTAL_KEY = "theTotal";
  public static final String THE_TOTAL_WITH_VAT_KEY = "theTotalWithVat";
  public static final String THE_TOTAL_VAT_AMOUNT_KEY = "theTotalVatAmount";
  
  /**
   * Default lifetime of a pending order in hours, used by pendingTransaction when the payment
   * method gives no expiration days.
   */
  public static final Integer CartExpirationHours = 48;
  
  /**
   * Every order status code, listed in ascending numeric order from error to closed.
   */
  public static final Integer[] STATUS_ORDER = new Integer[]{ 
		STATUS_ERROR,
		STATUS_EXPIRED,
		STATUS_VOID,
		STATUS_OPEN,
		STATUS_WAIT_DELIVERY,
		STATUS_DELIVERY_DONE,
		STATUS_CLOSED
		};
  
  public static final Integer[] STATUS_PAYMENT = new Integer[]{
		  TimeOutTransaction,
		  FailedTransaction,
		  InvalidTransaction,
		  DeniedTransaction,
		  PendingTransaction,
		  ValidTransaction
  };


  /**
   * Attributes and derived keys used when orders are exported, mixing stored fields with the
   * computed status strings and totals.
   */
  public static final String[] EXPORT_KEYS = new String[]{
	  ID_XT_ORDER_KEY, DATE_ORDER_KEY, DATE_DELIVERY_KEY, THE_STATUS_STRING_KEY, THE_STATUS_PAYMENT_STRING_KEY, 
	  THE_TRANSACTION_ID_KEY, THE_COMPANY_NAME_KEY, THE_CODICE_FISCALE_KEY, THE_PARTITA_IVA_KEY,
	  THE_STREET_KEY, THE_ZIP_CODE_KEY, THE_TOWN_KEY, THE_STATE_KEY, THE_COUNTRY_KEY, 
	  THE_EMAIL_KEY, THE_PHONE_KEY, THE_FAX_KEY, THE_TOTAL_KEY, THE_TOTAL_VAT_AMOUNT_KEY, THE_TOTAL_WITH_VAT_KEY
	  };

    /**
     * Caches filled together by updateTotals; null means "not computed yet" and makes the matching
     * getter run updateTotals again.
     */
    private BigDecimal theTotalProducts;
    private BigDecimal theTotalProductsToDeliver;
    private BigDecimal theTotalProductsWithVat;
    private BigDecimal theTotalProductsToDeliverWithVat;
    private BigDecimal theTotalProductsDiscountableWithVat;
    private BigDecimal theTotalProductsVatAmount;
    private BigDecimal theTotalQuantity;
    private BigDecimal theTotalWeight;
    private BigDecimal theTotalVolumeWeight;
    private Boolean hasFreeShippingItems;
    private BigDecimal theTotalVatAmount;
    private BigDecimal theTotal;
    private BigDecimal theTotalNotDiscounted;
    private BigDecimal theTotalNotDiscountedWithVat;
    private BigDecimal theTotalWithVat;    
    /**
     * Random eight-character code made per instance; initialize copies it into the stored order id
     * only if none is stored yet, so a fetched order keeps its own.
     */
    private String theOrderID = RandomStringUtils.randomAlphanumeric(8);
    private NSArray<XTPaymentMethod> availablePaymentMethods;
    private NSArray<XTDeliveryMethod> availableDeliveryMethods;

    @Override
    public void awakeFromInsertion(EOEditingContext ec) {
      super.awakeFromInsertion(ec);
      
      initialize();
    }

    public boolean statusOpen() {
    	return this.theStatus() != null && this.theStatus() == STATUS_OPEN;
    }
    public boolean statusClosed() {
    	return this.theStatus() != null && this.theStatus() == STATUS_CLOSED;
    }
    public boolean statusExpired() {
    	return this.theStatus() != null && this.theStatus() == STATUS_EXPIRED;
    }
    public boolean statusDeliveryDone() {
    	return this.theStatus() != null && this.theStatus() == STATUS_DELIVERY_DONE;
    }
    public boolean statusVoid() {
    	return this.theStatus() != null && this.theStatus() == STATUS_VOID;
    }
    public boolean statusWaitDelivery() {
    	return this.theStatus() != null && this.theStatus() == STATUS_WAIT_DELIVERY;
    }
    
	/**
	 * Customer-permitted methods are taken first. A promotion on the first promotion line
	 * overrides them when its list is non-empty. Without promotion lines, the full method list is
	 * fetched only if nothing is set yet. The result stays in the field until __flushCaches, and
	 * with a promotion whose list is empty the earlier value (possibly null) is returned.
	 */
	public NSArray<XTPaymentMethod> availablePaymentMethods() {
		if (customer() != null && customer().hasThePermittedPaymentMethods()) {
			availablePaymentMethods = customer().thePermittedPaymentMethods();
		}
		
		if (hasPromotionLines()) {
			XTOrderLine firstLine = thePromotionOrderLines().objectAtIndex(0);
			NSArray<XTPaymentMethod> m = firstLine.thePromo().thePaymentMethods();
			if (m != null && !m.isEmpty()) {
				availablePaymentMethods = m;
			}
		} else if (availablePaymentMethods == null) {
			availablePaymentMethods = XTPaymentMethod.fetchXTPaymentMethods(this.editingContext());
		}
		
		return availablePaymentMethods;
	}
	
	/**
	 * Unlike payment methods, all delivery methods are fetched again on every call when there are
	 * no promotion lines. With promotion lines, the first line's promo list is used if non-empty;
	 * otherwise the previous value stays.
	 */
	public NSArray<XTDeliveryMethod> availableDeliveryMethods() {
		if (hasPromotionLines()) {
			XTOrderLine firstLine = thePromotionOrderLines().objectAtIndex(0);
			NSArray<XTDeliveryMethod> m = firstLine.thePromo().theDeliveryMethods();
			if (m != null && !m.isEmpty())
				availableDeliveryMethods = m;
		} else {
			availableDeliveryMethods = XTDeliveryMethod.fetchXTDeliveryMethods(this.editingContext());
		}
		
		return availableDeliveryMethods;
	}
	

	/** 
	 * set automatically the 'flagPaymentNotificationReceived' field if a new id is received
	 * @param value the new transaction id, if the receipt is needed pass a non-null value, in the other
	 * case pass null.
	 */
	public void updateThePaymentID(String value) {
		if (value != null)
			setFlagPaymentNotificationReceived(true);
		else
			setFlagPaymentNotificationReceived(false);
		
		setThePaymentID(value);
	}
	
    @Override
    public void awakeFromFetch(EOEditingContext ec) {
      super.awakeFromFetch(ec);

      initialize();
    }

	public String theStatusStringLocalized() {
		return LocalizeStatus(theStatusString(), ERXLocalizer.defaultLocalizer());
	}
	public String theStatusPaymentStringLocalized() {
		return LocalizeStatus(theStatusPaymentString(), ERXLocalizer.defaultLocalizer());
	}

	/** @return the localized status, or the status itself if no localization is found */
	public static String LocalizeStatus(String aStatus, ERXLocalizer localizer) {
		// Starting from aStatus only matters as the fallback; the localizer result replaces it
		// immediately.
		String localizedStatusPaymentString = aStatus;
		// The key is the class name, a dot and the status, as "it.belmedor.xtro.XTOrder.Open"; a
		// null or empty translation returns the status itself.
		localizedStatusPaymentString = localizer.localizedStringForKey(XTOrder.class.getName() + "." + aStatus);
		if (localizedStatusPaymentString != null && localizedStatusPaymentString.length() > 0)
			return localizedStatusPaymentString;
		
		return aStatus;
	}

	/**
	 * Per-instance guard so willDelete posts or logs only once, even if the delete callback runs
	 * more than once.
	 */
	private boolean deleteNotificationDone = false;

	@Override
	public void didUpdate() {
		// Posts only when update notifications are enabled and the order has a primary key; the
		// editing context's "user" entry names who made the change when present, and a cast
		// failure just leaves it out.
		if (AppSupport.OrderNotifyUpdate() && idXTOrder() != null) {
			XTUser user = null;
			try {
				user = (XTUser) editingContext().userInfoForKey("user");
			} catch (Exception e) { } //do nothing
			
			NSMutableDictionary<String, Object> someInfos = new NSMutableDictionary<String, Object>();
			someInfos.setObjectForKey(idXTOrder(), ID_XT_ORDER_KEY);
			someInfos.setObjectForKey(dateOrder(), DATE_ORDER_KEY);
			if (theCompanyName() != null)
				someInfos.setObjectForKey(theCompanyName(), THE_COMPANY_NAME_KEY);
			if (user != null)
				someInfos.setObjectForKey(user.theUsername(), XTUser.THE_USERNAME_KEY);
			someInfos.setObjectForKey(new NSTimestamp(), "time");
			NSNotificationCenter.defaultCenter().postNotification(OrderUpdateNotificationManager, someInfos);
		} else {
			NSLog.out.appendln("Order " + idXTOrder() + " updated");
		}
		
		super.didUpdate();
	}

	/** the delete notification is posted only once per instance */
	@Override
	public void willDelete() throws NSValidation.ValidationException {
		// The info dictionary also carries the order object itself under "order", so observers can
		// read it before it is gone.
		if (!deleteNotificationDone) {
			if (AppSupport.OrderNotifyDeletion() && idXTOrder() != null) {
				XTUser user = null;
				try {
					user = (XTUser) editingContext().userInfoForKey("user");
				} catch (Exception e) { } //do nothing
				
				NSMutableDictionary<String, Object> someInfos = new NSMutableDictionary<String, Object>();
				if (idXTOrder() != null)
					someInfos.setObjectForKey(idXTOrder(), ID_XT_ORDER_KEY);
				someInfos.setObjectForKey(this, "order");
				if (dateOrder() != null)
					someInfos.setObjectForKey(dateOrder(), DATE_ORDER_KEY);
				if (theCompanyName() != null)
					someInfos.setObjectForKey(theCompanyName(), THE_COMPANY_NAME_KEY);
				if (user != null)
					someInfos.setObjectForKey(user.theUsername(), XTUser.THE_USERNAME_KEY);
				someInfos.setObjectForKey(new NSTimestamp(), "time");
				NSNotificationCenter.defaultCenter().postNotification(OrderDeleteNotificationManager, someInfos);
			} else {
				NSLog.out.appendln("Order " + idXTOrder() + " willDelete");
			}
			
			deleteNotificationDone = true;
		}
		
		super.willDelete();
	}

	public static String OrderDeleteNotificationManager = "orderDeleteNotificationManager";
	public static String OrderUpdateNotificationManager = "orderUpdateNotificationManager";

    /**
     * Called after both insertion and fetch; each default is applied only when the field is null,
     * so stored values are never overwritten. Setting STATUS_OPEN here does not finalize the
     * order, since setTheStatus finalizes only non-open codes.
     */
    public void initialize() {
      if(theStatus() == null)
        setTheStatus(STATUS_OPEN);
      
      if(flagDeleted() == null)
        setFlagDeleted(false);
      
      if(dateOrder() == null)
        setDateOrder(new NSTimestamp());

      if(theStatusPayment() == null) 
      	setTheStatusPayment(0);
      
      if(flagWishList() == null) 
      	setFlagWishList(false);
      
      if(flagPaymentNotificationReceived() == null)
      	setFlagPaymentNotificationReceived(false);
      
  	  if (theOrderID() == null)
  		  setTheOrderID(theOrderID);
  	  
	  if (flagWarehouseUnloaded() == null) 
		  setFlagWarehouseUnloaded(false);
	  
	  if (flagFinalized() == null)
		  setFlagFinalized(false);
	  
	  if (flagAcceptConditions() == null)
	      setFlagAcceptConditions(false);
    }
    
  	/**
  	 * A non-null result from the quantity check means some lines cannot be served, and the order
  	 * is refused with "QuantityNotAvailable".
  	 */
  	public void checkQuantities() throws Exception {
		NSArray<XTOrderLine> orderLines = XTEOUtilities.getInstance().downloadQuantitiesForOrder(this, true);
		if (orderLines != null)
			throw new IllegalStateException("QuantityNotAvailable");
  	}

  	/**
  	 * @throws IllegalStateException if there were not enough products
  	 */
  	public void confirm() throws Exception {
  		// The finalized flag is set before the quantity check, so it remains true even when the
  		// check throws.
  		setFlagFinalized(true);
  		
		NSArray<XTOrderLine> orderLines = XTEOUtilities.getInstance().downloadQuantitiesForOrder(this, false);
		if (orderLines != null)
			throw new IllegalStateException("QuantityNotAvailable");
  	}
  	
    /**
     * @return true if the order status and its payment status are
     * considered good enough to continue the delivery.
     */
    public boolean isValid() {
      // Needs both a usable order status and a positive payment code. For example, status 20 with
      // payment 10 is valid, while status 20 with payment 0 (pending) is not.
      if (theStatus() == null || theStatusPayment() == null)
        return false;

      int s = theStatus();
      int sp = theStatusPayment();
      boolean orderStatusOK = s != STATUS_ERROR && s != STATUS_EXPIRED && s != STATUS_VOID;
      boolean paymentStatusOK = sp > 0;
      return orderStatusOK && paymentStatusOK;
    }

	public String theStatusString() {
		return TheStatusString(theStatus());
	}
	public String theStatusPaymentString() {
		return TheStatusPaymentString(theStatusPayment());
	}
	
    /**
     * A null status is never deletable. Expired, error, delivered or void orders always are. Any
     * other status, such as open or closed, is deletable only when no customer is attached.
     */
    public boolean deletable() {
    	if (this.theStatus() != null) {
    		if (this.theStatus() == STATUS_EXPIRED)
    			return true;
    		if (this.theStatus() == STATUS_ERROR)
    			return true;
    		if (this.theStatus() == STATUS_DELIVERY_DONE)
    			return true;
    		if (this.theStatus() == STATUS_VOID)
    			return true;
    		
    		if (customer() == null)
    			return true;
    	}
    	
    	return false;
    }
    /**
     * Only open or waiting-for-delivery orders can be cancelled; the check against void is already
     * excluded by those two cases.
     */
    public boolean cancelable() {
    	if (this.theStatus() != null && this.theStatus() != STATUS_VOID) {
    		if (this.theStatus() == STATUS_OPEN)
    			return true;
    		if (this.theStatus() == STATUS_WAIT_DELIVERY)
    			return true;
    	}
    	
    	return false;
    }

	/**
	 * Null or unknown codes map to "Error", so an invalid stored status reads as an error.
	 */
	public static String TheStatusString(Integer theStatus) {
		if (theStatus != null) {
			int theStatusInt = theStatus;
			switch (theStatusInt) {
			case STATUS_OPEN:
				return STATUS_OPEN_STRING;
			case STATUS_VOID:
				return STATUS_VOID_STRING;
			case STATUS_EXPIRED:
				return STATUS_EXPIRED_STRING;
			case STATUS_ERROR:
				return STATUS_ERROR_STRING;
			case STATUS_WAIT_DELIVERY:
				return STATUS_WAIT_DELIVERY_STRING;
			case STATUS_DELIVERY_DONE:
				return STATUS_DELIVERY_DONE_STRING;
			case STATUS_CLOSED:
				return STATUS_CLOSED_STRING;
			}
		}
		
		return STATUS_ERROR_STRING;
	}
	
	/**
	 * Null or unknown payment codes also fall back to the order "Error" string rather than to a
	 * payment string.
	 */
	public static String TheStatusPaymentString(Integer theStatus) {
		if (theStatus != null) {
			int theStatusInt = theStatus;
			switch (theStatusInt) {
			case TimeOutTransaction: return TimeOutTransactionString;
			case FailedTransaction: return FailedTransactionString;
			case InvalidTransaction: return InvalidTransactionString;
			case DeniedTransaction: return DeniedTransactionString;
			case PendingTransaction: return PendingTransactionString;
			case ValidTransaction: return ValidTransactionString;
			}
		}
		
		return STATUS_ERROR_STRING;
	}
	
    /**
     * The deadline is the order date plus 48 hours, or plus the payment method's days times 24.
     * With 3 days the limit is 72 hours after the order. Once now is not before that limit, the
     * order becomes expired with a timeout payment. The result is true only when both the payment
     * code and the order status equal 0.
     */
    public boolean pendingTransaction() {
      if (dateOrder() == null)
        setDateOrder(new NSTimestamp());

      final GregorianCalendar currentTime = new GregorianCalendar();

      final GregorianCalendar limitTime = new GregorianCalendar();
      limitTime.setTime(dateOrder());

      int hours = CartExpirationHours;
      if (paymentMethod() != null && paymentMethod().theExpirationDays() != null)
    	  hours = paymentMethod().theExpirationDays().intValue() * 24;
      
      limitTime.add(GregorianCalendar.HOUR_OF_DAY, hours);
      
      if (!currentTime.before(limitTime)) {
        setTheStatus(STATUS_EXPIRED);
        setTheStatusPayment(TimeOutTransaction);
      }
      
      return theStatusPayment() != null && theStatusPayment() == PendingTransaction && theStatus() != null && theStatus() == PendingTransaction;
    }
    
    public boolean statusError() {
    	return this.theStatus() != null && this.theStatus() == STATUS_ERROR;
    }
	
	/** in order to be able to search by company name, first name and surname, the customer attributes are copied */
	@Override
    public void setCustomerRelationship(XTUser value) {
    	// The address is reused or created. It gets every attribute except its own id, user,
    	// region and town keys, copied from the customer's first address or else the main address.
    	// setAddressRelationship then may overwrite the name and company name from that address,
    	// and the display string fills the name only when it is still null.
    	if (value != null) {
    		setTheCodiceFiscale(value.theFiscalCode());
    		setThePartitaIVA(value.theVAT());
    		setTheCompanyName(value.theCompanyName());//create for search
    		setTheName(value.theName());
    		setTheSurname(value.theSurname());
    		
			setTheEmail(value.theEmail());
			setThePhone(value.thePhone());
			setTheFax(value.theFax());
			
			XTAddress address = (address() == null ? XTAddress.createXTAddress(editingContext()) : address());
			NSMutableArray<String> k = address.attributeKeys().mutableClone();
			k.removeObject(XTAddress.ID_XP_REGION_KEY);
			k.removeObject(XTAddress.ID_XP_TOWN_KEY);
			k.removeObject(XTAddress.ID_XT_ADDRESS_KEY);
			k.removeObject(XTAddress.ID_XT_USER_KEY);
			
			XTAddress copyFromAddress = null;
			if (value.addresses() != null && !value.addresses().isEmpty())
				copyFromAddress = value.addresses().objectAtIndex(0);
			else
				copyFromAddress = value.mainAddress();
			
			if (copyFromAddress != null)
				for (String key : k) {
					address.takeStoredValueForKey(copyFromAddress.storedValueForKey(key), key);
				}
			setAddressRelationship(address);
				
			if (theName() == null)
				setTheName(value.displayString());
    	}
    	
    	super.setCustomerRelationship(value);
    }
	
	@Override
    public void setAddressRelationship(XTAddress value) {
    	// Only non-null address fields are copied onto the order, so a partial address leaves
    	// earlier values in place. The address name goes to both name and company name.
    	if (value != null) {
    		if (value.theName() != null) {
    			setTheName(value.theName());
    			setTheCompanyName(value.theName());
    		}//create for search
    		if (value.idCountry() != null)
    			setTheCountry(value.idCountry());
    		if (value.theState() != null)
    			setTheState(value.theState());
    		
    		if (value.theStreet() != null)
    			setTheStreet(value.theStreet());
    		if (value.theZipCode() != null)
    			setTheZipCode(value.theZipCode());
    		if (value.theTown() != null)
    			setTheTown(value.theTown());
    	}
    	
    	super.setAddressRelationship(value);
    }
	
	private static final Logger log = Logger.getLogger(XTOrder.class);

	/**
	 * An existing line for the product is reused and its quantity increased. A digital-download
	 * product always gets a new line. The sum is rounded to four decimals: an existing 1.5 plus 2
	 * gives 3.5000. Totals are recomputed before returning.
	 */
	public XTOrderLine addProductGetLine(XTProduct product, BigDecimal quantity) {
		if (product == null)
			return null;
		
		XTOrderLine line = null;
		NSArray<XTOrderLine> lines = orderLines(XTOrderLine.PRODUCT.is(product));
		
		if (lines != null && lines.count() > 0)
			line = lines.objectAtIndex(0);
		
		if (line == null || Boolean.TRUE.equals(product.flagDigitalDownload())) {
			line = createOrderLinesRelationship();
			line.setProductRelationship(product.localInstanceIn(editingContext()));
		}
		
		if (line.theQuantity() == null)
			line.setTheQuantity(BigDecimal.ZERO);
		
		quantity = quantity.add(line.theQuantity());
		quantity = quantity.setScale(4, RoundingMode.HALF_UP);
		
		line.setTheQuantity(quantity);
		updateTotals();
		return line;
	}
	
	public boolean addProduct(XTProduct product, BigDecimal quantity) { 
		XTOrderLine line = addProductGetLine(product, quantity);
		return line != null;
	}

    public void clearCaches() {
    	__flushCaches();
    }

    public void flushCaches() {
    	__flushCaches();
    }

    /**
     * Clears the cached totals, the method lists and the promotion lines, plus the stored totals.
     * It then calls updateDiscountAmount, which recomputes totals to price the coupon against the
     * current lines.
     */
    public void __flushCaches() {
    	theTotalProducts = null;
    	theTotalProductsToDeliver = null;
    	theTotalProductsWithVat = null;
    	theTotalProductsToDeliverWithVat = null;
    	theTotalProductsDiscountableWithVat = null;
        theTotalProductsVatAmount = null;
        theTotalQuantity = null;
        theTotalWeight = null;
        hasFreeShippingItems = null;

        theTotalVatAmount = null;
        theTotal = null;
        theTotalNotDiscounted = null;
        theTotalNotDiscountedWithVat = null;
        theTotalWithVat = null;

        availablePaymentMethods = null;
        availableDeliveryMethods = null;
        thePromotionOrderLines = null;
        
        setTheTotal(null);
        setTheTotalWithTaxes(null);
        
        updateDiscountAmount();
    }

    /**
     * Products without VAT plus delivery expenses without VAT; thePaymentExpenses uses this as the
     * base for percentage fees.
     */
    public BigDecimal theTotalProductsWithExpenses() {
    	return theTotalProducts().add(theDeliveryExpenses());
    }
    
    /** updates the total amount of each products VAT */
    public BigDecimal theTotalProductsVatAmount() {
      if (theTotalProductsVatAmount == null) {
        updateTotals();
      }
      return theTotalProductsVatAmount;
    }

    /** @return the total products with VAT, the other taxes are not calculated and added */
    public BigDecimal theTotalProductsWithVat() {
      if (theTotalProductsWithVat == null) {
        updateTotals();
      }
      return theTotalProductsWithVat;
    }

    /** @return the total amount of products which physically needs to be delivered */
	public BigDecimal theTotalProductsToDeliver() {
		if (theTotalProductsToDeliver == null)
			updateTotals();
			
		return theTotalProductsToDeliver;
	}
	public BigDecimal theTotalProductsToDeliverWithVat() {
		if (theTotalProductsToDeliverWithVat == null)
			updateTotals();
			
		return theTotalProductsToDeliverWithVat;
	}
	public BigDecimal theTotalProductsDiscountableWithVat() {
		if (theTotalProductsDiscountableWithVat == null)
			updateTotals();
			
		return theTotalProductsDiscountableWithVat;
	}
	
    /** @return the amount of the total products with the price */
    public BigDecimal theTotalProducts() {
      if (theTotalProducts == null) {
        updateTotals();
      }
      return theTotalProducts;
    }

    public BigDecimal theTotalQuantity() {
      if (theTotalQuantity == null) {
        updateTotals();
      }
      return theTotalQuantity;
    }

    public BigDecimal theTotalWeight() {
      if (theTotalWeight == null) {
        updateTotals();
      }
      return theTotalWeight;
    }
    
    public BigDecimal theTotalVolumeWeight() {
      if (theTotalVolumeWeight == null) {
        updateTotals();
      }
      return theTotalVolumeWeight;
    }
    
    /** @return the total order without taxes AND with discounts */
    @Override
    public BigDecimal theTotal() {
      // The stored total is recomputed whenever it is null or zero, so an order whose real total
      // is zero recomputes on each read.
      if (super.theTotal() == null || super.theTotal().doubleValue() == 0) {
        updateTotals();
      }
      return super.theTotal();
    }
    
    @Override
    public BigDecimal theTotalWithTaxes() {
    	if(super.theTotalWithTaxes()==null || super.theTotalWithTaxes().doubleValue()==0){
    		updateTotals();
    	}
    	return super.theTotalWithTaxes();
    }
    
    public BigDecimal theTotalWithVat() {
        // Same stored value and rule as theTotalWithTaxes.
        if (super.theTotalWithTaxes() == null || super.theTotalWithTaxes().doubleValue() == 0.0) {
            updateTotals();
        }
        return super.theTotalWithTaxes();
    }

    /** @return the total VAT amount of the order */
    public BigDecimal theTotalVatAmount() {
      if (theTotalVatAmount == null) {
        updateTotals();
        
      }
      return theTotalVatAmount;
    }

    /** @return the total order amount without taxes AND discounts */
    public BigDecimal theTotalNotDiscounted() {
    	if(theTotalNotDiscounted == null) {
    		updateTotals();
    	}
    	return theTotalNotDiscounted;
    }

    /** @return the total order amount without discounts AND with taxes */
    public BigDecimal theTotalNotDiscountedWithVat() {
      if (theTotalNotDiscountedWithVat == null) {
        updateTotals();
      }
      return theTotalNotDiscountedWithVat;
    }

	public boolean hasFreeShippingItems() {
		if (hasFreeShippingItems == null)
			updateTotals();
		
		return hasFreeShippingItems;
	}
    
	private String theStoreCountryCode;

	public String theStoreCountryCode() {
		// Read once from the store.countryCode property under the AppSupport class name,
		// defaulting to "it", and then kept for this instance.
		if (theStoreCountryCode == null) 
			theStoreCountryCode = XtroProperties.stringForKeyWithDefault(AppSupport.class.getName() + ".store.countryCode", "it");
		
		return theStoreCountryCode;
	}

	public boolean shouldApplyVAT() {
		return true;
	}
	
	@Override
	public XTOrderLine createOrderLinesRelationship() {
		return super.createOrderLinesRelationship();
	}

    /** updates the total amounts of the order */
    private void updateTotals() {
    	// Every accumulator is reset first, so a recomputation never adds onto a previous run.
    	theTotal = BigDecimal.ZERO;
    	theTotalNotDiscounted = BigDecimal.ZERO;
    	theTotalNotDiscountedWithVat = BigDecimal.ZERO;
    	theTotalWithVat = BigDecimal.ZERO;
        theTotalVatAmount = BigDecimal.ZERO;
        theTotalVolumeWeight = BigDecimal.ZERO;
        
        theTotalProducts = BigDecimal.ZERO;
        
        theTotalProductsToDeliver = BigDecimal.ZERO;
        theTotalProductsWithVat = BigDecimal.ZERO;
        theTotalProductsToDeliverWithVat = BigDecimal.ZERO;
        theTotalProductsDiscountableWithVat = BigDecimal.ZERO;
        theTotalProductsVatAmount = BigDecimal.ZERO;
        theTotalQuantity = BigDecimal.ZERO;
        theTotalWeight = BigDecimal.ZERO;
        hasFreeShippingItems = false;
        
        if (orderLines() != null) {
	        for (int i = 0; i < orderLines().count(); i++) {
	        	XTOrderLine line = orderLines().objectAtIndex(i);
	        	theTotalProducts = theTotalProducts.add(line.theTotal());
	        	theTotalNotDiscounted = theTotalNotDiscounted.add(line.theTotalNotDiscounted());
	        	theTotalNotDiscountedWithVat = theTotalNotDiscountedWithVat.add(line.theTotalNotDiscountedWithVat());
	        	theTotalProductsWithVat = theTotalProductsWithVat.add(line.theTotalWithVat());
	
	        	// A line counts toward the amount to deliver only if its product is not a digital
	        	// download; a null flag counts as physical.
	        	if (line.product() != null && (line.product().flagDigitalDownload() == null || !line.product().flagDigitalDownload())) {
	        		theTotalProductsToDeliver = theTotalProductsToDeliver.add(line.theTotal());
	        		theTotalProductsToDeliverWithVat = theTotalProductsToDeliverWithVat.add(line.theTotalWithVat());
	        	}
	            
	        	// Only lines whose product the current coupon accepts form the discountable base;
	        	// with no coupon that base stays zero.
	        	if (discountCoupon() != null && line.product() != null && discountCoupon().allowDiscountOnProduct(line.product()))
		        	theTotalProductsDiscountableWithVat = theTotalProductsDiscountableWithVat.add(line.theTotalWithVat());
	        	else
		        	theTotalProductsDiscountableWithVat = theTotalProductsDiscountableWithVat.add(BigDecimal.ZERO);
	        	
	        	theTotalProductsVatAmount = theTotalProductsVatAmount.add(line.theVatAmount());
	        	
	        	if (line.theQuantity() != null)
	        		theTotalQuantity = theTotalQuantity.add(line.theQuantity());
	        	
	        	if (line.theTotalWeight() != null)
	        		theTotalWeight = theTotalWeight.add(line.theTotalWeight());
	        	if (line.theTotalWeightVolume() != null)
	        		theTotalVolumeWeight = theTotalVolumeWeight.add(line.theTotalWeightVolume());
	        	
	        	if (line.product() != null && line.product().flagFreeShipping() != null && line.product().flagFreeShipping())
	        		hasFreeShippingItems = true;
	        	
	        }
        } //checking orderLines
        
        /* CALCULATE DELIVERY AND PAYMENT FEES */
        theTotal = theTotalProducts.add(theDeliveryExpenses()).add(thePaymentExpenses());
        // Expenses are added after the loop because delivery and payment fees depend on the
        // product totals and free-shipping state just computed.
        theTotalVatAmount = theTotalProductsVatAmount.add(theDeliveryExpensesVatValue()).add(thePaymentExpensesVatValue());
    	// For example, products with VAT 122.00, delivery with VAT 12.20 and no payment fee give
    	// 134.20; a 10.00 coupon discount, not of the free-delivery kind, leaves 124.20. A
    	// free-delivery coupon already zeroes delivery, so its amount is not subtracted again.
    	theTotalWithVat = theTotalProductsWithVat.add(theDeliveryExpensesWithVat()).add(thePaymentExpensesWithVat());
    	
    	//subtract the discount of the coupon
    	if (theDiscountAmount() != null && discountCoupon() != null && !Boolean.TRUE.equals(discountCoupon().flagFreeDelivery()))
    		theTotalWithVat = theTotalWithVat.subtract(theDiscountAmount());
    	
    	//only the final totals are rounded
    	BigDecimal val = theTotalWithVat.setScale(2, RoundingMode.HALF_UP);
    	setTheTotalWithTaxes(val);
    	setTheTotal(theTotal.setScale(2, RoundingMode.HALF_UP));
    }
    
    /**
     * The coupon value is computed on the discountable total with VAT and rounded to 2 decimals;
     * the stored totals are then cleared so that the next read takes the discount off.
     */
    public void updateDiscountAmount() {
    	// Calling theTotalProductsDiscountableWithVat may itself run updateTotals, so this method
    	// can trigger a full recomputation before the coupon is priced.
    	if (discountCoupon() != null && theTotalProductsDiscountableWithVat() != null) {
    		BigDecimal v = discountCoupon().theValue(theTotalProductsDiscountableWithVat());
    		v = v.setScale(2, RoundingMode.HALF_UP);
        	setTheDiscountAmount(v);
        	nullifyTotalPriceFields();
        	theTotalWithVat = null;
        }
    }

    @Override
    public void setDiscountCouponRelationship(XTDiscountCoupon value) {
    	// The earlier branch only stores the code and refreshes caches for an available coupon.
    	super.setDiscountCouponRelationship(value != null && value.isAvailable() ? value : null);
    	// An unavailable coupon is not related and clears the discount amount and code.
    	if (value != null && value.isAvailable()) {
            super.setTheDiscountCoupon(value.theDiscountCode());
            clearCaches();
        } else {
            setTheDiscountAmount(null);
            setTheDiscountCoupon(null);
        }
    }
    
    public boolean hasManualPriceDelivery() {
    	return this.thePriceDelivery() != null;
    }
    
    /** 
     * @return the total delivery expenses
     * The method get expenses on the delivery (if any).
     * Get expenses for all delivery methods, by price...
     */
    public BigDecimal theDeliveryExpenses() {
      // Priority order: a free-delivery coupon gives zero; otherwise a manually set delivery price
      // is used as is; only then is the delivery method consulted.
      if (discountCoupon() != null && discountCoupon().flagFreeDelivery() != null && discountCoupon().flagFreeDelivery())
    	  return BigDecimal.ZERO;
      
      if(thePriceDelivery() != null)
    	  return thePriceDelivery();

      BigDecimal theDeliveryExpenses = BigDecimal.ZERO;
      
      if (deliveryMethod() != null && deliveryMethod().theHandlingFee() != null)
    	  theDeliveryExpenses = theDeliveryExpenses.add(deliveryMethod().theHandlingFee());

      XPRegion region = (theXPState() != null ? theXPState().region() : null);
      
	  // Fees beyond the handling fee apply only when no line has free shipping and the method's
	  // price-based flag is set, either true or false.
	  if (!hasFreeShippingItems() && deliveryMethod() != null && deliveryMethod().flagPriceBased() != null) {
			BigDecimal physicalProductAmount = (theTotalProductsToDeliverWithVat() != null ? theTotalProductsToDeliverWithVat() : BigDecimal.ZERO);
			BigDecimal totalProductsAmount = (theTotalProductsWithVat() != null ? theTotalProductsWithVat() : BigDecimal.ZERO);
			// If every product with a price is digital, delivery is zero and the handling fee is
			// dropped as well.
			if (physicalProductAmount.compareTo(BigDecimal.ZERO) == 0 && totalProductsAmount.compareTo(BigDecimal.ZERO) > 0) {
				//evaluation is done over virtual products only: do nothing
				theDeliveryExpenses = BigDecimal.ZERO;
				return theDeliveryExpenses;
			}
			
			// The delivery option "calculateOnSubtractedDiscount" bases the fee on the goods
			// amount after the coupon discount.
			if (this.theDiscountAmount() != null && deliveryMethod().theOptions().optBoolean("calculateOnSubtractedDiscount", false))
				physicalProductAmount = physicalProductAmount.subtract(theDiscountAmount());
			
	    	if (deliveryMethod().flagPercentageBased()) {
	    		theDeliveryExpenses = physicalProductAmount.multiply(deliveryMethod().thePercentage());
	    	} else if (deliveryMethod().flagPriceBased()) {
	    		theDeliveryExpenses = theDeliveryExpenses.add(deliveryMethod().getExpenses(physicalProductAmount, region));
	    	} else if (!deliveryMethod().flagSingleItemCalculation()) {
				// The larger of real and volumetric weight is charged: weight 3 and volume weight
				// 5 price as 5.
				BigDecimal w = theTotalWeight();
				BigDecimal vw = theTotalVolumeWeight();
				if (vw.doubleValue() > w.doubleValue())
					w = vw;
				
	    		BigDecimal cost = deliveryMethod().getExpenses(w, region);
	    		theDeliveryExpenses = theDeliveryExpenses.add(cost);
	    	} else {//SINGLE ITEM COST CALCULATION
	    		// Each line is priced from its product's unit weight (or volume weight if larger)
	    		// times the line quantity; lines without product or quantity are skipped.
	    		BigDecimal totalCost = BigDecimal.ZERO;
	    		NSArray<XTOrderLine> lines = this.orderLines();
	    		for (XTOrderLine l : lines) {
	    			if (l.product() != null && l.theQuantity() != null) {
						BigDecimal w = l.product().theWeight();
						BigDecimal vw = l.product().theVolumeWeight();
						if (vw.doubleValue() > w.doubleValue())
							w = vw;
						
		    			BigDecimal unitCost = deliveryMethod().getExpenses(w, region);
		    			BigDecimal orderLineCost = unitCost.multiply(l.theQuantity());
		    			totalCost = totalCost.add(orderLineCost);
	    			}
	    		}
	    		
	    		theDeliveryExpenses = theDeliveryExpenses.add(totalCost);
	    	}
		}
	  
      if (theDeliveryExpenses == null)
    	  theDeliveryExpenses = BigDecimal.ZERO;
	  
	  return theDeliveryExpenses;
    }
    
    public XPState theXPState() {
	    try {
	      // A missing or ambiguous state makes the fetch throw, so the region used for delivery
	      // pricing becomes null.
	      return XPState.fetchRequiredXPStateByStateCode(editingContext(), this.theCountry(), this.theState());
	    } catch (Exception e) {
	      return null;
	    }
	}
    
    /**
     * Returns the VAT value on delivery expenses. 
     * Note that this method does not modify the total amounts. 
     */
    
    public BigDecimal theDeliveryExpensesVatValue() {
    	// VAT is charged only on positive expenses. The amount is divided by 100 at four decimals,
    	// then multiplied by the method's VAT rate: 10 at 22 gives 0.1000 × 22 = 2.2000. A missing
    	// rate gives zero.
    	BigDecimal theDeliveryExpensesVatValue = BigDecimal.ZERO;
    	if (theDeliveryExpenses() != null && theDeliveryExpenses().doubleValue() > 0 && shouldApplyVAT()) {
    		BigDecimal vatPercentage = BigDecimal.ZERO;
    		
    		if (deliveryMethod() != null && deliveryMethod().theVat() != null)
    			vatPercentage = deliveryMethod().theVat();
    		
    		theDeliveryExpensesVatValue = theDeliveryExpenses()
    				.divide(BigDecimalHelper._100, 4, RoundingMode.HALF_UP)
    				.multiply(vatPercentage);
    	}
    	return theDeliveryExpensesVatValue;
    }
    
    public BigDecimal theDeliveryExpensesWithVat() {
    	return theDeliveryExpensesVatValue().add(theDeliveryExpenses());
    }

    public BigDecimal thePaymentExpenses() {
    	BigDecimal thePaymentExpenses = BigDecimal.ZERO;
    	// All three payment fields must be set. A fixed fee is taken as is. A percentage fee
    	// applies to products plus delivery: 100 plus 10 at 2 gives 1.1000 × 2 = 2.2000.
    	if (paymentMethod() != null && paymentMethod().thePaymentFee() != null && paymentMethod().flagPercentageFee() != null) {
        	if (!paymentMethod().flagPercentageFee())
        		thePaymentExpenses = paymentMethod().thePaymentFee();//adds the fixed price
        	else
        		thePaymentExpenses = theTotalProductsWithExpenses()
        			.divide(BigDecimalHelper._100, 4, RoundingMode.HALF_UP)
        			.multiply(paymentMethod().thePaymentFee());
    	}
    	return thePaymentExpenses;
    }

    public BigDecimal thePaymentExpensesVatValue() {
    	BigDecimal thePaymentExpensesVatValue = BigDecimal.ZERO;
    	// Same rule as delivery VAT, using the payment method's rate.
    	if (thePaymentExpenses() != null && thePaymentExpenses().doubleValue() > 0 && shouldApplyVAT()) {
    		BigDecimal vatPercentage = BigDecimal.ZERO;
    		if (paymentMethod() != null && paymentMethod().theVat() != null)
    			vatPercentage = paymentMethod().theVat();
    		
    		thePaymentExpensesVatValue = thePaymentExpenses()
    			.divide(BigDecimalHelper._100, 4, RoundingMode.HALF_UP)
    			.multiply(vatPercentage);
    	}
    	return thePaymentExpensesVatValue;
    }

    public BigDecimal thePaymentExpensesWithVat() {
    	return thePaymentExpensesVatValue().add(thePaymentExpenses());
    }
    
    /** checks if the order has at least one line with a not-nil promotion as it */
    public boolean hasPromotionLines() {
    	return thePromotionOrderLines() != null && ! thePromotionOrderLines().isEmpty();
    }
    
    private NSArray<XTOrderLine> thePromotionOrderLines;
    public NSArray<XTOrderLine> thePromotionOrderLines() {
    	// Lines whose promotion is not nil, selected with a format qualifier and kept until
    	// __flushCaches.
    	if (thePromotionOrderLines == null) {
            NSMutableArray<Object> values = new NSMutableArray<Object>();
            values.addObject(XTOrderLine.THE_PROMO_KEY);
            values.addObject(NSKeyValueCoding.NullValue);
            final String format = "%@ != %@";
            EOQualifier qualifier = EOQualifier.qualifierWithQualifierFormat(format, values);
            thePromotionOrderLines = orderLines(qualifier);
    	}
    	
    	return thePromotionOrderLines;
    }

	public boolean hasLines() {
		return hasOrderLines();
	}
	
	/** a rounding is applied */
	@Override
	public void setTheDiscountAmount(BigDecimal value) {
		// Amounts are kept at two decimals, so 5.005 is stored as 5.01.
		if (value != null && value.scale() != 2)
			value = value.setScale(2, RoundingMode.HALF_UP);
		
		// Totals are cleared when a non-null amount is set to null or to a different non-null
		// amount; setting from null keeps them.
		boolean change = (super.theDiscountAmount() != null && (value == null || value.doubleValue() != super.theDiscountAmount().doubleValue()));
		super.setTheDiscountAmount(value);
		if (change)
			nullifyTotalPriceFields();
	}

	@Override
	public void setThePriceDelivery(BigDecimal value) {
		// Rounded to two decimals like the discount amount; hasManualPriceDelivery and
		// theDeliveryExpenses read this value.
		if (value != null && value.scale() != 2)
			value = value.setScale(2, RoundingMode.HALF_UP);

		// A non-null price that is new or differs from the previous one clears the stored totals;
		// setting it to null keeps them.
		boolean change = (value != null && (super.thePriceDelivery() == null || value.doubleValue() != super.thePriceDelivery().doubleValue()));
		super.setThePriceDelivery(value);
		
		if (change)
			nullifyTotalPriceFields();
	}

	/** clears the stored totals so that they get recalculated */
	private void nullifyTotalPriceFields() {
		// Only the stored totals are nulled; the private cached fields stay until updateTotals or
		// __flushCaches runs, but theTotal and theTotalWithTaxes recompute on their next read.
		super.setTheTotal(null);
		super.setTheTotalWithTaxes(null);
	}
	
}
