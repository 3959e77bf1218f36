package it.belmedor.xtro;

import com.webobjects.eoaccess.EODatabaseContext;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.eoaccess.EORelationship;
import com.webobjects.eoaccess.EOUtilities;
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
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXGenericRecord;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * An object of class XTContainer represents the entity XTContainer.<br />
 * <br />
 * You can find out more information in
 * {@link com.webobjects.eoaccess.EODatabase EODatabase}
 * {@link com.webobjects.eocontrol.EOEnterpriseObject EOEnterpriseObject} and
 * {@link com.webobjects.eocontrol.EOGenericRecord EOGenericRecord}.
 */
@SuppressWarnings("all")
public abstract class _XTContainer extends ERXGenericRecord {
  public static final String THE_USERS_KEY = _XTContainer.THE_USERS.key();
  public static final String USERS_GROUPS_KEY = _XTContainer.USERS_GROUPS.key();

  private static Logger LOG = Logger.getLogger(_XTContainer.class);

  /**
   * Returns null for a null object. Throws when the object is not null but has no counterpart in
   * the given editing context, which is the case for an object not yet saved.
   */
  public static XTContainer localInstanceIn(EOEditingContext editingContext, XTContainer eo) {
    XTContainer localInstance = (eo == null) ? null : (XTContainer)ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }
  
  // Queries
  
