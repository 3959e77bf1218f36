/*
 * Base enterprise-object class for the XTMetaDataPreset entity of the XTCms model. It gives typed
 * access to a creation timestamp, an integer id and a key string, and to two to-many
 * relationships, metaDataModels (XTMetaDataModel) and titles (LocalizedTitle). Getters and setters
 * go through the record's stored values. Relationship edits change one side or both sides
 * depending on ERXGenericRecord.InverseRelationshipUpdater. Relationship counts are cached per
 * instance and filled lazily from a database count that countForRelationship builds on
 * qualifierForRelationshipWithKey. Static helpers create, fetch (by qualifier, by key/value or by
 * raw SQL) and localize instances within an EOEditingContext.
 */
package it.belmedor.xtro;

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
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * Abstract, and every result is cast to XTMetaDataPreset, so objects of this entity must be
 * instances of that subclass for the casts to succeed.
 */
public abstract class _XTMetaDataPreset extends ERXGenericRecord {
	public static final String ENTITY_NAME = "XTMetaDataPreset";
	public static final String MODEL_NAME = "XTCms";

	/**
	 * The table name is kept backtick-quoted, so each *_SQL_KEY below is a ready-made qualified
	 * column for raw SQL, e.g. DATE_CREATION_SQL_KEY is "`XTMetaDataPreset`.`dateCreation`".
	 */
	public static final String TABLE_NAME = "`XTMetaDataPreset`";

	// Attributes
	public static final ERXKey<NSTimestamp> DATE_CREATION = new ERXKey<NSTimestamp>("dateCreation");
	public static final String DATE_CREATION_SQL_KEY = TABLE_NAME + ".`dateCreation`";
	public static final ERXKey<Integer> ID_XT_META_DATA_PRESET = new ERXKey<Integer>("idXTMetaDataPreset");
	public static final String ID_XT_META_DATA_PRESET_SQL_KEY = TABLE_NAME + ".`idXTMetaDataPreset`";
	public static final ERXKey<String> THE_KEY = new ERXKey<String>("theKey");
	public static final String THE_KEY_SQL_KEY = TABLE_NAME + ".`theKey`";

	// Relationships
	public static final ERXKey<it.belmedor.xtro.XTMetaDataModel> META_DATA_MODELS = new ERXKey<it.belmedor.xtro.XTMetaDataModel>("metaDataModels");
	public static final ERXKey<it.belmedor.xtro.LocalizedTitle> TITLES = new ERXKey<it.belmedor.xtro.LocalizedTitle>("titles");

	/**
	 * The plain String keys are taken from the ERXKey constants, so the two forms of each key name
	 * cannot drift apart.
	 */
	public static final String DATE_CREATION_KEY = DATE_CREATION.key();
	public static final String ID_XT_META_DATA_PRESET_KEY = ID_XT_META_DATA_PRESET.key();
	public static final String THE_KEY_KEY = THE_KEY.key();
	public static final String META_DATA_MODELS_KEY = META_DATA_MODELS.key();
	public static final String TITLES_KEY = TITLES.key();

	/**
	 * Debug messages in the setters are guarded by isDebugEnabled, because building them calls the
	 * getter and concatenates strings.
	 */
	private static Logger LOG = Logger.getLogger(_XTMetaDataPreset.class);

	@Override
	public XTMetaDataPreset localInstanceIn(EOEditingContext editingContext) {
		// A null local instance becomes an IllegalStateException, so this method returns a
		// non-null object or throws.
		XTMetaDataPreset localInstance = (XTMetaDataPreset)EOUtilities.localInstanceOfObject(editingContext, this);
		if (localInstance == null) {
			throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
		}
		return localInstance;
	}

	public NSTimestamp dateCreation() {
		return (NSTimestamp) storedValueForKey(_XTMetaDataPreset.DATE_CREATION_KEY);
	}

