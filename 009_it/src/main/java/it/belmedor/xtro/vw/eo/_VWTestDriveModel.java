/*
 * An abstract enterprise-object base class for the VWTestDriveModel entity of the XTCms model,
 * whose instances are cast to the VWTestDriveModel subclass throughout. It pairs typed ERXKey
 * constants and plain key strings with accessors that read and write attribute values through
 * key-value coding, logging changes at debug level. The static fetch helpers form a chain: the
 * fetch-all variants call fetchVWTestDriveModels, the single-object fetch checks how many results
 * it got, and the required fetch rejects an empty result. countForRelationship builds on
 * qualifierForRelationshipWithKey, which turns the object's database snapshot into a qualifier on
 * a relationship's destination entity.
 */
package it.belmedor.xtro.vw.eo;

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

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

@SuppressWarnings("all")
public abstract class _VWTestDriveModel extends ERXGenericRecord {
	public static final String ENTITY_NAME = "VWTestDriveModel";
	public static final String MODEL_NAME = "XTCms";
	/**
	 * The table name and the SQL keys below are backtick-quoted so they can be dropped straight
	 * into hand-written SQL, as passed to the raw-row fetch further down.
	 */
	public static final String TABLE_NAME = "`VWTestDriveModel`";

	// Attribute Keys
	public static final ERXKey<Boolean> FLAG_E_CAR = new ERXKey<Boolean>("flagECar");
	public static final String FLAG_E_CAR_SQL_KEY = "`VWTestDriveModel`.`flagECar`";
	public static final ERXKey<Boolean> FLAG_ENABLED = new ERXKey<Boolean>("flagEnabled");
	public static final String FLAG_ENABLED_SQL_KEY = "`VWTestDriveModel`.`flagEnabled`";
	public static final ERXKey<String> THE_CAMPAIGN = new ERXKey<String>("theCampaign");
	public static final String THE_CAMPAIGN_SQL_KEY = "`VWTestDriveModel`.`theCampaign`";
	public static final ERXKey<String> THE_DESCRIPTION = new ERXKey<String>("theDescription");
	public static final String THE_DESCRIPTION_SQL_KEY = "`VWTestDriveModel`.`theDescription`";
	public static final ERXKey<String> THE_IMG_SRC = new ERXKey<String>("theImgSrc");
	public static final String THE_IMG_SRC_SQL_KEY = "`VWTestDriveModel`.`theImgSrc`";
	public static final ERXKey<String> THE_MODEL = new ERXKey<String>("theModel");
	public static final String THE_MODEL_SQL_KEY = "`VWTestDriveModel`.`theModel`";
	public static final ERXKey<String> THE_MODEL_DERIV = new ERXKey<String>("theModelDeriv");
	public static final String THE_MODEL_DERIV_SQL_KEY = "`VWTestDriveModel`.`theModelDeriv`";
// Attributes
	public static final String FLAG_E_CAR_KEY = FLAG_E_CAR.key();
	public static final String FLAG_ENABLED_KEY = FLAG_ENABLED.key();
	public static final String THE_CAMPAIGN_KEY = THE_CAMPAIGN.key();
	public static final String THE_DESCRIPTION_KEY = THE_DESCRIPTION.key();
	public static final String THE_IMG_SRC_KEY = THE_IMG_SRC.key();
	public static final String THE_MODEL_KEY = THE_MODEL.key();
	public static final String THE_MODEL_DERIV_KEY = THE_MODEL_DERIV.key();

	/**
	 * Used only for debug output in the setters and for error output when a raw row cannot be
	 * turned into an object.
	 */
	private static Logger LOG = Logger.getLogger(_VWTestDriveModel.class);

	/**
	 * A null from localInstanceOfObject is read as an object that has no database identity yet,
	 * and it becomes an exception rather than a null return.
	 */
	public VWTestDriveModel localInstanceIn(EOEditingContext editingContext) {
		VWTestDriveModel localInstance = (VWTestDriveModel)EOUtilities.localInstanceOfObject(editingContext, this);
		if (localInstance == null) {
			throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
		}
		return localInstance;
	}

	/**
	 * storedValueForKey reads the stored value directly instead of going through accessor methods,
	 * so it returns null when the attribute has never been set.
	 */
	public Boolean flagECar() {
		return (Boolean) storedValueForKey(_VWTestDriveModel.FLAG_E_CAR_KEY);
	}

	public void setFlagECar(Boolean value) {
		// The guard skips the string building and the extra getter call when debug is off; the
		// getter runs before takeStoredValueForKey, so the message shows the old value.
		if (_VWTestDriveModel.LOG.isDebugEnabled()) {
			_VWTestDriveModel.LOG.debug( "updating flagECar from " + flagECar() + " to " + value);
		}
		takeStoredValueForKey(value, _VWTestDriveModel.FLAG_E_CAR_KEY);
	}

