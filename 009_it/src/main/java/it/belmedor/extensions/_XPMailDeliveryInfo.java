/*
 * Generated persistent record for mail delivery entries: ten string attributes (addresses,
 * subject, content, sender details, application name, state key, component class) are read and
 * written through key-value coding with storedValueForKey and takeStoredValueForKey. Each setter
 * logs the old and new value at debug level and tries to stamp a dateLastModification key before
 * writing. Static helpers build fetch specifications for the entity and narrow results to zero,
 * one or a required match, or turn raw SQL rows into faults. validateForSave retries once after
 * cutting overlong strings to their column width. The relationship helpers build qualifiers from
 * the database snapshot rather than from in-memory edits.
 */
package it.belmedor.extensions;

import com.webobjects.eoaccess.EOAttribute;
import com.webobjects.eoaccess.EODatabaseContext;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.eoaccess.EORelationship;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOGenericRecord;
import com.webobjects.eocontrol.EOGlobalID;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EORelationshipManipulation;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;
import com.webobjects.foundation.NSValidation;

import er.extensions.eof.ERXEOControlUtilities;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

public abstract class _XPMailDeliveryInfo extends EOGenericRecord {
    public static final String ENTITY_NAME = "XPMailDeliveryInfo";
    public static final String MODEL_NAME = "XPExtensions";

    /**
     * The SQL_KEY constants below qualify each column with this quoted table name, so they can be
     * pasted into raw SQL such as the text fetchXPMailDeliveryInfosFromSQL accepts.
     */
    public static final String TABLE_NAME = "`XPMailDeliveryInfo`";

    /**
     * These key constants equal the literals the accessors pass to storedValueForKey; the
     * accessors use the literals directly, so changing a constant alone does not change what they
     * read or write.
     */
    public static final String THE_APPLICATION_NAME_KEY = "theApplicationName";
    public static final String THE_BCC_ADDRESSES_KEY = "theBCCAddresses";
    public static final String THE_CC_ADDRESSES_KEY = "theCCAddresses";
    public static final String THE_COMPONENT_CLASS_KEY = "theComponentClass";
    public static final String THE_CONTENT_KEY = "theContent";
    public static final String THE_FROM_ADDRESS_KEY = "theFromAddress";
    public static final String THE_REPLY_TO_ADDRESS_KEY = "theReplyToAddress";
    public static final String THE_STATE_KEY_KEY = "theStateKey";
    public static final String THE_SUBJECT_KEY = "theSubject";
    public static final String THE_TO_ADDRESSES_KEY = "theToAddresses";

    public static final String THE_APPLICATION_NAME_SQL_KEY = "`XPMailDeliveryInfo`.`theApplicationName`";
    public static final String THE_BCC_ADDRESSES_SQL_KEY = "`XPMailDeliveryInfo`.`theBCCAddresses`";
    public static final String THE_CC_ADDRESSES_SQL_KEY = "`XPMailDeliveryInfo`.`theCCAddresses`";
    public static final String THE_COMPONENT_CLASS_SQL_KEY = "`XPMailDeliveryInfo`.`theComponentClass`";
    public static final String THE_CONTENT_SQL_KEY = "`XPMailDeliveryInfo`.`theContent`";
    public static final String THE_FROM_ADDRESS_SQL_KEY = "`XPMailDeliveryInfo`.`theFromAddress`";
    public static final String THE_REPLY_TO_ADDRESS_SQL_KEY = "`XPMailDeliveryInfo`.`theReplyToAddress`";
    public static final String THE_STATE_KEY_SQL_KEY = "`XPMailDeliveryInfo`.`theStateKey`";
    public static final String THE_SUBJECT_SQL_KEY = "`XPMailDeliveryInfo`.`theSubject`";
    public static final String THE_TO_ADDRESSES_SQL_KEY = "`XPMailDeliveryInfo`.`theToAddresses`";

