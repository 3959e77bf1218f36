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

// DO NOT EDIT.  Make changes to XTTag.java instead.
@SuppressWarnings("all")
public abstract class _XTTag extends ERXGenericRecord {
  public static final String MODEL_NAME = "XTCms";
  public static final String ENTITY_NAME = "XTTag";
  public static final String TABLE_NAME = "XTTag";

  /**
   * @see XTTag#setTheLanguageCode(String value)
   */
  public static final ERXKey<String> THE_LANGUAGE_CODE = new ERXKey<String>("theLanguageCode");
  /**
   * @see XTTag#setTheTag(String value)
   */
  public static final ERXKey<String> THE_TAG = new ERXKey<String>("theTag");

  public static final String THE_LANGUAGE_CODE_KEY = THE_LANGUAGE_CODE.key();
  public static final XTSQLKey THE_LANGUAGE_CODE_XTSK = new XTSQLKey(TABLE_NAME, "theLanguageCode");
  public static final String THE_LANGUAGE_CODE_SQL_KEY = THE_LANGUAGE_CODE_XTSK.column();
  public static final String THE_TAG_KEY = THE_TAG.key();
  public static final XTSQLKey THE_TAG_XTSK = new XTSQLKey(TABLE_NAME, "theTag");
  public static final String THE_TAG_SQL_KEY = THE_TAG_XTSK.column();

  
  public static class _XTTagClazz extends ERXGenericRecordClazz<XTTag> {
  }

  private static Logger LOG = Logger.getLogger(_XTTag.class);

  public XTTag localInstanceIn(EOEditingContext editingContext) {
    XTTag localInstance = (XTTag)EOUtilities.localInstanceOfObject(editingContext, this);
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }

  public void updateDateLastModification() {
  }

  public String theLanguageCode() {
    return (String) storedValueForKey(_XTTag.THE_LANGUAGE_CODE_KEY);
  }

  public void setTheLanguageCode(String value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug("updating theLanguageCode from " + theLanguageCode() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTTag.THE_LANGUAGE_CODE_KEY);
  }

  public String theTag() {
    return (String) storedValueForKey(_XTTag.THE_TAG_KEY);
  }

  public void setTheTag(String value) {
    if (LOG.isDebugEnabled()) {
    	LOG.debug("updating theTag from " + theTag() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTTag.THE_TAG_KEY);
  }

  

  /**
   * Creates and inserts a XTTag with the required fields..
   */
  public static XTTag createXTTag(EOEditingContext editingContext, String theLanguageCode, String theTag
) {
    XTTag eo = (XTTag) EOUtilities.createAndInsertInstance(editingContext, _XTTag.ENTITY_NAME);    
    eo.setTheLanguageCode(theLanguageCode);
    eo.setTheTag(theTag);
    return eo;
  }

  public static ERXFetchSpecification<XTTag> fetchSpec() {
    return new ERXFetchSpecification<XTTag>(_XTTag.ENTITY_NAME, null, null, false, true, null);
  }

  public static NSArray<XTTag> fetchAllXTTags(EOEditingContext editingContext) {
    return _XTTag.fetchAllXTTags(editingContext, null);
  }

  public static NSArray<XTTag> fetchXTTagsFromSQL(EOEditingContext editingContext, String sql) {
    NSMutableArray<XTTag> records = new NSMutableArray<XTTag>();
    
    NSArray<String>keys = new NSArray<String>("id");
       
    NSArray<NSDictionary<String,Object>> rows = EOUtilities.rawRowsForSQL(editingContext, _XTTag.MODEL_NAME, sql, keys);
    Iterator<NSDictionary<String,Object>> i = rows.iterator();
    while(i.hasNext()) {
      NSDictionary<String,Object> dictionary = i.next();
      try {
        records.addObject((XTTag) editingContext.faultForRawRow(dictionary, _XTTag.ENTITY_NAME)); 
      } catch (Exception e) {
        LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
      }
    }
    return records;
  }

  public static NSArray<XTTag> fetchAllXTTags(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return _XTTag.fetchXTTags(editingContext, null, sortOrderings);
  }

  public static NSArray<XTTag> fetchXTTags(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<XTTag> fetchSpec = new ERXFetchSpecification<XTTag>(_XTTag.ENTITY_NAME, qualifier, sortOrderings);
    fetchSpec.setIsDeep(true);
    NSArray<XTTag> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  public static XTTag fetchXTTag(EOEditingContext editingContext, String keyName, Object value) {
    return _XTTag.fetchXTTag(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static XTTag fetchXTTag(EOEditingContext editingContext, EOQualifier qualifier) {
    XTTag eoObject;
    NSArray<XTTag> eoObjects = _XTTag.fetchXTTags(editingContext, qualifier, null);
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    }
    else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    }
    else {
      throw new IllegalStateException("There was more than one XTTag that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static XTTag fetchRequiredXTTag(EOEditingContext editingContext, String keyName, Object value) {
    return _XTTag.fetchRequiredXTTag(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static XTTag fetchRequiredXTTag(EOEditingContext editingContext, EOQualifier qualifier) {
    XTTag eoObject = _XTTag.fetchXTTag(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no XTTag that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static XTTag localInstanceIn(EOEditingContext editingContext, XTTag eo) {
    XTTag localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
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
