/*
 * Defines the abstract base class for delivery-method records, built on ERXGenericRecord: on/off
 * and calculation-mode flags, handling fee, percentage, VAT, over-weight thresholds and costs,
 * free-text name, notes and JSON options, plus to-many links to pricings, products and promos.
 * Attribute getters and setters read and write the record's stored values, and every setter first
 * logs and then calls an overridable hook. Each relationship keeps a lazily loaded count that add
 * and remove adjust and validateForSave clears. Counts come from a database count built by
 * qualifierForRelationshipWithKey, with the loaded array's size as a fallback. The static fetch
 * helpers all funnel into fetchXTDeliveryMethods, and validateForSave shortens an over-long string
 * attribute instead of failing on it.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EOAttribute;
import com.webobjects.eoaccess.EODatabaseContext;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.eoaccess.EORelationship;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOAndQualifier;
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
import com.webobjects.foundation.NSValidation;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import it.belmedor.xtro.eof.XTSQLKey;

import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * Abstract, so instances are created as XTDeliveryMethod; the casts in localInstanceIn,
 * createXTDeliveryMethod and the fetch methods assume the entity's objects are of that class.
 */
public abstract class _XTDeliveryMethod extends ERXGenericRecord {
	/**
	 * The model name is passed to rawRowsForSQL to pick the database channel, and the entity name
	 * is used for creation, fetches and attribute lookup during validation.
	 */
	public static final String MODEL_NAME = "XTCms";
	public static final String ENTITY_NAME = "XTDeliveryMethod";
	public static final String TABLE_NAME = "XTDeliveryMethod";
	//Attribute Keys
	public static final ERXKey<Boolean> FLAG_ENABLED = new ERXKey<Boolean>("flagEnabled");
	/**
	 * Each ERXKey names an attribute as a typed key path, so qualifiers and sort orderings can be
	 * built without spelling the key by hand.
	 */
	public static final ERXKey<Boolean> FLAG_PERCENTAGE_BASED = new ERXKey<Boolean>("flagPercentageBased");
	public static final ERXKey<Boolean> FLAG_PRICE_BASED = new ERXKey<Boolean>("flagPriceBased");
	public static final ERXKey<Boolean> FLAG_SINGLE_ITEM_CALCULATION = new ERXKey<Boolean>("flagSingleItemCalculation");
	public static final ERXKey<Integer> ID_XT_DELIVERY_METHOD = new ERXKey<Integer>("idXTDeliveryMethod");
	public static final ERXKey<BigDecimal> THE_HANDLING_FEE = new ERXKey<BigDecimal>("theHandlingFee");
	public static final ERXKey<String> THE_NAME = new ERXKey<String>("theName");
	public static final ERXKey<String> THE_NOTES = new ERXKey<String>("theNotes");
	public static final ERXKey<String> THE_OPTIONS_JSON = new ERXKey<String>("theOptionsJSON");
	public static final ERXKey<BigDecimal> THE_OVER_WEIGHT = new ERXKey<BigDecimal>("theOverWeight");
	public static final ERXKey<BigDecimal> THE_OVER_WEIGHT_COST_PER_UNIT = new ERXKey<BigDecimal>("theOverWeightCostPerUnit");
	public static final ERXKey<BigDecimal> THE_OVER_WEIGHT_FIXED_COST = new ERXKey<BigDecimal>("theOverWeightFixedCost");
	public static final ERXKey<BigDecimal> THE_PERCENTAGE = new ERXKey<BigDecimal>("thePercentage");
	public static final ERXKey<BigDecimal> THE_VAT = new ERXKey<BigDecimal>("theVat");
	// Relationship Keys
	public static final ERXKey<XTDeliveryPricing> DELIVERY_PRICINGS = new ERXKey<XTDeliveryPricing>("deliveryPricings");
	/**
	 * Each relationship key's type parameter is the destination class whose objects fill that
	 * to-many array.
	 */
	public static final ERXKey<XTProduct> THE_PRODUCTS = new ERXKey<XTProduct>("theProducts");
	public static final ERXKey<XTPromo> THE_PROMOS = new ERXKey<XTPromo>("thePromos");
	//Attributes
	public static final String FLAG_ENABLED_KEY = FLAG_ENABLED.key();
	/**
	 * For each attribute there are three constants: the plain key string, an XTSQLKey built from
	 * the entity name and a name, and the string that XTSQLKey's column() returns.
	 */
	public static final XTSQLKey FLAG_ENABLED_XTSK = new XTSQLKey(ENTITY_NAME, "flagEnabled");
	public static final String FLAG_ENABLED_SQL_KEY = FLAG_ENABLED_XTSK.column();
	public static final String FLAG_PERCENTAGE_BASED_KEY = FLAG_PERCENTAGE_BASED.key();
	public static final XTSQLKey FLAG_PERCENTAGE_BASED_XTSK = new XTSQLKey(ENTITY_NAME, "flagPercentageBased");
	public static final String FLAG_PERCENTAGE_BASED_SQL_KEY = FLAG_PERCENTAGE_BASED_XTSK.column();
	public static final String FLAG_PRICE_BASED_KEY = FLAG_PRICE_BASED.key();
	public static final XTSQLKey FLAG_PRICE_BASED_XTSK = new XTSQLKey(ENTITY_NAME, "flagPriceBased");
	public static final String FLAG_PRICE_BASED_SQL_KEY = FLAG_PRICE_BASED_XTSK.column();
	public static final String FLAG_SINGLE_ITEM_CALCULATION_KEY = FLAG_SINGLE_ITEM_CALCULATION.key();
	public static final XTSQLKey FLAG_SINGLE_ITEM_CALCULATION_XTSK = new XTSQLKey(ENTITY_NAME, "flagSingleItemCalculation");
	public static final String FLAG_SINGLE_ITEM_CALCULATION_SQL_KEY = FLAG_SINGLE_ITEM_CALCULATION_XTSK.column();
	public static final String ID_XT_DELIVERY_METHOD_KEY = ID_XT_DELIVERY_METHOD.key();
	public static final XTSQLKey ID_XT_DELIVERY_METHOD_XTSK = new XTSQLKey(ENTITY_NAME, "id_xt_delivery_method");
	public static final String ID_XT_DELIVERY_METHOD_SQL_KEY = ID_XT_DELIVERY_METHOD_XTSK.column();
	public static final String THE_HANDLING_FEE_KEY = THE_HANDLING_FEE.key();
	public static final XTSQLKey THE_HANDLING_FEE_XTSK = new XTSQLKey(ENTITY_NAME, "the_handling_fee");
	public static final String THE_HANDLING_FEE_SQL_KEY = THE_HANDLING_FEE_XTSK.column();
	public static final String THE_NAME_KEY = THE_NAME.key();
	public static final XTSQLKey THE_NAME_XTSK = new XTSQLKey(ENTITY_NAME, "the_name");
	public static final String THE_NAME_SQL_KEY = THE_NAME_XTSK.column();
	public static final String THE_NOTES_KEY = THE_NOTES.key();
	public static final XTSQLKey THE_NOTES_XTSK = new XTSQLKey(ENTITY_NAME, "the_notes");
	public static final String THE_NOTES_SQL_KEY = THE_NOTES_XTSK.column();
	public static final String THE_OPTIONS_JSON_KEY = THE_OPTIONS_JSON.key();
	public static final XTSQLKey THE_OPTIONS_JSON_XTSK = new XTSQLKey(ENTITY_NAME, "theOptionsJSON");
	public static final String THE_OPTIONS_JSON_SQL_KEY = THE_OPTIONS_JSON_XTSK.column();
	public static final String THE_OVER_WEIGHT_KEY = THE_OVER_WEIGHT.key();
	public static final XTSQLKey THE_OVER_WEIGHT_XTSK = new XTSQLKey(ENTITY_NAME, "the_over_weight");
	public static final String THE_OVER_WEIGHT_SQL_KEY = THE_OVER_WEIGHT_XTSK.column();
	public static final String THE_OVER_WEIGHT_COST_PER_UNIT_KEY = THE_OVER_WEIGHT_COST_PER_UNIT.key();
	public static final XTSQLKey THE_OVER_WEIGHT_COST_PER_UNIT_XTSK = new XTSQLKey(ENTITY_NAME, "theOverWeightCostPerUnit");
	public static final String THE_OVER_WEIGHT_COST_PER_UNIT_SQL_KEY = THE_OVER_WEIGHT_COST_PER_UNIT_XTSK.column();
	public static final String THE_OVER_WEIGHT_FIXED_COST_KEY = THE_OVER_WEIGHT_FIXED_COST.key();
	public static final XTSQLKey THE_OVER_WEIGHT_FIXED_COST_XTSK = new XTSQLKey(ENTITY_NAME, "the_over_weight_fixed_cost");
	public static final String THE_OVER_WEIGHT_FIXED_COST_SQL_KEY = THE_OVER_WEIGHT_FIXED_COST_XTSK.column();
	public static final String THE_PERCENTAGE_KEY = THE_PERCENTAGE.key();
	public static final XTSQLKey THE_PERCENTAGE_XTSK = new XTSQLKey(ENTITY_NAME, "thePercentage");
	public static final String THE_PERCENTAGE_SQL_KEY = THE_PERCENTAGE_XTSK.column();
	public static final String THE_VAT_KEY = THE_VAT.key();
	public static final XTSQLKey THE_VAT_XTSK = new XTSQLKey(ENTITY_NAME, "the_vat");
	public static final String THE_VAT_SQL_KEY = THE_VAT_XTSK.column();
	//Relationships
	public static final String DELIVERY_PRICINGS_KEY = DELIVERY_PRICINGS.key();
	/**
	 * Plain string forms of the relationship keys, used by the stored-value and include or exclude
	 * calls below.
	 */
	public static final String THE_PRODUCTS_KEY = THE_PRODUCTS.key();
	public static final String THE_PROMOS_KEY = THE_PROMOS.key();
	//Utilities
	public static class _XTDeliveryMethodClazz extends ERXGenericRecordClazz<XTDeliveryMethod> {}
	/**
	 * One log4j logger shared by all instances; the setters and relationship methods write their
	 * trace messages to it at debug level.
	 */
	private static Logger LOG = Logger.getLogger(_XTDeliveryMethod.class);
	/**
	 * Returns this record as seen by another editing context. A null result means the other
	 * context cannot see the object, for example because it was never saved, and that case is
	 * turned into an IllegalStateException rather than handed back as null.
	 */
	@Override
	public XTDeliveryMethod localInstanceIn(EOEditingContext editingContext) {
		XTDeliveryMethod localInstance = (XTDeliveryMethod)EOUtilities.localInstanceOfObject (editingContext, this);
		if (localInstance == null) {
			throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
		}
		return localInstance;
	}
	/**
	 * Every attribute setter calls this hook before storing its value; here it does nothing, so a
	 * subclass can override it to stamp a modification time.
	 */
	public void updateDateLastModification() {
		//NOOP Overload if you want a behaviour
	}	public Boolean flagEnabled() {
		// Reads the raw stored value, so the result may be null when the attribute was never set.
		return (Boolean)storedValueForKey(FLAG_ENABLED_KEY);
	}
	/**
	 * Pattern shared by all setters: log the old and new values only when debug is on, so the
	 * getter call and string building are skipped otherwise, then run the hook, then store the
	 * value.
	 */
	public void setFlagEnabled(Boolean value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating flagEnabled from " + flagEnabled() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, FLAG_ENABLED_KEY);
	}
	
