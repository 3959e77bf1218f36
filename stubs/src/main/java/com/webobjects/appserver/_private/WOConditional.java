// Stand-in for the WebObjects API com.webobjects.appserver._private.WOConditional: shows its content when condition is true (false with negate).
package com.webobjects.appserver._private;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOAssociation;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOElement;
import com.webobjects.appserver.WORequest;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSDictionary;

public class WOConditional extends WOHTMLElement {

	public WOConditional(String name, NSDictionary<String, WOAssociation> associations, WOElement template) {
		super(name, associations, template);
	}

	private boolean shows(WOContext context) {
		// An unbound condition counts as false here, while WebObjects' WOConditional fails at
		// creation without a condition binding.
		return bool("condition", false, context) != bool("negate", false, context);
	}

	@Override
	public void takeValuesFromRequest(WORequest request, WOContext context) {
		if (shows(context)) {
			super.takeValuesFromRequest(request, context);
		}
	}

	@Override
	public WOActionResults invokeAction(WORequest request, WOContext context) {
		return shows(context) ? super.invokeAction(request, context) : null;
	}

	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		if (shows(context)) {
			super.appendToResponse(response, context);
		}
	}
}
