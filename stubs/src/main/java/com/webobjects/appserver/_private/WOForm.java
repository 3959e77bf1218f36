// Stand-in for the WebObjects API com.webobjects.appserver._private.WOForm: a form posting to href, a direct action or its component action; when submitted its inputs take their values and its button's (or its own) action runs; a link inside it runs its own action.
package com.webobjects.appserver._private;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOAssociation;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOElement;
import com.webobjects.appserver.WORequest;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSDictionary;

public class WOForm extends WOHTMLElement {

	public WOForm(String name, NSDictionary<String, WOAssociation> associations, WOElement template) {
		super(name, associations, template, "action", "href", "directActionName", "actionClass", "queryDictionary", "multipleSubmit", "method", "enctype");
	}

	private boolean isSubmitted(WOContext context) {
		return context.elementID().equals(context.senderID());
	}

	@Override
	public void takeValuesFromRequest(WORequest request, WOContext context) {
		if (isSubmitted(context)) {
			context.setInForm(true);
			try {
				super.takeValuesFromRequest(request, context);
			} finally {
				context.setInForm(false);
			}
		}
	}

	@Override
	public WOActionResults invokeAction(WORequest request, WOContext context) {
		if (!isSubmitted(context)) {
			// a link inside the form
			String sender = context.senderID();
			return sender != null && sender.startsWith(context.elementID() + ".") ? super.invokeAction(request, context) : null;
		}
		context.setInForm(true);
		WOActionResults result;
		try {
			result = super.invokeAction(request, context);
		} finally {
			context.setInForm(false);
		}
		if (result == null && hasBinding("action")) {
			result = runAction(context);
		}
		return result;
	}

	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		response.appendContentString("<form");
		String method = string("method", context);
		attribute(response, "method", method == null ? "post" : method);
		attribute(response, "action", url(context));
		attribute(response, "enctype", string("enctype", context));
		appendAttributes(response, context);
		response.appendContentString(">");
		context.setInForm(true);
		try {
			appendChildren(response, context);
		} finally {
			context.setInForm(false);
		}
		response.appendContentString("</form>");
	}
}
