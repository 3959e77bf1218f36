/*
 * Abstract Enterprise Objects base class for XPLanguage records. Instances read and write the lc2,
 * lc3, label and countryID_2 attributes and the to-one country relationship through the
 * stored-value dictionary of the record. Each setter logs the old and new value at debug level,
 * tries to stamp dateLastModification, and then stores the value. The static fetch helpers
 * delegate down to fetchXPLanguages, which runs a deep fetch specification in the caller's editing
 * context. Extra methods truncate over-long strings during save validation and build a
 * relationship's qualifier from the database snapshot to count its destination rows.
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
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;
import com.webobjects.foundation.NSValidation;

import er.extensions.eof.ERXEOControlUtilities;

import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * Generated key-value accessors and fetch helpers; the concrete XPLanguage subclass is what every
 * cast and factory call here returns.
 */
@SuppressWarnings("all")
public abstract class _XPLanguage extends EOGenericRecord {
	/**
	 * ENTITY_NAME drives fetch specifications and instance creation, while MODEL_NAME selects the
	 * database for raw SQL fetches.
	 */
	public static final String ENTITY_NAME = "XPLanguage";
	public static final String MODEL_NAME = "XPExtensions";

	// Table name
	public static final String TABLE_NAME = "`xp_language`";

	// Attributes
	public static final String COUNTRY_I_D_2_KEY = "countryID_2";
	/**
	 * Each SQL_KEY pairs an attribute key with its backtick-quoted column name, qualified by the
	 * table.
	 */
	public static final String COUNTRY_I_D_2_SQL_KEY = "`xp_language`.`country_id_2`";
	public static final String LABEL_KEY = "label";
	public static final String LABEL_SQL_KEY = "`xp_language`.`label`";
	public static final String LC2_KEY = "lc2";
	public static final String LC2_SQL_KEY = "`xp_language`.`lc_2`";
	public static final String LC3_KEY = "lc3";
	public static final String LC3_SQL_KEY = "`xp_language`.`lc_3`";
	// Relationships
	public static final String COUNTRY_KEY = "country";

	/**
	 * Only read at debug level, by the setters and updateDateLastModification.
	 */
	private static Logger LOG = Logger.getLogger(_XPLanguage.class);

	/**
	 * Cache for primaryKey(); while it is null the key is recomputed on each call.
	 */
	private String _primaryKey;

	/**
	 * Returns this object as registered in another editing context; a null lookup result is turned
	 * into an exception that says the object has not yet been committed.
	 */
	public XPLanguage localInstanceIn(EOEditingContext editingContext) {
		XPLanguage localInstance = (XPLanguage)EOUtilities.localInstanceOfObject(editingContext, this);
		if(localInstance == null) {
			throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
		}
		return localInstance;
	}

	/**
	 * Any exception from storing the timestamp is swallowed, for example when the entity has no
	 * dateLastModification key, so setters still succeed.
	 */
	public void updateDateLastModification() {
		try {
			this.takeStoredValueForKey(new NSTimestamp(), "dateLastModification");
		} catch(Exception e) {
			if(LOG.isDebugEnabled()) {
				LOG.debug("dateLastModification does not exist");
			}
		}
	}

	/**
	 * Lazily computes the primary key as a string and keeps the first non-null result for later
	 * calls.
	 */
	public String primaryKey() {
		if (_primaryKey == null) {
			_primaryKey = er.extensions.eof.ERXEOControlUtilities.primaryKeyStringForObject(this);
		}
		return _primaryKey;
	}

	public String countryID_2() {
		return (String)storedValueForKey(_XPLanguage.COUNTRY_I_D_2_KEY);
	}

