/*
 * Abstract base class for newsletter log records in the XTCms model. It publishes typed keys and
 * backquoted SQL column names, getters and setters that go through the record's stored values, and
 * relationship setters that keep both sides in step. Its static helpers create, fetch and move
 * records between editing contexts. The fetch helpers are layered: the single-record fetch wraps
 * the list fetch and allows at most one match, and the required fetch wraps that and demands
 * exactly one. The relationship count builds its qualifier from the row snapshot held by the
 * database context, so it depends on the record's stored row.
 */
package it.belmedor.xtro;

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

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

@SuppressWarnings("unused")
public abstract class _XTNewsletterLog extends ERXGenericRecord {

	public static final String ENTITY_NAME = "XTNewsletterLog";
	public static final String MODEL_NAME = "XTCms";
	/**
	 * The backquotes are part of the value, so each SQL key below comes out fully quoted.
	 */
	public static final String TABLE_NAME = "`XTNewsletterLog`";
	
	public static final ERXKey<NSTimestamp> DATE_LOG = new ERXKey<NSTimestamp>("dateLog");
	/**
	 * For example this yields `XTNewsletterLog`.`dateLog`, the table and column names each in
	 * backquotes.
	 */
	public static final String DATE_LOG_SQL_KEY = TABLE_NAME + ".`" + "dateLog" + "`";
	
	public static final ERXKey<Boolean> FLAG_SENT_SUCCESSFULL = new ERXKey<Boolean>("flagSentSuccessfull");
	public static final String FLAG_SENT_SUCCESSFULL_SQL_KEY = TABLE_NAME + ".`" + "flagSentSuccessfull" + "`";
	
	public static final ERXKey<Integer> ID_XT_CONTAINER = new ERXKey<Integer>("idXTContainer");
	public static final String ID_XT_CONTAINER_SQL_KEY = TABLE_NAME + ".`" + "idXTContainer" + "`";
	
	public static final ERXKey<Integer> ID_XT_USER = new ERXKey<Integer>("idXTUser");
	public static final String ID_XT_USER_SQL_KEY = TABLE_NAME + ".`" + "idXTUser" + "`";
	
	public static final ERXKey<String> THE_MESSAGE_ID = new ERXKey<String>("theMessageID");
	public static final String THE_MESSAGE_ID_SQL_KEY = TABLE_NAME + ".`" + "theMessageID" + "`";
	
	public static final ERXKey<String> THE_TYPE = new ERXKey<String>("theType");
	public static final String THE_TYPE_SQL_KEY = TABLE_NAME + ".`" + "theType" + "`";
  
  /**
   * Typed keys for the two to-one relationships; unlike the attribute keys they have no SQL column
   * form.
   */
  public static final ERXKey<XTContainer> ISSUE = new ERXKey<XTContainer>("issue");
  public static final ERXKey<XTUser> USER = new ERXKey<XTUser>("user");

	// Attributes
	public static final String DATE_LOG_KEY = DATE_LOG.key();
	/**
	 * Plain string forms of the typed keys, for calls that take a key name rather than an ERXKey.
	 */
	public static final String FLAG_SENT_SUCCESSFULL_KEY = FLAG_SENT_SUCCESSFULL.key();
	public static final String ID_XT_CONTAINER_KEY = ID_XT_CONTAINER.key();
	public static final String ID_XT_USER_KEY = ID_XT_USER.key();
	public static final String THE_MESSAGE_ID_KEY = THE_MESSAGE_ID.key();
	public static final String THE_TYPE_KEY = THE_TYPE.key();
	// Relationships
	public static final String ISSUE_KEY = ISSUE.key();
	public static final String USER_KEY = USER.key();

  /**
   * Shared by all setters; their debug messages are built only when debug logging is enabled.
   */
  private static Logger LOG = Logger.getLogger(_XTNewsletterLog.class);

  /**
   * Returns this record's counterpart in the given editing context; a null result is turned into
   * an IllegalStateException saying the record has not been committed.
   */
  public XTNewsletterLog localInstanceIn(EOEditingContext editingContext) {
    XTNewsletterLog localInstance = (XTNewsletterLog)EOUtilities.localInstanceOfObject(editingContext, this);
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }

