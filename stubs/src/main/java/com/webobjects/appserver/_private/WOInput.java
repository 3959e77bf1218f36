// Stand-in for the WebObjects API com.webobjects.appserver._private.WOInput: a form field; in a submitted form it sets its value binding from the form value of its name.
package com.webobjects.appserver._private;

import com.webobjects.appserver.WOAssociation;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOElement;
import com.webobjects.appserver.WORequest;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSDictionary;

public abstract class WOInput extends WOHTMLElement {

	protected WOInput(String name, NSDictionary<String, WOAssociation> associations, WOElement template, String... reservedKeys) {
		super(name, associations, template, concat(reservedKeys, "value", "name", "disabled", "numberformat", "dateformat", "formatter"));
	}

	private static String[] concat(String[] a, String... b) {
		String[] r = new String[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	@Override
	public void takeValuesFromRequest(WORequest request, WOContext context) {
		if (!context.isInForm() || bool("disabled", false, context)) {
			return;
		}
		String v = request.stringFormValueForKey(fieldName(context));
		if (v == null) {
			return;
		}
		Object value = v.isEmpty() ? null : v;
		java.text.Format f = WOString.format(this, context);
		if (f != null && value != null) {
			try {
				value = f.parseObject(v);
			} catch (java.text.ParseException e) {
				// A value the formatter cannot parse becomes null here, while WebObjects' text
				// field reports it to the component through validationFailedWithException.
				value = null;
			}
		}
		setValueForBinding(value, "value", context.component());
	}

	protected String valueString(WOContext context) {
		Object v = value("value", context);
		if (v == null) {
			return null;
		}
		java.text.Format f = WOString.format(this, context);
		try {
			return f == null ? v.toString() : f.format(v);
		} catch (IllegalArgumentException e) {
			return v.toString();
		}
	}

	protected void appendInput(String type, WOResponse response, WOContext context) {
		response.appendContentString("<input");
		attribute(response, "type", type);
		attribute(response, "name", fieldName(context));
		attribute(response, "value", valueString(context));
		attribute(response, "disabled", bool("disabled", false, context));
		appendAttributes(response, context);
		response.appendContentString("/>");
	}
}
