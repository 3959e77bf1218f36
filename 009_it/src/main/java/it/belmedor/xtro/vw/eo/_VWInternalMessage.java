/*
 * Base class for the VWInternalMessage enterprise object, built on Project Wonder's
 * ERXGenericRecord. Each attribute and relationship has a typed ERXKey, a plain string key and,
 * for attributes, a backquoted table.column name for raw SQL. The getters and setters go through
 * storedValueForKey and takeStoredValueForKey. The to-one links to XTUser and the to-many
 * theArticles link to VWIMArticle each have a plain setter and a Relationship setter; the
 * Relationship setter also keeps the inverse side in step. Static helpers create instances, fetch
 * them by qualifier or raw SQL, and count related articles through a database query whose result
 * is cached per object.
 */
package it.belmedor.xtro.vw.eo;

import com.webobjects.eoaccess.EODatabaseContext;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.eoaccess.EORelationship;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOClassDescription;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.eocontrol.EOGlobalID;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * Generated EO class.
 */
@SuppressWarnings("all")
public abstract class _VWInternalMessage extends ERXGenericRecord {
  /**
   * Entity name used for fetch specifications, instance creation and turning raw rows into faults;
   * MODEL_NAME selects the model for raw SQL and for the database context lookup.
   */
  public static final String ENTITY_NAME = "VWInternalMessage";
  public static final String MODEL_NAME = "XTCms";
  /**
   * The table and column names are wrapped in backquotes, so they can be placed into hand-written
   * SQL as they are.
   */
  public static final String TABLE_NAME = "`VWInternalMessage`";

  /**
   * Each typed key can build qualifiers and sort orderings; the paired _SQL_KEY string names the
   * same column fully qualified for raw SQL.
   */
  public static final ERXKey<NSTimestamp> DATE_CREATION = new ERXKey<NSTimestamp>("dateCreation");
  public static final String DATE_CREATION_SQL_KEY = "`VWInternalMessage`.`dateCreation`";

  public static final ERXKey<NSTimestamp> DATE_DELIVERY = new ERXKey<NSTimestamp>("dateDelivery");
  public static final String DATE_DELIVERY_SQL_KEY = "`VWInternalMessage`.`dateDelivery`";

  public static final ERXKey<Boolean> FLAG_FOR_ALL = new ERXKey<Boolean>("flagForAll");
  public static final String FLAG_FOR_ALL_SQL_KEY = "`VWInternalMessage`.`flagForAll`";

  public static final ERXKey<String> THE_DELIVERY_LOGS = new ERXKey<String>("theDeliveryLogs");
  public static final String THE_DELIVERY_LOGS_SQL_KEY = "`VWInternalMessage`.`theDeliveryLogs`";

  public static final ERXKey<String> THE_DESCRIPTION = new ERXKey<String>("theDescription");
  public static final String THE_DESCRIPTION_SQL_KEY = "`VWInternalMessage`.`theDescription`";

  public static final ERXKey<String> THE_FOOTER = new ERXKey<String>("theFooter");
  public static final String THE_FOOTER_SQL_KEY = "`VWInternalMessage`.`theFooter`";

  public static final ERXKey<String> THE_SUBJECT = new ERXKey<String>("theSubject");
  public static final String THE_SUBJECT_SQL_KEY = "`VWInternalMessage`.`theSubject`";

  public static final ERXKey<String> THE_SUBTITLE = new ERXKey<String>("theSubtitle");
  public static final String THE_SUBTITLE_SQL_KEY = "`VWInternalMessage`.`theSubtitle`";

  public static final ERXKey<String> THE_UUID = new ERXKey<String>("theUUID");
  public static final String THE_UUID_SQL_KEY = "`VWInternalMessage`.`theUUID`";

  // Relationship Keys
  public static final ERXKey<VWIMArticle> THE_ARTICLES = new ERXKey<VWIMArticle>("theArticles");
  /**
   * Both to-one relationships point at XTUser. The creator and the deliverer are separate keys, so
   * one user can fill both roles.
   */
  public static final ERXKey<it.belmedor.xtro.XTUser> THE_CREATOR = new ERXKey<it.belmedor.xtro.XTUser>("theCreator");
  public static final ERXKey<it.belmedor.xtro.XTUser> THE_DELIVERER = new ERXKey<it.belmedor.xtro.XTUser>("theDeliverer");

