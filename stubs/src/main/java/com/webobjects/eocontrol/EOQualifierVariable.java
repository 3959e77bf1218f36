// Stand-in for the WebObjects API com.webobjects.eocontrol.EOQualifierVariable: a named placeholder ($name) in a qualifier, filled from bindings.
package com.webobjects.eocontrol;

public class EOQualifierVariable implements java.io.Serializable {

	private final String key;

	public EOQualifierVariable(String key) {
		this.key = key;
	}

	public String key() {
		return key;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof EOQualifierVariable && ((EOQualifierVariable) o).key.equals(key);
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}

	@Override
	public String toString() {
		return "$" + key;
	}
}
