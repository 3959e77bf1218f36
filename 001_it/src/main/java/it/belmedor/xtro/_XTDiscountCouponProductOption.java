/*
 * Base entity class for XTDiscountCouponProductOption rows, which link a discount coupon to a
 * product with an include flag and a creation timestamp. Typed accessors read and write EOF stored
 * values, and each plain setter calls the updateDateLastModification hook before storing. The
 * static create and fetch helpers all go through one deep ERXFetchSpecification builder; the
 * single-object fetchers add count checks on top of it. The instance helpers build relationship
 * qualifiers from the database snapshot to count related rows, and validateForSave shortens an
 * overlong string attribute until the save validates.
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
import com.webobjects.foundation.NSTimestamp;
import com.webobjects.foundation.NSValidation;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import it.belmedor.xtro.eof.XTSQLKey;

import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * Abstract EOF record for this entity; the helpers below cast to the concrete subclass
 * XTDiscountCouponProductOption, so instances are always of that type.
 */
@SuppressWarnings("all")
public abstract class _XTDiscountCouponProductOption extends er.extensions.eof.ERXGenericRecord {
	/**
	 * Model name passed to EOUtilities.rawRowsForSQL in
	 * fetchXTDiscountCouponProductOptionsFromSQL.
	 */
	public static final String MODEL_NAME = "XTCms";
	/**
	 * Entity name used for insertion, every fetch, raw-row faults and the attribute lookup in
	 * validateForSave.
	 */
	public static final String ENTITY_NAME = "XTDiscountCouponProductOption";
	public static final String TABLE_NAME = "XTDiscountCouponProductOption";

	// Attribute Keys
	public static final ERXKey<NSTimestamp> DATE_CREATION = new ERXKey<NSTimestamp>("dateCreation");
	/**
	 * Typed ERXKey key paths; the matching *_KEY strings below are taken from their key() values.
	 */
	public static final ERXKey<Boolean> FLAG_INCLUDE = new ERXKey<Boolean>("flagInclude");
	public static final ERXKey<Integer> ID = new ERXKey<Integer>("id");
	// Relationship Keys
	public static final ERXKey<it.belmedor.xtro.XTDiscountCoupon> THE_DISCOUNT_COUPON = new ERXKey<it.belmedor.xtro.XTDiscountCoupon>("theDiscountCoupon");
	public static final ERXKey<it.belmedor.xtro.XTProduct> THE_PRODUCT = new ERXKey<it.belmedor.xtro.XTProduct>("theProduct");

	// Attributes
	public static final String DATE_CREATION_KEY = DATE_CREATION.key();

	/**
	 * Each *_SQL_KEY string is whatever column() returns for the XTSQLKey built from this entity
	 * name and the attribute name.
	 */
	public static final XTSQLKey DATE_CREATION_XTSK = new XTSQLKey("XTDiscountCouponProductOption", "dateCreation");
	public static final String DATE_CREATION_SQL_KEY = DATE_CREATION_XTSK.column(); 

	public static final String FLAG_INCLUDE_KEY = FLAG_INCLUDE.key();

	public static final XTSQLKey FLAG_INCLUDE_XTSK = new XTSQLKey("XTDiscountCouponProductOption", "flagInclude");
	public static final String FLAG_INCLUDE_SQL_KEY = FLAG_INCLUDE_XTSK.column(); 

	public static final String ID_KEY = ID.key();

	public static final XTSQLKey ID_XTSK = new XTSQLKey("XTDiscountCouponProductOption", "id");
	public static final String ID_SQL_KEY = ID_XTSK.column(); 

	// Relationships
	public static final String THE_DISCOUNT_COUPON_KEY = THE_DISCOUNT_COUPON.key();
	public static final String THE_PRODUCT_KEY = THE_PRODUCT.key();

	/**
	 * Empty subclass of ERXGenericRecordClazz, typed to the concrete entity class.
	 */
	public static class _XTDiscountCouponProductOptionClazz extends er.extensions.eof.ERXGenericRecord.ERXGenericRecordClazz<it.belmedor.xtro.XTDiscountCouponProductOption> {
	}

