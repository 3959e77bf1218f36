/*
 * Declares the names that EOF and hand-written SQL need for the XTContainer entity: its entity,
 * model and table names, and for each attribute a typed ERXKey paired with a SQL_KEY string. The
 * ERXKey holds the attribute's key-path name and is used through key-value coding or to build
 * Project Wonder qualifiers and sort orderings. The SQL_KEY holds the matching column, written as
 * quoted table.column, for raw SQL against the same table. The class holds no state beyond static
 * constants and declares no methods, so no call order applies; it is abstract, so a concrete
 * subclass supplies the instances.
 */
package it.belmedor.xtro;
import com.webobjects.foundation.NSTimestamp;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

/**
 * Extending ERXGenericRecord makes the subclass's instances EOF records whose values are read and
 * written under the key names declared here. Each ERXKey's type parameter fixes the Java type a
 * caller should expect. It does not always match the name: several flag keys are Integer, not
 * Boolean, and the hit count is Long.
 */
public abstract class _XTContainer extends  ERXGenericRecord {

    /**
     * Entity name as a string constant; code that names the entity for a fetch or insert must
     * match it exactly, case included.
     */
    public static final String ENTITY_NAME		= "XTContainer";
    /**
     * Model name, kept beside the entity name so code can refer to both without repeating literal
     * strings.
     */
    public static final String MODEL_NAME		= "XTCms";
    /**
     * Table name already wrapped in backticks, so it goes into raw SQL as is; quoting it again
     * gives a wrong identifier. Every SQL_KEY below repeats this quoted name as its prefix, so
     * renaming the table means changing each of them.
     */
    public static final String TABLE_NAME     	= "`xt_container`";

    /** Date Event: */
    public static final ERXKey<NSTimestamp> DATE_EVENT	= new ERXKey<NSTimestamp>("dateEvent");
    /**
     * Each SQL_KEY qualifies the column with the table name so raw SQL stays unambiguous when
     * joined tables share a column name. If a query aliases the table, the prefix no longer
     * matches the alias.
     */
    public static final String DATE_EVENT_SQL_KEY			= "`xt_container`.`dateEvent`";

    /** Date Sent: */
    public static final ERXKey<NSTimestamp> DATE_SENT	= new ERXKey<NSTimestamp>("dateSent");
    /**
     * Key and column share the name dateSent; the NSTimestamp type means the typed qualifier
     * methods of this key take NSTimestamp values.
     */
    public static final String DATE_SENT_SQL_KEY			= "`xt_container`.`dateSent`";

    /** Attribute: flagActive */
    public static final ERXKey<Boolean> FLAG_ACTIVE	= new ERXKey<Boolean>("flagActive");
    /**
     * Typed as a boxed Boolean, so the value can be null as well as true or false, and code that
     * unboxes it must allow for null.
     */
    public static final String FLAG_ACTIVE_SQL_KEY		= "`xt_container`.`flagActive`";

    /** Check allow advanced editor */
    public static final ERXKey<Boolean> FLAG_ALLOW_ADVANCED_EDITOR	= new ERXKey<Boolean>("flagAllowAdvancedEditor");
    /**
     * This column matches its camel-case key, but many columns further down switch to underscores.
     * Take raw SQL column names from the SQL_KEY constant, never from the key name.
     */
    public static final String FLAG_ALLOW_ADVANCED_EDITOR_SQL_KEY			= "`xt_container`.`flagAllowAdvancedEditor`";

    /** Check allow event subscription */
    public static final ERXKey<Boolean> FLAG_ALLOW_EVENT_SUBSCRIPTION	= new ERXKey<Boolean>("flagAllowEventSubscription");
    public static final String FLAG_ALLOW_EVENT_SUBSCRIPTION_SQL_KEY			= "`xt_container`.`flagAllowEventSubscription`";

    /** Check to allow user friendly url pages */
    public static final ERXKey<Boolean> FLAG_ALLOW_USER_FRIENDLY_URL	= new ERXKey<Boolean>("flagAllowUserFriendlyURL");
    public static final String FLAG_ALLOW_USER_FRIENDLY_URL_SQL_KEY			= "`xt_container`.`flagAllowUserFriendlyURL`";

