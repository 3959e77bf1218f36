/*
 * Maps each XTLogger row of the XTCms model (login and operation timestamps, user, session, host,
 * server and target-object columns) onto an EOF generic record. For each attribute, static
 * constants give its key name and SQL column. Accessor pairs read and write EOF stored values, and
 * every setter first logs the change at debug level and calls an update hook. The qualifier-based
 * fetch helpers all end in fetchXTLoggers, while a raw-SQL path builds faults from primary keys.
 * The relationship helpers work from the database snapshot, and validateForSave shortens one
 * over-long string attribute until the record validates.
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
import com.webobjects.foundation.NSTimestamp;
import com.webobjects.foundation.NSValidation;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import it.belmedor.xtro.eof.XTSQLKey;

import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * Abstract entity base: the create and fetch helpers cast their results to the concrete XTLogger
 * subclass, so rows of this entity are expected to instantiate as XTLogger.
 */
public abstract class _XTLogger extends er.extensions.eof.ERXGenericRecord {
    /**
     * The raw-SQL fetch below passes this same model name as a literal, so both must change
     * together.
     */
    public static final String MODEL_NAME = "XTCms";
    public static final String ENTITY_NAME = "XTLogger";
    /**
     * Used as the table part of every XTSQLKey below.
     */
    public static final String TABLE_NAME = "XTLogger";

    /**
     * Typed ERXGenericRecordClazz for XTLogger that adds nothing to the inherited class-level
     * helpers.
     */
    public static class _XTLoggerClazz extends ERXGenericRecordClazz<XTLogger> {
	}

	/**
	 * One typed key per attribute, usable in qualifiers and sort orderings; each *_KEY string
	 * below is read from these, so an attribute rename must edit both this literal and the
	 * matching XTSQLKey literal.
	 */
	public static final ERXKey<NSTimestamp> DATE_LOGIN = new ERXKey<NSTimestamp>("dateLogin");
	public static final ERXKey<NSTimestamp> DATE_OPERATION = new ERXKey<NSTimestamp>("dateOperation");
	public static final ERXKey<String> THE_DESCRIPTION = new ERXKey<String>("theDescription");
	public static final ERXKey<String> THE_ENTERPRISE_OBJECT_CLASS = new ERXKey<String>("theEnterpriseObjectClass");
	public static final ERXKey<Integer> THE_ENTERPRISE_OBJECT_CLASS_PK = new ERXKey<Integer>("theEnterpriseObjectClassPK");
	public static final ERXKey<String> THE_HOST_ADDRESS = new ERXKey<String>("theHostAddress");
	public static final ERXKey<String> THE_OPERATION = new ERXKey<String>("theOperation");
	public static final ERXKey<String> THE_SERVER_ADDRESS = new ERXKey<String>("theServerAddress");
	public static final ERXKey<String> THE_SESSION_ID = new ERXKey<String>("theSessionID");
	public static final ERXKey<String> THE_USER_CLASS = new ERXKey<String>("theUserClass");
	public static final ERXKey<Integer> THE_USER_ID = new ERXKey<Integer>("theUserID");
	public static final ERXKey<String> THE_USERNAME = new ERXKey<String>("theUsername");

	// Attributes
    public static final String DATE_LOGIN_KEY = DATE_LOGIN.key();
    /**
     * Each attribute also gets an XTSQLKey built from the table name and attribute name, plus a
     * *_SQL_KEY string taken from its column().
     */
    public static final XTSQLKey DATE_LOGIN_XTSK = new XTSQLKey(TABLE_NAME, "dateLogin");
    public static final String DATE_LOGIN_SQL_KEY = DATE_LOGIN_XTSK.column();
    
    public static final String DATE_OPERATION_KEY = DATE_OPERATION.key();
    public static final XTSQLKey DATE_OPERATION_XTSK = new XTSQLKey(TABLE_NAME, "dateOperation");
    public static final String DATE_OPERATION_SQL_KEY = DATE_OPERATION_XTSK.column();
    
    public static final String THE_DESCRIPTION_KEY = THE_DESCRIPTION.key();
    public static final XTSQLKey THE_DESCRIPTION_XTSK = new XTSQLKey(TABLE_NAME, "theDescription");
    public static final String THE_DESCRIPTION_SQL_KEY = THE_DESCRIPTION_XTSK.column();
    
