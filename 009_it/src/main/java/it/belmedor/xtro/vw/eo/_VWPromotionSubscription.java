/*
 * Maps the VWPromotionSubscription entity of the XTCms model onto an EOF record with one timestamp
 * attribute and three to-one relationships: a promotion and a site, both XTContainer, and a user
 * that is an XTUser. Values are read and written through key-value coding under String keys built
 * from the ERXKey constants. Each relationship has two setters: a plain one that writes only this
 * object's side, and a Relationship one that keeps both sides in step. The creation helper links
 * all three relationships through the Relationship setters. The static fetch helpers funnel into
 * one qualified, deep fetch, and countForRelationship counts the destination rows matching a
 * qualifier built from this object's snapshot.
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
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * Every cast in this class targets VWPromotionSubscription, so the entity must be instantiated as
 * that subclass or the fetch and create helpers fail with a ClassCastException.
 */
public abstract class _VWPromotionSubscription extends er.extensions.eof.ERXGenericRecord {
	/**
     * Internal name of the entity.
     */
  
    public static final String ENTITY_NAME = "VWPromotionSubscription";
  
    /**
     * Name of the model in which the entity is contained.
     */
  
    public static final String MODEL_NAME = "XTCms";
  
    /**
     * Name of the table in the database.
     */
  
    public static final String TABLE_NAME = "`VWPromotionSubscription`";

    /**
     * Static ERXKey for the attribute 'dateSubscription'.
     * SQL column name is <code>`dateSubscription`</code>.
     */
    
    public static final ERXKey<com.webobjects.foundation.NSTimestamp> DATE_SUBSCRIPTION = new ERXKey<com.webobjects.foundation.NSTimestamp>("dateSubscription");

    /**
     * Fully qualified SQL key name from database table <code>`VWPromotionSubscription`</code>.
     */
    
    public static final String DATE_SUBSCRIPTION_SQL_KEY = "`VWPromotionSubscription`.`dateSubscription`";
  
    /**
     * Static ERXKey for the relationship 'thePromotion'.
     */
    
    public static final ERXKey<it.belmedor.xtro.XTContainer> THE_PROMOTION = new ERXKey<it.belmedor.xtro.XTContainer>("thePromotion");
  
    /**
     * Static ERXKey for the relationship 'theSite'.
     */
    
    public static final ERXKey<it.belmedor.xtro.XTContainer> THE_SITE = new ERXKey<it.belmedor.xtro.XTContainer>("theSite");
  
    /**
     * Static ERXKey for the relationship 'theUser'.
     */
    
    public static final ERXKey<it.belmedor.xtro.XTUser> THE_USER = new ERXKey<it.belmedor.xtro.XTUser>("theUser");
  
    /**
     * Plain key names taken from the ERXKey constants; THE_PROMOTION_KEY, for example, is
     * "thePromotion". They must stay below the ERXKey fields, because static fields initialise in
     * declaration order.
     */
    public static final String DATE_SUBSCRIPTION_KEY = _VWPromotionSubscription.DATE_SUBSCRIPTION.key();
    public static final String THE_PROMOTION_KEY = _VWPromotionSubscription.THE_PROMOTION.key();
    public static final String THE_SITE_KEY = _VWPromotionSubscription.THE_SITE.key();
    public static final String THE_USER_KEY = _VWPromotionSubscription.THE_USER.key();
  
  
    /**
     * Shared by all instances. It is used at debug level by the setters and at error level for raw
     * rows that cannot be faulted.
     */
    private static Logger LOG = Logger.getLogger(_VWPromotionSubscription.class);

	@Override
	public VWPromotionSubscription localInstanceIn(EOEditingContext editingContext) {
		// Finds this object in the given editing context and throws instead of returning null when
		// it is not there.
		VWPromotionSubscription localInstance = (VWPromotionSubscription)EOUtilities.localInstanceOfObject(editingContext, this);
    	if (localInstance == null) {
      		throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    	}
    	return localInstance;
	}
  
	public com.webobjects.foundation.NSTimestamp dateSubscription() {
    	// Returns the stored timestamp unconverted, or null when none is set.
    	return (com.webobjects.foundation.NSTimestamp)storedValueForKey(_VWPromotionSubscription.DATE_SUBSCRIPTION_KEY);
  	}

