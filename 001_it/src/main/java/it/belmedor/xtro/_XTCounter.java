/*
 * Defines the persistent record for a per-container hit counter: a container id, a year, a day of
 * year and a hit count, all read and written through key-value storage. Each setter logs the old
 * and new value at debug level, calls the modification hook, and then stores the value. The static
 * helpers create, fetch and localize instances in an editing context: single-record fetches go
 * through the list fetch and allow at most one match, and the required variants also reject no
 * match. The relationship helpers build a qualifier from this row's database snapshot and count
 * matching destination rows with it. validateForSave shortens over-long string values until save
 * validation passes.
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
import com.webobjects.foundation.NSValidation;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import it.belmedor.xtro.eof.XTSQLKey;

import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

public abstract class _XTCounter extends ERXGenericRecord {
  public static final String MODEL_NAME = "XTCms";
  public static final String ENTITY_NAME = "XTCounter";
  public static final String TABLE_NAME = "XTCounter";

  /**
   * Empty typed subclass of the generic clazz, bound to XTCounter, so clazz-based helpers return
   * XTCounter instances.
   */
  public static class _XTCounterClazz extends ERXGenericRecordClazz<XTCounter> {}

  /**
   * Shared by all four setters and by the raw-SQL fetch to report rows that could not be turned
   * into faults.
   */
  private static Logger LOG = Logger.getLogger(_XTCounter.class);

  /**
   * Typed keys for the four stored attributes; the string, XTSQLKey and SQL-key constants below
   * are all derived from them, so renaming a key here changes all three.
   */
  public static final ERXKey<Integer> ID_XT_CONTAINER = new ERXKey<Integer>("idXTContainer");
  public static final ERXKey<Integer> THE_DAY_OF_YEAR = new ERXKey<Integer>("theDayOfYear");
  public static final ERXKey<Long> THE_HIT_COUNT = new ERXKey<Long>("theHitCount");
  public static final ERXKey<Integer> THE_YEAR = new ERXKey<Integer>("theYear");

  public static final String ID_XT_CONTAINER_KEY = ID_XT_CONTAINER.key();
  /**
   * Pairs the entity name with the attribute key; the SQL key string on the next line is whatever
   * column() returns for that pair.
   */
  public static final XTSQLKey ID_XT_CONTAINER_XTSK = new XTSQLKey(ENTITY_NAME, ID_XT_CONTAINER.key());
  public static final String ID_XT_CONTAINER_SQL_KEY = ID_XT_CONTAINER_XTSK.column();
  
  public static final String THE_DAY_OF_YEAR_KEY =  THE_DAY_OF_YEAR.key();
  public static final XTSQLKey THE_DAY_OF_YEAR_XTSK = new XTSQLKey(ENTITY_NAME, THE_DAY_OF_YEAR.key());
  public static final String THE_DAY_OF_YEAR_SQL_KEY =  THE_DAY_OF_YEAR_XTSK.column();
  
  public static final String THE_HIT_COUNT_KEY = THE_HIT_COUNT.key();
  public static final XTSQLKey THE_HIT_COUNT_XTSK = new XTSQLKey(ENTITY_NAME, THE_HIT_COUNT.key());
  public static final String THE_HIT_COUNT_SQL_KEY = THE_HIT_COUNT_XTSK.column();

  public static final String THE_YEAR_KEY =       THE_YEAR.key();
  public static final XTSQLKey THE_YEAR_XTSK = new XTSQLKey(ENTITY_NAME, THE_YEAR.key());
  public static final String THE_YEAR_SQL_KEY =       THE_YEAR_XTSK.column();

  @Override
  public XTCounter localInstanceIn(EOEditingContext editingContext) {
    // A null result is reported as an object that has not yet committed, so callers never receive
    // null from this instance method.
    XTCounter localInstance = (XTCounter)EOUtilities.localInstanceOfObject(editingContext, this);
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }

	/**
	 * Hook called before every attribute update; does nothing here.
	 */
	public void updateDateLastModification() {
	}

  public Integer idXTContainer() {
    return (Integer)storedValueForKey(ID_XT_CONTAINER_KEY);
  }

  public void setIdXTContainer(Integer value) {
    // The guard avoids building the message when debug is off; the message reads the getter, so it
    // shows the value still stored before this change.
    if (LOG.isDebugEnabled()) {
    	LOG.debug("updating idXTContainer from " + idXTContainer() + " to " + value);
    }
    // The hook runs before the value is stored, so an override still sees the old value in place.
    updateDateLastModification();
    takeStoredValueForKey(value, ID_XT_CONTAINER_KEY);
  }

  public Integer theDayOfYear() {
    return (Integer)storedValueForKey(THE_DAY_OF_YEAR_KEY);
  }

  public void setTheDayOfYear(Integer value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug("updating theDayOfYear from " + theDayOfYear() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_DAY_OF_YEAR_KEY);
  }

  public Long theHitCount() {
    return (Long)storedValueForKey(THE_HIT_COUNT_KEY);
  }

  public void setTheHitCount(Long value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug("updating theHitCount from " + theHitCount() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_HIT_COUNT_KEY);
  }

  public Integer theYear() {
    return (Integer)storedValueForKey(THE_YEAR_KEY);
  }

  public void setTheYear(Integer value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug("updating theYear from " + theYear() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_YEAR_KEY);
  }


  public static XTCounter createXTCounter(EOEditingContext editingContext) {
    // The new record is inserted into the given context and only reaches the database when that
    // context saves.
    XTCounter eo = (XTCounter) EOUtilities.createAndInsertInstance(editingContext, _XTCounter.ENTITY_NAME);
    return eo;
  }

  public static ERXFetchSpecification<XTCounter> fetchSpec() {
    return new ERXFetchSpecification<XTCounter>(_XTCounter.ENTITY_NAME, null, null, false, true, null);
  }

  public static NSArray<XTCounter> fetchAllXTCounters(EOEditingContext editingContext) {
    return _XTCounter.fetchAllXTCounters(editingContext, null);
  }

  /**
   * Fetch from a raw SQL Query
   */
  public static NSArray<XTCounter> fetchXTCountersFromSQL(EOEditingContext editingContext, String sql) {
    NSMutableArray<XTCounter> records = new NSMutableArray<XTCounter>();
    // The row dictionaries carry only the idXTCounter key, so the SQL must return that column for
    // faultForRawRow to build each fault.
    NSArray<String> keys = new NSArray<String>("idXTCounter");
    NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sql, keys);
    XTCounter record;
    for (NSDictionary<String, Object> dictionary : rows) {
      try {
        // A row that cannot become a fault is logged and skipped, so the result can hold fewer
        // records than the query returned.
        record = (XTCounter) editingContext.faultForRawRow(dictionary, ENTITY_NAME);
        records.addObject(record);
      } catch (Exception e) { LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e); }
    }
    return records;
  }
  public static NSArray<XTCounter> fetchAllXTCounters(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return _XTCounter.fetchXTCounters(editingContext, null, sortOrderings);
  }

  public static NSArray<XTCounter> fetchXTCounters(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<XTCounter> fetchSpec = new ERXFetchSpecification<XTCounter>(_XTCounter.ENTITY_NAME, qualifier, sortOrderings);
    // Deep fetching also returns instances of any sub-entities of XTCounter.
    fetchSpec.setIsDeep(true);
    NSArray<XTCounter> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  public static XTCounter fetchXTCounter(EOEditingContext editingContext, String keyName, Object value) {
    return _XTCounter.fetchXTCounter(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static XTCounter fetchXTCounter(EOEditingContext editingContext, EOQualifier qualifier) {
    XTCounter eoObject;
    NSArray<XTCounter> eoObjects = _XTCounter.fetchXTCounters(editingContext, qualifier, null);
    // Zero matches gives null, exactly one gives that record, and two or more throw rather than
    // picking one.
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    }
    else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    }
    else {
      throw new IllegalStateException("There was more than one XTCounter that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static XTCounter fetchRequiredXTCounter(EOEditingContext editingContext, String keyName, Object value) {
    return _XTCounter.fetchRequiredXTCounter(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static XTCounter fetchRequiredXTCounter(EOEditingContext editingContext, EOQualifier qualifier) {
    // Turns the null result of fetchXTCounter into NoSuchElementException; the more-than-one case
    // already throws inside that call.
    XTCounter eoObject = _XTCounter.fetchXTCounter(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no XTCounter that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static XTCounter localInstanceIn(EOEditingContext editingContext, XTCounter eo) {
    // A null argument returns null without error; only a non-null object with no local instance
    // throws.
    XTCounter localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }

	/**
	 * Retrieves an EOQualifier for the specified relationship's row with the aKey row in this object's row.
	 */
	@SuppressWarnings("unchecked")
	public EOQualifier qualifierForRelationshipWithKey( 
			final String aKey)
			{
		// Fires the fault so this object's data is loaded before its snapshot is used.
		willRead();
		// A null key or a key that names no relationship of this entity returns null.
		if (aKey != null) {
			String anEntityName = entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(aKey);
			if (aRelationship != null) {
				EOEditingContext anEditingContext = editingContext();
				// The global ID is the handle the database context uses to find this object's
				// cached snapshot row.
				EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
				String aModelName = anEntity.model().name();
				EODatabaseContext aDatabaseContext = 
					EOUtilities.
						databaseContextForModelNamed(anEditingContext, aModelName);
				// The database context is locked only while reading the snapshot.
				aDatabaseContext.lock();
				NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
				aDatabaseContext.unlock();
				EOQualifier aQualifier = 
					aRelationship.qualifierWithSourceRow(aRow);
				return aQualifier;
			}
		}
		return null;
	}
	/**
	 * Returns the	count of the elements that verify the relationship with the aKey row in this object's row.
	 */
	public Integer countForRelationship(final String key) {
		// When no qualifier can be built the result is null, not zero, so callers must tell "no
		// relationship" apart from "no rows".
		EOQualifier qual = this.qualifierForRelationshipWithKey(key);
		if (qual != null) {
			String anEntityName = entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(key);
			// Counts rows in the relationship's destination entity using the qualifier built from
			// this row, without returning the matching objects.
			return ERXEOControlUtilities.objectCountWithQualifier(this.editingContext(), aRelationship.destinationEntity().name(), qual);
		}
		return null;
	}
	/*
	 * Truncates string attributes that exceed their maximum width until validation passes.
	 * @see com.webobjects.eocontrol.EOCustomObject#validateForSave()
	 */
	@Override
	public void validateForSave() throws NSValidation.ValidationException {
		try {
			super.validateForSave();
		} catch (NSValidation.ValidationException e) {
			// Only the maximum-length failure is handled; any other validation error propagates
			// unchanged.
			if (!e.getMessage().equals("ExceedsMaximumLengthException")) {
				throw e;
			}
			String theKey = e.key();
			EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed(ENTITY_NAME).attributeNamed(theKey);
			// Attributes whose adaptor value class is not String cannot be truncated, so their
			// error is rethrown.
			if (!attribute.adaptorValueClass().getSimpleName().equals("String")) {
				throw e;
			}
			String temp = (String) valueForKey(theKey);
			// The first try is one character shorter than the current value, capped at the column
			// width. For example, a 40-character value with width 30 starts at 30; with width 50
			// it starts at 39.
			int len = temp.length()-1;
			if (attribute.width() < len ) {	len = attribute.width();	}
			boolean nogood = true;  //start "true", so the loop body runs at least once
			// Each failed revalidation shortens the value by one more character and validates the
			// whole record again, until a save validation passes or fails for another reason.
			while (nogood) {
				try {
					takeValueForKey(temp.substring(0, len), theKey);
					super.validateForSave();
					nogood = false;      
				} catch (NSValidation.ValidationException v) {
					// A failure on a different key, or for another reason, escapes at once and
					// leaves the value as far as it had been shortened.
					if (!theKey.equals(v.key()) || !"ExceedsMaximumLengthException".equals(v.getMessage())) {
						throw v;
					}
					nogood = true;
					// The next pass tries one character less, so the value shrinks one step at a
					// time until validation succeeds.
					len--;
				}
			}
		}
	}
}
