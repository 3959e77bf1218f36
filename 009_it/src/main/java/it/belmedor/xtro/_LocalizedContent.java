/*
 * Base entity record for LocalizedContent rows of the XTCms model. It declares typed keys and
 * backquoted SQL column names, and getters and setters that keep their values in the record's
 * stored values. To-one setters either write only this side or update both sides of the
 * relationship, depending on whether ERXGenericRecord's inverse-relationship updater is active.
 * Each of the two to-many XTContainer relationships has a lazily filled count cache. The cache is
 * seeded by a database count that countForRelationship builds from
 * qualifierForRelationshipWithKey, and the protected increase/reduce methods adjust it afterwards.
 * Static helpers fetch by qualifier, by raw SQL or through the model's named "searchContent"
 * specification, and cast their results to LocalizedContent.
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
 * Attribute and to-one values are not kept in Java fields here: every getter and setter goes
 * through storedValueForKey or takeStoredValueForKey. The only instance fields are the two
 * relationship count caches further down, and they are not part of the stored values.
 */
public abstract class _LocalizedContent extends ERXGenericRecord {
	/**
	 * ENTITY_NAME is used for entity lookups, creation and fetch specifications, MODEL_NAME
	 * selects the model for raw SQL, and TABLE_NAME is the quoted table that prefixes every
	 * *_SQL_KEY column below.
	 */
	public static final String ENTITY_NAME = "LocalizedContent";
	public static final String MODEL_NAME = "XTCms";
	public static final String TABLE_NAME = "`localized_content`";
	
// Attribute Keys
  public static final ERXKey<String> FLAG_CONTENT_TYPE = new ERXKey<String>("flagContentType");
  /**
   * Each *_SQL_KEY is a table-qualified, backquoted column name for hand-written SQL. It pairs
   * with the ERXKey just above it, which names the same attribute for key-value coding and
   * qualifiers.
   */
  public static final String FLAG_CONTENT_TYPE_SQL_KEY = "`localized_content`.`flag_content_type`";
  public static final ERXKey<Boolean> FLAG_DRAFT = new ERXKey<Boolean>("flagDraft");
  public static final String FLAG_DRAFT_SQL_KEY = "`localized_content`.`flag_draft`";
  public static final ERXKey<String> FLAG_KIND = new ERXKey<String>("flagKind");
  public static final String FLAG_KIND_SQL_KEY = "`localized_content`.`flag_kind`";
  public static final ERXKey<String> FLAG_LANGUAGE_CODE = new ERXKey<String>("flagLanguageCode");
  public static final String FLAG_LANGUAGE_CODE_SQL_KEY = "`localized_content`.`flag_language_code`";
  public static final ERXKey<Integer> ID_AUTHOR = new ERXKey<Integer>("idAuthor");
  public static final String ID_AUTHOR_SQL_KEY = "`localized_content`.`id_author`";
  public static final ERXKey<Integer> ID_XT_CONTAINER = new ERXKey<Integer>("idXTContainer");
  public static final String ID_XT_CONTAINER_SQL_KEY = "`localized_content`.`id_xt_container`";
  public static final ERXKey<Integer> ID_XT_CONTAINER_DESCRIPTION = new ERXKey<Integer>("idXTContainerDescription");
  public static final String ID_XT_CONTAINER_DESCRIPTION_SQL_KEY = "`localized_content`.`id_xt_container_description`";
  public static final ERXKey<Integer> ID_XT_CONTAINER_HTML_HEAD = new ERXKey<Integer>("idXTContainerHTMLHead");
  public static final String ID_XT_CONTAINER_HTML_HEAD_SQL_KEY = "`localized_content`.`idXTContainerHTMLHead`";
  public static final ERXKey<Integer> ID_XT_CONTAINER_INTRODUCTION = new ERXKey<Integer>("idXTContainerIntroduction");
  public static final String ID_XT_CONTAINER_INTRODUCTION_SQL_KEY = "`localized_content`.`id_xt_container_introduction`";
  public static final ERXKey<Integer> ID_XT_LOCALIZED_CONTENT = new ERXKey<Integer>("idXTLocalizedContent");
  public static final String ID_XT_LOCALIZED_CONTENT_SQL_KEY = "`localized_content`.`id_xt_localized_content`";
  public static final ERXKey<String> THE_CLASS = new ERXKey<String>("theClass");
  public static final String THE_CLASS_SQL_KEY = "`localized_content`.`the_class`";
  public static final ERXKey<String> THE_CONTENT = new ERXKey<String>("theContent");
  public static final String THE_CONTENT_SQL_KEY = "`localized_content`.`the_content`";
  public static final ERXKey<String> THE_CONTENT_TEXT = new ERXKey<String>("theContentText");
  public static final String THE_CONTENT_TEXT_SQL_KEY = "`localized_content`.`the_content_text`";
  public static final ERXKey<String> THE_KEYWORDS = new ERXKey<String>("theKeywords");
  public static final String THE_KEYWORDS_SQL_KEY = "`localized_content`.`the_keywords`";
// Relationship Keys
  public static final ERXKey<it.belmedor.xtro.XTUser> AUTHOR = new ERXKey<it.belmedor.xtro.XTUser>("author");
  public static final ERXKey<it.belmedor.xtro.XTContainer> CONTENT_CONTAINER = new ERXKey<it.belmedor.xtro.XTContainer>("contentContainer");
  public static final ERXKey<it.belmedor.xtro.XTContainer> INTRODUCTION_CONTAINER = new ERXKey<it.belmedor.xtro.XTContainer>("introductionContainer");
  public static final ERXKey<it.belmedor.xtro.XTContainer> MAIN_LANGUAGE_CONTENT_CONTAINERS = new ERXKey<it.belmedor.xtro.XTContainer>("mainLanguageContentContainers");
  public static final ERXKey<it.belmedor.xtro.XTContainer> MAIN_LANGUAGE_INTRO_CONTAINERS = new ERXKey<it.belmedor.xtro.XTContainer>("mainLanguageIntroContainers");
  public static final ERXKey<it.belmedor.xtro.XTContainer> THE_CONTAINER = new ERXKey<it.belmedor.xtro.XTContainer>("theContainer");
// Attributes
  public static final String FLAG_CONTENT_TYPE_KEY = FLAG_CONTENT_TYPE.key();
  public static final String FLAG_DRAFT_KEY = FLAG_DRAFT.key();
  public static final String FLAG_KIND_KEY = FLAG_KIND.key();
  public static final String FLAG_LANGUAGE_CODE_KEY = FLAG_LANGUAGE_CODE.key();
  public static final String ID_AUTHOR_KEY = ID_AUTHOR.key();
  public static final String ID_XT_CONTAINER_KEY = ID_XT_CONTAINER.key();
  public static final String ID_XT_CONTAINER_DESCRIPTION_KEY = ID_XT_CONTAINER_DESCRIPTION.key();
  public static final String ID_XT_CONTAINER_HTML_HEAD_KEY = ID_XT_CONTAINER_HTML_HEAD.key();
  public static final String ID_XT_CONTAINER_INTRODUCTION_KEY = ID_XT_CONTAINER_INTRODUCTION.key();
  public static final String ID_XT_LOCALIZED_CONTENT_KEY = ID_XT_LOCALIZED_CONTENT.key();
  public static final String THE_CLASS_KEY = THE_CLASS.key();
  public static final String THE_CONTENT_KEY = THE_CONTENT.key();
  public static final String THE_CONTENT_TEXT_KEY = THE_CONTENT_TEXT.key();
  public static final String THE_KEYWORDS_KEY = THE_KEYWORDS.key();
// Relationships
  public static final String AUTHOR_KEY = AUTHOR.key();
  public static final String CONTENT_CONTAINER_KEY = CONTENT_CONTAINER.key();
  public static final String INTRODUCTION_CONTAINER_KEY = INTRODUCTION_CONTAINER.key();
  public static final String MAIN_LANGUAGE_CONTENT_CONTAINERS_KEY = MAIN_LANGUAGE_CONTENT_CONTAINERS.key();
  public static final String MAIN_LANGUAGE_INTRO_CONTAINERS_KEY = MAIN_LANGUAGE_INTRO_CONTAINERS.key();
  public static final String THE_CONTAINER_KEY = THE_CONTAINER.key();
  /**
   * Setters check isDebugEnabled before logging so the old and new values are only concatenated at
   * debug level; the count adjusters further down log without that check.
   */
  private static Logger LOG = Logger.getLogger(_LocalizedContent.class);

