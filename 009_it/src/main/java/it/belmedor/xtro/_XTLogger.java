/*
 * Defines the abstract base for the XTLogger entity of the XTCms model, which the concrete
 * XTLogger subclass extends. Each of its twelve attributes has an ERXKey, a plain key string and a
 * backtick-quoted SQL column name, plus a typed getter and setter that read and write the record's
 * stored values. The static fetch helpers all end in fetchXTLoggers, and the single-result
 * variants add checks on how many rows matched. The relationship helpers build a qualifier from
 * the object's database snapshot and can count the destination rows it matches.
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
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXKey;

import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * Every cast to XTLogger in this class assumes that EOF instantiates the concrete XTLogger
 * subclass for this entity.
 */
public abstract class _XTLogger extends er.extensions.eof.ERXGenericRecord {
  public static final String ENTITY_NAME = "XTLogger";
  public static final String MODEL_NAME = "XTCms";
  /**
   * The table name is quoted with backticks, and each *_SQL_KEY below joins it to a column in the
   * same quoting, so they can be pasted into raw SQL strings such as the one passed to
   * fetchXTLoggersFromSQL_idXTLogger.
   */
  public static final String TABLE_NAME = "`XTLogger`";

  // Attributes
  public static final ERXKey<com.webobjects.foundation.NSTimestamp> DATE_LOGIN = new ERXKey<com.webobjects.foundation.NSTimestamp>("dateLogin");
    public static final String DATE_LOGIN_SQL_KEY = "`XTLogger`.`dateLogin`";
    public static final ERXKey<com.webobjects.foundation.NSTimestamp> DATE_OPERATION = new ERXKey<com.webobjects.foundation.NSTimestamp>("dateOperation");
    public static final String DATE_OPERATION_SQL_KEY = "`XTLogger`.`dateOperation`";
    public static final ERXKey<String> THE_DESCRIPTION = new ERXKey<String>("theDescription");
    public static final String THE_DESCRIPTION_SQL_KEY = "`XTLogger`.`theDescription`";
    public static final ERXKey<String> THE_ENTERPRISE_OBJECT_CLASS = new ERXKey<String>("theEnterpriseObjectClass");
    public static final String THE_ENTERPRISE_OBJECT_CLASS_SQL_KEY = "`XTLogger`.`theEnterpriseObjectClass`";
    public static final ERXKey<Integer> THE_ENTERPRISE_OBJECT_CLASS_PK = new ERXKey<Integer>("theEnterpriseObjectClassPK");
    public static final String THE_ENTERPRISE_OBJECT_CLASS_PK_SQL_KEY = "`XTLogger`.`theEnterpriseObjectClassPK`";
    public static final ERXKey<String> THE_HOST_ADDRESS = new ERXKey<String>("theHostAddress");
    public static final String THE_HOST_ADDRESS_SQL_KEY = "`XTLogger`.`theHostAddress`";
    public static final ERXKey<String> THE_OPERATION = new ERXKey<String>("theOperation");
    public static final String THE_OPERATION_SQL_KEY = "`XTLogger`.`theOperation`";
    public static final ERXKey<String> THE_SERVER_ADDRESS = new ERXKey<String>("theServerAddress");
    public static final String THE_SERVER_ADDRESS_SQL_KEY = "`XTLogger`.`theServerAddress`";
    public static final ERXKey<String> THE_SESSION_ID = new ERXKey<String>("theSessionID");
    public static final String THE_SESSION_ID_SQL_KEY = "`XTLogger`.`theSessionID`";
    public static final ERXKey<String> THE_USER_CLASS = new ERXKey<String>("theUserClass");
    public static final String THE_USER_CLASS_SQL_KEY = "`XTLogger`.`theUserClass`";
    public static final ERXKey<Integer> THE_USER_ID = new ERXKey<Integer>("theUserID");
    public static final String THE_USER_ID_SQL_KEY = "`XTLogger`.`theUserID`";
    public static final ERXKey<String> THE_USERNAME = new ERXKey<String>("theUsername");
    public static final String THE_USERNAME_SQL_KEY = "`XTLogger`.`theUsername`";

