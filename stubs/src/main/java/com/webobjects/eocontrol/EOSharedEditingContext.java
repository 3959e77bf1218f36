// Stand-in for the WebObjects API com.webobjects.eocontrol.EOSharedEditingContext: the context whose objects every other context may share (none is shared here).
package com.webobjects.eocontrol;

public class EOSharedEditingContext extends EOEditingContext {

	private static EOSharedEditingContext defaultSharedEditingContext;

	public static synchronized void setDefaultSharedEditingContext(EOSharedEditingContext context) {
		defaultSharedEditingContext = context;
	}
}
