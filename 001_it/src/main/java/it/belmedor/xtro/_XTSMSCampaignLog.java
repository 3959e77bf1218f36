/*
 * Base record class for the XTSMSCampaignLog entity of the XTCms model, holding one SMS log row:
 * dates, campaign and user ids, message, recipient number and sender data. Each attribute gets
 * three key forms: a typed ERXKey, its plain string key, and an SQL key string built by XTSQLKey
 * from the table name. Setters log at debug level, call the updateDateLastModification hook and
 * then store the value. The static fetch helpers are layered: single-object and required lookups
 * all run through fetchXTSMSCampaignLogs. validateForSave retries a save validation that failed on
 * an over-long String by shortening that value one character at a time.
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
 * Abstract base: every cast in this class is to XTSMSCampaignLog, so the model must map this
 * entity to that subclass or the casts throw ClassCastException.
 */
@SuppressWarnings("all")
public abstract class _XTSMSCampaignLog extends ERXGenericRecord {

	/**
	 * The name of the model.
	 */
	public static final String MODEL_NAME = "XTCms";

	/**
	 * The name of the entity.
	 */
	public static final String ENTITY_NAME = "XTSMSCampaignLog";

	/**
	 * The name of the table associated with the entity.
	 */
	public static final String TABLE_NAME = "XTSMSCampaignLog";

	/**
	 * Class that clients can use to subclass the static API of this class.
	 */
	public static class _XTSMSCampaignLogClazz extends ERXGenericRecordClazz<XTSMSCampaignLog> {
	}

	/**
	 * The static ERXKey for the 'dateCreation' attribute.
	 */
	public static final ERXKey<NSTimestamp> DATE_CREATION = new ERXKey<NSTimestamp>("dateCreation");
	/**
	 * The static ERXKey for the 'dateDelivery' attribute.
	 */
	public static final ERXKey<NSTimestamp> DATE_DELIVERY = new ERXKey<NSTimestamp>("dateDelivery");
	/**
	 * The static ERXKey for the 'idXTSMSCampaign' attribute.
	 */
	public static final ERXKey<Integer> ID_XTSMS_CAMPAIGN = new ERXKey<Integer>("idXTSMSCampaign");
	/**
	 * The three ERXKeys above and these four typed keys are the single source of each attribute
	 * name; the string and SQL constants below read their key() values.
	 */
	public static final ERXKey<Integer> ID_XT_USER = new ERXKey<Integer>("idXTUser");
	public static final ERXKey<String> THE_MESSAGE = new ERXKey<String>("theMessage");
	public static final ERXKey<String> THE_NUMBER = new ERXKey<String>("theNumber");
	public static final ERXKey<String> THE_SENDER_NAME = new ERXKey<String>("theSenderName");
	public static final ERXKey<String> THE_SENDER_NUMBER = new ERXKey<String>("theSenderNumber");
	// Attributes

