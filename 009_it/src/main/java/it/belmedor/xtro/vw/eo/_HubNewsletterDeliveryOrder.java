/*
 * Base record type that holds the attributes of one stored delivery order and the static helpers
 * that create, fetch, count and locate such records in an editing context. Each getter reads and
 * each setter writes one attribute through key-value storage, so changes stay in the editing
 * context until it is saved. Every qualifier-based fetch goes through
 * fetchHubNewsletterDeliveryOrders, and the single-result and required variants add their
 * uniqueness and presence checks on top of it. A raw-SQL helper turns primary-key rows into
 * faults. The relationship helpers build and count qualifiers from the last saved snapshot of this
 * object.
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
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * Abstract base whose helpers cast fetched and created objects to the concrete
 * HubNewsletterDeliveryOrder subclass, so the model's class for this entity must be that subclass
 * or those casts throw ClassCastException.
 */
public abstract class _HubNewsletterDeliveryOrder extends ERXGenericRecord {

	/**
	 * Entity name used to create instances, build fetch specifications and turn raw rows into
	 * faults; it must match the entity name in the model exactly.
	 */
	public static final String ENTITY_NAME = "HubNewsletterDeliveryOrder";
	/**
	 * Model name passed to EOUtilities.rawRowsForSQL, which uses it to choose the database
	 * connection that runs hand-written SQL.
	 */
	public static final String MODEL_NAME = "XTCms";
	/**
	 * Table name wrapped in backquotes, the same quoting the *_SQL_KEY constants use, so it can be
	 * pasted directly into hand-written SQL.
	 */
	public static final String TABLE_NAME = "`HubNewsletterDeliveryOrder`";

  // Attribute Keys
  	public static final ERXKey<NSTimestamp> DATE_CREATION = new ERXKey<NSTimestamp>("dateCreation");
  	/**
  	 * Each *_SQL_KEY constant is the backquoted, table-qualified column for its attribute, meant
  	 * for hand-written SQL such as the SQL passed to fetchHubNewsletterDeliveryOrdersFromSQL_id.
  	 * Each ERXKey is the typed key for building qualifiers and sort orderings.
  	 */
  	public static final String DATE_CREATION_SQL_KEY = "`HubNewsletterDeliveryOrder`.`dateCreation`";
  	public static final ERXKey<NSTimestamp> DATE_DELETION = new ERXKey<NSTimestamp>("dateDeletion");
  	public static final String DATE_DELETION_SQL_KEY = "`HubNewsletterDeliveryOrder`.`dateDeletion`";
  	public static final ERXKey<NSTimestamp> DATE_DELIVERY_END = new ERXKey<NSTimestamp>("dateDeliveryEnd");
  	public static final String DATE_DELIVERY_END_SQL_KEY = "`HubNewsletterDeliveryOrder`.`dateDeliveryEnd`";
  	public static final ERXKey<NSTimestamp> DATE_DELIVERY_START = new ERXKey<NSTimestamp>("dateDeliveryStart");
  	public static final String DATE_DELIVERY_START_SQL_KEY = "`HubNewsletterDeliveryOrder`.`dateDeliveryStart`";
  	public static final ERXKey<Integer> ID_XT_CONTAINER = new ERXKey<Integer>("idXTContainer");
  	public static final String ID_XT_CONTAINER_SQL_KEY = "`HubNewsletterDeliveryOrder`.`idXTContainer`";
  	public static final ERXKey<Integer> THE_ADDRESSEE_COUNT = new ERXKey<Integer>("theAddresseeCount");
  	public static final String THE_ADDRESSEE_COUNT_SQL_KEY = "`HubNewsletterDeliveryOrder`.`theAddresseeCount`";
  	public static final ERXKey<Integer> THE_ADDRESSEE_COUNT_DONE = new ERXKey<Integer>("theAddresseeCountDone");
  	public static final String THE_ADDRESSEE_COUNT_DONE_SQL_KEY = "`HubNewsletterDeliveryOrder`.`theAddresseeCountDone`";
  	public static final ERXKey<String> THE_APPLICATION_HOST = new ERXKey<String>("theApplicationHost");
  	public static final String THE_APPLICATION_HOST_SQL_KEY = "`HubNewsletterDeliveryOrder`.`theApplicationHost`";
  	public static final ERXKey<String> THE_DELETION_NOTES = new ERXKey<String>("theDeletionNotes");
  	public static final String THE_DELETION_NOTES_SQL_KEY = "`HubNewsletterDeliveryOrder`.`theDeletionNotes`";
  	public static final ERXKey<String> THE_DIRECT_ACTION_URL = new ERXKey<String>("theDirectActionURL");
  	public static final String THE_DIRECT_ACTION_URL_SQL_KEY = "`HubNewsletterDeliveryOrder`.`theDirectActionURL`";
  	public static final ERXKey<String> THE_FROM_ADDRESS = new ERXKey<String>("theFromAddress");
  	public static final String THE_FROM_ADDRESS_SQL_KEY = "`HubNewsletterDeliveryOrder`.`theFromAddress`";
  	public static final ERXKey<String> THE_FROM_NAME = new ERXKey<String>("theFromName");
  	public static final String THE_FROM_NAME_SQL_KEY = "`HubNewsletterDeliveryOrder`.`theFromName`";
  	public static final ERXKey<String> THE_LANGUAGE_CODE = new ERXKey<String>("theLanguageCode");
  	public static final String THE_LANGUAGE_CODE_SQL_KEY = "`HubNewsletterDeliveryOrder`.`theLanguageCode`";
  	public static final ERXKey<String> THE_NOTIFICATION_ADDRESSES = new ERXKey<String>("theNotificationAddresses");
  	public static final String THE_NOTIFICATION_ADDRESSES_SQL_KEY = "`HubNewsletterDeliveryOrder`.`theNotificationAddresses`";
  	public static final ERXKey<Integer> THE_PRIORITY = new ERXKey<Integer>("thePriority");
  	public static final String THE_PRIORITY_SQL_KEY = "`HubNewsletterDeliveryOrder`.`thePriority`";
  	public static final ERXKey<String> THE_USERS_IDENTIFIER = new ERXKey<String>("theUsersIdentifier");
  	public static final String THE_USERS_IDENTIFIER_SQL_KEY = "`HubNewsletterDeliveryOrder`.`theUsersIdentifier`";

