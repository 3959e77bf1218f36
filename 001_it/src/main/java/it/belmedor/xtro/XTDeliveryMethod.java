/*
 * Delivery-method entity that turns an order value into a delivery cost. The cost is either a
 * percentage of the value, or the price of the first pricing band whose upper bound covers the
 * value, plus a per-unit surcharge past the highest band when the method is not price based. The
 * static fetch methods return enabled methods sorted by name, or, given products or containers,
 * only the methods linked to every one of those products. The options object is a lazily parsed
 * cache of the stored JSON text, kept in step by its setter.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.eof.ERXS;

import it.belmedor.extensions.XPEncodingServices;
import it.belmedor.extensions.XPRegion;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.json.XTJSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONException;

public class XTDeliveryMethod extends _XTDeliveryMethod {
	/**
	 * Parsed cache of the options JSON column; null until first read through theOptions() or set
	 * through setTheOptions().
	 */
	private XTJSONObject theOptions;
	/**
	  * Creates a {@link XTDeliveryMethod}.
	  *
	  * @param editingContext
	  *            The EOEditingContext on which the XTDeliveryMethod is created.
	  * @return The created XTDeliveryMethod.
	  */
	 public static XTDeliveryMethod createXTDeliveryMethod(EOEditingContext editingContext, Boolean flagPercentageBased) {
	  XTDeliveryMethod eo = (XTDeliveryMethod) EOUtilities.createAndInsertInstance(editingContext, "XTDeliveryMethod");  
	  // Passing true here also clears the price-based flag, through the override below.
	  eo.setFlagPercentageBased(flagPercentageBased);
	  eo.setFlagSingleItemCalculation(false);
	  return eo;
	 }
	 
		public void setFlagSingleItemCalculation(Boolean value) {
			// Null becomes false, so a value set through this method is never stored as null.
			if (value == null) {
				value = false;
			}
			super.setFlagSingleItemCalculation(value);
		}
		
	 public XTJSONObject theOptions() {
		 if (theOptions == null) {
			// A null column parses as an empty object; on a parse failure the trace is printed and
			// the field stays null, so this call returns null and the next call parses again.
			try {
				theOptions = new XTJSONObject(
						theOptionsJSON() != null ? theOptionsJSON() : "{}"
				);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		 }
		 return theOptions;
	 }
	 
	 public void setTheOptions(XTJSONObject theOptions) {
		 if (theOptions == null) {
			 setTheOptionsJSON(null);
		 }
		 else {
			 // The serialized text is written to the column before the same instance is cached, so
			 // later reads skip parsing.
			 setTheOptionsJSON(theOptions.toString());
		 }
		 this.theOptions = theOptions;
	 }

	@Override
	public void setFlagPercentageBased(Boolean value) {
		if (value == null) {
			value = false;
		}
		// The two flags are kept exclusive in one direction only: true here clears the price flag,
		// while false leaves it as it was.
		if (value) {
			super.setFlagPriceBased(false);
		}
		super.setFlagPercentageBased(value);
	}
	
	public void init(EOEditingContext ec) {
		super.init(ec);
		// Price flag true, then percentage flag false, leaves the new method price based with zero
		// fees and overweight values and the application's default VAT.
		setFlagPriceBased(true);
		setFlagPercentageBased(false);
		setFlagEnabled(true);
		setTheHandlingFee(BigDecimal.ZERO);
		setTheVat(AppSupport.defaultVATPercentage());
		setTheOverWeight(BigDecimal.ZERO);
		setTheOverWeightFixedCost(BigDecimal.ZERO);
		setTheOverWeightCostPerUnit(BigDecimal.ZERO);
	}
	
	public Boolean flagEnabled() {
		// A missing flag is written back as false, so reading it can modify the record.
		if (super.flagEnabled() == null) {
			setFlagEnabled(false);
		}
		return super.flagEnabled();
	}
	
	public BigDecimal theVatFactor() {
		if (theVat() != null) {
			// Percentage to multiplier, rounded half up to two decimals: 22 gives (22 + 100) / 100
			// = 1.22; with no VAT the factor is 1.
			return theVat().add(new BigDecimal(100)).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
		}
		return BigDecimal.ONE;
	}
	
	/**
	 * Fetch all enabled XTDeliveryMethod, sorted by name
	 *
	 * @param ec
	 *            The EOEditingContext that will be used to fetch.
	 * @return The list of all enabled XTDeliveryMethod.
	 */
	public static NSArray<XTDeliveryMethod> fetchXTDeliveryMethods(EOEditingContext ec) {
		return _XTDeliveryMethod.fetchXTDeliveryMethods(ec, _XTDeliveryMethod.FLAG_ENABLED.isTrue(), _XTDeliveryMethod.THE_NAME.ascInsensitives());
	}

	public static NSArray<XTDeliveryMethod> fetchXTDeliveryMethodsForContainers(EOEditingContext ec, NSArray<XTContainer> products) {
		// A null or empty list yields all enabled methods; containers without a product are
		// dropped, and if none has one the product fetch falls back the same way.
		if (products == null || products.count() == 0) {
			return fetchXTDeliveryMethods(ec);
		}
		NSMutableArray<XTProduct> prods = new NSMutableArray<XTProduct>(); 
		for (XTContainer xtContainer : products) {
			if (xtContainer.product() != null) {
				prods.add(xtContainer.product());
			}
		}
		return fetchXTDeliveryMethods(ec, prods);
	}
	/**
	 * Fetch the XTDeliveryMethod shared by all the given products
	 */
	public static NSArray<XTDeliveryMethod> fetchXTDeliveryMethods(EOEditingContext ec, NSArray<XTProduct> products) {
		if (products == null || products.count() == 0) {
			return fetchXTDeliveryMethods(ec);
		}
		// Builds an OR of product ids over the join table and keeps method ids that occur once per
		// listed product. For example, with two products, a method linked to both has two rows and
		// is kept, while one linked only to the first has one row and is dropped. A product listed
		// twice raises the required count above the rows that can match.
		String where = "";
		int i = 0;
		boolean allAreEmpty = true;
		for (XTProduct product : products) {
			if (product.theDeliveryMethods() != null && product.theDeliveryMethods().count() > 0) {
				allAreEmpty = false;
			}
			where += (i > 0 ? " OR " : "") + "JT_XTProductXTDeliveryMethod.xtProductIdXTProduct = " + product.idXTProduct();
			i++;
		}
		// When no product has any linked method, all enabled methods are returned. If only some
		// products have links, the unlinked ones add no rows, so the count cannot be reached and
		// the result is empty.
		if (allAreEmpty) {
			return fetchXTDeliveryMethods(ec);
		}
		String sql = "SELECT JT_XTProductXTDeliveryMethod.xtDeliveryMethodIdXTDeliveryMethod AS idXTDeliveryMethod" +
				" FROM JT_XTProductXTDeliveryMethod WHERE "+where+
				" GROUP BY JT_XTProductXTDeliveryMethod.xtDeliveryMethodIdXTDeliveryMethod HAVING COUNT(*) = " + products.count();
		System.out.println(sql);
		return fetchXTDeliveryMethodsFromSQL(ec, sql);
	}
	 
	public String theNotesHTML() {
		return XPEncodingServices.encodeForHtml(theNotes());
	}
	
	public Double _getExpenses(Double value) {
		// No region is passed, so the regional band prices are never chosen.
		return getExpenses(value, null);
	}
	
	public void setThePercentageBase100(BigDecimal value) {
		if (value != null) {
			// The percentage is stored as a fraction: 15 is stored as 0.15 and read back as 15.00,
			// while 12.345 is stored as 0.12 and read back as 12.00. A null argument leaves the
			// stored value unchanged.
			BigDecimal p = value.divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
			super.setThePercentage(p);
		}
	}
	
	public BigDecimal thePercentageBase100() {
		return super.thePercentage() != null ? super.thePercentage().multiply(new BigDecimal(100)) : null;
	}
	
	/**
	 * Returns the expenses for the given value; the value is rounded to two decimals
	 * before looking up the pricings.
	 */
	public Double getExpenses(Double value, XPRegion region) {
		boolean isIsoleMaggiori = false;
		if (region != null) {
			// Regional prices apply when the region nickname equals one of these three names,
			// ignoring case.
			isIsoleMaggiori = region.nickname().equalsIgnoreCase("sicilia") || region.nickname().equalsIgnoreCase("calabria") || region.nickname().equalsIgnoreCase("sardegna");
		}
		if (value != null) {
			if (flagPercentageBased()) {
				// Percentage-based methods skip the bands: a stored 0.10 on a value of 80 returns
				// 8.0.
				return thePercentage().doubleValue() * value;
			}
			BigDecimal v = new BigDecimal(value.doubleValue());
			// new BigDecimal(double) keeps the full binary expansion, so the value is rounded to
			// two decimals before it is compared with the band bounds.
			v = v.setScale(2, RoundingMode.HALF_UP);
			EOQualifier qualifier = _XTDeliveryPricing.THE_TO_VALUE.greaterThanOrEqualTo(v);
			// Bands whose upper bound is at least the value, ascending by that bound, so the first
			// is the tightest covering band: with bands ending at 50 and 100, a value of 70
			// selects the 100 band.
			NSArray<XTDeliveryPricing> pricings = deliveryPricings(qualifier, ERXS.ascs(_XTDeliveryPricing.THE_TO_VALUE_KEY), false);
			if (pricings != null && !pricings.isEmpty()) {
				XTDeliveryPricing toReturn = pricings.objectAtIndex(0);
				// A covering band without a price does not return here; control continues to the
				// overflow rule.
				if (toReturn.thePrice() != null) {					
					if (toReturn.thePriceIsoleMaggiori() != null && isIsoleMaggiori) {
						return toReturn.thePriceIsoleMaggiori().doubleValue();
					}
					return toReturn.thePrice().doubleValue();
				}
			}
			// Applies only to methods that are not price based. The charge is the price of the
			// band with the highest lower bound, plus the excess over its upper bound times the
			// per-unit overweight cost. Example: last band up to 100 priced 10, cost per unit 0.5,
			// value 120 gives 10 + 20 × 0.5 = 20.
			if (!flagPriceBased()) {
				NSArray<XTDeliveryPricing> allPricings = deliveryPricings(null, XTDeliveryPricing.THE_FROM_VALUE.descInsensitives(), false);
				if (allPricings != null && allPricings.count() > 0) {
					XTDeliveryPricing p = allPricings.objectAtIndex(0);
					double reminder = value - p.theToValue().doubleValue(); 
					//il valore minimo è associato ad un prezzo
					//se ho un overweight lo vado ad aggiungere al valore del reminder
					double ov = theOverWeightCostPerUnit() != null ? theOverWeightCostPerUnit().doubleValue() : 0;
					double price = p.thePrice() != null ? p.thePrice().doubleValue() : 0;
					if (p.thePriceIsoleMaggiori() != null && isIsoleMaggiori) {
						price = p.thePriceIsoleMaggiori().doubleValue();
					}
					return price + (reminder * ov);
				}
			}
		}
		// A null value, a price-based method with no priced covering band, or a method with no
		// bands costs 0.
		return 0d;
	}

	/**
	 * Method which returns the expenses for a given value.
	 * @param value The value for which the expenses are to be calculated
	 * @return The calculated expenses
	 */
	public BigDecimal getExpenses(BigDecimal value, XPRegion region) {
		if (value != null) {
			// The result goes through double, so it carries that double's binary expansion rather
			// than a two-decimal scale.
			return new BigDecimal(getExpenses(value.doubleValue(), region));
		}
		return BigDecimal.ZERO;
	}
	
	public BigDecimal getExpenses(BigDecimal value) {
		return getExpenses(value, null);
	}

	public NSArray<XTDeliveryPricing> sortedDeliveryPricings() {
		// create sortOrderings
		EOSortOrdering byFromValue = EOSortOrdering.sortOrderingWithKey(_XTDeliveryPricing.THE_FROM_VALUE_KEY, EOSortOrdering.CompareAscending);
		// Sorted by lower bound, with ties broken by upper bound, and no filter applied.
		EOSortOrdering byToValue = EOSortOrdering.sortOrderingWithKey(_XTDeliveryPricing.THE_TO_VALUE_KEY, EOSortOrdering.CompareAscending);
		// add sortOrderings
		NSMutableArray<EOSortOrdering> sortOrderings = new NSMutableArray(byFromValue);
		sortOrderings.addObject(byToValue);
		return deliveryPricings(null, sortOrderings, false);
	}
}
