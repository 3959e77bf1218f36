package it.belmedor.xtro;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import org.apache.log4j.Logger;

/**
 * This is the abstract base that holds typed keys and stored-value accessors for the container
 * entity. XTContainer is the concrete class that callers use, and every getter and setter here
 * goes through key-value coding on the key strings below.
 */
public abstract class _XTContainer extends ERXGenericRecord {

    /**
     * Each string must match an attribute or relationship name in the entity model exactly.
     * Renaming one on only one side still compiles, but key-value coding fails at run time.
     */
    public static final ERXKey<java.lang.String> THE_LANGUAGE_CODES = new ERXKey<java.lang.String>("theLanguageCodes");
    public static final ERXKey<java.lang.String> THE_MAIL_ADDRESS_FROM = new ERXKey<java.lang.String>("theMailAddressFrom");
    public static final ERXKey<java.lang.String> THE_MAIL_ADDRESS_FROM_NAME = new ERXKey<java.lang.String>("theMailAddressFromName");
    public static final ERXKey<java.lang.String> THE_MAIL_ADDRESS_REPLY_TO = new ERXKey<java.lang.String>("theMailAddressReplyTo");
    public static final ERXKey<java.lang.String> THE_MIME_TYPE = new ERXKey<java.lang.String>("theMimeType");
    public static final ERXKey<java.lang.String> THE_MIME_TYPE_BACKGROUND = new ERXKey<java.lang.String>("theMimeTypeBackground");
    public static final ERXKey<java.lang.String> THE_MIME_TYPE_BANNER = new ERXKey<java.lang.String>("theMimeTypeBanner");
    public static final ERXKey<java.lang.String> THE_MIME_TYPE_ICON = new ERXKey<java.lang.String>("theMimeTypeIcon");
    public static final ERXKey<com.webobjects.foundation.NSTimestamp> THE_MODIFICATION_DATE = new ERXKey<com.webobjects.foundation.NSTimestamp>("theModificationDate");
    public static final ERXKey<java.lang.String> THE_MULTIMEDIA_CONTENTS_ALIGNMENT = new ERXKey<java.lang.String>("theMultimediaContentsAlignment");
    public static final ERXKey<java.lang.String> THE_MULTIMEDIA_CONTENTS_ORIENTATION = new ERXKey<java.lang.String>("theMultimediaContentsOrientation");
    public static final ERXKey<java.lang.String> THE_MULTIMEDIA_CONTENTS_POSITION = new ERXKey<java.lang.String>("theMultimediaContentsPosition");
    public static final ERXKey<java.lang.String> THE_NAME = new ERXKey<java.lang.String>("theName");
    public static final ERXKey<java.lang.String> THE_NOTES = new ERXKey<java.lang.String>("theNotes");
    /**
     * THE_POSITION and THE_VERSION are Integer keys. Their stored values are boxed and may be
     * null.
     */
    public static final ERXKey<java.lang.Integer> THE_POSITION = new ERXKey<java.lang.Integer>("thePosition");
    public static final ERXKey<com.webobjects.foundation.NSTimestamp> THE_PUBLISHED_DATE = new ERXKey<com.webobjects.foundation.NSTimestamp>("thePublishedDate");
    public static final ERXKey<java.lang.String> THE_SITE_URL = new ERXKey<java.lang.String>("theSiteURL");
    public static final ERXKey<java.lang.String> THE_STYLE_SHEET = new ERXKey<java.lang.String>("theStyleSheet");
    public static final ERXKey<java.lang.String> THE_TARGET = new ERXKey<java.lang.String>("theTarget");
    public static final ERXKey<java.lang.Integer> THE_VERSION = new ERXKey<java.lang.Integer>("theVersion");
    // Relationships
    public static final ERXKey<it.belmedor.xtro.XTAddress> ADDRESS = new ERXKey<it.belmedor.xtro.XTAddress>("address");
    /**
     * For to-many relationships the type parameter is the element type, not a collection.
     * ADMIN_USERS_GROUPS is typed XTUsersGroup even though it names a list of groups.
     */
    public static final ERXKey<it.belmedor.xtro.XTUsersGroup> ADMIN_USERS_GROUPS = new ERXKey<it.belmedor.xtro.XTUsersGroup>("adminUsersGroups");
    public static final ERXKey<it.belmedor.xtro.XTContainer> ALIAS_CONTAINER = new ERXKey<it.belmedor.xtro.XTContainer>("aliasContainer");
    public static final ERXKey<it.belmedor.xtro.XTUser> AUTHOR = new ERXKey<it.belmedor.xtro.XTUser>("author");
    public static final ERXKey<it.belmedor.xtro.XTContainer> CONTAINER = new ERXKey<it.belmedor.xtro.XTContainer>("container");
    /**
     * LOCALIZED_CONTENTS, LOCALIZED_INTRODUCTIONS and THE_HTML_HEADS all use LocalizedContent as
     * their element type. The key string, not the type, decides which relationship is followed.
     */
    public static final ERXKey<it.belmedor.xtro.LocalizedContent> LOCALIZED_CONTENTS = new ERXKey<it.belmedor.xtro.LocalizedContent>("localizedContents");
    public static final ERXKey<it.belmedor.xtro.LocalizedContent> LOCALIZED_INTRODUCTIONS = new ERXKey<it.belmedor.xtro.LocalizedContent>("localizedIntroductions");
    /**
     * Keywords and subtitles use LocalizedTitle as their element type, the same as titles, so
     * nothing in the type separates them.
     */
    public static final ERXKey<it.belmedor.xtro.LocalizedTitle> LOCALIZED_KEYWORDS = new ERXKey<it.belmedor.xtro.LocalizedTitle>("localizedKeywords");
    public static final ERXKey<it.belmedor.xtro.LocalizedMultimediaContent> LOCALIZED_MULTIMEDIA_CONTENTS = new ERXKey<it.belmedor.xtro.LocalizedMultimediaContent>("localizedMultimediaContents");
    public static final ERXKey<it.belmedor.xtro.LocalizedTitle> LOCALIZED_SUBTITLES = new ERXKey<it.belmedor.xtro.LocalizedTitle>("localizedSubtitles");
    public static final ERXKey<it.belmedor.xtro.LocalizedTitle> LOCALIZED_TITLES = new ERXKey<it.belmedor.xtro.LocalizedTitle>("localizedTitles");
    /**
     * Each main-language key points to a single object of the same type as its matching localized
     * list. For example, MAIN_LANGUAGE_CONTENT and LOCALIZED_CONTENTS are both LocalizedContent.
     */
    public static final ERXKey<it.belmedor.xtro.LocalizedContent> MAIN_LANGUAGE_CONTENT = new ERXKey<it.belmedor.xtro.LocalizedContent>("mainLanguageContent");
    public static final ERXKey<it.belmedor.xtro.LocalizedContent> MAIN_LANGUAGE_INTRO = new ERXKey<it.belmedor.xtro.LocalizedContent>("mainLanguageIntro");
    public static final ERXKey<it.belmedor.xtro.LocalizedTitle> MAIN_LANGUAGE_KEYWORD = new ERXKey<it.belmedor.xtro.LocalizedTitle>("mainLanguageKeyword");
    public static final ERXKey<it.belmedor.xtro.LocalizedMultimediaContent> MAIN_LANGUAGE_MULTIMEDIA_CONTENT = new ERXKey<it.belmedor.xtro.LocalizedMultimediaContent>("mainLanguageMultimediaContent");
    public static final ERXKey<it.belmedor.xtro.LocalizedTitle> MAIN_LANGUAGE_SUBTITLE = new ERXKey<it.belmedor.xtro.LocalizedTitle>("mainLanguageSubtitle");
    public static final ERXKey<it.belmedor.xtro.LocalizedTitle> MAIN_LANGUAGE_TITLE = new ERXKey<it.belmedor.xtro.LocalizedTitle>("mainLanguageTitle");
    public static final ERXKey<it.belmedor.xtro.XTMetaDataPreset> META_DATA_PRESET = new ERXKey<it.belmedor.xtro.XTMetaDataPreset>("metaDataPreset");
    public static final ERXKey<it.belmedor.xtro.XTMetaData> META_DATAS = new ERXKey<it.belmedor.xtro.XTMetaData>("metaDatas");
    public static final ERXKey<it.belmedor.xtro.XTContainerAction> THE_CONTAINER_ACTIONS = new ERXKey<it.belmedor.xtro.XTContainerAction>("theContainerActions");
    public static final ERXKey<it.belmedor.xtro.LocalizedContent> THE_HTML_HEADS = new ERXKey<it.belmedor.xtro.LocalizedContent>("theHTMLHeads");
    // Attributes
    public static final String THE_LANGUAGE_CODES_KEY = THE_LANGUAGE_CODES.key();
    /**
     * Each _KEY string is derived from its ERXKey, so the two can never disagree. For example,
     * THE_MAIL_ADDRESS_FROM_KEY is "theMailAddressFrom".
     */
    public static final String THE_MAIL_ADDRESS_FROM_KEY = THE_MAIL_ADDRESS_FROM.key();
    public static final String THE_MAIL_ADDRESS_FROM_NAME_KEY = THE_MAIL_ADDRESS_FROM_NAME.key();
    public static final String THE_MAIL_ADDRESS_REPLY_TO_KEY = THE_MAIL_ADDRESS_REPLY_TO.key();
    public static final String THE_MIME_TYPE_KEY = THE_MIME_TYPE.key();
    public static final String THE_MIME_TYPE_BACKGROUND_KEY = THE_MIME_TYPE_BACKGROUND.key();
    public static final String THE_MIME_TYPE_BANNER_KEY = THE_MIME_TYPE_BANNER.key();
    public static final String THE_MIME_TYPE_ICON_KEY = THE_MIME_TYPE_ICON.key();
    public static final String THE_MODIFICATION_DATE_KEY = THE_MODIFICATION_DATE.key();
    public static final String THE_MULTIMEDIA_CONTENTS_ALIGNMENT_KEY = THE_MULTIMEDIA_CONTENTS_ALIGNMENT.key();
    public static final String THE_MULTIMEDIA_CONTENTS_ORIENTATION_KEY = THE_MULTIMEDIA_CONTENTS_ORIENTATION.key();
    public static final String THE_MULTIMEDIA_CONTENTS_POSITION_KEY = THE_MULTIMEDIA_CONTENTS_POSITION.key();
    public static final String THE_NAME_KEY = THE_NAME.key();
    public static final String THE_NOTES_KEY = THE_NOTES.key();
    public static final String THE_POSITION_KEY = THE_POSITION.key();
    public static final String THE_PUBLISHED_DATE_KEY = THE_PUBLISHED_DATE.key();
    public static final String THE_SITE_URL_KEY = THE_SITE_URL.key();
    public static final String THE_STYLE_SHEET_KEY = THE_STYLE_SHEET.key();
    public static final String THE_TARGET_KEY = THE_TARGET.key();
    public static final String THE_VERSION_KEY = THE_VERSION.key();
    // Relationships
    public static final String ADDRESS_KEY = ADDRESS.key();
    public static final String ADMIN_USERS_GROUPS_KEY = ADMIN_USERS_GROUPS.key();
    public static final String ALIAS_CONTAINER_KEY = ALIAS_CONTAINER.key();
    public static final String AUTHOR_KEY = AUTHOR.key();
    public static final String CONTAINER_KEY = CONTAINER.key();
    public static final String LOCALIZED_CONTENTS_KEY = LOCALIZED_CONTENTS.key();
    public static final String LOCALIZED_INTRODUCTIONS_KEY = LOCALIZED_INTRODUCTIONS.key();
    public static final String LOCALIZED_KEYWORDS_KEY = LOCALIZED_KEYWORDS.key();
    public static final String LOCALIZED_MULTIMEDIA_CONTENTS_KEY = LOCALIZED_MULTIMEDIA_CONTENTS.key();
    public static final String LOCALIZED_SUBTITLES_KEY = LOCALIZED_SUBTITLES.key();
    public static final String LOCALIZED_TITLES_KEY = LOCALIZED_TITLES.key();
    public static final String MAIN_LANGUAGE_CONTENT_KEY = MAIN_LANGUAGE_CONTENT.key();
    public static final String MAIN_LANGUAGE_INTRO_KEY = MAIN_LANGUAGE_INTRO.key();
    public static final String MAIN_LANGUAGE_KEYWORD_KEY = MAIN_LANGUAGE_KEYWORD.key();
    public static final String MAIN_LANGUAGE_MULTIMEDIA_CONTENT_KEY = MAIN_LANGUAGE_MULTIMEDIA_CONTENT.key();
    public static final String MAIN_LANGUAGE_SUBTITLE_KEY = MAIN_LANGUAGE_SUBTITLE.key();
    public static final String MAIN_LANGUAGE_TITLE_KEY = MAIN_LANGUAGE_TITLE.key();
    public static final String META_DATA_PRESET_KEY = META_DATA_PRESET.key();
    public static final String META_DATAS_KEY = META_DATAS.key();
    public static final String THE_CONTAINER_ACTIONS_KEY = THE_CONTAINER_ACTIONS.key();
    public static final String THE_HTML_HEADS_KEY = THE_HTML_HEADS.key();
    public static final String THE_ORIGINAL_CONTAINER_KEY = THE_ORIGINAL_CONTAINER.key();
    public static final String THE_TAGS_KEY = THE_TAGS.key();
    public static final String THE_UI_STORE_KEY = THE_UI_STORE.key();
    public static final String THE_USER_LAST_MODIFICATION_KEY = THE_USER_LAST_MODIFICATION.key();
    public static final String THE_USERS_KEY = THE_USERS.key();
    public static final String USERS_GROUPS_KEY = USERS_GROUPS.key();
	// Logger
    private static Logger LOG = Logger.getLogger(_XTContainer.class);

