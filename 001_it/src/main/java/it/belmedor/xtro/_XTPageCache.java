/*
 * Base record for the XTPageCache entity of the XTCms model, with typed getters and setters over
 * stored values for a URI, content, headers and a containers array. Every fetch helper goes
 * through fetchXTPageCaches, which builds a deep fetch specification; the single-result helpers
 * add count checks on top of it. Each setter logs the change at debug level, calls the
 * updateDateLastModification hook and then stores the value. On save, validation retries with
 * shortened strings when a string attribute is too long.
 */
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
import com.webobjects.foundation.NSValidation;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import it.belmedor.xtro.eof.XTSQLKey;

import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * Results are cast to XTPageCache throughout, so records of this entity must be instances of that
 * subclass or the casts throw ClassCastException.
 */
public abstract class _XTPageCache extends ERXGenericRecord {
	public static final String MODEL_NAME = "XTCms";

	public static final String ENTITY_NAME = "XTPageCache";

	public static final String TABLE_NAME = "XTPageCache";

	public static final ERXKey<String> THE_CONTAINERS_ARRAY = new ERXKey<String>("theContainersArray");
	public static final ERXKey<String> THE_CONTENT = new ERXKey<String>("theContent");
	public static final ERXKey<String> THE_HEADERS = new ERXKey<String>("theHeaders");
	public static final ERXKey<String> THE_URI = new ERXKey<String>("theUri");
	// Attributes
	public static final String THE_CONTAINERS_ARRAY_KEY = THE_CONTAINERS_ARRAY.key();
	/**
	 * Each listed attribute comes in three forms: an ERXKey for typed key paths, its plain key
	 * string, and an XTSQLKey built from the entity name whose column() value is kept as the
	 * _SQL_KEY string.
	 */
	public static final XTSQLKey THE_CONTAINERS_ARRAY_XTSK = new XTSQLKey(ENTITY_NAME, "theContainersArray");
	public static final String THE_CONTAINERS_ARRAY_SQL_KEY = THE_CONTAINERS_ARRAY_XTSK.column();
	public static final String THE_CONTENT_KEY = THE_CONTENT.key();
	public static final XTSQLKey THE_CONTENT_XTSK = new XTSQLKey(ENTITY_NAME, "theContent");
	public static final String THE_CONTENT_SQL_KEY = THE_CONTENT_XTSK.column();
  /**
   * Unlike the other attributes, theGroup gets only an ERXKey and a key string here, with no SQL
   * column key and no accessor in this class.
   */
  public static final ERXKey<String> THE_GROUP = new ERXKey<String>("theGroup");
  public static final String THE_GROUP_KEY = THE_GROUP.key();
	public static final String THE_HEADERS_KEY = THE_HEADERS.key();
	public static final XTSQLKey THE_HEADERS_XTSK = new XTSQLKey(ENTITY_NAME, "theHeaders");
	public static final String THE_HEADERS_SQL_KEY = THE_HEADERS_XTSK.column();
	public static final String THE_URI_KEY = THE_URI.key();
	public static final XTSQLKey THE_URI_XTSK = new XTSQLKey(ENTITY_NAME, "theUri");
	public static final String THE_URI_SQL_KEY = THE_URI_XTSK.column();

	private static Logger LOG = org.apache.log4j.Logger.getLogger(_XTPageCache.class);

	/**
	 * EOUtilities gives null when this object has no counterpart in the target context, and that
	 * null is turned into an IllegalStateException rather than returned.
	 */
	public XTPageCache localInstanceIn(EOEditingContext editingContext) {
		XTPageCache localInstance = (XTPageCache) EOUtilities.localInstanceOfObject(editingContext, this);
		if (localInstance == null) {
			throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
		}
		return localInstance;
	}

	/**
	 * Every setter calls this before storing its value; it does nothing in this class.
	 */
	public void updateDateLastModification() {
	}

	public String theContainersArray() {
		return (String) storedValueForKey(_XTPageCache.THE_CONTAINERS_ARRAY_KEY);
	}