    /**
     * One logger is shared by every instance; the setters check isDebugEnabled first so the
     * message string, which calls the getter for the old value, is only built when debug logging
     * is on.
     */
    private static Logger LOG = Logger.getLogger(_XPMailDeliveryInfo.class);

    /**
     * A null local instance is turned into an IllegalStateException, so this method never returns
     * null to its caller.
     */
    public XPMailDeliveryInfo localInstanceIn(EOEditingContext editingContext) {
        XPMailDeliveryInfo localInstance = (XPMailDeliveryInfo)EOUtilities.localInstanceOfObject(editingContext, (XPMailDeliveryInfo)this);
        if (localInstance == null) {
            throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
        }
        return localInstance;
    }

    /**
     * Any exception from the write is caught and reported only at debug level, so an entity
     * without a dateLastModification key still accepts every setter call. The setters call this
     * even when the new value equals the old one.
     */
    public void updateDateLastModification() {
        try {
            takeStoredValueForKey(new NSTimestamp(), "dateLastModification");
        } catch (Exception e) {
            if(LOG.isDebugEnabled()) {
                LOG.debug("dateLastModification does not exist");
            }
        }
    }

    /**
     * Cache for primaryKey(); once non-null it is never refreshed.
     */
    private String _primaryKey;

    public String primaryKey() {
        // A null result is not stored, so the lookup repeats on each call until a key string is
        // returned.
        if(_primaryKey == null) {
            _primaryKey = ERXEOControlUtilities.primaryKeyStringForObject(this);
        }
        return _primaryKey;
    }

    /**
     * Each getter casts the stored value to String, so a value of another type stored under the
     * key fails here with a ClassCastException.
     */
    public String theApplicationName() {
        return (String) storedValueForKey("theApplicationName");
    }

    /**
     * Every setter follows the same order: log while the old value is still readable, attempt the
     * modification timestamp, then store the new value.
     */
    public void setTheApplicationName(String value) {
    	if (LOG.isDebugEnabled()) {
    		LOG.debug( "updating theApplicationName from " + theApplicationName() + " to " + value);
    	}
        updateDateLastModification();
        takeStoredValueForKey(value, "theApplicationName");
    }
    public String theBCCAddresses() {
        return (String) storedValueForKey("theBCCAddresses");
    }

    public void setTheBCCAddresses(String value) {
    	if (LOG.isDebugEnabled()) {
    		LOG.debug( "updating theBCCAddresses from " + theBCCAddresses() + " to " + value);
    	}
        updateDateLastModification();
        takeStoredValueForKey(value, "theBCCAddresses");
    }
    public String theCCAddresses() {
        return (String) storedValueForKey("theCCAddresses");
    }

    public void setTheCCAddresses(String value) {
    	if (LOG.isDebugEnabled()) {
    		LOG.debug( "updating theCCAddresses from " + theCCAddresses() + " to " + value);
    	}
        updateDateLastModification();
        takeStoredValueForKey(value, "theCCAddresses");
    }
    public String theComponentClass() {
        return (String) storedValueForKey("theComponentClass");
    }

    public void setTheComponentClass(String value) {
    	if (LOG.isDebugEnabled()) {
    		LOG.debug( "updating theComponentClass from " + theComponentClass() + " to " + value);
    	}
        updateDateLastModification();
        takeStoredValueForKey(value, "theComponentClass");
    }
    public String theContent() {
        return (String) storedValueForKey("theContent");
    }

    public void setTheContent(String value) {
    	if (LOG.isDebugEnabled()) {
    		LOG.debug( "updating theContent from " + theContent() + " to " + value);
    	}
        updateDateLastModification();
        takeStoredValueForKey(value, "theContent");
    }
    public String theFromAddress() {
        return (String) storedValueForKey("theFromAddress");
    }

    public void setTheFromAddress(String value) {
    	if (LOG.isDebugEnabled()) {
    		LOG.debug( "updating theFromAddress from " + theFromAddress() + " to " + value);
    	}
        updateDateLastModification();
        takeStoredValueForKey(value, "theFromAddress");
    }
    public String theReplyToAddress() {
        return (String) storedValueForKey("theReplyToAddress");
    }

