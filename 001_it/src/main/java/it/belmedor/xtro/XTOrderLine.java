/*
 * Models one order line and keeps its stored price fields (price with taxes, total, total with
 * taxes) in step with quantity, unit price, discount and VAT. The overriding setters normalise the
 * scale of the incoming value and call refreshPriceFields only when an existing non-null value
 * changes, so the first assignment never recalculates. The discount is either an absolute amount
 * or a percentage of the standard price, and a valid promotion replaces the line's own discount
 * value. Attaching a product copies its codes, description, best group price, VAT and weight onto
 * the line. VAT amounts depend on the order's shouldApplyVAT, and order() resolves through a
 * parent line when one exists.
 */
package it.belmedor.xtro;

import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSValidation;

import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.helper.BigDecimalHelper;
import it.belmedor.xtro.json.XTJSONObject;
import it.belmedor.xtro.utilities.XTQ;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.apache.log4j.Logger;
import org.json.JSONException;

public class XTOrderLine extends _XTOrderLine {
	private static Logger LOG = Logger.getLogger(XTOrderLine.class);
	public static final String THE_TOTAL_KEY = "theTotal";
	public static final String THE_TOTAL_WITH_VAT_KEY = "theTotalWithVat";
	public static final String THE_VAT_AMOUNT_KEY = "theVatAmount";
	public static final String THE_SINGLE_VAT_AMOUNT_KEY = "theSingleVatAmount";
	public static final String THE_PRICE_WITH_VAT_KEY = "thePriceWithVat";
	public static final String THE_DISCOUNTED_PRICE_KEY = "theDiscountedPrice";
	/**
	 * Key paths used for export. The product name is reached through the product relationship, and
	 * the computed keys resolve to getters below such as theDiscountedPrice and theTotalWithVat.
	 */
	public static final String[] EXPORT_KEYS = new String[]{"primaryKey",
															
															THE_SKU_CODE_KEY,
															THE_PRODUCTOR_CODE_KEY,
															PRODUCT_KEY + "." + XTProduct.THE_NAME_KEY,
															THE_CUSTOMER_CODE_KEY,
															THE_SERIAL_NUMBER_KEY,
															THE_QUANTITY_KEY,
															 
															THE_STANDARD_PRICE_KEY,
															THE_DISCOUNTED_PRICE_KEY,
															THE_TOTAL_KEY,
															THE_VAT_AMOUNT_KEY,
															THE_TOTAL_WITH_VAT_KEY														
															};



	
	
	
	/**
	 * Parsed copy of the theOptions string. It is built lazily and cleared whenever setTheOptions
	 * runs.
	 */
	private XTJSONObject theOptionsJSON;
	/**
	 * Uses compareTo, so 0.00 and 0 both count as no discount. The value tested is the effective
	 * one, taken from the promo when valid and converted from percent when needed.
	 */
	public boolean hasDiscountValue() { 		
		return theRelativeDiscountValue().compareTo(BigDecimal.ZERO) != 0; 
	}
	
	/**
	 * A null options string is parsed as "{}", and text that fails to parse falls back to a fresh
	 * empty object.
	 */
	public XTJSONObject theOptionsJSON(){
		if (theOptionsJSON == null){
			String src = theOptions();
			if (src == null){
				src = "{}";
			}
			try {
				theOptionsJSON = new XTJSONObject(src);
			} catch (JSONException e1) {
				try {
					theOptionsJSON = new XTJSONObject();
				} catch (JSONException e) {
				}
			}
		}
		return theOptionsJSON;
	}
	
	@Override
	public void setTheOptions(String value) {
		super.setTheOptions(value);
		// Drops the cached parse so the next theOptionsJSON call reads the new string.
		theOptionsJSON = null;
	}

	
	

