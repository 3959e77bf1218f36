/*
 * Maps one row of the xt_product table to an EOF enterprise object for the XTProduct entity, on
 * top of Wonder's ERXGenericRecord. Each attribute gets three constants: a typed ERXKey, its plain
 * key string, and a SQL key built from an XTSQLKey. Attribute setters log at debug level and, like
 * the to-one setters, call updateDateLastModification before storing. Each of the nine to-many
 * relationships keeps a lazily filled count that add and remove calls shift and validateForSave
 * clears. Static helpers create, fetch and localise products, and validateForSave shortens a
 * string that fails a maximum-length check until the object validates.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EOAttribute;
import com.webobjects.eoaccess.EODatabaseContext;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.eoaccess.EORelationship;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOClassDescription;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOGlobalID;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;
import com.webobjects.foundation.NSValidation;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import it.belmedor.xtro.eof.XTSQLKey;

import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * Abstract base whose instances are used as XTProduct. localInstanceIn, the product relationship
 * factories and every fetch helper cast their results to that subclass.
 */
@SuppressWarnings("all")
public abstract class _XTProduct extends ERXGenericRecord {
	/**
	 * Model name handed to EOUtilities.rawRowsForSQL in fetchXTProductsFromSQL, which uses it to
	 * pick the database the raw SQL runs against.
	 */
	public static final String MODEL_NAME = "XTCms";
	/**
	 * Entity name used to build fetch specifications, create instances in createXTProduct and look
	 * up attribute widths in validateForSave. The named-fetch helpers spell the same name as the
	 * literal "XTProduct" instead of reading this constant, so a rename must change both.
	 */
	public static final String ENTITY_NAME = "XTProduct";
	/**
	 * The XTSQLKey constants below pass the literal "xt_product" rather than reading this field,
	 * so the two spellings are kept in step by hand.
	 */
	public static final String TABLE_NAME = "xt_product";

// Attribute Keys
	public static final ERXKey<NSTimestamp> DATE_EXPIRATION_FEATURED = new ERXKey<NSTimestamp>("dateExpirationFeatured");
	/**
	 * Each ERXKey pairs a key path with the Java type that the matching accessor casts to. key()
	 * returns the bare string, which the *_KEY constants further down copy for plain key-value
	 * coding calls.
	 */
	public static final ERXKey<NSTimestamp> DATE_EXPIRATION_FREE_SHIPPING = new ERXKey<NSTimestamp>("dateExpirationFreeShipping");
	public static final ERXKey<NSTimestamp> DATE_EXPIRATION_NEW = new ERXKey<NSTimestamp>("dateExpirationNew");
	public static final ERXKey<NSTimestamp> DATE_EXPIRATION_PROMO = new ERXKey<NSTimestamp>("dateExpirationPromo");
	/**
	 * Flag keys are typed Boolean, so a stored flag can be null as well as true or false. Code
	 * that unboxes one, as in if (product.flagHidden()), throws a NullPointerException on null.
	 */
	public static final ERXKey<Boolean> FLAG_DIGITAL_DOWNLOAD = new ERXKey<Boolean>("flagDigitalDownload");
	public static final ERXKey<Boolean> FLAG_DISCOUNT_ABSOLUTE = new ERXKey<Boolean>("flagDiscountAbsolute");
	public static final ERXKey<Boolean> FLAG_FEATURED = new ERXKey<Boolean>("flagFeatured");
	public static final ERXKey<Boolean> FLAG_FREE_SHIPPING = new ERXKey<Boolean>("flagFreeShipping");
	public static final ERXKey<Boolean> FLAG_HIDDEN = new ERXKey<Boolean>("flagHidden");
	public static final ERXKey<Boolean> FLAG_NEW_PRODUCTS = new ERXKey<Boolean>("flagNewProducts");
	public static final ERXKey<Boolean> FLAG_NO_QUANTITY_LIMIT = new ERXKey<Boolean>("flagNoQuantityLimit");
	public static final ERXKey<Boolean> FLAG_PROMO = new ERXKey<Boolean>("flagPromo");
	public static final ERXKey<Boolean> FLAG_SELL = new ERXKey<Boolean>("flagSell");
	public static final ERXKey<Boolean> FLAG_TO_RELATE = new ERXKey<Boolean>("flagToRelate");
	/**
	 * Integer id attributes. idXTProduct is the value createXTProduct sets and the single key that
	 * fetchXTProductsFromSQL reads from each raw row.
	 */
	public static final ERXKey<Integer> ID_XT_BRAND_CONTAINER = new ERXKey<Integer>("idXTBrandContainer");
	public static final ERXKey<Integer> ID_XT_CONTAINER = new ERXKey<Integer>("idXTContainer");
	public static final ERXKey<Integer> ID_XT_PRODUCER = new ERXKey<Integer>("idXTProducer");
	public static final ERXKey<Integer> ID_XT_PRODUCT = new ERXKey<Integer>("idXTProduct");
	public static final ERXKey<Integer> ID_XT_PROVIDER = new ERXKey<Integer>("idXTProvider");
	public static final ERXKey<String> THE_BRAND = new ERXKey<String>("theBrand");
	public static final ERXKey<BigDecimal> THE_DIAMETER = new ERXKey<BigDecimal>("theDiameter");
	public static final ERXKey<BigDecimal> THE_DISCOUNT_VALUE = new ERXKey<BigDecimal>("theDiscountValue");
	public static final ERXKey<String> THE_FILE_NAME = new ERXKey<String>("theFileName");
	public static final ERXKey<BigDecimal> THE_HEIGHT = new ERXKey<BigDecimal>("theHeight");
	public static final ERXKey<BigDecimal> THE_LENGTH = new ERXKey<BigDecimal>("theLength");
	public static final ERXKey<BigDecimal> THE_MINIMUM_ORDER_AMOUNT = new ERXKey<BigDecimal>("theMinimumOrderAmount");
	public static final ERXKey<String> THE_NAME = new ERXKey<String>("theName");
	/**
	 * Unlike the other quantity keys, which are BigDecimal, this one is typed Float.
	 * theOutOfStockLimitQuantity() therefore returns a binary floating value, and comparing it
	 * with theQuantityInStock needs a conversion.
	 */
	public static final ERXKey<Float> THE_OUT_OF_STOCK_LIMIT_QUANTITY = new ERXKey<Float>("theOutOfStockLimitQuantity");
	public static final ERXKey<BigDecimal> THE_PRICE = new ERXKey<BigDecimal>("thePrice");
	public static final ERXKey<String> THE_PRODUCTOR_CODE = new ERXKey<String>("theProductorCode");
	public static final ERXKey<String> THE_PROVIDER_CODE = new ERXKey<String>("theProviderCode");
	public static final ERXKey<BigDecimal> THE_QUANTITY_IN_STOCK = new ERXKey<BigDecimal>("theQuantityInStock");
	public static final ERXKey<BigDecimal> THE_QUANTITY_PER_PACKAGE = new ERXKey<BigDecimal>("theQuantityPerPackage");
	public static final ERXKey<BigDecimal> THE_QUANTITY_SOLD = new ERXKey<BigDecimal>("theQuantitySold");
	/**
	 * Plain String attribute. Nothing in this class generates or checks its value; the setter
	 * stores whatever it is given.
	 */
	public static final ERXKey<String> THE_RANDOM_ID = new ERXKey<String>("theRandomID");
	public static final ERXKey<String> THE_SKU_CODE = new ERXKey<String>("theSKUCode");
	public static final ERXKey<BigDecimal> THE_VAT = new ERXKey<BigDecimal>("theVat");
	public static final ERXKey<BigDecimal> THE_VOLUME_WEIGHT = new ERXKey<BigDecimal>("theVolumeWeight");
	public static final ERXKey<BigDecimal> THE_WEIGHT = new ERXKey<BigDecimal>("theWeight");
	public static final ERXKey<BigDecimal> THE_WIDTH = new ERXKey<BigDecimal>("theWidth");
// Relationship Keys
	public static final ERXKey<it.belmedor.xtro.XTContainer> CONTAINER = new ERXKey<it.belmedor.xtro.XTContainer>("container");
	/**
	 * The relationship keys below CONTAINER, except THE_BRAND_CONTAINER, are to-many. Their
	 * getters return NSArray, and each one has count, add, remove, create and delete helpers
	 * further down.
	 */
	public static final ERXKey<it.belmedor.xtro.XTProductPricing> PRODUCT_PRICINGS = new ERXKey<it.belmedor.xtro.XTProductPricing>("productPricings");
	/**
	 * PRODUCTS and RELATED_PRODUCTS both lead back to XTProduct, so a product can link to other
	 * products through two separate to-many relationships that are kept and counted independently.
	 */
	public static final ERXKey<it.belmedor.xtro.XTProduct> PRODUCTS = new ERXKey<it.belmedor.xtro.XTProduct>("products");
	public static final ERXKey<it.belmedor.xtro.XTProduct> RELATED_PRODUCTS = new ERXKey<it.belmedor.xtro.XTProduct>("relatedProducts");
	/**
	 * THE_ACCESSORIES and THE_PRODUCTS both lead to XTProductAccessory. The fetch variants tell
	 * them apart: theAccessories matches this product against THE_PRODUCT_KEY, and theProducts
	 * matches it against THE_ACCESSORY_KEY.
	 */
	public static final ERXKey<it.belmedor.xtro.XTProductAccessory> THE_ACCESSORIES = new ERXKey<it.belmedor.xtro.XTProductAccessory>("theAccessories");
	public static final ERXKey<it.belmedor.xtro.XTContainer> THE_BRAND_CONTAINER = new ERXKey<it.belmedor.xtro.XTContainer>("theBrandContainer");
	public static final ERXKey<it.belmedor.xtro.XTDeliveryMethod> THE_DELIVERY_METHODS = new ERXKey<it.belmedor.xtro.XTDeliveryMethod>("theDeliveryMethods");
	public static final ERXKey<it.belmedor.xtro.XTDiscountCouponProductOption> THE_DISCOUNT_COUPON_OPTIONS = new ERXKey<it.belmedor.xtro.XTDiscountCouponProductOption>("theDiscountCouponOptions");
	/**
	 * Read together with THE_ACCESSORIES: the same XTProductAccessory rows, seen from the side
	 * where this product is the accessory.
	 */
	public static final ERXKey<it.belmedor.xtro.XTProductAccessory> THE_PRODUCTS = new ERXKey<it.belmedor.xtro.XTProductAccessory>("theProducts");
	public static final ERXKey<it.belmedor.xtro.XTProductStock> THE_PRODUCT_STOCKS = new ERXKey<it.belmedor.xtro.XTProductStock>("theProductStocks");
	public static final ERXKey<it.belmedor.xtro.XTPromo> THE_PROMOS = new ERXKey<it.belmedor.xtro.XTPromo>("thePromos");

// Attributes
	public static final String DATE_EXPIRATION_FEATURED_KEY = DATE_EXPIRATION_FEATURED.key();
	/**
	 * Each attribute gets an XTSQLKey made from the table name and a second name written out per
	 * attribute. The matching *_SQL_KEY string is whatever column() returns for it, and it is
	 * fixed once, when the class loads.
	 */
	public static final XTSQLKey DATE_EXPIRATION_FEATURED_XTSK = new XTSQLKey("xt_product", "dateExpirationFeatured");
	public static final String DATE_EXPIRATION_FEATURED_SQL_KEY = DATE_EXPIRATION_FEATURED_XTSK.column();
	public static final String DATE_EXPIRATION_FREE_SHIPPING_KEY = DATE_EXPIRATION_FREE_SHIPPING.key();
	public static final XTSQLKey DATE_EXPIRATION_FREE_SHIPPING_XTSK = new XTSQLKey("xt_product", "dateExpirationFreeShipping");
	public static final String DATE_EXPIRATION_FREE_SHIPPING_SQL_KEY = DATE_EXPIRATION_FREE_SHIPPING_XTSK.column();
	public static final String DATE_EXPIRATION_NEW_KEY = DATE_EXPIRATION_NEW.key();
	public static final XTSQLKey DATE_EXPIRATION_NEW_XTSK = new XTSQLKey("xt_product", "dateExpirationNew");
	public static final String DATE_EXPIRATION_NEW_SQL_KEY = DATE_EXPIRATION_NEW_XTSK.column();
	public static final String DATE_EXPIRATION_PROMO_KEY = DATE_EXPIRATION_PROMO.key();
	public static final XTSQLKey DATE_EXPIRATION_PROMO_XTSK = new XTSQLKey("xt_product", "dateExpirationPromo");
	public static final String DATE_EXPIRATION_PROMO_SQL_KEY = DATE_EXPIRATION_PROMO_XTSK.column();
	public static final String FLAG_DIGITAL_DOWNLOAD_KEY = FLAG_DIGITAL_DOWNLOAD.key();
	public static final XTSQLKey FLAG_DIGITAL_DOWNLOAD_XTSK = new XTSQLKey("xt_product", "flagDigitalDownload");
	public static final String FLAG_DIGITAL_DOWNLOAD_SQL_KEY = FLAG_DIGITAL_DOWNLOAD_XTSK.column();
	public static final String FLAG_DISCOUNT_ABSOLUTE_KEY = FLAG_DISCOUNT_ABSOLUTE.key();
	public static final XTSQLKey FLAG_DISCOUNT_ABSOLUTE_XTSK = new XTSQLKey("xt_product", "flagDiscountAbsolute");
	public static final String FLAG_DISCOUNT_ABSOLUTE_SQL_KEY = FLAG_DISCOUNT_ABSOLUTE_XTSK.column();
	public static final String FLAG_FEATURED_KEY = FLAG_FEATURED.key();
	/**
	 * From here on some second arguments use underscores, such as flag_featured, while others
	 * repeat the camel-case key. The SQL key therefore cannot be derived from the attribute key by
	 * any rule, so check each pair when a column is renamed.
	 */
	public static final XTSQLKey FLAG_FEATURED_XTSK = new XTSQLKey("xt_product", "flag_featured");
	public static final String FLAG_FEATURED_SQL_KEY = FLAG_FEATURED_XTSK.column();
	public static final String FLAG_FREE_SHIPPING_KEY = FLAG_FREE_SHIPPING.key();
	public static final XTSQLKey FLAG_FREE_SHIPPING_XTSK = new XTSQLKey("xt_product", "flag_free_shipping");
	public static final String FLAG_FREE_SHIPPING_SQL_KEY = FLAG_FREE_SHIPPING_XTSK.column();
	public static final String FLAG_HIDDEN_KEY = FLAG_HIDDEN.key();
	public static final XTSQLKey FLAG_HIDDEN_XTSK = new XTSQLKey("xt_product", "flagHidden");
	public static final String FLAG_HIDDEN_SQL_KEY = FLAG_HIDDEN_XTSK.column();
	public static final String FLAG_NEW_PRODUCTS_KEY = FLAG_NEW_PRODUCTS.key();
	public static final XTSQLKey FLAG_NEW_PRODUCTS_XTSK = new XTSQLKey("xt_product", "flag_new_products");
	public static final String FLAG_NEW_PRODUCTS_SQL_KEY = FLAG_NEW_PRODUCTS_XTSK.column();
	public static final String FLAG_NO_QUANTITY_LIMIT_KEY = FLAG_NO_QUANTITY_LIMIT.key();
	public static final XTSQLKey FLAG_NO_QUANTITY_LIMIT_XTSK = new XTSQLKey("xt_product", "flag_no_quantity_limit");
	public static final String FLAG_NO_QUANTITY_LIMIT_SQL_KEY = FLAG_NO_QUANTITY_LIMIT_XTSK.column();
	public static final String FLAG_PROMO_KEY = FLAG_PROMO.key();
	public static final XTSQLKey FLAG_PROMO_XTSK = new XTSQLKey("xt_product", "flagPromo");
	public static final String FLAG_PROMO_SQL_KEY = FLAG_PROMO_XTSK.column();
	public static final String FLAG_SELL_KEY = FLAG_SELL.key();
	public static final XTSQLKey FLAG_SELL_XTSK = new XTSQLKey("xt_product", "flagSell");
	public static final String FLAG_SELL_SQL_KEY = FLAG_SELL_XTSK.column();
	public static final String FLAG_TO_RELATE_KEY = FLAG_TO_RELATE.key();
	public static final XTSQLKey FLAG_TO_RELATE_XTSK = new XTSQLKey("xt_product", "flag_to_relate");
	public static final String FLAG_TO_RELATE_SQL_KEY = FLAG_TO_RELATE_XTSK.column();
	public static final String ID_XT_BRAND_CONTAINER_KEY = ID_XT_BRAND_CONTAINER.key();
	public static final XTSQLKey ID_XT_BRAND_CONTAINER_XTSK = new XTSQLKey("xt_product", "idXTBrandContainer");
	public static final String ID_XT_BRAND_CONTAINER_SQL_KEY = ID_XT_BRAND_CONTAINER_XTSK.column();
	public static final String ID_XT_CONTAINER_KEY = ID_XT_CONTAINER.key();
	public static final XTSQLKey ID_XT_CONTAINER_XTSK = new XTSQLKey("xt_product", "id_xt_container");
	public static final String ID_XT_CONTAINER_SQL_KEY = ID_XT_CONTAINER_XTSK.column();
	public static final String ID_XT_PRODUCER_KEY = ID_XT_PRODUCER.key();
	public static final XTSQLKey ID_XT_PRODUCER_XTSK = new XTSQLKey("xt_product", "id_xt_producer");
	public static final String ID_XT_PRODUCER_SQL_KEY = ID_XT_PRODUCER_XTSK.column();
	public static final String ID_XT_PRODUCT_KEY = ID_XT_PRODUCT.key();
	public static final XTSQLKey ID_XT_PRODUCT_XTSK = new XTSQLKey("xt_product", "id_xt_product");
	public static final String ID_XT_PRODUCT_SQL_KEY = ID_XT_PRODUCT_XTSK.column();
	public static final String ID_XT_PROVIDER_KEY = ID_XT_PROVIDER.key();
	public static final XTSQLKey ID_XT_PROVIDER_XTSK = new XTSQLKey("xt_product", "id_xt_provider");
	public static final String ID_XT_PROVIDER_SQL_KEY = ID_XT_PROVIDER_XTSK.column();
	public static final String THE_BRAND_KEY = THE_BRAND.key();
	public static final XTSQLKey THE_BRAND_XTSK = new XTSQLKey("xt_product", "theBrand");
	public static final String THE_BRAND_SQL_KEY = THE_BRAND_XTSK.column();
	public static final String THE_DIAMETER_KEY = THE_DIAMETER.key();
	public static final XTSQLKey THE_DIAMETER_XTSK = new XTSQLKey("xt_product", "theDiameter");
	public static final String THE_DIAMETER_SQL_KEY = THE_DIAMETER_XTSK.column();
	public static final String THE_DISCOUNT_VALUE_KEY = THE_DISCOUNT_VALUE.key();
	public static final XTSQLKey THE_DISCOUNT_VALUE_XTSK = new XTSQLKey("xt_product", "theDiscountValue");
	public static final String THE_DISCOUNT_VALUE_SQL_KEY = THE_DISCOUNT_VALUE_XTSK.column();
	public static final String THE_FILE_NAME_KEY = THE_FILE_NAME.key();
	public static final XTSQLKey THE_FILE_NAME_XTSK = new XTSQLKey("xt_product", "theFileName");
	public static final String THE_FILE_NAME_SQL_KEY = THE_FILE_NAME_XTSK.column();
	public static final String THE_HEIGHT_KEY = THE_HEIGHT.key();
	public static final XTSQLKey THE_HEIGHT_XTSK = new XTSQLKey("xt_product", "theHeight");
	public static final String THE_HEIGHT_SQL_KEY = THE_HEIGHT_XTSK.column();
	public static final String THE_LENGTH_KEY = THE_LENGTH.key();
	public static final XTSQLKey THE_LENGTH_XTSK = new XTSQLKey("xt_product", "theLength");
	public static final String THE_LENGTH_SQL_KEY = THE_LENGTH_XTSK.column();
	public static final String THE_MINIMUM_ORDER_AMOUNT_KEY = THE_MINIMUM_ORDER_AMOUNT.key();
	public static final XTSQLKey THE_MINIMUM_ORDER_AMOUNT_XTSK = new XTSQLKey("xt_product", "the_minimum_order_amount");
	public static final String THE_MINIMUM_ORDER_AMOUNT_SQL_KEY = THE_MINIMUM_ORDER_AMOUNT_XTSK.column();
	public static final String THE_NAME_KEY = THE_NAME.key();
	public static final XTSQLKey THE_NAME_XTSK = new XTSQLKey("xt_product", "theName");
	public static final String THE_NAME_SQL_KEY = THE_NAME_XTSK.column();
	public static final String THE_OUT_OF_STOCK_LIMIT_QUANTITY_KEY = THE_OUT_OF_STOCK_LIMIT_QUANTITY.key();
	public static final XTSQLKey THE_OUT_OF_STOCK_LIMIT_QUANTITY_XTSK = new XTSQLKey("xt_product", "theOutOfStockLimitQuantity");
	public static final String THE_OUT_OF_STOCK_LIMIT_QUANTITY_SQL_KEY = THE_OUT_OF_STOCK_LIMIT_QUANTITY_XTSK.column();
	public static final String THE_PRICE_KEY = THE_PRICE.key();
	public static final XTSQLKey THE_PRICE_XTSK = new XTSQLKey("xt_product", "thePrice");
	public static final String THE_PRICE_SQL_KEY = THE_PRICE_XTSK.column();
	public static final String THE_PRODUCTOR_CODE_KEY = THE_PRODUCTOR_CODE.key();
	public static final XTSQLKey THE_PRODUCTOR_CODE_XTSK = new XTSQLKey("xt_product", "the_productor_code");
	public static final String THE_PRODUCTOR_CODE_SQL_KEY = THE_PRODUCTOR_CODE_XTSK.column();
	public static final String THE_PROVIDER_CODE_KEY = THE_PROVIDER_CODE.key();
	/**
	 * The name given here for theProviderCode is "the_product_code", not an underscored form of
	 * its own key. Searching the code for the key name will not lead to this SQL key.
	 */
	public static final XTSQLKey THE_PROVIDER_CODE_XTSK = new XTSQLKey("xt_product", "the_product_code");
	public static final String THE_PROVIDER_CODE_SQL_KEY = THE_PROVIDER_CODE_XTSK.column();
	public static final String THE_QUANTITY_IN_STOCK_KEY = THE_QUANTITY_IN_STOCK.key();
	public static final XTSQLKey THE_QUANTITY_IN_STOCK_XTSK = new XTSQLKey("xt_product", "the_quantity_in_stock");
	public static final String THE_QUANTITY_IN_STOCK_SQL_KEY = THE_QUANTITY_IN_STOCK_XTSK.column();
	public static final String THE_QUANTITY_PER_PACKAGE_KEY = THE_QUANTITY_PER_PACKAGE.key();
	public static final XTSQLKey THE_QUANTITY_PER_PACKAGE_XTSK = new XTSQLKey("xt_product", "the_quantity_per_package");
	public static final String THE_QUANTITY_PER_PACKAGE_SQL_KEY = THE_QUANTITY_PER_PACKAGE_XTSK.column();
	public static final String THE_QUANTITY_SOLD_KEY = THE_QUANTITY_SOLD.key();
	public static final XTSQLKey THE_QUANTITY_SOLD_XTSK = new XTSQLKey("xt_product", "theQuantitySold");
	public static final String THE_QUANTITY_SOLD_SQL_KEY = THE_QUANTITY_SOLD_XTSK.column();
	public static final String THE_RANDOM_ID_KEY = THE_RANDOM_ID.key();
	public static final XTSQLKey THE_RANDOM_ID_XTSK = new XTSQLKey("xt_product", "theRandomID");
	public static final String THE_RANDOM_ID_SQL_KEY = THE_RANDOM_ID_XTSK.column();
	public static final String THE_SKU_CODE_KEY = THE_SKU_CODE.key();
	public static final XTSQLKey THE_SKU_CODE_XTSK = new XTSQLKey("xt_product", "the_sku_code");
	public static final String THE_SKU_CODE_SQL_KEY = THE_SKU_CODE_XTSK.column();
	public static final String THE_VAT_KEY = THE_VAT.key();
	public static final XTSQLKey THE_VAT_XTSK = new XTSQLKey("xt_product", "the_vat");
	public static final String THE_VAT_SQL_KEY = THE_VAT_XTSK.column();
	public static final String THE_VOLUME_WEIGHT_KEY = THE_VOLUME_WEIGHT.key();
	public static final XTSQLKey THE_VOLUME_WEIGHT_XTSK = new XTSQLKey("xt_product", "theVolumeWeight");
	public static final String THE_VOLUME_WEIGHT_SQL_KEY = THE_VOLUME_WEIGHT_XTSK.column();
	public static final String THE_WEIGHT_KEY = THE_WEIGHT.key();
	public static final XTSQLKey THE_WEIGHT_XTSK = new XTSQLKey("xt_product", "the_weight");
	public static final String THE_WEIGHT_SQL_KEY = THE_WEIGHT_XTSK.column();
	public static final String THE_WIDTH_KEY = THE_WIDTH.key();
	public static final XTSQLKey THE_WIDTH_XTSK = new XTSQLKey("xt_product", "theWidth");
	public static final String THE_WIDTH_SQL_KEY = THE_WIDTH_XTSK.column();

// Relationships
	public static final String CONTAINER_KEY = CONTAINER.key();
	/**
	 * Relationship names have no SQL key. They are passed to qualifierForRelationshipWithKey,
	 * countForRelationship and the framework's both-sides helpers, all of which look the name up
	 * in the entity's model.
	 */
	public static final String PRODUCT_PRICINGS_KEY = PRODUCT_PRICINGS.key();
	public static final String PRODUCTS_KEY = PRODUCTS.key();
	public static final String RELATED_PRODUCTS_KEY = RELATED_PRODUCTS.key();
	public static final String THE_ACCESSORIES_KEY = THE_ACCESSORIES.key();
	public static final String THE_BRAND_CONTAINER_KEY = THE_BRAND_CONTAINER.key();
	public static final String THE_DELIVERY_METHODS_KEY = THE_DELIVERY_METHODS.key();
	public static final String THE_DISCOUNT_COUPON_OPTIONS_KEY = THE_DISCOUNT_COUPON_OPTIONS.key();
	public static final String THE_PRODUCTS_KEY = THE_PRODUCTS.key();
	public static final String THE_PRODUCT_STOCKS_KEY = THE_PRODUCT_STOCKS.key();
	public static final String THE_PROMOS_KEY = THE_PROMOS.key();

