/*
 * Maps one row of the XTMetaData table in the XTCms model to an Enterprise Objects record, and the
 * casts throughout assume that XTMetaData is the concrete subclass. Key constants name each column
 * and the two to-one relationships. Typed accessors read and write values through the record's
 * stored-value key-value coding, and the setters log old and new values at debug level. Static
 * helpers create, fetch and localize instances in a caller's editing context, and the
 * qualifier-based fetches all go through fetchXTMetaDatas. The instance helpers rebuild a
 * relationship's qualifier from the database snapshot, so related rows can be counted without
 * loading them.
 */
package it.belmedor.xtro;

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
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import java.math.BigDecimal;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

@SuppressWarnings("all")
public abstract class _XTMetaData extends ERXGenericRecord {
	/**
	 * ENTITY_NAME is the string that every static fetch and insert below passes to EOF. TABLE_NAME
	 * and the *_SQL_KEY constants hold backtick-quoted identifiers for hand-written SQL.
	 */
	public static final String ENTITY_NAME = "XTMetaData";
	public static final String MODEL_NAME = "XTCms";
	public static final String TABLE_NAME = "`XTMetaData`";

	// Attributes
	public static final ERXKey<NSTimestamp> DATE_CREATION = new ERXKey<NSTimestamp>("dateCreation");
	/**
	 * Each SQL key joins the quoted table and the quoted column, ready to splice into raw SQL such
	 * as the query given to fetchXTMetaDatasFromSQL_idXTMetaData.
	 */
	public static final String DATE_CREATION_SQL_KEY = "`XTMetaData`.`dateCreation`";

	public static final ERXKey<NSTimestamp> DATE_UPDATE = new ERXKey<NSTimestamp>("dateUpdate");
	public static final String DATE_UPDATE_SQL_KEY = "`XTMetaData`.`dateUpdate`";

	public static final ERXKey<Boolean> FLAG_HIDDEN = new ERXKey<Boolean>("flagHidden");
	public static final String FLAG_HIDDEN_SQL_KEY = "`XTMetaData`.`flagHidden`";

	public static final ERXKey<Integer> ID_XT_CONTAINER = new ERXKey<Integer>("idXTContainer");
	public static final String ID_XT_CONTAINER_SQL_KEY = "`XTMetaData`.`idXTContainer`";

	public static final ERXKey<Integer> ID_XT_META_DATA = new ERXKey<Integer>("idXTMetaData");
	public static final String ID_XT_META_DATA_SQL_KEY = "`XTMetaData`.`idXTMetaData`";

	public static final ERXKey<Integer> ID_XT_META_DATA_MODEL = new ERXKey<Integer>("idXTMetaDataModel");
	public static final String ID_XT_META_DATA_MODEL_SQL_KEY = "`XTMetaData`.`idXTMetaDataModel`";

	public static final ERXKey<String> THE_LANGUAGE_CODE = new ERXKey<String>("theLanguageCode");
	public static final String THE_LANGUAGE_CODE_SQL_KEY = "`XTMetaData`.`theLanguageCode`";

	public static final ERXKey<String> THE_SECRET_KEY = new ERXKey<String>("theSecretKey");
	public static final String THE_SECRET_KEY_SQL_KEY = "`XTMetaData`.`theSecretKey`";

	public static final ERXKey<String> THE_VALUE = new ERXKey<String>("theValue");
	public static final String THE_VALUE_SQL_KEY = "`XTMetaData`.`theValue`";

	public static final ERXKey<BigDecimal> THE_VALUE_BIG_DECIMAL = new ERXKey<BigDecimal>("theValueBigDecimal");
	public static final String THE_VALUE_BIG_DECIMAL_SQL_KEY = "`XTMetaData`.`theValueBigDecimal`";

	public static final ERXKey<Boolean> THE_VALUE_BOOLEAN = new ERXKey<Boolean>("theValueBoolean");
	public static final String THE_VALUE_BOOLEAN_SQL_KEY = "`XTMetaData`.`theValueBoolean`";

	public static final ERXKey<NSTimestamp> THE_VALUE_DATETIME = new ERXKey<NSTimestamp>("theValueDatetime");
	public static final String THE_VALUE_DATETIME_SQL_KEY = "`XTMetaData`.`theValueDatetime`";