    /** Attribute: flagBEHidden */
    public static final ERXKey<Boolean> FLAG_BE_HIDDEN	= new ERXKey<Boolean>("flagBEHidden");
    public static final String FLAG_BE_HIDDEN_SQL_KEY		= "`xt_container`.`flagBEHidden`";

    /** Attribute: flagBELinkToFirstChild */
    public static final ERXKey<Boolean> FLAG_BE_LINK_TO_FIRST_CHILD	= new ERXKey<Boolean>("flagBELinkToFirstChild");
    public static final String FLAG_BE_LINK_TO_FIRST_CHILD_SQL_KEY		= "`xt_container`.`flagBELinkToFirstChild`";

    /** Attribute: flagCentralized */
    public static final ERXKey<Boolean> FLAG_CENTRALIZED	= new ERXKey<Boolean>("flagCentralized");
    public static final String FLAG_CENTRALIZED_SQL_KEY		= "`xt_container`.`flagCentralized`";

    /** Attribute: flagContainerClass */
    public static final ERXKey<String> FLAG_CONTAINER_CLASS	= new ERXKey<String>("flagContainerClass");
    /**
     * First pair where column and key differ: key flagContainerClass maps to column
     * flag_container_class. Raw SQL must use this constant's spelling; the camel-case spelling
     * only works through EOF.
     */
    public static final String FLAG_CONTAINER_CLASS_SQL_KEY		= "`xt_container`.`flag_container_class`";

    /**
     * String-typed despite the flag prefix, like FLAG_CONTAINER_CLASS, so qualifiers compare
     * strings. The column is written with underscores and a lower-case id: flagContainerID becomes
     * flag_container_id.
     */
    public static final ERXKey<String> FLAG_CONTAINER_ID	= new ERXKey<String>("flagContainerID");
    public static final String FLAG_CONTAINER_ID_SQL_KEY		= "`xt_container`.`flag_container_id`";

    /** Flag content intro */
    public static final ERXKey<Integer> FLAG_CONTENT_INTRO	= new ERXKey<Integer>("flagContentIntro");
    /**
     * Integer-typed, so the attribute holds a number rather than a yes/no value; the
     * ERXKey<Integer> type makes this key's typed qualifier methods take Integer arguments.
     */
    public static final String FLAG_CONTENT_INTRO_SQL_KEY		= "`xt_container`.`flag_content_intro`";

    /** Attribute: flagDeleted */
    public static final ERXKey<Boolean> FLAG_DELETED	= new ERXKey<Boolean>("flagDeleted");
    /**
     * Boolean key whose column keeps the camel-case name flagDeleted.
     */
    public static final String FLAG_DELETED_SQL_KEY		= "`xt_container`.`flagDeleted`";

    /** If it is set to true, a delivery is in progress */
    public static final ERXKey<Boolean> FLAG_DELIVERY_IN_PROGRESS	= new ERXKey<Boolean>("flagDeliveryInProgress");
    public static final String FLAG_DELIVERY_IN_PROGRESS_SQL_KEY		= "`xt_container`.`flagDeliveryInProgress`";

    /** Is this object in Draft mode? */
    public static final ERXKey<Integer> FLAG_DRAFT	= new ERXKey<Integer>("flagDraft");
    /**
     * Typed Integer, so the draft state is read and compared as a number rather than a Boolean.
     * Its column is flag_draft, not flagDraft.
     */
    public static final String FLAG_DRAFT_SQL_KEY		= "`xt_container`.`flag_draft`";

    /** Attribute: flagDWA */
    public static final ERXKey<Boolean> FLAG_DWA	= new ERXKey<Boolean>("flagDWA");
    /**
     * Key and column share the spelling flagDWA, capitals included.
     */
    public static final String FLAG_DWA_SQL_KEY		= "`xt_container`.`flagDWA`";

    /** Attribute: flagECenter */
    public static final ERXKey<Boolean> FLAG_E_CENTER	= new ERXKey<Boolean>("flagECenter");
    public static final String FLAG_E_CENTER_SQL_KEY		= "`xt_container`.`flagECenter`";

