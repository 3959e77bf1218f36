// Stand-in for the WebObjects API com.webobjects.eoaccess.EOObjectNotAvailableException: no row matched where one was required.
package com.webobjects.eoaccess;

public class EOObjectNotAvailableException extends RuntimeException {

	public EOObjectNotAvailableException(String message) {
		super(message);
	}
}
