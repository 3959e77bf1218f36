/*
 * Maps a host name string to one XTContainer as an Enterprise Objects record and keeps both values
 * in ERXGenericRecord stored values. Creation inserts a record and links the container with
 * inverse-aware setting. Fetch helpers narrow a deep fetch specification by qualifier or by single
 * key equality, and a raw-SQL helper turns key rows into faults. The last two methods read this
 * record's database snapshot to build a relationship qualifier and count the destination rows it
 * matches.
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
 * _VirtualHost -- Entity Interface
 * 
 */
@SuppressWarnings("all")
public abstract class _VirtualHost extends er.extensions.eof.ERXGenericRecord {

	/**
	 * Creation, fetching and raw SQL look these names up in the model, so they must stay equal to
	 * the model's entries.
	 */
	public static final String ENTITY_NAME = "VirtualHost";
	public static final String MODEL_NAME = "XTCms";

	// Attributes
	public static final String TABLE_NAME = "`VirtualHost`";
	public static final er.extensions.eof.ERXKey<java.lang.String> THE_HOST = new er.extensions.eof.ERXKey<java.lang.String>("theHost");
	/**
	 * Backtick-quoted column reference for raw SQL, unlike THE_HOST, which carries the key-value
	 * name "theHost".
	 */
	public static final String THE_HOST_SQL_KEY = "`VirtualHost`.`theHost`";
	// Relationships
	public static final er.extensions.eof.ERXKey<it.belmedor.xtro.XTContainer> THE_DEALER_SITE = new er.extensions.eof.ERXKey<it.belmedor.xtro.XTContainer>("theDealerSite");

	public static final String THE_HOST_KEY = THE_HOST.key();
	public static final String THE_DEALER_SITE_KEY = THE_DEALER_SITE.key();

	private static Logger LOG = Logger.getLogger(_VirtualHost.class);

	/**
	 * Instance form: throws IllegalStateException when the given context has no copy of this host
	 * record, which the message treats as not yet committed.
	 */
	public VirtualHost localInstanceIn(EOEditingContext editingContext) {
		VirtualHost localInstance = (VirtualHost)EOUtilities.localInstanceOfObject(editingContext, this);
		if (localInstance == null) {
			throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
		}
		return localInstance;
	}

	public String theHost() {
		return (String) storedValueForKey(_VirtualHost.THE_HOST_KEY);
	}

	/**
	 * The host string is not checked, so null or an empty string is stored unchanged.
	 */
	public void setTheHost(String value) {
		if (_VirtualHost.LOG.isDebugEnabled()) {
			_VirtualHost.LOG.debug( "updating theHost from " + theHost() + " to " + value);
		}
		takeStoredValueForKey(value, _VirtualHost.THE_HOST_KEY);
	}

	public it.belmedor.xtro.XTContainer theDealerSite() {
		return (it.belmedor.xtro.XTContainer)storedValueForKey(_VirtualHost.THE_DEALER_SITE_KEY);
	}

	/**
	 * Bare stored-value set with no explicit inverse handling; setTheDealerSiteRelationship
	 * decides when that is enough.
	 */
	public void setTheDealerSite(it.belmedor.xtro.XTContainer value) {
    takeStoredValueForKey(value, _VirtualHost.THE_DEALER_SITE_KEY);
	}

