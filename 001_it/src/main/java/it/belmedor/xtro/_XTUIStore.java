/*
 * Base record class for the XTUIStore entity of the XTCms model. It holds two Boolean flags, a
 * column width and two sort strings, all read and written through stored key-value access. Static
 * ERXKey, key-name and SQL-key constants name each attribute, and every setter logs the old and
 * new value, calls the modification hook, then stores. Static helpers create and insert records,
 * fetch them by qualifier, by one key/value pair or by raw SQL, and move them between editing
 * contexts. Instance helpers build a relationship qualifier from the row snapshot and count
 * related rows, and save validation shortens an over-long String attribute until it passes.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EOAttribute;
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

import it.belmedor.xtro.eof.XTSQLKey;

import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

@SuppressWarnings("all")
public abstract class _XTUIStore extends  er.extensions.eof.ERXGenericRecord {

  public static final String MODEL_NAME = "XTCms";
  public static final String ENTITY_NAME = "XTUIStore";
  public static final String TABLE_NAME = "XTUIStore";

	public static class _XTUIStoreClazz extends er.extensions.eof.ERXGenericRecord.ERXGenericRecordClazz<XTUIStore> {}

/**
 * Used for the debug traces in the setters and for the error logged when a raw SQL row cannot
 * become a fault.
 */
private static Logger LOG = Logger.getLogger(_XTUIStore.class);

 // Attributes
  public static final er.extensions.eof.ERXKey< Boolean > FLAG_NEWS_CONTAINER = new er.extensions.eof.ERXKey< Boolean >( "flagNewsContainer" );
  public static final er.extensions.eof.ERXKey< Boolean > FLAG_NEWS_LIST_CONTAINER = new er.extensions.eof.ERXKey< Boolean >( "flagNewsListContainer" );
  public static final er.extensions.eof.ERXKey< Integer > THE_COL_WIDTH = new er.extensions.eof.ERXKey< Integer >( "theColWidth" );
  public static final er.extensions.eof.ERXKey< String > THE_SORT_KEY = new er.extensions.eof.ERXKey< String >( "theSortKey" );
  public static final er.extensions.eof.ERXKey< String > THE_SORT_SELECTOR = new er.extensions.eof.ERXKey< String >( "theSortSelector" );

  /**
   * Each attribute gets three derived constants: the plain key name from its ERXKey, an XTSQLKey
   * built from the entity name and the same key, and the string that XTSQLKey reports through
   * column().
   */
  public static final String FLAG_NEWS_CONTAINER_KEY = FLAG_NEWS_CONTAINER.key();
  public static final XTSQLKey FLAG_NEWS_CONTAINER_XTSK = new XTSQLKey(ENTITY_NAME,"flagNewsContainer");
  public static final String FLAG_NEWS_CONTAINER_SQL_KEY = FLAG_NEWS_CONTAINER_XTSK.column();
  public static final String FLAG_NEWS_LIST_CONTAINER_KEY = FLAG_NEWS_LIST_CONTAINER.key();
  public static final XTSQLKey FLAG_NEWS_LIST_CONTAINER_XTSK = new XTSQLKey(ENTITY_NAME,"flagNewsListContainer");
  public static final String FLAG_NEWS_LIST_CONTAINER_SQL_KEY = FLAG_NEWS_LIST_CONTAINER_XTSK.column();
  public static final String THE_COL_WIDTH_KEY = THE_COL_WIDTH.key();
  public static final XTSQLKey THE_COL_WIDTH_XTSK = new XTSQLKey(ENTITY_NAME,"theColWidth");
  public static final String THE_COL_WIDTH_SQL_KEY = THE_COL_WIDTH_XTSK.column();
  public static final String THE_SORT_KEY_KEY = THE_SORT_KEY.key();
  public static final XTSQLKey THE_SORT_KEY_XTSK = new XTSQLKey(ENTITY_NAME,"theSortKey");
  public static final String THE_SORT_KEY_SQL_KEY = THE_SORT_KEY_XTSK.column();
  public static final String THE_SORT_SELECTOR_KEY = THE_SORT_SELECTOR.key();
  public static final XTSQLKey THE_SORT_SELECTOR_XTSK = new XTSQLKey(ENTITY_NAME,"theSortSelector");
  public static final String THE_SORT_SELECTOR_SQL_KEY = THE_SORT_SELECTOR_XTSK.column();

  // Helpers
