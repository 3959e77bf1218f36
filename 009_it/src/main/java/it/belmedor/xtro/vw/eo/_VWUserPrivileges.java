/*
 * Holds four Boolean flags and a to-one link to an XTUser as an Enterprise Objects record built on
 * ERXGenericRecord key-value storage, so every value lives in the record's editing context until
 * that context is saved. Static helpers create and insert a record, or fetch records by qualifier,
 * by single key equality or by raw SQL. Every fetch except the SQL one ends in
 * fetchVWUserPrivilegeses with a deep fetch specification. The last two methods build a qualifier
 * from this record's database snapshot, and countForRelationship counts destination rows with it.
 */
package it.belmedor.xtro.vw.eo;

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

import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * _VWUserPrivileges -- Entity Interface
 * 
 */
@SuppressWarnings("all")
public abstract class _VWUserPrivileges extends er.extensions.eof.ERXGenericRecord {

	/**
	 * Creation, fetch specifications and rawRowsForSQL look these names up as strings, so they
	 * must match the EOModel.
	 */
	public static final String ENTITY_NAME = "VWUserPrivileges";
	public static final String MODEL_NAME = "XTCms";

	// Attributes
	public static final String TABLE_NAME = "`VWUserPrivileges`";
	public static final er.extensions.eof.ERXKey<java.lang.Boolean> FLAG_EVENTI = new er.extensions.eof.ERXKey<java.lang.Boolean>("flagEventi");
	/**
	 * The *_SQL_KEY strings are backtick-quoted table.column names for hand-written SQL; the
	 * ERXKey constants are the key-value names used by qualifiers and stored values.
	 */
	public static final String FLAG_EVENTI_SQL_KEY = "`VWUserPrivileges`.`flagEventi`";
	public static final er.extensions.eof.ERXKey<java.lang.Boolean> FLAG_HOMEPAGE = new er.extensions.eof.ERXKey<java.lang.Boolean>("flagHomepage");
	public static final String FLAG_HOMEPAGE_SQL_KEY = "`VWUserPrivileges`.`flagHomepage`";
	public static final er.extensions.eof.ERXKey<java.lang.Boolean> FLAG_PROMOZIONI = new er.extensions.eof.ERXKey<java.lang.Boolean>("flagPromozioni");
	public static final String FLAG_PROMOZIONI_SQL_KEY = "`VWUserPrivileges`.`flagPromozioni`";
	public static final er.extensions.eof.ERXKey<java.lang.Boolean> FLAG_SERVICE = new er.extensions.eof.ERXKey<java.lang.Boolean>("flagService");
	public static final String FLAG_SERVICE_SQL_KEY = "`VWUserPrivileges`.`flagService`";
	// Relationships
	public static final er.extensions.eof.ERXKey<it.belmedor.xtro.XTUser> THE_USER = new er.extensions.eof.ERXKey<it.belmedor.xtro.XTUser>("theUser");

	/**
	 * Each *_KEY string is the plain name held by its ERXKey, for example FLAG_EVENTI_KEY is
	 * "flagEventi", and each accessor passes its key to the stored-value methods.
	 */
	public static final String FLAG_EVENTI_KEY = FLAG_EVENTI.key();
	public static final String FLAG_HOMEPAGE_KEY = FLAG_HOMEPAGE.key();
	public static final String FLAG_PROMOZIONI_KEY = FLAG_PROMOZIONI.key();
	public static final String FLAG_SERVICE_KEY = FLAG_SERVICE.key();
	public static final String THE_USER_KEY = THE_USER.key();

	/**
	 * Setters build their log message only when debug is enabled, which also skips the extra
	 * getter call.
	 */
	private static Logger LOG = Logger.getLogger(_VWUserPrivileges.class);

	/**
	 * A null local instance is turned into IllegalStateException, and the message treats such a
	 * record as not yet committed.
	 */
	public VWUserPrivileges localInstanceIn(EOEditingContext editingContext) {
		VWUserPrivileges localInstance = (VWUserPrivileges)EOUtilities.localInstanceOfObject(editingContext, this);
		if (localInstance == null) {
			throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
		}
		return localInstance;
	}

	public Boolean flagEventi() {
		return (Boolean) storedValueForKey(_VWUserPrivileges.FLAG_EVENTI_KEY);
	}

	/**
	 * Stores the value without checks, so null is kept as is; the other three flag setters follow
	 * the same pattern.
	 */
	public void setFlagEventi(Boolean value) {
		if (_VWUserPrivileges.LOG.isDebugEnabled()) {
			_VWUserPrivileges.LOG.debug( "updating flagEventi from " + flagEventi() + " to " + value);
		}
		takeStoredValueForKey(value, _VWUserPrivileges.FLAG_EVENTI_KEY);
	}
	public Boolean flagHomepage() {
		return (Boolean) storedValueForKey(_VWUserPrivileges.FLAG_HOMEPAGE_KEY);
	}

