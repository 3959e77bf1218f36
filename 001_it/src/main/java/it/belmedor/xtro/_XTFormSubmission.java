/*
 * Persists web form submissions through EOF: typed keys for each attribute and relationship,
 * stored-value getters and setters, relationship setters that keep both sides in step, static
 * fetch helpers, and a save check that shortens over-long strings. Every setter calls
 * updateDateLastModification before storing, and that hook is empty here, so it only has an effect
 * when overridden. The fetch helpers all end in fetchXTFormSubmissions, and the single-result
 * lookups add count checks on top. validateForSave repeats the superclass validation, cutting one
 * string attribute shorter each time, until the save checks pass.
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
import com.webobjects.foundation.NSTimestamp;
import com.webobjects.foundation.NSValidation;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import it.belmedor.xtro.eof.XTSQLKey;

import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * Generated class for entity XTFormSubmission
 */
public abstract class _XTFormSubmission extends ERXGenericRecord {

	/**
	 * MODEL_NAME selects the model for the raw SQL fetch. ENTITY_NAME is used for creation, every
	 * fetch and faulting raw rows.
	 */
	public static final String MODEL_NAME = "XTCms";
	public static final String ENTITY_NAME = "XTFormSubmission";
	public static final String TABLE_NAME = "XTFormSubmission";

	// Attribute Keys
	public static final ERXKey<NSTimestamp> DATE_CREATION = new ERXKey<NSTimestamp>("dateCreation");
	public static final ERXKey<NSTimestamp> DATE_EXPORT = new ERXKey<NSTimestamp>("dateExport");
	public static final ERXKey<String> THE_CLIENT_ADDRESS = new ERXKey<String>("theClientAddress");
	public static final ERXKey<String> THE_JSON_REQUEST_FORM_VALUES = new ERXKey<String>("theJSONRequestFormValues");
	public static final ERXKey<String> THE_LANGUAGE_CODE = new ERXKey<String>("theLanguageCode");
	public static final ERXKey<String> THE_MESSAGE = new ERXKey<String>("theMessage");
	public static final ERXKey<String> THE_SUBJECT = new ERXKey<String>("theSubject");
	public static final ERXKey<String> THE_TYPE = new ERXKey<String>("theType");
	public static final ERXKey<String> THE_USER_AGENT = new ERXKey<String>("theUserAgent");
	// Relationship Keys
	public static final ERXKey<it.belmedor.xtro.XTContainer> THE_CONTAINER = new ERXKey<it.belmedor.xtro.XTContainer>("theContainer");
	public static final ERXKey<it.belmedor.xtro.XTUser> THE_USER = new ERXKey<it.belmedor.xtro.XTUser>("theUser");

