/*
 * Declares the abstract record type for the "__XTDBVERS" entity of the "XTCms" model, which
 * carries two attributes, theDate and theVers, each published as an ERXKey, a plain key string and
 * a table/column SQL key. The static fetch helpers chain into fetch__XTDBVERSs, and the
 * single-result and required variants add count checks on top of it. Two instance helpers read the
 * relationship model and the database snapshot to build a relationship qualifier or a count
 * without fetching the related records. validateForSave catches a too-long string value and
 * shortens it until validation passes.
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
import com.webobjects.foundation.NSTimestamp;
import com.webobjects.foundation.NSValidation;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import it.belmedor.xtro.eof.XTSQLKey;

import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public abstract class ___XTDBVERS extends ERXGenericRecord {

    /**
     * Used by both setters for debug traces of old and new values, and by fetch__XTDBVERSsFromSQL
     * for rows it cannot turn into faults.
     */
    private static Logger LOG = Logger.getLogger(___XTDBVERS.class);
    public static final String MODEL_NAME = "XTCms";
    public static final String ENTITY_NAME = "__XTDBVERS";
    public static final String TABLE_NAME = "__XTDBVERS";

    public static class ___XTDBVERSClazz extends ERXGenericRecord.ERXGenericRecordClazz<__XTDBVERS> {}

    @Override
    public __XTDBVERS localInstanceIn(EOEditingContext editingContext) {
        // A null local instance is taken to mean the record was never saved, so it is reported
        // with an exception instead of being returned to the caller.
        __XTDBVERS localInstance = (__XTDBVERS)EOUtilities.localInstanceOfObject(editingContext, this);
        if (localInstance == null) {
            throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
        }
        return localInstance;
    }

    public void updateDateLastModification() {

    }

    /* Attributes */
    public static final ERXKey<NSTimestamp> THE_DATE = new ERXKey<NSTimestamp>("theDate");
    /* Attribute Keys */
    public static final String THE_DATE_KEY = THE_DATE.key();
    /* Attributes Sql Keys */
    public static final XTSQLKey THE_DATE_XTSK = new XTSQLKey("__XTDBVERS", "theDate");
    public static final String THE_DATE_SQL_KEY = THE_DATE_XTSK.column();
    
    /* Attributes */
    public static final ERXKey<Integer> THE_VERS = new ERXKey<Integer>("theVers");
    /* Attribute Keys */
    public static final String THE_VERS_KEY = THE_VERS.key();
    /* Attributes Sql Keys */
    public static final XTSQLKey THE_VERS_XTSK = new XTSQLKey("__XTDBVERS", "theVers");
    public static final String THE_VERS_SQL_KEY = THE_VERS_XTSK.column();
    
    public NSTimestamp theDate() {
        return (NSTimestamp) storedValueForKey(THE_DATE_KEY);
        
    }
    /**
     * The setter logs the value it replaces, then calls updateDateLastModification, and only then
     * stores the new value, so that hook runs before the change is recorded.
     */
    public void setTheDate(NSTimestamp value) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("updating theDate from " + theDate() + " to " + value);
        }
        updateDateLastModification();
        takeStoredValueForKey(value, THE_DATE_KEY);
    }
    public Integer theVers() {
        return (Integer) storedValueForKey(THE_VERS_KEY);
        
    }
    public void setTheVers(Integer value) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("updating theVers from " + theVers() + " to " + value);
        }
        updateDateLastModification();
        takeStoredValueForKey(value, THE_VERS_KEY);
    }
    /**
     * Creates a {@link __XTDBVERS} with the required attributes.
     * @param editingContext
     * @param theVers  attribute value
     * @return the newly created record
     */
    public static __XTDBVERS create__XTDBVERS(com.webobjects.eocontrol.EOEditingContext editingContext, 
                                                                    Integer theVers
                                                                                    ) {
        // The new record is inserted into the editing context at once, and only theVers is set
        // here, so theDate stays null until a caller sets it.
        __XTDBVERS eo = (__XTDBVERS) EOUtilities.createAndInsertInstance(editingContext, __XTDBVERS.ENTITY_NAME);    
                                    eo.setTheVers(theVers);
                    return eo;
  }
    /**
     * fetchSpec for __XTDBVERS
     * @return an ERXFetchSpecification<__XTDBVERS> to fetch __XTDBVERS
     */
  public static ERXFetchSpecification<__XTDBVERS> fetchSpec() {
      // Returns a new spec over the whole entity with no qualifier and no sort orderings.
      return new ERXFetchSpecification<__XTDBVERS>(__XTDBVERS.ENTITY_NAME, null, null, false, true, null);
  }
  
  /**
   * fetch __XTDBVERS. 
   * @param editingContext
   * @return all the __XTDBVERS
   */
  public static NSArray<__XTDBVERS> fetchAll__XTDBVERSs(EOEditingContext editingContext) {
    // Passes null orderings to the overload below, which passes a null qualifier to
    // fetch__XTDBVERSs, so every row is fetched in whatever order the database gives.
    return fetchAll__XTDBVERSs(editingContext, null);
  }
  
  /**
   * rawRowsForSQL labels the first column of each result row "id", and faultForRawRow builds each
   * record from that labelled value, so the SQL has to select the identifying column first.
   */
  public static NSArray<__XTDBVERS> fetch__XTDBVERSsFromSQL(EOEditingContext editingContext, String sql) {
    NSMutableArray<__XTDBVERS> records = new NSMutableArray<__XTDBVERS>();
        NSArray<String> keys = new NSArray<String>(new String[]{"id"});
        NSArray<NSDictionary<String,Object>> rows = EOUtilities.rawRowsForSQL(editingContext, "XTCms", sql, keys);
        for (NSDictionary<String, Object> dictionary : rows) {
            try {
                // A row that cannot be turned into a fault is logged and left out, so the result
                // can hold fewer records than the SQL returned.
                records.addObject((__XTDBVERS)editingContext.faultForRawRow(dictionary, __XTDBVERS.ENTITY_NAME));
            }
            catch (Exception e) {
                LOG.error("Could not build a __XTDBVERS fault for row " + dictionary, e);
              }
        }
      return records;
  }
  
  
    
  /**
   * fetch __XTDBVERS. 
   * @param editingContext
   * @param sortOrderings 
   * @return all the __XTDBVERS with ordering
   */
  public static NSArray<__XTDBVERS> fetchAll__XTDBVERSs(EOEditingContext editingContext, 
                                                                    NSArray<EOSortOrdering> sortOrderings) {
    return fetch__XTDBVERSs(editingContext, null, sortOrderings);
  }
  
  /**
   * fetch __XTDBVERS.
   * @param editingContext
   * @param qualifier 
   * @param sortOrderings 
   * @return all the __XTDBVERS that match the criteria
   */
  @SuppressWarnings("unchecked")
  public static NSArray<__XTDBVERS> fetch__XTDBVERSs(EOEditingContext editingContext, 
                                                                   EOQualifier qualifier, 
                                                                    NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<__XTDBVERS> fetchSpec
    = new ERXFetchSpecification<__XTDBVERS>(__XTDBVERS.ENTITY_NAME,
                                          qualifier,
                                          sortOrderings);
    // A deep fetch also returns rows of any sub-entities of __XTDBVERS.
    fetchSpec.setIsDeep(true);
    NSArray<__XTDBVERS> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }
  
  
  
  /**
   * fetch __XTDBVERS by the given key.
   * @param editingContext
   * @param keyName 
   * @param value   look for this value in the given key
   * @return the __XTDBVERS or null
   */
  public static __XTDBVERS fetch__XTDBVERS(EOEditingContext editingContext, 
                                   String keyName, 
                                  Object value) {
    // Builds an equality qualifier, so keyName "theVers" with value 3 matches only records whose
    // theVers equals 3.
    return fetch__XTDBVERS(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }
  
  /**
   * fetch __XTDBVERS qualified by qualifier.
   * @param editingContext
   * @param qualifier 
   * @return the __XTDBVERS or null
   */
  public static __XTDBVERS fetch__XTDBVERS(EOEditingContext editingContext, 
                                   EOQualifier qualifier) {
    // Fetches without sorting and checks the count: zero matches give null, one gives that record,
    // and two or more throw instead of picking one.
    NSArray<__XTDBVERS> eoObjects = fetch__XTDBVERSs(editingContext, qualifier, null);
    __XTDBVERS eoObject;
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    }
    else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    }
    else {
        throw new IllegalStateException("There was more than one __XTDBVERS that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }
  
  
  
  /**
   * fetch __XTDBVERS by the given key, and throw an exception if none is found.
   * @param editingContext
   * @param keyName 
   * @param value   look for this value in the given key
   * @return the __XTDBVERS
   */
  public static __XTDBVERS fetchRequired__XTDBVERS(EOEditingContext editingContext, 
                                   String keyName, 
                                  Object value) {
    return fetchRequired__XTDBVERS(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }
  
  /**
   * fetch __XTDBVERS qualified by qualifier, and throw an exception if none is found.
   * @param editingContext
   * @param qualifier 
   * @return the __XTDBVERS
   */
  public static __XTDBVERS fetchRequired__XTDBVERS(EOEditingContext editingContext, 
                                   EOQualifier qualifier) {
    // No match becomes a NoSuchElementException here, while several matches still surface as the
    // IllegalStateException from fetch__XTDBVERS.
    __XTDBVERS eoObject = fetch__XTDBVERS(editingContext, qualifier);
    
    if (eoObject == null) {
      throw new NoSuchElementException("There was no __XTDBVERS that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }
  
  /**
   * localInstance of __XTDBVERS in another editing context
   * @param editingContext
   * @param eo 
   * @return localInstance EO
   */
  public static __XTDBVERS localInstanceIn(EOEditingContext editingContext, __XTDBVERS eo) {
        // A null record maps to null without a lookup, and a non-null record with no instance in
        // the target context raises the same error as the instance method.
        __XTDBVERS localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
        if (localInstance == null && eo != null) {
            throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
        }
        return localInstance;
  }
        
  
  /**
   * Returns null for a null key or for a key that names no relationship of this record's entity;
   * otherwise it builds a qualifier from this record's stored snapshot. willRead fires the fault
   * first, so the snapshot holds the record's column values when it is read.
   */
  public EOQualifier qualifierForRelationshipWithKey(String aKey) {
    willRead();
    if ((aKey != null)) {
             String anEntityName = entityName();
                    EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);    
            EORelationship aRelationship = anEntity.relationshipNamed(aKey);
                if (aRelationship != null) {
            EOEditingContext anEditingContext = editingContext();
                    EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
            String aModelName = anEntity.model().name();
                    EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
                    // The database context is locked only while the snapshot is read, and is
                    // unlocked before the qualifier is built.
                    aDatabaseContext.lock();
                    NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
                    aDatabaseContext.unlock();
                    EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
                    return aQualifier;
                }
            }
    return null;    
    }
    
    /**
     * Counts destination rows through a database count query with the qualifier from
     * qualifierForRelationshipWithKey, without fetching the related records, and returns null when
     * the key names no relationship.
     */
    public Integer countForRelationship(String key) {
        EOQualifier qual = qualifierForRelationshipWithKey(key);
       
        if (qual != null) {
        String anEntityName = entityName();
        EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
        EORelationship aRelationship = anEntity.relationshipNamed(key);
           
            return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
        }
        return null;
    }
    
 

/**
 * Only a failure whose message is exactly "ExceedsMaximumLengthException" on a String attribute is
 * handled, and every other failure is rethrown. Example: a 14-character value in a column of width
 * 10 starts with len 13, which is lowered to 10, so the first 10 characters are stored and the
 * whole object is validated again.
 */
@Override
        public void validateForSave() throws NSValidation.ValidationException
        {
            try {
                super.validateForSave();
            } catch (NSValidation.ValidationException e) {
                if (e.getMessage().equals("ExceedsMaximumLengthException")) {
                    String theKey = e.key();
                    EOAttribute attribute =
                        com.webobjects.eoaccess.EOModelGroup.globalModelGroup().entityNamed("__XTDBVERS").attributeNamed(theKey);
                    // Only attributes whose adaptor value class is String are trimmed, and a
                    // too-long value of any other type is rethrown unchanged.
                    if (attribute.adaptorValueClass().getSimpleName().equals("String")) {
                        String temp = (String) valueForKey(theKey);
                        int len = temp.length() - 1;
                        if (attribute.width() < len) {
                            len = attribute.width();
                        }
                        boolean nogood = false;
                        // shorten the value until it passes validation
                        do {
                            try {
                                takeValueForKey(temp.substring(0, len), theKey);
                                super.validateForSave();
                                nogood = false;
                            } catch (com.webobjects.foundation.NSValidation.ValidationException v) {
                                // A failure of another kind, or on a different key, during a retry
                                // leaves the loop at once by rethrowing it.
                                if (!"ExceedsMaximumLengthException".equals(v.getMessage()) || !theKey.equals(v.key())) {
                                    throw v;
                                }
                                nogood = true;
                                // Each retry that still finds this value too long drops one more
                                // trailing character and validates the whole object again.
                                len--;
                            }
                        } while (nogood);
                    } else {
                        throw e;
                    }

                } else {
                    throw e;
                }

            }
            
        }

    
    
}