	/**
	 * Order matters: the log reads the current value before the change, then the timestamp is
	 * attempted, then the new value is stored.
	 */
	public void setCountryID_2(String value) {
		if(_XPLanguage.LOG.isDebugEnabled()) {
			_XPLanguage.LOG.debug( "updating countryID_2 from " + countryID_2() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XPLanguage.COUNTRY_I_D_2_KEY);
	}

	public String label() {
		return (String)storedValueForKey(_XPLanguage.LABEL_KEY);
	}

	public void setLabel(String value) {
		if(_XPLanguage.LOG.isDebugEnabled()) {
			_XPLanguage.LOG.debug( "updating label from " + label() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XPLanguage.LABEL_KEY);
	}

	public String lc2() {
		return (String)storedValueForKey(_XPLanguage.LC2_KEY);
	}

	public void setLc2(String value) {
		if(_XPLanguage.LOG.isDebugEnabled()) {
			_XPLanguage.LOG.debug( "updating lc2 from " + lc2() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XPLanguage.LC2_KEY);
	}

	public String lc3() {
		return (String)storedValueForKey(_XPLanguage.LC3_KEY);
	}

	public void setLc3(String value) {
		if(_XPLanguage.LOG.isDebugEnabled()) {
			_XPLanguage.LOG.debug( "updating lc3 from " + lc3() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XPLanguage.LC3_KEY);
	}

	public XPCountry country() {
		return (XPCountry)storedValueForKey(_XPLanguage.COUNTRY_KEY);
	}

	/**
	 * Passing null detaches the current country from both sides, and does nothing if none is set;
	 * a non-null value is linked on both sides so the inverse relationship stays consistent.
	 */
	public void setCountryRelationship(XPCountry value) {
		if(_XPLanguage.LOG.isDebugEnabled()) {
			_XPLanguage.LOG.debug("updating country from " + country() + " to " + value);
		}
		updateDateLastModification();
		if (value == null) {
			XPCountry oldValue = country();
			if (oldValue != null) {
				removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _XPLanguage.COUNTRY_KEY);
			}
		} else {
			addObjectToBothSidesOfRelationshipWithKey(value, _XPLanguage.COUNTRY_KEY);
		}
	}

	/**
	 * Plain delegation to the superclass, kept as an override point for subclasses.
	 */
	@Override
	public void addObjectToBothSidesOfRelationshipWithKey(EORelationshipManipulation object, String key) {
		super.addObjectToBothSidesOfRelationshipWithKey(object, key);
	}

	@Override
	public void removeObjectFromBothSidesOfRelationshipWithKey(EORelationshipManipulation object, String key) {
		super.removeObjectFromBothSidesOfRelationshipWithKey(object, key);
	}

	/**
	 * Only lc2 is set on the inserted instance; the other attributes and country stay unset until
	 * the caller assigns them.
	 */
	public static XPLanguage createXPLanguage(EOEditingContext editingContext, String lc2
) {
		XPLanguage eo = (XPLanguage) EOUtilities.createAndInsertInstance(editingContext, _XPLanguage.ENTITY_NAME);
		eo.setLc2(lc2);
		return eo;
	}

  	/**
  	 * A null sort ordering leaves the result order to the database.
  	 */
  	public static NSArray<XPLanguage> fetchAllXPLanguages(EOEditingContext editingContext) {
		return fetchAllXPLanguages(editingContext, null);
	}

	public static NSArray<XPLanguage> fetchAllXPLanguages(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
		return fetchXPLanguages(editingContext, null, sortOrderings);
	}

	public static NSArray<XPLanguage> fetchXPLanguages(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		EOFetchSpecification fetchSpec = new EOFetchSpecification(_XPLanguage.ENTITY_NAME, qualifier, sortOrderings);
		// A deep fetch also returns rows of any sub-entities of XPLanguage.
		fetchSpec.setIsDeep(true);
		NSArray<XPLanguage> eoObjects = (NSArray<XPLanguage>)editingContext.objectsWithFetchSpecification(fetchSpec);
		return eoObjects;
	}

	/**
	 * Runs caller-supplied SQL against the model's database and turns each row into a fault, so
	 * the SQL must return the columns needed to identify the record.
	 */
	public static NSArray<XPLanguage> fetchXPLanguagesFromSQL(EOEditingContext editingContext, String sql) {
		NSMutableArray<XPLanguage> records = new NSMutableArray<XPLanguage>();
		NSArray<String> keys = new NSArray<String>(_XPLanguage.LC2_KEY);
		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, _XPLanguage.MODEL_NAME, sql, keys);
		for (NSDictionary<String, Object> dictionary : rows) {
			try {
				// A row that cannot become a fault is skipped silently, so the result can be
				// shorter than the row count.
				records.addObject( (XPLanguage)editingContext.faultForRawRow(dictionary, _XPLanguage.ENTITY_NAME));
			} catch(Exception ex) {
				// Unable to create a record for that particular row
			}
		}
		return records;
	}

	public static XPLanguage fetchXPLanguage(EOEditingContext editingContext, String keyName, Object value) {
		// Builds an equality qualifier such as lc2 = "it" and defers to the qualifier overload.
		return _XPLanguage.fetchXPLanguage(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	public static XPLanguage fetchXPLanguage(EOEditingContext editingContext, EOQualifier qualifier) {
		NSArray<XPLanguage> eoObjects = _XPLanguage.fetchXPLanguages(editingContext, qualifier, null);
		XPLanguage eoObject;
		// Zero matches give null, one match gives that object, and two or more raise
		// IllegalStateException rather than picking one.
		int count = eoObjects.count();
		if (count == 0)
			eoObject = null;
		else if (count == 1)
			eoObject = (XPLanguage)eoObjects.objectAtIndex(0);
		else
			throw new IllegalStateException("There was more than one XPLanguage that matched the qualifier '" + qualifier + "'.");
		return eoObject;
	}

	public static XPLanguage fetchRequiredXPLanguage(EOEditingContext editingContext, String keyName, Object value) {
		return _XPLanguage.fetchRequiredXPLanguage(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	public static XPLanguage fetchRequiredXPLanguage(EOEditingContext editingContext, EOQualifier qualifier) {
		// Same single-match rule as fetchXPLanguage, but no match raises NoSuchElementException
		// instead of returning null.
		XPLanguage eoObject = _XPLanguage.fetchXPLanguage(editingContext, qualifier);
		if (eoObject == null) {
			throw new NoSuchElementException("There was no XPLanguage that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}

	public static XPLanguage localInstanceIn(EOEditingContext editingContext, XPLanguage eo) {
		// A null argument yields null; only a non-null object that has no local instance throws.
		XPLanguage localInstance = (eo == null) ? null : (XPLanguage)EOUtilities.localInstanceOfObject(editingContext, eo);
		if (localInstance == null && eo != null) {
			throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
		}
		return localInstance;
	}

// Named queries

	public static NSArray<XPLanguage> fetchSearchLanguage(EOEditingContext editingContext, NSDictionary<String, Object> bindings) {
		// Loads the searchLanguage fetch specification defined in the model for XPLanguage and
		// substitutes the caller's bindings into its qualifier.
		EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchLanguage", "XPLanguage");
		fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
		return editingContext.objectsWithFetchSpecification(fetchSpec);
	}

	public static NSArray<XPLanguage> fetchSearchLanguage(EOEditingContext editingContext, String codeBinding, String labelBinding) {
		EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchLanguage", "XPLanguage");
		NSMutableDictionary<String, Object> bindings = new NSMutableDictionary<String, Object>();
		// The named query's qualifier variables are code and label; the code argument is bound to
		// the code variable.
		bindings.takeValueForKey(codeBinding, "code");
		bindings.takeValueForKey(labelBinding, "label");
		fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
		return editingContext.objectsWithFetchSpecification(fetchSpec);
	}

	/**
	 * Overridden to check if {@link ValidationException} has been thrown with a String Message {@code ExceedsMaximumLengthException}.
	 * In that case a String attribute is truncated to its width and the validation is run again.
	 * 
	 */
	@Override
	public void validateForSave() throws ValidationException {
		// Retries save validation once after truncating; a second failure, including one on
		// another attribute, propagates.
		try {
			super.validateForSave();
		} catch (NSValidation.ValidationException e) {
			// Only the ExceedsMaximumLengthException message triggers truncation; every other
			// validation failure is rethrown unchanged.
			if (!e.getMessage().equals("ExceedsMaximumLengthException")) { //The message has to ExceedsMaximumLengthException !!!
				throw e;
			}
			// The failing attribute is found through the exception's key, so the entity model must
			// define an attribute with that name.
			EOEntity entity = EOModelGroup.globalModelGroup().entityNamed(entityName());
			EOAttribute attribute = entity.attributeNamed(e.key());
			if (attribute.adaptorValueClass().getSimpleName().equals("String")) {
				int len = attribute.width();
				// Cuts the value to the column width, for example "abcdef" with width 3 becomes
				// "abc"; attributes that are not Strings are left as they are and validation
				// simply runs again.
				String temp = ((String)valueForKey(e.key())).substring(0, len);
				takeValueForKey(temp, e.key());
			}
			super.validateForSave();
		}
	}
	
	/**
	 * Return the qualifier wich is used to build the relationship 
	 */
	public EOQualifier qualifierForRelationshipWithKey(String aKey) {
		// Fires a pending fault so that a snapshot exists before it is read below.
		willRead();
		if (aKey != null) {
			String anEntityName = entityName();
			// An unknown key or a null key makes the method return null instead of throwing.
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(aKey);
			if (aRelationship != null) {
				EOEditingContext anEditingContext = editingContext();
				EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
				String aModelName = anEntity.model().name();
				EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
				// The database context is locked while its shared snapshot table is read.
				aDatabaseContext.lock();
				// The snapshot holds the last fetched or saved values, not unsaved edits, so the
				// qualifier reflects the committed join values.
				NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
				aDatabaseContext.unlock();
				// The relationship maps the source row's join attributes onto destination
				// attributes, producing a qualifier that matches the related rows.
				EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
				return aQualifier;
			}
		}
		return null;
	}
	/**
	 * Return the count of the objects wich match the current object and given key
	 */
	public Integer countForRelationship(String key) {	
		// Null when the key names no relationship, and the method then returns null instead of a
		// count.
		EOQualifier qual = qualifierForRelationshipWithKey(key);
		if (qual != null) {
			String anEntityName = entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(key);
			// Counts rows of the relationship's destination entity in the database instead of
			// faulting in the related objects.
			return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
		}
		return null;
	}
	
	/**
	 * Delegates to the ERXEOControlUtilities check for objects that have not yet been saved.
	 */
	public boolean isNewObject() {
		return ERXEOControlUtilities.isNewObject(this);	
	}
}