  // Attributes
  	public static final String DATE_CREATION_KEY = DATE_CREATION.key();
  	public static final String DATE_DELETION_KEY = DATE_DELETION.key();
  	public static final String DATE_DELIVERY_END_KEY = DATE_DELIVERY_END.key();
  	public static final String DATE_DELIVERY_START_KEY = DATE_DELIVERY_START.key();
  	public static final String ID_XT_CONTAINER_KEY = ID_XT_CONTAINER.key();
  	public static final String THE_ADDRESSEE_COUNT_KEY = THE_ADDRESSEE_COUNT.key();
  	public static final String THE_ADDRESSEE_COUNT_DONE_KEY = THE_ADDRESSEE_COUNT_DONE.key();
  	public static final String THE_APPLICATION_HOST_KEY = THE_APPLICATION_HOST.key();
  	public static final String THE_DELETION_NOTES_KEY = THE_DELETION_NOTES.key();
  	public static final String THE_DIRECT_ACTION_URL_KEY = THE_DIRECT_ACTION_URL.key();
  	public static final String THE_FROM_ADDRESS_KEY = THE_FROM_ADDRESS.key();
  	public static final String THE_FROM_NAME_KEY = THE_FROM_NAME.key();
  	public static final String THE_LANGUAGE_CODE_KEY = THE_LANGUAGE_CODE.key();
  	public static final String THE_NOTIFICATION_ADDRESSES_KEY = THE_NOTIFICATION_ADDRESSES.key();
  	public static final String THE_PRIORITY_KEY = THE_PRIORITY.key();
  	public static final String THE_USERS_IDENTIFIER_KEY = THE_USERS_IDENTIFIER.key();

  /**
   * One logger shared by all instances; the setters write to it only when debug logging is on.
   */
  private static Logger LOG = Logger.getLogger(_HubNewsletterDeliveryOrder.class);

  /**
   * Returns this same record as registered in another editing context, so it can be edited there
   * without touching the copy in the current one.
   */
  @Override
  public HubNewsletterDeliveryOrder localInstanceIn(EOEditingContext editingContext) {
    HubNewsletterDeliveryOrder localInstance = (HubNewsletterDeliveryOrder)EOUtilities.localInstanceOfObject(editingContext, this);
    // A null result is treated as this object never having been saved, because such an object has
    // no permanent identity that another context could look up.
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }

