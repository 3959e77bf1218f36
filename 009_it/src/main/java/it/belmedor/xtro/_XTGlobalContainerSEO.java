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

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

// DO NOT EDIT.  Make changes to XTGlobalContainerSEO.java instead.
@SuppressWarnings("all")
public abstract class _XTGlobalContainerSEO extends ERXGenericRecord {
	public static final String ENTITY_NAME = "XTGlobalContainerSEO";

/** Default model name for all the classes which can live in this model. **/
public static final String MODEL_NAME = "XTCms";
	public static final String TABLE_NAME = "`XTGlobalContainerSEO`";

	//Attribute Keys
  public static final ERXKey<String> FLAG_LANGUAGE = new ERXKey<String>("flagLanguage");
  public static final String FLAG_LANGUAGE_SQL_KEY = "`XTGlobalContainerSEO`.`flagLanguage`";
  public static final ERXKey<Integer> ID_XT_CONTAINER = new ERXKey<Integer>("idXTContainer");
  public static final String ID_XT_CONTAINER_SQL_KEY = "`XTGlobalContainerSEO`.`idXTContainer`";
  public static final ERXKey<Integer> ID_XT_MINI_SITE = new ERXKey<Integer>("idXTMiniSite");
  public static final String ID_XT_MINI_SITE_SQL_KEY = "`XTGlobalContainerSEO`.`idXTMiniSite`";
  public static final ERXKey<String> THE_OBJECT = new ERXKey<String>("theObject");
  public static final String THE_OBJECT_SQL_KEY = "`XTGlobalContainerSEO`.`theObject`";

	// Attributes
	public static final String FLAG_LANGUAGE_KEY = FLAG_LANGUAGE.key();
	public static final String ID_XT_CONTAINER_KEY = ID_XT_CONTAINER.key();
	public static final String ID_XT_MINI_SITE_KEY = ID_XT_MINI_SITE.key();
	public static final String THE_OBJECT_KEY = THE_OBJECT.key();
  private static Logger LOG = Logger.getLogger(_XTGlobalContainerSEO.class);

  public XTGlobalContainerSEO localInstanceIn(EOEditingContext editingContext) {
    XTGlobalContainerSEO localInstance = (XTGlobalContainerSEO)EOUtilities.localInstanceOfObject(editingContext, this);
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }

  public String flagLanguage() {
    return (String) storedValueForKey(_XTGlobalContainerSEO.FLAG_LANGUAGE_KEY);
  }

  public void setFlagLanguage(String value) {
    if (_XTGlobalContainerSEO.LOG.isDebugEnabled()) {
    	_XTGlobalContainerSEO.LOG.debug( "updating flagLanguage from " + flagLanguage() + " to " + value);
    }
    takeStoredValueForKey(value, _XTGlobalContainerSEO.FLAG_LANGUAGE_KEY);
  }

  public Integer idXTContainer() {
    return (Integer) storedValueForKey(_XTGlobalContainerSEO.ID_XT_CONTAINER_KEY);
  }

  public void setIdXTContainer(Integer value) {
    if (_XTGlobalContainerSEO.LOG.isDebugEnabled()) {
    	_XTGlobalContainerSEO.LOG.debug( "updating idXTContainer from " + idXTContainer() + " to " + value);
    }
    takeStoredValueForKey(value, _XTGlobalContainerSEO.ID_XT_CONTAINER_KEY);
  }

  public Integer idXTMiniSite() {
    return (Integer) storedValueForKey(_XTGlobalContainerSEO.ID_XT_MINI_SITE_KEY);
  }

  public void setIdXTMiniSite(Integer value) {
    if (_XTGlobalContainerSEO.LOG.isDebugEnabled()) {
    	_XTGlobalContainerSEO.LOG.debug( "updating idXTMiniSite from " + idXTMiniSite() + " to " + value);
    }
    takeStoredValueForKey(value, _XTGlobalContainerSEO.ID_XT_MINI_SITE_KEY);
  }

  public String theObject() {
    return (String) storedValueForKey(_XTGlobalContainerSEO.THE_OBJECT_KEY);
  }

  public void setTheObject(String value) {
    if (_XTGlobalContainerSEO.LOG.isDebugEnabled()) {
    	_XTGlobalContainerSEO.LOG.debug( "updating theObject from " + theObject() + " to " + value);
    }
    takeStoredValueForKey(value, _XTGlobalContainerSEO.THE_OBJECT_KEY);
  }


  public static NSArray<XTGlobalContainerSEO> fetchXTGlobalContainerSEOsFromSQL_idXTContainer(EOEditingContext editingContext, String sql) {
		NSMutableArray<XTGlobalContainerSEO> records = new NSMutableArray<XTGlobalContainerSEO>();
		NSArray<String> keys = new NSArray<String>("idXTContainer");
		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, _XTGlobalContainerSEO.MODEL_NAME, sql, keys);
   	
