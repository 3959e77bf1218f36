/*
 * Holds the abstract base record for the XTFtpItem entity of the XTCms model: typed keys and SQL
 * column constants, accessors that go through stored-value key-value coding, and static helpers
 * that create, fetch and localize instances. Every setter logs the change at debug level and calls
 * updateDateLastModification before it stores the value. The single-object fetches build on
 * fetchXTFtpItems, and the relationship helpers build qualifiers from the database snapshot.
 * validateForSave retries a failed validation by cutting an over-long String value down until it
 * passes.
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
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;
import com.webobjects.foundation.NSValidation;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXKey;

import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * Needed because raw NSArray and NSMutableArray instances are assigned to generic variables below.
 */
@SuppressWarnings("unchecked")
public abstract class _XTFtpItem extends er.extensions.eof.ERXGenericRecord {

	/**
	 * Used as the model name when running raw SQL in fetchXTFtpItemsFromSQL.
	 */
	public static final String MODEL_NAME = "XTCms" ;
    public static final String ENTITY_NAME = "XTFtpItem" ;
    public static final String TABLE_NAME = "XTFtpItem" ;
    
    /**
     * Typed keys let callers build qualifiers and sort orderings with the attribute's value type
     * checked at compile time.
     */
    public static final ERXKey<Boolean> FLAG_SENT = new ERXKey<Boolean>( "flagSent" );
    public static final ERXKey<Integer> ID = new ERXKey<Integer>( "id" );
    public static final ERXKey<String> THE_DATA = new ERXKey<String>( "theData" );
    public static final ERXKey<NSTimestamp> THE_DATE = new ERXKey<NSTimestamp>( "theDate" );
    public static final ERXKey<String> THE_DEST_CHARSET = new ERXKey<String>( "theDestCharset" );
    public static final ERXKey<String> THE_FILENAME_PREFIX = new ERXKey<String>( "theFilenamePrefix" );
    public static final ERXKey<String> THE_FTP_FILENAME = new ERXKey<String>( "theFtpFilename" );

    /**
     * Each attribute gets three constants: the plain key string, an XTSQLKey for the entity and
     * attribute pair, and whatever that XTSQLKey's column() returns.
     */
    public static final String FLAG_SENT_KEY = FLAG_SENT.key();
    public static final it.belmedor.xtro.eof.XTSQLKey FLAG_SENT_XTSK = new it.belmedor.xtro.eof.XTSQLKey("XTFtpItem", "flagSent");
    public static final String FLAG_SENT_SQL_KEY = FLAG_SENT_XTSK.column();
    public static final String ID_KEY = ID.key();
    public static final it.belmedor.xtro.eof.XTSQLKey ID_XTSK = new it.belmedor.xtro.eof.XTSQLKey("XTFtpItem", "id");
    public static final String ID_SQL_KEY = ID_XTSK.column();
    public static final String THE_DATA_KEY = THE_DATA.key();
    public static final it.belmedor.xtro.eof.XTSQLKey THE_DATA_XTSK = new it.belmedor.xtro.eof.XTSQLKey("XTFtpItem", "theData");
    public static final String THE_DATA_SQL_KEY = THE_DATA_XTSK.column();
    public static final String THE_DATE_KEY = THE_DATE.key();
    public static final it.belmedor.xtro.eof.XTSQLKey THE_DATE_XTSK = new it.belmedor.xtro.eof.XTSQLKey("XTFtpItem", "theDate");
    public static final String THE_DATE_SQL_KEY = THE_DATE_XTSK.column();
    public static final String THE_DEST_CHARSET_KEY = THE_DEST_CHARSET.key();
    public static final it.belmedor.xtro.eof.XTSQLKey THE_DEST_CHARSET_XTSK = new it.belmedor.xtro.eof.XTSQLKey("XTFtpItem", "theDestCharset");
    public static final String THE_DEST_CHARSET_SQL_KEY = THE_DEST_CHARSET_XTSK.column();
    public static final String THE_FILENAME_PREFIX_KEY = THE_FILENAME_PREFIX.key();
    public static final it.belmedor.xtro.eof.XTSQLKey THE_FILENAME_PREFIX_XTSK = new it.belmedor.xtro.eof.XTSQLKey("XTFtpItem", "theFilenamePrefix");
    public static final String THE_FILENAME_PREFIX_SQL_KEY = THE_FILENAME_PREFIX_XTSK.column();
    public static final String THE_FTP_FILENAME_KEY = THE_FTP_FILENAME.key();
    public static final it.belmedor.xtro.eof.XTSQLKey THE_FTP_FILENAME_XTSK = new it.belmedor.xtro.eof.XTSQLKey("XTFtpItem", "theFtpFilename");
    public static final String THE_FTP_FILENAME_SQL_KEY = THE_FTP_FILENAME_XTSK.column();