@Override
  public XTUIStore localInstanceIn(EOEditingContext editingContext) {
    // Throws rather than returning null, so this instance form never hands back null; the static
    // form further down accepts a null input.
    XTUIStore localInstance = (XTUIStore)EOUtilities.localInstanceOfObject(editingContext, this);
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }
  
	/**
	 * Empty body here; each setter calls it before storing, so an override in a subclass runs on
	 * every attribute change made through the setters.
	 */
	public void updateDateLastModification() {
	}


  public Boolean flagNewsContainer() {
    return ( Boolean )storedValueForKey(FLAG_NEWS_CONTAINER_KEY);
  }

  public void setFlagNewsContainer(Boolean value) {
	  // The debug message reads the current stored value, so it has to run before
	  // takeStoredValueForKey to show the old value; the other setters follow the same order.
	  if (LOG.isDebugEnabled()){
	  	LOG.debug( "updating flagNewsContainer from " + flagNewsContainer() + " to " + value);
	  }
	  updateDateLastModification();
    takeStoredValueForKey(value, FLAG_NEWS_CONTAINER_KEY);
  }

  public Boolean flagNewsListContainer() {
    return ( Boolean )storedValueForKey(FLAG_NEWS_LIST_CONTAINER_KEY);
  }

  public void setFlagNewsListContainer(Boolean value) {
	  if (LOG.isDebugEnabled()){
	  	LOG.debug( "updating flagNewsListContainer from " + flagNewsListContainer() + " to " + value);
	  }
	  updateDateLastModification();
    takeStoredValueForKey(value, FLAG_NEWS_LIST_CONTAINER_KEY);
  }

  public Integer theColWidth() {
    return ( Integer )storedValueForKey(THE_COL_WIDTH_KEY);
  }

  public void setTheColWidth(Integer value) {
	  if (LOG.isDebugEnabled()){
	  	LOG.debug( "updating theColWidth from " + theColWidth() + " to " + value);
	  }
	  updateDateLastModification();
    takeStoredValueForKey(value, THE_COL_WIDTH_KEY);
  }

  public String theSortKey() {
    return ( String )storedValueForKey(THE_SORT_KEY_KEY);
  }

  public void setTheSortKey(String value) {
	  if (LOG.isDebugEnabled()){
	  	LOG.debug( "updating theSortKey from " + theSortKey() + " to " + value);
	  }
	  updateDateLastModification();
    takeStoredValueForKey(value, THE_SORT_KEY_KEY);
  }

  public String theSortSelector() {
    return ( String )storedValueForKey(THE_SORT_SELECTOR_KEY);
  }

  public void setTheSortSelector(String value) {
	  if (LOG.isDebugEnabled()){
	  	LOG.debug( "updating theSortSelector from " + theSortSelector() + " to " + value);
	  }
	  updateDateLastModification();
    takeStoredValueForKey(value, THE_SORT_SELECTOR_KEY);
  }

  /**
   * Creates a XTUIStore with the required properties.
   */
  public static XTUIStore createXTUIStore(
      EOEditingContext editingContext, 
        Boolean flagNewsContainer
            ,
        Boolean flagNewsListContainer
        		) {
    // Only the two flags are set, and through their setters, so logging and the modification hook
    // run; the width and sort fields stay unset on the newly inserted record.
    XTUIStore eo = (XTUIStore) EOUtilities.createAndInsertInstance(editingContext, _XTUIStore.ENTITY_NAME);
    eo.setFlagNewsContainer(flagNewsContainer);
    eo.setFlagNewsListContainer(flagNewsListContainer);
    return eo;
  }

  public static ERXFetchSpecification<XTUIStore> fetchSpec(){
    // Spec with no qualifier and no sort orderings, so it matches every XTUIStore.
    return new ERXFetchSpecification<XTUIStore>(_XTUIStore.ENTITY_NAME, null, null, false, true, null);
  }

  public static NSArray<XTUIStore> fetchAllXTUIStores(EOEditingContext editingContext) {
    return fetchAllXTUIStores(editingContext, null);
  }

	/**
	 * The query must select a column named idXTUIStore, because only that field is read from each
	 * row to build the fault. A row that fails to become a fault is logged and skipped, so the
	 * result can hold fewer records than the query returned rows.
	 */
	public static NSArray<XTUIStore> fetchXTUIStoresFromSQL( EOEditingContext editingContext, String sqlQuery ) {
		NSMutableArray<XTUIStore> records = new NSMutableArray<XTUIStore>();
		// Primary key column returned by the query, used to build the faults
		NSArray<String> dbFieldNames = new NSArray<String>( new String[] {"idXTUIStore"} );
		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL( editingContext, MODEL_NAME, sqlQuery, dbFieldNames );
		for( NSDictionary<String, Object> dictionary : rows ) {
			try {
				records.addObject( (XTUIStore) editingContext.faultForRawRow( dictionary, ENTITY_NAME ) );
			} catch( Exception e ) {
				LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
			}
		}
		return records;
	}


	public static NSArray<XTUIStore> fetchAllXTUIStores(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return fetchXTUIStores(editingContext, null, sortOrderings);
  }

  public static NSArray<XTUIStore> fetchXTUIStores(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<XTUIStore> fetchSpec = new ERXFetchSpecification<XTUIStore>(_XTUIStore.ENTITY_NAME, qualifier, sortOrderings);
    // Deep fetch, so records of sub-entities of XTUIStore are returned as well.
    fetchSpec.setIsDeep(true);
    NSArray<XTUIStore> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  public static XTUIStore fetchXTUIStore(EOEditingContext editingContext, String keyName, Object value) {
    return _XTUIStore.fetchXTUIStore(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * With no match it returns null, with one it returns that record, and with two or more it throws
   * IllegalStateException, so a qualifier that is not unique fails instead of picking one.
   */
  public static XTUIStore fetchXTUIStore(EOEditingContext editingContext, EOQualifier qualifier) {
    XTUIStore eoObject;
    NSArray<XTUIStore> eoObjects = fetchXTUIStores(editingContext, qualifier, null);
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    }
    else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    }
    else {
      throw new IllegalStateException("There was more than one XTUIStore that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static XTUIStore fetchRequiredXTUIStore(EOEditingContext editingContext, String keyName, Object value) {
    return _XTUIStore.fetchRequiredXTUIStore(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static XTUIStore fetchRequiredXTUIStore(EOEditingContext editingContext, EOQualifier qualifier) {
    // Reuses the optional fetch, so several matches still throw IllegalStateException and only the
    // no-match case becomes NoSuchElementException.
    XTUIStore eoObject = _XTUIStore.fetchXTUIStore(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no XTUIStore that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static XTUIStore localInstanceIn(EOEditingContext editingContext, XTUIStore eo) {
    // A null eo yields null without error; a non-null eo that has no instance in the target
    // context throws.
    XTUIStore localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }
  
    
    
    /**
     * Builds the qualifier that selects this record's destination rows for relationship aKey from
     * the source row snapshot; returns null when aKey is null or names no relationship of this
     * entity.
     */
    public EOQualifier qualifierForRelationshipWithKey( String aKey ) {
			
			// Fires the fault so the record is loaded before its global ID and snapshot are used.
			willRead();
			
			if( aKey != null ) {
				String anEntityName = entityName();
				EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed( anEntityName );
				EORelationship aRelationship = anEntity.relationshipNamed( aKey );
				
				if( aRelationship != null ) {
					EOEditingContext anEditingContext = editingContext();
					EOGlobalID aGlobalID = anEditingContext.globalIDForObject( this );
					String aModelName = anEntity.model().name();
					
					EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed( anEditingContext, aModelName );
					
					// The snapshot is read while holding the database context lock, which is
					// released straight away; the qualifier is then built from the returned row
					// outside the lock.
					aDatabaseContext.lock();
					NSDictionary aRow = aDatabaseContext.snapshotForGlobalID( aGlobalID );
					aDatabaseContext.unlock();
						
					// The join attribute values in the source row become a qualifier on the
					// destination entity.
					EOQualifier aQualifier = aRelationship.qualifierWithSourceRow( aRow );
					return aQualifier;
				}
			}
		
			return null;
		}
		
		/**
		 * Counts destination rows with a database count instead of faulting in the relationship;
		 * returns null in the same cases where no qualifier can be built.
		 */
		public Integer countForRelationship( String key ) {

			EOQualifier qual = qualifierForRelationshipWithKey( key );
		
			if( qual != null ) {		
				String anEntityName = entityName();
				EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed( anEntityName );
				EORelationship aRelationship = anEntity.relationshipNamed( key );
				// The count runs on the destination entity's name, with the qualifier built above.
				return ERXEOControlUtilities.objectCountWithQualifier( editingContext(), aRelationship.destinationEntity().name(), qual );
			}
				
			return null;	
		}
		
		
	@Override
	public void validateForSave() throws ValidationException {
		// Controlla che non ci siano campi con lunghezza 
		// maggiore di quella consentita e in caso li tronca
		try {
			
			super.validateForSave();
			
		} catch(ValidationException e) {
			
			// Only a length failure is handled, recognised by the exception message being
			// ExceedsMaximumLengthException; any other validation error is rethrown unchanged.
			if( !e.getMessage().equals( "ExceedsMaximumLengthException" ) ) {
				
				throw e;
				
			}
			
			String theKey = e.key();
			
			EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed( ENTITY_NAME ).attributeNamed( theKey );
						
			// Only attributes whose adaptor value class is String can be cut; a too-long attribute
			// of any other type is rethrown.
			if( !attribute.adaptorValueClass().getSimpleName().equals( "String" ) ) {
				throw e;
			}
			
			String temp = (String)valueForKey(theKey);
			
			// Starting length: a 12-character value on an attribute of width 8 gives len 11 at
			// first, which is then lowered to 8, so the first retry stores the first 8 characters.
			int len = temp.length() - 1;														
										
			if( attribute.width() < len ) {
				len = attribute.width();							
			}
										
			boolean nogood;											
										
			// Each save validation that still finds this attribute too long cuts one more character
			// and retries; any other failure goes back to the caller.
			do {									
				try {									
					// takeValueForKey goes through the regular setter, so each cut is logged and
					// stored like any other change before the whole record is validated again.
					takeValueForKey( temp.substring( 0, len ) , theKey );
					super.validateForSave();								
					nogood = false;									
				} catch( ValidationException v ) {							
					// The loop stops with the new error when it is not a length error, concerns a
					// different key, or len has reached 0; a length error on another attribute is
					// therefore not shortened here but passed to the caller.
					if( !v.getMessage().equals( "ExceedsMaximumLengthException" ) || !theKey.equals( v.key() ) || len <= 0 ) {
						throw v;
					}
					nogood = true;										
					len--;												
				}										
			} while( nogood );
			
		}
	}	
  

}