  /**
   * Each getter casts whatever key-value storage holds for its key, so a stored value of another
   * type fails with ClassCastException here rather than at the setter.
   */
  public NSTimestamp dateCreation() {
    return (NSTimestamp) storedValueForKey(_HubNewsletterDeliveryOrder.DATE_CREATION_KEY);
  }

  public void setDateCreation(NSTimestamp value) {
    // The old value is read only when debug logging is on, so the extra getter call and the string
    // building are skipped otherwise.
    if (_HubNewsletterDeliveryOrder.LOG.isDebugEnabled()) {
    	_HubNewsletterDeliveryOrder.LOG.debug( "updating dateCreation from " + dateCreation() + " to " + value);
    }
    // Writing through takeStoredValueForKey lets the editing context record the change, so it is
    // included in the next save.
    takeStoredValueForKey(value, _HubNewsletterDeliveryOrder.DATE_CREATION_KEY);
  }

  public NSTimestamp dateDeletion() {
    return (NSTimestamp) storedValueForKey(_HubNewsletterDeliveryOrder.DATE_DELETION_KEY);
  }

  public void setDateDeletion(NSTimestamp value) {
    if (_HubNewsletterDeliveryOrder.LOG.isDebugEnabled()) {
    	_HubNewsletterDeliveryOrder.LOG.debug( "updating dateDeletion from " + dateDeletion() + " to " + value);
    }
    takeStoredValueForKey(value, _HubNewsletterDeliveryOrder.DATE_DELETION_KEY);
  }

  public NSTimestamp dateDeliveryEnd() {
    return (NSTimestamp) storedValueForKey(_HubNewsletterDeliveryOrder.DATE_DELIVERY_END_KEY);
  }

  public void setDateDeliveryEnd(NSTimestamp value) {
    if (_HubNewsletterDeliveryOrder.LOG.isDebugEnabled()) {
    	_HubNewsletterDeliveryOrder.LOG.debug( "updating dateDeliveryEnd from " + dateDeliveryEnd() + " to " + value);
    }
    takeStoredValueForKey(value, _HubNewsletterDeliveryOrder.DATE_DELIVERY_END_KEY);
  }

  public NSTimestamp dateDeliveryStart() {
    return (NSTimestamp) storedValueForKey(_HubNewsletterDeliveryOrder.DATE_DELIVERY_START_KEY);
  }

  public void setDateDeliveryStart(NSTimestamp value) {
    if (_HubNewsletterDeliveryOrder.LOG.isDebugEnabled()) {
    	_HubNewsletterDeliveryOrder.LOG.debug( "updating dateDeliveryStart from " + dateDeliveryStart() + " to " + value);
    }
    takeStoredValueForKey(value, _HubNewsletterDeliveryOrder.DATE_DELIVERY_START_KEY);
  }

  /**
   * Integer getters return null when the column is empty, so callers that unbox the result must
   * check for null first.
   */
  public Integer idXTContainer() {
    return (Integer) storedValueForKey(_HubNewsletterDeliveryOrder.ID_XT_CONTAINER_KEY);
  }

  public void setIdXTContainer(Integer value) {
    if (_HubNewsletterDeliveryOrder.LOG.isDebugEnabled()) {
    	_HubNewsletterDeliveryOrder.LOG.debug( "updating idXTContainer from " + idXTContainer() + " to " + value);
    }
    takeStoredValueForKey(value, _HubNewsletterDeliveryOrder.ID_XT_CONTAINER_KEY);
  }

  public Integer theAddresseeCount() {
    return (Integer) storedValueForKey(_HubNewsletterDeliveryOrder.THE_ADDRESSEE_COUNT_KEY);
  }

  public void setTheAddresseeCount(Integer value) {
    if (_HubNewsletterDeliveryOrder.LOG.isDebugEnabled()) {
    	_HubNewsletterDeliveryOrder.LOG.debug( "updating theAddresseeCount from " + theAddresseeCount() + " to " + value);
    }
    takeStoredValueForKey(value, _HubNewsletterDeliveryOrder.THE_ADDRESSEE_COUNT_KEY);
  }

  /**
   * The done count sits next to theAddresseeCount, but nothing in this class ties the two together
   * or checks that one is no larger than the other.
   */
  public Integer theAddresseeCountDone() {
    return (Integer) storedValueForKey(_HubNewsletterDeliveryOrder.THE_ADDRESSEE_COUNT_DONE_KEY);
  }