    // Cached relationship counts
    private Integer countAdminUsersGroups;
    private Integer countLocalizedContents;
    private Integer countLocalizedIntroductions;
    private Integer countLocalizedKeywords;
    private Integer countLocalizedMultimediaContents;
    private Integer countLocalizedSubtitles;
    private Integer countLocalizedTitles;
    private Integer countMetaDatas;
    private Integer countTheContainerActions;
    private Integer countTheHTMLHeads;
    private Integer countTheTags;
    private Integer countTheUsers;
    private Integer countUsersGroups;

  /**
   * This copies the receiver into the given editing context. The return type is narrowed to
   * XTContainer, so callers do not need to cast. It fails rather than creating a new object.
   */
  @Override
  public XTContainer localInstanceIn(EOEditingContext editingContext) {
    // The cast assumes every instance of this entity is an XTContainer. A row mapped to another
    // class would throw ClassCastException here rather than return a wrong type.
    XTContainer localInstance = (XTContainer)EOUtilities.localInstanceOfObject(editingContext, this);
    if (localInstance == null) {
      // EOUtilities.localInstanceOfObject returns null for an object that has no permanent global
      // ID yet. Throwing here means callers never get null back. An object must be saved in its
      // own editing context before it can be moved to another one.
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }

  public com.webobjects.foundation.NSTimestamp dateEvent() {
    // storedValueForKey reads the stored attribute directly, not through the public accessor, so
    // the getter does not call itself. The cast only works if the model declares this attribute as
    // a timestamp. A type mismatch shows up as ClassCastException at run time, not at compile
    // time.
    return (com.webobjects.foundation.NSTimestamp) storedValueForKey(_XTContainer.DATE_EVENT_KEY);
  }

  public void setDateEvent(com.webobjects.foundation.NSTimestamp value) {
    // The check skips both the string concatenation and the extra getter call when debug logging
    // is off. Every setter in this class follows the same guard, log, store order.
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating dateEvent from " + dateEvent() + " to " + value);
    }
    // The new value is stored only after the debug line is built. That way the message can show
    // the old value still held under the key. Moving this line above the log call would print the
    // new value twice.
    takeStoredValueForKey(value, _XTContainer.DATE_EVENT_KEY);
  }

