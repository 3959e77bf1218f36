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
 * Abstract base for the container record. It holds the relationship keys, per-relationship count
 * caches, and the add, remove, create and delete helpers for each to-many relationship.
 */
public abstract class _XTContainer extends ERXGenericRecord {

    // Relationship Keys

    public static final String LOCALIZED_TITLES_KEY =
        LOCALIZED_TITLES.key();
 
    public static final String META_DATAS_KEY =
        META_DATAS.key();
    public static final String THE_CONTAINER_ACTIONS_KEY =
        THE_CONTAINER_ACTIONS.key();
    public static final String THE_HTML_HEADS_KEY =
        THE_HTML_HEADS.key();
    public static final String THE_TAGS_KEY =
        THE_TAGS.key();

    /**
     * Debug output from the relationship helpers and count adjustments goes here.
     */
    private static Logger LOG = Logger.getLogger(_XTContainer.class);

    /**
     * Cached users count, changed by reduceCountForTheUsers.
     */
    private Integer countTheUsers;


/** \group _XTContainer_localizedTitles  
  * Core Relationship Methods
  */

    public void deleteLocalizedTitlesRelationship(LocalizedTitle object) {
        removeObjectFromBothSidesOfRelationshipWithKey(
          object, LOCALIZED_TITLES_KEY);
        editingContext().deleteObject(object);
    }
 
    public void deleteAllLocalizedTitlesRelationships() {
        // Iterates over an immutable copy because each delete removes the object from
        // localizedTitles(). Enumerating the live array while it shrinks would skip elements.
        Enumeration objects = localizedTitles().immutableClone().objectEnumerator();
        while (objects.hasMoreElements()) 
            deleteLocalizedTitlesRelationship((LocalizedTitle)objects.nextElement());
    }

/** @} */

    // Relationship Count Methods

/** \group _XTContainer_metaDatas  
  * Core To-Many Related Objects Convenience Methods
  */
    protected void reduceCountForMetaDatas() {
        // Clamps at zero: a cached 3 becomes 2, and a cached 0 stays 0. Calling countMetaDatas()
        // first fills the cache, so the field is only unboxed when the getter returned it
        // non-null.
        countMetaDatas = countMetaDatas() != null && countMetaDatas().intValue() > 0 ? countMetaDatas - 1 : 0;
        LOG.debug("reduce count for MetaDatas to: " + countMetaDatas);
    }

    protected void increaseCountForMetaDatas() {
        // Falls back to 1 when no count is available. Like the reduce step, this changes only the
        // cached value and does not reread the relationship.
        countMetaDatas = countMetaDatas() != null ? countMetaDatas + 1 : 1;
        LOG.debug("increase count for MetaDatas to: " + countMetaDatas);
    }

    private Integer countMetaDatas;

    /**
     * Cached after the first call and never cleared here. Once set, only increaseCountForMetaDatas
     * and reduceCountForMetaDatas change it. If countForRelationship throws, the count falls back
     * to the size of the loaded array, or 0 when that array is null.
     */
    public Number countMetaDatas() {
        if (countMetaDatas == null) {
          try {
            // This literal must name the same relationship as META_DATAS_KEY, or the count and the
            // array refer to different data.
            countMetaDatas = countForRelationship("metaDatas");
            return countMetaDatas;
          } catch (Exception e) {
            countMetaDatas = metaDatas() != null ? metaDatas().count() : 0;
          }
        } 
        return countMetaDatas;
    }

    public boolean hasMetaDatas() {
        return countMetaDatas() != null && countMetaDatas().intValue() > 0;
    }

    public EOQualifier qualifierForMetaDatas() {
        return qualifierForRelationshipWithKey("metaDatas");
    }

    public NSArray<XTMetaData> metaDatas() {
        return (NSArray<XTMetaData>)storedValueForKey(META_DATAS_KEY);
    }

    public NSArray<XTMetaData> metaDatas(EOQualifier qualifier) {
        return metaDatas(qualifier, null, false);
    }

    public NSArray<XTMetaData> metaDatas(EOQualifier qualifier, boolean fetch) {
        return metaDatas(qualifier, null, fetch);
    }

