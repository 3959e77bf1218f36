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

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

// DO NOT EDIT.  Make changes to XTStringLocalizable.java instead.
@SuppressWarnings("all")
public abstract class _XTStringLocalizable extends ERXGenericRecord {
  public static final String MODEL_NAME = "XTCms";
  public static final String ENTITY_NAME = "XTStringLocalizable";
  public static final String TABLE_NAME = "XTStringLocalizable";

  /**
   * @see XTStringLocalizable#setTheKey(String value)
   */
  public static final ERXKey<String> THE_KEY = new ERXKey<String>("theKey");
  /**
   * @see XTStringLocalizable#setTheLanguageCode(String value)
   */
  public static final ERXKey<String> THE_LANGUAGE_CODE = new ERXKey<String>("theLanguageCode");
  /**
   * @see XTStringLocalizable#setTheValue(String value)
   */
  public static final ERXKey<String> THE_VALUE = new ERXKey<String>("theValue");

  public static final String THE_KEY_KEY = THE_KEY.key();
  public static final XTSQLKey THE_KEY_XTSK = new XTSQLKey(TABLE_NAME, "theKey");
  public static final String THE_KEY_SQL_KEY = THE_KEY_XTSK.column();
  public static final String THE_LANGUAGE_CODE_KEY = THE_LANGUAGE_CODE.key();
  public static final XTSQLKey THE_LANGUAGE_CODE_XTSK = new XTSQLKey(TABLE_NAME, "theLanguageCode");
  public static final String THE_LANGUAGE_CODE_SQL_KEY = THE_LANGUAGE_CODE_XTSK.column();
  public static final String THE_VALUE_KEY = THE_VALUE.key();
  public static final XTSQLKey THE_VALUE_XTSK = new XTSQLKey(TABLE_NAME, "theValue");
  public static final String THE_VALUE_SQL_KEY = THE_VALUE_XTSK.column();

  
  public static class _XTStringLocalizableClazz extends ERXGenericRecordClazz<XTStringLocalizable> {
  }

  private static Logger LOG = Logger.getLogger(_XTStringLocalizable.class);

  public XTStringLocalizable localInstanceIn(EOEditingContext editingContext) {
    XTStringLocalizable localInstance = (XTStringLocalizable)EOUtilities.localInstanceOfObject(editingContext, this);
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }

  public void updateDateLastModification() {
  }

  public String theKey() {
    return (String) storedValueForKey(_XTStringLocalizable.THE_KEY_KEY);
  }

  public void setTheKey(String value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug("updating theKey from " + theKey() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTStringLocalizable.THE_KEY_KEY);
  }

  public String theLanguageCode() {
    return (String) storedValueForKey(_XTStringLocalizable.THE_LANGUAGE_CODE_KEY);
  }

  public void setTheLanguageCode(String value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug("updating theLanguageCode from " + theLanguageCode() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTStringLocalizable.THE_LANGUAGE_CODE_KEY);
  }

  public String theValue() {
    return (String) storedValueForKey(_XTStringLocalizable.THE_VALUE_KEY);
  }

  public void setTheValue(String value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug("updating theValue from " + theValue() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTStringLocalizable.THE_VALUE_KEY);
  }

  

  /**
   * Creates and inserts a XTStringLocalizable with the required fields..
   */
  public static XTStringLocalizable createXTStringLocalizable(EOEditingContext editingContext, String theKey, String theLanguageCode, String theValue
) {
    XTStringLocalizable eo = (XTStringLocalizable) EOUtilities.createAndInsertInstance(editingContext, _XTStringLocalizable.ENTITY_NAME);    
    eo.setTheKey(theKey);
    eo.setTheLanguageCode(theLanguageCode);
    eo.setTheValue(theValue);
    return eo;
  }

  public static ERXFetchSpecification<XTStringLocalizable> fetchSpec() {
    return new ERXFetchSpecification<XTStringLocalizable>(_XTStringLocalizable.ENTITY_NAME, null, null, false, true, null);
  }

  public static NSArray<XTStringLocalizable> fetchAllXTStringLocalizables(EOEditingContext editingContext) {
    return _XTStringLocalizable.fetchAllXTStringLocalizables(editingContext, null);
  }

