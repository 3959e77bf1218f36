/*
 * Persistent record for XTWebServiceInfo rows of the XTCms model, with the single string attribute
 * theServiceType. Its accessor, creation and fetch helpers follow one pattern: every fetch ends in
 * fetchXTWebServiceInfos, and the single-object fetches enforce at most one match. validateForSave
 * shortens a string that exceeds its column width until validation passes; when a different
 * attribute then reports a length failure, the method calls itself so that attribute is shortened
 * by a fresh pass.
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
 * Base class holding the attribute keys, accessors and fetch helpers for XTWebServiceInfo.
 */
@SuppressWarnings("all")
public abstract class _XTWebServiceInfo extends ERXGenericRecord {

	/**
	 * The name of the model.
	 */
	public static final String MODEL_NAME = "XTCms";

	/**
	 * The name of the entity.
	 */
	public static final String ENTITY_NAME = "XTWebServiceInfo";

	/**
	 * The name of the table associated with the entity.
	 */
	public static final String TABLE_NAME = "XTWebServiceInfo";

	/**
	 * Class that clients can use to subclass the static API of this class.
	 */
	public static class _XTWebServiceInfoClazz extends ERXGenericRecordClazz<XTWebServiceInfo> {
	}

	/**
	 * The typed key for theServiceType; THE_SERVICE_TYPE_KEY below is taken from it.
	 */
	public static final ERXKey<String> THE_SERVICE_TYPE = new ERXKey<String>("theServiceType");
	// Attributes

	public static final String THE_SERVICE_TYPE_KEY = THE_SERVICE_TYPE.key();
	/**
	 * Combines the table and attribute names; THE_SERVICE_TYPE_SQL_KEY is whatever column name
	 * XTSQLKey.column() yields for them.
	 */
	public static final XTSQLKey THE_SERVICE_TYPE_XTSK = new XTSQLKey(TABLE_NAME, "theServiceType");
	public static final String THE_SERVICE_TYPE_SQL_KEY = THE_SERVICE_TYPE_XTSK.column();

    private static Logger LOG = Logger.getLogger(_XTWebServiceInfo.class);

