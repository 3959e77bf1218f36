/*
 * Defines the abstract base for comment records of entity XTComment in model XTCms: typed keys and
 * column names for each attribute and relationship, accessors that read and write through stored
 * key-value coding, and static helpers that create and fetch records. Every setter calls
 * updateDateLastModification before storing. Each to-one relationship setter either lets
 * ERXGenericRecord's inverse relationship updater keep the other side in step or updates both
 * sides itself. Replies are the to-many theComments, fetched by matching theParentComment against
 * this record, and their size is cached in countTheComments. The to-many add and remove methods
 * adjust that cache, and validateForSave clears it and shortens over-long strings until validation
 * passes.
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

import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * Casts throughout assume the runtime object is an XTComment, so this class is only used through
 * that subclass.
 */
public abstract class _XTComment extends ERXGenericRecord {

  /**
   * Model name used when raw SQL is sent through EOUtilities in fetchXTCommentsFromSQL.
   */
  public static final String MODEL_NAME = "XTCms";
  public static final String ENTITY_NAME = "XTComment";
  public static final String TABLE_NAME = "XTComment";
	/**
	 * Gives XTComment a typed ERXGenericRecordClazz and adds no members of its own.
	 */
	public static class _XTCommentClazz extends ERXGenericRecordClazz<XTComment> {}

  // ************************** ATTRIBUTES ATTRIBUTES *************************

	public static final ERXKey<NSTimestamp> DATE_PUBLISHED = new ERXKey<NSTimestamp>("datePublished");
	/**
	 * The typed ERXKey constants can build qualifiers and sort orderings with compile-time value
	 * types, and the *_KEY strings below are derived from them.
	 */
	public static final ERXKey<Boolean> FLAG_VISIBLE = new ERXKey<Boolean>("flagVisible");
	public static final ERXKey<Integer> ID_XT_BLOG_ENTRY = new ERXKey<Integer>("idXTBlogEntry");
	public static final ERXKey<Integer> ID_XT_CONTAINER = new ERXKey<Integer>("idXTContainer");
	public static final ERXKey<Integer> ID_XT_CONTENT = new ERXKey<Integer>("idXTContent");
	public static final ERXKey<Integer> ID_XT_PARENT_COMMENT = new ERXKey<Integer>("idXTParentComment");
	public static final ERXKey<Integer> ID_XT_USER = new ERXKey<Integer>("idXTUser");
	public static final ERXKey<String> THE_COMMENT = new ERXKey<String>("theComment");
	public static final ERXKey<String> THE_DISPLAY_NAME = new ERXKey<String>("theDisplayName");
	public static final ERXKey<String> THE_EMAIL = new ERXKey<String>("theEmail");
	public static final ERXKey<String> THE_IP = new ERXKey<String>("theIP");
	public static final ERXKey<String> THE_TITLE = new ERXKey<String>("theTitle");
	// Relationships
	public static final ERXKey<it.belmedor.xtro.XTBlogEntry> THE_BLOG_ENTRY = new ERXKey<it.belmedor.xtro.XTBlogEntry>("theBlogEntry");
	/**
	 * To-many key for replies; theComments(qualifier, sortOrderings, true) fetches them by
	 * matching theParentComment against this record.
	 */
	public static final ERXKey<it.belmedor.xtro.XTComment> THE_COMMENTS = new ERXKey<it.belmedor.xtro.XTComment>("theComments");
	public static final ERXKey<it.belmedor.xtro.XTContainer> THE_CONTAINER = new ERXKey<it.belmedor.xtro.XTContainer>("theContainer");
	public static final ERXKey<it.belmedor.xtro.XTComment> THE_PARENT_COMMENT = new ERXKey<it.belmedor.xtro.XTComment>("theParentComment");
	public static final ERXKey<it.belmedor.xtro.XTUser> THE_USER = new ERXKey<it.belmedor.xtro.XTUser>("theUser");

	// Attributes
	public static final String DATE_PUBLISHED_KEY = DATE_PUBLISHED.key();
	/**
	 * Each attribute gets three constants: the key-value coding name, an XTSQLKey bound to this
	 * entity, and the column name that XTSQLKey.column() reports.
	 */
	public static final XTSQLKey DATE_PUBLISHED_XTSK = new XTSQLKey(ENTITY_NAME,"datePublished");
	public static final String DATE_PUBLISHED_SQL_KEY = DATE_PUBLISHED_XTSK.column();

