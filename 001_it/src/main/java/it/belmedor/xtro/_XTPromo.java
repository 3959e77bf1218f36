/*
 * Maps the XTPromo entity of the XTCms model onto an enterprise object: typed accessors read and
 * write stored values by key, and relationship helpers keep both sides of each link in step. Every
 * attribute and to-one setter calls the updateDateLastModification hook before storing its value,
 * so an override of that hook sees every such change. Each to-many relationship has a count cache
 * that is filled lazily, first from a database count query and otherwise by counting the in-memory
 * array. The add and remove helpers move that cache up or down, and validateForSave clears all of
 * them. Static factory and fetch methods create and look up instances through an editing context,
 * and validateForSave retries after shortening a String attribute that fails a maximum-length
 * check.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EOAttribute;
import com.webobjects.eoaccess.EODatabaseContext;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.eoaccess.EORelationship;
import com.webobjects.eoaccess.EOUtilities;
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
 * Base class for the entity <b>XTPromo</b> in the <b>XTCms</b> model.
 */
@SuppressWarnings("all")
public abstract class _XTPromo extends ERXGenericRecord {
	/**
	 * Model name handed to rawRowsForSQL in fetchXTPromosFromSQL, which picks the database
	 * connection that runs the raw SQL.
	 */
	public static final String MODEL_NAME = "XTCms";
	/**
	 * Entity name used to create instances, to build every fetch specification, and to look up
	 * attribute metadata while validateForSave repairs over-long strings.
	 */
	public static final String ENTITY_NAME = "XTPromo";
	/**
	 * Table name that is paired with each attribute key when the XTSQLKey constants below are
	 * built.
	 */
	public static final String TABLE_NAME = "XTPromo";

	/**
	 * Empty typed subclass of the generic record clazz helper, bound to the concrete XTPromo type.
	 */
	public static class _XTPromoClazz extends ERXGenericRecordClazz<XTPromo> {}

	/**
	 * Shared logger. Setters test isDebugEnabled before building their messages, so the string
	 * concatenation is skipped when debug is off. The count helpers call debug directly.
	 */
	private static Logger LOG = Logger.getLogger(_XTPromo.class);

	/**
	 * Returns this record's copy in the given editing context. A null result from EOUtilities
	 * becomes an IllegalStateException, so callers get either a usable instance or an exception,
	 * never null.
	 */
	public XTPromo localInstanceIn(EOEditingContext editingContext) {
		XTPromo localInstance = (XTPromo) EOUtilities.localInstanceOfObject(editingContext, this);
		if (localInstance == null) {
			throw new IllegalStateException(
					"You attempted to localInstance " + this + ", which has not yet committed.");
		}
		return localInstance;
	}

	/**
	 * Empty hook in this class. Every attribute and to-one setter calls it before storing, so an
	 * override in a subclass runs on each change, including a change to dateModification itself.
	 */
	public void updateDateLastModification() {
	}
	/**
	 * Typed keys for every attribute and relationship. Their key() strings feed the String
	 * constants below, so renaming one here changes every storedValueForKey lookup that uses it.
	 */
	public static final ERXKey<NSTimestamp> DATE_CREATION = new ERXKey<NSTimestamp>("dateCreation");
	public static final ERXKey<NSTimestamp> DATE_FROM = new ERXKey<NSTimestamp>("dateFrom");
	public static final ERXKey<NSTimestamp> DATE_MODIFICATION = new ERXKey<NSTimestamp>("dateModification");
	public static final ERXKey<NSTimestamp> DATE_TO = new ERXKey<NSTimestamp>("dateTo");
	public static final ERXKey<Boolean> FLAG_ALL_PRODUCTS = new ERXKey<Boolean>("flagAllProducts");
	public static final ERXKey<Boolean> FLAG_ALL_USERS = new ERXKey<Boolean>("flagAllUsers");
	public static final ERXKey<Boolean> FLAG_DISCOUNT_ABSOLUTE = new ERXKey<Boolean>("flagDiscountAbsolute");
	public static final ERXKey<BigDecimal> THE_DISCOUNT_VALUE = new ERXKey<BigDecimal>("theDiscountValue");
	public static final ERXKey<BigDecimal> THE_TOTAL_PRICE_FROM = new ERXKey<BigDecimal>("theTotalPriceFrom");
	public static final ERXKey<BigDecimal> THE_TOTAL_PRICE_TO = new ERXKey<BigDecimal>("theTotalPriceTo");
	public static final ERXKey<it.belmedor.xtro.XTContainer> THE_CATEGORIES = new ERXKey<it.belmedor.xtro.XTContainer>("theCategories");
	public static final ERXKey<it.belmedor.xtro.XTContainer> THE_CONTAINER = new ERXKey<it.belmedor.xtro.XTContainer>("theContainer");
	public static final ERXKey<it.belmedor.xtro.XTDeliveryMethod> THE_DELIVERY_METHODS = new ERXKey<it.belmedor.xtro.XTDeliveryMethod>("theDeliveryMethods");
	public static final ERXKey<it.belmedor.xtro.XTPaymentMethod> THE_PAYMENT_METHODS = new ERXKey<it.belmedor.xtro.XTPaymentMethod>("thePaymentMethods");
	public static final ERXKey<it.belmedor.xtro.XTProduct> THE_PRODUCTS = new ERXKey<it.belmedor.xtro.XTProduct>("theProducts");
	public static final ERXKey<it.belmedor.xtro.XTUser> THE_USER_CREATOR = new ERXKey<it.belmedor.xtro.XTUser>("theUserCreator");
	public static final ERXKey<it.belmedor.xtro.XTUsersGroup> THE_USERS_GROUPS = new ERXKey<it.belmedor.xtro.XTUsersGroup>("theUsersGroups");
	
