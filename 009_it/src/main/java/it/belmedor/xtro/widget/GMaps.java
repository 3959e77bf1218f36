/*
 * Map component that extends GMapsAddressesDrawer with an autoload flag, read once from its
 * binding (default true) and cleared in reset. It also adds the Google Maps JavaScript API script
 * to the head, using the request's secure mode to choose the protocol.
 */
package it.belmedor.xtro.widget;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;

import er.ajax.AjaxUtils;

public class GMaps extends GMapsAddressesDrawer {

    private Boolean autoload = null;

    public GMaps(WOContext context) {
        super(context);
    }
    
    @Override
    public void reset() {
        super.reset();
        this.autoload = null;
    }
    
    public Boolean autoload() {
        if (this.autoload == null) {
            this.autoload = this.booleanValueForBinding("autoload", true);
        }
        return this.autoload;
    }

    public void setAutoload(Boolean autoload) {
        this.autoload = autoload;
    }
    
    @Override 
    public void appendToResponse(WOResponse aResponse, WOContext aContext) {
        super.appendToResponse(aResponse, aContext);
        
        // If the "key" binding is unset, the fixed default string shown here is sent as the key.
        String key = this.stringValueForBinding("key", "YOUR_GOOGLE_MAPS_API_KEY");
        // The protocol follows secureMode, so an https page loads the script over https. The
        // sensor flag defaults to false.
        String url = new StringBuilder(aContext.secureMode() ? "https" : "http")
        				.append("://maps.googleapis.com/maps/api/js?")
        				.append("key=")
        				.append(key)
        				.append("&sensor=")
        				.append(this.booleanValueForBinding("sensor", false)).toString();
        AjaxUtils.addScriptResourceInHead(aContext, aResponse, "googleapis_v3", url);
        }
    
}