  // Utility
  public static final String DATE_LOGIN_KEY = DATE_LOGIN.key();
  public static final String DATE_OPERATION_KEY = DATE_OPERATION.key();
  public static final String THE_DESCRIPTION_KEY = THE_DESCRIPTION.key();
  public static final String THE_ENTERPRISE_OBJECT_CLASS_KEY = THE_ENTERPRISE_OBJECT_CLASS.key();
  public static final String THE_ENTERPRISE_OBJECT_CLASS_PK_KEY = THE_ENTERPRISE_OBJECT_CLASS_PK.key();
  public static final String THE_HOST_ADDRESS_KEY = THE_HOST_ADDRESS.key();
  public static final String THE_OPERATION_KEY = THE_OPERATION.key();
  public static final String THE_SERVER_ADDRESS_KEY = THE_SERVER_ADDRESS.key();
  public static final String THE_SESSION_ID_KEY = THE_SESSION_ID.key();
  public static final String THE_USER_CLASS_KEY = THE_USER_CLASS.key();
  public static final String THE_USER_ID_KEY = THE_USER_ID.key();
  public static final String THE_USERNAME_KEY = THE_USERNAME.key();

  /**
   * A single logger is shared by all instances. Each setter checks isDebugEnabled first, so the
   * extra getter call and the string concatenation are skipped unless debug logging is on.
   */
  private static Logger LOG = Logger.getLogger(_XTLogger.class);

  @Override
  public XTLogger localInstanceIn(EOEditingContext editingContext) {
    // A null result from EOUtilities is turned into IllegalStateException, so this instance method
    // never returns null to its caller.
    XTLogger localInstance = (XTLogger)EOUtilities.localInstanceOfObject(editingContext, this);
    if (localInstance == null) {
      throw new IllegalStateException(new StringBuilder().append("You attempted to localInstance ").append(this).append(", which has not yet committed.").toString());
    }
    return localInstance;
  }
  /**
   * Each getter casts whatever is stored under its key and returns null when the attribute has no
   * value.
   */
  public com.webobjects.foundation.NSTimestamp dateLogin() {
    return (com.webobjects.foundation.NSTimestamp)storedValueForKey(DATE_LOGIN_KEY);
  }

  public void setDateLogin(com.webobjects.foundation.NSTimestamp value) {
    // The old value is read only to build the debug message. The write itself always goes through
    // takeStoredValueForKey under the matching *_KEY constant.
    if (_XTLogger.LOG.isDebugEnabled()) {
    	_XTLogger.LOG.debug( "updating dateLogin from " + dateLogin() + " to " + value);
    }
    takeStoredValueForKey(value, DATE_LOGIN_KEY);
  }

  public com.webobjects.foundation.NSTimestamp dateOperation() {
    return (com.webobjects.foundation.NSTimestamp)storedValueForKey(DATE_OPERATION_KEY);
  }

  public void setDateOperation(com.webobjects.foundation.NSTimestamp value) {
    if (_XTLogger.LOG.isDebugEnabled()) {
    	_XTLogger.LOG.debug( "updating dateOperation from " + dateOperation() + " to " + value);
    }
    takeStoredValueForKey(value, DATE_OPERATION_KEY);
  }

  public String theDescription() {
    return (String)storedValueForKey(THE_DESCRIPTION_KEY);
  }

  public void setTheDescription(String value) {
    if (_XTLogger.LOG.isDebugEnabled()) {
    	_XTLogger.LOG.debug( "updating theDescription from " + theDescription() + " to " + value);
    }
    takeStoredValueForKey(value, THE_DESCRIPTION_KEY);
  }

  public String theEnterpriseObjectClass() {
    return (String)storedValueForKey(THE_ENTERPRISE_OBJECT_CLASS_KEY);
  }

  public void setTheEnterpriseObjectClass(String value) {
    if (_XTLogger.LOG.isDebugEnabled()) {
    	_XTLogger.LOG.debug( "updating theEnterpriseObjectClass from " + theEnterpriseObjectClass() + " to " + value);
    }
    takeStoredValueForKey(value, THE_ENTERPRISE_OBJECT_CLASS_KEY);
  }

  /**
   * This is an Integer rather than an int, so an unset column comes back as null. Callers that
   * unbox it must check for null first.
   */
  public Integer theEnterpriseObjectClassPK() {
    return (Integer)storedValueForKey(THE_ENTERPRISE_OBJECT_CLASS_PK_KEY);
  }

  public void setTheEnterpriseObjectClassPK(Integer value) {
    if (_XTLogger.LOG.isDebugEnabled()) {
    	_XTLogger.LOG.debug( "updating theEnterpriseObjectClassPK from " + theEnterpriseObjectClassPK() + " to " + value);
    }
    takeStoredValueForKey(value, THE_ENTERPRISE_OBJECT_CLASS_PK_KEY);
  }

  public String theHostAddress() {
    return (String)storedValueForKey(THE_HOST_ADDRESS_KEY);
  }