    public void setTheReplyToAddress(String value) {
    	if (LOG.isDebugEnabled()) {
    		LOG.debug( "updating theReplyToAddress from " + theReplyToAddress() + " to " + value);
    	}
        updateDateLastModification();
        takeStoredValueForKey(value, "theReplyToAddress");
    }
    public String theStateKey() {
        return (String) storedValueForKey("theStateKey");
    }

    public void setTheStateKey(String value) {
    	if (LOG.isDebugEnabled()) {
    		LOG.debug( "updating theStateKey from " + theStateKey() + " to " + value);
    	}
        updateDateLastModification();
        takeStoredValueForKey(value, "theStateKey");
    }
    public String theSubject() {
        return (String) storedValueForKey("theSubject");
    }

    public void setTheSubject(String value) {
    	if (LOG.isDebugEnabled()) {
    		LOG.debug( "updating theSubject from " + theSubject() + " to " + value);
    	}
        updateDateLastModification();
        takeStoredValueForKey(value, "theSubject");
    }
    public String theToAddresses() {
        return (String) storedValueForKey("theToAddresses");
    }

    public void setTheToAddresses(String value) {
    	if (LOG.isDebugEnabled()) {
    		LOG.debug( "updating theToAddresses from " + theToAddresses() + " to " + value);
    	}
        updateDateLastModification();
        takeStoredValueForKey(value, "theToAddresses");
    }

    /**
     * Both relationship overrides only delegate to the superclass, keeping the inherited
     * behaviour.
     */
    public void addObjectToBothSidesOfRelationshipWithKey(EORelationshipManipulation object, String key) {
        super.addObjectToBothSidesOfRelationshipWithKey(object, key);
    }

    public void removeObjectFromBothSidesOfRelationshipWithKey(EORelationshipManipulation object, String key) {
        super.removeObjectFromBothSidesOfRelationshipWithKey(object, key);
    }

    /**
     * The new record is inserted into the editing context at once, so it is written to the
     * database on that context's next saveChanges.
     */
    public static XPMailDeliveryInfo createXPMailDeliveryInfo(EOEditingContext editingContext) {
        XPMailDeliveryInfo eo = (XPMailDeliveryInfo) EOUtilities.createAndInsertInstance(editingContext, _XPMailDeliveryInfo.ENTITY_NAME);
        return eo;
    }

    /**
     * Passing a null qualifier and null sort orderings fetches every row of the entity in no
     * guaranteed order.
     */
    public static NSArray<XPMailDeliveryInfo> fetchAllXPMailDeliveryInfos(EOEditingContext editingContext) {
        return _XPMailDeliveryInfo.fetchAllXPMailDeliveryInfos(editingContext, null);
    }

    public static NSArray<XPMailDeliveryInfo> fetchAllXPMailDeliveryInfos(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
        return _XPMailDeliveryInfo.fetchXPMailDeliveryInfos(editingContext, null, sortOrderings);
    }

    public static NSArray<XPMailDeliveryInfo> fetchXPMailDeliveryInfos(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
        EOFetchSpecification fetchSpec = new EOFetchSpecification(_XPMailDeliveryInfo.ENTITY_NAME, qualifier, sortOrderings);
        // A deep fetch also returns rows of any sub-entities of XPMailDeliveryInfo.
        fetchSpec.setIsDeep(true);
        NSArray<XPMailDeliveryInfo> eoObjects = (NSArray<XPMailDeliveryInfo>)editingContext.objectsWithFetchSpecification(fetchSpec);
        return eoObjects;
    }

