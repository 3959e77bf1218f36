package it.belmedor.xtro;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSTimestamp;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import org.apache.log4j.Logger;

/**
 * Base record for the container entity. It holds the model key constants and one typed getter and
 * setter per stored attribute. It is abstract, and XTContainer is the concrete type the casts in
 * this class rely on.
 */
public abstract class _XTContainer extends ERXGenericRecord {

  /**
   * Each ERXKey names a relationship by its model name, and its type argument is the destination
   * record type, so qualifiers and orderings built from it stay typed. The string must match the
   * model name exactly, since every lookup goes by that name.
   */
  public static final ERXKey<XTContainer> THE_PARENT_CONTAINERS = new ERXKey("theParentContainers");
  public static final ERXKey<XTPromo> THE_PROMOS = new ERXKey("thePromos");
  public static final ERXKey<XTUIStore> THE_UI_STORE = new ERXKey("theUIStore");
  public static final ERXKey<XTUser> THE_USER_LAST_MODIFICATION = new ERXKey("theUserLastModification");
  public static final ERXKey<XTUser> THE_USERS = new ERXKey("theUsers");
  public static final ERXKey<XTContainerGroupPrivilege> THE_USERS_GROUP_PRIVILEGES = new ERXKey("theUsersGroupPrivileges");
  public static final ERXKey<XTUsersGroup> USERS_GROUPS = new ERXKey("usersGroups");
  // Attribute Keys
  public static final String DATE_SENT_KEY = _XTContainer.DATE_SENT.key();
  public static final String DATE_TO_DISPLAY_KEY = _XTContainer.DATE_TO_DISPLAY.key();
  public static final String FLAG_ALLOW_ADVANCED_EDITOR_KEY = _XTContainer.FLAG_ALLOW_ADVANCED_EDITOR.key();
  public static final String FLAG_ALLOW_CHILDREN_SEOURL_KEY = _XTContainer.FLAG_ALLOW_CHILDREN_SEOURL.key();
  public static final String FLAG_ALLOW_SEOURL_KEY = _XTContainer.FLAG_ALLOW_SEOURL.key();
  public static final String FLAG_COMMENT_KEY = _XTContainer.FLAG_COMMENT.key();
  public static final String FLAG_CONTAINER_CLASS_KEY = _XTContainer.FLAG_CONTAINER_CLASS.key();
  public static final String FLAG_CONTAINER_ID_KEY = _XTContainer.FLAG_CONTAINER_ID.key();
  public static final String FLAG_CONTENT_INTRO_KEY = _XTContainer.FLAG_CONTENT_INTRO.key();
  public static final String FLAG_DELETED_KEY = _XTContainer.FLAG_DELETED.key();
  public static final String FLAG_DELIVERY_IN_PROGRESS_KEY = _XTContainer.FLAG_DELIVERY_IN_PROGRESS.key();
  public static final String FLAG_DRAFT_KEY = _XTContainer.FLAG_DRAFT.key();
  public static final String FLAG_EMBED_KEY = _XTContainer.FLAG_EMBED.key();
  public static final String FLAG_FOUNDER_KEY = _XTContainer.FLAG_FOUNDER.key();
  public static final String FLAG_HIDDEN_KEY = _XTContainer.FLAG_HIDDEN.key();
  public static final String FLAG_HIDDEN_TO_USERS_KEY = _XTContainer.FLAG_HIDDEN_TO_USERS.key();
  public static final String FLAG_HOME_PUBLISHED_KEY = _XTContainer.FLAG_HOME_PUBLISHED.key();
  public static final String FLAG_INDEXABLE_KEY = _XTContainer.FLAG_INDEXABLE.key();
  public static final String FLAG_LAYOUT_POSITION_KEY = _XTContainer.FLAG_LAYOUT_POSITION.key();
  public static final String FLAG_LOCK_KEY = _XTContainer.FLAG_LOCK.key();
  public static final String FLAG_MAIN_LANGUAGE_CODE_KEY = _XTContainer.FLAG_MAIN_LANGUAGE_CODE.key();
  public static final String FLAG_NOTIFICATION_KEY = _XTContainer.FLAG_NOTIFICATION.key();
  public static final String FLAG_RSS_KEY = _XTContainer.FLAG_RSS.key();
  public static final String FLAG_SEARCHABLE_KEY = _XTContainer.FLAG_SEARCHABLE.key();
  public static final String FLAG_SENT_KEY = _XTContainer.FLAG_SENT.key();
  public static final String FLAG_SHARED_KEY = _XTContainer.FLAG_SHARED.key();
  public static final String FLAG_SHOW_AUTHOR_KEY = _XTContainer.FLAG_SHOW_AUTHOR.key();
  public static final String FLAG_SHOW_DATES_KEY = _XTContainer.FLAG_SHOW_DATES.key();
  public static final String FLAG_SHOW_IMAGES_KEY = _XTContainer.FLAG_SHOW_IMAGES.key();
  public static final String FLAG_SHOW_INTRO_KEY = _XTContainer.FLAG_SHOW_INTRO.key();
  public static final String FLAG_SHOW_TITLE_KEY = _XTContainer.FLAG_SHOW_TITLE.key();
  public static final String FLAG_SITE_MAP_PUBLISHED_KEY = _XTContainer.FLAG_SITE_MAP_PUBLISHED.key();
  public static final String FLAG_STATIC_INTERNAL_URL_KEY = _XTContainer.FLAG_STATIC_INTERNAL_URL.key();
  public static final String FLAG_TEMPLATE_KEY = _XTContainer.FLAG_TEMPLATE.key();
  // Relationship Keys
  public static final String THE_PARENT_CONTAINERS_KEY = THE_PARENT_CONTAINERS.key();
  public static final String THE_PROMOS_KEY = THE_PROMOS.key();
  public static final String THE_UI_STORE_KEY = THE_UI_STORE.key();
  public static final String THE_USER_LAST_MODIFICATION_KEY = THE_USER_LAST_MODIFICATION.key();
  public static final String THE_USERS_KEY = THE_USERS.key();
  public static final String THE_USERS_GROUP_PRIVILEGES_KEY = THE_USERS_GROUP_PRIVILEGES.key();
  public static final String USERS_GROUPS_KEY = USERS_GROUPS.key();

