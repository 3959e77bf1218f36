package it.belmedor.xtro.json;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * JSONArray counterpart of {@link XTJSONObject}.
 */
public class XTJSONArray extends JSONArray {

	public XTJSONArray(String source) throws JSONException {
		super(source);
	}
}
