/*
 * Maps the XTContainer entity of the XTCms model onto a Java record for EOF and Project Wonder.
 * Typed ERXKey constants name every attribute and relationship, string and SQL-column constants
 * are derived from them, and accessors read and write values through storedValueForKey and
 * takeStoredValueForKey. Every attribute setter and every plain to-one setter calls
 * updateDateLastModification before storing, so a subclass can observe all such edits in one
 * place. Each to-many relationship keeps a lazily filled count cache that is seeded from a
 * database count and adjusted on add and remove, and validateForSave clears all of those caches
 * before validating. Static helpers create, fetch and localize XTContainer instances.
 */
package it.belmedor.xtro;
import com.webobjects.foundation.NSTimestamp;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import it.belmedor.xtro.eof.XTSQLKey;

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
import java.util.Enumeration;
import java.util.NoSuchElementException;
import org.apache.log4j.Logger;

/**
 * Silences every compiler warning for the class. That covers the raw (NSArray) casts on the values
 * from storedValueForKey and the raw Enumeration loops further down. Without it, those lines still
 * compile but report unchecked and rawtypes warnings.
 */
@SuppressWarnings("all")
public abstract class _XTContainer extends ERXGenericRecord
{	
	/**
	 * Name of the model the entity belongs to. fetchXTContainersFromSQL passes the same text to
	 * EOUtilities.rawRowsForSQL as a literal instead of reading this constant, so renaming the
	 * model means changing both places.
	 */
	final static public String MODEL_NAME  = "XTCms";
	/**
	 * Within this class the constant appears only in log messages. The fetch, create and
	 * class-description calls below spell XTContainer as a literal, so this constant and those
	 * literals must be kept equal by hand.
	 */
	final static public String ENTITY_NAME = "XTContainer";
	/**
	 * Table name handed to XTSQLKey in the first block of SQL keys. The later blocks pass the
	 * literal xt_container, which is the same text written out.
	 */
	final static public String TABLE_NAME  = "xt_container";

	/**
	 * The string inside each ERXKey is the attribute or relationship name in the entity. Every
	 * accessor below reaches its value through that string, so a rename in the model has to be
	 * mirrored here, or storedValueForKey looks up a key the record does not have.
	 */
	final static public er.extensions.eof.ERXKey<NSTimestamp>  DATE_EVENT                       =  new ERXKey<NSTimestamp>("dateEvent");
	final static public er.extensions.eof.ERXKey<NSTimestamp>  DATE_SENT                        =  new ERXKey<NSTimestamp>("dateSent");
	final static public er.extensions.eof.ERXKey<NSTimestamp>  DATE_TO_DISPLAY                  =  new ERXKey<NSTimestamp>("dateToDisplay");
	/**
	 * Boolean-typed keys such as this one pair with getters that return a boxed Boolean. A record
	 * with no stored value therefore yields null rather than false.
	 */
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_ACTIVE                      =  new ERXKey<Boolean>("flagActive");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_ALLOW_ADVANCED_EDITOR       =  new ERXKey<Boolean>("flagAllowAdvancedEditor");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_ALLOW_CHILDREN_SEOURL       =  new ERXKey<Boolean>("flagAllowChildrenSEOURL");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_ALLOW_EVENT_SUBSCRIPTION    =  new ERXKey<Boolean>("flagAllowEventSubscription");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_ALLOW_SEOURL                =  new ERXKey<Boolean>("flagAllowSEOURL");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_ALLOW_USER_FRIENDLY_URL     =  new ERXKey<Boolean>("flagAllowUserFriendlyURL");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_BE_HIDDEN                   =  new ERXKey<Boolean>("flagBEHidden");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_BE_LINK_TO_FIRST_CHILD      =  new ERXKey<Boolean>("flagBELinkToFirstChild");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_CENTRALIZED                 =  new ERXKey<Boolean>("flagCentralized");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_COMMENT                     =  new ERXKey<Boolean>("flagComment");
	/**
	 * Not every flag is a Boolean. This one holds a String, and FLAG_CONTENT_INTRO, FLAG_DRAFT and
	 * several others below hold Integer. The getters cast to exactly these types, so the value
	 * class the model delivers for each attribute has to agree or the cast throws
	 * ClassCastException.
	 */
	final static public er.extensions.eof.ERXKey<String>       FLAG_CONTAINER_CLASS             =  new ERXKey<String>("flagContainerClass");
	final static public er.extensions.eof.ERXKey<String>       FLAG_CONTAINER_ID                =  new ERXKey<String>("flagContainerID");
	final static public er.extensions.eof.ERXKey<Integer>      FLAG_CONTENT_INTRO               =  new ERXKey<Integer>("flagContentIntro");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_DELETED                     =  new ERXKey<Boolean>("flagDeleted");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_DELIVERY_IN_PROGRESS        =  new ERXKey<Boolean>("flagDeliveryInProgress");
	/**
	 * FLAG_DRAFT holds an Integer. Both searchContainer and searchContainerAdmin bind an Integer
	 * for it, so code that compares it works with numbers, not true and false.
	 */
	final static public er.extensions.eof.ERXKey<Integer>      FLAG_DRAFT                       =  new ERXKey<Integer>("flagDraft");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_DWA                         =  new ERXKey<Boolean>("flagDWA");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_E_CENTER                    =  new ERXKey<Boolean>("flagECenter");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_EDITABLE_ALIAS              =  new ERXKey<Boolean>("flagEditableAlias");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_EMBED                       =  new ERXKey<Boolean>("flagEmbed");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_ENABLE_MOBILE               =  new ERXKey<Boolean>("flagEnableMobile");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_FLOTTE                      =  new ERXKey<Boolean>("flagFlotte");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_FOUNDER                     =  new ERXKey<Boolean>("flagFounder");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_HAS_DETAIL                  =  new ERXKey<Boolean>("flagHasDetail");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_HIDDEN                      =  new ERXKey<Boolean>("flagHidden");
	final static public er.extensions.eof.ERXKey<Integer>      FLAG_HIDDEN_TO_USERS             =  new ERXKey<Integer>("flagHiddenToUsers");
	final static public er.extensions.eof.ERXKey<String>       FLAG_HOME_LAYOUT_POSITION        =  new ERXKey<String>("flagHomeLayoutPosition");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_HOME_PUBLISHED              =  new ERXKey<Boolean>("flagHomePublished");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_INDEXABLE                   =  new ERXKey<Boolean>("flagIndexable");
	final static public er.extensions.eof.ERXKey<String>       FLAG_LAYOUT_POSITION             =  new ERXKey<String>("flagLayoutPosition");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_LINK_TO_FIRST_CHILD         =  new ERXKey<Boolean>("flagLinkToFirstChild");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_LOCK                        =  new ERXKey<Boolean>("flagLock");
	final static public er.extensions.eof.ERXKey<String>       FLAG_MAIN_LANGUAGE_CODE          =  new ERXKey<String>("flagMainLanguageCode");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_MINISITE                    =  new ERXKey<Boolean>("flagMinisite");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_MINISITE_CHILD              =  new ERXKey<Boolean>("flagMinisiteChild");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_NOTIFICATION                =  new ERXKey<Boolean>("flagNotification");
	final static public er.extensions.eof.ERXKey<Integer>      FLAG_ONE_CONTENT_PAGE            =  new ERXKey<Integer>("flagOneContentPage");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_PLUGIN_HYBRID               =  new ERXKey<Boolean>("flagPluginHybrid");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_RSS                         =  new ERXKey<Boolean>("flagRss");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_SEARCHABLE                  =  new ERXKey<Boolean>("flagSearchable");
	final static public er.extensions.eof.ERXKey<Integer>      FLAG_SECTION_INTRO               =  new ERXKey<Integer>("flagSectionIntro");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_SENT                        =  new ERXKey<Boolean>("flagSent");
	final static public er.extensions.eof.ERXKey<Boolean>      FLAG_SERVICE                     =  new ERXKey<Boolean>("flagService");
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
	/**
	 * Integer id attributes. ID_XT_CONTAINER is the key that fetchXTContainersFromSQL assigns to
	 * the returned column, and it is one of the values createXTContainer requires for every new
	 * record.
	 */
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
	final static public er.extensions.eof.ERXKey<String>       THE_ADMIN_EMAILS                 =  new ERXKey<String>("theAdminEmails");
	final static public er.extensions.eof.ERXKey<String>       THE_ALLOWED_CLASSES_FOR_RELATIONSHIP =  new ERXKey<String>("theAllowedClassesForRelationship");
	final static public er.extensions.eof.ERXKey<String>       THE_BEHAVIOUR                    =  new ERXKey<String>("theBehaviour");
	final static public er.extensions.eof.ERXKey<String>       THE_CLASSES                      =  new ERXKey<String>("theClasses");
	final static public er.extensions.eof.ERXKey<String>       THE_CONFIG                       =  new ERXKey<String>("theConfig");
	final static public er.extensions.eof.ERXKey<NSTimestamp>  THE_CREATION_DATE                =  new ERXKey<NSTimestamp>("theCreationDate");
	final static public er.extensions.eof.ERXKey<String>       THE_DEALER_CODE                  =  new ERXKey<String>("theDealerCode");
	final static public er.extensions.eof.ERXKey<Integer>      THE_DEFAULT_IMAGE_FULL_HEIGHT    =  new ERXKey<Integer>("theDefaultImageFullHeight");
	final static public er.extensions.eof.ERXKey<Integer>      THE_DEFAULT_IMAGE_FULL_WIDTH     =  new ERXKey<Integer>("theDefaultImageFullWidth");
	final static public er.extensions.eof.ERXKey<Integer>      THE_DEFAULT_IMAGE_ICON_HEIGHT    =  new ERXKey<Integer>("theDefaultImageIconHeight");
	final static public er.extensions.eof.ERXKey<Integer>      THE_DEFAULT_IMAGE_ICON_WIDTH     =  new ERXKey<Integer>("theDefaultImageIconWidth");
	final static public er.extensions.eof.ERXKey<Integer>      THE_DEFAULT_IMAGE_THUMB_HEIGHT   =  new ERXKey<Integer>("theDefaultImageThumbHeight");
	final static public er.extensions.eof.ERXKey<Integer>      THE_DEFAULT_IMAGE_THUMB_WIDTH    =  new ERXKey<Integer>("theDefaultImageThumbWidth");
	final static public er.extensions.eof.ERXKey<String>       THE_DIRECT_ACTION_NAME           =  new ERXKey<String>("theDirectActionName");
	final static public er.extensions.eof.ERXKey<NSTimestamp>  THE_EXPIRATION_DATE             =  new ERXKey<NSTimestamp>("theExpirationDate");
	final static public er.extensions.eof.ERXKey<String>       THE_EXTENSION                    =  new ERXKey<String>("theExtension");
	final static public er.extensions.eof.ERXKey<String>       THE_EXTRAS                       =  new ERXKey<String>("theExtras");
	/**
	 * THE_HIT_COUNT is the only Long-typed attribute. Its getter casts to Long, so a stored
	 * Integer would fail that cast.
	 */
	final static public er.extensions.eof.ERXKey<Long>         THE_HIT_COUNT                    =  new ERXKey<Long>("theHitCount");
	final static public er.extensions.eof.ERXKey<Integer>      THE_IMAGE_HEIGHT                 =  new ERXKey<Integer>("theImageHeight");
	final static public er.extensions.eof.ERXKey<String>       THE_IMAGE_URL                    =  new ERXKey<String>("theImageURL");
	final static public er.extensions.eof.ERXKey<Integer>      THE_IMAGE_WIDTH                  =  new ERXKey<Integer>("theImageWidth");
	final static public er.extensions.eof.ERXKey<String>       THE_INHERITANCE                  =  new ERXKey<String>("theInheritance");
	/**
	 * Declared in a shorter style than its neighbours, but it is the same kind of ERXKey and is
	 * used in the same way.
	 */
	public static final ERXKey<java.lang.String> THE_LANGUAGE_CODES = new ERXKey<java.lang.String>("theLanguageCodes");
	final static public er.extensions.eof.ERXKey<String>       THE_MAIL_ADDRESS_FROM            =  new ERXKey<String>("theMailAddressFrom");
	final static public er.extensions.eof.ERXKey<String>       THE_MAIL_ADDRESS_FROM_NAME       =  new ERXKey<String>("theMailAddressFromName");
	final static public er.extensions.eof.ERXKey<String>       THE_MAIL_ADDRESS_REPLY_TO        =  new ERXKey<String>("theMailAddressReplyTo");
	final static public er.extensions.eof.ERXKey<String>       THE_MIME_TYPE                    =  new ERXKey<String>("theMimeType");
	public static final ERXKey<java.lang.String> THE_MIME_TYPE_BACKGROUND = new ERXKey<java.lang.String>("theMimeTypeBackground");
	public static final ERXKey<java.lang.String> THE_MIME_TYPE_BANNER = new ERXKey<java.lang.String>("theMimeTypeBanner");
	public static final ERXKey<java.lang.String> THE_MIME_TYPE_ICON = new ERXKey<java.lang.String>("theMimeTypeIcon");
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
	public static final ERXKey<java.lang.Integer> THE_VERSION = new ERXKey<java.lang.Integer>("theVersion");
	/**
	 * Relationship keys begin here. To-one keys are typed with the destination class. To-many keys
	 * such as CONTAINERS and EVENTS are typed with the element class, not with NSArray, even
	 * though their getters return arrays.
	 */
	final static public er.extensions.eof.ERXKey<XTAddress>    ADDRESS                          =  new ERXKey<XTAddress>("address");
	final static public er.extensions.eof.ERXKey<XTUsersGroup> ADMIN_USERS_GROUPS               =  new ERXKey<XTUsersGroup>("adminUsersGroups");
	/**
	 * ALIAS_CONTAINER, CONTAINER and CONTAINERS all point back to XTContainer, so containers nest
	 * inside one another and can refer to one another. containers(…, true) finds children by
	 * matching XTContainer.CONTAINER_KEY against this record.
	 */
	final static public er.extensions.eof.ERXKey<XTContainer>  ALIAS_CONTAINER                  =  new ERXKey<XTContainer>("aliasContainer");
	final static public er.extensions.eof.ERXKey<XTUser>       AUTHOR                           =  new ERXKey<XTUser>("author");
	final static public er.extensions.eof.ERXKey<XTContainer>  CONTAINER                        =  new ERXKey<XTContainer>("container");
	final static public er.extensions.eof.ERXKey<XTContainer>  CONTAINERS                       =  new ERXKey<XTContainer>("containers");
	final static public er.extensions.eof.ERXKey<XTEvent>      EVENTS                           =  new ERXKey<XTEvent>("events");
	/**
	 * Two to-many keys lead to LocalizedContent. Their fetch paths filter on different inverse
	 * keys, CONTENT_CONTAINER_KEY and INTRODUCTION_CONTAINER_KEY, which is what keeps contents and
	 * introductions apart inside the same destination entity.
	 */
	final static public er.extensions.eof.ERXKey<LocalizedContent> LOCALIZED_CONTENTS            =  new ERXKey<LocalizedContent>("localizedContents");
	final static public er.extensions.eof.ERXKey<LocalizedContent> LOCALIZED_INTRODUCTIONS       =  new ERXKey<LocalizedContent>("localizedIntroductions");
	/**
	 * LOCALIZED_KEYWORDS, LOCALIZED_SUBTITLES and LOCALIZED_TITLES all lead to LocalizedTitle.
	 * Each of their fetch paths filters on its own inverse key on LocalizedTitle.
	 */
	final static public er.extensions.eof.ERXKey<LocalizedTitle> LOCALIZED_KEYWORDS             =  new ERXKey<LocalizedTitle>("localizedKeywords");
	final static public er.extensions.eof.ERXKey<LocalizedMultimediaContent> LOCALIZED_MULTIMEDIA_CONTENTS =  new ERXKey<LocalizedMultimediaContent>("localizedMultimediaContents");
	final static public er.extensions.eof.ERXKey<LocalizedTitle> LOCALIZED_SUBTITLES             =  new ERXKey<LocalizedTitle>("localizedSubtitles");
	final static public er.extensions.eof.ERXKey<LocalizedTitle> LOCALIZED_TITLES                =  new ERXKey<LocalizedTitle>("localizedTitles");
	/**
	 * The MAIN_LANGUAGE keys are to-one links to a single localized row, next to the to-many
	 * collections above. The matching Integer ID_MAIN_LANGUAGE attributes are declared separately
	 * among the attribute keys.
	 */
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
	/**
	 * THE_EVENT is a to-one link to XTEvent. It is separate from the to-many EVENTS, whose fetch
	 * path matches XTEvent.CONTAINER_KEY.
	 */
	final static public er.extensions.eof.ERXKey<XTEvent>      THE_EVENT                        =  new ERXKey<XTEvent>("theEvent");
	/**
	 * THE_HTML_HEADS is a third to-many relationship to LocalizedContent. Its fetch path filters
	 * on LocalizedContent.THE_CONTAINER_KEY.
	 */
	final static public er.extensions.eof.ERXKey<LocalizedContent> THE_HTML_HEADS                   =  new ERXKey<LocalizedContent>("theHTMLHeads");
	final static public er.extensions.eof.ERXKey<XTContainerName> THE_LOCALIZED_NAMES              =  new ERXKey<XTContainerName>("theLocalizedNames");
	/**
	 * THE_MAIN_SUBCONTAINER and THE_PARENT_CONTAINERS work as a pair. theParentContainers(…, true)
	 * fetches the containers whose theMainSubcontainer is this record.
	 */
	final static public er.extensions.eof.ERXKey<XTContainer>  THE_MAIN_SUBCONTAINER             =  new ERXKey<XTContainer>("theMainSubcontainer");
	final static public er.extensions.eof.ERXKey<XTMetaDataPreset> THE_META_DATA_PRESETS           =  new ERXKey<XTMetaDataPreset>("theMetaDataPresets");
	final static public er.extensions.eof.ERXKey<XTMetaData>   THE_META_DATAS_RELATED           =  new ERXKey<XTMetaData>("theMetaDatasRelated");
	final static public er.extensions.eof.ERXKey<XTContainer>  THE_ORIGINAL_CONTAINER           =  new ERXKey<XTContainer>("theOriginalContainer");
	final static public er.extensions.eof.ERXKey<XTContainer>  THE_PARENT_CONTAINERS            =  new ERXKey<XTContainer>("theParentContainers");
	final static public er.extensions.eof.ERXKey<XTPromo>      THE_PROMOS                       =  new ERXKey<XTPromo>("thePromos");
	final static public er.extensions.eof.ERXKey<XTTag>        THE_TAGS                         =  new ERXKey<XTTag>("theTags");
	final static public er.extensions.eof.ERXKey<XTUIStore>    THE_UI_STORE                     =  new ERXKey<XTUIStore>("theUIStore");
	final static public er.extensions.eof.ERXKey<XTUser>       THE_USER_LAST_MODIFICATION       =  new ERXKey<XTUser>("theUserLastModification");
	final static public er.extensions.eof.ERXKey<XTUser>       THE_USERS                        =  new ERXKey<XTUser>("theUsers");
	final static public er.extensions.eof.ERXKey<XTContainerGroupPrivilege> THE_USERS_GROUP_PRIVILEGES   =  new ERXKey<XTContainerGroupPrivilege>("theUsersGroupPrivileges");
	final static public er.extensions.eof.ERXKey<XTUsersGroup> USERS_GROUPS                     =  new ERXKey<XTUsersGroup>("usersGroups");

	  

	/**
	 * Each attribute gets three derived constants in this order: the plain key string from its
	 * ERXKey, an XTSQLKey built from a table and a name, and the string that XTSQLKey.column()
	 * returns. Static fields initialize top to bottom, so each line must stay after the lines it
	 * reads. A qualified reference such as _XTContainer.DATE_EVENT placed before its declaration
	 * still compiles, but it reads null and class initialization fails.
	 */
	final static public String DATE_EVENT_KEY                       = _XTContainer.DATE_EVENT.key();
	/**
	 * Here the second argument to XTSQLKey is the Java key itself (dateEvent). Other entries below
	 * pass a snake_case literal instead, and the two styles are mixed throughout, so check which
	 * one an attribute uses before copying a line.
	 */
	final static public XTSQLKey DATE_EVENT_XTSK                      = new XTSQLKey(TABLE_NAME, DATE_EVENT_KEY);
	/**
	 * The SQL key is whatever XTSQLKey.column() returns for the pair above. It is computed once
	 * when the class loads and never recomputed.
	 */
	final static public String DATE_EVENT_SQL_KEY                   = DATE_EVENT_XTSK.column();
	final static public String DATE_SENT_KEY                        = _XTContainer.DATE_SENT.key();
	final static public XTSQLKey DATE_SENT_XTSK                       = new XTSQLKey(TABLE_NAME, DATE_SENT_KEY);
	final static public String DATE_SENT_SQL_KEY                    = DATE_SENT_XTSK.column();
	final static public String DATE_TO_DISPLAY_KEY                  = _XTContainer.DATE_TO_DISPLAY.key();
	final static public XTSQLKey DATE_TO_DISPLAY_XTSK                 = new XTSQLKey(TABLE_NAME, DATE_TO_DISPLAY_KEY);
	final static public String DATE_TO_DISPLAY_SQL_KEY              = DATE_TO_DISPLAY_XTSK.column();
	final static public String FLAG_ACTIVE_KEY                      = _XTContainer.FLAG_ACTIVE.key();
	final static public XTSQLKey FLAG_ACTIVE_XTSK                     = new XTSQLKey(TABLE_NAME, FLAG_ACTIVE_KEY);
	final static public String FLAG_ACTIVE_SQL_KEY                  = FLAG_ACTIVE_XTSK.column();
	final static public String FLAG_ALLOW_ADVANCED_EDITOR_KEY       = _XTContainer.FLAG_ALLOW_ADVANCED_EDITOR.key();
	final static public XTSQLKey FLAG_ALLOW_ADVANCED_EDITOR_XTSK      = new XTSQLKey(TABLE_NAME, FLAG_ALLOW_ADVANCED_EDITOR_KEY);
	final static public String FLAG_ALLOW_ADVANCED_EDITOR_SQL_KEY   = FLAG_ALLOW_ADVANCED_EDITOR_XTSK.column();
	final static public String FLAG_ALLOW_CHILDREN_SEOURL_KEY       = _XTContainer.FLAG_ALLOW_CHILDREN_SEOURL.key();
	final static public XTSQLKey FLAG_ALLOW_CHILDREN_SEOURL_XTSK      = new XTSQLKey(TABLE_NAME, FLAG_ALLOW_CHILDREN_SEOURL_KEY);
	final static public String FLAG_ALLOW_CHILDREN_SEOURL_SQL_KEY   = FLAG_ALLOW_CHILDREN_SEOURL_XTSK.column();
	final static public String FLAG_ALLOW_EVENT_SUBSCRIPTION_KEY    = _XTContainer.FLAG_ALLOW_EVENT_SUBSCRIPTION.key();
	final static public XTSQLKey FLAG_ALLOW_EVENT_SUBSCRIPTION_XTSK   = new XTSQLKey(TABLE_NAME, FLAG_ALLOW_EVENT_SUBSCRIPTION_KEY);
	final static public String FLAG_ALLOW_EVENT_SUBSCRIPTION_SQL_KEY = FLAG_ALLOW_EVENT_SUBSCRIPTION_XTSK.column();
	final static public String FLAG_ALLOW_SEOURL_KEY                = _XTContainer.FLAG_ALLOW_SEOURL.key();
	final static public XTSQLKey FLAG_ALLOW_SEOURL_XTSK               = new XTSQLKey(TABLE_NAME, FLAG_ALLOW_SEOURL_KEY);
	final static public String FLAG_ALLOW_SEOURL_SQL_KEY            = FLAG_ALLOW_SEOURL_XTSK.column();
	final static public String FLAG_ALLOW_USER_FRIENDLY_URL_KEY     = _XTContainer.FLAG_ALLOW_USER_FRIENDLY_URL.key();
	final static public XTSQLKey FLAG_ALLOW_USER_FRIENDLY_URL_XTSK    = new XTSQLKey(TABLE_NAME, FLAG_ALLOW_USER_FRIENDLY_URL_KEY);
	final static public String FLAG_ALLOW_USER_FRIENDLY_URL_SQL_KEY = FLAG_ALLOW_USER_FRIENDLY_URL_XTSK.column();
	final static public String FLAG_BE_HIDDEN_KEY                   = _XTContainer.FLAG_BE_HIDDEN.key();
	final static public XTSQLKey FLAG_BE_HIDDEN_XTSK                  = new XTSQLKey(TABLE_NAME, FLAG_BE_HIDDEN_KEY);
	final static public String FLAG_BE_HIDDEN_SQL_KEY               = FLAG_BE_HIDDEN_XTSK.column();
	final static public String FLAG_BE_LINK_TO_FIRST_CHILD_KEY      = _XTContainer.FLAG_BE_LINK_TO_FIRST_CHILD.key();
	final static public XTSQLKey FLAG_BE_LINK_TO_FIRST_CHILD_XTSK     = new XTSQLKey(TABLE_NAME, FLAG_BE_LINK_TO_FIRST_CHILD_KEY);
	final static public String FLAG_BE_LINK_TO_FIRST_CHILD_SQL_KEY  = FLAG_BE_LINK_TO_FIRST_CHILD_XTSK.column();
	final static public String FLAG_CENTRALIZED_KEY                 = _XTContainer.FLAG_CENTRALIZED.key();
	final static public XTSQLKey FLAG_CENTRALIZED_XTSK                = new XTSQLKey(TABLE_NAME, FLAG_CENTRALIZED_KEY);
	final static public String FLAG_CENTRALIZED_SQL_KEY             = FLAG_CENTRALIZED_XTSK.column();
	final static public String FLAG_COMMENT_KEY                     = _XTContainer.FLAG_COMMENT.key();
	final static public XTSQLKey FLAG_COMMENT_XTSK                    = new XTSQLKey(TABLE_NAME, FLAG_COMMENT_KEY);
	final static public String FLAG_COMMENT_SQL_KEY                 = FLAG_COMMENT_XTSK.column();
	final static public String FLAG_CONTAINER_CLASS_KEY             = _XTContainer.FLAG_CONTAINER_CLASS.key();
	/**
	 * From here some entries pass a snake_case literal such as flag_container_class instead of the
	 * camel-case key. For these attributes, the _KEY and _SQL_KEY constants are built from
	 * differently spelled names.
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
	final static public String FLAG_DWA_KEY                         = _XTContainer.FLAG_DWA.key();
	final static public XTSQLKey FLAG_DWA_XTSK                        = new XTSQLKey(TABLE_NAME, FLAG_DWA_KEY);
	final static public String FLAG_DWA_SQL_KEY                     = FLAG_DWA_XTSK.column();
	final static public String FLAG_E_CENTER_KEY                    = _XTContainer.FLAG_E_CENTER.key();
	final static public XTSQLKey FLAG_E_CENTER_XTSK                   = new XTSQLKey(TABLE_NAME, FLAG_E_CENTER_KEY);
	final static public String FLAG_E_CENTER_SQL_KEY                = FLAG_E_CENTER_XTSK.column();
	final static public String FLAG_EDITABLE_ALIAS_KEY              = _XTContainer.FLAG_EDITABLE_ALIAS.key();
	final static public XTSQLKey FLAG_EDITABLE_ALIAS_XTSK             = new XTSQLKey(TABLE_NAME, FLAG_EDITABLE_ALIAS_KEY);
	final static public String FLAG_EDITABLE_ALIAS_SQL_KEY          = FLAG_EDITABLE_ALIAS_XTSK.column();
	final static public String FLAG_EMBED_KEY                       = _XTContainer.FLAG_EMBED.key();
	final static public XTSQLKey FLAG_EMBED_XTSK                      = new XTSQLKey(TABLE_NAME, FLAG_EMBED_KEY);
	final static public String FLAG_EMBED_SQL_KEY                   = FLAG_EMBED_XTSK.column();
	final static public String FLAG_ENABLE_MOBILE_KEY               = _XTContainer.FLAG_ENABLE_MOBILE.key();
	final static public XTSQLKey FLAG_ENABLE_MOBILE_XTSK              = new XTSQLKey(TABLE_NAME, FLAG_ENABLE_MOBILE_KEY);
	final static public String FLAG_ENABLE_MOBILE_SQL_KEY           = FLAG_ENABLE_MOBILE_XTSK.column();
	/**
	 * The unqualified FLAG_FLOTTE is the same static as _XTContainer.FLAG_FLOTTE. It compiles
	 * because FLAG_FLOTTE is declared earlier in the file.
	 */
	public static final String FLAG_FLOTTE_KEY = FLAG_FLOTTE.key();
	final static public XTSQLKey FLAG_FLOTTE_XTSK                     = new XTSQLKey(TABLE_NAME, FLAG_FLOTTE_KEY);
	final static public String FLAG_FLOTTE_SQL_KEY                  = FLAG_FLOTTE_XTSK.column();
	final static public String FLAG_FOUNDER_KEY                     = _XTContainer.FLAG_FOUNDER.key();
	final static public XTSQLKey FLAG_FOUNDER_XTSK                    = new XTSQLKey(TABLE_NAME, FLAG_FOUNDER_KEY);
	final static public String FLAG_FOUNDER_SQL_KEY                 = FLAG_FOUNDER_XTSK.column();
	public static final String FLAG_HAS_DETAIL_KEY = FLAG_HAS_DETAIL.key();
	final static public XTSQLKey FLAG_HAS_DETAIL_XTSK                 = new XTSQLKey(TABLE_NAME, FLAG_HAS_DETAIL_KEY);
	final static public String FLAG_HAS_DETAIL_SQL_KEY              = FLAG_HAS_DETAIL_XTSK.column();
	final static public String FLAG_HIDDEN_KEY                      = _XTContainer.FLAG_HIDDEN.key();
	final static public XTSQLKey FLAG_HIDDEN_XTSK                     = new XTSQLKey(TABLE_NAME, FLAG_HIDDEN_KEY);
	final static public String FLAG_HIDDEN_SQL_KEY                  = FLAG_HIDDEN_XTSK.column();
	final static public String FLAG_HIDDEN_TO_USERS_KEY             = _XTContainer.FLAG_HIDDEN_TO_USERS.key();
	final static public XTSQLKey FLAG_HIDDEN_TO_USERS_XTSK            = new XTSQLKey(TABLE_NAME, "flag_hidden_to_users");
	final static public String FLAG_HIDDEN_TO_USERS_SQL_KEY         = FLAG_HIDDEN_TO_USERS_XTSK.column();
	public static final String FLAG_HOME_LAYOUT_POSITION_KEY = FLAG_HOME_LAYOUT_POSITION.key();
	final static public XTSQLKey FLAG_HOME_LAYOUT_POSITION_XTSK       = new XTSQLKey(TABLE_NAME, "flag_home_layout_position");
	final static public String FLAG_HOME_LAYOUT_POSITION_SQL_KEY    = FLAG_HOME_LAYOUT_POSITION_XTSK.column();
	final static public String FLAG_HOME_PUBLISHED_KEY              = _XTContainer.FLAG_HOME_PUBLISHED.key();
	final static public XTSQLKey FLAG_HOME_PUBLISHED_XTSK             = new XTSQLKey(TABLE_NAME, "flag_home_published");
	final static public String FLAG_HOME_PUBLISHED_SQL_KEY          = FLAG_HOME_PUBLISHED_XTSK.column();

    // Attributes
    public static final String FLAG_INDEXABLE_KEY = FLAG_INDEXABLE.key();
    /**
     * The literal xt_container equals TABLE_NAME. This block and the ones after it spell the table
     * out instead of using the constant, so renaming the table means changing both the constant
     * and every literal.
     */
    public static final XTSQLKey FLAG_INDEXABLE_XTSK = new XTSQLKey("xt_container", "flagIndexable");
    public static final String FLAG_INDEXABLE_SQL_KEY = FLAG_INDEXABLE_XTSK.column();

    public static final String FLAG_LAYOUT_POSITION_KEY = FLAG_LAYOUT_POSITION.key();
    public static final XTSQLKey FLAG_LAYOUT_POSITION_XTSK = new XTSQLKey("xt_container", "flag_layout_position");
    public static final String FLAG_LAYOUT_POSITION_SQL_KEY = FLAG_LAYOUT_POSITION_XTSK.column();

    public static final String FLAG_LINK_TO_FIRST_CHILD_KEY = FLAG_LINK_TO_FIRST_CHILD.key();
    public static final XTSQLKey FLAG_LINK_TO_FIRST_CHILD_XTSK = new XTSQLKey("xt_container", "flagLinkToFirstChild");
    public static final String FLAG_LINK_TO_FIRST_CHILD_SQL_KEY = FLAG_LINK_TO_FIRST_CHILD_XTSK.column();

    public static final String FLAG_LOCK_KEY = FLAG_LOCK.key();
    public static final XTSQLKey FLAG_LOCK_XTSK = new XTSQLKey("xt_container", "flag_lock");
    public static final String FLAG_LOCK_SQL_KEY = FLAG_LOCK_XTSK.column();

    public static final String FLAG_MAIN_LANGUAGE_CODE_KEY = FLAG_MAIN_LANGUAGE_CODE.key();
    /**
     * The name given to XTSQLKey here starts with the_, while the Java key is
     * flagMainLanguageCode. For this attribute the SQL-side name cannot be worked out from the
     * key.
     */
    public static final XTSQLKey FLAG_MAIN_LANGUAGE_CODE_XTSK = new XTSQLKey("xt_container", "the_main_language_code");
    public static final String FLAG_MAIN_LANGUAGE_CODE_SQL_KEY = FLAG_MAIN_LANGUAGE_CODE_XTSK.column();

