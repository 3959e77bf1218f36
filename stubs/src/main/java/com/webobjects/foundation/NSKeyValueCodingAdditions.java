// Stand-in for the WebObjects Foundation API com.webobjects.foundation.NSKeyValueCodingAdditions: key paths.
package com.webobjects.foundation;

public interface NSKeyValueCodingAdditions extends NSKeyValueCoding {

	/**
	 * The KeyPathSeparator constant that WebObjects declares on this interface is absent from this
	 * stub.
	 */
	Object valueForKeyPath(String keyPath);

	void takeValueForKeyPath(Object value, String keyPath);

	class DefaultImplementation {
		public static Object valueForKeyPath(Object object, String keyPath) {
			if (keyPath == null) {
				return null;
			}
			int dot = keyPath.indexOf('.');
			if (dot < 0) {
				return NSKeyValueCoding.Utility.valueForKey(object, keyPath);
			}
			Object first = NSKeyValueCoding.Utility.valueForKey(object, keyPath.substring(0, dot));
			return first == null ? null : Utility.valueForKeyPath(first, keyPath.substring(dot + 1));
		}

		public static void takeValueForKeyPath(Object object, Object value, String keyPath) {
			int dot = keyPath.lastIndexOf('.');
			if (dot < 0) {
				NSKeyValueCoding.Utility.takeValueForKey(object, value, keyPath);
				return;
			}
			Object target = Utility.valueForKeyPath(object, keyPath.substring(0, dot));
			if (target != null) {
				NSKeyValueCoding.Utility.takeValueForKey(target, value, keyPath.substring(dot + 1));
			}
		}
	}

	class Utility {
		public static Object valueForKeyPath(Object object, String keyPath) {
			if (object instanceof NSKeyValueCodingAdditions) {
				return ((NSKeyValueCodingAdditions) object).valueForKeyPath(keyPath);
			}
			return DefaultImplementation.valueForKeyPath(object, keyPath);
		}

		public static void takeValueForKeyPath(Object object, Object value, String keyPath) {
			if (object instanceof NSKeyValueCodingAdditions) {
				((NSKeyValueCodingAdditions) object).takeValueForKeyPath(value, keyPath);
			} else {
				DefaultImplementation.takeValueForKeyPath(object, value, keyPath);
			}
		}
	}
}