    /**
     * Typed class-level helper carried over from ERXGenericRecord with no added members.
     */
    public static class _XTFtpItemClazz extends er.extensions.eof.ERXGenericRecord.ERXGenericRecordClazz<XTFtpItem> {
    }

    /**
     * Shared by the setters for debug traces and by fetchXTFtpItemsFromSQL for rows it skips.
     */
    private static Logger LOG = Logger.getLogger(_XTFtpItem.class);
	
    /**
     * Returns this record as registered in another editing context.
     */
    @Override
    public XTFtpItem localInstanceIn(EOEditingContext editingContext) {
        XTFtpItem localInstance = (XTFtpItem)EOUtilities.localInstanceOfObject(editingContext, this);
        // A null local instance, such as for a record not yet saved, becomes an
        // IllegalStateException rather than a null return.
        if (localInstance == null) {
            throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
        }
        return localInstance;
    }

    /**
     * Every setter calls this before storing its value; the body here does nothing, and because it
     * is public and non-final a subclass can override it to react to each change.
     */
    public void updateDateLastModification() {
    }

    public Boolean flagSent() { return (Boolean) storedValueForKey(FLAG_SENT_KEY); }

    public void setFlagSent(Boolean value) {
    	// The guard skips building the message, and the extra read of the old value, when debug
    	// logging is off.
    	if (LOG.isDebugEnabled()) {
    		LOG.debug("updating flagSent from " + flagSent() + " to " + value);
    	}
    	// The same order holds in every setter: log the old and new value, call the hook, then
    	// store.
    	updateDateLastModification();
        takeStoredValueForKey(value, FLAG_SENT_KEY);
    }
    public Integer id() { return (Integer) storedValueForKey(ID_KEY); }

    public void setId(Integer value) {
    	if (LOG.isDebugEnabled()) {
    		LOG.debug("updating id from " + id() + " to " + value);
    	}
    	updateDateLastModification();
        takeStoredValueForKey(value, ID_KEY);
    }
    public String theData() { return (String) storedValueForKey(THE_DATA_KEY); }

    public void setTheData(String value) {
    	if (LOG.isDebugEnabled()) {
    		LOG.debug("updating theData from " + theData() + " to " + value);
    	}
    	updateDateLastModification();
        takeStoredValueForKey(value, THE_DATA_KEY);
    }
    public NSTimestamp theDate() { return (NSTimestamp) storedValueForKey(THE_DATE_KEY); }

    public void setTheDate(NSTimestamp value) {
    	if (LOG.isDebugEnabled()) {
    		LOG.debug("updating theDate from " + theDate() + " to " + value);
    	}
    	updateDateLastModification();
        takeStoredValueForKey(value, THE_DATE_KEY);
    }
    public String theDestCharset() { return (String) storedValueForKey(THE_DEST_CHARSET_KEY); }

    public void setTheDestCharset(String value) {
    	if (LOG.isDebugEnabled()) {
    		LOG.debug("updating theDestCharset from " + theDestCharset() + " to " + value);
    	}
    	updateDateLastModification();
        takeStoredValueForKey(value, THE_DEST_CHARSET_KEY);
    }
    public String theFilenamePrefix() { return (String) storedValueForKey(THE_FILENAME_PREFIX_KEY); }

    public void setTheFilenamePrefix(String value) {
    	if (LOG.isDebugEnabled()) {
    		LOG.debug("updating theFilenamePrefix from " + theFilenamePrefix() + " to " + value);
    	}
    	updateDateLastModification();
        takeStoredValueForKey(value, THE_FILENAME_PREFIX_KEY);
    }
    public String theFtpFilename() { return (String) storedValueForKey(THE_FTP_FILENAME_KEY); }

    public void setTheFtpFilename(String value) {
    	if (LOG.isDebugEnabled()) {
    		LOG.debug("updating theFtpFilename from " + theFtpFilename() + " to " + value);
    	}
    	updateDateLastModification();
        takeStoredValueForKey(value, THE_FTP_FILENAME_KEY);
    }

    
  /**
   * Inserts a new record into the editing context and sets only the id; all other attributes stay
   * unset until the caller fills them.
   */
  public static XTFtpItem createXTFtpItem(EOEditingContext editingContext, Integer id
) {
    XTFtpItem eo = (XTFtpItem) EOUtilities.createAndInsertInstance(editingContext, _XTFtpItem.ENTITY_NAME);    
		eo.setId(id);
    return eo;
  }

