/*
 * Maps rows of the VWUnsubscription table in the XTCms model to enterprise objects that hold a
 * creation timestamp and a username, and offers static helpers to create, fetch and localize them.
 * The accessors read and write through stored-value key coding under the *_KEY strings. Every
 * fetch helper ends in one deep fetch method, and the single-object and required variants add
 * count checks on top of it. The relationship helpers read this object's database snapshot to
 * build a qualifier on a related entity, and from that qualifier a row count.
 */
package it.belmedor.xtro.vw.eo;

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
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

public abstract class _VWUnsubscription extends ERXGenericRecord  {
	
	public static final String ENTITY_NAME = "VWUnsubscription";
	
	public static final String MODEL_NAME = "XTCms";
	
	public static final String TABLE_NAME = "`VWUnsubscription`";
	
	// Keys
	public static final ERXKey<NSTimestamp> DATE_CREATION = new ERXKey<NSTimestamp>("dateCreation");
	/**
	 * Each ERXKey has a matching backquoted table.column string for hand-written SQL, while the
	 * ERXKey itself is used to build qualifiers and key paths in code.
	 */
	public static final String DATE_CREATION_SQL_KEY = "`VWUnsubscription`.`dateCreation`";
	public static final ERXKey<String> THE_USERNAME = new ERXKey<String>("theUsername");
	public static final String THE_USERNAME_SQL_KEY = "`VWUnsubscription`.`theUsername`";
	
	/**
	 * Taken from the ERXKey so that the plain key string, here "dateCreation", cannot drift from
	 * the typed key.
	 */
	public static final String DATE_CREATION_KEY = _VWUnsubscription.DATE_CREATION.key();
	public static final String THE_USERNAME_KEY = _VWUnsubscription.THE_USERNAME.key();
	
	private static Logger LOG = Logger.getLogger(_VWUnsubscription.class);
	
	
	/**
	 * Returns this object as registered in the given editing context, and turns a null result from
	 * EOUtilities into an IllegalStateException instead of returning it.
	 */
	@Override
	public VWUnsubscription localInstanceIn(EOEditingContext editingContext) {
		VWUnsubscription localInstance = (VWUnsubscription)EOUtilities.localInstanceOfObject(editingContext, this);
		if (localInstance == null) {
			throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
		}
		return localInstance;
	}
	
	public NSTimestamp dateCreation() {
		return (NSTimestamp) storedValueForKey(_VWUnsubscription.DATE_CREATION_KEY);
	}
	
	/**
	 * The debug line calls the getter before the write, so it logs the old value, and the string
	 * is built only when debug logging is on.
	 */
	public void setDateCreation(NSTimestamp value) {
		if (_VWUnsubscription.LOG.isDebugEnabled()) {
			_VWUnsubscription.LOG.debug( "updating dateCreation from " + dateCreation() + " to " + value);
		}
		takeStoredValueForKey(value, _VWUnsubscription.DATE_CREATION_KEY);
	}
	
	public String theUsername() {
		return (String) storedValueForKey(_VWUnsubscription.THE_USERNAME_KEY);
	}
	
