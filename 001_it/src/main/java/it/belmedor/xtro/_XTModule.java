/*
 * Defines the persistent base for XTModule records in the WebObjects/Wonder EOF model: typed keys
 * for the `flagEnabled` and `theName` attributes and the to-many `users` relationship, accessors
 * for each, and static fetch helpers. Setters call the `updateDateLastModification` hook before
 * the value is stored. A lazily filled `countUsers` cache is shared by the count, add, remove and
 * validation methods. That count comes from `countForRelationship`, which builds its database
 * count from the qualifier made by `qualifierForRelationshipWithKey`. `validateForSave` clears the
 * cache and retries saving after shortening an overlong string attribute.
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

import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

public abstract class _XTModule extends ERXGenericRecord {

    public static final String MODEL_NAME = "XTCms";

    public static final String ENTITY_NAME = "XTModule";
    public static final String TABLE_NAME = "XTModule";

    // Attribute Keys
    public static final ERXKey<Boolean> FLAG_ENABLED = new ERXKey<Boolean>("flagEnabled");
    public static final ERXKey<String> THE_NAME = new ERXKey<String>("theName");
    // Relationship Keys
    public static final ERXKey<it.belmedor.xtro.XTUser> USERS = new ERXKey<it.belmedor.xtro.XTUser>("users");

    /* ********************************************************************* */
    /* ****** ATTRIBUTES **************************************************** */
    public static final String FLAG_ENABLED_KEY = FLAG_ENABLED.key();
    /**
     * Pairs the table name with the attribute key, so the column name can be read back as a plain
     * String constant on the next line.
     */
    public static final XTSQLKey FLAG_ENABLED_XTSK = new XTSQLKey(TABLE_NAME, FLAG_ENABLED.key());
    public static final String FLAG_ENABLED_SQL_KEY = FLAG_ENABLED_XTSK.column();

    public static final String THE_NAME_KEY = THE_NAME.key();
    public static final XTSQLKey THE_NAME_XTSK = new XTSQLKey(TABLE_NAME, THE_NAME.key());
    public static final String THE_NAME_SQL_KEY = THE_NAME_XTSK.column();

    /* ****** RELATIONSHIPS ************************************************* */
    public static final String USERS_KEY = USERS.key();

    public static class _XTModuleClazz extends ERXGenericRecord.ERXGenericRecordClazz<it.belmedor.xtro.XTModule> {
    }


    /**
     * Shared by every instance. All debug output in the setters and relationship methods is
     * skipped unless debug logging is enabled for this class.
     */
    private static Logger LOG = Logger.getLogger(_XTModule.class);

    @Override
    public XTModule localInstanceIn(EOEditingContext editingContext) {
        // A null result means the object could not be found in the target context. It becomes an
        // exception here instead of being returned, so callers never get null back.
        XTModule localInstance = (XTModule) EOUtilities.localInstanceOfObject(editingContext, this);
        if (localInstance == null) {
            throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
        }
        return localInstance;
    }

    //Metodo da implementare nelle sottoclassi
    public void updateDateLastModification() {
    }


// Attributes

    public java.lang.Boolean flagEnabled() {
        return (Boolean) storedValueForKey(FLAG_ENABLED_KEY);
    }

    /**
     * The debug message reads `flagEnabled()` before the store, so it logs the old value next to
     * the new one.
     */
    public void setFlagEnabled(java.lang.Boolean value) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("updating flagEnabled from " + flagEnabled() + " to " + value);
        }
        // The hook runs before `takeStoredValueForKey`, so an override sees the record while it
        // still holds the previous value.
        updateDateLastModification();
        takeStoredValueForKey(value, FLAG_ENABLED_KEY);
    }

    public java.lang.String theName() {
        return (String) storedValueForKey(THE_NAME_KEY);
    }

    /**
     * Same order as `setFlagEnabled`: log the old value, call the hook, then store.
     */
    public void setTheName(java.lang.String value) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("updating theName from " + theName() + " to " + value);
        }
        updateDateLastModification();
        takeStoredValueForKey(value, THE_NAME_KEY);
    }

