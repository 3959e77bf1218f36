/*
 * Maps the XTUIAction entity of the XTCms model onto an Enterprise Objects record, with key
 * constants, typed accessors, relationship helpers and fetch helpers. Attribute and relationship
 * values go through storedValueForKey and takeStoredValueForKey. The to-one theUITarget and the
 * to-many theUIPrivileges each have a plain form that changes only this side and a Relationship
 * form that keeps both sides linked. The privilege count is cached in a field that is shared by
 * the count, increase, reduce and has methods. countTheUIPrivileges gets its first value through
 * countForRelationship, which builds a qualifier from the database snapshot in
 * qualifierForRelationshipWithKey and runs a count query. The static fetch helpers all funnel into
 * fetchXTUIActions.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EODatabaseContext;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.eoaccess.EORelationship;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOClassDescription;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOEnterpriseObject;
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

import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * Abstract, with methods that cast to the subclass XTUIAction, so every instance this code returns
 * or creates is an XTUIAction.
 */
public abstract class _XTUIAction extends er.extensions.eof.ERXGenericRecord {
  public static final String ENTITY_NAME="XTUIAction";
  public static final String MODEL_NAME="XTCms";
  /**
   * The table and SQL key names are quoted with backticks, ready to paste into hand-written SQL
   * such as the string given to fetchXTUIActionsFromSQL_idXTAction.
   */
  public static final String TABLE_NAME="`XTUIAction`";
  // Attributes
  public static final er.extensions.eof.ERXKey<Integer> ID_XT_ACTION=new er.extensions.eof.ERXKey<Integer>("idXTAction");
  public static final String ID_XT_ACTION_SQL_KEY="`XTUIAction`.`idXTAction`";
  public static final er.extensions.eof.ERXKey<Integer> ID_XT_TARGET=new er.extensions.eof.ERXKey<Integer>("idXTTarget");
  public static final String ID_XT_TARGET_SQL_KEY="`XTUIAction`.`idXTTarget`";
  public static final er.extensions.eof.ERXKey<String> THE_NAME=new er.extensions.eof.ERXKey<String>("theName");
  public static final String THE_NAME_SQL_KEY="`XTUIAction`.`theName`";
  // Relationships
  public static final er.extensions.eof.ERXKey<it.belmedor.xtro.XTUIPrivilege> THE_UI_PRIVILEGES=new er.extensions.eof.ERXKey<it.belmedor.xtro.XTUIPrivilege>("theUIPrivileges");
  public static final er.extensions.eof.ERXKey<it.belmedor.xtro.XTUITarget> THE_UI_TARGET=new er.extensions.eof.ERXKey<it.belmedor.xtro.XTUITarget>("theUITarget");
  /**
   * String keys are read from the ERXKey constants, so the two forms can never disagree.
   */
  public static final String ID_XT_ACTION_KEY=ID_XT_ACTION.key();
  public static final String ID_XT_TARGET_KEY=ID_XT_TARGET.key();
  public static final String THE_NAME_KEY=THE_NAME.key();
  public static final String THE_UI_PRIVILEGES_KEY=THE_UI_PRIVILEGES.key();
  public static final String THE_UI_TARGET_KEY=THE_UI_TARGET.key();
  /**
   * The setters and relationship helpers build their messages only when debug is on, because each
   * message calls the getter for the old value.
   */
  private static Logger LOG = Logger.getLogger(_XTUIAction.class);

  /**
   * A null local instance means the object has no permanent global ID yet. That is reported as
   * uncommitted rather than returned, so callers never receive null here.
   */
  public XTUIAction localInstanceIn(EOEditingContext editingContext) {
    XTUIAction localInstance = (XTUIAction)EOUtilities.localInstanceOfObject(editingContext, this);
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }

  public Integer idXTAction() {
    return (Integer) storedValueForKey(_XTUIAction.ID_XT_ACTION_KEY);
  }

