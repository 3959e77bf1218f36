/*
 * Base enterprise object for the LocalizedTitle entity of the XTCms model. It holds the key and
 * column-name constants, reads and writes attributes and relationships through the stored-value
 * calls of the EOF/Wonder record, and offers static helpers that create, fetch or localize
 * instances. For each of the three to-many relationships to XTContainer, it keeps a cached count
 * that is read lazily. That count comes first from a database count built by
 * qualifierForRelationshipWithKey and countForRelationship, and otherwise from the size of the
 * in-memory array. The relationship helpers choose between one-sided and two-sided updates
 * according to Wonder's inverse-relationship setting.
 */
package it.belmedor.xtro;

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

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * Abstract because the casts throughout expect the concrete LocalizedTitle subclass, so every
 * instance created or fetched through these helpers must be of that class.
 */
public abstract class _LocalizedTitle extends ERXGenericRecord {
  /**
   * Entity name used by createLocalizedTitle and every fetch specification below; it must match
   * the entity in the model or creation and fetching find nothing.
   */
  public static final String ENTITY_NAME = "LocalizedTitle";

  // Attribute Keys
  public static final ERXKey<Boolean> FLAG_DRAFT = new ERXKey<Boolean>("flagDraft");
  /**
   * Typed keys can build qualifiers and sort orderings with compile-time value types; the plain
   * String keys further down are read from these, so the key text is written only once.
   */
  public static final ERXKey<String> FLAG_KIND = new ERXKey<String>("flagKind");
  public static final ERXKey<String> FLAG_LANGUAGE_CODE = new ERXKey<String>("flagLanguageCode");
  public static final ERXKey<Integer> ID_AUTHOR = new ERXKey<Integer>("idAuthor");
  /**
   * This key and the two that follow are integer attributes that sit beside the keywordsContainer,
   * subtitleContainer and titleContainer relationships declared below.
   */
  public static final ERXKey<Integer> ID_XT_CONTAINER_KEYWORDS = new ERXKey<Integer>("idXTContainerKeywords");
  public static final ERXKey<Integer> ID_XT_CONTAINER_SUBTITLE = new ERXKey<Integer>("idXTContainerSubtitle");
  public static final ERXKey<Integer> ID_XT_CONTAINER_TITLE = new ERXKey<Integer>("idXTContainerTitle");
  /**
   * Attribute that createLocalizedTitle sets from its argument and that the raw-SQL fetch reads
   * back as its only column.
   */
  public static final ERXKey<Integer> ID_XT_LOCALIZED_TITLE = new ERXKey<Integer>("idXTLocalizedTitle");
  public static final ERXKey<Integer> ID_XT_META_DATA_MODEL = new ERXKey<Integer>("idXTMetaDataModel");
  public static final ERXKey<Integer> ID_XT_META_DATA_PRESET = new ERXKey<Integer>("idXTMetaDataPreset");
  public static final ERXKey<String> TAG_ELEMENT = new ERXKey<String>("tagElement");
  public static final ERXKey<String> THE_CLASS = new ERXKey<String>("theClass");
  public static final ERXKey<String> THE_CONTENT = new ERXKey<String>("theContent");
  public static final ERXKey<String> THE_EXTERNAL_URL = new ERXKey<String>("theExternalURL");
  public static final ERXKey<String> THE_FILE_EXTENSION = new ERXKey<String>("theFileExtension");
  // Relationship Keys
  public static final ERXKey<it.belmedor.xtro.XTUser> AUTHOR = new ERXKey<it.belmedor.xtro.XTUser>("author");
  /**
   * The three mainLanguage... keys name to-many relationships, while keywordsContainer,
   * subtitleContainer and titleContainer are to-one; each to-many key also has a cached count
   * field and a family of helper methods.
   */
  public static final ERXKey<it.belmedor.xtro.XTContainer> KEYWORDS_CONTAINER = new ERXKey<it.belmedor.xtro.XTContainer>("keywordsContainer");
  public static final ERXKey<it.belmedor.xtro.XTContainer> MAIN_LANGUAGE_KEYWORD_CONTAINERS = new ERXKey<it.belmedor.xtro.XTContainer>("mainLanguageKeywordContainers");
  public static final ERXKey<it.belmedor.xtro.XTContainer> MAIN_LANGUAGE_SUBTITLE_CONTAINERS = new ERXKey<it.belmedor.xtro.XTContainer>("mainLanguageSubtitleContainers");
  public static final ERXKey<it.belmedor.xtro.XTContainer> MAIN_LANGUAGE_TITLE_CONTAINERS = new ERXKey<it.belmedor.xtro.XTContainer>("mainLanguageTitleContainers");
  public static final ERXKey<it.belmedor.xtro.XTContainer> SUBTITLE_CONTAINER = new ERXKey<it.belmedor.xtro.XTContainer>("subtitleContainer");
  public static final ERXKey<it.belmedor.xtro.XTContainer> TITLE_CONTAINER = new ERXKey<it.belmedor.xtro.XTContainer>("titleContainer");
  // Attributes
  public static final String FLAG_DRAFT_KEY = FLAG_DRAFT.key();
  /**
   * Derived by calling key() on the typed constant, so each String key always has the same text as
   * its ERXKey.
   */
  public static final String FLAG_KIND_KEY = FLAG_KIND.key();
  public static final String FLAG_LANGUAGE_CODE_KEY = FLAG_LANGUAGE_CODE.key();
  public static final String ID_AUTHOR_KEY = ID_AUTHOR.key();
  public static final String ID_XT_CONTAINER_KEYWORDS_KEY = ID_XT_CONTAINER_KEYWORDS.key();
  public static final String ID_XT_CONTAINER_SUBTITLE_KEY = ID_XT_CONTAINER_SUBTITLE.key();
  public static final String ID_XT_CONTAINER_TITLE_KEY = ID_XT_CONTAINER_TITLE.key();
  public static final String ID_XT_LOCALIZED_TITLE_KEY = ID_XT_LOCALIZED_TITLE.key();
  public static final String ID_XT_META_DATA_MODEL_KEY = ID_XT_META_DATA_MODEL.key();
  public static final String ID_XT_META_DATA_PRESET_KEY = ID_XT_META_DATA_PRESET.key();
  public static final String TAG_ELEMENT_KEY = TAG_ELEMENT.key();
  public static final String THE_CLASS_KEY = THE_CLASS.key();
  public static final String THE_CONTENT_KEY = THE_CONTENT.key();
  public static final String THE_EXTERNAL_URL_KEY = THE_EXTERNAL_URL.key();
  public static final String THE_FILE_EXTENSION_KEY = THE_FILE_EXTENSION.key();
  // Relationships
  public static final String AUTHOR_KEY = AUTHOR.key();
  public static final String KEYWORDS_CONTAINER_KEY = KEYWORDS_CONTAINER.key();
  public static final String MAIN_LANGUAGE_KEYWORD_CONTAINERS_KEY = MAIN_LANGUAGE_KEYWORD_CONTAINERS.key();
  public static final String MAIN_LANGUAGE_SUBTITLE_CONTAINERS_KEY = MAIN_LANGUAGE_SUBTITLE_CONTAINERS.key();
  public static final String MAIN_LANGUAGE_TITLE_CONTAINERS_KEY = MAIN_LANGUAGE_TITLE_CONTAINERS.key();
  public static final String SUBTITLE_CONTAINER_KEY = SUBTITLE_CONTAINER.key();
  public static final String TITLE_CONTAINER_KEY = TITLE_CONTAINER.key();
  
