/*
 * Base record class for the XTGlobalVar entity, with two string attributes, theKey and theValue.
 * The setters log the change at debug level, call an overridable hook and store the value. The
 * static fetch helpers build on one another: the fetch-all methods and the single-object lookups
 * all go through fetchXTGlobalVars, and the required variant wraps the single lookup. The
 * relationship helpers read this object's database snapshot to build a qualifier and count
 * destination rows. On save, a string that is too long for its column is cut down until validation
 * passes.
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

/**
 * The class is abstract and its code casts to XTGlobalVar, so every instance the helpers create or
 * fetch must be of that concrete subclass.
 */
public abstract class _XTGlobalVar extends ERXGenericRecord {

  public static final String MODEL_NAME = "XTCms";
  public static final String ENTITY_NAME = "XTGlobalVar";
  public static final String TABLE_NAME = "XTGlobalVar";

  // Attribute Keys
  public static final ERXKey<String> THE_KEY = new ERXKey<String>("theKey");
  public static final ERXKey<String> THE_VALUE = new ERXKey<String>("theValue");

  /**
   * Each attribute is exposed as an ERXKey, as its plain key string, and as an XTSQLKey built from
   * TABLE_NAME, whose column() result is kept in the matching *_SQL_KEY constant.
   */
  public static final String THE_KEY_KEY = THE_KEY.key();
  public static final XTSQLKey THE_KEY_XTSK = new XTSQLKey(TABLE_NAME, "theKey");
  public static final String THE_KEY_SQL_KEY = THE_KEY_XTSK.column();
  public static final String THE_VALUE_KEY = THE_VALUE.key();
  public static final XTSQLKey THE_VALUE_XTSK = new XTSQLKey(TABLE_NAME, "theValue");
  public static final String THE_VALUE_SQL_KEY = THE_VALUE_XTSK.column();

  public static class _XTGlobalVarClazz extends ERXGenericRecordClazz<XTGlobalVar> {
  }

  private static Logger LOG = Logger.getLogger(_XTGlobalVar.class);

  @Override
  public XTGlobalVar localInstanceIn(EOEditingContext editingContext) {
    // A null result is reported as an uncommitted object, so only objects the target context can
    // resolve can be moved into it.
    XTGlobalVar localInstance = (XTGlobalVar)EOUtilities.localInstanceOfObject(editingContext, this);
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }

  /**
   * Both setters call this before storing, and createXTGlobalVar calls both setters, so a subclass
   * override runs on creation and on every later change.
   */
  public void updateDateLastModification(){
    // no-op hook called before every attribute change
  }

  public String theKey() {
    return (String) storedValueForKey(_XTGlobalVar.THE_KEY_KEY);
  }

