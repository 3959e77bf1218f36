/*
 * Persistent record for XTContainerWebService rows of the XTCms model, tying one XTContainer to
 * one XTWebServiceInfo and carrying a creation date, an enabled flag, a status string and an
 * identifier. The typed ERXKey constants feed the String keys and the XTSQLKey column names, and
 * every accessor reads or writes through storedValueForKey and takeStoredValueForKey, calling the
 * updateDateLastModification hook before each write. The static fetch helpers all end in
 * fetchXTContainerWebServices, and the single-object variants add the rule that at most one row
 * may match. validateForSave retries validation after shortening a string value that is longer
 * than its column allows.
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
 * Base class holding the attribute keys, accessors and fetch helpers for XTContainerWebService.
 */
@SuppressWarnings("all")
public abstract class _XTContainerWebService extends ERXGenericRecord {

	/**
	 * The name of the model.
	 */
	public static final String MODEL_NAME = "XTCms";

	/**
	 * The name of the entity.
	 */
	public static final String ENTITY_NAME = "XTContainerWebService";

	/**
	 * The name of the table associated with the entity.
	 */
	public static final String TABLE_NAME = "XTContainerWebService";

	/**
	 * Class that clients can use to subclass the static API of this class.
	 */
	public static class _XTContainerWebServiceClazz extends ERXGenericRecordClazz<XTContainerWebService> {
	}

	/**
	 * Typed keys usable in qualifiers and sort orderings; the String keys below are taken from
	 * them, so renaming one here changes every key-value access in this class.
	 */
	public static final ERXKey<NSTimestamp> DATE_CREATION = new ERXKey<NSTimestamp>("dateCreation");
	public static final ERXKey<Boolean> FLAG_ENABLED = new ERXKey<Boolean>("flagEnabled");
	public static final ERXKey<String> FLAG_STATUS = new ERXKey<String>("flagStatus");
	public static final ERXKey<String> THE_ID = new ERXKey<String>("theID");
	// Relationship Keys
	public static final ERXKey<XTContainer> THE_CONTAINER = new ERXKey<XTContainer>("theContainer");
	public static final ERXKey<XTWebServiceInfo> THE_WEB_SERVICE = new ERXKey<XTWebServiceInfo>("theWebService");
	// Attributes

	public static final String DATE_CREATION_KEY = DATE_CREATION.key();
	/**
	 * Pairs the table name with the attribute name; the SQL_KEY string is whatever
	 * XTSQLKey.column() builds from that pair, for use in hand-written SQL.
	 */
	public static final XTSQLKey DATE_CREATION_XTSK = new XTSQLKey(TABLE_NAME, "dateCreation");
	public static final String DATE_CREATION_SQL_KEY = DATE_CREATION_XTSK.column();
	public static final String FLAG_ENABLED_KEY = FLAG_ENABLED.key();
	public static final XTSQLKey FLAG_ENABLED_XTSK = new XTSQLKey(TABLE_NAME, "flagEnabled");
	public static final String FLAG_ENABLED_SQL_KEY = FLAG_ENABLED_XTSK.column();
	public static final String FLAG_STATUS_KEY = FLAG_STATUS.key();
	public static final XTSQLKey FLAG_STATUS_XTSK = new XTSQLKey(TABLE_NAME, "flagStatus");
	public static final String FLAG_STATUS_SQL_KEY = FLAG_STATUS_XTSK.column();
	public static final String THE_ID_KEY = THE_ID.key();
	public static final XTSQLKey THE_ID_XTSK = new XTSQLKey(TABLE_NAME, "theID");
	public static final String THE_ID_SQL_KEY = THE_ID_XTSK.column();
	// Relationships
	public static final String THE_CONTAINER_KEY = THE_CONTAINER.key();
	/**
	 * Relationships get only a key string, with no XTSQLKey column name.
	 */
	public static final String THE_WEB_SERVICE_KEY = THE_WEB_SERVICE.key();

    /**
     * Used only by the setters' debug messages and by the error log in
     * fetchXTContainerWebServicesFromSQL.
     */
    private static Logger LOG = Logger.getLogger(_XTContainerWebService.class);

