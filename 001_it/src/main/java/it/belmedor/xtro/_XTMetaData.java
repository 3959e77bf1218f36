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
import com.webobjects.foundation.NSTimestamp;
import com.webobjects.foundation.NSValidation;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import it.belmedor.xtro.eof.XTSQLKey;

import java.math.BigDecimal;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * <p>
 * Generated superclass (do not edit directly) for the entity {@link it.belmedor.xtro.XTMetaData}.
 * To customize the class, please consider editing the class extending this one ({@link it.belmedor.xtro.XTMetaData}).
 * </p>
 *
 * <p>
 * Entity documentation:<br/>
 * <b>XTMetaData</b><hr/>
 * <!-- BEGIN_DOCUMENTAZIONE -->
 The table XTMetaData stores the extra information about a record in the database.
  As $$cell matches with the text after the first dot in the key text, we will use always a key exactly equals to the name of the column and then use a slqKey for the full name if we need in some query.
 <!-- END_DOCUMENTAZIONE -->
 *
 * </p>
 *
 */
@SuppressWarnings({ "all", "unchecked" })
public abstract class _XTMetaData extends ERXGenericRecord {
	
	/**
	 * The name of the EOModel used for this entity. Using
	 * this constant instead of the literal string can save
	 * some memory.
	 */
	public static final String MODEL_NAME = "XTCms";
	
	/**
	 * The name of the entity. Using this constant instead
	 * of the literal string can save some memory.
	 */
	public static final String ENTITY_NAME = "XTMetaData";

	/**
	 * The name of the table this entity runs on. 
	 */
	public static final String TABLE_NAME = "XTMetaData";
  
