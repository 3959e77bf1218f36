// Stand-in for the WebObjects API com.webobjects.eoaccess.EOAttribute: a property of an entity stored in a column; converts values to and from JDBC.
package com.webobjects.eoaccess;

import java.math.BigDecimal;
import java.math.BigInteger;

import com.webobjects.foundation.NSData;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSTimestamp;

/**
 * Plist keys: name, columnName, valueClassName (NSString/String, NSNumber with valueType i/l/s/d/f/c/B,
 * NSDecimalNumber/BigDecimal, NSCalendarDate/NSTimestamp, NSData, Integer, Long, Double, Boolean ...) or
 * prototypeName (id, intNumber, longNumber, boolean, varchar..., longText, dateTime, date, amount, double, blob),
 * width.
 */
public class EOAttribute {

	private final EOEntity entity;
	private final String name;
	private final String columnName;
	private final String valueClassName;
	private final String valueType;
	private final String prototypeName;
	private final int width;
	private final Class<?> javaClass;

	EOAttribute(EOEntity entity, NSDictionary<String, Object> plist) {
		this.entity = entity;
		this.name = (String) plist.objectForKey("name");
		String column = (String) plist.objectForKey("columnName");
		this.columnName = column == null ? name : column;
		this.valueClassName = (String) plist.objectForKey("valueClassName");
		this.valueType = (String) plist.objectForKey("valueType");
		this.prototypeName = (String) plist.objectForKey("prototypeName");
		Object w = plist.objectForKey("width");
		this.width = w == null ? 0 : Integer.parseInt(w.toString().trim());
		this.javaClass = _javaClassFor(valueClassName, valueType, prototypeName);
	}

	static Class<?> _javaClassFor(String valueClassName, String valueType, String prototypeName) {
		String c = valueClassName == null ? "" : valueClassName;
		if (c.startsWith("java.lang.") || c.startsWith("java.math.") || c.startsWith("com.webobjects.foundation.")) {
			c = c.substring(c.lastIndexOf('.') + 1);
		}
		switch (c) {
		case "NSString":
		case "String":
			return String.class;
		case "NSDecimalNumber":
		case "BigDecimal":
			return BigDecimal.class;
		case "NSCalendarDate":
		case "NSTimestamp":
		case "NSDate":
			return NSTimestamp.class;
		case "NSData":
			return NSData.class;
		case "Integer":
			return Integer.class;
		case "Long":
			return Long.class;
		case "Short":
			return Short.class;
		case "Double":
			return Double.class;
		case "Float":
			return Float.class;
		case "Boolean":
			return Boolean.class;
		case "NSNumber":
		case "Number":
			return _numberClass(valueType);
		default:
			break;
		}
		// The prototype name alone picks the value class here, by the words it contains;
		// WebObjects instead takes an attribute's unset settings, such as its value class, from
		// the attribute of that name in a prototypes entity.
		String p = prototypeName == null ? "" : prototypeName.toLowerCase();
		if (p.equals("id") || p.startsWith("int") || p.equals("integer") || p.equals("counter")) {
			return Integer.class;
		}
		if (p.startsWith("long") && !p.equals("longtext")) {
			return Long.class;
		}
		if (p.contains("bool") || p.equals("flag")) {
			return Boolean.class;
		}
		if (p.contains("date") || p.contains("time")) {
			return NSTimestamp.class;
		}
		if (p.contains("amount") || p.contains("decimal") || p.contains("money") || p.contains("currency")) {
			return BigDecimal.class;
		}
		if (p.contains("double") || p.contains("float")) {
			return Double.class;
		}
		if (p.contains("blob") || p.contains("data")) {
			return NSData.class;
		}
		return String.class;
	}

	private static Class<?> _numberClass(String valueType) {
		if (valueType == null || valueType.isEmpty()) {
			return Integer.class;
		}
		switch (valueType.charAt(0)) {
		case 'l':
		case 'q':
			return Long.class;
		case 's':
			return Short.class;
		case 'd':
			return Double.class;
		case 'f':
			return Float.class;
		case 'c':
		case 'b':
			return Boolean.class;
		case 'B':
			return BigDecimal.class;
		default:
			return Integer.class;
		}
	}