	public static final String DATE_CREATION_KEY = DATE_CREATION.key();
	/**
	 * Each XTSQLKey pairs TABLE_NAME with an attribute name, and the matching *_SQL_KEY string is
	 * whatever its column() returns; these constants need the ERXKey fields above to be
	 * initialized, so they must stay after them.
	 */
	public static final XTSQLKey DATE_CREATION_XTSK = new XTSQLKey(TABLE_NAME,"dateCreation");
	public static final String DATE_CREATION_SQL_KEY = DATE_CREATION_XTSK.column();
	public static final String DATE_DELIVERY_KEY = DATE_DELIVERY.key();
	public static final XTSQLKey DATE_DELIVERY_XTSK = new XTSQLKey(TABLE_NAME,"dateDelivery");
	public static final String DATE_DELIVERY_SQL_KEY = DATE_DELIVERY_XTSK.column();
	public static final String ID_XTSMS_CAMPAIGN_KEY = ID_XTSMS_CAMPAIGN.key();
	public static final XTSQLKey ID_XTSMS_CAMPAIGN_XTSK = new XTSQLKey(TABLE_NAME,"idXTSMSCampaign");
	public static final String ID_XTSMS_CAMPAIGN_SQL_KEY = ID_XTSMS_CAMPAIGN_XTSK.column();
	public static final String ID_XT_USER_KEY = ID_XT_USER.key();
	public static final XTSQLKey ID_XT_USER_XTSK = new XTSQLKey(TABLE_NAME, "idXTUser");
	public static final String ID_XT_USER_SQL_KEY = ID_XT_USER_XTSK.column();
	public static final String THE_MESSAGE_KEY = THE_MESSAGE.key();
	public static final XTSQLKey THE_MESSAGE_XTSK = new XTSQLKey(TABLE_NAME, "theMessage");
	public static final String THE_MESSAGE_SQL_KEY = THE_MESSAGE_XTSK.column();
	public static final String THE_NUMBER_KEY = THE_NUMBER.key();
	public static final XTSQLKey THE_NUMBER_XTSK = new XTSQLKey(TABLE_NAME, "theNumber");
	public static final String THE_NUMBER_SQL_KEY = THE_NUMBER_XTSK.column();
	public static final String THE_SENDER_NAME_KEY = THE_SENDER_NAME.key();
	public static final XTSQLKey THE_SENDER_NAME_XTSK = new XTSQLKey(TABLE_NAME, "theSenderName");
	public static final String THE_SENDER_NAME_SQL_KEY = THE_SENDER_NAME_XTSK.column();
	public static final String THE_SENDER_NUMBER_KEY = THE_SENDER_NUMBER.key();
	public static final XTSQLKey THE_SENDER_NUMBER_XTSK = new XTSQLKey(TABLE_NAME, "theSenderNumber");
	public static final String THE_SENDER_NUMBER_SQL_KEY = THE_SENDER_NUMBER_XTSK.column();

    /**
     * Shared by all instances: the setters use it for debug traces and the raw SQL fetch uses it
     * to report rows it skips.
     */
    private static Logger LOG = Logger.getLogger(_XTSMSCampaignLog.class);

	@Override
	public XTSMSCampaignLog localInstanceIn(EOEditingContext editingContext) {
		// A null local instance is turned into an IllegalStateException, so callers never receive
		// null from this method.
		XTSMSCampaignLog localInstance = (XTSMSCampaignLog)EOUtilities.localInstanceOfObject(editingContext, this);
		if (localInstance == null) {
			throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
		}
		return localInstance;
	}
	/**
	 * Empty hook that every setter calls before storing its value; a subclass that overrides it
	 * runs its code on each attribute change, including the one made by createXTSMSCampaignLog.
	 */
	public void updateDateLastModification() {
	}

  
	/**
	 * Reads the stored value under DATE_CREATION_KEY; the other getters below follow the same
	 * pattern with their own keys.
	 */
	public NSTimestamp dateCreation() {
		return (NSTimestamp) storedValueForKey(_XTSMSCampaignLog.DATE_CREATION_KEY);
	}

	public void setDateCreation(NSTimestamp value) {
    // The debug check comes first so the old value is read and the message built only when debug
    // logging is on.
    if (_XTSMSCampaignLog.LOG.isDebugEnabled()) {
    	_XTSMSCampaignLog.LOG.debug( "updating dateCreation from " + dateCreation() + " to " + value);
    }
    // The hook runs before the new value is stored, so an override still sees the old value
    // through the getter.
    updateDateLastModification();
		takeStoredValueForKey(value, _XTSMSCampaignLog.DATE_CREATION_KEY);
	}

	public NSTimestamp dateDelivery() {
		return (NSTimestamp) storedValueForKey(_XTSMSCampaignLog.DATE_DELIVERY_KEY);
	}

	/**
	 * Same order as setDateCreation: optional debug log with old and new value, hook, then store.
	 */
	public void setDateDelivery(NSTimestamp value) {
    if (_XTSMSCampaignLog.LOG.isDebugEnabled()) {
    	_XTSMSCampaignLog.LOG.debug( "updating dateDelivery from " + dateDelivery() + " to " + value);
    }
    updateDateLastModification();
		takeStoredValueForKey(value, _XTSMSCampaignLog.DATE_DELIVERY_KEY);
	}

