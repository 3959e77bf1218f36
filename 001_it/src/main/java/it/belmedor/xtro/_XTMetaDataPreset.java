/*
 * Base record class for the XTMetaDataPreset entity: typed accessors for three attributes, three
 * to-many relationships (containers, metaDataModels, titles), static fetch helpers, and save
 * validation that shortens overlong strings. Attribute reads and writes go through
 * storedValueForKey and takeStoredValueForKey. Each relationship keeps a lazily loaded Integer
 * count that is shared state: countX() fills it from a database count built by
 * qualifierForRelationshipWithKey and countForRelationship, addToX and removeFromX adjust it, and
 * validateForSave clears all three counts. The static helpers all funnel into
 * fetchXTMetaDataPresets, so any change to fetch behaviour belongs there.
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
import com.webobjects.foundation.NSTimestamp;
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
* <p>Presetting entity that links <b>MetaDataModel</b> entries (see <b>XTMetaDataModel</b>), containers and localized titles.</p>
* <p>This entity has a <i>key</i> attribute that lets its instances be categorized by name.</p>
*/

@SuppressWarnings("all")
public abstract class _XTMetaDataPreset extends ERXGenericRecord {

	/**
	 * Typed clazz holder bound to the concrete XTMetaDataPreset subclass, so Wonder's clazz
	 * utilities return that type without casts.
	 */
	public static class _XTMetaDataPresetClazz extends ERXGenericRecord.ERXGenericRecordClazz<XTMetaDataPreset> {	}

	/**
	 * Model, entity and table names; the entity name drives every fetch and instance creation
	 * below, and the table name seeds the XTSQLKey constants.
	 */
	public static final String MODEL_NAME="XTCms";
	public static final String ENTITY_NAME="XTMetaDataPreset";
	public static final String TABLE_NAME="XTMetaDataPreset";

	/**
	 * Typed keys usable both for key-value access and for building qualifiers; the _KEY strings
	 * below are derived from them so the two can never disagree.
	 */
	public static final ERXKey<NSTimestamp> DATE_CREATION = new ERXKey<NSTimestamp>("dateCreation");
	public static final ERXKey<Integer> ID_XT_META_DATA_PRESET = new ERXKey<Integer>("idXTMetaDataPreset");
	public static final ERXKey<String> THE_KEY = new ERXKey<String>("theKey");
	// Relationships
	public static final ERXKey<XTContainer> CONTAINERS = new ERXKey<XTContainer>("containers");
	public static final ERXKey<XTMetaDataModel> META_DATA_MODELS = new ERXKey<XTMetaDataModel>("metaDataModels");
	public static final ERXKey<LocalizedTitle> TITLES = new ERXKey<LocalizedTitle>("titles");

	public static final String DATE_CREATION_KEY = DATE_CREATION.key();
	/**
	 * Each XTSQLKey pairs this table name with an attribute name, and the matching _SQL_KEY string
	 * is whatever column() returns for it.
	 */
	public static final XTSQLKey DATE_CREATION_XTSK = new XTSQLKey(TABLE_NAME, "dateCreation");
	public static final String DATE_CREATION_SQL_KEY = DATE_CREATION_XTSK.column();
	public static final String ID_XT_META_DATA_PRESET_KEY = ID_XT_META_DATA_PRESET.key();
	public static final XTSQLKey ID_XT_META_DATA_PRESET_XTSK = new XTSQLKey(TABLE_NAME, "idXTMetaDataPreset");
	public static final String ID_XT_META_DATA_PRESET_SQL_KEY = ID_XT_META_DATA_PRESET_XTSK.column();
	public static final String THE_KEY_KEY = THE_KEY.key();
	public static final XTSQLKey THE_KEY_XTSK = new XTSQLKey(TABLE_NAME, "theKey");
	public static final String THE_KEY_SQL_KEY = THE_KEY_XTSK.column();
	// Relationship Key strings
	public static final String CONTAINERS_KEY = CONTAINERS.key();
	public static final String META_DATA_MODELS_KEY = META_DATA_MODELS.key();
	public static final String TITLES_KEY = TITLES.key();

