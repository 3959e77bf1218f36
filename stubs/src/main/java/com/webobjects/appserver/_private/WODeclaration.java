// Stand-in for the WebObjects API com.webobjects.appserver._private.WODeclaration: one element of a template: its name, type and bindings.
package com.webobjects.appserver._private;

import com.webobjects.appserver.WOAssociation;
import com.webobjects.foundation.NSDictionary;

public class WODeclaration {

	private final String name;
	private final String type;
	private final NSDictionary<String, WOAssociation> associations;

	public WODeclaration(String name, String type, NSDictionary<String, WOAssociation> associations) {
		this.name = name;
		this.type = type;
		this.associations = associations == null ? new NSDictionary<String, WOAssociation>() : associations;
	}

	public String name() {
		return name;
	}

	public String type() {
		return type;
	}

	public NSDictionary<String, WOAssociation> associations() {
		return associations;
	}

	@Override
	public String toString() {
		return "<WODeclaration " + name + " : " + type + " " + associations + ">";
	}
}
