// Stand-in for the WebObjects API com.webobjects.appserver._private.WOHTMLElement: a dynamic element written as an HTML tag; bindings it does not use become attributes.
package com.webobjects.appserver._private;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOAssociation;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WODynamicElement;
import com.webobjects.appserver.WOElement;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSDictionary;

public abstract class WOHTMLElement extends WODynamicElement {

	private final Set<String> reserved;

	protected WOHTMLElement(String name, NSDictionary<String, WOAssociation> associations, WOElement template, String... reservedKeys) {
		super(name, associations, template);
		reserved = new HashSet<String>(Arrays.asList(reservedKeys));
		reserved.add("otherTagString");
	}

	protected Object value(String binding, WOContext context) {
		return valueForBinding(binding, context.component());
	}

	protected String string(String binding, WOContext context) {
		Object v = value(binding, context);
		return v == null ? null : v.toString();
	}

	protected boolean bool(String binding, boolean defaultValue, WOContext context) {
		WOAssociation a = associationForBinding(binding);
		return a == null ? defaultValue : a.booleanValueInComponent(context.component());
	}

	/** The form field name: the name binding, else the element id. */
	protected String fieldName(WOContext context) {
		String n = string("name", context);
		return n != null ? n : context.elementID();
	}

	protected static void attribute(WOResponse response, String key, Object value) {
		if (value == null || Boolean.FALSE.equals(value)) {
			return;
		}
		response.appendContentString(" " + key + "=\"");
		response.appendContentHTMLAttributeValue(Boolean.TRUE.equals(value) ? key : value.toString());
		response.appendContentString("\"");
	}

	/** Writes each binding this element does not use as an attribute, and otherTagString as it is. */
	protected void appendAttributes(WOResponse response, WOContext context) {
		for (Map.Entry<String, WOAssociation> e : associations().entrySet()) {
			String key = e.getKey();
			if (!reserved.contains(key) && !key.startsWith("?")) {
				attribute(response, key, e.getValue().valueInComponent(context.component()));
			}
		}
		String other = string("otherTagString", context);
		if (other != null) {
			response.appendContentString(" " + other);
		}
	}

	/** The query parameters: the queryDictionary binding and the ?key bindings. */
	protected NSDictionary<String, Object> queryDictionary(WOContext context) {
		com.webobjects.foundation.NSMutableDictionary<String, Object> q = new com.webobjects.foundation.NSMutableDictionary<String, Object>();
		Object d = value("queryDictionary", context);
		if (d instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) d).entrySet()) {
				if (e.getValue() != null) {
					q.setObjectForKey(e.getValue(), String.valueOf(e.getKey()));
				}
			}
		}
		for (Map.Entry<String, WOAssociation> e : associations().entrySet()) {
			if (e.getKey().startsWith("?")) {
				Object v = e.getValue().valueInComponent(context.component());
				if (v != null) {
					q.setObjectForKey(v, e.getKey().substring(1));
				}
			}
		}
		return q;
	}

	/** The URL of the link or form: href, a direct action, or this element's component action. */
	protected String url(WOContext context) {
		String href = string("href", context);
		String query = WOContext._queryString(queryDictionary(context));
		if (href != null) {
			return query == null ? href : href + (href.contains("?") ? "&" : "?") + query;
		}
		String da = string("directActionName", context);
		if (da != null || hasBinding("actionClass")) {
			String cls = string("actionClass", context);
			return context.directActionURLForActionNamed((cls != null ? cls + "/" : "") + (da != null ? da : "default"), queryDictionary(context));
		}
		String url = context.componentActionURL();
		return query == null ? url : url + "?" + query;
	}

	/** Runs the action binding, or makes the page the pageName binding names. */
	protected WOActionResults runAction(WOContext context) {
		WOComponent component = context.component();
		WOAssociation action = associationForBinding("action");
		if (action != null) {
			Object r = action.valueInComponent(component);
			return r instanceof WOActionResults ? (WOActionResults) r : context.page();
		}
		String pageName = string("pageName", context);
		if (pageName != null) {
			return WOApplication.application().pageWithName(pageName, context);
		}
		return context.page();
	}

	protected void appendChildren(WOResponse response, WOContext context) {
		super.appendToResponse(response, context);
	}
}