	// Attributes Keys
	public static final String DATE_CREATION_KEY = DATE_CREATION.key();
	/**
	 * Pairs the table name with the attribute key. The SQL_KEY constant on the next line holds
	 * whatever column() returns for that pair, and the same three-line pattern repeats for each
	 * attribute.
	 */
	public static final XTSQLKey DATE_CREATION_XTSK = new XTSQLKey(TABLE_NAME, "dateCreation");
	public static final String DATE_CREATION_SQL_KEY = DATE_CREATION_XTSK.column();
	public static final String DATE_FROM_KEY = DATE_FROM.key();
	public static final XTSQLKey DATE_FROM_XTSK = new XTSQLKey(TABLE_NAME, "dateFrom");
	public static final String DATE_FROM_SQL_KEY = DATE_FROM_XTSK.column();
	public static final String DATE_MODIFICATION_KEY = DATE_MODIFICATION.key();
	public static final XTSQLKey DATE_MODIFICATION_XTSK = new XTSQLKey(TABLE_NAME, "dateModification");
	public static final String DATE_MODIFICATION_SQL_KEY = DATE_MODIFICATION_XTSK.column();
	public static final String DATE_TO_KEY = DATE_TO.key();
	public static final XTSQLKey DATE_TO_XTSK = new XTSQLKey(TABLE_NAME, "dateTo");
	public static final String DATE_TO_SQL_KEY = DATE_TO_XTSK.column();
	public static final String FLAG_ALL_PRODUCTS_KEY = FLAG_ALL_PRODUCTS.key();
	public static final XTSQLKey FLAG_ALL_PRODUCTS_XTSK = new XTSQLKey(TABLE_NAME, "flagAllProducts");
	public static final String FLAG_ALL_PRODUCTS_SQL_KEY = FLAG_ALL_PRODUCTS_XTSK.column();
	public static final String FLAG_ALL_USERS_KEY = FLAG_ALL_USERS.key();
	public static final XTSQLKey FLAG_ALL_USERS_XTSK = new XTSQLKey(TABLE_NAME, "flagAllUsers");
	public static final String FLAG_ALL_USERS_SQL_KEY = FLAG_ALL_USERS_XTSK.column();
	public static final String FLAG_DISCOUNT_ABSOLUTE_KEY = FLAG_DISCOUNT_ABSOLUTE.key();
	public static final XTSQLKey FLAG_DISCOUNT_ABSOLUTE_XTSK = new XTSQLKey(TABLE_NAME, "flagDiscountAbsolute");
	public static final String FLAG_DISCOUNT_ABSOLUTE_SQL_KEY = FLAG_DISCOUNT_ABSOLUTE_XTSK.column();
	public static final String THE_DISCOUNT_VALUE_KEY = THE_DISCOUNT_VALUE.key();
	public static final XTSQLKey THE_DISCOUNT_VALUE_XTSK = new XTSQLKey(TABLE_NAME, "theDiscountValue");
	public static final String THE_DISCOUNT_VALUE_SQL_KEY = THE_DISCOUNT_VALUE_XTSK.column();
	public static final String THE_TOTAL_PRICE_FROM_KEY = THE_TOTAL_PRICE_FROM.key();
	public static final XTSQLKey THE_TOTAL_PRICE_FROM_XTSK = new XTSQLKey(TABLE_NAME, "theTotalPriceFrom");
	public static final String THE_TOTAL_PRICE_FROM_SQL_KEY = THE_TOTAL_PRICE_FROM_XTSK.column();
	public static final String THE_TOTAL_PRICE_TO_KEY = THE_TOTAL_PRICE_TO.key();
	public static final XTSQLKey THE_TOTAL_PRICE_TO_XTSK = new XTSQLKey(TABLE_NAME, "theTotalPriceTo");
	public static final String THE_TOTAL_PRICE_TO_SQL_KEY = THE_TOTAL_PRICE_TO_XTSK.column();
	// Relationships Keys
	public static final String THE_CATEGORIES_KEY = THE_CATEGORIES.key();
	public static final String THE_CONTAINER_KEY = THE_CONTAINER.key();
	public static final String THE_DELIVERY_METHODS_KEY = THE_DELIVERY_METHODS.key();
	public static final String THE_PAYMENT_METHODS_KEY = THE_PAYMENT_METHODS.key();
	public static final String THE_PRODUCTS_KEY = THE_PRODUCTS.key();
	public static final String THE_USER_CREATOR_KEY = THE_USER_CREATOR.key();
	public static final String THE_USERS_GROUPS_KEY = THE_USERS_GROUPS.key();

	// Attributes
	
	public NSTimestamp dateCreation() {
		// Reads the stored value directly by key. The cast assumes the model types this attribute
		// as a timestamp.
		return (NSTimestamp) storedValueForKey(_XTPromo.DATE_CREATION_KEY);
	}

