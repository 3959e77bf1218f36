/*
 * Maps the XTOrderLine entity of the XTCms model onto an abstract enterprise object class with
 * typed keys, property-name and SQL-key constants, attribute accessors, and to-one relationships
 * to an order, a product, a parent line and a promo. Line nesting runs through a to-many link from
 * a line to its child lines, whose count is cached locally and adjusted as children are added or
 * removed. Each attribute setter logs the old and new value at debug level, and every attribute or
 * to-one setter calls updateDateLastModification before storing. Static helpers create lines,
 * build deep fetches with optional qualifiers and sort orderings, or turn raw SQL rows into
 * faults. validateForSave clears the cached child count, then retries validation while shortening
 * a string that exceeds its column width.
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
import com.webobjects.eocontrol.EOGlobalID;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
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
 * Abstract base: the casts to XTOrderLine throughout assume every instance is really an
 * XTOrderLine, and ERXGenericRecord supplies the stored-value and both-sides relationship helpers
 * these methods rely on.
 */
public abstract class _XTOrderLine extends ERXGenericRecord {


/**
 * Model name passed to EOUtilities.rawRowsForSQL in fetchXTOrderLinesFromSQL, which picks the
 * database the raw SQL runs against.
 */
public static final String MODEL_NAME ="XTCms";
/**
 * Entity name shared by the XTSQLKey constants, instance creation, every fetch specification and
 * the conversion of raw rows into faults.
 */
public static final String ENTITY_NAME = "XTOrderLine";
public static final String TABLE_NAME = "XTOrderLine";


/**
 * One typed ERXKey per attribute and relationship; the String constants further down are taken
 * from key(), so the property name is written only once for each.
 */
public static final ERXKey<Integer> FLAG_DISCOUNT_KIND = new ERXKey<Integer>("flagDiscountKind");
public static final ERXKey<Boolean> FLAG_WAREHOUSE_UNLOADED = new ERXKey<Boolean>("flagWarehouseUnloaded");
public static final ERXKey<String> THE_CUSTOMER_CODE = new ERXKey<String>("theCustomerCode");
public static final ERXKey<String> THE_DESCRIPTION = new ERXKey<String>("theDescription");
public static final ERXKey<BigDecimal> THE_DISCOUNT_VALUE = new ERXKey<BigDecimal>("theDiscountValue");
public static final ERXKey<String> THE_NOTES = new ERXKey<String>("theNotes");
public static final ERXKey<String> THE_OPTIONS = new ERXKey<String>("theOptions");
public static final ERXKey<BigDecimal> THE_PRICE_WITH_TAXES = new ERXKey<BigDecimal>("thePriceWithTaxes");
public static final ERXKey<String> THE_PRODUCTOR_CODE = new ERXKey<String>("theProductorCode");
public static final ERXKey<String> THE_PROVIDER_CODE = new ERXKey<String>("theProviderCode");
public static final ERXKey<BigDecimal> THE_QUANTITY = new ERXKey<BigDecimal>("theQuantity");
public static final ERXKey<String> THE_SERIAL_NUMBER = new ERXKey<String>("theSerialNumber");
public static final ERXKey<String> THE_SKU_CODE = new ERXKey<String>("theSKUCode");
public static final ERXKey<BigDecimal> THE_STANDARD_PRICE = new ERXKey<BigDecimal>("theStandardPrice");
public static final ERXKey<BigDecimal> THE_TOTAL = new ERXKey<BigDecimal>("theTotal");
public static final ERXKey<BigDecimal> THE_TOTAL_WITH_TAXES = new ERXKey<BigDecimal>("theTotalWithTaxes");
public static final ERXKey<BigDecimal> THE_VAT = new ERXKey<BigDecimal>("theVat");
public static final ERXKey<BigDecimal> THE_WEIGHT = new ERXKey<BigDecimal>("theWeight");
public static final ERXKey<XTOrder> ORDER = new ERXKey<XTOrder>("order");
public static final ERXKey<XTProduct> PRODUCT = new ERXKey<XTProduct>("product");
public static final ERXKey<XTOrderLine> THE_CHILDREN_LINES = new ERXKey<XTOrderLine>("theChildrenLines");
public static final ERXKey<XTOrderLine> THE_PARENT_LINE = new ERXKey<XTOrderLine>("theParentLine");
public static final ERXKey<XTPromo> THE_PROMO = new ERXKey<XTPromo>("thePromo");

// Attributes
public static final String FLAG_DISCOUNT_KIND_KEY = FLAG_DISCOUNT_KIND.key();
/**
 * Each attribute also gets an XTSQLKey built from the entity name and a property name, and its
 * SQL_KEY constant holds the string that the XTSQLKey's column() returns; the same three-constant
 * pattern repeats for every attribute below.
 */
public static final XTSQLKey FLAG_DISCOUNT_KIND_XTSK = new XTSQLKey(ENTITY_NAME, "flagDiscountKind");
public static final String FLAG_DISCOUNT_KIND_SQL_KEY = FLAG_DISCOUNT_KIND_XTSK.column();

public static final String FLAG_WAREHOUSE_UNLOADED_KEY = FLAG_WAREHOUSE_UNLOADED.key();
public static final XTSQLKey FLAG_WAREHOUSE_UNLOADED_XTSK = new XTSQLKey(ENTITY_NAME, "flagWarehouseUnloaded");
public static final String FLAG_WAREHOUSE_UNLOADED_SQL_KEY = FLAG_WAREHOUSE_UNLOADED_XTSK.column();

public static final String THE_CUSTOMER_CODE_KEY = THE_CUSTOMER_CODE.key();
public static final XTSQLKey THE_CUSTOMER_CODE_XTSK = new XTSQLKey(ENTITY_NAME, "theCustomerCode");
public static final String THE_CUSTOMER_CODE_SQL_KEY = THE_CUSTOMER_CODE_XTSK.column();

public static final String THE_DESCRIPTION_KEY = THE_DESCRIPTION.key();
public static final XTSQLKey THE_DESCRIPTION_XTSK = new XTSQLKey(ENTITY_NAME, "theDescription");
public static final String THE_DESCRIPTION_SQL_KEY = THE_DESCRIPTION_XTSK.column();

public static final String THE_DISCOUNT_VALUE_KEY = THE_DISCOUNT_VALUE.key();
public static final XTSQLKey THE_DISCOUNT_VALUE_XTSK = new XTSQLKey(ENTITY_NAME, "theDiscountValue");
public static final String THE_DISCOUNT_VALUE_SQL_KEY = THE_DISCOUNT_VALUE_XTSK.column();

public static final String THE_NOTES_KEY = THE_NOTES.key();
public static final XTSQLKey THE_NOTES_XTSK = new XTSQLKey(ENTITY_NAME, "theNotes");
public static final String THE_NOTES_SQL_KEY = THE_NOTES_XTSK.column();

public static final String THE_OPTIONS_KEY = THE_OPTIONS.key();
public static final XTSQLKey THE_OPTIONS_XTSK = new XTSQLKey(ENTITY_NAME, "theOptions");
public static final String THE_OPTIONS_SQL_KEY = THE_OPTIONS_XTSK.column();

public static final String THE_PRICE_WITH_TAXES_KEY = THE_PRICE_WITH_TAXES.key();
public static final XTSQLKey THE_PRICE_WITH_TAXES_XTSK = new XTSQLKey(ENTITY_NAME, "thePriceWithTaxes");
public static final String THE_PRICE_WITH_TAXES_SQL_KEY = THE_PRICE_WITH_TAXES_XTSK.column();

public static final String THE_PRODUCTOR_CODE_KEY = THE_PRODUCTOR_CODE.key();
public static final XTSQLKey THE_PRODUCTOR_CODE_XTSK = new XTSQLKey(ENTITY_NAME, "theProductorCode");
public static final String THE_PRODUCTOR_CODE_SQL_KEY = THE_PRODUCTOR_CODE_XTSK.column();

public static final String THE_PROVIDER_CODE_KEY = THE_PROVIDER_CODE.key();
public static final XTSQLKey THE_PROVIDER_CODE_XTSK = new XTSQLKey(ENTITY_NAME, "theProviderCode");
public static final String THE_PROVIDER_CODE_SQL_KEY = THE_PROVIDER_CODE_XTSK.column();

public static final String THE_QUANTITY_KEY = THE_QUANTITY.key();
public static final XTSQLKey THE_QUANTITY_XTSK = new XTSQLKey(ENTITY_NAME, "quantity");
public static final String THE_QUANTITY_SQL_KEY = THE_QUANTITY_XTSK.column();

public static final String THE_SERIAL_NUMBER_KEY = THE_SERIAL_NUMBER.key();
public static final XTSQLKey THE_SERIAL_NUMBER_XTSK = new XTSQLKey(ENTITY_NAME, "theSerialNumber");
public static final String THE_SERIAL_NUMBER_SQL_KEY = THE_SERIAL_NUMBER_XTSK.column();

public static final String THE_SKU_CODE_KEY = THE_SKU_CODE.key();
public static final XTSQLKey THE_SKU_CODE_XTSK = new XTSQLKey(ENTITY_NAME, "theSKUCode");
public static final String THE_SKU_CODE_SQL_KEY = THE_SKU_CODE_XTSK.column();

public static final String THE_STANDARD_PRICE_KEY = THE_STANDARD_PRICE.key();
public static final XTSQLKey THE_STANDARD_PRICE_XTSK = new XTSQLKey(ENTITY_NAME, "theStandardPrice");
public static final String THE_STANDARD_PRICE_SQL_KEY = THE_STANDARD_PRICE_XTSK.column();

public static final String THE_TOTAL_KEY = THE_TOTAL.key();
public static final XTSQLKey THE_TOTAL_XTSK = new XTSQLKey(ENTITY_NAME, "theTotal");
public static final String THE_TOTAL_SQL_KEY = THE_TOTAL_XTSK.column();

public static final String THE_TOTAL_WITH_TAXES_KEY = THE_TOTAL_WITH_TAXES.key();
public static final XTSQLKey THE_TOTAL_WITH_TAXES_XTSK = new XTSQLKey(ENTITY_NAME, "theTotalWithTaxes");
public static final String THE_TOTAL_WITH_TAXES_SQL_KEY = THE_TOTAL_WITH_TAXES_XTSK.column();

public static final String THE_VAT_KEY = THE_VAT.key();
public static final XTSQLKey THE_VAT_XTSK = new XTSQLKey(ENTITY_NAME, "theVat");
public static final String THE_VAT_SQL_KEY = THE_VAT_XTSK.column();

public static final String THE_WEIGHT_KEY = THE_WEIGHT.key();
public static final XTSQLKey THE_WEIGHT_XTSK = new XTSQLKey(ENTITY_NAME, "theWeight");
public static final String THE_WEIGHT_SQL_KEY = THE_WEIGHT_XTSK.column();

// Relationships
public static final String ORDER_KEY = ORDER.key();
public static final String PRODUCT_KEY = PRODUCT.key();
public static final String THE_CHILDREN_LINES_KEY = THE_CHILDREN_LINES.key();
public static final String THE_PARENT_LINE_KEY = THE_PARENT_LINE.key();
public static final String THE_PROMO_KEY = THE_PROMO.key();

