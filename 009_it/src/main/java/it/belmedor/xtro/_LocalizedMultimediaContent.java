/*
 * Maps the LocalizedMultimediaContent entity of the XTCms model onto an ERXGenericRecord base
 * class, with key constants, typed attribute accessors, a to-one container relationship, a to-many
 * containers relationship, and static create and fetch helpers. Attribute values are read and
 * written through storedValueForKey and takeStoredValueForKey, so they live in the record's
 * key-value storage rather than in Java fields. Each relationship setter either sets one side only
 * or updates both sides, depending on Wonder's inverse-relationship updater. Container counts come
 * from qualifierForRelationshipWithKey and countForRelationship, which build a qualifier from the
 * database context snapshot and count matching rows. The result is cached in countContainers, and
 * the protected increase and reduce methods adjust that cache afterwards.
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
 * The unchecked suppression covers the casts of untyped key-value and EOF results, such as
 * storedValueForKey, filteredArrayWithQualifier and objectsWithFetchSpecification, to generic
 * NSArray and entity types.
 */
@SuppressWarnings({"unchecked","deprecation"})
public abstract class _LocalizedMultimediaContent extends ERXGenericRecord {
	// The entity name must match the entity in the model, because creation, raw-row faulting and
	// every fetch below look the entity up by this string.
	public static final String ENTITY_NAME = "LocalizedMultimediaContent";
	// The model name selects the database context and model used by rawRowsForSQL in the SQL fetch
	// helper.
	public static final String MODEL_NAME = "XTCms";
	// The backquotes are part of the quoted SQL identifier, and every *_SQL_KEY below repeats this
	// quoted table name in front of its column.
	public static final String TABLE_NAME = "`localized_multimedia_content`";


	// Attribute Keys
	public static final ERXKey<Boolean> FLAG_DRAFT = new ERXKey<Boolean>("flagDraft");
	// Each ERXKey gives a typed key for building qualifiers and sort orderings, and the paired SQL
	// key is the same attribute as a table-qualified column for hand-written SQL.
	public static final String FLAG_DRAFT_SQL_KEY = "`localized_multimedia_content`.`flag_draft`";
	public static final ERXKey<String> FLAG_KIND = new ERXKey<String>("flagKind");
	public static final String FLAG_KIND_SQL_KEY = "`localized_multimedia_content`.`flag_kind`";
	public static final ERXKey<String> FLAG_LANGUAGE_CODE = new ERXKey<String>("flagLanguageCode");
	public static final String FLAG_LANGUAGE_CODE_SQL_KEY = "`localized_multimedia_content`.`flag_language_code`";
	public static final ERXKey<Integer> ID_AUTHOR = new ERXKey<Integer>("idAuthor");
	public static final String ID_AUTHOR_SQL_KEY = "`localized_multimedia_content`.`id_author`";
	public static final ERXKey<Integer> ID_XT_CONTAINER = new ERXKey<Integer>("idXTContainer");
	public static final String ID_XT_CONTAINER_SQL_KEY = "`localized_multimedia_content`.`id_xt_container`";
	public static final ERXKey<Integer> ID_XT_LOCALIZED_MULTIMEDIA_CONTENT = new ERXKey<Integer>("idXTLocalizedMultimediaContent");
	public static final String ID_XT_LOCALIZED_MULTIMEDIA_CONTENT_SQL_KEY = "`localized_multimedia_content`.`id_xt_localized_multimedia_content`";
	public static final ERXKey<String> THE_CLASS = new ERXKey<String>("theClass");
	public static final String THE_CLASS_SQL_KEY = "`localized_multimedia_content`.`the_class`";
	public static final ERXKey<String> THE_EXTENSION = new ERXKey<String>("theExtension");
	public static final String THE_EXTENSION_SQL_KEY = "`localized_multimedia_content`.`the_extension`";
	public static final ERXKey<Integer> THE_IMAGE_HEIGHT = new ERXKey<Integer>("theImageHeight");
	public static final String THE_IMAGE_HEIGHT_SQL_KEY = "`localized_multimedia_content`.`the_image_height`";
	public static final ERXKey<String> THE_IMAGE_URL = new ERXKey<String>("theImageURL");
	public static final String THE_IMAGE_URL_SQL_KEY = "`localized_multimedia_content`.`theImageURL`";
	public static final ERXKey<Integer> THE_IMAGE_WIDTH = new ERXKey<Integer>("theImageWidth");
	public static final String THE_IMAGE_WIDTH_SQL_KEY = "`localized_multimedia_content`.`the_image_width`";
	public static final ERXKey<String> THE_MIME_TYPE = new ERXKey<String>("theMimeType");
	public static final String THE_MIME_TYPE_SQL_KEY = "`localized_multimedia_content`.`the_mime_type`";
	// Relationship Keys
	public static final ERXKey<it.belmedor.xtro.XTContainer> CONTAINER = new ERXKey<it.belmedor.xtro.XTContainer>("container");
	// The plural key names the to-many relationship, and the same string is passed to the model
	// lookup in qualifierForRelationshipWithKey when counting or qualifying containers.
	public static final ERXKey<it.belmedor.xtro.XTContainer> CONTAINERS = new ERXKey<it.belmedor.xtro.XTContainer>("containers");

