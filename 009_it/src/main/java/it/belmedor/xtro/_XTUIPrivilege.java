/*
 * Abstract base for an Enterprise Objects record of the XTUIPrivilege entity in the XTCms model,
 * holding a validity flag, integer id columns and to-one links to an action, a user and a users
 * group. Instance accessors read and write through storedValueForKey and takeStoredValueForKey,
 * and the relationship setters also keep the other side of each link in step. The static finders
 * all funnel into fetchXTUIPrivileges; the single-object and required variants add count checks on
 * its result. countForRelationship depends on qualifierForRelationshipWithKey, which builds a
 * qualifier from this object's stored database snapshot.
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

/**
 * Every cast to XTUIPrivilege in this class assumes instances are of that concrete subclass, so
 * the entity's class in the model must be XTUIPrivilege or one of its subclasses.
 */
@SuppressWarnings("all")
public abstract class _XTUIPrivilege extends  ERXGenericRecord {

	public static final String ENTITY_NAME = "XTUIPrivilege";
	public static final String MODEL_NAME = "XTCms";
	/**
	 * The backtick-quoted table and table-qualified column names are meant for hand-written SQL,
	 * such as the string passed to fetchXTUIPrivilegesFromSQL_idXTUIPrivilege; the ERXKey and
	 * plain key constants are the attribute names used in qualifiers and key-value coding.
	 */
	public static final String TABLE_NAME ="`XTUIPrivilege`";

	// Attribute Keys
	public static final ERXKey<Boolean> FLAG_VALID = new ERXKey<Boolean>("flagValid");
	public static final String FLAG_VALID_SQL_KEY = "`XTUIPrivilege`.`flagValid`";
	public static final ERXKey<Integer> ID_XT_ACTION = new ERXKey<Integer>("idXTAction");
	public static final String ID_XT_ACTION_SQL_KEY = "`XTUIPrivilege`.`idXTAction`";
	public static final ERXKey<Integer> ID_XTUI_PRIVILEGE = new ERXKey<Integer>("idXTUIPrivilege");
	public static final String ID_XTUI_PRIVILEGE_SQL_KEY = "`XTUIPrivilege`.`idXTUIPrivilege`";
	public static final ERXKey<Integer> ID_XT_USER = new ERXKey<Integer>("idXTUser");
	public static final String ID_XT_USER_SQL_KEY = "`XTUIPrivilege`.`idXTUser`";
	public static final ERXKey<Integer> ID_XT_USERS_GROUP = new ERXKey<Integer>("idXTUsersGroup");
	public static final String ID_XT_USERS_GROUP_SQL_KEY = "`XTUIPrivilege`.`idXTUsersGroup`";
	// Relationship Keys
	public static final ERXKey<XTUIAction> THE_UI_ACTION = new ERXKey<XTUIAction>("theUIAction");
	public static final ERXKey<XTUser> THE_USER = new ERXKey<XTUser>("theUser");
	public static final ERXKey<XTUsersGroup> THE_USERS_GROUP = new ERXKey<XTUsersGroup>("theUsersGroup");
	// Attributes
	public static final String FLAG_VALID_KEY = FLAG_VALID.key();
	public static final String ID_XT_ACTION_KEY = ID_XT_ACTION.key();
	public static final String ID_XTUI_PRIVILEGE_KEY = ID_XTUI_PRIVILEGE.key();
	public static final String ID_XT_USER_KEY = ID_XT_USER.key();
	public static final String ID_XT_USERS_GROUP_KEY = ID_XT_USERS_GROUP.key();
	// Relationships
	public static final String THE_UI_ACTION_KEY = THE_UI_ACTION.key();
	public static final String THE_USER_KEY = THE_USER.key();
	public static final String THE_USERS_GROUP_KEY = THE_USERS_GROUP.key();

  /**
   * Used only by the setters, each time behind an isDebugEnabled check, so the current value is
   * not read and no message is built when debug logging is off.
   */
  private static Logger LOG = Logger.getLogger(_XTUIPrivilege.class);

  @Override
  public XTUIPrivilege localInstanceIn(EOEditingContext editingContext) {
    // A null local instance is turned into an IllegalStateException, so this method never returns
    // null.
    XTUIPrivilege localInstance = (XTUIPrivilege)EOUtilities.localInstanceOfObject(editingContext, this);
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }

	public Boolean flagValid() {
    return (Boolean) storedValueForKey(FLAG_VALID_KEY);
  }

  public void setFlagValid(Boolean value) {
    // The current value is read before the overwrite so the log line can show both old and new
    // values.
    if (_XTUIPrivilege.LOG.isDebugEnabled()) {
    	_XTUIPrivilege.LOG.debug( "updating flagValid from " + flagValid() + " to " + value);
    }
    takeStoredValueForKey(value, FLAG_VALID_KEY);
  }

	public Integer idXTAction() {
    return (Integer) storedValueForKey(ID_XT_ACTION_KEY);
  }

  public void setIdXTAction(Integer value) {
    if (_XTUIPrivilege.LOG.isDebugEnabled()) {
    	_XTUIPrivilege.LOG.debug( "updating idXTAction from " + idXTAction() + " to " + value);
    }
    takeStoredValueForKey(value, ID_XT_ACTION_KEY);
  }

	public Integer idXTUIPrivilege() {
    return (Integer) storedValueForKey(ID_XTUI_PRIVILEGE_KEY);
  }

  public void setIdXTUIPrivilege(Integer value) {
    if (_XTUIPrivilege.LOG.isDebugEnabled()) {
    	_XTUIPrivilege.LOG.debug( "updating idXTUIPrivilege from " + idXTUIPrivilege() + " to " + value);
    }
    takeStoredValueForKey(value, ID_XTUI_PRIVILEGE_KEY);
  }

	public Integer idXTUser() {
    return (Integer) storedValueForKey(ID_XT_USER_KEY);
  }

  public void setIdXTUser(Integer value) {
    if (_XTUIPrivilege.LOG.isDebugEnabled()) {
    	_XTUIPrivilege.LOG.debug( "updating idXTUser from " + idXTUser() + " to " + value);
    }
    takeStoredValueForKey(value, ID_XT_USER_KEY);
  }

	public Integer idXTUsersGroup() {
    return (Integer) storedValueForKey(ID_XT_USERS_GROUP_KEY);
  }

  public void setIdXTUsersGroup(Integer value) {
    if (_XTUIPrivilege.LOG.isDebugEnabled()) {
    	_XTUIPrivilege.LOG.debug( "updating idXTUsersGroup from " + idXTUsersGroup() + " to " + value);
    }
    takeStoredValueForKey(value, ID_XT_USERS_GROUP_KEY);
  }

	public it.belmedor.xtro.XTUIAction theUIAction() {
    return (it.belmedor.xtro.XTUIAction)storedValueForKey(THE_UI_ACTION_KEY);
  }

  /**
   * Sets only this side of the link; setTheUIActionRelationship is the variant that also updates
   * the inverse.
   */
  public void setTheUIAction(it.belmedor.xtro.XTUIAction value) {
    takeStoredValueForKey(value, THE_UI_ACTION_KEY);
  }