	public Boolean flagPercentageBased() {
		return (Boolean)storedValueForKey(FLAG_PERCENTAGE_BASED_KEY);
	}
	public void setFlagPercentageBased(Boolean value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating flagPercentageBased from " + flagPercentageBased() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, FLAG_PERCENTAGE_BASED_KEY);
	}
	
	public Boolean flagPriceBased() {
		return (Boolean)storedValueForKey(FLAG_PRICE_BASED_KEY);
	}
	public void setFlagPriceBased(Boolean value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating flagPriceBased from " + flagPriceBased() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, FLAG_PRICE_BASED_KEY);
	}
	
	public Boolean flagSingleItemCalculation() {
		return (Boolean)storedValueForKey(FLAG_SINGLE_ITEM_CALCULATION_KEY);
	}
	public void setFlagSingleItemCalculation(Boolean value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating flagSingleItemCalculation from " + flagSingleItemCalculation() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, FLAG_SINGLE_ITEM_CALCULATION_KEY);
	}
	
	public Integer idXTDeliveryMethod() {
		return (Integer)storedValueForKey(ID_XT_DELIVERY_METHOD_KEY);
	}
	/**
	 * createXTDeliveryMethod passes the caller's value straight through here, and this setter does
	 * nothing to generate or check it.
	 */
	public void setIdXTDeliveryMethod(Integer value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating idXTDeliveryMethod from " + idXTDeliveryMethod() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, ID_XT_DELIVERY_METHOD_KEY);
	}
	
