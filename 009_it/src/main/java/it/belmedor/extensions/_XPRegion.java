/*
 * Base class for region records, keeping each attribute, the to-one country and the to-many states
 * in the key-value storage inherited from EOGenericRecord. Every setter logs the old and new value
 * at debug level, tries to stamp a dateLastModification key, then stores the value. The add and
 * remove overrides keep a cached count of states in step with relationship edits. countStates
 * fills that cache lazily from a database count built by qualifierForRelationshipWithKey, and
 * validateForSave clears it. Static helpers create, fetch and look up regions through an editing
 * context, including named fetch specifications filled from bindings.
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
import com.webobjects.eocontrol.EOGenericRecord;
import com.webobjects.eocontrol.EOGlobalID;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EORelationshipManipulation;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;
import com.webobjects.foundation.NSValidation;

import er.extensions.eof.ERXEOControlUtilities;

import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * Abstract, and the casts to XPRegion throughout assume each instance really is an XPRegion.
 */
public abstract class _XPRegion extends EOGenericRecord {
	public static final String ENTITY_NAME = "XPRegion";

	public static final String MODEL_NAME = "XPExtensions";
	/**
	 * The backquotes belong to the value, so every *_SQL_KEY below reads as `xp_region` followed
	 * by a dot and the quoted column name.
	 */
	public static final String TABLE_NAME = "`xp_region`";

	// Attribute Keys
	public static final String COUNTRY_I_D_2_KEY = "countryID_2";
	public static final String COUNTRY_I_D_2_SQL_KEY = TABLE_NAME + ".`country_id_2`";
	public static final String NICKNAME_KEY = "nickname";
	public static final String NICKNAME_SQL_KEY = TABLE_NAME + ".`nickname`";
	public static final String REGION_ID_KEY = "regionID";
	public static final String REGION_ID_SQL_KEY = TABLE_NAME + ".`region_id`";
	public static final String REGION_NAME_KEY = "regionName";
	public static final String REGION_NAME_SQL_KEY = TABLE_NAME + ".`region_name`";
	public static final String THE_IS_O3166_2_KEY = "theISO3166_2";
	public static final String THE_IS_O3166_2_SQL_KEY = TABLE_NAME + ".`theISO3166_2`";
	public static final String THE_LATITUDE_KEY = "theLatitude";
	public static final String THE_LATITUDE_SQL_KEY = TABLE_NAME + ".`theLatitude`";
	public static final String THE_LONGITUDE_KEY = "theLongitude";
	public static final String THE_LONGITUDE_SQL_KEY = TABLE_NAME + ".`theLongitude`";
	public static final String THE_POSITION_KEY = "thePosition";
	public static final String THE_POSITION_SQL_KEY = TABLE_NAME + ".`thePosition`";

	// Relationship Keys
	public static final String COUNTRY_KEY = "country";
	/**
	 * The relationship overrides compare keys against this constant to decide whether the cached
	 * states count must move.
	 */
	public static final String STATES_KEY = "states";

	/**
	 * Shared by every instance; most messages are guarded by isDebugEnabled so the string
	 * concatenation is skipped when debug is off.
	 */
	private static Logger LOG = Logger.getLogger(_XPRegion.class);
    /**
     * Cache for primaryKey(); it is only filled once a non-null key string comes back.
     */
    private String _primaryKey;
    /**
     * Cached number of states; null means not yet counted, and validateForSave resets it to null.
     */
    private Integer countStates;
	
	/**
	 * A null lookup result is turned into an IllegalStateException, so callers never receive null
	 * from this method.
	 */
	public XPRegion localInstanceIn(EOEditingContext editingContext) {
		XPRegion localInstance = (XPRegion)EOUtilities.localInstanceOfObject(editingContext, this);
		if (localInstance == null) {
			throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
		}
		return localInstance;
	}