	// Attributes
	public static final String DATE_CREATION_KEY = DATE_CREATION.key();
	/**
	 * Each attribute gets three constants. The _KEY string comes from the ERXKey above. The _XTSK
	 * pairs the entity name with the attribute name. The _SQL_KEY is whatever that object's
	 * column() returns. These lines must stay below the ERXKey constants, because a static
	 * initializer that names a later static field by its simple name does not compile.
	 */
	public static final it.belmedor.xtro.eof.XTSQLKey DATE_CREATION_XTSK = new it.belmedor.xtro.eof.XTSQLKey("XTFormSubmission", "dateCreation");
	public static final String DATE_CREATION_SQL_KEY = DATE_CREATION_XTSK.column();
	public static final String DATE_EXPORT_KEY = DATE_EXPORT.key();
	public static final it.belmedor.xtro.eof.XTSQLKey DATE_EXPORT_XTSK = new it.belmedor.xtro.eof.XTSQLKey("XTFormSubmission", "dateExport");
	public static final String DATE_EXPORT_SQL_KEY = DATE_EXPORT_XTSK.column();
	public static final String THE_CLIENT_ADDRESS_KEY = THE_CLIENT_ADDRESS.key();
	public static final it.belmedor.xtro.eof.XTSQLKey THE_CLIENT_ADDRESS_XTSK = new it.belmedor.xtro.eof.XTSQLKey("XTFormSubmission", "theClientAddress");
	public static final String THE_CLIENT_ADDRESS_SQL_KEY = THE_CLIENT_ADDRESS_XTSK.column();
	public static final String THE_JSON_REQUEST_FORM_VALUES_KEY = THE_JSON_REQUEST_FORM_VALUES.key();
	public static final it.belmedor.xtro.eof.XTSQLKey THE_JSON_REQUEST_FORM_VALUES_XTSK = new it.belmedor.xtro.eof.XTSQLKey("XTFormSubmission", "theJSONRequestFormValues");
	public static final String THE_JSON_REQUEST_FORM_VALUES_SQL_KEY = THE_JSON_REQUEST_FORM_VALUES_XTSK.column();
	public static final String THE_LANGUAGE_CODE_KEY = THE_LANGUAGE_CODE.key();
	public static final it.belmedor.xtro.eof.XTSQLKey THE_LANGUAGE_CODE_XTSK = new it.belmedor.xtro.eof.XTSQLKey("XTFormSubmission", "theLanguageCode");
	public static final String THE_LANGUAGE_CODE_SQL_KEY = THE_LANGUAGE_CODE_XTSK.column();
	public static final String THE_MESSAGE_KEY = THE_MESSAGE.key();
	public static final it.belmedor.xtro.eof.XTSQLKey THE_MESSAGE_XTSK = new it.belmedor.xtro.eof.XTSQLKey("XTFormSubmission", "theMessage");
	public static final String THE_MESSAGE_SQL_KEY = THE_MESSAGE_XTSK.column();
	public static final String THE_SUBJECT_KEY = THE_SUBJECT.key();
	public static final it.belmedor.xtro.eof.XTSQLKey THE_SUBJECT_XTSK = new it.belmedor.xtro.eof.XTSQLKey("XTFormSubmission", "theSubject");
	public static final String THE_SUBJECT_SQL_KEY = THE_SUBJECT_XTSK.column();
	public static final String THE_TYPE_KEY = THE_TYPE.key();
	public static final it.belmedor.xtro.eof.XTSQLKey THE_TYPE_XTSK = new it.belmedor.xtro.eof.XTSQLKey("XTFormSubmission", "theType");
	public static final String THE_TYPE_SQL_KEY = THE_TYPE_XTSK.column();
	public static final String THE_USER_AGENT_KEY = THE_USER_AGENT.key();
	public static final it.belmedor.xtro.eof.XTSQLKey THE_USER_AGENT_XTSK = new it.belmedor.xtro.eof.XTSQLKey("XTFormSubmission", "theUserAgent");
	public static final String THE_USER_AGENT_SQL_KEY = THE_USER_AGENT_XTSK.column();
	// Relationships
	public static final String THE_CONTAINER_KEY = THE_CONTAINER.key();
	/**
	 * Relationship keys have no SQL form: only the key string is derived from the ERXKey.
	 */
	public static final String THE_USER_KEY = THE_USER.key();

  /**
   * The class body is empty, so every clazz-level operation comes from ERXGenericRecordClazz,
   * typed to XTFormSubmission.
   */
  public static class _XTFormSubmissionClazz extends ERXGenericRecord.ERXGenericRecordClazz<XTFormSubmission> {}

  /**
   * One logger is shared by all instances. The setters build their debug text only when debug
   * logging is on.
   */
  private static Logger LOG = Logger.getLogger(_XTFormSubmission.class);