    /**
     * With fetch true, this queries the store for XTMetaData whose container is this record, ANDed
     * with the given qualifier, and sorted by the given orderings. With fetch false, it filters
     * and sorts the array this record already holds, including any edits not yet saved. A null
     * sortOrderings leaves the order unchanged.
     */
    public NSArray<XTMetaData> metaDatas(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
        NSArray<XTMetaData> results;
        if (fetch) {
            EOQualifier inverseQualifier = 
                new EOKeyValueQualifier(XTMetaData.CONTAINER_KEY,
                                        EOQualifier.QualifierOperatorEqual, this);
            EOQualifier fullQualifier;
            // A null qualifier selects every XTMetaData pointing back to this record.
            if (qualifier == null) {
                fullQualifier = inverseQualifier;
            } else {
                NSMutableArray<EOQualifier> qualifiers = new NSMutableArray();
                qualifiers.addObject(qualifier);
                qualifiers.addObject(inverseQualifier);
                fullQualifier = new EOAndQualifier(qualifiers);
            }
            results = XTMetaData.fetchXTMetaDatas(editingContext(), fullQualifier, sortOrderings);
        } else {
            results = metaDatas();
            if (qualifier != null) {
                results = 
                    (NSArray<XTMetaData>)EOQualifier.filteredArrayWithQualifier(results, qualifier);
            }
            if (sortOrderings != null) {
                results = 
                    (NSArray<XTMetaData>)EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
            }
        }
        return results;
    }
  
    public void addToMetaDatas(XTMetaData object) {
        includeObjectIntoPropertyWithKey(object, META_DATAS_KEY);
    }

    public void removeFromMetaDatas(XTMetaData object) {
        excludeObjectFromPropertyWithKey(object, META_DATAS_KEY);
    }

    public void addToMetaDatasRelationship(XTMetaData object) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("adding " + object + " to metaDatas relationship");
        }
        // When the inverse updater is on, setting this side is enough, because the inverse side
        // follows from it. Otherwise both sides are set explicitly here.
        if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
            addToMetaDatas(object);
        } else {
            addObjectToBothSidesOfRelationshipWithKey(object, META_DATAS_KEY);
        }
    }  

    public void removeFromMetaDatasRelationship(XTMetaData object) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("removing " + object + " from metaDatas relationship");
        }
        // Same split as the add method: with the updater on, only this side is changed.
        if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
            removeFromMetaDatas(object);
        } else {
            removeObjectFromBothSidesOfRelationshipWithKey(object, META_DATAS_KEY);
        }
    }
  
    public XTMetaData createMetaDatasRelationship() {
        // The new object is inserted into this record's editing context before it is linked, so
        // both ends of the relationship share one context.
        EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTMetaData");
        EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
        editingContext().insertObject(eo);  
        addObjectToBothSidesOfRelationshipWithKey(eo, META_DATAS_KEY);
        return (XTMetaData) eo;
    }
  
    public void deleteMetaDatasRelationship(XTMetaData object) {
        // Unlinks both sides before deleting, so this record's array no longer holds the deleted
        // object.
        removeObjectFromBothSidesOfRelationshipWithKey(object, META_DATAS_KEY);
        editingContext().deleteObject(object);
    }
  
    public void deleteAllMetaDatasRelationships() {
        // Works on a copy because deleteMetaDatasRelationship shrinks metaDatas() on every step.
        Enumeration objects = metaDatas().immutableClone().objectEnumerator();
        while (objects.hasMoreElements()) 
            deleteMetaDatasRelationship((XTMetaData)objects.nextElement());
    }

/** @} */