    /** Attribute: flagEditableAlias */
    public static final ERXKey<Boolean> FLAG_EDITABLE_ALIAS	= new ERXKey<Boolean>("flagEditableAlias");
    public static final String FLAG_EDITABLE_ALIAS_SQL_KEY		= "`xt_container`.`flagEditableAlias`";

    /** Attribute: flagEmbed */
    public static final ERXKey<Boolean> FLAG_EMBED	= new ERXKey<Boolean>("flagEmbed");
    public static final String FLAG_EMBED_SQL_KEY		= "`xt_container`.`flagEmbed`";

    /** Attribute: flagEnableMobile */
    public static final ERXKey<Boolean> FLAG_ENABLE_MOBILE	= new ERXKey<Boolean>("flagEnableMobile");
    public static final String FLAG_ENABLE_MOBILE_SQL_KEY		= "`xt_container`.`flagEnableMobile`";

    /** Attribute: flagFlotte */
    public static final ERXKey<Boolean> FLAG_FLOTTE	= new ERXKey<Boolean>("flagFlotte");
    public static final String FLAG_FLOTTE_SQL_KEY		= "`xt_container`.`flagFlotte`";

    /** Check has detail page. */
    public static final ERXKey<Boolean> FLAG_HAS_DETAIL	= new ERXKey<Boolean>("flagHasDetail");
    public static final String FLAG_HAS_DETAIL_SQL_KEY		= "`xt_container`.`flagHasDetail`";

    /** Attribute: flagHidden */
    public static final ERXKey<Boolean> FLAG_HIDDEN	= new ERXKey<Boolean>("flagHidden");
    public static final String FLAG_HIDDEN_SQL_KEY		= "`xt_container`.`flagHidden`";

    /** Attribute: flagHiddenToUsers */
    public static final ERXKey<Integer> FLAG_HIDDEN_TO_USERS	= new ERXKey<Integer>("flagHiddenToUsers");
    /**
     * Integer flag over the underscore column flag_hidden_to_users. It sits next to FLAG_HIDDEN, a
     * Boolean over the camel-case column flagHidden; the two are separate columns with different
     * types.
     */
    public static final String FLAG_HIDDEN_TO_USERS_SQL_KEY		= "`xt_container`.`flag_hidden_to_users`";

    /** Indicates the layout position where this object is visible into the home page */
    public static final ERXKey<String> FLAG_HOME_LAYOUT_POSITION	= new ERXKey<String>("flagHomeLayoutPosition");
    /**
     * String-typed position. The home-page variant has its own column, flag_home_layout_position,
     * distinct from flag_layout_position below.
     */
    public static final String FLAG_HOME_LAYOUT_POSITION_SQL_KEY		= "`xt_container`.`flag_home_layout_position`";

    /** Indicates if the object is visibile in the home page */
    public static final ERXKey<Boolean> FLAG_HOME_PUBLISHED	= new ERXKey<Boolean>("flagHomePublished");
    public static final String FLAG_HOME_PUBLISHED_SQL_KEY		= "`xt_container`.`flag_home_published`";

    /** Indicates the layout position where this object is visible */
    public static final ERXKey<String> FLAG_LAYOUT_POSITION	= new ERXKey<String>("flagLayoutPosition");
    /**
     * Same String type as the home variant above, but stored in the column flag_layout_position.
     */
    public static final String FLAG_LAYOUT_POSITION_SQL_KEY		= "`xt_container`.`flag_layout_position`";

    /** Check if the first child has to be linked */
    public static final ERXKey<Boolean> FLAG_LINK_TO_FIRST_CHILD	= new ERXKey<Boolean>("flagLinkToFirstChild");
    public static final String FLAG_LINK_TO_FIRST_CHILD_SQL_KEY		= "`xt_container`.`flagLinkToFirstChild`";

    /** Indicates if this object is locked */
    public static final ERXKey<Boolean> FLAG_LOCK	= new ERXKey<Boolean>("flagLock");
    /**
     * Key flagLock maps to column flag_lock; in raw SQL, flagLock would name a column that this
     * constant does not use.
     */
    public static final String FLAG_LOCK_SQL_KEY		= "`xt_container`.`flag_lock`";

