/*
 * Defines the persistent base for the XTMetaDataModel entity of the XTCms model as an
 * ERXGenericRecord. It supplies key constants, typed accessors over the stored values, and methods
 * that manage one to-one relationship and two to-many relationships. It also offers static helpers
 * that create, fetch and move instances between editing contexts. Counting a to-many relationship
 * runs a chain: qualifierForRelationshipWithKey turns this object's database snapshot into a
 * qualifier, countForRelationship counts matching rows in the destination entity, and the count
 * methods cache the result in a per-instance field. Every instance method here needs the record to
 * live in an editing context, because each one calls editingContext() or key-value storage.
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

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * Abstract base holding the columns, relationship keys and EOF plumbing for XTMetaDataModel
 * records, with the concrete XTMetaDataModel class as the subtype that every cast and fetch helper
 * returns. Attribute and relationship reads go through storedValueForKey, so EOF fires faults and
 * records changes exactly as for any other enterprise object.
 */
@SuppressWarnings("all")
public abstract class _XTMetaDataModel extends ERXGenericRecord {

  /** The entity name of the object. */
  public static final String ENTITY_NAME = "XTMetaDataModel";
  
// Model
  /** The model name of the object. */
  public static final String MODEL_NAME = "XTCms";
	
// Table
  /** The (quoted) table name of the object. */
  public static final String TABLE_NAME = "`XTMetaDataModel`";

// Attribute Keys
  /** The attribute key for <code>flagListView</code>. */
  public static final ERXKey<Boolean> FLAG_LIST_VIEW = new ERXKey<Boolean>("flagListView");
  /** The column name for FLAG_LIST_VIEW. */
  public static final String FLAG_LIST_VIEW_SQL_KEY = "`XTMetaDataModel`.`flagListView`";

  /** The attribute key for <code>flagLocalizable</code>. */
  public static final ERXKey<Boolean> FLAG_LOCALIZABLE = new ERXKey<Boolean>("flagLocalizable");
  /** The column name for FLAG_LOCALIZABLE. */
  public static final String FLAG_LOCALIZABLE_SQL_KEY = "`XTMetaDataModel`.`flagLocalizable`";

  /** The attribute key for <code>flagMultipleValues</code>. */
  public static final ERXKey<Boolean> FLAG_MULTIPLE_VALUES = new ERXKey<Boolean>("flagMultipleValues");
  /** The column name for FLAG_MULTIPLE_VALUES. */
  public static final String FLAG_MULTIPLE_VALUES_SQL_KEY = "`XTMetaDataModel`.`flagMultipleValues`";

  /** The attribute key for <code>flagPublished</code>. */
  public static final ERXKey<Boolean> FLAG_PUBLISHED = new ERXKey<Boolean>("flagPublished");
  /** The column name for FLAG_PUBLISHED. */
  public static final String FLAG_PUBLISHED_SQL_KEY = "`XTMetaDataModel`.`flagPublished`";

  /** The attribute key for <code>flagSearchable</code>. */
  public static final ERXKey<Boolean> FLAG_SEARCHABLE = new ERXKey<Boolean>("flagSearchable");
  /** The column name for FLAG_SEARCHABLE. */
  public static final String FLAG_SEARCHABLE_SQL_KEY = "`XTMetaDataModel`.`flagSearchable`";

  /** The attribute key for <code>idXTMetaDataModel</code>. */
  public static final ERXKey<Integer> ID_XT_META_DATA_MODEL = new ERXKey<Integer>("idXTMetaDataModel");
  /** The column name for ID_XT_META_DATA_MODEL. */
  public static final String ID_XT_META_DATA_MODEL_SQL_KEY = "`XTMetaDataModel`.`idXTMetaDataModel`";

  /** The attribute key for <code>idXTMetaDataPreset</code>. */
  public static final ERXKey<Integer> ID_XT_META_DATA_PRESET = new ERXKey<Integer>("idXTMetaDataPreset");
  /** The column name for ID_XT_META_DATA_PRESET. */
  public static final String ID_XT_META_DATA_PRESET_SQL_KEY = "`XTMetaDataModel`.`idXTMetaDataPreset`";

  /** The attribute key for <code>theClassName</code>. */
  public static final ERXKey<String> THE_CLASS_NAME = new ERXKey<String>("theClassName");
  /** The column name for THE_CLASS_NAME. */
  public static final String THE_CLASS_NAME_SQL_KEY = "`XTMetaDataModel`.`theClassName`";

  /** The attribute key for <code>theDefaultValue</code>. */
  public static final ERXKey<String> THE_DEFAULT_VALUE = new ERXKey<String>("theDefaultValue");
  /** The column name for THE_DEFAULT_VALUE. */
  public static final String THE_DEFAULT_VALUE_SQL_KEY = "`XTMetaDataModel`.`theDefaultValue`";

