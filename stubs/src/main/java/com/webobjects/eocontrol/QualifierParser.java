// Stand-in for the WebObjects API (com.webobjects.eocontrol): the parser behind EOQualifier.qualifierWithQualifierFormat.
package com.webobjects.eocontrol;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSSelector;

class QualifierParser {

	private final String text;
	private final List<?> arguments;
	private int pos;
	private int argIndex;

	QualifierParser(String format, List<?> arguments) {
		this.text = format == null ? "" : format;
		this.arguments = arguments == null ? new NSArray<Object>() : arguments;
	}

	EOQualifier parse() {
		EOQualifier q = parseOr();
		skipSpaces();
		if (pos < text.length()) {
			throw error("unexpected text");
		}
		return q;
	}

	private IllegalArgumentException error(String what) {
		return new IllegalArgumentException("Qualifier format '" + text + "': " + what + " at " + pos);
	}

	private EOQualifier parseOr() {
		List<EOQualifier> parts = new ArrayList<EOQualifier>();
		parts.add(parseAnd());
		while (word("or")) {
			parts.add(parseAnd());
		}
		return parts.size() == 1 ? parts.get(0) : new EOOrQualifier(parts);
	}

	private EOQualifier parseAnd() {
		List<EOQualifier> parts = new ArrayList<EOQualifier>();
		parts.add(parseNot());
		while (word("and")) {
			parts.add(parseNot());
		}
		return parts.size() == 1 ? parts.get(0) : new EOAndQualifier(parts);
	}

	private EOQualifier parseNot() {
		if (word("not")) {
			return new EONotQualifier(parseNot());
		}
		skipSpaces();
		if (peek() == '(') {
			pos++;
			EOQualifier q = parseOr();
			expect(')');
			return q;
		}
		return parseComparison();
	}

	private EOQualifier parseComparison() {
		skipSpaces();
		String key;
		if (text.startsWith("%@", pos) || text.startsWith("%s", pos) || text.startsWith("%K", pos)) {
			pos += 2;
			Object arg = nextArgument();
			key = arg == null ? null : arg.toString();
		} else {
			key = identifier();
		}
		if (key == null || key.isEmpty()) {
			throw error("key expected");
		}
		skipSpaces();
		if (word("in")) {
			return inList(key);
		}
		String op = operator();
		NSSelector selector = EOQualifier.operatorSelectorForString(op);
		if (selector == null) {
			throw error("unknown operator " + op);
		}
		skipSpaces();
		char c = peek();
		if (c == '%') {
			pos++;
			char kind = pos < text.length() ? text.charAt(pos++) : ' ';
			Object arg = nextArgument();
			if (kind == 'K') {
				return new EOKeyComparisonQualifier(key, selector, String.valueOf(arg));
			}
			return new EOKeyValueQualifier(key, selector, arg);
		}
		if (c == '\'' || c == '"') {
			return new EOKeyValueQualifier(key, selector, quoted());
		}
		if (c == '$') {
			pos++;
			return new EOKeyValueQualifier(key, selector, new EOQualifierVariable(identifier()));
		}
		if (c == '-' || c == '+' || Character.isDigit(c)) {
			return new EOKeyValueQualifier(key, selector, number());
		}
		String right = identifier();
		if (right.isEmpty()) {
			throw error("value expected");
		}
		if (right.equalsIgnoreCase("nil") || right.equalsIgnoreCase("null")) {
			return new EOKeyValueQualifier(key, selector, null);
		}
		if (right.equalsIgnoreCase("true") || right.equalsIgnoreCase("yes")) {
			return new EOKeyValueQualifier(key, selector, Boolean.TRUE);
		}
		if (right.equalsIgnoreCase("false") || right.equalsIgnoreCase("no")) {
			return new EOKeyValueQualifier(key, selector, Boolean.FALSE);
		}
		return new EOKeyComparisonQualifier(key, selector, right);
	}

	private EOQualifier inList(String key) {
		expect('(');
		List<EOQualifier> parts = new ArrayList<EOQualifier>();
		skipSpaces();
		while (peek() != ')') {
			Object v;
			char c = peek();
			if (c == '%') {
				pos += 2;
				v = nextArgument();
			} else if (c == '\'' || c == '"') {
				v = quoted();
			} else {
				v = number();
			}
			if (v instanceof List) {
				for (Object o : (List<?>) v) {
					parts.add(new EOKeyValueQualifier(key, EOQualifier.QualifierOperatorEqual, o));
				}
			} else {
				parts.add(new EOKeyValueQualifier(key, EOQualifier.QualifierOperatorEqual, v));
			}
			skipSpaces();
			if (peek() == ',') {
				pos++;
				skipSpaces();
			}
		}
		pos++;
		return new EOOrQualifier(parts);
	}

	private Object nextArgument() {
		if (argIndex >= arguments.size()) {
			throw error("too few arguments");
		}
		Object arg = arguments.get(argIndex++);
		return arg instanceof NSKeyValueCoding.Null ? null : arg;
	}

	private String operator() {
		skipSpaces();
		int start = pos;
		while (pos < text.length() && "=!<>".indexOf(text.charAt(pos)) >= 0) {
			pos++;
		}
		if (pos > start) {
			return text.substring(start, pos);
		}
		String w = identifier();
		return w;
	}

	private String identifier() {
		skipSpaces();
		int start = pos;
		while (pos < text.length()) {
			char c = text.charAt(pos);
			if (Character.isLetterOrDigit(c) || c == '_' || c == '.' || c == '@' || c == '$') {
				pos++;
			} else {
				break;
			}
		}
		return text.substring(start, pos);
	}

	private Object number() {
		skipSpaces();
		int start = pos;
		if (peek() == '-' || peek() == '+') {
			pos++;
		}
		while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
			pos++;
		}
		String n = text.substring(start, pos);
		if (n.isEmpty() || n.equals("-") || n.equals("+")) {
			throw error("number expected");
		}
		if (n.indexOf('.') >= 0) {
			return new BigDecimal(n);
		}
		long l = Long.parseLong(n.startsWith("+") ? n.substring(1) : n);
		return l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE ? (Object) Integer.valueOf((int) l) : (Object) Long.valueOf(l);
	}

	private String quoted() {
		char q = text.charAt(pos++);
		StringBuilder s = new StringBuilder();
		while (pos < text.length() && text.charAt(pos) != q) {
			char c = text.charAt(pos++);
			if (c == '\\' && pos < text.length()) {
				c = text.charAt(pos++);
			}
			s.append(c);
		}
		if (pos >= text.length()) {
			throw error("unterminated string");
		}
		pos++;
		return s.toString();
	}

	private boolean word(String w) {
		skipSpaces();
		int end = pos + w.length();
		if (end <= text.length() && text.regionMatches(true, pos, w, 0, w.length())
				&& (end == text.length() || !(Character.isLetterOrDigit(text.charAt(end)) || text.charAt(end) == '_'))) {
			pos = end;
			return true;
		}
		return false;
	}

	private void expect(char c) {
		skipSpaces();
		if (peek() != c) {
			throw error("'" + c + "' expected");
		}
		pos++;
	}

	private char peek() {
		return pos < text.length() ? text.charAt(pos) : '\0';
	}

	private void skipSpaces() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
	}
}
