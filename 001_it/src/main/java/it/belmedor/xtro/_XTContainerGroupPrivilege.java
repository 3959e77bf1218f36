/*
 * Maps a row that ties a container to a users group with an integer privilege flag, and gives
 * typed key constants, accessors and fetch helpers for it. Getters read through storedValueForKey;
 * every setter calls updateDateLastModification before storing through takeStoredValueForKey. The
 * static fetch helpers all pass through fetchXTContainerGroupPrivileges, and the single-object and
 * required variants add count checks on top of it. qualifierForRelationshipWithKey builds a
 * qualifier from the stored database snapshot, and countForRelationship uses it to count related
 * rows without fetching them. validateForSave retries after shortening string values that are too
 * long.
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
 * Abstract base; the casts to XTContainerGroupPrivilege throughout assume every instance of this
 * entity is of that concrete subclass.
 */
@SuppressWarnings("all")
public abstract class _XTContainerGroupPrivilege extends ERXGenericRecord {
  /**
   * ENTITY_NAME is the name that insertion, every fetch and the attribute lookup in
   * validateForSave resolve against, while TABLE_NAME feeds the XTSQLKey constructors below.
   */
  public static final String ENTITY_NAME = "XTContainerGroupPrivilege";
  public static final String MODEL_NAME = "XTCms";
  public static final String TABLE_NAME = "XTContainerGroupPrivilege";

  // Attribute Keys
  public static final ERXKey<Integer> FLAG_PRIVILEGE = new ERXKey<Integer>("flagPrivilege");
  /**
   * The id keys hold the foreign keys to the container and users group and the primary key of this
   * row, all as Integer.
   */
  public static final ERXKey<Integer> ID_XT_CONTAINER = new ERXKey<Integer>("idXTContainer");
  public static final ERXKey<Integer> ID_XT_CONTAINER_GROUP_PRIVILEGE = new ERXKey<Integer>("idXTContainerGroupPrivilege");
  public static final ERXKey<Integer> ID_XT_USERS_GROUP = new ERXKey<Integer>("idXTUsersGroup");
  // Relationship Keys
  public static final ERXKey<XTContainer> THE_CONTAINER = new ERXKey<XTContainer>("theContainer");
  public static final ERXKey<XTUsersGroup> THE_USERS_GROUP = new ERXKey<XTUsersGroup>("theUsersGroup");

  // Attributes
  public static final String FLAG_PRIVILEGE_KEY = FLAG_PRIVILEGE.key();
  /**
   * Each XTSQLKey pairs the table name with an attribute name, and the matching SQL_KEY string is
   * whatever column() returns for that pair.
   */
  public static final XTSQLKey FLAG_PRIVILEGE_XTSK = new XTSQLKey(TABLE_NAME,"flagPrivilege");
  public static final String FLAG_PRIVILEGE_SQL_KEY = FLAG_PRIVILEGE_XTSK.column();
  public static final String ID_XT_CONTAINER_KEY = ID_XT_CONTAINER.key();
  public static final XTSQLKey ID_XT_CONTAINER_XTSK = new XTSQLKey(TABLE_NAME,"idXTContainer");
  public static final String ID_XT_CONTAINER_SQL_KEY = ID_XT_CONTAINER_XTSK.column();
  public static final String ID_XT_CONTAINER_GROUP_PRIVILEGE_KEY = ID_XT_CONTAINER_GROUP_PRIVILEGE.key();
  public static final XTSQLKey ID_XT_CONTAINER_GROUP_PRIVILEGE_XTSK = new XTSQLKey(TABLE_NAME,"idXTContainerGroupPrivilege");
  public static final String ID_XT_CONTAINER_GROUP_PRIVILEGE_SQL_KEY = ID_XT_CONTAINER_GROUP_PRIVILEGE_XTSK.column();
  public static final String ID_XT_USERS_GROUP_KEY = ID_XT_USERS_GROUP.key();
  public static final XTSQLKey ID_XT_USERS_GROUP_XTSK = new XTSQLKey(TABLE_NAME,"idXTUsersGroup");
  public static final String ID_XT_USERS_GROUP_SQL_KEY = ID_XT_USERS_GROUP_XTSK.column();

  // Relationships
  public static final String THE_CONTAINER_KEY = THE_CONTAINER.key();
  public static final String THE_USERS_GROUP_KEY = THE_USERS_GROUP.key();

  /**
   * Empty clazz subclass, typed with the concrete class so that clazz-based helpers return
   * XTContainerGroupPrivilege.
   */
  public static class _XTContainerGroupPrivilegeClazz extends ERXGenericRecord.ERXGenericRecordClazz<XTContainerGroupPrivilege> {
  }

