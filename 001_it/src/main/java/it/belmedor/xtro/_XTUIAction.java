/*
 * Maps the XTUIAction entity of the XTCms model onto an ERXGenericRecord subclass. It offers typed
 * accessors and ERXKey, string and SQL key constants for three attributes, a to-one theUITarget
 * and a to-many theUIPrivileges. Every setter logs at debug level, calls the
 * updateDateLastModification hook, then stores the value. The to-many side keeps a lazily filled,
 * cached count. Add and remove adjust that count and validateForSave clears it; it comes from a
 * database count built from the object's snapshot, falling back to the in-memory array. Static
 * fetch helpers all go through fetchXTUIActions with deep fetching, and validateForSave retries
 * after shortening over-long string attributes.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EOAttribute;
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
import com.webobjects.foundation.NSValidation;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import it.belmedor.xtro.eof.XTSQLKey;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * Every method here casts this or fetched objects to XTUIAction, so instances are expected to be
 * of that concrete subclass.
 */
public abstract class _XTUIAction extends ERXGenericRecord {

	public static final String MODEL_NAME = "XTCms";
	public static final String ENTITY_NAME = "XTUIAction";
	public static final String TABLE_NAME = "XTUIAction";

	// Attributes
	public static final ERXKey<Integer> ID_XT_ACTION = new ERXKey<Integer>("idXTAction");
	public static final ERXKey<Integer> ID_XT_TARGET = new ERXKey<Integer>("idXTTarget");
	public static final ERXKey<String> THE_NAME = new ERXKey<String>("theName");

	// Relationships
	public static final ERXKey<XTUIPrivilege> THE_UI_PRIVILEGES = new ERXKey<XTUIPrivilege>("theUIPrivileges");
	public static final ERXKey<XTUITarget> THE_UI_TARGET = new ERXKey<XTUITarget>("theUITarget");

	public static class _XTUIActionClazz extends ERXGenericRecord.ERXGenericRecordClazz<XTUIAction> {}

	private static Logger LOG = Logger.getLogger(_XTUIAction.class);

	// Instance Methods

	public XTUIAction localInstanceIn(EOEditingContext editingContext) {
		// A null result becomes an IllegalStateException, so callers of this method never receive
		// null.
		XTUIAction localInstance = (XTUIAction)EOUtilities.localInstanceOfObject(editingContext, this);
		if (localInstance == null) {
			throw new IllegalStateException("You attempted to localInstance " + this + 
		", which has not yet committed."); }
		return localInstance;
	}

	/**
	 * Each setter calls this before storing its value; the body here is empty, so the calls do
	 * nothing unless a subclass overrides it.
	 */
	public void updateDateLastModification(){

	}
	// Attribute keys
	public static final String ID_XT_ACTION_KEY = ID_XT_ACTION.key();
	/**
	 * The SQL_KEY constants take their column name from an XTSQLKey built on the entity and
	 * attribute names, alongside the plain key-value coding keys.
	 */
	public static final XTSQLKey ID_XT_ACTION_XTSK = new XTSQLKey("XTUIAction","idXTAction");
	public static final String ID_XT_ACTION_SQL_KEY =  ID_XT_ACTION_XTSK.column();
	public static final String ID_XT_TARGET_KEY = ID_XT_TARGET.key();
	public static final XTSQLKey ID_XT_TARGET_XTSK = new XTSQLKey("XTUIAction","idXTTarget");
	public static final String ID_XT_TARGET_SQL_KEY =  ID_XT_TARGET_XTSK.column();
	public static final String THE_NAME_KEY = THE_NAME.key();
	public static final XTSQLKey THE_NAME_XTSK = new XTSQLKey("XTUIAction","theName");
	public static final String THE_NAME_SQL_KEY =  THE_NAME_XTSK.column();

	// Relationship Keys
	public static final String THE_UI_PRIVILEGES_KEY = THE_UI_PRIVILEGES.key();
	public static final String THE_UI_TARGET_KEY = THE_UI_TARGET.key();

