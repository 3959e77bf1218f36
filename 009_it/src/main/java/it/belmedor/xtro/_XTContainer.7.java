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
 * Abstract base for a container record. Keywords, subtitles and titles all hold LocalizedTitle
 * objects and differ only in their inverse key. Multimedia contents hold
 * LocalizedMultimediaContent objects. Subtitles, titles and multimedia contents keep a lazily
 * cached count; keywords do not.
 */
public abstract class _XTContainer extends ERXGenericRecord {
    // Relationships
    public static final String LOCALIZED_KEYWORDS_KEY = LOCALIZED_KEYWORDS.key();
    public static final String LOCALIZED_MULTIMEDIA_CONTENTS_KEY = LOCALIZED_MULTIMEDIA_CONTENTS.key();
    public static final String LOCALIZED_SUBTITLES_KEY = LOCALIZED_SUBTITLES.key();
    public static final String LOCALIZED_TITLES_KEY = LOCALIZED_TITLES.key();

    private static Logger LOG = Logger.getLogger(_XTContainer.class);

    // Cached relationship counts, loaded lazily
    private Integer countLocalizedMultimediaContents;
    private Integer countLocalizedSubtitles;
    private Integer countLocalizedTitles;

    public NSArray<LocalizedTitle> localizedKeywords(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {

        if (fetch) {
            // Keywords are LocalizedTitle objects like titles and subtitles, so
            // KEYWORDS_CONTAINER_KEY is what limits a fetch to this record's keywords.
            EOQualifier inverseQualifier = new EOKeyValueQualifier(LocalizedTitle.KEYWORDS_CONTAINER_KEY, EOQualifier.QualifierOperatorEqual, this);
            EOQualifier fullQualifier;
            if (qualifier == null) {
                fullQualifier = inverseQualifier;
            } else {
                NSMutableArray<EOQualifier> qualifiers = new NSMutableArray();
                qualifiers.addObject(qualifier);
                qualifiers.addObject(inverseQualifier);
                fullQualifier = new EOAndQualifier(qualifiers);
            }
            return LocalizedTitle.fetchLocalizedTitles(editingContext(), fullQualifier, sortOrderings);
        } 

        NSArray<LocalizedTitle> results = localizedKeywords();
        if (qualifier != null)
            results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
        
        if (sortOrderings != null)
            results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);

        return results;
    }

    public void addToLocalizedKeywords(LocalizedTitle object) {
        includeObjectIntoPropertyWithKey(object, LOCALIZED_KEYWORDS_KEY);
    }

    public void removeFromLocalizedKeywords(LocalizedTitle object) {
        excludeObjectFromPropertyWithKey(object, LOCALIZED_KEYWORDS_KEY);
    }

