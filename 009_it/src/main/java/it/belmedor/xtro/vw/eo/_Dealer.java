/*
 * Base EOF entity class for Dealer rows. Five string attributes are reached through key constants
 * and stored-value accessors, and static helpers create, fetch and re-home instances.
 * fetchAllDealers, fetchDealer and fetchRequiredDealer all go through fetchDealers, which runs a
 * deep ERXFetchSpecification; the single-object variants then check the match count. Results are
 * cast to Dealer, so the entity's class must be Dealer or a subclass of it. The relationship
 * helpers build a qualifier from the object's database snapshot and count matching destination
 * rows without faulting the relationship.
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

@SuppressWarnings("all")
public abstract class _Dealer extends ERXGenericRecord {

  public static final String ENTITY_NAME = "Dealer";
  public static final String MODEL_NAME = "XTCms";
  /**
   * Quoted with backticks, like the SQL_KEY constants below, which give table-qualified column
   * names for use in hand-written SQL.
   */
  public static final String TABLE_NAME = "`Dealer`";

  public static final ERXKey<String> THE_AREA = new ERXKey<String>("theArea");
  public static final String THE_AREA_SQL_KEY = "`Dealer`.`theArea`";

  public static final ERXKey<String> THE_CODE = new ERXKey<String>("theCode");
  public static final String THE_CODE_SQL_KEY = "`Dealer`.`theCode`";

  public static final ERXKey<String> THE_PROVINCIA = new ERXKey<String>("theProvincia");
  public static final String THE_PROVINCIA_SQL_KEY = "`Dealer`.`theProvincia`";

  public static final ERXKey<String> THE_RAGIONE_SOCIALE = new ERXKey<String>("theRagioneSociale");
  public static final String THE_RAGIONE_SOCIALE_SQL_KEY = "`Dealer`.`theRagioneSociale`";

  public static final ERXKey<String> THE_ZONA = new ERXKey<String>("theZona");
  public static final String THE_ZONA_SQL_KEY = "`Dealer`.`theZona`";

  /**
   * Plain string forms of the ERXKey constants, equal to their constructor arguments; for example,
   * THE_AREA_KEY is "theArea".
   */
  public static final String THE_AREA_KEY = THE_AREA.key();
  public static final String THE_CODE_KEY = THE_CODE.key();
  public static final String THE_PROVINCIA_KEY = THE_PROVINCIA.key();
  public static final String THE_RAGIONE_SOCIALE_KEY = THE_RAGIONE_SOCIALE.key();
  public static final String THE_ZONA_KEY = THE_ZONA.key();

