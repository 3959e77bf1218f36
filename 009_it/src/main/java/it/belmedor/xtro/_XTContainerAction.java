/*
 * Forms the EOF base class for XTContainerAction records in model XTCms. For each attribute it
 * declares a typed ERXKey for building qualifiers, a plain key string used by the accessors, and a
 * backquoted table.column name for raw SQL. Getters read through storedValueForKey, and setters
 * write through takeStoredValueForKey after logging the old and new values at debug level. The
 * static fetch helpers are layered: every qualified fetch goes through fetchXTContainerActions,
 * the single-object fetch checks the result count, and the required variant throws when nothing
 * matches. The relationship helpers read this record's database snapshot to build a qualifier for
 * related rows and count them.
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
public abstract class _XTContainerAction extends ERXGenericRecord {
	public static final String ENTITY_NAME = "XTContainerAction";
	public static final String MODEL_NAME = "XTCms";
	/**
	 * The table name is wrapped in backquotes, the identifier quoting style also used in every
	 * _SQL_KEY column name below.
	 */
	public static final String TABLE_NAME = "`XTContainerAction`";

	/**
	 * Each attribute has an ERXKey for typed qualifiers and a matching _SQL_KEY string naming the
	 * quoted column as table.column for hand-written SQL.
	 */
	public static final ERXKey<Integer> ID_XT_CONTAINER = new ERXKey<Integer>("idXTContainer");
	public static final String ID_XT_CONTAINER_SQL_KEY = "`XTContainerAction`.`idXTContainer`";
	public static final ERXKey<Integer> ID_XT_CONTAINER_ACTION = new ERXKey<Integer>("idXTContainerAction");
	public static final String ID_XT_CONTAINER_ACTION_SQL_KEY = "`XTContainerAction`.`idXTContainerAction`";
	public static final ERXKey<String> THE_ACTION_CLASS = new ERXKey<String>("theActionClass");
	public static final String THE_ACTION_CLASS_SQL_KEY = "`XTContainerAction`.`theActionClass`";
	public static final ERXKey<String> THE_DESTINATION_URL = new ERXKey<String>("theDestinationURL");
	public static final String THE_DESTINATION_URL_SQL_KEY = "`XTContainerAction`.`theDestinationURL`";
	public static final ERXKey<String> THE_DIRECT_ACTION_NAME = new ERXKey<String>("theDirectActionName");
	public static final String THE_DIRECT_ACTION_NAME_SQL_KEY = "`XTContainerAction`.`theDirectActionName`";
	public static final ERXKey<String> THE_DOMAIN_KEY = new ERXKey<String>("theDomainKey");
	public static final String THE_DOMAIN_KEY_SQL_KEY = "`XTContainerAction`.`theDomainKey`";
	public static final ERXKey<String> THE_LANGUAGE_CODE = new ERXKey<String>("theLanguageCode");
	public static final String THE_LANGUAGE_CODE_SQL_KEY = "`XTContainerAction`.`theLanguageCode`";
	public static final ERXKey<Integer> THE_PRIORITY = new ERXKey<Integer>("thePriority");
	public static final String THE_PRIORITY_SQL_KEY = "`XTContainerAction`.`thePriority`";
	public static final ERXKey<Integer> THE_STATUS = new ERXKey<Integer>("theStatus");
	public static final String THE_STATUS_SQL_KEY = "`XTContainerAction`.`theStatus`";
	public static final ERXKey<String> THE_URL = new ERXKey<String>("theURL");
	public static final String THE_URL_SQL_KEY = "`XTContainerAction`.`theURL`";

	/**
	 * The only relationship key; it points to a single XTContainer.
	 */
	public static final ERXKey<XTContainer> THE_CONTAINER = new ERXKey<XTContainer>("theContainer");

	// Attributes
	public static final String ID_XT_CONTAINER_KEY = ID_XT_CONTAINER.key();
	public static final String ID_XT_CONTAINER_ACTION_KEY = ID_XT_CONTAINER_ACTION.key();
	public static final String THE_ACTION_CLASS_KEY = THE_ACTION_CLASS.key();
	public static final String THE_DESTINATION_URL_KEY = THE_DESTINATION_URL.key();
	public static final String THE_DIRECT_ACTION_NAME_KEY = THE_DIRECT_ACTION_NAME.key();
	public static final String THE_DOMAIN_KEY_KEY = THE_DOMAIN_KEY.key();
	public static final String THE_LANGUAGE_CODE_KEY = THE_LANGUAGE_CODE.key();
	public static final String THE_PRIORITY_KEY = THE_PRIORITY.key();
	public static final String THE_STATUS_KEY = THE_STATUS.key();
	public static final String THE_URL_KEY = THE_URL.key();
	// Relationships
	public static final String THE_CONTAINER_KEY = THE_CONTAINER.key();

	/**
	 * Shared by all setters; their debug messages are built only when debug logging is enabled.
	 */
	private static Logger LOG = Logger.getLogger(_XTContainerAction.class);

	/**
	 * Maps this object into another editing context; an object not yet saved has no counterpart
	 * there, so the null result is turned into an IllegalStateException.
	 */
	public XTContainerAction localInstanceIn(EOEditingContext editingContext) {
		XTContainerAction localInstance = (XTContainerAction)EOUtilities.localInstanceOfObject(editingContext, this);
		if (localInstance == null) {
			throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
		}
		return localInstance;
	}

	/**
	 * Getters cast the stored value to the attribute's type and return null when the attribute is
	 * unset.
	 */
	public Integer idXTContainer() {
		return (Integer) storedValueForKey(_XTContainerAction.ID_XT_CONTAINER_KEY);
	}

	public void setIdXTContainer(Integer value) {
		// The current value is read before the store, so the log line shows the old value followed
		// by the new one.
		if (_XTContainerAction.LOG.isDebugEnabled()) {
			_XTContainerAction.LOG.debug( "updating idXTContainer from " + idXTContainer() + " to " + value);
		}
		takeStoredValueForKey(value, _XTContainerAction.ID_XT_CONTAINER_KEY);
	}

	public Integer idXTContainerAction() {
		return (Integer) storedValueForKey(_XTContainerAction.ID_XT_CONTAINER_ACTION_KEY);
	}

	public void setIdXTContainerAction(Integer value) {
		if (_XTContainerAction.LOG.isDebugEnabled()) {
			_XTContainerAction.LOG.debug( "updating idXTContainerAction from " + idXTContainerAction() + " to " + value);
		}
		takeStoredValueForKey(value, _XTContainerAction.ID_XT_CONTAINER_ACTION_KEY);
	}

	public String theActionClass() {
		return (String) storedValueForKey(_XTContainerAction.THE_ACTION_CLASS_KEY);
	}

	public void setTheActionClass(String value) {
		if (_XTContainerAction.LOG.isDebugEnabled()) {
			_XTContainerAction.LOG.debug( "updating theActionClass from " + theActionClass() + " to " + value);
		}
		takeStoredValueForKey(value, _XTContainerAction.THE_ACTION_CLASS_KEY);
	}

	public String theDestinationURL() {
		return (String) storedValueForKey(_XTContainerAction.THE_DESTINATION_URL_KEY);
	}

	public void setTheDestinationURL(String value) {
		if (_XTContainerAction.LOG.isDebugEnabled()) {
			_XTContainerAction.LOG.debug( "updating theDestinationURL from " + theDestinationURL() + " to " + value);
		}
		takeStoredValueForKey(value, _XTContainerAction.THE_DESTINATION_URL_KEY);
	}

	public String theDirectActionName() {
		return (String) storedValueForKey(_XTContainerAction.THE_DIRECT_ACTION_NAME_KEY);
	}

	public void setTheDirectActionName(String value) {
		if (_XTContainerAction.LOG.isDebugEnabled()) {
			_XTContainerAction.LOG.debug( "updating theDirectActionName from " + theDirectActionName() + " to " + value);
		}
		takeStoredValueForKey(value, _XTContainerAction.THE_DIRECT_ACTION_NAME_KEY);
	}

	public String theDomainKey() {
		return (String) storedValueForKey(_XTContainerAction.THE_DOMAIN_KEY_KEY);
	}

	public void setTheDomainKey(String value) {
		if (_XTContainerAction.LOG.isDebugEnabled()) {
			_XTContainerAction.LOG.debug( "updating theDomainKey from " + theDomainKey() + " to " + value);
		}
		takeStoredValueForKey(value, _XTContainerAction.THE_DOMAIN_KEY_KEY);
	}

	public String theLanguageCode() {
		return (String) storedValueForKey(_XTContainerAction.THE_LANGUAGE_CODE_KEY);
	}

	public void setTheLanguageCode(String value) {
		if (_XTContainerAction.LOG.isDebugEnabled()) {
			_XTContainerAction.LOG.debug( "updating theLanguageCode from " + theLanguageCode() + " to " + value);
		}
		takeStoredValueForKey(value, _XTContainerAction.THE_LANGUAGE_CODE_KEY);
	}

	public Integer thePriority() {
		return (Integer) storedValueForKey(_XTContainerAction.THE_PRIORITY_KEY);
	}

	public void setThePriority(Integer value) {
		if (_XTContainerAction.LOG.isDebugEnabled()) {
			_XTContainerAction.LOG.debug( "updating thePriority from " + thePriority() + " to " + value);
		}
		takeStoredValueForKey(value, _XTContainerAction.THE_PRIORITY_KEY);
	}

	public Integer theStatus() {
		return (Integer) storedValueForKey(_XTContainerAction.THE_STATUS_KEY);
	}

	public void setTheStatus(Integer value) {
		if (_XTContainerAction.LOG.isDebugEnabled()) {
			_XTContainerAction.LOG.debug( "updating theStatus from " + theStatus() + " to " + value);
		}
		takeStoredValueForKey(value, _XTContainerAction.THE_STATUS_KEY);
	}

	public String theURL() {
		return (String) storedValueForKey(_XTContainerAction.THE_URL_KEY);
	}

	public void setTheURL(String value) {
		if (_XTContainerAction.LOG.isDebugEnabled()) {
			_XTContainerAction.LOG.debug( "updating theURL from " + theURL() + " to " + value);
		}
		takeStoredValueForKey(value, _XTContainerAction.THE_URL_KEY);
	}

	/**
	 * Returns the related container, which may be a fault that fires when it is first used.
	 */
	public XTContainer theContainer() {
		return (XTContainer)storedValueForKey(_XTContainerAction.THE_CONTAINER_KEY);
	}

	/**
	 * Sets only this side of the relationship; use setTheContainerRelationship to keep the
	 * container's side in step.
	 */
	public void setTheContainer(XTContainer value) {
		takeStoredValueForKey(value, _XTContainerAction.THE_CONTAINER_KEY);
	}

	/**
	 * When ERXGenericRecord's inverse updating is on, a plain set is enough because it maintains
	 * the other side. Otherwise, a null value removes the current container from both sides, and a
	 * non-null value adds the new one to both sides.
	 */
	public void setTheContainerRelationship(XTContainer value) {
		if (_XTContainerAction.LOG.isDebugEnabled()) {
			_XTContainerAction.LOG.debug("updating theContainer from " + theContainer() + " to " + value);
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			setTheContainer(value);
		}
		else {
			if (value == null) {
				XTContainer oldValue = theContainer();
				if (oldValue != null) {
					removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _XTContainerAction.THE_CONTAINER_KEY);
				}
			} else {
				addObjectToBothSidesOfRelationshipWithKey(value, _XTContainerAction.THE_CONTAINER_KEY);
			}
		}
	}

	/**
	 * The SQL must return the idXTContainerAction column, the only key passed as a result column.
	 * Each row becomes a fault for that primary key, and rows that fail to convert are skipped
	 * without notice, so the result can be shorter than the rows returned.
	 */
	public static NSArray<XTContainerAction> fetchXTContainerActionsFromSQL_idXTContainerAction(EOEditingContext editingContext, String eoSQL) {
		NSMutableArray<XTContainerAction> records = new NSMutableArray<XTContainerAction>();
		NSArray<String> keys = new NSArray<String>(_XTContainerAction.ID_XT_CONTAINER_ACTION_KEY);
		NSArray<NSDictionary<String,Object>> rows = EOUtilities.rawRowsForSQL(editingContext, _XTContainerAction.MODEL_NAME, eoSQL, keys);
		for (NSDictionary<String,Object> dictionary : rows) {
			try {
				XTContainerAction eo = (XTContainerAction)editingContext.faultForRawRow(dictionary, _XTContainerAction.ENTITY_NAME);
				records.addObject(eo);
			} catch (Exception e) {}
		}
		return records;
	}

	/**
	 * Inserts a new object into the editing context and sets only the id and status passed in; the
	 * other attributes stay unset until assigned.
	 */
	public static XTContainerAction createXTContainerAction(EOEditingContext editingContext, Integer idXTContainerAction, Integer theStatus) {
		XTContainerAction eo = (XTContainerAction) EOUtilities.createAndInsertInstance(editingContext, _XTContainerAction.ENTITY_NAME);
		eo.setIdXTContainerAction(idXTContainerAction);
		eo.setTheStatus(theStatus);
		return eo;
	}

	/**
	 * Returns a fetch specification for the entity with no qualifier and no sort orderings.
	 */
	public static ERXFetchSpecification<XTContainerAction> fetchSpec() {
		return new ERXFetchSpecification<XTContainerAction>(_XTContainerAction.ENTITY_NAME, null, null, false, true, null);
	}

	/**
	 * Passing null sort orderings leaves the order of the results undefined.
	 */
	public static NSArray<XTContainerAction> fetchAllXTContainerActions(EOEditingContext editingContext) {
		return _XTContainerAction.fetchAllXTContainerActions(editingContext, null);
	}

	public static NSArray<XTContainerAction> fetchAllXTContainerActions(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
		return _XTContainerAction.fetchXTContainerActions(editingContext, null, sortOrderings);
	}

	public static NSArray<XTContainerAction> fetchXTContainerActions(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		ERXFetchSpecification<XTContainerAction> fetchSpec = new ERXFetchSpecification<XTContainerAction>(_XTContainerAction.ENTITY_NAME, qualifier, sortOrderings);
		// A deep fetch also returns rows of any sub-entities of XTContainerAction.
		fetchSpec.setIsDeep(true);
		NSArray<XTContainerAction> eoObjects = fetchSpec.fetchObjects(editingContext);
		return eoObjects;
	}

	/**
	 * Builds an equality qualifier, e.g. key "theURL" with a given value, and delegates to the
	 * qualifier version.
	 */
	public static XTContainerAction fetchXTContainerAction(EOEditingContext editingContext, String keyName, Object value) {
		return _XTContainerAction.fetchXTContainerAction(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	/**
	 * No match returns null, exactly one match returns that object, and two or more matches throw
	 * IllegalStateException.
	 */
	public static XTContainerAction fetchXTContainerAction(EOEditingContext editingContext, EOQualifier qualifier) {
		XTContainerAction eoObject;
		NSArray<XTContainerAction> eoObjects = _XTContainerAction.fetchXTContainerActions(editingContext, qualifier, null);
		int count;
		if( (count = eoObjects.count()) == 0 ) { eoObject = null; }
		else if( count != 1 ) throw new IllegalStateException("There was more than one XTContainerAction that matched the qualifier '" + qualifier + "'.");
		else{ eoObject = eoObjects.objectAtIndex(0); }
		return eoObject;
	}

	public static XTContainerAction fetchRequiredXTContainerAction(EOEditingContext editingContext, String keyName, Object value) {
		return _XTContainerAction.fetchRequiredXTContainerAction(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	/**
	 * Same as fetchXTContainerAction, except that no match throws NoSuchElementException instead
	 * of returning null.
	 */
	public static XTContainerAction fetchRequiredXTContainerAction(EOEditingContext editingContext, EOQualifier qualifier) {
		XTContainerAction eoObject = _XTContainerAction.fetchXTContainerAction(editingContext, qualifier);
		if(eoObject == null) throw new NoSuchElementException("There was no XTContainerAction that matched the qualifier '" + qualifier + "'.");
		return eoObject;
	}

	/**
	 * A null argument gives null; a non-null object with no counterpart in the target context
	 * throws IllegalStateException.
	 */
	public static XTContainerAction localInstanceIn(EOEditingContext editingContext, XTContainerAction eo) {
		XTContainerAction localInstance =
			(eo == null) ? null : (XTContainerAction) ERXEOControlUtilities
					.localInstanceOfObject(editingContext, eo);
		if (localInstance == null && eo != null) {
			throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
		}
		return localInstance;
	}

	/**
	 * Counts the rows of the relationship's destination entity that match the qualifier built from
	 * this record. It returns null when the key is null or names no relationship of this entity.
	 */
	public Integer countForRelationship(String key) {
		EOQualifier qual = qualifierForRelationshipWithKey(key);
		if (qual != null ) {
			String anEntityName = entityName();			
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(key);
			return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
		} else {
			return null;
		}
	}

	public EOQualifier qualifierForRelationshipWithKey(String aKey) {
		// Fires this object's fault first, so that its row is loaded before the snapshot is read.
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
				// The database context is shared, so it is locked only while the snapshot is read.
				aDatabaseContext.lock();
				NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
				aDatabaseContext.unlock();
				// The join is built from the source row's values; e.g. if the relationship joins
				// on a source attribute whose snapshot value is 5, the qualifier matches
				// destination rows holding 5 in the joined attribute.
				EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
				return aQualifier;
			}
		}
		return null;
	}
}
