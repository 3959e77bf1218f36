// Stand-in for the WebObjects API com.webobjects.eoaccess.EOGeneralAdaptorException: a failure of the database layer (SQL error, lost connection).
package com.webobjects.eoaccess;

import com.webobjects.foundation.NSDictionary;

public class EOGeneralAdaptorException extends RuntimeException {

	private NSDictionary<String, Object> userInfo;

	public EOGeneralAdaptorException(String message) {
		super(message);
	}

	public EOGeneralAdaptorException(String message, NSDictionary<String, Object> userInfo) {
		super(message);
		this.userInfo = userInfo;
	}

	public EOGeneralAdaptorException(String message, Throwable cause) {
		super(message, cause);
	}

	public NSDictionary<String, Object> userInfo() {
		return userInfo;
	}
}
