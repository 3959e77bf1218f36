/*
 * Abstract base record for the XTBlogEntry entity. It exposes each attribute key in several forms,
 * typed accessors over EOF stored values, and to-one links to two users and a container. It also
 * covers the to-many comments relationship with a cached count, static fetch helpers, and a
 * save-time validation that shortens over-long strings. Every attribute and to-one setter calls
 * the updateDateLastModification hook before storing. The countComments field is loaded lazily by
 * a database count, adjusted by the add and remove methods, and cleared by validateForSave. The
 * static fetchers all funnel into fetchXTBlogEntries.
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
import er.extensions.eof.ERXKey;

import it.belmedor.xtro.eof.XTSQLKey;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * Abstract: the casts throughout assume that the runtime class of every instance is the concrete
 * XTBlogEntry subclass.
 */
@SuppressWarnings("all")
public abstract class _XTBlogEntry extends er.extensions.eof.ERXGenericRecord {
  /**
   * MODEL_NAME picks the model whose database runs raw SQL; ENTITY_NAME names the entity for
   * inserts, fetches, placeholder objects and the relationship lookups.
   */
  public static final String MODEL_NAME = "XTCms";
  public static final String ENTITY_NAME = "XTBlogEntry";
  public static final String TABLE_NAME = "XTBlogEntry";

  /**
   * Empty typed clazz binding the Wonder per-entity helper to XTBlogEntry.
   */
  public static class _XTBlogEntryClazz extends ERXGenericRecordClazz<XTBlogEntry> {}

