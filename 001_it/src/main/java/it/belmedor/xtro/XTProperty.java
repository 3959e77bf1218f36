/*
 * Stores keyed configuration values as rows whose values are kept as property-list text of a
 * sorted array, together with a recorded Java type name, and serves them through a shared static
 * cache. propertyForKey finds the row for a key, removes duplicates, and creates the row from a
 * default when it is missing. valueOf reads through valueOfCache and, on a miss, falls back to
 * that lookup in a private editing context. The isX checks can retype a single-value row and save
 * its editing context, and theValue and isNSArray call them, so reads may write. An update flushes
 * the key's cache entry in validateForUpdate, and FlushCaches clears the whole cache.
 */
package it.belmedor.xtro;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSComparator;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSNotification;
import com.webobjects.foundation.NSNotificationCenter;
import com.webobjects.foundation.NSValidation;

import er.extensions.eof.ERXEC;
import er.extensions.foundation.ERXMutableArray;

import it.belmedor.xtro.utilities.XTPropertyFactory;

import java.math.BigDecimal;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

public class XTProperty extends _XTProperty {
	private static Logger log = Logger.getLogger(XTProperty.class);

	/**
	 * A new row starts visible and typed as an array; propertyForKey and the setIs methods change
	 * the type afterwards.
	 */
	public void awakeFromInsertion(EOEditingContext ec) {
		super.awakeFromInsertion(ec);
		setFlagHidden(false);
		// default property without javaClass attribute is NSArray
		setTheJavaClass(NSArray.class.getName());

	}

	/**
	 * With two or more values the row is forced to the array type. Otherwise isBoolean, isDouble
	 * and isInteger may retype a single value and save the editing context. The result then reads
	 * only the stored type name, so a one-value row keeps its old type unless one of those checks
	 * matched.
	 */
	public boolean isNSArray() {
		if(theValuesArray() != null && theValuesArray().count() > 1) {
			setIsNSArray(true);
		} else {
			isBoolean();
			isDouble();
			isInteger();
			isString();
		}
		return theJavaClass() != null && (theJavaClass().equalsIgnoreCase(NSArray.class.getName()));
	}

	public void setIsNSArray(boolean isNSArray) {
		if(isNSArray) {
			setTheJavaClass(NSArray.class.getName());
		} else {
			setTheJavaClass(NSArray.class.getName());
		}
	}
	
	/**
	 * Moves a row from the blob column to the text column: the blob is decoded to an array,
	 * written back as property-list text and then cleared.
	 */
	protected void __convertToText() {
		NSArray<?> values = ERXMutableArray.fromBlob(theValuesData());
		setTheValues(ERXMutableArray.toPropertyList(values));
		setTheValuesData(null);
	}
	
	/**
	 * Migrates every row that still has blob data and saves after each row, so if one row fails,
	 * the rows before it stay converted and committed.
	 */
	public static void convertToTextValues(EOEditingContext ec) {
		NSArray<XTProperty> all = fetchXTProperties(ec, THE_VALUES_DATA.isNotNull(), null);
		for (XTProperty p : all) {
			p.__convertToText();
			ec.saveChanges();
		}
	}
	
	/**
	 * Fills the cache from every row that has text values. The debug message is built before the
	 * log call, so theValue() and its type checks, which can save the context, run for each row
	 * even when debug logging is off.
	 */
	public static void cacheAllProperties(EOEditingContext ec) {
		NSArray<XTProperty> all = fetchXTProperties(ec, THE_VALUES.isNotNull(), null);
		for (XTProperty p : all) {
			String key  = p.theKey();
			log.debug("caching " + key + " = " + p.theValue());
			if (p != null && p.isNSArray()) {
				cacheValueForKey(p.theValuesArray(), key);
			} else {
				cacheValueForKey(p.theValue(), key);
			}
		}
	}

