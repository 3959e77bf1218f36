package it.belmedor.xtro;

import com.webobjects.eoaccess.EOAttribute;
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
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;
import com.webobjects.foundation.NSValidation;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXGenericRecord;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * Base record for the XTContainer entity. It provides typed usersGroups relationship access, fetch
 * helpers, cached relationship counts, and save-time shortening of over-long string attributes.
 */
@SuppressWarnings("all")
public abstract class  _XTContainer
  extends ERXGenericRecord {

  private static Logger LOG = Logger.getLogger(_XTContainer.class);

  /**
   * A null field means the count has not been computed yet.
   */
  private Integer countAdminUsersGroups = null;
  private Integer countContainers = null;
  private Integer countEvents = null;
  private Integer countLocalizedContents = null;
  private Integer countLocalizedIntroductions = null;
  private Integer countLocalizedKeywords = null;
  private Integer countLocalizedMultimediaContents = null;
  private Integer countLocalizedSubtitles = null;
  private Integer countLocalizedTitles = null;
  private Integer countMetaDatas = null;
  private Integer countRelatedContainers = null;
  private Integer countRelatedOtherContainers = null;
  private Integer countTheComments = null;
  private Integer countTheContainerActions = null;
  private Integer countTheDiscountCouponContainerOptions = null;
  private Integer countTheHTMLHeads = null;
  private Integer countTheLocalizedNames = null;
  private Integer countTheMetaDataPresets = null;
  private Integer countTheMetaDatasRelated = null;
  private Integer countTheParentContainers = null;
  private Integer countThePromos = null;
  private Integer countTheUsers = null;
  private Integer countTheUsersGroupPrivileges = null;
  private Integer countUsersGroups = null;

  public Number countUsersGroups() {
    // The count is computed on first use and kept until validateForSave resets it to null.
    if (countUsersGroups == null)  {    
      try {
        // This counts matching rows in the destination entity without fetching them. If the count
        // throws, or no qualifier can be built (the null result fails on intValue), it falls back
        // to the in-memory array, or 0 when the array is null.
        countUsersGroups = countForRelationship("usersGroups").intValue();
        return countUsersGroups;
      } catch (Exception e) {
        countUsersGroups = usersGroups() != null ? usersGroups().count() : 0;
      }
    }
    return countUsersGroups;
  }

  public boolean hasUsersGroups() {
    // A null count reads as false, and so does a count of 0.
    return countUsersGroups() != null && countUsersGroups().intValue() > 0;
	}

  public EOQualifier qualifierForUsersGroups() {
    return qualifierForRelationshipWithKey("usersGroups");
  }

  // Relationships
  public static final String USERS_GROUPS_KEY = _XTContainer.USERS_GROUPS.key();

  public NSArray<it.belmedor.xtro.XTUsersGroup> usersGroups() {
    return (NSArray<it.belmedor.xtro.XTUsersGroup>)storedValueForKey(_XTContainer.USERS_GROUPS_KEY);
  }

  public NSArray<it.belmedor.xtro.XTUsersGroup> usersGroups(EOQualifier qualifier) {
    return usersGroups(qualifier, null);
  }

  public NSArray<it.belmedor.xtro.XTUsersGroup> usersGroups(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    NSArray<it.belmedor.xtro.XTUsersGroup> results;
      results = usersGroups();
      if (qualifier != null) {
        results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
      }
      if (sortOrderings != null) {
        results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
      }
    return results;
  }

  public void addToUsersGroups(it.belmedor.xtro.XTUsersGroup object) {
    increaseCountForUsersGroups();
    includeObjectIntoPropertyWithKey(object, _XTContainer.USERS_GROUPS_KEY);
  }

  public void removeFromUsersGroups(it.belmedor.xtro.XTUsersGroup object) {
    reduceCountForUsersGroups();
    excludeObjectFromPropertyWithKey(object, _XTContainer.USERS_GROUPS_KEY);
  }

  public void addToUsersGroupsRelationship(it.belmedor.xtro.XTUsersGroup object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("adding " + object + " to usersGroups relationship");
    }
    // When Wonder's inverse relationship updater is active, it maintains the other side itself, so
    // only this side is changed. Otherwise both sides are set explicitly.
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      addToUsersGroups(object);
    } else {
      addObjectToBothSidesOfRelationshipWithKey(object, _XTContainer.USERS_GROUPS_KEY);
    }
  }

  public void removeFromUsersGroupsRelationship(it.belmedor.xtro.XTUsersGroup object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("removing " + object + " from usersGroups relationship");
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      removeFromUsersGroups(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, _XTContainer.USERS_GROUPS_KEY);
    }
  }

  public it.belmedor.xtro.XTUsersGroup createUsersGroupsRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTUsersGroup");
    // The new object is created in this record's editing context and inserted before linking, so
    // both ends of the relationship share one context.
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, _XTContainer.USERS_GROUPS_KEY);
    return (it.belmedor.xtro.XTUsersGroup) eo;
  }

  public void deleteUsersGroupsRelationship(it.belmedor.xtro.XTUsersGroup object) {
    // Both sides are unlinked before the delete, so no relationship array still holds the deleted
    // object.
    removeObjectFromBothSidesOfRelationshipWithKey(object, _XTContainer.USERS_GROUPS_KEY);
    editingContext().deleteObject(object);
  }

  public void deleteAllUsersGroupsRelationships() {
    // This iterates over an immutable copy because each deletion removes the object from the live
    // relationship array.
    Enumeration<it.belmedor.xtro.XTUsersGroup> objects = usersGroups().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteUsersGroupsRelationship(objects.nextElement());
    }
  }

  public static XTContainer createXTContainer(EOEditingContext editingContext, Boolean flagAllowChildrenSEOURL, Boolean flagAllowSEOURL, Boolean flagFounder, Boolean flagNotification, Integer idXTContainer, String theQueryHash
) {
    // createAndInsertInstance already inserts the object into the editing context. Only the
    // attributes passed to this method are set here.
    XTContainer eo = (XTContainer) EOUtilities.createAndInsertInstance(editingContext, "XTContainer");    
		eo.setFlagAllowChildrenSEOURL(flagAllowChildrenSEOURL);
		eo.setFlagAllowSEOURL(flagAllowSEOURL);
		eo.setFlagFounder(flagFounder);
		eo.setFlagNotification(flagNotification);
		eo.setIdXTContainer(idXTContainer);
		eo.setTheQueryHash(theQueryHash);
    return eo;
  }

  public static ERXFetchSpecification<XTContainer> fetchSpec() {
    // This is a deep fetch, so instances of XTContainer subentities are included, the same as in
    // fetchXTContainers.
    return new ERXFetchSpecification<XTContainer>("XTContainer", null, null, false, true, null);
  }

  public static NSArray<XTContainer> fetchAllXTContainers(EOEditingContext editingContext) {
    return fetchAllXTContainers(editingContext, null);
  }

  public static NSArray<XTContainer> fetchXTContainersFromSQL(EOEditingContext editingContext, String sql) {
		NSMutableArray<XTContainer> records = new NSMutableArray<XTContainer>();
		NSArray<String> keys = new NSArray<String>(new String[] { "idXTContainer" });
		// The SQL must return a column mapped to the idXTContainer key, because faultForRawRow
		// builds the global ID from it. Rows that cannot be turned into a fault are skipped, so
		// the result can be shorter than the row set.
		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, "XTCms", sql, keys);
    for (NSDictionary<String, Object> dictionary : rows) {
      try {
        records.addObject((XTContainer) editingContext.faultForRawRow(dictionary, "XTContainer"));
      } catch(Exception e) {}
    }
    return records;
  }

  public static NSArray<XTContainer> fetchAllXTContainers(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return fetchXTContainers(editingContext, null, sortOrderings);
  }

  public static NSArray<XTContainer> fetchXTContainers(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings)
  {
    ERXFetchSpecification<XTContainer> fetchSpec = new ERXFetchSpecification<XTContainer>("XTContainer", qualifier, sortOrderings);
    // Deep fetch: rows of subentities are returned as well as XTContainer itself.
    fetchSpec.setIsDeep(true);
    NSArray<XTContainer> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  public static XTContainer fetchXTContainer(EOEditingContext editingContext, String keyName, Object value) {
    return fetchXTContainer(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static XTContainer fetchXTContainer(EOEditingContext editingContext, EOQualifier qualifier)
  {
    XTContainer eoObject;
    NSArray<XTContainer> eoObjects = fetchXTContainers(editingContext, qualifier, null);
    int count = eoObjects.count();
    // Zero matches give null, exactly one gives that object, and more than one throws
    // IllegalStateException.
    if (count == 0) {
      eoObject = null;
    }
    else if (count == 1) {
      eoObject = (XTContainer)eoObjects.objectAtIndex(0);
    }
    else {
      throw new IllegalStateException("There was more than one XTContainer that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static XTContainer fetchRequiredXTContainer(EOEditingContext editingContext, String keyName, Object value) {
    return fetchRequiredXTContainer(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static XTContainer fetchRequiredXTContainer(EOEditingContext editingContext, EOQualifier qualifier) {
    XTContainer eoObject = fetchXTContainer(editingContext, qualifier);
    // Same lookup as fetchXTContainer, but no match throws NoSuchElementException instead of
    // returning null.
    if (eoObject == null) {
      throw new NoSuchElementException("There was no XTContainer that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static XTContainer localInstanceIn(EOEditingContext editingContext, XTContainer eo) {
    // A null argument gives null. A non-null object with no instance in the target context throws.
    XTContainer localInstance = (eo == null) ? null : (XTContainer) ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if ((localInstance == null) && (eo != null)) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }

  public static NSArray<XTContainer> fetchFileManager(EOEditingContext editingContext, NSDictionary<String, Object> bindings) {
    EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("fileManager", "XTContainer");
    fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
    return (NSArray<XTContainer>)editingContext.objectsWithFetchSpecification(fetchSpec);
  }

  public static NSArray<XTContainer> fetchFileManager(EOEditingContext editingContext, XTContainer containerBinding, String keywordBinding, String theNameBinding, NSTimestamp thePublishedDateFromBinding, NSTimestamp thePublishedDateToBinding) {
		EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("fileManager", "XTContainer");
		NSMutableDictionary<String, Object> bindings = new NSMutableDictionary<String, Object>();
		// A null argument leaves its key out of the bindings, and by default EOF then drops the
		// qualifier parts that use that variable. Binding keys must match the variable names in
		// the model's named fetch specification exactly as spelled.
		bindings.takeValueForKey(containerBinding, "container");
		bindings.takeValueForKey(keywordBinding, "keyword");
		bindings.takeValueForKey(theNameBinding, "theName");
		bindings.takeValueForKey(thePublishedDateFromBinding, "thePublishedDateFrom");
		bindings.takeValueForKey(thePublishedDateToBinding, "thePublishedDateTo");
		fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
    return (NSArray<XTContainer>)editingContext.objectsWithFetchSpecification(fetchSpec);
  }

  public static NSArray<XTContainer> fetchSearchContainer(EOEditingContext editingContext, NSDictionary<String, Object> bindings) {
    EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchContainer", "XTContainer");
    fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
    return (NSArray<XTContainer>)editingContext.objectsWithFetchSpecification(fetchSpec);
  }

  public static NSArray<XTContainer> fetchSearchContainer(EOEditingContext editingContext, XTContainer containerBinding, String containerClassBinding, Integer draftBinding, Boolean flagSiteMapPublishedBinding, Boolean flagTestPublishedBinding, Integer hiddenToUsersBinding, Integer idContainerBinding, String layoutPositionBinding, NSTimestamp nullExipirationDateBinding, Boolean sharedBinding, NSTimestamp theExpirationDateBinding, String theNameBinding, Integer theNameIDBinding, Integer userManagedBinding) {
		EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchContainer", "XTContainer");
		NSMutableDictionary<String, Object> bindings = new NSMutableDictionary<String, Object>();
		// The keys below must match the variable names in the "searchContainer" specification as
		// spelled there, including nullExipirationDate.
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

  public static NSArray<XTContainer> fetchSearchContainerAdmin(EOEditingContext editingContext, NSDictionary<String, Object> bindings) {
    EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchContainerAdmin", "XTContainer");
    fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
    return (NSArray<XTContainer>)editingContext.objectsWithFetchSpecification(fetchSpec);
  }

  public static NSArray<XTContainer> fetchSearchContainerAdmin(EOEditingContext editingContext, XTContainer containerBinding, String flagContainerClassBinding, Boolean flagDeletedBinding, Boolean flagDeletedNullValueBinding, Integer flagDraftBinding, Boolean flagHiddenBinding, Boolean flagHiddenNullValueBinding, Integer flagHiddenToUsersBinding, String flagLayoutPositionBinding, Boolean flagLockBinding, Boolean flagLockNullValueBinding, Boolean flagSentBinding, Boolean flagSharedBinding, Boolean flagTestPublishedBinding, Integer flagUserManagedBinding, Integer idXTContainerBinding, String keywordBinding, XTMetaDataPreset metaDataPresetBinding, NSTimestamp nullExipirationDateBinding, NSTimestamp theExpirationDateBinding, String theNameBinding, Integer theNameIDBinding) {
		EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchContainerAdmin", "XTContainer");
		NSMutableDictionary<String, Object> bindings = new NSMutableDictionary<String, Object>();
		// The keys below must match the variable names in the "searchContainerAdmin" specification
		// as spelled there.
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

	public EOQualifier qualifierForRelationshipWithKey(String aKey) {
	  // Fires the fault so this record is loaded before its snapshot is read.
	  willRead();
	  if (aKey != null) {
	    String anEntityName = this.entityName();
	    EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
	    EORelationship aRelationship = anEntity.relationshipNamed(aKey);
	    // An unknown key, or a key that is not a relationship of this entity, gives null.
	    if (aRelationship != null) {
	      EOEditingContext anEditingContext = this.editingContext();
	      EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
	      String aModelName = anEntity.model().name();
	      EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
	      // The snapshot table belongs to the database context shared by editing contexts, so it
	      // is read under that context's lock.
	      aDatabaseContext.lock();
	      NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
	      aDatabaseContext.unlock();
	      // Builds the destination-side qualifier from this row's join source values, matching the
	      // destination rows that point at this record.
	      EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
	      return aQualifier;
	    }
	  }
	  return null;
	}

	public Integer countForRelationship(String key) {
	  EOQualifier qual = qualifierForRelationshipWithKey(key);
	  if (qual != null) {
	    String anEntityName = entityName();
	    EOEntity anEntity =  EOModelGroup.defaultGroup().entityNamed(anEntityName);
	    EORelationship aRelationship =  anEntity.relationshipNamed(key);
	      return er.extensions.eof.ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
	  }
	  // Returns null when no qualifier could be built for the key.
	  return null;
	}

	@Override
	public void validateForSave() throws NSValidation.ValidationException {
		// All cached relationship counts are reset before each save, so the next count call is
		// computed again from the database or the relationship array.
		countAdminUsersGroups = null;
		countContainers = null;
		countEvents = null;
		countLocalizedContents = null;
		countLocalizedIntroductions = null;
		countLocalizedKeywords = null;
		countLocalizedMultimediaContents = null;
		countLocalizedSubtitles = null;
		countLocalizedTitles = null;
		countMetaDatas = null;
		countRelatedContainers = null;
		countRelatedOtherContainers = null;
		countTheComments = null;
		countTheContainerActions = null;
		countTheDiscountCouponContainerOptions = null;
		countTheHTMLHeads = null;
		countTheLocalizedNames = null;
		countTheMetaDataPresets = null;
		countTheMetaDatasRelated = null;
		countTheParentContainers = null;
		countThePromos = null;
		countTheUsers = null;
		countTheUsersGroupPrivileges = null;
		countUsersGroups = null;
		try {
			super.validateForSave();
		} catch (NSValidation.ValidationException e) {
			// Only failures whose message is exactly "ExceedsMaximumLengthException" are handled
			// here. Every other validation error is rethrown unchanged.
			if (!e.getMessage().equals("ExceedsMaximumLengthException"))
				throw e;
			String theKey = e.key();
			EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed("XTContainer").attributeNamed(theKey);
			// Only attributes whose adaptor value class is String get shortened. Any other type
			// rethrows the original length error.
			if (!attribute.adaptorValueClass().getSimpleName().equals("String"))
				throw e;
			boolean nogood = true;
			String temp = (String) valueForKey(theKey);
			// The first retry is one character shorter than the current value, capped at the
			// column width. For example, a 300-character value in a 255-wide column starts at 255,
			// and a 100-character value starts at 99.
			int len = temp.length()-1;
			if (attribute.width() < len)
				len = attribute.width();
			// shorten the value until validation passes
			while (nogood) {
				// Each pass writes the shortened value back into the record before revalidating,
				// so the truncated text is what gets saved. Any validation failure on the retry,
				// not only a length failure, removes one more character.
				try {
					takeValueForKey(temp.substring(0, len), theKey);
					super.validateForSave();
					nogood = false;
				} catch (NSValidation.ValidationException v) {
					len--;
					nogood = true;
				}
			}
		}
	}

}