	// Relationships
	public static final ERXKey<XTContainer> CONTAINER = new ERXKey<XTContainer>("container");
	/**
	 * Typed keys for the two to-one relationships. Their string forms drive the relationship
	 * accessors and the both-sides helpers below.
	 */
	public static final ERXKey<XTMetaDataModel> MODEL = new ERXKey<XTMetaDataModel>("model");

	// Attributes
	public static final String DATE_CREATION_KEY = DATE_CREATION.key();
	/**
	 * The string keys come from key(), so each one equals the name given to its ERXKey above; for
	 * example DATE_UPDATE_KEY is dateUpdate. Every accessor uses these strings.
	 */
	public static final String DATE_UPDATE_KEY = DATE_UPDATE.key();
	public static final String FLAG_HIDDEN_KEY = FLAG_HIDDEN.key();
	public static final String ID_XT_CONTAINER_KEY = ID_XT_CONTAINER.key();
	public static final String ID_XT_META_DATA_KEY = ID_XT_META_DATA.key();
	public static final String ID_XT_META_DATA_MODEL_KEY = ID_XT_META_DATA_MODEL.key();
	public static final String THE_LANGUAGE_CODE_KEY = THE_LANGUAGE_CODE.key();
	public static final String THE_SECRET_KEY_KEY = THE_SECRET_KEY.key();
	public static final String THE_VALUE_KEY = THE_VALUE.key();
	public static final String THE_VALUE_BIG_DECIMAL_KEY = THE_VALUE_BIG_DECIMAL.key();
	public static final String THE_VALUE_BOOLEAN_KEY = THE_VALUE_BOOLEAN.key();
	public static final String THE_VALUE_DATETIME_KEY = THE_VALUE_DATETIME.key();
	// Relationships
	public static final String CONTAINER_KEY = CONTAINER.key();
	public static final String MODEL_KEY = MODEL.key();

  /**
   * Shared by every setter. Debug messages are built only when debug logging is enabled, so the
   * string concatenation costs nothing otherwise.
   */
  private static Logger LOG = Logger.getLogger(_XTMetaData.class);

  /**
   * Returns this record's counterpart in another editing context. A null result from EOUtilities
   * is not passed on but turned into an IllegalStateException.
   */
  @Override
  public XTMetaData localInstanceIn(EOEditingContext editingContext) {
    XTMetaData localInstance = (XTMetaData)EOUtilities.localInstanceOfObject(editingContext, this);
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }

  /**
   * The cast assumes the stored value is an NSTimestamp or null; any other type fails with
   * ClassCastException here.
   */
  public NSTimestamp dateCreation() {
    return (NSTimestamp) storedValueForKey(DATE_CREATION_KEY);
  }

  public void setDateCreation(NSTimestamp value) {
    // The old value is read for the message before takeStoredValueForKey replaces it. The same
    // pattern repeats in every attribute setter.
    if (_XTMetaData.LOG.isDebugEnabled()) {
    	_XTMetaData.LOG.debug( "updating dateCreation from " + dateCreation() + " to " + value);
    }
    takeStoredValueForKey(value, DATE_CREATION_KEY);
  }

  public NSTimestamp dateUpdate() {
    return (NSTimestamp) storedValueForKey(DATE_UPDATE_KEY);
  }

  public void setDateUpdate(NSTimestamp value) {
    if (_XTMetaData.LOG.isDebugEnabled()) {
    	_XTMetaData.LOG.debug( "updating dateUpdate from " + dateUpdate() + " to " + value);
    }
    takeStoredValueForKey(value, DATE_UPDATE_KEY);
  }

  /**
   * A Boolean wrapper, so an unset value comes back as null rather than false, and unboxing it
   * without a check throws NullPointerException.
   */
  public Boolean flagHidden() {
    return (Boolean) storedValueForKey(FLAG_HIDDEN_KEY);
  }

  public void setFlagHidden(Boolean value) {
    if (_XTMetaData.LOG.isDebugEnabled()) {
    	_XTMetaData.LOG.debug( "updating flagHidden from " + flagHidden() + " to " + value);
    }
    takeStoredValueForKey(value, FLAG_HIDDEN_KEY);
  }

  public Integer idXTContainer() {
    return (Integer) storedValueForKey(ID_XT_CONTAINER_KEY);
  }

  public void setIdXTContainer(Integer value) {
    if (_XTMetaData.LOG.isDebugEnabled()) {
    	_XTMetaData.LOG.debug( "updating idXTContainer from " + idXTContainer() + " to " + value);
    }
    takeStoredValueForKey(value, ID_XT_CONTAINER_KEY);
  }