  // Attribute SQL keys
  public static final String FLAG_DRAFT_SQL_KEY = "`localized_title`.`flag_draft`";
  /**
   * Column references are quoted with backticks, the MySQL identifier quoting, and are prefixed by
   * the table, so they can be pasted into hand-written SQL such as the text given to
   * fetchLocalizedTitlesFromSQL_idXTLocalizedTitle.
   */
  public static final String FLAG_KIND_SQL_KEY = "`localized_title`.`flag_kind`";
  public static final String FLAG_LANGUAGE_CODE_SQL_KEY = "`localized_title`.`flag_language_code`";
  public static final String ID_AUTHOR_SQL_KEY = "`localized_title`.`id_author`";
  public static final String ID_XT_CONTAINER_KEYWORDS_SQL_KEY = "`localized_title`.`id_xt_container_keyword`";
  public static final String ID_XT_CONTAINER_SUBTITLE_SQL_KEY = "`localized_title`.`id_xt_container_sub_title`";
  /**
   * The column name here is id_xt_site_title and does not follow the attribute name, so SQL
   * columns must be taken from these constants and not built from the keys.
   */
  public static final String ID_XT_CONTAINER_TITLE_SQL_KEY = "`localized_title`.`id_xt_site_title`";
  public static final String ID_XT_LOCALIZED_TITLE_SQL_KEY = "`localized_title`.`id_xt_localized_title`";
  /**
   * Unlike most columns, this one and several below keep the camel-case attribute name inside the
   * backticks.
   */
  public static final String ID_XT_META_DATA_MODEL_SQL_KEY = "`localized_title`.`idXTMetaDataModel`";
  public static final String ID_XT_META_DATA_PRESET_SQL_KEY = "`localized_title`.`idXTMetaDataPreset`";
  public static final String TAG_ELEMENT_SQL_KEY = "`localized_title`.`tag_element`";
  public static final String THE_CLASS_SQL_KEY = "`localized_title`.`the_class`";
  public static final String THE_CONTENT_SQL_KEY = "`localized_title`.`the_content`";
  public static final String THE_EXTERNAL_URL_SQL_KEY = "`localized_title`.`theExternalURL`";
  public static final String THE_FILE_EXTENSION_SQL_KEY = "`localized_title`.`theFileExtension`";
  /**
   * Model name passed to EOUtilities.rawRowsForSQL so the raw query runs on this model's database
   * connection.
   */
  public static final String MODEL_NAME = "XTCms";
  /**
   * Table name in the same backtick quoting as the column constants, for use in the FROM clause of
   * raw SQL.
   */
  public static final String TABLE_NAME = "`localized_title`";

  // Log-Engine:
  private static Logger LOG = Logger.getLogger(_LocalizedTitle.class);

  /**
   * Cached size of mainLanguageKeywordContainers. It is null until
   * countMainLanguageKeywordContainers first fills it; after that, only the protected increase and
   * reduce methods below change it, and the add, remove, create and delete helpers in this class
   * leave it as it is.
   */
  private Integer countMainLanguageKeywordContainers;

  /**
   * Cached size of mainLanguageSubtitleContainers, with the same lazy-fill and adjust rules as the
   * keyword counter.
   */
  private Integer countMainLanguageSubtitleContainers;

  /**
   * Cached size of mainLanguageTitleContainers, with the same lazy-fill and adjust rules as the
   * keyword counter.
   */
  private Integer countMainLanguageTitleContainers;

  /**
   * Override with the covariant return type LocalizedTitle, so callers get the subclass without
   * casting.
   */
  @Override
  public LocalizedTitle localInstanceIn(EOEditingContext editingContext) {
    LocalizedTitle localInstance = (LocalizedTitle)EOUtilities.localInstanceOfObject(editingContext, this);
    // A null result from the lookup is turned into an IllegalStateException, so callers never get
    // null back from this instance method.
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }

  /**
   * Reads the value held under the attribute key and casts it; the result is null when the
   * attribute has never been set.
   */
  public Boolean flagDraft() {
    return (Boolean) storedValueForKey(_LocalizedTitle.FLAG_DRAFT_KEY);
  }

  /**
   * The debug line calls the getter to show the old value, so that extra read happens only when
   * debug logging is on.
   */
  public void setFlagDraft(Boolean value) {
    if (_LocalizedTitle.LOG.isDebugEnabled()) {
    	_LocalizedTitle.LOG.debug( "updating flagDraft from " + flagDraft() + " to " + value);
    }
    // Stores the value under the attribute key; the setters below for the other attributes follow
    // this same log-then-store pattern.
    takeStoredValueForKey(value, _LocalizedTitle.FLAG_DRAFT_KEY);
  }

  public String flagKind() {
    return (String) storedValueForKey(_LocalizedTitle.FLAG_KIND_KEY);
  }

  public void setFlagKind(String value) {
    if (_LocalizedTitle.LOG.isDebugEnabled()) {
    	_LocalizedTitle.LOG.debug( "updating flagKind from " + flagKind() + " to " + value);
    }
    takeStoredValueForKey(value, _LocalizedTitle.FLAG_KIND_KEY);
  }

  public String flagLanguageCode() {
    return (String) storedValueForKey(_LocalizedTitle.FLAG_LANGUAGE_CODE_KEY);
  }

  public void setFlagLanguageCode(String value) {
    if (_LocalizedTitle.LOG.isDebugEnabled()) {
    	_LocalizedTitle.LOG.debug( "updating flagLanguageCode from " + flagLanguageCode() + " to " + value);
    }
    takeStoredValueForKey(value, _LocalizedTitle.FLAG_LANGUAGE_CODE_KEY);
  }

  /**
   * Integer attribute read with the same cast-and-return pattern; the value may be null.
   */
  public Integer idAuthor() {
    return (Integer) storedValueForKey(_LocalizedTitle.ID_AUTHOR_KEY);
  }

  public void setIdAuthor(Integer value) {
    if (_LocalizedTitle.LOG.isDebugEnabled()) {
    	_LocalizedTitle.LOG.debug( "updating idAuthor from " + idAuthor() + " to " + value);
    }
    takeStoredValueForKey(value, _LocalizedTitle.ID_AUTHOR_KEY);
  }

  public Integer idXTContainerKeywords() {
    return (Integer) storedValueForKey(_LocalizedTitle.ID_XT_CONTAINER_KEYWORDS_KEY);
  }