	/**
	 * Retypes the row to Boolean when it holds exactly one value that is a Boolean or the text
	 * true or false in any case; for example "TRUE" matches and "yes" does not. It never resets
	 * the type to anything else.
	 */
	public boolean isBoolean() {
		if (theValuesArray() != null
				&& theValuesArray().count() == 1
				) {
			try {
				Object value = theValuesArray().objectAtIndex(0);
				if (value instanceof Boolean) {
					setIsBoolean(true);
				}
				if (value instanceof String) {
					String stringValue = (String) value;
					if(stringValue != null &&
							(stringValue.equalsIgnoreCase("false") ||
									stringValue.equalsIgnoreCase("true")))
					setIsBoolean(true);
				}
			} catch (Exception e) {

			}
			// saveChanges commits every pending change in this editing context, not only the
			// retyping, and any failure propagates to the caller.
			this.editingContext().saveChanges();
			// Clearing the undo stack means an undo in this context cannot roll back the retyping
			// that was just saved.
			this.editingContext().undoManager().removeAllActions();
		}
		return  theJavaClass() != null && (theJavaClass().equalsIgnoreCase(Boolean.class.getName()));
	}

	public void setIsBoolean(boolean isBoolean) {
		if(isBoolean) {
			setTheJavaClass(Boolean.class.getName());
		} else {
			setTheJavaClass(NSArray.class.getName());
		}
	}

	/**
	 * Only checks the stored type name; it does no retyping and no save.
	 */
	public boolean isString() {
		return theJavaClass() != null && (theJavaClass().equalsIgnoreCase(String.class.getName()));
	}

	public void setIsString(boolean isString) {
		if(isString) {
			setTheJavaClass(String.class.getName());
		} else {
			setTheJavaClass(NSArray.class.getName());
		}
	}

	/**
	 * Only an Integer object matches, so a stored string such as "42" does not retype the row;
	 * as in isBoolean, a failing save propagates.
	 */
	public boolean isInteger() {
		if (theValuesArray() != null && theValuesArray().count() == 1 ) {
			Object value = theValuesArray().objectAtIndex(0);
			if (value instanceof Integer) {
				setIsInteger(true);
			}
			this.editingContext().saveChanges();
			this.editingContext().undoManager().removeAllActions();
		}
		return theJavaClass() != null && theJavaClass().equalsIgnoreCase(Integer.class.getName());
	}

	public void setIsInteger(boolean isInteger) {
		if(isInteger) {
			setTheJavaClass(Integer.class.getName());
		} else {
			setTheJavaClass(NSArray.class.getName());
		}
	}

	/**
	 * As in isInteger, only a Double object retypes the row, so text such as "1.5" leaves the type
	 * unchanged. The context is still saved whenever the row holds exactly one value.
	 */
	public boolean isDouble() {
		if (theValuesArray() != null && theValuesArray().count() == 1 ) {
			Object value = theValuesArray().objectAtIndex(0);
			if (value instanceof Double) {
				setIsDouble(true);
			}
			this.editingContext().saveChanges();
			this.editingContext().undoManager().removeAllActions();
		}
		return theJavaClass() != null && theJavaClass().equalsIgnoreCase(Double.class.getName());
	}

	public void setIsDouble(boolean isDouble) {
		if(isDouble) {
			setTheJavaClass(Double.class.getName());
		} else {
			setTheJavaClass(NSArray.class.getName());
		}
	}

	/**
	 * Stores the array in ascending case-insensitive string order, so ["b", "A", "c"] is stored as
	 * ["A", "b", "c"]. When the elements cannot be compared that way, the comparator throws and
	 * the given order is kept. Null clears the stored values.
	 */
	public void setTheValuesArray(NSArray value) {
		if(value != null) {
			try {
				value = value.sortedArrayUsingComparator(NSComparator.AscendingCaseInsensitiveStringComparator);
			} catch (NSComparator.ComparisonException e) {

			}
			setTheValues(ERXMutableArray.toPropertyList(value));
		} else {
			setTheValues(null);
		}
	}

	/**
	 * Decodes the property-list text on every call and returns null when no values are stored.
	 */
	public NSArray theValuesArray() {
		if(theValues() != null) {
			return ERXMutableArray.fromPropertyList(theValues());	
		}
		return null;
	}

