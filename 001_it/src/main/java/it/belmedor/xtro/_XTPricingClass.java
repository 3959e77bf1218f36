/*
 * Maps a pricing-class record onto key-value storage in an Enterprise Objects editing context.
 * Typed getters and setters wrap the stored values of three attributes. The two to-many
 * relationships, pricings and usersGroups, each get filtered or fetched views, add and remove
 * helpers, and a cached element count. Each count starts null and is filled lazily by
 * countForRelationship, which builds a qualifier from this object's database snapshot through
 * qualifierForRelationshipWithKey and counts matching rows in the destination entity; the add and
 * remove helpers then step the cached numbers, and validateForSave clears them. Static fetch
 * helpers chain from the required single fetch, through the optional single fetch, down to one
 * deep fetch specification, and saving retries after shortening a string that exceeds its column
 * width.
 */
package it.belmedor.xtro;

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

@SuppressWarnings("serial")
public abstract class _XTPricingClass extends ERXGenericRecord  {
    /**
     * Model name passed to rawRowsForSQL, so hand-written SQL runs against this model's database.
     */
    public static final String MODEL_NAME = "XTCms";
    public static final String ENTITY_NAME = "XTPricingClass";
    /**
     * Table name handed to each XTSQLKey below together with a column name.
     */
    public static final String TABLE_NAME = "xt_pricing_class";

    // attributes
    public static final ERXKey<Integer> FLAG_KIND = new ERXKey<Integer>("flagKind");
    public static final ERXKey<Boolean> FLAG_PUBLIC = new ERXKey<Boolean>("flagPublic");
    public static final ERXKey<String> THE_NAME = new ERXKey<String>("theName");

    // relationships
    public static final ERXKey<XTProductPricing> PRICINGS = new ERXKey<XTProductPricing>("pricings");
    public static final ERXKey<XTUsersGroup> USERS_GROUPS = new ERXKey<XTUsersGroup>("usersGroups");

    // Attributes
    public static final String FLAG_KIND_KEY = FLAG_KIND.key();
    public static final XTSQLKey FLAG_KIND_XTSK = new XTSQLKey(TABLE_NAME, "flag_kind");
    public static final String FLAG_KIND_SQL_KEY = FLAG_KIND_XTSK.column();

    public static final String FLAG_PUBLIC_KEY = FLAG_PUBLIC.key();
    public static final XTSQLKey FLAG_PUBLIC_XTSK = new XTSQLKey(TABLE_NAME, "flag_public");
    public static final String FLAG_PUBLIC_SQL_KEY = FLAG_PUBLIC_XTSK.column();

    public static final String THE_NAME_KEY = THE_NAME.key();
    public static final XTSQLKey THE_NAME_XTSK = new XTSQLKey(TABLE_NAME, "the_name");
    public static final String THE_NAME_SQL_KEY = THE_NAME_XTSK.column();

    // Relationships
    public static final String PRICINGS_KEY = PRICINGS.key();
    public static final String USERS_GROUPS_KEY = USERS_GROUPS.key();

    // Data Structure class
    public static class _XTPricingClassClazz extends ERXGenericRecord.ERXGenericRecordClazz<XTPricingClass> {}

    /**
     * Shared by all instances. The setters and relationship helpers build their debug text only
     * when debug is enabled, but the count helpers call debug() without that check, so their
     * message string is built on every call.
     */
    private static Logger LOG = Logger.getLogger(_XTPricingClass.class);

    @Override
    public XTPricingClass localInstanceIn(EOEditingContext editingContext) {
        XTPricingClass localInstance = (XTPricingClass) EOUtilities.localInstanceOfObject(editingContext, this);
        // A null lookup result is turned into an IllegalStateException rather than returned, so
        // callers of this method never receive null.
        if (localInstance == null) {
            throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
        }
        return localInstance;
    }

    // Timestamp tracking
    public void updateDateLastModification() {
        // unimplemented
    }

    // Attributes

    public Integer flagKind() {
        return (Integer) storedValueForKey(FLAG_KIND_KEY);
    }