	public BigDecimal theHandlingFee() {
		return (BigDecimal)storedValueForKey(THE_HANDLING_FEE_KEY);
	}
	public void setTheHandlingFee(BigDecimal value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating theHandlingFee from " + theHandlingFee() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, THE_HANDLING_FEE_KEY);
	}
	
	public String theName() {
		return (String)storedValueForKey(THE_NAME_KEY);
	}
	public void setTheName(String value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating theName from " + theName() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, THE_NAME_KEY);
	}
	
	public String theNotes() {
		return (String)storedValueForKey(THE_NOTES_KEY);
	}
	public void setTheNotes(String value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating theNotes from " + theNotes() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, THE_NOTES_KEY);
	}
	
	public String theOptionsJSON() {
		return (String)storedValueForKey(THE_OPTIONS_JSON_KEY);
	}
	public void setTheOptionsJSON(String value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating theOptionsJSON from " + theOptionsJSON() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, THE_OPTIONS_JSON_KEY);
	}
	
	public BigDecimal theOverWeight() {
		return (BigDecimal)storedValueForKey(THE_OVER_WEIGHT_KEY);
	}
	public void setTheOverWeight(BigDecimal value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating theOverWeight from " + theOverWeight() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, THE_OVER_WEIGHT_KEY);
	}
	
