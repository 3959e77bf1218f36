/*
 * Maps the XTMetaDataModel entity of the XTCms model onto a key-value record: stored attributes, a
 * to-one metaDataPreset, a to-many titles, and static fetch helpers. Every setter logs at debug
 * level, calls the updateDateLastModification hook, then stores the value through the record's
 * key-value storage. The titles side keeps a lazily filled count cache, countTitles, which the add
 * and remove helpers adjust and validateForSave clears. The fetch helpers chain down to
 * fetchXTMetaDataModels, which runs one deep fetch specification. validateForSave retries a failed
 * save validation by cutting an over-long string attribute until it fits.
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

/**
 * Abstract base for XTMetaDataModel; the concrete subclass is the type every cast, factory and
 * fetch here returns, so this class is never instantiated on its own.
 */
@SuppressWarnings("all")
public abstract class _XTMetaDataModel extends ERXGenericRecord {
	/**
	 * MODEL_NAME picks the database for the raw SQL fetch, while ENTITY_NAME and TABLE_NAME give
	 * the entity and table names.
	 */
	public static final String MODEL_NAME = "XTCms";
	public static final String ENTITY_NAME = "XTMetaDataModel";
	public static final String TABLE_NAME = "XTMetaDataModel";

	/**
	 * Typed keys usable for qualifiers and sort orderings; the generic parameter matches the cast
	 * each getter below applies.
	 */
	public static final ERXKey<Boolean> FLAG_LIST_VIEW = new ERXKey<Boolean>("flagListView");
	public static final ERXKey<Boolean> FLAG_LOCALIZABLE = new ERXKey<Boolean>("flagLocalizable");
	public static final ERXKey<Boolean> FLAG_MULTIPLE_VALUES = new ERXKey<Boolean>("flagMultipleValues");
	public static final ERXKey<Boolean> FLAG_PUBLISHED = new ERXKey<Boolean>("flagPublished");
	public static final ERXKey<Boolean> FLAG_SEARCHABLE = new ERXKey<Boolean>("flagSearchable");
	public static final ERXKey<Boolean> FLAG_TEXTAREA = new ERXKey<Boolean>("flagTextarea");
	public static final ERXKey<Integer> ID_XT_META_DATA_MODEL = new ERXKey<Integer>("idXTMetaDataModel");
	public static final ERXKey<Integer> ID_XT_META_DATA_PRESET = new ERXKey<Integer>("idXTMetaDataPreset");
	public static final ERXKey<String> THE_CLASS_NAME = new ERXKey<String>("theClassName");
	public static final ERXKey<String> THE_DEFAULT_VALUE = new ERXKey<String>("theDefaultValue");
	public static final ERXKey<String> THE_GROUP = new ERXKey<String>("theGroup");
	public static final ERXKey<String> THE_INPUT_METHOD = new ERXKey<String>("theInputMethod");
	public static final ERXKey<String> THE_KEY = new ERXKey<String>("theKey");
	public static final ERXKey<Integer> THE_POSITION = new ERXKey<Integer>("thePosition");
	public static final ERXKey<String> THE_POSSIBLE_VALUES = new ERXKey<String>("thePossibleValues");
	public static final ERXKey<XTMetaDataPreset> META_DATA_PRESET = new ERXKey<XTMetaDataPreset>("metaDataPreset");
	public static final ERXKey<LocalizedTitle> TITLES = new ERXKey<LocalizedTitle>("titles");
	/**
	 * Each attribute gets three derived constants: the plain key string, an XTSQLKey pairing the
	 * entity with that attribute, and the String returned by that pair's column().
	 */
	public static final String FLAG_LIST_VIEW_KEY = FLAG_LIST_VIEW.key();
	public static final XTSQLKey FLAG_LIST_VIEW_XTSK = new XTSQLKey("XTMetaDataModel", "flagListView");
	public static final String FLAG_LIST_VIEW_SQL_KEY = FLAG_LIST_VIEW_XTSK.column();
	public static final String FLAG_LOCALIZABLE_KEY = FLAG_LOCALIZABLE.key();
	public static final XTSQLKey FLAG_LOCALIZABLE_XTSK = new XTSQLKey("XTMetaDataModel", "flagLocalizable");
	public static final String FLAG_LOCALIZABLE_SQL_KEY = FLAG_LOCALIZABLE_XTSK.column();
	public static final String FLAG_MULTIPLE_VALUES_KEY = FLAG_MULTIPLE_VALUES.key();
	public static final XTSQLKey FLAG_MULTIPLE_VALUES_XTSK = new XTSQLKey("XTMetaDataModel", "flagMultipleValues");
	public static final String FLAG_MULTIPLE_VALUES_SQL_KEY = FLAG_MULTIPLE_VALUES_XTSK.column();
	public static final String FLAG_PUBLISHED_KEY = FLAG_PUBLISHED.key();
	public static final XTSQLKey FLAG_PUBLISHED_XTSK = new XTSQLKey("XTMetaDataModel", "flagPublished");
	public static final String FLAG_PUBLISHED_SQL_KEY = FLAG_PUBLISHED_XTSK.column();
	public static final String FLAG_SEARCHABLE_KEY = FLAG_SEARCHABLE.key();
	public static final XTSQLKey FLAG_SEARCHABLE_XTSK = new XTSQLKey("XTMetaDataModel", "flagSearchable");
	public static final String FLAG_SEARCHABLE_SQL_KEY = FLAG_SEARCHABLE_XTSK.column();
	public static final String FLAG_TEXTAREA_KEY = FLAG_TEXTAREA.key();
	public static final XTSQLKey FLAG_TEXTAREA_XTSK = new XTSQLKey("XTMetaDataModel", "flagTextarea");
	public static final String FLAG_TEXTAREA_SQL_KEY = FLAG_TEXTAREA_XTSK.column();
	public static final String ID_XT_META_DATA_MODEL_KEY = ID_XT_META_DATA_MODEL.key();
	public static final XTSQLKey ID_XT_META_DATA_MODEL_XTSK = new XTSQLKey("XTMetaDataModel", "idXTMetaDataModel");
	public static final String ID_XT_META_DATA_MODEL_SQL_KEY = ID_XT_META_DATA_MODEL_XTSK.column();
	public static final String ID_XT_META_DATA_PRESET_KEY = ID_XT_META_DATA_PRESET.key();
	public static final XTSQLKey ID_XT_META_DATA_PRESET_XTSK = new XTSQLKey("XTMetaDataModel", "idXTMetaDataPreset");
	public static final String ID_XT_META_DATA_PRESET_SQL_KEY = ID_XT_META_DATA_PRESET_XTSK.column();
	public static final String THE_CLASS_NAME_KEY = THE_CLASS_NAME.key();
	public static final XTSQLKey THE_CLASS_NAME_XTSK = new XTSQLKey("XTMetaDataModel", "theClassName");
	public static final String THE_CLASS_NAME_SQL_KEY = THE_CLASS_NAME_XTSK.column();
	public static final String THE_DEFAULT_VALUE_KEY = THE_DEFAULT_VALUE.key();
	public static final XTSQLKey THE_DEFAULT_VALUE_XTSK = new XTSQLKey("XTMetaDataModel", "theDefaultValue");
	public static final String THE_DEFAULT_VALUE_SQL_KEY = THE_DEFAULT_VALUE_XTSK.column();
	public static final String THE_GROUP_KEY = THE_GROUP.key();
	public static final XTSQLKey THE_GROUP_XTSK = new XTSQLKey("XTMetaDataModel", "theGroup");
	public static final String THE_GROUP_SQL_KEY = THE_GROUP_XTSK.column();
	public static final String THE_INPUT_METHOD_KEY = THE_INPUT_METHOD.key();
	public static final XTSQLKey THE_INPUT_METHOD_XTSK = new XTSQLKey("XTMetaDataModel", "theInputMethod");
	public static final String THE_INPUT_METHOD_SQL_KEY = THE_INPUT_METHOD_XTSK.column();
	public static final String THE_KEY_KEY = THE_KEY.key();
	public static final XTSQLKey THE_KEY_XTSK = new XTSQLKey("XTMetaDataModel", "theKey");
	public static final String THE_KEY_SQL_KEY = THE_KEY_XTSK.column();
	public static final String THE_POSITION_KEY = THE_POSITION.key();
	public static final XTSQLKey THE_POSITION_XTSK = new XTSQLKey("XTMetaDataModel", "thePosition");
	public static final String THE_POSITION_SQL_KEY = THE_POSITION_XTSK.column();
	public static final String THE_POSSIBLE_VALUES_KEY = THE_POSSIBLE_VALUES.key();
	public static final XTSQLKey THE_POSSIBLE_VALUES_XTSK = new XTSQLKey("XTMetaDataModel", "thePossibleValues");
	public static final String THE_POSSIBLE_VALUES_SQL_KEY = THE_POSSIBLE_VALUES_XTSK.column();