  /**
   * Used for debug traces in the setters and for error reports when a raw SQL row cannot become a
   * fault.
   */
  private static Logger LOG = Logger.getLogger(_XTContainerGroupPrivilege.class);

  /**
   * A null result from EOUtilities is treated as an object that has not been saved yet, and is
   * turned into an IllegalStateException rather than returned.
   */
  @Override
  public XTContainerGroupPrivilege localInstanceIn(EOEditingContext editingContext) {
    XTContainerGroupPrivilege localInstance = (XTContainerGroupPrivilege)EOUtilities.localInstanceOfObject(editingContext, this);
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }

  /**
   * The body is empty, so the calls from every setter do nothing unless a subclass overrides this
   * method.
   */
  public void updateDateLastModification(){
  }

  public Integer flagPrivilege() {
    return (Integer) storedValueForKey(FLAG_PRIVILEGE_KEY);
  }

  /**
   * The old value is read for the message only when debug logging is on, so a plain set does not
   * pay for the extra read.
   */
  public void setFlagPrivilege(Integer value) {
    if (_XTContainerGroupPrivilege.LOG.isDebugEnabled()) {
    	_XTContainerGroupPrivilege.LOG.debug( "updating flagPrivilege from " + flagPrivilege() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_PRIVILEGE_KEY);
  }

  public Integer idXTContainer() {
    return (Integer) storedValueForKey(ID_XT_CONTAINER_KEY);
  }

  public void setIdXTContainer(Integer value) {
    if (_XTContainerGroupPrivilege.LOG.isDebugEnabled()) {
    	_XTContainerGroupPrivilege.LOG.debug( "updating idXTContainer from " + idXTContainer() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, ID_XT_CONTAINER_KEY);
  }

  public Integer idXTContainerGroupPrivilege() {
    return (Integer) storedValueForKey(ID_XT_CONTAINER_GROUP_PRIVILEGE_KEY);
  }

  public void setIdXTContainerGroupPrivilege(Integer value) {
    if (_XTContainerGroupPrivilege.LOG.isDebugEnabled()) {
    	_XTContainerGroupPrivilege.LOG.debug( "updating idXTContainerGroupPrivilege from " + idXTContainerGroupPrivilege() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, ID_XT_CONTAINER_GROUP_PRIVILEGE_KEY);
  }

  public Integer idXTUsersGroup() {
    return (Integer) storedValueForKey(ID_XT_USERS_GROUP_KEY);
  }

  public void setIdXTUsersGroup(Integer value) {
    if (_XTContainerGroupPrivilege.LOG.isDebugEnabled()) {
    	_XTContainerGroupPrivilege.LOG.debug( "updating idXTUsersGroup from " + idXTUsersGroup() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, ID_XT_USERS_GROUP_KEY);
  }

  public XTContainer theContainer() {
    return (XTContainer)storedValueForKey(THE_CONTAINER_KEY);
  }

  /**
   * Stores the related object directly, with no inverse relationship upkeep;
   * setTheContainerRelationship is the variant that keeps both sides in step.
   */
  public void setTheContainer(XTContainer value) {
    updateDateLastModification();
    takeStoredValueForKey(value, THE_CONTAINER_KEY);
  }

  /**
   * If InverseRelationshipUpdater reports automatic inverse upkeep, a plain set is enough;
   * otherwise both sides are edited by hand. A null value removes this object from the old
   * container's inverse, and when there is no old container nothing changes and the hook is not
   * called. In the automatic branch the hook runs twice, once here and once in setTheContainer.
   */
  public void setTheContainerRelationship(XTContainer value) {
    if (_XTContainerGroupPrivilege.LOG.isDebugEnabled()) {
      _XTContainerGroupPrivilege.LOG.debug("updating theContainer from " + theContainer() + " to " + value);
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
      updateDateLastModification();
      setTheContainer(value);
    } else if (value == null) {
      XTContainer oldValue = theContainer();
      if (oldValue != null) {
        updateDateLastModification();
        removeObjectFromBothSidesOfRelationshipWithKey(oldValue, THE_CONTAINER_KEY);
      }
    } else {
      updateDateLastModification();
      addObjectToBothSidesOfRelationshipWithKey(value, THE_CONTAINER_KEY);
    }
  }

  public XTUsersGroup theUsersGroup() {
    return (XTUsersGroup)storedValueForKey(THE_USERS_GROUP_KEY);
  }

  /**
   * Direct store without inverse upkeep, like setTheContainer.
   */
  public void setTheUsersGroup(XTUsersGroup value) {
    updateDateLastModification();
    takeStoredValueForKey(value, THE_USERS_GROUP_KEY);
  }

  /**
   * Same three-way choice as setTheContainerRelationship, applied to the users group relationship.
   */
  public void setTheUsersGroupRelationship(XTUsersGroup value) {
    if (_XTContainerGroupPrivilege.LOG.isDebugEnabled()) {
      _XTContainerGroupPrivilege.LOG.debug("updating theUsersGroup from " + theUsersGroup() + " to " + value);
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
      updateDateLastModification();
      setTheUsersGroup(value);
    } else if (value == null) {
      XTUsersGroup oldValue = theUsersGroup();
      if (oldValue != null) {
        updateDateLastModification();
        removeObjectFromBothSidesOfRelationshipWithKey(oldValue, THE_USERS_GROUP_KEY);
      }
    } else {
      updateDateLastModification();
      addObjectToBothSidesOfRelationshipWithKey(value, THE_USERS_GROUP_KEY);
    }
  }

  /**
   * Inserts the new object into the given editing context and sets only the primary key, so
   * flagPrivilege, the foreign keys and both relationships stay null until set.
   */
  public static XTContainerGroupPrivilege createXTContainerGroupPrivilege(EOEditingContext editingContext, Integer idXTContainerGroupPrivilege
) {
    XTContainerGroupPrivilege eo = (XTContainerGroupPrivilege) EOUtilities.createAndInsertInstance(editingContext, _XTContainerGroupPrivilege.ENTITY_NAME);    
    eo.setIdXTContainerGroupPrivilege(idXTContainerGroupPrivilege);
    return eo;
  }

  public static ERXFetchSpecification<XTContainerGroupPrivilege> fetchSpec() {
    return new ERXFetchSpecification<XTContainerGroupPrivilege>(_XTContainerGroupPrivilege.ENTITY_NAME, null, null, false, true, null);
  }

  /**
   * Passes null sort orderings, so the order of the results is not defined.
   */
  public static NSArray<XTContainerGroupPrivilege> fetchAllXTContainerGroupPrivileges(EOEditingContext editingContext) {
    return _XTContainerGroupPrivilege.fetchAllXTContainerGroupPrivileges(editingContext, null);
  }
  
  /**
   * Runs the caller's SQL against the XTCms model and asks only for the
   * idXTContainerGroupPrivilege column. The SQL must therefore return that key. Each row becomes a
   * fault that loads its other values on first access.
   */
  public static NSArray<XTContainerGroupPrivilege> fetchXTContainerGroupPrivilegesFromSQL(EOEditingContext editingContext, String sql) {
	
	NSMutableArray<XTContainerGroupPrivilege> records = new NSMutableArray<XTContainerGroupPrivilege>();
	NSArray<String> keys = new NSArray<String>("idXTContainerGroupPrivilege");
	NSArray<NSDictionary<String,Object>> rows = EOUtilities.rawRowsForSQL(editingContext, "XTCms", sql, keys);
	for (NSDictionary<String,Object> dictionary : rows) {
		try {
			// A row that cannot become a fault is logged and skipped, so the result can hold fewer
			// objects than the SQL returned rows.
			XTContainerGroupPrivilege record = (XTContainerGroupPrivilege) editingContext.faultForRawRow(dictionary, _XTContainerGroupPrivilege.ENTITY_NAME);
			records.addObject(record);
		} catch (Exception e) {
			_XTContainerGroupPrivilege.LOG.error("Could not turn row " + dictionary + " into a fault of " + _XTContainerGroupPrivilege.ENTITY_NAME, e);
			
		}
	}
	return records;
  }
  
  public static NSArray<XTContainerGroupPrivilege> fetchAllXTContainerGroupPrivileges(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return _XTContainerGroupPrivilege.fetchXTContainerGroupPrivileges(editingContext, null, sortOrderings);
  }

  /**
   * Null qualifier means all rows and null sort orderings means no order.
   */
  public static NSArray<XTContainerGroupPrivilege> fetchXTContainerGroupPrivileges(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<XTContainerGroupPrivilege> fetchSpec = new ERXFetchSpecification<XTContainerGroupPrivilege>(_XTContainerGroupPrivilege.ENTITY_NAME, qualifier, sortOrderings);
    // Deep fetch, so instances of sub-entities of this entity are included as well.
    fetchSpec.setIsDeep(true);
    NSArray<XTContainerGroupPrivilege> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  /**
   * Builds an equality qualifier, so passing flagPrivilege and 3 matches rows whose flag equals 3.
   */
  public static XTContainerGroupPrivilege fetchXTContainerGroupPrivilege(EOEditingContext editingContext, String keyName, Object value) {
    return _XTContainerGroupPrivilege.fetchXTContainerGroupPrivilege(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * No match gives null, exactly one gives that object, and two or more throw an
   * IllegalStateException rather than picking one at random.
   */
  public static XTContainerGroupPrivilege fetchXTContainerGroupPrivilege(EOEditingContext editingContext, EOQualifier qualifier) {
    XTContainerGroupPrivilege eoObject;
    NSArray<XTContainerGroupPrivilege> eoObjects = fetchXTContainerGroupPrivileges(editingContext, qualifier, null);
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    } else if (count == 1) {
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
   * Same as fetchXTContainerGroupPrivilege, except no match throws NoSuchElementException instead
   * of returning null; more than one match still throws IllegalStateException from the inner call.
   */
  public static XTContainerGroupPrivilege fetchRequiredXTContainerGroupPrivilege(EOEditingContext editingContext, EOQualifier qualifier) {
    XTContainerGroupPrivilege eoObject = _XTContainerGroupPrivilege.fetchXTContainerGroupPrivilege(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no XTContainerGroupPrivilege that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  /**
   * A null input gives null with no exception; a non-null object that has no local instance throws
   * IllegalStateException.
   */
  public static XTContainerGroupPrivilege localInstanceIn(EOEditingContext editingContext, XTContainerGroupPrivilege eo) {
    XTContainerGroupPrivilege localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }

	/**
	 * willRead fires the fault first so the object's row is loaded before its snapshot is read. A
	 * null key, or a key that is not a relationship of this entity, returns null. The snapshot is
	 * read while the database context is locked. qualifierWithSourceRow then builds a qualifier
	 * that matches destination rows whose join attributes equal this row's stored values.
	 */
	public EOQualifier qualifierForRelationshipWithKey(String aKey) {
		willRead();
		if (aKey!=null) {
			String anEntityName = entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(aKey);
			if (aRelationship != null) {
				EOEditingContext anEditingContext = editingContext();
				EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
				String aModelName = anEntity.model().name();
				EODatabaseContext aDatabaseContext = 
				EOUtilities.databaseContextForModelNamed(anEditingContext,aModelName);
				NSDictionary aRow = null;
				aDatabaseContext.lock();
				aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
				aDatabaseContext.unlock();
				EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
				return aQualifier;
			}
		}
		return null;
	}
	
	/**
	 * Counts the destination rows of the named relationship in the database through the qualifier
	 * above, without fetching the related objects; returns null when that qualifier is null.
	 */
	public Integer countForRelationship(String key) {
		EOQualifier qual = qualifierForRelationshipWithKey(key);
		if (qual != null) {
			String anEntityName = entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(key);
			return ERXEOControlUtilities.objectCountWithQualifier(this.editingContext(), aRelationship.destinationEntity().name(), qual);
		}
		return null;
	}

	@Override
	public void validateForSave() throws NSValidation.ValidationException {
		try {
			super.validateForSave();
		} catch (NSValidation.ValidationException e) {
			if (e.getMessage().equals("ExceedsMaximumLengthException")) {
				String theKey = e.key();
				EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed(ENTITY_NAME).attributeNamed(theKey);
				if (attribute.adaptorValueClass().getSimpleName().equals("String")) {
					// Cut the string  (do it iteratively)
					boolean nogood = true;
					String temp = (String)this.valueForKey(theKey);
					// The first try is one character shorter than the current value, capped at the
					// column width; for example, a 51-character value in a 50-wide column starts
					// at 50, and a 60-character value starts at 50 too.
					int len = temp.length()-1;
					if (attribute.width()<len) len = attribute.width();
					// Each attempt stores a prefix of the original value and validates the whole
					// object again; any ValidationException lowers the length by one and retries,
					// so the loop ends only when validation passes.
					do {
						try {
							this.takeValueForKey(temp.substring(0,len), theKey);
							super.validateForSave();
							nogood = false; // we made it!
						} catch (NSValidation.ValidationException v) {
							// it didn't work this time, make the string smaller and try again
							len--;
							nogood = true;
						}
					} while (nogood);
				} else 
					throw e;	// not a condition we can fix here
			} else 
				throw e;	// not a condition we can fix here
		}
	}
	
}
