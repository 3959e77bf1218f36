/*
 * Maps the PayPalTxn entity of the XTCms model onto typed accessors and fetch helpers built on
 * ERXGenericRecord. Attribute getters and setters read and write the record's stored values by
 * key. The to-many thePayPalRequests relationship gets an in-memory reader, a fetching reader,
 * add, remove, create and delete helpers, and a cached count. That count is filled lazily by a
 * count query built from this row's snapshot, adjusted by the add and remove helpers, and cleared
 * at the start of validateForSave. Static helpers create, fetch one or many, fetch by raw SQL and
 * move instances between editing contexts.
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
 * The class is abstract, and its methods cast records of this entity to PayPalTxn, so every
 * instance is expected to be that subclass.
 */
@SuppressWarnings("all")
public abstract class _PayPalTxn extends ERXGenericRecord {
	/**
	 * The model name is passed to rawRowsForSQL, which uses it to choose the database context that
	 * runs raw SQL.
	 */
	public static final String MODEL_NAME = "XTCms";
  /**
   * The entity name drives every fetch, creation and fault made here, and the attribute lookup in
   * validateForSave.
   */
  public static final String ENTITY_NAME = "PayPalTxn";
  public static final String TABLE_NAME = "PayPalTxn";

  // Attribute Keys
  public static final ERXKey<com.webobjects.foundation.NSTimestamp> THE_CREATION_DATE = new ERXKey<com.webobjects.foundation.NSTimestamp>("theCreationDate");
  /**
   * Each ERXKey wraps the key string under which the matching getter and setter read and write the
   * stored value.
   */
  public static final ERXKey<String> THE_CURRENCY = new ERXKey<String>("theCurrency");
  public static final ERXKey<String> THE_ITEM_DATA = new ERXKey<String>("theItemData");
  public static final ERXKey<String> THE_ITEM_NAME = new ERXKey<String>("theItemName");
  public static final ERXKey<String> THE_PAYER_EMAIL = new ERXKey<String>("thePayerEmail");
  public static final ERXKey<String> THE_PAYMENT_STATUS = new ERXKey<String>("thePaymentStatus");
  public static final ERXKey<Integer> THE_QTY = new ERXKey<Integer>("theQty");
  public static final ERXKey<java.math.BigDecimal> THE_TOTAL_HANDLING = new ERXKey<java.math.BigDecimal>("theTotalHandling");
  public static final ERXKey<java.math.BigDecimal> THE_TOTAL_PAID = new ERXKey<java.math.BigDecimal>("theTotalPaid");
  public static final ERXKey<java.math.BigDecimal> THE_TOTAL_SHIPPING = new ERXKey<java.math.BigDecimal>("theTotalShipping");
  public static final ERXKey<java.math.BigDecimal> THE_TOTAL_TAX = new ERXKey<java.math.BigDecimal>("theTotalTax");
  public static final ERXKey<String> THE_TXN_ID = new ERXKey<String>("theTxnId");
  // Relationship Keys
  public static final ERXKey<it.belmedor.xtro.PayPalRequest> THE_PAY_PAL_REQUESTS = new ERXKey<it.belmedor.xtro.PayPalRequest>("thePayPalRequests");

