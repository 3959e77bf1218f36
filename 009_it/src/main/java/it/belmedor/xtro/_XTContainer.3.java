package it.belmedor.xtro;
import er.extensions.eof.ERXGenericRecord;

import org.apache.log4j.Logger;

/**
 * Abstract base with one getter and setter per stored attribute, each keyed by the string
 * constants below. Behaviour beyond plain storage belongs in a subclass.
 */
public abstract class _XTContainer extends ERXGenericRecord {
	// Attributes
	public static final String FLAG_FLOTTE_KEY = FLAG_FLOTTE.key();
	public static final String FLAG_HAS_DETAIL_KEY = FLAG_HAS_DETAIL.key();
	public static final String FLAG_HIDDEN_KEY = FLAG_HIDDEN.key();
	public static final String FLAG_HIDDEN_TO_USERS_KEY = FLAG_HIDDEN_TO_USERS.key();
	public static final String FLAG_HOME_LAYOUT_POSITION_KEY = FLAG_HOME_LAYOUT_POSITION.key();
	public static final String FLAG_HOME_PUBLISHED_KEY = FLAG_HOME_PUBLISHED.key();
	public static final String FLAG_LAYOUT_POSITION_KEY = FLAG_LAYOUT_POSITION.key();
	public static final String FLAG_LINK_TO_FIRST_CHILD_KEY = FLAG_LINK_TO_FIRST_CHILD.key();
	public static final String FLAG_LOCK_KEY = FLAG_LOCK.key();
	public static final String FLAG_MINISITE_KEY = FLAG_MINISITE.key();
	public static final String FLAG_MINISITE_CHILD_KEY = FLAG_MINISITE_CHILD.key();
	public static final String FLAG_ONE_CONTENT_PAGE_KEY = FLAG_ONE_CONTENT_PAGE.key();
	public static final String FLAG_PLUGIN_HYBRID_KEY = FLAG_PLUGIN_HYBRID.key();
	public static final String FLAG_RSS_KEY = FLAG_RSS.key();
	public static final String FLAG_SEARCHABLE_KEY = FLAG_SEARCHABLE.key();
	public static final String FLAG_SECTION_INTRO_KEY = FLAG_SECTION_INTRO.key();
	public static final String FLAG_SENT_KEY = FLAG_SENT.key();
	public static final String FLAG_SERVICE_KEY = FLAG_SERVICE.key();
	public static final String FLAG_SHARED_KEY = FLAG_SHARED.key();
	public static final String FLAG_SHOW_AUTHOR_KEY = FLAG_SHOW_AUTHOR.key();
	public static final String FLAG_SHOW_DATES_KEY = FLAG_SHOW_DATES.key();
	public static final String FLAG_SHOW_IMAGES_KEY = FLAG_SHOW_IMAGES.key();
	public static final String FLAG_SHOW_INTRO_KEY = FLAG_SHOW_INTRO.key();
	public static final String FLAG_SHOW_TITLE_KEY = FLAG_SHOW_TITLE.key();
	public static final String FLAG_SITE_MAP_PUBLISHED_KEY = FLAG_SITE_MAP_PUBLISHED.key();
	public static final String FLAG_STATIC_INTERNAL_URL_KEY = FLAG_STATIC_INTERNAL_URL.key();
	public static final String FLAG_TEMPLATE_KEY = FLAG_TEMPLATE.key();
	public static final String FLAG_TEST_PUBLISHED_KEY = FLAG_TEST_PUBLISHED.key();
	public static final String FLAG_USER_MANAGED_KEY = FLAG_USER_MANAGED.key();
	/**
	 * The ID_ keys map plain Integer attributes. The accessors below store numbers only and do not
	 * look up or validate the records they may point to.
	 */
	public static final String ID_AUTHOR_KEY = ID_AUTHOR.key();
	public static final String ID_MAIN_LANGUAGE_CONTENT_KEY = ID_MAIN_LANGUAGE_CONTENT.key();
	public static final String ID_MAIN_LANGUAGE_INTRO_KEY = ID_MAIN_LANGUAGE_INTRO.key();
	public static final String ID_MAIN_LANGUAGE_KEYWORDS_KEY = ID_MAIN_LANGUAGE_KEYWORDS.key();
	public static final String ID_MAIN_LANGUAGE_SUBTITLE_KEY = ID_MAIN_LANGUAGE_SUBTITLE.key();
	public static final String ID_MAIN_LANGUAGE_TITLE_KEY = ID_MAIN_LANGUAGE_TITLE.key();
	public static final String ID_PARENT_CONTAINER_KEY = ID_PARENT_CONTAINER.key();

  /**
   * One logger is shared by all instances. Its debug level alone decides whether the setters log
   * changes.
   */
  private static Logger LOG = Logger.getLogger(_XTContainer.class);

