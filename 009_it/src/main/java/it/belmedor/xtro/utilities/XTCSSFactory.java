/*
 * Supplies CSS class strings and cached values to templates through key-value coding, keyed by
 * field name. cssClassForKey builds a class list from base classes in a system property plus field
 * properties read from the database, caching each result; valueForKeyPath falls back to walking a
 * dotted path from an object stored earlier with takeValueForKey. Failed dotted lookups are cached
 * as a sentinel so they are not walked again.
 */
package it.belmedor.xtro.utilities;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSKeyValueCodingAdditions;
import com.webobjects.foundation.NSMutableDictionary;

import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.XTUser;

public class XTCSSFactory implements NSKeyValueCoding, NSKeyValueCodingAdditions {

	protected NSMutableDictionary cache;
	/**
	 * Sentinel cached for unresolvable paths; cssClassForKey compares it by reference and returns
	 * null for it.
	 */
	private String NOT_FOUND="**NOT_FOUND**";
	private NSMutableDictionary createdKeys;
	private EOEditingContext editingContext;


	/** Constructor */
	public XTCSSFactory(EOEditingContext ec) {
		editingContext=ec;
		cache = new NSMutableDictionary();
		createdKeys = new NSMutableDictionary();
	}

	/** Set the value of property
	 * @param value Property's value
	 * @param key Property's name
	 */
	public void takeValueForKey(Object value,String key) {
		// Values go into both the lookup cache and createdKeys; both helpers drop a null key or
		// value.
		setCacheValueForKey(value,key);
		addToCreatedKeys(value,key);
	}

	/** Set the value of property identified by a key hierarchy
	 * @param value Property's value
	 * @param key Property's name
	 */
	public void takeValueForKeyPath(Object value,String key) {
		setCacheValueForKey(value,key);
		addToCreatedKeys(value,key);
	}

	/** Record a value in the table of created keys
	 * @param value Property's value
	 * @param key Property's name
	 */
	protected void addToCreatedKeys(Object value,String key) {
		if(key!=null && value!=null) {
			createdKeys.takeValueForKey(value,key);
		}
	}

	public Object valueForKey(String key) {
		return valueForKeyPath(key);
	}

	/** Add a property to the cache
	 */
	protected void setCacheValueForKey(Object value,String key) {
		if(key!=null && value!=null) {
			cache.setObjectForKey(value,key);
		}
	}

	public Object cssClassForKey(String key){
		// Base classes come from the system property named after this class plus
		// ".cssBaseClasses".
		String cssBaseClasses=System.getProperty(XTCSSFactory.class.getName()+ ".cssBaseClasses");
		String completeKey = XTUser.class.getName()+"." + key + ".required";
		Object result = cache.objectForKey(key);
		if(key != null && result != NOT_FOUND) {
			String value;
			if(result != null) {
				return result;
			}
			else if(key != null) {
				// Keys starting with display.field return and cache the property's Boolean instead
				// of a class string.
				if(key.startsWith("display.field")) {
					completeKey = XTUser.class.getName()+ "." + key;
					XTProperty keyProperty = XTProperty.propertyForKey(editingContext, completeKey, true);
					setCacheValueForKey(keyProperty.booleanValue(),key);
					return keyProperty.booleanValue();
				}
				try {
					XTProperty keyProperty = XTProperty.propertyForKey(editingContext, completeKey);
					value=cssBaseClasses;
					try{
						// If the property cannot be read as a boolean, its string value is
						// appended instead.
						if(keyProperty.booleanValue()) {
							value = ((value != null && value.length()>0) ? value + " " : "") + "required";
						}
					} catch(Exception e) {
						if(keyProperty.stringValue() != null) {
							value = ((value != null && value.length() > 0 ) ? value + " " : "") + keyProperty.stringValue();
						}
					}
					if(key.equalsIgnoreCase(XTUser.THE_EMAIL_KEY)) {
						value = ((value != null && value.length() > 0) ? value + " " : "") +"email";
					}
					// For key theName marked required with base classes "form-control" this gives
					// "form-control required theName"; dots are then replaced with hyphens
					// everywhere, so key "a.b" ends as "a-b".
					value = ((value != null && value.length()>0) ? value + " " : "") + key;
					value = value.replaceAll("\\.", "-");
					setCacheValueForKey(value,key);
					return value;
				} catch(Exception e) {
					return null;
				}
			}
		}
		return null;
	}

	public Object valueForKeyPath(String key){
		Object result = cssClassForKey(key);
		if(result == null) {
			// Example: "item.title" with an object cached under "item" resolves title on it and
			// caches the result, or the sentinel when it is null or unknown.
			int indexOfDot=key.indexOf(".");
			if(indexOfDot > 0) {
				String firstComponent = key.substring(0,indexOfDot);
				String otherComponents = key.substring(indexOfDot+1,key.length());
				result=cache.objectForKey(firstComponent);
				if(result!=null) {
					try {
						result=NSKeyValueCodingAdditions.Utility.valueForKeyPath(result,otherComponents);
						if(result != null) {
							setCacheValueForKey(result,key);
						}
						else {
							setCacheValueForKey(NOT_FOUND,key);
						}
					} catch(NSKeyValueCoding.UnknownKeyException e) {
						setCacheValueForKey(NOT_FOUND,key);
					}
				}
			}
		}
		return result;
	}

}