  public com.webobjects.foundation.NSTimestamp dateSent() {
    return (com.webobjects.foundation.NSTimestamp) storedValueForKey(_XTContainer.DATE_SENT_KEY);
  }

  /**
   * The order is the same as in setDateEvent: the old value is read for the log first, then the
   * new value is stored.
   */
  public void setDateSent(com.webobjects.foundation.NSTimestamp value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating dateSent from " + dateSent() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.DATE_SENT_KEY);
  }

  /**
   * The Boolean getters return the stored wrapper object, which can be null when no value is set.
   * Unboxing the result straight into a boolean at a call site throws NullPointerException in that
   * case.
   */
  public Boolean flagActive() {
    return (Boolean) storedValueForKey(_XTContainer.FLAG_ACTIVE_KEY);
  }

  /**
   * A null argument is stored as given. No default value is applied here.
   */
  public void setFlagActive(Boolean value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating flagActive from " + flagActive() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.FLAG_ACTIVE_KEY);
  }

  public Boolean flagAllowAdvancedEditor() {
    return (Boolean) storedValueForKey(_XTContainer.FLAG_ALLOW_ADVANCED_EDITOR_KEY);
  }

  public void setFlagAllowAdvancedEditor(Boolean value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating flagAllowAdvancedEditor from " + flagAllowAdvancedEditor() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.FLAG_ALLOW_ADVANCED_EDITOR_KEY);
  }