  /**
   * The debug line reads the old value before takeStoredValueForKey replaces it.
   */
  public void setIdXTAction(Integer value) {
    if (_XTUIAction.LOG.isDebugEnabled()) {
    	_XTUIAction.LOG.debug( "updating idXTAction from " + idXTAction() + " to " + value);
    }
    takeStoredValueForKey(value, _XTUIAction.ID_XT_ACTION_KEY);
  }

  public Integer idXTTarget() {
    return (Integer) storedValueForKey(_XTUIAction.ID_XT_TARGET_KEY);
  }

  public void setIdXTTarget(Integer value) {
    if (_XTUIAction.LOG.isDebugEnabled()) {
    	_XTUIAction.LOG.debug( "updating idXTTarget from " + idXTTarget() + " to " + value);
    }
    takeStoredValueForKey(value, _XTUIAction.ID_XT_TARGET_KEY);
  }

  public String theName() {
    return (String) storedValueForKey(_XTUIAction.THE_NAME_KEY);
  }

  public void setTheName(String value) {
    if (_XTUIAction.LOG.isDebugEnabled()) {
    	_XTUIAction.LOG.debug( "updating theName from " + theName() + " to " + value);
    }
    takeStoredValueForKey(value, _XTUIAction.THE_NAME_KEY);
  }

  public it.belmedor.xtro.XTUITarget theUITarget() {
    return (it.belmedor.xtro.XTUITarget)storedValueForKey(_XTUIAction.THE_UI_TARGET_KEY);
  }

  /**
   * Sets only this side. Use setTheUITargetRelationship when the target's inverse must change too.
   */
  public void setTheUITarget(it.belmedor.xtro.XTUITarget value) {
    takeStoredValueForKey(value, _XTUIAction.THE_UI_TARGET_KEY);
  }

