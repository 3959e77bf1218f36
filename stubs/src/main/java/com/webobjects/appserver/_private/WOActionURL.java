// Stand-in for the WebObjects API com.webobjects.appserver._private.WOActionURL: writes the URL a WOHyperlink with the same bindings would link to.
package com.webobjects.appserver._private;

import com.webobjects.appserver.WOAssociation;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOElement;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSDictionary;

public class WOActionURL extends WOHyperlink {

	public WOActionURL(String name, NSDictionary<String, WOAssociation> associations, WOElement template) {
		super(name, associations, template);
	}

	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		response.appendContentHTMLAttributeValue(fullURL(context));
	}
}
