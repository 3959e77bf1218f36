/*
 * Supplies a page head with script tag fragments and a map script source built from a base URL and
 * an API key. Both parts are read once per use and cached, and reset clears them.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.utilities.XTWOUtilities;

public class XTHead extends WOComponent {
	
	public String openScript = "<script type = \"text/javascript\" src = \"";
	public String closeScript = "\"></script>";
	
	public boolean synchronizesVariablesWithBindings() {
		return false;
	}
	
	public XTHead(WOContext context) {
	  	super(context);
	}
	
	@Override
	public void reset() {
		super.reset();
		googleMapsApiKey = null;
		googleMapScriptSource = null;
		googleMapScriptURL = null;
	}
	
	private String googleMapScriptSource;
	public String googleMapScriptSource() {
		if (googleMapScriptSource == null) {
			// Plain concatenation: the key is appended directly after the URL, so the base URL
			// must end where the key value belongs.
			googleMapScriptSource = googleMapScriptURL() + googleMapsApiKey();
		}
		return googleMapScriptSource;
	}
	
	private String googleMapsApiKey;
	protected String googleMapsApiKey() {
		if (googleMapsApiKey == null) {
			googleMapsApiKey =  XTWOUtilities.GetGoogleMapApiKey(context().request());
		}
		return googleMapsApiKey;
	}

	private String googleMapScriptURL;
	protected String googleMapScriptURL() {
		if (googleMapScriptURL == null) {
			// A system property overrides the built-in base URL.
			googleMapScriptURL = System.getProperty("it.belmedor.xtro.GoogleMapScriptURL", "http://maps.google.com/maps?file=api&amp;v=2&amp;key=");
		}
		return googleMapScriptURL;
	}
	
	public WOActionResults reloadAction() {
		// Returns the page being processed, so the same page is rendered again.
		return context().page();
	}
}
