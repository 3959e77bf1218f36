/*
 * Base persistent record for contact rows of the XTCms model, built on Project Wonder's
 * ERXGenericRecord. It publishes, for each attribute, a typed key, its string name and a SQL
 * column name, plus keys for the address and user relationships. Attribute setters log the change
 * at debug level, call a modification hook and then write the stored value. Relationship setters
 * either write one side or keep both sides in step, depending on a global switch. Static helpers
 * create and fetch XTContact instances, and most fetch paths funnel through fetchXTContacts.
 * Saving truncates overlong string attributes instead of failing.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EOAttribute;
import com.webobjects.eoaccess.EODatabaseContext;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.eoaccess.EORelationship;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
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

import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * Abstract base; every create and fetch below casts its results to the concrete XTContact
 * subclass, so that class must map to this entity.
 */
@SuppressWarnings("all")
public abstract class _XTContact extends ERXGenericRecord {
	public static final String MODEL_NAME = "XTCms";
	public static final String ENTITY_NAME = "XTContact";
	public static final String TABLE_NAME = "XTContact";

	// Attribute Keys
	public static final ERXKey<String> FLAG_SUB_TYPE = new ERXKey<String>("flagSubType");
	public static final ERXKey<String> FLAG_TYPE = new ERXKey<String>("flagType");
	public static final ERXKey<Integer> ID_XT_ADDRESS = new ERXKey<Integer>("idXTAddress");
	public static final ERXKey<Integer> ID_XT_USER = new ERXKey<Integer>("idXTUser");
	public static final ERXKey<String> THE_PERSONAL_NAME = new ERXKey<String>("thePersonalName");
	public static final ERXKey<String> THE_VALUE = new ERXKey<String>("theValue");
	// Relationship Keys
	public static final ERXKey<XTAddress> THE_ADDRESS = new ERXKey<XTAddress>("theAddress");
	public static final ERXKey<XTUser> THE_USER = new ERXKey<XTUser>("theUser");

	// Attributes
	public static final String FLAG_SUB_TYPE_KEY = FLAG_SUB_TYPE.key();
	/**
	 * Each attribute is published three ways: the key-value name, an XTSQLKey built from the
	 * entity and attribute name, and the column string that XTSQLKey reports; the column is
	 * computed once at class initialisation.
	 */
	public static final XTSQLKey FLAG_SUB_TYPE_XTSK = new XTSQLKey(ENTITY_NAME, "flagSubType");
	public static final String FLAG_SUB_TYPE_SQL_KEY = FLAG_SUB_TYPE_XTSK.column();
	public static final String FLAG_TYPE_KEY = FLAG_TYPE.key();
	public static final XTSQLKey FLAG_TYPE_XTSK = new XTSQLKey(ENTITY_NAME, "flagType");
	public static final String FLAG_TYPE_SQL_KEY = FLAG_TYPE_XTSK.column();
	public static final String ID_XT_ADDRESS_KEY = ID_XT_ADDRESS.key();
	public static final XTSQLKey ID_XT_ADDRESS_XTSK = new XTSQLKey(ENTITY_NAME, "idXTAddress");
	public static final String ID_XT_ADDRESS_SQL_KEY = ID_XT_ADDRESS_XTSK.column();
	public static final String ID_XT_USER_KEY = ID_XT_USER.key();
	public static final XTSQLKey ID_XT_USER_XTSK = new XTSQLKey(ENTITY_NAME, "idXTUser");
	public static final String ID_XT_USER_SQL_KEY = ID_XT_USER_XTSK.column();
	public static final String THE_PERSONAL_NAME_KEY = THE_PERSONAL_NAME.key();
	public static final XTSQLKey THE_PERSONAL_NAME_XTSK = new XTSQLKey(ENTITY_NAME, "thePersonalName");
	public static final String THE_PERSONAL_NAME_SQL_KEY = THE_PERSONAL_NAME_XTSK.column();
	public static final String THE_VALUE_KEY = THE_VALUE.key();
	public static final XTSQLKey THE_VALUE_XTSK = new XTSQLKey(ENTITY_NAME, "theValue");
	public static final String THE_VALUE_SQL_KEY = THE_VALUE_XTSK.column();
	// Relationships
	public static final String THE_ADDRESS_KEY = THE_ADDRESS.key();
	public static final String THE_USER_KEY = THE_USER.key();

	/**
	 * Shared by all debug logging in the setters and by error logging in fetchXTContactsFromSQL.
	 */
	private static Logger LOG = Logger.getLogger(_XTContact.class);

