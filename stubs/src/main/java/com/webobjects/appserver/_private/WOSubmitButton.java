// Stand-in for the WebObjects API com.webobjects.appserver._private.WOSubmitButton: a submit button; when it submitted its form, its action runs.
package com.webobjects.appserver._private;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOAssociation;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOElement;
import com.webobjects.appserver.WORequest;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSDictionary;

public class WOSubmitButton extends WOHTMLElement {

	public WOSubmitButton(String name, NSDictionary<String, WOAssociation> associations, WOElement template) {
		super(name, associations, template, "action", "value", "name", "disabled", "pageName");
	}

	@Override
	public WOActionResults invokeAction(WORequest request, WOContext context) {
		if (context.isInForm() && !bool("disabled", false, context) && request.formValueForKey(fieldName(context)) != null
				&& (hasBinding("action") || hasBinding("pageName"))) {
			return runAction(context);
		}
		return null;
	}

	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		response.appendContentString("<input");
		attribute(response, "type", "submit");
		attribute(response, "name", fieldName(context));
		String v = string("value", context);
		attribute(response, "value", v == null ? "Submit" : v);
		attribute(response, "disabled", bool("disabled", false, context));
		appendAttributes(response, context);
		response.appendContentString("/>");
	}
}