	public BigDecimal theOverWeightCostPerUnit() {
		return (BigDecimal)storedValueForKey(THE_OVER_WEIGHT_COST_PER_UNIT_KEY);
	}
	public void setTheOverWeightCostPerUnit(BigDecimal value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating theOverWeightCostPerUnit from " + theOverWeightCostPerUnit() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, THE_OVER_WEIGHT_COST_PER_UNIT_KEY);
	}
	
	public BigDecimal theOverWeightFixedCost() {
		return (BigDecimal)storedValueForKey(THE_OVER_WEIGHT_FIXED_COST_KEY);
	}
	public void setTheOverWeightFixedCost(BigDecimal value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating theOverWeightFixedCost from " + theOverWeightFixedCost() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, THE_OVER_WEIGHT_FIXED_COST_KEY);
	}
	
	public BigDecimal thePercentage() {
		return (BigDecimal)storedValueForKey(THE_PERCENTAGE_KEY);
	}
	public void setThePercentage(BigDecimal value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating thePercentage from " + thePercentage() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, THE_PERCENTAGE_KEY);
	}
	
	public BigDecimal theVat() {
		return (BigDecimal)storedValueForKey(THE_VAT_KEY);
	}
	public void setTheVat(BigDecimal value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating theVat from " + theVat() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, THE_VAT_KEY);
	}
	
