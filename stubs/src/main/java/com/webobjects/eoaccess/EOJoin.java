// Stand-in for the WebObjects API com.webobjects.eoaccess.EOJoin: a pair of attributes a relationship joins on.
package com.webobjects.eoaccess;

public class EOJoin {

	private final EOAttribute sourceAttribute;
	private final EOAttribute destinationAttribute;

	public EOJoin(EOAttribute sourceAttribute, EOAttribute destinationAttribute) {
		this.sourceAttribute = sourceAttribute;
		this.destinationAttribute = destinationAttribute;
	}

	public EOAttribute sourceAttribute() {
		return sourceAttribute;
	}

	public EOAttribute destinationAttribute() {
		return destinationAttribute;
	}

	@Override
	public String toString() {
		return "<EOJoin " + sourceAttribute.name() + " = " + destinationAttribute.name() + ">";
	}
}
