/*
 * Defines the base enterprise object for the LocalizedMultimediaContent entity of the XTCms model.
 * It holds typed key constants, getters and setters over stored values, helpers for the to-one
 * container and to-many containers relationships, and static fetch helpers. Each attribute setter
 * logs the old and new value at debug level, calls an overridable modification hook, then stores
 * the value. The containers side keeps a lazily loaded count in an instance field; the add and
 * remove helpers adjust it and validateForSave clears it. validateForSave also shortens an
 * over-long string attribute and retries validation until the object passes.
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
 * Abstract, so instances are created and fetched as the concrete LocalizedMultimediaContent
 * subclass, which every cast in this class assumes.
 */
@SuppressWarnings("all")
public abstract class _LocalizedMultimediaContent extends ERXGenericRecord  { 

	/**
	 * Typed Clazz companion bound to the concrete LocalizedMultimediaContent class, so class-level
	 * helpers inherited from ERXGenericRecordClazz return that type.
	 */
	public static class 	_LocalizedMultimediaContentClazz extends ERXGenericRecordClazz<LocalizedMultimediaContent> {}
	
	/**
	 * Returns this object's counterpart in another editing context. A null lookup result is turned
	 * into an IllegalStateException, so callers never get null back.
	 */
	@Override
	public LocalizedMultimediaContent localInstanceIn(EOEditingContext editingContext) {
		LocalizedMultimediaContent localInstance = (LocalizedMultimediaContent) 
				EOUtilities.localInstanceOfObject(editingContext, this);
		// A null result means the target context has no instance for this object's global ID, as
		// with an object that has only been inserted and not yet saved.
		if (localInstance == null) {
			throw new IllegalStateException("You attempted to localInstance "
					+ this + ", which has not yet committed.");
		}
		return localInstance;
	}
	
    /**
     * Empty hook that every setter calls just before it stores a value; a subclass can override it
     * to react to each modification.
     */
    public void updateDateLastModification() {
    }
    /**
     * Shared logger; the setters only build their debug messages when debug output is enabled,
     * because building them reads the current value first.
     */
    private static Logger LOG = Logger.getLogger(_LocalizedMultimediaContent.class); 

    /**
     * Model, entity and table names. ENTITY_NAME is the one the fetch helpers and the create
     * method use to find the entity.
     */
    public static final String MODEL_NAME = "XTCms";
    public static final String ENTITY_NAME = "LocalizedMultimediaContent";
    public static final String TABLE_NAME = "localized_multimedia_content";

    // Attribute Keys
    public static final ERXKey<Long> FILE_LENGTH = new ERXKey<Long>("fileLength");
    /**
     * Typed key objects, one per attribute. The plain String keys below are taken from key() on
     * each of them, so a key name is spelled only once.
     */
    public static final ERXKey<Boolean> FLAG_DRAFT = new ERXKey<Boolean>("flagDraft");
    public static final ERXKey<String> FLAG_KIND = new ERXKey<String>("flagKind");
    public static final ERXKey<String> FLAG_LANGUAGE_CODE = new ERXKey<String>("flagLanguageCode");
    public static final ERXKey<Integer> ID_AUTHOR = new ERXKey<Integer>("idAuthor");
    public static final ERXKey<Integer> ID_XT_CONTAINER = new ERXKey<Integer>("idXTContainer");
    public static final ERXKey<Integer> ID_XT_LOCALIZED_MULTIMEDIA_CONTENT = new ERXKey<Integer>("idXTLocalizedMultimediaContent");
    public static final ERXKey<String> THE_CLASS = new ERXKey<String>("theClass");
    public static final ERXKey<String> THE_EXTENSION = new ERXKey<String>("theExtension");
    public static final ERXKey<String> THE_EXTENSION_MD = new ERXKey<String>("theExtensionMD");
    public static final ERXKey<String> THE_EXTENSION_SM = new ERXKey<String>("theExtensionSM");
    public static final ERXKey<String> THE_FILE_PATH = new ERXKey<String>("theFilePath");
    public static final ERXKey<Integer> THE_IMAGE_HEIGHT = new ERXKey<Integer>("theImageHeight");
    public static final ERXKey<String> THE_IMAGE_URL = new ERXKey<String>("theImageURL");
    public static final ERXKey<Integer> THE_IMAGE_WIDTH = new ERXKey<Integer>("theImageWidth");
    public static final ERXKey<String> THE_MIME_TYPE = new ERXKey<String>("theMimeType");
    public static final ERXKey<Integer> THE_VERSION = new ERXKey<Integer>("theVersion");
    // Relationship Keys
    public static final ERXKey<it.belmedor.xtro.XTContainer> CONTAINER = new ERXKey<it.belmedor.xtro.XTContainer>("container");
    public static final ERXKey<it.belmedor.xtro.XTContainer> CONTAINERS = new ERXKey<it.belmedor.xtro.XTContainer>("containers");

