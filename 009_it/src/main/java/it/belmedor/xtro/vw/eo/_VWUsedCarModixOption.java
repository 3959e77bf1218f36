/*
 * Maps rows of the VWUsedCarModixOption table in the XTCms model to enterprise objects with an
 * Integer id and four string attributes: name, scale unit, TXT length and type. Stored-value
 * getters and setters give typed access to each attribute. Static helpers create an object with
 * its id, wrap raw SQL results as faults, and fetch by qualifier, with checks for zero or several
 * matches. Two instance helpers turn a relationship name into a qualifier, built from this
 * object's database snapshot, and then into a database row count.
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

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

public abstract class _VWUsedCarModixOption extends ERXGenericRecord  {
	
	/**
	 * ENTITY_NAME is what every fetch and insert here passes to EOF, and MODEL_NAME picks the
	 * database context used by raw SQL and the relationship snapshot.
	 */
	public static final String ENTITY_NAME = "VWUsedCarModixOption";
	
	public static final String MODEL_NAME = "XTCms";
	
	public static final String TABLE_NAME = "`VWUsedCarModixOption`";
	
	// Keys
	public static final ERXKey<Integer> ID = new ERXKey<Integer>("id");
	/**
	 * The id attribute is exposed as an ordinary class property, so it can be read and set like
	 * the other fields and used in a qualifier.
	 */
	public static final String ID_SQL_KEY = "`VWUsedCarModixOption`.`id`";
	public static final ERXKey<String> THE_NAME = new ERXKey<String>("theName");
	public static final String THE_NAME_SQL_KEY = "`VWUsedCarModixOption`.`theName`";
	public static final ERXKey<String> THE_SCALE_UNIT = new ERXKey<String>("theScaleUnit");
	public static final String THE_SCALE_UNIT_SQL_KEY = "`VWUsedCarModixOption`.`theScaleUnit`";
	/**
	 * The length is typed as a String in the model, not as a number, so callers must parse it
	 * themselves.
	 */
	public static final ERXKey<String> THE_TXT_LENGTH = new ERXKey<String>("theTXTLength");
	public static final String THE_TXT_LENGTH_SQL_KEY = "`VWUsedCarModixOption`.`theTXTLength`";
	public static final ERXKey<String> THE_TYPE = new ERXKey<String>("theType");
	public static final String THE_TYPE_SQL_KEY = "`VWUsedCarModixOption`.`theType`";
	
	/**
	 * These plain strings come from the ERXKey objects above, e.g. ID_KEY is "id", which keeps the
	 * storedValueForKey lookups in step with the typed keys.
	 */
	public static final String ID_KEY = _VWUsedCarModixOption.ID.key();
	public static final String THE_NAME_KEY = _VWUsedCarModixOption.THE_NAME.key();
	public static final String THE_SCALE_UNIT_KEY = _VWUsedCarModixOption.THE_SCALE_UNIT.key();
	public static final String THE_TXT_LENGTH_KEY = _VWUsedCarModixOption.THE_TXT_LENGTH.key();
	public static final String THE_TYPE_KEY = _VWUsedCarModixOption.THE_TYPE.key();
	
	private static Logger LOG = Logger.getLogger(_VWUsedCarModixOption.class);
	
	
	/**
	 * Looks up the copy of this object in another editing context and throws IllegalStateException
	 * when EOUtilities finds none, so callers never receive null from this form.
	 */
	@Override
	public VWUsedCarModixOption localInstanceIn(EOEditingContext editingContext) {
		VWUsedCarModixOption localInstance = (VWUsedCarModixOption)EOUtilities.localInstanceOfObject(editingContext, this);
		if (localInstance == null) {
			throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
		}
		return localInstance;
	}
	
	/**
	 * The cast assumes the stored value is an Integer, which matches the model type declared by
	 * the ID key.
	 */
	public Integer id() {
		return (Integer) storedValueForKey(_VWUsedCarModixOption.ID_KEY);
	}
	
	/**
	 * Changing id on a fetched object changes an attribute that also identifies the row, so other
	 * objects' references may no longer match.
	 */
	public void setId(Integer value) {
		if (_VWUsedCarModixOption.LOG.isDebugEnabled()) {
			_VWUsedCarModixOption.LOG.debug( "updating id from " + id() + " to " + value);
		}
		takeStoredValueForKey(value, _VWUsedCarModixOption.ID_KEY);
	}
	
	public String theName() {
		return (String) storedValueForKey(_VWUsedCarModixOption.THE_NAME_KEY);
	}
	
	/**
	 * Debug logging reads the current value through the getter first, so the log line shows both
	 * the old value and the new value.
	 */
	public void setTheName(String value) {
		if (_VWUsedCarModixOption.LOG.isDebugEnabled()) {
			_VWUsedCarModixOption.LOG.debug( "updating theName from " + theName() + " to " + value);
		}
		takeStoredValueForKey(value, _VWUsedCarModixOption.THE_NAME_KEY);
	}
	
	public String theScaleUnit() {
		return (String) storedValueForKey(_VWUsedCarModixOption.THE_SCALE_UNIT_KEY);
	}
	
	public void setTheScaleUnit(String value) {
		if (_VWUsedCarModixOption.LOG.isDebugEnabled()) {
			_VWUsedCarModixOption.LOG.debug( "updating theScaleUnit from " + theScaleUnit() + " to " + value);
		}
		takeStoredValueForKey(value, _VWUsedCarModixOption.THE_SCALE_UNIT_KEY);
	}
	
	public String theTXTLength() {
		return (String) storedValueForKey(_VWUsedCarModixOption.THE_TXT_LENGTH_KEY);
	}
	
	public void setTheTXTLength(String value) {
		if (_VWUsedCarModixOption.LOG.isDebugEnabled()) {
			_VWUsedCarModixOption.LOG.debug( "updating theTXTLength from " + theTXTLength() + " to " + value);
		}
		takeStoredValueForKey(value, _VWUsedCarModixOption.THE_TXT_LENGTH_KEY);
	}
	
	public String theType() {
		return (String) storedValueForKey(_VWUsedCarModixOption.THE_TYPE_KEY);
	}
	
	public void setTheType(String value) {
		if (_VWUsedCarModixOption.LOG.isDebugEnabled()) {
			_VWUsedCarModixOption.LOG.debug( "updating theType from " + theType() + " to " + value);
		}
		takeStoredValueForKey(value, _VWUsedCarModixOption.THE_TYPE_KEY);
	}
	
	
	/**
	 * The keys array names the single expected column "id", so the caller's SQL must return the
	 * primary key value as its first column for faultForRawRow to find the row.
	 */
	public static NSArray<VWUsedCarModixOption> fetchVWUsedCarModixOptionsFromSQL_id(EOEditingContext editingContext, String sql) {
		NSMutableArray<VWUsedCarModixOption> records = new NSMutableArray<VWUsedCarModixOption>();
		// create key names array
		NSArray<String> keys = new NSArray<String>(new String[] { "id"});
		// fetch the SQL records 
		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sql, keys);
		for (NSDictionary<String, Object> dictionary : rows) {
			try {
				// Each dictionary becomes a fault registered in the editing context, and no
				// database read happens until an attribute of that fault is accessed.
				records.addObject((VWUsedCarModixOption) editingContext.faultForRawRow(dictionary, ENTITY_NAME));
			}
			catch (Exception e) {
				// A failing row is only logged, and the loop goes on with the next one, so the
				// caller cannot tell a skipped row from a row the query never returned.
				LOG.error("Could not turn the row " + dictionary + " into a " + ENTITY_NAME, e);
			}
		}
		// The mutable array is returned under the NSArray type, so callers still get a live
		// mutable instance.
		return records;
	}
	
	/**
	 * Creates a VWUsedCarModixOption with the required attributes.
	 *
	 * @param editingContext The EOEditingContext that this object should be created in.
	 * @param id the initial value for the attribute
	 * @return a VWUsedCarModixOption instance.
	 */
	public static VWUsedCarModixOption createVWUsedCarModixOption(EOEditingContext editingContext, Integer id) {
		// Only id is set at creation, and the other attributes stay null until their setters are
		// called.
		VWUsedCarModixOption eo = (VWUsedCarModixOption) EOUtilities.createAndInsertInstance(editingContext, ENTITY_NAME);
		eo.setId(id);
		return eo;
	}

	public static ERXFetchSpecification<VWUsedCarModixOption> fetchSpec() {
		// Builds a spec with no qualifier or sort, distinct off and deep on, matching the deep
		// setting used in fetchVWUsedCarModixOptions.
		return new ERXFetchSpecification<VWUsedCarModixOption>(ENTITY_NAME, null, null, false, true, null);
	}
	
	public static NSArray<VWUsedCarModixOption> fetchAllVWUsedCarModixOptions(EOEditingContext editingContext) {
		return _VWUsedCarModixOption.fetchAllVWUsedCarModixOptions(editingContext, null);
	}
	
	public static NSArray<VWUsedCarModixOption> fetchAllVWUsedCarModixOptions(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
		return _VWUsedCarModixOption.fetchVWUsedCarModixOptions(editingContext, null, sortOrderings);
	}
	
	public static NSArray<VWUsedCarModixOption> fetchVWUsedCarModixOptions(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		ERXFetchSpecification<VWUsedCarModixOption> fetchSpec = new ERXFetchSpecification<VWUsedCarModixOption>(_VWUsedCarModixOption.ENTITY_NAME, qualifier, sortOrderings);
		// Deep fetching also includes objects of sub-entities of VWUsedCarModixOption.
		fetchSpec.setIsDeep(true);
		NSArray<VWUsedCarModixOption> eoObjects = fetchSpec.fetchObjects(editingContext);
		return eoObjects;
	}
	
	/**
	 * Wraps the key and value in an equality qualifier, e.g. keyName "theType" with value "X"
	 * matches rows whose theType equals "X".
	 */
	public static VWUsedCarModixOption fetchVWUsedCarModixOption(EOEditingContext editingContext, String keyName, Object value) {
		return _VWUsedCarModixOption.fetchVWUsedCarModixOption(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}
	
	/**
	 * The fetch runs unsorted because only the number of matches matters here.
	 */
	public static VWUsedCarModixOption fetchVWUsedCarModixOption(EOEditingContext editingContext, EOQualifier qualifier) {
		NSArray<VWUsedCarModixOption> eoObjects = _VWUsedCarModixOption.fetchVWUsedCarModixOptions(editingContext, qualifier, null);
		VWUsedCarModixOption eoObject;
		int count = eoObjects.count();
		if (count == 0) {
			eoObject = null;
		}
		else if (count == 1) {
			eoObject = eoObjects.objectAtIndex(0);
		}
		else {
			// Two or more matches are treated as an error, not resolved by picking one, so the
			// qualifier must identify at most one row.
			throw new IllegalStateException("There was more than one VWUsedCarModixOption that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}
	
	public static VWUsedCarModixOption fetchRequiredVWUsedCarModixOption(EOEditingContext editingContext, String keyName, Object value) {
		return _VWUsedCarModixOption.fetchRequiredVWUsedCarModixOption(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}
	
	public static VWUsedCarModixOption fetchRequiredVWUsedCarModixOption(EOEditingContext editingContext, EOQualifier qualifier) {
		// Builds on the single-object fetch, so both the no-match and the many-match cases surface
		// as exceptions.
		VWUsedCarModixOption eoObject = _VWUsedCarModixOption.fetchVWUsedCarModixOption(editingContext, qualifier);
		if (eoObject == null) {
			throw new NoSuchElementException("There was no VWUsedCarModixOption that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}
	
	public static VWUsedCarModixOption localInstanceIn(EOEditingContext editingContext, VWUsedCarModixOption eo) {
		// Unlike the instance method, this static form accepts null and returns null; a non-null
		// object with no local copy throws.
		VWUsedCarModixOption localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
		if (localInstance == null && eo != null) {
			throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
		}
		return localInstance;
	}
	
	
  /**
   * Returns a database count of the objects reached through relationship key, or null when key is
   * null or is not a relationship of this entity.
   */
  public Integer countForRelationship(String key) {
  	EOQualifier qual = qualifierForRelationshipWithKey(key);
  	
  	// A null qualifier means no relationship was found, so the entity lookup below only runs for a
  	// known relationship name.
  	if(qual != null) {
  		String anEntityName = this.entityName();
  		
  		EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
  		EORelationship aRelationship = anEntity.relationshipNamed(key);
  		
  		// The count targets the destination entity by name and reuses the qualifier from this
  		// object's snapshot.
  		return ERXEOControlUtilities.objectCountWithQualifier(this.editingContext(), aRelationship.destinationEntity().name(), qual);
  	}
  
  	return null;
  }

  /**
   * Builds the destination-side qualifier for relationship aKey from the join values in this
   * object's database snapshot.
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
  
    		// The editing context gives the global ID that keys this object's snapshot in the
    		// database context.
    		EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
  
    		String aModelName = anEntity.model().name();
    	
    		EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
    		// The database context is locked only around the snapshot read, because its snapshots
    		// are shared state.
    		aDatabaseContext.lock(); 
    		NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
    		aDatabaseContext.unlock();
    	
    		// The relationship maps each join's source attribute value from the snapshot into an
    		// equality condition on its destination attribute.
    		EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
    	  
    		return aQualifier;
  		}
  	}
  	// Reached when aKey is null or does not name a relationship of this entity.
  	return null;
  }

	
}