	/**
	 * Runs in a fixed order: debug log, then the hook, then the store. Because dateCreation() is
	 * read for the log before the store, the message shows the previous value next to the new one.
	 */
	public void setDateCreation(NSTimestamp value) {
		if (_XTPromo.LOG.isDebugEnabled()) {
			_XTPromo.LOG.debug( "updating dateCreation from " + dateCreation() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTPromo.DATE_CREATION_KEY);
	}

	public NSTimestamp dateFrom() {
		return (NSTimestamp) storedValueForKey(_XTPromo.DATE_FROM_KEY);
	}

	/**
	 * Same log, hook and store order as setDateCreation. Passing null stores null, because no
	 * check is made on the value.
	 */
	public void setDateFrom(NSTimestamp value) {
		if (_XTPromo.LOG.isDebugEnabled()) {
			_XTPromo.LOG.debug( "updating dateFrom from " + dateFrom() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTPromo.DATE_FROM_KEY);
	}

	public NSTimestamp dateModification() {
		return (NSTimestamp) storedValueForKey(_XTPromo.DATE_MODIFICATION_KEY);
	}

	/**
	 * The hook also runs here, before the new modification date is stored, so at that moment it
	 * still sees the old value.
	 */
	public void setDateModification(NSTimestamp value) {
		if (_XTPromo.LOG.isDebugEnabled()) {
			_XTPromo.LOG.debug( "updating dateModification from " + dateModification() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTPromo.DATE_MODIFICATION_KEY);
	}

	public NSTimestamp dateTo() {
		return (NSTimestamp) storedValueForKey(_XTPromo.DATE_TO_KEY);
	}

	public void setDateTo(NSTimestamp value) {
		if (_XTPromo.LOG.isDebugEnabled()) {
			_XTPromo.LOG.debug( "updating dateTo from " + dateTo() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTPromo.DATE_TO_KEY);
	}

	/**
	 * Returns a boxed Boolean, which is null when no value is stored. Testing it directly in an if
	 * would unbox it and throw on null.
	 */
	public Boolean flagAllProducts() {
		return (Boolean) storedValueForKey(_XTPromo.FLAG_ALL_PRODUCTS_KEY);
	}

	public void setFlagAllProducts(Boolean value) {
		if (_XTPromo.LOG.isDebugEnabled()) {
			_XTPromo.LOG.debug( "updating flagAllProducts from " + flagAllProducts() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTPromo.FLAG_ALL_PRODUCTS_KEY);
	}

	public Boolean flagAllUsers() {
		return (Boolean) storedValueForKey(_XTPromo.FLAG_ALL_USERS_KEY);
	}

	public void setFlagAllUsers(Boolean value) {
		if (_XTPromo.LOG.isDebugEnabled()) {
			_XTPromo.LOG.debug( "updating flagAllUsers from " + flagAllUsers() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTPromo.FLAG_ALL_USERS_KEY);
	}

	public Boolean flagDiscountAbsolute() {
		return (Boolean) storedValueForKey(_XTPromo.FLAG_DISCOUNT_ABSOLUTE_KEY);
	}

	public void setFlagDiscountAbsolute(Boolean value) {
		if (_XTPromo.LOG.isDebugEnabled()) {
			_XTPromo.LOG.debug( "updating flagDiscountAbsolute from " + flagDiscountAbsolute() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTPromo.FLAG_DISCOUNT_ABSOLUTE_KEY);
	}

	/**
	 * Returns the BigDecimal exactly as stored. No scale or rounding is applied in this accessor.
	 */
	public BigDecimal theDiscountValue() {
		return (BigDecimal) storedValueForKey(_XTPromo.THE_DISCOUNT_VALUE_KEY);
	}

	public void setTheDiscountValue(BigDecimal value) {
		if (_XTPromo.LOG.isDebugEnabled()) {
			_XTPromo.LOG.debug( "updating theDiscountValue from " + theDiscountValue() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTPromo.THE_DISCOUNT_VALUE_KEY);
	}

	public BigDecimal theTotalPriceFrom() {
		return (BigDecimal) storedValueForKey(_XTPromo.THE_TOTAL_PRICE_FROM_KEY);
	}

	/**
	 * Stores the value with no comparison against theTotalPriceTo. Any ordering between the two
	 * bounds is left to other code.
	 */
	public void setTheTotalPriceFrom(BigDecimal value) {
		if (_XTPromo.LOG.isDebugEnabled()) {
			_XTPromo.LOG.debug( "updating theTotalPriceFrom from " + theTotalPriceFrom() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTPromo.THE_TOTAL_PRICE_FROM_KEY);
	}

	public BigDecimal theTotalPriceTo() {
		return (BigDecimal) storedValueForKey(_XTPromo.THE_TOTAL_PRICE_TO_KEY);
	}

	public void setTheTotalPriceTo(BigDecimal value) {
		if (_XTPromo.LOG.isDebugEnabled()) {
			_XTPromo.LOG.debug( "updating theTotalPriceTo from " + theTotalPriceTo() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTPromo.THE_TOTAL_PRICE_TO_KEY);
	}

	// Relationships
	
	public XTContainer theContainer() {
		// To-one read; the result is null when no container is linked.
		return (XTContainer)storedValueForKey(_XTPromo.THE_CONTAINER_KEY);
	}
	
	/**
	 * Writes only this side of the link through takeStoredValueForKey. The inverse side is handled
	 * by setTheContainerRelationship or by the framework's updater.
	 */
	public void setTheContainer(XTContainer value) {
		updateDateLastModification();
		takeStoredValueForKey(value, _XTPromo.THE_CONTAINER_KEY);
	}

	
	/**
	 * Chooses among three paths. If the inverse updater is active, only this side is set and the
	 * updater handles the other. If the updater is off and value is null, the old link is removed
	 * from both sides. Otherwise the new container is added to both sides.
	 */
	public void setTheContainerRelationship(XTContainer value) {
		if (_XTPromo.LOG.isDebugEnabled()) {
			_XTPromo.LOG.debug("updating theContainer from " + theContainer() + " to " + value);
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			updateDateLastModification();
			setTheContainer(value);
		} else if (value == null) {
      		// Null means unlink. The current container is looked up so it can be detached from
      		// both sides; when none is linked, nothing changes and the hook does not run.
      		XTContainer oldValue = theContainer();
      		if (oldValue != null) {
				updateDateLastModification();
      			removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _XTPromo.THE_CONTAINER_KEY);
      		}
    	} else {
			updateDateLastModification();
      		// A single call links the new container and also updates the inverse relationship on
      		// that container.
      		addObjectToBothSidesOfRelationshipWithKey(value, _XTPromo.THE_CONTAINER_KEY);
    	}
	}
	
	/**
	 * To-one read of the creator; null when none is set.
	 */
	public XTUser theUserCreator() {
		return (XTUser)storedValueForKey(_XTPromo.THE_USER_CREATOR_KEY);
	}
	
	public void setTheUserCreator(XTUser value) {
		updateDateLastModification();
		takeStoredValueForKey(value, _XTPromo.THE_USER_CREATOR_KEY);
	}

	
	/**
	 * Same three-way choice as setTheContainerRelationship: updater active, unlink on null, or
	 * link both sides.
	 */
	public void setTheUserCreatorRelationship(XTUser value) {
		if (_XTPromo.LOG.isDebugEnabled()) {
			_XTPromo.LOG.debug("updating theUserCreator from " + theUserCreator() + " to " + value);
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			updateDateLastModification();
			setTheUserCreator(value);
		} else if (value == null) {
      		XTUser oldValue = theUserCreator();
      		if (oldValue != null) {
				updateDateLastModification();
      			removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _XTPromo.THE_USER_CREATOR_KEY);
      		}
    	} else {
			updateDateLastModification();
      		addObjectToBothSidesOfRelationshipWithKey(value, _XTPromo.THE_USER_CREATOR_KEY);
    	}
	}
	/**
	 * Decrements the cached count and never lets it go below zero. Calling countTheCategories()
	 * first fills the cache, so unboxing the field is safe. Example: cache 3 becomes 2, and cache
	 * 0 stays 0.
	 */
	protected void reduceCountForTheCategories() {
		countTheCategories = countTheCategories()!=null && countTheCategories().intValue() > 0 ? 
			countTheCategories - 1 : 0;
		LOG.debug("reduce count for TheCategories to: " + countTheCategories);
	}

	/**
	 * Increments the cached count, filling it first through countTheCategories(). Example: a promo
	 * with 2 linked categories moves to 3. The 1 branch is only reached if the count method
	 * returns null.
	 */
	protected void increaseCountForTheCategories() {
		countTheCategories = countTheCategories()!=null ? 
			countTheCategories + 1 : 1;
		LOG.debug("increase count for TheCategories to: " + countTheCategories);
	}

	/**
	 * Cached size of theCategories. Null means not yet computed, or cleared by validateForSave.
	 */
	private Integer countTheCategories = null;
	
	/**
	 * Fills the cache on first use and then returns the cached value. Later calls reuse it until
	 * the add or remove helpers adjust it or validateForSave clears it.
	 */
	public Number countTheCategories() { 
		if(countTheCategories==null) {
			try {
				// countForRelationship returns null when no qualifier can be built. Calling
				// intValue() on that null throws, and the catch below then counts in memory
				// instead.
				countTheCategories = countForRelationship("theCategories").intValue();
				return countTheCategories;
			} catch (Exception e) {
				// Fallback that counts the relationship array already loaded in the editing
				// context, with a missing array counted as zero.
				countTheCategories = theCategories() != null ? theCategories().count() : 0;
			}
		}
		return countTheCategories;
	}

	public boolean hasTheCategories() {
		// True only when the count is above zero. A null count is also read as empty.
		return countTheCategories() == null || countTheCategories().intValue() <= 0 ? false : true;
	}

	public EOQualifier qualifierForTheCategories() {
		// Qualifier that matches the destination rows linked to this record, built from this
		// record's snapshot by qualifierForRelationshipWithKey.
		return qualifierForRelationshipWithKey("theCategories");
	}

	public NSArray<XTContainer> theCategories() {
		return (NSArray<XTContainer>)storedValueForKey(_XTPromo.THE_CATEGORIES_KEY);
	}
	
	public NSArray<XTContainer> theCategories(EOQualifier qualifier) {
		return theCategories(qualifier, null);
	}
	
	/**
	 * Filters the in-memory array first and then sorts what is left, so fewer objects are sorted.
	 * Either argument may be null to skip that step. With both null, the stored array itself is
	 * returned.
	 */
	public NSArray<XTContainer> theCategories(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		NSArray<XTContainer> results;
		results = theCategories();
	  	if (qualifier != null) {
	    		results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
	  	}
	  	if (sortOrderings != null) {
	    		results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
	  	}
	  	return results;
	}
	
	/**
	 * Bumps the count cache before including the object, so hasTheCategories reflects the add
	 * without re-reading the relationship.
	 */
	public void addToTheCategories(XTContainer object) {
		increaseCountForTheCategories();  
		includeObjectIntoPropertyWithKey(object, _XTPromo.THE_CATEGORIES_KEY);
	}

	/**
	 * Lowers the count cache, which stops at zero, and then excludes the object from this side
	 * only.
	 */
	public void removeFromTheCategories(XTContainer object) {
		reduceCountForTheCategories();    
		excludeObjectFromPropertyWithKey(object, _XTPromo.THE_CATEGORIES_KEY);
	}

	/**
	 * With the inverse updater active, only this side is changed through addToTheCategories, which
	 * also keeps the count. Otherwise both sides are set in one call here.
	 */
	public void addToTheCategoriesRelationship(XTContainer object) {
	    	if (_XTPromo.LOG.isDebugEnabled()) {
	      		_XTPromo.LOG.debug("adding " + object + " to theCategories relationship");
	    	}
	    	if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
		      	addToTheCategories(object);
	    	} else {
	      		addObjectToBothSidesOfRelationshipWithKey(object, _XTPromo.THE_CATEGORIES_KEY);
	    	}
	}

	/**
	 * Mirror of the add path. Under the updater the count cache is lowered; otherwise both sides
	 * are unlinked here.
	 */
	public void removeFromTheCategoriesRelationship(XTContainer object) {
	    	if (_XTPromo.LOG.isDebugEnabled()) {
	      		_XTPromo.LOG.debug("removing " + object + " from theCategories relationship");
	    	}
	    	if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
		      	removeFromTheCategories(object);
	    	} else {
	      		removeObjectFromBothSidesOfRelationshipWithKey(object, _XTPromo.THE_CATEGORIES_KEY);
	    	}
	}

	/**
	 * Creates a new XTContainer through its class description and inserts it into this promo's
	 * editing context. Only then is it linked on both sides, so both objects share one context
	 * when joined. The new object is returned for the caller to fill in.
	 */
	public XTContainer createTheCategoriesRelationship() {
	    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTContainer");
	    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
	    editingContext().insertObject(eo);
	    addObjectToBothSidesOfRelationshipWithKey(eo, _XTPromo.THE_CATEGORIES_KEY);
	    return (XTContainer) eo;
	}
	
	/**
	 * Unlinks the object first and then deletes it, so the deleted object is no longer left in
	 * this promo's array.
	 */
	public void deleteTheCategoriesRelationship(XTContainer object) {
	    removeObjectFromBothSidesOfRelationshipWithKey(object, _XTPromo.THE_CATEGORIES_KEY);
  	    editingContext().deleteObject(object);
	}
	
	public void deleteAllTheCategoriesRelationships() {
		// Enumerates an immutable clone, because each delete changes the live relationship array
		// that would otherwise be walked.
		Enumeration<XTContainer> objects = theCategories().immutableClone().objectEnumerator();
	  	while (objects.hasMoreElements()) {
	    		deleteTheCategoriesRelationship(objects.nextElement());
	  	}
	}

	/**
	 * Same clamp at zero as the category counter: with 1 delivery method cached, the cache becomes
	 * 0, and a further call leaves it at 0.
	 */
	protected void reduceCountForTheDeliveryMethods() {
		countTheDeliveryMethods = countTheDeliveryMethods()!=null && countTheDeliveryMethods().intValue() > 0 ? 
			countTheDeliveryMethods - 1 : 0;
		LOG.debug("reduce count for TheDeliveryMethods to: " + countTheDeliveryMethods);
	}

	protected void increaseCountForTheDeliveryMethods() {
		countTheDeliveryMethods = countTheDeliveryMethods()!=null ? 
			countTheDeliveryMethods + 1 : 1;
		LOG.debug("increase count for TheDeliveryMethods to: " + countTheDeliveryMethods);
	}

	/**
	 * Cached size of theDeliveryMethods; null until first counted and again after validateForSave.
	 */
	private Integer countTheDeliveryMethods = null;
	
	public Number countTheDeliveryMethods() { 
		if(countTheDeliveryMethods==null) {
			try {
				// Database count through the relationship qualifier. Any exception, including the
				// null case, falls through to the in-memory count.
				countTheDeliveryMethods = countForRelationship("theDeliveryMethods").intValue();
				return countTheDeliveryMethods;
			} catch (Exception e) {
				countTheDeliveryMethods = theDeliveryMethods() != null ? theDeliveryMethods().count() : 0;
			}
		}
		return countTheDeliveryMethods;
	}

	public boolean hasTheDeliveryMethods() {
		// True only when at least one delivery method is counted.
		return countTheDeliveryMethods() == null || countTheDeliveryMethods().intValue() <= 0 ? false : true;
	}

	public EOQualifier qualifierForTheDeliveryMethods() {
		return qualifierForRelationshipWithKey("theDeliveryMethods");
	}

	public NSArray<XTDeliveryMethod> theDeliveryMethods() {
		return (NSArray<XTDeliveryMethod>)storedValueForKey(_XTPromo.THE_DELIVERY_METHODS_KEY);
	}
	
	public NSArray<XTDeliveryMethod> theDeliveryMethods(EOQualifier qualifier) {
		return theDeliveryMethods(qualifier, null);
	}
	
	/**
	 * Filter-then-sort helper over the stored delivery methods; null arguments skip the matching
	 * step.
	 */
	public NSArray<XTDeliveryMethod> theDeliveryMethods(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		NSArray<XTDeliveryMethod> results;
		results = theDeliveryMethods();
	  	if (qualifier != null) {
	    		results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
	  	}
	  	if (sortOrderings != null) {
	    		results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
	  	}
	  	return results;
	}
	
	/**
	 * The count cache is raised before the object is included.
	 */
	public void addToTheDeliveryMethods(XTDeliveryMethod object) {
		increaseCountForTheDeliveryMethods();  
		includeObjectIntoPropertyWithKey(object, _XTPromo.THE_DELIVERY_METHODS_KEY);
	}

	public void removeFromTheDeliveryMethods(XTDeliveryMethod object) {
		reduceCountForTheDeliveryMethods();    
		excludeObjectFromPropertyWithKey(object, _XTPromo.THE_DELIVERY_METHODS_KEY);
	}

	/**
	 * Picks between updater-managed single-side add and a direct two-sided add.
	 */
	public void addToTheDeliveryMethodsRelationship(XTDeliveryMethod object) {
	    	if (_XTPromo.LOG.isDebugEnabled()) {
	      		_XTPromo.LOG.debug("adding " + object + " to theDeliveryMethods relationship");
	    	}
	    	if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
		      	addToTheDeliveryMethods(object);
	    	} else {
	      		addObjectToBothSidesOfRelationshipWithKey(object, _XTPromo.THE_DELIVERY_METHODS_KEY);
	    	}
	}

	public void removeFromTheDeliveryMethodsRelationship(XTDeliveryMethod object) {
	    	if (_XTPromo.LOG.isDebugEnabled()) {
	      		_XTPromo.LOG.debug("removing " + object + " from theDeliveryMethods relationship");
	    	}
	    	if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
		      	removeFromTheDeliveryMethods(object);
	    	} else {
	      		removeObjectFromBothSidesOfRelationshipWithKey(object, _XTPromo.THE_DELIVERY_METHODS_KEY);
	    	}
	}

	/**
	 * Creates, inserts and links a new XTDeliveryMethod in this promo's editing context, in that
	 * order.
	 */
	public XTDeliveryMethod createTheDeliveryMethodsRelationship() {
	    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTDeliveryMethod");
	    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
	    editingContext().insertObject(eo);
	    addObjectToBothSidesOfRelationshipWithKey(eo, _XTPromo.THE_DELIVERY_METHODS_KEY);
	    return (XTDeliveryMethod) eo;
	}
	
	/**
	 * Unlinks before deleting, as with categories.
	 */
	public void deleteTheDeliveryMethodsRelationship(XTDeliveryMethod object) {
	    removeObjectFromBothSidesOfRelationshipWithKey(object, _XTPromo.THE_DELIVERY_METHODS_KEY);
  	    editingContext().deleteObject(object);
	}
	
	public void deleteAllTheDeliveryMethodsRelationships() {
		// Works on a clone so that deletions do not disturb the enumeration.
		Enumeration<XTDeliveryMethod> objects = theDeliveryMethods().immutableClone().objectEnumerator();
	  	while (objects.hasMoreElements()) {
	    		deleteTheDeliveryMethodsRelationship(objects.nextElement());
	  	}
	}

	/**
	 * Clamped decrement for the payment method count: a cache of 4 becomes 3, and a cache of 0
	 * stays 0.
	 */
	protected void reduceCountForThePaymentMethods() {
		countThePaymentMethods = countThePaymentMethods()!=null && countThePaymentMethods().intValue() > 0 ? 
			countThePaymentMethods - 1 : 0;
		LOG.debug("reduce count for ThePaymentMethods to: " + countThePaymentMethods);
	}

	protected void increaseCountForThePaymentMethods() {
		countThePaymentMethods = countThePaymentMethods()!=null ? 
			countThePaymentMethods + 1 : 1;
		LOG.debug("increase count for ThePaymentMethods to: " + countThePaymentMethods);
	}

	/**
	 * Cached size of thePaymentMethods, reset to null by validateForSave.
	 */
	private Integer countThePaymentMethods = null;
	
	public Number countThePaymentMethods() { 
		if(countThePaymentMethods==null) {
			try {
				// Query path. A null from countForRelationship makes intValue() throw, which is
				// caught below.
				countThePaymentMethods = countForRelationship("thePaymentMethods").intValue();
				return countThePaymentMethods;
			} catch (Exception e) {
				countThePaymentMethods = thePaymentMethods() != null ? thePaymentMethods().count() : 0;
			}
		}
		return countThePaymentMethods;
	}

	public boolean hasThePaymentMethods() {
		return countThePaymentMethods() == null || countThePaymentMethods().intValue() <= 0 ? false : true;
	}

	public EOQualifier qualifierForThePaymentMethods() {
		return qualifierForRelationshipWithKey("thePaymentMethods");
	}

	public NSArray<XTPaymentMethod> thePaymentMethods() {
		return (NSArray<XTPaymentMethod>)storedValueForKey(_XTPromo.THE_PAYMENT_METHODS_KEY);
	}
	
	public NSArray<XTPaymentMethod> thePaymentMethods(EOQualifier qualifier) {
		return thePaymentMethods(qualifier, null);
	}
	
	/**
	 * The qualifier is applied in memory to the already loaded payment methods, not sent to the
	 * database.
	 */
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
	
	/**
	 * Raises the payment method cache, then includes the object on this side only.
	 */
	public void addToThePaymentMethods(XTPaymentMethod object) {
		increaseCountForThePaymentMethods();  
		includeObjectIntoPropertyWithKey(object, _XTPromo.THE_PAYMENT_METHODS_KEY);
	}

	public void removeFromThePaymentMethods(XTPaymentMethod object) {
		reduceCountForThePaymentMethods();    
		excludeObjectFromPropertyWithKey(object, _XTPromo.THE_PAYMENT_METHODS_KEY);
	}

	public void addToThePaymentMethodsRelationship(XTPaymentMethod object) {
	    	if (_XTPromo.LOG.isDebugEnabled()) {
	      		_XTPromo.LOG.debug("adding " + object + " to thePaymentMethods relationship");
	    	}
	    	if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
		      	// The updater path goes through addToThePaymentMethods so the count cache stays in
		      	// step.
		      	addToThePaymentMethods(object);
	    	} else {
	      		addObjectToBothSidesOfRelationshipWithKey(object, _XTPromo.THE_PAYMENT_METHODS_KEY);
	    	}
	}

	public void removeFromThePaymentMethodsRelationship(XTPaymentMethod object) {
	    	if (_XTPromo.LOG.isDebugEnabled()) {
	      		_XTPromo.LOG.debug("removing " + object + " from thePaymentMethods relationship");
	    	}
	    	if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
		      	removeFromThePaymentMethods(object);
	    	} else {
	      		removeObjectFromBothSidesOfRelationshipWithKey(object, _XTPromo.THE_PAYMENT_METHODS_KEY);
	    	}
	}

	/**
	 * Same create, insert and link sequence for a new XTPaymentMethod.
	 */
	public XTPaymentMethod createThePaymentMethodsRelationship() {
	    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTPaymentMethod");
	    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
	    editingContext().insertObject(eo);
	    addObjectToBothSidesOfRelationshipWithKey(eo, _XTPromo.THE_PAYMENT_METHODS_KEY);
	    return (XTPaymentMethod) eo;
	}
	
	public void deleteThePaymentMethodsRelationship(XTPaymentMethod object) {
	    removeObjectFromBothSidesOfRelationshipWithKey(object, _XTPromo.THE_PAYMENT_METHODS_KEY);
  	    editingContext().deleteObject(object);
	}
	
	public void deleteAllThePaymentMethodsRelationships() {
		// Deletes every linked payment method, working from a snapshot copy of the array.
		Enumeration<XTPaymentMethod> objects = thePaymentMethods().immutableClone().objectEnumerator();
	  	while (objects.hasMoreElements()) {
	    		deleteThePaymentMethodsRelationship(objects.nextElement());
	  	}
	}

	/**
	 * Clamped decrement of the product count; the cache is filled first if it is empty.
	 */
	protected void reduceCountForTheProducts() {
		countTheProducts = countTheProducts()!=null && countTheProducts().intValue() > 0 ? 
			countTheProducts - 1 : 0;
		LOG.debug("reduce count for TheProducts to: " + countTheProducts);
	}

	protected void increaseCountForTheProducts() {
		countTheProducts = countTheProducts()!=null ? 
			countTheProducts + 1 : 1;
		LOG.debug("increase count for TheProducts to: " + countTheProducts);
	}

	/**
	 * Cached size of theProducts; null means it must be recounted on next access.
	 */
	private Integer countTheProducts = null;
	
	/**
	 * First tries the database count, then falls back to counting the loaded array.
	 */
	public Number countTheProducts() { 
		if(countTheProducts==null) {
			try {
				countTheProducts = countForRelationship("theProducts").intValue();
				return countTheProducts;
			} catch (Exception e) {
				countTheProducts = theProducts() != null ? theProducts().count() : 0;
			}
		}
		return countTheProducts;
	}

	public boolean hasTheProducts() {
		return countTheProducts() == null || countTheProducts().intValue() <= 0 ? false : true;
	}

	public EOQualifier qualifierForTheProducts() {
		return qualifierForRelationshipWithKey("theProducts");
	}

	public NSArray<XTProduct> theProducts() {
		return (NSArray<XTProduct>)storedValueForKey(_XTPromo.THE_PRODUCTS_KEY);
	}
	
	public NSArray<XTProduct> theProducts(EOQualifier qualifier) {
		return theProducts(qualifier, null);
	}
	
	/**
	 * Returns filtered and sorted products; with a qualifier only, order follows the stored array.
	 */
	public NSArray<XTProduct> theProducts(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		NSArray<XTProduct> results;
		results = theProducts();
	  	if (qualifier != null) {
	    		results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
	  	}
	  	if (sortOrderings != null) {
	    		results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
	  	}
	  	return results;
	}
	
	/**
	 * Bumps the product count before including the object.
	 */
	public void addToTheProducts(XTProduct object) {
		increaseCountForTheProducts();  
		includeObjectIntoPropertyWithKey(object, _XTPromo.THE_PRODUCTS_KEY);
	}

	public void removeFromTheProducts(XTProduct object) {
		reduceCountForTheProducts();    
		excludeObjectFromPropertyWithKey(object, _XTPromo.THE_PRODUCTS_KEY);
	}

	public void addToTheProductsRelationship(XTProduct object) {
	    	if (_XTPromo.LOG.isDebugEnabled()) {
	      		_XTPromo.LOG.debug("adding " + object + " to theProducts relationship");
	    	}
	    	// Only the updater path touches the count cache directly here.
	    	if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
		      	addToTheProducts(object);
	    	} else {
	      		addObjectToBothSidesOfRelationshipWithKey(object, _XTPromo.THE_PRODUCTS_KEY);
	    	}
	}

	public void removeFromTheProductsRelationship(XTProduct object) {
	    	if (_XTPromo.LOG.isDebugEnabled()) {
	      		_XTPromo.LOG.debug("removing " + object + " from theProducts relationship");
	    	}
	    	if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
		      	removeFromTheProducts(object);
	    	} else {
	      		removeObjectFromBothSidesOfRelationshipWithKey(object, _XTPromo.THE_PRODUCTS_KEY);
	    	}
	}