    // Attributes
    public static final String FILE_LENGTH_KEY = FILE_LENGTH.key();
    /**
     * Each attribute also gets a table and column pair. Its SQL_KEY string is the value of
     * column() on that pair, which keeps raw-SQL column names next to the key-value names.
     */
    public static final XTSQLKey FILE_LENGTH_XTSK = new XTSQLKey("localized_multimedia_content","fileLength"); 
	public static final String FILE_LENGTH_SQL_KEY = FILE_LENGTH_XTSK.column();
    public static final String FLAG_DRAFT_KEY = FLAG_DRAFT.key();
    public static final XTSQLKey FLAG_DRAFT_XTSK = new XTSQLKey("localized_multimedia_content","flag_draft"); 
	public static final String FLAG_DRAFT_SQL_KEY = FLAG_DRAFT_XTSK.column();
    public static final String FLAG_KIND_KEY = FLAG_KIND.key();
    public static final XTSQLKey FLAG_KIND_XTSK = new XTSQLKey("localized_multimedia_content","flag_kind"); 
	public static final String FLAG_KIND_SQL_KEY = FLAG_KIND_XTSK.column();
    public static final String FLAG_LANGUAGE_CODE_KEY = FLAG_LANGUAGE_CODE.key();
    public static final XTSQLKey FLAG_LANGUAGE_CODE_XTSK = new XTSQLKey("localized_multimedia_content","flag_language_code"); 
	public static final String FLAG_LANGUAGE_CODE_SQL_KEY = FLAG_LANGUAGE_CODE_XTSK.column();
    public static final String ID_AUTHOR_KEY = ID_AUTHOR.key();
    public static final XTSQLKey ID_AUTHOR_XTSK = new XTSQLKey("localized_multimedia_content","id_author"); 
	public static final String ID_AUTHOR_SQL_KEY = ID_AUTHOR_XTSK.column();
    public static final String ID_XT_CONTAINER_KEY = ID_XT_CONTAINER.key();
    public static final XTSQLKey ID_XT_CONTAINER_XTSK = new XTSQLKey("localized_multimedia_content","id_xt_container"); 
	public static final String ID_XT_CONTAINER_SQL_KEY = ID_XT_CONTAINER_XTSK.column();
    public static final String ID_XT_LOCALIZED_MULTIMEDIA_CONTENT_KEY = ID_XT_LOCALIZED_MULTIMEDIA_CONTENT.key();
    public static final XTSQLKey ID_XT_LOCALIZED_MULTIMEDIA_CONTENT_XTSK = new XTSQLKey("localized_multimedia_content","id_xt_localized_multimedia_content"); 
	public static final String ID_XT_LOCALIZED_MULTIMEDIA_CONTENT_SQL_KEY = ID_XT_LOCALIZED_MULTIMEDIA_CONTENT_XTSK.column();
    public static final String THE_CLASS_KEY = THE_CLASS.key();
    public static final XTSQLKey THE_CLASS_XTSK = new XTSQLKey("localized_multimedia_content","the_class"); 
	public static final String THE_CLASS_SQL_KEY = THE_CLASS_XTSK.column();
    public static final String THE_EXTENSION_KEY = THE_EXTENSION.key();
    public static final XTSQLKey THE_EXTENSION_XTSK = new XTSQLKey("localized_multimedia_content","the_extension"); 
	public static final String THE_EXTENSION_SQL_KEY = THE_EXTENSION_XTSK.column();
    public static final String THE_EXTENSION_MD_KEY = THE_EXTENSION_MD.key();
    public static final XTSQLKey THE_EXTENSION_MD_XTSK = new XTSQLKey("localized_multimedia_content","theExtensionMD"); 
	public static final String THE_EXTENSION_MD_SQL_KEY = THE_EXTENSION_MD_XTSK.column();
    public static final String THE_EXTENSION_SM_KEY = THE_EXTENSION_SM.key();
    public static final XTSQLKey THE_EXTENSION_SM_XTSK = new XTSQLKey("localized_multimedia_content","theExtensionSM"); 
	public static final String THE_EXTENSION_SM_SQL_KEY = THE_EXTENSION_SM_XTSK.column();
    public static final String THE_FILE_PATH_KEY = THE_FILE_PATH.key();
    public static final XTSQLKey THE_FILE_PATH_XTSK = new XTSQLKey("localized_multimedia_content","theFilePath"); 
	public static final String THE_FILE_PATH_SQL_KEY = THE_FILE_PATH_XTSK.column();
    public static final String THE_IMAGE_HEIGHT_KEY = THE_IMAGE_HEIGHT.key();
    public static final XTSQLKey THE_IMAGE_HEIGHT_XTSK = new XTSQLKey("localized_multimedia_content","the_image_height"); 
	public static final String THE_IMAGE_HEIGHT_SQL_KEY = THE_IMAGE_HEIGHT_XTSK.column();
    public static final String THE_IMAGE_URL_KEY = THE_IMAGE_URL.key();
    public static final XTSQLKey THE_IMAGE_URL_XTSK = new XTSQLKey("localized_multimedia_content","the_image_url"); 
	public static final String THE_IMAGE_URL_SQL_KEY = THE_IMAGE_URL_XTSK.column();
    public static final String THE_IMAGE_WIDTH_KEY = THE_IMAGE_WIDTH.key();
    public static final XTSQLKey THE_IMAGE_WIDTH_XTSK = new XTSQLKey("localized_multimedia_content","the_image_width"); 
	public static final String THE_IMAGE_WIDTH_SQL_KEY = THE_IMAGE_WIDTH_XTSK.column();
    public static final String THE_MIME_TYPE_KEY = THE_MIME_TYPE.key();
    public static final XTSQLKey THE_MIME_TYPE_XTSK = new XTSQLKey("localized_multimedia_content","the_mime_type"); 
	public static final String THE_MIME_TYPE_SQL_KEY = THE_MIME_TYPE_XTSK.column();
    public static final String THE_VERSION_KEY = THE_VERSION.key();
    public static final XTSQLKey THE_VERSION_XTSK = new XTSQLKey("localized_multimedia_content","theVersion"); 
	public static final String THE_VERSION_SQL_KEY = THE_VERSION_XTSK.column();

