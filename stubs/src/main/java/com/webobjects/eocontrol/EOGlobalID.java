// Stand-in for the WebObjects API com.webobjects.eocontrol.EOGlobalID: identifies one object (one row) across editing contexts.
package com.webobjects.eocontrol;

public abstract class EOGlobalID implements Cloneable, java.io.Serializable {

	public boolean isTemporary() {
		return false;
	}
}