	public void setDateCreation(NSTimestamp value) {
		if (_XTMetaDataPreset.LOG.isDebugEnabled()) {
			// The getter is read before takeStoredValueForKey so the message shows the old value
			// next to the new one.
			_XTMetaDataPreset.LOG.debug( "updating dateCreation from " + dateCreation() + " to " + value);
		}
		takeStoredValueForKey(value, _XTMetaDataPreset.DATE_CREATION_KEY);
	}

	public Integer idXTMetaDataPreset() {
		return (Integer) storedValueForKey(_XTMetaDataPreset.ID_XT_META_DATA_PRESET_KEY);
	}

	public void setIdXTMetaDataPreset(Integer value) {
		if (_XTMetaDataPreset.LOG.isDebugEnabled()) {
			_XTMetaDataPreset.LOG.debug( "updating idXTMetaDataPreset from " + idXTMetaDataPreset() + " to " + value);
		}
		takeStoredValueForKey(value, _XTMetaDataPreset.ID_XT_META_DATA_PRESET_KEY);
	}

	public String theKey() {
		return (String) storedValueForKey(_XTMetaDataPreset.THE_KEY_KEY);
	}

	public void setTheKey(String value) {
		if (_XTMetaDataPreset.LOG.isDebugEnabled()) {
			_XTMetaDataPreset.LOG.debug( "updating theKey from " + theKey() + " to " + value);
		}
		takeStoredValueForKey(value, _XTMetaDataPreset.THE_KEY_KEY);
	}


	/**
	 * Turns each row of a caller-written SQL query into a fault for XTMetaDataPreset without
	 * fetching the objects' attributes yet.
	 */
	public static NSArray<XTMetaDataPreset> fetchXTMetaDataPresetsFromSQL_idXTMetaDataPreset(EOEditingContext editingContext, String sql)  {
		NSMutableArray<XTMetaDataPreset> records = new NSMutableArray();
		// The row keys name the single column the SQL must return. faultForRawRow needs that
		// primary-key value to build the fault's global ID.
		NSArray<String> keys = new NSArray("idXTMetaDataPreset");

		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sql, keys);

		for (NSDictionary<String, Object> d : rows) {
			// A row that cannot be faulted is logged and skipped, so the result can hold fewer
			// objects than the query returned rows, and no exception reaches the caller.
			try {
				XTMetaDataPreset metaDataPreset = (XTMetaDataPreset)editingContext.faultForRawRow(d, ENTITY_NAME);
				records.addObject(metaDataPreset);
			} catch (Exception e) {
				LOG.error("Could not create a fault for raw row " + d, e);
			}
		}

