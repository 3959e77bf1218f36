package it.belmedor.xtro;

import com.webobjects.eoaccess.EODatabaseContext;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.eoaccess.EORelationship;
import com.webobjects.eoaccess.EOUtilities;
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

@SuppressWarnings("all")
public abstract class _XTTag extends ERXGenericRecord {

	public static final String ENTITY_NAME = "XTTag";
	// Attribute Keys
	public static final String MODEL_NAME = "XTCms";
	/**
	 * Table and column names carry backtick identifier quotes, ready for use in raw SQL such as
	 * fetchXTTagsFromSQL_id takes.
	 */
	public static final String TABLE_NAME = "`XTTag`";
	public static final ERXKey<String> THE_NAME = new ERXKey("theName");
	public static final String THE_NAME_SQL_KEY = "`XTTag`.`theName`"; 
	public static final ERXKey<Integer> THE_ORDER = new ERXKey("theOrder");
	public static final String THE_ORDER_SQL_KEY = "`XTTag`.`theOrder`"; 

	// Relationship Keys 
	public static final ERXKey<XTContainer> THE_CONTAINERS = new ERXKey("theContainers");

	public static final String THE_NAME_KEY = THE_NAME.key();
	public static final String THE_ORDER_KEY = THE_ORDER.key();
	public static final String THE_CONTAINERS_KEY = THE_CONTAINERS.key();

	private static Logger LOG = Logger.getLogger(_XTTag.class);

	@Override
	public it.belmedor.xtro.XTTag localInstanceIn(EOEditingContext editingContext)	{
		it.belmedor.xtro.XTTag localInstance = (it.belmedor.xtro.XTTag)EOUtilities.localInstanceOfObject(editingContext, this);
		// A null result means the object has not been committed and has no counterpart in the
		// target context. It is thrown as an error rather than returned.
		if (localInstance == null) {
			throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
		}
		return localInstance;
	}

	public String theName() {
		return (String) storedValueForKey(THE_NAME_KEY);	
	}

	public void setTheName(String value) {
		// The guard avoids calling theName() and building the message when debug logging is off.
		if (LOG.isDebugEnabled()) {
			LOG.debug( "updating theName from " + theName() + " to " + value);
		}
		takeStoredValueForKey(value, THE_NAME_KEY);
	}

	public Integer theOrder() {
		return (Integer) storedValueForKey(THE_ORDER_KEY);	
	}

	public void setTheOrder(Integer value) {
		// The guard avoids reading theOrder() and building the message when debug logging is off.
		if (LOG.isDebugEnabled()) {
			LOG.debug( "updating theOrder from " + theOrder() + " to " + value);
		}
		takeStoredValueForKey(value, THE_ORDER_KEY);
	}