  /** The attribute key for <code>theInputMethod</code>. */
  public static final ERXKey<String> THE_INPUT_METHOD = new ERXKey<String>("theInputMethod");
  /** The column name for THE_INPUT_METHOD. */
  public static final String THE_INPUT_METHOD_SQL_KEY = "`XTMetaDataModel`.`theInputMethod`";

  /** The attribute key for <code>theKey</code>. */
  public static final ERXKey<String> THE_KEY = new ERXKey<String>("theKey");
  /** The column name for THE_KEY. */
  public static final String THE_KEY_SQL_KEY = "`XTMetaDataModel`.`theKey`";

  /** The attribute key for <code>thePosition</code>. */
  public static final ERXKey<Integer> THE_POSITION = new ERXKey<Integer>("thePosition");
  /** The column name for THE_POSITION. */
  public static final String THE_POSITION_SQL_KEY = "`XTMetaDataModel`.`thePosition`";

  /** The attribute key for <code>thePossibleValues</code>. */
  public static final ERXKey<String> THE_POSSIBLE_VALUES = new ERXKey<String>("thePossibleValues");
  /** The column name for THE_POSSIBLE_VALUES. */
  public static final String THE_POSSIBLE_VALUES_SQL_KEY = "`XTMetaDataModel`.`thePossibleValues`";


// Relationship Keys
  /**
   * The attribute key for the relationship to a {@link XTMetaDataPreset}.
   */
  public static final ERXKey<XTMetaDataPreset> META_DATA_PRESET = new ERXKey<XTMetaDataPreset>("metaDataPreset");
  /**
   * The attribute key for the relationship to a multi-valued relationship of {@link XTMetaData}.
   */
  public static final ERXKey<XTMetaData> THE_META_DATAS = new ERXKey<XTMetaData>("theMetaDatas");
  /**
   * The attribute key for the relationship to a multi-valued relationship of {@link LocalizedTitle}.
   */
  public static final ERXKey<LocalizedTitle> TITLES = new ERXKey<LocalizedTitle>("titles");

// Attributes
  public static final String FLAG_LIST_VIEW_KEY = FLAG_LIST_VIEW.key();
  /**
   * Plain-string forms of the typed keys above, with the same text as the ERXKey names. The
   * accessors below pass them to storedValueForKey and takeStoredValueForKey, which take String
   * keys.
   */
  public static final String FLAG_LOCALIZABLE_KEY = FLAG_LOCALIZABLE.key();
  public static final String FLAG_MULTIPLE_VALUES_KEY = FLAG_MULTIPLE_VALUES.key();
  public static final String FLAG_PUBLISHED_KEY = FLAG_PUBLISHED.key();
  public static final String FLAG_SEARCHABLE_KEY = FLAG_SEARCHABLE.key();
  public static final String ID_XT_META_DATA_MODEL_KEY = ID_XT_META_DATA_MODEL.key();
  public static final String ID_XT_META_DATA_PRESET_KEY = ID_XT_META_DATA_PRESET.key();
  public static final String THE_CLASS_NAME_KEY = THE_CLASS_NAME.key();
  public static final String THE_DEFAULT_VALUE_KEY = THE_DEFAULT_VALUE.key();
  public static final String THE_INPUT_METHOD_KEY = THE_INPUT_METHOD.key();
  public static final String THE_KEY_KEY = THE_KEY.key();
  public static final String THE_POSITION_KEY = THE_POSITION.key();
  public static final String THE_POSSIBLE_VALUES_KEY = THE_POSSIBLE_VALUES.key();
// Relationships
  public static final String META_DATA_PRESET_KEY = META_DATA_PRESET.key();
  public static final String THE_META_DATAS_KEY = THE_META_DATAS.key();
  public static final String TITLES_KEY = TITLES.key();

  /**
   * One logger is shared by every instance and used only for debug output. Setters check
   * isDebugEnabled first so the string building, and the extra getter call it makes, are skipped
   * when debugging is off.
   */
  private static Logger LOG = Logger.getLogger(_XTMetaDataModel.class);

  /**
   * Returns this record as registered in another editing context, cast to the concrete subtype.
   */
  @Override
  public XTMetaDataModel localInstanceIn(EOEditingContext editingContext) {
    XTMetaDataModel localInstance = (XTMetaDataModel)EOUtilities.localInstanceOfObject(editingContext, this);
    // A null result means the object could not be mapped into the target context. That happens for
    // an object that has not been saved and so has no permanent global ID, so the method turns it
    // into an exception instead of returning null.
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }

  /**
   * Reads the stored Boolean, which may be null when the column has no value; callers must not
   * auto-unbox it blindly.
   */
  public Boolean flagListView() {
    return (Boolean) storedValueForKey(_XTMetaDataModel.FLAG_LIST_VIEW_KEY);
  }

  /**
   * Every attribute setter below follows this pattern. The old value is read for the log line only
   * when debug logging is on, and the write then goes through takeStoredValueForKey so the editing
   * context notices the change.
   */
  public void setFlagListView(Boolean value) {
    if (_XTMetaDataModel.LOG.isDebugEnabled()) {
        _XTMetaDataModel.LOG.debug( "updating flagListView from " + flagListView() + " to " + value);
    }
    takeStoredValueForKey(value, _XTMetaDataModel.FLAG_LIST_VIEW_KEY);
  }

  public Boolean flagLocalizable() {
    return (Boolean) storedValueForKey(_XTMetaDataModel.FLAG_LOCALIZABLE_KEY);
  }

  public void setFlagLocalizable(Boolean value) {
    if (_XTMetaDataModel.LOG.isDebugEnabled()) {
        _XTMetaDataModel.LOG.debug( "updating flagLocalizable from " + flagLocalizable() + " to " + value);
    }
    takeStoredValueForKey(value, _XTMetaDataModel.FLAG_LOCALIZABLE_KEY);
  }

  public Boolean flagMultipleValues() {
    return (Boolean) storedValueForKey(_XTMetaDataModel.FLAG_MULTIPLE_VALUES_KEY);
  }

  public void setFlagMultipleValues(Boolean value) {
    if (_XTMetaDataModel.LOG.isDebugEnabled()) {
        _XTMetaDataModel.LOG.debug( "updating flagMultipleValues from " + flagMultipleValues() + " to " + value);
    }
    takeStoredValueForKey(value, _XTMetaDataModel.FLAG_MULTIPLE_VALUES_KEY);
  }

  public Boolean flagPublished() {
    return (Boolean) storedValueForKey(_XTMetaDataModel.FLAG_PUBLISHED_KEY);
  }

  public void setFlagPublished(Boolean value) {
    if (_XTMetaDataModel.LOG.isDebugEnabled()) {
        _XTMetaDataModel.LOG.debug( "updating flagPublished from " + flagPublished() + " to " + value);
    }
    takeStoredValueForKey(value, _XTMetaDataModel.FLAG_PUBLISHED_KEY);
  }

  public Boolean flagSearchable() {
    return (Boolean) storedValueForKey(_XTMetaDataModel.FLAG_SEARCHABLE_KEY);
  }

  public void setFlagSearchable(Boolean value) {
    if (_XTMetaDataModel.LOG.isDebugEnabled()) {
        _XTMetaDataModel.LOG.debug( "updating flagSearchable from " + flagSearchable() + " to " + value);
    }
    takeStoredValueForKey(value, _XTMetaDataModel.FLAG_SEARCHABLE_KEY);
  }

  /**
   * Integer key column. createXTMetaDataModel fills it in at creation, and it is stored like any
   * other attribute through these accessors.
   */
  public Integer idXTMetaDataModel() {
    return (Integer) storedValueForKey(_XTMetaDataModel.ID_XT_META_DATA_MODEL_KEY);
  }

  public void setIdXTMetaDataModel(Integer value) {
    if (_XTMetaDataModel.LOG.isDebugEnabled()) {
        _XTMetaDataModel.LOG.debug( "updating idXTMetaDataModel from " + idXTMetaDataModel() + " to " + value);
    }
    takeStoredValueForKey(value, _XTMetaDataModel.ID_XT_META_DATA_MODEL_KEY);
  }

  /**
   * Raw column value kept alongside the metaDataPreset relationship. Setting this integer does not
   * by itself change the object that metaDataPreset() returns in memory.
   */
  public Integer idXTMetaDataPreset() {
    return (Integer) storedValueForKey(_XTMetaDataModel.ID_XT_META_DATA_PRESET_KEY);
  }

  public void setIdXTMetaDataPreset(Integer value) {
    if (_XTMetaDataModel.LOG.isDebugEnabled()) {
        _XTMetaDataModel.LOG.debug( "updating idXTMetaDataPreset from " + idXTMetaDataPreset() + " to " + value);
    }
    takeStoredValueForKey(value, _XTMetaDataModel.ID_XT_META_DATA_PRESET_KEY);
  }

  public String theClassName() {
    return (String) storedValueForKey(_XTMetaDataModel.THE_CLASS_NAME_KEY);
  }