	/**
	 * Empty nested Clazz that takes all its behaviour from ERXGenericRecord.ERXGenericRecordClazz,
	 * with XTProduct as the type parameter.
	 */
	public static class _XTProductClazz extends ERXGenericRecord.ERXGenericRecordClazz<it.belmedor.xtro.XTProduct> {}

	/**
	 * One logger shared by every instance. The setters build their debug text only after
	 * isDebugEnabled(), while the count helpers call LOG.debug directly and so concatenate their
	 * message on every call.
	 */
	private static Logger LOG = Logger.getLogger(_XTProduct.class);

	/**
	 * Returns this object as registered in another editing context. A null from EOUtilities is
	 * taken to mean the object has not been saved yet, and it becomes an IllegalStateException
	 * instead of a null return.
	 */
	@Override
	public it.belmedor.xtro.XTProduct localInstanceIn(EOEditingContext ec) {
		it.belmedor.xtro.XTProduct localInstance = (it.belmedor.xtro.XTProduct)EOUtilities.localInstanceOfObject(ec, this);
		if (localInstance == null) {
			throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
		}
		return localInstance;
	}

	/**
	 * Hook that every attribute setter and both to-one setters call before storing the new value.
	 * The body here is empty, so the call has an effect only where a subclass overrides it.
	 */
	public void updateDateLastModification(){
	}

  /**
   * Reads the stored value with storedValueForKey and casts it to NSTimestamp. An attribute that
   * was never set comes back as null.
   */
  public NSTimestamp dateExpirationFeatured() {
    return (NSTimestamp) storedValueForKey(_XTProduct.DATE_EXPIRATION_FEATURED_KEY);
  }

  /**
   * Reads the old value for the debug line before the store, so the log shows the change as old to
   * new. Then the hook runs, and takeStoredValueForKey writes the new value, null included.
   */
  public void setDateExpirationFeatured(NSTimestamp value) {
    if (_XTProduct.LOG.isDebugEnabled()) {
      _XTProduct.LOG.debug( "updating dateExpirationFeatured from " + dateExpirationFeatured() + " to " + value);
    }
    this.updateDateLastModification();
    takeStoredValueForKey(value, _XTProduct.DATE_EXPIRATION_FEATURED_KEY);
  }

  /**
   * Returns the free-shipping expiry as stored. Nothing in this class compares it with the current
   * time or with flagFreeShipping.
   */
  public NSTimestamp dateExpirationFreeShipping() {
    return (NSTimestamp) storedValueForKey(_XTProduct.DATE_EXPIRATION_FREE_SHIPPING_KEY);
  }

  /**
   * Stores the date as given. It is not checked against flagFreeShipping, so any pairing of the
   * flag and its expiry is left to the caller.
   */
  public void setDateExpirationFreeShipping(NSTimestamp value) {
    if (_XTProduct.LOG.isDebugEnabled()) {
      _XTProduct.LOG.debug( "updating dateExpirationFreeShipping from " + dateExpirationFreeShipping() + " to " + value);
    }
    this.updateDateLastModification();
    takeStoredValueForKey(value, _XTProduct.DATE_EXPIRATION_FREE_SHIPPING_KEY);
  }

  /**
   * Returns the stored expiry for the new-product state, or null. This getter only reads the
   * stored value.
   */
  public NSTimestamp dateExpirationNew() {
    return (NSTimestamp) storedValueForKey(_XTProduct.DATE_EXPIRATION_NEW_KEY);
  }

