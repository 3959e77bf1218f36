/*
 * Maps the localized_content table of the XTCms model onto an editable Enterprise Objects record,
 * with typed key constants, stored-value accessors and helpers for its author and container
 * relationships. Each setter calls the updateDateLastModification hook and then stores the value
 * by key-value coding. To-one relationship setters choose between a one-sided store and a
 * both-sided update, depending on whether the framework maintains inverse relationships. The two
 * to-many relationships keep a lazily loaded, cached count that the add and remove helpers adjust
 * and validateForSave clears. Static helpers create and fetch records, turn raw SQL rows into
 * faults and run the searchContent named fetch, and saving shortens over-long String values until
 * validation passes.
 */
package it.belmedor.xtro;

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
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import it.belmedor.xtro.eof.XTSQLKey;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * Abstract base for LocalizedContent. Every static creator and fetcher casts its results to
 * LocalizedContent, so the objects the editing context returns for ENTITY_NAME must be instances
 * of that subclass, or the casts throw ClassCastException.
 */
public abstract class _LocalizedContent extends ERXGenericRecord {

	/**
	 * Empty clazz subclass that only binds ERXGenericRecordClazz to the LocalizedContent type and
	 * adds no behaviour of its own.
	 */
	public static class _LocalizedContentClazz extends ERXGenericRecordClazz<LocalizedContent> {
	}
  /**
   * Model name passed to rawRowsForSQL, so raw SQL given to fetchLocalizedContentsFromSQL runs
   * against the database connection of this model.
   */
  public static final String MODEL_NAME = "XTCms";
	/**
	 * Entity name used when inserting new instances, building fetch specifications, turning raw
	 * rows into faults and looking up attributes during save validation.
	 */
	public static final String ENTITY_NAME = "LocalizedContent";
	/**
	 * Table name shared by every XTSQLKey constant below, so each one pairs this table with one
	 * column name.
	 */
	public static final String TABLE_NAME = "localized_content";

	// Attribute Keys
	public static final ERXKey<String> FLAG_CONTENT_TYPE = new ERXKey<String>("flagContentType");
	/**
	 * Typed keys for the record's attributes. The _KEY strings further down are taken from these
	 * keys with key(), and every getter and setter looks its value up through those strings, so
	 * renaming a key here changes what each accessor reads and writes.
	 */
	public static final ERXKey<Boolean> FLAG_DRAFT = new ERXKey<Boolean>("flagDraft");
	public static final ERXKey<String> FLAG_KIND = new ERXKey<String>("flagKind");
	public static final ERXKey<String> FLAG_LANGUAGE_CODE = new ERXKey<String>("flagLanguageCode");
	public static final ERXKey<Integer> ID_AUTHOR = new ERXKey<Integer>("idAuthor");
	public static final ERXKey<Integer> ID_XT_CONTAINER = new ERXKey<Integer>("idXTContainer");
	public static final ERXKey<Integer> ID_XT_CONTAINER_DESCRIPTION = new ERXKey<Integer>("idXTContainerDescription");
	public static final ERXKey<Integer> ID_XT_CONTAINER_HTML_HEAD = new ERXKey<Integer>("idXTContainerHTMLHead");
	public static final ERXKey<Integer> ID_XT_CONTAINER_INTRODUCTION = new ERXKey<Integer>("idXTContainerIntroduction");
	public static final ERXKey<Integer> ID_XT_LOCALIZED_CONTENT = new ERXKey<Integer>("idXTLocalizedContent");
	public static final ERXKey<String> THE_CLASS = new ERXKey<String>("theClass");
	public static final ERXKey<String> THE_CONTENT = new ERXKey<String>("theContent");
	public static final ERXKey<String> THE_CONTENT_TEXT = new ERXKey<String>("theContentText");
	public static final ERXKey<String> THE_KEYWORDS = new ERXKey<String>("theKeywords");
	// Relationship Keys
	public static final ERXKey<XTUser> AUTHOR = new ERXKey<XTUser>("author");
	/**
	 * Relationship keys. The two mainLanguage keys name to-many relationships whose stored values
	 * are arrays of XTContainer, even though the ERXKey is typed with the element class.
	 */
	public static final ERXKey<XTContainer> CONTENT_CONTAINER = new ERXKey<XTContainer>("contentContainer");
	public static final ERXKey<XTContainer> INTRODUCTION_CONTAINER = new ERXKey<XTContainer>("introductionContainer");
	public static final ERXKey<XTContainer> MAIN_LANGUAGE_CONTENT_CONTAINERS = new ERXKey<XTContainer>("mainLanguageContentContainers");
	public static final ERXKey<XTContainer> MAIN_LANGUAGE_INTRO_CONTAINERS = new ERXKey<XTContainer>("mainLanguageIntroContainers");
	public static final ERXKey<XTContainer> THE_CONTAINER = new ERXKey<XTContainer>("theContainer");