    /** Attribute: flagMinisite */
    public static final ERXKey<Boolean> FLAG_MINISITE	= new ERXKey<Boolean>("flagMinisite");
    public static final String FLAG_MINISITE_SQL_KEY		= "`xt_container`.`flagMinisite`";

    /** Attribute: flagMinisiteChild */
    public static final ERXKey<Boolean> FLAG_MINISITE_CHILD	= new ERXKey<Boolean>("flagMinisiteChild");
    public static final String FLAG_MINISITE_CHILD_SQL_KEY		= "`xt_container`.`flagMinisiteChild`";

    /** One content page */
    public static final ERXKey<Integer> FLAG_ONE_CONTENT_PAGE	= new ERXKey<Integer>("flagOneContentPage");
    public static final String FLAG_ONE_CONTENT_PAGE_SQL_KEY		= "`xt_container`.`flag_one_content_page`";

    /** Attribute: flagPluginHybrid */
    public static final ERXKey<Boolean> FLAG_PLUGIN_HYBRID	= new ERXKey<Boolean>("flagPluginHybrid");
    public static final String FLAG_PLUGIN_HYBRID_SQL_KEY		= "`xt_container`.`flagPluginHybrid`";

    /** Indicates if this object has an RSS channel */
    public static final ERXKey<Boolean> FLAG_RSS	= new ERXKey<Boolean>("flagRss");
    /**
     * Key flagRss maps to column flag_rss, with the capital R made lower case.
     */
    public static final String FLAG_RSS_SQL_KEY		= "`xt_container`.`flag_rss`";

    /** Indicates whether this object is searchable */
    public static final ERXKey<Boolean> FLAG_SEARCHABLE	= new ERXKey<Boolean>("flagSearchable");
    public static final String FLAG_SEARCHABLE_SQL_KEY		= "`xt_container`.`flagSearchable`";

    /** Flag section intro */
    public static final ERXKey<Integer> FLAG_SECTION_INTRO	= new ERXKey<Integer>("flagSectionIntro");
    public static final String FLAG_SECTION_INTRO_SQL_KEY		= "`xt_container`.`flag_section_intro`";

    /** Attribute: flagSent */
    public static final ERXKey<Boolean> FLAG_SENT	= new ERXKey<Boolean>("flagSent");
    public static final String FLAG_SENT_SQL_KEY		= "`xt_container`.`flagSent`";

    /** Check service */
    public static final ERXKey<Boolean> FLAG_SERVICE	= new ERXKey<Boolean>("flagService");
    public static final String FLAG_SERVICE_SQL_KEY		= "`xt_container`.`flagService`";

    /** Share flag */
    public static final ERXKey<Boolean> FLAG_SHARED	= new ERXKey<Boolean>("flagShared");
    /**
     * Key flagShared maps to column flag_shared.
     */
    public static final String FLAG_SHARED_SQL_KEY		= "`xt_container`.`flag_shared`";

    /** Flag author */
    public static final ERXKey<Integer> FLAG_SHOW_AUTHOR	= new ERXKey<Integer>("flagShowAuthor");
    /**
     * The five FLAG_SHOW_* keys, for author, dates, images, intro and title, are all Integer over
     * underscore columns such as flag_show_author, so their values are compared as numbers.
     */
    public static final String FLAG_SHOW_AUTHOR_SQL_KEY		= "`xt_container`.`flag_show_author`";

    /** Flag dates */
    public static final ERXKey<Integer> FLAG_SHOW_DATES	= new ERXKey<Integer>("flagShowDates");
    public static final String FLAG_SHOW_DATES_SQL_KEY		= "`xt_container`.`flag_show_dates`";

    /** Indicates the images display configuration */
    public static final ERXKey<Integer> FLAG_SHOW_IMAGES	= new ERXKey<Integer>("flagShowImages");
    public static final String FLAG_SHOW_IMAGES_SQL_KEY		= "`xt_container`.`flag_show_images`";

    /** Indicates the intro display configuration */
    public static final ERXKey<Integer> FLAG_SHOW_INTRO	= new ERXKey<Integer>("flagShowIntro");
    public static final String FLAG_SHOW_INTRO_SQL_KEY		= "`xt_container`.`flag_show_intro`";

