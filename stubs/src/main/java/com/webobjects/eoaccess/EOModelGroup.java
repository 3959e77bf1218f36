// Stand-in for the WebObjects API com.webobjects.eoaccess.EOModelGroup: the models found on the class path.
package com.webobjects.eoaccess;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * A model named M is the folder {@code M.eomodeld/} in a class path root (a directory or a jar, at any depth):
 * {@code index.eomodeld} holds the connectionDictionary (URL, username, password, driver) and the entities list
 * ({ name; className; }), and {@code <Entity>.plist} describes each entity (name, className, externalName,
 * primaryKeyAttributes, attributes, relationships); {@code <Entity>.fspec} may hold its named fetch
 * specifications. All files are old-style property lists: { key = value; list = (a, b); }.
 */
public class EOModelGroup {

	private static EOModelGroup defaultGroup;

	private final Map<String, EOModel> models = new LinkedHashMap<String, EOModel>();
	private Map<Class<?>, EOEntity> entitiesByClass;

	public EOModelGroup() {
	}

	/** The group of all models on the class path, loaded on first use. */
	public static synchronized EOModelGroup defaultGroup() {
		if (defaultGroup == null) {
			EOModelGroup group = new EOModelGroup();
			group._loadModelsFromClassPath();
			defaultGroup = group;
		}
		return defaultGroup;
	}

	public static EOModelGroup globalModelGroup() {
		return defaultGroup();
	}

	public EOModel modelNamed(String name) {
		return models.get(name);
	}

	public void addModel(EOModel model) {
		models.put(model.name(), model);
		model._setModelGroup(this);
		entitiesByClass = null;
	}

	public EOModel addModelWithPathURL(URL url) {
		EOModel model = new EOModel(url);
		addModel(model);
		return model;
	}

	public EOEntity entityNamed(String entityName) {
		if (entityName == null) {
			return null;
		}
		for (EOModel m : models.values()) {
			EOEntity e = m.entityNamed(entityName);
			if (e != null) {
				return e;
			}
		}
		return null;
	}

	/** The entity whose className is the class (or, failing that, a superclass) of the instances. */
	public synchronized EOEntity _entityForClass(Class<?> c) {
		if (entitiesByClass == null) {
			entitiesByClass = new LinkedHashMap<Class<?>, EOEntity>();
		}
		if (entitiesByClass.containsKey(c)) {
			return entitiesByClass.get(c);
		}
		EOEntity found = null;
		for (Class<?> k = c; k != null && found == null; k = k.getSuperclass()) {
			for (EOModel m : models.values()) {
				for (EOEntity e : m.entities()) {
					if (k.getName().equals(e.className())) {
						found = e;
						break;
					}
				}
				if (found != null) {
					break;
				}
			}
		}
		entitiesByClass.put(c, found);
		return found;
	}

	// ---------------------------------------------------------------- discovery

	void _loadModelsFromClassPath() {
		TreeSet<String> seen = new TreeSet<String>();
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = EOModelGroup.class.getClassLoader();
		}
		try {
			for (Enumeration<URL> roots = loader.getResources(""); roots.hasMoreElements();) {
				URL root = roots.nextElement();
				if ("file".equals(root.getProtocol())) {
					_scanDirectory(new File(root.toURI()), 0, seen);
				}
			}
			for (Enumeration<URL> roots = loader.getResources("META-INF/MANIFEST.MF"); roots.hasMoreElements();) {
				URL url = roots.nextElement();
				if ("jar".equals(url.getProtocol())) {
					_scanJar(((JarURLConnection) url.openConnection()).getJarFile(), seen);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("Cannot scan the class path for models", e);
		}
		for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
			if (entry.isEmpty()) {
				continue;
			}
			File f = new File(entry);
			try {
				if (f.isDirectory()) {
					_scanDirectory(f, 0, seen);
				} else if (f.isFile() && f.getName().endsWith(".jar")) {
					try (JarFile jar = new JarFile(f)) {
						_scanJar(jar, seen);
					}
				}
			} catch (IOException e) {
				throw new IllegalStateException("Cannot read " + f, e);
			}
		}
	}

	private void _scanDirectory(File dir, int depth, TreeSet<String> seen) throws java.net.MalformedURLException {
		File[] files = dir.listFiles();
		if (files == null || depth > 4) {
			return;
		}
		for (File f : files) {
			if (!f.isDirectory()) {
				continue;
			}
			if (f.getName().endsWith(".eomodeld")) {
				if (new File(f, "index.eomodeld").isFile() && seen.add(f.getName())) {
					addModelWithPathURL(f.toURI().toURL());
				}
			} else if (!f.getName().endsWith(".wo") && !f.getName().startsWith(".")) {
				_scanDirectory(f, depth + 1, seen);
			}
		}
	}

	private void _scanJar(JarFile jar, TreeSet<String> seen) throws IOException {
		for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements();) {
			String name = entries.nextElement().getName();
			if (name.endsWith(".eomodeld/index.eomodeld")) {
				String folder = name.substring(0, name.length() - "index.eomodeld".length());
				String modelFolder = folder.substring(0, folder.length() - 1);
				modelFolder = modelFolder.substring(modelFolder.lastIndexOf('/') + 1);
				if (seen.add(modelFolder)) {
					addModelWithPathURL(new URL("jar:" + new File(jar.getName()).toURI().toURL() + "!/" + folder));
				}
			}
		}
	}

	static String _read(URL url) {
		try (InputStream in = url.openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	public String toString() {
		return "<EOModelGroup " + models.keySet() + ">";
	}
}
