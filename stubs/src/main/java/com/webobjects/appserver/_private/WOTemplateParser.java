// Stand-in for the WebObjects API com.webobjects.appserver._private.WOTemplateParser: reads an HTML template (&lt;webobject name&gt;, &lt;wo name&gt; and inline &lt;wo:Type&gt; tags) and its .wod declarations into elements.
package com.webobjects.appserver._private;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOAssociation;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WODynamicElement;
import com.webobjects.appserver.WOElement;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSForwardException;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import ognl.helperfunction.WOHelperFunctionTagRegistry;
import ognl.helperfunction.WOTagProcessor;

public class WOTemplateParser {

	private static final Map<String, Class<? extends WOElement>> builtIn = new HashMap<String, Class<? extends WOElement>>();

	static {
		builtIn.put("WOString", WOString.class);
		builtIn.put("WOConditional", WOConditional.class);
		builtIn.put("WORepetition", WORepetition.class);
		builtIn.put("WOHyperlink", WOHyperlink.class);
		builtIn.put("WOForm", WOForm.class);
		builtIn.put("WOTextField", WOTextField.class);
		builtIn.put("WOText", WOText.class);
		builtIn.put("WOPasswordField", WOPasswordField.class);
		builtIn.put("WOCheckBox", WOCheckBox.class);
		builtIn.put("WOPopUpButton", WOPopUpButton.class);
		builtIn.put("WOSubmitButton", WOSubmitButton.class);
		builtIn.put("WOGenericContainer", WOGenericContainer.class);
		builtIn.put("WOComponentContent", WOComponentContent.class);
		builtIn.put("WOFileUpload", WOFileUpload.class);
		builtIn.put("WOSwitchComponent", WOSwitchComponent.class);
	}

	private final String templateName;
	private final Map<String, WODeclaration> declarations;
	private int inlineCount;

	private WOTemplateParser(String templateName, Map<String, WODeclaration> declarations) {
		this.templateName = templateName;
		this.declarations = declarations;
	}

	/** The element tree of a template; wod may be null. */
	public static WOElement parse(String templateName, String html, String wod) {
		WOTemplateParser p = new WOTemplateParser(templateName, wod == null ? new HashMap<String, WODeclaration>() : parseDeclarations(wod, templateName));
		return p.parseHTML(html);
	}

	// HTML

	private static final class Open {
		final String tagName;
		final WODeclaration declaration;
		final NSMutableArray<WOElement> children = new NSMutableArray<WOElement>();

		Open(String tagName, WODeclaration declaration) {
			this.tagName = tagName;
			this.declaration = declaration;
		}
	}

	private static boolean startsWithIgnoreCase(String s, int at, String prefix) {
		return s.regionMatches(true, at, prefix, 0, prefix.length());
	}

	/** The tag name of a dynamic tag at i ("webobject", "wo" or "wo:Type"), or null. */
	private static String dynamicTagAt(String html, int i, boolean closing) {
		int j = i + (closing ? 2 : 1);
		for (String t : new String[] { "webobject", "wo:", "wo" }) {
			if (startsWithIgnoreCase(html, j, t)) {
				int end = j + t.length();
				if (t.equals("wo:")) {
					while (end < html.length() && (Character.isLetterOrDigit(html.charAt(end)) || html.charAt(end) == '_' || html.charAt(end) == '.')) {
						end++;
					}
					return html.substring(j, end);
				}
				if (end < html.length() && (Character.isWhitespace(html.charAt(end)) || html.charAt(end) == '>' || html.charAt(end) == '/')) {
					return html.substring(j, end).toLowerCase(Locale.ROOT);
				}
			}
		}
		return null;
	}

	/** The index of the '>' ending the tag that starts at i, skipping quoted values. */
	private static int tagEnd(String html, int i) {
		char quote = 0;
		for (int k = i; k < html.length(); k++) {
			char c = html.charAt(k);
			if (quote != 0) {
				if (c == quote) {
					quote = 0;
				}
			} else if (c == '"' || c == '\'') {
				quote = c;
			} else if (c == '>') {
				return k;
			}
		}
		return -1;
	}