	/**
	 * Creates, inserts and links a new XTProduct, returning it for the caller to fill in.
	 */
	public XTProduct createTheProductsRelationship() {
	    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTProduct");
	    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
	    editingContext().insertObject(eo);
	    addObjectToBothSidesOfRelationshipWithKey(eo, _XTPromo.THE_PRODUCTS_KEY);
	    return (XTProduct) eo;
	}
	
	public void deleteTheProductsRelationship(XTProduct object) {
	    removeObjectFromBothSidesOfRelationshipWithKey(object, _XTPromo.THE_PRODUCTS_KEY);
  	    editingContext().deleteObject(object);
	}
	
	public void deleteAllTheProductsRelationships() {
		// The clone keeps the loop stable while deletions shrink the live array.
		Enumeration<XTProduct> objects = theProducts().immutableClone().objectEnumerator();
	  	while (objects.hasMoreElements()) {
	    		deleteTheProductsRelationship(objects.nextElement());
	  	}
	}

	/**
	 * Clamped decrement of the users group count, never below zero.
	 */
	protected void reduceCountForTheUsersGroups() {
		countTheUsersGroups = countTheUsersGroups()!=null && countTheUsersGroups().intValue() > 0 ? 
			countTheUsersGroups - 1 : 0;
		LOG.debug("reduce count for TheUsersGroups to: " + countTheUsersGroups);
	}