    /** Indicates the title display configuration */
    public static final ERXKey<Integer> FLAG_SHOW_TITLE	= new ERXKey<Integer>("flagShowTitle");
    public static final String FLAG_SHOW_TITLE_SQL_KEY		= "`xt_container`.`flag_show_title`";

    /** Attribute: flagSiteMapPublished */
    public static final ERXKey<Boolean> FLAG_SITE_MAP_PUBLISHED	= new ERXKey<Boolean>("flagSiteMapPublished");
    public static final String FLAG_SITE_MAP_PUBLISHED_SQL_KEY		= "`xt_container`.`flagSiteMapPublished`";

    /**
     * Integer key with no description; its column flag_static_internal_url writes the URL suffix
     * in lower case.
     */
    public static final ERXKey<Integer> FLAG_STATIC_INTERNAL_URL	= new ERXKey<Integer>("flagStaticInternalURL");
    public static final String FLAG_STATIC_INTERNAL_URL_SQL_KEY		= "`xt_container`.`flag_static_internal_url`";

    /** Marks this object as a template */
    public static final ERXKey<Boolean> FLAG_TEMPLATE	= new ERXKey<Boolean>("flagTemplate");
    public static final String FLAG_TEMPLATE_SQL_KEY		= "`xt_container`.`flagTemplate`";

    /** Attribute: flagTestPublished */
    public static final ERXKey<Boolean> FLAG_TEST_PUBLISHED	= new ERXKey<Boolean>("flagTestPublished");
    public static final String FLAG_TEST_PUBLISHED_SQL_KEY		= "`xt_container`.`flagTestPublished`";

    /**
     * Integer key over the underscore column flag_user_managed.
     */
    public static final ERXKey<Integer> FLAG_USER_MANAGED	= new ERXKey<Integer>("flagUserManaged");
    public static final String FLAG_USER_MANAGED_SQL_KEY		= "`xt_container`.`flag_user_managed`";

    /** Id XT Author */
    public static final ERXKey<Integer> ID_AUTHOR	= new ERXKey<Integer>("idAuthor");
    /**
     * Author id stored as a plain Integer column, id_author; a qualifier on this key compares raw
     * id numbers.
     */
    public static final String ID_AUTHOR_SQL_KEY		= "`xt_container`.`id_author`";

    /** Id Main Language Content */
    public static final ERXKey<Integer> ID_MAIN_LANGUAGE_CONTENT	= new ERXKey<Integer>("idMainLanguageContent");
    /**
     * The five ID_MAIN_LANGUAGE_* keys, for content, intro, keywords, subtitle and title, all map
     * to underscore columns of the form id_main_language_*.
     */
    public static final String ID_MAIN_LANGUAGE_CONTENT_SQL_KEY		= "`xt_container`.`id_main_language_content`";

    /** Id Main Language Intro */
    public static final ERXKey<Integer> ID_MAIN_LANGUAGE_INTRO	= new ERXKey<Integer>("idMainLanguageIntro");
    public static final String ID_MAIN_LANGUAGE_INTRO_SQL_KEY		= "`xt_container`.`id_main_language_intro`";

    /** Id Main Language Keywords */
    public static final ERXKey<Integer> ID_MAIN_LANGUAGE_KEYWORDS	= new ERXKey<Integer>("idMainLanguageKeywords");
    public static final String ID_MAIN_LANGUAGE_KEYWORDS_SQL_KEY		= "`xt_container`.`id_main_language_keywords`";

    /** Id Main Language Subtitle */
    public static final ERXKey<Integer> ID_MAIN_LANGUAGE_SUBTITLE	= new ERXKey<Integer>("idMainLanguageSubtitle");
    public static final String ID_MAIN_LANGUAGE_SUBTITLE_SQL_KEY		= "`xt_container`.`id_main_language_subtitle`";

    /** Id Main Language Title */
    public static final ERXKey<Integer> ID_MAIN_LANGUAGE_TITLE	= new ERXKey<Integer>("idMainLanguageTitle");
    public static final String ID_MAIN_LANGUAGE_TITLE_SQL_KEY		= "`xt_container`.`id_main_language_title`";

