/*
 * Maps one XTDiscountCoupon row of the XTCms model onto a Wonder enterprise object and serves as
 * the abstract base that XTDiscountCoupon extends. Typed ERXKey constants supply key names, and
 * each attribute also gets XTSQLKey and column-name constants. Attribute and to-one setters pass
 * through the updateDateLastModification hook before storing. The to-one relationship setters
 * choose between setting one side or both sides depending on the inverse-relationship updater. The
 * three to-many relationships keep a lazily loaded count per object, first filled from a database
 * count and then moved by the add and remove helpers; validateForSave clears these counts and then
 * retries validation on over-long string attributes, shortening the stored value until it passes.
 * Static fetch helpers build and run fetch specifications for the entity.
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

import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * Abstract base whose casts and return types all name the XTDiscountCoupon subclass, so instances
 * of this entity are expected to be XTDiscountCoupon objects for those casts to succeed.
 */
@SuppressWarnings("all")
public abstract class _XTDiscountCoupon extends ERXGenericRecord {



	/**
	 * Model name for the entity; fetchXTDiscountCouponsFromSQL passes the same literal when it
	 * asks EOUtilities for raw rows.
	 */
	public static final String MODEL_NAME = "XTCms";

	/**
	 * Entity name used by the fetch and create helpers; TABLE_NAME below holds the same text and
	 * is what the XTSQLKey constants are built from.
	 */
	public static final String ENTITY_NAME = "XTDiscountCoupon";
    public static final String TABLE_NAME = "XTDiscountCoupon";

    /**
     * Typed key-value coding keys for the attributes, usable to build qualifiers and sort
     * orderings; the String key constants further down are read from these.
     */
    public static final ERXKey<NSTimestamp> DATE_CREATION = new ERXKey<NSTimestamp>("dateCreation");
    public static final ERXKey<NSTimestamp> DATE_LAST_USAGE = new ERXKey<NSTimestamp>("dateLastUsage");
    public static final ERXKey<Boolean> FLAG_DELETED = new ERXKey<Boolean>("flagDeleted");
    public static final ERXKey<Integer> FLAG_DISCOUNT_KIND = new ERXKey<Integer>("flagDiscountKind");
    public static final ERXKey<Boolean> FLAG_FREE_DELIVERY = new ERXKey<Boolean>("flagFreeDelivery");
    public static final ERXKey<Integer> ID_XT_USER = new ERXKey<Integer>("idXTUser");
    public static final ERXKey<String> THE_DESCRIPTION = new ERXKey<String>("theDescription");
    public static final ERXKey<String> THE_DISCOUNT_CODE = new ERXKey<String>("theDiscountCode");
    public static final ERXKey<BigDecimal> THE_DISCOUNT_VALUE = new ERXKey<BigDecimal>("theDiscountValue");
    public static final ERXKey<BigDecimal> THE_MIN_PRICE = new ERXKey<BigDecimal>("theMinPrice");
    public static final ERXKey<Integer> THE_USAGE_COUNT = new ERXKey<Integer>("theUsageCount");
    public static final ERXKey<Integer> THE_USAGE_LIMIT = new ERXKey<Integer>("theUsageLimit");
    public static final ERXKey<NSTimestamp> THE_VALID_PERIOD_END = new ERXKey<NSTimestamp>("theValidPeriodEnd");
    public static final ERXKey<NSTimestamp> THE_VALID_PERIOD_START = new ERXKey<NSTimestamp>("theValidPeriodStart");

    /**
     * Typed keys for the relationships; the to-many ones (children coupons, container options,
     * product options) are typed to their element class, not to an array.
     */
    public static final ERXKey<it.belmedor.xtro.XTDiscountCoupon> THE_CHILDREN_COUPONS = new ERXKey<it.belmedor.xtro.XTDiscountCoupon>("theChildrenCoupons");
    public static final ERXKey<it.belmedor.xtro.XTDiscountCouponContainerOption> THE_CONTAINER_OPTIONS = new ERXKey<it.belmedor.xtro.XTDiscountCouponContainerOption>("theContainerOptions");
    public static final ERXKey<it.belmedor.xtro.XTDiscountCoupon> THE_MASTER_COUPON = new ERXKey<it.belmedor.xtro.XTDiscountCoupon>("theMasterCoupon");
    public static final ERXKey<it.belmedor.xtro.XTUser> THE_OWNER = new ERXKey<it.belmedor.xtro.XTUser>("theOwner");
    public static final ERXKey<it.belmedor.xtro.XTDiscountCouponProductOption> THE_PRODUCT_OPTIONS = new ERXKey<it.belmedor.xtro.XTDiscountCouponProductOption>("theProductOptions");
    public static final ERXKey<it.belmedor.xtro.XTUser> THE_USER = new ERXKey<it.belmedor.xtro.XTUser>("theUser");