  public void setTheAddresseeCountDone(Integer value) {
    if (_HubNewsletterDeliveryOrder.LOG.isDebugEnabled()) {
    	_HubNewsletterDeliveryOrder.LOG.debug( "updating theAddresseeCountDone from " + theAddresseeCountDone() + " to " + value);
    }
    takeStoredValueForKey(value, _HubNewsletterDeliveryOrder.THE_ADDRESSEE_COUNT_DONE_KEY);
  }

  public String theApplicationHost() {
    return (String) storedValueForKey(_HubNewsletterDeliveryOrder.THE_APPLICATION_HOST_KEY);
  }

  public void setTheApplicationHost(String value) {
    if (_HubNewsletterDeliveryOrder.LOG.isDebugEnabled()) {
    	_HubNewsletterDeliveryOrder.LOG.debug( "updating theApplicationHost from " + theApplicationHost() + " to " + value);
    }
    takeStoredValueForKey(value, _HubNewsletterDeliveryOrder.THE_APPLICATION_HOST_KEY);
  }

  public String theDeletionNotes() {
    return (String) storedValueForKey(_HubNewsletterDeliveryOrder.THE_DELETION_NOTES_KEY);
  }

  public void setTheDeletionNotes(String value) {
    if (_HubNewsletterDeliveryOrder.LOG.isDebugEnabled()) {
    	_HubNewsletterDeliveryOrder.LOG.debug( "updating theDeletionNotes from " + theDeletionNotes() + " to " + value);
    }
    takeStoredValueForKey(value, _HubNewsletterDeliveryOrder.THE_DELETION_NOTES_KEY);
  }

  public String theDirectActionURL() {
    return (String) storedValueForKey(_HubNewsletterDeliveryOrder.THE_DIRECT_ACTION_URL_KEY);
  }

  public void setTheDirectActionURL(String value) {
    if (_HubNewsletterDeliveryOrder.LOG.isDebugEnabled()) {
    	_HubNewsletterDeliveryOrder.LOG.debug( "updating theDirectActionURL from " + theDirectActionURL() + " to " + value);
    }
    takeStoredValueForKey(value, _HubNewsletterDeliveryOrder.THE_DIRECT_ACTION_URL_KEY);
  }

  public String theFromAddress() {
    return (String) storedValueForKey(_HubNewsletterDeliveryOrder.THE_FROM_ADDRESS_KEY);
  }

  public void setTheFromAddress(String value) {
    if (_HubNewsletterDeliveryOrder.LOG.isDebugEnabled()) {
    	_HubNewsletterDeliveryOrder.LOG.debug( "updating theFromAddress from " + theFromAddress() + " to " + value);
    }
    takeStoredValueForKey(value, _HubNewsletterDeliveryOrder.THE_FROM_ADDRESS_KEY);
  }

  public String theFromName() {
    return (String) storedValueForKey(_HubNewsletterDeliveryOrder.THE_FROM_NAME_KEY);
  }

  public void setTheFromName(String value) {
    if (_HubNewsletterDeliveryOrder.LOG.isDebugEnabled()) {
    	_HubNewsletterDeliveryOrder.LOG.debug( "updating theFromName from " + theFromName() + " to " + value);
    }
    takeStoredValueForKey(value, _HubNewsletterDeliveryOrder.THE_FROM_NAME_KEY);
  }

  public String theLanguageCode() {
    return (String) storedValueForKey(_HubNewsletterDeliveryOrder.THE_LANGUAGE_CODE_KEY);
  }

  public void setTheLanguageCode(String value) {
    if (_HubNewsletterDeliveryOrder.LOG.isDebugEnabled()) {
    	_HubNewsletterDeliveryOrder.LOG.debug( "updating theLanguageCode from " + theLanguageCode() + " to " + value);
    }
    takeStoredValueForKey(value, _HubNewsletterDeliveryOrder.THE_LANGUAGE_CODE_KEY);
  }

  public String theNotificationAddresses() {
    return (String) storedValueForKey(_HubNewsletterDeliveryOrder.THE_NOTIFICATION_ADDRESSES_KEY);
  }