  // Attributes
  public static final String DATE_CREATION_KEY = DATE_CREATION.key();
  public static final String DATE_DELIVERY_KEY = DATE_DELIVERY.key();
  public static final String FLAG_FOR_ALL_KEY = FLAG_FOR_ALL.key();
  public static final String THE_DELIVERY_LOGS_KEY = THE_DELIVERY_LOGS.key();
  public static final String THE_DESCRIPTION_KEY = THE_DESCRIPTION.key();
  public static final String THE_FOOTER_KEY = THE_FOOTER.key();
  public static final String THE_SUBJECT_KEY = THE_SUBJECT.key();
  public static final String THE_SUBTITLE_KEY = THE_SUBTITLE.key();
  public static final String THE_UUID_KEY = THE_UUID.key();
  // Relationships
  public static final String THE_ARTICLES_KEY = THE_ARTICLES.key();
  public static final String THE_CREATOR_KEY = THE_CREATOR.key();
  public static final String THE_DELIVERER_KEY = THE_DELIVERER.key();

  /**
   * Used for debug traces in the setters, for count changes, and for errors when a raw row cannot
   * become a fault.
   */
  private static Logger LOG = Logger.getLogger(_VWInternalMessage.class);

  @Override
  public VWInternalMessage localInstanceIn(EOEditingContext editingContext) {
    VWInternalMessage localInstance = (VWInternalMessage)EOUtilities.localInstanceOfObject(editingContext, this);
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }

  public NSTimestamp dateCreation() {
    // storedValueForKey reads the stored value directly and does not route through the public
    // accessor, so overriding subclasses do not recurse.
    return (NSTimestamp) storedValueForKey(_VWInternalMessage.DATE_CREATION_KEY);
  }

  public void setDateCreation(NSTimestamp value) {
    // The debug guard skips both the string building and the extra read of the old value when
    // debug logging is off.
    if (_VWInternalMessage.LOG.isDebugEnabled()) {
    	_VWInternalMessage.LOG.debug( "updating dateCreation from " + dateCreation() + " to " + value);
    }
    takeStoredValueForKey(value, _VWInternalMessage.DATE_CREATION_KEY);
  }

  public NSTimestamp dateDelivery() {
    return (NSTimestamp) storedValueForKey(_VWInternalMessage.DATE_DELIVERY_KEY);
  }

  public void setDateDelivery(NSTimestamp value) {
    if (_VWInternalMessage.LOG.isDebugEnabled()) {
    	_VWInternalMessage.LOG.debug( "updating dateDelivery from " + dateDelivery() + " to " + value);
    }
    takeStoredValueForKey(value, _VWInternalMessage.DATE_DELIVERY_KEY);
  }

  /**
   * A Boolean object, so null is a possible third state besides true and false.
   */
  public Boolean flagForAll() {
    return (Boolean) storedValueForKey(_VWInternalMessage.FLAG_FOR_ALL_KEY);
  }

  public void setFlagForAll(Boolean value) {
    if (_VWInternalMessage.LOG.isDebugEnabled()) {
    	_VWInternalMessage.LOG.debug( "updating flagForAll from " + flagForAll() + " to " + value);
    }
    takeStoredValueForKey(value, _VWInternalMessage.FLAG_FOR_ALL_KEY);
  }

  public String theDeliveryLogs() {
    return (String) storedValueForKey(_VWInternalMessage.THE_DELIVERY_LOGS_KEY);
  }

  public void setTheDeliveryLogs(String value) {
    if (_VWInternalMessage.LOG.isDebugEnabled()) {
    	_VWInternalMessage.LOG.debug( "updating theDeliveryLogs from " + theDeliveryLogs() + " to " + value);
    }
    takeStoredValueForKey(value, _VWInternalMessage.THE_DELIVERY_LOGS_KEY);
  }

  public String theDescription() {
    return (String) storedValueForKey(_VWInternalMessage.THE_DESCRIPTION_KEY);
  }