    /**
     * Integer column id_parent_container; a qualifier on this key with an id value matches rows
     * whose column holds that same number.
     */
    public static final ERXKey<Integer> ID_PARENT_CONTAINER	= new ERXKey<Integer>("idParentContainer");
    public static final String ID_PARENT_CONTAINER_SQL_KEY		= "`xt_container`.`id_parent_container`";

    /** XT Address id */
    public static final ERXKey<Integer> ID_XT_ADDRESS	= new ERXKey<Integer>("idXTAddress");
    public static final String ID_XT_ADDRESS_SQL_KEY		= "`xt_container`.`id_xt_address`";

    /**
     * Key idXTContainer maps to column id_xt_container, with the XT capitals lowered and split by
     * underscores. ID_XT_CONTAINER_ALIAS below keeps a camel-case column instead.
     */
    public static final ERXKey<Integer> ID_XT_CONTAINER	= new ERXKey<Integer>("idXTContainer");
    public static final String ID_XT_CONTAINER_SQL_KEY		= "`xt_container`.`id_xt_container`";

    /**
     * Unlike the key above, the column keeps the camel-case key name, idXTContainerAlias.
     */
    public static final ERXKey<Integer> ID_XT_CONTAINER_ALIAS	= new ERXKey<Integer>("idXTContainerAlias");
    public static final String ID_XT_CONTAINER_ALIAS_SQL_KEY		= "`xt_container`.`idXTContainerAlias`";

    /**
     * Longest mapping here: key idXTMainLanguageMultimediaContent maps to column
     * id_xt_main_language_multimedia_content.
     */
    public static final ERXKey<Integer> ID_XT_MAIN_LANGUAGE_MULTIMEDIA_CONTENT	= new ERXKey<Integer>("idXTMainLanguageMultimediaContent");
    public static final String ID_XT_MAIN_LANGUAGE_MULTIMEDIA_CONTENT_SQL_KEY		= "`xt_container`.`id_xt_main_language_multimedia_content`";

    /**
     * Column keeps camel case, idXTMetaDataPreset, unlike the id_xt_ columns around it.
     */
    public static final ERXKey<Integer> ID_XT_META_DATA_PRESET	= new ERXKey<Integer>("idXTMetaDataPreset");
    public static final String ID_XT_META_DATA_PRESET_SQL_KEY		= "`xt_container`.`idXTMetaDataPreset`";

    /** Id XT Product */
    public static final ERXKey<Integer> ID_XT_PRODUCT	= new ERXKey<Integer>("idXTProduct");
    public static final String ID_XT_PRODUCT_SQL_KEY		= "`xt_container`.`id_xt_product`";

    /**
     * Camel-case column idXTUserLastModification, the same spelling as the key.
     */
    public static final ERXKey<Integer> ID_XT_USER_LAST_MODIFICATION	= new ERXKey<Integer>("idXTUserLastModification");
    public static final String ID_XT_USER_LAST_MODIFICATION_SQL_KEY		= "`xt_container`.`idXTUserLastModification`";

    /** Administrator email addresses */
    public static final ERXKey<String> THE_ADMIN_EMAILS	= new ERXKey<String>("theAdminEmails");
    /**
     * A single String column, theAdminEmails, stored under the same name as the key.
     */
    public static final String THE_ADMIN_EMAILS_SQL_KEY		= "`xt_container`.`theAdminEmails`";

    /** Allowed relationships */
    public static final ERXKey<String> THE_ALLOWED_CLASSES_FOR_RELATIONSHIP	= new ERXKey<String>("theAllowedClassesForRelationship");
    public static final String THE_ALLOWED_CLASSES_FOR_RELATIONSHIP_SQL_KEY		= "`xt_container`.`theAllowedClassesForRelationship`";

    /** Attribute: theBehaviour */
    public static final ERXKey<String> THE_BEHAVIOUR	= new ERXKey<String>("theBehaviour");
    public static final String THE_BEHAVIOUR_SQL_KEY		= "`xt_container`.`theBehaviour`";

