package it.belmedor.xtro;
import com.webobjects.foundation.NSTimestamp;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import it.belmedor.xtro.eof.XTSQLKey;

/**
 * Declares the ERX keys, the SQL key strings and the XTSQLKey constants for the
 * container's flag, id and other attributes.
 */
public abstract class _XTContainer extends ERXGenericRecord {

    // Attribute Keys
    public static final ERXKey<Boolean> FLAG_INDEXABLE = new ERXKey<Boolean>("flagIndexable");
    /**
     * FLAG_LAYOUT_POSITION holds a String despite its flag prefix. FLAG_MAIN_LANGUAGE_CODE below
     * is a String too.
     */
    public static final ERXKey<String> FLAG_LAYOUT_POSITION = new ERXKey<String>("flagLayoutPosition");
    public static final ERXKey<Boolean> FLAG_LOCK = new ERXKey<Boolean>("flagLock");
    public static final ERXKey<String> FLAG_MAIN_LANGUAGE_CODE = new ERXKey<String>("flagMainLanguageCode");
    public static final ERXKey<Boolean> FLAG_NOTIFICATION = new ERXKey<Boolean>("flagNotification");
    public static final ERXKey<Boolean> FLAG_RSS = new ERXKey<Boolean>("flagRss");
    public static final ERXKey<Boolean> FLAG_SEARCHABLE = new ERXKey<Boolean>("flagSearchable");
    public static final ERXKey<Boolean> FLAG_SENT = new ERXKey<Boolean>("flagSent");
    public static final ERXKey<Boolean> FLAG_SHARED = new ERXKey<Boolean>("flagShared");
    /**
     * FLAG_SHOW_AUTHOR, FLAG_SHOW_DATES and FLAG_SHOW_IMAGES are typed Integer, while
     * FLAG_SHOW_INTRO and FLAG_SHOW_TITLE are Boolean. Code reading them through these keys gets
     * an Integer, and changing the type argument changes what every caller receives.
     */
    public static final ERXKey<Integer> FLAG_SHOW_AUTHOR = new ERXKey<Integer>("flagShowAuthor");
    public static final ERXKey<Integer> FLAG_SHOW_DATES = new ERXKey<Integer>("flagShowDates");
    public static final ERXKey<Integer> FLAG_SHOW_IMAGES = new ERXKey<Integer>("flagShowImages");
    public static final ERXKey<Boolean> FLAG_SHOW_INTRO = new ERXKey<Boolean>("flagShowIntro");
    public static final ERXKey<Boolean> FLAG_SHOW_TITLE = new ERXKey<Boolean>("flagShowTitle");
    public static final ERXKey<Boolean> FLAG_SITE_MAP_PUBLISHED = new ERXKey<Boolean>("flagSiteMapPublished");
    /**
     * FLAG_STATIC_INTERNAL_URL, FLAG_THUMBNAIL and FLAG_USER_MANAGED are Integer as well, despite
     * the flag prefix. Treat their values as numbers, not as true or false.
     */
    public static final ERXKey<Integer> FLAG_STATIC_INTERNAL_URL = new ERXKey<Integer>("flagStaticInternalURL");
    public static final ERXKey<Boolean> FLAG_TEMPLATE = new ERXKey<Boolean>("flagTemplate");
    public static final ERXKey<Boolean> FLAG_TEST_PUBLISHED = new ERXKey<Boolean>("flagTestPublished");
    public static final ERXKey<Integer> FLAG_THUMBNAIL = new ERXKey<Integer>("flagThumbnail");
    public static final ERXKey<Integer> FLAG_USER_MANAGED = new ERXKey<Integer>("flagUserManaged");
    /**
     * The ID_* keys are typed Integer. Reading one through its key yields the stored number, not a
     * related record.
     */
    public static final ERXKey<Integer> ID_AUTHOR = new ERXKey<Integer>("idAuthor");
    public static final ERXKey<Integer> ID_MAIN_LANGUAGE_CONTENT = new ERXKey<Integer>("idMainLanguageContent");
    public static final ERXKey<Integer> ID_MAIN_LANGUAGE_INTRO = new ERXKey<Integer>("idMainLanguageIntro");
    public static final ERXKey<Integer> ID_MAIN_LANGUAGE_KEYWORDS = new ERXKey<Integer>("idMainLanguageKeywords");
    public static final ERXKey<Integer> ID_MAIN_LANGUAGE_SUBTITLE = new ERXKey<Integer>("idMainLanguageSubtitle");
    public static final ERXKey<Integer> ID_MAIN_LANGUAGE_TITLE = new ERXKey<Integer>("idMainLanguageTitle");
    public static final ERXKey<Integer> ID_OWNER = new ERXKey<Integer>("idOwner");
    /**
     * ID_PARENT_CONTAINER, ID_XT_CONTAINER and ID_XT_CONTAINER_ALIAS are three separate attributes
     * with separate columns. Setting one does not change the others.
     */
    public static final ERXKey<Integer> ID_PARENT_CONTAINER = new ERXKey<Integer>("idParentContainer");
    public static final ERXKey<Integer> ID_XT_ADDRESS = new ERXKey<Integer>("idXTAddress");
    public static final ERXKey<Integer> ID_XT_CONTAINER = new ERXKey<Integer>("idXTContainer");
    public static final ERXKey<Integer> ID_XT_CONTAINER_ALIAS = new ERXKey<Integer>("idXTContainerAlias");
    public static final ERXKey<Integer> ID_XT_EVENT = new ERXKey<Integer>("idXTEvent");
    public static final ERXKey<Integer> ID_XT_MAIN_LANGUAGE_MULTIMEDIA_CONTENT = new ERXKey<Integer>("idXTMainLanguageMultimediaContent");
    public static final ERXKey<Integer> ID_XT_META_DATA_PRESET = new ERXKey<Integer>("idXTMetaDataPreset");
    public static final ERXKey<Integer> ID_XT_PRODUCT = new ERXKey<Integer>("idXTProduct");
    public static final ERXKey<Integer> ID_XT_USER_LAST_MODIFICATION = new ERXKey<Integer>("idXTUserLastModification");
    /**
     * The THE_* String keys and THE_DEFAULT_IMAGE_FULL_HEIGHT carry their own Java types. Only
     * THE_DEFAULT_IMAGE_FULL_HEIGHT among them is numeric.
     */
    public static final ERXKey<String> THE_ALLOWED_CLASSES_FOR_RELATIONSHIP = new ERXKey<String>("theAllowedClassesForRelationship");
    public static final ERXKey<String> THE_BEHAVIOUR = new ERXKey<String>("theBehaviour");
    public static final ERXKey<String> THE_CLASSES = new ERXKey<String>("theClasses");
    public static final ERXKey<String> THE_CONFIG = new ERXKey<String>("theConfig");
    /**
     * THE_CREATION_DATE is the only timestamp key here, so values read through it are NSTimestamp,
     * not String or Integer.
     */
    public static final ERXKey<NSTimestamp> THE_CREATION_DATE = new ERXKey<NSTimestamp>("theCreationDate");
    public static final ERXKey<Integer> THE_DEFAULT_IMAGE_FULL_HEIGHT = new ERXKey<Integer>("theDefaultImageFullHeight");