  public void setTheClassName(String value) {
    if (_XTMetaDataModel.LOG.isDebugEnabled()) {
        _XTMetaDataModel.LOG.debug( "updating theClassName from " + theClassName() + " to " + value);
    }
    takeStoredValueForKey(value, _XTMetaDataModel.THE_CLASS_NAME_KEY);
  }

  public String theDefaultValue() {
    return (String) storedValueForKey(_XTMetaDataModel.THE_DEFAULT_VALUE_KEY);
  }

  public void setTheDefaultValue(String value) {
    if (_XTMetaDataModel.LOG.isDebugEnabled()) {
        _XTMetaDataModel.LOG.debug( "updating theDefaultValue from " + theDefaultValue() + " to " + value);
    }
    takeStoredValueForKey(value, _XTMetaDataModel.THE_DEFAULT_VALUE_KEY);
  }

  public String theInputMethod() {
    return (String) storedValueForKey(_XTMetaDataModel.THE_INPUT_METHOD_KEY);
  }

  public void setTheInputMethod(String value) {
    if (_XTMetaDataModel.LOG.isDebugEnabled()) {
        _XTMetaDataModel.LOG.debug( "updating theInputMethod from " + theInputMethod() + " to " + value);
    }
    takeStoredValueForKey(value, _XTMetaDataModel.THE_INPUT_METHOD_KEY);
  }

  public String theKey() {
    return (String) storedValueForKey(_XTMetaDataModel.THE_KEY_KEY);
  }

  public void setTheKey(String value) {
    if (_XTMetaDataModel.LOG.isDebugEnabled()) {
        _XTMetaDataModel.LOG.debug( "updating theKey from " + theKey() + " to " + value);
    }
    takeStoredValueForKey(value, _XTMetaDataModel.THE_KEY_KEY);
  }

  /**
   * Integer column read with a cast. Sorting by it would use THE_POSITION or THE_POSITION_KEY with
   * an EOSortOrdering, as the to-many accessors allow.
   */
  public Integer thePosition() {
    return (Integer) storedValueForKey(_XTMetaDataModel.THE_POSITION_KEY);
  }

  public void setThePosition(Integer value) {
    if (_XTMetaDataModel.LOG.isDebugEnabled()) {
        _XTMetaDataModel.LOG.debug( "updating thePosition from " + thePosition() + " to " + value);
    }
    takeStoredValueForKey(value, _XTMetaDataModel.THE_POSITION_KEY);
  }

  public String thePossibleValues() {
    return (String) storedValueForKey(_XTMetaDataModel.THE_POSSIBLE_VALUES_KEY);
  }

  public void setThePossibleValues(String value) {
    if (_XTMetaDataModel.LOG.isDebugEnabled()) {
        _XTMetaDataModel.LOG.debug( "updating thePossibleValues from " + thePossibleValues() + " to " + value);
    }
    takeStoredValueForKey(value, _XTMetaDataModel.THE_POSSIBLE_VALUES_KEY);
  }

  /**
   * To-one relationship read; returns null when no preset is linked.
   */
  public XTMetaDataPreset metaDataPreset() {
    return (XTMetaDataPreset)storedValueForKey(_XTMetaDataModel.META_DATA_PRESET_KEY);
  }
  
  /**
   * Sets only this side of the relationship. The preset's own inverse array is not touched, which
   * is why setMetaDataPresetRelationship exists.
   */
  public void setMetaDataPreset(XTMetaDataPreset value) {
    takeStoredValueForKey(value, _XTMetaDataModel.META_DATA_PRESET_KEY);
  }