	// Attributes
	public Integer idXTAction() {
		return (Integer) storedValueForKey(_XTUIAction.ID_XT_ACTION_KEY);
	}

	/**
	 * The debug message is built only when debug logging is on, because it reads the old value and
	 * concatenates strings.
	 */
	public void setIdXTAction(Integer value) {
		if (_XTUIAction.LOG.isDebugEnabled()) {
			_XTUIAction.LOG.debug( "updating idXTAction from " + idXTAction() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUIAction.ID_XT_ACTION_KEY);
	}

	public Integer idXTTarget() {
		return (Integer) storedValueForKey(_XTUIAction.ID_XT_TARGET_KEY);
	}

	public void setIdXTTarget(Integer value) {
		if (_XTUIAction.LOG.isDebugEnabled()) {
			_XTUIAction.LOG.debug( "updating idXTTarget from " + idXTTarget() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUIAction.ID_XT_TARGET_KEY);
	}

	public String theName() {
		return (String) storedValueForKey(_XTUIAction.THE_NAME_KEY);
	}

	public void setTheName(String value) {
		if (_XTUIAction.LOG.isDebugEnabled()) {
			_XTUIAction.LOG.debug( "updating theName from " + theName() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUIAction.THE_NAME_KEY);
	}

	// Relationships
	public XTUITarget theUITarget() {
		return (XTUITarget)storedValueForKey(_XTUIAction.THE_UI_TARGET_KEY);
	}

	public void setTheUITarget(XTUITarget value) {
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUIAction.THE_UI_TARGET_KEY);
	}
	/**
	 * When the framework updates inverse relationships itself, setting this side is enough;
	 * otherwise both sides are changed explicitly, and a null value removes the current target
	 * from both sides, doing nothing if there is none.
	 */
	public void setTheUITargetRelationship(XTUITarget value) {
		if (_XTUIAction.LOG.isDebugEnabled()) {
			_XTUIAction.LOG.debug("updating theUITarget from " + theUITarget() + " to " + value);
		}		if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			updateDateLastModification();
			setTheUITarget(value);
		} else {
			if (value == null) {
				XTUITarget oldValue = theUITarget();
				if (oldValue != null) {
					updateDateLastModification();
					removeObjectFromBothSidesOfRelationshipWithKey(oldValue, THE_UI_TARGET_KEY);
				}
			} else {
				updateDateLastModification();
				addObjectToBothSidesOfRelationshipWithKey(value, THE_UI_TARGET_KEY);
			}
		}
	}

	/**
	 * Calling countTheUIPrivileges() first fills the cache if it is empty, then the count drops by
	 * one but never below zero: 3 becomes 2, 0 stays 0.
	 */
	protected void reduceCountForTheUIPrivileges(){
		countTheUIPrivileges =  (countTheUIPrivileges() !=null && countTheUIPrivileges().intValue() >0) ? countTheUIPrivileges-1 : 0;
		_XTUIAction.LOG.debug("reduce count for TheUIPrivileges to: " + countTheUIPrivileges);
	}
	/**
	 * The cache is filled first, from the database or the array, then one is added: a stored count
	 * of 2 becomes 3.
	 */
	protected void increaseCountForTheUIPrivileges(){
		countTheUIPrivileges =  (countTheUIPrivileges() !=null) ? countTheUIPrivileges+1 : 1;
		_XTUIAction.LOG.debug("increase count for TheUIPrivileges to: " + countTheUIPrivileges);
	}

	/**
	 * Cached size of theUIPrivileges; null means not yet computed. validateForSave resets it to
	 * null.
	 */
	private Integer countTheUIPrivileges=null;
	/**
	 * Tries a database count first. Any exception, including the NullPointerException from calling
	 * intValue on a null count, falls back to the size of the faulted array, or 0 when that array
	 * is null. Once set, the value is reused without rechecking until it is reset.
	 */
	public Number countTheUIPrivileges() {
		if (countTheUIPrivileges == null)
		    try{
		        countTheUIPrivileges =  countForRelationship(THE_UI_PRIVILEGES_KEY).intValue();
				return countTheUIPrivileges;
			}catch(Exception e){
			    countTheUIPrivileges =  theUIPrivileges()!=null ? theUIPrivileges().count() : 0;
			}
		return countTheUIPrivileges;
	}
	
	/**
	 * The first call may hit the database through countTheUIPrivileges().
	 */
	public boolean hasTheUIPrivileges() {
		return (countTheUIPrivileges() != null && countTheUIPrivileges().intValue()>0);
	}

	/**
	 * Built from this object's database snapshot by qualifierForRelationshipWithKey; null if that
	 * relationship name is not in the model.
	 */
	public EOQualifier qualifierForTheUIPrivileges(){
		return qualifierForRelationshipWithKey(THE_UI_PRIVILEGES_KEY);
	}
	public NSArray<XTUIPrivilege> theUIPrivileges() {
		return (NSArray<XTUIPrivilege>)storedValueForKey(_XTUIAction.THE_UI_PRIVILEGES_KEY);
	}

	public NSArray<XTUIPrivilege> theUIPrivileges(EOQualifier qualifier) {
		return theUIPrivileges(qualifier, null, false);
	}

	public NSArray<XTUIPrivilege> theUIPrivileges(EOQualifier qualifier, boolean fetch) {
		return theUIPrivileges(qualifier, null, fetch);
	}

	/**
	 * With fetch true, the database is queried and sorted there. With fetch false, the current
	 * relationship array is filtered and sorted in memory, each step only when its argument is
	 * non-null.
	 */
	public NSArray<XTUIPrivilege> theUIPrivileges(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
		NSArray<XTUIPrivilege> results;
		if (fetch) {
			// Restricts the fetch to privileges whose theUIAction is this object, ANDed with the
			// caller's qualifier when one is given.
			EOQualifier inverseQualifier = new EOKeyValueQualifier(XTUIPrivilege.THE_UI_ACTION_KEY, EOQualifier.QualifierOperatorEqual, this);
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

			results = XTUIPrivilege.fetchXTUIPrivileges(editingContext(), fullQualifier, sortOrderings);
		}
		else {
			results = theUIPrivileges();
			if (qualifier != null) {
				results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
			}
			if (sortOrderings != null) {
				results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
			}
		}
		return results;
	}
	/**
	 * The count is raised before the object is included, so an empty cache is filled without this
	 * object and the +1 accounts for it.
	 */
	public void addToTheUIPrivileges(XTUIPrivilege object) {
		increaseCountForTheUIPrivileges();
		includeObjectIntoPropertyWithKey(object, _XTUIAction.THE_UI_PRIVILEGES_KEY);
	}

	public void removeFromTheUIPrivileges(XTUIPrivilege object) {
		reduceCountForTheUIPrivileges();
		excludeObjectFromPropertyWithKey(object, _XTUIAction.THE_UI_PRIVILEGES_KEY);
	}

	/**
	 * Chooses between the plain add, when inverse updating is automatic, and an explicit two-sided
	 * add otherwise.
	 */
	public void addToTheUIPrivilegesRelationship(XTUIPrivilege object) {
		if (_XTUIAction.LOG.isDebugEnabled()) {
			_XTUIAction.LOG.debug("adding " + object + " to theUIPrivileges relationship");
		}
		if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			addToTheUIPrivileges(object);
		}
		else {
			addObjectToBothSidesOfRelationshipWithKey(object, THE_UI_PRIVILEGES_KEY);
		}
	}