	/**
	 * Returns this object as registered in another editing context.
	 */
	@Override
	public it.belmedor.xtro.XTDiscountCouponProductOption localInstanceIn(EOEditingContext editingContext) {
		it.belmedor.xtro.XTDiscountCouponProductOption localInstance = (it.belmedor.xtro.XTDiscountCouponProductOption) EOUtilities.localInstanceOfObject(editingContext, this);
		// A null result means this object could not be found in the target context, so the method
		// throws instead of returning null.
		if (localInstance == null) {
			throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
		}
		return localInstance;
	}

	/**
	 * Shared logger; the setters build their old-to-new debug message only when debug logging is
	 * on, which also skips the extra read of the old value.
	 */
	private static Logger LOG = Logger.getLogger(_XTDiscountCouponProductOption.class);

  /**
   * Hook run before every write in this class; its body is empty here, so it has no effect unless
   * a subclass overrides it.
   */
  public void updateDateLastModification() {
  }

	public NSTimestamp dateCreation() {
		// storedValueForKey reads the stored property directly instead of going through accessor
		// methods.
		return (NSTimestamp) storedValueForKey(DATE_CREATION_KEY);
	}

	public void setDateCreation(NSTimestamp value) {
		if (_XTDiscountCouponProductOption.LOG.isDebugEnabled()) {
    		_XTDiscountCouponProductOption.LOG.debug( "updating dateCreation from " + dateCreation() + " to " + value);
    	}
    	// The hook runs before takeStoredValueForKey, so it still sees the previous value in
    	// storage.
    	updateDateLastModification();
			takeStoredValueForKey(value, DATE_CREATION_KEY);
  }

	public Boolean flagInclude() {
		return (Boolean) storedValueForKey(FLAG_INCLUDE_KEY);
	}

	public void setFlagInclude(Boolean value) {
		if (_XTDiscountCouponProductOption.LOG.isDebugEnabled()) {
    		_XTDiscountCouponProductOption.LOG.debug( "updating flagInclude from " + flagInclude() + " to " + value);
    	}
    	updateDateLastModification();
			takeStoredValueForKey(value, FLAG_INCLUDE_KEY);
  }

	public Integer id() {
		return (Integer) storedValueForKey(ID_KEY);
	}

	public void setId(Integer value) {
		if (_XTDiscountCouponProductOption.LOG.isDebugEnabled()) {
    		_XTDiscountCouponProductOption.LOG.debug( "updating id from " + id() + " to " + value);
    	}
    	updateDateLastModification();
			takeStoredValueForKey(value, ID_KEY);
  }

	public it.belmedor.xtro.XTDiscountCoupon theDiscountCoupon() {
		return (it.belmedor.xtro.XTDiscountCoupon)storedValueForKey(THE_DISCOUNT_COUPON_KEY);
	}
	
	/**
	 * Stores the coupon on this side only; the inverse relationship on the coupon is not touched
	 * here.
	 */
	public void setTheDiscountCoupon(it.belmedor.xtro.XTDiscountCoupon value) {
		updateDateLastModification();
		takeStoredValueForKey(value, THE_DISCOUNT_COUPON_KEY);
	}
	
	/**
	 * Sets the coupon and keeps both sides consistent unless InverseRelationshipUpdater reports
	 * that inverse updating is on.
	 */
	public void setTheDiscountCouponRelationship(it.belmedor.xtro.XTDiscountCoupon value) {
	    if (_XTDiscountCouponProductOption.LOG.isDebugEnabled()) {
	      _XTDiscountCouponProductOption.LOG.debug("updating theDiscountCoupon from " + theDiscountCoupon() + " to " + value);
	    }
		
		// On this branch the plain setter stores the value, and the hook runs twice, once here and
		// once inside setTheDiscountCoupon.
		if (InverseRelationshipUpdater.updateInverseRelationships()) {
			updateDateLastModification();
			setTheDiscountCoupon(value);
		} else {
			// Clearing the coupon removes this object from the old coupon's side as well; if no
			// coupon is set, nothing happens.
			if (value == null) {
				it.belmedor.xtro.XTDiscountCoupon oldValue = theDiscountCoupon();
				if (oldValue != null) {
					updateDateLastModification();
					removeObjectFromBothSidesOfRelationshipWithKey(oldValue, THE_DISCOUNT_COUPON_KEY);
				}
			} else {
				updateDateLastModification();
				// For a non-null coupon, EOF sets this to-one and also updates the inverse
				// relationship on the coupon.
				addObjectToBothSidesOfRelationshipWithKey(value, THE_DISCOUNT_COUPON_KEY);
			}
		}
	}

