/*
 * Maps rows of the XPState table in the XTCms model to EOF objects with typed accessors, fetch
 * helpers and a save hook. Attribute setters log the change at debug level, call
 * updateDateLastModification and then store through key-value coding. Relationship setters either
 * let Wonder's inverse updater keep both sides in step or update both sides themselves. The fetch
 * helpers funnel into fetchXPStates, and the single-object helpers build on it to reject ambiguous
 * matches. validateForSave retries a failed save check after cutting over-long string values down
 * to a length that validates.
 */
package it.belmedor.extensions;

import com.webobjects.eoaccess.EOAttribute;
import com.webobjects.eoaccess.EODatabaseContext;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.eoaccess.EORelationship;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOGlobalID;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSValidation;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import it.belmedor.xtro.eof.XTSQLKey;

import java.math.BigDecimal;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

@SuppressWarnings("all")
public abstract class _XPState extends ERXGenericRecord {
  /**
   * The model name is also the model used by fetchXPStatesFromSQL to run raw SQL.
   */
  public static final String MODEL_NAME = "XTCms";
  public static final String ENTITY_NAME = "XPState";
  /**
   * Passed to every XTSQLKey below, so each SQL key is tied to this table name.
   */
  public static final String TABLE_NAME = "XPState";

// Attribute Keys
  public static final ERXKey<String> ID_COUNTRY = new ERXKey<String>("idCountry");
  public static final ERXKey<String> MAIN_TOWN = new ERXKey<String>("mainTown");
  public static final ERXKey<Integer> REGION_ID = new ERXKey<Integer>("regionID");
  public static final ERXKey<String> STATE_CODE = new ERXKey<String>("stateCode");
  public static final ERXKey<String> THE_IS_O3166_2 = new ERXKey<String>("theISO3166_2");
  public static final ERXKey<BigDecimal> THE_LATITUDE = new ERXKey<BigDecimal>("theLatitude");
  public static final ERXKey<BigDecimal> THE_LONGITUDE = new ERXKey<BigDecimal>("theLongitude");
  public static final ERXKey<Integer> TOWNS_ID = new ERXKey<Integer>("townsID");
// Relationship Keys
  public static final ERXKey<XPCountry> COUNTRY = new ERXKey<XPCountry>("country");
  public static final ERXKey<XPRegion> REGION = new ERXKey<XPRegion>("region");
// Attributes
  public static final String ID_COUNTRY_KEY = ID_COUNTRY.key();
  /**
   * Pairs the table with its column name; the matching SQL_KEY constant is read from column().
   */
  public static final XTSQLKey ID_COUNTRY_XTSK = new XTSQLKey(TABLE_NAME, "id_country");
  public static final String ID_COUNTRY_SQL_KEY = ID_COUNTRY_XTSK.column();
  public static final String MAIN_TOWN_KEY = MAIN_TOWN.key();
  public static final XTSQLKey MAIN_TOWN_XTSK = new XTSQLKey(TABLE_NAME, "main_town");
  public static final String MAIN_TOWN_SQL_KEY = MAIN_TOWN_XTSK.column();
  public static final String REGION_ID_KEY = REGION_ID.key();
  public static final XTSQLKey REGION_ID_XTSK = new XTSQLKey(TABLE_NAME, "region_id");
  public static final String REGION_ID_SQL_KEY = REGION_ID_XTSK.column();
  public static final String STATE_CODE_KEY = STATE_CODE.key();
  public static final XTSQLKey STATE_CODE_XTSK = new XTSQLKey(TABLE_NAME, "state_code");
  public static final String STATE_CODE_SQL_KEY = STATE_CODE_XTSK.column();
  public static final String THE_IS_O3166_2_KEY = THE_IS_O3166_2.key();
  public static final XTSQLKey THE_IS_O3166_2_XTSK = new XTSQLKey(TABLE_NAME, "theISO3166_2");
  public static final String THE_IS_O3166_2_SQL_KEY = THE_IS_O3166_2_XTSK.column();
  public static final String THE_LATITUDE_KEY = THE_LATITUDE.key();
  public static final XTSQLKey THE_LATITUDE_XTSK = new XTSQLKey(TABLE_NAME, "theLatitude");
  public static final String THE_LATITUDE_SQL_KEY = THE_LATITUDE_XTSK.column();
  public static final String THE_LONGITUDE_KEY = THE_LONGITUDE.key();
  public static final XTSQLKey THE_LONGITUDE_XTSK = new XTSQLKey(TABLE_NAME, "theLongitude");
  public static final String THE_LONGITUDE_SQL_KEY = THE_LONGITUDE_XTSK.column();
  public static final String TOWNS_ID_KEY = TOWNS_ID.key();
  public static final XTSQLKey TOWNS_ID_XTSK = new XTSQLKey(TABLE_NAME, "towns_id");
  public static final String TOWNS_ID_SQL_KEY = TOWNS_ID_XTSK.column();
// Relationships
  public static final String COUNTRY_KEY = COUNTRY.key();
  public static final String REGION_KEY = REGION.key();

