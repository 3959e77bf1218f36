/*
 * Maps the XTPageCache entity of the XTCms model onto an Enterprise Objects record holding binary
 * content plus group, headers, host and URI strings. Typed getters and setters read and write the
 * record's stored values, and each setter logs the old and new value at debug level. Static
 * helpers create and insert records, build fetch specifications, fetch all or qualified records,
 * demand at most one or exactly one match, and turn raw SQL rows into faults. The relationship
 * helpers build a qualifier from the record's database snapshot and count the destination rows
 * that match it.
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
 * Abstract, so the records handled here are instances of the XTPageCache subclass, and every cast
 * to XTPageCache below relies on that.
 */
@SuppressWarnings("all")
public abstract class _XTPageCache extends  ERXGenericRecord {
  /**
   * ENTITY_NAME drives every fetch, insert and fault below, and MODEL_NAME picks the model whose
   * connection runs the raw SQL helpers.
   */
  public static final String ENTITY_NAME = "XTPageCache";
  public static final String MODEL_NAME = "XTCms";
  public static final String TABLE_NAME = "`XTPageCache`";
  /**
   * Typed keys for building qualifiers and sort orderings on the attributes; each has a matching
   * backtick-quoted table.column string for raw SQL.
   */
  public static final ERXKey<NSData> THE_CONTENT = new ERXKey<NSData>("theContent");
  public static final String THE_CONTENT_SQL_KEY = "`XTPageCache`.`theContent`";
  public static final ERXKey<String> THE_GROUP = new ERXKey<String>("theGroup");
  public static final String THE_GROUP_SQL_KEY = "`XTPageCache`.`theGroup`";
  public static final ERXKey<String> THE_HEADERS = new ERXKey<String>("theHeaders");
  public static final String THE_HEADERS_SQL_KEY = "`XTPageCache`.`theHeaders`";
  public static final ERXKey<String> THE_HOST = new ERXKey<String>("theHost");
  public static final String THE_HOST_SQL_KEY = "`XTPageCache`.`theHost`";
  public static final ERXKey<String> THE_URI = new ERXKey<String>("theUri");
  public static final String THE_URI_SQL_KEY = "`XTPageCache`.`theUri`";
  
  // Attributes
  public static final String THE_CONTENT_KEY = THE_CONTENT.key();
  /**
   * Derived from the ERXKeys, so the plain string keys and the typed keys always name the same
   * attribute.
   */
  public static final String THE_GROUP_KEY = THE_GROUP.key();
  public static final String THE_HEADERS_KEY = THE_HEADERS.key();
  public static final String THE_HOST_KEY = THE_HOST.key();
  public static final String THE_URI_KEY = THE_URI.key();

  /**
   * One logger shared by all instances; the setters check its debug level before building any
   * message.
   */
  private static Logger LOG = Logger.getLogger(_XTPageCache.class);

  /**
   * Finds this record's counterpart in another editing context; a null counterpart is reported as
   * an uncommitted object through IllegalStateException.
   */
  public XTPageCache localInstanceIn(EOEditingContext editingContext) {
    XTPageCache localInstance = (XTPageCache)EOUtilities.localInstanceOfObject(editingContext, this);
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }

  /**
   * Returns null while the attribute has no value, so callers must handle a missing body.
   */
  public NSData theContent() {
    return (NSData) storedValueForKey(_XTPageCache.THE_CONTENT_KEY);
  }

  /**
   * The debug check comes first, so the extra getter read and the string building only happen when
   * debug logging is on; the getter runs before the store so the log shows the old value.
   */
  public void setTheContent(NSData value) {
    if (_XTPageCache.LOG.isDebugEnabled()) {
    	_XTPageCache.LOG.debug( "updating theContent from " + theContent() + " to " + value);
    }
    takeStoredValueForKey(value, _XTPageCache.THE_CONTENT_KEY);
  }

  public String theGroup() {
    return (String) storedValueForKey(_XTPageCache.THE_GROUP_KEY);
  }

  /**
   * theGroup is one of the three values createXTPageCache fills in.
   */
  public void setTheGroup(String value) {
    if (_XTPageCache.LOG.isDebugEnabled()) {
    	_XTPageCache.LOG.debug( "updating theGroup from " + theGroup() + " to " + value);
    }
    takeStoredValueForKey(value, _XTPageCache.THE_GROUP_KEY);
  }

