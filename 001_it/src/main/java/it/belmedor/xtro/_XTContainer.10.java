package it.belmedor.xtro;
import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOClassDescription;
import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import er.extensions.eof.ERXGenericRecord;

import java.util.Enumeration;

import org.apache.log4j.Logger;

/**
 * Generated base for container records: typed access to several to-many relationships, each with a
 * lazily loaded count that the add and remove methods keep up to date.
 */
@SuppressWarnings("all")
public abstract class _XTContainer extends ERXGenericRecord {
  /**
   * Key strings are taken from the typed key objects, so string and typed access always name the
   * same property.
   */
  public static final String THE_DISCOUNT_COUPON_CONTAINER_OPTIONS_KEY = _XTContainer.THE_DISCOUNT_COUPON_CONTAINER_OPTIONS.key();
  public static final String THE_HTML_HEADS_KEY = _XTContainer.THE_HTML_HEADS.key();
  public static final String THE_LOCALIZED_NAMES_KEY = _XTContainer.THE_LOCALIZED_NAMES.key();
  public static final String THE_META_DATA_PRESETS_KEY = _XTContainer.THE_META_DATA_PRESETS.key();
  public static final String THE_META_DATAS_RELATED_KEY = _XTContainer.THE_META_DATAS_RELATED.key();

  private static Logger LOG = Logger.getLogger(_XTContainer.class);

  public XTDiscountCouponContainerOption createTheDiscountCouponContainerOptionsRelationship() {
    // Builds the new object from the entity description, so it gets that entity's class and
    // defaults rather than a plain constructor's.
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTDiscountCouponContainerOption");
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    // Inserting before relating puts both objects in this record's editing context; the new object
    // is saved with the next save of that context.
    editingContext().insertObject(eo);
    // Sets both this list and the new object's back reference in one call.
    addObjectToBothSidesOfRelationshipWithKey(eo, THE_DISCOUNT_COUPON_CONTAINER_OPTIONS_KEY);
    return (XTDiscountCouponContainerOption) eo;
  }
  
  public void deleteTheDiscountCouponContainerOptionsRelationship(XTDiscountCouponContainerOption object) {
    // The object is unlinked before it is deleted, so this record's list never holds an object
    // marked for deletion.
    removeObjectFromBothSidesOfRelationshipWithKey(object, THE_DISCOUNT_COUPON_CONTAINER_OPTIONS_KEY);
    editingContext().deleteObject(object);
  }
  