  public void setTheDescription(String value) {
    if (_VWInternalMessage.LOG.isDebugEnabled()) {
    	_VWInternalMessage.LOG.debug( "updating theDescription from " + theDescription() + " to " + value);
    }
    takeStoredValueForKey(value, _VWInternalMessage.THE_DESCRIPTION_KEY);
  }

  public String theFooter() {
    return (String) storedValueForKey(_VWInternalMessage.THE_FOOTER_KEY);
  }

  public void setTheFooter(String value) {
    if (_VWInternalMessage.LOG.isDebugEnabled()) {
    	_VWInternalMessage.LOG.debug( "updating theFooter from " + theFooter() + " to " + value);
    }
    takeStoredValueForKey(value, _VWInternalMessage.THE_FOOTER_KEY);
  }

  public String theSubject() {
    return (String) storedValueForKey(_VWInternalMessage.THE_SUBJECT_KEY);
  }

  public void setTheSubject(String value) {
    if (_VWInternalMessage.LOG.isDebugEnabled()) {
    	_VWInternalMessage.LOG.debug( "updating theSubject from " + theSubject() + " to " + value);
    }
    takeStoredValueForKey(value, _VWInternalMessage.THE_SUBJECT_KEY);
  }

  public String theSubtitle() {
    return (String) storedValueForKey(_VWInternalMessage.THE_SUBTITLE_KEY);
  }

  public void setTheSubtitle(String value) {
    if (_VWInternalMessage.LOG.isDebugEnabled()) {
    	_VWInternalMessage.LOG.debug( "updating theSubtitle from " + theSubtitle() + " to " + value);
    }
    takeStoredValueForKey(value, _VWInternalMessage.THE_SUBTITLE_KEY);
  }

  public String theUUID() {
    return (String) storedValueForKey(_VWInternalMessage.THE_UUID_KEY);
  }

  public void setTheUUID(String value) {
    if (_VWInternalMessage.LOG.isDebugEnabled()) {
    	_VWInternalMessage.LOG.debug( "updating theUUID from " + theUUID() + " to " + value);
    }
    takeStoredValueForKey(value, _VWInternalMessage.THE_UUID_KEY);
  }

  /**
   * Returns the XTUser held in the creator to-one, or null when none is set.
   */
  public it.belmedor.xtro.XTUser theCreator() {
    return (it.belmedor.xtro.XTUser) storedValueForKey(_VWInternalMessage.THE_CREATOR_KEY);
  }

  /**
   * Sets only this side of the relationship; the XTUser's inverse, if any, is left unchanged.
   */
  public void setTheCreator(it.belmedor.xtro.XTUser value) {
    takeStoredValueForKey(value, _VWInternalMessage.THE_CREATOR_KEY);
  }