  /**
   * Typed to XTContainer so the class-level helpers inherited from ERXGenericRecordClazz hand back
   * XTContainer rather than a generic record.
   */
  public static class _XTContainerClazz extends ERXGenericRecordClazz<XTContainer> {}

  /**
   * Shared by every setter's debug trace below.
   */
  private static Logger LOG = Logger.getLogger(_XTContainer.class);

  @Override
  public XTContainer localInstanceIn(EOEditingContext editingContext) {
    // The cast assumes the object found is an XTContainer; any other record type fails here with
    // ClassCastException.
    XTContainer localInstance = (XTContainer)EOUtilities.localInstanceOfObject(editingContext, this);
    // A null result becomes an IllegalStateException, so callers never receive null and must
    // handle the exception instead. The message names the usual cause, a record that was inserted
    // but not yet saved.
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }

  /**
   * Empty here. Every setter calls it before storing its new value, so an override runs while the
   * getter still returns the old value. It also runs when the value written equals the one already
   * stored.
   */
  public void updateDateLastModification() {
  }

  /* DATE SENT */

  public NSTimestamp dateSent() {
    // Returns null when the attribute has no value. A stored value of another type fails with
    // ClassCastException at the cast.
    return (NSTimestamp) storedValueForKey(DATE_SENT_KEY);
  }

  /**
   * Same shape as every setter below: an optional debug trace of old and new value, the
   * modification hook, then the store. The value is stored as given, null included.
   */
  public void setDateSent(NSTimestamp value) {
    // The guard skips building the message, and the extra getter read for the old value, unless
    // debug logging is on.
    if (LOG.isDebugEnabled()) {
      // Reads the current value through the getter, so this trace must stay before the store below
      // or it would log the new value twice.
      LOG.debug("updating dateSent from " + dateSent() + " to " + value);
    }
    // Called before the store on purpose, as updateDateLastModification relies on; moving it after
    // takeStoredValueForKey changes what an override can see.
    updateDateLastModification();
    takeStoredValueForKey(value, DATE_SENT_KEY);
  }

