/*
 * Maps one product-pricing row to a persistent record with two integer ids, two decimal prices and
 * to-one links to a pricing class and a product. Each setter logs the old value, calls the no-op
 * change hook, then stores the value, so the hook always runs before the change. Fetch helpers
 * build on each other: the "all" fetches pass a null qualifier to the list fetch, the single fetch
 * wraps the list fetch and allows at most one match, and the required fetch wraps the single fetch
 * and demands exactly one. The relationship count builds its qualifier from the database context's
 * stored snapshot of this record. Save validation retries after shortening an over-long string
 * value.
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

@SuppressWarnings("all")
public abstract class _XTProductPricing extends ERXGenericRecord {
  /**
   * Only the raw-SQL fetch uses this name, to pick the model whose database connection runs the
   * statement.
   */
  public static final String MODEL_NAME = "XTCms";

  /**
   * Creation, fetch specifications and raw-row faulting all find the entity through this name.
   */
  public static final String ENTITY_NAME = "XTProductPricing";
  public static final String TABLE_NAME = "xt_product_pricing";
  // Attribute Keys
  public static final ERXKey<Integer> ID_XT_PRICING_CLASS = new ERXKey<Integer>("idXTPricingClass");
  public static final ERXKey<Integer> ID_XT_PRODUCT = new ERXKey<Integer>("idXTProduct");
  public static final ERXKey<BigDecimal> THE_DISPLAY_PRICE = new ERXKey<BigDecimal>("theDisplayPrice");
  public static final ERXKey<BigDecimal> THE_STANDARD_PRICE = new ERXKey<BigDecimal>("theStandardPrice");
  // Relationship Keys
  public static final ERXKey<XTPricingClass> PRICING_CLASS = new ERXKey<XTPricingClass>("pricingClass");
  public static final ERXKey<XTProduct> PRODUCT = new ERXKey<XTProduct>("product");

  // Attributes
  public static final String ID_XT_PRICING_CLASS_KEY = ID_XT_PRICING_CLASS.key();
  /**
   * Each attribute has three forms: the ERXKey name, an XTSQLKey pairing table and column, and
   * that column as a plain string; the id columns use snake case, while the price columns keep the
   * attribute spelling.
   */
  public static final XTSQLKey ID_XT_PRICING_CLASS_XTSK = new XTSQLKey("xt_product_pricing", "id_xt_pricing_class");
  public static final String ID_XT_PRICING_CLASS_SQL_KEY = ID_XT_PRICING_CLASS_XTSK.column();
  public static final String ID_XT_PRODUCT_KEY = ID_XT_PRODUCT.key();
  public static final XTSQLKey ID_XT_PRODUCT_XTSK = new XTSQLKey("xt_product_pricing", "id_xt_product");
  public static final String ID_XT_PRODUCT_SQL_KEY = ID_XT_PRODUCT_XTSK.column();
  public static final String THE_DISPLAY_PRICE_KEY = THE_DISPLAY_PRICE.key();
  public static final XTSQLKey THE_DISPLAY_PRICE_XTSK = new XTSQLKey("xt_product_pricing", "theDisplayPrice");
  public static final String THE_DISPLAY_PRICE_SQL_KEY = THE_DISPLAY_PRICE_XTSK.column();
  public static final String THE_STANDARD_PRICE_KEY = THE_STANDARD_PRICE.key();
  public static final XTSQLKey THE_STANDARD_PRICE_XTSK = new XTSQLKey("xt_product_pricing", "theStandardPrice");
  public static final String THE_STANDARD_PRICE_SQL_KEY = THE_STANDARD_PRICE_XTSK.column();
  // Relationships
  public static final String PRICING_CLASS_KEY = PRICING_CLASS.key();
  public static final String PRODUCT_KEY = PRODUCT.key();

  
  /**
   * Declares no members; it only binds the generic clazz type to XTProductPricing.
   */
  public static class _XTProductPricingClazz extends ERXGenericRecordClazz<XTProductPricing> {}

  /**
   * The setters log at debug level and the raw-SQL fetch logs skipped rows as warnings.
   */
  private static Logger LOG = Logger.getLogger(_XTProductPricing.class);

  /**
   * A null local instance is read as "not yet committed" and turned into an IllegalStateException
   * instead of a null return.
   */
  public XTProductPricing localInstanceIn(EOEditingContext editingContext) {
    XTProductPricing localInstance = (XTProductPricing)EOUtilities.localInstanceOfObject(editingContext, this);
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }

	// Hook called before every change; does nothing for this entity.
	public void updateDateLastModification() { 
	}


  public Integer idXTPricingClass() {
    return (Integer) storedValueForKey(_XTProductPricing.ID_XT_PRICING_CLASS_KEY);
  }

  /**
   * The debug message reads the old value through the getter before the store, so it shows both
   * the previous and the new value.
   */
  public void setIdXTPricingClass(Integer value) {
    if (_XTProductPricing.LOG.isDebugEnabled()) {
      _XTProductPricing.LOG.debug( "updating idXTPricingClass from " + idXTPricingClass() + " to " + value);
    }
    updateDateLastModification(); 
    takeStoredValueForKey(value, _XTProductPricing.ID_XT_PRICING_CLASS_KEY);
}

  public Integer idXTProduct() {
    return (Integer) storedValueForKey(_XTProductPricing.ID_XT_PRODUCT_KEY);
  }

  public void setIdXTProduct(Integer value) {
    if (_XTProductPricing.LOG.isDebugEnabled()) {
      _XTProductPricing.LOG.debug( "updating idXTProduct from " + idXTProduct() + " to " + value);
    }
    updateDateLastModification(); 
    takeStoredValueForKey(value, _XTProductPricing.ID_XT_PRODUCT_KEY);
}

  public BigDecimal theDisplayPrice() {
    return (BigDecimal) storedValueForKey(_XTProductPricing.THE_DISPLAY_PRICE_KEY);
  }

  public void setTheDisplayPrice(BigDecimal value) {
    if (_XTProductPricing.LOG.isDebugEnabled()) {
      _XTProductPricing.LOG.debug( "updating theDisplayPrice from " + theDisplayPrice() + " to " + value);
    }
    updateDateLastModification(); 
    takeStoredValueForKey(value, _XTProductPricing.THE_DISPLAY_PRICE_KEY);
}

  public BigDecimal theStandardPrice() {
    return (BigDecimal) storedValueForKey(_XTProductPricing.THE_STANDARD_PRICE_KEY);
  }

  public void setTheStandardPrice(BigDecimal value) {
    if (_XTProductPricing.LOG.isDebugEnabled()) {
      _XTProductPricing.LOG.debug( "updating theStandardPrice from " + theStandardPrice() + " to " + value);
    }
    updateDateLastModification(); 
    takeStoredValueForKey(value, _XTProductPricing.THE_STANDARD_PRICE_KEY);
}

  public it.belmedor.xtro.XTPricingClass pricingClass() {
    return (it.belmedor.xtro.XTPricingClass)storedValueForKey(_XTProductPricing.PRICING_CLASS_KEY);
  }
  
  /**
   * Stores only this side of the link; by itself it does not update the inverse relationship on
   * the pricing class.
   */
  public void setPricingClass(it.belmedor.xtro.XTPricingClass value) { 
	updateDateLastModification(); 
    takeStoredValueForKey(value, _XTProductPricing.PRICING_CLASS_KEY);
  }

  /**
   * When the inverse updater is active, the plain setter is enough because the framework keeps the
   * other side in step; on that path the hook runs twice. Otherwise both sides are edited
   * explicitly. Null with no current value does nothing and does not call the hook.
   */
  public void setPricingClassRelationship(it.belmedor.xtro.XTPricingClass value) {
    if (_XTProductPricing.LOG.isDebugEnabled()) {
      _XTProductPricing.LOG.debug("updating pricingClass from " + pricingClass() + " to " + value);
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      updateDateLastModification(); 
      setPricingClass(value);
    }
    else if (value == null) {
    		it.belmedor.xtro.XTPricingClass oldValue = pricingClass();
    		if (oldValue != null) {
				updateDateLastModification(); 
    			removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _XTProductPricing.PRICING_CLASS_KEY);
    		}
    } else {
			updateDateLastModification(); 
    		addObjectToBothSidesOfRelationshipWithKey(value, _XTProductPricing.PRICING_CLASS_KEY);
    }
  }
  
  public it.belmedor.xtro.XTProduct product() {
    return (it.belmedor.xtro.XTProduct)storedValueForKey(_XTProductPricing.PRODUCT_KEY);
  }
  
  public void setProduct(it.belmedor.xtro.XTProduct value) { 
	updateDateLastModification(); 
    takeStoredValueForKey(value, _XTProductPricing.PRODUCT_KEY);
  }

  /**
   * Same branching as setPricingClassRelationship, applied to the product link.
   */
  public void setProductRelationship(it.belmedor.xtro.XTProduct value) {
    if (_XTProductPricing.LOG.isDebugEnabled()) {
      _XTProductPricing.LOG.debug("updating product from " + product() + " to " + value);
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      updateDateLastModification(); 
      setProduct(value);
    }
    else if (value == null) {
    		it.belmedor.xtro.XTProduct oldValue = product();
    		if (oldValue != null) {
				updateDateLastModification(); 
    			removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _XTProductPricing.PRODUCT_KEY);
    		}
    } else {
			updateDateLastModification(); 
    		addObjectToBothSidesOfRelationshipWithKey(value, _XTProductPricing.PRODUCT_KEY);
    }
  }
  

  /**
   * The new record is already inserted into the editing context with no attributes set, so the
   * caller must fill it before saving.
   */
  public static XTProductPricing createXTProductPricing(EOEditingContext editingContext) {
    XTProductPricing eo = (XTProductPricing) EOUtilities.createAndInsertInstance(editingContext, _XTProductPricing.ENTITY_NAME);    
    return eo;
  }

  /**
   * Has no qualifier and no sort orderings, so it matches every row of the entity unless the
   * caller adds a qualifier.
   */
  public static ERXFetchSpecification<XTProductPricing> fetchSpec() {
    return new ERXFetchSpecification<XTProductPricing>(_XTProductPricing.ENTITY_NAME, null, null, false, true, null);
  }

  public static NSArray<XTProductPricing> fetchAllXTProductPricings(EOEditingContext editingContext) {
    return _XTProductPricing.fetchAllXTProductPricings(editingContext, null);
  }

  /**
   * The key list names the returned columns in order, so the SQL must select the primary key as
   * its only column. Each row becomes a fault, not a loaded record. A row that fails is logged and
   * skipped, so the result can be shorter than the row set and is empty when no row matches.
   */
  public static NSArray<XTProductPricing> fetchXTProductPricingsFromSQL(EOEditingContext editingContext, String sql) {
    NSMutableArray<XTProductPricing> records = new NSMutableArray<XTProductPricing>();

    NSArray<String> keys = new NSArray<String>("idXTProductPricing");

    NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sql, keys);
    for (NSDictionary<String, Object> dictionary : rows) {
      try {
    	  records.addObject((XTProductPricing)editingContext.faultForRawRow(dictionary, _XTProductPricing.ENTITY_NAME));
      }
      catch (Exception e) {
        _XTProductPricing.LOG.warn("Skipping row " + dictionary + " that could not be turned into a XTProductPricing fault", e);
      }
    }
    return records;
  }
  
  public static NSArray<XTProductPricing> fetchAllXTProductPricings(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return _XTProductPricing.fetchXTProductPricings(editingContext, null, sortOrderings);
  }

  /**
   * Deep fetching also includes rows of sub-entities. A null qualifier fetches every row, and null
   * orderings leave the order to the database.
   */
  public static NSArray<XTProductPricing> fetchXTProductPricings(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<XTProductPricing> fetchSpec = new ERXFetchSpecification<XTProductPricing>(_XTProductPricing.ENTITY_NAME, qualifier, sortOrderings);
    fetchSpec.setIsDeep(true);
    NSArray<XTProductPricing> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }
  
  /**
   * Builds an equality qualifier, so ("idXTProduct", 5) finds the record whose idXTProduct equals
   * 5.
   */
  public static XTProductPricing fetchXTProductPricing(EOEditingContext editingContext, String keyName, Object value) {
    return _XTProductPricing.fetchXTProductPricing(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Fetches every match just to count it: 0 gives null, 1 gives that record, 2 or more throw
   * IllegalStateException naming the qualifier.
   */
  public static XTProductPricing fetchXTProductPricing(EOEditingContext editingContext, EOQualifier qualifier) {
    XTProductPricing eoObject;
    NSArray<XTProductPricing> eoObjects = _XTProductPricing.fetchXTProductPricings(editingContext, qualifier, null);
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    }
    else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    }
    else {
      throw new IllegalStateException("There was more than one XTProductPricing that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }
  
  public static XTProductPricing fetchRequiredXTProductPricing(EOEditingContext editingContext, String keyName, Object value) {
    return _XTProductPricing.fetchRequiredXTProductPricing(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * A miss becomes NoSuchElementException; several matches still throw IllegalStateException from
   * fetchXTProductPricing.
   */
  public static XTProductPricing fetchRequiredXTProductPricing(EOEditingContext editingContext, EOQualifier qualifier) {
    XTProductPricing eoObject = _XTProductPricing.fetchXTProductPricing(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no XTProductPricing that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }
  
    /**
     * A null argument returns null; a non-null record with no local instance throws, like the
     * instance method.
     */
    public static XTProductPricing localInstanceIn(EOEditingContext editingContext, XTProductPricing eo) {
    XTProductPricing localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }
    

	  /**
	   * Reads the snapshot the database context holds for this record, so the qualifier reflects
	   * the last fetched or saved values, not unsaved in-memory edits. A null key or a key that
	   * names no relationship of this entity returns null.
	   */
	  public EOQualifier qualifierForRelationshipWithKey(String aKey)
	  {
	    // Fires the fault first, so the record's data has been loaded before its global ID and
	    // snapshot are looked up.
	    willRead();
	    
	    if (aKey != null)
	    {
	      String anEntityName = entityName();
	      EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
	      EORelationship aRelationship = anEntity.relationshipNamed(aKey);
	      
	      if (aRelationship != null)
	      {
	        EOEditingContext anEditingContext = editingContext();
	        EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
	        String aModelName = anEntity.model().name();
	        EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
	        
	        // The database context can be shared by several editing contexts, so the snapshot read
	        // happens while its lock is held.
	        aDatabaseContext.lock();
	        NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
	        aDatabaseContext.unlock();
	        
	        // Turns the source row's join values into a qualifier on the destination entity,
	        // matching the rows this record links to.
	        EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
	        
	        return aQualifier;
	      }
	    }
	    
	    return null;
	  }
	  
	  /**
	   * Counts destination rows that match the relationship qualifier instead of loading them; it
	   * returns null when the key is null or unknown. The relationship is looked up again here to
	   * get the destination entity's name.
	   */
	  public Integer countForRelationship(String key)
	  {
	    EOQualifier qual = qualifierForRelationshipWithKey(key);
	    
	    if (qual != null)
	    {
	      String anEntityName = entityName();
	      EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
	      EORelationship aRelationship = anEntity.relationshipNamed(key);
	      
	      return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
	    }
	    
	    return null;
	  }
  
  /**
   * Only a maximum-length failure on a String attribute is handled; every other validation failure
   * is rethrown unchanged.
   */
  @Override
  public void validateForSave() throws NSValidation.ValidationException {
    try {
      super.validateForSave();
    } catch (NSValidation.ValidationException e) {
      if (!e.getMessage().equals("ExceedsMaximumLengthException")) {
        throw e;
      }
      // Truncate the over-long string attribute until validation passes
      String theKey = e.key();
      // The attribute comes from the global model group by the failing key, and it counts as a
      // string only when its adaptor value class's simple name is "String".
      EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed("XTProductPricing").attributeNamed(theKey);
      if (!attribute.adaptorValueClass().getSimpleName().equals("String")) {
        throw e;
      }
      // The truncated value is written back with takeValueForKey, so it stays on the record after
      // validation passes.
      String temp = (String)valueForKey(theKey);
      boolean nogood; int len = temp.length()-1;
      if ( attribute.width() < len ) {
       len = attribute.width();
      }
      // Each pass truncates the original value to len characters and validates again, dropping one
      // character while it is still too long; any other failure is rethrown. For example, 300
      // characters in a column of width 255 try 255, then
      // 254 and so on; 10 characters in that column try 9 first.
      do {
       try {
        takeValueForKey(temp.substring(0, len), theKey);
        super.validateForSave();
        nogood = false;
       } catch (NSValidation.ValidationException v) {
        // A length failure on a different attribute, or any other kind of failure, ends the loop
        // by rethrowing; only the attribute that first failed is shortened.
        if (!"ExceedsMaximumLengthException".equals(v.getMessage()) || !theKey.equals(v.key())) {
         throw v;
        }
        nogood = true;
        len-- ;
       }
      } while (nogood);
    }

  }
}