  /**
   * Sets the preset and keeps both sides of the relationship consistent.
   */
  public void setMetaDataPresetRelationship(XTMetaDataPreset value) {
    if (_XTMetaDataModel.LOG.isDebugEnabled()) {
      _XTMetaDataModel.LOG.debug("updating metaDataPreset from " + metaDataPreset() + " to " + value);
    }
    // When Wonder's automatic inverse updating is on, a plain set is enough because the framework
    // maintains the other side. Doing the two-sided calls as well would update the inverse twice.
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      setMetaDataPreset(value);
    } else if (value == null) {
      XTMetaDataPreset oldValue = metaDataPreset();
      if (oldValue != null) {
        removeObjectFromBothSidesOfRelationshipWithKey(oldValue, META_DATA_PRESET_KEY);
      }
    } else {
      // Without automatic updating, linking a new preset goes through
      // addObjectToBothSidesOfRelationshipWithKey, which also adds this record to the preset's
      // inverse relationship.
      addObjectToBothSidesOfRelationshipWithKey(value, META_DATA_PRESET_KEY);
    }
  }

  /**
   * Runs caller-supplied SQL in the XTCms model and turns each returned row into a fault for an
   * XTMetaDataModel. The SQL must select the primary key column so every row can be matched to a
   * record.
   */
  public static NSArray<XTMetaDataModel> fetchXTMetaDataModelsFromSQL_idXTMetaDataModel(EOEditingContext editingContext, String sql) {
    NSMutableArray<XTMetaDataModel> records = new NSMutableArray<XTMetaDataModel>();
    // Names the single column each raw row is read into. The resulting dictionaries are keyed by
    // idXTMetaDataModel, which faultForRawRow needs to build the global ID.
    NSArray<String> keys = new NSArray<String>("idXTMetaDataModel");
    // Rows come back as dictionaries rather than objects, so nothing is registered in the editing
    // context until faultForRawRow runs on each row.
    NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, "XTCms", sql, keys);
    for (NSDictionary<String, Object> dictionary : rows) {
      try{
        // Yields a fault, or the already registered instance, for the row's primary key. The full
        // record is loaded only when one of its properties is first read.
        XTMetaDataModel record = (XTMetaDataModel)editingContext.faultForRawRow(dictionary, "XTMetaDataModel");
        records.addObject(record);
      } catch(Exception ex){
      }
    }
    return records;
  }

   /**
    * Lazily filled cache of the theMetaDatas count. It stays null until countTheMetaDatas() first
    * succeeds, and after that it changes only through the reduce and increase methods. Because of
    * that, addToTheMetaDatas, removeFromTheMetaDatas and the other relationship methods leave it
    * as it is.
    */
   private Integer countTheMetaDatas;
   /**
    * Lowers the cached count by one without querying again.
    */
   protected void reduceCountForTheMetaDatas() {
    // The call to countTheMetaDatas() also fills the field, so the following
    // this.countTheMetaDatas is not null when reached. A cached 3 becomes 2, while a cached 0 or a
    // null count becomes 0, so the value never goes negative.
    countTheMetaDatas = countTheMetaDatas()!=null && countTheMetaDatas().intValue() > 0 ? this.countTheMetaDatas - 1 : 0;
    LOG.debug("reduce count for TheMetaDatas to: " + this.countTheMetaDatas);
   }
   
   protected void increaseCountForTheMetaDatas() {
    // A cached 5 becomes 6. If the count is still unknown (null), the result is 1.
    countTheMetaDatas = countTheMetaDatas()!=null ? this.countTheMetaDatas + 1 : 1;
    LOG.debug("increase count for TheMetaDatas to: " + this.countTheMetaDatas);
   }
   
   /**
    * Returns the cached count, computing it on first use. It asks the database through
    * countForRelationship first and falls back to counting the loaded array when that call throws.
    */
   public Number countTheMetaDatas() {
    if(countTheMetaDatas==null) {
      try {
        // If countForRelationship returns null because no qualifier could be built, this returns
        // null at once without the fallback. The field also stays null, so the next call tries
        // again.
        countTheMetaDatas = countForRelationship("theMetaDatas");
        return countTheMetaDatas;
      } catch(Exception ex) {
      }
      // Fallback path. If the relationship array holds 4 objects the cache becomes 4, and a null
      // array gives 0.
      countTheMetaDatas = theMetaDatas()!=null ? theMetaDatas().count() : 0;
    }
      return countTheMetaDatas;
  }

  /**
   * A null or zero count both give false.
   */
  public boolean hasTheMetaDatas(){
      if(countTheMetaDatas()!=null && countTheMetaDatas().intValue() > 0 )
        return true;
      return false;
  }

  /**
   * Qualifier that selects this record's theMetaDatas rows in the destination entity. It is built
   * from the stored snapshot, so unsaved changes to this record are not reflected.
   */
  public EOQualifier qualifierForTheMetaDatas() {
    return qualifierForRelationshipWithKey("theMetaDatas");
  }

  /**
   * In-memory to-many array. Reading it may fire a fault that fetches the related objects.
   */
  public NSArray<XTMetaData> theMetaDatas() {
    return (NSArray<XTMetaData>)storedValueForKey(_XTMetaDataModel.THE_META_DATAS_KEY);
  }

  public NSArray<XTMetaData> theMetaDatas(EOQualifier qualifier) {
    return theMetaDatas(qualifier, null, false);
  }

  public NSArray<XTMetaData> theMetaDatas(EOQualifier qualifier, boolean fetch) {
    return theMetaDatas(qualifier, null, fetch);
  }

  /**
   * Filters and sorts theMetaDatas either in the database or in memory, depending on the fetch
   * flag. A null qualifier or null sortOrderings skips that step.
   */
  public NSArray<XTMetaData> theMetaDatas(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
    NSArray<XTMetaData> results;
    if (fetch) {
      // Limits a database fetch to XTMetaData rows whose model relationship points back at this
      // record.
      EOQualifier inverseQualifier = new EOKeyValueQualifier(XTMetaData.MODEL_KEY, EOQualifier.QualifierOperatorEqual, this);
      EOQualifier fullQualifier;
      if (qualifier == null) {
        fullQualifier = inverseQualifier;
      } else {
        NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
        qualifiers.addObject(qualifier);
        qualifiers.addObject(inverseQualifier);
        // Combines the caller's qualifier with the back-reference qualifier, so the caller's
        // condition can never widen the fetch to other models' rows.
        fullQualifier = new EOAndQualifier(qualifiers);
      }

      // Database path: the result reflects stored rows matching both conditions and does not use
      // the in-memory array.
      results = XTMetaData.fetchXTMetaDatas(editingContext(), fullQualifier, sortOrderings);
    }
    else {
      // In-memory path. Filtering and sorting each return new arrays, so the relationship array
      // itself is never reordered or trimmed.
      results = theMetaDatas();
      if (qualifier != null) {
        results = (NSArray<XTMetaData>)EOQualifier.filteredArrayWithQualifier(results, qualifier);
      }
      if (sortOrderings != null) {
        results = (NSArray<XTMetaData>)EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
      }
    }
    return results;
  }
  
  /**
   * Adds to this side only, through the key-value include call, and does not touch the inverse on
   * XTMetaData.
   */
  public void addToTheMetaDatas(XTMetaData object) {
    includeObjectIntoPropertyWithKey(object, _XTMetaDataModel.THE_META_DATAS_KEY);
  }

  public void removeFromTheMetaDatas(XTMetaData object) {
    excludeObjectFromPropertyWithKey(object, _XTMetaDataModel.THE_META_DATAS_KEY);
  }

  /**
   * Two-sided add. Either the framework maintains the inverse, or
   * addObjectToBothSidesOfRelationshipWithKey sets the object's back-reference as well.
   */
  public void addToTheMetaDatasRelationship(XTMetaData object) {
    if (_XTMetaDataModel.LOG.isDebugEnabled()) {
      _XTMetaDataModel.LOG.debug("adding " + object + " to theMetaDatas relationship");
    }
    // With automatic inverse updating on, the one-sided add is enough, as in
    // setMetaDataPresetRelationship.
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      addToTheMetaDatas(object);
    } else {
      addObjectToBothSidesOfRelationshipWithKey(object, THE_META_DATAS_KEY);
    }
  }

  /**
   * Two-sided removal, mirroring addToTheMetaDatasRelationship.
   */
  public void removeFromTheMetaDatasRelationship(XTMetaData object) {
    if (_XTMetaDataModel.LOG.isDebugEnabled()) {
      _XTMetaDataModel.LOG.debug("removing " + object + " from theMetaDatas relationship");
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      removeFromTheMetaDatas(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, THE_META_DATAS_KEY);
    }
  }

  /**
   * Creates a new XTMetaData, registers it and links it to this record, returning it for the
   * caller to fill in.
   */
  public XTMetaData createTheMetaDatasRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName( "XTMetaData" );
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    // Inserting before linking matters: the new object must belong to the same editing context
    // before it can join a relationship with this record.
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, THE_META_DATAS_KEY);
    return (XTMetaData) eo;
  }

  /**
   * Unlinks the object from both sides and then marks it deleted, so the deletion happens on the
   * next save of the editing context.
   */
  public void deleteTheMetaDatasRelationship(XTMetaData object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, THE_META_DATAS_KEY);
    editingContext().deleteObject(object);
  }

  public void deleteAllTheMetaDatasRelationships() {
    // Iterates over an immutable copy because each deletion removes an element from the live
    // relationship array. Enumerating that array directly would skip or trip over elements.
    Enumeration<XTMetaData> objects = theMetaDatas().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteTheMetaDatasRelationship(objects.nextElement());
    }
  }

   /**
    * Cache for the titles count. It works exactly like countTheMetaDatas, including returning null
    * when no qualifier can be built.
    */
   private Integer countTitles;
   protected void reduceCountForTitles() {
    countTitles = countTitles()!=null && countTitles().intValue() > 0 ? this.countTitles - 1 : 0;
    LOG.debug("reduce count for Titles to: " + this.countTitles);
   }
   
   /**
    * A cached 2 becomes 3, and an unknown (null) count becomes 1.
    */
   protected void increaseCountForTitles() {
    countTitles = countTitles()!=null ? this.countTitles + 1 : 1;
    LOG.debug("increase count for Titles to: " + this.countTitles);
   }
   
   /**
    * Database count first, then the loaded titles array if the count query throws.
    */
   public Number countTitles() {
    if(countTitles==null) {
      try {
        countTitles = countForRelationship("titles");
        return countTitles;
      } catch(Exception ex) {
      }
      countTitles = titles()!=null ? titles().count() : 0;
    }
      return countTitles;
  }

  public boolean hasTitles(){
      if(countTitles()!=null && countTitles().intValue() > 0 )
        return true;
      return false;
  }

  public EOQualifier qualifierForTitles() {
    return qualifierForRelationshipWithKey("titles");
  }

  /**
   * In-memory titles array. Unlike theMetaDatas there is no database-fetch variant, so the
   * qualified forms below always work on loaded objects.
   */
  public NSArray<LocalizedTitle> titles() {
    return (NSArray<LocalizedTitle>)storedValueForKey(_XTMetaDataModel.TITLES_KEY);
  }

  public NSArray<LocalizedTitle> titles(EOQualifier qualifier) {
    return titles(qualifier, null);
  }

  /**
   * Filters then sorts the loaded titles, and either step is skipped when its argument is null.
   * For example, a null qualifier with one sort ordering returns all titles, sorted.
   */
  public NSArray<LocalizedTitle> titles(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    NSArray<LocalizedTitle> results;
    results = titles();
    if (qualifier != null) {
      results = (NSArray<LocalizedTitle>)EOQualifier.filteredArrayWithQualifier(results, qualifier);
    }
    if (sortOrderings != null) {
      results = (NSArray<LocalizedTitle>)EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
    }
    return results;
  }
  
  public void addToTitles(LocalizedTitle object) {
    includeObjectIntoPropertyWithKey(object, _XTMetaDataModel.TITLES_KEY);
  }

  public void removeFromTitles(LocalizedTitle object) {
    excludeObjectFromPropertyWithKey(object, _XTMetaDataModel.TITLES_KEY);
  }

  /**
   * Two-sided add for titles, chosen the same way as for theMetaDatas.
   */
  public void addToTitlesRelationship(LocalizedTitle object) {
    if (_XTMetaDataModel.LOG.isDebugEnabled()) {
      _XTMetaDataModel.LOG.debug("adding " + object + " to titles relationship");
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      addToTitles(object);
    } else {
      addObjectToBothSidesOfRelationshipWithKey(object, TITLES_KEY);
    }
  }

  public void removeFromTitlesRelationship(LocalizedTitle object) {
    if (_XTMetaDataModel.LOG.isDebugEnabled()) {
      _XTMetaDataModel.LOG.debug("removing " + object + " from titles relationship");
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      removeFromTitles(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, TITLES_KEY);
    }
  }

  /**
   * Creates, inserts and links a new LocalizedTitle. It is inserted before linking for the same
   * reason as in createTheMetaDatasRelationship.
   */
  public LocalizedTitle createTitlesRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName( "LocalizedTitle" );
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, TITLES_KEY);
    return (LocalizedTitle) eo;
  }

  /**
   * Unlinks then deletes one title, and the deletion is saved with the editing context.
   */
  public void deleteTitlesRelationship(LocalizedTitle object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, TITLES_KEY);
    editingContext().deleteObject(object);
  }

  public void deleteAllTitlesRelationships() {
    // Copies the array first because every deleteTitlesRelationship call shrinks the live titles
    // array.
    Enumeration<LocalizedTitle> objects = titles().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteTitlesRelationship(objects.nextElement());
    }
  }

  /**
   * Creates and inserts a new record and sets only its id. Every other attribute and relationship
   * is left for the caller to fill in before saving.
   */
  public static XTMetaDataModel createXTMetaDataModel(EOEditingContext editingContext, Integer idXTMetaDataModel
) {
    XTMetaDataModel eo = (XTMetaDataModel) EOUtilities.createAndInsertInstance(editingContext, _XTMetaDataModel.ENTITY_NAME);    
    eo.setIdXTMetaDataModel(idXTMetaDataModel);
    return eo;
  }

  /**
   * Fetch specification for the entity with no qualifier and no sort orderings, without distinct
   * rows, deep so sub-entities are included, and with no hints.
   */
  public static ERXFetchSpecification<XTMetaDataModel> fetchSpec() {
    return new ERXFetchSpecification<XTMetaDataModel>(_XTMetaDataModel.ENTITY_NAME, null, null, false, true, null);
  }

  public static NSArray<XTMetaDataModel> fetchAllXTMetaDataModels(EOEditingContext editingContext) {
    return _XTMetaDataModel.fetchAllXTMetaDataModels(editingContext, null);
  }

  public static NSArray<XTMetaDataModel> fetchAllXTMetaDataModels(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return _XTMetaDataModel.fetchXTMetaDataModels(editingContext, null, sortOrderings);
  }

  /**
   * Shared fetch path used by all the fetch helpers. A null qualifier fetches every row, and a
   * null sortOrderings leaves the order to the database.
   */
  public static NSArray<XTMetaDataModel> fetchXTMetaDataModels(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<XTMetaDataModel> fetchSpec = new ERXFetchSpecification<XTMetaDataModel>(_XTMetaDataModel.ENTITY_NAME, qualifier, sortOrderings);
    // Deep fetching also returns records of any sub-entities of XTMetaDataModel.
    fetchSpec.setIsDeep(true);
    NSArray<XTMetaDataModel> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }
    
  /**
   * Equality fetch on one key. For example, keyName THE_KEY_KEY with value "x" becomes the
   * qualifier theKey = "x".
   */
  public static XTMetaDataModel fetchXTMetaDataModel(EOEditingContext editingContext, String keyName, Object value) {
    return _XTMetaDataModel.fetchXTMetaDataModel(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }
    
  /**
   * Expects at most one match. It returns null for none and the object for exactly one.
   */
  public static XTMetaDataModel fetchXTMetaDataModel(EOEditingContext editingContext, EOQualifier qualifier) {
      XTMetaDataModel eoObject;
    NSArray<XTMetaDataModel> eoObjects = _XTMetaDataModel.fetchXTMetaDataModels(editingContext, qualifier, null);
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    }
    else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    }
    else {
      // Two or more matches are treated as an error, not resolved by picking one, so callers must
      // use a qualifier that is unique.
      throw new IllegalStateException("There was more than one XTMetaDataModel that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  /**
   * Key and value form of fetchRequiredXTMetaDataModel, building the same equality qualifier as
   * fetchXTMetaDataModel.
   */
  public static XTMetaDataModel fetchRequiredXTMetaDataModel(EOEditingContext editingContext, String keyName, Object value) {
    return _XTMetaDataModel.fetchRequiredXTMetaDataModel(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Same as fetchXTMetaDataModel, except that no match throws instead of returning null. Two or
   * more matches still throw IllegalStateException from the inner call.
   */
  public static XTMetaDataModel fetchRequiredXTMetaDataModel(EOEditingContext editingContext, EOQualifier qualifier) {
    XTMetaDataModel eoObject = _XTMetaDataModel.fetchXTMetaDataModel(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no XTMetaDataModel that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  /**
   * Static form of localInstanceIn that accepts null. A null eo gives null, while a non-null eo
   * that cannot be mapped throws.
   */
  public static XTMetaDataModel localInstanceIn(EOEditingContext editingContext, XTMetaDataModel eo) {
    XTMetaDataModel localInstance = (eo == null) ? null : (XTMetaDataModel)ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }
	/**
	 * Counts the destination rows of a to-many relationship with a database count query. It
	 * returns null when no qualifier can be built for the key.
	 */
	@SuppressWarnings("unchecked")
	public Integer countForRelationship(String key) {
		// The qualifier comes from this record's snapshot, so the count matches the database
		// state, not unsaved additions or removals in memory.
		EOQualifier qual = qualifierForRelationshipWithKey(key);
		if (qual != null) {
			String anEntityName = this.entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(key);
			// The count runs against the relationship's destination entity, looked up in the
			// default model group by this record's own entity name. The key must name an existing
			// relationship there, because a null relationship would fail on this line.
			return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
		}
		return null;
	}
	
	/**
	 * Builds the qualifier that selects this record's related rows, or returns null when the key
	 * is null or names no relationship.
	 */
	public EOQualifier qualifierForRelationshipWithKey(String aKey) {
		// Fires this record's fault first, so the database context has a snapshot for it before
		// the snapshot is read below.
		willRead();
		if (aKey != null) {
			String anEntityName = this.entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(aKey);
			if (aRelationship != null) {
				EOEditingContext anEditingContext = editingContext();
				// The global ID identifies this record's snapshot in the database context.
				EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
				String aModelName = anEntity.model().name();
				// The database context is found through the entity's model name, so an entity in
				// another model would still use that model's database context.
				EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
				// Build the qualifier from this object's snapshot row
				aDatabaseContext.lock();
					// The snapshot is read while the database context is locked, since that
					// context can be shared by several editing contexts.
					NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
				aDatabaseContext.unlock();
				// The relationship's join turns the source row into a qualifier on the
				// destination. For example, a join on idXTMetaDataModel with snapshot value 7
				// gives a qualifier like idXTMetaDataModel = 7 on the destination entity.
				EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
				return aQualifier;
			}
		}
		// Null here makes countForRelationship return null, which in turn leaves the cached counts
		// unset.
		return null;
	}
}
