/*
 * Clears the cached data before each render, so the report is rebuilt on every response.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;

public class XTContainerReport extends XTContainerEditor {

	public XTContainerReport(WOContext context) {
		super(context);
	}

	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		clearCaches();
		super.appendToResponse(response, context);
	}
	
}