    /**
     * The old value is read for the log line only when debug is enabled. The timestamp hook, empty
     * here, runs before the new value is stored, so any override of updateDateLastModification
     * sees each change first.
     */
    public void setFlagKind(Integer value) {
        if (_XTPricingClass.LOG.isDebugEnabled()) {
            _XTPricingClass.LOG.debug( "updating flagKind from " + flagKind() + " to " + value);
        }
        updateDateLastModification();
        takeStoredValueForKey(value, FLAG_KIND_KEY);
    }

    public Boolean flagPublic() {
        return (Boolean) storedValueForKey(FLAG_PUBLIC_KEY);
    }

    public void setFlagPublic(Boolean value) {
        if (_XTPricingClass.LOG.isDebugEnabled()) {
            _XTPricingClass.LOG.debug( "updating flagPublic from " + flagPublic() + " to " + value);
        }
        updateDateLastModification();
        takeStoredValueForKey(value, FLAG_PUBLIC_KEY);
    }

    public String theName() {
        return (String) storedValueForKey(THE_NAME_KEY);
    }

    public void setTheName(String value) {
        if (_XTPricingClass.LOG.isDebugEnabled()) {
            _XTPricingClass.LOG.debug( "updating theName from " + theName() + " to " + value);
        }
        updateDateLastModification();
        takeStoredValueForKey(value, THE_NAME_KEY);
    }

    // Relationships

    // Methods for relationship named 'Pricings', type 'to-many'
    protected void reduceCountForPricings() {
		// Calling countPricings() first forces the lazy load, so the field is non-null before it
		// is unboxed. The count never goes below zero: a cached 1 becomes 0, and a cached 0 stays
		// 0.
		countPricings = this.countPricings() != null && this.countPricings().intValue() > 0 ? Integer.valueOf(countPricings - 1) : Integer.valueOf(0);
		_XTPricingClass.LOG.debug("reduce count for Pricings to: "+countPricings);
	}

	protected void increaseCountForPricings() {
		// The same lazy load runs first, so a cached 3 becomes 4; the 1 branch applies only if the
		// count came back null.
		countPricings = this.countPricings() != null ? Integer.valueOf(countPricings + 1) : Integer.valueOf(1);
		_XTPricingClass.LOG.debug("increase count for Pricings to: "+countPricings);
	}

    /**
     * Cached size of the pricings relationship, where null means not yet computed. It is filled by
     * countPricings, stepped by addToPricings and removeFromPricings, and cleared in
     * validateForSave.
     */
    private Integer countPricings = null;

    public Number countPricings() {
        if (countPricings == null) {
            try {
                // countForRelationship returns null when no qualifier can be built, and intValue()
                // on that throws. The catch then counts the relationship array already loaded in
                // memory, so a failed database count still yields a number, with 0 for a null
                // array.
                countPricings = countForRelationship("pricings").intValue();
                return countPricings;
            } catch (Exception error) {
                countPricings = pricings() != null ? pricings().count() : 0;
            }
        }
        return (Number)countPricings;
    }

    /**
     * The first call may query the database, because countPricings loads lazily.
     */
    public boolean hasPricings() {
        return this.countPricings() != null && countPricings().intValue() > 0;
    }

    /**
     * Returns null when this entity has no relationship named pricings in the model.
     */
    public EOQualifier qualifierForPricings() {
        return this.qualifierForRelationshipWithKey("pricings");
    }

    @SuppressWarnings("unchecked")
    public NSArray<XTProductPricing> pricings() {
        return (NSArray<XTProductPricing>) storedValueForKey(PRICINGS_KEY);
    }

    public NSArray<XTProductPricing> pricings(EOQualifier qualifier) {
        return pricings(qualifier, null, false);
    }

    public NSArray<XTProductPricing> pricings(EOQualifier qualifier, boolean fetch) {
        return pricings(qualifier, null, fetch);
    }

