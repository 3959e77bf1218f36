/*
 * Defines the abstract base for XPLanguage records in the XTCms model, on top of Wonder's
 * ERXGenericRecord. Each attribute has a key-value name, an XTSQLKey pairing the table with a
 * database column, and that key's column string. Typed getters read stored values; setters log the
 * old value, call the updateDateLastModification hook, then store. Static helpers create, fault
 * and fetch records, and every qualifier-based fetch goes through fetchXPLanguages with a deep
 * fetch specification. validateForSave shortens a string that fails a maximum-length check and
 * keeps trying until the record validates.
 */
package it.belmedor.extensions;

import com.webobjects.eoaccess.EOAttribute;
import com.webobjects.eoaccess.EODatabaseContext;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.eoaccess.EORelationship;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOGlobalID;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSValidation;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import it.belmedor.xtro.eof.XTSQLKey;

import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * @see XPLanguage.java
 */
@SuppressWarnings("all")
public abstract class _XPLanguage extends  ERXGenericRecord {
	/**
	 * Model name that rawRowsForSQL uses to pick the database connection for hand-written SQL.
	 */
	public static final String MODEL_NAME = "XTCms";
	/**
	 * Entity name used when inserting, fetching, faulting raw rows and looking up attributes
	 * during validation.
	 */
	public static final String ENTITY_NAME = "XPLanguage";
	public static final String TABLE_NAME = "XPLanguage";
  // Attribute Keys
  public static final ERXKey<String> COUNTRY_I_D_2 = new ERXKey<String>("countryID_2");
  public static final ERXKey<String> LABEL = new ERXKey<String>("label");
  public static final ERXKey<String> LC2 = new ERXKey<String>("lc2");
  public static final ERXKey<String> LC3 = new ERXKey<String>("lc3");
  // Relationship Keys
  public static final ERXKey<it.belmedor.extensions.XPCountry> COUNTRY = new ERXKey<it.belmedor.extensions.XPCountry>("country");
  // Attributes
  public static final String COUNTRY_I_D_2_KEY = COUNTRY_I_D_2.key();
  /**
   * Each SQL key pairs TABLE_NAME with a database column name, and the matching *_SQL_KEY holds
   * what column() returns for it.
   */
  public static final XTSQLKey COUNTRY_I_D_2_XTSK = new XTSQLKey(TABLE_NAME, "country_id_2");
  public static final String COUNTRY_I_D_2_SQL_KEY = COUNTRY_I_D_2_XTSK.column();
  public static final String LABEL_KEY = LABEL.key();
  public static final XTSQLKey LABEL_XTSK = new XTSQLKey(TABLE_NAME, "label");
  public static final String LABEL_SQL_KEY = LABEL_XTSK.column();
  public static final String LC2_KEY = LC2.key();
  public static final XTSQLKey LC2_XTSK = new XTSQLKey(TABLE_NAME, "lc_2");
  public static final String LC2_SQL_KEY = LC2_XTSK.column();
  public static final String LC3_KEY = LC3.key();
  public static final XTSQLKey LC3_XTSK = new XTSQLKey(TABLE_NAME, "lc_3");
  public static final String LC3_SQL_KEY = LC3_XTSK.column();
  // Relationships
  public static final String COUNTRY_KEY = COUNTRY.key();
  // Utilities method
  public XPLanguage localInstanceIn(EOEditingContext editingContext) {
    // A null from EOUtilities is turned into an IllegalStateException, so this method never
    // returns null.
    XPLanguage localInstance = (XPLanguage)EOUtilities.localInstanceOfObject(editingContext, this);
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }
  /**
   * Empty here, but every setter calls it before storing, so a subclass override runs on each
   * attribute or relationship change.
   */
  public void updateDateLastModification() {
    
  }
  public String countryID_2() {
    return (String) storedValueForKey(_XPLanguage.COUNTRY_I_D_2_KEY);
  }

