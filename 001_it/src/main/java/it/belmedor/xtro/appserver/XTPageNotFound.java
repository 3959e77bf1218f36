/*
 * Renders a stateless not-found page that returns HTTP status 404. The language code comes from
 * the current request and the site container is fetched in its own new editing context; both are
 * computed on first access and cached.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.components.ERXStatelessComponent;
import er.extensions.eof.ERXEC;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XTDAUtils;

@SuppressWarnings("serial")
public class XTPageNotFound extends ERXStatelessComponent {

	public XTPageNotFound(WOContext context) {
		super(context);
	}

    public void appendToResponse(WOResponse aResponse, WOContext aContext) {
        super.appendToResponse(aResponse, aContext);
		// The status is set after the superclass has written the page, so the body renders
		// normally and the status reports not found.
		aResponse.setStatus(404);
      
    }

    public void reset() {
		// Stateless components are reused across requests, so the cached language code is cleared
		// here and is read again from the next request.
		languageCode = null;
		super.reset();
    }

    
    private String languageCode;
    
    public String languageCode(){
    	if (languageCode == null)
    		languageCode = XTDAUtils.GetLanguageCodeFromRequest(context().request());
        return languageCode;
    }

    private XTContainer site;
    
    public XTContainer site() {
    	if (site == null) {
    	    EOEditingContext ec = ERXEC.newEditingContext();
    	    site = AppSupport.Site(ec);
    	}
    	return site;
    }
}