  /**
   * Each attribute gets four constants: the key string, a typed ERXKey for building qualifiers and
   * sort orderings, an XTSQLKey built from entity and key, and the column name read from it. The
   * XTSQLKey must be declared before its column constant, because static initializers run in
   * textual order.
   */
  public static final String DATE_PUBLISHED_KEY = "datePublished";
  public static final ERXKey<NSTimestamp> DATE_PUBLISHED = new ERXKey<NSTimestamp>(DATE_PUBLISHED_KEY);
  public static final XTSQLKey DATE_PUBLISHED_XTSK = new XTSQLKey(ENTITY_NAME, DATE_PUBLISHED_KEY);
  public static final String DATE_PUBLISHED_SQL_KEY = DATE_PUBLISHED_XTSK.column();
  public static final String FLAG_APPROVED_KEY = "flagApproved";
  public static final ERXKey<Boolean> FLAG_APPROVED = new ERXKey<Boolean>(FLAG_APPROVED_KEY);
  public static final XTSQLKey FLAG_APPROVED_XTSK = new XTSQLKey(ENTITY_NAME, FLAG_APPROVED_KEY);
  public static final String FLAG_APPROVED_SQL_KEY = FLAG_APPROVED_XTSK.column();
  public static final String FLAG_PUBLISHED_KEY = "flagPublished";
  public static final ERXKey<Boolean> FLAG_PUBLISHED = new ERXKey<Boolean>(FLAG_PUBLISHED_KEY);
  public static final XTSQLKey FLAG_PUBLISHED_XTSK = new XTSQLKey(ENTITY_NAME, FLAG_PUBLISHED_KEY);
  public static final String FLAG_PUBLISHED_SQL_KEY = FLAG_PUBLISHED_XTSK.column();
  public static final String ID_XT_ADMIN_USER_KEY = "idXTAdminUser";
  public static final ERXKey<Integer> ID_XT_ADMIN_USER = new ERXKey<Integer>(ID_XT_ADMIN_USER_KEY);
  public static final XTSQLKey ID_XT_ADMIN_USER_XTSK = new XTSQLKey(ENTITY_NAME, ID_XT_ADMIN_USER_KEY);
  public static final String ID_XT_ADMIN_USER_SQL_KEY = ID_XT_ADMIN_USER_XTSK.column();
  public static final String ID_XT_BLOG_ENTRY_KEY = "idXTBlogEntry";
  public static final ERXKey<Integer> ID_XT_BLOG_ENTRY = new ERXKey<Integer>(ID_XT_BLOG_ENTRY_KEY);
  public static final XTSQLKey ID_XT_BLOG_ENTRY_XTSK = new XTSQLKey(ENTITY_NAME, ID_XT_BLOG_ENTRY_KEY);
  public static final String ID_XT_BLOG_ENTRY_SQL_KEY = ID_XT_BLOG_ENTRY_XTSK.column();
  public static final String ID_XT_CONTAINER_KEY = "idXTContainer";
  public static final ERXKey<Integer> ID_XT_CONTAINER = new ERXKey<Integer>(ID_XT_CONTAINER_KEY);
  public static final XTSQLKey ID_XT_CONTAINER_XTSK = new XTSQLKey(ENTITY_NAME, ID_XT_CONTAINER_KEY);
  public static final String ID_XT_CONTAINER_SQL_KEY = ID_XT_CONTAINER_XTSK.column();
  public static final String ID_XT_USER_KEY = "idXTUser";
  public static final ERXKey<Integer> ID_XT_USER = new ERXKey<Integer>(ID_XT_USER_KEY);
  public static final XTSQLKey ID_XT_USER_XTSK = new XTSQLKey(ENTITY_NAME, ID_XT_USER_KEY);
  public static final String ID_XT_USER_SQL_KEY = ID_XT_USER_XTSK.column();
  public static final String THE_CONTENT_KEY = "theContent";
  public static final ERXKey<String> THE_CONTENT = new ERXKey<String>(THE_CONTENT_KEY);
  public static final XTSQLKey THE_CONTENT_XTSK = new XTSQLKey(ENTITY_NAME, THE_CONTENT_KEY);
  public static final String THE_CONTENT_SQL_KEY = THE_CONTENT_XTSK.column();
  public static final String THE_IP_KEY = "theIP";
  public static final ERXKey<String> THE_IP = new ERXKey<String>(THE_IP_KEY);
  public static final XTSQLKey THE_IP_XTSK = new XTSQLKey(ENTITY_NAME, THE_IP_KEY);
  public static final String THE_IP_SQL_KEY = THE_IP_XTSK.column();
  public static final String THE_TITLE_KEY = "theTitle";
  public static final ERXKey<String> THE_TITLE = new ERXKey<String>(THE_TITLE_KEY);
  public static final XTSQLKey THE_TITLE_XTSK = new XTSQLKey(ENTITY_NAME, THE_TITLE_KEY);
  public static final String THE_TITLE_SQL_KEY = THE_TITLE_XTSK.column();
  /**
   * Relationship keys get only the string and ERXKey forms; COMMENTS is typed by its element
   * class, XTComment.
   */
  public static final String ADMIN_USER_KEY = "adminUser";
  public static final ERXKey<it.belmedor.xtro.XTUser> ADMIN_USER = new ERXKey<it.belmedor.xtro.XTUser>(ADMIN_USER_KEY);
  public static final String CATEGORY_KEY = "category";
  public static final ERXKey<it.belmedor.xtro.XTContainer> CATEGORY = new ERXKey<it.belmedor.xtro.XTContainer>(CATEGORY_KEY);
  public static final String COMMENTS_KEY = "comments";
  public static final ERXKey<it.belmedor.xtro.XTComment> COMMENTS = new ERXKey<it.belmedor.xtro.XTComment>(COMMENTS_KEY);
  public static final String USER_KEY = "user";
  public static final ERXKey<it.belmedor.xtro.XTUser> USER = new ERXKey<it.belmedor.xtro.XTUser>(USER_KEY);

  /**
   * Used for debug traces of every change and for errors when turning raw SQL rows into objects.
   */
  private static Logger LOG = Logger.getLogger(_XTBlogEntry.class);

  /**
   * Returns this record as registered in another editing context. A null lookup result is turned
   * into IllegalStateException.
   */
  public XTBlogEntry localInstanceIn(EOEditingContext editingContext) {
    XTBlogEntry localInstance = (XTBlogEntry)EOUtilities.localInstanceOfObject(editingContext, this);
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }

  /**
   * Runs before takeStoredValueForKey in each setter, so an override still sees the old value of
   * the property being changed.
   */
  public void updateDateLastModification() {
    // called before every change; subclasses may override
  }

  /**
   * Getters read through storedValueForKey and return null while the attribute is unset.
   */
  public NSTimestamp datePublished() {
    return (NSTimestamp) storedValueForKey(_XTBlogEntry.DATE_PUBLISHED_KEY);
  }

