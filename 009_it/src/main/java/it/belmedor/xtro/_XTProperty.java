/*
 * Maps the XTProperty entity of the XTCms model onto an Enterprise Objects record with a hidden
 * flag, a key, a Java class name, behaviours and values as binary data, and a text form of the
 * values. Typed getters and setters read and write stored values, and each setter logs the change
 * at debug level. Static helpers create a record from its key, fetch all or qualified records,
 * demand at most one or exactly one match, and turn raw SQL rows into faults. The relationship
 * helpers build a qualifier from the record's database snapshot and count the matching destination
 * rows.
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
import com.webobjects.foundation.NSData;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * Abstract, so every record cast to XTProperty below is an instance of that subclass.
 */
@SuppressWarnings("all")
public abstract class _XTProperty extends  ERXGenericRecord {
  public static final String ENTITY_NAME = "XTProperty";
  public static final String MODEL_NAME = "XTCms";
  public static final String TABLE_NAME = "`XTProperty`";
  /**
   * Each typed key has a backtick-quoted table.column twin for use inside raw SQL.
   */
  public static final ERXKey<Boolean> FLAG_HIDDEN = new ERXKey<Boolean>("flagHidden");
  public static final String FLAG_HIDDEN_SQL_KEY = "`XTProperty`.`flagHidden`";
  public static final ERXKey<NSData> THE_BEHAVIOURS = new ERXKey<NSData>("theBehaviours");
  public static final String THE_BEHAVIOURS_SQL_KEY = "`XTProperty`.`theBehaviours`";
  public static final ERXKey<String> THE_JAVA_CLASS = new ERXKey<String>("theJavaClass");
  public static final String THE_JAVA_CLASS_SQL_KEY = "`XTProperty`.`theJavaClass`";
  public static final ERXKey<String> THE_KEY = new ERXKey<String>("theKey");
  public static final String THE_KEY_SQL_KEY = "`XTProperty`.`theKey`";
  public static final ERXKey<NSData> THE_VALUES = new ERXKey<NSData>("theValues");
  public static final String THE_VALUES_SQL_KEY = "`XTProperty`.`theValues`";
  public static final ERXKey<String> THE_VALUES_TEXT = new ERXKey<String>("theValuesText");
  public static final String THE_VALUES_TEXT_SQL_KEY = "`XTProperty`.`theValuesText`";
  
  // Attributes
  public static final String FLAG_HIDDEN_KEY = FLAG_HIDDEN.key();
  /**
   * Derived from the ERXKeys, so string keys and typed keys stay in step.
   */
  public static final String THE_BEHAVIOURS_KEY = THE_BEHAVIOURS.key();
  public static final String THE_JAVA_CLASS_KEY = THE_JAVA_CLASS.key();
  public static final String THE_KEY_KEY = THE_KEY.key();
  public static final String THE_VALUES_KEY = THE_VALUES.key();
  public static final String THE_VALUES_TEXT_KEY = THE_VALUES_TEXT.key();

  /**
   * Shared by all instances and checked before any debug message is built.
   */
  private static Logger LOG = Logger.getLogger(_XTProperty.class);

  /**
   * Finds this record in another editing context and throws IllegalStateException when no
   * counterpart comes back.
   */
  public XTProperty localInstanceIn(EOEditingContext editingContext) {
    XTProperty localInstance = (XTProperty)EOUtilities.localInstanceOfObject(editingContext, this);
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }

  /**
   * A Boolean object, so an unset flag reads as null rather than false.
   */
  public Boolean flagHidden() {
    return (Boolean) storedValueForKey(_XTProperty.FLAG_HIDDEN_KEY);
  }

  /**
   * The old value is read only when debug is on, and before the store, so the log shows both sides
   * of the change.
   */
  public void setFlagHidden(Boolean value) {
    if (_XTProperty.LOG.isDebugEnabled()) {
    	_XTProperty.LOG.debug( "updating flagHidden from " + flagHidden() + " to " + value);
    }
    takeStoredValueForKey(value, _XTProperty.FLAG_HIDDEN_KEY);
  }

  /**
   * Behaviours are stored as raw bytes; turning them into objects is left to callers.
   */
  public NSData theBehaviours() {
    return (NSData) storedValueForKey(_XTProperty.THE_BEHAVIOURS_KEY);
  }

  public void setTheBehaviours(NSData value) {
    if (_XTProperty.LOG.isDebugEnabled()) {
    	_XTProperty.LOG.debug( "updating theBehaviours from " + theBehaviours() + " to " + value);
    }
    takeStoredValueForKey(value, _XTProperty.THE_BEHAVIOURS_KEY);
  }

  public String theJavaClass() {
    return (String) storedValueForKey(_XTProperty.THE_JAVA_CLASS_KEY);
  }

  public void setTheJavaClass(String value) {
    if (_XTProperty.LOG.isDebugEnabled()) {
    	_XTProperty.LOG.debug( "updating theJavaClass from " + theJavaClass() + " to " + value);
    }
    takeStoredValueForKey(value, _XTProperty.THE_JAVA_CLASS_KEY);
  }

  public String theKey() {
    return (String) storedValueForKey(_XTProperty.THE_KEY_KEY);
  }

  public void setTheKey(String value) {
    if (_XTProperty.LOG.isDebugEnabled()) {
    	_XTProperty.LOG.debug( "updating theKey from " + theKey() + " to " + value);
    }
    takeStoredValueForKey(value, _XTProperty.THE_KEY_KEY);
  }