    public void addToLocalizedKeywordsRelationship(LocalizedTitle object) {
        if(LOG.isDebugEnabled()){
            LOG.debug("adding " + object + " to localizedKeywords relationship");
        }
        if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
            addToLocalizedKeywords(object);
        } else {
            addObjectToBothSidesOfRelationshipWithKey(object, LOCALIZED_KEYWORDS_KEY);
        }
    }

    public void removeFromLocalizedKeywordsRelationship(LocalizedTitle object) {
        if(LOG.isDebugEnabled()){
            LOG.debug("removing " + object + " from localizedKeywords relationship");
        }
        if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
            removeFromLocalizedKeywords(object);
        } else {
            removeObjectFromBothSidesOfRelationshipWithKey(object, LOCALIZED_KEYWORDS_KEY);
        }
    }

    public LocalizedTitle createLocalizedKeywordsRelationship() {
        // Keywords, subtitles and titles all create LocalizedTitle instances. Only the
        // relationship key used below decides which list the new object joins.
        EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("LocalizedTitle");
        EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
        editingContext().insertObject(eo);
        addObjectToBothSidesOfRelationshipWithKey(eo, LOCALIZED_KEYWORDS_KEY);
        return (LocalizedTitle) eo;
    }

    public void deleteLocalizedKeywordsRelationship(LocalizedTitle object) {
        removeObjectFromBothSidesOfRelationshipWithKey(object, LOCALIZED_KEYWORDS_KEY);
        editingContext().deleteObject(object);
    }

    public void deleteAllLocalizedKeywordsRelationships() {
        // Enumerates a copy because each delete shrinks the keywords array while it is being
        // walked.
        Enumeration<LocalizedTitle> objects = localizedKeywords().immutableClone().objectEnumerator();
        while (objects.hasMoreElements()) {
            deleteLocalizedKeywordsRelationship(objects.nextElement());
        }
    }

    protected void reduceCountForLocalizedMultimediaContents() {
        
        // The count never goes below zero: 3 becomes 2, and 0 stays 0. The getter is called first
        // so the cache is loaded before the field is read and decremented.
        this.countLocalizedMultimediaContents = (countLocalizedMultimediaContents() != null) && (countLocalizedMultimediaContents().intValue() > 0 ) ? this.countLocalizedMultimediaContents.intValue()-1 : 0;
        LOG.debug("reduce count for LocalizedMultimediaContents to: " + this.countLocalizedMultimediaContents);
    }

    protected void increaseCountForLocalizedMultimediaContents() {
        
        // Calling the getter loads the cache first, so a loaded count of 4 becomes 5. The cache
        // restarts at 1 only when the loaded count is null.
        this.countLocalizedMultimediaContents = (countLocalizedMultimediaContents() != null) ? this.countLocalizedMultimediaContents.intValue()+1 : 1;
        LOG.debug("increase count for LocalizedMultimediaContents to: " + this.countLocalizedMultimediaContents);
    }

    public java.lang.Number countLocalizedMultimediaContents() {

        // A null field means no count is cached yet. Once set, the value is returned unchanged
        // until the increase or reduce helpers alter it. The add, remove, create and delete
        // methods in this class do not touch it.
        if (this.countLocalizedMultimediaContents == null ) {
            try {
                // The relationship name here must match LOCALIZED_MULTIMEDIA_CONTENTS_KEY, or the
                // count describes a different relationship.
                this.countLocalizedMultimediaContents = this.countForRelationship("localizedMultimediaContents");
                return this.countLocalizedMultimediaContents;
            }
            catch (Exception e) {
                // If counting fails, the size of the relationship array is used instead, which
                // loads its objects. A null array counts as 0.
                this.countLocalizedMultimediaContents = (localizedMultimediaContents() != null) ? localizedMultimediaContents().count() : 0;
            }
        }
        return this.countLocalizedMultimediaContents;
    }

    public boolean hasLocalizedMultimediaContents() {
        // A null count is treated the same as zero.
        if((countLocalizedMultimediaContents() != null) && (countLocalizedMultimediaContents().intValue() > 0))
            return true;
        else
            return false;
    }

    public EOQualifier qualifierForLocalizedMultimediaContents() {
        // The key string must name the same relationship as LOCALIZED_MULTIMEDIA_CONTENTS_KEY.
        return qualifierForRelationshipWithKey("localizedMultimediaContents");
    }

    public NSArray<LocalizedMultimediaContent> localizedMultimediaContents() {
        // Returns the stored relationship array as is, with no filtering, sorting or fetch.
        return (NSArray)storedValueForKey(LOCALIZED_MULTIMEDIA_CONTENTS_KEY);
    }

    public NSArray<LocalizedMultimediaContent> localizedMultimediaContents(EOQualifier qualifier) {
        // In-memory filtering only, with no sorting and no fetch.
        return localizedMultimediaContents(qualifier, null, false);
    }

    public NSArray<LocalizedMultimediaContent> localizedMultimediaContents(EOQualifier qualifier, boolean fetch) {
        // Same as the three-argument form with no sorting.
        return localizedMultimediaContents(qualifier, null, fetch);
    }

    public NSArray<LocalizedMultimediaContent> localizedMultimediaContents(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {

        if (fetch) {
            // With fetch, the rows come from a query on the inverse key rather than from the
            // in-memory array. A caller qualifier Q becomes Q AND the inverse match. A null
            // qualifier leaves the inverse match alone.
            EOQualifier inverseQualifier = new EOKeyValueQualifier(LocalizedMultimediaContent.CONTAINER_KEY, EOQualifier.QualifierOperatorEqual, this);
            EOQualifier fullQualifier;
            if (qualifier == null) {
                fullQualifier = inverseQualifier;
            } else {
                NSMutableArray<EOQualifier> qualifiers = new NSMutableArray();
                qualifiers.addObject(qualifier);
                qualifiers.addObject(inverseQualifier);
                fullQualifier = new EOAndQualifier(qualifiers);
            }
            return LocalizedMultimediaContent.fetchLocalizedMultimediaContents(editingContext(), fullQualifier, sortOrderings);
        } 

        // Without fetch, the already loaded array is filtered and then sorted. A null qualifier
        // skips filtering, and null sort orderings keep the array's order.
        NSArray<LocalizedMultimediaContent> results = localizedMultimediaContents();
        if (qualifier != null)
            results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
        
        if (sortOrderings != null)
            results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);

        return results;
    }

    /**
     * Changes only this record's array; the object's inverse side is left as it is.
     */
    public void addToLocalizedMultimediaContents(LocalizedMultimediaContent object) {
        includeObjectIntoPropertyWithKey(object, LOCALIZED_MULTIMEDIA_CONTENTS_KEY);
    }

    public void removeFromLocalizedMultimediaContents(LocalizedMultimediaContent object) {
        excludeObjectFromPropertyWithKey(object, LOCALIZED_MULTIMEDIA_CONTENTS_KEY);
    }

    public void addToLocalizedMultimediaContentsRelationship(LocalizedMultimediaContent object) {
        if(LOG.isDebugEnabled()){
            LOG.debug("adding " + object + " to localizedMultimediaContents relationship");
        }
        // When inverse updating is on, the framework sets the other side itself, so only this side
        // is changed here. Otherwise both sides are set explicitly.
        if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
            addToLocalizedMultimediaContents(object);
        } else {
            addObjectToBothSidesOfRelationshipWithKey(object, LOCALIZED_MULTIMEDIA_CONTENTS_KEY);
        }
    }

    public void removeFromLocalizedMultimediaContentsRelationship(LocalizedMultimediaContent object) {
        if(LOG.isDebugEnabled()){
            LOG.debug("removing " + object + " from localizedMultimediaContents relationship");
        }
        if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
            removeFromLocalizedMultimediaContents(object);
        } else {
            removeObjectFromBothSidesOfRelationshipWithKey(object, LOCALIZED_MULTIMEDIA_CONTENTS_KEY);
        }
    }

    public LocalizedMultimediaContent createLocalizedMultimediaContentsRelationship() {
        // The entity name must match the class the result is cast to below, or the cast fails.
        EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("LocalizedMultimediaContent");
        EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
        // The new object is registered in this record's editing context before it is linked, so
        // both ends of the relationship belong to the same context.
        editingContext().insertObject(eo);
        addObjectToBothSidesOfRelationshipWithKey(eo, LOCALIZED_MULTIMEDIA_CONTENTS_KEY);
        return (LocalizedMultimediaContent) eo;
    }

    public void deleteLocalizedMultimediaContentsRelationship(LocalizedMultimediaContent object) {
        // The link is broken on both sides before the delete, so this record's array never holds
        // an object already marked deleted.
        removeObjectFromBothSidesOfRelationshipWithKey(object, LOCALIZED_MULTIMEDIA_CONTENTS_KEY);
        editingContext().deleteObject(object);
    }

    public void deleteAllLocalizedMultimediaContentsRelationships() {
        // The loop walks a copy because each delete removes the object from the array being
        // enumerated.
        Enumeration<LocalizedMultimediaContent> objects = localizedMultimediaContents().immutableClone().objectEnumerator();
        while (objects.hasMoreElements()) {
            deleteLocalizedMultimediaContentsRelationship(objects.nextElement());
        }
    }

    protected void reduceCountForLocalizedSubtitles() {
        
        // Same floor at zero as the multimedia count: 1 becomes 0, and 0 stays 0.
        this.countLocalizedSubtitles = (countLocalizedSubtitles() != null) && (countLocalizedSubtitles().intValue() > 0 ) ? this.countLocalizedSubtitles.intValue()-1 : 0;
        LOG.debug("reduce count for LocalizedSubtitles to: " + this.countLocalizedSubtitles);
    }

    protected void increaseCountForLocalizedSubtitles() {
        
        // Loads the cache before adding one, as for multimedia contents.
        this.countLocalizedSubtitles = (countLocalizedSubtitles() != null) ? this.countLocalizedSubtitles.intValue()+1 : 1;
        LOG.debug("increase count for LocalizedSubtitles to: " + this.countLocalizedSubtitles);
    }

    public java.lang.Number countLocalizedSubtitles() {

        if (this.countLocalizedSubtitles == null ) {
            try {
                // The name must match LOCALIZED_SUBTITLES_KEY.
                this.countLocalizedSubtitles = this.countForRelationship("localizedSubtitles");
                return this.countLocalizedSubtitles;
            }
            catch (Exception e) {
                this.countLocalizedSubtitles = (localizedSubtitles() != null) ? localizedSubtitles().count() : 0;
            }
        }
        return this.countLocalizedSubtitles;
    }

    public boolean hasLocalizedSubtitles() {
        if((countLocalizedSubtitles() != null) && (countLocalizedSubtitles().intValue() > 0))
            return true;
        else
            return false;
    }

    public EOQualifier qualifierForLocalizedSubtitles() {
        return qualifierForRelationshipWithKey("localizedSubtitles");
    }

    public NSArray<LocalizedTitle> localizedSubtitles() {
        return (NSArray)storedValueForKey(LOCALIZED_SUBTITLES_KEY);
    }

    public NSArray<LocalizedTitle> localizedSubtitles(EOQualifier qualifier) {
        return localizedSubtitles(qualifier, null, false);
    }

    public NSArray<LocalizedTitle> localizedSubtitles(EOQualifier qualifier, boolean fetch) {
        return localizedSubtitles(qualifier, null, fetch);
    }

    public NSArray<LocalizedTitle> localizedSubtitles(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {

        if (fetch) {
            // SUBTITLE_CONTAINER_KEY keeps this fetch from returning titles or keywords that share
            // the LocalizedTitle entity.
            EOQualifier inverseQualifier = new EOKeyValueQualifier(LocalizedTitle.SUBTITLE_CONTAINER_KEY, EOQualifier.QualifierOperatorEqual, this);
            EOQualifier fullQualifier;
            if (qualifier == null) {
                fullQualifier = inverseQualifier;
            } else {
                NSMutableArray<EOQualifier> qualifiers = new NSMutableArray();
                qualifiers.addObject(qualifier);
                qualifiers.addObject(inverseQualifier);
                fullQualifier = new EOAndQualifier(qualifiers);
            }
            return LocalizedTitle.fetchLocalizedTitles(editingContext(), fullQualifier, sortOrderings);
        } 

        NSArray<LocalizedTitle> results = localizedSubtitles();
        if (qualifier != null)
            results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
        
        if (sortOrderings != null)
            results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);

        return results;
    }

    public void addToLocalizedSubtitles(LocalizedTitle object) {
        includeObjectIntoPropertyWithKey(object, LOCALIZED_SUBTITLES_KEY);
    }

    public void removeFromLocalizedSubtitles(LocalizedTitle object) {
        excludeObjectFromPropertyWithKey(object, LOCALIZED_SUBTITLES_KEY);
    }

    public void addToLocalizedSubtitlesRelationship(LocalizedTitle object) {
        if(LOG.isDebugEnabled()){
            LOG.debug("adding " + object + " to localizedSubtitles relationship");
        }
        if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
            addToLocalizedSubtitles(object);
        } else {
            addObjectToBothSidesOfRelationshipWithKey(object, LOCALIZED_SUBTITLES_KEY);
        }
    }

    public void removeFromLocalizedSubtitlesRelationship(LocalizedTitle object) {
        if(LOG.isDebugEnabled()){
            LOG.debug("removing " + object + " from localizedSubtitles relationship");
        }
        if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
            removeFromLocalizedSubtitles(object);
        } else {
            removeObjectFromBothSidesOfRelationshipWithKey(object, LOCALIZED_SUBTITLES_KEY);
        }
    }

    public LocalizedTitle createLocalizedSubtitlesRelationship() {
        EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("LocalizedTitle");
        EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
        editingContext().insertObject(eo);
        addObjectToBothSidesOfRelationshipWithKey(eo, LOCALIZED_SUBTITLES_KEY);
        return (LocalizedTitle) eo;
    }

    public void deleteLocalizedSubtitlesRelationship(LocalizedTitle object) {
        removeObjectFromBothSidesOfRelationshipWithKey(object, LOCALIZED_SUBTITLES_KEY);
        editingContext().deleteObject(object);
    }

    public void deleteAllLocalizedSubtitlesRelationships() {
        Enumeration<LocalizedTitle> objects = localizedSubtitles().immutableClone().objectEnumerator();
        while (objects.hasMoreElements()) {
            deleteLocalizedSubtitlesRelationship(objects.nextElement());
        }
    }

    protected void reduceCountForLocalizedTitles() {
        
        // Same floor at zero: 2 becomes 1, and 0 stays 0.
        this.countLocalizedTitles = (countLocalizedTitles() != null) && (countLocalizedTitles().intValue() > 0 ) ? this.countLocalizedTitles.intValue()-1 : 0;
        LOG.debug("reduce count for LocalizedTitles to: " + this.countLocalizedTitles);
    }

    protected void increaseCountForLocalizedTitles() {
        
        this.countLocalizedTitles = (countLocalizedTitles() != null) ? this.countLocalizedTitles.intValue()+1 : 1;
        LOG.debug("increase count for LocalizedTitles to: " + this.countLocalizedTitles);
    }

    public java.lang.Number countLocalizedTitles() {

        if (this.countLocalizedTitles == null ) {
            try {
                // The name must match LOCALIZED_TITLES_KEY.
                this.countLocalizedTitles = this.countForRelationship("localizedTitles");
                return this.countLocalizedTitles;
            }
            catch (Exception e) {
                this.countLocalizedTitles = (localizedTitles() != null) ? localizedTitles().count() : 0;
            }
        }
        return this.countLocalizedTitles;
    }

    public boolean hasLocalizedTitles() {
        if((countLocalizedTitles() != null) && (countLocalizedTitles().intValue() > 0))
            return true;
        else
            return false;
    }

    public EOQualifier qualifierForLocalizedTitles() {
        return qualifierForRelationshipWithKey("localizedTitles");
    }

    public NSArray<LocalizedTitle> localizedTitles() {
        return (NSArray)storedValueForKey(LOCALIZED_TITLES_KEY);
    }

    public NSArray<LocalizedTitle> localizedTitles(EOQualifier qualifier) {
        return localizedTitles(qualifier, null, false);
    }

    public NSArray<LocalizedTitle> localizedTitles(EOQualifier qualifier, boolean fetch) {
        return localizedTitles(qualifier, null, fetch);
    }

    public NSArray<LocalizedTitle> localizedTitles(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {

        if (fetch) {
            // TITLE_CONTAINER_KEY keeps this fetch from returning subtitles or keywords that share
            // the LocalizedTitle entity.
            EOQualifier inverseQualifier = new EOKeyValueQualifier(LocalizedTitle.TITLE_CONTAINER_KEY, EOQualifier.QualifierOperatorEqual, this);
            EOQualifier fullQualifier;
            if (qualifier == null) {
                fullQualifier = inverseQualifier;
            } else {
                NSMutableArray<EOQualifier> qualifiers = new NSMutableArray();
                qualifiers.addObject(qualifier);
                qualifiers.addObject(inverseQualifier);
                fullQualifier = new EOAndQualifier(qualifiers);
            }
            return LocalizedTitle.fetchLocalizedTitles(editingContext(), fullQualifier, sortOrderings);
        } 

        NSArray<LocalizedTitle> results = localizedTitles();
        if (qualifier != null)
            results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
        
        if (sortOrderings != null)
            results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);

        return results;
    }

    public void addToLocalizedTitles(LocalizedTitle object) {
        includeObjectIntoPropertyWithKey(object, LOCALIZED_TITLES_KEY);
    }

    public void removeFromLocalizedTitles(LocalizedTitle object) {
        excludeObjectFromPropertyWithKey(object, LOCALIZED_TITLES_KEY);
    }

    public void addToLocalizedTitlesRelationship(LocalizedTitle object) {
        if(LOG.isDebugEnabled()){
            LOG.debug("adding " + object + " to localizedTitles relationship");
        }
        // The unqualified name is the nested class inherited from ERXGenericRecord, the same one
        // the other relationships name in full.
        if (InverseRelationshipUpdater.updateInverseRelationships()) {
            addToLocalizedTitles(object);
        } else {
            addObjectToBothSidesOfRelationshipWithKey(object, LOCALIZED_TITLES_KEY);
        }
    }

    public void removeFromLocalizedTitlesRelationship(LocalizedTitle object) {
        if(LOG.isDebugEnabled()){
            LOG.debug("removing " + object + " from localizedTitles relationship");
        }
        if (InverseRelationshipUpdater.updateInverseRelationships()) {
            removeFromLocalizedTitles(object);
        } else {
            removeObjectFromBothSidesOfRelationshipWithKey(object, LOCALIZED_TITLES_KEY);
        }
    }

    public LocalizedTitle createLocalizedTitlesRelationship() {
        EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("LocalizedTitle");
        EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
        // Registered in this record's editing context before linking, so both sides share one
        // context.
        editingContext().insertObject(eo);
        addObjectToBothSidesOfRelationshipWithKey(eo, LOCALIZED_TITLES_KEY);
        return (LocalizedTitle) eo;
    }

}