    public static final String THE_ENTERPRISE_OBJECT_CLASS_KEY = THE_ENTERPRISE_OBJECT_CLASS.key();
    public static final XTSQLKey THE_ENTERPRISE_OBJECT_CLASS_XTSK = new XTSQLKey(TABLE_NAME, "theEnterpriseObjectClass");
    public static final String THE_ENTERPRISE_OBJECT_CLASS_SQL_KEY = THE_ENTERPRISE_OBJECT_CLASS_XTSK.column();
    
    public static final String THE_ENTERPRISE_OBJECT_CLASS_PK_KEY = THE_ENTERPRISE_OBJECT_CLASS_PK.key();
    public static final XTSQLKey THE_ENTERPRISE_OBJECT_CLASS_PK_XTSK = new XTSQLKey(TABLE_NAME, "theEnterpriseObjectClassPK");
    public static final String THE_ENTERPRISE_OBJECT_CLASS_PK_SQL_KEY = THE_ENTERPRISE_OBJECT_CLASS_PK_XTSK.column();
    
    public static final String THE_HOST_ADDRESS_KEY = THE_HOST_ADDRESS.key();
    public static final XTSQLKey THE_HOST_ADDRESS_XTSK = new XTSQLKey(TABLE_NAME, "theHostAddress");
    public static final String THE_HOST_ADDRESS_SQL_KEY = THE_HOST_ADDRESS_XTSK.column();
    
    public static final String THE_OPERATION_KEY = THE_OPERATION.key();
    public static final XTSQLKey THE_OPERATION_XTSK = new XTSQLKey(TABLE_NAME, "theOperation");
    public static final String THE_OPERATION_SQL_KEY = THE_OPERATION_XTSK.column();
    
    public static final String THE_SERVER_ADDRESS_KEY = THE_SERVER_ADDRESS.key();
    public static final XTSQLKey THE_SERVER_ADDRESS_XTSK = new XTSQLKey(TABLE_NAME, "theServerAddress");
    public static final String THE_SERVER_ADDRESS_SQL_KEY = THE_SERVER_ADDRESS_XTSK.column();
    
    public static final String THE_SESSION_ID_KEY = THE_SESSION_ID.key();
    public static final XTSQLKey THE_SESSION_ID_XTSK = new XTSQLKey(TABLE_NAME, "theSessionID");
    public static final String THE_SESSION_ID_SQL_KEY = THE_SESSION_ID_XTSK.column();
    
    public static final String THE_USER_CLASS_KEY = THE_USER_CLASS.key();
    public static final XTSQLKey THE_USER_CLASS_XTSK = new XTSQLKey(TABLE_NAME, "theUserClass");
    public static final String THE_USER_CLASS_SQL_KEY = THE_USER_CLASS_XTSK.column();
    
    public static final String THE_USER_ID_KEY = THE_USER_ID.key();
    public static final XTSQLKey THE_USER_ID_XTSK = new XTSQLKey(TABLE_NAME, "theUserID");
    public static final String THE_USER_ID_SQL_KEY = THE_USER_ID_XTSK.column();
    
    public static final String THE_USERNAME_KEY = THE_USERNAME.key();
    public static final XTSQLKey THE_USERNAME_XTSK = new XTSQLKey(TABLE_NAME, "theUsername");
    public static final String THE_USERNAME_SQL_KEY = THE_USERNAME_XTSK.column();
    
    // Utilities
    @Override
    public XTLogger localInstanceIn(EOEditingContext editingContext) {
        // EOUtilities gives null when the object has no counterpart in the target context, and
        // that case is turned into an exception instead of being returned.
        XTLogger localInstance = (XTLogger)EOUtilities.localInstanceOfObject(editingContext, this);
        if (localInstance == null) {
            throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
        }
        return localInstance;
    }
    
    // Hook called by every setter; does nothing for this entity
    public void updateDateLastModification() {
	    }

     /**
      * Getters only cast the stored value: a NULL column comes back as null, and reading neither
      * fires the update hook nor logs.
      */
     public NSTimestamp dateLogin() {
        return (NSTimestamp)storedValueForKey(DATE_LOGIN_KEY);
    }
    