  /**
   * Typed clazz for XTOrderLine; it adds nothing to ERXGenericRecordClazz beyond binding the
   * generic type.
   */
  public static class _XTOrderLineClazz extends ERXGenericRecord.ERXGenericRecordClazz<XTOrderLine> {
  }

  /**
   * Shared logger; setters test isDebugEnabled first so the log message string is only built when
   * debug output is on.
   */
  private static Logger LOG = Logger.getLogger(_XTOrderLine.class);

  /**
   * Returns this line as registered in the given editing context. A null from EOUtilities is
   * turned into an IllegalStateException, so callers never receive null from this overload.
   */
  @Override
  public XTOrderLine localInstanceIn(EOEditingContext editingContext) {
    XTOrderLine localInstance = (XTOrderLine)EOUtilities.localInstanceOfObject(editingContext, this);
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }


			/**
			 * Called by each attribute setter and each to-one setter before the value is stored,
			 * so an override in a subclass runs ahead of each such change; the body here does
			 * nothing.
			 */
			public void updateDateLastModification(){
				
			}

  /**
   * Getters read through storedValueForKey and cast to the attribute's type; a null result means
   * no value is stored. The same pattern holds for every attribute getter below.
   */
  public Integer flagDiscountKind() {
    return (Integer) storedValueForKey(FLAG_DISCOUNT_KIND_KEY);
  }

