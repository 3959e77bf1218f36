// Stand-in for the WebObjects API com.webobjects.appserver._private.WOComponentDefinition: finds each component's template on the class path (Name.wo/Name.html + Name.wod, or Name.html) and keeps it parsed; sets the display groups its Name.woo declares.
package com.webobjects.appserver._private;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOElement;
import com.webobjects.foundation.NSForwardException;

import org.apache.log4j.Logger;

public class WOComponentDefinition {

	private static final Logger log = Logger.getLogger(WOComponentDefinition.class);

	/** Parsed templates by name and package; a missing template is kept as the missing marker. */
	private static final Map<String, WOElement> templates = new ConcurrentHashMap<String, WOElement>();
	private static final WOElement missing = new WOStaticHTML("");

	private static ClassLoader loader() {
		ClassLoader l = Thread.currentThread().getContextClassLoader();
		return l == null ? WOComponentDefinition.class.getClassLoader() : l;
	}

	/** The folders a template is looked for in: the package of the component class (so that parts' templates of the same name do not clash), the class path root, Components/. */
	private static String[] folders(String packagePath) {
		return packagePath == null || packagePath.isEmpty() ? new String[] { "", "Components/" } : new String[] { packagePath + "/", "", "Components/" };
	}

	/** [html, wod] of the template, or null. */
	private static URL[] find(String name, String packagePath) {
		for (String folder : folders(packagePath)) {
			URL html = loader().getResource(folder + name + ".wo/" + name + ".html");
			if (html != null) {
				return new URL[] { html, loader().getResource(folder + name + ".wo/" + name + ".wod") };
			}
			html = loader().getResource(folder + name + ".html");
			if (html != null) {
				return new URL[] { html, loader().getResource(folder + name + ".wod") };
			}
		}
		return null;
	}

	private static String read(URL u) {
		if (u == null) {
			return null;
		}
		try (InputStream in = u.openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new NSForwardException(e);
		}
	}

	public static boolean hasTemplateNamed(String name) {
		return find(name, null) != null;
	}

	public static WOElement templateNamed(String name, String packagePath, boolean cache) {
		String key = packagePath + "/" + name;
		WOElement t = cache ? templates.get(key) : null;
		if (t == null) {
			URL[] urls = find(name, packagePath);
			if (urls == null) {
				log.warn("no template for component " + name);
				t = missing;
			} else {
				t = WOTemplateParser.parse(name, read(urls[0]), read(urls[1]));
			}
			templates.put(key, t);
		}
		return t == missing ? null : t;
	}

	/** The variables archived in a component's Name.wo/Name.woo (display groups), by component class; absent ones as an empty map. */
	private static final Map<Class<?>, Map<String, Object>> archives = new ConcurrentHashMap<Class<?>, Map<String, Object>>();

	/** Sets the variables a component's .woo declares (a display group of its class, with its numberOfObjectsPerBatch), as a new component gets them. */
	@SuppressWarnings("unchecked")
	public static void _setArchivedVariables(WOComponent component) {
		Map<String, Object> variables = archives.computeIfAbsent(component.getClass(), c -> {
			String name = c.getSimpleName();
			URL woo = loader().getResource(c.getPackageName().replace('.', '/') + "/" + name + ".wo/" + name + ".woo");
			Object plist = woo == null ? null : com.webobjects.foundation.NSPropertyListSerialization.propertyListFromString(read(woo));
			Object v = plist instanceof Map ? ((Map<String, Object>) plist).get("variables") : null;
			return v instanceof Map ? (Map<String, Object>) v : new java.util.HashMap<String, Object>();
		});
		for (Map.Entry<String, Object> e : variables.entrySet()) {
			Map<String, Object> d = (Map<String, Object>) e.getValue();
			String cls = String.valueOf(d.get("class"));
			com.webobjects.appserver.WODisplayGroup group = cls.endsWith("ERXDisplayGroup") ? new er.extensions.appserver.ERXDisplayGroup<Object>()
					: new com.webobjects.appserver.WODisplayGroup();
			if (d.get("numberOfObjectsPerBatch") != null) {
				group.setNumberOfObjectsPerBatch(Integer.parseInt(d.get("numberOfObjectsPerBatch").toString()));
			}
			component.takeValueForKey(group, e.getKey());
		}
	}

	public static WOElement templateForComponent(WOComponent component) {
		String packagePath = component.getClass() == WOComponent.class ? null : component.getClass().getPackageName().replace('.', '/');
		WOApplication app = WOApplication.application();
		boolean cache = component.isCachingEnabled() && (app == null || app.isCachingEnabled());
		return templateNamed(component._templateName(), packagePath, cache);
	}
}