	protected void increaseCountForTheUsersGroups() {
		countTheUsersGroups = countTheUsersGroups()!=null ? 
			countTheUsersGroups + 1 : 1;
		LOG.debug("increase count for TheUsersGroups to: " + countTheUsersGroups);
	}

	/**
	 * Cached size of theUsersGroups, cleared by validateForSave.
	 */
	private Integer countTheUsersGroups = null;
	
	public Number countTheUsersGroups() { 
		if(countTheUsersGroups==null) {
			try {
				countTheUsersGroups = countForRelationship("theUsersGroups").intValue();
				return countTheUsersGroups;
			} catch (Exception e) {
				// In-memory fallback used when the count query cannot be built or fails.
				countTheUsersGroups = theUsersGroups() != null ? theUsersGroups().count() : 0;
			}
		}
		return countTheUsersGroups;
	}

	public boolean hasTheUsersGroups() {
		return countTheUsersGroups() == null || countTheUsersGroups().intValue() <= 0 ? false : true;
	}

	public EOQualifier qualifierForTheUsersGroups() {
		return qualifierForRelationshipWithKey("theUsersGroups");
	}

	public NSArray<XTUsersGroup> theUsersGroups() {
		return (NSArray<XTUsersGroup>)storedValueForKey(_XTPromo.THE_USERS_GROUPS_KEY);
	}
	