	public void setFlagHomepage(Boolean value) {
		if (_VWUserPrivileges.LOG.isDebugEnabled()) {
			_VWUserPrivileges.LOG.debug( "updating flagHomepage from " + flagHomepage() + " to " + value);
		}
		takeStoredValueForKey(value, _VWUserPrivileges.FLAG_HOMEPAGE_KEY);
	}
	public Boolean flagPromozioni() {
		return (Boolean) storedValueForKey(_VWUserPrivileges.FLAG_PROMOZIONI_KEY);
	}

	public void setFlagPromozioni(Boolean value) {
		if (_VWUserPrivileges.LOG.isDebugEnabled()) {
			_VWUserPrivileges.LOG.debug( "updating flagPromozioni from " + flagPromozioni() + " to " + value);
		}
		takeStoredValueForKey(value, _VWUserPrivileges.FLAG_PROMOZIONI_KEY);
	}
	public Boolean flagService() {
		return (Boolean) storedValueForKey(_VWUserPrivileges.FLAG_SERVICE_KEY);
	}

	public void setFlagService(Boolean value) {
		if (_VWUserPrivileges.LOG.isDebugEnabled()) {
			_VWUserPrivileges.LOG.debug( "updating flagService from " + flagService() + " to " + value);
		}
		takeStoredValueForKey(value, _VWUserPrivileges.FLAG_SERVICE_KEY);
	}

	public it.belmedor.xtro.XTUser theUser() {
		return (it.belmedor.xtro.XTUser)storedValueForKey(_VWUserPrivileges.THE_USER_KEY);
	}

	/**
	 * Plain key-value set. Whether the XTUser side also changes depends on the record's inverse
	 * updating, which setTheUserRelationship checks explicitly.
	 */
	public void setTheUser(it.belmedor.xtro.XTUser value) {
    takeStoredValueForKey(value, _VWUserPrivileges.THE_USER_KEY);
	}