  // Attributes
	public static final String FLAG_DRAFT_KEY = FLAG_DRAFT.key();
	// The plain string keys are taken from the ERXKeys' key() values, so the string and typed
	// forms of each key always name the same property.
	public static final String FLAG_KIND_KEY = FLAG_KIND.key();
	public static final String FLAG_LANGUAGE_CODE_KEY = FLAG_LANGUAGE_CODE.key();
	public static final String ID_AUTHOR_KEY = ID_AUTHOR.key();
	public static final String ID_XT_CONTAINER_KEY = ID_XT_CONTAINER.key();
	public static final String ID_XT_LOCALIZED_MULTIMEDIA_CONTENT_KEY = ID_XT_LOCALIZED_MULTIMEDIA_CONTENT.key();
	public static final String THE_CLASS_KEY = THE_CLASS.key();
	public static final String THE_EXTENSION_KEY = THE_EXTENSION.key();
	public static final String THE_IMAGE_HEIGHT_KEY = THE_IMAGE_HEIGHT.key();
	public static final String THE_IMAGE_URL_KEY = THE_IMAGE_URL.key();
	public static final String THE_IMAGE_WIDTH_KEY = THE_IMAGE_WIDTH.key();
	public static final String THE_MIME_TYPE_KEY = THE_MIME_TYPE.key();
  // Relationships
	public static final String CONTAINER_KEY = CONTAINER.key();
	public static final String CONTAINERS_KEY = CONTAINERS.key();

  // The logger is used for debug tracing of every setter and for warnings when a raw row cannot be
  // turned into a fault.
  private static Logger LOG = Logger.getLogger(_LocalizedMultimediaContent.class);

  @Override
  public LocalizedMultimediaContent localInstanceIn(EOEditingContext editingContext) {
    LocalizedMultimediaContent localInstance = (LocalizedMultimediaContent)EOUtilities.localInstanceOfObject(editingContext, this);
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }

  // Reads the raw stored value without calling any accessor, and the cast fails with
  // ClassCastException if the model maps the attribute to a different Java type.
  public Boolean flagDraft() {
    return (Boolean) storedValueForKey(_LocalizedMultimediaContent.FLAG_DRAFT_KEY);
  }

  public void setFlagDraft(Boolean value) {
    // The debug message is built only when debug is enabled, because building it calls the getter
    // to log the old value.
    if (_LocalizedMultimediaContent.LOG.isDebugEnabled()) {
    	_LocalizedMultimediaContent.LOG.debug( "updating flagDraft from " + flagDraft() + " to " + value);
    }
    // takeStoredValueForKey writes the value directly into the record's storage, and the editing
    // context registers the change for the next save.
    takeStoredValueForKey(value, _LocalizedMultimediaContent.FLAG_DRAFT_KEY);
  }

