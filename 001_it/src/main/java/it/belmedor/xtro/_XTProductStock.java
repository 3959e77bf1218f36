/*
 * Base record for product stock rows, each holding an address id, a product id and a quantity,
 * plus to-one relationships to an address and a product, all kept in the record's stored-value
 * storage. Every setter logs at debug level, calls updateDateLastModification, whose body here
 * only returns, and then stores the value. Static helpers create and insert instances and fetch
 * them by qualifier, by raw SQL or through the model's named "productStocks" fetch specification;
 * the single-result fetches reject more than one match. validateForSave retries a failed save
 * after shortening an over-long string attribute.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EOAttribute;
import com.webobjects.eoaccess.EODatabaseContext;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.eoaccess.EORelationship;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOGlobalID;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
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
public abstract class _XTProductStock extends  ERXGenericRecord {

  /**
   * Model name handed to rawRowsForSQL, which uses it to choose the database to run raw SQL
   * against.
   */
  public static final String MODEL_NAME="XTCms";

  public static final String ENTITY_NAME = "XTProductStock";
  public static final String TABLE_NAME = "XTProductStock";

// Attribute Keys
  public static final ERXKey<Integer> ID_XT_ADDRESS = new ERXKey<Integer>("idXTAddress");
  public static final ERXKey<Integer> ID_XT_PRODUCT = new ERXKey<Integer>("idXTProduct");
  public static final ERXKey<BigDecimal> THE_QUANTITY = new ERXKey<BigDecimal>("theQuantity");
  // Relationship Keys
  public static final ERXKey<XTAddress> THE_ADDRESS = new ERXKey<XTAddress>("theAddress");
  public static final ERXKey<XTProduct> THE_PRODUCT = new ERXKey<XTProduct>("theProduct");

