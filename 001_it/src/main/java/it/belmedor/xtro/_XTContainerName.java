/*
 * Base class for the XTContainerName entity records of the XTCms model. It defines typed key
 * constants and accessors that read and write through stored values, and every setter first calls
 * the updateDateLastModification hook. It also provides creation, fetch and local-instance
 * helpers, and the single-record fetches all route through fetchXTContainerNames. Further members
 * build a relationship qualifier from the database snapshot and count the rows it matches.
 * validateForSave is overridden so that a String value rejected for exceeding its maximum length
 * is shortened until validation passes.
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
 * Abstract, so instances are created as the concrete XTContainerName, which every cast and factory
 * method in this class relies on.
 */
public abstract class _XTContainerName extends ERXGenericRecord {
	public static final String MODEL_NAME = "XTCms";
	public static final String ENTITY_NAME = "XTContainerName";
	public static final String TABLE_NAME = "XTContainerName";

	// Attribute Keys
	public static final ERXKey<Integer> ID_XT_CONTAINER = new ERXKey<Integer>("idXTContainer");
	public static final ERXKey<Integer> ID_XT_CONTAINER_NAME = new ERXKey<Integer>("idXTContainerName");
	public static final ERXKey<String> THE_LANGUAGE_CODE = new ERXKey<String>("theLanguageCode");
	public static final ERXKey<String> THE_NAME = new ERXKey<String>("theName");
	// Relationship Keys
	public static final ERXKey<XTContainer> THE_CONTAINER = new ERXKey<XTContainer>("theContainer");

	// Attributes
	public static final String ID_XT_CONTAINER_KEY = ID_XT_CONTAINER.key();
	/**
	 * Each attribute is exposed three ways: the key string, an XTSQLKey built from the entity name
	 * and that key, and the string returned by that XTSQLKey's column().
	 */
	public static final XTSQLKey ID_XT_CONTAINER_XTSK = new XTSQLKey(ENTITY_NAME, "idXTContainer");
	public static final String ID_XT_CONTAINER_SQL_KEY = ID_XT_CONTAINER_XTSK.column();

	public static final String ID_XT_CONTAINER_NAME_KEY = ID_XT_CONTAINER_NAME.key();
	public static final XTSQLKey ID_XT_CONTAINER_NAME_XTSK = new XTSQLKey(ENTITY_NAME, "idXTContainerName");
	public static final String ID_XT_CONTAINER_NAME_SQL_KEY = ID_XT_CONTAINER_NAME_XTSK.column();

	public static final String THE_LANGUAGE_CODE_KEY = THE_LANGUAGE_CODE.key();
	public static final XTSQLKey THE_LANGUAGE_CODE_XTSK = new XTSQLKey(ENTITY_NAME, "theLanguageCode");
	public static final String THE_LANGUAGE_CODE_SQL_KEY = THE_LANGUAGE_CODE_XTSK.column();

	public static final String THE_NAME_KEY = THE_NAME.key();
	public static final XTSQLKey THE_NAME_XTSK = new XTSQLKey(ENTITY_NAME, "theName");
	public static final String THE_NAME_SQL_KEY = THE_NAME_XTSK.column();

	// Relationships
	public static final String THE_CONTAINER_KEY = THE_CONTAINER.key();

	/**
	 * Used for debug traces in the attribute setters and for error reports when a raw SQL row
	 * cannot be turned into a fault.
	 */
	private static Logger LOG = Logger.getLogger(_XTContainerName.class);

	/**
	 * Typed per-entity helper with an empty body, so it has only what ERXGenericRecordClazz
	 * provides for XTContainerName.
	 */
	public static class _XTContainerNameClazz extends ERXGenericRecord.ERXGenericRecordClazz<XTContainerName> {
	}

	@Override
	public XTContainerName localInstanceIn(EOEditingContext editingContext) {
		// A null result means the object has no counterpart in the target editing context, and it
		// is reported as an IllegalStateException instead of being returned.
		XTContainerName localInstance = (XTContainerName) EOUtilities.localInstanceOfObject(editingContext, this);
		if (localInstance == null) {
			throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
		}
		return localInstance;
	}

	/**
	 * Empty hook that each setter, including both relationship setters, calls before storing its
	 * value; a subclass can override it to react to any change.
	 */
	public void updateDateLastModification() {
	}

	// Attribute idXTContainer
	public Integer idXTContainer() {
		return (Integer) storedValueForKey(_XTContainerName.ID_XT_CONTAINER_KEY);
	}