  // Attributes
  public static final String THE_CREATION_DATE_KEY = THE_CREATION_DATE.key();
  /**
   * Each attribute has three constants: the plain key string, an XTSQLKey built from the entity
   * name and that key, and the result of that object's column() call.
   */
  public static final XTSQLKey THE_CREATION_DATE_XTSK = new XTSQLKey(ENTITY_NAME, "theCreationDate");
  public static final String THE_CREATION_DATE_SQL_KEY = THE_CREATION_DATE_XTSK.column();
  public static final String THE_CURRENCY_KEY = THE_CURRENCY.key();
  public static final XTSQLKey THE_CURRENCY_XTSK = new XTSQLKey(ENTITY_NAME, "theCurrency");
  public static final String THE_CURRENCY_SQL_KEY = THE_CURRENCY_XTSK.column();
  public static final String THE_ITEM_DATA_KEY = THE_ITEM_DATA.key();
  public static final XTSQLKey THE_ITEM_DATA_XTSK = new XTSQLKey(ENTITY_NAME, "theItemData");
  public static final String THE_ITEM_DATA_SQL_KEY = THE_ITEM_DATA_XTSK.column();
  public static final String THE_ITEM_NAME_KEY = THE_ITEM_NAME.key();
  public static final XTSQLKey THE_ITEM_NAME_XTSK = new XTSQLKey(ENTITY_NAME, "theItemName");
  public static final String THE_ITEM_NAME_SQL_KEY = THE_ITEM_NAME_XTSK.column();
  public static final String THE_PAYER_EMAIL_KEY = THE_PAYER_EMAIL.key();
  public static final XTSQLKey THE_PAYER_EMAIL_XTSK = new XTSQLKey(ENTITY_NAME, "thePayerEmail");
  public static final String THE_PAYER_EMAIL_SQL_KEY = THE_PAYER_EMAIL_XTSK.column();
  public static final String THE_PAYMENT_STATUS_KEY = THE_PAYMENT_STATUS.key();
  public static final XTSQLKey THE_PAYMENT_STATUS_XTSK = new XTSQLKey(ENTITY_NAME, "thePaymentStatus");
  public static final String THE_PAYMENT_STATUS_SQL_KEY = THE_PAYMENT_STATUS_XTSK.column();
  public static final String THE_QTY_KEY = THE_QTY.key();
  public static final XTSQLKey THE_QTY_XTSK = new XTSQLKey(ENTITY_NAME, "theQty");
  public static final String THE_QTY_SQL_KEY = THE_QTY_XTSK.column();
  public static final String THE_TOTAL_HANDLING_KEY = THE_TOTAL_HANDLING.key();
  public static final XTSQLKey THE_TOTAL_HANDLING_XTSK = new XTSQLKey(ENTITY_NAME, "theTotalHandling");
  public static final String THE_TOTAL_HANDLING_SQL_KEY = THE_TOTAL_HANDLING_XTSK.column();
  public static final String THE_TOTAL_PAID_KEY = THE_TOTAL_PAID.key();
  public static final XTSQLKey THE_TOTAL_PAID_XTSK = new XTSQLKey(ENTITY_NAME, "theTotalPaid");
  public static final String THE_TOTAL_PAID_SQL_KEY = THE_TOTAL_PAID_XTSK.column();
  public static final String THE_TOTAL_SHIPPING_KEY = THE_TOTAL_SHIPPING.key();
  public static final XTSQLKey THE_TOTAL_SHIPPING_XTSK = new XTSQLKey(ENTITY_NAME, "theTotalShipping");
  public static final String THE_TOTAL_SHIPPING_SQL_KEY = THE_TOTAL_SHIPPING_XTSK.column();
  public static final String THE_TOTAL_TAX_KEY = THE_TOTAL_TAX.key();
  public static final XTSQLKey THE_TOTAL_TAX_XTSK = new XTSQLKey(ENTITY_NAME, "theTotalTax");
  public static final String THE_TOTAL_TAX_SQL_KEY = THE_TOTAL_TAX_XTSK.column();
  public static final String THE_TXN_ID_KEY = THE_TXN_ID.key();
  public static final XTSQLKey THE_TXN_ID_XTSK = new XTSQLKey(ENTITY_NAME, "theTxnId");
  public static final String THE_TXN_ID_SQL_KEY = THE_TXN_ID_XTSK.column();
	
  // Relationships
  public static final String THE_PAY_PAL_REQUESTS_KEY = THE_PAY_PAL_REQUESTS.key();

  /**
   * A single class-wide logger; setters and the relationship helpers log only at debug level.
   */
  private static Logger LOG = Logger.getLogger(_PayPalTxn.class);

  /**
   * Returns this record as seen in another editing context; a null result from EOUtilities is
   * turned into an IllegalStateException rather than returned.
   */
  @Override
  public PayPalTxn localInstanceIn(EOEditingContext editingContext) {
    PayPalTxn localInstance = (PayPalTxn)EOUtilities.localInstanceOfObject(editingContext, this);
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }

  /**
   * Does nothing here, but every setter calls it before storing, so a subclass can override it to
   * react to any attribute change.
   */
  public void updateDateLastModification() {
  }
  
