// Stand-in for the WebObjects API com.webobjects.appserver.WOElement: a node of a page; takes form values, runs actions, renders.
package com.webobjects.appserver;

public abstract class WOElement {

	public void takeValuesFromRequest(WORequest request, WOContext context) {
	}

	public WOActionResults invokeAction(WORequest request, WOContext context) {
		return null;
	}

	public void appendToResponse(WOResponse response, WOContext context) {
	}
}