    public static final String FLAG_MINISITE_KEY = FLAG_MINISITE.key();
    public static final XTSQLKey FLAG_MINISITE_XTSK = new XTSQLKey("xt_container", "flagMinisite");
    public static final String FLAG_MINISITE_SQL_KEY = FLAG_MINISITE_XTSK.column();

    public static final String FLAG_MINISITE_CHILD_KEY = FLAG_MINISITE_CHILD.key();
    public static final XTSQLKey FLAG_MINISITE_CHILD_XTSK = new XTSQLKey("xt_container", "flagMinisiteChild");
    public static final String FLAG_MINISITE_CHILD_SQL_KEY = FLAG_MINISITE_CHILD_XTSK.column();

    public static final String FLAG_NOTIFICATION_KEY = FLAG_NOTIFICATION.key();
    public static final XTSQLKey FLAG_NOTIFICATION_XTSK = new XTSQLKey("xt_container", "flagNotification");
    public static final String FLAG_NOTIFICATION_SQL_KEY = FLAG_NOTIFICATION_XTSK.column();

    public static final String FLAG_ONE_CONTENT_PAGE_KEY = FLAG_ONE_CONTENT_PAGE.key();
    public static final XTSQLKey FLAG_ONE_CONTENT_PAGE_XTSK = new XTSQLKey("xt_container", "flag_one_content_page");
    public static final String FLAG_ONE_CONTENT_PAGE_SQL_KEY = FLAG_ONE_CONTENT_PAGE_XTSK.column();

    public static final String FLAG_PLUGIN_HYBRID_KEY = FLAG_PLUGIN_HYBRID.key();
    public static final XTSQLKey FLAG_PLUGIN_HYBRID_XTSK = new XTSQLKey("xt_container", "flagPluginHybrid");
    public static final String FLAG_PLUGIN_HYBRID_SQL_KEY = FLAG_PLUGIN_HYBRID_XTSK.column();

    public static final String FLAG_RSS_KEY = FLAG_RSS.key();
    public static final XTSQLKey FLAG_RSS_XTSK = new XTSQLKey("xt_container", "flag_rss");
    public static final String FLAG_RSS_SQL_KEY = FLAG_RSS_XTSK.column();

    public static final String FLAG_SEARCHABLE_KEY = FLAG_SEARCHABLE.key();
    public static final XTSQLKey FLAG_SEARCHABLE_XTSK = new XTSQLKey("xt_container", "flagSearchable");
    public static final String FLAG_SEARCHABLE_SQL_KEY = FLAG_SEARCHABLE_XTSK.column();

    public static final String FLAG_SECTION_INTRO_KEY = FLAG_SECTION_INTRO.key();
    public static final XTSQLKey FLAG_SECTION_INTRO_XTSK = new XTSQLKey("xt_container", "flag_section_intro");
    public static final String FLAG_SECTION_INTRO_SQL_KEY = FLAG_SECTION_INTRO_XTSK.column();

    public static final String FLAG_SENT_KEY = FLAG_SENT.key();
    public static final XTSQLKey FLAG_SENT_XTSK = new XTSQLKey("xt_container", "flagSent");
    public static final String FLAG_SENT_SQL_KEY = FLAG_SENT_XTSK.column();

    public static final String FLAG_SERVICE_KEY = FLAG_SERVICE.key();
    public static final XTSQLKey FLAG_SERVICE_XTSK = new XTSQLKey("xt_container", "flagService");
    public static final String FLAG_SERVICE_SQL_KEY = FLAG_SERVICE_XTSK.column();

    public static final String FLAG_SHARED_KEY = FLAG_SHARED.key();
    public static final XTSQLKey FLAG_SHARED_XTSK = new XTSQLKey("xt_container", "flag_shared");
    public static final String FLAG_SHARED_SQL_KEY = FLAG_SHARED_XTSK.column();

    public static final String FLAG_SHOW_AUTHOR_KEY = FLAG_SHOW_AUTHOR.key();
    public static final XTSQLKey FLAG_SHOW_AUTHOR_XTSK = new XTSQLKey("xt_container", "flag_show_author");
    public static final String FLAG_SHOW_AUTHOR_SQL_KEY = FLAG_SHOW_AUTHOR_XTSK.column();

    public static final String FLAG_SHOW_DATES_KEY = FLAG_SHOW_DATES.key();
    public static final XTSQLKey FLAG_SHOW_DATES_XTSK = new XTSQLKey("xt_container", "flag_show_dates");
    public static final String FLAG_SHOW_DATES_SQL_KEY = FLAG_SHOW_DATES_XTSK.column();

    public static final String FLAG_SHOW_IMAGES_KEY = FLAG_SHOW_IMAGES.key();
    public static final XTSQLKey FLAG_SHOW_IMAGES_XTSK = new XTSQLKey("xt_container", "flag_show_images");
    public static final String FLAG_SHOW_IMAGES_SQL_KEY = FLAG_SHOW_IMAGES_XTSK.column();

    public static final String FLAG_SHOW_INTRO_KEY = FLAG_SHOW_INTRO.key();
    public static final XTSQLKey FLAG_SHOW_INTRO_XTSK = new XTSQLKey("xt_container", "flag_show_intro");
    public static final String FLAG_SHOW_INTRO_SQL_KEY = FLAG_SHOW_INTRO_XTSK.column();

    public static final String FLAG_SHOW_TITLE_KEY = FLAG_SHOW_TITLE.key();
    public static final XTSQLKey FLAG_SHOW_TITLE_XTSK = new XTSQLKey("xt_container", "flag_show_title");
    public static final String FLAG_SHOW_TITLE_SQL_KEY = FLAG_SHOW_TITLE_XTSK.column();

    public static final String FLAG_SITE_MAP_PUBLISHED_KEY = FLAG_SITE_MAP_PUBLISHED.key();
    public static final XTSQLKey FLAG_SITE_MAP_PUBLISHED_XTSK = new XTSQLKey("xt_container", "flagSiteMapPublished");
    public static final String FLAG_SITE_MAP_PUBLISHED_SQL_KEY = FLAG_SITE_MAP_PUBLISHED_XTSK.column();

    public static final String FLAG_STATIC_INTERNAL_URL_KEY = FLAG_STATIC_INTERNAL_URL.key();
    public static final XTSQLKey FLAG_STATIC_INTERNAL_URL_XTSK = new XTSQLKey("xt_container", "flag_static_internal_url");
    public static final String FLAG_STATIC_INTERNAL_URL_SQL_KEY = FLAG_STATIC_INTERNAL_URL_XTSK.column();

    public static final String FLAG_TEMPLATE_KEY = FLAG_TEMPLATE.key();
    public static final XTSQLKey FLAG_TEMPLATE_XTSK = new XTSQLKey("xt_container", "flagTemplate");
    public static final String FLAG_TEMPLATE_SQL_KEY = FLAG_TEMPLATE_XTSK.column();

    public static final String FLAG_TEST_PUBLISHED_KEY = FLAG_TEST_PUBLISHED.key();
    public static final XTSQLKey FLAG_TEST_PUBLISHED_XTSK = new XTSQLKey("xt_container", "flagTestPublished");
    public static final String FLAG_TEST_PUBLISHED_SQL_KEY = FLAG_TEST_PUBLISHED_XTSK.column();

    public static final String FLAG_THUMBNAIL_KEY = FLAG_THUMBNAIL.key();
    public static final XTSQLKey FLAG_THUMBNAIL_XTSK = new XTSQLKey("xt_container", "flag_thumbnail");
    public static final String FLAG_THUMBNAIL_SQL_KEY = FLAG_THUMBNAIL_XTSK.column();

    public static final String FLAG_USER_MANAGED_KEY = FLAG_USER_MANAGED.key();
    public static final XTSQLKey FLAG_USER_MANAGED_XTSK = new XTSQLKey("xt_container", "flag_user_managed");
    public static final String FLAG_USER_MANAGED_SQL_KEY = FLAG_USER_MANAGED_XTSK.column();

    public static final String ID_AUTHOR_KEY = ID_AUTHOR.key();
    public static final XTSQLKey ID_AUTHOR_XTSK = new XTSQLKey("xt_container", "id_author");
    public static final String ID_AUTHOR_SQL_KEY = ID_AUTHOR_XTSK.column();

    public static final String ID_MAIN_LANGUAGE_CONTENT_KEY = ID_MAIN_LANGUAGE_CONTENT.key();
    public static final XTSQLKey ID_MAIN_LANGUAGE_CONTENT_XTSK = new XTSQLKey("xt_container", "id_main_language_content");
    public static final String ID_MAIN_LANGUAGE_CONTENT_SQL_KEY = ID_MAIN_LANGUAGE_CONTENT_XTSK.column();

    public static final String ID_MAIN_LANGUAGE_INTRO_KEY = ID_MAIN_LANGUAGE_INTRO.key();
    public static final XTSQLKey ID_MAIN_LANGUAGE_INTRO_XTSK = new XTSQLKey("xt_container", "id_main_language_intro");
    public static final String ID_MAIN_LANGUAGE_INTRO_SQL_KEY = ID_MAIN_LANGUAGE_INTRO_XTSK.column();

    public static final String ID_MAIN_LANGUAGE_KEYWORDS_KEY = ID_MAIN_LANGUAGE_KEYWORDS.key();
    public static final XTSQLKey ID_MAIN_LANGUAGE_KEYWORDS_XTSK = new XTSQLKey("xt_container", "id_main_language_keywords");
    public static final String ID_MAIN_LANGUAGE_KEYWORDS_SQL_KEY = ID_MAIN_LANGUAGE_KEYWORDS_XTSK.column();

    public static final String ID_MAIN_LANGUAGE_SUBTITLE_KEY = ID_MAIN_LANGUAGE_SUBTITLE.key();
    public static final XTSQLKey ID_MAIN_LANGUAGE_SUBTITLE_XTSK = new XTSQLKey("xt_container", "id_main_language_subtitle");
    public static final String ID_MAIN_LANGUAGE_SUBTITLE_SQL_KEY = ID_MAIN_LANGUAGE_SUBTITLE_XTSK.column();

    public static final String ID_MAIN_LANGUAGE_TITLE_KEY = ID_MAIN_LANGUAGE_TITLE.key();
    public static final XTSQLKey ID_MAIN_LANGUAGE_TITLE_XTSK = new XTSQLKey("xt_container", "id_main_language_title");
    public static final String ID_MAIN_LANGUAGE_TITLE_SQL_KEY = ID_MAIN_LANGUAGE_TITLE_XTSK.column();

    public static final String ID_OWNER_KEY = ID_OWNER.key();
    public static final XTSQLKey ID_OWNER_XTSK = new XTSQLKey("xt_container", "id_owner");
    public static final String ID_OWNER_SQL_KEY = ID_OWNER_XTSK.column();

    public static final String ID_PARENT_CONTAINER_KEY = ID_PARENT_CONTAINER.key();
    public static final XTSQLKey ID_PARENT_CONTAINER_XTSK = new XTSQLKey("xt_container", "id_parent_container");
    public static final String ID_PARENT_CONTAINER_SQL_KEY = ID_PARENT_CONTAINER_XTSK.column();

    public static final String ID_XT_ADDRESS_KEY = ID_XT_ADDRESS.key();
    public static final XTSQLKey ID_XT_ADDRESS_XTSK = new XTSQLKey("xt_container", "id_xt_address");
    public static final String ID_XT_ADDRESS_SQL_KEY = ID_XT_ADDRESS_XTSK.column();

    public static final String ID_XT_CONTAINER_KEY = ID_XT_CONTAINER.key();
    public static final XTSQLKey ID_XT_CONTAINER_XTSK = new XTSQLKey("xt_container", "id_xt_container");
    public static final String ID_XT_CONTAINER_SQL_KEY = ID_XT_CONTAINER_XTSK.column();

    public static final String ID_XT_CONTAINER_ALIAS_KEY = ID_XT_CONTAINER_ALIAS.key();
    /**
     * idXTContainerAlias is passed in camel case, while id_xt_container a few entries up is in
     * snake case. Each entry carries its own literal, and nothing keeps them in one style.
     */
    public static final XTSQLKey ID_XT_CONTAINER_ALIAS_XTSK = new XTSQLKey("xt_container", "idXTContainerAlias");
    public static final String ID_XT_CONTAINER_ALIAS_SQL_KEY = ID_XT_CONTAINER_ALIAS_XTSK.column();

    public static final String ID_XT_EVENT_KEY = ID_XT_EVENT.key();
    public static final XTSQLKey ID_XT_EVENT_XTSK = new XTSQLKey("xt_container", "idXTEvent");
    public static final String ID_XT_EVENT_SQL_KEY = ID_XT_EVENT_XTSK.column();

    public static final String ID_XT_MAIN_LANGUAGE_MULTIMEDIA_CONTENT_KEY = ID_XT_MAIN_LANGUAGE_MULTIMEDIA_CONTENT.key();
    public static final XTSQLKey ID_XT_MAIN_LANGUAGE_MULTIMEDIA_CONTENT_XTSK = new XTSQLKey("xt_container", "id_xt_main_language_multimedia_content");
    public static final String ID_XT_MAIN_LANGUAGE_MULTIMEDIA_CONTENT_SQL_KEY = ID_XT_MAIN_LANGUAGE_MULTIMEDIA_CONTENT_XTSK.column();

    public static final String ID_XT_META_DATA_PRESET_KEY = ID_XT_META_DATA_PRESET.key();
    public static final XTSQLKey ID_XT_META_DATA_PRESET_XTSK = new XTSQLKey("xt_container", "idXTMetaDataPreset");
    public static final String ID_XT_META_DATA_PRESET_SQL_KEY = ID_XT_META_DATA_PRESET_XTSK.column();

    public static final String ID_XT_PRODUCT_KEY = ID_XT_PRODUCT.key();
    public static final XTSQLKey ID_XT_PRODUCT_XTSK = new XTSQLKey("xt_container", "id_xt_product");
    public static final String ID_XT_PRODUCT_SQL_KEY = ID_XT_PRODUCT_XTSK.column();

    public static final String ID_XT_USER_LAST_MODIFICATION_KEY = ID_XT_USER_LAST_MODIFICATION.key();
    public static final XTSQLKey ID_XT_USER_LAST_MODIFICATION_XTSK = new XTSQLKey("xt_container", "idXTUserLastModification");
    public static final String ID_XT_USER_LAST_MODIFICATION_SQL_KEY = ID_XT_USER_LAST_MODIFICATION_XTSK.column();

    public static final String THE_ADMIN_EMAILS_KEY = _XTContainer.THE_ADMIN_EMAILS.key();
    public static final XTSQLKey THE_ADMIN_EMAILS_XTSK = new XTSQLKey("xt_container", "theAdminEmails");
    public static final String THE_ADMIN_EMAILS_SQL_KEY = THE_ADMIN_EMAILS_XTSK.column();

    public static final String THE_ALLOWED_CLASSES_FOR_RELATIONSHIP_KEY = THE_ALLOWED_CLASSES_FOR_RELATIONSHIP.key();
    public static final XTSQLKey THE_ALLOWED_CLASSES_FOR_RELATIONSHIP_XTSK = new XTSQLKey("xt_container", "theAllowedClassesForRelationship");
    public static final String THE_ALLOWED_CLASSES_FOR_RELATIONSHIP_SQL_KEY = THE_ALLOWED_CLASSES_FOR_RELATIONSHIP_XTSK.column();

    public static final String THE_BEHAVIOUR_KEY = THE_BEHAVIOUR.key();
    public static final XTSQLKey THE_BEHAVIOUR_XTSK = new XTSQLKey("xt_container", "theBehaviour");
    public static final String THE_BEHAVIOUR_SQL_KEY = THE_BEHAVIOUR_XTSK.column();

    public static final String THE_CLASSES_KEY = THE_CLASSES.key();
    public static final XTSQLKey THE_CLASSES_XTSK = new XTSQLKey("xt_container", "the_classes");
    public static final String THE_CLASSES_SQL_KEY = THE_CLASSES_XTSK.column();

    public static final String THE_CONFIG_KEY = THE_CONFIG.key();
    public static final XTSQLKey THE_CONFIG_XTSK = new XTSQLKey("xt_container", "theConfig");
    public static final String THE_CONFIG_SQL_KEY = THE_CONFIG_XTSK.column();

    public static final String THE_CREATION_DATE_KEY = THE_CREATION_DATE.key();
    public static final XTSQLKey THE_CREATION_DATE_XTSK = new XTSQLKey("xt_container", "the_creation_date");
    public static final String THE_CREATION_DATE_SQL_KEY = THE_CREATION_DATE_XTSK.column();

    public static final String THE_DEALER_CODE_KEY = _XTContainer.THE_DEALER_CODE.key();
    public static final XTSQLKey THE_DEALER_CODE_XTSK = new XTSQLKey("xt_container", "theDealerCode");
    public static final String THE_DEALER_CODE_SQL_KEY = THE_DEALER_CODE_XTSK.column();

    public static final String THE_DEFAULT_IMAGE_FULL_HEIGHT_KEY = THE_DEFAULT_IMAGE_FULL_HEIGHT.key();
    public static final XTSQLKey THE_DEFAULT_IMAGE_FULL_HEIGHT_XTSK = new XTSQLKey("xt_container", "theDefaultImageFullHeight");
	public static final String THE_DEFAULT_IMAGE_FULL_HEIGHT_SQL_KEY = THE_DEFAULT_IMAGE_FULL_HEIGHT_XTSK.column();
	public static final String THE_DEFAULT_IMAGE_FULL_WIDTH_KEY = THE_DEFAULT_IMAGE_FULL_WIDTH.key();
	public static final XTSQLKey THE_DEFAULT_IMAGE_FULL_WIDTH_XTSK = new XTSQLKey("xt_container",
	"theDefaultImageFullWidth");
	public static final String THE_DEFAULT_IMAGE_FULL_WIDTH_SQL_KEY = THE_DEFAULT_IMAGE_FULL_WIDTH_XTSK.column();
	public static final String THE_DEFAULT_IMAGE_ICON_HEIGHT_KEY = THE_DEFAULT_IMAGE_ICON_HEIGHT.key();
	public static final XTSQLKey THE_DEFAULT_IMAGE_ICON_HEIGHT_XTSK = new XTSQLKey("xt_container",
	"theDefaultImageIconHeight");
	public static final String THE_DEFAULT_IMAGE_ICON_HEIGHT_SQL_KEY = THE_DEFAULT_IMAGE_ICON_HEIGHT_XTSK.column();
	public static final String THE_DEFAULT_IMAGE_ICON_WIDTH_KEY = THE_DEFAULT_IMAGE_ICON_WIDTH.key();
	public static final XTSQLKey THE_DEFAULT_IMAGE_ICON_WIDTH_XTSK = new XTSQLKey("xt_container",
	"theDefaultImageIconWidth");
	public static final String THE_DEFAULT_IMAGE_ICON_WIDTH_SQL_KEY = THE_DEFAULT_IMAGE_ICON_WIDTH_XTSK.column();
	public static final String THE_DEFAULT_IMAGE_THUMB_HEIGHT_KEY = THE_DEFAULT_IMAGE_THUMB_HEIGHT.key();
	public static final XTSQLKey THE_DEFAULT_IMAGE_THUMB_HEIGHT_XTSK = new XTSQLKey("xt_container",
	"theDefaultImageThumbHeight");
	public static final String THE_DEFAULT_IMAGE_THUMB_HEIGHT_SQL_KEY = THE_DEFAULT_IMAGE_THUMB_HEIGHT_XTSK.column();
	public static final String THE_DEFAULT_IMAGE_THUMB_WIDTH_KEY = THE_DEFAULT_IMAGE_THUMB_WIDTH.key();
	public static final XTSQLKey THE_DEFAULT_IMAGE_THUMB_WIDTH_XTSK = new XTSQLKey("xt_container",
	"theDefaultImageThumbWidth");
	public static final String THE_DEFAULT_IMAGE_THUMB_WIDTH_SQL_KEY = THE_DEFAULT_IMAGE_THUMB_WIDTH_XTSK.column();
	public static final String THE_DIRECT_ACTION_NAME_KEY = THE_DIRECT_ACTION_NAME.key();
	public static final XTSQLKey THE_DIRECT_ACTION_NAME_XTSK = new XTSQLKey("xt_container", "theDirectActionName");
	public static final String THE_DIRECT_ACTION_NAME_SQL_KEY = THE_DIRECT_ACTION_NAME_XTSK.column();
	public static final String THE_EXPIRATION_DATE_KEY = THE_EXPIRATION_DATE.key();
	public static final XTSQLKey THE_EXPIRATION_DATE_XTSK = new XTSQLKey("xt_container", "the_expiration_date");
	public static final String THE_EXPIRATION_DATE_SQL_KEY = THE_EXPIRATION_DATE_XTSK.column();
	public static final String THE_EXTENSION_KEY = THE_EXTENSION.key();
	public static final XTSQLKey THE_EXTENSION_XTSK = new XTSQLKey("xt_container", "the_extension");
	public static final String THE_EXTENSION_SQL_KEY = THE_EXTENSION_XTSK.column();
	public static final String THE_EXTRAS_KEY = _XTContainer.THE_EXTRAS.key();
	public static final XTSQLKey THE_EXTRAS_XTSK = new XTSQLKey("xt_container", "theExtras");
	public static final String THE_EXTRAS_SQL_KEY = THE_EXTRAS_XTSK.column();
	public static final String THE_HIT_COUNT_KEY = _XTContainer.THE_HIT_COUNT.key();
	public static final XTSQLKey THE_HIT_COUNT_XTSK = new XTSQLKey("xt_container", "theHitCount");
	public static final String THE_HIT_COUNT_SQL_KEY = THE_HIT_COUNT_XTSK.column();
	public static final String THE_IMAGE_HEIGHT_KEY = THE_IMAGE_HEIGHT.key();
	public static final XTSQLKey THE_IMAGE_HEIGHT_XTSK = new XTSQLKey("xt_container", "the_image_height");
	public static final String THE_IMAGE_HEIGHT_SQL_KEY = THE_IMAGE_HEIGHT_XTSK.column();
	public static final String THE_IMAGE_URL_KEY = THE_IMAGE_URL.key();
	public static final XTSQLKey THE_IMAGE_URL_XTSK = new XTSQLKey("xt_container", "the_image_url");
	public static final String THE_IMAGE_URL_SQL_KEY = THE_IMAGE_URL_XTSK.column();
	public static final String THE_IMAGE_WIDTH_KEY = THE_IMAGE_WIDTH.key();
	public static final XTSQLKey THE_IMAGE_WIDTH_XTSK = new XTSQLKey("xt_container", "the_image_width");
	public static final String THE_IMAGE_WIDTH_SQL_KEY = THE_IMAGE_WIDTH_XTSK.column();
	public static final String THE_INHERITANCE_KEY = THE_INHERITANCE.key();
	public static final XTSQLKey THE_INHERITANCE_XTSK = new XTSQLKey("xt_container", "theInheritance");
	public static final String THE_INHERITANCE_SQL_KEY = THE_INHERITANCE_XTSK.column();
	public static final String THE_LANGUAGE_CODES_KEY = THE_LANGUAGE_CODES.key();
	public static final XTSQLKey THE_LANGUAGE_CODES_XTSK = new XTSQLKey("xt_container", "theLanguageCodes");
	public static final String THE_LANGUAGE_CODES_SQL_KEY = THE_LANGUAGE_CODES_XTSK.column();
	public static final String THE_MAIL_ADDRESS_FROM_KEY = THE_MAIL_ADDRESS_FROM.key();
	public static final XTSQLKey THE_MAIL_ADDRESS_FROM_XTSK = new XTSQLKey("xt_container", "theMailAddressFrom");
	public static final String THE_MAIL_ADDRESS_FROM_SQL_KEY = THE_MAIL_ADDRESS_FROM_XTSK.column();
	public static final String THE_MAIL_ADDRESS_FROM_NAME_KEY = THE_MAIL_ADDRESS_FROM_NAME.key();
	public static final XTSQLKey THE_MAIL_ADDRESS_FROM_NAME_XTSK = new XTSQLKey("xt_container",
	"theMailAddressFromName");
	public static final String THE_MAIL_ADDRESS_FROM_NAME_SQL_KEY = THE_MAIL_ADDRESS_FROM_NAME_XTSK.column();
	public static final String THE_MAIL_ADDRESS_REPLY_TO_KEY = THE_MAIL_ADDRESS_REPLY_TO.key();
	public static final XTSQLKey THE_MAIL_ADDRESS_REPLY_TO_XTSK = new XTSQLKey("xt_container", "theMailAddressReplyTo");
	public static final String THE_MAIL_ADDRESS_REPLY_TO_SQL_KEY = THE_MAIL_ADDRESS_REPLY_TO_XTSK.column();
	public static final String THE_MIME_TYPE_KEY = THE_MIME_TYPE.key();
	public static final XTSQLKey THE_MIME_TYPE_XTSK = new XTSQLKey("xt_container", "the_mime_type");
	public static final String THE_MIME_TYPE_SQL_KEY = THE_MIME_TYPE_XTSK.column();
	public static final String THE_MIME_TYPE_BACKGROUND_KEY = THE_MIME_TYPE_BACKGROUND.key();
	public static final XTSQLKey THE_MIME_TYPE_BACKGROUND_XTSK = new XTSQLKey("xt_container", "the_mime_type_background");
	public static final String THE_MIME_TYPE_BACKGROUND_SQL_KEY = THE_MIME_TYPE_BACKGROUND_XTSK.column();
	public static final String THE_MIME_TYPE_BANNER_KEY = THE_MIME_TYPE_BANNER.key();
	public static final XTSQLKey THE_MIME_TYPE_BANNER_XTSK = new XTSQLKey("xt_container", "the_mime_type_banner");
	public static final String THE_MIME_TYPE_BANNER_SQL_KEY = THE_MIME_TYPE_BANNER_XTSK.column();
	public static final String THE_MIME_TYPE_ICON_KEY = THE_MIME_TYPE_ICON.key();
	public static final XTSQLKey THE_MIME_TYPE_ICON_XTSK = new XTSQLKey("xt_container", "the_mime_type_icon");
	public static final String THE_MIME_TYPE_ICON_SQL_KEY = THE_MIME_TYPE_ICON_XTSK.column();
	public static final String THE_MODIFICATION_DATE_KEY = THE_MODIFICATION_DATE.key();
	public static final XTSQLKey THE_MODIFICATION_DATE_XTSK = new XTSQLKey("xt_container", "the_modification_date");
	public static final String THE_MODIFICATION_DATE_SQL_KEY = THE_MODIFICATION_DATE_XTSK.column();
	public static final String THE_MULTIMEDIA_CONTENTS_ALIGNMENT_KEY = THE_MULTIMEDIA_CONTENTS_ALIGNMENT.key();
	public static final XTSQLKey THE_MULTIMEDIA_CONTENTS_ALIGNMENT_XTSK = new XTSQLKey("xt_container",
	"the_multimedia_contents_alignment");
	/**
	 * The statement wraps onto the next line, but it is a single initializer. column() is still
	 * called only once, at class load.
	 */
	public static final String THE_MULTIMEDIA_CONTENTS_ALIGNMENT_SQL_KEY = THE_MULTIMEDIA_CONTENTS_ALIGNMENT_XTSK
	.column();
	public static final String THE_MULTIMEDIA_CONTENTS_ORIENTATION_KEY = THE_MULTIMEDIA_CONTENTS_ORIENTATION.key();
	public static final XTSQLKey THE_MULTIMEDIA_CONTENTS_ORIENTATION_XTSK = new XTSQLKey("xt_container",
	"the_multimedia_contents_orientation");
	public static final String THE_MULTIMEDIA_CONTENTS_ORIENTATION_SQL_KEY = THE_MULTIMEDIA_CONTENTS_ORIENTATION_XTSK
	.column();
	public static final String THE_MULTIMEDIA_CONTENTS_POSITION_KEY = THE_MULTIMEDIA_CONTENTS_POSITION.key();
	public static final XTSQLKey THE_MULTIMEDIA_CONTENTS_POSITION_XTSK = new XTSQLKey("xt_container",
	"the_multimedia_contents_position");
	public static final String THE_MULTIMEDIA_CONTENTS_POSITION_SQL_KEY = THE_MULTIMEDIA_CONTENTS_POSITION_XTSK
	.column();
	public static final String THE_NAME_KEY = THE_NAME.key();
	public static final XTSQLKey THE_NAME_XTSK = new XTSQLKey("xt_container", "the_name");
	public static final String THE_NAME_SQL_KEY = THE_NAME_XTSK.column();
	public static final String THE_NOTES_KEY = THE_NOTES.key();
	public static final XTSQLKey THE_NOTES_XTSK = new XTSQLKey("xt_container", "theNotes");
	public static final String THE_NOTES_SQL_KEY = THE_NOTES_XTSK.column();
	public static final String THE_POSITION_KEY = THE_POSITION.key();
	public static final XTSQLKey THE_POSITION_XTSK = new XTSQLKey("xt_container", "the_position");
	public static final String THE_POSITION_SQL_KEY = THE_POSITION_XTSK.column();
	public static final String THE_PUBLISHED_COUNTRIES_KEY = THE_PUBLISHED_COUNTRIES.key();
	public static final XTSQLKey THE_PUBLISHED_COUNTRIES_XTSK = new XTSQLKey("xt_container", "thePublishedCountries");
	public static final String THE_PUBLISHED_COUNTRIES_SQL_KEY = THE_PUBLISHED_COUNTRIES_XTSK.column();
	public static final String THE_PUBLISHED_DATE_KEY = THE_PUBLISHED_DATE.key();
	public static final XTSQLKey THE_PUBLISHED_DATE_XTSK = new XTSQLKey("xt_container", "the_published_date");
	public static final String THE_PUBLISHED_DATE_SQL_KEY = THE_PUBLISHED_DATE_XTSK.column();
	public static final String THE_PUBLISHED_LANGUAGES_KEY = THE_PUBLISHED_LANGUAGES.key();
	public static final XTSQLKey THE_PUBLISHED_LANGUAGES_XTSK = new XTSQLKey("xt_container", "thePublishedLanguages");
	public static final String THE_PUBLISHED_LANGUAGES_SQL_KEY = THE_PUBLISHED_LANGUAGES_XTSK.column();
	public static final String THE_QUERY_HASH_KEY = THE_QUERY_HASH.key();
	public static final XTSQLKey THE_QUERY_HASH_XTSK = new XTSQLKey("xt_container", "theQueryHash");
	public static final String THE_QUERY_HASH_SQL_KEY = THE_QUERY_HASH_XTSK.column();
	public static final String THE_SITE_URL_KEY = THE_SITE_URL.key();
	public static final XTSQLKey THE_SITE_URL_XTSK = new XTSQLKey("xt_container", "the_site_url");
	public static final String THE_SITE_URL_SQL_KEY = THE_SITE_URL_XTSK.column();
	public static final String THE_STYLE_SHEET_KEY = THE_STYLE_SHEET.key();
	public static final XTSQLKey THE_STYLE_SHEET_XTSK = new XTSQLKey("xt_container", "theStyleSheet");
	public static final String THE_STYLE_SHEET_SQL_KEY = THE_STYLE_SHEET_XTSK.column();
	public static final String THE_TARGET_KEY = THE_TARGET.key();
	public static final XTSQLKey THE_TARGET_XTSK = new XTSQLKey("xt_container", "theTarget");
	public static final String THE_TARGET_SQL_KEY = THE_TARGET_XTSK.column();
	public static final String THE_VERSION_KEY = THE_VERSION.key();
	public static final XTSQLKey THE_VERSION_XTSK = new XTSQLKey("xt_container", "theVersion");
	public static final String THE_VERSION_SQL_KEY = THE_VERSION_XTSK.column();
	/**
	 * Relationship string keys have no XTSQLKey or SQL variant, because they name EOF
	 * relationships rather than table columns. They feed storedValueForKey and the both-sides
	 * relationship methods.
	 */
	public static final String ADDRESS_KEY = ADDRESS.key();
	public static final String ADMIN_USERS_GROUPS_KEY = ADMIN_USERS_GROUPS.key();
	public static final String ALIAS_CONTAINER_KEY = ALIAS_CONTAINER.key();
	public static final String AUTHOR_KEY = AUTHOR.key();
	public static final String CONTAINER_KEY = CONTAINER.key();
	public static final String CONTAINERS_KEY = CONTAINERS.key();
	public static final String EVENTS_KEY = EVENTS.key();
	public static final String LOCALIZED_CONTENTS_KEY = LOCALIZED_CONTENTS.key();
	public static final String LOCALIZED_INTRODUCTIONS_KEY = LOCALIZED_INTRODUCTIONS.key();
	public static final String LOCALIZED_KEYWORDS_KEY = LOCALIZED_KEYWORDS.key();
	public static final String LOCALIZED_MULTIMEDIA_CONTENTS_KEY = LOCALIZED_MULTIMEDIA_CONTENTS.key();
	/**
	 * From here the keys are read through the class name. _XTContainer.LOCALIZED_SUBTITLES and
	 * plain LOCALIZED_SUBTITLES name the same field.
	 */
	public static final String LOCALIZED_SUBTITLES_KEY = _XTContainer.LOCALIZED_SUBTITLES.key();
	public static final String LOCALIZED_TITLES_KEY = _XTContainer.LOCALIZED_TITLES.key();
	public static final String MAIN_LANGUAGE_CONTENT_KEY = _XTContainer.MAIN_LANGUAGE_CONTENT.key();
	public static final String MAIN_LANGUAGE_INTRO_KEY = _XTContainer.MAIN_LANGUAGE_INTRO.key();
	public static final String MAIN_LANGUAGE_KEYWORD_KEY = _XTContainer.MAIN_LANGUAGE_KEYWORD.key();
	public static final String MAIN_LANGUAGE_MULTIMEDIA_CONTENT_KEY = _XTContainer.MAIN_LANGUAGE_MULTIMEDIA_CONTENT.key();
	public static final String MAIN_LANGUAGE_SUBTITLE_KEY = _XTContainer.MAIN_LANGUAGE_SUBTITLE.key();
	public static final String MAIN_LANGUAGE_TITLE_KEY = _XTContainer.MAIN_LANGUAGE_TITLE.key();
	public static final String META_DATA_PRESET_KEY = _XTContainer.META_DATA_PRESET.key();
	public static final String META_DATAS_KEY = _XTContainer.META_DATAS.key();
	public static final String OWNER_KEY = _XTContainer.OWNER.key();
	public static final String PRODUCT_KEY = _XTContainer.PRODUCT.key();
	public static final String RELATED_CONTAINERS_KEY = _XTContainer.RELATED_CONTAINERS.key();
	public static final String RELATED_OTHER_CONTAINERS_KEY = _XTContainer.RELATED_OTHER_CONTAINERS.key();
	public static final String THE_COMMENTS_KEY = _XTContainer.THE_COMMENTS.key();
	public static final String THE_CONTAINER_ACTIONS_KEY = _XTContainer.THE_CONTAINER_ACTIONS.key();
	public static final String THE_DISCOUNT_COUPON_CONTAINER_OPTIONS_KEY = _XTContainer.THE_DISCOUNT_COUPON_CONTAINER_OPTIONS.key();
	public static final String THE_EVENT_KEY = _XTContainer.THE_EVENT.key();
	public static final String THE_HTML_HEADS_KEY = _XTContainer.THE_HTML_HEADS.key();
	public static final String THE_LOCALIZED_NAMES_KEY = _XTContainer.THE_LOCALIZED_NAMES.key();
	public static final String THE_MAIN_SUBCONTAINER_KEY = _XTContainer.THE_MAIN_SUBCONTAINER.key();
	public static final String THE_META_DATA_PRESETS_KEY = _XTContainer.THE_META_DATA_PRESETS.key();
	public static final String THE_META_DATAS_RELATED_KEY = _XTContainer.THE_META_DATAS_RELATED.key();
  public static final String THE_ORIGINAL_CONTAINER_KEY = THE_ORIGINAL_CONTAINER.key();
  // Relationship Keys
  public static final String THE_PARENT_CONTAINERS_KEY = THE_PARENT_CONTAINERS.key();
  public static final String THE_PROMOS_KEY = THE_PROMOS.key();
  public static final String THE_TAGS_KEY = THE_TAGS.key();
  public static final String THE_UI_STORE_KEY = THE_UI_STORE.key();
  public static final String THE_USER_LAST_MODIFICATION_KEY = THE_USER_LAST_MODIFICATION.key();
  public static final String THE_USERS_KEY = THE_USERS.key();
  public static final String THE_USERS_GROUP_PRIVILEGES_KEY = THE_USERS_GROUP_PRIVILEGES.key();
  public static final String USERS_GROUPS_KEY = USERS_GROUPS.key();