/** \group _XTContainer_theContainerActions  
  * Core To-Many Related Objects Convenience Methods
  */
    protected void reduceCountForTheContainerActions() {
        // Clamps at zero, as for metaDatas: a cached 1 becomes 0, and a cached 0 stays 0.
        countTheContainerActions = countTheContainerActions() != null && countTheContainerActions().intValue() > 0 ? countTheContainerActions - 1 : 0;
        LOG.debug("reduce count for TheContainerActions to: " + countTheContainerActions);
    }

    protected void increaseCountForTheContainerActions() {
        countTheContainerActions = countTheContainerActions() != null ? countTheContainerActions + 1 : 1;
        LOG.debug("increase count for TheContainerActions to: " + countTheContainerActions);
    }

    private Integer countTheContainerActions;

    /**
     * Same caching and fallback as countMetaDatas; the literal below must match
     * THE_CONTAINER_ACTIONS_KEY.
     */
    public Number countTheContainerActions() {
        if (countTheContainerActions == null) {
          try {
            countTheContainerActions = countForRelationship("theContainerActions");
            return countTheContainerActions;
          } catch (Exception e) {
            countTheContainerActions = theContainerActions() != null ? theContainerActions().count() : 0;
          }
        } 
        return countTheContainerActions;
    }

    public boolean hasTheContainerActions() {
        return countTheContainerActions() != null && countTheContainerActions().intValue() > 0;
    }

    public EOQualifier qualifierForTheContainerActions() {
        return qualifierForRelationshipWithKey("theContainerActions");
    }

    public NSArray<XTContainerAction> theContainerActions() {
        return (NSArray<XTContainerAction>)storedValueForKey(THE_CONTAINER_ACTIONS_KEY);
    }

    public NSArray<XTContainerAction> theContainerActions(EOQualifier qualifier) {
        return theContainerActions(qualifier, null, false);
    }

    public NSArray<XTContainerAction> theContainerActions(EOQualifier qualifier, boolean fetch) {
        return theContainerActions(qualifier, null, fetch);
    }

    /**
     * With fetch true, this queries by XTContainerAction.THE_CONTAINER_KEY equal to this record,
     * ANDed with the qualifier. Otherwise it filters and sorts the array already held.
     */
    public NSArray<XTContainerAction> theContainerActions(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
        NSArray<XTContainerAction> results;
        if (fetch) {
            EOQualifier inverseQualifier = 
                new EOKeyValueQualifier(XTContainerAction.THE_CONTAINER_KEY,
                                        EOQualifier.QualifierOperatorEqual, this);
            EOQualifier fullQualifier;
            if (qualifier == null) {
                fullQualifier = inverseQualifier;
            } else {
                NSMutableArray<EOQualifier> qualifiers = new NSMutableArray();
                qualifiers.addObject(qualifier);
                qualifiers.addObject(inverseQualifier);
                fullQualifier = new EOAndQualifier(qualifiers);
            }
            results = XTContainerAction.fetchXTContainerActions(editingContext(), fullQualifier, sortOrderings);
        } else {
            results = theContainerActions();
            if (qualifier != null) {
                results = 
                    (NSArray<XTContainerAction>)EOQualifier.filteredArrayWithQualifier(results, qualifier);
            }
            if (sortOrderings != null) {
                results = 
                    (NSArray<XTContainerAction>)EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
            }
        }
        return results;
    }
  
    public void addToTheContainerActions(XTContainerAction object) {
        includeObjectIntoPropertyWithKey(object, THE_CONTAINER_ACTIONS_KEY);
    }

    public void removeFromTheContainerActions(XTContainerAction object) {
        excludeObjectFromPropertyWithKey(object, THE_CONTAINER_ACTIONS_KEY);
    }

    public void addToTheContainerActionsRelationship(XTContainerAction object) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("adding " + object + " to theContainerActions relationship");
        }
        if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
            addToTheContainerActions(object);
        } else {
            addObjectToBothSidesOfRelationshipWithKey(object, THE_CONTAINER_ACTIONS_KEY);
        }
    }  

    public void removeFromTheContainerActionsRelationship(XTContainerAction object) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("removing " + object + " from theContainerActions relationship");
        }
        if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
            removeFromTheContainerActions(object);
        } else {
            removeObjectFromBothSidesOfRelationshipWithKey(object, THE_CONTAINER_ACTIONS_KEY);
        }
    }
  
    public XTContainerAction createTheContainerActionsRelationship() {
        // Inserted into this editing context before linking both sides.
        EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTContainerAction");
        EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
        editingContext().insertObject(eo);  
        addObjectToBothSidesOfRelationshipWithKey(eo, THE_CONTAINER_ACTIONS_KEY);
        return (XTContainerAction) eo;
    }
  
    public void deleteTheContainerActionsRelationship(XTContainerAction object) {
        // Unlinks both sides before deleting the object.
        removeObjectFromBothSidesOfRelationshipWithKey(object, THE_CONTAINER_ACTIONS_KEY);
        editingContext().deleteObject(object);
    }
  
    public void deleteAllTheContainerActionsRelationships() {
        // Works on a copy because each delete shrinks theContainerActions().
        Enumeration objects = theContainerActions().immutableClone().objectEnumerator();
        while (objects.hasMoreElements()) 
            deleteTheContainerActionsRelationship((XTContainerAction)objects.nextElement());
    }

/** @} */