  /**
   * createXTMetaData sets this value at insert, so the caller chooses it; nothing in this class
   * generates it.
   */
  public Integer idXTMetaData() {
    return (Integer) storedValueForKey(ID_XT_META_DATA_KEY);
  }

  public void setIdXTMetaData(Integer value) {
    if (_XTMetaData.LOG.isDebugEnabled()) {
    	_XTMetaData.LOG.debug( "updating idXTMetaData from " + idXTMetaData() + " to " + value);
    }
    takeStoredValueForKey(value, ID_XT_META_DATA_KEY);
  }

  public Integer idXTMetaDataModel() {
    return (Integer) storedValueForKey(ID_XT_META_DATA_MODEL_KEY);
  }

  public void setIdXTMetaDataModel(Integer value) {
    if (_XTMetaData.LOG.isDebugEnabled()) {
    	_XTMetaData.LOG.debug( "updating idXTMetaDataModel from " + idXTMetaDataModel() + " to " + value);
    }
    takeStoredValueForKey(value, ID_XT_META_DATA_MODEL_KEY);
  }

  public String theLanguageCode() {
    return (String) storedValueForKey(THE_LANGUAGE_CODE_KEY);
  }

  public void setTheLanguageCode(String value) {
    if (_XTMetaData.LOG.isDebugEnabled()) {
    	_XTMetaData.LOG.debug( "updating theLanguageCode from " + theLanguageCode() + " to " + value);
    }
    takeStoredValueForKey(value, THE_LANGUAGE_CODE_KEY);
  }

  public String theSecretKey() {
    return (String) storedValueForKey(THE_SECRET_KEY_KEY);
  }

  public void setTheSecretKey(String value) {
    if (_XTMetaData.LOG.isDebugEnabled()) {
    	// the secret itself is never written to the log
    	_XTMetaData.LOG.debug( "updating theSecretKey");
    }
    takeStoredValueForKey(value, THE_SECRET_KEY_KEY);
  }

  public String theValue() {
    return (String) storedValueForKey(THE_VALUE_KEY);
  }

  public void setTheValue(String value) {
    if (_XTMetaData.LOG.isDebugEnabled()) {
    	_XTMetaData.LOG.debug( "updating theValue from " + theValue() + " to " + value);
    }
    takeStoredValueForKey(value, THE_VALUE_KEY);
  }

  /**
   * BigDecimal keeps the scale it was stored with, so 1.50 and 1.5 are unequal under equals; use
   * compareTo for numeric comparison.
   */
  public BigDecimal theValueBigDecimal() {
    return (BigDecimal) storedValueForKey(THE_VALUE_BIG_DECIMAL_KEY);
  }

  public void setTheValueBigDecimal(BigDecimal value) {
    if (_XTMetaData.LOG.isDebugEnabled()) {
    	_XTMetaData.LOG.debug( "updating theValueBigDecimal from " + theValueBigDecimal() + " to " + value);
    }
    takeStoredValueForKey(value, THE_VALUE_BIG_DECIMAL_KEY);
  }

  public Boolean theValueBoolean() {
    return (Boolean) storedValueForKey(THE_VALUE_BOOLEAN_KEY);
  }

  public void setTheValueBoolean(Boolean value) {
    if (_XTMetaData.LOG.isDebugEnabled()) {
    	_XTMetaData.LOG.debug( "updating theValueBoolean from " + theValueBoolean() + " to " + value);
    }
    takeStoredValueForKey(value, THE_VALUE_BOOLEAN_KEY);
  }

  public NSTimestamp theValueDatetime() {
    return (NSTimestamp) storedValueForKey(THE_VALUE_DATETIME_KEY);
  }

  public void setTheValueDatetime(NSTimestamp value) {
    if (_XTMetaData.LOG.isDebugEnabled()) {
    	_XTMetaData.LOG.debug( "updating theValueDatetime from " + theValueDatetime() + " to " + value);
    }
    takeStoredValueForKey(value, THE_VALUE_DATETIME_KEY);
  }

  public it.belmedor.xtro.XTContainer container() {
    return (it.belmedor.xtro.XTContainer)storedValueForKey(CONTAINER_KEY);
  }
  