  /**
   * Returns this record as registered in another editing context. A null result from
   * EOUtilities.localInstanceOfObject is turned into an IllegalStateException instead of being
   * handed back.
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
   * Getters cast whatever is stored under the key; an attribute never set reads back as null, not
   * as an empty string, false or zero.
   */
  public String flagContentType() {
    return (String) storedValueForKey(_LocalizedContent.FLAG_CONTENT_TYPE_KEY);
  }

  /**
   * The old value is read through the getter only for the debug message. The write itself goes
   * straight to takeStoredValueForKey, so it does not pass back through this setter.
   */
  public void setFlagContentType(String value) {
    if (_LocalizedContent.LOG.isDebugEnabled()) {
    	_LocalizedContent.LOG.debug( "updating flagContentType from " + flagContentType() + " to " + value);
    }
    takeStoredValueForKey(value, _LocalizedContent.FLAG_CONTENT_TYPE_KEY);
  }

  /**
   * A Boolean object, so a record with no draft flag yields null; callers that unbox it must check
   * for null first.
   */
  public Boolean flagDraft() {
    return (Boolean) storedValueForKey(_LocalizedContent.FLAG_DRAFT_KEY);
  }

  public void setFlagDraft(Boolean value) {
    if (_LocalizedContent.LOG.isDebugEnabled()) {
    	_LocalizedContent.LOG.debug( "updating flagDraft from " + flagDraft() + " to " + value);
    }
    takeStoredValueForKey(value, _LocalizedContent.FLAG_DRAFT_KEY);
  }

  public String flagKind() {
    return (String) storedValueForKey(_LocalizedContent.FLAG_KIND_KEY);
  }

  public void setFlagKind(String value) {
    if (_LocalizedContent.LOG.isDebugEnabled()) {
    	_LocalizedContent.LOG.debug( "updating flagKind from " + flagKind() + " to " + value);
    }
    takeStoredValueForKey(value, _LocalizedContent.FLAG_KIND_KEY);
  }

  public String flagLanguageCode() {
    return (String) storedValueForKey(_LocalizedContent.FLAG_LANGUAGE_CODE_KEY);
  }

  public void setFlagLanguageCode(String value) {
    if (_LocalizedContent.LOG.isDebugEnabled()) {
    	_LocalizedContent.LOG.debug( "updating flagLanguageCode from " + flagLanguageCode() + " to " + value);
    }
    takeStoredValueForKey(value, _LocalizedContent.FLAG_LANGUAGE_CODE_KEY);
  }

  public Integer idAuthor() {
    return (Integer) storedValueForKey(_LocalizedContent.ID_AUTHOR_KEY);
  }