    /**
     * The SQL must return a column that maps to idXPMailDeliveryInfo, the only key requested; each
     * raw row becomes a fault for that key. A row whose fault cannot be created is logged and
     * skipped, so three rows with one failure yield a two-element array.
     */
    public static NSArray<XPMailDeliveryInfo> fetchXPMailDeliveryInfosFromSQL(EOEditingContext editingContext, String sql) {
        NSMutableArray<XPMailDeliveryInfo> records = new NSMutableArray<XPMailDeliveryInfo>();
        XPMailDeliveryInfo tempObj;
		NSArray<String> keys = new NSArray<String>(new String[] {"idXPMailDeliveryInfo"});
        NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, "XPExtensions", sql, keys);
        Iterator<NSDictionary<String, Object>> iterator = rows.iterator();
        NSDictionary<String, Object> dictionary;
        while (iterator.hasNext()) {
	        dictionary = iterator.next();
	        try {
		        tempObj = (XPMailDeliveryInfo)editingContext.faultForRawRow(dictionary, "XPMailDeliveryInfo");
		        records.addObject(tempObj);
			 } catch (Exception e) {
				 LOG.warn("Could not create a XPMailDeliveryInfo fault for row " + dictionary, e);
			 }
        }
        
        return records;
    }      
    
    /**
     * Wraps keyName and value in an equality qualifier, for example keyName theStateKey with value
     * x matches rows whose theStateKey equals x.
     */
    public static XPMailDeliveryInfo fetchXPMailDeliveryInfo(EOEditingContext editingContext, String keyName, Object value) {
        return _XPMailDeliveryInfo.fetchXPMailDeliveryInfo(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
    }

    /**
     * All matches are fetched with no limit; the count then decides the result: 0 gives null, 1
     * gives that object, 2 or more throws IllegalStateException.
     */
    public static XPMailDeliveryInfo fetchXPMailDeliveryInfo(EOEditingContext editingContext, EOQualifier qualifier) {
        XPMailDeliveryInfo eoObject;
        NSArray<XPMailDeliveryInfo> eoObjects = _XPMailDeliveryInfo.fetchXPMailDeliveryInfos(editingContext, qualifier, null);
        int count = eoObjects.count();
        if (count == 0) {
            eoObject = null;
        } else if (count == 1) {
            eoObject = eoObjects.objectAtIndex(0);
        } else {
            throw new IllegalStateException("There was more than one XPMailDeliveryInfo that matched the qualifier '" + qualifier + "'.");
        }
        return eoObject;
    }

    public static XPMailDeliveryInfo fetchRequiredXPMailDeliveryInfo(EOEditingContext editingContext, String keyName, Object value) {
        return _XPMailDeliveryInfo.fetchRequiredXPMailDeliveryInfo(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
    }

    /**
     * Adds a NoSuchElementException for the zero-match case; more than one match still throws
     * IllegalStateException from fetchXPMailDeliveryInfo.
     */
    public static XPMailDeliveryInfo fetchRequiredXPMailDeliveryInfo(EOEditingContext editingContext, EOQualifier qualifier) {
        XPMailDeliveryInfo eoObject = _XPMailDeliveryInfo.fetchXPMailDeliveryInfo(editingContext, qualifier);
        if (eoObject == null) {
            throw new NoSuchElementException("There was no XPMailDeliveryInfo that matched the qualifier '" + qualifier + "'.");
        }
        return eoObject;
    }

    /**
     * Unlike the instance method, a null argument returns null without a lookup; only a non-null
     * record with no local instance throws.
     */
    public static XPMailDeliveryInfo localInstanceIn(EOEditingContext editingContext, XPMailDeliveryInfo eo) {
        XPMailDeliveryInfo localInstance = (eo == null) ? null : (XPMailDeliveryInfo)EOUtilities.localInstanceOfObject(editingContext, eo);
        if (localInstance == null && eo != null) {
            throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
        }
        return localInstance;
    }

  /**
   * Uses the fetch specification named deliveryInfos in the entity's model, substituting the given
   * bindings into its qualifier variables.
   */
  public static NSArray<XPMailDeliveryInfo> fetchDeliveryInfos(EOEditingContext editingContext, NSDictionary<String, Object> bindings) {
    EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("deliveryInfos", "XPMailDeliveryInfo");
    fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
    return (NSArray<XPMailDeliveryInfo>)editingContext.objectsWithFetchSpecification(fetchSpec);
  }

  /**
   * Convenience form that puts the two arguments under the binding names keyword and
   * theApplicationName before running the same named fetch.
   */
  public static NSArray<XPMailDeliveryInfo> fetchDeliveryInfos(EOEditingContext editingContext, String keywordBinding, String theApplicationNameBinding)
  {
    EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("deliveryInfos", "XPMailDeliveryInfo");
    NSMutableDictionary<String, Object> bindings = new NSMutableDictionary<String, Object>();
    bindings.takeValueForKey(keywordBinding, "keyword");
    bindings.takeValueForKey(theApplicationNameBinding, "theApplicationName");
    fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
    return (NSArray<XPMailDeliveryInfo>)editingContext.objectsWithFetchSpecification(fetchSpec);
  }
  
  /**
   * Only a validation failure whose message is exactly ExceedsMaximumLengthException is handled;
   * any other failure is rethrown unchanged. For a String attribute the value under the failing
   * key is cut to the column width, so a 130-character value in a 100-wide column keeps its first
   * 100 characters, then validation runs a second time and any failure from that pass propagates
   * to the caller.
   */
  public void validateForSave() throws NSValidation.ValidationException {
		try {
			super.validateForSave();
		} catch (NSValidation.ValidationException e) {
			if (!e.getMessage().equals("ExceedsMaximumLengthException")) {
				throw e;
			}
			EOEntity entity = EOModelGroup.globalModelGroup().entityNamed(this.entityName());
			EOAttribute attribute = entity.attributeNamed(e.key());
			// Attributes whose adaptor value class is not String are left unchanged, so the second
			// validateForSave call reports the same length failure again.
			if (attribute.adaptorValueClass().getSimpleName().equals("String")) {
				int len = attribute.width();
				String temp = ((String) this.valueForKey(e.key())).substring(0, len);
				this.takeValueForKey(temp, e.key());
			}
			super.validateForSave();
		}
	}
  
  	/**
  	 * Builds the qualifier that selects the destination rows of relationship aKey for this record.
  	 * willRead makes sure the record's data is loaded first. A null key or a name that is not a
  	 * relationship of this entity gives null.
  	 */
  	public EOQualifier qualifierForRelationshipWithKey(String aKey) {
		this.willRead();
		if (aKey == null) {
			return null;
		}
		String anEntityName = this.entityName();
		EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
		EORelationship aRelationship = anEntity.relationshipNamed(aKey);
		if (aRelationship == null) {
			return null;
		}
		EOEditingContext anEditingContext = this.editingContext();
		EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
		String aModelName = anEntity.model().name();
		EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
		// The database context is locked only around the snapshot read; the snapshot holds the
		// last fetched or saved values, so unsaved edits to join attributes do not affect the
		// qualifier.
		aDatabaseContext.lock();
		NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
		aDatabaseContext.unlock();
		EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
		return aQualifier;
	}

	/**
	 * Returns null when no qualifier can be built, otherwise the number of destination-entity
	 * objects matching that qualifier, counted through ERXEOControlUtilities rather than by
	 * reading the relationship's array.
	 */
	public Integer countForRelationship(String key) {
		EOQualifier qual = this.qualifierForRelationshipWithKey(key);
		Integer count = null;
		if (qual != null) {
			String anEntityName = this.entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(key);
			count = ERXEOControlUtilities.objectCountWithQualifier(this.editingContext(), aRelationship.destinationEntity()
					.name(), qual);
		}
		return count;
	}
  
	/**
	 * Delegates to ERXEOControlUtilities.isNewObject, which reports whether this record is still
	 * unsaved.
	 */
	public boolean isNewObject() {
		return ERXEOControlUtilities.isNewObject(this);
	}

}