  /**
   * Assigns only the relationship key. Unlike setContainerRelationship, it never calls the
   * both-sides helpers itself.
   */
  public void setContainer(it.belmedor.xtro.XTContainer value) {
  	takeStoredValueForKey(value, CONTAINER_KEY);
  }

  public void setContainerRelationship(it.belmedor.xtro.XTContainer value) {
    if (_XTMetaData.LOG.isDebugEnabled()) {
      _XTMetaData.LOG.debug("updating container from " + container() + " to " + value);
    }
    // If InverseRelationshipUpdater.updateInverseRelationships() returns true, only setContainer
    // runs. Otherwise this method updates both sides of the relationship itself.
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
    	setContainer(value);
    } 
    else if (value == null) {
    	// A null value removes the current container from both sides. With no current container
    	// there is nothing to undo, so the call changes nothing.
    	it.belmedor.xtro.XTContainer oldValue = container();
      if (oldValue != null) {
        removeObjectFromBothSidesOfRelationshipWithKey(oldValue, CONTAINER_KEY);
      }
    } else {
  		// A non-null value is added on both sides, so the container's inverse relationship
  		// includes this record as well.
  		addObjectToBothSidesOfRelationshipWithKey(value, CONTAINER_KEY);
    }
  }
  
  public it.belmedor.xtro.XTMetaDataModel model() {
    return (it.belmedor.xtro.XTMetaDataModel)storedValueForKey(MODEL_KEY);
  }
  
  public void setModel(it.belmedor.xtro.XTMetaDataModel value) {
  	takeStoredValueForKey(value, MODEL_KEY);
  }

  public void setModelRelationship(it.belmedor.xtro.XTMetaDataModel value) {
    if (_XTMetaData.LOG.isDebugEnabled()) {
      _XTMetaData.LOG.debug("updating model from " + model() + " to " + value);
    }
    // Makes the same three-way choice as setContainerRelationship, applied to the model key.
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
    	setModel(value);
    } 
    else if (value == null) {
    	it.belmedor.xtro.XTMetaDataModel oldValue = model();
      if (oldValue != null) {
        removeObjectFromBothSidesOfRelationshipWithKey(oldValue, MODEL_KEY);
      }
    } else {
  		addObjectToBothSidesOfRelationshipWithKey(value, MODEL_KEY);
    }
  }
  

    /**
     * Runs caller-supplied raw SQL against the XTCms model and turns each result row into an
     * XTMetaData fault. The single key idXTMetaData names the value read from each row, so the
     * query must select that id. The faults load their other attributes only when first touched,
     * and an empty result gives an empty array.
     */
    public static NSArray<XTMetaData> fetchXTMetaDatasFromSQL_idXTMetaData(EOEditingContext editingContext, String sql) {
      NSMutableArray<it.belmedor.xtro.XTMetaData> records = new NSMutableArray<it.belmedor.xtro.XTMetaData>();
      NSArray<String> keys = new NSArray<String>("idXTMetaData");
      NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, "XTCms", sql, keys);
      for (NSDictionary<String, Object> dictionary : rows) {
        try {
          records.addObject((it.belmedor.xtro.XTMetaData)editingContext.faultForRawRow(dictionary, "XTMetaData"));
        }
        catch (Exception e) {
        	// rows that cannot be turned into a fault are skipped
        }
      }
      return records;
    }
    /**
     * Creates a new record and inserts it into the editing context with the given id. Nothing
     * reaches the database until that context is saved, and a null id is stored exactly as passed.
     */
    public static XTMetaData createXTMetaData(EOEditingContext editingContext, Integer idXTMetaData
) {
          XTMetaData eo = (XTMetaData) EOUtilities.createAndInsertInstance(editingContext, _XTMetaData.ENTITY_NAME);    
          eo.setIdXTMetaData(idXTMetaData);
          return eo;
        }

    /**
     * Gives an unrestricted specification on the entity, with no qualifier and no sort orderings,
     * for callers to refine before fetching.
     */
    public static ERXFetchSpecification<XTMetaData> fetchSpec() {
      return new ERXFetchSpecification<XTMetaData>(_XTMetaData.ENTITY_NAME, null, null, false, true, null);
    }


    public static NSArray<XTMetaData> fetchAllXTMetaDatas(EOEditingContext editingContext) {
      // Passing null orderings leaves the row order to the database.
      return _XTMetaData.fetchAllXTMetaDatas(editingContext, null);
    }

    public static NSArray<XTMetaData> fetchAllXTMetaDatas(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
      // A null qualifier matches every row of the entity.
      return _XTMetaData.fetchXTMetaDatas(editingContext, null, sortOrderings);
    }

    public static NSArray<XTMetaData> fetchXTMetaDatas(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
      ERXFetchSpecification<XTMetaData> fetchSpec = new ERXFetchSpecification<XTMetaData>(_XTMetaData.ENTITY_NAME, qualifier, sortOrderings);
      // A deep fetch also returns instances of any sub-entities of XTMetaData defined in the
      // model.
      fetchSpec.setIsDeep(true);
      NSArray<XTMetaData> eoObjects = fetchSpec.fetchObjects(editingContext);
      return eoObjects;
    }

    public static XTMetaData fetchXTMetaData(EOEditingContext editingContext, String keyName, Object value) {
      // Builds an equality qualifier on one key; for example ("theLanguageCode", "en") matches
      // rows whose theLanguageCode equals "en".
      return _XTMetaData.fetchXTMetaData(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
    }

    public static XTMetaData fetchXTMetaData(EOEditingContext editingContext, EOQualifier qualifier) {
      XTMetaData eoObject;
      NSArray<XTMetaData> eoObjects = _XTMetaData.fetchXTMetaDatas(editingContext, qualifier, null);
      // Zero matches yield null, one match yields that record, and two or more throw
      // IllegalStateException, so this suits only keys expected to be unique. The full matching
      // array is fetched before the count is taken.
      int count = eoObjects.count();
      if (count == 0) {
        eoObject = null;
      } else 
        if (count == 1) {
          eoObject = eoObjects.objectAtIndex(0);
        } else {
          throw new IllegalStateException("There was more than one XTMetaData that matched the qualifier '" + qualifier + "'.");
        }
      return eoObject;
    }

    public static XTMetaData fetchRequiredXTMetaData(EOEditingContext editingContext, String keyName, Object value) {
      return _XTMetaData.fetchRequiredXTMetaData(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
    }

    /**
     * Works like fetchXTMetaData but turns the zero-match null into NoSuchElementException.
     * Several matches still raise IllegalStateException from that lookup.
     */
    public static XTMetaData fetchRequiredXTMetaData(EOEditingContext editingContext, EOQualifier qualifier) {
      XTMetaData eoObject = _XTMetaData.fetchXTMetaData(editingContext, qualifier);
      if (eoObject == null) {
        throw new NoSuchElementException("There was no XTMetaData that matched the qualifier '" + qualifier + "'.");
      }
      return eoObject;
    }

    public static XTMetaData localInstanceIn(EOEditingContext editingContext, XTMetaData eo) {
      // A null record gives null without any lookup. Only a non-null record with no counterpart in
      // the target context raises the exception below.
      XTMetaData localInstance = (eo == null) ? null : (XTMetaData) ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
      if (localInstance == null && eo != null) {
        throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
      }
      return localInstance;
    }

        /**
         * Counts the destination rows of the named relationship with a count on the destination
         * entity, using the qualifier built by qualifierForRelationshipWithKey, so no related
         * objects are loaded. It returns null when the key is null or names no relationship of
         * this entity, because the qualifier is then null.
         */
        public Integer countForRelationship(String key) {
      Integer count = null;
      EOQualifier qual = qualifierForRelationshipWithKey(key);
      if (qual != null) {
        String anEntityName = entityName();
        EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
        EORelationship aRelationship = anEntity.relationshipNamed(key);
        count = ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
      }
      return count;
    }

    /**
     * Builds the qualifier that selects this record's related rows. It takes the source-row values
     * from the database context's snapshot for this record's global ID. The relationship is looked
     * up by name on this record's entity in the default model group.
     */
    public EOQualifier qualifierForRelationshipWithKey(String aKey) {
      EOQualifier qualifier = null;
      // Resolves this record first if it is still a fault, before its global ID and snapshot are
      // used.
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
          // The database context holds the snapshots, so the snapshot is read while that context
          // is locked.
          aDatabaseContext.lock();
          NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
          aDatabaseContext.unlock();
          // The relationship maps the snapshot's source attributes onto destination attributes, so
          // the qualifier matches the rows whose join values equal this record's values.
          qualifier = aRelationship.qualifierWithSourceRow(aRow);
        }
      }
      return qualifier;
    }

}
