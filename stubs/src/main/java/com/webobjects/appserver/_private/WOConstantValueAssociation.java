// Stand-in for the WebObjects API com.webobjects.appserver._private.WOConstantValueAssociation: a binding with a fixed value.
package com.webobjects.appserver._private;

import com.webobjects.appserver.WOAssociation;
import com.webobjects.appserver.WOComponent;

public class WOConstantValueAssociation extends WOAssociation {

	private final Object value;

	public WOConstantValueAssociation(Object value) {
		this.value = value;
	}

	@Override
	public Object valueInComponent(WOComponent component) {
		return value;
	}

	@Override
	public String toString() {
		return "<WOConstantValueAssociation " + value + ">";
	}
}
