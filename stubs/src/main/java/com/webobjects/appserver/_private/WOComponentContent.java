// Stand-in for the WebObjects API com.webobjects.appserver._private.WOComponentContent: where a component shows the content its parent wrapped in its tag.
package com.webobjects.appserver._private;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOAssociation;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOElement;
import com.webobjects.appserver.WORequest;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSDictionary;

public class WOComponentContent extends WOHTMLElement {

	public WOComponentContent(String name, NSDictionary<String, WOAssociation> associations, WOElement template) {
		super(name, associations, template);
	}

	@Override
	public void takeValuesFromRequest(WORequest request, WOContext context) {
		context.component()._takeContentValuesFromRequest(request, context);
	}

	@Override
	public WOActionResults invokeAction(WORequest request, WOContext context) {
		return context.component()._invokeContentAction(request, context);
	}

	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		context.component()._appendContentToResponse(response, context);
	}
}
