// Stand-in for the WebObjects Foundation API com.webobjects.foundation.NSForwardException: wraps a checked exception.
package com.webobjects.foundation;

public class NSForwardException extends RuntimeException {
	public NSForwardException(Throwable cause) {
		super(cause);
	}

	public NSForwardException(Throwable cause, String message) {
		super(message, cause);
	}

	public Throwable originalException() {
		return getCause();
	}

	public static RuntimeException _runtimeExceptionForThrowable(Throwable t) {
		return t instanceof RuntimeException ? (RuntimeException) t : new NSForwardException(t);
	}
}
