package it.belmedor.xtro;

import com.webobjects.foundation.NSTimestamp;
import er.extensions.eof.ERXGenericRecord;

import org.apache.log4j.Logger;

/**
 * Abstract base for the container record. Each attribute has a string key constant, a getter and a
 * setter, and all of them go through stored-value access. Every attribute follows the same
 * pattern, so a key's name and the cast in its getter must match the stored type.
 */
public abstract class _XTContainer extends	ERXGenericRecord {

  /**
   * Static fields are set in the order they appear, so the typed key read here has to be assigned
   * before this line runs. If it were still null, key() would throw and the class would fail to
   * load. Taking the string from key() keeps both forms naming the same attribute.
   */
  public static final String ID_XT_ADDRESS_KEY = _XTContainer.ID_XT_ADDRESS.key();
  public static final String ID_XT_CONTAINER_KEY = _XTContainer.ID_XT_CONTAINER.key();
  public static final String ID_XT_CONTAINER_ALIAS_KEY = _XTContainer.ID_XT_CONTAINER_ALIAS.key();

  /**
   * One logger is shared by every instance, and the setters only log at debug level.
   */
  private static Logger LOG = Logger.getLogger(_XTContainer.class);

  public Integer idXTAddress() {
    // storedValueForKey reads the attribute without calling this accessor, so it cannot recurse.
    // The cast throws ClassCastException if something other than an Integer was stored under the
    // key. An unset attribute comes back as null.
    return (Integer) storedValueForKey(_XTContainer.ID_XT_ADDRESS_KEY);
  }

