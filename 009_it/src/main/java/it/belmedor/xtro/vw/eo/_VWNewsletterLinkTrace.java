/*
 * Maps the VWNewsletterLinkTrace entity of the XTCms model onto an EOF record with five
 * attributes: a creation timestamp, two integer ids, a hit count and a URL. Each accessor reads or
 * writes through key-value coding under a String key built from the matching ERXKey constant. The
 * static fetch helpers all funnel into one qualified, deep fetch; a separate path turns the id
 * column of hand-written SQL into faults. countForRelationship and qualifierForRelationshipWithKey
 * work as a pair: the second builds a qualifier from this object's database snapshot, and the
 * first counts the destination rows that match it.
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
import er.extensions.eof.ERXKey;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * Every cast in this class targets VWNewsletterLinkTrace, so the entity must be instantiated as
 * that subclass or the fetch and create helpers fail with a ClassCastException.
 */
public abstract class _VWNewsletterLinkTrace extends er.extensions.eof.ERXGenericRecord {
	/**
     * Internal name of the entity.
     */
  
    public static final String ENTITY_NAME = "VWNewsletterLinkTrace";
  
    /**
     * Name of the model in which the entity is contained.
     */
  
    public static final String MODEL_NAME = "XTCms";
  
    /**
     * Name of the table in the database.
     */
  
    public static final String TABLE_NAME = "`VWNewsletterLinkTrace`";

    /**
     * Static ERXKey for the attribute 'dateCreation'.
     * SQL column name is <code>`dateCreation`</code>.
     */
    
    public static final ERXKey<com.webobjects.foundation.NSTimestamp> DATE_CREATION = new ERXKey<com.webobjects.foundation.NSTimestamp>("dateCreation");

    /**
     * Fully qualified SQL key name from database table <code>`VWNewsletterLinkTrace`</code>.
     */
    
    public static final String DATE_CREATION_SQL_KEY = "`VWNewsletterLinkTrace`.`dateCreation`";
  
    /**
     * Static ERXKey for the attribute 'idXTContainer'.
     * SQL column name is <code>`idXTContainer`</code>.
     */
    
    public static final ERXKey<Integer> ID_XT_CONTAINER = new ERXKey<Integer>("idXTContainer");

    /**
     * Fully qualified SQL key name from database table <code>`VWNewsletterLinkTrace`</code>.
     */
    
    public static final String ID_XT_CONTAINER_SQL_KEY = "`VWNewsletterLinkTrace`.`idXTContainer`";
  
    /**
     * Static ERXKey for the attribute 'idXTUser'.
     * SQL column name is <code>`idXTUser`</code>.
     */
    
    public static final ERXKey<Integer> ID_XT_USER = new ERXKey<Integer>("idXTUser");

    /**
     * Fully qualified SQL key name from database table <code>`VWNewsletterLinkTrace`</code>.
     */
    
    public static final String ID_XT_USER_SQL_KEY = "`VWNewsletterLinkTrace`.`idXTUser`";
  
    /**
     * Static ERXKey for the attribute 'theHitCount'.
     * SQL column name is <code>`theHitCount`</code>.
     */
    
    public static final ERXKey<Integer> THE_HIT_COUNT = new ERXKey<Integer>("theHitCount");

    /**
     * Fully qualified SQL key name from database table <code>`VWNewsletterLinkTrace`</code>.
     */
    
    public static final String THE_HIT_COUNT_SQL_KEY = "`VWNewsletterLinkTrace`.`theHitCount`";
  
    /**
     * Static ERXKey for the attribute 'theURL'.
     * SQL column name is <code>`theURL`</code>.
     */
    
    public static final ERXKey<String> THE_URL = new ERXKey<String>("theURL");

    /**
     * Fully qualified SQL key name from database table <code>`VWNewsletterLinkTrace`</code>.
     */
    
    public static final String THE_URL_SQL_KEY = "`VWNewsletterLinkTrace`.`theURL`";
  
