/*
 * An Enterprise Objects base record for a link row that ties two XTContainer records, A and B,
 * together through two integer id attributes and two to-one relationships. Each property has an
 * ERXKey and a string key. The accessors read and write through stored-value key-value coding. The
 * static fetchers build ERXFetchSpecification queries or turn raw SQL rows into faults. The
 * relationship helpers build a destination qualifier from the row snapshot held by the database
 * context.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EODatabaseContext;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.eoaccess.EORelationship;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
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

import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * Generated mapping class for entity XTContainerToContainer.
 */

public abstract class _XTContainerToContainer extends  ERXGenericRecord {

	public static final String ENTITY_NAME = "XTContainerToContainer";
	public static final String MODEL_NAME = "XTCms";
	/**
	 * The backtick-quoted table name is reused in the _SQL_KEY constants below. These name each
	 * column qualified by its table, for hand-written SQL such as the strings passed to the
	 * FromSQL fetchers.
	 */
	public static final String TABLE_NAME = "`XTContainerToContainer`";

	public static final ERXKey<Integer> ID_XT_CONTAINER_A = new ERXKey<Integer>("idXTContainerA");
	public static final String ID_XT_CONTAINER_A_SQL_KEY = "`XTContainerToContainer`.`idXTContainerA`";
	public static final ERXKey<Integer> ID_XT_CONTAINER_B = new ERXKey<Integer>("idXTContainerB");
	public static final String ID_XT_CONTAINER_B_SQL_KEY = "`XTContainerToContainer`.`idXTContainerB`";
	public static final ERXKey<XTContainer> THE_CONTAINER_A = new ERXKey<XTContainer>("theContainerA");
	public static final ERXKey<XTContainer> THE_CONTAINER_B = new ERXKey<XTContainer>("theContainerB");

	/**
	 * The string keys are taken from the ERXKey objects, so both forms always name the same
	 * property.
	 */
	public static final String ID_XT_CONTAINER_A_KEY = ID_XT_CONTAINER_A.key();	
	public static final String ID_XT_CONTAINER_B_KEY = ID_XT_CONTAINER_B.key();	
		
	public static final String THE_CONTAINER_A_KEY = THE_CONTAINER_A.key();
	public static final String THE_CONTAINER_B_KEY = THE_CONTAINER_B.key();

	/**
	 * Used only for debug messages in the setters and for error messages when a raw SQL row cannot
	 * become a fault.
	 */
	private static Logger LOG = Logger.getLogger(_XTContainerToContainer.class);

	@Override
	public XTContainerToContainer localInstanceIn(EOEditingContext editingContext) {
		// A null result is read as the object not having been saved yet. It is turned into an
		// IllegalStateException rather than returned.
		XTContainerToContainer localInstance = (XTContainerToContainer)EOUtilities.localInstanceOfObject(editingContext, this);
		if (localInstance == null) {
			throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
		}
		return localInstance;
	}

	public Integer idXTContainerA() {
		// storedValueForKey reads the attribute without calling the public accessor again, so the
		// accessor cannot recurse into itself.
		return (Integer)storedValueForKey(ID_XT_CONTAINER_A_KEY);
	}

	public void setIdXTContainerA(Integer value) { 
		// The guard skips building the message, and the extra read of the old value, unless debug
		// logging is on.
		if (_XTContainerToContainer.LOG.isDebugEnabled()) {
    	_XTContainerToContainer.LOG.debug( "updating idXTContainerA from " + idXTContainerA() + " to " + value);
    }
		takeStoredValueForKey(value, ID_XT_CONTAINER_A_KEY);
	}

	public Integer idXTContainerB() {
		return (Integer)storedValueForKey(ID_XT_CONTAINER_B_KEY);
	}

	public void setIdXTContainerB(Integer value) { 
		if (_XTContainerToContainer.LOG.isDebugEnabled()) {
    	_XTContainerToContainer.LOG.debug( "updating idXTContainerB from " + idXTContainerB() + " to " + value);
    }
		takeStoredValueForKey(value, ID_XT_CONTAINER_B_KEY);
	}

	public XTContainer theContainerA() {
		return (XTContainer)storedValueForKey(THE_CONTAINER_A_KEY);
	}

	/**
	 * Sets only this side of the relationship. The matching side on XTContainer is left as it is
	 * unless the caller goes through setTheContainerARelationship.
	 */
	public void setTheContainerA(XTContainer  value) {
		takeStoredValueForKey(value, THE_CONTAINER_A_KEY);
	}

