/*
 * Maps rows of the VWEventSubscription table in the XTCms model to enterprise objects that carry
 * two timestamps, two integer identifiers and five string fields. Each attribute has a typed
 * ERXKey, a backtick-quoted SQL column name and a plain string key, and the accessors read and
 * write EOF stored values through those strings so the owning editing context tracks each change.
 * Qualifier-based fetches pass through fetchVWEventSubscriptions and add single-result or
 * required-result checks. createVWEventSubscription inserts a partly filled object, and the
 * relationship helpers derive a qualifier from the saved row snapshot to count related objects.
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
public abstract class _VWEventSubscription extends er.extensions.eof.ERXGenericRecord {
	/**
	 * Used to create instances and to name the entity in each fetch specification here, so it must
	 * match the model entity.
	 */
	public static final String ENTITY_NAME = "VWEventSubscription";
	public static final String MODEL_NAME = "XTCms";
	/**
	 * Backtick-quoted table name and table-prefixed column names for writing raw SQL against this
	 * table, such as the query given to fetchVWEventSubscriptionsFromSQL_id.
	 */
	public static final String TABLE_NAME = "`VWEventSubscription`";

	// Attribute Keys
	public static final er.extensions.eof.ERXKey<NSTimestamp> DATE_EVENT = new er.extensions.eof.ERXKey<NSTimestamp>("dateEvent");
	public static final String DATE_EVENT_SQL_KEY = "`VWEventSubscription`.`dateEvent`";
	public static final er.extensions.eof.ERXKey<NSTimestamp> DATE_SUBSCRIPTION = new er.extensions.eof.ERXKey<NSTimestamp>("dateSubscription");
	public static final String DATE_SUBSCRIPTION_SQL_KEY = "`VWEventSubscription`.`dateSubscription`";
	/**
	 * Both identifiers are plain Integer attributes, not relationships, so setting them changes
	 * only the stored number, and no related object is fetched or checked here.
	 */
	public static final er.extensions.eof.ERXKey<Integer> ID_XT_CONTAINER = new er.extensions.eof.ERXKey<Integer>("idXTContainer");
	public static final String ID_XT_CONTAINER_SQL_KEY = "`VWEventSubscription`.`idXTContainer`";
	public static final er.extensions.eof.ERXKey<Integer> ID_XT_USER = new er.extensions.eof.ERXKey<Integer>("idXTUser");
	public static final String ID_XT_USER_SQL_KEY = "`VWEventSubscription`.`idXTUser`";
	public static final er.extensions.eof.ERXKey<String> THE_ALTRO = new er.extensions.eof.ERXKey<String>("theAltro");
	public static final String THE_ALTRO_SQL_KEY = "`VWEventSubscription`.`theAltro`";
	public static final er.extensions.eof.ERXKey<String> THE_COGNOME = new er.extensions.eof.ERXKey<String>("theCognome");
	public static final String THE_COGNOME_SQL_KEY = "`VWEventSubscription`.`theCognome`";
	public static final er.extensions.eof.ERXKey<String> THE_EMAIL = new er.extensions.eof.ERXKey<String>("theEmail");
	public static final String THE_EMAIL_SQL_KEY = "`VWEventSubscription`.`theEmail`";
	public static final er.extensions.eof.ERXKey<String> THE_EVENT_NAME = new er.extensions.eof.ERXKey<String>("theEventName");
	public static final String THE_EVENT_NAME_SQL_KEY = "`VWEventSubscription`.`theEventName`";
	public static final er.extensions.eof.ERXKey<String> THE_NOME = new er.extensions.eof.ERXKey<String>("theNome");
	public static final String THE_NOME_SQL_KEY = "`VWEventSubscription`.`theNome`";

	// Attributes
	public static final String DATE_EVENT_KEY = DATE_EVENT.key();
	public static final String DATE_SUBSCRIPTION_KEY = DATE_SUBSCRIPTION.key();
	public static final String ID_XT_CONTAINER_KEY = ID_XT_CONTAINER.key();
	public static final String ID_XT_USER_KEY = ID_XT_USER.key();
	public static final String THE_ALTRO_KEY = THE_ALTRO.key();
	public static final String THE_COGNOME_KEY = THE_COGNOME.key();
	public static final String THE_EMAIL_KEY = THE_EMAIL.key();
	public static final String THE_EVENT_NAME_KEY = THE_EVENT_NAME.key();
	public static final String THE_NOME_KEY = THE_NOME.key();

  /**
   * Static logger shared by all instances and checked by the setters before they build debug
   * messages.
   */
  private static Logger LOG = Logger.getLogger(_VWEventSubscription.class);

  /**
   * Returns this object's counterpart in another editing context; a null result from EOUtilities,
   * which the message reports as an uncommitted object, is turned into IllegalStateException.
   */
  @Override
  public VWEventSubscription localInstanceIn(EOEditingContext editingContext) {
    VWEventSubscription localInstance = (VWEventSubscription)EOUtilities.localInstanceOfObject(editingContext, this);
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }

  public NSTimestamp dateEvent() {
    // Reads the stored value directly, bypassing any overriding accessor, and casts it to the
    // timestamp type the model declares.
    return (NSTimestamp) storedValueForKey(_VWEventSubscription.DATE_EVENT_KEY);
  }

  public void setDateEvent(NSTimestamp value) {
    // Checked first so that the message, which also reads the old value, is built only when debug
    // output is on.
    if (_VWEventSubscription.LOG.isDebugEnabled()) {
    	_VWEventSubscription.LOG.debug( "updating dateEvent from " + dateEvent() + " to " + value);
    }
    // The change is registered with the editing context and written only when that context saves.
    takeStoredValueForKey(value, _VWEventSubscription.DATE_EVENT_KEY);
  }

  public NSTimestamp dateSubscription() {
    return (NSTimestamp) storedValueForKey(_VWEventSubscription.DATE_SUBSCRIPTION_KEY);
  }

  public void setDateSubscription(NSTimestamp value) {
    if (_VWEventSubscription.LOG.isDebugEnabled()) {
    	_VWEventSubscription.LOG.debug( "updating dateSubscription from " + dateSubscription() + " to " + value);
    }
    takeStoredValueForKey(value, _VWEventSubscription.DATE_SUBSCRIPTION_KEY);
  }

  public Integer idXTContainer() {
    // A null column value comes back as null through the cast, so callers that unbox to int must
    // check for it first.
    return (Integer) storedValueForKey(_VWEventSubscription.ID_XT_CONTAINER_KEY);
  }

  public void setIdXTContainer(Integer value) {
    if (_VWEventSubscription.LOG.isDebugEnabled()) {
    	_VWEventSubscription.LOG.debug( "updating idXTContainer from " + idXTContainer() + " to " + value);
    }
    takeStoredValueForKey(value, _VWEventSubscription.ID_XT_CONTAINER_KEY);
  }

  public Integer idXTUser() {
    return (Integer) storedValueForKey(_VWEventSubscription.ID_XT_USER_KEY);
  }

  public void setIdXTUser(Integer value) {
    if (_VWEventSubscription.LOG.isDebugEnabled()) {
    	_VWEventSubscription.LOG.debug( "updating idXTUser from " + idXTUser() + " to " + value);
    }
    takeStoredValueForKey(value, _VWEventSubscription.ID_XT_USER_KEY);
  }

  public String theAltro() {
    return (String) storedValueForKey(_VWEventSubscription.THE_ALTRO_KEY);
  }

  public void setTheAltro(String value) {
    if (_VWEventSubscription.LOG.isDebugEnabled()) {
    	_VWEventSubscription.LOG.debug( "updating theAltro from " + theAltro() + " to " + value);
    }
    // Like the other string setters, it stores the value exactly as given; this method does no
    // trimming or validation.
    takeStoredValueForKey(value, _VWEventSubscription.THE_ALTRO_KEY);
  }

  public String theCognome() {
    return (String) storedValueForKey(_VWEventSubscription.THE_COGNOME_KEY);
  }

  public void setTheCognome(String value) {
    if (_VWEventSubscription.LOG.isDebugEnabled()) {
    	_VWEventSubscription.LOG.debug( "updating theCognome from " + theCognome() + " to " + value);
    }
    takeStoredValueForKey(value, _VWEventSubscription.THE_COGNOME_KEY);
  }

  public String theEmail() {
    return (String) storedValueForKey(_VWEventSubscription.THE_EMAIL_KEY);
  }

  /**
   * The address is stored as passed in; no format check happens in this method.
   */
  public void setTheEmail(String value) {
    if (_VWEventSubscription.LOG.isDebugEnabled()) {
    	_VWEventSubscription.LOG.debug( "updating theEmail from " + theEmail() + " to " + value);
    }
    takeStoredValueForKey(value, _VWEventSubscription.THE_EMAIL_KEY);
  }

  public String theEventName() {
    return (String) storedValueForKey(_VWEventSubscription.THE_EVENT_NAME_KEY);
  }

  public void setTheEventName(String value) {
    if (_VWEventSubscription.LOG.isDebugEnabled()) {
    	_VWEventSubscription.LOG.debug( "updating theEventName from " + theEventName() + " to " + value);
    }
    takeStoredValueForKey(value, _VWEventSubscription.THE_EVENT_NAME_KEY);
  }

  public String theNome() {
    return (String) storedValueForKey(_VWEventSubscription.THE_NOME_KEY);
  }

  public void setTheNome(String value) {
    if (_VWEventSubscription.LOG.isDebugEnabled()) {
    	_VWEventSubscription.LOG.debug( "updating theNome from " + theNome() + " to " + value);
    }
    takeStoredValueForKey(value, _VWEventSubscription.THE_NOME_KEY);
  }


  /**
   * Runs caller SQL through the XTCms model. The single key labels the first result column
   * idVWEventSubscription, so the query must select the primary key first for faultForRawRow to
   * build a fault from each row.
   */
  public static NSArray<VWEventSubscription> fetchVWEventSubscriptionsFromSQL_id(EOEditingContext editingContext, String sql) {
  	NSMutableArray<VWEventSubscription> records= new NSMutableArray();
    
    NSArray<String> keys = new NSArray("idVWEventSubscription");
  	NSArray<NSDictionary<String, Object>> rows=EOUtilities.rawRowsForSQL(editingContext,_VWEventSubscription.MODEL_NAME,sql,keys);
    
    // A row that fails to fault is logged with its contents and skipped, so four rows with one
    // failure return three objects and no exception reaches the caller.
    for(NSDictionary<String, Object> dictionary:rows)
    	try{
    	records.addObject((VWEventSubscription)editingContext.faultForRawRow(dictionary,"VWEventSubscription"));
    	}catch(Exception e){ LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e); }
    
    return records;
  }


  /**
   * Creates a new object and inserts it into the context with the subscription date, both
   * identifiers and the email set. dateEvent, theAltro, theCognome, theEventName and theNome stay
   * null until set, and nothing is stored until the context saves.
   */
  public static VWEventSubscription createVWEventSubscription(EOEditingContext editingContext, NSTimestamp dateSubscription
, Integer idXTContainer
, Integer idXTUser
, String theEmail
) {
    VWEventSubscription eo = (VWEventSubscription) EOUtilities.createAndInsertInstance(editingContext, _VWEventSubscription.ENTITY_NAME);    
		// Assigned through the public setters, so each value is logged at debug level like any
		// later update.
		eo.setDateSubscription(dateSubscription);
		eo.setIdXTContainer(idXTContainer);
		eo.setIdXTUser(idXTUser);
		eo.setTheEmail(theEmail);
    return eo;
  }

  /**
   * Blank specification with no qualifier, sort orderings or hints, distinct off and deep fetching
   * on, for callers to adjust before fetching.
   */
  public static ERXFetchSpecification<VWEventSubscription> fetchSpec() {
    return new ERXFetchSpecification<VWEventSubscription>(_VWEventSubscription.ENTITY_NAME, null, null, false, true, null);
  }

  public static NSArray<VWEventSubscription> fetchAllVWEventSubscriptions(EOEditingContext editingContext) {
    // Null sort orderings leave row order to the database.
    return _VWEventSubscription.fetchAllVWEventSubscriptions(editingContext, null);
  }

  public static NSArray<VWEventSubscription> fetchAllVWEventSubscriptions(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    // A null qualifier fetches every row in the table.
    return _VWEventSubscription.fetchVWEventSubscriptions(editingContext, null, sortOrderings);
  }

  public static NSArray<VWEventSubscription> fetchVWEventSubscriptions(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<VWEventSubscription> fetchSpec = new ERXFetchSpecification<VWEventSubscription>(_VWEventSubscription.ENTITY_NAME, qualifier, sortOrderings);
    // Deep fetching also returns objects of any sub-entities.
    fetchSpec.setIsDeep(true);
    NSArray<VWEventSubscription> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  /**
   * Builds an equality qualifier; for example, key theEmail with one address matches only rows
   * whose column holds exactly that value.
   */
  public static VWEventSubscription fetchVWEventSubscription(EOEditingContext editingContext, String keyName, Object value) {
    return _VWEventSubscription.fetchVWEventSubscription(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * The whole matching set is fetched before counting: 0 gives null, 1 gives that object, and 2 or
   * more throw IllegalStateException, so if two rows share the given idXTUser the lookup throws.
   */
  public static VWEventSubscription fetchVWEventSubscription(EOEditingContext editingContext, EOQualifier qualifier) {
    VWEventSubscription eoObject;
    NSArray<VWEventSubscription> eoObjects = _VWEventSubscription.fetchVWEventSubscriptions(editingContext, qualifier, null);
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    }
    else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    }
    else {
      throw new IllegalStateException("There was more than one VWEventSubscription that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static VWEventSubscription fetchRequiredVWEventSubscription(EOEditingContext editingContext, String keyName, Object value) {
    return _VWEventSubscription.fetchRequiredVWEventSubscription(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * A null from the single-result fetch becomes NoSuchElementException; multiple matches still
   * throw IllegalStateException from fetchVWEventSubscription.
   */
  public static VWEventSubscription fetchRequiredVWEventSubscription(EOEditingContext editingContext, EOQualifier qualifier) {
    VWEventSubscription eoObject = _VWEventSubscription.fetchVWEventSubscription(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no VWEventSubscription that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  /**
   * Static form that accepts null and returns null; a non-null object with no local copy throws,
   * as the instance method does.
   */
  public static VWEventSubscription localInstanceIn(EOEditingContext editingContext, VWEventSubscription eo) {
    VWEventSubscription localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }


	/**
	* gets the count of objects related by Relationship 
	*/
	public Integer countForRelationship(String key){
	// Delegates qualifier building. A null key, or a name that is not a relationship of this
	// entity, yields null, and then null rather than zero is returned.
	EOQualifier qual = qualifierForRelationshipWithKey(key);
	if(qual!=null){
		String anEntityName=entityName();
		EOEntity anEntity=EOModelGroup.defaultGroup().entityNamed(anEntityName);
		// The relationship is looked up again here only to find its destination entity name.
		EORelationship aRelationship=anEntity.relationshipNamed(key);
		// Asks ERXEOControlUtilities for the number of destination objects matching the qualifier
		// in this object's editing context.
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
		// Fires the fault so the row snapshot exists before it is read.
		willRead();
		if (aKey == null) return null;  
		
		String anEntityName=entityName();
		// Resolved through the default model group by this object's entity name on each call;
		// nothing is cached.
		EOEntity anEntity=EOModelGroup.defaultGroup().entityNamed(anEntityName);
		EORelationship aRelationship=anEntity.relationshipNamed(aKey);

		if(aRelationship!=null){
		EOEditingContext anEditingContext=editingContext();
		// The global ID is the handle the database context uses to find this object's snapshot.
		EOGlobalID aGlobalID=anEditingContext.globalIDForObject(this);           
    String aModelName = anEntity.model().name();
		// The database context serving the XTCms model; its snapshot cache is shared, hence the
		// lock around the read.
		EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext,aModelName);
		aDatabaseContext.lock();
		// The snapshot carries the last fetched or saved column values, so unsaved edits to join
		// attributes do not affect the qualifier.
		NSDictionary aRow=aDatabaseContext.snapshotForGlobalID(aGlobalID);
		aDatabaseContext.unlock();
		// Produces a qualifier that matches destination rows whose join attributes equal the
		// source values in this snapshot.
		EOQualifier aQualifier=aRelationship.qualifierWithSourceRow(aRow);
		return aQualifier;
		}

		return null;

	}

}
