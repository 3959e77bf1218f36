/*
 * Turns the file children into a JSON array string for the page. Each file becomes an object
 * holding its alphanumeric ID under 'parentId' and its URL for the current language under 'pdf'.
 */
package it.belmedor.xtro.medicalbeauty.components;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlipPdf extends SteamBaseComponent {

	public FlipPdf(WOContext context) {
		super(context);
	}

	public String filesJSONArray() {
		JSONArray filesJSONArray = new JSONArray();
		NSArray<XTContainer> files = (NSArray<XTContainer>)c().children().file();
		// With no file list, or when every file is skipped, the result is the empty array '[]'.
		if (files != null) {
			for (XTContainer container: files) {
				JSONObject f = new JSONObject();
				String p = container.theFileURL(languageCode());
				// Files with no URL in this language are left out, so the array can be shorter
				// than the file list.
				if (p != null) {
					// A failed put is only printed, and the object is still added without that
					// key.
					try {
						f.put("parentId", container.alphanumericID());
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					try {
						f.put("pdf", p);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					filesJSONArray.put(f);
				}
			}
		}
	    
	    return filesJSONArray.toString();
	}

}