	/**
	 * Mirrors addToTheUIPrivilegesRelationship: plain remove when inverse updating is automatic,
	 * explicit two-sided remove otherwise.
	 */
	public void removeFromTheUIPrivilegesRelationship(XTUIPrivilege object) {
		if (_XTUIAction.LOG.isDebugEnabled()) {
			_XTUIAction.LOG.debug("removing " + object + " from theUIPrivileges relationship");
		}
		if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromTheUIPrivileges(object);
		}
		else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, THE_UI_PRIVILEGES_KEY);
		}
	}

	/**
	 * Creates the privilege in this object's editing context, inserts it and links both sides, so
	 * this object must already belong to an editing context.
	 */
	public XTUIPrivilege createTheUIPrivilegesRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTUIPrivilege");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, THE_UI_PRIVILEGES_KEY);
		return (XTUIPrivilege) eo;
	}

	/**
	 * Unlinks both sides before deleting the privilege from the editing context.
	 */
	public void deleteTheUIPrivilegesRelationship(XTUIPrivilege object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, THE_UI_PRIVILEGES_KEY);
		editingContext().deleteObject(object);
	}

	public void deleteAllTheUIPrivilegesRelationships() {
		// Iterates over an immutable clone because each deletion removes an element from the live
		// relationship array.
		Enumeration<XTUIPrivilege> objects = theUIPrivileges().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteTheUIPrivilegesRelationship(objects.nextElement());
		}
	}

	/**
	 * Only idXTAction is set; the name and target stay unset until the caller assigns them.
	 */
	public static XTUIAction createXTUIAction(EOEditingContext editingContext, Integer idXTAction
) {
		XTUIAction eo = (XTUIAction) EOUtilities.createAndInsertInstance(editingContext, _XTUIAction.ENTITY_NAME);    
		eo.setIdXTAction(idXTAction);
		return eo;
	}

  /**
   * Builds a fetch specification for the entity with no qualifier and no sort orderings.
   */
  public static ERXFetchSpecification<XTUIAction> fetchSpec() {
    return new ERXFetchSpecification<XTUIAction>(_XTUIAction.ENTITY_NAME, null, null, false, true, null);
  }

  public static NSArray<XTUIAction> fetchAllXTUIActions(EOEditingContext editingContext) {
    return _XTUIAction.fetchAllXTUIActions(editingContext, null);
  }
  
  /**
   * The key list names the single result column idXTAction, so the SQL must return that value.
   * Rows that cannot become faults are logged and skipped, so the result may hold fewer objects
   * than there were rows.
   */
  public static NSArray<XTUIAction> fetchXTUIActionsFromSQL(EOEditingContext editingContext, String sql ) {
		NSMutableArray<XTUIAction> records = new NSMutableArray<XTUIAction>();
		NSArray<String> keys=new NSArray<String>(ID_XT_ACTION_KEY);
		NSArray<NSDictionary<String,Object>> rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sql, keys);
		for (NSDictionary<String,Object> dictionary : rows) {
				try{
					records.addObject((XTUIAction)editingContext.faultForRawRow(dictionary, _XTUIAction.ENTITY_NAME));
				}catch (Exception e){
					LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
				}
		}
		return records;
	}


  /**
   * A null qualifier fetches every XTUIAction.
   */
  public static NSArray<XTUIAction> fetchAllXTUIActions(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return _XTUIAction.fetchXTUIActions(editingContext, null, sortOrderings);
  }

  public static NSArray<XTUIAction> fetchXTUIActions(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
	ERXFetchSpecification<XTUIAction> fetchSpec = new ERXFetchSpecification<XTUIAction>(_XTUIAction.ENTITY_NAME, qualifier, sortOrderings);
	// Deep fetching also returns rows of any sub-entities of XTUIAction.
	fetchSpec.setIsDeep(true);
	NSArray<XTUIAction> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  public static XTUIAction fetchXTUIAction(EOEditingContext editingContext, String keyName, Object value) {
    return _XTUIAction.fetchXTUIAction(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * No match returns null, one match returns it, and two or more throw IllegalStateException.
   */
  public static XTUIAction fetchXTUIAction(EOEditingContext editingContext, EOQualifier qualifier) {
    XTUIAction eoObject;
    NSArray<XTUIAction> eoObjects = _XTUIAction.fetchXTUIActions(editingContext, qualifier, null);
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    }
    else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    }
    else {
      throw new IllegalStateException("There was more than one XTUIAction that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static XTUIAction fetchRequiredXTUIAction(EOEditingContext editingContext, String keyName, Object value) {
    return _XTUIAction.fetchRequiredXTUIAction(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Same lookup as fetchXTUIAction, but a missing match becomes NoSuchElementException instead of
   * null.
   */
  public static XTUIAction fetchRequiredXTUIAction(EOEditingContext editingContext, EOQualifier qualifier) {
    XTUIAction eoObject = _XTUIAction.fetchXTUIAction(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no XTUIAction that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  /**
   * A null argument returns null. A non-null object that cannot be localized into the editing
   * context throws instead.
   */
  public static XTUIAction localInstanceIn(EOEditingContext editingContext, XTUIAction eo) {
    XTUIAction localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }

	/**
	 * willRead fires a fault so the object is populated. A null key or a name that is not a
	 * relationship of this entity yields null.
	 */
	public EOQualifier qualifierForRelationshipWithKey(String aKey) {
		willRead();
		if (null != aKey) {
			String anEntityName = entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(aKey);
			if (null != aRelationship) {
				EOEditingContext anEditingContext = editingContext();
				EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
				String aModelName = anEntity.model().name();
				EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
				// The database context is locked only while the snapshot is read. The snapshot row
				// then supplies the source join values for the relationship's qualifier.
				aDatabaseContext.lock();
				NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
				aDatabaseContext.unlock();
				
				EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
				return aQualifier;
			}
		}
		return null;
	}
	/**
	 * Returns null when no qualifier can be built; otherwise it counts the destination entity's
	 * rows that match the relationship qualifier.
	 */
	public Integer countForRelationship(String key){
		EOQualifier qual = qualifierForRelationshipWithKey(key);
		if(null != qual){
			String anEntityName = entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(key);
			return ERXEOControlUtilities.objectCountWithQualifier(editingContext(),aRelationship.destinationEntity().name(), qual);
		}
		return null;
	}

	public void validateForSave() throws NSValidation.ValidationException {
		// Clearing the cached count makes the next countTheUIPrivileges() recount.
		countTheUIPrivileges=null;
		try {
			super.validateForSave();
		} catch (NSValidation.ValidationException xe) {
			// Over-long string attributes are shortened until the object validates
			if (xe.getMessage().equals("ExceedsMaximumLengthException")) {
				String theKey = xe.key();

				EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed("XTUIAction").attributeNamed(theKey);
	
				// Only attributes whose adaptor value class is String are shortened; any other
				// type falls through to the rethrow below.
				if (attribute.adaptorValueClass().getSimpleName().equals("String")) {
					String temp = (String) valueForKey(theKey);
	
					// The first try is one character shorter than the value, capped at the column
					// width. A 25-character value with width 10 starts at 10; an 8-character value
					// still reported too long starts at 7.
					int len = temp.length() - 1;
					if (attribute.width() < len) {
						len = attribute.width();
	 				}
					boolean nogood;
					String newString;
					// Shortens by one character while validation still reports this attribute as
					// too long; any other error restores the value and is thrown.
					do {
						try {
							newString = temp.substring(0, len);
							takeValueForKey(newString, theKey);
							super.validateForSave();
							nogood = false;
						}catch (NSValidation.ValidationException v) {
							// Giving up, at length 0 or on a different error or key, restores the
							// original string before rethrowing.
							if (len <= 0 || !"ExceedsMaximumLengthException".equals(v.getMessage()) || !theKey.equals(v.key())) {
								takeValueForKey(temp, theKey);
								throw v;
							}
							nogood = true;
							len = len - 1;
						}
					} while (nogood);
					// On success the shortened value stays on the object.
					return;
				}
			}
			// Validation errors other than an over-long string attribute propagate unchanged.
			throw xe;
		}
	}

  
}
