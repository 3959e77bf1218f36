/*
 * Implements an EOF generic record for the XPCountry entity of the XPExtensions model. It offers
 * typed accessors for six stored attributes, helpers for the to-many relationships regions and
 * states, static fetch helpers and save-time validation. Every setter first tries to stamp a
 * modification date, then stores the value through key-value coding. Each relationship's size is
 * cached in countRegions or countStates. A cache is filled lazily from a database count built by
 * qualifierForRelationshipWithKey and countForRelationship. The add and remove overrides adjust
 * the caches, and validateForSave clears both. Fetch helpers cast their results to XPCountry.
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

public abstract class _XPCountry extends EOGenericRecord {

	/**
	 * Shared by the setters, the relationship helpers and the count adjusters for debug tracing;
	 * the count adjusters log without checking the debug level.
	 */
	private static Logger LOG = Logger.getLogger(_XPCountry.class);

    public static final String ENTITY_NAME			= "XPCountry";
	public static final String MODEL_NAME			= "XPExtensions";
	/**
	 * Table and column names are quoted with backticks, as MySQL expects; the SQL_KEY constants
	 * below follow the same table.column form.
	 */
	public static final String TABLE_NAME			= "`xp_country`";

	/**
	 * Each attribute has a key-value name (the _KEY constant) used by storedValueForKey, and a
	 * matching quoted column name (the _SQL_KEY constant) for hand-written SQL.
	 */
	public static final String COUNTRY_I_D_2_KEY	= "countryID_2";
	public static final String COUNTRY_I_D_2_SQL_KEY	= "`xp_country`.`country_id_2`";
	public static final String COUNTRY_I_D_3_KEY	= "countryID_3";
	public static final String COUNTRY_I_D_3_SQL_KEY	= "`xp_country`.`country_id_3`";
	public static final String COUNTRY_NAME_KEY	= "countryName";
	public static final String COUNTRY_NAME_SQL_KEY	= "`xp_country`.`country_name`";
	public static final String SHOW_COUNTRY_KEY	= "showCountry";
	public static final String SHOW_COUNTRY_SQL_KEY	= "`xp_country`.`show_country`";
	public static final String THE_LATITUDE_KEY	= "theLatitude";
	public static final String THE_LATITUDE_SQL_KEY	= "`xp_country`.`theLatitude`";
	public static final String THE_LONGITUDE_KEY	= "theLongitude";
	public static final String THE_LONGITUDE_SQL_KEY	= "`xp_country`.`theLongitude`";


	/**
	 * Relationship keys; the add and remove overrides compare their key argument against these to
	 * decide which cached count to adjust.
	 */
	public static final String REGIONS_KEY	= "regions";
	
	public static final String STATES_KEY	= "states";

		
	/**
	 * Cached primary key string, set on the first non-null result of primaryKey() and never
	 * cleared afterwards.
	 */
	private String _primaryKey;  
  
	/**
	 * Cached number of regions; null means unknown, and the next countRegions() call recomputes
	 * it; validateForSave resets it to null.
	 */
	private Integer countRegions; 
  
	private Integer countStates; 


	/**
	 * Returns this object as registered in the given editing context; a null lookup result is
	 * turned into an IllegalStateException whose message treats the object as not yet committed.
	 */
	public XPCountry localInstanceIn(EOEditingContext editingContext) {
		XPCountry localInstance = (XPCountry)EOUtilities.localInstanceOfObject(editingContext, this);
		if (localInstance == null) {
			throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
		}
		return localInstance;
	}
    
    
    /**
     * Tries to store the current time under "dateLastModification", a key not among this entity's
     * declared attributes; any exception is caught and only logged at debug level, so setters keep
     * working when the key is absent.
     */
    public void updateDateLastModification() {
    	try {
	        takeStoredValueForKey(new NSTimestamp(), "dateLastModification");		    		
    	} catch (Exception e) {
    		if (LOG.isDebugEnabled()) {
    			LOG.debug("dateLastModification does not exist");
    		}    		
    	}    	
    }
    
    /**
     * If the helper returns null, nothing is cached and the lookup is repeated on the next call.
     */
    public String primaryKey() {
		if (_primaryKey == null) {
			_primaryKey = ERXEOControlUtilities.primaryKeyStringForObject(this);
		}
		return _primaryKey;
	}

	public String countryID_2() {
		return (String)storedValueForKey(COUNTRY_I_D_2_KEY);
	}

	/**
	 * Same pattern in every setter: log the old and new values, touch the modification date, then
	 * store the new value, so the date is set before the attribute changes.
	 */
	public void setCountryID_2(String value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug( "updating countryID_2 from " + countryID_2() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, COUNTRY_I_D_2_KEY);
	}

	public String countryID_3() {
		return (String)storedValueForKey(COUNTRY_I_D_3_KEY);
	}

	public void setCountryID_3(String value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug( "updating countryID_3 from " + countryID_3() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, COUNTRY_I_D_3_KEY);
	}

	public String countryName() {
		return (String)storedValueForKey(COUNTRY_NAME_KEY);
	}

	public void setCountryName(String value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug( "updating countryName from " + countryName() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, COUNTRY_NAME_KEY);
	}

	public Integer showCountry() {
		return (Integer)storedValueForKey(SHOW_COUNTRY_KEY);
	}

	public void setShowCountry(Integer value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug( "updating showCountry from " + showCountry() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, SHOW_COUNTRY_KEY);
	}

	public BigDecimal theLatitude() {
		return (BigDecimal)storedValueForKey(THE_LATITUDE_KEY);
	}

	public void setTheLatitude(BigDecimal value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug( "updating theLatitude from " + theLatitude() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, THE_LATITUDE_KEY);
	}

	public BigDecimal theLongitude() {
		return (BigDecimal)storedValueForKey(THE_LONGITUDE_KEY);
	}

	public void setTheLongitude(BigDecimal value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug( "updating theLongitude from " + theLongitude() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, THE_LONGITUDE_KEY);
	}


	/**
	 * Adjusts the cached count before delegating, so a lazy count loaded here reflects the
	 * relationship before the add; a null key or any other key leaves both caches untouched.
	 */
	public void addObjectToBothSidesOfRelationshipWithKey(EORelationshipManipulation arg0, String arg1) {        
        if (arg1 != null && REGIONS_KEY.equals(arg1)) {
        	increaseCountForRegions();
        }        
        
        if (arg1 != null && STATES_KEY.equals(arg1)) {
        	increaseCountForStates();
        }        
        
        super.addObjectToBothSidesOfRelationshipWithKey(arg0, arg1);
    }

	public void removeObjectFromBothSidesOfRelationshipWithKey(EORelationshipManipulation arg0, String arg1) {
        if (arg1 != null && REGIONS_KEY.equals(arg1)) {
        	reduceCountForRegions();
        }        
        
        if (arg1 != null && STATES_KEY.equals(arg1)) {
        	reduceCountForStates();
        }        
        
        super.removeObjectFromBothSidesOfRelationshipWithKey(arg0, arg1);
    }
	

	/**
	 * Calls countRegions() first so an unknown cache is loaded before being lowered; the result
	 * never goes below zero. Example: cache null, database count 3, then 3 becomes 2; a cache of 0
	 * stays 0; a still-null lookup yields 0.
	 */
	protected void reduceCountForRegions() {
		countRegions = (
				(countRegions() != null && countRegions()
				.intValue() > 0) ? countRegions
				.intValue() - 1 : 0);
		LOG.debug("reduce count for Regions to: " + countRegions);
	}
	
	/**
	 * Starts from the loaded count, or from 1 when the count is still unknown. Example: two
	 * regions already stored, cache null, lookup gives 2, result 3.
	 */
	protected void increaseCountForRegions() {
		countRegions = (countRegions() != null) ? countRegions
				.intValue() + 1 : 1;
		LOG.debug("increase count for Regions to: " + countRegions);
	}
	
	
	/**
	 * Prefers a database count. If countForRelationship returns null, that null is returned and
	 * retried on the next call. If it throws, the size of the in-memory regions array is used, or
	 * 0 when that array is null.
	 */
	public Number countRegions() {
		if (countRegions == null) {
			try {
				countRegions = countForRelationship(REGIONS_KEY);
				return countRegions;
			} catch (Exception e) {				
				countRegions = regions() != null ? regions().count() : 0;
	
			}			
		}
		return countRegions;
	}

	/**
	 * False both when the count is zero and when it cannot be determined.
	 */
	public boolean hasRegions() {
		if (countRegions() != null && countRegions().intValue() > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Qualifier on the destination entity that matches this country's regions, or null when no
	 * relationship named regions exists.
	 */
	public EOQualifier qualifierForRegions() {
		return qualifierForRelationshipWithKey(REGIONS_KEY);
	}

	/**
	 * Relationship array from stored values; reading it may fire a fault that loads the related
	 * rows.
	 */
	public NSArray<XPRegion> regions() {
		return (NSArray<XPRegion>)storedValueForKey(REGIONS_KEY);
	}
	
	public NSArray<XPRegion> regions(EOQualifier qualifier) {
		return regions(qualifier, null, false);
	}
	
	public NSArray<XPRegion> regions(EOQualifier qualifier, boolean fetch) {
		return regions(qualifier, null, fetch);
	}
	
    /**
     * With fetch set, queries the database for XPRegion rows whose country equals this object,
     * ANDed with the optional qualifier. Without fetch, filters and then sorts the in-memory
     * relationship array. Null qualifier and null orderings skip their steps in both branches.
     */
    public NSArray<XPRegion> regions(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {		
		NSArray<XPRegion> results;
		if (fetch) {
			EOQualifier inverseQualifier 	= new EOKeyValueQualifier("country", EOQualifier.QualifierOperatorEqual, this);
			EOQualifier fullQualifier;											
			if (qualifier == null) {
				fullQualifier = inverseQualifier;
			} else {
				NSMutableArray qualifiers = new NSMutableArray();
				qualifiers.addObject(qualifier);
				qualifiers.addObject(inverseQualifier);
				fullQualifier = new EOAndQualifier(qualifiers);
			}
			// The caller's qualifier comes first in the AND, the inverse relationship test second;
			// sortOrderings may be null.
			results = XPRegion.fetchXPRegions(editingContext(), fullQualifier, sortOrderings);				
		} else {			
			results = regions();
			if (qualifier != null) {
				results = (NSArray)EOQualifier.filteredArrayWithQualifier(results, qualifier);
			}
			if (sortOrderings != null) {
				results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
			}
		}
		return results;
    }
	
	public void addToRegionsRelationship(XPRegion object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug( "adding " + object + " to regions relationship");
		}
		addObjectToBothSidesOfRelationshipWithKey(object, REGIONS_KEY);
	}
	
	public void removeFromRegionsRelationship(XPRegion object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug( "removing " + object + " from regions relationship");
		}
		removeObjectFromBothSidesOfRelationshipWithKey(object, REGIONS_KEY);
	}
	
	/**
	 * Creates the region in this object's editing context and inserts it before linking both
	 * sides, so the new object is tracked; linking also raises the cached count.
	 */
	public XPRegion createRegionsRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XPRegion");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);           
		addObjectToBothSidesOfRelationshipWithKey(eo, REGIONS_KEY);
		return (XPRegion) eo;
	}
	
	/**
	 * Unlinks first, which lowers the cached count, then marks the region deleted in this object's
	 * editing context.
	 */
	public void deleteRegionsRelationship(XPRegion object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, REGIONS_KEY);
		editingContext().deleteObject(object);
	}
	
	public void deleteAllRegionsRelationships() {
		// Iterates over an immutable clone because each deletion removes the element from the live
		// regions array during the loop.
		Enumeration objects = regions().immutableClone().objectEnumerator();		 
		while (objects.hasMoreElements()) {
			deleteRegionsRelationship((XPRegion)objects.nextElement());
		}
	}
	
	/**
	 * Same rule as reduceCountForRegions: load the cache if unknown, then decrement, clamped at
	 * zero.
	 */
	protected void reduceCountForStates() {
		countStates = (
				(countStates() != null && countStates()
				.intValue() > 0) ? countStates
				.intValue() - 1 : 0);
		LOG.debug("reduce count for States to: " + countStates);
	}
	
	/**
	 * Same rule as increaseCountForRegions: increment the loaded count, or start at 1 when it is
	 * unknown.
	 */
	protected void increaseCountForStates() {
		countStates = (countStates() != null) ? countStates
				.intValue() + 1 : 1;
		LOG.debug("increase count for States to: " + countStates);
	}
	
	
	/**
	 * Database count first; a null result is returned and retried on the next call; on an
	 * exception, the in-memory states array size or 0 is used.
	 */
	public Number countStates() {
		if (countStates == null) {
			try {
				countStates = countForRelationship(STATES_KEY);
				return countStates;
			} catch (Exception e) {				
				countStates = states() != null ? states().count() : 0;
	
			}			
		}
		return countStates;
	}

	/**
	 * True only for a known, positive states count.
	 */
	public boolean hasStates() {
		if (countStates() != null && countStates().intValue() > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Destination qualifier for this country's states, or null when no relationship named states
	 * exists.
	 */
	public EOQualifier qualifierForStates() {
		return qualifierForRelationshipWithKey(STATES_KEY);
	}

	public NSArray<XPState> states() {
		return (NSArray<XPState>)storedValueForKey(STATES_KEY);
	}
	
	public NSArray<XPState> states(EOQualifier qualifier) {
		return states(qualifier, null, false);
	}
	
	public NSArray<XPState> states(EOQualifier qualifier, boolean fetch) {
		return states(qualifier, null, fetch);
	}
	
    /**
     * Fetch mode queries XPState on "country" equal to this object, ANDed with any qualifier;
     * otherwise the in-memory array is filtered, then sorted.
     */
    public NSArray<XPState> states(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {		
		NSArray<XPState> results;
		if (fetch) {
			EOQualifier inverseQualifier 	= new EOKeyValueQualifier("country", EOQualifier.QualifierOperatorEqual, this);
			EOQualifier fullQualifier;											
			if (qualifier == null) {
				fullQualifier = inverseQualifier;
			} else {
				NSMutableArray qualifiers = new NSMutableArray();
				qualifiers.addObject(qualifier);
				qualifiers.addObject(inverseQualifier);
				fullQualifier = new EOAndQualifier(qualifiers);
			}
			results = XPState.fetchXPStates(editingContext(), fullQualifier, sortOrderings);				
		} else {			
			results = states();
			if (qualifier != null) {
				results = (NSArray)EOQualifier.filteredArrayWithQualifier(results, qualifier);
			}
			if (sortOrderings != null) {
				results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
			}
		}
		return results;
    }
	
	public void addToStatesRelationship(XPState object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug( "adding " + object + " to states relationship");
		}
		addObjectToBothSidesOfRelationshipWithKey(object, STATES_KEY);
	}
	
	public void removeFromStatesRelationship(XPState object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug( "removing " + object + " from states relationship");
		}
		removeObjectFromBothSidesOfRelationshipWithKey(object, STATES_KEY);
	}
	
	/**
	 * Creates and inserts an XPState in this object's context, then links both sides, which
	 * increments countStates.
	 */
	public XPState createStatesRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XPState");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);           
		addObjectToBothSidesOfRelationshipWithKey(eo, STATES_KEY);
		return (XPState) eo;
	}
	
	/**
	 * Unlink first, lowering the cached count, then delete from the editing context.
	 */
	public void deleteStatesRelationship(XPState object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, STATES_KEY);
		editingContext().deleteObject(object);
	}
	
	public void deleteAllStatesRelationships() {
		// A clone is needed because each deleteStatesRelationship call removes the element from
		// the live states array.
		Enumeration objects = states().immutableClone().objectEnumerator();		 
		while (objects.hasMoreElements()) {
			deleteStatesRelationship((XPState)objects.nextElement());
		}
	}
	

	/**
	 * Only countryID_2 is set at creation, and through the setter, so the modification date
	 * attempt runs as well.
	 */
	public static XPCountry createXPCountry(
				EOEditingContext editingContext, 
				String countryID_2) {
		
		XPCountry eo = (XPCountry) EOUtilities.createAndInsertInstance(editingContext, ENTITY_NAME);
		eo.setCountryID_2( countryID_2);
		return eo;				
		
	}

	public static NSArray<XPCountry> fetchAllXPCountries(EOEditingContext editingContext) {
		return fetchAllXPCountries(editingContext, null);
	}

	public static NSArray<XPCountry> fetchAllXPCountries(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
		return fetchXPCountries(editingContext, null, sortOrderings);
	}

	public static NSArray<XPCountry> fetchXPCountries(
			EOEditingContext editingContext, 
			EOQualifier qualifier, 
			NSArray<EOSortOrdering> sortOrderings) {
		
		NSArray<XPCountry> eoObjects;
		EOFetchSpecification fetchSpec = new EOFetchSpecification(ENTITY_NAME, qualifier, sortOrderings);
		// Deep fetch, so instances of any sub-entities of XPCountry are included.
		fetchSpec.setIsDeep(true);		
		eoObjects = (NSArray<XPCountry>)editingContext.objectsWithFetchSpecification(fetchSpec);		
		return eoObjects;
	}

	/**
	 * Runs raw SQL against the model's database and maps result columns, in order, to the keys
	 * listed, here only countryID_2. Each row is turned into a fault for the entity; rows for
	 * which faultForRawRow throws are dropped from the result without notice.
	 */
	public static NSArray<XPCountry> fetchXPCountriesFromSQL(
			EOEditingContext editingContext, 
			String sql) {

		NSMutableArray<XPCountry> records = new NSMutableArray();
		NSArray<String> keys = new NSArray<String>(COUNTRY_I_D_2_KEY);
		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sql, keys);
		for (NSDictionary<String, Object> dictionary : rows) {
			try {
				records.addObject((XPCountry)editingContext.faultForRawRow(dictionary, ENTITY_NAME));
			} catch (Exception e) {
	
			}
		}
		return records;
		
	} 


	public static XPCountry fetchXPCountry(
			EOEditingContext editingContext, 
			String keyName, 
			Object value) {
		// Builds an equality qualifier, keyName == value, and applies the zero-or-one rule below.
		return fetchXPCountry(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	public static XPCountry fetchXPCountry(
			EOEditingContext editingContext, 
			EOQualifier qualifier) {
		XPCountry eoObject;
		NSArray<XPCountry> eoObjects = fetchXPCountries(editingContext, qualifier, null);
		int count = eoObjects.count();
		// Zero matches give null, one gives the object, and two or more raise
		// IllegalStateException.
		if (count == 0) {
			eoObject = null;
		} else if (count == 1) {
			eoObject = (XPCountry)eoObjects.objectAtIndex(0);
		} else {
			throw new IllegalStateException("There was more than one XPCountry that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}

	public static XPCountry fetchRequiredXPCountry(
			EOEditingContext editingContext, 
			String keyName, 
			Object value) {
		return fetchRequiredXPCountry(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	public static XPCountry fetchRequiredXPCountry(
			EOEditingContext editingContext, 
			EOQualifier qualifier) {
		// Like fetchXPCountry, but zero matches raise NoSuchElementException, so a non-null result
		// is guaranteed on return.
		XPCountry eoObject = fetchXPCountry(editingContext, qualifier);
		if (eoObject == null) {
			throw new NoSuchElementException("There was no XPCountry that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}

	public static XPCountry localInstanceIn(EOEditingContext editingContext, XPCountry eo) {
		// A null argument yields null without error; only a non-null object with no local instance
		// throws.
		XPCountry localInstance = (eo == null) ? null : (XPCountry)EOUtilities.localInstanceOfObject(editingContext, eo);
		if (localInstance == null && eo != null) {
			throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
		}
		return localInstance;
	}

    public static NSArray<XPCountry> fetchSearchCountries(EOEditingContext editingContext, NSDictionary<String, Object> bindings) {
		// Uses the fetch specification named searchCountries stored in the model for this entity.
		// In EOF, binding substitution drops qualifier parts whose variables are missing from the
		// dictionary, unless the spec requires all bindings.
		EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchCountries", "XPCountry");		
		fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings); 		
 		return (NSArray<XPCountry>)editingContext.objectsWithFetchSpecification(fetchSpec);            
    }
    
    public static NSArray<XPCountry> fetchSearchCountries(EOEditingContext editingContext, String countryBinding) {
		EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchCountries", "XPCountry");		
 		NSMutableDictionary<String, Object> bindings = new NSMutableDictionary();		
 		// The spec's qualifier variable is expected to be named "country".
 		bindings.takeValueForKey(countryBinding, "country");
		fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings); 		
 		return (NSArray<XPCountry>)editingContext.objectsWithFetchSpecification(fetchSpec);            
    }
    
    
    public static NSArray<XPCountry> fetchSearchCountry(EOEditingContext editingContext, NSDictionary<String, Object> bindings) {
		EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchCountry", "XPCountry");		
		fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings); 		
 		return (NSArray<XPCountry>)editingContext.objectsWithFetchSpecification(fetchSpec);            
    }
    
    public static NSArray<XPCountry> fetchSearchCountry(EOEditingContext editingContext, String countryID_2Binding, String countryID_3Binding,
        String countryNameBinding) {
		// Fills the three variables countryID_2, countryID_3 and countryName of the searchCountry
		// spec; how a null binding is treated follows EOF's binding rules for that spec.
		EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchCountry", "XPCountry");		
 		NSMutableDictionary<String, Object> bindings = new NSMutableDictionary();		
 		bindings.takeValueForKey(countryID_2Binding, "countryID_2");
 		bindings.takeValueForKey(countryID_3Binding, "countryID_3");
 		bindings.takeValueForKey(countryNameBinding, "countryName");
		fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings); 		
 		return (NSArray<XPCountry>)editingContext.objectsWithFetchSpecification(fetchSpec);            
    }
    
    
    
    
	public void validateForSave() throws NSValidation.ValidationException {
		
		// Clearing both caches forces the next count call to recompute from the database after the
		// save.
		countRegions = null;
		countStates = null;
		
		try {
			super.validateForSave();
		} catch (NSValidation.ValidationException e) {
				
			// Only a length violation is handled here; any other validation failure is rethrown
			// unchanged.
			if (!e.getMessage().equals("ExceedsMaximumLengthException")) {
				throw e;
			}
			
			// Looks up the entity in the global model group to find the offending attribute named
			// by e.key().
			EOEntity entity = EOModelGroup.globalModelGroup().entityNamed( entityName() );
	
			EOAttribute attribute   = entity.attributeNamed( e.key() );
	
			// Only string attributes are cut to the column width. Example: width 2 and value "ITA"
			// become "IT". For other types the value stays as is, and the second validation below
			// fails again.
			if (attribute.adaptorValueClass().getSimpleName().equals("String")) {
				int len = attribute.width();
				String temp = (String) valueForKey(e.key());
				temp = temp.substring(0, len);
				takeValueForKey(temp, e.key());
			}
			// Validates once more after the one truncation; a failure on another attribute in this
			// pass propagates to the caller.
			super.validateForSave();
		}
	}
	
	/*
	 * uses the properties of the incoming object to get the nsarray of related
	 * objects and to return that array as an EOQualifier
	 */
	public EOQualifier qualifierForRelationshipWithKey(String aKey) {
        // Fires the fault if needed so that a database snapshot for this object can be read.
        willRead();
        
        if (aKey != null) {        
	        String anEntityName = entityName();
	        EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
	        EORelationship aRelationship = anEntity.relationshipNamed(aKey);
	
	        if (aRelationship != null) {        	
				EOEditingContext anEditingContext 	= editingContext();
				EOGlobalID aGlobalID 				= anEditingContext.globalIDForObject(this);	
				String aModelName 					= anEntity.model().name();
				EODatabaseContext aDatabaseContext 	= EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);				
				// The database context is locked only around the snapshot read, since it is shared
				// across editing contexts.
				aDatabaseContext.lock();
				NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
				aDatabaseContext.unlock();
		        // The relationship turns the source row's join values into a qualifier on the
		        // destination entity, for example matching region rows whose foreign key equals
		        // this country's key.
		        EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
		        return aQualifier;
	        }
        }
        return null;
    }
    
	/*
	 * uses the properties of the incoming object to get the nsarray of related
	 * objects and to return the number of objects in that array
	 */
	public Integer countForRelationship(String key) {		 
		// Returns null when the key is null or names no relationship; otherwise counts destination
		// rows matching that qualifier without fetching the objects.
		EOQualifier qual = qualifierForRelationshipWithKey(key);		 
		if (qual != null) {
	        String anEntityName = entityName();
	        EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
	        EORelationship aRelationship = anEntity.relationshipNamed(key);
			return ERXEOControlUtilities.objectCountWithQualifier(
					editingContext(),
					aRelationship.destinationEntity().name(),
					qual); 						
		
		}
		return null;
	}
	
	/**
	 * Delegates to the ERXEOControlUtilities check of whether this object is new.
	 */
	public boolean isNewObject() {
		return ERXEOControlUtilities.isNewObject(this);
	}


}
