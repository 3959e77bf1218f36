/*
 * Base entity class for XTContainerGroupPrivilege records in the XTCms model, linking a container
 * and a users group with an integer privilege flag. Every attribute and to-one relationship is
 * read and written through the stored-value accessors of ERXGenericRecord, keyed by the constants
 * declared at the top. The static fetch helpers all build an ERXFetchSpecification on ENTITY_NAME,
 * and the single-object and required fetchers layer their count checks on top of the list fetch.
 * countForRelationship depends on qualifierForRelationshipWithKey, which builds its query from the
 * database snapshot of this record.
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
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

@SuppressWarnings("all")
public abstract class _XTContainerGroupPrivilege extends ERXGenericRecord {
  public static final String ENTITY_NAME = "XTContainerGroupPrivilege";
  public static final String MODEL_NAME = "XTCms";
  /**
   * Table and column names are wrapped in backticks so they can go straight into hand-written SQL,
   * such as the string passed to the raw-row fetch below.
   */
  public static final String TABLE_NAME = "`XTContainerGroupPrivilege`";

  // Attribute Keys
  public static final ERXKey<Integer> FLAG_PRIVILEGE = new ERXKey<Integer>("flagPrivilege");
  /**
   * Each SQL_KEY constant qualifies the column with the table name, so it stays unambiguous in
   * joins.
   */
  public static final String FLAG_PRIVILEGE_SQL_KEY = "`XTContainerGroupPrivilege`.`flagPrivilege`";
  public static final ERXKey<Integer> ID_XT_CONTAINER = new ERXKey<Integer>("idXTContainer");
  public static final String ID_XT_CONTAINER_SQL_KEY = "`XTContainerGroupPrivilege`.`idXTContainer`";
  public static final ERXKey<Integer> ID_XT_CONTAINER_GROUP_PRIVILEGE = new ERXKey<Integer>("idXTContainerGroupPrivilege");
  public static final String ID_XT_CONTAINER_GROUP_PRIVILEGE_SQL_KEY = "`XTContainerGroupPrivilege`.`idXTContainerGroupPrivilege`";
  public static final ERXKey<Integer> ID_XT_USERS_GROUP = new ERXKey<Integer>("idXTUsersGroup");
  public static final String ID_XT_USERS_GROUP_SQL_KEY = "`XTContainerGroupPrivilege`.`idXTUsersGroup`";
  // Relationship Keys
  public static final ERXKey<XTContainer> THE_CONTAINER = new ERXKey<XTContainer>("theContainer");
  public static final ERXKey<XTUsersGroup> THE_USERS_GROUP = new ERXKey<XTUsersGroup>("theUsersGroup");

  // Attributes
  public static final String FLAG_PRIVILEGE_KEY = FLAG_PRIVILEGE.key();
  public static final String ID_XT_CONTAINER_KEY = ID_XT_CONTAINER.key();
  public static final String ID_XT_CONTAINER_GROUP_PRIVILEGE_KEY = ID_XT_CONTAINER_GROUP_PRIVILEGE.key();
  public static final String ID_XT_USERS_GROUP_KEY = ID_XT_USERS_GROUP.key();
  // Relationships
  public static final String THE_CONTAINER_KEY = THE_CONTAINER.key();
  public static final String THE_USERS_GROUP_KEY = THE_USERS_GROUP.key();

  /**
   * Used for debug traces in the setters and for the error logged when a raw row cannot become a
   * fault.
   */
  private static Logger LOG = Logger.getLogger(_XTContainerGroupPrivilege.class);

  /**
   * A null local instance is treated as an object that has not yet been saved, because it has no
   * permanent global ID for another editing context to resolve.
   */
  public XTContainerGroupPrivilege localInstanceIn(EOEditingContext editingContext) {
    XTContainerGroupPrivilege localInstance = (XTContainerGroupPrivilege)EOUtilities.localInstanceOfObject(editingContext, this);
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }

  public Integer flagPrivilege() {
    return (Integer) storedValueForKey(_XTContainerGroupPrivilege.FLAG_PRIVILEGE_KEY);
  }

  /**
   * The getter runs only when debug logging is on, so the extra read of the old value costs
   * nothing otherwise. takeStoredValueForKey writes the value directly and does not call this
   * setter again.
   */
  public void setFlagPrivilege(Integer value) {
    if (_XTContainerGroupPrivilege.LOG.isDebugEnabled()) {
    	_XTContainerGroupPrivilege.LOG.debug( "updating flagPrivilege from " + flagPrivilege() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainerGroupPrivilege.FLAG_PRIVILEGE_KEY);
  }

  public Integer idXTContainer() {
    return (Integer) storedValueForKey(_XTContainerGroupPrivilege.ID_XT_CONTAINER_KEY);
  }

  public void setIdXTContainer(Integer value) {
    if (_XTContainerGroupPrivilege.LOG.isDebugEnabled()) {
    	_XTContainerGroupPrivilege.LOG.debug( "updating idXTContainer from " + idXTContainer() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainerGroupPrivilege.ID_XT_CONTAINER_KEY);
  }

  public Integer idXTContainerGroupPrivilege() {
    return (Integer) storedValueForKey(_XTContainerGroupPrivilege.ID_XT_CONTAINER_GROUP_PRIVILEGE_KEY);
  }

  public void setIdXTContainerGroupPrivilege(Integer value) {
    if (_XTContainerGroupPrivilege.LOG.isDebugEnabled()) {
    	_XTContainerGroupPrivilege.LOG.debug( "updating idXTContainerGroupPrivilege from " + idXTContainerGroupPrivilege() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainerGroupPrivilege.ID_XT_CONTAINER_GROUP_PRIVILEGE_KEY);
  }

  public Integer idXTUsersGroup() {
    return (Integer) storedValueForKey(_XTContainerGroupPrivilege.ID_XT_USERS_GROUP_KEY);
  }

  public void setIdXTUsersGroup(Integer value) {
    if (_XTContainerGroupPrivilege.LOG.isDebugEnabled()) {
    	_XTContainerGroupPrivilege.LOG.debug( "updating idXTUsersGroup from " + idXTUsersGroup() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainerGroupPrivilege.ID_XT_USERS_GROUP_KEY);
  }

  public XTContainer theContainer() {
    return (XTContainer)storedValueForKey(_XTContainerGroupPrivilege.THE_CONTAINER_KEY);
  }

  /**
   * Sets only this side of the relationship; the container's inverse side is not touched here.
   */
  public void setTheContainer(XTContainer value) {
    takeStoredValueForKey(value, _XTContainerGroupPrivilege.THE_CONTAINER_KEY);
  }

  public void setTheContainerRelationship(XTContainer value) {
    if (_XTContainerGroupPrivilege.LOG.isDebugEnabled()) {
      _XTContainerGroupPrivilege.LOG.debug("updating theContainer from " + theContainer() + " to " + value);
    }
    // When the inverse-relationship updater is active, it keeps the other side in step, so a plain
    // set is enough. Otherwise both sides must be updated explicitly.
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      setTheContainer(value);
    }
    else if (value == null) {
    	XTContainer oldValue = theContainer();
      if (oldValue != null) {
        removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _XTContainerGroupPrivilege.THE_CONTAINER_KEY);
      }
    } else {
      addObjectToBothSidesOfRelationshipWithKey(value, _XTContainerGroupPrivilege.THE_CONTAINER_KEY);
    }
  }

  public XTUsersGroup theUsersGroup() {
    return (XTUsersGroup)storedValueForKey(_XTContainerGroupPrivilege.THE_USERS_GROUP_KEY);
  }

  public void setTheUsersGroup(XTUsersGroup value) {
    takeStoredValueForKey(value, _XTContainerGroupPrivilege.THE_USERS_GROUP_KEY);
  }

  /**
   * Follows the same three cases as setTheContainerRelationship, applied to the users group.
   */
  public void setTheUsersGroupRelationship(XTUsersGroup value) {
    if (_XTContainerGroupPrivilege.LOG.isDebugEnabled()) {
      _XTContainerGroupPrivilege.LOG.debug("updating theUsersGroup from " + theUsersGroup() + " to " + value);
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      setTheUsersGroup(value);
    }
    else if (value == null) {
    	XTUsersGroup oldValue = theUsersGroup();
      if (oldValue != null) {
        removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _XTContainerGroupPrivilege.THE_USERS_GROUP_KEY);
      }
    } else {
      addObjectToBothSidesOfRelationshipWithKey(value, _XTContainerGroupPrivilege.THE_USERS_GROUP_KEY);
    }
  }

  /**
   * The SQL must return a column named idXTContainerGroupPrivilege, because only that key is read
   * from each raw row. faultForRawRow turns the key into a fault without loading the other
   * columns. Rows that fail are logged and skipped, so the result can be shorter than the SQL
   * result; for example, 5 rows with 1 failure yield 4 records.
   */
  public static NSArray<XTContainerGroupPrivilege> fetchXTContainerGroupPrivilegesFromSQL_idXTContainerGroupPrivilege(EOEditingContext editingContext, String sql) {
    NSMutableArray<XTContainerGroupPrivilege> records = new NSMutableArray<XTContainerGroupPrivilege>();
    NSArray<String> keys = new NSArray<String>("idXTContainerGroupPrivilege");
    NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, _XTContainerGroupPrivilege.MODEL_NAME, sql, keys);
    for (NSDictionary<String, Object> dictionary : rows) {
      try {
        records.addObject((XTContainerGroupPrivilege)editingContext.faultForRawRow(dictionary, _XTContainerGroupPrivilege.ENTITY_NAME));
      } catch (Exception e) {
        // rows that cannot be turned into faults are skipped
        _XTContainerGroupPrivilege.LOG.error("Could not create a fault for row " + dictionary, e);
      }
    }
    return records;
  }

  /**
   * Inserts the new object into the editing context and sets only the primary key. The other
   * attributes stay null until they are set, and nothing reaches the database until the editing
   * context saves.
   */
  public static XTContainerGroupPrivilege createXTContainerGroupPrivilege(EOEditingContext editingContext, Integer idXTContainerGroupPrivilege) {
    XTContainerGroupPrivilege eo = (XTContainerGroupPrivilege) EOUtilities.createAndInsertInstance(editingContext, _XTContainerGroupPrivilege.ENTITY_NAME);
    eo.setIdXTContainerGroupPrivilege(idXTContainerGroupPrivilege);
    return eo;
  }

  public static ERXFetchSpecification<XTContainerGroupPrivilege> fetchSpec() {
    // Builds a reusable specification with no qualifier and no sort orderings, with distinct off
    // and deep on.
    return new ERXFetchSpecification<XTContainerGroupPrivilege>(_XTContainerGroupPrivilege.ENTITY_NAME, null, null, false, true, null);
  }

  public static NSArray<XTContainerGroupPrivilege> fetchAllXTContainerGroupPrivileges(EOEditingContext editingContext) {
    return _XTContainerGroupPrivilege.fetchAllXTContainerGroupPrivileges(editingContext, null);
  }

  /**
   * A null qualifier places no restriction on the fetch, so every row of the entity is returned.
   */
  public static NSArray<XTContainerGroupPrivilege> fetchAllXTContainerGroupPrivileges(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return _XTContainerGroupPrivilege.fetchXTContainerGroupPrivileges(editingContext, null, sortOrderings);
  }

  public static NSArray<XTContainerGroupPrivilege> fetchXTContainerGroupPrivileges(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<XTContainerGroupPrivilege> fetchSpec = new ERXFetchSpecification<XTContainerGroupPrivilege>(_XTContainerGroupPrivilege.ENTITY_NAME, qualifier, sortOrderings);
    // A deep fetch also returns instances of any sub-entities of XTContainerGroupPrivilege.
    fetchSpec.setIsDeep(true);
    NSArray<XTContainerGroupPrivilege> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  /**
   * Matches on equality of a single key, for example ("flagPrivilege", 3) selects the records
   * whose flag equals 3.
   */
  public static XTContainerGroupPrivilege fetchXTContainerGroupPrivilege(EOEditingContext editingContext, String keyName, Object value) {
    return _XTContainerGroupPrivilege.fetchXTContainerGroupPrivilege(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * All matching rows are fetched before they are counted, so a broad qualifier loads every match
   * just to reject it. The result is null for zero matches, the object for exactly one, and an
   * IllegalStateException for two or more.
   */
  public static XTContainerGroupPrivilege fetchXTContainerGroupPrivilege(EOEditingContext editingContext, EOQualifier qualifier) {
    NSArray<XTContainerGroupPrivilege> eoObjects = _XTContainerGroupPrivilege.fetchXTContainerGroupPrivileges(editingContext, qualifier, null);
    XTContainerGroupPrivilege eoObject;
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    }
    else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    } else { 
      throw new IllegalStateException("There was more than one XTContainerGroupPrivilege that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static XTContainerGroupPrivilege fetchRequiredXTContainerGroupPrivilege(EOEditingContext editingContext, String keyName, Object value) {
    return _XTContainerGroupPrivilege.fetchRequiredXTContainerGroupPrivilege(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Turns the zero-match null into a NoSuchElementException. More than one match still raises
   * IllegalStateException from the call below.
   */
  public static XTContainerGroupPrivilege fetchRequiredXTContainerGroupPrivilege(EOEditingContext editingContext, EOQualifier qualifier) {
    XTContainerGroupPrivilege eoObject = _XTContainerGroupPrivilege.fetchXTContainerGroupPrivilege(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no XTContainerGroupPrivilege that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  /**
   * A null argument passes through as null. Only a non-null object that cannot be localized,
   * meaning one not yet saved, raises the exception.
   */
  public static XTContainerGroupPrivilege localInstanceIn(EOEditingContext editingContext, XTContainerGroupPrivilege eo) {
    XTContainerGroupPrivilege localInstance = (eo == null) ? null : (XTContainerGroupPrivilege)ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }

  /**
   * The count runs in the database through ERXEOControlUtilities, so the destination objects are
   * never fetched. It returns null when the key does not name a relationship of this entity,
   * because the qualifier is null in that case. A non-null qualifier implies the relationship
   * exists, so aRelationship is non-null below.
   */
  public Integer countForRelationship(String key) {
      EOQualifier qual = this.qualifierForRelationshipWithKey(key);
      if (qual != null) {
          String anEntityName = this.entityName();
	      EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
	      EORelationship aRelationship = anEntity.relationshipNamed(key);
          return ERXEOControlUtilities.objectCountWithQualifier(this.editingContext(), aRelationship.destinationEntity().name(), qual);
      }
      return null;
    }

  /**
   * willRead fires this record's fault first so that a snapshot of its row is available. The
   * relationship then uses that row's join values to build a qualifier on the destination entity.
   * The result is null for a null key or an unknown relationship name.
   */
  public EOQualifier qualifierForRelationshipWithKey(String aKey) {
      this.willRead();
      if (aKey != null) {
          String anEntityName = this.entityName();
          EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
          EORelationship aRelationship = anEntity.relationshipNamed(aKey);
          if (aRelationship != null) {
              EOEditingContext anEditingContext = this.editingContext();
              EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
              String aModelName = anEntity.model().name();
              EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
              // The database context is shared by every editing context that uses the model, so
              // the snapshot is read while it is locked.
              aDatabaseContext.lock();
              NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
              aDatabaseContext.unlock();
              // The qualifier uses the values stored in the last fetched or saved snapshot, not
              // any unsaved changes in the editing context.
              EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
              return aQualifier;
          }
      }
      return null;
    }

}