  	/**
  	 * dateLastModification is not among this entity's attribute keys, so on entities without it
  	 * the store throws and the exception is only noted at debug level, letting the calling setter
  	 * carry on.
  	 */
  	public void updateDateLastModification(){
		try {
			takeStoredValueForKey(new NSTimestamp(), "dateLastModification");
		} catch (Exception e) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("dateLastModification does not exist");
			}
		}
	}

    /**
     * Computed once and reused; if the lookup gives null, the next call tries again.
     */
    public String primaryKey() {
        if (_primaryKey == null) {
            _primaryKey = ERXEOControlUtilities.primaryKeyStringForObject(this);
        }
        return _primaryKey;
    }

	public String countryID_2() {
		return (String)storedValueForKey(_XPRegion.COUNTRY_I_D_2_KEY);
	}

	public void setCountryID_2(String value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug( "updating countryID_2 from " + countryID_2() + " to " + value);
		}
		// The stamp is attempted before the new value is stored, and even when the new value
		// equals the old one.
		updateDateLastModification();
		takeStoredValueForKey(value, "countryID_2");
	}

	public String nickname() {
		return (String)storedValueForKey(_XPRegion.NICKNAME_KEY);
	}

	public void setNickname(String value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug( "updating nickname from " + nickname() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, "nickname");
	}

	public Integer regionID() {
		return (Integer)storedValueForKey(_XPRegion.REGION_ID_KEY);
	}

	/**
	 * createXPRegion sets this right after insertion, and fetchXPRegionsFromSQL names regionID as
	 * the only raw-row key when building faults.
	 */
	public void setRegionID(Integer value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug( "updating regionID from " + regionID() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, "regionID");
	}

	public String regionName() {
		return (String)storedValueForKey(_XPRegion.REGION_NAME_KEY);
	}

	public void setRegionName(String value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug( "updating regionName from " + regionName() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, "regionName");
	}

	public String theISO3166_2() {
		return (String)storedValueForKey(_XPRegion.THE_IS_O3166_2_KEY);
	}

	public void setTheISO3166_2(String value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug( "updating theISO3166_2 from " + theISO3166_2() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, "theISO3166_2");
	}

	public BigDecimal theLatitude() {
		return (BigDecimal)storedValueForKey(_XPRegion.THE_LATITUDE_KEY);
	}

	public void setTheLatitude(BigDecimal value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug( "updating theLatitude from " + theLatitude() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, "theLatitude");
	}

	public BigDecimal theLongitude() {
		return (BigDecimal)storedValueForKey(_XPRegion.THE_LONGITUDE_KEY);
	}

	public void setTheLongitude(BigDecimal value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug( "updating theLongitude from " + theLongitude() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, "theLongitude");
	}

	public Integer thePosition() {
		return (Integer)storedValueForKey(_XPRegion.THE_POSITION_KEY);
	}

	public void setThePosition(Integer value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug( "updating thePosition from " + thePosition() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, "thePosition");
	}

	public XPCountry country() {
		return (XPCountry)storedValueForKey(_XPRegion.COUNTRY_KEY);
	}

	/**
	 * Null unlinks the current country from both sides if there is one. A non-null value is linked
	 * on both sides. The key "country" is not the states key, so the cached count is untouched.
	 */
	public void setCountryRelationship(XPCountry value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating country from " + country() + " to " + value);
		}
		updateDateLastModification();
		if (value == null) {
			XPCountry oldValue = country();
			if (oldValue != null) {
				removeObjectFromBothSidesOfRelationshipWithKey(oldValue, "country");
			}  
		} else {
			addObjectToBothSidesOfRelationshipWithKey(value, "country");
		}
	}

	// Relationship Methods
	@SuppressWarnings("unchecked")
	@Override
	public void addObjectToBothSidesOfRelationshipWithKey(EORelationshipManipulation object, String key) {
		// The count is raised before super adds the object. countStates() may load the count
		// during this call, and at that point the new state is not yet included, so the increment
		// lands on the correct total.
		if (key!=null && _XPRegion.STATES_KEY.equals(key)) {
			increaseCountForStates();
		}
		super.addObjectToBothSidesOfRelationshipWithKey(object, key);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void removeObjectFromBothSidesOfRelationshipWithKey(EORelationshipManipulation object, String key) {
		// Lowered before super removes, mirroring the add path, so a lazily loaded count still
		// includes the object being removed.
		if (key!=null && _XPRegion.STATES_KEY.equals(key)) {
			reduceCountForStates();
		}
		super.removeObjectFromBothSidesOfRelationshipWithKey(object, key);
	}

	/** Updates the cached primitive value for the number of States. The value will not be
	 * decremented if already at zero. Do not call this directly. 	 */
	protected void reduceCountForStates() {
		// Traces: a count of 3 becomes 2; 0 stays 0 instead of going negative; a null count
		// (nothing countable) becomes 0. countStates() is called first so an unloaded cache is
		// filled before adjusting.
		countStates = (countStates()==null?0:(countStates().intValue()>0?countStates.intValue()-1:0));
		LOG.debug("reduce count for States to: " + countStates);
	}

	/** Updates the cached primitive value for the number of States. Do not call this directly. */
	protected void increaseCountForStates() {
		// Traces: null becomes 1, and 4 becomes 5. The countStates() call loads the cache first,
		// which is why the field can be read directly afterwards.
		countStates = (countStates()==null?1:(countStates.intValue()+1));
		LOG.debug("increase count for States to: " + countStates);
	}

	/** @return the number of all States */
	public Number countStates() {
		// Filled with a database count first. If that throws, the size of the in-memory states
		// array is used instead, or 0 when the array is null. If countForRelationship returns
		// null, the cache stays null and is retried next call.
		if (countStates == null) {
			try {
				countStates = countForRelationship(STATES_KEY);
			} catch (Exception ex) {
				countStates = (states()==null?0:states().count());
			}
		}
		return countStates;
	}
	/**
	 * A null count is treated as having no states.
	 */
	public boolean hasStates() {
		if (countStates() == null) {
			return false;
		} else {
			return (countStates().intValue() > 0);
		}
	}

    public EOQualifier qualifierForStates() {
        return this.qualifierForRelationshipWithKey("states");
    }

	@SuppressWarnings("unchecked")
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
	 * With fetch true, the editing context is queried for XPState objects whose region is this
	 * object, ANDed with the caller's qualifier when one is given. With fetch false, the in-memory
	 * states array is filtered and then sorted in place of a query. A null qualifier or null
	 * orderings skip that step in either branch.
	 */
	public NSArray<XPState> states(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
		NSArray<XPState> results;
		if (fetch) {
			// Matches XPState objects through their key "region", the inverse side of the states
			// relationship.
			EOQualifier inverseQualifier = new EOKeyValueQualifier("region", EOQualifier.QualifierOperatorEqual, this);

			EOQualifier fullQualifier;
			if (qualifier == null) {
				fullQualifier = inverseQualifier;
			}
			else {
				NSMutableArray qualifiers = new NSMutableArray();
				qualifiers.addObject(qualifier);
				qualifiers.addObject(inverseQualifier);
				fullQualifier = new EOAndQualifier(qualifiers);
			}

			results = XPState.fetchXPStates(editingContext(), fullQualifier, sortOrderings);
		}
		else {
			results = states();
			if (qualifier != null) {
				results = (NSArray)EOQualifier.filteredArrayWithQualifier(results, qualifier);
			}
			if (sortOrderings != null) {
				results = (NSArray)EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
			}
		}
		return results;
	}

	/**
	 * Routed through the overridden add method so the cached states count rises by one.
	 */
	public void addToStatesRelationship(XPState object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("adding " + object + " to states relationship");
	  	}
		addObjectToBothSidesOfRelationshipWithKey(object, "states");
	}

	/**
	 * Routed through the overridden remove method so the cached count drops, but never below zero.
	 */
	public void removeFromStatesRelationship(XPState object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("removing " + object + " from states relationship");
		}
		removeObjectFromBothSidesOfRelationshipWithKey(object, "states");
	}

	/**
	 * The new XPState is built from its class description and inserted into this object's editing
	 * context before linking, so both ends of the relationship share one context. Linking through
	 * the override also bumps the cached count.
	 */
	public XPState createStatesRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XPState");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, "states");
		return (XPState) eo;
	}

	/**
	 * Unlinking happens before deletion so the cached count is lowered and both sides forget each
	 * other before the object is marked deleted.
	 */
	public void deleteStatesRelationship(XPState object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, "states");
		editingContext().deleteObject(object);
	}

	public void deleteAllStatesRelationships() {
		// Iterates over an immutable copy because each deleteStatesRelationship call removes an
		// element from the live states array.
		Enumeration objects = states().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteStatesRelationship((XPState)objects.nextElement());
		}
	}

	/**
	 * The new region is already inserted into the editing context and has its regionID set when
	 * returned.
	 */
	public static XPRegion createXPRegion(EOEditingContext editingContext, Integer regionID) {
		XPRegion eo = (XPRegion) EOUtilities.createAndInsertInstance(editingContext, _XPRegion.ENTITY_NAME);    
		eo.setRegionID(regionID);
		return eo;
	}

	public static NSArray<XPRegion> fetchAllXPRegions(EOEditingContext editingContext) {
		return _XPRegion.fetchAllXPRegions(editingContext, null);
	}

	public static NSArray<XPRegion> fetchAllXPRegions(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
		return _XPRegion.fetchXPRegions(editingContext, null, sortOrderings);
	}

	public static NSArray<XPRegion> fetchXPRegions(EOEditingContext editingContext, EOQualifier qualifier,
			NSArray<EOSortOrdering> sortOrderings) {
		// A deep fetch also returns instances of any sub-entities of XPRegion.
		EOFetchSpecification fetchSpec = new EOFetchSpecification(_XPRegion.ENTITY_NAME, qualifier, sortOrderings);
		fetchSpec.setIsDeep(true);
		NSArray<XPRegion> eoObjects = (NSArray<XPRegion>)editingContext.objectsWithFetchSpecification(fetchSpec);
		return eoObjects;
	}

	/**
	 * Each raw row carries only regionID and is turned into a fault for XPRegion. Rows whose
	 * conversion throws are left out silently, so the result can be shorter than the row list.
	 */
	public static NSArray<XPRegion> fetchXPRegionsFromSQL(EOEditingContext editingContext, String sql) {
		NSMutableArray<XPRegion> records = new NSMutableArray<XPRegion>();
		NSArray keys = new NSArray("regionID");
		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, _XPRegion.MODEL_NAME, sql, keys);
		for (NSDictionary<String, Object> dictionary : rows) {
			try {
				XPRegion rec = (XPRegion)editingContext.faultForRawRow(dictionary, _XPRegion.ENTITY_NAME);
				records.addObject(rec);
			} catch (Exception ex) {
			}
		}
		return records;
	}

	public static XPRegion fetchXPRegion(EOEditingContext editingContext, String keyName, Object value) {
		return _XPRegion.fetchXPRegion(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	/**
	 * Zero matches give null, one gives that region, and two or more throw. A null qualifier
	 * matches every region, so it only succeeds when at most one exists.
	 */
	public static XPRegion fetchXPRegion(EOEditingContext editingContext, EOQualifier qualifier) {
		XPRegion eoObject;
		NSArray<XPRegion> eoObjects = _XPRegion.fetchXPRegions(editingContext, qualifier, null);
		int count = eoObjects.count();
		if (count == 0) {
			eoObject = null;
		} else if (count == 1) {
			eoObject = eoObjects.objectAtIndex(0);
		} else {
			throw new IllegalStateException("There was more than one XPRegion that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}

	public static XPRegion fetchRequiredXPRegion(EOEditingContext editingContext, String keyName, Object value) {
		return _XPRegion.fetchRequiredXPRegion(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	/**
	 * Same lookup as fetchXPRegion, but zero matches raise NoSuchElementException in place of
	 * returning null; more than one match still throws IllegalStateException.
	 */
	public static XPRegion fetchRequiredXPRegion(EOEditingContext editingContext, EOQualifier qualifier) {
		XPRegion eoObject = _XPRegion.fetchXPRegion(editingContext, qualifier);
		if (eoObject == null) {
			throw new NoSuchElementException("There was no XPRegion that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}

	/**
	 * A null argument gives null back. A non-null object with no local instance in the target
	 * context throws.
	 */
	public static XPRegion localInstanceIn(EOEditingContext editingContext, XPRegion eo) {
		XPRegion localInstance = (eo == null) ? null : (XPRegion)EOUtilities.localInstanceOfObject(editingContext, eo);
		if (localInstance == null && eo != null) {
			throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
		}
		return localInstance;
	}

  // FETCH FROM FETCH-SPECIFIC

	public static NSArray<XPRegion> fetchRegionsForCountry(EOEditingContext editingContext, NSDictionary<String, Object> bindings) {
		// Loads the fetch specification named "regionsForCountry" from the model and substitutes
		// the caller's bindings into its qualifier. The dictionary keys must match the binding
		// names used in that specification.
		EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("regionsForCountry", _XPRegion.ENTITY_NAME);
		fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
		return (NSArray<XPRegion>)editingContext.objectsWithFetchSpecification(fetchSpec);
	}

	public static NSArray<XPRegion> fetchRegionsForCountry(EOEditingContext editingContext, String countryID_2Binding) {
		EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("regionsForCountry", _XPRegion.ENTITY_NAME);
		NSMutableDictionary<String, Object> bindings = new NSMutableDictionary<String, Object>();
		// The single binding is stored under the countryID_2 attribute key name.
		bindings.takeValueForKey(countryID_2Binding, _XPRegion.COUNTRY_I_D_2_KEY);
		fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
		return (NSArray<XPRegion>)editingContext.objectsWithFetchSpecification(fetchSpec);
	}

	public static NSArray<XPRegion> fetchSearchRegion(EOEditingContext editingContext, NSDictionary<String, Object> bindings) {
		EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchRegion", _XPRegion.ENTITY_NAME);
		fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
		return (NSArray<XPRegion>)editingContext.objectsWithFetchSpecification(fetchSpec);
	}

	public static NSArray<XPRegion> fetchSearchRegion(EOEditingContext editingContext, XPCountry countryBinding, String regionBinding, String regionNameBinding) {
		EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchRegion", _XPRegion.ENTITY_NAME);
		NSMutableDictionary<String, Object> bindings = new NSMutableDictionary<String, Object>();
		// Three bindings go into "searchRegion": the country object under "country", the region
		// string under "region" (a literal with no constant), and the name under "regionName".
		bindings.takeValueForKey(countryBinding, XPRegion.COUNTRY_KEY);
		bindings.takeValueForKey(regionBinding, "region");
		bindings.takeValueForKey(regionNameBinding, XPRegion.REGION_NAME_KEY);
		fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
		return (NSArray<XPRegion>)editingContext.objectsWithFetchSpecification(fetchSpec);
	}

	public static NSArray<XPRegion> fetchSearchRegions(EOEditingContext editingContext, NSDictionary<String, Object> bindings) {
		EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchRegions", _XPRegion.ENTITY_NAME);
		fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
		return (NSArray<XPRegion>)editingContext.objectsWithFetchSpecification(fetchSpec);
	}

	public static NSArray<XPRegion> fetchSearchRegions(EOEditingContext editingContext, String countryBinding, String regionBinding) {
		EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchRegions", _XPRegion.ENTITY_NAME);
		NSMutableDictionary<String, Object> bindings = new NSMutableDictionary<String, Object>();
		// Here the country binding is a String, not an XPCountry as in fetchSearchRegion, even
		// though it uses the same "country" key.
		bindings.takeValueForKey(countryBinding, XPRegion.COUNTRY_KEY);
		bindings.takeValueForKey(regionBinding, "region");
		fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
		return (NSArray<XPRegion>)editingContext.objectsWithFetchSpecification(fetchSpec);
	}

  @Override
  public void validateForSave() throws NSValidation.ValidationException {
      // Clearing the cache makes the next countStates() call count again instead of relying on
      // increments made before the save.
      countStates = null;
      try {
        super.validateForSave();
      } catch (NSValidation.ValidationException e) {
        // Only a validation failure whose message is exactly "ExceedsMaximumLengthException" is
        // handled. Any other failure is rethrown unchanged.
        if(e.getMessage().equals("ExceedsMaximumLengthException")) {
          // truncate over-long string values to the column width and validate again
          EOEntity entity = EOModelGroup.globalModelGroup().entityNamed(entityName());
          EOAttribute attribute = entity.attributeNamed(e.key());
          // Only String-typed attributes are shortened. For example, with a width of 50, a
          // 60-character value is cut to its first 50 characters. Other types fall through to the
          // second validation, which throws again.
          if(attribute.adaptorValueClass().getSimpleName().equals("String")) {
            int len = attribute.width();
            String temp = ((String)valueForKey(e.key())).substring(0, len);
            takeValueForKey(temp, e.key());
            }
          // One offending attribute is fixed per pass. If another attribute is also too long, this
          // second call throws to the caller.
          super.validateForSave();
          return;
        }
        throw e;
      }
  }  

    //
    // QUALIFIER FOR RELATIONSHIP
    //
    // TODO: handle nested keys too.
    public EOQualifier qualifierForRelationshipWithKey(String aKey) {
        // willRead fires the fault so this object's values are loaded. The snapshot, the row last
        // read from or saved to the database, is taken under the database context lock. The
        // relationship then builds a qualifier that selects destination rows joined to that source
        // row. A null key or an unknown relationship name gives null.
        this.willRead();
        EOQualifier aQualifier = null;
        if (aKey != null) {
            String anEntityName = this.entityName();
            EOEntity anEntity = (EOEntity) EOModelGroup.defaultGroup().entityNamed(anEntityName);
            EORelationship aRelationship = (EORelationship) anEntity.relationshipNamed(aKey);
            if (aRelationship != null) {
                EOEditingContext anEditingContext = this.editingContext();
                EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
                String aModelName = anEntity.model().name();
                EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
                aDatabaseContext.lock();
                NSDictionary aRow = (NSDictionary) aDatabaseContext.snapshotForGlobalID(aGlobalID);
                aDatabaseContext.unlock();
                aQualifier = aRelationship.qualifierWithSourceRow(aRow);
            }
        }
        return aQualifier;
    }

    public Integer countForRelationship(String key) {
        // Builds the relationship qualifier and counts rows of the relationship's destination
        // entity that match it through the editing context. Returns null when no qualifier could
        // be built, which countStates keeps as an uncounted cache.
        EOQualifier qual = this.qualifierForRelationshipWithKey(key);
        if (qual != null) {
            String anEntityName = this.entityName();
            EOEntity anEntity = (EOEntity) EOModelGroup.defaultGroup().entityNamed(anEntityName);
            EORelationship aRelationship = (EORelationship) anEntity.relationshipNamed(key);
            return ERXEOControlUtilities.objectCountWithQualifier(this.editingContext(), aRelationship.destinationEntity().name(), qual);
        }
        else {
            return null;
        }

    }


	/**
	 * Delegates to ERXEOControlUtilities to decide whether this object is new.
	 */
	public boolean isNewObject() {
		return ERXEOControlUtilities.isNewObject(this);
	}


}