  public Boolean flagAllowEventSubscription() {
    return (Boolean) storedValueForKey(_XTContainer.FLAG_ALLOW_EVENT_SUBSCRIPTION_KEY);
  }

  public void setFlagAllowEventSubscription(Boolean value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating flagAllowEventSubscription from " + flagAllowEventSubscription() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.FLAG_ALLOW_EVENT_SUBSCRIPTION_KEY);
  }

  public Boolean flagAllowUserFriendlyURL() {
    return (Boolean) storedValueForKey(_XTContainer.FLAG_ALLOW_USER_FRIENDLY_URL_KEY);
  }

  public void setFlagAllowUserFriendlyURL(Boolean value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating flagAllowUserFriendlyURL from " + flagAllowUserFriendlyURL() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.FLAG_ALLOW_USER_FRIENDLY_URL_KEY);
  }

  public Boolean flagBEHidden() {
    return (Boolean) storedValueForKey(_XTContainer.FLAG_BE_HIDDEN_KEY);
  }

  public void setFlagBEHidden(Boolean value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating flagBEHidden from " + flagBEHidden() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.FLAG_BE_HIDDEN_KEY);
  }

  public Boolean flagBELinkToFirstChild() {
    return (Boolean) storedValueForKey(_XTContainer.FLAG_BE_LINK_TO_FIRST_CHILD_KEY);
  }

