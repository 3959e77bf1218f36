/*
 * Stores one configuration value per key as text in theValuesText, with a type tag in theJavaClass
 * naming Boolean, Double, Integer, String or NSArray. NSArray values are kept as JSON array text.
 * Each typed getter returns a value only when the tag matches, and theValue picks the getter from
 * the tag. propertyForKey finds the single record for a key: it deletes duplicates, or creates the
 * record from a default when none exists. valueOf puts a static per-key cache in front of that
 * lookup, and validateForUpdate drops a key's entry whenever its record is updated. convertToText
 * moves values from the older blob column theValues into the text column.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSComparator;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSValidation;

import er.extensions.eof.ERXEC;
import er.extensions.foundation.ERXMutableArray;

import java.math.BigDecimal;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;

public class XTProperty extends _XTProperty {
	private static Logger log = Logger.getLogger(XTProperty.class);

	/**
	 * New records start visible and tagged NSArray. propertyForKey retags them whenever it is
	 * given a class.
	 */
	@Override
	public void awakeFromInsertion(EOEditingContext ec) {
		super.awakeFromInsertion(ec);
		setFlagHidden(false);
		setTheJavaClass(NSArray.class.getName());
	}
	
	@Override
	public void awakeFromFetch(EOEditingContext ec) {
		super.awakeFromFetch(ec);
	}
	
	/**
	 * Reads the blob through __theValuesArray and picks the text format from the current tag.
	 * Example: tag Integer with blob ["5"] gives __integerValue 5 and text "5". An NSArray tag
	 * gives JSON text such as ["a","b"]. Any other tag uses __stringValue, which is null unless
	 * the blob holds exactly one String. theValues is nulled even when it was already null.
	 */
	public void convertToText() {
		log.info("Converting to text: " + theKey());
		if(theValues() != null){
			if(Boolean.class.getName().equals(theJavaClass())){
				setTheValuesText(__text(__booleanValue()));
			}else if(Double.class.getName().equals(theJavaClass())){
				setTheValuesText(__text(__doubleValue()));
			}else if(Integer.class.getName().equals(theJavaClass())){
				setTheValuesText(__text(__integerValue()));
			}else if(NSArray.class.getName().equals(theJavaClass())){
				JSONArray array = new JSONArray();
				NSArray values = __theValuesArray();				
				for (Object object : values) {
					array.put(object);
				}
				setTheValuesText(array.toString());
			}else{
				setTheValuesText(__stringValue());
			}
		}
		setTheValues(null);
	}

	/**
	 * Keeps null as null instead of turning it into "null".
	 */
	private static String __text(Object value) {
		return (value != null) ? value.toString() : null;
	}
	
	/**
	 * More than one blob element tags the record NSArray. Otherwise the single-value checks run in
	 * the order Boolean, Double, Integer, String; each one sets the tag only on a match, and each
	 * of the first three saves the editing context. The result is then read back from the tag.
	 */
	private boolean __isNSArray() {
		if (this.__theValuesArray() != null && this.__theValuesArray().count() > 1) {
			setIsNSArray(true);
		} else {
			__isBoolean();// Check boolean
			__isDouble();// Check double
			__isInteger();// test integer
			__isString();// test string
		}		
		if(theJavaClass() != null && theJavaClass().equalsIgnoreCase(NSArray.class.getName())){
			return true;
		}
		return false;
	}

	/**
	 * As with the other setIs methods, false does not clear the tag but sets a fixed fallback,
	 * here String. setIsString(false) falls back to NSArray instead.
	 */
	public void setIsNSArray(boolean isNSArray) {
		if (isNSArray) {
			this.setTheJavaClass(NSArray.class.getName());
		} else {
			this.setTheJavaClass(String.class.getName());
		}
	}

	/**
	 * Matches a single Boolean element or a single "true"/"false" string in any case. The editing
	 * context is saved and its undo stack is emptied even when nothing matched. Any exception
	 * here, the save included, is swallowed.
	 */
	private boolean __isBoolean() {
		if (this.__theValuesArray() != null && this.__theValuesArray().count() == 1) {
			try{
				Object value = this.__theValuesArray().objectAtIndex(0);
				if (value instanceof Boolean) {
					setIsBoolean(true);
				}
				if (value instanceof String) {
					String stringValue = (String) value;
					if (stringValue != null && (stringValue.equalsIgnoreCase("false") || stringValue.equalsIgnoreCase("true"))) {
						setIsBoolean(true);
					}
				}				
				this.editingContext().saveChanges();
				this.editingContext().undoManager().removeAllActions();
			}catch(Exception e){
			}
		}
		if(theJavaClass() != null && theJavaClass().equalsIgnoreCase(Boolean.class.getName())){
			return true;
		}
		return false;
	}

	public void setIsBoolean(boolean isBoolean) {
		if (isBoolean) {
			this.setTheJavaClass(Boolean.class.getName());
		} else {
			this.setTheJavaClass(String.class.getName());
		}
	}

	private boolean __isString() {
		if(theJavaClass() != null && theJavaClass().equalsIgnoreCase(String.class.getName())){
			return true;
		}
		return false;
	}

	public void setIsString(boolean isString) {
		if (isString) {
			this.setTheJavaClass(String.class.getName());
		} else {
			this.setTheJavaClass(NSArray.class.getName());
		}
	}

	/**
	 * Only an actual Integer element matches; a numeric string does not. Unlike __isBoolean, an
	 * exception from saveChanges propagates to the caller.
	 */
	private boolean __isInteger() {
		if (this.__theValuesArray() != null && this.__theValuesArray().count() == 1) {
			Object value = this.__theValuesArray().objectAtIndex(0);
			if (value instanceof Integer) {
				setIsInteger(true);
			}
			this.editingContext().saveChanges();
			this.editingContext().undoManager().removeAllActions();			
		}		
		if(theJavaClass() != null && theJavaClass().equalsIgnoreCase(Integer.class.getName())){
			return true;
		}
		return false;
	}

	public void setIsInteger(boolean isInteger) {
		if (isInteger) {
			this.setTheJavaClass(Integer.class.getName());
		} else {
			this.setTheJavaClass(String.class.getName());
		}
	}

	/**
	 * Only an actual Double element matches; a numeric string such as "1.5" leaves the tag
	 * unchanged.
	 */
	private boolean __isDouble() {
		if (this.__theValuesArray() != null && this.__theValuesArray().count() == 1) {
			Object value = this.__theValuesArray().objectAtIndex(0);
			if (value instanceof Double) {
				setIsDouble(true);
			}
			this.editingContext().saveChanges();
			this.editingContext().undoManager().removeAllActions();			
		}		
		if(theJavaClass() != null && theJavaClass().equalsIgnoreCase(Double.class.getName())){
			return true;
		}
		return false;
	}

	public void setIsDouble(boolean isDouble) {
		if (isDouble) {
			this.setTheJavaClass(Double.class.getName());
		} else {
			this.setTheJavaClass(String.class.getName());
		}
	}

	/**
	 * Sorts ascending, ignoring case, before writing the blob. If the elements cannot be compared,
	 * the ComparisonException is ignored and the original order is stored. null clears the column.
	 */
	public void setTheBehavioursArray(NSArray value) {
		if (value != null) {
			try {
				value = (NSArray) value.sortedArrayUsingComparator(NSComparator.AscendingCaseInsensitiveStringComparator);
			} catch (NSComparator.ComparisonException e) {
			}
			setTheBehaviours(ERXMutableArray.toBlob(value));
		} else {
			setTheBehaviours(null);
		}
	}

	/**
	 * Decodes the behaviours blob, or returns null when it is unset.
	 */
	public NSArray theBehavioursArray() {
		if (theBehaviours() != null) {
			return ERXMutableArray.fromBlob(theBehaviours());
		}
		return null;
	}
	
	/**
	 * Writes JSON array text but leaves the tag alone, so theValuesArray reads the value back only
	 * when the tag is NSArray. Example: elements "a" and 2 become the text ["a",2].
	 */
	public void setTheValuesArray(NSArray value) {
		if(value != null){
			JSONArray array = new JSONArray();
			for (Object object : value) {
				array.put(object);
			}			
			setTheValuesText(array.toString());
		}else{
			setTheValuesText(null);
		}		
	}

	/**
	 * Decodes the older blob column. Only convertToText and the private type checks read it.
	 */
	private NSArray __theValuesArray() {
		if (theValues() != null) {
			return ERXMutableArray.fromBlob(theValues());
		}
		return null;
	}

	/**
	 * First casts the single element to String and parses it, so any text other than "true" in
	 * some case gives false. If the cast fails, it tries the element as a Boolean. It returns null
	 * for zero or several elements, or when both attempts fail.
	 */
	private Boolean __booleanValue(){
		if (__theValuesArray() != null && __theValuesArray().count() == 1) {
			try {
				return Boolean.valueOf((String) __theValuesArray().objectAtIndex(0));
			} catch (Exception e) {
				try {
					return (Boolean) __theValuesArray().objectAtIndex(0);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		return null;
	}
	
	/**
	 * Like the other is methods, this tests only the tag, not whether the stored text parses as
	 * that type.
	 */
	public boolean isBoolean(){
		return Boolean.class.getName().equals(this.theJavaClass());
	}
	
	public boolean isDouble(){
		return Double.class.getName().equals(this.theJavaClass());		
	}
	
	public boolean isInteger(){
		return Integer.class.getName().equals(this.theJavaClass());
	}
	
	public boolean isString(){
		return String.class.getName().equals(this.theJavaClass());
	}
	
	public boolean isNSArray(){
		return NSArray.class.getName().equals(this.theJavaClass());
	}
	
	/**
	 * Writes only the text. The tag must be set separately for booleanValue or theValue to return
	 * the value.
	 */
	public void setBooleanValue(Boolean value){
		if(value != null){
			setTheValuesText(value.toString());
		}else{
			setTheValuesText(null);
		}
	}
	
	/**
	 * Example: "12" gives 12. For "abc" the parse throws, the Integer cast then fails as well, its
	 * trace is printed and the result is null.
	 */
	private Integer __integerValue(){
		if (__theValuesArray() != null && __theValuesArray().count() == 1) {
			try {
				return Integer.valueOf((String) __theValuesArray().objectAtIndex(0));
			} catch (Exception e) {
				try {
					return (Integer) __theValuesArray().objectAtIndex(0);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		return null;				
	}
	
	public void setIntegerValue(Integer value){
		if(value != null){
			setTheValuesText(value.toString());
		}else{
			setTheValuesText(null);
		}
	}

	/**
	 * Same two-step conversion as __integerValue: a String element is parsed first, otherwise the
	 * element is cast to Double.
	 */
	private Double __doubleValue(){
		if (__theValuesArray() != null && __theValuesArray().count() == 1) {
			try {
				return Double.valueOf((String) __theValuesArray().objectAtIndex(0));
			} catch (Exception e) {
				try {
					return (Double) __theValuesArray().objectAtIndex(0);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		return null;
	}
	
	public void setDoubleValue(Double value){
		if(value != null){
			setTheValuesText(value.toString());
		}else{
			setTheValuesText(null);
		}
	}
	
	/**
	 * Example: tag Integer with text "42" gives the Integer 42. A String tag or an unknown tag
	 * returns the raw text. Non-numeric text under an Integer or Double tag throws
	 * NumberFormatException from the parse.
	 */
	public Object theValue(){
		if(theValuesText() == null){
			return null;
		}
		// Convert to correct object wrt JavaClass
		if(Boolean.class.getName().equals(theJavaClass())){
			return this.booleanValue();
		}else if(Double.class.getName().equals(theJavaClass())){
			return this.doubleValue();
		}else if(Integer.class.getName().equals(theJavaClass())){
			return this.integerValue();
		}else if(NSArray.class.getName().equals(theJavaClass())){
			return this.theValuesArray();
		}
		return theValuesText();
	}		

	/**
	 * Returns the single element when it is a String, and null for any other element type or
	 * count.
	 */
	private String __value(){
		if (__theValuesArray() != null && __theValuesArray().count() == 1) {
			try {
				return (String) __theValuesArray().objectAtIndex(0);
			} catch (Exception e) {
			}
		}
		return null;		
	}

	/**
	 * Stores the text unchanged, null included, and does not touch the tag.
	 */
	public void setValue(String value){
		setTheValuesText(value);
	}
	
	private String __stringValue(){
		if (__theValuesArray() != null && __theValuesArray().count() == 1) {
			try {
				return (String) __theValuesArray().objectAtIndex(0);
			} catch (Exception e) {
			}
		}
		return null;		
	}

	public void setStringValue(String value){
		if(value != null){
			setTheValuesText(value.toString());
		}else{
			setTheValuesText(null);
		}
	}

	/**
	 * The "like" operator lets the key act as a pattern. EOUtilities throws unless exactly one
	 * record matches, and this overload neither creates nor retags.
	 */
	public static XTProperty propertyForKey(
			EOEditingContext currentEditingContext, String key) throws Exception {
		XTProperty aProperty = null;
		String format = "%@ like %@";
		Object[] args = {THE_KEY_KEY, key};
		aProperty = (XTProperty) EOUtilities.objectWithQualifierFormat(currentEditingContext, "XTProperty", format, new NSArray<Object>(args));
		return aProperty;
	}
	
	/**
	 * These typed overloads only fix the class tag passed on to the general lookup, while keeping
	 * the caller's hidden flag.
	 */
	public static XTProperty propertyForKey(EOEditingContext currentEditingContext, String key, Double value, boolean hidden) {
		return propertyForKey(currentEditingContext, key, value, Double.class, hidden);
	}
	
	public static XTProperty propertyForKey(EOEditingContext currentEditingContext, String key, Integer value, boolean hidden) {
		return propertyForKey(currentEditingContext, key, value, Integer.class, hidden);
	}

	public static XTProperty propertyForKey(EOEditingContext currentEditingContext, String key, Boolean value, boolean hidden) {
		return propertyForKey(currentEditingContext, key, value, Boolean.class, hidden);
	}	

	public static XTProperty propertyForKey(EOEditingContext currentEditingContext, String key, String value, boolean hidden) {
		return propertyForKey(currentEditingContext, key, value, String.class, hidden);
	}

	public static XTProperty propertyForKey(EOEditingContext currentEditingContext, String key, NSArray defaultValues,boolean hidden) {
		return propertyForKey(currentEditingContext, key, defaultValues, NSArray.class, hidden);
	}

	/**
	 * The lookup retags the found record as String in the caller's context, so stringValue returns
	 * its text. The retag is not saved here.
	 */
	public static String property(EOEditingContext currentEditingContext, String key, String value) {
		XTProperty p = propertyForKey(currentEditingContext, key, value, String.class, false);
		if (p != null) {
			return p.stringValue();
		}
		return null;
	}

	/**
	 * The single value is wrapped as a one-element list, which is used only when the key has to be
	 * created.
	 */
	public static NSArray propertyValues(EOEditingContext currentEditingContext, String key, String value) {
		XTProperty p = propertyForKey(currentEditingContext, key, new NSArray<Object>(value), NSArray.class, false);
		if (p != null) {
			return p.theValuesArray();
		}
		return null;
	}

	public static NSArray propertyValues(EOEditingContext currentEditingContext, String key, NSArray values) {
		XTProperty p = propertyForKey(currentEditingContext, key, values, NSArray.class, false);
		if (p != null) {
			return p.theValuesArray();
		}
		return null;
	}

	/**
	 * These overloads always pass hidden as false.
	 */
	public static XTProperty propertyForKey(EOEditingContext currentEditingContext, String key, Double value) {
		return propertyForKey(currentEditingContext, key, value, Double.class, false);
	}
	
	public static XTProperty propertyForKey(EOEditingContext currentEditingContext, String key, Integer value) {
		return propertyForKey(currentEditingContext, key, value, Integer.class, false);
	}
	
	public static XTProperty propertyForKey(EOEditingContext currentEditingContext, String key, Boolean value) {
		return propertyForKey(currentEditingContext, key, value, Boolean.class, false);
	}
	
	public static XTProperty propertyForKey(EOEditingContext currentEditingContext, String key, String value) {
		return propertyForKey(currentEditingContext, key, value, String.class, false);
	}

	public static XTProperty propertyForKey(EOEditingContext currentEditingContext, String key,NSArray<? extends Object> defaultValues) {
		return propertyForKey(currentEditingContext, key, (Object) defaultValues, NSArray.class, false);
	}

	/**
	 * The cast to Object sends the call to the general overload instead of back to this one.
	 */
	public static XTProperty propertyForKey(EOEditingContext currentEditingContext, String key, NSArray<Object> defaultValues, Class javaClass, boolean hidden) {
		return propertyForKey(currentEditingContext, key, (Object) defaultValues, javaClass, hidden);
	}

	/**
	 * Loops until a record is in hand. With one match, it retags that record in the caller's
	 * context without saving. On IllegalStateException, it keeps the first record fetched and
	 * deletes the rest in a separate context. On NoSuchElementException, it creates and saves the
	 * record from the default, then loops again to fetch it into the caller's context. A failed
	 * save there propagates out of the loop.
	 */
	public static XTProperty propertyForKey(EOEditingContext currentEditingContext, String key, Object defaultValues, Class javaClass, boolean hidden) {
		XTProperty aProperty = null;
		while (aProperty == null) {
			try {
				aProperty =fetchRequiredXTProperty(currentEditingContext, THE_KEY.is(key));
				if(javaClass != null){
					aProperty.setTheJavaClass(javaClass.getName());
				}
			} catch (IllegalStateException e) {
				// delete all objects, but one
				NSArray<XTProperty> properties = fetchXTProperties(currentEditingContext,THE_KEY.is(key), null);
				NSMutableArray<XTProperty> toDelete = new NSMutableArray<XTProperty>(properties);
				// Keeps index 0. The fetch has no sort order, so which duplicate survives depends
				// on the order the database returns them in.
				toDelete.removeObjectAtIndex(0);
				EOEditingContext ec = ERXEC.newEditingContext();
				try {
					for (XTProperty property : toDelete) {
						XTProperty p = (XTProperty) property.localInstanceIn(ec);
						ec.deleteObject(p);
						// Each delete is saved on its own, before the next one is made.
						ec.saveChanges();
					}
				} finally {
					ec.dispose();
				}
				aProperty = properties.objectAtIndex(0);
				if(javaClass != null){
					aProperty.setTheJavaClass(javaClass.getName());
				}
			} catch (NoSuchElementException e) {
				log.debug("creating key: "+key);
				EOEditingContext ec = ERXEC.newEditingContext();
				XTProperty newProperty = createXTProperty(ec, key);
				// Without an explicit class, the default's runtime class becomes the tag. Example:
				// Integer 5 gives the tag java.lang.Integer and the text "5". A BigDecimal default
				// is stored as double text but tagged java.math.BigDecimal, so theValue returns
				// the raw text.
				if(javaClass == null && defaultValues != null){
					javaClass = defaultValues.getClass();
				}
				ec.insertObject(newProperty);				
				newProperty.setTheKey(key);
				newProperty.setFlagHidden(hidden);
				if(defaultValues != null){
					if(defaultValues instanceof NSArray){
						newProperty.setTheValuesArray((NSArray) defaultValues);
					}
					if(defaultValues instanceof String){
						newProperty.setStringValue((String) defaultValues);
					}
					if(defaultValues instanceof Integer){
						newProperty.setIntegerValue((Integer) defaultValues);
					}
					if(defaultValues instanceof Double){
						newProperty.setDoubleValue((Double) defaultValues);
					}
					if(defaultValues instanceof BigDecimal){
						newProperty.setDoubleValue(((BigDecimal) defaultValues).doubleValue());
					}
					if(defaultValues instanceof Boolean){
						newProperty.setBooleanValue((Boolean) defaultValues);
					}
				}
				if(javaClass != null){
					newProperty.setTheJavaClass(javaClass.getName());
				}		
				// Seeds valueOf's cache with the default object as given, before the save runs.
				cacheValueForKey(defaultValues, key);
				try {
					ec.saveChanges();
				} finally {
					ec.dispose();
				}
			}
		}
		log.debug("return property for key: " + key);
		return aProperty;
	}

	/**
	 * Drops the cached value so the next valueOf reads the record again. This runs before the
	 * superclass validation, so it happens even when that validation fails.
	 */
	@Override
	public void validateForUpdate() throws NSValidation.ValidationException {
		if(theKey() != null){
			FlushCache(theKey());
		}
		super.validateForUpdate();
	}
	
	public static void FlushCache(String key) {
		valueOfCache.removeObjectForKey(key);
	}

	/**
	 * Replaces the whole dictionary instead of emptying it.
	 */
	public static void FlushCaches() {
		valueOfCache = new NSMutableDictionary<String, Object>();		
	}
	
	/**
	 * Shared by every editing context and thread, keyed by property key. Null results are never
	 * stored, so a key without a value is looked up again on each call.
	 */
	private static NSMutableDictionary<String, Object> valueOfCache = new NSMutableDictionary<String, Object>();
	
	/**
	 * Returns o, so a caller can cache and return a value in one expression.
	 */
	private static Object cacheValueForKey(Object o, String k) {
		if(o != null && k != null){
			valueOfCache.setObjectForKey(o, k);
		}
		return o;
	}
	
	/**
	 * With a default, passing javaClass null keeps an existing record's tag and lets the default's
	 * class tag a new record. Without a default, nothing is created: a missing key, or an
	 * ambiguous one, is swallowed and gives null. Example: valueOf("site.title", "Home") on a new
	 * key creates a String record with text "Home" and caches it.
	 */
	public static Object valueOf(String key, Object defaultValue) {
		Object cachedResult = valueOfCache.objectForKey(key);
		if(cachedResult != null){
			return cachedResult;
		}				
		XTProperty p = null;		
		EOEditingContext editingContext = ERXEC.newEditingContext();
		try {
			if (defaultValue != null) {
				p = propertyForKey(editingContext, key, defaultValue, null, false);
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
	 * Same as valueOf(String, Object), except that clazz retags the record whether it is found or
	 * created.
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
	 * The key joins the lower-cased container class and clazz. Container class "Main" with clazz
	 * "Box" gives "it.belmedor.xtro.XTContainer.layoutPositions.main.box". The position is appended
	 * and saved only when absent. A single string value becomes a one-element list.
	 */
	public static void checkPosition(XTContainer container, String clazz, String position) {
		String propertyKey = "it.belmedor.xtro.XTContainer.layoutPositions." + container.flagContainerClass().toLowerCase() + "." + clazz.toLowerCase();
		EOEditingContext ec = ERXEC.newEditingContext();
		// With a null default, valueOf only reads and never creates the record, so ob is null for
		// a key not yet stored.
		Object ob = XTProperty.valueOf(propertyKey, null);
		NSMutableArray<String> pos = null;
		if (ob instanceof NSArray) {
			pos = ((NSArray<String>) ob).mutableClone();
		} else {
			pos = new NSMutableArray<String>();
			if (ob instanceof String) {
				pos.add((String) ob);
			}
		}		
		try {
			if (!pos.contains(position)) {
				pos.add(position);
				// Creates the record with pos as its default when it is missing. For an existing
				// record, setTheValuesArray below writes the new list, and the save calls
				// validateForUpdate, which flushes the cached value.
				XTProperty prop = propertyForKey(ec, propertyKey, pos);
				prop.setTheValuesArray(pos);
				ec.saveChanges();			
			}
		} finally {
			ec.dispose();
		}
	}
	

	/**
	 * These typed getters return a value only when text is present and the tag names their own
	 * type. Otherwise they return null.
	 */
	public Boolean booleanValue() {
		if(theValuesText() != null && Boolean.class.getName().equals(this.theJavaClass())){
			return Boolean.valueOf(theValuesText());			
		}
		return null;
	}
	
	public String stringValue() {
		if(theValuesText() != null && String.class.getName().equals(this.theJavaClass())){
			return theValuesText();			
		}
		return null;
	}
	
	/**
	 * Double.parseDouble throws NumberFormatException on text that is not numeric. The same holds
	 * for integerValue.
	 */
	public Double doubleValue() {
		if(theValuesText() != null && Double.class.getName().equals(this.theJavaClass())){
			return Double.parseDouble(theValuesText());			
		}
		return null;
	}
	
	public Integer integerValue() {
		if(theValuesText() != null && Integer.class.getName().equals(this.theJavaClass())){
			return Integer.parseInt(theValuesText());			
		}
		return null;
	}

	/**
	 * Parses the JSON array text into an immutable NSArray, whose elements are of the types the
	 * JSON library produces. Malformed text prints a trace and gives null.
	 */
	@SuppressWarnings("unchecked")
	public NSArray theValuesArray() {		
		if(theValuesText() != null && NSArray.class.getName().equals(this.theJavaClass())){
			NSMutableArray theValuesArray = new NSMutableArray();
			try {
				JSONArray array = new JSONArray(theValuesText());
				for (int i = 0; i < array.length(); i++) {
					theValuesArray.add(array.get(i));
				}
				return ((theValuesArray != null) ? theValuesArray.immutableClone() : null);
			} catch (JSONException e) {
				e.printStackTrace();
			}		
		}				
		return null;
	}

}
