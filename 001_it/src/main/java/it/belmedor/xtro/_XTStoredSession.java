/*
 * Defines the persistent record base for the XTStoredSession entity of the XTCms model, with typed
 * keys, accessors, fetch helpers and a save check. Each attribute setter logs at debug level,
 * calls the updateDateLastModification hook and then stores the value through key-value coding.
 * The static fetch methods all lead to one deep fetch specification, and the single-object
 * variants add count checks on top of it. The user relationship is set either directly or by
 * updating both sides, depending on the inverse-updating mode. validateForSave recovers from
 * too-long string values by truncating them until the whole object validates.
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

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import it.belmedor.xtro.eof.XTSQLKey;

import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

public abstract class _XTStoredSession extends ERXGenericRecord {

	public static final String MODEL_NAME = "XTCms";
	public static final String ENTITY_NAME = "XTStoredSession";
	public static final String TABLE_NAME = "XTStoredSession";

	/**
	 * Each attribute is exposed three ways: a typed ERXKey for qualifiers, its plain key string,
	 * and an XTSQLKey built from the entity name and the key, whose column() supplies the SQL key
	 * constant.
	 */
	public static final ERXKey<NSTimestamp> DATE_CREATION = new ERXKey<NSTimestamp>("dateCreation");
	public static final ERXKey<NSTimestamp> DATE_EXPIRATION = new ERXKey<NSTimestamp>("dateExpiration");
	public static final ERXKey<Integer> ID_XT_USER = new ERXKey<Integer>("idXTUser");
	public static final ERXKey<String> PAYLOAD = new ERXKey<String>("payload");
	public static final ERXKey<String> UUID = new ERXKey<String>("uuid");

	public static final ERXKey<XTUser> USER = new ERXKey<XTUser>("user");

	public static final String DATE_CREATION_KEY = DATE_CREATION.key();
	public static final XTSQLKey DATE_CREATION_XTSK = new XTSQLKey(ENTITY_NAME, "dateCreation");
	public static final String DATE_CREATION_SQL_KEY = DATE_CREATION_XTSK.column();
	public static final String DATE_EXPIRATION_KEY = DATE_EXPIRATION.key();
	public static final XTSQLKey DATE_EXPIRATION_XTSK = new XTSQLKey(ENTITY_NAME, "dateExpiration");
	public static final String DATE_EXPIRATION_SQL_KEY = DATE_EXPIRATION_XTSK.column();
	public static final String ID_XT_USER_KEY = ID_XT_USER.key();
	public static final XTSQLKey ID_XT_USER_XTSK = new XTSQLKey(ENTITY_NAME, "idXTUser");
	public static final String ID_XT_USER_SQL_KEY = ID_XT_USER_XTSK.column();
	public static final String PAYLOAD_KEY = PAYLOAD.key();
	public static final XTSQLKey PAYLOAD_XTSK = new XTSQLKey(ENTITY_NAME, "payload");
	public static final String PAYLOAD_SQL_KEY = PAYLOAD_XTSK.column();
	public static final String UUID_KEY = UUID.key();
	public static final XTSQLKey UUID_XTSK = new XTSQLKey(ENTITY_NAME, "uuid");
	public static final String UUID_SQL_KEY = UUID_XTSK.column();

	public static final String USER_KEY = USER.key();

	private static Logger LOG = Logger.getLogger(_XTStoredSession.class);

	/**
	 * Empty entity-specific subclass of the Wonder per-entity helper, typed to XTStoredSession.
	 */
	public static class _XTStoredSessionClazz extends ERXGenericRecord.ERXGenericRecordClazz<XTStoredSession> {
	}

	/**
	 * Finds this record's counterpart in another editing context and throws instead of returning
	 * null when none can be found.
	 */
	public XTStoredSession localInstanceIn(EOEditingContext editingContext) {
		XTStoredSession localInstance = (XTStoredSession)EOUtilities.localInstanceOfObject(editingContext, this);
    	if (localInstance == null) {
    		throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    	}
    	return localInstance;
	}

  /**
   * Empty hook that every setter here calls before it stores a value; a subclass can override it
   * to react to changes.
   */
  public void updateDateLastModification(){
  }

  public NSTimestamp dateCreation() {
    return (NSTimestamp) storedValueForKey(_XTStoredSession.DATE_CREATION_KEY);
  }

  /**
   * Reads the old value only when debug logging is on, so the getter costs nothing otherwise. The
   * hook runs before the new value is stored.
   */
  public void setDateCreation(NSTimestamp value) {
    if (_XTStoredSession.LOG.isDebugEnabled()) {
    	_XTStoredSession.LOG.debug( "updating dateCreation from " + dateCreation() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTStoredSession.DATE_CREATION_KEY);
  }

  public NSTimestamp dateExpiration() {
    return (NSTimestamp) storedValueForKey(_XTStoredSession.DATE_EXPIRATION_KEY);
  }

  public void setDateExpiration(NSTimestamp value) {
    if (_XTStoredSession.LOG.isDebugEnabled()) {
    	_XTStoredSession.LOG.debug( "updating dateExpiration from " + dateExpiration() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTStoredSession.DATE_EXPIRATION_KEY);
  }

  public Integer idXTUser() {
    return (Integer) storedValueForKey(_XTStoredSession.ID_XT_USER_KEY);
  }

  public void setIdXTUser(Integer value) {
    if (_XTStoredSession.LOG.isDebugEnabled()) {
    	_XTStoredSession.LOG.debug( "updating idXTUser from " + idXTUser() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTStoredSession.ID_XT_USER_KEY);
  }

  public String payload() {
    return (String) storedValueForKey(_XTStoredSession.PAYLOAD_KEY);
  }

  public void setPayload(String value) {
    if (_XTStoredSession.LOG.isDebugEnabled()) {
    	_XTStoredSession.LOG.debug( "updating payload from " + payload() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTStoredSession.PAYLOAD_KEY);
  }

  public String uuid() {
    return (String) storedValueForKey(_XTStoredSession.UUID_KEY);
  }

  public void setUuid(String value) {
    if (_XTStoredSession.LOG.isDebugEnabled()) {
    	_XTStoredSession.LOG.debug( "updating uuid from " + uuid() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTStoredSession.UUID_KEY);
  }

  public XTUser user() {
    return (XTUser) storedValueForKey(_XTStoredSession.USER_KEY);
  }

  /**
   * Stores the user without logging or touching the inverse side; setUserRelationship is the
   * variant that keeps both sides in step.
   */
  public void setUser(XTUser value) {
    updateDateLastModification();
    takeStoredValueForKey(value, _XTStoredSession.USER_KEY);
  }

  public void setUserRelationship(XTUser value) {
    if (_XTStoredSession.LOG.isDebugEnabled()) {
      _XTStoredSession.LOG.debug("updating user from " + user() + " to " + value);
    }
    // When the framework updates inverse relationships itself, a plain set is enough. Otherwise
    // the code below edits both sides explicitly.
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
    	updateDateLastModification();
    	setUser(value);
    }
    else if (value == null) {
    	XTUser oldValue = user();
    	if (oldValue != null) {
    		updateDateLastModification();
    		removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _XTStoredSession.USER_KEY);
    	}
    } else {
    	updateDateLastModification();
    	addObjectToBothSidesOfRelationshipWithKey(value, _XTStoredSession.USER_KEY);
    }
  }
  

  /**
   * Creates and inserts a XTStoredSession with the required
   * attributes and relationships. 
   *
   * @param editingContext
   *		the editing context this new object will be created in.
   */
  public static XTStoredSession createXTStoredSession(EOEditingContext editingContext, NSTimestamp dateCreation
, NSTimestamp dateExpiration
, String payload
, String uuid
) {
    // Only the four required attributes are set; the user relationship and idXTUser stay unset
    // until the caller assigns them.
    XTStoredSession eo = (XTStoredSession) EOUtilities.createAndInsertInstance(editingContext, _XTStoredSession.ENTITY_NAME);    
		eo.setDateCreation(dateCreation);
		eo.setDateExpiration(dateExpiration);
		eo.setPayload(payload);
		eo.setUuid(uuid);
    return eo;
  }

  public static ERXFetchSpecification<XTStoredSession> fetchSpec() {
    // Arguments are entity, no qualifier, no sort, no distinct, deep fetch, no hints, so this spec
    // matches every XTStoredSession.
    return new ERXFetchSpecification<XTStoredSession>(_XTStoredSession.ENTITY_NAME, null, null, false, true, null);
  }

  public static NSArray<XTStoredSession> fetchAllXTStoredSessions(EOEditingContext editingContext) {
    return _XTStoredSession.fetchAllXTStoredSessions(editingContext, null);
  }

  /**
   * The keys array names the result columns in order, so the SQL's first column is read as the
   * uuid. Each row is turned into a fault. Rows that fail are logged and skipped, so the result
   * can hold fewer records than the query returned.
   */
  public static NSArray<XTStoredSession> fetchXTStoredSessionsFromSQL(EOEditingContext editingContext, String sql) {
	  NSMutableArray<XTStoredSession> records = new NSMutableArray<XTStoredSession>();
	  NSArray<String> keys = new NSArray<String>(UUID_KEY);
	  NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, _XTStoredSession.MODEL_NAME, sql, keys);
	  for (NSDictionary<String, Object> dictionary : rows) {
		  try {
			  records.addObject((XTStoredSession)editingContext.faultForRawRow(dictionary, _XTStoredSession.ENTITY_NAME));
		  } catch (Exception e) {
			  //le peut de certains objets ne doivent pas genrer pour les autres
			  LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
		  }
	  }
	  return records;
  }
  
  public static NSArray<XTStoredSession> fetchAllXTStoredSessions(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return _XTStoredSession.fetchXTStoredSessions(editingContext, null, sortOrderings);
  }

  public static NSArray<XTStoredSession> fetchXTStoredSessions(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<XTStoredSession> fetchSpec = new ERXFetchSpecification<XTStoredSession>(_XTStoredSession.ENTITY_NAME, qualifier, sortOrderings);
    // A deep fetch also returns records of any sub-entities.
    fetchSpec.setIsDeep(true);
    NSArray<XTStoredSession> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  public static XTStoredSession fetchXTStoredSession(EOEditingContext editingContext, String keyName, Object value) {
    // Builds an equality qualifier, for example uuid equal to a given string, and delegates to the
    // qualifier version.
    return _XTStoredSession.fetchXTStoredSession(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Zero matches yields null, exactly one yields that record, and two or more throw, so callers
   * must use a qualifier that selects at most one row.
   */
  public static XTStoredSession fetchXTStoredSession(EOEditingContext editingContext, EOQualifier qualifier) {
    XTStoredSession eoObject;
    NSArray<XTStoredSession> eoObjects = _XTStoredSession.fetchXTStoredSessions(editingContext, qualifier, null);
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    }
    else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    }
    else {
      throw new IllegalStateException("There was more than one XTStoredSession that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static XTStoredSession fetchRequiredXTStoredSession(EOEditingContext editingContext, String keyName, Object value) {
    return _XTStoredSession.fetchRequiredXTStoredSession(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static XTStoredSession fetchRequiredXTStoredSession(EOEditingContext editingContext, EOQualifier qualifier) {
    // Same count rules as fetchXTStoredSession, but a missing match throws NoSuchElementException
    // instead of returning null.
    XTStoredSession eoObject = _XTStoredSession.fetchXTStoredSession(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no XTStoredSession that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static XTStoredSession localInstanceIn(EOEditingContext editingContext, XTStoredSession eo) {
    // A null input returns null. A non-null record with no local instance throws.
    XTStoredSession localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }

  /**
   * Builds the qualifier that selects this record's destination rows from its last database
   * snapshot instead of from in-memory values. It returns null for a null key or a name that is
   * not a relationship of this entity.
   */
  public EOQualifier qualifierForRelationshipWithKey(String aKey) {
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
            // The snapshot is read while holding the database context lock, because that context
            // is shared with other editing contexts.
            aDatabaseContext.lock();
            NSDictionary aRow;
            aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
            aDatabaseContext.unlock();
            EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
            return aQualifier;
        }
    }
    return null;
  }

  /**
   * Counts destination rows in the database with the relationship qualifier, without faulting the
   * related objects into memory; returns null when no qualifier could be built.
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
  
  public void validateForSave() throws ValidationException {
  	try {
  		super.validateForSave();
  	} catch(ValidationException e) {
  		// Only a too-long value is repaired here; any other validation failure is rethrown
  		// unchanged.
  		if(e.getMessage().equals("ExceedsMaximumLengthException")) {
  			String theKey = e.key();
      	EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed(_XTStoredSession.ENTITY_NAME).attributeNamed(theKey);
      	// Truncation applies only to attributes whose adaptor value class is String; a too-long
      	// value of any other type is rethrown.
      	if(attribute.adaptorValueClass().getSimpleName().equals("String")) {
      		// Shorten the too long string until validation passes
      		String temp = (String)valueForKey(theKey);
      		// The first attempt uses whichever is smaller: one character less than the current
      		// value, or the column width. For example, a 300-character value in a 255-wide column
      		// starts at 255, and a 10-character value starts at 9.
      		int len = temp.length()-1;
      		if(attribute.width() < len) {
      			len = attribute.width();
      		}
      		boolean nogood;
      		// Each pass stores the shortened value and validates the whole object again, dropping
      		// one more character while this attribute is still too long; any other failure is rethrown.
      		do {
      			try {
      				// The truncated value is stored on the record itself, so the saved data
      				// differs from what the caller set.
      				takeValueForKey(temp.substring(0,len), theKey);
      				super.validateForSave();
      				nogood = false;
      			} catch(ValidationException v) {
      				// A failure on another key, or of another kind, ends the loop by rethrowing
      				// it, so only this attribute's length error makes the loop drop one more
      				// character.
      				if(!theKey.equals(v.key()) || !"ExceedsMaximumLengthException".equals(v.getMessage())) {
      					throw v;
      				}
      				nogood = true;
      				len--;
      			}
      		} while(nogood); 
      	} else {
      		throw e;
      	}
  		} else {
  			throw e;
  		}
  	}
  }

}
