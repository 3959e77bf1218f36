/*
 * Base enterprise-object class for a payment-method entity, stored and fetched through the
 * EOF/Wonder persistence stack. Each attribute gets a typed key, a string key and an
 * XTSQLKey-derived column name, and setters log at debug, call the overridable
 * updateDateLastModification hook, then store the value. A to-many relationship to XTPromo keeps a
 * lazily computed count in countThePromos, which the add/remove helpers adjust and validateForSave
 * clears. Static fetch helpers all converge on fetchXTPaymentMethods, and validateForSave retries
 * saves by trimming a string attribute that exceeds its column width.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EOAttribute;
import com.webobjects.eoaccess.EODatabaseContext;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.eoaccess.EORelationship;
import com.webobjects.eoaccess.EOUtilities;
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

@SuppressWarnings("all")
public abstract class _XTPaymentMethod extends ERXGenericRecord {

  /**
   * Empty typed subclass of the Wonder Clazz helper, bound to XTPaymentMethod; everything it
   * offers is inherited.
   */
  public static class _XTPaymentMethodClazz extends ERXGenericRecord.ERXGenericRecordClazz<XTPaymentMethod> {
  }

  /**
   * Shared by every instance; setters build their message strings only when debug logging is on,
   * so the extra getter call costs nothing otherwise.
   */
  static private Logger LOG = Logger.getLogger(_XTPaymentMethod.class);

  /**
   * Passed to EOUtilities.rawRowsForSQL in fetchXTPaymentMethodsFromSQL to choose which model's
   * database runs the raw SQL.
   */
  public static final String MODEL_NAME = "XTCms";
  /**
   * Used by every fetch, by createXTPaymentMethod and as the entity argument of each XTSQLKey
   * below.
   */
  public static final String ENTITY_NAME = "XTPaymentMethod";
  public static final String TABLE_NAME = "XTPaymentMethod";

  // Attribute Keys
  public static final ERXKey<Boolean> FLAG_ENABLED = new ERXKey<Boolean>("flagEnabled");
  /**
   * The generic type of each ERXKey must match the cast used in the matching getter, or typed
   * qualifiers built from it will disagree with the stored values.
   */
  public static final ERXKey<Integer> FLAG_KIND = new ERXKey<Integer>("flagKind");
  public static final ERXKey<Boolean> FLAG_PERCENTAGE_FEE = new ERXKey<Boolean>("flagPercentageFee");
  public static final ERXKey<Integer> ID_XT_PAYMENT_METHOD = new ERXKey<Integer>("idXTPaymentMethod");
  public static final ERXKey<String> THE_CODE = new ERXKey<String>("theCode");
  public static final ERXKey<String> THE_CONDITIONS = new ERXKey<String>("theConditions");
  public static final ERXKey<String> THE_DESCRIPTION = new ERXKey<String>("theDescription");
  public static final ERXKey<Integer> THE_EXPIRATION_DAYS = new ERXKey<Integer>("theExpirationDays");
  public static final ERXKey<BigDecimal> THE_MAX_TOTAL = new ERXKey<BigDecimal>("theMaxTotal");
  public static final ERXKey<BigDecimal> THE_MIN_TOTAL = new ERXKey<BigDecimal>("theMinTotal");
  public static final ERXKey<String> THE_NAME = new ERXKey<String>("theName");
  public static final ERXKey<String> THE_OPTIONS_JSON = new ERXKey<String>("theOptionsJSON");
  public static final ERXKey<BigDecimal> THE_PAYMENT_FEE = new ERXKey<BigDecimal>("thePaymentFee");
  public static final ERXKey<String> THE_PAY_PAL_USER = new ERXKey<String>("thePayPalUser");
  public static final ERXKey<BigDecimal> THE_VAT = new ERXKey<BigDecimal>("theVat");
  // Relationship Keys
  public static final ERXKey<XTPromo> THE_PROMOS = new ERXKey<XTPromo>("thePromos");
  

  /**
   * Each attribute repeats this triple: the key-value coding name, an XTSQLKey built from entity
   * and attribute name, and whatever column() reports for it, for code that writes SQL by hand.
   */
  public static final String FLAG_ENABLED_KEY = FLAG_ENABLED.key();
  public static final XTSQLKey FLAG_ENABLED_XTSK = new XTSQLKey(ENTITY_NAME, "flagEnabled");
  public static final String FLAG_ENABLED_SQL_KEY = FLAG_ENABLED_XTSK.column();
	
  public static final String FLAG_KIND_KEY = FLAG_KIND.key();
  public static final XTSQLKey FLAG_KIND_XTSK = new XTSQLKey(ENTITY_NAME, "flagKind");
  public static final String FLAG_KIND_SQL_KEY = FLAG_KIND_XTSK.column();
	
  public static final String FLAG_PERCENTAGE_FEE_KEY = FLAG_PERCENTAGE_FEE.key();
  public static final XTSQLKey FLAG_PERCENTAGE_FEE_XTSK = new XTSQLKey(ENTITY_NAME, "flagPercentageFee");
  public static final String FLAG_PERCENTAGE_FEE_SQL_KEY = FLAG_PERCENTAGE_FEE_XTSK.column();
	
  public static final String ID_XT_PAYMENT_METHOD_KEY = ID_XT_PAYMENT_METHOD.key();
  public static final XTSQLKey ID_XT_PAYMENT_METHOD_XTSK = new XTSQLKey(ENTITY_NAME, "idXTPaymentMethod");
  public static final String ID_XT_PAYMENT_METHOD_SQL_KEY = ID_XT_PAYMENT_METHOD_XTSK.column();
	
  public static final String THE_CODE_KEY = THE_CODE.key();
  public static final XTSQLKey THE_CODE_XTSK = new XTSQLKey(ENTITY_NAME, "theCode");
  public static final String THE_CODE_SQL_KEY = THE_CODE_XTSK.column();
	
  public static final String THE_CONDITIONS_KEY = THE_CONDITIONS.key();
  public static final XTSQLKey THE_CONDITIONS_XTSK = new XTSQLKey(ENTITY_NAME, "theConditions");
  public static final String THE_CONDITIONS_SQL_KEY = THE_CONDITIONS_XTSK.column();
	
  public static final String THE_DESCRIPTION_KEY = THE_DESCRIPTION.key();
  public static final XTSQLKey THE_DESCRIPTION_XTSK = new XTSQLKey(ENTITY_NAME, "theDescription");
  public static final String THE_DESCRIPTION_SQL_KEY = THE_DESCRIPTION_XTSK.column();
	
  public static final String THE_EXPIRATION_DAYS_KEY = THE_EXPIRATION_DAYS.key();
  public static final XTSQLKey THE_EXPIRATION_DAYS_XTSK = new XTSQLKey(ENTITY_NAME, "theExpirationDays");
  public static final String THE_EXPIRATION_DAYS_SQL_KEY = THE_EXPIRATION_DAYS_XTSK.column();
	
  public static final String THE_MAX_TOTAL_KEY = THE_MAX_TOTAL.key();
  public static final XTSQLKey THE_MAX_TOTAL_XTSK = new XTSQLKey(ENTITY_NAME, "theMaxTotal");
  public static final String THE_MAX_TOTAL_SQL_KEY = THE_MAX_TOTAL_XTSK.column();
	
  public static final String THE_MIN_TOTAL_KEY = THE_MIN_TOTAL.key();
  public static final XTSQLKey THE_MIN_TOTAL_XTSK = new XTSQLKey(ENTITY_NAME, "theMinTotal");
  public static final String THE_MIN_TOTAL_SQL_KEY = THE_MIN_TOTAL_XTSK.column();
	
  public static final String THE_NAME_KEY = THE_NAME.key();
  public static final XTSQLKey THE_NAME_XTSK = new XTSQLKey(ENTITY_NAME, "theName");
  public static final String THE_NAME_SQL_KEY = THE_NAME_XTSK.column();
	
  public static final String THE_OPTIONS_JSON_KEY = THE_OPTIONS_JSON.key();
  public static final XTSQLKey THE_OPTIONS_JSON_XTSK = new XTSQLKey(ENTITY_NAME, "theOptionsJSON");
  public static final String THE_OPTIONS_JSON_SQL_KEY = THE_OPTIONS_JSON_XTSK.column();
	
  public static final String THE_PAYMENT_FEE_KEY = THE_PAYMENT_FEE.key();
  public static final XTSQLKey THE_PAYMENT_FEE_XTSK = new XTSQLKey(ENTITY_NAME, "thePaymentFee");
  public static final String THE_PAYMENT_FEE_SQL_KEY = THE_PAYMENT_FEE_XTSK.column();
	
  public static final String THE_PAY_PAL_USER_KEY = THE_PAY_PAL_USER.key();
  public static final XTSQLKey THE_PAY_PAL_USER_XTSK = new XTSQLKey(ENTITY_NAME, "thePayPalUser");
  public static final String THE_PAY_PAL_USER_SQL_KEY = THE_PAY_PAL_USER_XTSK.column();
	
  public static final String THE_VAT_KEY = THE_VAT.key();
  public static final XTSQLKey THE_VAT_XTSK = new XTSQLKey(ENTITY_NAME, "theVat");
  public static final String THE_VAT_SQL_KEY = THE_VAT_XTSK.column();
	
  /**
   * The relationship has only a key-value coding name; no XTSQLKey or column name is derived for
   * it.
   */
  public static final String THE_PROMOS_KEY = THE_PROMOS.key();
	
  	

  /**
   * Overrides the inherited instance version so callers get an XTPaymentMethod without casting.
   */
  @Override
  public XTPaymentMethod localInstanceIn(EOEditingContext editingContext) {
    XTPaymentMethod localInstance = (XTPaymentMethod)EOUtilities.localInstanceOfObject(editingContext, this);
    // A null local instance is turned into an exception, with a message blaming an object that has
    // not been committed.
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }
	/**
	 * Empty hook that every setter in this class calls just before storing; a subclass can
	 * override it to stamp a modification time, while relationship edits here do not call it.
	 */
	public void updateDateLastModification() {}

  public Boolean flagEnabled() {
    return (Boolean) storedValueForKey(FLAG_ENABLED_KEY);
  }

  /**
   * Setter pattern shared by all attributes: read the old value for the debug line, run the hook,
   * then takeStoredValueForKey stores directly without routing back through this setter.
   */
  public void setFlagEnabled(Boolean value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating flagEnabled from " + flagEnabled() + " to " + value);
    }
    updateDateLastModification();
		takeStoredValueForKey(value, FLAG_ENABLED_KEY);
  }

  public Integer flagKind() {
    return (Integer) storedValueForKey(FLAG_KIND_KEY);
  }

  public void setFlagKind(Integer value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating flagKind from " + flagKind() + " to " + value);
    }
    updateDateLastModification();
		takeStoredValueForKey(value, FLAG_KIND_KEY);
  }

  public Boolean flagPercentageFee() {
    return (Boolean) storedValueForKey(FLAG_PERCENTAGE_FEE_KEY);
  }

  public void setFlagPercentageFee(Boolean value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating flagPercentageFee from " + flagPercentageFee() + " to " + value);
    }
    updateDateLastModification();
		takeStoredValueForKey(value, FLAG_PERCENTAGE_FEE_KEY);
  }

  public Integer idXTPaymentMethod() {
    return (Integer) storedValueForKey(ID_XT_PAYMENT_METHOD_KEY);
  }

  /**
   * The identifier is set like any other attribute; createXTPaymentMethod uses this setter to give
   * new rows their key.
   */
  public void setIdXTPaymentMethod(Integer value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating idXTPaymentMethod from " + idXTPaymentMethod() + " to " + value);
    }
    updateDateLastModification();
		takeStoredValueForKey(value, ID_XT_PAYMENT_METHOD_KEY);
  }

  public String theCode() {
    return (String) storedValueForKey(THE_CODE_KEY);
  }

  public void setTheCode(String value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating theCode from " + theCode() + " to " + value);
    }
    updateDateLastModification();
		takeStoredValueForKey(value, THE_CODE_KEY);
  }

  public String theConditions() {
    return (String) storedValueForKey(THE_CONDITIONS_KEY);
  }

  public void setTheConditions(String value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating theConditions from " + theConditions() + " to " + value);
    }
    updateDateLastModification();
		takeStoredValueForKey(value, THE_CONDITIONS_KEY);
  }

  public String theDescription() {
    return (String) storedValueForKey(THE_DESCRIPTION_KEY);
  }

  public void setTheDescription(String value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating theDescription from " + theDescription() + " to " + value);
    }
    updateDateLastModification();
		takeStoredValueForKey(value, THE_DESCRIPTION_KEY);
  }

  public Integer theExpirationDays() {
    return (Integer) storedValueForKey(THE_EXPIRATION_DAYS_KEY);
  }

  public void setTheExpirationDays(Integer value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating theExpirationDays from " + theExpirationDays() + " to " + value);
    }
    updateDateLastModification();
		takeStoredValueForKey(value, THE_EXPIRATION_DAYS_KEY);
  }

  public BigDecimal theMaxTotal() {
    return (BigDecimal) storedValueForKey(THE_MAX_TOTAL_KEY);
  }

  public void setTheMaxTotal(BigDecimal value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating theMaxTotal from " + theMaxTotal() + " to " + value);
    }
    updateDateLastModification();
		takeStoredValueForKey(value, THE_MAX_TOTAL_KEY);
  }

  public BigDecimal theMinTotal() {
    return (BigDecimal) storedValueForKey(THE_MIN_TOTAL_KEY);
  }

  public void setTheMinTotal(BigDecimal value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating theMinTotal from " + theMinTotal() + " to " + value);
    }
    updateDateLastModification();
		takeStoredValueForKey(value, THE_MIN_TOTAL_KEY);
  }

  public String theName() {
    return (String) storedValueForKey(THE_NAME_KEY);
  }

  public void setTheName(String value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating theName from " + theName() + " to " + value);
    }
    updateDateLastModification();
		takeStoredValueForKey(value, THE_NAME_KEY);
  }

  public String theOptionsJSON() {
    return (String) storedValueForKey(THE_OPTIONS_JSON_KEY);
  }

  public void setTheOptionsJSON(String value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating theOptionsJSON from " + theOptionsJSON() + " to " + value);
    }
    updateDateLastModification();
		takeStoredValueForKey(value, THE_OPTIONS_JSON_KEY);
  }

  public BigDecimal thePaymentFee() {
    return (BigDecimal) storedValueForKey(THE_PAYMENT_FEE_KEY);
  }

  public void setThePaymentFee(BigDecimal value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating thePaymentFee from " + thePaymentFee() + " to " + value);
    }
    updateDateLastModification();
		takeStoredValueForKey(value, THE_PAYMENT_FEE_KEY);
  }

  public String thePayPalUser() {
    return (String) storedValueForKey(THE_PAY_PAL_USER_KEY);
  }

  public void setThePayPalUser(String value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating thePayPalUser from " + thePayPalUser() + " to " + value);
    }
    updateDateLastModification();
		takeStoredValueForKey(value, THE_PAY_PAL_USER_KEY);
  }

  public BigDecimal theVat() {
    return (BigDecimal) storedValueForKey(THE_VAT_KEY);
  }

  public void setTheVat(BigDecimal value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating theVat from " + theVat() + " to " + value);
    }
    updateDateLastModification();
		takeStoredValueForKey(value, THE_VAT_KEY);
  }

  /**
   * Calling countThePromos() first fills the cached field if it was null, so the decrement works
   * on a real number; the result never drops below zero. Example: cache 2 gives 1, cache 0 stays
   * 0, and an empty cache whose database count is 3 becomes 2.
   */
  protected void reduceCountForThePromos() {
    countThePromos = (countThePromos() != null && countThePromos().intValue() > 0) ? countThePromos - 1 : 0;
    LOG.debug("reduce count for ThePromos to: " + countThePromos);
  }

  /**
   * As with the decrement, countThePromos() loads the cache first; the count goes up by one
   * whether or not the object was already related. Example: cache 4 becomes 5.
   */
  protected void increaseCountForThePromos() {
    countThePromos = (countThePromos() != null) ? countThePromos + 1 : 1;
    LOG.debug("increase count for ThePromos to: " + countThePromos);
  }

  /*
   * This attribute is used to store the number of associated items for the
   * relationship ThePromos.
   */
  private Integer countThePromos = null;

  /**
   * On first use the count comes from a database count query through countForRelationship. If that
   * throws, or returns null so that intValue() throws a NullPointerException, the catch falls back
   * to counting the in-memory array, with 0 when the array is null. Later calls return the cached
   * value with no query.
   */
  public Number countThePromos() {
    if (countThePromos == null) {
      try {
        countThePromos = countForRelationship(XTPaymentMethod.THE_PROMOS_KEY).intValue();
        return countThePromos;
      } catch (Exception e) {
        countThePromos = thePromos() != null ? thePromos().count() : 0;
      }
    }
    return countThePromos;
  }

  /**
   * May issue the count query on first call; true only for a count above zero.
   */
  public boolean hasThePromos() {
  	return countThePromos() != null && countThePromos().intValue() > 0;
  }
  
  /**
   * Build a qualifier based on the relationship with key 'ThePromos'.
   */
  public EOQualifier qualifierForThePromos() {
    // Delegates to the generic builder below, so the qualifier reflects the snapshot of this
    // object's stored foreign-key values.
    return qualifierForRelationshipWithKey(THE_PROMOS_KEY);
  }

  @SuppressWarnings("unchecked")
  public NSArray<XTPromo> thePromos() {
    // Reading the stored value can load the relationship from the database on first access.
    return (NSArray<XTPromo>) storedValueForKey(THE_PROMOS_KEY);
  }

  public NSArray<XTPromo> thePromos(EOQualifier qualifier) {
    return thePromos(qualifier, null);
  }
  
  /**
   * Filtering and sorting happen in memory on the already loaded array; with both arguments null
   * the stored array itself is returned.
   */
  public NSArray<XTPromo> thePromos(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    NSArray<XTPromo> results = thePromos();
    if (qualifier != null) {
      results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
    }
    if (sortOrderings != null) {
      results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
    }
    return results;
  }
  
  /**
   * Adjusts the cached count before changing only this side of the relationship; the inverse side
   * is left alone.
   */
  public void addToThePromos(XTPromo object) {
    increaseCountForThePromos();
    includeObjectIntoPropertyWithKey(object, THE_PROMOS_KEY);
  }

  public void removeFromThePromos(XTPromo object) {
    reduceCountForThePromos();
    excludeObjectFromPropertyWithKey(object, THE_PROMOS_KEY);
  }

  /**
   * When Wonder's inverse-relationship updating is on, only this side is changed and the framework
   * keeps the other side in step. Otherwise both sides are set explicitly. The cached count is
   * adjusted only on the first branch.
   */
  public void addToThePromosRelationship(XTPromo object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("adding " + object + " to thePromos relationship");
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      addToThePromos(object);
    } else {
      addObjectToBothSidesOfRelationshipWithKey(object, THE_PROMOS_KEY);
    }
  }

  /**
   * Mirrors the add method: the cached count is reduced only when inverse updating is on.
   */
  public void removeFromThePromosRelationship(XTPromo object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("removing " + object + " from thePromos relationship");
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      removeFromThePromos(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, THE_PROMOS_KEY);
    }
  }

  /**
   * Builds a new XTPromo from its class description in this object's editing context, inserts it
   * so it will be saved, then links both sides. This object must already belong to an editing
   * context, and the cached count is not adjusted here.
   */
  public XTPromo createThePromosRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTPromo");
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, THE_PROMOS_KEY);
    return (XTPromo) eo;
  }

  /**
   * Unlinks both sides before deleting, so this object's array no longer holds the promo by the
   * time it is deleted.
   */
  public void deleteThePromosRelationship(XTPromo object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, THE_PROMOS_KEY);
    editingContext().deleteObject(object);
  }

  public void deleteAllThePromosRelationships() {
    // Iterates over an immutable copy because each delete removes the promo from the live
    // thePromos array during the loop.
    Enumeration<XTPromo> objects = thePromos().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteThePromosRelationship(objects.nextElement());
    }
  }


  /**
   * Only the identifier is set; every other attribute starts as the class description leaves it
   * and is up to the caller.
   */
  public static XTPaymentMethod createXTPaymentMethod(EOEditingContext editingContext, Integer idXTPaymentMethod
) {
    XTPaymentMethod eo = (XTPaymentMethod) EOUtilities.createAndInsertInstance(editingContext, XTPaymentMethod.ENTITY_NAME);    
		eo.setIdXTPaymentMethod(idXTPaymentMethod);
    return eo;
  }

  public static ERXFetchSpecification<XTPaymentMethod> fetchSpec() {
    // Positional arguments to the EOFetchSpecification-style constructor: no qualifier, no sort
    // orderings, no distinct, deep fetch, no hints.
    return new ERXFetchSpecification<XTPaymentMethod>(XTPaymentMethod.ENTITY_NAME, null, null, false, true, null);
  }
  
  public static NSArray<XTPaymentMethod> fetchAllXTPaymentMethods(EOEditingContext editingContext) {
    return fetchAllXTPaymentMethods(editingContext, null);
  }
  
  @SuppressWarnings("unchecked")
  public static NSArray<XTPaymentMethod> fetchXTPaymentMethodsFromSQL(EOEditingContext editingContext, String sql) {
    NSMutableArray<XTPaymentMethod> records = new NSMutableArray<XTPaymentMethod>(); 
    NSArray<String> keys = new NSArray<String>(new String[] { "idXTPaymentMethod" });
    NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext,XTPaymentMethod.MODEL_NAME, sql, keys); 
    for (NSDictionary<String, Object> dictionary : rows) { 
       try {
         records.addObject((XTPaymentMethod)editingContext.faultForRawRow(dictionary, XTPaymentMethod.ENTITY_NAME));
       } catch (Exception e) {
         LOG.error("Could not build a " + XTPaymentMethod.ENTITY_NAME + " fault for row " + dictionary, e);
       }
    } 
    return records;
  }
  
  public static NSArray<XTPaymentMethod> fetchAllXTPaymentMethods(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return fetchXTPaymentMethods(editingContext, null, sortOrderings);
  }
  
  /**
   * Every other fetch helper ends here; the deep flag also returns rows of any sub-entities, and
   * null qualifier or sortOrderings fetch everything unsorted.
   */
  public static NSArray<XTPaymentMethod> fetchXTPaymentMethods(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<XTPaymentMethod> fetchSpec = new ERXFetchSpecification<XTPaymentMethod>(XTPaymentMethod.ENTITY_NAME, qualifier, sortOrderings);
    fetchSpec.setIsDeep(true);
    NSArray<XTPaymentMethod> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }
  
  public static XTPaymentMethod fetchXTPaymentMethod(EOEditingContext editingContext, String keyName, Object value) {
    // Builds a plain equality qualifier from the key name and value.
    return fetchXTPaymentMethod(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }
  
  /**
   * All matching rows are fetched before counting: 0 matches gives null, 1 gives that object, and
   * 2 or more throw IllegalStateException.
   */
  public static XTPaymentMethod fetchXTPaymentMethod(EOEditingContext editingContext, EOQualifier qualifier) {
    XTPaymentMethod eoObject;
    NSArray<XTPaymentMethod> eoObjects = fetchXTPaymentMethods(editingContext, qualifier, null);
    int count = eoObjects.count();
    if (count == 0)
      eoObject = null;
    else if (count == 1)
      eoObject = eoObjects.objectAtIndex(0);
    else
      throw new IllegalStateException("There was more than one " + XTPaymentMethod.ENTITY_NAME + " that matched the qualifier '" + qualifier + "'.");
    return eoObject;
  }

  public static XTPaymentMethod fetchRequiredXTPaymentMethod(EOEditingContext editingContext, String keyName, Object value) {
    return fetchRequiredXTPaymentMethod(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }
  
  /**
   * Turns the null result into NoSuchElementException; the more-than-one exception from
   * fetchXTPaymentMethod passes through unchanged.
   */
  public static XTPaymentMethod fetchRequiredXTPaymentMethod(EOEditingContext editingContext, EOQualifier qualifier) {
    XTPaymentMethod eoObject = fetchXTPaymentMethod(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no " + XTPaymentMethod.ENTITY_NAME + " that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  /**
   * A null argument gives null; a non-null object with no local instance throws, using the same
   * message as the instance method.
   */
  public static XTPaymentMethod localInstanceIn(EOEditingContext editingContext, XTPaymentMethod eo) {
    XTPaymentMethod localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }
  
	/**
	 * This method will return the qualifier built with the foreign key of the
	 * relationship identified by the key passed in parameter.
	 */
	public EOQualifier qualifierForRelationshipWithKey(final String aKey) {
		// Makes sure this object's own data is loaded before its entity and global ID are used.
		willRead();
		// Returns null when the key is null or names no relationship of this entity, and
		// countForRelationship passes that null on.
		if (aKey != null) {
			
      final String anEntityName = entityName();
			final EOEntity anEntity =
                EOModelGroup.defaultGroup().entityNamed(anEntityName);
			// Retrieve the relationship based on the relationship name
			// (property name).

			final EORelationship aRelationship =
                anEntity.relationshipNamed(aKey);
			if (aRelationship != null) {

				final EOEditingContext anEditingContext = editingContext();
				// Retrieve the @EOGlobalID@ associated to the current object.

				final EOGlobalID aGlobalID =
                anEditingContext.globalIDForObject(this);

				// Retrieve the @EODatabaseContext@ associated to the current
				// object entity.
				// We need this object in order to grab a snapshot of the
				// current object (although, it would be possible to build a
				// snapshot based on the object in memory.

				final String aModelName = anEntity.model().name();

				final EODatabaseContext aDatabaseContext =
                EOUtilities.databaseContextForModelNamed(anEditingContext,
                                                         aModelName);

				// The database-context lock is held only for the snapshot read; the snapshot holds
				// the row values last fetched or saved, so unsaved edits to this object are not
				// reflected in the qualifier.
				aDatabaseContext.lock();
				final NSDictionary aRow =
								aDatabaseContext.snapshotForGlobalID(aGlobalID);
				aDatabaseContext.unlock();

				// Build a qualifier based on the current object snapshot.
				final EOQualifier aQualifier =
                aRelationship.qualifierWithSourceRow(aRow);
				return aQualifier;
				}
			}

		return null;
		
		}

	/**
	 * Counts destination rows in the database with the relationship qualifier, naming the
	 * destination entity from the model. It returns null whenever qualifierForRelationshipWithKey
	 * does, and unsaved related objects are not counted.
	 */
	public Integer countForRelationship(String key) {
		EOQualifier qual = qualifierForRelationshipWithKey(key);
		if (qual != null) {
			String anEntityName = entityName();
			final EOEntity anEntity =
			EOModelGroup.defaultGroup().entityNamed(anEntityName);
			final EORelationship aRelationship =
			anEntity.relationshipNamed(key);
			return ERXEOControlUtilities.objectCountWithQualifier(
					editingContext(),
					aRelationship.destinationEntity().name(),
					qual);
			}
		return null;
		}
	
	  @SuppressWarnings("unchecked")
		@Override
		public void validateForSave() throws NSValidation.ValidationException {
		  try {
		    // Clearing the cache before validation makes the next countThePromos() call query the
		    // database again.
		    countThePromos = null;
		    super.validateForSave();
		  } catch (NSValidation.ValidationException e) {
		    // Only a validation message equal to this exact string is handled; every other
		    // validation exception is rethrown untouched.
		    if (e.getMessage().equals("ExceedsMaximumLengthException")) {
		      // shorten the offending string value until validation passes
		      String theKey = e.key();
		      // The attribute is looked up by the key carried on the exception; trimming is
		      // attempted only when its adaptor value class is String.
		      EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed("XTPaymentMethod").attributeNamed(theKey);
		      if (attribute.adaptorValueClass().getSimpleName().equals("String")) {
		        String temp = (String) this.valueForKey(theKey);
		        // The first attempt is one character shorter than the current value, capped at the
		        // column width. Example: a 120-character value in a 100-wide column starts at 100,
		        // while a 50-character value starts at 49.
		        int len = temp.length()-1;
		        if (attribute.width() < len) {
		          len = attribute.width();
		        }
		        boolean nogood = false;
		        
		    		// Each validation that still finds this value too long drops one more character
		    		// and validates the whole object again; any other failure restores the value and
		    		// is rethrown.
		    		do {
		          try {
		            takeValueForKey(temp.substring(0, len), theKey);
		            super.validateForSave();
		            nogood = false;
		          } catch (NSValidation.ValidationException v) {
		            // Trimming stops when the length reaches zero, the failure is of another kind,
		            // or it concerns another key; the original value is then put back and that
		            // exception is thrown.
		            if (len <= 0 || !"ExceedsMaximumLengthException".equals(v.getMessage()) || !theKey.equals(v.key())) {
		              takeValueForKey(temp, theKey);
		              throw v;
		            }
		            nogood = true;
		            len--;
		          }
		        } while (nogood);
		      } else {        
		        throw e;
		      }
		    } else {
		      throw e;
		    }      
		  }
		}
	
}