  public void setFlagFlotte(Boolean value) {
    // The guard keeps the string building and the extra read off the normal path when debug
    // logging is off. Every setter in this class uses the same pattern.
    if (LOG.isDebugEnabled()) {
    	// The old value is read through the getter before the store call below, so the message
    	// shows the previous value. Moving this read after the store would log the new value
    	// twice.
    	LOG.debug( "updating flagFlotte from " + flagFlotte() + " to " + value);
    }
    // takeStoredValueForKey writes under the key without going back through the public setter, so
    // this debug message is not repeated and no recursion arises.
    takeStoredValueForKey(value, FLAG_FLOTTE_KEY);
  }

  public Boolean flagHasDetail() {
    // The cast is checked only at runtime. A stored value of another type throws
    // ClassCastException here, and an unset attribute returns null, not false.
    return (Boolean) storedValueForKey(FLAG_HAS_DETAIL_KEY);
  }

  public void setFlagHasDetail(Boolean value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating flagHasDetail from " + flagHasDetail() + " to " + value);
    }
    takeStoredValueForKey(value, FLAG_HAS_DETAIL_KEY);
  }

  public Boolean flagHidden() {
    return (Boolean) storedValueForKey(FLAG_HIDDEN_KEY);
  }

  public void setFlagHidden(Boolean value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating flagHidden from " + flagHidden() + " to " + value);
    }
    takeStoredValueForKey(value, FLAG_HIDDEN_KEY);
  }

  /**
   * This accessor returns an Integer, not a Boolean, although it is named like the Boolean flags.
   * Callers must compare numbers and check for null before unboxing.
   */
  public Integer flagHiddenToUsers() {
    return (Integer) storedValueForKey(FLAG_HIDDEN_TO_USERS_KEY);
  }

  public void setFlagHiddenToUsers(Integer value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating flagHiddenToUsers from " + flagHiddenToUsers() + " to " + value);
    }
    takeStoredValueForKey(value, FLAG_HIDDEN_TO_USERS_KEY);
  }

  /**
   * The position is an unchecked String. Any value, including null or empty, is stored as given.
   */
  public String flagHomeLayoutPosition() {
    return (String) storedValueForKey(FLAG_HOME_LAYOUT_POSITION_KEY);
  }

  public void setFlagHomeLayoutPosition(String value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating flagHomeLayoutPosition from " + flagHomeLayoutPosition() + " to " + value);
    }
    takeStoredValueForKey(value, FLAG_HOME_LAYOUT_POSITION_KEY);
  }

  public Boolean flagHomePublished() {
    return (Boolean) storedValueForKey(FLAG_HOME_PUBLISHED_KEY);
  }

  public void setFlagHomePublished(Boolean value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating flagHomePublished from " + flagHomePublished() + " to " + value);
    }
    takeStoredValueForKey(value, FLAG_HOME_PUBLISHED_KEY);
  }

  /**
   * This has the same rules as the home layout position: no check against a fixed set of values is
   * made here.
   */
  public String flagLayoutPosition() {
    return (String) storedValueForKey(FLAG_LAYOUT_POSITION_KEY);
  }

  public void setFlagLayoutPosition(String value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating flagLayoutPosition from " + flagLayoutPosition() + " to " + value);
    }
    takeStoredValueForKey(value, FLAG_LAYOUT_POSITION_KEY);
  }

  public Boolean flagLinkToFirstChild() {
    return (Boolean) storedValueForKey(FLAG_LINK_TO_FIRST_CHILD_KEY);
  }

  public void setFlagLinkToFirstChild(Boolean value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating flagLinkToFirstChild from " + flagLinkToFirstChild() + " to " + value);
    }
    takeStoredValueForKey(value, FLAG_LINK_TO_FIRST_CHILD_KEY);
  }

  public Boolean flagLock() {
    return (Boolean) storedValueForKey(FLAG_LOCK_KEY);
  }

  public void setFlagLock(Boolean value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating flagLock from " + flagLock() + " to " + value);
    }
    takeStoredValueForKey(value, FLAG_LOCK_KEY);
  }

  public Boolean flagMinisite() {
    return (Boolean) storedValueForKey(FLAG_MINISITE_KEY);
  }

  public void setFlagMinisite(Boolean value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating flagMinisite from " + flagMinisite() + " to " + value);
    }
    takeStoredValueForKey(value, FLAG_MINISITE_KEY);
  }

  public Boolean flagMinisiteChild() {
    return (Boolean) storedValueForKey(FLAG_MINISITE_CHILD_KEY);
  }

  public void setFlagMinisiteChild(Boolean value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating flagMinisiteChild from " + flagMinisiteChild() + " to " + value);
    }
    takeStoredValueForKey(value, FLAG_MINISITE_CHILD_KEY);
  }

  /**
   * This flag is also an Integer. Auto-unboxing a null into int or boolean logic throws
   * NullPointerException.
   */
  public Integer flagOneContentPage() {
    return (Integer) storedValueForKey(FLAG_ONE_CONTENT_PAGE_KEY);
  }

  public void setFlagOneContentPage(Integer value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating flagOneContentPage from " + flagOneContentPage() + " to " + value);
    }
    takeStoredValueForKey(value, FLAG_ONE_CONTENT_PAGE_KEY);
  }

  public Boolean flagPluginHybrid() {
    return (Boolean) storedValueForKey(FLAG_PLUGIN_HYBRID_KEY);
  }

  public void setFlagPluginHybrid(Boolean value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating flagPluginHybrid from " + flagPluginHybrid() + " to " + value);
    }
    takeStoredValueForKey(value, FLAG_PLUGIN_HYBRID_KEY);
  }

  public Boolean flagRss() {
    return (Boolean) storedValueForKey(FLAG_RSS_KEY);
  }

  public void setFlagRss(Boolean value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating flagRss from " + flagRss() + " to " + value);
    }
    takeStoredValueForKey(value, FLAG_RSS_KEY);
  }

  public Boolean flagSearchable() {
    return (Boolean) storedValueForKey(FLAG_SEARCHABLE_KEY);
  }

  public void setFlagSearchable(Boolean value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating flagSearchable from " + flagSearchable() + " to " + value);
    }
    takeStoredValueForKey(value, FLAG_SEARCHABLE_KEY);
  }

  public Integer flagSectionIntro() {
    return (Integer) storedValueForKey(FLAG_SECTION_INTRO_KEY);
  }

  public void setFlagSectionIntro(Integer value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating flagSectionIntro from " + flagSectionIntro() + " to " + value);
    }
    takeStoredValueForKey(value, FLAG_SECTION_INTRO_KEY);
  }

  public Boolean flagSent() {
    return (Boolean) storedValueForKey(FLAG_SENT_KEY);
  }

  public void setFlagSent(Boolean value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating flagSent from " + flagSent() + " to " + value);
    }
    takeStoredValueForKey(value, FLAG_SENT_KEY);
  }

  public Boolean flagService() {
    return (Boolean) storedValueForKey(FLAG_SERVICE_KEY);
  }

  public void setFlagService(Boolean value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating flagService from " + flagService() + " to " + value);
    }
    takeStoredValueForKey(value, FLAG_SERVICE_KEY);
  }

  public Boolean flagShared() {
    return (Boolean) storedValueForKey(FLAG_SHARED_KEY);
  }

  public void setFlagShared(Boolean value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating flagShared from " + flagShared() + " to " + value);
    }
    takeStoredValueForKey(value, FLAG_SHARED_KEY);
  }

  public Integer flagShowAuthor() {
    return (Integer) storedValueForKey(FLAG_SHOW_AUTHOR_KEY);
  }

  public void setFlagShowAuthor(Integer value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating flagShowAuthor from " + flagShowAuthor() + " to " + value);
    }
    takeStoredValueForKey(value, FLAG_SHOW_AUTHOR_KEY);
  }

  public Integer flagShowDates() {
    return (Integer) storedValueForKey(FLAG_SHOW_DATES_KEY);
  }

  public void setFlagShowDates(Integer value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating flagShowDates from " + flagShowDates() + " to " + value);
    }
    takeStoredValueForKey(value, FLAG_SHOW_DATES_KEY);
  }

  public Integer flagShowImages() {
    return (Integer) storedValueForKey(FLAG_SHOW_IMAGES_KEY);
  }

  public void setFlagShowImages(Integer value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating flagShowImages from " + flagShowImages() + " to " + value);
    }
    takeStoredValueForKey(value, FLAG_SHOW_IMAGES_KEY);
  }

  public Integer flagShowIntro() {
    return (Integer) storedValueForKey(FLAG_SHOW_INTRO_KEY);
  }

  public void setFlagShowIntro(Integer value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating flagShowIntro from " + flagShowIntro() + " to " + value);
    }
    takeStoredValueForKey(value, FLAG_SHOW_INTRO_KEY);
  }

  public Integer flagShowTitle() {
    return (Integer) storedValueForKey(FLAG_SHOW_TITLE_KEY);
  }

  public void setFlagShowTitle(Integer value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating flagShowTitle from " + flagShowTitle() + " to " + value);
    }
    takeStoredValueForKey(value, FLAG_SHOW_TITLE_KEY);
  }

  public Boolean flagSiteMapPublished() {
    return (Boolean) storedValueForKey(FLAG_SITE_MAP_PUBLISHED_KEY);
  }

  public void setFlagSiteMapPublished(Boolean value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating flagSiteMapPublished from " + flagSiteMapPublished() + " to " + value);
    }
    takeStoredValueForKey(value, FLAG_SITE_MAP_PUBLISHED_KEY);
  }

  public Integer flagStaticInternalURL() {
    return (Integer) storedValueForKey(FLAG_STATIC_INTERNAL_URL_KEY);
  }

  public void setFlagStaticInternalURL(Integer value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating flagStaticInternalURL from " + flagStaticInternalURL() + " to " + value);
    }
    takeStoredValueForKey(value, FLAG_STATIC_INTERNAL_URL_KEY);
  }

  public Boolean flagTemplate() {
    return (Boolean) storedValueForKey(FLAG_TEMPLATE_KEY);
  }

  public void setFlagTemplate(Boolean value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating flagTemplate from " + flagTemplate() + " to " + value);
    }
    takeStoredValueForKey(value, FLAG_TEMPLATE_KEY);
  }

  public Boolean flagTestPublished() {
    return (Boolean) storedValueForKey(FLAG_TEST_PUBLISHED_KEY);
  }

  public void setFlagTestPublished(Boolean value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating flagTestPublished from " + flagTestPublished() + " to " + value);
    }
    takeStoredValueForKey(value, FLAG_TEST_PUBLISHED_KEY);
  }

  public Integer flagUserManaged() {
    return (Integer) storedValueForKey(FLAG_USER_MANAGED_KEY);
  }

  public void setFlagUserManaged(Integer value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating flagUserManaged from " + flagUserManaged() + " to " + value);
    }
    takeStoredValueForKey(value, FLAG_USER_MANAGED_KEY);
  }

  /**
   * Returns the stored Integer as is. It is null when unset, so code that unboxes it to int must
   * check for null first.
   */
  public Integer idAuthor() {
    return (Integer) storedValueForKey(ID_AUTHOR_KEY);
  }

  public void setIdAuthor(Integer value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating idAuthor from " + idAuthor() + " to " + value);
    }
    takeStoredValueForKey(value, ID_AUTHOR_KEY);
  }

  public Integer idMainLanguageContent() {
    return (Integer) storedValueForKey(ID_MAIN_LANGUAGE_CONTENT_KEY);
  }

  public void setIdMainLanguageContent(Integer value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating idMainLanguageContent from " + idMainLanguageContent() + " to " + value);
    }
    takeStoredValueForKey(value, ID_MAIN_LANGUAGE_CONTENT_KEY);
  }

  public Integer idMainLanguageIntro() {
    return (Integer) storedValueForKey(ID_MAIN_LANGUAGE_INTRO_KEY);
  }

  public void setIdMainLanguageIntro(Integer value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating idMainLanguageIntro from " + idMainLanguageIntro() + " to " + value);
    }
    takeStoredValueForKey(value, ID_MAIN_LANGUAGE_INTRO_KEY);
  }

  public Integer idMainLanguageKeywords() {
    return (Integer) storedValueForKey(ID_MAIN_LANGUAGE_KEYWORDS_KEY);
  }

  public void setIdMainLanguageKeywords(Integer value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating idMainLanguageKeywords from " + idMainLanguageKeywords() + " to " + value);
    }
    takeStoredValueForKey(value, ID_MAIN_LANGUAGE_KEYWORDS_KEY);
  }

  public Integer idMainLanguageSubtitle() {
    return (Integer) storedValueForKey(ID_MAIN_LANGUAGE_SUBTITLE_KEY);
  }

  public void setIdMainLanguageSubtitle(Integer value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating idMainLanguageSubtitle from " + idMainLanguageSubtitle() + " to " + value);
    }
    takeStoredValueForKey(value, ID_MAIN_LANGUAGE_SUBTITLE_KEY);
  }

  public Integer idMainLanguageTitle() {
    return (Integer) storedValueForKey(ID_MAIN_LANGUAGE_TITLE_KEY);
  }

  public void setIdMainLanguageTitle(Integer value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating idMainLanguageTitle from " + idMainLanguageTitle() + " to " + value);
    }
    takeStoredValueForKey(value, ID_MAIN_LANGUAGE_TITLE_KEY);
  }

  public Integer idParentContainer() {
    return (Integer) storedValueForKey(ID_PARENT_CONTAINER_KEY);
  }

  /**
   * No range or existence check is made here. Zero, negative and null values are all stored as
   * given.
   */
  public void setIdParentContainer(Integer value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating idParentContainer from " + idParentContainer() + " to " + value);
    }
    takeStoredValueForKey(value, ID_PARENT_CONTAINER_KEY);
  }


}