	/** 
	 * Kind for the discount. We have two cases.
	 * - percentage
	 * - absolute value. -> Currency  
	 *
	 */
	public static int DISCOUNT_PERCENTAGE_KIND = 0;
	/**
	 * init assigns this absolute kind when no kind is stored.
	 */
	public static int DISCOUNT_ABSOLUTE_KIND = 10;
	
	
	
	
	/**
	 * Plain instance field, kept in memory only. getNotAvailableCSSClass maps true to the
	 * "not-available" CSS class and null or false to null.
	 */
	private Boolean notAvailable;
	public Boolean getNotAvailable() { return notAvailable; }
	public void setNotAvailable(Boolean notAvailable) { this.notAvailable = notAvailable; }
	public String getNotAvailableCSSClass() { return notAvailable != null && notAvailable ? "not-available" : null; }
	/**
	 * Runs on creation. init() then fills null amounts with zero, sets the discount kind to
	 * absolute and the warehouse flag to false.
	 */
	@Override
	public void init(EOEditingContext ec) {
		super.init(ec);
		init();
	}
	
	/**
	 * Quantity is rounded to two decimals HALF_UP, e.g. 1.005 becomes 1.01. The change test
	 * compares doubles and is false when the previous value was null, so price fields refresh only
	 * when a different existing quantity is replaced.
	 */
	public void setTheQuantity(BigDecimal value) {
		if (value != null && value.scale() != 2){
			value = value.setScale(2, RoundingMode.HALF_UP);
		}
		boolean change = (value != null && super.theQuantity() != null && value.doubleValue() != super.theQuantity().doubleValue());		
		super.setTheQuantity(value);
		if (change){
			refreshPriceFields();
		}
	}
	
	public void setTheDiscountValue(BigDecimal value) {
		if (value != null && value.scale() != 2){
			// A value whose scale is not 2 is rounded to four decimals, e.g. 5.123456 becomes
			// 5.1235. A value already at scale 2 is kept unchanged.
			value = value.setScale(4, RoundingMode.HALF_UP);
		}
		boolean change = (value != null && super.theDiscountValue() != null && value.doubleValue() != super.theDiscountValue().doubleValue());		
		super.setTheDiscountValue(value);
		if (change){
			refreshPriceFields();
		}
	}
	public void setTheVat(BigDecimal value) {
		// The VAT rate is kept to two decimals, and recalculation happens only when a different
		// non-null rate is replaced.
		if (value != null && value.scale() != 2){
			value = value.setScale(2, RoundingMode.HALF_UP);
		}
		boolean change = (value != null && super.theVat() != null && value.doubleValue() != super.theVat().doubleValue());		
		super.setTheVat(value);
		if (change){
			refreshPriceFields();
		}
	}
	
	
	
	@Override
	public void awakeFromFetch(EOEditingContext editingContext) {
		super.awakeFromFetch(editingContext);
		// Fetched rows with null columns get the same defaults as new ones, so the price methods
		// can rely on non-null amounts.
		init();
	}
	
	/**
	 * Example with standard price 10, absolute discount 2, VAT 22 and quantity 3: discounted price
	 * 8, unit VAT 1.76, price with taxes 9.76, total 24.0000. The unit figure uses
	 * theSingleVatAmount, which ignores shouldApplyVAT.
	 */
	public void refreshPriceFields(){
		BigDecimal thePriceWithTaxes = theDiscountedPrice().add(theSingleVatAmount());
		setThePriceWithTaxes(thePriceWithTaxes.setScale(2, RoundingMode.HALF_UP));
		
		BigDecimal theTotal = this._total().setScale(4, RoundingMode.HALF_UP);
		setTheTotal(theTotal);

		// This must run after setTheTotal, because _totalWithVat reads the stored total through
		// theTotal(). In the example it gives 24 + 5.28 = 29.2800 when the order applies VAT.
		BigDecimal theTotalWithTaxes = _totalWithVat().setScale(4, RoundingMode.HALF_UP);
		setTheTotalWithTaxes(theTotalWithTaxes);

		
		
	}
	
	public BigDecimal theTotalWithVat(){
		// A stored null or zero triggers recalculation, so a line whose true total is zero
		// recomputes on every call.
		if (super.theTotalWithTaxes() == null || super.theTotalWithTaxes().doubleValue() == 0){
			refreshPriceFields();
		}
		return super.theTotalWithTaxes();
	}

	@Override
	public BigDecimal theTotal() {
		// Only null triggers recalculation here; a stored zero is returned as it is.
		if (super.theTotal() == null){
			refreshPriceFields();
		}
		return super.theTotal();
	}
	