    /**
     * Plain key names taken from the ERXKey constants, so DATE_CREATION_KEY is "dateCreation".
     * These fields must stay below the ERXKey fields, because static fields initialise in
     * declaration order and an earlier position would call key() on null.
     */
    public static final String DATE_CREATION_KEY = _VWNewsletterLinkTrace.DATE_CREATION.key();
    public static final String ID_XT_CONTAINER_KEY = _VWNewsletterLinkTrace.ID_XT_CONTAINER.key();
    public static final String ID_XT_USER_KEY = _VWNewsletterLinkTrace.ID_XT_USER.key();
    public static final String THE_HIT_COUNT_KEY = _VWNewsletterLinkTrace.THE_HIT_COUNT.key();
    public static final String THE_URL_KEY = _VWNewsletterLinkTrace.THE_URL.key();
  
  
    /**
     * Shared by all instances. The setters write to it only at debug level, and the raw SQL fetch
     * logs skipped rows at error level.
     */
    private static Logger LOG = Logger.getLogger(_VWNewsletterLinkTrace.class);

	@Override
	public VWNewsletterLinkTrace localInstanceIn(EOEditingContext editingContext) {
		// Looks this object up in the given editing context and turns a null result into an
		// IllegalStateException, so this method never returns null, unlike the static
		// localInstanceIn below.
		VWNewsletterLinkTrace localInstance = (VWNewsletterLinkTrace)EOUtilities.localInstanceOfObject(editingContext, this);
    	if (localInstance == null) {
      		throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    	}
    	return localInstance;
	}
  
	public com.webobjects.foundation.NSTimestamp dateCreation() {
    	// Returns the stored value without conversion, or null when none is set. The cast relies
    	// on the model mapping dateCreation to NSTimestamp.
    	return (com.webobjects.foundation.NSTimestamp)storedValueForKey(_VWNewsletterLinkTrace.DATE_CREATION_KEY);
  	}

    public void setDateCreation(com.webobjects.foundation.NSTimestamp value) {
    	// The guard keeps the string building and the extra read of the old value off the normal
    	// path. The old value has to be read before the write below replaces it.
    	if (_VWNewsletterLinkTrace.LOG.isDebugEnabled()) {
    		_VWNewsletterLinkTrace.LOG.debug( "updating dateCreation from " + dateCreation() + " to " + value);
    	}
    	takeStoredValueForKey(value, _VWNewsletterLinkTrace.DATE_CREATION_KEY);
    }
	public Integer idXTContainer() {
    	// The container id is a plain Integer attribute, not a relationship, so changing it keeps
    	// no related object or inverse side in step.
    	return (Integer)storedValueForKey(_VWNewsletterLinkTrace.ID_XT_CONTAINER_KEY);
  	}

    public void setIdXTContainer(Integer value) {
    	// Logs the change at debug level, then stores the value; a null value is stored as is.
    	if (_VWNewsletterLinkTrace.LOG.isDebugEnabled()) {
    		_VWNewsletterLinkTrace.LOG.debug( "updating idXTContainer from " + idXTContainer() + " to " + value);
    	}
    	takeStoredValueForKey(value, _VWNewsletterLinkTrace.ID_XT_CONTAINER_KEY);
    }
	public Integer idXTUser() {
    	// The user id is likewise a plain Integer attribute, with no relationship behind it in
    	// this class.
    	return (Integer)storedValueForKey(_VWNewsletterLinkTrace.ID_XT_USER_KEY);
  	}

    public void setIdXTUser(Integer value) {
    	if (_VWNewsletterLinkTrace.LOG.isDebugEnabled()) {
    		_VWNewsletterLinkTrace.LOG.debug( "updating idXTUser from " + idXTUser() + " to " + value);
    	}
    	takeStoredValueForKey(value, _VWNewsletterLinkTrace.ID_XT_USER_KEY);
    }
	public Integer theHitCount() {
    	// The hit count is only read and written here; this class never increments it, so counting
    	// a hit means reading it, adding one and calling setTheHitCount.
    	return (Integer)storedValueForKey(_VWNewsletterLinkTrace.THE_HIT_COUNT_KEY);
  	}

    public void setTheHitCount(Integer value) {
    	if (_VWNewsletterLinkTrace.LOG.isDebugEnabled()) {
    		_VWNewsletterLinkTrace.LOG.debug( "updating theHitCount from " + theHitCount() + " to " + value);
    	}
    	takeStoredValueForKey(value, _VWNewsletterLinkTrace.THE_HIT_COUNT_KEY);
    }
	public String theURL() {
    	// The URL comes back exactly as stored; this class neither trims nor validates it.
    	return (String)storedValueForKey(_VWNewsletterLinkTrace.THE_URL_KEY);
  	}

