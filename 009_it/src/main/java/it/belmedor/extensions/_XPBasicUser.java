/*
 * Abstract base class for the XPBasicUser record. It keeps column values and the country and
 * language to-one links in the record's stored-value dictionary, and each setter first tries to
 * stamp a modification time before storing. It also manages the to-many accessTimeTables
 * relationship and keeps a cached count of it: the count is filled by a count fetch on first use,
 * moved up or down when objects are added or removed through the overridden relationship methods,
 * and cleared at validateForSave. Static helpers create, fetch and look up users by qualifier, by
 * raw SQL or through the model's loginUser fetch specification. On save, a too-long string value
 * is cut to its column width and validated again.
 */
package it.belmedor.extensions;

import com.webobjects.eoaccess.EOAttribute;
import com.webobjects.eoaccess.EODatabaseContext;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.eoaccess.EORelationship;
import com.webobjects.eoaccess.EOUtilities;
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

public abstract class _XPBasicUser extends EOGenericRecord {

    /**
     * The entity name drives every fetch, create and insert below, and model lookups resolve it
     * the same way, so it must match the model exactly.
     */
    public static final String ENTITY_NAME = "XPBasicUser";
    public static final String MODEL_NAME  = "XPExtensions";

    /**
     * Each *_KEY constant is the attribute name used with the key-value calls, and its *_SQL_KEY
     * partner is the table-qualified column in backtick-quoted SQL form.
     */
    public static final String TABLE_NAME = "`xp_basic_user`";
    public static final String ALLOW_TIME_MANAGEMENT_KEY     = "allowTimeManagement";
    public static final String ALLOW_TIME_MANAGEMENT_SQL_KEY = "`xp_basic_user`.`allow_time_management`";
    public static final String CREATION_DATE_KEY     = "creationDate";
    public static final String CREATION_DATE_SQL_KEY = "`xp_basic_user`.`creation_date`";
    public static final String LAST_LOGIN_DATE_KEY     = "lastLoginDate";
    public static final String LAST_LOGIN_DATE_SQL_KEY = "`xp_basic_user`.`last_login_date`";
    public static final String MODIFICATION_DATE_KEY     = "modificationDate";
    public static final String MODIFICATION_DATE_SQL_KEY = "`xp_basic_user`.`modification_date`";
    public static final String PASSWORD_KEY     = "password";
    public static final String PASSWORD_SQL_KEY = "`xp_basic_user`.`password`";
    public static final String PREVIOUS_LOGIN_DATE_KEY     = "previousLoginDate";
    public static final String PREVIOUS_LOGIN_DATE_SQL_KEY = "`xp_basic_user`.`previous_login_date`";
    public static final String THE_NAME_KEY     = "theName";
    public static final String THE_NAME_SQL_KEY = "`xp_basic_user`.`the_name`";
    public static final String THE_SURNAME_KEY     = "theSurname";
    public static final String THE_SURNAME_SQL_KEY = "`xp_basic_user`.`the_surname`";
    public static final String USERNAME_KEY     = "username";
    public static final String USERNAME_SQL_KEY = "`xp_basic_user`.`username`";

    /**
     * Relationship keys; ACCESS_TIME_TABLES_KEY is also compared in the add/remove overrides to
     * keep the cached count in step.
     */
    public static final String ACCESS_TIME_TABLES_KEY = "accessTimeTables";
    public static final String COUNTRY_KEY = "country";
    public static final String LANGUAGE_KEY = "language";
    
    static private Logger LOG = Logger.getLogger(_XPBasicUser.class);

    /**
     * Holds the primary key string once primaryKey() computes it; nothing here resets it.
     */
    private String _primaryKey;
    /**
     * Cached size of accessTimeTables; null means not yet computed, and validateForSave sets it
     * back to null.
     */
    private Integer countAccessTimeTables;

    /**
     * Maps this object into another editing context; a null result from the lookup is reported as
     * an uncommitted object and raised as IllegalStateException.
     */
    public XPBasicUser localInstanceIn(EOEditingContext editingContext) {
        XPBasicUser localInstance = (XPBasicUser)EOUtilities.localInstanceOfObject(editingContext, this);
        if (localInstance == null) {
            throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
        }
        return localInstance;
    }

