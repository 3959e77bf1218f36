/*
 * Maps one accessory row: a suggested BigDecimal quantity and a free-text configuration that link
 * a product to an accessory product. Generated-style accessors read and write through the
 * stored-value methods. The relationship setters also keep the inverse side on each product in
 * step. Static helpers create, fetch and relocate instances between editing contexts, and an
 * override of validateForSave trims over-long string values instead of failing the save.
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

import java.math.BigDecimal;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

public abstract class _XTProductAccessory extends ERXGenericRecord {
  public static final String MODEL_NAME = "XTCms";
  public static final String ENTITY_NAME = "XTProductAccessory";
  public static final String TABLE_NAME = "XTProductAccessory";

  // Attributs
  public static final ERXKey<String> CUSTOM_CONFIG = new ERXKey<String>("customConfig");
  public static final ERXKey<java.math.BigDecimal> THE_QUANTITY_SUGGESTED = new ERXKey<java.math.BigDecimal>("theQuantitySuggested");

  // Relationships
  public static final ERXKey<XTProduct> THE_ACCESSORY = new ERXKey<XTProduct>("theAccessory");
  public static final ERXKey<XTProduct> THE_PRODUCT = new ERXKey<XTProduct>("theProduct");

  /**
   * Empty subclass that binds the generic record class helper to XTProductAccessory.
   */
  public static class _XTProductAccessoryClazz extends ERXGenericRecord.ERXGenericRecordClazz<XTProductAccessory> {}

  private static Logger LOG = Logger.getLogger(_XTProductAccessory.class);

  @Override
  public XTProductAccessory localInstanceIn(EOEditingContext editingContext) {
    // A null result is taken to mean the object has no committed global ID yet, so it cannot be
    // found in another editing context.
    XTProductAccessory localInstance = (XTProductAccessory)EOUtilities.localInstanceOfObject(editingContext, this);
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }

  public void updateDateLastModification() {
	}

  public String customConfig() {
		return (String)storedValueForKey(_XTProductAccessory.CUSTOM_CONFIG_KEY);
  }

  public void setCustomConfig(String value) {
		if (_XTProductAccessory.LOG.isDebugEnabled())
  		_XTProductAccessory.LOG.debug("updating customConfig from " + customConfig() + " to " + value);
  	
		// Called before the stored value changes, so an override sees the old value still in
		// place.
		this.updateDateLastModification();
		takeStoredValueForKey(value, _XTProductAccessory.CUSTOM_CONFIG_KEY);
  }

  public static final String CUSTOM_CONFIG_KEY = _XTProductAccessory.CUSTOM_CONFIG.key();
  /**
   * Pairs the entity name with the attribute name; the SQL column name below is whatever column()
   * derives from that pair.
   */
  public static final XTSQLKey CUSTOM_CONFIG_XTSK = new XTSQLKey(ENTITY_NAME, "customConfig");
  public static final String CUSTOM_CONFIG_SQL_KEY = _XTProductAccessory.CUSTOM_CONFIG_XTSK.column();

  public java.math.BigDecimal theQuantitySuggested() {
		return (java.math.BigDecimal)storedValueForKey(_XTProductAccessory.THE_QUANTITY_SUGGESTED_KEY);
  }

  public void setTheQuantitySuggested(java.math.BigDecimal value) {
		if (_XTProductAccessory.LOG.isDebugEnabled())
  		_XTProductAccessory.LOG.debug("updating theQuantitySuggested from " + theQuantitySuggested() + " to " + value);
  	
		this.updateDateLastModification();
		takeStoredValueForKey(value, _XTProductAccessory.THE_QUANTITY_SUGGESTED_KEY);
  }

  public static final String THE_QUANTITY_SUGGESTED_KEY = _XTProductAccessory.THE_QUANTITY_SUGGESTED.key();
  public static final XTSQLKey THE_QUANTITY_SUGGESTED_XTSK = new XTSQLKey(ENTITY_NAME, "theQuantitySuggested");
  public static final String THE_QUANTITY_SUGGESTED_SQL_KEY = _XTProductAccessory.THE_QUANTITY_SUGGESTED_XTSK.column();

  public XTProduct theAccessory() {
		return (XTProduct)storedValueForKey(_XTProductAccessory.THE_ACCESSORY_KEY);
  }

  public void setTheAccessory(XTProduct value) {
		this.updateDateLastModification();
		takeStoredValueForKey(value, _XTProductAccessory.THE_ACCESSORY_KEY);
  }

  public void setTheAccessoryRelationship(XTProduct value) {
    if (_XTProductAccessory.LOG.isDebugEnabled())
      _XTProductAccessory.LOG.debug("updating theAccessory from " + theAccessory() + " to " + value);
    // When ERXGenericRecord's inverse updater is on, a plain set is enough because the framework
    // maintains the other side. Otherwise this method adds or removes on both sides itself.
    // Clearing an already empty relationship does nothing.
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
  		this.updateDateLastModification();
  		setTheAccessory(value);
  	} else if (value == null) {
  		XTProduct oldValue = theAccessory();
  		// Without an old value there is nothing to remove, so the call is skipped.
  		if(oldValue != null) {
  			this.updateDateLastModification();
  			removeObjectFromBothSidesOfRelationshipWithKey(oldValue, THE_ACCESSORY_KEY);
  		}
  	} else {
  		this.updateDateLastModification();
  		addObjectToBothSidesOfRelationshipWithKey(value, THE_ACCESSORY_KEY);
  	}
  }
  public static final String THE_ACCESSORY_KEY = _XTProductAccessory.THE_ACCESSORY.key();

  public XTProduct theProduct() {
		return (XTProduct)storedValueForKey(_XTProductAccessory.THE_PRODUCT_KEY);
  }

  public void setTheProduct(XTProduct value) {
		this.updateDateLastModification();
		takeStoredValueForKey(value, _XTProductAccessory.THE_PRODUCT_KEY);
  }

  public void setTheProductRelationship(XTProduct value) {
    if (_XTProductAccessory.LOG.isDebugEnabled())
      _XTProductAccessory.LOG.debug("updating theProduct from " + theProduct() + " to " + value);
    // Same three cases as setTheAccessoryRelationship, applied to the owning product.
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
  		this.updateDateLastModification();
  		setTheProduct(value);
  	} else if (value == null) {
  		XTProduct oldValue = theProduct();
  		if(oldValue != null) {
  			this.updateDateLastModification();
  			removeObjectFromBothSidesOfRelationshipWithKey(oldValue, THE_PRODUCT_KEY);
  		}
  	} else {
  		this.updateDateLastModification();
  		addObjectToBothSidesOfRelationshipWithKey(value, THE_PRODUCT_KEY);
  	}
  }
  public static final String THE_PRODUCT_KEY = _XTProductAccessory.THE_PRODUCT.key();

  public static XTProductAccessory createXTProductAccessory(EOEditingContext editingContext, java.math.BigDecimal theQuantitySuggested, XTProduct theAccessory, XTProduct theProduct) {
    // The instance is inserted before any value is set, so the relationship setters below can
    // update the inverse sides within the same editing context.
    XTProductAccessory eo = (XTProductAccessory)EOUtilities.createAndInsertInstance(editingContext, ENTITY_NAME);
    eo.setTheQuantitySuggested(theQuantitySuggested);
    // The relationship setters are used rather than the plain ones, so each XTProduct also sees
    // the new accessory link.
    eo.setTheAccessoryRelationship(theAccessory);
    eo.setTheProductRelationship(theProduct);
    return eo;
  }

  public static ERXFetchSpecification<XTProductAccessory> fetchSpec() {
    // Arguments are no qualifier, no sort orderings, no distinct, a deep fetch and no hints.
    return new ERXFetchSpecification<XTProductAccessory>(ENTITY_NAME, null, null, false, true, null);
  }
  
  public static NSArray<XTProductAccessory> fetchAllXTProductAccessories(EOEditingContext editingContext) {
    return fetchAllXTProductAccessories(editingContext, null);
  }
  
  /**
  	Esegue fetch di oggetti mapping in EOModellare con la SQL in ingresso
  */
  public static NSArray<XTProductAccessory> fetchXTProductAccessoriesFromSQL(EOEditingContext editingContext, String sql) {
      // Runs caller-supplied SQL. The single key name labels the first result column of each row
      // as "id". faultForRawRow then builds a fault from that row's key values without fetching
      // the rest.
      NSMutableArray<XTProductAccessory> records = new NSMutableArray<XTProductAccessory>();
      NSArray<String> keys = new NSArray<String>("id");
      // Uses the database context of the XTCms model named at the top of the class.
      NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sql, keys);
      XTProductAccessory record;
      for(NSDictionary<String, Object> dictionary: rows) {
    	  // Rows that cannot be turned into a fault are logged and left out of the result.
    	  try {
    		  // If the row lacks the values the entity needs for its primary key, this throws and
    		  // the catch below handles it.
    		  record = (XTProductAccessory)editingContext.faultForRawRow(dictionary, ENTITY_NAME);
    		  records.addObject(record);
    	  } catch(Exception e) { LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e); }
      }
      return records;
  }
  
  public static NSArray<XTProductAccessory> fetchAllXTProductAccessories(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return fetchXTProductAccessories(editingContext, null, sortOrderings);
  }
  
  public static NSArray<XTProductAccessory> fetchXTProductAccessories(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<XTProductAccessory> fetchSpec = new ERXFetchSpecification<XTProductAccessory>(ENTITY_NAME, qualifier, sortOrderings);
    // Deep fetch also returns rows of any sub-entities of XTProductAccessory.
    fetchSpec.setIsDeep(true);
    NSArray<XTProductAccessory> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }
  
  public static XTProductAccessory fetchXTProductAccessory(EOEditingContext editingContext, String keyName, Object value) {
    // An equality qualifier on one key; a null value matches rows whose key is null.
    return fetchXTProductAccessory(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }
  
  public static XTProductAccessory fetchXTProductAccessory(EOEditingContext editingContext, EOQualifier qualifier) {
    XTProductAccessory eoObject;
    NSArray<XTProductAccessory> eoObjects = fetchXTProductAccessories(editingContext, qualifier, null);
    // Zero matches give null, one gives the object, and two or more throw. The whole result is
    // fetched before counting.
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    } else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    } else {
      throw new IllegalStateException("There was more than one XTProductAccessory that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }
  
  public static XTProductAccessory fetchRequiredXTProductAccessory(EOEditingContext editingContext, String keyName, Object value) {
    return fetchRequiredXTProductAccessory(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }
  
  public static XTProductAccessory fetchRequiredXTProductAccessory(EOEditingContext editingContext, EOQualifier qualifier) {
    // Turns the null result of an empty match into NoSuchElementException, so callers get either
    // exactly one object or an exception.
    XTProductAccessory eoObject = fetchXTProductAccessory(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no XTProductAccessory that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }
  
  public static XTProductAccessory localInstanceIn(EOEditingContext editingContext, XTProductAccessory eo) {
    // A null argument gives null without error. Only a non-null object that cannot be localized
    // raises.
    XTProductAccessory localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }

  /**
	 * Returns the applicable privious relationship qualifier for this object.
	 * 
	 * @param aKey
	 *            : The previous relationship key.
	 * @return The applicable previous relationship qualifier, null if no relationship found.
	 */
	public EOQualifier qualifierForRelationshipWithKey(String aKey)
	{
		// Fires the fault first so that a database snapshot for this object exists before it is
		// read below.
		this.willRead();
		EOQualifier aQualifier = null;

		if (aKey != null)
		{
			String anEntityName = this.entityName();
			// The relationship comes from the default model group, so an unknown key yields a null
			// qualifier rather than an error.
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(aKey);

			if (aRelationship != null)
			{
				EOEditingContext anEditingContext = this.editingContext();
				EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
				String aModelName = anEntity.model().name();
				EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(
						anEditingContext, aModelName);
				// The database context is locked only around the snapshot read, because snapshots
				// are shared across editing contexts.
				aDatabaseContext.lock();
				NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
				aDatabaseContext.unlock();
				// Builds a qualifier on the destination entity from the join values in this row.
				// For a to-one key such as theProduct, the result matches the one XTProduct whose
				// key equals this row's foreign key.
				aQualifier = aRelationship.qualifierWithSourceRow(aRow);
			}
		}

		return aQualifier;
	}
	
  public Integer countForRelationship(String key){
    // Null from the helper, for a null key or a name that is not a relationship, makes this method
    // return null instead of zero.
    EOQualifier qual = qualifierForRelationshipWithKey(key);
    if(qual != null){
      String anEntityName = this.entityName();
      EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
      EORelationship aRelationship = anEntity.relationshipNamed(key);
      // Counts in the database on the destination entity. Objects that are inserted but unsaved in
      // the editing context are not part of the count.
      return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
    }
    return null;
  }
  
  /**
   * Eliminate the exception java.lang.RuntimeException: ValidationException
   * when update of an attribute has a value that exceed the maximum length
   * of the key
   */
  @Override
  public void validateForSave()
      throws com.webobjects.foundation.NSValidation.ValidationException
  {
      try {
          super.validateForSave();
      } catch (NSValidation.ValidationException e) {
          // does nothing exceto if the message is not ExceedsMaximumLengthException
          if(!e.getMessage().equals("ExceedsMaximumLengthException")) {
              throw e;
          }
          // Only the key reported in the first exception is trimmed. Another over-long attribute
          // would fail again inside the loop and be rethrown.
          String theKey = e.key();
          EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed(ENTITY_NAME).attributeNamed(theKey);
          // we take action only on key Strings
          if(!attribute.adaptorValueClass().getSimpleName().equals("String")) {
              throw e;
          }
          // Trimming works on the current value in memory, so the record itself is changed, not
          // just the validation result.
          String temp = (String)valueForKey(theKey);
          int len;
          // Worked example: a 12-character value with a column width of 10 gives len 11, and the
          // check below lowers it to 10. That value is then validated, and any further length
          // failure on the same key cuts one more character per pass.
          len = temp.length()-1; // I take out a char for sure
          // Starting at the column width skips passes that would certainly fail again.
          if(attribute.width()<len) {
              len = attribute.width();
          }
          boolean nogood;
          do {
              try {
                  takeValueForKey(temp.substring(0, len), theKey);
                  // Validation of the whole record is repeated on each pass. A further length
                  // failure on this key removes another character; any other failure is rethrown.
                  super.validateForSave();
                  nogood = false;
              } catch (NSValidation.ValidationException v) {
                  // Any other validation message, or a length failure on a different key, ends the
                  // trimming and reaches the caller unchanged.
                  if(!"ExceedsMaximumLengthException".equals(v.getMessage()) || !theKey.equals(v.key())) {
                      throw v;
                  }
                  nogood = true;
                  len--;
              }
          } while(nogood);
      }
  }
}