    // Attributes
    public static final String FLAG_INDEXABLE_KEY = FLAG_INDEXABLE.key();
    /**
     * Every XTSQLKey repeats the table string "xt_container", so renaming the table means editing
     * each one. Column strings mix camelCase (flagIndexable) and snake_case (flag_lock). Each one
     * is kept exactly as written, and the two styles are not interchangeable.
     */
    public static final XTSQLKey FLAG_INDEXABLE_XTSK = new XTSQLKey("xt_container", "flagIndexable");
    /**
     * Each *_SQL_KEY is read from the XTSQLKey declared on the line above it. Static fields are
     * set up in textual order, so moving a *_SQL_KEY line above its *_XTSK line either fails to
     * compile or reads the field while still null and throws during class initialization.
     */
    public static final String FLAG_INDEXABLE_SQL_KEY = FLAG_INDEXABLE_XTSK.column();

    public static final String FLAG_LAYOUT_POSITION_KEY = FLAG_LAYOUT_POSITION.key();
    public static final XTSQLKey FLAG_LAYOUT_POSITION_XTSK = new XTSQLKey("xt_container", "flag_layout_position");
    public static final String FLAG_LAYOUT_POSITION_SQL_KEY = FLAG_LAYOUT_POSITION_XTSK.column();

    public static final String FLAG_LOCK_KEY = FLAG_LOCK.key();
    public static final XTSQLKey FLAG_LOCK_XTSK = new XTSQLKey("xt_container", "flag_lock");
    public static final String FLAG_LOCK_SQL_KEY = FLAG_LOCK_XTSK.column();

    public static final String FLAG_MAIN_LANGUAGE_CODE_KEY = FLAG_MAIN_LANGUAGE_CODE.key();
    /**
     * The ERX key is flagMainLanguageCode, but its column string is the_main_language_code, not a
     * flag-style name. Queries built from FLAG_MAIN_LANGUAGE_CODE_SQL_KEY use that column, so
     * renaming only one side breaks the pairing.
     */
    public static final XTSQLKey FLAG_MAIN_LANGUAGE_CODE_XTSK = new XTSQLKey("xt_container", "the_main_language_code");
    public static final String FLAG_MAIN_LANGUAGE_CODE_SQL_KEY = FLAG_MAIN_LANGUAGE_CODE_XTSK.column();

    public static final String FLAG_NOTIFICATION_KEY = FLAG_NOTIFICATION.key();
    public static final XTSQLKey FLAG_NOTIFICATION_XTSK = new XTSQLKey("xt_container", "flagNotification");
    public static final String FLAG_NOTIFICATION_SQL_KEY = FLAG_NOTIFICATION_XTSK.column();

    public static final String FLAG_RSS_KEY = FLAG_RSS.key();
    public static final XTSQLKey FLAG_RSS_XTSK = new XTSQLKey("xt_container", "flag_rss");
    public static final String FLAG_RSS_SQL_KEY = FLAG_RSS_XTSK.column();

    public static final String FLAG_SEARCHABLE_KEY = FLAG_SEARCHABLE.key();
    public static final XTSQLKey FLAG_SEARCHABLE_XTSK = new XTSQLKey("xt_container", "flagSearchable");
    public static final String FLAG_SEARCHABLE_SQL_KEY = FLAG_SEARCHABLE_XTSK.column();

    public static final String FLAG_SENT_KEY = FLAG_SENT.key();
    public static final XTSQLKey FLAG_SENT_XTSK = new XTSQLKey("xt_container", "flagSent");
    public static final String FLAG_SENT_SQL_KEY = FLAG_SENT_XTSK.column();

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
     * The id columns also mix styles. id_xt_container sits next to idXTContainerAlias and
     * idXTEvent, so the column form cannot be derived from the ERX key name.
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

    public static final String THE_DEFAULT_IMAGE_FULL_HEIGHT_KEY = THE_DEFAULT_IMAGE_FULL_HEIGHT.key();
    public static final XTSQLKey THE_DEFAULT_IMAGE_FULL_HEIGHT_XTSK = new XTSQLKey("xt_container", "theDefaultImageFullHeight");
}
