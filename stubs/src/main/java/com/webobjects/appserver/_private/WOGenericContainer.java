// Stand-in for the WebObjects API com.webobjects.appserver._private.WOGenericContainer: an HTML element named by elementName around its content, other bindings as attributes.
package com.webobjects.appserver._private;

import com.webobjects.appserver.WOAssociation;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOElement;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSDictionary;

public class WOGenericContainer extends WOHTMLElement {

	public WOGenericContainer(String name, NSDictionary<String, WOAssociation> associations, WOElement template) {
		// WebObjects also acts on invokeAction, elementID, formValue and formValues bindings; this
		// stub writes them as HTML attributes.
		super(name, associations, template, "elementName", "omitTags");
	}

	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		String tag = string("elementName", context);
		boolean tags = tag != null && !bool("omitTags", false, context);
		if (tags) {
			response.appendContentString("<" + tag);
			appendAttributes(response, context);
			response.appendContentString(">");
		}
		appendChildren(response, context);
		if (tags) {
			response.appendContentString("</" + tag + ">");
		}
	}
}