	public void setTheContainersArray(String value) {
		// The old value is read through the getter only when debug logging is on, so the extra
		// read costs nothing otherwise.
		if (_XTPageCache.LOG.isDebugEnabled()) {
			_XTPageCache.LOG.debug("updating theContainersArray from " + theContainersArray() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTPageCache.THE_CONTAINERS_ARRAY_KEY);
	}

	public String theContent() {
		return (String) storedValueForKey(_XTPageCache.THE_CONTENT_KEY);
	}

	public void setTheContent(String value) {
		if (_XTPageCache.LOG.isDebugEnabled()) {
			_XTPageCache.LOG.debug("updating theContent from " + theContent() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTPageCache.THE_CONTENT_KEY);
	}

	public String theHeaders() {
		return (String) storedValueForKey(_XTPageCache.THE_HEADERS_KEY);
	}

	public void setTheHeaders(String value) {
		if (_XTPageCache.LOG.isDebugEnabled()) {
			_XTPageCache.LOG.debug("updating theHeaders from " + theHeaders() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTPageCache.THE_HEADERS_KEY);
	}

	public String theUri() {
		return (String) storedValueForKey(_XTPageCache.THE_URI_KEY);
	}

	public void setTheUri(String value) {
		if (_XTPageCache.LOG.isDebugEnabled()) {
			_XTPageCache.LOG.debug("updating theUri from " + theUri() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTPageCache.THE_URI_KEY);
	}

	/**
	 * The new object is inserted into the editing context with only theUri set; the other
	 * attributes stay null until set, and nothing reaches the database until the context saves.
	 */
	public static XTPageCache createXTPageCache(EOEditingContext editingContext, String theUri) {
		XTPageCache eo = (XTPageCache) EOUtilities.createAndInsertInstance(editingContext, _XTPageCache.ENTITY_NAME);
		eo.setTheUri(theUri);
		return eo;
	}

	public static ERXFetchSpecification<XTPageCache> fetchSpec() {
		// The arguments are entity name, no qualifier, no sort orderings, usesDistinct false,
		// isDeep true and no hints, so this spec matches every row, sub-entities included.
		return new ERXFetchSpecification<XTPageCache>(_XTPageCache.ENTITY_NAME, null, null, false, true, null);
	}

	public static NSArray<XTPageCache> fetchAllXTPageCaches(EOEditingContext editingContext) {
		return _XTPageCache.fetchAllXTPageCaches(editingContext, null);
	}

  public static NSArray<XTPageCache> fetchXTPageCachesFromSQL(EOEditingContext editingContext, 
      String sql) {
  	NSMutableArray<XTPageCache> records = new NSMutableArray<XTPageCache>();
    // rawRowsForSQL names the result columns in order with these keys, so the first column of the
    // caller's SQL is labelled theUri and any further columns are not named by this list.
    NSArray<String> keys = new NSArray<String>(THE_URI_KEY);
    NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(
      editingContext, MODEL_NAME, sql, keys);
    for (NSDictionary<String, Object> dictionary : rows) {
      try {
        // A row that cannot be turned into a fault is logged and dropped, so the result may hold
        // fewer records than the SQL returned.
        records.addObject(((XTPageCache)editingContext.faultForRawRow(dictionary, ENTITY_NAME)));
      } catch (Exception e) {
				LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
			}
    }
    return records;
  }

	public static NSArray<XTPageCache> fetchAllXTPageCaches(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
		// A null qualifier matches every row, and null sort orderings leave the order to the
		// database.
		return fetchXTPageCaches(editingContext, null, sortOrderings);
	}

	public static NSArray<XTPageCache> fetchXTPageCaches(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		ERXFetchSpecification<XTPageCache> fetchSpec = new ERXFetchSpecification<XTPageCache>(_XTPageCache.ENTITY_NAME, qualifier, sortOrderings);
		// A deep fetch also returns rows of any sub-entities of XTPageCache.
		fetchSpec.setIsDeep(true);
		NSArray<XTPageCache> eoObjects = fetchSpec.fetchObjects(editingContext);
		return eoObjects;
	}

	public static XTPageCache fetchXTPageCache(EOEditingContext editingContext, String keyName, Object value) {
		// Builds an equality test, so fetchXTPageCache(ec, THE_URI_KEY, "/home") finds the record
		// whose theUri equals "/home".
		return _XTPageCache.fetchXTPageCache(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	public static XTPageCache fetchXTPageCache(EOEditingContext editingContext, EOQualifier qualifier) {
		NSArray<XTPageCache> eoObjects = _XTPageCache.fetchXTPageCaches(editingContext, qualifier, null);
		XTPageCache eoObject;
		int count = eoObjects.count();
		// Zero matches give null, one gives that record, and two or more, such as two rows with
		// the same URI, throw IllegalStateException instead of choosing one.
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

	public static XTPageCache fetchRequiredXTPageCache(EOEditingContext editingContext, EOQualifier qualifier) {
		XTPageCache eoObject = _XTPageCache.fetchXTPageCache(editingContext, qualifier);
		// Same lookup as fetchXTPageCache, but an empty result throws NoSuchElementException, so
		// callers never receive null.
		if (eoObject == null) {
			throw new NoSuchElementException("There was no XTPageCache that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}

	public static XTPageCache localInstanceIn(EOEditingContext editingContext, XTPageCache eo) {
		// A null argument passes through as null; a non-null object with no local instance in the
		// target context throws instead.
		XTPageCache localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
		if (localInstance == null && eo != null) {
			throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
		}
		return localInstance;
	}

	public EOQualifier qualifierForRelationshipWithKey(String aKey) {
		// willRead fires the fault first, so the database snapshot read below exists for this
		// object.
		willRead();
		if (aKey != null) {
			String anEntityName = this.entityName();
			EOEntity anEntity =  EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(aKey);
			// A null key, or a name that is not a relationship of this entity, gives null instead
			// of a qualifier.
			if(aRelationship != null) {
		    EOEditingContext anEditingContext = this.editingContext();
		    EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
		    String aModelName = anEntity.model().name();
		    EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
		    // The database context is locked only while the snapshot is read; the qualifier is
		    // then built from that row's source attribute values, without loading the related
		    // objects.
		    aDatabaseContext.lock();
		    NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
		    aDatabaseContext.unlock();
		    EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
		    return aQualifier;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public Integer countForRelationship(String key) {
		EOQualifier qual = qualifierForRelationshipWithKey(key);
		// The count is taken in the database with the relationship qualifier against the
		// destination entity, so the related objects need not be loaded; null means no such
		// relationship.
		if (qual != null) {
			String anEntityName = this.entityName();
			EOEntity anEntity =  EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(key);
			return ERXEOControlUtilities.objectCountWithQualifier(	editingContext(),
																														aRelationship.destinationEntity().name(), qual);
		}
		return null;
	}


	/**
	 * Empty subclass that binds the ERXGenericRecordClazz type parameter to XTPageCache.
	 */
	public static class _XTPageCacheClazz extends ERXGenericRecordClazz<XTPageCache> {}
	
	public void validateForSave() throws NSValidation.ValidationException {
    try {
      super.validateForSave();
    } catch (NSValidation.ValidationException e) {
      // too-long string attributes are truncated until validation passes
      if (!e.getMessage().equals("ExceedsMaximumLengthException")) {
        throw e;
      }
      String theKey = e.key();
      EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed(ENTITY_NAME).attributeNamed(theKey);
      // Only attributes whose adaptor value class has the simple name String are shortened; a
      // length error on any other type is rethrown.
      if (!attribute.adaptorValueClass().getSimpleName().equals("String")) {
        throw e;
      }
      String temp = (String) valueForKey(theKey);
      // The first try is one character shorter than the current value, capped at the column width:
      // a 25-character value in a 10-wide column starts at 10, a 12-character value in an 11-wide
      // column starts at 11.
      int len = temp.length()-1;
      if(attribute.width() < len) len = attribute.width();
      boolean nogood;
      // Each revalidation that still fails on this attribute's length shortens the value by one
      // more character before trying again; any other failure is thrown.
      do {
        try {
          // Setting through takeValueForKey changes the stored attribute, so the shortened text is
          // what gets saved.
          takeValueForKey(temp.substring(0,len), theKey);
          super.validateForSave();
          nogood = false;
        } catch (NSValidation.ValidationException v) {
          // A length failure on a different attribute, or any other failure, is thrown as is; only
          // the attribute from the first error is ever shortened.
          if (!"ExceedsMaximumLengthException".equals(v.getMessage()) || !theKey.equals(v.key())) {
            throw v;
          }
          nogood = true;
          len--;
        }
      } while(nogood);
    }
	}

}