	/**
	 * The two relationship keys get only a plain key string, with no SQL pair, and are the keys
	 * passed to the relationship helpers below.
	 */
	public static final String META_DATA_PRESET_KEY = META_DATA_PRESET.key();
	public static final String TITLES_KEY = TITLES.key();

	public static class _XTMetaDataModelClazz extends ERXGenericRecordClazz<XTMetaDataModel> {}
	/**
	 * Shared by the setters and relationship helpers for debug output and by
	 * fetchXTMetaDataModelsFromSQL for errors on rows it cannot turn into faults.
	 */
	private static Logger LOG = Logger.getLogger(_XTMetaDataModel.class);

	@Override
	public XTMetaDataModel localInstanceIn(EOEditingContext editingContext) {
		// A null result means the editing context has no instance for this object's global ID,
		// which the message treats as "not yet committed".
		XTMetaDataModel localInstance = (XTMetaDataModel)EOUtilities.localInstanceOfObject(editingContext, this);
		if (localInstance == null) {
			throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
		}
		return localInstance;
	}

	/**
	 * Empty here and public, so a subclass may override it; every setter, including the
	 * relationship setters, calls it before the value is stored.
	 */
	public void updateDateLastModification() {

	}

	public Boolean flagListView() {
		return (Boolean)storedValueForKey(FLAG_LIST_VIEW_KEY);
	}

