// Stand-in for the WebObjects API com.webobjects.appserver.WOPageNotFoundException: no component of the asked name exists.
package com.webobjects.appserver;

public class WOPageNotFoundException extends RuntimeException {

	public WOPageNotFoundException(String message) {
		super(message);
	}

	public WOPageNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
}