  public void setIdXTAddress(Integer value) {
    // The old value is read for the message before takeStoredValueForKey replaces it. Moving the
    // log below the store would print the new value twice. The guard skips both the string
    // building and that extra read when debug output is off.
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating idXTAddress from " + idXTAddress() + " to " + value);
    }
    // takeStoredValueForKey writes the attribute directly instead of calling this setter again, so
    // the setter does not recurse. Null is stored as given, and no range or format check happens
    // here.
    takeStoredValueForKey(value, _XTContainer.ID_XT_ADDRESS_KEY);
  }

  public Integer idXTContainer() {
    // Integer ids are stored like any other attribute. Setting one here does not look up or check
    // the record it refers to.
    return (Integer) storedValueForKey(_XTContainer.ID_XT_CONTAINER_KEY);
  }

  public void setIdXTContainer(Integer value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating idXTContainer from " + idXTContainer() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.ID_XT_CONTAINER_KEY);
  }

  public Integer idXTContainerAlias() {
    return (Integer) storedValueForKey(_XTContainer.ID_XT_CONTAINER_ALIAS_KEY);
  }

  public void setIdXTContainerAlias(Integer value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating idXTContainerAlias from " + idXTContainerAlias() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.ID_XT_CONTAINER_ALIAS_KEY);
  }

  /**
   * This constant is declared next to its accessors but is still built from the typed key, so the
   * same ordering rule as the first key constants applies.
   */
  public static final String ID_XT_MAIN_LANGUAGE_MULTIMEDIA_CONTENT_KEY = _XTContainer.ID_XT_MAIN_LANGUAGE_MULTIMEDIA_CONTENT.key();

  public Integer idXTMainLanguageMultimediaContent() {
    return (Integer) storedValueForKey(_XTContainer.ID_XT_MAIN_LANGUAGE_MULTIMEDIA_CONTENT_KEY);
  }

  public void setIdXTMainLanguageMultimediaContent(Integer value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating idXTMainLanguageMultimediaContent from " + idXTMainLanguageMultimediaContent() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.ID_XT_MAIN_LANGUAGE_MULTIMEDIA_CONTENT_KEY);
  }

  public static final String ID_XT_META_DATA_PRESET_KEY = _XTContainer.ID_XT_META_DATA_PRESET.key();

  public Integer idXTMetaDataPreset() {
    return (Integer) storedValueForKey(_XTContainer.ID_XT_META_DATA_PRESET_KEY);
  }

  public void setIdXTMetaDataPreset(Integer value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating idXTMetaDataPreset from " + idXTMetaDataPreset() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.ID_XT_META_DATA_PRESET_KEY);
  }

  public static final String ID_XT_PRODUCT_KEY = _XTContainer.ID_XT_PRODUCT.key();

  public Integer idXTProduct() {
    return (Integer) storedValueForKey(_XTContainer.ID_XT_PRODUCT_KEY);
  }

  public void setIdXTProduct(Integer value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating idXTProduct from " + idXTProduct() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.ID_XT_PRODUCT_KEY);
  }

  public static final String ID_XT_USER_LAST_MODIFICATION_KEY = _XTContainer.ID_XT_USER_LAST_MODIFICATION.key();

  public Integer idXTUserLastModification() {
    return (Integer) storedValueForKey(_XTContainer.ID_XT_USER_LAST_MODIFICATION_KEY);
  }

  public void setIdXTUserLastModification(Integer value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating idXTUserLastModification from " + idXTUserLastModification() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.ID_XT_USER_LAST_MODIFICATION_KEY);
  }

  public static final String THE_ADMIN_EMAILS_KEY = _XTContainer.THE_ADMIN_EMAILS.key();

  public String theAdminEmails() {
    // The text is stored and returned unchanged; no splitting, trimming or format check is done
    // here.
    return (String) storedValueForKey(_XTContainer.THE_ADMIN_EMAILS_KEY);
  }

  public void setTheAdminEmails(String value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theAdminEmails from " + theAdminEmails() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.THE_ADMIN_EMAILS_KEY);
  }

  public static final String THE_ALLOWED_CLASSES_FOR_RELATIONSHIP_KEY = _XTContainer.THE_ALLOWED_CLASSES_FOR_RELATIONSHIP.key();

  public String theAllowedClassesForRelationship() {
    return (String) storedValueForKey(_XTContainer.THE_ALLOWED_CLASSES_FOR_RELATIONSHIP_KEY);
  }

  public void setTheAllowedClassesForRelationship(String value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theAllowedClassesForRelationship from " + theAllowedClassesForRelationship() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.THE_ALLOWED_CLASSES_FOR_RELATIONSHIP_KEY);
  }

  public static final String THE_BEHAVIOUR_KEY = _XTContainer.THE_BEHAVIOUR.key();

  public String theBehaviour() {
    return (String) storedValueForKey(_XTContainer.THE_BEHAVIOUR_KEY);
  }

  public void setTheBehaviour(String value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theBehaviour from " + theBehaviour() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.THE_BEHAVIOUR_KEY);
  }

  public static final String THE_CLASSES_KEY = _XTContainer.THE_CLASSES.key();

  public String theClasses() {
    return (String) storedValueForKey(_XTContainer.THE_CLASSES_KEY);
  }

  public void setTheClasses(String value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theClasses from " + theClasses() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.THE_CLASSES_KEY);
  }

  public static final String THE_CREATION_DATE_KEY = _XTContainer.THE_CREATION_DATE.key();

  /**
   * Both dates are NSTimestamp. The setters do not compare creation and expiration, so any order
   * between them is left to callers.
   */
  public NSTimestamp theCreationDate() {
    return (NSTimestamp) storedValueForKey(_XTContainer.THE_CREATION_DATE_KEY);
  }

  public void setTheCreationDate(NSTimestamp value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theCreationDate from " + theCreationDate() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.THE_CREATION_DATE_KEY);
  }

  public static final String THE_DEALER_CODE_KEY = _XTContainer.THE_DEALER_CODE.key();

  public String theDealerCode() {
    return (String) storedValueForKey(_XTContainer.THE_DEALER_CODE_KEY);
  }

  public void setTheDealerCode(String value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theDealerCode from " + theDealerCode() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.THE_DEALER_CODE_KEY);
  }

  public static final String THE_DEFAULT_IMAGE_FULL_HEIGHT_KEY = _XTContainer.THE_DEFAULT_IMAGE_FULL_HEIGHT.key();

  /**
   * Image sizes are boxed Integers with no bounds check, so null, zero or negative values pass
   * through unchanged.
   */
  public Integer theDefaultImageFullHeight() {
    return (Integer) storedValueForKey(_XTContainer.THE_DEFAULT_IMAGE_FULL_HEIGHT_KEY);
  }

  public void setTheDefaultImageFullHeight(Integer value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theDefaultImageFullHeight from " + theDefaultImageFullHeight() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.THE_DEFAULT_IMAGE_FULL_HEIGHT_KEY);
  }

  public static final String THE_DEFAULT_IMAGE_FULL_WIDTH_KEY = _XTContainer.THE_DEFAULT_IMAGE_FULL_WIDTH.key();

  public Integer theDefaultImageFullWidth() {
    return (Integer) storedValueForKey(_XTContainer.THE_DEFAULT_IMAGE_FULL_WIDTH_KEY);
  }

  public void setTheDefaultImageFullWidth(Integer value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theDefaultImageFullWidth from " + theDefaultImageFullWidth() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.THE_DEFAULT_IMAGE_FULL_WIDTH_KEY);
  }

  public static final String THE_DEFAULT_IMAGE_ICON_HEIGHT_KEY = _XTContainer.THE_DEFAULT_IMAGE_ICON_HEIGHT.key();

  public Integer theDefaultImageIconHeight() {
    return (Integer) storedValueForKey(_XTContainer.THE_DEFAULT_IMAGE_ICON_HEIGHT_KEY);
  }

  public void setTheDefaultImageIconHeight(Integer value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theDefaultImageIconHeight from " + theDefaultImageIconHeight() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.THE_DEFAULT_IMAGE_ICON_HEIGHT_KEY);
  }

  public static final String THE_DEFAULT_IMAGE_ICON_WIDTH_KEY = _XTContainer.THE_DEFAULT_IMAGE_ICON_WIDTH.key();

  public Integer theDefaultImageIconWidth() {
    return (Integer) storedValueForKey(_XTContainer.THE_DEFAULT_IMAGE_ICON_WIDTH_KEY);
  }

  public void setTheDefaultImageIconWidth(Integer value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theDefaultImageIconWidth from " + theDefaultImageIconWidth() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.THE_DEFAULT_IMAGE_ICON_WIDTH_KEY);
  }

  public static final String THE_DEFAULT_IMAGE_THUMB_HEIGHT_KEY = _XTContainer.THE_DEFAULT_IMAGE_THUMB_HEIGHT.key();

  public Integer theDefaultImageThumbHeight() {
    return (Integer) storedValueForKey(_XTContainer.THE_DEFAULT_IMAGE_THUMB_HEIGHT_KEY);
  }

  public void setTheDefaultImageThumbHeight(Integer value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theDefaultImageThumbHeight from " + theDefaultImageThumbHeight() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.THE_DEFAULT_IMAGE_THUMB_HEIGHT_KEY);
  }

  public static final String THE_DEFAULT_IMAGE_THUMB_WIDTH_KEY = _XTContainer.THE_DEFAULT_IMAGE_THUMB_WIDTH.key();

  public Integer theDefaultImageThumbWidth() {
    return (Integer) storedValueForKey(_XTContainer.THE_DEFAULT_IMAGE_THUMB_WIDTH_KEY);
  }

  public void setTheDefaultImageThumbWidth(Integer value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theDefaultImageThumbWidth from " + theDefaultImageThumbWidth() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.THE_DEFAULT_IMAGE_THUMB_WIDTH_KEY);
  }

  public static final String THE_DIRECT_ACTION_NAME_KEY = _XTContainer.THE_DIRECT_ACTION_NAME.key();

  public String theDirectActionName() {
    return (String) storedValueForKey(_XTContainer.THE_DIRECT_ACTION_NAME_KEY);
  }

  public void setTheDirectActionName(String value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theDirectActionName from " + theDirectActionName() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.THE_DIRECT_ACTION_NAME_KEY);
  }

  public static final String THE_EXPIRATION_DATE_KEY = _XTContainer.THE_EXPIRATION_DATE.key();

  public NSTimestamp theExpirationDate() {
    return (NSTimestamp) storedValueForKey(_XTContainer.THE_EXPIRATION_DATE_KEY);
  }

  public void setTheExpirationDate(NSTimestamp value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theExpirationDate from " + theExpirationDate() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.THE_EXPIRATION_DATE_KEY);
  }

  public static final String THE_EXTRAS_KEY = _XTContainer.THE_EXTRAS.key();

  public String theExtras() {
    return (String) storedValueForKey(_XTContainer.THE_EXTRAS_KEY);
  }

  public void setTheExtras(String value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theExtras from " + theExtras() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.THE_EXTRAS_KEY);
  }

  public static final String THE_HIT_COUNT_KEY = _XTContainer.THE_HIT_COUNT.key();

  public Long theHitCount() {
    // This is Long rather than Integer, so the cast here fails if an Integer is stored under this
    // key. The setter replaces the whole count; nothing in this class adds to it.
    return (Long) storedValueForKey(_XTContainer.THE_HIT_COUNT_KEY);
  }

  public void setTheHitCount(Long value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theHitCount from " + theHitCount() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.THE_HIT_COUNT_KEY);
  }

  public static final String THE_IMAGE_HEIGHT_KEY = _XTContainer.THE_IMAGE_HEIGHT.key();

  public Integer theImageHeight() {
    return (Integer) storedValueForKey(_XTContainer.THE_IMAGE_HEIGHT_KEY);
  }

  public void setTheImageHeight(Integer value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theImageHeight from " + theImageHeight() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.THE_IMAGE_HEIGHT_KEY);
  }

  public static final String THE_IMAGE_URL_KEY = _XTContainer.THE_IMAGE_URL.key();

  public String theImageURL() {
    // URL and MIME type strings are kept verbatim too, and null is allowed.
    return (String) storedValueForKey(_XTContainer.THE_IMAGE_URL_KEY);
  }

  public void setTheImageURL(String value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theImageURL from " + theImageURL() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.THE_IMAGE_URL_KEY);
  }

  public static final String THE_IMAGE_WIDTH_KEY = _XTContainer.THE_IMAGE_WIDTH.key();

  public Integer theImageWidth() {
    return (Integer) storedValueForKey(_XTContainer.THE_IMAGE_WIDTH_KEY);
  }

  public void setTheImageWidth(Integer value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theImageWidth from " + theImageWidth() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.THE_IMAGE_WIDTH_KEY);
  }

  public static final String THE_LANGUAGE_CODES_KEY = _XTContainer.THE_LANGUAGE_CODES.key();

  public String theLanguageCodes() {
    return (String) storedValueForKey(_XTContainer.THE_LANGUAGE_CODES_KEY);
  }

  public void setTheLanguageCodes(String value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theLanguageCodes from " + theLanguageCodes() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.THE_LANGUAGE_CODES_KEY);
  }

  public static final String THE_MAIL_ADDRESS_FROM_KEY = _XTContainer.THE_MAIL_ADDRESS_FROM.key();

  public String theMailAddressFrom() {
    return (String) storedValueForKey(_XTContainer.THE_MAIL_ADDRESS_FROM_KEY);
  }

  public void setTheMailAddressFrom(String value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theMailAddressFrom from " + theMailAddressFrom() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.THE_MAIL_ADDRESS_FROM_KEY);
  }

  public static final String THE_MAIL_ADDRESS_FROM_NAME_KEY = _XTContainer.THE_MAIL_ADDRESS_FROM_NAME.key();

  public String theMailAddressFromName() {
    return (String) storedValueForKey(_XTContainer.THE_MAIL_ADDRESS_FROM_NAME_KEY);
  }

  public void setTheMailAddressFromName(String value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theMailAddressFromName from " + theMailAddressFromName() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.THE_MAIL_ADDRESS_FROM_NAME_KEY);
  }

  public static final String THE_MAIL_ADDRESS_REPLY_TO_KEY = _XTContainer.THE_MAIL_ADDRESS_REPLY_TO.key();

  public String theMailAddressReplyTo() {
    return (String) storedValueForKey(_XTContainer.THE_MAIL_ADDRESS_REPLY_TO_KEY);
  }

  public void setTheMailAddressReplyTo(String value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theMailAddressReplyTo from " + theMailAddressReplyTo() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.THE_MAIL_ADDRESS_REPLY_TO_KEY);
  }

  public static final String THE_MIME_TYPE_KEY = _XTContainer.THE_MIME_TYPE.key();

  public String theMimeType() {
    return (String) storedValueForKey(_XTContainer.THE_MIME_TYPE_KEY);
  }

  public void setTheMimeType(String value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theMimeType from " + theMimeType() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.THE_MIME_TYPE_KEY);
  }

  public static final String THE_MIME_TYPE_BACKGROUND_KEY = _XTContainer.THE_MIME_TYPE_BACKGROUND.key();

  public String theMimeTypeBackground() {
    return (String) storedValueForKey(_XTContainer.THE_MIME_TYPE_BACKGROUND_KEY);
  }

  public void setTheMimeTypeBackground(String value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theMimeTypeBackground from " + theMimeTypeBackground() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.THE_MIME_TYPE_BACKGROUND_KEY);
  }

  public static final String THE_MIME_TYPE_BANNER_KEY = _XTContainer.THE_MIME_TYPE_BANNER.key();

  public String theMimeTypeBanner() {
    return (String) storedValueForKey(_XTContainer.THE_MIME_TYPE_BANNER_KEY);
  }

  public void setTheMimeTypeBanner(String value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theMimeTypeBanner from " + theMimeTypeBanner() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.THE_MIME_TYPE_BANNER_KEY);
  }

  public static final String THE_MIME_TYPE_ICON_KEY = _XTContainer.THE_MIME_TYPE_ICON.key();

  public String theMimeTypeIcon() {
    return (String) storedValueForKey(_XTContainer.THE_MIME_TYPE_ICON_KEY);
  }

  public void setTheMimeTypeIcon(String value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theMimeTypeIcon from " + theMimeTypeIcon() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.THE_MIME_TYPE_ICON_KEY);
  }

}