	public static NSArray<XTTag> fetchXTTagsFromSQL_id(EOEditingContext editingContext, String sql) {
		NSMutableArray<XTTag> records = new NSMutableArray();
		// the raw rows only need the primary key column
		final NSArray<String>  keyColumns = new NSArray<String>("id");
		// The SQL must return a column named id. Each row becomes a fault built from that key
		// alone, and the fault is fetched only when first used.
		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sql, keyColumns);
		for (NSDictionary<String, Object> dictionary : rows) {
			try {
				records.addObject((XTTag)editingContext.faultForRawRow(dictionary, "XTTag"));
			} catch (Exception e) {
				// rows that cannot be turned into faults are skipped
			}
		}
		return records;
	}

	/**
	* Decreases the cached count for TheContainers, not going below zero.
	*/
	protected void reduceCountForTheContainers() {
		// Reading countTheContainers() may first run the database count to fill the cache. A null
		// or non-positive count becomes 0, so 3 becomes 2 and 0 stays 0.
		this.countTheContainers = (this.countTheContainers()!=null && this.countTheContainers().intValue() > 0) ? this.countTheContainers.intValue() - 1 : 0;
		LOG.debug("reduce count for TheContainers to: " + this.countTheContainers);
	}

	/**
	* Increases the cached count for TheContainers.
	*/
	protected void increaseCountForTheContainers() {
		// Reading countTheContainers() may first run the database count. If the count is still
		// null, counting starts at 1.
		this.countTheContainers = this.countTheContainers() != null ? this.countTheContainers.intValue() + 1 : 1;
		LOG.debug("increase count for TheContainers to: " + this.countTheContainers);
	}

	private Integer countTheContainers;

	/******************************************************
	 *		TO MANY Relationship theContainers
	 *****************************************************/

	/**
	* Counts how many objects are in the theContainers relationship.<br>
	* First it computes the qualifier for the relationship and performs a count on
	* the database. If that fails, the method counts the local objects in memory.<br>
	* The result is cached in an internal counter.
	*/
	public Number countTheContainers() {
		// Once set, the cached count changes only through reduceCountForTheContainers and
		// increaseCountForTheContainers. Adding or removing containers by other calls leaves it as
		// it was.
		if (this.countTheContainers == null) {
			try {
				// realize relationship as qualifier, and let the database count the objects
				this.countTheContainers = countForRelationship(THE_CONTAINERS_KEY);
			} catch (Exception anException) {
				// fallback on standard - which counts objects in memory
				this.countTheContainers =  theContainers() != null ? theContainers().count() : 0;
			}
		}
		return this.countTheContainers;
	}

	/**
	* Checks if relationship theContainers has at least one object.<br>
	*/
	public boolean hasTheContainers() {
		// A null count, when no qualifier could be built, is treated as having no containers.
		if (this.countTheContainers() != null  && this.countTheContainers().intValue() > 0) 
			return true;
		else
			return false;
	}

	/**
	* Returns the qualifier for the relationship theContainers object. The qualifier is self made
	* by using the WO internal relationshipQualifier. 
	* 
	*/
	public EOQualifier qualifierForTheContainers() {
		return qualifierForRelationshipWithKey(THE_CONTAINERS_KEY);
	}

	public NSArray<XTContainer> theContainers() {
		return ( NSArray<XTContainer>) storedValueForKey(THE_CONTAINERS_KEY);
	}

	public NSArray<XTContainer> theContainers(EOQualifier qualifier) {
		return theContainers(qualifier, null);
	}

	public NSArray<XTContainer> theContainers(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		NSArray<XTContainer> results;
		results = theContainers();
		if (qualifier != null) {
			// Filtering and sorting run in memory on the whole faulted relationship, not in the
			// database. A null qualifier or null orderings skips that step.
			results = (NSArray<XTContainer>)EOQualifier.filteredArrayWithQualifier(results, qualifier);
		}
		if (sortOrderings != null) {
			results = (NSArray<XTContainer>)EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
		}
		return results;
	}

	public void addToTheContainers(XTContainer object) {
		includeObjectIntoPropertyWithKey(object, THE_CONTAINERS_KEY);
	}

	public void removeFromTheContainers(XTContainer object) {
		excludeObjectFromPropertyWithKey(object, THE_CONTAINERS_KEY);
	}

	/**
	* Method to add an object to the theContainers relationship.
	* If inverse relationships are updated automatically, only this side is set,
	* otherwise the object is added to both sides of the relationship.
	* 
	*/
	public void addToTheContainersRelationship(XTContainer object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("adding " + object + " to theContainers relationship");
		}
		increaseCountForTheContainers();
		// When the inverse updater is active it keeps the other side in step, so setting this side
		// is enough. Otherwise both sides are set explicitly.
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			addToTheContainers(object);
		}
		else {
			addObjectToBothSidesOfRelationshipWithKey(object, THE_CONTAINERS_KEY);
		}
	}

	/**
	* Method to remove object from the relationship theContainers.
	* This method is inverse to {@link  #addToTheContainersRelationship(it.belmedor.xtro.XTContainer)}. The 
	* associated object is removed from both sides of the relationship.
	* 
	*/
	public void removeFromTheContainersRelationship(XTContainer object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("removing " + object + " from theContainers relationship");
		}
		reduceCountForTheContainers();
		// Same rule as in addToTheContainersRelationship: with the inverse updater active only
		// this side is changed.
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromTheContainers(object);
		}
		else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, THE_CONTAINERS_KEY);
		}
	}

	/**
	* Method to create and add an object to the theContainers relationship.
	* Use this method to create a new object to the relationship 
	* and add it to both sides of the relationship.
	* 
	*/
	public XTContainer createTheContainersRelationship() {
		final EOClassDescription eoClassDes = EOClassDescription.classDescriptionForEntityName("XTContainer");
		final EOEnterpriseObject eo =  eoClassDes.createInstanceWithEditingContext(this.editingContext(), null);
		// The new container is inserted into this object's editing context before it is related,
		// so both ends of the relationship live in the same context.
		this.editingContext().insertObject(eo);
		increaseCountForTheContainers();
		addObjectToBothSidesOfRelationshipWithKey(eo, THE_CONTAINERS_KEY);
		return (XTContainer) eo;
	}

	/**
	* Method to delete an object of the theContainers relationship.
	* It removes the object from both sides of the relationship and
	* then deletes it.
	* To delete all related objects use the 
	* {@link  #deleteAllTheContainersRelationships()} method.
	* 
	*/
	public void deleteTheContainersRelationship(XTContainer object) {
		// Both sides are unlinked before the delete, so this tag's array no longer holds the
		// deleted container.
		reduceCountForTheContainers();
		removeObjectFromBothSidesOfRelationshipWithKey(object, THE_CONTAINERS_KEY);
		editingContext().deleteObject(object);
	}

	/**
	* Method to delete all objects from theContainers relationship.
	* Use this method to delete all {@link  it.belmedor.xtro.XTContainer} objects from 
	* relationship theContainers.
	* 
	*/
	public void deleteAllTheContainersRelationships() {
		// iterate over a copy, since deleting changes the relationship
		Enumeration<XTContainer> objects = theContainers().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteTheContainersRelationship(objects.nextElement());
		}
	}

	/*****************************************************************
	 *    static constructors
	 *****************************************************************/

	/**
	* Creates and inserts a XTTag and sets its theOrder.
	* 
	* @param editingContext the editingContext
	* @param theOrder theOrder
	* @return the created object
	*/
	public static XTTag createXTTag(EOEditingContext editingContext, Integer theOrder) {
		XTTag eo = (XTTag) EOUtilities.createAndInsertInstance(editingContext, ENTITY_NAME);    
		// theOrder is the only value set at creation; theName stays null until set.
		eo.setTheOrder(theOrder);

		return eo;
	}

	/**
	* Returns a deep fetchSpecification for the entity without qualifier
	* and sort orderings.
	* 
	*/
	public static ERXFetchSpecification<XTTag> fetchSpec() {
		ERXFetchSpecification<XTTag> fspec = 
		(ERXFetchSpecification<XTTag>)new ERXFetchSpecification<XTTag>(ENTITY_NAME, null, null, false, true, null);
		return fspec;
	}

	/**
	* Returns all objects of the entity from the database.<br>
	* See fetchXTTags for details.
	* 
	* @param editingContext the editingContext
	* @return array holding the objects
	*/
	public static NSArray<XTTag> fetchAllXTTags(EOEditingContext editingContext) {
		return fetchAllXTTags(editingContext, null);
	}

	/**
	* Returns all objects of the entity from the database
	* sorted by the sortOrderings array. This is a shortcut for the
	* fetchXTTags with a null qualifier.<br>
	* See fetchXTTags for details.<br>
	* 
	* @param sortOrderings  result will be sorted by sortOrderings
	* @return array holding the found objects
	*/
	public static NSArray<XTTag> fetchAllXTTags(EOEditingContext editingContext,  NSArray<EOSortOrdering> sortOrderings) {
		return fetchXTTags(editingContext, null, sortOrderings);
	}

	/**
	* Returns all objects of the entity from the database using
	* a qualifier. If the fetch should return the result sorted, 
	* additional sortOrderings are required.
	*
	* This method uses internally a fetchSpecification having turned on 
	* the boolean <i>deep</i> value.
	* 
	* @param qualifier qualifier to use
	* @param sortOrderings orderings to use
	* @return array holding the found objects
	*/
	public static NSArray<XTTag> fetchXTTags(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		ERXFetchSpecification<XTTag> fetchSpec;
		fetchSpec = new ERXFetchSpecification<XTTag>(ENTITY_NAME, qualifier, sortOrderings);
		// Deep fetching also returns instances of sub-entities of XTTag.
		fetchSpec.setIsDeep(true);
		NSArray<XTTag> eoObjects = fetchSpec.fetchObjects(editingContext);
		return eoObjects;
	}

	/**
	* Returns an object of the entity from the database using
	* a key-value qualifier. This is a shortcut for the {@link  #fetchXTTags} method
	* using null as sortOrdering.
	* 
	* @param keyName the key
	* @param value the value
	* @return the object
	*/
	public static XTTag fetchXTTag(EOEditingContext editingContext, String keyName, Object value) {
		return fetchXTTag(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	/**
	* Returns an object of the entity from the database using
	* a qualifier. This is a shortcut for the {@link  #fetchXTTags} method
	* using null as sortOrdering. If no object is found, null 
	* will be returned. If there is more than one 
	* object matching an IllegalStateException is thrown.
	* 
	* 
	* @param qualifier the qualifier
	* @return the object
	*/
	public static XTTag fetchXTTag(EOEditingContext editingContext, EOQualifier qualifier) {
		XTTag eoObject;
		NSArray<XTTag> eoObjects = fetchXTTags(editingContext, qualifier, null);
		// All matches are fetched to detect duplicates. Zero gives null, and more than one throws
		// rather than picking one.
		int count = eoObjects.count();
		if (count ==  0) {
			eoObject =  null;
		} else if ( count ==  1) {
			eoObject = eoObjects.objectAtIndex(0);
		}
		else {
			throw new IllegalStateException("There was more than one XTTag that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}

	/**
	* Returns an object of the entity from the database using key-value qualifier.<br>
	* This method does the same  {@link  #fetchXTTag(EOEditingContext, EOQualifier) } but 
	* raises an exception instead of returning <code>null</code> if no object is found for the qualifier.
	* 
	*/
	public static XTTag fetchRequiredXTTag(EOEditingContext editingContext, String keyName, Object value) {
		return fetchRequiredXTTag(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	/**
	* Returns an object of the entity from the database using a qualifier.<br>
	* This method does the same  {@link  #fetchXTTag(EOEditingContext, EOQualifier) } but 
	* raises an exception instead of returning <code>null</code> if no object is found for the qualifier.
	* 
	*/
	public static XTTag fetchRequiredXTTag(EOEditingContext editingContext, EOQualifier qualifier) {
		XTTag eoObject = fetchXTTag(editingContext, qualifier);
		if (eoObject == null) {
			throw new NoSuchElementException("There was no XTTag that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}

	// returns the instance of eo in the given editing context, or null for a null eo
	public static it.belmedor.xtro.XTTag localInstanceIn(EOEditingContext editingContext, it.belmedor.xtro.XTTag eo)	{
		// A null eo gives null. A non-null eo with no local instance throws.
		it.belmedor.xtro.XTTag localInstance = (eo == null) ? null : (it.belmedor.xtro.XTTag)ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
		if (localInstance == null && eo != null) {
			throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
		}
		return localInstance;
	}

	/********************************************************
	* Generic methods working on a relationship given by name
	* *******************************************************
	*/

	/**
	* Counts the objects in the named relationship with a database query.
	* Returns null if no qualifier can be built for the relationship.
	* 
	*/
	public Integer countForRelationship(String key) {
		Integer intCount = null;
		EOQualifier qual = qualifierForRelationshipWithKey(key);
		if (qual != null) {
			// access entity and model
			String anEntityName = entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			// qual is non-null only when the relationship exists, so aRelationship is not null
			// here.
			EORelationship aRelationship = anEntity.relationshipNamed(key);
			// Lets the database count the destination rows that match the qualifier, without
			// fetching them into memory.
			intCount = ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
		}
		return intCount;
	}

	/**
	* Builds a qualifier for the destination objects of the named relationship
	* from the snapshot of this object. Returns null if the key is null or
	* names no relationship.
	* 
	*/
	public EOQualifier qualifierForRelationshipWithKey(String aKey) {
		// Fires this object's fault first, so its snapshot is registered before it is looked up by
		// global ID.
		willRead();
		EOQualifier aQualifier = null;
		if (aKey == null)
			return null;

		// access entity and model
		String anEntityName = entityName();
		EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
		EORelationship aRelationship = anEntity.relationshipNamed(aKey);
		if (aRelationship != null) {
			EOEditingContext anEditingContext = editingContext();
			EODatabaseContext aDatabaseContext;
			EOGlobalID aGlobalID;
			aGlobalID = anEditingContext.globalIDForObject(this);
			String aModelName = anEntity.model().name();
			aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
			NSDictionary aRow;
			// The database context is shared across editing contexts, so the snapshot is read
			// under its lock. The finally block releases the lock even when the lookup throws;
			// otherwise later fetches through this context would block.
			aDatabaseContext.lock();
			try {
				aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
			} finally {
				aDatabaseContext.unlock();
			}
			// The qualifier is built from the join values in the database snapshot, so unsaved
			// edits to those attributes are not reflected in it.
			aQualifier = aRelationship.qualifierWithSourceRow(aRow);
		}
		return aQualifier;
	}

}