	//Attribute keys
	/**
	 * The typed key {@link it.belmedor.xtro.XTMetaData#dateCreation} for the attribute dateCreation.
	 *
	 * @see it.belmedor.xtro.XTMetaData#dateCreation
	 * @see #DATE_CREATION
	 */
	public static final ERXKey<NSTimestamp> DATE_CREATION = new ERXKey<NSTimestamp>("dateCreation");
	/**
	 * The typed key {@link it.belmedor.xtro.XTMetaData#dateUpdate} for the attribute dateUpdate.
	 *
	 * @see it.belmedor.xtro.XTMetaData#dateUpdate
	 * @see #DATE_UPDATE
	 */
	public static final ERXKey<NSTimestamp> DATE_UPDATE = new ERXKey<NSTimestamp>("dateUpdate");
	/**
	 * The typed key {@link it.belmedor.xtro.XTMetaData#flagHidden} for the attribute flagHidden.
	 *
	 * @see it.belmedor.xtro.XTMetaData#flagHidden
	 * @see #FLAG_HIDDEN
	 */
	public static final ERXKey<Boolean> FLAG_HIDDEN = new ERXKey<Boolean>("flagHidden");
	/**
	 * The typed key {@link it.belmedor.xtro.XTMetaData#idXTContainer} for the attribute idXTContainer.
	 *
	 * @see it.belmedor.xtro.XTMetaData#idXTContainer
	 * @see #ID_XT_CONTAINER
	 */
	public static final ERXKey<Integer> ID_XT_CONTAINER = new ERXKey<Integer>("idXTContainer");
	/**
	 * The typed key {@link it.belmedor.xtro.XTMetaData#idXTContainerRelated} for the attribute idXTContainerRelated.
	 *
	 * @see it.belmedor.xtro.XTMetaData#idXTContainerRelated
	 * @see #ID_XT_CONTAINER_RELATED
	 */
	public static final ERXKey<Integer> ID_XT_CONTAINER_RELATED = new ERXKey<Integer>("idXTContainerRelated");
	/**
	 * The typed key {@link it.belmedor.xtro.XTMetaData#idXTMetaData} for the attribute idXTMetaData.
	 *
	 * @see it.belmedor.xtro.XTMetaData#idXTMetaData
	 * @see #ID_XT_META_DATA
	 */
	public static final ERXKey<Integer> ID_XT_META_DATA = new ERXKey<Integer>("idXTMetaData");
	/**
	 * The typed key {@link it.belmedor.xtro.XTMetaData#idXTMetaDataModel} for the attribute idXTMetaDataModel.
	 *
	 * @see it.belmedor.xtro.XTMetaData#idXTMetaDataModel
	 * @see #ID_XT_META_DATA_MODEL
	 */
	public static final ERXKey<Integer> ID_XT_META_DATA_MODEL = new ERXKey<Integer>("idXTMetaDataModel");
	/**
	 * The typed key {@link it.belmedor.xtro.XTMetaData#theLanguageCode} for the attribute theLanguageCode.
	 *
	 * @see it.belmedor.xtro.XTMetaData#theLanguageCode
	 * @see #THE_LANGUAGE_CODE
	 */
	public static final ERXKey<String> THE_LANGUAGE_CODE = new ERXKey<String>("theLanguageCode");
	/**
	 * The typed key {@link it.belmedor.xtro.XTMetaData#theSecretKey} for the attribute theSecretKey.
	 *
	 * @see it.belmedor.xtro.XTMetaData#theSecretKey
	 * @see #THE_SECRET_KEY
	 */
	public static final ERXKey<String> THE_SECRET_KEY = new ERXKey<String>("theSecretKey");
	/**
	 * The typed key {@link it.belmedor.xtro.XTMetaData#theValue} for the attribute theValue.
	 *
	 * @see it.belmedor.xtro.XTMetaData#theValue
	 * @see #THE_VALUE
	 */
	public static final ERXKey<String> THE_VALUE = new ERXKey<String>("theValue");
	/**
	 * The typed key {@link it.belmedor.xtro.XTMetaData#theValueBigDecimal} for the attribute theValueBigDecimal.
	 *
	 * @see it.belmedor.xtro.XTMetaData#theValueBigDecimal
	 * @see #THE_VALUE_BIG_DECIMAL
	 */
	public static final ERXKey<BigDecimal> THE_VALUE_BIG_DECIMAL = new ERXKey<BigDecimal>("theValueBigDecimal");
	/**
	 * The typed key {@link it.belmedor.xtro.XTMetaData#theValueBoolean} for the attribute theValueBoolean.
	 *
	 * @see it.belmedor.xtro.XTMetaData#theValueBoolean
	 * @see #THE_VALUE_BOOLEAN
	 */
	public static final ERXKey<Boolean> THE_VALUE_BOOLEAN = new ERXKey<Boolean>("theValueBoolean");
	/**
	 * The typed key {@link it.belmedor.xtro.XTMetaData#theValueDatetime} for the attribute theValueDatetime.
	 *
	 * @see it.belmedor.xtro.XTMetaData#theValueDatetime
	 * @see #THE_VALUE_DATETIME
	 */
	public static final ERXKey<NSTimestamp> THE_VALUE_DATETIME = new ERXKey<NSTimestamp>("theValueDatetime");
	