    /**
     * Static and shared by all instances; the setters test isDebugEnabled before building their
     * messages so the concatenation is skipped when debug is off.
     */
    private static Logger LOG = Logger.getLogger(_XTMetaDataPreset.class);

    @Override
    public XTMetaDataPreset localInstanceIn(EOEditingContext editingContext) {
        // Asks EOF for the copy of this object registered in the other editing context; a null
        // result means there is no local instance, reported here as an uncommitted object.
        XTMetaDataPreset localInstance = (XTMetaDataPreset)EOUtilities.localInstanceOfObject(editingContext, this);
        if (localInstance == null) {
            throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
        }
        return localInstance;
    }

	/**
	 * Empty hook: every attribute setter calls it just before storing its value, so a subclass
	 * override runs on each attribute change.
	 */
	public void updateDateLastModification() {
	}

    public NSTimestamp dateCreation() {
        return (NSTimestamp)storedValueForKey(_XTMetaDataPreset.DATE_CREATION_KEY);
    }

    /**
     * The debug message reads the old value through dateCreation() before the new one is stored,
     * which is why logging precedes takeStoredValueForKey.
     */
    public void setDateCreation(NSTimestamp value) {
    	if (_XTMetaDataPreset.LOG.isDebugEnabled()) {
    		_XTMetaDataPreset.LOG.debug( "updating dateCreation from " + dateCreation() + " to " + value);
    	}
		updateDateLastModification();
        takeStoredValueForKey(value, _XTMetaDataPreset.DATE_CREATION_KEY);
    }

    public Integer idXTMetaDataPreset() {
        return (Integer)storedValueForKey(_XTMetaDataPreset.ID_XT_META_DATA_PRESET_KEY);
    }

    public void setIdXTMetaDataPreset(Integer value) {
    	if (_XTMetaDataPreset.LOG.isDebugEnabled()) {
    		_XTMetaDataPreset.LOG.debug( "updating idXTMetaDataPreset from " + idXTMetaDataPreset() + " to " + value);
    	}
		updateDateLastModification();
        takeStoredValueForKey(value, _XTMetaDataPreset.ID_XT_META_DATA_PRESET_KEY);
    }

    public String theKey() {
        return (String)storedValueForKey(_XTMetaDataPreset.THE_KEY_KEY);
    }

    public void setTheKey(String value) {
    	if (_XTMetaDataPreset.LOG.isDebugEnabled()) {
    		_XTMetaDataPreset.LOG.debug( "updating theKey from " + theKey() + " to " + value);
    	}
		updateDateLastModification();
        takeStoredValueForKey(value, _XTMetaDataPreset.THE_KEY_KEY);
    }

    /**
     * Decrements the cached container count but never below zero: a cached 1 becomes 0, and a
     * cached 0 stays 0. Calling countContainers() first makes sure the cache is loaded before it
     * is adjusted.
     */
    protected void reduceCountForContainers(){
		countContainers = (countContainers() != null && countContainers().intValue()>0) ? countContainers -1 : 0;
	    LOG.debug( "reduce count for Containers to: "+countContainers);

    }

    /**
     * Increments the cached count; countContainers() is evaluated first, so an unloaded cache is
     * filled from the current relationship size before the +1 is applied.
     */
    protected void increaseCountForContainers(){
		countContainers = (countContainers() != null) ? countContainers +1 : 1;
	    LOG.debug( "increase count for Containers to: "+countContainers);

	}
    /**
     * Null means not yet loaded; it is set by countContainers(), adjusted by the increase and
     * reduce helpers, and reset to null in validateForSave.
     */
    private Integer countContainers = null;

	/**
	 * Returns the cached count, loading it on first use. A database count through
	 * countForRelationship is tried first; if it throws, including when it returns null and
	 * intValue() fails, the in-memory relationship array size is used, or 0 when that array is
	 * null. Once the first call completes the cache is never null.
	 */
	public  Number countContainers() {

		if(countContainers==null){
			try {
				countContainers=countForRelationship("containers").intValue();
				return countContainers;
			}
			catch (Exception e) {
				countContainers= (containers()!=null)?containers().count():0;
			}
		}
		return countContainers;
	}

	/**
	 * True only when the (possibly lazily loaded) container count is above zero.
	 */
	public boolean hasContainers() {
		return countContainers()!=null && countContainers().intValue()>0;
	}