    @SuppressWarnings("unchecked")
    public NSArray<XTProductPricing> pricings(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
        NSArray<XTProductPricing> results;
        // With fetch set, the database is queried for pricings whose pricingClass equals this
        // object, ANDed with the caller's qualifier when one is given. Without fetch, the loaded
        // relationship array is filtered and sorted in memory, and a null qualifier or null
        // ordering skips that step.
        if (fetch) {
            EOQualifier inverseQualifier = new EOKeyValueQualifier(XTProductPricing.PRICING_CLASS_KEY, EOQualifier.QualifierOperatorEqual, this);
            EOQualifier fullQualifier;
            if (qualifier == null) {
                fullQualifier = inverseQualifier;
            } else {
                NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
                qualifiers.addObject(qualifier);
                qualifiers.addObject(inverseQualifier);
                fullQualifier = new EOAndQualifier(qualifiers);
            }
            results = XTProductPricing.fetchXTProductPricings(editingContext(), fullQualifier, sortOrderings);
        }
        else {
            results = pricings();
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
     * The cached count is stepped before the array changes. includeObjectIntoPropertyWithKey
     * alters only this side, not the inverse pricingClass.
     */
    public void addToPricings(XTProductPricing object) {
        increaseCountForPricings();
        includeObjectIntoPropertyWithKey(object, PRICINGS_KEY);
    }

    public void removeFromPricings(XTProductPricing object) {
        reduceCountForPricings();
        excludeObjectFromPropertyWithKey(object, PRICINGS_KEY);
    }

    public void addToPricingsRelationship(XTProductPricing object) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("adding " + object + " to pricings relationship");
        }
        // When automatic inverse updating is on, only this side is changed here and the inverse is
        // left to that mechanism. Otherwise both sides are set explicitly.
        if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
            addToPricings(object);
        } else {
            addObjectToBothSidesOfRelationshipWithKey(object, PRICINGS_KEY);
        }
    }

    public void removeFromPricingsRelationship(XTProductPricing object) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("removing " + object + " from pricings relationship");
        }
        if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
            removeFromPricings(object);
        } else {
            removeObjectFromBothSidesOfRelationshipWithKey(object, PRICINGS_KEY);
        }
    }

    /**
     * Creates the new pricing through its entity's class description and inserts it into this
     * object's context before linking, because both sides must live in the same context. The
     * returned object is not yet saved.
     */
    public XTProductPricing createPricingsRelationship() {
        EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTProductPricing");
        EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
        editingContext().insertObject(eo);
        addObjectToBothSidesOfRelationshipWithKey(eo, PRICINGS_KEY);
        return (XTProductPricing) eo;
    }

    /**
     * Unlinks both sides before deleting, so the deleted pricing no longer appears in this
     * object's array.
     */
    public void deletePricingsRelationship(XTProductPricing object) {
        removeObjectFromBothSidesOfRelationshipWithKey(object, PRICINGS_KEY);
        editingContext().deleteObject(object);
    }

    @SuppressWarnings("unchecked")
    public void deleteAllPricingsRelationships() {
        // Iterates over a copy, because each deletion removes the element from the live
        // relationship array that an enumerator would otherwise be walking.
        Enumeration<XTProductPricing> objects = pricings().immutableClone().objectEnumerator();
        while (objects.hasMoreElements()) {
            deletePricingsRelationship(objects.nextElement());
        }
    }

    // Methods for relationship named 'UsersGroups', type 'to-many'
    protected void reduceCountForUsersGroups() {
		countUsersGroups = this.countUsersGroups() != null && this.countUsersGroups().intValue() > 0 ? Integer.valueOf(countUsersGroups - 1) : Integer.valueOf(0);
		_XTPricingClass.LOG.debug("reduce count for UsersGroups to: "+countUsersGroups);
	}

	protected void increaseCountForUsersGroups() {
		countUsersGroups = this.countUsersGroups() != null ? Integer.valueOf(countUsersGroups + 1) : Integer.valueOf(1);
		_XTPricingClass.LOG.debug("increase count for UsersGroups to: "+countUsersGroups);
	}

    /**
     * Cached size of usersGroups. Like countPricings, it is filled lazily, stepped by the add and
     * remove helpers, and cleared in validateForSave.
     */
    private Integer countUsersGroups = null;

    public Number countUsersGroups() {
        if (countUsersGroups == null) {
            try {
                countUsersGroups = countForRelationship("usersGroups").intValue();
                return countUsersGroups;
            } catch (Exception error) {
                // Reached when the database count fails or countForRelationship returns null; the
                // in-memory array is counted instead, giving 0 when it is null.
                countUsersGroups = usersGroups() != null ? usersGroups().count() : 0;
            }
        }
        return (Number)countUsersGroups;
    }

    public boolean hasUsersGroups() {
        return this.countUsersGroups() != null && countUsersGroups().intValue() > 0;
    }

    public EOQualifier qualifierForUsersGroups() {
        return this.qualifierForRelationshipWithKey("usersGroups");
    }

    @SuppressWarnings("unchecked")
    public NSArray<XTUsersGroup> usersGroups() {
        return (NSArray<XTUsersGroup>) storedValueForKey(USERS_GROUPS_KEY);
    }

    public NSArray<XTUsersGroup> usersGroups(EOQualifier qualifier) {
        return usersGroups(qualifier, null, false);
    }

    public NSArray<XTUsersGroup> usersGroups(EOQualifier qualifier, boolean fetch) {
        return usersGroups(qualifier, null, fetch);
    }

    @SuppressWarnings("unchecked")
    public NSArray<XTUsersGroup> usersGroups(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
        NSArray<XTUsersGroup> results;
        if (fetch) {
            // Matches groups whose XTUsersGroup.PRICING_CLASS_KEY points back at this object, so
            // only groups of this pricing class are fetched.
            EOQualifier inverseQualifier = new EOKeyValueQualifier(XTUsersGroup.PRICING_CLASS_KEY, EOQualifier.QualifierOperatorEqual, this);
            EOQualifier fullQualifier;
            if (qualifier == null) {
                fullQualifier = inverseQualifier;
            } else {
                NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
                qualifiers.addObject(qualifier);
                qualifiers.addObject(inverseQualifier);
                fullQualifier = new EOAndQualifier(qualifiers);
            }
            results = XTUsersGroup.fetchXTUsersGroups(editingContext(), fullQualifier, sortOrderings);
        }
        else {
            results = usersGroups();
            if (qualifier != null) {
                results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
            }
            if (sortOrderings != null) {
                results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
            }
        }
        return results;
    }

    public void addToUsersGroups(XTUsersGroup object) {
        increaseCountForUsersGroups();
        includeObjectIntoPropertyWithKey(object, USERS_GROUPS_KEY);
    }

    public void removeFromUsersGroups(XTUsersGroup object) {
        reduceCountForUsersGroups();
        excludeObjectFromPropertyWithKey(object, USERS_GROUPS_KEY);
    }

    public void addToUsersGroupsRelationship(XTUsersGroup object) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("adding " + object + " to usersGroups relationship");
        }
        // Same split as the pricings helper: with automatic inverse updating on, only this side
        // changes and the cached count is stepped; otherwise both sides are set at once.
        if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
            addToUsersGroups(object);
        } else {
            addObjectToBothSidesOfRelationshipWithKey(object, USERS_GROUPS_KEY);
        }
    }

    public void removeFromUsersGroupsRelationship(XTUsersGroup object) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("removing " + object + " from usersGroups relationship");
        }
        if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
            removeFromUsersGroups(object);
        } else {
            removeObjectFromBothSidesOfRelationshipWithKey(object, USERS_GROUPS_KEY);
        }
    }

    public XTUsersGroup createUsersGroupsRelationship() {
        EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTUsersGroup");
        EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
        editingContext().insertObject(eo);
        addObjectToBothSidesOfRelationshipWithKey(eo, USERS_GROUPS_KEY);
        return (XTUsersGroup) eo;
    }

    public void deleteUsersGroupsRelationship(XTUsersGroup object) {
        removeObjectFromBothSidesOfRelationshipWithKey(object, USERS_GROUPS_KEY);
        editingContext().deleteObject(object);
    }

    @SuppressWarnings("unchecked")
    public void deleteAllUsersGroupsRelationships() {
        // A copy is enumerated, because deleteUsersGroupsRelationship shrinks the live array on
        // each pass.
        Enumeration<XTUsersGroup> objects = usersGroups().immutableClone().objectEnumerator();
        while (objects.hasMoreElements()) {
            deleteUsersGroupsRelationship(objects.nextElement());
        }
    }

    public static XTPricingClass createXTPricingClass(EOEditingContext editingContext) {
        // Creating and inserting in one call registers the new record with the context, so it is
        // saved with the context's next save.
        XTPricingClass eo = (XTPricingClass) EOUtilities.createAndInsertInstance(editingContext, _XTPricingClass.ENTITY_NAME);
        return eo;
    }

    public static ERXFetchSpecification<XTPricingClass> fetchSpec() {
        // Bare specification with no qualifier, no sort orderings and no distinct, but deep, so
        // subentity rows are included; callers add their own qualifier.
        return new ERXFetchSpecification<XTPricingClass>(_XTPricingClass.ENTITY_NAME, null, null, false, true, null);
    }

    public static NSArray<XTPricingClass> fetchAllXTPricingClasses(EOEditingContext editingContext) {
        return fetchAllXTPricingClasses(editingContext, null);
    }

    @SuppressWarnings("unchecked")
    public static NSArray<XTPricingClass> fetchXTPricingClassesFromSQL(EOEditingContext editingContext, String sql) {
        NSMutableArray<XTPricingClass> records = new NSMutableArray<>();
        NSArray<String> keys = new NSArray<>("idXTPricingClass");
        // Each result row's column is read under the key idXTPricingClass, and a fault is built
        // from that key alone, so the SQL must select that identifier. Rows that cannot become
        // faults are logged and skipped, so the result can be shorter than the row set.
        NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sql, keys);
        for (NSDictionary dictionary : rows) {
            try {
                records.addObject((XTPricingClass) editingContext.faultForRawRow(dictionary, ENTITY_NAME));
            }
            catch (Exception ex) {
                LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, ex);
            }
        }
        return records;
    }

    public static NSArray<XTPricingClass> fetchAllXTPricingClasses(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
        return fetchXTPricingClasses(editingContext, null, sortOrderings);
    }

    @SuppressWarnings("unchecked")
    public static NSArray<XTPricingClass> fetchXTPricingClasses(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
        ERXFetchSpecification<XTPricingClass> fetchSpec = new ERXFetchSpecification<XTPricingClass>(_XTPricingClass.ENTITY_NAME, qualifier, sortOrderings);
        // A deep fetch also returns rows of any subentities of XTPricingClass.
        fetchSpec.setIsDeep(true);
        NSArray<XTPricingClass> eoObjects = fetchSpec.fetchObjects(editingContext);
        return eoObjects;
    }

    // fetch with Key.
    public static XTPricingClass fetchXTPricingClass(EOEditingContext editingContext, String keyName, Object value) {
        return fetchXTPricingClass(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
    }

    public static XTPricingClass fetchXTPricingClass(EOEditingContext editingContext, EOQualifier qualifier) {
        XTPricingClass eoObject;
        NSArray<XTPricingClass> eoObjects = fetchXTPricingClasses(editingContext, qualifier, null);
        int count = eoObjects.count();
        // Zero matches give null, exactly one gives that record, and two or more throw
        // IllegalStateException. Callers should therefore pass a qualifier that can match at most
        // one record.
        if (count == 0) {
            eoObject = null;
        }
        else if (count == 1) {
            eoObject = eoObjects.objectAtIndex(0);
        } else {
            throw new IllegalStateException("There was more than one XTPricingClass that matched the qualifier '" + qualifier + "'.");
        }
        return eoObject;
    }

    // fetch with Key.
    public static XTPricingClass fetchRequiredXTPricingClass(EOEditingContext editingContext, String keyName, Object value) {
        return fetchRequiredXTPricingClass(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
    }

    public static XTPricingClass fetchRequiredXTPricingClass(EOEditingContext editingContext, EOQualifier qualifier) {
        XTPricingClass eoObject = fetchXTPricingClass(editingContext, qualifier);
        // Turns the null from the optional fetch into NoSuchElementException, so a missing record
        // is never returned.
        if (eoObject == null) {
            throw new NoSuchElementException("There was no XTPricingClass that matched the qualifier '" + qualifier + "'.");
        }
        return eoObject;
    }

    public static XTPricingClass localInstanceIn(EOEditingContext editingContext, XTPricingClass eo) {
        // A null eo yields null without any lookup; a non-null eo that cannot be localized throws
        // instead.
        XTPricingClass localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
        if (localInstance == null && eo != null) {
            throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
        }
        return localInstance;
    }

    // Builds the qualifier for the given relationship from this object's database snapshot.
    public EOQualifier qualifierForRelationshipWithKey(String aKey) {
        // willRead() fires this object's fault before its global ID and snapshot are used. A null
        // key, or a name that is not a relationship of this entity, yields null.
        willRead();
        if (aKey != null) {
            String anEntityName = entityName();
            EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
            EORelationship aRelationship = anEntity.relationshipNamed(aKey);
            if (aRelationship != null) {
                EOEditingContext anEditingContext = editingContext();
                EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
                String aModelName = anEntity.model().name();
                EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
                // The snapshot table is read while holding the database context's lock, which is
                // released right after the read.
                aDatabaseContext.lock();
                NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
                aDatabaseContext.unlock();
                // The relationship derives a qualifier on its destination entity from the source
                // attribute values in the snapshot row.
                EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
                return aQualifier;
            }
        }
        return null;
    }

    /**
     * Counts destination rows matching the snapshot qualifier with a count query, without loading
     * the objects. It returns null when no qualifier can be built, and countPricings and
     * countUsersGroups handle that through their fallback.
     */
    public Integer countForRelationship(String key) {
        EOQualifier qual = this.qualifierForRelationshipWithKey(key);
        if (qual != null) {
            String anEntityName = entityName();
            EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
            EORelationship aRelationship = anEntity.relationshipNamed(key);

            return  ERXEOControlUtilities.objectCountWithQualifier(
                            this.editingContext(),
                            aRelationship.destinationEntity().name(),
                            qual);
        }
        return null;
    }

    /**
     * @exception NSValidation.ValidationException when validation is not ok.
     * An ExceedsMaximumLengthException on a String attribute is intercepted:
     * the string will be truncated and tried again.
     * Any other exception will be thrown again.
     */
    @Override
	public void validateForSave() throws NSValidation.ValidationException {
        //reset the count for relationship.
        countPricings = null;
        // Clearing both caches makes the next count call query again, instead of relying on values
        // stepped by the add and remove helpers.
        countUsersGroups = null;

        try {
            // main checks
            super.validateForSave();
        } catch (NSValidation.ValidationException e) {
            // Only a maximum-length failure is handled. Any other validation error, or this one on
            // an attribute whose adaptor value class is not String, is rethrown unchanged.
            if (!e.getMessage().equals("ExceedsMaximumLengthException")) {
                throw e;
            } else {
                //truncate the String value to the attribute width ...
                String  theKey = e.key();
                EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed(_XTPricingClass.ENTITY_NAME).attributeNamed(theKey);
                if (!attribute.adaptorValueClass().getSimpleName().equals("String")) {
                    throw e;
                }
                String  temp = (String) this.valueForKey(theKey);
                // The first attempt is one character shorter than the value, or the column width
                // if that is smaller. A 12-character value in a 10-wide column starts at 10, and a
                // 5-character value starts at 4.
                int     len = temp.length()-1;
                if (attribute.width() < len) {
                    len = attribute.width();
                }
                boolean nogood;
                // Each retry that still finds this value too long drops one more character and
                // validates again; any other failure restores the value and is rethrown.
                do {
                    try {
                        this.takeValueForKey(temp.substring(0,len), theKey);
                        super.validateForSave();
                        nogood = false;
                    } catch (NSValidation.ValidationException v) {
                        // Retrying stops when the length reaches zero, when the failure is of
                        // another kind, or when another key failed. The original string is put
                        // back before rethrowing, so the attribute keeps its unshortened value.
                        if (len <= 0 || !"ExceedsMaximumLengthException".equals(v.getMessage()) || !theKey.equals(v.key())) {
                            this.takeValueForKey(temp, theKey);
                            throw v;
                        }
                        nogood = true;
                        // Each further pass is one character shorter, for example 10, then 9,
                        // until validation passes or a stop condition is hit.
                        len--;
                    }
                } while (nogood);
            }
        }
    }
}