// Attributes
  public static final String ID_XT_ADDRESS_KEY = ID_XT_ADDRESS.key();
  /**
   * Each SQL_KEY constant below takes its column name from the matching XTSQLKey through column(),
   * for use in hand-written SQL.
   */
  public static final XTSQLKey ID_XT_ADDRESS_XTSK = new XTSQLKey(ENTITY_NAME, "idXTAddress");
  public static final String ID_XT_ADDRESS_SQL_KEY = ID_XT_ADDRESS_XTSK.column();

  public static final String ID_XT_PRODUCT_KEY = ID_XT_PRODUCT.key();
  public static final XTSQLKey ID_XT_PRODUCT_XTSK = new XTSQLKey(ENTITY_NAME, "idXTProduct");
  public static final String ID_XT_PRODUCT_SQL_KEY = ID_XT_PRODUCT_XTSK.column();

  public static final String THE_QUANTITY_KEY = THE_QUANTITY.key();
  public static final XTSQLKey THE_QUANTITY_XTSK = new XTSQLKey(ENTITY_NAME, "theQuantity");
  public static final String THE_QUANTITY_SQL_KEY = THE_QUANTITY_XTSK.column();

  // Relationships
  public static final String THE_ADDRESS_KEY = THE_ADDRESS.key();
  public static final String THE_PRODUCT_KEY = THE_PRODUCT.key();

  /**
   * Empty typed subclass of the generic record clazz, bound to XTProductStock.
   */
  public static class _XTProductStockClazz extends ERXGenericRecord.ERXGenericRecordClazz<XTProductStock> {
  }

  /**
   * Used at debug level by the setters and at error level when a raw SQL row cannot become a
   * fault.
   */
  private static Logger LOG = Logger.getLogger(_XTProductStock.class);

  /**
   * Asks EOUtilities for this record's copy in the given editing context; a null answer becomes an
   * IllegalStateException instead of being returned.
   */
  @Override
  public XTProductStock localInstanceIn(EOEditingContext editingContext) {
    XTProductStock localInstance = (XTProductStock)EOUtilities.localInstanceOfObject(editingContext, this);
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");    }
    return localInstance;
  }

  /**
   * Hook called by every setter before the value is stored; with this body the setters behave
   * exactly as if it were absent.
   */
  public void updateDateLastModification(){
        return;
   }

  public Integer idXTAddress() {
    return (Integer) storedValueForKey(ID_XT_ADDRESS_KEY);
  }

  public void setIdXTAddress(Integer value) {
// The guard keeps the old value from being read and the message from being built when debug
// logging is off.
if ( LOG.isDebugEnabled() ) {
    	LOG.debug( "updating idXTAddress from " + idXTAddress() + " to " + value);
    }
        updateDateLastModification();
    // takeStoredValueForKey writes straight into storage without calling a set method again, so
    // the setter cannot recurse.
    takeStoredValueForKey(value, ID_XT_ADDRESS_KEY);
  }

  public Integer idXTProduct() {
    return (Integer) storedValueForKey(ID_XT_PRODUCT_KEY);
  }

  public void setIdXTProduct(Integer value) {
if ( LOG.isDebugEnabled() ) {
    	LOG.debug( "updating idXTProduct from " + idXTProduct() + " to " + value);
    }
        updateDateLastModification();
    takeStoredValueForKey(value, ID_XT_PRODUCT_KEY);
  }

  public BigDecimal theQuantity() {
    return (BigDecimal) storedValueForKey(THE_QUANTITY_KEY);
  }

  public void setTheQuantity(BigDecimal value) {
if ( LOG.isDebugEnabled() ) {
    	LOG.debug( "updating theQuantity from " + theQuantity() + " to " + value);
    }
        updateDateLastModification();
    takeStoredValueForKey(value, THE_QUANTITY_KEY);
  }

  public XTAddress theAddress() {
    return (XTAddress)storedValueForKey(THE_ADDRESS_KEY);
  }

  public void setTheAddress(XTAddress value) {
    updateDateLastModification();
    takeStoredValueForKey(value, THE_ADDRESS_KEY);
  }

  /**
   * Chooses how to link an address: when the inverse relationship updater is on, a plain set is
   * enough because the inverse side is kept in step automatically; otherwise both sides are edited
   * here. Passing null while no address is set does nothing at all, not even the hook call.
   */
  public void setTheAddressRelationship(XTAddress value) {
    if ( LOG.isDebugEnabled() ) {
      LOG.debug( "updating theAddress from " + theAddress() + " to " +  value);
    }
    if ( ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships() ) {
        updateDateLastModification();
      setTheAddress( value );
    } else if (value == null) {
              XTAddress oldValue = theAddress();
              if ( oldValue != null ) {
                updateDateLastModification();
                removeObjectFromBothSidesOfRelationshipWithKey(oldValue, THE_ADDRESS_KEY);
              }
     } else {
            updateDateLastModification();
       addObjectToBothSidesOfRelationshipWithKey(value, THE_ADDRESS_KEY);
    }
  }
  public XTProduct theProduct() {
    return (XTProduct)storedValueForKey(THE_PRODUCT_KEY);
  }

  public void setTheProduct(XTProduct value) {
    updateDateLastModification();
    takeStoredValueForKey(value, THE_PRODUCT_KEY);
  }

  /**
   * Same three cases as setTheAddressRelationship: plain set when the inverse updater is on,
   * removal from both sides for null when a product is set, and adding to both sides for a
   * non-null value.
   */
  public void setTheProductRelationship(XTProduct value) {
    if ( LOG.isDebugEnabled() ) {
      LOG.debug( "updating theProduct from " + theProduct() + " to " +  value);
    }
    if ( ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships() ) {
        updateDateLastModification();
      setTheProduct( value );
    } else if (value == null) {
              XTProduct oldValue = theProduct();
              if ( oldValue != null ) {
                updateDateLastModification();
                removeObjectFromBothSidesOfRelationshipWithKey(oldValue, THE_PRODUCT_KEY);
              }
     } else {
            updateDateLastModification();
       addObjectToBothSidesOfRelationshipWithKey(value, THE_PRODUCT_KEY);
    }
  }


  /**
   * The new record is inserted into the editing context with no attributes set, so the caller must
   * fill them before saving.
   */
  public static XTProductStock createXTProductStock(EOEditingContext editingContext) {
    XTProductStock eo = (XTProductStock) EOUtilities.createAndInsertInstance(editingContext, ENTITY_NAME);    
    return eo;
  }

  /**
   * Spec with no qualifier and no sort orderings; the booleans turn distinct off and deep fetching
   * on.
   */
  public static ERXFetchSpecification<XTProductStock> fetchSpec() {
    return new ERXFetchSpecification<XTProductStock>(ENTITY_NAME, null, null, false, true, null);
  }

  public static NSArray<XTProductStock> fetchAllXTProductStocks(EOEditingContext editingContext) {
    return fetchAllXTProductStocks(editingContext, null);
  }

    /**
     * Runs caller-supplied SQL and turns each returned row into a fault, so attribute values load
     * only on first access. Rows that fail are logged and skipped, so the result can hold fewer
     * records than rows returned.
     */
    public static NSArray<XTProductStock> fetchXTProductStocksFromSQL(EOEditingContext editingContext, String sql) {
    NSMutableArray<XTProductStock> records = new NSMutableArray<XTProductStock>();
    // The keys name the selected columns in order, so the SQL must select the primary key as its
    // first column for faultForRawRow to identify the record.
    NSArray<String> keys = new NSArray<String>("idXTProductStock");
    NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sql, keys);
    for (NSDictionary<String, Object> dictionary: rows) {
        try{
           records.addObject((XTProductStock) editingContext.faultForRawRow( dictionary, ENTITY_NAME));
        } catch(Exception e) {
           // rows that cannot be turned into faults are skipped
           LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
        }

    }
    return records;
  }

  /**
   * A null qualifier in the call below means every XTProductStock row is fetched.
   */
  public static NSArray<XTProductStock> fetchAllXTProductStocks(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return fetchXTProductStocks(editingContext, null, sortOrderings);
  }

  public static NSArray<XTProductStock> fetchXTProductStocks(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<XTProductStock> fetchSpec = new ERXFetchSpecification<XTProductStock>(ENTITY_NAME, qualifier, sortOrderings);
    // Deep fetching also returns records of sub-entities of XTProductStock.
    fetchSpec.setIsDeep(true);
    NSArray<XTProductStock> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  /**
   * Builds an equality test on one key, for example theQuantity equal to 5, and uses the
   * single-result fetch below.
   */
  public static XTProductStock fetchXTProductStock(EOEditingContext editingContext, String keyName, Object value) {
    return fetchXTProductStock(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Fetches all matches and then decides: zero gives null, one gives that record, two or more
   * throw; a qualifier matching three rows therefore fails rather than returning the first one.
   */
  public static XTProductStock fetchXTProductStock(EOEditingContext editingContext, EOQualifier qualifier) {
    XTProductStock eoObject;
    NSArray<XTProductStock> eoObjects = fetchXTProductStocks(editingContext, qualifier, null);
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    } else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    } else {
      throw new IllegalStateException("There was more than one XTProductStock that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static XTProductStock fetchRequiredXTProductStock(EOEditingContext editingContext, String keyName, Object value) {
    return fetchRequiredXTProductStock(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Same as fetchXTProductStock, except that zero matches throw NoSuchElementException instead of
   * returning null.
   */
  public static XTProductStock fetchRequiredXTProductStock(EOEditingContext editingContext, EOQualifier qualifier) {
    XTProductStock eoObject = fetchXTProductStock(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no XTProductStock that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  /**
   * A null record gives null; a non-null record with no copy in the target context throws.
   */
  public static XTProductStock localInstanceIn(EOEditingContext editingContext, XTProductStock eo) {
    XTProductStock localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }
  
   @SuppressWarnings("unchecked")
public static NSArray<XTProductStock> fetchProductStocks (EOEditingContext editingContext, NSDictionary<String, Object> bindings){
    			   // Loads the "productStocks" fetch specification from the model and fills its
    			   // qualifier variables from the bindings before fetching.
    			   EOFetchSpecification fs = EOFetchSpecification.fetchSpecificationNamed("productStocks", "XTProductStock");
		    fs = fs.fetchSpecificationWithQualifierBindings(bindings);
		return editingContext.objectsWithFetchSpecification(fs);
			   }
   @SuppressWarnings("unchecked")
public static NSArray<XTProductStock> fetchProductStocks (EOEditingContext editingContext, Boolean flagHiddenBinding, String keywordBinding, XTAddress theAddressBinding, XTProduct theProductBinding, BigDecimal theQuantityBinding, BigDecimal theQuantityMaxBinding, BigDecimal theQuantityMinBinding){
    			   EOFetchSpecification fs = EOFetchSpecification.fetchSpecificationNamed("productStocks", "XTProductStock");
		// NSMutableDictionary.takeValueForKey removes the key when given null, so null arguments
		// simply leave that binding unset instead of failing.
		NSMutableDictionary<String, Object> bindings = new NSMutableDictionary<String, Object>();
		            bindings.takeValueForKey(flagHiddenBinding, "flagHidden");
            bindings.takeValueForKey(keywordBinding, "keyword");
            bindings.takeValueForKey(theAddressBinding, "theAddress");
            bindings.takeValueForKey(theProductBinding, "theProduct");
            bindings.takeValueForKey(theQuantityBinding, "theQuantity");
            bindings.takeValueForKey(theQuantityMaxBinding, "theQuantityMax");
            bindings.takeValueForKey(theQuantityMinBinding, "theQuantityMin");
		    fs = fs.fetchSpecificationWithQualifierBindings(bindings);
		return editingContext.objectsWithFetchSpecification(fs);
			   }
		

  /**
   * returns a qualifier to fetch related entity <code>aKey</code> against this entity.
   * @param aKey Key name of a relationship
   * @return Qualifier eoquery
   */
  public EOQualifier qualifierForRelationshipWithKey(String aKey){

          // Fires the fault first, so the database snapshot read below exists for this record.
          willRead();
          if (aKey != null) {

                  String anEntityName = entityName();
                  EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
                  EORelationship aRelationship = anEntity.relationshipNamed(aKey);

                  // A null key or a name that is not a relationship of this entity falls through
                  // to the null result.
                  if (aRelationship != null) {

                          EOEditingContext anEditingContext = editingContext();
                          EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
                          // model name
                          String aModelName = anEntity.model().name();
                          // Database context
                          EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
                          // The database context is shared across editing contexts, so the
                          // snapshot is read while it is locked; the row holds database values,
                          // not unsaved edits.
                          aDatabaseContext.lock();
                          NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
                          aDatabaseContext.unlock();
                          // The relationship builds the join condition from the source row, giving
                          // a qualifier that matches the related destination rows.
                          EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
                          return aQualifier;
                  }
          }
          return null;
  }

  /**
   * count related entity <code>key</code> against this entity.
   * @param key Key name of a relationship
   * @return count rows
   */
  public Integer countForRelationship(String key) {

          // Returns null in the same cases where no qualifier can be built; otherwise the
          // destination entity's rows are counted in the database.
          EOQualifier qual = qualifierForRelationshipWithKey(key);
          if (qual != null) {
                  String anEntityName = entityName();
                  EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
                  EORelationship aRelationship = anEntity.relationshipNamed(key);
                  return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
          }
          return null;
  }

  @Override
  public void validateForSave() throws NSValidation.ValidationException {
    try {
		super.validateForSave();
	}
	catch (NSValidation.ValidationException e) {
		// Only a maximum-length failure is handled here; any other validation failure is rethrown
		// unchanged.
		if (e.getMessage().equals("ExceedsMaximumLengthException")) {
			// shorten the offending string attribute until the record validates
			String theKey = e.key();
			EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed("XTProductStock").attributeNamed(theKey);
			// Only string-valued attributes can be truncated; for any other type the original
			// exception is rethrown.
			if (!attribute.adaptorValueClass().getSimpleName().equals("String")) throw e;
			String temp = (String) valueForKey(theKey);
			// Starting length is the smaller of the column width and the current length minus one.
			// Example: width 10 and a 12-character value give 11, capped to 10, so the first retry
			// stores the first 10 characters.
			int len = temp.length()-1; boolean nogood;
			if (attribute.width() < len) len = attribute.width();
			do {
				try {
					this.takeValueForKey(temp.substring(0, len), theKey);
					// A length failure on the same key during a retry shortens the value by one
					// more character. Any other failure restores the value and is rethrown.
					super.validateForSave();
					nogood = false;
				}
				catch (NSValidation.ValidationException v) {
					// Giving up restores the untruncated value, so the record is left as it was
					// before this method changed it.
					if (len <= 0 || !theKey.equals(v.key()) || !"ExceedsMaximumLengthException".equals(v.getMessage())) {
						this.takeValueForKey(temp, theKey);
						throw v;
					}
					nogood = true;
					// Example: if 10 characters still fail on the same key, the next pass tries 9,
					// and so on until validation passes or the length reaches zero.
					len--;
				}
			}
			while (nogood);
		} 
		else {
			throw e;
			
		}
	}
  }

}