// Relationships
    protected void reduceCountForUsers(){
        // If the cache is empty, `countUsers()` fills it first, so the decrement works on a real
        // number. For example, a loaded count of 5 becomes 4, while a cached 0 stays 0 and never
        // goes negative.
        countUsers = (countUsers() != null && countUsers().intValue()>0) ?  countUsers-1 : 0;
         LOG.debug("reduce count for Users to: "+ countUsers);
    }

    protected void increaseCountForUsers(){
        // `countUsers()` loads the count when unknown, then the field is incremented. For example,
        // a database count of 2 becomes 3 before the new user is actually included.
        countUsers= (countUsers() != null) ? countUsers+1 : 1;
        LOG.debug("increase count for Users to: "+ countUsers);
    }

    /**
     * Cached size of `users`: null means not yet known. Add and remove adjust it, and
     * `validateForSave` resets it.
     */
    private Integer countUsers=null;

    /**
     * First tries a database count through `countForRelationship`. Any exception, including the
     * NullPointerException raised when that returns null, falls back to the size of the faulted-in
     * `users()` array, or 0 if the array is null. The value stays cached until cleared.
     */
    public Number countUsers() {
        if (countUsers==null) {
            try {
                countUsers= countForRelationship("users").intValue();
                return countUsers;
            }catch(Exception e){
                countUsers = (users()!=null) ? users().count() : 0;
            }
        }
        return countUsers;
    }
    /**
     * True only for a positive count. Calling it may trigger the count query on first use.
     */
    public boolean hasUsers() {
        return (countUsers()!=null && countUsers().intValue()>0);
    }

    public EOQualifier qualifierForUsers() {
        return qualifierForRelationshipWithKey("users");
    }

    @SuppressWarnings("unchecked")
    public NSArray<it.belmedor.xtro.XTUser> users() {
        return (NSArray<it.belmedor.xtro.XTUser>) storedValueForKey(USERS_KEY);
    }

    @SuppressWarnings("unchecked")
    public NSArray<it.belmedor.xtro.XTUser> users(EOQualifier qualifier) {
        return users(qualifier, null);
    }

    @SuppressWarnings("unchecked")
    public NSArray<it.belmedor.xtro.XTUser> users(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
        NSArray<it.belmedor.xtro.XTUser> results = users();
        if (qualifier != null) {
            results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
        }
        if (sortOrderings != null) {
            results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
        }
        return results;
    }

    public void addToUsers(it.belmedor.xtro.XTUser object) {
        increaseCountForUsers();
        includeObjectIntoPropertyWithKey(object, USERS_KEY);
    }

    public void removeFromUsers(it.belmedor.xtro.XTUser object) {
        reduceCountForUsers();
        excludeObjectFromPropertyWithKey(object, USERS_KEY);
    }
    /**
     * Only the `addToUsers` branch adjusts the cached count. The
     * `addObjectToBothSidesOfRelationshipWithKey` branch changes the relationship without touching
     * `countUsers`.
     */
    public void addToUsersRelationship(it.belmedor.xtro.XTUser object) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("adding " + object + " to users relationship");
        }
        if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
            addToUsers(object);
        } else {
            addObjectToBothSidesOfRelationshipWithKey(object, USERS_KEY);
        }
    }
    /**
     * As with adding, the cached count is reduced only on the `removeFromUsers` branch.
     */
    public void removeFromUsersRelationship(it.belmedor.xtro.XTUser object) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("removing " + object + " from users relationship");
        }
        if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
            removeFromUsers(object);
        } else {
            removeObjectFromBothSidesOfRelationshipWithKey(object, USERS_KEY);
        }
    }

    /**
     * Creates the user through the XTUser class description in this record's editing context,
     * inserts it, then links both sides. The cached count is not changed here.
     */
    public it.belmedor.xtro.XTUser createUsersRelationship() {
        EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTUser");
        EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
        editingContext().insertObject(eo);
        addObjectToBothSidesOfRelationshipWithKey(eo, USERS_KEY);
        return (it.belmedor.xtro.XTUser) eo;
    }

    /**
     * Unlinks both sides before deleting, so this record's `users` array no longer holds the
     * deleted object.
     */
    public void deleteUsersRelationship(it.belmedor.xtro.XTUser object) {
        removeObjectFromBothSidesOfRelationshipWithKey(object, USERS_KEY);
        editingContext().deleteObject(object);
    }

    public void deleteAllUsersRelationships() {
        // Iterates over an immutable clone because each `deleteUsersRelationship` call removes the
        // object from the live `users` array.
        Enumeration<it.belmedor.xtro.XTUser> objects = users().immutableClone().objectEnumerator();
        while (objects.hasMoreElements()) {
            deleteUsersRelationship(objects.nextElement());
        }
    }


    /**
     * Creates and inserts a XTModule.
     */
    public static it.belmedor.xtro.XTModule createXTModule(EOEditingContext editingContext) {
        // The editing context creates and inserts the object, so the caller only has to save the
        // context.
        it.belmedor.xtro.XTModule eo = (it.belmedor.xtro.XTModule) EOUtilities.createAndInsertInstance(editingContext, "XTModule");
        return eo;
    }

    public static ERXFetchSpecification<XTModule> fetchSpec() {
        // Unlike `fetchXTModules`, this specification is built with null qualifier and sort
        // orderings, for callers to configure before fetching.
        return new ERXFetchSpecification<XTModule>(ENTITY_NAME, null, null, false, true, null);
    }

    public static NSArray<XTModule> fetchAllXTModules(EOEditingContext editingContext) {
        return fetchAllXTModules(editingContext, null);
    }
	/* RUN RAWSQL QUERY 
	 * e.g sql:
	 * select * from "XTUser" left join (select user_module.* from  "XTUser" left join user_module on "XTUser"."user_id" = user_module.user_id where user_module.module_id= 2) as a  on "XTUser"."user_id" = a.user_id
	 */

    public static NSArray<XTModule> fetchXTModulesFromSQL(EOEditingContext editingContext, String sql) {
        // Each result row carries only the `idXTModule` key, which `faultForRawRow` uses to build
        // a fault. The SQL must therefore return that column.
        NSMutableArray<XTModule> records = new NSMutableArray<XTModule>();
        NSArray<String> keys = new NSArray<String>("idXTModule");
        NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, "XTCms", sql, keys);
        for (NSDictionary<String, Object> dictionary : rows) {
            try {
                // A row that cannot become a fault is logged and skipped, so the result can hold
                // fewer records than the query returned.
                records.addObject((XTModule) editingContext.faultForRawRow(dictionary, "XTModule"));
            } catch (Exception e) {
              LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
            }
        }
        return records;
    }

    public static NSArray<XTModule> fetchAllXTModules(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
        return fetchXTModules(editingContext, null, sortOrderings);
    }

    public static NSArray<XTModule> fetchXTModules(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
        ERXFetchSpecification<XTModule> fetchSpec = new ERXFetchSpecification<XTModule>(ENTITY_NAME, qualifier, sortOrderings);
        // A deep fetch also returns rows of any subentities of XTModule.
        fetchSpec.setIsDeep(true);
        NSArray<XTModule> eoObjects = fetchSpec.fetchObjects(editingContext);
        return eoObjects;
    }

    public static XTModule fetchXTModule(EOEditingContext editingContext, String keyName, Object value) {
        return fetchXTModule(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
    }

    /**
     * No match returns null, exactly one returns that record, and two or more throw. This is why
     * callers should pass a qualifier that selects a unique key.
     */
    public static XTModule fetchXTModule(EOEditingContext editingContext, EOQualifier qualifier) {
        XTModule eoObject;
        NSArray<XTModule> eoObjects = fetchXTModules(editingContext, qualifier, null);
        int count = eoObjects.count();
        if (count == 0) {
            eoObject = null;
        } else if (count == 1) {
            eoObject = eoObjects.objectAtIndex(0);
        } else {
            throw new IllegalStateException("There was more than one XTModule that matched the qualifier '" + qualifier + "'.");
        }
        return eoObject;
    }

    public static XTModule fetchRequiredXTModule(EOEditingContext editingContext, String keyName, Object value) {
        return fetchRequiredXTModule(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
    }

    /**
     * Turns the null "no match" result of `fetchXTModule` into a NoSuchElementException. The
     * more-than-one case still throws IllegalStateException.
     */
    public static XTModule fetchRequiredXTModule(EOEditingContext editingContext, EOQualifier qualifier) {
        XTModule eoObject = fetchXTModule(editingContext, qualifier);
        if (eoObject == null) {
            throw new NoSuchElementException("There was no XTModule that matched the qualifier '" + qualifier + "'.");
        }
        return eoObject;
    }

    public static XTModule localInstanceIn(EOEditingContext editingContext, XTModule eo) {
        // A null input yields null. A non-null record that cannot be found in the target context
        // throws instead of returning null.
        XTModule localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
        if (localInstance == null && eo != null) {
            throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
        }
        return localInstance;
    }

    /* Generic methods to get fault keys */
    public EOQualifier qualifierForRelationshipWithKey(String aKey) {
        // `willRead` fires this object's fault so it is loaded before the relationship is looked
        // up. A null key or a key that names no relationship of this entity returns null.
        willRead();
        if (aKey!=null){
            String anEntityName = this.entityName();
            EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
            EORelationship aRelationship = anEntity.relationshipNamed(aKey);
            if (aRelationship !=null){
                EOEditingContext anEditingContext = editingContext();
                EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
                String aModelName = anEntity.model().name();
                EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
                // The database context is locked only around the snapshot read.
                // `qualifierWithSourceRow` then maps the snapshot's source-key values to a
                // destination qualifier.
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
     * Counts matching rows of the destination entity in the database without loading them. Returns
     * null when no qualifier can be built, and `countUsers` then falls back to an in-memory count.
     */
    public Integer countForRelationship(String key) {
        EOQualifier qual = qualifierForRelationshipWithKey(key);
        if (qual != null) {
            String anEntityName = this.entityName();
            EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
            EORelationship aRelationship = anEntity.relationshipNamed(key);
            return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
        }
        return null;
    }

    @Override
    public void validateForSave() throws NSValidation.ValidationException  {
        // now check for length
        // will return String like -
        //  ExceedsMaximumLengthException           
        //  from here -                             
        //  (/er.extensions.eof.ERXEnterpriseObject.validationExceptionWithTemplateKey).EXCEPTION_VALIDATION_TOO_SHORT_TEMPLATE_KEY
        countUsers=null;
        // The count cache was cleared just above, so the next `countUsers()` call recounts from
        // the database.
        try {
            super.validateForSave();//throws NSValidation.ValidationException  
        } catch (NSValidation.ValidationException e) {
            // Only the maximum-length failure is handled here. Any other validation message
            // propagates unchanged.
            if(!e.getMessage().equals("ExceedsMaximumLengthException")){
                throw e;
            }
//             now get the key it throws off of
            String theKey=e.key();
//             go fetch that String manually from the business logic.
            EOAttribute attribute=EOModelGroup.globalModelGroup().entityNamed(ENTITY_NAME).attributeNamed(theKey);
            // Truncation applies only to attributes stored as String. A length failure on any
            // other type is rethrown.
            if (!attribute.adaptorValueClass().getSimpleName().equals("String")) {
                throw e;
            }
            String temp=(String)this.valueForKey(theKey);
            // set it to the first n characters in that String;
            boolean nogood;
            // Starts one character shorter than the current value, capped at the column width. For
            // example, a 15-character value in a 10-wide column starts at 10; a 12-character value
            // in a 20-wide column starts at 11.
            int len=temp.length()-1;
            if(attribute.width()<len){
                len=attribute.width();
            }

            // Each length failure on the same key shortens the value by one more character and
            // retries. Any other failure is rethrown. The loop ends on the first full validation
            // that passes.
            do{
                try {
                    nogood=false;
                    // `takeValueForKey` goes through key-value coding, so for `theName` the setter
                    // runs and calls `updateDateLastModification` on each attempt.
                    this.takeValueForKey(temp.substring(0,len), theKey);
                    super.validateForSave();
                } catch (NSValidation.ValidationException v) {
                    // A length failure on a different key is rethrown instead of shortening this
                    // one further.
                    if(!"ExceedsMaximumLengthException".equals(v.getMessage()) || !theKey.equals(v.key())){
                        throw v;
                    }
                    nogood=true;
                    len--;
                }
            }while(nogood);
        } 
    }
}
