/*
 * Extends the hyperlink component with a query string built from its query dictionary and an
 * escapeHTML flag, both computed on first call and cached in fields. reset() clears both caches
 * before the base reset, so the next call reads the dictionary and binding again.
 */
package it.belmedor.xtro.extensions;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import java.net.URLEncoder;

public class XTActionURL extends XTHyperlink {
	
	public XTActionURL(WOContext context) {
		super(context);
	}

	public String quote = "\"";
	private String completeQueryString;
	public Boolean escapeHTML;

	/**
	 * Built once per reset: each non-null value is URL-encoded as UTF-8 and joined with "?" for
	 * the first pair and "&" after. For example, {a=1, b=x y} gives ?a=1&b=x+y, in the order
	 * allKeys returns.
	 */
	public String completeQueryString() {
		if (completeQueryString == null) {			
			NSArray<String> keys = completeQueryDictionary().allKeys();
			// i counts the pairs already written, so it chooses the separator for the next one.
			int i = 0;
			completeQueryString = "";
			for (String key: keys) {
				// We skip wosid
				if ("?wosid".equalsIgnoreCase(key) || "wosid".equalsIgnoreCase(key)) continue;
				
				Object value = completeQueryDictionary().objectForKey(key);
				if (value == null) continue;
				
				try {
					value = URLEncoder.encode(value.toString(), "UTF-8");
					completeQueryString += (i>0 ? "&":"?") + key + "=" + value;
					i++;
				} catch (Exception e) {}
			}

			if (!hideSessionID()) {
				completeQueryString += (i>0 ? "&":"?") + "wosid=" + session().sessionID();
			}
		}
		return completeQueryString;
	}
	
	@Override
	public void reset() {
		completeQueryString = null;
		escapeHTML = null;
		super.reset();
	}

	public boolean escapeHTML() {
		if (escapeHTML == null) {
			// Defaults to true when the binding is absent.
			escapeHTML = booleanValueForBinding("escapeHTML", true);
		}

		if (escapeHTML != null && escapeHTML) {
			return true;
		} else {
			return false;
		}
	}
	
	
}
