/*
 * Map component that extends GMapsAddressesDrawer and, at render time, adds the framework's map
 * setup script. Unless importLibraries is false, it also adds the Google Maps API loader, the
 * framework's map script and, optionally, the marker clusterer with its image path. Binding-driven
 * flags are read once and cached, and a random element id is generated per use; reset clears all
 * of them.
 */
package it.belmedor.xtro.widget;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;

import er.extensions.appserver.ERXApplication;
import er.extensions.appserver.ERXResponseRewriter;

import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.utilities.XtroProperties;

import java.util.UUID;

/**
 * Wrapper of v3 googlemaps API.
 * 
 * importLibraries: whether to add the Google Maps scripts to the page head
 * markerclusterer: whether to add the marker clusterer script
 * autoload
 * xtlink
 */
public class GMaps extends GMapsAddressesDrawer {

	/**
	 * Null means the binding has not been read yet for this use.
	 */
	private Boolean autoload = null;
	private String mapIdentifier;
	private Boolean xtlink;
	private Boolean markerclusterer;

	public GMaps(WOContext context) {
		super(context);
	}

	@Override
	public void reset() {
		super.reset();
		autoload = null;
		xtlink = null;
		markerclusterer = null;
		mapIdentifier = null;
	}
	
	public String mapIdentifier() {
		if (mapIdentifier==null)
		{
			// Produces "gmap" followed by 32 hex characters, a unique element id per map; after
			// reset a new one is generated.
			UUID uuid = UUID.randomUUID();
			mapIdentifier = "gmap"+uuid.toString().replace("-", "");
		}
		return mapIdentifier;
	}

	public Boolean autoload() {
		if (autoload == null)
			autoload = booleanValueForBinding("autoload", true);
		return autoload;
	}
	
	public Boolean xtlink() {
		if (xtlink == null)
			xtlink = booleanValueForBinding("xtlink", true);
		return xtlink;
	}

	public void setAutoload(Boolean autoload) {
		this.autoload = autoload;
	}

	public Boolean markerclusterer() {
		if (markerclusterer == null)
			markerclusterer = booleanValueForBinding("markerclusterer", true);
		return markerclusterer;
	}
	
	public void appendToResponse(WOResponse aResponse, WOContext aContext) {
		super.appendToResponse(aResponse, aContext);
		// This is added before the conditional block, so it is present even when importLibraries
		// is false.
		ERXResponseRewriter.addScriptResourceInHead(aResponse, aContext, XTApplication.application().xtroFrameworkName(), "googlemaps/setup-min.js");

		
		boolean importLibraries = booleanValueForBinding("importLibraries", true);
		if (importLibraries) {
			String protocol = "https";
			
			// The property key takes precedence; the binding, with a placeholder default, is used
			// only when the property is absent.
			String key = XtroProperties.stringForKey("it.weltelix.googleMaps.apiKey.v3");
			if (key==null)
				key = stringValueForBinding("key","YOUR_GOOGLE_MAPS_API_KEY");
			
			// Unlike the GMapEditor URL, no sensor parameter is appended here.
			String g = XtroProperties.stringForKeyWithDefault("it.weltelix.googleMaps.apiURL", protocol + "://maps.googleapis.com/maps/api") + "/js?channel=" + ERXApplication.application().name() + "&key=" + key;
			ERXResponseRewriter.addScriptResourceInHead(aResponse, aContext, "googleapis_v3", g);
			ERXResponseRewriter.addScriptResourceInHead(aResponse, aContext, XTApplication.application().xtroFrameworkName(), "googlemaps/googlemap-min.js");
			
			// The clusterer is only added together with the libraries.
			if (markerclusterer()) {
				// Resolves the URL of the first cluster icon and strips "/m1.png" to get its
				// folder, so ".../googlemaps/images/m1.png" becomes ".../googlemaps/images/". That
				// folder is assigned to a JavaScript global in an inline script added before the
				// clusterer script.
				String imgPath = ERXApplication.erxApplication().resourceManager().urlForResourceNamed("googlemaps/images/m1.png",	XTApplication.application().xtroFrameworkName(), null, aContext.request());
				ERXResponseRewriter.addScriptCodeInHead(aResponse, aContext, "XTROGMaps.markerclusterer_imagePath = '" + imgPath.replace("/m1.png", "/") + "';");
				ERXResponseRewriter.addScriptResourceInHead(aResponse, aContext, XTApplication.application().xtroFrameworkName(), "googlemaps/markerclusterer-min.js");
			}
		}
	}

}
