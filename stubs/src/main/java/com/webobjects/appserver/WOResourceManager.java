// Stand-in for the WebObjects API com.webobjects.appserver.WOResourceManager: finds resources on the class path, gives their wr/ URLs and localized strings.
package com.webobjects.appserver;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;

public class WOResourceManager {

	private final Map<String, NSDictionary<String, String>> stringTables = new ConcurrentHashMap<String, NSDictionary<String, String>>();

	private static ClassLoader loader() {
		ClassLoader l = Thread.currentThread().getContextClassLoader();
		return l == null ? WOResourceManager.class.getClassLoader() : l;
	}

	private static boolean safe(String name) {
		return name != null && !name.isEmpty() && !name.contains("..") && !name.startsWith("/");
	}

	/** A resource of the class path: name, Resources/name or WebServerResources/name; null when there is none. */
	public URL pathURLForResourceNamed(String name, String framework, NSArray<String> languages) {
		if (!safe(name)) {
			return null;
		}
		// the application's own resources (its package folder) come before the frameworks' ones
		WOApplication app = framework == null ? WOApplication.application() : null;
		String own = app == null ? name : app.getClass().getPackageName().replace('.', '/') + "/" + name;
		// The languages argument is never used here, so no .lproj folder is searched; WebObjects
		// looks in the language folders of the resource first.
		for (String p : new String[] { own, name, "Resources/" + name, "WebServerResources/" + name }) {
			URL u = loader().getResource(p);
			if (u != null) {
				return u;
			}
		}
		return null;
	}

	/** The web server resource WebServerResources/name of the class path, as served under wr/. */
	public URL webServerResourceURL(String name) {
		return safe(name) ? loader().getResource("WebServerResources/" + name) : null;
	}

	/** The URL of a web server resource: &lt;application&gt;/wr/name. */
	public String urlForResourceNamed(String name, String framework, NSArray<String> languages, WORequest request) {
		// Framework and languages are ignored here, so each name maps to the same wr/ URL;
		// WebObjects builds the URL from the named framework and language folder.
		WOApplication app = WOApplication.application();
		String key = app.resourceRequestHandlerKey();
		WOContext c = request != null && request.context() != null ? request.context() : WOContext._current();
		if (c != null) {
			return c.urlWithRequestHandlerKey(key, name, null);
		}
		return app.applicationBaseURL() + "/" + key + "/" + name;
	}

	public String contentTypeForResourceNamed(String name) {
		String n = name.toLowerCase(Locale.ROOT);
		if (n.endsWith(".css")) {
			return "text/css";
		}
		if (n.endsWith(".js")) {
			return "text/javascript";
		}
		if (n.endsWith(".svg")) {
			return "image/svg+xml";
		}
		if (n.endsWith(".json")) {
			return "application/json";
		}
		return URLConnection.guessContentTypeFromName(name);
	}

	/** A localized string: the table &lt;table&gt;.strings of the first language's lproj folder that has the key. */
	public String stringForKey(String key, String table, String defaultValue, String framework, List<String> languages) {
		if (key == null) {
			return defaultValue;
		}
		String t = table == null ? "Localizable" : table;
		List<String> folders = new java.util.ArrayList<String>();
		if (languages != null) {
			for (String l : languages) {
				folders.add(l + ".lproj/");
			}
		}
		folders.add("Nonlocalized.lproj/");
		folders.add("");
		for (String folder : folders) {
			NSDictionary<String, String> strings = stringTable(folder + t + ".strings");
			String v = strings.objectForKey(key);
			if (v != null) {
				return v;
			}
		}
		return defaultValue;
	}

	private NSDictionary<String, String> stringTable(String path) {
		return stringTables.computeIfAbsent(path, p -> {
			NSMutableDictionary<String, String> d = new NSMutableDictionary<String, String>();
			URL u = pathURLForResourceNamed(p, null, null);
			if (u != null) {
				try (InputStream in = u.openStream()) {
					parseStrings(new String(in.readAllBytes(), StandardCharsets.UTF_8), d);
				} catch (IOException e) {
					// unreadable table: empty
				}
			}
			return d;
		});
	}

	/** Reads "key" = "value"; pairs, skipping comments. */
	static void parseStrings(String s, NSMutableDictionary<String, String> d) {
		int i = 0;
		int n = s.length();
		String key = null;
		while (i < n) {
			char c = s.charAt(i);
			if (c == '/' && i + 1 < n && s.charAt(i + 1) == '/') {
				while (i < n && s.charAt(i) != '\n') {
					i++;
				}
			} else if (c == '/' && i + 1 < n && s.charAt(i + 1) == '*') {
				int end = s.indexOf("*/", i + 2);
				i = end < 0 ? n : end + 2;
			} else if (c == '"') {
				StringBuilder b = new StringBuilder();
				i++;
				while (i < n && s.charAt(i) != '"') {
					char x = s.charAt(i);
					if (x == '\\' && i + 1 < n) {
						char e = s.charAt(++i);
						b.append(e == 'n' ? '\n' : e == 't' ? '\t' : e);
					} else {
						b.append(x);
					}
					i++;
				}
				i++;
				if (key == null) {
					key = b.toString();
				} else {
					d.setObjectForKey(b.toString(), key);
					key = null;
				}
			} else if (c == ';') {
				key = null;
				i++;
			} else {
				i++;
			}
		}
	}
}
