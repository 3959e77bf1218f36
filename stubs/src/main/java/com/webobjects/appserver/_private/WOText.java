// Stand-in for the WebObjects API com.webobjects.appserver._private.WOText: a &lt;textarea&gt; bound to value.
package com.webobjects.appserver._private;

import com.webobjects.appserver.WOAssociation;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOElement;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSDictionary;

public class WOText extends WOInput {

	public WOText(String name, NSDictionary<String, WOAssociation> associations, WOElement template) {
		super(name, associations, template);
	}

	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		response.appendContentString("<textarea");
		attribute(response, "name", fieldName(context));
		attribute(response, "disabled", bool("disabled", false, context));
		appendAttributes(response, context);
		response.appendContentString(">");
		String v = valueString(context);
		if (v != null) {
			response.appendContentHTMLString(v);
		}
		response.appendContentString("</textarea>");
	}
}