	// Relationship Methods
	protected void reduceCountForDeliveryPricings() {
		// Lowers the cached count but never below zero: a cached 3 becomes 2, and a cached 0 stays
		// 0. Reading countDeliveryPricings() first loads the count if it is not cached yet.
		countDeliveryPricings=(countDeliveryPricings()!=null)&&countDeliveryPricings().intValue()>0?countDeliveryPricings-1:0;
		LOG.debug("reduce count for DeliveryPricings to: " + countDeliveryPricings);
	}
	protected void increaseCountForDeliveryPricings() {
		// Raises the cached count by one after countDeliveryPricings() has loaded it. Since the
		// loader falls back to 0 rather than null, a first add on an empty relationship yields 1.
		countDeliveryPricings=(countDeliveryPricings()!=null)?countDeliveryPricings+1:1;
		LOG.debug("increase count for DeliveryPricings to: " + countDeliveryPricings);
	}
	/**
	 * Cached size of deliveryPricings. Null means not loaded yet; validateForSave resets it to
	 * null so the next read recounts.
	 */
	private Integer countDeliveryPricings=null;
	/**
	 * Loads the count once and then serves the cache. It first asks the database for a count,
	 * which includes only rows already saved. If that throws, it falls back to the size of the
	 * in-memory array, or 0 when the array is null.
	 */
	public Number countDeliveryPricings() {
		if (countDeliveryPricings==null) {
			try {
				// If countForRelationship returns null, intValue() throws and control drops into
				// the array-size fallback below.
				countDeliveryPricings=countForRelationship("deliveryPricings").intValue();
				return countDeliveryPricings;
			} catch (Exception e) {
				countDeliveryPricings = (deliveryPricings()!=null)?deliveryPricings().count():0;
			}
		}
		return countDeliveryPricings;
	}
	/**
	 * The first call may trigger a database count query; later calls read the cache.
	 */
	public boolean hasDeliveryPricings(){
		return (countDeliveryPricings()!=null)&&countDeliveryPricings().intValue()>0;
	}	
	/**
	 * Builds a qualifier on the destination entity that matches the rows belonging to this record,
	 * using the generic builder further down.
	 */
	public EOQualifier qualifierForDeliveryPricings() {
		return qualifierForRelationshipWithKey("deliveryPricings");
	}
	public NSArray<XTDeliveryPricing> deliveryPricings() {
		return (NSArray<XTDeliveryPricing>)storedValueForKey(DELIVERY_PRICINGS_KEY);
	}
	public NSArray<XTDeliveryPricing> deliveryPricings(EOQualifier qualifier) {
		return deliveryPricings(qualifier, null, false);
	}
	public NSArray<XTDeliveryPricing> deliveryPricings(EOQualifier qualifier, boolean fetch) {
		return deliveryPricings(qualifier, null, fetch);
	}
	/**
	 * With fetch true, it queries the database for pricings that point back to this record, ANDed
	 * with the caller's qualifier if one is given, so unsaved changes in memory are not seen. With
	 * fetch false, it filters and sorts the already loaded array in memory. Passing a null
	 * qualifier and null orderings with fetch false returns the loaded array itself.
	 */
	public NSArray<XTDeliveryPricing> deliveryPricings(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
		NSArray<XTDeliveryPricing>  results;
		if (fetch) {
			// Matches pricings whose inverse key equals this object, which selects the same rows
			// as the to-many relationship.
			EOQualifier inverseQualifier = new EOKeyValueQualifier(XTDeliveryPricing.DELIVERY_METHOD_KEY, EOQualifier.QualifierOperatorEqual, this);
			EOQualifier fullQualifier;
			if (qualifier == null) {
				fullQualifier=inverseQualifier;
			} else {
				NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
				qualifiers.addObject(qualifier);
				qualifiers.addObject(inverseQualifier);
				fullQualifier = new EOAndQualifier(qualifiers);
			}

			// The sort orderings are applied by the fetch here rather than in memory.
			results = XTDeliveryPricing.fetchXTDeliveryPricings(editingContext(), fullQualifier, sortOrderings);
		} else {
			results = deliveryPricings();
			if (qualifier != null) {
				results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
			}
			if (sortOrderings != null) {
				results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
			}
		}
		return results;
	}
	/**
	 * The cache is bumped before the object is included. If the count has to be loaded first and
	 * falls back to the array size, it is measured before the new object is in the array, so
	 * adding one gives the right total.
	 */
	public void addToDeliveryPricings(XTDeliveryPricing object) {
		increaseCountForDeliveryPricings();
		includeObjectIntoPropertyWithKey(object, DELIVERY_PRICINGS_KEY);
	}
	public void removeFromDeliveryPricings(XTDeliveryPricing object) {
		reduceCountForDeliveryPricings();
		excludeObjectFromPropertyWithKey(object, DELIVERY_PRICINGS_KEY);
	}
	/**
	 * The flag on InverseRelationshipUpdater chooses between including the object on this side
	 * only and updating both sides of the relationship through EOF.
	 */
	public void addToDeliveryPricingsRelationship(XTDeliveryPricing object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("adding " + object + " to deliveryPricings relationship");
		}
		if (InverseRelationshipUpdater.updateInverseRelationships()) {
			addToDeliveryPricings(object);
		} else {
			addObjectToBothSidesOfRelationshipWithKey(object, DELIVERY_PRICINGS_KEY);
		}
	}
	public void removeFromDeliveryPricingsRelationship(XTDeliveryPricing object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("removing " + object + " from deliveryPricings relationship");
		}
		if (InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromDeliveryPricings(object);
		} else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, DELIVERY_PRICINGS_KEY);
		}
	}
	/**
	 * Creates a blank pricing from the entity's class description, inserts it into this record's
	 * editing context and links both sides. Nothing is saved, and the cached count is not changed
	 * because it does not go through addToDeliveryPricings.
	 */
	public XTDeliveryPricing createDeliveryPricingsRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTDeliveryPricing");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		// The new object is inserted before it is linked, so it belongs to the same editing
		// context as this record when the relationship is set.
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, DELIVERY_PRICINGS_KEY);
		return (XTDeliveryPricing) eo;
	}
	/**
	 * Unlinks both sides first, then marks the pricing for deletion in this record's editing
	 * context; the row is removed only when the context is saved.
	 */
	public void deleteDeliveryPricingsRelationship(XTDeliveryPricing object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, DELIVERY_PRICINGS_KEY);
		editingContext().deleteObject(object);
	}
	public void deleteAllDeliveryPricingsRelationships() {
		// Iterates over an immutable copy because each delete removes an element from the live
		// relationship array.
		Enumeration<XTDeliveryPricing> objects = deliveryPricings().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteDeliveryPricingsRelationship(objects.nextElement());
		}
	}

	/**
	 * Same cached-count scheme as the delivery pricings: clamped at zero, loaded on demand,
	 * cleared by validateForSave.
	 */
	protected void reduceCountForTheProducts() {
		countTheProducts=(countTheProducts()!=null)&&countTheProducts().intValue()>0?countTheProducts-1:0;
		LOG.debug("reduce count for TheProducts to: " + countTheProducts);
	}
	protected void increaseCountForTheProducts() {
		countTheProducts=(countTheProducts()!=null)?countTheProducts+1:1;
		LOG.debug("increase count for TheProducts to: " + countTheProducts);
	}
	private Integer countTheProducts=null;
	/**
	 * Database count first, then the loaded array's size if the query throws.
	 */
	public Number countTheProducts() {
		if (countTheProducts==null) {
			try {
				countTheProducts=countForRelationship("theProducts").intValue();
				return countTheProducts;
			} catch (Exception e) {
				countTheProducts = (theProducts()!=null)?theProducts().count():0;
			}
		}
		return countTheProducts;
	}
	public boolean hasTheProducts(){
		return (countTheProducts()!=null)&&countTheProducts().intValue()>0;
	}	
	public EOQualifier qualifierForTheProducts() {
		return qualifierForRelationshipWithKey("theProducts");
	}
	public NSArray<XTProduct> theProducts() {
		return (NSArray<XTProduct>)storedValueForKey(THE_PRODUCTS_KEY);
	}
	public NSArray<XTProduct> theProducts(EOQualifier qualifier) {
		return theProducts(qualifier, null);
	}
	/**
	 * Unlike deliveryPricings, this variant has no fetch option and always filters and sorts the
	 * loaded array in memory; with no qualifier and no orderings it returns the loaded array
	 * unchanged.
	 */
	public NSArray<XTProduct> theProducts(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		NSArray<XTProduct>  results;
		results = theProducts();
		if (qualifier != null) {
			results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
		}
		if (sortOrderings != null) {
			results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
		}
		return results;
	}
	public void addToTheProducts(XTProduct object) {
		increaseCountForTheProducts();
		includeObjectIntoPropertyWithKey(object, THE_PRODUCTS_KEY);
	}
	public void removeFromTheProducts(XTProduct object) {
		reduceCountForTheProducts();
		excludeObjectFromPropertyWithKey(object, THE_PRODUCTS_KEY);
	}
	/**
	 * Same branch on InverseRelationshipUpdater as for the pricings: one side only when the flag
	 * is true, both sides otherwise.
	 */
	public void addToTheProductsRelationship(XTProduct object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("adding " + object + " to theProducts relationship");
		}
		if (InverseRelationshipUpdater.updateInverseRelationships()) {
			addToTheProducts(object);
		} else {
			addObjectToBothSidesOfRelationshipWithKey(object, THE_PRODUCTS_KEY);
		}
	}
	public void removeFromTheProductsRelationship(XTProduct object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("removing " + object + " from theProducts relationship");
		}
		if (InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromTheProducts(object);
		} else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, THE_PRODUCTS_KEY);
		}
	}
	/**
	 * Inserts and links a new product without saving and without touching the cached product
	 * count.
	 */
	public XTProduct createTheProductsRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTProduct");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, THE_PRODUCTS_KEY);
		return (XTProduct) eo;
	}
	public void deleteTheProductsRelationship(XTProduct object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, THE_PRODUCTS_KEY);
		editingContext().deleteObject(object);
	}
	public void deleteAllTheProductsRelationships() {
		// Copies the array before deleting, for the same reason as
		// deleteAllDeliveryPricingsRelationships.
		Enumeration<XTProduct> objects = theProducts().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteTheProductsRelationship(objects.nextElement());
		}
	}

	/**
	 * Same clamped decrement as the other relationships, applied to the promo count.
	 */
	protected void reduceCountForThePromos() {
		countThePromos=(countThePromos()!=null)&&countThePromos().intValue()>0?countThePromos-1:0;
		LOG.debug("reduce count for ThePromos to: " + countThePromos);
	}
	protected void increaseCountForThePromos() {
		countThePromos=(countThePromos()!=null)?countThePromos+1:1;
		LOG.debug("increase count for ThePromos to: " + countThePromos);
	}
	private Integer countThePromos=null;
	/**
	 * Lazily loaded promo count, with the same database-first and array-size fallback as above.
	 */
	public Number countThePromos() {
		if (countThePromos==null) {
			try {
				countThePromos=countForRelationship("thePromos").intValue();
				return countThePromos;
			} catch (Exception e) {
				countThePromos = (thePromos()!=null)?thePromos().count():0;
			}
		}
		return countThePromos;
	}
	public boolean hasThePromos(){
		return (countThePromos()!=null)&&countThePromos().intValue()>0;
	}	
	public EOQualifier qualifierForThePromos() {
		return qualifierForRelationshipWithKey("thePromos");
	}
	public NSArray<XTPromo> thePromos() {
		return (NSArray<XTPromo>)storedValueForKey(THE_PROMOS_KEY);
	}
	public NSArray<XTPromo> thePromos(EOQualifier qualifier) {
		return thePromos(qualifier, null);
	}
	/**
	 * In-memory filter and sort only; the promos are never fetched fresh here.
	 */
	public NSArray<XTPromo> thePromos(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		NSArray<XTPromo>  results;
		results = thePromos();
		if (qualifier != null) {
			results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
		}
		if (sortOrderings != null) {
			results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
		}
		return results;
	}
	public void addToThePromos(XTPromo object) {
		increaseCountForThePromos();
		includeObjectIntoPropertyWithKey(object, THE_PROMOS_KEY);
	}
	public void removeFromThePromos(XTPromo object) {
		reduceCountForThePromos();
		excludeObjectFromPropertyWithKey(object, THE_PROMOS_KEY);
	}
	/**
	 * One-sided include when the updater flag is true, otherwise EOF sets both sides.
	 */
	public void addToThePromosRelationship(XTPromo object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("adding " + object + " to thePromos relationship");
		}
		if (InverseRelationshipUpdater.updateInverseRelationships()) {
			addToThePromos(object);
		} else {
			addObjectToBothSidesOfRelationshipWithKey(object, THE_PROMOS_KEY);
		}
	}
	public void removeFromThePromosRelationship(XTPromo object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("removing " + object + " from thePromos relationship");
		}
		if (InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromThePromos(object);
		} else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, THE_PROMOS_KEY);
		}
	}
	/**
	 * New promo is inserted into this record's editing context and linked on both sides; the
	 * cached count stays as it was.
	 */
	public XTPromo createThePromosRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTPromo");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, THE_PROMOS_KEY);
		return (XTPromo) eo;
	}
	public void deleteThePromosRelationship(XTPromo object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, THE_PROMOS_KEY);
		editingContext().deleteObject(object);
	}
	public void deleteAllThePromosRelationships() {
		// Deletes each promo from a frozen copy of the array, so removals during the loop do not
		// disturb the enumeration.
		Enumeration<XTPromo> objects = thePromos().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteThePromosRelationship(objects.nextElement());
		}
	}

  /**
   * Creates and inserts a XTDeliveryMethod with the given properties
   * initialized. Does not save the EOEditingContext.
   * @param editingContext
   * @return XTDeliveryMethod
   */
	public static XTDeliveryMethod createXTDeliveryMethod(EOEditingContext editingContext, Boolean flagPercentageBased, Boolean flagSingleItemCalculation, Integer idXTDeliveryMethod) {
		// Creation goes through the regular setters, so the debug logging and the modification
		// hook run for each of the three values.
		XTDeliveryMethod eo = (XTDeliveryMethod) EOUtilities.createAndInsertInstance(editingContext, _XTDeliveryMethod.ENTITY_NAME);
		eo.setFlagPercentageBased(flagPercentageBased);
		eo.setFlagSingleItemCalculation(flagSingleItemCalculation);
		eo.setIdXTDeliveryMethod(idXTDeliveryMethod);
		return eo;
	}
	/**
	 * A typed fetch specification for this entity with no qualifier and no sort orderings, left
	 * for the caller to refine.
	 */
	public static ERXFetchSpecification<XTDeliveryMethod> fetchSpec() { return new ERXFetchSpecification<XTDeliveryMethod>(_XTDeliveryMethod.ENTITY_NAME, null, null, false, true, null); }
	/**
	 * No qualifier and no orderings: every row of the entity, in database order.
	 */
	public static NSArray<XTDeliveryMethod> fetchAllXTDeliveryMethods(EOEditingContext editingContext) {
		return fetchAllXTDeliveryMethods(editingContext, null);
	}
  /**
   * Fetches all using a raw SQL query; the rows must contain the idXTDeliveryMethod column.
   * Rows that cannot be turned into objects are skipped.
   * @param editingContext
   * @param sql
   * @return array of fetched objects
   */
	public static NSArray<XTDeliveryMethod> fetchXTDeliveryMethodsFromSQL(EOEditingContext editingContext, String sql) {
		NSMutableArray<XTDeliveryMethod> records = new NSMutableArray<XTDeliveryMethod>();
		// Only the idXTDeliveryMethod value is read from each row, and it is used to build faults
		// that load their other values when first touched.
		NSArray<String> keys = new NSArray<String>(new String[] { "idXTDeliveryMethod" });
		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sql, keys);
		for (NSDictionary<String, Object> dictionary : rows) {
		  try {
			// A row that cannot be turned into a fault is logged and skipped, so the result can
			// hold fewer objects than the query returned rows.
			records.addObject((XTDeliveryMethod)editingContext.faultForRawRow(dictionary, ENTITY_NAME));
		  } catch (Exception e) {
		  	LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
		  }
		   
		}
		return records;
	}
	/**
	 * Delegates with a null qualifier, so every row of the entity is fetched, sorted as given.
	 */
	public static NSArray<XTDeliveryMethod> fetchAllXTDeliveryMethods(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
		return fetchXTDeliveryMethods(editingContext, null, sortOrderings);
	}
	public static NSArray<XTDeliveryMethod> fetchXTDeliveryMethods(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		ERXFetchSpecification<XTDeliveryMethod> fetchSpec = new ERXFetchSpecification<XTDeliveryMethod>(_XTDeliveryMethod.ENTITY_NAME, qualifier, sortOrderings);
		// A deep fetch also returns objects of any sub-entities of XTDeliveryMethod.
		fetchSpec.setIsDeep(true);
		NSArray<XTDeliveryMethod> eoObjects = fetchSpec.fetchObjects(editingContext);
		return eoObjects;
	}
	public static XTDeliveryMethod fetchXTDeliveryMethod(EOEditingContext editingContext, String keyName, Object value) {
		return fetchXTDeliveryMethod(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}
	/**
	 * Returns null when nothing matches and the single match when there is exactly one. Two or
	 * more matches throw instead of silently picking one.
	 */
	public static XTDeliveryMethod fetchXTDeliveryMethod(EOEditingContext editingContext, EOQualifier qualifier) {
		XTDeliveryMethod eoObject;
		NSArray<XTDeliveryMethod> eoObjects = fetchXTDeliveryMethods(editingContext, qualifier, null);
		// The whole result is fetched before counting, so a qualifier that matches many rows loads
		// all of them before the exception is raised.
		int count = eoObjects.count();
		if (count == 0) {
			eoObject = null;
		}
		else if (count == 1) {
			eoObject = eoObjects.objectAtIndex(0);
		}
		else {
			throw new IllegalStateException("There was more than one XTDeliveryMethod that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}
	public static XTDeliveryMethod fetchRequiredXTDeliveryMethod(EOEditingContext editingContext, String keyName, Object value) {
		return fetchRequiredXTDeliveryMethod(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}
	/**
	 * Same as fetchXTDeliveryMethod, except that no match throws NoSuchElementException, so the
	 * caller never receives null.
	 */
	public static XTDeliveryMethod fetchRequiredXTDeliveryMethod(EOEditingContext editingContext, EOQualifier qualifier) {
		XTDeliveryMethod eoObject = fetchXTDeliveryMethod(editingContext, qualifier);
		if (eoObject == null) {
			throw new NoSuchElementException("There was no XTDeliveryMethod that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}
	/**
	 * Static variant: a null input returns null, while a non-null object the target context cannot
	 * see throws IllegalStateException.
	 */
	public static XTDeliveryMethod localInstanceIn(EOEditingContext editingContext, XTDeliveryMethod eo) {
		XTDeliveryMethod localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
		if (localInstance == null && eo != null) {
			throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
		}
		return localInstance;
	}
	/**
	 * Returns null for a null key or a name that is not a relationship of this record's entity.
	 * The entity is looked up by this object's own entity name, so a subclass entity uses its own
	 * relationship definitions.
	 */
	public EOQualifier qualifierForRelationshipWithKey(String aKey){
       // Fires the fault first, so the database snapshot read below exists for an object that has
       // not been loaded yet.
       willRead();
       if (aKey != null) {
           String anEntityName = this.entityName();
           EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
           EORelationship aRelationship = anEntity.relationshipNamed(aKey);
           if (aRelationship != null) {
               // build the relationship qualifier from this object's database snapshot
               EOEditingContext anEditingContext = this.editingContext();
               EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
               String aModelName = anEntity.model().name();
               EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
               // The database context is locked while its snapshot table is read, because that
               // table is shared by every editing context using the same model.
               aDatabaseContext.lock();
               NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
               aDatabaseContext.unlock();
               // EOF builds the destination qualifier from the join attributes in this record's
               // snapshot, for example the foreign key equal to this record's key value.
               EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
               return aQualifier;
           }
       }
       return null;
    }
   
	/**
	 * Counts matching rows in the relationship's destination entity with one database query,
	 * without loading the objects. Returns null when no qualifier could be built, which the count
	 * methods above turn into their array-size fallback.
	 */
	public Integer countForRelationship(String key){
		EOQualifier qual = qualifierForRelationshipWithKey(key);
		if (qual != null){
			String anEntityName = this.entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(key);
			// The destination entity name comes from the model's relationship, so the query runs
			// against the entity named there.
			return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
		}
		return null;
	}

	/**
	 * The cached relationship counts are cleared first, so after any add or remove they are
	 * recounted on the next read instead of trusting the running tallies.
	 */
	@Override
	public void validateForSave() throws ValidationException {

 		countDeliveryPricings=null;
  
 		countTheProducts=null;
  
 		countThePromos=null;
 		
 		try {
 			super.validateForSave();
		} catch (ValidationException e) {
			// Only a failure whose message is exactly ExceedsMaximumLengthException is handled;
			// every other validation error is rethrown unchanged.
			if (!e.getMessage().equals("ExceedsMaximumLengthException")){
				throw e;
			}
			
			// truncate the too long string attribute until validation passes
			String theKey  = e.key();
			// The failing key is looked up on this entity's model attribute; only attributes whose
			// adaptor value class is String are truncated, and any other type rethrows.
			EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed(ENTITY_NAME).attributeNamed(theKey);
			if (!attribute.adaptorValueClass().getSimpleName().equals("String")){
				throw e;
			}
			
			// The current value is read through key-value coding, so the same key is written back
			// with takeValueForKey below.
			String temp = (String) this.valueForKey(theKey);
			// The first cut is one character shorter than the value, or the column width if that
			// is smaller. Example: a 300-character value with width 255 starts at 255; a
			// 40-character value with width 50 starts at 39.
			int len = temp.length() -1;
			if (attribute.width() < len ){
				len = attribute.width();
			}
			
			boolean nogood;
			// Each length failure on this key shortens the value by one more character and validates
			// again. The loop ends on the first pass that validates; any other failure is rethrown.
			do {
				try {
					// takeValueForKey goes through key-value coding, which uses the matching
					// setter when one exists, so the debug log and modification hook run on each
					// shortening step.
					this.takeValueForKey(temp.substring(0,len),theKey);
					super.validateForSave();
					nogood = false;
				} catch (ValidationException v) {
					if (!theKey.equals(v.key()) || !"ExceedsMaximumLengthException".equals(v.getMessage())) {
						throw v;
					}
					nogood=true;
					len--;
				}
			} while (nogood);

		}

		
	}

}
