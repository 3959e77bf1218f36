/*
 * Maps the XTUsersGroup entity of the XTCms model onto an abstract Wonder ERXGenericRecord. It
 * provides typed keys and SQL column constants, getters and setters backed by stored values, one
 * to-one relationship (pricingClass) and eight to-many relationships. Each to-many gets the same
 * family of methods: a lazily filled Integer count cache, in-memory filtering (plus an optional
 * database fetch for three of them), add and remove calls that adjust that cache, and create and
 * delete helpers that work through this object's editing context. The caches are loaded by
 * countForRelationship, which builds a COUNT query from qualifierForRelationshipWithKey, and fall
 * back to the size of the in-memory array when that throws. validateForSave clears every cache
 * before validating and shortens an over-long string attribute until validation passes, while
 * static helpers create, fetch, look up and locally copy groups and run the model's named
 * searchUsersGroup fetch specification.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EOAttribute;
import com.webobjects.eoaccess.EODatabaseContext;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.eoaccess.EORelationship;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOClassDescription;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOGlobalID;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSValidation;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import it.belmedor.xtro.eof.XTSQLKey;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * All persistent state lives in the record's stored values; the only plain instance fields are the
 * eight count caches below, which are never saved and are reset in validateForSave.
 */
public abstract class _XTUsersGroup extends ERXGenericRecord {
	/**
	 * Model name handed to EOUtilities.rawRowsForSQL in fetchXTUsersGroupsFromSQL so the raw SQL
	 * runs through that model's database context.
	 */
	public static final String MODEL_NAME = "XTCms";

  /**
   * Entity name used to create instances, to build every fetch specification in this class, and to
   * look up the failing EOAttribute in validateForSave.
   */
  public static final String ENTITY_NAME = "XTUsersGroup";
	/**
	 * Every XTSQLKey below is built from this table name plus a column string, so each one carries
	 * its table along with its column.
	 */
	public static final String TABLE_NAME = "xt_users_group";
	// Attribute Keys
 	public static final ERXKey<Boolean> FLAG_AND_QUALIFIER = new ERXKey<Boolean>("flagAndQualifier");
 	public static final ERXKey<Boolean> FLAG_BROWSING = new ERXKey<Boolean>("flagBrowsing");
 	public static final ERXKey<Boolean> FLAG_COMMENT = new ERXKey<Boolean>("flagComment");
 	public static final ERXKey<Boolean> FLAG_EDITING = new ERXKey<Boolean>("flagEditing");
 	public static final ERXKey<Boolean> FLAG_READING = new ERXKey<Boolean>("flagReading");
 	public static final ERXKey<Boolean> FLAG_SMART_GROUP = new ERXKey<Boolean>("flagSmartGroup");
 	public static final ERXKey<Integer> ID_XT_PRICING_CLASS = new ERXKey<Integer>("idXTPricingClass");
 	/**
 	 * fetchXTUsersGroupsFromSQL names its single raw column with this key, and
 	 * EOEditingContext.faultForRawRow needs the primary key in the row, so that loader only works
 	 * while this attribute is the entity's primary key.
 	 */
 	public static final ERXKey<Integer> ID_XT_USERS_GROUP = new ERXKey<Integer>("idXTUsersGroup");
 	public static final ERXKey<String> THE_NAME = new ERXKey<String>("theName");
	public static final ERXKey<String> THE_SITEKEY = new ERXKey<String>("theSitekey");
  // Relationship Keys
 	public static final ERXKey<XTContainer> ADMINISTERED_CONTAINERS = new ERXKey<XTContainer>("administeredContainers");
 	public static final ERXKey<XTContainer> CONTAINERS = new ERXKey<XTContainer>("containers");
 	public static final ERXKey<XTPricingClass> PRICING_CLASS = new ERXKey<XTPricingClass>("pricingClass");
 	public static final ERXKey<XTPaymentMethod> THE_PAYMENT_METHODS = new ERXKey<XTPaymentMethod>("thePaymentMethods");
 	public static final ERXKey<XTPromo> THE_PROMOS = new ERXKey<XTPromo>("thePromos");
 	public static final ERXKey<XTUIPrivilege> THE_UI_PRIVILEGES = new ERXKey<XTUIPrivilege>("theUIPrivileges");
 	public static final ERXKey<XTContainerGroupPrivilege> THE_USERS_GROUP_PRIVILEGES = new ERXKey<XTContainerGroupPrivilege>("theUsersGroupPrivileges");
 	public static final ERXKey<XTUser> USERS = new ERXKey<XTUser>("users");
 	public static final ERXKey<XTUsersGroupQualifier> USERS_GROUP_QUALIFIERS = new ERXKey<XTUsersGroupQualifier>("usersGroupQualifiers");
  // key strings
 	public static final String FLAG_AND_QUALIFIER_KEY = FLAG_AND_QUALIFIER.key();
	public static final XTSQLKey FLAG_AND_QUALIFIER_XTSK = new XTSQLKey(TABLE_NAME, "flagAndQualifier");
	public static final String FLAG_AND_QUALIFIER_SQL_KEY = FLAG_AND_QUALIFIER_XTSK.column();
 	public static final String FLAG_BROWSING_KEY = FLAG_BROWSING.key();
	public static final XTSQLKey FLAG_BROWSING_XTSK = new XTSQLKey(TABLE_NAME, "flag_browsing");
	public static final String FLAG_BROWSING_SQL_KEY = FLAG_BROWSING_XTSK.column();
 	public static final String FLAG_COMMENT_KEY = FLAG_COMMENT.key();
	public static final XTSQLKey FLAG_COMMENT_XTSK = new XTSQLKey(TABLE_NAME, "flag_comment");
	public static final String FLAG_COMMENT_SQL_KEY = FLAG_COMMENT_XTSK.column();
 	public static final String FLAG_EDITING_KEY = FLAG_EDITING.key();
	public static final XTSQLKey FLAG_EDITING_XTSK = new XTSQLKey(TABLE_NAME, "flag_editng");
	public static final String FLAG_EDITING_SQL_KEY = FLAG_EDITING_XTSK.column();
 	public static final String FLAG_READING_KEY = FLAG_READING.key();
	public static final XTSQLKey FLAG_READING_XTSK = new XTSQLKey(TABLE_NAME, "flag_reading");
	public static final String FLAG_READING_SQL_KEY = FLAG_READING_XTSK.column();
 	public static final String FLAG_SMART_GROUP_KEY = FLAG_SMART_GROUP.key();
	public static final XTSQLKey FLAG_SMART_GROUP_XTSK = new XTSQLKey(TABLE_NAME, "flagSmartGroup");
	public static final String FLAG_SMART_GROUP_SQL_KEY = FLAG_SMART_GROUP_XTSK.column();
 	public static final String ID_XT_PRICING_CLASS_KEY = ID_XT_PRICING_CLASS.key();
	public static final XTSQLKey ID_XT_PRICING_CLASS_XTSK = new XTSQLKey(TABLE_NAME, "idXTPricingClass");
	public static final String ID_XT_PRICING_CLASS_SQL_KEY = ID_XT_PRICING_CLASS_XTSK.column();
 	public static final String ID_XT_USERS_GROUP_KEY = ID_XT_USERS_GROUP.key();
	public static final XTSQLKey ID_XT_USERS_GROUP_XTSK = new XTSQLKey(TABLE_NAME, "id_xt_users_group");
	public static final String ID_XT_USERS_GROUP_SQL_KEY = ID_XT_USERS_GROUP_XTSK.column();
 	public static final String THE_NAME_KEY = THE_NAME.key();
	public static final XTSQLKey THE_NAME_XTSK = new XTSQLKey(TABLE_NAME, "the_name");
	public static final String THE_NAME_SQL_KEY = THE_NAME_XTSK.column();
	public static final String THE_SITEKEY_KEY = THE_SITEKEY.key();
  // Relationship Keys
 	public static final String ADMINISTERED_CONTAINERS_KEY = ADMINISTERED_CONTAINERS.key();
 	public static final String CONTAINERS_KEY = CONTAINERS.key();
 	public static final String PRICING_CLASS_KEY = PRICING_CLASS.key();
 	public static final String THE_PAYMENT_METHODS_KEY = THE_PAYMENT_METHODS.key();
 	public static final String THE_PROMOS_KEY = THE_PROMOS.key();
 	public static final String THE_UI_PRIVILEGES_KEY = THE_UI_PRIVILEGES.key();
 	public static final String THE_USERS_GROUP_PRIVILEGES_KEY = THE_USERS_GROUP_PRIVILEGES.key();
 	public static final String USERS_KEY = USERS.key();
 	public static final String USERS_GROUP_QUALIFIERS_KEY = USERS_GROUP_QUALIFIERS.key();