	private WOElement parseHTML(String html) {
		Deque<Open> stack = new ArrayDeque<Open>();
		Open root = new Open(null, null);
		stack.push(root);
		StringBuilder text = new StringBuilder();
		int i = 0;
		while (i < html.length()) {
			char c = html.charAt(i);
			if (c == '<' && i + 1 < html.length()) {
				boolean closing = html.charAt(i + 1) == '/';
				String tag = dynamicTagAt(html, i, closing);
				int end = tag == null ? -1 : tagEnd(html, i);
				if (tag != null && end > 0) {
					flush(text, stack.peek());
					if (closing) {
						Open open = stack.pop();
						if (open == root || !open.tagName.equalsIgnoreCase(tag)) {
							throw new IllegalStateException("template " + templateName + ": unexpected </" + tag + "> at " + i);
						}
						stack.peek().children.add(element(open.declaration, open.children));
					} else {
						String inside = html.substring(i + 1 + tag.length(), end).trim();
						boolean selfClosing = inside.endsWith("/");
						if (selfClosing) {
							inside = inside.substring(0, inside.length() - 1);
						}
						WODeclaration d = declarationFor(tag, parseAttributes(inside));
						if (selfClosing) {
							stack.peek().children.add(element(d, null));
						} else {
							stack.push(new Open(tag, d));
						}
					}
					i = end + 1;
					continue;
				}
			}
			text.append(c);
			i++;
		}
		flush(text, stack.peek());
		if (stack.size() != 1) {
			throw new IllegalStateException("template " + templateName + ": <" + stack.peek().tagName + "> is not closed");
		}
		return root.children.size() == 1 ? root.children.get(0) : new WODynamicGroup(templateName, null, root.children);
	}

	private static void flush(StringBuilder text, Open open) {
		if (text.length() > 0) {
			open.children.add(new WOStaticHTML(text.toString()));
			text.setLength(0);
		}
	}