	// Attributes
	public static final String FLAG_CONTENT_TYPE_KEY = FLAG_CONTENT_TYPE.key();
	/**
	 * Each attribute has three constants: the key-value key string, an XTSQLKey built from
	 * TABLE_NAME and the column name, and the string returned by that XTSQLKey's column() for use
	 * in hand-written SQL.
	 */
	public static final XTSQLKey FLAG_CONTENT_TYPE_XTSK = new XTSQLKey(TABLE_NAME, "flag_content_type");
	public static final String FLAG_CONTENT_TYPE_SQL_KEY = FLAG_CONTENT_TYPE_XTSK.column();
	public static final String FLAG_DRAFT_KEY = FLAG_DRAFT.key();
	public static final XTSQLKey FLAG_DRAFT_XTSK = new XTSQLKey(TABLE_NAME, "flag_draft");
	public static final String FLAG_DRAFT_SQL_KEY = FLAG_DRAFT_XTSK.column();
	public static final String FLAG_KIND_KEY = FLAG_KIND.key();
	public static final XTSQLKey FLAG_KIND_XTSK = new XTSQLKey(TABLE_NAME, "flag_kind");
	public static final String FLAG_KIND_SQL_KEY = FLAG_KIND_XTSK.column();
	public static final String FLAG_LANGUAGE_CODE_KEY = FLAG_LANGUAGE_CODE.key();
	public static final XTSQLKey FLAG_LANGUAGE_CODE_XTSK = new XTSQLKey(TABLE_NAME, "flag_language_code");
	public static final String FLAG_LANGUAGE_CODE_SQL_KEY = FLAG_LANGUAGE_CODE_XTSK.column();
	public static final String ID_AUTHOR_KEY = ID_AUTHOR.key();
	public static final XTSQLKey ID_AUTHOR_XTSK = new XTSQLKey(TABLE_NAME, "id_author");
	public static final String ID_AUTHOR_SQL_KEY = ID_AUTHOR_XTSK.column();
	public static final String ID_XT_CONTAINER_KEY = ID_XT_CONTAINER.key();
	public static final XTSQLKey ID_XT_CONTAINER_XTSK = new XTSQLKey(TABLE_NAME, "id_xt_container");
	public static final String ID_XT_CONTAINER_SQL_KEY = ID_XT_CONTAINER_XTSK.column();
	public static final String ID_XT_CONTAINER_DESCRIPTION_KEY = ID_XT_CONTAINER_DESCRIPTION.key();
	public static final XTSQLKey ID_XT_CONTAINER_DESCRIPTION_XTSK = new XTSQLKey(TABLE_NAME, "id_xt_container_description");
	public static final String ID_XT_CONTAINER_DESCRIPTION_SQL_KEY = ID_XT_CONTAINER_DESCRIPTION_XTSK.column();
	public static final String ID_XT_CONTAINER_HTML_HEAD_KEY = ID_XT_CONTAINER_HTML_HEAD.key();
	public static final XTSQLKey ID_XT_CONTAINER_HTML_HEAD_XTSK = new XTSQLKey(TABLE_NAME, "idXTContainerHTMLHead");
	public static final String ID_XT_CONTAINER_HTML_HEAD_SQL_KEY = ID_XT_CONTAINER_HTML_HEAD_XTSK.column();
	public static final String ID_XT_CONTAINER_INTRODUCTION_KEY = ID_XT_CONTAINER_INTRODUCTION.key();
	public static final XTSQLKey ID_XT_CONTAINER_INTRODUCTION_XTSK = new XTSQLKey(TABLE_NAME, "id_xt_container_introduction");
	public static final String ID_XT_CONTAINER_INTRODUCTION_SQL_KEY = ID_XT_CONTAINER_INTRODUCTION_XTSK.column();
	public static final String ID_XT_LOCALIZED_CONTENT_KEY = ID_XT_LOCALIZED_CONTENT.key();
	/**
	 * Primary-key attribute. createLocalizedContent sets it on new records, and
	 * fetchLocalizedContentsFromSQL reads raw rows under the same key name.
	 */
	public static final XTSQLKey ID_XT_LOCALIZED_CONTENT_XTSK = new XTSQLKey(TABLE_NAME, "id_xt_localized_content");
	public static final String ID_XT_LOCALIZED_CONTENT_SQL_KEY = ID_XT_LOCALIZED_CONTENT_XTSK.column();
	public static final String THE_CLASS_KEY = THE_CLASS.key();
	public static final XTSQLKey THE_CLASS_XTSK = new XTSQLKey(TABLE_NAME, "the_class");
	public static final String THE_CLASS_SQL_KEY = THE_CLASS_XTSK.column();
	public static final String THE_CONTENT_KEY = THE_CONTENT.key();
	public static final XTSQLKey THE_CONTENT_XTSK = new XTSQLKey(TABLE_NAME, "the_content");
	public static final String THE_CONTENT_SQL_KEY = THE_CONTENT_XTSK.column();
	public static final String THE_CONTENT_TEXT_KEY = THE_CONTENT_TEXT.key();
	public static final XTSQLKey THE_CONTENT_TEXT_XTSK = new XTSQLKey(TABLE_NAME, "the_content_text");
	public static final String THE_CONTENT_TEXT_SQL_KEY = THE_CONTENT_TEXT_XTSK.column();
	public static final String THE_KEYWORDS_KEY = THE_KEYWORDS.key();
	public static final XTSQLKey THE_KEYWORDS_XTSK = new XTSQLKey(TABLE_NAME, "the_keywords");
	public static final String THE_KEYWORDS_SQL_KEY = THE_KEYWORDS_XTSK.column();

	// Relationships
	public static final String AUTHOR_KEY = AUTHOR.key();
	/**
	 * String forms of the relationship keys, used by the relationship getters, setters and the
	 * both-sided add and remove calls below.
	 */
	public static final String CONTENT_CONTAINER_KEY = CONTENT_CONTAINER.key();
	public static final String INTRODUCTION_CONTAINER_KEY = INTRODUCTION_CONTAINER.key();
	public static final String MAIN_LANGUAGE_CONTENT_CONTAINERS_KEY = MAIN_LANGUAGE_CONTENT_CONTAINERS.key();
	public static final String MAIN_LANGUAGE_INTRO_CONTAINERS_KEY = MAIN_LANGUAGE_INTRO_CONTAINERS.key();
	public static final String THE_CONTAINER_KEY = THE_CONTAINER.key();

	/**
	 * Log4j logger shared by all instances. Setters build their debug text only when debug is
	 * enabled, which also avoids the extra getter call that the message needs.
	 */
	private static Logger LOG = Logger.getLogger(_LocalizedContent.class);

	/**
	 * Returns this record's counterpart in another editing context. Unlike the static
	 * localInstanceIn, any null result throws IllegalStateException, because there is no null
	 * input case to allow for here.
	 */
	@Override
	public LocalizedContent localInstanceIn(EOEditingContext editingContext) {
		LocalizedContent localInstance = (LocalizedContent)EOUtilities.localInstanceOfObject(editingContext, this);
		if (localInstance == null) {
			throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
		}
		return localInstance;
	}
	/**
	 * Hook that every setter calls before storing a value. The body is empty, so the calls have an
	 * effect only when a subclass overrides it.
	 */
	public void updateDateLastModification() {
	}



  /**
   * Attribute getters read the raw stored value with storedValueForKey and cast it to the
   * attribute's Java type; a missing value comes back as null.
   */
  public String flagContentType() {
    return (String) storedValueForKey(FLAG_CONTENT_TYPE_KEY);
  }