	public it.belmedor.xtro.XTProduct theProduct() {
		return (it.belmedor.xtro.XTProduct)storedValueForKey(THE_PRODUCT_KEY);
	}
	
	/**
	 * Stores the product on this side only, like setTheDiscountCoupon.
	 */
	public void setTheProduct(it.belmedor.xtro.XTProduct value) {
		updateDateLastModification();
		takeStoredValueForKey(value, THE_PRODUCT_KEY);
	}
	
	/**
	 * Same three cases as setTheDiscountCouponRelationship, applied to the product relationship.
	 */
	public void setTheProductRelationship(it.belmedor.xtro.XTProduct value) {
	    if (_XTDiscountCouponProductOption.LOG.isDebugEnabled()) {
	      _XTDiscountCouponProductOption.LOG.debug("updating theProduct from " + theProduct() + " to " + value);
	    }
		
		if (InverseRelationshipUpdater.updateInverseRelationships()) {
			updateDateLastModification();
			setTheProduct(value);
		} else {
			if (value == null) {
				it.belmedor.xtro.XTProduct oldValue = theProduct();
				if (oldValue != null) {
					updateDateLastModification();
					removeObjectFromBothSidesOfRelationshipWithKey(oldValue, THE_PRODUCT_KEY);
				}
			} else {
				updateDateLastModification();
				addObjectToBothSidesOfRelationshipWithKey(value, THE_PRODUCT_KEY);
			}
		}
	}

	public static it.belmedor.xtro.XTDiscountCouponProductOption createXTDiscountCouponProductOption(EOEditingContext editingContext, NSTimestamp dateCreation
, Boolean flagInclude
, Integer id
, it.belmedor.xtro.XTDiscountCoupon theDiscountCoupon, it.belmedor.xtro.XTProduct theProduct) {
		// The instance is inserted into the editing context before any setter runs, so every value
		// is set on an object the context already tracks.
		it.belmedor.xtro.XTDiscountCouponProductOption eo = (it.belmedor.xtro.XTDiscountCouponProductOption) EOUtilities.createAndInsertInstance(editingContext, _XTDiscountCouponProductOption.ENTITY_NAME);    
		eo.setDateCreation(dateCreation);
		eo.setFlagInclude(flagInclude);
		eo.setId(id);
    // A null coupon or product passed here sets nothing on the branch without inverse updating: a
    // new object has no old value to remove.
    eo.setTheDiscountCouponRelationship(theDiscountCoupon);
    eo.setTheProductRelationship(theProduct);
    return eo;
	}

  public static ERXFetchSpecification<XTDiscountCouponProductOption> fetchSpec() {
    // Positional arguments follow EOFetchSpecification: no qualifier, no sort orderings,
    // usesDistinct false, isDeep true, no hints.
    return new ERXFetchSpecification<XTDiscountCouponProductOption>(_XTDiscountCouponProductOption.ENTITY_NAME, null, null, false, true, null);
  }

  
  /**
   * Fetches every row, unsorted, by passing null orderings to the overload below.
   */
  public static NSArray<it.belmedor.xtro.XTDiscountCouponProductOption> fetchAllXTDiscountCouponProductOptions(EOEditingContext editingContext) {
    return _XTDiscountCouponProductOption.fetchAllXTDiscountCouponProductOptions(editingContext, null);
  }
  
  
	/**
	 * Turns hand-written SQL into objects. Only the id column is read from each row, and each
	 * object is built as a fault from that value.
	 */
	public static NSArray<it.belmedor.xtro.XTDiscountCouponProductOption> fetchXTDiscountCouponProductOptionsFromSQL(EOEditingContext editingContext, String sql) {
		NSMutableArray<XTDiscountCouponProductOption> records = new NSMutableArray<XTDiscountCouponProductOption>();

		// rawRowsForSQL names the returned columns with these keys in order, so the SQL's first
		// column becomes "id".
		NSArray<String> keys = new NSArray<String>(ID_KEY);      
		
		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, _XTDiscountCouponProductOption.MODEL_NAME, sql, keys);
		