	/**
	 * Same pattern for every attribute setter: the old value is read and logged only when debug
	 * logging is on, then the hook runs, then the new value is stored under the attribute key.
	 */
	public void setFlagListView(Boolean value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating flagListView from " + flagListView() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, FLAG_LIST_VIEW_KEY);
	}

	public Boolean flagLocalizable() {
		return (Boolean)storedValueForKey(FLAG_LOCALIZABLE_KEY);
	}

	public void setFlagLocalizable(Boolean value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating flagLocalizable from " + flagLocalizable() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, FLAG_LOCALIZABLE_KEY);
	}

	public Boolean flagMultipleValues() {
		return (Boolean)storedValueForKey(FLAG_MULTIPLE_VALUES_KEY);
	}

	public void setFlagMultipleValues(Boolean value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating flagMultipleValues from " + flagMultipleValues() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, FLAG_MULTIPLE_VALUES_KEY);
	}

	public Boolean flagPublished() {
		return (Boolean)storedValueForKey(FLAG_PUBLISHED_KEY);
	}

	public void setFlagPublished(Boolean value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating flagPublished from " + flagPublished() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, FLAG_PUBLISHED_KEY);
	}

	public Boolean flagSearchable() {
		return (Boolean)storedValueForKey(FLAG_SEARCHABLE_KEY);
	}

	public void setFlagSearchable(Boolean value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating flagSearchable from " + flagSearchable() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, FLAG_SEARCHABLE_KEY);
	}

	public Boolean flagTextarea() {
		return (Boolean)storedValueForKey(FLAG_TEXTAREA_KEY);
	}

	public void setFlagTextarea(Boolean value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating flagTextarea from " + flagTextarea() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, FLAG_TEXTAREA_KEY);
	}

	public Integer idXTMetaDataModel() {
		return (Integer)storedValueForKey(ID_XT_META_DATA_MODEL_KEY);
	}