  public String flagKind() {
    return (String) storedValueForKey(_LocalizedMultimediaContent.FLAG_KIND_KEY);
  }

  public void setFlagKind(String value) {
    if (_LocalizedMultimediaContent.LOG.isDebugEnabled()) {
    	_LocalizedMultimediaContent.LOG.debug( "updating flagKind from " + flagKind() + " to " + value);
    }
    takeStoredValueForKey(value, _LocalizedMultimediaContent.FLAG_KIND_KEY);
  }

  public String flagLanguageCode() {
    return (String) storedValueForKey(_LocalizedMultimediaContent.FLAG_LANGUAGE_CODE_KEY);
  }

  public void setFlagLanguageCode(String value) {
    if (_LocalizedMultimediaContent.LOG.isDebugEnabled()) {
    	_LocalizedMultimediaContent.LOG.debug( "updating flagLanguageCode from " + flagLanguageCode() + " to " + value);
    }
    takeStoredValueForKey(value, _LocalizedMultimediaContent.FLAG_LANGUAGE_CODE_KEY);
  }

  public Integer idAuthor() {
    return (Integer) storedValueForKey(_LocalizedMultimediaContent.ID_AUTHOR_KEY);
  }

  public void setIdAuthor(Integer value) {
    if (_LocalizedMultimediaContent.LOG.isDebugEnabled()) {
    	_LocalizedMultimediaContent.LOG.debug( "updating idAuthor from " + idAuthor() + " to " + value);
    }
    takeStoredValueForKey(value, _LocalizedMultimediaContent.ID_AUTHOR_KEY);
  }

  public Integer idXTContainer() {
    return (Integer) storedValueForKey(_LocalizedMultimediaContent.ID_XT_CONTAINER_KEY);
  }

  public void setIdXTContainer(Integer value) {
    if (_LocalizedMultimediaContent.LOG.isDebugEnabled()) {
    	_LocalizedMultimediaContent.LOG.debug( "updating idXTContainer from " + idXTContainer() + " to " + value);
    }
    takeStoredValueForKey(value, _LocalizedMultimediaContent.ID_XT_CONTAINER_KEY);
  }

  public Integer idXTLocalizedMultimediaContent() {
    return (Integer) storedValueForKey(_LocalizedMultimediaContent.ID_XT_LOCALIZED_MULTIMEDIA_CONTENT_KEY);
  }

  // Sets the attribute that createLocalizedMultimediaContent fills in and that the SQL fetch
  // helper reads back from raw rows.
  public void setIdXTLocalizedMultimediaContent(Integer value) {
    if (_LocalizedMultimediaContent.LOG.isDebugEnabled()) {
    	_LocalizedMultimediaContent.LOG.debug( "updating idXTLocalizedMultimediaContent from " + idXTLocalizedMultimediaContent() + " to " + value);
    }
    takeStoredValueForKey(value, _LocalizedMultimediaContent.ID_XT_LOCALIZED_MULTIMEDIA_CONTENT_KEY);
  }

  public String theClass() {
    return (String) storedValueForKey(_LocalizedMultimediaContent.THE_CLASS_KEY);
  }

  public void setTheClass(String value) {
    if (_LocalizedMultimediaContent.LOG.isDebugEnabled()) {
    	_LocalizedMultimediaContent.LOG.debug( "updating theClass from " + theClass() + " to " + value);
    }
    takeStoredValueForKey(value, _LocalizedMultimediaContent.THE_CLASS_KEY);
  }

  public String theExtension() {
    return (String) storedValueForKey(_LocalizedMultimediaContent.THE_EXTENSION_KEY);
  }

  public void setTheExtension(String value) {
    if (_LocalizedMultimediaContent.LOG.isDebugEnabled()) {
    	_LocalizedMultimediaContent.LOG.debug( "updating theExtension from " + theExtension() + " to " + value);
    }
    takeStoredValueForKey(value, _LocalizedMultimediaContent.THE_EXTENSION_KEY);
  }

