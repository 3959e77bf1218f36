/*
 * Reads and writes __DBVERS records of the XTCms model, each holding an integer version theVers
 * and a timestamp theDate. The static helpers create, fetch and map raw SQL rows to records. Every
 * fetch helper ends in fetch__DBVERSs, which runs a deep fetch in the given editing context, and
 * the single-record variants then check the match count. The relationship helpers read the
 * record's database snapshot to build a qualifier, then count destination rows with it.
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
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

public abstract class ___DBVERS extends ERXGenericRecord {
  public static final String ENTITY_NAME = "__DBVERS";
  public static final String MODEL_NAME = "XTCms";
  /**
   * Because the backquoted table name is reused, THE_VERS_SQL_KEY becomes `__DBVERS`.`theVers`,
   * ready for raw SQL.
   */
  public static final String TABLE_NAME = "`__DBVERS`";

  public static final ERXKey<NSTimestamp> THE_DATE = new ERXKey<NSTimestamp>("theDate");
  public static final String THE_DATE_SQL_KEY = TABLE_NAME+".`"+"theDate"+"`";
  public static final ERXKey<Integer> THE_VERS = new ERXKey<Integer>("theVers");
  public static final String THE_VERS_SQL_KEY = TABLE_NAME+".`"+"theVers"+"`";

  /**
   * These equal the ERXKey literals, "theDate" and "theVers", and are the keys used for
   * stored-value access.
   */
  public static final String THE_DATE_KEY = ___DBVERS.THE_DATE.key();
  public static final String THE_VERS_KEY = ___DBVERS.THE_VERS.key();

  private static Logger LOG = Logger.getLogger(___DBVERS.class);

  @Override
  public __DBVERS localInstanceIn(EOEditingContext editingContext) {
    // A null lookup result is reported as an unsaved record and throws IllegalStateException
    // rather than returning null.
    __DBVERS localInstance = (__DBVERS)EOUtilities.localInstanceOfObject(editingContext, this);
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }

  public NSTimestamp theDate() {
    return (NSTimestamp) storedValueForKey(THE_DATE_KEY);
  }

  public void setTheDate(NSTimestamp value) {
    if (___DBVERS.LOG.isDebugEnabled()) {
    	// Fetches the current value only when debug is enabled, so the log shows the change from
    	// the old value to the new one.
    	___DBVERS.LOG.debug( "updating theDate from " + theDate() + " to " + value);
    }
    takeStoredValueForKey(value, ___DBVERS.THE_DATE_KEY);
  }

  public Integer theVers() {
    return (Integer) storedValueForKey(THE_VERS_KEY);
  }

  public void setTheVers(Integer value) {
    if (___DBVERS.LOG.isDebugEnabled()) {
    	___DBVERS.LOG.debug( "updating theVers from " + theVers() + " to " + value);
    }
    takeStoredValueForKey(value, ___DBVERS.THE_VERS_KEY);
  }


  public static NSArray<__DBVERS> fetch__DBVERSsFromSQL_id(EOEditingContext editingContext, String sql) {
    NSMutableArray<__DBVERS> records = new NSMutableArray<__DBVERS>();
    // The SQL must return a column named id; each row becomes an unfetched fault of __DBVERS.
    NSArray<String> keys = new NSArray<String>("id");
    NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, ___DBVERS.MODEL_NAME, sql, keys);

    for (NSDictionary<String, Object> dictionary : rows) {
      try {
        records.addObject((__DBVERS)editingContext.faultForRawRow(dictionary, __DBVERS.ENTITY_NAME));
      }
      catch (Exception e) {
          // A row that cannot become a fault is logged at error level with its contents and then
          // skipped, so the result can be shorter than the row count.
          LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
        // If we fail to create the object, then skip it
      }
    }
    return records;
  }
		
  public static __DBVERS create__DBVERS(EOEditingContext editingContext, Integer theVers) {
    // Only theVers is set at creation. theDate is left unset, and nothing is written until the
    // context saves.
    __DBVERS eo = (__DBVERS) EOUtilities.createAndInsertInstance(editingContext, __DBVERS.ENTITY_NAME);    
		eo.setTheVers(theVers);
    return eo;
  }

  public static ERXFetchSpecification<__DBVERS> fetchSpec() {
    // Has no qualifier and no sort orderings, so it matches every __DBVERS record.
    return new ERXFetchSpecification<__DBVERS>(__DBVERS.ENTITY_NAME, null, null, false, true, null);
  }

  public static NSArray<__DBVERS> fetchAll__DBVERSs(EOEditingContext editingContext) {
    return ___DBVERS.fetchAll__DBVERSs(editingContext, null);
  }

  public static NSArray<__DBVERS> fetchAll__DBVERSs(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    // A null qualifier returns all records, sorted only if orderings are given.
    return ___DBVERS.fetch__DBVERSs(editingContext, null, sortOrderings);
  }

  public static NSArray<__DBVERS> fetch__DBVERSs(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<__DBVERS> fetchSpec = new ERXFetchSpecification<__DBVERS>(__DBVERS.ENTITY_NAME, qualifier, sortOrderings);
    // A deep fetch also includes records of any subentities.
    fetchSpec.setIsDeep(true);
    NSArray<__DBVERS> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  public static __DBVERS fetch__DBVERS(EOEditingContext editingContext, String keyName, Object value) {
    // An equality test on one key; for example, keyName "theVers" with value 3 matches the records
    // whose theVers is 3.
    return ___DBVERS.fetch__DBVERS(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static __DBVERS fetch__DBVERS(EOEditingContext editingContext, EOQualifier qualifier) {
    __DBVERS eoObject;
    NSArray<__DBVERS> eoObjects = ___DBVERS.fetch__DBVERSs(editingContext, qualifier, null);
    // No match returns null and exactly one returns it. If two records share theVers 3,
    // fetch__DBVERS(ec, "theVers", 3) throws IllegalStateException.
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    } else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    } else {
      throw new IllegalStateException("There was more than one __DBVERS that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static __DBVERS fetchRequired__DBVERS(EOEditingContext editingContext, String keyName, Object value) {
    return ___DBVERS.fetchRequired__DBVERS(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static __DBVERS fetchRequired__DBVERS(EOEditingContext editingContext, EOQualifier qualifier) {
    // Only the empty result is turned into NoSuchElementException; several matches still throw
    // from the lookup above.
    __DBVERS eoObject = ___DBVERS.fetch__DBVERS(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no __DBVERS that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static __DBVERS localInstanceIn(EOEditingContext editingContext, __DBVERS eo) {
    // A null argument returns null. A non-null record with no local copy in the context throws.
    __DBVERS localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }
  /**
	 * Counts in the database the objects related to <code>this</code> through
	 * the relationship <code>key</code>, without fetching them.
	 * @param key - name of the relationship
	 * @return number of related objects, or null if no qualifier can be built for <code>key</code>
	 */
	public Integer countForRelationship(String key) {
		// The result is null, not zero, when the key is null or names no relationship.
		EOQualifier qual = qualifierForRelationshipWithKey(key);
		if (qual != null) {
			String anEntityName = entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(key);
			return ERXEOControlUtilities.objectCountWithQualifier(editingContext(),
							aRelationship.destinationEntity().name(),
							qual);
		}
		return null;
	}

	/**
	 * Builds the qualifier that matches the destination objects of the relationship
	 * <code>aKey</code>, using the database snapshot of <code>this</code>.
	 *
	 * @param aKey - name of the relationship
	 * @return the qualifier, or null if <code>aKey</code> is null or names no relationship
	 */
	public EOQualifier qualifierForRelationshipWithKey(String aKey) {
		// Fires the fault, so that the snapshot read below exists.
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
  	    // The snapshot lookup is done under the database context's lock, which is released before
  	    // the qualifier is built.
  	    aDatabaseContext.lock();
  	    // The snapshot holds the last fetched or saved row, so unsaved edits in this context are
  	    // not reflected.
  	    NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
  	    aDatabaseContext.unlock();
  	    // The relationship's join is turned into tests on destination attributes, using the source
  	    // values from the snapshot.
  	    EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
  	    return aQualifier;
  	  }
  	}
  	return null;
  }


}