  /**
   * Same order as the other setters: the debug log reads the old value first, then the hook runs,
   * then the value is stored. No check ties the date to flagNewProducts.
   */
  public void setDateExpirationNew(NSTimestamp value) {
    if (_XTProduct.LOG.isDebugEnabled()) {
      _XTProduct.LOG.debug( "updating dateExpirationNew from " + dateExpirationNew() + " to " + value);
    }
    this.updateDateLastModification();
    takeStoredValueForKey(value, _XTProduct.DATE_EXPIRATION_NEW_KEY);
  }

  /**
   * Returns the promo expiry as stored, independent of the thePromos relationship further down.
   */
  public NSTimestamp dateExpirationPromo() {
    return (NSTimestamp) storedValueForKey(_XTProduct.DATE_EXPIRATION_PROMO_KEY);
  }

  /**
   * Stores the promo expiry without touching flagPromo or any XTPromo linked through thePromos.
   */
  public void setDateExpirationPromo(NSTimestamp value) {
    if (_XTProduct.LOG.isDebugEnabled()) {
      _XTProduct.LOG.debug( "updating dateExpirationPromo from " + dateExpirationPromo() + " to " + value);
    }
    this.updateDateLastModification();
    takeStoredValueForKey(value, _XTProduct.DATE_EXPIRATION_PROMO_KEY);
  }

  /**
   * Returns Boolean or null. A null flag is neither true nor false, so callers must handle null
   * before unboxing.
   */
  public Boolean flagDigitalDownload() {
    return (Boolean) storedValueForKey(_XTProduct.FLAG_DIGITAL_DOWNLOAD_KEY);
  }

  /**
   * Accepts null as well as true and false, and stores it as is.
   */
  public void setFlagDigitalDownload(Boolean value) {
    if (_XTProduct.LOG.isDebugEnabled()) {
      _XTProduct.LOG.debug( "updating flagDigitalDownload from " + flagDigitalDownload() + " to " + value);
    }
    this.updateDateLastModification();
    takeStoredValueForKey(value, _XTProduct.FLAG_DIGITAL_DOWNLOAD_KEY);
  }

  public Boolean flagDiscountAbsolute() {
    return (Boolean) storedValueForKey(_XTProduct.FLAG_DISCOUNT_ABSOLUTE_KEY);
  }

  /**
   * Only stores the flag. Nothing in this class reads it together with theDiscountValue.
   */
  public void setFlagDiscountAbsolute(Boolean value) {
    if (_XTProduct.LOG.isDebugEnabled()) {
      _XTProduct.LOG.debug( "updating flagDiscountAbsolute from " + flagDiscountAbsolute() + " to " + value);
    }
    this.updateDateLastModification();
    takeStoredValueForKey(value, _XTProduct.FLAG_DISCOUNT_ABSOLUTE_KEY);
  }

  public Boolean flagFeatured() {
    return (Boolean) storedValueForKey(_XTProduct.FLAG_FEATURED_KEY);
  }

  public void setFlagFeatured(Boolean value) {
    if (_XTProduct.LOG.isDebugEnabled()) {
      _XTProduct.LOG.debug( "updating flagFeatured from " + flagFeatured() + " to " + value);
    }
    this.updateDateLastModification();
    takeStoredValueForKey(value, _XTProduct.FLAG_FEATURED_KEY);
  }

  public Boolean flagFreeShipping() {
    return (Boolean) storedValueForKey(_XTProduct.FLAG_FREE_SHIPPING_KEY);
  }

  public void setFlagFreeShipping(Boolean value) {
    if (_XTProduct.LOG.isDebugEnabled()) {
      _XTProduct.LOG.debug( "updating flagFreeShipping from " + flagFreeShipping() + " to " + value);
    }
    this.updateDateLastModification();
    takeStoredValueForKey(value, _XTProduct.FLAG_FREE_SHIPPING_KEY);
  }

  /**
   * The search helpers pass a flagHidden binding to the stored findProducts and searchProduct
   * specifications. This getter itself reads only the stored value.
   */
  public Boolean flagHidden() {
    return (Boolean) storedValueForKey(_XTProduct.FLAG_HIDDEN_KEY);
  }

  /**
   * Hiding is just this stored flag. The setter does not change any relationship or count.
   */
  public void setFlagHidden(Boolean value) {
    if (_XTProduct.LOG.isDebugEnabled()) {
      _XTProduct.LOG.debug( "updating flagHidden from " + flagHidden() + " to " + value);
    }
    this.updateDateLastModification();
    takeStoredValueForKey(value, _XTProduct.FLAG_HIDDEN_KEY);
  }

  public Boolean flagNewProducts() {
    return (Boolean) storedValueForKey(_XTProduct.FLAG_NEW_PRODUCTS_KEY);
  }

  public void setFlagNewProducts(Boolean value) {
    if (_XTProduct.LOG.isDebugEnabled()) {
      _XTProduct.LOG.debug( "updating flagNewProducts from " + flagNewProducts() + " to " + value);
    }
    this.updateDateLastModification();
    takeStoredValueForKey(value, _XTProduct.FLAG_NEW_PRODUCTS_KEY);
  }

  /**
   * Read together with the BigDecimal quantity fields, this flag is just a stored Boolean. The
   * class itself applies no quantity limit.
   */
  public Boolean flagNoQuantityLimit() {
    return (Boolean) storedValueForKey(_XTProduct.FLAG_NO_QUANTITY_LIMIT_KEY);
  }

  public void setFlagNoQuantityLimit(Boolean value) {
    if (_XTProduct.LOG.isDebugEnabled()) {
      _XTProduct.LOG.debug( "updating flagNoQuantityLimit from " + flagNoQuantityLimit() + " to " + value);
    }
    this.updateDateLastModification();
    takeStoredValueForKey(value, _XTProduct.FLAG_NO_QUANTITY_LIMIT_KEY);
  }

  /**
   * Stored separately from dateExpirationPromo and from the thePromos relationship. None of them
   * updates the others.
   */
  public Boolean flagPromo() {
    return (Boolean) storedValueForKey(_XTProduct.FLAG_PROMO_KEY);
  }

  public void setFlagPromo(Boolean value) {
    if (_XTProduct.LOG.isDebugEnabled()) {
      _XTProduct.LOG.debug( "updating flagPromo from " + flagPromo() + " to " + value);
    }
    this.updateDateLastModification();
    takeStoredValueForKey(value, _XTProduct.FLAG_PROMO_KEY);
  }

  /**
   * Returns the stored selling flag, or null when it was never set.
   */
  public Boolean flagSell() {
    return (Boolean) storedValueForKey(_XTProduct.FLAG_SELL_KEY);
  }

  public void setFlagSell(Boolean value) {
    if (_XTProduct.LOG.isDebugEnabled()) {
      _XTProduct.LOG.debug( "updating flagSell from " + flagSell() + " to " + value);
    }
    this.updateDateLastModification();
    takeStoredValueForKey(value, _XTProduct.FLAG_SELL_KEY);
  }

  public Boolean flagToRelate() {
    return (Boolean) storedValueForKey(_XTProduct.FLAG_TO_RELATE_KEY);
  }

  public void setFlagToRelate(Boolean value) {
    if (_XTProduct.LOG.isDebugEnabled()) {
      _XTProduct.LOG.debug( "updating flagToRelate from " + flagToRelate() + " to " + value);
    }
    this.updateDateLastModification();
    takeStoredValueForKey(value, _XTProduct.FLAG_TO_RELATE_KEY);
  }

  /**
   * The number is stored apart from theBrandContainer(). Setting it through setIdXTBrandContainer
   * does not itself replace the object that getter returns.
   */
  public Integer idXTBrandContainer() {
    return (Integer) storedValueForKey(_XTProduct.ID_XT_BRAND_CONTAINER_KEY);
  }

  /**
   * Stores only the number. To keep the related object and its inverse list in step, go through
   * setTheBrandContainerRelationship instead.
   */
  public void setIdXTBrandContainer(Integer value) {
    if (_XTProduct.LOG.isDebugEnabled()) {
      _XTProduct.LOG.debug( "updating idXTBrandContainer from " + idXTBrandContainer() + " to " + value);
    }
    this.updateDateLastModification();
    takeStoredValueForKey(value, _XTProduct.ID_XT_BRAND_CONTAINER_KEY);
  }

  public Integer idXTContainer() {
    return (Integer) storedValueForKey(_XTProduct.ID_XT_CONTAINER_KEY);
  }

  /**
   * Changes only the stored number. container() and the container's own product list are not
   * updated by this call.
   */
  public void setIdXTContainer(Integer value) {
    if (_XTProduct.LOG.isDebugEnabled()) {
      _XTProduct.LOG.debug( "updating idXTContainer from " + idXTContainer() + " to " + value);
    }
    this.updateDateLastModification();
    takeStoredValueForKey(value, _XTProduct.ID_XT_CONTAINER_KEY);
  }

  public Integer idXTProducer() {
    return (Integer) storedValueForKey(_XTProduct.ID_XT_PRODUCER_KEY);
  }

  /**
   * Plain Integer store with the usual log-and-hook sequence. No producer relationship is declared
   * in this class, so only the number is kept.
   */
  public void setIdXTProducer(Integer value) {
    if (_XTProduct.LOG.isDebugEnabled()) {
      _XTProduct.LOG.debug( "updating idXTProducer from " + idXTProducer() + " to " + value);
    }
    this.updateDateLastModification();
    takeStoredValueForKey(value, _XTProduct.ID_XT_PRODUCER_KEY);
  }

  public Integer idXTProduct() {
    return (Integer) storedValueForKey(_XTProduct.ID_XT_PRODUCT_KEY);
  }

  /**
   * createXTProduct calls this right after inserting, so that path also logs and runs the hook.
   * Called on a saved object, it changes only the stored attribute value.
   */
  public void setIdXTProduct(Integer value) {
    if (_XTProduct.LOG.isDebugEnabled()) {
      _XTProduct.LOG.debug( "updating idXTProduct from " + idXTProduct() + " to " + value);
    }
    this.updateDateLastModification();
    takeStoredValueForKey(value, _XTProduct.ID_XT_PRODUCT_KEY);
  }

  public Integer idXTProvider() {
    return (Integer) storedValueForKey(_XTProduct.ID_XT_PROVIDER_KEY);
  }

  public void setIdXTProvider(Integer value) {
    if (_XTProduct.LOG.isDebugEnabled()) {
      _XTProduct.LOG.debug( "updating idXTProvider from " + idXTProvider() + " to " + value);
    }
    this.updateDateLastModification();
    takeStoredValueForKey(value, _XTProduct.ID_XT_PROVIDER_KEY);
  }

  /**
   * Free-text brand, kept apart from the theBrandContainer relationship. Neither value is derived
   * from the other.
   */
  public String theBrand() {
    return (String) storedValueForKey(_XTProduct.THE_BRAND_KEY);
  }

  public void setTheBrand(String value) {
    if (_XTProduct.LOG.isDebugEnabled()) {
      _XTProduct.LOG.debug( "updating theBrand from " + theBrand() + " to " + value);
    }
    this.updateDateLastModification();
    takeStoredValueForKey(value, _XTProduct.THE_BRAND_KEY);
  }

  public BigDecimal theDiameter() {
    return (BigDecimal) storedValueForKey(_XTProduct.THE_DIAMETER_KEY);
  }

  public void setTheDiameter(BigDecimal value) {
    if (_XTProduct.LOG.isDebugEnabled()) {
      _XTProduct.LOG.debug( "updating theDiameter from " + theDiameter() + " to " + value);
    }
    this.updateDateLastModification();
    takeStoredValueForKey(value, _XTProduct.THE_DIAMETER_KEY);
  }

  public BigDecimal theDiscountValue() {
    return (BigDecimal) storedValueForKey(_XTProduct.THE_DISCOUNT_VALUE_KEY);
  }

  public void setTheDiscountValue(BigDecimal value) {
    if (_XTProduct.LOG.isDebugEnabled()) {
      _XTProduct.LOG.debug( "updating theDiscountValue from " + theDiscountValue() + " to " + value);
    }
    this.updateDateLastModification();
    takeStoredValueForKey(value, _XTProduct.THE_DISCOUNT_VALUE_KEY);
  }

  /**
   * Returns the stored file name string. The class does not open, check or build any path from it.
   */
  public String theFileName() {
    return (String) storedValueForKey(_XTProduct.THE_FILE_NAME_KEY);
  }

  public void setTheFileName(String value) {
    if (_XTProduct.LOG.isDebugEnabled()) {
      _XTProduct.LOG.debug( "updating theFileName from " + theFileName() + " to " + value);
    }
    this.updateDateLastModification();
    takeStoredValueForKey(value, _XTProduct.THE_FILE_NAME_KEY);
  }

  public BigDecimal theHeight() {
    return (BigDecimal) storedValueForKey(_XTProduct.THE_HEIGHT_KEY);
  }

  public void setTheHeight(BigDecimal value) {
    if (_XTProduct.LOG.isDebugEnabled()) {
      _XTProduct.LOG.debug( "updating theHeight from " + theHeight() + " to " + value);
    }
    this.updateDateLastModification();
    takeStoredValueForKey(value, _XTProduct.THE_HEIGHT_KEY);
  }

  public BigDecimal theLength() {
    return (BigDecimal) storedValueForKey(_XTProduct.THE_LENGTH_KEY);
  }

  public void setTheLength(BigDecimal value) {
    if (_XTProduct.LOG.isDebugEnabled()) {
      _XTProduct.LOG.debug( "updating theLength from " + theLength() + " to " + value);
    }
    this.updateDateLastModification();
    takeStoredValueForKey(value, _XTProduct.THE_LENGTH_KEY);
  }

  public BigDecimal theMinimumOrderAmount() {
    return (BigDecimal) storedValueForKey(_XTProduct.THE_MINIMUM_ORDER_AMOUNT_KEY);
  }

  public void setTheMinimumOrderAmount(BigDecimal value) {
    if (_XTProduct.LOG.isDebugEnabled()) {
      _XTProduct.LOG.debug( "updating theMinimumOrderAmount from " + theMinimumOrderAmount() + " to " + value);
    }
    this.updateDateLastModification();
    takeStoredValueForKey(value, _XTProduct.THE_MINIMUM_ORDER_AMOUNT_KEY);
  }

  public String theName() {
    return (String) storedValueForKey(_XTProduct.THE_NAME_KEY);
  }

  /**
   * Stores the name as given. A value longer than its column width is shortened later, in
   * validateForSave.
   */
  public void setTheName(String value) {
    if (_XTProduct.LOG.isDebugEnabled()) {
      _XTProduct.LOG.debug( "updating theName from " + theName() + " to " + value);
    }
    this.updateDateLastModification();
    takeStoredValueForKey(value, _XTProduct.THE_NAME_KEY);
  }