  public void setTheNotificationAddresses(String value) {
    if (_HubNewsletterDeliveryOrder.LOG.isDebugEnabled()) {
    	_HubNewsletterDeliveryOrder.LOG.debug( "updating theNotificationAddresses from " + theNotificationAddresses() + " to " + value);
    }
    takeStoredValueForKey(value, _HubNewsletterDeliveryOrder.THE_NOTIFICATION_ADDRESSES_KEY);
  }

  public Integer thePriority() {
    return (Integer) storedValueForKey(_HubNewsletterDeliveryOrder.THE_PRIORITY_KEY);
  }

  public void setThePriority(Integer value) {
    if (_HubNewsletterDeliveryOrder.LOG.isDebugEnabled()) {
    	_HubNewsletterDeliveryOrder.LOG.debug( "updating thePriority from " + thePriority() + " to " + value);
    }
    takeStoredValueForKey(value, _HubNewsletterDeliveryOrder.THE_PRIORITY_KEY);
  }

  public String theUsersIdentifier() {
    return (String) storedValueForKey(_HubNewsletterDeliveryOrder.THE_USERS_IDENTIFIER_KEY);
  }

  public void setTheUsersIdentifier(String value) {
    if (_HubNewsletterDeliveryOrder.LOG.isDebugEnabled()) {
    	_HubNewsletterDeliveryOrder.LOG.debug( "updating theUsersIdentifier from " + theUsersIdentifier() + " to " + value);
    }
    takeStoredValueForKey(value, _HubNewsletterDeliveryOrder.THE_USERS_IDENTIFIER_KEY);
  }


