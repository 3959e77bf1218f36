package it.belmedor.xtro;
import com.webobjects.foundation.NSTimestamp;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import it.belmedor.xtro.eof.XTSQLKey;

/**
 * Base record for the XTContainer entity. Each ERXKey names a property only by its string, so that
 * text must match an attribute or relationship name of the entity exactly. A misspelling still
 * compiles and fails only when key-value coding runs.
 */
public abstract class _XTContainer extends ERXGenericRecord
{	
	/**
	 * These three are compile-time constants, so other classes copy their values in when they are
	 * compiled. After changing one, recompile every class that reads it, or the old text stays in
	 * use there.
	 */
	final static public String MODEL_NAME  = "XTCms";
	final static public String ENTITY_NAME = "XTContainer";
	/**
	 * Every XTSQLKey below is built with this table name. Because it is a constant, it can be read
	 * safely from any field initializer, wherever that field sits in the class.
	 */
	final static public String TABLE_NAME  = "xt_container";

	/**
	 * The type argument of each ERXKey is erased at runtime and checked only by the compiler.
	 * Nothing here ties it to the value class the model declares for the attribute, so changing a
	 * type here does not change what a fetch returns.
	 */
	final static public er.extensions.eof.ERXKey<NSTimestamp>  DATE_SENT                        =  new ERXKey<NSTimestamp>("dateSent");
	final static public er.extensions.eof.ERXKey<NSTimestamp>  DATE_TO_DISPLAY                  =  new ERXKey<NSTimestamp>("dateToDisplay");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_ALLOW_ADVANCED_EDITOR       =  new ERXKey<Boolean>("flagAllowAdvancedEditor");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_ALLOW_CHILDREN_SEOURL       =  new ERXKey<Boolean>("flagAllowChildrenSEOURL");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_ALLOW_SEOURL                =  new ERXKey<Boolean>("flagAllowSEOURL");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_COMMENT                     =  new ERXKey<Boolean>("flagComment");
	/**
	 * Not every flag is a Boolean. This one and the other flag keys typed String hold text values.
	 */
	final static public er.extensions.eof.ERXKey<String>       FLAG_CONTAINER_CLASS             =  new ERXKey<String>("flagContainerClass");
	final static public er.extensions.eof.ERXKey<String>       FLAG_CONTAINER_ID                =  new ERXKey<String>("flagContainerID");
	/**
	 * This flag and the other flag keys typed Integer take Integer values. ERXKey methods that
	 * take the key's type will not accept a Boolean for them.
	 */
	final static public er.extensions.eof.ERXKey<Integer>      FLAG_CONTENT_INTRO               =  new ERXKey<Integer>("flagContentIntro");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_DELETED                     =  new ERXKey<Boolean>("flagDeleted");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_DELIVERY_IN_PROGRESS        =  new ERXKey<Boolean>("flagDeliveryInProgress");
	final static public er.extensions.eof.ERXKey<Integer>      FLAG_DRAFT                       =  new ERXKey<Integer>("flagDraft");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_EMBED                       =  new ERXKey<Boolean>("flagEmbed");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_FOUNDER                     =  new ERXKey<Boolean>("flagFounder");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_HIDDEN                      =  new ERXKey<Boolean>("flagHidden");
	final static public er.extensions.eof.ERXKey<Integer>      FLAG_HIDDEN_TO_USERS             =  new ERXKey<Integer>("flagHiddenToUsers");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_HOME_PUBLISHED              =  new ERXKey<Boolean>("flagHomePublished");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_INDEXABLE                   =  new ERXKey<Boolean>("flagIndexable");
	final static public er.extensions.eof.ERXKey<String>       FLAG_LAYOUT_POSITION             =  new ERXKey<String>("flagLayoutPosition");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_LOCK                        =  new ERXKey<Boolean>("flagLock");
	final static public er.extensions.eof.ERXKey<String>       FLAG_MAIN_LANGUAGE_CODE          =  new ERXKey<String>("flagMainLanguageCode");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_NOTIFICATION                =  new ERXKey<Boolean>("flagNotification");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_RSS                         =  new ERXKey<Boolean>("flagRss");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_SEARCHABLE                  =  new ERXKey<Boolean>("flagSearchable");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_SENT                        =  new ERXKey<Boolean>("flagSent");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_SHARED                      =  new ERXKey<Boolean>("flagShared");
	final static public er.extensions.eof.ERXKey<Integer>      FLAG_SHOW_AUTHOR                 =  new ERXKey<Integer>("flagShowAuthor");
	final static public er.extensions.eof.ERXKey<Integer>      FLAG_SHOW_DATES                  =  new ERXKey<Integer>("flagShowDates");
	final static public er.extensions.eof.ERXKey<Integer>      FLAG_SHOW_IMAGES                 =  new ERXKey<Integer>("flagShowImages");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_SHOW_INTRO                  =  new ERXKey<Boolean>("flagShowIntro");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_SHOW_TITLE                  =  new ERXKey<Boolean>("flagShowTitle");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_SITE_MAP_PUBLISHED          =  new ERXKey<Boolean>("flagSiteMapPublished");
	final static public er.extensions.eof.ERXKey<Integer>      FLAG_STATIC_INTERNAL_URL         =  new ERXKey<Integer>("flagStaticInternalURL");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_TEMPLATE                    =  new ERXKey<Boolean>("flagTemplate");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_TEST_PUBLISHED              =  new ERXKey<Boolean>("flagTestPublished");
	final static public er.extensions.eof.ERXKey<Integer>      FLAG_THUMBNAIL                   =  new ERXKey<Integer>("flagThumbnail");
	final static public er.extensions.eof.ERXKey<Integer>      FLAG_USER_MANAGED                =  new ERXKey<Integer>("flagUserManaged");
	final static public er.extensions.eof.ERXKey<Integer>      ID_AUTHOR                        =  new ERXKey<Integer>("idAuthor");
	final static public er.extensions.eof.ERXKey<Integer>      ID_MAIN_LANGUAGE_CONTENT         =  new ERXKey<Integer>("idMainLanguageContent");
	final static public er.extensions.eof.ERXKey<Integer>      ID_MAIN_LANGUAGE_INTRO           =  new ERXKey<Integer>("idMainLanguageIntro");
	final static public er.extensions.eof.ERXKey<Integer>      ID_MAIN_LANGUAGE_KEYWORDS        =  new ERXKey<Integer>("idMainLanguageKeywords");
	final static public er.extensions.eof.ERXKey<Integer>      ID_MAIN_LANGUAGE_SUBTITLE        =  new ERXKey<Integer>("idMainLanguageSubtitle");
	final static public er.extensions.eof.ERXKey<Integer>      ID_MAIN_LANGUAGE_TITLE           =  new ERXKey<Integer>("idMainLanguageTitle");
	final static public er.extensions.eof.ERXKey<Integer>      ID_OWNER                         =  new ERXKey<Integer>("idOwner");
	final static public er.extensions.eof.ERXKey<Integer>      ID_PARENT_CONTAINER              =  new ERXKey<Integer>("idParentContainer");
	final static public er.extensions.eof.ERXKey<Integer>      ID_XT_ADDRESS                    =  new ERXKey<Integer>("idXTAddress");
	final static public er.extensions.eof.ERXKey<Integer>      ID_XT_CONTAINER                  =  new ERXKey<Integer>("idXTContainer");
	final static public er.extensions.eof.ERXKey<Integer>      ID_XT_CONTAINER_ALIAS            =  new ERXKey<Integer>("idXTContainerAlias");
	final static public er.extensions.eof.ERXKey<Integer>      ID_XT_EVENT                      =  new ERXKey<Integer>("idXTEvent");
	final static public er.extensions.eof.ERXKey<Integer>      ID_XT_MAIN_LANGUAGE_MULTIMEDIA_CONTENT =  new ERXKey<Integer>("idXTMainLanguageMultimediaContent");
	final static public er.extensions.eof.ERXKey<Integer>      ID_XT_META_DATA_PRESET           =  new ERXKey<Integer>("idXTMetaDataPreset");
	final static public er.extensions.eof.ERXKey<Integer>      ID_XT_PRODUCT                    =  new ERXKey<Integer>("idXTProduct");
	final static public er.extensions.eof.ERXKey<Integer>      ID_XT_USER_LAST_MODIFICATION     =  new ERXKey<Integer>("idXTUserLastModification");
	final static public er.extensions.eof.ERXKey<String>       THE_ALLOWED_CLASSES_FOR_RELATIONSHIP =  new ERXKey<String>("theAllowedClassesForRelationship");
	final static public er.extensions.eof.ERXKey<String>       THE_BEHAVIOUR                    =  new ERXKey<String>("theBehaviour");
	final static public er.extensions.eof.ERXKey<String>       THE_CLASSES                      =  new ERXKey<String>("theClasses");
	final static public er.extensions.eof.ERXKey<String>       THE_CONFIG                       =  new ERXKey<String>("theConfig");
	final static public er.extensions.eof.ERXKey<NSTimestamp>  THE_CREATION_DATE                =  new ERXKey<NSTimestamp>("theCreationDate");
	final static public er.extensions.eof.ERXKey<Integer>      THE_DEFAULT_IMAGE_FULL_HEIGHT    =  new ERXKey<Integer>("theDefaultImageFullHeight");
	final static public er.extensions.eof.ERXKey<Integer>      THE_DEFAULT_IMAGE_FULL_WIDTH     =  new ERXKey<Integer>("theDefaultImageFullWidth");
	final static public er.extensions.eof.ERXKey<Integer>      THE_DEFAULT_IMAGE_ICON_HEIGHT    =  new ERXKey<Integer>("theDefaultImageIconHeight");
	final static public er.extensions.eof.ERXKey<Integer>      THE_DEFAULT_IMAGE_ICON_WIDTH     =  new ERXKey<Integer>("theDefaultImageIconWidth");
	final static public er.extensions.eof.ERXKey<Integer>      THE_DEFAULT_IMAGE_THUMB_HEIGHT   =  new ERXKey<Integer>("theDefaultImageThumbHeight");
	final static public er.extensions.eof.ERXKey<Integer>      THE_DEFAULT_IMAGE_THUMB_WIDTH    =  new ERXKey<Integer>("theDefaultImageThumbWidth");
	final static public er.extensions.eof.ERXKey<String>       THE_DIRECT_ACTION_NAME           =  new ERXKey<String>("theDirectActionName");
	final static public er.extensions.eof.ERXKey<NSTimestamp>  THE_EXPIRATION_DATE             =  new ERXKey<NSTimestamp>("theExpirationDate");
	final static public er.extensions.eof.ERXKey<String>       THE_EXTENSION                    =  new ERXKey<String>("theExtension");
	final static public er.extensions.eof.ERXKey<Integer>      THE_IMAGE_HEIGHT                 =  new ERXKey<Integer>("theImageHeight");
	final static public er.extensions.eof.ERXKey<String>       THE_IMAGE_URL                    =  new ERXKey<String>("theImageURL");
	final static public er.extensions.eof.ERXKey<Integer>      THE_IMAGE_WIDTH                  =  new ERXKey<Integer>("theImageWidth");
	final static public er.extensions.eof.ERXKey<String>       THE_INHERITANCE                  =  new ERXKey<String>("theInheritance");
	final static public er.extensions.eof.ERXKey<String>       THE_MAIL_ADDRESS_FROM            =  new ERXKey<String>("theMailAddressFrom");
	final static public er.extensions.eof.ERXKey<String>       THE_MAIL_ADDRESS_FROM_NAME       =  new ERXKey<String>("theMailAddressFromName");
	final static public er.extensions.eof.ERXKey<String>       THE_MAIL_ADDRESS_REPLY_TO        =  new ERXKey<String>("theMailAddressReplyTo");
	final static public er.extensions.eof.ERXKey<String>       THE_MIME_TYPE                    =  new ERXKey<String>("theMimeType");
	final static public er.extensions.eof.ERXKey<NSTimestamp>  THE_MODIFICATION_DATE            =  new ERXKey<NSTimestamp>("theModificationDate");
	final static public er.extensions.eof.ERXKey<String>       THE_MULTIMEDIA_CONTENTS_ALIGNMENT =  new ERXKey<String>("theMultimediaContentsAlignment");
	final static public er.extensions.eof.ERXKey<String>       THE_MULTIMEDIA_CONTENTS_ORIENTATION =  new ERXKey<String>("theMultimediaContentsOrientation");
	final static public er.extensions.eof.ERXKey<String>       THE_MULTIMEDIA_CONTENTS_POSITION =  new ERXKey<String>("theMultimediaContentsPosition");
	final static public er.extensions.eof.ERXKey<String>       THE_NAME                         =  new ERXKey<String>("theName");
	final static public er.extensions.eof.ERXKey<String>       THE_NOTES                        =  new ERXKey<String>("theNotes");
	final static public er.extensions.eof.ERXKey<Integer>      THE_POSITION                     =  new ERXKey<Integer>("thePosition");
	final static public er.extensions.eof.ERXKey<String>       THE_PUBLISHED_COUNTRIES          =  new ERXKey<String>("thePublishedCountries");
	final static public er.extensions.eof.ERXKey<NSTimestamp>  THE_PUBLISHED_DATE               =  new ERXKey<NSTimestamp>("thePublishedDate");
	final static public er.extensions.eof.ERXKey<String>       THE_PUBLISHED_LANGUAGES          =  new ERXKey<String>("thePublishedLanguages");
	final static public er.extensions.eof.ERXKey<String>       THE_QUERY_HASH                   =  new ERXKey<String>("theQueryHash");
	final static public er.extensions.eof.ERXKey<String>       THE_SITE_URL                     =  new ERXKey<String>("theSiteURL");
	final static public er.extensions.eof.ERXKey<String>       THE_STYLE_SHEET                  =  new ERXKey<String>("theStyleSheet");
	final static public er.extensions.eof.ERXKey<String>       THE_TARGET                       =  new ERXKey<String>("theTarget");
	/**
	 * From here on the type argument is an entity class. These strings must therefore name
	 * relationships of the entity, not attributes.
	 */
	final static public er.extensions.eof.ERXKey<XTAddress>    ADDRESS                          =  new ERXKey<XTAddress>("address");
	final static public er.extensions.eof.ERXKey<XTUsersGroup> ADMIN_USERS_GROUPS               =  new ERXKey<XTUsersGroup>("adminUsersGroups");
	final static public er.extensions.eof.ERXKey<XTContainer>  ALIAS_CONTAINER                  =  new ERXKey<XTContainer>("aliasContainer");
	final static public er.extensions.eof.ERXKey<XTUser>       AUTHOR                           =  new ERXKey<XTUser>("author");
	final static public er.extensions.eof.ERXKey<XTContainer>  CONTAINER                        =  new ERXKey<XTContainer>("container");
	final static public er.extensions.eof.ERXKey<XTContainer>  CONTAINERS                       =  new ERXKey<XTContainer>("containers");
	final static public er.extensions.eof.ERXKey<XTEvent>      EVENTS                           =  new ERXKey<XTEvent>("events");
	final static public er.extensions.eof.ERXKey<LocalizedContent> LOCALIZED_CONTENTS            =  new ERXKey<LocalizedContent>("localizedContents");
	final static public er.extensions.eof.ERXKey<LocalizedContent> LOCALIZED_INTRODUCTIONS       =  new ERXKey<LocalizedContent>("localizedIntroductions");
	final static public er.extensions.eof.ERXKey<LocalizedTitle> LOCALIZED_KEYWORDS             =  new ERXKey<LocalizedTitle>("localizedKeywords");
	final static public er.extensions.eof.ERXKey<LocalizedMultimediaContent> LOCALIZED_MULTIMEDIA_CONTENTS =  new ERXKey<LocalizedMultimediaContent>("localizedMultimediaContents");
	final static public er.extensions.eof.ERXKey<LocalizedTitle> LOCALIZED_SUBTITLES             =  new ERXKey<LocalizedTitle>("localizedSubtitles");
	final static public er.extensions.eof.ERXKey<LocalizedTitle> LOCALIZED_TITLES                =  new ERXKey<LocalizedTitle>("localizedTitles");
	final static public er.extensions.eof.ERXKey<LocalizedContent> MAIN_LANGUAGE_CONTENT         =  new ERXKey<LocalizedContent>("mainLanguageContent");
	final static public er.extensions.eof.ERXKey<LocalizedContent> MAIN_LANGUAGE_INTRO           =  new ERXKey<LocalizedContent>("mainLanguageIntro");
	final static public er.extensions.eof.ERXKey<LocalizedTitle> MAIN_LANGUAGE_KEYWORD          =  new ERXKey<LocalizedTitle>("mainLanguageKeyword");
	final static public er.extensions.eof.ERXKey<LocalizedMultimediaContent> MAIN_LANGUAGE_MULTIMEDIA_CONTENT =  new ERXKey<LocalizedMultimediaContent>("mainLanguageMultimediaContent");
	final static public er.extensions.eof.ERXKey<LocalizedTitle> MAIN_LANGUAGE_SUBTITLE         =  new ERXKey<LocalizedTitle>("mainLanguageSubtitle");
	final static public er.extensions.eof.ERXKey<LocalizedTitle> MAIN_LANGUAGE_TITLE            =  new ERXKey<LocalizedTitle>("mainLanguageTitle");
	final static public er.extensions.eof.ERXKey<XTMetaDataPreset> META_DATA_PRESET                =  new ERXKey<XTMetaDataPreset>("metaDataPreset");
	final static public er.extensions.eof.ERXKey<XTMetaData>   META_DATAS                       =  new ERXKey<XTMetaData>("metaDatas");
	final static public er.extensions.eof.ERXKey<XTContainer>  OWNER                            =  new ERXKey<XTContainer>("owner");
	final static public er.extensions.eof.ERXKey<XTProduct>    PRODUCT                          =  new ERXKey<XTProduct>("product");
	final static public er.extensions.eof.ERXKey<XTContainer>  RELATED_CONTAINERS               =  new ERXKey<XTContainer>("relatedContainers");
	final static public er.extensions.eof.ERXKey<XTContainer>  RELATED_OTHER_CONTAINERS         =  new ERXKey<XTContainer>("relatedOtherContainers");
	final static public er.extensions.eof.ERXKey<XTComment>    THE_COMMENTS                     =  new ERXKey<XTComment>("theComments");
	final static public er.extensions.eof.ERXKey<XTContainerAction> THE_CONTAINER_ACTIONS           =  new ERXKey<XTContainerAction>("theContainerActions");
	final static public er.extensions.eof.ERXKey<XTDiscountCouponContainerOption> THE_DISCOUNT_COUPON_CONTAINER_OPTIONS =  new ERXKey<XTDiscountCouponContainerOption>("theDiscountCouponContainerOptions");
	final static public er.extensions.eof.ERXKey<XTEvent>      THE_EVENT                        =  new ERXKey<XTEvent>("theEvent");
	final static public er.extensions.eof.ERXKey<LocalizedContent> THE_HTML_HEADS                   =  new ERXKey<LocalizedContent>("theHTMLHeads");
	final static public er.extensions.eof.ERXKey<XTContainerName> THE_LOCALIZED_NAMES              =  new ERXKey<XTContainerName>("theLocalizedNames");
	final static public er.extensions.eof.ERXKey<XTContainer>  THE_MAIN_SUBCONTAINER             =  new ERXKey<XTContainer>("theMainSubcontainer");
	final static public er.extensions.eof.ERXKey<XTMetaDataPreset> THE_META_DATA_PRESETS           =  new ERXKey<XTMetaDataPreset>("theMetaDataPresets");
	final static public er.extensions.eof.ERXKey<XTMetaData>   THE_META_DATAS_RELATED           =  new ERXKey<XTMetaData>("theMetaDatasRelated");
	final static public er.extensions.eof.ERXKey<XTContainer>  THE_PARENT_CONTAINERS            =  new ERXKey<XTContainer>("theParentContainers");
	final static public er.extensions.eof.ERXKey<XTPromo>      THE_PROMOS                       =  new ERXKey<XTPromo>("thePromos");
	final static public er.extensions.eof.ERXKey<XTUIStore>    THE_UI_STORE                     =  new ERXKey<XTUIStore>("theUIStore");
	final static public er.extensions.eof.ERXKey<XTUser>       THE_USER_LAST_MODIFICATION       =  new ERXKey<XTUser>("theUserLastModification");
	final static public er.extensions.eof.ERXKey<XTUser>       THE_USERS                        =  new ERXKey<XTUser>("theUsers");
	final static public er.extensions.eof.ERXKey<XTContainerGroupPrivilege> THE_USERS_GROUP_PRIVILEGES   =  new ERXKey<XTContainerGroupPrivilege>("theUsersGroupPrivileges");
	final static public er.extensions.eof.ERXKey<XTUsersGroup> USERS_GROUPS                     =  new ERXKey<XTUsersGroup>("usersGroups");

	  