  /**
   * Attribute setters keep one order: log the old and the new value at debug level, call the hook,
   * then store the value with takeStoredValueForKey under the attribute's key.
   */
  public void setFlagContentType(String value) {
    if (_LocalizedContent.LOG.isDebugEnabled()) {
    	_LocalizedContent.LOG.debug( "updating flagContentType from " + flagContentType() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_CONTENT_TYPE_KEY);
  }

  /**
   * Boxed Boolean, so a null result means that no value is stored, which callers must tell apart
   * from false.
   */
  public Boolean flagDraft() {
    return (Boolean) storedValueForKey(FLAG_DRAFT_KEY);
  }

  public void setFlagDraft(Boolean value) {
    if (_LocalizedContent.LOG.isDebugEnabled()) {
    	_LocalizedContent.LOG.debug( "updating flagDraft from " + flagDraft() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_DRAFT_KEY);
  }

  public String flagKind() {
    return (String) storedValueForKey(FLAG_KIND_KEY);
  }

  public void setFlagKind(String value) {
    if (_LocalizedContent.LOG.isDebugEnabled()) {
    	_LocalizedContent.LOG.debug( "updating flagKind from " + flagKind() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_KIND_KEY);
  }

  public String flagLanguageCode() {
    return (String) storedValueForKey(FLAG_LANGUAGE_CODE_KEY);
  }

  public void setFlagLanguageCode(String value) {
    if (_LocalizedContent.LOG.isDebugEnabled()) {
    	_LocalizedContent.LOG.debug( "updating flagLanguageCode from " + flagLanguageCode() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_LANGUAGE_CODE_KEY);
  }

  public Integer idAuthor() {
    return (Integer) storedValueForKey(ID_AUTHOR_KEY);
  }

  public void setIdAuthor(Integer value) {
    if (_LocalizedContent.LOG.isDebugEnabled()) {
    	_LocalizedContent.LOG.debug( "updating idAuthor from " + idAuthor() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, ID_AUTHOR_KEY);
  }

  public Integer idXTContainer() {
    return (Integer) storedValueForKey(ID_XT_CONTAINER_KEY);
  }

  public void setIdXTContainer(Integer value) {
    if (_LocalizedContent.LOG.isDebugEnabled()) {
    	_LocalizedContent.LOG.debug( "updating idXTContainer from " + idXTContainer() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, ID_XT_CONTAINER_KEY);
  }

  public Integer idXTContainerDescription() {
    return (Integer) storedValueForKey(ID_XT_CONTAINER_DESCRIPTION_KEY);
  }

  public void setIdXTContainerDescription(Integer value) {
    if (_LocalizedContent.LOG.isDebugEnabled()) {
    	_LocalizedContent.LOG.debug( "updating idXTContainerDescription from " + idXTContainerDescription() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, ID_XT_CONTAINER_DESCRIPTION_KEY);
  }

  public Integer idXTContainerHTMLHead() {
    return (Integer) storedValueForKey(ID_XT_CONTAINER_HTML_HEAD_KEY);
  }

  public void setIdXTContainerHTMLHead(Integer value) {
    if (_LocalizedContent.LOG.isDebugEnabled()) {
    	_LocalizedContent.LOG.debug( "updating idXTContainerHTMLHead from " + idXTContainerHTMLHead() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, ID_XT_CONTAINER_HTML_HEAD_KEY);
  }

  public Integer idXTContainerIntroduction() {
    return (Integer) storedValueForKey(ID_XT_CONTAINER_INTRODUCTION_KEY);
  }

  public void setIdXTContainerIntroduction(Integer value) {
    if (_LocalizedContent.LOG.isDebugEnabled()) {
    	_LocalizedContent.LOG.debug( "updating idXTContainerIntroduction from " + idXTContainerIntroduction() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, ID_XT_CONTAINER_INTRODUCTION_KEY);
  }

  /**
   * Primary-key getter and setter; createLocalizedContent calls this setter right after inserting
   * a new record.
   */
  public Integer idXTLocalizedContent() {
    return (Integer) storedValueForKey(ID_XT_LOCALIZED_CONTENT_KEY);
  }

  public void setIdXTLocalizedContent(Integer value) {
    if (_LocalizedContent.LOG.isDebugEnabled()) {
    	_LocalizedContent.LOG.debug( "updating idXTLocalizedContent from " + idXTLocalizedContent() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, ID_XT_LOCALIZED_CONTENT_KEY);
  }

  public String theClass() {
    return (String) storedValueForKey(THE_CLASS_KEY);
  }

  public void setTheClass(String value) {
    if (_LocalizedContent.LOG.isDebugEnabled()) {
    	_LocalizedContent.LOG.debug( "updating theClass from " + theClass() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_CLASS_KEY);
  }

  public String theContent() {
    return (String) storedValueForKey(THE_CONTENT_KEY);
  }

  public void setTheContent(String value) {
    if (_LocalizedContent.LOG.isDebugEnabled()) {
    	_LocalizedContent.LOG.debug( "updating theContent from " + theContent() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_CONTENT_KEY);
  }

  public String theContentText() {
    return (String) storedValueForKey(THE_CONTENT_TEXT_KEY);
  }

  public void setTheContentText(String value) {
    if (_LocalizedContent.LOG.isDebugEnabled()) {
    	_LocalizedContent.LOG.debug( "updating theContentText from " + theContentText() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_CONTENT_TEXT_KEY);
  }

  public String theKeywords() {
    return (String) storedValueForKey(THE_KEYWORDS_KEY);
  }

  public void setTheKeywords(String value) {
    if (_LocalizedContent.LOG.isDebugEnabled()) {
    	_LocalizedContent.LOG.debug( "updating theKeywords from " + theKeywords() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_KEYWORDS_KEY);
  }

  /**
   * To-one getter for the author; it returns null when no author is linked.
   */
  public it.belmedor.xtro.XTUser author() {
    return (it.belmedor.xtro.XTUser)storedValueForKey(_LocalizedContent.AUTHOR_KEY);
  }

  /**
   * One-sided setter: stores the new author on this record only and does not touch the inverse
   * side of the relationship.
   */
  public void setAuthor(it.belmedor.xtro.XTUser value) {
    updateDateLastModification();
    takeStoredValueForKey(value, _LocalizedContent.AUTHOR_KEY);
  }

  /**
   * Relationship-aware setter. When the framework updates inverses itself, a one-sided set is
   * enough. Otherwise a null value removes the current author from both sides, and does nothing at
   * all, not even the hook, when no author is set, while a non-null value is added to both sides.
   * Example: with inverse updating off and author A linked, passing null unlinks A; passing null
   * again changes nothing.
   */
  public void setAuthorRelationship(it.belmedor.xtro.XTUser value) {
      if (_LocalizedContent.LOG.isDebugEnabled()) {
          _LocalizedContent.LOG.debug("updating author from " + author() + " to " + value);
      }
      // On this branch the hook runs twice, once here and once more inside setAuthor.
      if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
    	  updateDateLastModification();
    setAuthor(value);
      } else if (value == null) {
        it.belmedor.xtro.XTUser oldValue = author();
        if (oldValue != null) {
          updateDateLastModification();
          removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _LocalizedContent.AUTHOR_KEY);
        }
      }
      else
      {
          updateDateLastModification();
          addObjectToBothSidesOfRelationshipWithKey(value, _LocalizedContent.AUTHOR_KEY);
      }
  }
  /**
   * To-one getter for the content container; null when none is linked.
   */
  public it.belmedor.xtro.XTContainer contentContainer() {
    return (it.belmedor.xtro.XTContainer)storedValueForKey(_LocalizedContent.CONTENT_CONTAINER_KEY);
  }

  public void setContentContainer(it.belmedor.xtro.XTContainer value) {
    updateDateLastModification();
    takeStoredValueForKey(value, _LocalizedContent.CONTENT_CONTAINER_KEY);
  }

  /**
   * Same three-way choice as setAuthorRelationship, applied to the content container.
   */
  public void setContentContainerRelationship(it.belmedor.xtro.XTContainer value) {
      if (_LocalizedContent.LOG.isDebugEnabled()) {
          _LocalizedContent.LOG.debug("updating contentContainer from " + contentContainer() + " to " + value);
      }
      if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
    	  updateDateLastModification();
    setContentContainer(value);
      } else if (value == null) {
        it.belmedor.xtro.XTContainer oldValue = contentContainer();
        if (oldValue != null) {
          updateDateLastModification();
          removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _LocalizedContent.CONTENT_CONTAINER_KEY);
        }
      }
      else
      {
          updateDateLastModification();
          addObjectToBothSidesOfRelationshipWithKey(value, _LocalizedContent.CONTENT_CONTAINER_KEY);
      }
  }
  /**
   * To-one getter for the introduction container; null when none is linked.
   */
  public it.belmedor.xtro.XTContainer introductionContainer() {
    return (it.belmedor.xtro.XTContainer)storedValueForKey(_LocalizedContent.INTRODUCTION_CONTAINER_KEY);
  }

  public void setIntroductionContainer(it.belmedor.xtro.XTContainer value) {
    updateDateLastModification();
    takeStoredValueForKey(value, _LocalizedContent.INTRODUCTION_CONTAINER_KEY);
  }

  /**
   * Same three-way choice as setAuthorRelationship, applied to the introduction container.
   */
  public void setIntroductionContainerRelationship(it.belmedor.xtro.XTContainer value) {
      if (_LocalizedContent.LOG.isDebugEnabled()) {
          _LocalizedContent.LOG.debug("updating introductionContainer from " + introductionContainer() + " to " + value);
      }
      if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
    	  updateDateLastModification();
    setIntroductionContainer(value);
      } else if (value == null) {
        it.belmedor.xtro.XTContainer oldValue = introductionContainer();
        if (oldValue != null) {
          updateDateLastModification();
          removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _LocalizedContent.INTRODUCTION_CONTAINER_KEY);
        }
      }
      else
      {
          updateDateLastModification();
          addObjectToBothSidesOfRelationshipWithKey(value, _LocalizedContent.INTRODUCTION_CONTAINER_KEY);
      }
  }
  /**
   * To-one getter for the container reached through theContainer; null when none is linked.
   */
  public it.belmedor.xtro.XTContainer theContainer() {
    return (it.belmedor.xtro.XTContainer)storedValueForKey(_LocalizedContent.THE_CONTAINER_KEY);
  }

  public void setTheContainer(it.belmedor.xtro.XTContainer value) {
    updateDateLastModification();
    takeStoredValueForKey(value, _LocalizedContent.THE_CONTAINER_KEY);
  }

  /**
   * Same three-way choice as setAuthorRelationship, applied to theContainer.
   */
  public void setTheContainerRelationship(it.belmedor.xtro.XTContainer value) {
      if (_LocalizedContent.LOG.isDebugEnabled()) {
          _LocalizedContent.LOG.debug("updating theContainer from " + theContainer() + " to " + value);
      }
      if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
    	  updateDateLastModification();
    setTheContainer(value);
      } else if (value == null) {
        it.belmedor.xtro.XTContainer oldValue = theContainer();
        if (oldValue != null) {
          updateDateLastModification();
          removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _LocalizedContent.THE_CONTAINER_KEY);
        }
      }
      else
      {
          updateDateLastModification();
          addObjectToBothSidesOfRelationshipWithKey(value, _LocalizedContent.THE_CONTAINER_KEY);
      }
  }
  /**
   * Lowers the cached count by one and never below zero. Reading through
   * countMainLanguageContentContainers() first loads the count if it is not cached yet. Example: a
   * cached 2 becomes 1, while a cached 0 stays 0.
   */
  protected void reduceCountForMainLanguageContentContainers() {
      countMainLanguageContentContainers = (countMainLanguageContentContainers()!=null && countMainLanguageContentContainers().intValue() >0)?
            countMainLanguageContentContainers - 1
                  : 0;
      _LocalizedContent.LOG.debug("reduce count for MainLanguageContentContainers to: "+countMainLanguageContentContainers);
  }
  /**
   * Raises the cached count by one after making sure it is loaded. Example: with nothing cached
   * and a database count of 3, the count is loaded as 3 and then set to 4.
   */
  protected void increaseCountForMainLanguageContentContainers() {
      countMainLanguageContentContainers = (countMainLanguageContentContainers()!=null)?
              countMainLanguageContentContainers + 1
              : 1;
      _LocalizedContent.LOG.debug("increase count for MainLanguageContentContainers to: "+ countMainLanguageContentContainers);
  }
  /**
   * Cached size of mainLanguageContentContainers; null means not computed yet. The add and remove
   * helpers adjust it, and validateForSave resets it to null.
   */
  private Integer countMainLanguageContentContainers=null;
  /**
   * Lazily computes the count. It first asks the database for the number of matching destination
   * rows. If that throws, including the NullPointerException raised when countForRelationship
   * returns null, it falls back to the size of the in-memory array, or 0 when that array is null.
   * Once the value is set, it is returned without further queries.
   */
  public Number countMainLanguageContentContainers() {
      if (countMainLanguageContentContainers==null) {
          try {
              countMainLanguageContentContainers = countForRelationship("mainLanguageContentContainers").intValue();
              return countMainLanguageContentContainers;
          } catch (Exception e) {
              countMainLanguageContentContainers = mainLanguageContentContainers()!=null?mainLanguageContentContainers().count():0;
          }
      }
      return countMainLanguageContentContainers;
  }
  /**
   * True only when the count is above zero. The first call on a record can run a count query to
   * fill the cache.
   */
  public boolean hasMainLanguageContentContainers() {
    return countMainLanguageContentContainers()!=null && countMainLanguageContentContainers().intValue()>0;
  }
  
  /**
   * Qualifier that matches the destination rows of this relationship, built from this record's
   * snapshot by qualifierForRelationshipWithKey.
   */
  public EOQualifier qualifierForMainLanguageContentContainers() {
    return qualifierForRelationshipWithKey(_LocalizedContent.MAIN_LANGUAGE_CONTENT_CONTAINERS_KEY);
  }
  
  
  /**
   * Relationship array as the record currently holds it, in memory, including changes not yet
   * saved.
   */
  public NSArray<it.belmedor.xtro.XTContainer> mainLanguageContentContainers() {
    return (NSArray<it.belmedor.xtro.XTContainer>)storedValueForKey(_LocalizedContent.MAIN_LANGUAGE_CONTENT_CONTAINERS_KEY);
  }
  
  /**
   * Filters the in-memory array with the qualifier, without sorting and without a database fetch.
   */
  public NSArray<it.belmedor.xtro.XTContainer> mainLanguageContentContainers(EOQualifier qualifier) {
    return mainLanguageContentContainers(qualifier, null, false);
  }

  public NSArray<it.belmedor.xtro.XTContainer> mainLanguageContentContainers(EOQualifier qualifier, boolean fetch) {
    return mainLanguageContentContainers(qualifier, null, fetch);
  }

  /**
   * With fetch true, fetches XTContainer rows whose inverse key MAIN_LANGUAGE_CONTENT_KEY equals
   * this record, ANDed with the caller's qualifier when one is given, and sorts them in the fetch.
   * With fetch false, it filters and sorts the in-memory array instead. Example: qualifier q with
   * fetch true fetches containers that match both q and the inverse key.
   */
  public NSArray<it.belmedor.xtro.XTContainer> mainLanguageContentContainers(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
    NSArray<it.belmedor.xtro.XTContainer> results;
    if (fetch) {
      // The inverse match limits the fetch to containers that point back to this record; the
      // caller's qualifier only narrows that set further.
      EOQualifier inverseQualifier = new EOKeyValueQualifier(it.belmedor.xtro.XTContainer.MAIN_LANGUAGE_CONTENT_KEY, EOQualifier.QualifierOperatorEqual, this);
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

      results = it.belmedor.xtro.XTContainer.fetchXTContainers(editingContext(), fullQualifier, sortOrderings);
    }
    else {
      // The in-memory branch reads the relationship array, which may fire its fault, and then
      // filters and sorts a copy rather than querying with the qualifier.
      results = mainLanguageContentContainers();
      if (qualifier != null) {
        results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
      }
      if (sortOrderings != null) {
        results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
      }
    }
    return results;
  }
  
  /**
   * Adds the container on this side only. The count is raised first, so a count loaded lazily at
   * this point reflects the state before the new member and then gains one.
   */
  public void addToMainLanguageContentContainers(it.belmedor.xtro.XTContainer object) {
	  increaseCountForMainLanguageContentContainers();
    includeObjectIntoPropertyWithKey(object, _LocalizedContent.MAIN_LANGUAGE_CONTENT_CONTAINERS_KEY);
  }

  /**
   * Removes the container on this side only, lowering the cached count first. The count drops even
   * if the object was not a member, except that it never goes below zero.
   */
  public void removeFromMainLanguageContentContainers(it.belmedor.xtro.XTContainer object) {
	  reduceCountForMainLanguageContentContainers();
    excludeObjectFromPropertyWithKey(object, _LocalizedContent.MAIN_LANGUAGE_CONTENT_CONTAINERS_KEY);
  }

  /**
   * Uses the one-sided add when the framework keeps inverses; otherwise it links both sides
   * explicitly.
   */
  public void addToMainLanguageContentContainersRelationship(it.belmedor.xtro.XTContainer object) {
    if (_LocalizedContent.LOG.isDebugEnabled()) {
      _LocalizedContent.LOG.debug("adding " + object + " to mainLanguageContentContainers relationship");
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      addToMainLanguageContentContainers(object);
    } else {
      addObjectToBothSidesOfRelationshipWithKey(object, _LocalizedContent.MAIN_LANGUAGE_CONTENT_CONTAINERS_KEY);
    }
  }

  /**
   * Uses the one-sided remove when the framework keeps inverses; otherwise it unlinks both sides
   * explicitly.
   */
  public void removeFromMainLanguageContentContainersRelationship(it.belmedor.xtro.XTContainer object) {
    if (_LocalizedContent.LOG.isDebugEnabled()) {
      _LocalizedContent.LOG.debug("removing " + object + " from mainLanguageContentContainers relationship");
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      removeFromMainLanguageContentContainers(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, _LocalizedContent.MAIN_LANGUAGE_CONTENT_CONTAINERS_KEY);
    }
  }

  /**
   * Creates a new XTContainer through its class description, inserts it into this record's editing
   * context and links it on both sides, so the next save of that context stores it. This record
   * must belong to an editing context.
   */
  public it.belmedor.xtro.XTContainer createMainLanguageContentContainersRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName( "XTContainer" );
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext( editingContext(), null );
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, _LocalizedContent.MAIN_LANGUAGE_CONTENT_CONTAINERS_KEY);
    return (it.belmedor.xtro.XTContainer) eo;
  }

  /**
   * Unlinks both sides before deleting, so the deleted container no longer appears in this
   * record's array.
   */
  public void deleteMainLanguageContentContainersRelationship(it.belmedor.xtro.XTContainer object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, _LocalizedContent.MAIN_LANGUAGE_CONTENT_CONTAINERS_KEY);
    editingContext().deleteObject(object);
  }

  /**
   * Iterates over an immutable copy, because each delete removes the element from the live
   * relationship array while the loop is still running.
   */
  public void deleteAllMainLanguageContentContainersRelationships() {
    Enumeration<it.belmedor.xtro.XTContainer> objects = mainLanguageContentContainers().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteMainLanguageContentContainersRelationship(objects.nextElement());
    }
  }

  /**
   * Same clamped decrement as reduceCountForMainLanguageContentContainers, applied to the
   * intro-container count.
   */
  protected void reduceCountForMainLanguageIntroContainers() {
      countMainLanguageIntroContainers = (countMainLanguageIntroContainers()!=null && countMainLanguageIntroContainers().intValue() >0)?
            countMainLanguageIntroContainers - 1
                  : 0;
      _LocalizedContent.LOG.debug("reduce count for MainLanguageIntroContainers to: "+countMainLanguageIntroContainers);
  }
  /**
   * Same load-then-increment as increaseCountForMainLanguageContentContainers, applied to the
   * intro-container count.
   */
  protected void increaseCountForMainLanguageIntroContainers() {
      countMainLanguageIntroContainers = (countMainLanguageIntroContainers()!=null)?
              countMainLanguageIntroContainers + 1
              : 1;
      _LocalizedContent.LOG.debug("increase count for MainLanguageIntroContainers to: "+ countMainLanguageIntroContainers);
  }
  /**
   * Cached size of mainLanguageIntroContainers, kept by the same rules as the content-container
   * count.
   */
  private Integer countMainLanguageIntroContainers=null;
  /**
   * Same lookup order as countMainLanguageContentContainers: a database count first, then the
   * in-memory size if any exception occurs.
   */
  public Number countMainLanguageIntroContainers() {
      if (countMainLanguageIntroContainers==null) {
          try {
              countMainLanguageIntroContainers = countForRelationship("mainLanguageIntroContainers").intValue();
              return countMainLanguageIntroContainers;
          } catch (Exception e) {
              countMainLanguageIntroContainers = mainLanguageIntroContainers()!=null?mainLanguageIntroContainers().count():0;
          }
      }
      return countMainLanguageIntroContainers;
  }
  /**
   * True only when the intro count is above zero; the first call may run a count query.
   */
  public boolean hasMainLanguageIntroContainers() {
    return countMainLanguageIntroContainers()!=null && countMainLanguageIntroContainers().intValue()>0;
  }
  
  public EOQualifier qualifierForMainLanguageIntroContainers() {
    return qualifierForRelationshipWithKey(_LocalizedContent.MAIN_LANGUAGE_INTRO_CONTAINERS_KEY);
  }
  
  
  /**
   * In-memory intro-container array, including changes not yet saved.
   */
  public NSArray<it.belmedor.xtro.XTContainer> mainLanguageIntroContainers() {
    return (NSArray<it.belmedor.xtro.XTContainer>)storedValueForKey(_LocalizedContent.MAIN_LANGUAGE_INTRO_CONTAINERS_KEY);
  }
  
  public NSArray<it.belmedor.xtro.XTContainer> mainLanguageIntroContainers(EOQualifier qualifier) {
    return mainLanguageIntroContainers(qualifier, null, false);
  }

  public NSArray<it.belmedor.xtro.XTContainer> mainLanguageIntroContainers(EOQualifier qualifier, boolean fetch) {
    return mainLanguageIntroContainers(qualifier, null, fetch);
  }

  /**
   * Same two modes as the content variant, matching on XTContainer.MAIN_LANGUAGE_INTRO_KEY when
   * fetching.
   */
  public NSArray<it.belmedor.xtro.XTContainer> mainLanguageIntroContainers(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
    NSArray<it.belmedor.xtro.XTContainer> results;
    if (fetch) {
      EOQualifier inverseQualifier = new EOKeyValueQualifier(it.belmedor.xtro.XTContainer.MAIN_LANGUAGE_INTRO_KEY, EOQualifier.QualifierOperatorEqual, this);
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

      results = it.belmedor.xtro.XTContainer.fetchXTContainers(editingContext(), fullQualifier, sortOrderings);
    }
    else {
      results = mainLanguageIntroContainers();
      if (qualifier != null) {
        results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
      }
      if (sortOrderings != null) {
        results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
      }
    }
    return results;
  }
  
  /**
   * One-sided add that raises the intro count before the container is included.
   */
  public void addToMainLanguageIntroContainers(it.belmedor.xtro.XTContainer object) {
	  increaseCountForMainLanguageIntroContainers();
    includeObjectIntoPropertyWithKey(object, _LocalizedContent.MAIN_LANGUAGE_INTRO_CONTAINERS_KEY);
  }

  /**
   * One-sided remove that lowers the intro count, clamped at zero, before the container is
   * excluded.
   */
  public void removeFromMainLanguageIntroContainers(it.belmedor.xtro.XTContainer object) {
	  reduceCountForMainLanguageIntroContainers();
    excludeObjectFromPropertyWithKey(object, _LocalizedContent.MAIN_LANGUAGE_INTRO_CONTAINERS_KEY);
  }

  /**
   * One-sided add when the framework keeps inverses; otherwise an explicit both-sided link.
   */
  public void addToMainLanguageIntroContainersRelationship(it.belmedor.xtro.XTContainer object) {
    if (_LocalizedContent.LOG.isDebugEnabled()) {
      _LocalizedContent.LOG.debug("adding " + object + " to mainLanguageIntroContainers relationship");
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      addToMainLanguageIntroContainers(object);
    } else {
      addObjectToBothSidesOfRelationshipWithKey(object, _LocalizedContent.MAIN_LANGUAGE_INTRO_CONTAINERS_KEY);
    }
  }

  /**
   * One-sided remove when the framework keeps inverses; otherwise an explicit both-sided unlink.
   */
  public void removeFromMainLanguageIntroContainersRelationship(it.belmedor.xtro.XTContainer object) {
    if (_LocalizedContent.LOG.isDebugEnabled()) {
      _LocalizedContent.LOG.debug("removing " + object + " from mainLanguageIntroContainers relationship");
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      removeFromMainLanguageIntroContainers(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, _LocalizedContent.MAIN_LANGUAGE_INTRO_CONTAINERS_KEY);
    }
  }

  /**
   * Creates, inserts and links a new XTContainer on both sides of the intro relationship, in this
   * record's editing context.
   */
  public it.belmedor.xtro.XTContainer createMainLanguageIntroContainersRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName( "XTContainer" );
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext( editingContext(), null );
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, _LocalizedContent.MAIN_LANGUAGE_INTRO_CONTAINERS_KEY);
    return (it.belmedor.xtro.XTContainer) eo;
  }