    /** Attribute: theClasses */
    public static final ERXKey<String> THE_CLASSES	= new ERXKey<String>("theClasses");
    /**
     * Key theClasses maps to column the_classes, while THE_ALLOWED_CLASSES_FOR_RELATIONSHIP above
     * keeps camel case, so the "the" prefix does not tell you the column style.
     */
    public static final String THE_CLASSES_SQL_KEY		= "`xt_container`.`the_classes`";

    /** The date of the creation of the record */
    public static final ERXKey<NSTimestamp> THE_CREATION_DATE	= new ERXKey<NSTimestamp>("theCreationDate");
    /**
     * NSTimestamp key over the underscore column the_creation_date.
     */
    public static final String THE_CREATION_DATE_SQL_KEY		= "`xt_container`.`the_creation_date`";

    /** The Dealer Code */
    public static final ERXKey<String> THE_DEALER_CODE	= new ERXKey<String>("theDealerCode");
    public static final String THE_DEALER_CODE_SQL_KEY		= "`xt_container`.`theDealerCode`";

    /** Default height for full-size images */
    public static final ERXKey<Integer> THE_DEFAULT_IMAGE_FULL_HEIGHT	= new ERXKey<Integer>("theDefaultImageFullHeight");
    /**
     * The six default image size keys, for full, icon and thumb height and width, are all Integer
     * over camel-case columns named exactly like their keys.
     */
    public static final String THE_DEFAULT_IMAGE_FULL_HEIGHT_SQL_KEY		= "`xt_container`.`theDefaultImageFullHeight`";

    /** Default width for full-size images */
    public static final ERXKey<Integer> THE_DEFAULT_IMAGE_FULL_WIDTH	= new ERXKey<Integer>("theDefaultImageFullWidth");
    public static final String THE_DEFAULT_IMAGE_FULL_WIDTH_SQL_KEY		= "`xt_container`.`theDefaultImageFullWidth`";

    /** Default height for icons */
    public static final ERXKey<Integer> THE_DEFAULT_IMAGE_ICON_HEIGHT	= new ERXKey<Integer>("theDefaultImageIconHeight");
    public static final String THE_DEFAULT_IMAGE_ICON_HEIGHT_SQL_KEY		= "`xt_container`.`theDefaultImageIconHeight`";

    /** Default width for icons */
    public static final ERXKey<Integer> THE_DEFAULT_IMAGE_ICON_WIDTH	= new ERXKey<Integer>("theDefaultImageIconWidth");
    public static final String THE_DEFAULT_IMAGE_ICON_WIDTH_SQL_KEY		= "`xt_container`.`theDefaultImageIconWidth`";

    /** Default height for thumbnails */
    public static final ERXKey<Integer> THE_DEFAULT_IMAGE_THUMB_HEIGHT	= new ERXKey<Integer>("theDefaultImageThumbHeight");
    public static final String THE_DEFAULT_IMAGE_THUMB_HEIGHT_SQL_KEY		= "`xt_container`.`theDefaultImageThumbHeight`";

    /** Default width for thumbnails */
    public static final ERXKey<Integer> THE_DEFAULT_IMAGE_THUMB_WIDTH	= new ERXKey<Integer>("theDefaultImageThumbWidth");
    public static final String THE_DEFAULT_IMAGE_THUMB_WIDTH_SQL_KEY		= "`xt_container`.`theDefaultImageThumbWidth`";

    /** The direct action name */
    public static final ERXKey<String> THE_DIRECT_ACTION_NAME	= new ERXKey<String>("theDirectActionName");
    public static final String THE_DIRECT_ACTION_NAME_SQL_KEY		= "`xt_container`.`theDirectActionName`";

    /** The date of the expiration of the record */
    public static final ERXKey<NSTimestamp> THE_EXPIRATION_DATE	= new ERXKey<NSTimestamp>("theExpirationDate");
    /**
     * Like THE_CREATION_DATE, this key is NSTimestamp over an underscore column,
     * the_expiration_date, so one NSTimestamp can be compared against both in a range qualifier.
     */
    public static final String THE_EXPIRATION_DATE_SQL_KEY		= "`xt_container`.`the_expiration_date`";

