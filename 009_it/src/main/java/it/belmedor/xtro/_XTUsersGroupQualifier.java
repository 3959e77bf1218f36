/*
 * Reads and writes XTUsersGroupQualifier records of the XTCms model. Each record holds four string
 * attributes and a to-one usersGroup link, all kept in the record's stored values. The static
 * fetch helpers all end in fetchXTUsersGroupQualifiers, which runs a deep fetch in the caller's
 * editing context. The single-record and required variants then add checks on how many records
 * matched. qualifierForRelationshipWithKey builds a qualifier from the record's database snapshot,
 * and countForRelationship uses that qualifier to count destination rows without fetching them.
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

public abstract class _XTUsersGroupQualifier extends ERXGenericRecord {
  public static final String ENTITY_NAME = "XTUsersGroupQualifier";
  public static final String MODEL_NAME = "XTCms";
  /**
   * The table name already carries backquotes, so each SQL_KEY below is a quoted column reference
   * for raw SQL; for example, THE_KEY_SQL_KEY becomes `XTUsersGroupQualifier`.`theKey`.
   */
  public static final String TABLE_NAME = "`XTUsersGroupQualifier`";

  public static final ERXKey<String> THE_JAVA_CLASS = new ERXKey<String>("theJavaClass");
  public static final String THE_JAVA_CLASS_SQL_KEY = TABLE_NAME+".`"+"theJavaClass"+"`";
  public static final ERXKey<String> THE_KEY = new ERXKey<String>("theKey");
  public static final String THE_KEY_SQL_KEY = TABLE_NAME+".`"+"theKey"+"`";
  public static final ERXKey<String> THE_OPERATOR = new ERXKey<String>("theOperator");
  public static final String THE_OPERATOR_SQL_KEY = TABLE_NAME+".`"+"theOperator"+"`";
  public static final ERXKey<String> THE_VALUE = new ERXKey<String>("theValue");
  public static final String THE_VALUE_SQL_KEY = TABLE_NAME+".`"+"theValue"+"`";
  // Relationships
  public static final ERXKey<XTUsersGroup> USERS_GROUP = new ERXKey<XTUsersGroup>("usersGroup");

  /**
   * Plain string forms of the typed keys, so each one equals the literal given to its ERXKey; for
   * example, THE_KEY_KEY is "theKey". Getters, setters and the relationship helpers use these
   * strings.
   */
  public static final String THE_JAVA_CLASS_KEY = _XTUsersGroupQualifier.THE_JAVA_CLASS.key();
  public static final String THE_KEY_KEY = _XTUsersGroupQualifier.THE_KEY.key();
  public static final String THE_OPERATOR_KEY = _XTUsersGroupQualifier.THE_OPERATOR.key();
  public static final String THE_VALUE_KEY = _XTUsersGroupQualifier.THE_VALUE.key();
  public static final String USERS_GROUP_KEY = _XTUsersGroupQualifier.USERS_GROUP.key();

  /**
   * Shared by every setter. Each debug message calls a getter and builds a string, so it is only
   * made when debug logging is enabled.
   */
  private static Logger LOG = Logger.getLogger(_XTUsersGroupQualifier.class);

  @Override
  public XTUsersGroupQualifier localInstanceIn(EOEditingContext editingContext) {
    // Looks up the same record in the given context. A null result is treated as a record that was
    // never saved and becomes an IllegalStateException, so callers never get null back here.
    XTUsersGroupQualifier localInstance = (XTUsersGroupQualifier)EOUtilities.localInstanceOfObject(editingContext, this);
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }

  /**
   * Each getter reads the stored value for its key and casts it to the attribute type, so a stored
   * value of another type would raise ClassCastException.
   */
  public String theJavaClass() {
    return (String) storedValueForKey(THE_JAVA_CLASS_KEY);
  }

  public void setTheJavaClass(String value) {
    if (_XTUsersGroupQualifier.LOG.isDebugEnabled()) {
    	// The old value is read before it is overwritten, so the log line shows both values.
    	_XTUsersGroupQualifier.LOG.debug( "updating theJavaClass from " + theJavaClass() + " to " + value);
    }
    takeStoredValueForKey(value, _XTUsersGroupQualifier.THE_JAVA_CLASS_KEY);
  }

  public String theKey() {
    return (String) storedValueForKey(THE_KEY_KEY);
  }

  public void setTheKey(String value) {
    if (_XTUsersGroupQualifier.LOG.isDebugEnabled()) {
    	_XTUsersGroupQualifier.LOG.debug( "updating theKey from " + theKey() + " to " + value);
    }
    takeStoredValueForKey(value, _XTUsersGroupQualifier.THE_KEY_KEY);
  }

  public String theOperator() {
    return (String) storedValueForKey(THE_OPERATOR_KEY);
  }

  public void setTheOperator(String value) {
    if (_XTUsersGroupQualifier.LOG.isDebugEnabled()) {
    	_XTUsersGroupQualifier.LOG.debug( "updating theOperator from " + theOperator() + " to " + value);
    }
    takeStoredValueForKey(value, _XTUsersGroupQualifier.THE_OPERATOR_KEY);
  }

  public String theValue() {
    return (String) storedValueForKey(THE_VALUE_KEY);
  }

  public void setTheValue(String value) {
    if (_XTUsersGroupQualifier.LOG.isDebugEnabled()) {
    	_XTUsersGroupQualifier.LOG.debug( "updating theValue from " + theValue() + " to " + value);
    }
    takeStoredValueForKey(value, _XTUsersGroupQualifier.THE_VALUE_KEY);
  }

  public XTUsersGroup usersGroup() {
    return (XTUsersGroup)storedValueForKey(_XTUsersGroupQualifier.USERS_GROUP_KEY);
  }
  
  public void setUsersGroup(XTUsersGroup value) {
    // Stores the reference on this side only, without the explicit both-sides call that
    // setUsersGroupRelationship makes.
    takeStoredValueForKey(value, _XTUsersGroupQualifier.USERS_GROUP_KEY);
  }

  public void setUsersGroupRelationship(XTUsersGroup value) {
    if (_XTUsersGroupQualifier.LOG.isDebugEnabled()) {
      _XTUsersGroupQualifier.LOG.debug("updating usersGroup from " + usersGroup() + " to " + value);
    }
    // When the updater keeps inverse relationships in step, the plain setter is enough; otherwise
    // both sides are edited by hand in the branches below.
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			setUsersGroup(value);
    } else if (value == null) {
    	// Clearing needs the current group, because a null argument gives nothing to detach from;
    	// if no group is set, nothing changes.
    	XTUsersGroup oldValue = usersGroup();
    	if (oldValue != null) {
    		removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _XTUsersGroupQualifier.USERS_GROUP_KEY);
    	}
    } else {
    	// Links both sides, so the group's side also gains this qualifier.
    	addObjectToBothSidesOfRelationshipWithKey(value, _XTUsersGroupQualifier.USERS_GROUP_KEY);
    }
  }
  

  public static NSArray<XTUsersGroupQualifier> fetchXTUsersGroupQualifiersFromSQL_idXTUsersGroupQualifier(EOEditingContext editingContext, String sql) {
    NSMutableArray<XTUsersGroupQualifier> records = new NSMutableArray<XTUsersGroupQualifier>();
    // Only the primary key column is requested, so the SQL must return a column named
    // idXTUsersGroupQualifier. Each row then becomes a fault whose attributes load on first
    // access.
    NSArray<String> keys = new NSArray<String>("idXTUsersGroupQualifier");
    NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, _XTUsersGroupQualifier.MODEL_NAME, sql, keys);

    for (NSDictionary<String, Object> dictionary : rows) {
      // A row that cannot become a fault is dropped without any log, so the result can hold fewer
      // records than the SQL returned rows.
      try {
        records.addObject((XTUsersGroupQualifier)editingContext.faultForRawRow(dictionary, XTUsersGroupQualifier.ENTITY_NAME));
      }
      catch (Exception e) {
        // If we fail to create the object, then skip it
      }
    }
    return records;
  }
		
  public static XTUsersGroupQualifier createXTUsersGroupQualifier(EOEditingContext editingContext) {
    // The new record is only inserted into the context, with no attribute set; it reaches the
    // database when the context saves.
    XTUsersGroupQualifier eo = (XTUsersGroupQualifier) EOUtilities.createAndInsertInstance(editingContext, XTUsersGroupQualifier.ENTITY_NAME);    
    return eo;
  }

  public static ERXFetchSpecification<XTUsersGroupQualifier> fetchSpec() {
    // Has no qualifier and no sort orderings, so used as it is it matches every record of the
    // entity.
    return new ERXFetchSpecification<XTUsersGroupQualifier>(XTUsersGroupQualifier.ENTITY_NAME, null, null, false, true, null);
  }

  public static NSArray<XTUsersGroupQualifier> fetchAllXTUsersGroupQualifiers(EOEditingContext editingContext) {
    return _XTUsersGroupQualifier.fetchAllXTUsersGroupQualifiers(editingContext, null);
  }

  public static NSArray<XTUsersGroupQualifier> fetchAllXTUsersGroupQualifiers(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    // A null qualifier means no filter. A null sortOrderings leaves the order as the database
    // returns it.
    return _XTUsersGroupQualifier.fetchXTUsersGroupQualifiers(editingContext, null, sortOrderings);
  }

  public static NSArray<XTUsersGroupQualifier> fetchXTUsersGroupQualifiers(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<XTUsersGroupQualifier> fetchSpec = new ERXFetchSpecification<XTUsersGroupQualifier>(XTUsersGroupQualifier.ENTITY_NAME, qualifier, sortOrderings);
    // A deep fetch also returns records of any subentities of this entity.
    fetchSpec.setIsDeep(true);
    NSArray<XTUsersGroupQualifier> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  public static XTUsersGroupQualifier fetchXTUsersGroupQualifier(EOEditingContext editingContext, String keyName, Object value) {
    // Builds a single equality test. For example, keyName "theKey" with value "x" matches the
    // records whose theKey equals "x".
    return _XTUsersGroupQualifier.fetchXTUsersGroupQualifier(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static XTUsersGroupQualifier fetchXTUsersGroupQualifier(EOEditingContext editingContext, EOQualifier qualifier) {
    XTUsersGroupQualifier eoObject;
    NSArray<XTUsersGroupQualifier> eoObjects = _XTUsersGroupQualifier.fetchXTUsersGroupQualifiers(editingContext, qualifier, null);
    // Zero matches gives null and one match gives that record. Two or more matches throw, so the
    // qualifier must select at most one row.
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    } else if (count == 1) {
      eoObject = (XTUsersGroupQualifier)eoObjects.objectAtIndex(0);
    } else {
      throw new IllegalStateException("There was more than one XTUsersGroupQualifier that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static XTUsersGroupQualifier fetchRequiredXTUsersGroupQualifier(EOEditingContext editingContext, String keyName, Object value) {
    return _XTUsersGroupQualifier.fetchRequiredXTUsersGroupQualifier(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static XTUsersGroupQualifier fetchRequiredXTUsersGroupQualifier(EOEditingContext editingContext, EOQualifier qualifier) {
    // Reuses the lookup above, so several matches still throw IllegalStateException; only the
    // empty case becomes NoSuchElementException here.
    XTUsersGroupQualifier eoObject = _XTUsersGroupQualifier.fetchXTUsersGroupQualifier(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no XTUsersGroupQualifier that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static XTUsersGroupQualifier localInstanceIn(EOEditingContext editingContext, XTUsersGroupQualifier eo) {
    // Unlike the instance method, this one accepts null and returns null for it. A non-null record
    // that has no copy in the context still throws.
    XTUsersGroupQualifier localInstance = (eo == null) ? null : (XTUsersGroupQualifier)ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }
  /**
	 * Counts in the database the objects related to <code>this</code> through
	 * the relationship <code>key</code>, without fetching them.
	 * @param key - name of the relationship
	 * @return number of related objects, or null if no qualifier can be built for <code>key</code>
	 */
	public Integer countForRelationship(String key) {
		// A null qualifier covers both a null key and a key that names no relationship. Either
		// case returns null, not zero.
		EOQualifier qual = qualifierForRelationshipWithKey(key);
		if (qual != null) {
			String anEntityName = entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			// The relationship is looked up again only to get its destination entity, whose name
			// decides what the count query runs against.
			EORelationship aRelationship = anEntity.relationshipNamed(key);
			return ERXEOControlUtilities.objectCountWithQualifier(editingContext(),
							aRelationship.destinationEntity().name(),
							qual);
		}
		return null;
	}

	/**
	 * Builds the qualifier that matches the destination objects of the relationship
	 * <code>aKey</code>, using the database snapshot of <code>this</code>.
	 *
	 * @param aKey - name of the relationship
	 * @return the qualifier, or null if <code>aKey</code> is null or names no relationship
	 */
	public EOQualifier qualifierForRelationshipWithKey(String aKey) {
		// Fires the fault first, so that a snapshot of this record exists before it is read below.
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
  	    // The snapshot is read while the database context is locked, and the lock is released
  	    // straight away, before the qualifier is built.
  	    aDatabaseContext.lock();
  	    // The snapshot is the row as last fetched or saved, so unsaved foreign-key edits in this
  	    // editing context do not change the qualifier.
  	    NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
  	    aDatabaseContext.unlock();
  	    // Turns the relationship's join into tests on the destination attributes, filled with the
  	    // source values taken from the snapshot row.
  	    EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
  	    return aQualifier;
  	  }
  	}
  	return null;
  }


}
