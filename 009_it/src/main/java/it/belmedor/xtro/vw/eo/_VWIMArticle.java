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

// DO NOT EDIT. Make changes to VWIMArticle.java instead.
@SuppressWarnings("all")
public abstract class _VWIMArticle extends  ERXGenericRecord {
	public static final String ENTITY_NAME = "VWIMArticle";
	public static final String MODEL_NAME = "XTCms";
	public static final String TABLE_NAME = "`VWIMArticle`";

	// Attributes
	public static final ERXKey<String> THE_DESCRIPTION = new ERXKey<String>("theDescription");
	public static final String THE_DESCRIPTION_SQL_KEY = "`VWIMArticle`.`theDescription`";
	public static final ERXKey<String> THE_IMAGE = new ERXKey<String>("theImage");
	public static final String THE_IMAGE_SQL_KEY = "`VWIMArticle`.`theImage`";
	public static final ERXKey<String> THE_IMAGE_POSITION = new ERXKey<String>("theImagePosition");
	public static final String THE_IMAGE_POSITION_SQL_KEY = "`VWIMArticle`.`theImagePosition`";
	public static final ERXKey<Integer> THE_ORDER = new ERXKey<Integer>("theOrder");
	public static final String THE_ORDER_SQL_KEY = "`VWIMArticle`.`theOrder`";
	public static final ERXKey<String> THE_TITLE = new ERXKey<String>("theTitle");
	public static final String THE_TITLE_SQL_KEY = "`VWIMArticle`.`theTitle`";
	// Relationships
	public static final ERXKey<VWInternalMessage> THE_MESSAGE = new ERXKey<VWInternalMessage>("theMessage");

  private static Logger LOG = Logger.getLogger(_VWIMArticle.class);

  @Override
  public VWIMArticle localInstanceIn(EOEditingContext editingContext) {
    VWIMArticle localInstance = (VWIMArticle)EOUtilities.localInstanceOfObject(editingContext, this);
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }



  public String theDescription() {
    return (String) storedValueForKey(_VWIMArticle.THE_DESCRIPTION_KEY);
  }

  public void setTheDescription(String value) {
    if (_VWIMArticle.LOG.isDebugEnabled()) {
    	_VWIMArticle.LOG.debug( "updating theDescription from " + theDescription() + " to " + value);
    }
    takeStoredValueForKey(value, _VWIMArticle.THE_DESCRIPTION_KEY);
  }


  public String theImage() {
    return (String) storedValueForKey(_VWIMArticle.THE_IMAGE_KEY);
  }

  public void setTheImage(String value) {
    if (_VWIMArticle.LOG.isDebugEnabled()) {
    	_VWIMArticle.LOG.debug( "updating theImage from " + theImage() + " to " + value);
    }
    takeStoredValueForKey(value, _VWIMArticle.THE_IMAGE_KEY);
  }


  public String theImagePosition() {
    return (String) storedValueForKey(_VWIMArticle.THE_IMAGE_POSITION_KEY);
  }

  public void setTheImagePosition(String value) {
    if (_VWIMArticle.LOG.isDebugEnabled()) {
    	_VWIMArticle.LOG.debug( "updating theImagePosition from " + theImagePosition() + " to " + value);
    }
    takeStoredValueForKey(value, _VWIMArticle.THE_IMAGE_POSITION_KEY);
  }


  public Integer theOrder() {
    return (Integer) storedValueForKey(_VWIMArticle.THE_ORDER_KEY);
  }

  public void setTheOrder(Integer value) {
    if (_VWIMArticle.LOG.isDebugEnabled()) {
    	_VWIMArticle.LOG.debug( "updating theOrder from " + theOrder() + " to " + value);
    }
    takeStoredValueForKey(value, _VWIMArticle.THE_ORDER_KEY);
  }


  public String theTitle() {
    return (String) storedValueForKey(_VWIMArticle.THE_TITLE_KEY);
  }

  public void setTheTitle(String value) {
    if (_VWIMArticle.LOG.isDebugEnabled()) {
    	_VWIMArticle.LOG.debug( "updating theTitle from " + theTitle() + " to " + value);
    }
    takeStoredValueForKey(value, _VWIMArticle.THE_TITLE_KEY);
  }


  public VWInternalMessage theMessage() {
    return (VWInternalMessage)storedValueForKey(_VWIMArticle.THE_MESSAGE_KEY);
  }

  public void setTheMessage(VWInternalMessage value) {
    takeStoredValueForKey(value, _VWIMArticle.THE_MESSAGE_KEY);
  }