    public void setDateLogin(NSTimestamp value) {
    	// The guard skips reading the old value and building the message unless debug logging is
    	// on; the old value is read here, before the store below replaces it.
    	if (_XTLogger.LOG.isDebugEnabled()) {
    		_XTLogger.LOG.debug( "updating dateLogin from " + dateLogin() + " to " + value);
    	}
        // The hook runs before the store, so an override of it still sees the previous value of
        // this attribute.
        updateDateLastModification();
    	// Writing through the stored-value path sets the attribute directly instead of calling a
    	// setter method again.
    	takeStoredValueForKey(value, DATE_LOGIN_KEY);
    }
    
     public NSTimestamp dateOperation() {
        return (NSTimestamp)storedValueForKey(DATE_OPERATION_KEY);
    }
    
    public void setDateOperation(NSTimestamp value) {
    	if (_XTLogger.LOG.isDebugEnabled()) {
    		_XTLogger.LOG.debug( "updating dateOperation from " + dateOperation() + " to " + value);
    	}
        updateDateLastModification();
    	takeStoredValueForKey(value, DATE_OPERATION_KEY);
    }
    
     public String theDescription() {
        return (String)storedValueForKey(THE_DESCRIPTION_KEY);
    }
    
    public void setTheDescription(String value) {
    	if (_XTLogger.LOG.isDebugEnabled()) {
    		_XTLogger.LOG.debug( "updating theDescription from " + theDescription() + " to " + value);
    	}
        updateDateLastModification();
    	takeStoredValueForKey(value, THE_DESCRIPTION_KEY);
    }
    
     public String theEnterpriseObjectClass() {
        return (String)storedValueForKey(THE_ENTERPRISE_OBJECT_CLASS_KEY);
    }
    
    public void setTheEnterpriseObjectClass(String value) {
    	if (_XTLogger.LOG.isDebugEnabled()) {
    		_XTLogger.LOG.debug( "updating theEnterpriseObjectClass from " + theEnterpriseObjectClass() + " to " + value);
    	}
        updateDateLastModification();
    	takeStoredValueForKey(value, THE_ENTERPRISE_OBJECT_CLASS_KEY);
    }
    
     public Integer theEnterpriseObjectClassPK() {
        return (Integer)storedValueForKey(THE_ENTERPRISE_OBJECT_CLASS_PK_KEY);
    }
    
    public void setTheEnterpriseObjectClassPK(Integer value) {
    	if (_XTLogger.LOG.isDebugEnabled()) {
    		_XTLogger.LOG.debug( "updating theEnterpriseObjectClassPK from " + theEnterpriseObjectClassPK() + " to " + value);
    	}
        updateDateLastModification();
    	takeStoredValueForKey(value, THE_ENTERPRISE_OBJECT_CLASS_PK_KEY);
    }
    
     public String theHostAddress() {
        return (String)storedValueForKey(THE_HOST_ADDRESS_KEY);
    }
    
    public void setTheHostAddress(String value) {
    	if (_XTLogger.LOG.isDebugEnabled()) {
    		_XTLogger.LOG.debug( "updating theHostAddress from " + theHostAddress() + " to " + value);
    	}
        updateDateLastModification();
    	takeStoredValueForKey(value, THE_HOST_ADDRESS_KEY);
    }
    
     public String theOperation() {
        return (String)storedValueForKey(THE_OPERATION_KEY);
    }
    
    public void setTheOperation(String value) {
    	if (_XTLogger.LOG.isDebugEnabled()) {
    		_XTLogger.LOG.debug( "updating theOperation from " + theOperation() + " to " + value);
    	}
        updateDateLastModification();
    	takeStoredValueForKey(value, THE_OPERATION_KEY);
    }
    
     public String theServerAddress() {
        return (String)storedValueForKey(THE_SERVER_ADDRESS_KEY);
    }
    
    public void setTheServerAddress(String value) {
    	if (_XTLogger.LOG.isDebugEnabled()) {
    		_XTLogger.LOG.debug( "updating theServerAddress from " + theServerAddress() + " to " + value);
    	}
        updateDateLastModification();
    	takeStoredValueForKey(value, THE_SERVER_ADDRESS_KEY);
    }
    
     public String theSessionID() {
        return (String)storedValueForKey(THE_SESSION_ID_KEY);
    }
    