  public void setTheUITargetRelationship(it.belmedor.xtro.XTUITarget value) {
    if (_XTUIAction.LOG.isDebugEnabled()) {
      _XTUIAction.LOG.debug("updating theUITarget from " + theUITarget() + " to " + value);
    }
    // When the framework updates inverse relationships itself, the plain setter is enough.
    // Otherwise both sides are handled here, and a null value with no current target does nothing.
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      setTheUITarget(value);
    } else if (value == null) {
    	it.belmedor.xtro.XTUITarget oldValue = theUITarget();
      if (oldValue != null) {
        removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _XTUIAction.THE_UI_TARGET_KEY);
      }
    } else {
      addObjectToBothSidesOfRelationshipWithKey(value, _XTUIAction.THE_UI_TARGET_KEY);
    }
  }
  
  /**
   * rawRowsForSQL labels the first column of each SQL result row idXTAction, so the query must
   * select the primary key first. Each row becomes a fault without fetching the record.
   */
  public static NSArray<it.belmedor.xtro.XTUIAction> fetchXTUIActionsFromSQL_idXTAction(EOEditingContext editingContext, String sql) {
    NSMutableArray<it.belmedor.xtro.XTUIAction> records = new NSMutableArray<>();
    NSArray<String> keys = new NSArray<>("idXTAction");
    NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, _XTUIAction.MODEL_NAME, sql, keys);
    for (NSDictionary<String, Object> dictionary : rows) {
      try {
        records.addObject((it.belmedor.xtro.XTUIAction)editingContext.faultForRawRow(dictionary, it.belmedor.xtro.XTUIAction.ENTITY_NAME));
      }
      catch (Exception e) {
      	// rows that cannot be faulted are skipped
      }
    }
    return records;
  }
  
  // Count management for to-many relationships
  private Integer countTheUIPrivileges;
  
  protected void reduceCountForTheUIPrivileges() {
  	// Loads the count first if needed, then floors at zero. A count of 1 becomes 0, and a count of
  	// 0 or null stays or becomes 0.
  	this.countTheUIPrivileges = this.countTheUIPrivileges() != null && this.countTheUIPrivileges().intValue()>0 ? this.countTheUIPrivileges-1 : 0;
  	_XTUIAction.LOG.debug("reduce count for TheUIPrivileges to: " + this.countTheUIPrivileges);
  }

  protected void increaseCountForTheUIPrivileges() {
  	// Loads the count first, so a stored count of 4 becomes 5. A null result, when no qualifier
  	// could be built, becomes 1.
  	this.countTheUIPrivileges = this.countTheUIPrivileges() != null ? this.countTheUIPrivileges+1 : 1;
  	_XTUIAction.LOG.debug("increase count for TheUIPrivileges to: " + this.countTheUIPrivileges);
  }
  
  public Number countTheUIPrivileges() {
  	if ( this.countTheUIPrivileges == null ) {
  		try {
  			// This count query does not load the privilege objects. A null result is cached as
  			// null, so the next call tries again.
  			this.countTheUIPrivileges = this.countForRelationship("theUIPrivileges");
  			return this.countTheUIPrivileges;
  		} catch (Exception e) {
  			// If the count query throws, the relationship array is loaded and counted instead, and
  			// a null array counts as 0.
  			this.countTheUIPrivileges = this.theUIPrivileges() != null ? this.theUIPrivileges().count() : 0;
  		}
  	}
  	return this.countTheUIPrivileges;
  }
  
  public boolean hasTheUIPrivileges() {
  	// A null count is treated as no privileges.
  	if ( this.countTheUIPrivileges() != null && this.countTheUIPrivileges().intValue()>0 ) {
  		return true;
  	}
  	return false;
  }
  
  public EOQualifier qualifierForTheUIPrivileges() {
  	return this.qualifierForRelationshipWithKey("theUIPrivileges");
  }
  
  public NSArray<it.belmedor.xtro.XTUIPrivilege> theUIPrivileges() {
    return (NSArray<it.belmedor.xtro.XTUIPrivilege>)storedValueForKey(_XTUIAction.THE_UI_PRIVILEGES_KEY);
  }

  /**
   * Filters in memory without fetching or sorting.
   */
  public NSArray<it.belmedor.xtro.XTUIPrivilege> theUIPrivileges(EOQualifier qualifier) {
    return theUIPrivileges(qualifier, null, false);
  }

  public NSArray<it.belmedor.xtro.XTUIPrivilege> theUIPrivileges(EOQualifier qualifier, boolean fetch) {
    return theUIPrivileges(qualifier, null, fetch);
  }

  /**
   * With fetch true, privileges whose theUIAction is this object are queried through
   * XTUIPrivilege.fetchXTUIPrivileges, ANDed with the caller's qualifier. With fetch false, the
   * already loaded relationship array is filtered and sorted in memory, so objects linked but not
   * yet saved are included.
   */
  public NSArray<it.belmedor.xtro.XTUIPrivilege> theUIPrivileges(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
    NSArray<it.belmedor.xtro.XTUIPrivilege> results;
    if (fetch) {
      EOQualifier inverseQualifier = new EOKeyValueQualifier(it.belmedor.xtro.XTUIPrivilege.THE_UI_ACTION_KEY, EOQualifier.QualifierOperatorEqual, this);
      EOQualifier fullQualifier;
      if (qualifier == null) {
        fullQualifier = inverseQualifier;
      }
      else {
        NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
        qualifiers.addObject(qualifier);
        qualifiers.addObject(inverseQualifier);
        fullQualifier = new EOAndQualifier(qualifiers);
      }
      results = it.belmedor.xtro.XTUIPrivilege.fetchXTUIPrivileges(editingContext(), fullQualifier, sortOrderings);
    }
    else {
      results = theUIPrivileges();
      if (qualifier != null) {
        // filteredArrayWithQualifier and sortedArrayUsingKeyOrderArray return new arrays, leaving
        // the relationship array itself unchanged.
        results = (NSArray<it.belmedor.xtro.XTUIPrivilege>)EOQualifier.filteredArrayWithQualifier(results, qualifier);
      }
      if (sortOrderings != null) {
        results = (NSArray<it.belmedor.xtro.XTUIPrivilege>)EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
      }
    }
    return results;
  }
  
  /**
   * Changes only this side of the relationship, leaving the privilege's inverse unchanged.
   */
  public void addToTheUIPrivileges(it.belmedor.xtro.XTUIPrivilege object) {
    includeObjectIntoPropertyWithKey(object, _XTUIAction.THE_UI_PRIVILEGES_KEY);
  }

  public void removeFromTheUIPrivileges(it.belmedor.xtro.XTUIPrivilege object) {
    excludeObjectFromPropertyWithKey(object, _XTUIAction.THE_UI_PRIVILEGES_KEY);
  }

  public void addToTheUIPrivilegesRelationship(it.belmedor.xtro.XTUIPrivilege object) {
    if (_XTUIAction.LOG.isDebugEnabled()) {
      _XTUIAction.LOG.debug("adding " + object + " to theUIPrivileges relationship");
    }
    // Same split as setTheUITargetRelationship. The inverse on the privilege is set by the
    // framework or by addObjectToBothSidesOfRelationshipWithKey.
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      addToTheUIPrivileges(object);
    } else {
      addObjectToBothSidesOfRelationshipWithKey(object, _XTUIAction.THE_UI_PRIVILEGES_KEY);
    }
  }

  public void removeFromTheUIPrivilegesRelationship(it.belmedor.xtro.XTUIPrivilege object) {
    if (_XTUIAction.LOG.isDebugEnabled()) {
      _XTUIAction.LOG.debug("removing " + object + " from theUIPrivileges relationship");
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      removeFromTheUIPrivileges(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, _XTUIAction.THE_UI_PRIVILEGES_KEY);
    }
  }

  public it.belmedor.xtro.XTUIPrivilege createTheUIPrivilegesRelationship() {
	EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTUIPrivilege");
	EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    // The new privilege is inserted into this object's editing context before it is linked, so
    // both objects live in the same context. It is saved only when that context saves.
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, _XTUIAction.THE_UI_PRIVILEGES_KEY);
    return (it.belmedor.xtro.XTUIPrivilege)eo;
  }

  public void deleteTheUIPrivilegesRelationship(it.belmedor.xtro.XTUIPrivilege object) {
    // Unlinks both sides first, then marks the privilege deleted in the editing context.
    removeObjectFromBothSidesOfRelationshipWithKey(object, _XTUIAction.THE_UI_PRIVILEGES_KEY);
    editingContext().deleteObject(object);
  }

  public void deleteAllTheUIPrivilegesRelationships() {
    // Enumerates a copy, because each delete removes the privilege from the live theUIPrivileges
    // array during the loop.
    Enumeration<it.belmedor.xtro.XTUIPrivilege> objects = theUIPrivileges().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteTheUIPrivilegesRelationship(objects.nextElement());
    }
  }

  /**
   * Only idXTAction is set. theName, idXTTarget and the relationships start empty.
   */
  public static it.belmedor.xtro.XTUIAction createXTUIAction(EOEditingContext editingContext, Integer idXTAction
) {
    it.belmedor.xtro.XTUIAction eo = (it.belmedor.xtro.XTUIAction) EOUtilities.createAndInsertInstance(editingContext, _XTUIAction.ENTITY_NAME);    
		eo.setIdXTAction(idXTAction);
    return eo;
  }

  public static ERXFetchSpecification<it.belmedor.xtro.XTUIAction> fetchSpec() {
    return new ERXFetchSpecification<it.belmedor.xtro.XTUIAction>(_XTUIAction.ENTITY_NAME, null, null, false, true, null);
  }

  public static NSArray<it.belmedor.xtro.XTUIAction> fetchAllXTUIActions(EOEditingContext editingContext) {
    return _XTUIAction.fetchAllXTUIActions(editingContext, null);
  }

  public static NSArray<it.belmedor.xtro.XTUIAction> fetchAllXTUIActions(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return _XTUIAction.fetchXTUIActions(editingContext, null, sortOrderings);
  }

  public static NSArray<it.belmedor.xtro.XTUIAction> fetchXTUIActions(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<it.belmedor.xtro.XTUIAction> fetchSpec = new ERXFetchSpecification<it.belmedor.xtro.XTUIAction>(_XTUIAction.ENTITY_NAME, qualifier, sortOrderings);
    // A deep fetch also returns instances of any sub-entities of XTUIAction.
    fetchSpec.setIsDeep(true);
    NSArray<it.belmedor.xtro.XTUIAction> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  public static it.belmedor.xtro.XTUIAction fetchXTUIAction(EOEditingContext editingContext, String keyName, Object value) {
    return _XTUIAction.fetchXTUIAction(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static it.belmedor.xtro.XTUIAction fetchXTUIAction(EOEditingContext editingContext, EOQualifier qualifier) {
    it.belmedor.xtro.XTUIAction eoObject;
    // Fetches every match just to count them. No match gives null, one match gives that object,
    // and two or more throw IllegalStateException.
    NSArray<it.belmedor.xtro.XTUIAction> eoObjects = _XTUIAction.fetchXTUIActions(editingContext, qualifier, null);
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    }
    else if (count == 1) {
      eoObject = (it.belmedor.xtro.XTUIAction)eoObjects.objectAtIndex(0);
    }
    else {
      throw new IllegalStateException("There was more than one XTUIAction that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static it.belmedor.xtro.XTUIAction fetchRequiredXTUIAction(EOEditingContext editingContext, String keyName, Object value) {
    return _XTUIAction.fetchRequiredXTUIAction(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static it.belmedor.xtro.XTUIAction fetchRequiredXTUIAction(EOEditingContext editingContext, EOQualifier qualifier) {
    // Turns the null no-match case into NoSuchElementException. Multiple matches still throw
    // IllegalStateException from fetchXTUIAction.
    it.belmedor.xtro.XTUIAction eoObject = _XTUIAction.fetchXTUIAction(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no XTUIAction that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static it.belmedor.xtro.XTUIAction localInstanceIn(EOEditingContext editingContext, it.belmedor.xtro.XTUIAction eo) {
    // Unlike the instance method, a null object simply returns null. Only a non-null object
    // without a local instance throws.
    it.belmedor.xtro.XTUIAction localInstance = (eo == null) ? null : (it.belmedor.xtro.XTUIAction)er.extensions.eof.ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }


/**
 * Counts the destination objects of the given relationship, or returns null when no qualifier can be built.
 */
public Integer countForRelationship(String key)  {
	// Null comes back when the key is null or names no relationship of this entity. Otherwise the
	// destination entity's rows matching the qualifier are counted in the database.
	EOQualifier qual = qualifierForRelationshipWithKey(key);
	if ( qual != null ) {
		String anEntityName = entityName();
		EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
		// Looked up again here. It is non-null because a qualifier is built only when the
		// relationship exists.
		EORelationship aRelationship = anEntity.relationshipNamed(key);
		return er.extensions.eof.ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
	}
	return null;
}

/*
 * Builds the relationship qualifier from this object's database snapshot.
 */
public EOQualifier qualifierForRelationshipWithKey(String aKey)  {
	// willRead fires this object's fault, so its row is loaded and a snapshot exists before it is
	// read below.
	willRead();
	if ( aKey != null ) {
		String anEntityName = entityName();
		EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
		//Get the relationship
		EORelationship aRelationship = anEntity.relationshipNamed(aKey);//relationship to another table
		if ( aRelationship != null ) {
			EOEditingContext anEditingContext = editingContext();
			EOGlobalID aGlobalID = anEditingContext.globalIDForObject((EOEnterpriseObject)this);
			String aModelName = anEntity.model().name();
			EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
			// The snapshot is read while the database context is locked, because that context's
			// snapshot cache may be shared with other editing contexts.
			aDatabaseContext.lock();
			NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
			aDatabaseContext.unlock();
			// The relationship turns the source row's join attribute values into a qualifier on
			// the destination entity's join attributes. This matches the related rows without
			// loading them.
			EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
			return aQualifier;
		}
	}
	return null;
}



}
