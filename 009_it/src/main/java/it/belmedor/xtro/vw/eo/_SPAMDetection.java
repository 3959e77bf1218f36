/*
 * Maps rows of the SPAMDetection table in the XTCms model to enterprise objects that hold a
 * detection timestamp, a form-info string and an IP-address string. Typed keys and SQL column
 * names at the top feed the accessors and the fetch helpers. Accessors read and write through EOF
 * stored values, so the owning editing context tracks every change. The qualifier-based fetch
 * methods pass through fetchSPAMDetections and add single-result and required-result checks on
 * top, while the relationship helpers build a qualifier from the object's database snapshot and
 * count destination objects with it.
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

@SuppressWarnings("all")
public abstract class _SPAMDetection extends er.extensions.eof.ERXGenericRecord {
	/**
	 * Used both to create instances and to name the entity in fetch specifications, so it must
	 * match the entity in the XTCms model.
	 */
	public static final String ENTITY_NAME = "SPAMDetection";
	public static final String MODEL_NAME = "XTCms";
	/**
	 * Table and column names are backtick-quoted, and column keys carry the table prefix, so they
	 * are ready to use in raw SQL such as the query passed to fetchSPAMDetectionsFromSQL_id.
	 */
	public static final String TABLE_NAME = "`SPAMDetection`";

	// Attribute Keys
	public static final er.extensions.eof.ERXKey<NSTimestamp> DATE_DETECTION = new er.extensions.eof.ERXKey<NSTimestamp>("dateDetection");
	public static final String DATE_DETECTION_SQL_KEY = "`SPAMDetection`.`dateDetection`";
	public static final er.extensions.eof.ERXKey<String> THE_FORM_INFO = new er.extensions.eof.ERXKey<String>("theFormInfo");
	public static final String THE_FORM_INFO_SQL_KEY = "`SPAMDetection`.`theFormInfo`";
	public static final er.extensions.eof.ERXKey<String> THE_IP_ADDRESS = new er.extensions.eof.ERXKey<String>("theIPAddress");
	public static final String THE_IP_ADDRESS_SQL_KEY = "`SPAMDetection`.`theIPAddress`";

	// Attributes
	public static final String DATE_DETECTION_KEY = DATE_DETECTION.key();
	public static final String THE_FORM_INFO_KEY = THE_FORM_INFO.key();
	public static final String THE_IP_ADDRESS_KEY = THE_IP_ADDRESS.key();

  /**
   * Shared by every instance; setters check its level before building a debug message.
   */
  private static Logger LOG = Logger.getLogger(_SPAMDetection.class);

  /**
   * Returns this object's copy in another editing context; a null lookup result, which the message
   * reports as an uncommitted object, becomes an IllegalStateException instead of a null return.
   */
  @Override
  public SPAMDetection localInstanceIn(EOEditingContext editingContext) {
    SPAMDetection localInstance = (SPAMDetection)EOUtilities.localInstanceOfObject(editingContext, this);
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }

  /**
   * Reads the raw stored value without calling any overriding accessor; the cast relies on the
   * model mapping this column to a timestamp.
   */
  public NSTimestamp dateDetection() {
    return (NSTimestamp) storedValueForKey(_SPAMDetection.DATE_DETECTION_KEY);
  }

  public void setDateDetection(NSTimestamp value) {
    // The guard keeps the string concatenation, and the extra read of the old value, from running
    // when debug logging is off.
    if (_SPAMDetection.LOG.isDebugEnabled()) {
    	_SPAMDetection.LOG.debug( "updating dateDetection from " + dateDetection() + " to " + value);
    }
    // Storing through EOF lets the editing context record the change; nothing reaches the database
    // until that context saves.
    takeStoredValueForKey(value, _SPAMDetection.DATE_DETECTION_KEY);
  }

  public String theFormInfo() {
    return (String) storedValueForKey(_SPAMDetection.THE_FORM_INFO_KEY);
  }

  public void setTheFormInfo(String value) {
    if (_SPAMDetection.LOG.isDebugEnabled()) {
    	_SPAMDetection.LOG.debug( "updating theFormInfo from " + theFormInfo() + " to " + value);
    }
    takeStoredValueForKey(value, _SPAMDetection.THE_FORM_INFO_KEY);
  }

  public String theIPAddress() {
    return (String) storedValueForKey(_SPAMDetection.THE_IP_ADDRESS_KEY);
  }

  public void setTheIPAddress(String value) {
    if (_SPAMDetection.LOG.isDebugEnabled()) {
    	_SPAMDetection.LOG.debug( "updating theIPAddress from " + theIPAddress() + " to " + value);
    }
    takeStoredValueForKey(value, _SPAMDetection.THE_IP_ADDRESS_KEY);
  }


  /**
   * Runs caller-supplied SQL and turns each result row into a fault. The key array labels the
   * result columns in order, so the query's first column must be the primary key that
   * faultForRawRow needs, for example a query selecting idSPAMDetection.
   */
  public static NSArray<SPAMDetection> fetchSPAMDetectionsFromSQL_id(EOEditingContext editingContext, String sql) {
  	NSMutableArray<SPAMDetection> records= new NSMutableArray();
    
    NSArray<String> keys = new NSArray("idSPAMDetection");
  	NSArray<NSDictionary<String, Object>> rows=EOUtilities.rawRowsForSQL(editingContext,_SPAMDetection.MODEL_NAME,sql,keys);
    
    // A row that cannot be faulted is logged and skipped rather than stopping the loop, so three
    // rows with one bad row yield a two-element result and no exception.
    for(NSDictionary<String, Object> dictionary:rows)
    	try{
    	records.addObject((SPAMDetection)editingContext.faultForRawRow(dictionary,"SPAMDetection"));
    	}catch(Exception e){LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);}
    
    return records;
  }


  /**
   * Creates a new object and inserts it into the context with only the detection date and IP
   * address set; theFormInfo stays null until set, and the record is written only when the context
   * saves.
   */
  public static SPAMDetection createSPAMDetection(EOEditingContext editingContext, NSTimestamp dateDetection
, String theIPAddress
) {
    SPAMDetection eo = (SPAMDetection) EOUtilities.createAndInsertInstance(editingContext, _SPAMDetection.ENTITY_NAME);    
		// Goes through the public setters, so each assignment is logged at debug level like any
		// other update.
		eo.setDateDetection(dateDetection);
		eo.setTheIPAddress(theIPAddress);
    return eo;
  }

  /**
   * Returns an unqualified, unsorted specification for callers to refine, with distinct rows off,
   * deep fetching on and no hints.
   */
  public static ERXFetchSpecification<SPAMDetection> fetchSpec() {
    return new ERXFetchSpecification<SPAMDetection>(_SPAMDetection.ENTITY_NAME, null, null, false, true, null);
  }

  public static NSArray<SPAMDetection> fetchAllSPAMDetections(EOEditingContext editingContext) {
    // Null sort orderings leave row order to the database.
    return _SPAMDetection.fetchAllSPAMDetections(editingContext, null);
  }

  public static NSArray<SPAMDetection> fetchAllSPAMDetections(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    // A null qualifier matches every row of the entity.
    return _SPAMDetection.fetchSPAMDetections(editingContext, null, sortOrderings);
  }

  public static NSArray<SPAMDetection> fetchSPAMDetections(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<SPAMDetection> fetchSpec = new ERXFetchSpecification<SPAMDetection>(_SPAMDetection.ENTITY_NAME, qualifier, sortOrderings);
    // Deep fetching also returns instances of any sub-entities of SPAMDetection.
    fetchSpec.setIsDeep(true);
    NSArray<SPAMDetection> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  public static SPAMDetection fetchSPAMDetection(EOEditingContext editingContext, String keyName, Object value) {
    // Wraps the key and value in an equality qualifier; for example, key theIPAddress with one
    // address matches only rows whose column holds exactly that value.
    return _SPAMDetection.fetchSPAMDetection(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Fetches every match before checking the count: zero gives null, one gives that object, and two
   * or more throw IllegalStateException, so a key that is not unique in the data fails here.
   */
  public static SPAMDetection fetchSPAMDetection(EOEditingContext editingContext, EOQualifier qualifier) {
    SPAMDetection eoObject;
    NSArray<SPAMDetection> eoObjects = _SPAMDetection.fetchSPAMDetections(editingContext, qualifier, null);
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    }
    else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    }
    else {
      throw new IllegalStateException("There was more than one SPAMDetection that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static SPAMDetection fetchRequiredSPAMDetection(EOEditingContext editingContext, String keyName, Object value) {
    return _SPAMDetection.fetchRequiredSPAMDetection(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Turns the null from the non-required fetch into NoSuchElementException; the more-than-one
   * exception still comes up from fetchSPAMDetection.
   */
  public static SPAMDetection fetchRequiredSPAMDetection(EOEditingContext editingContext, EOQualifier qualifier) {
    SPAMDetection eoObject = _SPAMDetection.fetchSPAMDetection(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no SPAMDetection that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  /**
   * Static variant that tolerates null: a null argument returns null, while a non-null object with
   * no local copy throws.
   */
  public static SPAMDetection localInstanceIn(EOEditingContext editingContext, SPAMDetection eo) {
    SPAMDetection localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }


	/**
	* gets the count of objects related by Relationship 
	*/
	public Integer countForRelationship(String key){
	// A null key, or a key that names no relationship, produces a null qualifier, and then null is
	// returned instead of a count of zero.
	EOQualifier qual = qualifierForRelationshipWithKey(key);
	if(qual!=null){
		String anEntityName=entityName();
		EOEntity anEntity=EOModelGroup.defaultGroup().entityNamed(anEntityName);
		EORelationship aRelationship=anEntity.relationshipNamed(key);
		// Asks ERXEOControlUtilities for the number of objects in the relationship's destination
		// entity that match the qualifier, within this object's editing context.
		return ERXEOControlUtilities.objectCountWithQualifier(editingContext(),aRelationship.destinationEntity().name(),qual);
	} else {
		return null;
	}
	}

	/**
	* invokes qualifierWithSourceRow to get a qualifier associated
	* with a relationship.
	* @param aKey the key to the relationship
	*/
	public com.webobjects.eocontrol.EOQualifier qualifierForRelationshipWithKey(String aKey) {
		// Fires this object's fault first so that its row snapshot is available below.
		willRead();
		if (aKey == null) return null;  
		
		String anEntityName=entityName();
		// The entity is looked up by name in the default model group on each call rather than
		// cached.
		EOEntity anEntity=EOModelGroup.defaultGroup().entityNamed(anEntityName);
		EORelationship aRelationship=anEntity.relationshipNamed(aKey);

		if(aRelationship!=null){
		EOEditingContext anEditingContext=editingContext();
		EOGlobalID aGlobalID=anEditingContext.globalIDForObject(this);           
    String aModelName = anEntity.model().name();
		EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext,aModelName);
		// The database context is shared across editing contexts, so it is locked while its
		// snapshot is read.
		aDatabaseContext.lock();
		// The snapshot holds the values last fetched or saved, so changes not yet saved in the
		// editing context are not reflected in the qualifier.
		NSDictionary aRow=aDatabaseContext.snapshotForGlobalID(aGlobalID);
		aDatabaseContext.unlock();
		// Builds a qualifier that selects destination rows whose join attributes equal this row's
		// source attributes.
		EOQualifier aQualifier=aRelationship.qualifierWithSourceRow(aRow);
		return aQualifier;
		}

		return null;

	}

}
