package it.belmedor.xtro;
import com.webobjects.foundation.NSTimestamp;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import it.belmedor.xtro.eof.XTSQLKey;

/*
 * Key constants for container image dimensions, dates, mail addresses, multimedia settings
 * and the other container attributes, together with their SQL column names.
 */
public abstract class _XTContainer extends ERXGenericRecord {
	/**
	 * Every XTSQLKey in this class names the table "xt_container"; only the column part changes
	 * from one constant to the next.
	 */
	public static final XTSQLKey THE_DEFAULT_IMAGE_FULL_HEIGHT_XTSK = new XTSQLKey("xt_container",
	"theDefaultImageFullHeight");
	/**
	 * Each _SQL_KEY constant reads the XTSQLKey declared just above it. Static fields are
	 * initialized in textual order, and Java rejects a simple-name reference to a field declared
	 * further down, so the XTSK line must stay first. The string is whatever column() yields for
	 * the table "xt_container" and the given column name.
	 */
	public static final String THE_DEFAULT_IMAGE_FULL_HEIGHT_SQL_KEY = THE_DEFAULT_IMAGE_FULL_HEIGHT_XTSK.column();
	/**
	 * Each attribute pairs an ERXKey, whose type argument fixes the value type, with a plain
	 * String copy of the same key. Pixel dimensions are Integer, dates are NSTimestamp, and the
	 * other attributes are String. The key string must match the attribute name exactly, because
	 * key-value coding looks the value up by that string.
	 */
	public static final ERXKey<Integer> THE_DEFAULT_IMAGE_FULL_WIDTH = new ERXKey<Integer>("theDefaultImageFullWidth");
	public static final String THE_DEFAULT_IMAGE_FULL_WIDTH_KEY = THE_DEFAULT_IMAGE_FULL_WIDTH.key();
	public static final XTSQLKey THE_DEFAULT_IMAGE_FULL_WIDTH_XTSK = new XTSQLKey("xt_container",
	"theDefaultImageFullWidth");
	public static final String THE_DEFAULT_IMAGE_FULL_WIDTH_SQL_KEY = THE_DEFAULT_IMAGE_FULL_WIDTH_XTSK.column();
	public static final ERXKey<Integer> THE_DEFAULT_IMAGE_ICON_HEIGHT = new ERXKey<Integer>("theDefaultImageIconHeight");
	public static final String THE_DEFAULT_IMAGE_ICON_HEIGHT_KEY = THE_DEFAULT_IMAGE_ICON_HEIGHT.key();
	public static final XTSQLKey THE_DEFAULT_IMAGE_ICON_HEIGHT_XTSK = new XTSQLKey("xt_container",
	"theDefaultImageIconHeight");
	public static final String THE_DEFAULT_IMAGE_ICON_HEIGHT_SQL_KEY = THE_DEFAULT_IMAGE_ICON_HEIGHT_XTSK.column();
	public static final ERXKey<Integer> THE_DEFAULT_IMAGE_ICON_WIDTH = new ERXKey<Integer>("theDefaultImageIconWidth");
	public static final String THE_DEFAULT_IMAGE_ICON_WIDTH_KEY = THE_DEFAULT_IMAGE_ICON_WIDTH.key();
	public static final XTSQLKey THE_DEFAULT_IMAGE_ICON_WIDTH_XTSK = new XTSQLKey("xt_container",
	"theDefaultImageIconWidth");
	public static final String THE_DEFAULT_IMAGE_ICON_WIDTH_SQL_KEY = THE_DEFAULT_IMAGE_ICON_WIDTH_XTSK.column();
	public static final ERXKey<Integer> THE_DEFAULT_IMAGE_THUMB_HEIGHT = new ERXKey<Integer>("theDefaultImageThumbHeight");
	public static final String THE_DEFAULT_IMAGE_THUMB_HEIGHT_KEY = THE_DEFAULT_IMAGE_THUMB_HEIGHT.key();
	public static final XTSQLKey THE_DEFAULT_IMAGE_THUMB_HEIGHT_XTSK = new XTSQLKey("xt_container",
	"theDefaultImageThumbHeight");
	public static final String THE_DEFAULT_IMAGE_THUMB_HEIGHT_SQL_KEY = THE_DEFAULT_IMAGE_THUMB_HEIGHT_XTSK.column();
	public static final ERXKey<Integer> THE_DEFAULT_IMAGE_THUMB_WIDTH = new ERXKey<Integer>("theDefaultImageThumbWidth");
	public static final String THE_DEFAULT_IMAGE_THUMB_WIDTH_KEY = THE_DEFAULT_IMAGE_THUMB_WIDTH.key();
	public static final XTSQLKey THE_DEFAULT_IMAGE_THUMB_WIDTH_XTSK = new XTSQLKey("xt_container",
	"theDefaultImageThumbWidth");
	public static final String THE_DEFAULT_IMAGE_THUMB_WIDTH_SQL_KEY = THE_DEFAULT_IMAGE_THUMB_WIDTH_XTSK.column();
	public static final ERXKey<String> THE_DIRECT_ACTION_NAME = new ERXKey<String>("theDirectActionName");
	public static final String THE_DIRECT_ACTION_NAME_KEY = THE_DIRECT_ACTION_NAME.key();
	public static final XTSQLKey THE_DIRECT_ACTION_NAME_XTSK = new XTSQLKey("xt_container", "theDirectActionName");
	public static final String THE_DIRECT_ACTION_NAME_SQL_KEY = THE_DIRECT_ACTION_NAME_XTSK.column();
	/**
	 * The three date attributes (expiration, modification, published) are typed NSTimestamp rather
	 * than a java.time type. Values read through these keys therefore carry that type.
	 */
	public static final ERXKey<NSTimestamp> THE_EXPIRATION_DATE = new ERXKey<NSTimestamp>("theExpirationDate");
	public static final String THE_EXPIRATION_DATE_KEY = THE_EXPIRATION_DATE.key();
	/**
	 * Column names follow no single convention, so copy each column string as it stands rather
	 * than deriving it from the property key. For example, the key "theExpirationDate" maps to the
	 * column "the_expiration_date", while "theNotes" maps to the column "theNotes" unchanged. The
	 * snake_case columns cover the dates, image size and URL, extension, MIME type, name,
	 * position, site URL and multimedia layout. The rest keep the camelCase of the property.
	 */
	public static final XTSQLKey THE_EXPIRATION_DATE_XTSK = new XTSQLKey("xt_container", "the_expiration_date");
	public static final String THE_EXPIRATION_DATE_SQL_KEY = THE_EXPIRATION_DATE_XTSK.column();
	public static final ERXKey<String> THE_EXTENSION = new ERXKey<String>("theExtension");
	public static final String THE_EXTENSION_KEY = THE_EXTENSION.key();
	public static final XTSQLKey THE_EXTENSION_XTSK = new XTSQLKey("xt_container", "the_extension");
	public static final String THE_EXTENSION_SQL_KEY = THE_EXTENSION_XTSK.column();
	public static final ERXKey<Integer> THE_IMAGE_HEIGHT = new ERXKey<Integer>("theImageHeight");
	public static final String THE_IMAGE_HEIGHT_KEY = THE_IMAGE_HEIGHT.key();
	public static final XTSQLKey THE_IMAGE_HEIGHT_XTSK = new XTSQLKey("xt_container", "the_image_height");
	public static final String THE_IMAGE_HEIGHT_SQL_KEY = THE_IMAGE_HEIGHT_XTSK.column();
	public static final ERXKey<String> THE_IMAGE_URL = new ERXKey<String>("theImageURL");
	public static final String THE_IMAGE_URL_KEY = THE_IMAGE_URL.key();
	public static final XTSQLKey THE_IMAGE_URL_XTSK = new XTSQLKey("xt_container", "the_image_url");
	public static final String THE_IMAGE_URL_SQL_KEY = THE_IMAGE_URL_XTSK.column();
	public static final ERXKey<Integer> THE_IMAGE_WIDTH = new ERXKey<Integer>("theImageWidth");
	public static final String THE_IMAGE_WIDTH_KEY = THE_IMAGE_WIDTH.key();
	public static final XTSQLKey THE_IMAGE_WIDTH_XTSK = new XTSQLKey("xt_container", "the_image_width");
	public static final String THE_IMAGE_WIDTH_SQL_KEY = THE_IMAGE_WIDTH_XTSK.column();
	public static final ERXKey<String> THE_INHERITANCE = new ERXKey<String>("theInheritance");
	public static final String THE_INHERITANCE_KEY = THE_INHERITANCE.key();
	public static final XTSQLKey THE_INHERITANCE_XTSK = new XTSQLKey("xt_container", "theInheritance");
	public static final String THE_INHERITANCE_SQL_KEY = THE_INHERITANCE_XTSK.column();
	public static final ERXKey<String> THE_MAIL_ADDRESS_FROM = new ERXKey<String>("theMailAddressFrom");
	public static final String THE_MAIL_ADDRESS_FROM_KEY = THE_MAIL_ADDRESS_FROM.key();
	public static final XTSQLKey THE_MAIL_ADDRESS_FROM_XTSK = new XTSQLKey("xt_container", "theMailAddressFrom");
	public static final String THE_MAIL_ADDRESS_FROM_SQL_KEY = THE_MAIL_ADDRESS_FROM_XTSK.column();
	public static final ERXKey<String> THE_MAIL_ADDRESS_FROM_NAME = new ERXKey<String>("theMailAddressFromName");
	public static final String THE_MAIL_ADDRESS_FROM_NAME_KEY = THE_MAIL_ADDRESS_FROM_NAME.key();
	public static final XTSQLKey THE_MAIL_ADDRESS_FROM_NAME_XTSK = new XTSQLKey("xt_container",
	"theMailAddressFromName");
	public static final String THE_MAIL_ADDRESS_FROM_NAME_SQL_KEY = THE_MAIL_ADDRESS_FROM_NAME_XTSK.column();
	public static final ERXKey<String> THE_MAIL_ADDRESS_REPLY_TO = new ERXKey<String>("theMailAddressReplyTo");
	public static final String THE_MAIL_ADDRESS_REPLY_TO_KEY = THE_MAIL_ADDRESS_REPLY_TO.key();
	public static final XTSQLKey THE_MAIL_ADDRESS_REPLY_TO_XTSK = new XTSQLKey("xt_container", "theMailAddressReplyTo");
	public static final String THE_MAIL_ADDRESS_REPLY_TO_SQL_KEY = THE_MAIL_ADDRESS_REPLY_TO_XTSK.column();
	public static final ERXKey<String> THE_MIME_TYPE = new ERXKey<String>("theMimeType");
	public static final String THE_MIME_TYPE_KEY = THE_MIME_TYPE.key();
	public static final XTSQLKey THE_MIME_TYPE_XTSK = new XTSQLKey("xt_container", "the_mime_type");
	public static final String THE_MIME_TYPE_SQL_KEY = THE_MIME_TYPE_XTSK.column();
	public static final ERXKey<NSTimestamp> THE_MODIFICATION_DATE = new ERXKey<NSTimestamp>("theModificationDate");
	public static final String THE_MODIFICATION_DATE_KEY = THE_MODIFICATION_DATE.key();
	public static final XTSQLKey THE_MODIFICATION_DATE_XTSK = new XTSQLKey("xt_container", "the_modification_date");
	public static final String THE_MODIFICATION_DATE_SQL_KEY = THE_MODIFICATION_DATE_XTSK.column();
	/**
	 * The multimedia alignment, orientation and position keys are plain Strings, so nothing in
	 * these declarations limits which values they may hold.
	 */
	public static final ERXKey<String> THE_MULTIMEDIA_CONTENTS_ALIGNMENT = new ERXKey<String>(
	"theMultimediaContentsAlignment");
	public static final String THE_MULTIMEDIA_CONTENTS_ALIGNMENT_KEY = THE_MULTIMEDIA_CONTENTS_ALIGNMENT.key();
	public static final XTSQLKey THE_MULTIMEDIA_CONTENTS_ALIGNMENT_XTSK = new XTSQLKey("xt_container",
	"the_multimedia_contents_alignment");
	public static final String THE_MULTIMEDIA_CONTENTS_ALIGNMENT_SQL_KEY = THE_MULTIMEDIA_CONTENTS_ALIGNMENT_XTSK
	.column();
	public static final ERXKey<String> THE_MULTIMEDIA_CONTENTS_ORIENTATION = new ERXKey<String>(
	"theMultimediaContentsOrientation");
	public static final String THE_MULTIMEDIA_CONTENTS_ORIENTATION_KEY = THE_MULTIMEDIA_CONTENTS_ORIENTATION.key();
	public static final XTSQLKey THE_MULTIMEDIA_CONTENTS_ORIENTATION_XTSK = new XTSQLKey("xt_container",
	"the_multimedia_contents_orientation");
	public static final String THE_MULTIMEDIA_CONTENTS_ORIENTATION_SQL_KEY = THE_MULTIMEDIA_CONTENTS_ORIENTATION_XTSK
	.column();
	public static final ERXKey<String> THE_MULTIMEDIA_CONTENTS_POSITION = new ERXKey<String>(
	"theMultimediaContentsPosition");
	public static final String THE_MULTIMEDIA_CONTENTS_POSITION_KEY = THE_MULTIMEDIA_CONTENTS_POSITION.key();
	public static final XTSQLKey THE_MULTIMEDIA_CONTENTS_POSITION_XTSK = new XTSQLKey("xt_container",
	"the_multimedia_contents_position");
	public static final String THE_MULTIMEDIA_CONTENTS_POSITION_SQL_KEY = THE_MULTIMEDIA_CONTENTS_POSITION_XTSK
	.column();
	public static final ERXKey<String> THE_NAME = new ERXKey<String>("theName");
	public static final String THE_NAME_KEY = THE_NAME.key();
	public static final XTSQLKey THE_NAME_XTSK = new XTSQLKey("xt_container", "the_name");
	public static final String THE_NAME_SQL_KEY = THE_NAME_XTSK.column();
	public static final ERXKey<String> THE_NOTES = new ERXKey<String>("theNotes");
	public static final String THE_NOTES_KEY = THE_NOTES.key();
	public static final XTSQLKey THE_NOTES_XTSK = new XTSQLKey("xt_container", "theNotes");
	public static final String THE_NOTES_SQL_KEY = THE_NOTES_XTSK.column();
	public static final ERXKey<Integer> THE_POSITION = new ERXKey<Integer>("thePosition");
	public static final String THE_POSITION_KEY = THE_POSITION.key();
	public static final XTSQLKey THE_POSITION_XTSK = new XTSQLKey("xt_container", "the_position");
	public static final String THE_POSITION_SQL_KEY = THE_POSITION_XTSK.column();
	public static final ERXKey<String> THE_PUBLISHED_COUNTRIES = new ERXKey<String>("thePublishedCountries");
	public static final String THE_PUBLISHED_COUNTRIES_KEY = THE_PUBLISHED_COUNTRIES.key();
	public static final XTSQLKey THE_PUBLISHED_COUNTRIES_XTSK = new XTSQLKey("xt_container", "thePublishedCountries");
	public static final String THE_PUBLISHED_COUNTRIES_SQL_KEY = THE_PUBLISHED_COUNTRIES_XTSK.column();
	public static final ERXKey<NSTimestamp> THE_PUBLISHED_DATE = new ERXKey<NSTimestamp>("thePublishedDate");
	public static final String THE_PUBLISHED_DATE_KEY = THE_PUBLISHED_DATE.key();
	public static final XTSQLKey THE_PUBLISHED_DATE_XTSK = new XTSQLKey("xt_container", "the_published_date");
	public static final String THE_PUBLISHED_DATE_SQL_KEY = THE_PUBLISHED_DATE_XTSK.column();
	public static final ERXKey<String> THE_PUBLISHED_LANGUAGES = new ERXKey<String>("thePublishedLanguages");
	public static final String THE_PUBLISHED_LANGUAGES_KEY = THE_PUBLISHED_LANGUAGES.key();
	public static final XTSQLKey THE_PUBLISHED_LANGUAGES_XTSK = new XTSQLKey("xt_container", "thePublishedLanguages");
	public static final String THE_PUBLISHED_LANGUAGES_SQL_KEY = THE_PUBLISHED_LANGUAGES_XTSK.column();
	public static final ERXKey<String> THE_QUERY_HASH = new ERXKey<String>("theQueryHash");
	public static final String THE_QUERY_HASH_KEY = THE_QUERY_HASH.key();
	public static final XTSQLKey THE_QUERY_HASH_XTSK = new XTSQLKey("xt_container", "theQueryHash");
	public static final String THE_QUERY_HASH_SQL_KEY = THE_QUERY_HASH_XTSK.column();
	public static final ERXKey<String> THE_SITE_URL = new ERXKey<String>("theSiteURL");
	public static final String THE_SITE_URL_KEY = THE_SITE_URL.key();
	public static final XTSQLKey THE_SITE_URL_XTSK = new XTSQLKey("xt_container", "the_site_url");
	public static final String THE_SITE_URL_SQL_KEY = THE_SITE_URL_XTSK.column();
	public static final ERXKey<String> THE_STYLE_SHEET = new ERXKey<String>("theStyleSheet");
	public static final String THE_STYLE_SHEET_KEY = THE_STYLE_SHEET.key();
	public static final XTSQLKey THE_STYLE_SHEET_XTSK = new XTSQLKey("xt_container", "theStyleSheet");
	public static final String THE_STYLE_SHEET_SQL_KEY = THE_STYLE_SHEET_XTSK.column();
	public static final ERXKey<String> THE_TARGET = new ERXKey<String>("theTarget");
	public static final String THE_TARGET_KEY = THE_TARGET.key();
	public static final XTSQLKey THE_TARGET_XTSK = new XTSQLKey("xt_container", "theTarget");
	public static final String THE_TARGET_SQL_KEY = THE_TARGET_XTSK.column();
	/**
	 * Relationship keys carry the destination entity as their type argument. Unlike the attributes
	 * above, they have no XTSQLKey or SQL column constant. To-many relationships such as
	 * ADMIN_USERS_GROUPS, CONTAINERS and EVENTS are typed by their element entity, not by a
	 * collection type.
	 */
	public static final ERXKey<XTAddress> ADDRESS = new ERXKey<XTAddress>("address");
	public static final ERXKey<XTUsersGroup> ADMIN_USERS_GROUPS = new ERXKey<XTUsersGroup>("adminUsersGroups");
	public static final ERXKey<XTContainer> ALIAS_CONTAINER = new ERXKey<XTContainer>("aliasContainer");
	public static final ERXKey<XTUser> AUTHOR = new ERXKey<XTUser>("author");
	/**
	 * CONTAINER, CONTAINERS and ALIAS_CONTAINER all lead back to XTContainer, so a container
	 * reaches other containers through these keys. The singular and plural names differ by one
	 * letter and are easy to swap by mistake.
	 */
	public static final ERXKey<XTContainer> CONTAINER = new ERXKey<XTContainer>("container");
	public static final ERXKey<XTContainer> CONTAINERS = new ERXKey<XTContainer>("containers");
	public static final ERXKey<XTEvent> EVENTS = new ERXKey<XTEvent>("events");
	public static final ERXKey<LocalizedContent> LOCALIZED_CONTENTS = new ERXKey<LocalizedContent>("localizedContents");
	public static final ERXKey<LocalizedContent> LOCALIZED_INTRODUCTIONS = new ERXKey<LocalizedContent>(
	"localizedIntroductions");
	public static final ERXKey<LocalizedTitle> LOCALIZED_KEYWORDS = new ERXKey<LocalizedTitle>("localizedKeywords");
	public static final ERXKey<LocalizedMultimediaContent> LOCALIZED_MULTIMEDIA_CONTENTS = new ERXKey<LocalizedMultimediaContent>(
	"localizedMultimediaContents");
	/**
	 * These string keys come after all the relationship ERXKeys, so each simple-name reference
	 * points backwards. Moving one of them above its ERXKey is a compile error.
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
	 * These lines use the class-qualified name, which Java accepts even when the referenced key is
	 * declared later in the class. In that case the field is still null while this initializer
	 * runs, so the .key() call throws and the class fails to load. Every key named here must be
	 * initialized above this line.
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
}