  /**
   * Empty nested subclass of ERXGenericRecordClazz bound to XTContainer. All of its behaviour is
   * inherited; declaring it only fixes the type parameter for class-level helpers.
   */
  public static class _XTContainerClazz extends ERXGenericRecordClazz<XTContainer> {}

  /**
   * One log4j logger shared by all instances. It is declared after the key constants, but it is
   * read only inside methods, so its place in the initialization order does not matter.
   */
  private static Logger LOG = Logger.getLogger(_XTContainer.class);

  @Override
  public XTContainer localInstanceIn(EOEditingContext editingContext) {
    // EOUtilities.localInstanceOfObject finds this record's counterpart in the given editing
    // context. The result is cast to XTContainer, which relies on the runtime object being the
    // concrete subclass.
    XTContainer localInstance = (XTContainer)EOUtilities.localInstanceOfObject(editingContext, this);
    // A null result is turned into IllegalStateException, so callers never receive null from this
    // overload.
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }

  /**
   * The body is empty here. Every attribute setter and every plain to-one setter calls it before
   * storing the new value, so an override in a subclass runs on each such write and still sees the
   * old value through the getter.
   */
  public void updateDateLastModification() {
  }

  public com.webobjects.foundation.NSTimestamp dateEvent() {
    // storedValueForKey reads the stored value directly instead of calling dateEvent() again. This
    // lets a subclass override the getter and call up to it without recursing.
    return (com.webobjects.foundation.NSTimestamp) storedValueForKey(_XTContainer.DATE_EVENT_KEY);
  }

  public void setDateEvent(com.webobjects.foundation.NSTimestamp value) {
    // The check skips both the string concatenation and the extra getter call when debug logging
    // is off. Every setter in this class follows the same guard, log, modification hook, store order.
    if (_XTContainer.LOG.isDebugEnabled()) {
    	// The getter runs before the store below, so the message shows the old value first and the
    	// incoming value second.
    	_XTContainer.LOG.debug( "updating dateEvent from " + dateEvent() + " to " + value);
    }
    // The hook runs before takeStoredValueForKey, so an override sees the record still holding the
    // previous date.
    updateDateLastModification();
    // takeStoredValueForKey writes under the key without going back through setDateEvent, which is
    // why the setter never calls itself.
    takeStoredValueForKey(value, _XTContainer.DATE_EVENT_KEY);
  }

  /* DATE SENT */

  public NSTimestamp dateSent() {
    // DATE_SENT_KEY without the class prefix is the same static as _XTContainer.DATE_SENT_KEY.
    // Both spellings appear in this class and read the same field.
    return (NSTimestamp) storedValueForKey(DATE_SENT_KEY);
  }

  public void setDateSent(NSTimestamp value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating dateSent from " + dateSent() + " to " + value);
    }
    updateDateLastModification();
    // Passing null simply stores null. The setter does no checks of its own, so any rule about
    // required values comes from the model's validation at save time.
    takeStoredValueForKey(value, DATE_SENT_KEY);
  }

  /* DATE TO DISPLAY */

  public NSTimestamp dateToDisplay() {
    // Returns null for a record whose display date was never set. Callers that compare dates must
    // handle that case themselves.
    return (NSTimestamp) storedValueForKey(DATE_TO_DISPLAY_KEY);
  }

  public void setDateToDisplay(NSTimestamp value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating dateToDisplay from " + dateToDisplay() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, DATE_TO_DISPLAY_KEY);
  }

  /**
   * Boxed Boolean: an unset flag returns null. Unboxing it straight into a boolean throws
   * NullPointerException.
   */
  public Boolean flagActive() {
    return (Boolean) storedValueForKey(_XTContainer.FLAG_ACTIVE_KEY);
  }

  public void setFlagActive(Boolean value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating flagActive from " + flagActive() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.FLAG_ACTIVE_KEY);
  }

  /* FLAG ALLOW ADVANCED EDITOR */

  public Boolean flagAllowAdvancedEditor() {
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
    // flagAllowChildrenSEOURL and flagAllowSEOURL are two of the six values that createXTContainer
    // sets on every new record.
    return (Boolean) storedValueForKey(FLAG_ALLOW_CHILDREN_SEOURL_KEY);
  }

  public void setFlagAllowChildrenSEOURL(Boolean value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating flagAllowChildrenSEOURL from " + flagAllowChildrenSEOURL() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_ALLOW_CHILDREN_SEOURL_KEY);
  }

  public Boolean flagAllowEventSubscription() {
    return (Boolean) storedValueForKey(_XTContainer.FLAG_ALLOW_EVENT_SUBSCRIPTION_KEY);
  }

  public void setFlagAllowEventSubscription(Boolean value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating flagAllowEventSubscription from " + flagAllowEventSubscription() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.FLAG_ALLOW_EVENT_SUBSCRIPTION_KEY);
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

  public Boolean flagAllowUserFriendlyURL() {
    return (Boolean) storedValueForKey(_XTContainer.FLAG_ALLOW_USER_FRIENDLY_URL_KEY);
  }

  public void setFlagAllowUserFriendlyURL(Boolean value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating flagAllowUserFriendlyURL from " + flagAllowUserFriendlyURL() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.FLAG_ALLOW_USER_FRIENDLY_URL_KEY);
  }

  public Boolean flagBEHidden() {
    // Like the other Boolean getters, this returns the stored object unchanged. No default of
    // false is applied when the value is missing.
    return (Boolean) storedValueForKey(_XTContainer.FLAG_BE_HIDDEN_KEY);
  }

  public void setFlagBEHidden(Boolean value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating flagBEHidden from " + flagBEHidden() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.FLAG_BE_HIDDEN_KEY);
  }

  public Boolean flagBELinkToFirstChild() {
    return (Boolean) storedValueForKey(_XTContainer.FLAG_BE_LINK_TO_FIRST_CHILD_KEY);
  }

  public void setFlagBELinkToFirstChild(Boolean value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating flagBELinkToFirstChild from " + flagBELinkToFirstChild() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.FLAG_BE_LINK_TO_FIRST_CHILD_KEY);
  }

  public Boolean flagCentralized() {
    return (Boolean) storedValueForKey(_XTContainer.FLAG_CENTRALIZED_KEY);
  }

  public void setFlagCentralized(Boolean value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating flagCentralized from " + flagCentralized() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.FLAG_CENTRALIZED_KEY);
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
    // flagContainerClass holds a String, not a Boolean. searchContainerAdmin binds it under the
    // name flagContainerClass, and searchContainer binds it under containerClass.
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
    // A String despite the flag prefix. The cast fails with ClassCastException if the model
    // delivers any other class.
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
    // Integer-valued flag. The cast fails with ClassCastException if the stored value is of
    // another class.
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
    // searchContainerAdmin binds flagDeleted together with a separate flagDeletedNullValue
    // Boolean, so that named fetch receives two values for this one attribute.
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
    // flagDraft is an Integer, and both search fetches bind an Integer for it under the names
    // draft and flagDraft.
    return (Integer) storedValueForKey(FLAG_DRAFT_KEY);
  }

  public void setFlagDraft(Integer value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating flagDraft from " + flagDraft() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_DRAFT_KEY);
  }

  public Boolean flagDWA() {
    return (Boolean) storedValueForKey(_XTContainer.FLAG_DWA_KEY);
  }

  public void setFlagDWA(Boolean value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating flagDWA from " + flagDWA() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.FLAG_DWA_KEY);
  }

  public Boolean flagECenter() {
    return (Boolean) storedValueForKey(_XTContainer.FLAG_E_CENTER_KEY);
  }

  public void setFlagECenter(Boolean value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating flagECenter from " + flagECenter() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.FLAG_E_CENTER_KEY);
  }

  public Boolean flagEditableAlias() {
    return (Boolean) storedValueForKey(_XTContainer.FLAG_EDITABLE_ALIAS_KEY);
  }

  public void setFlagEditableAlias(Boolean value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating flagEditableAlias from " + flagEditableAlias() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.FLAG_EDITABLE_ALIAS_KEY);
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

  public Boolean flagEnableMobile() {
    return (Boolean) storedValueForKey(_XTContainer.FLAG_ENABLE_MOBILE_KEY);
  }

  public void setFlagEnableMobile(Boolean value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating flagEnableMobile from " + flagEnableMobile() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.FLAG_ENABLE_MOBILE_KEY);
  }

  public Boolean flagFlotte() {
    // Read with the class prefix here, while setFlagFlotte below uses FLAG_FLOTTE_KEY unqualified.
    // Both are the same constant.
    return (Boolean) storedValueForKey(_XTContainer.FLAG_FLOTTE_KEY);
  }

  public void setFlagFlotte(Boolean value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating flagFlotte from " + flagFlotte() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_FLOTTE_KEY);
  }

  /* FLAG FOUNDER */

  public Boolean flagFounder() {
    // flagFounder is one of the values createXTContainer requires, so every record built through
    // that factory has it set explicitly.
    return (Boolean) storedValueForKey(FLAG_FOUNDER_KEY);
  }

  public void setFlagFounder(Boolean value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating flagFounder from " + flagFounder() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_FOUNDER_KEY);
  }

  public Boolean flagHasDetail() {
    return (Boolean) storedValueForKey(FLAG_HAS_DETAIL_KEY);
  }

  public void setFlagHasDetail(Boolean value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating flagHasDetail from " + flagHasDetail() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_HAS_DETAIL_KEY);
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
    // An Integer, not a Boolean. searchContainer binds it as hiddenToUsers, and
    // searchContainerAdmin binds it as flagHiddenToUsers.
    return (Integer) storedValueForKey(FLAG_HIDDEN_TO_USERS_KEY);
  }

  public void setFlagHiddenToUsers(Integer value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating flagHiddenToUsers from " + flagHiddenToUsers() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_HIDDEN_TO_USERS_KEY);
  }

  public String flagHomeLayoutPosition() {
    return (String) storedValueForKey(FLAG_HOME_LAYOUT_POSITION_KEY);
  }

  public void setFlagHomeLayoutPosition(String value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating flagHomeLayoutPosition from " + flagHomeLayoutPosition() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_HOME_LAYOUT_POSITION_KEY);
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

  public Boolean flagLinkToFirstChild() {
    return (Boolean) storedValueForKey(FLAG_LINK_TO_FIRST_CHILD_KEY);
  }

  public void setFlagLinkToFirstChild(Boolean value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating flagLinkToFirstChild from " + flagLinkToFirstChild() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_LINK_TO_FIRST_CHILD_KEY);
  }

  /* FLAG LOCK */

  public Boolean flagLock() {
    // searchContainerAdmin binds flagLock together with a flagLockNullValue Boolean, the same
    // pairing it uses for flagDeleted and flagHidden.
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
    // flagMainLanguageCode is a String. Its SQL key is built from a literal with a different
    // prefix, so searches on the SQL side use that other name.
    return (String) storedValueForKey(FLAG_MAIN_LANGUAGE_CODE_KEY);
  }

  public void setFlagMainLanguageCode(String value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating flagMainLanguageCode from " + flagMainLanguageCode() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_MAIN_LANGUAGE_CODE_KEY);
  }

  public Boolean flagMinisite() {
    return (Boolean) storedValueForKey(FLAG_MINISITE_KEY);
  }

  public void setFlagMinisite(Boolean value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating flagMinisite from " + flagMinisite() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_MINISITE_KEY);
  }

  public Boolean flagMinisiteChild() {
    return (Boolean) storedValueForKey(FLAG_MINISITE_CHILD_KEY);
  }

  public void setFlagMinisiteChild(Boolean value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating flagMinisiteChild from " + flagMinisiteChild() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_MINISITE_CHILD_KEY);
  }

  /* FLAG NOTIFICATION */

  public Boolean flagNotification() {
    // flagNotification is another value that createXTContainer sets on every new record.
    return (Boolean) storedValueForKey(FLAG_NOTIFICATION_KEY);
  }

  public void setFlagNotification(Boolean value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating flagNotification from " + flagNotification() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_NOTIFICATION_KEY);
  }

  public Integer flagOneContentPage() {
    return (Integer) storedValueForKey(FLAG_ONE_CONTENT_PAGE_KEY);
  }

  public void setFlagOneContentPage(Integer value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating flagOneContentPage from " + flagOneContentPage() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_ONE_CONTENT_PAGE_KEY);
  }

  public Boolean flagPluginHybrid() {
    return (Boolean) storedValueForKey(FLAG_PLUGIN_HYBRID_KEY);
  }

  public void setFlagPluginHybrid(Boolean value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating flagPluginHybrid from " + flagPluginHybrid() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_PLUGIN_HYBRID_KEY);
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

  public Integer flagSectionIntro() {
    return (Integer) storedValueForKey(FLAG_SECTION_INTRO_KEY);
  }

  public void setFlagSectionIntro(Integer value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating flagSectionIntro from " + flagSectionIntro() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_SECTION_INTRO_KEY);
  }

  /* FLAG SENT */

  public Boolean flagSent() {
    // flagSent is bound by searchContainerAdmin under the same name.
    return (Boolean) storedValueForKey(FLAG_SENT_KEY);
  }

  public void setFlagSent(Boolean value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating flagSent from " + flagSent() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_SENT_KEY);
  }

  public Boolean flagService() {
    return (Boolean) storedValueForKey(FLAG_SERVICE_KEY);
  }

  public void setFlagService(Boolean value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating flagService from " + flagService() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_SERVICE_KEY);
  }

  /* FLAG SHARED */

  public Boolean flagShared() {
    // flagShared is bound as shared by searchContainer and as flagShared by searchContainerAdmin.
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
    // searchContainer binds flagSiteMapPublished under its own name, so the attribute takes part
    // in that fetch.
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
    // flagTestPublished is bound by both searchContainer and searchContainerAdmin.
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

  public void setFlagThumbnail(Integer value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating flagThumbnail from " + flagThumbnail() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_THUMBNAIL_KEY);
  }

  public Integer flagUserManaged() {
    // flagUserManaged is an Integer. It is bound as userManaged by searchContainer and as
    // flagUserManaged by searchContainerAdmin.
    return (Integer) storedValueForKey(FLAG_USER_MANAGED_KEY);
  }

  public void setFlagUserManaged(Integer value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating flagUserManaged from " + flagUserManaged() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_USER_MANAGED_KEY);
  }

  public Integer idAuthor() {
    // Integer attribute kept next to the author relationship. This accessor reads only the
    // attribute, not the related XTUser.
    return (Integer) storedValueForKey(ID_AUTHOR_KEY);
  }

  public void setIdAuthor(Integer value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating idAuthor from " + idAuthor() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, ID_AUTHOR_KEY);
  }

  public Integer idMainLanguageContent() {
    return (Integer) storedValueForKey(ID_MAIN_LANGUAGE_CONTENT_KEY);
  }

  public void setIdMainLanguageContent(Integer value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating idMainLanguageContent from " + idMainLanguageContent() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, ID_MAIN_LANGUAGE_CONTENT_KEY);
  }

  public Integer idMainLanguageIntro() {
    return (Integer) storedValueForKey(ID_MAIN_LANGUAGE_INTRO_KEY);
  }

  public void setIdMainLanguageIntro(Integer value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating idMainLanguageIntro from " + idMainLanguageIntro() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, ID_MAIN_LANGUAGE_INTRO_KEY);
  }

  public Integer idMainLanguageKeywords() {
    return (Integer) storedValueForKey(ID_MAIN_LANGUAGE_KEYWORDS_KEY);
  }

  public void setIdMainLanguageKeywords(Integer value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating idMainLanguageKeywords from " + idMainLanguageKeywords() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, ID_MAIN_LANGUAGE_KEYWORDS_KEY);
  }

  public Integer idMainLanguageSubtitle() {
    return (Integer) storedValueForKey(ID_MAIN_LANGUAGE_SUBTITLE_KEY);
  }

  public void setIdMainLanguageSubtitle(Integer value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating idMainLanguageSubtitle from " + idMainLanguageSubtitle() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, ID_MAIN_LANGUAGE_SUBTITLE_KEY);
  }

  public Integer idMainLanguageTitle() {
    return (Integer) storedValueForKey(ID_MAIN_LANGUAGE_TITLE_KEY);
  }

  public void setIdMainLanguageTitle(Integer value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating idMainLanguageTitle from " + idMainLanguageTitle() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, ID_MAIN_LANGUAGE_TITLE_KEY);
  }

  public Integer idParentContainer() {
    // Integer attribute read directly from the record. It is independent of the container()
    // relationship accessor further down.
    return (Integer) storedValueForKey(ID_PARENT_CONTAINER_KEY);
  }

  public void setIdParentContainer(Integer value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating idParentContainer from " + idParentContainer() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, ID_PARENT_CONTAINER_KEY);
  }

  public Integer idXTAddress() {
    return (Integer) storedValueForKey(_XTContainer.ID_XT_ADDRESS_KEY);
  }

  public void setIdXTAddress(Integer value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating idXTAddress from " + idXTAddress() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.ID_XT_ADDRESS_KEY);
  }

  public Integer idXTContainer() {
    // The Integer id that createXTContainer requires. fetchXTContainersFromSQL assigns this key to
    // the returned column when faulting records.
    return (Integer) storedValueForKey(_XTContainer.ID_XT_CONTAINER_KEY);
  }

  public void setIdXTContainer(Integer value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating idXTContainer from " + idXTContainer() + " to " + value);
    }
    updateDateLastModification();
    // Changing the id also goes through the hook and the debug log like any other attribute.
    takeStoredValueForKey(value, _XTContainer.ID_XT_CONTAINER_KEY);
  }

  public Integer idXTContainerAlias() {
    return (Integer) storedValueForKey(_XTContainer.ID_XT_CONTAINER_ALIAS_KEY);
  }

  public void setIdXTContainerAlias(Integer value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating idXTContainerAlias from " + idXTContainerAlias() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.ID_XT_CONTAINER_ALIAS_KEY);
  }

  public Integer idXTMainLanguageMultimediaContent() {
    return (Integer) storedValueForKey(_XTContainer.ID_XT_MAIN_LANGUAGE_MULTIMEDIA_CONTENT_KEY);
  }

  public void setIdXTMainLanguageMultimediaContent(Integer value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating idXTMainLanguageMultimediaContent from " + idXTMainLanguageMultimediaContent() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.ID_XT_MAIN_LANGUAGE_MULTIMEDIA_CONTENT_KEY);
  }

  public Integer idXTMetaDataPreset() {
    return (Integer) storedValueForKey(_XTContainer.ID_XT_META_DATA_PRESET_KEY);
  }

  public void setIdXTMetaDataPreset(Integer value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating idXTMetaDataPreset from " + idXTMetaDataPreset() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.ID_XT_META_DATA_PRESET_KEY);
  }

  public Integer idXTProduct() {
    return (Integer) storedValueForKey(_XTContainer.ID_XT_PRODUCT_KEY);
  }

  public void setIdXTProduct(Integer value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating idXTProduct from " + idXTProduct() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.ID_XT_PRODUCT_KEY);
  }

  public Integer idXTUserLastModification() {
    return (Integer) storedValueForKey(_XTContainer.ID_XT_USER_LAST_MODIFICATION_KEY);
  }

  public void setIdXTUserLastModification(Integer value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating idXTUserLastModification from " + idXTUserLastModification() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.ID_XT_USER_LAST_MODIFICATION_KEY);
  }

  public String theAdminEmails() {
    // Stored as a single String. This class does not split or check the addresses in it.
    return (String) storedValueForKey(_XTContainer.THE_ADMIN_EMAILS_KEY);
  }

  public void setTheAdminEmails(String value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theAdminEmails from " + theAdminEmails() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.THE_ADMIN_EMAILS_KEY);
  }

  public String theAllowedClassesForRelationship() {
    return (String) storedValueForKey(_XTContainer.THE_ALLOWED_CLASSES_FOR_RELATIONSHIP_KEY);
  }

  public void setTheAllowedClassesForRelationship(String value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theAllowedClassesForRelationship from " + theAllowedClassesForRelationship() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.THE_ALLOWED_CLASSES_FOR_RELATIONSHIP_KEY);
  }

  public String theBehaviour() {
    return (String) storedValueForKey(_XTContainer.THE_BEHAVIOUR_KEY);
  }

  public void setTheBehaviour(String value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theBehaviour from " + theBehaviour() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.THE_BEHAVIOUR_KEY);
  }

  public String theClasses() {
    return (String) storedValueForKey(_XTContainer.THE_CLASSES_KEY);
  }

  public void setTheClasses(String value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theClasses from " + theClasses() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.THE_CLASSES_KEY);
  }

  public String theConfig() {
    return (String) storedValueForKey(THE_CONFIG_KEY);
  }

  public void setTheConfig(String value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating theConfig from " + theConfig() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_CONFIG_KEY);
  }

  public NSTimestamp theCreationDate() {
    // The creation date is written through a setter that calls the modification hook, like every
    // other attribute.
    return (NSTimestamp) storedValueForKey(_XTContainer.THE_CREATION_DATE_KEY);
  }

  public void setTheCreationDate(NSTimestamp value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theCreationDate from " + theCreationDate() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.THE_CREATION_DATE_KEY);
  }

  public String theDealerCode() {
    return (String) storedValueForKey(_XTContainer.THE_DEALER_CODE_KEY);
  }

  public void setTheDealerCode(String value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theDealerCode from " + theDealerCode() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.THE_DEALER_CODE_KEY);
  }

  public Integer theDefaultImageFullHeight() {
    return (Integer) storedValueForKey(_XTContainer.THE_DEFAULT_IMAGE_FULL_HEIGHT_KEY);
  }

  public void setTheDefaultImageFullHeight(Integer value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theDefaultImageFullHeight from " + theDefaultImageFullHeight() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.THE_DEFAULT_IMAGE_FULL_HEIGHT_KEY);
  }

  public Integer theDefaultImageFullWidth() {
    return (Integer) storedValueForKey(_XTContainer.THE_DEFAULT_IMAGE_FULL_WIDTH_KEY);
  }

  public void setTheDefaultImageFullWidth(Integer value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theDefaultImageFullWidth from " + theDefaultImageFullWidth() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.THE_DEFAULT_IMAGE_FULL_WIDTH_KEY);
  }

  public Integer theDefaultImageIconHeight() {
    return (Integer) storedValueForKey(_XTContainer.THE_DEFAULT_IMAGE_ICON_HEIGHT_KEY);
  }

  public void setTheDefaultImageIconHeight(Integer value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theDefaultImageIconHeight from " + theDefaultImageIconHeight() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.THE_DEFAULT_IMAGE_ICON_HEIGHT_KEY);
  }

  public Integer theDefaultImageIconWidth() {
    return (Integer) storedValueForKey(_XTContainer.THE_DEFAULT_IMAGE_ICON_WIDTH_KEY);
  }

  public void setTheDefaultImageIconWidth(Integer value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theDefaultImageIconWidth from " + theDefaultImageIconWidth() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.THE_DEFAULT_IMAGE_ICON_WIDTH_KEY);
  }

  public Integer theDefaultImageThumbHeight() {
    return (Integer) storedValueForKey(_XTContainer.THE_DEFAULT_IMAGE_THUMB_HEIGHT_KEY);
  }

  public void setTheDefaultImageThumbHeight(Integer value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theDefaultImageThumbHeight from " + theDefaultImageThumbHeight() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.THE_DEFAULT_IMAGE_THUMB_HEIGHT_KEY);
  }

  public Integer theDefaultImageThumbWidth() {
    return (Integer) storedValueForKey(_XTContainer.THE_DEFAULT_IMAGE_THUMB_WIDTH_KEY);
  }

  public void setTheDefaultImageThumbWidth(Integer value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theDefaultImageThumbWidth from " + theDefaultImageThumbWidth() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.THE_DEFAULT_IMAGE_THUMB_WIDTH_KEY);
  }

  public String theDirectActionName() {
    return (String) storedValueForKey(_XTContainer.THE_DIRECT_ACTION_NAME_KEY);
  }

  public void setTheDirectActionName(String value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theDirectActionName from " + theDirectActionName() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.THE_DIRECT_ACTION_NAME_KEY);
  }

  public NSTimestamp theExpirationDate() {
    return (NSTimestamp) storedValueForKey(_XTContainer.THE_EXPIRATION_DATE_KEY);
  }

  public void setTheExpirationDate(NSTimestamp value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theExpirationDate from " + theExpirationDate() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.THE_EXPIRATION_DATE_KEY);
  }

  public String theExtension() {
    return (String) storedValueForKey(THE_EXTENSION_KEY);
  }

  public void setTheExtension(String value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating theExtension from " + theExtension() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_EXTENSION_KEY);
  }

  public String theExtras() {
    return (String) storedValueForKey(_XTContainer.THE_EXTRAS_KEY);
  }

  public void setTheExtras(String value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theExtras from " + theExtras() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.THE_EXTRAS_KEY);
  }

  public Long theHitCount() {
    // theHitCount is the only Long-typed value. The cast matches its ERXKey<Long> declaration.
    return (Long) storedValueForKey(_XTContainer.THE_HIT_COUNT_KEY);
  }

  public void setTheHitCount(Long value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theHitCount from " + theHitCount() + " to " + value);
    }
    // Updating the hit count runs the same modification hook as an editorial change.
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.THE_HIT_COUNT_KEY);
  }

  public Integer theImageHeight() {
    return (Integer) storedValueForKey(_XTContainer.THE_IMAGE_HEIGHT_KEY);
  }

  public void setTheImageHeight(Integer value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theImageHeight from " + theImageHeight() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.THE_IMAGE_HEIGHT_KEY);
  }

  public String theImageURL() {
    return (String) storedValueForKey(_XTContainer.THE_IMAGE_URL_KEY);
  }

  public void setTheImageURL(String value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theImageURL from " + theImageURL() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.THE_IMAGE_URL_KEY);
  }

  public Integer theImageWidth() {
    return (Integer) storedValueForKey(_XTContainer.THE_IMAGE_WIDTH_KEY);
  }

  public void setTheImageWidth(Integer value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theImageWidth from " + theImageWidth() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.THE_IMAGE_WIDTH_KEY);
  }

  public String theInheritance() {
    return (String) storedValueForKey(THE_INHERITANCE_KEY);
  }

  public void setTheInheritance(String value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating theInheritance from " + theInheritance() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_INHERITANCE_KEY);
  }

  public String theLanguageCodes() {
    return (String) storedValueForKey(_XTContainer.THE_LANGUAGE_CODES_KEY);
  }

  public void setTheLanguageCodes(String value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theLanguageCodes from " + theLanguageCodes() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.THE_LANGUAGE_CODES_KEY);
  }

  public String theMailAddressFrom() {
    return (String) storedValueForKey(_XTContainer.THE_MAIL_ADDRESS_FROM_KEY);
  }

  public void setTheMailAddressFrom(String value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theMailAddressFrom from " + theMailAddressFrom() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.THE_MAIL_ADDRESS_FROM_KEY);
  }

  public String theMailAddressFromName() {
    return (String) storedValueForKey(_XTContainer.THE_MAIL_ADDRESS_FROM_NAME_KEY);
  }


  /**
   * @param value the theMailAddressFromName to set
   */
  public void setTheMailAddressFromName(String value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating theMailAddressFromName from " + theMailAddressFromName() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.THE_MAIL_ADDRESS_FROM_NAME_KEY);
  }

/**
   * @return the theMailAddressReplyTo
*/
  public String theMailAddressReplyTo() {
    return (String) storedValueForKey(_XTContainer.THE_MAIL_ADDRESS_REPLY_TO_KEY);
  }

  
  /**
   * @param value the theMailAddressReplyTo to set
   */
  public void setTheMailAddressReplyTo(String value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating theMailAddressReplyTo from " + theMailAddressReplyTo() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.THE_MAIL_ADDRESS_REPLY_TO_KEY);
  }

/**
   * @return the theMimeType
*/
  public String theMimeType() {
    return (String) storedValueForKey(_XTContainer.THE_MIME_TYPE_KEY);
  }

  
  /**
   * @param value the theMimeType to set
   */
  public void setTheMimeType(String value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating theMimeType from " + theMimeType() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.THE_MIME_TYPE_KEY);
  }

  public String theMimeTypeBackground() {
    return (String) storedValueForKey(_XTContainer.THE_MIME_TYPE_BACKGROUND_KEY);
  }

  public void setTheMimeTypeBackground(String value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theMimeTypeBackground from " + theMimeTypeBackground() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.THE_MIME_TYPE_BACKGROUND_KEY);
  }

  public String theMimeTypeBanner() {
    return (String) storedValueForKey(_XTContainer.THE_MIME_TYPE_BANNER_KEY);
  }

  public void setTheMimeTypeBanner(String value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theMimeTypeBanner from " + theMimeTypeBanner() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.THE_MIME_TYPE_BANNER_KEY);
  }

  public String theMimeTypeIcon() {
    return (String) storedValueForKey(_XTContainer.THE_MIME_TYPE_ICON_KEY);
  }

  public void setTheMimeTypeIcon(String value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theMimeTypeIcon from " + theMimeTypeIcon() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.THE_MIME_TYPE_ICON_KEY);
  }

/**
   * @return the theModificationDate
*/
  public NSTimestamp theModificationDate() {
    // Plain stored value. Whether it is kept current depends on what updateDateLastModification
    // does in a subclass.
    return (NSTimestamp) storedValueForKey(_XTContainer.THE_MODIFICATION_DATE_KEY);
  }

  
  /**
   * @param value the theModificationDate to set
   */
  public void setTheModificationDate(NSTimestamp value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating theModificationDate from " + theModificationDate() + " to " + value);
    }
    // The hook runs here too, before the new modification date is stored.
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.THE_MODIFICATION_DATE_KEY);
  }

