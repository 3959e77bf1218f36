// Stand-in for the WebObjects API (com.webobjects.eoaccess): reads the old NeXT/OpenStep property-list text the model files are written in.
package com.webobjects.eoaccess;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

/**
 * { key = value; ... } gives an NSDictionary, ( a, b ) an NSArray, "quoted" or bare words a String; // and
 * /* *&#47; comments are skipped.
 */
final class _PropertyListParser {

	private final String text;
	private int pos;

	private _PropertyListParser(String text) {
		this.text = text;
	}

	static Object parse(String text) {
		_PropertyListParser p = new _PropertyListParser(text);
		Object o = p.value();
		p.skip();
		if (p.pos < p.text.length()) {
			throw p.error("text after the end");
		}
		return o;
	}

	private IllegalArgumentException error(String what) {
		int line = 1;
		for (int i = 0; i < pos && i < text.length(); i++) {
			if (text.charAt(i) == '\n') {
				line++;
			}
		}
		return new IllegalArgumentException("Property list: " + what + " at line " + line);
	}

	private Object value() {
		skip();
		if (pos >= text.length()) {
			throw error("value expected");
		}
		char c = text.charAt(pos);
		if (c == '{') {
			pos++;
			NSMutableDictionary<String, Object> dict = new NSMutableDictionary<String, Object>();
			while (true) {
				skip();
				if (peek() == '}') {
					pos++;
					return dict;
				}
				Object key = value();
				skip();
				if (peek() != '=') {
					throw error("'=' expected");
				}
				pos++;
				Object v = value();
				dict.setObjectForKey(v, key.toString());
				skip();
				if (peek() == ';') {
					pos++;
				} else if (peek() != '}') {
					throw error("';' expected");
				}
			}
		}
		if (c == '(') {
			pos++;
			NSMutableArray<Object> array = new NSMutableArray<Object>();
			while (true) {
				skip();
				if (peek() == ')') {
					pos++;
					return array;
				}
				array.addObject(value());
				skip();
				if (peek() == ',') {
					pos++;
				} else if (peek() != ')') {
					throw error("',' expected");
				}
			}
		}
		if (c == '"' || c == '\'') {
			return quoted(c);
		}
		// Text in angle brackets is returned as the raw characters between them, as a String,
		// whereas the OpenStep property-list format reads such a value as hexadecimal data bytes
		// (NSData).
		if (c == '<') {
			int end = text.indexOf('>', pos);
			if (end < 0) {
				throw error("unterminated data");
			}
			String s = text.substring(pos + 1, end);
			pos = end + 1;
			return s;
		}
		int start = pos;
		while (pos < text.length() && isWordChar(text.charAt(pos))) {
			pos++;
		}
		if (start == pos) {
			throw error("unexpected '" + c + "'");
		}
		return text.substring(start, pos);
	}

	private static boolean isWordChar(char c) {
		return Character.isLetterOrDigit(c) || "_$.:/+-@%*?!^#&|~\\".indexOf(c) >= 0;
	}

	private String quoted(char q) {
		pos++;
		StringBuilder s = new StringBuilder();
		while (pos < text.length() && text.charAt(pos) != q) {
			char c = text.charAt(pos++);
			if (c == '\\' && pos < text.length()) {
				char e = text.charAt(pos++);
				switch (e) {
				case 'n':
					s.append('\n');
					break;
				case 't':
					s.append('\t');
					break;
				case 'r':
					s.append('\r');
					break;
				case 'U':
				case 'u':
					s.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
					pos += 4;
					break;
				default:
					s.append(e);
				}
			} else {
				s.append(c);
			}
		}
		if (pos >= text.length()) {
			throw error("unterminated string");
		}
		pos++;
		return s.toString();
	}

	private char peek() {
		return pos < text.length() ? text.charAt(pos) : '\0';
	}

	private void skip() {
		while (pos < text.length()) {
			char c = text.charAt(pos);
			if (Character.isWhitespace(c)) {
				pos++;
			} else if (text.startsWith("//", pos)) {
				int end = text.indexOf('\n', pos);
				pos = end < 0 ? text.length() : end + 1;
			} else if (text.startsWith("/*", pos)) {
				int end = text.indexOf("*/", pos + 2);
				pos = end < 0 ? text.length() : end + 2;
			} else {
				break;
			}
		}
	}

	@SuppressWarnings("unchecked")
	static NSDictionary<String, Object> dict(Object o) {
		return o instanceof NSDictionary ? (NSDictionary<String, Object>) o : new NSDictionary<String, Object>();
	}

	@SuppressWarnings("unchecked")
	static NSArray<Object> array(Object o) {
		return o instanceof NSArray ? (NSArray<Object>) o : new NSArray<Object>();
	}

	static boolean bool(Object o, boolean dflt) {
		if (o == null) {
			return dflt;
		}
		String s = o.toString().trim();
		return s.equalsIgnoreCase("Y") || s.equalsIgnoreCase("YES") || s.equalsIgnoreCase("true") || s.equals("1");
	}
}