		return records;
	}

	/**
	 * Cached relationship sizes. Null means not yet computed. The increase/reduce hooks adjust
	 * them without a new query.
	 */
	private Integer countMetaDataModels;
	private Integer countTitles;


	protected void reduceCountForMetaDataModels() {
		// Calling the getter first fills the cache, and the count never goes below zero: from 3 it
		// becomes 2, from 0 it stays 0.
		countMetaDataModels = (countMetaDataModels() != null && countMetaDataModels().intValue() > 0) ? (countMetaDataModels - 1) : 0;
		LOG.debug("reduce count for MetaDataModels to: " + countMetaDataModels);
	}

	protected void increaseCountForMetaDataModels() {
		// The getter call loads the real count before adding, e.g. 4 related rows in the database
		// give 5. The value starts at 1 only if the count still comes back null.
		countMetaDataModels = countMetaDataModels() != null ? (countMetaDataModels + 1) : 1;
		LOG.debug("increase count for MetaDataModels to: " + countMetaDataModels);
	}

	/**
	 * The count is computed once and then served from the field. The first try is a database count
	 * query. If that throws, the relationship array is faulted in and its size used instead. A
	 * null from countForRelationship leaves the field null, so the next call queries again.
	 */
	public Number countMetaDataModels () {
		if (countMetaDataModels == null) {
			try {
				countMetaDataModels = (Integer) countForRelationship("metaDataModels");
				return countMetaDataModels;
			} catch (Exception ex) {
				countMetaDataModels = metaDataModels() != null ? metaDataModels().count() : 0;
			}
		}

		return countMetaDataModels;
	}


	/**
	 * May trigger the database count on its first call, since it reads through
	 * countMetaDataModels().
	 */
	public boolean hasMetaDataModels() {
		if (countMetaDataModels () != null && countMetaDataModels().intValue()>0) {
			return true;
		}
		return false;
	}


	/**
	 * Returns the qualifier that selects this object's metaDataModels destination rows, built from
	 * its database snapshot.
	 */
	public EOQualifier qualifierForMetaDataModels() {
		return qualifierForRelationshipWithKey("metaDataModels");
	}

	public NSArray<it.belmedor.xtro.XTMetaDataModel> metaDataModels() {
		return (NSArray<it.belmedor.xtro.XTMetaDataModel>)storedValueForKey(_XTMetaDataPreset.META_DATA_MODELS_KEY);
	}

	public NSArray<it.belmedor.xtro.XTMetaDataModel> metaDataModels(EOQualifier qualifier) {
		return metaDataModels(qualifier, null, false);
	}

	public NSArray<it.belmedor.xtro.XTMetaDataModel> metaDataModels(EOQualifier qualifier, boolean fetch) {
		return metaDataModels(qualifier, null, fetch);
	}

	/**
	 * With fetch true, the database is queried for XTMetaDataModel rows whose metaDataPreset
	 * equals this object, ANDed with the caller's qualifier and sorted in the fetch. With fetch
	 * false, the already loaded relationship array is filtered and sorted in memory.
	 */
	public NSArray<it.belmedor.xtro.XTMetaDataModel> metaDataModels(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
		NSArray<it.belmedor.xtro.XTMetaDataModel> results;
		if (fetch) {
			EOQualifier fullQualifier;
			// The inverse qualifier ties the fetched rows to this object through XTMetaDataModel's
			// metaDataPreset key.
			EOQualifier inverseQualifier = new EOKeyValueQualifier(it.belmedor.xtro.XTMetaDataModel.META_DATA_PRESET_KEY, EOQualifier.QualifierOperatorEqual, this);
			if (qualifier == null) {
				fullQualifier = inverseQualifier;
			}
			else {
				NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
				qualifiers.addObject(qualifier);
				qualifiers.addObject(inverseQualifier);
				fullQualifier = new EOAndQualifier(qualifiers);
			}
			results = it.belmedor.xtro.XTMetaDataModel.fetchXTMetaDataModels(editingContext(), fullQualifier, sortOrderings);
		}
		else {
			// A null qualifier or null orderings leave the in-memory array unfiltered or unsorted.
			results = metaDataModels();
			if (qualifier != null) {
				results = (NSArray<it.belmedor.xtro.XTMetaDataModel>)EOQualifier.filteredArrayWithQualifier(results, qualifier);
			}
			if (sortOrderings != null) {
				results = (NSArray<it.belmedor.xtro.XTMetaDataModel>)EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
			}
		}
		return results;
	}

	/**
	 * Changes only this object's side of the relationship. The XTMetaDataModel's back-reference is
	 * left untouched.
	 */
	public void addToMetaDataModels(it.belmedor.xtro.XTMetaDataModel object) {
		includeObjectIntoPropertyWithKey(object, _XTMetaDataPreset.META_DATA_MODELS_KEY);
	}

	public void removeFromMetaDataModels(it.belmedor.xtro.XTMetaDataModel object) {
		excludeObjectFromPropertyWithKey(object, _XTMetaDataPreset.META_DATA_MODELS_KEY);
	}

	public void addToMetaDataModelsRelationship(it.belmedor.xtro.XTMetaDataModel object) {
		if (_XTMetaDataPreset.LOG.isDebugEnabled()) {
			_XTMetaDataPreset.LOG.debug("adding " + object + " to metaDataModels relationship");
		}
		// When the updater reports true, only this side is changed here and the inverse is left to
		// it. Otherwise both sides are set explicitly.
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			addToMetaDataModels(object);
		}
		else {
			addObjectToBothSidesOfRelationshipWithKey(object, _XTMetaDataPreset.META_DATA_MODELS_KEY);
		}
	}

	public void removeFromMetaDataModelsRelationship(it.belmedor.xtro.XTMetaDataModel object) {
		if (_XTMetaDataPreset.LOG.isDebugEnabled()) {
			_XTMetaDataPreset.LOG.debug("removing " + object + " from metaDataModels relationship");
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromMetaDataModels(object);
		}
		else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, _XTMetaDataPreset.META_DATA_MODELS_KEY);
		}
	}

	/**
	 * The new object is inserted into this object's editing context before it is linked, so both
	 * are registered in the same context and saved together on the next saveChanges.
	 */
	public it.belmedor.xtro.XTMetaDataModel createMetaDataModelsRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTMetaDataModel");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, _XTMetaDataPreset.META_DATA_MODELS_KEY);
		return (it.belmedor.xtro.XTMetaDataModel) eo;
	}

	public void deleteMetaDataModelsRelationship(it.belmedor.xtro.XTMetaDataModel object) {
		// Unlinks both sides before deleting, so this object's array no longer holds the deleted
		// object.
		removeObjectFromBothSidesOfRelationshipWithKey(object, _XTMetaDataPreset.META_DATA_MODELS_KEY);
		editingContext().deleteObject(object);
	}

	public void deleteAllMetaDataModelsRelationships() {
		// Iterates over an immutable copy because each deleteMetaDataModelsRelationship call
		// removes an element from the live relationship array.
		Enumeration<it.belmedor.xtro.XTMetaDataModel> objects = metaDataModels().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteMetaDataModelsRelationship(objects.nextElement());
		}
	}

	protected void reduceCountForTitles() {
		// Same floor-at-zero rule as the metaDataModels counter: 1 becomes 0, 0 stays 0.
		countTitles = (countTitles() != null && countTitles().intValue() > 0) ? (countTitles - 1) : 0;
		LOG.debug("reduce count for Titles to: " + countTitles);
	}

	protected void increaseCountForTitles() {
		// The getter fills the cache from the database before the increment is applied.
		countTitles = countTitles() != null ? (countTitles + 1) : 1;
		LOG.debug("increase count for Titles to: " + countTitles);
	}

	/**
	 * Database count first. If it throws, falls back to the size of the faulted titles array. A
	 * null count is not cached and is recomputed on the next call.
	 */
	public Number countTitles () {
		if (countTitles == null) {
			try {
				countTitles = (Integer) countForRelationship("titles");
				return countTitles;
			} catch (Exception ex) {
				countTitles = titles() != null ? titles().count() : 0;
			}
		}

		return countTitles;
	}


	/**
	 * Reads through countTitles(), so the first call may run a count query.
	 */
	public boolean hasTitles() {
		if (countTitles () != null && countTitles().intValue()>0) {
			return true;
		}
		return false;
	}


	/**
	 * Qualifier selecting the LocalizedTitle rows of this object's titles relationship, taken from
	 * the snapshot.
	 */
	public EOQualifier qualifierForTitles() {
		return qualifierForRelationshipWithKey("titles");
	}

	public NSArray<it.belmedor.xtro.LocalizedTitle> titles() {
		return (NSArray<it.belmedor.xtro.LocalizedTitle>)storedValueForKey(_XTMetaDataPreset.TITLES_KEY);
	}

	public NSArray<it.belmedor.xtro.LocalizedTitle> titles(EOQualifier qualifier) {
		return titles(qualifier, null);
	}

	/**
	 * Unlike metaDataModels(...), this has no fetch option. It always filters and sorts the loaded
	 * titles array in memory, and a null qualifier or ordering skips that step.
	 */
	public NSArray<it.belmedor.xtro.LocalizedTitle> titles(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		NSArray<it.belmedor.xtro.LocalizedTitle> results;
		results = titles();
		if (qualifier != null) {
			results = (NSArray<it.belmedor.xtro.LocalizedTitle>)EOQualifier.filteredArrayWithQualifier(results, qualifier);
		}
		if (sortOrderings != null) {
			results = (NSArray<it.belmedor.xtro.LocalizedTitle>)EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
		}
		return results;
	}

	/**
	 * One-sided change. LocalizedTitle's side of the relationship is not updated here.
	 */
	public void addToTitles(it.belmedor.xtro.LocalizedTitle object) {
		includeObjectIntoPropertyWithKey(object, _XTMetaDataPreset.TITLES_KEY);
	}

	public void removeFromTitles(it.belmedor.xtro.LocalizedTitle object) {
		excludeObjectFromPropertyWithKey(object, _XTMetaDataPreset.TITLES_KEY);
	}

	public void addToTitlesRelationship(it.belmedor.xtro.LocalizedTitle object) {
		if (_XTMetaDataPreset.LOG.isDebugEnabled()) {
			_XTMetaDataPreset.LOG.debug("adding " + object + " to titles relationship");
		}
		// Chooses between a one-sided edit and an explicit both-sides edit, depending on the
		// inverse-relationship updater setting.
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			addToTitles(object);
		}
		else {
			addObjectToBothSidesOfRelationshipWithKey(object, _XTMetaDataPreset.TITLES_KEY);
		}
	}

	public void removeFromTitlesRelationship(it.belmedor.xtro.LocalizedTitle object) {
		if (_XTMetaDataPreset.LOG.isDebugEnabled()) {
			_XTMetaDataPreset.LOG.debug("removing " + object + " from titles relationship");
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromTitles(object);
		}
		else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, _XTMetaDataPreset.TITLES_KEY);
		}
	}

	/**
	 * Creates the LocalizedTitle in this object's editing context, inserts it and links both
	 * sides. It is stored on the next save.
	 */
	public it.belmedor.xtro.LocalizedTitle createTitlesRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("LocalizedTitle");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, _XTMetaDataPreset.TITLES_KEY);
		return (it.belmedor.xtro.LocalizedTitle) eo;
	}

	public void deleteTitlesRelationship(it.belmedor.xtro.LocalizedTitle object) {
		// Both sides are unlinked before the title is marked for deletion in the editing context.
		removeObjectFromBothSidesOfRelationshipWithKey(object, _XTMetaDataPreset.TITLES_KEY);
		editingContext().deleteObject(object);
	}

	public void deleteAllTitlesRelationships() {
		// The copy keeps the enumeration stable while deleteTitlesRelationship shrinks the live
		// titles array.
		Enumeration<it.belmedor.xtro.LocalizedTitle> objects = titles().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteTitlesRelationship(objects.nextElement());
		}
	}


	/**
	 * Only the id is set. dateCreation and theKey stay null until the caller sets them.
	 */
	public static XTMetaDataPreset createXTMetaDataPreset(EOEditingContext editingContext, Integer idXTMetaDataPreset
) {
		XTMetaDataPreset eo = (XTMetaDataPreset) EOUtilities.createAndInsertInstance(editingContext, _XTMetaDataPreset.ENTITY_NAME);    
		eo.setIdXTMetaDataPreset(idXTMetaDataPreset);
		return eo;
	}

	public static ERXFetchSpecification<XTMetaDataPreset> fetchSpec() {
		return new ERXFetchSpecification<XTMetaDataPreset>(_XTMetaDataPreset.ENTITY_NAME, null, null, false, true, null);
	}

	public static NSArray<XTMetaDataPreset> fetchAllXTMetaDataPresets(EOEditingContext editingContext) {
		return _XTMetaDataPreset.fetchAllXTMetaDataPresets(editingContext, null);
	}

	public static NSArray<XTMetaDataPreset> fetchAllXTMetaDataPresets(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
		return _XTMetaDataPreset.fetchXTMetaDataPresets(editingContext, null, sortOrderings);
	}

	public static NSArray<XTMetaDataPreset> fetchXTMetaDataPresets(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		ERXFetchSpecification<XTMetaDataPreset> fetchSpec = new ERXFetchSpecification<XTMetaDataPreset>(_XTMetaDataPreset.ENTITY_NAME, qualifier, sortOrderings);
		// A deep fetch also returns objects of sub-entities of XTMetaDataPreset.
		fetchSpec.setIsDeep(true);
		NSArray<XTMetaDataPreset> eoObjects = fetchSpec.fetchObjects(editingContext);
		return eoObjects;
	}

	public static XTMetaDataPreset fetchXTMetaDataPreset(EOEditingContext editingContext, String keyName, Object value) {
		return _XTMetaDataPreset.fetchXTMetaDataPreset(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	/**
	 * Zero matches give null and one match gives that object. Two or more throw
	 * IllegalStateException rather than picking one.
	 */
	public static XTMetaDataPreset fetchXTMetaDataPreset(EOEditingContext editingContext, EOQualifier qualifier) {
		XTMetaDataPreset eoObject;
		NSArray<XTMetaDataPreset> eoObjects = _XTMetaDataPreset.fetchXTMetaDataPresets(editingContext, qualifier, null);
		int count = eoObjects.count();
		if (count == 0) {
			eoObject = null;
		}
		else if (count == 1) {
			eoObject = eoObjects.objectAtIndex(0);
		}
		else {
			throw new IllegalStateException("There was more than one XTMetaDataPreset that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}

	public static XTMetaDataPreset fetchRequiredXTMetaDataPreset(EOEditingContext editingContext, String keyName, Object value) {
		return _XTMetaDataPreset.fetchRequiredXTMetaDataPreset(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	/**
	 * Turns the null "no match" result into NoSuchElementException. A multiple match still throws
	 * IllegalStateException from fetchXTMetaDataPreset.
	 */
	public static XTMetaDataPreset fetchRequiredXTMetaDataPreset(EOEditingContext editingContext, EOQualifier qualifier) {
		XTMetaDataPreset eoObject = _XTMetaDataPreset.fetchXTMetaDataPreset(editingContext, qualifier);
		if (eoObject == null) {
			throw new NoSuchElementException("There was no XTMetaDataPreset that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}

	public static XTMetaDataPreset localInstanceIn(EOEditingContext editingContext, XTMetaDataPreset eo) {
		// A null argument passes through as null. A non-null object that cannot be found in the
		// target context throws instead of returning null.
		XTMetaDataPreset localInstance = (eo == null) ? null : (XTMetaDataPreset) ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
				if (localInstance == null && eo != null) {
				throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
		}
		return localInstance;
	}

	/**
	 * Counts destination rows by running the relationship qualifier as a count query against the
	 * destination entity. The result is null when no qualifier could be built, e.g. for a key with
	 * no matching relationship.
	 */
	public Integer countForRelationship( String key) {
		EOQualifier qual = qualifierForRelationshipWithKey(key);
		if (qual != null) {
			String anEntityName = entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			// This lookup cannot return null here, because qualifierForRelationshipWithKey already
			// returned non-null for the same key.
			EORelationship aRelationship = anEntity.relationshipNamed(key);
			return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
		}    	
		return null;
    	
	}

	// Builds the qualifier for the relationship's destination from this object's database snapshot
	public EOQualifier qualifierForRelationshipWithKey(String aKey) {
		// willRead fires the fault first, so this object's data is loaded before its global ID and
		// snapshot are used.
		willRead();
		if (aKey != null) {	

			String anEntityName = entityName();
			EOEntity anEntity = 
				EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(aKey);

			if (aRelationship != null) {

				EOEditingContext anEditingContext = editingContext();
				EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
				String aModelName = anEntity.model().name();
				EODatabaseContext aDatabaseContext = 
					EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
				// The database context is locked only around the snapshot read, since its snapshot
				// table is shared by every editing context that uses it.
				aDatabaseContext.lock();
				NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
				aDatabaseContext.unlock();
				// The qualifier compares the destination's join attributes with the source join
				// values in the snapshot row, i.e. the last values read from or saved to the
				// database.
				EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
	        	        	

				return aQualifier;
			}
		}

		return null;
	}  
}
