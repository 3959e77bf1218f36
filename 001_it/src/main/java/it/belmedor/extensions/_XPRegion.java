/*
 * Defines the generated persistent base for a region record: typed getters and setters over the
 * record's stored key-value storage, a to-one country link, and a to-many states link whose size
 * is cached in a field. Every setter logs the old and new value at debug level, calls the
 * updateDateLastModification hook, then stores the value. The states count is filled lazily by
 * countStates, which asks the database through countForRelationship and
 * qualifierForRelationshipWithKey and falls back to counting the loaded array; the add and remove
 * methods adjust it, and validateForSave clears it. Static helpers create records and fetch them
 * by qualifier, by model-named fetch specifications with bindings, or from raw SQL rows. Before
 * saving, validateForSave shortens over-long string values until validation passes.
 */
package it.belmedor.extensions;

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
public abstract class _XPRegion extends  ERXGenericRecord {
	/**
	 * Shared by all instances and static helpers; setters build their debug message only when
	 * debug is enabled, so the getter call inside the message costs nothing otherwise.
	 */
	private static Logger LOG = Logger.getLogger(_XPRegion.class);

  public static final String MODEL_NAME = "XTCms";
  public static final String ENTITY_NAME = "XPRegion";
	public static final String TABLE_NAME = "XPRegion";

  // Attribute Keys
  public static final ERXKey<String> COUNTRY_I_D_2 = new ERXKey<String>("countryID_2");
  /**
   * Typed key-value keys; the String *_KEY constants below are derived from these, so a rename
   * here carries through every accessor.
   */
  public static final ERXKey<String> NICKNAME = new ERXKey<String>("nickname");
  public static final ERXKey<Integer> REGION_ID = new ERXKey<Integer>("regionID");
  public static final ERXKey<String> REGION_NAME = new ERXKey<String>("regionName");
  public static final ERXKey<String> THE_IS_O3166_2 = new ERXKey<String>("theISO3166_2");
  public static final ERXKey<BigDecimal> THE_LATITUDE = new ERXKey<BigDecimal>("theLatitude");
  public static final ERXKey<BigDecimal> THE_LONGITUDE = new ERXKey<BigDecimal>("theLongitude");
  public static final ERXKey<Integer> THE_POSITION = new ERXKey<Integer>("thePosition");
  // Relationship Keys
  public static final ERXKey<it.belmedor.extensions.XPCountry> COUNTRY = new ERXKey<it.belmedor.extensions.XPCountry>("country");
  public static final ERXKey<it.belmedor.extensions.XPState> STATES = new ERXKey<it.belmedor.extensions.XPState>("states");

  // Attributes
  public static final String COUNTRY_I_D_2_KEY = COUNTRY_I_D_2.key();
  /**
   * Each attribute gets three constants: the key-value key, an XTSQLKey pairing the table name
   * with a column name, and the column string read back from that XTSQLKey.
   */
  public static final XTSQLKey COUNTRY_I_D_2_XTSK = new XTSQLKey(TABLE_NAME,"country_id_2");
  public static final String COUNTRY_I_D_2_SQL_KEY = COUNTRY_I_D_2_XTSK.column();
  public static final String NICKNAME_KEY = NICKNAME.key();
  public static final XTSQLKey NICKNAME_XTSK = new XTSQLKey(TABLE_NAME,"nickname");
  public static final String NICKNAME_SQL_KEY = NICKNAME_XTSK.column();
  public static final String REGION_ID_KEY = REGION_ID.key();
  public static final XTSQLKey REGION_ID_XTSK = new XTSQLKey(TABLE_NAME,"region_id");
  public static final String REGION_ID_SQL_KEY = REGION_ID_XTSK.column();
  public static final String REGION_NAME_KEY = REGION_NAME.key();
  public static final XTSQLKey REGION_NAME_XTSK = new XTSQLKey(TABLE_NAME,"region_name");
  public static final String REGION_NAME_SQL_KEY = REGION_NAME_XTSK.column();
  public static final String THE_IS_O3166_2_KEY = THE_IS_O3166_2.key();
  public static final XTSQLKey THE_IS_O3166_2_XTSK = new XTSQLKey(TABLE_NAME,"theISO3166_2");
  public static final String THE_IS_O3166_2_SQL_KEY = THE_IS_O3166_2_XTSK.column();
  public static final String THE_LATITUDE_KEY = THE_LATITUDE.key();
  public static final XTSQLKey THE_LATITUDE_XTSK = new XTSQLKey(TABLE_NAME,"theLatitude");
  public static final String THE_LATITUDE_SQL_KEY = THE_LATITUDE_XTSK.column();
  public static final String THE_LONGITUDE_KEY = THE_LONGITUDE.key();
  public static final XTSQLKey THE_LONGITUDE_XTSK = new XTSQLKey(TABLE_NAME,"theLongitude");
  public static final String THE_LONGITUDE_SQL_KEY = THE_LONGITUDE_XTSK.column();
  public static final String THE_POSITION_KEY = THE_POSITION.key();
  public static final XTSQLKey THE_POSITION_XTSK = new XTSQLKey(TABLE_NAME,"thePosition");
  public static final String THE_POSITION_SQL_KEY = THE_POSITION_XTSK.column();