  /* DATE TO DISPLAY */

  public NSTimestamp dateToDisplay() {
    return (NSTimestamp) storedValueForKey(DATE_TO_DISPLAY_KEY);
  }

  public void setDateToDisplay(NSTimestamp value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating dateToDisplay from " + dateToDisplay() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, DATE_TO_DISPLAY_KEY);
  }

  /* FLAG ALLOW ADVANCED EDITOR */

  public Boolean flagAllowAdvancedEditor() {
    // Boolean wrapper, not boolean: an unset flag comes back as null, and unboxing it in a
    // condition throws NullPointerException. The same holds for every Boolean flag below.
    return (Boolean) storedValueForKey(FLAG_ALLOW_ADVANCED_EDITOR_KEY);
  }

  public void setFlagAllowAdvancedEditor(Boolean value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating flagAllowAdvancedEditor from " + flagAllowAdvancedEditor() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_ALLOW_ADVANCED_EDITOR_KEY);
  }

  /* FLAG ALLOW CHILDREN SEOURL */

  public Boolean flagAllowChildrenSEOURL() {
    return (Boolean) storedValueForKey(FLAG_ALLOW_CHILDREN_SEOURL_KEY);
  }

  public void setFlagAllowChildrenSEOURL(Boolean value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating flagAllowChildrenSEOURL from " + flagAllowChildrenSEOURL() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_ALLOW_CHILDREN_SEOURL_KEY);
  }

  /* FLAG ALLOW SEOURL */

  public Boolean flagAllowSEOURL() {
    return (Boolean) storedValueForKey(FLAG_ALLOW_SEOURL_KEY);
  }

  public void setFlagAllowSEOURL(Boolean value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating flagAllowSEOURL from " + flagAllowSEOURL() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_ALLOW_SEOURL_KEY);
  }

  /* FLAG COMMENT */

  public Boolean flagComment() {
    return (Boolean) storedValueForKey(FLAG_COMMENT_KEY);
  }

  public void setFlagComment(Boolean value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating flagComment from " + flagComment() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_COMMENT_KEY);
  }

  /* FLAG CONTAINER CLASS */

  public String flagContainerClass() {
    // String-valued despite the flag prefix; an unset value is null, not an empty string.
    return (String) storedValueForKey(FLAG_CONTAINER_CLASS_KEY);
  }

  public void setFlagContainerClass(String value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating flagContainerClass from " + flagContainerClass() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_CONTAINER_CLASS_KEY);
  }

  /* FLAG CONTAINER ID */

  public String flagContainerID() {
    return (String) storedValueForKey(FLAG_CONTAINER_ID_KEY);
  }

  public void setFlagContainerID(String value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating flagContainerID from " + flagContainerID() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_CONTAINER_ID_KEY);
  }

  /* FLAG CONTENT INTRO */

  public Integer flagContentIntro() {
    // This and the other Integer flags hold a number, not true or false, so callers must compare
    // values rather than test truth. Null still means unset, and unboxing it throws.
    return (Integer) storedValueForKey(FLAG_CONTENT_INTRO_KEY);
  }

  public void setFlagContentIntro(Integer value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating flagContentIntro from " + flagContentIntro() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_CONTENT_INTRO_KEY);
  }

  /* FLAG DELETED */

  public Boolean flagDeleted() {
    return (Boolean) storedValueForKey(FLAG_DELETED_KEY);
  }

  public void setFlagDeleted(Boolean value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating flagDeleted from " + flagDeleted() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_DELETED_KEY);
  }

  /* FLAG DELIVERY IN PROGRESS */

  public Boolean flagDeliveryInProgress() {
    return (Boolean) storedValueForKey(FLAG_DELIVERY_IN_PROGRESS_KEY);
  }