  public NSTimestamp dateLog() {
    return (NSTimestamp) storedValueForKey(_XTNewsletterLog.DATE_LOG_KEY);
  }

  public void setDateLog(NSTimestamp value) {
    // The guard skips both the string building and the extra dateLog() read when debug is off.
    if (_XTNewsletterLog.LOG.isDebugEnabled()) {
      _XTNewsletterLog.LOG.debug( "updating dateLog from " + dateLog() + " to " + value);
    }
    // Writes through the stored-value path under the same key the getter reads, so the next
    // dateLog() returns this value.
    takeStoredValueForKey(value, _XTNewsletterLog.DATE_LOG_KEY);
  }

  public Boolean flagSentSuccessfull() {
    return (Boolean) storedValueForKey(_XTNewsletterLog.FLAG_SENT_SUCCESSFULL_KEY);
  }

  public void setFlagSentSuccessfull(Boolean value) {
    if (_XTNewsletterLog.LOG.isDebugEnabled()) {
      _XTNewsletterLog.LOG.debug( "updating flagSentSuccessfull from " + flagSentSuccessfull() + " to " + value);
    }
    takeStoredValueForKey(value, _XTNewsletterLog.FLAG_SENT_SUCCESSFULL_KEY);
  }

  public Integer idXTContainer() {
    return (Integer) storedValueForKey(_XTNewsletterLog.ID_XT_CONTAINER_KEY);
  }

  public void setIdXTContainer(Integer value) {
    if (_XTNewsletterLog.LOG.isDebugEnabled()) {
      _XTNewsletterLog.LOG.debug( "updating idXTContainer from " + idXTContainer() + " to " + value);
    }
    takeStoredValueForKey(value, _XTNewsletterLog.ID_XT_CONTAINER_KEY);
  }

  public Integer idXTUser() {
    return (Integer) storedValueForKey(_XTNewsletterLog.ID_XT_USER_KEY);
  }

  public void setIdXTUser(Integer value) {
    if (_XTNewsletterLog.LOG.isDebugEnabled()) {
      _XTNewsletterLog.LOG.debug( "updating idXTUser from " + idXTUser() + " to " + value);
    }
    takeStoredValueForKey(value, _XTNewsletterLog.ID_XT_USER_KEY);
  }

  public String theMessageID() {
    return (String) storedValueForKey(_XTNewsletterLog.THE_MESSAGE_ID_KEY);
  }

  public void setTheMessageID(String value) {
    if (_XTNewsletterLog.LOG.isDebugEnabled()) {
      _XTNewsletterLog.LOG.debug( "updating theMessageID from " + theMessageID() + " to " + value);
    }
    takeStoredValueForKey(value, _XTNewsletterLog.THE_MESSAGE_ID_KEY);
  }

  public String theType() {
    return (String) storedValueForKey(_XTNewsletterLog.THE_TYPE_KEY);
  }

  public void setTheType(String value) {
    if (_XTNewsletterLog.LOG.isDebugEnabled()) {
      _XTNewsletterLog.LOG.debug( "updating theType from " + theType() + " to " + value);
    }
    takeStoredValueForKey(value, _XTNewsletterLog.THE_TYPE_KEY);
  }

  public XTContainer issue() {
    return (XTContainer)storedValueForKey(_XTNewsletterLog.ISSUE_KEY);
  }

  /**
   * Sets only this side of the relationship; setIssueRelationship is the variant that also
   * maintains the inverse side.
   */
  public void setIssue(XTContainer value) {
    takeStoredValueForKey(value, _XTNewsletterLog.ISSUE_KEY);
  }

