package it.belmedor.xtro;
import com.webobjects.foundation.NSTimestamp;
import er.extensions.eof.ERXGenericRecord;

import org.apache.log4j.Logger;

/**
 * This abstract record exposes each attribute and to-one relationship through the stored-value
 * methods of ERXGenericRecord. Subclasses add behaviour on top of these accessors.
 */
public abstract class _XTContainer extends  ERXGenericRecord {

    // Attributes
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
    public static final String ALIAS_CONTAINER_KEY = ALIAS_CONTAINER.key();
    public static final String AUTHOR_KEY = AUTHOR.key();
    public static final String CONTAINER_KEY = CONTAINER.key();
    public static final String MAIN_LANGUAGE_CONTENT_KEY = MAIN_LANGUAGE_CONTENT.key();
    public static final String MAIN_LANGUAGE_INTRO_KEY = MAIN_LANGUAGE_INTRO.key();
    public static final String MAIN_LANGUAGE_KEYWORD_KEY = MAIN_LANGUAGE_KEYWORD.key();
    public static final String MAIN_LANGUAGE_MULTIMEDIA_CONTENT_KEY = MAIN_LANGUAGE_MULTIMEDIA_CONTENT.key();
    public static final String MAIN_LANGUAGE_SUBTITLE_KEY = MAIN_LANGUAGE_SUBTITLE.key();
    public static final String MAIN_LANGUAGE_TITLE_KEY = MAIN_LANGUAGE_TITLE.key();
    public static final String META_DATA_PRESET_KEY = META_DATA_PRESET.key();
    public static final String THE_ORIGINAL_CONTAINER_KEY = THE_ORIGINAL_CONTAINER.key();
    public static final String THE_UI_STORE_KEY = THE_UI_STORE.key();

  /**
   * This one logger is shared by every instance, and all setters log to it only at debug level.
   */
  private static Logger LOG = Logger.getLogger(_XTContainer.class);

  /**
   * The cast fails with ClassCastException if a value of another type was stored under this key.
   * If nothing was stored, the result is null.
   */
  public NSTimestamp theModificationDate() {
    return (NSTimestamp) storedValueForKey(_XTContainer.THE_MODIFICATION_DATE_KEY);
  }

  public void setTheModificationDate(NSTimestamp value) {
    // The guard skips building the message, including the extra getter call for the old value,
    // unless debug logging is on.
    if (_XTContainer.LOG.isDebugEnabled()) {
    	// The old value is read before the write below, so the log shows the before and after.
    	// Moving this line after the write would log the new value twice.
    	_XTContainer.LOG.debug( "updating theModificationDate from " + theModificationDate() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.THE_MODIFICATION_DATE_KEY);
  }

  public String theMultimediaContentsAlignment() {
    return (String) storedValueForKey(_XTContainer.THE_MULTIMEDIA_CONTENTS_ALIGNMENT_KEY);
  }

  public void setTheMultimediaContentsAlignment(String value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theMultimediaContentsAlignment from " + theMultimediaContentsAlignment() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.THE_MULTIMEDIA_CONTENTS_ALIGNMENT_KEY);
  }

  public String theMultimediaContentsOrientation() {
    return (String) storedValueForKey(_XTContainer.THE_MULTIMEDIA_CONTENTS_ORIENTATION_KEY);
  }

  public void setTheMultimediaContentsOrientation(String value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theMultimediaContentsOrientation from " + theMultimediaContentsOrientation() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.THE_MULTIMEDIA_CONTENTS_ORIENTATION_KEY);
  }

  public String theMultimediaContentsPosition() {
    return (String) storedValueForKey(_XTContainer.THE_MULTIMEDIA_CONTENTS_POSITION_KEY);
  }

  public void setTheMultimediaContentsPosition(String value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theMultimediaContentsPosition from " + theMultimediaContentsPosition() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.THE_MULTIMEDIA_CONTENTS_POSITION_KEY);
  }

  public String theName() {
    return (String) storedValueForKey(_XTContainer.THE_NAME_KEY);
  }

  public void setTheName(String value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theName from " + theName() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.THE_NAME_KEY);
  }

  public String theNotes() {
    return (String) storedValueForKey(_XTContainer.THE_NOTES_KEY);
  }

  public void setTheNotes(String value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theNotes from " + theNotes() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.THE_NOTES_KEY);
  }

  /**
   * The result can be null when nothing is stored. Callers that unbox it to int will get a
   * NullPointerException in that case.
   */
  public Integer thePosition() {
    return (Integer) storedValueForKey(_XTContainer.THE_POSITION_KEY);
  }

  /**
   * Null is accepted and stored as is, with no range check on the number.
   */
  public void setThePosition(Integer value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating thePosition from " + thePosition() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.THE_POSITION_KEY);
  }

  public NSTimestamp thePublishedDate() {
    return (NSTimestamp) storedValueForKey(_XTContainer.THE_PUBLISHED_DATE_KEY);
  }

  public void setThePublishedDate(NSTimestamp value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating thePublishedDate from " + thePublishedDate() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.THE_PUBLISHED_DATE_KEY);
  }

  public String theSiteURL() {
    return (String) storedValueForKey(_XTContainer.THE_SITE_URL_KEY);
  }

  public void setTheSiteURL(String value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theSiteURL from " + theSiteURL() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.THE_SITE_URL_KEY);
  }

  public String theStyleSheet() {
    return (String) storedValueForKey(_XTContainer.THE_STYLE_SHEET_KEY);
  }

  public void setTheStyleSheet(String value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theStyleSheet from " + theStyleSheet() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.THE_STYLE_SHEET_KEY);
  }

  public String theTarget() {
    return (String) storedValueForKey(_XTContainer.THE_TARGET_KEY);
  }

  public void setTheTarget(String value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theTarget from " + theTarget() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.THE_TARGET_KEY);
  }

  /**
   * The result can be null, like thePosition. Any arithmetic on it needs a null check first.
   */
  public Integer theVersion() {
    return (Integer) storedValueForKey(_XTContainer.THE_VERSION_KEY);
  }

  public void setTheVersion(Integer value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
    	_XTContainer.LOG.debug( "updating theVersion from " + theVersion() + " to " + value);
    }
    takeStoredValueForKey(value, _XTContainer.THE_VERSION_KEY);
  }