  public void setTheHostAddress(String value) {
    if (_XTLogger.LOG.isDebugEnabled()) {
    	_XTLogger.LOG.debug( "updating theHostAddress from " + theHostAddress() + " to " + value);
    }
    takeStoredValueForKey(value, THE_HOST_ADDRESS_KEY);
  }

  public String theOperation() {
    return (String)storedValueForKey(THE_OPERATION_KEY);
  }

  public void setTheOperation(String value) {
    if (_XTLogger.LOG.isDebugEnabled()) {
    	_XTLogger.LOG.debug( "updating theOperation from " + theOperation() + " to " + value);
    }
    takeStoredValueForKey(value, THE_OPERATION_KEY);
  }

  public String theServerAddress() {
    return (String)storedValueForKey(THE_SERVER_ADDRESS_KEY);
  }

  public void setTheServerAddress(String value) {
    if (_XTLogger.LOG.isDebugEnabled()) {
    	_XTLogger.LOG.debug( "updating theServerAddress from " + theServerAddress() + " to " + value);
    }
    takeStoredValueForKey(value, THE_SERVER_ADDRESS_KEY);
  }

  public String theSessionID() {
    return (String)storedValueForKey(THE_SESSION_ID_KEY);
  }

  public void setTheSessionID(String value) {
    if (_XTLogger.LOG.isDebugEnabled()) {
    	_XTLogger.LOG.debug( "updating theSessionID from " + theSessionID() + " to " + value);
    }
    takeStoredValueForKey(value, THE_SESSION_ID_KEY);
  }

  public String theUserClass() {
    return (String)storedValueForKey(THE_USER_CLASS_KEY);
  }

  public void setTheUserClass(String value) {
    if (_XTLogger.LOG.isDebugEnabled()) {
    	_XTLogger.LOG.debug( "updating theUserClass from " + theUserClass() + " to " + value);
    }
    takeStoredValueForKey(value, THE_USER_CLASS_KEY);
  }

  /**
   * As with theEnterpriseObjectClassPK, the value may be null, and unboxing it without a check
   * throws NullPointerException.
   */
  public Integer theUserID() {
    return (Integer)storedValueForKey(THE_USER_ID_KEY);
  }

  public void setTheUserID(Integer value) {
    if (_XTLogger.LOG.isDebugEnabled()) {
    	_XTLogger.LOG.debug( "updating theUserID from " + theUserID() + " to " + value);
    }
    takeStoredValueForKey(value, THE_USER_ID_KEY);
  }

  public String theUsername() {
    return (String)storedValueForKey(THE_USERNAME_KEY);
  }

  public void setTheUsername(String value) {
    if (_XTLogger.LOG.isDebugEnabled()) {
    	_XTLogger.LOG.debug( "updating theUsername from " + theUsername() + " to " + value);
    }
    takeStoredValueForKey(value, THE_USERNAME_KEY);
  }