  public void setCountryID_2(String value) {
    // The getter is read before the store, so the message shows both the old and the new value.
    if (_XPLanguage.LOG.isDebugEnabled()) {
        _XPLanguage.LOG.debug( "updating countryID_2 from " + countryID_2() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XPLanguage.COUNTRY_I_D_2_KEY);
  }

  public String label() {
    return (String) storedValueForKey(_XPLanguage.LABEL_KEY);
  }

  public void setLabel(String value) {
    if (_XPLanguage.LOG.isDebugEnabled()) {
        _XPLanguage.LOG.debug( "updating label from " + label() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XPLanguage.LABEL_KEY);
  }

  public String lc2() {
    return (String) storedValueForKey(_XPLanguage.LC2_KEY);
  }

  public void setLc2(String value) {
    if (_XPLanguage.LOG.isDebugEnabled()) {
        _XPLanguage.LOG.debug( "updating lc2 from " + lc2() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XPLanguage.LC2_KEY);
  }

  public String lc3() {
    return (String) storedValueForKey(_XPLanguage.LC3_KEY);
  }

  public void setLc3(String value) {
    if (_XPLanguage.LOG.isDebugEnabled()) {
        _XPLanguage.LOG.debug( "updating lc3 from " + lc3() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XPLanguage.LC3_KEY);
  }

  public it.belmedor.extensions.XPCountry country() {
    return (it.belmedor.extensions.XPCountry)storedValueForKey(_XPLanguage.COUNTRY_KEY);
  }

  /**
   * Stores the key without logging or touching the inverse side; setCountryRelationship is the
   * variant that also keeps XPCountry's side in step when needed.
   */
  public void setCountry(it.belmedor.extensions.XPCountry value) {
    updateDateLastModification();
    takeStoredValueForKey(value, _XPLanguage.COUNTRY_KEY);
  }

  public void setCountryRelationship(it.belmedor.extensions.XPCountry value) {
    if (_XPLanguage.LOG.isDebugEnabled()) {
      _XPLanguage.LOG.debug("updating country from " + country() + " to " + value);
    }
    // When Wonder updates inverse relationships automatically, a plain set is enough; otherwise
    // both sides are changed explicitly below.
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      updateDateLastModification();
      setCountry(value);
    } else {
      // Clearing only acts when a country is set, so setting null on a record with no country
      // changes nothing.
      if (value == null) {
    	it.belmedor.extensions.XPCountry oldValue = country();
        if (oldValue != null) {
          updateDateLastModification();
          removeObjectFromBothSidesOfRelationshipWithKey(oldValue, COUNTRY_KEY);
        }
      } else {
        updateDateLastModification();
        addObjectToBothSidesOfRelationshipWithKey(value, COUNTRY_KEY);
      }
    }
  }

  public static XPLanguage createXPLanguage(EOEditingContext editingContext, String lc2) {
    // Only lc2 is set; label, lc3, countryID_2 and country stay unset until the caller assigns
    // them.
    XPLanguage eo = (XPLanguage) EOUtilities.createAndInsertInstance(editingContext, _XPLanguage.ENTITY_NAME);    
    eo.setLc2(lc2);
    return eo;
  }

  public static ERXFetchSpecification<XPLanguage> fetchSpec() {
    // Bare specification for the entity: no qualifier, no sort orderings, no distinct, deep, and
    // no hints.
    return new ERXFetchSpecification<XPLanguage>(_XPLanguage.ENTITY_NAME, null, null, false, true, null);
  }
  
  public static NSArray<XPLanguage> fetchAllXPLanguages(EOEditingContext editingContext) {
    return _XPLanguage.fetchAllXPLanguages(editingContext, null);
  }
  /**
   * The SQL's result column is read under the lc2 key, and each row becomes a fault rather than a
   * fetched object; a row that cannot be faulted is logged and skipped, so the result may be
   * shorter than the row count.
   */
  public static NSArray<XPLanguage> fetchXPLanguagesFromSQL(EOEditingContext editingContext, String sql) {
		NSMutableArray<XPLanguage> records = new NSMutableArray<XPLanguage>();
		NSArray<String> keys = new NSArray<String>(XPLanguage.LC2_KEY);
		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sql, keys);  
		for (NSDictionary<String, Object> dictionary : rows) {
			try {
				records.addObject((XPLanguage) editingContext.faultForRawRow(dictionary, XPLanguage.ENTITY_NAME));
			} catch (Exception e) {
				LOG.error("Unable to create a fault for row " + dictionary, e);
			} 
		}
		return records;
	}
  public static NSArray<XPLanguage> fetchAllXPLanguages(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return _XPLanguage.fetchXPLanguages(editingContext, null, sortOrderings);
  }

  public static NSArray<XPLanguage> fetchXPLanguages(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<XPLanguage> fetchSpec = new ERXFetchSpecification<XPLanguage>(_XPLanguage.ENTITY_NAME, qualifier, sortOrderings);
    // A deep fetch also returns records of any sub-entities of XPLanguage.
    fetchSpec.setIsDeep(true);
    NSArray<XPLanguage> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }
  
  public static XPLanguage fetchXPLanguage(EOEditingContext editingContext, String keyName, Object value) {
    return _XPLanguage.fetchXPLanguage(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Example: zero matches returns null, one returns that record, and two or more throw
   * IllegalStateException naming the qualifier.
   */
  public static XPLanguage fetchXPLanguage(EOEditingContext editingContext, EOQualifier qualifier) {
    XPLanguage eoObject;
    NSArray<XPLanguage> eoObjects = _XPLanguage.fetchXPLanguages(editingContext, qualifier, null);
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    } else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    }
    else {
      throw new IllegalStateException("There was more than one XPLanguage that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static XPLanguage fetchRequiredXPLanguage(EOEditingContext editingContext, String keyName, Object value) {
    return _XPLanguage.fetchRequiredXPLanguage(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Turns the null case into NoSuchElementException, while several matches still throw
   * IllegalStateException from fetchXPLanguage.
   */
  public static XPLanguage fetchRequiredXPLanguage(EOEditingContext editingContext, EOQualifier qualifier) {
    XPLanguage eoObject = _XPLanguage.fetchXPLanguage(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no XPLanguage that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static XPLanguage localInstanceIn(EOEditingContext editingContext, XPLanguage eo) {
    // A null argument yields null, but a non-null record that has no local instance throws.
    XPLanguage localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }
  
  public static NSArray<XPLanguage> fetchSearchLanguage (EOEditingContext editingContext, NSDictionary<String, Object> bindings) {
    // Uses the model's named fetch specification "searchLanguage", whose qualifier takes its
    // variables from the bindings dictionary.
    EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchLanguage", "XPLanguage");
    fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
    return (NSArray<XPLanguage>)editingContext.objectsWithFetchSpecification(fetchSpec);
  }
  
  public static NSArray<XPLanguage> fetchSearchLanguage(EOEditingContext editingContext, String codeBinding, String labelBinding) {
    EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchLanguage", "XPLanguage");
    NSMutableDictionary<String, Object> bindings = new NSMutableDictionary<String, Object>();
    // "code" and "label" are the binding names the searchLanguage qualifier is filled from.
    bindings.takeValueForKey(codeBinding, "code");
    bindings.takeValueForKey(labelBinding, "label");
    fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
    return (NSArray<XPLanguage>)editingContext.objectsWithFetchSpecification(fetchSpec);
  }

  
  
  
  
  /**
   * Builds the qualifier that selects this record's destination rows for a relationship, from the
   * database snapshot; returns null for a null key or a key that is not a relationship of this
   * entity.
   */
  public EOQualifier qualifierForRelationshipWithKey(String aKey) {
    // Fires the fault first so the snapshot for this record has been loaded before it is read.
    willRead();
  	if (aKey != null) {
    	final String anEntityName = this.entityName();
        final EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
        final EORelationship aRelationship = anEntity.relationshipNamed(aKey);
  		if (aRelationship != null) {
	        final EOEditingContext anEditingContext = this.editingContext();
	        final EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
	        final String aModelName = anEntity.model().name();
	        final EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
	        // The database context is shared by the editing contexts that use it, so the snapshot
	        // read is done under its lock.
	        aDatabaseContext.lock();
	        final NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
	        aDatabaseContext.unlock();
	        // The relationship turns the join's source values in the snapshot row into a qualifier
	        // on the destination entity.
	        final EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
	        return aQualifier;
	    }
  	}
    return null;
  }
  
  /**
   * Counts destination rows in the database with that qualifier instead of fetching the objects;
   * returns null when no qualifier could be built.
   */
  public Integer countForRelationship(String key) {
    EOQualifier qual = qualifierForRelationshipWithKey(key);
    if (qual != null) {
    	final String anEntityName = this.entityName();
        final EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
        final EORelationship aRelationship = anEntity.relationshipNamed(key);
        return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual); 
    }
    return null;
  }
  	
  	/********** VALIDATION **********/
	public void validateForSave() throws NSValidation.ValidationException {
		try {
			super.validateForSave();
		} catch (NSValidation.ValidationException e) {
			// Only the maximum-length failure is handled; any other validation error is rethrown
			// unchanged.
			if (!e.getMessage().equals("ExceedsMaximumLengthException"))
				throw e;
			String theKey = e.key();
			// The failing key is looked up in the global model group so its width and value class
			// can be checked.
			EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed(XPLanguage.ENTITY_NAME).attributeNamed(theKey);
			String aClazz = (attribute.adaptorValueClass().getSimpleName());
			// Only string attributes are shortened; numbers and other types keep the original
			// error.
			if (!aClazz.equals("String"))
				throw e;
			String temp = (String) this.valueForKey(theKey);
			boolean nogood;
			// Example: a 12-character value in a column of width 10 starts with len 11, which the
			// check lowers to 10, so the first try keeps 10 characters.
			int len=temp.length()-1;
			if (attribute.width() < len)
				len=attribute.width();
			// Each pass stores a shorter prefix and revalidates; the same length error on the same
			// key drops one more character and retries.
			do {
				nogood=false;
				try {
					this.takeValueForKey(temp.substring(0,len),theKey);
					super.validateForSave();
				} catch (NSValidation.ValidationException v) {
					// A different error, or one on another key, restores the untruncated value
					// before rethrowing, so the record is not left shortened.
					if (!theKey.equals(v.key()) || !"ExceedsMaximumLengthException".equals(v.getMessage())) {
						this.takeValueForKey(temp, theKey);
						throw v;
					}
					len--;
					nogood=true;
				}
			} while (nogood);
		}
	}
  	
  	/**
  	 * Shared by the setters' debug messages and by the SQL fetch's error logging.
  	 */
  	private static Logger LOG = Logger.getLogger(_XPLanguage.class);

  /**
   * Empty Wonder per-entity Clazz typed to XPLanguage.
   */
  public static class _XPLanguageClazz extends ERXGenericRecord.ERXGenericRecordClazz<XPLanguage> {
  }

}
