// Stand-in for the WebObjects Foundation API com.webobjects.foundation.NSTimestampFormatter: date formatting and parsing with %-patterns over java.text.SimpleDateFormat.
package com.webobjects.foundation;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The pattern takes %-directives: %Y year, %y two-digit year, %m month, %d day, %e day without padding,
 * %H hour (24), %I hour (12), %p AM/PM, %M minute, %S second, %F milliseconds, %j day of year, %B/%b month
 * name, %A/%a weekday name, %Z/%z time zone, %% a percent sign; other characters are literal.
 */
public class NSTimestampFormatter extends Format {

	private String pattern;
	private TimeZone defaultFormatTimeZone = TimeZone.getDefault();
	private TimeZone defaultParseTimeZone = TimeZone.getDefault();
	private Locale locale = Locale.getDefault();

	public NSTimestampFormatter(String pattern) {
		this.pattern = pattern;
	}

	static String javaPattern(String pattern) {
		StringBuilder out = new StringBuilder();
		StringBuilder literal = new StringBuilder();
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			String field = null;
			if (c == '%' && i + 1 < pattern.length()) {
				char d = pattern.charAt(++i);
				switch (d) {
				case 'Y': field = "yyyy"; break;
				case 'y': field = "yy"; break;
				case 'm': field = "MM"; break;
				case 'd': field = "dd"; break;
				case 'e': field = "d"; break;
				case 'H': field = "HH"; break;
				case 'I': field = "hh"; break;
				case 'p': field = "a"; break;
				case 'M': field = "mm"; break;
				case 'S': field = "ss"; break;
				case 'F': field = "SSS"; break;
				case 'j': field = "DDD"; break;
				case 'B': field = "MMMM"; break;
				case 'b': field = "MMM"; break;
				case 'A': field = "EEEE"; break;
				case 'a': field = "EEE"; break;
				case 'Z': field = "zzz"; break;
				case 'z': field = "Z"; break;
				case '%': literal.append('%'); break;
				default: literal.append('%').append(d);
				}
			} else {
				literal.append(c);
			}
			if (field != null) {
				flushLiteral(out, literal);
				out.append(field);
			}
		}
		flushLiteral(out, literal);
		return out.toString();
	}

	private static void flushLiteral(StringBuilder out, StringBuilder literal) {
		if (literal.length() > 0) {
			out.append('\'').append(literal.toString().replace("'", "''")).append('\'');
			literal.setLength(0);
		}
	}

	private SimpleDateFormat dateFormat(TimeZone zone) {
		SimpleDateFormat f = new SimpleDateFormat(javaPattern(pattern), locale);
		f.setTimeZone(zone == null ? TimeZone.getDefault() : zone);
		f.setLenient(false);
		return f;
	}

	@Override
	public StringBuffer format(Object value, StringBuffer toAppendTo, FieldPosition pos) {
		if (value == null || value == NSKeyValueCoding.NullValue) {
			return toAppendTo;
		}
		if (!(value instanceof Date)) {
			throw new IllegalArgumentException("NSTimestampFormatter cannot format " + value.getClass().getName());
		}
		return dateFormat(defaultFormatTimeZone).format((Date) value, toAppendTo, pos);
	}

	/** Parses the text into an NSTimestamp; empty text gives null. */
	@Override
	public Object parseObject(String source, ParsePosition pos) {
		if (source == null || source.trim().isEmpty()) {
			return null;
		}
		Date d = dateFormat(defaultParseTimeZone).parse(source, pos);
		return d == null ? null : new NSTimestamp(d);
	}

	@Override
	public Object parseObject(String source) throws java.text.ParseException {
		if (source == null || source.trim().isEmpty()) {
			return null;
		}
		ParsePosition pos = new ParsePosition(0);
		Object result = parseObject(source.trim(), pos);
		if (result == null) {
			throw new java.text.ParseException("NSTimestampFormatter: " + source + " does not match " + pattern, pos.getErrorIndex());
		}
		return result;
	}
}