	public String name() {
		return name;
	}

	public String columnName() {
		return columnName;
	}

	public int width() {
		return width;
	}

	/** The class values of this attribute have in objects. */
	public Class<?> _valueClass() {
		return javaClass;
	}

	/** The class values take in the database layer (String, Number, NSTimestamp or NSData). */
	public Class<?> adaptorValueClass() {
		if (Number.class.isAssignableFrom(javaClass) || javaClass == Boolean.class) {
			return Number.class;
		}
		return javaClass;
	}

	/** A value read from JDBC, or given by the code, as the attribute's value class. */
	public Object _convert(Object v) {
		if (v == null || javaClass.isInstance(v)) {
			return v;
		}
		if (javaClass == String.class) {
			if (v instanceof byte[]) {
				return new String((byte[]) v, java.nio.charset.StandardCharsets.UTF_8);
			}
			if (v instanceof java.sql.Clob) {
				try {
					java.sql.Clob clob = (java.sql.Clob) v;
					return clob.getSubString(1, (int) clob.length());
				} catch (java.sql.SQLException e) {
					throw new IllegalStateException(e);
				}
			}
			return v.toString();
		}
		if (javaClass == NSTimestamp.class) {
			if (v instanceof java.util.Date) {
				return new NSTimestamp((java.util.Date) v);
			}
			if (v instanceof java.time.LocalDateTime) {
				return new NSTimestamp(java.sql.Timestamp.valueOf((java.time.LocalDateTime) v));
			}
			if (v instanceof java.time.LocalDate) {
				return new NSTimestamp(java.sql.Date.valueOf((java.time.LocalDate) v));
			}
			if (v instanceof Number) {
				return new NSTimestamp(((Number) v).longValue());
			}
			return new NSTimestamp(java.sql.Timestamp.valueOf(v.toString()));
		}
		if (javaClass == NSData.class) {
			if (v instanceof byte[]) {
				return new NSData((byte[]) v);
			}
			if (v instanceof java.sql.Blob) {
				try {
					java.sql.Blob blob = (java.sql.Blob) v;
					return new NSData(blob.getBytes(1, (int) blob.length()));
				} catch (java.sql.SQLException e) {
					throw new IllegalStateException(e);
				}
			}
			return new NSData(v.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
		}
		if (javaClass == Boolean.class) {
			if (v instanceof Number) {
				return ((Number) v).intValue() != 0;
			}
			String s = v.toString().trim();
			return s.equalsIgnoreCase("true") || s.equalsIgnoreCase("Y") || s.equalsIgnoreCase("yes") || s.equals("1");
		}
		BigDecimal d;
		if (v instanceof Boolean) {
			d = ((Boolean) v) ? BigDecimal.ONE : BigDecimal.ZERO;
		} else if (v instanceof BigDecimal) {
			d = (BigDecimal) v;
		} else if (v instanceof BigInteger) {
			d = new BigDecimal((BigInteger) v);
		} else {
			String s = v.toString().trim();
			if (s.isEmpty()) {
				return null;
			}
			d = new BigDecimal(s);
		}
		if (javaClass == Integer.class) {
			return d.intValue();
		}
		if (javaClass == Long.class) {
			return d.longValue();
		}
		if (javaClass == Short.class) {
			return d.shortValue();
		}
		if (javaClass == Double.class) {
			return d.doubleValue();
		}
		if (javaClass == Float.class) {
			return d.floatValue();
		}
		if (javaClass == BigDecimal.class) {
			return d;
		}
		return v;
	}

	/** A value as handed to JDBC. */
	public Object _jdbcValue(Object v) {
		v = _convert(v);
		if (v instanceof NSData) {
			return ((NSData) v).bytes();
		}
		if (v instanceof java.util.Date && !(v instanceof java.sql.Timestamp)) {
			return new java.sql.Timestamp(((java.util.Date) v).getTime());
		}
		return v;
	}

	@Override
	public String toString() {
		return "<EOAttribute " + entity.name() + "." + name + " (" + columnName + ")>";
	}
}