	/**
	 * Defaults go through the overriding setters. Because the old value is null, none of them
	 * triggers refreshPriceFields.
	 */
	public void init(){
		if (theDiscountValue() == null) { setTheDiscountValue(BigDecimal.ZERO);	}
		if (theQuantity() == null) { setTheQuantity(BigDecimal.ZERO);	}
		if (theStandardPrice() == null) { setTheStandardPrice(BigDecimal.ZERO);	}
		if (theWeight()==null) { setTheWeight(BigDecimal.ZERO); }
		if (theVat()==null) { setTheVat(BigDecimal.ZERO); }
		if (flagDiscountKind() == null){
			setFlagDiscountKind(DISCOUNT_ABSOLUTE_KIND);
		}
		if (this.flagWarehouseUnloaded() == null){
			this.setFlagWarehouseUnloaded(false);
		}

	}
	
	public boolean percentageDiscount(){
		// Percentage mode applies when the line's own kind says so, or when a currently valid
		// promo is not absolute.
		return (flagDiscountKind() == DISCOUNT_PERCENTAGE_KIND || (hasThePromo() && !thePromo().flagDiscountAbsolute()));
	}

	public String theDiscountKindLabel(){
		if (flagDiscountKind() == null){
			return null;
		} else{
			if (percentageDiscount()){
				return "%";
			} else {
				return "€";                  
			}
		}
	}
	public void setTheStandardPrice(BigDecimal value) {
		if (value != null && value.scale() != 4){
			value = value.setScale(4, RoundingMode.HALF_UP);
		}
		boolean change = (value != null && super.theStandardPrice() != null && value.doubleValue() != super.theStandardPrice().doubleValue());		
		super.setTheStandardPrice(value);
		if (change){
			refreshPriceFields();
		}
	}
	public XTOrder order(){
		// A child line reports the order of its parent, recursively up to the top-level line.
		if (theParentLine() != null){ return theParentLine().order(); }
		return super.order();
	}
	