  public void setIdXTContainerKeywords(Integer value) {
    if (_LocalizedTitle.LOG.isDebugEnabled()) {
    	_LocalizedTitle.LOG.debug( "updating idXTContainerKeywords from " + idXTContainerKeywords() + " to " + value);
    }
    takeStoredValueForKey(value, _LocalizedTitle.ID_XT_CONTAINER_KEYWORDS_KEY);
  }

  public Integer idXTContainerSubtitle() {
    return (Integer) storedValueForKey(_LocalizedTitle.ID_XT_CONTAINER_SUBTITLE_KEY);
  }

  public void setIdXTContainerSubtitle(Integer value) {
    if (_LocalizedTitle.LOG.isDebugEnabled()) {
    	_LocalizedTitle.LOG.debug( "updating idXTContainerSubtitle from " + idXTContainerSubtitle() + " to " + value);
    }
    takeStoredValueForKey(value, _LocalizedTitle.ID_XT_CONTAINER_SUBTITLE_KEY);
  }

  public Integer idXTContainerTitle() {
    return (Integer) storedValueForKey(_LocalizedTitle.ID_XT_CONTAINER_TITLE_KEY);
  }

  public void setIdXTContainerTitle(Integer value) {
    if (_LocalizedTitle.LOG.isDebugEnabled()) {
    	_LocalizedTitle.LOG.debug( "updating idXTContainerTitle from " + idXTContainerTitle() + " to " + value);
    }
    takeStoredValueForKey(value, _LocalizedTitle.ID_XT_CONTAINER_TITLE_KEY);
  }

  /**
   * Getter for the attribute that createLocalizedTitle fills and that the raw-SQL fetch asks for
   * by name.
   */
  public Integer idXTLocalizedTitle() {
    return (Integer) storedValueForKey(_LocalizedTitle.ID_XT_LOCALIZED_TITLE_KEY);
  }

  /**
   * Setting this attribute changes the value that createLocalizedTitle assigned; the debug message
   * shows both the old and the new value.
   */
  public void setIdXTLocalizedTitle(Integer value) {
    if (_LocalizedTitle.LOG.isDebugEnabled()) {
    	_LocalizedTitle.LOG.debug( "updating idXTLocalizedTitle from " + idXTLocalizedTitle() + " to " + value);
    }
    takeStoredValueForKey(value, _LocalizedTitle.ID_XT_LOCALIZED_TITLE_KEY);
  }

  public Integer idXTMetaDataModel() {
    return (Integer) storedValueForKey(_LocalizedTitle.ID_XT_META_DATA_MODEL_KEY);
  }

  public void setIdXTMetaDataModel(Integer value) {
    if (_LocalizedTitle.LOG.isDebugEnabled()) {
    	_LocalizedTitle.LOG.debug( "updating idXTMetaDataModel from " + idXTMetaDataModel() + " to " + value);
    }
    takeStoredValueForKey(value, _LocalizedTitle.ID_XT_META_DATA_MODEL_KEY);
  }

  public Integer idXTMetaDataPreset() {
    return (Integer) storedValueForKey(_LocalizedTitle.ID_XT_META_DATA_PRESET_KEY);
  }

  public void setIdXTMetaDataPreset(Integer value) {
    if (_LocalizedTitle.LOG.isDebugEnabled()) {
    	_LocalizedTitle.LOG.debug( "updating idXTMetaDataPreset from " + idXTMetaDataPreset() + " to " + value);
    }
    takeStoredValueForKey(value, _LocalizedTitle.ID_XT_META_DATA_PRESET_KEY);
  }

  public String tagElement() {
    return (String) storedValueForKey(_LocalizedTitle.TAG_ELEMENT_KEY);
  }

  public void setTagElement(String value) {
    if (_LocalizedTitle.LOG.isDebugEnabled()) {
    	_LocalizedTitle.LOG.debug( "updating tagElement from " + tagElement() + " to " + value);
    }
    takeStoredValueForKey(value, _LocalizedTitle.TAG_ELEMENT_KEY);
  }

  public String theClass() {
    return (String) storedValueForKey(_LocalizedTitle.THE_CLASS_KEY);
  }

  public void setTheClass(String value) {
    if (_LocalizedTitle.LOG.isDebugEnabled()) {
    	_LocalizedTitle.LOG.debug( "updating theClass from " + theClass() + " to " + value);
    }
    takeStoredValueForKey(value, _LocalizedTitle.THE_CLASS_KEY);
  }

  /**
   * Reads the text held under theContent; it is null until set.
   */
  public String theContent() {
    return (String) storedValueForKey(_LocalizedTitle.THE_CONTENT_KEY);
  }

  public void setTheContent(String value) {
    if (_LocalizedTitle.LOG.isDebugEnabled()) {
    	_LocalizedTitle.LOG.debug( "updating theContent from " + theContent() + " to " + value);
    }
    takeStoredValueForKey(value, _LocalizedTitle.THE_CONTENT_KEY);
  }

  public String theExternalURL() {
    return (String) storedValueForKey(_LocalizedTitle.THE_EXTERNAL_URL_KEY);
  }

  public void setTheExternalURL(String value) {
    if (_LocalizedTitle.LOG.isDebugEnabled()) {
    	_LocalizedTitle.LOG.debug( "updating theExternalURL from " + theExternalURL() + " to " + value);
    }
    takeStoredValueForKey(value, _LocalizedTitle.THE_EXTERNAL_URL_KEY);
  }

  public String theFileExtension() {
    return (String) storedValueForKey(_LocalizedTitle.THE_FILE_EXTENSION_KEY);
  }

  public void setTheFileExtension(String value) {
    if (_LocalizedTitle.LOG.isDebugEnabled()) {
    	_LocalizedTitle.LOG.debug( "updating theFileExtension from " + theFileExtension() + " to " + value);
    }
    takeStoredValueForKey(value, _LocalizedTitle.THE_FILE_EXTENSION_KEY);
  }

  /**
   * Reads the to-one author relationship; the XTUser returned may be a fault, and it is null when
   * no author is linked.
   */
  public it.belmedor.xtro.XTUser author() {
    return (it.belmedor.xtro.XTUser)storedValueForKey(_LocalizedTitle.AUTHOR_KEY);
  }

  // Can be set 
  public void setAuthor(it.belmedor.xtro.XTUser value) {
    // Sets only this side of the relationship, so any inverse on XTUser is not touched by this
    // call; use setAuthorRelationship to keep both sides in step.
    takeStoredValueForKey(value, _LocalizedTitle.AUTHOR_KEY);
  }

