package it.belmedor.xtro.helper;

import it.belmedor.xtro.XTProduct;
import it.belmedor.xtro.XTProductPricing;
import it.belmedor.xtro.XTUser;

import java.math.BigDecimal;

public class XTProductHelper {

	public static XTProductPricing theProductPricingForUser(XTProduct p, XTUser u){
		return p.theProductPricingForUser(u);
	}

	public static BigDecimal theUserPrice(XTProduct p, XTUser u) {
		if (p == null) return null;
		// The promo discount is applied to the price that already includes VAT.
		BigDecimal theUserPrice = theUserPriceNotDiscountedWithVAT(p, u);
		if(p.isValidPromo()){
			// Discounts only while the product's promo is valid.
			theUserPrice = p.thePriceDiscounted(theUserPrice);
		}
		return theUserPrice;
	}

	public static BigDecimal theUserPriceWithVAT(XTProduct p, XTUser u) {
		if (p == null) return null;
		BigDecimal theUserPrice = theUserPriceNotDiscountedWithVAT(p, u);
		if(p.isValidPromo()){
			theUserPrice = p.thePriceDiscounted(theUserPrice);
		}
		return theUserPrice;
	}

	/**
	 * @param p
	 * @param u
	 * @return the price not discounted for the specified user
	 */
	public static BigDecimal theUserPriceNotDiscounted(XTProduct p, XTUser u) {
		if (p==null) return null;
		// The user's own pricing takes precedence over the product's base price.
		XTProductPricing pricing = p.theProductPricingForUser(u);
		BigDecimal theUserPrice = BigDecimal.ZERO;
		if (pricing!=null && pricing.theStandardPrice()!=null) {
			theUserPrice = pricing.theStandardPrice();
		} else if (p.thePrice()!=null) {
			theUserPrice = p.thePrice();
		}
		// Null only for a null product; with no price anywhere the result is ZERO.
		return theUserPrice;
	}

	/**
	 * @param p
	 * @param u
	 * @return the price not discounted, with VAT, for the specified user
	 */
	public static BigDecimal theUserPriceNotDiscountedWithVAT(XTProduct p, XTUser u) {
		if (p==null) return null;
		XTProductPricing pricing = p.theProductPricingForUser(u);
		BigDecimal theUserPrice = BigDecimal.ZERO;
		if (pricing!=null && pricing.theStandardPriceWithVAT()!=null) {
			theUserPrice = pricing.theStandardPriceWithVAT();
		} else if (p.thePrice()!=null) {
			theUserPrice = p.thePriceWithVAT();
		}
		return theUserPrice;
	}

	/**
	 * It is the display price for the specified user
	 * @param p
	 * @param u
	 * @return the display price with VAT, or null if none is set
	 */
	public static BigDecimal theUserDisplayPriceWithVAT(XTProduct p, XTUser u) {
		if (p==null) return null;
		XTProductPricing pricing = p.theProductPricingForUser(u);
		BigDecimal theUserPrice = BigDecimal.ZERO;
		if (pricing!=null && pricing.theDisplayPriceWithVAT()!=null) {
			theUserPrice = pricing.theDisplayPriceWithVAT();
		} else {
			theUserPrice = null;
		}
		return theUserPrice;
	}
	
	public static String theUserPriceWithVATUS(XTProduct p, XTUser u) {
		if (p==null) return null;
		XTProductPricing pricing = p.theProductPricingForUser(u);
		if(pricing!=null){
			return BigDecimalHelper.usCurrency(pricing.theStandardPriceWithVAT());
		}
		// A user without pricing gets a fixed zero string.
		return "0.00";
	}
}