  /**
   * Preferred setter for the creator: it keeps both ends of the relationship consistent.
   */
  public void setTheCreatorRelationship(it.belmedor.xtro.XTUser value) {
    if (_VWInternalMessage.LOG.isDebugEnabled()) {
      _VWInternalMessage.LOG.debug("updating theCreator from " + theCreator() + " to " + value);
    }
    // When Wonder's automatic inverse updating is on, the plain set is enough because the
    // framework maintains the other side; otherwise both sides are edited here.
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {    
      setTheCreator(value);
    } else if (value == null) {
      it.belmedor.xtro.XTUser oldValue = theCreator();
      if (oldValue != null) {
        removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _VWInternalMessage.THE_CREATOR_KEY);
      }
    } else {
      addObjectToBothSidesOfRelationshipWithKey(value, _VWInternalMessage.THE_CREATOR_KEY);
    }
  }

  public it.belmedor.xtro.XTUser theDeliverer() {
    return (it.belmedor.xtro.XTUser) storedValueForKey(_VWInternalMessage.THE_DELIVERER_KEY);
  }

  public void setTheDeliverer(it.belmedor.xtro.XTUser value) {
    takeStoredValueForKey(value, _VWInternalMessage.THE_DELIVERER_KEY);
  }

  /**
   * Same pattern as the creator setter, applied to the deliverer key.
   */
  public void setTheDelivererRelationship(it.belmedor.xtro.XTUser value) {
    if (_VWInternalMessage.LOG.isDebugEnabled()) {
      _VWInternalMessage.LOG.debug("updating theDeliverer from " + theDeliverer() + " to " + value);
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {    
      setTheDeliverer(value);
    } else if (value == null) {
      it.belmedor.xtro.XTUser oldValue = theDeliverer();
      if (oldValue != null) {
        removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _VWInternalMessage.THE_DELIVERER_KEY);
      }
    } else {
      addObjectToBothSidesOfRelationshipWithKey(value, _VWInternalMessage.THE_DELIVERER_KEY);
    }
  }

  /**
   * The SQL must return a single column, which is read under the key "id". Each row becomes a
   * fault that is not loaded until it is touched. Rows that cannot be converted are logged and
   * skipped, so the result can hold fewer entries than the query returned.
   */
  public static NSArray<VWInternalMessage> fetchVWInternalMessagesFromSQL_id(EOEditingContext editingContext, String sql) {
    NSMutableArray<VWInternalMessage> records = new NSMutableArray<VWInternalMessage>();
    NSArray<String> keys = new NSArray<String>("id");
    NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, _VWInternalMessage.MODEL_NAME, sql, keys);
    for (NSDictionary<String, Object> dictionary : rows) {
      try {
        records.addObject((VWInternalMessage)editingContext.faultForRawRow(dictionary, _VWInternalMessage.ENTITY_NAME));
      }
      catch(Exception e) {
          LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
        
      }
    }
    return records;
  }

  /**
   * Cached size of theArticles; null means not yet computed. After the first computation, only the
   * increase and reduce methods change it.
   */
  private Integer countTheArticles;

  /**
   * Floors at zero: a cached 3 becomes 2, and 0 stays 0. Calling countTheArticles() first makes
   * sure the cache is filled before it is decremented.
   */
  protected void reduceCountForTheArticles() {
    countTheArticles = countTheArticles() != null && countTheArticles().intValue() > 0 ? countTheArticles - 1 : 0;
    LOG.debug("reduce count for TheArticles to: " + countTheArticles);
  }

  protected void increaseCountForTheArticles() {
    // If the count cannot be obtained at all, the result starts at 1; otherwise it is the current
    // count plus one, for example 2 becomes 3.
    countTheArticles = countTheArticles() != null ?  countTheArticles + 1 : 1;
    LOG.debug("increase count for TheArticles to: " + countTheArticles);
  }

  /**
   * First tries a database COUNT through countForRelationship, which avoids loading the articles.
   * If that throws, it falls back to the size of the faulted array, or 0 when the array is null. A
   * null result from countForRelationship leaves the cache empty, so the next call tries again.
   */
  public Number countTheArticles() {
    if (countTheArticles == null) {
      try {
        countTheArticles = countForRelationship(_VWInternalMessage.THE_ARTICLES_KEY);
        return countTheArticles;
      }
      catch(Exception e) {
        countTheArticles = theArticles() != null ? theArticles().count() : 0;
      }
    }
    return countTheArticles;
  }
 
  /**
   * Relies on the count rather than the array, so it can answer with a COUNT query without
   * faulting in every article.
   */
  public boolean hasTheArticles() {
    return countTheArticles() != null && countTheArticles().intValue() > 0;
  }
   
  /**
   * Qualifier that selects this message's articles, built from the stored snapshot row; see
   * qualifierForRelationshipWithKey.
   */
  public EOQualifier qualifierForTheArticles() {
    return qualifierForRelationshipWithKey(_VWInternalMessage.THE_ARTICLES_KEY);
  }

  public NSArray<VWIMArticle> theArticles() {
    return (NSArray<VWIMArticle>)storedValueForKey(_VWInternalMessage.THE_ARTICLES_KEY);
  }

  public NSArray<VWIMArticle> theArticles(EOQualifier qualifier) {
    return theArticles(qualifier, null, false);
  }

  public NSArray<VWIMArticle> theArticles(EOQualifier qualifier, boolean fetch) {
    return theArticles(qualifier, null, fetch);
  }

  /**
   * With fetch true, the caller's qualifier is ANDed with theMessage = this and run as a new fetch
   * of VWIMArticle. With fetch false, the articles already related in memory are filtered and then
   * sorted. A null qualifier or null orderings skips that step.
   */
  public NSArray<VWIMArticle> theArticles(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
    NSArray<VWIMArticle> results;
    if (fetch) {
      // Matches articles whose theMessage key points at this message, so the fetch only returns
      // this message's articles.
      EOQualifier inverseQualifier = new EOKeyValueQualifier(VWIMArticle.THE_MESSAGE_KEY, EOQualifier.QualifierOperatorEqual, this);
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

      results = VWIMArticle.fetchVWIMArticles(editingContext(), fullQualifier, sortOrderings);
    }
    else {
      results = theArticles();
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
   * Changes only this side of the to-many; the article's theMessage is not touched here.
   */
  public void addToTheArticles(VWIMArticle object) {
    includeObjectIntoPropertyWithKey(object, _VWInternalMessage.THE_ARTICLES_KEY);
  }

  public void removeFromTheArticles(VWIMArticle object) {
    excludeObjectFromPropertyWithKey(object, _VWInternalMessage.THE_ARTICLES_KEY);
  }

  /**
   * Adds an article so that both sides stay linked, either through Wonder's automatic inverse
   * updating or by editing both sides explicitly.
   */
  public void addToTheArticlesRelationship(VWIMArticle object) {
    if (_VWInternalMessage.LOG.isDebugEnabled()) {
      _VWInternalMessage.LOG.debug("adding " + object + " to theArticles relationship");
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {    
      addToTheArticles(object);
    } else {
      addObjectToBothSidesOfRelationshipWithKey(object, _VWInternalMessage.THE_ARTICLES_KEY);
    }
  }

  /**
   * Mirror of the add method: it unlinks the article from both sides but does not delete it.
   */
  public void removeFromTheArticlesRelationship(VWIMArticle object) {
    if (_VWInternalMessage.LOG.isDebugEnabled()) {
      _VWInternalMessage.LOG.debug("removing " + object + " from theArticles relationship");
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      removeFromTheArticles(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, _VWInternalMessage.THE_ARTICLES_KEY);
    }
  }

  /**
   * The new article is created from its class description and inserted into this object's editing
   * context before it is linked. Linking objects from different editing contexts is not allowed in
   * EOF, so this order matters.
   */
  public VWIMArticle createTheArticlesRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName( "VWIMArticle");
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);    
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, _VWInternalMessage.THE_ARTICLES_KEY);
    return (VWIMArticle) eo;
  }

  /**
   * The article is unlinked from both sides first and then marked for deletion, so this message no
   * longer lists it when changes are saved.
   */
  public void deleteTheArticlesRelationship(VWIMArticle object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, _VWInternalMessage.THE_ARTICLES_KEY);
    editingContext().deleteObject(object);
  }

  public void deleteAllTheArticlesRelationships() {
    // An immutable copy is iterated because each deletion removes an element from the live
    // theArticles array.
    Enumeration<VWIMArticle> objects = theArticles().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteTheArticlesRelationship(objects.nextElement());
    }
  }
  /**
   * Creates and inserts a message with the required attributes already set. The creator goes
   * through the Relationship setter, so the XTUser side is also updated.
   */
  public static VWInternalMessage createVWInternalMessage(EOEditingContext editingContext, NSTimestamp dateCreation, Boolean flagForAll, String theSubject, String theUUID, it.belmedor.xtro.XTUser theCreator) {
    VWInternalMessage eo = (VWInternalMessage) EOUtilities.createAndInsertInstance(editingContext, _VWInternalMessage.ENTITY_NAME);
    eo.setDateCreation(dateCreation);
    eo.setFlagForAll(flagForAll);
    eo.setTheSubject(theSubject);
    eo.setTheUUID(theUUID);
    eo.setTheCreatorRelationship(theCreator);
    return eo;
  }

  public static ERXFetchSpecification<VWInternalMessage> fetchSpec() {
    // The arguments are entity, no qualifier, no orderings, distinct off, deep on and no hints, so
    // callers start from a fetch of every row, including sub-entities.
    return new ERXFetchSpecification<VWInternalMessage>(_VWInternalMessage.ENTITY_NAME, null, null, false, true, null);
  }

  public static NSArray<VWInternalMessage> fetchAllVWInternalMessages(EOEditingContext editingContext) {
    return _VWInternalMessage.fetchAllVWInternalMessages(editingContext, null);
  }

  public static NSArray<VWInternalMessage> fetchAllVWInternalMessages(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return _VWInternalMessage.fetchVWInternalMessages(editingContext, null, sortOrderings);
  }

  /**
   * A null qualifier fetches all rows and null orderings leave the order unspecified; a deep fetch
   * also returns sub-entity instances.
   */
  public static NSArray<VWInternalMessage> fetchVWInternalMessages(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<VWInternalMessage> fetchSpec = new ERXFetchSpecification<VWInternalMessage>(_VWInternalMessage.ENTITY_NAME, qualifier, sortOrderings);
    fetchSpec.setIsDeep(true);
    NSArray<VWInternalMessage> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  /**
   * Convenience wrapper that matches one key for equality, for example theUUID equal to a given
   * string.
   */
  public static VWInternalMessage fetchVWInternalMessage(EOEditingContext editingContext, String keyName, Object value) {
    return _VWInternalMessage.fetchVWInternalMessage(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Fetches every match in order to check uniqueness: zero matches give null, one gives that
   * object, and two or more throw IllegalStateException.
   */
  public static VWInternalMessage fetchVWInternalMessage(EOEditingContext editingContext, EOQualifier qualifier) {
    VWInternalMessage eoObject;
    NSArray<VWInternalMessage> eoObjects = _VWInternalMessage.fetchVWInternalMessages(editingContext, qualifier, null);
    int count = eoObjects.count();
    if (count == 0)
    {
      eoObject = null;
    }
    else if (count == 1)
    {
      eoObject = eoObjects.objectAtIndex(0);
    }
    else
    {
      throw new IllegalStateException("There was more than one VWInternalMessage that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static VWInternalMessage fetchRequiredVWInternalMessage(EOEditingContext editingContext, String keyName, Object value) {
    return _VWInternalMessage.fetchRequiredVWInternalMessage(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Like fetchVWInternalMessage but never returns null: zero matches throw NoSuchElementException,
   * and several matches still throw IllegalStateException.
   */
  public static VWInternalMessage fetchRequiredVWInternalMessage(EOEditingContext editingContext, EOQualifier qualifier) {
    VWInternalMessage eoObject = _VWInternalMessage.fetchVWInternalMessage(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no VWInternalMessage that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  /**
   * A null eo yields null without an exception; only a non-null object that has no local instance
   * throws.
   */
  public static VWInternalMessage localInstanceIn(EOEditingContext editingContext, VWInternalMessage eo) {
    VWInternalMessage localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }

  /**
   * Counts the destination rows of a relationship with a COUNT query through Wonder, without
   * loading the objects. Returns null when no qualifier can be built, which happens for a null key
   * or a key that is not a relationship of this entity.
   */
  public Integer countForRelationship(String key)
  {
    Integer aResult = null;
    EOQualifier qual = qualifierForRelationshipWithKey(key);
    if (qual != null)
    {
      String anEntityName = entityName();
      EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
      EORelationship aRelationship = anEntity.relationshipNamed(key);
      // The count runs against the relationship's destination entity using the join qualifier, for
      // example counting VWIMArticle rows for theArticles.
      aResult = ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
    }
    return aResult;
  }

  /**
   * Builds the join qualifier for a relationship from this object's database snapshot. Returns
   * null for a null key or an unknown relationship name.
   */
  public EOQualifier qualifierForRelationshipWithKey(String aKey)
  {
    // willRead fires a pending fault so that this object's data, and with it the snapshot, has
    // been loaded before the row is read.
    willRead();
    EOQualifier aResult = null;
    if (aKey != null)
    {
      String anEntityName = entityName();
      EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
      EORelationship aRelationship = anEntity.relationshipNamed(aKey);
      if (aRelationship != null)
      {
        EOEditingContext anEditingContext = editingContext();
        EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
        String aModelName = anEntity.model().name();
        EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
        // The database context is shared, so the snapshot is read between lock and unlock to avoid
        // reading it while another thread updates it.
        aDatabaseContext.lock();
        NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
        aDatabaseContext.unlock();
        // The relationship turns the source row's join attribute values into a qualifier on the
        // destination's matching attributes.
        EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
        aResult = aQualifier;
      }
    }
    return aResult;
  }


}
