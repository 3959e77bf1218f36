/*
 * Defines the abstract base record for the XTInvoiceNumerator entity, which holds a creation date,
 * a number, a type and a year. Each attribute has a typed ERXKey, a plain key string and an SQL
 * column name, and its accessors read and write through stored-value key-value coding. Static
 * helpers create and insert new records, and they fetch by qualifier; the single-result and
 * required-result variants are built on top of the array fetch. Instance helpers build
 * relationship qualifiers from the database snapshot. The validateForSave override shortens string
 * values that fail length validation and retries until the save validates.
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
import com.webobjects.foundation.NSTimestamp;
import com.webobjects.foundation.NSValidation;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import it.belmedor.xtro.eof.XTSQLKey;

import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * Casts throughout assume every instance is of the concrete subclass XTInvoiceNumerator, so that
 * subclass must be the entity's class in the model.
 */
public abstract class _XTInvoiceNumerator extends ERXGenericRecord {
	public static final String MODEL_NAME = "XTCms";
	public static final String ENTITY_NAME = "XTInvoiceNumerator";
	public static final String TABLE_NAME = "XTInvoiceNumerator";

	public static final ERXKey<NSTimestamp> DATE_CREATION = new ERXKey<NSTimestamp>("dateCreation");
	public static final ERXKey<Integer> THE_NUMBER = new ERXKey<Integer>("theNumber");
	public static final ERXKey<String> THE_TYPE = new ERXKey<String>("theType");
	public static final ERXKey<Integer> THE_YEAR = new ERXKey<Integer>("theYear");

	// Attributes

	public static final String DATE_CREATION_KEY = DATE_CREATION.key();
	/**
	 * Static fields initialise in textual order, so each ERXKey must come before the _KEY string
	 * taken from it. Each _SQL_KEY is the column() of an XTSQLKey built once from the entity name
	 * and the attribute name.
	 */
	public static final XTSQLKey DATE_CREATION_XTSK = new XTSQLKey(ENTITY_NAME, "dateCreation");
    public static final String DATE_CREATION_SQL_KEY = DATE_CREATION_XTSK.column();
	public static final String THE_NUMBER_KEY = THE_NUMBER.key();
	public static final XTSQLKey THE_NUMBER_XTSK = new XTSQLKey(ENTITY_NAME, "theNumber");
    public static final String THE_NUMBER_SQL_KEY = THE_NUMBER_XTSK.column();
	public static final String THE_TYPE_KEY = THE_TYPE.key();
	public static final XTSQLKey THE_TYPE_XTSK = new XTSQLKey(ENTITY_NAME, "theType");
    public static final String THE_TYPE_SQL_KEY = THE_TYPE_XTSK.column();
	public static final String THE_YEAR_KEY = THE_YEAR.key();
	public static final XTSQLKey THE_YEAR_XTSK = new XTSQLKey(ENTITY_NAME, "theYear");
    public static final String THE_YEAR_SQL_KEY = THE_YEAR_XTSK.column();

	/**
	 * Used only by the setters, and only when debug logging is enabled.
	 */
	private static Logger LOG = Logger.getLogger(_XTInvoiceNumerator.class);

	@Override
	public XTInvoiceNumerator localInstanceIn(EOEditingContext editingContext) {
		// A null local instance is reported as an IllegalStateException rather than returned.
		XTInvoiceNumerator localInstance = (XTInvoiceNumerator)	EOUtilities.localInstanceOfObject(editingContext, this);
		if (localInstance == null)
			throw new IllegalStateException(	"You attempted to localInstance " + this + ", which has not yet committed.");
		return localInstance;
	}

	/**
	 * This empty hook is called by every setter before the value is stored, so a subclass override
	 * runs on each attribute change.
	 */
	public void updateDateLastModification() {
	}

	public NSTimestamp dateCreation() {
		return (NSTimestamp) storedValueForKey(DATE_CREATION_KEY);
	}

	public void setDateCreation(NSTimestamp value) {
		// Only the debug call is guarded by this if; the hook call and the store below it run on
		// every call, whatever the log level.
		if (LOG.isDebugEnabled())
			LOG.debug("updating dateCreation from " + dateCreation() + " to " + value);
			updateDateLastModification();
			takeStoredValueForKey(value, DATE_CREATION_KEY);
	}

	public Integer theNumber() {
		return (Integer) storedValueForKey(THE_NUMBER_KEY);
	}

	public void setTheNumber(Integer value) {
		if (LOG.isDebugEnabled())
			LOG.debug("updating theNumber from " + theNumber() + " to "	+ value);
			updateDateLastModification();
			takeStoredValueForKey(value, THE_NUMBER_KEY);
	}

	public String theType() {
		return (String) storedValueForKey(THE_TYPE_KEY);
	}