  public void setFlagBELinkToFirstChild(Boolean value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating flagBELinkToFirstChild from " + flagBELinkToFirstChild() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.FLAG_BE_LINK_TO_FIRST_CHILD_KEY);
  }

  public Boolean flagCentralized() {
    return (Boolean) storedValueForKey(_XTContainer.FLAG_CENTRALIZED_KEY);
  }

  public void setFlagCentralized(Boolean value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating flagCentralized from " + flagCentralized() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.FLAG_CENTRALIZED_KEY);
  }

  /**
   * Despite the flag prefix, this value is a String. Callers must not treat it as a Boolean.
   */
  public String flagContainerClass() {
    return (String) storedValueForKey(_XTContainer.FLAG_CONTAINER_CLASS_KEY);
  }

  public void setFlagContainerClass(String value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating flagContainerClass from " + flagContainerClass() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.FLAG_CONTAINER_CLASS_KEY);
  }

  /**
   * This is also stored as a String, not as a number or a Boolean.
   */
  public String flagContainerID() {
    return (String) storedValueForKey(_XTContainer.FLAG_CONTAINER_ID_KEY);
  }

  public void setFlagContainerID(String value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating flagContainerID from " + flagContainerID() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.FLAG_CONTAINER_ID_KEY);
  }