	@Override
	public XTContact localInstanceIn(EOEditingContext editingContext) {
		// A null result from the lookup is not returned; it becomes an IllegalStateException.
		XTContact localInstance = (XTContact)EOUtilities.localInstanceOfObject(editingContext, this);
		if (localInstance == null) {
			throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
		}
		return localInstance;
	}

	/**
	 * Hook that every setter below calls before storing a value; its body is empty here.
	 */
	public void updateDateLastModification() {
	}

	public String flagSubType() {
		return (String)storedValueForKey(_XTContact.FLAG_SUB_TYPE_KEY);
	}

	public void setFlagSubType(String value) {
		// The old value is read through the getter only when debug logging is on, so the extra
		// read costs nothing otherwise.
		if (_XTContact.LOG.isDebugEnabled()) {
			_XTContact.LOG.debug( "updating flagSubType from " + flagSubType() + " to " + value);
		}
		updateDateLastModification();
		// takeStoredValueForKey writes the value directly under the key rather than calling the
		// public setter again, so this setter does not recurse.
		takeStoredValueForKey(value, _XTContact.FLAG_SUB_TYPE_KEY);
	}

	public String flagType() {
		return (String)storedValueForKey(_XTContact.FLAG_TYPE_KEY);
	}

	public void setFlagType(String value) {
		if (_XTContact.LOG.isDebugEnabled()) {
			_XTContact.LOG.debug( "updating flagType from " + flagType() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTContact.FLAG_TYPE_KEY);
	}

	public Integer idXTAddress() {
		return (Integer)storedValueForKey(_XTContact.ID_XT_ADDRESS_KEY);
	}

	public void setIdXTAddress(Integer value) {
		if (_XTContact.LOG.isDebugEnabled()) {
			_XTContact.LOG.debug( "updating idXTAddress from " + idXTAddress() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTContact.ID_XT_ADDRESS_KEY);
	}

	public Integer idXTUser() {
		return (Integer)storedValueForKey(_XTContact.ID_XT_USER_KEY);
	}

	public void setIdXTUser(Integer value) {
		if (_XTContact.LOG.isDebugEnabled()) {
			_XTContact.LOG.debug( "updating idXTUser from " + idXTUser() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTContact.ID_XT_USER_KEY);
	}

	public String thePersonalName() {
		return (String)storedValueForKey(_XTContact.THE_PERSONAL_NAME_KEY);
	}

	public void setThePersonalName(String value) {
		if (_XTContact.LOG.isDebugEnabled()) {
			_XTContact.LOG.debug( "updating thePersonalName from " + thePersonalName() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTContact.THE_PERSONAL_NAME_KEY);
	}

	public String theValue() {
		return (String)storedValueForKey(_XTContact.THE_VALUE_KEY);
	}

	public void setTheValue(String value) {
		if (_XTContact.LOG.isDebugEnabled()) {
			_XTContact.LOG.debug( "updating theValue from " + theValue() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTContact.THE_VALUE_KEY);
	}

	public XTAddress theAddress() {
		return (XTAddress)storedValueForKey(_XTContact.THE_ADDRESS_KEY);
	}

	/**
	 * Writes only this object's side; the address's inverse relationship is not touched here.
	 */
	public void setTheAddress(XTAddress value) {
		updateDateLastModification();
		takeStoredValueForKey(value, _XTContact.THE_ADDRESS_KEY);
	}

	public void setTheAddressRelationship(XTAddress value) {
		if (_XTContact.LOG.isDebugEnabled()) {
			_XTContact.LOG.debug("updating theAddress from " + theAddress() + " to " + value);
		}
		// When the global switch is on, only the plain setter runs here and the inverse side is
		// not written by this method; otherwise both sides are maintained explicitly below.
		if (InverseRelationshipUpdater.updateInverseRelationships()) {
			updateDateLastModification();
			setTheAddress(value);
		} else {
			// Null means "clear": the current address is removed from both sides, and if there is
			// none, nothing happens and the hook is not called.
			if (value == null) {
				XTAddress oldValue = theAddress();
				if (oldValue != null) {
					updateDateLastModification();
					removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _XTContact.THE_ADDRESS_KEY);
				}
			} else {
				updateDateLastModification();
				addObjectToBothSidesOfRelationshipWithKey(value, _XTContact.THE_ADDRESS_KEY);
			}
		}
	}

	public XTUser theUser() {
		return (XTUser)storedValueForKey(_XTContact.THE_USER_KEY);
	}

	public void setTheUser(XTUser value) {
		updateDateLastModification();
		takeStoredValueForKey(value, _XTContact.THE_USER_KEY);
	}

	/**
	 * Same pattern as setTheAddressRelationship, applied to the user relationship.
	 */
	public void setTheUserRelationship(XTUser value) {
		if (_XTContact.LOG.isDebugEnabled()) {
			_XTContact.LOG.debug("updating theUser from " + theUser() + " to " + value);
		}
		if (InverseRelationshipUpdater.updateInverseRelationships()) {
			updateDateLastModification();
			setTheUser(value);
		} else {
			if (value == null) {
				XTUser oldValue = theUser();
				if (oldValue != null) {
					updateDateLastModification();
					removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _XTContact.THE_USER_KEY);
				}
			} else {
				updateDateLastModification();
				addObjectToBothSidesOfRelationshipWithKey(value, _XTContact.THE_USER_KEY);
			}
		}
	}

	public static XTContact createXTContact(EOEditingContext editingContext) {
		// The new instance is inserted into the editing context at once, with no attribute values
		// set; callers must fill in required fields before saving.
		XTContact eo = (XTContact) EOUtilities.createAndInsertInstance(editingContext, _XTContact.ENTITY_NAME);
		return eo;
	}

	public static ERXFetchSpecification<XTContact> fetchSpec() {
		// No qualifier and no sort orderings, so as returned it matches every XTContact.
		return new ERXFetchSpecification<XTContact>(_XTContact.ENTITY_NAME, null, null, false, true, null);
	}

	public static NSArray<XTContact> fetchAllXTContacts(EOEditingContext editingContext) {
		return _XTContact.fetchAllXTContacts(editingContext, null);
	}

	/**
	 * Retrieves the Array of XTContact records, with a string specifying a complete sql statement.
	 * @param editingContext context
	 * @param sql the sql statement
	 * @return NSArray
	 */
	public static NSArray<XTContact> fetchXTContactsFromSQL(EOEditingContext editingContext, String sql) {
		NSMutableArray<XTContact> records = new NSMutableArray<XTContact>();
		// The SQL must return one column holding the primary key. It is labelled idXTContact here,
		// so a row comes back as {idXTContact=5}, and faultForRawRow turns that into an XTContact
		// fault.
		NSArray<String> keys = new NSArray<String>("idXTContact");
		NSArray<NSDictionary<String,Object>> rows = EOUtilities.rawRowsForSQL(editingContext, "XTCms", sql, keys);
		// Rows that fail to become faults are logged and dropped, so the result can be shorter than
		// the rows returned.
		for (NSDictionary record : rows) {
			try {
				records.addObject( (XTContact)editingContext.faultForRawRow( record, "XTContact" ));
			} catch (Exception e) {
				// rows that cannot be turned into faults are skipped
				LOG.error("Could not turn raw row " + record + " into a fault of " + ENTITY_NAME, e);
			}
		}
		return records;
	}

	public static NSArray<XTContact> fetchAllXTContacts(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
		return _XTContact.fetchXTContacts(editingContext, null, sortOrderings);
	}

	/**
	 * Central fetch used by the other fetch helpers; a null qualifier fetches every row, and null
	 * sort orderings leave the order to the database.
	 */
	public static NSArray<XTContact> fetchXTContacts(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		ERXFetchSpecification<XTContact> fetchSpec = new ERXFetchSpecification<XTContact>(_XTContact.ENTITY_NAME, qualifier, sortOrderings);
		// Deep fetch, so instances of sub-entities of XTContact are included.
		fetchSpec.setIsDeep(true);
		NSArray<XTContact> eoObjects = fetchSpec.fetchObjects(editingContext);
		return eoObjects;
	}

	public static XTContact fetchXTContact(EOEditingContext editingContext, String keyName, Object value) {
		// Builds an equality qualifier, so fetchXTContact(ec, "theValue", "x") matches rows whose
		// theValue equals "x".
		return _XTContact.fetchXTContact(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	/**
	 * Returns null for no match and the single object for one match; two or more matches throw
	 * IllegalStateException, so use it only with qualifiers that identify at most one row.
	 */
	public static XTContact fetchXTContact(EOEditingContext editingContext, EOQualifier qualifier) {
		XTContact eoObject;
		NSArray<XTContact> eoObjects = _XTContact.fetchXTContacts(editingContext, qualifier, null);
		int count = eoObjects.count();
		if (count == 0) {
			eoObject = null;
		} else if (count == 1) {
			eoObject = eoObjects.objectAtIndex(0);
		} else {
			throw new IllegalStateException("There was more than one XTContact that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}

	public static XTContact fetchRequiredXTContact(EOEditingContext editingContext, String keyName, Object value) {
		return _XTContact.fetchRequiredXTContact(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	/**
	 * Turns "no match" into NoSuchElementException; more than one match still raises
	 * IllegalStateException from fetchXTContact.
	 */
	public static XTContact fetchRequiredXTContact(EOEditingContext editingContext, EOQualifier qualifier) {
		XTContact eoObject = _XTContact.fetchXTContact(editingContext, qualifier);
		if (eoObject == null) {
			throw new NoSuchElementException("There was no XTContact that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}

	public static XTContact localInstanceIn(EOEditingContext editingContext, XTContact eo) {
		// Null-tolerant form: a null eo returns null, but a non-null eo with no local instance
		// raises IllegalStateException.
		XTContact localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
		if (localInstance == null && eo != null) {
			throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
		}
		return localInstance;
	}

	/**
	 * Returns null when aKey is null or names no relationship of this entity; otherwise the
	 * qualifier selects the destination rows of that relationship.
	 */
	public EOQualifier qualifierForRelationshipWithKey(String aKey) {
		// Fires the fault if needed, so this object is loaded before its global ID and snapshot
		// are used.
		willRead();
		EOQualifier aQualifier = null;
		if (aKey != null) {
			// find aRelationship object in MyEntity
			String anEntityName = entityName();
			EOModelGroup aModelGroup = EOModelGroup.defaultGroup();
			EOEntity anEntity = aModelGroup.entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(aKey);
			if (aRelationship != null) {
				// build the qualifier from the database snapshot
				EOEditingContext anEditingContext = editingContext();
				EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
				String aModelName = anEntity.model().name();
				EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
				// The database context is locked only around the snapshot read. The qualifier
				// therefore comes from the last fetched or saved row values, not from unsaved
				// edits in the editing context.
				aDatabaseContext.lock();

				NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
				aDatabaseContext.unlock();
				aQualifier = aRelationship.qualifierWithSourceRow(aRow);
			}
		}
		return aQualifier;
	}

	/**
	 * Asks the database for a row count on the relationship's destination entity instead of
	 * loading the related objects; returns null when no qualifier could be built.
	 */
	public Integer countForRelationship(String key) {
		EOQualifier qual = qualifierForRelationshipWithKey(key);
		if (qual != null) {
			String anEntityName = entityName();
			EOModelGroup aModelGroup = EOModelGroup.defaultGroup();
			EOEntity anEntity = aModelGroup.entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(key);
			return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
		}
		return null;
	}

	/**
	 * Validate for save is overwritten to truncate string values
	 * that exceed the maximum length of their attribute.
	 * @throws ValidationException (superclass)
	 */
	@Override
	public void validateForSave() throws ValidationException {
		try {
			super.validateForSave();
		} catch (ValidationException e) {
			// Only length failures are handled; any other validation failure is rethrown
			// unchanged.
			if (!e.getMessage().equals("ExceedsMaximumLengthException")) {
				throw e;
			}
			String theKey = e.key();
			// Only attributes whose adaptor value class is String are truncated; a length failure
			// on any other attribute type is rethrown.
			EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed(ENTITY_NAME).attributeNamed(theKey);
			if (!attribute.adaptorValueClass().getSimpleName().equals("String")) {
				throw e;
			} else {
				String temp = (String) this.valueForKey(theKey);
				// The first retry is one character shorter than the value, capped at the attribute
				// width. A 12-character value with width 10 gives len 11, capped to 10; a
				// 7-character value with width 10 gives len 6.
				int len = temp.length()-1;
				if (attribute.width() < len) {
					len = attribute.width();
				}
				boolean nogood;
				// Each length failure on the same key removes one more character from it. Any other
				// failure is handled by validating again from the start.
				do {
					try {
						this.takeValueForKey(temp.substring(0, len),theKey);
						super.validateForSave();
						nogood = false;
					} catch (ValidationException v) {
						// A failure of another kind, or on another key, restarts full validation
						// from the top, which may truncate that other key in turn; the truncation
						// already applied to this key stays.
						if (!"ExceedsMaximumLengthException".equals(v.getMessage()) || !theKey.equals(v.key())) {
							validateForSave();
							return;
						}
						nogood = true;
						// The next pass retries with the value one character shorter than the last
						// attempt.
						len = len-1;
					}
				} while(nogood);
			}
		}
	}

	/**
	 * Empty clazz specialised to XTContact; all behaviour comes from ERXGenericRecordClazz.
	 */
	public static class _XTContactClazz extends ERXGenericRecordClazz<XTContact> {
	}
}