  public Integer theImageHeight() {
    return (Integer) storedValueForKey(_LocalizedMultimediaContent.THE_IMAGE_HEIGHT_KEY);
  }

  public void setTheImageHeight(Integer value) {
    if (_LocalizedMultimediaContent.LOG.isDebugEnabled()) {
    	_LocalizedMultimediaContent.LOG.debug( "updating theImageHeight from " + theImageHeight() + " to " + value);
    }
    takeStoredValueForKey(value, _LocalizedMultimediaContent.THE_IMAGE_HEIGHT_KEY);
  }

  public String theImageURL() {
    return (String) storedValueForKey(_LocalizedMultimediaContent.THE_IMAGE_URL_KEY);
  }

  public void setTheImageURL(String value) {
    if (_LocalizedMultimediaContent.LOG.isDebugEnabled()) {
    	_LocalizedMultimediaContent.LOG.debug( "updating theImageURL from " + theImageURL() + " to " + value);
    }
    takeStoredValueForKey(value, _LocalizedMultimediaContent.THE_IMAGE_URL_KEY);
  }

  public Integer theImageWidth() {
    return (Integer) storedValueForKey(_LocalizedMultimediaContent.THE_IMAGE_WIDTH_KEY);
  }

  public void setTheImageWidth(Integer value) {
    if (_LocalizedMultimediaContent.LOG.isDebugEnabled()) {
    	_LocalizedMultimediaContent.LOG.debug( "updating theImageWidth from " + theImageWidth() + " to " + value);
    }
    takeStoredValueForKey(value, _LocalizedMultimediaContent.THE_IMAGE_WIDTH_KEY);
  }

  public String theMimeType() {
    return (String) storedValueForKey(_LocalizedMultimediaContent.THE_MIME_TYPE_KEY);
  }

  public void setTheMimeType(String value) {
    if (_LocalizedMultimediaContent.LOG.isDebugEnabled()) {
    	_LocalizedMultimediaContent.LOG.debug( "updating theMimeType from " + theMimeType() + " to " + value);
    }
    takeStoredValueForKey(value, _LocalizedMultimediaContent.THE_MIME_TYPE_KEY);
  }

  // Returns the to-one container, which may be an unfired fault.
  public it.belmedor.xtro.XTContainer container() {
    return (it.belmedor.xtro.XTContainer)storedValueForKey(_LocalizedMultimediaContent.CONTAINER_KEY);
  }
  
  // Sets only this side of the to-one relationship, without touching the container's inverse.
  public void setContainer(it.belmedor.xtro.XTContainer value) {
    takeStoredValueForKey(value, _LocalizedMultimediaContent.CONTAINER_KEY);
  }