/**
   * @return the theMultimediaContentsAlignment
*/
  public String theMultimediaContentsAlignment() {
    return (String) storedValueForKey(_XTContainer.THE_MULTIMEDIA_CONTENTS_ALIGNMENT_KEY);
  }

  
  /**
   * @param value the theMultimediaContentsAlignment to set
   */
  public void setTheMultimediaContentsAlignment(String value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating theMultimediaContentsAlignment from " + theMultimediaContentsAlignment() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.THE_MULTIMEDIA_CONTENTS_ALIGNMENT_KEY);
  }

/**
   * @return the theMultimediaContentsOrientation
*/
  public String theMultimediaContentsOrientation() {
    return (String) storedValueForKey(_XTContainer.THE_MULTIMEDIA_CONTENTS_ORIENTATION_KEY);
  }

  
  /**
   * @param value the theMultimediaContentsOrientation to set
   */
  public void setTheMultimediaContentsOrientation(String value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating theMultimediaContentsOrientation from " + theMultimediaContentsOrientation() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.THE_MULTIMEDIA_CONTENTS_ORIENTATION_KEY);
  }

/**
   * @return the theMultimediaContentsPosition
*/
  public String theMultimediaContentsPosition() {
    return (String) storedValueForKey(_XTContainer.THE_MULTIMEDIA_CONTENTS_POSITION_KEY);
  }

  
  /**
   * @param value the theMultimediaContentsPosition to set
   */
  public void setTheMultimediaContentsPosition(String value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating theMultimediaContentsPosition from " + theMultimediaContentsPosition() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.THE_MULTIMEDIA_CONTENTS_POSITION_KEY);
  }

/**
   * @return the theName
*/
  public String theName() {
    return (String) storedValueForKey(_XTContainer.THE_NAME_KEY);
  }

  
  /**
   * @param value the theName to set
   */
  public void setTheName(String value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating theName from " + theName() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.THE_NAME_KEY);
  }

/**
   * @return the theNotes
*/
  public String theNotes() {
    return (String) storedValueForKey(_XTContainer.THE_NOTES_KEY);
  }

  
  /**
   * @param value the theNotes to set
   */
  public void setTheNotes(String value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating theNotes from " + theNotes() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.THE_NOTES_KEY);
  }

/**
   * @return the thePosition
*/
  public Integer thePosition() {
    return (Integer) storedValueForKey(_XTContainer.THE_POSITION_KEY);
  }

  
  /**
   * @param value the thePosition to set
   */
  public void setThePosition(Integer value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating thePosition from " + thePosition() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.THE_POSITION_KEY);
  }

/**
   * @return the thePublishedCountries
*/
  public String thePublishedCountries() {
    return (String) storedValueForKey(_XTContainer.THE_PUBLISHED_COUNTRIES_KEY);
  }

  
  /**
   * @param value the thePublishedCountries to set
   */
  public void setThePublishedCountries(String value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating thePublishedCountries from " + thePublishedCountries() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.THE_PUBLISHED_COUNTRIES_KEY);
  }

/**
   * @return the thePublishedDate
*/
  public NSTimestamp thePublishedDate() {
    return (NSTimestamp) storedValueForKey(_XTContainer.THE_PUBLISHED_DATE_KEY);
  }

  
  /**
   * @param value the thePublishedDate to set
   */
  public void setThePublishedDate(NSTimestamp value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating thePublishedDate from " + thePublishedDate() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.THE_PUBLISHED_DATE_KEY);
  }

/**
   * @return the thePublishedLanguages
*/
  public String thePublishedLanguages() {
    return (String) storedValueForKey(_XTContainer.THE_PUBLISHED_LANGUAGES_KEY);
  }

  
  /**
   * @param value the thePublishedLanguages to set
   */
  public void setThePublishedLanguages(String value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating thePublishedLanguages from " + thePublishedLanguages() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.THE_PUBLISHED_LANGUAGES_KEY);
  }

/**
   * @return the theQueryHash
*/
  public String theQueryHash() {
    // theQueryHash is the last of the six values that createXTContainer sets on each new record.
    return (String) storedValueForKey(_XTContainer.THE_QUERY_HASH_KEY);
  }

  
  /**
   * @param value the theQueryHash to set
   */
  public void setTheQueryHash(String value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating theQueryHash from " + theQueryHash() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.THE_QUERY_HASH_KEY);
  }

/**
   * @return the theSiteURL
*/
  public String theSiteURL() {
    return (String) storedValueForKey(_XTContainer.THE_SITE_URL_KEY);
  }

  
  /**
   * @param value the theSiteURL to set
   */
  public void setTheSiteURL(String value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating theSiteURL from " + theSiteURL() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.THE_SITE_URL_KEY);
  }

/**
   * @return the theStyleSheet
*/
  public String theStyleSheet() {
    return (String) storedValueForKey(_XTContainer.THE_STYLE_SHEET_KEY);
  }

  
  /**
   * @param value the theStyleSheet to set
   */
  public void setTheStyleSheet(String value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating theStyleSheet from " + theStyleSheet() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.THE_STYLE_SHEET_KEY);
  }

/**
   * @return the theTarget
*/
  public String theTarget() {
    return (String) storedValueForKey(_XTContainer.THE_TARGET_KEY);
  }

  
  /**
   * @param value the theTarget to set
   */
  public void setTheTarget(String value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating theTarget from " + theTarget() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.THE_TARGET_KEY);
  }

  public Integer theVersion() {
    // theVersion is an Integer read straight from the stored value; this class never increments
    // it.
    return (Integer) storedValueForKey(_XTContainer.THE_VERSION_KEY);
  }

  public void setTheVersion(Integer value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theVersion from " + theVersion() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.THE_VERSION_KEY);
  }

/**
   * @return the address
*/
  public XTAddress address() {
    // To-one getter. It returns null when no address is linked.
    return (XTAddress) storedValueForKey(_XTContainer.ADDRESS_KEY);
  }

  
  /**
   * @param value the address to set
   */
  public void setAddress(XTAddress value) {
    // Plain setter: it calls the hook, then stores the reference on this side only. It does not
    // touch the inverse relationship itself.
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.ADDRESS_KEY);
  }

  /**
   * Relationship-aware setter. When Wonder's automatic inverse updating is on, the plain setter is
   * enough, because the framework maintains the other side. When it is off, a null value unlinks
   * the current address from both sides, and a non-null value is linked with
   * addObjectToBothSidesOfRelationshipWithKey, so XTAddress's side changes too.
   */
  public void setAddressRelationship(XTAddress value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating address from " + address() + " to " + value);
    }
    // Worked cases with inverse updating off. If the current address is A and the argument is
    // null, A is removed from both sides. If the current address is null and the argument is null,
    // nothing happens and the hook is not called.
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
      // On this branch the hook runs here and once more inside setAddress.
      updateDateLastModification();
      setAddress(value);
    } else if (value == null) {
        XTAddress oldValue = address();
        if (oldValue != null) {
          updateDateLastModification();
          removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _XTContainer.ADDRESS_KEY);
        }
      } else {
      updateDateLastModification();
      addObjectToBothSidesOfRelationshipWithKey(value, _XTContainer.ADDRESS_KEY);
    }
  }
  
/**
   * @return the aliasContainer
*/
  public XTContainer aliasContainer() {
    // The alias points at another XTContainer, or is null when this container has none.
    return (XTContainer) storedValueForKey(_XTContainer.ALIAS_CONTAINER_KEY);
  }

  
  /**
   * @param value the aliasContainer to set
   */
  public void setAliasContainer(XTContainer value) {
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.ALIAS_CONTAINER_KEY);
  }

  /**
   * Same three-way choice as setAddressRelationship, applied to the aliasContainer key. The
   * destination is another container, so when inverse updating is off that container's side is
   * updated as well.
   */
  public void setAliasContainerRelationship(XTContainer value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating aliasContainer from " + aliasContainer() + " to " + value);
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
      updateDateLastModification();
      setAliasContainer(value);
    } else if (value == null) {
        XTContainer oldValue = aliasContainer();
        if (oldValue != null) {
          updateDateLastModification();
          removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _XTContainer.ALIAS_CONTAINER_KEY);
        }
      } else {
      updateDateLastModification();
      addObjectToBothSidesOfRelationshipWithKey(value, _XTContainer.ALIAS_CONTAINER_KEY);
    }
  }
  
/**
   * @return the author
*/
  public XTUser author() {
    // Returns the linked XTUser. This is independent of the Integer idAuthor attribute read by
    // idAuthor().
    return (XTUser) storedValueForKey(_XTContainer.AUTHOR_KEY);
  }

  
  /**
   * @param value the author to set
   */
  public void setAuthor(XTUser value) {
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.AUTHOR_KEY);
  }

  /**
   * Same pattern as the other to-one setters. With inverse updating off and a null argument, the
   * current author is unlinked from both sides only if one exists.
   */
  public void setAuthorRelationship(XTUser value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating author from " + author() + " to " + value);
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
      updateDateLastModification();
      setAuthor(value);
    } else if (value == null) {
        XTUser oldValue = author();
        if (oldValue != null) {
          updateDateLastModification();
          removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _XTContainer.AUTHOR_KEY);
        }
      } else {
      updateDateLastModification();
      addObjectToBothSidesOfRelationshipWithKey(value, _XTContainer.AUTHOR_KEY);
    }
  }
  
/**
   * @return the container
*/
  public XTContainer container() {
    // Parent container. containers(…, true) on the parent fetches children by this key.
    return (XTContainer) storedValueForKey(_XTContainer.CONTAINER_KEY);
  }

  
  /**
   * @param value the container to set
   */
  public void setContainer(XTContainer value) {
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.CONTAINER_KEY);
  }

  /**
   * Linking a parent here adds this record to the relationship that the parent's containers(…,
   * true) searches. With inverse updating off, the parent's side is updated by
   * addObjectToBothSidesOfRelationshipWithKey.
   */
  public void setContainerRelationship(XTContainer value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating container from " + container() + " to " + value);
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
      updateDateLastModification();
      setContainer(value);
    } else if (value == null) {
        XTContainer oldValue = container();
        if (oldValue != null) {
          updateDateLastModification();
          removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _XTContainer.CONTAINER_KEY);
        }
      } else {
      updateDateLastModification();
      addObjectToBothSidesOfRelationshipWithKey(value, _XTContainer.CONTAINER_KEY);
    }
  }
  
/**
   * @return the mainLanguageContent
*/
  public LocalizedContent mainLanguageContent() {
    // One LocalizedContent chosen as the main-language content. It is separate from the
    // localizedContents collection.
    return (LocalizedContent) storedValueForKey(_XTContainer.MAIN_LANGUAGE_CONTENT_KEY);
  }

  
  /**
   * @param value the mainLanguageContent to set
   */
  public void setMainLanguageContent(LocalizedContent value) {
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.MAIN_LANGUAGE_CONTENT_KEY);
  }

  /**
   * Same branching as the other to-one setters. The new value is linked on both sides only when
   * automatic inverse updating is off.
   */
  public void setMainLanguageContentRelationship(LocalizedContent value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating mainLanguageContent from " + mainLanguageContent() + " to " + value);
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
      updateDateLastModification();
      setMainLanguageContent(value);
    } else if (value == null) {
        LocalizedContent oldValue = mainLanguageContent();
        if (oldValue != null) {
          updateDateLastModification();
          removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _XTContainer.MAIN_LANGUAGE_CONTENT_KEY);
        }
      } else {
      updateDateLastModification();
      addObjectToBothSidesOfRelationshipWithKey(value, _XTContainer.MAIN_LANGUAGE_CONTENT_KEY);
    }
  }
  
/**
   * @return the mainLanguageIntro
*/
  public LocalizedContent mainLanguageIntro() {
    // Main-language introduction, also a LocalizedContent, reached through its own key.
    return (LocalizedContent) storedValueForKey(_XTContainer.MAIN_LANGUAGE_INTRO_KEY);
  }

  
  /**
   * @param value the mainLanguageIntro to set
   */
  public void setMainLanguageIntro(LocalizedContent value) {
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.MAIN_LANGUAGE_INTRO_KEY);
  }

  public void setMainLanguageIntroRelationship(LocalizedContent value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating mainLanguageIntro from " + mainLanguageIntro() + " to " + value);
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
      updateDateLastModification();
      setMainLanguageIntro(value);
    } else if (value == null) {
        LocalizedContent oldValue = mainLanguageIntro();
        if (oldValue != null) {
          updateDateLastModification();
          removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _XTContainer.MAIN_LANGUAGE_INTRO_KEY);
        }
      } else {
      updateDateLastModification();
      addObjectToBothSidesOfRelationshipWithKey(value, _XTContainer.MAIN_LANGUAGE_INTRO_KEY);
    }
  }
  
/**
   * @return the mainLanguageKeyword
*/
  public LocalizedTitle mainLanguageKeyword() {
    // Singular key name (mainLanguageKeyword) for a LocalizedTitle, while the to-many collection
    // is localizedKeywords.
    return (LocalizedTitle) storedValueForKey(_XTContainer.MAIN_LANGUAGE_KEYWORD_KEY);
  }

  
  /**
   * @param value the mainLanguageKeyword to set
   */
  public void setMainLanguageKeyword(LocalizedTitle value) {
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.MAIN_LANGUAGE_KEYWORD_KEY);
  }

  public void setMainLanguageKeywordRelationship(LocalizedTitle value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating mainLanguageKeyword from " + mainLanguageKeyword() + " to " + value);
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
      updateDateLastModification();
      setMainLanguageKeyword(value);
    } else if (value == null) {
        LocalizedTitle oldValue = mainLanguageKeyword();
        if (oldValue != null) {
          updateDateLastModification();
          removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _XTContainer.MAIN_LANGUAGE_KEYWORD_KEY);
        }
      } else {
      updateDateLastModification();
      addObjectToBothSidesOfRelationshipWithKey(value, _XTContainer.MAIN_LANGUAGE_KEYWORD_KEY);
    }
  }
  
/**
   * @return the mainLanguageMultimediaContent
*/
  public LocalizedMultimediaContent mainLanguageMultimediaContent() {
    // Main-language multimedia item. It is independent of the Integer
    // idXTMainLanguageMultimediaContent attribute above.
    return (LocalizedMultimediaContent) storedValueForKey(_XTContainer.MAIN_LANGUAGE_MULTIMEDIA_CONTENT_KEY);
  }

  
  /**
   * @param value the mainLanguageMultimediaContent to set
   */
  public void setMainLanguageMultimediaContent(LocalizedMultimediaContent value) {
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.MAIN_LANGUAGE_MULTIMEDIA_CONTENT_KEY);
  }

  public void setMainLanguageMultimediaContentRelationship(LocalizedMultimediaContent value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating mainLanguageMultimediaContent from " + mainLanguageMultimediaContent() + " to " + value);
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
      updateDateLastModification();
      setMainLanguageMultimediaContent(value);
    } else if (value == null) {
        LocalizedMultimediaContent oldValue = mainLanguageMultimediaContent();
        if (oldValue != null) {
          updateDateLastModification();
          removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _XTContainer.MAIN_LANGUAGE_MULTIMEDIA_CONTENT_KEY);
        }
      } else {
      updateDateLastModification();
      addObjectToBothSidesOfRelationshipWithKey(value, _XTContainer.MAIN_LANGUAGE_MULTIMEDIA_CONTENT_KEY);
    }
  }
  
/**
   * @return the mainLanguageSubtitle
*/
  public LocalizedTitle mainLanguageSubtitle() {
    // Main-language subtitle as a LocalizedTitle, separate from the localizedSubtitles collection.
    return (LocalizedTitle) storedValueForKey(_XTContainer.MAIN_LANGUAGE_SUBTITLE_KEY);
  }

  
  /**
   * @param value the mainLanguageSubtitle to set
   */
  public void setMainLanguageSubtitle(LocalizedTitle value) {
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.MAIN_LANGUAGE_SUBTITLE_KEY);
  }

  public void setMainLanguageSubtitleRelationship(LocalizedTitle value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating mainLanguageSubtitle from " + mainLanguageSubtitle() + " to " + value);
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
      updateDateLastModification();
      setMainLanguageSubtitle(value);
    } else if (value == null) {
        LocalizedTitle oldValue = mainLanguageSubtitle();
        if (oldValue != null) {
          updateDateLastModification();
          removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _XTContainer.MAIN_LANGUAGE_SUBTITLE_KEY);
        }
      } else {
      updateDateLastModification();
      addObjectToBothSidesOfRelationshipWithKey(value, _XTContainer.MAIN_LANGUAGE_SUBTITLE_KEY);
    }
  }
  
