/*
 * Renders its template and then marks the response as plain text; isTest exposes
 * XTApplication.TestApplication() so the template can vary its output when that flag is set.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;

import er.extensions.components.ERXStatelessComponent;

public class XTRobots extends ERXStatelessComponent {
    
    public XTRobots(WOContext context) {
        super(context);
    }

	public boolean isTest() {
		return XTApplication.TestApplication();
	}

	@Override
	public void appendToResponse(WOResponse aResponse, WOContext aContext) {
		super.appendToResponse(aResponse, aContext);
		aResponse.setHeader("text/plain", "Content-Type");
	}
    
}