  /**
   * Values exist both as binary data here and as text under theValuesText; nothing in these
   * accessors keeps the two in step.
   */
  public NSData theValues() {
    return (NSData) storedValueForKey(_XTProperty.THE_VALUES_KEY);
  }

  public void setTheValues(NSData value) {
    if (_XTProperty.LOG.isDebugEnabled()) {
    	_XTProperty.LOG.debug( "updating theValues from " + theValues() + " to " + value);
    }
    takeStoredValueForKey(value, _XTProperty.THE_VALUES_KEY);
  }

  public String theValuesText() {
    return (String) storedValueForKey(_XTProperty.THE_VALUES_TEXT_KEY);
  }

  public void setTheValuesText(String value) {
    if (_XTProperty.LOG.isDebugEnabled()) {
    	_XTProperty.LOG.debug( "updating theValuesText from " + theValuesText() + " to " + value);
    }
    takeStoredValueForKey(value, _XTProperty.THE_VALUES_TEXT_KEY);
  }

  
  /**
   * Runs the SQL as given with one result column labelled theKey and makes a fault for each row; a
   * row that fails conversion is left out of the result without being logged.
   */
  public static NSArray<XTProperty> fetchXTPropertiesFromSQL_theKey(EOEditingContext editingContext, String sql) {
	  NSMutableArray<XTProperty> records = new NSMutableArray<XTProperty>();
	  NSArray<String> keys = new NSArray("theKey");
	  NSArray<NSDictionary<String,Object>> rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sql, keys);
	  for (NSDictionary<String,Object> dictionary: rows) {
		  try {
			  records.addObject((XTProperty)editingContext.faultForRawRow(dictionary, ENTITY_NAME));
		  }
		  catch (Exception e) {}
	  }
	  return records;
  }
  
  /**
   * Inserts a record with only its key set into the editing context; it is written to the database
   * only when that context saves.
   */
  public static XTProperty createXTProperty(EOEditingContext editingContext, String theKey
) {
    XTProperty eo = (XTProperty) EOUtilities.createAndInsertInstance(editingContext, _XTProperty.ENTITY_NAME);    
		eo.setTheKey(theKey);
    return eo;
  }

  /**
   * Unqualified, unsorted and deep, as a base for callers to refine.
   */
  public static ERXFetchSpecification<XTProperty> fetchSpec() {
    return new ERXFetchSpecification<XTProperty>(_XTProperty.ENTITY_NAME, null, null, false, true, null);
  }

  public static NSArray<XTProperty> fetchAllXTProperties(EOEditingContext editingContext) {
    return _XTProperty.fetchAllXTProperties(editingContext, null);
  }

  public static NSArray<XTProperty> fetchAllXTProperties(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return _XTProperty.fetchXTProperties(editingContext, null, sortOrderings);
  }

  /**
   * setIsDeep(true) also brings back rows of any XTProperty sub-entities.
   */
  public static NSArray<XTProperty> fetchXTProperties(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<XTProperty> fetchSpec = new ERXFetchSpecification<XTProperty>(_XTProperty.ENTITY_NAME, qualifier, sortOrderings);
    fetchSpec.setIsDeep(true);
    NSArray<XTProperty> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  /**
   * Builds an equality qualifier, e.g. key theKey with value "title" matches records whose key is
   * exactly "title".
   */
  public static XTProperty fetchXTProperty(EOEditingContext editingContext, String keyName, Object value) {
    return _XTProperty.fetchXTProperty(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static XTProperty fetchXTProperty(EOEditingContext editingContext, EOQualifier qualifier) {
    XTProperty eoObject;
    NSArray<XTProperty> eoObjects = _XTProperty.fetchXTProperties(editingContext, qualifier, null);
    // No match gives null and one gives that record; with two records sharing the key "title", a
    // lookup by theKey throws.
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    } else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    } else {
      throw new IllegalStateException("There was more than one XTProperty that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static XTProperty fetchRequiredXTProperty(EOEditingContext editingContext, String keyName, Object value) {
    return _XTProperty.fetchRequiredXTProperty(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * No match becomes NoSuchElementException, while duplicates still throw IllegalStateException
   * from fetchXTProperty.
   */
  public static XTProperty fetchRequiredXTProperty(EOEditingContext editingContext, EOQualifier qualifier) {
    XTProperty eoObject = _XTProperty.fetchXTProperty(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no XTProperty that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  /**
   * Null in gives null out; a non-null record with no counterpart in the target context throws.
   */
  public static XTProperty localInstanceIn(EOEditingContext editingContext, XTProperty eo) {
    XTProperty localInstance = (eo == null) ? null : (XTProperty) ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }

  /**
   * Returns null for a null key or a key that is not a relationship; otherwise counts the
   * destination rows matching the relationship qualifier.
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

  public EOQualifier qualifierForRelationshipWithKey(String aKey) {
    // Fires the fault so the database context already holds a snapshot for this record.
    willRead();
    if (aKey != null) {
      String anEntityName = entityName();
      EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
      EORelationship aRelationship = anEntity.relationshipNamed(aKey);
      if (aRelationship != null) {
        EOEditingContext anEditingContext = editingContext();
        EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
        String aModelName = anEntity.model().name();
        // The database context comes from this entity's own model, so the snapshot is read where
        // the record was fetched.
        EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
        // builds the qualifier from this object's database snapshot
        aDatabaseContext.lock();
        NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
        aDatabaseContext.unlock();
        // Values from the source row's join attributes become the qualifier on the destination
        // entity.
        EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
        return aQualifier;
      }
    }
    return null;
  }

}
