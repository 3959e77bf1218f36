// Stand-in for the WebObjects API com.webobjects.appserver._private.WOPasswordField: an &lt;input type="password"&gt; bound to value.
package com.webobjects.appserver._private;

import com.webobjects.appserver.WOAssociation;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOElement;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSDictionary;

public class WOPasswordField extends WOInput {

	public WOPasswordField(String name, NSDictionary<String, WOAssociation> associations, WOElement template) {
		super(name, associations, template);
	}

	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		appendInput("password", response, context);
	}
}
