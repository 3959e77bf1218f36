/*
 * Reads typed values from a WebObjects request's form values, with a null request or a missing or
 * unparsable value giving null. Each typed reader looks the key up as given and then under an
 * "amp;" prefix, and catches parse failures so that they read as null. The overloads that take a
 * defaultValue call the matching single-key reader and return the default only when it gives null.
 * The timestamp readers parse the string value with a date pattern and return the default if
 * parsing fails.
 */
package it.belmedor.utilities;

import com.webobjects.appserver.WORequest;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSTimestamp;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;

public abstract class XPWORequestUtilities {

	/**
	 * The default implementation attempts a call to {@link BigDecimalFormValueForKey(String, WORequest)} to retrieve the result: if it is null, the <code>defaultValue</code> is returned.
	 */
	public static BigDecimal BigDecimalFormValueForKey(String key, BigDecimal defaultValue, WORequest aRequest) {
		BigDecimal v = BigDecimalFormValueForKey(key, aRequest);
		if (v == null) return defaultValue;
		return v;
	}
	
	public static NSTimestamp timestamp (String key,WORequest aRequest) {
		// Uses the day/month/four-digit-year pattern with a null default, so a missing or badly
		// formatted date gives null.
		return timestamp (key,null,null,aRequest);
	}

	public static NSTimestamp timestamp (String key, String pattern, NSTimestamp defaultValue, WORequest aRequest) {
		if (pattern==null) pattern = "dd/MM/yyyy";
		// A missing key leaves date null, so f.parse throws, the catch below swallows it and
		// defaultValue is returned; a pattern SimpleDateFormat rejects ends the same way.
		String date = StringFormValueForKey(key, aRequest);
		try {
		SimpleDateFormat f = new SimpleDateFormat (pattern);
		NSTimestamp ts = new NSTimestamp(f.parse(date));
		return ts;
		} catch (Exception e) {}
		return defaultValue;
	}

	public static Boolean BooleanFormValueForKey(String key, Boolean defaultValue, WORequest aRequest) {
		Boolean v = BooleanFormValueForKey(key, aRequest);
		if (v == null) return defaultValue;
		return v;
	}

	public static Double DoubleFormValueForKey(String key, Double defaultValue, WORequest aRequest) {
		Double v = DoubleFormValueForKey(key, aRequest);
		if (v == null) return defaultValue;
		return v;
	}

	public static Integer IntegerFormValueForKey(String key, Integer defaultValue, WORequest aRequest) {
		Integer v = IntegerFormValueForKey(key, aRequest);
		if (v == null) return defaultValue;
		return v;
	}

	public static NSArray NSArrayFormValuesForKey(String key, NSArray defaultValue, WORequest aRequest) {
		NSArray v = NSArrayFormValuesForKey(key, aRequest);
		if (v == null) return defaultValue;
		return v;
	}

	public static Object ObjectFormValueForKey(String key, Object defaultValue, WORequest aRequest) {
		Object v = ObjectFormValueForKey(key, aRequest);
		if (v == null) return defaultValue;
		return v;
	}

	public static String StringFormValueForKey(String key, String defaultValue, WORequest aRequest) {
		// Goes straight to string, so the same "amp;" retry applies before the default is used.
		String v = string(key, aRequest);
		if (v == null) return defaultValue;
		return v;
	}

	public static Object ObjectFormValueForKey(String key, WORequest aRequest) {
		if (aRequest != null) {
			Object value = aRequest.formValueForKey(key);
			if (value == null) {
				// Retry with the "amp;" prefix: a query string whose separators arrived
				// HTML-escaped, as in "a=1&amp;b=2", is parsed with a key named "amp;b".
				value = aRequest.formValueForKey("amp;"+key);
			}
			return value;
		}
		return null;
	}

	public static String string(String key, WORequest aRequest) {
		if (aRequest != null) {
			// The cast assumes the form value for the key is a String.
			String value = (String) aRequest.formValueForKey(key);
			if (value == null) {
				value = (String) aRequest.formValueForKey("amp;"+key);
			}
			return value;
		}
		return null;
	}

	/**
	 * Use {@link string(String, WORequest)} instead of this deprecated method.
	 */
	@Deprecated
	public static String StringFormValueForKey(String key, WORequest aRequest) {
		return string(key, aRequest);
	}

	/**
	 * Non-numeric text, a value outside the int range or a missing key makes parseInt throw, and
	 * the catch turns that into null; for example "12a" gives null and " 7" gives null because
	 * spaces are not trimmed.
	 */
	public static Integer IntegerFormValueForKey(String key, WORequest aRequest) {
		if (aRequest != null) {
			String value = string(key, aRequest);
			if (value == null) {
				value = (String) aRequest.formValueForKey("amp;"+key);
			}
			try {
				return Integer.parseInt(value);
			} catch (Exception e) {
			}
		}
		return null;
	}

	public static Boolean BooleanFormValueForKey(String key, WORequest aRequest) {
		if (aRequest != null) {
			String value = StringFormValueForKey(key, aRequest);
			if (value == null) {
				value = (String) aRequest.formValueForKey("amp;"+key);
			}
			try {
				// parseBoolean is true only for "true" in any letter case, so "yes" or "1" give
				// false; an empty or missing value skips the parse and gives null, which lets the
				// default-taking overload return its default.
				if (value != null && value.length() > 0) return Boolean.parseBoolean(value);
			} catch (Exception e) {
			}
		}
		return null;
	}

	public static BigDecimal BigDecimalFormValueForKey(String key, WORequest aRequest) {
		if (aRequest != null) {
			String value = StringFormValueForKey(key, aRequest);
			if (value == null) {
				value = (String) aRequest.formValueForKey("amp;"+key);
			}
			try {
				// The BigDecimal constructor throws on null or malformed text such as "1,5", and
				// both cases end as null.
				return new BigDecimal(value);
			} catch (Exception e) { }
		}
		return null;
	}

	public static Double DoubleFormValueForKey(String key, WORequest aRequest) {
		if (aRequest != null) {
			String value = StringFormValueForKey(key, aRequest);
			if (value == null) {
				value = (String) aRequest.formValueForKey("amp;"+key);
			}
			try {
				// parseDouble trims surrounding whitespace, so " 2.5 " reads as 2.5, while a null
				// or malformed value ends as null.
				return Double.parseDouble(value);
			} catch (Exception e) { }
		}
		return null;
	}

	public static NSArray<? extends Object> NSArrayFormValuesForKey(String key, WORequest aRequest) {
		if (aRequest != null) {
			Object value = ObjectFormValueForKey(key, aRequest);
			if (value == null) {
				value = ObjectFormValueForKey("amp;"+key, aRequest);
			}
			// Only a value that is already an NSArray is returned; a single String value gives
			// null.
			if (value instanceof NSArray<?>) {
				return (NSArray<?>) value;
			}
		}
		return null;
	}
}