  /**
   * Runs caller-supplied SQL against the XTCms model and names the result columns with the single
   * key idXTLogger. The query must therefore return the primary key as its first column: a query
   * yielding ids 4, 7 and 9 gives three rows, {idXTLogger=4} and so on. Each row becomes a fault
   * that is fetched only when first touched.
   */
  public static NSArray<XTLogger> fetchXTLoggersFromSQL_idXTLogger(EOEditingContext editingContext, String eokeyvalueSQL) {
	  NSMutableArray<XTLogger> records = new NSMutableArray<XTLogger>();
	  NSArray<String> keys = new NSArray<String>("idXTLogger");
	  NSArray<NSDictionary<String,Object>> rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, eokeyvalueSQL, keys);
	  for ( NSDictionary<String,Object> dictionary : rows ) {
		  try {
			  records.addObject((XTLogger) editingContext.faultForRawRow(dictionary, ENTITY_NAME));
		  }
		  catch (Exception e) {
			  // Any row that cannot be turned into a fault is logged and dropped, so the
			  // returned array can be shorter than the row set.
			  _XTLogger.LOG.error("Could not build an XTLogger fault for row " + dictionary, e);
			  continue;
		  }
	  }
	  return records;
  }

  public static XTLogger createXTLogger(EOEditingContext editingContext) {
    // The new object is inserted into the given editing context right away and reaches the
    // database only when that context saves.
    XTLogger eo = (XTLogger) EOUtilities.createAndInsertInstance(editingContext, _XTLogger.ENTITY_NAME);    
    return eo;
  }

  public static ERXFetchSpecification<XTLogger> fetchSpec() {
    // The constructor arguments are entity, no qualifier, no sort orderings, usesDistinct false,
    // isDeep true and no hints. It yields a blank specification that callers fill in.
    return new ERXFetchSpecification<XTLogger>(_XTLogger.ENTITY_NAME, null, null, false, true, null);
  }

  public static NSArray<XTLogger> fetchAllXTLoggers(EOEditingContext editingContext) {
    // Passing null sort orderings leaves the row order to the database.
    return _XTLogger.fetchAllXTLoggers(editingContext, null);
  }

  public static NSArray<XTLogger> fetchAllXTLoggers(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return _XTLogger.fetchXTLoggers(editingContext, null, sortOrderings);
  }

  public static NSArray<XTLogger> fetchXTLoggers(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<XTLogger> fetchSpec = new ERXFetchSpecification<XTLogger>(_XTLogger.ENTITY_NAME, qualifier, sortOrderings);
    // A deep fetch also returns rows of any sub-entities of XTLogger.
    fetchSpec.setIsDeep(true);
    NSArray<XTLogger> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  public static XTLogger fetchXTLogger(EOEditingContext editingContext, String keyName, Object value) {
    // Builds a plain equality qualifier, for example theSessionID = "abc", and hands it to the
    // qualifier overload.
    return _XTLogger.fetchXTLogger(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static XTLogger fetchXTLogger(EOEditingContext editingContext, EOQualifier qualifier) {
    XTLogger eoObject;
    NSArray<XTLogger> eoObjects = _XTLogger.fetchXTLoggers(editingContext, qualifier, null);
    // All matching rows are fetched before the count is checked. Zero matches return null, one
    // match returns that object, and two or more throw IllegalStateException rather than picking
    // one.
    int count = eoObjects.count();
    if (count == 0) {
        eoObject = null;
    }
    else if (count == 1) {
        eoObject = (XTLogger)eoObjects.objectAtIndex(0);
    }
    else {
        throw new IllegalStateException(new StringBuilder().append("There was more than one XTLogger that matched the qualifier '").append(qualifier).append("'.").toString());
    }
    return eoObject;
  }

  public static XTLogger fetchRequiredXTLogger(EOEditingContext editingContext, String keyName, Object value) {
    return _XTLogger.fetchRequiredXTLogger(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static XTLogger fetchRequiredXTLogger(EOEditingContext editingContext, EOQualifier qualifier) {
    // This narrows the zero case to NoSuchElementException. More than one match still throws
    // IllegalStateException from fetchXTLogger, so a non-null result means exactly one row
    // matched.
    XTLogger eoObject = _XTLogger.fetchXTLogger(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException(new StringBuilder().append("There was no XTLogger that matched the qualifier '").append(qualifier).append("'.").toString());
    }
    return eoObject;
  }

  public static XTLogger localInstanceIn(EOEditingContext editingContext, XTLogger eo) {
    // Unlike the instance method, this static form accepts null: a null eo returns null. Only a
    // non-null eo that cannot be localised throws. It uses ERXEOControlUtilities rather than
    // EOUtilities.
    XTLogger localInstance = (eo == null) ? null : (XTLogger)ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException(new StringBuilder().append("You attempted to localInstance ").append(eo).append(", which has not yet committed.").toString());
    }
    return localInstance;
  }

  /**
   * Returns null when the key is null or is not a relationship of this entity. Otherwise it counts
   * the destination entity's rows that match the relationship qualifier, using this object's
   * editing context.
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
    // willRead fires this object if it is still a fault, so its row has been fetched before the
    // snapshot is looked up.
    willRead();
    if (aKey != null) {
      String anEntityName = entityName();
      EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
      EORelationship aRelationship = anEntity.relationshipNamed(aKey);
      if (aRelationship != null) {
        EOEditingContext anEditingContext = editingContext();
        // The global ID locates this object's row in the database context's snapshot cache for the
        // entity's model.
        EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
        String aModelName = anEntity.model().name();
        EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
        // The database context can be shared by several editing contexts, so the snapshot read is
        // bracketed by lock and unlock.
        aDatabaseContext.lock();
        // The snapshot holds the last fetched or saved values. Unsaved edits to join attributes
        // are therefore not reflected in the qualifier.
        NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
        aDatabaseContext.unlock();
        // The relationship maps its source join attributes from the row onto the destination
        // attributes. For a join on theUserID equal to 5, this gives a qualifier matching
        // destination rows whose joined key is 5.
        EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
        return aQualifier;
      }
    }
    return null;
  }
}