	/**
	 * Empty subclass that binds Wonder's generic per-entity clazz helper to XTUsersGroup; it adds
	 * no members of its own.
	 */
	public static class _XTUsersGroupClazz extends ERXGenericRecord.ERXGenericRecordClazz<XTUsersGroup> { }

  
  /**
   * Shared by all instances; each debug message below is built only inside an isDebugEnabled
   * check, so the string concatenation and the getter call inside it cost nothing when debug
   * logging is off.
   */
  private static Logger LOG = Logger.getLogger(_XTUsersGroup.class);

  

  /**
   * Copies this object into another editing context through EOUtilities; a null result is turned
   * into an IllegalStateException, so callers get either a local copy or an exception, never null.
   */
  @Override
  public XTUsersGroup localInstanceIn(EOEditingContext editingContext) {
    XTUsersGroup localInstance = (XTUsersGroup)EOUtilities.localInstanceOfObject(editingContext, this);
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }

  public void updateDateLastModification() {
  }

  /**
   * Reads the stored value for the key and casts it; it is null when no value is set, so callers
   * testing the flag must handle null as well as true and false.
   */
  public Boolean flagAndQualifier() {
    return (Boolean)storedValueForKey(FLAG_AND_QUALIFIER_KEY);
  }

  /**
   * The old value is read for the log before takeStoredValueForKey overwrites it, and
   * updateDateLastModification runs before the store; the setters for the other flags, the two ids
   * and theName follow the same order.
   */
  public void setFlagAndQualifier(Boolean value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug( "updating flagAndQualifier from " + flagAndQualifier() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_AND_QUALIFIER_KEY);
  }

  public Boolean flagBrowsing() {
    return (Boolean)storedValueForKey(FLAG_BROWSING_KEY);
  }

  public void setFlagBrowsing(Boolean value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug( "updating flagBrowsing from " + flagBrowsing() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_BROWSING_KEY);
  }

  public Boolean flagComment() {
    return (Boolean)storedValueForKey(FLAG_COMMENT_KEY);
  }

  public void setFlagComment(Boolean value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug( "updating flagComment from " + flagComment() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_COMMENT_KEY);
  }

  /**
   * flagEditing is also one of the bindings of the named searchUsersGroup fetch used by the static
   * search helpers further down.
   */
  public Boolean flagEditing() {
    return (Boolean)storedValueForKey(FLAG_EDITING_KEY);
  }

  public void setFlagEditing(Boolean value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug( "updating flagEditing from " + flagEditing() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_EDITING_KEY);
  }

  public Boolean flagReading() {
    return (Boolean)storedValueForKey(FLAG_READING_KEY);
  }

  public void setFlagReading(Boolean value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug( "updating flagReading from " + flagReading() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_READING_KEY);
  }

  /**
   * flagSmartGroup is another binding of the searchUsersGroup fetch specification.
   */
  public Boolean flagSmartGroup() {
    return (Boolean)storedValueForKey(FLAG_SMART_GROUP_KEY);
  }

  public void setFlagSmartGroup(Boolean value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug( "updating flagSmartGroup from " + flagSmartGroup() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_SMART_GROUP_KEY);
  }

  /**
   * Integer read from the stored values; null when unset, so unboxing it without a check throws.
   */
  public Integer idXTPricingClass() {
    return (Integer)storedValueForKey(ID_XT_PRICING_CLASS_KEY);
  }

  public void setIdXTPricingClass(Integer value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug( "updating idXTPricingClass from " + idXTPricingClass() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, ID_XT_PRICING_CLASS_KEY);
  }

  /**
   * Value stored by createXTUsersGroup for a new record; an instance made some other way has null
   * here until this setter runs.
   */
  public Integer idXTUsersGroup() {
    return (Integer)storedValueForKey(ID_XT_USERS_GROUP_KEY);
  }

  public void setIdXTUsersGroup(Integer value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug( "updating idXTUsersGroup from " + idXTUsersGroup() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, ID_XT_USERS_GROUP_KEY);
  }

  /**
   * theName is the fourth value the typed search helper binds into searchUsersGroup.
   */
  public String theName() {
    return (String)storedValueForKey(THE_NAME_KEY);
  }

  public void setTheName(String value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug( "updating theName from " + theName() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_NAME_KEY);
  }

	/**
	 * Read the same way as the other string attributes; theSitekey has only a key string and no
	 * XTSQLKey or SQL key constant above.
	 */
	public String theSitekey() {
		return (String) storedValueForKey(THE_SITEKEY_KEY);
	}