	/**
	 * Static fields initialize in textual order, and this block reads the ERXKey fields declared
	 * above. If it were moved above them, DATE_SENT would still be null here and class
	 * initialization would fail. Each _KEY string has the same text as its ERXKey. Because it
	 * comes from a method call, it is not a compile-time constant and cannot be a switch case
	 * label or an annotation value.
	 */
	final static public String DATE_SENT_KEY                        = _XTContainer.DATE_SENT.key();
	/**
	 * Here the property key itself, "dateSent", is passed as the column argument. The column text
	 * therefore comes from whatever XTSQLKey makes of that key, not from this class.
	 */
	final static public XTSQLKey DATE_SENT_XTSK                       = new XTSQLKey(TABLE_NAME, DATE_SENT_KEY);
	/**
	 * Each _SQL_KEY is computed once, during class initialization, from XTSQLKey.column(). An
	 * exception thrown inside XTSQLKey while building any of these appears as an
	 * ExceptionInInitializerError on first use of the class.
	 */
	final static public String DATE_SENT_SQL_KEY                    = DATE_SENT_XTSK.column();
	final static public String DATE_TO_DISPLAY_KEY                  = _XTContainer.DATE_TO_DISPLAY.key();
	final static public XTSQLKey DATE_TO_DISPLAY_XTSK                 = new XTSQLKey(TABLE_NAME, DATE_TO_DISPLAY_KEY);
	final static public String DATE_TO_DISPLAY_SQL_KEY              = DATE_TO_DISPLAY_XTSK.column();
	final static public String FLAG_ALLOW_ADVANCED_EDITOR_KEY       = _XTContainer.FLAG_ALLOW_ADVANCED_EDITOR.key();
	final static public XTSQLKey FLAG_ALLOW_ADVANCED_EDITOR_XTSK      = new XTSQLKey(TABLE_NAME, FLAG_ALLOW_ADVANCED_EDITOR_KEY);
	final static public String FLAG_ALLOW_ADVANCED_EDITOR_SQL_KEY   = FLAG_ALLOW_ADVANCED_EDITOR_XTSK.column();
	final static public String FLAG_ALLOW_CHILDREN_SEOURL_KEY       = _XTContainer.FLAG_ALLOW_CHILDREN_SEOURL.key();
	final static public XTSQLKey FLAG_ALLOW_CHILDREN_SEOURL_XTSK      = new XTSQLKey(TABLE_NAME, FLAG_ALLOW_CHILDREN_SEOURL_KEY);
	final static public String FLAG_ALLOW_CHILDREN_SEOURL_SQL_KEY   = FLAG_ALLOW_CHILDREN_SEOURL_XTSK.column();
	final static public String FLAG_ALLOW_SEOURL_KEY                = _XTContainer.FLAG_ALLOW_SEOURL.key();
	final static public XTSQLKey FLAG_ALLOW_SEOURL_XTSK               = new XTSQLKey(TABLE_NAME, FLAG_ALLOW_SEOURL_KEY);
	final static public String FLAG_ALLOW_SEOURL_SQL_KEY            = FLAG_ALLOW_SEOURL_XTSK.column();
	final static public String FLAG_COMMENT_KEY                     = _XTContainer.FLAG_COMMENT.key();
	final static public XTSQLKey FLAG_COMMENT_XTSK                    = new XTSQLKey(TABLE_NAME, FLAG_COMMENT_KEY);
	final static public String FLAG_COMMENT_SQL_KEY                 = FLAG_COMMENT_XTSK.column();
	final static public String FLAG_CONTAINER_CLASS_KEY             = _XTContainer.FLAG_CONTAINER_CLASS.key();
	/**
	 * Unlike most keys, this one gives the column as an explicit snake_case literal rather than
	 * the property key. Renaming the property leaves this column text unchanged, so the two must
	 * be kept in step by hand. The same holds for flag_container_id, flag_content_intro,
	 * flag_draft, flag_hidden_to_users and flag_home_published.
	 */
	final static public XTSQLKey FLAG_CONTAINER_CLASS_XTSK            = new XTSQLKey(TABLE_NAME, "flag_container_class");
	final static public String FLAG_CONTAINER_CLASS_SQL_KEY         = FLAG_CONTAINER_CLASS_XTSK.column();
	final static public String FLAG_CONTAINER_ID_KEY                = _XTContainer.FLAG_CONTAINER_ID.key();
	final static public XTSQLKey FLAG_CONTAINER_ID_XTSK               = new XTSQLKey(TABLE_NAME, "flag_container_id");
	final static public String FLAG_CONTAINER_ID_SQL_KEY            = FLAG_CONTAINER_ID_XTSK.column();
	final static public String FLAG_CONTENT_INTRO_KEY               = _XTContainer.FLAG_CONTENT_INTRO.key();
	final static public XTSQLKey FLAG_CONTENT_INTRO_XTSK              = new XTSQLKey(TABLE_NAME, "flag_content_intro");
	final static public String FLAG_CONTENT_INTRO_SQL_KEY           = FLAG_CONTENT_INTRO_XTSK.column();
	final static public String FLAG_DELETED_KEY                     = _XTContainer.FLAG_DELETED.key();
	final static public XTSQLKey FLAG_DELETED_XTSK                    = new XTSQLKey(TABLE_NAME, FLAG_DELETED_KEY);
	final static public String FLAG_DELETED_SQL_KEY                 = FLAG_DELETED_XTSK.column();
	final static public String FLAG_DELIVERY_IN_PROGRESS_KEY        = _XTContainer.FLAG_DELIVERY_IN_PROGRESS.key();
	final static public XTSQLKey FLAG_DELIVERY_IN_PROGRESS_XTSK       = new XTSQLKey(TABLE_NAME, FLAG_DELIVERY_IN_PROGRESS_KEY);
	final static public String FLAG_DELIVERY_IN_PROGRESS_SQL_KEY    = FLAG_DELIVERY_IN_PROGRESS_XTSK.column();
	final static public String FLAG_DRAFT_KEY                       = _XTContainer.FLAG_DRAFT.key();
	final static public XTSQLKey FLAG_DRAFT_XTSK                      = new XTSQLKey(TABLE_NAME, "flag_draft");
	final static public String FLAG_DRAFT_SQL_KEY                   = FLAG_DRAFT_XTSK.column();
	final static public String FLAG_EMBED_KEY                       = _XTContainer.FLAG_EMBED.key();
	final static public XTSQLKey FLAG_EMBED_XTSK                      = new XTSQLKey(TABLE_NAME, FLAG_EMBED_KEY);
	final static public String FLAG_EMBED_SQL_KEY                   = FLAG_EMBED_XTSK.column();
	final static public String FLAG_FOUNDER_KEY                     = _XTContainer.FLAG_FOUNDER.key();
	final static public XTSQLKey FLAG_FOUNDER_XTSK                    = new XTSQLKey(TABLE_NAME, FLAG_FOUNDER_KEY);
	final static public String FLAG_FOUNDER_SQL_KEY                 = FLAG_FOUNDER_XTSK.column();
	final static public String FLAG_HIDDEN_KEY                      = _XTContainer.FLAG_HIDDEN.key();
	final static public XTSQLKey FLAG_HIDDEN_XTSK                     = new XTSQLKey(TABLE_NAME, FLAG_HIDDEN_KEY);
	final static public String FLAG_HIDDEN_SQL_KEY                  = FLAG_HIDDEN_XTSK.column();
	final static public String FLAG_HIDDEN_TO_USERS_KEY             = _XTContainer.FLAG_HIDDEN_TO_USERS.key();
	final static public XTSQLKey FLAG_HIDDEN_TO_USERS_XTSK            = new XTSQLKey(TABLE_NAME, "flag_hidden_to_users");
	final static public String FLAG_HIDDEN_TO_USERS_SQL_KEY         = FLAG_HIDDEN_TO_USERS_XTSK.column();
	final static public String FLAG_HOME_PUBLISHED_KEY              = _XTContainer.FLAG_HOME_PUBLISHED.key();
	final static public XTSQLKey FLAG_HOME_PUBLISHED_XTSK             = new XTSQLKey(TABLE_NAME, "flag_home_published");
	final static public String FLAG_HOME_PUBLISHED_SQL_KEY          = FLAG_HOME_PUBLISHED_XTSK.column();

	}
