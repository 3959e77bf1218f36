/*
 * Defines the persistent base for XTNewsletterLog records: key constants in several forms, typed
 * getters and setters over six stored attributes and two to-one relationships, static fetch
 * helpers, a relationship counter and a save-time trimmer for over-long strings. Every attribute
 * setter logs the change at debug level, calls the updateDateLastModification hook and then stores
 * the value. The fetch helpers funnel into fetchXTNewsletterLogs, and the single-object variants
 * add count checks on top of it. countForRelationship relies on qualifierForRelationshipWithKey,
 * which works from the object's database snapshot rather than from its unsaved changes.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EOAttribute;
import com.webobjects.eoaccess.EODatabaseContext;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.eoaccess.EORelationship;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOGlobalID;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;
import com.webobjects.foundation.NSValidation;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;

import it.belmedor.xtro.eof.XTSQLKey;

import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * Abstract: records are created and fetched as the XTNewsletterLog subclass, which the casts in
 * every create, fetch and fault helper below assume.
 */
@SuppressWarnings("all")
public abstract class _XTNewsletterLog extends er.extensions.eof.ERXGenericRecord {
  /**
   * Model name passed to rawRowsForSQL, so raw SQL runs against this model's database.
   */
  public static final String MODEL_NAME = "XTCms";
  /**
   * Entity name used to build the SQL keys below and to create, fetch and fault records; it must
   * match the entity in the model.
   */
  public static final String ENTITY_NAME = "XTNewsletterLog";
  public static final String TABLE_NAME = "XTNewsletterLog";

  // Attribute Keys
  public static final er.extensions.eof.ERXKey<NSTimestamp> DATE_LOG = new er.extensions.eof.ERXKey<NSTimestamp>("dateLog");
  public static final er.extensions.eof.ERXKey<Boolean> FLAG_SENT_SUCCESSFULL = new er.extensions.eof.ERXKey<Boolean>("flagSentSuccessfull");
  public static final er.extensions.eof.ERXKey<Integer> ID_XT_CONTAINER = new er.extensions.eof.ERXKey<Integer>("idXTContainer");
  public static final er.extensions.eof.ERXKey<Integer> ID_XT_USER = new er.extensions.eof.ERXKey<Integer>("idXTUser");
  public static final er.extensions.eof.ERXKey<String> THE_MESSAGE_ID = new er.extensions.eof.ERXKey<String>("theMessageID");
  public static final er.extensions.eof.ERXKey<String> THE_TYPE = new er.extensions.eof.ERXKey<String>("theType");
  // Relationship Keys
  public static final er.extensions.eof.ERXKey<it.belmedor.xtro.XTContainer> ISSUE = new er.extensions.eof.ERXKey<it.belmedor.xtro.XTContainer>("issue");
  public static final er.extensions.eof.ERXKey<it.belmedor.xtro.XTUser> USER = new er.extensions.eof.ERXKey<it.belmedor.xtro.XTUser>("user");
  
  /**
   * Java runs static initializers in textual order, so each derived constant must stay below the
   * ERXKey it reads; moved above, it would read a null ERXKey and class initialization would fail.
   * Each attribute gets a String key for key-value coding plus an XTSQLKey built from the entity
   * and attribute names, whose column() result is kept as the SQL_KEY string.
   */
  public static final String DATE_LOG_KEY = DATE_LOG.key();
  public static final XTSQLKey DATE_LOG_XTSK = new XTSQLKey(ENTITY_NAME, "dateLog");
  public static final String DATE_LOG_SQL_KEY = DATE_LOG_XTSK.column();
  public static final String FLAG_SENT_SUCCESSFULL_KEY = FLAG_SENT_SUCCESSFULL.key();
  public static final XTSQLKey FLAG_SENT_SUCCESSFULL_XTSK = new XTSQLKey(ENTITY_NAME, "flagSentSuccessfull");
  public static final String FLAG_SENT_SUCCESSFULL_SQL_KEY = FLAG_SENT_SUCCESSFULL_XTSK.column();
  public static final String ID_XT_CONTAINER_KEY = ID_XT_CONTAINER.key();
  public static final XTSQLKey ID_XT_CONTAINER_XTSK = new XTSQLKey(ENTITY_NAME, "idXTContainer");
  public static final String ID_XT_CONTAINER_SQL_KEY = ID_XT_CONTAINER_XTSK.column();
  public static final String ID_XT_USER_KEY = ID_XT_USER.key();
  public static final XTSQLKey ID_XT_USER_XTSK = new XTSQLKey(ENTITY_NAME, "idXTUser");
  public static final String ID_XT_USER_SQL_KEY = ID_XT_USER_XTSK.column();
  public static final String THE_MESSAGE_ID_KEY = THE_MESSAGE_ID.key();
  public static final XTSQLKey THE_MESSAGE_ID_XTSK = new XTSQLKey(ENTITY_NAME, "theMessageID");
  public static final String THE_MESSAGE_ID_SQL_KEY = THE_MESSAGE_ID_XTSK.column();
  public static final String THE_TYPE_KEY = THE_TYPE.key();
  public static final XTSQLKey THE_TYPE_XTSK = new XTSQLKey(ENTITY_NAME, "theType");
  public static final String THE_TYPE_SQL_KEY = THE_TYPE_XTSK.column();
  // Relationship Keys
  public static final String ISSUE_KEY = ISSUE.key();
  public static final String USER_KEY = USER.key();