  public void setTheMessageRelationship(VWInternalMessage value) {
    if (_VWIMArticle.LOG.isDebugEnabled()) {
      _VWIMArticle.LOG.debug("updating theMessage from " + theMessage() + " to " + value);
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
    	setTheMessage(value);
    } else if (value == null) { 
    	VWInternalMessage oldValue = theMessage();
    	if (oldValue != null) {
    		removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _VWIMArticle.THE_MESSAGE_KEY);
    	}
    } else {
      addObjectToBothSidesOfRelationshipWithKey(value, _VWIMArticle.THE_MESSAGE_KEY);
    }
  }

  
  public static NSArray<VWIMArticle> fetchVWIMArticlesFromSQL_id(EOEditingContext editingContext, String sql) {
    NSMutableArray<VWIMArticle> records = new NSMutableArray<VWIMArticle>();
    NSArray<String> keys = new NSArray<String>("id");
    NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, _VWIMArticle.MODEL_NAME, sql, keys);
    for (NSDictionary<String, Object> dictionary : rows) {
      try {
        records.addObject((VWIMArticle)editingContext.faultForRawRow(dictionary, "VWIMArticle"));
      } catch (Exception e) {
        _VWIMArticle.LOG.error("Could not convert raw row " + dictionary + " into a VWIMArticle", e);
      }
    }
    return records;
  }

  /**
   * Creates and inserts a VWIMArticle with the required attributes; important: this does not do validation on the new object.
   * @param editingContext the editing context to insert the new object into
   * 
   * @return the created VWIMArticle
   */
  public static VWIMArticle createVWIMArticle(EOEditingContext editingContext, String theImagePosition, Integer theOrder, VWInternalMessage theMessage) {
    VWIMArticle eo = (VWIMArticle) EOUtilities.createAndInsertInstance(editingContext, "VWIMArticle");
    eo.setTheImagePosition(theImagePosition);
    eo.setTheOrder(theOrder);
    eo.setTheMessageRelationship(theMessage);
    return eo;
  }
  public static ERXFetchSpecification<VWIMArticle> fetchSpec() {
    return new ERXFetchSpecification<VWIMArticle>("VWIMArticle", null, null, false, true, null);
  }
  
  public static NSArray<VWIMArticle> fetchAllVWIMArticles(EOEditingContext editingContext) {
    return fetchAllVWIMArticles(editingContext, null);
  }
  
  public static NSArray<VWIMArticle> fetchAllVWIMArticles(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return fetchVWIMArticles(editingContext, null, sortOrderings);
  }
  
  
  public static NSArray<VWIMArticle> fetchVWIMArticles(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<VWIMArticle> fetchSpec = new ERXFetchSpecification<VWIMArticle>("VWIMArticle", qualifier, sortOrderings);
    fetchSpec.setIsDeep(true);
    NSArray<VWIMArticle> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }
  
  public static VWIMArticle fetchVWIMArticle(EOEditingContext editingContext, String keyName, Object value) {
    return _VWIMArticle.fetchVWIMArticle(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }
  
  public static VWIMArticle fetchVWIMArticle(EOEditingContext editingContext, EOQualifier qualifier) {
    NSArray<VWIMArticle> eoObjects = _VWIMArticle.fetchVWIMArticles(editingContext, qualifier, null);
    VWIMArticle eoObject;
    int count = eoObjects.count();
    if (count == 0) {
    	eoObject = null;
    }
    else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    }
    else {
      throw new IllegalStateException("There was more than one VWIMArticle that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }
  
  public static VWIMArticle fetchRequiredVWIMArticle(EOEditingContext editingContext, String keyName, Object value) {
    return _VWIMArticle.fetchRequiredVWIMArticle(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }
  
  public static VWIMArticle fetchRequiredVWIMArticle(EOEditingContext editingContext, EOQualifier qualifier) {
    VWIMArticle eoObject = _VWIMArticle.fetchVWIMArticle(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no VWIMArticle that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }
  
  public static VWIMArticle localInstanceIn(EOEditingContext editingContext, VWIMArticle eo) {
    VWIMArticle localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }

	public Integer countForRelationship(String key) {
		EOQualifier qual = this.qualifierForRelationshipWithKey(key);
		if (qual != null) {
			String anEntityName = this.entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(key);
			return ERXEOControlUtilities.objectCountWithQualifier(this.editingContext(), aRelationship.destinationEntity().name(), qual);
		} else {
			return null;
		}
	}
    
    
	public EOQualifier qualifierForRelationshipWithKey(String aKey) {
		this.willRead();
		if (aKey != null) {
			String anEntityName = this.entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(aKey);
			if (aRelationship != null) {
				EOEditingContext anEditingContext = this.editingContext();
				EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
				String aModelName = anEntity.model().name();
				EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
				aDatabaseContext.lock();
				NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
				aDatabaseContext.unlock();
				EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
				return aQualifier;
			}
		}
		return null;
	}
	

	// Key-value coding constants
	public static final String THE_DESCRIPTION_KEY = THE_DESCRIPTION.key();
	public static final String THE_IMAGE_KEY = THE_IMAGE.key();
	public static final String THE_IMAGE_POSITION_KEY = THE_IMAGE_POSITION.key();
	public static final String THE_ORDER_KEY = THE_ORDER.key();
	public static final String THE_TITLE_KEY = THE_TITLE.key();
	public static final String THE_MESSAGE_KEY = THE_MESSAGE.key();

}