  	/** the key for typed access for the relationship {@link #container()} */
	public static final ERXKey<XTContainer> CONTAINER = new ERXKey<XTContainer>("container");
	/** the key for typed access for the relationship {@link #model()} */
	public static final ERXKey<XTMetaDataModel> MODEL = new ERXKey<XTMetaDataModel>("model");
	/** the key for typed access for the relationship {@link #theContainerRelated()} */
	public static final ERXKey<XTContainer> THE_CONTAINER_RELATED = new ERXKey<XTContainer>("theContainerRelated");
	  
	
	// Attributes
	public static final String DATE_CREATION_KEY = _XTMetaData.DATE_CREATION.key();
	public static final XTSQLKey DATE_CREATION_XTSK = new XTSQLKey("XTMetaData", "dateCreation"); 
	public static final String DATE_CREATION_SQL_KEY = DATE_CREATION_XTSK.column();
	public static final String DATE_UPDATE_KEY = _XTMetaData.DATE_UPDATE.key();
	public static final XTSQLKey DATE_UPDATE_XTSK = new XTSQLKey("XTMetaData", "dateUpdate"); 
	public static final String DATE_UPDATE_SQL_KEY = DATE_UPDATE_XTSK.column();
	public static final String FLAG_HIDDEN_KEY = _XTMetaData.FLAG_HIDDEN.key();
	public static final XTSQLKey FLAG_HIDDEN_XTSK = new XTSQLKey("XTMetaData", "flagHidden"); 
	public static final String FLAG_HIDDEN_SQL_KEY = FLAG_HIDDEN_XTSK.column();
	public static final String ID_XT_CONTAINER_KEY = _XTMetaData.ID_XT_CONTAINER.key();
	public static final XTSQLKey ID_XT_CONTAINER_XTSK = new XTSQLKey("XTMetaData", "idXTContainer"); 
	public static final String ID_XT_CONTAINER_SQL_KEY = ID_XT_CONTAINER_XTSK.column();
	public static final String ID_XT_CONTAINER_RELATED_KEY = _XTMetaData.ID_XT_CONTAINER_RELATED.key();
	public static final XTSQLKey ID_XT_CONTAINER_RELATED_XTSK = new XTSQLKey("XTMetaData", "idXTContainerRelated"); 
	public static final String ID_XT_CONTAINER_RELATED_SQL_KEY = ID_XT_CONTAINER_RELATED_XTSK.column();
	public static final String ID_XT_META_DATA_KEY = _XTMetaData.ID_XT_META_DATA.key();
	public static final XTSQLKey ID_XT_META_DATA_XTSK = new XTSQLKey("XTMetaData", "idXTMetaData"); 
	public static final String ID_XT_META_DATA_SQL_KEY = ID_XT_META_DATA_XTSK.column();
	public static final String ID_XT_META_DATA_MODEL_KEY = _XTMetaData.ID_XT_META_DATA_MODEL.key();
	public static final XTSQLKey ID_XT_META_DATA_MODEL_XTSK = new XTSQLKey("XTMetaData", "idXTMetaDataModel"); 
	public static final String ID_XT_META_DATA_MODEL_SQL_KEY = ID_XT_META_DATA_MODEL_XTSK.column();
	public static final String THE_LANGUAGE_CODE_KEY = _XTMetaData.THE_LANGUAGE_CODE.key();
	public static final XTSQLKey THE_LANGUAGE_CODE_XTSK = new XTSQLKey("XTMetaData", "theLanguageCode"); 
	public static final String THE_LANGUAGE_CODE_SQL_KEY = THE_LANGUAGE_CODE_XTSK.column();
	public static final String THE_SECRET_KEY_KEY = _XTMetaData.THE_SECRET_KEY.key();
	public static final XTSQLKey THE_SECRET_KEY_XTSK = new XTSQLKey("XTMetaData", "theSecretKey"); 
	public static final String THE_SECRET_KEY_SQL_KEY = THE_SECRET_KEY_XTSK.column();
	public static final String THE_VALUE_KEY = _XTMetaData.THE_VALUE.key();
	public static final XTSQLKey THE_VALUE_XTSK = new XTSQLKey("XTMetaData", "theValue"); 
	public static final String THE_VALUE_SQL_KEY = THE_VALUE_XTSK.column();
	public static final String THE_VALUE_BIG_DECIMAL_KEY = _XTMetaData.THE_VALUE_BIG_DECIMAL.key();
	public static final XTSQLKey THE_VALUE_BIG_DECIMAL_XTSK = new XTSQLKey("XTMetaData", "theValueBigDecimal"); 
	public static final String THE_VALUE_BIG_DECIMAL_SQL_KEY = THE_VALUE_BIG_DECIMAL_XTSK.column();
	public static final String THE_VALUE_BOOLEAN_KEY = _XTMetaData.THE_VALUE_BOOLEAN.key();
	public static final XTSQLKey THE_VALUE_BOOLEAN_XTSK = new XTSQLKey("XTMetaData", "theValueBoolean"); 
	public static final String THE_VALUE_BOOLEAN_SQL_KEY = THE_VALUE_BOOLEAN_XTSK.column();
	public static final String THE_VALUE_DATETIME_KEY = _XTMetaData.THE_VALUE_DATETIME.key();
	public static final XTSQLKey THE_VALUE_DATETIME_XTSK = new XTSQLKey("XTMetaData", "theValueDatetime"); 
	public static final String THE_VALUE_DATETIME_SQL_KEY = THE_VALUE_DATETIME_XTSK.column();
	// Relationships
	public static final String CONTAINER_KEY = _XTMetaData.CONTAINER.key();
	public static final String MODEL_KEY = _XTMetaData.MODEL.key();
	public static final String THE_CONTAINER_RELATED_KEY = _XTMetaData.THE_CONTAINER_RELATED.key();