/** \group _XTContainer_theHTMLHeads  
  * Core To-Many Related Objects Convenience Methods
  */
    protected void reduceCountForTheHTMLHeads() {
        // Clamps at zero, as for metaDatas.
        countTheHTMLHeads = countTheHTMLHeads() != null && countTheHTMLHeads().intValue() > 0 ? countTheHTMLHeads - 1 : 0;
        LOG.debug("reduce count for TheHTMLHeads to: " + countTheHTMLHeads);
    }

    protected void increaseCountForTheHTMLHeads() {
        countTheHTMLHeads = countTheHTMLHeads() != null ? countTheHTMLHeads + 1 : 1;
        LOG.debug("increase count for TheHTMLHeads to: " + countTheHTMLHeads);
    }

    private Integer countTheHTMLHeads;

    /**
     * Same caching and fallback as countMetaDatas; the literal below must match
     * THE_HTML_HEADS_KEY.
     */
    public Number countTheHTMLHeads() {
        if (countTheHTMLHeads == null) {
          try {
            countTheHTMLHeads = countForRelationship("theHTMLHeads");
            return countTheHTMLHeads;
          } catch (Exception e) {
            countTheHTMLHeads = theHTMLHeads() != null ? theHTMLHeads().count() : 0;
          }
        } 
        return countTheHTMLHeads;
    }

    public boolean hasTheHTMLHeads() {
        return countTheHTMLHeads() != null && countTheHTMLHeads().intValue() > 0;
    }

    public EOQualifier qualifierForTheHTMLHeads() {
        return qualifierForRelationshipWithKey("theHTMLHeads");
    }

    public NSArray<LocalizedContent> theHTMLHeads() {
        return (NSArray<LocalizedContent>)storedValueForKey(THE_HTML_HEADS_KEY);
    }

    public NSArray<LocalizedContent> theHTMLHeads(EOQualifier qualifier) {
        return theHTMLHeads(qualifier, null, false);
    }

    public NSArray<LocalizedContent> theHTMLHeads(EOQualifier qualifier, boolean fetch) {
        return theHTMLHeads(qualifier, null, fetch);
    }

    /**
     * With fetch true, this queries LocalizedContent by THE_CONTAINER_KEY equal to this record,
     * ANDed with the qualifier. Otherwise it works on the array already held.
     */
    public NSArray<LocalizedContent> theHTMLHeads(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
        NSArray<LocalizedContent> results;
        if (fetch) {
            EOQualifier inverseQualifier = 
                new EOKeyValueQualifier(LocalizedContent.THE_CONTAINER_KEY,
                                        EOQualifier.QualifierOperatorEqual, this);
            EOQualifier fullQualifier;
            if (qualifier == null) {
                fullQualifier = inverseQualifier;
            } else {
                NSMutableArray<EOQualifier> qualifiers = new NSMutableArray();
                qualifiers.addObject(qualifier);
                qualifiers.addObject(inverseQualifier);
                fullQualifier = new EOAndQualifier(qualifiers);
            }
            results = LocalizedContent.fetchLocalizedContents(editingContext(), fullQualifier, sortOrderings);
        } else {
            results = theHTMLHeads();
            if (qualifier != null) {
                results = 
                    (NSArray<LocalizedContent>)EOQualifier.filteredArrayWithQualifier(results, qualifier);
            }
            if (sortOrderings != null) {
                results = 
                    (NSArray<LocalizedContent>)EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
            }
        }
        return results;
    }
  
    public void addToTheHTMLHeads(LocalizedContent object) {
        includeObjectIntoPropertyWithKey(object, THE_HTML_HEADS_KEY);
    }

    public void removeFromTheHTMLHeads(LocalizedContent object) {
        excludeObjectFromPropertyWithKey(object, THE_HTML_HEADS_KEY);
    }

    public void addToTheHTMLHeadsRelationship(LocalizedContent object) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("adding " + object + " to theHTMLHeads relationship");
        }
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
        // Inserted into this editing context before linking both sides.
        EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("LocalizedContent");
        EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
        editingContext().insertObject(eo);  
        addObjectToBothSidesOfRelationshipWithKey(eo, THE_HTML_HEADS_KEY);
        return (LocalizedContent) eo;
    }
  
    public void deleteTheHTMLHeadsRelationship(LocalizedContent object) {
        // Unlinks both sides before deleting the object.
        removeObjectFromBothSidesOfRelationshipWithKey(object, THE_HTML_HEADS_KEY);
        editingContext().deleteObject(object);
    }
  
    public void deleteAllTheHTMLHeadsRelationships() {
        // Works on a copy because each delete shrinks theHTMLHeads().
        Enumeration objects = theHTMLHeads().immutableClone().objectEnumerator();
        while (objects.hasMoreElements()) 
            deleteTheHTMLHeadsRelationship((LocalizedContent)objects.nextElement());
    }