  // Use this setter when the container's side should stay consistent with this object.
  public void setContainerRelationship(it.belmedor.xtro.XTContainer value) {
    if (_LocalizedMultimediaContent.LOG.isDebugEnabled()) {
      _LocalizedMultimediaContent.LOG.debug("updating container from " + container() + " to " + value);
    }
    // When Wonder's automatic inverse updating is on, setting this side is enough, because the
    // updater maintains the other side itself.
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
    	setContainer(value);
    }
    else {
    	// A null value cannot be passed to addObjectToBothSidesOfRelationshipWithKey, so the old
    	// container is removed from both sides instead. If there was no old container, nothing
    	// changes.
    	if (value == null) {
	    	it.belmedor.xtro.XTContainer oldValue = container();
	    	if (oldValue != null) {
	    		removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _LocalizedMultimediaContent.CONTAINER_KEY);
	    	}
    	}
    	else {
    		addObjectToBothSidesOfRelationshipWithKey(value, _LocalizedMultimediaContent.CONTAINER_KEY);
    	}
    }
  }
  
  // The SQL must return a column that rawRowsForSQL maps to idXTLocalizedMultimediaContent. Each
  // row becomes a fault built from that key, so nothing is loaded until the object is touched.
  public static NSArray<LocalizedMultimediaContent> fetchLocalizedMultimediaContentsFromSQL_idXTLocalizedMultimediaContent(EOEditingContext editingContext, String sql)
  {
    NSMutableArray<LocalizedMultimediaContent> records = new NSMutableArray<LocalizedMultimediaContent>();
    NSArray<String> keys = new NSArray<String>("idXTLocalizedMultimediaContent");
    NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, _LocalizedMultimediaContent.MODEL_NAME, sql, keys);
    for (NSDictionary<String, Object> dictionary : rows) {
    try {
      // A row that faultForRawRow cannot handle is logged and skipped, so the result can hold
      // fewer objects than the SQL returned rows.
      records.addObject((LocalizedMultimediaContent) editingContext.faultForRawRow(dictionary, _LocalizedMultimediaContent.ENTITY_NAME)); 
    	}
    	catch (Exception e) {
    	  LOG.warn("Could not build a fault for raw row " + dictionary, e);
    	}
  }
    return records;
  }
  
  // This caches the container count, and null means it has not been computed yet.
  private Integer countContainers;
  /*
   * --------------- counts of Containers -------------------
   */    
  protected void reduceCountForContainers() {
	  // The count is floored at zero, so a cached 3 becomes 2 while a cached 0 stays 0. Calling
	  // countContainers() first loads the cache if it was empty.
	  this.countContainers = (this.countContainers() != null && this.countContainers().intValue() > 0) ? this.countContainers - 1 : 0;
	  LOG.debug("reduce count for Containers to: "+this.countContainers);
  }
  protected void increaseCountForContainers() {
	  // If the loaded count is still null, the count starts at 1. Otherwise a cached 4 becomes 5.
	  this.countContainers = (this.countContainers() != null)  ? this.countContainers + 1 : 1;
	  LOG.debug("increase count for Containers to: "+this.countContainers);
  }
  public Number countContainers() {
	  if (this.countContainers == null) {		  
		  try {
			  // The first choice is a database count through countForRelationship. If that returns
			  // null, the cache stays null and the next call tries again.
			  this.countContainers = countForRelationship(CONTAINERS_KEY);
			  return this.countContainers;
		  } catch (Exception e) {
			  // If the database count throws, the code falls back to the size of the containers
			  // array, which may fault the whole relationship into memory.
			  this.countContainers = (containers() != null) ?  containers().count() : 0;
			  return this.countContainers;
		  }
	  }
	  return this.countContainers;
  }	
  // A null or zero count both give false. The first call may run a database count query.
  public boolean hasContainers() {
	  if (countContainers() != null && countContainers().intValue() > 0) return true;
	  return false;
  }		

  // Returns the qualifier that selects this object's containers in the destination entity, or null
  // when the relationship is not found in the model.
  public EOQualifier qualifierForContainers() {
    return qualifierForRelationshipWithKey(CONTAINERS_KEY);
  }

  // Returns the relationship array as stored, which may fire a to-many fault on first access.
  public NSArray<it.belmedor.xtro.XTContainer> containers() {
    return (NSArray<it.belmedor.xtro.XTContainer>)storedValueForKey(_LocalizedMultimediaContent.CONTAINERS_KEY);
  }

  public NSArray<it.belmedor.xtro.XTContainer> containers(EOQualifier qualifier) {
    return containers(qualifier, null, false);
  }

  public NSArray<it.belmedor.xtro.XTContainer> containers(EOQualifier qualifier, boolean fetch) {
    return containers(qualifier, null, fetch);
  }

  // With fetch true, the database is queried with a qualifier on
  // XTContainer.MAIN_LANGUAGE_MULTIMEDIA_CONTENT_KEY equal to this object. With fetch false, the
  // in-memory containers array is filtered and sorted instead.
  public NSArray<it.belmedor.xtro.XTContainer> containers(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
    NSArray<it.belmedor.xtro.XTContainer> results;
    if (fetch) {
      // This qualifier matches containers whose MAIN_LANGUAGE_MULTIMEDIA_CONTENT_KEY value is this
      // object.
      EOQualifier inverseQualifier = new EOKeyValueQualifier(it.belmedor.xtro.XTContainer.MAIN_LANGUAGE_MULTIMEDIA_CONTENT_KEY, EOQualifier.QualifierOperatorEqual, this);
		EOQualifier fullQualifier;
      if (qualifier == null) {
        fullQualifier = inverseQualifier;
      }
      else {
        NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
        qualifiers.addObject(qualifier);
        qualifiers.addObject(inverseQualifier);
        // The caller's qualifier and the inverse qualifier are combined with AND, so results must
        // satisfy both.
        fullQualifier = new EOAndQualifier(qualifiers);
      }

      results = it.belmedor.xtro.XTContainer.fetchXTContainers(editingContext(), fullQualifier, sortOrderings);
    }
    else {
      results = containers();
      if (qualifier != null) {
        // Filtering and sorting each return a new array, so the stored relationship array is not
        // reordered or reduced.
        results = (NSArray)EOQualifier.filteredArrayWithQualifier(results, qualifier);
      }
      if (sortOrderings != null) {
        results = (NSArray)EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
      }
    }
    return results;
  }
  
  // Adds to this side only, without updating the inverse on the container.
  public void addToContainers(it.belmedor.xtro.XTContainer object) {
    includeObjectIntoPropertyWithKey(object, _LocalizedMultimediaContent.CONTAINERS_KEY);
  }

  // Removes from this side only, without updating the inverse on the container.
  public void removeFromContainers(it.belmedor.xtro.XTContainer object) {
    excludeObjectFromPropertyWithKey(object, _LocalizedMultimediaContent.CONTAINERS_KEY);
  }

  // Follows the same rule as setContainerRelationship: one side when automatic inverse updating is
  // on, both sides otherwise.
  public void addToContainersRelationship(it.belmedor.xtro.XTContainer object) {
    if (_LocalizedMultimediaContent.LOG.isDebugEnabled()) {
      _LocalizedMultimediaContent.LOG.debug("adding " + object + " to containers relationship");
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      addToContainers(object);
    }
    else {
      addObjectToBothSidesOfRelationshipWithKey(object, _LocalizedMultimediaContent.CONTAINERS_KEY);
    }
  }

  // Mirrors addToContainersRelationship for removal.
  public void removeFromContainersRelationship(it.belmedor.xtro.XTContainer object) {
    if (_LocalizedMultimediaContent.LOG.isDebugEnabled()) {
      _LocalizedMultimediaContent.LOG.debug("removing " + object + " from containers relationship");
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      removeFromContainers(object);
    }
    else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, _LocalizedMultimediaContent.CONTAINERS_KEY);
    }
  }

  // createInstanceWithEditingContext builds the object without registering it, so insertObject is
  // required before linking. Without it, the new container would not be saved.
  public it.belmedor.xtro.XTContainer createContainersRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTContainer");
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, _LocalizedMultimediaContent.CONTAINERS_KEY);
    return (it.belmedor.xtro.XTContainer) eo;
  }

  // The container is unlinked from both sides before deletion, so this object's containers array
  // no longer refers to a deleted object.
  public void deleteContainersRelationship(it.belmedor.xtro.XTContainer object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, _LocalizedMultimediaContent.CONTAINERS_KEY);
    editingContext().deleteObject(object);
  }

  public void deleteAllContainersRelationships() {
    // The array is copied first, because each deletion removes an element from the live containers
    // array while it is being enumerated.
    Enumeration<it.belmedor.xtro.XTContainer> objects = containers().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteContainersRelationship(objects.nextElement());
    }
  }

  // createAndInsertInstance already inserts the new object into the editing context. Only the
  // identifier attribute is set here, and all other attributes start unset.
  public static LocalizedMultimediaContent createLocalizedMultimediaContent(EOEditingContext editingContext, Integer idXTLocalizedMultimediaContent
) {
    LocalizedMultimediaContent eo = (LocalizedMultimediaContent) EOUtilities.createAndInsertInstance(editingContext, _LocalizedMultimediaContent.ENTITY_NAME);    
    eo.setIdXTLocalizedMultimediaContent(idXTLocalizedMultimediaContent);
    return eo;
  }

  // Returns a reusable fetch specification for this entity with no qualifier and no sort
  // orderings.
  public static ERXFetchSpecification<LocalizedMultimediaContent> fetchSpec() {
    return new ERXFetchSpecification<LocalizedMultimediaContent>(_LocalizedMultimediaContent.ENTITY_NAME, null, null, false, true, null);
  }

  public static NSArray<LocalizedMultimediaContent> fetchAllLocalizedMultimediaContents(EOEditingContext editingContext) {
    return _LocalizedMultimediaContent.fetchAllLocalizedMultimediaContents(editingContext, null);
  }

  // A null qualifier means no restriction, so this fetches every row of the entity.
  public static NSArray<LocalizedMultimediaContent> fetchAllLocalizedMultimediaContents(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return _LocalizedMultimediaContent.fetchLocalizedMultimediaContents(editingContext,
    		null,
    		sortOrderings);
  }

  public static NSArray<LocalizedMultimediaContent> fetchLocalizedMultimediaContents(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
	ERXFetchSpecification<LocalizedMultimediaContent> fetchSpec = new ERXFetchSpecification<LocalizedMultimediaContent>(_LocalizedMultimediaContent.ENTITY_NAME, qualifier, sortOrderings);
    // A deep fetch also returns objects of sub-entities of LocalizedMultimediaContent in the
    // model's inheritance hierarchy.
    fetchSpec.setIsDeep(true);
    NSArray<LocalizedMultimediaContent> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  // Builds an equality qualifier on the given key, so a key with a value of 7 matches only rows
  // where that key equals 7.
  public static LocalizedMultimediaContent fetchLocalizedMultimediaContent(EOEditingContext editingContext, String keyName, Object value) {
    return _LocalizedMultimediaContent.fetchLocalizedMultimediaContent(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  // Returns null for no match and the object for exactly one match. Two or more matches throw
  // IllegalStateException, so the qualifier should select a unique row.
  public static LocalizedMultimediaContent fetchLocalizedMultimediaContent(EOEditingContext editingContext, EOQualifier qualifier) {
    NSArray<LocalizedMultimediaContent> eoObjects = _LocalizedMultimediaContent.fetchLocalizedMultimediaContents(editingContext, qualifier, null);
    LocalizedMultimediaContent eoObject;
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    }
    else if (count == 1) {
      eoObject = (LocalizedMultimediaContent)eoObjects.objectAtIndex(0);
    }
    else {
      throw new IllegalStateException("There was more than one LocalizedMultimediaContent that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static LocalizedMultimediaContent fetchRequiredLocalizedMultimediaContent(EOEditingContext editingContext, String keyName, Object value) {
    return _LocalizedMultimediaContent.fetchRequiredLocalizedMultimediaContent(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  // Turns the null of a missing match into NoSuchElementException, and still throws
  // IllegalStateException when more than one object matches.
  public static LocalizedMultimediaContent fetchRequiredLocalizedMultimediaContent(EOEditingContext editingContext, EOQualifier qualifier) {
    LocalizedMultimediaContent eoObject = _LocalizedMultimediaContent.fetchLocalizedMultimediaContent(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no LocalizedMultimediaContent that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  // A null argument returns null without any lookup. A non-null object that has no local instance,
  // such as an uncommitted one, throws IllegalStateException.
  public static LocalizedMultimediaContent localInstanceIn(EOEditingContext editingContext, LocalizedMultimediaContent eo) {
    LocalizedMultimediaContent localInstance = (eo == null) ? null : (LocalizedMultimediaContent)ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }
  
  /**
   * Generic fetch method for fetching an array of LocalizedMultimediaContent objects based on
   * supplied fetch specification and set of qualifier variables.
   * 
   * @return array of EO objects that matched the search conditions.
   */
  public static NSArray<LocalizedMultimediaContent> fetchSearchMultimediaContent (EOEditingContext ec, NSDictionary<String, Object> variables) {
    // Loads the fetch specification named searchMultimediaContent that is stored in the model for
    // this entity, and substitutes the caller's bindings into its qualifier variables.
    EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed ("searchMultimediaContent", "LocalizedMultimediaContent");
    fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings (variables);
    return (NSArray<LocalizedMultimediaContent>) ec.objectsWithFetchSpecification (fetchSpec);
  }

  /**
   * Convenience fetch method for fetching an array of LocalizedMultimediaContent objects based on
   * supplied fetch specification and set of parameters as used in query.
   * 
   * @return array of EO objects that matched the search conditions.
   */
  public static NSArray<LocalizedMultimediaContent> fetchSearchMultimediaContent (EOEditingContext ec, it.belmedor.xtro.XTContainer container, Boolean draft, String languageCode) {
    // Uses the same named fetch specification, with the bindings built from the three parameters
    // under the variable names container, draft and languageCode.
    EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed ("searchMultimediaContent", "LocalizedMultimediaContent");

    NSMutableDictionary<String, Object> subst = new NSMutableDictionary<String, Object>();
    subst.takeValueForKey(container, "container");
    subst.takeValueForKey(draft, "draft");
    subst.takeValueForKey(languageCode, "languageCode");
    // fetchSpecificationWithQualifierBindings returns a new specification, so the reassignment is
    // needed for the bindings to take effect.
    fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings (subst);
    return (NSArray<LocalizedMultimediaContent>) ec.objectsWithFetchSpecification (fetchSpec);      
  }

	// Counts rows of the relationship's destination entity that match the qualifier from
	// qualifierForRelationshipWithKey. Returns null, and runs no query, when that qualifier is
	// null.
	public Integer countForRelationship(String relationshipName) {
		EOQualifier qual = qualifierForRelationshipWithKey(relationshipName);
		Integer count = null;
		if (qual != null) {

			String anEntityName = this.entityName();

			EOModelGroup aModelGroup = EOModelGroup.defaultGroup();
			EOEntity anEntity = aModelGroup.entityNamed(anEntityName);

			// The relationship is looked up by name on this object's entity in the default model
			// group, and its destination entity supplies the name for the count query.
			EORelationship aRelationship = anEntity.relationshipNamed(relationshipName);
			
			count = ERXEOControlUtilities.objectCountWithQualifier(editingContext(),
					aRelationship.destinationEntity().name(), qual);
		}
		return count;
	}

	// Builds the destination qualifier from this object's database snapshot. Returns null when the
	// key is null or the entity has no relationship with that name.
	public EOQualifier qualifierForRelationshipWithKey(String aKey) {

		// willRead fires this object's fault first, so the object is loaded before its global ID
		// and snapshot are used.
		willRead();
		EOQualifier aQualifier = null;

		if (aKey != null) {

			String anEntityName = this.entityName();

			EOModelGroup aModelGroup = EOModelGroup.defaultGroup();
			EOEntity anEntity = aModelGroup.entityNamed(anEntityName);

			EORelationship aRelationship = anEntity.relationshipNamed(aKey);

			if (aRelationship != null) {

				EOEditingContext anEditingContext = editingContext();
				EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
				String aModelName = anEntity.model().name();
				EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(
						anEditingContext, aModelName);

				// The database context can be shared by several editing contexts, so it is locked
				// while the snapshot is read.
				aDatabaseContext.lock();
				NSDictionary aRow = aDatabaseContext
						.snapshotForGlobalID(aGlobalID);
				aDatabaseContext.unlock();

				// The relationship's join attributes are read from the snapshot row to form the
				// qualifier. For example, a join on the source key with value 12 produces a
				// qualifier matching destination rows whose joined attribute is 12.
				aQualifier = aRelationship.qualifierWithSourceRow(aRow);

			}

		}

		return aQualifier;

	}
}