  public void setTheUIActionRelationship(it.belmedor.xtro.XTUIAction value) {
    if (_XTUIPrivilege.LOG.isDebugEnabled()) {
      _XTUIPrivilege.LOG.debug("updating theUIAction from " + theUIAction() + " to " + value);
    }
    // When automatic inverse updating is on, the framework maintains the other side, so a plain
    // set is enough; otherwise the else branches add or remove on both sides explicitly.
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
    	setTheUIAction(value);
    }
    else if (value == null) {
    	// Passing null detaches the current action from both sides; if none is set, nothing
    	// changes.
    	it.belmedor.xtro.XTUIAction oldValue = theUIAction();
    	if (oldValue != null) {
    		removeObjectFromBothSidesOfRelationshipWithKey(oldValue, THE_UI_ACTION_KEY);
  		}
		} else {
    	addObjectToBothSidesOfRelationshipWithKey(value, THE_UI_ACTION_KEY);
		}
  }

	public it.belmedor.xtro.XTUser theUser() {
    return (it.belmedor.xtro.XTUser)storedValueForKey(THE_USER_KEY);
  }

  public void setTheUser(it.belmedor.xtro.XTUser value) {
    takeStoredValueForKey(value, THE_USER_KEY);
  }

  public void setTheUserRelationship(it.belmedor.xtro.XTUser value) {
    if (_XTUIPrivilege.LOG.isDebugEnabled()) {
      _XTUIPrivilege.LOG.debug("updating theUser from " + theUser() + " to " + value);
    }
    // Same pattern as setTheUIActionRelationship, applied to the user link.
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
    	setTheUser(value);
    }
    else if (value == null) {
    	it.belmedor.xtro.XTUser oldValue = theUser();
    	if (oldValue != null) {
    		removeObjectFromBothSidesOfRelationshipWithKey(oldValue, THE_USER_KEY);
  		}
		} else {
    	addObjectToBothSidesOfRelationshipWithKey(value, THE_USER_KEY);
		}
  }

	public it.belmedor.xtro.XTUsersGroup theUsersGroup() {
    return (it.belmedor.xtro.XTUsersGroup)storedValueForKey(THE_USERS_GROUP_KEY);
  }

  public void setTheUsersGroup(it.belmedor.xtro.XTUsersGroup value) {
    takeStoredValueForKey(value, THE_USERS_GROUP_KEY);
  }

  public void setTheUsersGroupRelationship(it.belmedor.xtro.XTUsersGroup value) {
    if (_XTUIPrivilege.LOG.isDebugEnabled()) {
      _XTUIPrivilege.LOG.debug("updating theUsersGroup from " + theUsersGroup() + " to " + value);
    }
    // Same pattern again for the users-group link; null with no current group is a no-op.
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
    	setTheUsersGroup(value);
    }
    else if (value == null) {
    	it.belmedor.xtro.XTUsersGroup oldValue = theUsersGroup();
    	if (oldValue != null) {
    		removeObjectFromBothSidesOfRelationshipWithKey(oldValue, THE_USERS_GROUP_KEY);
  		}
		} else {
    	addObjectToBothSidesOfRelationshipWithKey(value, THE_USERS_GROUP_KEY);
		}
  }