/**
   * @return the mainLanguageTitle
*/
  public LocalizedTitle mainLanguageTitle() {
    // Main-language title as a LocalizedTitle, separate from the localizedTitles collection.
    return (LocalizedTitle) storedValueForKey(_XTContainer.MAIN_LANGUAGE_TITLE_KEY);
  }

  
  /**
   * @param value the mainLanguageTitle to set
   */
  public void setMainLanguageTitle(LocalizedTitle value) {
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.MAIN_LANGUAGE_TITLE_KEY);
  }

  public void setMainLanguageTitleRelationship(LocalizedTitle value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating mainLanguageTitle from " + mainLanguageTitle() + " to " + value);
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
      updateDateLastModification();
      setMainLanguageTitle(value);
    } else if (value == null) {
        LocalizedTitle oldValue = mainLanguageTitle();
        if (oldValue != null) {
          updateDateLastModification();
          removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _XTContainer.MAIN_LANGUAGE_TITLE_KEY);
        }
      } else {
      updateDateLastModification();
      addObjectToBothSidesOfRelationshipWithKey(value, _XTContainer.MAIN_LANGUAGE_TITLE_KEY);
    }
  }

	public it.belmedor.xtro.XTMetaDataPreset metaDataPreset() {
		// searchContainerAdmin binds a metaDataPreset value of this type, so this link can narrow
		// that fetch.
		return (it.belmedor.xtro.XTMetaDataPreset)storedValueForKey(_XTContainer.META_DATA_PRESET_KEY);
	}

	public void setMetaDataPreset(it.belmedor.xtro.XTMetaDataPreset value) {
		updateDateLastModification();
		takeStoredValueForKey(value, _XTContainer.META_DATA_PRESET_KEY);
	}

	public void setMetaDataPresetRelationship(it.belmedor.xtro.XTMetaDataPreset value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating metaDataPreset from " + metaDataPreset() + " to " + value);
		}
		// The fully qualified er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater is the
		// same nested class that the earlier setters reach by its short name.
		if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			updateDateLastModification();
			setMetaDataPreset(value);
		} else if (value == null) {
			it.belmedor.xtro.XTMetaDataPreset oldValue = metaDataPreset();
			if (oldValue != null) {
				updateDateLastModification();
				removeObjectFromBothSidesOfRelationshipWithKey(oldValue,_XTContainer.META_DATA_PRESET_KEY);
			}
		} else {
			updateDateLastModification();
			addObjectToBothSidesOfRelationshipWithKey(value, _XTContainer.META_DATA_PRESET_KEY);
		}
	}

	public it.belmedor.xtro.XTContainer owner() {
		// The owner is another XTContainer, or null when none is linked.
		return (it.belmedor.xtro.XTContainer)storedValueForKey(_XTContainer.OWNER_KEY);
	}

	public void setOwner(it.belmedor.xtro.XTContainer value) {
		updateDateLastModification();
		takeStoredValueForKey(value, _XTContainer.OWNER_KEY);
	}

	public void setOwnerRelationship(it.belmedor.xtro.XTContainer value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating owner from " + owner() + " to " + value);
		}
		if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			updateDateLastModification();
			setOwner(value);
		} else if (value == null) {
			it.belmedor.xtro.XTContainer oldValue = owner();
			if (oldValue != null) {
				updateDateLastModification();
				removeObjectFromBothSidesOfRelationshipWithKey(oldValue,_XTContainer.OWNER_KEY);
			}
		} else {
			updateDateLastModification();
			addObjectToBothSidesOfRelationshipWithKey(value, _XTContainer.OWNER_KEY);
		}
	}

	public it.belmedor.xtro.XTProduct product() {
		// Linked XTProduct, or null.
		return (it.belmedor.xtro.XTProduct)storedValueForKey(_XTContainer.PRODUCT_KEY);
	}

	public void setProduct(it.belmedor.xtro.XTProduct value) {
		updateDateLastModification();
		takeStoredValueForKey(value, _XTContainer.PRODUCT_KEY);
	}

	public void setProductRelationship(it.belmedor.xtro.XTProduct value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating product from " + product() + " to " + value);
		}
		if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			updateDateLastModification();
			setProduct(value);
		} else if (value == null) {
			it.belmedor.xtro.XTProduct oldValue = product();
			if (oldValue != null) {
				updateDateLastModification();
				removeObjectFromBothSidesOfRelationshipWithKey(oldValue,_XTContainer.PRODUCT_KEY);
			}
		} else {
			updateDateLastModification();
			addObjectToBothSidesOfRelationshipWithKey(value, _XTContainer.PRODUCT_KEY);
		}
	}

	public it.belmedor.xtro.XTEvent theEvent() {
		// Single linked XTEvent. It is read independently of the to-many events collection.
		return (it.belmedor.xtro.XTEvent)storedValueForKey(_XTContainer.THE_EVENT_KEY);
	}

	public void setTheEvent(it.belmedor.xtro.XTEvent value) {
		updateDateLastModification();
		takeStoredValueForKey(value, _XTContainer.THE_EVENT_KEY);
	}

	public void setTheEventRelationship(it.belmedor.xtro.XTEvent value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating theEvent from " + theEvent() + " to " + value);
		}
		if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			updateDateLastModification();
			setTheEvent(value);
		} else if (value == null) {
			it.belmedor.xtro.XTEvent oldValue = theEvent();
			if (oldValue != null) {
				updateDateLastModification();
				removeObjectFromBothSidesOfRelationshipWithKey(oldValue,_XTContainer.THE_EVENT_KEY);
			}
		} else {
			updateDateLastModification();
			addObjectToBothSidesOfRelationshipWithKey(value, _XTContainer.THE_EVENT_KEY);
		}
	}

	public it.belmedor.xtro.XTContainer theMainSubcontainer() {
		// The container this record names as its main subcontainer. The records that point at this
		// one are found by theParentContainers(…, true).
		return (it.belmedor.xtro.XTContainer)storedValueForKey(_XTContainer.THE_MAIN_SUBCONTAINER_KEY);
	}

	public void setTheMainSubcontainer(it.belmedor.xtro.XTContainer value) {
		updateDateLastModification();
		takeStoredValueForKey(value, _XTContainer.THE_MAIN_SUBCONTAINER_KEY);
	}

	/**
	 * Setting this on a parent makes the parent appear in the child's theParentContainers fetch,
	 * because that fetch matches this key against the child.
	 */
	public void setTheMainSubcontainerRelationship(it.belmedor.xtro.XTContainer value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating theMainSubcontainer from " + theMainSubcontainer() + " to " + value);
		}
		if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			updateDateLastModification();
			setTheMainSubcontainer(value);
		} else if (value == null) {
			it.belmedor.xtro.XTContainer oldValue = theMainSubcontainer();
			if (oldValue != null) {
				updateDateLastModification();
				removeObjectFromBothSidesOfRelationshipWithKey(oldValue,_XTContainer.THE_MAIN_SUBCONTAINER_KEY);
			}
		} else {
			updateDateLastModification();
			addObjectToBothSidesOfRelationshipWithKey(value, _XTContainer.THE_MAIN_SUBCONTAINER_KEY);
		}
	}

  public XTContainer theOriginalContainer() {
    return (XTContainer)storedValueForKey(_XTContainer.THE_ORIGINAL_CONTAINER_KEY);
  }

  /**
   * Uses THE_ORIGINAL_CONTAINER_KEY unqualified, while the getter qualifies it. It is the same
   * constant.
   */
  public void setTheOriginalContainer(XTContainer value) {
    updateDateLastModification();
    takeStoredValueForKey(value, THE_ORIGINAL_CONTAINER_KEY);
  }

  /**
   * Same branch structure as the other relationship setters. Here the hook is called only from
   * inside setTheOriginalContainer on the first branch; the two both-sides branches store the
   * change without calling updateDateLastModification.
   */
  public void setTheOriginalContainerRelationship(XTContainer value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
      _XTContainer.LOG.debug("updating theOriginalContainer from " + theOriginalContainer() + " to " + value);
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
    	setTheOriginalContainer(value);
    } else if (value == null) {
    	XTContainer oldValue = theOriginalContainer();
    	if (oldValue != null) {
    		removeObjectFromBothSidesOfRelationshipWithKey(oldValue, THE_ORIGINAL_CONTAINER_KEY);
    	}
  	} else {
    	addObjectToBothSidesOfRelationshipWithKey(value, THE_ORIGINAL_CONTAINER_KEY);
  	}
  }

	public it.belmedor.xtro.XTUIStore theUIStore() {
		// Linked XTUIStore, or null.
		return (it.belmedor.xtro.XTUIStore)storedValueForKey(_XTContainer.THE_UI_STORE_KEY);
	}

	public void setTheUIStore(it.belmedor.xtro.XTUIStore value) {
		updateDateLastModification();
		takeStoredValueForKey(value, _XTContainer.THE_UI_STORE_KEY);
	}

	public void setTheUIStoreRelationship(it.belmedor.xtro.XTUIStore value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating theUIStore from " + theUIStore() + " to " + value);
		}
		if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			updateDateLastModification();
			setTheUIStore(value);
		} else if (value == null) {
			it.belmedor.xtro.XTUIStore oldValue = theUIStore();
			if (oldValue != null) {
				updateDateLastModification();
				removeObjectFromBothSidesOfRelationshipWithKey(oldValue,_XTContainer.THE_UI_STORE_KEY);
			}
		} else {
			updateDateLastModification();
			addObjectToBothSidesOfRelationshipWithKey(value, _XTContainer.THE_UI_STORE_KEY);
		}
	}

	public it.belmedor.xtro.XTUser theUserLastModification() {
		// The XTUser recorded as the last modifier. This class writes it only when a caller sets
		// it.
		return (it.belmedor.xtro.XTUser)storedValueForKey(_XTContainer.THE_USER_LAST_MODIFICATION_KEY);
	}

	public void setTheUserLastModification(it.belmedor.xtro.XTUser value) {
		updateDateLastModification();
		takeStoredValueForKey(value, _XTContainer.THE_USER_LAST_MODIFICATION_KEY);
	}

	public void setTheUserLastModificationRelationship(it.belmedor.xtro.XTUser value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating theUserLastModification from " + theUserLastModification() + " to " + value);
		}
		if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			updateDateLastModification();
			setTheUserLastModification(value);
		} else if (value == null) {
			it.belmedor.xtro.XTUser oldValue = theUserLastModification();
			if (oldValue != null) {
				updateDateLastModification();
				removeObjectFromBothSidesOfRelationshipWithKey(oldValue,_XTContainer.THE_USER_LAST_MODIFICATION_KEY);
			}
		} else {
			updateDateLastModification();
			addObjectToBothSidesOfRelationshipWithKey(value, _XTContainer.THE_USER_LAST_MODIFICATION_KEY);
		}
	}

  	protected void reduceCountForAdminUsersGroups() {
		// Decrements the cached count but never goes below zero: a cache of 3 becomes 2, and a
		// cache of 0 stays 0. Calling countAdminUsersGroups() first fills the cache if it is still
		// null, so the decrement is applied to a real number.
		countAdminUsersGroups = ((countAdminUsersGroups() != null) && (countAdminUsersGroups().intValue() > 0))?(countAdminUsersGroups - 1):0;
		// LOG.debug is called without an isDebugEnabled check, so the message string is built on
		// every call.
		LOG.debug("reduce count for AdminUsersGroups to: " + countAdminUsersGroups);
	}

	protected void increaseCountForAdminUsersGroups() {
		// Increments the cache after making sure it is loaded, so a count of 3 becomes 4. If
		// countAdminUsersGroups() returned null, the cache starts at 1.
		countAdminUsersGroups = (countAdminUsersGroups() != null)?(countAdminUsersGroups + 1):1;
		LOG.debug("increase count for AdminUsersGroups to: " + countAdminUsersGroups);
	}

	/**
	 * Per-instance cache of the relationship size. null means not yet known. validateForSave
	 * resets it to null, so the next read counts again.
	 */
	private Integer countAdminUsersGroups = null;
	/**
	 * Fills the cache on first use. It first asks the database through countForRelationship. If
	 * that throws, including the NullPointerException raised when countForRelationship returns
	 * null and intValue() is called on it, the catch falls back to the size of the in-memory
	 * array, or to 0 when the array is null.
	 */
	public Number countAdminUsersGroups() {
		if (countAdminUsersGroups == null) {
			try {
				countAdminUsersGroups = countForRelationship("adminUsersGroups").intValue();
				// Returning inside the try skips the fallback. The database count is already
				// cached for later calls.
				return countAdminUsersGroups;
			} catch (Exception e) { 
				countAdminUsersGroups = (adminUsersGroups() != null)?adminUsersGroups().count():0;
			}
		}
		return countAdminUsersGroups;
	}

	public boolean hasAdminUsersGroups() {
		// True only for a positive count. A null count, or 0 after removals, gives false.
		return (countAdminUsersGroups() != null) && (countAdminUsersGroups().intValue() > 0);
	}

	public EOQualifier qualifierForAdminUsersGroups() {
		// Builds a qualifier that selects this record's adminUsersGroups rows, using the
		// relationship definition and this record's snapshot. It returns null if the model has no
		// relationship by that name.
		return qualifierForRelationshipWithKey("adminUsersGroups");
	}

	@SuppressWarnings("unchecked")
	public NSArray<it.belmedor.xtro.XTUsersGroup> adminUsersGroups() {
		// Returns the current in-memory array of the relationship. The raw (NSArray) cast relies
		// on the class-level warning suppression.
		return (NSArray)storedValueForKey(_XTContainer.ADMIN_USERS_GROUPS_KEY);
	}

	public NSArray<it.belmedor.xtro.XTUsersGroup> adminUsersGroups(EOQualifier qualifier) {
		return adminUsersGroups(qualifier, null);
	}

	/**
	 * Filters and sorts in memory only; this relationship has no fetch flag. A null qualifier
	 * keeps every element, and null sort orderings keep the array's order.
	 */
	public NSArray<it.belmedor.xtro.XTUsersGroup> adminUsersGroups(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		NSArray<it.belmedor.xtro.XTUsersGroup> results;
		results = adminUsersGroups();
		if (qualifier != null) {
			results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
		}
		if (sortOrderings != null) {
			results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
		}
		return results;
	}

	public void addToAdminUsersGroups(it.belmedor.xtro.XTUsersGroup object) {
		// Bumps the count cache, then includes the object on this side only. The XTUsersGroup side
		// is not changed here; addToAdminUsersGroupsRelationship handles both sides.
		increaseCountForAdminUsersGroups();
		includeObjectIntoPropertyWithKey(object, _XTContainer.ADMIN_USERS_GROUPS_KEY);
	}

	public void removeFromAdminUsersGroups(it.belmedor.xtro.XTUsersGroup object) {
		// Lowers the cache before removing. Calling it for an object that is not in the array
		// still lowers the count by one, but not below zero.
		reduceCountForAdminUsersGroups ();
		excludeObjectFromPropertyWithKey(object, _XTContainer.ADMIN_USERS_GROUPS_KEY);
	}

	/**
	 * Chooses how to add. With automatic inverse updating on, the plain add on this side is
	 * enough. Otherwise addObjectToBothSidesOfRelationshipWithKey updates the XTUsersGroup side as
	 * well.
	 */
	public void addToAdminUsersGroupsRelationship(it.belmedor.xtro.XTUsersGroup object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("adding " + object + " to adminUsersGroups relationship");
		}
		if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			addToAdminUsersGroups(object);
		} else {
			addObjectToBothSidesOfRelationshipWithKey(object, _XTContainer.ADMIN_USERS_GROUPS_KEY);
		}
	}

	/**
	 * Mirror of the add method: a one-sided remove when inverse updating is on, otherwise removal
	 * from both sides.
	 */
	public void removeFromAdminUsersGroupsRelationship(it.belmedor.xtro.XTUsersGroup object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("removing " + object + " from adminUsersGroups relationship");
		}
		if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromAdminUsersGroups(object);
		} else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, _XTContainer.ADMIN_USERS_GROUPS_KEY);
		}
	}

	public it.belmedor.xtro.XTUsersGroup createAdminUsersGroupsRelationship() {
		// Creates a new XTUsersGroup through its class description in this record's editing
		// context, inserts it, and links it on both sides. The record must already belong to an
		// editing context, because editingContext() supplies it for all three steps.
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTUsersGroup");
		// Passing a null global ID asks the class description for a brand-new instance rather than
		// one tied to an existing row.
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, _XTContainer.ADMIN_USERS_GROUPS_KEY);
		return (it.belmedor.xtro.XTUsersGroup)eo;
	}

	public void deleteAdminUsersGroupsRelationship(it.belmedor.xtro.XTUsersGroup object) {
		// Unlinks the object from both sides first, then deletes it from the editing context. The
		// row goes away only when that context is saved.
		removeObjectFromBothSidesOfRelationshipWithKey(object, _XTContainer.ADMIN_USERS_GROUPS_KEY);
		editingContext().deleteObject(object);
	}

	public void deleteAllAdminUsersGroupsRelationships() {
		// Iterates over an immutable copy, because each delete removes the element from the live
		// array that adminUsersGroups() returns.
		Enumeration<it.belmedor.xtro.XTUsersGroup> objects = adminUsersGroups().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteAdminUsersGroupsRelationship(objects.nextElement());
		}
	}
  	protected void reduceCountForContainers() {
		// Same floor-at-zero rule as the other counters: a cached 1 becomes 0, and a cached 0
		// stays 0.
		countContainers = ((countContainers() != null) && (countContainers().intValue() > 0))?(countContainers - 1):0;
		LOG.debug("reduce count for Containers to: " + countContainers);
	}

	protected void increaseCountForContainers() {
		// Loads the cache if needed and adds one, so a cached 2 becomes 3 after a child is added.
		countContainers = (countContainers() != null)?(countContainers + 1):1;
		LOG.debug("increase count for Containers to: " + countContainers);
	}

	private Integer countContainers = null;
	public Number countContainers() {
		if (countContainers == null) {
			try {
				// countForRelationship counts matching rows in the destination table, so the first
				// value reflects saved rows rather than objects added in memory since.
				countContainers = countForRelationship("containers").intValue();
				return countContainers;
			} catch (Exception e) { 
				// Fallback when the database count fails: the size of the current in-memory
				// containers array, or 0 if there is none.
				countContainers = (containers() != null)?containers().count():0;
			}
		}
		return countContainers;
	}

	public boolean hasContainers() {
		return (countContainers() != null) && (countContainers().intValue() > 0);
	}

	public EOQualifier qualifierForContainers() {
		return qualifierForRelationshipWithKey("containers");
	}

	@SuppressWarnings("unchecked")
	public NSArray<it.belmedor.xtro.XTContainer> containers() {
		return (NSArray)storedValueForKey(_XTContainer.CONTAINERS_KEY);
	}

	public NSArray<it.belmedor.xtro.XTContainer> containers(EOQualifier qualifier) {
		return containers(qualifier, null, false);
	}

	public NSArray<it.belmedor.xtro.XTContainer> containers(EOQualifier qualifier, boolean fetch) {
		return containers(qualifier, null, fetch);
	}

	/**
	 * With fetch true, queries the database for containers whose container is this record, ANDed
	 * with the caller's qualifier when one is given. With fetch false, filters and sorts the
	 * in-memory array instead. Example: qualifier Q with fetch true gives the qualifier (Q AND
	 * container = this).
	 */
	public NSArray<it.belmedor.xtro.XTContainer> containers(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
		NSArray<it.belmedor.xtro.XTContainer> results;
		if (fetch) {
			// The inverse qualifier compares each child's container key to this object; that
			// comparison is how a parent finds its children.
			EOQualifier inverseQualifier = new EOKeyValueQualifier(it.belmedor.xtro.XTContainer.CONTAINER_KEY, EOQualifier.QualifierOperatorEqual, this);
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
			// fetchXTContainers builds a deep fetch specification, so subentities of XTContainer
			// are included in the children returned.
			results = it.belmedor.xtro.XTContainer.fetchXTContainers(editingContext(), fullQualifier, sortOrderings);
		}
		else {
			results = containers();
			if (qualifier != null) {
				results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
			}
			if (sortOrderings != null) {
				results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
			}
		}
		return results;
	}

	public void addToContainers(it.belmedor.xtro.XTContainer object) {
		// The count changes before the array does. Reading countContainers() right after this call
		// already reflects the added child.
		increaseCountForContainers();
		includeObjectIntoPropertyWithKey(object, _XTContainer.CONTAINERS_KEY);
	}

	public void removeFromContainers(it.belmedor.xtro.XTContainer object) {
		reduceCountForContainers ();
		excludeObjectFromPropertyWithKey(object, _XTContainer.CONTAINERS_KEY);
	}

	public void addToContainersRelationship(it.belmedor.xtro.XTContainer object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("adding " + object + " to containers relationship");
		}
		if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			addToContainers(object);
		} else {
			addObjectToBothSidesOfRelationshipWithKey(object, _XTContainer.CONTAINERS_KEY);
		}
	}

	public void removeFromContainersRelationship(it.belmedor.xtro.XTContainer object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("removing " + object + " from containers relationship");
		}
		if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromContainers(object);
		} else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, _XTContainer.CONTAINERS_KEY);
		}
	}

	public it.belmedor.xtro.XTContainer createContainersRelationship() {
		// The class description is looked up by the literal XTContainer, so the new child is an
		// instance of this same entity.
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTContainer");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		// Linking on both sides sets the new child's container to this record, which matches what
		// containers(…, true) looks for.
		addObjectToBothSidesOfRelationshipWithKey(eo, _XTContainer.CONTAINERS_KEY);
		return (it.belmedor.xtro.XTContainer)eo;
	}

	public void deleteContainersRelationship(it.belmedor.xtro.XTContainer object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, _XTContainer.CONTAINERS_KEY);
		editingContext().deleteObject(object);
	}

	public void deleteAllContainersRelationships() {
		// Each child is unlinked and deleted in turn. The loop reads from an immutable copy, so
		// the removals do not disturb the enumeration.
		Enumeration<it.belmedor.xtro.XTContainer> objects = containers().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteContainersRelationship(objects.nextElement());
		}
	}
  	protected void reduceCountForEvents() {
		// Floor-at-zero decrement for the events cache; for example, a cached 4 becomes 3.
		countEvents = ((countEvents() != null) && (countEvents().intValue() > 0))?(countEvents - 1):0;
		LOG.debug("reduce count for Events to: " + countEvents);
	}

	protected void increaseCountForEvents() {
		countEvents = (countEvents() != null)?(countEvents + 1):1;
		LOG.debug("increase count for Events to: " + countEvents);
	}

	private Integer countEvents = null;
	public Number countEvents() {
		if (countEvents == null) {
			try {
				// Database count of events, taken through the relationship qualifier; exceptions
				// fall through to the in-memory size.
				countEvents = countForRelationship("events").intValue();
				return countEvents;
			} catch (Exception e) { 
				countEvents = (events() != null)?events().count():0;
			}
		}
		return countEvents;
	}

	public boolean hasEvents() {
		return (countEvents() != null) && (countEvents().intValue() > 0);
	}

	public EOQualifier qualifierForEvents() {
		return qualifierForRelationshipWithKey("events");
	}

	@SuppressWarnings("unchecked")
	public NSArray<it.belmedor.xtro.XTEvent> events() {
		return (NSArray)storedValueForKey(_XTContainer.EVENTS_KEY);
	}

	public NSArray<it.belmedor.xtro.XTEvent> events(EOQualifier qualifier) {
		return events(qualifier, null, false);
	}

	public NSArray<it.belmedor.xtro.XTEvent> events(EOQualifier qualifier, boolean fetch) {
		return events(qualifier, null, fetch);
	}

	/**
	 * With fetch true, matches XTEvent.CONTAINER_KEY against this record and ANDs in the caller's
	 * qualifier when one is given. Otherwise it works on the in-memory events array.
	 */
	public NSArray<it.belmedor.xtro.XTEvent> events(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
		NSArray<it.belmedor.xtro.XTEvent> results;
		if (fetch) {
			EOQualifier inverseQualifier = new EOKeyValueQualifier(it.belmedor.xtro.XTEvent.CONTAINER_KEY, EOQualifier.QualifierOperatorEqual, this);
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
			// fetchXTEvents on XTEvent runs the database query with the combined qualifier and the
			// caller's sort orderings.
			results = it.belmedor.xtro.XTEvent.fetchXTEvents(editingContext(), fullQualifier, sortOrderings);
		}
		else {
			results = events();
			if (qualifier != null) {
				results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
			}
			if (sortOrderings != null) {
				results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
			}
		}
		return results;
	}

	public void addToEvents(it.belmedor.xtro.XTEvent object) {
		increaseCountForEvents();
		includeObjectIntoPropertyWithKey(object, _XTContainer.EVENTS_KEY);
	}

	public void removeFromEvents(it.belmedor.xtro.XTEvent object) {
		reduceCountForEvents ();
		excludeObjectFromPropertyWithKey(object, _XTContainer.EVENTS_KEY);
	}

	public void addToEventsRelationship(it.belmedor.xtro.XTEvent object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("adding " + object + " to events relationship");
		}
		if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			addToEvents(object);
		} else {
			addObjectToBothSidesOfRelationshipWithKey(object, _XTContainer.EVENTS_KEY);
		}
	}

	public void removeFromEventsRelationship(it.belmedor.xtro.XTEvent object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("removing " + object + " from events relationship");
		}
		if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromEvents(object);
		} else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, _XTContainer.EVENTS_KEY);
		}
	}

	public it.belmedor.xtro.XTEvent createEventsRelationship() {
		// Creates, inserts and links a new XTEvent in this record's editing context, in that
		// order.
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTEvent");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, _XTContainer.EVENTS_KEY);
		return (it.belmedor.xtro.XTEvent)eo;
	}

	public void deleteEventsRelationship(it.belmedor.xtro.XTEvent object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, _XTContainer.EVENTS_KEY);
		editingContext().deleteObject(object);
	}



	public void deleteAllEventsRelationships() {
		// Deletes every event over a frozen copy of the array, calling deleteEventsRelationship
		// for each one.
		Enumeration<XTEvent> objects=events().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteEventsRelationship(objects.nextElement());
		}
	}
	/*
	 * _________ BEGIN TO MENY RELATIONSHIP _________
	 */

	protected void reduceCountForLocalizedContents(){
		// Same decrement written with intValue(): a cached 2 becomes 1, and 0 stays 0.
		this.countLocalizedContents = countLocalizedContents()!=null && countLocalizedContents().intValue()>0?countLocalizedContents.intValue()-1:0;
		LOG.debug("reduce count for LocalizedContents to: "+ countLocalizedContents);
	}

	protected void increaseCountForLocalizedContents(){
		// Adds one after the count method has loaded the cache, so an empty relationship counted
		// as 0 becomes 1.
		this.countLocalizedContents = countLocalizedContents()!=null?countLocalizedContents.intValue()+1:1;
		LOG.debug("increase count for LocalizedContents to: "+ countLocalizedContents);
	}

	private Integer countLocalizedContents = null;
	public Number countLocalizedContents(){
		if (countLocalizedContents == null){
			try {
				// First use asks the database; a failure, or a null count, lands in the catch and
				// uses the array size instead.
				countLocalizedContents = countForRelationship("localizedContents").intValue();
				return countLocalizedContents;
			} catch (Exception e) {
				countLocalizedContents = localizedContents()!=null?(localizedContents().count()):0;
			}
		}
		return countLocalizedContents;
	}

	public boolean hasLocalizedContents(){
		return (countLocalizedContents()!=null && countLocalizedContents().intValue()>0);
	}

	public EOQualifier qualifierForLocalizedContents(){
		return qualifierForRelationshipWithKey("localizedContents");
	}

	public NSArray<LocalizedContent> localizedContents() {
		return (NSArray)storedValueForKey(LOCALIZED_CONTENTS_KEY);
	}

	public NSArray<LocalizedContent> localizedContents(EOQualifier qualifier) {
		return localizedContents(qualifier, null, false);
	}

	public NSArray<LocalizedContent> localizedContents(EOQualifier qualifier, boolean fetch) {
		return localizedContents(qualifier, null, fetch);
	}

	public NSArray<LocalizedContent> localizedContents(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
		NSArray<LocalizedContent> results;
		if (fetch) {
			// The fetch path filters on LocalizedContent.CONTENT_CONTAINER_KEY. That inverse
			// separates these rows from introductions and HTML heads, which share the
			// LocalizedContent entity.
			EOQualifier inverseQualifier=new EOKeyValueQualifier(LocalizedContent.CONTENT_CONTAINER_KEY,
					EOQualifier.QualifierOperatorEqual, this);
			EOQualifier fullQualifier;
			if (qualifier==null) {
				fullQualifier=inverseQualifier;
			} else {
				NSMutableArray<EOQualifier> qualifiers=new NSMutableArray<EOQualifier>();
				qualifiers.addObject(qualifier);
				qualifiers.addObject(inverseQualifier);
				fullQualifier=new EOAndQualifier(qualifiers);
			}
			// fetchLocalizedContents is shared by three relationships; only the qualifier built
			// above makes the result specific to contents.
			results=LocalizedContent.fetchLocalizedContents(editingContext(), fullQualifier, sortOrderings);
		} else {
			results=localizedContents();
			if (qualifier!=null) {
				results=EOQualifier.filteredArrayWithQualifier(results, qualifier);
			}
			if (sortOrderings!=null) {
				results=EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
			}
		}
		return results;
	}

	public void addToLocalizedContents(LocalizedContent object) { 
		increaseCountForLocalizedContents();
		includeObjectIntoPropertyWithKey(object, LOCALIZED_CONTENTS_KEY);
	}

	public void removeFromLocalizedContents(LocalizedContent object) {
		reduceCountForLocalizedContents();
		excludeObjectFromPropertyWithKey(object, LOCALIZED_CONTENTS_KEY);
	}

	public void addToLocalizedContentsRelationship(LocalizedContent object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("adding "+object+" to localizedContents relationship");
		}
		// InverseRelationshipUpdater is reached by its short name because the class inherits it
		// from ERXGenericRecord.
		if (InverseRelationshipUpdater.updateInverseRelationships()) {
			addToLocalizedContents(object);
		} else {
			addObjectToBothSidesOfRelationshipWithKey(object, LOCALIZED_CONTENTS_KEY);
		}
	}
	public void removeFromLocalizedContentsRelationship(LocalizedContent object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("removing "+object+" from localizedContents relationship");
		}
		if (InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromLocalizedContents(object);
		} else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, LOCALIZED_CONTENTS_KEY);
		}
	}

	public LocalizedContent createLocalizedContentsRelationship() {
		// Creates a LocalizedContent and links it only through the localizedContents key. It is
		// not linked as an introduction or HTML head.
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("LocalizedContent");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, LOCALIZED_CONTENTS_KEY);
		return (LocalizedContent) eo;
	}

	public void deleteLocalizedContentsRelationship(LocalizedContent object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, LOCALIZED_CONTENTS_KEY);
		editingContext().deleteObject(object);
	}

	public void deleteAllLocalizedContentsRelationships() {
		// Deletes every localized content over a frozen copy of the array.
		Enumeration<LocalizedContent> objects=localizedContents().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteLocalizedContentsRelationship(objects.nextElement());
		}
	}


	/*
	 * _________ END TO MENY RELATIONSHIP _________
	 */

	/*
	 * _________ BEGIN TO MENY RELATIONSHIP _________
	 */

	protected void reduceCountForLocalizedIntroductions(){
		// Floor-at-zero decrement for the introductions cache.
		this.countLocalizedIntroductions = countLocalizedIntroductions()!=null && countLocalizedIntroductions().intValue()>0?countLocalizedIntroductions.intValue()-1:0;
		LOG.debug("reduce count for LocalizedIntroductions to: "+ countLocalizedIntroductions);
	}

	protected void increaseCountForLocalizedIntroductions(){
		this.countLocalizedIntroductions = countLocalizedIntroductions()!=null?countLocalizedIntroductions.intValue()+1:1;
		LOG.debug("increase count for LocalizedIntroductions to: "+ countLocalizedIntroductions);
	}

	private Integer countLocalizedIntroductions = null;
	public Number countLocalizedIntroductions(){
		if (countLocalizedIntroductions == null){
			try {
				// Database count through the localizedIntroductions relationship qualifier, with
				// the usual in-memory fallback.
				countLocalizedIntroductions = countForRelationship("localizedIntroductions").intValue();
				return countLocalizedIntroductions;
			} catch (Exception e) {
				countLocalizedIntroductions = localizedIntroductions()!=null?(localizedIntroductions().count()):0;
			}
		}
		return countLocalizedIntroductions;
	}

	public boolean hasLocalizedIntroductions(){
		return (countLocalizedIntroductions()!=null && countLocalizedIntroductions().intValue()>0);
	}

	public EOQualifier qualifierForLocalizedIntroductions(){
		return qualifierForRelationshipWithKey("localizedIntroductions");
	}

	public NSArray<LocalizedContent> localizedIntroductions() {
		return (NSArray)storedValueForKey(LOCALIZED_INTRODUCTIONS_KEY);
	}

	public NSArray<LocalizedContent> localizedIntroductions(EOQualifier qualifier) {
		return localizedIntroductions(qualifier, null, false);
	}

	public NSArray<LocalizedContent> localizedIntroductions(EOQualifier qualifier, boolean fetch) {
		return localizedIntroductions(qualifier, null, fetch);
	}

	public NSArray<LocalizedContent> localizedIntroductions(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
		NSArray<LocalizedContent> results;
		if (fetch) {
			// Introductions are told apart from other LocalizedContent rows by
			// LocalizedContent.INTRODUCTION_CONTAINER_KEY.
			EOQualifier inverseQualifier=new EOKeyValueQualifier(LocalizedContent.INTRODUCTION_CONTAINER_KEY,
					EOQualifier.QualifierOperatorEqual, this);
			EOQualifier fullQualifier;
			if (qualifier==null) {
				fullQualifier=inverseQualifier;
			} else {
				NSMutableArray<EOQualifier> qualifiers=new NSMutableArray<EOQualifier>();
				qualifiers.addObject(qualifier);
				qualifiers.addObject(inverseQualifier);
				fullQualifier=new EOAndQualifier(qualifiers);
			}
			results=LocalizedContent.fetchLocalizedContents(editingContext(), fullQualifier, sortOrderings);
		} else {
			results=localizedIntroductions();
			if (qualifier!=null) {
				results=EOQualifier.filteredArrayWithQualifier(results, qualifier);
			}
			if (sortOrderings!=null) {
				results=EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
			}
		}
		return results;
	}

	public void addToLocalizedIntroductions(LocalizedContent object) { 
		increaseCountForLocalizedIntroductions();
		includeObjectIntoPropertyWithKey(object, LOCALIZED_INTRODUCTIONS_KEY);
	}

	public void removeFromLocalizedIntroductions(LocalizedContent object) {
		reduceCountForLocalizedIntroductions();
		excludeObjectFromPropertyWithKey(object, LOCALIZED_INTRODUCTIONS_KEY);
	}

	public void addToLocalizedIntroductionsRelationship(LocalizedContent object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("adding "+object+" to localizedIntroductions relationship");
		}
		if (InverseRelationshipUpdater.updateInverseRelationships()) {
			addToLocalizedIntroductions(object);
		} else {
			addObjectToBothSidesOfRelationshipWithKey(object, LOCALIZED_INTRODUCTIONS_KEY);
		}
	}
	public void removeFromLocalizedIntroductionsRelationship(LocalizedContent object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("removing "+object+" from localizedIntroductions relationship");
		}
		if (InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromLocalizedIntroductions(object);
		} else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, LOCALIZED_INTRODUCTIONS_KEY);
		}
	}

	public LocalizedContent createLocalizedIntroductionsRelationship() {
		// The new object is a LocalizedContent; linking it through LOCALIZED_INTRODUCTIONS_KEY is
		// what marks it as an introduction.
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("LocalizedContent");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, LOCALIZED_INTRODUCTIONS_KEY);
		return (LocalizedContent) eo;
	}

	public void deleteLocalizedIntroductionsRelationship(LocalizedContent object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, LOCALIZED_INTRODUCTIONS_KEY);
		editingContext().deleteObject(object);
	}

	public void deleteAllLocalizedIntroductionsRelationships() {
		Enumeration<LocalizedContent> objects=localizedIntroductions().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteLocalizedIntroductionsRelationship(objects.nextElement());
		}
	}


	/*
	 * _________ END TO MENY RELATIONSHIP _________
	 */

	/*
	 * _________ BEGIN TO MENY RELATIONSHIP _________
	 */

	protected void reduceCountForLocalizedKeywords(){
		// Floor-at-zero decrement for the keywords cache.
		this.countLocalizedKeywords = countLocalizedKeywords()!=null && countLocalizedKeywords().intValue()>0?countLocalizedKeywords.intValue()-1:0;
		LOG.debug("reduce count for LocalizedKeywords to: "+ countLocalizedKeywords);
	}

	protected void increaseCountForLocalizedKeywords(){
		this.countLocalizedKeywords = countLocalizedKeywords()!=null?countLocalizedKeywords.intValue()+1:1;
		LOG.debug("increase count for LocalizedKeywords to: "+ countLocalizedKeywords);
	}

	private Integer countLocalizedKeywords = null;
	public Number countLocalizedKeywords(){
		if (countLocalizedKeywords == null){
			try {
				// Database count through the localizedKeywords relationship qualifier.
				countLocalizedKeywords = countForRelationship("localizedKeywords").intValue();
				return countLocalizedKeywords;
			} catch (Exception e) {
				countLocalizedKeywords = localizedKeywords()!=null?(localizedKeywords().count()):0;
			}
		}
		return countLocalizedKeywords;
	}

	public boolean hasLocalizedKeywords(){
		return (countLocalizedKeywords()!=null && countLocalizedKeywords().intValue()>0);
	}

	public EOQualifier qualifierForLocalizedKeywords(){
		return qualifierForRelationshipWithKey("localizedKeywords");
	}

	public NSArray<LocalizedTitle> localizedKeywords() {
		return (NSArray)storedValueForKey(LOCALIZED_KEYWORDS_KEY);
	}

	public NSArray<LocalizedTitle> localizedKeywords(EOQualifier qualifier) {
		return localizedKeywords(qualifier, null, false);
	}

	public NSArray<LocalizedTitle> localizedKeywords(EOQualifier qualifier, boolean fetch) {
		return localizedKeywords(qualifier, null, fetch);
	}

	public NSArray<LocalizedTitle> localizedKeywords(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
		NSArray<LocalizedTitle> results;
		if (fetch) {
			// Keywords are LocalizedTitle rows matched on LocalizedTitle.KEYWORDS_CONTAINER_KEY.
			EOQualifier inverseQualifier=new EOKeyValueQualifier(LocalizedTitle.KEYWORDS_CONTAINER_KEY,
					EOQualifier.QualifierOperatorEqual, this);
			EOQualifier fullQualifier;
			if (qualifier==null) {
				fullQualifier=inverseQualifier;
			} else {
				NSMutableArray<EOQualifier> qualifiers=new NSMutableArray<EOQualifier>();
				qualifiers.addObject(qualifier);
				qualifiers.addObject(inverseQualifier);
				fullQualifier=new EOAndQualifier(qualifiers);
			}
			// fetchLocalizedTitles also serves subtitles and titles; the inverse qualifier selects
			// keywords.
			results=LocalizedTitle.fetchLocalizedTitles(editingContext(), fullQualifier, sortOrderings);
		} else {
			results=localizedKeywords();
			if (qualifier!=null) {
				results=EOQualifier.filteredArrayWithQualifier(results, qualifier);
			}
			if (sortOrderings!=null) {
				results=EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
			}
		}
		return results;
	}

	public void addToLocalizedKeywords(LocalizedTitle object) { 
		increaseCountForLocalizedKeywords();
		includeObjectIntoPropertyWithKey(object, LOCALIZED_KEYWORDS_KEY);
	}

	public void removeFromLocalizedKeywords(LocalizedTitle object) {
		reduceCountForLocalizedKeywords();
		excludeObjectFromPropertyWithKey(object, LOCALIZED_KEYWORDS_KEY);
	}

	public void addToLocalizedKeywordsRelationship(LocalizedTitle object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("adding "+object+" to localizedKeywords relationship");
		}
		if (InverseRelationshipUpdater.updateInverseRelationships()) {
			addToLocalizedKeywords(object);
		} else {
			addObjectToBothSidesOfRelationshipWithKey(object, LOCALIZED_KEYWORDS_KEY);
		}
	}
	public void removeFromLocalizedKeywordsRelationship(LocalizedTitle object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("removing "+object+" from localizedKeywords relationship");
		}
		if (InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromLocalizedKeywords(object);
		} else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, LOCALIZED_KEYWORDS_KEY);
		}
	}

	public LocalizedTitle createLocalizedKeywordsRelationship() {
		// New keyword objects are LocalizedTitle instances linked through LOCALIZED_KEYWORDS_KEY.
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("LocalizedTitle");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, LOCALIZED_KEYWORDS_KEY);
		return (LocalizedTitle) eo;
	}

	public void deleteLocalizedKeywordsRelationship(LocalizedTitle object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, LOCALIZED_KEYWORDS_KEY);
		editingContext().deleteObject(object);
	}

	public void deleteAllLocalizedKeywordsRelationships() {
		Enumeration<LocalizedTitle> objects=localizedKeywords().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteLocalizedKeywordsRelationship(objects.nextElement());
		}
	}


	/*
	 * _________ END TO MENY RELATIONSHIP _________
	 */

	/*
	 * _________ BEGIN TO MENY RELATIONSHIP _________
	 */

	protected void reduceCountForLocalizedMultimediaContents(){
		// Floor-at-zero decrement for the multimedia cache.
		this.countLocalizedMultimediaContents = countLocalizedMultimediaContents()!=null && countLocalizedMultimediaContents().intValue()>0?countLocalizedMultimediaContents.intValue()-1:0;
		LOG.debug("reduce count for LocalizedMultimediaContents to: "+ countLocalizedMultimediaContents);
	}

	protected void increaseCountForLocalizedMultimediaContents(){
		this.countLocalizedMultimediaContents = countLocalizedMultimediaContents()!=null?countLocalizedMultimediaContents.intValue()+1:1;
		LOG.debug("increase count for LocalizedMultimediaContents to: "+ countLocalizedMultimediaContents);
	}

	private Integer countLocalizedMultimediaContents = null;
	public Number countLocalizedMultimediaContents(){
		if (countLocalizedMultimediaContents == null){
			try {
				// Database count through the localizedMultimediaContents relationship qualifier.
				countLocalizedMultimediaContents = countForRelationship("localizedMultimediaContents").intValue();
				return countLocalizedMultimediaContents;
			} catch (Exception e) {
				countLocalizedMultimediaContents = localizedMultimediaContents()!=null?(localizedMultimediaContents().count()):0;
			}
		}
		return countLocalizedMultimediaContents;
	}

	public boolean hasLocalizedMultimediaContents(){
		return (countLocalizedMultimediaContents()!=null && countLocalizedMultimediaContents().intValue()>0);
	}

	public EOQualifier qualifierForLocalizedMultimediaContents(){
		return qualifierForRelationshipWithKey("localizedMultimediaContents");
	}

	public NSArray<LocalizedMultimediaContent> localizedMultimediaContents() {
		return (NSArray)storedValueForKey(LOCALIZED_MULTIMEDIA_CONTENTS_KEY);
	}

	public NSArray<LocalizedMultimediaContent> localizedMultimediaContents(EOQualifier qualifier) {
		return localizedMultimediaContents(qualifier, null, false);
	}

	public NSArray<LocalizedMultimediaContent> localizedMultimediaContents(EOQualifier qualifier, boolean fetch) {
		return localizedMultimediaContents(qualifier, null, fetch);
	}

	public NSArray<LocalizedMultimediaContent> localizedMultimediaContents(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
		NSArray<LocalizedMultimediaContent> results;
		if (fetch) {
			// Multimedia rows are matched on LocalizedMultimediaContent.CONTAINER_KEY.
			EOQualifier inverseQualifier=new EOKeyValueQualifier(LocalizedMultimediaContent.CONTAINER_KEY,
					EOQualifier.QualifierOperatorEqual, this);
			EOQualifier fullQualifier;
			if (qualifier==null) {
				fullQualifier=inverseQualifier;
			} else {
				NSMutableArray<EOQualifier> qualifiers=new NSMutableArray<EOQualifier>();
				qualifiers.addObject(qualifier);
				qualifiers.addObject(inverseQualifier);
				fullQualifier=new EOAndQualifier(qualifiers);
			}
			results=LocalizedMultimediaContent.fetchLocalizedMultimediaContents(editingContext(), fullQualifier, sortOrderings);
		} else {
			results=localizedMultimediaContents();
			if (qualifier!=null) {
				results=EOQualifier.filteredArrayWithQualifier(results, qualifier);
			}
			if (sortOrderings!=null) {
				results=EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
			}
		}
		return results;
	}

	public void addToLocalizedMultimediaContents(LocalizedMultimediaContent object) { 
		increaseCountForLocalizedMultimediaContents();
		includeObjectIntoPropertyWithKey(object, LOCALIZED_MULTIMEDIA_CONTENTS_KEY);
	}

	public void removeFromLocalizedMultimediaContents(LocalizedMultimediaContent object) {
		reduceCountForLocalizedMultimediaContents();
		excludeObjectFromPropertyWithKey(object, LOCALIZED_MULTIMEDIA_CONTENTS_KEY);
	}

	public void addToLocalizedMultimediaContentsRelationship(LocalizedMultimediaContent object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("adding "+object+" to localizedMultimediaContents relationship");
		}
		if (InverseRelationshipUpdater.updateInverseRelationships()) {
			addToLocalizedMultimediaContents(object);
		} else {
			addObjectToBothSidesOfRelationshipWithKey(object, LOCALIZED_MULTIMEDIA_CONTENTS_KEY);
		}
	}

    /**
     * Remove counterpart of the add method above. It uses the fully qualified
     * ERXGenericRecord.InverseRelationshipUpdater, the same class.
     */
    public void removeFromLocalizedMultimediaContentsRelationship(LocalizedMultimediaContent object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("removing " + object + " from localizedMultimediaContents relationship");
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      removeFromLocalizedMultimediaContents(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, LOCALIZED_MULTIMEDIA_CONTENTS_KEY);
    }
  }
  
  
  
  public LocalizedMultimediaContent createLocalizedMultimediaContentsRelationship() {
      // Creates a LocalizedMultimediaContent in this record's editing context and links it on both
      // sides.
      EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName( "LocalizedMultimediaContent" );
      EOEnterpriseObject eo =  eoClassDesc.createInstanceWithEditingContext(this.editingContext(), null);
      editingContext().insertObject(eo);
      addObjectToBothSidesOfRelationshipWithKey(eo, LOCALIZED_MULTIMEDIA_CONTENTS_KEY);
      return (LocalizedMultimediaContent) eo;
  }

  public void deleteLocalizedMultimediaContentsRelationship(LocalizedMultimediaContent object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, LOCALIZED_MULTIMEDIA_CONTENTS_KEY);
    editingContext().deleteObject(object);
  }

  public void deleteAllLocalizedMultimediaContentsRelationships() {
    // Deletes all multimedia items over an immutable copy of the array.
    Enumeration<LocalizedMultimediaContent> objects = localizedMultimediaContents().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteLocalizedMultimediaContentsRelationship(objects.nextElement());
    }
  }



	//Helper to reduce DB queries
	protected void reduceCountForLocalizedSubtitles()
	{
		// Floor-at-zero decrement for the subtitles cache: a cached 1 becomes 0.
		countLocalizedSubtitles = countLocalizedSubtitles() != null && countLocalizedSubtitles().intValue() > 0 ? countLocalizedSubtitles.intValue() - 1: 0;
    LOG.debug("reduce count for LocalizedSubtitles to: " + countLocalizedSubtitles);
	}
	protected void increaseCountForLocalizedSubtitles()
	{
		// Increment after loading: a cache that counted 0 becomes 1.
		countLocalizedSubtitles =  countLocalizedSubtitles() != null ? countLocalizedSubtitles.intValue() + 1: 1;
    LOG.debug("increase count for LocalizedSubtitles to: " + countLocalizedSubtitles);
	}
	
	
	private Integer countLocalizedSubtitles = null;
	
    public Number countLocalizedSubtitles()
    {
		if (countLocalizedSubtitles == null) 	
		{
			try {
	    		// First read asks the database; the catch falls back to the in-memory array size.
	    		countLocalizedSubtitles = countForRelationship("localizedSubtitles").intValue();
	    		return countLocalizedSubtitles;
			} catch (Exception e) {
				countLocalizedSubtitles = localizedSubtitles()!= null ? localizedSubtitles().count() : 0;
			}
		} 
		return countLocalizedSubtitles;
    }	
    
    public boolean hasLocalizedSubtitles() 
    {
    	// Delegates to countLocalizedSubtitles(), so the first call may run a database count.
    	return countLocalizedSubtitles() != null && countLocalizedSubtitles().intValue() > 0;
  	}
    
  	public EOQualifier qualifierForLocalizedSubtitles() {
    	return qualifierForRelationshipWithKey("localizedSubtitles");
  	}
  
	@SuppressWarnings("unchecked")
	public NSArray<LocalizedTitle> localizedSubtitles() {
    	return (NSArray<LocalizedTitle>)storedValueForKey(LOCALIZED_SUBTITLES_KEY);
	}
    
	public NSArray<LocalizedTitle> localizedSubtitles(EOQualifier qualifier) {
    	return localizedSubtitles(qualifier, null, false);
	}
    
	public NSArray<LocalizedTitle> localizedSubtitles(EOQualifier qualifier, boolean fetch) {
    	return localizedSubtitles(qualifier, null, fetch);
	}
    
	public NSArray<LocalizedTitle> localizedSubtitles(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
		NSArray<LocalizedTitle> results;
	    
	    if (fetch)
	    {
	    	// Subtitles are LocalizedTitle rows matched on LocalizedTitle.SUBTITLE_CONTAINER_KEY.
	    	EOQualifier inverseQualifier = new EOKeyValueQualifier(LocalizedTitle.SUBTITLE_CONTAINER_KEY,
	        		                                           EOQualifier.QualifierOperatorEqual,
	            		                                       this);
	
	    	EOQualifier fullQualifier;
	    	
	    	if (qualifier == null)
	    		fullQualifier = inverseQualifier;
	    	else  
	    	{
	    		NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();

	    		qualifiers.addObject(qualifier);
	    		qualifiers.addObject(inverseQualifier);
	    		
	    		fullQualifier = new EOAndQualifier(qualifiers);
	    	}
	    
	    	// The database query uses the combined qualifier and the caller's sort orderings.
	    	results = LocalizedTitle.fetchLocalizedTitles(editingContext(), fullQualifier, sortOrderings);
	    }
	    else
	    {
	    	results = localizedSubtitles();
	    	
	    	if (qualifier != null)
	    		results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
	    
	    	if (sortOrderings != null)
	    		results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
	    }
	    
	    return results;
	}
    
	public void addToLocalizedSubtitles(LocalizedTitle object) {
		// The cache changes before the array, on this side only.
		increaseCountForLocalizedSubtitles();
		includeObjectIntoPropertyWithKey(object, LOCALIZED_SUBTITLES_KEY);
	}
    	 
	public void removeFromLocalizedSubtitles(LocalizedTitle object) {
		reduceCountForLocalizedSubtitles();
		excludeObjectFromPropertyWithKey(object, LOCALIZED_SUBTITLES_KEY);
	}
    
  public void addToLocalizedSubtitlesRelationship(LocalizedTitle object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("adding " + object + " to localizedSubtitles relationship");
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      addToLocalizedSubtitles(object);
    } else {
      addObjectToBothSidesOfRelationshipWithKey(object, LOCALIZED_SUBTITLES_KEY);
    }
  }

  public void removeFromLocalizedSubtitlesRelationship(LocalizedTitle object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("removing " + object + " from localizedSubtitles relationship");
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      removeFromLocalizedSubtitles(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, LOCALIZED_SUBTITLES_KEY);
    }
  }

  public LocalizedTitle createLocalizedSubtitlesRelationship() {
    // New subtitles are LocalizedTitle instances linked through LOCALIZED_SUBTITLES_KEY.
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName( "LocalizedTitle" );
    EOEnterpriseObject eo =  eoClassDesc.createInstanceWithEditingContext(this.editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, LOCALIZED_SUBTITLES_KEY);
    return (LocalizedTitle) eo;
  }

  public void deleteLocalizedSubtitlesRelationship(LocalizedTitle object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, LOCALIZED_SUBTITLES_KEY);
    editingContext().deleteObject(object);
  }

  public void deleteAllLocalizedSubtitlesRelationships() {
    // Deletes all subtitles over a frozen copy.
    Enumeration<LocalizedTitle> objects = localizedSubtitles().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteLocalizedSubtitlesRelationship(objects.nextElement());
    }
  }



	//Helper to reduce DB queries
	protected void reduceCountForLocalizedTitles()
	{
		// Floor-at-zero decrement for the titles cache.
		countLocalizedTitles = countLocalizedTitles() != null && countLocalizedTitles().intValue() > 0 ? countLocalizedTitles.intValue() - 1: 0;
    LOG.debug("reduce count for LocalizedTitles to: " + countLocalizedTitles);
	}
	protected void increaseCountForLocalizedTitles()
	{
		countLocalizedTitles =  countLocalizedTitles() != null ? countLocalizedTitles.intValue() + 1: 1;
    LOG.debug("increase count for LocalizedTitles to: " + countLocalizedTitles);
	}
	
	
	private Integer countLocalizedTitles = null;
	
    public Number countLocalizedTitles()
    {
		if (countLocalizedTitles == null) 	
		{
			try {
	    		// Database count through the localizedTitles relationship qualifier.
	    		countLocalizedTitles = countForRelationship("localizedTitles").intValue();
	    		return countLocalizedTitles;
			} catch (Exception e) {
				countLocalizedTitles = localizedTitles()!= null ? localizedTitles().count() : 0;
			}
		} 
		return countLocalizedTitles;
    }	
    
    public boolean hasLocalizedTitles() 
    {
    	return countLocalizedTitles() != null && countLocalizedTitles().intValue() > 0;
  	}
    
  	public EOQualifier qualifierForLocalizedTitles() {
    	return qualifierForRelationshipWithKey("localizedTitles");
  	}
  
	@SuppressWarnings("unchecked")
	public NSArray<LocalizedTitle> localizedTitles() {
    	return (NSArray<LocalizedTitle>)storedValueForKey(LOCALIZED_TITLES_KEY);
	}
    
	public NSArray<LocalizedTitle> localizedTitles(EOQualifier qualifier) {
    	return localizedTitles(qualifier, null, false);
	}
    
	public NSArray<LocalizedTitle> localizedTitles(EOQualifier qualifier, boolean fetch) {
    	return localizedTitles(qualifier, null, fetch);
	}
    
	public NSArray<LocalizedTitle> localizedTitles(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
		NSArray<LocalizedTitle> results;
	    
	    if (fetch)
	    {
	    	// Titles are LocalizedTitle rows matched on LocalizedTitle.TITLE_CONTAINER_KEY.
	    	EOQualifier inverseQualifier = new EOKeyValueQualifier(LocalizedTitle.TITLE_CONTAINER_KEY,
	        		                                           EOQualifier.QualifierOperatorEqual,
	            		                                       this);
	
	    	EOQualifier fullQualifier;
	    	
	    	if (qualifier == null)
	    		fullQualifier = inverseQualifier;
	    	else  
	    	{
	    		NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();

	    		qualifiers.addObject(qualifier);
	    		qualifiers.addObject(inverseQualifier);
	    		
	    		fullQualifier = new EOAndQualifier(qualifiers);
	    	}
	    
	    	results = LocalizedTitle.fetchLocalizedTitles(editingContext(), fullQualifier, sortOrderings);
	    }
	    else
	    {
	    	results = localizedTitles();
	    	
	    	if (qualifier != null)
	    		results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
	    
	    	if (sortOrderings != null)
	    		results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
	    }
	    
	    return results;
	}
    
	public void addToLocalizedTitles(LocalizedTitle object) {
		increaseCountForLocalizedTitles();
		includeObjectIntoPropertyWithKey(object, LOCALIZED_TITLES_KEY);
	}
    	 
	public void removeFromLocalizedTitles(LocalizedTitle object) {
		reduceCountForLocalizedTitles();
		excludeObjectFromPropertyWithKey(object, LOCALIZED_TITLES_KEY);
	}
    
  public void addToLocalizedTitlesRelationship(LocalizedTitle object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("adding " + object + " to localizedTitles relationship");
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      addToLocalizedTitles(object);
    } else {
      addObjectToBothSidesOfRelationshipWithKey(object, LOCALIZED_TITLES_KEY);
    }
  }

  public void removeFromLocalizedTitlesRelationship(LocalizedTitle object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("removing " + object + " from localizedTitles relationship");
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      removeFromLocalizedTitles(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, LOCALIZED_TITLES_KEY);
    }
  }

  public LocalizedTitle createLocalizedTitlesRelationship() {
    // New titles are LocalizedTitle instances linked through LOCALIZED_TITLES_KEY.
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName( "LocalizedTitle" );
    EOEnterpriseObject eo =  eoClassDesc.createInstanceWithEditingContext(this.editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, LOCALIZED_TITLES_KEY);
    return (LocalizedTitle) eo;
  }

  public void deleteLocalizedTitlesRelationship(LocalizedTitle object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, LOCALIZED_TITLES_KEY);
    editingContext().deleteObject(object);
  }

  public void deleteAllLocalizedTitlesRelationships() {
    // Deletes all titles over a frozen copy.
    Enumeration<LocalizedTitle> objects = localizedTitles().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteLocalizedTitlesRelationship(objects.nextElement());
    }
  }



	//Helper to reduce DB queries
	protected void reduceCountForMetaDatas()
	{
		// Floor-at-zero decrement for the metaDatas cache.
		countMetaDatas = countMetaDatas() != null && countMetaDatas().intValue() > 0 ? countMetaDatas.intValue() - 1: 0;
    LOG.debug("reduce count for MetaDatas to: " + countMetaDatas);
	}
	protected void increaseCountForMetaDatas()
	{
		countMetaDatas =  countMetaDatas() != null ? countMetaDatas.intValue() + 1: 1;
    LOG.debug("increase count for MetaDatas to: " + countMetaDatas);
	}
	
	
	private Integer countMetaDatas = null;
	
    public Number countMetaDatas()
    {
		if (countMetaDatas == null) 	
		{
			try {
	    		// Database count through the metaDatas relationship qualifier.
	    		countMetaDatas = countForRelationship("metaDatas").intValue();
	    		return countMetaDatas;
			} catch (Exception e) {
				countMetaDatas = metaDatas()!= null ? metaDatas().count() : 0;
			}
		} 
		return countMetaDatas;
    }	
    
    public boolean hasMetaDatas() 
    {
    	return countMetaDatas() != null && countMetaDatas().intValue() > 0;
  	}
    
  	public EOQualifier qualifierForMetaDatas() {
    	return qualifierForRelationshipWithKey("metaDatas");
  	}
  
	@SuppressWarnings("unchecked")
	public NSArray<XTMetaData> metaDatas() {
    	return (NSArray<XTMetaData>)storedValueForKey(META_DATAS_KEY);
	}
    
	public NSArray<XTMetaData> metaDatas(EOQualifier qualifier) {
    	return metaDatas(qualifier, null, false);
	}
    
	public NSArray<XTMetaData> metaDatas(EOQualifier qualifier, boolean fetch) {
    	return metaDatas(qualifier, null, fetch);
	}
    
	public NSArray<XTMetaData> metaDatas(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
		NSArray<XTMetaData> results;
	    
	    if (fetch)
	    {
	    	// metaDatas rows are matched on XTMetaData.CONTAINER_KEY; theMetaDatasRelated uses a
	    	// different inverse on the same entity.
	    	EOQualifier inverseQualifier = new EOKeyValueQualifier(XTMetaData.CONTAINER_KEY,
	        		                                           EOQualifier.QualifierOperatorEqual,
	            		                                       this);
	
	    	EOQualifier fullQualifier;
	    	
	    	if (qualifier == null)
	    		fullQualifier = inverseQualifier;
	    	else  
	    	{
	    		NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();

	    		qualifiers.addObject(qualifier);
	    		qualifiers.addObject(inverseQualifier);
	    		
	    		fullQualifier = new EOAndQualifier(qualifiers);
	    	}
	    
	    	// fetchXTMetaDatas also serves theMetaDatasRelated, with its own qualifier.
	    	results = XTMetaData.fetchXTMetaDatas(editingContext(), fullQualifier, sortOrderings);
	    }
	    else
	    {
	    	results = metaDatas();
	    	
	    	if (qualifier != null)
	    		results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
	    
	    	if (sortOrderings != null)
	    		results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
	    }
	    
	    return results;
	}
    
	public void addToMetaDatas(XTMetaData object) {
		increaseCountForMetaDatas();
		includeObjectIntoPropertyWithKey(object, META_DATAS_KEY);
	}
    	 
	public void removeFromMetaDatas(XTMetaData object) {
		reduceCountForMetaDatas();
		excludeObjectFromPropertyWithKey(object, META_DATAS_KEY);
	}
    
  public void addToMetaDatasRelationship(XTMetaData object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("adding " + object + " to metaDatas relationship");
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      addToMetaDatas(object);
    } else {
      addObjectToBothSidesOfRelationshipWithKey(object, META_DATAS_KEY);
    }
  }

  public void removeFromMetaDatasRelationship(XTMetaData object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("removing " + object + " from metaDatas relationship");
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      removeFromMetaDatas(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, META_DATAS_KEY);
    }
  }

  public XTMetaData createMetaDatasRelationship() {
    // Creates an XTMetaData and links it through META_DATAS_KEY, not through the related variant.
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName( "XTMetaData" );
    EOEnterpriseObject eo =  eoClassDesc.createInstanceWithEditingContext(this.editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, META_DATAS_KEY);
    return (XTMetaData) eo;
  }

  public void deleteMetaDatasRelationship(XTMetaData object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, META_DATAS_KEY);
    editingContext().deleteObject(object);
  }

  public void deleteAllMetaDatasRelationships() {
    // Deletes all metadata over a frozen copy.
    Enumeration<XTMetaData> objects = metaDatas().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteMetaDatasRelationship(objects.nextElement());
    }
  }



	//Helper to reduce DB queries
	protected void reduceCountForRelatedContainers()
	{
		// Floor-at-zero decrement for the relatedContainers cache.
		countRelatedContainers = countRelatedContainers() != null && countRelatedContainers().intValue() > 0 ? countRelatedContainers.intValue() - 1: 0;
    LOG.debug("reduce count for RelatedContainers to: " + countRelatedContainers);
	}
	protected void increaseCountForRelatedContainers()
	{
		countRelatedContainers =  countRelatedContainers() != null ? countRelatedContainers.intValue() + 1: 1;
    LOG.debug("increase count for RelatedContainers to: " + countRelatedContainers);
	}
	
	
	private Integer countRelatedContainers = null;
	
    public Number countRelatedContainers()
    {
		if (countRelatedContainers == null) 	
		{
			try {
	    		// Database count through the relatedContainers relationship qualifier.
	    		countRelatedContainers = countForRelationship("relatedContainers").intValue();
	    		return countRelatedContainers;
			} catch (Exception e) {
				countRelatedContainers = relatedContainers()!= null ? relatedContainers().count() : 0;
			}
		} 
		return countRelatedContainers;
    }	
    
    public boolean hasRelatedContainers() 
    {
    	return countRelatedContainers() != null && countRelatedContainers().intValue() > 0;
  	}
    
  	public EOQualifier qualifierForRelatedContainers() {
    	return qualifierForRelationshipWithKey("relatedContainers");
  	}
  
	@SuppressWarnings("unchecked")
	public NSArray<XTContainer> relatedContainers() {
    	return (NSArray<XTContainer>)storedValueForKey(RELATED_CONTAINERS_KEY);
	}
    
	public NSArray<XTContainer> relatedContainers(EOQualifier qualifier) {
    	return relatedContainers(qualifier, null);
	}
    
	/**
	 * In-memory only: this relationship has no fetch variant, so the qualifier and sort orderings
	 * apply to the array already held.
	 */
	public NSArray<XTContainer> relatedContainers(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    	NSArray<XTContainer> results;
   
    	results = relatedContainers();
    	
    	if (qualifier != null)
    		results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
    
    	if (sortOrderings != null)
    		results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
    
	  return results;
	}
    
	public void addToRelatedContainers(XTContainer object) {
		increaseCountForRelatedContainers();
		includeObjectIntoPropertyWithKey(object, RELATED_CONTAINERS_KEY);
	}
    	 
	public void removeFromRelatedContainers(XTContainer object) {
		reduceCountForRelatedContainers();
		excludeObjectFromPropertyWithKey(object, RELATED_CONTAINERS_KEY);
	}
    
  public void addToRelatedContainersRelationship(XTContainer object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("adding " + object + " to relatedContainers relationship");
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      addToRelatedContainers(object);
    } else {
      addObjectToBothSidesOfRelationshipWithKey(object, RELATED_CONTAINERS_KEY);
    }
  }

  public void removeFromRelatedContainersRelationship(XTContainer object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("removing " + object + " from relatedContainers relationship");
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      removeFromRelatedContainers(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, RELATED_CONTAINERS_KEY);
    }
  }

	public it.belmedor.xtro.XTContainer createRelatedContainersRelationship() {
		// Creates a brand-new XTContainer and links it as related. This makes a new record rather
		// than relating an existing one.
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTContainer");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, RELATED_CONTAINERS_KEY);
		return (it.belmedor.xtro.XTContainer) eo;
	}

	public void deleteRelatedContainersRelationship(it.belmedor.xtro.XTContainer object) {
		// Deletes the related container record itself, not just the link between the two
		// containers.
		removeObjectFromBothSidesOfRelationshipWithKey(object, RELATED_CONTAINERS_KEY);
		editingContext().deleteObject(object);
	}

	public void deleteAllRelatedContainersRelationships() {
		// Raw Enumeration over a frozen copy; each element is cast to XTContainer before it is
		// deleted.
		Enumeration objects = relatedContainers().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteRelatedContainersRelationship((it.belmedor.xtro.XTContainer) objects.nextElement());
		}
	}

	protected void reduceCountForRelatedOtherContainers() {
		// Floor-at-zero decrement for the relatedOtherContainers cache.
		countRelatedOtherContainers = (countRelatedOtherContainers() != null && countRelatedOtherContainers().intValue() > 0 ? countRelatedOtherContainers.intValue() - 1 : 0);
		LOG.debug("reduce count for RelatedOtherContainers to: " + countRelatedOtherContainers);
	}

	protected void increaseCountForRelatedOtherContainers() {
		countRelatedOtherContainers = (countRelatedOtherContainers() != null ? countRelatedOtherContainers.intValue() + 1 : 1);
		LOG.debug("increase count for RelatedOtherContainers to: " + countRelatedOtherContainers);
	}

	private Integer countRelatedOtherContainers = null;

	public Number countRelatedOtherContainers() {
		if (countRelatedOtherContainers == null)
		{
			try
			{
				// Database count through the relatedOtherContainers relationship qualifier.
				countRelatedOtherContainers = countForRelationship("relatedOtherContainers").intValue();
				return countRelatedOtherContainers;
			} catch (Exception e)
			{
				countRelatedOtherContainers = (relatedOtherContainers() != null ? relatedOtherContainers().count() : 0);
			}
		}
		return countRelatedOtherContainers;
	}

	public boolean hasRelatedOtherContainers() {
		return countRelatedOtherContainers() != null && countRelatedOtherContainers().intValue() > 0;
	}

	public EOQualifier qualifierForRelatedOtherContainers() {
		return qualifierForRelationshipWithKey("relatedOtherContainers");
	}

	public NSArray<it.belmedor.xtro.XTContainer> relatedOtherContainers() {
		return (NSArray) storedValueForKey(RELATED_OTHER_CONTAINERS_KEY);
	}

	public NSArray<it.belmedor.xtro.XTContainer> relatedOtherContainers(EOQualifier qualifier) {
		return relatedOtherContainers(qualifier, null);
	}

	/**
	 * In-memory filter and sort only; the casts to raw NSArray rely on the class-level warning
	 * suppression.
	 */
	public NSArray<it.belmedor.xtro.XTContainer> relatedOtherContainers(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		NSArray<it.belmedor.xtro.XTContainer> results;
		results = relatedOtherContainers();
		if (qualifier != null)
		{
			results = (NSArray) EOQualifier.filteredArrayWithQualifier(results, qualifier);
		}
		if (sortOrderings != null)
		{
			results = (NSArray) EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
		}
		return results;
	}

	public void addToRelatedOtherContainers(it.belmedor.xtro.XTContainer object) {
		increaseCountForRelatedOtherContainers();
		includeObjectIntoPropertyWithKey(object, RELATED_OTHER_CONTAINERS_KEY);
	}

	public void removeFromRelatedOtherContainers(it.belmedor.xtro.XTContainer object) {
		reduceCountForRelatedOtherContainers();
		excludeObjectFromPropertyWithKey(object, RELATED_OTHER_CONTAINERS_KEY);
	}

	public void addToRelatedOtherContainersRelationship(it.belmedor.xtro.XTContainer object) {
		if (LOG.isDebugEnabled())
		{
			LOG.debug("adding " + object + " to relatedOtherContainers relationship");
		}

		if (InverseRelationshipUpdater.updateInverseRelationships())
		{
			addToRelatedOtherContainers(object);
		}
		else
		{
			addObjectToBothSidesOfRelationshipWithKey(object, RELATED_OTHER_CONTAINERS_KEY);
		}
	}

	public void removeFromRelatedOtherContainersRelationship(it.belmedor.xtro.XTContainer object) {
		if (LOG.isDebugEnabled())
		{
			LOG.debug("removing " + object + " from relatedOtherContainers relationship");
		}

		if (InverseRelationshipUpdater.updateInverseRelationships())
		{
			removeFromRelatedOtherContainers(object);
		}
		else
		{
			removeObjectFromBothSidesOfRelationshipWithKey(object, RELATED_OTHER_CONTAINERS_KEY);
		}
	}

	public it.belmedor.xtro.XTContainer createRelatedOtherContainersRelationship() {
		// Creates a new XTContainer and links it through RELATED_OTHER_CONTAINERS_KEY.
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTContainer");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, RELATED_OTHER_CONTAINERS_KEY);
		return (it.belmedor.xtro.XTContainer) eo;
	}

	public void deleteRelatedOtherContainersRelationship(it.belmedor.xtro.XTContainer object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, RELATED_OTHER_CONTAINERS_KEY);
		editingContext().deleteObject(object);
	}

	public void deleteAllRelatedOtherContainersRelationships() {
		// Deletes every related-other container over a frozen copy.
		Enumeration objects = relatedOtherContainers().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteRelatedOtherContainersRelationship((it.belmedor.xtro.XTContainer) objects.nextElement());
		}
	}

	protected void reduceCountForTheComments() {
		// Floor-at-zero decrement for the comments cache.
		countTheComments = (countTheComments() != null && countTheComments().intValue() > 0 ? countTheComments.intValue() - 1 : 0);
		LOG.debug("reduce count for TheComments to: " + countTheComments);
	}

	protected void increaseCountForTheComments() {
		countTheComments = (countTheComments() != null ? countTheComments.intValue() + 1 : 1);
		LOG.debug("increase count for TheComments to: " + countTheComments);
	}

	private Integer countTheComments = null;

	public Number countTheComments() {
		if (countTheComments == null)
		{
			try
			{
				// Database count through the theComments relationship qualifier.
				countTheComments = countForRelationship("theComments").intValue();
				return countTheComments;
			} catch (Exception e)
			{
				countTheComments = (theComments() != null ? theComments().count() : 0);
			}
		}
		return countTheComments;
	}

	public boolean hasTheComments() {
		return countTheComments() != null && countTheComments().intValue() > 0;
	}

	public EOQualifier qualifierForTheComments() {
		return qualifierForRelationshipWithKey("theComments");
	}

	public NSArray<it.belmedor.xtro.XTComment> theComments() {
		return (NSArray) storedValueForKey(THE_COMMENTS_KEY);
	}

	public NSArray<it.belmedor.xtro.XTComment> theComments(EOQualifier qualifier) {
		return theComments(qualifier, null, false);
	}

	public NSArray<it.belmedor.xtro.XTComment> theComments(EOQualifier qualifier, boolean fetch) {
		return theComments(qualifier, null, fetch);
	}

	public NSArray<it.belmedor.xtro.XTComment> theComments(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
		NSArray<it.belmedor.xtro.XTComment> results;
		if (fetch)
		{
			// Comments are matched on XTComment.THE_CONTAINER_KEY.
			EOQualifier inverseQualifier = new EOKeyValueQualifier(XTComment.THE_CONTAINER_KEY, EOQualifier.QualifierOperatorEqual, this);
			EOQualifier fullQualifier;
			if (qualifier == null)
			{
				fullQualifier = inverseQualifier;
			}
			else
			{
				NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
				qualifiers.addObject(qualifier);
				qualifiers.addObject(inverseQualifier);
				fullQualifier = new EOAndQualifier(qualifiers);
			}

			// fetchXTComments runs the database query with the combined qualifier and the caller's
			// sort orderings.
			results = XTComment.fetchXTComments(editingContext(), fullQualifier, sortOrderings);
		}
		else
		{
			results = theComments();
			if (qualifier != null)
			{
				results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
			}
			if (sortOrderings != null)
			{
				results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
			}
		}
		return results;
	}

	public void addToTheComments(it.belmedor.xtro.XTComment object) {
		increaseCountForTheComments();
		includeObjectIntoPropertyWithKey(object, THE_COMMENTS_KEY);
	}

	public void removeFromTheComments(it.belmedor.xtro.XTComment object) {
		reduceCountForTheComments();
		excludeObjectFromPropertyWithKey(object, THE_COMMENTS_KEY);
	}

	public void addToTheCommentsRelationship(it.belmedor.xtro.XTComment object) {
		if (LOG.isDebugEnabled())
		{
			LOG.debug("adding " + object + " to theComments relationship");
		}

		if (InverseRelationshipUpdater.updateInverseRelationships())
		{
			addToTheComments(object);
		}
		else
		{
			addObjectToBothSidesOfRelationshipWithKey(object, THE_COMMENTS_KEY);
		}
	}

	public void removeFromTheCommentsRelationship(it.belmedor.xtro.XTComment object) {
		if (LOG.isDebugEnabled())
		{
			LOG.debug("removing " + object + " from theComments relationship");
		}

		if (InverseRelationshipUpdater.updateInverseRelationships())
		{
			removeFromTheComments(object);
		}
		else
		{
			removeObjectFromBothSidesOfRelationshipWithKey(object, THE_COMMENTS_KEY);
		}
	}

	public it.belmedor.xtro.XTComment createTheCommentsRelationship() {
		// Creates, inserts and links a new XTComment in this record's editing context.
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTComment");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, THE_COMMENTS_KEY);
		return (it.belmedor.xtro.XTComment) eo;
	}

	public void deleteTheCommentsRelationship(it.belmedor.xtro.XTComment object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, THE_COMMENTS_KEY);
		editingContext().deleteObject(object);
	}

	public void deleteAllTheCommentsRelationships() {
		// Deletes every comment over a frozen copy, casting each element.
		Enumeration objects = theComments().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteTheCommentsRelationship((it.belmedor.xtro.XTComment) objects.nextElement());
		}
	}

	protected void reduceCountForTheContainerActions() {
		// Floor-at-zero decrement for the container-actions cache.
		countTheContainerActions = (countTheContainerActions() != null && countTheContainerActions().intValue() > 0 ? countTheContainerActions.intValue() - 1 : 0);
		LOG.debug("reduce count for TheContainerActions to: " + countTheContainerActions);
	}

	protected void increaseCountForTheContainerActions() {
		countTheContainerActions = (countTheContainerActions() != null ? countTheContainerActions.intValue() + 1 : 1);
		LOG.debug("increase count for TheContainerActions to: " + countTheContainerActions);
	}

	private Integer countTheContainerActions = null;

	public Number countTheContainerActions() {
		if (countTheContainerActions == null)
		{
			try
			{
				// Database count through the theContainerActions relationship qualifier.
				countTheContainerActions = countForRelationship("theContainerActions").intValue();
				return countTheContainerActions;
			} catch (Exception e)
			{
				countTheContainerActions = (theContainerActions() != null ? theContainerActions().count() : 0);
			}
		}
		return countTheContainerActions;
	}

	public boolean hasTheContainerActions() {
		return countTheContainerActions() != null && countTheContainerActions().intValue() > 0;
	}

	public EOQualifier qualifierForTheContainerActions() {
		return qualifierForRelationshipWithKey("theContainerActions");
	}

	public NSArray<it.belmedor.xtro.XTContainerAction> theContainerActions() {
		return (NSArray) storedValueForKey(THE_CONTAINER_ACTIONS_KEY);
	}

	public NSArray<it.belmedor.xtro.XTContainerAction> theContainerActions(EOQualifier qualifier) {
		return theContainerActions(qualifier, null, false);
	}

	public NSArray<it.belmedor.xtro.XTContainerAction> theContainerActions(EOQualifier qualifier, boolean fetch) {
		return theContainerActions(qualifier, null, fetch);
	}

	public NSArray<it.belmedor.xtro.XTContainerAction> theContainerActions(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
		NSArray<it.belmedor.xtro.XTContainerAction> results;
		if (fetch)
		{
			// Actions are matched on XTContainerAction.THE_CONTAINER_KEY.
			EOQualifier inverseQualifier = new EOKeyValueQualifier(XTContainerAction.THE_CONTAINER_KEY, EOQualifier.QualifierOperatorEqual, this);
			EOQualifier fullQualifier;
			if (qualifier == null)
			{
				fullQualifier = inverseQualifier;
			}
			else
			{
				NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
				qualifiers.addObject(qualifier);
				qualifiers.addObject(inverseQualifier);
				fullQualifier = new EOAndQualifier(qualifiers);
			}

			results = XTContainerAction.fetchXTContainerActions(editingContext(), fullQualifier, sortOrderings);
		}
		else
		{
			results = theContainerActions();
			if (qualifier != null)
			{
				results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
			}
			if (sortOrderings != null)
			{
				results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
			}
		}
		return results;
	}

	public void addToTheContainerActions(it.belmedor.xtro.XTContainerAction object) {
		increaseCountForTheContainerActions();
		includeObjectIntoPropertyWithKey(object, THE_CONTAINER_ACTIONS_KEY);
	}

	public void removeFromTheContainerActions(it.belmedor.xtro.XTContainerAction object) {
		reduceCountForTheContainerActions();
		excludeObjectFromPropertyWithKey(object, THE_CONTAINER_ACTIONS_KEY);
	}

	public void addToTheContainerActionsRelationship(it.belmedor.xtro.XTContainerAction object) {
		if (LOG.isDebugEnabled())
		{
			LOG.debug("adding " + object + " to theContainerActions relationship");
		}

		if (InverseRelationshipUpdater.updateInverseRelationships())
		{
			addToTheContainerActions(object);
		}
		else
		{
			addObjectToBothSidesOfRelationshipWithKey(object, THE_CONTAINER_ACTIONS_KEY);
		}
	}

	public void removeFromTheContainerActionsRelationship(it.belmedor.xtro.XTContainerAction object) {
		if (LOG.isDebugEnabled())
		{
			LOG.debug("removing " + object + " from theContainerActions relationship");
		}

		if (InverseRelationshipUpdater.updateInverseRelationships())
		{
			removeFromTheContainerActions(object);
		}
		else
		{
			removeObjectFromBothSidesOfRelationshipWithKey(object, THE_CONTAINER_ACTIONS_KEY);
		}
	}

	public it.belmedor.xtro.XTContainerAction createTheContainerActionsRelationship() {
		// Creates an XTContainerAction in this record's editing context and links it on both
		// sides.
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTContainerAction");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, THE_CONTAINER_ACTIONS_KEY);
		return (it.belmedor.xtro.XTContainerAction) eo;
	}

	public void deleteTheContainerActionsRelationship(it.belmedor.xtro.XTContainerAction object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, THE_CONTAINER_ACTIONS_KEY);
		editingContext().deleteObject(object);
	}

	public void deleteAllTheContainerActionsRelationships() {
		// Deletes every action over a frozen copy.
		Enumeration objects = theContainerActions().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteTheContainerActionsRelationship((it.belmedor.xtro.XTContainerAction) objects.nextElement());
		}
	}

	protected void reduceCountForTheDiscountCouponContainerOptions() {
		// Floor-at-zero decrement for the coupon-option cache, split across three lines but the
		// same rule.
		countTheDiscountCouponContainerOptions = (countTheDiscountCouponContainerOptions() != null && countTheDiscountCouponContainerOptions().intValue() > 0
				? countTheDiscountCouponContainerOptions.intValue() - 1
				: 0);
		LOG.debug("reduce count for TheDiscountCouponContainerOptions to: " + countTheDiscountCouponContainerOptions);
	}

	protected void increaseCountForTheDiscountCouponContainerOptions() {
		countTheDiscountCouponContainerOptions = (countTheDiscountCouponContainerOptions() != null ? countTheDiscountCouponContainerOptions.intValue() + 1 : 1);
		LOG.debug("increase count for TheDiscountCouponContainerOptions to: " + countTheDiscountCouponContainerOptions);
	}

	private Integer countTheDiscountCouponContainerOptions = null;

	public Number countTheDiscountCouponContainerOptions() {
		if (countTheDiscountCouponContainerOptions == null)
		{
			try
			{
				// Database count through the theDiscountCouponContainerOptions relationship
				// qualifier.
				countTheDiscountCouponContainerOptions = countForRelationship("theDiscountCouponContainerOptions").intValue();
				return countTheDiscountCouponContainerOptions;
			} catch (Exception e)
			{
				countTheDiscountCouponContainerOptions = (theDiscountCouponContainerOptions() != null ? theDiscountCouponContainerOptions().count() : 0);
			}
		}
		return countTheDiscountCouponContainerOptions;
	}

	public boolean hasTheDiscountCouponContainerOptions() {
		return countTheDiscountCouponContainerOptions() != null && countTheDiscountCouponContainerOptions().intValue() > 0;
	}

	public EOQualifier qualifierForTheDiscountCouponContainerOptions() {
		return qualifierForRelationshipWithKey("theDiscountCouponContainerOptions");
	}

	public NSArray<it.belmedor.xtro.XTDiscountCouponContainerOption> theDiscountCouponContainerOptions() {
		return (NSArray) storedValueForKey(THE_DISCOUNT_COUPON_CONTAINER_OPTIONS_KEY);
	}

	public NSArray<it.belmedor.xtro.XTDiscountCouponContainerOption> theDiscountCouponContainerOptions(EOQualifier qualifier) {
		return theDiscountCouponContainerOptions(qualifier, null, false);
	}

	public NSArray<it.belmedor.xtro.XTDiscountCouponContainerOption> theDiscountCouponContainerOptions(EOQualifier qualifier, boolean fetch) {
		return theDiscountCouponContainerOptions(qualifier, null, fetch);
	}

	public NSArray<it.belmedor.xtro.XTDiscountCouponContainerOption> theDiscountCouponContainerOptions(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings,
			boolean fetch) {
		NSArray<it.belmedor.xtro.XTDiscountCouponContainerOption> results;
		if (fetch)
		{
			// Options are matched on XTDiscountCouponContainerOption.THE_CONTAINER_KEY.
			EOQualifier inverseQualifier = new EOKeyValueQualifier(XTDiscountCouponContainerOption.THE_CONTAINER_KEY, EOQualifier.QualifierOperatorEqual, this);
			EOQualifier fullQualifier;
			if (qualifier == null)
			{
				fullQualifier = inverseQualifier;
			}
			else
			{
				NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
				qualifiers.addObject(qualifier);
				qualifiers.addObject(inverseQualifier);
				fullQualifier = new EOAndQualifier(qualifiers);
			}

			results = XTDiscountCouponContainerOption.fetchXTDiscountCouponContainerOptions(editingContext(), fullQualifier, sortOrderings);
		}
		else
		{
			results = theDiscountCouponContainerOptions();
			if (qualifier != null)
			{
				results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
			}
			if (sortOrderings != null)
			{
				results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
			}
		}
		return results;
	}

	public void addToTheDiscountCouponContainerOptions(it.belmedor.xtro.XTDiscountCouponContainerOption object) {
		increaseCountForTheDiscountCouponContainerOptions();
		includeObjectIntoPropertyWithKey(object, THE_DISCOUNT_COUPON_CONTAINER_OPTIONS_KEY);
	}

	public void removeFromTheDiscountCouponContainerOptions(it.belmedor.xtro.XTDiscountCouponContainerOption object) {
		reduceCountForTheDiscountCouponContainerOptions();
		excludeObjectFromPropertyWithKey(object, THE_DISCOUNT_COUPON_CONTAINER_OPTIONS_KEY);
	}

	public void addToTheDiscountCouponContainerOptionsRelationship(it.belmedor.xtro.XTDiscountCouponContainerOption object) {
		if (LOG.isDebugEnabled())
		{
			LOG.debug("adding " + object + " to theDiscountCouponContainerOptions relationship");
		}

		if (InverseRelationshipUpdater.updateInverseRelationships())
		{
			addToTheDiscountCouponContainerOptions(object);
		}
		else
		{
			addObjectToBothSidesOfRelationshipWithKey(object, THE_DISCOUNT_COUPON_CONTAINER_OPTIONS_KEY);
		}
	}

	public void removeFromTheDiscountCouponContainerOptionsRelationship(it.belmedor.xtro.XTDiscountCouponContainerOption object) {
		if (LOG.isDebugEnabled())
		{
			LOG.debug("removing " + object + " from theDiscountCouponContainerOptions relationship");
		}

		if (InverseRelationshipUpdater.updateInverseRelationships())
		{
			removeFromTheDiscountCouponContainerOptions(object);
		}
		else
		{
			removeObjectFromBothSidesOfRelationshipWithKey(object, THE_DISCOUNT_COUPON_CONTAINER_OPTIONS_KEY);
		}
	}

  public XTDiscountCouponContainerOption createTheDiscountCouponContainerOptionsRelationship() {
    // Creates an XTDiscountCouponContainerOption and links it on both sides.
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTDiscountCouponContainerOption");
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, THE_DISCOUNT_COUPON_CONTAINER_OPTIONS_KEY);
    return (XTDiscountCouponContainerOption) eo;
  }
  
  public void deleteTheDiscountCouponContainerOptionsRelationship(XTDiscountCouponContainerOption object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, THE_DISCOUNT_COUPON_CONTAINER_OPTIONS_KEY);
    editingContext().deleteObject(object);
  }
  
  public void deleteAllTheDiscountCouponContainerOptionsRelationships() {
    // Deletes all coupon options over a frozen copy.
    Enumeration<XTDiscountCouponContainerOption> objects = theDiscountCouponContainerOptions().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteTheDiscountCouponContainerOptionsRelationship(objects.nextElement());
    }
  }

  protected void reduceCountForTheHTMLHeads() {
    // Floor-at-zero decrement for the HTML-heads cache.
    countTheHTMLHeads = (countTheHTMLHeads() != null && countTheHTMLHeads().intValue()>0) ? (countTheHTMLHeads.intValue()-1):0;
    LOG.debug("reduce count for TheHTMLHeads to: " + countTheHTMLHeads);
	}
	
  protected void increaseCountForTheHTMLHeads() {
    countTheHTMLHeads = (countTheHTMLHeads() != null)? (countTheHTMLHeads.intValue()+1):1;
    LOG.debug("increase count for TheHTMLHeads to: " + countTheHTMLHeads);
	}  

  private Integer countTheHTMLHeads = null;
    /**
     * Cache for theTags, declared among the HTML-head fields. With no initializer it starts as
     * null, which the theTags count methods treat as "not yet counted".
     */
    private Integer countTheTags;
  
  public Number countTheHTMLHeads() {
    if (countTheHTMLHeads == null) {
      try {
        // Database count through the theHTMLHeads relationship qualifier.
        countTheHTMLHeads = countForRelationship("theHTMLHeads").intValue();
        return countTheHTMLHeads;
      } catch (Exception e) {
        countTheHTMLHeads = theHTMLHeads() != null ? theHTMLHeads().count() : 0;
      }
	  }
	  return countTheHTMLHeads;
	}


  public boolean hasTheHTMLHeads() {
    return countTheHTMLHeads() != null && countTheHTMLHeads().intValue() > 0;
  }

  public EOQualifier qualifierForTheHTMLHeads() {
    return qualifierForRelationshipWithKey("theHTMLHeads");
  }
  
  @SuppressWarnings("unchecked")
  public NSArray<LocalizedContent> theHTMLHeads() {
    return (NSArray<LocalizedContent>)storedValueForKey(THE_HTML_HEADS_KEY);
  }
  
  public NSArray<LocalizedContent> theHTMLHeads(EOQualifier qualifier) {
    // The null is cast to NSArray<EOSortOrdering> to fill the sort slot of the three-argument
    // overload. The effect is the same as passing plain null.
    return theHTMLHeads(qualifier, (NSArray<EOSortOrdering>)null, false);
  }

  public NSArray<LocalizedContent> theHTMLHeads(EOQualifier qualifier, boolean fetch) {
    return theHTMLHeads(qualifier, (NSArray<EOSortOrdering>)null, fetch);
  }

  public NSArray<LocalizedContent> theHTMLHeads(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
    NSArray<LocalizedContent> results;
    if (fetch) {
      // HTML heads are LocalizedContent rows matched on LocalizedContent.THE_CONTAINER_KEY, a
      // third inverse on that entity.
      EOQualifier inverseQualifier = new EOKeyValueQualifier(LocalizedContent.THE_CONTAINER_KEY, EOQualifier.QualifierOperatorEqual, this);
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
      results = LocalizedContent.fetchLocalizedContents(editingContext(), fullQualifier, sortOrderings);
    }
    else {
      results = theHTMLHeads();
      if (qualifier != null) {
        results =  EOQualifier.filteredArrayWithQualifier(results, qualifier);
      } 
      if (sortOrderings != null) {
        results =  EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
      } 
    }
    return results;
  }
  
  public void addToTheHTMLHeads(LocalizedContent object) {
  	increaseCountForTheHTMLHeads();
    includeObjectIntoPropertyWithKey(object, THE_HTML_HEADS_KEY);
  }

  public void removeFromTheHTMLHeads(LocalizedContent object) {
  	reduceCountForTheHTMLHeads();
    excludeObjectFromPropertyWithKey(object, THE_HTML_HEADS_KEY);
  }
  
  public void addToTheHTMLHeadsRelationship(LocalizedContent object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("adding " + object + " to theHTMLHeads relationship");
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      addToTheHTMLHeads(object);
    } else {
      addObjectToBothSidesOfRelationshipWithKey(object, THE_HTML_HEADS_KEY);
    }
  }
  
  public void removeFromTheHTMLHeadsRelationship(LocalizedContent object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("removing " + object + " from theHTMLHeads relationship");
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      removeFromTheHTMLHeads(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, THE_HTML_HEADS_KEY);
    }
  }
  
  public LocalizedContent createTheHTMLHeadsRelationship() {
    // New HTML heads are LocalizedContent instances linked through THE_HTML_HEADS_KEY.
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("LocalizedContent");
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, THE_HTML_HEADS_KEY);
    return (LocalizedContent) eo;
  }
  
  public void deleteTheHTMLHeadsRelationship(LocalizedContent object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, THE_HTML_HEADS_KEY);
    editingContext().deleteObject(object);
  }
  
  public void deleteAllTheHTMLHeadsRelationships() {
    // Deletes all HTML heads over a frozen copy.
    Enumeration<LocalizedContent> objects = theHTMLHeads().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteTheHTMLHeadsRelationship(objects.nextElement());
    }
  }

