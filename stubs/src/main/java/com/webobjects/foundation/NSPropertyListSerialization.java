// Stand-in for the WebObjects Foundation API com.webobjects.foundation.NSPropertyListSerialization: reads and writes property lists in the ASCII form ({ key = value; }, ( a, b ), "strings", <hex data>).
package com.webobjects.foundation;

public class NSPropertyListSerialization {

	/** Parses an ASCII property list into NSDictionary, NSArray, String and NSData values; null for null or blank text. */
	public static Object propertyListFromString(String text) {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		Parser p = new Parser(text);
		Object value = p.value();
		p.skip();
		if (p.pos < text.length()) {
			throw p.error("unexpected text after the property list");
		}
		return value;
	}

	@SuppressWarnings("unchecked")
	public static NSDictionary<String, Object> dictionaryForString(String text) {
		Object o = propertyListFromString(text);
		return o == null ? new NSDictionary<String, Object>() : (NSDictionary<String, Object>) o;
	}

	@SuppressWarnings("unchecked")
	public static NSArray<Object> arrayForString(String text) {
		Object o = propertyListFromString(text);
		return o == null ? new NSArray<Object>() : (NSArray<Object>) o;
	}

	/** Writes dictionaries, collections, NSData and (as strings) any other value in the ASCII form. */
	public static String stringFromPropertyList(Object plist) {
		StringBuilder sb = new StringBuilder();
		write(plist, sb);
		return sb.toString();
	}

	private static void write(Object o, StringBuilder sb) {
		if (o == null || o == NSKeyValueCoding.NullValue) {
			sb.append("\"\"");
		} else if (o instanceof java.util.Map<?, ?> m) {
			sb.append('{');
			for (java.util.Map.Entry<?, ?> e : m.entrySet()) {
				write(String.valueOf(e.getKey()), sb);
				sb.append(" = ");
				write(e.getValue(), sb);
				sb.append("; ");
			}
			sb.append('}');
		} else if (o instanceof java.util.Collection<?> c) {
			sb.append('(');
			boolean first = true;
			for (Object v : c) {
				if (!first) {
					sb.append(", ");
				}
				first = false;
				write(v, sb);
			}
			sb.append(')');
		} else if (o instanceof Object[] a) {
			write(java.util.Arrays.asList(a), sb);
		} else if (o instanceof NSData d) {
			sb.append('<');
			for (byte b : d._bytesNoCopy()) {
				sb.append(String.format("%02x", b & 0xff));
			}
			sb.append('>');
		} else {
			String s = o.toString();
			sb.append('"');
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				switch (c) {
				case '"': sb.append("\\\""); break;
				case '\\': sb.append("\\\\"); break;
				case '\n': sb.append("\\n"); break;
				case '\t': sb.append("\\t"); break;
				case '\r': sb.append("\\r"); break;
				default: sb.append(c);
				}
			}
			sb.append('"');
		}
	}

	private static final class Parser {
		final String s;
		int pos;

		Parser(String s) {
			this.s = s;
		}

		RuntimeException error(String message) {
			int line = 1;
			for (int i = 0; i < pos && i < s.length(); i++) {
				if (s.charAt(i) == '\n') {
					line++;
				}
			}
			return new IllegalArgumentException("property list, line " + line + ": " + message);
		}

		void skip() {
			while (pos < s.length()) {
				char c = s.charAt(pos);
				if (Character.isWhitespace(c)) {
					pos++;
				} else if (s.startsWith("//", pos)) {
					while (pos < s.length() && s.charAt(pos) != '\n') {
						pos++;
					}
				} else if (s.startsWith("/*", pos)) {
					int end = s.indexOf("*/", pos + 2);
					pos = end < 0 ? s.length() : end + 2;
				} else {
					return;
				}
			}
		}

		char peek() {
			skip();
			if (pos >= s.length()) {
				throw error("unexpected end");
			}
			return s.charAt(pos);
		}

		void expect(char c) {
			if (peek() != c) {
				throw error("expected '" + c + "' but found '" + s.charAt(pos) + "'");
			}
			pos++;
		}

		Object value() {
			char c = peek();
			if (c == '{') {
				pos++;
				NSMutableDictionary<String, Object> d = new NSMutableDictionary<String, Object>();
				while (peek() != '}') {
					Object key = value();
					expect('=');
					Object v = value();
					d.put(key.toString(), v);
					if (peek() == ';') {
						pos++;
					} else if (peek() != '}') {
						throw error("expected ';' in dictionary");
					}
				}
				pos++;
				return d;
			}
			if (c == '(') {
				pos++;
				NSMutableArray<Object> a = new NSMutableArray<Object>();
				while (peek() != ')') {
					a.add(value());
					if (peek() == ',') {
						pos++;
					} else if (peek() != ')') {
						throw error("expected ',' in array");
					}
				}
				pos++;
				return a;
			}
			if (c == '<') {
				pos++;
				int end = s.indexOf('>', pos);
				if (end < 0) {
					throw error("unterminated data");
				}
				String hex = s.substring(pos, end).replaceAll("\\s", "");
				pos = end + 1;
				byte[] bytes = new byte[hex.length() / 2];
				for (int i = 0; i < bytes.length; i++) {
					bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
				}
				return new NSData(bytes);
			}
			if (c == '"' || c == '\'') {
				return quoted(c);
			}
			int start = pos;
			while (pos < s.length()) {
				char d = s.charAt(pos);
				if (Character.isLetterOrDigit(d) || "_$+/:.-@".indexOf(d) >= 0) {
					pos++;
				} else {
					break;
				}
			}
			if (start == pos) {
				throw error("unexpected '" + c + "'");
			}
			return s.substring(start, pos);
		}

		String quoted(char quote) {
			pos++;
			StringBuilder sb = new StringBuilder();
			while (pos < s.length()) {
				char c = s.charAt(pos++);
				if (c == quote) {
					return sb.toString();
				}
				if (c == '\\' && pos < s.length()) {
					char e = s.charAt(pos++);
					switch (e) {
					case 'n': sb.append('\n'); break;
					case 't': sb.append('\t'); break;
					case 'r': sb.append('\r'); break;
					case 'U':
					case 'u':
						sb.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
						pos += 4;
						break;
					default: sb.append(e);
					}
				} else {
					sb.append(c);
				}
			}
			throw error("unterminated string");
		}
	}
}
