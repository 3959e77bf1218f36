/*
 * Maps the LocalizedTitle entity of the XTCms model onto an EOF record class that the concrete
 * LocalizedTitle subclass extends. Constants pair each attribute's key-value key with a
 * table-and-column key for SQL. Typed accessors call the updateDateLastModification hook, then
 * read and write through storedValueForKey and takeStoredValueForKey. Relationship helpers change
 * one or both sides of each to-one and to-many link. Three to-many relationships keep a cached
 * count that is loaded lazily through countForRelationship and qualifierForRelationshipWithKey,
 * adjusted by the add and remove helpers, and cleared when validateForSave starts; static helpers
 * create and fetch records, and validateForSave shortens an over-long string attribute until the
 * record validates.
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
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * Abstract, so records of this entity are LocalizedTitle instances; the casts in the create, fetch
 * and local-instance helpers depend on the entity's class being LocalizedTitle or a class below
 * it.
 */
public abstract class _LocalizedTitle extends ERXGenericRecord {
	/**
	 * Model name handed to rawRowsForSQL, which uses it to find the database that the raw-SQL
	 * fetch runs against.
	 */
	public static final String MODEL_NAME = "XTCms";
	/**
	 * Entity name used by EOF to create, fault and fetch these records; it has to equal the
	 * entity's name in the model for those lookups to find it.
	 */
	public static final String ENTITY_NAME = "LocalizedTitle";
	/**
	 * Table name passed as the first argument of every XTSQLKey below, so each SQL key is tied to
	 * this one table.
	 */
	public static final String TABLE_NAME = "localized_title";

	/**
	 * Typed keys for the stored attributes; the type parameter is the class the matching getter
	 * casts to, so a mismatch with the model shows up as a ClassCastException in that getter.
	 */
	public static final ERXKey<Boolean> FLAG_DRAFT = new ERXKey<Boolean>("flagDraft");
	public static final ERXKey<String> FLAG_KIND = new ERXKey<String>("flagKind");
	public static final ERXKey<String> FLAG_LANGUAGE_CODE = new ERXKey<String>("flagLanguageCode");
	public static final ERXKey<Integer> ID_AUTHOR = new ERXKey<Integer>("idAuthor");
	public static final ERXKey<Integer> ID_XT_CONTAINER = new ERXKey<Integer>("idXTContainer");
	public static final ERXKey<Integer> ID_XT_CONTAINER_KEYWORDS = new ERXKey<Integer>("idXTContainerKeywords");
	public static final ERXKey<Integer> ID_XT_CONTAINER_SUBTITLE = new ERXKey<Integer>("idXTContainerSubtitle");
	public static final ERXKey<Integer> ID_XT_CONTAINER_TITLE = new ERXKey<Integer>("idXTContainerTitle");
	public static final ERXKey<Integer> ID_XT_LOCALIZED_TITLE = new ERXKey<Integer>("idXTLocalizedTitle");
	public static final ERXKey<Integer> ID_XT_META_DATA_MODEL = new ERXKey<Integer>("idXTMetaDataModel");
	public static final ERXKey<Integer> ID_XT_META_DATA_PRESET = new ERXKey<Integer>("idXTMetaDataPreset");
	public static final ERXKey<String> TAG_ELEMENT = new ERXKey<String>("tagElement");
	public static final ERXKey<String> THE_CLASS = new ERXKey<String>("theClass");
	public static final ERXKey<String> THE_CONTENT = new ERXKey<String>("theContent");
	public static final ERXKey<String> THE_DOCUMENT_ID = new ERXKey<String>("theDocumentID");
	public static final ERXKey<String> THE_EXTERNAL_URL = new ERXKey<String>("theExternalURL");
	public static final ERXKey<String> THE_FILE_EXTENSION = new ERXKey<String>("theFileExtension");
	public static final ERXKey<String> THE_URL_FRAGMENT = new ERXKey<String>("theURLFragment");

	/**
	 * Typed keys for relationships; the three MAIN_LANGUAGE keys are to-many and their values are
	 * NSArrays even though the type parameter names the element class, while the other five are
	 * to-one.
	 */
	public static final ERXKey<XTUser> AUTHOR = new ERXKey<XTUser>("author");
	public static final ERXKey<XTContainer> KEYWORDS_CONTAINER = new ERXKey<XTContainer>("keywordsContainer");
	public static final ERXKey<XTContainer> MAIN_LANGUAGE_KEYWORD_CONTAINERS = new ERXKey<XTContainer>("mainLanguageKeywordContainers");
	public static final ERXKey<XTContainer> MAIN_LANGUAGE_SUBTITLE_CONTAINERS = new ERXKey<XTContainer>("mainLanguageSubtitleContainers");
	public static final ERXKey<XTContainer> MAIN_LANGUAGE_TITLE_CONTAINERS = new ERXKey<XTContainer>("mainLanguageTitleContainers");
	public static final ERXKey<XTContainer> SUBTITLE_CONTAINER = new ERXKey<XTContainer>("subtitleContainer");
	public static final ERXKey<XTContainer> THE_CONTAINER = new ERXKey<XTContainer>("theContainer");
	public static final ERXKey<XTContainer> TITLE_CONTAINER = new ERXKey<XTContainer>("titleContainer");

