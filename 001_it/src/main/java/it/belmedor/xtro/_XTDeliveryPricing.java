/*
 * Maps one row of the xt_delivery_pricing table onto an editable EOF record, with from and to
 * values, two prices and a to-one deliveryMethod, and gathers the static fetch and create helpers
 * for the XTDeliveryPricing entity. Each attribute setter logs old and new values at debug level,
 * calls the updateDateLastModification hook and then stores the value, so a subclass overriding
 * the hook sees every change before it lands. The qualifier-based fetch methods all end in
 * fetchXTDeliveryPricings, with the single and required variants adding count checks on its
 * result. validateForSave adds a retry path that shortens an over-long String attribute until the
 * superclass validation accepts it.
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
 * Abstract base: every factory and fetch method casts to XTDeliveryPricing, so that subclass must
 * be the class bound to ENTITY_NAME in the model.
 */
public abstract class _XTDeliveryPricing extends  ERXGenericRecord {

	// Constants
	public static final String MODEL_NAME = "XTCms";
	/**
	 * ENTITY_NAME drives creation and every fetch below; TABLE_NAME feeds each XTSQLKey.
	 */
	public static final String ENTITY_NAME = "XTDeliveryPricing";
	public static final String TABLE_NAME = "xt_delivery_pricing";
	
	// String constants for static ERXKeys
	/**
	 * Generated for the attribute idXTDeliveryMethod.
	 */
	public static final ERXKey<java.lang.Integer> ID_XT_DELIVERY_METHOD = new ERXKey<java.lang.Integer>("idXTDeliveryMethod");
	/**
	 * Generated for the attribute idXTDeliveryPricing.
	 */
	public static final ERXKey<java.lang.Integer> ID_XT_DELIVERY_PRICING = new ERXKey<java.lang.Integer>("idXTDeliveryPricing");
	/**
	 * Generated for the attribute theFromValue.
	 */
	public static final ERXKey<java.math.BigDecimal> THE_FROM_VALUE = new ERXKey<java.math.BigDecimal>("theFromValue");
	/**
	 * Generated for the attribute thePrice.
	 */
	public static final ERXKey<java.math.BigDecimal> THE_PRICE = new ERXKey<java.math.BigDecimal>("thePrice");
	/**
	 * Generated for the attribute thePriceIsoleMaggiori.
	 */
	public static final ERXKey<java.math.BigDecimal> THE_PRICE_ISOLE_MAGGIORI = new ERXKey<java.math.BigDecimal>("thePriceIsoleMaggiori");
	/**
	 * Generated for the attribute theToValue.
	 */
	public static final ERXKey<java.math.BigDecimal> THE_TO_VALUE = new ERXKey<java.math.BigDecimal>("theToValue");
	/**
	 * Generated for the to-one relationship deliveryMethod.
	 */
	public static final ERXKey<it.belmedor.xtro.XTDeliveryMethod> DELIVERY_METHOD = new ERXKey<it.belmedor.xtro.XTDeliveryMethod>("deliveryMethod");
	/**
	 * Each attribute gets three constants: the key-value key string, an XTSQLKey pairing
	 * TABLE_NAME with a column name, and that XTSQLKey's column() string. The two id columns use
	 * underscored names, while the value and price columns reuse the attribute spelling.
	 */
	public static final String ID_XT_DELIVERY_METHOD_KEY = ID_XT_DELIVERY_METHOD.key();
	public static final XTSQLKey ID_XT_DELIVERY_METHOD_XTSK = new XTSQLKey(TABLE_NAME,"id_delivery_method");
	public static final String ID_XT_DELIVERY_METHOD_SQL_KEY = ID_XT_DELIVERY_METHOD_XTSK.column();
	public static final String ID_XT_DELIVERY_PRICING_KEY = ID_XT_DELIVERY_PRICING.key();
	public static final XTSQLKey ID_XT_DELIVERY_PRICING_XTSK = new XTSQLKey(TABLE_NAME,"id_delivery_pricing");
	public static final String ID_XT_DELIVERY_PRICING_SQL_KEY = ID_XT_DELIVERY_PRICING_XTSK.column();
	public static final String THE_FROM_VALUE_KEY = THE_FROM_VALUE.key();
	public static final XTSQLKey THE_FROM_VALUE_XTSK = new XTSQLKey(TABLE_NAME,"theFromValue");
	public static final String THE_FROM_VALUE_SQL_KEY = THE_FROM_VALUE_XTSK.column();
	public static final String THE_PRICE_KEY = THE_PRICE.key();
	public static final XTSQLKey THE_PRICE_XTSK = new XTSQLKey(TABLE_NAME,"thePrice");
	public static final String THE_PRICE_SQL_KEY = THE_PRICE_XTSK.column();
	public static final String THE_PRICE_ISOLE_MAGGIORI_KEY = THE_PRICE_ISOLE_MAGGIORI.key();
	public static final XTSQLKey THE_PRICE_ISOLE_MAGGIORI_XTSK = new XTSQLKey(TABLE_NAME,"thePriceIsoleMaggiori");
	public static final String THE_PRICE_ISOLE_MAGGIORI_SQL_KEY = THE_PRICE_ISOLE_MAGGIORI_XTSK.column();
	public static final String THE_TO_VALUE_KEY = THE_TO_VALUE.key();
	public static final XTSQLKey THE_TO_VALUE_XTSK = new XTSQLKey(TABLE_NAME,"theToValue");
	public static final String THE_TO_VALUE_SQL_KEY = THE_TO_VALUE_XTSK.column();
	/**
	 * The relationship has only a key-value key and no XTSQLKey, since it has no column of its own
	 * here.
	 */
	public static final String DELIVERY_METHOD_KEY = DELIVERY_METHOD.key();

