/*
 * Adds key-value coding to a JSON object, so code that works through NSKeyValueCoding can read and
 * write its members: takeValueForKey stores through put and valueForKey reads through get.
 */
package it.belmedor.json;

import com.webobjects.foundation.NSKeyValueCoding;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Questa classe estende org.json.JSONObject
 * implementando l'interfaccia NSKeyValueCoding
 */
public class XJSONObject extends JSONObject implements NSKeyValueCoding {

	public XJSONObject() {
		super();
	}

	public XJSONObject(Map map) {
		super(map);
	}

	public XJSONObject(String json) throws JSONException {
		super(json);
	}

	@Override
	public void takeValueForKey(Object value, String key) {
		try {
			put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public Object valueForKey(String key) {
		try {
			// When get throws, for example for a missing key, the trace is printed and null is
			// returned.
			return get(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