    /**
     * update the dateLastModification if it exists
     *
     */
    public void updateDateLastModification() {
        // Any failure to store the timestamp, such as the key not existing on this entity, is
        // swallowed and only logged at debug level, so setters never fail because of this step.
        try {
            takeStoredValueForKey(new NSTimestamp(), "dateLastModification");      
        }
        catch (Exception e) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("dateLastModification does not exist");
            }
        }
    }

    /**
     * Return generated primary key
     */
    public String primaryKey() {
        // Computed on first call only, then the cached string is returned even if the object's key
        // changes later.
        if (_primaryKey == null) {
            _primaryKey = ERXEOControlUtilities.primaryKeyStringForObject(this);
        }
        return _primaryKey;
    }





    public Integer allowTimeManagement() {
        return (Integer)storedValueForKey("allowTimeManagement");
    }

    /**
     * Every setter follows the same order: optional debug log of old and new value, then the
     * modification stamp, then the store through takeStoredValueForKey.
     */
    public void setAllowTimeManagement(Integer value) {
        if ( LOG.isDebugEnabled() ) {
            LOG.debug( "updating allowTimeManagement from " + allowTimeManagement() + " to " + value);
        }
        updateDateLastModification();
        takeStoredValueForKey(value, "allowTimeManagement");
    }




    public NSTimestamp creationDate() {
        return (NSTimestamp)storedValueForKey("creationDate");
    }

    public void setCreationDate(NSTimestamp value) {
        if ( LOG.isDebugEnabled() ) {
            LOG.debug( "updating creationDate from " + creationDate() + " to " + value);
        }
        updateDateLastModification();
        takeStoredValueForKey(value, "creationDate");
    }




    public NSTimestamp lastLoginDate() {
        return (NSTimestamp)storedValueForKey("lastLoginDate");
    }

    public void setLastLoginDate(NSTimestamp value) {
        if ( LOG.isDebugEnabled() ) {
            LOG.debug( "updating lastLoginDate from " + lastLoginDate() + " to " + value);
        }
        updateDateLastModification();
        takeStoredValueForKey(value, "lastLoginDate");
    }




    public NSTimestamp modificationDate() {
        return (NSTimestamp)storedValueForKey("modificationDate");
    }

    public void setModificationDate(NSTimestamp value) {
        if ( LOG.isDebugEnabled() ) {
            LOG.debug( "updating modificationDate from " + modificationDate() + " to " + value);
        }
        updateDateLastModification();
        takeStoredValueForKey(value, "modificationDate");
    }




    public String password() {
        return (String)storedValueForKey("password");
    }

    /**
     * The debug line leaves out the old and new values, unlike the other setters.
     */
    public void setPassword(String value) {
        if ( LOG.isDebugEnabled() ) {
            LOG.debug( "updating password");
        }
        updateDateLastModification();
        takeStoredValueForKey(value, "password");
    }




    public NSTimestamp previousLoginDate() {
        return (NSTimestamp)storedValueForKey("previousLoginDate");
    }

    public void setPreviousLoginDate(NSTimestamp value) {
        if ( LOG.isDebugEnabled() ) {
            LOG.debug( "updating previousLoginDate from " + previousLoginDate() + " to " + value);
        }
        updateDateLastModification();
        takeStoredValueForKey(value, "previousLoginDate");
    }




    public String theName() {
        return (String)storedValueForKey("theName");
    }

    public void setTheName(String value) {
        if ( LOG.isDebugEnabled() ) {
            LOG.debug( "updating theName from " + theName() + " to " + value);
        }
        updateDateLastModification();
        takeStoredValueForKey(value, "theName");
    }




    public String theSurname() {
        return (String)storedValueForKey("theSurname");
    }

    public void setTheSurname(String value) {
        if ( LOG.isDebugEnabled() ) {
            LOG.debug( "updating theSurname from " + theSurname() + " to " + value);
        }
        updateDateLastModification();
        takeStoredValueForKey(value, "theSurname");
    }




    public String username() {
        return (String)storedValueForKey("username");
    }

    public void setUsername(String value) {
        if ( LOG.isDebugEnabled() ) {
            LOG.debug( "updating username from " + username() + " to " + value);
        }
        updateDateLastModification();
        takeStoredValueForKey(value, "username");
    }


    public XPCountry country() {
        return (XPCountry)storedValueForKey("country");
    }

    /**
     * Passing null clears the link by removing the current country from both sides, and does
     * nothing if there is none; a non-null value is linked on both sides. The modification stamp
     * is attempted either way, even when the value does not change.
     */
    public void setCountryRelationship(XPCountry value) {
        if ( LOG.isDebugEnabled())
            LOG.debug("updating country from " + country() + " to " + value);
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


    public XPLanguage language() {
        return (XPLanguage)storedValueForKey("language");
    }

    /**
     * Same pattern as setCountryRelationship: null unlinks any current language, non-null links
     * both sides.
     */
    public void setLanguageRelationship(XPLanguage value) {
        if ( LOG.isDebugEnabled())
            LOG.debug("updating language from " + language() + " to " + value);
        updateDateLastModification();
        if (value == null) {
            XPLanguage oldValue = language();
            if (oldValue != null) {
                removeObjectFromBothSidesOfRelationshipWithKey(oldValue, "language");
            }
        } else {
            addObjectToBothSidesOfRelationshipWithKey(value, "language");
        }
    }


    @Override
    public void addObjectToBothSidesOfRelationshipWithKey(EORelationshipManipulation object, String key) {
        // Only the accessTimeTables key moves the cached count; other keys such as country and
        // language go straight to the superclass.
        if (key != null && ACCESS_TIME_TABLES_KEY.equals(key)) {
             increaseCountForAccessTimeTables();
        }
        super.addObjectToBothSidesOfRelationshipWithKey(object, key);
    }

    @Override
    public void removeObjectFromBothSidesOfRelationshipWithKey(EORelationshipManipulation object, String key) {
        // The count is lowered before the superclass removes the object, mirroring the add
        // override.
        if (key != null && ACCESS_TIME_TABLES_KEY.equals(key)) {
            reduceCountForAccessTimeTables();
        }
        super.removeObjectFromBothSidesOfRelationshipWithKey(object, key);
    }

    protected void reduceCountForAccessTimeTables() {
        // countAccessTimeTables() is called first so the cache is loaded before the decrement; a
        // null or zero count stays at 0, so the value never drops below zero. Example: cached 3,
        // one removal gives 2.
        countAccessTimeTables = (countAccessTimeTables() != null && countAccessTimeTables().intValue() > 0) ? countAccessTimeTables - 1 : 0;
        LOG.debug("reduce count for AccessTimeTables to: " + countAccessTimeTables);
    }

    protected void increaseCountForAccessTimeTables() {
        // If the lazy count still comes back null, as when no relationship qualifier can be built,
        // the cache starts at 1 rather than failing on null.
        countAccessTimeTables = countAccessTimeTables() != null ? countAccessTimeTables + 1 : 1;

        LOG.debug("increase count for AccessTimeTables to: " + countAccessTimeTables);
    }

    /**
     * Returns the cached count, loading it on first use. A null result is possible when
     * countForRelationship returns null without throwing.
     */
    public Number countAccessTimeTables() {
        if (countAccessTimeTables == null) {
            try {
                 // One count fetch against the destination entity instead of loading every related
                 // object.
                 countAccessTimeTables = countForRelationship(ACCESS_TIME_TABLES_KEY);
            } catch (Exception e) {
                 // If the count fetch throws, the in-memory relationship array is counted instead,
                 // and a null array counts as 0.
                 countAccessTimeTables = accessTimeTables() != null ? accessTimeTables().count() : 0;
            }
        }
        return countAccessTimeTables;
    }

    /**
     * False when the count is null or zero, true for any positive count.
     */
    public boolean hasAccessTimeTables() {
        return (countAccessTimeTables() != null && countAccessTimeTables().intValue() > 0) ? true : false;
    }

    /**
     * Qualifier on the destination entity that selects this user's access time tables, usable in a
     * separate fetch; may be null, see qualifierForRelationshipWithKey.
     */
    public EOQualifier qualifierForAccessTimeTables() {
        return qualifierForRelationshipWithKey(ACCESS_TIME_TABLES_KEY);
    }

    public NSArray<XPAccessTimeTable> accessTimeTables() {
        return (NSArray<XPAccessTimeTable>)storedValueForKey(ACCESS_TIME_TABLES_KEY);
    }

    /**
     * Filters the in-memory relationship array; no database fetch is made for the qualifier.
     */
    public NSArray<XPAccessTimeTable> accessTimeTables(EOQualifier qualifier) {
        return accessTimeTables(qualifier, null);
    }

    public NSArray<XPAccessTimeTable> accessTimeTables(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
        NSArray<XPAccessTimeTable> results;
        results = accessTimeTables();
        // Each step is skipped when its argument is null, so with both null the stored array
        // itself is returned.
        if (qualifier != null) {
            results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
        }
        if (sortOrderings != null) {
            results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
        }
        return results;
    }

    /**
     * Goes through the overridden add method, so the cached count rises by one.
     */
    public void addToAccessTimeTablesRelationship(XPAccessTimeTable object) {
        if ( LOG.isDebugEnabled() ) {
            LOG.debug( "adding " + object + " to accessTimeTables relationship");
        }
        addObjectToBothSidesOfRelationshipWithKey(object, "accessTimeTables");
    }

    public void removeFromAccessTimeTablesRelationship(XPAccessTimeTable object) {
        if ( LOG.isDebugEnabled() ) {
            LOG.debug( "removing " + object + " from accessTimeTables relationship");
        }
        removeObjectFromBothSidesOfRelationshipWithKey(object, "accessTimeTables");
    }

    /**
     * Creates a new XPAccessTimeTable through its class description, inserts it into this user's
     * editing context, and links it on both sides, which also bumps the cached count. The object
     * must already be in an editing context.
     */
    public XPAccessTimeTable createAccessTimeTablesRelationship() {
        EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName( "XPAccessTimeTable" );
        EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext( editingContext(), null );
        editingContext().insertObject(eo);
        addObjectToBothSidesOfRelationshipWithKey(eo, "accessTimeTables");
        return (XPAccessTimeTable) eo;
    }

    /**
     * Unlinks first, which lowers the cached count, and then marks the object for deletion in the
     * editing context.
     */
    public void deleteAccessTimeTablesRelationship(XPAccessTimeTable object) {
        removeObjectFromBothSidesOfRelationshipWithKey(object, "accessTimeTables");
        editingContext().deleteObject(object);
    }

    public void deleteAllAccessTimeTablesRelationships() {
        // Iterates over an immutable copy because each deletion removes the element from the live
        // relationship array during the loop.
        Enumeration objects = accessTimeTables().immutableClone().objectEnumerator();
        while (objects.hasMoreElements()) {
            deleteAccessTimeTablesRelationship((XPAccessTimeTable)objects.nextElement());
        }
    }

    /**
     * Creates the record through EOUtilities by entity name and inserts it into the given editing
     * context.
     */
    public static XPBasicUser createXPBasicUser(EOEditingContext editingContext) {
        XPBasicUser eo = (XPBasicUser) EOUtilities.createAndInsertInstance(editingContext, _XPBasicUser.ENTITY_NAME);    
        return eo;
    }

    public static NSArray<XPBasicUser> fetchAllXPBasicUsers(EOEditingContext editingContext) {
        return _XPBasicUser.fetchAllXPBasicUsers(editingContext, null);
    }

    public static NSArray<XPBasicUser> fetchAllXPBasicUsers(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
        return _XPBasicUser.fetchXPBasicUsers(editingContext, null, sortOrderings);
    }

    /**
     * Deep fetch, so records of sub-entities of XPBasicUser are returned too; null qualifier
     * fetches all and null sort orderings leave the order unspecified.
     */
    public static NSArray<XPBasicUser> fetchXPBasicUsers(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
        EOFetchSpecification fetchSpec = new EOFetchSpecification(_XPBasicUser.ENTITY_NAME,qualifier,sortOrderings);
        fetchSpec.setIsDeep(true);
        NSArray<XPBasicUser> eoObjects = (NSArray<XPBasicUser>)editingContext.objectsWithFetchSpecification(fetchSpec);
        return eoObjects;
    }

    public static NSArray<XPBasicUser> fetchXPBasicUsersFromSQL(EOEditingContext editingContext, String sql) {
        NSMutableArray<XPBasicUser> records = new NSMutableArray<XPBasicUser>();
        // Names the single column expected from each SQL result row; the resulting dictionaries
        // must hold enough to build a fault for the entity.
        NSArray<String> keys = new NSArray<String>("basicUserID");

        // The SQL runs through the database of the XPExtensions model and is passed through as
        // given, with no checking here.
        NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(
                editingContext, _XPBasicUser.MODEL_NAME, sql, keys);

        for (NSDictionary<String, Object> dictionary : rows) {
            try {
               // A row that cannot be turned into a fault is logged as an error and dropped, so the
               // result may be shorter than the row count.
               records.addObject(
                   (XPBasicUser)editingContext.faultForRawRow(dictionary, _XPBasicUser.ENTITY_NAME));
            } catch(Exception e) {
                LOG.error("could not create XPBasicUser fault for raw row " + dictionary, e);
            }
        }    
        return records;
    }


    /**
     * Builds an equality qualifier on the given key and delegates; see the qualifier overload for
     * how the result count is handled.
     */
    public static XPBasicUser fetchXPBasicUser(EOEditingContext editingContext, String keyName, Object value) {
        return _XPBasicUser.fetchXPBasicUser(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
    }

    public static XPBasicUser fetchXPBasicUser(EOEditingContext editingContext, EOQualifier qualifier) {
        XPBasicUser eoObject;
        NSArray<XPBasicUser> eoObjects = _XPBasicUser.fetchXPBasicUsers(editingContext, qualifier, null);
        int count = eoObjects.count();
        // Zero matches give null, exactly one is returned, and two or more throw
        // IllegalStateException naming the qualifier.
        if (count == 0) {
            eoObject = null;
        }
        else if (count == 1) {
            eoObject = eoObjects.objectAtIndex(0);
        }
        else {
            throw new IllegalStateException("There was more than one XPBasicUser that matched the qualifier '" + qualifier + "'.");
        }
        return eoObject;
    }

    public static XPBasicUser fetchRequiredXPBasicUser(EOEditingContext editingContext, String keyName, Object value) {
        return _XPBasicUser.fetchRequiredXPBasicUser(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
    }

    /**
     * Like fetchXPBasicUser, but a null result becomes NoSuchElementException, so callers get
     * either one user or an exception.
     */
    public static XPBasicUser fetchRequiredXPBasicUser(EOEditingContext editingContext, EOQualifier qualifier) {
        XPBasicUser eoObject = _XPBasicUser.fetchXPBasicUser(editingContext, qualifier);
        if (eoObject == null) {
            throw new NoSuchElementException("There was no XPBasicUser that matched the qualifier '" + qualifier + "'.");
        }
        return eoObject;
    }

    public static XPBasicUser localInstanceIn(EOEditingContext editingContext, XPBasicUser eo) {
        // A null argument is allowed and gives null; only a non-null object with no local instance
        // throws.
        XPBasicUser localInstance = (eo == null) ? null : (XPBasicUser)EOUtilities.localInstanceOfObject(editingContext, eo);
        if (localInstance == null && eo != null) {
            throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
        }
        return localInstance;
    }






    /**
     * Runs the loginUser fetch specification named in the model for XPBasicUser, with the caller's
     * bindings substituted into its qualifier; the binding keys must match that qualifier's
     * variables.
     */
    public static NSArray<XPBasicUser> fetchLoginUser(EOEditingContext editingContext, NSDictionary<String, Object> bindings) {
        EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("loginUser", "XPBasicUser");
        fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
        return (NSArray<XPBasicUser>)editingContext.objectsWithFetchSpecification(fetchSpec);
    }

    public static NSArray<XPBasicUser> fetchLoginUser(EOEditingContext editingContext, String passwordBinding, String usernameBinding) {
        EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("loginUser", "XPBasicUser");
        NSMutableDictionary<String, Object> bindings = new NSMutableDictionary<String, Object>();
        // Binds the arguments under the keys password and username, then runs the same named fetch
        // as the dictionary overload.
        bindings.takeValueForKey(passwordBinding,"password");
        bindings.takeValueForKey(usernameBinding,"username");
        fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
        return (NSArray<XPBasicUser>)editingContext.objectsWithFetchSpecification(fetchSpec);
    }


    @Override       
    public void validateForSave() throws NSValidation.ValidationException {
        // reset the cached count so it is fetched again after saving
        countAccessTimeTables = null;

        try {
            super.validateForSave();
             
        } catch (NSValidation.ValidationException e) {
            // Only this exact exception message triggers the truncation path; any other validation
            // failure is rethrown unchanged.
            if (e.getMessage().equals("ExceedsMaximumLengthException")) {
                // get the error entity information from EOModelGroup 
                EOEntity entity = EOModelGroup.globalModelGroup().entityNamed(entityName());
                // get the error attribute information from EOEntity
                EOAttribute attribute = entity.attributeNamed(e.key());                 
                // verify the attribute is a string
                if (attribute.adaptorValueClass().getSimpleName().equals("String") ) {    
                    // get the length of the String attribute for the database representation               
                    int len = attribute.width();
                    // truncate the value that exceeds the max length
                    String temp = ((String)valueForKey(e.key())).substring(0, len);
                    // Example: an attribute with width 50 holding a 60-character string keeps its
                    // first 50 characters. The second validation that follows is not wrapped in a
                    // catch, so if it fails again, as for a non-string attribute that was left as
                    // is, the exception reaches the caller.
                    takeValueForKey(temp, e.key());
                }            
                // validate again now that the too long value has been truncated
                super.validateForSave();
            }
            else {             
                throw e;
            }
        }            

    }

    /**
     * Builds a qualifier on this object with the given key. This works
     * best if the key is a to-one relationship. This method will work for
     * to-many relationships, but since you can't actually do a to-many fetch,
     * you really need it the other way around.
     * 
     * @param aKey
     * @return
     */
    public EOQualifier qualifierForRelationshipWithKey(String aKey) {
        // Fires the fault first so the object's row has been read before its snapshot is used.
        willRead();

        // A null key or a key with no relationship of that name in the entity gives null.
        if (aKey != null) {
            String anEntityName = entityName();
            EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
            EORelationship aRelationship = anEntity.relationshipNamed(aKey);
            if (aRelationship != null) {
                EOEditingContext anEditingContext = editingContext();
                EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
                String aModelName = anEntity.model().name();
                EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
                // The database context is locked only around the snapshot read and unlocked right
                // after.
                aDatabaseContext.lock();
                NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
                aDatabaseContext.unlock();
                // The relationship turns the source row's join values into a qualifier on the
                // destination entity, so the result selects the objects related to this one.
                EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
                return aQualifier;
            }
        }
        return null;
    }

    /**
     * Counts the size of a relationship using only a single fetch.
     * 
     * @param key
     * @return the count of the relationship or null if it could not be
     *         determined
     */
    public Integer countForRelationship(String key) {
        // The count runs on the relationship's destination entity using the same qualifier; null
        // is returned when no qualifier can be built.
        EOQualifier qual = qualifierForRelationshipWithKey(key);
        if (qual != null) {
            String anEntityName = entityName();
            EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
            EORelationship aRelationship = anEntity.relationshipNamed(key);
            return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
        }
        return null;
    }

    /**
     * Checks if this enterprise object is new, i.e. not yet saved.
     * 
     * @return true if the object is new, false otherwise
     */
    public boolean isNewObject() {
        // Delegates to ERXEOControlUtilities, which checks the object's global ID in its editing
        // context.
        return ERXEOControlUtilities.isNewObject(this);
    }

}
