/*
 * Base record for the XPState entity of the XPExtensions model: it reads and writes the entity's
 * attributes through stored key-value access and links each state to a country, a region and a
 * to-many set of towns. Each attribute setter logs, stamps a dateLastModification value when the
 * entity has one, then stores the value. For towns, a cached count is loaded lazily through a
 * database count query built from the stored snapshot. That count is adjusted by the overridden
 * add and remove methods and cleared in validateForSave. Static helpers create records, fetch them
 * by qualifier, named fetch specification or raw SQL, and move instances between editing contexts.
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

import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

@SuppressWarnings("cast")
public abstract class _XPState extends EOGenericRecord {
	/**
	 * Entity name used by the create and fetch helpers to find the entity in the model group;
	 * MODEL_NAME selects the model for raw SQL.
	 */
	public static final String ENTITY_NAME = "XPState";
	public static final String MODEL_NAME = "XPExtensions";
	public static final String TABLE_NAME = "`xp_state`";

	/**
	 * Each attribute has a key-value name for storedValueForKey and a backquoted, table-qualified
	 * column name for hand-written SQL.
	 */
	public static final String ID_COUNTRY_KEY = "idCountry";
	public static final String ID_COUNTRY_SQL_KEY = "`xp_state`.`id_country`";

	public static final String MAIN_TOWN_KEY = "mainTown";
	public static final String MAIN_TOWN_SQL_KEY = "`xp_state`.`main_town`";

	public static final String REGION_ID_KEY = "regionID";
	public static final String REGION_ID_SQL_KEY = "`xp_state`.`region_id`";

	public static final String STATE_CODE_KEY = "stateCode";
	public static final String STATE_CODE_SQL_KEY = "`xp_state`.`state_code`";

	public static final String THE_IS_O3166_2_KEY = "theISO3166_2";
	public static final String THE_IS_O3166_2_SQL_KEY = "`xp_state`.`theISO3166_2`";

	public static final String THE_LATITUDE_KEY = "theLatitude";
	public static final String THE_LATITUDE_SQL_KEY = "`xp_state`.`theLatitude`";

	public static final String THE_LONGITUDE_KEY = "theLongitude";
	public static final String THE_LONGITUDE_SQL_KEY = "`xp_state`.`theLongitude`";

	public static final String TOWNS_ID_KEY = "townsID";
	public static final String TOWNS_ID_SQL_KEY = "`xp_state`.`towns_id`";

	/**
	 * Relationship keys have only a key-value name; qualifierForRelationshipWithKey and
	 * countForRelationship resolve them through the model.
	 */
	public static final String COUNTRY_KEY = "country";

	public static final String REGION_KEY = "region";

	public static final String TOWNS_KEY = "towns";


	/**
	 * Logger shared by all instances; the setters check isDebugEnabled before building messages,
	 * while the count helpers call debug directly.
	 */
	private static Logger LOG = Logger.getLogger(_XPState.class);

  /**
   * Returns this record as seen by another editing context. A null from localInstanceOfObject is
   * treated as an object not yet committed and raised as IllegalStateException.
   */
  public XPState localInstanceIn(EOEditingContext editingContext) {
    XPState localInstance = (XPState)EOUtilities.localInstanceOfObject(editingContext, this);
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }

	/**
	 * Stamps the current time under dateLastModification, a key this class does not define. On
	 * entities without it the exception is swallowed and only a debug line is written. Every
	 * attribute and to-one setter calls this before storing its value.
	 */
	public void updateDateLastModification() {
		try {
			takeStoredValueForKey(new NSTimestamp(), "dateLastModification");
		} catch (Exception e) {
			if ( LOG.isDebugEnabled()) {
				LOG.debug("dateLastModification does not exist");
			}
		}
	}

	/**
	 * Cache for primaryKey(), filled by the first call and never cleared in this class, so later
	 * calls return that first string.
	 */
	private String _primaryKey;  
	public String primaryKey() {

	  if ( _primaryKey == null ) {
			_primaryKey = ERXEOControlUtilities.primaryKeyStringForObject(this);	    
		}
		return _primaryKey;
	}	

	/**
	 * Getters read through storedValueForKey and cast the result to the attribute's declared type.
	 */
	public String idCountry() {
		return (String)storedValueForKey("idCountry");
	}

	/**
	 * Setters follow one order: log the old and new value, stamp the modification date, then
	 * store. The old value is read before the store so the log shows the change.
	 */
	public void setIdCountry(String value) {
    if ( LOG.isDebugEnabled() ) {
    	LOG.debug( "updating idCountry from " + idCountry() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, "idCountry");
	}

	public String mainTown() {
		return (String)storedValueForKey("mainTown");
	}

	public void setMainTown(String value) {
    if ( LOG.isDebugEnabled() ) {
    	LOG.debug( "updating mainTown from " + mainTown() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, "mainTown");
	}

	public Integer regionID() {
		return (Integer)storedValueForKey("regionID");
	}

	public void setRegionID(Integer value) {
    if ( LOG.isDebugEnabled() ) {
    	LOG.debug( "updating regionID from " + regionID() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, "regionID");
	}

	public String stateCode() {
		return (String)storedValueForKey("stateCode");
	}

	public void setStateCode(String value) {
    if ( LOG.isDebugEnabled() ) {
    	LOG.debug( "updating stateCode from " + stateCode() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, "stateCode");
	}

	public String theISO3166_2() {
		return (String)storedValueForKey("theISO3166_2");
	}

	public void setTheISO3166_2(String value) {
    if ( LOG.isDebugEnabled() ) {
    	LOG.debug( "updating theISO3166_2 from " + theISO3166_2() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, "theISO3166_2");
	}

	public java.math.BigDecimal theLatitude() {
		return (java.math.BigDecimal)storedValueForKey("theLatitude");
	}

	public void setTheLatitude(java.math.BigDecimal value) {
    if ( LOG.isDebugEnabled() ) {
    	LOG.debug( "updating theLatitude from " + theLatitude() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, "theLatitude");
	}

	public java.math.BigDecimal theLongitude() {
		return (java.math.BigDecimal)storedValueForKey("theLongitude");
	}

	public void setTheLongitude(java.math.BigDecimal value) {
    if ( LOG.isDebugEnabled() ) {
    	LOG.debug( "updating theLongitude from " + theLongitude() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, "theLongitude");
	}

	public Integer townsID() {
		return (Integer)storedValueForKey("townsID");
	}

	public void setTownsID(Integer value) {
    if ( LOG.isDebugEnabled() ) {
    	LOG.debug( "updating townsID from " + townsID() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, "townsID");
	}

	public it.belmedor.extensions.XPCountry country() {
		return (it.belmedor.extensions.XPCountry)storedValueForKey("country");
	}

	/**
	 * A null value removes the current country from both sides if one is set, and does nothing if
	 * none is. A non-null value is added to both sides, so the country's inverse relationship is
	 * kept in step with this record.
	 */
	public void setCountryRelationship(it.belmedor.extensions.XPCountry value) {
    if ( LOG.isDebugEnabled() ) {
      LOG.debug("updating country from " + country() + " to " + value);
    }
    updateDateLastModification();
    if (value == null) {
    	it.belmedor.extensions.XPCountry oldValue = country();
    	if (oldValue != null) {
    		removeObjectFromBothSidesOfRelationshipWithKey(oldValue, "country");
    	}
    } else {
    	addObjectToBothSidesOfRelationshipWithKey(value, "country");
    }
	}

	public it.belmedor.extensions.XPRegion region() {
		return (it.belmedor.extensions.XPRegion)storedValueForKey("region");
	}

	/**
	 * Same pattern as setCountryRelationship, applied to the region relationship.
	 */
	public void setRegionRelationship(it.belmedor.extensions.XPRegion value) {
    if ( LOG.isDebugEnabled() ) {
      LOG.debug("updating region from " + region() + " to " + value);
    }
    updateDateLastModification();
    if (value == null) {
    	it.belmedor.extensions.XPRegion oldValue = region();
    	if (oldValue != null) {
    		removeObjectFromBothSidesOfRelationshipWithKey(oldValue, "region");
    	}
    } else {
    	addObjectToBothSidesOfRelationshipWithKey(value, "region");
    }
	}


	/**
	 * Override that keeps the cached towns count in step. For the "towns" key the count is raised
	 * before the superclass links the objects; every other key, and null, passes straight through.
	 */
	public void addObjectToBothSidesOfRelationshipWithKey(
		EORelationshipManipulation object,
		String key) {

		if ((key != null) && ("towns".equals(key))) {
			increaseCountForTowns();
		}

		super.addObjectToBothSidesOfRelationshipWithKey(object, key);
	}

	/**
	 * Mirror of the add override. For "towns" the count is lowered before the superclass unlinks
	 * the objects.
	 */
	public void removeObjectFromBothSidesOfRelationshipWithKey(
		EORelationshipManipulation object,
		String key) {

		if ((key != null) && ("towns".equals(key))) {
			reduceCountForTowns();
		}

		super.removeObjectFromBothSidesOfRelationshipWithKey(object, key);
	}

	/**
	 * Lowers the count by one and never below zero. countTowns() is called first, so a count not
	 * yet loaded is fetched before the decrement. Example: cache 3 becomes 2; cache 0, or a null
	 * count, becomes 0.
	 */
	protected void reduceCountForTowns() {
		this.countTowns =	(countTowns() != null && countTowns().intValue() > 0) ? countTowns - 1 : 0;
		LOG.debug("reduce count for Towns to: "+countTowns);
	}

	/**
	 * Raises the count by one. If countTowns() yields null because no qualifier could be built,
	 * the count starts at 1. Example: cache 4 becomes 5.
	 */
	protected void increaseCountForTowns() {
		this.countTowns = (countTowns() != null) ? countTowns+1 : 1;
		LOG.debug("increase count for Towns to: "+countTowns);
	}

	/**
	 * Cached number of related towns; null means not yet known. It is set by countTowns(), moved
	 * by the add and remove overrides, and reset at the start of validateForSave so the next read
	 * recounts.
	 */
	private Integer countTowns;

	/**
	 * Returns the count of related towns objects.
	 *
	 * @return count of related XPTown objects
	 */
	public Number countTowns() {
		// First tries a database count through the relationship qualifier. If that throws, it
		// falls back to the size of the in-memory towns array. If countForRelationship returns
		// null, the cache stays null and the next call queries again.
		if (countTowns == null) {
			try {
				countTowns = countForRelationship(TOWNS_KEY);
			} catch (Exception e) {
				countTowns = (towns() != null) ? towns().count()	: 0;
			}
		}
		return countTowns;
	}

	/**
	 * True only for a known count above zero; a null count means no towns.
	 */
	public boolean hasTowns() {
		if ( countTowns() != null && countTowns().intValue() > 0 ) {
			return true;
		}
		return false;
	}

	/**
	 * Qualifier that selects this state's towns rows, built from the database snapshot of this
	 * record's source keys.
	 */
	public EOQualifier qualifierForTowns() {
	  return qualifierForRelationshipWithKey(TOWNS_KEY);
	}

  @SuppressWarnings("unchecked")
	public NSArray<it.belmedor.extensions.XPTown> towns() {
		return (NSArray<it.belmedor.extensions.XPTown>)storedValueForKey("towns");
	}

  public NSArray<it.belmedor.extensions.XPTown> towns(EOQualifier qualifier) {
    return towns(qualifier, null, false);
  }

  public NSArray<it.belmedor.extensions.XPTown> towns(EOQualifier qualifier, boolean fetch) {
    return towns(qualifier, null, fetch);
  }

  /**
   * With fetch true, the database is queried for XPTown records whose "state" is this object,
   * combined with the caller's qualifier and sorted in the query. With fetch false, the
   * already-loaded towns array is filtered and sorted in memory instead.
   */
  public NSArray<it.belmedor.extensions.XPTown> towns(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
    NSArray<it.belmedor.extensions.XPTown> results;
      if (fetch) {
        EOQualifier inverseQualifier = new EOKeyValueQualifier("state", EOQualifier.QualifierOperatorEqual, this);
        EOQualifier fullQualifier;
		// With no caller qualifier, the inverse qualifier is used alone; otherwise both are joined
		// in an EOAndQualifier, so a town must match both.
		if (qualifier == null) {
			fullQualifier = inverseQualifier;
		}
		else {
			NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
            qualifiers.addObject(qualifier);
            qualifiers.addObject(inverseQualifier);
            fullQualifier = new EOAndQualifier(qualifiers);
		}

        results = it.belmedor.extensions.XPTown.fetchXPTowns(editingContext(), fullQualifier, sortOrderings);
      }
      else {
        results = towns();
        // A null qualifier or null sortOrderings skips that step, returning the array unfiltered
        // or in relationship order.
        if (qualifier != null) {
        	results = (NSArray<it.belmedor.extensions.XPTown>)EOQualifier.filteredArrayWithQualifier(results, qualifier);
        }
        if (sortOrderings != null) {
        	results = (NSArray<it.belmedor.extensions.XPTown>)EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
        }
      }
    return results;
  }
  
  /**
   * Goes through the overridden add method, so the cached towns count rises by one.
   */
  public void addToTownsRelationship(it.belmedor.extensions.XPTown object) {
    if ( LOG.isDebugEnabled()) {
      LOG.debug("adding " + object + " to towns relationship");
    }
	addObjectToBothSidesOfRelationshipWithKey(object, TOWNS_KEY);
  }

  public void removeFromTownsRelationship(it.belmedor.extensions.XPTown object) {
    if ( LOG.isDebugEnabled() ) {
      LOG.debug("removing " + object + " from towns relationship");
    }
	removeObjectFromBothSidesOfRelationshipWithKey(object, TOWNS_KEY);
  }

  /**
   * Creates an XPTown by entity name in this record's editing context and inserts it there. It
   * then links the town on both sides, which also raises the towns count.
   */
  public it.belmedor.extensions.XPTown createTownsRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XPTown");
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, TOWNS_KEY);
    return (it.belmedor.extensions.XPTown) eo;
  }

  /**
   * Unlinks first, lowering the cached count, then marks the town deleted in the editing context.
   * The row goes away on the next save.
   */
  public void deleteTownsRelationship(it.belmedor.extensions.XPTown object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, TOWNS_KEY);
    editingContext().deleteObject(object);
  }

  /**
   * Iterates over an immutable clone because each deletion changes the live towns array while the
   * loop is still running.
   */
  public void deleteAllTownsRelationships() {
    Enumeration<it.belmedor.extensions.XPTown> objects = towns().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteTownsRelationship(objects.nextElement());
    }
  }

	/**
	* Creates and inserts a XPState with the required
	* attributes and relationships. Be sure to validate the changes before
	* saving them in the database.
	* 
	* @param editingContext the EOEditingContext this instance is inserted in
	* @param theStateCode value of attribute stateCode
	* @return XPState
	*/
  public static XPState createXPState(EOEditingContext editingContext, String theStateCode			) {
		// Only stateCode is set, and through its setter, so the modification date is stamped as
		// well. Other required values must be set before saving.
		XPState eo = (XPState)EOUtilities.createAndInsertInstance(editingContext, _XPState.ENTITY_NAME);
    eo.setStateCode(theStateCode);
    return eo;
  }

	public static NSArray<XPState> fetchAllXPStates(EOEditingContext editingContext) {
		return _XPState.fetchAllXPStates(editingContext, null);
	}

	public static NSArray<XPState> fetchAllXPStates(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
		return _XPState.fetchXPStates(editingContext, null, sortOrderings);
	}

	/**
	 * All list fetches end here. setIsDeep(true) includes records of sub-entities of XPState, and
	 * a null qualifier fetches every row.
	 */
	public static NSArray<XPState> fetchXPStates(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		EOFetchSpecification fetchSpec = new EOFetchSpecification(_XPState.ENTITY_NAME, qualifier, sortOrderings);
		fetchSpec.setIsDeep(true);
		@SuppressWarnings("unchecked") NSArray<XPState> eoObjects = (NSArray<XPState>)editingContext.objectsWithFetchSpecification(fetchSpec);
		return eoObjects;
	}

	/**
	 * Runs caller-supplied SQL. The single key stateCode labels the result columns for
	 * rawRowsForSQL, and each row dictionary is then passed to faultForRawRow for this entity.
	 */
	public static NSArray<XPState> fetchXPStatesFromSQL(EOEditingContext editingContext, String sql) {

		NSMutableArray<XPState> records = new NSMutableArray<XPState>();
		NSArray<String> keys = new NSArray<String>("stateCode");

		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sql, keys);
		for (NSDictionary<String, Object> dictionary: rows) {
			try {
				// Rows that cannot be turned into a fault are logged and dropped, so the
				// result can be shorter than the row set.
				records.addObject((XPState) editingContext.faultForRawRow(dictionary,ENTITY_NAME));
			} catch (Exception e) {
				LOG.error("could not create a fault for raw row " + dictionary, e);
			}
		}
		return records;
	}
	
	/**
	 * @param editingContext
	 * @param keyName the attribute name.
	 * @param value the attribute value.
	 * @return XPState
	 */
	public static XPState fetchXPState(EOEditingContext editingContext, String keyName, Object value) {
		// Wraps keyName and value in an equality qualifier and defers to the qualifier form, so
		// zero matches yield null.
		return _XPState.fetchXPState(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	/**
	 * @param editingContext
	 * @param qualifier to match an objects in the database.
	 * @return XPState that matches the given qualifier.
	 */
	public static XPState fetchXPState(EOEditingContext editingContext, EOQualifier qualifier) {

	    // All matches are fetched so the count can decide the result. Zero gives null, one gives
	    // that record, and two or more raise IllegalStateException.
	    XPState eoObject;
		NSArray<XPState> eoObjects = _XPState.fetchXPStates(editingContext, qualifier, null);
		int count = eoObjects.count();
		if (count == 0 ) {
			eoObject = null;
		}
		else if (count == 1) {
			eoObject = (XPState)eoObjects.objectAtIndex(0);
		} 
		else {
			throw new IllegalStateException("There was more than one XPState that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}

	/**
	 * @param editingContext
	 * @param keyName the attribute name.
	 * @param value the attribute value.
	 * @return XPState
	 */
	public static XPState fetchRequiredXPState(EOEditingContext editingContext, String keyName, Object value) {
		return _XPState.fetchRequiredXPState(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	/**
	 * @param editingContext
	 * @param qualifier to match an objects in the database.
	 * @return XPState that matches the given qualifier.
	 */
	public static XPState fetchRequiredXPState(EOEditingContext editingContext, EOQualifier qualifier) {
		// Same lookup as fetchXPState, but a missing match becomes NoSuchElementException, so
		// callers get exactly one record or an exception.
		XPState eoObject = _XPState.fetchXPState(editingContext, qualifier);
		if (eoObject == null) {
			throw new NoSuchElementException("There was no XPState that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}

  /**
   * Static variant: a null input returns null instead of throwing. Only a non-null object with no
   * local instance raises IllegalStateException.
   */
  public static XPState localInstanceIn(EOEditingContext editingContext, XPState eo) {
    XPState localInstance = (eo == null) ? null : (XPState)EOUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }

			/**
			 * Loads the model's named fetch specification "searchState" and fills its qualifier
			 * variables from bindings. By default, variables with no binding are dropped from the
			 * qualifier.
			 */
			public static NSArray<XPState> fetchSearchState(EOEditingContext editingContext, NSDictionary<String, Object> bindings) {
			EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchState", "XPState"); 
			fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
			@SuppressWarnings("unchecked") NSArray fetchedObjects = editingContext.objectsWithFetchSpecification(fetchSpec); 
			return (NSArray<XPState>)fetchedObjects;
		}
/**
 * Convenience form that builds the binding dictionary from country, mainTown and stateCode. These
 * key names must match the variables declared in "searchState".
 */
public static NSArray<XPState> fetchSearchState(EOEditingContext editingContext, it.belmedor.extensions.XPCountry country, java.lang.String mainTown, java.lang.String stateCode) {
				EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchState", "XPState");
							NSMutableDictionary<String, Object> bindings = new NSMutableDictionary<String, Object>();
						
							bindings.takeValueForKey(country, "country");
							bindings.takeValueForKey(mainTown, "mainTown");
							bindings.takeValueForKey(stateCode, "stateCode");
						
				fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);

				@SuppressWarnings("unchecked") NSArray fetchedObjects = editingContext.objectsWithFetchSpecification(fetchSpec); 
				return (NSArray<XPState>)fetchedObjects;
		}
			/**
			 * Same approach for the named fetch specification "searchStates", with the caller
			 * supplying the bindings.
			 */
			public static NSArray<XPState> fetchSearchStates(EOEditingContext editingContext, NSDictionary<String, Object> bindings) {
			EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchStates", "XPState"); 
			fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
			@SuppressWarnings("unchecked") NSArray fetchedObjects = editingContext.objectsWithFetchSpecification(fetchSpec); 
			return (NSArray<XPState>)fetchedObjects;
		}
/**
 * Binds region and state as strings to the variables of "searchStates".
 */
public static NSArray<XPState> fetchSearchStates(EOEditingContext editingContext, java.lang.String region, java.lang.String state) {
				EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchStates", "XPState");
							NSMutableDictionary<String, Object> bindings = new NSMutableDictionary<String, Object>();
						
							bindings.takeValueForKey(region, "region");
							bindings.takeValueForKey(state, "state");
						
				fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);

				@SuppressWarnings("unchecked") NSArray fetchedObjects = editingContext.objectsWithFetchSpecification(fetchSpec); 
				return (NSArray<XPState>)fetchedObjects;
		}

  /**
   * countTowns is cleared first, so the cached count is rebuilt on the next read after validation.
   */
  @Override
	  public void validateForSave() throws NSValidation.ValidationException {
	  	countTowns = null;
	  	try {
	  		super.validateForSave();
	  	} 
	  	catch (NSValidation.ValidationException e) {
			// Values that are too long get truncated to the column width, then validation runs again
			if (e.getMessage().equals("ExceedsMaximumLengthException")) {
				// Only an ExceedsMaximumLengthException is handled. For a String attribute the
				// value is cut to the column width, then validation runs once more, and a second
				// failure propagates. Example: width 10 and a 14-character value keep the first 10
				// characters. For other value classes nothing is changed before revalidating.
				EOEntity entity = EOModelGroup.globalModelGroup().entityNamed(this.entityName());
				EOAttribute attribute = entity.attributeNamed(e.key());
				if (attribute.adaptorValueClass().getSimpleName().equals("String")) {
					int len = attribute.width();
					String temp = ((String)valueForKey(e.key())).substring(0,len);
					takeValueForKey(temp,e.key());
				}
				super.validateForSave();
			} 
			else {
				throw e;
			}
	  	}
	  }
	  
	@SuppressWarnings("deprecation")
	public EOQualifier qualifierForRelationshipWithKey(String aKey) {

		// willRead fires a pending fault so the object is loaded before its snapshot is read.
		willRead();
		if (aKey != null) {
			String anEntityName = entityName();
			// Returns null for a null key or a name with no relationship in the entity.
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);

			// Get the relationship object.		 
			EORelationship aRelationship = anEntity.relationshipNamed(aKey);
			if ( aRelationship != null ) {

				// Get the current editing context.
				EOEditingContext anEditingContext = editingContext();

				// Get global id of the receiver.
				EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);

				// Get database context. 
				String aModelName = anEntity.model().name();		   
				EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext , aModelName);
				// The database context is locked only while the snapshot for this record's global
				// ID is read.
				aDatabaseContext.lock();

				// Get snapshot for the globalID.
				NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);

				aDatabaseContext.unlock();

				// Create the qualifier.
				EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
				return aQualifier;
			}
		}

		return null;
	}

	/**
	 * Counts destination rows that match the relationship qualifier with a count query, without
	 * fetching the objects. Returns null when no qualifier can be built.
	 */
	public Integer countForRelationship(String key) {
		EOQualifier qual = qualifierForRelationshipWithKey(key);
		if ( qual != null ) {

			String anEntityName = entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);

			// Get the relationship object.		 
			EORelationship aRelationship = anEntity.relationshipNamed(key);

			// The count runs against the relationship's destination entity in this record's
			// editing context.
			return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
		}
		return null;
	}

	/**
	 * Delegates to ERXEOControlUtilities.isNewObject, which reports whether this object has not
	 * yet been saved to the database.
	 */
	public boolean isNewObject() {
		return ERXEOControlUtilities.isNewObject(this);
	} 


}
