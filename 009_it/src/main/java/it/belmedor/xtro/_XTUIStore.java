/*
 * Base enterprise object for the XTUIStore entity of the XTCms model, built on Project Wonder's
 * ERXGenericRecord. It holds three attributes (column width, sort key and sort selector) and a
 * to-many relationship, theContainers, to XTContainer. Relationship edits go through the editing
 * context, either one side or both sides. The container count is cached: countTheContainers first
 * asks countForRelationship, which uses qualifierForRelationshipWithKey to build a database
 * qualifier from this record's snapshot, and falls back to counting the in-memory array. The
 * static fetch helpers all end in fetchXTUIStores.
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
import com.webobjects.eocontrol.EOGlobalID;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

public abstract class _XTUIStore extends er.extensions.eof.ERXGenericRecord {
	public static final String ENTITY_NAME = "XTUIStore";
	public static final String MODEL_NAME = "XTCms";
	/**
	 * The backticks quote the identifiers in SQL, so the SQL_KEY constants below come out as, for
	 * example, `XTUIStore`.`theColWidth`.
	 */
	public static final String TABLE_NAME = "`XTUIStore`";

	public static final ERXKey<Integer> THE_COL_WIDTH = new ERXKey<Integer>("theColWidth");
	public static final ERXKey<String> THE_SORT_KEY = new ERXKey<String>("theSortKey");
	public static final ERXKey<String> THE_SORT_SELECTOR = new ERXKey<String>("theSortSelector");
	public static final ERXKey<it.belmedor.xtro.XTContainer> THE_CONTAINERS = new ERXKey<it.belmedor.xtro.XTContainer>("theContainers");
	/**
	 * These are the plain key names held by the ERXKey constants, for example "theColWidth", and
	 * they are what the getters and setters pass to storedValueForKey.
	 */
	public static final String THE_COL_WIDTH_KEY = THE_COL_WIDTH.key();
	public static final String THE_SORT_KEY_KEY = THE_SORT_KEY.key();
	public static final String THE_SORT_SELECTOR_KEY = THE_SORT_SELECTOR.key();
	public static final String THE_CONTAINERS_KEY = THE_CONTAINERS.key();
 // Attributes
    public static final String THE_COL_WIDTH_SQL_KEY = TABLE_NAME+"."+"`theColWidth`";
    public static final String THE_SORT_KEY_SQL_KEY = TABLE_NAME+"."+"`theSortKey`";
    public static final String THE_SORT_SELECTOR_SQL_KEY = TABLE_NAME+"."+"`theSortSelector`";
  
  private static Logger LOG = Logger.getLogger(_XTUIStore.class);

  /**
   * EOUtilities returns null when this record has no instance it can map into the target context.
   * That case is turned into an IllegalStateException, so the method never returns null.
   */
  public XTUIStore localInstanceIn(EOEditingContext editingContext) {
    XTUIStore localInstance = (XTUIStore)EOUtilities.localInstanceOfObject(editingContext, this);
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }

  /**
   * The Integer cast means the stored value must be an Integer or null.
   */
  public Integer theColWidth() {
    return (Integer) storedValueForKey(_XTUIStore.THE_COL_WIDTH_KEY);
  }

  /**
   * The getter runs before takeStoredValueForKey, so the debug line shows the old value next to
   * the new one. The isDebugEnabled guard skips building the string when debug logging is off.
   */
  public void setTheColWidth(Integer value) {
    if (_XTUIStore.LOG.isDebugEnabled()) {
    	_XTUIStore.LOG.debug( "updating theColWidth from " + theColWidth() + " to " + value);
    }
    takeStoredValueForKey(value, _XTUIStore.THE_COL_WIDTH_KEY);
  }

  public String theSortKey() {
    return (String) storedValueForKey(_XTUIStore.THE_SORT_KEY_KEY);
  }

  public void setTheSortKey(String value) {
    if (_XTUIStore.LOG.isDebugEnabled()) {
    	_XTUIStore.LOG.debug( "updating theSortKey from " + theSortKey() + " to " + value);
    }
    takeStoredValueForKey(value, _XTUIStore.THE_SORT_KEY_KEY);
  }

  public String theSortSelector() {
    return (String) storedValueForKey(_XTUIStore.THE_SORT_SELECTOR_KEY);
  }

  public void setTheSortSelector(String value) {
    if (_XTUIStore.LOG.isDebugEnabled()) {
    	_XTUIStore.LOG.debug( "updating theSortSelector from " + theSortSelector() + " to " + value);
    }
    takeStoredValueForKey(value, _XTUIStore.THE_SORT_SELECTOR_KEY);
  }


  /**
   * Runs the caller's SQL through EOUtilities.rawRowsForSQL on the XTCms model and keeps only the
   * idXTUIStore key of each row. Each row is then turned into an XTUIStore fault. The statement
   * must return that column under that name. A row whose fault throws is left out, so the result
   * can be shorter than the row count.
   */
  public static NSArray<XTUIStore> fetchXTUIStoresFromSQL_idXTUIStore(EOEditingContext editingContext, String whereStatement) {
    NSMutableArray<XTUIStore> records = new NSMutableArray<XTUIStore>(); 

    NSArray<String> pk = new NSArray<String>("idXTUIStore"); 
    NSArray<NSDictionary<String, Object>> rawRows = 
        EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, whereStatement, pk); 
        
      for(NSDictionary<String, Object> dict : rawRows) {
        try {
          XTUIStore object = (XTUIStore) editingContext.faultForRawRow(dict, "XTUIStore");
          records.addObject(object); 
        } catch (Exception e) {
        }
        
      }
    return records; 
  }
  /**
   * Cached size of theContainers. Null means it has not been computed yet; countTheContainers
   * fills it lazily.
   */
  private Integer countTheContainers;


    /**
     * Calls countTheContainers() first so the cache is loaded before it is adjusted. The count is
     * clamped at zero: 3 becomes 2, while 0 or null becomes 0.
     */
    protected void reduceCountForTheContainers() {
        countTheContainers = (countTheContainers() != null && countTheContainers().intValue() > 0) ? countTheContainers - 1 : 0;
        LOG.debug("reduce count for TheContainers to: " + countTheContainers);        
    }
    
    /**
     * A null count becomes 1; otherwise the loaded count goes up by one, for example 4 becomes 5.
     */
    protected void increaseCountForTheContainers() {
        countTheContainers = (countTheContainers() != null) ? countTheContainers + 1 : 1;
        LOG.debug("increase count for TheContainers to: " + countTheContainers);
    }
	
	/**
	 * On the first call the count comes from a database query through countForRelationship. If
	 * that throws, it comes from the size of the in-memory relationship array instead, or 0 when
	 * that array is null. If countForRelationship returns null, the field stays null and the next
	 * call tries again.
	 */
	public Number countTheContainers() {
	   if(countTheContainers == null) {
	     try {
	         countTheContainers = countForRelationship("theContainers");
	         return countTheContainers;
	     } catch (Exception e) {  
	         countTheContainers = theContainers() != null ? theContainers().count() : 0;
	     }
	   }
	   
	   return countTheContainers;
	}
	
	   /**
	    * A null count is treated the same as zero.
	    */
	   public boolean hasTheContainers() {
	      if(countTheContainers() != null && countTheContainers().intValue() > 0 ) {
	          return true;
	      }
	      
	      return false;
	   }
	
    public EOQualifier qualifierForTheContainers() {
        return qualifierForRelationshipWithKey("theContainers");
    }
	  /**
	   * Returns the stored array as it is. Reading it can fire the relationship fault.
	   */
	  public NSArray<it.belmedor.xtro.XTContainer> theContainers() {
	    return (NSArray<it.belmedor.xtro.XTContainer>)storedValueForKey(_XTUIStore.THE_CONTAINERS_KEY);
	  }
	 
	  public NSArray<it.belmedor.xtro.XTContainer> theContainers(EOQualifier qualifier) {
	    return theContainers(qualifier, null, false);
	  }
	
	  public NSArray<it.belmedor.xtro.XTContainer> theContainers(EOQualifier qualifier, boolean fetch) {
	    return theContainers(qualifier, null, fetch);
	  }
	
	  /**
	   * With fetch true, containers are queried from the database for those whose theUIStore
	   * equals this record, optionally ANDed with the caller's qualifier and sorted. With fetch
	   * false, the array already held is filtered and sorted in memory. A null qualifier or null
	   * orderings skips that step.
	   */
	  public NSArray<it.belmedor.xtro.XTContainer> theContainers(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
	    NSArray<it.belmedor.xtro.XTContainer> results = null;
	    if (fetch) {
	      EOEditingContext editingContext = editingContext();
	      EOQualifier fullQualifier;
	      // This inverse match is what limits the fetch to this store's containers; without it
	      // every XTContainer matching the qualifier would come back.
	      EOQualifier inverseQualifier = new EOKeyValueQualifier(it.belmedor.xtro.XTContainer.THE_UI_STORE_KEY, EOQualifier.QualifierOperatorEqual, this);
	
	      if (qualifier == null) {
	        fullQualifier = inverseQualifier;
	      }
	      else {
	        // Both qualifiers must hold: the caller's filter and the match to this store.
	        NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
	        qualifiers.addObject(qualifier);
	        qualifiers.addObject(inverseQualifier);
	        fullQualifier = new EOAndQualifier(qualifiers);
	      }
	
	      results = it.belmedor.xtro.XTContainer.fetchXTContainers(editingContext, fullQualifier, sortOrderings);
	    }
	    else {
	      results = theContainers();
	    if (qualifier != null) {
        results = (NSArray<it.belmedor.xtro.XTContainer>)EOQualifier.filteredArrayWithQualifier(results, qualifier);
	    }
	    if (sortOrderings != null) {
	      results = (NSArray<it.belmedor.xtro.XTContainer>)EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
	      }
	    }
	    return results;
	  }
	  
	  /**
	   * Changes only this side of the relationship.
	   */
	  public void addToTheContainers(it.belmedor.xtro.XTContainer object) {
	    includeObjectIntoPropertyWithKey(object, THE_CONTAINERS_KEY);
	  }

	  public void removeFromTheContainers(it.belmedor.xtro.XTContainer object) {
	    excludeObjectFromPropertyWithKey(object, THE_CONTAINERS_KEY);
	  }

	  /**
	   * When updateInverseRelationships() reports true, only this side is set here and the inverse
	   * is left to that updater. Otherwise both sides are set explicitly.
	   */
	  public void addToTheContainersRelationship(it.belmedor.xtro.XTContainer object) {
	    if (_XTUIStore.LOG.isDebugEnabled()) {
	      _XTUIStore.LOG.debug("adding " + object + " to theContainers relationship");
	    }
	    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
	      addToTheContainers(object);  
	    }
	    else {
	      addObjectToBothSidesOfRelationshipWithKey(object, "theContainers");
	    }
	  }

	  public void removeFromTheContainersRelationship(it.belmedor.xtro.XTContainer object) {
	    if (_XTUIStore.LOG.isDebugEnabled()) {
	      _XTUIStore.LOG.debug("removing " + object + " from theContainers relationship");
	    }
	    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
	      removeFromTheContainers(object);
	    }
	    else {
	      removeObjectFromBothSidesOfRelationshipWithKey(object, "theContainers");
	    }
	  }

	  /**
	   * The new XTContainer is built from its class description, inserted into this record's
	   * editing context and linked on both sides. It is only written to the database when that
	   * context saves.
	   */
	  public it.belmedor.xtro.XTContainer createTheContainersRelationship() {
	    EOEnterpriseObject eo = EOClassDescription.   classDescriptionForEntityName("XTContainer").
	                            createInstanceWithEditingContext(editingContext(), null);
	    editingContext().insertObject(eo);
	    addObjectToBothSidesOfRelationshipWithKey(eo, "theContainers");
	    return (it.belmedor.xtro.XTContainer)eo;
	  }

	  /**
	   * Unlinking both sides before the delete means this record's array no longer holds the
	   * deleted object.
	   */
	  public void deleteTheContainersRelationship(it.belmedor.xtro.XTContainer object) {
	    removeObjectFromBothSidesOfRelationshipWithKey(object, "theContainers");
	    editingContext().deleteObject(object);
	  }

	  public void deleteAllTheContainersRelationships() {
	    // An immutable clone is enumerated because each delete removes its element from
	    // theContainers, which would otherwise change the array during the loop.
	    Enumeration<it.belmedor.xtro.XTContainer> objects = theContainers().immutableClone().objectEnumerator();
	    while (objects.hasMoreElements()) {
	      deleteTheContainersRelationship(objects.nextElement());
	    }
	  }
	

  public static XTUIStore createXTUIStore(EOEditingContext editingContext) {
    XTUIStore eo = (XTUIStore) EOUtilities.createAndInsertInstance(editingContext, _XTUIStore.ENTITY_NAME);    
    return eo;
  }

  public static ERXFetchSpecification<XTUIStore> fetchSpec() {
    return new ERXFetchSpecification<XTUIStore>(_XTUIStore.ENTITY_NAME, null, null, false, true, null);
  }

  public static NSArray<XTUIStore> fetchAllXTUIStores(EOEditingContext editingContext) {
    return _XTUIStore.fetchAllXTUIStores(editingContext, null);
  }

  public static NSArray<XTUIStore> fetchAllXTUIStores(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return _XTUIStore.fetchXTUIStores(editingContext, null, sortOrderings);
  }

  /**
   * setIsDeep(true) makes the fetch include sub-entities of XTUIStore as well.
   */
  public static NSArray<XTUIStore> fetchXTUIStores(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<XTUIStore> fetchSpec = new ERXFetchSpecification<XTUIStore>(_XTUIStore.ENTITY_NAME, qualifier, sortOrderings);
    fetchSpec.setIsDeep(true);
    NSArray<XTUIStore> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  public static XTUIStore fetchXTUIStore(EOEditingContext editingContext, String keyName, Object value) {
    return _XTUIStore.fetchXTUIStore(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Zero matches give null, one match gives that record, and two or more throw an
   * IllegalStateException.
   */
  public static XTUIStore fetchXTUIStore(EOEditingContext editingContext, EOQualifier qualifier) {
    XTUIStore eoObject;
    NSArray<XTUIStore> eoObjects = _XTUIStore.fetchXTUIStores(editingContext, qualifier, null);
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    }
    else if (count == 1) {
      eoObject = (XTUIStore)eoObjects.objectAtIndex(0);
    }
    else {
      throw new IllegalStateException("There was more than one XTUIStore that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;  
  }

  public static XTUIStore fetchRequiredXTUIStore(EOEditingContext editingContext, String keyName, Object value) {
    return _XTUIStore.fetchRequiredXTUIStore(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Turns the null case into a NoSuchElementException, so the result is never null.
   */
  public static XTUIStore fetchRequiredXTUIStore(EOEditingContext editingContext, EOQualifier qualifier) {
    XTUIStore eoObject = _XTUIStore.fetchXTUIStore(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no XTUIStore that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  /**
   * A null argument gives null back; a non-null record with no local instance throws.
   */
  public static XTUIStore localInstanceIn(EOEditingContext editingContext, XTUIStore eo) {
    XTUIStore localInstance = (eo == null) ? null : (XTUIStore)ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }

	/**
	 * Builds the relationship qualifier from this record's snapshot and counts the matching rows
	 * of the relationship's destination entity. For "theContainers" that counts XTContainer rows.
	 * Returns null when no qualifier could be built, for example for a null key or an unknown
	 * relationship name.
	 */
	public Integer countForRelationship(String key) {
	  EOQualifier qual = qualifierForRelationshipWithKey(key); 
	  if (qual != null) {                                              
	    final String anEntityName = entityName();                                            
	    final EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);     
	    final EORelationship aRelationship = anEntity.relationshipNamed(key);         
	    return ERXEOControlUtilities.objectCountWithQualifier                  
	                                              (this.editingContext(),                     
                                        		    aRelationship.destinationEntity().name(), 
                                        		    qual);                                    
	  }                                                                                      
	  return null;                                                                           
	}
	
	
	public EOQualifier qualifierForRelationshipWithKey(String aKey) {
		// willRead fires this record's fault so its data is loaded before the snapshot is read.
		willRead();

		com.webobjects.foundation.NSDictionary aRow = null;
		EOQualifier aQualifier = null;

		if (aKey != null) {
			//
			// Recupero la relazione
			//
			final String anEntityName = entityName();
			final EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			final EORelationship aRelationship = anEntity.relationshipNamed(aKey);       


			if (aRelationship != null) {

				EOEditingContext anEditingContext = this.editingContext();
				// The global ID is the key used to find this record's snapshot in the database
				// context.
				EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);

				//
				// Recupero lo snapshot di questo oggetto
				//
				final String aModelName = anEntity.model().name();
				EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
				/*********** Synchronization block **************/
				aDatabaseContext.lock();
				aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);

				aDatabaseContext.unlock();
				/**********************************************/

				// Genero il qualifier usando lo snapshot recuperato
				aQualifier = aRelationship.qualifierWithSourceRow(aRow);

				return aQualifier;

			}
		}

		return null;
	}

	

	

}