  public static NSArray<XTStringLocalizable> fetchXTStringLocalizablesFromSQL(EOEditingContext editingContext, String sql) {
    NSMutableArray<XTStringLocalizable> records = new NSMutableArray<XTStringLocalizable>();
    
    NSArray<String>keys = new NSArray<String>("id");
       
    NSArray<NSDictionary<String,Object>> rows = EOUtilities.rawRowsForSQL(editingContext, _XTStringLocalizable.MODEL_NAME, sql, keys);
    Iterator<NSDictionary<String,Object>> i = rows.iterator();
    while(i.hasNext()) {
      NSDictionary<String,Object> dictionary = i.next();
      try {
        records.addObject((XTStringLocalizable) editingContext.faultForRawRow(dictionary, _XTStringLocalizable.ENTITY_NAME)); 
      } catch (Exception e) {
        // log the failed row and carry on
        LOG.error("Unable to fault raw row " + dictionary + " for " + _XTStringLocalizable.ENTITY_NAME, e);
      }
    }
    return records;
  }

  public static NSArray<XTStringLocalizable> fetchAllXTStringLocalizables(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return _XTStringLocalizable.fetchXTStringLocalizables(editingContext, null, sortOrderings);
  }

  public static NSArray<XTStringLocalizable> fetchXTStringLocalizables(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<XTStringLocalizable> fetchSpec = new ERXFetchSpecification<XTStringLocalizable>(_XTStringLocalizable.ENTITY_NAME, qualifier, sortOrderings);
    fetchSpec.setIsDeep(true);
    NSArray<XTStringLocalizable> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  public static XTStringLocalizable fetchXTStringLocalizable(EOEditingContext editingContext, String keyName, Object value) {
    return _XTStringLocalizable.fetchXTStringLocalizable(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static XTStringLocalizable fetchXTStringLocalizable(EOEditingContext editingContext, EOQualifier qualifier) {
    XTStringLocalizable eoObject;
    NSArray<XTStringLocalizable> eoObjects = _XTStringLocalizable.fetchXTStringLocalizables(editingContext, qualifier, null);
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    }
    else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    }
    else {
      throw new IllegalStateException("There was more than one XTStringLocalizable that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static XTStringLocalizable fetchRequiredXTStringLocalizable(EOEditingContext editingContext, String keyName, Object value) {
    return _XTStringLocalizable.fetchRequiredXTStringLocalizable(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static XTStringLocalizable fetchRequiredXTStringLocalizable(EOEditingContext editingContext, EOQualifier qualifier) {
    XTStringLocalizable eoObject = _XTStringLocalizable.fetchXTStringLocalizable(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no XTStringLocalizable that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static XTStringLocalizable localInstanceIn(EOEditingContext editingContext, XTStringLocalizable eo) {
    XTStringLocalizable localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }

  public EOQualifier qualifierForRelationshipWithKey(String aKey)
  {
    willRead();
    if(aKey != null)
    {
      //Obliged to navigate meta data model to get the entity
      String anEntityName = entityName();
      EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
      EORelationship aRelationship = anEntity.relationshipNamed(aKey);
      if(aRelationship != null)
      {
        // get the any global id for obj and translate it in snapshot
        EOEditingContext anEditingContext = editingContext();
        EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
        String aModelName = anEntity.model().name();
        EODatabaseContext aDatabaseContext =
            EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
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

  public Integer countForRelationship(String key) {
    EOQualifier qual = this.qualifierForRelationshipWithKey(key);
    if(qual != null) {
      //Obliged to navigate meta data model to get the entity
      String anEntityName = entityName();
      EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
      EORelationship aRelationship = anEntity.relationshipNamed(key);
      EOEditingContext anEditingContext = editingContext();
      return ERXEOControlUtilities.objectCountWithQualifier(anEditingContext, 
                      aRelationship.destinationEntity().name(), qual);
    }
    return null;
  };

 public void validateForSave() throws NSValidation.ValidationException {
	  try {
		  super.validateForSave();
	  } catch (NSValidation.ValidationException e) {
		  if( !e.getMessage().equals("ExceedsMaximumLengthException")) {
			  throw e;
		  } else {
			  // shorten the too long string value until it validates
			  String theKey = e.key();
			  EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed(this.ENTITY_NAME).attributeNamed(theKey);
			  if (!attribute.adaptorValueClass().getSimpleName().equals("String")) {
				  throw e;
			  }
			  String temp = (String) valueForKey(theKey);
			  int len = temp.length() - 1;
			  if (attribute.width() < len) {
				  len = attribute.width();
			  }
			  boolean nogood;
			  do {
				  try {
					  takeValueForKey(temp.substring(0, len),theKey);
					  super.validateForSave();
					  nogood = false;
				  } catch (NSValidation.ValidationException v) {
					  if (!"ExceedsMaximumLengthException".equals(v.getMessage()) || !theKey.equals(v.key())) {
						  takeValueForKey(temp, theKey);
						  throw v;
					  }
					  nogood = true;
					  len--;
				  }
			  } while(nogood);
		  }
	  }
  }
}