  public void setFlagDeliveryInProgress(Boolean value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating flagDeliveryInProgress from " + flagDeliveryInProgress() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_DELIVERY_IN_PROGRESS_KEY);
  }

  /* FLAG DRAFT */

  public Integer flagDraft() {
    return (Integer) storedValueForKey(FLAG_DRAFT_KEY);
  }

  public void setFlagDraft(Integer value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating flagDraft from " + flagDraft() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_DRAFT_KEY);
  }

  /* FLAG EMBED */

  public Boolean flagEmbed() {
    return (Boolean) storedValueForKey(FLAG_EMBED_KEY);
  }

  public void setFlagEmbed(Boolean value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating flagEmbed from " + flagEmbed() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_EMBED_KEY);
  }

  /* FLAG FOUNDER */

  public Boolean flagFounder() {
    return (Boolean) storedValueForKey(FLAG_FOUNDER_KEY);
  }

  public void setFlagFounder(Boolean value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating flagFounder from " + flagFounder() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_FOUNDER_KEY);
  }

  /* FLAG HIDDEN */

  public Boolean flagHidden() {
    return (Boolean) storedValueForKey(FLAG_HIDDEN_KEY);
  }

  public void setFlagHidden(Boolean value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating flagHidden from " + flagHidden() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_HIDDEN_KEY);
  }

  /* FLAG HIDDEN TO USERS */

  public Integer flagHiddenToUsers() {
    return (Integer) storedValueForKey(FLAG_HIDDEN_TO_USERS_KEY);
  }

  public void setFlagHiddenToUsers(Integer value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating flagHiddenToUsers from " + flagHiddenToUsers() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_HIDDEN_TO_USERS_KEY);
  }

  /* FLAG HOME PUBLISHED */

  public Boolean flagHomePublished() {
    return (Boolean) storedValueForKey(FLAG_HOME_PUBLISHED_KEY);
  }

  public void setFlagHomePublished(Boolean value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating flagHomePublished from " + flagHomePublished() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_HOME_PUBLISHED_KEY);
  }

  /* FLAG INDEXABLE */

  public Boolean flagIndexable() {
    return (Boolean) storedValueForKey(FLAG_INDEXABLE_KEY);
  }

  public void setFlagIndexable(Boolean value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating flagIndexable from " + flagIndexable() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_INDEXABLE_KEY);
  }

  /* FLAG LAYOUT POSITION */

  public String flagLayoutPosition() {
    return (String) storedValueForKey(FLAG_LAYOUT_POSITION_KEY);
  }

  public void setFlagLayoutPosition(String value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating flagLayoutPosition from " + flagLayoutPosition() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_LAYOUT_POSITION_KEY);
  }

  /* FLAG LOCK */

  public Boolean flagLock() {
    return (Boolean) storedValueForKey(FLAG_LOCK_KEY);
  }

  public void setFlagLock(Boolean value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating flagLock from " + flagLock() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_LOCK_KEY);
  }

  /* FLAG MAIN LANGUAGE CODE */

  public String flagMainLanguageCode() {
    return (String) storedValueForKey(FLAG_MAIN_LANGUAGE_CODE_KEY);
  }

  public void setFlagMainLanguageCode(String value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating flagMainLanguageCode from " + flagMainLanguageCode() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_MAIN_LANGUAGE_CODE_KEY);
  }

  /* FLAG NOTIFICATION */

  public Boolean flagNotification() {
    return (Boolean) storedValueForKey(FLAG_NOTIFICATION_KEY);
  }

  public void setFlagNotification(Boolean value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating flagNotification from " + flagNotification() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_NOTIFICATION_KEY);
  }

  /* FLAG RSS */

  public Boolean flagRss() {
    return (Boolean) storedValueForKey(FLAG_RSS_KEY);
  }

  public void setFlagRss(Boolean value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating flagRss from " + flagRss() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_RSS_KEY);
  }

  /* FLAG SEARCHABLE */