	public void setTheType(String value) {
		if (LOG.isDebugEnabled())
			LOG.debug("updating theType from " + theType() + " to " + value);
			updateDateLastModification();
			takeStoredValueForKey(value, THE_TYPE_KEY);
	}

	public Integer theYear() {
		return (Integer) storedValueForKey(THE_YEAR_KEY);
	}

	public void setTheYear(Integer value) {
		if (LOG.isDebugEnabled())
			LOG.debug("updating theYear from " + theYear() + " to "	+ value);
			updateDateLastModification();
			takeStoredValueForKey(value, THE_YEAR_KEY);
	}

	/**
	 * The record is inserted into the editing context before its four values are set, so each
	 * setter's hook fires on the new object. Nothing reaches the database until that context is
	 * saved.
	 */
	public static XTInvoiceNumerator createXTInvoiceNumerator(	EOEditingContext editingContext, NSTimestamp dateCreation, Integer theNumber, String theType, Integer theYear) {
		XTInvoiceNumerator eo = (XTInvoiceNumerator)	EOUtilities.createAndInsertInstance(editingContext, _XTInvoiceNumerator.ENTITY_NAME);
		eo.setDateCreation(dateCreation);
		eo.setTheNumber(theNumber);
		eo.setTheType(theType);
		eo.setTheYear(theYear);
		return eo;
	}

	public static ERXFetchSpecification<XTInvoiceNumerator> fetchSpec() {
		// Builds a specification for the whole entity, with no qualifier and no sort orderings.
		return new ERXFetchSpecification<XTInvoiceNumerator>(	_XTInvoiceNumerator.ENTITY_NAME, null,	null, false, true, null);
	}

	public static NSArray<XTInvoiceNumerator> fetchAllXTInvoiceNumerators(	EOEditingContext editingContext) {
		return _XTInvoiceNumerator.fetchAllXTInvoiceNumerators(editingContext, null);
	}

	public static NSArray<XTInvoiceNumerator> fetchAllXTInvoiceNumerators(	EOEditingContext editingContext,	NSArray<EOSortOrdering> sortOrderings) {
		return _XTInvoiceNumerator.fetchXTInvoiceNumerators(	editingContext, null, sortOrderings);
	}

	public static NSArray<XTInvoiceNumerator> fetchXTInvoiceNumerators(	EOEditingContext editingContext,	EOQualifier qualifier,	NSArray<EOSortOrdering> sortOrderings) {
		ERXFetchSpecification<XTInvoiceNumerator> fetchSpec = new ERXFetchSpecification<XTInvoiceNumerator>(	_XTInvoiceNumerator.ENTITY_NAME,	qualifier, sortOrderings);
		// A deep fetch also returns rows that belong to sub-entities of XTInvoiceNumerator.
		fetchSpec.setIsDeep(true);
		NSArray<XTInvoiceNumerator> eoObjects = fetchSpec.fetchObjects(editingContext);
		return eoObjects;
	}

	public static XTInvoiceNumerator fetchXTInvoiceNumerator(	EOEditingContext editingContext,String keyName, Object value) {
		return _XTInvoiceNumerator.fetchXTInvoiceNumerator(	editingContext, new EOKeyValueQualifier(	keyName,	EOQualifier.QualifierOperatorEqual, value));
	}

	public static XTInvoiceNumerator fetchXTInvoiceNumerator(	EOEditingContext editingContext, EOQualifier qualifier) {
		XTInvoiceNumerator eoObject;
		// Fetches every match rather than limiting the result, and only then checks the count.
		NSArray<XTInvoiceNumerator> eoObjects = _XTInvoiceNumerator.fetchXTInvoiceNumerators(	editingContext, qualifier, null);
		int count = eoObjects.count();
		// Zero matches yield null and one match yields that object. Two or more throw an
		// exception, so callers get a single result only when the qualifier is unique.
		if (count == 0)	{
			eoObject = null;
		}
		else if (count == 1) {
			eoObject = eoObjects.objectAtIndex(0);
		}
		else {
			throw new IllegalStateException("There was more than one XTInvoiceNumerator that matched the qualifier '"	+ qualifier + "'.");
		}
		return eoObject;
	}