	/**
	 * Each attribute gets three constants: the key-value key string, an XTSQLKey built from the
	 * table name and a column literal, and the string that key's column() returns, for code that
	 * builds SQL text rather than qualifiers.
	 */
	public static final String FLAG_DRAFT_KEY = FLAG_DRAFT.key();
	public static final XTSQLKey FLAG_DRAFT_XTSK = new XTSQLKey(_LocalizedTitle.TABLE_NAME, "flag_draft");
	public static final String FLAG_DRAFT_SQL_KEY = FLAG_DRAFT_XTSK.column();
	public static final String FLAG_KIND_KEY = FLAG_KIND.key();
	public static final XTSQLKey FLAG_KIND_XTSK = new XTSQLKey(_LocalizedTitle.TABLE_NAME, "flag_kind");
	public static final String FLAG_KIND_SQL_KEY = FLAG_KIND_XTSK.column();
	public static final String FLAG_LANGUAGE_CODE_KEY = FLAG_LANGUAGE_CODE.key();
	public static final XTSQLKey FLAG_LANGUAGE_CODE_XTSK = new XTSQLKey(_LocalizedTitle.TABLE_NAME, "flag_language_code");
	public static final String FLAG_LANGUAGE_CODE_SQL_KEY = FLAG_LANGUAGE_CODE_XTSK.column();
	public static final String ID_AUTHOR_KEY = ID_AUTHOR.key();
	public static final XTSQLKey ID_AUTHOR_XTSK = new XTSQLKey(_LocalizedTitle.TABLE_NAME, "id_author");
	public static final String ID_AUTHOR_SQL_KEY = ID_AUTHOR_XTSK.column();
	public static final String ID_XT_CONTAINER_KEY = ID_XT_CONTAINER.key();
	/**
	 * Column literals are not uniform: this one and several below keep the attribute's own
	 * spelling while others use snake case, so a column name cannot be derived from its key name.
	 */
	public static final XTSQLKey ID_XT_CONTAINER_XTSK = new XTSQLKey(_LocalizedTitle.TABLE_NAME, "idXTContainer");
	public static final String ID_XT_CONTAINER_SQL_KEY = ID_XT_CONTAINER_XTSK.column();
	public static final String ID_XT_CONTAINER_KEYWORDS_KEY = ID_XT_CONTAINER_KEYWORDS.key();
	public static final XTSQLKey ID_XT_CONTAINER_KEYWORDS_XTSK = new XTSQLKey(_LocalizedTitle.TABLE_NAME, "id_xt_container_keyword");
	public static final String ID_XT_CONTAINER_KEYWORDS_SQL_KEY = ID_XT_CONTAINER_KEYWORDS_XTSK.column();
	public static final String ID_XT_CONTAINER_SUBTITLE_KEY = ID_XT_CONTAINER_SUBTITLE.key();
	public static final XTSQLKey ID_XT_CONTAINER_SUBTITLE_XTSK = new XTSQLKey(_LocalizedTitle.TABLE_NAME, "id_xt_container_sub_title");
	public static final String ID_XT_CONTAINER_SUBTITLE_SQL_KEY = ID_XT_CONTAINER_SUBTITLE_XTSK.column();
	public static final String ID_XT_CONTAINER_TITLE_KEY = ID_XT_CONTAINER_TITLE.key();
	public static final XTSQLKey ID_XT_CONTAINER_TITLE_XTSK = new XTSQLKey(_LocalizedTitle.TABLE_NAME, "id_xt_site_title");
	public static final String ID_XT_CONTAINER_TITLE_SQL_KEY = ID_XT_CONTAINER_TITLE_XTSK.column();
	public static final String ID_XT_LOCALIZED_TITLE_KEY = ID_XT_LOCALIZED_TITLE.key();
	public static final XTSQLKey ID_XT_LOCALIZED_TITLE_XTSK = new XTSQLKey(_LocalizedTitle.TABLE_NAME, "id_xt_localized_title");
	public static final String ID_XT_LOCALIZED_TITLE_SQL_KEY = ID_XT_LOCALIZED_TITLE_XTSK.column();
	public static final String ID_XT_META_DATA_MODEL_KEY = ID_XT_META_DATA_MODEL.key();
	public static final XTSQLKey ID_XT_META_DATA_MODEL_XTSK = new XTSQLKey(_LocalizedTitle.TABLE_NAME, "idXTMetaDataModel");
	public static final String ID_XT_META_DATA_MODEL_SQL_KEY = ID_XT_META_DATA_MODEL_XTSK.column();
	public static final String ID_XT_META_DATA_PRESET_KEY = ID_XT_META_DATA_PRESET.key();
	public static final XTSQLKey ID_XT_META_DATA_PRESET_XTSK = new XTSQLKey(_LocalizedTitle.TABLE_NAME, "idXTMetaDataPreset");
	public static final String ID_XT_META_DATA_PRESET_SQL_KEY = ID_XT_META_DATA_PRESET_XTSK.column();
	public static final String TAG_ELEMENT_KEY = TAG_ELEMENT.key();
	public static final XTSQLKey TAG_ELEMENT_XTSK = new XTSQLKey(_LocalizedTitle.TABLE_NAME, "tag_element");
	public static final String TAG_ELEMENT_SQL_KEY = TAG_ELEMENT_XTSK.column();
	public static final String THE_CLASS_KEY = THE_CLASS.key();
	public static final XTSQLKey THE_CLASS_XTSK = new XTSQLKey(_LocalizedTitle.TABLE_NAME, "the_class");
	public static final String THE_CLASS_SQL_KEY = THE_CLASS_XTSK.column();
	public static final String THE_CONTENT_KEY = THE_CONTENT.key();
	public static final XTSQLKey THE_CONTENT_XTSK = new XTSQLKey(_LocalizedTitle.TABLE_NAME, "theContent");
	public static final String THE_CONTENT_SQL_KEY = THE_CONTENT_XTSK.column();
	public static final String THE_DOCUMENT_ID_KEY = THE_DOCUMENT_ID.key();
	public static final XTSQLKey THE_DOCUMENT_ID_XTSK = new XTSQLKey(_LocalizedTitle.TABLE_NAME, "theDocumentID");
	public static final String THE_DOCUMENT_ID_SQL_KEY = THE_DOCUMENT_ID_XTSK.column();
	public static final String THE_EXTERNAL_URL_KEY = THE_EXTERNAL_URL.key();
	public static final XTSQLKey THE_EXTERNAL_URL_XTSK = new XTSQLKey(_LocalizedTitle.TABLE_NAME, "theExternalURL");
	public static final String THE_EXTERNAL_URL_SQL_KEY = THE_EXTERNAL_URL_XTSK.column();
	public static final String THE_FILE_EXTENSION_KEY = THE_FILE_EXTENSION.key();
	public static final XTSQLKey THE_FILE_EXTENSION_XTSK = new XTSQLKey(_LocalizedTitle.TABLE_NAME, "theFileExtension");
	public static final String THE_FILE_EXTENSION_SQL_KEY = THE_FILE_EXTENSION_XTSK.column();
	public static final String THE_URL_FRAGMENT_KEY = THE_URL_FRAGMENT.key();
	public static final XTSQLKey THE_URL_FRAGMENT_XTSK = new XTSQLKey(_LocalizedTitle.TABLE_NAME, "theURLFragment");
	public static final String THE_URL_FRAGMENT_SQL_KEY = THE_URL_FRAGMENT_XTSK.column();

	/**
	 * String forms of the relationship keys; relationships have no column of their own here, so
	 * they get no SQL counterparts.
	 */
	public static final String AUTHOR_KEY = AUTHOR.key();
	public static final String KEYWORDS_CONTAINER_KEY = KEYWORDS_CONTAINER.key();
	public static final String MAIN_LANGUAGE_KEYWORD_CONTAINERS_KEY = MAIN_LANGUAGE_KEYWORD_CONTAINERS.key();
	public static final String MAIN_LANGUAGE_SUBTITLE_CONTAINERS_KEY = MAIN_LANGUAGE_SUBTITLE_CONTAINERS.key();
	public static final String MAIN_LANGUAGE_TITLE_CONTAINERS_KEY = MAIN_LANGUAGE_TITLE_CONTAINERS.key();
	public static final String SUBTITLE_CONTAINER_KEY = SUBTITLE_CONTAINER.key();
	public static final String THE_CONTAINER_KEY = THE_CONTAINER.key();
	public static final String TITLE_CONTAINER_KEY = TITLE_CONTAINER.key();

	  /**
	   * Empty subclass of ERXGenericRecordClazz bound to LocalizedTitle, giving the entity a typed
	   * clazz object with only the inherited behaviour.
	   */
	  public static class _LocalizedTitleClazz extends ERXGenericRecordClazz<LocalizedTitle> {
	  }

	/**
	 * One logger shared by all records; setters test isDebugEnabled first, so the extra getter
	 * call and string building for their debug line only run when debug logging is on.
	 */
	private static Logger LOG = Logger.getLogger(_LocalizedTitle.class);

	  /**
	   * Finds this record's copy in another editing context through EOUtilities; a null answer,
	   * which the message reports as a record not yet committed, becomes an IllegalStateException,
	   * so callers never receive null.
	   */
	  @Override
	  public LocalizedTitle localInstanceIn(EOEditingContext editingContext) {
	    LocalizedTitle localInstance = (LocalizedTitle)EOUtilities.localInstanceOfObject(editingContext, this);
	    if (localInstance == null) {
	      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
	    }
	    return localInstance;
	  }

	  /**
	   * Hook run by every attribute setter and every to-one setter in this class before the value
	   * is stored; it does nothing here, and a subclass can override it to react to each change.
	   */
	  public void updateDateLastModification() { }

		/**
		 * Returns null when no value is set; the Boolean wrapper lets true, false and unset be
		 * told apart.
		 */
		public Boolean flagDraft() {
		return (Boolean) storedValueForKey(_LocalizedTitle.FLAG_DRAFT_KEY);
	}