  public void deleteAllTheDiscountCouponContainerOptionsRelationships() {
    // Walks a snapshot, because each delete removes the object from the live list and would
    // disturb the enumeration.
    Enumeration<XTDiscountCouponContainerOption> objects = theDiscountCouponContainerOptions().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteTheDiscountCouponContainerOptionsRelationship(objects.nextElement());
    }
  }

  /**
   * Never goes below zero: a cached 3 becomes 2, a cached 0 stays 0.
   */
  protected void reduceCountForTheHTMLHeads() {
    // Calling countTheHTMLHeads() first loads the cache if it is still null, so the field is set
    // before its intValue() is read.
    countTheHTMLHeads = (countTheHTMLHeads() != null && countTheHTMLHeads().intValue()>0) ? (countTheHTMLHeads.intValue()-1):0;
    LOG.debug("reduce count for TheHTMLHeads to: " + countTheHTMLHeads);
	}
	
  protected void increaseCountForTheHTMLHeads() {
    // An unloaded cache is loaded first and then raised, so 2 stored heads give 3.
    countTheHTMLHeads = (countTheHTMLHeads() != null)? (countTheHTMLHeads.intValue()+1):1;
    LOG.debug("increase count for TheHTMLHeads to: " + countTheHTMLHeads);
	}  

  /**
   * Null means "not loaded yet". Once loaded, only the increase and reduce methods change it.
   */
  private Integer countTheHTMLHeads = null;
  
  /**
   * Lazily loads and caches the number of related heads. The result is never null.
   */
  public Number countTheHTMLHeads() {
    if (countTheHTMLHeads == null) {
      try {
        // A count by relationship is tried first, which need not load every related object.
        countTheHTMLHeads = countForRelationship("theHTMLHeads").intValue();
        return countTheHTMLHeads;
      } catch (Exception e) {
        // Any failure of that count falls back to the loaded list; a null list counts as 0.
        countTheHTMLHeads = theHTMLHeads() != null ? theHTMLHeads().count() : 0;
      }
	  }
	  return countTheHTMLHeads;
	}


  /**
   * Checks the cached count instead of the list, so a record with an unloaded relationship is not
   * loaded just to test for emptiness.
   */
  public boolean hasTheHTMLHeads() {
    return countTheHTMLHeads() != null && countTheHTMLHeads().intValue() > 0;
  }

  public EOQualifier qualifierForTheHTMLHeads() {
    return qualifierForRelationshipWithKey("theHTMLHeads");
  }
  
  @SuppressWarnings("unchecked")
  public NSArray<LocalizedContent> theHTMLHeads() {
    return (NSArray<LocalizedContent>)storedValueForKey(THE_HTML_HEADS_KEY);
  }
  
  /**
   * Without fetch, filters the objects already held by this record.
   */
  public NSArray<LocalizedContent> theHTMLHeads(EOQualifier qualifier) {
    return theHTMLHeads(qualifier, (NSArray<EOSortOrdering>)null, false);
  }

  public NSArray<LocalizedContent> theHTMLHeads(EOQualifier qualifier, boolean fetch) {
    return theHTMLHeads(qualifier, (NSArray<EOSortOrdering>)null, fetch);
  }

  /**
   * With fetch, queries the store for heads whose theContainer is this record, ANDed with the
   * caller's qualifier if given. Without fetch, filters and sorts the held list. With both
   * arguments null, the held list itself is returned.
   */
  public NSArray<LocalizedContent> theHTMLHeads(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
    NSArray<LocalizedContent> results;
    if (fetch) {
      // Selects by the back reference, so LocalizedContent needs its theContainer key for this to
      // match anything.
      EOQualifier inverseQualifier = new EOKeyValueQualifier(LocalizedContent.THE_CONTAINER_KEY, EOQualifier.QualifierOperatorEqual, this);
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
      results = LocalizedContent.fetchLocalizedContents(editingContext(), fullQualifier, sortOrderings);
    }
    else {
      results = theHTMLHeads();
      if (qualifier != null) {
        results =  EOQualifier.filteredArrayWithQualifier(results, qualifier);
      } 
      if (sortOrderings != null) {
        results =  EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
      } 
    }
    return results;
  }
  
  public void addToTheHTMLHeads(LocalizedContent object) {
  	// The count is adjusted before the list changes. A first-time load therefore counts the old
  	// state, and the new object is not counted twice.
  	increaseCountForTheHTMLHeads();
    includeObjectIntoPropertyWithKey(object, THE_HTML_HEADS_KEY);
  }

  public void removeFromTheHTMLHeads(LocalizedContent object) {
  	// Same order as in the add: the count is loaded and lowered before the object leaves the list.
  	reduceCountForTheHTMLHeads();
    excludeObjectFromPropertyWithKey(object, THE_HTML_HEADS_KEY);
  }
  
  public void addToTheHTMLHeadsRelationship(LocalizedContent object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("adding " + object + " to theHTMLHeads relationship");
    }
    // When the framework keeps inverse relationships in step by itself, only this side is changed.
    // Otherwise both sides are set here.
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      addToTheHTMLHeads(object);
    } else {
      addObjectToBothSidesOfRelationshipWithKey(object, THE_HTML_HEADS_KEY);
    }
  }
  
  public void removeFromTheHTMLHeadsRelationship(LocalizedContent object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("removing " + object + " from theHTMLHeads relationship");
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      removeFromTheHTMLHeads(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, THE_HTML_HEADS_KEY);
    }
  }
  
  public LocalizedContent createTheHTMLHeadsRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("LocalizedContent");
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, THE_HTML_HEADS_KEY);
    return (LocalizedContent) eo;
  }
  
  public void deleteTheHTMLHeadsRelationship(LocalizedContent object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, THE_HTML_HEADS_KEY);
    editingContext().deleteObject(object);
  }
  
  public void deleteAllTheHTMLHeadsRelationships() {
    Enumeration<LocalizedContent> objects = theHTMLHeads().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteTheHTMLHeadsRelationship(objects.nextElement());
    }
  }

  /**
   * Same count handling as for theHTMLHeads, applied to theLocalizedNames.
   */
  protected void reduceCountForTheLocalizedNames() {
    countTheLocalizedNames = (countTheLocalizedNames() != null && countTheLocalizedNames().intValue()>0) ? (countTheLocalizedNames.intValue()-1):0;
    LOG.debug("reduce count for TheLocalizedNames to: " + countTheLocalizedNames);
	}
	
  protected void increaseCountForTheLocalizedNames() {
    countTheLocalizedNames = (countTheLocalizedNames() != null)? (countTheLocalizedNames.intValue()+1):1;
    LOG.debug("increase count for TheLocalizedNames to: " + countTheLocalizedNames);
	}  

  private Integer countTheLocalizedNames = null;
  
  /**
   * Lazy count with the same fallback to the loaded list; a null list gives 0.
   */
  public Number countTheLocalizedNames() {
    if (countTheLocalizedNames == null) {
      try {
        countTheLocalizedNames = countForRelationship("theLocalizedNames").intValue();
        return countTheLocalizedNames;
      } catch (Exception e) {
        countTheLocalizedNames = theLocalizedNames() != null ? theLocalizedNames().count() : 0;
      }
	  }
	  return countTheLocalizedNames;
	}


  public boolean hasTheLocalizedNames() {
    return countTheLocalizedNames() != null && countTheLocalizedNames().intValue() > 0;
  }

  public EOQualifier qualifierForTheLocalizedNames() {
    return qualifierForRelationshipWithKey("theLocalizedNames");
  }
  
  @SuppressWarnings("unchecked")
  public NSArray<XTContainerName> theLocalizedNames() {
    return (NSArray<XTContainerName>)storedValueForKey(THE_LOCALIZED_NAMES_KEY);
  }
  
  public NSArray<XTContainerName> theLocalizedNames(EOQualifier qualifier) {
    return theLocalizedNames(qualifier, (NSArray<EOSortOrdering>)null, false);
  }

  public NSArray<XTContainerName> theLocalizedNames(EOQualifier qualifier, boolean fetch) {
    return theLocalizedNames(qualifier, (NSArray<EOSortOrdering>)null, fetch);
  }

  /**
   * Fetch path selects XTContainerName rows by their theContainer key, ANDed with any caller
   * qualifier.
   */
  public NSArray<XTContainerName> theLocalizedNames(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
    NSArray<XTContainerName> results;
    if (fetch) {
      EOQualifier inverseQualifier = new EOKeyValueQualifier(XTContainerName.THE_CONTAINER_KEY, EOQualifier.QualifierOperatorEqual, this);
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
      results = XTContainerName.fetchXTContainerNames(editingContext(), fullQualifier, sortOrderings);
    }
    else {
      results = theLocalizedNames();
      if (qualifier != null) {
        results =  EOQualifier.filteredArrayWithQualifier(results, qualifier);
      } 
      if (sortOrderings != null) {
        results =  EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
      } 
    }
    return results;
  }
  
  /**
   * Count before list, for the same reason as in addToTheHTMLHeads.
   */
  public void addToTheLocalizedNames(XTContainerName object) {
  	increaseCountForTheLocalizedNames();
    includeObjectIntoPropertyWithKey(object, THE_LOCALIZED_NAMES_KEY);
  }

  public void removeFromTheLocalizedNames(XTContainerName object) {
  	reduceCountForTheLocalizedNames();
    excludeObjectFromPropertyWithKey(object, THE_LOCALIZED_NAMES_KEY);
  }
  
  public void addToTheLocalizedNamesRelationship(XTContainerName object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("adding " + object + " to theLocalizedNames relationship");
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      addToTheLocalizedNames(object);
    } else {
      addObjectToBothSidesOfRelationshipWithKey(object, THE_LOCALIZED_NAMES_KEY);
    }
  }
  
  public void removeFromTheLocalizedNamesRelationship(XTContainerName object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("removing " + object + " from theLocalizedNames relationship");
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      removeFromTheLocalizedNames(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, THE_LOCALIZED_NAMES_KEY);
    }
  }
  
  public XTContainerName createTheLocalizedNamesRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTContainerName");
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, THE_LOCALIZED_NAMES_KEY);
    return (XTContainerName) eo;
  }
  
  public void deleteTheLocalizedNamesRelationship(XTContainerName object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, THE_LOCALIZED_NAMES_KEY);
    editingContext().deleteObject(object);
  }
  
  /**
   * Deletes from a snapshot, because each delete shrinks the live list.
   */
  public void deleteAllTheLocalizedNamesRelationships() {
    Enumeration<XTContainerName> objects = theLocalizedNames().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteTheLocalizedNamesRelationship(objects.nextElement());
    }
  }

  /**
   * Same count handling as for theHTMLHeads, applied to theMetaDataPresets.
   */
  protected void reduceCountForTheMetaDataPresets() {
    countTheMetaDataPresets = (countTheMetaDataPresets() != null && countTheMetaDataPresets().intValue()>0) ? (countTheMetaDataPresets.intValue()-1):0;
    LOG.debug("reduce count for TheMetaDataPresets to: " + countTheMetaDataPresets);
	}
	
  protected void increaseCountForTheMetaDataPresets() {
    countTheMetaDataPresets = (countTheMetaDataPresets() != null)? (countTheMetaDataPresets.intValue()+1):1;
    LOG.debug("increase count for TheMetaDataPresets to: " + countTheMetaDataPresets);
	}  

  private Integer countTheMetaDataPresets = null;
  
  /**
   * Lazy count with the same fallback to the loaded list.
   */
  public Number countTheMetaDataPresets() {
    if (countTheMetaDataPresets == null) {
      try {
        countTheMetaDataPresets = countForRelationship("theMetaDataPresets").intValue();
        return countTheMetaDataPresets;
      } catch (Exception e) {
        countTheMetaDataPresets = theMetaDataPresets() != null ? theMetaDataPresets().count() : 0;
      }
	  }
	  return countTheMetaDataPresets;
	}


  public boolean hasTheMetaDataPresets() {
    return countTheMetaDataPresets() != null && countTheMetaDataPresets().intValue() > 0;
  }

  public EOQualifier qualifierForTheMetaDataPresets() {
    return qualifierForRelationshipWithKey("theMetaDataPresets");
  }
  
  @SuppressWarnings("unchecked")
  public NSArray<XTMetaDataPreset> theMetaDataPresets() {
    return (NSArray<XTMetaDataPreset>)storedValueForKey(THE_META_DATA_PRESETS_KEY);
  }
  
  /**
   * This relationship has no fetch variant; the qualifier is applied only to objects already held.
   */
  public NSArray<XTMetaDataPreset> theMetaDataPresets(EOQualifier qualifier) {
    return theMetaDataPresets(qualifier, (NSArray<EOSortOrdering>)null);
  }

  /**
   * Filters and sorts only in memory. With both arguments null, the held list itself is returned.
   */
  public NSArray<XTMetaDataPreset> theMetaDataPresets(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    NSArray<XTMetaDataPreset> results;
    results = theMetaDataPresets();
    if (qualifier != null) {
      results = (NSArray<XTMetaDataPreset>)EOQualifier.filteredArrayWithQualifier(results, qualifier);
    }
    if (sortOrderings != null) {
      results = (NSArray<XTMetaDataPreset>)EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
    }
    return results;
  }
  
  public void addToTheMetaDataPresets(XTMetaDataPreset object) {
  	increaseCountForTheMetaDataPresets();
    includeObjectIntoPropertyWithKey(object, THE_META_DATA_PRESETS_KEY);
  }

  public void removeFromTheMetaDataPresets(XTMetaDataPreset object) {
  	reduceCountForTheMetaDataPresets();
    excludeObjectFromPropertyWithKey(object, THE_META_DATA_PRESETS_KEY);
  }
  
  public void addToTheMetaDataPresetsRelationship(XTMetaDataPreset object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("adding " + object + " to theMetaDataPresets relationship");
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      addToTheMetaDataPresets(object);
    } else {
      addObjectToBothSidesOfRelationshipWithKey(object, THE_META_DATA_PRESETS_KEY);
    }
  }
  
  public void removeFromTheMetaDataPresetsRelationship(XTMetaDataPreset object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("removing " + object + " from theMetaDataPresets relationship");
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      removeFromTheMetaDataPresets(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, THE_META_DATA_PRESETS_KEY);
    }
  }
  
  public XTMetaDataPreset createTheMetaDataPresetsRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTMetaDataPreset");
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, THE_META_DATA_PRESETS_KEY);
    return (XTMetaDataPreset) eo;
  }
  
  public void deleteTheMetaDataPresetsRelationship(XTMetaDataPreset object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, THE_META_DATA_PRESETS_KEY);
    editingContext().deleteObject(object);
  }
  
  public void deleteAllTheMetaDataPresetsRelationships() {
    Enumeration<XTMetaDataPreset> objects = theMetaDataPresets().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteTheMetaDataPresetsRelationship(objects.nextElement());
    }
  }

  /**
   * Same count handling as for theHTMLHeads, applied to theMetaDatasRelated.
   */
  protected void reduceCountForTheMetaDatasRelated() {
    countTheMetaDatasRelated = (countTheMetaDatasRelated() != null && countTheMetaDatasRelated().intValue()>0) ? (countTheMetaDatasRelated.intValue()-1):0;
    LOG.debug("reduce count for TheMetaDatasRelated to: " + countTheMetaDatasRelated);
	}
	
  protected void increaseCountForTheMetaDatasRelated() {
    countTheMetaDatasRelated = (countTheMetaDatasRelated() != null)? (countTheMetaDatasRelated.intValue()+1):1;
    LOG.debug("increase count for TheMetaDatasRelated to: " + countTheMetaDatasRelated);
	}  

  private Integer countTheMetaDatasRelated = null;
  
  /**
   * Lazy count with the same fallback to the loaded list.
   */
  public Number countTheMetaDatasRelated() {
    if (countTheMetaDatasRelated == null) {
      try {
        countTheMetaDatasRelated = countForRelationship("theMetaDatasRelated").intValue();
        return countTheMetaDatasRelated;
      } catch (Exception e) {
        countTheMetaDatasRelated = theMetaDatasRelated() != null ? theMetaDatasRelated().count() : 0;
      }
	  }
	  return countTheMetaDatasRelated;
	}


  public boolean hasTheMetaDatasRelated() {
    return countTheMetaDatasRelated() != null && countTheMetaDatasRelated().intValue() > 0;
  }

  public EOQualifier qualifierForTheMetaDatasRelated() {
    return qualifierForRelationshipWithKey("theMetaDatasRelated");
  }
  
  @SuppressWarnings("unchecked")
  public NSArray<XTMetaData> theMetaDatasRelated() {
    return (NSArray<XTMetaData>)storedValueForKey(THE_META_DATAS_RELATED_KEY);
  }
  
  public NSArray<XTMetaData> theMetaDatasRelated(EOQualifier qualifier) {
    return theMetaDatasRelated(qualifier, (NSArray<EOSortOrdering>)null, false);
  }

  public NSArray<XTMetaData> theMetaDatasRelated(EOQualifier qualifier, boolean fetch) {
    return theMetaDatasRelated(qualifier, (NSArray<EOSortOrdering>)null, fetch);
  }

  public NSArray<XTMetaData> theMetaDatasRelated(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
    NSArray<XTMetaData> results;
    if (fetch) {
      // The back reference here is theContainerRelated, not theContainer as in the other
      // relationships.
      EOQualifier inverseQualifier = new EOKeyValueQualifier(XTMetaData.THE_CONTAINER_RELATED_KEY, EOQualifier.QualifierOperatorEqual, this);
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
      results = XTMetaData.fetchXTMetaDatas(editingContext(), fullQualifier, sortOrderings);
    }
    else {
      results = theMetaDatasRelated();
      if (qualifier != null) {
        results =  EOQualifier.filteredArrayWithQualifier(results, qualifier);
      } 
      if (sortOrderings != null) {
        results =  EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
      } 
    }
    return results;
  }
  
  /**
   * Count before list, for the same reason as in addToTheHTMLHeads.
   */
  public void addToTheMetaDatasRelated(XTMetaData object) {
  	increaseCountForTheMetaDatasRelated();
    includeObjectIntoPropertyWithKey(object, THE_META_DATAS_RELATED_KEY);
  }

  public void removeFromTheMetaDatasRelated(XTMetaData object) {
  	reduceCountForTheMetaDatasRelated();
    excludeObjectFromPropertyWithKey(object, THE_META_DATAS_RELATED_KEY);
  }
  
  public void addToTheMetaDatasRelatedRelationship(XTMetaData object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("adding " + object + " to theMetaDatasRelated relationship");
    }
    // Changes only this side when the framework keeps inverses in step, otherwise both sides.
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      addToTheMetaDatasRelated(object);
    } else {
      addObjectToBothSidesOfRelationshipWithKey(object, THE_META_DATAS_RELATED_KEY);
    }
  }
}