	@Override
	public XTDeliveryPricing localInstanceIn(EOEditingContext editingContext) {
		// Returns the copy of this record registered in the given context; a null result is turned
		// into an exception instead of being returned.
		XTDeliveryPricing localInstance = (XTDeliveryPricing) EOUtilities.localInstanceOfObject(editingContext, this);
		if (localInstance == null) {
			throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
		}
		return localInstance;
	}

	// Hook called before every change; does nothing here
	public void updateDateLastModification() {
	}
	
	// Attributes
	/**
	 * @return <code>java.lang.Integer</code> value for the attribute idXTDeliveryMethod
	 */
	public java.lang.Integer idXTDeliveryMethod() {
		// storedValueForKey reads the stored value directly, so getters never call back into
		// accessor methods.
		return (java.lang.Integer) storedValueForKey(ID_XT_DELIVERY_METHOD_KEY);
	}
	
	public void setIdXTDeliveryMethod(java.lang.Integer value) {
		if(LOG.isDebugEnabled()) {
			// The message reads the current value before the store below, so it logs the old value
			// followed by the new one.
			LOG.debug( "updating idXTDeliveryMethod from " + idXTDeliveryMethod() + " to " + value);
		}
		// The hook runs before the new value is stored, so an override still sees the previous
		// value.
		updateDateLastModification();

		takeStoredValueForKey(value, ID_XT_DELIVERY_METHOD_KEY);
	}

	/**
	 * @return <code>java.lang.Integer</code> value for the attribute idXTDeliveryPricing
	 */
	public java.lang.Integer idXTDeliveryPricing() {
		return (java.lang.Integer) storedValueForKey(ID_XT_DELIVERY_PRICING_KEY);
	}
	
	/**
	 * Primary key setter; createXTDeliveryPricing calls it, so the log and hook also run at
	 * creation.
	 */
	public void setIdXTDeliveryPricing(java.lang.Integer value) {
		if(LOG.isDebugEnabled()) {
			LOG.debug( "updating idXTDeliveryPricing from " + idXTDeliveryPricing() + " to " + value);
		}
		updateDateLastModification();

		takeStoredValueForKey(value, ID_XT_DELIVERY_PRICING_KEY);
	}

	/**
	 * @return <code>java.math.BigDecimal</code> value for the attribute theFromValue
	 */
	public java.math.BigDecimal theFromValue() {
		return (java.math.BigDecimal) storedValueForKey(THE_FROM_VALUE_KEY);
	}
	
	public void setTheFromValue(java.math.BigDecimal value) {
		if(LOG.isDebugEnabled()) {
			LOG.debug( "updating theFromValue from " + theFromValue() + " to " + value);
		}
		updateDateLastModification();

		takeStoredValueForKey(value, THE_FROM_VALUE_KEY);
	}

