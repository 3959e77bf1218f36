/*
 * Base record for the XPZipCode entity in Enterprise Objects: typed getters and setters over
 * stored key-value slots, to-one relationship setters that update both sides, static fetch
 * helpers, and save validation that can shorten over-long strings. Every setter first logs the old
 * and new value at debug level, then calls updateDateLastModification, then stores the value. The
 * list and single-object fetchers all end in fetchXPZipCodes, and the single-object ones accept at
 * most one match. countForRelationship builds on qualifierForRelationshipWithKey, which reads this
 * object's database snapshot to form a qualifier for a relationship's destinations.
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

import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

public abstract class _XPZipCode extends EOGenericRecord {
    public static final String ENTITY_NAME = "XPZipCode";
    public static final String MODEL_NAME = "XPExtensions";
    /**
     * Backtick-quoted table name; each *_SQL_KEY constant below prefixes its column with the same
     * quoted table name.
     */
    public static final String TABLE_NAME = "`XPZipCode`";

    // Attributes
    public static final String ID_XP_COUNTRY_KEY = "idXPCountry";
    /**
     * Each attribute has a key-value name (the *_KEY constant) and a table-qualified column (the
     * *_SQL_KEY constant); the accessors below pass the key literals directly rather than these
     * constants.
     */
    public static final String ID_XP_COUNTRY_SQL_KEY = "`XPZipCode`.`idXPCountry`";

    public static final String ID_XP_STATE_KEY = "idXPState";
    public static final String ID_XP_STATE_SQL_KEY = "`XPZipCode`.`idXPState`";

    public static final String ID_XP_TOWN_KEY = "idXPTown";
    public static final String ID_XP_TOWN_SQL_KEY = "`XPZipCode`.`idXPTown`";

    public static final String ID_XP_ZIP_CODE_KEY = "idXPZipCode";
    public static final String ID_XP_ZIP_CODE_SQL_KEY = "`XPZipCode`.`idXPZipCode`";

    public static final String THE_STREET_KEY = "theStreet";
    public static final String THE_STREET_SQL_KEY = "`XPZipCode`.`theStreet`";

    public static final String THE_STREET_ALT_KEY = "theStreetAlt";
    public static final String THE_STREET_ALT_SQL_KEY = "`XPZipCode`.`theStreetAlt`";

    public static final String THE_STREET_KIND_KEY = "theStreetKind";
    public static final String THE_STREET_KIND_SQL_KEY = "`XPZipCode`.`theStreetKind`";

    public static final String THE_STREET_NUMBERS_KEY = "theStreetNumbers";
    public static final String THE_STREET_NUMBERS_SQL_KEY = "`XPZipCode`.`theStreetNumbers`";

    public static final String THE_TOWN_KEY = "theTown";
    public static final String THE_TOWN_SQL_KEY = "`XPZipCode`.`theTown`";

    public static final String THE_TOWN_ALT_KEY = "theTownAlt";
    public static final String THE_TOWN_ALT_SQL_KEY = "`XPZipCode`.`theTownAlt`";

    public static final String THE_VILLAGE_KEY = "theVillage";
    public static final String THE_VILLAGE_SQL_KEY = "`XPZipCode`.`theVillage`";

    /**
     * The key is all lower case while the column is theVillageAlt; the accessors thevillagealt and
     * setThevillagealt use this lower-case key.
     */
    public static final String THEVILLAGEALT_KEY = "thevillagealt";
    public static final String THEVILLAGEALT_SQL_KEY = "`XPZipCode`.`theVillageAlt`";

    public static final String THE_ZIP_CODE_KEY = "theZipCode";
    public static final String THE_ZIP_CODE_SQL_KEY = "`XPZipCode`.`theZipCode`";

    // Relationships
    public static final String COUNTRY_KEY = "country";
    public static final String STATE_KEY = "state";
    public static final String TOWN_KEY = "town";

    /**
     * One static logger for all instances; setters and relationship setters log at debug level
     * only, and fetchXPZipCodesFromSQL logs failed rows at error level.
     */
    private static Logger LOG = Logger.getLogger(_XPZipCode.class);



    /**
     * Returns the copy of this object registered in the given context; a null result from the
     * lookup becomes an IllegalStateException instead of being returned.
     */
    public XPZipCode localInstanceIn(EOEditingContext editingContext) {
        XPZipCode localInstance = (XPZipCode)EOUtilities.localInstanceOfObject(editingContext, this);
        if (localInstance == null) {
            throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
        }
        return localInstance;
    }

    /**
     * Any exception from storing the timestamp is swallowed, so setters keep working on entities
     * without a dateLastModification attribute; the failure is only logged at debug level.
     */
    public void updateDateLastModification() {
        try {
            this.takeStoredValueForKey(new NSTimestamp(), "dateLastModification");
        } catch (Exception ex) {
            // dateLastModification does not exist
            if (LOG.isDebugEnabled()) {
                LOG.debug("dateLastModification does not exist");          
            }
        }                        
    }

    
    public String primaryKey() {
        // The key string is computed once and cached in _primaryKey; a null result is not cached,
        // so the lookup runs again on the next call.
        if (_primaryKey == null) {
            _primaryKey = ERXEOControlUtilities.primaryKeyStringForObject(this);
        }
        return _primaryKey;
    }
    private String _primaryKey;

    
    public String idXPCountry() {
        return (String)storedValueForKey("idXPCountry");
    }

    /**
     * Setter pattern shared by every attribute: reading the old value for the debug message
     * happens only when debug is on, and the modification date is touched before the new value is
     * stored.
     */
    public void setIdXPCountry(String value) {
        if (LOG.isDebugEnabled()) {
	    LOG.debug( "updating idXPCountry from " + idXPCountry() + " to " + value);
        }
        updateDateLastModification();       
        takeStoredValueForKey(value, "idXPCountry");
    }

    
    public String idXPState() {
        return (String)storedValueForKey("idXPState");
    }

    public void setIdXPState(String value) {
        if (LOG.isDebugEnabled()) {
	    LOG.debug( "updating idXPState from " + idXPState() + " to " + value);
        }
        updateDateLastModification();       
        takeStoredValueForKey(value, "idXPState");
    }

    
    /**
     * Unlike idXPCountry and idXPState, which are Strings, the town and zip code ids are Integers.
     */
    public Integer idXPTown() {
        return (Integer) storedValueForKey("idXPTown");
    }

    public void setIdXPTown(Integer value) {
        if (LOG.isDebugEnabled()) {
	    LOG.debug( "updating idXPTown from " + idXPTown() + " to " + value);
        }
        updateDateLastModification();       
        takeStoredValueForKey(value, "idXPTown");
    }

    
    public Integer idXPZipCode() {
        return (Integer) storedValueForKey("idXPZipCode");
    }

    public void setIdXPZipCode(Integer value) {
        if (LOG.isDebugEnabled()) {
	    LOG.debug( "updating idXPZipCode from " + idXPZipCode() + " to " + value);
        }
        updateDateLastModification();       
        takeStoredValueForKey(value, "idXPZipCode");
    }

    
    public String theStreet() {
        return (String)storedValueForKey("theStreet");
    }

    public void setTheStreet(String value) {
        if (LOG.isDebugEnabled()) {
	    LOG.debug( "updating theStreet from " + theStreet() + " to " + value);
        }
        updateDateLastModification();       
        takeStoredValueForKey(value, "theStreet");
    }

    
    public String theStreetAlt() {
        return (String)storedValueForKey("theStreetAlt");
    }

    public void setTheStreetAlt(String value) {
        if (LOG.isDebugEnabled()) {
	    LOG.debug( "updating theStreetAlt from " + theStreetAlt() + " to " + value);
        }
        updateDateLastModification();       
        takeStoredValueForKey(value, "theStreetAlt");
    }

    
    public String theStreetKind() {
        return (String)storedValueForKey("theStreetKind");
    }

    public void setTheStreetKind(String value) {
        if (LOG.isDebugEnabled()) {
	    LOG.debug( "updating theStreetKind from " + theStreetKind() + " to " + value);
        }
        updateDateLastModification();       
        takeStoredValueForKey(value, "theStreetKind");
    }

    
    public String theStreetNumbers() {
        return (String)storedValueForKey("theStreetNumbers");
    }

    public void setTheStreetNumbers(String value) {
        if (LOG.isDebugEnabled()) {
	    LOG.debug( "updating theStreetNumbers from " + theStreetNumbers() + " to " + value);
        }
        updateDateLastModification();       
        takeStoredValueForKey(value, "theStreetNumbers");
    }

    
    public String theTown() {
        return (String)storedValueForKey("theTown");
    }

    public void setTheTown(String value) {
        if (LOG.isDebugEnabled()) {
	    LOG.debug( "updating theTown from " + theTown() + " to " + value);
        }
        updateDateLastModification();       
        takeStoredValueForKey(value, "theTown");
    }

    
    public String theTownAlt() {
        return (String)storedValueForKey("theTownAlt");
    }

    public void setTheTownAlt(String value) {
        if (LOG.isDebugEnabled()) {
	    LOG.debug( "updating theTownAlt from " + theTownAlt() + " to " + value);
        }
        updateDateLastModification();       
        takeStoredValueForKey(value, "theTownAlt");
    }

    
    public String theVillage() {
        return (String)storedValueForKey("theVillage");
    }

    public void setTheVillage(String value) {
        if (LOG.isDebugEnabled()) {
	    LOG.debug( "updating theVillage from " + theVillage() + " to " + value);
        }
        updateDateLastModification();       
        takeStoredValueForKey(value, "theVillage");
    }

    
    public String thevillagealt() {
        return (String)storedValueForKey("thevillagealt");
    }

    public void setThevillagealt(String value) {
        if (LOG.isDebugEnabled()) {
	    LOG.debug( "updating thevillagealt from " + thevillagealt() + " to " + value);
        }
        updateDateLastModification();       
        takeStoredValueForKey(value, "thevillagealt");
    }

    
    public String theZipCode() {
        return (String)storedValueForKey("theZipCode");
    }

    public void setTheZipCode(String value) {
        if (LOG.isDebugEnabled()) {
	    LOG.debug( "updating theZipCode from " + theZipCode() + " to " + value);
        }
        updateDateLastModification();       
        takeStoredValueForKey(value, "theZipCode");
    }

    
    public XPCountry country() {
        return (XPCountry)storedValueForKey("country");
    }
    
    /**
     * A null value removes the current country from both sides if one is set; a non-null value is
     * added to both sides. With null and no current country, only the modification date changes.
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

    
    public XPState state() {
        return (XPState)storedValueForKey("state");
    }
    
    /**
     * Same null-removes, non-null-adds rule as setCountryRelationship, applied to the state
     * relationship.
     */
    public void setStateRelationship(XPState value) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("updating state from " + state() + " to " + value);
        }
        updateDateLastModification();       
        if (value == null) {
            XPState oldValue = state();
            if (oldValue != null) {
                removeObjectFromBothSidesOfRelationshipWithKey(oldValue, "state");
            }
        } else {
            addObjectToBothSidesOfRelationshipWithKey(value, "state");
        }
    }

    
    public XPTown town() {
        return (XPTown)storedValueForKey("town");
    }
    
    /**
     * Same null-removes, non-null-adds rule as setCountryRelationship, applied to the town
     * relationship.
     */
    public void setTownRelationship(XPTown value) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("updating town from " + town() + " to " + value);
        }
        updateDateLastModification();       
        if (value == null) {
            XPTown oldValue = town();
            if (oldValue != null) {
                removeObjectFromBothSidesOfRelationshipWithKey(oldValue, "town");
            }
        } else {
            addObjectToBothSidesOfRelationshipWithKey(value, "town");
        }
    }

    
    /**
     * These two overrides only delegate to the superclass; the relationship setters above route
     * through them.
     */
    public void addObjectToBothSidesOfRelationshipWithKey(EORelationshipManipulation object, String key) {
        super.addObjectToBothSidesOfRelationshipWithKey(object, key);
    }

    public void removeObjectFromBothSidesOfRelationshipWithKey(EORelationshipManipulation object, String key) {
        super.removeObjectFromBothSidesOfRelationshipWithKey(object, key);
    }

    
    /**
     * Inserts a new instance into the context, then sets its id through setIdXPZipCode, which also
     * tries to touch the modification date.
     */
    public static XPZipCode createXPZipCode(EOEditingContext editingContext, Integer idXPZipCode) {
        XPZipCode eo = (XPZipCode) EOUtilities.createAndInsertInstance(editingContext, _XPZipCode.ENTITY_NAME);
        eo.setIdXPZipCode(idXPZipCode);
        return eo;
    }
    
    public static NSArray<XPZipCode> fetchAllXPZipCodes(EOEditingContext editingContext) {
        // A null sort ordering returns the rows in whatever order the fetch yields.
        return _XPZipCode.fetchAllXPZipCodes(editingContext, null);
    }
    
    public static NSArray<XPZipCode> fetchAllXPZipCodes(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
        // A null qualifier fetches every XPZipCode row.
        return _XPZipCode.fetchXPZipCodes(editingContext, null, sortOrderings);
    }
    
    public static NSArray<XPZipCode> fetchXPZipCodes(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
        EOFetchSpecification fetchSpec = new EOFetchSpecification(_XPZipCode.ENTITY_NAME, qualifier, sortOrderings);
        // Deep fetch, so instances of sub-entities of XPZipCode are included as well.
        fetchSpec.setIsDeep(true);
        NSArray<XPZipCode> eoObjects = (NSArray<XPZipCode>)editingContext.objectsWithFetchSpecification(fetchSpec);
        return eoObjects;
    }
    
	/**
	 * Runs the raw SQL and turns each returned row into a fault, skipping rows that cannot be converted.
	 */
	public static NSArray<XPZipCode> fetchXPZipCodesFromSQL(EOEditingContext editingContext, String sql)
	{
		NSMutableArray<XPZipCode> records = new NSMutableArray<XPZipCode>();
		// Only the idXPZipCode column is requested, so each raw row holds just the primary key
		// that faultForRawRow needs to build a fault.
		NSArray<String> keys = new NSArray<String>("idXPZipCode");
		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, "XPExtensions", sql, keys);

		for (NSDictionary<String, Object> dictionary : rows) {
			try {
				// A row that fails to convert is logged and left out, so the result can be shorter
				// than the rows returned by the SQL.
				records.addObject((XPZipCode)editingContext.faultForRawRow((dictionary), "XPZipCode"));
			} catch (Exception e) {
				LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
				// SKIP THE ELEMENT FROM THE ARRAY
			}
		}
		return records;
	}

    public static XPZipCode fetchXPZipCode(EOEditingContext editingContext, String keyName, Object value) {
        // Builds an equality qualifier, for example keyName theZipCode with a given value matches
        // rows whose theZipCode equals it.
        return _XPZipCode.fetchXPZipCode(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
    }
    
    public static XPZipCode fetchXPZipCode(EOEditingContext editingContext, EOQualifier qualifier) {
        XPZipCode eoObject;
        NSArray<XPZipCode> eoObjects = fetchXPZipCodes(editingContext, qualifier, null);
        // Zero matches give null, exactly one gives that object, and two or more throw
        // IllegalStateException; the fetch is unsorted.
        int count = eoObjects.count();
        if (count == 0) {
            eoObject = null;
        } else if (count == 1) {
            eoObject = eoObjects.objectAtIndex(0);
        } else {
            throw new IllegalStateException("There was more than one XPZipCode that matched the qualifier '" + qualifier + "'.");
        }
        return eoObject;
    }

    public static XPZipCode fetchRequiredXPZipCode(EOEditingContext editingContext, String keyName, Object value) {
        return _XPZipCode.fetchRequiredXPZipCode(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
    }

    public static XPZipCode fetchRequiredXPZipCode(EOEditingContext editingContext, EOQualifier qualifier) {
        // Same rules as fetchXPZipCode, except that no match throws NoSuchElementException instead
        // of returning null.
        XPZipCode eoObject = _XPZipCode.fetchXPZipCode(editingContext, qualifier);
        if (eoObject == null) {
            throw new NoSuchElementException("There was no XPZipCode that matched the qualifier '" + qualifier + "'.");
        }
        return eoObject;
    }

    public static XPZipCode localInstanceIn(EOEditingContext editingContext, XPZipCode eo) {
        // A null input returns null without error; only a non-null object with no local copy
        // raises IllegalStateException.
        XPZipCode localInstance = (eo == null) ? null : (XPZipCode)EOUtilities.localInstanceOfObject(editingContext, eo);
        if (localInstance == null && eo != null) {
            throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
        }
        return localInstance;
    }
    
    public void validateForSave() throws NSValidation.ValidationException {
        try {
            super.validateForSave();
        } catch (NSValidation.ValidationException e) {
            // Only a failure whose message is exactly ExceedsMaximumLengthException is handled;
            // any other validation failure is rethrown unchanged.
            if (e.getMessage().equals("ExceedsMaximumLengthException")) {
                // Truncate over-long string values to the column width and validate again
                EOEntity entity = EOModelGroup.globalModelGroup().entityNamed(this.entityName());
                EOAttribute attribute = entity.attributeNamed(e.key());
                // Only attributes whose adaptor value class is String are shortened; for any other
                // class the second validation runs with the value unchanged.
                if (attribute.adaptorValueClass().getSimpleName().equals("String")) {
                    int len = attribute.width();
                    // Keeps the first width characters; with width 10, a 14-character value keeps
                    // characters 0 through 9.
                    String temp = ((String)this.valueForKey(e.key())).substring(0,len);
                    this.takeValueForKey(temp, e.key());
                }
                // The retry is outside the try block, so if another attribute is also too long,
                // the second failure propagates to the caller.
                super.validateForSave();
            } else {
                throw e;
            }
        }
    }
    
    // Generate a Qualifier for a Specific Relationship
    public EOQualifier qualifierForRelationshipWithKey(String aKey) {
        // Firing the fault first makes sure a snapshot exists for this object before it is looked
        // up below.
        this.willRead();
        // A null key, or a key that names no relationship of this entity, yields null.
        if (aKey != null) {
            String anEntityName = this.entityName();
            EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
            EORelationship aRelationship = anEntity.relationshipNamed(aKey);

            if (aRelationship != null) {
                EOEditingContext anEditingContext = this.editingContext();
                EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
                String aModelName = anEntity.model().name();
                EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
                // The database context is locked only around the snapshot read.
                aDatabaseContext.lock();

                NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
                aDatabaseContext.unlock();

                // The relationship turns the source row's join values into a qualifier that
                // matches its destination rows.
                EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
                return aQualifier;

            }
        }
        return null;
    }

    // Counts the destination objects of a relationship without fetching them
    public Integer countForRelationship(String key) {
        // Counts destination rows in the database with the relationship's qualifier instead of
        // fetching them; null when no qualifier could be built.
        EOQualifier qual = qualifierForRelationshipWithKey(key);
        if (qual != null) {
            String anEntityName = this.entityName();
            EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
            EORelationship aRelationship = anEntity.relationshipNamed(key);
            return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
        }
        return null;
    }
    
    /**
     * Delegates to the ERX utility to report whether this object is new in its editing context.
     */
    public boolean isNewObject() {
        return ERXEOControlUtilities.isNewObject(this);
    }

}