	public static final String FLAG_VISIBLE_KEY = FLAG_VISIBLE.key();
	public static final XTSQLKey FLAG_VISIBLE_XTSK = new XTSQLKey(ENTITY_NAME,"flagVisible");
	public static final String FLAG_VISIBLE_SQL_KEY = FLAG_VISIBLE_XTSK.column();

	public static final String ID_XT_BLOG_ENTRY_KEY = ID_XT_BLOG_ENTRY.key();
	public static final XTSQLKey ID_XT_BLOG_ENTRY_XTSK = new XTSQLKey(ENTITY_NAME,"idXTBlogEntry");
	public static final String ID_XT_BLOG_ENTRY_SQL_KEY = ID_XT_BLOG_ENTRY_XTSK.column();

	public static final String ID_XT_CONTAINER_KEY = ID_XT_CONTAINER.key();
	public static final XTSQLKey ID_XT_CONTAINER_XTSK = new XTSQLKey(ENTITY_NAME,"idXTContainer");
	public static final String ID_XT_CONTAINER_SQL_KEY = ID_XT_CONTAINER_XTSK.column();

	public static final String ID_XT_CONTENT_KEY = ID_XT_CONTENT.key();
	public static final XTSQLKey ID_XT_CONTENT_XTSK = new XTSQLKey(ENTITY_NAME,"idXTContent");
	public static final String ID_XT_CONTENT_SQL_KEY = ID_XT_CONTENT_XTSK.column();

	public static final String ID_XT_PARENT_COMMENT_KEY = ID_XT_PARENT_COMMENT.key();
	public static final XTSQLKey ID_XT_PARENT_COMMENT_XTSK = new XTSQLKey(ENTITY_NAME,"idXTParentComment");
	public static final String ID_XT_PARENT_COMMENT_SQL_KEY = ID_XT_PARENT_COMMENT_XTSK.column();

	public static final String ID_XT_USER_KEY = ID_XT_USER.key();
	public static final XTSQLKey ID_XT_USER_XTSK = new XTSQLKey(ENTITY_NAME,"idXTUser");
	public static final String ID_XT_USER_SQL_KEY = ID_XT_USER_XTSK.column();

	public static final String THE_COMMENT_KEY = THE_COMMENT.key();
	public static final XTSQLKey THE_COMMENT_XTSK = new XTSQLKey(ENTITY_NAME,"theComment");
	public static final String THE_COMMENT_SQL_KEY = THE_COMMENT_XTSK.column();

	public static final String THE_DISPLAY_NAME_KEY = THE_DISPLAY_NAME.key();
	public static final XTSQLKey THE_DISPLAY_NAME_XTSK = new XTSQLKey(ENTITY_NAME,"theDisplayName");
	public static final String THE_DISPLAY_NAME_SQL_KEY = THE_DISPLAY_NAME_XTSK.column();

	public static final String THE_EMAIL_KEY = THE_EMAIL.key();
	public static final XTSQLKey THE_EMAIL_XTSK = new XTSQLKey(ENTITY_NAME,"theEmail");
	public static final String THE_EMAIL_SQL_KEY = THE_EMAIL_XTSK.column();

	public static final String THE_IP_KEY = THE_IP.key();
	public static final XTSQLKey THE_IP_XTSK = new XTSQLKey(ENTITY_NAME,"theIP");
	public static final String THE_IP_SQL_KEY = THE_IP_XTSK.column();

	public static final String THE_TITLE_KEY = THE_TITLE.key();
	public static final XTSQLKey THE_TITLE_XTSK = new XTSQLKey(ENTITY_NAME,"theTitle");
	public static final String THE_TITLE_SQL_KEY = THE_TITLE_XTSK.column();

	// Relationship Keys
	public static final String THE_BLOG_ENTRY_KEY = THE_BLOG_ENTRY.key();
	/**
	 * Key strings for the relationships, passed to the both-sides relationship helpers and to
	 * qualifierForRelationshipWithKey.
	 */
	public static final String THE_COMMENTS_KEY = THE_COMMENTS.key();
	public static final String THE_CONTAINER_KEY = THE_CONTAINER.key();
	public static final String THE_PARENT_COMMENT_KEY = THE_PARENT_COMMENT.key();
	public static final String THE_USER_KEY = THE_USER.key();

