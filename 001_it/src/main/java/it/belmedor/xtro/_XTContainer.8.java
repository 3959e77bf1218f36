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
 * Base record for a container with to-many relationships to localized multimedia contents, titles,
 * subtitles, metadata and related containers. Each counted relationship keeps a cached Integer
 * count. The count is filled lazily, then adjusted on add and remove, so later has/count calls can
 * skip a database query.
 */
public abstract class _XTContainer extends er.extensions.eof.ERXGenericRecord {
	
	//Relationships
	public static final String LOCALIZED_MULTIMEDIA_CONTENTS_KEY = LOCALIZED_MULTIMEDIA_CONTENTS.key();
	public static final String LOCALIZED_SUBTITLES_KEY = LOCALIZED_SUBTITLES.key();
	public static final String LOCALIZED_TITLES_KEY = LOCALIZED_TITLES.key();
	public static final String META_DATAS_KEY = META_DATAS.key();
	public static final String RELATED_CONTAINERS_KEY = RELATED_CONTAINERS.key();

  private static Logger LOG = Logger.getLogger(_XTContainer.class);

    public void removeFromLocalizedMultimediaContentsRelationship(LocalizedMultimediaContent object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("removing " + object + " from localizedMultimediaContents relationship");
    }
    // When Wonder's automatic inverse updating is on, only this side is changed and the inverse is
    // left to it. Otherwise both sides are set here so the object's back-reference stays in step.
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      removeFromLocalizedMultimediaContents(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, LOCALIZED_MULTIMEDIA_CONTENTS_KEY);
    }
  }
  
  
  
  public LocalizedMultimediaContent createLocalizedMultimediaContentsRelationship() {
      EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName( "LocalizedMultimediaContent" );
      // createInstanceWithEditingContext does not insert the object. The insert below registers it
      // in this record's editing context before it is linked, so the new row and the link are
      // saved together.
      EOEnterpriseObject eo =  eoClassDesc.createInstanceWithEditingContext(this.editingContext(), null);
      editingContext().insertObject(eo);
      addObjectToBothSidesOfRelationshipWithKey(eo, LOCALIZED_MULTIMEDIA_CONTENTS_KEY);
      return (LocalizedMultimediaContent) eo;
  }

  public void deleteLocalizedMultimediaContentsRelationship(LocalizedMultimediaContent object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, LOCALIZED_MULTIMEDIA_CONTENTS_KEY);
    editingContext().deleteObject(object);
  }

  public void deleteAllLocalizedMultimediaContentsRelationships() {
    // Iterate over an immutable copy, because each delete removes the object from the live
    // relationship array that would otherwise change under the enumeration.
    Enumeration<LocalizedMultimediaContent> objects = localizedMultimediaContents().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteLocalizedMultimediaContentsRelationship(objects.nextElement());
    }
  }



	//Helper to reduce DB queries
	protected void reduceCountForLocalizedSubtitles()
	{
		// The call to countLocalizedSubtitles() fills the field on first use, so the field read
		// after it holds a value. The count never goes below zero: 1 becomes 0, and 0 stays 0.
		countLocalizedSubtitles = countLocalizedSubtitles() != null && countLocalizedSubtitles().intValue() > 0 ? countLocalizedSubtitles.intValue() - 1: 0;
    LOG.debug("reduce count for LocalizedSubtitles to: " + countLocalizedSubtitles);
	}
	protected void increaseCountForLocalizedSubtitles()
	{
		// Same lazy fill before the change, so a cached 3 becomes 4.
		countLocalizedSubtitles =  countLocalizedSubtitles() != null ? countLocalizedSubtitles.intValue() + 1: 1;
    LOG.debug("increase count for LocalizedSubtitles to: " + countLocalizedSubtitles);
	}
	
	
	/**
	 * Null means not yet loaded. After the first countLocalizedSubtitles() call it holds a value
	 * until add or remove adjusts it.
	 */
	private Integer countLocalizedSubtitles = null;
	
    public Number countLocalizedSubtitles()
    {
		if (countLocalizedSubtitles == null) 	
		{
			try {
	    		// Count by query first. Any exception, including a null result hitting intValue(),
	    		// falls back to counting the loaded array, which faults the relationship in, or 0
	    		// if it is null.
	    		countLocalizedSubtitles = countForRelationship("localizedSubtitles").intValue();
	    		return countLocalizedSubtitles;
			} catch (Exception e) {
				countLocalizedSubtitles = localizedSubtitles()!= null ? localizedSubtitles().count() : 0;
			}
		} 
		return countLocalizedSubtitles;
    }	
    
    public boolean hasLocalizedSubtitles() 
    {
    	// Answers from the cached count, so after the first call no query is made.
    	return countLocalizedSubtitles() != null && countLocalizedSubtitles().intValue() > 0;
  	}
    
  	public EOQualifier qualifierForLocalizedSubtitles() {
    	return qualifierForRelationshipWithKey("localizedSubtitles");
  	}
  
	@SuppressWarnings("unchecked")
	public NSArray<LocalizedTitle> localizedSubtitles() {
    	return (NSArray<LocalizedTitle>)storedValueForKey(LOCALIZED_SUBTITLES_KEY);
	}
    
	public NSArray<LocalizedTitle> localizedSubtitles(EOQualifier qualifier) {
    	return localizedSubtitles(qualifier, null, false);
	}
    
	public NSArray<LocalizedTitle> localizedSubtitles(EOQualifier qualifier, boolean fetch) {
    	return localizedSubtitles(qualifier, null, fetch);
	}
    
	public NSArray<LocalizedTitle> localizedSubtitles(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
		NSArray<LocalizedTitle> results;
	    
	    if (fetch)
	    {
	    	// Subtitles and titles are both LocalizedTitle rows. They are told apart by which
	    	// back-reference points at this container, here SUBTITLE_CONTAINER_KEY.
	    	EOQualifier inverseQualifier = new EOKeyValueQualifier(LocalizedTitle.SUBTITLE_CONTAINER_KEY,
	        		                                           EOQualifier.QualifierOperatorEqual,
	            		                                       this);
	
	    	EOQualifier fullQualifier;
	    	
	    	if (qualifier == null)
	    		fullQualifier = inverseQualifier;
	    	else  
	    	{
	    		NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();

	    		qualifiers.addObject(qualifier);
	    		qualifiers.addObject(inverseQualifier);
	    		
	    		// The caller's qualifier is ANDed with the back-reference, so the fetch only
	    		// returns rows of this container.
	    		fullQualifier = new EOAndQualifier(qualifiers);
	    	}
	    
	    	// This reads from the database. The other branch works on the relationship as held in
	    	// the editing context.
	    	results = LocalizedTitle.fetchLocalizedTitles(editingContext(), fullQualifier, sortOrderings);
	    }
	    else
	    {
	    	// In-memory path: filtering and sorting return new arrays and leave the relationship
	    	// array itself unchanged.
	    	results = localizedSubtitles();
	    	
	    	if (qualifier != null)
	    		results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
	    
	    	if (sortOrderings != null)
	    		results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
	    }
	    
	    return results;
	}
    
	public void addToLocalizedSubtitles(LocalizedTitle object) {
		// The count is adjusted before the array changes. If the cache were still empty and the
		// array already held the object, the fallback array count would include it and the
		// increment would count it twice.
		increaseCountForLocalizedSubtitles();
		includeObjectIntoPropertyWithKey(object, LOCALIZED_SUBTITLES_KEY);
	}
    	 
	public void removeFromLocalizedSubtitles(LocalizedTitle object) {
		// Adjusted before the object leaves the array, for the same reason as in
		// addToLocalizedSubtitles.
		reduceCountForLocalizedSubtitles();
		excludeObjectFromPropertyWithKey(object, LOCALIZED_SUBTITLES_KEY);
	}
    
  public void addToLocalizedSubtitlesRelationship(LocalizedTitle object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("adding " + object + " to localizedSubtitles relationship");
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      addToLocalizedSubtitles(object);
    } else {
      addObjectToBothSidesOfRelationshipWithKey(object, LOCALIZED_SUBTITLES_KEY);
    }
  }

  public void removeFromLocalizedSubtitlesRelationship(LocalizedTitle object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("removing " + object + " from localizedSubtitles relationship");
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      removeFromLocalizedSubtitles(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, LOCALIZED_SUBTITLES_KEY);
    }
  }

  /**
   * Same insert-then-link order as createLocalizedMultimediaContentsRelationship.
   */
  public LocalizedTitle createLocalizedSubtitlesRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName( "LocalizedTitle" );
    EOEnterpriseObject eo =  eoClassDesc.createInstanceWithEditingContext(this.editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, LOCALIZED_SUBTITLES_KEY);
    return (LocalizedTitle) eo;
  }

  public void deleteLocalizedSubtitlesRelationship(LocalizedTitle object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, LOCALIZED_SUBTITLES_KEY);
    editingContext().deleteObject(object);
  }

  public void deleteAllLocalizedSubtitlesRelationships() {
    // Copy first, since each delete shrinks the live array.
    Enumeration<LocalizedTitle> objects = localizedSubtitles().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteLocalizedSubtitlesRelationship(objects.nextElement());
    }
  }



	//Helper to reduce DB queries
	protected void reduceCountForLocalizedTitles()
	{
		// Same floor at zero as the subtitle count: 1 becomes 0, and 0 stays 0.
		countLocalizedTitles = countLocalizedTitles() != null && countLocalizedTitles().intValue() > 0 ? countLocalizedTitles.intValue() - 1: 0;
    LOG.debug("reduce count for LocalizedTitles to: " + countLocalizedTitles);
	}
	protected void increaseCountForLocalizedTitles()
	{
		countLocalizedTitles =  countLocalizedTitles() != null ? countLocalizedTitles.intValue() + 1: 1;
    LOG.debug("increase count for LocalizedTitles to: " + countLocalizedTitles);
	}
	
	
	private Integer countLocalizedTitles = null;
	
    /**
     * Same lazy query with array fallback as countLocalizedSubtitles(). The result is cached in
     * countLocalizedTitles.
     */
    public Number countLocalizedTitles()
    {
		if (countLocalizedTitles == null) 	
		{
			try {
	    		countLocalizedTitles = countForRelationship("localizedTitles").intValue();
	    		return countLocalizedTitles;
			} catch (Exception e) {
				countLocalizedTitles = localizedTitles()!= null ? localizedTitles().count() : 0;
			}
		} 
		return countLocalizedTitles;
    }	
    
    public boolean hasLocalizedTitles() 
    {
    	return countLocalizedTitles() != null && countLocalizedTitles().intValue() > 0;
  	}
    
  	public EOQualifier qualifierForLocalizedTitles() {
    	return qualifierForRelationshipWithKey("localizedTitles");
  	}
  
	@SuppressWarnings("unchecked")
	public NSArray<LocalizedTitle> localizedTitles() {
    	return (NSArray<LocalizedTitle>)storedValueForKey(LOCALIZED_TITLES_KEY);
	}
    
	public NSArray<LocalizedTitle> localizedTitles(EOQualifier qualifier) {
    	return localizedTitles(qualifier, null, false);
	}
    
	public NSArray<LocalizedTitle> localizedTitles(EOQualifier qualifier, boolean fetch) {
    	return localizedTitles(qualifier, null, fetch);
	}
    
	public NSArray<LocalizedTitle> localizedTitles(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
		NSArray<LocalizedTitle> results;
	    
	    if (fetch)
	    {
	    	// Titles are picked out by TITLE_CONTAINER_KEY, which keeps them apart from subtitles
	    	// that share the LocalizedTitle entity.
	    	EOQualifier inverseQualifier = new EOKeyValueQualifier(LocalizedTitle.TITLE_CONTAINER_KEY,
	        		                                           EOQualifier.QualifierOperatorEqual,
	            		                                       this);
	
	    	EOQualifier fullQualifier;
	    	
	    	if (qualifier == null)
	    		fullQualifier = inverseQualifier;
	    	else  
	    	{
	    		NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();

	    		qualifiers.addObject(qualifier);
	    		qualifiers.addObject(inverseQualifier);
	    		
	    		fullQualifier = new EOAndQualifier(qualifiers);
	    	}
	    
	    	results = LocalizedTitle.fetchLocalizedTitles(editingContext(), fullQualifier, sortOrderings);
	    }
	    else
	    {
	    	results = localizedTitles();
	    	
	    	if (qualifier != null)
	    		results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
	    
	    	if (sortOrderings != null)
	    		results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
	    }
	    
	    return results;
	}
    
	public void addToLocalizedTitles(LocalizedTitle object) {
		// Counted before the array changes, so a fallback array count cannot include the new
		// object twice.
		increaseCountForLocalizedTitles();
		includeObjectIntoPropertyWithKey(object, LOCALIZED_TITLES_KEY);
	}
    	 
	public void removeFromLocalizedTitles(LocalizedTitle object) {
		reduceCountForLocalizedTitles();
		excludeObjectFromPropertyWithKey(object, LOCALIZED_TITLES_KEY);
	}
    
  public void addToLocalizedTitlesRelationship(LocalizedTitle object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("adding " + object + " to localizedTitles relationship");
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      addToLocalizedTitles(object);
    } else {
      addObjectToBothSidesOfRelationshipWithKey(object, LOCALIZED_TITLES_KEY);
    }
  }

  public void removeFromLocalizedTitlesRelationship(LocalizedTitle object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("removing " + object + " from localizedTitles relationship");
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      removeFromLocalizedTitles(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, LOCALIZED_TITLES_KEY);
    }
  }

  public LocalizedTitle createLocalizedTitlesRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName( "LocalizedTitle" );
    EOEnterpriseObject eo =  eoClassDesc.createInstanceWithEditingContext(this.editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, LOCALIZED_TITLES_KEY);
    return (LocalizedTitle) eo;
  }

  public void deleteLocalizedTitlesRelationship(LocalizedTitle object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, LOCALIZED_TITLES_KEY);
    editingContext().deleteObject(object);
  }

  public void deleteAllLocalizedTitlesRelationships() {
    // Copy first, since each delete shrinks the live array.
    Enumeration<LocalizedTitle> objects = localizedTitles().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteLocalizedTitlesRelationship(objects.nextElement());
    }
  }



	//Helper to reduce DB queries
	protected void reduceCountForMetaDatas()
	{
		// Same floor at zero as the other counts.
		countMetaDatas = countMetaDatas() != null && countMetaDatas().intValue() > 0 ? countMetaDatas.intValue() - 1: 0;
    LOG.debug("reduce count for MetaDatas to: " + countMetaDatas);
	}
	protected void increaseCountForMetaDatas()
	{
		countMetaDatas =  countMetaDatas() != null ? countMetaDatas.intValue() + 1: 1;
    LOG.debug("increase count for MetaDatas to: " + countMetaDatas);
	}
	
	
	private Integer countMetaDatas = null;
	
    /**
     * Same lazy query with array fallback. The result is cached in countMetaDatas.
     */
    public Number countMetaDatas()
    {
		if (countMetaDatas == null) 	
		{
			try {
	    		countMetaDatas = countForRelationship("metaDatas").intValue();
	    		return countMetaDatas;
			} catch (Exception e) {
				countMetaDatas = metaDatas()!= null ? metaDatas().count() : 0;
			}
		} 
		return countMetaDatas;
    }	
    
    public boolean hasMetaDatas() 
    {
    	return countMetaDatas() != null && countMetaDatas().intValue() > 0;
  	}
    
  	public EOQualifier qualifierForMetaDatas() {
    	return qualifierForRelationshipWithKey("metaDatas");
  	}
  
	@SuppressWarnings("unchecked")
	public NSArray<XTMetaData> metaDatas() {
    	return (NSArray<XTMetaData>)storedValueForKey(META_DATAS_KEY);
	}
    
	public NSArray<XTMetaData> metaDatas(EOQualifier qualifier) {
    	return metaDatas(qualifier, null, false);
	}
    
	public NSArray<XTMetaData> metaDatas(EOQualifier qualifier, boolean fetch) {
    	return metaDatas(qualifier, null, fetch);
	}
    
	public NSArray<XTMetaData> metaDatas(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
		NSArray<XTMetaData> results;
	    
	    if (fetch)
	    {
	    	// Metadata rows are matched on their CONTAINER_KEY back-reference to this container.
	    	EOQualifier inverseQualifier = new EOKeyValueQualifier(XTMetaData.CONTAINER_KEY,
	        		                                           EOQualifier.QualifierOperatorEqual,
	            		                                       this);
	
	    	EOQualifier fullQualifier;
	    	
	    	if (qualifier == null)
	    		fullQualifier = inverseQualifier;
	    	else  
	    	{
	    		NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();

	    		qualifiers.addObject(qualifier);
	    		qualifiers.addObject(inverseQualifier);
	    		
	    		fullQualifier = new EOAndQualifier(qualifiers);
	    	}
	    
	    	results = XTMetaData.fetchXTMetaDatas(editingContext(), fullQualifier, sortOrderings);
	    }
	    else
	    {
	    	results = metaDatas();
	    	
	    	if (qualifier != null)
	    		results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
	    
	    	if (sortOrderings != null)
	    		results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
	    }
	    
	    return results;
	}
    
	public void addToMetaDatas(XTMetaData object) {
		// Counted before the array changes, as for the other relationships.
		increaseCountForMetaDatas();
		includeObjectIntoPropertyWithKey(object, META_DATAS_KEY);
	}
    	 
	public void removeFromMetaDatas(XTMetaData object) {
		reduceCountForMetaDatas();
		excludeObjectFromPropertyWithKey(object, META_DATAS_KEY);
	}
    
  public void addToMetaDatasRelationship(XTMetaData object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("adding " + object + " to metaDatas relationship");
    }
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
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      removeFromMetaDatas(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, META_DATAS_KEY);
    }
  }

  public XTMetaData createMetaDatasRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName( "XTMetaData" );
    EOEnterpriseObject eo =  eoClassDesc.createInstanceWithEditingContext(this.editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, META_DATAS_KEY);
    return (XTMetaData) eo;
  }

  public void deleteMetaDatasRelationship(XTMetaData object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, META_DATAS_KEY);
    editingContext().deleteObject(object);
  }

  public void deleteAllMetaDatasRelationships() {
    // Copy first, since each delete shrinks the live array.
    Enumeration<XTMetaData> objects = metaDatas().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteMetaDatasRelationship(objects.nextElement());
    }
  }



	//Helper to reduce DB queries
	protected void reduceCountForRelatedContainers()
	{
		// Same floor at zero as the other counts.
		countRelatedContainers = countRelatedContainers() != null && countRelatedContainers().intValue() > 0 ? countRelatedContainers.intValue() - 1: 0;
    LOG.debug("reduce count for RelatedContainers to: " + countRelatedContainers);
	}
	protected void increaseCountForRelatedContainers()
	{
		countRelatedContainers =  countRelatedContainers() != null ? countRelatedContainers.intValue() + 1: 1;
    LOG.debug("increase count for RelatedContainers to: " + countRelatedContainers);
	}
	
	
	private Integer countRelatedContainers = null;
	
    /**
     * Same lazy query with array fallback. The result is cached in countRelatedContainers.
     */
    public Number countRelatedContainers()
    {
		if (countRelatedContainers == null) 	
		{
			try {
	    		countRelatedContainers = countForRelationship("relatedContainers").intValue();
	    		return countRelatedContainers;
			} catch (Exception e) {
				countRelatedContainers = relatedContainers()!= null ? relatedContainers().count() : 0;
			}
		} 
		return countRelatedContainers;
    }	
    
    public boolean hasRelatedContainers() 
    {
    	return countRelatedContainers() != null && countRelatedContainers().intValue() > 0;
  	}
    
  	public EOQualifier qualifierForRelatedContainers() {
    	return qualifierForRelationshipWithKey("relatedContainers");
  	}
  
	@SuppressWarnings("unchecked")
	public NSArray<XTContainer> relatedContainers() {
    	return (NSArray<XTContainer>)storedValueForKey(RELATED_CONTAINERS_KEY);
	}
    
	public NSArray<XTContainer> relatedContainers(EOQualifier qualifier) {
    	return relatedContainers(qualifier, null);
	}
    
	/**
	 * This relationship has no database-fetch variant. The qualifier and orderings are always
	 * applied in memory to the loaded array.
	 */
	public NSArray<XTContainer> relatedContainers(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    	NSArray<XTContainer> results;
   
    	results = relatedContainers();
    	
    	if (qualifier != null)
    		results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
    
    	if (sortOrderings != null)
    		results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
    
	  return results;
	}
    
	public void addToRelatedContainers(XTContainer object) {
		// Counted before the array changes, as for the other relationships.
		increaseCountForRelatedContainers();
		includeObjectIntoPropertyWithKey(object, RELATED_CONTAINERS_KEY);
	}
    	 
	public void removeFromRelatedContainers(XTContainer object) {
		reduceCountForRelatedContainers();
		excludeObjectFromPropertyWithKey(object, RELATED_CONTAINERS_KEY);
	}
    
  public void addToRelatedContainersRelationship(XTContainer object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("adding " + object + " to relatedContainers relationship");
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      addToRelatedContainers(object);
    } else {
      addObjectToBothSidesOfRelationshipWithKey(object, RELATED_CONTAINERS_KEY);
    }
  }

  public void removeFromRelatedContainersRelationship(XTContainer object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("removing " + object + " from relatedContainers relationship");
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      removeFromRelatedContainers(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, RELATED_CONTAINERS_KEY);
    }
  }
  
}
