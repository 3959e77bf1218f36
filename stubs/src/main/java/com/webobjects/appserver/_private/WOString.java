// Stand-in for the WebObjects API com.webobjects.appserver._private.WOString: writes a value (escaped unless escapeHTML is false; formatted by numberformat, dateformat or formatter).
package com.webobjects.appserver._private;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;

import com.webobjects.appserver.WOAssociation;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOElement;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSDictionary;

public class WOString extends WOHTMLElement {

	public WOString(String name, NSDictionary<String, WOAssociation> associations, WOElement template) {
		super(name, associations, template);
	}

	static Format format(WOHTMLElement e, WOContext context) {
		Object f = e.value("formatter", context);
		if (f instanceof Format) {
			return (Format) f;
		}
		String nf = e.string("numberformat", context);
		if (nf != null) {
			return new DecimalFormat(nf);
		}
		String df = e.string("dateformat", context);
		if (df != null) {
			return new SimpleDateFormat(df);
		}
		return null;
	}

	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		Object v = value("value", context);
		String s;
		if (v == null) {
			s = null;
		} else {
			Format f = format(this, context);
			try {
				s = f == null ? v.toString() : f.format(v);
			} catch (IllegalArgumentException e) {
				s = v.toString();
			}
		}
		if (s == null || s.isEmpty()) {
			s = string("valueWhenEmpty", context);
		}
		if (s == null) {
			return;
		}
		if (bool("escapeHTML", true, context)) {
			response.appendContentHTMLString(s);
		} else {
			response.appendContentString(s);
		}
	}
}