  /**
   * Shared by all instances; the debug messages in the setters are built only when debug logging
   * is enabled, so the string concatenation costs nothing otherwise.
   */
  private static Logger LOG = Logger.getLogger(_XTComment.class);

  @Override
  public XTComment localInstanceIn(EOEditingContext editingContext) {
    // EOUtilities returns null when the object has no counterpart in the target editing context,
    // which is turned into an exception rather than returned.
    XTComment localInstance = (XTComment)EOUtilities.localInstanceOfObject(editingContext, this);
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }

  
  
  /**
   * Empty here, and every setter calls it before storing a value, so an override in a subclass
   * runs on each attribute or relationship change.
   */
  public void updateDateLastModification() {
  }
  

  
  public NSTimestamp datePublished() {
    // storedValueForKey reads the stored property directly, bypassing the accessor, which avoids
    // recursing back into this method.
    return (NSTimestamp) storedValueForKey(_XTComment.DATE_PUBLISHED_KEY);
  }

  public void setDatePublished(NSTimestamp value) {
    if (_XTComment.LOG.isDebugEnabled()) {
      // The old value is read for the log message before it is overwritten, so the message shows
      // both sides of the change.
      _XTComment.LOG.debug( "updating datePublished from " + datePublished() + " to " + value);
    }
    updateDateLastModification();
    // takeStoredValueForKey records the change with the editing context, so the new value is saved
    // on the next commit.
    takeStoredValueForKey(value, _XTComment.DATE_PUBLISHED_KEY);
  }


  
  public Boolean flagVisible() {
    return (Boolean) storedValueForKey(_XTComment.FLAG_VISIBLE_KEY);
  }