  public void setTheContainerARelationship(XTContainer value) {
    if (_XTContainerToContainer.LOG.isDebugEnabled()) {
      _XTContainerToContainer.LOG.debug("updating theContainerA from " + theContainerA() + " to " + value);
    }
    // When Wonder's inverse relationship updater is on, a plain set is enough because the
    // framework keeps the other side in step. Otherwise both sides are updated explicitly below.
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      setTheContainerA(value);
    } 
    else {
      if (value == null) {
      	// Clearing needs the current value to know what to detach. For example, setting null while
      	// A is container X removes X from both sides, and setting null while A is already null
      	// does nothing.
      	XTContainer oldValue = theContainerA();
      	if (oldValue != null) {
          removeObjectFromBothSidesOfRelationshipWithKey(oldValue, THE_CONTAINER_A_KEY);
      	}
     }
     else {
       addObjectToBothSidesOfRelationshipWithKey(value, THE_CONTAINER_A_KEY);        
     }
    }
  }

	public XTContainer theContainerB() {
		return (XTContainer)storedValueForKey(THE_CONTAINER_B_KEY);
	}

	public void setTheContainerB(XTContainer  value) {
		takeStoredValueForKey(value, THE_CONTAINER_B_KEY);
	}

  public void setTheContainerBRelationship(XTContainer value) {
    if (_XTContainerToContainer.LOG.isDebugEnabled()) {
      _XTContainerToContainer.LOG.debug("updating theContainerB from " + theContainerB() + " to " + value);
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      // Same rule as for theContainerA: a plain set when the updater keeps the inverse, otherwise
      // both sides are updated explicitly.
      setTheContainerB(value);
    } 
    else {
      if (value == null) {
      	XTContainer oldValue = theContainerB();
      	if (oldValue != null) {
          removeObjectFromBothSidesOfRelationshipWithKey(oldValue, THE_CONTAINER_B_KEY);
      	}
     }
     else {
       addObjectToBothSidesOfRelationshipWithKey(value, THE_CONTAINER_B_KEY);        
     }
    }
  }



	/**
	* Creates and returns an array of XTContainerToContainer records with a additional rawRowKeyPaths('idXTContainerA') stored in the peristent store.
	* 
	* @param editingContext a valid EOEditingContext Object 
	* @param sqlString inputed SQL string
	*   
	* @return a <code>NSArray</code> containing all records selected by the fetch
	*/
	public static NSArray<XTContainerToContainer> fetchXTContainerToContainersFromSQL_idXTContainerA(EOEditingContext editingContext, String sqlString) {
		NSMutableArray<XTContainerToContainer> records = new NSMutableArray<XTContainerToContainer>();
		// The one-element key array names the single column of each returned row idXTContainerA.
		// faultForRawRow then builds a fault from that row.
		NSArray<String> additionalRawRowKeyPaths = new NSArray<String>(new String[]{ "idXTContainerA"});
		NSArray<NSDictionary<String, Object>> rawRows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sqlString,additionalRawRowKeyPaths);
		for (NSDictionary<String, Object> dictionary : rawRows) {
			try {
				// A row that fails is logged and dropped, so the result can be shorter than the
				// number of rows returned.
				records.addObject((XTContainerToContainer)editingContext.faultForRawRow(dictionary, ENTITY_NAME));
			} catch (Exception e) {
				LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
				// rows that cannot be turned into a fault are skipped
			}
		}
		return records;
	}
	
 	
	/**
	* Creates and returns an array of XTContainerToContainer records with a additional rawRowKeyPaths('idXTContainerB') stored in the peristent store.
	* 
	* @param editingContext a valid EOEditingContext Object 
	* @param sqlString inputed SQL string
	*   
	* @return a <code>NSArray</code> containing all records selected by the fetch
	*/
	public static NSArray<XTContainerToContainer> fetchXTContainerToContainersFromSQL_idXTContainerB(EOEditingContext editingContext, String sqlString) {
		// Identical to the idXTContainerA variant except that the returned column is keyed as
		// idXTContainerB.
		NSMutableArray<XTContainerToContainer> records = new NSMutableArray<XTContainerToContainer>();
		NSArray<String> additionalRawRowKeyPaths = new NSArray<String>(new String[]{ "idXTContainerB"});
		NSArray<NSDictionary<String, Object>> rawRows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sqlString,additionalRawRowKeyPaths);
		for (NSDictionary<String, Object> dictionary : rawRows) {
			try {
				records.addObject((XTContainerToContainer)editingContext.faultForRawRow(dictionary, ENTITY_NAME));
			} catch (Exception e) {
				LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
				// rows that cannot be turned into a fault are skipped
			}
		}
		return records;
	}
	
 	



	/**
	 * Factory method to create, insert and return a XTContainerToContainer record in the editing context.
	 * 
	 * The following properties are set:
	 * 
	 * {@link #setIdXTContainerA idXTContainerA}
	 * {@link #setIdXTContainerB idXTContainerB}
	 *
	 * @param editingContext a valid EOEditingContext Object 
	 *   
	 * @return the newly created and inserted XTContainerToContainer entity object.
	 */
	public static XTContainerToContainer createXTContainerToContainer(EOEditingContext editingContext, Integer idXTContainerA
, Integer idXTContainerB) {
		// The new object is only inserted into the editing context. It reaches the database when
		// that context saves, and only the two ids are set here, not the relationships.
		XTContainerToContainer eo = (XTContainerToContainer) EOUtilities.createAndInsertInstance(editingContext, ENTITY_NAME);    
														eo.setIdXTContainerA(idXTContainerA);
														eo.setIdXTContainerB(idXTContainerB);
								return eo;
	}
	
  	/**
   * Creates a new ERXFetchSpecification for this entity
   * @return new ERXFetchSpecification object for XTContainerToContainer
   */
	public static ERXFetchSpecification<XTContainerToContainer> fetchSpec() {
  	// The positional arguments are entity, no qualifier, no sort orderings, no distinct, a deep
  	// fetch and no hints.
  	return new ERXFetchSpecification<XTContainerToContainer>(ENTITY_NAME,null,null,false,true,null);
  }
  
	public static NSArray<XTContainerToContainer> fetchAllXTContainerToContainers(EOEditingContext editingContext) {
		// A null sort ordering leaves the order of the returned rows to the database.
		return fetchAllXTContainerToContainers(editingContext, null);
	}

	public static NSArray<XTContainerToContainer> fetchAllXTContainerToContainers(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
		return fetchXTContainerToContainers(editingContext, null, sortOrderings);
	}

	public static NSArray<XTContainerToContainer> fetchXTContainerToContainers(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<XTContainerToContainer> fetchSpec = new ERXFetchSpecification<XTContainerToContainer>(ENTITY_NAME, qualifier, sortOrderings);
    // A deep fetch also returns rows of any sub-entities of this entity.
    fetchSpec.setIsDeep(true);
    NSArray<XTContainerToContainer> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
	}

	public static XTContainerToContainer fetchXTContainerToContainer(EOEditingContext editingContext, String keyName, Object value) {
		// Builds an equality match. For example, key idXTContainerA with value 5 matches only rows
		// whose idXTContainerA is 5.
		return fetchXTContainerToContainer(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	public static XTContainerToContainer fetchXTContainerToContainer(EOEditingContext editingContext, EOQualifier qualifier) {
		XTContainerToContainer eoObject;
		NSArray<XTContainerToContainer> eoObjects = fetchXTContainerToContainers(editingContext, qualifier, null);
		// Every match is fetched before counting. Zero matches give null, one gives that record,
		// and two or more throw rather than picking one.
		int count = eoObjects.count();
		if (count == 0) {
			eoObject = null;
		}
		else if (count == 1) {
			eoObject = eoObjects.objectAtIndex(0);
		}
		else {
			throw new IllegalStateException("There was more than one XTContainerToContainer that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}

	public static XTContainerToContainer fetchRequiredXTContainerToContainer(EOEditingContext editingContext, String keyName, Object value) {
		return fetchRequiredXTContainerToContainer(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	public static XTContainerToContainer fetchRequiredXTContainerToContainer(EOEditingContext editingContext, EOQualifier qualifier) {
		// Only the empty case changes here: null becomes NoSuchElementException, while several
		// matches still throw IllegalStateException from fetchXTContainerToContainer.
		XTContainerToContainer eoObject = fetchXTContainerToContainer(editingContext, qualifier);
		if (eoObject == null) {
			throw new NoSuchElementException("There was no XTContainerToContainer that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}

	public static XTContainerToContainer localInstanceIn(EOEditingContext editingContext, XTContainerToContainer eo) {
		// A null argument yields null without an exception. Only a non-null object that has no
		// local instance throws.
		XTContainerToContainer localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
		if (localInstance == null && eo != null) {
			throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
		}
		return localInstance;
	}

	public Integer countForRelationship(String key) {
    // A null qualifier means the key was null or named no relationship of this entity, and the
    // count is then null rather than zero.
    EOQualifier qual = qualifierForRelationshipWithKey(key);
    if (qual != null) {
    String anEntityName = entityName();
    EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
    EORelationship aRelationship = anEntity.relationshipNamed(key);
    // The relationship is looked up again to find its destination entity, whose rows matching the
    // qualifier are then counted.
    return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
    }
    return null;
  }
	
  public EOQualifier qualifierForRelationshipWithKey(String aKey) {
    // willRead fires this object's fault first, so its data is loaded before the snapshot is read.
    willRead();
    if (aKey != null) {
    	String anEntityName = entityName();
    	EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
    	EORelationship aRelationship = anEntity.relationshipNamed(aKey);
    	if (aRelationship != null) {
        EOEditingContext anEditingContext = editingContext();
        EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
        String aModelName = anEntity.model().name();
        EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
        // The database context is shared between editing contexts, so its snapshot table is read
        // only while it is locked. It is unlocked straight after.
        aDatabaseContext.lock();
        // The snapshot holds the values last fetched or saved, so unsaved edits to this object do
        // not affect the qualifier.
        NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
        aDatabaseContext.unlock();
        // The qualifier matches destination rows whose join attributes equal this row's source
        // attributes. For example, if a join paired idXTContainerA with the container's key, a
        // snapshot holding 7 would give a qualifier on that key equal to 7.
        EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
        return aQualifier;
      }
    }
    return null;
  }	
	
	
}
