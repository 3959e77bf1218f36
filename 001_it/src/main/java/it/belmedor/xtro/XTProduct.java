/*
 * Product entity logic layered over the generated _XTProduct superclass: it fills default flag and
 * amount values on insertion and fetch, computes discounted and VAT prices, and picks which
 * XTProductPricing applies to a user by comparing the standard prices of the pricing classes of
 * the user's groups. Pricings are cached per instance and per class in pricingsForClasses, while
 * the per-user choice is cached across all instances in the static usersPricesCache by global ID.
 * File storage paths are built lazily from a configured repository directory, the application name
 * and a random ID stored on the product. Static helpers create products with one zero-priced
 * pricing per class and repair missing or duplicated pricings.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.eocontrol.EOGlobalID;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSNotificationCenter;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.appserver.ERXApplication;

import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XTEOUtilities;
import it.belmedor.xtro.utilities.XtroProperties;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Enumeration;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.log4j.Logger;
import org.json.JSONObject;

public class XTProduct extends _XTProduct {

	private static Logger LOG = Logger.getLogger(XTProduct.class);

	/**
	 * Filled lazily by priceStandard and then returned with no further lookups for the life of
	 * this instance.
	 */
	private XTProductPricing standardProductPricing = null;

	// Keys used on fulltext search on store
	public static String[] IndexedKeys = new String[] { 
		XTProduct.THE_BRAND_KEY,
		XTProduct.THE_PRODUCTOR_CODE_KEY,
		XTProduct.THE_PROVIDER_CODE_KEY,
		XTProduct.THE_SKU_CODE_KEY,
		XTProduct.THE_NAME_KEY };
	/**
	 * NSArray form of IndexedKeys for callers that need Foundation collections, built from the
	 * array's contents at class load.
	 */
	public static NSArray<String> IndexedKeysArray = new NSArray<String>(IndexedKeys); 
	

	@Override
	public void awakeFromInsertion(EOEditingContext ec) {
		super.awakeFromInsertion(ec);
		// initialize only fills attributes that are still null, so values set before this point
		// are kept.
		this.initialize();
	}

	// ************************************************************************
	// Behaviour
	// ************************************************************************
	/**
	 * Returns a potential json representation of this object.
	 * 
	 * @return <code>JSONObject</code>
	 */
	public JSONObject toExchangeJSON() {
		// Starts from every attribute key and drops the four foreign and primary key attributes,
		// so the JSON carries only the product's own data; with org.json a null value leaves its
		// key out.
		NSMutableArray<String> keys = attributeKeys().mutableClone();

		keys.removeObject(XTProduct.ID_XT_BRAND_CONTAINER_KEY);
		keys.removeObject(XTProduct.ID_XT_CONTAINER_KEY);
		keys.removeObject(XTProduct.ID_XT_PRODUCER_KEY);
		keys.removeObject(XTProduct.ID_XT_PRODUCT_KEY);

		JSONObject j = new JSONObject();
		for (String string : keys) {
			j.put(string, storedValueForKey(string));
		}

		return j;
	}
	
	/**
	  * Creates the missing pricing of every pricing class on every product and
	  * deletes the duplicated ones.
	  */
	public static void ___repairPricingClasses(EOEditingContext ec) {
	
		// Nothing is saved here: the inserted and deleted pricings stay pending in ec until the
		// caller saves it. Example: with three pricing classes, a product with one pricing for the
		// first class, two for the second and none for the third ends with exactly one pricing per
		// class.
		NSArray<XTProduct> products = XTProduct.fetchAllXTProducts(ec);
		NSArray<XTPricingClass> classes = XTPricingClass.fetchAllXTPricingClasses(ec);
			
		for (XTProduct p : products) {
			NSArray<XTProductPricing> pricings = p.productPricings();
		
			for (XTPricingClass c : classes) {
				// Filters in memory, for the current class, the pricings captured above for this
				// product.
				NSArray<XTProductPricing> currentPricings = XTProductPricing.PRICING_CLASS.is(c).filtered(pricings);
				
				if (currentPricings.count() == 0) {
					XTProductPricing pp = p.createProductPricingsRelationship();
					pp.setPricingClassRelationship(c);
					pp.setTheDisplayPrice(BigDecimal.ZERO);
					pp.setTheStandardPrice(BigDecimal.ZERO);
					
					log.info("Creating XTProductPricing for XTPricingClass " + c + " on XTProduct " + p);
					
				} else if(currentPricings.count() > 1) {
					// Keeps the first pricing in array order and deletes every later one for the
					// same class.
					int i=0;
					for (XTProductPricing pp : currentPricings) {
						if (i>0) {
							ec.deleteObject(pp);
							log.info("Deletion XTProductPricing of XTPricingClass " + pp.pricingClass() + " on XTProduct " + pp.product());
						}
						i++;
					}
				}
			}
		}
	}

	// ************************************************************************
	// Flags
	// ************************************************************************
	@Override
	public Boolean flagNoQuantityLimit() {
		// A null stored value reports false, so callers get a non-null result; initialize calls
		// the super getter to see the real null.
		return super.flagNoQuantityLimit() != null && super.flagNoQuantityLimit();
	}
	
	@Override
	public Boolean flagFeatured() {
		return super.flagFeatured() != null && super.flagFeatured();
	}


	@Override
	public Boolean flagPromo() {
		return super.flagPromo() != null && super.flagPromo();
	}

	// ************************************************************************
	// Discounts
	// *********
	/**
	 * Apply the discount value to the price specified and returns the new value
	 * 
	 * @param thePrice
	 * @return
	 */
	public BigDecimal thePriceDiscounted(BigDecimal thePrice) {
		// A null discount or price returns the price unchanged and unscaled. Absolute discounts
		// subtract the value; otherwise the value is a percentage: price 50 and discount 10 give
		// 50/100 = 0.5000, times 10 is 5.0000, result 45.0000.
		if (theDiscountValue() != null && thePrice != null) {
			
			if(flagDiscountAbsolute() != null && flagDiscountAbsolute()) {
				thePrice = thePrice.subtract(theDiscountValue());
			} else {
				BigDecimal percDiscount = thePrice.divide(new BigDecimal(100), 4, RoundingMode.HALF_UP).multiply(theDiscountValue());
				thePrice = thePrice.subtract(percDiscount);
			}
			
			// Both branches end at four decimals, matching the scale that setThePrice enforces.
			thePrice = thePrice.setScale(4, RoundingMode.HALF_UP);
			return thePrice;
		} else  {
			return thePrice;
		}
	}

		
	
	/**
	 * 
	 * @param editingContext
	 * @param theContainer
	 * @return
	 */
	public static XTProduct createXTProduct(EOEditingContext editingContext, XTContainer theContainer) {
		// Links the container both ways and gives the new product one pricing with zero display
		// and standard price for each pricing class found, so productPrincingForPricingClass finds
		// a pricing for each of them.
		XTProduct eo = (XTProduct) EOUtilities.createAndInsertInstance(editingContext, "XTProduct");
		theContainer.setProductRelationship(eo);
		eo.setContainerRelationship(theContainer);

		NSArray<XTPricingClass> classes = XTPricingClass.fetchAllXTPricingClasses(eo.editingContext());

		for (XTPricingClass xtPricingClass : classes) {
			XTProductPricing pp = eo.createProductPricingsRelationship();
			pp.setPricingClassRelationship(xtPricingClass);
			pp.setTheDisplayPrice(BigDecimal.ZERO);
			pp.setTheStandardPrice(BigDecimal.ZERO);
		}

		return eo;
	}

	/**
	 * overridden to apply 4 decimals scale.
	 * 
	 * @param value
	 *            the value to set for thePrice().
	 */
	@Override
	public void setThePrice(BigDecimal value) {
		// Example: 12.5 becomes 12.5000 and 1.23456 becomes 1.2346; null is passed through.
		if (value != null && value.scale() != 4) {
			value = value.setScale(4, RoundingMode.HALF_UP);
		}
		super.setThePrice(value);
	}

	/**
	 * Check promo validity
	 * 
	 * @return
	 */
	public boolean isValidPromo() {
		// The flagPromo override never returns null, so the result depends on the flag and on the
		// expiry being absent, in the future, or equal to the current instant; each comparison
		// builds its own timestamp.
		return flagPromo() != null 
				&& flagPromo() 
				&& (dateExpirationPromo() == null || dateExpirationPromo().after(new NSTimestamp()) || dateExpirationPromo().equals(new NSTimestamp()));
	}

	@Override
	public String toString() {
		// Shows only the primary key; this is the text printed in the log messages of
		// ___repairPricingClasses.
		return "{ idXTProduct : " + primaryKey() + "}";
	}

	/**
	 * 
	 * @return
	 */
	public BigDecimal thePriceWithVAT() {
		// Returns null when VAT or price is missing. The product is computed in double, so it
		// carries binary rounding before being set to eight decimals: VAT 22 and price 100 give a
		// factor of 1.22 and a result close to 122.
		BigDecimal result = null;

		if (theVat() != null && thePrice() != null) {
			double vatFactor = theVat().divide(new BigDecimal(100)).doubleValue() + 1;
			double amount = thePrice().doubleValue() * vatFactor;
			result = new BigDecimal(amount);
			result = result.setScale(8, RoundingMode.HALF_UP);
		}

		return result;
	}

	/**
	 * This cache has to be emptied also when new price is added or removed.
	 * This dictionary is managed by the product instance because is linked to all of them.
	 */
	public static NSMutableDictionary<EOGlobalID, NSMutableDictionary<EOGlobalID, EOGlobalID>> usersPricesCache = new NSMutableDictionary<EOGlobalID, NSMutableDictionary<EOGlobalID, EOGlobalID>>();
	
	/**
	 * This method is caching the related product pricing in memory to retrieve promptly according of the promo discounts.
	 * This cache needs also to be cleared when discounts are modified or when products are modified.
	 * @param user
	 * @return
	 */
	public XTProductPricing theProductPricingForUser(final XTUser user) {
		
		// Without a user the standard pricing is returned and nothing is cached.
		if (user == null) {
			return priceStandard();
		}

		// getting user global id
		EOGlobalID uGID = user.editingContext().globalIDForObject(user);
		// getting product global id
		EOGlobalID prodGID = editingContext().globalIDForObject(this);

		// getting cached user price
		NSMutableDictionary<EOGlobalID, EOGlobalID> dict = usersPricesCache.objectForKey(uGID);

		// A new inner dictionary is stored into usersPricesCache only after a pricing has been
		// chosen below.
		if (dict == null) {
			dict = new NSMutableDictionary<EOGlobalID, EOGlobalID>();
		}

		// returns the cached product pricing
		EOGlobalID cachedID = dict.objectForKey(prodGID);

		// A hit is returned as a fault in the user's editing context, while a miss returns the
		// pricing from this product's editing context.
		if (cachedID != null) {
			EOEnterpriseObject object = user.editingContext().faultForGlobalID(cachedID, user.editingContext());
			return (XTProductPricing) object;
		}

		NSArray<XTUsersGroup> usersgroup = user.getTheUsersGroups();

		XTProductPricing productPricing = null;
		BigDecimal productPrice = BigDecimal.ZERO;

		// Chooses the lowest standard price among the pricing classes of the user's groups: group
		// prices 12, 8 and 10 pick 8; a group whose class has no pricing for this product, or
		// whose price is null, is ignored.
		for (XTUsersGroup xtUsersGroup : usersgroup) {

			if (xtUsersGroup.pricingClass() != null) {

				BigDecimal price = null;
				// A group whose class has no pricing for this product is skipped.
				XTProductPricing currentProductPricing;
				try {
					currentProductPricing = productPrincingForPricingClass(xtUsersGroup.pricingClass());
				} catch (IllegalStateException ex) {
					continue;
				}
				price = currentProductPricing != null ? currentProductPricing.theStandardPrice() : null;

				// A current best of zero counts as no choice yet, so a group price of 0 is
				// replaced by any later non-null price.
				if (price != null && (price.doubleValue() < productPrice.doubleValue() || productPrice.doubleValue() == 0)) {
					productPrice = price;
					productPricing = currentProductPricing;
				}
			}
		}

		// No groups, or no group with a usable pricing, falls back to the standard pricing, which
		// is then cached like any other result.
		if (productPricing == null) {
			productPricing = priceStandard();
		}

		// cache the actual concrete pricing which is linked to the user.
		EOGlobalID pGID = productPricing.editingContext().globalIDForObject(productPricing);
		// Outer key is the user, inner key the product, value the chosen pricing's global ID.
		dict.setObjectForKey(pGID, prodGID);
		usersPricesCache.setObjectForKey(dict, uGID);

		return productPricing;
	}

	
	/**
	 * Name posted by sendProductUnderStockNotification; observers on the default center receive a
	 * map with this product under product and, when given, the warehouse under warehouse.
	 */
	public static String ProductUnderStockNotification = "ProductUnderStockNotification";
	
	/**
	 * 
	 * @param theWarehouse
	 */
	public void sendProductUnderStockNotification(XTAddress theWarehouse) {
		// Exceptions while building or posting the notification are printed and not rethrown to
		// the caller.
		try {
			NSMutableDictionary<String, Object> map = new NSMutableDictionary<String, Object>();
			map.setObjectForKey(this, "product");
			
			if (theWarehouse != null) {
				map.setObjectForKey(theWarehouse, "warehouse");
			}

			NSNotificationCenter.defaultCenter().postNotification(ProductUnderStockNotification, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*********************************************************************************
	 * Generic Objects Management
	 *********************************************************************************/

	private String theFileRepositoryPath = null;

	/**
	 * Management of object properties as relations and file paths.
	 * 
	 * @return
	 */
	public String theFileRepositoryPath() {
		// Computed once per instance: the configured repository directory, or its default,
		// followed by the application name as a subdirectory.
		if (theFileRepositoryPath == null) {
			theFileRepositoryPath = XtroProperties.stringForKeyWithDefault("it.belmedor.xtro.XTProduct.theFileRepositoryPath", "/var/wo");
			theFileRepositoryPath += File.separatorChar + ERXApplication.application().name();
		}

		return theFileRepositoryPath;
	}

	private String theFilePath = null;

	public String theFilePath() {
		// Cached once per instance; it calls theFileID, which may generate and store a new random
		// ID on first use.
		if (theFilePath == null) {
			theFilePath = theFileRepositoryPath() + File.separatorChar + theFileID();
			LOG.debug("theFilePath: " + theFilePath);
		}

		return theFilePath;
	}

	/**
	 * Retrieve the actual file object
	 * 
	 * @return
	 */
	private File theFileRepository = null;

	public File theFileRepository() {
		// Creates the repository directory on the first call if it does not exist yet.
		if (theFileRepository == null && theFileRepositoryPath() != null) {
			theFileRepository = new File(theFileRepositoryPath());

			if (!theFileRepository.exists())
				theFileRepository.mkdirs();
		}

		return theFileRepository;
	}

	private File theFile;

	public File theFile() {
		// Only builds the File object; it neither creates nor checks the file on disk.
		if (theFile == null && theFilePath() != null) {
			theFile = new File(theFilePath());
		}

		return theFile;
	}

	private String theFileID;

	public String theFileID() {
		// Reuses the stored random ID or generates a 25-character alphanumeric one, then
		// regenerates until productRandomIDUnivocity accepts it for this product's id, so a stored
		// ID can be replaced. The result is always written back through setTheRandomID.
		if (theFileID == null) {

			theFileID = super.theRandomID();

			if (theFileID == null) {
				theFileID = RandomStringUtils.randomAlphanumeric(25);
			}

			while (!XTEOUtilities.getInstance().productRandomIDUnivocity(theFileID, idXTProduct())) {
				theFileID = RandomStringUtils.randomAlphanumeric(25);
				LOG.debug("generating id for product: " + theFileID);
			}

			setTheRandomID(theFileID);
		}

		return theFileID;
	}

	/**
	 * Called from both awakeFromInsertion and awakeFromFetch; only null attributes are filled,
	 * some from properties with defaults and the VAT from AppSupport.
	 */
	public void initialize() {

		// Uses the super getters for featured, no-limit and promo because the overrides turn null
		// into false and would hide a missing value.
		if (super.flagFeatured() == null) {
			setFlagFeatured(false);
		}

		if (flagFreeShipping() == null) {
			setFlagFreeShipping(false);
		}

		if (flagHidden() == null) {
			setFlagHidden(false);
		}

		if (flagNewProducts() == null) {
			setFlagNewProducts(XtroProperties.booleanForKeyWithDefault("it.belmedor.xtro.XTProduct.flagNewProducts", true));
		}

		if (super.flagNoQuantityLimit() == null) {
			setFlagNoQuantityLimit(false);
		}

		if (super.flagPromo() == null) {
			setFlagPromo(false);
		}

		if (flagToRelate() == null) {
			setFlagToRelate(XtroProperties.booleanForKeyWithDefault("it.belmedor.xtro.XTProduct.flagToRelate", false));
		}

		if (flagSell() == null) {
			setFlagSell(XtroProperties.booleanForKeyWithDefault("it.belmedor.xtro.XTProduct.flagSell", true));
		}

		if (flagDigitalDownload() == null) {
			setFlagDigitalDownload(false);
		}

		if (theMinimumOrderAmount() == null) {
			setTheMinimumOrderAmount(BigDecimal.ZERO);
		}

		if (theOutOfStockLimitQuantity() == null) {
			setTheOutOfStockLimitQuantity(0.0F);
		}

		if (theVat() == null) {
			setTheVat(AppSupport.defaultVATPercentage());
		}
		
		if (flagDiscountAbsolute() == null) {
			setFlagDiscountAbsolute(false);
		}
	}

	@Override
	public void awakeFromFetch(EOEditingContext ec) {
		super.awakeFromFetch(ec);
		this.initialize();
	}

	/***
	 * Virtual Methods
	 ***/
	public boolean isAvailable() {
		// Available means a positive stock that also reaches theOutOfStockLimitQuantity: stock 5
		// with limit 3 is available, stock 2 with limit 3 is not.
		return theQuantityInStock() != null && (theQuantityInStock().doubleValue() > 0)
				&& (theOutOfStockLimitQuantity() == null || theQuantityInStock().doubleValue() >= theOutOfStockLimitQuantity());
	}

	public boolean isAvailable(BigDecimal q) {

		if (q == null) {
			return false;
		}

		// The requested quantity must be strictly below the stock: stock 5 and q 5 give false.
		return theQuantityInStock() != null && (theQuantityInStock().doubleValue() > q.doubleValue())
				&& (theOutOfStockLimitQuantity() == null || theQuantityInStock().doubleValue() >= theOutOfStockLimitQuantity());
	}

	public boolean couldBuyQuantity(BigDecimal q) {
		// Ignores theOutOfStockLimitQuantity and rejects zero or null quantities; the stock must
		// exceed q strictly.
		return q != null && q.doubleValue() != 0 && theQuantityInStock() != null && (theQuantityInStock().doubleValue() > q.doubleValue());
	}

	/**
	 * Per-instance cache from pricing class to this product's pricing, used by
	 * productPrincingForPricingClass and priceStandard; this class only adds entries to it.
	 */
	protected NSMutableDictionary<XTPricingClass, XTProductPricing> pricingsForClasses = new NSMutableDictionary<XTPricingClass, XTProductPricing>();

	/**
	 * THE PRICES ON THE PRODUCT.
	 * 
	 * @return The product pricing entity.
	 */
	public XTProductPricing productPrincingForPricingClass(XTPricingClass currentPricingClass) {
		// Filters the productPricings relationship by class and caches the first match; when none
		// exists an IllegalStateException is thrown, which theProductPricingForUser catches to
		// skip that group.
		XTProductPricing pricing = pricingsForClasses.objectForKey(currentPricingClass);

		if (pricing == null) {
			NSArray<XTProductPricing> pricings = productPricings(XTProductPricing.PRICING_CLASS.is(currentPricingClass));

			if (pricings.count() > 0) {
				pricing = pricings.objectAtIndex(0);
				pricingsForClasses.setObjectForKey(pricing, currentPricingClass);
				return pricing;
			} else {
				throw new IllegalStateException("No product pricing for class " + currentPricingClass);
			}
		}

		return pricing;
	}

	/**
	 * TODO: Add all relationship functionality (especially the new entities).
	 * 
	 * duplicate the current product
	 * 
	 * @return new duplicated product with all the relations
	 */
	public XTProduct duplicate(EOEditingContext ec, XTContainer c) {
		// insert a new product instance
		XTProduct newProduct = new XTProduct();
		// The copy is inserted in ec, which may differ from this product's editing context, and is
		// linked to container c in both directions.
		ec.insertObject(newProduct);
		c.setProductRelationship(newProduct);
		newProduct.setContainerRelationship(c);

		// get all the attribute and then for each key the product will update
		// the related new instance value with the same of self.
		NSMutableArray<String> keys = attributeKeys().mutableClone();
		// Every other attribute is copied through key-value coding, so overridden setters such as
		// setThePrice apply to the copied values.
		keys.removeObject(XTProduct.ID_XT_CONTAINER_KEY);
		keys.removeObject(XTProduct.ID_XT_PRODUCER_KEY);
		keys.removeObject(XTProduct.ID_XT_PRODUCT_KEY);
		keys.removeObject(XTProduct.ID_XT_PROVIDER_KEY);

		for (String key : keys) {
			newProduct.takeValueForKey(valueForKey(key), key);
		}
		
		// duplicate all the pricings
		Enumeration e = productPricings().objectEnumerator();
		
		while (e.hasMoreElements()) {
			XTProductPricing r = (XTProductPricing) e.nextElement();
			// Pricings and stocks are copied by their own duplicate methods; a null result is
			// skipped.
			XTProductPricing newProductPricing = r.duplicate(ec);
			
			if (newProductPricing != null) {
				newProduct.addToProductPricingsRelationship(newProductPricing);
			}
		}

		// get the real stocks and update the new product
		NSMutableDictionary<String, Object> values = new NSMutableDictionary<String, Object>();
		values.setObjectForKey(this, XTProductStock.THE_PRODUCT_KEY);

		EOQualifier qualifier = EOQualifier.qualifierToMatchAllValues(values);

		// Stocks are fetched from ec by a qualifier matching this product rather than read from a
		// relationship.
		NSArray<XTProductStock> productStocks = XTProductStock.fetchXTProductStocks(ec, qualifier, null);

		for (XTProductStock productStock : productStocks) {
			XTProductStock newProductStock = productStock.duplicate(ec);
			if (newProductStock != null)
				newProductStock.setTheProductRelationship(newProduct);
		}
		

		// copy the related and relating products
		e = products().objectEnumerator();
		while (e.hasMoreElements()) {
			XTProduct r = (XTProduct) e.nextElement();
			newProduct.addToProductsRelationship(r);
		}
		e = relatedProducts().objectEnumerator();
		while (e.hasMoreElements()) {
			XTProduct r = (XTProduct) e.nextElement();
			newProduct.addToRelatedProductsRelationship(r);
		}

		return newProduct;
	}

	/**
	 * 
	 * @return
	 */
	@Override
	public String theName() {
		// A missing name is filled from the container's main language title and written to the
		// attribute, so reading the name can modify the object.
		if (super.theName() == null) {
			if (container() != null) {
				if (container().mainLanguageTitle() != null) {
					setTheName(container().mainLanguageTitle().theContent());
				}
			}
		}

		return super.theName();
	}

	/**
	 * TODO implement also when features change.
	 */
	public XTProductPricing priceStandard() {
		// Fetches the public pricing class named StandardName, checks pricingsForClasses for it,
		// and otherwise fetches this product's pricing for that class; the result is kept in
		// standardProductPricing and in the per-class cache.
		String priceClassStandardName = XTPricingClass.StandardName;

		if (standardProductPricing == null) {
			XTPricingClass priceClassStandard = null;

			if (priceClassStandard == null) {
				EOQualifier qualifier = XTPricingClass.THE_NAME.is(priceClassStandardName).and(XTPricingClass.FLAG_PUBLIC.isTrue());
				priceClassStandard = XTPricingClass.fetchRequiredXTPricingClass(editingContext(), qualifier);
				standardProductPricing = pricingsForClasses.objectForKey(priceClassStandard);
			}

			if (standardProductPricing == null) {
				EOQualifier qualifier = XTProductPricing.PRICING_CLASS.is(priceClassStandard).and(XTProductPricing.PRODUCT.is(this));
				standardProductPricing = XTProductPricing.fetchRequiredXTProductPricing(editingContext(), qualifier);
			}

			pricingsForClasses.setObjectForKey(standardProductPricing, priceClassStandard);
		}

		return standardProductPricing;
	}
	
	@Deprecated
	public boolean isFeatured() {
		// The deprecated boolean wrappers below map to the flag attributes, reading null as false.
		return flagFeatured() != null && flagFeatured();
	}
	
	@Deprecated
	public void setIsFeatured(boolean aValue) {
		setFlagFeatured(aValue);
	}
	
	@Deprecated
	public boolean freeShipping() {
		return flagFreeShipping() != null && flagFreeShipping();
	}
	
	@Deprecated
	public void setFreeShipping(boolean aValue) {
		setFlagFreeShipping(aValue);
	}
	
	@Deprecated
	public boolean isToRelate() {
		return flagToRelate() != null && flagToRelate();
	}
	
	@Deprecated
	public void setIsToRelate(boolean aValue) {
		setFlagToRelate(aValue);
	}
	
	@Deprecated
	public boolean isNew() {
		return flagNewProducts() != null && flagNewProducts();
	}
	
	@Deprecated
	public void setIsNew(boolean aValue) {
		setFlagNewProducts(aValue);
	}
	
	@Deprecated
	public boolean hasNoLimit() {
		return flagNoQuantityLimit() != null && flagNoQuantityLimit();
	}
	
	@Deprecated
	public void setHasNoLimit(boolean aValue) {
		setFlagNoQuantityLimit(aValue);
	}
}