    public void setTheURL(String value) {
    	if (_VWNewsletterLinkTrace.LOG.isDebugEnabled()) {
    		_VWNewsletterLinkTrace.LOG.debug( "updating theURL from " + theURL() + " to " + value);
    	}
    	takeStoredValueForKey(value, _VWNewsletterLinkTrace.THE_URL_KEY);
    }
	
  
    /**
     * Creates and returns an array of VWNewsletterLinkTrace objects from SQL restricted array of
     * <code>id</code>s.<br/> Note: this method returns an array of fault objects!
     *
     * @return the array of Objects
     */
    public static NSArray<VWNewsletterLinkTrace> fetchVWNewsletterLinkTracesFromSQL_id(EOEditingContext editingContext, String sql) {
        // Collects the faults in the order in which the SQL returned their rows.
        NSMutableArray<VWNewsletterLinkTrace> records = new NSMutableArray<VWNewsletterLinkTrace>();
        // This single key labels the first column of each result row as id, so the SQL should
        // select just the primary key; for example, a query returning 42 yields the row {id=42}.
        NSArray<String> keys = new NSArray<String>("id");
        NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sql, keys);

        Enumeration<NSDictionary<String, Object>> e = rows.objectEnumerator();
        while (e.hasMoreElements()) {
            NSDictionary<String, Object> dictionary = e.nextElement();
            // A row that cannot be turned into a fault is logged and skipped, so the result
            // can be shorter than the SQL result. Rows keep their SQL order.
            try {
                // faultForRawRow needs the row to hold the entity's primary key. For {id=42} it
                // returns an unfetched object for key 42, whose data loads on first access.
                records.addObject((VWNewsletterLinkTrace) editingContext.faultForRawRow(dictionary, ENTITY_NAME));
            } catch (Exception ex) {
               _VWNewsletterLinkTrace.LOG.error("Could not create a fault for row " + dictionary + " of entity " + ENTITY_NAME, ex);
               continue;
            }
        }
        // An empty SQL result gives an empty array, not null.
        return records;
    }

     /**
     * Creates a new instance of the VWNewsletterLinkTrace entity and inserts it into the editing context.
     *
     * @return the new instance.
     */
	public static VWNewsletterLinkTrace createVWNewsletterLinkTrace(EOEditingContext editingContext, com.webobjects.foundation.NSTimestamp dateCreation) {
    // The object is registered as inserted in the editing context right away, but reaches the
    // database only when that context saves. dateCreation is the only value this method sets.
    VWNewsletterLinkTrace eo = (VWNewsletterLinkTrace) EOUtilities.createAndInsertInstance(editingContext, _VWNewsletterLinkTrace.ENTITY_NAME);    
				eo.setDateCreation(dateCreation);
    return eo;
  	}
	
	public static ERXFetchSpecification<VWNewsletterLinkTrace> fetchSpec() {
		// The arguments give no qualifier, no sort orderings, no distinct and no hints, with a
		// deep fetch. The result is a spec for every row, which the caller can refine before
		// fetching.
		return new ERXFetchSpecification<VWNewsletterLinkTrace>(_VWNewsletterLinkTrace.ENTITY_NAME, null, null, false, true, null);
	}
	
  public static NSArray<VWNewsletterLinkTrace> fetchAllVWNewsletterLinkTraces(EOEditingContext editingContext) {
    // Null sort orderings leave the row order to the database.
    return _VWNewsletterLinkTrace.fetchAllVWNewsletterLinkTraces(editingContext, null);
  }
  
  public static NSArray<VWNewsletterLinkTrace> fetchAllVWNewsletterLinkTraces(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    // A null qualifier fetches every row of the entity.
    return _VWNewsletterLinkTrace.fetchVWNewsletterLinkTraces(editingContext, null, sortOrderings);
  }
  
  public static NSArray<VWNewsletterLinkTrace> fetchVWNewsletterLinkTraces(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<VWNewsletterLinkTrace> fetchSpec = new ERXFetchSpecification<VWNewsletterLinkTrace>(_VWNewsletterLinkTrace.ENTITY_NAME, qualifier, sortOrderings);
    // A deep fetch also returns rows of any sub-entities.
    fetchSpec.setIsDeep(true);
    NSArray<VWNewsletterLinkTrace> eoObjects = fetchSpec.fetchObjects(editingContext);

    return eoObjects;
  }
  
  public static VWNewsletterLinkTrace fetchVWNewsletterLinkTrace(EOEditingContext editingContext, String keyName, Object value) {
    // Builds the equality test keyName = value, so keyName must be a key the entity understands.
    return _VWNewsletterLinkTrace.fetchVWNewsletterLinkTrace(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }
  
  public static VWNewsletterLinkTrace fetchVWNewsletterLinkTrace(EOEditingContext editingContext, EOQualifier qualifier) {
    // Fetches every matching row before counting. Zero matches return null, one returns that
    // object, and two or more throw an IllegalStateException; for example, a qualifier matching
    // three rows fails instead of picking one.
    VWNewsletterLinkTrace eoObject; NSArray<VWNewsletterLinkTrace> eoObjects = _VWNewsletterLinkTrace.fetchVWNewsletterLinkTraces(editingContext, qualifier, null); int count = eoObjects.count(); if (count == 0) { eoObject = null; } else { if (count != 1) { throw new IllegalStateException("There was more than one VWNewsletterLinkTrace that matched the qualifier '" + qualifier + "'."); } eoObject = eoObjects.objectAtIndex(0); } return eoObject;
  }
  
  public static VWNewsletterLinkTrace fetchRequiredVWNewsletterLinkTrace(EOEditingContext editingContext, String keyName, Object value) {
    return _VWNewsletterLinkTrace.fetchRequiredVWNewsletterLinkTrace(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }
  
  public static VWNewsletterLinkTrace fetchRequiredVWNewsletterLinkTrace(EOEditingContext editingContext, EOQualifier qualifier) {
    // Reuses the at-most-one check above and turns the empty case into a NoSuchElementException,
    // so this method never returns null.
    VWNewsletterLinkTrace eoObject = _VWNewsletterLinkTrace.fetchVWNewsletterLinkTrace(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no VWNewsletterLinkTrace that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }
      
  	public static VWNewsletterLinkTrace localInstanceIn(EOEditingContext editingContext, VWNewsletterLinkTrace eo) {
    // A null argument passes through as null. Only a non-null object that cannot be found in the
    // target context throws.
    VWNewsletterLinkTrace localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  	}
  
	public Integer countForRelationship(String key) {
    // For a null key, or a key that is not a relationship, the qualifier is null, and the method
    // then returns null rather than 0.
    EOQualifier qual = qualifierForRelationshipWithKey(key);
    if (qual != null) {
      String anEntityName = entityName();
      EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
      EORelationship aRelationship = anEntity.relationshipNamed(key);
      // Counts the matching rows of the relationship's destination entity without returning those
      // objects.
      return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
    }
    return null;
	}

  public EOQualifier qualifierForRelationshipWithKey(String aKey)  {
    // Fires the fault if this object is still one, so that its snapshot is in the database context
    // before it is read below.
    willRead();

    if (aKey != null)  {
      String anEntityName = entityName();
      EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
      // relationshipNamed gives null for a name that is no relationship of this entity, which
      // leads to the null return.
      EORelationship aRelationship = anEntity.relationshipNamed(aKey);
      if (aRelationship != null)  {
        EOEditingContext anEditingContext = editingContext();
        EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
        String aModelName = anEntity.model().name();
        // The database context for this entity's model is the one holding the row snapshots that
        // are read below.
        EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);

        // hold the database context lock while reading the snapshot
        aDatabaseContext.lock();
        NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
        aDatabaseContext.unlock();

        // Pairs the relationship's join attributes with values from the snapshot. For example, a
        // join from a source column holding 7 to the destination's id gives the qualifier id = 7.
        EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);

        return aQualifier;
      }
    }

    // Reached when aKey is null or names no relationship of this entity.
    return null;
  }
  

	
}