    // Relationships
    public static final String CONTAINER_KEY = CONTAINER.key();
    /**
     * String keys for the to-one container and the to-many containers relationships, used by the
     * relationship helpers below.
     */
    public static final String CONTAINERS_KEY = CONTAINERS.key();

  // Attributes

  public Long fileLength() {
    // Each getter reads the raw stored value for its key and casts it; a value not set or null in
    // the row comes back as null.
    return (Long) storedValueForKey(FILE_LENGTH_KEY);
  }

  /**
   * All setters below follow this order: debug log with the old value, then the modification hook,
   * then the store. The hook therefore sees the object before the new value is in place.
   */
  public void setFileLength(Long value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating fileLength from " + fileLength() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FILE_LENGTH_KEY);
  }

  public Boolean flagDraft() {
    return (Boolean) storedValueForKey(FLAG_DRAFT_KEY);
  }

  public void setFlagDraft(Boolean value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating flagDraft from " + flagDraft() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_DRAFT_KEY);
  }

  public String flagKind() {
    return (String) storedValueForKey(FLAG_KIND_KEY);
  }

  public void setFlagKind(String value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating flagKind from " + flagKind() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_KIND_KEY);
  }

  public String flagLanguageCode() {
    return (String) storedValueForKey(FLAG_LANGUAGE_CODE_KEY);
  }

  public void setFlagLanguageCode(String value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating flagLanguageCode from " + flagLanguageCode() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_LANGUAGE_CODE_KEY);
  }

  public Integer idAuthor() {
    return (Integer) storedValueForKey(ID_AUTHOR_KEY);
  }

  public void setIdAuthor(Integer value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating idAuthor from " + idAuthor() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, ID_AUTHOR_KEY);
  }

  public Integer idXTContainer() {
    return (Integer) storedValueForKey(ID_XT_CONTAINER_KEY);
  }

  public void setIdXTContainer(Integer value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating idXTContainer from " + idXTContainer() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, ID_XT_CONTAINER_KEY);
  }

  public Integer idXTLocalizedMultimediaContent() {
    return (Integer) storedValueForKey(ID_XT_LOCALIZED_MULTIMEDIA_CONTENT_KEY);
  }

  public void setIdXTLocalizedMultimediaContent(Integer value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating idXTLocalizedMultimediaContent from " + idXTLocalizedMultimediaContent() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, ID_XT_LOCALIZED_MULTIMEDIA_CONTENT_KEY);
  }