	/**
	 * Returns the copy of this record registered in the given editing context; a null result from
	 * EOUtilities becomes an IllegalStateException instead of a null return.
	 */
	@Override
	public XTContainerWebService localInstanceIn(EOEditingContext editingContext) {
		XTContainerWebService localInstance = (XTContainerWebService)EOUtilities.localInstanceOfObject(editingContext, this);
		if (localInstance == null) {
			throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
		}
		return localInstance;
	}
	/**
	 * Empty hook that every setter calls before it stores its value.
	 */
	public void updateDateLastModification() {
	}

	public NSTimestamp dateCreation() {
		return (NSTimestamp) storedValueForKey(_XTContainerWebService.DATE_CREATION_KEY);
	}

	public void setDateCreation(NSTimestamp value) {
		// The debug guard avoids building the message, which also reads the old value, unless
		// debug logging is on.
		if (_XTContainerWebService.LOG.isDebugEnabled()) {
			_XTContainerWebService.LOG.debug("updating dateCreation from " + dateCreation() + " to " + value);
		}
		// The hook runs before the new value is stored, so an override sees the old value still in
		// place.
		updateDateLastModification();
		takeStoredValueForKey(value, _XTContainerWebService.DATE_CREATION_KEY);
	}

	public Boolean flagEnabled() {
		return (Boolean) storedValueForKey(_XTContainerWebService.FLAG_ENABLED_KEY);
	}

