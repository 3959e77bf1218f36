/*
 * Keeps a parsed JSON object's entries in an NSMutableDictionary so they can be read and written
 * with WebObjects key-value coding. Each constructor lets the superclass parse the source, then
 * mapNames() copies every top-level entry into map. Nested objects become XTJSONObject and, when
 * the flag is set, arrays become NSArray. After that, reads, writes and serialization go through
 * map. Dotted key paths get an empty object under a missing first segment before map handles them.
 */
package it.belmedor.xtro.json;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSKeyValueCodingAdditions;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.appserver.ERXResponse;

import java.math.BigDecimal;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * estensione di JSONObject per creare oggetti compatibili con la mappatura NS
 *
 */
public class XTJSONObject extends JSONObject implements NSKeyValueCoding, NSKeyValueCodingAdditions {

	/**
	 * Filled by mapNames() at the end of every constructor; the instance accessors below rely on
	 * it.
	 */
	NSMutableDictionary<String, Object> map = null;
	private static final Logger log = org.apache.log4j.Logger.getLogger(XTJSONObject.class);

	/**
	 * mappa le chiavi esistenti 
	 */
	private void mapNames() {
		String[] names = JSONObject.getNames(this);
		map = new NSMutableDictionary<String, Object>();
		if(names != null) {
			for(String name: names) {
				try {
					Object o = this.get(name);
					if( o instanceof JSONObject ) {
						// Re-parsing the nested object's text gives it its own map, so a path such
						// as a.b can descend into it.
						o = new XTJSONObject (o.toString());	
					}
					if(o != null) {
						// Only arrays held directly under a key are converted; their elements are
						// copied as they are.
						if( convertJSONArrayToNSArray && o instanceof JSONArray ) {
							NSMutableArray ns = new NSMutableArray ();
							for (int i =0; i < ((JSONArray)o).length(); i++) {
								Object v = ((JSONArray)o).get(i);
								ns.add( v );	
							}
							o = ns.immutableClone();
						}
						
						map.setObjectForKey(o, name);	
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads key from any JSONObject and coerces it to cls, returning null for a null dict, a
	 * missing key or a value that can't be coerced. Unless an array is asked for, a non-empty
	 * array is unwrapped to its first element: for {"n":["5"]} and Integer.class, "5" is taken and
	 * parsed to 5. Asking for JSONArray wraps a single value, so {"n":"x"} gives ["x"], while an
	 * NSArray is copied item by item.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T valueForKey(Class<T> cls, JSONObject dict, String key) {
		
		if(dict == null) return null;
		
		try {
			Object o = dict.get(key);
			
			boolean arrayRequest = cls.equals(NSArray.class) || cls.equals(JSONArray.class);
			if(o instanceof JSONArray && !arrayRequest && ((JSONArray) o).length() > 0) {
				o = ((JSONArray) o).get(0);
			}
			if(o instanceof NSArray && !arrayRequest && ((NSArray<?>) o).count() > 0) {
				o = ((NSArray<?>) o).get(0);
			}
			
			
			if(o instanceof NSArray && cls.equals(JSONArray.class) ) {
				JSONArray result = new JSONArray();
				for (Object item : (NSArray<?>)o){
					result.put(item);
				}
				return (T)result;
			} else
			if(o instanceof JSONObject && cls.equals(JSONArray.class) ) {
				JSONArray res = new JSONArray();
				res.put(o);
				return (T)res;
			} else
			if(!(o instanceof JSONArray) && cls.equals(JSONArray.class) ) {
				JSONArray res = new JSONArray();
				res.put(o);
				return (T)res;
			} else
			if( o instanceof String && cls.equals(Integer.class)) {
				return cls.cast(Integer.parseInt(o.toString()));
			} else
			if( o instanceof String && cls.equals(Boolean.class)) {
				// Boolean.valueOf gives true only for "true" in any letter case, so other text
				// yields false rather than null.
				Boolean b = (Boolean)cls.cast(Boolean.valueOf(o.toString()));
				return (T)b;
			} else
			if( o instanceof String && cls.equals(BigDecimal.class)) {
				return cls.cast(new BigDecimal(o.toString()));
			} else
			if (cls.isInstance(o)) {
				return cls.cast(o);
	        } else {
	        	return null;
	        } 
		
		} catch (JSONException e) {
		} catch (UnknownKeyException e) {
		} catch (NumberFormatException e) {
		}
		return null;
	}


	public WOActionResults response() {
    	ERXResponse resp = new ERXResponse();
		String contentType = "application/json";
    	// WOMessage.setHeader takes the value first and the header name second.
    	resp.setHeader(contentType, "Content-Type");
    	resp.setContent(this.toString());
		return resp;
	}

	public Object objectForKey(String key) {
		return map.objectForKey(key);
	}

	public void setObjectForKey(Object o, String key) {
		// Routed through the key-path setter so array conversion and dotted-path handling apply
		// here too.
		this.takeValueForKeyPath(o, key);
	}

	public void removeObjectForKey(String key) {
		map.removeObjectForKey(key);
	}

	public NSDictionary<String,Object> dictionary() {
		return map.immutableClone();
	}

	@Override
	public String toString() {
		// Serializes map, so values written through key-value coding are included.
		return new JSONObject(map).toString();
	}

	@Override
	public String toString(int indentFactor) throws JSONException {
		return new JSONObject(map).toString(indentFactor);
	}

	public XTJSONArray getXTJSONArray(String name) throws JSONException {
        // Reads the parsed superclass state, so arrays written later through takeValueForKeyPath
        // are not seen here.
        JSONArray array = super.getJSONArray(name);
        XTJSONArray result = new XTJSONArray(array.toString());
        return result;
    }
	
	/**
	 * Field initializers run before the constructor body, so constructors taking the flag set it
	 * before mapNames() reads it.
	 */
	private boolean convertJSONArrayToNSArray = false;
	
	public XTJSONObject() throws JSONException {
		super("{}");
		mapNames();
	}
	
	public XTJSONObject(boolean convertJSONArrayToNSArray) throws JSONException {
		super("{}");
		this.convertJSONArrayToNSArray = convertJSONArrayToNSArray;
		mapNames();		
	}
	
	public XTJSONObject(String source) throws JSONException {
		super(source);
		mapNames();
	}
	
	public XTJSONObject(boolean convertJSONArrayToNSArray, String source) throws JSONException {
		super(source);
		this.convertJSONArrayToNSArray = convertJSONArrayToNSArray;
		mapNames();
	}
	
	public XTJSONObject(Map<String, Object> source) throws JSONException {
		super(source);
		mapNames();
	}

	public XTJSONObject(boolean convertJSONArrayToNSArray, Map<String, Object> source) throws JSONException {
		super(source);
		this.convertJSONArrayToNSArray = convertJSONArrayToNSArray;
		mapNames();
	}

	public <T extends JSONObject> XTJSONObject(T source) throws JSONException {
		super(source.toString());
		mapNames();
	}

	public <T extends JSONObject> XTJSONObject(boolean convertJSONArrayToNSArray, T source) throws JSONException {
		super(source.toString());
		this.convertJSONArrayToNSArray = convertJSONArrayToNSArray;
		mapNames();
	}
	
	public void takeValueForKeyPath(Object value, String keyPath) {
		if (keyPath.contains(".")) { 
			// Only the first segment is created here; a deeper missing segment is created when the
			// write reaches the nested XTJSONObject, which repeats this step.
			String firstPath = keyPath.split("\\.")[0]; 			
			boolean createObject = !map.allKeys().contains(firstPath);
			try {
				if(createObject) {
					map.setObjectForKey(new XTJSONObject(), firstPath);	
				}
			} catch (JSONException e1) {		}
		} 
		
		if( convertJSONArrayToNSArray ) {
			try {
				if( value instanceof JSONArray ) {
					NSMutableArray ns = new NSMutableArray ();
					for (int i =0; i < ((JSONArray)value).length(); i++) {
						Object v = ((JSONArray)value).get(i);
						ns.add( v );	
					}
					value = ns.immutableClone();
				}
			} catch (JSONException e) {	}
		}

		map.takeValueForKeyPath(value, keyPath);
	}
	
	
	public Object valueForKeyPath(String keyPath) {
		// The key dictionary, in any letter case, returns an immutable copy of map, so an entry
		// stored under that name can't be read this way.
		if("dictionary".equalsIgnoreCase(keyPath)) {
			return this.dictionary();
		}
		
		if (keyPath.contains(".")) { 
			String firstPath = keyPath.split("\\.")[0]; 			
			// A read also inserts an empty object under a missing first segment, so that key then
			// appears in dictionary() and toString().
			boolean createObject = !map.allKeys().contains(firstPath);
			try {
				if(createObject) {
					map.setObjectForKey(new XTJSONObject(), firstPath);	
				}
			} catch (JSONException e1) {		}
		} 
		
		return map.valueForKeyPath(keyPath);	
	}
	
	public void takeValueForKey(Object object, String key) {
		this.takeValueForKeyPath(object, key);
	}
	
	@Override
	public Object valueForKey(String key) {
		if("dictionary".equalsIgnoreCase(key)) {
			return this.dictionary();
		}
		return this.valueForKeyPath(key);
	}
	
}