	/**
	 * createXTMetaDataModel uses this setter to fill the primary key attribute of a newly inserted
	 * record.
	 */
	public void setIdXTMetaDataModel(Integer value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating idXTMetaDataModel from " + idXTMetaDataModel() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, ID_XT_META_DATA_MODEL_KEY);
	}

	public Integer idXTMetaDataPreset() {
		return (Integer)storedValueForKey(ID_XT_META_DATA_PRESET_KEY);
	}

	public void setIdXTMetaDataPreset(Integer value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating idXTMetaDataPreset from " + idXTMetaDataPreset() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, ID_XT_META_DATA_PRESET_KEY);
	}

	public String theClassName() {
		return (String)storedValueForKey(THE_CLASS_NAME_KEY);
	}

	public void setTheClassName(String value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating theClassName from " + theClassName() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, THE_CLASS_NAME_KEY);
	}

	public String theDefaultValue() {
		return (String)storedValueForKey(THE_DEFAULT_VALUE_KEY);
	}

	public void setTheDefaultValue(String value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating theDefaultValue from " + theDefaultValue() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, THE_DEFAULT_VALUE_KEY);
	}

	public String theGroup() {
		return (String)storedValueForKey(THE_GROUP_KEY);
	}

	public void setTheGroup(String value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating theGroup from " + theGroup() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, THE_GROUP_KEY);
	}

	public String theInputMethod() {
		return (String)storedValueForKey(THE_INPUT_METHOD_KEY);
	}

	public void setTheInputMethod(String value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating theInputMethod from " + theInputMethod() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, THE_INPUT_METHOD_KEY);
	}

	public String theKey() {
		return (String)storedValueForKey(THE_KEY_KEY);
	}

	public void setTheKey(String value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating theKey from " + theKey() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, THE_KEY_KEY);
	}

	public Integer thePosition() {
		return (Integer)storedValueForKey(THE_POSITION_KEY);
	}

	public void setThePosition(Integer value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating thePosition from " + thePosition() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, THE_POSITION_KEY);
	}

	public String thePossibleValues() {
		return (String)storedValueForKey(THE_POSSIBLE_VALUES_KEY);
	}

	public void setThePossibleValues(String value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating thePossibleValues from " + thePossibleValues() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, THE_POSSIBLE_VALUES_KEY);
	}

	public XTMetaDataPreset metaDataPreset() {
		return (XTMetaDataPreset)storedValueForKey(META_DATA_PRESET_KEY);
	}

	/**
	 * Plain store of the to-one value; it updates only this side, with no both-sides bookkeeping.
	 */
	public void setMetaDataPreset(XTMetaDataPreset value) {
		updateDateLastModification();
		takeStoredValueForKey(value, META_DATA_PRESET_KEY);
	}

