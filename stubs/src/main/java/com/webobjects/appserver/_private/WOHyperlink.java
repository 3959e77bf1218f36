// Stand-in for the WebObjects API com.webobjects.appserver._private.WOHyperlink: a link to href, a direct action or this element's component action (action, pageName).
package com.webobjects.appserver._private;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOAssociation;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOElement;
import com.webobjects.appserver.WORequest;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSDictionary;

public class WOHyperlink extends WOHTMLElement {

	public WOHyperlink(String name, NSDictionary<String, WOAssociation> associations, WOElement template) {
		super(name, associations, template, "action", "href", "directActionName", "actionClass", "queryDictionary", "pageName", "string",
				"disabled", "fragmentIdentifier", "escapeHTML");
	}

	protected String fullURL(WOContext context) {
		String url = url(context);
		String fragment = string("fragmentIdentifier", context);
		return fragment == null ? url : url + "#" + fragment;
	}

	@Override
	public WOActionResults invokeAction(WORequest request, WOContext context) {
		if (context.elementID().equals(context.senderID()) && !bool("disabled", false, context)) {
			return runAction(context);
		}
		return super.invokeAction(request, context);
	}

	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		boolean disabled = bool("disabled", false, context);
		if (!disabled) {
			response.appendContentString("<a");
			attribute(response, "href", fullURL(context));
			appendAttributes(response, context);
			response.appendContentString(">");
		}
		String s = string("string", context);
		if (s != null) {
			if (bool("escapeHTML", true, context)) {
				response.appendContentHTMLString(s);
			} else {
				response.appendContentString(s);
			}
		}
		appendChildren(response, context);
		if (!disabled) {
			response.appendContentString("</a>");
		}
	}
}