  public String theHeaders() {
    return (String) storedValueForKey(_XTPageCache.THE_HEADERS_KEY);
  }

  /**
   * Headers are kept as a single string, unlike the content, which is binary.
   */
  public void setTheHeaders(String value) {
    if (_XTPageCache.LOG.isDebugEnabled()) {
    	_XTPageCache.LOG.debug( "updating theHeaders from " + theHeaders() + " to " + value);
    }
    takeStoredValueForKey(value, _XTPageCache.THE_HEADERS_KEY);
  }

  public String theHost() {
    return (String) storedValueForKey(_XTPageCache.THE_HOST_KEY);
  }

  public void setTheHost(String value) {
    if (_XTPageCache.LOG.isDebugEnabled()) {
    	_XTPageCache.LOG.debug( "updating theHost from " + theHost() + " to " + value);
    }
    takeStoredValueForKey(value, _XTPageCache.THE_HOST_KEY);
  }

  public String theUri() {
    return (String) storedValueForKey(_XTPageCache.THE_URI_KEY);
  }

  public void setTheUri(String value) {
    if (_XTPageCache.LOG.isDebugEnabled()) {
    	_XTPageCache.LOG.debug( "updating theUri from " + theUri() + " to " + value);
    }
    takeStoredValueForKey(value, _XTPageCache.THE_URI_KEY);
  }

  
  /**
   * Runs the given SQL as is and asks only for the theGroup column, turning each row into a fault
   * with faultForRawRow. A row whose conversion throws is dropped and the error is logged, so the
   * result can be shorter than the row count, down to empty.
   */
  public static NSArray<XTPageCache> fetchXTPageCachesFromSQL_theGroup(EOEditingContext editingContext, String sql) {
	  NSMutableArray<XTPageCache> records = new NSMutableArray<XTPageCache>();
	  NSArray<String> keys = new NSArray("theGroup");
	  NSArray<NSDictionary<String,Object>> rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sql, keys);
	  for (NSDictionary<String,Object> dictionary: rows) {
		  try {
			  records.addObject((XTPageCache)editingContext.faultForRawRow(dictionary, ENTITY_NAME));
		  }
		  catch (Exception e) { _XTPageCache.LOG.error("Could not convert raw row " + dictionary + " to " + ENTITY_NAME, e); }
	  }
	  return records;
  }
  /**
   * Same flow as the theGroup variant, but rawRowsForSQL labels the selected column theHost; a row
   * faultForRawRow can't convert is logged and skipped.
   */
  public static NSArray<XTPageCache> fetchXTPageCachesFromSQL_theHost(EOEditingContext editingContext, String sql) {
	  NSMutableArray<XTPageCache> records = new NSMutableArray<XTPageCache>();
	  NSArray<String> keys = new NSArray("theHost");
	  NSArray<NSDictionary<String,Object>> rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sql, keys);
	  for (NSDictionary<String,Object> dictionary: rows) {
		  try {
			  records.addObject((XTPageCache)editingContext.faultForRawRow(dictionary, ENTITY_NAME));
		  }
		  catch (Exception e) { _XTPageCache.LOG.error("Could not convert raw row " + dictionary + " to " + ENTITY_NAME, e); }
	  }
	  return records;
  }
  /**
   * Same flow again with the column labelled theUri, so the SQL must select the column this label
   * is meant to name.
   */
  public static NSArray<XTPageCache> fetchXTPageCachesFromSQL_theUri(EOEditingContext editingContext, String sql) {
	  NSMutableArray<XTPageCache> records = new NSMutableArray<XTPageCache>();
	  NSArray<String> keys = new NSArray("theUri");
	  NSArray<NSDictionary<String,Object>> rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sql, keys);
	  for (NSDictionary<String,Object> dictionary: rows) {
		  try {
			  records.addObject((XTPageCache)editingContext.faultForRawRow(dictionary, ENTITY_NAME));
		  }
		  catch (Exception e) { _XTPageCache.LOG.error("Could not convert raw row " + dictionary + " to " + ENTITY_NAME, e); }
	  }
	  return records;
  }
  
  /**
   * Inserts the new record into the editing context and sets group, host and URI; nothing reaches
   * the database until that context saves, and content and headers stay null until set.
   */
  public static XTPageCache createXTPageCache(EOEditingContext editingContext, String theGroup
, String theHost
, String theUri
) {
    XTPageCache eo = (XTPageCache) EOUtilities.createAndInsertInstance(editingContext, _XTPageCache.ENTITY_NAME);    
		eo.setTheGroup(theGroup);
		eo.setTheHost(theHost);
		eo.setTheUri(theUri);
    return eo;
  }

  /**
   * Returns an unqualified, unsorted, deep fetch specification that callers can refine before
   * fetching.
   */
  public static ERXFetchSpecification<XTPageCache> fetchSpec() {
    return new ERXFetchSpecification<XTPageCache>(_XTPageCache.ENTITY_NAME, null, null, false, true, null);
  }

  /**
   * Fetches every row; with no sort orderings the order is whatever the database returns.
   */
  public static NSArray<XTPageCache> fetchAllXTPageCaches(EOEditingContext editingContext) {
    return _XTPageCache.fetchAllXTPageCaches(editingContext, null);
  }

  public static NSArray<XTPageCache> fetchAllXTPageCaches(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return _XTPageCache.fetchXTPageCaches(editingContext, null, sortOrderings);
  }

  public static NSArray<XTPageCache> fetchXTPageCaches(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<XTPageCache> fetchSpec = new ERXFetchSpecification<XTPageCache>(_XTPageCache.ENTITY_NAME, qualifier, sortOrderings);
    // A deep fetch also returns records of any sub-entities of XTPageCache.
    fetchSpec.setIsDeep(true);
    NSArray<XTPageCache> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  /**
   * Wraps the key and value in an equality qualifier, e.g. key theUri with value "/home" matches
   * records whose URI equals "/home".
   */
  public static XTPageCache fetchXTPageCache(EOEditingContext editingContext, String keyName, Object value) {
    return _XTPageCache.fetchXTPageCache(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static XTPageCache fetchXTPageCache(EOEditingContext editingContext, EOQualifier qualifier) {
    XTPageCache eoObject;
    NSArray<XTPageCache> eoObjects = _XTPageCache.fetchXTPageCaches(editingContext, qualifier, null);
    // Zero matches give null, one gives that record, and two or more throw; for example, a host
    // shared by three cached pages makes a lookup by host alone fail.
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    } else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    } else {
      throw new IllegalStateException("There was more than one XTPageCache that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static XTPageCache fetchRequiredXTPageCache(EOEditingContext editingContext, String keyName, Object value) {
    return _XTPageCache.fetchRequiredXTPageCache(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Turns the null case into NoSuchElementException; more than one match still throws
   * IllegalStateException from fetchXTPageCache.
   */
  public static XTPageCache fetchRequiredXTPageCache(EOEditingContext editingContext, EOQualifier qualifier) {
    XTPageCache eoObject = _XTPageCache.fetchXTPageCache(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no XTPageCache that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  /**
   * A null argument passes through as null, while a non-null record with no counterpart in the
   * target context throws.
   */
  public static XTPageCache localInstanceIn(EOEditingContext editingContext, XTPageCache eo) {
    XTPageCache localInstance = (eo == null) ? null : (XTPageCache) ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }

  /**
   * Gives null when the key is null or names no relationship of this entity; otherwise counts the
   * destination entity's rows that the relationship qualifier selects.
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
    // Fires the fault first, so the snapshot read below belongs to a fetched record.
    willRead();
    if (aKey != null) {
      String anEntityName = entityName();
      EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
      EORelationship aRelationship = anEntity.relationshipNamed(aKey);
      if (aRelationship != null) {
        EOEditingContext anEditingContext = editingContext();
        // The global ID is the key into the database context's snapshot table.
        EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
        String aModelName = anEntity.model().name();
        EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
        // builds the qualifier from this object's database snapshot
        aDatabaseContext.lock();
        NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
        aDatabaseContext.unlock();
        // The relationship's join values from the source row become the qualifier on the
        // destination entity.
        EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
        return aQualifier;
      }
    }
    return null;
  }

}