	/**
	 * @return <code>java.math.BigDecimal</code> value for the attribute thePrice
	 */
	public java.math.BigDecimal thePrice() {
		return (java.math.BigDecimal) storedValueForKey(THE_PRICE_KEY);
	}
	
	public void setThePrice(java.math.BigDecimal value) {
		if(LOG.isDebugEnabled()) {
			LOG.debug( "updating thePrice from " + thePrice() + " to " + value);
		}
		updateDateLastModification();

		takeStoredValueForKey(value, THE_PRICE_KEY);
	}

	/**
	 * @return <code>java.math.BigDecimal</code> value for the attribute thePriceIsoleMaggiori
	 */
	public java.math.BigDecimal thePriceIsoleMaggiori() {
		return (java.math.BigDecimal) storedValueForKey(THE_PRICE_ISOLE_MAGGIORI_KEY);
	}
	
	public void setThePriceIsoleMaggiori(java.math.BigDecimal value) {
		if(LOG.isDebugEnabled()) {
			LOG.debug( "updating thePriceIsoleMaggiori from " + thePriceIsoleMaggiori() + " to " + value);
		}
		updateDateLastModification();

		takeStoredValueForKey(value, THE_PRICE_ISOLE_MAGGIORI_KEY);
	}

	/**
	 * @return <code>java.math.BigDecimal</code> value for the attribute theToValue
	 */
	public java.math.BigDecimal theToValue() {
		return (java.math.BigDecimal) storedValueForKey(THE_TO_VALUE_KEY);
	}
	
	public void setTheToValue(java.math.BigDecimal value) {
		if(LOG.isDebugEnabled()) {
			LOG.debug( "updating theToValue from " + theToValue() + " to " + value);
		}
		updateDateLastModification();

		takeStoredValueForKey(value, THE_TO_VALUE_KEY);
	}

	// Related entities
	/**
	 * @return <code>it.belmedor.xtro.XTDeliveryMethod</code> value for the relationship deliveryMethod
	 */
	public it.belmedor.xtro.XTDeliveryMethod deliveryMethod() {
		return (it.belmedor.xtro.XTDeliveryMethod) storedValueForKey(DELIVERY_METHOD_KEY);
	}
	
	/**
	 * Stores only this side of the relationship and, unlike the attribute setters, writes no debug
	 * log.
	 */
	public void setDeliveryMethod(it.belmedor.xtro.XTDeliveryMethod value) {
		updateDateLastModification();
		takeStoredValueForKey(value, DELIVERY_METHOD_KEY);
	}
	
	public void setDeliveryMethodRelationship(it.belmedor.xtro.XTDeliveryMethod value) {
		if(LOG.isDebugEnabled()) {
    	    LOG.debug("updating deliveryMethod from " + deliveryMethod() + " to " + value);
    	}
		// When inverse updating is switched on, only this side is set directly. The hook runs
		// twice on this path, once here and once inside setDeliveryMethod.
		if(InverseRelationshipUpdater.updateInverseRelationships()) {
			updateDateLastModification();
			setDeliveryMethod(value);
		} else {
			// Otherwise both sides are kept in step by hand: null removes the current method from
			// both sides, a non-null value adds to both sides. Null with no current method does
			// nothing, not even calling the hook.
			if (value == null) {
				it.belmedor.xtro.XTDeliveryMethod oldValue = deliveryMethod();
				if (oldValue != null) {
					updateDateLastModification();
					removeObjectFromBothSidesOfRelationshipWithKey(oldValue, DELIVERY_METHOD_KEY);
				}
			} else {	
				updateDateLastModification();
				addObjectToBothSidesOfRelationshipWithKey(value, DELIVERY_METHOD_KEY);
			}
		}
	}
		
/**
 * Creates and inserts a new XTDeliveryPricing with a given idXTDeliveryPricing.<br />
 * This method is only for use with primary key attributes that are not
 * generated in the database (i.e. the EOModel has the primary key attribute
 * to be non-ReadOnly to just Read setting instead). It is up to the
 * developer to set the primary key value.
 *
 * @param editingContext - editingContext the new object should be inserted into
 * @param idXTDeliveryPricing - value of the primary key 
 * 
 * @return a instance of XTDeliveryPricing
 */
public static XTDeliveryPricing createXTDeliveryPricing(EOEditingContext editingContext, java.lang.Integer idXTDeliveryPricing
) {
// The record is inserted into the context before its key is set, so the key must be set before
// saving.
XTDeliveryPricing eo = (XTDeliveryPricing) EOUtilities.createAndInsertInstance(editingContext, _XTDeliveryPricing.ENTITY_NAME );  
		eo.setIdXTDeliveryPricing(idXTDeliveryPricing);
return eo;
}

public static ERXFetchSpecification<XTDeliveryPricing> fetchSpec() {
  // Spec over the whole entity, with no qualifier or sort orderings.
  return new ERXFetchSpecification<XTDeliveryPricing>(_XTDeliveryPricing.ENTITY_NAME,null,null,false,true,null);
}

public static NSArray<XTDeliveryPricing> fetchAllXTDeliveryPricings(EOEditingContext editingContext) {
	// Passes null sort orderings, which ends in fetchXTDeliveryPricings with a null qualifier, so
	// every row is fetched.
	return fetchAllXTDeliveryPricings(editingContext, null);
}

public static NSArray<XTDeliveryPricing> fetchXTDeliveryPricingsFromSQL(EOEditingContext editingContext, String sql) {
	
	NSMutableArray<XTDeliveryPricing> records = new NSMutableArray<XTDeliveryPricing>();
	
	// Only the primary key is named, so the SQL must return a column that maps to
	// idXTDeliveryPricing; each row becomes a fault that is filled on first access.
	NSArray<String> keys = new NSArray<String>(XTDeliveryPricing.ID_XT_DELIVERY_PRICING_KEY);
	
	NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sql, keys);
	