	public Integer idXTSMSCampaign() {
		return (Integer) storedValueForKey(_XTSMSCampaignLog.ID_XTSMS_CAMPAIGN_KEY);
	}

	/**
	 * The campaign id is kept as a plain Integer attribute; this class declares no relationship
	 * key for it.
	 */
	public void setIdXTSMSCampaign(Integer value) {
    if (_XTSMSCampaignLog.LOG.isDebugEnabled()) {
    	_XTSMSCampaignLog.LOG.debug( "updating idXTSMSCampaign from " + idXTSMSCampaign() + " to " + value);
    }
    updateDateLastModification();
		takeStoredValueForKey(value, _XTSMSCampaignLog.ID_XTSMS_CAMPAIGN_KEY);
	}

	public Integer idXTUser() {
		return (Integer) storedValueForKey(_XTSMSCampaignLog.ID_XT_USER_KEY);
	}

	/**
	 * The user id is likewise a plain Integer attribute, set through the same log, hook and store
	 * steps.
	 */
	public void setIdXTUser(Integer value) {
		if (_XTSMSCampaignLog.LOG.isDebugEnabled()) {
			_XTSMSCampaignLog.LOG.debug("updating idXTUser from " + idXTUser() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTSMSCampaignLog.ID_XT_USER_KEY);
	}

	public String theMessage() {
		return (String) storedValueForKey(_XTSMSCampaignLog.THE_MESSAGE_KEY);
	}

	/**
	 * Message text is a String attribute; if it exceeds the model width, validateForSave below
	 * shortens it instead of failing.
	 */
	public void setTheMessage(String value) {
		if (_XTSMSCampaignLog.LOG.isDebugEnabled()) {
			_XTSMSCampaignLog.LOG.debug("updating theMessage from " + theMessage() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTSMSCampaignLog.THE_MESSAGE_KEY);
	}

	public String theNumber() {
		return (String) storedValueForKey(_XTSMSCampaignLog.THE_NUMBER_KEY);
	}

	/**
	 * Recipient number, stored like the other String attributes and subject to the same shortening
	 * on save.
	 */
	public void setTheNumber(String value) {
		if (_XTSMSCampaignLog.LOG.isDebugEnabled()) {
			_XTSMSCampaignLog.LOG.debug("updating theNumber from " + theNumber() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTSMSCampaignLog.THE_NUMBER_KEY);
	}

	public String theSenderName() {
		return (String) storedValueForKey(_XTSMSCampaignLog.THE_SENDER_NAME_KEY);
	}

	/**
	 * Sender name, with the same log, hook and store steps.
	 */
	public void setTheSenderName(String value) {
		if (_XTSMSCampaignLog.LOG.isDebugEnabled()) {
			_XTSMSCampaignLog.LOG.debug("updating theSenderName from " + theSenderName() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTSMSCampaignLog.THE_SENDER_NAME_KEY);
	}

	public String theSenderNumber() {
		return (String) storedValueForKey(_XTSMSCampaignLog.THE_SENDER_NUMBER_KEY);
	}

	/**
	 * Sender number, the last attribute; it follows the same setter pattern.
	 */
	public void setTheSenderNumber(String value) {
		if (_XTSMSCampaignLog.LOG.isDebugEnabled()) {
			_XTSMSCampaignLog.LOG.debug("updating theSenderNumber from " + theSenderNumber() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTSMSCampaignLog.THE_SENDER_NUMBER_KEY);
	}
  
  /**
   * Creates a new XTSMSCampaignLog with the required attributes.
   */
	public static XTSMSCampaignLog createXTSMSCampaignLog(EOEditingContext editingContext
				, NSTimestamp dateCreation
			) 
	 {
		// Creates the record and inserts it into the given editing context by entity name; only
		// dateCreation is set, and every other attribute stays unset until its setter is called.
		XTSMSCampaignLog eo = (XTSMSCampaignLog) EOUtilities.createAndInsertInstance(editingContext,
		  _XTSMSCampaignLog.ENTITY_NAME);
    eo.setDateCreation(dateCreation);
    return eo;
	}



  
  /**
   * Creates a new ERXFetchSpecification for this entity.
   */
	public static ERXFetchSpecification<XTSMSCampaignLog> fetchSpec() {
		// No qualifier and no sort orderings, so as returned it matches every record of the
		// entity.
		return new ERXFetchSpecification<XTSMSCampaignLog>(_XTSMSCampaignLog.ENTITY_NAME, null, null, false, true, null);
	}

  public static NSArray<XTSMSCampaignLog> fetchAllXTSMSCampaignLogs(EOEditingContext editingContext) {
    // Passes null sort orderings, so the records come back in no defined order.
    return _XTSMSCampaignLog.fetchAllXTSMSCampaignLogs(editingContext, null);
  }

  /**
   * The SQL is run through the XTCms model, and each returned row becomes a fault rather than a
   * fully fetched object.
   */
  public static NSArray<XTSMSCampaignLog> fetchXTSMSCampaignLogsFromSQL(EOEditingContext editingContext, String sql){
  	NSMutableArray<XTSMSCampaignLog> records  = new NSMutableArray<XTSMSCampaignLog>();
  	// The key list labels the result columns in order, so the query's first selected column is
  	// read as "id"; faultForRawRow needs that row to carry the entity's primary key.
  	NSArray<String> keys = new NSArray<String>("id");
  	NSArray<NSDictionary<String,Object>> rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sql, keys);
  	for (NSDictionary<String,Object> dictionary : rows) {
  		try {
  		records.addObject((XTSMSCampaignLog)editingContext.faultForRawRow(dictionary, _XTSMSCampaignLog.ENTITY_NAME));
  		} catch (Exception e) {
  			// A row that cannot become a fault is logged and skipped, so the result can be shorter
  			// than the row set: three rows with one bad row give two records.
  			LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
  		}
  	}
  	return records;
  }

  public static NSArray<XTSMSCampaignLog> fetchAllXTSMSCampaignLogs(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    // A null qualifier makes this fetch every record, ordered by the given sort orderings.
    return _XTSMSCampaignLog.fetchXTSMSCampaignLogs(editingContext, null, sortOrderings);
  }

  public static NSArray<XTSMSCampaignLog> fetchXTSMSCampaignLogs(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<XTSMSCampaignLog> fetchSpec = new ERXFetchSpecification<XTSMSCampaignLog>(_XTSMSCampaignLog.ENTITY_NAME, qualifier, sortOrderings);
    // A deep fetch also returns records of any sub-entities of XTSMSCampaignLog.
    fetchSpec.setIsDeep(true);
    NSArray<XTSMSCampaignLog> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  public static XTSMSCampaignLog fetchXTSMSCampaignLog(EOEditingContext editingContext, String keyName, Object value) {
    // Builds an equality qualifier keyName = value and reuses the qualifier form, so the same
    // zero, one or many rules apply.
    return _XTSMSCampaignLog.fetchXTSMSCampaignLog(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static XTSMSCampaignLog fetchXTSMSCampaignLog(EOEditingContext editingContext, EOQualifier qualifier) {
    XTSMSCampaignLog eoObject;
    // Every match is fetched before counting, so a broad qualifier loads all matching rows only to
    // throw on the count.
    NSArray<XTSMSCampaignLog> eoObjects = _XTSMSCampaignLog.fetchXTSMSCampaignLogs(editingContext, qualifier, null);
    int count = eoObjects.count();
    // Zero matches give null, exactly one gives that record, and two or more throw
    // IllegalStateException.
    if (count == 0) {
      eoObject = null;
    }
    else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    }
    else {
      throw new IllegalStateException("There was more than one XTSMSCampaignLog that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static XTSMSCampaignLog fetchRequiredXTSMSCampaignLog(EOEditingContext editingContext, String keyName, Object value) {
    // Equality-qualifier shortcut to the required lookup below.
    return _XTSMSCampaignLog.fetchRequiredXTSMSCampaignLog(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static XTSMSCampaignLog fetchRequiredXTSMSCampaignLog(EOEditingContext editingContext, EOQualifier qualifier) {
    // More than one match still throws IllegalStateException from fetchXTSMSCampaignLog; only the
    // null case is handled here.
    XTSMSCampaignLog eoObject = _XTSMSCampaignLog.fetchXTSMSCampaignLog(editingContext, qualifier);
    if (eoObject == null) {
      // Turns the no-match case into NoSuchElementException, so this method never returns null.
      throw new NoSuchElementException("There was no XTSMSCampaignLog that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static XTSMSCampaignLog localInstanceIn(EOEditingContext editingContext, XTSMSCampaignLog eo) {
    // A null eo passes through as null; only a non-null object with no local instance in the
    // target context throws below.
    XTSMSCampaignLog localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }

	/**
   * Creates an EOQualifier in order to try to locate a 
   * related EOEnterpriseObject defined by the specified relationship
   * key.
   */
	public EOQualifier qualifierForRelationshipWithKey(String aKey) {
		// Fires the fault if needed so the object's data is present before its snapshot is read.
		willRead();
		if (aKey != null) { 
			String anEntityName = entityName();
			// Looks up the entity by this object's own entityName(), so relationships of a
			// subclass entity are found too.
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(aKey);
			// A null key or an unknown relationship name makes the method return null.
			if (aRelationship != null) {
				EOEditingContext anEditingContext = editingContext();
				EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
				String aModelName = anEntity.model().name();
				EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext,aModelName);
				// The database context is locked only around the snapshot read; the snapshot is
				// the row as last fetched or saved, so unsaved edits to this object do not change
				// the qualifier.
				aDatabaseContext.lock();
				NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
				aDatabaseContext.unlock();
				// The qualifier matches destination rows whose join attributes equal the values in
				// this source row.
				EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
				return aQualifier;
			}
		}
		return null;
	}

	public Integer countForRelationship(String key) {
		// Returns null for the same cases where no qualifier can be built.
		EOQualifier qual = qualifierForRelationshipWithKey(key);
		if(qual != null) {
			String anEntityName = entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(key);
			// The count comes from the database for the relationship's destination entity, without
			// fetching the related records.
			return ERXEOControlUtilities.objectCountWithQualifier(this.editingContext(), aRelationship.destinationEntity().name(), qual);
		}
		return null;
	}
	@Override
	public void validateForSave() throws NSValidation.ValidationException {
		try	{
			super.validateForSave();
		} catch (NSValidation.ValidationException e) {
			// Only a failure whose message is exactly "ExceedsMaximumLengthException" is handled;
			// every other validation error is rethrown unchanged.
			if(!e.getMessage().equals("ExceedsMaximumLengthException"))
				throw e;

			String theKey = e.key();
			// The attribute is looked up in ENTITY_NAME in the global model group, not in this
			// object's entityName().
			EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed(ENTITY_NAME).attributeNamed(theKey);
			// Only attributes whose adaptor value class is String are shortened; over-long values
			// of other types are rethrown.
			if (!attribute.adaptorValueClass().getSimpleName().equals("String"))
				throw e;

			// Shorten the value until it passes validation
			String temp = (String) this.valueForKey(theKey);
			// The first try is one character shorter than the value, capped at the column width: a
			// 200-character value with width 160 starts at 160, and a 170-character value with
			// width 200 starts at 169.
			int len = temp.length()-1;
			if (attribute.width() < len)
				len = attribute.width();
			boolean nogood = true;
			// Each pass runs the full validation again, so the loop ends when that whole validation
			// passes with the shortened value, or when some other failure restores the value and is rethrown.
			while (nogood)
			{
				try
				{
					// takeValueForKey goes through the setter, so each pass also runs the debug
					// log and the hook.
					this.takeValueForKey(temp.substring(0,len), theKey);
					super.validateForSave();
					nogood = false;
				} catch (NSValidation.ValidationException v) {
					if (!"ExceedsMaximumLengthException".equals(v.getMessage()) || !theKey.equals(v.key())) {
						// Any other failure, or a length failure on a different key, restores the
						// full original value before rethrowing, so the record is not left
						// truncated.
						this.takeValueForKey(temp, theKey);
						throw v;
					}
					nogood = true;
					// Each pass that still fails on this key removes one more character: 160, then
					// 159, and so on until validation passes.
					len--;
				}
			}
		}
	}
}