/** @} */

/** \group _XTContainer_theTags  
  * Core To-Many Related Objects Convenience Methods
  */
    protected void reduceCountForTheTags() {
        // Works on the auto-unboxed Integer: a cached 5 becomes 4, and 0 or null gives 0.
        countTheTags = countTheTags() != null && countTheTags().intValue() > 0 ? countTheTags - 1 : 0;
        LOG.debug("reduce count for TheTags to: " + countTheTags);
    }

    protected void increaseCountForTheTags() {
        // If countTheTags() returns null, the cache becomes 1; otherwise it is incremented by one.
        countTheTags = countTheTags() != null ? countTheTags + 1 : 1;
        LOG.debug("increase count for TheTags to: " + countTheTags);
    }

    public Number countTheTags() {
        if (countTheTags == null) {
          try {
            // Unlike the other counters, the Integer from countForRelationship is stored without
            // intValue(). A null result is therefore cached as null instead of triggering the
            // fallback; countTheTags() returns null, hasTheTags() reports false, and the next call
            // asks the database again.
            countTheTags = countForRelationship("theTags");
            return countTheTags;
          } catch (Exception e) {
            countTheTags = theTags() != null ? theTags().count() : 0;
          }
        } 
        return countTheTags;
    }

    public boolean hasTheTags() {
        return countTheTags() != null && countTheTags().intValue() > 0;
    }

    public EOQualifier qualifierForTheTags() {
        return qualifierForRelationshipWithKey("theTags");
    }

    public NSArray<XTTag> theTags() {
        return (NSArray<XTTag>)storedValueForKey(THE_TAGS_KEY);
    }

    public NSArray<XTTag> theTags(EOQualifier qualifier) {
        return theTags(qualifier, null);
    }

    /**
     * In-memory filter and sort only; theTags has no fetch variant.
     */
    public NSArray<XTTag> theTags(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
        NSArray<XTTag> results;
        results = theTags();
        if (qualifier != null) {
            results = 
                EOQualifier.filteredArrayWithQualifier(results, qualifier);
        }
        if (sortOrderings != null) {
            results = 
                EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
        }
        return results;
    }
  
    public void addToTheTags(XTTag object) {
        increaseCountForTheTags();
        includeObjectIntoPropertyWithKey(object, THE_TAGS_KEY);
    }

    public void removeFromTheTags(XTTag object) {
        reduceCountForTheTags();
        excludeObjectFromPropertyWithKey(object, THE_TAGS_KEY);
    }

    public void addToTheTagsRelationship(XTTag object) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("adding " + object + " to theTags relationship");
        }
        if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
            addToTheTags(object);
        } else {
            addObjectToBothSidesOfRelationshipWithKey(object, THE_TAGS_KEY);
        }
    }  

    public void removeFromTheTagsRelationship(XTTag object) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("removing " + object + " from theTags relationship");
        }
        if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
            removeFromTheTags(object);
        } else {
            removeObjectFromBothSidesOfRelationshipWithKey(object, THE_TAGS_KEY);
        }
    }
  
    public XTTag createTheTagsRelationship() {
        // Creates an XTTag in this record's editing context and links it on both sides.
        EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTTag");
        EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
        editingContext().insertObject(eo);  
        addObjectToBothSidesOfRelationshipWithKey(eo, THE_TAGS_KEY);
        return (XTTag) eo;
    }
  
    public void deleteTheTagsRelationship(XTTag object) {
        removeObjectFromBothSidesOfRelationshipWithKey(object, THE_TAGS_KEY);
        editingContext().deleteObject(object);
    }
  
    public void deleteAllTheTagsRelationships() {
        // The loop body is a single unbraced statement; it deletes each tag from a frozen copy.
        Enumeration objects = theTags().immutableClone().objectEnumerator();
        while (objects.hasMoreElements()) 
            deleteTheTagsRelationship((XTTag)objects.nextElement());
    }

  protected void reduceCountForTheLocalizedNames() {
    // Floor-at-zero decrement for the localized-names cache.
    countTheLocalizedNames = (countTheLocalizedNames() != null && countTheLocalizedNames().intValue()>0) ? (countTheLocalizedNames.intValue()-1):0;
    LOG.debug("reduce count for TheLocalizedNames to: " + countTheLocalizedNames);
	}
	
  protected void increaseCountForTheLocalizedNames() {
    countTheLocalizedNames = (countTheLocalizedNames() != null)? (countTheLocalizedNames.intValue()+1):1;
    LOG.debug("increase count for TheLocalizedNames to: " + countTheLocalizedNames);
	}  

  private Integer countTheLocalizedNames = null;
  
  public Number countTheLocalizedNames() {
    if (countTheLocalizedNames == null) {
      try {
        // Database count through the theLocalizedNames relationship qualifier.
        countTheLocalizedNames = countForRelationship("theLocalizedNames").intValue();
        return countTheLocalizedNames;
      } catch (Exception e) {
        countTheLocalizedNames = theLocalizedNames() != null ? theLocalizedNames().count() : 0;
      }
	  }
	  return countTheLocalizedNames;
	}


  public boolean hasTheLocalizedNames() {
    return countTheLocalizedNames() != null && countTheLocalizedNames().intValue() > 0;
  }

  public EOQualifier qualifierForTheLocalizedNames() {
    return qualifierForRelationshipWithKey("theLocalizedNames");
  }
  
  @SuppressWarnings("unchecked")
  public NSArray<XTContainerName> theLocalizedNames() {
    return (NSArray<XTContainerName>)storedValueForKey(THE_LOCALIZED_NAMES_KEY);
  }
  
  public NSArray<XTContainerName> theLocalizedNames(EOQualifier qualifier) {
    return theLocalizedNames(qualifier, (NSArray<EOSortOrdering>)null, false);
  }

  public NSArray<XTContainerName> theLocalizedNames(EOQualifier qualifier, boolean fetch) {
    return theLocalizedNames(qualifier, (NSArray<EOSortOrdering>)null, fetch);
  }

  public NSArray<XTContainerName> theLocalizedNames(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
    NSArray<XTContainerName> results;
    if (fetch) {
      // Names are matched on XTContainerName.THE_CONTAINER_KEY.
      EOQualifier inverseQualifier = new EOKeyValueQualifier(XTContainerName.THE_CONTAINER_KEY, EOQualifier.QualifierOperatorEqual, this);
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
      results = XTContainerName.fetchXTContainerNames(editingContext(), fullQualifier, sortOrderings);
    }
    else {
      results = theLocalizedNames();
      if (qualifier != null) {
        results =  EOQualifier.filteredArrayWithQualifier(results, qualifier);
      } 
      if (sortOrderings != null) {
        results =  EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
      } 
    }
    return results;
  }
  
  public void addToTheLocalizedNames(XTContainerName object) {
  	increaseCountForTheLocalizedNames();
    includeObjectIntoPropertyWithKey(object, THE_LOCALIZED_NAMES_KEY);
  }

  public void removeFromTheLocalizedNames(XTContainerName object) {
  	reduceCountForTheLocalizedNames();
    excludeObjectFromPropertyWithKey(object, THE_LOCALIZED_NAMES_KEY);
  }
  
  public void addToTheLocalizedNamesRelationship(XTContainerName object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("adding " + object + " to theLocalizedNames relationship");
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      addToTheLocalizedNames(object);
    } else {
      addObjectToBothSidesOfRelationshipWithKey(object, THE_LOCALIZED_NAMES_KEY);
    }
  }
  
  public void removeFromTheLocalizedNamesRelationship(XTContainerName object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("removing " + object + " from theLocalizedNames relationship");
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      removeFromTheLocalizedNames(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, THE_LOCALIZED_NAMES_KEY);
    }
  }
  
  public XTContainerName createTheLocalizedNamesRelationship() {
    // Creates an XTContainerName and links it on both sides.
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTContainerName");
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, THE_LOCALIZED_NAMES_KEY);
    return (XTContainerName) eo;
  }
  
  public void deleteTheLocalizedNamesRelationship(XTContainerName object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, THE_LOCALIZED_NAMES_KEY);
    editingContext().deleteObject(object);
  }
  
  public void deleteAllTheLocalizedNamesRelationships() {
    // Deletes all localized names over a frozen copy.
    Enumeration<XTContainerName> objects = theLocalizedNames().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteTheLocalizedNamesRelationship(objects.nextElement());
    }
  }

  protected void reduceCountForTheMetaDataPresets() {
    // Floor-at-zero decrement for the meta-data-presets cache.
    countTheMetaDataPresets = (countTheMetaDataPresets() != null && countTheMetaDataPresets().intValue()>0) ? (countTheMetaDataPresets.intValue()-1):0;
    LOG.debug("reduce count for TheMetaDataPresets to: " + countTheMetaDataPresets);
	}
	
  protected void increaseCountForTheMetaDataPresets() {
    countTheMetaDataPresets = (countTheMetaDataPresets() != null)? (countTheMetaDataPresets.intValue()+1):1;
    LOG.debug("increase count for TheMetaDataPresets to: " + countTheMetaDataPresets);
	}  

  private Integer countTheMetaDataPresets = null;
  
  public Number countTheMetaDataPresets() {
    if (countTheMetaDataPresets == null) {
      try {
        // Database count through the theMetaDataPresets relationship qualifier.
        countTheMetaDataPresets = countForRelationship("theMetaDataPresets").intValue();
        return countTheMetaDataPresets;
      } catch (Exception e) {
        countTheMetaDataPresets = theMetaDataPresets() != null ? theMetaDataPresets().count() : 0;
      }
	  }
	  return countTheMetaDataPresets;
	}


  public boolean hasTheMetaDataPresets() {
    return countTheMetaDataPresets() != null && countTheMetaDataPresets().intValue() > 0;
  }

  public EOQualifier qualifierForTheMetaDataPresets() {
    return qualifierForRelationshipWithKey("theMetaDataPresets");
  }
  
  @SuppressWarnings("unchecked")
  public NSArray<XTMetaDataPreset> theMetaDataPresets() {
    return (NSArray<XTMetaDataPreset>)storedValueForKey(THE_META_DATA_PRESETS_KEY);
  }
  
  public NSArray<XTMetaDataPreset> theMetaDataPresets(EOQualifier qualifier) {
    return theMetaDataPresets(qualifier, (NSArray<EOSortOrdering>)null);
  }

  /**
   * In-memory only; this relationship has no fetch variant.
   */
  public NSArray<XTMetaDataPreset> theMetaDataPresets(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    NSArray<XTMetaDataPreset> results;
    results = theMetaDataPresets();
    if (qualifier != null) {
      results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
    }
    if (sortOrderings != null) {
      results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
    }
    return results;
  }
  
  public void addToTheMetaDataPresets(XTMetaDataPreset object) {
  	increaseCountForTheMetaDataPresets();
    includeObjectIntoPropertyWithKey(object, THE_META_DATA_PRESETS_KEY);
  }

  public void removeFromTheMetaDataPresets(XTMetaDataPreset object) {
  	reduceCountForTheMetaDataPresets();
    excludeObjectFromPropertyWithKey(object, THE_META_DATA_PRESETS_KEY);
  }
  
  public void addToTheMetaDataPresetsRelationship(XTMetaDataPreset object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("adding " + object + " to theMetaDataPresets relationship");
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      addToTheMetaDataPresets(object);
    } else {
      addObjectToBothSidesOfRelationshipWithKey(object, THE_META_DATA_PRESETS_KEY);
    }
  }
  
  public void removeFromTheMetaDataPresetsRelationship(XTMetaDataPreset object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("removing " + object + " from theMetaDataPresets relationship");
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      removeFromTheMetaDataPresets(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, THE_META_DATA_PRESETS_KEY);
    }
  }
  
  public XTMetaDataPreset createTheMetaDataPresetsRelationship() {
    // Creates an XTMetaDataPreset and links it through THE_META_DATA_PRESETS_KEY.
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTMetaDataPreset");
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, THE_META_DATA_PRESETS_KEY);
    return (XTMetaDataPreset) eo;
  }
  
  public void deleteTheMetaDataPresetsRelationship(XTMetaDataPreset object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, THE_META_DATA_PRESETS_KEY);
    editingContext().deleteObject(object);
  }
  
  public void deleteAllTheMetaDataPresetsRelationships() {
    // Deletes all presets over a frozen copy.
    Enumeration<XTMetaDataPreset> objects = theMetaDataPresets().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteTheMetaDataPresetsRelationship(objects.nextElement());
    }
  }

  protected void reduceCountForTheMetaDatasRelated() {
    // Floor-at-zero decrement for the related-meta-data cache.
    countTheMetaDatasRelated = (countTheMetaDatasRelated() != null && countTheMetaDatasRelated().intValue()>0) ? (countTheMetaDatasRelated.intValue()-1):0;
    LOG.debug("reduce count for TheMetaDatasRelated to: " + countTheMetaDatasRelated);
	}
	
  protected void increaseCountForTheMetaDatasRelated() {
    countTheMetaDatasRelated = (countTheMetaDatasRelated() != null)? (countTheMetaDatasRelated.intValue()+1):1;
    LOG.debug("increase count for TheMetaDatasRelated to: " + countTheMetaDatasRelated);
	}  

  private Integer countTheMetaDatasRelated = null;
  
  public Number countTheMetaDatasRelated() {
    if (countTheMetaDatasRelated == null) {
      try {
        // Database count through the theMetaDatasRelated relationship qualifier.
        countTheMetaDatasRelated = countForRelationship("theMetaDatasRelated").intValue();
        return countTheMetaDatasRelated;
      } catch (Exception e) {
        countTheMetaDatasRelated = theMetaDatasRelated() != null ? theMetaDatasRelated().count() : 0;
      }
	  }
	  return countTheMetaDatasRelated;
	}


  public boolean hasTheMetaDatasRelated() {
    return countTheMetaDatasRelated() != null && countTheMetaDatasRelated().intValue() > 0;
  }

  public EOQualifier qualifierForTheMetaDatasRelated() {
    return qualifierForRelationshipWithKey("theMetaDatasRelated");
  }
  
  @SuppressWarnings("unchecked")
  public NSArray<XTMetaData> theMetaDatasRelated() {
    return (NSArray<XTMetaData>)storedValueForKey(THE_META_DATAS_RELATED_KEY);
  }
  
  public NSArray<XTMetaData> theMetaDatasRelated(EOQualifier qualifier) {
    return theMetaDatasRelated(qualifier, (NSArray<EOSortOrdering>)null, false);
  }

  public NSArray<XTMetaData> theMetaDatasRelated(EOQualifier qualifier, boolean fetch) {
    return theMetaDatasRelated(qualifier, (NSArray<EOSortOrdering>)null, fetch);
  }

  public NSArray<XTMetaData> theMetaDatasRelated(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
    NSArray<XTMetaData> results;
    if (fetch) {
      // Matched on XTMetaData.THE_CONTAINER_RELATED_KEY, which keeps these rows apart from
      // metaDatas on the same entity.
      EOQualifier inverseQualifier = new EOKeyValueQualifier(XTMetaData.THE_CONTAINER_RELATED_KEY, EOQualifier.QualifierOperatorEqual, this);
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
      results = XTMetaData.fetchXTMetaDatas(editingContext(), fullQualifier, sortOrderings);
    }
    else {
      results = theMetaDatasRelated();
      if (qualifier != null) {
        results =  EOQualifier.filteredArrayWithQualifier(results, qualifier);
      } 
      if (sortOrderings != null) {
        results =  EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
      } 
    }
    return results;
  }
  
  public void addToTheMetaDatasRelated(XTMetaData object) {
  	increaseCountForTheMetaDatasRelated();
    includeObjectIntoPropertyWithKey(object, THE_META_DATAS_RELATED_KEY);
  }

  public void removeFromTheMetaDatasRelated(XTMetaData object) {
  	reduceCountForTheMetaDatasRelated();
    excludeObjectFromPropertyWithKey(object, THE_META_DATAS_RELATED_KEY);
  }
  
  public void addToTheMetaDatasRelatedRelationship(XTMetaData object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("adding " + object + " to theMetaDatasRelated relationship");
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      addToTheMetaDatasRelated(object);
    } else {
      addObjectToBothSidesOfRelationshipWithKey(object, THE_META_DATAS_RELATED_KEY);
    }
  }

	public void removeFromTheMetaDatasRelatedRelationship(XTMetaData object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("removing " + object + " from theMetaDatasRelated relationship");
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromTheMetaDatasRelated(object);
		} else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, THE_META_DATAS_RELATED_KEY);
		}
	}

	public XTMetaData createTheMetaDatasRelatedRelationship() {
		// Creates an XTMetaData linked through THE_META_DATAS_RELATED_KEY rather than
		// META_DATAS_KEY.
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTMetaData");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(this.editingContext(), null);
		this.editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, THE_META_DATAS_RELATED_KEY);
		return (XTMetaData)eo;
	}

	public void deleteTheMetaDatasRelatedRelationship(XTMetaData object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, THE_META_DATAS_RELATED_KEY);
		this.editingContext().deleteObject(object);
	}

	public void deleteAllTheMetaDatasRelatedRelationships() {
		// Deletes all related metadata over a frozen copy.
		Enumeration<XTMetaData> objects = theMetaDatasRelated().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteTheMetaDatasRelatedRelationship(objects.nextElement());
		}
	}

	protected void reduceCountForTheParentContainers() {
		// Floor-at-zero decrement for the parent-containers cache.
		countTheParentContainers = (countTheParentContainers() != null && countTheParentContainers().intValue() > 0) ? countTheParentContainers.intValue() - 1 : 0;
		LOG.debug("reduce count for TheParentContainers to: " + countTheParentContainers);
	}

	protected void increaseCountForTheParentContainers() {
		countTheParentContainers = (countTheParentContainers() != null) ? countTheParentContainers.intValue() + 1 : 1;
		LOG.debug("increase count for TheParentContainers to: " + countTheParentContainers);
	}

	private Integer countTheParentContainers = null;

	/**
	 * Count for relationship theParentContainers
	 * 
	 * @return number of objects in theParentContainers
	 */
	public Number countTheParentContainers() {
		if (countTheParentContainers == null) {
			try {
				// Database count through the theParentContainers relationship qualifier.
				countTheParentContainers = countForRelationship("theParentContainers").intValue();
				return countTheParentContainers;
			} catch (Exception e) {
				countTheParentContainers = theParentContainers() != null ? theParentContainers().count() : 0;
			}
		}
		return countTheParentContainers;
	}

	/**
	 * Has at least one object on the theParentContainers relationship
	 * 
	 * @return true if the countTheParentContainers is bigger then 0
	 */
	public boolean hasTheParentContainers() {
		return countTheParentContainers() != null && countTheParentContainers().intValue() > 0;
	}

	public EOQualifier qualifierForTheParentContainers() {
		return qualifierForRelationshipWithKey("theParentContainers");
	}

	/**
	 * Returns all objects of theParentContainers relationship, immutable
	 * 
	 * @return all objects of theParentContainers relationship
	 */
	public NSArray<XTContainer> theParentContainers() {
		return (NSArray<XTContainer>)storedValueForKey(THE_PARENT_CONTAINERS_KEY);
	}

	/**
	 * Returns all objects of theParentContainers relationship, immutable
	 * 
	 * @param qualifier the qualifier to filter
	 * @return all objects of theParentContainers relationship
	 */
	public NSArray<XTContainer> theParentContainers(EOQualifier qualifier) {
		return theParentContainers(qualifier, null, false);
	}

	/**
	 * Returns all objects of theParentContainers relationship, immutable
	 * 
	 * @param qualifier the qualifier to filter
	 * @param fetch forces the fetch
	 * @return all objects of theParentContainers relationship
	 */
	public NSArray<XTContainer> theParentContainers(EOQualifier qualifier, boolean fetch) {
		return theParentContainers(qualifier, null, fetch);
	}

	/**
	 * Returns all objects of theParentContainers relationship, immutable
	 * 
	 * @param qualifier the qualifier to filter
	 * @param sortOrderings the sorting for the fetch
	 * @param fetch forces the fetch
	 * @return all objects of theParentContainers relationship
	 */
	public NSArray<XTContainer> theParentContainers(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
		NSArray<XTContainer> results;
		if (fetch) {
			// Parents are the containers whose theMainSubcontainer is this record. The fetch
			// therefore matches XTContainer.THE_MAIN_SUBCONTAINER_KEY rather than CONTAINER_KEY.
			EOQualifier inverseQualifier = new EOKeyValueQualifier(XTContainer.THE_MAIN_SUBCONTAINER_KEY, EOQualifier.QualifierOperatorEqual, this);
			EOQualifier fullQualifier;

			if (qualifier == null) {
				fullQualifier = inverseQualifier;
			} else {
				NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
				qualifiers.addObject(qualifier);
				qualifiers.addObject(inverseQualifier);
				fullQualifier = new EOAndQualifier(qualifiers);
			}

			// A deep fetch of XTContainer through fetchXTContainers, so subentities are included.
			results = XTContainer.fetchXTContainers(editingContext(), fullQualifier, sortOrderings);
		} else {
			results = theParentContainers();
			if (qualifier != null) {
				results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
			}
			if (sortOrderings != null) {
				results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
			}
		}
		return results;
	}

	public void addToTheParentContainers(XTContainer object) {
		increaseCountForTheParentContainers();
		includeObjectIntoPropertyWithKey(object, THE_PARENT_CONTAINERS_KEY);
	}

	public void removeFromTheParentContainers(XTContainer object) {
		reduceCountForTheParentContainers();
		excludeObjectFromPropertyWithKey(object, THE_PARENT_CONTAINERS_KEY);
	}

	public void addToTheParentContainersRelationship(XTContainer object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("adding " + object + " to theParentContainers relationship");
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			addToTheParentContainers(object);
		} else {
			addObjectToBothSidesOfRelationshipWithKey(object, THE_PARENT_CONTAINERS_KEY);
		}
	}

	public void removeFromTheParentContainersRelationship(XTContainer object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("removing " + object + " from theParentContainers relationship");
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromTheParentContainers(object);
		} else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, THE_PARENT_CONTAINERS_KEY);
		}
	}

	public XTContainer createTheParentContainersRelationship() {
		// Creates a new XTContainer and links it as a parent through THE_PARENT_CONTAINERS_KEY.
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTContainer");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(this.editingContext(), null);
		this.editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, THE_PARENT_CONTAINERS_KEY);
		return (XTContainer)eo;
	}

	public void deleteTheParentContainersRelationship(XTContainer object) {
		// Deletes the parent container record itself, not only the link to it.
		removeObjectFromBothSidesOfRelationshipWithKey(object, THE_PARENT_CONTAINERS_KEY);
		this.editingContext().deleteObject(object);
	}

	public void deleteAllTheParentContainersRelationships() {
		// Deletes every parent over a frozen copy.
		Enumeration<XTContainer> objects = theParentContainers().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteTheParentContainersRelationship(objects.nextElement());
		}
	}

	protected void reduceCountForThePromos() {
		// Floor-at-zero decrement for the promos cache.
		countThePromos = (countThePromos() != null && countThePromos().intValue() > 0) ? countThePromos.intValue() - 1 : 0;
		LOG.debug("reduce count for ThePromos to: " + countThePromos);
	}

	protected void increaseCountForThePromos() {
		countThePromos = (countThePromos() != null) ? countThePromos.intValue() + 1 : 1;
		LOG.debug("increase count for ThePromos to: " + countThePromos);
	}

	private Integer countThePromos = null;

	/**
	 * Count for relationship thePromos
	 * 
	 * @return number of objects in thePromos
	 */
	public Number countThePromos() {
		if (countThePromos == null) {
			try {
				// Database count through the thePromos relationship qualifier.
				countThePromos = countForRelationship("thePromos").intValue();
				return countThePromos;
			} catch (Exception e) {
				countThePromos = thePromos() != null ? thePromos().count() : 0;
			}
		}
		return countThePromos;
	}

	/**
	 * Has at least one object on the thePromos relationship
	 * 
	 * @return true if the countThePromos is bigger then 0
	 */
	public boolean hasThePromos() {
		return countThePromos() != null && countThePromos().intValue() > 0;
	}

	public EOQualifier qualifierForThePromos() {
		return qualifierForRelationshipWithKey("thePromos");
	}

	/**
	 * Returns all objects of thePromos relationship, immutable
	 * 
	 * @return all objects of thePromos relationship
	 */
	public NSArray<XTPromo> thePromos() {
		return (NSArray<XTPromo>)storedValueForKey(THE_PROMOS_KEY);
	}

	/**
	 * Returns all objects of thePromos relationship, immutable
	 * 
	 * @param qualifier the qualifier to filter
	 * @return all objects of thePromos relationship
	 */
	public NSArray<XTPromo> thePromos(EOQualifier qualifier) {
		return thePromos(qualifier, null);
	}

	/**
	 * Returns all objects of thePromos relationship, immutable
	 * 
	 * @param qualifier the qualifier to filter
	 * @param sortOrderings the sorting to apply
	 * @return all objects of thePromos relationship
	 */
	public NSArray<XTPromo> thePromos(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		// In-memory filter and sort only; thePromos has no fetch variant.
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
		includeObjectIntoPropertyWithKey(object, THE_PROMOS_KEY);
	}

	public void removeFromThePromos(XTPromo object) {
		reduceCountForThePromos();
		excludeObjectFromPropertyWithKey(object, THE_PROMOS_KEY);
	}

	public void addToThePromosRelationship(XTPromo object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("adding " + object + " to thePromos relationship");
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			addToThePromos(object);
		} else {
			addObjectToBothSidesOfRelationshipWithKey(object, THE_PROMOS_KEY);
		}
	}

	public void removeFromThePromosRelationship(XTPromo object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("removing " + object + " from thePromos relationship");
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromThePromos(object);
		} else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, THE_PROMOS_KEY);
		}
	}

	public XTPromo createThePromosRelationship() {
		// Creates an XTPromo and links it on both sides.
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTPromo");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(this.editingContext(), null);
		this.editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, THE_PROMOS_KEY);
		return (XTPromo)eo;
	}

	public void deleteThePromosRelationship(XTPromo object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, THE_PROMOS_KEY);
		this.editingContext().deleteObject(object);
	}

	public void deleteAllThePromosRelationships() {
		// Deletes every promo over a frozen copy.
		Enumeration<XTPromo> objects = thePromos().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteThePromosRelationship(objects.nextElement());
		}
	}

	protected void reduceCountForTheUsers() {
		// Floor-at-zero decrement for the users cache.
		countTheUsers = (countTheUsers() != null && countTheUsers().intValue() > 0) ? countTheUsers.intValue() - 1 : 0;
		LOG.debug("reduce count for TheUsers to: " + countTheUsers);
	}

	protected void increaseCountForTheUsers() {
		countTheUsers = (countTheUsers() != null) ? countTheUsers.intValue() + 1 : 1;
		LOG.debug("increase count for TheUsers to: " + countTheUsers);
	}

	private Integer countTheUsers = null;

	/**
	 * Count for relationship theUsers
	 * 
	 * @return number of objects in theUsers
	 */
	public Number countTheUsers() {
		if (countTheUsers == null) {
			try {
				// Database count through the theUsers relationship qualifier.
				countTheUsers = countForRelationship("theUsers").intValue();
				return countTheUsers;
			} catch (Exception e) {
				countTheUsers = theUsers() != null ? theUsers().count() : 0;
			}
		}
		return countTheUsers;
	}

	/**
	 * Has at least one object on the theUsers relationship
	 * 
	 * @return true if the countTheUsers is bigger then 0
	 */
	public boolean hasTheUsers() {
		return countTheUsers() != null && countTheUsers().intValue() > 0;
	}

	public EOQualifier qualifierForTheUsers() {
		return qualifierForRelationshipWithKey("theUsers");
	}

	/**
	 * Returns all objects of theUsers relationship, immutable
	 * 
	 * @return all objects of theUsers relationship
	 */
	public NSArray<XTUser> theUsers() {
		return (NSArray<XTUser>)storedValueForKey(THE_USERS_KEY);
	}

	/**
	 * Returns all objects of theUsers relationship, immutable
	 * 
	 * @param qualifier the qualifier to filter
	 * @return all objects of theUsers relationship
	 */
	public NSArray<XTUser> theUsers(EOQualifier qualifier) {
		return theUsers(qualifier, null);
	}

	/**
	 * Returns all objects of theUsers relationship, immutable
	 * 
	 * @param qualifier the qualifier to filter
	 * @param sortOrderings the sorting to apply
	 * @return all objects of theUsers relationship
	 */
	public NSArray<XTUser> theUsers(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		// In-memory filter and sort only; theUsers has no fetch variant.
		NSArray<XTUser> results;

		results = theUsers();
		if (qualifier != null) {
			results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
		}
		if (sortOrderings != null) {
			results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
		}

		return results;
	}

	public void addToTheUsers(XTUser object) {
		increaseCountForTheUsers();
		includeObjectIntoPropertyWithKey(object, THE_USERS_KEY);
	}

	public void removeFromTheUsers(XTUser object) {
		reduceCountForTheUsers();
		excludeObjectFromPropertyWithKey(object, THE_USERS_KEY);
	}

	public void addToTheUsersRelationship(XTUser object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("adding " + object + " to theUsers relationship");
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			addToTheUsers(object);
		} else {
			addObjectToBothSidesOfRelationshipWithKey(object, THE_USERS_KEY);
		}
	}

	public void removeFromTheUsersRelationship(XTUser object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("removing " + object + " from theUsers relationship");
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromTheUsers(object);
		} else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, THE_USERS_KEY);
		}
	}

	public XTUser createTheUsersRelationship() {
		// Creates a brand-new XTUser and links it. This makes a new user rather than attaching an
		// existing one.
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTUser");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(this.editingContext(), null);
		this.editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, THE_USERS_KEY);
		return (XTUser)eo;
	}

	public void deleteTheUsersRelationship(XTUser object) {
		// Deletes the XTUser record itself after unlinking it.
		removeObjectFromBothSidesOfRelationshipWithKey(object, THE_USERS_KEY);
		this.editingContext().deleteObject(object);
	}

	public void deleteAllTheUsersRelationships() {
		// Deletes every linked user over a frozen copy.
		Enumeration<XTUser> objects = theUsers().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteTheUsersRelationship(objects.nextElement());
		}
	}

	protected void reduceCountForTheUsersGroupPrivileges() {
		// Floor-at-zero decrement for the group-privileges cache.
		countTheUsersGroupPrivileges = (countTheUsersGroupPrivileges() != null && countTheUsersGroupPrivileges().intValue() > 0) ? countTheUsersGroupPrivileges.intValue() - 1 : 0;
		LOG.debug("reduce count for TheUsersGroupPrivileges to: " + countTheUsersGroupPrivileges);
	}

	protected void increaseCountForTheUsersGroupPrivileges() {
		countTheUsersGroupPrivileges = (countTheUsersGroupPrivileges() != null) ? countTheUsersGroupPrivileges.intValue() + 1 : 1;
		LOG.debug("increase count for TheUsersGroupPrivileges to: " + countTheUsersGroupPrivileges);
	}

	private Integer countTheUsersGroupPrivileges = null;

	/**
	 * Count for relationship theUsersGroupPrivileges
	 * 
	 * @return number of objects in theUsersGroupPrivileges
	 */
	public Number countTheUsersGroupPrivileges() {
		if (countTheUsersGroupPrivileges == null) {
			try {
				// Database count through the theUsersGroupPrivileges relationship qualifier.
				countTheUsersGroupPrivileges = countForRelationship("theUsersGroupPrivileges").intValue();
				return countTheUsersGroupPrivileges;
			} catch (Exception e) {
				countTheUsersGroupPrivileges = theUsersGroupPrivileges() != null ? theUsersGroupPrivileges().count() : 0;
			}
		}
		return countTheUsersGroupPrivileges;
	}

	/**
	 * Has at least one object on the theUsersGroupPrivileges relationship
	 * 
	 * @return true if the countTheUsersGroupPrivileges is bigger then 0
	 */
	public boolean hasTheUsersGroupPrivileges() {
		return countTheUsersGroupPrivileges() != null && countTheUsersGroupPrivileges().intValue() > 0;
	}

	public EOQualifier qualifierForTheUsersGroupPrivileges() {
		return qualifierForRelationshipWithKey("theUsersGroupPrivileges");
	}

	/**
	 * Returns all objects of theUsersGroupPrivileges relationship, immutable
	 * 
	 * @return all objects of theUsersGroupPrivileges relationship
	 */
	public NSArray<XTContainerGroupPrivilege> theUsersGroupPrivileges() {
		return (NSArray<XTContainerGroupPrivilege>)storedValueForKey(THE_USERS_GROUP_PRIVILEGES_KEY);
	}

	/**
	 * Returns all objects of theUsersGroupPrivileges relationship, immutable
	 * 
	 * @param qualifier the qualifier to filter
	 * @return all objects of theUsersGroupPrivileges relationship
	 */
	public NSArray<XTContainerGroupPrivilege> theUsersGroupPrivileges(EOQualifier qualifier) {
		return theUsersGroupPrivileges(qualifier, null, false);
	}

	/**
	 * Returns all objects of theUsersGroupPrivileges relationship, immutable
	 * 
	 * @param qualifier the qualifier to filter
	 * @param fetch forces the fetch
	 * @return all objects of theUsersGroupPrivileges relationship
	 */
	public NSArray<XTContainerGroupPrivilege> theUsersGroupPrivileges(EOQualifier qualifier, boolean fetch) {
		return theUsersGroupPrivileges(qualifier, null, fetch);
	}

	/**
	 * Returns all objects of theUsersGroupPrivileges relationship, immutable
	 * 
	 * @param qualifier the qualifier to filter
	 * @param sortOrderings the sorting for the fetch
	 * @param fetch forces the fetch
	 * @return all objects of theUsersGroupPrivileges relationship
	 */
	public NSArray<XTContainerGroupPrivilege> theUsersGroupPrivileges(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
		NSArray<XTContainerGroupPrivilege> results;
		if (fetch) {
			// Privileges are matched on XTContainerGroupPrivilege.THE_CONTAINER_KEY.
			EOQualifier inverseQualifier = new EOKeyValueQualifier(XTContainerGroupPrivilege.THE_CONTAINER_KEY, EOQualifier.QualifierOperatorEqual, this);
			EOQualifier fullQualifier;

			if (qualifier == null) {
				fullQualifier = inverseQualifier;
			} else {
				NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
				qualifiers.addObject(qualifier);
				qualifiers.addObject(inverseQualifier);
				fullQualifier = new EOAndQualifier(qualifiers);
			}

			results = XTContainerGroupPrivilege.fetchXTContainerGroupPrivileges(editingContext(), fullQualifier, sortOrderings);
		} else {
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
		includeObjectIntoPropertyWithKey(object, THE_USERS_GROUP_PRIVILEGES_KEY);
	}

	public void removeFromTheUsersGroupPrivileges(XTContainerGroupPrivilege object) {
		reduceCountForTheUsersGroupPrivileges();
		excludeObjectFromPropertyWithKey(object, THE_USERS_GROUP_PRIVILEGES_KEY);
	}

	public void addToTheUsersGroupPrivilegesRelationship(XTContainerGroupPrivilege object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("adding " + object + " to theUsersGroupPrivileges relationship");
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			addToTheUsersGroupPrivileges(object);
		} else {
			addObjectToBothSidesOfRelationshipWithKey(object, THE_USERS_GROUP_PRIVILEGES_KEY);
		}
	}

	public void removeFromTheUsersGroupPrivilegesRelationship(XTContainerGroupPrivilege object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("removing " + object + " from theUsersGroupPrivileges relationship");
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromTheUsersGroupPrivileges(object);
		} else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, THE_USERS_GROUP_PRIVILEGES_KEY);
		}
	}

	public XTContainerGroupPrivilege createTheUsersGroupPrivilegesRelationship() {
		// Creates an XTContainerGroupPrivilege and links it on both sides.
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTContainerGroupPrivilege");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(this.editingContext(), null);
		this.editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, THE_USERS_GROUP_PRIVILEGES_KEY);
		return (XTContainerGroupPrivilege)eo;
	}

	public void deleteTheUsersGroupPrivilegesRelationship(XTContainerGroupPrivilege object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, THE_USERS_GROUP_PRIVILEGES_KEY);
		this.editingContext().deleteObject(object);
	}

	public void deleteAllTheUsersGroupPrivilegesRelationships() {
		// Deletes every privilege over a frozen copy.
		Enumeration<XTContainerGroupPrivilege> objects = theUsersGroupPrivileges().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteTheUsersGroupPrivilegesRelationship(objects.nextElement());
		}
	}

	protected void reduceCountForUsersGroups() {
		// Floor-at-zero decrement for the usersGroups cache.
		countUsersGroups = (countUsersGroups() != null && countUsersGroups().intValue() > 0) ? countUsersGroups.intValue() - 1 : 0;
		LOG.debug("reduce count for UsersGroups to: " + countUsersGroups);
	}

	protected void increaseCountForUsersGroups() {
		countUsersGroups = (countUsersGroups() != null) ? countUsersGroups.intValue() + 1 : 1;
		LOG.debug("increase count for UsersGroups to: " + countUsersGroups);
	}

	private Integer countUsersGroups = null;

  public Number countUsersGroups() {
    if (countUsersGroups == null)  {    
      try {
        // Database count through the usersGroups relationship qualifier.
        countUsersGroups = countForRelationship("usersGroups").intValue();
        return countUsersGroups;
      } catch (Exception e) {
        countUsersGroups = usersGroups() != null ? usersGroups().count() : 0;
      }
    }
    return countUsersGroups;
  }

  public boolean hasUsersGroups() {
    return countUsersGroups() != null && countUsersGroups().intValue() > 0;
	}

  public EOQualifier qualifierForUsersGroups() {
    return qualifierForRelationshipWithKey("usersGroups");
  }

  public NSArray<it.belmedor.xtro.XTUsersGroup> usersGroups() {
    return (NSArray<it.belmedor.xtro.XTUsersGroup>)storedValueForKey(_XTContainer.USERS_GROUPS_KEY);
  }

  public NSArray<it.belmedor.xtro.XTUsersGroup> usersGroups(EOQualifier qualifier) {
    return usersGroups(qualifier, null);
  }

  /**
   * In-memory filter and sort only; usersGroups has no fetch variant.
   */
  public NSArray<it.belmedor.xtro.XTUsersGroup> usersGroups(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    NSArray<it.belmedor.xtro.XTUsersGroup> results;
      results = usersGroups();
      if (qualifier != null) {
        results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
      }
      if (sortOrderings != null) {
        results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
      }
    return results;
  }

  public void addToUsersGroups(it.belmedor.xtro.XTUsersGroup object) {
    increaseCountForUsersGroups();
    includeObjectIntoPropertyWithKey(object, _XTContainer.USERS_GROUPS_KEY);
  }

  public void removeFromUsersGroups(it.belmedor.xtro.XTUsersGroup object) {
    reduceCountForUsersGroups();
    excludeObjectFromPropertyWithKey(object, _XTContainer.USERS_GROUPS_KEY);
  }

  public void addToUsersGroupsRelationship(it.belmedor.xtro.XTUsersGroup object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("adding " + object + " to usersGroups relationship");
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      addToUsersGroups(object);
    } else {
      addObjectToBothSidesOfRelationshipWithKey(object, _XTContainer.USERS_GROUPS_KEY);
    }
  }

  public void removeFromUsersGroupsRelationship(it.belmedor.xtro.XTUsersGroup object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("removing " + object + " from usersGroups relationship");
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      removeFromUsersGroups(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, _XTContainer.USERS_GROUPS_KEY);
    }
  }

  public it.belmedor.xtro.XTUsersGroup createUsersGroupsRelationship() {
    // Creates an XTUsersGroup and links it through USERS_GROUPS_KEY, which is separate from the
    // adminUsersGroups relationship.
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTUsersGroup");
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, _XTContainer.USERS_GROUPS_KEY);
    return (it.belmedor.xtro.XTUsersGroup) eo;
  }

  public void deleteUsersGroupsRelationship(it.belmedor.xtro.XTUsersGroup object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, _XTContainer.USERS_GROUPS_KEY);
    editingContext().deleteObject(object);
  }

  public void deleteAllUsersGroupsRelationships() {
    // Deletes every users group over a frozen copy.
    Enumeration<it.belmedor.xtro.XTUsersGroup> objects = usersGroups().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteUsersGroupsRelationship(objects.nextElement());
    }
  }

  /**
   * Factory for a new record. The arguments are the six values set on every new container, in the
   * order the setters below apply them.
   */
  public static XTContainer createXTContainer(EOEditingContext editingContext, Boolean flagAllowChildrenSEOURL, Boolean flagAllowSEOURL, Boolean flagFounder, Boolean flagNotification, Integer idXTContainer, String theQueryHash
) {
    // createAndInsertInstance makes the object and inserts it into the editing context in one
    // step. The record belongs to that context before any value is set.
    XTContainer eo = (XTContainer) EOUtilities.createAndInsertInstance(editingContext, "XTContainer");    
		// Each value goes through its public setter, so the modification hook and the debug log
		// run six times for one new record.
		eo.setFlagAllowChildrenSEOURL(flagAllowChildrenSEOURL);
		eo.setFlagAllowSEOURL(flagAllowSEOURL);
		eo.setFlagFounder(flagFounder);
		eo.setFlagNotification(flagNotification);
		eo.setIdXTContainer(idXTContainer);
		eo.setTheQueryHash(theQueryHash);
    return eo;
  }

  public static ERXFetchSpecification<XTContainer> fetchSpec() {
    // The arguments are entity, qualifier, sort orderings, distinct, deep and hints. This
    // specification has no qualifier and no sort, is not distinct, and is deep.
    return new ERXFetchSpecification<XTContainer>("XTContainer", null, null, false, true, null);
  }

  public static NSArray<XTContainer> fetchAllXTContainers(EOEditingContext editingContext) {
    // Fetches every container with no sort, through the deep fetch in fetchXTContainers.
    return fetchAllXTContainers(editingContext, null);
  }

  public static NSArray<XTContainer> fetchXTContainersFromSQL(EOEditingContext editingContext, String sql) {
		NSMutableArray<XTContainer> records = new NSMutableArray<XTContainer>();
		// The single key names the first column the SQL returns. The query must therefore select
		// the XTContainer key column first, because that value is stored under idXTContainer.
		NSArray<String> keys = new NSArray<String>(new String[] { "idXTContainer" });
		// Runs the caller's SQL as-is against the XTCms model and returns one dictionary per row,
		// keyed by the names above.
		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, "XTCms", sql, keys);
    for (NSDictionary<String, Object> dictionary : rows) {
      try {
        // faultForRawRow turns each row into a fault for the XTContainer entity; the object's data
        // is fetched only when it is first read.
        records.addObject((XTContainer) editingContext.faultForRawRow(dictionary, "XTContainer"));
      } catch(Exception e) {
        // A row that cannot become a fault is logged and skipped, so the returned array can be
        // shorter than the row count.
        LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
      }
    }
    return records;
  }

	/**
	 * SQL fetch of XTContainer records by their idXTContainer column; rows that cannot be faulted are skipped
	 * @param editingContext - editingContext
	 * @param sql - sql to be fetched
	 * @return array of XTContainer
	 */
	public static NSArray<XTContainer> fetchXTContainersFromSQL_idXTContainer(final EOEditingContext editingContext, final String sql) {
		// Same steps as fetchXTContainersFromSQL. Only the key list is built differently, with the
		// single-element NSArray constructor.
		final com.webobjects.foundation.NSMutableArray<XTContainer> records = new com.webobjects.foundation.NSMutableArray<XTContainer>();
		final NSArray<String> keys = new NSArray<String>("idXTContainer");
		final NSArray<NSDictionary<String,Object>> rows = EOUtilities.rawRowsForSQL(editingContext, "XTCms", sql, keys);
		for (final NSDictionary<String,Object> dictionary : rows) {
			try {
				records.addObject((XTContainer)editingContext.faultForRawRow(dictionary, "XTContainer"));
			} catch (final Exception e) {
				LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
			}
		}
		return records;
	}

  public static NSArray<XTContainer> fetchAllXTContainers(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    // Passing a null qualifier fetches every XTContainer, sorted by the given orderings or
    // unsorted when they are null.
    return fetchXTContainers(editingContext, null, sortOrderings);
  }

  public static NSArray<XTContainer> fetchXTContainers(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings)
  {
    ERXFetchSpecification<XTContainer> fetchSpec = new ERXFetchSpecification<XTContainer>("XTContainer", qualifier, sortOrderings);
    // A deep fetch also returns instances of subentities of XTContainer.
    fetchSpec.setIsDeep(true);
    NSArray<XTContainer> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  public static XTContainer fetchXTContainer(EOEditingContext editingContext, String keyName, Object value) {
    // Wraps a single key and value into an equality qualifier and delegates to the qualifier
    // overload.
    return fetchXTContainer(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static XTContainer fetchXTContainer(EOEditingContext editingContext, EOQualifier qualifier)
  {
    XTContainer eoObject;
    NSArray<XTContainer> eoObjects = fetchXTContainers(editingContext, qualifier, null);
    // Example: no match gives null, exactly one match returns that object, and two or more matches
    // throw IllegalStateException.
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    }
    else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    }
    else {
      // The message includes the qualifier text, so the log shows which lookup was ambiguous.
      throw new IllegalStateException("There was more than one XTContainer that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static XTContainer fetchRequiredXTContainer(EOEditingContext editingContext, String keyName, Object value) {
    // Same single-key convenience as fetchXTContainer, but used where absence is an error.
    return fetchRequiredXTContainer(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static XTContainer fetchRequiredXTContainer(EOEditingContext editingContext, EOQualifier qualifier) {
    XTContainer eoObject = fetchXTContainer(editingContext, qualifier);
    // Unlike fetchXTContainer, no match throws NoSuchElementException instead of returning null.
    // Two or more matches still throw IllegalStateException from fetchXTContainer.
    if (eoObject == null) {
      throw new NoSuchElementException("There was no XTContainer that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static XTContainer localInstanceIn(EOEditingContext editingContext, XTContainer eo) {
    // A null eo returns null without error. A non-null eo without a counterpart in the target
    // context throws IllegalStateException.
    XTContainer localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if ((localInstance == null) && (eo != null)) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }

  public static NSArray<XTContainer> fetchFileManager(EOEditingContext editingContext, NSDictionary<String, Object> bindings) {
    // Looks up the fileManager fetch specification stored in the model for this entity.
    EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("fileManager", "XTContainer");
    // fetchSpecificationWithQualifierBindings substitutes the bindings into the stored qualifier
    // and returns a new specification; the stored one is left unchanged.
    fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
    return (NSArray<XTContainer>)editingContext.objectsWithFetchSpecification(fetchSpec);
  }

  public static NSArray<XTContainer> fetchFileManager(EOEditingContext editingContext, XTContainer containerBinding, String keywordBinding, String theNameBinding, NSTimestamp thePublishedDateFromBinding, NSTimestamp thePublishedDateToBinding) {
		EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("fileManager", "XTContainer");
		NSMutableDictionary<String, Object> bindings = new NSMutableDictionary<String, Object>();
		// Each argument is placed under the variable name used in the named fetch. A null argument
		// leaves that binding without a value.
		bindings.takeValueForKey(containerBinding, "container");
		bindings.takeValueForKey(keywordBinding, "keyword");
		bindings.takeValueForKey(theNameBinding, "theName");
		bindings.takeValueForKey(thePublishedDateFromBinding, "thePublishedDateFrom");
		bindings.takeValueForKey(thePublishedDateToBinding, "thePublishedDateTo");
		fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
    return (NSArray<XTContainer>)editingContext.objectsWithFetchSpecification(fetchSpec);
  }

  public static NSArray<XTContainer> fetchSearchContainer(EOEditingContext editingContext, NSDictionary<String, Object> bindings) {
    EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchContainer", "XTContainer");
    fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
    return (NSArray<XTContainer>)editingContext.objectsWithFetchSpecification(fetchSpec);
  }

  public static NSArray<XTContainer> fetchSearchContainer(EOEditingContext editingContext, XTContainer containerBinding, String containerClassBinding, Integer draftBinding, Boolean flagSiteMapPublishedBinding, Boolean flagTestPublishedBinding, Integer hiddenToUsersBinding, Integer idContainerBinding, String layoutPositionBinding, NSTimestamp nullExipirationDateBinding, Boolean sharedBinding, NSTimestamp theExpirationDateBinding, String theNameBinding, Integer theNameIDBinding, Integer userManagedBinding) {
		// Same binding approach for the searchContainer fetch.
		EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchContainer", "XTContainer");
		NSMutableDictionary<String, Object> bindings = new NSMutableDictionary<String, Object>();
		bindings.takeValueForKey(containerBinding, "container");
		bindings.takeValueForKey(containerClassBinding, "containerClass");
		bindings.takeValueForKey(draftBinding, "draft");
		bindings.takeValueForKey(flagSiteMapPublishedBinding, "flagSiteMapPublished");
		bindings.takeValueForKey(flagTestPublishedBinding, "flagTestPublished");
		bindings.takeValueForKey(hiddenToUsersBinding, "hiddenToUsers");
		bindings.takeValueForKey(idContainerBinding, "idContainer");
		bindings.takeValueForKey(layoutPositionBinding, "layoutPosition");
		// The binding names, including nullExipirationDate, must match the variable names in the
		// model's named fetch specification exactly.
		bindings.takeValueForKey(nullExipirationDateBinding, "nullExipirationDate");
		bindings.takeValueForKey(sharedBinding, "shared");
		bindings.takeValueForKey(theExpirationDateBinding, "theExpirationDate");
		bindings.takeValueForKey(theNameBinding, "theName");
		bindings.takeValueForKey(theNameIDBinding, "theNameID");
		bindings.takeValueForKey(userManagedBinding, "userManaged");
		fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
    return (NSArray<XTContainer>)editingContext.objectsWithFetchSpecification(fetchSpec);
  }

  public static NSArray<XTContainer> fetchSearchContainerAdmin(EOEditingContext editingContext, NSDictionary<String, Object> bindings) {
    // Map-based form: the caller supplies the binding dictionary directly.
    EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchContainerAdmin", "XTContainer");
    fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
    return (NSArray<XTContainer>)editingContext.objectsWithFetchSpecification(fetchSpec);
  }

  public static NSArray<XTContainer> fetchSearchContainerAdmin(EOEditingContext editingContext, XTContainer containerBinding, String flagContainerClassBinding, Boolean flagDeletedBinding, Boolean flagDeletedNullValueBinding, Integer flagDraftBinding, Boolean flagHiddenBinding, Boolean flagHiddenNullValueBinding, Integer flagHiddenToUsersBinding, String flagLayoutPositionBinding, Boolean flagLockBinding, Boolean flagLockNullValueBinding, Boolean flagSentBinding, Boolean flagSharedBinding, Boolean flagTestPublishedBinding, Integer flagUserManagedBinding, Integer idXTContainerBinding, String keywordBinding, XTMetaDataPreset metaDataPresetBinding, NSTimestamp nullExipirationDateBinding, NSTimestamp theExpirationDateBinding, String theNameBinding, Integer theNameIDBinding) {
		// Builds the searchContainerAdmin bindings, including the paired NullValue Booleans for
		// flagDeleted, flagHidden and flagLock.
		EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchContainerAdmin", "XTContainer");
		NSMutableDictionary<String, Object> bindings = new NSMutableDictionary<String, Object>();
		bindings.takeValueForKey(containerBinding, "container");
		bindings.takeValueForKey(flagContainerClassBinding, "flagContainerClass");
		bindings.takeValueForKey(flagDeletedBinding, "flagDeleted");
		bindings.takeValueForKey(flagDeletedNullValueBinding, "flagDeletedNullValue");
		bindings.takeValueForKey(flagDraftBinding, "flagDraft");
		bindings.takeValueForKey(flagHiddenBinding, "flagHidden");
		bindings.takeValueForKey(flagHiddenNullValueBinding, "flagHiddenNullValue");
		bindings.takeValueForKey(flagHiddenToUsersBinding, "flagHiddenToUsers");
		bindings.takeValueForKey(flagLayoutPositionBinding, "flagLayoutPosition");
		bindings.takeValueForKey(flagLockBinding, "flagLock");
		bindings.takeValueForKey(flagLockNullValueBinding, "flagLockNullValue");
		bindings.takeValueForKey(flagSentBinding, "flagSent");
		bindings.takeValueForKey(flagSharedBinding, "flagShared");
		bindings.takeValueForKey(flagTestPublishedBinding, "flagTestPublished");
		bindings.takeValueForKey(flagUserManagedBinding, "flagUserManaged");
		bindings.takeValueForKey(idXTContainerBinding, "idXTContainer");
		bindings.takeValueForKey(keywordBinding, "keyword");
		bindings.takeValueForKey(metaDataPresetBinding, "metaDataPreset");
		bindings.takeValueForKey(nullExipirationDateBinding, "nullExipirationDate");
		bindings.takeValueForKey(theExpirationDateBinding, "theExpirationDate");
		bindings.takeValueForKey(theNameBinding, "theName");
		bindings.takeValueForKey(theNameIDBinding, "theNameID");
		fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
    return (NSArray<XTContainer>)editingContext.objectsWithFetchSpecification(fetchSpec);
	}

	public EOQualifier qualifierForRelationshipWithKey(String aKey) {
	  // willRead makes sure a faulted record is loaded before its snapshot is used below.
	  willRead();
	  // A null key skips everything and returns null, as does a name the entity does not know.
	  if (aKey != null) {
	    String anEntityName = this.entityName();
	    // The entity is resolved from the default model group using this record's entity name, so
	    // subentities use their own definition.
	    EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
	    EORelationship aRelationship = anEntity.relationshipNamed(aKey);
	    if (aRelationship != null) {
	      EOEditingContext anEditingContext = this.editingContext();
	      // The global ID identifies this record's row in the database context's snapshot cache.
	      EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
	      String aModelName = anEntity.model().name();
	      EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
	      // The database context is locked only around the snapshot read.
	      aDatabaseContext.lock();
	      NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
	      aDatabaseContext.unlock();
	      // qualifierWithSourceRow turns the relationship's join into a qualifier on the
	      // destination entity, filled with this record's key values.
	      EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
	      return aQualifier;
	    }
	  }
	  return null;
	}

	public Integer countForRelationship(String key) {
	  // With no qualifier (an unknown key), the method returns null. The count methods then fail
	  // on intValue() and fall back to the in-memory array.
	  EOQualifier qual = qualifierForRelationshipWithKey(key);
	  if (qual != null) {
	    String anEntityName = entityName();
	    EOEntity anEntity =  EOModelGroup.defaultGroup().entityNamed(anEntityName);
	    EORelationship aRelationship =  anEntity.relationshipNamed(key);
	      // objectCountWithQualifier issues a count on the destination entity, so the result
	      // reflects saved rows only.
	      return er.extensions.eof.ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
	  }
	  return null;
	}

	@Override
	public void validateForSave() throws NSValidation.ValidationException {
		// Clears every relationship count cache, 25 in all, before validation. Each count is
		// therefore rebuilt from the database or the arrays the next time it is read.
		countAdminUsersGroups = null;
		countContainers = null;
		countEvents = null;
		countLocalizedContents = null;
		countLocalizedIntroductions = null;
		countLocalizedKeywords = null;
		countLocalizedMultimediaContents = null;
		countLocalizedSubtitles = null;
		countLocalizedTitles = null;
		countMetaDatas = null;
		countRelatedContainers = null;
		countRelatedOtherContainers = null;
		countTheComments = null;
		countTheContainerActions = null;
		countTheDiscountCouponContainerOptions = null;
		countTheHTMLHeads = null;
		countTheLocalizedNames = null;
		countTheMetaDataPresets = null;
		countTheMetaDatasRelated = null;
		countTheParentContainers = null;
		countThePromos = null;
		countTheTags = null;
		countTheUsers = null;
		countTheUsersGroupPrivileges = null;
		countUsersGroups = null;
		try {
			// The usual validation runs first; a maximum-length failure on a String attribute is
			// handled below.
			super.validateForSave();
		} catch (NSValidation.ValidationException e) {
			// Only a failure whose message is exactly ExceedsMaximumLengthException is handled.
			// Any other validation failure propagates unchanged.
			if (!e.getMessage().equals("ExceedsMaximumLengthException"))
				throw e;
			String theKey = e.key();
			// Looks up the failing key in the XTContainer entity of the global model group to
			// learn its value class and its width.
			EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed("XTContainer").attributeNamed(theKey);
			// Only attributes whose adaptor value class is String are shortened. A length failure
			// on any other type is rethrown.
			if (!attribute.adaptorValueClass().getSimpleName().equals("String"))
				throw e;
			boolean nogood = true;
			String temp = (String) valueForKey(theKey);
			// The starting length is one less than the current length, capped at the model width.
			// With width 20, a 25-character value gives len 20. A 21-character value also gives
			// 20, because 21 - 1 = 20 is not above the width.
			int len = temp.length()-1;
			if (attribute.width() < len)
				len = attribute.width();
			// shorten the value until validation passes
			while (nogood) {
				// Each pass writes the shortened value back into the record before revalidating,
				// so the truncated text is what gets saved. A length failure on this key removes one
				// more character; a length failure on another key is handled by a new pass, and any
				// other failure is rethrown.
				try {
					// takeValueForKey goes through the attribute's set method when one exists, so
					// the shortening also runs the modification hook and the debug log.
					takeValueForKey(temp.substring(0, len), theKey);
					// The retry revalidates the whole record, not just the shortened attribute.
					super.validateForSave();
					nogood = false;
				} catch (NSValidation.ValidationException v) {
					if (!"ExceedsMaximumLengthException".equals(v.getMessage()))
						throw v;
					if (!theKey.equals(v.key())) {
						// A length failure on a different field makes the method call itself. That
						// call clears the count caches again and starts shortening the new field;
						// when it returns, this loop ends.
						validateForSave();
						nogood = false;
					} else {
						// Worked pass: a width-20 field that still fails at len 20 is retried at
						// 19, then 18, and so on until validation accepts it.
						len--;
						nogood = true;
					}
				}
			}
		}
	}
}