  public void setFlagVisible(Boolean value) {
    if (_XTComment.LOG.isDebugEnabled()) {
      _XTComment.LOG.debug( "updating flagVisible from " + flagVisible() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTComment.FLAG_VISIBLE_KEY);
  }


  
  public Integer idXTBlogEntry() {
    return (Integer) storedValueForKey(_XTComment.ID_XT_BLOG_ENTRY_KEY);
  }

  public void setIdXTBlogEntry(Integer value) {
    if (_XTComment.LOG.isDebugEnabled()) {
      _XTComment.LOG.debug( "updating idXTBlogEntry from " + idXTBlogEntry() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTComment.ID_XT_BLOG_ENTRY_KEY);
  }


  
  public Integer idXTContainer() {
    return (Integer) storedValueForKey(_XTComment.ID_XT_CONTAINER_KEY);
  }

  public void setIdXTContainer(Integer value) {
    if (_XTComment.LOG.isDebugEnabled()) {
      _XTComment.LOG.debug( "updating idXTContainer from " + idXTContainer() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTComment.ID_XT_CONTAINER_KEY);
  }


  
  public Integer idXTContent() {
    return (Integer) storedValueForKey(_XTComment.ID_XT_CONTENT_KEY);
  }

  public void setIdXTContent(Integer value) {
    if (_XTComment.LOG.isDebugEnabled()) {
      _XTComment.LOG.debug( "updating idXTContent from " + idXTContent() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTComment.ID_XT_CONTENT_KEY);
  }


  
  public Integer idXTParentComment() {
    return (Integer) storedValueForKey(_XTComment.ID_XT_PARENT_COMMENT_KEY);
  }

  public void setIdXTParentComment(Integer value) {
    if (_XTComment.LOG.isDebugEnabled()) {
      _XTComment.LOG.debug( "updating idXTParentComment from " + idXTParentComment() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTComment.ID_XT_PARENT_COMMENT_KEY);
  }


  
  public Integer idXTUser() {
    return (Integer) storedValueForKey(_XTComment.ID_XT_USER_KEY);
  }

  public void setIdXTUser(Integer value) {
    if (_XTComment.LOG.isDebugEnabled()) {
      _XTComment.LOG.debug( "updating idXTUser from " + idXTUser() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTComment.ID_XT_USER_KEY);
  }


  
  public String theComment() {
    return (String) storedValueForKey(_XTComment.THE_COMMENT_KEY);
  }

  public void setTheComment(String value) {
    if (_XTComment.LOG.isDebugEnabled()) {
      _XTComment.LOG.debug( "updating theComment from " + theComment() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTComment.THE_COMMENT_KEY);
  }


  
  public String theDisplayName() {
    return (String) storedValueForKey(_XTComment.THE_DISPLAY_NAME_KEY);
  }

  public void setTheDisplayName(String value) {
    if (_XTComment.LOG.isDebugEnabled()) {
      _XTComment.LOG.debug( "updating theDisplayName from " + theDisplayName() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTComment.THE_DISPLAY_NAME_KEY);
  }


  
  public String theEmail() {
    return (String) storedValueForKey(_XTComment.THE_EMAIL_KEY);
  }

  public void setTheEmail(String value) {
    if (_XTComment.LOG.isDebugEnabled()) {
      _XTComment.LOG.debug( "updating theEmail from " + theEmail() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTComment.THE_EMAIL_KEY);
  }


  
  public String theIP() {
    return (String) storedValueForKey(_XTComment.THE_IP_KEY);
  }

  public void setTheIP(String value) {
    if (_XTComment.LOG.isDebugEnabled()) {
      _XTComment.LOG.debug( "updating theIP from " + theIP() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTComment.THE_IP_KEY);
  }


  
  public String theTitle() {
    return (String) storedValueForKey(_XTComment.THE_TITLE_KEY);
  }

  public void setTheTitle(String value) {
    if (_XTComment.LOG.isDebugEnabled()) {
      _XTComment.LOG.debug( "updating theTitle from " + theTitle() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTComment.THE_TITLE_KEY);
  }


  
  /**
   * To-one link to the blog entry this comment belongs to; null when none is set.
   */
  public it.belmedor.xtro.XTBlogEntry theBlogEntry() {
    return (it.belmedor.xtro.XTBlogEntry)storedValueForKey(_XTComment.THE_BLOG_ENTRY_KEY);
  }

  /**
   * Plain setter that touches only this side of the relationship; use setTheBlogEntryRelationship
   * to keep the inverse in step.
   */
  public void setTheBlogEntry(it.belmedor.xtro.XTBlogEntry value) {
    updateDateLastModification();
    takeStoredValueForKey(value, _XTComment.THE_BLOG_ENTRY_KEY);
  }

  public void setTheBlogEntryRelationship(it.belmedor.xtro.XTBlogEntry value) {
    if (_XTComment.LOG.isDebugEnabled()) {
      _XTComment.LOG.debug("updating theBlogEntry from " + theBlogEntry() + " to " + value);
    }
    // When the inverse updater is active, the plain setter is enough because the other side is
    // updated automatically; otherwise both sides are updated here by hand.
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      updateDateLastModification();
      setTheBlogEntry(value);
    }
    else {
      // Setting null removes the current entry from both sides; if nothing was set, nothing is
      // changed at all, including the modification hook.
      if (value == null) {
        it.belmedor.xtro.XTBlogEntry oldValue = theBlogEntry();
        if (oldValue != null) {
          updateDateLastModification();
          removeObjectFromBothSidesOfRelationshipWithKey(oldValue, THE_BLOG_ENTRY_KEY);
        }
      } else {
        updateDateLastModification();
        // addObjectToBothSidesOfRelationshipWithKey also detaches any previous entry, so no
        // separate remove is needed before linking the new value.
        addObjectToBothSidesOfRelationshipWithKey(value, THE_BLOG_ENTRY_KEY);
      }
    }
  }

  
  public it.belmedor.xtro.XTContainer theContainer() {
    return (it.belmedor.xtro.XTContainer)storedValueForKey(_XTComment.THE_CONTAINER_KEY);
  }

  public void setTheContainer(it.belmedor.xtro.XTContainer value) {
    updateDateLastModification();
    takeStoredValueForKey(value, _XTComment.THE_CONTAINER_KEY);
  }

  /**
   * Same two-path logic as setTheBlogEntryRelationship, applied to the container.
   */
  public void setTheContainerRelationship(it.belmedor.xtro.XTContainer value) {
    if (_XTComment.LOG.isDebugEnabled()) {
      _XTComment.LOG.debug("updating theContainer from " + theContainer() + " to " + value);
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      updateDateLastModification();
      setTheContainer(value);
    }
    else {
      if (value == null) {
        it.belmedor.xtro.XTContainer oldValue = theContainer();
        if (oldValue != null) {
          updateDateLastModification();
          removeObjectFromBothSidesOfRelationshipWithKey(oldValue, THE_CONTAINER_KEY);
        }
      } else {
        updateDateLastModification();
        addObjectToBothSidesOfRelationshipWithKey(value, THE_CONTAINER_KEY);
      }
    }
  }

  
  public it.belmedor.xtro.XTComment theParentComment() {
    return (it.belmedor.xtro.XTComment)storedValueForKey(_XTComment.THE_PARENT_COMMENT_KEY);
  }

  public void setTheParentComment(it.belmedor.xtro.XTComment value) {
    updateDateLastModification();
    takeStoredValueForKey(value, _XTComment.THE_PARENT_COMMENT_KEY);
  }

  /**
   * Same two-path logic as the other to-one setters; linking a parent also places this comment in
   * the parent's theComments.
   */
  public void setTheParentCommentRelationship(it.belmedor.xtro.XTComment value) {
    if (_XTComment.LOG.isDebugEnabled()) {
      _XTComment.LOG.debug("updating theParentComment from " + theParentComment() + " to " + value);
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      updateDateLastModification();
      setTheParentComment(value);
    }
    else {
      if (value == null) {
        it.belmedor.xtro.XTComment oldValue = theParentComment();
        if (oldValue != null) {
          updateDateLastModification();
          removeObjectFromBothSidesOfRelationshipWithKey(oldValue, THE_PARENT_COMMENT_KEY);
        }
      } else {
        updateDateLastModification();
        addObjectToBothSidesOfRelationshipWithKey(value, THE_PARENT_COMMENT_KEY);
      }
    }
  }

  
  public it.belmedor.xtro.XTUser theUser() {
    return (it.belmedor.xtro.XTUser)storedValueForKey(_XTComment.THE_USER_KEY);
  }

  public void setTheUser(it.belmedor.xtro.XTUser value) {
    updateDateLastModification();
    takeStoredValueForKey(value, _XTComment.THE_USER_KEY);
  }

  /**
   * Same two-path logic as the other to-one setters, applied to the user.
   */
  public void setTheUserRelationship(it.belmedor.xtro.XTUser value) {
    if (_XTComment.LOG.isDebugEnabled()) {
      _XTComment.LOG.debug("updating theUser from " + theUser() + " to " + value);
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      updateDateLastModification();
      setTheUser(value);
    }
    else {
      if (value == null) {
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
  }

  

  /**
   * Decrements the cached reply count but never below zero: a count of 3 becomes 2, while 0 stays
   * 0. Calling countTheComments first fills the cache when it is still empty.
   */
  protected void reduceCountForTheComments() {
	  countTheComments = (countTheComments()!=null && countTheComments().intValue()>0) ? countTheComments-1 : 0;
	  LOG.debug("reduce count for TheComments to: "+countTheComments);
  }

  /**
   * Increments the cached reply count, so a cached 4 becomes 5; if the cache was empty,
   * countTheComments fills it first and the result is one more than that value.
   */
  protected void increaseCountForTheComments() {
	  countTheComments = (countTheComments()!=null) ? countTheComments+1 : 1;
	  LOG.debug("increase count for TheComments to: "+countTheComments);
  }

	/**
	 * Cached reply count: null means not yet computed. validateForSave resets it to null so that
	 * the next read recounts.
	 */
	private Integer countTheComments = null;

	/**
	* A methode to retreive the count of 
	* TheComments
	* This method use two strategies.
	* first it try to use the foreignkey informations and count them using a sql query
	* On exception it will use the objects and just count them.
	* Just invalidate the property "countTheComments" if you do any operations on the related Arrays by foot.
	* to regenerate the count.
	*/
	public Number countTheComments() {
		// The count query runs only while the cache is empty; once set, the cached value is
		// returned until something resets it.
		if (countTheComments == null){
			try {
			// countForRelationship returns null when no qualifier can be built, and calling
			// intValue on that throws, which lands in the catch and falls through to the in-memory
			// count.
			countTheComments = countForRelationship(THE_COMMENTS_KEY).intValue();
			return countTheComments;
		} catch(Exception e) {
}
		}
		// Fallback counts the objects in the relationship array, which includes unsaved changes; a
		// missing array counts as 0.
		if (countTheComments == null) countTheComments = ((theComments()!=null) ? theComments().count() : 0);
		return countTheComments;
	}
	
	/**
	* A methode when has TheComments.
	* This method use the countTheComments methode to determine how much objecs are related.
	*/
	public boolean hasTheComments() {
		// Any positive count means true; a null or zero count means false.
		return (countTheComments()!=null && countTheComments().intValue()>0);
	}
	

	/**
	 * Builds the SQL-level qualifier that selects this record's replies from the relationship
	 * definition and the row snapshot.
	 */
	public EOQualifier qualifierForTheComments() {
		return qualifierForRelationshipWithKey(THE_COMMENTS_KEY);
	}

  /**
   * Returns the relationship array as currently held in memory, including unsaved additions and
   * removals.
   */
  public NSArray<it.belmedor.xtro.XTComment> theComments() {
    return (NSArray<it.belmedor.xtro.XTComment>)storedValueForKey(_XTComment.THE_COMMENTS_KEY);
  }

  /**
   * Filters the in-memory replies without fetching and leaves them unsorted.
   */
  public NSArray<it.belmedor.xtro.XTComment> theComments(EOQualifier qualifier) {
    return theComments(qualifier, null, false);
  }

  public NSArray<it.belmedor.xtro.XTComment> theComments(EOQualifier qualifier, boolean fetch) {
    return theComments(qualifier, null, fetch);
  }

  /**
   * With fetch set, the database is queried for comments whose parent is this record, ANDed with
   * any caller qualifier; without it, the in-memory array is filtered and sorted instead.
   */
  public NSArray<it.belmedor.xtro.XTComment> theComments(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
    NSArray<it.belmedor.xtro.XTComment> results;
    if (fetch) {
      EOQualifier inverseQualifier = new EOKeyValueQualifier(XTComment.THE_PARENT_COMMENT_KEY, EOQualifier.QualifierOperatorEqual, this);
      EOQualifier fullQualifier;
      // A null caller qualifier means the parent match alone selects the rows.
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
      results = theComments();
      // Qualifier and sort orderings are each optional here; with both null the in-memory array is
      // returned as is.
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
   * The cache is adjusted before the object is included, so a cache that is still empty gets
   * filled from the count before the addition and then incremented.
   */
  public void addToTheComments(it.belmedor.xtro.XTComment object) {
		increaseCountForTheComments();
    // Changes this side only; the reply's theParentComment is not updated here.
    includeObjectIntoPropertyWithKey(object, _XTComment.THE_COMMENTS_KEY);
  }

  /**
   * The count is lowered even when the object is not actually in the relationship, so the cache
   * can drift from the array until validateForSave resets it.
   */
  public void removeFromTheComments(it.belmedor.xtro.XTComment object) {
		reduceCountForTheComments();
    excludeObjectFromPropertyWithKey(object, _XTComment.THE_COMMENTS_KEY);
  }

  public void addToTheCommentsRelationship(it.belmedor.xtro.XTComment object) {
    if (_XTComment.LOG.isDebugEnabled()) {
      _XTComment.LOG.debug("adding " + object + " to theComments relationship");
    }
    // Under the inverse updater, the one-sided add is enough and keeps the count cache in step;
    // the manual both-sides path does not touch the cache.
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      addToTheComments(object);
    } else {
      addObjectToBothSidesOfRelationshipWithKey(object, THE_COMMENTS_KEY);
    }
  }

  public void removeFromTheCommentsRelationship(it.belmedor.xtro.XTComment object) {
    if (_XTComment.LOG.isDebugEnabled()) {
      _XTComment.LOG.debug("removing " + object + " from theComments relationship");
    }
    // Mirrors addToTheCommentsRelationship: only the updater path goes through
    // removeFromTheComments and lowers the cached count.
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      removeFromTheComments(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, THE_COMMENTS_KEY);
    }
  }
  
  /**
   * Creates a new comment through the entity's class description, inserts it into this record's
   * editing context, and links it as a reply on both sides before returning it.
   */
  public it.belmedor.xtro.XTComment createTheCommentsRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTComment");
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, THE_COMMENTS_KEY);
    return (it.belmedor.xtro.XTComment) eo;
  }

  /**
   * The reply is unlinked before it is deleted, so this record's array no longer lists it even
   * before the save.
   */
  public void deleteTheCommentsRelationship(it.belmedor.xtro.XTComment object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, THE_COMMENTS_KEY);
    editingContext().deleteObject(object);
  }

  public void deleteAllTheCommentsRelationships() {
    // Iterates over an immutable clone because each deletion removes an element from the live
    // relationship array.
    Enumeration<it.belmedor.xtro.XTComment> objects = theComments().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteTheCommentsRelationship(objects.nextElement());
    }
  }


  /**
   * Creates and inserts a new comment in the editing context; flagVisible is the only value set
   * here, everything else is left for the caller.
   */
  public static XTComment createXTComment(EOEditingContext editingContext, Boolean flagVisible) {
    XTComment eo = (XTComment) EOUtilities.createAndInsertInstance(editingContext, _XTComment.ENTITY_NAME);    
		eo.setFlagVisible(flagVisible);
    return eo;
  }

  public static ERXFetchSpecification<XTComment> fetchSpec() {
    // Fetch specification for this entity with no qualifier and no sort orderings.
    return new ERXFetchSpecification<XTComment>(_XTComment.ENTITY_NAME, null, null, false, true, null);
  }

  public static NSArray<XTComment> fetchAllXTComments(EOEditingContext editingContext) {
    return _XTComment.fetchAllXTComments(editingContext, null);
  }

  /**
   * Runs caller-supplied SQL and turns each returned row into a fault of this entity.
   */
  public static NSArray<XTComment> fetchXTCommentsFromSQL(EOEditingContext editingContext, String sql) {

		NSMutableArray<XTComment> records = new NSMutableArray<XTComment>();
		// The single key labels the first result column, so the SQL has to select the primary key,
		// which faultForRawRow needs in order to build each fault.
		NSArray<String> keys = new NSArray<String>("idXTComment");
		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext,MODEL_NAME, sql, keys);
		// Each row becomes a fault, and attributes are loaded only when first accessed. A row that
		// throws while being turned into a fault is logged and skipped, so the result can be
		// shorter than the row count.
		for (NSDictionary<String, Object> dictionary : rows) {
			try {
				XTComment rr = (XTComment)editingContext.faultForRawRow(dictionary,ENTITY_NAME);
				records.addObject(rr);
			} catch (Exception e) {
				LOG.error("Could not turn row " + dictionary + " into a " + ENTITY_NAME + " fault.", e);
			} 
		}
		return records;
  }

    
  /**
   * Delegates with a null qualifier, so every row of the entity is fetched, optionally sorted.
   */
  public static NSArray<XTComment> fetchAllXTComments(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return _XTComment.fetchXTComments(editingContext, null, sortOrderings);
  }

  public static NSArray<XTComment> fetchXTComments(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<XTComment> fetchSpec = new ERXFetchSpecification<XTComment>(_XTComment.ENTITY_NAME, qualifier, sortOrderings);
    // A deep fetch also returns rows of any sub-entities of XTComment.
    fetchSpec.setIsDeep(true);
    NSArray<XTComment> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  /**
   * Convenience form that matches one key for equality with the given value.
   */
  public static XTComment fetchXTComment(EOEditingContext editingContext, String keyName, Object value) {
    return _XTComment.fetchXTComment(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static XTComment fetchXTComment(EOEditingContext editingContext, EOQualifier qualifier) {
    XTComment eoObject;
    NSArray<XTComment> eoObjects = _XTComment.fetchXTComments(editingContext, qualifier, null);
    int count = eoObjects.count();
    // Zero matches return null and exactly one returns that object; more than one throws, so
    // callers must use a qualifier that identifies at most one row.
    if (count == 0) {
      eoObject = null;
    } else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    } else {
      throw new IllegalStateException("There was more than one XTComment that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static XTComment fetchRequiredXTComment(EOEditingContext editingContext, String keyName, Object value) {
    return _XTComment.fetchRequiredXTComment(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Same as fetchXTComment except that no match throws NoSuchElementException instead of returning
   * null.
   */
  public static XTComment fetchRequiredXTComment(EOEditingContext editingContext, EOQualifier qualifier) {
    XTComment eoObject = _XTComment.fetchXTComment(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no XTComment that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static XTComment localInstanceIn(EOEditingContext editingContext, XTComment eo) {
    // A null input gives a null result without an exception; a non-null object with no counterpart
    // in the target context throws.
    XTComment localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }

  public EOQualifier qualifierForRelationshipWithKey(String aKey) {
  	// willRead fires the fault first, so the object is loaded before its snapshot is looked up.
  	willRead();
    if (aKey != null) {
       String anEntityName = entityName();
       // Returns null when the key is null or names no relationship of this entity.
       EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
       EORelationship aRelationship = anEntity.relationshipNamed(aKey);
       if (aRelationship != null) {
         EOEditingContext anEditingContext = editingContext();
         EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
         String aModelName = anEntity.model().name();
         EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
         // The database context is locked only while the snapshot is read, since other threads may
         // use the same context concurrently.
         aDatabaseContext.lock();
         NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
         aDatabaseContext.unlock();
         // The relationship turns the source row's join attribute values into a qualifier on the
         // destination entity.
         EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
         return aQualifier;
       }
     }
     return null;
  }

  

  /**
   * Counts the destination rows in the database with the relationship qualifier, so unsaved
   * changes in the editing context are not reflected in the result.
   */
  public Integer countForRelationship(String key) {
  	EOQualifier qual = qualifierForRelationshipWithKey(key);
  	if (qual != null) {
       String anEntityName = entityName();
       EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
       EORelationship aRelationship = anEntity.relationshipNamed(key);

       	// Counts in the relationship's destination entity; for theComments that is XTComment
       	// itself.
       	return ERXEOControlUtilities.objectCountWithQualifier(editingContext(),aRelationship.destinationEntity().name(),qual);
  		}
    // Returned when no qualifier could be built for the key.
    return null;
  
  }

	@Override
	public void validateForSave() throws NSValidation.ValidationException  {
		// Clearing the cache means the reply count is recomputed after the save instead of
		// carrying values adjusted in memory.
		countTheComments = null;
		try {
			super.validateForSave();
		} catch(NSValidation.ValidationException e) {
			// Values that are too long for their column get truncated until validation passes
			if (!e.getMessage().equals("ExceedsMaximumLengthException")) throw e;
			// Only a failure reported as ExceedsMaximumLengthException on a String attribute
			// reaches this point; any other failure has already been rethrown.
			String theKey = e.key();
			EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed(ENTITY_NAME).attributeNamed(theKey);
			// Non-string attributes cannot be shortened by taking a substring, so their length
			// failures are rethrown unchanged.
			if (!attribute.adaptorValueClass().getSimpleName().equals("String")) throw e;
			boolean nogood;
			int len;
			String temp = (String)valueForKey(theKey);
			// Starts one character short, or at the column width when that is smaller; for
			// example, a 300-character value on a width-255 column starts at 255, while a
			// 100-character value on a width-80 column starts at 80.
			len = temp.length() - 1;
			if (attribute.width()<len) len = attribute.width();
			// Each pass cuts one more character and runs the whole validateForSave again. Any other
			// failure restores the original value and is rethrown.
			do {
				try {
					// The whole validation runs again on each pass, so other attributes are
					// checked each time as well.
					takeValueForKey(temp.substring(0,len),theKey);
					super.validateForSave();
					nogood=false;
				} catch (NSValidation.ValidationException v) {
					// Gives up when the length reaches zero, when a different key fails, or when
					// the failure is of another kind; in each case the original value is put back
					// before the exception is rethrown.
					if (len <= 0 || !theKey.equals(v.key()) || !"ExceedsMaximumLengthException".equals(v.getMessage())) { takeValueForKey(temp, theKey); throw v; }
					nogood=true;
					// Still too long for this key, so the next pass tries one character fewer, for
					// example 255, then 254, and so on.
					len--;
				}
			} while (nogood);
		}
	}

	
	
	
}