/** @} */

/** \group _XTContainer_theTags  
  * Core To-Many Related Objects Convenience Methods
  */
    protected void reduceCountForTheTags() {
        // Clamps at zero, as for metaDatas.
        countTheTags = countTheTags() != null && countTheTags().intValue() > 0 ? countTheTags - 1 : 0;
        LOG.debug("reduce count for TheTags to: " + countTheTags);
    }

    protected void increaseCountForTheTags() {
        countTheTags = countTheTags() != null ? countTheTags + 1 : 1;
        LOG.debug("increase count for TheTags to: " + countTheTags);
    }

    private Integer countTheTags;

    /**
     * Same caching and fallback as countMetaDatas; the literal below must match THE_TAGS_KEY.
     */
    public Number countTheTags() {
        if (countTheTags == null) {
          try {
            countTheTags = countForRelationship("theTags");
            return countTheTags;
          } catch (Exception e) {
            countTheTags = theTags() != null ? theTags().count() : 0;
          }
        } 
        return countTheTags;
    }

    public boolean hasTheTags() {
        return countTheTags() != null && countTheTags().intValue() > 0;
    }

    public EOQualifier qualifierForTheTags() {
        return qualifierForRelationshipWithKey("theTags");
    }

    public NSArray<XTTag> theTags() {
        return (NSArray<XTTag>)storedValueForKey(THE_TAGS_KEY);
    }

    public NSArray<XTTag> theTags(EOQualifier qualifier) {
        return theTags(qualifier, null);
    }

    /**
     * Unlike the other to-many relationships, tags have no fetch variant. This only filters and
     * sorts the array already held, so unsaved edits are included.
     */
    public NSArray<XTTag> theTags(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
        NSArray<XTTag> results;
        results = theTags();
        if (qualifier != null) {
            results = 
                (NSArray<XTTag>)EOQualifier.filteredArrayWithQualifier(results, qualifier);
        }
        if (sortOrderings != null) {
            results = 
                (NSArray<XTTag>)EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
        }
        return results;
    }
  
    public void addToTheTags(XTTag object) {
        includeObjectIntoPropertyWithKey(object, THE_TAGS_KEY);
    }

    public void removeFromTheTags(XTTag object) {
        excludeObjectFromPropertyWithKey(object, THE_TAGS_KEY);
    }

    public void addToTheTagsRelationship(XTTag object) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("adding " + object + " to theTags relationship");
        }
        if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
            addToTheTags(object);
        } else {
            addObjectToBothSidesOfRelationshipWithKey(object, THE_TAGS_KEY);
        }
    }  

    public void removeFromTheTagsRelationship(XTTag object) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("removing " + object + " from theTags relationship");
        }
        if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
            removeFromTheTags(object);
        } else {
            removeObjectFromBothSidesOfRelationshipWithKey(object, THE_TAGS_KEY);
        }
    }
  
    public XTTag createTheTagsRelationship() {
        // Inserted into this editing context before linking both sides.
        EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTTag");
        EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
        editingContext().insertObject(eo);  
        addObjectToBothSidesOfRelationshipWithKey(eo, THE_TAGS_KEY);
        return (XTTag) eo;
    }
  
    public void deleteTheTagsRelationship(XTTag object) {
        // Unlinks both sides before deleting the object.
        removeObjectFromBothSidesOfRelationshipWithKey(object, THE_TAGS_KEY);
        editingContext().deleteObject(object);
    }
  
    public void deleteAllTheTagsRelationships() {
        // Works on a copy because each delete shrinks theTags().
        Enumeration objects = theTags().immutableClone().objectEnumerator();
        while (objects.hasMoreElements()) 
            deleteTheTagsRelationship((XTTag)objects.nextElement());
    }

/** @} */

    protected void reduceCountForTheUsers() {
        // Clamps at zero: a cached 2 becomes 1, and a cached 0 stays 0.
        countTheUsers = countTheUsers() != null && countTheUsers().intValue() > 0 ? countTheUsers - 1 : 0;
        LOG.debug("reduce count for TheUsers to: " + countTheUsers);
    }

}
