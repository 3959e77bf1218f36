/*
 * Represents one stored row of the XTUsersGroupQualifier entity: four string attributes (a Java
 * class, a key, an operator and a value) plus a to-one link to an XTUsersGroup, all read and
 * written through key-value storage. Static helpers create instances, fetch them and move them
 * between editing contexts. Every qualifier-based fetch ends in fetchXTUsersGroupQualifiers, and
 * the single-object and required variants layer count checks on top of it. countForRelationship
 * depends on qualifierForRelationshipWithKey, which reads this object's database snapshot.
 * validateForSave retries a failed save validation after shortening an over-long string value.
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

@SuppressWarnings("all")
public abstract class _XTUsersGroupQualifier extends ERXGenericRecord {
	public static final String MODEL_NAME = "XTCms";
	public static final String ENTITY_NAME = "XTUsersGroupQualifier";
	public static final String TABLE_NAME = "XTUsersGroupQualifier";
	
	// Attribute Keys
	public static final ERXKey<java.lang.String> THE_JAVA_CLASS = new ERXKey<java.lang.String>("theJavaClass");
	public static final ERXKey<java.lang.String> THE_KEY = new ERXKey<java.lang.String>("theKey");
	public static final ERXKey<java.lang.String> THE_OPERATOR = new ERXKey<java.lang.String>("theOperator");
	public static final ERXKey<java.lang.String> THE_VALUE = new ERXKey<java.lang.String>("theValue");
	// Relationship Keys
	public static final ERXKey<it.belmedor.xtro.XTUsersGroup> USERS_GROUP = new ERXKey<it.belmedor.xtro.XTUsersGroup>("usersGroup");
	
	// Attributes
	public static final String THE_JAVA_CLASS_KEY = THE_JAVA_CLASS.key();
	/**
	 * Each attribute gets an XTSQLKey built from the entity name and the attribute name, and its
	 * SQL column name is taken once from that key when the class loads.
	 */
	public static final XTSQLKey THE_JAVA_CLASS_XTSK = new XTSQLKey(ENTITY_NAME, "theJavaClass");
	public static final String THE_JAVA_CLASS_SQL_KEY = THE_JAVA_CLASS_XTSK.column();
	public static final String THE_KEY_KEY = THE_KEY.key();
	public static final XTSQLKey THE_KEY_XTSK = new XTSQLKey(ENTITY_NAME, "theKey");
	public static final String THE_KEY_SQL_KEY = THE_KEY_XTSK.column();
	public static final String THE_OPERATOR_KEY = THE_OPERATOR.key();
	public static final XTSQLKey THE_OPERATOR_XTSK = new XTSQLKey(ENTITY_NAME, "theOperator");
	public static final String THE_OPERATOR_SQL_KEY = THE_OPERATOR_XTSK.column();
	public static final String THE_VALUE_KEY = THE_VALUE.key();
	public static final XTSQLKey THE_VALUE_XTSK = new XTSQLKey(ENTITY_NAME, "theValue");
	public static final String THE_VALUE_SQL_KEY = THE_VALUE_XTSK.column();
	// Relationships
	public static final String USERS_GROUP_KEY = USERS_GROUP.key();
	
	/**
	 * Setters write to this logger only when debug is enabled, and the raw-SQL fetch logs rows it
	 * cannot turn into faults.
	 */
	private static Logger LOG = Logger.getLogger(_XTUsersGroupQualifier.class);

	public static class _XTUsersGroupQualifierClazz extends ERXGenericRecord.ERXGenericRecordClazz<it.belmedor.xtro.XTUsersGroupQualifier> {
	}

	/**
	 * A null local instance is turned into IllegalStateException, and the message treats it as an
	 * object that has not been committed yet.
	 */
	public XTUsersGroupQualifier localInstanceIn(EOEditingContext editingContext) {
		XTUsersGroupQualifier localInstance = (XTUsersGroupQualifier)EOUtilities.localInstanceOfObject(editingContext, this);
		if (localInstance == null) {
			throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
		}
		return localInstance;
	}

	/**
	 * Each setter calls this before storing its value; it is empty here, so it has an effect only
	 * if a subclass overrides it.
	 */
	public void updateDateLastModification() {
	}

	public String theJavaClass() {
		// The stored value is cast to String, so a value of any other type stored under this key
		// raises ClassCastException here.
		return (String)storedValueForKey(_XTUsersGroupQualifier.THE_JAVA_CLASS_KEY);
	}

	public void setTheJavaClass(String value) {
		// The guard keeps the message, and the extra getter call inside it, from being built when
		// debug logging is off.
		if (_XTUsersGroupQualifier.LOG.isDebugEnabled()) {
	    	_XTUsersGroupQualifier.LOG.debug( "updating theJavaClass from " + theJavaClass() + " to " + value);
	    }
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUsersGroupQualifier.THE_JAVA_CLASS_KEY);
	}

	public String theKey() {
		return (String)storedValueForKey(_XTUsersGroupQualifier.THE_KEY_KEY);
	}

	public void setTheKey(String value) {
		if (_XTUsersGroupQualifier.LOG.isDebugEnabled()) {
	    	_XTUsersGroupQualifier.LOG.debug( "updating theKey from " + theKey() + " to " + value);
	    }
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUsersGroupQualifier.THE_KEY_KEY);
	}

	public String theOperator() {
		return (String)storedValueForKey(_XTUsersGroupQualifier.THE_OPERATOR_KEY);
	}

	public void setTheOperator(String value) {
		if (_XTUsersGroupQualifier.LOG.isDebugEnabled()) {
	    	_XTUsersGroupQualifier.LOG.debug( "updating theOperator from " + theOperator() + " to " + value);
	    }
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUsersGroupQualifier.THE_OPERATOR_KEY);
	}

	public String theValue() {
		return (String)storedValueForKey(_XTUsersGroupQualifier.THE_VALUE_KEY);
	}

	public void setTheValue(String value) {
		if (_XTUsersGroupQualifier.LOG.isDebugEnabled()) {
	    	_XTUsersGroupQualifier.LOG.debug( "updating theValue from " + theValue() + " to " + value);
	    }
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUsersGroupQualifier.THE_VALUE_KEY);
	}

	public it.belmedor.xtro.XTUsersGroup usersGroup() {
		return (it.belmedor.xtro.XTUsersGroup)storedValueForKey(_XTUsersGroupQualifier.USERS_GROUP_KEY);
	}

	/**
	 * Sets only this side of the relationship and does not log, unlike setUsersGroupRelationship.
	 */
	public void setUsersGroup(it.belmedor.xtro.XTUsersGroup value) {
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUsersGroupQualifier.USERS_GROUP_KEY);
	}

	public void setUsersGroupRelationship(it.belmedor.xtro.XTUsersGroup value) {
		if (_XTUsersGroupQualifier.LOG.isDebugEnabled()) {
			_XTUsersGroupQualifier.LOG.debug("updating usersGroup from " + usersGroup() + " to " + value);
		}
		// When the framework keeps inverse relationships in step, the plain setter is enough;
		// otherwise both sides are updated by hand.
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			updateDateLastModification();
			setUsersGroup(value);
		}
 else 			if (value == null) {
 	it.belmedor.xtro.XTUsersGroup oldValue = usersGroup();
 	if (oldValue != null) {
 		updateDateLastModification();
 		removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _XTUsersGroupQualifier.USERS_GROUP_KEY);
 	}
 }
 else {
 	updateDateLastModification();

 	addObjectToBothSidesOfRelationshipWithKey(value, _XTUsersGroupQualifier.USERS_GROUP_KEY);
 }
	}

	/**
	 * The new object is inserted into the editing context with no attributes set, so the caller
	 * must fill in the required values before saving.
	 */
	public static XTUsersGroupQualifier createXTUsersGroupQualifier(EOEditingContext editingContext) {
		XTUsersGroupQualifier eo = (XTUsersGroupQualifier) EOUtilities.createAndInsertInstance(editingContext, _XTUsersGroupQualifier.ENTITY_NAME);

		return eo;
	}

	public static ERXFetchSpecification<XTUsersGroupQualifier> fetchSpec() {
		// Built with no qualifier and no sort orderings.
		return new ERXFetchSpecification<XTUsersGroupQualifier>(_XTUsersGroupQualifier.ENTITY_NAME,null,null,false,true,null);
	}

	public static NSArray<XTUsersGroupQualifier> fetchAllXTUsersGroupQualifiers(EOEditingContext editingContext) {
		return fetchAllXTUsersGroupQualifiers(editingContext, null);
	}

	/**
	 * The SQL must return a column named "id" plus the entity name, i.e.
	 * "idXTUsersGroupQualifier". Each row becomes a fault that is not fetched until it is touched.
	 * A row that cannot be turned into a fault is logged and skipped, so the result can hold fewer
	 * objects than the query returned rows.
	 */
	public static NSArray<XTUsersGroupQualifier> fetchXTUsersGroupQualifiersFromSQL(EOEditingContext editingContext, String sql) {
		NSMutableArray<XTUsersGroupQualifier> records = new NSMutableArray<XTUsersGroupQualifier>();
		NSArray<String> keys = new NSArray<String>("id"+ENTITY_NAME);
		NSArray<NSDictionary<String,Object>> rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sql, keys);
		for (NSDictionary<String,Object> dictionary : rows) {
			try {
				records.addObject((XTUsersGroupQualifier) editingContext.faultForRawRow(dictionary, ENTITY_NAME));
			}
			catch (Exception e) {
				LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
			}
		}
		
		return records;
	}

	public static NSArray<XTUsersGroupQualifier> fetchAllXTUsersGroupQualifiers(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
		// A null qualifier fetches every row of the entity.
		return _XTUsersGroupQualifier.fetchXTUsersGroupQualifiers(editingContext, null, sortOrderings);
	}

	public static NSArray<XTUsersGroupQualifier> fetchXTUsersGroupQualifiers(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		ERXFetchSpecification<XTUsersGroupQualifier> fetchSpec = new ERXFetchSpecification<XTUsersGroupQualifier>(_XTUsersGroupQualifier.ENTITY_NAME, qualifier, sortOrderings);
		// A deep fetch also returns instances of sub-entities of XTUsersGroupQualifier.
		fetchSpec.setIsDeep(true);
		NSArray<XTUsersGroupQualifier> eoObjects = fetchSpec.fetchObjects(editingContext);

		return eoObjects;
	}

	public static XTUsersGroupQualifier fetchXTUsersGroupQualifier(EOEditingContext editingContext, String keyName, Object value) {
		// Wraps the key and value in an equality qualifier; for example, key "theKey" with value
		// "x" matches rows whose theKey equals "x".
		return _XTUsersGroupQualifier.fetchXTUsersGroupQualifier(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	public static XTUsersGroupQualifier fetchXTUsersGroupQualifier(EOEditingContext editingContext, EOQualifier qualifier) {
		XTUsersGroupQualifier eoObject;
		NSArray<XTUsersGroupQualifier> eoObjects = _XTUsersGroupQualifier.fetchXTUsersGroupQualifiers(editingContext, qualifier, null);
		// The whole matching set is fetched just to count it. Zero matches give null, one gives
		// the object, and two or more throw, so callers must use a qualifier that picks at most
		// one row.
		int count = eoObjects.count();
		if (count == 0) {
			eoObject = null;
		}
		else if (count == 1) {
			eoObject = eoObjects.objectAtIndex(0);
		}
		else {
			throw new IllegalStateException("There was more than one XTUsersGroupQualifier that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}

	public static XTUsersGroupQualifier fetchRequiredXTUsersGroupQualifier(EOEditingContext editingContext, String keyName, Object value) {
		return _XTUsersGroupQualifier.fetchRequiredXTUsersGroupQualifier(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	public static XTUsersGroupQualifier fetchRequiredXTUsersGroupQualifier(EOEditingContext editingContext, EOQualifier qualifier) {
		// Zero matches throw NoSuchElementException here, and more than one match already throws
		// IllegalStateException inside the call.
		XTUsersGroupQualifier eoObject = _XTUsersGroupQualifier.fetchXTUsersGroupQualifier(editingContext, qualifier);
		if (eoObject == null) {
			throw new NoSuchElementException("There was no XTUsersGroupQualifier that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}

	public static XTUsersGroupQualifier localInstanceIn(EOEditingContext editingContext, XTUsersGroupQualifier eo) {
		// A null argument returns null without an exception; only a non-null object with no local
		// instance throws.
		XTUsersGroupQualifier localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
		if (localInstance == null && eo != null) {
			throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
		}
		return localInstance;
	}

/**
 * Returns null when the key is null or names no relationship of this entity, because no qualifier
 * is built then. Otherwise the destination-entity objects that match the join qualifier are
 * counted; for key "usersGroup" that is the groups joined to this row.
 */
public Integer countForRelationship(String key) {
    EOQualifier qual = qualifierForRelationshipWithKey(key);
    if (qual != null) {
        String anEntityName = this.entityName();
        EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
        EORelationship aRelationship = anEntity.relationshipNamed(key);
        String rName = aRelationship.destinationEntity().name();
        return ERXEOControlUtilities.objectCountWithQualifier(
            this.editingContext(),  rName, qual);
    }
    return null;
}

	public EOQualifier qualifierForRelationshipWithKey(String aKey) {
		// willRead fires this object's fault first, so the snapshot looked up below has been
		// fetched.
		willRead();
		EOQualifier aQualifier = null;
		if (aKey != null) {
			String anEntityName = this.entityName();
			EOEntity anEntity =EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(aKey);
			if (aRelationship != null) {
				EOEditingContext anEditingContext = this.editingContext();
				EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
				String aModelName = anEntity.model().name();
				EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
				// The snapshot is read while the database context is locked, and the lock is
				// released right after the read.
				aDatabaseContext.lock();
				NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
				aDatabaseContext.unlock();
				// The relationship turns the source row's join values into a qualifier on the
				// destination entity.
				aQualifier = aRelationship.qualifierWithSourceRow(aRow);
			}
		}
		return aQualifier;
	}

	/**
	 * Only a maximum-length failure on a String attribute is handled; any other validation failure
	 * is rethrown unchanged.
	 */
	public void validateForSave() throws NSValidation.ValidationException {
		try {
			super.validateForSave();
		} catch (NSValidation.ValidationException e) {
			/*
			 * If a string value exceeds the column width, truncate it one
			 * character at a time until validation passes.
			 */
            if (e.getMessage().equals("ExceedsMaximumLengthException")) {
                String temp; 
                String theKey = e.key();
                // The attribute is looked up by the hard-coded entity name in the global model
                // group, using the key the validation error reports.
                EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed("XTUsersGroupQualifier").attributeNamed(theKey);
                if (attribute.adaptorValueClass().getSimpleName().equals("String")) {
                    temp = (String) this.valueForKey(theKey);
                    // Truncation starts one character shorter than the current value and is capped
                    // at the column width. For example, with width 10 and a 15-character value,
                    // len is 14, then capped to 10, so the first retry keeps 10 characters; with
                    // an 8-character value the first retry keeps 7.
                    int len = temp.length() - 1;
                    if (attribute.width() < len) len = attribute.width();
                    boolean nogood;
                    // Each pass stores the shortened value and revalidates the whole record. A
                    // further length failure on the same key shortens the value by one more
                    // character. Any other failure restores the value and is rethrown.
                    do {
                        try {
                            this.takeValueForKey(temp.substring(0, len), theKey);
                            super.validateForSave();
                            nogood = false;
                        } catch (NSValidation.ValidationException v) {
                            if (!"ExceedsMaximumLengthException".equals(v.getMessage()) || !theKey.equals(v.key())) {
                                // The untruncated value is put back before rethrowing, so a failed
                                // save does not leave the record half shortened.
                                this.takeValueForKey(temp, theKey);
                                throw v;
                            }
                            nogood = true;
                            len --;
                        }
                    } while (nogood);
                } else {
                    throw e;
                }
	        }
			else {
                throw e;
            }
        }
	}

}
