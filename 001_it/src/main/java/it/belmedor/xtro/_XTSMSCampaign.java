package it.belmedor.xtro;

import com.webobjects.eoaccess.EOAttribute;
import com.webobjects.eoaccess.EODatabaseContext;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.eoaccess.EORelationship;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOClassDescription;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOEnterpriseObject;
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

import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

// DO NOT EDIT.  Make changes to XTSMSCampaign.java instead.
@SuppressWarnings("all")
public abstract class _XTSMSCampaign extends ERXGenericRecord {
  public static final String MODEL_NAME = "XTCms";
  public static final String ENTITY_NAME = "XTSMSCampaign";
  public static final String TABLE_NAME = "XTSMSCampaign";

  // Attribute Keys
  public static final ERXKey<NSTimestamp> DATE_CREATION = new ERXKey<NSTimestamp>("dateCreation");
  public static final ERXKey<NSTimestamp> DATE_DELIVERY = new ERXKey<NSTimestamp>("dateDelivery");
  public static final ERXKey<NSTimestamp> DATE_SEND = new ERXKey<NSTimestamp>("dateSend");
  public static final ERXKey<String> THE_MESSAGE = new ERXKey<String>("theMessage");
  public static final ERXKey<String> THE_NUMBER_KEY = new ERXKey<String>("theNumberKey");
  public static final ERXKey<String> THE_SENDER = new ERXKey<String>("theSender");
  public static final ERXKey<String> THE_SENDER_NUMBER = new ERXKey<String>("theSenderNumber");
  // Relationship Keys
  public static final ERXKey<it.belmedor.xtro.XTUsersGroup> THE_USERS_GROUPS = new ERXKey<it.belmedor.xtro.XTUsersGroup>("theUsersGroups");

  // Attributes
  public static final String DATE_CREATION_KEY = DATE_CREATION.key();
  public static final it.belmedor.xtro.eof.XTSQLKey DATE_CREATION_XTSK = new it.belmedor.xtro.eof.XTSQLKey (ENTITY_NAME, DATE_CREATION_KEY);
  public static final String DATE_CREATION_SQL_KEY = DATE_CREATION_XTSK.column();
  public static final String DATE_DELIVERY_KEY = DATE_DELIVERY.key();
  public static final it.belmedor.xtro.eof.XTSQLKey DATE_DELIVERY_XTSK = new it.belmedor.xtro.eof.XTSQLKey (ENTITY_NAME, DATE_DELIVERY_KEY);
  public static final String DATE_DELIVERY_SQL_KEY = DATE_DELIVERY_XTSK.column();
  public static final String DATE_SEND_KEY = DATE_SEND.key();
  public static final it.belmedor.xtro.eof.XTSQLKey DATE_SEND_XTSK = new it.belmedor.xtro.eof.XTSQLKey (ENTITY_NAME, DATE_SEND_KEY);
  public static final String DATE_SEND_SQL_KEY = DATE_SEND_XTSK.column();
  public static final String THE_MESSAGE_KEY = THE_MESSAGE.key();
  public static final it.belmedor.xtro.eof.XTSQLKey THE_MESSAGE_XTSK = new it.belmedor.xtro.eof.XTSQLKey (ENTITY_NAME, THE_MESSAGE_KEY);
  public static final String THE_MESSAGE_SQL_KEY = THE_MESSAGE_XTSK.column();
  public static final String THE_NUMBER_KEY_KEY = THE_NUMBER_KEY.key();
  public static final it.belmedor.xtro.eof.XTSQLKey THE_NUMBER_KEY_XTSK = new it.belmedor.xtro.eof.XTSQLKey (ENTITY_NAME, THE_NUMBER_KEY_KEY);
  public static final String THE_NUMBER_KEY_SQL_KEY = THE_NUMBER_KEY_XTSK.column();
  public static final String THE_SENDER_KEY = THE_SENDER.key();
  public static final it.belmedor.xtro.eof.XTSQLKey THE_SENDER_XTSK = new it.belmedor.xtro.eof.XTSQLKey (ENTITY_NAME, THE_SENDER_KEY);
  public static final String THE_SENDER_SQL_KEY = THE_SENDER_XTSK.column();
  public static final String THE_SENDER_NUMBER_KEY = THE_SENDER_NUMBER.key();
  public static final it.belmedor.xtro.eof.XTSQLKey THE_SENDER_NUMBER_XTSK = new it.belmedor.xtro.eof.XTSQLKey (ENTITY_NAME, THE_SENDER_NUMBER_KEY);
  public static final String THE_SENDER_NUMBER_SQL_KEY = THE_SENDER_NUMBER_XTSK.column();
  // Relationships
  public static final String THE_USERS_GROUPS_KEY = THE_USERS_GROUPS.key();