    public void setDateSubscription(com.webobjects.foundation.NSTimestamp value) {
    	// The guard keeps the string building and the extra read of the old value off the normal
    	// path, and the old value is read before the write replaces it.
    	if (_VWPromotionSubscription.LOG.isDebugEnabled()) {
    		_VWPromotionSubscription.LOG.debug( "updating dateSubscription from " + dateSubscription() + " to " + value);
    	}
    	takeStoredValueForKey(value, _VWPromotionSubscription.DATE_SUBSCRIPTION_KEY);
    }
	
	public it.belmedor.xtro.XTContainer thePromotion() {
    	// Returns the related container, which may still be a fault, or null when no promotion is
    	// set.
    	return (it.belmedor.xtro.XTContainer)storedValueForKey(_VWPromotionSubscription.THE_PROMOTION_KEY);
  	}
 
	public void setThePromotion(it.belmedor.xtro.XTContainer value) {
    	// Writes only this object's side. Any inverse relationship on the XTContainer side is not
    	// touched here; setThePromotionRelationship handles that.
    	takeStoredValueForKey(value, _VWPromotionSubscription.THE_PROMOTION_KEY);
  	}

  	public void setThePromotionRelationship(it.belmedor.xtro.XTContainer value) {
    	// Logs the old and new promotion before any change is made, so the old value in the
    	// message is still the current one.
    	if (_VWPromotionSubscription.LOG.isDebugEnabled()) {
      		_VWPromotionSubscription.LOG.debug("updating thePromotion from " + thePromotion() + " to " + value);
    	}
    	// When Wonder's inverse updater is enabled, the plain setter is enough, because the
    	// updater maintains the other side of the relationship.
    	if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
    		setThePromotion(value);
    	} else {
	    	// With the updater off, clearing removes the current promotion from both sides. A null
	    	// value when no promotion is set changes nothing.
	    	if (value == null) {
	      		it.belmedor.xtro.XTContainer oldValue = thePromotion();
	      		if (oldValue != null) {
	      			removeObjectFromBothSidesOfRelationshipWithKey(oldValue, THE_PROMOTION_KEY);
	      		}
	    	} else {
	      		// Links this subscription and the given promotion on both sides of the
	      		// relationship in one call.
	      		addObjectToBothSidesOfRelationshipWithKey(value, THE_PROMOTION_KEY);
	    	}
		}
  	}
	
	public it.belmedor.xtro.XTContainer theSite() {
    	// The site has the same XTContainer type as the promotion, so only the key tells them
    	// apart; passing a site to setThePromotion still compiles.
    	return (it.belmedor.xtro.XTContainer)storedValueForKey(_VWPromotionSubscription.THE_SITE_KEY);
  	}
 
	public void setTheSite(it.belmedor.xtro.XTContainer value) {
    	// Writes only this object's side, with no inverse update.
    	takeStoredValueForKey(value, _VWPromotionSubscription.THE_SITE_KEY);
  	}

  	public void setTheSiteRelationship(it.belmedor.xtro.XTContainer value) {
    	// Follows the same steps as setThePromotionRelationship, but under THE_SITE_KEY.
    	if (_VWPromotionSubscription.LOG.isDebugEnabled()) {
      		_VWPromotionSubscription.LOG.debug("updating theSite from " + theSite() + " to " + value);
    	}
    	if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
    		setTheSite(value);
    	} else {
	    	if (value == null) {
	      		it.belmedor.xtro.XTContainer oldValue = theSite();
	      		if (oldValue != null) {
	      			removeObjectFromBothSidesOfRelationshipWithKey(oldValue, THE_SITE_KEY);
	      		}
	    	} else {
	      		addObjectToBothSidesOfRelationshipWithKey(value, THE_SITE_KEY);
	    	}
		}
  	}
	
	public it.belmedor.xtro.XTUser theUser() {
    	// Returns the related user, possibly still a fault, or null when none is set.
    	return (it.belmedor.xtro.XTUser)storedValueForKey(_VWPromotionSubscription.THE_USER_KEY);
  	}
 
	public void setTheUser(it.belmedor.xtro.XTUser value) {
    	// Writes only this object's side, with no inverse update.
    	takeStoredValueForKey(value, _VWPromotionSubscription.THE_USER_KEY);
  	}

  	public void setTheUserRelationship(it.belmedor.xtro.XTUser value) {
    	// Follows the same steps as setThePromotionRelationship, but under THE_USER_KEY with
    	// XTUser values.
    	if (_VWPromotionSubscription.LOG.isDebugEnabled()) {
      		_VWPromotionSubscription.LOG.debug("updating theUser from " + theUser() + " to " + value);
    	}
    	if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
    		setTheUser(value);
    	} else {
	    	if (value == null) {
	      		it.belmedor.xtro.XTUser oldValue = theUser();
	      		if (oldValue != null) {
	      			removeObjectFromBothSidesOfRelationshipWithKey(oldValue, THE_USER_KEY);
	      		}
	    	} else {
	      		addObjectToBothSidesOfRelationshipWithKey(value, THE_USER_KEY);
	    	}
		}
  	}
	
  
    /**
     * Creates and returns an array of VWPromotionSubscription objects from SQL restricted array of
     * <code>id</code>s.<br/> Note: this method returns an array of fault objects!
     *
     * @return the array of Objects
     */
    public static NSArray<VWPromotionSubscription> fetchVWPromotionSubscriptionsFromSQL_id(EOEditingContext editingContext, String sql) {
        // Collects the faults in the order in which the SQL returned their rows.
        NSMutableArray<VWPromotionSubscription> records = new NSMutableArray<VWPromotionSubscription>();
        // Labels the first column of each result row as id, so the SQL should select just the
        // primary key, for example producing rows like {id=42}.
        NSArray<String> keys = new NSArray<String>("id");
        NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sql, keys);

        Enumeration<NSDictionary<String, Object>> e = rows.objectEnumerator();
        while (e.hasMoreElements()) {
            NSDictionary<String, Object> dictionary = e.nextElement();
            // A row that cannot be faulted is logged and skipped, so the result can hold
            // fewer objects than the SQL returned.
            try {
                // faultForRawRow needs the row to hold the entity's primary key, and returns an
                // unfetched object that loads its data on first access.
                records.addObject((VWPromotionSubscription) editingContext.faultForRawRow(dictionary, ENTITY_NAME));
            } catch (Exception ex) {
                LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, ex);
               continue;
            }
        }
        // No rows give an empty array, not null.
        return records;
    }

     /**
     * Creates a new instance of the VWPromotionSubscription entity and inserts it into the editing context.
     *
     * @return the new instance.
     */
	public static VWPromotionSubscription createVWPromotionSubscription(EOEditingContext editingContext, com.webobjects.foundation.NSTimestamp dateSubscription, it.belmedor.xtro.XTContainer thePromotion, it.belmedor.xtro.XTContainer theSite, it.belmedor.xtro.XTUser theUser) {
    // Inserted right away but written to the database only when the editing context saves.
    VWPromotionSubscription eo = (VWPromotionSubscription) EOUtilities.createAndInsertInstance(editingContext, _VWPromotionSubscription.ENTITY_NAME);    
				eo.setDateSubscription(dateSubscription);
		// The links are made after insertion, so the new object is already in the editing context
		// the related objects must share. With the updater off, a null argument on this fresh
		// object does nothing, because there is no old value to remove.
		eo.setThePromotionRelationship(thePromotion);
		eo.setTheSiteRelationship(theSite);
		eo.setTheUserRelationship(theUser);
			return eo;
  	}
	
	public static ERXFetchSpecification<VWPromotionSubscription> fetchSpec() {
		// The arguments give no qualifier, no sort orderings, no distinct and no hints, with a
		// deep fetch, so the spec matches every row until the caller refines it.
		return new ERXFetchSpecification<VWPromotionSubscription>(_VWPromotionSubscription.ENTITY_NAME, null, null, false, true, null);
	}
	
  public static NSArray<VWPromotionSubscription> fetchAllVWPromotionSubscriptions(EOEditingContext editingContext) {
    // Null sort orderings leave the row order to the database.
    return _VWPromotionSubscription.fetchAllVWPromotionSubscriptions(editingContext, null);
  }
  
  public static NSArray<VWPromotionSubscription> fetchAllVWPromotionSubscriptions(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    // A null qualifier fetches every subscription.
    return _VWPromotionSubscription.fetchVWPromotionSubscriptions(editingContext, null, sortOrderings);
  }
  
  public static NSArray<VWPromotionSubscription> fetchVWPromotionSubscriptions(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<VWPromotionSubscription> fetchSpec = new ERXFetchSpecification<VWPromotionSubscription>(_VWPromotionSubscription.ENTITY_NAME, qualifier, sortOrderings);
    // A deep fetch also returns rows of any sub-entities.
    fetchSpec.setIsDeep(true);
    NSArray<VWPromotionSubscription> eoObjects = fetchSpec.fetchObjects(editingContext);

    return eoObjects;
  }
  
  public static VWPromotionSubscription fetchVWPromotionSubscription(EOEditingContext editingContext, String keyName, Object value) {
    // Builds the equality test keyName = value. A relationship key such as THE_USER_KEY can be
    // compared with an XTUser object here.
    return _VWPromotionSubscription.fetchVWPromotionSubscription(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }
  
  public static VWPromotionSubscription fetchVWPromotionSubscription(EOEditingContext editingContext, EOQualifier qualifier) {
    // Fetches all matches before counting. Zero return null, one returns that object, and two or
    // more throw an IllegalStateException; for example, matching a user with two subscriptions
    // fails.
    VWPromotionSubscription eoObject; NSArray<VWPromotionSubscription> eoObjects = _VWPromotionSubscription.fetchVWPromotionSubscriptions(editingContext, qualifier, null); int count = eoObjects.count(); if (count == 0) { eoObject = null; } else { if (count != 1) { throw new IllegalStateException("There was more than one VWPromotionSubscription that matched the qualifier '" + qualifier + "'."); } eoObject = eoObjects.objectAtIndex(0); } return eoObject;
  }
  
  public static VWPromotionSubscription fetchRequiredVWPromotionSubscription(EOEditingContext editingContext, String keyName, Object value) {
    return _VWPromotionSubscription.fetchRequiredVWPromotionSubscription(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }
  
  public static VWPromotionSubscription fetchRequiredVWPromotionSubscription(EOEditingContext editingContext, EOQualifier qualifier) {
    // Turns the empty case of the at-most-one fetch into a NoSuchElementException, so the result
    // is never null.
    VWPromotionSubscription eoObject = _VWPromotionSubscription.fetchVWPromotionSubscription(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no VWPromotionSubscription that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }
      
  	public static VWPromotionSubscription localInstanceIn(EOEditingContext editingContext, VWPromotionSubscription eo) {
    // A null argument passes through as null; only a non-null object missing from the target
    // context throws.
    VWPromotionSubscription localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  	}
  
	public Integer countForRelationship(String key) {
    // For a null key, or one that names no relationship, the qualifier is null, and the method
    // returns null rather than 0.
    EOQualifier qual = qualifierForRelationshipWithKey(key);
    if (qual != null) {
      String anEntityName = entityName();
      EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
      EORelationship aRelationship = anEntity.relationshipNamed(key);
      // Counts the matching rows of the destination entity, for example the XTContainer side for
      // THE_SITE_KEY, without returning those objects.
      return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
    }
    return null;
	}

  public EOQualifier qualifierForRelationshipWithKey(String aKey)  {
    // Fires the fault if this object is still one, so that its snapshot exists before it is read
    // below.
    willRead();

    if (aKey != null)  {
      String anEntityName = entityName();
      EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
      EORelationship aRelationship = anEntity.relationshipNamed(aKey);
      // A name that is no relationship of this entity gives null, which leads to the null return
      // at the end.
      if (aRelationship != null)  {
        EOEditingContext anEditingContext = editingContext();
        EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
        String aModelName = anEntity.model().name();
        // The database context for this entity's model is the one holding the row snapshots read
        // below.
        EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);

        // hold the database context lock while reading the snapshot
        aDatabaseContext.lock();
        NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
        aDatabaseContext.unlock();

        // Pairs the join attributes with snapshot values. For example, if the join for theUser
        // reads a source column holding 5 against the destination's id, the qualifier is id = 5.
        EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);

        return aQualifier;
      }
    }

    // Reached when aKey is null or names no relationship of this entity.
    return null;
  }
  

	
}