  // Attribute Keys
  public static final String DATE_CREATION_KEY = DATE_CREATION.key();
  /**
   * Each attribute gets three derived constants: its key string from the ERXKey, an XTSQLKey
   * pairing TABLE_NAME with the attribute name, and the string that key's column() returns. Static
   * fields initialise top to bottom, so the ERXKeys above must stay declared before these lines or
   * key() would be called on null.
   */
  public static final XTSQLKey DATE_CREATION_XTSK = new XTSQLKey(TABLE_NAME,"dateCreation");
  public static final String DATE_CREATION_SQL_KEY = DATE_CREATION_XTSK.column();
  public static final String DATE_LAST_USAGE_KEY = DATE_LAST_USAGE.key();
  public static final XTSQLKey DATE_LAST_USAGE_XTSK = new XTSQLKey(TABLE_NAME,"dateLastUsage");
  public static final String DATE_LAST_USAGE_SQL_KEY = DATE_LAST_USAGE_XTSK.column();
  public static final String FLAG_DELETED_KEY = FLAG_DELETED.key();
  public static final XTSQLKey FLAG_DELETED_XTSK = new XTSQLKey(TABLE_NAME,"flagDeleted");
  public static final String FLAG_DELETED_SQL_KEY = FLAG_DELETED_XTSK.column();
  public static final String FLAG_DISCOUNT_KIND_KEY = FLAG_DISCOUNT_KIND.key();
  public static final XTSQLKey FLAG_DISCOUNT_KIND_XTSK = new XTSQLKey(TABLE_NAME,"flagDiscountKind");
  public static final String FLAG_DISCOUNT_KIND_SQL_KEY = FLAG_DISCOUNT_KIND_XTSK.column();
  public static final String FLAG_FREE_DELIVERY_KEY = FLAG_FREE_DELIVERY.key();
  public static final XTSQLKey FLAG_FREE_DELIVERY_XTSK = new XTSQLKey(TABLE_NAME,"flagFreeDelivery");
  public static final String FLAG_FREE_DELIVERY_SQL_KEY = FLAG_FREE_DELIVERY_XTSK.column();
  public static final String ID_XT_USER_KEY = ID_XT_USER.key();
  public static final XTSQLKey ID_XT_USER_XTSK = new XTSQLKey(TABLE_NAME,"idXTUser");
  public static final String ID_XT_USER_SQL_KEY = ID_XT_USER_XTSK.column();
  public static final String THE_DESCRIPTION_KEY = THE_DESCRIPTION.key();
  public static final XTSQLKey THE_DESCRIPTION_XTSK = new XTSQLKey(TABLE_NAME,"theDescription");
  public static final String THE_DESCRIPTION_SQL_KEY = THE_DESCRIPTION_XTSK.column();
  public static final String THE_DISCOUNT_CODE_KEY = THE_DISCOUNT_CODE.key();
  public static final XTSQLKey THE_DISCOUNT_CODE_XTSK = new XTSQLKey(TABLE_NAME,"theDiscountCode");
  public static final String THE_DISCOUNT_CODE_SQL_KEY = THE_DISCOUNT_CODE_XTSK.column();
  public static final String THE_DISCOUNT_VALUE_KEY = THE_DISCOUNT_VALUE.key();
  public static final XTSQLKey THE_DISCOUNT_VALUE_XTSK = new XTSQLKey(TABLE_NAME,"theDiscountValue");
  public static final String THE_DISCOUNT_VALUE_SQL_KEY = THE_DISCOUNT_VALUE_XTSK.column();
  public static final String THE_MIN_PRICE_KEY = THE_MIN_PRICE.key();
  public static final XTSQLKey THE_MIN_PRICE_XTSK = new XTSQLKey(TABLE_NAME,"theMinPrice");
  public static final String THE_MIN_PRICE_SQL_KEY = THE_MIN_PRICE_XTSK.column();
  public static final String THE_USAGE_COUNT_KEY = THE_USAGE_COUNT.key();
  public static final XTSQLKey THE_USAGE_COUNT_XTSK = new XTSQLKey(TABLE_NAME,"theUsageCount");
  public static final String THE_USAGE_COUNT_SQL_KEY = THE_USAGE_COUNT_XTSK.column();
  public static final String THE_USAGE_LIMIT_KEY = THE_USAGE_LIMIT.key();
  public static final XTSQLKey THE_USAGE_LIMIT_XTSK = new XTSQLKey(TABLE_NAME,"theUsageLimit");
  public static final String THE_USAGE_LIMIT_SQL_KEY = THE_USAGE_LIMIT_XTSK.column();
  public static final String THE_VALID_PERIOD_END_KEY = THE_VALID_PERIOD_END.key();
  public static final XTSQLKey THE_VALID_PERIOD_END_XTSK = new XTSQLKey(TABLE_NAME,"theValidPeriodEnd");
  public static final String THE_VALID_PERIOD_END_SQL_KEY = THE_VALID_PERIOD_END_XTSK.column();
  public static final String THE_VALID_PERIOD_START_KEY = THE_VALID_PERIOD_START.key();
  public static final XTSQLKey THE_VALID_PERIOD_START_XTSK = new XTSQLKey(TABLE_NAME,"theValidPeriodStart");
  public static final String THE_VALID_PERIOD_START_SQL_KEY = THE_VALID_PERIOD_START_XTSK.column();
  // Relationship Keys
  public static final String THE_CHILDREN_COUPONS_KEY = THE_CHILDREN_COUPONS.key();
  public static final String THE_CONTAINER_OPTIONS_KEY = THE_CONTAINER_OPTIONS.key();
  public static final String THE_MASTER_COUPON_KEY = THE_MASTER_COUPON.key();
  public static final String THE_OWNER_KEY = THE_OWNER.key();
  public static final String THE_PRODUCT_OPTIONS_KEY = THE_PRODUCT_OPTIONS.key();
  public static final String THE_USER_KEY = THE_USER.key();


  /**
   * Empty typed subclass of Wonder's per-entity helper class, so the inherited helpers work with
   * XTDiscountCoupon as their element type.
   */
  public static class _XTDiscountCouponClazz extends ERXGenericRecord.ERXGenericRecordClazz<XTDiscountCoupon> {
  }

  /**
   * One logger shared by every instance; the setters guard their debug output with isDebugEnabled,
   * so the message string and the extra read of the old value happen only when debug logging is
   * on.
   */
  private static Logger LOG = Logger.getLogger(_XTDiscountCoupon.class);

  /**
   * Returns this object's copy in another editing context.
   */
  @Override
  public XTDiscountCoupon localInstanceIn(EOEditingContext editingContext) {
    XTDiscountCoupon localInstance = (XTDiscountCoupon)EOUtilities.localInstanceOfObject(editingContext, this);
    // A null result from EOUtilities is turned into an IllegalStateException, so a caller of this
    // instance method never receives null.
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }

	/**
	 * Hook called by every attribute setter and every to-one setter before the value is stored.
	 * The body is empty here, so the calls have effect only when a subclass overrides it.
	 */
	public void updateDateLastModification() {
		
	}

  /**
   * Attribute getters read through storedValueForKey and cast to the attribute's Java type; a null
   * stored value is returned as null.
   */
  public NSTimestamp dateCreation() {
    return (NSTimestamp) storedValueForKey(DATE_CREATION_KEY);
  }

