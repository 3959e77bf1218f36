/*
 * Adds price behaviour to a product pricing record. New records start at a zero standard price,
 * and standard and display prices convert to and from VAT-inclusive amounts using the product's
 * VAT percentage. A record can be copied into another editing context, and stored standard prices
 * are rounded to four decimals. Changing the standard price or deleting a record replaces
 * XTProduct.usersPricesCache with an empty dictionary, dropping cached per-user prices.
 */
package it.belmedor.xtro;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOGlobalID;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSValidation;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class XTProductPricing extends _XTProductPricing {
		
		@Override
		public void awakeFromInsertion(EOEditingContext ec) {
			super.awakeFromInsertion(ec);
			setTheStandardPrice(BigDecimal.ZERO);
		}
		
	    public BigDecimal theStandardPriceWithVAT() {
	    	BigDecimal result = null;
	    	if (product().theVat()!=null && theStandardPrice()!=null) {
	    		// The factor is 1 + VAT/100, worked in double. For example, VAT 22 and price
	    		// 10.0000 give about 12.2, which is then scaled to 8 decimals; the result is null
	    		// when the VAT or the price is missing.
	    		double vatFactor = (product().theVat().divide(new BigDecimal(100)).doubleValue()) + 1;
	    		double amount = theStandardPrice().doubleValue() * vatFactor;
	    		result = new BigDecimal(amount);
	    		result = result.setScale(8, RoundingMode.HALF_UP);
	    	}
	    	return result;
	    }
	    
	    public BigDecimal theDisplayPriceWithVAT() {
	    	BigDecimal result = null;
	    	if (product().theVat()!=null && theDisplayPrice()!=null) {
	    		double vatFactor = (product().theVat().divide(new BigDecimal(100)).doubleValue()) + 1;
	    		double amount = theDisplayPrice().doubleValue() * vatFactor;
	    		result = new BigDecimal(amount);
	    		result = result.setScale(8, RoundingMode.HALF_UP);
	    	}
	    	return result;
	    }
	    
	    public void setTheStandardPriceWithVAT(BigDecimal value) {
	    	if (value == null) {
	    		setTheStandardPrice(null);
	    	} else {
	    		// With a VAT the value is divided by the factor, so 12.2 at 22% gives 10, which
	    		// setTheStandardPrice then rounds to 4 decimals; without a VAT the value is stored
	    		// as given.
	    		if (product().theVat() != null) {
	    			double vatPerc = product().theVat().doubleValue();
	    			double amount = value.doubleValue();
	    			double vatFactor = (vatPerc / 100.0) + 1;
	    			double price = amount / vatFactor;
	    			setTheStandardPrice(new BigDecimal(price));
	    		} else {
	    			setTheStandardPrice(value);
	    		}
	    	}
	    }

	    
	
	/**
	 * Creates a duplicate of this ProductPricing in the specified EC.
	 * @param ec
	 * @return the duplicated productPricing
	 */
	public XTProductPricing duplicate(EOEditingContext ec) {
		
		XTProductPricing newPricing = _XTProductPricing.createXTProductPricing(ec);
		// The pricing-class and product keys are left out, so the product stays unset and the
		// pricing class is reattached as an instance local to ec.
		NSMutableArray<String> keys = attributeKeys().mutableClone();
		keys.removeObject(XTProductPricing.ID_XT_PRICING_CLASS_KEY);
		keys.removeObject(XTProductPricing.ID_XT_PRODUCT_KEY);

		for (String key:keys) {
			newPricing.takeValueForKey(valueForKey(key), key);
		}
		if (pricingClass()!=null) {
			newPricing.setPricingClassRelationship(pricingClass().localInstanceIn(ec));
		}
		
		return newPricing;
	}
	
	@Override
	public void setTheStandardPrice(BigDecimal value) {
		// Comparing by doubleValue means 10.0 and 10.0000 count as equal and leave the cache
		// untouched.
		boolean change = (value==null && super.theStandardPrice()!=null) ||
		  (super.theStandardPrice()==null && value!=null) ||
		  (value!=null && super.theStandardPrice()!=null && super.theStandardPrice().doubleValue()!=value.doubleValue());
		
		if (change) {
			XTProduct.usersPricesCache = new NSMutableDictionary<EOGlobalID,NSMutableDictionary<EOGlobalID,EOGlobalID>>();
		}
		
		if (value!=null) {
			// For example, 3.14159 is stored as 3.1416.
			if (value.scale()!=4) {
					value = value.setScale(4, RoundingMode.HALF_UP);
			}
		}
		super.setTheStandardPrice(value);
	}
	
	@Override
	public void validateForDelete() throws NSValidation.ValidationException {
		super.validateForDelete();
		// The cache is reset only after the inherited delete validation has passed without
		// throwing.
		XTProduct.usersPricesCache = new NSMutableDictionary<EOGlobalID,NSMutableDictionary<EOGlobalID,EOGlobalID>>();

	}

}