  public void setTheDealerSiteRelationship(it.belmedor.xtro.XTContainer value) {
    if (_VirtualHost.LOG.isDebugEnabled()) {
      _VirtualHost.LOG.debug("updating theDealerSite from " + theDealerSite() + " to " + value);
    }
    // With automatic inverse updating on, the plain set keeps both sides consistent; otherwise the
    // branches below add or remove this host on the container side explicitly.
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
    	setTheDealerSite(value);
    } else if (value == null) {
    	it.belmedor.xtro.XTContainer oldValue = theDealerSite();
    	// Clearing when no container is set does nothing.
    	if (oldValue != null) {
    		removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _VirtualHost.THE_DEALER_SITE_KEY);
		}
  	} else {
    	addObjectToBothSidesOfRelationshipWithKey(value, _VirtualHost.THE_DEALER_SITE_KEY);
    }
  }

	/**
	 * The first result column of sql is mapped to "id" and used as the primary key of a fault.
	 * Rows that cannot be turned into a fault are logged and dropped.
	 */
	public static NSArray<VirtualHost> fetchVirtualHostsFromSQL_id(EOEditingContext editingContext, String sql) {
		NSMutableArray<VirtualHost> records = new NSMutableArray<VirtualHost>();
		NSArray<String> keys = new NSArray<String>("id");

		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sql, keys);
		for (NSDictionary<String, Object> dictionary : rows) {
			try {
				records.addObject((VirtualHost)editingContext.faultForRawRow(dictionary, "VirtualHost"));
			} catch (Exception e) {
				LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
				// just ignore missing records ...
			}
		}
		return records;
	}

	/**
	 * The new host exists only in the editing context until the context is saved. The container is
	 * linked through the relationship setter, so passing null leaves it unlinked.
	 */
	public static VirtualHost createVirtualHost(EOEditingContext editingContext, String theHost
, it.belmedor.xtro.XTContainer theDealerSite) {
		VirtualHost eo = (VirtualHost) EOUtilities.createAndInsertInstance(editingContext, _VirtualHost.ENTITY_NAME);    
		eo.setTheHost(theHost);
    eo.setTheDealerSiteRelationship(theDealerSite);
		return eo;
	}

  public static ERXFetchSpecification<VirtualHost> fetchSpec() {
    return new ERXFetchSpecification<VirtualHost>(_VirtualHost.ENTITY_NAME, null, null, false, true, null);
  }

	public static NSArray<VirtualHost> fetchAllVirtualHosts(EOEditingContext editingContext) {
		return _VirtualHost.fetchAllVirtualHosts(editingContext, null);
	}

	public static NSArray<VirtualHost> fetchAllVirtualHosts(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
		return _VirtualHost.fetchVirtualHosts(editingContext, null, sortOrderings);
	}

	/**
	 * Every fetch helper except the SQL one ends here. The spec is deep, so sub-entity rows are
	 * included, and null arguments mean no filter and no ordering.
	 */
	public static NSArray<VirtualHost> fetchVirtualHosts(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<VirtualHost> fetchSpec = new ERXFetchSpecification<VirtualHost>(_VirtualHost.ENTITY_NAME, qualifier, sortOrderings);
    fetchSpec.setIsDeep(true);
    NSArray<VirtualHost> eoObjects = fetchSpec.fetchObjects(editingContext);
		return eoObjects;
	}

	/**
	 * Builds an equality qualifier, for example keyName "theHost" with a host string, and hands it
	 * to the single-result fetch.
	 */
	public static VirtualHost fetchVirtualHost(EOEditingContext editingContext, String keyName, Object value) {
		return _VirtualHost.fetchVirtualHost(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	/**
	 * Zero matches give null and one gives the record; a second host with the same name, for
	 * example, raises IllegalStateException instead of one being chosen.
	 */
	public static VirtualHost fetchVirtualHost(EOEditingContext editingContext, EOQualifier qualifier) {
		VirtualHost eoObject;
		NSArray<VirtualHost> eoObjects = _VirtualHost.fetchVirtualHosts(editingContext, qualifier, null);
		int count = eoObjects.count();
		if (count == 0) {
			eoObject = null;
		} else if (count == 1) {
			eoObject = eoObjects.objectAtIndex(0);
		} else {
			throw new IllegalStateException("There was more than one VirtualHost that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}

	public static VirtualHost fetchRequiredVirtualHost(EOEditingContext editingContext, String keyName, Object value) {
		return _VirtualHost.fetchRequiredVirtualHost(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	/**
	 * Required variant: a null from the lookup becomes NoSuchElementException.
	 */
	public static VirtualHost fetchRequiredVirtualHost(EOEditingContext editingContext, EOQualifier qualifier) {
		VirtualHost eoObject = _VirtualHost.fetchVirtualHost(editingContext, qualifier);
		if (eoObject == null) {
			throw new NoSuchElementException("There was no VirtualHost that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}

	/**
	 * Passing null returns null without consulting the context.
	 */
	public static VirtualHost localInstanceIn(EOEditingContext editingContext, VirtualHost eo) {
		VirtualHost localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
		if (localInstance == null && eo != null) {
			throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
		}
		return localInstance;
	}

	/**
	 * A null key or an unknown relationship name yields a null qualifier and so a null count, not
	 * zero.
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
  		// Fires the fault before the snapshot is read.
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
				// The lock covers only the snapshot read; the qualifier is built after the lock is
				// released.
				aDatabaseContext.lock();
				NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
				aDatabaseContext.unlock();
				
				// For theDealerSite, the qualifier selects XTContainer rows by the join values
				// held in this host's snapshot.
				qual = aRelationship.qualifierWithSourceRow(aRow);
  			}
  		}
  		return qual;
  	}

}