	public Boolean flagEnabled() {
		return (Boolean) storedValueForKey(_VWTestDriveModel.FLAG_ENABLED_KEY);
	}

	public void setFlagEnabled(Boolean value) {
		if (_VWTestDriveModel.LOG.isDebugEnabled()) {
			_VWTestDriveModel.LOG.debug( "updating flagEnabled from " + flagEnabled() + " to " + value);
		}
		takeStoredValueForKey(value, _VWTestDriveModel.FLAG_ENABLED_KEY);
	}

	public String theCampaign() {
		return (String) storedValueForKey(_VWTestDriveModel.THE_CAMPAIGN_KEY);
	}

	public void setTheCampaign(String value) {
		if (_VWTestDriveModel.LOG.isDebugEnabled()) {
			_VWTestDriveModel.LOG.debug( "updating theCampaign from " + theCampaign() + " to " + value);
		}
		takeStoredValueForKey(value, _VWTestDriveModel.THE_CAMPAIGN_KEY);
	}

	public String theDescription() {
		return (String) storedValueForKey(_VWTestDriveModel.THE_DESCRIPTION_KEY);
	}

	public void setTheDescription(String value) {
		if (_VWTestDriveModel.LOG.isDebugEnabled()) {
			_VWTestDriveModel.LOG.debug( "updating theDescription from " + theDescription() + " to " + value);
		}
		takeStoredValueForKey(value, _VWTestDriveModel.THE_DESCRIPTION_KEY);
	}

	public String theImgSrc() {
		return (String) storedValueForKey(_VWTestDriveModel.THE_IMG_SRC_KEY);
	}

	public void setTheImgSrc(String value) {
		if (_VWTestDriveModel.LOG.isDebugEnabled()) {
			_VWTestDriveModel.LOG.debug( "updating theImgSrc from " + theImgSrc() + " to " + value);
		}
		takeStoredValueForKey(value, _VWTestDriveModel.THE_IMG_SRC_KEY);
	}

	public String theModel() {
		return (String) storedValueForKey(_VWTestDriveModel.THE_MODEL_KEY);
	}

	public void setTheModel(String value) {
		if (_VWTestDriveModel.LOG.isDebugEnabled()) {
			_VWTestDriveModel.LOG.debug( "updating theModel from " + theModel() + " to " + value);
		}
		takeStoredValueForKey(value, _VWTestDriveModel.THE_MODEL_KEY);
	}

	public String theModelDeriv() {
		return (String) storedValueForKey(_VWTestDriveModel.THE_MODEL_DERIV_KEY);
	}

	public void setTheModelDeriv(String value) {
		if (_VWTestDriveModel.LOG.isDebugEnabled()) {
			_VWTestDriveModel.LOG.debug( "updating theModelDeriv from " + theModelDeriv() + " to " + value);
		}
		takeStoredValueForKey(value, _VWTestDriveModel.THE_MODEL_DERIV_KEY);
	}


	/**
	 * Runs caller-supplied SQL and asks for the single key theDescription; each returned row is
	 * passed to faultForRawRow, which identifies the object by the row's primary-key values.
	 */
	public static NSArray<VWTestDriveModel> fetchVWTestDriveModelsFromSQL_theDescription(EOEditingContext editingContext, String sql) {
		NSMutableArray<VWTestDriveModel> records = new NSMutableArray<VWTestDriveModel>();
		NSArray<String> keys = new NSArray<String>("theDescription");
		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, _VWTestDriveModel.MODEL_NAME, sql, keys);
		