  /**
   * Setters read the current value only for the debug message, then call
   * updateDateLastModification, then store with takeStoredValueForKey; every attribute setter
   * below follows this order.
   */
  public void setFlagDiscountKind(Integer value) {
    if (_XTOrderLine.LOG.isDebugEnabled()) {
    	_XTOrderLine.LOG.debug( "updating flagDiscountKind from " + flagDiscountKind() + " to " + value);
    }
			    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_DISCOUNT_KIND_KEY);
  }

  public Boolean flagWarehouseUnloaded() {
    return (Boolean) storedValueForKey(FLAG_WAREHOUSE_UNLOADED_KEY);
  }

  public void setFlagWarehouseUnloaded(Boolean value) {
    if (_XTOrderLine.LOG.isDebugEnabled()) {
    	_XTOrderLine.LOG.debug( "updating flagWarehouseUnloaded from " + flagWarehouseUnloaded() + " to " + value);
    }
			    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_WAREHOUSE_UNLOADED_KEY);
  }

  public String theCustomerCode() {
    return (String) storedValueForKey(THE_CUSTOMER_CODE_KEY);
  }

  public void setTheCustomerCode(String value) {
    if (_XTOrderLine.LOG.isDebugEnabled()) {
    	_XTOrderLine.LOG.debug( "updating theCustomerCode from " + theCustomerCode() + " to " + value);
    }
			    updateDateLastModification();
    takeStoredValueForKey(value, THE_CUSTOMER_CODE_KEY);
  }

  public String theDescription() {
    return (String) storedValueForKey(THE_DESCRIPTION_KEY);
  }

  public void setTheDescription(String value) {
    if (_XTOrderLine.LOG.isDebugEnabled()) {
    	_XTOrderLine.LOG.debug( "updating theDescription from " + theDescription() + " to " + value);
    }
			    updateDateLastModification();
    takeStoredValueForKey(value, THE_DESCRIPTION_KEY);
  }

  public BigDecimal theDiscountValue() {
    return (BigDecimal) storedValueForKey(THE_DISCOUNT_VALUE_KEY);
  }

  public void setTheDiscountValue(BigDecimal value) {
    if (_XTOrderLine.LOG.isDebugEnabled()) {
    	_XTOrderLine.LOG.debug( "updating theDiscountValue from " + theDiscountValue() + " to " + value);
    }
			    updateDateLastModification();
    takeStoredValueForKey(value, THE_DISCOUNT_VALUE_KEY);
  }

  public String theNotes() {
    return (String) storedValueForKey(THE_NOTES_KEY);
  }

  public void setTheNotes(String value) {
    if (_XTOrderLine.LOG.isDebugEnabled()) {
    	_XTOrderLine.LOG.debug( "updating theNotes from " + theNotes() + " to " + value);
    }
			    updateDateLastModification();
    takeStoredValueForKey(value, THE_NOTES_KEY);
  }

  public String theOptions() {
    return (String) storedValueForKey(THE_OPTIONS_KEY);
  }

  public void setTheOptions(String value) {
    if (_XTOrderLine.LOG.isDebugEnabled()) {
    	_XTOrderLine.LOG.debug( "updating theOptions from " + theOptions() + " to " + value);
    }
			    updateDateLastModification();
    takeStoredValueForKey(value, THE_OPTIONS_KEY);
  }

  public BigDecimal thePriceWithTaxes() {
    return (BigDecimal) storedValueForKey(THE_PRICE_WITH_TAXES_KEY);
  }

  public void setThePriceWithTaxes(BigDecimal value) {
    if (_XTOrderLine.LOG.isDebugEnabled()) {
    	_XTOrderLine.LOG.debug( "updating thePriceWithTaxes from " + thePriceWithTaxes() + " to " + value);
    }
			    updateDateLastModification();
    takeStoredValueForKey(value, THE_PRICE_WITH_TAXES_KEY);
  }

  public String theProductorCode() {
    return (String) storedValueForKey(THE_PRODUCTOR_CODE_KEY);
  }

  public void setTheProductorCode(String value) {
    if (_XTOrderLine.LOG.isDebugEnabled()) {
    	_XTOrderLine.LOG.debug( "updating theProductorCode from " + theProductorCode() + " to " + value);
    }
			    updateDateLastModification();
    takeStoredValueForKey(value, THE_PRODUCTOR_CODE_KEY);
  }

  public String theProviderCode() {
    return (String) storedValueForKey(THE_PROVIDER_CODE_KEY);
  }

  public void setTheProviderCode(String value) {
    if (_XTOrderLine.LOG.isDebugEnabled()) {
    	_XTOrderLine.LOG.debug( "updating theProviderCode from " + theProviderCode() + " to " + value);
    }
			    updateDateLastModification();
    takeStoredValueForKey(value, THE_PROVIDER_CODE_KEY);
  }

  public BigDecimal theQuantity() {
    return (BigDecimal) storedValueForKey(THE_QUANTITY_KEY);
  }

  public void setTheQuantity(BigDecimal value) {
    if (_XTOrderLine.LOG.isDebugEnabled()) {
    	_XTOrderLine.LOG.debug( "updating theQuantity from " + theQuantity() + " to " + value);
    }
			    updateDateLastModification();
    takeStoredValueForKey(value, THE_QUANTITY_KEY);
  }

  public String theSerialNumber() {
    return (String) storedValueForKey(THE_SERIAL_NUMBER_KEY);
  }

  public void setTheSerialNumber(String value) {
    if (_XTOrderLine.LOG.isDebugEnabled()) {
    	_XTOrderLine.LOG.debug( "updating theSerialNumber from " + theSerialNumber() + " to " + value);
    }
			    updateDateLastModification();
    takeStoredValueForKey(value, THE_SERIAL_NUMBER_KEY);
  }

  public String theSKUCode() {
    return (String) storedValueForKey(THE_SKU_CODE_KEY);
  }

  public void setTheSKUCode(String value) {
    if (_XTOrderLine.LOG.isDebugEnabled()) {
    	_XTOrderLine.LOG.debug( "updating theSKUCode from " + theSKUCode() + " to " + value);
    }
			    updateDateLastModification();
    takeStoredValueForKey(value, THE_SKU_CODE_KEY);
  }

  public BigDecimal theStandardPrice() {
    return (BigDecimal) storedValueForKey(THE_STANDARD_PRICE_KEY);
  }

  public void setTheStandardPrice(BigDecimal value) {
    if (_XTOrderLine.LOG.isDebugEnabled()) {
    	_XTOrderLine.LOG.debug( "updating theStandardPrice from " + theStandardPrice() + " to " + value);
    }
			    updateDateLastModification();
    takeStoredValueForKey(value, THE_STANDARD_PRICE_KEY);
  }

  public BigDecimal theTotal() {
    return (BigDecimal) storedValueForKey(THE_TOTAL_KEY);
  }

  public void setTheTotal(BigDecimal value) {
    if (_XTOrderLine.LOG.isDebugEnabled()) {
    	_XTOrderLine.LOG.debug( "updating theTotal from " + theTotal() + " to " + value);
    }
			    updateDateLastModification();
    takeStoredValueForKey(value, THE_TOTAL_KEY);
  }

  public BigDecimal theTotalWithTaxes() {
    return (BigDecimal) storedValueForKey(THE_TOTAL_WITH_TAXES_KEY);
  }

  public void setTheTotalWithTaxes(BigDecimal value) {
    if (_XTOrderLine.LOG.isDebugEnabled()) {
    	_XTOrderLine.LOG.debug( "updating theTotalWithTaxes from " + theTotalWithTaxes() + " to " + value);
    }
			    updateDateLastModification();
    takeStoredValueForKey(value, THE_TOTAL_WITH_TAXES_KEY);
  }

  public BigDecimal theVat() {
    return (BigDecimal) storedValueForKey(THE_VAT_KEY);
  }

  public void setTheVat(BigDecimal value) {
    if (_XTOrderLine.LOG.isDebugEnabled()) {
    	_XTOrderLine.LOG.debug( "updating theVat from " + theVat() + " to " + value);
    }
			    updateDateLastModification();
    takeStoredValueForKey(value, THE_VAT_KEY);
  }

  public BigDecimal theWeight() {
    return (BigDecimal) storedValueForKey(THE_WEIGHT_KEY);
  }

  public void setTheWeight(BigDecimal value) {
    if (_XTOrderLine.LOG.isDebugEnabled()) {
    	_XTOrderLine.LOG.debug( "updating theWeight from " + theWeight() + " to " + value);
    }
			    updateDateLastModification();
    takeStoredValueForKey(value, THE_WEIGHT_KEY);
  }

  /**
   * To-one getter; null when the line has no order.
   */
  public XTOrder order() {
    return (XTOrder)storedValueForKey(ORDER_KEY);
  }
  
  /**
   * Stores only this side of the link; the order's own relationship is not touched here, which is
   * what setOrderRelationship is for.
   */
  public void setOrder(XTOrder value) {
			    updateDateLastModification();
    takeStoredValueForKey(value, ORDER_KEY);
  }

  /**
   * When InverseRelationshipUpdater.updateInverseRelationships() is true the plain setter is used;
   * otherwise the link is changed on both sides by hand. Passing null with no current order
   * changes nothing and skips updateDateLastModification.
   */
  public void setOrderRelationship(XTOrder value) {
    if (_XTOrderLine.LOG.isDebugEnabled()) {
      _XTOrderLine.LOG.debug("updating order from " + order() + " to " + value);
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
			    updateDateLastModification();
    	setOrder(value);
    }
    else if (value == null) {
      XTOrder oldValue = order();
      if (oldValue != null) {
			    updateDateLastModification();
        removeObjectFromBothSidesOfRelationshipWithKey(oldValue, ORDER_KEY);
      }
    }
    else {
			    // Non-null value: addObjectToBothSidesOfRelationshipWithKey sets this line's order
			    // and adds the line to the order's side.
			    updateDateLastModification();
      addObjectToBothSidesOfRelationshipWithKey(value, ORDER_KEY);
    }
  }
  
  public XTProduct product() {
    return (XTProduct)storedValueForKey(PRODUCT_KEY);
  }
  
  public void setProduct(XTProduct value) {
			    updateDateLastModification();
    takeStoredValueForKey(value, PRODUCT_KEY);
  }

  /**
   * Same three-way choice as setOrderRelationship, applied to the product link.
   */
  public void setProductRelationship(XTProduct value) {
    if (_XTOrderLine.LOG.isDebugEnabled()) {
      _XTOrderLine.LOG.debug("updating product from " + product() + " to " + value);
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
			    updateDateLastModification();
    	setProduct(value);
    }
    else if (value == null) {
      XTProduct oldValue = product();
      if (oldValue != null) {
			    updateDateLastModification();
        removeObjectFromBothSidesOfRelationshipWithKey(oldValue, PRODUCT_KEY);
      }
    }
    else {
			    updateDateLastModification();
      addObjectToBothSidesOfRelationshipWithKey(value, PRODUCT_KEY);
    }
  }
  
  public XTOrderLine theParentLine() {
    return (XTOrderLine)storedValueForKey(THE_PARENT_LINE_KEY);
  }
  
  public void setTheParentLine(XTOrderLine value) {
			    updateDateLastModification();
    takeStoredValueForKey(value, THE_PARENT_LINE_KEY);
  }

  /**
   * Same three-way choice as setOrderRelationship, applied to the parent line, which is itself an
   * XTOrderLine.
   */
  public void setTheParentLineRelationship(XTOrderLine value) {
    if (_XTOrderLine.LOG.isDebugEnabled()) {
      _XTOrderLine.LOG.debug("updating theParentLine from " + theParentLine() + " to " + value);
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
			    updateDateLastModification();
    	setTheParentLine(value);
    }
    else if (value == null) {
      XTOrderLine oldValue = theParentLine();
      if (oldValue != null) {
			    updateDateLastModification();
        removeObjectFromBothSidesOfRelationshipWithKey(oldValue, THE_PARENT_LINE_KEY);
      }
    }
    else {
			    updateDateLastModification();
      addObjectToBothSidesOfRelationshipWithKey(value, THE_PARENT_LINE_KEY);
    }
  }
  
  public XTPromo thePromo() {
    return (XTPromo)storedValueForKey(THE_PROMO_KEY);
  }
  
  public void setThePromo(XTPromo value) {
			    updateDateLastModification();
    takeStoredValueForKey(value, THE_PROMO_KEY);
  }

  /**
   * Same three-way choice as setOrderRelationship, applied to the promo link.
   */
  public void setThePromoRelationship(XTPromo value) {
    if (_XTOrderLine.LOG.isDebugEnabled()) {
      _XTOrderLine.LOG.debug("updating thePromo from " + thePromo() + " to " + value);
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
			    updateDateLastModification();
    	setThePromo(value);
    }
    else if (value == null) {
      XTPromo oldValue = thePromo();
      if (oldValue != null) {
			    updateDateLastModification();
        removeObjectFromBothSidesOfRelationshipWithKey(oldValue, THE_PROMO_KEY);
      }
    }
    else {
			    updateDateLastModification();
      addObjectToBothSidesOfRelationshipWithKey(value, THE_PROMO_KEY);
    }
  }
  
  /**
   * Lowers the cached child count by one, never below zero: a count of 3 becomes 2, while 0 or
   * null becomes 0. countTheChildrenLines() is called first so an uncomputed count is loaded
   * before it is reduced.
   */
  protected void reduceCountForTheChildrenLines(){
  		// count is tracked locally so that deleting a relationship does not rely
  		// on the server to return the correct values
  		countTheChildrenLines = countTheChildrenLines() != null && countTheChildrenLines().intValue()>0? countTheChildrenLines.intValue()-1:0;
  		LOG.debug("reduce count for TheChildrenLines to: " + countTheChildrenLines);
  }
  
  /**
   * Raises the cached child count by one; if countTheChildrenLines() still returns null the count
   * starts at 1.
   */
  protected void increaseCountForTheChildrenLines(){
  		// count is tracked locally so that adding a relationship does not rely
  		// on the server to return the correct values
  		countTheChildrenLines = countTheChildrenLines() != null ?countTheChildrenLines.intValue()+1:1;
  		LOG.debug("increase count for TheChildrenLines to: " + countTheChildrenLines);
  }
  
  /**
   * Cache of the number of child lines; null means not yet computed. It is reset to null in
   * validateForSave and adjusted by the increase and reduce methods.
   */
  private Integer countTheChildrenLines = null;
  /**
   * Lazily fills the cache: first through a database count on the relationship's qualifier, and if
   * that throws, by counting the in-memory relationship array. Once set, later calls return the
   * cached value without querying.
   */
  public Number countTheChildrenLines() {
    if (countTheChildrenLines == null){
    		 try {
            // countForRelationship returns null when no qualifier can be built, so intValue()
            // throws here and the catch block takes over.
            countTheChildrenLines = countForRelationship(THE_CHILDREN_LINES_KEY).intValue();
            return countTheChildrenLines;
         } catch (Exception e) {
            // Fallback count from the faulted relationship array; a null array yields 0.
            countTheChildrenLines =  theChildrenLines() != null ? theChildrenLines().count():0;
         }
    }
    return countTheChildrenLines;
  }

  /**
   * True only when the cached or computed child count is above zero.
   */
  public boolean hasTheChildrenLines() {
    return countTheChildrenLines() != null && countTheChildrenLines().intValue()>0;
  }

  /**
   * Qualifier on child lines built from this line's snapshot by qualifierForRelationshipWithKey;
   * null if the relationship name is unknown.
   */
  public EOQualifier qualifierForTheChildrenLines() {
    return qualifierForRelationshipWithKey("theChildrenLines");
  }

  /**
   * Child lines as stored in the relationship; reading it may fire the fault and fetch them.
   */
  public NSArray<XTOrderLine> theChildrenLines() {
	  return (NSArray<XTOrderLine>)storedValueForKey(THE_CHILDREN_LINES_KEY);
  }

  public NSArray<XTOrderLine> theChildrenLines(EOQualifier qualifier) {
    return theChildrenLines(qualifier, null, false);
  }

  public NSArray<XTOrderLine> theChildrenLines(EOQualifier qualifier, boolean fetch) {
    return theChildrenLines(qualifier, null, fetch);
  }

  /**
   * With fetch true, queries the database for lines whose parent is this line, ANDed with the
   * caller's qualifier if one is given. With fetch false, filters and sorts the already loaded
   * relationship array in memory, so unsaved changes are seen but a stale array is not refreshed.
   */
  public NSArray<XTOrderLine> theChildrenLines(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
    NSArray<XTOrderLine> results;
    if (fetch) {
      // Inverse qualifier selecting lines whose theParentLine is this object, so the query finds
      // children from the child side.
      EOQualifier inverseQualifier = new EOKeyValueQualifier(XTOrderLine.THE_PARENT_LINE_KEY, EOQualifier.QualifierOperatorEqual, this);

      EOQualifier fullQualifier;
      if (qualifier == null) {
        fullQualifier = inverseQualifier;
      }
      else {
        // Both conditions must hold: the caller's filter and the parent match.
        NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
        qualifiers.addObject(qualifier);
        qualifiers.addObject(inverseQualifier);
        fullQualifier = new EOAndQualifier(qualifiers);
      }

      // Deep fetch through the static helper, run in this line's own editing context.
      results = XTOrderLine.fetchXTOrderLines(editingContext(), fullQualifier, sortOrderings);
    }
    else {
      // Each step returns a new array, so filtering and sorting leave the relationship array
      // itself unchanged.
      results = theChildrenLines();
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
   * Raises the cached count before adding, so hasTheChildrenLines reflects the new child without
   * another database count.
   */
  public void addToTheChildrenLines(XTOrderLine object) {
				    increaseCountForTheChildrenLines();
				    includeObjectIntoPropertyWithKey(object, THE_CHILDREN_LINES_KEY);
  }

  /**
   * Lowers the cached count before removing; the count floors at zero even if the object was not a
   * child.
   */
  public void removeFromTheChildrenLines(XTOrderLine object) {
				    reduceCountForTheChildrenLines();
				    excludeObjectFromPropertyWithKey(object, THE_CHILDREN_LINES_KEY);
  }

  /**
   * With the inverse updater active, goes through addToTheChildrenLines, which also adjusts the
   * cached count; otherwise links both sides directly.
   */
  public void addToTheChildrenLinesRelationship(XTOrderLine object) {
    if (_XTOrderLine.LOG.isDebugEnabled()) {
      _XTOrderLine.LOG.debug("adding " + object + " to theChildrenLines relationship");
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
    addToTheChildrenLines(object);
    }
    else {
      addObjectToBothSidesOfRelationshipWithKey(object, THE_CHILDREN_LINES_KEY);
    }
  }

  /**
   * Mirror of addToTheChildrenLinesRelationship for removal, using removeFromTheChildrenLines when
   * the inverse updater is active.
   */
  public void removeFromTheChildrenLinesRelationship(XTOrderLine object) {
    if (_XTOrderLine.LOG.isDebugEnabled()) {
      _XTOrderLine.LOG.debug("removing " + object + " from theChildrenLines relationship");
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
    removeFromTheChildrenLines(object);
    }
    else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, THE_CHILDREN_LINES_KEY);
    }
  }
 