	public void setMetaDataPresetRelationship(XTMetaDataPreset value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating metaDataPreset from " + metaDataPreset() + " to " + value);
		}
		// When InverseRelationshipUpdater reports true, the plain setter is used and no both-sides
		// call is made here.
		if (InverseRelationshipUpdater.updateInverseRelationships()) {
			updateDateLastModification();
			setMetaDataPreset(value);
		} else if (value == null) {
			XTMetaDataPreset oldValue = metaDataPreset();
			if (oldValue != null) {
				updateDateLastModification();
				removeObjectFromBothSidesOfRelationshipWithKey(oldValue, META_DATA_PRESET_KEY);
			}
		} else {
			updateDateLastModification();
			// A non-null value is linked on both sides in one call, so the preset's own
			// relationship also receives this record.
			addObjectToBothSidesOfRelationshipWithKey(value, META_DATA_PRESET_KEY);
		}
	}

	protected void reduceCountForTitles() {
		// Calling countTitles() first loads the cache when empty, then the count drops by one but
		// never below zero, for example 1 becomes 0 and 0 stays 0.
		countTitles = (countTitles() != null) ? ((countTitles > 0) ? countTitles-1 : 0) : 0;
		LOG.debug("reduce count for Titles to: " + countTitles);
	}

	protected void increaseCountForTitles() {
		// With a loaded cache of 3 the result is 4; countTitles() is never null once called, so
		// the 1 branch is reached only if that changes.
		countTitles = (countTitles() != null) ? (countTitles+1) : 1;
		LOG.debug("increase count for Titles to: " + countTitles);
	}

	/**
	 * Cached size of titles; null means unknown and makes countTitles() compute it again, and
	 * validateForSave resets it to null.
	 */
	private Integer countTitles = null;

	/**
	 * Fills the cache once, preferring a database count through countForRelationship and falling
	 * back to the size of the in-memory titles array.
	 */
	public Number countTitles() {
		if (countTitles == null) {
			try {
				// A null from countForRelationship makes intValue throw, so that case also ends in
				// the fallback branch.
				countTitles = countForRelationship("titles").intValue();
				return countTitles;
			} catch (Exception e) {
				// Counting the titles array faults the whole relationship in; a null array counts
				// as 0.
				countTitles = (titles() != null) ? (titles().count()) : 0;
			}
		}
		return countTitles;
	}

	public boolean hasTitles() {
		// True only when the cached or computed count is above zero, so it can trigger the same
		// database count as countTitles().
		return ((countTitles() != null) && (countTitles().intValue() > 0));
	}

	public EOQualifier qualifierForTitles() {
		// Builds the qualifier that selects this record's LocalizedTitle rows from its stored
		// snapshot.
		return qualifierForRelationshipWithKey("titles");
	}

	public NSArray<LocalizedTitle> titles() {
		return (NSArray<LocalizedTitle>)storedValueForKey(TITLES_KEY);
	}

	public NSArray<LocalizedTitle> titles(EOQualifier qualifier) {
		return titles(qualifier, null);
	}

	/**
	 * Filtering and sorting happen in memory on the already loaded titles array; a null qualifier
	 * or null orderings skip that step, so titles(null, null) is just titles().
	 */
	public NSArray<LocalizedTitle> titles(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		NSArray<LocalizedTitle> results;
		results = titles();
		if (qualifier != null) {
			results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
		}
		if (sortOrderings != null) {
			results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
		}
		return results;
	}

	public void addToTitles(LocalizedTitle object) {
		// The cache is adjusted before the object is added, so it counts the title even if this
		// record was not yet counted.
		increaseCountForTitles();
		includeObjectIntoPropertyWithKey(object, TITLES_KEY);
	}

	public void removeFromTitles(LocalizedTitle object) {
		// Lowers the cached count first, clamped at zero, then removes the object from this side
		// only.
		reduceCountForTitles();
		excludeObjectFromPropertyWithKey(object, TITLES_KEY);
	}

	public void addToTitlesRelationship(LocalizedTitle object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("adding " + object + " to titles relationship");
		}
		// With the updater active only this side is changed through addToTitles, which also bumps
		// the count; otherwise both sides are linked and the cached count is left as it was.
		if (InverseRelationshipUpdater.updateInverseRelationships()) {
			addToTitles(object);
		} else {
			addObjectToBothSidesOfRelationshipWithKey(object, TITLES_KEY);
		}
	}

	public void removeFromTitlesRelationship(LocalizedTitle object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("removing " + object + " from titles relationship");
		}
		// Mirrors addToTitlesRelationship: the updater path lowers the cached count, the
		// both-sides path does not touch it.
		if (InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromTitles(object);
		} else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, TITLES_KEY);
		}
	}

	/**
	 * The new LocalizedTitle is created from the entity's class description, inserted into this
	 * record's editing context, and then linked on both sides, so the caller receives an object
	 * that is already registered and attached.
	 */
	public LocalizedTitle createTitlesRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("LocalizedTitle");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, TITLES_KEY);
		return (LocalizedTitle)eo;
	}

	/**
	 * The link is removed on both sides before the delete is recorded, so neither side still
	 * refers to the title when it is deleted.
	 */
	public void deleteTitlesRelationship(LocalizedTitle object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, TITLES_KEY);
		editingContext().deleteObject(object);
	}

	public void deleteAllTitlesRelationships() {
		// Enumerates an immutable copy because each deleteTitlesRelationship call removes the
		// object from titles, which would otherwise change the array during the loop.
		Enumeration<LocalizedTitle> objects = titles().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteTitlesRelationship(objects.nextElement());
		}
	}

	/**
	 * Inserts a new record into the given editing context and sets only its primary key attribute;
	 * nothing is saved here.
	 */
	public static XTMetaDataModel createXTMetaDataModel(EOEditingContext editingContext, Integer idXTMetaDataModel) {
		XTMetaDataModel eo = (XTMetaDataModel)EOUtilities.createAndInsertInstance(editingContext, "XTMetaDataModel");
		eo.setIdXTMetaDataModel(idXTMetaDataModel);
		return eo;
	}

	public static ERXFetchSpecification<XTMetaDataModel> fetchSpec() {
		// Arguments are entity name, no qualifier, no sort orderings, no distinct, deep fetch and
		// no hints.
		return new ERXFetchSpecification<XTMetaDataModel>("XTMetaDataModel", null, null, false, true, null);
	}

	public static NSArray<XTMetaDataModel> fetchAllXTMetaDataModels(EOEditingContext editingContext) {
		return fetchAllXTMetaDataModels(editingContext, null);
	}

	/**
	 * Runs raw SQL against the XTCms model and turns each returned row into a fault of this
	 * entity.
	 */
	public static NSArray<XTMetaDataModel> fetchXTMetaDataModelsFromSQL(EOEditingContext editingContext, String sql) {
		NSMutableArray<XTMetaDataModel> records = new NSMutableArray<XTMetaDataModel>();
		NSArray<String> keys = new NSArray<String>("idXTMetaDataModel");
		// The single key name labels the column of each raw row, so the SQL is expected to return
		// the primary key value that faultForRawRow needs.
		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME,sql,keys);
		for ( NSDictionary<String,Object> dictionary : rows ) {
			try {
				records.addObject((XTMetaDataModel)editingContext.faultForRawRow(dictionary, "XTMetaDataModel"));
			} catch (Exception e) {
				LOG.error("Could not create a XTMetaDataModel fault for row " + dictionary, e);
			}
		}
		return records;
	}

	public static NSArray<XTMetaDataModel> fetchAllXTMetaDataModels(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
		return fetchXTMetaDataModels(editingContext, null, sortOrderings);
	}

	public static NSArray<XTMetaDataModel> fetchXTMetaDataModels(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		ERXFetchSpecification<XTMetaDataModel> fetchSpec = new ERXFetchSpecification<XTMetaDataModel>("XTMetaDataModel", qualifier, sortOrderings);
		// Deep fetching also returns records of any sub-entities of XTMetaDataModel.
		fetchSpec.setIsDeep(true);
		NSArray<XTMetaDataModel> eoObjects = fetchSpec.fetchObjects(editingContext);
		return eoObjects;
	}

	public static XTMetaDataModel fetchXTMetaDataModel(EOEditingContext editingContext, String keyName, Object value) {
		// Builds an equality qualifier, so for example keyName "theKey" with value "x" matches
		// records whose theKey equals "x".
		return fetchXTMetaDataModel(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	public static XTMetaDataModel fetchXTMetaDataModel(EOEditingContext editingContext, EOQualifier qualifier) {
		NSArray<XTMetaDataModel> eoObjects = fetchXTMetaDataModels(editingContext, qualifier, null);
		XTMetaDataModel eoObject;
		// Zero matches give null, one match gives that record, and two or more throw
		// IllegalStateException rather than picking one.
		int count = eoObjects.count();
		if (count == 0) {
			eoObject = null;
		} else if (count == 1) {
			eoObject = eoObjects.objectAtIndex(0);
		} else {
			throw new IllegalStateException("There was more than one XTMetaDataModel that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}

	public static XTMetaDataModel fetchRequiredXTMetaDataModel(EOEditingContext editingContext, String keyName, Object value) {
		return fetchRequiredXTMetaDataModel(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	public static XTMetaDataModel fetchRequiredXTMetaDataModel(EOEditingContext editingContext, EOQualifier qualifier) {
		// Adds a not-found check on top of fetchXTMetaDataModel: zero matches throw
		// NoSuchElementException, and more than one still throws IllegalStateException.
		XTMetaDataModel eoObject = fetchXTMetaDataModel(editingContext, qualifier);
		if (eoObject == null) {
			throw new NoSuchElementException("There was no XTMetaDataModel that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}

	public static XTMetaDataModel localInstanceIn(EOEditingContext editingContext, XTMetaDataModel eo) {
		// A null input returns null; a non-null input with no counterpart in the target context
		// throws.
		XTMetaDataModel localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
		if (localInstance == null && eo != null) {
			throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
		}
		return localInstance;
	}

	/**
	 * Builds a qualifier for the destination rows of a named relationship from this record's
	 * database snapshot, returning null for a null key or an unknown relationship name.
	 */
	public EOQualifier qualifierForRelationshipWithKey( String aKey ) {
		EOQualifier aQualifier = null;
		// Fires this record's fault if needed so it is loaded before its global ID and snapshot
		// are read.
		this.willRead();
		if( aKey != null ) {
			String anEntityName = this.entityName();
			EOModelGroup aModelGroup = EOModelGroup.defaultGroup();
			EOEntity anEntity = aModelGroup.entityNamed( anEntityName );
			EORelationship aRelationship = anEntity.relationshipNamed( aKey );
			if( aRelationship != null ){
				EOEditingContext anEditingContext = this.editingContext();
				EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
				// Get the row based on the object's primary key.
				String aModelName = anEntity.model().name();
				EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
				// The database context is locked only around the snapshot read and unlocked
				// straight after.
				aDatabaseContext.lock();
				NSDictionary aRow;
				aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
				aDatabaseContext.unlock();
				// Qualify the related objects based on a row representing an object of this type.
				aQualifier = aRelationship.qualifierWithSourceRow( aRow );
			}
		}
		return aQualifier;
	}

	/**
	 * Counts related rows in the database with the snapshot-based qualifier, without loading them;
	 * returns null when no qualifier could be built.
	 */
	public Integer countForRelationship(String key) {
		EOQualifier qual = qualifierForRelationshipWithKey(key);
		Integer result = null;
		if (qual != null) {
			String anEntityName = this.entityName();
			EOModelGroup aModelGroup = EOModelGroup.defaultGroup();
			EOEntity anEntity = aModelGroup.entityNamed( anEntityName );
			EORelationship aRelationship = anEntity.relationshipNamed( key );
			result = ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
		}
		return result;
	}

	@Override
	public void validateForSave() throws NSValidation.ValidationException {
		// Clearing the cached count makes the next countTitles() call count again from the saved
		// state.
		countTitles = null;
		try {
			super.validateForSave();
		}
		catch (NSValidation.ValidationException e) {
			// Only the maximum-length error is retried; any other validation failure is rethrown
			// as is.
			if (e.getMessage().equals("ExceedsMaximumLengthException")) {
				boolean nogood = true;
				String theKey = e.key();
				EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed("XTMetaDataModel").attributeNamed(theKey);

				// The retry applies only to attributes whose adaptor value class is String; other
				// types rethrow the original exception.
				if (attribute.adaptorValueClass().getSimpleName().equals("String")) {
					String temp = (String) valueForKey(theKey);
					// Shorten the value until it passes validation.
					int len = temp.length()-1;
					if (attribute.width() < len)
						len  = attribute.width();
					while (nogood == true) {
						try {
							takeValueForKey(temp.substring(0,len), theKey);
							super.validateForSave();
							nogood = false;
						} catch (NSValidation.ValidationException v) {
							// Retrying stops, restoring the full original value and rethrowing,
							// once len reaches zero or a different error or attribute key appears.
							if (len <= 0 || !"ExceedsMaximumLengthException".equals(v.getMessage()) || !theKey.equals(v.key())) {
								takeValueForKey(temp, theKey);
								throw v;
							}
							len-=1;
						}
					}
				} else {
					// Non-String attributes that exceed their width are not shortened, so the
					// original exception reaches the caller.
					throw e;
				}
			} else {
				throw e;
			}
		}
	}
}