		for (NSDictionary<String, Object> dictionary : rows) {
			try {
				VWTestDriveModel record = (VWTestDriveModel)editingContext.faultForRawRow(dictionary, _VWTestDriveModel.ENTITY_NAME);
				records.addObject(record);
			}
			catch (Exception e) {
				_VWTestDriveModel.LOG.error("Could not make a VWTestDriveModel from the raw row " + dictionary, e);
			}
		}
		return records;
	}


	/**
	 * Inserts a new object into the editing context and fills the listed attributes; theCampaign
	 * and theImgSrc stay unset, and nothing reaches the database until the context saves.
	 */
	public static VWTestDriveModel createVWTestDriveModel(EOEditingContext editingContext, Boolean flagECar
, Boolean flagEnabled
, String theDescription
, String theModel
, String theModelDeriv
) {
		VWTestDriveModel eo = (VWTestDriveModel) EOUtilities.createAndInsertInstance(editingContext, _VWTestDriveModel.ENTITY_NAME);
		eo.setFlagECar(flagECar);
		eo.setFlagEnabled(flagEnabled);
		eo.setTheDescription(theDescription);
		eo.setTheModel(theModel);
		eo.setTheModelDeriv(theModelDeriv);
		return eo;
	}

    /**
     * With a null qualifier and null sort orderings, this specification matches every row of the
     * entity in no set order.
     */
    public static ERXFetchSpecification<VWTestDriveModel> fetchSpec() {
        return new ERXFetchSpecification<VWTestDriveModel>(_VWTestDriveModel.ENTITY_NAME, null, null, false, true, null);
    }

	/**
	 * Passes null sort orderings, so the order of the results is not defined.
	 */
	public static NSArray<VWTestDriveModel> fetchAllVWTestDriveModels(EOEditingContext editingContext) {
		return _VWTestDriveModel.fetchAllVWTestDriveModels(editingContext, null);
	}

	public static NSArray<VWTestDriveModel> fetchAllVWTestDriveModels(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
		return _VWTestDriveModel.fetchVWTestDriveModels(editingContext, null, sortOrderings);
	}

	public static NSArray<VWTestDriveModel> fetchVWTestDriveModels(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
        ERXFetchSpecification<VWTestDriveModel> fetchSpec = new ERXFetchSpecification<VWTestDriveModel> (_VWTestDriveModel.ENTITY_NAME, qualifier, sortOrderings);
        // A deep fetch also returns objects of any subentities of VWTestDriveModel.
        fetchSpec.setIsDeep(true);
        NSArray<VWTestDriveModel> eoObjects = fetchSpec.fetchObjects(editingContext);
        return eoObjects;
	}

	public static VWTestDriveModel fetchVWTestDriveModel(EOEditingContext editingContext, String keyName, Object value) {
		// Builds an equality qualifier, so the value must match keyName exactly; a null value
		// makes it look for rows where that key is null.
		return _VWTestDriveModel.fetchVWTestDriveModel(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	/**
	 * Zero matches give null and one match gives that object; for example, a qualifier that
	 * matches 3 rows throws IllegalStateException instead of returning one of them.
	 */
	public static VWTestDriveModel fetchVWTestDriveModel(EOEditingContext editingContext, EOQualifier qualifier) {
		VWTestDriveModel eoObject;
		NSArray<VWTestDriveModel> eoObjects = _VWTestDriveModel.fetchVWTestDriveModels(editingContext, qualifier, null);
		int count = eoObjects.count();
		if (count == 0) {
			eoObject = null;
		}
		else if (count == 1) {
			eoObject = eoObjects.objectAtIndex(0);
		}
		else {
			throw new IllegalStateException("There was more than one VWTestDriveModel that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}

	public static VWTestDriveModel fetchRequiredVWTestDriveModel(EOEditingContext editingContext, String keyName, Object value) {
		return _VWTestDriveModel.fetchRequiredVWTestDriveModel(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	public static VWTestDriveModel fetchRequiredVWTestDriveModel(EOEditingContext editingContext, EOQualifier qualifier) {
		// Still throws IllegalStateException on several matches; only the empty case is turned
		// into NoSuchElementException here.
		VWTestDriveModel eoObject = _VWTestDriveModel.fetchVWTestDriveModel(editingContext, qualifier);
		if (eoObject == null) {
			throw new NoSuchElementException("There was no VWTestDriveModel that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}

	/**
	 * A null eo gives null without an exception; a non-null eo that has no instance in the target
	 * context throws, as the instance method does.
	 */
	public static VWTestDriveModel localInstanceIn(EOEditingContext editingContext, VWTestDriveModel eo) {
		VWTestDriveModel localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
		if (localInstance == null && eo != null) {
			throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
		}
		return localInstance;
	}

	/**
	 * Counts the objects of the relationship's destination entity that match the qualifier built
	 * from this object's snapshot; it returns null when key is null or does not name a
	 * relationship of this entity.
	 */
	public Integer countForRelationship(String key){
		String aKey = key;
		EOQualifier qual = qualifierForRelationshipWithKey(aKey);
		if(qual!=null){
			String anEntityName = entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(aKey);
			// The relationship is looked up again here; it cannot be null, because a non-null
			// qualifier is only built after the same lookup has succeeded.
			return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
		}
		return null;
	}

	public EOQualifier qualifierForRelationshipWithKey(String aKey){
		// willRead fires this object's fault first, so that its row has been fetched before the
		// snapshot is read.
		willRead();
		if(aKey!=null){
			String anEntityName = entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(aKey);
			if(aRelationship!=null){
				EOEditingContext anEditingContext = editingContext();
				// The snapshot is keyed by global ID and holds the row as last fetched from the
				// database, so changes not yet saved in the editing context do not affect the
				// qualifier.
				EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
				String aModelName = anEntity.model().name();
				EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
				// The database context can be shared between editing contexts, so it is locked
				// just while the snapshot is read.
				aDatabaseContext.lock();
				NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
				aDatabaseContext.unlock();
				// The qualifier matches destination rows whose join attributes equal this row's
				// source attribute values, which is how the count finds related rows without
				// fetching them.
				EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
				return aQualifier;
			}
		}
		return null;
	}

}