  public void setTheUserRelationship(it.belmedor.xtro.XTUser value) {
    if (_VWUserPrivileges.LOG.isDebugEnabled()) {
      _VWUserPrivileges.LOG.debug("updating theUser from " + theUser() + " to " + value);
    }
    // When automatic inverse updating is on, the plain setter is enough; otherwise the branches
    // below keep both sides in step by hand.
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
    	setTheUser(value);
    } else if (value == null) {
    	it.belmedor.xtro.XTUser oldValue = theUser();
    	if (oldValue != null) {
    		removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _VWUserPrivileges.THE_USER_KEY);
		}
  	} else {
    	addObjectToBothSidesOfRelationshipWithKey(value, _VWUserPrivileges.THE_USER_KEY);
    }
  }

	/**
	 * Each row maps its first result column to "id" as the primary key. A row that cannot become a
	 * fault is logged and skipped, so the result can hold fewer records than the query returned.
	 */
	public static NSArray<VWUserPrivileges> fetchVWUserPrivilegesesFromSQL_id(EOEditingContext editingContext, String sql) {
		NSMutableArray<VWUserPrivileges> records = new NSMutableArray<VWUserPrivileges>();
		NSArray<String> keys = new NSArray<String>("id");

		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sql, keys);
		for (NSDictionary<String, Object> dictionary : rows) {
			try {
				// Returns the object already registered for that key, or a fault that is filled on
				// first access.
				records.addObject((VWUserPrivileges)editingContext.faultForRawRow(dictionary, "VWUserPrivileges"));
			} catch (Exception e) {
				LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
				// just ignore missing records ...
			}
		}
		return records;
	}

	/**
	 * Inserts into the editing context only; nothing is written until the context is saved. The
	 * user goes through setTheUserRelationship so that the XTUser side is updated too.
	 */
	public static VWUserPrivileges createVWUserPrivileges(EOEditingContext editingContext, Boolean flagEventi
, Boolean flagHomepage
, Boolean flagPromozioni
, Boolean flagService
, it.belmedor.xtro.XTUser theUser) {
		VWUserPrivileges eo = (VWUserPrivileges) EOUtilities.createAndInsertInstance(editingContext, _VWUserPrivileges.ENTITY_NAME);    
		eo.setFlagEventi(flagEventi);
		eo.setFlagHomepage(flagHomepage);
		eo.setFlagPromozioni(flagPromozioni);
		eo.setFlagService(flagService);
    eo.setTheUserRelationship(theUser);
		return eo;
	}

  /**
   * Arguments mean no qualifier or ordering, distinct off, deep on and no hints; callers add
   * qualifiers and orderings themselves.
   */
  public static ERXFetchSpecification<VWUserPrivileges> fetchSpec() {
    return new ERXFetchSpecification<VWUserPrivileges>(_VWUserPrivileges.ENTITY_NAME, null, null, false, true, null);
  }

	public static NSArray<VWUserPrivileges> fetchAllVWUserPrivilegeses(EOEditingContext editingContext) {
		return _VWUserPrivileges.fetchAllVWUserPrivilegeses(editingContext, null);
	}

	public static NSArray<VWUserPrivileges> fetchAllVWUserPrivilegeses(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
		return _VWUserPrivileges.fetchVWUserPrivilegeses(editingContext, null, sortOrderings);
	}

	/**
	 * A null qualifier fetches every row, and null orderings leave the order to the database.
	 */
	public static NSArray<VWUserPrivileges> fetchVWUserPrivilegeses(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<VWUserPrivileges> fetchSpec = new ERXFetchSpecification<VWUserPrivileges>(_VWUserPrivileges.ENTITY_NAME, qualifier, sortOrderings);
    // A deep fetch also returns rows of any sub-entities.
    fetchSpec.setIsDeep(true);
    NSArray<VWUserPrivileges> eoObjects = fetchSpec.fetchObjects(editingContext);
		return eoObjects;
	}

	public static VWUserPrivileges fetchVWUserPrivileges(EOEditingContext editingContext, String keyName, Object value) {
		return _VWUserPrivileges.fetchVWUserPrivileges(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	/**
	 * Zero matches give null and one match gives that record; for example, a qualifier flagEventi
	 * = true that matches three rows raises IllegalStateException.
	 */
	public static VWUserPrivileges fetchVWUserPrivileges(EOEditingContext editingContext, EOQualifier qualifier) {
		VWUserPrivileges eoObject;
		NSArray<VWUserPrivileges> eoObjects = _VWUserPrivileges.fetchVWUserPrivilegeses(editingContext, qualifier, null);
		int count = eoObjects.count();
		if (count == 0) {
			eoObject = null;
		} else if (count == 1) {
			eoObject = eoObjects.objectAtIndex(0);
		} else {
			throw new IllegalStateException("There was more than one VWUserPrivileges that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}

	public static VWUserPrivileges fetchRequiredVWUserPrivileges(EOEditingContext editingContext, String keyName, Object value) {
		return _VWUserPrivileges.fetchRequiredVWUserPrivileges(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	/**
	 * The no-match null becomes NoSuchElementException, and the more-than-one exception still
	 * propagates.
	 */
	public static VWUserPrivileges fetchRequiredVWUserPrivileges(EOEditingContext editingContext, EOQualifier qualifier) {
		VWUserPrivileges eoObject = _VWUserPrivileges.fetchVWUserPrivileges(editingContext, qualifier);
		if (eoObject == null) {
			throw new NoSuchElementException("There was no VWUserPrivileges that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}

	/**
	 * A null eo returns null, while a non-null eo with no local copy throws.
	 */
	public static VWUserPrivileges localInstanceIn(EOEditingContext editingContext, VWUserPrivileges eo) {
		VWUserPrivileges localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
		if (localInstance == null && eo != null) {
			throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
		}
		return localInstance;
	}

	/**
	 * Returns null, not zero, when no qualifier can be built, that is for a null key or a key that
	 * names no relationship of this entity. Otherwise it counts the destination rows that match
	 * the qualifier.
	 */
	public Integer countForRelationship(String key) {
  		Integer result = null;
  		EOQualifier qual = qualifierForRelationshipWithKey(key);
  		if (qual != null) {
  		  String anEntityName = entityName();
  		  EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
  		 EORelationship aRelationship = anEntity.relationshipNamed(key);
  		 result =  ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);  		}
  		return result;
  	}
    public EOQualifier qualifierForRelationshipWithKey(String aKey) {
  		// Fires this record's fault before its snapshot is read.
  		willRead();
  		EOQualifier qual = null;
  		if (aKey != null) {
  			String anEntityName = entityName();
  			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
  			EORelationship aRelationship = anEntity.relationshipNamed(aKey);
  			if (aRelationship != null) {
				EOEditingContext anEditingContext = editingContext();
				EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
				String aModelName = anEntity.model().name();
				EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
				// The database context is locked while its shared snapshot is read, because other
				// threads can use the same context.
				aDatabaseContext.lock();
				NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
				aDatabaseContext.unlock();
				
				// The qualifier selects destination rows whose join attributes equal the source
				// join values in this snapshot.
				qual = aRelationship.qualifierWithSourceRow(aRow);
  			}
  		}
  		return qual;
  	}

}
