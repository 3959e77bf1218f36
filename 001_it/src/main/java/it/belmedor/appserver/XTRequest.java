/*
 * Request subclass that lets code add form values after the request is built, by caching a mutable
 * copy of the inherited form values and writing into it. Both add methods call formValues first so
 * that the cache exists before they write. JSON values are stored as one array per key.
 */
package it.belmedor.appserver;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSData;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.appserver.ERXRequest;

import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XTRequest extends ERXRequest {
	public static final Logger log = Logger.getLogger(XTRequest.class);

	private NSMutableDictionary<String, NSArray<Object>> __formValues;

	public XTRequest(String method, String uri, String httpV, Map headers, NSData content, Map userinfo) {
		super(method, uri, httpV, headers, content, userinfo);

	}

	/**
	 * Returns a mutable copy of the request's form values, so that further
	 * values can be added with addFormValue and addFormValues.
	 * 
	 * @return values dictionary mapping the HTML form element names (fields) to
	 *         their values
	 */

	public NSDictionary<String, NSArray<Object>> formValues() {
		// The copy is made once; later calls return the same dictionary, including values added
		// since.
		if (__formValues == null) {
			__formValues = super.formValues().mutableClone();
		}
		if (__formValues == null) {
			__formValues = new NSMutableDictionary<String, NSArray<Object>>();
		}
		return __formValues;
	}

	public void addFormValue(String k, Object o) {
		this.formValues();
		// Replaces any existing values for k with a one-element array.
		__formValues.setObjectForKey(new NSArray<Object>(o), k);
	}

	public void addFormValues(JSONObject o) {
		this.formValues();
		Iterator<String> iKeys = o.keys();
		Object values;
		while (iKeys.hasNext()) {
			String key = iKeys.next();
			try {
				values = o.get(key);

				// JSON arrays are copied element by element; an NSArray is stored as is; any other
				// value becomes a one-element array.
				if (values instanceof JSONArray) {
					NSMutableArray<Object> array = new NSMutableArray<Object>();

					for (int i = 0; i < ((JSONArray) values).length(); i++) {
						Object v = ((JSONArray) values).get(i);
						array.add(v);
					}
					__formValues.setObjectForKey(array, key);
				}
				else {
					if (values instanceof NSArray) {

						__formValues.setObjectForKey((NSArray<Object>) values, key);
					}
					else {
						__formValues.setObjectForKey(new NSArray(values), key);
					}
				}

			}
			catch (JSONException e) {
				// A key whose value cannot be read is skipped and the loop continues.
				e.printStackTrace();
			}
		}
	}

}
