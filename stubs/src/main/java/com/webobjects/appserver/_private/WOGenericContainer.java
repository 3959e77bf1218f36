// Stand-in for the WebObjects API com.webobjects.appserver._private.WOGenericContainer: an HTML element named by elementName around its content, other bindings as attributes.
package com.webobjects.appserver._private;

import com.webobjects.appserver.WOAssociation;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WODynamicElement;
import com.webobjects.appserver.WOElement;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSDictionary;

public class WOGenericContainer extends WODynamicElement {

	public WOGenericContainer(String name, NSDictionary<String, WOAssociation> associations, WOElement template) {
		super(name, associations, template);
	}

	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		Object tag = valueForBinding("elementName", context.component());
		if (tag != null) {
			response.appendContentString("<" + tag + ">");
		}
		super.appendToResponse(response, context);
		if (tag != null) {
			response.appendContentString("</" + tag + ">");
		}
	}
}
