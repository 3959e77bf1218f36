// Stand-in for the WebObjects API com.webobjects.eoaccess.EOGeneralAdaptorException: a failure of the database layer (SQL error, lost connection).
package com.webobjects.eoaccess;

public class EOGeneralAdaptorException extends RuntimeException {

	public EOGeneralAdaptorException(String message, Throwable cause) {
		super(message, cause);
	}
}