  public void setIdAuthor(Integer value) {
    if (_LocalizedContent.LOG.isDebugEnabled()) {
    	_LocalizedContent.LOG.debug( "updating idAuthor from " + idAuthor() + " to " + value);
    }
    takeStoredValueForKey(value, _LocalizedContent.ID_AUTHOR_KEY);
  }

  public Integer idXTContainer() {
    return (Integer) storedValueForKey(_LocalizedContent.ID_XT_CONTAINER_KEY);
  }

  public void setIdXTContainer(Integer value) {
    if (_LocalizedContent.LOG.isDebugEnabled()) {
    	_LocalizedContent.LOG.debug( "updating idXTContainer from " + idXTContainer() + " to " + value);
    }
    takeStoredValueForKey(value, _LocalizedContent.ID_XT_CONTAINER_KEY);
  }

  public Integer idXTContainerDescription() {
    return (Integer) storedValueForKey(_LocalizedContent.ID_XT_CONTAINER_DESCRIPTION_KEY);
  }

  public void setIdXTContainerDescription(Integer value) {
    if (_LocalizedContent.LOG.isDebugEnabled()) {
    	_LocalizedContent.LOG.debug( "updating idXTContainerDescription from " + idXTContainerDescription() + " to " + value);
    }
    takeStoredValueForKey(value, _LocalizedContent.ID_XT_CONTAINER_DESCRIPTION_KEY);
  }

  public Integer idXTContainerHTMLHead() {
    return (Integer) storedValueForKey(_LocalizedContent.ID_XT_CONTAINER_HTML_HEAD_KEY);
  }

  public void setIdXTContainerHTMLHead(Integer value) {
    if (_LocalizedContent.LOG.isDebugEnabled()) {
    	_LocalizedContent.LOG.debug( "updating idXTContainerHTMLHead from " + idXTContainerHTMLHead() + " to " + value);
    }
    takeStoredValueForKey(value, _LocalizedContent.ID_XT_CONTAINER_HTML_HEAD_KEY);
  }

  public Integer idXTContainerIntroduction() {
    return (Integer) storedValueForKey(_LocalizedContent.ID_XT_CONTAINER_INTRODUCTION_KEY);
  }

  public void setIdXTContainerIntroduction(Integer value) {
    if (_LocalizedContent.LOG.isDebugEnabled()) {
    	_LocalizedContent.LOG.debug( "updating idXTContainerIntroduction from " + idXTContainerIntroduction() + " to " + value);
    }
    takeStoredValueForKey(value, _LocalizedContent.ID_XT_CONTAINER_INTRODUCTION_KEY);
  }

  /**
   * The attribute that createLocalizedContent fills in. It is also the key under which
   * fetchLocalizedContentsFromSQL_idXTLocalizedContent reads each raw SQL row.
   */
  public Integer idXTLocalizedContent() {
    return (Integer) storedValueForKey(_LocalizedContent.ID_XT_LOCALIZED_CONTENT_KEY);
  }

  public void setIdXTLocalizedContent(Integer value) {
    if (_LocalizedContent.LOG.isDebugEnabled()) {
    	_LocalizedContent.LOG.debug( "updating idXTLocalizedContent from " + idXTLocalizedContent() + " to " + value);
    }
    takeStoredValueForKey(value, _LocalizedContent.ID_XT_LOCALIZED_CONTENT_KEY);
  }

  public String theClass() {
    return (String) storedValueForKey(_LocalizedContent.THE_CLASS_KEY);
  }

  public void setTheClass(String value) {
    if (_LocalizedContent.LOG.isDebugEnabled()) {
    	_LocalizedContent.LOG.debug( "updating theClass from " + theClass() + " to " + value);
    }
    takeStoredValueForKey(value, _LocalizedContent.THE_CLASS_KEY);
  }

  public String theContent() {
    return (String) storedValueForKey(_LocalizedContent.THE_CONTENT_KEY);
  }

  public void setTheContent(String value) {
    if (_LocalizedContent.LOG.isDebugEnabled()) {
    	_LocalizedContent.LOG.debug( "updating theContent from " + theContent() + " to " + value);
    }
    takeStoredValueForKey(value, _LocalizedContent.THE_CONTENT_KEY);
  }

  public String theContentText() {
    return (String) storedValueForKey(_LocalizedContent.THE_CONTENT_TEXT_KEY);
  }

  public void setTheContentText(String value) {
    if (_LocalizedContent.LOG.isDebugEnabled()) {
    	_LocalizedContent.LOG.debug( "updating theContentText from " + theContentText() + " to " + value);
    }
    takeStoredValueForKey(value, _LocalizedContent.THE_CONTENT_TEXT_KEY);
  }

  public String theKeywords() {
    return (String) storedValueForKey(_LocalizedContent.THE_KEYWORDS_KEY);
  }

  public void setTheKeywords(String value) {
    if (_LocalizedContent.LOG.isDebugEnabled()) {
    	_LocalizedContent.LOG.debug( "updating theKeywords from " + theKeywords() + " to " + value);
    }
    takeStoredValueForKey(value, _LocalizedContent.THE_KEYWORDS_KEY);
  }

  /**
   * To-one author; this returns the object stored under AUTHOR_KEY, which may be null.
   */
  public it.belmedor.xtro.XTUser author() {
    return (it.belmedor.xtro.XTUser)storedValueForKey(_LocalizedContent.AUTHOR_KEY);
  }
  
  /**
   * Sets only this side of the relationship with no logging; the *Relationship variant below also
   * decides whether the inverse side needs updating.
   */
  public void setAuthor(it.belmedor.xtro.XTUser value) {
    takeStoredValueForKey(value, _LocalizedContent.AUTHOR_KEY);
  }