    public void setTheSessionID(String value) {
    	if (_XTLogger.LOG.isDebugEnabled()) {
    		// session ids are not written to the log
    		_XTLogger.LOG.debug( "updating theSessionID");
    	}
        updateDateLastModification();
    	// The new value is stored as usual; only the debug message leaves it out.
    	takeStoredValueForKey(value, THE_SESSION_ID_KEY);
    }
    
     public String theUserClass() {
        return (String)storedValueForKey(THE_USER_CLASS_KEY);
    }
    
    public void setTheUserClass(String value) {
    	if (_XTLogger.LOG.isDebugEnabled()) {
    		_XTLogger.LOG.debug( "updating theUserClass from " + theUserClass() + " to " + value);
    	}
        updateDateLastModification();
    	takeStoredValueForKey(value, THE_USER_CLASS_KEY);
    }
    
     public Integer theUserID() {
        return (Integer)storedValueForKey(THE_USER_ID_KEY);
    }
    
    public void setTheUserID(Integer value) {
    	if (_XTLogger.LOG.isDebugEnabled()) {
    		_XTLogger.LOG.debug( "updating theUserID from " + theUserID() + " to " + value);
    	}
        updateDateLastModification();
    	takeStoredValueForKey(value, THE_USER_ID_KEY);
    }
    
     public String theUsername() {
        return (String)storedValueForKey(THE_USERNAME_KEY);
    }
    
    public void setTheUsername(String value) {
    	if (_XTLogger.LOG.isDebugEnabled()) {
    		_XTLogger.LOG.debug( "updating theUsername from " + theUsername() + " to " + value);
    	}
        updateDateLastModification();
    	takeStoredValueForKey(value, THE_USERNAME_KEY);
    }
    
    
    
    
	/**
	 * Creates and inserts a XTLogger.
	 */
	public static XTLogger createXTLogger(
		EOEditingContext editingContext
	) {
		// The new record is inserted into the editing context with every attribute unset and
		// reaches the database only when that context saves.
		XTLogger eo = (XTLogger) EOUtilities.createAndInsertInstance(editingContext, ENTITY_NAME);
	        
		    
		return eo;
	}

	/**
	 * Creates a fetch spec for this entity.
	 */
    public static ERXFetchSpecification<XTLogger> fetchSpec() {
		// No qualifier, no sort orderings, usesDistinct false, deep fetch true and no hints, so by
		// default it matches every row of the entity and its sub-entities.
		return new ERXFetchSpecification<XTLogger>(ENTITY_NAME, null, null, false, true, null);
	}

	/**
	 * Fetches all XTLoggers.
	 */
	public static NSArray<XTLogger> fetchAllXTLoggers(EOEditingContext editingContext) {
		// Passing null sort orderings leaves the row order to the database.
		return _XTLogger.fetchAllXTLoggers(editingContext, null);
	}