  private static Logger LOG = Logger.getLogger(_XTMetaData.class);

  public XTMetaData localInstanceIn(EOEditingContext editingContext) {
    XTMetaData localInstance = (XTMetaData)EOUtilities.localInstanceOfObject(editingContext, this);
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }

public void updateDateLastModification(){

}

  // Attributes
	
  public NSTimestamp dateCreation() {
    return (NSTimestamp) storedValueForKey(_XTMetaData.DATE_CREATION_KEY);
  }
  
  public void setDateCreation(NSTimestamp value) {
    if (_XTMetaData.LOG.isDebugEnabled()) {
    	_XTMetaData.LOG.debug( "updating dateCreation from " + dateCreation() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTMetaData.DATE_CREATION_KEY);
  }
	
  public NSTimestamp dateUpdate() {
    return (NSTimestamp) storedValueForKey(_XTMetaData.DATE_UPDATE_KEY);
  }
  
  public void setDateUpdate(NSTimestamp value) {
    if (_XTMetaData.LOG.isDebugEnabled()) {
    	_XTMetaData.LOG.debug( "updating dateUpdate from " + dateUpdate() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTMetaData.DATE_UPDATE_KEY);
  }
	
  public Boolean flagHidden() {
    return (Boolean) storedValueForKey(_XTMetaData.FLAG_HIDDEN_KEY);
  }
  
  public void setFlagHidden(Boolean value) {
    if (_XTMetaData.LOG.isDebugEnabled()) {
    	_XTMetaData.LOG.debug( "updating flagHidden from " + flagHidden() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTMetaData.FLAG_HIDDEN_KEY);
  }
	
  public Integer idXTContainer() {
    return (Integer) storedValueForKey(_XTMetaData.ID_XT_CONTAINER_KEY);
  }
  
  public void setIdXTContainer(Integer value) {
    if (_XTMetaData.LOG.isDebugEnabled()) {
    	_XTMetaData.LOG.debug( "updating idXTContainer from " + idXTContainer() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTMetaData.ID_XT_CONTAINER_KEY);
  }
	
  public Integer idXTContainerRelated() {
    return (Integer) storedValueForKey(_XTMetaData.ID_XT_CONTAINER_RELATED_KEY);
  }
  
  public void setIdXTContainerRelated(Integer value) {
    if (_XTMetaData.LOG.isDebugEnabled()) {
    	_XTMetaData.LOG.debug( "updating idXTContainerRelated from " + idXTContainerRelated() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTMetaData.ID_XT_CONTAINER_RELATED_KEY);
  }
	
  public Integer idXTMetaData() {
    return (Integer) storedValueForKey(_XTMetaData.ID_XT_META_DATA_KEY);
  }
  
  public void setIdXTMetaData(Integer value) {
    if (_XTMetaData.LOG.isDebugEnabled()) {
    	_XTMetaData.LOG.debug( "updating idXTMetaData from " + idXTMetaData() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTMetaData.ID_XT_META_DATA_KEY);
  }
	
  public Integer idXTMetaDataModel() {
    return (Integer) storedValueForKey(_XTMetaData.ID_XT_META_DATA_MODEL_KEY);
  }
  
  public void setIdXTMetaDataModel(Integer value) {
    if (_XTMetaData.LOG.isDebugEnabled()) {
    	_XTMetaData.LOG.debug( "updating idXTMetaDataModel from " + idXTMetaDataModel() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTMetaData.ID_XT_META_DATA_MODEL_KEY);
  }
	
  public String theLanguageCode() {
    return (String) storedValueForKey(_XTMetaData.THE_LANGUAGE_CODE_KEY);
  }
  
  public void setTheLanguageCode(String value) {
    if (_XTMetaData.LOG.isDebugEnabled()) {
    	_XTMetaData.LOG.debug( "updating theLanguageCode from " + theLanguageCode() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTMetaData.THE_LANGUAGE_CODE_KEY);
  }
	
  public String theSecretKey() {
    return (String) storedValueForKey(_XTMetaData.THE_SECRET_KEY_KEY);
  }
  
  public void setTheSecretKey(String value) {
    if (_XTMetaData.LOG.isDebugEnabled()) {
    	// the secret values themselves are kept out of the log
    	_XTMetaData.LOG.debug( "updating theSecretKey");
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTMetaData.THE_SECRET_KEY_KEY);
  }
	
  public String theValue() {
    return (String) storedValueForKey(_XTMetaData.THE_VALUE_KEY);
  }
  
  public void setTheValue(String value) {
    if (_XTMetaData.LOG.isDebugEnabled()) {
    	_XTMetaData.LOG.debug( "updating theValue from " + theValue() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTMetaData.THE_VALUE_KEY);
  }
	
  public java.math.BigDecimal theValueBigDecimal() {
    return (java.math.BigDecimal) storedValueForKey(_XTMetaData.THE_VALUE_BIG_DECIMAL_KEY);
  }
  
  public void setTheValueBigDecimal(java.math.BigDecimal value) {
    if (_XTMetaData.LOG.isDebugEnabled()) {
    	_XTMetaData.LOG.debug( "updating theValueBigDecimal from " + theValueBigDecimal() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTMetaData.THE_VALUE_BIG_DECIMAL_KEY);
  }
	
  public Boolean theValueBoolean() {
    return (Boolean) storedValueForKey(_XTMetaData.THE_VALUE_BOOLEAN_KEY);
  }
  
  public void setTheValueBoolean(Boolean value) {
    if (_XTMetaData.LOG.isDebugEnabled()) {
    	_XTMetaData.LOG.debug( "updating theValueBoolean from " + theValueBoolean() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTMetaData.THE_VALUE_BOOLEAN_KEY);
  }
	
  public NSTimestamp theValueDatetime() {
    return (NSTimestamp) storedValueForKey(_XTMetaData.THE_VALUE_DATETIME_KEY);
  }
  
  public void setTheValueDatetime(NSTimestamp value) {
    if (_XTMetaData.LOG.isDebugEnabled()) {
    	_XTMetaData.LOG.debug( "updating theValueDatetime from " + theValueDatetime() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTMetaData.THE_VALUE_DATETIME_KEY);
  }
  
	
  // Relationships
  
  
  public it.belmedor.xtro.XTContainer container() {
    return (it.belmedor.xtro.XTContainer)storedValueForKey(_XTMetaData.CONTAINER_KEY);
  }
  
  public void setContainer(it.belmedor.xtro.XTContainer value) {
    updateDateLastModification();
    takeStoredValueForKey(value, _XTMetaData.CONTAINER_KEY);
  }

  
  public void setContainerRelationship(it.belmedor.xtro.XTContainer value) {
    if (_XTMetaData.LOG.isDebugEnabled()) {
      _XTMetaData.LOG.debug("updating container from " + container() + " to " + value);
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()){
      updateDateLastModification();
      setContainer(value);
    } else {
      if (value == null) {
        it.belmedor.xtro.XTContainer oldValue = container();
        if (oldValue != null) {
          updateDateLastModification();
          removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _XTMetaData.CONTAINER_KEY);
        }
      } else {
        updateDateLastModification();
        addObjectToBothSidesOfRelationshipWithKey(value, _XTMetaData.CONTAINER_KEY);
      }
    }
  }
  
  
  public it.belmedor.xtro.XTMetaDataModel model() {
    return (it.belmedor.xtro.XTMetaDataModel)storedValueForKey(_XTMetaData.MODEL_KEY);
  }
  
  public void setModel(it.belmedor.xtro.XTMetaDataModel value) {
    updateDateLastModification();
    takeStoredValueForKey(value, _XTMetaData.MODEL_KEY);
  }

  
  public void setModelRelationship(it.belmedor.xtro.XTMetaDataModel value) {
    if (_XTMetaData.LOG.isDebugEnabled()) {
      _XTMetaData.LOG.debug("updating model from " + model() + " to " + value);
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()){
      updateDateLastModification();
      setModel(value);
    } else {
      if (value == null) {
        it.belmedor.xtro.XTMetaDataModel oldValue = model();
        if (oldValue != null) {
          updateDateLastModification();
          removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _XTMetaData.MODEL_KEY);
        }
      } else {
        updateDateLastModification();
        addObjectToBothSidesOfRelationshipWithKey(value, _XTMetaData.MODEL_KEY);
      }
    }
  }
  
  
  public it.belmedor.xtro.XTContainer theContainerRelated() {
    return (it.belmedor.xtro.XTContainer)storedValueForKey(_XTMetaData.THE_CONTAINER_RELATED_KEY);
  }
  
  public void setTheContainerRelated(it.belmedor.xtro.XTContainer value) {
    updateDateLastModification();
    takeStoredValueForKey(value, _XTMetaData.THE_CONTAINER_RELATED_KEY);
  }

  
  public void setTheContainerRelatedRelationship(it.belmedor.xtro.XTContainer value) {
    if (_XTMetaData.LOG.isDebugEnabled()) {
      _XTMetaData.LOG.debug("updating theContainerRelated from " + theContainerRelated() + " to " + value);
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()){
      updateDateLastModification();
      setTheContainerRelated(value);
    } else {
      if (value == null) {
        it.belmedor.xtro.XTContainer oldValue = theContainerRelated();
        if (oldValue != null) {
          updateDateLastModification();
          removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _XTMetaData.THE_CONTAINER_RELATED_KEY);
        }
      } else {
        updateDateLastModification();
        addObjectToBothSidesOfRelationshipWithKey(value, _XTMetaData.THE_CONTAINER_RELATED_KEY);
      }
    }
  }
  

  /**
   * Creates and inserts a XTMetaData with the required attributes set.
   *
   * @param editingContext the editing context to insert the new object into.
   */
  public static XTMetaData createXTMetaData(EOEditingContext editingContext, Integer idXTMetaData
) {
    XTMetaData eo = (XTMetaData) EOUtilities.createAndInsertInstance(editingContext, _XTMetaData.ENTITY_NAME);    
		eo.setIdXTMetaData(idXTMetaData);
    return eo;
  }

  /**
   * Returns a fetch spec for this XTMetaData.
   *
   * @return the new fetchspec.
   */
  public static ERXFetchSpecification<XTMetaData> fetchSpec() {
    return new ERXFetchSpecification<XTMetaData>(_XTMetaData.ENTITY_NAME, null, null, false, true, null);
  }

  /**
   * Returns all the XTMetaData objects.
   *
   * @param editingContext the editing context to use.
   *
   * @return the array of all the XTMetaData objects.
   */
  public static NSArray<XTMetaData> fetchAllXTMetaDatas(EOEditingContext editingContext) {
    return _XTMetaData.fetchAllXTMetaDatas(editingContext, null);
  }
  
  

  /**
   * Returns the XTMetaData objects whose primary keys are returned by the given raw SQL.
   * Rows that cannot be turned into a fault are skipped.
   *
   * @param editingContext the editing context to use.
   * @param sql the raw SQL selecting the idXTMetaData column.
   *
   * @return the array of the matching XTMetaData objects.
   */
  public static NSArray<XTMetaData> fetchXTMetaDatasFromSQL(EOEditingContext editingContext, String sql) {
    
  	NSMutableArray<XTMetaData> records = new NSMutableArray<XTMetaData>();
  	NSArray<String> keys = new NSArray<String>("idXTMetaData");

    NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, _XTMetaData.MODEL_NAME, sql, keys);

    for(NSDictionary<String, Object> dictionary : rows) {
      try {
      	XTMetaData newRecord = (XTMetaData) editingContext.faultForRawRow(dictionary, _XTMetaData.ENTITY_NAME);
      	records.addObject(newRecord);
      } catch(Exception e){ LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e); }
    }
    return records;
  }

  
  /**
   * Returns all the XTMetaData objects, specifying the sort ordering.
   *
   * @param editingContext the editing context to use.
   * @param sortOrderings the sort orderings
   *
   * @return the array of all the XTMetaData objects ordered.
   */
  public static NSArray<XTMetaData> fetchAllXTMetaDatas(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return _XTMetaData.fetchXTMetaDatas(editingContext, null, sortOrderings);
  }
  
  
  /**
   * Returns the XTMetaData objects matching a given <code>EOQualifier</code>, ordered as specified.
   *
   * @param editingContext the editing context to use.
   * @param qualifier the qualifier to apply.
   * @param sortOrderings the (optional) sort orderings to apply. 
   *
   * @return the array of the XTMetaData matching the qualifier and ordered.
   */
  public static NSArray<XTMetaData> fetchXTMetaDatas(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<XTMetaData> fetchSpec = new ERXFetchSpecification<XTMetaData>(_XTMetaData.ENTITY_NAME, qualifier, sortOrderings);
    fetchSpec.setIsDeep(true);
    NSArray<XTMetaData> eoObjects = fetchSpec.fetchObjects(editingContext);    
    return eoObjects;
  }


  
  /**
   * Returns the XTMetaData matching a given attribute and value.
   *
   * @param editingContext the editing context to use.
   * @param keyName the name of the attribute.
   * @param value the value to match.
   *
   * @return the matching XTMetaData object or <code>null</code> one if none is found.
   */
  public static XTMetaData fetchXTMetaData(EOEditingContext editingContext, String keyName, Object value) {
    return _XTMetaData.fetchXTMetaData(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  

  /**
   * Returns, if any, the only XTMetaData matching a given qualifier.
   *
   * @param editingContext the editing context to use.
   * @param qualifier the qualifier to apply.
   *
   * @return the matching XTMetaData object or <code>null</code> if none were found.
   * @throws IllegalStateException if more than one objects were matching.
   */
  public static XTMetaData fetchXTMetaData(EOEditingContext editingContext, EOQualifier qualifier) {
    XTMetaData eoObject;
    NSArray<XTMetaData> eoObjects = _XTMetaData.fetchXTMetaDatas(editingContext, qualifier, null);
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    } else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    } else {
      throw new IllegalStateException("There was more than one XTMetaData that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }
  
  /**
   * Returns the XTMetaData matching a given attribute and value.
   * 
   * @param editingContext the editing context to use.
   * @param keyName the name of the attribute.
   * @param value the value to match.
   *
   * @return the matching XTMetaData object.
   * @throws NoSuchElementException if no object could be found.
   */
  public static XTMetaData fetchRequiredXTMetaData(EOEditingContext editingContext, String keyName, Object value) {
    return _XTMetaData.fetchRequiredXTMetaData(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }
  
  /**
   * Returns the XTMetaData matching a given qualifier.
   * 
   * @param editingContext the editing context to use.
   * @param qualifier the qualifier to apply.
   *
   * @return the matching XTMetaData object.
   * @throws NoSuchElementException if no object could be found.
   */
  public static XTMetaData fetchRequiredXTMetaData(EOEditingContext editingContext, EOQualifier qualifier) {
    XTMetaData eoObject = _XTMetaData.fetchXTMetaData(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no XTMetaData that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }
  

  public static XTMetaData localInstanceIn(EOEditingContext editingContext, XTMetaData eo) {
    XTMetaData localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }
  

    public EOQualifier qualifierForRelationshipWithKey(String aKey){
        willRead();
        EOQualifier aQualifier = null;
        if (aKey != null) {
            String anEntityName = this.entityName();
            EOModelGroup aGroup = EOModelGroup.defaultGroup();
            EOEntity anEntity = aGroup.entityNamed(anEntityName);
            EORelationship aRelationship = anEntity.relationshipNamed(aKey);
            if (aRelationship != null) {
                EOEditingContext anEditingContext = this.editingContext();
                EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
                String aModelName = anEntity.model().name();
                EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
                aDatabaseContext.lock();
                NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
                aDatabaseContext.unlock();
                aQualifier = aRelationship.qualifierWithSourceRow(aRow);
            }
        }
        return aQualifier;
    }
    // -------------------------------------------------------------    
    // METHOD: countForRelationship
    // Utility method that returns the count of EO's for a specific
    // relationship. Please make sure that the defaultGroup contains
    // the destinationEntity.
    // -------------------------------------------------------------    
    public Integer countForRelationship(String key){
        EOQualifier qUal = this.qualifierForRelationshipWithKey(key);
        if (qUal != null) {
            String anEntityName = this.entityName();
            EOModelGroup aGroup = EOModelGroup.defaultGroup();
            EOEntity anEntity = aGroup.entityNamed(anEntityName);
            EORelationship aRelationship = anEntity.relationshipNamed(key);
            return ERXEOControlUtilities.objectCountWithQualifier(
                this.editingContext(),aRelationship.destinationEntity().name(),qUal);
        }
        return null;
    }
    
    
    @Override
    public void  validateForSave() throws NSValidation.ValidationException {
    	try {   
    		super.validateForSave();
    	} catch (ValidationException e) {
    		if(!e.getMessage().equals("ExceedsMaximumLengthException")) {
    			throw e;
    		}
    		String theKey =  e.key();
    		
    		// check if the fields is a String
    		EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed("XTMetaData").attributeNamed(theKey);
    		if(!attribute.adaptorValueClass().getSimpleName().equals("String")) {
    			throw e;
    		}
    		
    		String temp = (String) this.valueForKey(theKey);
    		
    		// shorten the value until the validation passes
    		int len = temp.length() - 1;
    		if ( attribute.width() < len )
    			len = attribute.width();
    		
  	    	boolean nogood = false;;
    		
	    	do {
				try {
					this.takeValueForKey(temp.substring(0, len), theKey);
					super.validateForSave();
					nogood = false;
				} catch (ValidationException v) {
					if (!"ExceedsMaximumLengthException".equals(v.getMessage()) || !theKey.equals(v.key())) {
						this.takeValueForKey(temp, theKey);
						throw v;
					}
			  	    nogood = true;
					len--;
				}
	    	} while (nogood);
    	}
    }
  public static class _XTMetaDataClazz extends ERXGenericRecord.ERXGenericRecordClazz<XTMetaData> {
  }

}