  /**
   * Setters and relationship setters write their debug messages here only when debug is enabled,
   * so the extra getter call that reads the old value happens only then.
   */
  private static Logger LOG = Logger.getLogger(_XPState.class);

  public static class _XPStateClazz extends ERXGenericRecordClazz<XPState> {
  }

  /**
   * EOUtilities returns null when the context has no counterpart for this object, for example when
   * it has not yet been saved, and that case becomes an IllegalStateException instead of a null
   * result.
   */
  public XPState localInstanceIn(EOEditingContext editingContext) {
    XPState localInstance = (XPState)EOUtilities.localInstanceOfObject(editingContext, this);
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }

  /**
   * Every attribute and relationship setter below calls this before the value is stored, so it is
   * the one hook that runs on each change made through them.
   */
  public void updateDateLastModification() {
    
    
  }
  public String idCountry() {
    return (String) storedValueForKey(_XPState.ID_COUNTRY_KEY);
  }

  public void setIdCountry(String value) {
    if (_XPState.LOG.isDebugEnabled()) {
    	_XPState.LOG.debug( "updating idCountry from " + idCountry() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XPState.ID_COUNTRY_KEY);
  }

  public String mainTown() {
    return (String) storedValueForKey(_XPState.MAIN_TOWN_KEY);
  }

  public void setMainTown(String value) {
    if (_XPState.LOG.isDebugEnabled()) {
    	_XPState.LOG.debug( "updating mainTown from " + mainTown() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XPState.MAIN_TOWN_KEY);
  }

  public Integer regionID() {
    return (Integer) storedValueForKey(_XPState.REGION_ID_KEY);
  }

  public void setRegionID(Integer value) {
    if (_XPState.LOG.isDebugEnabled()) {
    	_XPState.LOG.debug( "updating regionID from " + regionID() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XPState.REGION_ID_KEY);
  }

  public String stateCode() {
    return (String) storedValueForKey(_XPState.STATE_CODE_KEY);
  }

  public void setStateCode(String value) {
    if (_XPState.LOG.isDebugEnabled()) {
    	_XPState.LOG.debug( "updating stateCode from " + stateCode() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XPState.STATE_CODE_KEY);
  }

  public String theISO3166_2() {
    return (String) storedValueForKey(_XPState.THE_IS_O3166_2_KEY);
  }

  public void setTheISO3166_2(String value) {
    if (_XPState.LOG.isDebugEnabled()) {
    	_XPState.LOG.debug( "updating theISO3166_2 from " + theISO3166_2() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XPState.THE_IS_O3166_2_KEY);
  }

  public BigDecimal theLatitude() {
    return (BigDecimal) storedValueForKey(_XPState.THE_LATITUDE_KEY);
  }

  public void setTheLatitude(BigDecimal value) {
    if (_XPState.LOG.isDebugEnabled()) {
    	_XPState.LOG.debug( "updating theLatitude from " + theLatitude() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XPState.THE_LATITUDE_KEY);
  }

  public BigDecimal theLongitude() {
    return (BigDecimal) storedValueForKey(_XPState.THE_LONGITUDE_KEY);
  }

  public void setTheLongitude(BigDecimal value) {
    if (_XPState.LOG.isDebugEnabled()) {
    	_XPState.LOG.debug( "updating theLongitude from " + theLongitude() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XPState.THE_LONGITUDE_KEY);
  }

  public Integer townsID() {
    return (Integer) storedValueForKey(_XPState.TOWNS_ID_KEY);
  }

  public void setTownsID(Integer value) {
    if (_XPState.LOG.isDebugEnabled()) {
    	_XPState.LOG.debug( "updating townsID from " + townsID() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XPState.TOWNS_ID_KEY);
  }

  public XPCountry country() {
    return (XPCountry)storedValueForKey(_XPState.COUNTRY_KEY);
  }

  public void setCountry(XPCountry value) {
	updateDateLastModification();
    takeStoredValueForKey(value, _XPState.COUNTRY_KEY);
  }

  /**
   * With Wonder's inverse updater switched on, the plain setter is enough because the other side
   * is updated for it. Otherwise a null value removes the current country from both sides, and
   * doing nothing when there is none, and a non-null value is added to both sides.
   */
  public void setCountryRelationship(XPCountry value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating country from " + country() + " to " + value);
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
    	updateDateLastModification();
    	setCountry(value);
    } else if (value == null) {
      XPCountry oldValue = country();
      if (oldValue != null) {
    	  updateDateLastModification();
        removeObjectFromBothSidesOfRelationshipWithKey(oldValue, COUNTRY_KEY);
      }
    } else {
    	updateDateLastModification();
      addObjectToBothSidesOfRelationshipWithKey(value, COUNTRY_KEY);
    }
  }

  public XPRegion region() {
    return (XPRegion)storedValueForKey(_XPState.REGION_KEY);
  }

  public void setRegion(XPRegion value) {
	updateDateLastModification();
    takeStoredValueForKey(value, _XPState.REGION_KEY);
  }

  /**
   * Same choice as for country: the inverse updater path uses the plain setter, a null value
   * detaches the current region from both sides if one is set, and any other value is linked on
   * both sides.
   */
  public void setRegionRelationship(XPRegion value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating region from " + region() + " to " + value);
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
    	updateDateLastModification();
    	setRegion(value);
    } else if (value == null) {
      XPRegion oldValue = region();
      if (oldValue != null) {
    	  updateDateLastModification();
        removeObjectFromBothSidesOfRelationshipWithKey(oldValue, REGION_KEY);
      }
    } else {
    	updateDateLastModification();
      addObjectToBothSidesOfRelationshipWithKey(value, REGION_KEY);
    }
  }

  /**
   * Inserts the new object into the given context at once; only stateCode is set here, so any
   * other attribute is left for the caller to fill in before saving.
   */
  public static XPState createXPState(EOEditingContext editingContext, String stateCode
) {
    XPState eo = (XPState) EOUtilities.createAndInsertInstance(editingContext, _XPState.ENTITY_NAME);    
		eo.setStateCode(stateCode);
    return eo;
  }

  public static ERXFetchSpecification<XPState> fetchSpec() {
    // The arguments are, in order, no qualifier, no sort orderings, no distinct, a deep fetch that
    // includes sub-entities, and no hints.
    return new ERXFetchSpecification<XPState>(_XPState.ENTITY_NAME, null, null, false, true, null);
  }

  public static NSArray<XPState> fetchAllXPStates(EOEditingContext editingContext) {
    return _XPState.fetchAllXPStates(editingContext, null);
  }

  /**
   * The SQL runs against the XTCms model, and each result row names its first column stateCode.
   */
  public static NSArray<XPState> fetchXPStatesFromSQL(EOEditingContext editingContext, String sql) {
	  XPState p;
	  
	  NSMutableArray<XPState> records = new NSMutableArray<XPState> ();
	  NSArray<String> keys=new  NSArray<String>("stateCode");
	  // rawRowsForSQL hands back plain dictionaries, not objects, so each one is turned into an
	  // object of this entity below.
	  NSArray<NSDictionary<String,Object>> rows=EOUtilities.rawRowsForSQL(editingContext,MODEL_NAME,sql,keys);
	  for(NSDictionary<String,Object> dictionary : rows){
		  // A row that cannot become a fault is logged and skipped. The result can therefore
		  // hold fewer objects than the SQL returned.
		  try{
		  // faultForRawRow builds the object's identity from the entity's primary-key values found
		  // in the row, so it only works when the column returned under stateCode supplies them.
		  p=(XPState)editingContext.faultForRawRow(dictionary, ENTITY_NAME);
		  records.addObject(p);
		  }catch(Exception e){ LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e); }
	  }
	  // The mutable array is returned as an NSArray; callers still hold the same instance.
	  return (NSArray<XPState>)records;
  }

  public static NSArray<XPState> fetchAllXPStates(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    // A null qualifier fetches every row, ordered by the given sortings or in database order when
    // they are null.
    return _XPState.fetchXPStates(editingContext, null, sortOrderings);
  }

  public static NSArray<XPState> fetchXPStates(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<XPState> fetchSpec = new ERXFetchSpecification<XPState>(_XPState.ENTITY_NAME, qualifier, sortOrderings);
    // Deep fetching also returns objects of entities that inherit from XPState.
    fetchSpec.setIsDeep(true);
    NSArray<XPState> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  public static XPState fetchXPState(EOEditingContext editingContext, String keyName, Object value) {
    // Builds an equality test on a single key, for example keyName "stateCode" with value "MI"
    // matches only rows whose stateCode equals "MI".
    return _XPState.fetchXPState(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static XPState fetchXPState(EOEditingContext editingContext, EOQualifier qualifier) {
    XPState eoObject;
    // Fetched without sort orderings, since at most one match is accepted.
    NSArray<XPState> eoObjects = _XPState.fetchXPStates(editingContext, qualifier, null);
    // Zero matches give null, exactly one gives that object, and two or more throw, so a key that
    // is not unique makes this method fail instead of picking one.
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    }
    else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    }
    else {
      throw new IllegalStateException("There was more than one XPState that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static XPState fetchRequiredXPState(EOEditingContext editingContext, String keyName, Object value) {
    return _XPState.fetchRequiredXPState(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static XPState fetchRequiredXPState(EOEditingContext editingContext, EOQualifier qualifier) {
    // Same rules as fetchXPState, except that an empty result becomes a NoSuchElementException, so
    // callers never see null here.
    XPState eoObject = _XPState.fetchXPState(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no XPState that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static XPState localInstanceIn(EOEditingContext editingContext, XPState eo) {
    // A null argument is passed through as null; a non-null object with no counterpart in the
    // target context throws, as the instance version does.
    XPState localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }

  public static NSArray<XPState> fetchSearchState(EOEditingContext editingContext, NSDictionary<String, Object> bindings) {
	  // Uses the fetch specification stored in the model under the name searchState for the
	  // XPState entity; the bindings fill its qualifier variables.
	  EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchState", "XPState");
	  fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
	  return (NSArray<XPState>)editingContext.objectsWithFetchSpecification(fetchSpec);
  }

  public static NSArray<XPState> fetchSearchState(EOEditingContext editingContext, XPCountry countryBinding, String mainTownBinding, String stateCodeBinding) {
	  EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchState", "XPState");
	  // The three arguments are bound to the variables country, mainTown and stateCode of the
	  // stored qualifier.
	  NSMutableDictionary<String, Object> bindings = new NSMutableDictionary<String, Object>();
	  bindings.takeValueForKey(countryBinding, "country");
	  bindings.takeValueForKey(mainTownBinding, "mainTown");
	  bindings.takeValueForKey(stateCodeBinding, "stateCode");
	  fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
	  return (NSArray<XPState>)editingContext.objectsWithFetchSpecification(fetchSpec);
  }

  public static NSArray<XPState> fetchSearchStates(EOEditingContext editingContext, NSDictionary<String, Object> bindings) {
	  // Uses the model's stored searchStates specification, whose variables are filled from the
	  // given dictionary.
	  EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchStates", "XPState");
	  fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
	  return (NSArray<XPState>)editingContext.objectsWithFetchSpecification(fetchSpec);
  }

  public static NSArray<XPState> fetchSearchStates(EOEditingContext editingContext, String regionBinding, String stateBinding) {
	  EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchStates", "XPState");
	  // The arguments are bound to the variables region and state of the stored searchStates
	  // qualifier.
	  NSMutableDictionary<String, Object> bindings = new NSMutableDictionary<String, Object>();
	  bindings.takeValueForKey(regionBinding, "region");
	  bindings.takeValueForKey(stateBinding, "state");
	  fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
	  return (NSArray<XPState>)editingContext.objectsWithFetchSpecification(fetchSpec);
  }

  /**
   * Builds the qualifier that selects the destination rows of the named relationship from this
   * object's saved row. It returns null when the key is null or the entity has no relationship of
   * that name.
   */
  public EOQualifier qualifierForRelationshipWithKey(String aKey) {
    // Fires the fault first so the object is loaded before its snapshot is read.
    willRead();
    if (null != aKey) {
      String anEntityName = this.entityName();
      EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
      EORelationship aRelationship = anEntity.relationshipNamed(aKey);
      if (null != aRelationship) {
        EOEditingContext anEditingContext = this.editingContext();
        EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
        String aModelName = anEntity.model().name();
        EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
        // The database context is shared, so the snapshot is read while holding its lock.
        aDatabaseContext.lock();
        NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
        aDatabaseContext.unlock();
        // The relationship's join turns the source values of the snapshot, such as a foreign key,
        // into a qualifier on the destination entity.
        EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
        return aQualifier;    
      }
    }
    return null;
      
  }

  /**
   * Counts the destination rows of a relationship with a count query on the destination entity
   * instead of loading the related objects; it returns null when no qualifier could be built for
   * the key.
   */
  public Integer countForRelationship(String key) { 
    EOQualifier qual = this.qualifierForRelationshipWithKey(key);
    if (qual != null) {
      String anEntityName = this.entityName();
      EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
      EORelationship aRelationship = anEntity.relationshipNamed(key);
      return ERXEOControlUtilities.objectCountWithQualifier(this.editingContext(), aRelationship.destinationEntity().name(), qual);
    }
    return null;
  }
  
  // Values too long for their column are shortened until validation passes.
  public void validateForSave() throws NSValidation.ValidationException { 
	  try {
		  super.validateForSave();
	  }catch(ValidationException e) {
		  if (!e.getMessage().equals("ExceedsMaximumLengthException"))
			   throw e; 
		  String theKey = e.key();
		  // The entity is looked up by name in the global model group, and the failing key from
		  // the exception selects the attribute to shorten.
		  EOAttribute attribute=EOModelGroup.globalModelGroup().entityNamed("XPState").attributeNamed(theKey);
		  if (!attribute.adaptorValueClass().getSimpleName().equals("String"))
			  throw e; 
		  String temp = (String) this.valueForKey(theKey);
		  // The first attempt is one character shorter than the value, capped at the column width.
		  // For example, a 12-character value in a 10-wide column starts at 10, while an
		  // 8-character value in a 20-wide column starts at 7.
		  int len=temp.length()-1;
		  if (attribute.width() < len)
			  len = attribute.width();
		  boolean nogood;
		  // Each length failure on this key removes one more character and tries again. Any other
		  // failure is rethrown. The loop stops at the first length that validates.
		  do {
	          try {
	          	// The shortened value is written back to the object itself, so after a successful
	          	// save check the object holds the cut string.
	          	this.takeValueForKey(temp.substring(0,len), theKey);
	              super.validateForSave();
	              nogood=false;
	          }catch(ValidationException v) {
	          	// When the same length failure comes back on the same key, one more character is
	          	// dropped. A failure on another key, a different message, or reaching length zero
	          	// stops the loop by rethrowing.
	          	if (len <= 0 || !theKey.equals(v.key()) || !"ExceedsMaximumLengthException".equals(v.getMessage()))
	          		throw v;
	          	nogood=true;
	          	len--;
	          }
	  } while(nogood);
	  
	  }
  }
}
