// Stand-in for the Wonder API er.extensions.foundation.ERXProperties: settings from the Properties resource files on the classpath, overridden by System properties (which hold the -Key value arguments).
package er.extensions.foundation;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSPropertyListSerialization;

public class ERXProperties {

	/** The resource name of the settings file each part may ship. */
	public static final String PropertiesResourceName = "Properties";

	private static volatile Properties fileProperties;

	/** Reads every "Properties" resource on the classpath; the first on the classpath wins. */
	private static Properties fileProperties() {
		Properties p = fileProperties;
		if (p == null) {
			synchronized (ERXProperties.class) {
				if (fileProperties == null) {
					fileProperties = loadFileProperties();
				}
				p = fileProperties;
			}
		}
		return p;
	}

	/** The application's own resource folder (its package path): its Properties are read over the shared ones. */
	private static volatile String applicationFolder;

	/** Set by ERXApplication.main: each site keeps its Properties in its package folder, e.g. it/belmedor/xtro/vw/Properties. */
	public static void _setApplicationFolder(String folder) {
		applicationFolder = folder;
		fileProperties = null;
	}

	/** The package folder of the program's main class (the application's bundle), known before main runs. */
	private static String mainClassFolder() {
		String command = System.getProperty("sun.java.command", "").trim();
		String mainClass = command.isEmpty() ? "" : command.split("\\s+")[0];
		int dot = mainClass.lastIndexOf('.');
		return dot < 0 || mainClass.endsWith(".jar") ? null : mainClass.substring(0, dot).replace('.', '/');
	}

	private static Properties loadFileProperties() {
		Properties p = new Properties();
		try {
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			if (cl == null) {
				cl = ERXProperties.class.getClassLoader();
			}
			List<URL> urls = Collections.list(cl.getResources(PropertiesResourceName));
			List<URL> reversed = new ArrayList<URL>(urls);
			Collections.reverse(reversed);
			for (URL url : reversed) {
				try (InputStream in = url.openStream()) {
					p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
				}
			}
			String folder = applicationFolder != null ? applicationFolder : mainClassFolder();
			URL own = folder == null ? null : cl.getResource(folder + "/" + PropertiesResourceName);
			if (own != null) {
				try (InputStream in = own.openStream()) {
					p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read the Properties resources", e);
		}
		return p;
	}

	/** The value of the key: a System property (or -Key value argument) first, else the Properties files; trimmed, or null. */
	public static String stringForKey(String key) {
		if (key == null) {
			return null;
		}
		String v = System.getProperty(key);
		if (v == null) {
			v = fileProperties().getProperty(key);
		}
		return v == null ? null : v.trim();
	}

	public static String stringForKeyWithDefault(String key, String defaultValue) {
		String v = stringForKey(key);
		return v == null ? defaultValue : v;
	}

	public static boolean hasKey(String key) {
		return stringForKey(key) != null;
	}

	/** Sets the value for the rest of the run (as a System property, so it overrides the files). */
	public static void setStringForKey(String value, String key) {
		if (value == null) {
			System.clearProperty(key);
		} else {
			System.setProperty(key, value);
		}
	}

	public static int intForKeyWithDefault(String key, int defaultValue) {
		String v = stringForKey(key);
		if (v == null || v.isEmpty()) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(v);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static long longForKeyWithDefault(String key, long defaultValue) {
		String v = stringForKey(key);
		if (v == null || v.isEmpty()) {
			return defaultValue;
		}
		try {
			return Long.parseLong(v);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static BigDecimal bigDecimalForKeyWithDefault(String key, BigDecimal defaultValue) {
		String v = stringForKey(key);
		if (v == null || v.isEmpty()) {
			return defaultValue;
		}
		try {
			return new BigDecimal(v);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** true, yes, y, on and non-zero numbers are true; false, no, n, off and 0 are false; anything else gives the default. */
	public static boolean booleanForKeyWithDefault(String key, boolean defaultValue) {
		String v = stringForKey(key);
		if (v == null || v.isEmpty()) {
			return defaultValue;
		}
		String s = v.toLowerCase();
		if (s.equals("true") || s.equals("yes") || s.equals("y") || s.equals("on")) {
			return true;
		}
		if (s.equals("false") || s.equals("no") || s.equals("n") || s.equals("off")) {
			return false;
		}
		try {
			return Integer.parseInt(s) != 0;
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** The value as a property-list array "(a, b)", or else a comma-separated list. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static NSArray arrayForKeyWithDefault(String key, NSArray defaultValue) {
		String v = stringForKey(key);
		if (v == null || v.isEmpty()) {
			return defaultValue;
		}
		if (v.startsWith("(")) {
			Object o = NSPropertyListSerialization.propertyListFromString(v);
			if (o instanceof NSArray a) {
				return a;
			}
		}
		NSMutableArray<String> a = new NSMutableArray<String>();
		for (String part : v.split(",")) {
			if (!part.trim().isEmpty()) {
				a.add(part.trim());
			}
		}
		return a;
	}

	/** The version of the named framework: the setting "<name>.version", else "". */
	public static String versionStringForFrameworkNamed(String frameworkName) {
		return stringForKeyWithDefault(frameworkName + ".version", "");
	}
}