  /**
   * Returns the object that stands for this record in another editing context. A null result is
   * turned into an IllegalStateException, so callers never get null back.
   */
  public XTFormSubmission localInstanceIn(EOEditingContext editingContext) {
    XTFormSubmission localInstance = (XTFormSubmission)EOUtilities.localInstanceOfObject(editingContext, this);
    if (localInstance == null) {
    	throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }

	/**
	 * Hook called before every attribute or relationship change; does nothing here.
	 */
	public void updateDateLastModification() {
	}

  /**
   * The cast assumes the value stored under this key is an NSTimestamp. A value of any other type
   * would throw ClassCastException here.
   */
  public NSTimestamp dateCreation() {
    return (NSTimestamp) storedValueForKey(_XTFormSubmission.DATE_CREATION_KEY);
  }

  /**
   * The order matters. The debug line reads the current value before it changes, so the log shows
   * old and new. The hook runs before the store, so an override still sees the previous value.
   */
  public void setDateCreation(NSTimestamp value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating dateCreation from " + dateCreation() + " to " + value);
    }
		updateDateLastModification();
    takeStoredValueForKey(value, _XTFormSubmission.DATE_CREATION_KEY);
  }
  
  public NSTimestamp dateExport() {
    return (NSTimestamp) storedValueForKey(_XTFormSubmission.DATE_EXPORT_KEY);
  }

