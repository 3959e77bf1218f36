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
 * Abstract record for a container with four to-many relationships to localized items. Each
 * relationship keeps a cached Integer count that is loaded lazily and then moved by one on each
 * add or remove made through this class.
 */
public abstract class _XTContainer extends ERXGenericRecord {

	public final static String LOCALIZED_CONTENTS_KEY=_XTContainer.LOCALIZED_CONTENTS.key();
	public final static String LOCALIZED_INTRODUCTIONS_KEY=_XTContainer.LOCALIZED_INTRODUCTIONS.key();
	public final static String LOCALIZED_KEYWORDS_KEY=_XTContainer.LOCALIZED_KEYWORDS.key();
	public final static String LOCALIZED_MULTIMEDIA_CONTENTS_KEY=_XTContainer.LOCALIZED_MULTIMEDIA_CONTENTS.key();
	private static Logger LOG = Logger.getLogger(_XTContainer.class);



	/**
	 * Deletes every linked event. It walks an immutable clone because each deletion removes the
	 * object from the live events array, which would otherwise change under the enumeration.
	 */
	public void deleteAllEventsRelationships() {
		Enumeration<XTEvent> objects=events().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteEventsRelationship(objects.nextElement());
		}
	}
	/*
	 * _________ BEGIN TO MENY RELATIONSHIP _________
	 */

	protected void reduceCountForLocalizedContents(){
		// Clamps at zero, so a cached count of 0 stays 0 instead of going to -1. Calling
		// countLocalizedContents() first loads the cache if it is still unset, so the decrement
		// starts from a loaded value.
		this.countLocalizedContents = countLocalizedContents()!=null && countLocalizedContents().intValue()>0?countLocalizedContents.intValue()-1:0;
		LOG.debug("reduce count for LocalizedContents to: "+ countLocalizedContents);
	}

	protected void increaseCountForLocalizedContents(){
		// Loads the cache first if needed, then adds one; a loaded count of 3 becomes 4. The count
		// moves on every call, even when the object was already in the array.
		this.countLocalizedContents = countLocalizedContents()!=null?countLocalizedContents.intValue()+1:1;
		LOG.debug("increase count for LocalizedContents to: "+ countLocalizedContents);
	}

	/**
	 * null means the count has not been loaded yet. Once set, it changes only through the increase
	 * and reduce methods and is not read again from the relationship.
	 */
	private Integer countLocalizedContents = null;
	public Number countLocalizedContents(){
		if (countLocalizedContents == null){
			try {
				// First choice is countForRelationship. Any exception falls back to counting the
				// in-memory array, and a null array counts as 0.
				countLocalizedContents = countForRelationship("localizedContents").intValue();
				return countLocalizedContents;
			} catch (Exception e) {
				countLocalizedContents = localizedContents()!=null?(localizedContents().count()):0;
			}
		}
		return countLocalizedContents;
	}

	public boolean hasLocalizedContents(){
		// The first call can trigger the count load above.
		return (countLocalizedContents()!=null && countLocalizedContents().intValue()>0);
	}

	public EOQualifier qualifierForLocalizedContents(){
		return qualifierForRelationshipWithKey("localizedContents");
	}

	public NSArray<LocalizedContent> localizedContents() {
		return (NSArray)storedValueForKey(LOCALIZED_CONTENTS_KEY);
	}

	public NSArray<LocalizedContent> localizedContents(EOQualifier qualifier) {
		return localizedContents(qualifier, null, false);
	}

	public NSArray<LocalizedContent> localizedContents(EOQualifier qualifier, boolean fetch) {
		return localizedContents(qualifier, null, fetch);
	}

	/**
	 * With fetch true, objects are fetched whose inverse key points to this container, ANDed with
	 * the caller's qualifier when one is given. With fetch false, the loaded array is filtered and
	 * sorted in memory. A null qualifier or null sortOrderings means no filtering or no sorting.
	 */
	public NSArray<LocalizedContent> localizedContents(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
		NSArray<LocalizedContent> results;
		if (fetch) {
			EOQualifier inverseQualifier=new EOKeyValueQualifier(LocalizedContent.CONTENT_CONTAINER_KEY,
					EOQualifier.QualifierOperatorEqual, this);
			EOQualifier fullQualifier;
			if (qualifier==null) {
				fullQualifier=inverseQualifier;
			} else {
				NSMutableArray<EOQualifier> qualifiers=new NSMutableArray<EOQualifier>();
				qualifiers.addObject(qualifier);
				qualifiers.addObject(inverseQualifier);
				fullQualifier=new EOAndQualifier(qualifiers);
			}
			results=LocalizedContent.fetchLocalizedContents(editingContext(), fullQualifier, sortOrderings);
		} else {
			results=localizedContents();
			if (qualifier!=null) {
				results=EOQualifier.filteredArrayWithQualifier(results, qualifier);
			}
			if (sortOrderings!=null) {
				results=EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
			}
		}
		return results;
	}

	public void addToLocalizedContents(LocalizedContent object) { 
		// The count is adjusted before the object is included. If the cache is unset and falls
		// back to counting the array, it counts the array without the new object, so the +1 does
		// not count it twice.
		increaseCountForLocalizedContents();
		includeObjectIntoPropertyWithKey(object, LOCALIZED_CONTENTS_KEY);
	}

	public void removeFromLocalizedContents(LocalizedContent object) {
		// Same order as in addToLocalizedContents: the cache is loaded while the object is still
		// in the array, then reduced by one.
		reduceCountForLocalizedContents();
		excludeObjectFromPropertyWithKey(object, LOCALIZED_CONTENTS_KEY);
	}

	public void addToLocalizedContentsRelationship(LocalizedContent object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("adding "+object+" to localizedContents relationship");
		}
		// When the updater flag is on, only this side is changed here and the cached count is
		// adjusted. Otherwise both sides are set through
		// addObjectToBothSidesOfRelationshipWithKey.
		if (InverseRelationshipUpdater.updateInverseRelationships()) {
			addToLocalizedContents(object);
		} else {
			addObjectToBothSidesOfRelationshipWithKey(object, LOCALIZED_CONTENTS_KEY);
		}
	}
	public void removeFromLocalizedContentsRelationship(LocalizedContent object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("removing "+object+" from localizedContents relationship");
		}
		if (InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromLocalizedContents(object);
		} else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, LOCALIZED_CONTENTS_KEY);
		}
	}

	/**
	 * The new object is inserted into this container's editing context before the relationship is
	 * set, so both sides belong to the same context. Both sides are set directly, with no updater
	 * check.
	 */
	public LocalizedContent createLocalizedContentsRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("LocalizedContent");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, LOCALIZED_CONTENTS_KEY);
		return (LocalizedContent) eo;
	}

	/**
	 * The link is removed from both sides first, then the object is deleted from the editing
	 * context.
	 */
	public void deleteLocalizedContentsRelationship(LocalizedContent object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, LOCALIZED_CONTENTS_KEY);
		editingContext().deleteObject(object);
	}

	public void deleteAllLocalizedContentsRelationships() {
		// Iterates over a snapshot because each deletion removes an element from the live array.
		Enumeration<LocalizedContent> objects=localizedContents().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteLocalizedContentsRelationship(objects.nextElement());
		}
	}


	/*
	 * _________ END TO MENY RELATIONSHIP _________
	 */

	/*
	 * _________ BEGIN TO MENY RELATIONSHIP _________
	 */

	protected void reduceCountForLocalizedIntroductions(){
		// Same rule as for localized contents: the cache is loaded if needed, then reduced, never
		// going below zero.
		this.countLocalizedIntroductions = countLocalizedIntroductions()!=null && countLocalizedIntroductions().intValue()>0?countLocalizedIntroductions.intValue()-1:0;
		LOG.debug("reduce count for LocalizedIntroductions to: "+ countLocalizedIntroductions);
	}

	protected void increaseCountForLocalizedIntroductions(){
		// Loads the cache if needed, then adds one.
		this.countLocalizedIntroductions = countLocalizedIntroductions()!=null?countLocalizedIntroductions.intValue()+1:1;
		LOG.debug("increase count for LocalizedIntroductions to: "+ countLocalizedIntroductions);
	}

	private Integer countLocalizedIntroductions = null;
	public Number countLocalizedIntroductions(){
		if (countLocalizedIntroductions == null){
			try {
				countLocalizedIntroductions = countForRelationship("localizedIntroductions").intValue();
				return countLocalizedIntroductions;
			} catch (Exception e) {
				countLocalizedIntroductions = localizedIntroductions()!=null?(localizedIntroductions().count()):0;
			}
		}
		return countLocalizedIntroductions;
	}

	public boolean hasLocalizedIntroductions(){
		return (countLocalizedIntroductions()!=null && countLocalizedIntroductions().intValue()>0);
	}

	public EOQualifier qualifierForLocalizedIntroductions(){
		return qualifierForRelationshipWithKey("localizedIntroductions");
	}

	/**
	 * Introductions are LocalizedContent objects too. In the fetch path they are told apart from
	 * contents by the inverse key INTRODUCTION_CONTAINER_KEY.
	 */
	public NSArray<LocalizedContent> localizedIntroductions() {
		return (NSArray)storedValueForKey(LOCALIZED_INTRODUCTIONS_KEY);
	}

	public NSArray<LocalizedContent> localizedIntroductions(EOQualifier qualifier) {
		return localizedIntroductions(qualifier, null, false);
	}

	public NSArray<LocalizedContent> localizedIntroductions(EOQualifier qualifier, boolean fetch) {
		return localizedIntroductions(qualifier, null, fetch);
	}

	public NSArray<LocalizedContent> localizedIntroductions(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
		NSArray<LocalizedContent> results;
		if (fetch) {
			EOQualifier inverseQualifier=new EOKeyValueQualifier(LocalizedContent.INTRODUCTION_CONTAINER_KEY,
					EOQualifier.QualifierOperatorEqual, this);
			EOQualifier fullQualifier;
			if (qualifier==null) {
				fullQualifier=inverseQualifier;
			} else {
				NSMutableArray<EOQualifier> qualifiers=new NSMutableArray<EOQualifier>();
				qualifiers.addObject(qualifier);
				qualifiers.addObject(inverseQualifier);
				fullQualifier=new EOAndQualifier(qualifiers);
			}
			results=LocalizedContent.fetchLocalizedContents(editingContext(), fullQualifier, sortOrderings);
		} else {
			results=localizedIntroductions();
			if (qualifier!=null) {
				results=EOQualifier.filteredArrayWithQualifier(results, qualifier);
			}
			if (sortOrderings!=null) {
				results=EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
			}
		}
		return results;
	}

	public void addToLocalizedIntroductions(LocalizedContent object) { 
		// Count first, then include, for the same reason as in addToLocalizedContents.
		increaseCountForLocalizedIntroductions();
		includeObjectIntoPropertyWithKey(object, LOCALIZED_INTRODUCTIONS_KEY);
	}

	public void removeFromLocalizedIntroductions(LocalizedContent object) {
		reduceCountForLocalizedIntroductions();
		excludeObjectFromPropertyWithKey(object, LOCALIZED_INTRODUCTIONS_KEY);
	}

	public void addToLocalizedIntroductionsRelationship(LocalizedContent object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("adding "+object+" to localizedIntroductions relationship");
		}
		if (InverseRelationshipUpdater.updateInverseRelationships()) {
			addToLocalizedIntroductions(object);
		} else {
			addObjectToBothSidesOfRelationshipWithKey(object, LOCALIZED_INTRODUCTIONS_KEY);
		}
	}
	public void removeFromLocalizedIntroductionsRelationship(LocalizedContent object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("removing "+object+" from localizedIntroductions relationship");
		}
		if (InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromLocalizedIntroductions(object);
		} else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, LOCALIZED_INTRODUCTIONS_KEY);
		}
	}

	public LocalizedContent createLocalizedIntroductionsRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("LocalizedContent");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, LOCALIZED_INTRODUCTIONS_KEY);
		return (LocalizedContent) eo;
	}

	public void deleteLocalizedIntroductionsRelationship(LocalizedContent object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, LOCALIZED_INTRODUCTIONS_KEY);
		editingContext().deleteObject(object);
	}

	public void deleteAllLocalizedIntroductionsRelationships() {
		Enumeration<LocalizedContent> objects=localizedIntroductions().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteLocalizedIntroductionsRelationship(objects.nextElement());
		}
	}


	/*
	 * _________ END TO MENY RELATIONSHIP _________
	 */

	/*
	 * _________ BEGIN TO MENY RELATIONSHIP _________
	 */

	protected void reduceCountForLocalizedKeywords(){
		// Loads the cache if needed, then reduces it, never going below zero.
		this.countLocalizedKeywords = countLocalizedKeywords()!=null && countLocalizedKeywords().intValue()>0?countLocalizedKeywords.intValue()-1:0;
		LOG.debug("reduce count for LocalizedKeywords to: "+ countLocalizedKeywords);
	}

	protected void increaseCountForLocalizedKeywords(){
		this.countLocalizedKeywords = countLocalizedKeywords()!=null?countLocalizedKeywords.intValue()+1:1;
		LOG.debug("increase count for LocalizedKeywords to: "+ countLocalizedKeywords);
	}

	private Integer countLocalizedKeywords = null;
	public Number countLocalizedKeywords(){
		if (countLocalizedKeywords == null){
			try {
				countLocalizedKeywords = countForRelationship("localizedKeywords").intValue();
				return countLocalizedKeywords;
			} catch (Exception e) {
				countLocalizedKeywords = localizedKeywords()!=null?(localizedKeywords().count()):0;
			}
		}
		return countLocalizedKeywords;
	}

	public boolean hasLocalizedKeywords(){
		return (countLocalizedKeywords()!=null && countLocalizedKeywords().intValue()>0);
	}

	public EOQualifier qualifierForLocalizedKeywords(){
		return qualifierForRelationshipWithKey("localizedKeywords");
	}

	/**
	 * Keywords are LocalizedTitle objects, and the fetch path selects them through
	 * KEYWORDS_CONTAINER_KEY.
	 */
	public NSArray<LocalizedTitle> localizedKeywords() {
		return (NSArray)storedValueForKey(LOCALIZED_KEYWORDS_KEY);
	}

	public NSArray<LocalizedTitle> localizedKeywords(EOQualifier qualifier) {
		return localizedKeywords(qualifier, null, false);
	}

	public NSArray<LocalizedTitle> localizedKeywords(EOQualifier qualifier, boolean fetch) {
		return localizedKeywords(qualifier, null, fetch);
	}

	public NSArray<LocalizedTitle> localizedKeywords(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
		NSArray<LocalizedTitle> results;
		if (fetch) {
			EOQualifier inverseQualifier=new EOKeyValueQualifier(LocalizedTitle.KEYWORDS_CONTAINER_KEY,
					EOQualifier.QualifierOperatorEqual, this);
			EOQualifier fullQualifier;
			if (qualifier==null) {
				fullQualifier=inverseQualifier;
			} else {
				NSMutableArray<EOQualifier> qualifiers=new NSMutableArray<EOQualifier>();
				qualifiers.addObject(qualifier);
				qualifiers.addObject(inverseQualifier);
				fullQualifier=new EOAndQualifier(qualifiers);
			}
			results=LocalizedTitle.fetchLocalizedTitles(editingContext(), fullQualifier, sortOrderings);
		} else {
			results=localizedKeywords();
			if (qualifier!=null) {
				results=EOQualifier.filteredArrayWithQualifier(results, qualifier);
			}
			if (sortOrderings!=null) {
				results=EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
			}
		}
		return results;
	}

	public void addToLocalizedKeywords(LocalizedTitle object) { 
		// Count first, then include, so a fallback count of the array does not already contain the
		// new object.
		increaseCountForLocalizedKeywords();
		includeObjectIntoPropertyWithKey(object, LOCALIZED_KEYWORDS_KEY);
	}

	public void removeFromLocalizedKeywords(LocalizedTitle object) {
		reduceCountForLocalizedKeywords();
		excludeObjectFromPropertyWithKey(object, LOCALIZED_KEYWORDS_KEY);
	}

	public void addToLocalizedKeywordsRelationship(LocalizedTitle object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("adding "+object+" to localizedKeywords relationship");
		}
		if (InverseRelationshipUpdater.updateInverseRelationships()) {
			addToLocalizedKeywords(object);
		} else {
			addObjectToBothSidesOfRelationshipWithKey(object, LOCALIZED_KEYWORDS_KEY);
		}
	}
	public void removeFromLocalizedKeywordsRelationship(LocalizedTitle object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("removing "+object+" from localizedKeywords relationship");
		}
		if (InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromLocalizedKeywords(object);
		} else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, LOCALIZED_KEYWORDS_KEY);
		}
	}

	public LocalizedTitle createLocalizedKeywordsRelationship() {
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
		Enumeration<LocalizedTitle> objects=localizedKeywords().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteLocalizedKeywordsRelationship(objects.nextElement());
		}
	}


	/*
	 * _________ END TO MENY RELATIONSHIP _________
	 */

	/*
	 * _________ BEGIN TO MENY RELATIONSHIP _________
	 */

	protected void reduceCountForLocalizedMultimediaContents(){
		// Loads the cache if needed, then reduces it, never going below zero.
		this.countLocalizedMultimediaContents = countLocalizedMultimediaContents()!=null && countLocalizedMultimediaContents().intValue()>0?countLocalizedMultimediaContents.intValue()-1:0;
		LOG.debug("reduce count for LocalizedMultimediaContents to: "+ countLocalizedMultimediaContents);
	}

	protected void increaseCountForLocalizedMultimediaContents(){
		this.countLocalizedMultimediaContents = countLocalizedMultimediaContents()!=null?countLocalizedMultimediaContents.intValue()+1:1;
		LOG.debug("increase count for LocalizedMultimediaContents to: "+ countLocalizedMultimediaContents);
	}

	private Integer countLocalizedMultimediaContents = null;
	public Number countLocalizedMultimediaContents(){
		if (countLocalizedMultimediaContents == null){
			try {
				countLocalizedMultimediaContents = countForRelationship("localizedMultimediaContents").intValue();
				return countLocalizedMultimediaContents;
			} catch (Exception e) {
				countLocalizedMultimediaContents = localizedMultimediaContents()!=null?(localizedMultimediaContents().count()):0;
			}
		}
		return countLocalizedMultimediaContents;
	}

	public boolean hasLocalizedMultimediaContents(){
		return (countLocalizedMultimediaContents()!=null && countLocalizedMultimediaContents().intValue()>0);
	}

	public EOQualifier qualifierForLocalizedMultimediaContents(){
		return qualifierForRelationshipWithKey("localizedMultimediaContents");
	}

	public NSArray<LocalizedMultimediaContent> localizedMultimediaContents() {
		return (NSArray)storedValueForKey(LOCALIZED_MULTIMEDIA_CONTENTS_KEY);
	}

	public NSArray<LocalizedMultimediaContent> localizedMultimediaContents(EOQualifier qualifier) {
		return localizedMultimediaContents(qualifier, null, false);
	}

	public NSArray<LocalizedMultimediaContent> localizedMultimediaContents(EOQualifier qualifier, boolean fetch) {
		return localizedMultimediaContents(qualifier, null, fetch);
	}

	public NSArray<LocalizedMultimediaContent> localizedMultimediaContents(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
		NSArray<LocalizedMultimediaContent> results;
		if (fetch) {
			// Multimedia items point back through CONTAINER_KEY, so fetched results are limited to
			// this container.
			EOQualifier inverseQualifier=new EOKeyValueQualifier(LocalizedMultimediaContent.CONTAINER_KEY,
					EOQualifier.QualifierOperatorEqual, this);
			EOQualifier fullQualifier;
			if (qualifier==null) {
				fullQualifier=inverseQualifier;
			} else {
				NSMutableArray<EOQualifier> qualifiers=new NSMutableArray<EOQualifier>();
				qualifiers.addObject(qualifier);
				qualifiers.addObject(inverseQualifier);
				fullQualifier=new EOAndQualifier(qualifiers);
			}
			results=LocalizedMultimediaContent.fetchLocalizedMultimediaContents(editingContext(), fullQualifier, sortOrderings);
		} else {
			results=localizedMultimediaContents();
			if (qualifier!=null) {
				results=EOQualifier.filteredArrayWithQualifier(results, qualifier);
			}
			if (sortOrderings!=null) {
				results=EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
			}
		}
		return results;
	}

	public void addToLocalizedMultimediaContents(LocalizedMultimediaContent object) { 
		// Count first, then include, as in the other relationships.
		increaseCountForLocalizedMultimediaContents();
		includeObjectIntoPropertyWithKey(object, LOCALIZED_MULTIMEDIA_CONTENTS_KEY);
	}

	public void removeFromLocalizedMultimediaContents(LocalizedMultimediaContent object) {
		reduceCountForLocalizedMultimediaContents();
		excludeObjectFromPropertyWithKey(object, LOCALIZED_MULTIMEDIA_CONTENTS_KEY);
	}

	public void addToLocalizedMultimediaContentsRelationship(LocalizedMultimediaContent object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("adding "+object+" to localizedMultimediaContents relationship");
		}
		// When the updater flag is on, only this side is changed and the count is adjusted;
		// otherwise both sides are set directly.
		if (InverseRelationshipUpdater.updateInverseRelationships()) {
			addToLocalizedMultimediaContents(object);
		} else {
			addObjectToBothSidesOfRelationshipWithKey(object, LOCALIZED_MULTIMEDIA_CONTENTS_KEY);
		}
	}
}