  /**
   * The arguments are entity name, qualifier, sort orderings, usesDistinct and isDeep, so this
   * spec matches every row, unsorted, not distinct, and includes sub-entities.
   */
  public static er.extensions.eof.ERXFetchSpecification<XTFtpItem> fetchSpec() {
    return new er.extensions.eof.ERXFetchSpecification<XTFtpItem>(_XTFtpItem.ENTITY_NAME, null, null, false, true, null);
  }
  
    /**
     * Delegates with null sort orderings, so the order of the result is not fixed.
     */
    public static com.webobjects.foundation.NSArray<XTFtpItem> fetchAllXTFtpItems(EOEditingContext editingContext) {
    return _XTFtpItem.fetchAllXTFtpItems(editingContext, null);
  }

  /**
   * The key array names the result columns in order, so the first column the SQL selects is read
   * as "id", and faultForRawRow builds each fault from that value.
   */
  public static com.webobjects.foundation.NSArray<XTFtpItem> fetchXTFtpItemsFromSQL(EOEditingContext editingContext, String sql) {
    com.webobjects.foundation.NSMutableArray<XTFtpItem> records = new NSMutableArray();
    com.webobjects.foundation.NSArray<String> keys = new com.webobjects.foundation.NSArray("id");
    com.webobjects.foundation.NSArray<NSDictionary<String,Object>> rows = EOUtilities.rawRowsForSQL(editingContext, _XTFtpItem.MODEL_NAME, sql, keys);
    for (NSDictionary<String,Object> dictionary : rows) {
    	try {
    		// A row that cannot become a fault is logged and skipped, so the result can hold fewer
    		// records than the query returned rows.
    		records.addObject((XTFtpItem)editingContext.faultForRawRow(dictionary, _XTFtpItem.ENTITY_NAME));
    	} catch (Exception e) {
    		// rows that cannot be turned into a fault are skipped
    		LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
    	}
    }
    return records;
  }


