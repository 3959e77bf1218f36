/*
 * Base enterprise-object class for the XPAccessTimeTable entity. It holds the stored start time,
 * end time and not-allowed-days values, a to-many basicUsers relationship, static fetch helpers
 * and save validation. Each setter first tries to stamp a dateLastModification value and then
 * stores the new value. The number of basic users is cached in a field: it is loaded lazily, moved
 * up or down by the relationship add and remove overrides, and cleared in validateForSave so the
 * next read counts again. The fetch helpers are layered, each building on fetchXPAccessTimeTables,
 * and the single and required lookups add checks on the result count.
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
import com.webobjects.foundation.NSTimestamp;
import com.webobjects.foundation.NSValidation;

import er.extensions.eof.ERXEOControlUtilities;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

@SuppressWarnings("unchecked")
public abstract class _XPAccessTimeTable extends EOGenericRecord {
	/**
	 * Entity name used by the fetch specifications, the raw-row faults and the insert helper.
	 */
	public static final String ENTITY_NAME = "XPAccessTimeTable";

	// Metadata keys
	public static final String MODEL_NAME = "XPExtensions";
	/**
	 * Table and column names are quoted with backticks, ready for hand-written SQL such as the
	 * strings passed to fetchXPAccessTimeTablesFromSQL.
	 */
	public static final String TABLE_NAME = "`xp_access_time_table`";

	// Attribute Keys
	public static final String END_TIME_KEY = "endTime";
	public static final String END_TIME_SQL_KEY = "`xp_access_time_table`.`end_time`";
	public static final String NOT_ALLOWED_DAYS_KEY = "notAllowedDays";
	public static final String NOT_ALLOWED_DAYS_SQL_KEY = "`xp_access_time_table`.`not_allowed_day`";
	public static final String START_TIME_KEY = "startTime";
	public static final String START_TIME_SQL_KEY = "`xp_access_time_table`.`start_time`";
	// Relationship Keys
	public static final String BASIC_USERS_KEY = "basicUsers";
	private static Logger LOG = Logger.getLogger(_XPAccessTimeTable.class);

	/**
	 * Cached primary key string; within this class it is only assigned in primaryKey, so after the
	 * first call it is never recomputed.
	 */
	private String _primaryKey;
	/**
	 * Cached number of basic users; null means not yet known.
	 */
	private Integer countBasicUsers;

	/**
	 * Throws instead of returning null when the other context has no local instance of this
	 * object.
	 */
	public XPAccessTimeTable localInstanceIn(EOEditingContext editingContext) {
		XPAccessTimeTable localInstance = (XPAccessTimeTable) EOUtilities.localInstanceOfObject(editingContext, this);
		if (localInstance == null) {
			throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
		}
		return localInstance;
	}

	/**
	 * Entities without a dateLastModification key make the store throw; the exception is swallowed
	 * and only logged at debug level, so every setter can call this without checking first.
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

	public String primaryKey() {
		if (_primaryKey == null) {
			_primaryKey = ERXEOControlUtilities.primaryKeyStringForObject(this);
		}
		return _primaryKey;
	}

	public NSTimestamp endTime() {
		return (NSTimestamp) storedValueForKey(_XPAccessTimeTable.END_TIME_KEY);
	}

	public void setEndTime(NSTimestamp value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating endTime from " + endTime() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XPAccessTimeTable.END_TIME_KEY);
	}

	public String notAllowedDays() {
		return (String) storedValueForKey(_XPAccessTimeTable.NOT_ALLOWED_DAYS_KEY);
	}

	public void setNotAllowedDays(String value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating notAllowedDays from " + notAllowedDays() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XPAccessTimeTable.NOT_ALLOWED_DAYS_KEY);
	}

	public NSTimestamp startTime() {
		return (NSTimestamp) storedValueForKey(_XPAccessTimeTable.START_TIME_KEY);
	}

	public void setStartTime(NSTimestamp value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating startTime from " + startTime() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XPAccessTimeTable.START_TIME_KEY);
	}

	/**
	 * Every add through this method, including addToBasicUsersRelationship and
	 * createBasicUsersRelationship, bumps the cached count before the relationship itself changes.
	 */
	public void addObjectToBothSidesOfRelationshipWithKey(EORelationshipManipulation object, String key) {
		if (key != null && _XPAccessTimeTable.BASIC_USERS_KEY.equals(key)) {
			increaseCountForBasicUsers();
		}
		super.addObjectToBothSidesOfRelationshipWithKey(object, key);
	}

	public void removeObjectFromBothSidesOfRelationshipWithKey(EORelationshipManipulation object, String key) {
		if (key != null && _XPAccessTimeTable.BASIC_USERS_KEY.equals(key)) {
			reduceCountForBasicUsers();
		}
		super.removeObjectFromBothSidesOfRelationshipWithKey(object, key);
	}

	/**
	 * countBasicUsers() runs first so the cache is loaded before it is decremented. The count
	 * floors at zero: 3 becomes 2, and 0 stays 0.
	 */
	protected void reduceCountForBasicUsers() {
		countBasicUsers = (countBasicUsers() != null && countBasicUsers().intValue() > 0) ? countBasicUsers.intValue() - 1 : 0;
		LOG.debug("reduce count for BasicUsers to: " + countBasicUsers);
	}

	protected void increaseCountForBasicUsers() {
		// When loading yields null, which countForRelationship returns for a relationship without
		// a qualifier, the count starts at 1.
		countBasicUsers = (countBasicUsers() != null) ? countBasicUsers.intValue() + 1 : 1;
		LOG.debug("increase count for BasicUsers to: " + countBasicUsers);
	}

	/**
	 * First asks the database for a count through countForRelationship. If that throws, it counts
	 * the in-memory relationship array instead, or uses 0 when the array is null. A null from the
	 * database is cached as null, so the count is retried on the next call.
	 */
	public Number countBasicUsers() {
		if (countBasicUsers == null) {
			try {

				countBasicUsers = countForRelationship(_XPAccessTimeTable.BASIC_USERS_KEY);
				return countBasicUsers;
			} catch (Exception e) {

				countBasicUsers = (basicUsers() != null) ? basicUsers().count() : 0;
				return countBasicUsers;
			}
		}
		return countBasicUsers;
	}

	public boolean hasBasicUsers() {
		if (countBasicUsers() != null && countBasicUsers().intValue() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Qualifier built from this object's snapshot; see qualifierForRelationshipWithKey for the
	 * case where it is null.
	 */
	public EOQualifier qualifierForBasicUsers() {
		return qualifierForRelationshipWithKey(BASIC_USERS_KEY);
	}

	public NSArray<XPBasicUser> basicUsers() {
		return (NSArray) storedValueForKey(_XPAccessTimeTable.BASIC_USERS_KEY);
	}

	public NSArray<XPBasicUser> basicUsers(EOQualifier qualifier) {
		return basicUsers(qualifier, null);
	}

	/**
	 * Filters and sorts the already-loaded relationship array in memory, with no fetch. A null
	 * qualifier or null orderings skips that step.
	 */
	public NSArray<XPBasicUser> basicUsers(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		NSArray<XPBasicUser> results;
		results = basicUsers();
		if (qualifier != null) {
			results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
		}
		if (sortOrderings != null) {
			results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
		}
		return results;
	}

	public void addToBasicUsersRelationship(XPBasicUser object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("adding " + object + " to basicUsers relationship");
		}
		addObjectToBothSidesOfRelationshipWithKey(object, _XPAccessTimeTable.BASIC_USERS_KEY);
	}

	public void removeFromBasicUsersRelationship(XPBasicUser object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("removing " + object + " from basicUsers relationship");
		}
		removeObjectFromBothSidesOfRelationshipWithKey(object, _XPAccessTimeTable.BASIC_USERS_KEY);
	}

	/**
	 * The new XPBasicUser is created through its class description, inserted into this object's
	 * editing context and linked on both sides, which also increments the cached count.
	 */
	public XPBasicUser createBasicUsersRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XPBasicUser");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, _XPAccessTimeTable.BASIC_USERS_KEY);
		return (XPBasicUser) eo;
	}

	/**
	 * The user is unlinked first, which lowers the count, and only then deleted from the editing
	 * context.
	 */
	public void deleteBasicUsersRelationship(XPBasicUser object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, _XPAccessTimeTable.BASIC_USERS_KEY);
		editingContext().deleteObject(object);
	}

	public void deleteAllBasicUsersRelationships() {
		// Iterates over an immutable copy, because each deletion removes the user from the live
		// basicUsers array while the loop is still walking it.
		Enumeration objects = basicUsers().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteBasicUsersRelationship((XPBasicUser) objects.nextElement());
		}
	}

	/**
	 * Creates and inserts a XPAccessTimeTable.
	 * 
	 * @param editingContext
	 *            the editingContext to insert into
	 * 
	 * @return the new inserted XPAccessTimeTable object
	 */
	public static XPAccessTimeTable createXPAccessTimeTable(EOEditingContext editingContext) {
		XPAccessTimeTable eo = (XPAccessTimeTable) EOUtilities.createAndInsertInstance(editingContext, _XPAccessTimeTable.ENTITY_NAME);
		return eo;
	}

	/**
	 * @param editingContext
	 *            the editingContext
	 * 
	 * @return all the XPAccessTimeTables
	 */
	public static NSArray<XPAccessTimeTable> fetchAllXPAccessTimeTables(EOEditingContext editingContext) {
		return _XPAccessTimeTable.fetchAllXPAccessTimeTables(editingContext, null);
	}

	/**
	 * @param editingContext
	 *            the editingContext
	 * 
	 * @param sortOrderings
	 *            an array of sorting objects
	 * 
	 * @return all the XPAccessTimeTables, sorted
	 */
	public static NSArray<XPAccessTimeTable> fetchAllXPAccessTimeTables(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
		return _XPAccessTimeTable.fetchXPAccessTimeTables(editingContext, null, sortOrderings);
	}

	/**
	 * @param editingContext
	 *            the editingContext
	 * 
	 * @param qualifier
	 *            the qualifier to use for this fetch
	 * 
	 * @param sortOrderings
	 *            the sortOrderings to apply to this fetch
	 * 
	 * @return the matching XPAccessTimeTables
	 */
	public static NSArray<XPAccessTimeTable> fetchXPAccessTimeTables(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		EOFetchSpecification fetchSpec = new EOFetchSpecification(_XPAccessTimeTable.ENTITY_NAME, qualifier, sortOrderings);
		// A deep fetch also returns objects of sub-entities of XPAccessTimeTable.
		fetchSpec.setIsDeep(true);
		NSArray<XPAccessTimeTable> eoObjects = (NSArray<XPAccessTimeTable>) editingContext.objectsWithFetchSpecification(fetchSpec);
		return eoObjects;
	}

	/**
	 * SQL in raw rows: Be careful with multiple joins in the form of xy.id = abc.id_xy, xy.id=cde.id_xy, ...
	 * Rows that cannot be turned into faults are skipped.
	 */
	public static NSArray<XPAccessTimeTable> fetchXPAccessTimeTablesFromSQL(EOEditingContext editingContext, String sql) {
		NSMutableArray<XPAccessTimeTable> records = new NSMutableArray();
		// faultForRawRow needs the primary key in each row, so the SQL must return a column named
		// "timeTableID". Rows that fail are logged and dropped.
		NSArray<String> keys = new NSArray<String>("timeTableID");
		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, _XPAccessTimeTable.MODEL_NAME, sql, keys);
		// Each row becomes a fault keyed by its primary key. A row that fails is logged and
		// dropped, so the result can be shorter than the SQL result.
		for (NSDictionary<String, Object> dictionary : rows) {
			try {
				records.addObject((XPAccessTimeTable) editingContext.faultForRawRow(dictionary, _XPAccessTimeTable.ENTITY_NAME));
			} catch (Exception e) {
				LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
				continue;
			}
		}
		return records;
	}

	/**
	 * @param editingContext
	 *            the editingContext
	 * 
	 * @param keyName
	 *            the attribute to filter by
	 * 
	 * @param value
	 *            the value to filter for
	 * 
	 * @return the matching XPAccessTimeTable
	 */
	public static XPAccessTimeTable fetchXPAccessTimeTable(EOEditingContext editingContext, String keyName, Object value) {
		return _XPAccessTimeTable.fetchXPAccessTimeTable(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	/**
	 * @param editingContext
	 *            the editingContext
	 * 
	 * @param qualifier
	 *            the qualifier used for this fetch
	 * 
	 * @return the matching XPAccessTimeTable
	 */
	public static XPAccessTimeTable fetchXPAccessTimeTable(EOEditingContext editingContext, EOQualifier qualifier) {
		// No match returns null, one match returns it, and two or more throw
		// IllegalStateException.
		XPAccessTimeTable eoObject;
		NSArray<XPAccessTimeTable> eoObjects = _XPAccessTimeTable.fetchXPAccessTimeTables(editingContext, qualifier, null);
		int count = eoObjects.count();
		if (count == 0) {
			eoObject = null;
		} else if (count == 1) {
			eoObject = eoObjects.objectAtIndex(0);
		} else {
			throw new IllegalStateException("There was more than one XPAccessTimeTable that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}

	/**
	 * @param editingContext
	 *            the editingContext
	 * 
	 * @param keyName
	 *            the attribute to filter by
	 * 
	 * @param value
	 *            the value to filter for
	 * 
	 * @return the matching XPAccessTimeTable
	 */
	public static XPAccessTimeTable fetchRequiredXPAccessTimeTable(EOEditingContext editingContext, String keyName, Object value) {
		return _XPAccessTimeTable.fetchRequiredXPAccessTimeTable(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	/**
	 * @param editingContext
	 *            the editingContext
	 * 
	 * @param qualifier
	 *            the qualifier used for this fetch
	 * 
	 * @return the matching XPAccessTimeTable
	 */
	public static XPAccessTimeTable fetchRequiredXPAccessTimeTable(EOEditingContext editingContext, EOQualifier qualifier) {
		// Turns the null for no match into NoSuchElementException; a match on more than one record
		// still throws IllegalStateException from the lookup.
		XPAccessTimeTable eoObject = _XPAccessTimeTable.fetchXPAccessTimeTable(editingContext, qualifier);
		if (eoObject == null) {
			throw new NoSuchElementException("There was no XPAccessTimeTable that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}

	/**
	 * A null eo gives null. A non-null eo with no local instance in the given context throws.
	 */
	public static XPAccessTimeTable localInstanceIn(EOEditingContext editingContext, XPAccessTimeTable eo) {
		XPAccessTimeTable localInstance = (eo == null) ? null : (XPAccessTimeTable) EOUtilities.localInstanceOfObject(editingContext, eo);
		if (localInstance == null && eo != null) {
			throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
		}
		return localInstance;
	}

	/* (non-Javadoc)
	 * @see com.webobjects.eocontrol.EOCustomObject#validateForSave()
	 */
	public void validateForSave() throws com.webobjects.foundation.NSValidation.ValidationException {
		// Cleared before validating, so the count is recomputed from the store the next time it is
		// read.
		countBasicUsers = null;
		try {
			super.validateForSave();
		} catch (NSValidation.ValidationException e) {
			// Only a length violation is repaired; any other validation failure is rethrown
			// unchanged.
			if (!e.getMessage().equals("ExceedsMaximumLengthException")) {
				throw e;
			}
			// truncate over-long string values to the column width and validate again
			EOEntity entity = EOModelGroup.globalModelGroup().entityNamed(this.entityName());
			EOAttribute attribute = entity.attributeNamed(e.key());
			String temp;
			// Only attributes whose adaptor value class is String are cut to the column width:
			// with width 10, a 14-character value keeps its first 10 characters. Validation then
			// runs once more, and a second failure propagates to the caller.
			if (attribute.adaptorValueClass().getSimpleName().equals("String")) {
				int len = attribute.width();
				temp = ((String) valueForKey(e.key())).substring(0, len);
				takeValueForKey(temp, e.key());
			}

			super.validateForSave();
		}
	}

	/**
	 * Returns a {@link EOQualifier qualifier} that can be used to fetch the destination objects of a relationship defined on the current object.
	 * 
	 * @param aKey
	 *            The name of the relationships.
	 * 
	 * @return The qualifier that can be used to fetch the destination objects for the given relationship, or null if there is no such relationship.
	 */
	public EOQualifier qualifierForRelationshipWithKey(String aKey) {
		// willRead fires this object's fault so its data is loaded before the snapshot is read.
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
				// The snapshot is read while the database context is locked. The relationship
				// turns that row into a qualifier over the destination entity. A null key or an
				// unknown relationship name returns null.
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
	 * Counts the destination rows matching the relationship qualifier through
	 * ERXEOControlUtilities, without fetching the objects; returns null when no qualifier can be
	 * built.
	 */
	public Integer countForRelationship(String key) {
		EOQualifier qual = qualifierForRelationshipWithKey(key);
		if (qual != null) {
			String anEntityName = entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(key);
			return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
		}
		return null;
	}

	public boolean isNewObject() {
		return ERXEOControlUtilities.isNewObject(this);
	}

}