  /**
   * Getters cast the stored value to the declared type, so a value of any other type under the key
   * throws ClassCastException.
   */
  public com.webobjects.foundation.NSTimestamp theCreationDate() {
    return (com.webobjects.foundation.NSTimestamp) storedValueForKey(_PayPalTxn.THE_CREATION_DATE_KEY);
  }

  /**
   * The isDebugEnabled check keeps the message string from being built when debug logging is off;
   * the old value shown is read before the new one is stored.
   */
  public void setTheCreationDate(com.webobjects.foundation.NSTimestamp value) {
    if (_PayPalTxn.LOG.isDebugEnabled()) {
    	_PayPalTxn.LOG.debug( "updating theCreationDate from " + theCreationDate() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _PayPalTxn.THE_CREATION_DATE_KEY);
  }

  public String theCurrency() {
    return (String) storedValueForKey(_PayPalTxn.THE_CURRENCY_KEY);
  }

  public void setTheCurrency(String value) {
    if (_PayPalTxn.LOG.isDebugEnabled()) {
    	_PayPalTxn.LOG.debug( "updating theCurrency from " + theCurrency() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _PayPalTxn.THE_CURRENCY_KEY);
  }

  public String theItemData() {
    return (String) storedValueForKey(_PayPalTxn.THE_ITEM_DATA_KEY);
  }

  public void setTheItemData(String value) {
    if (_PayPalTxn.LOG.isDebugEnabled()) {
    	_PayPalTxn.LOG.debug( "updating theItemData from " + theItemData() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _PayPalTxn.THE_ITEM_DATA_KEY);
  }

  public String theItemName() {
    return (String) storedValueForKey(_PayPalTxn.THE_ITEM_NAME_KEY);
  }

  public void setTheItemName(String value) {
    if (_PayPalTxn.LOG.isDebugEnabled()) {
    	_PayPalTxn.LOG.debug( "updating theItemName from " + theItemName() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _PayPalTxn.THE_ITEM_NAME_KEY);
  }

  public String thePayerEmail() {
    return (String) storedValueForKey(_PayPalTxn.THE_PAYER_EMAIL_KEY);
  }

  public void setThePayerEmail(String value) {
    if (_PayPalTxn.LOG.isDebugEnabled()) {
    	_PayPalTxn.LOG.debug( "updating thePayerEmail from " + thePayerEmail() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _PayPalTxn.THE_PAYER_EMAIL_KEY);
  }

  public String thePaymentStatus() {
    return (String) storedValueForKey(_PayPalTxn.THE_PAYMENT_STATUS_KEY);
  }

  public void setThePaymentStatus(String value) {
    if (_PayPalTxn.LOG.isDebugEnabled()) {
    	_PayPalTxn.LOG.debug( "updating thePaymentStatus from " + thePaymentStatus() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _PayPalTxn.THE_PAYMENT_STATUS_KEY);
  }

  /**
   * The quantity is an Integer object, so it may be null when unset.
   */
  public Integer theQty() {
    return (Integer) storedValueForKey(_PayPalTxn.THE_QTY_KEY);
  }

  public void setTheQty(Integer value) {
    if (_PayPalTxn.LOG.isDebugEnabled()) {
    	_PayPalTxn.LOG.debug( "updating theQty from " + theQty() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _PayPalTxn.THE_QTY_KEY);
  }

  /**
   * Money amounts are kept as BigDecimal values as stored, with no rounding or scale applied here.
   */
  public BigDecimal theTotalHandling() {
    return (BigDecimal) storedValueForKey(_PayPalTxn.THE_TOTAL_HANDLING_KEY);
  }

  public void setTheTotalHandling(BigDecimal value) {
    if (_PayPalTxn.LOG.isDebugEnabled()) {
    	_PayPalTxn.LOG.debug( "updating theTotalHandling from " + theTotalHandling() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _PayPalTxn.THE_TOTAL_HANDLING_KEY);
  }

  public BigDecimal theTotalPaid() {
    return (BigDecimal) storedValueForKey(_PayPalTxn.THE_TOTAL_PAID_KEY);
  }

  public void setTheTotalPaid(BigDecimal value) {
    if (_PayPalTxn.LOG.isDebugEnabled()) {
    	_PayPalTxn.LOG.debug( "updating theTotalPaid from " + theTotalPaid() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _PayPalTxn.THE_TOTAL_PAID_KEY);
  }

  public BigDecimal theTotalShipping() {
    return (BigDecimal) storedValueForKey(_PayPalTxn.THE_TOTAL_SHIPPING_KEY);
  }

  public void setTheTotalShipping(BigDecimal value) {
    if (_PayPalTxn.LOG.isDebugEnabled()) {
    	_PayPalTxn.LOG.debug( "updating theTotalShipping from " + theTotalShipping() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _PayPalTxn.THE_TOTAL_SHIPPING_KEY);
  }

  public BigDecimal theTotalTax() {
    return (BigDecimal) storedValueForKey(_PayPalTxn.THE_TOTAL_TAX_KEY);
  }

  public void setTheTotalTax(BigDecimal value) {
    if (_PayPalTxn.LOG.isDebugEnabled()) {
    	_PayPalTxn.LOG.debug( "updating theTotalTax from " + theTotalTax() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _PayPalTxn.THE_TOTAL_TAX_KEY);
  }

  public String theTxnId() {
    return (String) storedValueForKey(_PayPalTxn.THE_TXN_ID_KEY);
  }

  public void setTheTxnId(String value) {
    if (_PayPalTxn.LOG.isDebugEnabled()) {
    	_PayPalTxn.LOG.debug( "updating theTxnId from " + theTxnId() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _PayPalTxn.THE_TXN_ID_KEY);
  }

  /**
   * Uses the cached count, or queries it first if unknown, and never goes below zero: a count of 3
   * becomes 2, while a count of 0 stays 0.
   */
  protected void reduceCountForThePayPalRequests() {
    /*
     * This is so fast as it does not need to load all the items
     */
    countThePayPalRequests = (countThePayPalRequests() != null && countThePayPalRequests().intValue() > 0) ? countThePayPalRequests.intValue() - 1 : 0;
    _PayPalTxn.LOG.debug("reduce count for ThePayPalRequests to: " + countThePayPalRequests);
  }

  /**
   * Bumps the cached count without loading the related rows: a count of 4 becomes 5, and an
   * unknown count that the lookup still reports as null becomes 1.
   */
  protected void increaseCountForThePayPalRequests() {
    /*
     * This is so fast as it does not need to load all the items
     */
    countThePayPalRequests = countThePayPalRequests() != null ? countThePayPalRequests.intValue() + 1 : 1;
    _PayPalTxn.LOG.debug("increase count for ThePayPalRequests to: " + countThePayPalRequests);
  }

  /**
   * Null means unknown; it is reset to null at the start of each validateForSave so the next read
   * queries again.
   */
  private Integer countThePayPalRequests = null;

  /**
   * On a cache miss it first runs a count query through countForRelationship. If that path throws
   * for any reason, including a null count, it falls back to loading the relationship array and
   * using its size, or 0 when that array is null. Either way the result is cached in the field.
   */
  public Number countThePayPalRequests() {
    if (countThePayPalRequests == null) {
      // counts with a query instead of loading the related objects
      try {
        countThePayPalRequests = countForRelationship(THE_PAY_PAL_REQUESTS_KEY).intValue();
        return countThePayPalRequests;
      } catch (Exception e) {
        countThePayPalRequests = (thePayPalRequests() != null) ? thePayPalRequests().count() : 0; // FALLBACK...
      }
    }
    return countThePayPalRequests;
  }

  /**
   * True only for a known count above zero; this may trigger the count query on first use.
   */
  public boolean hasThePayPalRequests() {
    return (countThePayPalRequests() != null && countThePayPalRequests().intValue() > 0);
  }

  /**
   * Builds the qualifier that selects this record's PayPalRequest rows from its snapshot.
   */
  public EOQualifier qualifierForThePayPalRequests() {
    return qualifierForRelationshipWithKey(THE_PAY_PAL_REQUESTS_KEY);
  }
  
  /**
   * Returns the relationship array as held by the record, which may fault in and load every
   * related object.
   */
  public NSArray<it.belmedor.xtro.PayPalRequest> thePayPalRequests() {
    return (NSArray<it.belmedor.xtro.PayPalRequest>)storedValueForKey(_PayPalTxn.THE_PAY_PAL_REQUESTS_KEY);
  }

  public NSArray<it.belmedor.xtro.PayPalRequest> thePayPalRequests(EOQualifier qualifier) {
    return thePayPalRequests(qualifier, null, false);
  }

  public NSArray<it.belmedor.xtro.PayPalRequest> thePayPalRequests(EOQualifier qualifier, boolean fetch) {
    return thePayPalRequests(qualifier, null, fetch);
  }

  /**
   * With fetch true, it queries the database for PayPalRequest rows whose thePayPalTxn is this
   * record, ANDed with the given qualifier when there is one, and sorts them in the query. With
   * fetch false, it filters and sorts the already held relationship array in memory. A null
   * qualifier or null sort orderings skip that step.
   */
  public NSArray<it.belmedor.xtro.PayPalRequest> thePayPalRequests(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
    NSArray<it.belmedor.xtro.PayPalRequest> results;
    if (fetch) {
      // The inverse qualifier limits the fetch to requests that point back to this transaction.
      EOQualifier inverseQualifier = new EOKeyValueQualifier(it.belmedor.xtro.PayPalRequest.THE_PAY_PAL_TXN_KEY, EOQualifier.QualifierOperatorEqual, this);
      EOQualifier fullQualifier;
      if (qualifier == null) {
        fullQualifier = inverseQualifier;
      }
      else {
        // The caller's qualifier and the inverse one are combined with AND, so the caller can only
        // narrow the result, never widen it.
        NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
        qualifiers.addObject(qualifier);
        qualifiers.addObject(inverseQualifier);
        fullQualifier = new EOAndQualifier(qualifiers);
      }
      results = it.belmedor.xtro.PayPalRequest.fetchPayPalRequests(editingContext(), fullQualifier, sortOrderings);
    }
    else {
      results = thePayPalRequests();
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
   * Adjusts the cached count first, then adds the object to this side of the relationship only.
   */
  public void addToThePayPalRequests(it.belmedor.xtro.PayPalRequest object) {
    increaseCountForThePayPalRequests();
    includeObjectIntoPropertyWithKey(object, _PayPalTxn.THE_PAY_PAL_REQUESTS_KEY);
  }

  /**
   * Lowers the cached count first, then removes the object from this side of the relationship
   * only.
   */
  public void removeFromThePayPalRequests(it.belmedor.xtro.PayPalRequest object) {
    reduceCountForThePayPalRequests();
    excludeObjectFromPropertyWithKey(object, _PayPalTxn.THE_PAY_PAL_REQUESTS_KEY);
  }

  /**
   * When ERXGenericRecord's inverse-relationship updater is active, only this side is set and the
   * other side is left to that updater. Otherwise both sides are set here.
   */
  public void addToThePayPalRequestsRelationship(it.belmedor.xtro.PayPalRequest object) {
  	if (_PayPalTxn.LOG.isDebugEnabled()) {
      _PayPalTxn.LOG.debug("adding " + object + " to thePayPalRequests relationship");
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      addToThePayPalRequests(object);
    }
    else {
      addObjectToBothSidesOfRelationshipWithKey(object, _PayPalTxn.THE_PAY_PAL_REQUESTS_KEY);
    }
  }

  /**
   * Mirrors the add helper: with the inverse updater active only this side changes, otherwise both
   * sides are unlinked.
   */
  public void removeFromThePayPalRequestsRelationship(it.belmedor.xtro.PayPalRequest object) {
  	if (_PayPalTxn.LOG.isDebugEnabled()) {
      _PayPalTxn.LOG.debug("removing " + object + " from thePayPalRequests relationship");
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      removeFromThePayPalRequests(object);
    }
    else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, _PayPalTxn.THE_PAY_PAL_REQUESTS_KEY);
    }
  }

  /**
   * Creates a new PayPalRequest through its class description and inserts it into this record's
   * editing context. It is linked on both sides, so it exists only in memory until that context
   * saves.
   */
  public it.belmedor.xtro.PayPalRequest createThePayPalRequestsRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("PayPalRequest");
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, _PayPalTxn.THE_PAY_PAL_REQUESTS_KEY);
    return (it.belmedor.xtro.PayPalRequest) eo;
  }

  /**
   * Unlinks both sides before deleting, so this record's array no longer holds the object once it
   * is marked for deletion.
   */
  public void deleteThePayPalRequestsRelationship(it.belmedor.xtro.PayPalRequest object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, _PayPalTxn.THE_PAY_PAL_REQUESTS_KEY);
    editingContext().deleteObject(object);
  }

  public void deleteAllThePayPalRequestsRelationships() {
    // The enumeration runs over an immutable clone, because each delete removes the object from
    // the live relationship array being walked.
    Enumeration<it.belmedor.xtro.PayPalRequest> objects = thePayPalRequests().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteThePayPalRequestsRelationship(objects.nextElement());
    }
  }

  /**
   * The new instance is already inserted into the given editing context, so a later save will
   * write it.
   */
  public static PayPalTxn createPayPalTxn(EOEditingContext editingContext) {
    PayPalTxn eo = (PayPalTxn) EOUtilities.createAndInsertInstance(editingContext, _PayPalTxn.ENTITY_NAME);    
    return eo;
  }

  /**
   * Returns a fetch specification for this entity with no qualifier and no sort orderings, for
   * callers to configure further.
   */
  public static ERXFetchSpecification<PayPalTxn> fetchSpec() {
    return new ERXFetchSpecification<PayPalTxn>(_PayPalTxn.ENTITY_NAME, null, null, false, true, null);
  }

  public static NSArray<PayPalTxn> fetchAllPayPalTxns(EOEditingContext editingContext) {
    return _PayPalTxn.fetchAllPayPalTxns(editingContext, null);
  }

  /**
   * The SQL must yield the primary key as its first column, because rawRowsForSQL names the result
   * columns from the keys array, here only "id". Each row becomes a fault of this entity. A row
   * that cannot be turned into a fault is logged and skipped, so the result can be shorter than
   * the row count.
   */
  public static NSArray<PayPalTxn> fetchPayPalTxnsFromSQL(EOEditingContext editingContext, String sql) {
  	NSMutableArray<PayPalTxn> records = new NSMutableArray<PayPalTxn>();
  	NSArray<String> keys = new NSArray<String>("id");
    NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, _PayPalTxn.MODEL_NAME, sql, keys);
    for (NSDictionary<String, Object> dictionary : rows) {
    	try {
	    	PayPalTxn record = (PayPalTxn)editingContext.faultForRawRow(dictionary, _PayPalTxn.ENTITY_NAME);
	      records.addObject(record);
    	} catch (Exception e) {
    		LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
    	}
    }
    return records;
  }
  
  public static NSArray<PayPalTxn> fetchAllPayPalTxns(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return _PayPalTxn.fetchPayPalTxns(editingContext, null, sortOrderings);
  }

  /**
   * The fetch is deep, so it also returns instances of any sub-entities. A null qualifier fetches
   * every row.
   */
  public static NSArray<PayPalTxn> fetchPayPalTxns(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<PayPalTxn> fetchSpec = new ERXFetchSpecification<PayPalTxn>(_PayPalTxn.ENTITY_NAME, qualifier, sortOrderings);
    fetchSpec.setIsDeep(true);
    NSArray<PayPalTxn> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  /**
   * Builds an equality qualifier on one key and returns at most one match.
   */
  public static PayPalTxn fetchPayPalTxn(EOEditingContext editingContext, String keyName, Object value) {
    return _PayPalTxn.fetchPayPalTxn(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Zero matches give null and one match gives that record; two or more throw
   * IllegalStateException rather than picking one.
   */
  public static PayPalTxn fetchPayPalTxn(EOEditingContext editingContext, EOQualifier qualifier) {
    PayPalTxn eoObject;
    NSArray<PayPalTxn> eoObjects = _PayPalTxn.fetchPayPalTxns(editingContext, qualifier, null);
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    }
    else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    }
    else {
      throw new IllegalStateException("There was more than one PayPalTxn that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static PayPalTxn fetchRequiredPayPalTxn(EOEditingContext editingContext, String keyName, Object value) {
    return _PayPalTxn.fetchRequiredPayPalTxn(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Same as fetchPayPalTxn, except that no match throws NoSuchElementException; more than one
   * match still throws IllegalStateException.
   */
  public static PayPalTxn fetchRequiredPayPalTxn(EOEditingContext editingContext, EOQualifier qualifier) {
    PayPalTxn eoObject = _PayPalTxn.fetchPayPalTxn(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no PayPalTxn that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  /**
   * A null input returns null without error. A non-null record with no instance in the target
   * context throws IllegalStateException.
   */
  public static PayPalTxn localInstanceIn(EOEditingContext editingContext, PayPalTxn eo) {
    PayPalTxn localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }

  /**
   * willRead fires the fault, so the database context holds a snapshot for this record's global
   * ID. That snapshot supplies the source join values from which the relationship builds its
   * qualifier. A null key, or a key that is not a relationship of this entity, gives null.
   */
  public EOQualifier qualifierForRelationshipWithKey(String aKey) {
    willRead();
    if (aKey != null) {
      String anEntityName = entityName();
      EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
      EORelationship aRelationship = anEntity.relationshipNamed(aKey);
      if (aRelationship != null) {
        EOEditingContext anEditingContext = editingContext();
        EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
        String aModelName = anEntity.model().name();
        EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
        // The snapshot is read while the database context is locked, because that context's
        // snapshot table is shared by all editing contexts using it.
        aDatabaseContext.lock();
        NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
        aDatabaseContext.unlock();
        EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
        return aQualifier;
      }
    }
    return null;
  }
  
  /**
   * Runs a count query on the relationship's destination entity with the qualifier from
   * qualifierForRelationshipWithKey, without loading any objects. It returns null when no
   * qualifier can be built.
   */
  public Integer countForRelationship(String key) {
  	EOQualifier qual = qualifierForRelationshipWithKey(key);
  	if (qual != null) {
  		String anEntityName = entityName();
      EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
      EORelationship aRelationship = anEntity.relationshipNamed(key);
      return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
  	}
  	return null;
  }
  
  @Override
  public void validateForSave() throws NSValidation.ValidationException {
  	countThePayPalRequests = null;
  	try {
  		super.validateForSave();
  	} catch (NSValidation.ValidationException v) {
  		// values that are too long are truncated until the record validates
  		if (!v.getMessage().equals("ExceedsMaximumLengthException")) throw v;
  		String theKey = v.key();
  		EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed(ENTITY_NAME).attributeNamed(theKey);
  		// Only string-valued attributes are shortened; a length failure on any other kind of
  		// attribute is rethrown.
  		if (!attribute.adaptorValueClass().getSimpleName().equals("String")) throw v;
  		String temp = (String)valueForKey(theKey);
  		// The first cut is one character shorter than the value, or the column width if that is
  		// smaller. A 300-character value in a 255-wide column is cut to 255, then to 254 and so on
  		// while it still fails. A 40-character value in a 30-wide column starts at 30.
  		int len = temp.length() - 1;
  		if (attribute.width() < len) len = attribute.width();
  		boolean nogood = true;
  		// Each length failure on this key removes one more character and validates the whole record
  		// again. The loop ends when super.validateForSave() passes; any other failure is rethrown.
  		do {
  			try {
  				// The cut is always taken from the start of the original string, so each try keeps
  				// the first len characters of the original value.
  				takeValueForKey(temp.substring(0, len), theKey);
  				super.validateForSave();
  				nogood = false;
  			} catch (NSValidation.ValidationException w) {
  				// A failure on another key, or for another reason, ends the loop by propagating;
  				// only a repeated length failure on the same key shortens the value again.
  				if (!theKey.equals(w.key()) || !"ExceedsMaximumLengthException".equals(w.getMessage())) throw w;
  				nogood = true;
  				len = len - 1;
  			}
  		} while (nogood);
  	}
  }
  
  /**
   * Empty nested class that types the ERXGenericRecordClazz helper for this entity as PayPalTxn.
   */
  public static class _PayPalTxnClazz extends ERXGenericRecord.ERXGenericRecordClazz<PayPalTxn> {
  }
}