  public Boolean flagSearchable() {
    return (Boolean) storedValueForKey(FLAG_SEARCHABLE_KEY);
  }

  public void setFlagSearchable(Boolean value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating flagSearchable from " + flagSearchable() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_SEARCHABLE_KEY);
  }

  /* FLAG SENT */

  public Boolean flagSent() {
    return (Boolean) storedValueForKey(FLAG_SENT_KEY);
  }

  public void setFlagSent(Boolean value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating flagSent from " + flagSent() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_SENT_KEY);
  }

  /* FLAG SHARED */

  public Boolean flagShared() {
    return (Boolean) storedValueForKey(FLAG_SHARED_KEY);
  }

  public void setFlagShared(Boolean value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating flagShared from " + flagShared() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_SHARED_KEY);
  }

  /* FLAG SHOW AUTHOR */

  public Integer flagShowAuthor() {
    return (Integer) storedValueForKey(FLAG_SHOW_AUTHOR_KEY);
  }

  public void setFlagShowAuthor(Integer value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating flagShowAuthor from " + flagShowAuthor() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_SHOW_AUTHOR_KEY);
  }

  /* FLAG SHOW DATES */

  public Integer flagShowDates() {
    return (Integer) storedValueForKey(FLAG_SHOW_DATES_KEY);
  }

  public void setFlagShowDates(Integer value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating flagShowDates from " + flagShowDates() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_SHOW_DATES_KEY);
  }

  /* FLAG SHOW IMAGES */

  public Integer flagShowImages() {
    return (Integer) storedValueForKey(FLAG_SHOW_IMAGES_KEY);
  }

  public void setFlagShowImages(Integer value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating flagShowImages from " + flagShowImages() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_SHOW_IMAGES_KEY);
  }

  /* FLAG SHOW INTRO */

  public Boolean flagShowIntro() {
    return (Boolean) storedValueForKey(FLAG_SHOW_INTRO_KEY);
  }

  public void setFlagShowIntro(Boolean value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating flagShowIntro from " + flagShowIntro() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_SHOW_INTRO_KEY);
  }

  /* FLAG SHOW TITLE */

  public Boolean flagShowTitle() {
    return (Boolean) storedValueForKey(FLAG_SHOW_TITLE_KEY);
  }

  public void setFlagShowTitle(Boolean value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating flagShowTitle from " + flagShowTitle() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_SHOW_TITLE_KEY);
  }

  /* FLAG SITE MAP PUBLISHED */

  public Boolean flagSiteMapPublished() {
    return (Boolean) storedValueForKey(FLAG_SITE_MAP_PUBLISHED_KEY);
  }

  public void setFlagSiteMapPublished(Boolean value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating flagSiteMapPublished from " + flagSiteMapPublished() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_SITE_MAP_PUBLISHED_KEY);
  }

  /* FLAG STATIC INTERNAL URL */

  public Integer flagStaticInternalURL() {
    return (Integer) storedValueForKey(FLAG_STATIC_INTERNAL_URL_KEY);
  }

  public void setFlagStaticInternalURL(Integer value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating flagStaticInternalURL from " + flagStaticInternalURL() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_STATIC_INTERNAL_URL_KEY);
  }

  /* FLAG TEMPLATE */

  public Boolean flagTemplate() {
    return (Boolean) storedValueForKey(FLAG_TEMPLATE_KEY);
  }

  public void setFlagTemplate(Boolean value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating flagTemplate from " + flagTemplate() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_TEMPLATE_KEY);
  }

  /* FLAG TEST PUBLISHED */

  public Boolean flagTestPublished() {
    return (Boolean) storedValueForKey(FLAG_TEST_PUBLISHED_KEY);
  }

  public void setFlagTestPublished(Boolean value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating flagTestPublished from " + flagTestPublished() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_TEST_PUBLISHED_KEY);
  }

  /* FLAG THUMBNAIL */

  public Integer flagThumbnail() {
    return (Integer) storedValueForKey(FLAG_THUMBNAIL_KEY);
  }
}