   	for (NSDictionary<String, Object> dictionary : rows) {
			try {
   	  	records.addObject((XTGlobalContainerSEO)editingContext.faultForRawRow(dictionary, _XTGlobalContainerSEO.ENTITY_NAME));
   	  } catch (Exception ex) {
   	  	LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, ex);
   	    // IGNORE if getting id generates and exceptions
   	  }
   	}
   	
 	  return records;
  }

  public static NSArray<XTGlobalContainerSEO> fetchXTGlobalContainerSEOsFromSQL_idXTMiniSite(EOEditingContext editingContext, String sql) {
		NSMutableArray<XTGlobalContainerSEO> records = new NSMutableArray<XTGlobalContainerSEO>();
		NSArray<String> keys = new NSArray<String>("idXTMiniSite");
		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, _XTGlobalContainerSEO.MODEL_NAME, sql, keys);
   	
   	for (NSDictionary<String, Object> dictionary : rows) {
			try {
   	  	records.addObject((XTGlobalContainerSEO)editingContext.faultForRawRow(dictionary, _XTGlobalContainerSEO.ENTITY_NAME));
   	  } catch (Exception ex) {
   	  	LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, ex);
   	    // IGNORE if getting id generates and exceptions
   	  }
   	}
   	
 	  return records;
  }


  public static XTGlobalContainerSEO createXTGlobalContainerSEO(EOEditingContext editingContext, String flagLanguage
, Integer idXTContainer
, Integer idXTMiniSite
, String theObject
) {
    XTGlobalContainerSEO eo = (XTGlobalContainerSEO) EOUtilities.createAndInsertInstance(editingContext, _XTGlobalContainerSEO.ENTITY_NAME);    
		eo.setFlagLanguage(flagLanguage);
		eo.setIdXTContainer(idXTContainer);
		eo.setIdXTMiniSite(idXTMiniSite);
		eo.setTheObject(theObject);
    return eo;
  }
  
	/**
	 * @return fetch spec for this entity.
	 */
  public static ERXFetchSpecification<XTGlobalContainerSEO> fetchSpec() {
    return new ERXFetchSpecification<XTGlobalContainerSEO>(_XTGlobalContainerSEO.ENTITY_NAME, null, null, false, true, null);
  }
	
  public static NSArray<XTGlobalContainerSEO> fetchAllXTGlobalContainerSEOs(EOEditingContext editingContext) {
    return _XTGlobalContainerSEO.fetchAllXTGlobalContainerSEOs(editingContext, null);
  }

  public static NSArray<XTGlobalContainerSEO> fetchAllXTGlobalContainerSEOs(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return _XTGlobalContainerSEO.fetchXTGlobalContainerSEOs(editingContext, null, sortOrderings);
  }

  public static NSArray<XTGlobalContainerSEO> fetchXTGlobalContainerSEOs(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<XTGlobalContainerSEO> fetchSpec = new ERXFetchSpecification<XTGlobalContainerSEO>(_XTGlobalContainerSEO.ENTITY_NAME, qualifier, sortOrderings);
    fetchSpec.setIsDeep(true);
    NSArray<XTGlobalContainerSEO> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  public static XTGlobalContainerSEO fetchXTGlobalContainerSEO(EOEditingContext editingContext, String keyName, Object value) {
    return _XTGlobalContainerSEO.fetchXTGlobalContainerSEO(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static XTGlobalContainerSEO fetchXTGlobalContainerSEO(EOEditingContext editingContext, EOQualifier qualifier) {
    XTGlobalContainerSEO eoObject;
    NSArray<XTGlobalContainerSEO> eoObjects = _XTGlobalContainerSEO.fetchXTGlobalContainerSEOs(editingContext, qualifier, null);
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    } else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    }
    else {
      throw new IllegalStateException("There was more than one XTGlobalContainerSEO that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static XTGlobalContainerSEO fetchRequiredXTGlobalContainerSEO(EOEditingContext editingContext, String keyName, Object value) {
    return _XTGlobalContainerSEO.fetchRequiredXTGlobalContainerSEO(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static XTGlobalContainerSEO fetchRequiredXTGlobalContainerSEO(EOEditingContext editingContext, EOQualifier qualifier) {
    XTGlobalContainerSEO eoObject = _XTGlobalContainerSEO.fetchXTGlobalContainerSEO(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no XTGlobalContainerSEO that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static XTGlobalContainerSEO localInstanceIn(EOEditingContext editingContext, XTGlobalContainerSEO eo) {
    XTGlobalContainerSEO localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  } 

		/**
	 * Generic method to call the correct count method.
	 * A valid entity mapping on a key is requested, then the properties of the relationship
	 * are deduced to make a valid eo to eo mapping with an SQL count.
	 */
	public Integer countForRelationship(String key) {
		EOQualifier qual = qualifierForRelationshipWithKey(key);		

		if(qual != null) {

			String anEntityName = entityName();

			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(key);
			return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);

		}
		return null;
	}
		
	/**
	 * Intermediate method called by countForRelationship. The following steps are taken:
	 * 	* A valid entity mapping on a key is requested, then the properties of the relationship
	 * 	* are deduced to make a valid eo to eo mapping.
	 */
	public EOQualifier qualifierForRelationshipWithKey(String aKey) {
		
		willRead();

		if(aKey != null) {
			String anEntityName = entityName();

			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(aKey);

			if(aRelationship != null) {

				EOEditingContext anEditingContext = editingContext();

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
	
}
