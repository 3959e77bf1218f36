// Stand-in for the WebObjects Foundation API com.webobjects.foundation.NSValidation: value validation and its exception.
package com.webobjects.foundation;

public interface NSValidation {

	/** A failed validation: the message, and the object and key that failed (either may be null). */
	class ValidationException extends RuntimeException {
		private final Object object;
		private final String key;

		public ValidationException(String message) {
			this(message, null, null);
		}

		public ValidationException(String message, Object object, String key) {
			super(message);
			this.object = object;
			this.key = key;
		}

		public Object object() {
			return object;
		}

		public String key() {
			return key;
		}
	}
}