  /**
   * Shared by all instances; setters write to it only when debug is enabled, and the raw-SQL fetch
   * logs the rows it cannot fault.
   */
  private static Logger LOG = Logger.getLogger(_XTNewsletterLog.class);

  /**
   * Returns the copy of this record registered in the given editing context. A null from
   * EOUtilities becomes an IllegalStateException, so callers never receive null.
   */
  public XTNewsletterLog localInstanceIn(EOEditingContext editingContext) {
    XTNewsletterLog localInstance = (XTNewsletterLog)EOUtilities.localInstanceOfObject(editingContext, this);
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }

  /**
   * Empty here, so the call in every setter has an effect only if a subclass overrides this hook.
   */
  public void updateDateLastModification() {
    // Do Nothing
  }
  public NSTimestamp dateLog() {
    return (NSTimestamp) storedValueForKey(DATE_LOG_KEY);
  }

  /**
   * Pattern shared by every attribute setter: the old value is read for the message only when
   * debug logging is on, the hook runs before the store, and the value is written through the
   * stored-value path with takeStoredValueForKey.
   */
  public void setDateLog(NSTimestamp value) {
    if (_XTNewsletterLog.LOG.isDebugEnabled()) {
    	_XTNewsletterLog.LOG.debug( "updating dateLog from " + dateLog() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTNewsletterLog.DATE_LOG_KEY);
  }

  public Boolean flagSentSuccessfull() {
    return (Boolean) storedValueForKey(FLAG_SENT_SUCCESSFULL_KEY);
  }

  public void setFlagSentSuccessfull(Boolean value) {
    if (_XTNewsletterLog.LOG.isDebugEnabled()) {
    	_XTNewsletterLog.LOG.debug( "updating flagSentSuccessfull from " + flagSentSuccessfull() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTNewsletterLog.FLAG_SENT_SUCCESSFULL_KEY);
  }

  public Integer idXTContainer() {
    return (Integer) storedValueForKey(ID_XT_CONTAINER_KEY);
  }

  public void setIdXTContainer(Integer value) {
    if (_XTNewsletterLog.LOG.isDebugEnabled()) {
    	_XTNewsletterLog.LOG.debug( "updating idXTContainer from " + idXTContainer() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTNewsletterLog.ID_XT_CONTAINER_KEY);
  }

  public Integer idXTUser() {
    return (Integer) storedValueForKey(ID_XT_USER_KEY);
  }

  public void setIdXTUser(Integer value) {
    if (_XTNewsletterLog.LOG.isDebugEnabled()) {
    	_XTNewsletterLog.LOG.debug( "updating idXTUser from " + idXTUser() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTNewsletterLog.ID_XT_USER_KEY);
  }

  public String theMessageID() {
    return (String) storedValueForKey(THE_MESSAGE_ID_KEY);
  }

  public void setTheMessageID(String value) {
    if (_XTNewsletterLog.LOG.isDebugEnabled()) {
    	_XTNewsletterLog.LOG.debug( "updating theMessageID from " + theMessageID() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTNewsletterLog.THE_MESSAGE_ID_KEY);
  }

  public String theType() {
    return (String) storedValueForKey(THE_TYPE_KEY);
  }

  public void setTheType(String value) {
    if (_XTNewsletterLog.LOG.isDebugEnabled()) {
    	_XTNewsletterLog.LOG.debug( "updating theType from " + theType() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTNewsletterLog.THE_TYPE_KEY);
  }

  /**
   * Reads the related XTContainer from the stored value; null when no issue is linked.
   */
  public it.belmedor.xtro.XTContainer issue() {
    return (it.belmedor.xtro.XTContainer) storedValueForKey(ISSUE_KEY);
  }
  
  /**
   * Stores the reference on this side only; keeping the inverse side in step is left to
   * setIssueRelationship or to the ERX inverse updater.
   */
  public void setIssue(it.belmedor.xtro.XTContainer value) {
  	updateDateLastModification();
  	takeStoredValueForKey(value, ISSUE_KEY);
  }

  /**
   * Takes one of three paths. When ERX inverse-relationship updating is on, a plain setIssue is
   * enough because the updater handles the other side. Otherwise null detaches the current issue
   * from both sides, doing nothing if none is set, and a non-null value is added to both sides. In
   * the first path the hook runs twice, once here and once inside setIssue.
   */
  public void setIssueRelationship(it.belmedor.xtro.XTContainer value) {
    if (_XTNewsletterLog.LOG.isDebugEnabled()) {
      _XTNewsletterLog.LOG.debug("updating issue from " + issue() + " to " + value);
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      updateDateLastModification();
      setIssue(value);
    }
    else if (value == null) {
    	it.belmedor.xtro.XTContainer oldValue = issue();
    	if (oldValue != null) {
    		updateDateLastModification();
    		removeObjectFromBothSidesOfRelationshipWithKey(oldValue, ISSUE_KEY);
    	}
    } else {
    	updateDateLastModification();
    	addObjectToBothSidesOfRelationshipWithKey(value, ISSUE_KEY);
    }
  }
  
  public it.belmedor.xtro.XTUser user() {
    return (it.belmedor.xtro.XTUser) storedValueForKey(USER_KEY);
  }
  
  public void setUser(it.belmedor.xtro.XTUser value) {
  	updateDateLastModification();
  	takeStoredValueForKey(value, USER_KEY);
  }

  /**
   * Same three-way logic as setIssueRelationship, applied to the user relationship and its
   * inverse.
   */
  public void setUserRelationship(it.belmedor.xtro.XTUser value) {
    if (_XTNewsletterLog.LOG.isDebugEnabled()) {
      _XTNewsletterLog.LOG.debug("updating user from " + user() + " to " + value);
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      updateDateLastModification();
      setUser(value);
    }
    else if (value == null) {
    	it.belmedor.xtro.XTUser oldValue = user();
    	if (oldValue != null) {
    		updateDateLastModification();
    		removeObjectFromBothSidesOfRelationshipWithKey(oldValue, USER_KEY);
    	}
    } else {
    	updateDateLastModification();
    	addObjectToBothSidesOfRelationshipWithKey(value, USER_KEY);
    }
  }
  

  /**
   * The new record is inserted into the editing context at once and reaches the database only when
   * that context is saved; no attribute is set here.
   */
  public static XTNewsletterLog createXTNewsletterLog(EOEditingContext editingContext) {
    XTNewsletterLog eo = (XTNewsletterLog) EOUtilities.createAndInsertInstance(editingContext, _XTNewsletterLog.ENTITY_NAME);
    return eo;
  }

  /**
   * Arguments are entity, qualifier, sort orderings, usesDistinct, isDeep and hints: no filter, no
   * ordering, no distinct, sub-entities included, no hints.
   */
  public static ERXFetchSpecification<XTNewsletterLog> fetchSpec() {
    return new ERXFetchSpecification<XTNewsletterLog>(_XTNewsletterLog.ENTITY_NAME, null, null, false, true, null);
  }

  public static NSArray<XTNewsletterLog> fetchAllXTNewsletterLogs(EOEditingContext editingContext) {
    return _XTNewsletterLog.fetchAllXTNewsletterLogs(editingContext, null);
  }

  /**
   * The SQL must select the primary key as its first column: the keys array names result columns
   * in order, and faultForRawRow needs that key to build each fault. Rows that cannot be faulted
   * are logged and skipped, so three rows with one bad row yield two records. The faults load
   * their data on first access.
   */
  public static NSArray<XTNewsletterLog> fetchXTNewsletterLogsFromSQL(EOEditingContext editingContext, String sql) {
  	NSMutableArray<XTNewsletterLog> records = new NSMutableArray<XTNewsletterLog>();
  	NSArray<String> keys = new NSArray<String>("idXTNewsletterLog");
  	NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sql, keys);
  	for (NSDictionary<String, Object> dictionary : rows) {
  		try {
  		records.addObject((XTNewsletterLog) editingContext.faultForRawRow(dictionary, ENTITY_NAME));
  		} catch (Exception e) {
  		LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
  		}
  	}
  	return records;
  }

  /**
   * A null qualifier matches every row; null sort orderings leave the order to the database.
   */
  public static NSArray<XTNewsletterLog> fetchAllXTNewsletterLogs(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return _XTNewsletterLog.fetchXTNewsletterLogs(editingContext, null, sortOrderings);
  }

  /**
   * A deep fetch also returns records of sub-entities of XTNewsletterLog, if the model defines
   * any.
   */
  public static NSArray<XTNewsletterLog> fetchXTNewsletterLogs(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<XTNewsletterLog> fetchSpec = new ERXFetchSpecification<XTNewsletterLog>(_XTNewsletterLog.ENTITY_NAME, qualifier, sortOrderings);
    fetchSpec.setIsDeep(true);
    NSArray<XTNewsletterLog> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  /**
   * Builds an equality qualifier; a null value matches records whose attribute is null.
   */
  public static XTNewsletterLog fetchXTNewsletterLog(EOEditingContext editingContext, String keyName, Object value) {
    return _XTNewsletterLog.fetchXTNewsletterLog(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Fetches every match, not just the first two, then checks the count: 0 gives null, 1 gives the
   * record, 2 or more throws IllegalStateException.
   */
  public static XTNewsletterLog fetchXTNewsletterLog(EOEditingContext editingContext, EOQualifier qualifier) {
    XTNewsletterLog eoObject;
    NSArray<XTNewsletterLog> eoObjects = _XTNewsletterLog.fetchXTNewsletterLogs(editingContext, qualifier, null);
    int count = eoObjects.count();
    switch (count) {
      case 0:
        eoObject = null;
        break;
    
      case 1:
        eoObject = eoObjects.objectAtIndex(0);
        break;
    
      default:
        throw new IllegalStateException("There was more than one XTNewsletterLog that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static XTNewsletterLog fetchRequiredXTNewsletterLog(EOEditingContext editingContext, String keyName, Object value) {
    return _XTNewsletterLog.fetchRequiredXTNewsletterLog(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Adds a NoSuchElementException for zero matches to the checks of fetchXTNewsletterLog, so this
   * never returns null; two or more matches still throw IllegalStateException.
   */
  public static XTNewsletterLog fetchRequiredXTNewsletterLog(EOEditingContext editingContext, EOQualifier qualifier) {
    XTNewsletterLog eoObject = _XTNewsletterLog.fetchXTNewsletterLog(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no XTNewsletterLog that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  /**
   * Static counterpart of the instance method: a null record gives null, and a non-null record
   * with no local instance throws IllegalStateException.
   */
  public static XTNewsletterLog localInstanceIn(EOEditingContext editingContext, XTNewsletterLog eo) {
    XTNewsletterLog localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }

  /**
   * Uses the fetch specification named "backend" stored in the model for this entity; the bindings
   * fill the variables in its qualifier, so their keys must match those variable names.
   */
  public static NSArray<XTNewsletterLog> fetchBackend(EOEditingContext editingContext, NSDictionary<String, Object> bindings) {
    EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("backend", "XTNewsletterLog");
    fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
    return (NSArray<XTNewsletterLog>)editingContext.objectsWithFetchSpecification(fetchSpec);
  }

  /**
   * Same named fetch, with each argument put under a fixed binding name. These names must match
   * the variables in the backend qualifier; dateSentFrom, dateSentTo and keyword are not attribute
   * keys of this class.
   */
  public static NSArray<XTNewsletterLog> fetchBackend(EOEditingContext editingContext, NSTimestamp dateSentFromBinding, NSTimestamp dateSentToBinding, Boolean flagSentSuccessfullBinding, it.belmedor.xtro.XTContainer issueBinding, String keywordBinding, String theTypeBinding, it.belmedor.xtro.XTUser userBinding) {
    EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("backend", "XTNewsletterLog");
    NSMutableDictionary<String, Object> bindings = new NSMutableDictionary<String, Object>();
    bindings.takeValueForKey(dateSentFromBinding, "dateSentFrom");
    bindings.takeValueForKey(dateSentToBinding, "dateSentTo");
    bindings.takeValueForKey(flagSentSuccessfullBinding, "flagSentSuccessfull");
    bindings.takeValueForKey(issueBinding, "issue");
    bindings.takeValueForKey(keywordBinding, "keyword");
    bindings.takeValueForKey(theTypeBinding, "theType");
    bindings.takeValueForKey(userBinding, "user");
    fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
    return (NSArray<XTNewsletterLog>)editingContext.objectsWithFetchSpecification(fetchSpec);
  }


  /**
   * Typed companion that gives the generic ERXGenericRecordClazz helpers the XTNewsletterLog type;
   * it adds no members.
   */
  public static class _XTNewsletterLogClazz extends er.extensions.eof.ERXGenericRecord.ERXGenericRecordClazz<XTNewsletterLog> {
  }

  /**
   * Builds a qualifier that selects the destination rows of the named relationship. willRead first
   * fires this object's fault so its data is loaded. The snapshot row is read under the database
   * context's lock because that context is shared by editing contexts. Returns null for a null key
   * or a name that is not a relationship of this entity.
   */
  public EOQualifier qualifierForRelationshipWithKey(String aKey) {
  	willRead();
  	if (aKey != null) {
  		// Get the name of the entity which hold the relationship
  		String anEntityName = entityName();
  		// Get the entity
  		EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
  		// Get the relationship on that entity
  		EORelationship aRelationship = anEntity.relationshipNamed(aKey);
  		if (aRelationship != null) {
  			// get the context to count in
  			EOEditingContext anEditingContext = editingContext();
  			// Get the global ID for the entity
  			EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
  			// get the model name for that entity
  			String aModelName = anEntity.model().name();
  			// get the database context for that model
  			EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext,
  					aModelName);
  			// lock
  			aDatabaseContext.lock();
  			// create a qualifier by using the snapshot
  			NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
  			// unlock
  			aDatabaseContext.unlock();
  			// The relationship turns the join attribute values in the snapshot into a qualifier,
  			// so it reflects the last fetched or saved values, not pending edits.
  			EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
  			return aQualifier;
  		}
  	}
  	// something was wrong
  	return null;
  }
  
  /**
   * Counts the related rows in the database without fetching them, applying the qualifier above to
   * the relationship's destination entity. For USER_KEY this counts the XTUser rows whose join key
   * matches this record's stored value. Returns null, not zero, when no qualifier can be built, so
   * callers must check before unboxing.
   */
  public Integer countForRelationship(String key) {
    EOQualifier qual;
  	qual = qualifierForRelationshipWithKey(key);
  	if (qual != null) {
      String anEntityName = entityName();
      EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
      EORelationship aRelationship = anEntity.relationshipNamed(key);
      return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(),qual);
  	}
  	return null;
  }

  /*
   * Override of the EOGenericRecord validateForSave. It will check if the stored value is too long for the specific
   * DB Column. In this case it will check on the database column and truncate the string to the max allow length
   * and then save the truncated value to the DB.
   * 
   */
  public void validateForSave() throws NSValidation.ValidationException {
    try {
      super.validateForSave();
    }
    catch (NSValidation.ValidationException e) {
      // The exception message is compared with a fixed text, so only that length failure is
      // handled here and every other validation failure is passed on unchanged.
      if ( !e.getMessage().equals("ExceedsMaximumLengthException")) {
        throw e;
      }
      // Only the attribute named by this first exception is truncated. Any other over-long
      // attribute is handled by a further validation call from the loop below.
      String theKey = e.key();
      /* The key exceed maximum length DB Column Constraint */
      
      EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed("XTNewsletterLog").attributeNamed(theKey);
      // Only string attributes can be trimmed; a length failure on any other type is rethrown.
      if ( !attribute.adaptorValueClass().getSimpleName().equals("String")) {
        throw e;
      }
      String temp = (String) valueForKey(theKey);
      // The first try is one character shorter than the value, capped at the column width. With
      // 300 characters and width 255, len starts at 299 and is then set to 255; with 10 characters
      // and width 255, the first try keeps 9.
      int len = temp.length() - 1;
      if (attribute.width() < len) {
        len = attribute.width();
      }
      boolean nogood;
      // Each pass saves the shortened value and reruns the full validation. A length failure on
      // this attribute shortens the value by one more character and tries again, a length failure
      // on another attribute is handled by a further call, and any other failure propagates.
      do {
        try {
          // Each attempt cuts from the value read before the loop, not from the last attempt, so
          // len alone sets how many characters are kept.
          takeValueForKey(temp.substring(0, len), theKey);
          super.validateForSave();
          nogood = false;
        }
        catch (NSValidation.ValidationException v) {
          if ( !v.getMessage().equals("ExceedsMaximumLengthException")) {
            throw v;
          }
          if ( !theKey.equals(v.key())) {
            // This recursive call trims the other attribute, and any that fail after it, with its
            // own loop; when it returns without an exception, the shortened value of theKey is
            // kept and this loop ends.
            validateForSave();
            nogood = false;
          } else {
            // For example, if 255 characters still fail on this key, the next pass keeps 254, and
            // so on until validation passes.
            nogood = true;
            len--;
          }
        }
      } while (nogood);
    }
  }
}