	/**
	 * Text is parsed with Boolean.valueOf, so "TRUE" gives true and any other text, such as "yes",
	 * gives false. A non-text element falls through to the Boolean cast; if that also fails, the
	 * trace is printed and null returned. Zero or several values give null.
	 */
	public Boolean booleanValue() {
		if (theValuesArray() != null 
				&& theValuesArray().count() == 1) {
			try {
				return Boolean.valueOf((String)theValuesArray().objectAtIndex(0));
			} catch (Exception e) {
				try {
					return (Boolean) theValuesArray().objectAtIndex(0);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * A null argument is ignored and leaves the stored value unchanged, as in the other typed
	 * setters.
	 */
	public void setBooleanValue(Boolean value) {
		if (value != null ) {
			setTheValuesArray(new NSArray<Object>(value));
		}
	}

	/**
	 * Text "42" gives 42. Text "4.2" fails to parse and then fails the Integer cast, so the trace
	 * is printed and null returned.
	 */
	public Integer integerValue() {
		if (theValuesArray() != null 
				&& theValuesArray().count() == 1) {
			try {
				return Integer.valueOf((String)theValuesArray().objectAtIndex(0));
			} catch (Exception e) {
				try {
					return (Integer) theValuesArray().objectAtIndex(0);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
		return null;
	}

	public void setIntegerValue(Integer value) {
		if (value != null ) {
			setTheValuesArray(new NSArray<Object>(value));
		}
	}

	/**
	 * Text is parsed with Double.valueOf, so "1.5" gives 1.5; otherwise the element is cast to
	 * Double. An Integer element fails both and yields null.
	 */
	public Double doubleValue() {
		if (theValuesArray() != null 
				&& theValuesArray().count() == 1) {
			try {
				return Double.valueOf((String)theValuesArray().objectAtIndex(0));
			} catch (Exception e) {
				try {
					return (Double) theValuesArray().objectAtIndex(0);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
		return null;
	}

	public void setDoubleValue(Double value) {
		if (value != null ) {
			setTheValuesArray(new NSArray<Object>(value));
		}
	}

	/**
	 * Converts the single value using the first type check that matches, running isBoolean,
	 * isDouble and isInteger in that order, which may retype and save the row. A Double 0.1
	 * becomes new BigDecimal(0.1), its exact binary expansion, while text "0.1" becomes exactly
	 * 0.1. Any exception, such as text that does not parse, yields null.
	 */
	public Object theValue() {
		if (theValuesArray() != null 
				&& theValuesArray().count() == 1) {
			try {
				Object v = theValuesArray().objectAtIndex(0);
				if (isBoolean()) {
					if (v instanceof Boolean) {
						return v;
					} else if (v instanceof String) {
						return Boolean.valueOf(v.toString());
					}
				}
				if (isDouble()) {
					if (v instanceof Number) {
						return new BigDecimal(((Number) v).doubleValue());
					} else if (v instanceof String) {
						return new BigDecimal(v.toString());
					}
				}
				if (isInteger()) {
					if (v instanceof Number) {
						return ((Number) v).intValue();
					} else if (v instanceof String) {
						return Integer.parseInt(v.toString());
					}
				}
				return v;
			} catch (Exception e) {
			}
		}
		return null;
	}
	
	/**
	 * Returns the single value only when it is text; any other element type, or zero or several
	 * values, gives null. stringValue behaves the same way.
	 */
	public String value() {
		if (theValuesArray() != null 
				&& theValuesArray().count() == 1) {
			try {
				return (String)theValuesArray().objectAtIndex(0);
			} catch (Exception e) {
			}
		}
		return null;
	}

	public void setValue(String value) {
		if (value != null ) {
			setTheValuesArray(new NSArray<Object>(value));
		} 
	}

	public String stringValue() {
		if (theValuesArray() != null 
				&& theValuesArray().count() == 1) {
			try {
				return (String)theValuesArray().objectAtIndex(0);
			} catch (Exception e) {
			}
		}
		return null;
	}

	public void setStringValue(String value) {
		if (value != null ) {
			setTheValuesArray(new NSArray<Object>(value));
		}
	}

	/**
	 * Any failure, including no row or more than one row for the key, is caught and turned into
	 * null.
	 */
	public static XTProperty propertyForKey(
			EOEditingContext currentEditingContext, String key) 
					throws Exception {
		try {
			return fetchRequiredXTProperty(
					currentEditingContext, THE_KEY.eq(key));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Each typed overload wraps its default in a one-element array and sets the stored type to the
	 * matching class; the overloads without the hidden flag pass false.
	 */
	public static XTProperty propertyForKey(EOEditingContext currentEditingContext, String key, Double value, boolean hidden) {
		return propertyForKey(currentEditingContext, key, new NSArray<Object>(value), Double.class, hidden);
	}

	public static XTProperty propertyForKey(EOEditingContext currentEditingContext, String key, Integer value, boolean hidden) {
		return propertyForKey(currentEditingContext, key, new NSArray<Object>(value), Integer.class, hidden);
	}

	public static XTProperty propertyForKey(EOEditingContext currentEditingContext, String key, Boolean value, boolean hidden) {
		return propertyForKey(currentEditingContext, key, new NSArray<Object>(value), Boolean.class, hidden);
	}

	public static XTProperty propertyForKey(EOEditingContext currentEditingContext, String key, String value, boolean hidden) {
		return propertyForKey(currentEditingContext, key, new NSArray<Object>(value), String.class, hidden);
	}

	public static XTProperty propertyForKey(EOEditingContext currentEditingContext, String key, NSArray<?> defaultValues, boolean hidden) {
		return propertyForKey(currentEditingContext, key, (Object)defaultValues, NSArray.class, hidden);
	}

	/**
	 * Returns the key's text value, creating the row with the given default when it is missing;
	 * gives null if the stored value is not a single text.
	 */
	public static String property(EOEditingContext currentEditingContext, String key, String value) {
		XTProperty p = propertyForKey(currentEditingContext, key, new NSArray<Object>(value), String.class, false);
		if(p != null) {
			return p.stringValue();
		}
		return null;
	}

	public static NSArray<?> propertyValues(EOEditingContext currentEditingContext, String key, String value) {
		// A null default creates the row with an empty array rather than with no values.
		NSArray<Object> defaultValues  = (value != null) ? new NSArray(value) : new NSArray();
		XTProperty p = propertyForKey(currentEditingContext, key, defaultValues, NSArray.class, false);
		if(p != null) {
			return p.theValuesArray();
		}
		return null;
	}
	
	public static XTProperty propertyForKey(EOEditingContext currentEditingContext, String key, Double value) {
		return propertyForKey(currentEditingContext, key, new NSArray<Object>(value), Double.class, false);
	}

	public static XTProperty propertyForKey(EOEditingContext currentEditingContext, String key, Integer value) {
		return propertyForKey(currentEditingContext, key, new NSArray<Object>(value), Integer.class, false);
	}

	public static XTProperty propertyForKey(EOEditingContext currentEditingContext, String key, Boolean value) {
		return propertyForKey(currentEditingContext, key, new NSArray<Object>(value), Boolean.class, false);
	}

	public static XTProperty propertyForKey(EOEditingContext currentEditingContext, String key, String value) {
		return propertyForKey(currentEditingContext, key, new NSArray<Object>(value), String.class, false);
	}

	public static XTProperty propertyForKey(EOEditingContext currentEditingContext, String key, NSArray<? extends Object> defaultValues) {
		return propertyForKey(currentEditingContext, key, (Object)defaultValues, NSArray.class, false);
	}


	public static XTProperty propertyForKey(EOEditingContext currentEditingContext,
			String key, NSArray<Object> defaultValues, Class javaClass,
			boolean hidden) {
		return propertyForKey(currentEditingContext,
				key, (Object)defaultValues, javaClass, hidden);
	}

	/**
	 * Loops until a single row for the key is loaded in the caller's context. When found, its type
	 * is overwritten with javaClass if one is given, without saving. With more than one row
	 * (IllegalStateException), the first fetched is kept and the rest are deleted in a separate
	 * context. With none (NoSuchElementException), a new row is inserted and saved in a separate
	 * context, and the next pass fetches it.
	 */
	public static XTProperty propertyForKey(
			EOEditingContext currentEditingContext, String key, Object defaultValues, 
			Class javaClass, boolean hidden) {
		XTProperty aProperty = null;
		while (aProperty == null) {
			try {
				aProperty = fetchRequiredXTProperty(
						currentEditingContext, THE_KEY.is(key));
				if (javaClass != null) {
					aProperty.setTheJavaClass(javaClass.getName());
				}
			} catch (IllegalStateException e) {
				// The fetch has no sort order, so which duplicate survives depends on fetch order;
				// each deletion is saved on its own.
				NSArray<XTProperty> properties = fetchXTProperties(
						currentEditingContext, THE_KEY.is(key), null);
				// delete duplicated entries
				NSMutableArray<XTProperty> toDelete = new NSMutableArray<XTProperty>(properties);
				toDelete.removeObjectAtIndex(0);
				EOEditingContext ec = ERXEC.newEditingContext();
				for (XTProperty property : toDelete) {
					XTProperty p = property.localInstanceIn(ec);
					ec.deleteObject(p);
					ec.saveChanges();
				}
				ec.dispose();
				aProperty = properties.objectAtIndex(0);	
				if (javaClass != null) {
					aProperty.setTheJavaClass(javaClass.getName());
				}
			} catch (NoSuchElementException e) {
				log.debug("creating key: " + key);
				XTProperty newProperty = new XTProperty();
				// With no class given, the type comes from the default's runtime class; a String
				// default, for example, records java.lang.String.
				if (javaClass == null && defaultValues != null) {
						javaClass = defaultValues.getClass();
				}
				EOEditingContext ec = ERXEC.newEditingContext();
				ec.insertObject(newProperty);
				newProperty.setTheKey(key);
				newProperty.setFlagHidden(hidden);
				if (defaultValues != null) {
					// Only arrays, text, numbers and Booleans become stored values; any other
					// default leaves the new row with no values.
					if (defaultValues instanceof NSArray) {
						newProperty.setTheValuesArray((NSArray)defaultValues);
					}
					if (defaultValues instanceof String) {
						newProperty.setTheValuesArray(new NSArray<Object>(defaultValues));
					}
					if (defaultValues instanceof Number) {
						newProperty.setTheValuesArray(new NSArray<Object>(defaultValues));
					}
					if (defaultValues instanceof Boolean) {
						newProperty.setTheValuesArray(new NSArray<Object>(((Boolean) defaultValues)));
					}
				}
				if (javaClass != null) {
					newProperty.setTheJavaClass(javaClass.getName());
				}
				// The cache receives the default as passed, not the sorted stored form. For the
				// typed overloads that is the one-element array, whereas a later cache miss for
				// the same key returns the bare value.
				cacheValueForKey(defaultValues, key);
				// A failing save propagates out of the loop. On success aProperty is still null,
				// so the loop runs again and fetches the new row.
				ec.saveChanges();
				ec.dispose();
			}
		}
		log.debug("return property for key: " + key);
		return aProperty;
	}

	/**
	 * Drops the cached value before an update is validated, so the next valueOf reloads it from
	 * the store.
	 */
	public void validateForUpdate() throws NSValidation.ValidationException {
		if (theKey() != null) {
			FlushCache(theKey());
		}
		super.validateForUpdate();
	}

	public static void FlushCache(String key) {
		valueOfCache.removeObjectForKey(key);
	}

	/**
	 * Replaces this class's cache, and also posts flushPropertiesCaches for observers and clears
	 * the factory's caches.
	 */
	public static void FlushCaches() {
		NSNotificationCenter.defaultCenter().postNotification(new NSNotification("flushPropertiesCaches", null));
		XTPropertyFactory.flushCaches();
		valueOfCache = new NSMutableDictionary<String, Object>();
	}

	// key => cached value
	private static NSMutableDictionary<String, Object> valueOfCache = new NSMutableDictionary<String, Object>();

	/**
	 * Null values and null keys are never stored, so a key whose value is null misses the cache
	 * and is looked up on every call. The value is returned so callers can cache and return it in
	 * one step.
	 */
	private static Object cacheValueForKey(Object value, String key) {
		if (value != null && key != null) {
			valueOfCache.put(key, value);
		}
		return value;
	}

	/*
	 *  Returns the cached 'value' of a property, using a private editingContext on a cache miss.
	 */
	public static Object valueOf(String key, Object defaultValue) {
		// With a default, propertyForKey is called with no class, so an existing row keeps its
		// type and a new row takes the default's class. Without a default, a missing key gives
		// null and nothing is created.
		Object cachedResult = valueOfCache.objectForKey(key);
		if (cachedResult != null) {
			return cachedResult;
		}
		XTProperty p = null;
		EOEditingContext editingContext = ERXEC.newEditingContext();
		try {
			if (defaultValue != null) {
				p = propertyForKey(editingContext, key, defaultValue, null, false);
			} else {
				// does not create if does not exists...
				try {
					p = XTProperty.fetchRequiredXTProperty(
							editingContext, THE_KEY_KEY, key);
				} catch (Exception e) {

				}
			}
			// isNSArray may retype and save the row in this private context before the array or
			// the single value is chosen and cached.
			if (p != null && p.isNSArray()) {
				return cacheValueForKey(p.theValuesArray(), key);
			} else {
				return p != null ? cacheValueForKey(p.theValue(), key) : null;
			}
		} finally {
			editingContext.dispose();
		}
	}

	/**
	 * Unlike the two-argument form, a given clazz overwrites an existing row's type in the private
	 * context. When the row holds one value, the type checks inside theValue() can save that
	 * change. The array test compares the type name exactly and does not retype.
	 */
	public static Object valueOf(String key, Object defaultValue, Class clazz) {
		Object cachedResult = valueOfCache.objectForKey(key);		
		if(cachedResult != null){
			return cachedResult;
		}
		XTProperty p = null;
		EOEditingContext editingContext = ERXEC.newEditingContext();
		try {
			if (defaultValue != null) {
				p = propertyForKey(editingContext, key, defaultValue, clazz, false);
			} else {
				try {
					p = fetchRequiredXTProperty(editingContext, THE_KEY_KEY, key);
				} catch (Exception e) {
				}
			}
			if (p != null && NSArray.class.getName().equals(p.theJavaClass())) {
				return cacheValueForKey(p.theValuesArray(), key);
			}
			return ((p != null) ? cacheValueForKey(p.theValue(),key) : null);
		} finally {
			editingContext.dispose();
		}
	}

	/**
	 * Records that a layout position has been used for a container class and an element class. For
	 * container class Page and clazz Image, the key is
	 * it.belmedor.xtro.XTContainer.layoutPositions.page.image. A null position, or one equal to
	 * the default in any case, is stored as the default; other positions are compared
	 * case-sensitively.
	 */
	public static void checkPosition(XTContainer container, String clazz, String position) {
		String propertyKey = "it.belmedor.xtro.XTContainer.layoutPositions." + 
				container.flagContainerClass().toLowerCase() + "." +
				clazz.toLowerCase();
		EOEditingContext ec = container.editingContext();
		// A null default reads the list without creating the row.
		Object ob = valueOf(propertyKey, null);
		if (position == null || position.equalsIgnoreCase(XTContainer.DefaultLayoutPosition)) {
			position = XTContainer.DefaultLayoutPosition;
		}
		NSMutableArray<String> pos;
		// The stored list is copied so the cached array is not modified; a lone text value becomes
		// a one-element list.
		if (ob instanceof NSArray) {
			pos = ((NSArray<String>) ob).mutableClone();
		} else {
			pos = new NSMutableArray<String>();
			if (ob instanceof String) {
				pos.add((String) ob);
			}
		}
		if (!pos.contains(position)) {
			pos.add(position);
			// Creates the row with the list if it is missing, then stores the list sorted. The
			// save commits every pending change in the container's context, not only this one.
			XTProperty prop = propertyForKey(ec, propertyKey, pos);
			prop.setTheValuesArray(pos);
			ec.saveChanges();
		}
	}
}