  public static class _XTSMSCampaignClazz extends ERXGenericRecord.ERXGenericRecordClazz<XTSMSCampaign> {}

  private static Logger LOG = Logger.getLogger(_XTSMSCampaign.class);

  public XTSMSCampaign localInstanceIn(EOEditingContext editingContext) {
    XTSMSCampaign localInstance = (XTSMSCampaign)EOUtilities.localInstanceOfObject(editingContext, (XTSMSCampaign)this);
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }

  // Called before every attribute change; does nothing here.
  public void updateDateLastModification() {}

  public NSTimestamp dateCreation() {
    return (NSTimestamp) storedValueForKey(_XTSMSCampaign.DATE_CREATION_KEY);
  }

  public void setDateCreation(NSTimestamp value) {
    if (_XTSMSCampaign.LOG.isDebugEnabled()) {
    	_XTSMSCampaign.LOG.debug( "updating dateCreation from " + dateCreation() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTSMSCampaign.DATE_CREATION_KEY);
  }

  public NSTimestamp dateDelivery() {
    return (NSTimestamp) storedValueForKey(_XTSMSCampaign.DATE_DELIVERY_KEY);
  }

  public void setDateDelivery(NSTimestamp value) {
    if (_XTSMSCampaign.LOG.isDebugEnabled()) {
    	_XTSMSCampaign.LOG.debug( "updating dateDelivery from " + dateDelivery() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTSMSCampaign.DATE_DELIVERY_KEY);
  }

  public NSTimestamp dateSend() {
    return (NSTimestamp) storedValueForKey(_XTSMSCampaign.DATE_SEND_KEY);
  }

  public void setDateSend(NSTimestamp value) {
    if (_XTSMSCampaign.LOG.isDebugEnabled()) {
    	_XTSMSCampaign.LOG.debug( "updating dateSend from " + dateSend() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTSMSCampaign.DATE_SEND_KEY);
  }

  public String theMessage() {
    return (String) storedValueForKey(_XTSMSCampaign.THE_MESSAGE_KEY);
  }

  public void setTheMessage(String value) {
    if (_XTSMSCampaign.LOG.isDebugEnabled()) {
    	_XTSMSCampaign.LOG.debug( "updating theMessage from " + theMessage() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTSMSCampaign.THE_MESSAGE_KEY);
  }

  public String theNumberKey() {
    return (String) storedValueForKey(_XTSMSCampaign.THE_NUMBER_KEY_KEY);
  }

  public void setTheNumberKey(String value) {
    if (_XTSMSCampaign.LOG.isDebugEnabled()) {
    	_XTSMSCampaign.LOG.debug( "updating theNumberKey from " + theNumberKey() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTSMSCampaign.THE_NUMBER_KEY_KEY);
  }

  public String theSender() {
    return (String) storedValueForKey(_XTSMSCampaign.THE_SENDER_KEY);
  }

  public void setTheSender(String value) {
    if (_XTSMSCampaign.LOG.isDebugEnabled()) {
    	_XTSMSCampaign.LOG.debug( "updating theSender from " + theSender() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTSMSCampaign.THE_SENDER_KEY);
  }

  public String theSenderNumber() {
    return (String) storedValueForKey(_XTSMSCampaign.THE_SENDER_NUMBER_KEY);
  }

  public void setTheSenderNumber(String value) {
    if (_XTSMSCampaign.LOG.isDebugEnabled()) {
    	_XTSMSCampaign.LOG.debug( "updating theSenderNumber from " + theSenderNumber() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTSMSCampaign.THE_SENDER_NUMBER_KEY);
  }

  protected void reduceCountForTheUsersGroups() {
      this.countTheUsersGroups = countTheUsersGroups() != null && countTheUsersGroups().intValue() > 0 ? this.countTheUsersGroups - 1 : 0;
      LOG.debug("reduce count for TheUsersGroups to: " + this.countTheUsersGroups);
  }
  
  protected void increaseCountForTheUsersGroups() {
      this.countTheUsersGroups = countTheUsersGroups() != null ? this.countTheUsersGroups + 1 : 1;
      LOG.debug("increase count for TheUsersGroups to: " + this.countTheUsersGroups);
  }

  private Integer countTheUsersGroups = null;
  public Number countTheUsersGroups () {
  	if( countTheUsersGroups == null ) {
  	    try {
            countTheUsersGroups = countForRelationship(THE_USERS_GROUPS_KEY).intValue();
            return countTheUsersGroups;
        } catch( Exception ex ) {
            countTheUsersGroups = (theUsersGroups() != null) ? theUsersGroups().count() : 0;
        }
  	}
    return countTheUsersGroups;
  }

  public boolean hasTheUsersGroups () {
    return countTheUsersGroups() !=null && countTheUsersGroups().intValue() > 0;
  }

  public EOQualifier qualifierForTheUsersGroups() {
    return qualifierForRelationshipWithKey(THE_USERS_GROUPS_KEY);
  }

	public NSArray<it.belmedor.xtro.XTUsersGroup> theUsersGroups() {
    return (NSArray<it.belmedor.xtro.XTUsersGroup>) storedValueForKey(_XTSMSCampaign.THE_USERS_GROUPS_KEY);
  }

  public NSArray<it.belmedor.xtro.XTUsersGroup> theUsersGroups(EOQualifier qualifier) {
    return theUsersGroups(qualifier, null);
  }

  public NSArray<it.belmedor.xtro.XTUsersGroup> theUsersGroups(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    NSArray<it.belmedor.xtro.XTUsersGroup> results;
      results = theUsersGroups();
      if (qualifier != null) {
        results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
      }
      if (sortOrderings != null) {
        results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
      }
    return results;
  }
  
  public void addToTheUsersGroups(it.belmedor.xtro.XTUsersGroup object) {
	 increaseCountForTheUsersGroups();
	 includeObjectIntoPropertyWithKey(object, THE_USERS_GROUPS_KEY);
  }

  public void removeFromTheUsersGroups(it.belmedor.xtro.XTUsersGroup object) {
	reduceCountForTheUsersGroups();
    excludeObjectFromPropertyWithKey(object, THE_USERS_GROUPS_KEY);
  }

  public void addToTheUsersGroupsRelationship(it.belmedor.xtro.XTUsersGroup object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("adding " + object + " to theUsersGroups relationship");
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      addToTheUsersGroups(object);
    } else {
      addObjectToBothSidesOfRelationshipWithKey(object, THE_USERS_GROUPS_KEY);
    }
  }

  public void removeFromTheUsersGroupsRelationship(it.belmedor.xtro.XTUsersGroup object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("removing " + object + " from theUsersGroups relationship");
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      removeFromTheUsersGroups(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, THE_USERS_GROUPS_KEY);
    }
  }

  public it.belmedor.xtro.XTUsersGroup createTheUsersGroupsRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName( "XTUsersGroup" );
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext( editingContext(), null );
    editingContext().insertObject( eo );
    addObjectToBothSidesOfRelationshipWithKey( eo, THE_USERS_GROUPS_KEY );
    return (it.belmedor.xtro.XTUsersGroup) eo;
  }

  public void deleteTheUsersGroupsRelationship(it.belmedor.xtro.XTUsersGroup object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, THE_USERS_GROUPS_KEY);
    editingContext().deleteObject(object);
  }

  public void deleteAllTheUsersGroupsRelationships() {
    Enumeration objects = theUsersGroups().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteTheUsersGroupsRelationship((it.belmedor.xtro.XTUsersGroup)objects.nextElement());
    }
  }

  public static XTSMSCampaign createXTSMSCampaign(EOEditingContext editingContext, NSTimestamp dateCreation
, String theNumberKey
) {
    XTSMSCampaign eo = (XTSMSCampaign) EOUtilities.createAndInsertInstance(editingContext, _XTSMSCampaign.ENTITY_NAME);    
		eo.setDateCreation(dateCreation);
		eo.setTheNumberKey(theNumberKey);
    return eo;
  }

  public static ERXFetchSpecification<XTSMSCampaign> fetchSpec() {
    return new ERXFetchSpecification<XTSMSCampaign>(_XTSMSCampaign.ENTITY_NAME, null, null, false, true, null);
  }

  public static NSArray<XTSMSCampaign> fetchAllXTSMSCampaigns(EOEditingContext editingContext) {
    return _XTSMSCampaign.fetchAllXTSMSCampaigns(editingContext, null);
  }

  public static NSArray<it.belmedor.xtro.XTSMSCampaign> fetchXTSMSCampaignsFromSQL(EOEditingContext editingContext,String sql) 
  { NSMutableArray<it.belmedor.xtro.XTSMSCampaign> records = new NSMutableArray(); 
    NSArray<String> keys = new NSArray<String>( new String[] { "id" });
    NSArray<NSDictionary<String, Object>> rows=EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sql, keys);    
    //Just creating the objects out of the records retrieved.
    for(NSDictionary<String, Object> dictionary:rows)
    { try {
      records.addObject((it.belmedor.xtro.XTSMSCampaign)(editingContext.faultForRawRow(dictionary,ENTITY_NAME)));} catch (Exception ex)
      { LOG.error("Unable to create " + ENTITY_NAME + " from raw row " + dictionary, ex); }
    }
        return records;
  }
  
  public static NSArray<XTSMSCampaign> fetchAllXTSMSCampaigns(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return _XTSMSCampaign.fetchXTSMSCampaigns(editingContext, null, sortOrderings);
  }

  public static NSArray<XTSMSCampaign> fetchXTSMSCampaigns(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<XTSMSCampaign> fetchSpec = new ERXFetchSpecification<XTSMSCampaign>(_XTSMSCampaign.ENTITY_NAME, qualifier, sortOrderings);
    fetchSpec.setIsDeep(true);
    NSArray<XTSMSCampaign> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  public static XTSMSCampaign fetchXTSMSCampaign(EOEditingContext editingContext, String keyName, Object value) {
    return _XTSMSCampaign.fetchXTSMSCampaign(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }
  
  public static XTSMSCampaign fetchXTSMSCampaign(EOEditingContext editingContext, EOQualifier qualifier) {
    XTSMSCampaign eoObject;
    NSArray<XTSMSCampaign> eoObjects = _XTSMSCampaign.fetchXTSMSCampaigns(editingContext, qualifier, null);
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    }
    else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    }
    else {
      throw new IllegalStateException("There was more than one XTSMSCampaign that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static XTSMSCampaign fetchRequiredXTSMSCampaign(EOEditingContext editingContext, String keyName, Object value) {
    return _XTSMSCampaign.fetchRequiredXTSMSCampaign(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static XTSMSCampaign fetchRequiredXTSMSCampaign(EOEditingContext editingContext, EOQualifier qualifier) {
    XTSMSCampaign eoObject = _XTSMSCampaign.fetchXTSMSCampaign(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no XTSMSCampaign that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static XTSMSCampaign localInstanceIn(EOEditingContext editingContext, XTSMSCampaign eo) {
    XTSMSCampaign localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }

    public EOQualifier qualifierForRelationshipWithKey( String aKey)
{
   EOQualifier aQualifier = null;
   this.willRead();  // lazy fault if necessary 
   if ( aKey != null)
   {
       String anEntityName = this.entityName();
       EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
       EORelationship aRelationship = anEntity.relationshipNamed(aKey);
       if ( aRelationship != null )
       {
           EOEditingContext anEditingContext = this.editingContext();  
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

    public Integer countForRelationship(String key)
    {
        EOQualifier qual = this.qualifierForRelationshipWithKey(key);
        Integer recordCount = null;
        if (qual != null) {
            String key1 = entityName();
                EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(key1);
                EORelationship aRelationship = anEntity.relationshipNamed(key);
                 recordCount = ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
        }
        return recordCount;        
    }
    
	@Override
	public void validateForSave() throws NSValidation.ValidationException {
		countTheUsersGroups = null;
		try {
			super.validateForSave();
		} catch(NSValidation.ValidationException e) {
				if (!e.getMessage().equals("ExceedsMaximumLengthException"))
					throw e;
				String theKey = e.key();
				EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed(_XTSMSCampaign.ENTITY_NAME).attributeNamed(theKey);
				if (!attribute.adaptorValueClass().getSimpleName().equals("String"))
					throw e;
				String temp = (String) this.valueForKey(theKey);
				int len = temp.length() - 1;
				if(attribute.width() < len)
					len = attribute.width();
				// shorten the value until it validates
				boolean nogood;
				do {
 				try {
					this.takeValueForKey(temp.substring(0, len), theKey);
					super.validateForSave();
					nogood= false;
				} catch(NSValidation.ValidationException v) {
					if (!"ExceedsMaximumLengthException".equals(v.getMessage()) || !theKey.equals(v.key())) {
						this.takeValueForKey(temp, theKey);
						throw v;
					}
					nogood = true;
					len -= 1;
				}
				} while (nogood);
		}
	}    
}
