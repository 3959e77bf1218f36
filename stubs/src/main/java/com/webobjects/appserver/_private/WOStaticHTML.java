// Stand-in for the WebObjects API com.webobjects.appserver._private.WOStaticHTML: the plain text between the dynamic elements of a template.
package com.webobjects.appserver._private;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOElement;
import com.webobjects.appserver.WOResponse;

public class WOStaticHTML extends WOElement {

	private final String html;

	public WOStaticHTML(String html) {
		this.html = html;
	}

	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		response.appendContentString(html);
	}

	@Override
	public String toString() {
		return "<WOStaticHTML " + (html.length() > 40 ? html.substring(0, 40) + "..." : html) + ">";
	}
}