// Attributes

  private static Logger LOG = Logger.getLogger(_Dealer.class);

  /**
   * A null result from EOUtilities is read as the object not yet being saved, so it throws instead
   * of returning null.
   */
  @Override
  public Dealer localInstanceIn(EOEditingContext editingContext) {
    Dealer localInstance = (Dealer)EOUtilities.localInstanceOfObject(editingContext, this);
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }

  public String theArea() {
    return (String)storedValueForKey(_Dealer.THE_AREA_KEY);
  }

  /**
   * The old value is read and the message built only when debug logging is on.
   * takeStoredValueForKey records the change in the editing context, so it is written on the next
   * save. The other setters follow the same pattern.
   */
  public void setTheArea(String value) {
    if (_Dealer.LOG.isDebugEnabled()) {
    	_Dealer.LOG.debug( "updating theArea from " + theArea() + " to " + value);
    }
    takeStoredValueForKey(value, _Dealer.THE_AREA_KEY);
  }

  public String theCode() {
    return (String)storedValueForKey(_Dealer.THE_CODE_KEY);
  }

  public void setTheCode(String value) {
    if (_Dealer.LOG.isDebugEnabled()) {
    	_Dealer.LOG.debug( "updating theCode from " + theCode() + " to " + value);
    }
    takeStoredValueForKey(value, _Dealer.THE_CODE_KEY);
  }

  public String theProvincia() {
    return (String)storedValueForKey(_Dealer.THE_PROVINCIA_KEY);
  }

  public void setTheProvincia(String value) {
    if (_Dealer.LOG.isDebugEnabled()) {
    	_Dealer.LOG.debug( "updating theProvincia from " + theProvincia() + " to " + value);
    }
    takeStoredValueForKey(value, _Dealer.THE_PROVINCIA_KEY);
  }

  public String theRagioneSociale() {
    return (String)storedValueForKey(_Dealer.THE_RAGIONE_SOCIALE_KEY);
  }

  public void setTheRagioneSociale(String value) {
    if (_Dealer.LOG.isDebugEnabled()) {
    	_Dealer.LOG.debug( "updating theRagioneSociale from " + theRagioneSociale() + " to " + value);
    }
    takeStoredValueForKey(value, _Dealer.THE_RAGIONE_SOCIALE_KEY);
  }

  public String theZona() {
    return (String)storedValueForKey(_Dealer.THE_ZONA_KEY);
  }

  public void setTheZona(String value) {
    if (_Dealer.LOG.isDebugEnabled()) {
    	_Dealer.LOG.debug( "updating theZona from " + theZona() + " to " + value);
    }
    takeStoredValueForKey(value, _Dealer.THE_ZONA_KEY);
  }


  /**
   * The keys array names one column, theCode, so the SQL should select just that column.
   * faultForRawRow turns each row into a fault of the entity without loading its other attributes.
   */
  public static NSArray<Dealer> fetchDealersFromSQL_theCode(EOEditingContext editingContext, String sql) {
        NSMutableArray<Dealer> records = new NSMutableArray<Dealer>();
        NSArray<String>         keys = new NSArray<String>("theCode");
        NSArray<NSDictionary<String, Object>>  rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sql, keys);
        for (NSDictionary<String, Object> dictionary: rows) {
            try {
                // Any row that fails here is logged and dropped, so the result can be shorter
                // than the SQL result.
                records.addObject ((Dealer)editingContext.faultForRawRow(dictionary, ENTITY_NAME));
            }
            // rows that cannot be faulted are skipped
            catch (Exception e) {
                LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
                
            }
        }
        return records;
    }
     

  /**
   * The new object is inserted into the editing context with only theCode set, and it exists only
   * there until that context is saved.
   */
  public static Dealer createDealer(EOEditingContext editingContext, String theCode
) {
    Dealer eo = (Dealer) EOUtilities.createAndInsertInstance(editingContext, _Dealer.ENTITY_NAME);    
    eo.setTheCode(theCode);
    return eo;
  }

  public static ERXFetchSpecification<Dealer> fetchSpec() {
    // The arguments are a null qualifier and null sort orderings, so it matches every row. The
    // booleans set usesDistinct to false and isDeep to true, and no hints are given.
    return new ERXFetchSpecification<Dealer>(_Dealer.ENTITY_NAME, null, null, false, true, null);
  }

  /**
   * Passing null sort orderings leaves the row order to the database.
   */
  public static NSArray<Dealer> fetchAllDealers(EOEditingContext editingContext) {
    return _Dealer.fetchAllDealers(editingContext, null);
  }

  public static NSArray<Dealer> fetchAllDealers(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return _Dealer.fetchDealers(editingContext, null, sortOrderings);
  }

  public static NSArray<Dealer> fetchDealers(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<Dealer> fetchSpec = new ERXFetchSpecification<Dealer>(_Dealer.ENTITY_NAME, qualifier, sortOrderings);
    // A deep fetch also returns rows of sub-entities of Dealer.
    fetchSpec.setIsDeep(true);
    NSArray<Dealer> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  /**
   * Builds an equality test; for example, keyName "theCode" with value "A1" matches rows whose
   * theCode equals "A1".
   */
  public static Dealer fetchDealer(EOEditingContext editingContext, String keyName, Object value) {
    return _Dealer.fetchDealer(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static Dealer fetchDealer(EOEditingContext editingContext, EOQualifier qualifier) {
    NSArray<Dealer> eoObjects = _Dealer.fetchDealers(editingContext, qualifier, null);
    Dealer eoObject;
    // All matches are fetched before the count is checked. Zero matches gives null, one match
    // gives that object, and two or more throw, so a loose qualifier fails only after loading
    // every match.
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    }
    else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    }
    else {
      throw new IllegalStateException("There was more than one Dealer that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static Dealer fetchRequiredDealer(EOEditingContext editingContext, String keyName, Object value) {
    return _Dealer.fetchRequiredDealer(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * A missing match becomes NoSuchElementException. The more-than-one exception from fetchDealer
   * passes through unchanged.
   */
  public static Dealer fetchRequiredDealer(EOEditingContext editingContext, EOQualifier qualifier) {
    Dealer eoObject = _Dealer.fetchDealer(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no Dealer that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  /**
   * A null input gives null without a lookup. A null result for a non-null input means the object
   * has not been saved yet, so it throws.
   */
  public static Dealer localInstanceIn(EOEditingContext editingContext, Dealer eo) {
    Dealer localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }

	/**
	 * Returns null when no qualifier can be built, which happens when the key is null or names no
	 * relationship of this entity. Otherwise it asks the database for a count of matching rows in
	 * the relationship's destination entity.
	 */
	public Integer countForRelationship(String key) {
		EOQualifier qual = qualifierForRelationshipWithKey(key);
		if (qual != null) {
			String anEntityName = entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(key);
			return ERXEOControlUtilities.objectCountWithQualifier(editingContext(),aRelationship.destinationEntity().name(), qual);
		} else {
			return null;
		}
	}


	public EOQualifier qualifierForRelationshipWithKey (String aKey)  {
		// Fires the fault if needed, so the object is loaded before its snapshot is read.
		willRead();
		if (aKey != null)  {
			String anEntityName = entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(aKey);
			if (aRelationship != null)  {
				EOEditingContext anEditingContext = editingContext();
				EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
				String aModelName = anEntity.model().name();
				// The snapshot comes from the database context for this entity's model, not from
				// the editing context, so it holds the last fetched or saved values.
				EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext,aModelName);
				// The database context can be shared by several editing contexts, so the snapshot
				// read is bracketed by lock and unlock.
				aDatabaseContext.lock();
				NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
				aDatabaseContext.unlock();
				// Uses the source join values from the snapshot to build a qualifier on the
				// destination join attributes. For example, a join from source X to destination Y,
				// with X equal to 5 in the snapshot, gives the qualifier Y = 5.
				EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
				return aQualifier;
	    	}
	    }
		// Reached when the key is null or names no relationship.
		return null;
  	}
}