  /**
   * Unlinks both sides, then deletes the container from the editing context.
   */
  public void deleteMainLanguageIntroContainersRelationship(it.belmedor.xtro.XTContainer object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, _LocalizedContent.MAIN_LANGUAGE_INTRO_CONTAINERS_KEY);
    editingContext().deleteObject(object);
  }

  /**
   * Walks an immutable copy, because each delete shrinks the live array.
   */
  public void deleteAllMainLanguageIntroContainersRelationships() {
    Enumeration<it.belmedor.xtro.XTContainer> objects = mainLanguageIntroContainers().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteMainLanguageIntroContainersRelationship(objects.nextElement());
    }
  }

  /**
   * Creates and inserts a new record in the given editing context and sets only its id attribute;
   * every other attribute and relationship stays unset until the caller fills it.
   */
  public static LocalizedContent createLocalizedContent(EOEditingContext editingContext, Integer idXTLocalizedContent
) {
    LocalizedContent eo = (LocalizedContent) EOUtilities.createAndInsertInstance(editingContext, _LocalizedContent.ENTITY_NAME);    
		eo.setIdXTLocalizedContent(idXTLocalizedContent);
    return eo;
  }

  /**
   * Fetch specification for the whole entity with no qualifier and no sort orderings, for callers
   * to refine before fetching.
   */
  public static ERXFetchSpecification<LocalizedContent> fetchSpec() {
    return new ERXFetchSpecification<LocalizedContent>(_LocalizedContent.ENTITY_NAME, null, null, false, true, null);
  }

  /**
   * Every record of the entity, unsorted.
   */
  public static NSArray<LocalizedContent> fetchAllLocalizedContents(EOEditingContext editingContext) {
    return _LocalizedContent.fetchAllLocalizedContents(editingContext, null);
  }
  
  /**
   * Runs raw SQL against MODEL_NAME and turns each row into a fault of this entity. The keys array
   * names a single result column, idXTLocalizedContent, so the SQL's first column is read as the
   * primary key. A row that cannot become a fault is logged and skipped, so the result can hold
   * fewer records than the query returned rows. The other attributes load when a fault is first
   * touched.
   */
  public static NSArray<LocalizedContent> fetchLocalizedContentsFromSQL(EOEditingContext editingContext, String sql) {
	  NSMutableArray<LocalizedContent> records = new NSMutableArray<LocalizedContent>();
		NSArray<String> keys = new NSArray<String>("idXTLocalizedContent");
		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sql, keys);
		for (NSDictionary<String, Object> dictionary : rows) {
			try {
				records.addObject((LocalizedContent)editingContext.faultForRawRow(dictionary, ENTITY_NAME));
			}catch(Exception e) {
				LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
			}
		}
  	return records;
  }

  /**
   * Delegates with a null qualifier, so every row of the entity is fetched and then sorted by the
   * given orderings.
   */
  public static NSArray<LocalizedContent> fetchAllLocalizedContents(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return _LocalizedContent.fetchLocalizedContents(editingContext, null, sortOrderings);
  }
  
  /**
   * With isDeep set, the fetch also returns records of subentities of LocalizedContent.
   */
  public static NSArray<LocalizedContent> fetchLocalizedContents(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<LocalizedContent> fetchSpec = new ERXFetchSpecification<LocalizedContent>(_LocalizedContent.ENTITY_NAME, qualifier, sortOrderings);
    fetchSpec.setIsDeep(true);
    
    NSArray<LocalizedContent> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  /**
   * Convenience form that builds an equality qualifier from keyName and value.
   */
  public static LocalizedContent fetchLocalizedContent(EOEditingContext editingContext, String keyName, Object value) {
    return _LocalizedContent.fetchLocalizedContent(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }
  
  /**
   * Returns null when nothing matches, the record when exactly one matches, and throws
   * IllegalStateException for two or more. All matches are fetched before they are counted, so a
   * broad qualifier loads every matching row.
   */
  public static LocalizedContent fetchLocalizedContent(EOEditingContext editingContext, EOQualifier qualifier) {
    NSArray<LocalizedContent> eoObjects = _LocalizedContent.fetchLocalizedContents(editingContext, qualifier, null);
    LocalizedContent eoObject;
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    }
    else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    }
    else {
      throw new IllegalStateException("There was more than one LocalizedContent that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }
  
  /**
   * Convenience form that builds an equality qualifier from keyName and value.
   */
  public static LocalizedContent fetchRequiredLocalizedContent(EOEditingContext editingContext, String keyName, Object value) {
    return _LocalizedContent.fetchRequiredLocalizedContent(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Like fetchLocalizedContent, but no match is an error reported with NoSuchElementException; two
   * or more matches still throw IllegalStateException from the inner call.
   */
  public static LocalizedContent fetchRequiredLocalizedContent(EOEditingContext editingContext, EOQualifier qualifier) {
    LocalizedContent eoObject = _LocalizedContent.fetchLocalizedContent(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no LocalizedContent that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  /**
   * Null-tolerant local-instance lookup: null in gives null out, while a non-null object with no
   * counterpart in the target editing context throws IllegalStateException.
   */
  public static LocalizedContent localInstanceIn(EOEditingContext editingContext, LocalizedContent eo) {
    LocalizedContent localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }
  
  
  /**
   * Fetch "searchContent" from entity "LocalizedContent"
   * 
   * @param editingContext editing context
   * @param bindings all fetch binding parameters
*  @param bindings.container
*  @param bindings.contentContainer
*  @param bindings.draft
*  @param bindings.flagDraft
*  @param bindings.flagLanguageCode
*  @param bindings.introContainer
*  @param bindings.introductionContainer
*  @param bindings.keyword
*  @param bindings.languageCode
   * @return array with fetched objects
   */
  public static NSArray<LocalizedContent> fetchSearchContent(EOEditingContext editingContext, NSDictionary<String, Object> bindings) {
    // Loads the fetch specification named searchContent for this entity and substitutes the
    // bindings into its qualifier before fetching through the editing context.
    EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchContent", "LocalizedContent");
    fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
    @SuppressWarnings("unchecked") NSArray<LocalizedContent> eoObjects = (NSArray<LocalizedContent>)editingContext.objectsWithFetchSpecification(fetchSpec);
    return eoObjects;
  }

  /**
   * Fetch "searchContent" from entity "LocalizedContent"
   * 
   * @param editingContext editing context
   * @param containerBinding binding parameter for key: "container"
*  @param contentContainerBinding binding parameter for key: "contentContainer"
*  @param draftBinding binding parameter for key: "draft"
*  @param flagDraftBinding binding parameter for key: "flagDraft"
*  @param flagLanguageCodeBinding binding parameter for key: "flagLanguageCode"
*  @param introContainerBinding binding parameter for key: "introContainer"
*  @param introductionContainerBinding binding parameter for key: "introductionContainer"
*  @param keywordBinding binding parameter for key: "keyword"
*  @param languageCodeBinding binding parameter for key: "languageCode"
   * @return array with fetched objects
   */
  public static NSArray<LocalizedContent> fetchSearchContent(EOEditingContext editingContext, XTContainer containerBinding, XTContainer contentContainerBinding, Boolean draftBinding, Boolean flagDraftBinding, String flagLanguageCodeBinding, XTContainer introContainerBinding, XTContainer introductionContainerBinding, String keywordBinding, String languageCodeBinding) {
    // Puts each typed argument into a bindings dictionary under the variable name the named fetch
    // uses, then fetches the same way as the dictionary form.
    EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchContent", "LocalizedContent");
    NSMutableDictionary<String, Object> bindings = new NSMutableDictionary<String, Object>();
    bindings.takeValueForKey(containerBinding, "container");
    bindings.takeValueForKey(contentContainerBinding, "contentContainer");
    bindings.takeValueForKey(draftBinding, "draft");
    bindings.takeValueForKey(flagDraftBinding, "flagDraft");
    bindings.takeValueForKey(flagLanguageCodeBinding, "flagLanguageCode");
    bindings.takeValueForKey(introContainerBinding, "introContainer");
    bindings.takeValueForKey(introductionContainerBinding, "introductionContainer");
    bindings.takeValueForKey(keywordBinding, "keyword");
    bindings.takeValueForKey(languageCodeBinding, "languageCode");
    fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
    @SuppressWarnings("unchecked") NSArray<LocalizedContent> eoObjects = (NSArray<LocalizedContent>)editingContext.objectsWithFetchSpecification(fetchSpec);
    return eoObjects;
  }

  
  /**
   * Builds the relationship qualifier from the database context snapshot of this object.
   */
  public EOQualifier qualifierForRelationshipWithKey(String aKey)
  {
  	// willRead fires this record's fault first, so the database context holds a snapshot for its
  	// global ID before the lookup.
  	willRead();
  	// A null key, or a name that is not a relationship of this entity, yields null;
  	// countForRelationship relies on that null result.
  	if (aKey != null) {
        String anEntityName = entityName();
        EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
        EORelationship aRelationship = anEntity.relationshipNamed(aKey);
        if (aRelationship != null) {
            EOEditingContext aEditingContext = editingContext();
            EOGlobalID aGlobalID = aEditingContext.globalIDForObject(this);
            String aModelName = anEntity.model().name();
            EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(aEditingContext,aModelName);
            // The snapshot is read while the database context is locked, and the lock is released
            // before the qualifier is built.
            aDatabaseContext.lock();
            NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
            aDatabaseContext.unlock();
  
            // The relationship turns the join values in the source row into a qualifier on its
            // destination entity. Example: if this record's row holds 42 in the join's source
            // attribute, the qualifier matches destination rows whose joined attribute is 42.
            EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
            return aQualifier;
        }
  	}
  	return null;
  }  
  
  /**
   * Counts destination rows with a database count query instead of fetching the objects, and
   * returns null when no qualifier can be built. The count caches call intValue() on the result,
   * so a null result there raises an exception that they catch and then answer from memory.
   */
  public Integer countForRelationship(String key) {
  	EOQualifier qual = qualifierForRelationshipWithKey(key);
  	if (qual != null) {
          String anEntityName = entityName();
          EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
          EORelationship aRelationship = anEntity.relationshipNamed(key);
  		return ERXEOControlUtilities.objectCountWithQualifier(editingContext(),aRelationship.destinationEntity().name(), qual);
  	}
  	return null;
  }
  
  @Override
  public void validateForSave() throws NSValidation.ValidationException {
      // Both count caches are cleared before validating, so any later read recomputes them instead
      // of using values adjusted by the add and remove helpers.
      countMainLanguageContentContainers = null;
      countMainLanguageIntroContainers = null;
    try {
      super.validateForSave();
    } catch (NSValidation.ValidationException e) {
        // Only a maximum-length failure is handled here; every other validation error is rethrown
        // unchanged.
        if (e.getMessage().equals("ExceedsMaximumLengthException"))
        {
            // get faulty attributeKey from exception
            String theKey = e.key();
            
            // get attribute Object from model
            EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed(ENTITY_NAME).attributeNamed(theKey);
            
            // only handle String Types
            if ( attribute.adaptorValueClass().getSimpleName().equals("String") )
            {
                // This branch runs only when validation failed with
                // "ExceedsMaximumLengthException" on a String attribute. It cuts the value down
                // and validates again until validation passes. Each retry that fails with the same
                // over-length error on this key removes one more character; any other failure is
                // rethrown.
                boolean nogood = false;
                // Current value of the attribute that failed validation, read by key-value coding
                // from its key.
                String temp = (String)this.valueForKey(theKey);
                // Start one character shorter than the current value, or at the column width when
                // that is smaller. Example: width 10 and a 15-character value give len 14 at
                // first, then 10.
                int len = temp.length()-1;
                if (attribute.width() < len) len = attribute.width();
                
                do {
                    try {
                        // Store the shortened value and validate the whole record again. A failure
                        // for another key or of another kind leaves the loop by rethrowing, while
                        // the same over-length failure shortens the value by one more character.
                        this.takeValueForKey(temp.substring(0, len), theKey);
                        super.validateForSave();
                        nogood = false;
                    } catch (NSValidation.ValidationException v) {
                        if (!"ExceedsMaximumLengthException".equals(v.getMessage()) || !theKey.equals(v.key())) throw v;
                        nogood = true;
                        len--;
                    }
                } while(nogood);
            } else throw e;
            
        } else throw e;
    }
  }  
}
