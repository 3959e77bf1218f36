/*
 * Base record for the XPTown entity. It stores typed attribute values through key-value storage
 * and publishes attribute keys and backtick-quoted SQL column names as constants. It manages a
 * to-one "state" relationship and a to-many "zipcodes" relationship, offers static fetch helpers,
 * and truncates overlong strings during save validation. Each attribute setter and
 * setStateRelationship first tries to stamp "dateLastModification" before storing. Two caches are
 * kept per instance: _primaryKey, which is never cleared here, and countZipcodes, which the
 * add/remove overrides adjust and validateForSave resets.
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
import com.webobjects.foundation.NSTimestamp;
import com.webobjects.foundation.NSValidation;

import er.extensions.eof.ERXEOControlUtilities;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

@SuppressWarnings("unused")
public abstract class _XPTown extends EOGenericRecord
{
    public static final String ENTITY_NAME = "XPTown";
    public static final String MODEL_NAME = "XPExtensions";
    /**
     * Table and column names carry backtick quoting, so the *_SQL_KEY constants can be pasted into
     * raw SQL as "table.column".
     */
    public static final String TABLE_NAME = "`XPTown`";

    //Attributes

    public static final String FLAG_MOUNTAIN_KEY = "flagMountain";
    public static final String FLAG_MOUNTAIN_SQL_KEY = "`XPTown`.`flagMountain`";

    public static final String FLAG_SEA_SIDE_KEY = "flagSeaSide";
    public static final String FLAG_SEA_SIDE_SQL_KEY = "`XPTown`.`flagSeaSide`";

    public static final String FLAG_STATE_LEADER_KEY = "flagStateLeader";
    public static final String FLAG_STATE_LEADER_SQL_KEY = "`XPTown`.`flagStateLeader`";

    public static final String ID_XP_STATE_KEY = "idXPState";
    public static final String ID_XP_STATE_SQL_KEY = "`XPTown`.`idXPState`";

    public static final String ID_XP_TOWN_KEY = "idXPTown";
    public static final String ID_XP_TOWN_SQL_KEY = "`XPTown`.`idXPTown`";

    public static final String THE_ALTITUDE_KEY = "theAltitude";
    public static final String THE_ALTITUDE_SQL_KEY = "`XPTown`.`theAltitude`";

    public static final String THE_ISTAT_CODE_KEY = "theIstatCode";
    public static final String THE_ISTAT_CODE_SQL_KEY = "`XPTown`.`theIstatCode`";

    public static final String THE_LATITUDE_KEY = "theLatitude";
    public static final String THE_LATITUDE_SQL_KEY = "`XPTown`.`theLatitude`";

    public static final String THE_LONGITUDE_KEY = "theLongitude";
    public static final String THE_LONGITUDE_SQL_KEY = "`XPTown`.`theLongitude`";

    public static final String THE_NAME_KEY = "theName";
    public static final String THE_NAME_SQL_KEY = "`XPTown`.`theName`";

    public static final String THE_POPULATION_KEY = "thePopulation";
    public static final String THE_POPULATION_SQL_KEY = "`XPTown`.`thePopulation`";

    public static final String THE_SURFACE_KEY = "theSurface";
    public static final String THE_SURFACE_SQL_KEY = "`XPTown`.`theSurface`";

    //Relationships
    public static final String STATE_KEY = "state";
    public static final String ZIPCODES_KEY = "zipcodes";

    /**
     * Used for debug traces of every attribute and relationship change, and for error reports when
     * a raw SQL row cannot become a fault.
     */
    private static Logger LOG = Logger.getLogger(_XPTown.class);

    /**
     * Looks up this record's copy in another editing context; a null result is reported as an
     * IllegalStateException rather than returned.
     */
    public XPTown localInstanceIn(EOEditingContext editingContext) {
        XPTown localInstance = (XPTown)EOUtilities.localInstanceOfObject(editingContext, this);
        if (localInstance == null) {
            throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
        }
        return localInstance;
    }

    /**
     * If the key-value store rejects "dateLastModification", which is not among this class's key
     * constants, the exception is swallowed and only logged at debug level, so callers such as the
     * setters carry on and store their value anyway.
     */
    public void updateDateLastModification(){
		try{
			takeStoredValueForKey(new NSTimestamp(), "dateLastModification");
        } catch (Exception e) {
    		if (LOG.isDebugEnabled()) {
    			LOG.debug("dateLastModification does not exist");
    		}
	    }
    }

    /**
     * Cached primary key string; stays null until primaryKey() gets a non-null result, and nothing
     * in this class resets it afterwards.
     */
    private String _primaryKey;

    /**
     * A null result from the utility leaves the cache empty, so the lookup is retried on the next
     * call.
     */
    public String primaryKey() {
        if(_primaryKey == null){
            _primaryKey = ERXEOControlUtilities.primaryKeyStringForObject(this);
        }
        return _primaryKey;
    }

  /*
	* Accessors  "flagMountain" attribute methods
	*/ 
    public String flagMountain() {
        // Cast to String, unlike the other two flags, which are Boolean; a stored value of another
        // type raises ClassCastException here.
        return (String) storedValueForKey("flagMountain");
    }

    /**
     * Pattern shared by every attribute setter: the current value is read for the debug message
     * before the new one is stored, then the timestamp is attempted, then the value is written.
     */
    public void setFlagMountain(String value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating flagMountain from " + flagMountain() + " to " + value);
		}
        updateDateLastModification();
        takeStoredValueForKey(value, "flagMountain");
    }
  /*
	* Accessors  "flagSeaSide" attribute methods
	*/ 
    public Boolean flagSeaSide() {
        return (Boolean) storedValueForKey("flagSeaSide");
    }

    public void setFlagSeaSide(Boolean value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating flagSeaSide from " + flagSeaSide() + " to " + value);
		}
        updateDateLastModification();
        takeStoredValueForKey(value, "flagSeaSide");
    }
  /*
	* Accessors  "flagStateLeader" attribute methods
	*/ 
    public Boolean flagStateLeader() {
        return (Boolean) storedValueForKey("flagStateLeader");
    }

    public void setFlagStateLeader(Boolean value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating flagStateLeader from " + flagStateLeader() + " to " + value);
		}
        updateDateLastModification();
        takeStoredValueForKey(value, "flagStateLeader");
    }
  /*
	* Accessors  "idXPState" attribute methods
	*/ 
    public String idXPState() {
        return (String) storedValueForKey("idXPState");
    }

    /**
     * Only stores the raw value; this class does not change the state relationship when it is set,
     * nor this attribute when the relationship is set.
     */
    public void setIdXPState(String value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating idXPState from " + idXPState() + " to " + value);
		}
        updateDateLastModification();
        takeStoredValueForKey(value, "idXPState");
    }
  /*
	* Accessors  "idXPTown" attribute methods
	*/ 
    public Integer idXPTown() {
        return (Integer) storedValueForKey("idXPTown");
    }

    /**
     * Holds the primary key that createXPTown requires and sets right after insertion.
     */
    public void setIdXPTown(Integer value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating idXPTown from " + idXPTown() + " to " + value);
		}
        updateDateLastModification();
        takeStoredValueForKey(value, "idXPTown");
    }
  /*
	* Accessors  "theAltitude" attribute methods
	*/ 
    public java.math.BigDecimal theAltitude() {
        return (java.math.BigDecimal) storedValueForKey("theAltitude");
    }

    public void setTheAltitude(java.math.BigDecimal value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating theAltitude from " + theAltitude() + " to " + value);
		}
        updateDateLastModification();
        takeStoredValueForKey(value, "theAltitude");
    }
  /*
	* Accessors  "theIstatCode" attribute methods
	*/ 
    public String theIstatCode() {
        return (String) storedValueForKey("theIstatCode");
    }

    public void setTheIstatCode(String value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating theIstatCode from " + theIstatCode() + " to " + value);
		}
        updateDateLastModification();
        takeStoredValueForKey(value, "theIstatCode");
    }
  /*
	* Accessors  "theLatitude" attribute methods
	*/ 
    public java.math.BigDecimal theLatitude() {
        return (java.math.BigDecimal) storedValueForKey("theLatitude");
    }

    public void setTheLatitude(java.math.BigDecimal value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating theLatitude from " + theLatitude() + " to " + value);
		}
        updateDateLastModification();
        takeStoredValueForKey(value, "theLatitude");
    }
  /*
	* Accessors  "theLongitude" attribute methods
	*/ 
    public java.math.BigDecimal theLongitude() {
        return (java.math.BigDecimal) storedValueForKey("theLongitude");
    }

    public void setTheLongitude(java.math.BigDecimal value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating theLongitude from " + theLongitude() + " to " + value);
		}
        updateDateLastModification();
        takeStoredValueForKey(value, "theLongitude");
    }
  /*
	* Accessors  "theName" attribute methods
	*/ 
    public String theName() {
        return (String) storedValueForKey("theName");
    }

    public void setTheName(String value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating theName from " + theName() + " to " + value);
		}
        updateDateLastModification();
        takeStoredValueForKey(value, "theName");
    }
  /*
	* Accessors  "thePopulation" attribute methods
	*/ 
    public Integer thePopulation() {
        return (Integer) storedValueForKey("thePopulation");
    }

    public void setThePopulation(Integer value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating thePopulation from " + thePopulation() + " to " + value);
		}
        updateDateLastModification();
        takeStoredValueForKey(value, "thePopulation");
    }
  /*
	* Accessors  "theSurface" attribute methods
	*/ 
    public java.math.BigDecimal theSurface() {
        return (java.math.BigDecimal) storedValueForKey("theSurface");
    }

    public void setTheSurface(java.math.BigDecimal value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating theSurface from " + theSurface() + " to " + value);
		}
        updateDateLastModification();
        takeStoredValueForKey(value, "theSurface");
    }
  /*
	* Accessors "state" relationship methods
	*/ 

    public it.belmedor.extensions.XPState state() {
        return (it.belmedor.extensions.XPState) storedValueForKey("state");
    }

    /**
     * Null clears the link: the current state, if any, is removed from both sides, and with no
     * current state only the timestamp attempt happens. A non-null value goes through
     * addObjectToBothSidesOfRelationshipWithKey, which also updates the inverse side on the
     * XPState object.
     */
    public void setStateRelationship(it.belmedor.extensions.XPState value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating state from " + state() + " to " + value);
		}
        updateDateLastModification();
    	if (value == null) {
    		XPState oldValue = state();
    		if (oldValue != null) {
    			removeObjectFromBothSidesOfRelationshipWithKey(oldValue, "state");
    		}
		}
		else {
            addObjectToBothSidesOfRelationshipWithKey(value, "state");
		}
    }

    @Override
    public void addObjectToBothSidesOfRelationshipWithKey(EORelationshipManipulation object, String key) {
    	if (key != null && "zipcodes".equals(key)) {
    		increaseCountForZipcodes();
        }
		super.addObjectToBothSidesOfRelationshipWithKey(object, key);
    }

    @Override
    public void removeObjectFromBothSidesOfRelationshipWithKey(EORelationshipManipulation object, String key) {
    	if (key != null && "zipcodes".equals(key)) {
    		reduceCountForZipcodes();
        }
    	super.removeObjectFromBothSidesOfRelationshipWithKey(object, key);
    }

    /**
     * Cached number of related zipcodes; null means not yet computed, and countZipcodes() loads it
     * on demand.
     */
    private Integer countZipcodes;
    protected void reduceCountForZipcodes() {
    	// countZipcodes() runs first so the cache is loaded before the field is read. Example:
    	// cache 3 becomes 2, while cache 0 or an unknown (null) count becomes 0, so it never goes
    	// negative.
    	countZipcodes = countZipcodes() != null && countZipcodes().intValue() > 0 ? countZipcodes - 1 : 0;
		LOG.debug("reduce count for Zipcodes to: " + countZipcodes);
    }

	protected void increaseCountForZipcodes() {
		// Loading happens first as in the reduce path. Example: a loaded count of 4 becomes 5, and
		// if the count could not be determined (null) it starts at 1.
		countZipcodes = countZipcodes() != null ? countZipcodes + 1 : 1;
		LOG.debug("increase count for Zipcodes to: " + countZipcodes);
	}

    /**
     * First asks the database for a count through countForRelationship. If that throws, it falls
     * back to the size of the in-memory zipcodes array, or 0 when that array is null. A null from
     * countForRelationship, when no qualifier can be built, is cached and returned as null.
     */
    public Number countZipcodes(){
		if (countZipcodes == null) {
			try {
				countZipcodes = countForRelationship(ZIPCODES_KEY);
				return countZipcodes;
			} catch (Exception e) {
				countZipcodes = zipcodes() != null ? zipcodes().count() : 0;
			}
		}
		return countZipcodes;
	}

	/**
	 * A null count is treated the same as zero or below, so the answer is false in both cases.
	 */
	public boolean hasZipcodes() {
		if (countZipcodes() == null || countZipcodes().intValue() <= 0) {
			return false;
		}
		return true;
	}

	/**
	 * Builds the join qualifier from this town's stored snapshot, so it matches zipcode rows in
	 * the database rather than unsaved in-memory links.
	 */
	public EOQualifier qualifierForZipcodes() {
		return qualifierForRelationshipWithKey(ZIPCODES_KEY);
	}
  /*
	* Accessors "zipcodes" relationship methods
	*/ 

    @SuppressWarnings("unchecked")
    public com.webobjects.foundation.NSArray<it.belmedor.extensions.XPZipCode> zipcodes() {
        return (com.webobjects.foundation.NSArray<it.belmedor.extensions.XPZipCode>) storedValueForKey("zipcodes");
    }

    public com.webobjects.foundation.NSArray<it.belmedor.extensions.XPZipCode> zipcodes(EOQualifier qualifier) {
        return zipcodes(qualifier, null, false);
    }

    public com.webobjects.foundation.NSArray<it.belmedor.extensions.XPZipCode> zipcodes(EOQualifier qualifier, boolean fetch) {
        return zipcodes(qualifier, null, fetch);
    }

    /**
     * With fetch true, it queries XPZipCode rows whose "town" equals this record, ANDed with any
     * caller qualifier, in this record's editing context. With fetch false, it filters and then
     * sorts the in-memory relationship array; for example, a null qualifier and null orderings
     * return zipcodes() unchanged.
     */
    public com.webobjects.foundation.NSArray<it.belmedor.extensions.XPZipCode> zipcodes(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
        com.webobjects.foundation.NSArray<it.belmedor.extensions.XPZipCode> results;
        if (fetch) {
            // Assumes XPZipCode exposes the inverse relationship under the key "town".
            EOQualifier inverseQualifier = new EOKeyValueQualifier("town", EOQualifier.QualifierOperatorEqual, this);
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

            results = XPZipCode.fetchXPZipCodes(editingContext(), fullQualifier, sortOrderings);
        } else {
            results = zipcodes();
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
     * Routed through the overridden add method, so the cached zipcode count rises as well.
     */
    public void addToZipcodesRelationship(it.belmedor.extensions.XPZipCode object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("adding " + object + " to zipcodes relationship");
		}
        addObjectToBothSidesOfRelationshipWithKey(object, "zipcodes");
    }

    /**
     * Routed through the overridden remove method, so the cached zipcode count drops as well.
     */
    public void removeFromZipcodesRelationship(it.belmedor.extensions.XPZipCode object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("removing " + object + " from zipcodes relationship");
		}
        removeObjectFromBothSidesOfRelationshipWithKey(object, "zipcodes");
    }

    /**
     * Requires this record to be in an editing context. The new XPZipCode is inserted into that
     * same context before it is linked, and the link goes through the counting override.
     */
    public it.belmedor.extensions.XPZipCode createZipcodesRelationship() {
        EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XPZipCode");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
        editingContext().insertObject(eo);
        addObjectToBothSidesOfRelationshipWithKey(eo, "zipcodes");
        return (it.belmedor.extensions.XPZipCode) eo;
    }

    public void deleteZipcodesRelationship(it.belmedor.extensions.XPZipCode object) {
        // Unlinking happens first, which lowers the cached count, and then the zipcode is deleted
        // from the editing context.
        removeObjectFromBothSidesOfRelationshipWithKey(object, "zipcodes");
        editingContext().deleteObject(object);
    }

    public void deleteAllZipcodesRelationships() {
		// Enumerates an immutable copy because each deletion removes an element from the live
		// relationship array being walked.
		Enumeration<XPZipCode> objects = zipcodes().immutableClone().objectEnumerator();
        while (objects.hasMoreElements()) {
            deleteZipcodesRelationship(objects.nextElement());
		}
	}

    /**
     * Creates and inserts a new object of the <code>XPTown</code> entity.
     *
	 * Primary key requieres: <ul> 
	 * 
 		* <li> idXPTown
 	 * </ul>
	 *
     */
    public static XPTown createXPTown(EOEditingContext editingContext, Integer idXPTown
) {
        // The setter that follows also tries the modification timestamp, just like any later edit.
        XPTown eo = (XPTown) EOUtilities.createAndInsertInstance(editingContext, "XPTown");
                    eo.setIdXPTown(idXPTown);
        return eo;
    }

    public static com.webobjects.foundation.NSArray<XPTown> fetchAllXPTowns(EOEditingContext editingContext) {
        // No qualifier and no sort, so every XPTown row is returned in database order.
        return fetchAllXPTowns(editingContext, null);
    }

    public static com.webobjects.foundation.NSArray<XPTown> fetchAllXPTowns(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
        return fetchXPTowns(editingContext, null, sortOrderings);
    }

    public static com.webobjects.foundation.NSArray<XPTown> fetchXPTowns(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
        EOFetchSpecification fetchSpec = new EOFetchSpecification("XPTown", qualifier, sortOrderings);
        // Deep fetch also returns instances of any sub-entities of XPTown.
        fetchSpec.setIsDeep(true);
        @SuppressWarnings("unchecked") NSArray<XPTown> eoObjects = (com.webobjects.foundation.NSArray<XPTown>)editingContext.objectsWithFetchSpecification(fetchSpec);
        return eoObjects;
    }
    public static com.webobjects.foundation.NSArray<XPTown> fetchXPTownsFromSQL(EOEditingContext editingContext, String sql) {
		com.webobjects.foundation.NSMutableArray<XPTown> records = new com.webobjects.foundation.NSMutableArray<XPTown>();
		NSArray<String> keys = new NSArray<String>(ID_XP_TOWN_KEY);
		// Each raw row is read only for the idXPTown key, so the SQL must return a column that
		// maps to it. Rows that cannot be turned into a fault are logged and skipped.
		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sql, keys);
		for (NSDictionary<String, Object> dictionary: rows) {
			try {
			  	// Only the primary key read from the row is needed; the other attributes load when
			  	// the fault is first touched.
			  	XPTown record = (XPTown) editingContext.faultForRawRow(dictionary, ENTITY_NAME);
		  	  	records.addObject(record);
			} catch (Exception e) {
				LOG.error("could not create XPTown fault for row " + dictionary, e);
			}
		}
		return records;
	}

    public static XPTown fetchXPTown(EOEditingContext editingContext, String keyName, Object value) {
        return fetchXPTown(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
    }

    /**
     * Fetches all matches to count them: 0 returns null, 1 returns that town, and 2 or more throw
     * IllegalStateException naming the qualifier.
     */
    public static XPTown fetchXPTown(EOEditingContext editingContext, EOQualifier qualifier) {
        XPTown eoObject;
        NSArray<XPTown> eoObjects = fetchXPTowns(editingContext, qualifier, null);
        int count = eoObjects.count();
        if(count == 0){
            eoObject = null;
        }else if(count == 1){
            eoObject = eoObjects.objectAtIndex(0);
        }else{
            throw new IllegalStateException("There was more than one XPTown that matched the qualifier '" + qualifier + "'.");
        }
        return eoObject;
    }

    public static XPTown fetchRequiredXPTown(EOEditingContext editingContext, String keyName, Object value) {
        return fetchRequiredXPTown(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
    }

    /**
     * Same lookup as fetchXPTown, but a missing match becomes a NoSuchElementException instead of
     * null.
     */
    public static XPTown fetchRequiredXPTown(EOEditingContext editingContext, EOQualifier qualifier) {
        XPTown eoObject = fetchXPTown(editingContext, qualifier);
        if(eoObject == null){
            throw new NoSuchElementException("There was no XPTown that matched the qualifier '" + qualifier + "'.");
        }
        return eoObject;
    }

    public static XPTown localInstanceIn(EOEditingContext editingContext, XPTown eo) {
        // A null argument yields null without error; only a non-null object with no local copy
        // throws.
        XPTown localInstance = (eo == null) ? null : (XPTown)EOUtilities.localInstanceOfObject(editingContext, eo);
        if (localInstance == null && eo != null) {
            throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
        }
        return localInstance;
    }

  	public static com.webobjects.foundation.NSArray<XPTown> fetchTowns(EOEditingContext editingContext, com.webobjects.foundation.NSDictionary<String, Object> bindings) {
    	// Uses the fetch specification named "towns" from the model; the caller's dictionary fills
    	// its qualifier variables.
    	EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("towns", ENTITY_NAME);
    	fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
    	@SuppressWarnings("unchecked")
      	com.webobjects.foundation.NSArray<XPTown> result = (com.webobjects.foundation.NSArray<XPTown>)editingContext.objectsWithFetchSpecification(fetchSpec);
    	return result;
  	}

	/**
	 * Packs the three arguments under the binding names "idXPState", "keyword" and "state", which
	 * must match the variable names in the "towns" qualifier.
	 */
	public static com.webobjects.foundation.NSArray<XPTown> fetchTowns(EOEditingContext editingContext, String idXPStateBinding, String keywordBinding, XPState stateBinding) {
		EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("towns", ENTITY_NAME);
		com.webobjects.foundation.NSMutableDictionary<String, Object> bindings = new com.webobjects.foundation.NSMutableDictionary<String, Object>();
		bindings.takeValueForKey(idXPStateBinding, "idXPState");
		bindings.takeValueForKey(keywordBinding, "keyword");
		bindings.takeValueForKey(stateBinding, "state");
		fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
		@SuppressWarnings("unchecked")
		com.webobjects.foundation.NSArray<XPTown> result = (com.webobjects.foundation.NSArray<XPTown>)editingContext.objectsWithFetchSpecification(fetchSpec);
		return result;
	}
	
	// Strings that exceed the attribute width are truncated and validation is retried
	@Override
	public void validateForSave() throws NSValidation.ValidationException {
		// Clears the zipcode count cache so the next countZipcodes() call recomputes it after the
		// adjustments made by add and remove.
		countZipcodes = null;
		try {
			super.validateForSave();
		} catch (NSValidation.ValidationException e) {
			// Only this exact message is handled; any other validation failure is rethrown
			// unchanged.
			if(e.getMessage().equals("ExceedsMaximumLengthException")) {
            	EOEntity entity = EOModelGroup.globalModelGroup().entityNamed(entityName());
				EOAttribute attribute = entity.attributeNamed(e.key());
		 		// The attribute is found from the failing key in the global model group. For a
		 		// String attribute of width 50 holding 62 characters, the first 50 are kept and
		 		// stored back.
		 		if(attribute.adaptorValueClass().getSimpleName().equals("String")) {
		 			int len = ((Integer) attribute.width()).intValue();
            	    String temp = ((String) valueForKey(e.key())).substring(0,len);
            	    takeValueForKey(temp, e.key());
				}	
			 	// Revalidates once; if it fails again, for example on a non-String attribute or
			 	// another field, the exception propagates to the caller.
			 	super.validateForSave();				
              } else { 
		 		throw e;
		  	}
		}

	}
	/**
	 * willRead fires this record's fault so a database snapshot exists. A null key or a
	 * relationship name unknown to the entity returns null. The snapshot is read under the
	 * database context lock, and the relationship turns that source row into a qualifier on its
	 * join attributes.
	 */
	public EOQualifier qualifierForRelationshipWithKey(String aKey) {
        // Warning: please make sure you call willRead() at the begining of this method.
        willRead();
        
        if (aKey == null) return null;
        
        EOEditingContext anEditingContext = this.editingContext();
        String anEntityName = this.entityName();
        // Uses the default model group here, whereas validateForSave uses the global one.
        EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
        EORelationship aRelationship = anEntity.relationshipNamed(aKey);
        
        if (aRelationship == null) return null;
        
        EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
        String aModelName = anEntity.model().name();
        EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
        
        // The database context is shared across editing contexts, so the snapshot lookup is
        // bracketed by lock and unlock.
        aDatabaseContext.lock();
        
        NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
        
        aDatabaseContext.unlock();
        
        EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);

        return aQualifier;
    }
    /**
     * Utility method that gives you the count of the related objects
     * @param key the relation to count. Must be defined in the eomodel or a class definition
     * @return the count as an Integer (see NSArray "count")
     */
	public Integer countForRelationship(String key) {
		// A null qualifier, from a null key or an unknown relationship, makes the whole method
		// return null.
		EOQualifier qual = qualifierForRelationshipWithKey(key);
		if(qual != null) {
			String anEntityName = this.entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(key);
			// Counts rows of the destination entity that match the join qualifier. For "zipcodes",
			// this is the number of XPZipCode rows whose join column holds this town's key value.
			return ERXEOControlUtilities.objectCountWithQualifier(this.editingContext(), aRelationship.destinationEntity().name(), qual);
		}
		return null;	
    }
	/**
	 * Returns true if the object has been just created in the current editing context.
	 * This method calls ERXEOControlUtilities.isNewObject(EOEnterpriseObject)
	 * @return true if the object is new
	 */
	public boolean isNewObject() {
		return ERXEOControlUtilities.isNewObject(this);
	}
}