  /**
   * Fetches orders by primary key from caller-written SQL. The SQL's first result column is stored
   * under the primary key attribute name, so it must hold the primary key (the column id) that
   * faultForRawRow reads. Only faults are built: no attribute is read from the
   * database until an order is touched. Result order follows the row order the SQL returns.
   */
  public static NSArray<HubNewsletterDeliveryOrder> fetchHubNewsletterDeliveryOrdersFromSQL_id(EOEditingContext editingContext, String sql) {
    // Mutable result list that keeps only the rows that became faults without error, in the row
    // order the SQL returns.
    NSMutableArray<HubNewsletterDeliveryOrder> records = new NSMutableArray<>();
    // Names the single column read from each raw row; because rawRowsForSQL applies these keys by
    // column position, any columns after the first are ignored.
    NSArray<String> keys = new NSArray<>("idHubNewsletterDeliveryOrder");
	// Runs the caller's SQL unchanged through the model's database connection; nothing here
	// escapes or checks it, so the caller must build it and put its result columns in the right
	// order.
	NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, _HubNewsletterDeliveryOrder.MODEL_NAME, sql, keys);
	for (NSDictionary<String, Object> dictionary : rows) {
		try {
		    // faultForRawRow needs the row to hold the entity's primary key under the attribute
		    // name; it returns a registered object or a fault for that key without reading the
		    // remaining columns.
		    records.addObject((HubNewsletterDeliveryOrder)editingContext.faultForRawRow(dictionary, _HubNewsletterDeliveryOrder.ENTITY_NAME));
		} catch (Exception e) {
		    LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
		}
	}
    // An empty result means either that the SQL matched no rows or that every row failed and was
    // logged.
    return records;
  }

  /**
   * Creates a new instance of the HubNewsletterDeliveryOrder entity.
   *
   * @param editingContext the context to create the new object in.
   * @param dateCreation a value for the dateCreation attribute.
   * @param idXTContainer a value for the idXTContainer attribute.
   * @param theAddresseeCount a value for the theAddresseeCount attribute.
   * @param theAddresseeCountDone a value for the theAddresseeCountDone attribute.
   * @param theApplicationHost a value for the theApplicationHost attribute.
   * @param theDirectActionURL a value for the theDirectActionURL attribute.
   * @param theFromAddress a value for the theFromAddress attribute.
   * @param theLanguageCode a value for the theLanguageCode attribute.
   * @param thePriority a value for the thePriority attribute.
   * @param theUsersIdentifier a value for the theUsersIdentifier attribute.
   * @return the new HubNewsletterDeliveryOrder that was created.
   */
  public static HubNewsletterDeliveryOrder createHubNewsletterDeliveryOrder(EOEditingContext editingContext, NSTimestamp dateCreation, Integer idXTContainer, Integer theAddresseeCount, Integer theAddresseeCountDone, String theApplicationHost, String theDirectActionURL, String theFromAddress, String theLanguageCode, Integer thePriority, String theUsersIdentifier) {
    // Creates the object and inserts it into the editing context before any attribute is set, so
    // every setter call below is recorded as an ordinary change to an inserted object.
    HubNewsletterDeliveryOrder eo = (HubNewsletterDeliveryOrder) EOUtilities.createAndInsertInstance(editingContext, _HubNewsletterDeliveryOrder.ENTITY_NAME);
    // Only ten attributes are set here; dateDeletion, dateDeliveryEnd, dateDeliveryStart,
    // theDeletionNotes, theFromName and theNotificationAddresses keep whatever value they had
    // after insertion until set separately.
    eo.setDateCreation(dateCreation);
    eo.setIdXTContainer(idXTContainer);
    eo.setTheAddresseeCount(theAddresseeCount);
    eo.setTheAddresseeCountDone(theAddresseeCountDone);
    eo.setTheApplicationHost(theApplicationHost);
    eo.setTheDirectActionURL(theDirectActionURL);
    eo.setTheFromAddress(theFromAddress);
    eo.setTheLanguageCode(theLanguageCode);
    eo.setThePriority(thePriority);
    eo.setTheUsersIdentifier(theUsersIdentifier);
    return eo;
  }

  /**
   * Returns a new deep fetch specification with no qualifier, no sort orderings, no distinct
   * option and no hints, so callers can set their own qualifier, ordering or limits on it without
   * affecting anyone else.
   */
  public static ERXFetchSpecification<HubNewsletterDeliveryOrder> fetchSpec() {
    return new ERXFetchSpecification<HubNewsletterDeliveryOrder>(_HubNewsletterDeliveryOrder.ENTITY_NAME, null, null, false, true, null);
  }

  /**
   * Fetches every row of the entity, unsorted, by passing a null sort list to the overload below.
   */
  public static NSArray<HubNewsletterDeliveryOrder> fetchAllHubNewsletterDeliveryOrders(EOEditingContext editingContext) {
    return _HubNewsletterDeliveryOrder.fetchAllHubNewsletterDeliveryOrders(editingContext, null);
  }

  /**
   * A null qualifier matches every row, so the whole table is loaded into the editing context; on
   * a large table that costs time and memory.
   */
  public static NSArray<HubNewsletterDeliveryOrder> fetchAllHubNewsletterDeliveryOrders(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return _HubNewsletterDeliveryOrder.fetchHubNewsletterDeliveryOrders(editingContext, null, sortOrderings);
  }

  /**
   * Single fetch path shared by every qualifier-based helper below, so changing it changes all of
   * them.
   */
  public static NSArray<HubNewsletterDeliveryOrder> fetchHubNewsletterDeliveryOrders(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<HubNewsletterDeliveryOrder> fetchSpec = new ERXFetchSpecification<>(_HubNewsletterDeliveryOrder.ENTITY_NAME, qualifier, sortOrderings);
    // A deep fetch also returns objects of any sub-entities in the model's inheritance tree, not
    // only rows of this entity.
    fetchSpec.setIsDeep(true);
    NSArray<HubNewsletterDeliveryOrder> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  /**
   * Builds an equality test on one key, so fetching by keyName "theLanguageCode" with value "it"
   * matches only orders whose language code equals "it".
   */
  public static HubNewsletterDeliveryOrder fetchHubNewsletterDeliveryOrder(EOEditingContext editingContext, String keyName, Object value) {
    return _HubNewsletterDeliveryOrder.fetchHubNewsletterDeliveryOrder(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Returns the one object that matches the qualifier, null when none match, and throws when two
   * or more match.
   */
  public static HubNewsletterDeliveryOrder fetchHubNewsletterDeliveryOrder(EOEditingContext editingContext, EOQualifier qualifier) {
    HubNewsletterDeliveryOrder eoObject;
    NSArray<HubNewsletterDeliveryOrder> eoObjects = _HubNewsletterDeliveryOrder.fetchHubNewsletterDeliveryOrders(editingContext, qualifier, null);
    // All matching rows are fetched before they are counted, so a broad qualifier loads every
    // match before the uniqueness check below can fail.
    if (eoObjects.count() == 0) {
      eoObject = null;
    }
    else if (eoObjects.count() == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    }
    else {
      // More than one match is treated as an error instead of picking one, because the order of
      // the fetched rows is not defined when no sort orderings are given.
      throw new IllegalStateException("There was more than one HubNewsletterDeliveryOrder that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  /**
   * Same equality lookup as fetchHubNewsletterDeliveryOrder(editingContext, keyName, value), but
   * an empty result throws instead of returning null.
   */
  public static HubNewsletterDeliveryOrder fetchRequiredHubNewsletterDeliveryOrder(EOEditingContext editingContext, String keyName, Object value) {
    return _HubNewsletterDeliveryOrder.fetchRequiredHubNewsletterDeliveryOrder(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Throws NoSuchElementException when nothing matches; when several match, the
   * IllegalStateException from fetchHubNewsletterDeliveryOrder reaches the caller unchanged.
   */
  public static HubNewsletterDeliveryOrder fetchRequiredHubNewsletterDeliveryOrder(EOEditingContext editingContext, EOQualifier qualifier) {
    HubNewsletterDeliveryOrder eoObject = _HubNewsletterDeliveryOrder.fetchHubNewsletterDeliveryOrder(editingContext, qualifier);
    // Null here can only mean zero matches, because the single-result fetch throws for duplicates
    // before returning.
    if (eoObject == null) {
      throw new NoSuchElementException("There was no HubNewsletterDeliveryOrder that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  /**
   * Static form of localInstanceIn that accepts null: a null eo returns null, while a non-null eo
   * without a local instance throws.
   */
  public static HubNewsletterDeliveryOrder localInstanceIn(EOEditingContext editingContext, HubNewsletterDeliveryOrder eo) {
    // This form calls ERXEOControlUtilities rather than EOUtilities, which the instance method
    // above uses.
    HubNewsletterDeliveryOrder localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    // The eo != null test keeps a null argument from being reported as an object that was never
    // saved.
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }
  /**
   * Builds the qualifier that selects the destination rows of relationship aKey for this object.
   * Returns null when aKey is null or is not a relationship of this entity, or when this object
   * has no snapshot yet because it has not been saved.
   */
  public EOQualifier qualifierForRelationshipWithKey(String aKey) {
	// Fires the fault first so that this object's data and database snapshot are loaded before the
	// snapshot lookup below.
	willRead();
	EOQualifier aQualifier = null;
	if (aKey != null){
		String anEntityName = entityName();
		// The entity is looked up in the default model group by the runtime entity name, so a
		// sub-entity object uses its own relationships.
		EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
		// Null when aKey is not a relationship of this entity, for example when it names a plain
		// attribute such as "thePriority"; the method then returns null.
		EORelationship aRelationship = anEntity.relationshipNamed(aKey);
		if (aRelationship != null){
			EOEditingContext anEditingContext = editingContext();
			// The global ID identifies this object's row, and the database context snapshot is
			// keyed by it.
			EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
	
			String aModelName = anEntity.model().name();
			EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
			// The database context can be shared by several editing contexts, so it is locked
			// while its snapshot table is read.
			aDatabaseContext.lock();
			// The snapshot holds the values last fetched or saved, so unsaved edits to join
			// attributes are not used; an object that was never saved has no snapshot, and the
			// result is null.
			NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
			aDatabaseContext.unlock();
			if (aRow != null) {
				// Maps each join's source value in the row to an equality test on the destination
				// attribute; for example, a join from a source attribute whose snapshot value is 7
				// to destination attribute x gives the qualifier x = 7.
				aQualifier = aRelationship.qualifierWithSourceRow(aRow);
			}
		}
	}
	return aQualifier;
}

/**
 * Counts the destination rows of relationship key for this object without fetching them, and
 * returns null for the same cases in which qualifierForRelationshipWithKey returns null.
 */
public Integer countForRelationship(String key) {
	// The whole count relies on this qualifier, so an unsaved object or a key that is not a
	// relationship never reaches the count.
	EOQualifier qual = qualifierForRelationshipWithKey(key);
	Integer aCount = null;
	if (qual != null) {
		String anEntityName = entityName();
		EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
		// Looked up again only to find the destination entity; the qualifier is non-null only when
		// this relationship exists, so it cannot be null here.
		EORelationship aRelationship = anEntity.relationshipNamed(key);
		// Asks ERXEOControlUtilities for a count of destination-entity objects matching the join
		// qualifier instead of loading the related objects into memory.
		aCount = ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
	}
	// Null means that no count was made, which differs from a count of zero related rows.
	return aCount;
}

}
