// Stand-in for the WebObjects API com.webobjects.appserver._private.WOTextField: an &lt;input type="text"&gt; bound to value.
package com.webobjects.appserver._private;

import com.webobjects.appserver.WOAssociation;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOElement;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSDictionary;

public class WOTextField extends WOInput {

	public WOTextField(String name, NSDictionary<String, WOAssociation> associations, WOElement template) {
		super(name, associations, template);
	}

	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		appendInput("text", response, context);
	}
}