	public void setTheSitekey(String value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug( "updating theSitekey from " + theSitekey() + " to " + value);
		}
		takeStoredValueForKey(value, THE_SITEKEY_KEY);
	}

  /**
   * To-one accessor; returns the linked XTPricingClass from the stored values, or null when none
   * is linked.
   */
  public XTPricingClass pricingClass() {
    return (XTPricingClass)storedValueForKey(PRICING_CLASS_KEY);
  }

  /**
   * Stores only this object's side of the relationship; keeping the XTPricingClass side in step is
   * left to the caller or to Wonder's automatic inverse updating, which
   * setPricingClassRelationship relies on.
   */
  public void setPricingClass(XTPricingClass value) {
    updateDateLastModification();
    takeStoredValueForKey(value, PRICING_CLASS_KEY);
  }

  /**
   * Chooses one of three paths: with Wonder's automatic inverse updating on, a plain set is enough
   * because the framework maintains the other side; otherwise a null value unlinks the current
   * XTPricingClass from both sides, and a non-null value links both sides.
   */
  public void setPricingClassRelationship(XTPricingClass value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating pricingClass from " + pricingClass() + " to " + value);
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      updateDateLastModification();
      setPricingClass(value);
    }
    else if (value == null) {
    	// Example: with no pricing class linked and value null, oldValue is null and the call
    	// changes nothing at all.
    	XTPricingClass oldValue = pricingClass();
      if (oldValue != null) {
        updateDateLastModification();
        removeObjectFromBothSidesOfRelationshipWithKey(oldValue, PRICING_CLASS_KEY);
      }
    } else {
      updateDateLastModification();
      addObjectToBothSidesOfRelationshipWithKey(value, PRICING_CLASS_KEY);
    }
  }
  
  /**
   * Lowers the administeredContainers cache by one and never below zero;
   * countAdministeredContainers() is called first so a null cache is loaded before it is
   * decremented. Example: null cache with a database count of 5 gives 5, then 4; a cache of 0
   * stays 0.
   */
  protected void reduceCountForAdministeredContainers() {
	    countAdministeredContainers = (countAdministeredContainers() != null && countAdministeredContainers().intValue() > 0) ? countAdministeredContainers.intValue() - 1 : 0;
	    if (LOG.isDebugEnabled()) {
	      LOG.debug("reduce count for AdministeredContainers to: " + countAdministeredContainers);
	    }
	  }

	  /**
	   * Raises the cache by one after countAdministeredContainers() has loaded it. Example: null
	   * cache and a database count of 2 gives 2, then 3. Because the add methods call this before
	   * the array changes, a fallback count of the in-memory array does not already include the
	   * new object.
	   */
	  protected void increaseCountForAdministeredContainers() {
	    countAdministeredContainers = (countAdministeredContainers() == null) ? 1 : countAdministeredContainers.intValue() + 1;
	    if (LOG.isDebugEnabled()) {
	      LOG.debug("increase count for AdministeredContainers to: " + countAdministeredContainers);
	    }
	  }

	  /**
	   * Cache for countAdministeredContainers; null means not yet loaded. It is never written to
	   * the database and is cleared in validateForSave.
	   */
	  private Integer countAdministeredContainers = null;
    /**
     * Loads the cache once: countForRelationship runs a COUNT on the destination entity. Any
     * exception, including the NullPointerException from intValue() when countForRelationship
     * returns null, falls through to counting the relationship array, or 0 if that array is null;
     * later calls return the cached value until validateForSave clears it.
     */
    @SuppressWarnings("unchecked")
		public Number countAdministeredContainers() {
      if (countAdministeredContainers == null) {
    	  try {
    		  countAdministeredContainers = countForRelationship(XTUsersGroup.ADMINISTERED_CONTAINERS_KEY).intValue();
    		  return countAdministeredContainers;
    	  } catch (Exception e) {
    		  countAdministeredContainers = administeredContainers() != null ? administeredContainers().count() : 0;
    	  }
      }
      return countAdministeredContainers;
    }

	  /**
	   * True only for a positive count; a null or zero count gives false. The first call may run
	   * the database count.
	   */
	  public boolean hasAdministeredContainers() {
	    return (countAdministeredContainers() == null || countAdministeredContainers().intValue() <= 0) ? false : true;
	  }

	  /**
	   * Qualifier on the destination entity that selects the rows joined to this group, built from
	   * this object's database snapshot.
	   */
	  public EOQualifier qualifierForAdministeredContainers() {
    	return qualifierForRelationshipWithKey(XTUsersGroup.ADMINISTERED_CONTAINERS_KEY);
	  }

	  /**
	   * Reads the to-many array from the stored values, which may fire a fault and fetch the
	   * related XTContainer objects.
	   */
	  public NSArray<XTContainer> administeredContainers() {
	    return (NSArray<XTContainer>)storedValueForKey(XTUsersGroup.ADMINISTERED_CONTAINERS_KEY);
	  }

	  public NSArray<XTContainer> administeredContainers(EOQualifier qualifier) {
	    return administeredContainers(qualifier, null);
	  }

	  /**
	   * Filters and then sorts the loaded array in memory; a null qualifier or null sort orderings
	   * skip that step, so with both null the relationship array itself is returned.
	   */
	  public NSArray<XTContainer> administeredContainers(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
	    NSArray<XTContainer> results;
	    results = administeredContainers();
	    if (qualifier != null) {
	      results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
	    }
	    if (sortOrderings != null) {
	      results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
	    }
	    return results;
	  }

	  /**
	   * Bumps the cache before includeObjectIntoPropertyWithKey changes only this side of the
	   * relationship; the inverse side is not touched here.
	   */
	  public void addToAdministeredContainers(XTContainer object) {
		  increaseCountForAdministeredContainers();
  	  includeObjectIntoPropertyWithKey(object, XTUsersGroup.ADMINISTERED_CONTAINERS_KEY);
	  }

	  /**
	   * Decrements the cache (floored at 0) and excludes the object from this side only; the count
	   * drops even when the object was not in the array.
	   */
	  public void removeFromAdministeredContainers(XTContainer object) {
	  	reduceCountForAdministeredContainers();    
	    excludeObjectFromPropertyWithKey(object, XTUsersGroup.ADMINISTERED_CONTAINERS_KEY);
	  }

	  /**
	   * When Wonder updates inverse relationships automatically, the one-sided addTo call is
	   * enough and also adjusts the count cache; otherwise
	   * addObjectToBothSidesOfRelationshipWithKey sets both sides.
	   */
	  public void addToAdministeredContainersRelationship(XTContainer object) {
	    if (LOG.isDebugEnabled()) {
	      LOG.debug("adding " + object + " to administeredContainers relationship");
	    }
	    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
	      addToAdministeredContainers(object);
	    } else {
	      addObjectToBothSidesOfRelationshipWithKey(object, XTUsersGroup.ADMINISTERED_CONTAINERS_KEY);
	    }
	  }

	  /**
	   * Mirror of the add path: removeFromAdministeredContainers under automatic inverse updating,
	   * else removal from both sides.
	   */
	  public void removeFromAdministeredContainersRelationship(XTContainer object) {
	    if (LOG.isDebugEnabled()) {
	      LOG.debug("removing " + object + " from administeredContainers relationship");
	    }
	    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
	      removeFromAdministeredContainers(object);
	    } else {
	      removeObjectFromBothSidesOfRelationshipWithKey(object, XTUsersGroup.ADMINISTERED_CONTAINERS_KEY);
	    }
	  }

	  /**
	   * Creates an XTContainer through its class description, inserts it into this object's
	   * editing context and links it on both sides, so the returned object is saved with the next
	   * saveChanges unless it is deleted first.
	   */
	  public XTContainer createAdministeredContainersRelationship() {
	    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTContainer");
	    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
	    editingContext().insertObject(eo);
	    addObjectToBothSidesOfRelationshipWithKey(eo, XTUsersGroup.ADMINISTERED_CONTAINERS_KEY);
	    return (XTContainer) eo;
	  }

	  /**
	   * Unlinks first and then deletes, so the XTContainer marked for deletion is no longer in
	   * this group's array when the editing context saves.
	   */
	  public void deleteAdministeredContainersRelationship(XTContainer object) {
	    removeObjectFromBothSidesOfRelationshipWithKey(object, XTUsersGroup.ADMINISTERED_CONTAINERS_KEY);
	    editingContext().deleteObject(object);
	  }

	  @SuppressWarnings("unchecked")
		public void deleteAllAdministeredContainersRelationships() {
	    // Iterates over an immutable clone because each delete removes the element from the live
	    // relationship array, which would otherwise change under the enumeration. An empty
	    // relationship does nothing.
	    Enumeration<XTContainer> objects = administeredContainers().immutableClone().objectEnumerator();
	    while (objects.hasMoreElements()) {
	      deleteAdministeredContainersRelationship(objects.nextElement());
	    }
	  }
  /**
   * Same floor-at-zero decrement as for administeredContainers, applied to the containers cache.
   */
  protected void reduceCountForContainers() {
    countContainers = (countContainers() != null && countContainers().intValue() > 0) ? countContainers.intValue() - 1 : 0;
    if (LOG.isDebugEnabled()) {
      LOG.debug("reduce count for Containers to: " + countContainers);
    }
  }

  /**
   * Loads the containers cache if needed and adds one; example: 7 rows counted in the database and
   * one addToContainers leave the cache at 8.
   */
  protected void increaseCountForContainers() {
    countContainers = (countContainers() == null) ? 1 : countContainers.intValue() + 1;
    if (LOG.isDebugEnabled()) {
      LOG.debug("increase count for Containers to: " + countContainers);
    }
  }

  /**
   * Unsaved cache for the containers count; null until first read and again after validateForSave.
   */
  private Integer countContainers = null;
  /**
   * Same lazy load as countAdministeredContainers with CONTAINERS_KEY; administeredContainers and
   * containers are separate relationships to the same XTContainer entity, each with its own cache.
   */
  @SuppressWarnings("unchecked")
	public Number countContainers() {
  	
    if (countContainers == null) {
    	  try {
    		  countContainers = countForRelationship(XTUsersGroup.CONTAINERS_KEY).intValue();
    		  return countContainers;
    	  } catch (Exception e) {
    		  countContainers = containers() != null ? containers().count() : 0;
    	  }
    }
    return countContainers;
  }

  /**
   * False when the containers count is zero or below.
   */
  public boolean hasContainers() {
    return (countContainers() == null || countContainers().intValue() <= 0) ? false : true;
  }

  public EOQualifier qualifierForContainers() {
  	return qualifierForRelationshipWithKey(XTUsersGroup.CONTAINERS_KEY);
  }

  public NSArray<XTContainer> containers() {
    return (NSArray<XTContainer>)storedValueForKey(XTUsersGroup.CONTAINERS_KEY);
  }

  public NSArray<XTContainer> containers(EOQualifier qualifier) {
    return containers(qualifier, null);
  }

  /**
   * In-memory only; unlike theUIPrivileges, this relationship has no fetch flag for a database
   * query.
   */
  public NSArray<XTContainer> containers(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    NSArray<XTContainer> results;
    results = containers();
    if (qualifier != null) {
      results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
    }
    if (sortOrderings != null) {
      results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
    }
    return results;
  }

  public void addToContainers(XTContainer object) {
  	increaseCountForContainers();
  	includeObjectIntoPropertyWithKey(object, XTUsersGroup.CONTAINERS_KEY);
  }

  public void removeFromContainers(XTContainer object) {
  	reduceCountForContainers();    
    excludeObjectFromPropertyWithKey(object, XTUsersGroup.CONTAINERS_KEY);
  }

  public void addToContainersRelationship(XTContainer object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("adding " + object + " to containers relationship");
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      addToContainers(object);
    } else {
      addObjectToBothSidesOfRelationshipWithKey(object, XTUsersGroup.CONTAINERS_KEY);
    }
  }

  public void removeFromContainersRelationship(XTContainer object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("removing " + object + " from containers relationship");
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      removeFromContainers(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, XTUsersGroup.CONTAINERS_KEY);
    }
  }

  /**
   * Inserts a brand-new XTContainer and links it on both sides; it never picks up an existing
   * container.
   */
  public XTContainer createContainersRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTContainer");
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, XTUsersGroup.CONTAINERS_KEY);
    return (XTContainer) eo;
  }

  public void deleteContainersRelationship(XTContainer object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, XTUsersGroup.CONTAINERS_KEY);
    editingContext().deleteObject(object);
  }

  @SuppressWarnings("unchecked")
	public void deleteAllContainersRelationships() {
    // Every container in the relationship is deleted from the editing context, not merely unlinked
    // from this group.
    Enumeration<XTContainer> objects = containers().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteContainersRelationship(objects.nextElement());
    }
  }
  /**
   * Example: a cache of 1 becomes 0, and a second call on 0 stays 0.
   */
  protected void reduceCountForThePaymentMethods() {
    countThePaymentMethods = (countThePaymentMethods() != null && countThePaymentMethods().intValue() > 0) ? countThePaymentMethods.intValue() - 1 : 0;
    if (LOG.isDebugEnabled()) {
      LOG.debug("reduce count for ThePaymentMethods to: " + countThePaymentMethods);
    }
  }

  protected void increaseCountForThePaymentMethods() {
    countThePaymentMethods = (countThePaymentMethods() == null) ? 1 : countThePaymentMethods.intValue() + 1;
    if (LOG.isDebugEnabled()) {
      LOG.debug("increase count for ThePaymentMethods to: " + countThePaymentMethods);
    }
  }

  /**
   * Unsaved cache for the thePaymentMethods count.
   */
  private Integer countThePaymentMethods = null;
  @SuppressWarnings("unchecked")
	public Number countThePaymentMethods() {
    if (countThePaymentMethods == null) {
    	  try {
    		  countThePaymentMethods = countForRelationship(XTUsersGroup.THE_PAYMENT_METHODS_KEY).intValue();
    		  return countThePaymentMethods;
    	  } catch (Exception e) {
    		// This fallback reads thePaymentMethods(), which loads the whole relationship just to
    		// count it.
    		countThePaymentMethods = thePaymentMethods() != null ? thePaymentMethods().count() : 0;
    	  }
    }
    return countThePaymentMethods;
  }

  public boolean hasThePaymentMethods() {
    return (countThePaymentMethods() == null || countThePaymentMethods().intValue() <= 0) ? false : true;
  }

  public EOQualifier qualifierForThePaymentMethods() {
  	return qualifierForRelationshipWithKey(XTUsersGroup.THE_PAYMENT_METHODS_KEY);
  }

  /**
   * May fire a fault that fetches the related XTPaymentMethod objects.
   */
  public NSArray<XTPaymentMethod> thePaymentMethods() {
    return (NSArray<XTPaymentMethod>)storedValueForKey(XTUsersGroup.THE_PAYMENT_METHODS_KEY);
  }

  public NSArray<XTPaymentMethod> thePaymentMethods(EOQualifier qualifier) {
    return thePaymentMethods(qualifier, null);
  }

  public NSArray<XTPaymentMethod> thePaymentMethods(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    NSArray<XTPaymentMethod> results;
    results = thePaymentMethods();
    if (qualifier != null) {
      results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
    }
    if (sortOrderings != null) {
      results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
    }
    return results;
  }

  public void addToThePaymentMethods(XTPaymentMethod object) {
  	increaseCountForThePaymentMethods();
  	includeObjectIntoPropertyWithKey(object, XTUsersGroup.THE_PAYMENT_METHODS_KEY);
  }

  public void removeFromThePaymentMethods(XTPaymentMethod object) {
  	reduceCountForThePaymentMethods();    
    excludeObjectFromPropertyWithKey(object, XTUsersGroup.THE_PAYMENT_METHODS_KEY);
  }

  public void addToThePaymentMethodsRelationship(XTPaymentMethod object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("adding " + object + " to thePaymentMethods relationship");
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      addToThePaymentMethods(object);
    } else {
      addObjectToBothSidesOfRelationshipWithKey(object, XTUsersGroup.THE_PAYMENT_METHODS_KEY);
    }
  }

  public void removeFromThePaymentMethodsRelationship(XTPaymentMethod object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("removing " + object + " from thePaymentMethods relationship");
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      removeFromThePaymentMethods(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, XTUsersGroup.THE_PAYMENT_METHODS_KEY);
    }
  }

  /**
   * Instantiates the XTPaymentMethod entity by name, so the class description lookup depends on
   * that entity being in a loaded model.
   */
  public XTPaymentMethod createThePaymentMethodsRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTPaymentMethod");
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, XTUsersGroup.THE_PAYMENT_METHODS_KEY);
    return (XTPaymentMethod) eo;
  }

  /**
   * The XTPaymentMethod itself is deleted when the context saves, not just detached from this
   * group.
   */
  public void deleteThePaymentMethodsRelationship(XTPaymentMethod object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, XTUsersGroup.THE_PAYMENT_METHODS_KEY);
    editingContext().deleteObject(object);
  }

  @SuppressWarnings("unchecked")
	public void deleteAllThePaymentMethodsRelationships() {
    // Cloned before iterating so deletions do not alter the array being enumerated.
    Enumeration<XTPaymentMethod> objects = thePaymentMethods().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteThePaymentMethodsRelationship(objects.nextElement());
    }
  }
  protected void reduceCountForThePromos() {
    countThePromos = (countThePromos() != null && countThePromos().intValue() > 0) ? countThePromos.intValue() - 1 : 0;
    if (LOG.isDebugEnabled()) {
      LOG.debug("reduce count for ThePromos to: " + countThePromos);
    }
  }

  /**
   * Example: cache null, 3 promos counted in the database, one add gives 4.
   */
  protected void increaseCountForThePromos() {
    countThePromos = (countThePromos() == null) ? 1 : countThePromos.intValue() + 1;
    if (LOG.isDebugEnabled()) {
      LOG.debug("increase count for ThePromos to: " + countThePromos);
    }
  }

  private Integer countThePromos = null;
  /**
   * Same lazy load pattern as the other counts, keyed by THE_PROMOS_KEY.
   */
  @SuppressWarnings("unchecked")
	public Number countThePromos() {
    if (countThePromos == null) {
    	  try {
    		  countThePromos = countForRelationship(XTUsersGroup.THE_PROMOS_KEY).intValue();
    		  return countThePromos;
    	  } catch (Exception e) {
    		  countThePromos = thePromos() != null ? thePromos().count() : 0;
    	  }
    }
    return countThePromos;
  }

  public boolean hasThePromos() {
    return (countThePromos() == null || countThePromos().intValue() <= 0) ? false : true;
  }

  /**
   * Built from the database snapshot, so it reflects the values last fetched or saved rather than
   * unsaved edits.
   */
  public EOQualifier qualifierForThePromos() {
    return qualifierForRelationshipWithKey(XTUsersGroup.THE_PROMOS_KEY);
  }

  public NSArray<XTPromo> thePromos() {
    return (NSArray<XTPromo>)storedValueForKey(XTUsersGroup.THE_PROMOS_KEY);
  }

  public NSArray<XTPromo> thePromos(EOQualifier qualifier) {
    return thePromos(qualifier, null);
  }

  public NSArray<XTPromo> thePromos(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    NSArray<XTPromo> results;
    results = thePromos();
    if (qualifier != null) {
      results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
    }
    if (sortOrderings != null) {
      results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
    }
    return results;
  }

  public void addToThePromos(XTPromo object) {
  	increaseCountForThePromos();
  	includeObjectIntoPropertyWithKey(object, XTUsersGroup.THE_PROMOS_KEY);
  }

  public void removeFromThePromos(XTPromo object) {
  	reduceCountForThePromos();    
    excludeObjectFromPropertyWithKey(object, XTUsersGroup.THE_PROMOS_KEY);
  }

  public void addToThePromosRelationship(XTPromo object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("adding " + object + " to thePromos relationship");
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      addToThePromos(object);
    } else {
      addObjectToBothSidesOfRelationshipWithKey(object, XTUsersGroup.THE_PROMOS_KEY);
    }
  }

  public void removeFromThePromosRelationship(XTPromo object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("removing " + object + " from thePromos relationship");
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      removeFromThePromos(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, XTUsersGroup.THE_PROMOS_KEY);
    }
  }

  /**
   * New XTPromo is inserted and linked on both sides in one call.
   */
  public XTPromo createThePromosRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTPromo");
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, XTUsersGroup.THE_PROMOS_KEY);
    return (XTPromo) eo;
  }

  public void deleteThePromosRelationship(XTPromo object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, XTUsersGroup.THE_PROMOS_KEY);
    editingContext().deleteObject(object);
  }

  @SuppressWarnings("unchecked")
	public void deleteAllThePromosRelationships() {
    // Each promo is unlinked and deleted; an empty relationship leaves the loop without work.
    Enumeration<XTPromo> objects = thePromos().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteThePromosRelationship(objects.nextElement());
    }
  }
  /**
   * Floor-at-zero decrement for the theUIPrivileges cache.
   */
  protected void reduceCountForTheUIPrivileges() {
    countTheUIPrivileges = (countTheUIPrivileges() != null && countTheUIPrivileges().intValue() > 0) ? countTheUIPrivileges.intValue() - 1 : 0;
    if (LOG.isDebugEnabled()) {
      LOG.debug("reduce count for TheUIPrivileges to: " + countTheUIPrivileges);
    }
  }

  protected void increaseCountForTheUIPrivileges() {
    countTheUIPrivileges = (countTheUIPrivileges() == null) ? 1 : countTheUIPrivileges.intValue() + 1;
    if (LOG.isDebugEnabled()) {
      LOG.debug("increase count for TheUIPrivileges to: " + countTheUIPrivileges);
    }
  }

  private Integer countTheUIPrivileges = null;
  @SuppressWarnings("unchecked")
	public Number countTheUIPrivileges() {
    if (countTheUIPrivileges == null) {
    	  try {
    		  countTheUIPrivileges = countForRelationship(XTUsersGroup.THE_UI_PRIVILEGES_KEY).intValue();
    		  return countTheUIPrivileges;
    	  } catch (Exception e) {
    	    countTheUIPrivileges = theUIPrivileges() != null ? theUIPrivileges().count() : 0;
    	  }
    }
    return countTheUIPrivileges;
  }

  public boolean hasTheUIPrivileges() {
    return (countTheUIPrivileges() == null || countTheUIPrivileges().intValue() <= 0) ? false : true;
  }

  public EOQualifier qualifierForTheUIPrivileges() {
  	return qualifierForRelationshipWithKey(XTUsersGroup.THE_UI_PRIVILEGES_KEY);
  }

  public NSArray<XTUIPrivilege> theUIPrivileges() {
    return (NSArray<XTUIPrivilege>)storedValueForKey(XTUsersGroup.THE_UI_PRIVILEGES_KEY);
  }

  /**
   * The one-argument form never fetches; it passes fetch as false.
   */
  public NSArray<XTUIPrivilege> theUIPrivileges(EOQualifier qualifier) {
    return theUIPrivileges(qualifier, null, false);
  }

  /**
   * Lets callers request a database fetch without giving sort orderings.
   */
  public NSArray<XTUIPrivilege> theUIPrivileges(EOQualifier qualifier, boolean fetch) {
    return theUIPrivileges(qualifier, null, fetch);
  }

  /**
   * With fetch true, builds theUsersGroup equal to this, ANDs the caller's qualifier in front of
   * it, and fetches through XTUIPrivilege.fetchXTUIPrivileges, so the result comes from database
   * rows rather than the in-memory array; with fetch false it filters and sorts the loaded array
   * like the other accessors.
   */
  public NSArray<XTUIPrivilege> theUIPrivileges(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
    NSArray<XTUIPrivilege> results;
    if (fetch) {
      // The qualifier compares the relationship key with this object itself; EOF turns that into a
      // comparison on the join attributes when it builds the SQL.
      EOQualifier inverseQualifier = new EOKeyValueQualifier(XTUIPrivilege.THE_USERS_GROUP_KEY, EOQualifier.QualifierOperatorEqual, this);
      EOQualifier fullQualifier;
      if (qualifier == null) {
        fullQualifier = inverseQualifier;
      }
      else {
        NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
        qualifiers.addObject(qualifier);
        qualifiers.addObject(inverseQualifier);
        // Example: a caller qualifier Q gives the fetch qualifier Q AND theUsersGroup = this, in
        // that order.
        fullQualifier = new EOAndQualifier(qualifiers);
      }
      results = XTUIPrivilege.fetchXTUIPrivileges(editingContext(), fullQualifier, sortOrderings);
    }
    else {
      results = theUIPrivileges();
      if (qualifier != null) {
        results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
      }
      if (sortOrderings != null) {
        results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
      }
    }
    return results;
  }

  public void addToTheUIPrivileges(XTUIPrivilege object) {
  	increaseCountForTheUIPrivileges();
  	includeObjectIntoPropertyWithKey(object, XTUsersGroup.THE_UI_PRIVILEGES_KEY);
  }

  public void removeFromTheUIPrivileges(XTUIPrivilege object) {
  	reduceCountForTheUIPrivileges();    
    excludeObjectFromPropertyWithKey(object, XTUsersGroup.THE_UI_PRIVILEGES_KEY);
  }

  public void addToTheUIPrivilegesRelationship(XTUIPrivilege object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("adding " + object + " to theUIPrivileges relationship");
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      addToTheUIPrivileges(object);
    } else {
      addObjectToBothSidesOfRelationshipWithKey(object, XTUsersGroup.THE_UI_PRIVILEGES_KEY);
    }
  }

  public void removeFromTheUIPrivilegesRelationship(XTUIPrivilege object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("removing " + object + " from theUIPrivileges relationship");
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      removeFromTheUIPrivileges(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, XTUsersGroup.THE_UI_PRIVILEGES_KEY);
    }
  }

  /**
   * New XTUIPrivilege is inserted and linked on both sides.
   */
  public XTUIPrivilege createTheUIPrivilegesRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTUIPrivilege");
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, XTUsersGroup.THE_UI_PRIVILEGES_KEY);
    return (XTUIPrivilege) eo;
  }

  public void deleteTheUIPrivilegesRelationship(XTUIPrivilege object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, XTUsersGroup.THE_UI_PRIVILEGES_KEY);
    editingContext().deleteObject(object);
  }

  @SuppressWarnings("unchecked")
	public void deleteAllTheUIPrivilegesRelationships() {
    // Deletes every UI privilege of this group through the clone of the array.
    Enumeration<XTUIPrivilege> objects = theUIPrivileges().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteTheUIPrivilegesRelationship(objects.nextElement());
    }
  }
  protected void reduceCountForTheUsersGroupPrivileges() {
    countTheUsersGroupPrivileges = (countTheUsersGroupPrivileges() != null && countTheUsersGroupPrivileges().intValue() > 0) ? countTheUsersGroupPrivileges.intValue() - 1 : 0;
    if (LOG.isDebugEnabled()) {
      LOG.debug("reduce count for TheUsersGroupPrivileges to: " + countTheUsersGroupPrivileges);
    }
  }

  protected void increaseCountForTheUsersGroupPrivileges() {
    countTheUsersGroupPrivileges = (countTheUsersGroupPrivileges() == null) ? 1 : countTheUsersGroupPrivileges.intValue() + 1;
    if (LOG.isDebugEnabled()) {
      LOG.debug("increase count for TheUsersGroupPrivileges to: " + countTheUsersGroupPrivileges);
    }
  }

  private Integer countTheUsersGroupPrivileges = null;
  @SuppressWarnings("unchecked")
	public Number countTheUsersGroupPrivileges() {
    if (countTheUsersGroupPrivileges == null) {
      try {
        countTheUsersGroupPrivileges = countForRelationship(XTUsersGroup.THE_USERS_GROUP_PRIVILEGES_KEY).intValue();
        return countTheUsersGroupPrivileges;
      } catch (Exception e) {
      	countTheUsersGroupPrivileges = theUsersGroupPrivileges() != null ? theUsersGroupPrivileges().count() : 0;
      }
    }
    return countTheUsersGroupPrivileges;
  }

  public boolean hasTheUsersGroupPrivileges() {
    return (countTheUsersGroupPrivileges() == null || countTheUsersGroupPrivileges().intValue() <= 0) ? false : true;
  }

  public EOQualifier qualifierForTheUsersGroupPrivileges() {
  	return qualifierForRelationshipWithKey(XTUsersGroup.THE_USERS_GROUP_PRIVILEGES_KEY);
  }

  public NSArray<XTContainerGroupPrivilege> theUsersGroupPrivileges() {
    return (NSArray<XTContainerGroupPrivilege>)storedValueForKey(XTUsersGroup.THE_USERS_GROUP_PRIVILEGES_KEY);
  }

  public NSArray<XTContainerGroupPrivilege> theUsersGroupPrivileges(EOQualifier qualifier) {
    return theUsersGroupPrivileges(qualifier, null, false);
  }

  public NSArray<XTContainerGroupPrivilege> theUsersGroupPrivileges(EOQualifier qualifier, boolean fetch) {
    return theUsersGroupPrivileges(qualifier, null, fetch);
  }

  /**
   * The database branch uses XTContainerGroupPrivilege.THE_USERS_GROUP_KEY, so it finds privileges
   * by their own link back to this group.
   */
  public NSArray<XTContainerGroupPrivilege> theUsersGroupPrivileges(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
    NSArray<XTContainerGroupPrivilege> results;
    if (fetch) {
      // A null caller qualifier leaves this inverse qualifier as the whole fetch qualifier.
      EOQualifier inverseQualifier = new EOKeyValueQualifier(XTContainerGroupPrivilege.THE_USERS_GROUP_KEY, EOQualifier.QualifierOperatorEqual, this);
      EOQualifier fullQualifier;
      if (qualifier == null) {
        fullQualifier = inverseQualifier;
      }
      else {
        NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
        qualifiers.addObject(qualifier);
        qualifiers.addObject(inverseQualifier);
        fullQualifier = new EOAndQualifier(qualifiers);
      }
      results = XTContainerGroupPrivilege.fetchXTContainerGroupPrivileges(editingContext(), fullQualifier, sortOrderings);
    }
    else {
      results = theUsersGroupPrivileges();
      if (qualifier != null) {
        results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
      }
      if (sortOrderings != null) {
        results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
      }
    }
    return results;
  }

  public void addToTheUsersGroupPrivileges(XTContainerGroupPrivilege object) {
  	increaseCountForTheUsersGroupPrivileges();
  	includeObjectIntoPropertyWithKey(object, XTUsersGroup.THE_USERS_GROUP_PRIVILEGES_KEY);
  }

  public void removeFromTheUsersGroupPrivileges(XTContainerGroupPrivilege object) {
  	reduceCountForTheUsersGroupPrivileges();    
    excludeObjectFromPropertyWithKey(object, XTUsersGroup.THE_USERS_GROUP_PRIVILEGES_KEY);
  }

  public void addToTheUsersGroupPrivilegesRelationship(XTContainerGroupPrivilege object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("adding " + object + " to theUsersGroupPrivileges relationship");
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      addToTheUsersGroupPrivileges(object);
    } else {
      addObjectToBothSidesOfRelationshipWithKey(object, XTUsersGroup.THE_USERS_GROUP_PRIVILEGES_KEY);
    }
  }

  public void removeFromTheUsersGroupPrivilegesRelationship(XTContainerGroupPrivilege object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("removing " + object + " from theUsersGroupPrivileges relationship");
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      removeFromTheUsersGroupPrivileges(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, XTUsersGroup.THE_USERS_GROUP_PRIVILEGES_KEY);
    }
  }

  /**
   * New XTContainerGroupPrivilege is inserted and linked on both sides.
   */
  public XTContainerGroupPrivilege createTheUsersGroupPrivilegesRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTContainerGroupPrivilege");
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, XTUsersGroup.THE_USERS_GROUP_PRIVILEGES_KEY);
    return (XTContainerGroupPrivilege) eo;
  }

  public void deleteTheUsersGroupPrivilegesRelationship(XTContainerGroupPrivilege object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, XTUsersGroup.THE_USERS_GROUP_PRIVILEGES_KEY);
    editingContext().deleteObject(object);
  }

  @SuppressWarnings("unchecked")
	public void deleteAllTheUsersGroupPrivilegesRelationships() {
    // Each privilege record is deleted, not only unlinked.
    Enumeration<XTContainerGroupPrivilege> objects = theUsersGroupPrivileges().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteTheUsersGroupPrivilegesRelationship(objects.nextElement());
    }
  }
  protected void reduceCountForUsers() {
    countUsers = (countUsers() != null && countUsers().intValue() > 0) ? countUsers.intValue() - 1 : 0;
    if (LOG.isDebugEnabled()) {
      LOG.debug("reduce count for Users to: " + countUsers);
    }
  }

  protected void increaseCountForUsers() {
    // Example: 10 users counted in the database and two addToUsers calls leave the cache at 12.
    countUsers = (countUsers() == null) ? 1 : countUsers.intValue() + 1;
    if (LOG.isDebugEnabled()) {
      LOG.debug("increase count for Users to: " + countUsers);
    }
  }

  private Integer countUsers = null;
  /**
   * Users count loaded once from the database, else from the users array.
   */
  @SuppressWarnings("unchecked")
	public Number countUsers() {
    if (countUsers == null) {
    	  try {
    		  countUsers = countForRelationship(XTUsersGroup.USERS_KEY).intValue();
    		  return countUsers;
    	  } catch (Exception e) {
    		countUsers = users() != null ? users().count() : 0;
    	  }
    }
    return countUsers;
  }

  public boolean hasUsers() {
    return (countUsers() == null || countUsers().intValue() <= 0) ? false : true;
  }

  public EOQualifier qualifierForUsers() {
  	return qualifierForRelationshipWithKey(XTUsersGroup.USERS_KEY);
  }

  public NSArray<XTUser> users() {
    return (NSArray<XTUser>)storedValueForKey(XTUsersGroup.USERS_KEY);
  }

  public NSArray<XTUser> users(EOQualifier qualifier) {
    return users(qualifier, null);
  }

  /**
   * In-memory filter and sort only; no fetch flag exists for users.
   */
  public NSArray<XTUser> users(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    NSArray<XTUser> results;
    results = users();
    if (qualifier != null) {
      results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
    }
    if (sortOrderings != null) {
      results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
    }
    return results;
  }

  public void addToUsers(XTUser object) {
  	increaseCountForUsers();
  	includeObjectIntoPropertyWithKey(object, XTUsersGroup.USERS_KEY);
  }

  public void removeFromUsers(XTUser object) {
  	reduceCountForUsers();    
    excludeObjectFromPropertyWithKey(object, XTUsersGroup.USERS_KEY);
  }

  public void addToUsersRelationship(XTUser object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("adding " + object + " to users relationship");
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      addToUsers(object);
    } else {
      addObjectToBothSidesOfRelationshipWithKey(object, XTUsersGroup.USERS_KEY);
    }
  }

  public void removeFromUsersRelationship(XTUser object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("removing " + object + " from users relationship");
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      removeFromUsers(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, XTUsersGroup.USERS_KEY);
    }
  }

  /**
   * Creates and inserts a new XTUser linked to this group; the caller fills in its attributes.
   */
  public XTUser createUsersRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTUser");
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, XTUsersGroup.USERS_KEY);
    return (XTUser) eo;
  }

  /**
   * Deleting here removes the XTUser record itself at save time, not just its membership in this
   * group.
   */
  public void deleteUsersRelationship(XTUser object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, XTUsersGroup.USERS_KEY);
    editingContext().deleteObject(object);
  }

  @SuppressWarnings("unchecked")
	public void deleteAllUsersRelationships() {
    // Deletes every user of the group, iterating over a clone of the array.
    Enumeration<XTUser> objects = users().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteUsersRelationship(objects.nextElement());
    }
  }
  /**
   * Floor-at-zero decrement for the usersGroupQualifiers cache.
   */
  protected void reduceCountForUsersGroupQualifiers() {
    countUsersGroupQualifiers = (countUsersGroupQualifiers() != null && countUsersGroupQualifiers().intValue() > 0) ? countUsersGroupQualifiers.intValue() - 1 : 0;
    if (LOG.isDebugEnabled()) {
      LOG.debug("reduce count for UsersGroupQualifiers to: " + countUsersGroupQualifiers);
    }
  }

  protected void increaseCountForUsersGroupQualifiers() {
    countUsersGroupQualifiers = (countUsersGroupQualifiers() == null) ? 1 : countUsersGroupQualifiers.intValue() + 1;
    if (LOG.isDebugEnabled()) {
      LOG.debug("increase count for UsersGroupQualifiers to: " + countUsersGroupQualifiers);
    }
  }

  private Integer countUsersGroupQualifiers = null;
  @SuppressWarnings("unchecked")
	public Number countUsersGroupQualifiers() {
    if (countUsersGroupQualifiers == null) {
      try {
    		  countUsersGroupQualifiers = countForRelationship(XTUsersGroup.USERS_GROUP_QUALIFIERS_KEY).intValue();
    		  return countUsersGroupQualifiers;
    	  } catch (Exception e) {
    		countUsersGroupQualifiers = usersGroupQualifiers() != null ? usersGroupQualifiers().count() : 0;
    	  }
    }
    return countUsersGroupQualifiers;
  }

  public boolean hasUsersGroupQualifiers() {
    return (countUsersGroupQualifiers() == null || countUsersGroupQualifiers().intValue() <= 0) ? false : true;
  }

  public EOQualifier qualifierForUsersGroupQualifiers() {
  	return qualifierForRelationshipWithKey(XTUsersGroup.USERS_GROUP_QUALIFIERS_KEY);
  }

  public NSArray<XTUsersGroupQualifier> usersGroupQualifiers() {
    return (NSArray<XTUsersGroupQualifier>)storedValueForKey(XTUsersGroup.USERS_GROUP_QUALIFIERS_KEY);
  }

  public NSArray<XTUsersGroupQualifier> usersGroupQualifiers(EOQualifier qualifier) {
    return usersGroupQualifiers(qualifier, null, false);
  }

  public NSArray<XTUsersGroupQualifier> usersGroupQualifiers(EOQualifier qualifier, boolean fetch) {
    return usersGroupQualifiers(qualifier, null, fetch);
  }

  /**
   * Same two-branch logic as theUIPrivileges: database fetch with an inverse qualifier when fetch
   * is true, in-memory filter and sort otherwise.
   */
  public NSArray<XTUsersGroupQualifier> usersGroupQualifiers(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
    NSArray<XTUsersGroupQualifier> results;
    if (fetch) {
      // Matches XTUsersGroupQualifier rows whose usersGroup relationship points at this group.
      EOQualifier inverseQualifier = new EOKeyValueQualifier(XTUsersGroupQualifier.USERS_GROUP_KEY, EOQualifier.QualifierOperatorEqual, this);
      EOQualifier fullQualifier;
      if (qualifier == null) {
        fullQualifier = inverseQualifier;
      }
      else {
        NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
        qualifiers.addObject(qualifier);
        qualifiers.addObject(inverseQualifier);
        fullQualifier = new EOAndQualifier(qualifiers);
      }
      // Delegates to the fetch helper of XTUsersGroupQualifier with the combined qualifier and the
      // caller's sort orderings.
      results = XTUsersGroupQualifier.fetchXTUsersGroupQualifiers(editingContext(), fullQualifier, sortOrderings);
    }
    else {
      results = usersGroupQualifiers();
      if (qualifier != null) {
        results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
      }
      if (sortOrderings != null) {
        results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
      }
    }
    return results;
  }

  public void addToUsersGroupQualifiers(XTUsersGroupQualifier object) {
  	increaseCountForUsersGroupQualifiers();
  	includeObjectIntoPropertyWithKey(object, XTUsersGroup.USERS_GROUP_QUALIFIERS_KEY);
  }

  public void removeFromUsersGroupQualifiers(XTUsersGroupQualifier object) {
  	reduceCountForUsersGroupQualifiers();    
    excludeObjectFromPropertyWithKey(object, XTUsersGroup.USERS_GROUP_QUALIFIERS_KEY);
  }

  public void addToUsersGroupQualifiersRelationship(XTUsersGroupQualifier object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("adding " + object + " to usersGroupQualifiers relationship");
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      addToUsersGroupQualifiers(object);
    } else {
      addObjectToBothSidesOfRelationshipWithKey(object, XTUsersGroup.USERS_GROUP_QUALIFIERS_KEY);
    }
  }

  public void removeFromUsersGroupQualifiersRelationship(XTUsersGroupQualifier object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("removing " + object + " from usersGroupQualifiers relationship");
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      removeFromUsersGroupQualifiers(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, XTUsersGroup.USERS_GROUP_QUALIFIERS_KEY);
    }
  }

  /**
   * New XTUsersGroupQualifier is inserted and linked on both sides.
   */
  public XTUsersGroupQualifier createUsersGroupQualifiersRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTUsersGroupQualifier");
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, XTUsersGroup.USERS_GROUP_QUALIFIERS_KEY);
    return (XTUsersGroupQualifier) eo;
  }

  public void deleteUsersGroupQualifiersRelationship(XTUsersGroupQualifier object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, XTUsersGroup.USERS_GROUP_QUALIFIERS_KEY);
    editingContext().deleteObject(object);
  }

  @SuppressWarnings("unchecked")
	public void deleteAllUsersGroupQualifiersRelationships() {
    // Deletes every qualifier record of this group, iterating over a clone.
    Enumeration<XTUsersGroupQualifier> objects = usersGroupQualifiers().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteUsersGroupQualifiersRelationship(objects.nextElement());
    }
  }

  /**
   * Creates and inserts a XTUsersGroup with the
   * minimum required data. 
   * 
   * @param editingContext
   * @param idXTUsersGroup
   * 
   * @return XTUsersGroup
   */
  public static XTUsersGroup createXTUsersGroup(
                EOEditingContext editingContext, Integer idXTUsersGroup
                                ) {
    // createAndInsertInstance both creates and inserts, so the new group is saved with the next
    // saveChanges; only the id is set and the other attributes are left unset.
    XTUsersGroup eo = (XTUsersGroup) EOUtilities.createAndInsertInstance(editingContext, _XTUsersGroup.ENTITY_NAME);    
		eo.setIdXTUsersGroup(idXTUsersGroup);
    return eo;
  }

  /**
   * Deep (sub-entities included), not distinct, with no qualifier, sort orderings or hints;
   * callers can add those before fetching.
   */
  public static ERXFetchSpecification<XTUsersGroup> fetchSpec() {
    return new ERXFetchSpecification<XTUsersGroup>(_XTUsersGroup.ENTITY_NAME, null, null, false, true, null);
  }

  /**
   * Fetches every row of the entity with no ordering.
   */
  public static NSArray<XTUsersGroup> fetchAllXTUsersGroups(EOEditingContext editingContext) {
    return _XTUsersGroup.fetchAllXTUsersGroups(editingContext, null);
  }

  public static NSArray<XTUsersGroup> fetchXTUsersGroupsFromSQL(EOEditingContext editingContext, String sql) {
    NSMutableArray<XTUsersGroup> records = new NSMutableArray<XTUsersGroup>();
    // The SQL must return the primary key as its first column; rawRowsForSQL names the result
    // columns with this keys array in order, so that column becomes idXTUsersGroup in each row
    // dictionary.
    NSArray<String> keys = new NSArray<String>("idXTUsersGroup");

		@SuppressWarnings("unchecked")
		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, _XTUsersGroup.MODEL_NAME, sql, keys);
    for (NSDictionary<String, Object> dictionary : rows) {
      try {
      // Each row becomes a fault registered in the editing context without fetching its other
      // data; a row that cannot be faulted is logged and skipped, so the result may hold fewer
      // objects than rows.
      records.addObject((XTUsersGroup) editingContext.faultForRawRow(dictionary, _XTUsersGroup.ENTITY_NAME));
      }catch(Exception e) {
        LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
      }
    }
    return records;
  }
  
  @SuppressWarnings("unchecked")