	public void setIdXTContainer(Integer value) {
		// The old value is read through the getter only when debug logging is on, so with debug
		// off the setter does no extra read.
		if (_XTContainerName.LOG.isDebugEnabled()) {
			_XTContainerName.LOG.debug("updating idXTContainer from " + idXTContainer() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTContainerName.ID_XT_CONTAINER_KEY);
	}

	// Attribute idXTContainerName
	public Integer idXTContainerName() {
		return (Integer) storedValueForKey(_XTContainerName.ID_XT_CONTAINER_NAME_KEY);
	}

	public void setIdXTContainerName(Integer value) {
		if (_XTContainerName.LOG.isDebugEnabled()) {
			_XTContainerName.LOG.debug("updating idXTContainerName from " + idXTContainerName() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTContainerName.ID_XT_CONTAINER_NAME_KEY);
	}

	// Attribute theLanguageCode
	public String theLanguageCode() {
		return (String) storedValueForKey(_XTContainerName.THE_LANGUAGE_CODE_KEY);
	}

	public void setTheLanguageCode(String value) {
		if (_XTContainerName.LOG.isDebugEnabled()) {
			_XTContainerName.LOG.debug("updating theLanguageCode from " + theLanguageCode() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTContainerName.THE_LANGUAGE_CODE_KEY);
	}

	// Attribute theName
	public String theName() {
		return (String) storedValueForKey(_XTContainerName.THE_NAME_KEY);
	}

	public void setTheName(String value) {
		if (_XTContainerName.LOG.isDebugEnabled()) {
			_XTContainerName.LOG.debug("updating theName from " + theName() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTContainerName.THE_NAME_KEY);
	}

	// Relationship theContainer
	public XTContainer theContainer() {
		return (XTContainer) storedValueForKey(_XTContainerName.THE_CONTAINER_KEY);
	}

	public void setTheContainer(XTContainer value) {
		// Sets only this side of the relationship, with no debug trace and no inverse update.
		updateDateLastModification();
		takeStoredValueForKey(value, _XTContainerName.THE_CONTAINER_KEY);
	}

	/**
	 * Picks one of three paths. If InverseRelationshipUpdater is active, it delegates to
	 * setTheContainer, which calls the hook a second time. A null value removes the current
	 * container from both sides, and does nothing, not even the hook, when there is none. Any
	 * other value is added to both sides.
	 */
	public void setTheContainerRelationship(XTContainer value) {
		if (_XTContainerName.LOG.isDebugEnabled()) {
			_XTContainerName.LOG.debug("updating theContainer from " + theContainer() + " to " + value);
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			updateDateLastModification();
			setTheContainer(value);
		} else if (value == null) {
			XTContainer oldValue = theContainer();
			if (oldValue != null) {
				updateDateLastModification();
				removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _XTContainerName.THE_CONTAINER_KEY);
			}
		} else {
			updateDateLastModification();
			addObjectToBothSidesOfRelationshipWithKey(value, _XTContainerName.THE_CONTAINER_KEY);
		}
	}

	// Creation methods

	public static XTContainerName createXTContainerName(EOEditingContext editingContext, Integer idXTContainerName) {
		// The new record is inserted into the editing context before its id is set; every other
		// attribute and the container stay unset.
		XTContainerName eo = (XTContainerName) EOUtilities.createAndInsertInstance(editingContext, ENTITY_NAME);
		eo.setIdXTContainerName(idXTContainerName);
		return eo;
	}

	public static ERXFetchSpecification<XTContainerName> fetchSpec() {
		// The arguments give no qualifier and no sort orderings, no distinct rows and a deep
		// fetch, so sub-entity records are included.
		return new ERXFetchSpecification<XTContainerName>(ENTITY_NAME, null, null, false, true, null);
	}

	// Fetching many records

	public static NSArray<XTContainerName> fetchAllXTContainerNames(EOEditingContext editingContext) {
		// Chain: null sort orderings here, then a null qualifier in the two-argument overload,
		// which fetches every record.
		return fetchAllXTContainerNames(editingContext, null);
	}

	// Raw SQL fetch

	public static NSArray<XTContainerName> fetchXTContainerNamesFromSQL(EOEditingContext editingContext, String sql) {
		NSMutableArray<XTContainerName> records = new NSMutableArray<XTContainerName>();
		// Only one key is given, so the first column of each row the SQL returns is read as
		// idXTContainerName, and that value alone is used to build the fault.
		NSArray<String> keys = new NSArray<String>(_XTContainerName.ID_XT_CONTAINER_NAME_KEY);
		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sql, keys);
		for (NSDictionary<String, Object> dictionary : rows) {
			try {
				// A row that cannot become a fault is logged and skipped, so the result can hold
				// fewer records than the SQL returned rows.
				records.addObject((XTContainerName) editingContext.faultForRawRow(dictionary, ENTITY_NAME));
			} catch (Exception ex) {
				LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, ex);
			}
		}

		return records;
	}

	public static NSArray<XTContainerName> fetchAllXTContainerNames(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
		return fetchXTContainerNames(editingContext, null, sortOrderings);
	}

	public static NSArray<XTContainerName> fetchXTContainerNames(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		ERXFetchSpecification<XTContainerName> fetchSpec = new ERXFetchSpecification<XTContainerName>(_XTContainerName.ENTITY_NAME, qualifier, sortOrderings);
		// A deep fetch also returns records of any sub-entities of XTContainerName.
		fetchSpec.setIsDeep(true);
		NSArray<XTContainerName> eoObjects = fetchSpec.fetchObjects(editingContext);
		return eoObjects;
	}

	// Fetching one record

	public static XTContainerName fetchXTContainerName(EOEditingContext editingContext, String keyName, Object value) {
		// Builds an equality match on a single key; for example, key theLanguageCode with value
		// "it" matches only records whose language code equals "it".
		return _XTContainerName.fetchXTContainerName(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	public static XTContainerName fetchXTContainerName(EOEditingContext editingContext, EOQualifier qualifier) {
		NSArray<XTContainerName> eoObjects = fetchXTContainerNames(editingContext, qualifier, null);
		XTContainerName eoObject;
		// Zero matches give null, exactly one gives that record, and two or more throw; for
		// example, three records named alike make a theName lookup fail instead of picking one.
		int count = eoObjects.count();
		if (count == 0) {
			eoObject = null;
		} else if (count == 1) {
			eoObject = eoObjects.objectAtIndex(0);
		} else {
			throw new IllegalStateException("There was more than one XTContainerName that matched the qualifier '" + qualifier + "'.");
		}

		return eoObject;
	}

	public static XTContainerName fetchRequiredXTContainerName(EOEditingContext editingContext, String keyName, Object value) {
		return _XTContainerName.fetchRequiredXTContainerName(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	public static XTContainerName fetchRequiredXTContainerName(EOEditingContext editingContext, EOQualifier qualifier) {
		XTContainerName eoObject = fetchXTContainerName(editingContext, qualifier);
		// Same lookup as fetchXTContainerName, but an absent record becomes a
		// NoSuchElementException; more than one match still throws IllegalStateException.
		if (eoObject == null) {
			throw new NoSuchElementException("There was no XTContainerName that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}

	public static XTContainerName localInstanceIn(EOEditingContext editingContext, XTContainerName eo) {
		// A null input returns null without error; a non-null object with no counterpart in the
		// target context throws.
		XTContainerName localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
		if (localInstance == null && eo != null) {
			throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
		}
		return localInstance;
	}

	/**
	 * Builds the qualifier of the given relationship from this object's database snapshot.
	 * 
	 * @param aKey
	 *            - the relationship key
	 */
	public EOQualifier qualifierForRelationshipWithKey(String aKey) {
		// Fires the fault first so the database snapshot for this object's global ID is loaded
		// before it is read.
		willRead();
		// A null key or a key that names no relationship of this entity returns null.
		if (aKey != null) {
			String anEntityName = entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(aKey);
			if (aRelationship != null) {
				EOQualifier aQualifier;
				EOEditingContext anEditingContext;
				EOGlobalID aGlobalID;
				EODatabaseContext aDatabaseContext;
				anEditingContext = editingContext();
				aGlobalID = anEditingContext.globalIDForObject(this);
				String aModelName = anEntity.model().name();
				aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
				// The lock covers only the snapshot read and is released before the qualifier is
				// built from the row.
				aDatabaseContext.lock();
				{
					NSDictionary aRow;
					aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
					aDatabaseContext.unlock();
					// The qualifier selects destination rows whose join values match the source
					// row, as held in the last database snapshot rather than any unsaved edits.
					aQualifier = aRelationship.qualifierWithSourceRow(aRow);
				}

				return aQualifier;
			}
		}
		return null;

	}

	/**
	 * Returns the number of destination records that the snapshot-based qualifier matches, counted
	 * with a database query, or null when the key yields no qualifier.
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

	@Override
	public void validateForSave() throws NSValidation.ValidationException {

		try {
			super.validateForSave();
		} catch (NSValidation.ValidationException e) {
			// Only a maximum-length failure is handled; any other validation error is rethrown
			// unchanged.
			if (!e.getMessage().equals("ExceedsMaximumLengthException")) {
				throw e;
			}
			boolean nogood;
			String theKey = e.key();
			EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed(_XTContainerName.ENTITY_NAME).attributeNamed(theKey);
			// Only attributes whose adaptor value class is String can be shortened this way; any
			// other type rethrows the original error.
			if (!attribute.adaptorValueClass().getSimpleName().equals("String")) {
				throw e; // we handle only the case the property is a String
			}
			String temp = (String) this.valueForKey(theKey);
			// The first attempt drops at least one character and never exceeds the model width.
			// For example, a 30-character value with width 20 starts at 20, while a 10-character
			// value with width 20 starts at 9.
			int len = temp.length() - 1;
			if (attribute.width() < len) {
				len = attribute.width();
			}
			do {
				// Each length failure on this key shortens the value by one more character, until
				// super.validateForSave() passes; any other error restores the value and is rethrown.
				try {
					// Each attempt cuts from the saved original value, so the attempts are 20, 19,
					// 18 characters and so on, not repeated cuts of an already shortened string.
					this.takeValueForKey(temp.substring(0, len), theKey);
					super.validateForSave();
					nogood = false;
				} catch (NSValidation.ValidationException v) {
					if (!"ExceedsMaximumLengthException".equals(v.getMessage()) || !theKey.equals(v.key())) {
						this.takeValueForKey(temp, theKey);
						throw v;
					}
					nogood = true;
					// If len falls below zero, the next substring call throws
					// StringIndexOutOfBoundsException, which the catch here does not handle.
					len--;
				}

			} while (nogood);
		}
	}

}
