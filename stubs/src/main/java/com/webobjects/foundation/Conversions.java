// Stand-in for the WebObjects Foundation API (com.webobjects.foundation): converts values for key-value coding setters.
package com.webobjects.foundation;

import java.math.BigDecimal;

final class Conversions {
	private Conversions() {
	}

	static Class<?> boxed(Class<?> t) {
		if (!t.isPrimitive()) {
			return t;
		}
		if (t == int.class) return Integer.class;
		if (t == long.class) return Long.class;
		if (t == boolean.class) return Boolean.class;
		if (t == double.class) return Double.class;
		if (t == float.class) return Float.class;
		if (t == short.class) return Short.class;
		if (t == byte.class) return Byte.class;
		if (t == char.class) return Character.class;
		return Void.class;
	}

	static Object convert(Object value, Class<?> type) {
		if (value == NSKeyValueCoding.NullValue) {
			value = null;
		}
		Class<?> t = boxed(type);
		if (value == null) {
			if (type.isPrimitive()) {
				// Here a null for a primitive type becomes false or zero; WebObjects key-value
				// coding instead calls unableToSetNullForKey, which throws by default.
				return t == Boolean.class ? Boolean.FALSE : convert(0, type);
			}
			return null;
		}
		if (t.isInstance(value)) {
			return value;
		}
		if (value instanceof Number n) {
			if (t == Integer.class) return n.intValue();
			if (t == Long.class) return n.longValue();
			if (t == Double.class) return n.doubleValue();
			if (t == Float.class) return n.floatValue();
			if (t == Short.class) return n.shortValue();
			if (t == Byte.class) return n.byteValue();
			if (t == BigDecimal.class) return new BigDecimal(n.toString());
			if (t == Boolean.class) return n.intValue() != 0;
			if (t == String.class) return n.toString();
		}
		if (value instanceof String s && !s.isEmpty()) {
			if (t == Integer.class) return Integer.valueOf(s.trim());
			if (t == Long.class) return Long.valueOf(s.trim());
			if (t == Double.class) return Double.valueOf(s.trim());
			if (t == BigDecimal.class) return new BigDecimal(s.trim());
			if (t == Boolean.class) return Boolean.valueOf(s.trim());
		}
		if (value instanceof java.util.Date d && t == NSTimestamp.class) {
			return new NSTimestamp(d);
		}
		if (t == String.class) {
			return value.toString();
		}
		return value;
	}
}
