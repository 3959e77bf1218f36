// Stand-in for the Wonder API er.extensions.foundation.ERXPatcher: the registry of classes that stand for component names.
package er.extensions.foundation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ERXPatcher {

	private static final Map<String, Class<?>> classes = new ConcurrentHashMap<String, Class<?>>();

	/** Makes the name (a component or element name) stand for the class. */
	public static void setClassForName(Class<?> clazz, String name) {
		if (clazz == null) {
			classes.remove(name);
		} else {
			classes.put(name, clazz);
		}
	}

	/** The class registered for the name, or null. */
	public static Class<?> classForName(String name) {
		return name == null ? null : classes.get(name);
	}
}