  public String theClass() {
    return (String) storedValueForKey(THE_CLASS_KEY);
  }

  public void setTheClass(String value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating theClass from " + theClass() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_CLASS_KEY);
  }

  public String theExtension() {
    return (String) storedValueForKey(THE_EXTENSION_KEY);
  }

  public void setTheExtension(String value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating theExtension from " + theExtension() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_EXTENSION_KEY);
  }

  public String theExtensionMD() {
    return (String) storedValueForKey(THE_EXTENSION_MD_KEY);
  }

  public void setTheExtensionMD(String value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating theExtensionMD from " + theExtensionMD() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_EXTENSION_MD_KEY);
  }

  public String theExtensionSM() {
    return (String) storedValueForKey(THE_EXTENSION_SM_KEY);
  }

  public void setTheExtensionSM(String value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating theExtensionSM from " + theExtensionSM() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_EXTENSION_SM_KEY);
  }

  public String theFilePath() {
    return (String) storedValueForKey(THE_FILE_PATH_KEY);
  }

  public void setTheFilePath(String value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating theFilePath from " + theFilePath() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_FILE_PATH_KEY);
  }

  public Integer theImageHeight() {
    return (Integer) storedValueForKey(THE_IMAGE_HEIGHT_KEY);
  }

  public void setTheImageHeight(Integer value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating theImageHeight from " + theImageHeight() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_IMAGE_HEIGHT_KEY);
  }

  public String theImageURL() {
    return (String) storedValueForKey(THE_IMAGE_URL_KEY);
  }

  public void setTheImageURL(String value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating theImageURL from " + theImageURL() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_IMAGE_URL_KEY);
  }

  public Integer theImageWidth() {
    return (Integer) storedValueForKey(THE_IMAGE_WIDTH_KEY);
  }

  public void setTheImageWidth(Integer value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating theImageWidth from " + theImageWidth() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_IMAGE_WIDTH_KEY);
  }

  public String theMimeType() {
    return (String) storedValueForKey(THE_MIME_TYPE_KEY);
  }

  public void setTheMimeType(String value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating theMimeType from " + theMimeType() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_MIME_TYPE_KEY);
  }

  public Integer theVersion() {
    return (Integer) storedValueForKey(THE_VERSION_KEY);
  }

  public void setTheVersion(Integer value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug( "updating theVersion from " + theVersion() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_VERSION_KEY);
  }

  // Relationships
  
  public it.belmedor.xtro.XTContainer container() {
    // Reads the to-one container without touching the inverse side.
    return (it.belmedor.xtro.XTContainer)storedValueForKey(CONTAINER_KEY);
  }

  /**
   * Plain store of the to-one value. It does not update the inverse relationship itself; use
   * setContainerRelationship for that.
   */
  public void setContainer(it.belmedor.xtro.XTContainer value) {
    updateDateLastModification();
    takeStoredValueForKey(value, CONTAINER_KEY);
  }