  /**
   * Every attribute setter below follows the same order: an optional debug line showing the old
   * and new value, the updateDateLastModification hook, then takeStoredValueForKey, which records
   * the change in the editing context.
   */
  public void setDateCreation(NSTimestamp value) {
    if (_XTDiscountCoupon.LOG.isDebugEnabled()) {
    	_XTDiscountCoupon.LOG.debug( "updating dateCreation from " + dateCreation() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, DATE_CREATION_KEY);
  }

  public NSTimestamp dateLastUsage() {
    return (NSTimestamp) storedValueForKey(DATE_LAST_USAGE_KEY);
  }

  public void setDateLastUsage(NSTimestamp value) {
    if (_XTDiscountCoupon.LOG.isDebugEnabled()) {
    	_XTDiscountCoupon.LOG.debug( "updating dateLastUsage from " + dateLastUsage() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, DATE_LAST_USAGE_KEY);
  }

  /**
   * Boolean wrapper, so a stored null is passed through as null rather than false.
   */
  public Boolean flagDeleted() {
    return (Boolean) storedValueForKey(FLAG_DELETED_KEY);
  }

  public void setFlagDeleted(Boolean value) {
    if (_XTDiscountCoupon.LOG.isDebugEnabled()) {
    	_XTDiscountCoupon.LOG.debug( "updating flagDeleted from " + flagDeleted() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_DELETED_KEY);
  }

  public Integer flagDiscountKind() {
    return (Integer) storedValueForKey(FLAG_DISCOUNT_KIND_KEY);
  }

  public void setFlagDiscountKind(Integer value) {
    if (_XTDiscountCoupon.LOG.isDebugEnabled()) {
    	_XTDiscountCoupon.LOG.debug( "updating flagDiscountKind from " + flagDiscountKind() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_DISCOUNT_KIND_KEY);
  }

  public Boolean flagFreeDelivery() {
    return (Boolean) storedValueForKey(FLAG_FREE_DELIVERY_KEY);
  }

  public void setFlagFreeDelivery(Boolean value) {
    if (_XTDiscountCoupon.LOG.isDebugEnabled()) {
    	_XTDiscountCoupon.LOG.debug( "updating flagFreeDelivery from " + flagFreeDelivery() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_FREE_DELIVERY_KEY);
  }

  /**
   * Plain integer column stored next to the theOwner and theUser relationships; the code here does
   * not link it to either of them.
   */
  public Integer idXTUser() {
    return (Integer) storedValueForKey(ID_XT_USER_KEY);
  }

  public void setIdXTUser(Integer value) {
    if (_XTDiscountCoupon.LOG.isDebugEnabled()) {
    	_XTDiscountCoupon.LOG.debug( "updating idXTUser from " + idXTUser() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, ID_XT_USER_KEY);
  }

  public String theDescription() {
    return (String) storedValueForKey(THE_DESCRIPTION_KEY);
  }

  public void setTheDescription(String value) {
    if (_XTDiscountCoupon.LOG.isDebugEnabled()) {
    	_XTDiscountCoupon.LOG.debug( "updating theDescription from " + theDescription() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_DESCRIPTION_KEY);
  }

  public String theDiscountCode() {
    return (String) storedValueForKey(THE_DISCOUNT_CODE_KEY);
  }

  public void setTheDiscountCode(String value) {
    if (_XTDiscountCoupon.LOG.isDebugEnabled()) {
    	_XTDiscountCoupon.LOG.debug( "updating theDiscountCode from " + theDiscountCode() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_DISCOUNT_CODE_KEY);
  }

  /**
   * BigDecimal keeps the exact stored scale; no rounding happens in the getter or the setter.
   */
  public BigDecimal theDiscountValue() {
    return (BigDecimal) storedValueForKey(THE_DISCOUNT_VALUE_KEY);
  }

  public void setTheDiscountValue(BigDecimal value) {
    if (_XTDiscountCoupon.LOG.isDebugEnabled()) {
    	_XTDiscountCoupon.LOG.debug( "updating theDiscountValue from " + theDiscountValue() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_DISCOUNT_VALUE_KEY);
  }

  /**
   * This is the attribute createXTDiscountCoupon sets on every new coupon.
   */
  public BigDecimal theMinPrice() {
    return (BigDecimal) storedValueForKey(THE_MIN_PRICE_KEY);
  }

  public void setTheMinPrice(BigDecimal value) {
    if (_XTDiscountCoupon.LOG.isDebugEnabled()) {
    	_XTDiscountCoupon.LOG.debug( "updating theMinPrice from " + theMinPrice() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_MIN_PRICE_KEY);
  }

  /**
   * Stored value only; nothing in this class increases or compares it against theUsageLimit.
   */
  public Integer theUsageCount() {
    return (Integer) storedValueForKey(THE_USAGE_COUNT_KEY);
  }

  public void setTheUsageCount(Integer value) {
    if (_XTDiscountCoupon.LOG.isDebugEnabled()) {
    	_XTDiscountCoupon.LOG.debug( "updating theUsageCount from " + theUsageCount() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_USAGE_COUNT_KEY);
  }

  public Integer theUsageLimit() {
    return (Integer) storedValueForKey(THE_USAGE_LIMIT_KEY);
  }

  public void setTheUsageLimit(Integer value) {
    if (_XTDiscountCoupon.LOG.isDebugEnabled()) {
    	_XTDiscountCoupon.LOG.debug( "updating theUsageLimit from " + theUsageLimit() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_USAGE_LIMIT_KEY);
  }

  /**
   * End and start of the valid period are independent attributes; no ordering between them is
   * checked here.
   */
  public NSTimestamp theValidPeriodEnd() {
    return (NSTimestamp) storedValueForKey(THE_VALID_PERIOD_END_KEY);
  }

  public void setTheValidPeriodEnd(NSTimestamp value) {
    if (_XTDiscountCoupon.LOG.isDebugEnabled()) {
    	_XTDiscountCoupon.LOG.debug( "updating theValidPeriodEnd from " + theValidPeriodEnd() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_VALID_PERIOD_END_KEY);
  }

  public NSTimestamp theValidPeriodStart() {
    return (NSTimestamp) storedValueForKey(THE_VALID_PERIOD_START_KEY);
  }

  public void setTheValidPeriodStart(NSTimestamp value) {
    if (_XTDiscountCoupon.LOG.isDebugEnabled()) {
    	_XTDiscountCoupon.LOG.debug( "updating theValidPeriodStart from " + theValidPeriodStart() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_VALID_PERIOD_START_KEY);
  }

  /**
   * To-one link from a child coupon to its master; theChildrenCoupons fetches children by
   * comparing this key to the parent.
   */
  public it.belmedor.xtro.XTDiscountCoupon theMasterCoupon() {
    return (it.belmedor.xtro.XTDiscountCoupon)storedValueForKey(THE_MASTER_COUPON_KEY);
  }

  /**
   * Sets only this side of the relationship; the master's theChildrenCoupons array is not touched
   * by this call.
   */
  public void setTheMasterCoupon(it.belmedor.xtro.XTDiscountCoupon value) {
    updateDateLastModification();
    takeStoredValueForKey(value, THE_MASTER_COUPON_KEY);
  }
  
  /**
   * Use this setter when both sides must agree.
   */
  public void setTheMasterCouponRelationship(it.belmedor.xtro.XTDiscountCoupon value) {
    if (_XTDiscountCoupon.LOG.isDebugEnabled()) {
      _XTDiscountCoupon.LOG.debug("updating theMasterCoupon from " + theMasterCoupon() + " to " + value);
    }
    // With Wonder's inverse-relationship updater on, only this side is set and the updater is left
    // to maintain the master's children array; otherwise both sides are updated right here.
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      updateDateLastModification();
      setTheMasterCoupon(value);
    } else if (value == null) {
    	it.belmedor.xtro.XTDiscountCoupon oldValue = theMasterCoupon();
      if (oldValue != null) {
        updateDateLastModification();
        removeObjectFromBothSidesOfRelationshipWithKey(oldValue, THE_MASTER_COUPON_KEY);
      }
    } else {
      updateDateLastModification();
      // A non-null value is linked on both sides, which also removes this coupon from a previous
      // master's children array through the framework's relationship handling.
      addObjectToBothSidesOfRelationshipWithKey(value, THE_MASTER_COUPON_KEY);
    }
  }

  public it.belmedor.xtro.XTUser theOwner() {
    return (it.belmedor.xtro.XTUser)storedValueForKey(THE_OWNER_KEY);
  }

  /**
   * Sets only the theOwner side, in the same way as setTheMasterCoupon.
   */
  public void setTheOwner(it.belmedor.xtro.XTUser value) {
    updateDateLastModification();
    takeStoredValueForKey(value, THE_OWNER_KEY);
  }
  
  /**
   * Same three-way choice as setTheMasterCouponRelationship: updater on sets one side, null
   * removes the current owner from both sides, anything else links both sides.
   */
  public void setTheOwnerRelationship(it.belmedor.xtro.XTUser value) {
    if (_XTDiscountCoupon.LOG.isDebugEnabled()) {
      _XTDiscountCoupon.LOG.debug("updating theOwner from " + theOwner() + " to " + value);
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      updateDateLastModification();
      setTheOwner(value);
    } else if (value == null) {
    	it.belmedor.xtro.XTUser oldValue = theOwner();
      if (oldValue != null) {
        updateDateLastModification();
        removeObjectFromBothSidesOfRelationshipWithKey(oldValue, THE_OWNER_KEY);
      }
    } else {
      updateDateLastModification();
      addObjectToBothSidesOfRelationshipWithKey(value, THE_OWNER_KEY);
    }
  }

  /**
   * A second to-one link to XTUser, kept separately from theOwner under its own key.
   */
  public it.belmedor.xtro.XTUser theUser() {
    return (it.belmedor.xtro.XTUser)storedValueForKey(THE_USER_KEY);
  }

  public void setTheUser(it.belmedor.xtro.XTUser value) {
    updateDateLastModification();
    takeStoredValueForKey(value, THE_USER_KEY);
  }
  
  /**
   * Same three-way choice as the other to-one relationship setters, applied to theUser.
   */
  public void setTheUserRelationship(it.belmedor.xtro.XTUser value) {
    if (_XTDiscountCoupon.LOG.isDebugEnabled()) {
      _XTDiscountCoupon.LOG.debug("updating theUser from " + theUser() + " to " + value);
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      updateDateLastModification();
      setTheUser(value);
    } else if (value == null) {
    	it.belmedor.xtro.XTUser oldValue = theUser();
      if (oldValue != null) {
        updateDateLastModification();
        removeObjectFromBothSidesOfRelationshipWithKey(oldValue, THE_USER_KEY);
      }
    } else {
      updateDateLastModification();
      addObjectToBothSidesOfRelationshipWithKey(value, THE_USER_KEY);
    }
  }
  
    /**
     * Lowers the cached child count by one, never below zero: a cache of 3 becomes 2, a cache of 0
     * stays 0. Calling countTheChildrenCoupons first loads the cache if it is still null.
     */
    protected void reduceCountForTheChildrenCoupons(){
          countTheChildrenCoupons = countTheChildrenCoupons() != null && countTheChildrenCoupons().intValue() > 0 ? countTheChildrenCoupons - 1 : 0;
          LOG.debug("reduce count for TheChildrenCoupons to: " + countTheChildrenCoupons);
    }
        
    /**
     * Raises the cached child count by one; the count accessor loads the cache first, so with 4
     * children in the database a first add gives 5.
     */
    protected void increaseCountForTheChildrenCoupons(){
          countTheChildrenCoupons = countTheChildrenCoupons() != null ? countTheChildrenCoupons + 1 : 1;
          LOG.debug("increase count for TheChildrenCoupons to: " + countTheChildrenCoupons);
    }

    /**
     * Per-object cache of the children count; null means not loaded yet. Cleared by
     * validateForSave.
     */
    private Integer countTheChildrenCoupons = null;

    /**
     * Loads the count once and then serves the cache. A database count is tried first; when
     * countForRelationship returns null, intValue throws and the catch falls back to counting the
     * in-memory array.
     */
    public Number countTheChildrenCoupons() {
        if(countTheChildrenCoupons == null){
            try{
                countTheChildrenCoupons = countForRelationship(THE_CHILDREN_COUPONS_KEY).intValue();
                // The return inside the try hands back the freshly counted value; the fallback
                // path reaches the final return instead.
                return countTheChildrenCoupons;
            }catch(Exception e){
                // fall back to the in-memory relationship count
                countTheChildrenCoupons = theChildrenCoupons() != null ? theChildrenCoupons().count() : 0;
            }
        }
    	return countTheChildrenCoupons;
    }

    /**
     * True for any cached count above zero; the count accessor always fills the cache, so the null
     * check only guards the declared Number type.
     */
    public boolean hasTheChildrenCoupons() {
        return countTheChildrenCoupons() != null && countTheChildrenCoupons().intValue() > 0;
    }
    
    /**
     * Qualifier on the destination entity that matches this coupon's children, built from this
     * object's snapshot.
     */
    public EOQualifier qualifierForTheChildrenCoupons() {
		return qualifierForRelationshipWithKey(THE_CHILDREN_COUPONS_KEY);
	}

    @SuppressWarnings("unchecked")
    public NSArray<it.belmedor.xtro.XTDiscountCoupon> theChildrenCoupons() {
    	return (NSArray<it.belmedor.xtro.XTDiscountCoupon>)storedValueForKey(THE_CHILDREN_COUPONS_KEY);
    }
    
    /**
     * In-memory filter of the current array, no sorting, no database fetch.
     */
    public NSArray<it.belmedor.xtro.XTDiscountCoupon> theChildrenCoupons(EOQualifier qualifier) {
        return theChildrenCoupons(qualifier, null, false);
    }

    /**
     * Like the three-argument form with no sort orderings.
     */
    public NSArray<it.belmedor.xtro.XTDiscountCoupon> theChildrenCoupons(EOQualifier qualifier, boolean fetch) {
        return theChildrenCoupons(qualifier, null, fetch);
    }

    /**
     * With fetch true the children are read from the database; with fetch false the in-memory
     * array is filtered and sorted, so uncommitted changes appear only on the in-memory path.
     */
    public NSArray<it.belmedor.xtro.XTDiscountCoupon> theChildrenCoupons(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
      NSArray<it.belmedor.xtro.XTDiscountCoupon> results = null;
      if (fetch) {
        // Children point back to their master through theMasterCoupon, so matching that key
        // against this object selects exactly this coupon's children.
        EOQualifier inverseQualifier = new EOKeyValueQualifier(it.belmedor.xtro.XTDiscountCoupon.THE_MASTER_COUPON_KEY, EOQualifier.QualifierOperatorEqual, this);

        EOQualifier fullQualifier;
        if (qualifier == null) {
          fullQualifier = inverseQualifier;
        }
        else {
          NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
          qualifiers.addObject(qualifier);
          qualifiers.addObject(inverseQualifier);
          // A caller's qualifier is ANDed with the inverse qualifier, so it can only narrow the
          // children, never widen the set beyond them.
          fullQualifier = new EOAndQualifier(qualifiers);
        }

        // Runs in this object's own editing context and, through fetchXTDiscountCoupons, as a deep
        // fetch.
        results = it.belmedor.xtro.XTDiscountCoupon.fetchXTDiscountCoupons(editingContext(), fullQualifier, sortOrderings);
      }
      else {
			results = theChildrenCoupons();
			if (qualifier != null) {
				// Filtering returns a new array; the stored relationship array is left as it was.
				results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
			}
			if (sortOrderings != null) {
				results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
			}
		}
      return results;
  	}
  	
    /**
     * Moves the cached count first, then adds the object to this side only; the cache changes by
     * one on every call regardless of what the array already holds.
     */
    public void addToTheChildrenCoupons(it.belmedor.xtro.XTDiscountCoupon object) {
        increaseCountForTheChildrenCoupons();
    	includeObjectIntoPropertyWithKey(object, THE_CHILDREN_COUPONS_KEY);
    }

    /**
     * Mirror of addToTheChildrenCoupons: cache down by one (not below zero), then the object is
     * removed from this side only.
     */
    public void removeFromTheChildrenCoupons(it.belmedor.xtro.XTDiscountCoupon object) {
        reduceCountForTheChildrenCoupons();
    	excludeObjectFromPropertyWithKey(object, THE_CHILDREN_COUPONS_KEY);
    }

    
    
    /**
     * With the inverse updater on, only this side is changed and the cached count follows;
     * otherwise both sides are linked, and that path does not go through addToTheChildrenCoupons.
     */
    public void addToTheChildrenCouponsRelationship(it.belmedor.xtro.XTDiscountCoupon object) {
    	if (_XTDiscountCoupon.LOG.isDebugEnabled()) {
        LOG.debug("adding " + object + " to theChildrenCoupons relationship");
    	}
    	if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
        addToTheChildrenCoupons(object);
      }
      else {
    	  addObjectToBothSidesOfRelationshipWithKey(object, THE_CHILDREN_COUPONS_KEY);
      }
    }

    /**
     * Same choice as the add method, for removal.
     */
    public void removeFromTheChildrenCouponsRelationship(it.belmedor.xtro.XTDiscountCoupon object) {
    	if (_XTDiscountCoupon.LOG.isDebugEnabled()) {
        LOG.debug("removing " + object + " from theChildrenCoupons relationship");
    	}
    	if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
        removeFromTheChildrenCoupons(object);
      }
      else {
    	  removeObjectFromBothSidesOfRelationshipWithKey(object, THE_CHILDREN_COUPONS_KEY);
      }
    }

    /**
     * Builds a new coupon from the entity's class description, inserts it into this object's
     * editing context, then links it on both sides, so the child's theMasterCoupon is this coupon.
     */
    public it.belmedor.xtro.XTDiscountCoupon createTheChildrenCouponsRelationship() {
      EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTDiscountCoupon");
      EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
      editingContext().insertObject(eo);
      // Linking happens after insertion so the new object is already registered in the editing
      // context when both sides are set.
      addObjectToBothSidesOfRelationshipWithKey(eo, THE_CHILDREN_COUPONS_KEY);
      return (it.belmedor.xtro.XTDiscountCoupon) eo;
    }

    /**
     * Unlinks both sides first, then marks the child for deletion; the row goes away only when the
     * editing context is saved.
     */
    public void deleteTheChildrenCouponsRelationship(it.belmedor.xtro.XTDiscountCoupon object) {
      removeObjectFromBothSidesOfRelationshipWithKey(object, THE_CHILDREN_COUPONS_KEY);
      editingContext().deleteObject(object);
    }

    /**
     * Deletes every current child.
     */
    public void deleteAllTheChildrenCouponsRelationships() {
      @SuppressWarnings("unchecked")
			Enumeration<it.belmedor.xtro.XTDiscountCoupon> objects = theChildrenCoupons().immutableClone().objectEnumerator();
      while (objects.hasMoreElements()) {
        deleteTheChildrenCouponsRelationship(objects.nextElement());
      }
    }

       
    /**
     * Same floor-at-zero decrement as for children coupons, applied to the container options
     * cache.
     */
    protected void reduceCountForTheContainerOptions(){
          countTheContainerOptions = countTheContainerOptions() != null && countTheContainerOptions().intValue() > 0 ? countTheContainerOptions - 1 : 0;
          LOG.debug("reduce count for TheContainerOptions to: " + countTheContainerOptions);
    }
        
    /**
     * Same increment as for children coupons; the cache is loaded first if it is still null.
     */
    protected void increaseCountForTheContainerOptions(){
          countTheContainerOptions = countTheContainerOptions() != null ? countTheContainerOptions + 1 : 1;
          LOG.debug("increase count for TheContainerOptions to: " + countTheContainerOptions);
    }

    /**
     * Cached count of container options; null until first read, reset by validateForSave.
     */
    private Integer countTheContainerOptions = null;

    @SuppressWarnings("unchecked")
    public Number countTheContainerOptions() {
        if(countTheContainerOptions == null){
            try{
                countTheContainerOptions = countForRelationship(THE_CONTAINER_OPTIONS_KEY).intValue();
                return countTheContainerOptions;
            }catch(Exception e){
                // fall back to the in-memory relationship count
                countTheContainerOptions = theContainerOptions() != null ? theContainerOptions().count() : 0;
            }
        }
    	return countTheContainerOptions;
    }

    /**
     * True when at least one container option is counted.
     */
    public boolean hasTheContainerOptions() {
        return countTheContainerOptions() != null && countTheContainerOptions().intValue() > 0;
    }
    
    /**
     * Qualifier that matches this coupon's container options, built from the stored snapshot.
     */
    public EOQualifier qualifierForTheContainerOptions() {
		return qualifierForRelationshipWithKey(THE_CONTAINER_OPTIONS_KEY);
	}

    @SuppressWarnings("unchecked")
    public NSArray<it.belmedor.xtro.XTDiscountCouponContainerOption> theContainerOptions() {
    	return (NSArray<it.belmedor.xtro.XTDiscountCouponContainerOption>)storedValueForKey(THE_CONTAINER_OPTIONS_KEY);
    }
    
    public NSArray<it.belmedor.xtro.XTDiscountCouponContainerOption> theContainerOptions(EOQualifier qualifier) {
        return theContainerOptions(qualifier, null, false);
    }

    public NSArray<it.belmedor.xtro.XTDiscountCouponContainerOption> theContainerOptions(EOQualifier qualifier, boolean fetch) {
        return theContainerOptions(qualifier, null, fetch);
    }

    /**
     * fetch true queries the database; fetch false filters and sorts the in-memory array.
     */
    public NSArray<it.belmedor.xtro.XTDiscountCouponContainerOption> theContainerOptions(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
      NSArray<it.belmedor.xtro.XTDiscountCouponContainerOption> results = null;
      if (fetch) {
        // Container options point back to their coupon through XTDiscountCouponContainerOption's
        // theDiscountCoupon key, which is matched against this object.
        EOQualifier inverseQualifier = new EOKeyValueQualifier(it.belmedor.xtro.XTDiscountCouponContainerOption.THE_DISCOUNT_COUPON_KEY, EOQualifier.QualifierOperatorEqual, this);

        EOQualifier fullQualifier;
        if (qualifier == null) {
          fullQualifier = inverseQualifier;
        }
        else {
          NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
          qualifiers.addObject(qualifier);
          qualifiers.addObject(inverseQualifier);
          // Caller's qualifier and the inverse qualifier are combined with AND.
          fullQualifier = new EOAndQualifier(qualifiers);
        }

        // The fetch goes through the option class's own static fetch method in this object's
        // editing context.
        results = it.belmedor.xtro.XTDiscountCouponContainerOption.fetchXTDiscountCouponContainerOptions(editingContext(), fullQualifier, sortOrderings);
      }
      else {
			// Without a fetch, the current relationship array is used as it stands, including
			// unsaved changes.
			results = theContainerOptions();
			if (qualifier != null) {
				results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
			}
			if (sortOrderings != null) {
				results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
			}
		}
      return results;
  	}
  	
    /**
     * Cache first, then this side only; the option's back link is not set by this method.
     */
    public void addToTheContainerOptions(it.belmedor.xtro.XTDiscountCouponContainerOption object) {
        increaseCountForTheContainerOptions();
    	includeObjectIntoPropertyWithKey(object, THE_CONTAINER_OPTIONS_KEY);
    }

    /**
     * Cache down by one, not below zero, then the option is removed from this side only.
     */
    public void removeFromTheContainerOptions(it.belmedor.xtro.XTDiscountCouponContainerOption object) {
        reduceCountForTheContainerOptions();
    	excludeObjectFromPropertyWithKey(object, THE_CONTAINER_OPTIONS_KEY);
    }

    
    
    /**
     * Updater on changes one side and the cache; updater off links both sides without touching the
     * cache.
     */
    public void addToTheContainerOptionsRelationship(it.belmedor.xtro.XTDiscountCouponContainerOption object) {
    	if (_XTDiscountCoupon.LOG.isDebugEnabled()) {
        LOG.debug("adding " + object + " to theContainerOptions relationship");
    	}
    	if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
        addToTheContainerOptions(object);
      }
      else {
    	  addObjectToBothSidesOfRelationshipWithKey(object, THE_CONTAINER_OPTIONS_KEY);
      }
    }

    /**
     * Same choice as the add method, for removal of a container option.
     */
    public void removeFromTheContainerOptionsRelationship(it.belmedor.xtro.XTDiscountCouponContainerOption object) {
    	if (_XTDiscountCoupon.LOG.isDebugEnabled()) {
        LOG.debug("removing " + object + " from theContainerOptions relationship");
    	}
    	if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
        removeFromTheContainerOptions(object);
      }
      else {
    	  removeObjectFromBothSidesOfRelationshipWithKey(object, THE_CONTAINER_OPTIONS_KEY);
      }
    }

    /**
     * Creates and inserts a new container option and links it to this coupon on both sides.
     */
    public it.belmedor.xtro.XTDiscountCouponContainerOption createTheContainerOptionsRelationship() {
      EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTDiscountCouponContainerOption");
      EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
      editingContext().insertObject(eo);
      addObjectToBothSidesOfRelationshipWithKey(eo, THE_CONTAINER_OPTIONS_KEY);
      return (it.belmedor.xtro.XTDiscountCouponContainerOption) eo;
    }

    /**
     * Unlinks the option on both sides, then deletes it in the editing context.
     */
    public void deleteTheContainerOptionsRelationship(it.belmedor.xtro.XTDiscountCouponContainerOption object) {
      removeObjectFromBothSidesOfRelationshipWithKey(object, THE_CONTAINER_OPTIONS_KEY);
      editingContext().deleteObject(object);
    }

    public void deleteAllTheContainerOptionsRelationships() {
      @SuppressWarnings("unchecked")
			Enumeration<it.belmedor.xtro.XTDiscountCouponContainerOption> objects = theContainerOptions().immutableClone().objectEnumerator();
      while (objects.hasMoreElements()) {
        deleteTheContainerOptionsRelationship(objects.nextElement());
      }
    }

       
    /**
     * Floor-at-zero decrement of the product options cache, loading it first if needed.
     */
    protected void reduceCountForTheProductOptions(){
          countTheProductOptions = countTheProductOptions() != null && countTheProductOptions().intValue() > 0 ? countTheProductOptions - 1 : 0;
          LOG.debug("reduce count for TheProductOptions to: " + countTheProductOptions);
    }
        
    /**
     * Increment of the product options cache, loading it first if needed.
     */
    protected void increaseCountForTheProductOptions(){
          countTheProductOptions = countTheProductOptions() != null ? countTheProductOptions + 1 : 1;
          LOG.debug("increase count for TheProductOptions to: " + countTheProductOptions);
    }

    /**
     * Cached count of product options; null until first read, reset by validateForSave.
     */
    private Integer countTheProductOptions = null;

    @SuppressWarnings("unchecked")
    public Number countTheProductOptions() {
        if(countTheProductOptions == null){
            try{
                countTheProductOptions = countForRelationship(THE_PRODUCT_OPTIONS_KEY).intValue();
                return countTheProductOptions;
            }catch(Exception e){
                // fall back to the in-memory relationship count
                countTheProductOptions = theProductOptions() != null ? theProductOptions().count() : 0;
            }
        }
    	return countTheProductOptions;
    }

    /**
     * True when at least one product option is counted.
     */
    public boolean hasTheProductOptions() {
        return countTheProductOptions() != null && countTheProductOptions().intValue() > 0;
    }
    
    /**
     * Qualifier matching this coupon's product options.
     */
    public EOQualifier qualifierForTheProductOptions() {
		return qualifierForRelationshipWithKey(THE_PRODUCT_OPTIONS_KEY);
	}

    @SuppressWarnings("unchecked")
    public NSArray<it.belmedor.xtro.XTDiscountCouponProductOption> theProductOptions() {
    	return (NSArray<it.belmedor.xtro.XTDiscountCouponProductOption>)storedValueForKey(THE_PRODUCT_OPTIONS_KEY);
    }
    
    public NSArray<it.belmedor.xtro.XTDiscountCouponProductOption> theProductOptions(EOQualifier qualifier) {
        return theProductOptions(qualifier, null, false);
    }

    public NSArray<it.belmedor.xtro.XTDiscountCouponProductOption> theProductOptions(EOQualifier qualifier, boolean fetch) {
        return theProductOptions(qualifier, null, fetch);
    }

    /**
     * fetch true queries the database; fetch false filters and sorts the in-memory array.
     */
    public NSArray<it.belmedor.xtro.XTDiscountCouponProductOption> theProductOptions(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
      NSArray<it.belmedor.xtro.XTDiscountCouponProductOption> results = null;
      if (fetch) {
        // Product options link back through XTDiscountCouponProductOption's theDiscountCoupon key,
        // matched against this object.
        EOQualifier inverseQualifier = new EOKeyValueQualifier(it.belmedor.xtro.XTDiscountCouponProductOption.THE_DISCOUNT_COUPON_KEY, EOQualifier.QualifierOperatorEqual, this);

        EOQualifier fullQualifier;
        if (qualifier == null) {
          fullQualifier = inverseQualifier;
        }
        else {
          NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
          qualifiers.addObject(qualifier);
          qualifiers.addObject(inverseQualifier);
          // Caller's qualifier is ANDed with the back-link qualifier.
          fullQualifier = new EOAndQualifier(qualifiers);
        }

        // Fetch runs through the product option class's static fetch method.
        results = it.belmedor.xtro.XTDiscountCouponProductOption.fetchXTDiscountCouponProductOptions(editingContext(), fullQualifier, sortOrderings);
      }
      else {
			// In-memory path: current array, then optional filter and sort, each giving a new
			// array.
			results = theProductOptions();
			if (qualifier != null) {
				results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
			}
			if (sortOrderings != null) {
				results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
			}
		}
      return results;
  	}
  	
    /**
     * Cache first, then the option is added to this side only.
     */
    public void addToTheProductOptions(it.belmedor.xtro.XTDiscountCouponProductOption object) {
        increaseCountForTheProductOptions();
    	includeObjectIntoPropertyWithKey(object, THE_PRODUCT_OPTIONS_KEY);
    }

    /**
     * Cache down by one, not below zero, then removal from this side only.
     */
    public void removeFromTheProductOptions(it.belmedor.xtro.XTDiscountCouponProductOption object) {
        reduceCountForTheProductOptions();
    	excludeObjectFromPropertyWithKey(object, THE_PRODUCT_OPTIONS_KEY);
    }

    
    
    /**
     * One side plus cache when the inverse updater is on, both sides otherwise.
     */
    public void addToTheProductOptionsRelationship(it.belmedor.xtro.XTDiscountCouponProductOption object) {
    	if (_XTDiscountCoupon.LOG.isDebugEnabled()) {
        LOG.debug("adding " + object + " to theProductOptions relationship");
    	}
    	if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
        addToTheProductOptions(object);
      }
      else {
    	  addObjectToBothSidesOfRelationshipWithKey(object, THE_PRODUCT_OPTIONS_KEY);
      }
    }

    /**
     * Same choice as the add method, for removal of a product option.
     */
    public void removeFromTheProductOptionsRelationship(it.belmedor.xtro.XTDiscountCouponProductOption object) {
    	if (_XTDiscountCoupon.LOG.isDebugEnabled()) {
        LOG.debug("removing " + object + " from theProductOptions relationship");
    	}
    	if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
        removeFromTheProductOptions(object);
      }
      else {
    	  removeObjectFromBothSidesOfRelationshipWithKey(object, THE_PRODUCT_OPTIONS_KEY);
      }
    }

    /**
     * Creates, inserts and links a new product option on both sides.
     */
    public it.belmedor.xtro.XTDiscountCouponProductOption createTheProductOptionsRelationship() {
      EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTDiscountCouponProductOption");
      EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
      editingContext().insertObject(eo);
      addObjectToBothSidesOfRelationshipWithKey(eo, THE_PRODUCT_OPTIONS_KEY);
      return (it.belmedor.xtro.XTDiscountCouponProductOption) eo;
    }

    /**
     * Both sides are unlinked before the option is marked for deletion.
     */
    public void deleteTheProductOptionsRelationship(it.belmedor.xtro.XTDiscountCouponProductOption object) {
      removeObjectFromBothSidesOfRelationshipWithKey(object, THE_PRODUCT_OPTIONS_KEY);
      editingContext().deleteObject(object);
    }

    public void deleteAllTheProductOptionsRelationships() {
      @SuppressWarnings("unchecked")
			Enumeration<it.belmedor.xtro.XTDiscountCouponProductOption> objects = theProductOptions().immutableClone().objectEnumerator();
      while (objects.hasMoreElements()) {
        deleteTheProductOptionsRelationship(objects.nextElement());
      }
    }

  

  /**
   * Creates a coupon, inserts it into the given editing context and sets only theMinPrice; every
   * other attribute keeps whatever value the new instance starts with.
   */
  public static XTDiscountCoupon createXTDiscountCoupon(EOEditingContext editingContext, BigDecimal theMinPrice
) {
    XTDiscountCoupon eo = (XTDiscountCoupon) EOUtilities.createAndInsertInstance(editingContext, _XTDiscountCoupon.ENTITY_NAME);    
		eo.setTheMinPrice(theMinPrice);
    return eo;
  }

  /**
   * Fetch specification for the entity with no qualifier and no sort, distinct off and deep on,
   * for callers that set their own options.
   */
  public static ERXFetchSpecification<XTDiscountCoupon> fetchSpec() {
    return new ERXFetchSpecification<XTDiscountCoupon>(_XTDiscountCoupon.ENTITY_NAME, null, null, false, true, null);
  }

  /**
   * All coupons, unsorted.
   */
  public static NSArray<XTDiscountCoupon> fetchAllXTDiscountCoupons(EOEditingContext editingContext) {
    return _XTDiscountCoupon.fetchAllXTDiscountCoupons(editingContext, null);
  }

  /**
   * Runs the given SQL as raw rows read under the single key idXTDiscountCoupon and turns each row
   * into a fault. A row that cannot become a fault is logged and skipped, so the result can be
   * shorter than the row count; no rows give an empty array.
   */
  @SuppressWarnings("unchecked")
	public static NSArray<XTDiscountCoupon> fetchXTDiscountCouponsFromSQL(EOEditingContext editingContext, String sql) {
		// Rows that fail to become faults are skipped, so this array only collects the ones that
		// succeed.
		NSMutableArray<XTDiscountCoupon> records = new NSMutableArray<XTDiscountCoupon>();
		// Only the column under this key is read from each row, so the SQL has to return the
		// coupon's primary key for faultForRawRow to find it.
		NSArray<String> keys = new NSArray<String>(new String[] { "idXTDiscountCoupon" });
		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, "XTCms", sql,keys);
		for (NSDictionary<String, Object> dictionary : rows)
		{
			try {
				// faultForRawRow builds a fault from the key alone; the attributes load on first
				// access.
				records.addObject((XTDiscountCoupon) editingContext.faultForRawRow(dictionary, "XTDiscountCoupon"));
			} catch (Exception e) {
				LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
			}
		}
		return records;
	}

  /**
   * All coupons in the given order; null sort orderings leave the order to the database.
   */
  public static NSArray<XTDiscountCoupon> fetchAllXTDiscountCoupons(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return _XTDiscountCoupon.fetchXTDiscountCoupons(editingContext, null, sortOrderings);
  }

  public static NSArray<XTDiscountCoupon> fetchXTDiscountCoupons(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    // A null qualifier selects every row of the entity.
    ERXFetchSpecification<XTDiscountCoupon> fetchSpec = new ERXFetchSpecification<XTDiscountCoupon>(_XTDiscountCoupon.ENTITY_NAME, qualifier, sortOrderings);
    // Deep fetch, so rows of any sub-entities of XTDiscountCoupon are returned as well.
    fetchSpec.setIsDeep(true);
    NSArray<XTDiscountCoupon> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  /**
   * Single-object fetch by equality on one key.
   */
  public static XTDiscountCoupon fetchXTDiscountCoupon(EOEditingContext editingContext, String keyName, Object value) {
    return _XTDiscountCoupon.fetchXTDiscountCoupon(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Zero matches give null, one gives that object, and two or more throw IllegalStateException
   * rather than picking one.
   */
  public static XTDiscountCoupon fetchXTDiscountCoupon(EOEditingContext editingContext, EOQualifier qualifier) {
    XTDiscountCoupon eoObject;
    NSArray<XTDiscountCoupon> eoObjects = _XTDiscountCoupon.fetchXTDiscountCoupons(editingContext, qualifier, null);
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    }
    else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    }
    else {
      throw new IllegalStateException("There was more than one XTDiscountCoupon that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  /**
   * Like fetchXTDiscountCoupon, but no match is an error.
   */
  public static XTDiscountCoupon fetchRequiredXTDiscountCoupon(EOEditingContext editingContext, String keyName, Object value) {
    return _XTDiscountCoupon.fetchRequiredXTDiscountCoupon(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Null from the single-object fetch becomes NoSuchElementException; more than one match still
   * throws IllegalStateException from the inner call.
   */
  public static XTDiscountCoupon fetchRequiredXTDiscountCoupon(EOEditingContext editingContext, EOQualifier qualifier) {
    XTDiscountCoupon eoObject = _XTDiscountCoupon.fetchXTDiscountCoupon(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no XTDiscountCoupon that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  /**
   * A null eo gives null back; a non-null eo with no local instance in the target editing context
   * throws IllegalStateException.
   */
  public static XTDiscountCoupon localInstanceIn(EOEditingContext editingContext, XTDiscountCoupon eo) {
    XTDiscountCoupon localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }

  
/**
 * Builds the qualifier that selects the destination rows of the named relationship for this
 * object, reading this object's stored snapshot rather than its current values.
 */
public EOQualifier qualifierForRelationshipWithKey(String aKey)
{
    // Fires the fault so the object is loaded before its global ID and snapshot are used.
    willRead();
    // A null key or a name that is not a relationship of this entity gives null.
    if (aKey != null)
    {
        String anEntityName = entityName();
        EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
        EORelationship aRelationship = anEntity.relationshipNamed(aKey);
        if (aRelationship != null)
        {
            EOEditingContext anEditingContext = editingContext();
            EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
            String aModelName = anEntity.model().name();
            EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);

            // The snapshot is read under the database context's lock, since that context is shared
            // by the editing contexts using this model.
            aDatabaseContext.lock();
            NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
            aDatabaseContext.unlock();

            // The relationship turns the source row's join values into a qualifier on its
            // destination entity.
            EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);

            return aQualifier;
        }
    }

    return null;
}

/**
 * Counts the relationship's destination rows matching the snapshot-based qualifier; returns null
 * when no qualifier can be built, which the count accessors turn into an in-memory count.
 */
public Integer countForRelationship (String key) {     
	EOQualifier qual = qualifierForRelationshipWithKey (key);
	if ( qual != null) {     
      String anEntityName = entityName();
      EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
      EORelationship aRelationship = anEntity.relationshipNamed(key);		    
		// The count runs against the relationship's destination entity, not against
		// XTDiscountCoupon.
		return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
	}
	return null;
}  

	@Override
	public void validateForSave() throws com.webobjects.foundation.NSValidation.ValidationException {
		// Clearing the three caches before validation makes the next count read recount instead of
		// serving values moved by earlier adds and removes.
		countTheChildrenCoupons		= null;
		countTheContainerOptions		= null;
		countTheProductOptions		= null;
		try{
			super.validateForSave();
		}catch(NSValidation.ValidationException e){
			// Only a length failure is handled here; any other validation failure is rethrown
			// unchanged.
			if(!e.getMessage().equals("ExceedsMaximumLengthException")){
				throw e;
			}else{
				String theKey = e.key();
				// The attribute is looked up on this entity by the key named in the exception.
				EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed("XTDiscountCoupon").attributeNamed(theKey);
				// Only attributes whose adaptor value class is String are shortened; a length
				// failure on any other type is rethrown.
				if(attribute.adaptorValueClass().getSimpleName().equals("String")){
					// shorten the value until it passes validation
					String temp = (String)valueForKey(theKey);
					// Starts one character shorter than the stored value, capped at the column
					// width: a 60-character value with width 50 is first tried at 50 characters, a
					// 51-character value with width 50 also at 50.
					int len = temp.length() - 1;
					if(attribute.width() < len) len = attribute.width();
					boolean nogood;
					// Each retry stores the shortened value and validates the whole object again.
					// A length failure on this key removes one more character before the next try;
					// any other failure restores the value and is rethrown. The cut value stays
					// stored in this object once validation passes.
					do{
						try{
							// The shortened value is stored with takeValueForKey before
							// revalidating, so the whole object is checked with it in place.
							takeValueForKey(temp.substring(0, len), theKey);
							super.validateForSave();
							nogood = false;
						}catch(NSValidation.ValidationException v){
							// A failure that is not a length failure, or one on a different key,
							// stops the loop: the full value is put back and that failure is
							// rethrown.
							if(!"ExceedsMaximumLengthException".equals(v.getMessage()) || !theKey.equals(v.key())){
								takeValueForKey(temp, theKey);
								throw v;
							}
							// Another length failure on the same key leads to one more try, one
							// character shorter.
							nogood = true;
							len--;
						}
					}while(nogood);
				}else{
					// Length failures on non-String attributes reach the caller unchanged.
					throw e;
				}
			}
		}
	}
}