	public void setTheUsername(String value) {
		if (_VWUnsubscription.LOG.isDebugEnabled()) {
			_VWUnsubscription.LOG.debug( "updating theUsername from " + theUsername() + " to " + value);
		}
		takeStoredValueForKey(value, _VWUnsubscription.THE_USERNAME_KEY);
	}
	
	
	/**
	 * Runs caller-supplied SQL against the XTCms model and labels the first result column "id", so
	 * the query must select the primary key value first; each row becomes a fault that is filled
	 * only when it is touched.
	 */
	public static NSArray<VWUnsubscription> fetchVWUnsubscriptionsFromSQL_id(EOEditingContext editingContext, String sql) {
		NSMutableArray<VWUnsubscription> records = new NSMutableArray<VWUnsubscription>();
		// create key names array
		NSArray<String> keys = new NSArray<String>(new String[] { "id"});
		// fetch the SQL records 
		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sql, keys);
		for (NSDictionary<String, Object> dictionary : rows) {
			try {
				// A row that cannot be faulted is logged and skipped, so the result can hold fewer
				// objects than the query returned rows, e.g. three rows with one bad row give two
				// objects.
				records.addObject((VWUnsubscription) editingContext.faultForRawRow(dictionary, ENTITY_NAME));
			}
			catch (Exception e) {
				LOG.error("Could not create a " + ENTITY_NAME + " fault for row " + dictionary, e);
			}
		}
		return records;
	}
	
	/**
	 * Creates a VWUnsubscription with the required attributes.
	 *
	 * @param editingContext The EOEditingContext that this object should be created in.
	 * @param dateCreation the initial value for the attribute
	 * @param theUsername the initial value for the attribute
	 * @return a VWUnsubscription instance.
	 */
	public static VWUnsubscription createVWUnsubscription(EOEditingContext editingContext, NSTimestamp dateCreation, String theUsername) {
		// The new object is inserted into the editing context here and reaches the database only
		// when that context saves.
		VWUnsubscription eo = (VWUnsubscription) EOUtilities.createAndInsertInstance(editingContext, ENTITY_NAME);
		eo.setDateCreation(dateCreation);
		eo.setTheUsername(theUsername);
		return eo;
	}

	/**
	 * The arguments are the entity, no qualifier, no sort orderings, distinct off, deep on and no
	 * hints, which gives a reusable spec for all VWUnsubscription rows.
	 */
	public static ERXFetchSpecification<VWUnsubscription> fetchSpec() {
		return new ERXFetchSpecification<VWUnsubscription>(ENTITY_NAME, null, null, false, true, null);
	}
	
	public static NSArray<VWUnsubscription> fetchAllVWUnsubscriptions(EOEditingContext editingContext) {
		return _VWUnsubscription.fetchAllVWUnsubscriptions(editingContext, null);
	}
	
	public static NSArray<VWUnsubscription> fetchAllVWUnsubscriptions(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
		return _VWUnsubscription.fetchVWUnsubscriptions(editingContext, null, sortOrderings);
	}
	
	public static NSArray<VWUnsubscription> fetchVWUnsubscriptions(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		ERXFetchSpecification<VWUnsubscription> fetchSpec = new ERXFetchSpecification<VWUnsubscription>(_VWUnsubscription.ENTITY_NAME, qualifier, sortOrderings);
		// A deep fetch also returns rows of any sub-entities of VWUnsubscription.
		fetchSpec.setIsDeep(true);
		NSArray<VWUnsubscription> eoObjects = fetchSpec.fetchObjects(editingContext);
		return eoObjects;
	}
	
	public static VWUnsubscription fetchVWUnsubscription(EOEditingContext editingContext, String keyName, Object value) {
		return _VWUnsubscription.fetchVWUnsubscription(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}
	
	/**
	 * Turns the number of matches into a result: zero gives null, one gives that object, and two
	 * or more throw IllegalStateException naming the qualifier.
	 */
	public static VWUnsubscription fetchVWUnsubscription(EOEditingContext editingContext, EOQualifier qualifier) {
		NSArray<VWUnsubscription> eoObjects = _VWUnsubscription.fetchVWUnsubscriptions(editingContext, qualifier, null);
		VWUnsubscription eoObject;
		int count = eoObjects.count();
		if (count == 0) {
			eoObject = null;
		}
		else if (count == 1) {
			eoObject = eoObjects.objectAtIndex(0);
		}
		else {
			throw new IllegalStateException("There was more than one VWUnsubscription that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}
	
	public static VWUnsubscription fetchRequiredVWUnsubscription(EOEditingContext editingContext, String keyName, Object value) {
		return _VWUnsubscription.fetchRequiredVWUnsubscription(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}
	
	/**
	 * Same lookup as fetchVWUnsubscription, but no match throws NoSuchElementException instead of
	 * returning null; more than one match still throws IllegalStateException.
	 */
	public static VWUnsubscription fetchRequiredVWUnsubscription(EOEditingContext editingContext, EOQualifier qualifier) {
		VWUnsubscription eoObject = _VWUnsubscription.fetchVWUnsubscription(editingContext, qualifier);
		if (eoObject == null) {
			throw new NoSuchElementException("There was no VWUnsubscription that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}
	
	public static VWUnsubscription localInstanceIn(EOEditingContext editingContext, VWUnsubscription eo) {
		// A null input passes through as null; only a non-null object with no counterpart in the
		// target context is treated as an error.
		VWUnsubscription localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
		if (localInstance == null && eo != null) {
			throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
		}
		return localInstance;
	}
	
	
  /**
   * Returns the number of destination rows for the named relationship, counted in the database, or
   * null when the key is null or names no relationship of this entity.
   */
  public Integer countForRelationship(String key) {
  	EOQualifier qual = qualifierForRelationshipWithKey(key);
  	
  	if(qual != null) {
  		String anEntityName = this.entityName();
  		
  		EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
  		EORelationship aRelationship = anEntity.relationshipNamed(key);
  		
  		// Counts against the destination entity through this object's editing context, using the
  		// qualifier built from this object's stored snapshot and not from its current in-memory
  		// values.
  		return ERXEOControlUtilities.objectCountWithQualifier(this.editingContext(), aRelationship.destinationEntity().name(), qual);
  	}
  
  	return null;
  }

  /**
   * Builds the qualifier that selects the destination rows of relationship aKey from the join
   * values in this object's last snapshot held by the database context.
   */
  public EOQualifier qualifierForRelationshipWithKey(String aKey) {
  	// Make sure the fault is fired before reading the snapshot
  	this.willRead();
  	
  	if (aKey != null) {
  		String anEntityName = this.entityName();
  		
  		EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
  		EORelationship aRelationship = anEntity.relationshipNamed(aKey);
  		
  		if (aRelationship != null) {
    		EOEditingContext anEditingContext = this.editingContext();
  
    		// The global ID is the key under which the database context stores this object's
    		// snapshot.
    		EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
  
    		String aModelName = anEntity.model().name();
    	
    		EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
    		// The database context is shared by the editing contexts that use it, so it is locked
    		// while the snapshot is read.
    		aDatabaseContext.lock(); 
    		NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
    		aDatabaseContext.unlock();
    	
    		// For each join of the relationship, the source attribute's value in the snapshot
    		// becomes an equality test on the matching destination attribute.
    		EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
    	  
    		return aQualifier;
  		}
  	}
  	return null;
  }

	
}