	for( NSDictionary<String, Object> dictionary : rows)
		try {
			// A row that cannot be faulted is logged and skipped, so the result can be shorter
			// than the rows returned.
			records.addObject( (XTDeliveryPricing) editingContext.faultForRawRow(dictionary, _XTDeliveryPricing.ENTITY_NAME));
		} catch (Exception e) {
			// skip rows that cannot be faulted
			LOG.error("Could not fault raw row " + dictionary + " for " + _XTDeliveryPricing.ENTITY_NAME, e);
		}
	return records;
	
}

public static NSArray<XTDeliveryPricing> fetchAllXTDeliveryPricings(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
	return fetchXTDeliveryPricings(editingContext, null, sortOrderings);
}

public static NSArray<XTDeliveryPricing> fetchXTDeliveryPricings(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
	ERXFetchSpecification<XTDeliveryPricing> fetchSpec = new ERXFetchSpecification<XTDeliveryPricing>(_XTDeliveryPricing.ENTITY_NAME, qualifier, sortOrderings);
	// A deep fetch also returns records of subentities of XTDeliveryPricing.
	fetchSpec.setIsDeep(true);
	NSArray<XTDeliveryPricing> eoObjects = fetchSpec.fetchObjects(editingContext);
	return eoObjects;
}

public static XTDeliveryPricing fetchXTDeliveryPricing(EOEditingContext editingContext, String keyName, Object value) {
	// Builds an equality qualifier; for example ("theFromValue", 10) matches rows whose
	// theFromValue equals 10.
	return fetchXTDeliveryPricing(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
}

public static XTDeliveryPricing fetchXTDeliveryPricing(EOEditingContext editingContext, EOQualifier qualifier) {
	XTDeliveryPricing eoObject;
	NSArray<XTDeliveryPricing> eoObjects = fetchXTDeliveryPricings(editingContext, qualifier, null);
	// Zero matches give null, one gives that record, and two or more throw IllegalStateException
	// naming the qualifier.
	int count = eoObjects.count();
	if(count == 0){
		eoObject = null;
	} else if(count == 1){
		eoObject = eoObjects.objectAtIndex(0);
	} else {
		throw new IllegalStateException("There was more than one XTDeliveryPricing that matched the qualifier '" + qualifier + "'.");
	}
	return eoObject;
}

public static XTDeliveryPricing fetchRequiredXTDeliveryPricing(EOEditingContext editingContext, String keyName, Object value) {
	return fetchRequiredXTDeliveryPricing(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
}

public static XTDeliveryPricing fetchRequiredXTDeliveryPricing(EOEditingContext editingContext, EOQualifier qualifier) {
	// Turns the null case into NoSuchElementException; several matches still throw
	// IllegalStateException from fetchXTDeliveryPricing.
	XTDeliveryPricing eoObject = fetchXTDeliveryPricing(editingContext, qualifier);
	if (eoObject == null) {
		throw new NoSuchElementException("There was no XTDeliveryPricing that matched the qualifier '" + qualifier + "'.");
	}
	return eoObject;
}

public static XTDeliveryPricing localInstanceIn(EOEditingContext editingContext, XTDeliveryPricing eo) {
	// A null record passes through as null; only a non-null record with no local instance throws.
	XTDeliveryPricing localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
	if (localInstance == null && eo != null) {
		throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
	}
	return localInstance;
}

public EOQualifier qualifierForRelationshipWithKey(String aKey) {
// willRead fires any pending fault before the entity and snapshot are read.
willRead();
EOQualifier aQualifier = null;
if (aKey != null) {
String anEntityName = entityName();
// The entity is found by the record's runtime entity name; a key that is not a relationship of it
// leaves the qualifier null.
EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
EORelationship aRelationship = anEntity.relationshipNamed(aKey);
if (aRelationship != null) {
EOEditingContext anEditingContext = editingContext();
EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
String aModelName = anEntity.model().name();
EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
// The snapshot table belongs to the database context shared by editing contexts, so it is read
// under that context's lock.
aDatabaseContext.lock();
NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
aDatabaseContext.unlock();
// The qualifier is built from the database snapshot values, not from unsaved edits to this record.
aQualifier = aRelationship.qualifierWithSourceRow(aRow);
}
}
return aQualifier;
}

public Integer countForRelationship(String key) {
// A null key or one that is not a relationship yields a null qualifier, and the method then
// returns null rather than zero.
EOQualifier qual = this.qualifierForRelationshipWithKey(key);
if(qual != null) {
	String anEntityName = entityName();
	EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
	EORelationship aRelationship = anEntity.relationshipNamed(key);

	// Counts matching rows of the destination entity with a database query, without fetching the
	// objects.
	return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
}
return null;
}

@Override
public void validateForSave() throws NSValidation.ValidationException {
	try {
		// Only ExceedsMaximumLengthException is handled; any other validation error is rethrown
		// unchanged.
		super.validateForSave();	
	} catch (NSValidation.ValidationException e) {
		// Is this a ExceedsMaximumLengthException?
		if ( ! e.getMessage().equals("ExceedsMaximumLengthException") ) throw e;
			
		// For String attributes, repeat validation after truncating the String.
		String theKey = e.key();
		// The attribute is looked up on the literal entity name "XTDeliveryPricing", and only
		// attributes whose adaptor value class is String are truncated; others rethrow the
		// original error.
		EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed("XTDeliveryPricing").attributeNamed( theKey );
		if ( attribute.adaptorValueClass().getSimpleName().equals( "String" ) ) {
			String temp =  (String)valueForKey(theKey);
			// The first try is one character shorter than the current value, capped at the column
			// width. Example: a 15-character value with width 10 gives 14, then 10, so
			// substring(0, 10) is tried first; a 12-character value with width 20 tries 11.
			int len = temp.length() - 1;
				if ( attribute.width() <  len) len = attribute.width();
				boolean nogood;
				// Each failed re-validation shortens the value by one more character and tries
				// again. The loop ends when validation passes; any other error restores the value and is rethrown.
				do {
					try {
						takeValueForKey( temp.substring(0, len), theKey );
						super.validateForSave();
						nogood = false;
					} catch ( NSValidation.ValidationException v ) {
						// A different error, or a length error on another key, restores the full
						// original string before rethrowing, so the record is not left truncated.
						if ( ! "ExceedsMaximumLengthException".equals( v.getMessage() ) || ! theKey.equals( v.key() ) ) {
							takeValueForKey( temp, theKey );
							throw v;
						}
						// trim more off end of string
						nogood = true;
						len -- ;
					}
				} while (nogood);
			} else throw e;
		}
	}

/**
 * Empty Clazz subclass typed to XTDeliveryPricing.
 */
public static class _XTDeliveryPricingClazz extends ERXGenericRecordClazz<XTDeliveryPricing> {}
/**
 * Shared static logger used by the setters, the relationship setter and the raw SQL fetch.
 */
private static Logger LOG = Logger.getLogger(_XTDeliveryPricing.class);
}
