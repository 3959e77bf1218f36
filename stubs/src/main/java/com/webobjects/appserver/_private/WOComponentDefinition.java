// Stand-in for the WebObjects API com.webobjects.appserver._private.WOComponentDefinition: finds and keeps the parsed template of each component.
package com.webobjects.appserver._private;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOElement;

public class WOComponentDefinition {

	public static WOElement templateForComponent(WOComponent component) {
		return null;
	}

	public static boolean hasTemplateNamed(String name) {
		return false;
	}
}
