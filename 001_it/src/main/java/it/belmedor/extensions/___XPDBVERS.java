package it.belmedor.extensions;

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

// DO NOT EDIT. Make changes to __XPDBVERS.java instead.
public abstract class ___XPDBVERS extends ERXGenericRecord {
	public static final String MODEL_NAME = "XPExtensions";
	public static final String ENTITY_NAME = "__XPDBVERS";
	public static final String TABLE_NAME = "__XPDBVERS";

	// Attributes
	public static final ERXKey<NSTimestamp> THE_DATE = new ERXKey<NSTimestamp>("theDate");
	public static final ERXKey<Integer> THE_VERS = new ERXKey<Integer>("theVers");

	public static final String THE_DATE_KEY = THE_DATE.key();
	public static final XTSQLKey THE_DATE_XTSK = new XTSQLKey(ENTITY_NAME, THE_DATE.key());
	public static final String THE_DATE_SQL_KEY = THE_DATE_XTSK.column();
	public static final String THE_VERS_KEY = THE_VERS.key();
	public static final XTSQLKey THE_VERS_XTSK = new XTSQLKey(ENTITY_NAME, THE_VERS.key());
	public static final String THE_VERS_SQL_KEY = THE_VERS_XTSK.column();

	public static class ___XPDBVERSClazz extends ERXGenericRecordClazz<__XPDBVERS> {
	}

	private static Logger LOG = Logger.getLogger(___XPDBVERS.class);
public __XPDBVERS localInstanceIn(EOEditingContext editingContext) {
    __XPDBVERS localInstance = (__XPDBVERS)EOUtilities.localInstanceOfObject(editingContext, this);
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }

	public void updateDateLastModification() {
		
	}
	
public NSTimestamp theDate() {
    return (NSTimestamp) storedValueForKey(___XPDBVERS.THE_DATE_KEY);
  }