	/**
	 * Fetches XTLoggers using the supplied SQL query; the query must return the idXTLogger column.
	 * Rows that cannot be turned into objects are skipped.
	 * 
	 * @param editingContext - the editingContext to use to fetch the objects.
	 * @param sql - the SQL query to execute
	 * @return the fetched objects
	 */
    @SuppressWarnings("unchecked")
	public static NSArray<XTLogger> fetchXTLoggersFromSQL(EOEditingContext editingContext, String sql) {
        NSMutableArray<XTLogger> records = new NSMutableArray<XTLogger>();
        // Names the single result column, so the SQL must select the primary key as its first
        // column; these dictionaries are keyed by idXTLogger for faultForRawRow.
        NSArray<String> keys = new NSArray<String>("idXTLogger");
        // The SQL is sent to the database unchanged, so any filtering or ordering must be written
        // into it by the caller.
        NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, "XTCms", sql, keys);
        for (NSDictionary<String, Object> row : rows) {
            try {
                // A fault is built from the primary key alone; attribute values are fetched only
                // when the object is first read.
                records.addObject((XTLogger) editingContext.faultForRawRow(row, ENTITY_NAME));
            } catch (Exception e) {
              LOG.error("Could not turn raw row " + row + " into a fault of " + ENTITY_NAME, e);
            }
        }
        // Rows that threw are logged and skipped, so the result may hold fewer objects than the
        // query returned rows, and the caller is not told.
        return records;
    }

	/**
	 * Fetches all XTLoggers using the passed in sort orderings.
	 */
	public static NSArray<XTLogger> fetchAllXTLoggers(EOEditingContext editingContext,  NSArray<EOSortOrdering> sortOrderings) {
		// A null qualifier matches every row.
		return _XTLogger.fetchXTLoggers(editingContext, null, sortOrderings);
	}

	/**
	 * Fetches XTLoggers using the passed in qualifier and sort orderings.
	 */
	public static NSArray<XTLogger> fetchXTLoggers(EOEditingContext editingContext, EOQualifier qualifier,  NSArray<EOSortOrdering> sortOrderings) {
		ERXFetchSpecification<XTLogger> fetchSpec = new ERXFetchSpecification<XTLogger>(ENTITY_NAME, qualifier, sortOrderings);
		// Deep fetching also returns rows of entities that inherit from XTLogger.
		fetchSpec.setIsDeep(true);
		// Fetching goes through the editing context, so objects already registered there keep
		// their in-memory values rather than being overwritten by the fetched row.
		NSArray<XTLogger> eoObjects = fetchSpec.fetchObjects(editingContext);
		return eoObjects;
	}

	/**
	 * Fetches a single XTLogger using the supplied key and value.
	 *  
	 * @param keyName - the key to search by
	 * @param value - the value to match
	 */
	public static XTLogger fetchXTLogger(EOEditingContext editingContext, String keyName, Object value) {
		// Builds an equality qualifier on one key; the value is passed to the qualifier as given,
		// including null.
		return _XTLogger.fetchXTLogger(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	/**
	 * Fetches a single XTLogger using the supplied qualifier.
	 * 
	 * @param qualifier - the qualifier to search by
	 */
	public static XTLogger fetchXTLogger(EOEditingContext editingContext, EOQualifier qualifier) {
		// All matches are fetched with no limit so that a second match can be detected.
		NSArray<XTLogger> eoObjects = _XTLogger.fetchXTLoggers(editingContext, qualifier, null);
		XTLogger eoObject;
		int count = eoObjects.count();
		if (count == 0) {
			eoObject = null;
		} else if (count == 1) {
			eoObject = eoObjects.objectAtIndex(0);
		} else {
			// Two or more matches mean the key was not unique, which is reported as an error
			// rather than picking one.
			throw new IllegalStateException("There was more than one XTLogger that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}

	/**
	 * Fetches a single XTLogger using the supplied key and value. 
	 * Will throw a NoSuchElementException if no XTLogger is found.
	 *  
	 * @param keyName - the key to search by
	 * @param value - the value to match
	 */
	public static XTLogger fetchRequiredXTLogger(EOEditingContext editingContext, String keyName, Object value) {
		return _XTLogger.fetchRequiredXTLogger(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	/**
	 * Fetches a single XTLogger using the supplied qualifier.
	 * Will throw a NoSuchElementException if no XTLogger is found. 
	 * 
	 * @param qualifier - the qualifier to search by
	 */
	public static XTLogger fetchRequiredXTLogger(EOEditingContext editingContext, EOQualifier qualifier) {
		// Same lookup as fetchXTLogger, so two or more matches still throw IllegalStateException
		// before this null check is reached.
		XTLogger eoObject = _XTLogger.fetchXTLogger(editingContext, qualifier);
		if (eoObject == null) {
			throw new NoSuchElementException("There was no XTLogger that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}

	public static XTLogger localInstanceIn(EOEditingContext editingContext, XTLogger eo) {
		// A null argument gives null without an error; only a non-null object with no counterpart
		// in the target context throws.
		XTLogger localInstance = (eo == null) ? null : er.extensions.eof.ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
		if (localInstance == null && eo != null) {
			throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
		}
		return localInstance;
	}

	/**
	 * Returns a qualifier for the relationship key specified, built from this object's
	 * database snapshot, or null if the key is null or names no relationship.
	 */
	public EOQualifier qualifierForRelationshipWithKey(String aKey) {
		// Fires the fault first so that a snapshot exists for this object's global ID.
		willRead();
		
		if (aKey != null) {
			// get entity name
			String anEntityName = this.entityName();
			
			// get entity
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			
			// get relationship
			EORelationship aRelationship = anEntity.relationshipNamed(aKey);
			
			if (aRelationship != null) {
				// get global id
				EOEditingContext anEditingContext = this.editingContext();
				// The snapshot read below holds the values last fetched or saved, not unsaved
				// edits in this context, and it is read while the database context, which other
				// editing contexts share, is locked.
				EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
				
				// get modelName for entity
				String aModelName = anEntity.model().name();
				
				// get database context
				EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
				
				// lock
				aDatabaseContext.lock();
				
				// get source row
				NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
				
				// unlock
				aDatabaseContext.unlock();
				
				// build qualifier and return
				EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
				// The relationship maps its destination join attributes to this row's source
				// values, e.g. a join from a source column to destination column X, with the
				// snapshot holding 7 for the source column, yields X = 7.
				return aQualifier;
			}
		}
		
		// A null key or a name that is not a relationship of this entity gives null, not an
		// exception.
		return null;
	}

	/**
	 * Helper method to return the count for a relationship, counted in the database.
	 * 
	 * @param key key of the relationship
	 * @return number of related items for key, or null if there is no such relationship
	 */
	public Integer countForRelationship(String key) {
		// get qualifier
		EOQualifier qual = qualifierForRelationshipWithKey(key);
		
		// Null here means the key named no relationship, and that null is returned as the count.
		if (qual != null) {
			// get entity name
			String anEntityName = this.entityName();
			
			// get entity
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			
			// get relationship
			EORelationship aRelationship = anEntity.relationshipNamed(key);
			
			// The count is run as a query against the destination entity, so unsaved related
			// objects are not counted and no related objects are fetched.
			return er.extensions.eof.ERXEOControlUtilities.objectCountWithQualifier(this.editingContext(), aRelationship.destinationEntity().name(), qual);
		}
		
		return null;
	}
	
@Override
    public void validateForSave() throws NSValidation.ValidationException {
        // Only length failures on string attributes are repaired; every other validation failure
        // is rethrown unchanged.
        try {
            super.validateForSave();
        }
        catch(NSValidation.ValidationException e) {
            // Tells the length error apart by its message text alone, with no exception subtype to
            // check.
            if (!e.getMessage().equals("ExceedsMaximumLengthException")) {
                throw e;
            }
            else {
            	// The failing attribute name comes from the exception and is looked up in the
            	// global model group to learn its type and declared width.
            	String theKey = e.key();
                EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed("XTLogger").attributeNamed(theKey);
                // Non-string attributes cannot be shortened by substring, so their length errors
                // are passed on.
                if (!attribute .adaptorValueClass().getSimpleName().equals("String")) {
                    throw e;
                }
                else {
                    // shorten the too long string until the object validates
                    boolean nogood;
                    // Starts one character short of the current value, or at the column width if
                    // that is smaller: an 80-character value in a 50-wide column starts at len 50,
                    // while a 30-character value starts at 29.
                    String temp = (String) valueForKey(theKey);
                    int len = temp.length() -1;
                    if ( attribute.width() < len) {
                        len = attribute.width();
                    }
                    // Each pass stores the shortened value and validates the whole record again,
                    // so it ends on the first length that passes, or on the first different error.
                    do {
                        try {
                            // The truncated string replaces the attribute value in the record
                            // itself, so the shortened text is what gets saved.
                            takeValueForKey(temp.substring(0, len), theKey);
                            super.validateForSave();
                            nogood = false;
                        }
                        catch(NSValidation.ValidationException v) {
                            // Any failure other than this attribute still being too long is
                            // passed to the caller.
                            if (!"ExceedsMaximumLengthException".equals(v.getMessage()) || !theKey.equals(v.key())) {
                                // If another attribute is too long, its exception leaves the
                                // method here; only the attribute from the first failure is
                                // truncated per call.
                                throw v;
                            }
                            nogood = true;
                            // Still too long at this length, so one more character is removed and
                            // the loop validates again.
                            len--;
                        }
                    } while(nogood);
                }
            }
        }
    }//validateForSave

	/**
	 * Shared by every instance for the setter debug messages and for reporting raw rows that could
	 * not be turned into faults.
	 */
	private static Logger LOG = Logger.getLogger(_XTLogger.class);
}