	public static XTInvoiceNumerator fetchRequiredXTInvoiceNumerator(	EOEditingContext editingContext, String keyName, Object value) {
		return _XTInvoiceNumerator.fetchRequiredXTInvoiceNumerator(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value) );
	}

	public static XTInvoiceNumerator fetchRequiredXTInvoiceNumerator(EOEditingContext editingContext, EOQualifier qualifier) {
		XTInvoiceNumerator eoObject = _XTInvoiceNumerator.fetchXTInvoiceNumerator(editingContext, qualifier);
		// This turns the null case into NoSuchElementException, so the method never returns null.
		// The more-than-one case still throws IllegalStateException from the method it calls.
		if (eoObject == null){
			throw new NoSuchElementException("There was no XTInvoiceNumerator that matched the qualifier '"+ qualifier + "'.");
		}
		return eoObject;
	}

	public static XTInvoiceNumerator localInstanceIn(	EOEditingContext editingContext, XTInvoiceNumerator eo) {
		// A null argument gives null without an exception; a non-null object with no local
		// instance throws.
		XTInvoiceNumerator localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(	editingContext, eo);
		if (localInstance == null && eo != null)
			throw new IllegalStateException(	"You attempted to localInstance "	+ eo + ", which has not yet committed.");
		return localInstance;
	}

	/*******************************************************************
	 * Traverses the specified relationship and returns an EOQualifier to be implemented on
	 * the relationship's destinationEntity.
	 * 
	 * The keys are derived from the relationship's join attributes and the values
	 * are taken from the snapshot of the current instance of this EO.
	 * 
	 * @param aKey - the relationship you are traversing
	 * @return an EOQualifier that can be implemented on the destinationEntity for a EORelationship,
	 *         or null if the key is null or names no relationship
	 */
	public EOQualifier qualifierForRelationshipWithKey(String aKey) {
		// Fires the fault so the object is loaded before its global ID and snapshot are used
		// below.
		this.willRead();
		if (aKey != null) {
			String anEntityName = this.entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(aKey);
			if (aRelationship != null) {
				EOEditingContext anEditingContext = this.editingContext();
				EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
				String aModelName = anEntity.model().name();
				EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
				// The snapshot is read while the database context is locked. It holds the row as
				// last fetched or saved, not unsaved edits in the editing context.
				aDatabaseContext.lock();
				NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
				aDatabaseContext.unlock();
				// The relationship fills its destination join keys with the source row's join
				// attribute values.
				EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
				return aQualifier;
			}
		}
		return null;
	}

	/*******************************************************************
	 * Implements qualifierForRelationshipWithKey() internally, but returns a count of objects instead.
	 * @param key - the relationship you are traversing
	 * @return an Integer count of the number of objects matching the relationship qualifier
	 */
	public Integer countForRelationship(String key) {
		// Returns null, without counting, when the key is null or names no relationship. Otherwise
		// it counts rows of the relationship's destination entity that match the qualifier.
		EOQualifier qual = this.qualifierForRelationshipWithKey(key);
		if (qual != null) {
			String anEntityName = this.entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(key);
			return (er.extensions.eof.ERXEOControlUtilities.objectCountWithQualifier(	this.editingContext(), aRelationship.destinationEntity().name(), qual));
		}
		return null;
	}

	/*******************************************************************
	 * Overrides ERXGenericRecord's implementation of validateForSave() and adds some basic
	 * truncation support in order to avoid throwing ValidationExceptions on account of
	 * ExceedsMaximumLengthExceptions.
	 */
	@Override
	public void validateForSave() throws NSValidation.ValidationException {
		try {
			super.validateForSave();
		} catch (NSValidation.ValidationException e) {
			// Any validation failure other than a maximum-length error is rethrown unchanged.
			if (!e.getMessage().equals("ExceedsMaximumLengthException")) {
				throw e;
			}
			String theKey = e.key();
			EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed(_XTInvoiceNumerator.ENTITY_NAME).attributeNamed(theKey);
			// Only attributes whose adaptor value class is String are shortened; other types
			// rethrow the original error.
			if (!attribute.adaptorValueClass().getSimpleName().equals("String")) {
				throw e;
			}
			String temp = (String) this.valueForKey(theKey);
			// The first retry length is one character shorter than the current value, capped at
			// the column width. With 12 characters and width 10, len becomes 10; with width 20, it
			// becomes 11.
			int len = temp.length() - 1;
			if (attribute.width() < len) {
				len = attribute.width();
			}
			boolean nogood;
			// A length error on the same key during a retry shortens the value by one more
			// character and tries again; any other validation failure is rethrown. The loop ends
			// when a full super.validateForSave() passes.
			do {
				try {
					// Truncation goes through takeValueForKey, so the shortened value replaces the
					// stored one before the full validation runs again.
					takeValueForKey(temp.substring(0, len), theKey);
					super.validateForSave();
					nogood = false;
				} catch (NSValidation.ValidationException v) {
					// A length error on a different key is rethrown rather than truncated, so only
					// the key from the first failure is ever shortened.
					if (!"ExceedsMaximumLengthException".equals(v.getMessage()) || !theKey.equals(v.key())) {
						throw v;
					}
					nogood = true;
					--len;
				}
			} while (nogood);
		}
	}

	/**
	 * Binds the ERXGenericRecordClazz helpers to the concrete XTInvoiceNumerator type; it adds no
	 * members of its own.
	 */
	public static class _XTInvoiceNumeratorClazz	extends ERXGenericRecord.ERXGenericRecordClazz<XTInvoiceNumerator> {}

}