  public void setTheDate(NSTimestamp value) {
    if (___XPDBVERS.LOG.isDebugEnabled()) {
    	___XPDBVERS.LOG.debug( "updating theDate from " + theDate() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, ___XPDBVERS.THE_DATE_KEY);
  }

  public Integer theVers() {
    return (Integer) storedValueForKey(___XPDBVERS.THE_VERS_KEY);
  }

  public void setTheVers(Integer value) {
    if (___XPDBVERS.LOG.isDebugEnabled()) {
    	___XPDBVERS.LOG.debug( "updating theVers from " + theVers() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, ___XPDBVERS.THE_VERS_KEY);
  }



  /**
   * Creates a new instance of the __XPDBVERS object and inserts it into
   * the given editing context.
   * @see EOUtilities#createAndInsertInstance(EOEditingContext, String)
   *
	 * @param editingContext
   * the editingContext to create __XPDBVERS in
   * @param theVers
   * the theVers to set on __XPDBVERS
   *
   * @return __XPDBVERS the newly created instance
   */
  public static __XPDBVERS create__XPDBVERS(EOEditingContext editingContext, Integer theVers) {
		__XPDBVERS eo = (__XPDBVERS)EOUtilities.createAndInsertInstance(editingContext, ___XPDBVERS.ENTITY_NAME);
    eo.setTheVers(theVers);
    return eo;
  }

  public static ERXFetchSpecification<__XPDBVERS> fetchSpec() {
    return new ERXFetchSpecification<__XPDBVERS>(___XPDBVERS.ENTITY_NAME, null, null, false, true, null);
  }

  public static NSArray<__XPDBVERS> fetchAll__XPDBVERSs(EOEditingContext editingContext) {
    return ___XPDBVERS.fetchAll__XPDBVERSs(editingContext, null);
  }

  public static NSArray<__XPDBVERS> fetch__XPDBVERSsFromSQL(EOEditingContext editingContext, String sql) { 
	NSMutableArray<__XPDBVERS> records = new NSMutableArray<__XPDBVERS>();
	NSArray<String> keys = new NSArray<String>("id");
	NSArray<NSDictionary<String, Object>> rows =
		EOUtilities.rawRowsForSQL(editingContext,___XPDBVERS.MODEL_NAME,sql, keys);
	for( NSDictionary<String, Object> dictionary : rows ) {
		try {
			records.addObject((__XPDBVERS)editingContext.faultForRawRow(dictionary, ___XPDBVERS.ENTITY_NAME));
		} catch(Exception e) {
			// rows that cannot be turned into faults are skipped
			LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
		}
	}
	return records;
  }

  

  public static NSArray<__XPDBVERS> fetchAll__XPDBVERSs(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return ___XPDBVERS.fetch__XPDBVERSs(editingContext, null, sortOrderings);
  }

  public static NSArray<__XPDBVERS> fetch__XPDBVERSs(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
	ERXFetchSpecification<__XPDBVERS> fetchSpec = new ERXFetchSpecification<__XPDBVERS>(___XPDBVERS.ENTITY_NAME, qualifier, sortOrderings);
    fetchSpec.setIsDeep(true);
    NSArray<__XPDBVERS> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  public static __XPDBVERS fetch__XPDBVERS(EOEditingContext editingContext, String keyName, Object value) {
    return ___XPDBVERS.fetch__XPDBVERS(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static __XPDBVERS fetch__XPDBVERS(EOEditingContext editingContext, EOQualifier qualifier) {
    __XPDBVERS eoObject;
    NSArray<__XPDBVERS> eoObjects = ___XPDBVERS.fetch__XPDBVERSs(editingContext, qualifier, null);
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    }
    else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    }
    else {
      throw new IllegalStateException("There was more than one __XPDBVERS that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static __XPDBVERS fetchRequired__XPDBVERS(EOEditingContext editingContext, String keyName, Object value) {
    return ___XPDBVERS.fetchRequired__XPDBVERS(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static __XPDBVERS fetchRequired__XPDBVERS(EOEditingContext editingContext, EOQualifier qualifier) {
    __XPDBVERS eoObject = ___XPDBVERS.fetch__XPDBVERS(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no __XPDBVERS that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static __XPDBVERS localInstanceIn(EOEditingContext editingContext, __XPDBVERS eo) {
    __XPDBVERS localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }
  public EOQualifier qualifierForRelationshipWithKey(String aKey)
  {
	EOQualifier aQualifier = null;
	willRead();
	if( aKey != null ) {
		String anEntityName = entityName();
		EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed( anEntityName );
		EORelationship aRelationship = anEntity.relationshipNamed( aKey );
		if( aRelationship != null ) {
			EOEditingContext anEditingContext = editingContext();
			EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
			String aModelName = anEntity.model().name();
			EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
			aDatabaseContext.lock();
			NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
			aDatabaseContext.unlock();
			aQualifier = aRelationship.qualifierWithSourceRow(aRow);
		}
	}
	return aQualifier;
  }
  
  public Integer countForRelationship( String key ) {
	  Integer count = null;
	  EOQualifier qual = qualifierForRelationshipWithKey( key );
	  if( qual != null ) {
		  String anEntityName = entityName();
		  EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed( anEntityName );
		  EORelationship aRelationship = anEntity.relationshipNamed( key );
		  count = ERXEOControlUtilities.objectCountWithQualifier(editingContext(),
				  aRelationship.destinationEntity().name(), qual );
	  }
	  return count;
  }

  public void validateForSave() throws NSValidation.ValidationException {
	try {
	  super.validateForSave();
	} catch( NSValidation.ValidationException e ) {
		if( e.getMessage().equals("ExceedsMaximumLengthException") ) {
			String theKey = e.key();
			EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed( ___XPDBVERS.ENTITY_NAME ).attributeNamed(theKey);
			if( attribute.adaptorValueClass().getSimpleName().equals("String") ) {
				// shorten the string until validation passes
				boolean nogood;
				String temp = (String)this.valueForKey(theKey);
				int len = temp.length()-1;
				if( attribute.width() < len) {
					len = attribute.width();
				}
				do {
				    try {
						this.takeValueForKey(temp.substring(0,len),theKey);
						super.validateForSave();
						nogood = false;
					} catch (NSValidation.ValidationException v) {
						if( !"ExceedsMaximumLengthException".equals(v.getMessage()) || !theKey.equals(v.key()) || len <= 0 ) {
							this.takeValueForKey(temp,theKey);
							throw v;
						}
						nogood = true;
						len--;
					}
				} while(nogood);
			} else {
				throw e;
			}
		} else {
			throw e;
		}
	}
  }
}