	/**
	 * Among the customer's groups that have a pricing class, the lowest standard price wins. For
	 * example, groups priced 12 and 9 give 9.
	 */
	public void setProductRelationship(XTProduct value) {
		if (value != null){
			try {
				this.setTheDescription(value.container().mainLanguageTitle().theContent());
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.setTheProductorCode(value.theProductorCode());
			this.setTheProviderCode(value.theProviderCode());
			this.setTheSKUCode(value.theSKUCode());
			
			BigDecimal price = null;
			if (order() != null && order().customer() != null){
				LOG.debug("customer: " + order().customer().theUsername());
				for (XTUsersGroup group : order().customer().allUsersGroups()){
					LOG.debug("group: " + group.theName());
					if (group.pricingClass() != null)	{
						LOG.debug("group has pricing class");
						// A group whose class has no pricing for this product is skipped.
						XTProductPricing pricing = null;
						try {
							pricing = value.productPrincingForPricingClass(group.pricingClass());
						} catch (IllegalStateException e) {
							LOG.debug("no pricing for the group's class");
						}
						if (pricing != null && pricing.theStandardPrice() != null){
							LOG.debug("group has price: " + pricing.theStandardPrice());
							if ((price == null) || (price.doubleValue() > pricing.theStandardPrice().doubleValue())){
								LOG.debug("price is less than current price");
								price = pricing.theStandardPrice();
							} 
						}
						
					}
					// This runs once per group inside the loop. It selects promotion containers
					// passing the date qualifier, newest expiration first, and considers only the
					// first. Its promo is attached when valid for this product and customer.
					NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
					qualifiers.addObject(XTQ.DateQualifier());
					qualifiers.addObject(XTQ.ClassQualifier(XTClass.PROMOTION.name()));
					
					EOQualifier qualifier = new EOAndQualifier(qualifiers); 
					NSMutableArray<EOSortOrdering> sortOrderings = new NSMutableArray<EOSortOrdering>();
					sortOrderings.add(EOSortOrdering.sortOrderingWithKey(XTContainer.THE_EXPIRATION_DATE_KEY, EOSortOrdering.CompareDescending));
					NSArray<XTContainer> promoContainers = XTContainer.fetchXTContainers(editingContext(), qualifier, sortOrderings);
					if (promoContainers != null && !promoContainers.isEmpty()){
						XTContainer promoContainer = promoContainers.objectAtIndex(0);
						XTPromo promo = XTPromo.fetchXTPromo(editingContext(), XTPromo.THE_CONTAINER_KEY, promoContainer);
						if (promo != null){
							boolean addPromotion = promo.isValid(value, this.order().customer());
							if (addPromotion){
								setThePromoRelationship(promo);	
							}
						}
					}

				}
			}  else {
				LOG.debug("no customer: " + order().customer());
			}
			
			// With no group price, the product's standard pricing is used when non-zero; otherwise
			// thePrice is used.
			if (price == null){
				if (value.priceStandard().theStandardPrice() != null && value.priceStandard().theStandardPrice().doubleValue() != 0){
					price = value.priceStandard().theStandardPrice();
				} else {
					price = value.thePrice();
				}
			}
			
			// A product-level promo adjusts the chosen price before it is stored.
			if (value.isValidPromo()){
				price = value.thePriceDiscounted(price);
			}
			// Setting price and VAT may each trigger refreshPriceFields if they replace different
			// existing values.
			setTheStandardPrice(price);
			setTheVat(value.theVat());
			setTheWeight(value.theWeight());
		} 
		// The relationship is set last. A null value only unlinks and leaves the copied fields as
		// they were.
		super.setProductRelationship(value);	
	}

	public boolean hasThePromo(){
		// A promo counts only while its price condition holds for the order's undiscounted total,
		// so adding or removing lines can switch it on or off.
		return thePromo() != null && thePromo().isValidPrice(this.order().theTotalNotDiscounted());
	}

	/**
	 * Subtracts the effective discount from the standard price. For example, 50 with a 10%
	 * discount gives 50 - 5.000000 = 45.000000.
	 */
	public BigDecimal theDiscountedPrice(){
		BigDecimal price = (theStandardPrice() != null) ? theStandardPrice() : BigDecimal.ZERO;
		BigDecimal discount = (theRelativeDiscountValue() != null) ? theRelativeDiscountValue() : BigDecimal.ZERO;
		price = price.subtract(discount);
		return price;
	}
	
	public BigDecimal theDiscountedPriceWithVat(){
		return theDiscountedPrice().add(theUnitVatAmount());
	}
	
	public BigDecimal theRelativeDiscountValue(){
		BigDecimal price =(theStandardPrice()!=null) ? theStandardPrice():BigDecimal.ZERO;
		BigDecimal discount = (theDiscountValue()!=null) ? theDiscountValue():BigDecimal.ZERO;
		if (hasThePromo()){
			// A valid promo's discount value replaces the line's own, even when the promo's value
			// is null, which then counts as zero.
			discount = (thePromo().theDiscountValue() != null) ? thePromo().theDiscountValue():BigDecimal.ZERO;
		}
		// In percentage mode the discount is a percent of the standard price. Price 50 and
		// discount 10 give 50/100 = 0.500000, times 10 = 5.000000.
		if (percentageDiscount()){
			discount = price.divide(
					//  100
					BigDecimalHelper._100
					,6,RoundingMode.HALF_UP).multiply(discount);
		}
		return discount;
	} 
	
	@Override
	public void validateForUpdate() throws NSValidation.ValidationException {
		// Flushes the order's caches before saving so its totals are recomputed with this line's
		// values. Any exception from the flush is ignored so validation still runs.
		try{
			if (order() != null){
				order().flushCaches();
			}
		} catch (Exception e){}
		super.validateForUpdate();
	}
	
	@Override
	public void validateForInsert() throws NSValidation.ValidationException {
		try{
			if (order() != null){
				order().flushCaches();
			}
		} catch (Exception e){}
		super.validateForInsert();
	}
	
	
	
	
	/** Standard Total. Will consider eventual promotions or discounts */
	public BigDecimal _total() {
		// Quantity times discounted price, unrounded; refreshPriceFields rounds the stored copy to
		// four places.
		if (theQuantity() != null && this.theDiscountedPrice() != null){
			return theQuantity().multiply(this.theDiscountedPrice());
		} else {
			return  BigDecimal.ZERO;
		}
	}
	
	public BigDecimal theTotalWeight() {
		if (theQuantity() != null && theWeight() != null){
			return theQuantity().multiply(theWeight());
		} else {
			return  BigDecimal.ZERO;
		}
	}
	
	public BigDecimal theTotalWeightVolume() {
		if (theQuantity() != null && product() != null && product().theVolumeWeight() != null){
			// Uses the product's volume weight, not the line's own weight.
			return theQuantity().multiply(product().theVolumeWeight());
		} else {
			return  BigDecimal.ZERO;
		}
	}

	/** Total that will not consider eventual promotions or discounts */
	public BigDecimal theTotalNotDiscounted() {
		if (theQuantity() != null && theStandardPrice()!= null){
			return theQuantity().multiply(theStandardPrice());
		} else {
			return  BigDecimal.ZERO;
		}
	}
	
	public BigDecimal theTotalNotDiscountedWithVat() {
		return theTotalNotDiscounted().add(theVatAmountNotDiscounted());		
	}
	
	/** Total with VAT. Will consider eventual promotions or discounts */
	public BigDecimal _totalWithVat() {
		
		// Uses the stored total via theTotal(), which is recomputed only when null, not a fresh
		// _total().
		return theTotal().add(theVatAmount());
			
	}
	
	public BigDecimal theVatAmountNotDiscounted(){
		if (theVat() != null && shouldApplyVAT()){
			// The base is divided by 100 to six decimals, then multiplied by the rate. For
			// example, 240 at 22 gives 2.400000 × 22 = 52.800000.
			return theTotalNotDiscounted().divide(BigDecimalHelper._100, 6, RoundingMode.HALF_UP).multiply(theVat());	
		} else {
			return BigDecimal.ZERO;
		}
	}
	
	public BigDecimal theUnitVatAmount(){
		if (theVat() != null && shouldApplyVAT()){
			return theDiscountedPrice().divide(BigDecimalHelper._100, 6, RoundingMode.HALF_UP).multiply(theVat());	
		} else {
			return BigDecimal.ZERO;
		}
	}
	
	public BigDecimal theVatAmount(){
		if (this.theVat() != null && shouldApplyVAT()){
			// The result is zero when the order does not apply VAT. For example, a total of 24 at
			// 22 gives 0.240000 × 22 = 5.280000.
			BigDecimal theVatAmount = theTotal().divide(BigDecimalHelper._100, 6, RoundingMode.HALF_UP).multiply(theVat());		
			return theVatAmount;	
		} else {
			return BigDecimal.ZERO;
		}
	}
	
	public boolean shouldApplyVAT(){
		// Needs an order; order() follows parent lines to find it.
		return order().shouldApplyVAT();
	}
	
	
	public BigDecimal theStandardSingleVatAmount(){
		// Unlike theVatAmount, this and theSingleVatAmount do not consult shouldApplyVAT.
		if (theVat() != null && theStandardPrice() != null){
			return theStandardPrice().divide(BigDecimalHelper._100, 6, RoundingMode.HALF_UP).multiply(theVat());	
		} else {
			return BigDecimal.ZERO;
		}
	}
	
	public BigDecimal theSingleVatAmount(){
		if (theVat() != null && theDiscountedPrice() != null){
			return theDiscountedPrice().divide(BigDecimalHelper._100, 6, RoundingMode.HALF_UP).multiply(theVat());	
		} else {
			return BigDecimal.ZERO;
		}
	}
	
	public BigDecimal theStandardPriceWithVat(){
		if (theStandardPrice() != null){
			return theStandardPrice().add(theStandardSingleVatAmount());
		} else{	
			return BigDecimal.ZERO;
		}
	}
	
	public BigDecimal thePriceWithVat(){
		if (theDiscountedPrice() != null){
			return theDiscountedPrice().add(theSingleVatAmount());
		} else{	
			return BigDecimal.ZERO;
		}
	}
	
	
}