	/**
	 * Builds a qualifier that matches the destination rows of this object's containers
	 * relationship, from the last database snapshot.
	 */
	public EOQualifier qualifierForContainers() {
		return qualifierForRelationshipWithKey(CONTAINERS_KEY);
	}

	@SuppressWarnings("unchecked")
	public NSArray<XTContainer> containers() {
		return (NSArray<XTContainer>)storedValueForKey(_XTMetaDataPreset.CONTAINERS_KEY);
	}

	public NSArray<XTContainer> containers(EOQualifier qualifier) {
		return containers(qualifier, null);
	}

	/**
	 * Works on the in-memory relationship only: filters with the qualifier when one is given, then
	 * sorts when orderings are given; with both null the relationship array itself is returned.
	 */
	public NSArray<XTContainer> containers(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		NSArray<XTContainer> results;
		results = containers();
		if (qualifier != null) {
			results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
		}
		if (sortOrderings != null) {
			results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
		}
		return results;
	}

	/**
	 * The count is bumped before the object is included, so a cache loaded from the in-memory
	 * array during the bump does not already contain the new object and count it twice.
	 */
	public void addToContainers(XTContainer object) {
		increaseCountForContainers();
		includeObjectIntoPropertyWithKey(object, _XTMetaDataPreset.CONTAINERS_KEY);
	}

	public void removeFromContainers(XTContainer object) {
		reduceCountForContainers();
		excludeObjectFromPropertyWithKey(object, _XTMetaDataPreset.CONTAINERS_KEY);
	}

	/**
	 * When Wonder's automatic inverse-relationship updating is on, a one-sided add is enough and
	 * the framework maintains the other side; otherwise both sides are set explicitly here.
	 */
	public void addToContainersRelationship(XTContainer object) {
		if (_XTMetaDataPreset.LOG.isDebugEnabled()) {
			_XTMetaDataPreset.LOG.debug("adding " + object + " to containers relationship");
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			addToContainers(object);
		} else {
			addObjectToBothSidesOfRelationshipWithKey(object, _XTMetaDataPreset.CONTAINERS_KEY);
		}
	}

