// Stand-in for the WebObjects API com.webobjects.appserver._private.WOImage: an &lt;img&gt; of src, or of the web server resource filename.
package com.webobjects.appserver._private;

import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOAssociation;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOElement;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSDictionary;

public class WOImage extends WOHTMLElement {

	public WOImage(String name, NSDictionary<String, WOAssociation> associations, WOElement template) {
		super(name, associations, template, "src", "filename", "framework");
	}

	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		String src = string("src", context);
		String filename = string("filename", context);
		if (src == null && filename != null) {
			src = WOApplication.application().resourceManager().urlForResourceNamed(filename, string("framework", context), null, context.request());
		}
		response.appendContentString("<img");
		attribute(response, "src", src);
		appendAttributes(response, context);
		response.appendContentString("/>");
	}
}