	/**
	 * The debug line reads the old value before the hook runs and the new value is written, so the
	 * log shows the change as before-to-after.
	 */
	public void setFlagDraft(Boolean value) {
		if (_LocalizedTitle.LOG.isDebugEnabled()) {
    				_LocalizedTitle.LOG.debug( "updating flagDraft from " + flagDraft() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, FLAG_DRAFT_KEY);
	}

		public String flagKind() {
		return (String) storedValueForKey(_LocalizedTitle.FLAG_KIND_KEY);
	}


	/**
	 * Stores any string as given, including null; no check against a set of allowed values is made
	 * here, so any such rule has to come from the model or from validation.
	 */
	public void setFlagKind(String value) {
		if (_LocalizedTitle.LOG.isDebugEnabled()) {
    				_LocalizedTitle.LOG.debug( "updating flagKind from " + flagKind() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, FLAG_KIND_KEY);
	}

		public String flagLanguageCode() {
		return (String) storedValueForKey(_LocalizedTitle.FLAG_LANGUAGE_CODE_KEY);
	}


	public void setFlagLanguageCode(String value) {
		if (_LocalizedTitle.LOG.isDebugEnabled()) {
    				_LocalizedTitle.LOG.debug( "updating flagLanguageCode from " + flagLanguageCode() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, FLAG_LANGUAGE_CODE_KEY);
	}

		/**
		 * Raw author identifier, kept as an attribute apart from the author relationship read by
		 * author(); nothing in this class copies one into the other.
		 */
		public Integer idAuthor() {
		return (Integer) storedValueForKey(_LocalizedTitle.ID_AUTHOR_KEY);
	}


	public void setIdAuthor(Integer value) {
		if (_LocalizedTitle.LOG.isDebugEnabled()) {
    				_LocalizedTitle.LOG.debug( "updating idAuthor from " + idAuthor() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, ID_AUTHOR_KEY);
	}

		/**
		 * Raw container identifier, separate from the theContainer relationship; setting one here
		 * does not update the other in memory.
		 */
		public Integer idXTContainer() {
		return (Integer) storedValueForKey(_LocalizedTitle.ID_XT_CONTAINER_KEY);
	}


	public void setIdXTContainer(Integer value) {
		if (_LocalizedTitle.LOG.isDebugEnabled()) {
    				_LocalizedTitle.LOG.debug( "updating idXTContainer from " + idXTContainer() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, ID_XT_CONTAINER_KEY);
	}

		public Integer idXTContainerKeywords() {
		return (Integer) storedValueForKey(_LocalizedTitle.ID_XT_CONTAINER_KEYWORDS_KEY);
	}


	public void setIdXTContainerKeywords(Integer value) {
		if (_LocalizedTitle.LOG.isDebugEnabled()) {
    				_LocalizedTitle.LOG.debug( "updating idXTContainerKeywords from " + idXTContainerKeywords() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, ID_XT_CONTAINER_KEYWORDS_KEY);
	}

		public Integer idXTContainerSubtitle() {
		return (Integer) storedValueForKey(_LocalizedTitle.ID_XT_CONTAINER_SUBTITLE_KEY);
	}


	public void setIdXTContainerSubtitle(Integer value) {
		if (_LocalizedTitle.LOG.isDebugEnabled()) {
    				_LocalizedTitle.LOG.debug( "updating idXTContainerSubtitle from " + idXTContainerSubtitle() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, ID_XT_CONTAINER_SUBTITLE_KEY);
	}

		public Integer idXTContainerTitle() {
		return (Integer) storedValueForKey(_LocalizedTitle.ID_XT_CONTAINER_TITLE_KEY);
	}


	public void setIdXTContainerTitle(Integer value) {
		if (_LocalizedTitle.LOG.isDebugEnabled()) {
    				_LocalizedTitle.LOG.debug( "updating idXTContainerTitle from " + idXTContainerTitle() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, ID_XT_CONTAINER_TITLE_KEY);
	}

		/**
		 * Identifier that createLocalizedTitle fills in; the raw-SQL fetch also names its single
		 * result column by this key.
		 */
		public Integer idXTLocalizedTitle() {
		return (Integer) storedValueForKey(_LocalizedTitle.ID_XT_LOCALIZED_TITLE_KEY);
	}


	public void setIdXTLocalizedTitle(Integer value) {
		if (_LocalizedTitle.LOG.isDebugEnabled()) {
    				_LocalizedTitle.LOG.debug( "updating idXTLocalizedTitle from " + idXTLocalizedTitle() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, ID_XT_LOCALIZED_TITLE_KEY);
	}

		public Integer idXTMetaDataModel() {
		return (Integer) storedValueForKey(_LocalizedTitle.ID_XT_META_DATA_MODEL_KEY);
	}


	public void setIdXTMetaDataModel(Integer value) {
		if (_LocalizedTitle.LOG.isDebugEnabled()) {
    				_LocalizedTitle.LOG.debug( "updating idXTMetaDataModel from " + idXTMetaDataModel() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, ID_XT_META_DATA_MODEL_KEY);
	}

		public Integer idXTMetaDataPreset() {
		return (Integer) storedValueForKey(_LocalizedTitle.ID_XT_META_DATA_PRESET_KEY);
	}


	public void setIdXTMetaDataPreset(Integer value) {
		if (_LocalizedTitle.LOG.isDebugEnabled()) {
    				_LocalizedTitle.LOG.debug( "updating idXTMetaDataPreset from " + idXTMetaDataPreset() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, ID_XT_META_DATA_PRESET_KEY);
	}

		public String tagElement() {
		return (String) storedValueForKey(_LocalizedTitle.TAG_ELEMENT_KEY);
	}


	public void setTagElement(String value) {
		if (_LocalizedTitle.LOG.isDebugEnabled()) {
    				_LocalizedTitle.LOG.debug( "updating tagElement from " + tagElement() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, TAG_ELEMENT_KEY);
	}

		public String theClass() {
		return (String) storedValueForKey(_LocalizedTitle.THE_CLASS_KEY);
	}


	public void setTheClass(String value) {
		if (_LocalizedTitle.LOG.isDebugEnabled()) {
    				_LocalizedTitle.LOG.debug( "updating theClass from " + theClass() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, THE_CLASS_KEY);
	}

		public String theContent() {
		return (String) storedValueForKey(_LocalizedTitle.THE_CONTENT_KEY);
	}


	public void setTheContent(String value) {
		if (_LocalizedTitle.LOG.isDebugEnabled()) {
    				_LocalizedTitle.LOG.debug( "updating theContent from " + theContent() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, THE_CONTENT_KEY);
	}

		public String theDocumentID() {
		return (String) storedValueForKey(_LocalizedTitle.THE_DOCUMENT_ID_KEY);
	}


	public void setTheDocumentID(String value) {
		if (_LocalizedTitle.LOG.isDebugEnabled()) {
    				_LocalizedTitle.LOG.debug( "updating theDocumentID from " + theDocumentID() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, THE_DOCUMENT_ID_KEY);
	}

		public String theExternalURL() {
		return (String) storedValueForKey(_LocalizedTitle.THE_EXTERNAL_URL_KEY);
	}


	public void setTheExternalURL(String value) {
		if (_LocalizedTitle.LOG.isDebugEnabled()) {
    				_LocalizedTitle.LOG.debug( "updating theExternalURL from " + theExternalURL() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, THE_EXTERNAL_URL_KEY);
	}

		public String theFileExtension() {
		return (String) storedValueForKey(_LocalizedTitle.THE_FILE_EXTENSION_KEY);
	}


	public void setTheFileExtension(String value) {
		if (_LocalizedTitle.LOG.isDebugEnabled()) {
    				_LocalizedTitle.LOG.debug( "updating theFileExtension from " + theFileExtension() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, THE_FILE_EXTENSION_KEY);
	}

		public String theURLFragment() {
		return (String) storedValueForKey(_LocalizedTitle.THE_URL_FRAGMENT_KEY);
	}


	public void setTheURLFragment(String value) {
		if (_LocalizedTitle.LOG.isDebugEnabled()) {
    				_LocalizedTitle.LOG.debug( "updating theURLFragment from " + theURLFragment() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, THE_URL_FRAGMENT_KEY);
	}


	/**
	 * Returns the related user as stored, which EOF may hand back as a fault that loads on first
	 * use; null when no author is linked.
	 */
	public XTUser author() {
		return (XTUser)storedValueForKey(AUTHOR_KEY);
	}

	/**
	 * Sets only this record's side of the link and leaves the user's inverse relationship, if the
	 * model has one, untouched.
	 */
	public void setAuthor(XTUser value) {
		updateDateLastModification();
		takeStoredValueForKey(value, AUTHOR_KEY);
	}

	/**
	 * Chooses how to link: when InverseRelationshipUpdater.updateInverseRelationships() is true it
	 * calls the one-sided setAuthor, otherwise it uses EOF's both-sides methods so the user's
	 * inverse side changes in the same call.
	 */
	public void setAuthorRelationship(XTUser value) {
    		if (_LocalizedTitle.LOG.isDebugEnabled()) {
      			_LocalizedTitle.LOG.debug("updating author from " + author() + " to " + value);
    		}
    		if (InverseRelationshipUpdater.updateInverseRelationships()) {
	      		updateDateLastModification();
	      		setAuthor(value);
		} else {
			// Clearing with null removes the current user from both sides; if no user is linked
			// nothing changes and the modification hook is not run.
			if (value == null) {
		  		XTUser oldValue = author();
		  		if (oldValue != null) {
			    		updateDateLastModification();
					removeObjectFromBothSidesOfRelationshipWithKey(oldValue, AUTHOR_KEY);
				}
	   		} else {
						// A non-null user is linked through
						// addObjectToBothSidesOfRelationshipWithKey, so the user's inverse side
						// gains this record in the same step.
						updateDateLastModification();
						addObjectToBothSidesOfRelationshipWithKey(value, AUTHOR_KEY);
		    	}
		}
        }

	/**
	 * Container reached through the keywordsContainer relationship; it is held apart from the raw
	 * idXTContainerKeywords attribute, which no code here keeps in step with it.
	 */
	public XTContainer keywordsContainer() {
		return (XTContainer)storedValueForKey(KEYWORDS_CONTAINER_KEY);
	}

	public void setKeywordsContainer(XTContainer value) {
		updateDateLastModification();
		takeStoredValueForKey(value, KEYWORDS_CONTAINER_KEY);
	}

	/**
	 * Same three-way choice as setAuthorRelationship, for the keywords container: one-sided set
	 * when the updater flag is on, both-sides removal of the old container for null, both-sides
	 * add otherwise.
	 */
	public void setKeywordsContainerRelationship(XTContainer value) {
    		if (_LocalizedTitle.LOG.isDebugEnabled()) {
      			_LocalizedTitle.LOG.debug("updating keywordsContainer from " + keywordsContainer() + " to " + value);
    		}
    		if (InverseRelationshipUpdater.updateInverseRelationships()) {
	      		updateDateLastModification();
	      		setKeywordsContainer(value);
		} else {
			if (value == null) {
		  		XTContainer oldValue = keywordsContainer();
		  		if (oldValue != null) {
			    		updateDateLastModification();
					removeObjectFromBothSidesOfRelationshipWithKey(oldValue, KEYWORDS_CONTAINER_KEY);
				}
	   		} else {
						updateDateLastModification();
						addObjectToBothSidesOfRelationshipWithKey(value, KEYWORDS_CONTAINER_KEY);
		    	}
		}
        }

	public XTContainer subtitleContainer() {
		return (XTContainer)storedValueForKey(SUBTITLE_CONTAINER_KEY);
	}

	public void setSubtitleContainer(XTContainer value) {
		updateDateLastModification();
		takeStoredValueForKey(value, SUBTITLE_CONTAINER_KEY);
	}

	/**
	 * Same three-way choice as setAuthorRelationship, for the subtitle container.
	 */
	public void setSubtitleContainerRelationship(XTContainer value) {
    		if (_LocalizedTitle.LOG.isDebugEnabled()) {
      			_LocalizedTitle.LOG.debug("updating subtitleContainer from " + subtitleContainer() + " to " + value);
    		}
    		if (InverseRelationshipUpdater.updateInverseRelationships()) {
	      		updateDateLastModification();
	      		setSubtitleContainer(value);
		} else {
			if (value == null) {
		  		XTContainer oldValue = subtitleContainer();
		  		if (oldValue != null) {
			    		updateDateLastModification();
					removeObjectFromBothSidesOfRelationshipWithKey(oldValue, SUBTITLE_CONTAINER_KEY);
				}
	   		} else {
						updateDateLastModification();
						addObjectToBothSidesOfRelationshipWithKey(value, SUBTITLE_CONTAINER_KEY);
		    	}
		}
        }

	public XTContainer theContainer() {
		return (XTContainer)storedValueForKey(THE_CONTAINER_KEY);
	}

	public void setTheContainer(XTContainer value) {
		updateDateLastModification();
		takeStoredValueForKey(value, THE_CONTAINER_KEY);
	}

	/**
	 * Same three-way choice as setAuthorRelationship, for theContainer; a null value with no
	 * container linked leaves the record unchanged.
	 */
	public void setTheContainerRelationship(XTContainer value) {
    		if (_LocalizedTitle.LOG.isDebugEnabled()) {
      			_LocalizedTitle.LOG.debug("updating theContainer from " + theContainer() + " to " + value);
    		}
    		if (InverseRelationshipUpdater.updateInverseRelationships()) {
	      		updateDateLastModification();
	      		setTheContainer(value);
		} else {
			if (value == null) {
		  		XTContainer oldValue = theContainer();
		  		if (oldValue != null) {
			    		updateDateLastModification();
					removeObjectFromBothSidesOfRelationshipWithKey(oldValue, THE_CONTAINER_KEY);
				}
	   		} else {
						updateDateLastModification();
						addObjectToBothSidesOfRelationshipWithKey(value, THE_CONTAINER_KEY);
		    	}
		}
        }

	public XTContainer titleContainer() {
		return (XTContainer)storedValueForKey(TITLE_CONTAINER_KEY);
	}

	public void setTitleContainer(XTContainer value) {
		updateDateLastModification();
		takeStoredValueForKey(value, TITLE_CONTAINER_KEY);
	}

	/**
	 * Same three-way choice as setAuthorRelationship, for the title container.
	 */
	public void setTitleContainerRelationship(XTContainer value) {
    		if (_LocalizedTitle.LOG.isDebugEnabled()) {
      			_LocalizedTitle.LOG.debug("updating titleContainer from " + titleContainer() + " to " + value);
    		}
    		if (InverseRelationshipUpdater.updateInverseRelationships()) {
	      		updateDateLastModification();
	      		setTitleContainer(value);
		} else {
			if (value == null) {
		  		XTContainer oldValue = titleContainer();
		  		if (oldValue != null) {
			    		updateDateLastModification();
					removeObjectFromBothSidesOfRelationshipWithKey(oldValue, TITLE_CONTAINER_KEY);
				}
	   		} else {
						updateDateLastModification();
						addObjectToBothSidesOfRelationshipWithKey(value, TITLE_CONTAINER_KEY);
		    	}
		}
        }

      /**
       * Lowers the cached count by one but never below zero, after
       * countMainLanguageKeywordContainers() has loaded it if it was not cached yet; a loaded
       * count of 3 becomes 2, and 0 stays 0.
       */
      protected void reduceCountForMainLanguageKeywordContainers() {
        countMainLanguageKeywordContainers = countMainLanguageKeywordContainers() != null &&countMainLanguageKeywordContainers().intValue()>0 ?countMainLanguageKeywordContainers-1:0;
        _LocalizedTitle.LOG.debug("reduce count for MainLanguageKeywordContainers to: "+countMainLanguageKeywordContainers);
      }
      /**
       * Raises the cached count by one after making sure it is loaded, so the first add on a
       * record with 2 containers in the database yields 3, not 1.
       */
      protected void increaseCountForMainLanguageKeywordContainers() {
        countMainLanguageKeywordContainers = countMainLanguageKeywordContainers() != null ?countMainLanguageKeywordContainers+1:1;
        _LocalizedTitle.LOG.debug("increase count for MainLanguageKeywordContainers to: "+countMainLanguageKeywordContainers);
      }

      /**
       * Cached size of the mainLanguageKeywordContainers relationship; null means not loaded yet.
       * The add and remove helpers adjust it and validateForSave resets it to null.
       */
      private Integer countMainLanguageKeywordContainers = null;
      /**
       * Loads the count once and then answers from the cache. It first asks the database through
       * countForRelationship; if that throws for any reason it counts the faulted-in array
       * instead, using 0 when the array is null.
       */
      public Number countMainLanguageKeywordContainers() {
        if(countMainLanguageKeywordContainers == null) {
          try {
            // countForRelationship returns null when no relationship qualifier can be built, and
            // intValue() on that null throws, which sends control to the in-memory fallback below.
            countMainLanguageKeywordContainers = countForRelationship("mainLanguageKeywordContainers").intValue();
            return countMainLanguageKeywordContainers;
          }
          catch(Exception ex) {
            // Fallback path: this brings every related container into memory just to count them.
            countMainLanguageKeywordContainers = mainLanguageKeywordContainers() != null ? mainLanguageKeywordContainers().count() : 0;
          }
        }
        return countMainLanguageKeywordContainers;
      }

      /**
       * True when the count is above zero; the first call on a record can trigger the same
       * database count as countMainLanguageKeywordContainers().
       */
      public boolean hasMainLanguageKeywordContainers() {
        return countMainLanguageKeywordContainers()!=null && countMainLanguageKeywordContainers().intValue()>0;
      }

    /**
     * Qualifier built from the relationship definition and this record's stored snapshot,
     * selecting its containers; null when the key names no relationship of this entity.
     */
    public EOQualifier qualifierForMainLanguageKeywordContainers() {
        return qualifierForRelationshipWithKey("mainLanguageKeywordContainers");
    }

    /**
     * Returns the relationship array held by the record, which EOF may fault in from the database
     * on first access.
     */
    public NSArray<XTContainer> mainLanguageKeywordContainers() {
        return (NSArray<XTContainer>) storedValueForKey(MAIN_LANGUAGE_KEYWORD_CONTAINERS_KEY);
    }

    /**
     * Filters the in-memory array with the given qualifier; no database query is made.
     */
    public NSArray<XTContainer> mainLanguageKeywordContainers(EOQualifier qualifier) {
        return mainLanguageKeywordContainers(qualifier, null, false);
    }

    /**
     * Passes fetch through with no sort orderings: true queries the database, false filters the
     * array already in memory.
     */
    public NSArray<XTContainer> mainLanguageKeywordContainers(EOQualifier qualifier, boolean fetch) {
        return mainLanguageKeywordContainers(qualifier, null, fetch);
    }

    /**
     * Two paths: with fetch true, XTContainer.fetchXTContainers runs a query tying each
     * container's inverse key to this record; with fetch false, the array held in memory is
     * filtered and sorted.
     */
    public NSArray<XTContainer> mainLanguageKeywordContainers(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
        NSArray<XTContainer> results;
        if (fetch) {
            // Matches containers whose XTContainer.MAIN_LANGUAGE_KEYWORD_KEY relationship points
            // at this record, the inverse of this to-many.
            EOQualifier inverseQualifier = new EOKeyValueQualifier(XTContainer.MAIN_LANGUAGE_KEYWORD_KEY, EOQualifier.QualifierOperatorEqual, this);
            EOQualifier fullQualifier;
            if (qualifier == null) {
                fullQualifier = inverseQualifier;
            }
            else {
                // A caller's qualifier is ANDed with the inverse match, so it can only narrow the
                // result to this record's containers and never widen it.
                NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
                qualifiers.addObject(qualifier);
                qualifiers.addObject(inverseQualifier);
                fullQualifier = new EOAndQualifier(qualifiers);
            }
            results = XTContainer.fetchXTContainers(editingContext(), fullQualifier, sortOrderings);
        }
        else {
            // filteredArrayWithQualifier and sortedArrayUsingKeyOrderArray return new arrays, so
            // the relationship array itself is neither trimmed nor reordered.
            results = mainLanguageKeywordContainers();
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
   * Bumps the cached count before adding; includeObjectIntoPropertyWithKey changes only this side
   * and leaves the container's own inverse link as it was.
   */
  public void addToMainLanguageKeywordContainers(XTContainer object) {
        increaseCountForMainLanguageKeywordContainers();
    includeObjectIntoPropertyWithKey(object, MAIN_LANGUAGE_KEYWORD_CONTAINERS_KEY);
  }

  /**
   * Lowers the cached count, floored at zero, before removing; only this record's side of the link
   * changes.
   */
  public void removeFromMainLanguageKeywordContainers(XTContainer object) {
        reduceCountForMainLanguageKeywordContainers();
    excludeObjectFromPropertyWithKey(object, MAIN_LANGUAGE_KEYWORD_CONTAINERS_KEY);
  }

  /**
   * Uses the one-sided add, which goes through the count helper, when the updater flag is on;
   * otherwise EOF links both sides in one call.
   */
  public void addToMainLanguageKeywordContainersRelationship(XTContainer object) {
    if (_LocalizedTitle.LOG.isDebugEnabled()) {
      _LocalizedTitle.LOG.debug("adding " + object + " to mainLanguageKeywordContainers relationship");
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
            addToMainLanguageKeywordContainers(object);
    } else {
        addObjectToBothSidesOfRelationshipWithKey(object, MAIN_LANGUAGE_KEYWORD_CONTAINERS_KEY);
    }
  }

  /**
   * Mirror of the add variant: one-sided removal through the count helper when the updater flag is
   * on, both-sides removal otherwise.
   */
  public void removeFromMainLanguageKeywordContainersRelationship(XTContainer object) {
    if (_LocalizedTitle.LOG.isDebugEnabled()) {
      _LocalizedTitle.LOG.debug("removing " + object + " from mainLanguageKeywordContainers relationship");
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
        removeFromMainLanguageKeywordContainers(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, MAIN_LANGUAGE_KEYWORD_CONTAINERS_KEY);
    }
  }

  /**
   * Creates a new container through the XTContainer class description, inserts it into this
   * record's editing context, then links both sides; insertion comes first so the new object is in
   * the same context before it is linked.
   */
  public XTContainer createMainLanguageKeywordContainersRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTContainer");
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, MAIN_LANGUAGE_KEYWORD_CONTAINERS_KEY);
    return (XTContainer)eo;
  }

  /**
   * Unlinks both sides before deleting, so the array and the container's inverse no longer point
   * at each other when deleteObject marks the container for deletion.
   */
  public void deleteMainLanguageKeywordContainersRelationship(XTContainer object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, MAIN_LANGUAGE_KEYWORD_CONTAINERS_KEY);
    editingContext().deleteObject(object);
  }

  /**
   * Enumerates an immutable clone because each delete removes an element from the live
   * relationship array, which would disturb an enumeration over that same array.
   */
  public void deleteAllMainLanguageKeywordContainersRelationships() {
    Enumeration<XTContainer> objects = mainLanguageKeywordContainers().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteMainLanguageKeywordContainersRelationship(objects.nextElement());
    }
  }

      /**
       * Same floor-at-zero rule as the keyword version, applied to the subtitle container count.
       */
      protected void reduceCountForMainLanguageSubtitleContainers() {
        countMainLanguageSubtitleContainers = countMainLanguageSubtitleContainers() != null &&countMainLanguageSubtitleContainers().intValue()>0 ?countMainLanguageSubtitleContainers-1:0;
        _LocalizedTitle.LOG.debug("reduce count for MainLanguageSubtitleContainers to: "+countMainLanguageSubtitleContainers);
      }
      protected void increaseCountForMainLanguageSubtitleContainers() {
        countMainLanguageSubtitleContainers = countMainLanguageSubtitleContainers() != null ?countMainLanguageSubtitleContainers+1:1;
        _LocalizedTitle.LOG.debug("increase count for MainLanguageSubtitleContainers to: "+countMainLanguageSubtitleContainers);
      }

      private Integer countMainLanguageSubtitleContainers = null;
      /**
       * Lazily loads the subtitle container count, preferring a database count and falling back to
       * the faulted array when that throws, just as the keyword count does.
       */
      public Number countMainLanguageSubtitleContainers() {
        if(countMainLanguageSubtitleContainers == null) {
          try {
            countMainLanguageSubtitleContainers = countForRelationship("mainLanguageSubtitleContainers").intValue();
            return countMainLanguageSubtitleContainers;
          }
          catch(Exception ex) {
            countMainLanguageSubtitleContainers = mainLanguageSubtitleContainers() != null ? mainLanguageSubtitleContainers().count() : 0;
          }
        }
        return countMainLanguageSubtitleContainers;
      }

      public boolean hasMainLanguageSubtitleContainers() {
        return countMainLanguageSubtitleContainers()!=null && countMainLanguageSubtitleContainers().intValue()>0;
      }

    public EOQualifier qualifierForMainLanguageSubtitleContainers() {
        return qualifierForRelationshipWithKey("mainLanguageSubtitleContainers");
    }

    public NSArray<XTContainer> mainLanguageSubtitleContainers() {
        return (NSArray<XTContainer>) storedValueForKey(MAIN_LANGUAGE_SUBTITLE_CONTAINERS_KEY);
    }

    public NSArray<XTContainer> mainLanguageSubtitleContainers(EOQualifier qualifier) {
        return mainLanguageSubtitleContainers(qualifier, null, false);
    }

    public NSArray<XTContainer> mainLanguageSubtitleContainers(EOQualifier qualifier, boolean fetch) {
        return mainLanguageSubtitleContainers(qualifier, null, fetch);
    }

    public NSArray<XTContainer> mainLanguageSubtitleContainers(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
        NSArray<XTContainer> results;
        if (fetch) {
            // Ties the fetch to this record through XTContainer.MAIN_LANGUAGE_SUBTITLE_KEY, the
            // inverse of this to-many.
            EOQualifier inverseQualifier = new EOKeyValueQualifier(XTContainer.MAIN_LANGUAGE_SUBTITLE_KEY, EOQualifier.QualifierOperatorEqual, this);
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
            results = XTContainer.fetchXTContainers(editingContext(), fullQualifier, sortOrderings);
        }
        else {
            results = mainLanguageSubtitleContainers();
            if (qualifier != null) {
                results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
            }
            if (sortOrderings != null) {
                results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
            }
        }
        return results;
    }

  public void addToMainLanguageSubtitleContainers(XTContainer object) {
        increaseCountForMainLanguageSubtitleContainers();
    includeObjectIntoPropertyWithKey(object, MAIN_LANGUAGE_SUBTITLE_CONTAINERS_KEY);
  }

  public void removeFromMainLanguageSubtitleContainers(XTContainer object) {
        reduceCountForMainLanguageSubtitleContainers();
    excludeObjectFromPropertyWithKey(object, MAIN_LANGUAGE_SUBTITLE_CONTAINERS_KEY);
  }

  public void addToMainLanguageSubtitleContainersRelationship(XTContainer object) {
    if (_LocalizedTitle.LOG.isDebugEnabled()) {
      _LocalizedTitle.LOG.debug("adding " + object + " to mainLanguageSubtitleContainers relationship");
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
            addToMainLanguageSubtitleContainers(object);
    } else {
        addObjectToBothSidesOfRelationshipWithKey(object, MAIN_LANGUAGE_SUBTITLE_CONTAINERS_KEY);
    }
  }

  public void removeFromMainLanguageSubtitleContainersRelationship(XTContainer object) {
    if (_LocalizedTitle.LOG.isDebugEnabled()) {
      _LocalizedTitle.LOG.debug("removing " + object + " from mainLanguageSubtitleContainers relationship");
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
        removeFromMainLanguageSubtitleContainers(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, MAIN_LANGUAGE_SUBTITLE_CONTAINERS_KEY);
    }
  }

  public XTContainer createMainLanguageSubtitleContainersRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTContainer");
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, MAIN_LANGUAGE_SUBTITLE_CONTAINERS_KEY);
    return (XTContainer)eo;
  }

  public void deleteMainLanguageSubtitleContainersRelationship(XTContainer object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, MAIN_LANGUAGE_SUBTITLE_CONTAINERS_KEY);
    editingContext().deleteObject(object);
  }

  /**
   * Clones the array before deleting each subtitle container, for the same reason as the keyword
   * version.
   */
  public void deleteAllMainLanguageSubtitleContainersRelationships() {
    Enumeration<XTContainer> objects = mainLanguageSubtitleContainers().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteMainLanguageSubtitleContainersRelationship(objects.nextElement());
    }
  }

      protected void reduceCountForMainLanguageTitleContainers() {
        countMainLanguageTitleContainers = countMainLanguageTitleContainers() != null &&countMainLanguageTitleContainers().intValue()>0 ?countMainLanguageTitleContainers-1:0;
        _LocalizedTitle.LOG.debug("reduce count for MainLanguageTitleContainers to: "+countMainLanguageTitleContainers);
      }
      protected void increaseCountForMainLanguageTitleContainers() {
        countMainLanguageTitleContainers = countMainLanguageTitleContainers() != null ?countMainLanguageTitleContainers+1:1;
        _LocalizedTitle.LOG.debug("increase count for MainLanguageTitleContainers to: "+countMainLanguageTitleContainers);
      }

      private Integer countMainLanguageTitleContainers = null;
      /**
       * Lazily loads the title container count with the same database-then-array fallback as the
       * other two counts.
       */
      public Number countMainLanguageTitleContainers() {
        if(countMainLanguageTitleContainers == null) {
          try {
            countMainLanguageTitleContainers = countForRelationship("mainLanguageTitleContainers").intValue();
            return countMainLanguageTitleContainers;
          }
          catch(Exception ex) {
            countMainLanguageTitleContainers = mainLanguageTitleContainers() != null ? mainLanguageTitleContainers().count() : 0;
          }
        }
        return countMainLanguageTitleContainers;
      }

      public boolean hasMainLanguageTitleContainers() {
        return countMainLanguageTitleContainers()!=null && countMainLanguageTitleContainers().intValue()>0;
      }

    public EOQualifier qualifierForMainLanguageTitleContainers() {
        return qualifierForRelationshipWithKey("mainLanguageTitleContainers");
    }

    public NSArray<XTContainer> mainLanguageTitleContainers() {
        return (NSArray<XTContainer>) storedValueForKey(MAIN_LANGUAGE_TITLE_CONTAINERS_KEY);
    }

    public NSArray<XTContainer> mainLanguageTitleContainers(EOQualifier qualifier) {
        return mainLanguageTitleContainers(qualifier, null, false);
    }

    public NSArray<XTContainer> mainLanguageTitleContainers(EOQualifier qualifier, boolean fetch) {
        return mainLanguageTitleContainers(qualifier, null, fetch);
    }

    public NSArray<XTContainer> mainLanguageTitleContainers(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
        NSArray<XTContainer> results;
        if (fetch) {
            // Ties the fetch to this record through XTContainer.MAIN_LANGUAGE_TITLE_KEY, the
            // inverse of this to-many.
            EOQualifier inverseQualifier = new EOKeyValueQualifier(XTContainer.MAIN_LANGUAGE_TITLE_KEY, EOQualifier.QualifierOperatorEqual, this);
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
            results = XTContainer.fetchXTContainers(editingContext(), fullQualifier, sortOrderings);
        }
        else {
            results = mainLanguageTitleContainers();
            if (qualifier != null) {
                results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
            }
            if (sortOrderings != null) {
                results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
            }
        }
        return results;
    }

  public void addToMainLanguageTitleContainers(XTContainer object) {
        increaseCountForMainLanguageTitleContainers();
    includeObjectIntoPropertyWithKey(object, MAIN_LANGUAGE_TITLE_CONTAINERS_KEY);
  }

  public void removeFromMainLanguageTitleContainers(XTContainer object) {
        reduceCountForMainLanguageTitleContainers();
    excludeObjectFromPropertyWithKey(object, MAIN_LANGUAGE_TITLE_CONTAINERS_KEY);
  }

  public void addToMainLanguageTitleContainersRelationship(XTContainer object) {
    if (_LocalizedTitle.LOG.isDebugEnabled()) {
      _LocalizedTitle.LOG.debug("adding " + object + " to mainLanguageTitleContainers relationship");
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
            addToMainLanguageTitleContainers(object);
    } else {
        addObjectToBothSidesOfRelationshipWithKey(object, MAIN_LANGUAGE_TITLE_CONTAINERS_KEY);
    }
  }

  public void removeFromMainLanguageTitleContainersRelationship(XTContainer object) {
    if (_LocalizedTitle.LOG.isDebugEnabled()) {
      _LocalizedTitle.LOG.debug("removing " + object + " from mainLanguageTitleContainers relationship");
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
        removeFromMainLanguageTitleContainers(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, MAIN_LANGUAGE_TITLE_CONTAINERS_KEY);
    }
  }

  public XTContainer createMainLanguageTitleContainersRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTContainer");
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, MAIN_LANGUAGE_TITLE_CONTAINERS_KEY);
    return (XTContainer)eo;
  }

  public void deleteMainLanguageTitleContainersRelationship(XTContainer object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, MAIN_LANGUAGE_TITLE_CONTAINERS_KEY);
    editingContext().deleteObject(object);
  }

  /**
   * Clones the array before deleting each title container, so the deletions do not disturb the
   * enumeration.
   */
  public void deleteAllMainLanguageTitleContainersRelationships() {
    Enumeration<XTContainer> objects = mainLanguageTitleContainers().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteMainLanguageTitleContainersRelationship(objects.nextElement());
    }
  }


	/**
	 * Creates the record and inserts it into the editing context in one step, then sets only
	 * idXTLocalizedTitle; every other attribute and relationship is left unset for the caller to
	 * fill before saving.
	 */
	public static LocalizedTitle createLocalizedTitle(EOEditingContext editingContext, Integer idXTLocalizedTitle
) {
		LocalizedTitle eo = (LocalizedTitle) EOUtilities.createAndInsertInstance(editingContext, _LocalizedTitle.ENTITY_NAME);
		eo.setIdXTLocalizedTitle(idXTLocalizedTitle);
		return eo;
	}

	/**
	 * Arguments follow the EOFetchSpecification constructor order: no qualifier, no sort
	 * orderings, no distinct rows, a deep fetch that takes in sub-entities, and no hints.
	 */
	public static ERXFetchSpecification<LocalizedTitle> fetchSpec() {
		return new ERXFetchSpecification<LocalizedTitle>(_LocalizedTitle.ENTITY_NAME, null, null, false, true, null);
	}
	
	/**
	 * Fetches every record of the entity, unsorted, into the given context.
	 */
	public static NSArray<LocalizedTitle> fetchAllLocalizedTitles(EOEditingContext editingContext) {
		return _LocalizedTitle.fetchAllLocalizedTitles(editingContext, null);
	}

/**
 * Runs caller-supplied SQL and turns each returned row into a fault rather than a full object, so
 * each record loads its data only when first touched.
 */
public static NSArray<LocalizedTitle> fetchLocalizedTitlesFromSQL(EOEditingContext editingContext, String sql){
    NSMutableArray<LocalizedTitle> records =new NSMutableArray<LocalizedTitle>(); 
      // The keys name the result columns in order, so the SQL must return the identifier as its
      // first column; that single value is all faultForRawRow gets to build each fault from.
      NSArray keys = new NSArray("idXTLocalizedTitle");
      NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sql, keys);
        Iterator<NSDictionary<String, Object>> rrows = rows.iterator();
        while (rrows.hasNext()) {
            NSDictionary< String, java.lang.Object> dictionary = rrows.next();
            
            try {
              // A row that cannot become a fault is logged and skipped, so the result can hold
              // fewer records than the SQL returned rows; no rows gives an empty array.
              records.addObject((LocalizedTitle)editingContext.faultForRawRow(dictionary, ENTITY_NAME));
            } catch (Exception e) {
              LOG.error("Could not create a LocalizedTitle fault for row " + dictionary, e);
              }
        }
  return records;    
    
}
	
	/**
	 * Delegates with a null qualifier, so the sort orderings are the only thing passed on.
	 */
	public static NSArray<LocalizedTitle> fetchAllLocalizedTitles(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
		return _LocalizedTitle.fetchLocalizedTitles(editingContext, null, sortOrderings);
	}

	public static NSArray<LocalizedTitle> fetchLocalizedTitles(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		ERXFetchSpecification<LocalizedTitle> fetchSpec = new ERXFetchSpecification<LocalizedTitle>(_LocalizedTitle.ENTITY_NAME, qualifier, sortOrderings);
		// A deep fetch also returns records stored under sub-entities of LocalizedTitle.
		fetchSpec.setIsDeep(true);
		NSArray<LocalizedTitle> eoObjects = fetchSpec.fetchObjects(editingContext);
		
		return eoObjects;
	}


  	/**
  	 * Builds an equality qualifier on one key; a null value matches records whose key holds no
  	 * value.
  	 */
  	public static LocalizedTitle fetchLocalizedTitle(EOEditingContext editingContext, String keyName, Object value) {
		return _LocalizedTitle.fetchLocalizedTitle(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	/**
	 * Expects at most one match: zero matches gives null, one gives that record, and two or more
	 * throw IllegalStateException naming the qualifier. All matches are fetched first, so the
	 * count check happens in memory.
	 */
	public static LocalizedTitle fetchLocalizedTitle(EOEditingContext editingContext, EOQualifier qualifier) {
		NSArray<LocalizedTitle> eoObjects = _LocalizedTitle.fetchLocalizedTitles(editingContext, qualifier, null);
		int count = eoObjects.count();
		LocalizedTitle eoObject;
		if (count == 0) {
			eoObject = null;
		}
		else if (count == 1) {
			eoObject = eoObjects.objectAtIndex(0);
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
	 * Turns the no-match case into NoSuchElementException, so a returned record is never null;
	 * more than one match still throws IllegalStateException from fetchLocalizedTitle.
	 */
	public static LocalizedTitle fetchRequiredLocalizedTitle(EOEditingContext editingContext, EOQualifier qualifier) {
		LocalizedTitle eoObject = _LocalizedTitle.fetchLocalizedTitle(editingContext, qualifier);
		if (eoObject == null) {
			throw new NoSuchElementException("There was no LocalizedTitle that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}

	/**
	 * Null in gives null out; for a non-null record ERXEOControlUtilities supplies the copy in the
	 * target context, and a null copy is reported as IllegalStateException.
	 */
	public static LocalizedTitle localInstanceIn(EOEditingContext editingContext, LocalizedTitle eo) {
		LocalizedTitle localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
		if (localInstance == null && eo != null) {
			throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
		}
		return localInstance;
	}

//fetch for fetch spec searchTitle
  public static NSArray<LocalizedTitle> fetchSearchTitle(EOEditingContext editingContext, NSDictionary<String, Object> bindings) {
  // Loads the searchTitle fetch specification stored in the model for this entity; the bindings
  // dictionary supplies the values of its qualifier variables.
  EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchTitle", "LocalizedTitle");
    // fetchSpecificationWithQualifierBindings returns a new specification, leaving the model's one
    // unchanged; qualifier parts whose variable has no binding are dropped unless the
    // specification requires all bindings.
    fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
    return (NSArray<LocalizedTitle>)editingContext.objectsWithFetchSpecification(fetchSpec);
  }

  /**
   * Typed form of fetchSearchTitle: each argument is placed under the binding name the model's
   * qualifier uses, which is not always the parameter name, for example draftBinding goes under
   * draft and keywordBinding under keyword.
   */
  public static NSArray<LocalizedTitle> fetchSearchTitle(EOEditingContext editingContext, Boolean draftBinding, String flagLanguageCodeBinding, String keywordBinding, XTContainer keywordsContainerBinding, String languageCodeBinding, XTContainer subtitleContainerBinding, XTContainer titleContainerBinding) {
    EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchTitle", "LocalizedTitle");
    NSMutableDictionary<String, Object> bindings = new NSMutableDictionary<String, Object>();
    // Binding names must match the variables in the searchTitle qualifier, so renaming one here
    // without changing the model leaves that variable unbound.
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
      * Derives from the model the qualifier that selects this record's destination rows for the
      * named relationship, or returns null when the key is null or names no relationship of this
      * entity.
      */
     public EOQualifier qualifierForRelationshipWithKey(String aKey){
        // Fires this record's fault first so its data and snapshot are present before they are
        // read.
        willRead();
				if ( aKey != null){
					String anEntityName = entityName();
          // Looks up the entity in the default model group by this record's own entity name, so a
          // sub-entity finds its own relationships.
          EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
          EORelationship aRelationship = anEntity.relationshipNamed(aKey);
					if (aRelationship != null){
          	EOEditingContext anEditingContext = editingContext();
            // The global ID is the handle the database context uses to find this record's last
            // fetched or saved snapshot.
            EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
						String aModelName = anEntity.model().name();
            EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
            // The database context is locked just around the snapshot read, since its snapshot
            // table is shared by every editing context using it.
            aDatabaseContext.lock();
            NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
            aDatabaseContext.unlock();
            // qualifierWithSourceRow turns the relationship's join into tests against the
            // snapshot's source values, so it follows the last fetched or saved state rather than
            // unsaved edits.
            EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
            return aQualifier;
          }
        }
        return null;
    }

    /**
     * Counts destination rows in the database with the relationship's qualifier without fetching
     * the objects; returns null when no qualifier could be built.
     */
    public Integer countForRelationship(String key) {
        EOQualifier qual = qualifierForRelationshipWithKey(key);
        if( qual != null){
        String anEntityName = entityName();
          EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
          EORelationship aRelationship = anEntity.relationshipNamed(key);
            // The count runs against the relationship's destination entity, since the qualifier
            // tests that entity's join columns.
            return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
        }
        return null;
    }

 
    /**
     * Resets the three cached counts, then validates; on a length failure for a string attribute
     * it shortens that value one character at a time and validates again until the whole record
     * passes.
     */
    @Override
    public void validateForSave() throws NSValidation.ValidationException {
      // Clearing the caches makes the next count call recompute from the database or the array
      // instead of using counts that add and remove have adjusted.
      this.countMainLanguageKeywordContainers = null;
      this.countMainLanguageSubtitleContainers = null;
      this.countMainLanguageTitleContainers = null;
      try{
        super.validateForSave();
      }catch (NSValidation.ValidationException e){
        // on a too-long string value, shorten it until the record validates
        if(!e.getMessage().equals("ExceedsMaximumLengthException")) throw e;
        // Key of the attribute that failed, used both to find its model definition and to read and
        // write its value.
        String theKey = e.key();
        // Looks up the attribute in the global model group under the entity name LocalizedTitle,
        // not this record's own entity name, to get its width and value class.
        EOAttribute attribute = EOModelGroup.globalModelGroup()
              .entityNamed("LocalizedTitle").
              attributeNamed(theKey);
        // Only attributes whose adaptor value class is String are shortened; any other length
        // failure is rethrown unchanged.
        if(!attribute.adaptorValueClass().getSimpleName().equals("String")) throw e;
        // Keeps the full original value so it can be put back if shortening runs into a different
        // validation error.
        String temp = (String) valueForKey(theKey);
        // Worked example: width 20 and a 25-character value give len 24, which the next line cuts
        // to 20, so the first retry stores 20 characters; a 15-character value that still fails
        // starts at 14.
        int len = temp.length()-1;
        if(attribute.width()<len) len = attribute.width();
        boolean nogood;
        // Each length failure on this key drops one more character and tries again; any other
        // failure restores the value and is rethrown. The stored value ends
        // up as the longest prefix, from that starting length, that lets the whole record
        // validate.
        do{
          try{
            // Each attempt stores a prefix of the original value, not of the previous attempt,
            // through takeValueForKey, so a setter method for the key is used if one exists.
            takeValueForKey(temp.substring(0, len), theKey);
            // Validates the whole record again, so a failure on another attribute also ends the
            // loop.
            super.validateForSave();
            nogood = false;
          }catch (NSValidation.ValidationException v){
            // A failure that is not a length failure, or a length failure on another key, stops
            // the shortening.
            if(!"ExceedsMaximumLengthException".equals(v.getMessage()) || !theKey.equals(v.key())){
              // Restores the original value before rethrowing, so this attribute is left as it was
              // before shortening began.
              takeValueForKey(temp, theKey);
              throw v;
            }
            nogood = true;
            // One character shorter for the next attempt.
            len--;
          }
        }while(nogood);
      }
    }
  
}