  public static XTContainer fetchRequiredXTContainer(EOEditingContext editingContext, String keyName, Object value) {
    return _XTContainer.fetchRequiredXTContainer(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }
  /**
   * Unlike fetchXTContainer, a missing match is an error here: no match throws
   * NoSuchElementException, and more than one match throws IllegalStateException.
   */
  public static XTContainer fetchRequiredXTContainer(EOEditingContext editingContext, EOQualifier qualifier) {
    XTContainer eoObject = _XTContainer.fetchXTContainer(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no XTContainer that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }
  public static XTContainer fetchXTContainer(EOEditingContext editingContext, String keyName, Object value) {
    return _XTContainer.fetchXTContainer(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }
  /**
   * Zero matches return null and exactly one returns that object. Two or more throw instead of
   * picking one, so the qualifier must identify at most one row.
   */
  public static XTContainer fetchXTContainer(EOEditingContext editingContext, EOQualifier qualifier) {
    XTContainer eoObject;
    NSArray<XTContainer> eoObjects = _XTContainer.fetchXTContainers(editingContext, qualifier, null);
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    }
    else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    }
    else {
      throw new IllegalStateException("There was more than one XTContainer that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }
  public static ERXFetchSpecification<XTContainer> fetchSpec() {
    // The arguments are no qualifier, no sort orderings, no distinct and deep fetching, so rows of
    // subentities are included too.
    return new ERXFetchSpecification<XTContainer>("XTContainer", null, null, false, true, null);
  }
  public static NSArray<XTContainer> fetchAllXTContainers(EOEditingContext editingContext) {
    return _XTContainer.fetchAllXTContainers(editingContext, null);
  }
  public static NSArray<XTContainer> fetchAllXTContainers(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return _XTContainer.fetchXTContainers(editingContext, null, sortOrderings);
  }
  public static NSArray<XTContainer> fetchXTContainers(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<XTContainer> fetchSpec = new ERXFetchSpecification<XTContainer>("XTContainer", qualifier, sortOrderings);
    // A deep fetch also returns instances of any subentities of XTContainer.
    fetchSpec.setIsDeep(true);
    NSArray<XTContainer> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  
  /**
   * Calling countTheUsers() first makes sure the cached count is loaded before it is incremented.
   * If the count is still null afterwards, the cache starts at 1.
   */
  protected void increaseCountForTheUsers() {
    countTheUsers = (this.countTheUsers() != null) ? countTheUsers + 1 : 1;    
    LOG.debug("increase count for TheUsers to: " + countTheUsers);
  }
  
  /**
   * Cached relationship count. A null value means it has not been counted yet, so the next call to
   * countTheUsers() tries again. Adding or removing users does not update this value.
   */
  private Integer countTheUsers;
  public Number countTheUsers() {
    if (countTheUsers == null) {
      try {
        // This is a database count, so related objects inserted or removed in the editing context
        // but not yet saved are not reflected. It returns null when no qualifier can be built, and
        // then the cache stays empty.
        countTheUsers = (Integer)this.countForRelationship("theUsers");
      }
      catch (Exception e) {
        // The fallback counts the related array instead, which fires the relationship fault and
        // loads every related XTUser.
        countTheUsers = (theUsers() != null) ? theUsers().count() : 0;
      }
    }
    return countTheUsers;
  }

  public boolean hasTheUsers() {
    // A count that could not be determined is treated as having no users.
    if ( countTheUsers() != null && countTheUsers().intValue() > 0) {
      return true;
    }
    else {
      return false;
    }    
  }

  public EOQualifier qualifierForTheUsers() {
    return this.qualifierForRelationshipWithKey("theUsers");
  }

  public NSArray<XTUser> theUsers() {
    return (NSArray<XTUser>)storedValueForKey(THE_USERS_KEY);
  }
  public NSArray<XTUser> theUsers(EOQualifier qualifier) {
    return theUsers(qualifier, null);
  }
  /**
   * Filtering and sorting run in memory on the already loaded relationship array, not in the
   * database. A null qualifier or null sort orderings skip that step.
   */
  public NSArray<XTUser> theUsers(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    NSArray<XTUser> results;
      results = theUsers();
      if (qualifier != null) {
        results = (NSArray<XTUser>)EOQualifier.filteredArrayWithQualifier(results, qualifier);
      }
      if (sortOrderings != null) {
        results = (NSArray<XTUser>)EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
      }
    return results;
  }
  
  @SuppressWarnings("unchecked")
  public void addToTheUsers(XTUser object) {
      includeObjectIntoPropertyWithKey(object, THE_USERS_KEY);
  }
  
  public void removeFromTheUsers(XTUser object) {
    excludeObjectFromPropertyWithKey(object, THE_USERS_KEY);
  }
  
  @SuppressWarnings("unchecked")
  public void addToTheUsersRelationship(XTUser object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("adding " + object + " to theUsers relationship");
    }
    // When the inverse relationship updater is active, the other side is maintained for us, so
    // only this side is changed. Otherwise both sides are updated explicitly here.
    if (_XTContainer.InverseRelationshipUpdater.updateInverseRelationships()) {
      addToTheUsers(object);
    }
    else {
      addObjectToBothSidesOfRelationshipWithKey(object, THE_USERS_KEY);
    }
  }
  
  public void removeFromTheUsersRelationship(XTUser object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("removing " + object + " from theUsers relationship");
    }
    if (_XTContainer.InverseRelationshipUpdater.updateInverseRelationships()) {
      removeFromTheUsers(object);
    }
    else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, THE_USERS_KEY);
    }
  }
  
  public XTUser createTheUsersRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTUser");
    // The instance is created for this editing context but not yet registered. Inserting it before
    // linking keeps both ends of the relationship in the same editing context and makes sure the
    // new object is saved.
    EOEnterpriseObject eo = (EOEnterpriseObject)eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, THE_USERS_KEY);
    return (XTUser)eo;
  }
  
  public void deleteTheUsersRelationship(XTUser object) {
    // The object is unlinked from both sides before it is deleted, so no relationship array keeps
    // pointing at a deleted object.
    removeObjectFromBothSidesOfRelationshipWithKey(object, THE_USERS_KEY);
    editingContext().deleteObject(object);
  }
  
  public void deleteAllTheUsersRelationships() {
    // Each deletion removes an element from theUsers(), so the loop walks an immutable copy
    // instead of the live array.
    Enumeration<XTUser> objects = theUsers().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteTheUsersRelationship(objects.nextElement());
    }
  }
  
  
  /**
   * The count never drops below zero. For example, 3 becomes 2, while 0 or an unknown count
   * becomes 0.
   */
  protected void reduceCountForUsersGroups() {
    countUsersGroups = ((countUsersGroups() != null) && (countUsersGroups().intValue() > 0)) ? countUsersGroups - 1 : 0;    
    LOG.debug("reduce count for UsersGroups to: " + countUsersGroups);
  }  

  /**
   * The same lazy loading as increaseCountForTheUsers applies: the count is loaded first and
   * starts at 1 if it is still null.
   */
  protected void increaseCountForUsersGroups() {
    countUsersGroups = (this.countUsersGroups() != null) ? countUsersGroups + 1 : 1;    
    LOG.debug("increase count for UsersGroups to: " + countUsersGroups);
  }
  
  /**
   * Cached count for usersGroups, with the same rules as countTheUsers: null means not yet
   * counted, and it is only changed by the increase and reduce methods.
   */
  private Integer countUsersGroups;
  public Number countUsersGroups() {
    if (countUsersGroups == null) {
      try {
        // This is a database count that ignores unsaved changes, and a null result leaves the
        // cache empty. Any exception falls back to the in-memory array, which fires its fault.
        countUsersGroups = (Integer)this.countForRelationship("usersGroups");
      }
      catch (Exception e) {
        countUsersGroups = (usersGroups() != null) ? usersGroups().count() : 0;
      }
    }
    return countUsersGroups;
  }

  public boolean hasUsersGroups() {
    if ( countUsersGroups() != null && countUsersGroups().intValue() > 0) {
      return true;
    }
    else {
      return false;
    }    
  }

  public EOQualifier qualifierForUsersGroups() {
    return this.qualifierForRelationshipWithKey("usersGroups");
  }

  public NSArray<XTUsersGroup> usersGroups() {
    return (NSArray<XTUsersGroup>)storedValueForKey(USERS_GROUPS_KEY);
  }
  public NSArray<XTUsersGroup> usersGroups(EOQualifier qualifier) {
    return usersGroups(qualifier, null);
  }
  public NSArray<XTUsersGroup> usersGroups(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    NSArray<XTUsersGroup> results;
      results = usersGroups();
      if (qualifier != null) {
        results = (NSArray<XTUsersGroup>)EOQualifier.filteredArrayWithQualifier(results, qualifier);
      }
      if (sortOrderings != null) {
        results = (NSArray<XTUsersGroup>)EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
      }
    return results;
  }
  
  @SuppressWarnings("unchecked")
  public void addToUsersGroups(XTUsersGroup object) {
      includeObjectIntoPropertyWithKey(object, USERS_GROUPS_KEY);
  }
  
  public void removeFromUsersGroups(XTUsersGroup object) {
    excludeObjectFromPropertyWithKey(object, USERS_GROUPS_KEY);
  }
  
  @SuppressWarnings("unchecked")
  public void addToUsersGroupsRelationship(XTUsersGroup object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("adding " + object + " to usersGroups relationship");
    }
    if (_XTContainer.InverseRelationshipUpdater.updateInverseRelationships()) {
      addToUsersGroups(object);
    }
    else {
      addObjectToBothSidesOfRelationshipWithKey(object, USERS_GROUPS_KEY);
    }
  }
  
  public void removeFromUsersGroupsRelationship(XTUsersGroup object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("removing " + object + " from usersGroups relationship");
    }
    if (_XTContainer.InverseRelationshipUpdater.updateInverseRelationships()) {
      removeFromUsersGroups(object);
    }
    else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, USERS_GROUPS_KEY);
    }
  }
  
  public XTUsersGroup createUsersGroupsRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTUsersGroup");
    EOEnterpriseObject eo = (EOEnterpriseObject)eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, USERS_GROUPS_KEY);
    return (XTUsersGroup)eo;
  }
  
  public void deleteUsersGroupsRelationship(XTUsersGroup object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, USERS_GROUPS_KEY);
    editingContext().deleteObject(object);
  }
  
  public void deleteAllUsersGroupsRelationships() {
    // The live relationship array shrinks with every deletion, so iterate over a copy.
    Enumeration<XTUsersGroup> objects = usersGroups().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteUsersGroupsRelationship(objects.nextElement());
    }
  }
  
  
  /**
   * Creates a XTContainer with the required attributes.
	 * @param editingContext - an instance of EOEditingContext
	 * 	used to contain the newly created object. 
	 * @param flagAllowEventSubscription - the attribute value related to the
	 * 	attribute 'flagAllowEventSubscription'.
	 * @param flagAllowUserFriendlyURL - the attribute value related to the
	 * 	attribute 'flagAllowUserFriendlyURL'.
	 * @param idXTContainer - the attribute value related to the
	 * 	attribute 'idXTContainer'.
	 * @return - the newly created XTContainer.
   */
  public static XTContainer createXTContainer(EOEditingContext editingContext, Boolean flagAllowEventSubscription, Boolean flagAllowUserFriendlyURL, Integer idXTContainer  ) {
    // The new object is already inserted into the editing context. Only the attributes required
    // here are set, and all relationships start empty.
    XTContainer eo = (XTContainer) EOUtilities.createAndInsertInstance(editingContext, "XTContainer");    
		eo.setFlagAllowEventSubscription(flagAllowEventSubscription);
		eo.setFlagAllowUserFriendlyURL(flagAllowUserFriendlyURL);
		eo.setIdXTContainer(idXTContainer);
    return eo;
  }
  
  
  /**
	* Fetches XTContainer objects by using the Named Fetch Specification: fileManager.<br />  
	* @param editingContext  
	* @param containerBinding  
	* @param keywordBinding  
	* @param theNameBinding  
	* @param thePublishedDateFromBinding  
	* @param thePublishedDateToBinding  
	*/
  public static NSArray<XTContainer> fetchFileManager(EOEditingContext editingContext, XTContainer containerBinding, String keywordBinding, String theNameBinding, NSTimestamp thePublishedDateFromBinding, NSTimestamp thePublishedDateToBinding) {
    // The fetch specification must be defined in the model under this name for XTContainer.
    EOFetchSpecification fetchSpec = 
      EOFetchSpecification.fetchSpecificationNamed("fileManager", "XTContainer");
    // Setting null on a mutable dictionary leaves that key absent. Unless the named specification
    // requires all binding variables, the parts of its qualifier that use a missing binding are
    // dropped, so a null argument means no condition on that value.
    NSMutableDictionary bindings = new NSMutableDictionary();
    bindings.takeValueForKey(containerBinding, "container");
    bindings.takeValueForKey(keywordBinding, "keyword");
    bindings.takeValueForKey(theNameBinding, "theName");
    bindings.takeValueForKey(thePublishedDateFromBinding, "thePublishedDateFrom");
    bindings.takeValueForKey(thePublishedDateToBinding, "thePublishedDateTo");
    // This builds a new specification with the bindings substituted into its qualifier. The named
    // specification itself stays unchanged.
    fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
    return (NSArray<XTContainer>)editingContext.objectsWithFetchSpecification(fetchSpec);
  }
  
  
  /**
	* Fetches XTContainer objects by using the Named Fetch Specification: fileManager.<br />  
	* @param editingContext  
	* @param bindings  
	*/
  public static NSArray<XTContainer> fetchFileManager(EOEditingContext editingContext, NSDictionary<String, Object> bindings) {
    EOFetchSpecification fetchSpec = 
      EOFetchSpecification.fetchSpecificationNamed("fileManager", "XTContainer");
    fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
    return (NSArray<XTContainer>) editingContext.objectsWithFetchSpecification(fetchSpec);
  }
  
  
  /**
	* Fetches XTContainer objects by using the Named Fetch Specification: searchContainer.<br />  
	* @param editingContext  
	* @param containerBinding  
	* @param containerClassBinding  
	* @param draftBinding  
	* @param flagSiteMapPublishedBinding  
	* @param flagTestPublishedBinding  
	* @param hiddenToUsersBinding  
	* @param idContainerBinding  
	* @param layoutPositionBinding  
	* @param nullExipirationDateBinding  
	* @param sharedBinding  
	* @param theExpirationDateBinding  
	* @param theNameBinding  
	* @param theNameIDBinding  
	* @param userManagedBinding  
	*/
  public static NSArray<XTContainer> fetchSearchContainer(EOEditingContext editingContext, XTContainer containerBinding, String containerClassBinding, Integer draftBinding, Boolean flagSiteMapPublishedBinding, Boolean flagTestPublishedBinding, Integer hiddenToUsersBinding, Integer idContainerBinding, String layoutPositionBinding, NSTimestamp nullExipirationDateBinding, Boolean sharedBinding, NSTimestamp theExpirationDateBinding, String theNameBinding, Integer theNameIDBinding, Integer userManagedBinding) {
    EOFetchSpecification fetchSpec = 
      EOFetchSpecification.fetchSpecificationNamed("searchContainer", "XTContainer");
    // Null arguments leave their keys out of the dictionary. They remove those conditions from the
    // search instead of matching null.
    NSMutableDictionary bindings = new NSMutableDictionary();
    bindings.takeValueForKey(containerBinding, "container");
    bindings.takeValueForKey(containerClassBinding, "containerClass");
    bindings.takeValueForKey(draftBinding, "draft");
    bindings.takeValueForKey(flagSiteMapPublishedBinding, "flagSiteMapPublished");
    bindings.takeValueForKey(flagTestPublishedBinding, "flagTestPublished");
    bindings.takeValueForKey(hiddenToUsersBinding, "hiddenToUsers");
    bindings.takeValueForKey(idContainerBinding, "idContainer");
    bindings.takeValueForKey(layoutPositionBinding, "layoutPosition");
    bindings.takeValueForKey(nullExipirationDateBinding, "nullExipirationDate");
    bindings.takeValueForKey(sharedBinding, "shared");
    bindings.takeValueForKey(theExpirationDateBinding, "theExpirationDate");
    bindings.takeValueForKey(theNameBinding, "theName");
    bindings.takeValueForKey(theNameIDBinding, "theNameID");
    bindings.takeValueForKey(userManagedBinding, "userManaged");
    fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
    return (NSArray<XTContainer>)editingContext.objectsWithFetchSpecification(fetchSpec);
  }
  
  
  /**
	* Fetches XTContainer objects by using the Named Fetch Specification: searchContainer.<br />  
	* @param editingContext  
	* @param bindings  
	*/
  public static NSArray<XTContainer> fetchSearchContainer(EOEditingContext editingContext, NSDictionary<String, Object> bindings) {
    EOFetchSpecification fetchSpec = 
      EOFetchSpecification.fetchSpecificationNamed("searchContainer", "XTContainer");
    fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
    return (NSArray<XTContainer>) editingContext.objectsWithFetchSpecification(fetchSpec);
  }
  
  
  /**
	* Fetches XTContainer objects by using the Named Fetch Specification: searchContainerAdmin.<br />  
	* @param editingContext  
	* @param containerBinding  
	* @param flagContainerClassBinding  
	* @param flagDeletedBinding  
	* @param flagDeletedNullValueBinding  
	* @param flagDraftBinding  
	* @param flagHiddenBinding  
	* @param flagHiddenNullValueBinding  
	* @param flagHiddenToUsersBinding  
	* @param flagLayoutPositionBinding  
	* @param flagLockBinding  
	* @param flagLockNullValueBinding  
	* @param flagSentBinding  
	* @param flagSharedBinding  
	* @param flagTestPublishedBinding  
	* @param flagUserManagedBinding  
	* @param idXTContainerBinding  
	* @param keywordBinding  
	* @param metaDataPresetBinding  
	* @param nullExipirationDateBinding  
	* @param theExpirationDateBinding  
	* @param theNameBinding  
	* @param theNameIDBinding  
	*/
  public static NSArray<XTContainer> fetchSearchContainerAdmin(EOEditingContext editingContext, XTContainer containerBinding, String flagContainerClassBinding, Boolean flagDeletedBinding, Boolean flagDeletedNullValueBinding, Integer flagDraftBinding, Boolean flagHiddenBinding, Boolean flagHiddenNullValueBinding, Integer flagHiddenToUsersBinding, String flagLayoutPositionBinding, Boolean flagLockBinding, Boolean flagLockNullValueBinding, Boolean flagSentBinding, Boolean flagSharedBinding, Boolean flagTestPublishedBinding, Integer flagUserManagedBinding, Integer idXTContainerBinding, String keywordBinding, XTMetaDataPreset metaDataPresetBinding, NSTimestamp nullExipirationDateBinding, NSTimestamp theExpirationDateBinding, String theNameBinding, Integer theNameIDBinding) {
    EOFetchSpecification fetchSpec = 
      EOFetchSpecification.fetchSpecificationNamed("searchContainerAdmin", "XTContainer");
    // Each binding is optional in the same way: a null argument drops the part of the qualifier
    // that uses it.
    NSMutableDictionary bindings = new NSMutableDictionary();
    bindings.takeValueForKey(containerBinding, "container");
    bindings.takeValueForKey(flagContainerClassBinding, "flagContainerClass");
    bindings.takeValueForKey(flagDeletedBinding, "flagDeleted");
    bindings.takeValueForKey(flagDeletedNullValueBinding, "flagDeletedNullValue");
    bindings.takeValueForKey(flagDraftBinding, "flagDraft");
    bindings.takeValueForKey(flagHiddenBinding, "flagHidden");
    bindings.takeValueForKey(flagHiddenNullValueBinding, "flagHiddenNullValue");
    bindings.takeValueForKey(flagHiddenToUsersBinding, "flagHiddenToUsers");
    bindings.takeValueForKey(flagLayoutPositionBinding, "flagLayoutPosition");
    bindings.takeValueForKey(flagLockBinding, "flagLock");
    bindings.takeValueForKey(flagLockNullValueBinding, "flagLockNullValue");
    bindings.takeValueForKey(flagSentBinding, "flagSent");
    bindings.takeValueForKey(flagSharedBinding, "flagShared");
    bindings.takeValueForKey(flagTestPublishedBinding, "flagTestPublished");
    bindings.takeValueForKey(flagUserManagedBinding, "flagUserManaged");
    bindings.takeValueForKey(idXTContainerBinding, "idXTContainer");
    bindings.takeValueForKey(keywordBinding, "keyword");
    bindings.takeValueForKey(metaDataPresetBinding, "metaDataPreset");
    bindings.takeValueForKey(nullExipirationDateBinding, "nullExipirationDate");
    bindings.takeValueForKey(theExpirationDateBinding, "theExpirationDate");
    bindings.takeValueForKey(theNameBinding, "theName");
    bindings.takeValueForKey(theNameIDBinding, "theNameID");
    fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
    return (NSArray<XTContainer>)editingContext.objectsWithFetchSpecification(fetchSpec);
  }
  
  
  /**
	* Fetches XTContainer objects by using the Named Fetch Specification: searchContainerAdmin.<br />  
	* @param editingContext  
	* @param bindings  
	*/
  public static NSArray<XTContainer> fetchSearchContainerAdmin(EOEditingContext editingContext, NSDictionary<String, Object> bindings) {
    EOFetchSpecification fetchSpec = 
      EOFetchSpecification.fetchSpecificationNamed("searchContainerAdmin", "XTContainer");
    fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
    return (NSArray<XTContainer>) editingContext.objectsWithFetchSpecification(fetchSpec);
  }


  /**
   * Counts the objects of the relationship with the given key in the database.
   * @param key
   * @return the count, or null if no qualifier can be built for the relationship
   */
  public Integer countForRelationship(String key) {
    EOQualifier qual = qualifierForRelationshipWithKey(key);
    // A non-null qualifier means the relationship exists in the model, so the lookup below cannot
    // return null.
    if (qual != null) {
      String anEntityName = entityName();
      EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
      EORelationship aRelationship = anEntity.relationshipNamed(key);
      // The count runs against the destination entity's table using the join built from this
      // object's snapshot, so it shows only saved data.
      return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
    }
    return null;
  }
  
  /**
   * Returns a qualifier to fetch related objects for relationship with key. The qualifier
   * is made up using the snapshot of the current object as source row.
   * 
   * @param aKey  name of the Relationship
   * 
   * @return qualifier built from the relationship using the source row taken from
   *         the current object snapshot, or null if there is no such relationship
   */
  public EOQualifier qualifierForRelationshipWithKey(String aKey) {
    // Fires this object's fault so that it has a snapshot in the database context before the
    // snapshot is read below.
    willRead();
    if (aKey != null) {
      String anEntityName = entityName(); 
      EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
      EORelationship aRelationship = anEntity.relationshipNamed(aKey);
      if (aRelationship != null) {
        EOEditingContext anEditingContext = editingContext();
        // The global ID is the key under which the database context holds this object's snapshot.
        EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
        String aModelName = anEntity.model().name();
        EODatabaseContext aDatabaseContext = 
          EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
        // The database context is shared across editing contexts, so the snapshot is read while it
        // is locked.
        aDatabaseContext.lock();
        // The snapshot holds the values last fetched or saved, not unsaved edits made in this
        // editing context.
        NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
        aDatabaseContext.unlock();
        // The join's source attribute values are taken from the snapshot row to qualify the
        // destination rows.
        EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
        return aQualifier;
      }
    }
    return null;
  }
}
