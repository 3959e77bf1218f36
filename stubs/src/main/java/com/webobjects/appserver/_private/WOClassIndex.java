// Stand-in for the WebObjects API com.webobjects.appserver._private.WOClassIndex: one scan of the class path, read from class-file headers, to find classes by simple name and subclasses by superclass.
package com.webobjects.appserver._private;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public class WOClassIndex {

	private static Map<String, String> superclasses;
	private static Map<String, List<String>> bySimpleName;

	private static ClassLoader loader() {
		ClassLoader l = Thread.currentThread().getContextClassLoader();
		return l == null ? WOClassIndex.class.getClassLoader() : l;
	}

	private static synchronized void scan() {
		if (superclasses != null) {
			return;
		}
		superclasses = new HashMap<String, String>();
		bySimpleName = new HashMap<String, List<String>>();
		Set<String> roots = new LinkedHashSet<String>();
		String cp = System.getProperty("java.class.path");
		if (cp != null) {
			for (String s : cp.split(File.pathSeparator)) {
				if (!s.isEmpty()) {
					roots.add(new File(s).getAbsolutePath());
				}
			}
		}
		for (ClassLoader l = loader(); l != null; l = l.getParent()) {
			if (l instanceof URLClassLoader) {
				for (URL u : ((URLClassLoader) l).getURLs()) {
					if ("file".equals(u.getProtocol())) {
						try {
							roots.add(Paths.get(u.toURI()).toFile().getAbsolutePath());
						} catch (Exception e) {
							// not a plain file URL
						}
					}
				}
			}
		}
		for (String root : roots) {
			File f = new File(root);
			try {
				if (f.isDirectory()) {
					scanDirectory(f.toPath());
				} else if (f.isFile() && root.endsWith(".jar")) {
					scanJar(f);
				}
			} catch (IOException e) {
				// unreadable entry of the class path: skipped
			}
		}
	}

	private static void scanDirectory(Path dir) throws IOException {
		try (Stream<Path> s = Files.walk(dir)) {
			s.filter(p -> p.toString().endsWith(".class")).forEach(p -> {
				try {
					add(Files.readAllBytes(p));
				} catch (IOException e) {
					// skipped
				}
			});
		}
	}

	private static void scanJar(File file) throws IOException {
		try (JarFile jar = new JarFile(file)) {
			Enumeration<JarEntry> en = jar.entries();
			while (en.hasMoreElements()) {
				JarEntry e = en.nextElement();
				String n = e.getName();
				if (n.endsWith(".class") && !n.startsWith("META-INF/") && !n.contains("$") && !n.endsWith("module-info.class")) {
					try (InputStream in = jar.getInputStream(e)) {
						add(in.readAllBytes());
					}
				}
			}
		}
	}

	/** Reads this class and super class names from the class-file header. */
	private static void add(byte[] bytes) {
		try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes))) {
			if (in.readInt() != 0xCAFEBABE) {
				return;
			}
			in.readUnsignedShort();
			in.readUnsignedShort();
			int count = in.readUnsignedShort();
			String[] utf8 = new String[count];
			int[] classNameIndex = new int[count];
			for (int i = 1; i < count; i++) {
				int tag = in.readUnsignedByte();
				switch (tag) {
				case 1: utf8[i] = in.readUTF(); break;
				case 7: classNameIndex[i] = in.readUnsignedShort(); break;
				case 8: case 16: case 19: case 20: in.readUnsignedShort(); break;
				case 15: in.skipBytes(3); break;
				case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: in.skipBytes(4); break;
				case 5: case 6: in.skipBytes(8); i++; break;
				default: return;
				}
			}
			in.readUnsignedShort();
			int thisClass = in.readUnsignedShort();
			int superClass = in.readUnsignedShort();
			String name = utf8[classNameIndex[thisClass]].replace('/', '.');
			if (name.contains("$")) {
				return;
			}
			String sup = superClass == 0 ? null : utf8[classNameIndex[superClass]].replace('/', '.');
			superclasses.put(name, sup);
			bySimpleName.computeIfAbsent(name.substring(name.lastIndexOf('.') + 1), k -> new ArrayList<String>()).add(name);
		} catch (IOException | RuntimeException e) {
			// not a readable class file
		}
	}

	private static boolean inherits(String name, String ancestor) {
		for (String n = name; n != null; n = superclasses.get(n)) {
			if (n.equals(ancestor)) {
				return true;
			}
		}
		return false;
	}

	/** Whether the class stands in the package of an application other than the running program's (another site program's). */
	private static boolean ofAnotherProgram(String name, String programPackage) {
		for (String application : bySimpleName.getOrDefault("Application", new ArrayList<String>())) {
			String p = application.substring(0, application.lastIndexOf('.'));
			if (!p.equals(programPackage) && name.startsWith(p + ".") && inherits(application, "com.webobjects.appserver.WOApplication")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The class of that simple name that is a kind of the given class, among the frameworks' classes and the running program's
	 * (the package of its application, preferred), never another program's.
	 */
	public static Class<?> classForSimpleName(String simpleName, Class<?> kind, String preferredPackage) {
		scan();
		List<String> candidates = bySimpleName.get(simpleName);
		if (candidates == null) {
			return null;
		}
		String chosen = null;
		for (String c : candidates) {
			if (!inherits(c, kind.getName()) && !kind.equals(Object.class) || preferredPackage != null && ofAnotherProgram(c, preferredPackage)) {
				continue;
			}
			if (chosen == null || (preferredPackage != null && c.startsWith(preferredPackage + "."))) {
				chosen = c;
			}
		}
		if (chosen == null) {
			return null;
		}
		try {
			return Class.forName(chosen, false, loader());
		} catch (ClassNotFoundException | LinkageError e) {
			return null;
		}
	}

	/** The names of the scanned classes that inherit from the given class (not the class itself). */
	public static List<String> subclassNamesOf(Class<?> ancestor) {
		scan();
		List<String> r = new ArrayList<String>();
		for (String n : superclasses.keySet()) {
			if (!n.equals(ancestor.getName()) && inherits(n, ancestor.getName())) {
				r.add(n);
			}
		}
		java.util.Collections.sort(r);
		return r;
	}
}
