// Stand-in for the WebObjects API com.webobjects.appserver._private.WOCheckBox: a check box bound to checked; in a submitted form checked becomes whether it was ticked.
package com.webobjects.appserver._private;

import com.webobjects.appserver.WOAssociation;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOElement;
import com.webobjects.appserver.WORequest;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSDictionary;

public class WOCheckBox extends WOHTMLElement {

	public WOCheckBox(String name, NSDictionary<String, WOAssociation> associations, WOElement template) {
		// Only the checked binding is handled in this stub; the WebObjects WOCheckBox also takes a
		// selection binding, which is set to the value when the box is ticked.
		super(name, associations, template, "checked", "value", "name", "disabled");
	}

	private String submittedValue(WOContext context) {
		String v = string("value", context);
		return v != null ? v : context.elementID();
	}

	@Override
	public void takeValuesFromRequest(WORequest request, WOContext context) {
		if (!context.isInForm() || bool("disabled", false, context)) {
			return;
		}
		java.util.List<?> values = request.formValuesForKey(fieldName(context));
		boolean checked = values != null && values.contains(submittedValue(context));
		setValueForBinding(checked, "checked", context.component());
	}

	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		response.appendContentString("<input");
		attribute(response, "type", "checkbox");
		attribute(response, "name", fieldName(context));
		attribute(response, "value", submittedValue(context));
		attribute(response, "checked", bool("checked", false, context));
		attribute(response, "disabled", bool("disabled", false, context));
		appendAttributes(response, context);
		response.appendContentString("/>");
	}
}