public static NSArray<XTUsersGroup> fetchAllXTUsersGroups(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    // Passes a null qualifier, so every row is fetched in the given order.
    return _XTUsersGroup.fetchXTUsersGroups(editingContext, null, sortOrderings);
  }

  @SuppressWarnings("unchecked")
  public static NSArray<XTUsersGroup> fetchXTUsersGroups(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    // setIsDeep(true) makes the fetch include rows of sub-entities of XTUsersGroup.
    ERXFetchSpecification<XTUsersGroup> fetchSpec = new ERXFetchSpecification<XTUsersGroup>(_XTUsersGroup.ENTITY_NAME, qualifier, sortOrderings);
    fetchSpec.setIsDeep(true);
    NSArray<XTUsersGroup> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  /**
   * Equality qualifier on a single key; a null value matches rows where that key is null.
   */
  public static XTUsersGroup fetchXTUsersGroup(EOEditingContext editingContext, String keyName, Object value) {
    return _XTUsersGroup.fetchXTUsersGroup(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Returns null for no match and throws IllegalStateException for two or more, so a non-unique
   * key fails loudly instead of picking one.
   */
  public static XTUsersGroup fetchXTUsersGroup(EOEditingContext editingContext, EOQualifier qualifier) {
    XTUsersGroup eoObject;
    NSArray<XTUsersGroup> eoObjects = _XTUsersGroup.fetchXTUsersGroups(editingContext, qualifier, null);
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    }
    else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    }
    else {
      throw new IllegalStateException("There was more than one XTUsersGroup that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static XTUsersGroup fetchRequiredXTUsersGroup(EOEditingContext editingContext, String keyName, Object value) {
    return _XTUsersGroup.fetchRequiredXTUsersGroup(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Same lookup, but a missing match throws NoSuchElementException; more than one match still
   * throws IllegalStateException from fetchXTUsersGroup.
   */
  public static XTUsersGroup fetchRequiredXTUsersGroup(EOEditingContext editingContext, EOQualifier qualifier) {
    XTUsersGroup eoObject = _XTUsersGroup.fetchXTUsersGroup(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no XTUsersGroup that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  /**
   * Null in gives null out; a non-null object that cannot be copied into the target context raises
   * IllegalStateException.
   */
  public static XTUsersGroup localInstanceIn(EOEditingContext editingContext, XTUsersGroup eo) {
    XTUsersGroup localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }
  
  /**
   * Uses the fetch specification named searchUsersGroup stored in the model for this entity; the
   * caller's dictionary supplies values for its qualifier's binding variables.
   */
  @SuppressWarnings("unchecked")
	public static NSArray<XTUsersGroup> fetchSearchUsersGroup(EOEditingContext editingContext, NSDictionary<String, Object> bindings) {
    EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchUsersGroup", _XTUsersGroup.ENTITY_NAME);
    // fetchSpecificationWithQualifierBindings returns a new specification, so the named one from
    // the model is left unchanged; unless it requires all bindings, clauses whose binding is
    // absent are dropped.
    fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
    return (NSArray<XTUsersGroup>)editingContext.objectsWithFetchSpecification(fetchSpec);
  }
  
  /**
   * Builds the bindings dictionary from four arguments; takeValueForKey with a null value on an
   * NSMutableDictionary removes that key, so a null argument leaves its clause out of the search.
   */
  @SuppressWarnings("unchecked")
	public static NSArray<XTUsersGroup> fetchSearchUsersGroup(EOEditingContext editingContext, Boolean flagEditingBinding, Boolean flagEditingNullValueBinding, Boolean flagSmartGroupBinding, String theNameBinding) {
    EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchUsersGroup", _XTUsersGroup.ENTITY_NAME);
    NSMutableDictionary<String, Object> bindings = new NSMutableDictionary<String, Object>();
    bindings.takeValueForKey(flagEditingBinding, "flagEditing");
    bindings.takeValueForKey(flagEditingNullValueBinding, "flagEditingNullValue");
    bindings.takeValueForKey(flagSmartGroupBinding, "flagSmartGroup");
    bindings.takeValueForKey(theNameBinding, "theName");
    fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
    return (NSArray<XTUsersGroup>)editingContext.objectsWithFetchSpecification(fetchSpec);
  }


	/**
	 * Builds the join qualifier selecting the destination rows of relationship aKey for this
	 * object; returns null when aKey is null or the entity has no relationship by that name.
	 */
	@SuppressWarnings("unchecked")
	public EOQualifier qualifierForRelationshipWithKey(String aKey) {
		// Fires the fault so this object's data is loaded before its snapshot is read.
		this.willRead();
		if (aKey != null) {
			String anEntityName = entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(aKey);

			if (aRelationship != null) {
				EOEditingContext anEditingContext = editingContext();
				// The global ID identifies this object's row in the database context's snapshot
				// table.
				EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
				String aModelName = anEntity.model().name();
				EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
				// The EODatabaseContext is shared between editing contexts, so its snapshot table
				// is read under its lock.
				aDatabaseContext.lock();
				// The snapshot holds the values last fetched or saved, so unsaved edits to join
				// attributes are not reflected in the qualifier.
				NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
				aDatabaseContext.unlock();
				// qualifierWithSourceRow takes the source join values from the row; example: a
				// relationship joining this entity's key to a destination foreign key, with the
				// row holding 12, gives a qualifier matching destination rows whose foreign key is
				// 12.
				EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
				return aQualifier;
			}
		}
		return null;
	}

	/**
	 * Counts destination rows in the database with the relationship's qualifier; returns null when
	 * no qualifier could be built, which the count methods above turn into the array-size fallback
	 * through the resulting NullPointerException.
	 */
	public Integer countForRelationship(String key) {
		EOQualifier qual = qualifierForRelationshipWithKey(key);
		if (qual != null) {
			String anEntityName = entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(key);
			// objectCountWithQualifier runs a count query on the destination entity instead of
			// fetching the objects.
			return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
		}
		return null;
	}


	
	/**
	 * Clears every count cache first, so counts read after a save are loaded again from the
	 * database instead of carrying running totals from add and remove calls.
	 */
	@Override
	public void validateForSave() throws NSValidation.ValidationException {
		countAdministeredContainers = null;
		 countContainers = null;
		 countThePaymentMethods = null;
		countThePromos = null;
		countTheUIPrivileges = null;
		countTheUsersGroupPrivileges = null;
		countUsers = null ;
		countUsersGroupQualifiers = null;
		try	{
			// First full validation; on success no truncation happens and the method simply
			// returns.
			super.validateForSave();
		}catch(NSValidation.ValidationException e) {
			// Only a failure whose message text is exactly ExceedsMaximumLengthException is
			// repaired here; any other validation failure propagates unchanged.
			if (!e.getMessage().equals("ExceedsMaximumLengthException"))
				throw e;
			// truncate the too long string attribute until validation succeeds
			String theKey = e.key();
			// Looks up the failing attribute by the exception's key in the global model group.
			EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed(_XTUsersGroup.ENTITY_NAME).attributeNamed(theKey);
			// Only attributes whose adaptor value class is String are truncated; any other type
			// rethrows the original failure.
			if (!attribute.adaptorValueClass().getSimpleName().equals("String"))
				throw e;
			String temp = (String)valueForKey(theKey);
			boolean nogood;
			// Starting length is one character shorter than the value, or the column width if that
			// is smaller. Example: width 50 and an 80-character value give 79, then 50; a
			// 51-character value gives 50.
			int len = temp.length()-1;
			if (attribute.width()<len)
				len = attribute.width();
			// Each pass stores the shorter value and revalidates the whole object, dropping one
			// more character while this value is still too long; a length failure on another
			// attribute is handled by a fresh validation, and any other failure is rethrown.
			do {
				try {
					// Stores the truncated value through takeValueForKey and reruns the parent
					// validation on the whole object.
					takeValueForKey(temp.substring(0, len), theKey);
					super.validateForSave();
					nogood = false;
				}catch(NSValidation.ValidationException v){
					if (!"ExceedsMaximumLengthException".equals(v.getMessage()))
						throw v;
					if (!theKey.equals(v.key())) {
						// Restarting validateForSave from the top clears the count caches again
						// and truncates the other key in its own loop; the return then stops this
						// loop from going on with the old key.
						validateForSave();
						return;
					}
					nogood =true;
					// Each failed pass drops one more character; example: if 50 characters still
					// fail, the next pass tries 49.
					len--;
				}
			}while(nogood);
		}
	}

}