  /**
   * Keeps both sides of the author relationship consistent, choosing the mechanism by Wonder's
   * global inverse-relationship setting.
   */
  public void setAuthorRelationship(it.belmedor.xtro.XTUser value) {
    if (_LocalizedTitle.LOG.isDebugEnabled()) {
      _LocalizedTitle.LOG.debug("updating author from " + author() + " to " + value);
    }
    // When Wonder updates inverses automatically, a plain set is enough; calling the both-sides
    // method as well would do the inverse work twice.
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      setAuthor(value);
    }
    else if (value == null) {
    	it.belmedor.xtro.XTUser oldValue = author();
      if (oldValue != null) {
        removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _LocalizedTitle.AUTHOR_KEY);
      }
    }
    else {
      // A non-null value is linked on this side and on the inverse side in one call.
      addObjectToBothSidesOfRelationshipWithKey(value, _LocalizedTitle.AUTHOR_KEY);
    }
  }

  /**
   * Reads the to-one keywordsContainer relationship; the result is null when no container is
   * linked.
   */
  public it.belmedor.xtro.XTContainer keywordsContainer() {
    return (it.belmedor.xtro.XTContainer)storedValueForKey(_LocalizedTitle.KEYWORDS_CONTAINER_KEY);
  }

  // Can be set 
  public void setKeywordsContainer(it.belmedor.xtro.XTContainer value) {
    takeStoredValueForKey(value, _LocalizedTitle.KEYWORDS_CONTAINER_KEY);
  }

  /**
   * Same three-way logic as setAuthorRelationship: automatic inverse update, unlink on null, or a
   * two-sided add.
   */
  public void setKeywordsContainerRelationship(it.belmedor.xtro.XTContainer value) {
    if (_LocalizedTitle.LOG.isDebugEnabled()) {
      _LocalizedTitle.LOG.debug("updating keywordsContainer from " + keywordsContainer() + " to " + value);
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      setKeywordsContainer(value);
    }
    else if (value == null) {
    	it.belmedor.xtro.XTContainer oldValue = keywordsContainer();
      if (oldValue != null) {
        removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _LocalizedTitle.KEYWORDS_CONTAINER_KEY);
      }
    }
    else {
      addObjectToBothSidesOfRelationshipWithKey(value, _LocalizedTitle.KEYWORDS_CONTAINER_KEY);
    }
  }

  /**
   * Reads the to-one subtitleContainer relationship; the result is null when no container is
   * linked.
   */
  public it.belmedor.xtro.XTContainer subtitleContainer() {
    return (it.belmedor.xtro.XTContainer)storedValueForKey(_LocalizedTitle.SUBTITLE_CONTAINER_KEY);
  }

  // Can be set 
  public void setSubtitleContainer(it.belmedor.xtro.XTContainer value) {
    takeStoredValueForKey(value, _LocalizedTitle.SUBTITLE_CONTAINER_KEY);
  }

  /**
   * Same three-way logic as setAuthorRelationship, applied to subtitleContainer.
   */
  public void setSubtitleContainerRelationship(it.belmedor.xtro.XTContainer value) {
    if (_LocalizedTitle.LOG.isDebugEnabled()) {
      _LocalizedTitle.LOG.debug("updating subtitleContainer from " + subtitleContainer() + " to " + value);
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      setSubtitleContainer(value);
    }
    else if (value == null) {
    	it.belmedor.xtro.XTContainer oldValue = subtitleContainer();
      if (oldValue != null) {
        removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _LocalizedTitle.SUBTITLE_CONTAINER_KEY);
      }
    }
    else {
      addObjectToBothSidesOfRelationshipWithKey(value, _LocalizedTitle.SUBTITLE_CONTAINER_KEY);
    }
  }

  /**
   * Reads the to-one titleContainer relationship; the result is null when no container is linked.
   */
  public it.belmedor.xtro.XTContainer titleContainer() {
    return (it.belmedor.xtro.XTContainer)storedValueForKey(_LocalizedTitle.TITLE_CONTAINER_KEY);
  }

  // Can be set 
  public void setTitleContainer(it.belmedor.xtro.XTContainer value) {
    takeStoredValueForKey(value, _LocalizedTitle.TITLE_CONTAINER_KEY);
  }

  /**
   * Same three-way logic as setAuthorRelationship, applied to titleContainer.
   */
  public void setTitleContainerRelationship(it.belmedor.xtro.XTContainer value) {
    if (_LocalizedTitle.LOG.isDebugEnabled()) {
      _LocalizedTitle.LOG.debug("updating titleContainer from " + titleContainer() + " to " + value);
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      setTitleContainer(value);
    }
    else if (value == null) {
    	it.belmedor.xtro.XTContainer oldValue = titleContainer();
      if (oldValue != null) {
        removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _LocalizedTitle.TITLE_CONTAINER_KEY);
      }
    }
    else {
      addObjectToBothSidesOfRelationshipWithKey(value, _LocalizedTitle.TITLE_CONTAINER_KEY);
    }
  }

  /**
   * Runs caller-supplied SQL and turns each returned row into a LocalizedTitle fault. The query
   * must return the primary-key value as its first column, because that column is given the name
   * idXTLocalizedTitle, which faultForRawRow needs in order to identify the object.
   */
  public static NSArray<LocalizedTitle> fetchLocalizedTitlesFromSQL_idXTLocalizedTitle(EOEditingContext editingContext, String sql) {
  	NSMutableArray<LocalizedTitle> records = new NSMutableArray<LocalizedTitle>();
  	NSArray<String> keys = new NSArray<String>("idXTLocalizedTitle");
  	// The keys array names the result columns in order, so each row dictionary has the single
  	// entry idXTLocalizedTitle mapped to the id value.
  	NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, _LocalizedTitle.MODEL_NAME, sql, keys);
  	for (NSDictionary<String, Object> dictionary : rows) {
  		// Any row that cannot become a fault is logged and skipped instead of ending the whole
  		// call; for example, 3 rows with 1 bad row return 2 objects.
  		try {
  			LocalizedTitle managedObject = (LocalizedTitle) editingContext.faultForRawRow(dictionary, "LocalizedTitle");
  			records.addObject(managedObject);
  		} catch (Exception ex) {
  			_LocalizedTitle.LOG.error("could not turn row " + dictionary + " into a LocalizedTitle fault", ex);
  		}
  	}
  	return records;
  }

  /**
   * Lowers the cached keyword-container count by one, but never below zero. Calling the count
   * method first fills the field when it is still null; for example, 1 becomes 0, while 0 or an
   * unknown (null) count becomes 0.
   */
  protected void reduceCountForMainLanguageKeywordContainers() {
  	this.countMainLanguageKeywordContainers = (countMainLanguageKeywordContainers() != null
  			&& countMainLanguageKeywordContainers().intValue() > 0)? this.countMainLanguageKeywordContainers - 1 : 0;
  	_LocalizedTitle.LOG.debug("reduce count for MainLanguageKeywordContainers to: " + this.countMainLanguageKeywordContainers);
  }

  /**
   * Raises the cached count by one; for example, 2 becomes 3. The getter call may first run a
   * database count, and if the count is still null afterwards, the field is set to 1.
   */
  protected void increaseCountForMainLanguageKeywordContainers() {
  	this.countMainLanguageKeywordContainers 
  			= (countMainLanguageKeywordContainers() != null)? 
  					this.countMainLanguageKeywordContainers + 1 : 1;
  	_LocalizedTitle.LOG.debug("increase count for MainLanguageKeywordContainers to: " + this.countMainLanguageKeywordContainers);
  }
  
  /**
   * Lazily computes the number of related keyword containers and caches it. It tries a database
   * count first; on any exception, it falls back to the size of the loaded relationship array,
   * which fires that to-many fault. A null result from countForRelationship leaves the field null,
   * so the next call tries again.
   */
  public Number countMainLanguageKeywordContainers() {
    if (this.countMainLanguageKeywordContainers == null) {
    	try {
    		this.countMainLanguageKeywordContainers = countForRelationship(MAIN_LANGUAGE_KEYWORD_CONTAINERS_KEY);
    	} catch (Exception e) {
    		this.countMainLanguageKeywordContainers 
    				= (mainLanguageKeywordContainers()!=null)? mainLanguageKeywordContainers().count() : 0;
    	}
    } 
    return this.countMainLanguageKeywordContainers;
  }
  
  public boolean hasMainLanguageKeywordContainers() {
  	// True only for a known count above zero, so a null count and a count of 0 both give false;
  	// the second getter call reuses the cached value.
  	if (countMainLanguageKeywordContainers() != null && countMainLanguageKeywordContainers().intValue() > 0)
  		return true;
  	else
  		return false;
  }
	
  /**
   * Qualifier for the destination XTContainer rows, built from this object's stored snapshot by
   * qualifierForRelationshipWithKey.
   */
  public EOQualifier qualifierForMainLanguageKeywordContainers() {
  	return qualifierForRelationshipWithKey(_LocalizedTitle.MAIN_LANGUAGE_KEYWORD_CONTAINERS_KEY);
  }
  
  /**
   * Current in-memory contents of the to-many relationship, including links added but not yet
   * saved; reading it may fire the fault.
   */
  @SuppressWarnings("unchecked")
  public NSArray<XTContainer> mainLanguageKeywordContainers() {
    return (NSArray<XTContainer>)storedValueForKey(MAIN_LANGUAGE_KEYWORD_CONTAINERS_KEY);
  }

  /**
   * Filters the already-loaded array in memory; this does not query the database.
   */
  public NSArray<XTContainer> mainLanguageKeywordContainers(EOQualifier qualifier) {
    return mainLanguageKeywordContainers(qualifier, null, false);
  }

  public NSArray<XTContainer> mainLanguageKeywordContainers(EOQualifier qualifier, boolean fetch) {
    return mainLanguageKeywordContainers(qualifier, null, fetch);
  }

  /**
   * With fetch true, queries the database for containers whose mainLanguageKeyword points back at
   * this object, ANDed with the optional caller qualifier. With fetch false, it filters and sorts
   * the in-memory array, so unsaved changes to the relationship are visible there. A null
   * qualifier or null sort orderings skip that step.
   */
  public NSArray<XTContainer> mainLanguageKeywordContainers(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
    NSArray<XTContainer> results;
    if (fetch) {
      EOQualifier fullQualifier;
      // Matches through the inverse to-one key on XTContainer, so the fetch depends on that
      // inverse relationship being modelled.
      EOQualifier inverseQualifier = new EOKeyValueQualifier(XTContainer.MAIN_LANGUAGE_KEYWORD_KEY, EOQualifier.QualifierOperatorEqual, this);

      if (qualifier == null) {
        fullQualifier = inverseQualifier;
      }
      else {
        NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
        qualifiers.addObject(qualifier);
        qualifiers.addObject(inverseQualifier);
        // The caller's qualifier and the back-reference must both hold for a container to be
        // returned.
        fullQualifier = new EOAndQualifier(qualifiers);
      }

      results = XTContainer.fetchXTContainers(editingContext(), fullQualifier, sortOrderings);
    }
    else {
      results = mainLanguageKeywordContainers();
      if (qualifier != null) {
        // Filtering returns a new array, so the stored relationship array is left unchanged.
        results = (NSArray<XTContainer>)EOQualifier.filteredArrayWithQualifier(results, qualifier);
      }
      if (sortOrderings != null) {
        results = (NSArray<XTContainer>)EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
      }
    }
    return results;
  }
  
  /**
   * Changes only this side of the relationship; the inverse on the container is not updated here.
   */
  public void addToMainLanguageKeywordContainers(XTContainer object) {
    includeObjectIntoPropertyWithKey(object, MAIN_LANGUAGE_KEYWORD_CONTAINERS_KEY);
  }

  /**
   * Removes the container from this side only; the container's own back-reference is not changed
   * here.
   */
  public void removeFromMainLanguageKeywordContainers(XTContainer object) {
    excludeObjectFromPropertyWithKey(object, MAIN_LANGUAGE_KEYWORD_CONTAINERS_KEY);
  }

  /**
   * Uses a one-sided add when Wonder updates inverses automatically, and a two-sided add
   * otherwise, so the container's back-reference is set in both cases.
   */
  public void addToMainLanguageKeywordContainersRelationship(XTContainer object) {
    if (_LocalizedTitle.LOG.isDebugEnabled()) {
      _LocalizedTitle.LOG.debug("adding " + object + " to mainLanguageKeywordContainers relationship");
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      addToMainLanguageKeywordContainers(object);
    }
    else {
      addObjectToBothSidesOfRelationshipWithKey(object, MAIN_LANGUAGE_KEYWORD_CONTAINERS_KEY);
    }
  }

  /**
   * Mirror of the add method: a one-sided removal when inverses are automatic, otherwise a removal
   * from both sides.
   */
  public void removeFromMainLanguageKeywordContainersRelationship(XTContainer object) {
    if (_LocalizedTitle.LOG.isDebugEnabled()) {
      _LocalizedTitle.LOG.debug("removing " + object + " from mainLanguageKeywordContainers relationship");
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      removeFromMainLanguageKeywordContainers(object);
    }
    else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, MAIN_LANGUAGE_KEYWORD_CONTAINERS_KEY);
    }
  }

  /**
   * Creates a new XTContainer in this object's editing context and links it on both sides. It
   * needs this object to be registered in an editing context, because that context is used for
   * creating and inserting the new object.
   */
  public XTContainer createMainLanguageKeywordContainersRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTContainer");
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    // The new object is inserted before it is linked, so both ends of the relationship belong to
    // the same editing context.
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, MAIN_LANGUAGE_KEYWORD_CONTAINERS_KEY);
    return (XTContainer) eo;
  }

  /**
   * Unlinks the container first and then marks it deleted; the row is removed only when the
   * editing context saves its changes.
   */
  public void deleteMainLanguageKeywordContainersRelationship(XTContainer object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, MAIN_LANGUAGE_KEYWORD_CONTAINERS_KEY);
    editingContext().deleteObject(object);
  }

  public void deleteAllMainLanguageKeywordContainersRelationships() {
    // Iterates over an immutable clone because each deletion removes the object from the live
    // relationship array, which would otherwise change underneath the enumeration.
    Enumeration<XTContainer> objects = mainLanguageKeywordContainers().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteMainLanguageKeywordContainersRelationship((XTContainer) objects.nextElement());
    }
  }

  /**
   * Lowers the subtitle-container count by one with a floor of zero; for example, 1 becomes 0 and
   * a null count becomes 0.
   */
  protected void reduceCountForMainLanguageSubtitleContainers() {
  	this.countMainLanguageSubtitleContainers = (countMainLanguageSubtitleContainers() != null
  			&& countMainLanguageSubtitleContainers().intValue() > 0)? this.countMainLanguageSubtitleContainers - 1 : 0;
  	_LocalizedTitle.LOG.debug("reduce count for MainLanguageSubtitleContainers to: " + this.countMainLanguageSubtitleContainers);
  }

  /**
   * Raises the subtitle-container count by one, or sets it to 1 when it is still unknown after the
   * lazy fill.
   */
  protected void increaseCountForMainLanguageSubtitleContainers() {
  	this.countMainLanguageSubtitleContainers 
  			= (countMainLanguageSubtitleContainers() != null)? 
  					this.countMainLanguageSubtitleContainers + 1 : 1;
  	_LocalizedTitle.LOG.debug("increase count for MainLanguageSubtitleContainers to: " + this.countMainLanguageSubtitleContainers);
  }
  
  /**
   * Same lazy cache as the keyword count: a database count first, then the loaded array size if
   * that throws; a null result leaves the field unset.
   */
  public Number countMainLanguageSubtitleContainers() {
    if (this.countMainLanguageSubtitleContainers == null) {
    	try {
    		this.countMainLanguageSubtitleContainers = countForRelationship(MAIN_LANGUAGE_SUBTITLE_CONTAINERS_KEY);
    	} catch (Exception e) {
    		this.countMainLanguageSubtitleContainers 
    				= (mainLanguageSubtitleContainers()!=null)? mainLanguageSubtitleContainers().count() : 0;
    	}
    } 
    return this.countMainLanguageSubtitleContainers;
  }
  
  public boolean hasMainLanguageSubtitleContainers() {
  	// A null or zero count gives false.
  	if (countMainLanguageSubtitleContainers() != null && countMainLanguageSubtitleContainers().intValue() > 0)
  		return true;
  	else
  		return false;
  }
	
  public EOQualifier qualifierForMainLanguageSubtitleContainers() {
  	return qualifierForRelationshipWithKey(_LocalizedTitle.MAIN_LANGUAGE_SUBTITLE_CONTAINERS_KEY);
  }
  
  @SuppressWarnings("unchecked")
  public NSArray<XTContainer> mainLanguageSubtitleContainers() {
    return (NSArray<XTContainer>)storedValueForKey(MAIN_LANGUAGE_SUBTITLE_CONTAINERS_KEY);
  }

  public NSArray<XTContainer> mainLanguageSubtitleContainers(EOQualifier qualifier) {
    return mainLanguageSubtitleContainers(qualifier, null, false);
  }

  public NSArray<XTContainer> mainLanguageSubtitleContainers(EOQualifier qualifier, boolean fetch) {
    return mainLanguageSubtitleContainers(qualifier, null, fetch);
  }

  /**
   * Same fetch-or-filter logic as the keyword variant, matching containers through the inverse
   * mainLanguageSubtitle key.
   */
  public NSArray<XTContainer> mainLanguageSubtitleContainers(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
    NSArray<XTContainer> results;
    if (fetch) {
      EOQualifier fullQualifier;
      EOQualifier inverseQualifier = new EOKeyValueQualifier(XTContainer.MAIN_LANGUAGE_SUBTITLE_KEY, EOQualifier.QualifierOperatorEqual, this);

      if (qualifier == null) {
        fullQualifier = inverseQualifier;
      }
      else {
        NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
        qualifiers.addObject(qualifier);
        qualifiers.addObject(inverseQualifier);
        fullQualifier = new EOAndQualifier(qualifiers);
      }

      results = XTContainer.fetchXTContainers(editingContext(), fullQualifier, sortOrderings);
    }
    else {
      results = mainLanguageSubtitleContainers();
      if (qualifier != null) {
        results = (NSArray<XTContainer>)EOQualifier.filteredArrayWithQualifier(results, qualifier);
      }
      if (sortOrderings != null) {
        results = (NSArray<XTContainer>)EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
      }
    }
    return results;
  }
  
  public void addToMainLanguageSubtitleContainers(XTContainer object) {
    includeObjectIntoPropertyWithKey(object, MAIN_LANGUAGE_SUBTITLE_CONTAINERS_KEY);
  }

  public void removeFromMainLanguageSubtitleContainers(XTContainer object) {
    excludeObjectFromPropertyWithKey(object, MAIN_LANGUAGE_SUBTITLE_CONTAINERS_KEY);
  }

  /**
   * One-sided when Wonder updates inverses, otherwise two-sided.
   */
  public void addToMainLanguageSubtitleContainersRelationship(XTContainer object) {
    if (_LocalizedTitle.LOG.isDebugEnabled()) {
      _LocalizedTitle.LOG.debug("adding " + object + " to mainLanguageSubtitleContainers relationship");
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      addToMainLanguageSubtitleContainers(object);
    }
    else {
      addObjectToBothSidesOfRelationshipWithKey(object, MAIN_LANGUAGE_SUBTITLE_CONTAINERS_KEY);
    }
  }

  public void removeFromMainLanguageSubtitleContainersRelationship(XTContainer object) {
    if (_LocalizedTitle.LOG.isDebugEnabled()) {
      _LocalizedTitle.LOG.debug("removing " + object + " from mainLanguageSubtitleContainers relationship");
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      removeFromMainLanguageSubtitleContainers(object);
    }
    else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, MAIN_LANGUAGE_SUBTITLE_CONTAINERS_KEY);
    }
  }

  /**
   * Inserts a new XTContainer into this object's editing context and links it on both sides of
   * mainLanguageSubtitleContainers.
   */
  public XTContainer createMainLanguageSubtitleContainersRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTContainer");
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, MAIN_LANGUAGE_SUBTITLE_CONTAINERS_KEY);
    return (XTContainer) eo;
  }

  public void deleteMainLanguageSubtitleContainersRelationship(XTContainer object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, MAIN_LANGUAGE_SUBTITLE_CONTAINERS_KEY);
    editingContext().deleteObject(object);
  }

  public void deleteAllMainLanguageSubtitleContainersRelationships() {
    // Works on a snapshot copy so that deletions do not change the array being enumerated.
    Enumeration<XTContainer> objects = mainLanguageSubtitleContainers().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteMainLanguageSubtitleContainersRelationship((XTContainer) objects.nextElement());
    }
  }

  /**
   * Lowers the title-container count by one with a floor of zero; for example, 3 becomes 2.
   */
  protected void reduceCountForMainLanguageTitleContainers() {
  	this.countMainLanguageTitleContainers = (countMainLanguageTitleContainers() != null
  			&& countMainLanguageTitleContainers().intValue() > 0)? this.countMainLanguageTitleContainers - 1 : 0;
  	_LocalizedTitle.LOG.debug("reduce count for MainLanguageTitleContainers to: " + this.countMainLanguageTitleContainers);
  }

  /**
   * Raises the title-container count by one, or sets it to 1 when it is still unknown.
   */
  protected void increaseCountForMainLanguageTitleContainers() {
  	this.countMainLanguageTitleContainers 
  			= (countMainLanguageTitleContainers() != null)? 
  					this.countMainLanguageTitleContainers + 1 : 1;
  	_LocalizedTitle.LOG.debug("increase count for MainLanguageTitleContainers to: " + this.countMainLanguageTitleContainers);
  }
  
  /**
   * Same lazy cache as the other counts: a database count first, with the loaded array size as the
   * fallback when that throws.
   */
  public Number countMainLanguageTitleContainers() {
    if (this.countMainLanguageTitleContainers == null) {
    	try {
    		this.countMainLanguageTitleContainers = countForRelationship(MAIN_LANGUAGE_TITLE_CONTAINERS_KEY);
    	} catch (Exception e) {
    		this.countMainLanguageTitleContainers 
    				= (mainLanguageTitleContainers()!=null)? mainLanguageTitleContainers().count() : 0;
    	}
    } 
    return this.countMainLanguageTitleContainers;
  }
  
  public boolean hasMainLanguageTitleContainers() {
  	if (countMainLanguageTitleContainers() != null && countMainLanguageTitleContainers().intValue() > 0)
  		return true;
  	else
  		return false;
  }
	
  public EOQualifier qualifierForMainLanguageTitleContainers() {
  	return qualifierForRelationshipWithKey(_LocalizedTitle.MAIN_LANGUAGE_TITLE_CONTAINERS_KEY);
  }
  
  @SuppressWarnings("unchecked")
  public NSArray<XTContainer> mainLanguageTitleContainers() {
    return (NSArray<XTContainer>)storedValueForKey(MAIN_LANGUAGE_TITLE_CONTAINERS_KEY);
  }

  public NSArray<XTContainer> mainLanguageTitleContainers(EOQualifier qualifier) {
    return mainLanguageTitleContainers(qualifier, null, false);
  }

  public NSArray<XTContainer> mainLanguageTitleContainers(EOQualifier qualifier, boolean fetch) {
    return mainLanguageTitleContainers(qualifier, null, fetch);
  }

  /**
   * Same fetch-or-filter logic as the keyword variant, matching containers through the inverse
   * mainLanguageTitle key.
   */
  public NSArray<XTContainer> mainLanguageTitleContainers(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
    NSArray<XTContainer> results;
    if (fetch) {
      EOQualifier fullQualifier;
      EOQualifier inverseQualifier = new EOKeyValueQualifier(XTContainer.MAIN_LANGUAGE_TITLE_KEY, EOQualifier.QualifierOperatorEqual, this);

      if (qualifier == null) {
        fullQualifier = inverseQualifier;
      }
      else {
        NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
        qualifiers.addObject(qualifier);
        qualifiers.addObject(inverseQualifier);
        fullQualifier = new EOAndQualifier(qualifiers);
      }

      results = XTContainer.fetchXTContainers(editingContext(), fullQualifier, sortOrderings);
    }
    else {
      results = mainLanguageTitleContainers();
      if (qualifier != null) {
        results = (NSArray<XTContainer>)EOQualifier.filteredArrayWithQualifier(results, qualifier);
      }
      if (sortOrderings != null) {
        results = (NSArray<XTContainer>)EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
      }
    }
    return results;
  }
  
  public void addToMainLanguageTitleContainers(XTContainer object) {
    includeObjectIntoPropertyWithKey(object, MAIN_LANGUAGE_TITLE_CONTAINERS_KEY);
  }

  public void removeFromMainLanguageTitleContainers(XTContainer object) {
    excludeObjectFromPropertyWithKey(object, MAIN_LANGUAGE_TITLE_CONTAINERS_KEY);
  }

  /**
   * One-sided when Wonder updates inverses, otherwise two-sided.
   */
  public void addToMainLanguageTitleContainersRelationship(XTContainer object) {
    if (_LocalizedTitle.LOG.isDebugEnabled()) {
      _LocalizedTitle.LOG.debug("adding " + object + " to mainLanguageTitleContainers relationship");
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      addToMainLanguageTitleContainers(object);
    }
    else {
      addObjectToBothSidesOfRelationshipWithKey(object, MAIN_LANGUAGE_TITLE_CONTAINERS_KEY);
    }
  }

  public void removeFromMainLanguageTitleContainersRelationship(XTContainer object) {
    if (_LocalizedTitle.LOG.isDebugEnabled()) {
      _LocalizedTitle.LOG.debug("removing " + object + " from mainLanguageTitleContainers relationship");
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      removeFromMainLanguageTitleContainers(object);
    }
    else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, MAIN_LANGUAGE_TITLE_CONTAINERS_KEY);
    }
  }

  /**
   * Inserts a new XTContainer into this object's editing context and links it on both sides of
   * mainLanguageTitleContainers.
   */
  public XTContainer createMainLanguageTitleContainersRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTContainer");
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, MAIN_LANGUAGE_TITLE_CONTAINERS_KEY);
    return (XTContainer) eo;
  }

  public void deleteMainLanguageTitleContainersRelationship(XTContainer object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, MAIN_LANGUAGE_TITLE_CONTAINERS_KEY);
    editingContext().deleteObject(object);
  }

  public void deleteAllMainLanguageTitleContainersRelationships() {
    // Works on a snapshot copy so that deletions do not change the array being enumerated.
    Enumeration<XTContainer> objects = mainLanguageTitleContainers().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteMainLanguageTitleContainersRelationship((XTContainer) objects.nextElement());
    }
  }

  /**
   * Creates the instance, inserts it into the given editing context and sets the caller-supplied
   * primary-key attribute; the other attributes and relationships stay null until set.
   */
  public static LocalizedTitle createLocalizedTitle(EOEditingContext editingContext, Integer idXTLocalizedTitle
) {
    LocalizedTitle eo = (LocalizedTitle) EOUtilities.createAndInsertInstance(editingContext, _LocalizedTitle.ENTITY_NAME);    
		eo.setIdXTLocalizedTitle(idXTLocalizedTitle);
    return eo;
  }

  public static ERXFetchSpecification<LocalizedTitle> fetchSpec() {
    // The arguments, in order, are the entity name, qualifier, sort orderings, usesDistinct,
    // isDeep and hints; the null qualifier selects every row, and isDeep true also returns
    // sub-entity instances.
    return new ERXFetchSpecification<LocalizedTitle>(_LocalizedTitle.ENTITY_NAME, null, null, false, true, null);
  }

  public static NSArray<LocalizedTitle> fetchAllLocalizedTitles(EOEditingContext editingContext) {
    return _LocalizedTitle.fetchAllLocalizedTitles(editingContext, null);
  }

  public static NSArray<LocalizedTitle> fetchAllLocalizedTitles(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    // Delegates with a null qualifier, which fetches every LocalizedTitle.
    return _LocalizedTitle.fetchLocalizedTitles(editingContext, null, sortOrderings);
  }

  public static NSArray<LocalizedTitle> fetchLocalizedTitles(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<LocalizedTitle> fetchSpec = new ERXFetchSpecification<LocalizedTitle>(_LocalizedTitle.ENTITY_NAME, qualifier, sortOrderings);
    // The deep fetch includes instances of any sub-entities of LocalizedTitle in the result.
    fetchSpec.setIsDeep(true);
    NSArray<LocalizedTitle> eoObjects = (NSArray<LocalizedTitle>)fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  public static LocalizedTitle fetchLocalizedTitle(EOEditingContext editingContext, String keyName, Object value) {
    // Builds an equality qualifier from a key and a value, then applies the zero-one-many rule
    // below.
    return _LocalizedTitle.fetchLocalizedTitle(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Returns null for no match and the object for exactly one match, and throws
   * IllegalStateException for two or more. It fetches every match in order to count them, so a
   * loose qualifier loads all matching rows.
   */
  public static LocalizedTitle fetchLocalizedTitle(EOEditingContext editingContext, EOQualifier qualifier) {
    NSArray<LocalizedTitle> eoObjects = _LocalizedTitle.fetchLocalizedTitles(editingContext, qualifier, null);
    LocalizedTitle eoObject;
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    }
    else if (count == 1) {
      eoObject = (LocalizedTitle)eoObjects.objectAtIndex(0);
    }
    else {
      throw new IllegalStateException("There was more than one LocalizedTitle that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static LocalizedTitle fetchRequiredLocalizedTitle(EOEditingContext editingContext, String keyName, Object value) {
    return _LocalizedTitle.fetchRequiredLocalizedTitle(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Same lookup, but an empty result becomes a NoSuchElementException, so the return value is
   * never null.
   */
  public static LocalizedTitle fetchRequiredLocalizedTitle(EOEditingContext editingContext, EOQualifier qualifier) {
    LocalizedTitle eoObject = _LocalizedTitle.fetchLocalizedTitle(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no LocalizedTitle that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static LocalizedTitle localInstanceIn(EOEditingContext editingContext, LocalizedTitle eo) {
    // A null argument gives null without a lookup; a null lookup result for a non-null object
    // throws, so null is returned only when null was passed in.
    LocalizedTitle localInstance = (eo == null) ? null : (LocalizedTitle)ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }

  /**
   * Uses the fetch specification named searchTitle stored in the model for this entity, with the
   * caller's bindings substituted into its qualifier variables.
   */
  public static NSArray<LocalizedTitle> fetchSearchTitle(EOEditingContext editingContext, NSDictionary<String, Object> bindings) {
    EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchTitle", "LocalizedTitle");
    // Under the usual EOF rule, qualifier parts whose variable has no binding are dropped, unless
    // the specification requires all bindings.
    fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
    return (NSArray<LocalizedTitle>)editingContext.objectsWithFetchSpecification(fetchSpec);
  }

  public static NSArray<LocalizedTitle> fetchSearchTitle(EOEditingContext editingContext, Boolean draftBinding, String flagLanguageCodeBinding, String keywordBinding, it.belmedor.xtro.XTContainer keywordsContainerBinding, String languageCodeBinding, it.belmedor.xtro.XTContainer subtitleContainerBinding, it.belmedor.xtro.XTContainer titleContainerBinding) {
    EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchTitle", "LocalizedTitle");
    // The binding names such as draft, keyword and languageCode are the qualifier variables of
    // searchTitle, not attribute keys, and must match those names exactly.
    NSMutableDictionary<String, Object> bindings = new NSMutableDictionary<String, Object>();
    // On an NSMutableDictionary, taking a null value removes the key, so a null argument leaves
    // that variable unbound instead of binding it to null.
    bindings.takeValueForKey(draftBinding, "draft");
    bindings.takeValueForKey(flagLanguageCodeBinding, "flagLanguageCode");
    bindings.takeValueForKey(keywordBinding, "keyword");
    bindings.takeValueForKey(keywordsContainerBinding, "keywordsContainer");
    bindings.takeValueForKey(languageCodeBinding, "languageCode");
    bindings.takeValueForKey(subtitleContainerBinding, "subtitleContainer");
    bindings.takeValueForKey(titleContainerBinding, "titleContainer");
    fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
    return (NSArray<LocalizedTitle>)editingContext.objectsWithFetchSpecification(fetchSpec);
  }

  /**
   * Conteggio del numero di oggetti correlati tramite la relazione uno a molti
   * indicata
   * 
   * @param key
   * 
   * @return conteggio numero di oggetti correlati
   */
  public Integer countForRelationship(String key) {
  	// A null qualifier, returned when the key is not a relationship of this entity, makes this
  	// method return null, which the count getters treat as an unknown count.
  	EOQualifier qual = qualifierForRelationshipWithKey(key);
  	if (qual != null) {
    	String anEntityName = entityName();
    	// The relationship is looked up again only to find its destination entity, which is the
    	// entity whose rows are counted.
    	EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
    	EORelationship aRelationship = anEntity.relationshipNamed(key);
    	
    	// Counts rows in the database, so links added or removed in memory but not yet saved are
    	// not reflected; for example, 2 saved containers plus 1 unsaved addition still gives 2.
    	return ERXEOControlUtilities.objectCountWithQualifier(
    								editingContext(), aRelationship.destinationEntity().name(), qual);
    	}
    return null;
  }

  /**
   * Metodo di appoggio per il calcolo del numero di occorrenze di una relazione
   * tramite il metodo sull'oggetto.
   * 
   * @param aKey
   *          nome relazione
   * 
   * @return
   */
  public EOQualifier qualifierForRelationshipWithKey(String aKey) {
    // Fires the fault first, so the object's data, and with it the database snapshot read below,
    // is loaded.
    willRead();    
    
    EOQualifier aQualifier = null;
    
    if (aKey!=null) {
    	String anEntityName = entityName();
    	EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
    	EORelationship aRelationship = anEntity.relationshipNamed(aKey);
    	// A key that names an attribute or an unknown property yields null instead of a qualifier.
    	if (aRelationship!=null) {
    		EOEditingContext anEditingContext = editingContext();
    		// The global ID is the key under which the database context stores this object's last
    		// fetched or saved row.
    		EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
    		
    		String aModelName = anEntity.model().name();
    		
    		EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed( anEditingContext, aModelName );
    		// The database context can be shared by several editing contexts, so the snapshot is
    		// read while holding its lock.
    		aDatabaseContext.lock();
    		NSDictionary aRow = aDatabaseContext.snapshotForGlobalID( aGlobalID );
    		aDatabaseContext.unlock();
    		// Builds the qualifier from the join values in the stored snapshot, so it reflects
    		// saved foreign keys rather than unsaved edits made in the editing context.
    		aQualifier = aRelationship.qualifierWithSourceRow( aRow );
    		return aQualifier;
    	}
    }
    return null;
  }

}
