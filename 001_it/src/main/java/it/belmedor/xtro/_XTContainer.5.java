package it.belmedor.xtro;
import com.webobjects.foundation.NSTimestamp;
import er.extensions.eof.ERXGenericRecord;

import org.apache.log4j.Logger;

/**
 * Abstract base entity for containers. Every attribute and to-one relationship is read and written
 * through stored key-value coding under the string keys below, and every setter calls
 * updateDateLastModification before it stores.
 */
public abstract class _XTContainer extends  ERXGenericRecord {
  /**
   * Used only for the guarded debug messages in the setters, which report the old and new value of
   * each change.
   */
  private static Logger LOG = Logger.getLogger(_XTContainer.class);

  // Attributes
  public static final String THE_MAIL_ADDRESS_FROM_NAME_KEY = THE_MAIL_ADDRESS_FROM_NAME.key();
  /**
   * Each string key is taken from its typed key's key(), so the string form and the typed form
   * always name the same property. Renaming one renames both.
   */
  public static final String THE_MAIL_ADDRESS_REPLY_TO_KEY = THE_MAIL_ADDRESS_REPLY_TO.key();
  public static final String THE_MIME_TYPE_KEY = THE_MIME_TYPE.key();
  public static final String THE_MODIFICATION_DATE_KEY = THE_MODIFICATION_DATE.key();
  public static final String THE_MULTIMEDIA_CONTENTS_ALIGNMENT_KEY = THE_MULTIMEDIA_CONTENTS_ALIGNMENT.key();
  public static final String THE_MULTIMEDIA_CONTENTS_ORIENTATION_KEY = THE_MULTIMEDIA_CONTENTS_ORIENTATION.key();
  public static final String THE_MULTIMEDIA_CONTENTS_POSITION_KEY = THE_MULTIMEDIA_CONTENTS_POSITION.key();
  public static final String THE_NAME_KEY = THE_NAME.key();
  public static final String THE_NOTES_KEY = THE_NOTES.key();
  public static final String THE_POSITION_KEY = THE_POSITION.key();
  public static final String THE_PUBLISHED_COUNTRIES_KEY = THE_PUBLISHED_COUNTRIES.key();
  public static final String THE_PUBLISHED_DATE_KEY = THE_PUBLISHED_DATE.key();
  public static final String THE_PUBLISHED_LANGUAGES_KEY = THE_PUBLISHED_LANGUAGES.key();
  public static final String THE_QUERY_HASH_KEY = THE_QUERY_HASH.key();
  public static final String THE_SITE_URL_KEY = THE_SITE_URL.key();
  public static final String THE_STYLE_SHEET_KEY = THE_STYLE_SHEET.key();
  public static final String THE_TARGET_KEY = THE_TARGET.key();
  // Relationships
  public static final String ADDRESS_KEY = ADDRESS.key();
  /**
   * ALIAS_CONTAINER and CONTAINER both lead to XTContainer, so these two relationships link one
   * container to another container.
   */
  public static final String ALIAS_CONTAINER_KEY = ALIAS_CONTAINER.key();
  public static final String AUTHOR_KEY = AUTHOR.key();
  public static final String CONTAINER_KEY = CONTAINER.key();
  public static final String MAIN_LANGUAGE_CONTENT_KEY = MAIN_LANGUAGE_CONTENT.key();
  public static final String MAIN_LANGUAGE_INTRO_KEY = MAIN_LANGUAGE_INTRO.key();
  public static final String MAIN_LANGUAGE_KEYWORD_KEY = MAIN_LANGUAGE_KEYWORD.key();
  public static final String MAIN_LANGUAGE_MULTIMEDIA_CONTENT_KEY = MAIN_LANGUAGE_MULTIMEDIA_CONTENT.key();
  public static final String MAIN_LANGUAGE_SUBTITLE_KEY = MAIN_LANGUAGE_SUBTITLE.key();
  public static final String MAIN_LANGUAGE_TITLE_KEY = MAIN_LANGUAGE_TITLE.key();


  /**
   * @param value the theMailAddressFromName to set
   */
  public void setTheMailAddressFromName(String value) {
    // The guard skips the string building and the extra getter read when debug is off. The getter
    // runs before the store, so the message shows the old value next to the new one.
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating theMailAddressFromName from " + theMailAddressFromName() + " to " + value);
    }
    // Every setter calls this before storing. It runs even when the new value equals the current
    // one, and it also runs for a null value.
    updateDateLastModification();
    // Stored key-value coding writes the value directly instead of going back through a public
    // setX method. This keeps the setter from calling itself.
    takeStoredValueForKey(value, _XTContainer.THE_MAIL_ADDRESS_FROM_NAME_KEY);
  }