//	Static method to access the database
	public static NSArray<XTUIPrivilege> fetchXTUIPrivilegesFromSQL_idXTUIPrivilege(EOEditingContext editingContext, String sqlString) {
		// The SQL must return a column that the keys array maps to idXTUIPrivilege, because each
		// row is turned into a fault by primary key only; the records are not fully fetched until
		// first touched.
		NSMutableArray<XTUIPrivilege> records = new NSMutableArray<XTUIPrivilege>();
		NSArray<String> keys = new NSArray<String>("idXTUIPrivilege");
		// Result columns are mapped, in order, to the names in keys, giving one dictionary per
		// row.
		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sqlString, keys);
		for (NSDictionary<String, Object> dictionary : rows) {
			try {
				// A failure on any row aborts the whole call and discards the faults already
				// built.
				records.addObject((XTUIPrivilege)editingContext.faultForRawRow(dictionary, ENTITY_NAME));
			} catch (Exception e) {
				throw new IllegalStateException("Could not create an XTUIPrivilege fault for the raw row " + dictionary + ".", e);
			}
		}
		return records;
	}
	public static XTUIPrivilege createXTUIPrivilege(EOEditingContext editingContext, Integer idXTUIPrivilege) {
		// The new object is inserted into the editing context but is not saved until that context
		// saves; apart from the primary key, every attribute and link stays unset.
		XTUIPrivilege eo = (XTUIPrivilege) EOUtilities.createAndInsertInstance(editingContext, _XTUIPrivilege.ENTITY_NAME);
		eo.setIdXTUIPrivilege(idXTUIPrivilege);
		return eo;
	}

	public static ERXFetchSpecification<XTUIPrivilege> fetchSpec() {
		// A template spec with no qualifier, sort orderings or hints; the two booleans turn
		// distinct off and deep fetching on, matching the setIsDeep(true) used below.
		return new ERXFetchSpecification<XTUIPrivilege>(_XTUIPrivilege.ENTITY_NAME, null, null, false, true, null);
	}

  public static NSArray<XTUIPrivilege> fetchAllXTUIPrivileges(EOEditingContext editingContext) {
		// A null sort list leaves result order to the database.
		return _XTUIPrivilege.fetchAllXTUIPrivileges(editingContext, null);
	}

	public static NSArray<XTUIPrivilege> fetchAllXTUIPrivileges(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
		return _XTUIPrivilege.fetchXTUIPrivileges(editingContext, null, sortOrderings);
	}

	public static NSArray<XTUIPrivilege> fetchXTUIPrivileges(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		ERXFetchSpecification<XTUIPrivilege> fetchSpec = new ERXFetchSpecification<XTUIPrivilege>(_XTUIPrivilege.ENTITY_NAME, qualifier, sortOrderings);
		// Deep fetching also returns rows of any sub-entities of XTUIPrivilege.
		fetchSpec.setIsDeep(true);
		NSArray<XTUIPrivilege> eoObjects = (NSArray<XTUIPrivilege>)fetchSpec.fetchObjects(editingContext);
		return eoObjects;
	}

	public static XTUIPrivilege fetchXTUIPrivilege(EOEditingContext editingContext, String keyName, Object value) {
		return _XTUIPrivilege.fetchXTUIPrivilege(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	public static XTUIPrivilege fetchXTUIPrivilege(EOEditingContext editingContext, EOQualifier qualifier) {
		XTUIPrivilege eoObject;
		NSArray<XTUIPrivilege> eoObjects = _XTUIPrivilege.fetchXTUIPrivileges(editingContext, qualifier, null);
		// Zero matches yield null, exactly one yields that object, and two or more throw, so
		// callers use this only with a qualifier expected to be unique, such as one on
		// idXTUIPrivilege.
		int count = eoObjects.count();
		if (count == 0) {
			eoObject = null;
		}
    else if (count == 1) {
    	eoObject = eoObjects.objectAtIndex(0);
		}
		else {
			throw new IllegalStateException("There was more than one XTUIPrivilege that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}

	public static XTUIPrivilege fetchRequiredXTUIPrivilege(EOEditingContext editingContext, String keyName, Object value) {
		return _XTUIPrivilege.fetchRequiredXTUIPrivilege(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	public static XTUIPrivilege fetchRequiredXTUIPrivilege(EOEditingContext editingContext, EOQualifier qualifier) {
	  // Only the zero-match case is added here; a multiple-match IllegalStateException from
	  // fetchXTUIPrivilege passes through unchanged.
	  XTUIPrivilege eoObject = _XTUIPrivilege.fetchXTUIPrivilege(editingContext, qualifier);
	  if (eoObject == null) {
	    throw new NoSuchElementException("There was no XTUIPrivilege that matched the qualifier '" + qualifier + "'.");
	  }
	  return eoObject;
	}

	public static XTUIPrivilege localInstanceIn(EOEditingContext editingContext, XTUIPrivilege eo) {
		// Unlike the instance method, a null argument is allowed and simply returns null; only a
		// non-null object with no local instance throws.
		XTUIPrivilege localInstance = (eo == null) ? null : (XTUIPrivilege)ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
		if (localInstance == null && eo != null) {
			throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
		}
    return localInstance;
  }

  public Integer countForRelationship(String key) {
    // A null qualifier means the key is not a relationship of this entity, so null rather than
    // zero is returned; a non-null qualifier guarantees aRelationship below is found.
    EOQualifier qual = qualifierForRelationshipWithKey(key);
    if (qual != null) {
      String anEntityName = entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(key);
			// The count is run against the destination entity by ERXEOControlUtilities using the
			// qualifier, so it reflects the values in the stored snapshot, not unsaved edits to
			// this object.
			return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
    }
    return null;
  }

  public EOQualifier qualifierForRelationshipWithKey(String aKey) {
    // willRead fires this object's fault first, so a snapshot is loaded before it is looked up
    // below.
    willRead();
    if (aKey != null) {
  		String anEntityName = entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(aKey);
      if (aRelationship != null) {
      	EOEditingContext anEditingContext = editingContext();
				// The global ID is the key under which the database context keeps this object's
				// last fetched row.
				EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
				String aModelName = anEntity.model().name();
				EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
				// The database context is shared by editing contexts, so the snapshot read is done
				// while holding its lock.
				aDatabaseContext.lock();
				NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
				aDatabaseContext.unlock();
				// The relationship turns the source row into a qualifier on its destination; for
				// example, if the row holds 7 in the join's source attribute, the qualifier
				// matches destination rows whose join attribute equals 7.
				EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
				return aQualifier;
      }
    }
    return null;
  }

}