	public void setFlagEnabled(Boolean value) {
		if (_XTContainerWebService.LOG.isDebugEnabled()) {
			_XTContainerWebService.LOG.debug("updating flagEnabled from " + flagEnabled() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTContainerWebService.FLAG_ENABLED_KEY);
	}

	public String flagStatus() {
		return (String) storedValueForKey(_XTContainerWebService.FLAG_STATUS_KEY);
	}

	public void setFlagStatus(String value) {
		if (_XTContainerWebService.LOG.isDebugEnabled()) {
			_XTContainerWebService.LOG.debug("updating flagStatus from " + flagStatus() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTContainerWebService.FLAG_STATUS_KEY);
	}

	public String theID() {
		return (String) storedValueForKey(_XTContainerWebService.THE_ID_KEY);
	}

	public void setTheID(String value) {
		if (_XTContainerWebService.LOG.isDebugEnabled()) {
			_XTContainerWebService.LOG.debug("updating theID from " + theID() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTContainerWebService.THE_ID_KEY);
	}

	public XTContainer theContainer() {
		return (XTContainer) storedValueForKey(_XTContainerWebService.THE_CONTAINER_KEY);
	}

	/**
	 * Stores only this side of the relationship and writes no debug message;
	 * setTheContainerRelationship is the setter that also keeps the inverse side in step.
	 */
	public void setTheContainer(XTContainer value) {
		updateDateLastModification();
		takeStoredValueForKey(value, _XTContainerWebService.THE_CONTAINER_KEY);
	}

	public void setTheContainerRelationship(XTContainer value) {
		if (_XTContainerWebService.LOG.isDebugEnabled()) {
			_XTContainerWebService.LOG.debug("updating theContainer from " + theContainer() + " to " + value);
		}
		// With the inverse updater active a plain set is enough; otherwise both sides are changed
		// here.
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			updateDateLastModification();
			// On this path the hook runs twice, once just above and once inside setTheContainer.
			setTheContainer(value);
		} else if (value == null) {
			// Clearing when no container is set does nothing, not even the hook.
			XTContainer oldValue = theContainer();
			if (oldValue != null) {
				updateDateLastModification();
				removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _XTContainerWebService.THE_CONTAINER_KEY);
			}
		} else {
			updateDateLastModification();
			// Sets this side and adds this record to the container's inverse side in one step.
			addObjectToBothSidesOfRelationshipWithKey(value, _XTContainerWebService.THE_CONTAINER_KEY);
		}
	}

	public XTWebServiceInfo theWebService() {
		return (XTWebServiceInfo) storedValueForKey(_XTContainerWebService.THE_WEB_SERVICE_KEY);
	}

	public void setTheWebService(XTWebServiceInfo value) {
		updateDateLastModification();
		takeStoredValueForKey(value, _XTContainerWebService.THE_WEB_SERVICE_KEY);
	}

	/**
	 * Same three-way choice as setTheContainerRelationship: plain set under the inverse updater,
	 * remove from both sides on null, add to both sides otherwise.
	 */
	public void setTheWebServiceRelationship(XTWebServiceInfo value) {
		if (_XTContainerWebService.LOG.isDebugEnabled()) {
			_XTContainerWebService.LOG.debug("updating theWebService from " + theWebService() + " to " + value);
		}
		// With the inverse updater active a plain set is enough; otherwise both sides are changed
		// here.
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			updateDateLastModification();
			setTheWebService(value);
		} else if (value == null) {
			XTWebServiceInfo oldValue = theWebService();
			if (oldValue != null) {
				updateDateLastModification();
				removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _XTContainerWebService.THE_WEB_SERVICE_KEY);
			}
		} else {
			updateDateLastModification();
			addObjectToBothSidesOfRelationshipWithKey(value, _XTContainerWebService.THE_WEB_SERVICE_KEY);
		}
	}

  /**
   * Creates a new XTContainerWebService, inserted in the editing context. Creation date, flags and
   * status are set by awakeFromInsertion.
   */
	public static XTContainerWebService createXTContainerWebService(EOEditingContext editingContext) {
		// The new record is inserted into editingContext at once, so the next saveChanges on that
		// context will write it unless it is deleted first.
		XTContainerWebService eo = (XTContainerWebService) EOUtilities.createAndInsertInstance(editingContext, _XTContainerWebService.ENTITY_NAME);
		return eo;
	}

  /**
   * Creates a new ERXFetchSpecification for this entity.
   */
	public static ERXFetchSpecification<XTContainerWebService> fetchSpec() {
		// A specification on this entity with no qualifier and no sort orderings.
		return new ERXFetchSpecification<XTContainerWebService>(_XTContainerWebService.ENTITY_NAME, null, null, false, true, null);
	}

  public static NSArray<XTContainerWebService> fetchAllXTContainerWebServices(EOEditingContext editingContext) {
    return _XTContainerWebService.fetchAllXTContainerWebServices(editingContext, null);
  }

  /**
   * Runs sql as given and turns each result row into a fault; the single key
   * idXTContainerWebService names the column that faultForRawRow reads as the primary key, so the
   * query has to return it.
   */
  public static NSArray<XTContainerWebService> fetchXTContainerWebServicesFromSQL(EOEditingContext editingContext, String sql){
  	NSMutableArray<XTContainerWebService> records  = new NSMutableArray<XTContainerWebService>();
  	NSArray<String> keys = new NSArray<String>("idXTContainerWebService");
  	NSArray<NSDictionary<String,Object>> rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sql, keys);
  	for (NSDictionary<String,Object> dictionary : rows) {
  		try {
  		records.addObject((XTContainerWebService)editingContext.faultForRawRow(dictionary, _XTContainerWebService.ENTITY_NAME));
  		} catch (Exception e) {
  			// A row that cannot become a fault is logged and skipped, so the result can hold fewer
  			// records than the query returned.
  			LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
  		}
  	}
  	return records;
  }

  /**
   * A null qualifier fetches every row of the entity.
   */
  public static NSArray<XTContainerWebService> fetchAllXTContainerWebServices(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return _XTContainerWebService.fetchXTContainerWebServices(editingContext, null, sortOrderings);
  }

  public static NSArray<XTContainerWebService> fetchXTContainerWebServices(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<XTContainerWebService> fetchSpec = new ERXFetchSpecification<XTContainerWebService>(_XTContainerWebService.ENTITY_NAME, qualifier, sortOrderings);
    // A deep fetch also returns rows of sub-entities of XTContainerWebService.
    fetchSpec.setIsDeep(true);
    NSArray<XTContainerWebService> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  public static XTContainerWebService fetchXTContainerWebService(EOEditingContext editingContext, String keyName, Object value) {
    // Matches on equality of one key; a null value yields a qualifier that matches null.
    return _XTContainerWebService.fetchXTContainerWebService(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static XTContainerWebService fetchXTContainerWebService(EOEditingContext editingContext, EOQualifier qualifier) {
    XTContainerWebService eoObject;
    NSArray<XTContainerWebService> eoObjects = _XTContainerWebService.fetchXTContainerWebServices(editingContext, qualifier, null);
    // Example: no match gives null, one match gives that record, two or more throw, so the
    // qualifier should pick out a unique row.
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    }
    else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    }
    else {
      throw new IllegalStateException("There was more than one XTContainerWebService that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static XTContainerWebService fetchRequiredXTContainerWebService(EOEditingContext editingContext, String keyName, Object value) {
    return _XTContainerWebService.fetchRequiredXTContainerWebService(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Like fetchXTContainerWebService, but throws NoSuchElementException instead of returning null when
   * nothing matches.
   */
  public static XTContainerWebService fetchRequiredXTContainerWebService(EOEditingContext editingContext, EOQualifier qualifier) {
    // Builds on the fetch above, so more than one match still throws IllegalStateException.
    XTContainerWebService eoObject = _XTContainerWebService.fetchXTContainerWebService(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no XTContainerWebService that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  /**
   * Static variant: a null record gives null back, while a non-null record with no local instance
   * throws.
   */
  public static XTContainerWebService localInstanceIn(EOEditingContext editingContext, XTContainerWebService eo) {
    XTContainerWebService localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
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
		// willRead fires the fault so this object's data is loaded before its snapshot is read.
		willRead();
		if (aKey != null) { 
			String anEntityName = entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(aKey);
			// A null key or a name that is not a relationship of this entity gives null.
			if (aRelationship != null) {
				EOEditingContext anEditingContext = editingContext();
				// The global ID locates this record's snapshot in the database context.
				EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
				String aModelName = anEntity.model().name();
				EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext,aModelName);
				// The database context stays locked only while the snapshot is read.
				aDatabaseContext.lock();
				NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
				aDatabaseContext.unlock();
				// The qualifier is built from the source attributes in this record's snapshot,
				// selecting the destination rows that the relationship joins to.
				EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
				return aQualifier;
			}
		}
		return null;
	}

	/**
	 * Counts matching destination rows through objectCountWithQualifier without fetching them as
	 * objects; returns null when the key gives no qualifier.
	 */
	public Integer countForRelationship(String key) {
		EOQualifier qual = qualifierForRelationshipWithKey(key);
		if(qual != null) {
			String anEntityName = entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(key);
			return ERXEOControlUtilities.objectCountWithQualifier(this.editingContext(), aRelationship.destinationEntity().name(), qual);
		}
		return null;
	}
	@Override
	public void validateForSave() throws NSValidation.ValidationException {
		try	{
			super.validateForSave();
		} catch (NSValidation.ValidationException e) {
			// Only a maximum-length failure is handled; any other validation error leaves
			// unchanged.
			if(!e.getMessage().equals("ExceedsMaximumLengthException"))
				throw e;

			String theKey = e.key();
			EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed(ENTITY_NAME).attributeNamed(theKey);
			// Only attributes whose adaptor value class is String are shortened; a too-long value
			// of another type still fails.
			if (!attribute.adaptorValueClass().getSimpleName().equals("String"))
				throw e;

			// Shorten the value until it passes validation
			String temp = (String) this.valueForKey(theKey);
			// First length tried: one less than the current length, or the column width if that is
			// smaller. Example: a 300-character value in a 255-wide column starts at 255, while a
			// 200-character value starts at 199.
			int len = temp.length()-1;
			if (attribute.width() < len)
				len = attribute.width();
			boolean nogood = true;
			// Each pass runs the full validation again; a length failure on this key shortens the
			// value once more, and any other failure is rethrown.
			while (nogood)
			{
				try
				{
					// The shortened value is written into the record itself, so the truncation
					// stays when validation later succeeds.
					this.takeValueForKey(temp.substring(0,len), theKey);
					super.validateForSave();
					nogood = false;
				} catch (NSValidation.ValidationException v) {
					// The loop ends by rethrowing when len has reached zero, when the failure is
					// on another key, or when it is not a length failure.
					if (len <= 0 || !theKey.equals(v.key()) || !"ExceedsMaximumLengthException".equals(v.getMessage()))
						throw v;
					nogood = true;
					// Each further failure on this key removes one more character before the next
					// pass.
					len--;
				}
			}
		}
	}
}