	public NSArray<XTUsersGroup> theUsersGroups(EOQualifier qualifier) {
		return theUsersGroups(qualifier, null);
	}
	
	/**
	 * Filter then sort over the loaded users groups; a null argument skips that step.
	 */
	public NSArray<XTUsersGroup> theUsersGroups(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		NSArray<XTUsersGroup> results;
		results = theUsersGroups();
	  	if (qualifier != null) {
	    		results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
	  	}
	  	if (sortOrderings != null) {
	    		results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
	  	}
	  	return results;
	}
	
	public void addToTheUsersGroups(XTUsersGroup object) {
		increaseCountForTheUsersGroups();  
		includeObjectIntoPropertyWithKey(object, _XTPromo.THE_USERS_GROUPS_KEY);
	}

	/**
	 * Lowers the users group count, then excludes the object from this side only.
	 */
	public void removeFromTheUsersGroups(XTUsersGroup object) {
		reduceCountForTheUsersGroups();    
		excludeObjectFromPropertyWithKey(object, _XTPromo.THE_USERS_GROUPS_KEY);
	}

	public void addToTheUsersGroupsRelationship(XTUsersGroup object) {
	    	if (_XTPromo.LOG.isDebugEnabled()) {
	      		_XTPromo.LOG.debug("adding " + object + " to theUsersGroups relationship");
	    	}
	    	if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
		      	addToTheUsersGroups(object);
	    	} else {
	      		addObjectToBothSidesOfRelationshipWithKey(object, _XTPromo.THE_USERS_GROUPS_KEY);
	    	}
	}

	public void removeFromTheUsersGroupsRelationship(XTUsersGroup object) {
	    	if (_XTPromo.LOG.isDebugEnabled()) {
	      		_XTPromo.LOG.debug("removing " + object + " from theUsersGroups relationship");
	    	}
	    	if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
		      	removeFromTheUsersGroups(object);
	    	} else {
	      		removeObjectFromBothSidesOfRelationshipWithKey(object, _XTPromo.THE_USERS_GROUPS_KEY);
	    	}
	}

	/**
	 * Creates, inserts and links a new XTUsersGroup in the same editing context.
	 */
	public XTUsersGroup createTheUsersGroupsRelationship() {
	    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTUsersGroup");
	    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
	    editingContext().insertObject(eo);
	    addObjectToBothSidesOfRelationshipWithKey(eo, _XTPromo.THE_USERS_GROUPS_KEY);
	    return (XTUsersGroup) eo;
	}
	
	public void deleteTheUsersGroupsRelationship(XTUsersGroup object) {
	    removeObjectFromBothSidesOfRelationshipWithKey(object, _XTPromo.THE_USERS_GROUPS_KEY);
  	    editingContext().deleteObject(object);
	}
	
	public void deleteAllTheUsersGroupsRelationships() {
		// Iterates a clone, so each delete can modify the live relationship safely during the
		// loop.
		Enumeration<XTUsersGroup> objects = theUsersGroups().immutableClone().objectEnumerator();
	  	while (objects.hasMoreElements()) {
	    		deleteTheUsersGroupsRelationship(objects.nextElement());
	  	}
	}

	public static XTPromo createXTPromo(EOEditingContext editingContext, NSTimestamp dateCreation
, it.belmedor.xtro.XTContainer theContainer, it.belmedor.xtro.XTUser theUserCreator) {
		// Creates the record and inserts it into the editing context in one call. Its required
		// creation date and two to-one links are then set.
		XTPromo eo = (XTPromo) EOUtilities.createAndInsertInstance(editingContext, _XTPromo.ENTITY_NAME);    
		eo.setDateCreation(dateCreation);
    // Goes through the Relationship setters, so the container and creator also get their inverse
    // side updated when the updater is off.
    eo.setTheContainerRelationship(theContainer);
    eo.setTheUserCreatorRelationship(theUserCreator);
		return eo;
	}

  /**
   * Bare fetch specification for the entity with no qualifier or sort orderings, for callers to
   * configure.
   */
  public static ERXFetchSpecification<XTPromo> fetchSpec() {
    return new ERXFetchSpecification<XTPromo>(_XTPromo.ENTITY_NAME, null, null, false, true, null);
  }

  /**
   * Fetches every promo unsorted by passing null orderings down.
   */
  public static NSArray<XTPromo> fetchAllXTPromos(EOEditingContext editingContext) {
    return _XTPromo.fetchAllXTPromos(editingContext, null);
  }
  
  /**
   * Runs caller-supplied SQL and turns each returned row into an XTPromo without fetching its
   * attributes.
   */
  public static NSArray<XTPromo> fetchXTPromosFromSQL(EOEditingContext editingContext, String sql) {
  	NSMutableArray<XTPromo> records = new NSMutableArray<XTPromo>();
  	// Names the returned column idXTPromo in each row dictionary, since faultForRawRow needs the
  	// primary key under that name to build the object.
  	NSArray<String> keys = new NSArray<String>(new String[]{"idXTPromo"});
  	NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, _XTPromo.MODEL_NAME, sql, keys);
  	for(NSDictionary<String, Object> dictionary: rows) {
  		try {
  			// faultForRawRow builds a fault from the key; the remaining attributes load on first
  			// access.
  			records.addObject((XTPromo) editingContext.faultForRawRow(dictionary, _XTPromo.ENTITY_NAME));
  		} catch (Exception e) {
  			// rows that cannot be turned into a fault are skipped
  			LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
  		}
  	}
  	// The result holds one entry per convertible row, in the order the SQL returned them.
  	return records;
  }
    
  public static NSArray<XTPromo> fetchAllXTPromos(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return _XTPromo.fetchXTPromos(editingContext, null, sortOrderings);
  }

  /**
   * Deep fetch, so rows of sub-entities of XTPromo are returned as well. A null qualifier matches
   * all rows.
   */
  public static NSArray<XTPromo> fetchXTPromos(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<XTPromo> fetchSpec = new ERXFetchSpecification<XTPromo>(_XTPromo.ENTITY_NAME, qualifier, sortOrderings);
    fetchSpec.setIsDeep(true);
    NSArray<XTPromo> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }
  
  public static XTPromo fetchXTPromo(EOEditingContext editingContext, String keyName, Object value) {
    // Builds an equality qualifier on one key, for example keyName dateFrom with a timestamp
    // value.
    return _XTPromo.fetchXTPromo(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Expects at most one match: zero matches give null, one match gives that object, and two or
   * more throw.
   */
  public static XTPromo fetchXTPromo(EOEditingContext editingContext, EOQualifier qualifier) {
    XTPromo eoObject;
    NSArray<XTPromo> eoObjects = _XTPromo.fetchXTPromos(editingContext, qualifier, null);
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    }
    else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    }
    else {
      throw new IllegalStateException("There was more than one XTPromo that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static XTPromo fetchRequiredXTPromo(EOEditingContext editingContext, String keyName, Object value) {
    return _XTPromo.fetchRequiredXTPromo(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static XTPromo fetchRequiredXTPromo(EOEditingContext editingContext, EOQualifier qualifier) {
    // Delegates to the optional fetch and turns a null result into NoSuchElementException, so the
    // caller never sees null.
    XTPromo eoObject = _XTPromo.fetchXTPromo(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no XTPromo that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static XTPromo localInstanceIn(EOEditingContext editingContext, XTPromo eo) {
    // A null input returns null without lookup. A non-null input that cannot be found in the
    // target context throws instead.
    XTPromo localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }

  public EOQualifier qualifierForRelationshipWithKey(String aKey) {
    	// willRead fires the fault, so the record's data is loaded before its snapshot is read.
    	willRead();
    	if (aKey != null) {
    		String anEntityName = this.entityName();
    		EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
    		// Returns null below when the key is null or names no relationship of this entity.
    		EORelationship aRelationship = anEntity.relationshipNamed(aKey);
    		if (aRelationship != null) {	  
				EOEditingContext anEditingContext = this.editingContext();
				EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
				String aModelName = anEntity.model().name();
				EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
				// The database context is shared, so it is locked around the snapshot read and
				// then unlocked.
				aDatabaseContext.lock();
				NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
				aDatabaseContext.unlock();
				// The relationship turns the source row's join values into a qualifier on the
				// destination entity.
				EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
				return aQualifier;
			}
		}
    	return null;
	}
		
	/**
	 * Counts linked rows in the database without loading them. Returns null when no qualifier can
	 * be built for the key.
	 */
	public Integer countForRelationship(String key) {
		EOQualifier qual = qualifierForRelationshipWithKey(key);
		if (qual != null) {
			String anEntityName = this.entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(key);
			// Issues a count query against the destination entity that uses the relationship
			// qualifier.
			return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
		}
		return null;
	}

	@Override
	public void validateForSave() throws NSValidation.ValidationException {
		// Clears all five count caches, so the next count call queries again instead of reusing
		// values adjusted in memory.
		countTheCategories =null;
		countTheDeliveryMethods =null;
		countThePaymentMethods =null;
		countTheProducts =null;
		countTheUsersGroups =null;
		
		try{
		  // A length error is the only validation failure handled; every other error is rethrown
		  // unchanged.
		  super.validateForSave();
		}catch(NSValidation.ValidationException e){
		  if(e.getMessage().equals("ExceedsMaximumLengthException")){
		    // truncate the offending String attribute until validation passes
			String theKey = e.key();
		    
		    // Looks up the attribute named by the failing key to get its width and adaptor value
		    // class.
		    EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed(_XTPromo.ENTITY_NAME).attributeNamed(theKey);
		 
		    // Only String-typed attributes are shortened; any other type rethrows the original
		    // exception.
		    if(attribute.adaptorValueClass().getSimpleName().equals("String")){ 
		      // edit the string so that it fits the maximum length
		      String temp = (String) valueForKey(theKey);
		     
		      // start one character shorter than the current value
		      int len = temp.length()-1;
		 
		      // if the width of the attribute is less then the string length drop it to the width
		      if(attribute.width() < len){
		        // Example: a 60 character value on a width 50 column starts at len 59, and since
		        // 50 is less it drops to 50. With width 80, len stays at 59.
		        len = attribute.width();
		      }
		 
		      Boolean nogood;
		      do{
		        try{
		          // Stores the shortened prefix and validates the whole record again.
		          takeValueForKey(temp.substring(0, len), theKey);
		          super.validateForSave();
		          // it didn't throw an exception so lets continue
		          nogood=false;
		 
		        }catch(NSValidation.ValidationException v){
		          // A different error, or a length error on another key, is rethrown, so only this
		          // one attribute is ever truncated.
		          if(!"ExceedsMaximumLengthException".equals(v.getMessage()) || !theKey.equals(v.key())){
		            throw v;
		          }
		          // it threw an exception still so go back to the do
		          nogood= true;
		          // Only a length error on the same key from the retry shortens the value by one
		          // more character before the next attempt; any other error is rethrown.
		          len--;
		        }
		      }while(nogood);
		    }else{
		      // not a String so its not what we are looking for
		      throw e;
		    }
		 
		  }else{
		    //NOT what we are looking for
		    throw e;    
		  }
		}
	}
}