  /**
   * Returns a Float, not a BigDecimal. A value such as 0.1 may therefore not compare exactly with
   * decimal stock quantities.
   */
  public Float theOutOfStockLimitQuantity() {
    return (Float) storedValueForKey(_XTProduct.THE_OUT_OF_STOCK_LIMIT_QUANTITY_KEY);
  }

  /**
   * Stores the Float as given, null included.
   */
  public void setTheOutOfStockLimitQuantity(Float value) {
    if (_XTProduct.LOG.isDebugEnabled()) {
      _XTProduct.LOG.debug( "updating theOutOfStockLimitQuantity from " + theOutOfStockLimitQuantity() + " to " + value);
    }
    this.updateDateLastModification();
    takeStoredValueForKey(value, _XTProduct.THE_OUT_OF_STOCK_LIMIT_QUANTITY_KEY);
  }

  public BigDecimal thePrice() {
    return (BigDecimal) storedValueForKey(_XTProduct.THE_PRICE_KEY);
  }

  /**
   * Stores the price as a BigDecimal with whatever scale the caller supplies. No rounding is done
   * here.
   */
  public void setThePrice(BigDecimal value) {
    if (_XTProduct.LOG.isDebugEnabled()) {
      _XTProduct.LOG.debug( "updating thePrice from " + thePrice() + " to " + value);
    }
    this.updateDateLastModification();
    takeStoredValueForKey(value, _XTProduct.THE_PRICE_KEY);
  }

  public String theProductorCode() {
    return (String) storedValueForKey(_XTProduct.THE_PRODUCTOR_CODE_KEY);
  }

  public void setTheProductorCode(String value) {
    if (_XTProduct.LOG.isDebugEnabled()) {
      _XTProduct.LOG.debug( "updating theProductorCode from " + theProductorCode() + " to " + value);
    }
    this.updateDateLastModification();
    takeStoredValueForKey(value, _XTProduct.THE_PRODUCTOR_CODE_KEY);
  }

  public String theProviderCode() {
    return (String) storedValueForKey(_XTProduct.THE_PROVIDER_CODE_KEY);
  }

  public void setTheProviderCode(String value) {
    if (_XTProduct.LOG.isDebugEnabled()) {
      _XTProduct.LOG.debug( "updating theProviderCode from " + theProviderCode() + " to " + value);
    }
    this.updateDateLastModification();
    takeStoredValueForKey(value, _XTProduct.THE_PROVIDER_CODE_KEY);
  }

  /**
   * searchProduct takes a theQuantityInStock binding of the same BigDecimal type. This getter
   * returns only the stored value on this product.
   */
  public BigDecimal theQuantityInStock() {
    return (BigDecimal) storedValueForKey(_XTProduct.THE_QUANTITY_IN_STOCK_KEY);
  }

  /**
   * Sets the stored stock figure directly. The theProductStocks rows are neither read nor
   * adjusted.
   */
  public void setTheQuantityInStock(BigDecimal value) {
    if (_XTProduct.LOG.isDebugEnabled()) {
      _XTProduct.LOG.debug( "updating theQuantityInStock from " + theQuantityInStock() + " to " + value);
    }
    this.updateDateLastModification();
    takeStoredValueForKey(value, _XTProduct.THE_QUANTITY_IN_STOCK_KEY);
  }

  public BigDecimal theQuantityPerPackage() {
    return (BigDecimal) storedValueForKey(_XTProduct.THE_QUANTITY_PER_PACKAGE_KEY);
  }

  public void setTheQuantityPerPackage(BigDecimal value) {
    if (_XTProduct.LOG.isDebugEnabled()) {
      _XTProduct.LOG.debug( "updating theQuantityPerPackage from " + theQuantityPerPackage() + " to " + value);
    }
    this.updateDateLastModification();
    takeStoredValueForKey(value, _XTProduct.THE_QUANTITY_PER_PACKAGE_KEY);
  }

  public BigDecimal theQuantitySold() {
    return (BigDecimal) storedValueForKey(_XTProduct.THE_QUANTITY_SOLD_KEY);
  }

  /**
   * Overwrites the sold quantity. No arithmetic against theQuantityInStock happens here.
   */
  public void setTheQuantitySold(BigDecimal value) {
    if (_XTProduct.LOG.isDebugEnabled()) {
      _XTProduct.LOG.debug( "updating theQuantitySold from " + theQuantitySold() + " to " + value);
    }
    this.updateDateLastModification();
    takeStoredValueForKey(value, _XTProduct.THE_QUANTITY_SOLD_KEY);
  }

  /**
   * Returns the stored identifier string as is.
   */
  public String theRandomID() {
    return (String) storedValueForKey(_XTProduct.THE_RANDOM_ID_KEY);
  }

  public void setTheRandomID(String value) {
    if (_XTProduct.LOG.isDebugEnabled()) {
      _XTProduct.LOG.debug( "updating theRandomID from " + theRandomID() + " to " + value);
    }
    this.updateDateLastModification();
    takeStoredValueForKey(value, _XTProduct.THE_RANDOM_ID_KEY);
  }

  /**
   * Returns the stored SKU code. It is a string attribute, so an over-long value is handled by the
   * truncation in validateForSave.
   */
  public String theSKUCode() {
    return (String) storedValueForKey(_XTProduct.THE_SKU_CODE_KEY);
  }

  public void setTheSKUCode(String value) {
    if (_XTProduct.LOG.isDebugEnabled()) {
      _XTProduct.LOG.debug( "updating theSKUCode from " + theSKUCode() + " to " + value);
    }
    this.updateDateLastModification();
    takeStoredValueForKey(value, _XTProduct.THE_SKU_CODE_KEY);
  }

  public BigDecimal theVat() {
    return (BigDecimal) storedValueForKey(_XTProduct.THE_VAT_KEY);
  }

  /**
   * Stores the VAT value as given, with no range check.
   */
  public void setTheVat(BigDecimal value) {
    if (_XTProduct.LOG.isDebugEnabled()) {
      _XTProduct.LOG.debug( "updating theVat from " + theVat() + " to " + value);
    }
    this.updateDateLastModification();
    takeStoredValueForKey(value, _XTProduct.THE_VAT_KEY);
  }

  public BigDecimal theVolumeWeight() {
    return (BigDecimal) storedValueForKey(_XTProduct.THE_VOLUME_WEIGHT_KEY);
  }

  public void setTheVolumeWeight(BigDecimal value) {
    if (_XTProduct.LOG.isDebugEnabled()) {
      _XTProduct.LOG.debug( "updating theVolumeWeight from " + theVolumeWeight() + " to " + value);
    }
    this.updateDateLastModification();
    takeStoredValueForKey(value, _XTProduct.THE_VOLUME_WEIGHT_KEY);
  }

  public BigDecimal theWeight() {
    return (BigDecimal) storedValueForKey(_XTProduct.THE_WEIGHT_KEY);
  }

  /**
   * Same log, hook, store order as the dimension setters around it. No unit is recorded in the
   * value.
   */
  public void setTheWeight(BigDecimal value) {
    if (_XTProduct.LOG.isDebugEnabled()) {
      _XTProduct.LOG.debug( "updating theWeight from " + theWeight() + " to " + value);
    }
    this.updateDateLastModification();
    takeStoredValueForKey(value, _XTProduct.THE_WEIGHT_KEY);
  }

  public BigDecimal theWidth() {
    return (BigDecimal) storedValueForKey(_XTProduct.THE_WIDTH_KEY);
  }

  public void setTheWidth(BigDecimal value) {
    if (_XTProduct.LOG.isDebugEnabled()) {
      _XTProduct.LOG.debug( "updating theWidth from " + theWidth() + " to " + value);
    }
    this.updateDateLastModification();
    takeStoredValueForKey(value, _XTProduct.THE_WIDTH_KEY);
  }

  /**
   * To-one getter. It returns null when no container is linked.
   */
  public it.belmedor.xtro.XTContainer container() {
    return (it.belmedor.xtro.XTContainer) storedValueForKey(_XTProduct.CONTAINER_KEY);
  }

  /**
   * Stores on this side only: the container's own list of products is not changed here, which is
   * what setContainerRelationship is for. The hook runs even when the value equals the current
   * container.
   */
  public void setContainer(it.belmedor.xtro.XTContainer value) {
    this.updateDateLastModification();
    takeStoredValueForKey(value, _XTProduct.CONTAINER_KEY);
  }

  /**
   * Takes one of three paths. If InverseRelationshipUpdater.updateInverseRelationships() is true,
   * it calls setContainer, so the hook runs twice. Otherwise a null value unlinks the current
   * container from both sides, and does nothing at all when there is none. A non-null value is
   * linked on both sides.
   */
  public void setContainerRelationship(it.belmedor.xtro.XTContainer value) {
    if (_XTProduct.LOG.isDebugEnabled()) {
      _XTProduct.LOG.debug("updating container from " + container() + " to " + value);
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
        this.updateDateLastModification();
        setContainer(value);
    }
    else if (value == null) {
    	// Example with the updater off: if container() is C, passing null removes C on both sides;
    	// passing null again finds no old value and changes nothing, not even the hook.
    	it.belmedor.xtro.XTContainer oldValue = container();
    	if (oldValue != null) {
    		this.updateDateLastModification();
    		removeObjectFromBothSidesOfRelationshipWithKey(oldValue, CONTAINER_KEY);
    	}
    } else {
    	// The framework call sets this side and adds this product to the container's inverse
    	// relationship in one step.
    	this.updateDateLastModification();
    	addObjectToBothSidesOfRelationshipWithKey(value, CONTAINER_KEY);
    }
  }

  /**
   * Brand to-one getter. It returns null when no brand container is linked; both to-one
   * relationships point at XTContainer.
   */
  public it.belmedor.xtro.XTContainer theBrandContainer() {
    return (it.belmedor.xtro.XTContainer) storedValueForKey(_XTProduct.THE_BRAND_CONTAINER_KEY);
  }

  /**
   * Stores the brand container on this side only and runs the hook first. The inverse side is left
   * as it was.
   */
  public void setTheBrandContainer(it.belmedor.xtro.XTContainer value) {
    this.updateDateLastModification();
    takeStoredValueForKey(value, _XTProduct.THE_BRAND_CONTAINER_KEY);
  }

  /**
   * Same three paths as setContainerRelationship, under the theBrandContainer key. A null value
   * with no current brand container changes nothing.
   */
  public void setTheBrandContainerRelationship(it.belmedor.xtro.XTContainer value) {
    if (_XTProduct.LOG.isDebugEnabled()) {
      _XTProduct.LOG.debug("updating theBrandContainer from " + theBrandContainer() + " to " + value);
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
        this.updateDateLastModification();
        setTheBrandContainer(value);
    }
    else if (value == null) {
    	it.belmedor.xtro.XTContainer oldValue = theBrandContainer();
    	if (oldValue != null) {
    		this.updateDateLastModification();
    		removeObjectFromBothSidesOfRelationshipWithKey(oldValue, THE_BRAND_CONTAINER_KEY);
    	}
    } else {
    	this.updateDateLastModification();
    	addObjectToBothSidesOfRelationshipWithKey(value, THE_BRAND_CONTAINER_KEY);
    }
  }

  /**
   * Calls countProductPricings() first, so a cache that is still null is filled before the
   * decrement. The result never goes below 0: a cached 3 becomes 2, a cached 0 stays 0, and an
   * empty cache with 5 rows in the database becomes 4.
   */
  protected void reduceCountForProductPricings() {
    countProductPricings = countProductPricings() != null && countProductPricings().intValue() > 0 ? countProductPricings.intValue() - 1 : 0;
    LOG.debug("reduce count for ProductPricings to: " + countProductPricings );
  }
  /**
   * Same lookup, then adds one. For example, an empty cache with 5 rows in the database becomes 6.
   */
  protected void increaseCountForProductPricings() {
    countProductPricings = countProductPricings() != null ? countProductPricings.intValue() + 1 : 1;
    LOG.debug("increase count for ProductPricings to: " + countProductPricings );
  }
  /**
   * Cached size of productPricings, where null means not counted yet. Only countProductPricings
   * fills it, the increase and reduce helpers shift it, and validateForSave sets it back to null.
   */
  private Integer countProductPricings = null;

  /**
   * Tries a database count first. If that throws, or returns null and so makes intValue() throw a
   * NullPointerException, the catch counts the in-memory array instead, or uses 0 when the array
   * is null. The number is then cached. Later changes made without the add and remove helpers are
   * not reflected until validateForSave resets it.
   */
  public Number countProductPricings(){
    if(countProductPricings == null){
      try{
        countProductPricings = countForRelationship(_XTProduct.PRODUCT_PRICINGS_KEY).intValue();
        return countProductPricings;
      }
      catch(Exception e){
        countProductPricings = productPricings() != null ? productPricings().count() : 0;
      }
    }
    return countProductPricings;
  }

  /**
   * True only for a positive count. On first use this triggers the database count.
   */
  public boolean hasProductPricings() {
    return countProductPricings() != null && countProductPricings().intValue() > 0;
  }

  /**
   * Delegates to qualifierForRelationshipWithKey, which builds the destination qualifier from this
   * object's stored database snapshot.
   */
  public EOQualifier qualifierForProductPricings() {
    return qualifierForRelationshipWithKey(_XTProduct.PRODUCT_PRICINGS_KEY);
  }

  /**
   * Returns the in-memory to-many array. Reading it may fire the relationship fault and fetch the
   * rows.
   */
  public NSArray<it.belmedor.xtro.XTProductPricing> productPricings() {
    return (NSArray<it.belmedor.xtro.XTProductPricing>)storedValueForKey(_XTProduct.PRODUCT_PRICINGS_KEY);
  }

  /**
   * Filters the in-memory array only. There is no fetch and no sorting.
   */
  public NSArray<it.belmedor.xtro.XTProductPricing> productPricings(EOQualifier qualifier) {
    return productPricings(qualifier, null, false);
  }

  public NSArray<it.belmedor.xtro.XTProductPricing> productPricings(EOQualifier qualifier, boolean fetch) {
    return productPricings(qualifier, null, fetch);
  }

  /**
   * With fetch false, it filters and sorts the current in-memory array, so additions not yet saved
   * are included. With fetch true, it queries XTProductPricing rows whose PRODUCT_KEY equals this
   * product, ANDed with the caller's qualifier. For example, qualifier q gives AND(q, product =
   * this), and no qualifier gives only product = this.
   */
  public NSArray<it.belmedor.xtro.XTProductPricing> productPricings(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
    NSArray<it.belmedor.xtro.XTProductPricing> results;
    if (fetch) {
      EOQualifier inverseQualifier = new EOKeyValueQualifier(it.belmedor.xtro.XTProductPricing.PRODUCT_KEY, EOQualifier.QualifierOperatorEqual, this);
      EOQualifier fullQualifier;
      if (qualifier == null) {
        fullQualifier = inverseQualifier;
      } else {
          NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
          qualifiers.addObject(qualifier);
          qualifiers.addObject(inverseQualifier);
          fullQualifier = new EOAndQualifier(qualifiers);
      }
      // The fetched objects are registered in this product's editing context and come back sorted
      // by the given orderings.
      results = it.belmedor.xtro.XTProductPricing.fetchXTProductPricings(editingContext(), fullQualifier, sortOrderings);
    } else {
      results = productPricings();
      if (qualifier != null) {
        // filteredArrayWithQualifier and the sort below both return new arrays, so the stored
        // relationship array is not reordered or trimmed.
        results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
      }
      if (sortOrderings != null) {
        results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
      }
    }
    return results;
  }