  /**
   * Three-way choice. When InverseRelationshipUpdater reports it is active, only this side is
   * written through setAuthor. Otherwise a null value unlinks the current author from both sides,
   * and a non-null value is linked on both sides.
   */
  public void setAuthorRelationship(it.belmedor.xtro.XTUser value) {
    if (_LocalizedContent.LOG.isDebugEnabled()) {
      _LocalizedContent.LOG.debug("updating author from " + author() + " to " + value);
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
    	setAuthor(value);
    } else if (value == null) {
    	it.belmedor.xtro.XTUser oldValue = author();
    	if (oldValue != null) {
    		removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _LocalizedContent.AUTHOR_KEY);
  		}
  	} else {
  		// addObjectToBothSidesOfRelationshipWithKey sets this to-one and adds this record to the
  		// user's inverse property in a single call.
  		addObjectToBothSidesOfRelationshipWithKey(value, _LocalizedContent.AUTHOR_KEY);
  	}
  }
  
  /**
   * To-one content container, read from the stored values and possibly null.
   */
  public it.belmedor.xtro.XTContainer contentContainer() {
    return (it.belmedor.xtro.XTContainer)storedValueForKey(_LocalizedContent.CONTENT_CONTAINER_KEY);
  }
  
  public void setContentContainer(it.belmedor.xtro.XTContainer value) {
    takeStoredValueForKey(value, _LocalizedContent.CONTENT_CONTAINER_KEY);
  }

  /**
   * Follows the same updater-or-both-sides choice as setAuthorRelationship, applied to
   * CONTENT_CONTAINER_KEY.
   */
  public void setContentContainerRelationship(it.belmedor.xtro.XTContainer value) {
    if (_LocalizedContent.LOG.isDebugEnabled()) {
      _LocalizedContent.LOG.debug("updating contentContainer from " + contentContainer() + " to " + value);
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
    	setContentContainer(value);
    } else if (value == null) {
    	it.belmedor.xtro.XTContainer oldValue = contentContainer();
    	if (oldValue != null) {
    		removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _LocalizedContent.CONTENT_CONTAINER_KEY);
  		}
  	} else {
  		addObjectToBothSidesOfRelationshipWithKey(value, _LocalizedContent.CONTENT_CONTAINER_KEY);
  	}
  }
  
  /**
   * To-one introduction container, read from the stored values and possibly null.
   */
  public it.belmedor.xtro.XTContainer introductionContainer() {
    return (it.belmedor.xtro.XTContainer)storedValueForKey(_LocalizedContent.INTRODUCTION_CONTAINER_KEY);
  }
  
  public void setIntroductionContainer(it.belmedor.xtro.XTContainer value) {
    takeStoredValueForKey(value, _LocalizedContent.INTRODUCTION_CONTAINER_KEY);
  }

  /**
   * Follows the same updater-or-both-sides choice as setAuthorRelationship, applied to
   * INTRODUCTION_CONTAINER_KEY.
   */
  public void setIntroductionContainerRelationship(it.belmedor.xtro.XTContainer value) {
    if (_LocalizedContent.LOG.isDebugEnabled()) {
      _LocalizedContent.LOG.debug("updating introductionContainer from " + introductionContainer() + " to " + value);
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
    	setIntroductionContainer(value);
    } else if (value == null) {
    	it.belmedor.xtro.XTContainer oldValue = introductionContainer();
    	if (oldValue != null) {
    		removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _LocalizedContent.INTRODUCTION_CONTAINER_KEY);
  		}
  	} else {
  		addObjectToBothSidesOfRelationshipWithKey(value, _LocalizedContent.INTRODUCTION_CONTAINER_KEY);
  	}
  }
  
  /**
   * To-one container stored under THE_CONTAINER_KEY, possibly null.
   */
  public it.belmedor.xtro.XTContainer theContainer() {
    return (it.belmedor.xtro.XTContainer)storedValueForKey(_LocalizedContent.THE_CONTAINER_KEY);
  }
  
  public void setTheContainer(it.belmedor.xtro.XTContainer value) {
    takeStoredValueForKey(value, _LocalizedContent.THE_CONTAINER_KEY);
  }

  /**
   * Follows the same updater-or-both-sides choice as setAuthorRelationship, applied to
   * THE_CONTAINER_KEY.
   */
  public void setTheContainerRelationship(it.belmedor.xtro.XTContainer value) {
    if (_LocalizedContent.LOG.isDebugEnabled()) {
      _LocalizedContent.LOG.debug("updating theContainer from " + theContainer() + " to " + value);
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
    	setTheContainer(value);
    } else if (value == null) {
    	it.belmedor.xtro.XTContainer oldValue = theContainer();
    	if (oldValue != null) {
    		removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _LocalizedContent.THE_CONTAINER_KEY);
  		}
  	} else {
  		addObjectToBothSidesOfRelationshipWithKey(value, _LocalizedContent.THE_CONTAINER_KEY);
  	}
  }
  

  /**
   * Runs the caller's SQL against MODEL_NAME and reads the single returned column under the key
   * idXTLocalizedContent. faultForRawRow then turns each row into a LocalizedContent fault in the
   * given editing context, so the SQL must select the column that identifies the record.
   */
  public static NSArray<LocalizedContent> fetchLocalizedContentsFromSQL_idXTLocalizedContent(EOEditingContext editingContext, String sql) {
      NSMutableArray<LocalizedContent> records = new NSMutableArray<LocalizedContent>();
      NSArray<String> keys = new NSArray<String>(new String[] {"idXTLocalizedContent"});
      NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, _LocalizedContent.MODEL_NAME, sql, keys);
      for (NSDictionary<String, Object> dictionary : rows) {
    	  // A row whose fault cannot be built is dropped and the loop continues, so the result can
    	  // hold fewer records than the SQL returned rows.
    	  try {
    	      records.addObject((LocalizedContent)editingContext.faultForRawRow(dictionary, _LocalizedContent.ENTITY_NAME));
    	  } catch (Exception ex) {
    		  
    	  }
      }
      // The mutable array is returned under its NSArray type. Its entries are faults, and each one
      // fires when it is first accessed.
      return records;
  }

	/**
	 * Count cache for mainLanguageContentContainers; null means it has not been computed yet, or
	 * that the last database count gave null.
	 */
	private Integer countMainLanguageContentContainers;
	
  protected void reduceCountForMainLanguageContentContainers() {
  	// Calls the getter first so an empty cache is filled before decrementing, and floors the
  	// result at zero. For example, a cached 3 becomes 2; a cached 0, or a getter result of null,
  	// becomes 0.
  	countMainLanguageContentContainers = countMainLanguageContentContainers() != null && countMainLanguageContentContainers().intValue() > 0 ? countMainLanguageContentContainers -1 : 0;
  	_LocalizedContent.LOG.debug("reduce count for MainLanguageContentContainers to: " + countMainLanguageContentContainers);
  }

  protected void increaseCountForMainLanguageContentContainers() {
  	// The getter may run a database count before the increment. Example: with an empty cache and 2
  	// saved containers, the getter stores 2 and this step stores 3; if the getter yields null, the
  	// cache becomes 1.
  	countMainLanguageContentContainers = countMainLanguageContentContainers() != null ? countMainLanguageContentContainers +1 : 1;
  	_LocalizedContent.LOG.debug("increase count for MainLanguageContentContainers to: " + countMainLanguageContentContainers);
  }

  /**
   * On the first call it asks the database through countForRelationship and caches that result,
   * even a null one, so a null is retried on the next call. If that count throws, it falls back to
   * the size of the in-memory array, which fires the relationship, or to 0 when the array is null.
   * Changes to the relationship only show up here through the increase/reduce methods.
   */
  public Number countMainLanguageContentContainers() {
  	if (countMainLanguageContentContainers == null) {
  		try {
  			countMainLanguageContentContainers = countForRelationship(MAIN_LANGUAGE_CONTENT_CONTAINERS_KEY);
  			return countMainLanguageContentContainers;
  		} catch (Exception e) {
  			countMainLanguageContentContainers = mainLanguageContentContainers() != null ? mainLanguageContentContainers().count() : 0;
  		}
  	}
  	return countMainLanguageContentContainers;
  }

  /**
   * False when the count is null or zero, so a count that could not be computed reads as "no
   * containers".
   */
  public boolean hasMainLanguageContentContainers() {
    if (countMainLanguageContentContainers() != null && countMainLanguageContentContainers().intValue() > 0) {
      return true;
    }
    return false;
  }

	/**
	 * Qualifier on XTContainer that matches the destination rows of this relationship, built from
	 * this record's snapshot by qualifierForRelationshipWithKey; it is null if the relationship
	 * name is unknown.
	 */
	public EOQualifier qualifierForMainLanguageContentContainers() {
		return qualifierForRelationshipWithKey(MAIN_LANGUAGE_CONTENT_CONTAINERS_KEY);
	}

  /**
   * The relationship array as currently held in the editing context, including changes that have
   * not been saved.
   */
  public NSArray<it.belmedor.xtro.XTContainer> mainLanguageContentContainers() {
    return (NSArray<it.belmedor.xtro.XTContainer>)storedValueForKey(_LocalizedContent.MAIN_LANGUAGE_CONTENT_CONTAINERS_KEY);
  }

  /**
   * In-memory filter without sorting; this overload never goes to the database.
   */
  public NSArray<it.belmedor.xtro.XTContainer> mainLanguageContentContainers(EOQualifier qualifier) {
    return mainLanguageContentContainers(qualifier, null, false);
  }

  /**
   * Passes a null sort ordering, leaving the choice between a fetch and in-memory filtering to the
   * flag.
   */
  public NSArray<it.belmedor.xtro.XTContainer> mainLanguageContentContainers(EOQualifier qualifier, boolean fetch) {
    return mainLanguageContentContainers(qualifier, null, fetch);
  }

  /**
   * With fetch set, it queries XTContainer through the editing context instead of reading the
   * relationship array. Without it, it filters and sorts the in-memory array. A null qualifier or
   * null sortOrderings simply skips that step.
   */
  public NSArray<it.belmedor.xtro.XTContainer> mainLanguageContentContainers(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
    NSArray<it.belmedor.xtro.XTContainer> results;
    if (fetch) {
      // Restricts the fetch to containers whose mainLanguageContent is this record, which is the
      // inverse of this to-many.
      EOQualifier inverseQualifier = new EOKeyValueQualifier(XTContainer.MAIN_LANGUAGE_CONTENT_KEY, EOQualifier.QualifierOperatorEqual, this);
      EOQualifier fullQualifier;
      if (qualifier == null) {
        fullQualifier = inverseQualifier;
      } else {
        // The caller's qualifier and the inverse restriction are ANDed, so the caller cannot widen
        // the fetch beyond this record's containers.
        NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
        qualifiers.addObject(qualifier);
        qualifiers.addObject(inverseQualifier);
        fullQualifier = new EOAndQualifier(qualifiers);
      }

      results = XTContainer.fetchXTContainers(editingContext(), fullQualifier, sortOrderings);
    } else {
        // The stored array is never modified: filtering and sorting each return a new array and
        // only the local variable is reassigned.
        results = mainLanguageContentContainers();
      if (qualifier != null) {
        results = (NSArray<it.belmedor.xtro.XTContainer>)EOQualifier.filteredArrayWithQualifier(results, qualifier);
      }
      if (sortOrderings != null) {
        results = (NSArray<it.belmedor.xtro.XTContainer>)EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
      }
    }
    return results;
  }
  
  /**
   * Changes only this side through includeObjectIntoPropertyWithKey; the container's
   * mainLanguageContent is left untouched.
   */
  public void addToMainLanguageContentContainers(it.belmedor.xtro.XTContainer object) {
    includeObjectIntoPropertyWithKey(object, _LocalizedContent.MAIN_LANGUAGE_CONTENT_CONTAINERS_KEY);
  }

  /**
   * Removes only from this side through excludeObjectFromPropertyWithKey; the inverse to-one is
   * not touched.
   */
  public void removeFromMainLanguageContentContainers(it.belmedor.xtro.XTContainer object) {
    excludeObjectFromPropertyWithKey(object, _LocalizedContent.MAIN_LANGUAGE_CONTENT_CONTAINERS_KEY);
  }

  /**
   * Uses the same switch as the to-one setters: an active updater gets a one-sided add, otherwise
   * EOF links both sides.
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
   * Mirrors the add above: an active updater gets a one-sided removal, otherwise both sides are
   * unlinked.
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
   * Creates an XTContainer by entity name in this record's editing context, inserts it, and links
   * it on both sides. The new container is unsaved, and this record must already belong to an
   * editing context.
   */
  public XTContainer createMainLanguageContentContainersRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName( "XTContainer" );
EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext( editingContext(), null );
    editingContext().insertObject( eo );
    addObjectToBothSidesOfRelationshipWithKey(eo, _LocalizedContent.MAIN_LANGUAGE_CONTENT_CONTAINERS_KEY);
    return (XTContainer) eo;
  }

  /**
   * Unlinks the container first so this record's array no longer holds it, then marks the
   * container deleted in the editing context.
   */
  public void deleteMainLanguageContentContainersRelationship(it.belmedor.xtro.XTContainer object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, _LocalizedContent.MAIN_LANGUAGE_CONTENT_CONTAINERS_KEY);
    editingContext().deleteObject(object);
  }

  /**
   * Iterates over an immutable clone because each deletion removes the element from the live
   * relationship array while the loop runs.
   */
  public void deleteAllMainLanguageContentContainersRelationships() {
    Enumeration<XTContainer> objects = mainLanguageContentContainers().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteMainLanguageContentContainersRelationship(objects.nextElement());
    }
  }
	/**
	 * Count cache for mainLanguageIntroContainers, following the same lazy-fill and adjust rules
	 * as countMainLanguageContentContainers.
	 */
	private Integer countMainLanguageIntroContainers;
	
  protected void reduceCountForMainLanguageIntroContainers() {
  	// Same floor-at-zero decrement as reduceCountForMainLanguageContentContainers, applied to the
  	// intro cache.
  	countMainLanguageIntroContainers = countMainLanguageIntroContainers() != null && countMainLanguageIntroContainers().intValue() > 0 ? countMainLanguageIntroContainers -1 : 0;
  	_LocalizedContent.LOG.debug("reduce count for MainLanguageIntroContainers to: " + countMainLanguageIntroContainers);
  }

  protected void increaseCountForMainLanguageIntroContainers() {
  	// Same increment as for the content cache; an empty cache is first filled from the database,
  	// and a null getter result becomes 1.
  	countMainLanguageIntroContainers = countMainLanguageIntroContainers() != null ? countMainLanguageIntroContainers +1 : 1;
  	_LocalizedContent.LOG.debug("increase count for MainLanguageIntroContainers to: " + countMainLanguageIntroContainers);
  }

  /**
   * Database count first, with an in-memory fallback if it throws; a null database result is
   * cached and retried on the next call.
   */
  public Number countMainLanguageIntroContainers() {
  	if (countMainLanguageIntroContainers == null) {
  		try {
  			countMainLanguageIntroContainers = countForRelationship(MAIN_LANGUAGE_INTRO_CONTAINERS_KEY);
  			return countMainLanguageIntroContainers;
  		} catch (Exception e) {
  			countMainLanguageIntroContainers = mainLanguageIntroContainers() != null ? mainLanguageIntroContainers().count() : 0;
  		}
  	}
  	return countMainLanguageIntroContainers;
  }

  /**
   * True only when the intro count exists and is above zero.
   */
  public boolean hasMainLanguageIntroContainers() {
    if (countMainLanguageIntroContainers() != null && countMainLanguageIntroContainers().intValue() > 0) {
      return true;
    }
    return false;
  }

	/**
	 * Qualifier for the intro containers, derived from this record's snapshot.
	 */
	public EOQualifier qualifierForMainLanguageIntroContainers() {
		return qualifierForRelationshipWithKey(MAIN_LANGUAGE_INTRO_CONTAINERS_KEY);
	}

  /**
   * The stored intro relationship array, including unsaved changes.
   */
  public NSArray<it.belmedor.xtro.XTContainer> mainLanguageIntroContainers() {
    return (NSArray<it.belmedor.xtro.XTContainer>)storedValueForKey(_LocalizedContent.MAIN_LANGUAGE_INTRO_CONTAINERS_KEY);
  }

  /**
   * In-memory filter only; no fetch and no sorting.
   */
  public NSArray<it.belmedor.xtro.XTContainer> mainLanguageIntroContainers(EOQualifier qualifier) {
    return mainLanguageIntroContainers(qualifier, null, false);
  }

  /**
   * Passes a null sort ordering, leaving the choice between a fetch and in-memory filtering to the
   * flag.
   */
  public NSArray<it.belmedor.xtro.XTContainer> mainLanguageIntroContainers(EOQualifier qualifier, boolean fetch) {
    return mainLanguageIntroContainers(qualifier, null, fetch);
  }

  /**
   * Same split as the content-container version: either fetch by inverse key or filter and sort in
   * memory.
   */
  public NSArray<it.belmedor.xtro.XTContainer> mainLanguageIntroContainers(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
    NSArray<it.belmedor.xtro.XTContainer> results;
    if (fetch) {
      // The inverse key here is XTContainer.MAIN_LANGUAGE_INTRO_KEY, not the content key used
      // above.
      EOQualifier inverseQualifier = new EOKeyValueQualifier(XTContainer.MAIN_LANGUAGE_INTRO_KEY, EOQualifier.QualifierOperatorEqual, this);
      EOQualifier fullQualifier;
      if (qualifier == null) {
        fullQualifier = inverseQualifier;
      } else {
        // The caller's qualifier is ANDed with the inverse restriction, so the caller cannot widen
        // the fetch beyond this record's containers.
        NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
        qualifiers.addObject(qualifier);
        qualifiers.addObject(inverseQualifier);
        fullQualifier = new EOAndQualifier(qualifiers);
      }

      results = XTContainer.fetchXTContainers(editingContext(), fullQualifier, sortOrderings);
    } else {
        // Filtering and sorting produce new arrays; the stored relationship array is left as it
        // is.
        results = mainLanguageIntroContainers();
      if (qualifier != null) {
        results = (NSArray<it.belmedor.xtro.XTContainer>)EOQualifier.filteredArrayWithQualifier(results, qualifier);
      }
      if (sortOrderings != null) {
        results = (NSArray<it.belmedor.xtro.XTContainer>)EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
      }
    }
    return results;
  }
  
  /**
   * One-sided add into the intro array; the container's inverse to-one is left unchanged.
   */
  public void addToMainLanguageIntroContainers(it.belmedor.xtro.XTContainer object) {
    includeObjectIntoPropertyWithKey(object, _LocalizedContent.MAIN_LANGUAGE_INTRO_CONTAINERS_KEY);
  }

  /**
   * One-sided removal from the intro array; the container's inverse to-one is left unchanged.
   */
  public void removeFromMainLanguageIntroContainers(it.belmedor.xtro.XTContainer object) {
    excludeObjectFromPropertyWithKey(object, _LocalizedContent.MAIN_LANGUAGE_INTRO_CONTAINERS_KEY);
  }

  /**
   * An active updater gets a one-sided add, otherwise both sides are linked.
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
   * An active updater gets a one-sided removal, otherwise both sides are unlinked.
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
   * Creates, inserts and links a new XTContainer on both sides of the intro relationship; the
   * returned object is unsaved.
   */
  public XTContainer createMainLanguageIntroContainersRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName( "XTContainer" );
EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext( editingContext(), null );
    editingContext().insertObject( eo );
    addObjectToBothSidesOfRelationshipWithKey(eo, _LocalizedContent.MAIN_LANGUAGE_INTRO_CONTAINERS_KEY);
    return (XTContainer) eo;
  }

  /**
   * Unlinks before deleting, in the same order as the content-container variant.
   */
  public void deleteMainLanguageIntroContainersRelationship(it.belmedor.xtro.XTContainer object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, _LocalizedContent.MAIN_LANGUAGE_INTRO_CONTAINERS_KEY);
    editingContext().deleteObject(object);
  }

  /**
   * Iterates over a snapshot copy, since each deletion shrinks the live intro array.
   */
  public void deleteAllMainLanguageIntroContainersRelationships() {
    Enumeration<XTContainer> objects = mainLanguageIntroContainers().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteMainLanguageIntroContainersRelationship(objects.nextElement());
    }
  }

  /**
   * Creates and inserts a LocalizedContent with the required idXTLocalizedContent.
   */
  public static LocalizedContent createLocalizedContent(
				EOEditingContext editingContext, Integer idXTLocalizedContent
			) {

    // createAndInsertInstance both creates the record and registers it with the editing context;
    // only idXTLocalizedContent is set, and every other attribute stays null until assigned.
    LocalizedContent eo = (LocalizedContent) EOUtilities.createAndInsertInstance(editingContext, _LocalizedContent.ENTITY_NAME );    
				eo.setIdXTLocalizedContent(idXTLocalizedContent);
    return eo;
  }
  
  /**
   * Arguments are entity, qualifier, sort orderings, usesDistinct, isDeep and hints: with no
   * qualifier and isDeep true, the specification matches every row of the entity and of any
   * sub-entities.
   */
  public static ERXFetchSpecification<LocalizedContent> fetchSpec() {
    return new ERXFetchSpecification<LocalizedContent>(_LocalizedContent.ENTITY_NAME, null, null, false, true, null);
  }
  
  /**
   * A null sort ordering leaves the row order up to the database.
   */
  public static NSArray<LocalizedContent> fetchAllLocalizedContents(EOEditingContext editingContext) {
    return _LocalizedContent.fetchAllLocalizedContents(editingContext, null);
  }

  /**
   * A null qualifier makes fetchLocalizedContents match every row.
   */
  public static NSArray<LocalizedContent> fetchAllLocalizedContents(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return _LocalizedContent.fetchLocalizedContents(editingContext, null, sortOrderings);
  }

  public static NSArray<LocalizedContent> fetchLocalizedContents(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<LocalizedContent> fetchSpec = new ERXFetchSpecification<LocalizedContent>(_LocalizedContent.ENTITY_NAME, qualifier, sortOrderings);
    // A deep fetch also returns rows of sub-entities of LocalizedContent.
    fetchSpec.setIsDeep(true);
    NSArray<LocalizedContent> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  /**
   * Wraps keyName = value in an equality qualifier and defers to the qualifier overload, including
   * its rule on multiple matches.
   */
  public static LocalizedContent fetchLocalizedContent(EOEditingContext editingContext, String keyName, Object value) {
    return _LocalizedContent.fetchLocalizedContent(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * A result of 0 matches gives null, exactly 1 gives that record, and 2 or more throws
   * IllegalStateException. The whole result is fetched before counting, so a broad qualifier loads
   * every match.
   */
  public static LocalizedContent fetchLocalizedContent(EOEditingContext editingContext, EOQualifier qualifier) {
    NSArray<LocalizedContent> eoObjects = _LocalizedContent.fetchLocalizedContents(editingContext, qualifier, null);
    LocalizedContent eoObject;
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    } else if (count == 1) {
      eoObject = (LocalizedContent)eoObjects.objectAtIndex(0);
    } else {
      throw new IllegalStateException("There was more than one LocalizedContent that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  /**
   * Builds the equality qualifier and uses the required lookup, so a missing match throws instead
   * of returning null.
   */
  public static LocalizedContent fetchRequiredLocalizedContent(EOEditingContext editingContext, String keyName, Object value) {
    return _LocalizedContent.fetchRequiredLocalizedContent(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Turns the null result of fetchLocalizedContent into NoSuchElementException; more than one
   * match still throws IllegalStateException from that method.
   */
  public static LocalizedContent fetchRequiredLocalizedContent(EOEditingContext editingContext, EOQualifier qualifier) {
    LocalizedContent eoObject = _LocalizedContent.fetchLocalizedContent(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no LocalizedContent that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  /**
   * Unlike the instance method, a null eo returns null without error. Only a non-null eo with no
   * local instance throws, and the lookup goes through ERXEOControlUtilities.
   */
  public static LocalizedContent localInstanceIn(EOEditingContext editingContext, LocalizedContent eo) {
    LocalizedContent localInstance = (eo == null) ? null : (LocalizedContent)ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if ((localInstance == null) && (eo != null)) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }

  /**
   * Loads the "searchContent" specification from the model for LocalizedContent and applies the
   * caller's bindings. The result of fetchSpecificationWithQualifierBindings is a new
   * specification, so it is assigned back before fetching.
   */
  public static NSArray<LocalizedContent> fetchSearchContent(EOEditingContext editingContext, NSDictionary<String, Object> bindings) {
    EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchContent", "LocalizedContent");
    fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
    return editingContext.objectsWithFetchSpecification(fetchSpec);
  }

  /**
   * Builds the bindings for "searchContent" from nine typed arguments. takeValueForKey is used
   * instead of setObjectForKey, so a null argument does not throw as setObjectForKey would.
   */
  public static NSArray<LocalizedContent> fetchSearchContent(EOEditingContext editingContext, XTContainer containerBinding, XTContainer contentContainerBinding, Boolean draftBinding, Boolean flagDraftBinding, String flagLanguageCodeBinding, XTContainer introContainerBinding, XTContainer introductionContainerBinding, String keywordBinding, String languageCodeBinding) {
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
    return editingContext.objectsWithFetchSpecification(fetchSpec);
  }

	/**
	 * Counts destination rows of a relationship in the database. It looks up the relationship's
	 * destination entity in the default model group and counts rows matching the snapshot-based
	 * qualifier, so unsaved additions or removals are not reflected. It returns null when no
	 * qualifier can be built.
	 */
	public Integer countForRelationship(String key) {
		EOQualifier qual = qualifierForRelationshipWithKey(key);
		if (qual != null) {
			String anEntityName = entityName();
			// The entity is looked up by this record's runtime entity name, so relationship names
			// resolve against that entity.
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed( key );
			return ERXEOControlUtilities.objectCountWithQualifier( editingContext(), 
					aRelationship.destinationEntity().name(), 
					qual);
		}
		return null;
	}

	/**
	 * Builds the qualifier that selects a relationship's destination rows from this record's
	 * database snapshot. willRead fires the record if it is still a fault, so its snapshot is
	 * loaded before it is read. It returns null for a null key or for a name that is not a
	 * relationship of this entity.
	 */
	public EOQualifier qualifierForRelationshipWithKey(String aKey) {
		willRead();
		if (aKey != null) {
			String anEntityName = entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed( aKey );
			EOQualifier aQualifier = null;
			if (aRelationship != null) {
				EOEditingContext anEditingContext = editingContext();
				EOGlobalID aGlobalID = anEditingContext.globalIDForObject( this );
				String aModelName = anEntity.model().name();
				EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed( 
						anEditingContext, aModelName);
				// The database context's snapshots are shared across editing contexts, so the row
				// is read while the context is locked and the lock is released right after.
				aDatabaseContext.lock();
				NSDictionary aRow = aDatabaseContext.snapshotForGlobalID( aGlobalID );
				aDatabaseContext.unlock();
				// qualifierWithSourceRow turns the join's source values into a destination
				// qualifier. For example, if the join's source attribute holds 42 in the snapshot,
				// the qualifier matches destination rows whose join column equals 42.
				aQualifier = aRelationship .qualifierWithSourceRow( aRow );
				return aQualifier;
			}
		}
		return null;
	}  

}