  public static com.webobjects.foundation.NSArray<XTFtpItem> fetchAllXTFtpItems(EOEditingContext editingContext, com.webobjects.foundation.NSArray<com.webobjects.eocontrol.EOSortOrdering> sortOrderings) {
    return _XTFtpItem.fetchXTFtpItems(editingContext, null, sortOrderings);
  }

  
  /**
   * A null qualifier matches every row; setIsDeep(true) also returns rows of sub-entities.
   */
  public static com.webobjects.foundation.NSArray<XTFtpItem> fetchXTFtpItems(EOEditingContext editingContext, EOQualifier qualifier, com.webobjects.foundation.NSArray<com.webobjects.eocontrol.EOSortOrdering> sortOrderings) {
    er.extensions.eof.ERXFetchSpecification<XTFtpItem> fetchSpec = new er.extensions.eof.ERXFetchSpecification<XTFtpItem>(_XTFtpItem.ENTITY_NAME, qualifier, sortOrderings);
    fetchSpec.setIsDeep(true);
    com.webobjects.foundation.NSArray<XTFtpItem> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  
  /**
   * Builds an equality qualifier, so a call with keyName "id" and value 5 looks for the single
   * record whose id equals 5.
   */
  public static XTFtpItem fetchXTFtpItem(EOEditingContext editingContext, String keyName, Object value) {
    return _XTFtpItem.fetchXTFtpItem(editingContext, new com.webobjects.eocontrol.EOKeyValueQualifier(keyName, com.webobjects.eocontrol.EOQualifier.QualifierOperatorEqual, value));
  }

  
  public static XTFtpItem fetchXTFtpItem(EOEditingContext editingContext, EOQualifier qualifier) {
    XTFtpItem eoObject;
    com.webobjects.foundation.NSArray<XTFtpItem> eoObjects = _XTFtpItem.fetchXTFtpItems(editingContext, qualifier, null);
    // No match gives null, exactly one gives that record, and two or more throw; the other fetch
    // helpers that return one record share this rule.
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    }
    else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    }
    else {
      throw new IllegalStateException("There was more than one XTFtpItem that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  
  public static XTFtpItem fetchRequiredXTFtpItem(EOEditingContext editingContext, String keyName, Object value) {
    return _XTFtpItem.fetchRequiredXTFtpItem(editingContext, new com.webobjects.eocontrol.EOKeyValueQualifier(keyName, com.webobjects.eocontrol.EOQualifier.QualifierOperatorEqual, value));
  }

  
  /**
   * Same lookup as fetchXTFtpItem, but no match throws NoSuchElementException in place of
   * returning null.
   */
  public static XTFtpItem fetchRequiredXTFtpItem(EOEditingContext editingContext, EOQualifier qualifier) {
    XTFtpItem eoObject = _XTFtpItem.fetchXTFtpItem(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no XTFtpItem that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  
  public static XTFtpItem localInstanceIn(EOEditingContext editingContext, XTFtpItem eo) {
    // Passing a null record returns null without a lookup; a non-null record with no local
    // instance throws.
    XTFtpItem localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }
  
    /**
     * This method returns a <code>EOQualifier</code> for looking
     * for the destination objects of a given relationship of this <code>XTFtpItem</code>.
     * @param aKey name of the relationship, eg. <b>person</b>
     */
    public EOQualifier qualifierForRelationshipWithKey(String aKey) {
        // Fires the fault so the record's data is loaded before its snapshot is read.
        willRead();
    if (aKey != null) {
      // The entity comes from the runtime entityName(), so a sub-entity instance looks up
      // relationships in its own entity.
      String anEntityName = entityName();
      EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
      // Get relationship
      EORelationship aRelationship = anEntity.relationshipNamed(aKey);
      // A null key or a name that matches no relationship returns null, and countForRelationship
      // depends on that to return null too.
      if (aRelationship != null) {
        EOEditingContext anEditingContext = editingContext();
        EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
        String aModelName = anEntity.model().name();
        // get database context for this object
        EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
        // Build qualifier for relationship
        aDatabaseContext.lock();
        // The snapshot is the row as last fetched or saved, so unsaved edits to the join
        // attributes do not change the qualifier.
        NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
        aDatabaseContext.unlock();
        EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
        return aQualifier;
      }
    }
    return null;
  }

    /**
     * This method returns the count for a given relationship
     * without actually fetching any of the destination objects
     * @param key name of the relationship, eg. person
     */
  public Integer countForRelationship(String key) {
    // The qualifier selects the destination rows, and the count runs against the destination
    // entity without fetching those objects.
    EOQualifier qual = qualifierForRelationshipWithKey(key);
    if (qual != null) {
      String anEntityName = entityName();
      EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
      // Get relationship
      EORelationship aRelationship = anEntity.relationshipNamed(key);
      // Looks up the relationship again only to find the destination entity's name.
      return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
    }
    return null;
  }

	@Override
	public void validateForSave() throws NSValidation.ValidationException {
		try {
			// The first validation failure is handled only when its message is
			// "ExceedsMaximumLengthException"; any other failure is rethrown unchanged.
			super.validateForSave();
		} catch (NSValidation.ValidationException e) {
			if (!e.getMessage().equals("ExceedsMaximumLengthException")) {
				throw e;
			}
			String theKey = e.key();
			EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed("XTFtpItem").attributeNamed(theKey);
			// Truncation only applies to attributes whose adaptor value class is String; an
			// over-long value of any other type is rethrown.
			if (!attribute.adaptorValueClass().getSimpleName().equals("String")) {
				throw e;
			}
			boolean nogood;
			String temp = (String)valueForKey(theKey);
			// The first try drops at least one character, then is capped at the attribute width: a
			// 10-character value with width 6 starts at 6, and with width 20 it starts at 9.
			int len = temp.length()-1;
			if (attribute.width() < len) {
				len = attribute.width();
			}
			// shorten the value until the record validates
			do {
				nogood = false;
				try {
					// Each pass stores a shorter prefix of the original value and validates the
					// whole record again.
					takeValueForKey(temp.substring(0,len),theKey);
					super.validateForSave();
				} catch (NSValidation.ValidationException v) {
					// A failure on another key, or of another kind, restores the original value
					// before rethrowing, so the record is not left holding a cut value.
					if (!"ExceedsMaximumLengthException".equals(v.getMessage()) || !theKey.equals(v.key())) {
						takeValueForKey(temp, theKey);
						throw v;
					}
					// A retry that still exceeds this attribute's length removes one more character
					// and validates again.
					nogood = true;
					// If the value is still too long for the same key, the next pass tries one
					// character fewer, for example 9, then 8, and so on until validation passes.
					len--;
				}
			} while (nogood);
		}
	}
}