  // Relationships
  public static final String COUNTRY_KEY = COUNTRY.key();
  public static final String STATES_KEY = STATES.key();

  /**
   * Empty subclass that binds the generic class-level helper to XPRegion so its helpers return
   * that type.
   */
  public static class _XPRegionClazz extends ERXGenericRecord.ERXGenericRecordClazz<XPRegion> {}
  
  /**
   * Needs a concrete XPRegion subclass instance because of the cast; a null result means the
   * target context has no instance for this object, which is reported as not yet committed.
   */
  public XPRegion localInstanceIn(EOEditingContext editingContext) {
    XPRegion localInstance = (XPRegion)EOUtilities.localInstanceOfObject(editingContext, (XPRegion)this);
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }

  /**
   * No-op hook called before every stored write by the setters and relationship mutators, so
   * overriding it gives one place to react to any change.
   */
  public void updateDateLastModification() 
    {
      //empty
    }

  public String countryID_2() {
    return (String) storedValueForKey(_XPRegion.COUNTRY_I_D_2_KEY);
  }

  /**
   * Reads the current value only for the debug message, before it is overwritten; the same pattern
   * repeats in each attribute setter below.
   */
  public void setCountryID_2(String value) {
    if (_XPRegion.LOG.isDebugEnabled()) {
    	_XPRegion.LOG.debug("updating countryID_2 from " + countryID_2() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XPRegion.COUNTRY_I_D_2_KEY);
  }

  public String nickname() {
    return (String) storedValueForKey(_XPRegion.NICKNAME_KEY);
  }

  public void setNickname(String value) {
    if (_XPRegion.LOG.isDebugEnabled()) {
    	_XPRegion.LOG.debug("updating nickname from " + nickname() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XPRegion.NICKNAME_KEY);
  }

  public Integer regionID() {
    return (Integer) storedValueForKey(_XPRegion.REGION_ID_KEY);
  }

  public void setRegionID(Integer value) {
    if (_XPRegion.LOG.isDebugEnabled()) {
    	_XPRegion.LOG.debug("updating regionID from " + regionID() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XPRegion.REGION_ID_KEY);
  }

  public String regionName() {
    return (String) storedValueForKey(_XPRegion.REGION_NAME_KEY);
  }

  public void setRegionName(String value) {
    if (_XPRegion.LOG.isDebugEnabled()) {
    	_XPRegion.LOG.debug("updating regionName from " + regionName() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XPRegion.REGION_NAME_KEY);
  }

  public String theISO3166_2() {
    return (String) storedValueForKey(_XPRegion.THE_IS_O3166_2_KEY);
  }

  public void setTheISO3166_2(String value) {
    if (_XPRegion.LOG.isDebugEnabled()) {
    	_XPRegion.LOG.debug("updating theISO3166_2 from " + theISO3166_2() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XPRegion.THE_IS_O3166_2_KEY);
  }

  public BigDecimal theLatitude() {
    return (BigDecimal) storedValueForKey(_XPRegion.THE_LATITUDE_KEY);
  }

  public void setTheLatitude(BigDecimal value) {
    if (_XPRegion.LOG.isDebugEnabled()) {
    	_XPRegion.LOG.debug("updating theLatitude from " + theLatitude() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XPRegion.THE_LATITUDE_KEY);
  }

  public BigDecimal theLongitude() {
    return (BigDecimal) storedValueForKey(_XPRegion.THE_LONGITUDE_KEY);
  }

  public void setTheLongitude(BigDecimal value) {
    if (_XPRegion.LOG.isDebugEnabled()) {
    	_XPRegion.LOG.debug("updating theLongitude from " + theLongitude() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XPRegion.THE_LONGITUDE_KEY);
  }

  public Integer thePosition() {
    return (Integer) storedValueForKey(_XPRegion.THE_POSITION_KEY);
  }

  public void setThePosition(Integer value) {
    if (_XPRegion.LOG.isDebugEnabled()) {
    	_XPRegion.LOG.debug("updating thePosition from " + thePosition() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XPRegion.THE_POSITION_KEY);
  }

  public XPCountry country() {
    return (XPCountry)storedValueForKey(_XPRegion.COUNTRY_KEY);
  }
  
  /**
   * Stores the destination directly, with no debug log and no update of the inverse side on
   * XPCountry.
   */
  public void setCountry(XPCountry value) {
    updateDateLastModification();
    takeStoredValueForKey(value, _XPRegion.COUNTRY_KEY);
  }

  
  /**
   * With automatic inverse updating on, a plain set is enough because the framework keeps the
   * other side in step; otherwise null unlinks the current country from both sides (nothing
   * happens when there is none) and a non-null value is linked on both sides.
   */
  public void setCountryRelationship(XPCountry value) {
    if (_XPRegion.LOG.isDebugEnabled()) {
      _XPRegion.LOG.debug("updating country from " + country() + " to " + value);
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      updateDateLastModification();
      setCountry(value);
    }
    else if (value == null) {
    	XPCountry oldValue = country();
      if (oldValue != null) {
        updateDateLastModification();
        removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _XPRegion.COUNTRY_KEY);        
      }
    } else {
      updateDateLastModification();
      addObjectToBothSidesOfRelationshipWithKey(value, _XPRegion.COUNTRY_KEY);
    }
  }
  
  /**
   * Floors the cached count at zero: cached 3 becomes 2, cached 0 stays 0; calling countStates()
   * first loads the real count when the cache is empty, so the decrement applies to an actual
   * number.
   */
  protected void reduceCountForStates() 
  	{
  		countStates = (countStates() != null && countStates().intValue() > 0) ? countStates-1 : 0;
  		LOG.debug("reduce count for States to: " + countStates);
  	}
  
  /**
   * Starts from the loaded count, so with 4 states in the database the first add caches 5.
   */
  protected void increaseCountForStates() 
		{
  		countStates = (countStates() != null) ? countStates+1 : 1;
  		LOG.debug("increase count for States to: " + countStates);
		}
  
  
  /**
   * Cached number of related states; null means not yet known, and validateForSave resets it so
   * the next read after a save recounts.
   */
  private Integer countStates = null;
	/**
	 * A database count does not see states added or removed in memory since the last save, which
	 * is why the add and remove methods adjust the cache by hand. Any exception from the database
	 * path, including a null count being unboxed, falls back to the size of the loaded states
	 * array, or 0 when that is null.
	 */
	public Number countStates()
		{
   		if (countStates == null)
	   		{
					try
						{
							countStates = countForRelationship(_XPRegion.STATES_KEY).intValue();
							return this.countStates;
						}
					catch (Exception e)
						{
							countStates = states() != null ? states().count() : 0;
						}
	   		}
   		return this.countStates;
    } 
  
  /**
   * Answers from the count, so it can avoid loading every state just to test for emptiness.
   */
  public boolean hasStates()
  	{
  		return countStates() != null && countStates().intValue() > 0;
  	}
  
  /**
   * Qualifier on the state entity built from this region's snapshot; null when the relationship
   * cannot be found.
   */
  public EOQualifier qualifierForStates()
	  {
    	return qualifierForRelationshipWithKey(_XPRegion.STATES_KEY);
	  }
  
  public NSArray<XPState> states() {
    return (NSArray<XPState>)storedValueForKey(_XPRegion.STATES_KEY);
  }

  public NSArray<XPState> states(EOQualifier qualifier) {
    return states(qualifier, null, false);
  }

  public NSArray<XPState> states(EOQualifier qualifier, boolean fetch) {
    return states(qualifier, null, fetch);
  }

  /**
   * With fetch true, the query goes to the database as the caller's qualifier AND state.region ==
   * this, sorted there; with fetch false, the already loaded array is filtered and sorted in
   * memory. A null qualifier or null orderings just skip that step.
   */
  public NSArray<XPState> states(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
    NSArray<XPState> results;
      if (fetch) {
      EOQualifier inverseQualifier = new EOKeyValueQualifier(XPState.REGION_KEY, EOQualifier.QualifierOperatorEqual, this);

      EOQualifier fullQualifier;
      if (qualifier == null) {
        fullQualifier = inverseQualifier;
      }
      else {
        NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
        qualifiers.addObject(qualifier);
        qualifiers.addObject(inverseQualifier);
        fullQualifier = new EOAndQualifier(qualifiers);
      }

      results = XPState.fetchXPStates(editingContext(), fullQualifier, sortOrderings);
    }
    else {
      results = states();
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
   * Touches only this side of the relationship; the cached count is bumped before the object is
   * included, so a failure in the include leaves the count one too high.
   */
  public void addToStates(XPState object) {
		increaseCountForStates();
    includeObjectIntoPropertyWithKey(object, _XPRegion.STATES_KEY);
  }

  /**
   * Lowers the cached count first, then excludes the object from this side only.
   */
  public void removeFromStates(XPState object) {
		reduceCountForStates();
    excludeObjectFromPropertyWithKey(object, _XPRegion.STATES_KEY);
  }

  public void addToStatesRelationship(XPState object) {
    if (_XPRegion.LOG.isDebugEnabled()) {
      _XPRegion.LOG.debug("adding " + object + " to states relationship");
    }
    // Same split as setCountryRelationship: the framework-managed path uses the one-sided mutator
    // and adjusts the count cache, the other path links both sides itself.
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      addToStates(object);
    }
    else {
      addObjectToBothSidesOfRelationshipWithKey(object, _XPRegion.STATES_KEY);
    }
  }

  public void removeFromStatesRelationship(XPState object) {
    if (_XPRegion.LOG.isDebugEnabled()) {
      _XPRegion.LOG.debug("removing " + object + " from states relationship");
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      removeFromStates(object);
    }
    else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, _XPRegion.STATES_KEY);
    }
  }

  /**
   * Builds the state through its class description, inserts it into this record's editing context,
   * then links both sides, so the new state is registered before it is related.
   */
  public XPState createStatesRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XPState");
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, _XPRegion.STATES_KEY);
    return (XPState) eo;
  }

  /**
   * Unlinks before deleting, so this region's array no longer holds the object once it is marked
   * deleted.
   */
  public void deleteStatesRelationship(XPState object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, _XPRegion.STATES_KEY);
    editingContext().deleteObject(object);
  }

  public void deleteAllStatesRelationships() {
    // Iterates over an immutable clone because each deletion removes an element from the live
    // states array.
    Enumeration objects = states().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteStatesRelationship((XPState)objects.nextElement());
    }
  }

  /**
   * Sets the two attributes and the country passed in; the country goes through the inverse-aware
   * mutator so XPCountry's side is kept in step.
   */
  public static XPRegion createXPRegion(EOEditingContext editingContext, String countryID_2
, Integer regionID
, it.belmedor.extensions.XPCountry country) {
    XPRegion eo = (XPRegion) EOUtilities.createAndInsertInstance(editingContext, _XPRegion.ENTITY_NAME);    
    eo.setCountryID_2(countryID_2);
    eo.setRegionID(regionID);
    eo.setCountryRelationship(country);
    return eo;
  }

  public static ERXFetchSpecification<XPRegion> fetchSpec() {
    // Plain fetch specification for the entity with no qualifier and no sort orderings.
    return new ERXFetchSpecification<XPRegion>(_XPRegion.ENTITY_NAME, null, null, false, true, null);
  }

  public static NSArray<XPRegion> fetchAllXPRegions(EOEditingContext editingContext) {
    return _XPRegion.fetchAllXPRegions(editingContext, null);
  }
  
  /**
   * Runs the caller's SQL against the model and names the first result column regionID; each row
   * must carry the primary key that way for faultForRawRow to build a fault. Rows that fail are
   * logged and skipped, so the result can be shorter than the row count.
   */
  public static NSArray<XPRegion> fetchXPRegionsFromSQL(EOEditingContext editingContext, String sql) {
  	
  	NSMutableArray<XPRegion> records = new NSMutableArray<XPRegion>();
  	
  	NSArray<String> keys = new NSArray<String>("regionID");
    NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, _XPRegion.MODEL_NAME, sql, keys);
    
  	for (NSDictionary<String, Object> dictionary: rows)
        {
        	try {  records.addObject((XPRegion) editingContext.faultForRawRow(dictionary, _XPRegion.ENTITY_NAME)); }
        	catch (Exception e) {
        		LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
        	}
        }
    return records;
   }

  public static NSArray<XPRegion> fetchAllXPRegions(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return _XPRegion.fetchXPRegions(editingContext, null, sortOrderings);
  }

  /**
   * Deep fetch, so instances of any sub-entities of XPRegion are returned as well.
   */
  public static NSArray<XPRegion> fetchXPRegions(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<XPRegion> fetchSpec = new ERXFetchSpecification<XPRegion>(_XPRegion.ENTITY_NAME, qualifier, sortOrderings);
    fetchSpec.setIsDeep(true);
    NSArray<XPRegion> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  public static XPRegion fetchXPRegion(EOEditingContext editingContext, String keyName, Object value) {
    return _XPRegion.fetchXPRegion(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Zero matches give null, exactly one gives that record, and two or more throw
   * IllegalStateException instead of picking one.
   */
  public static XPRegion fetchXPRegion(EOEditingContext editingContext, EOQualifier qualifier) {
    XPRegion eoObject;
    NSArray<XPRegion> eoObjects = _XPRegion.fetchXPRegions(editingContext, qualifier, null);
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    }
    else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    }
    else {
      throw new IllegalStateException("There was more than one XPRegion that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static XPRegion fetchRequiredXPRegion(EOEditingContext editingContext, String keyName, Object value) {
    return _XPRegion.fetchRequiredXPRegion(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Like fetchXPRegion but turns the zero-match null into NoSuchElementException; more than one
   * match still throws IllegalStateException.
   */
  public static XPRegion fetchRequiredXPRegion(EOEditingContext editingContext, EOQualifier qualifier) {
    XPRegion eoObject = _XPRegion.fetchXPRegion(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no XPRegion that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  /**
   * A null argument gives null back; a non-null record with no local instance in the target
   * context throws.
   */
  public static XPRegion localInstanceIn(EOEditingContext editingContext, XPRegion eo) {
    XPRegion localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }

  public static NSArray<it.belmedor.extensions.XPRegion> fetchRegionsForCountry(EOEditingContext editingContext, NSDictionary<String, Object> bindings)
    {
      // Uses a fetch specification stored in the model under this name; the caller's bindings fill
      // its qualifier variables.
      EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("regionsForCountry", "XPRegion");
      fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
      return editingContext.objectsWithFetchSpecification(fetchSpec);
    }

  public static NSArray<it.belmedor.extensions.XPRegion> fetchRegionsForCountry(EOEditingContext editingContext, String countryID_2Binding)
    {
      EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("regionsForCountry", "XPRegion");
      // Wraps the single argument under the binding name countryID_2 expected by the stored
      // qualifier.
      NSMutableDictionary<String, Object> bindings = new NSMutableDictionary<String, Object>();
      bindings.takeValueForKey(countryID_2Binding, "countryID_2");
      fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
      return editingContext.objectsWithFetchSpecification(fetchSpec);
    }

  public static NSArray<it.belmedor.extensions.XPRegion> fetchSearchRegion(EOEditingContext editingContext, NSDictionary<String, Object> bindings)
    {
      EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchRegion", "XPRegion");
      fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
      return editingContext.objectsWithFetchSpecification(fetchSpec);
    }

  public static NSArray<it.belmedor.extensions.XPRegion> fetchSearchRegion(EOEditingContext editingContext, it.belmedor.extensions.XPCountry countryBinding, String regionBinding, String regionNameBinding)
    {
      EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchRegion", "XPRegion");
      // The binding names country, region and regionName must match the variables in the stored
      // searchRegion qualifier.
      NSMutableDictionary<String, Object> bindings = new NSMutableDictionary<String, Object>();
      bindings.takeValueForKey(countryBinding, "country");
      bindings.takeValueForKey(regionBinding, "region");
      bindings.takeValueForKey(regionNameBinding, "regionName");
      fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
      return editingContext.objectsWithFetchSpecification(fetchSpec);
    }

  public static NSArray<it.belmedor.extensions.XPRegion> fetchSearchRegions(EOEditingContext editingContext, NSDictionary<String, Object> bindings)
    {
      EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchRegions", "XPRegion");
      fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
      return editingContext.objectsWithFetchSpecification(fetchSpec);
    }

  public static NSArray<it.belmedor.extensions.XPRegion> fetchSearchRegions(EOEditingContext editingContext, String countryBinding, String regionBinding)
    {
      EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchRegions", "XPRegion");
      // Same pattern for searchRegions, which takes country and region as strings rather than a
      // country record.
      NSMutableDictionary<String, Object> bindings = new NSMutableDictionary<String, Object>();
      bindings.takeValueForKey(countryBinding, "country");
      bindings.takeValueForKey(regionBinding, "region");
      fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
      return editingContext.objectsWithFetchSpecification(fetchSpec);
    }
  
  public EOQualifier qualifierForRelationshipWithKey(String aKey)
    {
  		// Fires the fault first so a snapshot for this record is present before it is read below.
  		willRead();
  		// A null key, or a key that names no relationship of this entity, yields null;
  		// countForRelationship relies on that to return null.
  		if (aKey != null)
	 			{
      		String anEntityName = entityName();
      		EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
      		EORelationship aRelationship = anEntity.relationshipNamed(aKey);
	 				if (aRelationship != null)
	 					{
	 						EOEditingContext anEditingContext = editingContext();
	 						EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
	 						String aModelName = anEntity.model().name();
	 						EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
	 						// The snapshot is read while the database context is locked; the
	 						// relationship then turns this row's join values into a qualifier on
	 						// the destination.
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
   * Counts destination rows matching the relationship qualifier with a database count query,
   * without loading them; null when there is no such relationship.
   */
  public Integer countForRelationship(String key)
		{
			EOQualifier qual = qualifierForRelationshipWithKey(key);
			if (qual != null)
				{
					String anEntityName = entityName();
      		EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
      		EORelationship aRelationship = anEntity.relationshipNamed(key);
					return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
				}
			return null;
		}
  
  @Override
 	 public void validateForSave() throws NSValidation.ValidationException
 		{
 	 		// Clears the count cache so the next countStates() call recounts after this save.
 	 		countStates = null;
 	 		try {
 		 			super.validateForSave();  
 		 		 }
 			 catch (NSValidation.ValidationException e) 
 				{	
 			    // Only a maximum-length failure is handled here; every other validation error is
 			    // rethrown unchanged.
 			    if (!e.getMessage().equals("ExceedsMaximumLengthException")) throw e;
 			    String theKey = e.key();
 			    EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed(ENTITY_NAME).attributeNamed(theKey);
 			    // Only attributes whose adaptor value class is String get truncated; others
 			    // rethrow.
 			    if (!attribute.adaptorValueClass().getSimpleName().equals("String")) throw e;
 			    String temp = (String)valueForKey(theKey);
 			    // Starts one character short, or at the column width if that is smaller: a
 			    // 10-character value with width 6 starts at 6, with width 12 at 9.
 			    int len = temp.length()-1;
 			    if (attribute.width() < len) len = attribute.width();
 					boolean nogood;
 					// shorten the value until it passes validation
 					do
 						{
 							try {
 							  		// Writes through key-value coding, so the setter, its hook and
 							  		// its debug log run on each attempt; each retry drops one more
 							  		// character.
 							  		takeValueForKey(temp.substring(0, len), theKey);
 							  		super.validateForSave();  
 								 	 nogood = false;
 								 } 
 								catch (NSValidation.ValidationException v) 
 									{
 										// A different key or a different error kind ends this
 										// loop: re-entering validateForSave handles the next
 										// over-long attribute the same way, or lets the exception
 										// propagate.
 										if (!theKey.equals(v.key()) || !"ExceedsMaximumLengthException".equals(v.getMessage()))
 											{
 												validateForSave();
 												nogood = false;
 											}
 										else
 											{
 												nogood = true;
 												 len--;
 											}
 									}
 						}
 			  	while (nogood) ;
 				}
 	 	 }


}