	public void removeFromContainersRelationship(XTContainer object) {
		if (_XTMetaDataPreset.LOG.isDebugEnabled()) {
			_XTMetaDataPreset.LOG.debug("removing " + object + " from containers relationship");
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromContainers(object);
		} else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, _XTMetaDataPreset.CONTAINERS_KEY);
		}
	}

	/**
	 * Creates a new XTContainer through its class description, inserts it into this object's
	 * editing context, and links it on both sides before returning it; the caller still has to
	 * save the editing context.
	 */
	public XTContainer createContainersRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName( "XTContainer");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, _XTMetaDataPreset.CONTAINERS_KEY);
		return (XTContainer) eo;
	}

	/**
	 * The link is removed on both sides before the object is deleted from the editing context, so
	 * this object's relationship no longer refers to it.
	 */
	public void deleteContainersRelationship(XTContainer object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, _XTMetaDataPreset.CONTAINERS_KEY);
		editingContext().deleteObject(object);
	}

	public void deleteAllContainersRelationships() {
		// Iterates over an immutable clone because each deletion removes an element from the live
		// relationship array being enumerated.
		Enumeration<XTContainer> objects = containers().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteContainersRelationship(objects.nextElement());
		}
	}

    /**
     * Same floor-at-zero decrement as for containers, applied to the metaDataModels count.
     */
    protected void reduceCountForMetaDataModels(){
		countMetaDataModels = (countMetaDataModels() != null && countMetaDataModels().intValue()>0) ? countMetaDataModels -1 : 0;
	    LOG.debug( "reduce count for MetaDataModels to: "+countMetaDataModels);

    }

    protected void increaseCountForMetaDataModels(){
		countMetaDataModels = (countMetaDataModels() != null) ? countMetaDataModels +1 : 1;
	    LOG.debug( "increase count for MetaDataModels to: "+countMetaDataModels);

	}
    private Integer countMetaDataModels = null;

	/**
	 * Same lazy loading as countContainers: a database count first, then the in-memory array size,
	 * then 0.
	 */
	public  Number countMetaDataModels() {

		if(countMetaDataModels==null){
			try {
				countMetaDataModels=countForRelationship("metaDataModels").intValue();
				return countMetaDataModels;
			}
			catch (Exception e) {
				countMetaDataModels= (metaDataModels()!=null)?metaDataModels().count():0;
			}
		}
		return countMetaDataModels;
	}

	public boolean hasMetaDataModels() {
		return countMetaDataModels()!=null && countMetaDataModels().intValue()>0;
	}

	public EOQualifier qualifierForMetaDataModels() {
		return qualifierForRelationshipWithKey(META_DATA_MODELS_KEY);
	}

	@SuppressWarnings("unchecked")
	public NSArray<XTMetaDataModel> metaDataModels() {
		return (NSArray<XTMetaDataModel>)storedValueForKey(_XTMetaDataPreset.META_DATA_MODELS_KEY);
	}

	public NSArray<XTMetaDataModel> metaDataModels(EOQualifier qualifier) {
		return metaDataModels(qualifier, null, false);
	}

	public NSArray<XTMetaDataModel> metaDataModels(EOQualifier qualifier, boolean fetch) {
		return metaDataModels(qualifier, null, fetch);
	}

	/**
	 * With fetch false this behaves like the containers variant, filtering and sorting in memory;
	 * with fetch true the matching models are fetched through XTMetaDataModel instead of being
	 * read from the relationship array.
	 */
	public NSArray<XTMetaDataModel> metaDataModels(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
		NSArray<XTMetaDataModel> results;
		if (fetch) {
			// Restricts the fetch to models whose metaDataPreset is this object, which limits
			// results to this object's relationship on the database side.
			EOQualifier inverseQualifier = new EOKeyValueQualifier(XTMetaDataModel.META_DATA_PRESET_KEY, EOQualifier.QualifierOperatorEqual, this);
			EOQualifier fullQualifier;
			if (qualifier == null) {
				fullQualifier = inverseQualifier;
			}
			else {
				NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
				qualifiers.addObject(qualifier);
				qualifiers.addObject(inverseQualifier);
				// A caller qualifier is ANDed with the inverse qualifier, so it can narrow the
				// result but never widen it past this preset's models.
				fullQualifier = new EOAndQualifier(qualifiers);
			}

			// Sort orderings are passed to the fetch itself; null orderings are passed through
			// unchanged.
			results = XTMetaDataModel.fetchXTMetaDataModels(editingContext(), fullQualifier, sortOrderings);
		}
		else {
			results = metaDataModels();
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
	 * Same ordering as addToContainers: the cached count is adjusted before the relationship
	 * changes.
	 */
	public void addToMetaDataModels(XTMetaDataModel object) {
		increaseCountForMetaDataModels();
		includeObjectIntoPropertyWithKey(object, _XTMetaDataPreset.META_DATA_MODELS_KEY);
	}

	public void removeFromMetaDataModels(XTMetaDataModel object) {
		reduceCountForMetaDataModels();
		excludeObjectFromPropertyWithKey(object, _XTMetaDataPreset.META_DATA_MODELS_KEY);
	}

	public void addToMetaDataModelsRelationship(XTMetaDataModel object) {
		if (_XTMetaDataPreset.LOG.isDebugEnabled()) {
			_XTMetaDataPreset.LOG.debug("adding " + object + " to metaDataModels relationship");
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			addToMetaDataModels(object);
		} else {
			addObjectToBothSidesOfRelationshipWithKey(object, _XTMetaDataPreset.META_DATA_MODELS_KEY);
		}
	}

	public void removeFromMetaDataModelsRelationship(XTMetaDataModel object) {
		if (_XTMetaDataPreset.LOG.isDebugEnabled()) {
			_XTMetaDataPreset.LOG.debug("removing " + object + " from metaDataModels relationship");
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromMetaDataModels(object);
		} else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, _XTMetaDataPreset.META_DATA_MODELS_KEY);
		}
	}

	public XTMetaDataModel createMetaDataModelsRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName( "XTMetaDataModel");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, _XTMetaDataPreset.META_DATA_MODELS_KEY);
		return (XTMetaDataModel) eo;
	}

	public void deleteMetaDataModelsRelationship(XTMetaDataModel object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, _XTMetaDataPreset.META_DATA_MODELS_KEY);
		editingContext().deleteObject(object);
	}

	public void deleteAllMetaDataModelsRelationships() {
		Enumeration<XTMetaDataModel> objects = metaDataModels().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteMetaDataModelsRelationship(objects.nextElement());
		}
	}

    /**
     * Floor-at-zero decrement for the titles count, mirroring the other two relationships.
     */
    protected void reduceCountForTitles(){
		countTitles = (countTitles() != null && countTitles().intValue()>0) ? countTitles -1 : 0;
	    LOG.debug( "reduce count for Titles to: "+countTitles);

    }

    protected void increaseCountForTitles(){
		countTitles = (countTitles() != null) ? countTitles +1 : 1;
	    LOG.debug( "increase count for Titles to: "+countTitles);

	}
    private Integer countTitles = null;

	/**
	 * Lazily loads the titles count, falling back from a database count to the in-memory array
	 * size and then to 0.
	 */
	public  Number countTitles() {

		if(countTitles==null){
			try {
				countTitles=countForRelationship("titles").intValue();
				return countTitles;
			}
			catch (Exception e) {
				countTitles= (titles()!=null)?titles().count():0;
			}
		}
		return countTitles;
	}

	public boolean hasTitles() {
		return countTitles()!=null && countTitles().intValue()>0;
	}

	public EOQualifier qualifierForTitles() {
		return qualifierForRelationshipWithKey(TITLES_KEY);
	}

	@SuppressWarnings("unchecked")
	public NSArray<LocalizedTitle> titles() {
		return (NSArray<LocalizedTitle>)storedValueForKey(_XTMetaDataPreset.TITLES_KEY);
	}

	public NSArray<LocalizedTitle> titles(EOQualifier qualifier) {
		return titles(qualifier, null);
	}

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
		increaseCountForTitles();
		includeObjectIntoPropertyWithKey(object, _XTMetaDataPreset.TITLES_KEY);
	}

	public void removeFromTitles(LocalizedTitle object) {
		reduceCountForTitles();
		excludeObjectFromPropertyWithKey(object, _XTMetaDataPreset.TITLES_KEY);
	}

	public void addToTitlesRelationship(LocalizedTitle object) {
		if (_XTMetaDataPreset.LOG.isDebugEnabled()) {
			_XTMetaDataPreset.LOG.debug("adding " + object + " to titles relationship");
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			addToTitles(object);
		} else {
			addObjectToBothSidesOfRelationshipWithKey(object, _XTMetaDataPreset.TITLES_KEY);
		}
	}

	public void removeFromTitlesRelationship(LocalizedTitle object) {
		if (_XTMetaDataPreset.LOG.isDebugEnabled()) {
			_XTMetaDataPreset.LOG.debug("removing " + object + " from titles relationship");
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromTitles(object);
		} else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, _XTMetaDataPreset.TITLES_KEY);
		}
	}

	/**
	 * Creates and inserts a new LocalizedTitle in this object's editing context and links it on
	 * both sides; nothing is saved here.
	 */
	public LocalizedTitle createTitlesRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName( "LocalizedTitle");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, _XTMetaDataPreset.TITLES_KEY);
		return (LocalizedTitle) eo;
	}

	public void deleteTitlesRelationship(LocalizedTitle object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, _XTMetaDataPreset.TITLES_KEY);
		editingContext().deleteObject(object);
	}

	/**
	 * Uses an immutable clone for the same reason as the containers variant: deletions change the
	 * live titles array.
	 */
	public void deleteAllTitlesRelationships() {
		Enumeration<LocalizedTitle> objects = titles().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteTitlesRelationship(objects.nextElement());
		}
	}

    /**
     * Creates the object and inserts it into the given editing context, then sets only the
     * identifier; other attributes stay unset until the caller fills them.
     */
    public static XTMetaDataPreset createXTMetaDataPreset(EOEditingContext editingContext, Integer idXTMetaDataPreset
) {
        XTMetaDataPreset eo = (XTMetaDataPreset) EOUtilities.createAndInsertInstance(editingContext, _XTMetaDataPreset.ENTITY_NAME);    
		eo.setIdXTMetaDataPreset(idXTMetaDataPreset);
        return eo;
    }

    /**
     * Arguments are entity name, no qualifier, no sort orderings, usesDistinct false, isDeep true
     * and no hints, so the fetch also covers subentities.
     */
    public static ERXFetchSpecification<XTMetaDataPreset> fetchSpec() {
    	return new ERXFetchSpecification<XTMetaDataPreset>(_XTMetaDataPreset.ENTITY_NAME, null, null, false, true, null);
    }

    public static NSArray<XTMetaDataPreset> fetchAllXTMetaDataPresets(EOEditingContext editingContext) {
        return _XTMetaDataPreset.fetchAllXTMetaDataPresets(editingContext, null);
    }
    
	/**
	 * Runs raw SQL against this model and turns each returned row into a fault; the single key
	 * name maps the first selected column to idXTMetaDataPreset, so the SQL should select that
	 * column first.
	 */
	public static NSArray<XTMetaDataPreset> fetchXTMetaDataPresetsFromSQL(EOEditingContext editingContext, String sql) {
		NSMutableArray<XTMetaDataPreset> records = new NSMutableArray();
		NSArray<String> keys = new NSArray<String>(new String[] { "idXTMetaDataPreset", });
		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sql, keys);
		for (NSDictionary<String, Object> dictionary : rows) {
			try {
				// A row that cannot become a fault is logged and skipped, so the result can hold
				// fewer records than the SQL returned rows.
				records.addObject((XTMetaDataPreset)editingContext.faultForRawRow(dictionary, _XTMetaDataPreset.ENTITY_NAME));
			} catch (Exception e) {
				LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
			}
		}
		return records;
	}

    public static NSArray<XTMetaDataPreset> fetchAllXTMetaDataPresets(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
        return _XTMetaDataPreset.fetchXTMetaDataPresets(editingContext, null, sortOrderings);
    }
    @SuppressWarnings("unchecked")
    public static NSArray<XTMetaDataPreset> fetchXTMetaDataPresets(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    	ERXFetchSpecification<XTMetaDataPreset> fetchSpec = new ERXFetchSpecification<XTMetaDataPreset>(_XTMetaDataPreset.ENTITY_NAME, qualifier, sortOrderings);
    	// Deep fetch, so instances of subentities of XTMetaDataPreset match too.
    	fetchSpec.setIsDeep(true);
        @SuppressWarnings("hiding")
		NSArray<XTMetaDataPreset> eoObjects = fetchSpec.fetchObjects(editingContext);
        return eoObjects;
    }

    public static XTMetaDataPreset fetchXTMetaDataPreset(EOEditingContext editingContext, String keyName, Object value) {
        return _XTMetaDataPreset.fetchXTMetaDataPreset(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
    }
    
    /**
     * Returns null when nothing matches, the single object when exactly one matches, and throws
     * when two or more match; the whole result is fetched before counting.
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
            // Raised for any count above one, for example when a non-unique key such as theKey
            // matches several presets.
            throw new IllegalStateException("There was more than one XTMetaDataPreset that matched the qualifier '" + qualifier + "'.");
        }
        return eoObject;
    }

    public static XTMetaDataPreset fetchRequiredXTMetaDataPreset(EOEditingContext editingContext, String keyName, Object value) {
        return _XTMetaDataPreset.fetchRequiredXTMetaDataPreset(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
    }

    /**
     * Same as fetchXTMetaDataPreset but converts the no-match null into NoSuchElementException;
     * the more-than-one case still throws IllegalStateException.
     */
    public static XTMetaDataPreset fetchRequiredXTMetaDataPreset(EOEditingContext editingContext, EOQualifier qualifier) {
        XTMetaDataPreset eoObject = _XTMetaDataPreset.fetchXTMetaDataPreset(editingContext, qualifier);
        if (eoObject == null) {
            throw new NoSuchElementException("There was no XTMetaDataPreset that matched the qualifier '" + qualifier + "'.");
        }
        return eoObject;
    }

    /**
     * Null in gives null out; a non-null object with no local instance in the target context
     * throws instead of returning null.
     */
    public static XTMetaDataPreset localInstanceIn(EOEditingContext editingContext, XTMetaDataPreset eo) {
        XTMetaDataPreset localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
        if (localInstance == null && eo != null) {
            throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
        }
        return localInstance;
    }
    
    
    /**
     * Returns null when the key is null or names no relationship on this object's entity;
     * otherwise the relationship's join qualifier, built from this object's stored database
     * snapshot.
     */
    public EOQualifier qualifierForRelationshipWithKey(String aKey) {
    	// Fires the fault if this object is still a fault, so its data are loaded before the
    	// snapshot is read.
    	willRead();
		if (aKey != null) {
			final String anEntityName = entityName();
			// The entity is looked up by the runtime entity name, so a subentity uses its own
			// relationship definitions.
			final EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			final EORelationship aRelationship = anEntity.relationshipNamed(aKey);
			if (aRelationship != null) {
				final EOEditingContext anEditingContext = editingContext();
				final EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
				final String aModelName = anEntity.model().name();
				final EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
				// The database context is locked around the snapshot read because the snapshot
				// table is shared by the editing contexts that use that database context.
				aDatabaseContext.lock();
				final NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
				aDatabaseContext.unlock();
				// The qualifier matches destination rows on the join attributes taken from the
				// snapshot row, so it reflects committed values, not unsaved changes.
				final EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
				return aQualifier;
			}
		}
		return null;
	}
	
	/**
	 * Counts destination rows in the database with the relationship qualifier, without fetching
	 * them; it returns null when no qualifier could be built.
	 */
	public Integer countForRelationship(String key) {
		EOQualifier qual=qualifierForRelationshipWithKey(key);
		if (qual!=null) {
			final String anEntityName = entityName();
			final EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			final EORelationship aRelationship = anEntity.relationshipNamed(key);
			// The count targets the relationship's destination entity by name, in this object's
			// editing context.
			return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
		}
	return null;
	}
	
	// truncates string values that exceed the column width until validation passes
	@Override
    public void validateForSave() throws NSValidation.ValidationException {
    	// ensure repeated calls will refresh count
    	countContainers = null;
    	countMetaDataModels = null;
    	countTitles = null;
    	try {
    		super.validateForSave();
    	} catch (NSValidation.ValidationException e) {
            // Only the maximum-length failure is handled; any other validation failure is rethrown
            // unchanged.
            if (e.getMessage().equals("ExceedsMaximumLengthException")) {
	        	String theKey = e.key(); 
	    		// The failing key is looked up on this entity in the global model group to read
	    		// its width and value class.
	    		EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed(_XTMetaDataPreset.ENTITY_NAME).attributeNamed(theKey);
	    		// Truncation applies only to String attributes; a length failure on any other type
	    		// is rethrown.
	    		if (attribute.adaptorValueClass().getSimpleName().equals("String")) {
	    			String temp = (String)this.valueForKey(theKey);
	    	    	// Starting length is one less than the current value, capped at the column
	    	    	// width: a 300-character value in a 255-wide column starts at 255, while a
	    	    	// 10-character value with a width of 50 starts at 9.
	    	    	int len = temp.length()-1;
	    	    	if (attribute.width()<len){len = attribute.width();}
	    			boolean nogood=false;
	    			// A length ValidationException for this same attribute shortens the value by
	    			// one more character and retries; any other ValidationException is rethrown.
	    			// The loop otherwise ends when super.validateForSave() completes.
	    			do {
	    				try {
		    	    		// The shortened value is set through takeValueForKey, so any custom
		    	    		// setter for the key runs before validation is retried.
		    	    		this.takeValueForKey(temp.substring(0,len), theKey);
		    	    		super.validateForSave();
							nogood=false;
	    				} catch (NSValidation.ValidationException v) {
	    					// A length failure on the same key shortens the value by one more
	    					// character and retries; a failure of any other kind, or on another
	    					// key, leaves the loop by being rethrown.
	    					if (!"ExceedsMaximumLengthException".equals(v.getMessage()) || !theKey.equals(v.key())) throw v;
	    					nogood =true;
	    					len--;
	    				}
	    			} while (nogood);
	    		}
	    		else throw e;
            }
            else throw e;
    	}
    }

}