		for (NSDictionary<String, Object> dictionary : rows) {
		
			try {
				// faultForRawRow creates a fault from the row's key value without fetching the
				// object; its attributes load when first accessed.
				Object obj = editingContext.faultForRawRow(dictionary, _XTDiscountCouponProductOption.ENTITY_NAME); 
				records.addObject((XTDiscountCouponProductOption) obj);
			} catch (Exception ex) {
				// A row that fails is logged and skipped, so the result can hold fewer objects
				// than the SQL returned rows.
				LOG.error("Could not create an XTDiscountCouponProductOption from the row " + dictionary, ex);
			}	
		}
	
		return records;
	}
	
  public static NSArray<it.belmedor.xtro.XTDiscountCouponProductOption> fetchAllXTDiscountCouponProductOptions(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return _XTDiscountCouponProductOption.fetchXTDiscountCouponProductOptions(editingContext, null, sortOrderings);
  }
  
  /**
   * Every multi-object fetch goes through here; a null qualifier matches all rows.
   */
  public static NSArray<it.belmedor.xtro.XTDiscountCouponProductOption> fetchXTDiscountCouponProductOptions(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<it.belmedor.xtro.XTDiscountCouponProductOption> fetchSpec = new ERXFetchSpecification<it.belmedor.xtro.XTDiscountCouponProductOption>(_XTDiscountCouponProductOption.ENTITY_NAME, qualifier, sortOrderings);
    // A deep fetch also returns instances of sub-entities.
    fetchSpec.setIsDeep(true);
    NSArray<it.belmedor.xtro.XTDiscountCouponProductOption> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }
  
  public static it.belmedor.xtro.XTDiscountCouponProductOption fetchXTDiscountCouponProductOption(EOEditingContext editingContext, String keyName, Object value) {
    // Builds an equality qualifier, so for example keyName "id" and value 5 matches rows whose id
    // equals 5.
    return _XTDiscountCouponProductOption.fetchXTDiscountCouponProductOption(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static it.belmedor.xtro.XTDiscountCouponProductOption fetchXTDiscountCouponProductOption(EOEditingContext editingContext, EOQualifier qualifier) {
    it.belmedor.xtro.XTDiscountCouponProductOption eoObject;
    // All matches are fetched before counting: 0 gives null, 1 gives that object, and 2 or more
    // throw IllegalStateException.
    NSArray<it.belmedor.xtro.XTDiscountCouponProductOption> eoObjects = _XTDiscountCouponProductOption.fetchXTDiscountCouponProductOptions(editingContext, qualifier, null);
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    }
    else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    }
    else {
      throw new IllegalStateException("There was more than one XTDiscountCouponProductOption that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static it.belmedor.xtro.XTDiscountCouponProductOption fetchRequiredXTDiscountCouponProductOption(EOEditingContext editingContext, String keyName, Object value) {
    return _XTDiscountCouponProductOption.fetchRequiredXTDiscountCouponProductOption(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static it.belmedor.xtro.XTDiscountCouponProductOption fetchRequiredXTDiscountCouponProductOption(EOEditingContext editingContext, EOQualifier qualifier) {
    // Same as the non-required fetch, except that no match throws NoSuchElementException instead
    // of returning null.
    it.belmedor.xtro.XTDiscountCouponProductOption eoObject = _XTDiscountCouponProductOption.fetchXTDiscountCouponProductOption(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no XTDiscountCouponProductOption that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static it.belmedor.xtro.XTDiscountCouponProductOption localInstanceIn(EOEditingContext editingContext, it.belmedor.xtro.XTDiscountCouponProductOption eo) {
    // A null eo gives null; a non-null eo that cannot be localized throws below.
    it.belmedor.xtro.XTDiscountCouponProductOption localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }
  
  /**
   * Builds the qualifier selecting the destination objects of the named relationship,
   * from this object's database snapshot. Returns null if there is no such relationship.
   */
  public EOQualifier qualifierForRelationshipWithKey(String aKey) {
	      // willRead fires the fault so the object is loaded before its global ID and snapshot are
	      // read.
	      willRead();
		  // A null key, or a key that names no relationship of this entity, falls through to
		  // return null.
		  if (aKey != null) {
		    String anEntityName = entityName();
		    EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
		    EORelationship aRelationship = anEntity.relationshipNamed(aKey);
		    if (aRelationship != null) {
		       EOEditingContext anEditingContext = editingContext();
		       EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
		       String aModelName = anEntity.model().name();
		       EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
		       // The lock surrounds only the snapshot read on the shared database context.
		       aDatabaseContext.lock();
		       // The snapshot holds the row values last fetched or saved, so the qualifier
		       // reflects stored keys, not unsaved edits in the editing context.
		       NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
		       aDatabaseContext.unlock();
		       // The relationship builds the qualifier that joins its destination attributes to
		       // this row's source attribute values.
		       EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
		       return aQualifier;
		    }
		  }
		  return null;		
	}


  
  /**
   * Counts the destination rows in the database with the relationship qualifier instead of loading
   * the related objects; an object not yet saved, which has no stored row, counts the objects it
   * holds. The result is null when the key names no relationship.
   */
  public Integer countForRelationship(String key) {
	  // A new object has no snapshot row, so its in-memory related objects are counted instead.
	  if (isNewObject() && key != null && EOModelGroup.defaultGroup().entityNamed(entityName()).relationshipNamed(key) != null) {
	    Object related = valueForKey(key);
	    // A to-many gives its array count; a to-one gives 1 when set and 0 when null, so a new
	    // object whose theProduct is set yields 1.
	    return related instanceof NSArray ? ((NSArray) related).count() : (related != null ? 1 : 0);
	  }
      EOQualifier qual = qualifierForRelationshipWithKey(key);
	  if (qual != null) {
	    String anEntityName = entityName();
	    EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
	    EORelationship aRelationship = anEntity.relationshipNamed(key);
	    // Runs a count query on the destination entity with the relationship qualifier, so no
	    // related objects are fetched.
	    return ERXEOControlUtilities.objectCountWithQualifier(this.editingContext(), aRelationship.destinationEntity().name(), qual);
	  }
      return null;
	}
  
  /**
   * Validates this object for saving; a string value exceeding its column width
   * is shortened until validation passes.
   */
  @Override
  public void validateForSave() throws NSValidation.ValidationException {
	  try {
		  
		  super.validateForSave();		  
	  }
	  catch (NSValidation.ValidationException e) {
		  // Only a failure whose message equals "ExceedsMaximumLengthException" is handled; every
		  // other validation failure is rethrown unchanged.
		  if (!e.getMessage().equals("ExceedsMaximumLengthException")) {
			  throw e;
		  }
		  // get the length of the field
		  // try out different lengths
		  
		  String theKey = e.key();
		  // The model attribute for the failing key gives the column width and value class.
		  EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed(_XTDiscountCouponProductOption.ENTITY_NAME).attributeNamed(theKey);
		  // Only attributes whose adaptor value class is String can be shortened; any other class
		  // is rethrown.
		  if (!attribute.adaptorValueClass().getSimpleName().equals("String")) {
			  throw e;
		  }
		  
		  String temp = (String) this.valueForKey(theKey);
		  // The first attempt is one character shorter than the value, capped at the column width:
		  // 30 characters with width 20 tries 20 first, and with width 40 tries 29.
		  int len = temp.length() - 1;
		  if (attribute.width() < len) {
			  len = attribute.width();
		  }
		  boolean nogood;
		  // Each pass writes the shortened value, revalidates the whole object, and on the same
		  // length failure tries one character fewer.
		  do {
			  nogood = false;
			  try {
				  this.takeValueForKey(temp.substring(0, len), theKey);
		          super.validateForSave();
			  } catch (NSValidation.ValidationException v) {
				  // The original value is restored and the failure rethrown when the length has
				  // reached 0, the error is of a different kind, or another key failed; on success
				  // the shortened value stays.
				  if (len <= 0 || !"ExceedsMaximumLengthException".equals(v.getMessage()) || !theKey.equals(v.key())) {
					  this.takeValueForKey(temp, theKey);
					  throw v;
				  }
				  nogood = true;
				  len--;
			  }
			  
		  } while (nogood);
	  }
  }
}