  /**
   * Sets the to-one container while keeping both sides consistent.
   */
  public void setContainerRelationship(it.belmedor.xtro.XTContainer value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating container from " + container() + " to " + value);
    }
    // When the inverse updater reports true, a plain set is enough, since inverse updates are then
    // expected to be done automatically.
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
    	updateDateLastModification();
      setContainer(value);
    } else if (value == null) {
      it.belmedor.xtro.XTContainer oldValue = container();
      if (oldValue != null) {
	updateDateLastModification();
        removeObjectFromBothSidesOfRelationshipWithKey(oldValue, CONTAINER_KEY);
      }
    } else {
      updateDateLastModification();
      // A non-null value is added to both sides, which replaces any previous to-one value.
      addObjectToBothSidesOfRelationshipWithKey(value, CONTAINER_KEY);
    }
  }


  /**
   * Lowers the cached containers count by one but never below zero. For example, a count of 2
   * becomes 1, and a count of 0 stays 0.
   */
  protected void reduceCountForContainers() {
	     // Calling countContainers() first loads the cache if it is empty, so the subtraction
	     // works on a real number rather than on a null field.
	     countContainers = (countContainers() != null && countContainers().intValue() > 0)? countContainers - 1 : 0;
	     LOG.debug("reduce count for Containers to: "+ countContainers);
  }
	
  /**
   * Raises the cached containers count by one. With an empty cache and 3 containers in the
   * database, countContainers() loads 3 and the field becomes 4.
   */
  protected void increaseCountForContainers() {
	     countContainers = countContainers()!= null? countContainers + 1 : 1;
	     LOG.debug("increase count for Containers to: " + countContainers);
  }
 	
  /**
   * Cached size of the containers relationship. Null means "not loaded yet"; validateForSave
   * resets it to null so the next read counts again.
   */
  private Integer countContainers = null;
  /**
   * Returns the cached count, loading it on first use with a database count query and, if that
   * throws, with the size of the in-memory containers array.
   */
  public Number countContainers() {
	  if(countContainers == null){
		  try{
			 // countForRelationship returns null when no qualifier can be built; the intValue()
			 // call then throws a NullPointerException, which lands in the catch below and so also
			 // uses the in-memory fallback.
			 countContainers = this.countForRelationship(CONTAINERS_KEY).intValue();
			 return countContainers;
		  }
		  catch(Exception e){
	       	  // Fallback count: the size of the faulted containers array, or 0 when that array is
	       	  // null.
	       	  countContainers = containers()!=null ? containers().count() : 0;
		  }     
	   } 
	  return countContainers;
  }
	
  /**
   * True only when the count is known and positive, so a zero count or a failed load both give
   * false.
   */
  public boolean hasContainers() {
	 return countContainers() != null && countContainers().intValue()>0;
  }
  
  /**
   * Qualifier that selects the destination rows of the containers relationship for this object's
   * current database snapshot.
   */
  public EOQualifier qualifierForContainers(){
	return qualifierForRelationshipWithKey(CONTAINERS_KEY);
  }
    
  /**
   * The to-many array as stored; the other containers overloads start from this array when they do
   * not fetch.
   */
  public NSArray<it.belmedor.xtro.XTContainer> containers() {
    return (NSArray<it.belmedor.xtro.XTContainer>)storedValueForKey(CONTAINERS_KEY);
  }
  
  /**
   * In-memory filtering only, because fetch is false and no sort is applied.
   */
  public NSArray<it.belmedor.xtro.XTContainer> containers(EOQualifier qualifier) {
    return containers(qualifier, null, false);
  }

  public NSArray<it.belmedor.xtro.XTContainer> containers(EOQualifier qualifier, boolean fetch) {
    return containers(qualifier, null, fetch);
  }

  /**
   * Returns containers matching an optional qualifier, either fetched from the database or
   * filtered and sorted from the in-memory array.
   */
  public NSArray<it.belmedor.xtro.XTContainer> containers(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
    NSArray<it.belmedor.xtro.XTContainer> results;
    if (fetch) {
      // The fetch path finds containers through the inverse key: XTContainer rows whose main
      // language multimedia content equals this object.
      EOQualifier inverseQualifier = new EOKeyValueQualifier(it.belmedor.xtro.XTContainer.MAIN_LANGUAGE_MULTIMEDIA_CONTENT_KEY, EOQualifier.QualifierOperatorEqual, this);
      EOQualifier fullQualifier;
      if (qualifier == null) {
        fullQualifier = inverseQualifier;
      }
      else {
        NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
        qualifiers.addObject(qualifier);
        qualifiers.addObject(inverseQualifier);
        // A caller qualifier is ANDed with the inverse qualifier, so the fetch never returns
        // containers outside this relationship.
        fullQualifier = new EOAndQualifier(qualifiers);
      }

      // Sort orderings are passed to the fetch, so ordering happens in the fetch rather than in
      // memory on this path.
      results = it.belmedor.xtro.XTContainer.fetchXTContainers(editingContext(), fullQualifier, sortOrderings);
    }
    else {
      // The non-fetch path works on the array already held by this object, so it reflects edits
      // that have not been saved.
      results = containers();
      if (qualifier != null) {
        // A null qualifier skips filtering and a null ordering list skips sorting, so both calls
        // get the relationship array as it stands.
        results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
      }
      if (sortOrderings != null) {
        results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
      }
    }
    return results;
  }
  
  /**
   * Adds to the containers relationship on this side only. The count is raised before the include,
   * which loads the cache first if it is empty.
   */
  public void addToContainers(it.belmedor.xtro.XTContainer object) {
	 increaseCountForContainers();
    includeObjectIntoPropertyWithKey(object, CONTAINERS_KEY);
  }

  /**
   * Mirror of addToContainers: the cached count is lowered (clamped at zero) before the object is
   * excluded.
   */
  public void removeFromContainers(it.belmedor.xtro.XTContainer object) {
	  reduceCountForContainers();
    excludeObjectFromPropertyWithKey(object, CONTAINERS_KEY);
  }

  /**
   * Adds a container while keeping the inverse side consistent; only the first branch also adjusts
   * the cached count.
   */
  public void addToContainersRelationship(it.belmedor.xtro.XTContainer object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("adding " + object + " to containers relationship");
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      addToContainers(object);
    } else {      
      // Without automatic inverse updates, both sides are set directly; this branch does not go
      // through addToContainers, so the cached count is not changed here.
      addObjectToBothSidesOfRelationshipWithKey(object, CONTAINERS_KEY);
    }
  }

  /**
   * Removes a container, choosing between a one-sided removal and a two-sided one in the same way
   * as the add method above.
   */
  public void removeFromContainersRelationship(it.belmedor.xtro.XTContainer object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("removing " + object + " from containers relationship");
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      removeFromContainers(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, CONTAINERS_KEY);
    }
  }

  /**
   * Creates a new XTContainer in this object's editing context, inserts it and links it on both
   * sides of the containers relationship.
   */
  public it.belmedor.xtro.XTContainer createContainersRelationship() {
    // The instance is built from the entity's class description, so the class registered for
    // XTContainer is the one created.
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTContainer");
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    editingContext().insertObject(eo);
    // Linking happens after insertObject, so the new container is already registered in the
    // editing context when the relationship is set.
    addObjectToBothSidesOfRelationshipWithKey(eo, CONTAINERS_KEY);
    return (it.belmedor.xtro.XTContainer) eo;
  }

  /**
   * Unlinks the container from both sides, then deletes it from the editing context; the delete
   * only reaches the database on save.
   */
  public void deleteContainersRelationship(it.belmedor.xtro.XTContainer object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, CONTAINERS_KEY);
    editingContext().deleteObject(object);
  }

  /**
   * Deletes every container currently in the relationship.
   */
  public void deleteAllContainersRelationships() {
    // Iterates over an immutable copy, because each delete removes the element from the live array
    // and would otherwise disturb the enumeration.
    Enumeration<it.belmedor.xtro.XTContainer> objects = containers().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteContainersRelationship(objects.nextElement());
    }
  }


  /**
   * Factory that creates and inserts a new instance, then sets the two values it takes through the
   * normal setters, so the modification hook runs for each.
   */
  public static LocalizedMultimediaContent createLocalizedMultimediaContent(EOEditingContext editingContext, Integer idXTLocalizedMultimediaContent
, Integer theVersion
) {
    LocalizedMultimediaContent eo = (LocalizedMultimediaContent) EOUtilities.createAndInsertInstance(editingContext, _LocalizedMultimediaContent.ENTITY_NAME);    
		eo.setIdXTLocalizedMultimediaContent(idXTLocalizedMultimediaContent);
		eo.setTheVersion(theVersion);
    return eo;
  }

  /**
   * Fetch spec for the whole entity: no qualifier, no sort, no distinct, and a deep fetch that
   * includes sub-entities.
   */
  public static ERXFetchSpecification<LocalizedMultimediaContent> fetchSpec() {
    return new ERXFetchSpecification<LocalizedMultimediaContent>(_LocalizedMultimediaContent.ENTITY_NAME, null, null, false, true, null);
  }
  
  public static NSArray<LocalizedMultimediaContent> fetchAllLocalizedMultimediaContents(EOEditingContext editingContext) {
    return _LocalizedMultimediaContent.fetchAllLocalizedMultimediaContents(editingContext, null);
  }

  /**
   * Turns the rows of a raw SQL query into faults of this entity. The query must return the
   * primary key column, read here under the key idXTLocalizedMultimediaContent.
   */
  public static NSArray<LocalizedMultimediaContent> fetchLocalizedMultimediaContentsFromSQL(EOEditingContext editingContext, String sql){
    NSMutableArray<LocalizedMultimediaContent> records = new NSMutableArray<LocalizedMultimediaContent>();
    // Only the primary key is requested, since a fault needs no other column; the full rows are
    // fetched when a fault is first touched.
    NSArray<String> keys = new NSArray<String>(LocalizedMultimediaContent.ID_XT_LOCALIZED_MULTIMEDIA_CONTENT_KEY);
    NSArray<NSDictionary<String,Object>> rows = (NSArray<NSDictionary<String,Object>>)EOUtilities.rawRowsForSQL(editingContext, _LocalizedMultimediaContent.MODEL_NAME, sql, keys);
    for(NSDictionary<String,Object> dictionary:rows){
        try{
    	   // faultForRawRow makes a fault per row without fetching the whole record now.
    	   records.addObject((LocalizedMultimediaContent)editingContext.faultForRawRow(dictionary, _LocalizedMultimediaContent.ENTITY_NAME));	
    }
        catch(Exception e){
          // A row that cannot become a fault is logged and skipped, so the result can be shorter
          // than the row list but the method does not throw for it.
          LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
        }
    }    
    return records;  	
  }
  
  /**
   * Sorted fetch of every row: a null qualifier matches all of them.
   */
  public static NSArray<LocalizedMultimediaContent> fetchAllLocalizedMultimediaContents(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return _LocalizedMultimediaContent.fetchLocalizedMultimediaContents(editingContext, null, sortOrderings);
  }

  /**
   * Core fetch used by the other fetch helpers. It is deep, so rows of sub-entities are returned
   * as well.
   */
  public static NSArray<LocalizedMultimediaContent> fetchLocalizedMultimediaContents(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<LocalizedMultimediaContent> fetchSpec = new ERXFetchSpecification<LocalizedMultimediaContent>(_LocalizedMultimediaContent.ENTITY_NAME, qualifier, sortOrderings);
    fetchSpec.setIsDeep(true);
    NSArray<LocalizedMultimediaContent> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  /**
   * Convenience form that builds an equality qualifier from a key and a value.
   */
  public static LocalizedMultimediaContent fetchLocalizedMultimediaContent(EOEditingContext editingContext, String keyName, Object value) {
    return _LocalizedMultimediaContent.fetchLocalizedMultimediaContent(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }
  
  /**
   * Returns the single match or null. Zero matches give null, one match gives that object, and two
   * or more throw IllegalStateException.
   */
  public static LocalizedMultimediaContent fetchLocalizedMultimediaContent(EOEditingContext editingContext, EOQualifier qualifier) {
    LocalizedMultimediaContent eoObject;
    NSArray<LocalizedMultimediaContent> eoObjects = _LocalizedMultimediaContent.fetchLocalizedMultimediaContents(editingContext, qualifier, null);
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    }
    else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    }
    else {
      throw new IllegalStateException("There was more than one LocalizedMultimediaContent that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  /**
   * Same as fetchLocalizedMultimediaContent, but a missing match is an error rather than null.
   */
  public static LocalizedMultimediaContent fetchRequiredLocalizedMultimediaContent(EOEditingContext editingContext, String keyName, Object value) {
    return _LocalizedMultimediaContent.fetchRequiredLocalizedMultimediaContent(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Builds on the single-result fetch: more than one match still throws IllegalStateException, and
   * no match throws NoSuchElementException.
   */
  public static LocalizedMultimediaContent fetchRequiredLocalizedMultimediaContent(EOEditingContext editingContext, EOQualifier qualifier) {
    LocalizedMultimediaContent eoObject = _LocalizedMultimediaContent.fetchLocalizedMultimediaContent(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no LocalizedMultimediaContent that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  /**
   * Static local-instance helper. A null input gives null; a non-null input whose local instance
   * cannot be found throws IllegalStateException.
   */
  public static LocalizedMultimediaContent localInstanceIn(EOEditingContext editingContext, LocalizedMultimediaContent eo) {
    LocalizedMultimediaContent localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
	if (localInstance == null && eo != null) {
	    throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
	}
	return localInstance;
  }

 /**
  * Runs the model's named fetch specification searchMultimediaContent with the caller's binding
  * values substituted into its qualifier.
  */
 public static NSArray<LocalizedMultimediaContent> fetchSearchMultimediaContent(EOEditingContext editingContext, NSDictionary<String, Object> bindings) {
    // The named spec is looked up by name on this entity. The bound copy returned by the next call
    // replaces it, so the named template itself stays unchanged.
    EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchMultimediaContent", _LocalizedMultimediaContent.ENTITY_NAME);
    fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
    return (NSArray<LocalizedMultimediaContent>)editingContext.objectsWithFetchSpecification(fetchSpec);
  }

 /**
  * Typed form of the search. The three arguments fill the bindings container, draft and
  * languageCode, which the named qualifier must use under those names.
  */
 public static NSArray<LocalizedMultimediaContent> fetchSearchMultimediaContent(EOEditingContext editingContext, XTContainer containerBinding, Boolean draftBinding, String languageCodeBinding) {
    EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchMultimediaContent", _LocalizedMultimediaContent.ENTITY_NAME);
    NSMutableDictionary<String, Object> bindings = new NSMutableDictionary<String, Object>();
    bindings.takeValueForKey(containerBinding, "container");
    bindings.takeValueForKey(draftBinding, "draft");
    bindings.takeValueForKey(languageCodeBinding, "languageCode");
    fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
    return (NSArray<LocalizedMultimediaContent>)editingContext.objectsWithFetchSpecification(fetchSpec);
  }
	 

 /**
  * Builds the destination qualifier of a relationship from this object's last database snapshot.
  * It returns null for a null key or for a key that is not a relationship of this entity.
  */
 public EOQualifier qualifierForRelationshipWithKey(String aKey) {
	 // willRead fires any pending fault, so this object is fully loaded before its snapshot and
	 // global ID are used.
	 willRead();
	 if (aKey != null) {
		  String anEntityName = entityName();
	      EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
		  EORelationship aRelationship = anEntity.relationshipNamed(aKey);
		  if (aRelationship != null) {
			    EOEditingContext anEditingContext = editingContext();
			    // The qualifier is built from the stored snapshot, not from current property
			    // values, so unsaved changes to join keys do not affect it.
			    EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
			    String aModelName = anEntity.model().name();
			    EODatabaseContext aDatabaseContext = 
				          EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
			    // The database context is locked only around the snapshot read, because snapshots
			    // live in shared state there.
			    aDatabaseContext.lock();
			    NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
			    aDatabaseContext.unlock();
			    // The relationship maps the join values in the snapshot row to a qualifier on the
			    // destination entity.
			    EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);		      
			    return aQualifier;
		  	}
	  }
	 return null;
}

 /**
  * Counts destination rows of a relationship with a database count query, without faulting the
  * relationship in. It returns null when no qualifier can be built.
  */
 public Integer countForRelationship(String key) {
	EOQualifier qual = qualifierForRelationshipWithKey(key);
	if(qual!=null){
		String anEntityName = entityName();
	    EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
		EORelationship aRelationship = anEntity.relationshipNamed(key);
		// The count runs against the destination entity of the named relationship, using the
		// snapshot-based qualifier built above.
		return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);		
	}
	return null;
	}

 /**
  * Clears the cached containers count, then validates. Only one kind of failure is handled here:
  * an over-long value of a String attribute, which is shortened until validation passes.
  */
 @Override
 public void validateForSave() throws NSValidation.ValidationException {
      // ensure a new count is loaded next time its requested
      countContainers = null;
      // Any failure other than the maximum-length one, or one on a non-String attribute, is
      // rethrown unchanged.
      try{
			super.validateForSave();
	  }catch(NSValidation.ValidationException e){
		  // shorten an over-long string value until validation passes
		  if(e.getMessage().equals("ExceedsMaximumLengthException")==false)
			  throw e;
		  // The failing key is taken from the exception, and its attribute is looked up in the
		  // global model group to learn its type and its maximum width.
		  String theKey=e.key();
		  EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed(LocalizedMultimediaContent.ENTITY_NAME).attributeNamed(theKey);
		  // Only attributes whose adaptor value class is String are shortened; others rethrow the
		  // original exception.
		  if(attribute.adaptorValueClass().getSimpleName().equals("String")== false)
			  throw e;
		  // Shortening starts from the current value of the failing key, read through key-value
		  // coding.
		  String temp = (String)valueForKey(theKey);
		  boolean nogood;
		  // First try length: one less than the current length, capped at the attribute width. A
		  // 300-character value in a 255-wide column starts at 255; a 10-character value starts at
		  // 9.
		  int len=temp.length()-1;
		  if(attribute.width()<len)
			  len=attribute.width();
		  // Each pass stores a shorter prefix and validates again, dropping one more character
		  // each time the same key still fails for length.
		  do{
				try{
				 // The value is stored through takeValueForKey, so a matching setter, its debug
				 // log and its modification hook also run on each pass.
				 takeValueForKey(temp.substring(0, len),theKey);
				 // Each retry validates the whole object again, not just the shortened key, so the
				 // loop ends when every check in super.validateForSave passes, and any other
				 // failure is rethrown.
				 super.validateForSave();
				 nogood=false;
				}catch(NSValidation.ValidationException v){
					  // A failure for another reason, or for another key, is rethrown at once,
					  // which also ends the loop.
					  if(!"ExceedsMaximumLengthException".equals(v.getMessage()) || !theKey.equals(v.key()))
						  throw v;
					  nogood=true;
					  // One character fewer for the next pass; the loop stops on the first pass
					  // where validation succeeds.
					  len--;
				}
		
			}while(nogood);
			
	    }
      
    
  }
}