  public void setTheKey(String value) {
    // The guard avoids calling the getter and building the message when debug logging is off.
    if (_XTGlobalVar.LOG.isDebugEnabled()) {
    	_XTGlobalVar.LOG.debug( "updating theKey from " + theKey() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTGlobalVar.THE_KEY_KEY);
  }

  public String theValue() {
    return (String) storedValueForKey(_XTGlobalVar.THE_VALUE_KEY);
  }

  public void setTheValue(String value) {
    if (_XTGlobalVar.LOG.isDebugEnabled()) {
    	_XTGlobalVar.LOG.debug( "updating theValue from " + theValue() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTGlobalVar.THE_VALUE_KEY);
  }

  public static XTGlobalVar createXTGlobalVar(EOEditingContext editingContext, String theKey
, String theValue
) {
    // The object is inserted before its values are set, so the setters run on a registered object;
    // nothing reaches the database until the context is saved.
    XTGlobalVar eo = (XTGlobalVar) EOUtilities.createAndInsertInstance(editingContext, _XTGlobalVar.ENTITY_NAME);    
		eo.setTheKey(theKey);
		eo.setTheValue(theValue);
    return eo;
  }

  public static ERXFetchSpecification<XTGlobalVar> fetchSpec() {
    // With no qualifier and no sort orderings, this spec matches every row of the entity unless
    // the caller refines it.
    return new ERXFetchSpecification<XTGlobalVar>(_XTGlobalVar.ENTITY_NAME, null, null, false, true, null);
  }

  public static NSArray<XTGlobalVar> fetchAllXTGlobalVars(EOEditingContext editingContext) {
    return _XTGlobalVar.fetchAllXTGlobalVars(editingContext, null);
  }
  
  public static NSArray<XTGlobalVar> fetchXTGlobalVarsFromSQL(EOEditingContext editingContext, String sql) {
	    NSMutableArray<XTGlobalVar> records = new NSMutableArray<XTGlobalVar>();
	    // The key list labels the columns the SQL returns, so the query is expected to select a
	    // single column, which is read as theKey.
	    NSArray<String> keys = new NSArray<String>("theKey");
	    NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sql, keys);
	    for (NSDictionary<String, Object> dictionary : rows) {
	      try {
	        // Each row becomes a fault rather than a fully fetched object, so the values are
	        // loaded only when the object is first touched. Rows that fail are logged and dropped,
	        // so the result can be shorter than the row count, and an empty result gives an empty
	        // array.
	        records.addObject((XTGlobalVar)editingContext.faultForRawRow(dictionary, _XTGlobalVar.ENTITY_NAME));
	      }
	      catch (Exception e) {
	        // rows that cannot be turned into faults are skipped
	        LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
	      }
	    }
	    return records;
	  }

  public static NSArray<XTGlobalVar> fetchAllXTGlobalVars(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return _XTGlobalVar.fetchXTGlobalVars(editingContext, null, sortOrderings);
  }

  public static NSArray<XTGlobalVar> fetchXTGlobalVars(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<XTGlobalVar> fetchSpec = new ERXFetchSpecification<XTGlobalVar>(_XTGlobalVar.ENTITY_NAME, qualifier, sortOrderings);
    // A deep fetch also returns rows of sub-entities. A null qualifier fetches every row.
    fetchSpec.setIsDeep(true);
    NSArray<XTGlobalVar> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  public static XTGlobalVar fetchXTGlobalVar(EOEditingContext editingContext, String keyName, Object value) {
    return _XTGlobalVar.fetchXTGlobalVar(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static XTGlobalVar fetchXTGlobalVar(EOEditingContext editingContext, EOQualifier qualifier) {
    XTGlobalVar eoObject;
    NSArray<XTGlobalVar> eoObjects = _XTGlobalVar.fetchXTGlobalVars(editingContext, qualifier, null);
    // Zero matches give null and one match gives that object. Two or more throw rather than
    // picking one, for example two rows with the same theKey.
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    }
    else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    }
    else {
      throw new IllegalStateException("There was more than one XTGlobalVar that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static XTGlobalVar fetchRequiredXTGlobalVar(EOEditingContext editingContext, String keyName, Object value) {
    return _XTGlobalVar.fetchRequiredXTGlobalVar(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static XTGlobalVar fetchRequiredXTGlobalVar(EOEditingContext editingContext, EOQualifier qualifier) {
    // The only difference from fetchXTGlobalVar is that null becomes NoSuchElementException. More
    // than one match still throws IllegalStateException.
    XTGlobalVar eoObject = _XTGlobalVar.fetchXTGlobalVar(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no XTGlobalVar that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static XTGlobalVar localInstanceIn(EOEditingContext editingContext, XTGlobalVar eo) {
    // A null argument returns null without an error. Only a non-null object with no local
    // counterpart throws.
    XTGlobalVar localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }
  
  public EOQualifier qualifierForRelationshipWithKey(String aKey) {
    // willRead fires this object's fault so that its global ID and snapshot exist before they are
    // read.
    willRead();
  	if (aKey != null)
  	{
  		String anEntityName = entityName();
  	 	EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
  	  	// A null key or a name that is not a relationship of this entity returns null.
  	  	EORelationship aRelationship = anEntity.relationshipNamed(aKey);
  		if (aRelationship != null)
			{
    		EOEditingContext anEditingContext = editingContext();
    		EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
    		String aModelName = anEntity.model().name();
    		EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
      		// The database context is shared by every editing context on the model, so the
      		// snapshot is read under its lock. The snapshot holds the row as the database context
      		// last knew it, not edits still pending in the editing context.
      		aDatabaseContext.lock();
      		NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
      		aDatabaseContext.unlock();
        	// The relationship maps source columns from the snapshot onto destination attributes,
        	// for example a foreign key value into an equality test on the destination's key.
        	EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
      		return aQualifier;
			}
  	}
  	return null;
  }
  
  public Integer countForRelationship(String key)
  {
    EOQualifier qual = qualifierForRelationshipWithKey(key);
    if (qual != null)
    {
    	String anEntityName = entityName();
    	EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
    	EORelationship aRelationship = anEntity.relationshipNamed(key);    	
    	// The count runs as a query on the destination entity, so the related objects are not
    	// fetched. A null qualifier from the helper gives a null count.
    	return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
    }
    return null;
  }
  
  @Override
  public void validateForSave() throws NSValidation.ValidationException {
	  	try {   		
	  		super.validateForSave();
	  	} catch (NSValidation.ValidationException e) {
	  		if (!(e.getMessage().equals("ExceedsMaximumLengthException"))) {
	  			throw e;
	  		}
	  		// veriffico quale sia l'attributo
	  		String theKey = e.key();
	  		// recupero l'attributo dall'entita'
	  		EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed("XTGlobalVar").attributeNamed(theKey);
	  		//se e' una stringa accorcio
	  		if (!(attribute.adaptorValueClass().getSimpleName().equals("String"))) {
	  			throw e;
	  		}
	  		String temp = (String)valueForKey(theKey);
	  		boolean nogood;
	  		// se la stringa e' piu' grande della lunghezza
	  		int len = temp.length()-1;
	  		if (attribute.width() < len) {
	  			len = attribute.width(); 
	  		}
	  		// Each pass writes a shorter prefix and runs the whole validation again. A length
	  		// failure on the same attribute shortens the value by one more character; any other
	  		// ValidationException reaches the caller.
	  		do {
	  			try {
	  				// takeValueForKey goes through the setter, so each shortening pass also logs
	  				// and calls updateDateLastModification.
	  				takeValueForKey(temp.substring(0, len), theKey);
	  				super.validateForSave();	  				
	  				nogood = false;
	  				
	  			} catch (NSValidation.ValidationException v) {
	  				if (!("ExceedsMaximumLengthException".equals(v.getMessage())) || !theKey.equals(v.key())) {
	  					throw v;
	  				}
	  				nogood = true;
	  				len--;
	  			}
	  		}
	  		while (nogood);

	  	}
  }
}