	/** Attributes: key="v", key='v', key=v or key alone. */
	private static Map<String, String> parseAttributes(String s) {
		Map<String, String> r = new java.util.LinkedHashMap<String, String>();
		int i = 0;
		while (i < s.length()) {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
				i++;
			}
			int k = i;
			while (i < s.length() && !Character.isWhitespace(s.charAt(i)) && s.charAt(i) != '=') {
				i++;
			}
			if (k == i) {
				i++;
				continue;
			}
			String key = s.substring(k, i);
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
				i++;
			}
			String value = null;
			if (i < s.length() && s.charAt(i) == '=') {
				i++;
				while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
					i++;
				}
				if (i < s.length() && (s.charAt(i) == '"' || s.charAt(i) == '\'')) {
					char q = s.charAt(i++);
					int e = s.indexOf(q, i);
					e = e < 0 ? s.length() : e;
					value = s.substring(i, e);
					i = e + 1;
				} else {
					int e = i;
					while (e < s.length() && !Character.isWhitespace(s.charAt(e))) {
						e++;
					}
					value = s.substring(i, e);
					i = e;
				}
			}
			r.put(key, value);
		}
		return r;
	}

	private WODeclaration declarationFor(String tag, Map<String, String> attributes) {
		if (!tag.toLowerCase(Locale.ROOT).startsWith("wo:")) {
			String name = attributes.get("name");
			WODeclaration d = name == null ? null : declarations.get(name);
			if (d == null) {
				throw new IllegalStateException("template " + templateName + ": no declaration named " + name);
			}
			return d;
		}
		String type = tag.substring(3);
		NSMutableDictionary<String, WOAssociation> associations = new NSMutableDictionary<String, WOAssociation>();
		for (Map.Entry<String, String> e : attributes.entrySet()) {
			String v = e.getValue();
			if (v == null) {
				associations.setObjectForKey(WOAssociation.associationWithValue(Boolean.TRUE), e.getKey());
			} else if (v.startsWith("$")) {
				associations.setObjectForKey(WOAssociation.associationWithKeyPath(v.substring(1)), e.getKey());
			} else if (v.startsWith("^")) {
				associations.setObjectForKey(WOAssociation.associationWithKeyPath(v), e.getKey());
			} else {
				associations.setObjectForKey(WOAssociation.associationWithValue(v.replace("\\$", "$")), e.getKey());
			}
		}
		String name = "_" + type + "_" + (++inlineCount);
		WOTagProcessor processor = WOHelperFunctionTagRegistry.tagProcessorMap().get(type);
		if (processor != null) {
			return processor.createDeclaration(name, type, associations);
		}
		return new WODeclaration(name, type, associations);
	}

	/** The element a declaration stands for: a built-in element, a dynamic element class, or a child component. */
	private WOElement element(WODeclaration d, NSArray<WOElement> children) {
		String type = d.type();
		String full = WOHelperFunctionTagRegistry.tagShortcutMap().get(type);
		if (full != null) {
			type = full;
		}
		WOElement content = children == null || children.isEmpty() ? null
				: children.size() == 1 ? children.get(0) : new WODynamicGroup(d.name(), null, children);
		NSDictionary<String, WOAssociation> associations = d.associations();
		Class<?> c = builtIn.get(type);
		if (c == null) {
			c = WOApplication.application()._classForName(type, WOElement.class);
		}
		if (c == null) {
			if (WOComponentDefinition.hasTemplateNamed(type)) {
				return new WOComponentReference(d.name(), null, type, associations, content);
			}
			throw new IllegalStateException("template " + templateName + ": no element or component named " + type + " (" + d.name() + ")");
		}
		if (WOComponent.class.isAssignableFrom(c)) {
			return new WOComponentReference(d.name(), c, null, associations, content);
		}
		if (!WODynamicElement.class.isAssignableFrom(c)) {
			throw new IllegalStateException("template " + templateName + ": " + c.getName() + " is not an element");
		}
		// the element's content is always a group, so that it has element ids of its own
		WOElement group = new WODynamicGroup(d.name(), null, children == null ? new NSMutableArray<WOElement>() : children);
		try {
			try {
				Constructor<?> k = c.getConstructor(String.class, NSDictionary.class, WOElement.class);
				return (WOElement) k.newInstance(d.name(), associations, group);
			} catch (NoSuchMethodException e) {
				Constructor<?> k = c.getConstructor(String.class, NSDictionary.class, NSMutableArray.class);
				return (WOElement) k.newInstance(d.name(), associations, children == null ? new NSMutableArray<WOElement>() : new NSMutableArray<WOElement>(children));
			}
		} catch (InvocationTargetException e) {
			throw NSForwardException._runtimeExceptionForThrowable(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new NSForwardException(e);
		}
	}

	// .wod

	/** Declarations: Name : Type { key = value; ... } with // and block comments. */
	static Map<String, WODeclaration> parseDeclarations(String wod, String templateName) {
		Map<String, WODeclaration> r = new HashMap<String, WODeclaration>();
		WodScanner s = new WodScanner(wod, templateName);
		while (s.skipSpace()) {
			String name = s.word();
			s.expect(':');
			String type = s.word();
			s.expect('{');
			NSMutableDictionary<String, WOAssociation> associations = new NSMutableDictionary<String, WOAssociation>();
			while (s.skipSpace() && !s.peek('}')) {
				String key = s.word();
				s.expect('=');
				associations.setObjectForKey(s.value(), key);
				s.skipSpace();
				if (s.peek(';')) {
					s.expect(';');
				}
			}
			s.expect('}');
			r.put(name, new WODeclaration(name, type, associations));
		}
		return r;
	}

	private static final class WodScanner {
		private final String s;
		private final String templateName;
		private int i;

		WodScanner(String s, String templateName) {
			this.s = s;
			this.templateName = templateName;
		}

		/** Skips blanks and comments; false at the end. */
		boolean skipSpace() {
			while (i < s.length()) {
				char c = s.charAt(i);
				if (Character.isWhitespace(c)) {
					i++;
				} else if (s.startsWith("//", i)) {
					int e = s.indexOf('\n', i);
					i = e < 0 ? s.length() : e + 1;
				} else if (s.startsWith("/*", i)) {
					int e = s.indexOf("*/", i + 2);
					i = e < 0 ? s.length() : e + 2;
				} else {
					return true;
				}
			}
			return false;
		}

		boolean peek(char c) {
			return i < s.length() && s.charAt(i) == c;
		}

		void expect(char c) {
			skipSpace();
			if (!peek(c)) {
				throw new IllegalStateException(templateName + ".wod: expected '" + c + "' at " + i);
			}
			i++;
		}

		String word() {
			skipSpace();
			int k = i;
			while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || "_.@^?-$".indexOf(s.charAt(i)) >= 0)) {
				i++;
			}
			if (k == i) {
				throw new IllegalStateException(templateName + ".wod: expected a name at " + i);
			}
			return s.substring(k, i);
		}

		WOAssociation value() {
			skipSpace();
			if (peek('"')) {
				StringBuilder b = new StringBuilder();
				i++;
				while (i < s.length() && s.charAt(i) != '"') {
					char c = s.charAt(i++);
					if (c == '\\' && i < s.length()) {
						char e = s.charAt(i++);
						b.append(e == 'n' ? '\n' : e == 't' ? '\t' : e);
					} else {
						b.append(c);
					}
				}
				i++;
				return WOAssociation.associationWithValue(b.toString());
			}
			int k = i;
			while (i < s.length() && s.charAt(i) != ';' && s.charAt(i) != '}' && !Character.isWhitespace(s.charAt(i))) {
				i++;
			}
			String v = s.substring(k, i);
			if (v.equals("true") || v.equals("YES")) {
				return WOAssociation.associationWithValue(Boolean.TRUE);
			}
			if (v.equals("false") || v.equals("NO")) {
				return WOAssociation.associationWithValue(Boolean.FALSE);
			}
			if (v.matches("-?\\d+")) {
				return WOAssociation.associationWithValue(Integer.valueOf(v));
			}
			if (v.matches("-?\\d*\\.\\d+")) {
				return WOAssociation.associationWithValue(new java.math.BigDecimal(v));
			}
			return WOAssociation.associationWithKeyPath(v);
		}
	}
}