    /** The extras */
    public static final ERXKey<String> THE_EXTRAS	= new ERXKey<String>("theExtras");
    public static final String THE_EXTRAS_SQL_KEY		= "`xt_container`.`theExtras`";

    /** Hit count */
    public static final ERXKey<Long> THE_HIT_COUNT	= new ERXKey<Long>("theHitCount");
    /**
     * The only Long-typed key here, so readers and qualifiers must use Long values.
     * Integer.valueOf(5) does not equal Long.valueOf(5), so mixing the two types makes equal
     * counts look different.
     */
    public static final String THE_HIT_COUNT_SQL_KEY		= "`xt_container`.`theHitCount`";

    /** Image height */
    public static final ERXKey<Integer> THE_IMAGE_HEIGHT	= new ERXKey<Integer>("theImageHeight");
    /**
     * Image height and width use underscore columns, the_image_height and the_image_width, unlike
     * the camel-case default sizes above.
     */
    public static final String THE_IMAGE_HEIGHT_SQL_KEY		= "`xt_container`.`the_image_height`";

    /** Attribute: theImageURL */
    public static final ERXKey<String> THE_IMAGE_URL	= new ERXKey<String>("theImageURL");
    /**
     * Column the_image_url, with the URL capitals lowered.
     */
    public static final String THE_IMAGE_URL_SQL_KEY		= "`xt_container`.`the_image_url`";

    /** Image width */
    public static final ERXKey<Integer> THE_IMAGE_WIDTH	= new ERXKey<Integer>("theImageWidth");
    public static final String THE_IMAGE_WIDTH_SQL_KEY		= "`xt_container`.`the_image_width`";

    /** Attribute: theLanguageCodes */
    public static final ERXKey<String> THE_LANGUAGE_CODES	= new ERXKey<String>("theLanguageCodes");
    /**
     * String column with the same camel-case name as its key, theLanguageCodes.
     */
    public static final String THE_LANGUAGE_CODES_SQL_KEY		= "`xt_container`.`theLanguageCodes`";

    /** The email used to send emails */
    public static final ERXKey<String> THE_MAIL_ADDRESS_FROM	= new ERXKey<String>("theMailAddressFrom");
    /**
     * The three mail address keys, for from, from-name and reply-to, all map to camel-case columns
     * spelled like their keys.
     */
    public static final String THE_MAIL_ADDRESS_FROM_SQL_KEY		= "`xt_container`.`theMailAddressFrom`";

    /** The name for the email used to send emails */
    public static final ERXKey<String> THE_MAIL_ADDRESS_FROM_NAME	= new ERXKey<String>("theMailAddressFromName");
    public static final String THE_MAIL_ADDRESS_FROM_NAME_SQL_KEY		= "`xt_container`.`theMailAddressFromName`";

    /** The reply-to address for sent emails */
    public static final ERXKey<String> THE_MAIL_ADDRESS_REPLY_TO	= new ERXKey<String>("theMailAddressReplyTo");
    public static final String THE_MAIL_ADDRESS_REPLY_TO_SQL_KEY		= "`xt_container`.`theMailAddressReplyTo`";

    /** The mime type */
    public static final ERXKey<String> THE_MIME_TYPE	= new ERXKey<String>("theMimeType");
    /**
     * The three mime-type keys map to underscore columns: the_mime_type, the_mime_type_background
     * and the_mime_type_banner.
     */
    public static final String THE_MIME_TYPE_SQL_KEY		= "`xt_container`.`the_mime_type`";

    /** Mime type for background images */
    public static final ERXKey<String> THE_MIME_TYPE_BACKGROUND	= new ERXKey<String>("theMimeTypeBackground");
    public static final String THE_MIME_TYPE_BACKGROUND_SQL_KEY		= "`xt_container`.`the_mime_type_background`";

    /** Mime type for banner images */
    public static final ERXKey<String> THE_MIME_TYPE_BANNER	= new ERXKey<String>("theMimeTypeBanner");
    public static final String THE_MIME_TYPE_BANNER_SQL_KEY		= "`xt_container`.`the_mime_type_banner`";

}