  public void setDateExport(NSTimestamp value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating dateExport from " + dateExport() + " to " + value);
    }
		updateDateLastModification();
    takeStoredValueForKey(value, _XTFormSubmission.DATE_EXPORT_KEY);
  }
  
  public String theClientAddress() {
    return (String) storedValueForKey(_XTFormSubmission.THE_CLIENT_ADDRESS_KEY);
  }

  public void setTheClientAddress(String value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating theClientAddress from " + theClientAddress() + " to " + value);
    }
		updateDateLastModification();
    takeStoredValueForKey(value, _XTFormSubmission.THE_CLIENT_ADDRESS_KEY);
  }
  
  /**
   * The JSON text is stored and returned as a plain String. Nothing in this class parses or checks
   * it.
   */
  public String theJSONRequestFormValues() {
    return (String) storedValueForKey(_XTFormSubmission.THE_JSON_REQUEST_FORM_VALUES_KEY);
  }

  public void setTheJSONRequestFormValues(String value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating theJSONRequestFormValues from " + theJSONRequestFormValues() + " to " + value);
    }
		updateDateLastModification();
    takeStoredValueForKey(value, _XTFormSubmission.THE_JSON_REQUEST_FORM_VALUES_KEY);
  }
  
  public String theLanguageCode() {
    return (String) storedValueForKey(_XTFormSubmission.THE_LANGUAGE_CODE_KEY);
  }

  public void setTheLanguageCode(String value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating theLanguageCode from " + theLanguageCode() + " to " + value);
    }
		updateDateLastModification();
    takeStoredValueForKey(value, _XTFormSubmission.THE_LANGUAGE_CODE_KEY);
  }
  
  public String theMessage() {
    return (String) storedValueForKey(_XTFormSubmission.THE_MESSAGE_KEY);
  }

  public void setTheMessage(String value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating theMessage from " + theMessage() + " to " + value);
    }
		updateDateLastModification();
    takeStoredValueForKey(value, _XTFormSubmission.THE_MESSAGE_KEY);
  }
  
  public String theSubject() {
    return (String) storedValueForKey(_XTFormSubmission.THE_SUBJECT_KEY);
  }

  public void setTheSubject(String value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating theSubject from " + theSubject() + " to " + value);
    }
		updateDateLastModification();
    takeStoredValueForKey(value, _XTFormSubmission.THE_SUBJECT_KEY);
  }
  
  public String theType() {
    return (String) storedValueForKey(_XTFormSubmission.THE_TYPE_KEY);
  }

  public void setTheType(String value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating theType from " + theType() + " to " + value);
    }
		updateDateLastModification();
    takeStoredValueForKey(value, _XTFormSubmission.THE_TYPE_KEY);
  }
  
  public String theUserAgent() {
    return (String) storedValueForKey(_XTFormSubmission.THE_USER_AGENT_KEY);
  }

  public void setTheUserAgent(String value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating theUserAgent from " + theUserAgent() + " to " + value);
    }
		updateDateLastModification();
    takeStoredValueForKey(value, _XTFormSubmission.THE_USER_AGENT_KEY);
  }
  
  /**
   * Relationship getters return whatever object is stored, which is null when no related object is
   * set.
   */
  public XTContainer theContainer() {
    return (XTContainer)storedValueForKey(_XTFormSubmission.THE_CONTAINER_KEY);
  }
  
  /**
   * Stores the object under the key without touching the inverse side, and without the debug
   * logging the attribute setters do.
   */
  public void setTheContainer(XTContainer value) {
  	updateDateLastModification();
    takeStoredValueForKey(value, _XTFormSubmission.THE_CONTAINER_KEY);
  }
  
	/**
	 * Sets theContainer with care for the inverse relationship. When ERX updates inverses
	 * automatically, a plain set is enough. Otherwise this method does it by hand. With null and
	 * an existing container, it removes the link from both sides. With null and no container,
	 * nothing changes and the hook is not called. With a value, the old link is replaced, not
	 * joined by a second one.
	 */
	public void setTheContainerRelationship(XTContainer value) {
	  if (LOG.isDebugEnabled()) {
	    LOG.debug("updating theContainer from " + theContainer() + " to " + value);
	  }
		// On this path the hook runs twice, once here and once inside setTheContainer, so an
		// override must tolerate repeated calls.
		if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			updateDateLastModification();
			setTheContainer(value);
		} else {
			// to-one relationships are replaced, not added:
			if (value == null) {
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
	}
	
  public XTUser theUser() {
    return (XTUser)storedValueForKey(_XTFormSubmission.THE_USER_KEY);
  }
  
  public void setTheUser(XTUser value) {
  	updateDateLastModification();
    takeStoredValueForKey(value, _XTFormSubmission.THE_USER_KEY);
  }
  
	/**
	 * Same logic as setTheContainerRelationship, applied to theUser: automatic inverse updating,
	 * or removing and adding on both sides by hand.
	 */
	public void setTheUserRelationship(XTUser value) {
	  if (LOG.isDebugEnabled()) {
	    LOG.debug("updating theUser from " + theUser() + " to " + value);
	  }
		if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			updateDateLastModification();
			setTheUser(value);
		} else {
			// to-one relationships are replaced, not added:
			if (value == null) {
				XTUser oldValue = theUser();
				if (oldValue != null) {
					updateDateLastModification();
					removeObjectFromBothSidesOfRelationshipWithKey(oldValue, THE_USER_KEY);
				}
			} else {
				updateDateLastModification();
				addObjectToBothSidesOfRelationshipWithKey(value, THE_USER_KEY);
			}
		}
	}
	
  
  /**
   * Inserts a new record into the editing context and sets dateCreation, the only value given at
   * creation. Nothing reaches the database until the context saves.
   */
  public static XTFormSubmission createXTFormSubmission(EOEditingContext editingContext, NSTimestamp dateCreation) {
    XTFormSubmission eo = (XTFormSubmission) EOUtilities.createAndInsertInstance(editingContext, _XTFormSubmission.ENTITY_NAME);    
		eo.setDateCreation(dateCreation);
    return eo;
  }

  /**
   * A bare specification with no qualifier, sort orderings or hints. Its two flags turn distinct
   * off and deep fetching on.
   */
  public static ERXFetchSpecification<XTFormSubmission> fetchSpec() {
    return new ERXFetchSpecification<XTFormSubmission>(_XTFormSubmission.ENTITY_NAME, null, null, false, true, null);
  }
  
  public static NSArray<XTFormSubmission> fetchAllXTFormSubmissions(EOEditingContext editingContext) {
    return _XTFormSubmission.fetchAllXTFormSubmissions(editingContext, null);
  }
  
  /**
   * Treats the first column of the caller's SQL as the primary key, because the key list names
   * just "id". For example, "SELECT id FROM ..." returning 42 yields the row {id=42}, and
   * faultForRawRow turns it into a fault that loads its data when first touched. Rows that cannot
   * be faulted are logged and left out, so the result can be shorter than the row count.
   */
  public static NSArray<XTFormSubmission> fetchXTFormSubmissionsFromSQL(EOEditingContext editingContext, String sql) {
	  NSMutableArray<XTFormSubmission> records = new NSMutableArray<XTFormSubmission>();
	  NSArray<String> keys = new NSArray<String>("id");
	  NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, _XTFormSubmission.MODEL_NAME, sql, keys);
	  for (NSDictionary<String, Object> d : rows) {
			try {
				records.addObject((XTFormSubmission) editingContext.faultForRawRow(d, _XTFormSubmission.ENTITY_NAME));
			} catch (Exception ex) {
				// Rows that cannot be faulted are skipped.
				LOG.error("Could not turn raw row " + d + " into a fault of " + ENTITY_NAME, ex);
			}
	  }
	  return records;
	}

  /**
   * A null qualifier matches every row, so this returns all submissions, sorted if orderings are
   * given.
   */
  public static NSArray<XTFormSubmission> fetchAllXTFormSubmissions(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return _XTFormSubmission.fetchXTFormSubmissions(editingContext, null, sortOrderings);
  }

  public static NSArray<XTFormSubmission> fetchXTFormSubmissions(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<XTFormSubmission> fetchSpec = new ERXFetchSpecification<XTFormSubmission>(_XTFormSubmission.ENTITY_NAME, qualifier, sortOrderings);
    // A deep fetch also returns rows of any sub-entities of XTFormSubmission.
    fetchSpec.setIsDeep(true);
    NSArray<XTFormSubmission> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }
  
	/**
	 * Builds an equality test on one key. For example, ("theType", "contact") matches submissions
	 * whose theType equals "contact".
	 */
	public static XTFormSubmission fetchXTFormSubmission(EOEditingContext editingContext, String keyName, Object value) {
	    return _XTFormSubmission.fetchXTFormSubmission(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	/**
	 * Fetches every match in order to count them. 0 gives null, 1 gives that object, and 2 or more
	 * throws IllegalStateException, so an unselective qualifier fails instead of picking one
	 * match.
	 */
	public static XTFormSubmission fetchXTFormSubmission(EOEditingContext editingContext, EOQualifier qualifier) {
	    XTFormSubmission eoObject;
	    NSArray<XTFormSubmission> eoObjects = _XTFormSubmission.fetchXTFormSubmissions(editingContext, qualifier, null);
	    int count = eoObjects.count();
	    if (count == 0) {
	      eoObject = null;
	    } else if (count == 1) {
	      eoObject = eoObjects.objectAtIndex(0);
	    } else {
	      throw new IllegalStateException("There was more than one XTFormSubmission that matched the qualifier '" + qualifier + "'.");
	    }
	    return eoObject;
	}
	
	public static XTFormSubmission fetchRequiredXTFormSubmission(EOEditingContext editingContext, String keyName, Object value) {
	    return _XTFormSubmission.fetchRequiredXTFormSubmission(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	/**
	 * Adds one rule to fetchXTFormSubmission: no match throws NoSuchElementException instead of
	 * returning null. Several matches still throw IllegalStateException from the call below.
	 */
	public static XTFormSubmission fetchRequiredXTFormSubmission(EOEditingContext editingContext, EOQualifier qualifier) {
	    XTFormSubmission eoObject = _XTFormSubmission.fetchXTFormSubmission(editingContext, qualifier);
	    if (eoObject == null) {
	      throw new NoSuchElementException("There was no XTFormSubmission that matched the qualifier '" + qualifier + "'.");
	    }
	    return eoObject;
	  }


	/**
	 * Unlike the instance method, a null eo is accepted and returns null. Only a non-null eo with
	 * no local instance throws.
	 */
	public static XTFormSubmission localInstanceIn(EOEditingContext editingContext, XTFormSubmission eo) {
		XTFormSubmission localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
		if (localInstance == null && eo != null) {
			throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
		}
		return localInstance;
	}

	/**
	 * Builds the qualifier for the destination objects of the named relationship,
	 * using the database snapshot of this object as source row.
	 */
	public EOQualifier qualifierForRelationshipWithKey(String aKey) {
	    // willRead fires a fault, if this object is one, so its row is loaded before the snapshot
	    // is read.
	    this.willRead();
	    if (aKey != null) {
	        // Get the entity of the source object
	        String anEntityName = this.entityName();
	        // Looks up the entity of this object's own entity name, which can be a sub-entity, in
	        // the default model group.
	        EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
	        // Get the relationship we want
	        EORelationship aRelationship = anEntity.relationshipNamed(aKey);
	        // A null key or a name that is not a relationship of the entity falls through to
	        // return null.
	        if (aRelationship != null) {
	            // Get the editing context
	            EOEditingContext anEditingContext = this.editingContext();
	            // Get the global ID of the current object in the editing context
	            EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
	            // Ask the EODatabaseContext of the object's model for its snapshot
	            String aModelName = anEntity.model().name();
	            EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
	            // The database context is locked only for the snapshot read, so the lock is not
	            // held while the qualifier is built.
	            aDatabaseContext.lock();
	            NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
	            aDatabaseContext.unlock();
	            // The relationship builds a qualifier on the destination entity from the join
	            // values in this row. For theContainer, this gives a test that matches the
	            // container whose key equals the foreign key stored in the snapshot.
	            EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
	            return aQualifier;
	        }
	    }
	    return null;
	}
	
	/**
	 * Returns null when no qualifier can be built. Otherwise it counts objects of the
	 * relationship's destination entity that match the qualifier, through ERXEOControlUtilities,
	 * instead of fetching them.
	 */
	public Integer countForRelationship(String key) {
		EOQualifier qual = qualifierForRelationshipWithKey(key);
		if (qual != null) {
			String anEntityName = this.entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(key);
			return er.extensions.eof.ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
		}
		return null;
	}
	
	/**
	 *  Cuts string values that exceed the maximum length of the
	 *  underlying column, so that the object can be saved.
	 */
	@Override
	public void validateForSave() throws NSValidation.ValidationException {
		// Only a failure whose message is exactly "ExceedsMaximumLengthException" on a String
		// attribute is handled. Every other validation failure is rethrown unchanged.
		try {
			super.validateForSave();
		} catch (NSValidation.ValidationException e) {
			if (e.getMessage().equals("ExceedsMaximumLengthException")) {
				String theKey = e.key();
				// The attribute is looked up by the key reported in the exception, on the fixed
				// entity name.
				EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed("XTFormSubmission").attributeNamed(theKey);
				// Only attributes whose adaptor value class is String can be cut. Any other type
				// rethrows the original exception.
				if (attribute.adaptorValueClass().getSimpleName().equals("String")) {
				
					String temp = (String) valueForKey(theKey);
					boolean nogood;
					// Starting at length minus one guarantees that at least one character is cut.
					// The next line caps the start at the column width. For example, 250
					// characters in a 100-wide column start at 100. A value of 101 characters in
					// the same column also starts at 100.
					int len = temp.length() - 1;
	
					if (attribute.width() < len) len = attribute.width();
	
					// Each pass stores a shorter prefix and runs the whole superclass validation
					// again. A failure of another kind, or on another key, is rethrown at once. So
					// if a second attribute is also too long, the retry throws after the first one
					// was cut.
					do {
						try {
							takeValueForKey(temp.substring(0, len), theKey);
							super.validateForSave();
							nogood = false;
						} catch (NSValidation.ValidationException v) {
							if (!"ExceedsMaximumLengthException".equals(v.getMessage()) || !theKey.equals(v.key())) throw v;
							nogood = true;
							// The length drops by one character per failed pass until validation
							// accepts the value.
							len--;
						}
					} while (nogood);
					
				} else {
					throw e;
				}
			} else {
				throw e;
			}
		}
	}
}
