// Stand-in for the WebObjects API com.webobjects.appserver._private.WODynamicGroup: a list of child elements, each with its own element id.
package com.webobjects.appserver._private;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOAssociation;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WODynamicElement;
import com.webobjects.appserver.WOElement;
import com.webobjects.appserver.WORequest;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;

public class WODynamicGroup extends WODynamicElement {

	private final NSArray<WOElement> children;

	public WODynamicGroup(String name, NSDictionary<String, WOAssociation> associations, NSArray<WOElement> children) {
		super(name, associations, null);
		this.children = children == null ? new NSMutableArray<WOElement>() : children;
	}

	@Override
	public void takeValuesFromRequest(WORequest request, WOContext context) {
		context.appendZeroElementIDComponent();
		for (WOElement e : children) {
			e.takeValuesFromRequest(request, context);
			context.incrementLastElementIDComponent();
		}
		context.deleteLastElementIDComponent();
	}

	@Override
	public WOActionResults invokeAction(WORequest request, WOContext context) {
		WOActionResults result = null;
		context.appendZeroElementIDComponent();
		for (WOElement e : children) {
			result = e.invokeAction(request, context);
			if (result != null) {
				break;
			}
			context.incrementLastElementIDComponent();
		}
		context.deleteLastElementIDComponent();
		return result;
	}

	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		context.appendZeroElementIDComponent();
		for (WOElement e : children) {
			e.appendToResponse(response, context);
			context.incrementLastElementIDComponent();
		}
		context.deleteLastElementIDComponent();
	}
}
