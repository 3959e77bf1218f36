/*
 * Defines an abstract base for the XPCountry entity of the XTCms model, built on Project Wonder's
 * ERXGenericRecord, where each typed accessor reads or writes through storedValueForKey and
 * takeStoredValueForKey under the key constants declared at the top. The regions and states
 * to-many relationships follow one shared pattern: a lazily filled cached count, adjusted by the
 * add and remove methods and first computed through qualifierForRelationshipWithKey and
 * countForRelationship from this object's database snapshot. Static helpers build
 * ERXFetchSpecification instances or the model's named fetch specifications and run them in a
 * caller's editing context. validateForSave clears both cached counts, then retries validation
 * while shortening an over-long string value until it passes.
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

/**
 * Abstract, so instances come from the XPCountry subclass; the casts to XPCountry throughout
 * depend on that subclass being the class created for this entity.
 */
@SuppressWarnings("all") 
public abstract class _XPCountry 
	extends ERXGenericRecord {

	/**
	 * fetchXPCountriesFromSQL passes the literal model name to rawRowsForSQL rather than this
	 * constant, so the two must be kept equal by hand.
	 */
	public static final String MODEL_NAME ="XTCms"; 
	/**
	 * Entity and table share a name; the XTSQLKey constants below are built from ENTITY_NAME, not
	 * TABLE_NAME.
	 */
	public static final String ENTITY_NAME = "XPCountry"; 
	public static final String TABLE_NAME = "XPCountry"; 

	/**
	 * The key() strings of these typed keys become the *_KEY constants below, so renaming a key
	 * here changes the path every accessor and fetch helper uses.
	 */
	public static final ERXKey<String> COUNTRY_I_D_2 = new ERXKey<String>("countryID_2");
	public static final ERXKey<String> COUNTRY_I_D_3 = new ERXKey<String>("countryID_3");
	public static final ERXKey<String> COUNTRY_NAME = new ERXKey<String>("countryName");
	public static final ERXKey<Integer> SHOW_COUNTRY = new ERXKey<Integer>("showCountry");
	public static final ERXKey<BigDecimal> THE_LATITUDE = new ERXKey<BigDecimal>("theLatitude");
	public static final ERXKey<BigDecimal> THE_LONGITUDE = new ERXKey<BigDecimal>("theLongitude");
	public static final ERXKey<XPRegion> REGIONS = new ERXKey<XPRegion>("regions");
	public static final ERXKey<XPState> STATES = new ERXKey<XPState>("states");
// Attributes

	public static final String COUNTRY_I_D_2_KEY = COUNTRY_I_D_2.key();
	/**
	 * Each XTSQLKey pairs the entity name with a column name and its column() result becomes the
	 * matching *_SQL_KEY; latitude and longitude keep camel-case column names while the other
	 * columns use underscores.
	 */
	public static final XTSQLKey COUNTRY_I_D_2_XTSK = new XTSQLKey(_XPCountry.ENTITY_NAME, "country_id_2");
	public static final String COUNTRY_I_D_2_SQL_KEY = COUNTRY_I_D_2_XTSK.column();
	public static final String COUNTRY_I_D_3_KEY = COUNTRY_I_D_3.key();
	public static final XTSQLKey COUNTRY_I_D_3_XTSK = new XTSQLKey(_XPCountry.ENTITY_NAME, "country_id_3");
	public static final String COUNTRY_I_D_3_SQL_KEY = COUNTRY_I_D_3_XTSK.column();
	public static final String COUNTRY_NAME_KEY = COUNTRY_NAME.key();
	public static final XTSQLKey COUNTRY_NAME_XTSK = new XTSQLKey(_XPCountry.ENTITY_NAME, "country_name");
	public static final String COUNTRY_NAME_SQL_KEY = COUNTRY_NAME_XTSK.column();
	public static final String SHOW_COUNTRY_KEY = SHOW_COUNTRY.key();
	public static final XTSQLKey SHOW_COUNTRY_XTSK = new XTSQLKey(_XPCountry.ENTITY_NAME, "show_country");
	public static final String SHOW_COUNTRY_SQL_KEY = SHOW_COUNTRY_XTSK.column();
	public static final String THE_LATITUDE_KEY = THE_LATITUDE.key();
	public static final XTSQLKey THE_LATITUDE_XTSK = new XTSQLKey(_XPCountry.ENTITY_NAME, "theLatitude");
	public static final String THE_LATITUDE_SQL_KEY = THE_LATITUDE_XTSK.column();
	public static final String THE_LONGITUDE_KEY = THE_LONGITUDE.key();
	public static final XTSQLKey THE_LONGITUDE_XTSK = new XTSQLKey(_XPCountry.ENTITY_NAME, "theLongitude");
	public static final String THE_LONGITUDE_SQL_KEY = THE_LONGITUDE_XTSK.column();
// Relationships
	public static final String REGIONS_KEY = REGIONS.key();
	public static final String STATES_KEY = STATES.key();


	/**
	 * One logger for the class: setters guard their debug text with isDebugEnabled, while the
	 * count helpers call debug directly and so build their message on every call.
	 */
	private static Logger LOG = Logger.getLogger(_XPCountry.class);

	/**
	 * Typed to XPCountry so entity-level helpers inherited from ERXGenericRecordClazz return the
	 * subclass; it declares no members of its own.
	 */
	public static class _XPCountryClazz 
		extends ERXGenericRecord.ERXGenericRecordClazz<XPCountry> {}


	/**
	 * Finds this object's counterpart in another editing context; when the lookup yields null the
	 * method throws IllegalStateException instead of returning null, and the message treats that
	 * as an object not yet committed.
	 */
	public XPCountry localInstanceIn(EOEditingContext editingContext) {
		XPCountry localInstance = (XPCountry)EOUtilities.localInstanceOfObject(editingContext, this);
		if (localInstance == null) {
			throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
		}
		return localInstance;
	}


	/** 
	 * Hook called before every attribute change; does nothing here.
	 */
	public void updateDateLastModification() {}

	/**
	 * Returns null when nothing is stored; the cast relies on the model giving this attribute a
	 * String value.
	 */
	public String countryID_2() {
		return (String) storedValueForKey(COUNTRY_I_D_2_KEY);
	}

	/**
	 * Every setter follows the same order: debug-log the old and new value, call the
	 * updateDateLastModification hook, then store, so an override of the hook still sees the old
	 * value on the object.
	 */
	public void setCountryID_2(String value) { 
		if (_XPCountry.LOG.isDebugEnabled()) {
			_XPCountry.LOG.debug( "updating countryID_2 from " + countryID_2() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, COUNTRY_I_D_2_KEY);
	}

	public String countryID_3() {
		return (String) storedValueForKey(COUNTRY_I_D_3_KEY);
	}

	public void setCountryID_3(String value) { 
		if (_XPCountry.LOG.isDebugEnabled()) {
			_XPCountry.LOG.debug( "updating countryID_3 from " + countryID_3() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, COUNTRY_I_D_3_KEY);
	}

	public String countryName() {
		return (String) storedValueForKey(COUNTRY_NAME_KEY);
	}

	public void setCountryName(String value) { 
		if (_XPCountry.LOG.isDebugEnabled()) {
			_XPCountry.LOG.debug( "updating countryName from " + countryName() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, COUNTRY_NAME_KEY);
	}

	/**
	 * Stored as an Integer; nothing in this class restricts its range.
	 */
	public Integer showCountry() {
		return (Integer) storedValueForKey(SHOW_COUNTRY_KEY);
	}

	public void setShowCountry(Integer value) { 
		if (_XPCountry.LOG.isDebugEnabled()) {
			_XPCountry.LOG.debug( "updating showCountry from " + showCountry() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, SHOW_COUNTRY_KEY);
	}

	/**
	 * Coordinates are BigDecimal values with whatever scale was stored; no degree range is checked
	 * here.
	 */
	public BigDecimal theLatitude() {
		return (BigDecimal) storedValueForKey(THE_LATITUDE_KEY);
	}

	public void setTheLatitude(BigDecimal value) { 
		if (_XPCountry.LOG.isDebugEnabled()) {
			_XPCountry.LOG.debug( "updating theLatitude from " + theLatitude() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, THE_LATITUDE_KEY);
	}

	public BigDecimal theLongitude() {
		return (BigDecimal) storedValueForKey(THE_LONGITUDE_KEY);
	}

	public void setTheLongitude(BigDecimal value) { 
		if (_XPCountry.LOG.isDebugEnabled()) {
			_XPCountry.LOG.debug( "updating theLongitude from " + theLongitude() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, THE_LONGITUDE_KEY);
	}

	// Reduce and increase count for <code>regions</code> 

	protected void reduceCountForRegions() {   
		// countRegions() runs before the field is read, so an empty cache is filled first and then
		// decremented; the result is clamped at zero, e.g. 1 becomes 0 and 0 stays 0.
		countRegions = countRegions()!=null && countRegions().intValue()>0 ? countRegions - 1 : 0;
		LOG.debug("reduce count for Regions to: " + countRegions );
	}       

	protected void increaseCountForRegions() {   
		// Since countRegions() fills the cache first, a region added before any count was read
		// gets the loaded count plus one, e.g. 3 loaded rows become 4.
		countRegions = countRegions()!=null?countRegions + 1:1;
		LOG.debug("increase count for Regions to: " + countRegions );         	        
	}   

	/**
	 * Cache of the regions count, null until first requested; validateForSave resets it to null so
	 * the next read recounts.
	 */
	private Integer countRegions = null;
	/**
	 * countForRelationship runs a count query; if it throws, including the NullPointerException
	 * from calling intValue on its null result for an unknown key, the count falls back to the
	 * size of the in-memory regions array, e.g. three faulted regions give 3.
	 */
	public Number countRegions() {
	    if(countRegions == null) {
	        try {
    		    countRegions = countForRelationship("regions").intValue(); 
    	 		return countRegions;
	        } catch (Exception e) {
    	        countRegions = regions()!=null?regions().count(): 0;         	        	                
	        }
	    }   
		return countRegions;
	}
	/**
	 * May trigger the count query on its first call; true for any count above zero.
	 */
	public boolean hasRegions() {
		return (countRegions()!=null && countRegions().intValue()>0);
	}

    /**
     * Returns the join qualifier selecting this country's rows in the destination entity, or null
     * when the relationship cannot be resolved.
     */
    public EOQualifier qualifierForRegions() {
		return qualifierForRelationshipWithKey("regions");
    }        					

	/**
	 * Returns the relationship array held by this object; reading it may fire the to-many fault
	 * and load the regions.
	 */
	@SuppressWarnings("unchecked")    
	public NSArray<XPRegion> regions() {
		return (NSArray<XPRegion>)storedValueForKey(REGIONS_KEY);
	}   

	/**
	 * Filters in memory with no sort orderings and no database fetch.
	 */
	public NSArray<XPRegion> regions(EOQualifier qualifier) {
		return regions(qualifier, null, false);   
	}         
	 
	public NSArray<XPRegion> regions(EOQualifier qualifier, boolean fetch) {
		return regions(qualifier, null, fetch);   
	} 

	/**
	 * With fetch true the database is queried in this object's editing context; with fetch false
	 * the held array is filtered and sorted in memory, e.g. a null qualifier and null orderings
	 * return regions() as is.
	 */
	public NSArray<XPRegion> regions(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
		NSArray<XPRegion> results;
		if(fetch) {
			// Matches regions whose country key equals this object, the inverse side of regions.
			EOQualifier inverseQualifier = new EOKeyValueQualifier(XPRegion.COUNTRY_KEY, 
				EOQualifier.QualifierOperatorEqual, this);
			EOQualifier fullQualifier;
			// With no caller qualifier the inverse match is used alone instead of a one-element
			// AND.
			if(qualifier == null)   
				fullQualifier = inverseQualifier;   
			else {
				NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
				qualifiers.addObject(qualifier);
				qualifiers.addObject(inverseQualifier);
				fullQualifier = new EOAndQualifier(qualifiers);
			}  

			results = XPRegion.fetchXPRegions(editingContext(), fullQualifier, sortOrderings);
		} else {
			results = regions();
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
	 * Adds the object to this side of the relationship only.
	 */         
	public void addToRegions(XPRegion object) { 
		// The count is bumped before the include; if the cache was empty, countRegions() loads the
		// count that existed before this addition and the +1 accounts for it.
		increaseCountForRegions();
		includeObjectIntoPropertyWithKey(object, REGIONS_KEY);
		
	}

	/**
	 * Mirror of addToRegions: decrements the cached count, clamped at zero, then excludes the
	 * object from this side's array.
	 */
	public void removeFromRegions(XPRegion object) { 
		reduceCountForRegions();
		excludeObjectFromPropertyWithKey(object, REGIONS_KEY);
		
	}

	public void addToRegionsRelationship(XPRegion object) {
		if (_XPCountry.LOG.isDebugEnabled()) {
			_XPCountry.LOG.debug("adding " + object + " to regions relationship");
		}
		// When Wonder's inverse relationship updating is enabled it maintains the other side, so
		// this branch touches this side alone; otherwise both sides are linked here explicitly.
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			addToRegions(object);
		}
		else {
	        addObjectToBothSidesOfRelationshipWithKey(object, REGIONS_KEY);
		}
	}

	public void removeFromRegionsRelationship(XPRegion object) {
		if (_XPCountry.LOG.isDebugEnabled()) {
			_XPCountry.LOG.debug("removing " + object + " from regions relationship");
		}
		// Same switch as in addToRegionsRelationship, here for removal.
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromRegions(object);
		}
		else {
	        removeObjectFromBothSidesOfRelationshipWithKey(object, REGIONS_KEY);
		}
	}

	/**
	 * Creates an XPRegion through the entity's class description and inserts it into this object's
	 * editing context before linking, so the new object is registered in that context when both
	 * sides are set.
	 */
	public XPRegion createRegionsRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription
			.classDescriptionForEntityName("XPRegion");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, REGIONS_KEY);
		return (XPRegion) eo;
	}

	/**
	 * Unlinks both sides before deleting, so neither this country's array nor the region's country
	 * key keeps a reference to an object pending deletion.
	 */
	public void deleteRegionsRelationship(XPRegion object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, REGIONS_KEY);
		editingContext().deleteObject(object);
	}
  
	public void deleteAllRegionsRelationships() {
		// Enumerates an immutable copy because each delete removes the element from regions(),
		// which would otherwise change the array being walked.
		Enumeration<XPRegion> objects = regions().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteRegionsRelationship(objects.nextElement());
		}
	}

	// Reduce and increase count for <code>states</code> 

	protected void reduceCountForStates() {   
		// Same clamped decrement as for regions, against the states cache, e.g. 2 becomes 1 and 0
		// stays 0.
		countStates = countStates()!=null && countStates().intValue()>0 ? countStates - 1 : 0;
		LOG.debug("reduce count for States to: " + countStates );
	}       

	protected void increaseCountForStates() {   
		// Same load-then-increment as for regions, so a first addition counts the loaded states
		// plus one.
		countStates = countStates()!=null?countStates + 1:1;
		LOG.debug("increase count for States to: " + countStates );         	        
	}   

	/**
	 * Cache of the states count, null until first requested; cleared by validateForSave.
	 */
	private Integer countStates = null;
	/**
	 * Same fallback as countRegions: a failed or null count query falls back to the size of the
	 * in-memory states array.
	 */
	public Number countStates() {
	    if(countStates == null) {
	        try {
    		    countStates = countForRelationship("states").intValue(); 
    	 		return countStates;
	        } catch (Exception e) {
    	        countStates = states()!=null?states().count(): 0;         	        	                
	        }
	    }   
		return countStates;
	}
	/**
	 * May trigger the count query on its first call; true for any count above zero.
	 */
	public boolean hasStates() {
		return (countStates()!=null && countStates().intValue()>0);
	}

    public EOQualifier qualifierForStates() {
		return qualifierForRelationshipWithKey("states");
    }        					

	/**
	 * Reading the states array may fire its to-many fault and load the states.
	 */
	@SuppressWarnings("unchecked")    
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
	 * fetch true queries the database with the caller's qualifier ANDed to the inverse match;
	 * fetch false filters and sorts the held array in memory.
	 */
	public NSArray<XPState> states(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
		NSArray<XPState> results;
		if(fetch) {
			// Matches states whose country key equals this object.
			EOQualifier inverseQualifier = new EOKeyValueQualifier(XPState.COUNTRY_KEY, 
				EOQualifier.QualifierOperatorEqual, this);
			EOQualifier fullQualifier;
			if(qualifier == null)   
				fullQualifier = inverseQualifier;   
			else {
				NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
				qualifiers.addObject(qualifier);
				qualifiers.addObject(inverseQualifier);
				fullQualifier = new EOAndQualifier(qualifiers);
			}  

			results = XPState.fetchXPStates(editingContext(), fullQualifier, sortOrderings);
		} else {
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
	 * Adds the object to this side of the relationship only.
	 */         
	public void addToStates(XPState object) { 
		// Count bumped before the include, as for regions.
		increaseCountForStates();
		includeObjectIntoPropertyWithKey(object, STATES_KEY);
		
	}

	public void removeFromStates(XPState object) { 
		reduceCountForStates();
		excludeObjectFromPropertyWithKey(object, STATES_KEY);
		
	}

	public void addToStatesRelationship(XPState object) {
		if (_XPCountry.LOG.isDebugEnabled()) {
			_XPCountry.LOG.debug("adding " + object + " to states relationship");
		}
		// With inverse updating enabled only this side is changed; otherwise both sides are linked
		// explicitly.
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			addToStates(object);
		}
		else {
	        addObjectToBothSidesOfRelationshipWithKey(object, STATES_KEY);
		}
	}

	public void removeFromStatesRelationship(XPState object) {
		if (_XPCountry.LOG.isDebugEnabled()) {
			_XPCountry.LOG.debug("removing " + object + " from states relationship");
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromStates(object);
		}
		else {
	        removeObjectFromBothSidesOfRelationshipWithKey(object, STATES_KEY);
		}
	}

	/**
	 * Creates and inserts an XPState in this object's editing context, then links both sides.
	 */
	public XPState createStatesRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription
			.classDescriptionForEntityName("XPState");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, STATES_KEY);
		return (XPState) eo;
	}

	public void deleteStatesRelationship(XPState object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, STATES_KEY);
		editingContext().deleteObject(object);
	}
  
	public void deleteAllStatesRelationships() {
		// Works on an immutable copy, since each delete shrinks states() while it is being
		// enumerated.
		Enumeration<XPState> objects = states().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteStatesRelationship(objects.nextElement());
		}
	}

	/**
	 * Inserts a new XPCountry and sets countryID_2, the single value this factory takes; every
	 * other attribute stays null until set.
	 */
	public static XPCountry createXPCountry(EOEditingContext editingContext, String countryID_2
) {
		XPCountry eo = (XPCountry) EOUtilities.createAndInsertInstance(editingContext, _XPCountry.ENTITY_NAME);    
		eo.setCountryID_2(countryID_2);
		return eo;
	}

	/**
	 * Unqualified and unsorted, for callers that set a qualifier or orderings before fetching.
	 */
	public static ERXFetchSpecification<XPCountry> fetchSpec() {
		return new ERXFetchSpecification<XPCountry>(_XPCountry.ENTITY_NAME, null, null, false, true, null);
	}
	
	
	public static NSArray<XPCountry> fetchAllXPCountries(EOEditingContext editingContext) {
		return _XPCountry.fetchAllXPCountries(editingContext, null);
	}
	
	/**
	 * The SQL's result columns are mapped in order onto countryID_2. Any row that cannot be turned
	 * into a fault is logged and dropped, so the result may be shorter than the row set.
	 */
	public static  NSArray<XPCountry> fetchXPCountriesFromSQL(EOEditingContext editingContext, String sql) {
		NSMutableArray<XPCountry> records = new NSMutableArray<XPCountry>();
		
		// faultForRawRow builds each fault from the primary key found in the row, so this works
		// when countryID_2 maps the entity's primary key; otherwise each row fails and is logged
		// and dropped.
		NSArray<String> keys = new NSArray<String>( _XPCountry.COUNTRY_I_D_2_KEY );
		
		// The SQL string is passed to the adaptor as given, so the caller supplies complete SQL
		// for the model's database.
		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, "XTCms", sql, keys );
		
		for ( NSDictionary<String, Object> dictionary : rows ) {
			try {
				records.addObject( (XPCountry)editingContext.faultForRawRow( dictionary, _XPCountry.ENTITY_NAME ) );
			} catch ( Exception e ) {
				LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
			}
		}
		return records;
	}
	
	public static NSArray<XPCountry> fetchAllXPCountries(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
		return _XPCountry.fetchXPCountries(editingContext, null, sortOrderings);
	}

	public static NSArray<XPCountry> fetchXPCountries(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		ERXFetchSpecification<XPCountry> fetchSpec = new ERXFetchSpecification<XPCountry>(_XPCountry.ENTITY_NAME, qualifier, sortOrderings);
		// Deep fetch also returns rows of entities that inherit from XPCountry.
		fetchSpec.setIsDeep(true);
		NSArray<XPCountry> eoObjects = fetchSpec.fetchObjects(editingContext);
		return eoObjects;
	}
     
	/**
	 * Builds key equals value and defers to the qualifier form, so no match gives null and several
	 * matches throw.
	 */
	public static XPCountry fetchXPCountry(EOEditingContext editingContext, String keyName, Object value) {
		return _XPCountry.fetchXPCountry(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}
     
	/**
	 * Fetches every match to tell one from many, e.g. 0 rows return null, 1 row returns that
	 * object, 2 rows throw IllegalStateException.
	 */
	public static XPCountry fetchXPCountry(EOEditingContext editingContext, EOQualifier qualifier) {
		XPCountry eoObject;
		NSArray<XPCountry> eoObjects = _XPCountry.fetchXPCountries(editingContext, qualifier, null);
		int count = eoObjects.count();
		if (count == 0) {
			eoObject = null;
		}
		else if (count == 1) {
			eoObject = eoObjects.objectAtIndex(0);
		}
		else {
			throw new IllegalStateException("There was more than one XPCountry that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}
     
	public static XPCountry fetchRequiredXPCountry(EOEditingContext editingContext, String keyName, Object value) {
		return _XPCountry.fetchRequiredXPCountry(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
 	}

	/**
	 * Same as fetchXPCountry, except that zero matches throw NoSuchElementException, so a returned
	 * value is never null.
	 */
	public static XPCountry fetchRequiredXPCountry(EOEditingContext editingContext, EOQualifier qualifier) {
		XPCountry eoObject = _XPCountry.fetchXPCountry(editingContext, qualifier);
		if (eoObject == null) {
			throw new NoSuchElementException("There was no XPCountry that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}    
	
	/**
	 * Null-tolerant static form: null in gives null out, while a non-null object with no
	 * counterpart in the target context throws.
	 */
	public static XPCountry localInstanceIn(EOEditingContext editingContext, XPCountry eo) {
		XPCountry localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
		if (localInstance == null && eo != null) {
			throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
		}
		return localInstance;
	}

    
	public static NSArray<XPCountry> fetchSearchCountries(EOEditingContext editingContext,  NSDictionary<String, Object> bindings) {
		// Uses the fetch specification named searchCountries in the model; the dictionary keys
		// must match its qualifier variables, and by EOF's binding rules a variable left unbound
		// drops its part of the qualifier unless the spec requires all bindings.
		EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchCountries", _XPCountry.ENTITY_NAME);
		fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
		return (NSArray<XPCountry>)editingContext.objectsWithFetchSpecification(fetchSpec);
	}
    
	public static NSArray<XPCountry> fetchSearchCountries(EOEditingContext editingContext,  String countryBinding ) {
		EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchCountries", _XPCountry.ENTITY_NAME);
		// NSMutableDictionary.takeValueForKey removes the key for a null value, so a null argument
		// leaves the country variable unbound.
		NSMutableDictionary<String, Object> bindings = new NSMutableDictionary<String, Object>();
				bindings.takeValueForKey(countryBinding, "country");
		fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
		return (NSArray<XPCountry>)editingContext.objectsWithFetchSpecification(fetchSpec);
	}
    
	public static NSArray<XPCountry> fetchSearchCountry(EOEditingContext editingContext,  NSDictionary<String, Object> bindings) {
		EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchCountry", _XPCountry.ENTITY_NAME);
		fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
		return (NSArray<XPCountry>)editingContext.objectsWithFetchSpecification(fetchSpec);
	}
    
	/**
	 * Builds the three bindings for searchCountry; a null argument leaves its variable unbound, as
	 * in the single-binding form above.
	 */
	public static NSArray<XPCountry> fetchSearchCountry(EOEditingContext editingContext,  String countryID_2Binding, String countryID_3Binding, String countryNameBinding ) {
		EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchCountry", _XPCountry.ENTITY_NAME);
		NSMutableDictionary<String, Object> bindings = new NSMutableDictionary<String, Object>();
				bindings.takeValueForKey(countryID_2Binding, "countryID_2");
				bindings.takeValueForKey(countryID_3Binding, "countryID_3");
				bindings.takeValueForKey(countryNameBinding, "countryName");
		fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
		return (NSArray<XPCountry>)editingContext.objectsWithFetchSpecification(fetchSpec);
	}
    
	/**
	 * Asks the relationship to join its source attributes to values in this object's snapshot row
	 * and returns that join as a qualifier on the destination entity.
	 */
	public EOQualifier qualifierForRelationshipWithKey(String aKey) {
		EOQualifier aQualifier = null;

		// willRead fires any pending fault on this object before its snapshot is needed.
		this.willRead(); // send the current EO a message indicating that the EO is about to be read from

		if (aKey != null) { // if no relationship key is supplied, then join cannot be performed.

			// Construct the source EO and relationship
			String anEntityName = this.entityName(); // get the entity of the current EO which is the source of the relationship

			// Looks the entity up by the runtime entity name, so an entity inheriting from
			// XPCountry resolves its own relationships.
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(aKey);

			if (aRelationship != null) { // only known relationships can be joined

				EOEditingContext anEditingContext = this.editingContext();

				// Current EO may be newly created and not yet saved in the database.
				// Get its global ID which will be position-based if it is not yet saved.
				EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);

				// The model name selects the database context that owns the snapshots for this
				// entity.
				String aModelName = anEntity.model().name();

				EODatabaseContext aDatabaseContext = 
					EOUtilities
					.databaseContextForModelNamed(anEditingContext, aModelName);

				aDatabaseContext.lock();  // prevent multiple threads from fighting over snapshots

				// Get the source row that corresponds to the current EO.
				NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);

				aDatabaseContext.unlock();

				// Using the relationship, get a fully joined qualifier with source
				// row that corresponds to the current EO.
				aQualifier = aRelationship.qualifierWithSourceRow(aRow);
			}
		}
		// Null when aKey is null or names no relationship of this entity.
		return aQualifier;
	}

	/**
	 * Counts destination rows matching the relationship qualifier with a count query, e.g. a
	 * country joined to four region rows gives 4; returns null when no qualifier could be built,
	 * which the count helpers treat as failure.
	 */
	public Integer countForRelationship(String key) {
	    EOQualifier qual = qualifierForRelationshipWithKey(key);
        if(qual != null) {
            String anEntityName = this.entityName(); // get the entity of the current EO which is 
            								         // the source of the relationship
            EOEntity anEntity = 
            	EOModelGroup.defaultGroup().entityNamed(anEntityName);
            EORelationship aRelationship = anEntity.relationshipNamed(key);

            // The count runs against the relationship's destination entity, not XPCountry.
            return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
	    }
	    
	    return null;
	}    					
 
	public void validateForSave() throws NSValidation.ValidationException {
		
		// Both caches are cleared before validation, so counts adjusted by add and remove calls
		// are recomputed on their next read.
		countRegions = null;
		countStates = null;
		
		boolean nogood=false;
		try {
			super.validateForSave();
		} catch (NSValidation.ValidationException e) {
			// Only a length failure is handled, recognised by comparing the exception message
			// text; any other validation error is rethrown unchanged.
			if(e.getMessage().equals("ExceedsMaximumLengthException")) {
				String theKey=e.key();
				EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed(_XPCountry.ENTITY_NAME).attributeNamed(theKey);
				// Truncation applies only to attributes whose adaptor value class is String; a
				// length error on another attribute is rethrown.
				if(!attribute.adaptorValueClass().getSimpleName().equals("String")) {
        		    throw e;
        		}
        		String temp = (String) valueForKey(theKey);
        		// The first retry length is one below the current length, capped at the column
        		// width, e.g. a 12-character value in a width-10 column starts at 10, and a
        		// 5-character value starts at 4.
        		int len=temp.length()-1;
        		if(attribute.width() < len) len=attribute.width();
        		// Every retry failing on this attribute's length drops one more character and
        		// validates again. The loop ends when a retry passes; any other error is rethrown.
        		do {
        			try {
	        			// Writes through takeValueForKey, so the shortened string replaces the
	        			// value on the object and is what gets saved.
	        			takeValueForKey(temp.substring(0, len),theKey);
        				super.validateForSave();
        				nogood=false;
                	} catch(NSValidation.ValidationException v) {
                		// A different error, or a length error on another key, ends the retry by
                		// rethrowing; a further length error on the same key shortens by one more
                		// character, e.g. 10, then 9.
                		if(!"ExceedsMaximumLengthException".equals(v.getMessage()) || !theKey.equals(v.key())) {
                			throw v;
                		}
                		nogood=true;
                		len--;
               		}
        		} while(nogood);
			} else {
				throw e;
			}
		}
	}
    
}