/**
 * Creates a new XTOrderLine from the entity's class description, inserts it into this line's
 * editing context and links it as a child on both sides, so its parent is this line.
 */
public XTOrderLine createTheChildrenLinesRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTOrderLine");
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, THE_CHILDREN_LINES_KEY);
    return (XTOrderLine) eo;
  }

  /**
   * Unlinks the child on both sides first, then marks it for deletion in the editing context; the
   * row is removed when the context saves.
   */
  public void deleteTheChildrenLinesRelationship(XTOrderLine object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, THE_CHILDREN_LINES_KEY);
    editingContext().deleteObject(object);
  }

  public void deleteAllTheChildrenLinesRelationships() {
    // Enumerates an immutable copy because each deletion removes the child from the live
    // relationship array, which would otherwise change during the loop.
    Enumeration<XTOrderLine> objects = theChildrenLines().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteTheChildrenLinesRelationship(objects.nextElement());
    }
  }


  
  /**
   * Creates and inserts a XTOrderLine with the given editingContext.
   *
   * @param editingContext the editingContext to insert into.
   * 
   * @return the created XTOrderLine
   */
  public static XTOrderLine createXTOrderLine(EOEditingContext editingContext) {
    // Creates the line through EOUtilities using the entity name and inserts it into the given
    // context; the result is cast to the XTOrderLine subclass.
    XTOrderLine eo = (XTOrderLine) EOUtilities.createAndInsertInstance(editingContext, _XTOrderLine.ENTITY_NAME );    
    return eo;
  }
  
    /**
     * Fetch specification for this entity with no qualifier and no sort orderings, for callers to
     * refine before fetching.
     */
    public static ERXFetchSpecification<XTOrderLine> fetchSpec() {
    return new ERXFetchSpecification<XTOrderLine>(_XTOrderLine.ENTITY_NAME, null, null, false, true, null);
  }

  public static NSArray<XTOrderLine> fetchAllXTOrderLines(EOEditingContext editingContext) {
    return _XTOrderLine.fetchAllXTOrderLines(editingContext, null);
  }
    /**
     * Runs raw SQL and turns each returned row into a fault in the given context. Rows that cannot
     * become faults are logged and skipped, so the result can be shorter than the row count; an
     * empty result returns an empty array.
     */
    public static NSArray<XTOrderLine> fetchXTOrderLinesFromSQL(EOEditingContext editingContext, String sql) {
		NSMutableArray<XTOrderLine> records = new NSMutableArray<XTOrderLine>();
		// Only the idXTOrderLine key is requested from each row; the SQL is expected to return
		// that column so faultForRawRow can identify each object.
		NSArray<String> keys = new NSArray<String>("idXTOrderLine");
		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext,_XTOrderLine.MODEL_NAME, sql, keys);
		for(NSDictionary<String, Object> dictionary: rows) {
			try {
				// faultForRawRow yields a fault, so the other attributes are fetched only when
				// first read.
				records.addObject((XTOrderLine)editingContext.faultForRawRow(dictionary, _XTOrderLine.ENTITY_NAME));
			} catch (Exception e) { 
				LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
				continue;
			} 			
		}
			return records;
	}


  /**
   * No qualifier: all lines of the entity, in the given order, or unordered when sortOrderings is
   * null.
   */
  public static NSArray<XTOrderLine> fetchAllXTOrderLines(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return _XTOrderLine.fetchXTOrderLines(editingContext, null, sortOrderings);
  }

  /**
   * Fetches matching lines with the given qualifier and sort orderings; a null qualifier matches
   * every row.
   */
  public static NSArray<XTOrderLine> fetchXTOrderLines(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<XTOrderLine> fetchSpec = new ERXFetchSpecification<XTOrderLine>(_XTOrderLine.ENTITY_NAME, qualifier, sortOrderings);
    // Deep fetch: objects of entities inheriting from XTOrderLine are included too.
    fetchSpec.setIsDeep(true);
    NSArray<XTOrderLine> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  /**
   * Convenience equality match of one key to one value, handled by the qualifier overload.
   */
  public static XTOrderLine fetchXTOrderLine(EOEditingContext editingContext, String keyName, Object value) {
    return _XTOrderLine.fetchXTOrderLine(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Returns the single match: 0 matches give null, 1 match gives that line, and 2 or more throw
   * IllegalStateException, so a non-unique key fails loudly.
   */
  public static XTOrderLine fetchXTOrderLine(EOEditingContext editingContext, EOQualifier qualifier) {
    NSArray<XTOrderLine> eoObjects = _XTOrderLine.fetchXTOrderLines(editingContext, qualifier, null);
    XTOrderLine eoObject;
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    }
    else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    }
    else {
      throw new IllegalStateException("There was more than one XTOrderLine that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  /**
   * Key and value form an equality qualifier, passed to the required-fetch overload.
   */
  public static XTOrderLine fetchRequiredXTOrderLine(EOEditingContext editingContext, String keyName, Object value) {
    return _XTOrderLine.fetchRequiredXTOrderLine(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Like fetchXTOrderLine but a missing match throws NoSuchElementException, so a non-null line or
   * an exception is the only outcome.
   */
  public static XTOrderLine fetchRequiredXTOrderLine(EOEditingContext editingContext, EOQualifier qualifier) {
    XTOrderLine eoObject = _XTOrderLine.fetchXTOrderLine(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no XTOrderLine that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  /**
   * Null in gives null out; a non-null line with no local instance in the target context throws
   * IllegalStateException.
   */
  public static XTOrderLine localInstanceIn(EOEditingContext editingContext, XTOrderLine eo) {
    XTOrderLine localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }
  
  /**
   * Builds the qualifier that selects the destination objects of a relationship, from this
   * object's database snapshot. A null key or an unknown relationship name returns null.
   */
  public EOQualifier qualifierForRelationshipWithKey(String aKey) {
    // willRead fires this object's fault if needed, so a snapshot exists before it is read.
    willRead();
    if (aKey != null){
      String anEntityName = entityName();
      EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
      EORelationship aRelationship = anEntity.relationshipNamed(aKey);
      if (aRelationship != null){
        EOEditingContext anEditingContext = editingContext();
        EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
        String aModelName = anEntity.model().name();
        EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
        // The database context is locked only around the snapshot lookup, since snapshots are
        // shared by the contexts using it.
        aDatabaseContext.lock();
        NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
        aDatabaseContext.unlock();
        // The relationship joins the snapshot's source attribute values to the destination entity
        // to make the qualifier.
        EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
        return aQualifier;
      }
    }
    return null;
  }
  
  /**
   * Counts the destination rows of a relationship with a database count query instead of fetching
   * the objects; returns null when qualifierForRelationshipWithKey gives no qualifier.
   */
  public Integer countForRelationship(String key){
    EOQualifier qual = qualifierForRelationshipWithKey(key);
    if (qual != null){
      String anEntityName = entityName();
      EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
      EORelationship aRelationship = anEntity.relationshipNamed(key);
      return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
    }
    return null;
  }

/**
 * Clears the cached child count so it is recomputed after save, then validates. Only an
 * ExceedsMaximumLengthException on a String attribute is handled here; any other
 * ValidationException is rethrown unchanged.
 */
@Override
public void validateForSave() throws NSValidation.ValidationException {
	// reset cached relationship counts
	countTheChildrenLines = null;			
	try {
		super.validateForSave();
	} catch (NSValidation.ValidationException e) {
		// The exception's message is compared with the exact name ExceedsMaximumLengthException to
		// tell a length violation from other failures.
		if (!e.getMessage().equals("ExceedsMaximumLengthException"))
			throw e;
		// truncate the offending string attribute until it validates
		String temp, theKey;
		theKey = e.key();
		EOAttribute attribute = EOModelGroup.globalModelGroup()
				.entityNamed("XTOrderLine").attributeNamed(theKey);
		// Only attributes whose adaptor value class is String can be truncated; for any other type
		// the exception is rethrown.
		if (!attribute.adaptorValueClass().getSimpleName()
				.equals("String"))
			throw e;
		temp = (String) this.valueForKey(theKey);
		// Starting length is one less than the current length, capped at the attribute width.
		// Example: width 10 and a 15-character value give len 14, then 10, so the first try stores
		// 10 characters; width 20 and the same value keep len 14.
		int len = temp.length() - 1;
		if (attribute.width()< len)
			len = attribute.width();
		boolean nogood;
		// Each pass stores the shortened value and validates the whole object again. A further
		// ExceedsMaximumLengthException on the same key removes one more character from this
		// attribute before the next try. Any other ValidationException is rethrown.
		do {
			try {
				this.takeValueForKey(temp.substring(0, len), theKey);
				super.validateForSave();
				nogood = false;
			} catch (NSValidation.ValidationException v) {
				if (!"ExceedsMaximumLengthException".equals(v.getMessage()) || !theKey.equals(v.key()))
					throw v;
				nogood = true;
				// Each retry shortens this attribute by one more character before the next
				// validation pass.
				len--;
			}
		} while (nogood);
	}	
}

}