  /**
   * Despite the flag prefix, this is an Integer, not a Boolean. Code that compares it must handle
   * both numeric values and null.
   */
  public Integer flagContentIntro() {
    return (Integer) storedValueForKey(_XTContainer.FLAG_CONTENT_INTRO_KEY);
  }

  public void setFlagContentIntro(Integer value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating flagContentIntro from " + flagContentIntro() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.FLAG_CONTENT_INTRO_KEY);
  }

  /**
   * flagDeleted is an ordinary stored attribute. Setting it changes only this value and does not
   * remove the object from its editing context.
   */
  public Boolean flagDeleted() {
    return (Boolean) storedValueForKey(_XTContainer.FLAG_DELETED_KEY);
  }

  public void setFlagDeleted(Boolean value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating flagDeleted from " + flagDeleted() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.FLAG_DELETED_KEY);
  }

  /**
   * Like the other Boolean attributes, this value is null until it is set.
   */
  public Boolean flagDeliveryInProgress() {
    return (Boolean) storedValueForKey(_XTContainer.FLAG_DELIVERY_IN_PROGRESS_KEY);
  }

  public void setFlagDeliveryInProgress(Boolean value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating flagDeliveryInProgress from " + flagDeliveryInProgress() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.FLAG_DELIVERY_IN_PROGRESS_KEY);
  }

  /**
   * flagDraft is also an Integer and may be null. A Boolean check against it will not work.
   */
  public Integer flagDraft() {
    return (Integer) storedValueForKey(_XTContainer.FLAG_DRAFT_KEY);
  }

  public void setFlagDraft(Integer value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating flagDraft from " + flagDraft() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.FLAG_DRAFT_KEY);
  }

  public Boolean flagDWA() {
    return (Boolean) storedValueForKey(_XTContainer.FLAG_DWA_KEY);
  }

  public void setFlagDWA(Boolean value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating flagDWA from " + flagDWA() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.FLAG_DWA_KEY);
  }

  public Boolean flagECenter() {
    return (Boolean) storedValueForKey(_XTContainer.FLAG_E_CENTER_KEY);
  }

  public void setFlagECenter(Boolean value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating flagECenter from " + flagECenter() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.FLAG_E_CENTER_KEY);
  }

  public Boolean flagEditableAlias() {
    return (Boolean) storedValueForKey(_XTContainer.FLAG_EDITABLE_ALIAS_KEY);
  }

  public void setFlagEditableAlias(Boolean value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating flagEditableAlias from " + flagEditableAlias() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.FLAG_EDITABLE_ALIAS_KEY);
  }

  public Boolean flagEmbed() {
    return (Boolean) storedValueForKey(_XTContainer.FLAG_EMBED_KEY);
  }

  public void setFlagEmbed(Boolean value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating flagEmbed from " + flagEmbed() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.FLAG_EMBED_KEY);
  }

  public Boolean flagEnableMobile() {
    return (Boolean) storedValueForKey(_XTContainer.FLAG_ENABLE_MOBILE_KEY);
  }

  public void setFlagEnableMobile(Boolean value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating flagEnableMobile from " + flagEnableMobile() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.FLAG_ENABLE_MOBILE_KEY);
  }

  public Boolean flagFlotte() {
    return (Boolean) storedValueForKey(_XTContainer.FLAG_FLOTTE_KEY);
  }

}