	/**
	 * Throws IllegalStateException when the given editing context has no copy of this record,
	 * instead of returning null.
	 */
	@Override
	public XTWebServiceInfo localInstanceIn(EOEditingContext editingContext) {
		XTWebServiceInfo localInstance = (XTWebServiceInfo)EOUtilities.localInstanceOfObject(editingContext, this);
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

	public String theServiceType() {
		return (String) storedValueForKey(_XTWebServiceInfo.THE_SERVICE_TYPE_KEY);
	}

	public void setTheServiceType(String value) {
		// The old value is read for the message only when debug logging is enabled.
		if (_XTWebServiceInfo.LOG.isDebugEnabled()) {
			_XTWebServiceInfo.LOG.debug("updating theServiceType from " + theServiceType() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTWebServiceInfo.THE_SERVICE_TYPE_KEY);
	}

  /**
   * Creates a new XTWebServiceInfo, inserted in the editing context.
   */
	public static XTWebServiceInfo createXTWebServiceInfo(EOEditingContext editingContext) {
		// The record is inserted into editingContext at once and is written by that context's next
		// saveChanges.
		XTWebServiceInfo eo = (XTWebServiceInfo) EOUtilities.createAndInsertInstance(editingContext, _XTWebServiceInfo.ENTITY_NAME);
		return eo;
	}

  /**
   * Creates a new ERXFetchSpecification for this entity.
   */
	public static ERXFetchSpecification<XTWebServiceInfo> fetchSpec() {
		return new ERXFetchSpecification<XTWebServiceInfo>(_XTWebServiceInfo.ENTITY_NAME, null, null, false, true, null);
	}

  public static NSArray<XTWebServiceInfo> fetchAllXTWebServiceInfos(EOEditingContext editingContext) {
    return _XTWebServiceInfo.fetchAllXTWebServiceInfos(editingContext, null);
  }

  /**
   * Each returned row becomes a fault through its idXTWebServiceInfo value; rows that fail are
   * logged and left out, so the array can be shorter than the result set.
   */
  public static NSArray<XTWebServiceInfo> fetchXTWebServiceInfosFromSQL(EOEditingContext editingContext, String sql){
  	NSMutableArray<XTWebServiceInfo> records  = new NSMutableArray<XTWebServiceInfo>();
  	NSArray<String> keys = new NSArray<String>("idXTWebServiceInfo");
  	NSArray<NSDictionary<String,Object>> rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sql, keys);
  	for (NSDictionary<String,Object> dictionary : rows) {
  		try {
  		records.addObject((XTWebServiceInfo)editingContext.faultForRawRow(dictionary, _XTWebServiceInfo.ENTITY_NAME));
  		} catch (Exception e) {
  			LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
  		}
  	}
  	return records;
  }

  /**
   * A null qualifier makes this fetch every XTWebServiceInfo row.
   */
  public static NSArray<XTWebServiceInfo> fetchAllXTWebServiceInfos(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return _XTWebServiceInfo.fetchXTWebServiceInfos(editingContext, null, sortOrderings);
  }

  public static NSArray<XTWebServiceInfo> fetchXTWebServiceInfos(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<XTWebServiceInfo> fetchSpec = new ERXFetchSpecification<XTWebServiceInfo>(_XTWebServiceInfo.ENTITY_NAME, qualifier, sortOrderings);
    // A deep fetch includes rows of sub-entities of XTWebServiceInfo.
    fetchSpec.setIsDeep(true);
    NSArray<XTWebServiceInfo> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  public static XTWebServiceInfo fetchXTWebServiceInfo(EOEditingContext editingContext, String keyName, Object value) {
    return _XTWebServiceInfo.fetchXTWebServiceInfo(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static XTWebServiceInfo fetchXTWebServiceInfo(EOEditingContext editingContext, EOQualifier qualifier) {
    XTWebServiceInfo eoObject;
    NSArray<XTWebServiceInfo> eoObjects = _XTWebServiceInfo.fetchXTWebServiceInfos(editingContext, qualifier, null);
    // No match gives null, one gives that record, and more than one throws IllegalStateException.
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    }
    else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    }
    else {
      throw new IllegalStateException("There was more than one XTWebServiceInfo that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static XTWebServiceInfo fetchRequiredXTWebServiceInfo(EOEditingContext editingContext, String keyName, Object value) {
    return _XTWebServiceInfo.fetchRequiredXTWebServiceInfo(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Like fetchXTWebServiceInfo, but throws NoSuchElementException instead of returning null when
   * nothing matches.
   */
  public static XTWebServiceInfo fetchRequiredXTWebServiceInfo(EOEditingContext editingContext, EOQualifier qualifier) {
    // Null from the lookup becomes NoSuchElementException; more than one match still throws
    // IllegalStateException.
    XTWebServiceInfo eoObject = _XTWebServiceInfo.fetchXTWebServiceInfo(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no XTWebServiceInfo that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  /**
   * A null record passes through as null; a non-null record with no local instance throws.
   */
  public static XTWebServiceInfo localInstanceIn(EOEditingContext editingContext, XTWebServiceInfo eo) {
    XTWebServiceInfo localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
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
		// Loads this object's data before its database snapshot is read.
		willRead();
		if (aKey != null) { 
			String anEntityName = entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(aKey);
			// A null key or a name that is not a relationship of this entity gives null.
			if (aRelationship != null) {
				EOEditingContext anEditingContext = editingContext();
				EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
				String aModelName = anEntity.model().name();
				EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext,aModelName);
				// The lock covers only the snapshot read.
				aDatabaseContext.lock();
				NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
				aDatabaseContext.unlock();
				// The qualifier selects the destination rows whose join attributes match this
				// record's snapshot values.
				EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
				return aQualifier;
			}
		}
		return null;
	}

	/**
	 * Counts the related rows in the database with that qualifier; null when the key gives no
	 * qualifier.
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
			// Any validation failure other than a length failure leaves this method unchanged.
			if(!e.getMessage().equals("ExceedsMaximumLengthException"))
				throw e;

			String theKey = e.key();
			EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed(ENTITY_NAME).attributeNamed(theKey);
			// Values of non-String attributes are never shortened.
			if (!attribute.adaptorValueClass().getSimpleName().equals("String"))
				throw e;

			// Shorten the value until it passes validation
			String temp = (String) this.valueForKey(theKey);
			// Starts one character shorter, or at the column width when that is smaller: a
			// 300-character value in a 255-wide column is first tried at 255.
			int len = temp.length()-1;
			if (attribute.width() < len)
				len = attribute.width();
			boolean nogood = true;
			while (nogood)
			{
				try
				{
					// The shortened value is stored in the record, so it is saved if validation
					// then passes.
					this.takeValueForKey(temp.substring(0,len), theKey);
					super.validateForSave();
					nogood = false;
				} catch (NSValidation.ValidationException v) {
					// A failure of another kind during a retry ends the loop by rethrowing.
					if (!"ExceedsMaximumLengthException".equals(v.getMessage()))
						throw v;
					// The length failure is now on another attribute: the recursive call runs this
					// same method again, which shortens that attribute, and if it returns normally
					// the loop stops.
					if (!theKey.equals(v.key())) {
						// Another attribute is too long; handle it with a fresh validation pass.
						validateForSave();
						nogood = false;
					} else {
						nogood = true;
						// Still too long on the same key: one more character is dropped and
						// validation runs again.
						len--;
					}
				}
			}
		}
	}
}