  /**
   * Raises the cached count before adding, even if the object is already in the array. Only this
   * side of the relationship is changed.
   */
  public void addToProductPricings(it.belmedor.xtro.XTProductPricing object) {
    this.increaseCountForProductPricings();
    includeObjectIntoPropertyWithKey(object, _XTProduct.PRODUCT_PRICINGS_KEY);
  }

  /**
   * Lowers the cached count, never below 0, before removing, whether or not the object was in the
   * array. The inverse side is left as it was.
   */
  public void removeFromProductPricings(it.belmedor.xtro.XTProductPricing object) {
    this.reduceCountForProductPricings();
    excludeObjectFromPropertyWithKey(object, _XTProduct.PRODUCT_PRICINGS_KEY);
  }

  /**
   * When InverseRelationshipUpdater.updateInverseRelationships() is true, only this side changes,
   * through addToProductPricings, which also adjusts the count. Otherwise the framework links both
   * sides.
   */
  public void addToProductPricingsRelationship(it.belmedor.xtro.XTProductPricing object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("adding " + object + " to productPricings relationship");
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
      this.addToProductPricings(object);
    } else {
      addObjectToBothSidesOfRelationshipWithKey(object, _XTProduct.PRODUCT_PRICINGS_KEY);
    }
  }

  /**
   * Mirrors the add method. With the updater flag on, only this side and the cached count change;
   * otherwise both sides are unlinked.
   */
  public void removeFromProductPricingsRelationship(it.belmedor.xtro.XTProductPricing object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("removing " + object + " from productPricings relationship");
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
      this.removeFromProductPricings(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, _XTProduct.PRODUCT_PRICINGS_KEY);
    }
  }

  /**
   * Creates an XTProductPricing from its class description and inserts it into this product's
   * editing context before linking it on both sides, so the new object is registered first. The
   * entity name is a literal string here.
   */
  public it.belmedor.xtro.XTProductPricing createProductPricingsRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTProductPricing");
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, _XTProduct.PRODUCT_PRICINGS_KEY);
    return (it.belmedor.xtro.XTProductPricing) eo;
  }

  /**
   * Unlinks both sides first, then marks the pricing for deletion. The row goes away only when the
   * editing context is saved.
   */
  public void deleteProductPricingsRelationship(it.belmedor.xtro.XTProductPricing object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, _XTProduct.PRODUCT_PRICINGS_KEY);
    editingContext().deleteObject(object);
  }

  /**
   * Walks an immutable clone, because each delete removes an object from productPricings() and
   * would disturb an enumeration over the live array.
   */
  public void deleteAllProductPricingsRelationships() {
    Enumeration objects = productPricings().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteProductPricingsRelationship((it.belmedor.xtro.XTProductPricing)objects.nextElement());
    }
  }

  /**
   * Same clamped decrement for products: a cached 1 becomes 0, and a cached 0 stays 0.
   */
  protected void reduceCountForProducts() {
    countProducts = countProducts() != null && countProducts().intValue() > 0 ? countProducts.intValue() - 1 : 0;
    LOG.debug("reduce count for Products to: " + countProducts );
  }
  /**
   * Fills the cache if needed, then adds one.
   */
  protected void increaseCountForProducts() {
    countProducts = countProducts() != null ? countProducts.intValue() + 1 : 1;
    LOG.debug("increase count for Products to: " + countProducts );
  }
  /**
   * Cached count of products, with the same null-until-counted rule and the same reset in
   * validateForSave.
   */
  private Integer countProducts = null;

  /**
   * Same database-then-memory counting as countProductPricings, applied to the products
   * relationship.
   */
  public Number countProducts(){
    if(countProducts == null){
      try{
        countProducts = countForRelationship(_XTProduct.PRODUCTS_KEY).intValue();
        return countProducts;
      }
      catch(Exception e){
        countProducts = products() != null ? products().count() : 0;
      }
    }
    return countProducts;
  }

  /**
   * True only when the count is above zero.
   */
  public boolean hasProducts() {
    return countProducts() != null && countProducts().intValue() > 0;
  }

  public EOQualifier qualifierForProducts() {
    return qualifierForRelationshipWithKey(_XTProduct.PRODUCTS_KEY);
  }

  /**
   * In-memory array of linked products.
   */
  public NSArray<it.belmedor.xtro.XTProduct> products() {
    return (NSArray<it.belmedor.xtro.XTProduct>)storedValueForKey(_XTProduct.PRODUCTS_KEY);
  }

  public NSArray<it.belmedor.xtro.XTProduct> products(EOQualifier qualifier) {
    return products(qualifier, null);
  }

  /**
   * Unlike productPricings, there is no fetch variant: the qualifier and sort orderings apply only
   * to the in-memory array, so rows not yet loaded into it cannot match.
   */
  public NSArray<it.belmedor.xtro.XTProduct> products(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    NSArray<it.belmedor.xtro.XTProduct> results;
    results = products();
    if (qualifier != null) {
      results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
    }
    if (sortOrderings != null) {
      results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
    }
    return results;
  }

  /**
   * The count rises before the include and whether or not the product was already linked.
   */
  public void addToProducts(it.belmedor.xtro.XTProduct object) {
    this.increaseCountForProducts();
    includeObjectIntoPropertyWithKey(object, _XTProduct.PRODUCTS_KEY);
  }

  /**
   * The count falls, never below 0, before the exclude.
   */
  public void removeFromProducts(it.belmedor.xtro.XTProduct object) {
    this.reduceCountForProducts();
    excludeObjectFromPropertyWithKey(object, _XTProduct.PRODUCTS_KEY);
  }

  /**
   * The updater flag chooses between a one-sided add with a count change and the framework's
   * both-sides link.
   */
  public void addToProductsRelationship(it.belmedor.xtro.XTProduct object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("adding " + object + " to products relationship");
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
      this.addToProducts(object);
    } else {
      addObjectToBothSidesOfRelationshipWithKey(object, _XTProduct.PRODUCTS_KEY);
    }
  }

  public void removeFromProductsRelationship(it.belmedor.xtro.XTProduct object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("removing " + object + " from products relationship");
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
      this.removeFromProducts(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, _XTProduct.PRODUCTS_KEY);
    }
  }

  /**
   * Uses the XTProduct.ENTITY_NAME constant. The new product is inserted with no idXTProduct set,
   * unlike createXTProduct.
   */
  public it.belmedor.xtro.XTProduct createProductsRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName(it.belmedor.xtro.XTProduct.ENTITY_NAME);
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, _XTProduct.PRODUCTS_KEY);
    return (it.belmedor.xtro.XTProduct) eo;
  }

  /**
   * Deletes the related product itself, not only the link, so that whole product is removed when
   * the context is saved.
   */
  public void deleteProductsRelationship(it.belmedor.xtro.XTProduct object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, _XTProduct.PRODUCTS_KEY);
    editingContext().deleteObject(object);
  }

  /**
   * Iterates a clone, because each call removes an element from products().
   */
  public void deleteAllProductsRelationships() {
    Enumeration objects = products().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteProductsRelationship((it.belmedor.xtro.XTProduct)objects.nextElement());
    }
  }

  /**
   * Clamped decrement for relatedProducts. For example, an empty cache with 2 rows in the database
   * becomes 1.
   */
  protected void reduceCountForRelatedProducts() {
    countRelatedProducts = countRelatedProducts() != null && countRelatedProducts().intValue() > 0 ? countRelatedProducts.intValue() - 1 : 0;
    LOG.debug("reduce count for RelatedProducts to: " + countRelatedProducts );
  }
  protected void increaseCountForRelatedProducts() {
    countRelatedProducts = countRelatedProducts() != null ? countRelatedProducts.intValue() + 1 : 1;
    LOG.debug("increase count for RelatedProducts to: " + countRelatedProducts );
  }
  /**
   * Cached count of relatedProducts. It is reset in validateForSave.
   */
  private Integer countRelatedProducts = null;

  /**
   * Database count first; on any exception, the in-memory size, or 0 when the array is null.
   */
  public Number countRelatedProducts(){
    if(countRelatedProducts == null){
      try{
        countRelatedProducts = countForRelationship(_XTProduct.RELATED_PRODUCTS_KEY).intValue();
        return countRelatedProducts;
      }
      catch(Exception e){
        countRelatedProducts = relatedProducts() != null ? relatedProducts().count() : 0;
      }
    }
    return countRelatedProducts;
  }

  public boolean hasRelatedProducts() {
    return countRelatedProducts() != null && countRelatedProducts().intValue() > 0;
  }

  public EOQualifier qualifierForRelatedProducts() {
    return qualifierForRelationshipWithKey(_XTProduct.RELATED_PRODUCTS_KEY);
  }

  /**
   * In-memory array of related products, kept apart from products().
   */
  public NSArray<it.belmedor.xtro.XTProduct> relatedProducts() {
    return (NSArray<it.belmedor.xtro.XTProduct>)storedValueForKey(_XTProduct.RELATED_PRODUCTS_KEY);
  }

  public NSArray<it.belmedor.xtro.XTProduct> relatedProducts(EOQualifier qualifier) {
    return relatedProducts(qualifier, null);
  }

  /**
   * Filters and sorts only what is in memory; there is no fetch flag.
   */
  public NSArray<it.belmedor.xtro.XTProduct> relatedProducts(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    NSArray<it.belmedor.xtro.XTProduct> results;
    results = relatedProducts();
    if (qualifier != null) {
      results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
    }
    if (sortOrderings != null) {
      results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
    }
    return results;
  }

  /**
   * Bumps the cached count, then includes the product on this side only.
   */
  public void addToRelatedProducts(it.belmedor.xtro.XTProduct object) {
    this.increaseCountForRelatedProducts();
    includeObjectIntoPropertyWithKey(object, _XTProduct.RELATED_PRODUCTS_KEY);
  }

  public void removeFromRelatedProducts(it.belmedor.xtro.XTProduct object) {
    this.reduceCountForRelatedProducts();
    excludeObjectFromPropertyWithKey(object, _XTProduct.RELATED_PRODUCTS_KEY);
  }

  /**
   * The updater flag picks a one-sided add with a count change, or the framework's two-sided link.
   */
  public void addToRelatedProductsRelationship(it.belmedor.xtro.XTProduct object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("adding " + object + " to relatedProducts relationship");
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
      this.addToRelatedProducts(object);
    } else {
      addObjectToBothSidesOfRelationshipWithKey(object, _XTProduct.RELATED_PRODUCTS_KEY);
    }
  }

  public void removeFromRelatedProductsRelationship(it.belmedor.xtro.XTProduct object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("removing " + object + " from relatedProducts relationship");
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
      this.removeFromRelatedProducts(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, _XTProduct.RELATED_PRODUCTS_KEY);
    }
  }

  /**
   * Inserts a blank XTProduct into this editing context and links it on both sides. The caller
   * must still set its attributes, idXTProduct included.
   */
  public it.belmedor.xtro.XTProduct createRelatedProductsRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName(it.belmedor.xtro.XTProduct.ENTITY_NAME);
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, _XTProduct.RELATED_PRODUCTS_KEY);
    return (it.belmedor.xtro.XTProduct) eo;
  }

  /**
   * Removes the link, then marks the related product itself for deletion.
   */
  public void deleteRelatedProductsRelationship(it.belmedor.xtro.XTProduct object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, _XTProduct.RELATED_PRODUCTS_KEY);
    editingContext().deleteObject(object);
  }

  /**
   * Uses a clone so the loop survives each removal from relatedProducts().
   */
  public void deleteAllRelatedProductsRelationships() {
    Enumeration objects = relatedProducts().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteRelatedProductsRelationship((it.belmedor.xtro.XTProduct)objects.nextElement());
    }
  }

  /**
   * Clamped decrement for theAccessories; a cached 0 stays 0.
   */
  protected void reduceCountForTheAccessories() {
    countTheAccessories = countTheAccessories() != null && countTheAccessories().intValue() > 0 ? countTheAccessories.intValue() - 1 : 0;
    LOG.debug("reduce count for TheAccessories to: " + countTheAccessories );
  }
  protected void increaseCountForTheAccessories() {
    countTheAccessories = countTheAccessories() != null ? countTheAccessories.intValue() + 1 : 1;
    LOG.debug("increase count for TheAccessories to: " + countTheAccessories );
  }
  /**
   * Cached accessory count, null until first counted.
   */
  private Integer countTheAccessories = null;

  /**
   * Same database-then-memory fallback as the other counts.
   */
  public Number countTheAccessories(){
    if(countTheAccessories == null){
      try{
        countTheAccessories = countForRelationship(_XTProduct.THE_ACCESSORIES_KEY).intValue();
        return countTheAccessories;
      }
      catch(Exception e){
        countTheAccessories = theAccessories() != null ? theAccessories().count() : 0;
      }
    }
    return countTheAccessories;
  }

  public boolean hasTheAccessories() {
    return countTheAccessories() != null && countTheAccessories().intValue() > 0;
  }

  public EOQualifier qualifierForTheAccessories() {
    return qualifierForRelationshipWithKey(_XTProduct.THE_ACCESSORIES_KEY);
  }

  /**
   * In-memory XTProductAccessory rows in which this product is the main product.
   */
  public NSArray<it.belmedor.xtro.XTProductAccessory> theAccessories() {
    return (NSArray<it.belmedor.xtro.XTProductAccessory>)storedValueForKey(_XTProduct.THE_ACCESSORIES_KEY);
  }

  public NSArray<it.belmedor.xtro.XTProductAccessory> theAccessories(EOQualifier qualifier) {
    return theAccessories(qualifier, null, false);
  }

  public NSArray<it.belmedor.xtro.XTProductAccessory> theAccessories(EOQualifier qualifier, boolean fetch) {
    return theAccessories(qualifier, null, fetch);
  }

  /**
   * With fetch true, it selects XTProductAccessory rows whose THE_PRODUCT_KEY is this product.
   * This is the side opposite to theProducts, which uses THE_ACCESSORY_KEY.
   */
  public NSArray<it.belmedor.xtro.XTProductAccessory> theAccessories(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
    NSArray<it.belmedor.xtro.XTProductAccessory> results;
    if (fetch) {
      EOQualifier inverseQualifier = new EOKeyValueQualifier(it.belmedor.xtro.XTProductAccessory.THE_PRODUCT_KEY, EOQualifier.QualifierOperatorEqual, this);
      EOQualifier fullQualifier;
      if (qualifier == null) {
        fullQualifier = inverseQualifier;
      } else {
          NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
          qualifiers.addObject(qualifier);
          qualifiers.addObject(inverseQualifier);
          fullQualifier = new EOAndQualifier(qualifiers);
      }
      // Runs the combined qualifier through XTProductAccessory's own fetch helper, in this
      // product's editing context.
      results = it.belmedor.xtro.XTProductAccessory.fetchXTProductAccessories(editingContext(), fullQualifier, sortOrderings);
    } else {
      results = theAccessories();
      if (qualifier != null) {
        results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
      }
      if (sortOrderings != null) {
        results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
      }
    }
    return results;
  }

  /**
   * Count first, then a one-sided include.
   */
  public void addToTheAccessories(it.belmedor.xtro.XTProductAccessory object) {
    this.increaseCountForTheAccessories();
    includeObjectIntoPropertyWithKey(object, _XTProduct.THE_ACCESSORIES_KEY);
  }

  public void removeFromTheAccessories(it.belmedor.xtro.XTProductAccessory object) {
    this.reduceCountForTheAccessories();
    excludeObjectFromPropertyWithKey(object, _XTProduct.THE_ACCESSORIES_KEY);
  }

  /**
   * The same updater-flag switch as the other to-many relationships.
   */
  public void addToTheAccessoriesRelationship(it.belmedor.xtro.XTProductAccessory object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("adding " + object + " to theAccessories relationship");
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
      this.addToTheAccessories(object);
    } else {
      addObjectToBothSidesOfRelationshipWithKey(object, _XTProduct.THE_ACCESSORIES_KEY);
    }
  }

  public void removeFromTheAccessoriesRelationship(it.belmedor.xtro.XTProductAccessory object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("removing " + object + " from theAccessories relationship");
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
      this.removeFromTheAccessories(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, _XTProduct.THE_ACCESSORIES_KEY);
    }
  }

  /**
   * Creates the link row by the literal entity name "XTProductAccessory" and connects it on both
   * sides. The row's other end, the accessory, is left for the caller to set.
   */
  public it.belmedor.xtro.XTProductAccessory createTheAccessoriesRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTProductAccessory");
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, _XTProduct.THE_ACCESSORIES_KEY);
    return (it.belmedor.xtro.XTProductAccessory) eo;
  }

  /**
   * Deletes the XTProductAccessory link row itself after unlinking it.
   */
  public void deleteTheAccessoriesRelationship(it.belmedor.xtro.XTProductAccessory object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, _XTProduct.THE_ACCESSORIES_KEY);
    editingContext().deleteObject(object);
  }

  /**
   * Iterates a clone of theAccessories() while the loop deletes from it.
   */
  public void deleteAllTheAccessoriesRelationships() {
    Enumeration objects = theAccessories().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteTheAccessoriesRelationship((it.belmedor.xtro.XTProductAccessory)objects.nextElement());
    }
  }

  /**
   * Clamped decrement for theDeliveryMethods.
   */
  protected void reduceCountForTheDeliveryMethods() {
    countTheDeliveryMethods = countTheDeliveryMethods() != null && countTheDeliveryMethods().intValue() > 0 ? countTheDeliveryMethods.intValue() - 1 : 0;
    LOG.debug("reduce count for TheDeliveryMethods to: " + countTheDeliveryMethods );
  }
  protected void increaseCountForTheDeliveryMethods() {
    countTheDeliveryMethods = countTheDeliveryMethods() != null ? countTheDeliveryMethods.intValue() + 1 : 1;
    LOG.debug("increase count for TheDeliveryMethods to: " + countTheDeliveryMethods );
  }
  /**
   * Cached delivery-method count, reset in validateForSave.
   */
  private Integer countTheDeliveryMethods = null;

  /**
   * Database count with in-memory fallback, cached after the first call.
   */
  public Number countTheDeliveryMethods(){
    if(countTheDeliveryMethods == null){
      try{
        countTheDeliveryMethods = countForRelationship(_XTProduct.THE_DELIVERY_METHODS_KEY).intValue();
        return countTheDeliveryMethods;
      }
      catch(Exception e){
        countTheDeliveryMethods = theDeliveryMethods() != null ? theDeliveryMethods().count() : 0;
      }
    }
    return countTheDeliveryMethods;
  }

  public boolean hasTheDeliveryMethods() {
    return countTheDeliveryMethods() != null && countTheDeliveryMethods().intValue() > 0;
  }

  public EOQualifier qualifierForTheDeliveryMethods() {
    return qualifierForRelationshipWithKey(_XTProduct.THE_DELIVERY_METHODS_KEY);
  }

  /**
   * In-memory array of XTDeliveryMethod objects linked to this product.
   */
  public NSArray<it.belmedor.xtro.XTDeliveryMethod> theDeliveryMethods() {
    return (NSArray<it.belmedor.xtro.XTDeliveryMethod>)storedValueForKey(_XTProduct.THE_DELIVERY_METHODS_KEY);
  }

  public NSArray<it.belmedor.xtro.XTDeliveryMethod> theDeliveryMethods(EOQualifier qualifier) {
    return theDeliveryMethods(qualifier, null);
  }

  /**
   * In-memory filter and sort only. There is no fetch variant for delivery methods.
   */
  public NSArray<it.belmedor.xtro.XTDeliveryMethod> theDeliveryMethods(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    NSArray<it.belmedor.xtro.XTDeliveryMethod> results;
    results = theDeliveryMethods();
    if (qualifier != null) {
      results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
    }
    if (sortOrderings != null) {
      results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
    }
    return results;
  }

  /**
   * Bumps the count, then includes on this side only.
   */
  public void addToTheDeliveryMethods(it.belmedor.xtro.XTDeliveryMethod object) {
    this.increaseCountForTheDeliveryMethods();
    includeObjectIntoPropertyWithKey(object, _XTProduct.THE_DELIVERY_METHODS_KEY);
  }

  public void removeFromTheDeliveryMethods(it.belmedor.xtro.XTDeliveryMethod object) {
    this.reduceCountForTheDeliveryMethods();
    excludeObjectFromPropertyWithKey(object, _XTProduct.THE_DELIVERY_METHODS_KEY);
  }

  /**
   * The updater flag decides between a one-sided add and a both-sides link.
   */
  public void addToTheDeliveryMethodsRelationship(it.belmedor.xtro.XTDeliveryMethod object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("adding " + object + " to theDeliveryMethods relationship");
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
      this.addToTheDeliveryMethods(object);
    } else {
      addObjectToBothSidesOfRelationshipWithKey(object, _XTProduct.THE_DELIVERY_METHODS_KEY);
    }
  }

  public void removeFromTheDeliveryMethodsRelationship(it.belmedor.xtro.XTDeliveryMethod object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("removing " + object + " from theDeliveryMethods relationship");
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
      this.removeFromTheDeliveryMethods(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, _XTProduct.THE_DELIVERY_METHODS_KEY);
    }
  }

  /**
   * Creates an XTDeliveryMethod by its literal entity name, inserts it, and links it on both
   * sides.
   */
  public it.belmedor.xtro.XTDeliveryMethod createTheDeliveryMethodsRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTDeliveryMethod");
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, _XTProduct.THE_DELIVERY_METHODS_KEY);
    return (it.belmedor.xtro.XTDeliveryMethod) eo;
  }

  /**
   * Deletes the delivery method object itself, not just its link to this product.
   */
  public void deleteTheDeliveryMethodsRelationship(it.belmedor.xtro.XTDeliveryMethod object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, _XTProduct.THE_DELIVERY_METHODS_KEY);
    editingContext().deleteObject(object);
  }

  /**
   * Iterates a clone while each delete shrinks theDeliveryMethods().
   */
  public void deleteAllTheDeliveryMethodsRelationships() {
    Enumeration objects = theDeliveryMethods().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteTheDeliveryMethodsRelationship((it.belmedor.xtro.XTDeliveryMethod)objects.nextElement());
    }
  }

  /**
   * Clamped decrement for theDiscountCouponOptions.
   */
  protected void reduceCountForTheDiscountCouponOptions() {
    countTheDiscountCouponOptions = countTheDiscountCouponOptions() != null && countTheDiscountCouponOptions().intValue() > 0 ? countTheDiscountCouponOptions.intValue() - 1 : 0;
    LOG.debug("reduce count for TheDiscountCouponOptions to: " + countTheDiscountCouponOptions );
  }
  protected void increaseCountForTheDiscountCouponOptions() {
    countTheDiscountCouponOptions = countTheDiscountCouponOptions() != null ? countTheDiscountCouponOptions.intValue() + 1 : 1;
    LOG.debug("increase count for TheDiscountCouponOptions to: " + countTheDiscountCouponOptions );
  }
  /**
   * Cached coupon-option count, null until counted.
   */
  private Integer countTheDiscountCouponOptions = null;

  /**
   * Database count, falling back to the in-memory size on any exception.
   */
  public Number countTheDiscountCouponOptions(){
    if(countTheDiscountCouponOptions == null){
      try{
        countTheDiscountCouponOptions = countForRelationship(_XTProduct.THE_DISCOUNT_COUPON_OPTIONS_KEY).intValue();
        return countTheDiscountCouponOptions;
      }
      catch(Exception e){
        countTheDiscountCouponOptions = theDiscountCouponOptions() != null ? theDiscountCouponOptions().count() : 0;
      }
    }
    return countTheDiscountCouponOptions;
  }

  public boolean hasTheDiscountCouponOptions() {
    return countTheDiscountCouponOptions() != null && countTheDiscountCouponOptions().intValue() > 0;
  }

  public EOQualifier qualifierForTheDiscountCouponOptions() {
    return qualifierForRelationshipWithKey(_XTProduct.THE_DISCOUNT_COUPON_OPTIONS_KEY);
  }

  /**
   * In-memory XTDiscountCouponProductOption rows for this product.
   */
  public NSArray<it.belmedor.xtro.XTDiscountCouponProductOption> theDiscountCouponOptions() {
    return (NSArray<it.belmedor.xtro.XTDiscountCouponProductOption>)storedValueForKey(_XTProduct.THE_DISCOUNT_COUPON_OPTIONS_KEY);
  }

  public NSArray<it.belmedor.xtro.XTDiscountCouponProductOption> theDiscountCouponOptions(EOQualifier qualifier) {
    return theDiscountCouponOptions(qualifier, null, false);
  }

  public NSArray<it.belmedor.xtro.XTDiscountCouponProductOption> theDiscountCouponOptions(EOQualifier qualifier, boolean fetch) {
    return theDiscountCouponOptions(qualifier, null, fetch);
  }

  /**
   * With fetch true, it selects options whose THE_PRODUCT_KEY is this product, ANDed with the
   * caller's qualifier. With fetch false, it filters and sorts the in-memory array.
   */
  public NSArray<it.belmedor.xtro.XTDiscountCouponProductOption> theDiscountCouponOptions(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
    NSArray<it.belmedor.xtro.XTDiscountCouponProductOption> results;
    if (fetch) {
      EOQualifier inverseQualifier = new EOKeyValueQualifier(it.belmedor.xtro.XTDiscountCouponProductOption.THE_PRODUCT_KEY, EOQualifier.QualifierOperatorEqual, this);
      EOQualifier fullQualifier;
      if (qualifier == null) {
        fullQualifier = inverseQualifier;
      } else {
          NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
          qualifiers.addObject(qualifier);
          qualifiers.addObject(inverseQualifier);
          fullQualifier = new EOAndQualifier(qualifiers);
      }
      // Fetches through XTDiscountCouponProductOption's own helper, in this editing context.
      results = it.belmedor.xtro.XTDiscountCouponProductOption.fetchXTDiscountCouponProductOptions(editingContext(), fullQualifier, sortOrderings);
    } else {
      results = theDiscountCouponOptions();
      if (qualifier != null) {
        results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
      }
      if (sortOrderings != null) {
        results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
      }
    }
    return results;
  }

  /**
   * Count first, then a one-sided include.
   */
  public void addToTheDiscountCouponOptions(it.belmedor.xtro.XTDiscountCouponProductOption object) {
    this.increaseCountForTheDiscountCouponOptions();
    includeObjectIntoPropertyWithKey(object, _XTProduct.THE_DISCOUNT_COUPON_OPTIONS_KEY);
  }

  public void removeFromTheDiscountCouponOptions(it.belmedor.xtro.XTDiscountCouponProductOption object) {
    this.reduceCountForTheDiscountCouponOptions();
    excludeObjectFromPropertyWithKey(object, _XTProduct.THE_DISCOUNT_COUPON_OPTIONS_KEY);
  }

  /**
   * The usual updater-flag switch between one side and both sides.
   */
  public void addToTheDiscountCouponOptionsRelationship(it.belmedor.xtro.XTDiscountCouponProductOption object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("adding " + object + " to theDiscountCouponOptions relationship");
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
      this.addToTheDiscountCouponOptions(object);
    } else {
      addObjectToBothSidesOfRelationshipWithKey(object, _XTProduct.THE_DISCOUNT_COUPON_OPTIONS_KEY);
    }
  }

  public void removeFromTheDiscountCouponOptionsRelationship(it.belmedor.xtro.XTDiscountCouponProductOption object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("removing " + object + " from theDiscountCouponOptions relationship");
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
      this.removeFromTheDiscountCouponOptions(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, _XTProduct.THE_DISCOUNT_COUPON_OPTIONS_KEY);
    }
  }

  /**
   * Builds the option from its class description, inserts it, and links it on both sides.
   */
  public it.belmedor.xtro.XTDiscountCouponProductOption createTheDiscountCouponOptionsRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTDiscountCouponProductOption");
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, _XTProduct.THE_DISCOUNT_COUPON_OPTIONS_KEY);
    return (it.belmedor.xtro.XTDiscountCouponProductOption) eo;
  }

  /**
   * Unlinks, then marks the option itself for deletion.
   */
  public void deleteTheDiscountCouponOptionsRelationship(it.belmedor.xtro.XTDiscountCouponProductOption object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, _XTProduct.THE_DISCOUNT_COUPON_OPTIONS_KEY);
    editingContext().deleteObject(object);
  }

  /**
   * Clone first, so deletions do not disturb the enumeration.
   */
  public void deleteAllTheDiscountCouponOptionsRelationships() {
    Enumeration objects = theDiscountCouponOptions().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteTheDiscountCouponOptionsRelationship((it.belmedor.xtro.XTDiscountCouponProductOption)objects.nextElement());
    }
  }

  /**
   * Clamped decrement for theProducts.
   */
  protected void reduceCountForTheProducts() {
    countTheProducts = countTheProducts() != null && countTheProducts().intValue() > 0 ? countTheProducts.intValue() - 1 : 0;
    LOG.debug("reduce count for TheProducts to: " + countTheProducts );
  }
  protected void increaseCountForTheProducts() {
    countTheProducts = countTheProducts() != null ? countTheProducts.intValue() + 1 : 1;
    LOG.debug("increase count for TheProducts to: " + countTheProducts );
  }
  /**
   * Cached count for theProducts, reset with the others in validateForSave.
   */
  private Integer countTheProducts = null;

  /**
   * Same counting pattern as the other relationships.
   */
  public Number countTheProducts(){
    if(countTheProducts == null){
      try{
        countTheProducts = countForRelationship(_XTProduct.THE_PRODUCTS_KEY).intValue();
        return countTheProducts;
      }
      catch(Exception e){
        countTheProducts = theProducts() != null ? theProducts().count() : 0;
      }
    }
    return countTheProducts;
  }

  public boolean hasTheProducts() {
    return countTheProducts() != null && countTheProducts().intValue() > 0;
  }

  public EOQualifier qualifierForTheProducts() {
    return qualifierForRelationshipWithKey(_XTProduct.THE_PRODUCTS_KEY);
  }

  /**
   * In-memory XTProductAccessory rows in which this product appears as the accessory.
   */
  public NSArray<it.belmedor.xtro.XTProductAccessory> theProducts() {
    return (NSArray<it.belmedor.xtro.XTProductAccessory>)storedValueForKey(_XTProduct.THE_PRODUCTS_KEY);
  }

  public NSArray<it.belmedor.xtro.XTProductAccessory> theProducts(EOQualifier qualifier) {
    return theProducts(qualifier, null, false);
  }

  public NSArray<it.belmedor.xtro.XTProductAccessory> theProducts(EOQualifier qualifier, boolean fetch) {
    return theProducts(qualifier, null, fetch);
  }

  /**
   * With fetch true, it matches THE_ACCESSORY_KEY against this product. For example, if product A
   * has accessory B, a fetch on B returns the link row that A's theAccessories fetch would also
   * return.
   */
  public NSArray<it.belmedor.xtro.XTProductAccessory> theProducts(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
    NSArray<it.belmedor.xtro.XTProductAccessory> results;
    if (fetch) {
      EOQualifier inverseQualifier = new EOKeyValueQualifier(it.belmedor.xtro.XTProductAccessory.THE_ACCESSORY_KEY, EOQualifier.QualifierOperatorEqual, this);
      EOQualifier fullQualifier;
      if (qualifier == null) {
        fullQualifier = inverseQualifier;
      } else {
          NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
          qualifiers.addObject(qualifier);
          qualifiers.addObject(inverseQualifier);
          fullQualifier = new EOAndQualifier(qualifiers);
      }
      results = it.belmedor.xtro.XTProductAccessory.fetchXTProductAccessories(editingContext(), fullQualifier, sortOrderings);
    } else {
      results = theProducts();
      if (qualifier != null) {
        results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
      }
      if (sortOrderings != null) {
        results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
      }
    }
    return results;
  }

  /**
   * Count first, then a one-sided include.
   */
  public void addToTheProducts(it.belmedor.xtro.XTProductAccessory object) {
    this.increaseCountForTheProducts();
    includeObjectIntoPropertyWithKey(object, _XTProduct.THE_PRODUCTS_KEY);
  }

  public void removeFromTheProducts(it.belmedor.xtro.XTProductAccessory object) {
    this.reduceCountForTheProducts();
    excludeObjectFromPropertyWithKey(object, _XTProduct.THE_PRODUCTS_KEY);
  }

  /**
   * The updater flag chooses a one-sided add or a both-sides link.
   */
  public void addToTheProductsRelationship(it.belmedor.xtro.XTProductAccessory object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("adding " + object + " to theProducts relationship");
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
      this.addToTheProducts(object);
    } else {
      addObjectToBothSidesOfRelationshipWithKey(object, _XTProduct.THE_PRODUCTS_KEY);
    }
  }

  public void removeFromTheProductsRelationship(it.belmedor.xtro.XTProductAccessory object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("removing " + object + " from theProducts relationship");
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
      this.removeFromTheProducts(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, _XTProduct.THE_PRODUCTS_KEY);
    }
  }

  /**
   * Creates an XTProductAccessory with this product set as its accessory side. The owning product
   * is left for the caller.
   */
  public it.belmedor.xtro.XTProductAccessory createTheProductsRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTProductAccessory");
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, _XTProduct.THE_PRODUCTS_KEY);
    return (it.belmedor.xtro.XTProductAccessory) eo;
  }

  /**
   * Deletes the link row itself after unlinking it.
   */
  public void deleteTheProductsRelationship(it.belmedor.xtro.XTProductAccessory object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, _XTProduct.THE_PRODUCTS_KEY);
    editingContext().deleteObject(object);
  }

  /**
   * Clone-based loop over theProducts().
   */
  public void deleteAllTheProductsRelationships() {
    Enumeration objects = theProducts().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteTheProductsRelationship((it.belmedor.xtro.XTProductAccessory)objects.nextElement());
    }
  }

  /**
   * Clamped decrement for theProductStocks.
   */
  protected void reduceCountForTheProductStocks() {
    countTheProductStocks = countTheProductStocks() != null && countTheProductStocks().intValue() > 0 ? countTheProductStocks.intValue() - 1 : 0;
    LOG.debug("reduce count for TheProductStocks to: " + countTheProductStocks );
  }
  protected void increaseCountForTheProductStocks() {
    countTheProductStocks = countTheProductStocks() != null ? countTheProductStocks.intValue() + 1 : 1;
    LOG.debug("increase count for TheProductStocks to: " + countTheProductStocks );
  }
  /**
   * Cached stock-row count, null until counted.
   */
  private Integer countTheProductStocks = null;

  /**
   * Database count with in-memory fallback.
   */
  public Number countTheProductStocks(){
    if(countTheProductStocks == null){
      try{
        countTheProductStocks = countForRelationship(_XTProduct.THE_PRODUCT_STOCKS_KEY).intValue();
        return countTheProductStocks;
      }
      catch(Exception e){
        countTheProductStocks = theProductStocks() != null ? theProductStocks().count() : 0;
      }
    }
    return countTheProductStocks;
  }

  public boolean hasTheProductStocks() {
    return countTheProductStocks() != null && countTheProductStocks().intValue() > 0;
  }

  public EOQualifier qualifierForTheProductStocks() {
    return qualifierForRelationshipWithKey(_XTProduct.THE_PRODUCT_STOCKS_KEY);
  }

  /**
   * In-memory XTProductStock rows. They are separate from the theQuantityInStock attribute.
   */
  public NSArray<it.belmedor.xtro.XTProductStock> theProductStocks() {
    return (NSArray<it.belmedor.xtro.XTProductStock>)storedValueForKey(_XTProduct.THE_PRODUCT_STOCKS_KEY);
  }

  public NSArray<it.belmedor.xtro.XTProductStock> theProductStocks(EOQualifier qualifier) {
    return theProductStocks(qualifier, null, false);
  }

  public NSArray<it.belmedor.xtro.XTProductStock> theProductStocks(EOQualifier qualifier, boolean fetch) {
    return theProductStocks(qualifier, null, fetch);
  }

  /**
   * With fetch true, it selects XTProductStock rows whose THE_PRODUCT_KEY is this product, plus
   * the caller's qualifier. With fetch false, it works on the in-memory array only.
   */
  public NSArray<it.belmedor.xtro.XTProductStock> theProductStocks(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
    NSArray<it.belmedor.xtro.XTProductStock> results;
    if (fetch) {
      EOQualifier inverseQualifier = new EOKeyValueQualifier(it.belmedor.xtro.XTProductStock.THE_PRODUCT_KEY, EOQualifier.QualifierOperatorEqual, this);
      EOQualifier fullQualifier;
      if (qualifier == null) {
        fullQualifier = inverseQualifier;
      } else {
          NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
          qualifiers.addObject(qualifier);
          qualifiers.addObject(inverseQualifier);
          fullQualifier = new EOAndQualifier(qualifiers);
      }
      // Fetches through XTProductStock's helper, in this product's editing context.
      results = it.belmedor.xtro.XTProductStock.fetchXTProductStocks(editingContext(), fullQualifier, sortOrderings);
    } else {
      results = theProductStocks();
      if (qualifier != null) {
        results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
      }
      if (sortOrderings != null) {
        results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
      }
    }
    return results;
  }

  /**
   * Count first, then a one-sided include.
   */
  public void addToTheProductStocks(it.belmedor.xtro.XTProductStock object) {
    this.increaseCountForTheProductStocks();
    includeObjectIntoPropertyWithKey(object, _XTProduct.THE_PRODUCT_STOCKS_KEY);
  }

  public void removeFromTheProductStocks(it.belmedor.xtro.XTProductStock object) {
    this.reduceCountForTheProductStocks();
    excludeObjectFromPropertyWithKey(object, _XTProduct.THE_PRODUCT_STOCKS_KEY);
  }

  /**
   * The updater flag switch, as for the other to-many relationships.
   */
  public void addToTheProductStocksRelationship(it.belmedor.xtro.XTProductStock object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("adding " + object + " to theProductStocks relationship");
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
      this.addToTheProductStocks(object);
    } else {
      addObjectToBothSidesOfRelationshipWithKey(object, _XTProduct.THE_PRODUCT_STOCKS_KEY);
    }
  }

  public void removeFromTheProductStocksRelationship(it.belmedor.xtro.XTProductStock object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("removing " + object + " from theProductStocks relationship");
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
      this.removeFromTheProductStocks(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, _XTProduct.THE_PRODUCT_STOCKS_KEY);
    }
  }

  /**
   * Creates an XTProductStock by its literal entity name and links it on both sides.
   */
  public it.belmedor.xtro.XTProductStock createTheProductStocksRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTProductStock");
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, _XTProduct.THE_PRODUCT_STOCKS_KEY);
    return (it.belmedor.xtro.XTProductStock) eo;
  }

  /**
   * Unlinks, then marks the stock row for deletion.
   */
  public void deleteTheProductStocksRelationship(it.belmedor.xtro.XTProductStock object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, _XTProduct.THE_PRODUCT_STOCKS_KEY);
    editingContext().deleteObject(object);
  }

  /**
   * Clone-based deletion of every stock row.
   */
  public void deleteAllTheProductStocksRelationships() {
    Enumeration objects = theProductStocks().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteTheProductStocksRelationship((it.belmedor.xtro.XTProductStock)objects.nextElement());
    }
  }

  /**
   * Clamped decrement for thePromos.
   */
  protected void reduceCountForThePromos() {
    countThePromos = countThePromos() != null && countThePromos().intValue() > 0 ? countThePromos.intValue() - 1 : 0;
    LOG.debug("reduce count for ThePromos to: " + countThePromos );
  }
  protected void increaseCountForThePromos() {
    countThePromos = countThePromos() != null ? countThePromos.intValue() + 1 : 1;
    LOG.debug("increase count for ThePromos to: " + countThePromos );
  }
  /**
   * Cached promo count, reset in validateForSave.
   */
  private Integer countThePromos = null;

  /**
   * Database count first, then the in-memory size.
   */
  public Number countThePromos(){
    if(countThePromos == null){
      try{
        countThePromos = countForRelationship(_XTProduct.THE_PROMOS_KEY).intValue();
        return countThePromos;
      }
      catch(Exception e){
        countThePromos = thePromos() != null ? thePromos().count() : 0;
      }
    }
    return countThePromos;
  }

  public boolean hasThePromos() {
    return countThePromos() != null && countThePromos().intValue() > 0;
  }

  public EOQualifier qualifierForThePromos() {
    return qualifierForRelationshipWithKey(_XTProduct.THE_PROMOS_KEY);
  }

  /**
   * In-memory XTPromo objects linked to this product.
   */
  public NSArray<it.belmedor.xtro.XTPromo> thePromos() {
    return (NSArray<it.belmedor.xtro.XTPromo>)storedValueForKey(_XTProduct.THE_PROMOS_KEY);
  }

  public NSArray<it.belmedor.xtro.XTPromo> thePromos(EOQualifier qualifier) {
    return thePromos(qualifier, null);
  }

  /**
   * In-memory filter and sort only. Promos have no fetch variant.
   */
  public NSArray<it.belmedor.xtro.XTPromo> thePromos(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    NSArray<it.belmedor.xtro.XTPromo> results;
    results = thePromos();
    if (qualifier != null) {
      results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
    }
    if (sortOrderings != null) {
      results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
    }
    return results;
  }

  /**
   * Count first, then a one-sided include.
   */
  public void addToThePromos(it.belmedor.xtro.XTPromo object) {
    this.increaseCountForThePromos();
    includeObjectIntoPropertyWithKey(object, _XTProduct.THE_PROMOS_KEY);
  }

  public void removeFromThePromos(it.belmedor.xtro.XTPromo object) {
    this.reduceCountForThePromos();
    excludeObjectFromPropertyWithKey(object, _XTProduct.THE_PROMOS_KEY);
  }

  /**
   * The updater flag picks a one-sided or a two-sided add.
   */
  public void addToThePromosRelationship(it.belmedor.xtro.XTPromo object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("adding " + object + " to thePromos relationship");
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
      this.addToThePromos(object);
    } else {
      addObjectToBothSidesOfRelationshipWithKey(object, _XTProduct.THE_PROMOS_KEY);
    }
  }

  public void removeFromThePromosRelationship(it.belmedor.xtro.XTPromo object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("removing " + object + " from thePromos relationship");
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
      this.removeFromThePromos(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, _XTProduct.THE_PROMOS_KEY);
    }
  }

  /**
   * Creates an XTPromo by its literal entity name, inserts it, and links it.
   */
  public it.belmedor.xtro.XTPromo createThePromosRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTPromo");
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, _XTProduct.THE_PROMOS_KEY);
    return (it.belmedor.xtro.XTPromo) eo;
  }

  /**
   * Deletes the promo object itself, not only the link.
   */
  public void deleteThePromosRelationship(it.belmedor.xtro.XTPromo object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, _XTProduct.THE_PROMOS_KEY);
    editingContext().deleteObject(object);
  }

  /**
   * Iterates a clone of thePromos() while deleting from it.
   */
  public void deleteAllThePromosRelationships() {
    Enumeration objects = thePromos().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteThePromosRelationship((it.belmedor.xtro.XTPromo)objects.nextElement());
    }
  }

  /**
   * Creates and inserts a new product, then sets only idXTProduct; every other attribute stays
   * unset until the caller fills it.
   */
  public static it.belmedor.xtro.XTProduct createXTProduct(EOEditingContext editingContext, Integer idXTProduct) {
    // createAndInsertInstance registers the object in the editing context before the id is set, so
    // setIdXTProduct's hook runs on an inserted object.
    it.belmedor.xtro.XTProduct eo = (it.belmedor.xtro.XTProduct) EOUtilities.createAndInsertInstance(editingContext, _XTProduct.ENTITY_NAME);    
		eo.setIdXTProduct(idXTProduct);
    return eo;
  }

  /**
   * Bare specification: no qualifier, no sort orderings, usesDistinct false, isDeep true, no
   * hints. Callers add their own qualifier and sort orderings before fetching.
   */
  public static ERXFetchSpecification<it.belmedor.xtro.XTProduct> fetchSpec() {
    return new ERXFetchSpecification<it.belmedor.xtro.XTProduct>(_XTProduct.ENTITY_NAME, null, null, false, true, null);
  }

  /**
   * Passes a null sort, so the row order is whatever the database returns.
   */
  public static NSArray<it.belmedor.xtro.XTProduct> fetchAllXTProducts(EOEditingContext editingContext) {
    return _XTProduct.fetchAllXTProducts(editingContext, null);
  }

  /**
   * Runs caller-supplied SQL and turns each result row into an XTProduct fault. The SQL string is
   * sent as given. A row that cannot be turned into a fault is logged and skipped, so the result
   * can be shorter than the row count.
   */
  public static NSArray<it.belmedor.xtro.XTProduct> fetchXTProductsFromSQL(EOEditingContext editingContext, String sql) {
	  com.webobjects.foundation.NSMutableArray<XTProduct> records = new com.webobjects.foundation.NSMutableArray<XTProduct>();
	  NSArray<String> keys = new NSArray<String>("idXTProduct");
	  // rawRowsForSQL names the result columns with the given keys in order, so the query must
	  // return the product's primary key as its single column, which arrives under "idXTProduct".
	  NSArray<NSDictionary<String, Object>> rows = (NSArray<NSDictionary<String, Object>>)EOUtilities.rawRowsForSQL(editingContext, _XTProduct.MODEL_NAME, sql, keys);
	  for (NSDictionary<String, Object> dictionary : rows) {
		  try {
			  // faultForRawRow builds the object from the primary key alone, without fetching the
			  // other columns. They are loaded when the fault is first touched.
			  records.addObject((XTProduct)editingContext.faultForRawRow(dictionary, _XTProduct.ENTITY_NAME));
		  } catch (Exception e) {
		  	LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
		  }
	  }
	  // Returns the mutable array typed as NSArray, in the order the rows came back.
	  return records;
  }
  /**
   * A null qualifier fetches every XTProduct, sorted as given.
   */
  public static NSArray<it.belmedor.xtro.XTProduct> fetchAllXTProducts(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return _XTProduct.fetchXTProducts(editingContext, null, sortOrderings);
  }

  /**
   * Builds an ERXFetchSpecification, marks it deep so rows of sub-entities of XTProduct are
   * fetched too, and runs it in the given editing context.
   */
  public static NSArray<it.belmedor.xtro.XTProduct> fetchXTProducts(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<it.belmedor.xtro.XTProduct> fetchSpec = new ERXFetchSpecification<it.belmedor.xtro.XTProduct>(_XTProduct.ENTITY_NAME, qualifier, sortOrderings);
    fetchSpec.setIsDeep(true);
    NSArray<it.belmedor.xtro.XTProduct> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  /**
   * Convenience for a single equality test, such as fetchXTProduct(ec, "idXTProduct", 42).
   */
  public static it.belmedor.xtro.XTProduct fetchXTProduct(EOEditingContext editingContext, String keyName, Object value) {
    return _XTProduct.fetchXTProduct(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Fetches every match just to count them: 0 gives null, 1 gives that product, and 2 or more
   * throws IllegalStateException naming the qualifier. A null qualifier matches every product, so
   * it succeeds only while the table holds at most one.
   */
  public static it.belmedor.xtro.XTProduct fetchXTProduct(EOEditingContext editingContext, EOQualifier qualifier) {
    it.belmedor.xtro.XTProduct eoObject;
    NSArray<it.belmedor.xtro.XTProduct> eoObjects = _XTProduct.fetchXTProducts(editingContext, qualifier, null);
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    }
    else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    }
    else {
      throw new IllegalStateException("There was more than one XTProduct that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  /**
   * Equality form of the required fetch, for example fetchRequiredXTProduct(ec, "theSKUCode",
   * code).
   */
  public static it.belmedor.xtro.XTProduct fetchRequiredXTProduct(EOEditingContext editingContext, String keyName, Object value) {
    return _XTProduct.fetchRequiredXTProduct(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Turns the null from fetchXTProduct into NoSuchElementException. The IllegalStateException for
   * several matches passes through unchanged.
   */
  public static it.belmedor.xtro.XTProduct fetchRequiredXTProduct(EOEditingContext editingContext, EOQualifier qualifier) {
    it.belmedor.xtro.XTProduct eoObject = _XTProduct.fetchXTProduct(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no XTProduct that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  /**
   * Static variant: a null eo gives null without error, while a non-null eo that cannot be
   * localised raises IllegalStateException.
   */
  public static it.belmedor.xtro.XTProduct localInstanceIn(EOEditingContext editingContext, it.belmedor.xtro.XTProduct eo) {
    it.belmedor.xtro.XTProduct localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }

  /**
   * Loads the fetch specification named findProducts from the XTProduct entity and substitutes the
   * caller's bindings into its stored qualifier.
   */
  public static NSArray<it.belmedor.xtro.XTProduct> fetchFindProducts(EOEditingContext editingContext, NSDictionary<String, Object> bindings) {
    EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("findProducts", "XTProduct");
    // fetchSpecificationWithQualifierBindings returns a new specification and leaves the named one
    // unchanged. In EOF, qualifier parts whose variable has no binding are dropped unless the
    // specification requires all bindings.
    fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
    return (NSArray<it.belmedor.xtro.XTProduct>)editingContext.objectsWithFetchSpecification(fetchSpec);
  }

  /**
   * Puts each argument under its binding name. takeValueForKey on an NSMutableDictionary removes
   * the key when the value is null, so a null argument leaves that variable unbound. For example,
   * only keywordBinding non-null gives bindings holding just keyword.
   */
  public static NSArray<it.belmedor.xtro.XTProduct> fetchFindProducts(EOEditingContext editingContext, Boolean flagDeletedBinding, Boolean flagFeaturedBinding, Boolean flagFreeShippingBinding, Boolean flagHiddenBinding, Boolean flagNewProductsBinding, Boolean flagNoQuantityLimitBinding, Boolean flagPromoBinding, Boolean flagToRelateBinding, String keywordBinding, java.math.BigDecimal overThisQuantityBinding, java.math.BigDecimal underThisQuantityBinding) {
    EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("findProducts", "XTProduct");
        NSMutableDictionary<String, Object> bindings = new NSMutableDictionary<String, Object>();
    // flagDeleted names a binding variable of the stored specification. This class declares no
    // attribute under that name.
    bindings.takeValueForKey(flagDeletedBinding, "flagDeleted");
    bindings.takeValueForKey(flagFeaturedBinding, "flagFeatured");
    bindings.takeValueForKey(flagFreeShippingBinding, "flagFreeShipping");
    bindings.takeValueForKey(flagHiddenBinding, "flagHidden");
    bindings.takeValueForKey(flagNewProductsBinding, "flagNewProducts");
    bindings.takeValueForKey(flagNoQuantityLimitBinding, "flagNoQuantityLimit");
    bindings.takeValueForKey(flagPromoBinding, "flagPromo");
    bindings.takeValueForKey(flagToRelateBinding, "flagToRelate");
    bindings.takeValueForKey(keywordBinding, "keyword");
    bindings.takeValueForKey(overThisQuantityBinding, "overThisQuantity");
    bindings.takeValueForKey(underThisQuantityBinding, "underThisQuantity");
    // Substitution happens after every binding is in place. The result is then fetched into the
    // given editing context.
    fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
    return (NSArray<it.belmedor.xtro.XTProduct>)editingContext.objectsWithFetchSpecification(fetchSpec);
  }

  /**
   * Runs the stored products specification with the caller's bindings substituted.
   */
  public static NSArray<it.belmedor.xtro.XTProduct> fetchProducts(EOEditingContext editingContext, NSDictionary<String, Object> bindings) {
    EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("products", "XTProduct");
    fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
    return (NSArray<it.belmedor.xtro.XTProduct>)editingContext.objectsWithFetchSpecification(fetchSpec);
  }

  /**
   * Runs the stored products specification as it is, with no bindings substituted.
   */
  public static NSArray<it.belmedor.xtro.XTProduct> fetchProducts(EOEditingContext editingContext) {
    EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("products", "XTProduct");
    return (NSArray<it.belmedor.xtro.XTProduct>)editingContext.objectsWithFetchSpecification(fetchSpec);
  }

  /**
   * Dictionary form of searchProduct; the keys must match the variable names in the stored
   * qualifier.
   */
  public static NSArray<it.belmedor.xtro.XTProduct> fetchSearchProduct(EOEditingContext editingContext, NSDictionary<String, Object> bindings) {
    EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchProduct", "XTProduct");
    fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
    return (NSArray<it.belmedor.xtro.XTProduct>)editingContext.objectsWithFetchSpecification(fetchSpec);
  }

  /**
   * The binding names here, such as freeShipping, newProduct, noLimit and toRelate, differ from
   * the attribute keys. Each argument must go under the name the searchProduct specification uses,
   * and a null argument is left unbound.
   */
  public static NSArray<it.belmedor.xtro.XTProduct> fetchSearchProduct(EOEditingContext editingContext, Boolean flagHiddenBinding, Boolean freeShippingBinding, String keywordBinding, Boolean newProductBinding, Boolean noLimitBinding, java.math.BigDecimal overThisQuantityBinding, java.math.BigDecimal theQuantityInStockBinding, Boolean toRelateBinding, java.math.BigDecimal underThisQuantityBinding) {
    EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchProduct", "XTProduct");
        NSMutableDictionary<String, Object> bindings = new NSMutableDictionary<String, Object>();
    bindings.takeValueForKey(flagHiddenBinding, "flagHidden");
    bindings.takeValueForKey(freeShippingBinding, "freeShipping");
    bindings.takeValueForKey(keywordBinding, "keyword");
    bindings.takeValueForKey(newProductBinding, "newProduct");
    bindings.takeValueForKey(noLimitBinding, "noLimit");
    bindings.takeValueForKey(overThisQuantityBinding, "overThisQuantity");
    bindings.takeValueForKey(theQuantityInStockBinding, "theQuantityInStock");
    bindings.takeValueForKey(toRelateBinding, "toRelate");
    bindings.takeValueForKey(underThisQuantityBinding, "underThisQuantity");
    fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
    return (NSArray<it.belmedor.xtro.XTProduct>)editingContext.objectsWithFetchSpecification(fetchSpec);
  }

  /**
   * Returns the qualifier that selects the destination rows of the named relationship for this
   * object. It returns null when aKey is null or the entity has no relationship of that name.
   */
  public EOQualifier qualifierForRelationshipWithKey(String aKey) {
  // Fires this object's fault first, so its row has been fetched and a snapshot exists to read.
  willRead();
      if ( aKey != null ) {
          String anEntityName = entityName();
          // Looks the entity up in the default model group by this object's own entity name, so a
          // sub-entity uses its own relationship definitions.
          EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed( anEntityName );
          EORelationship aRelationship = anEntity.relationshipNamed( aKey );
          if ( aRelationship != null ) {
              EOEditingContext anEditingContext = editingContext();
              // The global id is the key under which the database context keeps this object's
              // snapshot.
              EOGlobalID aGlobalID = anEditingContext.globalIDForObject( this );                    
              String aModelName = anEntity.model().name();
              EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed( anEditingContext, aModelName );
              // The database context is locked only around the snapshot read, not while the
              // qualifier is built.
              aDatabaseContext.lock();
              // The snapshot holds the values last fetched or saved, so join values changed in
              // memory but not yet saved are not used.
              NSDictionary aRow = aDatabaseContext.snapshotForGlobalID( aGlobalID );
              aDatabaseContext.unlock();
              // qualifierWithSourceRow combines the relationship's join attributes with the row's
              // values into a qualifier on the destination entity.
              EOQualifier aQualifier = aRelationship.qualifierWithSourceRow( aRow );
              return aQualifier;
          }
      }
      return null;
  }

  /**
   * Counts destination rows with ERXEOControlUtilities.objectCountWithQualifier in this object's
   * editing context. It returns null when no qualifier could be built; the count methods above
   * then fall back to the in-memory array through the exception that unboxing null raises.
   */
  public Integer countForRelationship(String key) {
      EOQualifier qual = qualifierForRelationshipWithKey(key);
      if ( qual != null ) {
          String anEntityName = entityName();
          EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed( anEntityName );
          EORelationship aRelationship = anEntity.relationshipNamed( key );
          // The count runs against the relationship's destination entity, not against XTProduct.
          return ERXEOControlUtilities.objectCountWithQualifier( editingContext(), aRelationship.destinationEntity().name(), qual );
      }
      return null;
  }

  /**
   * Clears the nine cached counts and runs the normal validation. When that fails only because a
   * String attribute is longer than its column width, the value is cut down and validation is
   * repeated instead of the save failing.
   */
  @Override
  public void validateForSave() throws com.webobjects.foundation.NSValidation.ValidationException {
    // Setting the caches to null makes the next count call query again, since the saved state may
    // no longer match the cached numbers.
    countProductPricings = null;
    countProducts = null;
    countRelatedProducts = null;
    countTheAccessories = null;
    countTheDeliveryMethods = null;
    countTheDiscountCouponOptions = null;
    countTheProducts = null;
    countTheProductStocks = null;
    countThePromos = null;

    try {
      // The first pass validates the object with its values unchanged; most saves end here.
      super.validateForSave();
    } catch (NSValidation.ValidationException e) {
      // Any other validation failure, identified only by its message text, is rethrown unchanged.
      if(!e.getMessage().equals("ExceedsMaximumLengthException")) {
        throw e;
      }
      String theKey = e.key();
      // Width and value class come from the attribute in the global model group, while the
      // relationship helpers above use the default group.
      EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed(_XTProduct.ENTITY_NAME).attributeNamed(theKey);
        	
      // Only attributes whose adaptor value class is named String are truncated. A too-long value
      // of any other kind is rethrown.
      if(!attribute.adaptorValueClass().getSimpleName().equals("String")) {
        throw e;
      }
      // Reads through valueForKey and casts to String, relying on the check above.
      String temp = (String)valueForKey(theKey);
      // Truncate the value step by step until it validates
      int len = temp.length() - 1;
      // The first length tried is the smaller of one less than the current text and the column
      // width. For example, 11 characters against width 10 start at 10, and so do 30 characters
      // against width 10.
      if(attribute.width() < len) {
      	len = attribute.width();
      }
      boolean nogood;
      // Each pass stores the shortened text and validates the whole object again. If that pass
      // still finds this text too long, the next one is one character shorter (any other failure
      // is rethrown), so a value over the width by 5 passes on the
      // first try once it is cut to the width. The shortened value stays stored; the original text
      // is not kept anywhere.
      do {
      	try {
      		// takeValueForKey goes through the attribute's setter when one exists, so each
      		// shortened value is logged at debug level and runs the hook like any other change.
      		takeValueForKey(temp.substring(0, len), theKey);
      		super.validateForSave();
      		nogood = false;
          } catch (NSValidation.ValidationException v) {
        	// A failure on another key, or of another kind, ends the loop by rethrowing, and the
        	// shortened text stays stored.
        	if(!"ExceedsMaximumLengthException".equals(v.getMessage()) || !theKey.equals(v.key())) {
        		throw v;
        	}
        	// Marks this pass as failed so the loop runs again with len one character shorter.
        	nogood = true;
        	len--;
          }
      } while (nogood);
    }
  }
}