  public void setIssueRelationship(XTContainer value) {
    if (_XTNewsletterLog.LOG.isDebugEnabled()) {
      _XTNewsletterLog.LOG.debug("updating issue from " + issue() + " to " + value);
    }
    // When the inverse updater is active, the plain setter is enough. Otherwise both sides are
    // changed here explicitly: a null value detaches the current issue from both sides and does
    // nothing if there is none, and a non-null value is attached on both sides.
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
    	setIssue(value);
    } else if (value == null) {
    	XTContainer oldValue = issue();
    	if (oldValue != null) {
    		removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _XTNewsletterLog.ISSUE_KEY);
    	}
    } else {
      addObjectToBothSidesOfRelationshipWithKey(value, _XTNewsletterLog.ISSUE_KEY);
    }
  }

  public XTUser user() {
    return (XTUser)storedValueForKey(_XTNewsletterLog.USER_KEY);
  }

  /**
   * Like setIssue, this touches only this record's side of the relationship.
   */
  public void setUser(XTUser value) {
    takeStoredValueForKey(value, _XTNewsletterLog.USER_KEY);
  }

  public void setUserRelationship(XTUser value) {
    if (_XTNewsletterLog.LOG.isDebugEnabled()) {
      _XTNewsletterLog.LOG.debug("updating user from " + user() + " to " + value);
    }
    // Same three cases as setIssueRelationship: updater active, clearing to null, or attaching a
    // new user on both sides.
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
    	setUser(value);
    } else if (value == null) {
    	XTUser oldValue = user();
    	if (oldValue != null) {
    		removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _XTNewsletterLog.USER_KEY);
    	}
    } else {
      addObjectToBothSidesOfRelationshipWithKey(value, _XTNewsletterLog.USER_KEY);
    }
  }

	/**
	 * Runs caller-supplied SQL against the model and reads each row's idXTNewsletterLog column.
	 * Each row becomes a fault in the context rather than a fully fetched record. A row that
	 * cannot be turned into a fault is logged and skipped, so three rows with one failure give a
	 * two-element result.
	 */
	public static NSArray<XTNewsletterLog> fetchXTNewsletterLogsFromSQL_idXTNewsletterLog(EOEditingContext ec, String sql){
	NSMutableArray<XTNewsletterLog> records = new NSMutableArray<XTNewsletterLog>();
	NSArray<String> keys = new NSArray<String>("idXTNewsletterLog");
	NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(ec, MODEL_NAME, sql, keys);
	for (NSDictionary<String,Object> dictionary : rows) {
		try {
			records.addObject((XTNewsletterLog)ec.faultForRawRow(dictionary, ENTITY_NAME));
		} catch (Exception e) {
			_XTNewsletterLog.LOG.error("Could not create a fault for raw row " + dictionary, e);
		}
	}
	return records;}

  public static XTNewsletterLog createXTNewsletterLog(EOEditingContext editingContext) {
    // The new record is inserted into the editing context at once and is saved with that context's
    // next saveChanges.
    XTNewsletterLog eo = (XTNewsletterLog) EOUtilities.createAndInsertInstance(editingContext, _XTNewsletterLog.ENTITY_NAME);    
    return eo;
  }

  public static ERXFetchSpecification<XTNewsletterLog> fetchSpec() {
    // A specification for this entity with no qualifier and no sort orderings.
    return new ERXFetchSpecification<XTNewsletterLog>(_XTNewsletterLog.ENTITY_NAME, null, null, false, true, null);
  }

  public static NSArray<XTNewsletterLog> fetchAllXTNewsletterLogs(EOEditingContext editingContext) {
    // Passing null sort orderings leaves the order of the result to the database.
    return _XTNewsletterLog.fetchAllXTNewsletterLogs(editingContext, null);
  }

  public static NSArray<XTNewsletterLog> fetchAllXTNewsletterLogs(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    // A null qualifier matches every row of the entity.
    return _XTNewsletterLog.fetchXTNewsletterLogs(editingContext, null, sortOrderings);
  }

  public static NSArray<XTNewsletterLog> fetchXTNewsletterLogs(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<XTNewsletterLog> fetchSpec = new ERXFetchSpecification<XTNewsletterLog>(_XTNewsletterLog.ENTITY_NAME, qualifier, sortOrderings);
    // A deep fetch also returns records of any sub-entities of this entity.
    fetchSpec.setIsDeep(true);
    NSArray<XTNewsletterLog> eoObjects = (NSArray<XTNewsletterLog>)fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  public static XTNewsletterLog fetchXTNewsletterLog(EOEditingContext editingContext, String keyName, Object value) {
    // Builds an equality qualifier on the given key, so the value must match the attribute
    // exactly.
    return _XTNewsletterLog.fetchXTNewsletterLog(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static XTNewsletterLog fetchXTNewsletterLog(EOEditingContext editingContext, EOQualifier qualifier) {
    XTNewsletterLog eoObject;
    // The full match list is fetched first and its count then decides the result: 0 gives null, 1
    // gives that record, and 2 or more throws.
    NSArray<XTNewsletterLog> eoObjects = _XTNewsletterLog.fetchXTNewsletterLogs(editingContext, qualifier, null);
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    }
    else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    }
    else {
      throw new IllegalStateException("There was more than one XTNewsletterLog that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static XTNewsletterLog fetchRequiredXTNewsletterLog(EOEditingContext editingContext, String keyName, Object value) {
    // Same equality qualifier as fetchXTNewsletterLog, but a missing match raises an exception
    // instead of returning null.
    return _XTNewsletterLog.fetchRequiredXTNewsletterLog(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static XTNewsletterLog fetchRequiredXTNewsletterLog(EOEditingContext editingContext, EOQualifier qualifier) {
  	// Several matches still raise the IllegalStateException from fetchXTNewsletterLog; only the
  	// empty case is added here.
  	XTNewsletterLog eoObject = _XTNewsletterLog.fetchXTNewsletterLog(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no XTNewsletterLog that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  /**
   * Unlike the instance method, this accepts null and returns null for it. It uses
   * ERXEOControlUtilities for the lookup and throws only when a non-null record has no counterpart
   * in the target context.
   */
  public static XTNewsletterLog localInstanceIn(EOEditingContext editingContext, XTNewsletterLog eo) {
    XTNewsletterLog localInstance = (eo == null) ? null : (XTNewsletterLog) ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }

  public static NSArray<XTNewsletterLog> fetchBackend(EOEditingContext editingContext, NSDictionary<String, Object> bindings) {
	  // Looks up the fetch specification named "backend" stored in the model for this entity; the
	  // bindings fill that specification's qualifier variables.
	  EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("backend", "XTNewsletterLog");
	  fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
	  return (NSArray<XTNewsletterLog>)editingContext.objectsWithFetchSpecification(fetchSpec);
	}

	public static NSArray<XTNewsletterLog> fetchBackend(EOEditingContext editingContext, NSTimestamp dateSentFromBinding, NSTimestamp dateSentToBinding, Boolean flagSentSuccessfullBinding, XTContainer issueBinding, String keywordBinding, String theTypeBinding, XTUser userBinding) {
		EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("backend", "XTNewsletterLog");
		// Each argument is stored under the binding name the named qualifier uses. On an
		// NSMutableDictionary, takeValueForKey with null removes the key, so null arguments leave
		// their bindings out.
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
	 * Counts destination rows of the named relationship with a database query, not by loading the
	 * related objects. It returns null when qualifierForRelationshipWithKey gives no qualifier,
	 * such as for a null key or a key that names no relationship of this entity.
	 */
	public Integer countForRelationship(String key) {
		EOQualifier qual = qualifierForRelationshipWithKey(key);
		
		if (qual != null) {
			String anEntityName = this.entityName(); 
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(key);
			
			// The count runs against the relationship's destination entity with the qualifier
			// built from this record's row.
			return ERXEOControlUtilities.objectCountWithQualifier(this.editingContext(), aRelationship.destinationEntity().name(), qual);
		}
		return null;
	}
	
	public EOQualifier qualifierForRelationshipWithKey(String aKey) {
		// willRead fires the fault if needed, so the record is loaded before its snapshot is read
		// below.
		willRead();
		if (aKey != null) {
			String anEntityName = this.entityName(); 
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(aKey);

			if (aRelationship != null) {
				EOEditingContext anEditingContext = editingContext();
				// The global ID identifies this record's row snapshot in the database context.
				EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
				String aModelName = anEntity.model().name();
				EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
				
				// The database context is locked only around the snapshot read; the qualifier is
				// then built from the copied row without holding the lock.
				aDatabaseContext.lock();
				NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
				aDatabaseContext.unlock();
				// The qualifier takes this row's join attribute values, so it matches the
				// destination rows this record's relationship points to.
				EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
				
				return aQualifier;
			}
		}
		return null;
	}

}