/**
   * @return the theMailAddressReplyTo
*/
  public String theMailAddressReplyTo() {
    // Returns null when no value is stored. The cast requires the stored value to be a String.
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

/**
   * @return the theModificationDate
*/
  public NSTimestamp theModificationDate() {
    return (NSTimestamp) storedValueForKey(_XTContainer.THE_MODIFICATION_DATE_KEY);
  }

  
  /**
   * @param value the theModificationDate to set
   */
  public void setTheModificationDate(NSTimestamp value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating theModificationDate from " + theModificationDate() + " to " + value);
    }
    // This setter follows the same pattern as the others and calls updateDateLastModification
    // before storing the new modification date.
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
    // May return null, so a caller that unboxes the result to int must check for null first.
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
    // Returns null when the container has no published date stored.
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

/**
   * @return the address
*/
  public XTAddress address() {
    return (XTAddress) storedValueForKey(_XTContainer.ADDRESS_KEY);
  }

  
  /**
   * @param value the address to set
   */
  public void setAddress(XTAddress value) {
    // Sets only this side of the relationship. The inverse side on the address is not touched
    // here.
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.ADDRESS_KEY);
  }

  /**
   * Three-way rule used by every relationship setter in this class. If the updater flag is on,
   * only this side is set. If the value is null, the current address is removed from both sides.
   * Otherwise, the new address is added to both sides.
   */
  public void setAddressRelationship(XTAddress value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating address from " + address() + " to " + value);
    }
    // With the flag on, this side is set through setAddress and the inverse side is left untouched
    // here. This path calls updateDateLastModification twice, once here and once inside
    // setAddress.
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
      updateDateLastModification();
      setAddress(value);
    } else if (value == null) {
        // A null value cannot be passed to the both-sides removal, so the current address is read
        // first and is the object removed.
        XTAddress oldValue = address();
        // If nothing is linked, nothing changes and updateDateLastModification is not called.
        // Clearing an empty relationship therefore leaves no trace.
        if (oldValue != null) {
          updateDateLastModification();
          removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _XTContainer.ADDRESS_KEY);
        }
      } else {
      updateDateLastModification();
      // Links the new address on this side and on its inverse in a single call.
      addObjectToBothSidesOfRelationshipWithKey(value, _XTContainer.ADDRESS_KEY);
    }
  }
  
/**
   * @return the aliasContainer
*/
  public XTContainer aliasContainer() {
    // The alias is itself an XTContainer, so any chain of aliases is made of container records.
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
   * Same three-way rule as setAddressRelationship, applied to aliasContainer.
   */
  public void setAliasContainerRelationship(XTContainer value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating aliasContainer from " + aliasContainer() + " to " + value);
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
      updateDateLastModification();
      setAliasContainer(value);
    } else if (value == null) {
        // The old alias is read first because the both-sides removal needs the object itself, not
        // null.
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
   * Same three-way rule as setAddressRelationship, applied to author.
   */
  public void setAuthorRelationship(XTUser value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating author from " + author() + " to " + value);
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
      updateDateLastModification();
      setAuthor(value);
    } else if (value == null) {
        // With no current author, a null value leaves the record unchanged and skips
        // updateDateLastModification.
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
   * Same three-way rule as setAddressRelationship, applied to container. The value is another
   * XTContainer.
   */
  public void setContainerRelationship(XTContainer value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating container from " + container() + " to " + value);
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
      updateDateLastModification();
      setContainer(value);
    } else if (value == null) {
        // The old container is read first because the both-sides removal needs the object itself,
        // not null.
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
   * Same three-way rule as setAddressRelationship, applied to mainLanguageContent.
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
    return (LocalizedContent) storedValueForKey(_XTContainer.MAIN_LANGUAGE_INTRO_KEY);
  }

  
  /**
   * @param value the mainLanguageIntro to set
   */
  public void setMainLanguageIntro(LocalizedContent value) {
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.MAIN_LANGUAGE_INTRO_KEY);
  }

  /**
   * Same three-way rule as setAddressRelationship, applied to mainLanguageIntro. It uses the same
   * LocalizedContent type as mainLanguageContent but a separate key.
   */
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
    return (LocalizedTitle) storedValueForKey(_XTContainer.MAIN_LANGUAGE_KEYWORD_KEY);
  }

  
  /**
   * @param value the mainLanguageKeyword to set
   */
  public void setMainLanguageKeyword(LocalizedTitle value) {
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.MAIN_LANGUAGE_KEYWORD_KEY);
  }

  /**
   * Same three-way rule as setAddressRelationship, applied to mainLanguageKeyword.
   */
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
    return (LocalizedMultimediaContent) storedValueForKey(_XTContainer.MAIN_LANGUAGE_MULTIMEDIA_CONTENT_KEY);
  }

  
  /**
   * @param value the mainLanguageMultimediaContent to set
   */
  public void setMainLanguageMultimediaContent(LocalizedMultimediaContent value) {
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.MAIN_LANGUAGE_MULTIMEDIA_CONTENT_KEY);
  }

  /**
   * Same three-way rule as setAddressRelationship, applied to mainLanguageMultimediaContent.
   */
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
    return (LocalizedTitle) storedValueForKey(_XTContainer.MAIN_LANGUAGE_SUBTITLE_KEY);
  }

  
  /**
   * @param value the mainLanguageSubtitle to set
   */
  public void setMainLanguageSubtitle(LocalizedTitle value) {
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.MAIN_LANGUAGE_SUBTITLE_KEY);
  }

  /**
   * Same three-way rule as setAddressRelationship, applied to mainLanguageSubtitle.
   */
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
    return (LocalizedTitle) storedValueForKey(_XTContainer.MAIN_LANGUAGE_TITLE_KEY);
  }

  
  /**
   * @param value the mainLanguageTitle to set
   */
  public void setMainLanguageTitle(LocalizedTitle value) {
    updateDateLastModification();
    takeStoredValueForKey(value, _XTContainer.MAIN_LANGUAGE_TITLE_KEY);
  }

  /**
   * Same three-way rule as setAddressRelationship, applied to mainLanguageTitle. Keyword, subtitle
   * and title all hold LocalizedTitle values, each under its own key.
   */
  public void setMainLanguageTitleRelationship(LocalizedTitle value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating mainLanguageTitle from " + mainLanguageTitle() + " to " + value);
    }
    // With the flag on, this side is set through setMainLanguageTitle and the inverse side is left
    // untouched here.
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
  

}