  /**
   * This returns null when no address is linked.
   */
  public XTAddress address() {
    return (XTAddress)storedValueForKey(_XTContainer.ADDRESS_KEY);
  }

  /**
   * This writes only this record's stored value and does no logging. Whether the inverse side
   * follows depends on the framework's updater setting, not on this method.
   */
  public void setAddress(XTAddress value) {
    takeStoredValueForKey(value, ADDRESS_KEY);
  }

  /**
   * Callers that need both ends of the link to stay consistent should use this method rather than
   * setAddress.
   */
  public void setAddressRelationship(XTAddress value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
      _XTContainer.LOG.debug("updating address from " + address() + " to " + value);
    }
    // When the inverse-relationship updater is active, a plain stored-value write is enough,
    // because the framework keeps the other side in step. Calling the both-sides methods here as
    // well would make that update happen twice.
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
    	setAddress(value);
    } else if (value == null) {
    	XTAddress oldValue = address();
    	// Clearing a relationship that is already empty does nothing, so calling this with null
    	// twice is harmless.
    	if (oldValue != null) {
    		removeObjectFromBothSidesOfRelationshipWithKey(oldValue, ADDRESS_KEY);
    	}
  	} else {
    	// A non-null value links both sides in one call. Use this path rather than setAddress
    	// whenever the other object must see the change.
    	addObjectToBothSidesOfRelationshipWithKey(value, ADDRESS_KEY);
  	}
  }

  public XTContainer aliasContainer() {
    return (XTContainer)storedValueForKey(_XTContainer.ALIAS_CONTAINER_KEY);
  }

  public void setAliasContainer(XTContainer value) {
    takeStoredValueForKey(value, ALIAS_CONTAINER_KEY);
  }

  public void setAliasContainerRelationship(XTContainer value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
      _XTContainer.LOG.debug("updating aliasContainer from " + aliasContainer() + " to " + value);
    }
    // This follows the same three-way rule as setAddressRelationship: a plain write when the
    // updater is on, otherwise a both-sides remove for null or a both-sides add.
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
    	setAliasContainer(value);
    } else if (value == null) {
    	XTContainer oldValue = aliasContainer();
    	if (oldValue != null) {
    		removeObjectFromBothSidesOfRelationshipWithKey(oldValue, ALIAS_CONTAINER_KEY);
    	}
  	} else {
    	addObjectToBothSidesOfRelationshipWithKey(value, ALIAS_CONTAINER_KEY);
  	}
  }

  public XTUser author() {
    return (XTUser)storedValueForKey(_XTContainer.AUTHOR_KEY);
  }

  public void setAuthor(XTUser value) {
    takeStoredValueForKey(value, AUTHOR_KEY);
  }

  public void setAuthorRelationship(XTUser value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
      _XTContainer.LOG.debug("updating author from " + author() + " to " + value);
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
    	setAuthor(value);
    } else if (value == null) {
    	XTUser oldValue = author();
    	if (oldValue != null) {
    		removeObjectFromBothSidesOfRelationshipWithKey(oldValue, AUTHOR_KEY);
    	}
  	} else {
    	addObjectToBothSidesOfRelationshipWithKey(value, AUTHOR_KEY);
  	}
  }

  public XTContainer container() {
    return (XTContainer)storedValueForKey(_XTContainer.CONTAINER_KEY);
  }

  public void setContainer(XTContainer value) {
    takeStoredValueForKey(value, CONTAINER_KEY);
  }

  /**
   * The same rule applies here. Both this relationship and aliasContainer and theOriginalContainer
   * point at XTContainer, so each one must keep its own key.
   */
  public void setContainerRelationship(XTContainer value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
      _XTContainer.LOG.debug("updating container from " + container() + " to " + value);
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
    	setContainer(value);
    } else if (value == null) {
    	XTContainer oldValue = container();
    	if (oldValue != null) {
    		removeObjectFromBothSidesOfRelationshipWithKey(oldValue, CONTAINER_KEY);
    	}
  	} else {
    	addObjectToBothSidesOfRelationshipWithKey(value, CONTAINER_KEY);
  	}
  }

  public LocalizedContent mainLanguageContent() {
    return (LocalizedContent)storedValueForKey(_XTContainer.MAIN_LANGUAGE_CONTENT_KEY);
  }

  public void setMainLanguageContent(LocalizedContent value) {
    takeStoredValueForKey(value, MAIN_LANGUAGE_CONTENT_KEY);
  }

  public void setMainLanguageContentRelationship(LocalizedContent value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
      _XTContainer.LOG.debug("updating mainLanguageContent from " + mainLanguageContent() + " to " + value);
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
    	setMainLanguageContent(value);
    } else if (value == null) {
    	LocalizedContent oldValue = mainLanguageContent();
    	if (oldValue != null) {
    		removeObjectFromBothSidesOfRelationshipWithKey(oldValue, MAIN_LANGUAGE_CONTENT_KEY);
    	}
  	} else {
    	addObjectToBothSidesOfRelationshipWithKey(value, MAIN_LANGUAGE_CONTENT_KEY);
  	}
  }

  public LocalizedContent mainLanguageIntro() {
    return (LocalizedContent)storedValueForKey(_XTContainer.MAIN_LANGUAGE_INTRO_KEY);
  }

  public void setMainLanguageIntro(LocalizedContent value) {
    takeStoredValueForKey(value, MAIN_LANGUAGE_INTRO_KEY);
  }

  public void setMainLanguageIntroRelationship(LocalizedContent value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
      _XTContainer.LOG.debug("updating mainLanguageIntro from " + mainLanguageIntro() + " to " + value);
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
    	setMainLanguageIntro(value);
    } else if (value == null) {
    	LocalizedContent oldValue = mainLanguageIntro();
    	if (oldValue != null) {
    		removeObjectFromBothSidesOfRelationshipWithKey(oldValue, MAIN_LANGUAGE_INTRO_KEY);
    	}
  	} else {
    	addObjectToBothSidesOfRelationshipWithKey(value, MAIN_LANGUAGE_INTRO_KEY);
  	}
  }

  public LocalizedTitle mainLanguageKeyword() {
    return (LocalizedTitle)storedValueForKey(_XTContainer.MAIN_LANGUAGE_KEYWORD_KEY);
  }

  public void setMainLanguageKeyword(LocalizedTitle value) {
    takeStoredValueForKey(value, MAIN_LANGUAGE_KEYWORD_KEY);
  }

  public void setMainLanguageKeywordRelationship(LocalizedTitle value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
      _XTContainer.LOG.debug("updating mainLanguageKeyword from " + mainLanguageKeyword() + " to " + value);
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
    	setMainLanguageKeyword(value);
    } else if (value == null) {
    	LocalizedTitle oldValue = mainLanguageKeyword();
    	if (oldValue != null) {
    		removeObjectFromBothSidesOfRelationshipWithKey(oldValue, MAIN_LANGUAGE_KEYWORD_KEY);
    	}
  	} else {
    	addObjectToBothSidesOfRelationshipWithKey(value, MAIN_LANGUAGE_KEYWORD_KEY);
  	}
  }

  public LocalizedMultimediaContent mainLanguageMultimediaContent() {
    return (LocalizedMultimediaContent)storedValueForKey(_XTContainer.MAIN_LANGUAGE_MULTIMEDIA_CONTENT_KEY);
  }

  public void setMainLanguageMultimediaContent(LocalizedMultimediaContent value) {
    takeStoredValueForKey(value, MAIN_LANGUAGE_MULTIMEDIA_CONTENT_KEY);
  }

  public void setMainLanguageMultimediaContentRelationship(LocalizedMultimediaContent value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
      _XTContainer.LOG.debug("updating mainLanguageMultimediaContent from " + mainLanguageMultimediaContent() + " to " + value);
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
    	setMainLanguageMultimediaContent(value);
    } else if (value == null) {
    	LocalizedMultimediaContent oldValue = mainLanguageMultimediaContent();
    	if (oldValue != null) {
    		removeObjectFromBothSidesOfRelationshipWithKey(oldValue, MAIN_LANGUAGE_MULTIMEDIA_CONTENT_KEY);
    	}
  	} else {
    	addObjectToBothSidesOfRelationshipWithKey(value, MAIN_LANGUAGE_MULTIMEDIA_CONTENT_KEY);
  	}
  }

  public LocalizedTitle mainLanguageSubtitle() {
    return (LocalizedTitle)storedValueForKey(_XTContainer.MAIN_LANGUAGE_SUBTITLE_KEY);
  }

  public void setMainLanguageSubtitle(LocalizedTitle value) {
    takeStoredValueForKey(value, MAIN_LANGUAGE_SUBTITLE_KEY);
  }

  public void setMainLanguageSubtitleRelationship(LocalizedTitle value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
      _XTContainer.LOG.debug("updating mainLanguageSubtitle from " + mainLanguageSubtitle() + " to " + value);
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
    	setMainLanguageSubtitle(value);
    } else if (value == null) {
    	LocalizedTitle oldValue = mainLanguageSubtitle();
    	if (oldValue != null) {
    		removeObjectFromBothSidesOfRelationshipWithKey(oldValue, MAIN_LANGUAGE_SUBTITLE_KEY);
    	}
  	} else {
    	addObjectToBothSidesOfRelationshipWithKey(value, MAIN_LANGUAGE_SUBTITLE_KEY);
  	}
  }

  public LocalizedTitle mainLanguageTitle() {
    return (LocalizedTitle)storedValueForKey(_XTContainer.MAIN_LANGUAGE_TITLE_KEY);
  }

  public void setMainLanguageTitle(LocalizedTitle value) {
    takeStoredValueForKey(value, MAIN_LANGUAGE_TITLE_KEY);
  }

  public void setMainLanguageTitleRelationship(LocalizedTitle value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
      _XTContainer.LOG.debug("updating mainLanguageTitle from " + mainLanguageTitle() + " to " + value);
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
    	setMainLanguageTitle(value);
    } else if (value == null) {
    	LocalizedTitle oldValue = mainLanguageTitle();
    	if (oldValue != null) {
    		removeObjectFromBothSidesOfRelationshipWithKey(oldValue, MAIN_LANGUAGE_TITLE_KEY);
    	}
  	} else {
    	addObjectToBothSidesOfRelationshipWithKey(value, MAIN_LANGUAGE_TITLE_KEY);
  	}
  }

  public XTMetaDataPreset metaDataPreset() {
    return (XTMetaDataPreset)storedValueForKey(_XTContainer.META_DATA_PRESET_KEY);
  }

  public void setMetaDataPreset(XTMetaDataPreset value) {
    takeStoredValueForKey(value, META_DATA_PRESET_KEY);
  }

  public void setMetaDataPresetRelationship(XTMetaDataPreset value) {
    if (_XTContainer.LOG.isDebugEnabled()) {
      _XTContainer.LOG.debug("updating metaDataPreset from " + metaDataPreset() + " to " + value);
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
    	setMetaDataPreset(value);
    } else if (value == null) {
    	XTMetaDataPreset oldValue = metaDataPreset();
    	if (oldValue != null) {
    		removeObjectFromBothSidesOfRelationshipWithKey(oldValue, META_DATA_PRESET_KEY);
    	}
  	} else {
    	addObjectToBothSidesOfRelationshipWithKey(value, META_DATA_PRESET_KEY);
  	}
  }

  /**
   * This is a separate key from container and aliasContainer, even though all three hold an
   * XTContainer.
   */
  public XTContainer theOriginalContainer() {
    return (XTContainer)storedValueForKey(_XTContainer.THE_ORIGINAL_CONTAINER_KEY);
  }

  public void setTheOriginalContainer(XTContainer value) {
    takeStoredValueForKey(value, THE_ORIGINAL_CONTAINER_KEY);
  }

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

  /**
   * This relationship can be read here, but only a getter is given for it.
   */
  public XTUIStore theUIStore() {
    return (XTUIStore)storedValueForKey(_XTContainer.THE_UI_STORE_KEY);
  }

}