  /**
   * Each attribute setter follows the same order: it reads the old value for the log only when
   * debug is enabled, then calls the hook, then stores the new value.
   */
  public void setDatePublished(NSTimestamp value) {
    if (_XTBlogEntry.LOG.isDebugEnabled()) {
        	_XTBlogEntry.LOG.debug( "updating datePublished from " + datePublished() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTBlogEntry.DATE_PUBLISHED_KEY);
  }

  public Boolean flagApproved() {
    return (Boolean) storedValueForKey(_XTBlogEntry.FLAG_APPROVED_KEY);
  }

  public void setFlagApproved(Boolean value) {
    if (_XTBlogEntry.LOG.isDebugEnabled()) {
        	_XTBlogEntry.LOG.debug( "updating flagApproved from " + flagApproved() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTBlogEntry.FLAG_APPROVED_KEY);
  }

  public Boolean flagPublished() {
    return (Boolean) storedValueForKey(_XTBlogEntry.FLAG_PUBLISHED_KEY);
  }

  public void setFlagPublished(Boolean value) {
    if (_XTBlogEntry.LOG.isDebugEnabled()) {
        	_XTBlogEntry.LOG.debug( "updating flagPublished from " + flagPublished() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTBlogEntry.FLAG_PUBLISHED_KEY);
  }

  public Integer idXTAdminUser() {
    return (Integer) storedValueForKey(_XTBlogEntry.ID_XT_ADMIN_USER_KEY);
  }

  public void setIdXTAdminUser(Integer value) {
    if (_XTBlogEntry.LOG.isDebugEnabled()) {
        	_XTBlogEntry.LOG.debug( "updating idXTAdminUser from " + idXTAdminUser() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTBlogEntry.ID_XT_ADMIN_USER_KEY);
  }

  public Integer idXTBlogEntry() {
    return (Integer) storedValueForKey(_XTBlogEntry.ID_XT_BLOG_ENTRY_KEY);
  }

  /**
   * Sets the primary key as an ordinary class property; createXTBlogEntry relies on it to give new
   * records their id.
   */
  public void setIdXTBlogEntry(Integer value) {
    if (_XTBlogEntry.LOG.isDebugEnabled()) {
        	_XTBlogEntry.LOG.debug( "updating idXTBlogEntry from " + idXTBlogEntry() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTBlogEntry.ID_XT_BLOG_ENTRY_KEY);
  }

  public Integer idXTContainer() {
    return (Integer) storedValueForKey(_XTBlogEntry.ID_XT_CONTAINER_KEY);
  }

  public void setIdXTContainer(Integer value) {
    if (_XTBlogEntry.LOG.isDebugEnabled()) {
        	_XTBlogEntry.LOG.debug( "updating idXTContainer from " + idXTContainer() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTBlogEntry.ID_XT_CONTAINER_KEY);
  }

  public Integer idXTUser() {
    return (Integer) storedValueForKey(_XTBlogEntry.ID_XT_USER_KEY);
  }

  public void setIdXTUser(Integer value) {
    if (_XTBlogEntry.LOG.isDebugEnabled()) {
        	_XTBlogEntry.LOG.debug( "updating idXTUser from " + idXTUser() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTBlogEntry.ID_XT_USER_KEY);
  }

  public String theContent() {
    return (String) storedValueForKey(_XTBlogEntry.THE_CONTENT_KEY);
  }

  public void setTheContent(String value) {
    if (_XTBlogEntry.LOG.isDebugEnabled()) {
        	_XTBlogEntry.LOG.debug( "updating theContent from " + theContent() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTBlogEntry.THE_CONTENT_KEY);
  }

  public String theIP() {
    return (String) storedValueForKey(_XTBlogEntry.THE_IP_KEY);
  }

  public void setTheIP(String value) {
    if (_XTBlogEntry.LOG.isDebugEnabled()) {
        	_XTBlogEntry.LOG.debug( "updating theIP from " + theIP() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTBlogEntry.THE_IP_KEY);
  }

  public String theTitle() {
    return (String) storedValueForKey(_XTBlogEntry.THE_TITLE_KEY);
  }

  public void setTheTitle(String value) {
    if (_XTBlogEntry.LOG.isDebugEnabled()) {
        	_XTBlogEntry.LOG.debug( "updating theTitle from " + theTitle() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTBlogEntry.THE_TITLE_KEY);
  }

  public XTUser adminUser() {
    return (XTUser)storedValueForKey(_XTBlogEntry.ADMIN_USER_KEY);
  }

  /**
   * Changes only this side of the link; the user's inverse relationship is left as it is.
   */
  public void setAdminUser(XTUser value) {
  updateDateLastModification(); takeStoredValueForKey(value, _XTBlogEntry.ADMIN_USER_KEY);
  }

  /**
   * When the Wonder inverse updater is active, a plain set is enough because that updater keeps
   * the other side in step; the hook then runs twice, once here and once in setAdminUser.
   * Otherwise, null unlinks the current user from both sides and non-null links the new one on
   * both sides.
   */
  public void setAdminUserRelationship(XTUser value) {
    if (_XTBlogEntry.LOG.isDebugEnabled()) {
      _XTBlogEntry.LOG.debug("updating adminUser from " + adminUser() + " to " + value);
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      updateDateLastModification(); setAdminUser(value);
    }
    else if (value == null) {
    	// With null requested and no current user, nothing changes and the hook is not called.
    	XTUser oldValue = adminUser();
      if (oldValue != null) {
    		updateDateLastModification(); removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _XTBlogEntry.ADMIN_USER_KEY);
    	}
    }
    else {
      updateDateLastModification(); addObjectToBothSidesOfRelationshipWithKey(value, _XTBlogEntry.ADMIN_USER_KEY);
    }
  }
  public XTContainer category() {
    return (XTContainer)storedValueForKey(_XTBlogEntry.CATEGORY_KEY);
  }

  public void setCategory(XTContainer value) {
  updateDateLastModification(); takeStoredValueForKey(value, _XTBlogEntry.CATEGORY_KEY);
  }

  /**
   * Same three-way branch as setAdminUserRelationship, applied to the container held under
   * category.
   */
  public void setCategoryRelationship(XTContainer value) {
    if (_XTBlogEntry.LOG.isDebugEnabled()) {
      _XTBlogEntry.LOG.debug("updating category from " + category() + " to " + value);
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      updateDateLastModification(); setCategory(value);
    }
    else if (value == null) {
    	XTContainer oldValue = category();
      if (oldValue != null) {
    		updateDateLastModification(); removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _XTBlogEntry.CATEGORY_KEY);
    	}
    }
    else {
      updateDateLastModification(); addObjectToBothSidesOfRelationshipWithKey(value, _XTBlogEntry.CATEGORY_KEY);
    }
  }
  public XTUser user() {
    return (XTUser)storedValueForKey(_XTBlogEntry.USER_KEY);
  }

  public void setUser(XTUser value) {
  updateDateLastModification(); takeStoredValueForKey(value, _XTBlogEntry.USER_KEY);
  }

  /**
   * Same three-way branch as setAdminUserRelationship, applied to the user relationship.
   */
  public void setUserRelationship(XTUser value) {
    if (_XTBlogEntry.LOG.isDebugEnabled()) {
      _XTBlogEntry.LOG.debug("updating user from " + user() + " to " + value);
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      updateDateLastModification(); setUser(value);
    }
    else if (value == null) {
    	XTUser oldValue = user();
      if (oldValue != null) {
    		updateDateLastModification(); removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _XTBlogEntry.USER_KEY);
    	}
    }
    else {
      updateDateLastModification(); addObjectToBothSidesOfRelationshipWithKey(value, _XTBlogEntry.USER_KEY);
    }
  }
  /**
   * Calls countComments() first, which may run a count query, then subtracts one without going
   * below zero. For example, a cached 3 becomes 2 and a cached 0 stays 0.
   */
  protected void reduceCountForComments() {
    countComments = countComments() != null && countComments().intValue()> 0 ? countComments-1 : 0;
    LOG.debug("reduce count for Comments to: "+countComments);
  }
  /**
   * countComments() fills the field before it is read, so a first call whose query returns 4
   * leaves the cache at 5. The fallback to 1 applies only if no count can be obtained.
   */
  protected void increaseCountForComments() {
    countComments = countComments() != null ? countComments+1 : 1;
    LOG.debug("increase count for Comments to: "+countComments);
  }
  /**
   * Cached number of comments; null means not yet counted. validateForSave resets it, so the next
   * read recounts.
   */
  private Integer countComments=null;
  /**
   * On the first call this counts matching rows in the database through countForRelationship. Any
   * exception falls back to the size of the in-memory comments array, or 0 if there is none; this
   * includes the NullPointerException raised when that method returns null. Later calls return the
   * cache without querying.
   */
  public Number countComments() {
    if(countComments==null) try { countComments=countForRelationship(COMMENTS_KEY).intValue(); return countComments; } catch(Exception e) {
      countComments=comments()!=null ? comments().count() : 0; 
    }
    return countComments;
  }
  /**
   * True only when the count, loaded on demand, is above zero.
   */
  public boolean hasComments() {
      return countComments()!=null && countComments().intValue()>0;
  }
  /**
   * Qualifier that selects this entry's comments in the destination table, built from this
   * record's database snapshot.
   */
  public EOQualifier qualifierForComments() {
    return qualifierForRelationshipWithKey(COMMENTS_KEY);
  }
  /**
   * In-memory to-many array; reading it may load the related comments from the database.
   */
  public NSArray<XTComment> comments() {
    return (NSArray<XTComment>)storedValueForKey(_XTBlogEntry.COMMENTS_KEY);
  }

  public NSArray<XTComment> comments(EOQualifier qualifier) { return comments(qualifier, null, false); }

  public NSArray<XTComment> comments(EOQualifier qualifier, boolean fetch) { return comments(qualifier, null, fetch); }

  /**
   * With fetch true, the caller's qualifier is ANDed with theBlogEntry == this and the comments
   * are fetched through this record's editing context. With fetch false, the in-memory array is
   * filtered and then sorted. For example, a null qualifier, null orderings and fetch false return
   * comments() unchanged.
   */
  public NSArray<XTComment> comments(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
    NSArray<XTComment> results;
    if (fetch) {
      EOQualifier inverseQualifier = new EOKeyValueQualifier(XTComment.THE_BLOG_ENTRY_KEY, EOQualifier.QualifierOperatorEqual, this);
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

      results = XTComment.fetchXTComments(editingContext(), fullQualifier, sortOrderings);
    }
    else {
      results = comments();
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
   * The count is adjusted before the array changes, so a count loaded from the in-memory fallback
   * at this point does not already include the new comment.
   */
  public void addToComments(XTComment object) {
    increaseCountForComments();
    includeObjectIntoPropertyWithKey(object, _XTBlogEntry.COMMENTS_KEY);
  }

  /**
   * Order matters as in addToComments: the count is read before the comment leaves the array, so
   * the decrement is not applied on top of an already shorter array.
   */
  public void removeFromComments(XTComment object) {
    reduceCountForComments();
    excludeObjectFromPropertyWithKey(object, _XTBlogEntry.COMMENTS_KEY);
  }

  /**
   * With the inverse updater active, only this side is changed and the updater handles the
   * comment's side; otherwise both sides are linked directly.
   */
  public void addToCommentsRelationship(XTComment object) {
    if (_XTBlogEntry.LOG.isDebugEnabled()) {
      _XTBlogEntry.LOG.debug("adding " + object + " to comments relationship");
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      addToComments(object);
    }
    else {
      addObjectToBothSidesOfRelationshipWithKey(object, _XTBlogEntry.COMMENTS_KEY);
    }
  }

  public void removeFromCommentsRelationship(XTComment object) {
    if (_XTBlogEntry.LOG.isDebugEnabled()) {
      _XTBlogEntry.LOG.debug("removing " + object + " from comments relationship");
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      removeFromComments(object);
    }
    else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, _XTBlogEntry.COMMENTS_KEY);
    }
  }

  /**
   * Creates the comment through the XTComment class description in this record's editing context,
   * inserts it, then links it on both sides. This record must already belong to an editing
   * context.
   */
  public XTComment createCommentsRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName( "XTComment");
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, _XTBlogEntry.COMMENTS_KEY);
    return (XTComment) eo;
  }

  /**
   * Unlinks before deleting, so this entry's array no longer holds the comment once it is marked
   * deleted.
   */
  public void deleteCommentsRelationship(XTComment object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, _XTBlogEntry.COMMENTS_KEY);
    editingContext().deleteObject(object);
  }

  public void deleteAllCommentsRelationships() {
    // Iterates over an immutable clone because each deletion removes an element from the live
    // comments array.
    Enumeration<XTComment> objects = comments().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteCommentsRelationship(objects.nextElement());
    }
  }

  /**
   * Creates and inserts a new record, setting only the id; every other attribute starts unset.
   */
  public static XTBlogEntry createXTBlogEntry(EOEditingContext editingContext, Integer idXTBlogEntry
) {
    XTBlogEntry eo = (XTBlogEntry) EOUtilities.createAndInsertInstance(editingContext, _XTBlogEntry.ENTITY_NAME);    
    eo.setIdXTBlogEntry(idXTBlogEntry);
    return eo;
  }

  /**
   * Fetch specification over the whole entity, with no qualifier and no sort orderings.
   */
  public static ERXFetchSpecification<XTBlogEntry> fetchSpec() {
    return new ERXFetchSpecification<XTBlogEntry>(_XTBlogEntry.ENTITY_NAME, null, null, false, true, null);
  }

  public static NSArray<XTBlogEntry> fetchAllXTBlogEntries(EOEditingContext editingContext) {
    return fetchAllXTBlogEntries(editingContext, null);
  }

  /**
   * The keys array names the selected columns in order, so the query's first column is read as
   * idXTBlogEntry and used to build an unfetched placeholder object per row. A row that cannot be
   * converted is logged and skipped, so the result can be shorter than the row count.
   */
  public static NSArray<XTBlogEntry> fetchXTBlogEntriesFromSQL(EOEditingContext editingContext, String sql) {
  	NSMutableArray<XTBlogEntry> records = new NSMutableArray<XTBlogEntry>();
  	NSArray<String> keys = new NSArray<String>("idXTBlogEntry");
  	NSArray<NSDictionary<String,Object>> rows = EOUtilities.rawRowsForSQL(editingContext, _XTBlogEntry.MODEL_NAME, sql, keys);
		for (NSDictionary<String,Object> dictionary : rows) {
			try {
				records.addObject((XTBlogEntry) editingContext.faultForRawRow(dictionary, _XTBlogEntry.ENTITY_NAME));
			}	catch (Exception e) {
				LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
			}
		}
  	return records;
  }

  public static NSArray<XTBlogEntry> fetchAllXTBlogEntries(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return fetchXTBlogEntries(editingContext, null, sortOrderings);
  }

  /**
   * setIsDeep(true) makes the fetch include sub-entities of XTBlogEntry as well.
   */
  public static NSArray<XTBlogEntry> fetchXTBlogEntries(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<XTBlogEntry> fetchSpec = new ERXFetchSpecification<XTBlogEntry>(_XTBlogEntry.ENTITY_NAME, qualifier, sortOrderings);
    fetchSpec.setIsDeep(true);
    NSArray<XTBlogEntry> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  public static XTBlogEntry fetchXTBlogEntry(EOEditingContext editingContext, String keyName, Object value) {
    return _XTBlogEntry.fetchXTBlogEntry(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * No match returns null, exactly one match returns it, and two or more throw
   * IllegalStateException. For example, a qualifier matching entries 7 and 9 throws instead of
   * choosing one.
   */
  public static XTBlogEntry fetchXTBlogEntry(EOEditingContext editingContext, EOQualifier qualifier) {
    XTBlogEntry eoObject;
    NSArray<XTBlogEntry> eoObjects = _XTBlogEntry.fetchXTBlogEntries(editingContext, qualifier, null);
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    }
    else {
      if (count != 1) {
        throw new IllegalStateException("There was more than one XTBlogEntry that matched the qualifier '" + qualifier + "'.");
      }
      eoObject = eoObjects.objectAtIndex(0);
    }
    return eoObject;
  }

  public static XTBlogEntry fetchRequiredXTBlogEntry(EOEditingContext editingContext, String keyName, Object value) {
    return _XTBlogEntry.fetchRequiredXTBlogEntry(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Same lookup as fetchXTBlogEntry, but no match throws NoSuchElementException, so the result is
   * never null.
   */
  public static XTBlogEntry fetchRequiredXTBlogEntry(EOEditingContext editingContext, EOQualifier qualifier) {
    XTBlogEntry eoObject = _XTBlogEntry.fetchXTBlogEntry(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no XTBlogEntry that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  /**
   * Null in gives null out; a non-null record with no counterpart in the target context throws
   * IllegalStateException.
   */
  public static XTBlogEntry localInstanceIn(EOEditingContext editingContext, XTBlogEntry eo) {
    XTBlogEntry localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }
	
@SuppressWarnings("all")
	public EOQualifier qualifierForRelationshipWithKey(String aKey) {
	  // Makes sure this object's data is loaded before its snapshot is read.
	  willRead();
	
		// A null key, or a key that is not a relationship of this entity, yields null.
		if(aKey!=null) {
			String anEntityName=entityName();
			EOEntity anEntity=EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship=anEntity.relationshipNamed(aKey);
			
			if(aRelationship!=null) {
				EOEditingContext anEditingContext=editingContext();
				EOGlobalID aGlobalID=anEditingContext.globalIDForObject(this);
				String aModelName=anEntity.model().name();
				EODatabaseContext aDatabaseContext=EOUtilities.databaseContextForModelNamed(anEditingContext,aModelName);
				
				// The database context is locked only while this record's snapshot of last fetched
				// or saved values is read.
				aDatabaseContext.lock();
				
				NSDictionary aRow=aDatabaseContext.snapshotForGlobalID(aGlobalID);
				
				aDatabaseContext.unlock();
				
				// The relationship joins source columns to destination columns, so the qualifier
				// uses the snapshot's values, for example matching comments whose foreign key
				// equals this entry's id.
				EOQualifier aQualifier=aRelationship.qualifierWithSourceRow(aRow);
				
				return aQualifier;
			}
		}
		
		return null;
	}
	
@SuppressWarnings("all")
	public Integer countForRelationship(String key) {
		EOQualifier qual = qualifierForRelationshipWithKey(key);
		if(qual!=null) {
			String anEntityName=entityName();
			EOEntity anEntity=EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship=anEntity.relationshipNamed(key);
			return ERXEOControlUtilities.objectCountWithQualifier(editingContext(),aRelationship.destinationEntity().name(),qual);
		}
		return null;
	}
	
	public void validateForSave() throws NSValidation.ValidationException { 
	  // Clears the comment count cache so it is recounted after the save.
	  countComments=null;
    try {
      super.validateForSave();
    } catch (NSValidation.ValidationException e) {
      // Only the exact message ExceedsMaximumLengthException is handled here; every other
      // validation failure is rethrown.
      if(!e.getMessage().equals("ExceedsMaximumLengthException")) {
        throw e; 
      }
      // truncate the too long string attribute until the object validates
      String theKey=e.key();
      EOAttribute attribute=EOModelGroup.globalModelGroup().entityNamed("XTBlogEntry").attributeNamed(theKey); 
      // Only attributes whose adaptor value class is String are shortened; any other type rethrows
      // the original exception.
      if(attribute.adaptorValueClass().getSimpleName().equals("String")) {
        String temp = (String)valueForKey(theKey);
        // Starts one character shorter than the value and is capped at the column width. For
        // example, with width 20, a 21-character value is tried at 20 characters, and a
        // 30-character value at 29 capped to 20.
        int len = temp.length()-1;
        if(attribute.width()<len)len = attribute.width();
        boolean nogood;
        do {
          try {
            takeValueForKey(temp.substring(0,len),theKey);
            // The whole object is validated again on each pass; a failure on another key is
            // handled by validating again from the start.
            super.validateForSave();
            nogood = false;
          } catch(NSValidation.ValidationException v) {
            // If the same key is still too long, the value is shortened by one more character and
            // retried. A different failure is handed to a fresh validateForSave, which may shorten
            // another key or rethrow.
            if(theKey.equals(v.key()) && "ExceedsMaximumLengthException".equals(v.getMessage())) {
              nogood = true;
              len--;
            } else {
              nogood = false;
              validateForSave();
            }
          }
        } while (nogood);
      } else {
        throw e; 
      }
    }
	} 
}
