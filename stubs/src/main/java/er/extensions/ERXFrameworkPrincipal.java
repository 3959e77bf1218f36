// Stand-in for the Wonder API er.extensions.ERXFrameworkPrincipal: a framework's start-up class; registered from a static block, finished in REQUIRES order at launch.
package er.extensions;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.webobjects.foundation.NSForwardException;

import org.apache.log4j.Logger;

public abstract class ERXFrameworkPrincipal {

	protected static final Logger log = Logger.getLogger(ERXFrameworkPrincipal.class);

	private static final List<Class<? extends ERXFrameworkPrincipal>> registered = new ArrayList<Class<? extends ERXFrameworkPrincipal>>();
	private static final Map<Class<?>, ERXFrameworkPrincipal> instances = new LinkedHashMap<Class<?>, ERXFrameworkPrincipal>();
	private static final List<Class<?>> finished = new ArrayList<Class<?>>();

	public static synchronized void setUpFrameworkPrincipalClass(Class<? extends ERXFrameworkPrincipal> c) {
		if (!registered.contains(c)) {
			registered.add(c);
		}
	}

	@SuppressWarnings("unchecked")
	public static synchronized <T extends ERXFrameworkPrincipal> T sharedInstance(Class<T> c) {
		ERXFrameworkPrincipal p = instances.get(c);
		if (p == null) {
			try {
				p = c.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new NSForwardException(e);
			}
			instances.put(c, p);
		}
		return (T) p;
	}

	public abstract void finishInitialization();

	/** The classes a principal names in its static REQUIRES field. */
	@SuppressWarnings("unchecked")
	private static List<Class<? extends ERXFrameworkPrincipal>> requires(Class<?> c) {
		List<Class<? extends ERXFrameworkPrincipal>> r = new ArrayList<Class<? extends ERXFrameworkPrincipal>>();
		try {
			Field f = c.getField("REQUIRES");
			Object v = f.get(null);
			if (v instanceof Class[]) {
				for (Class<?> x : (Class<?>[]) v) {
					if (x != null && ERXFrameworkPrincipal.class.isAssignableFrom(x)) {
						r.add((Class<? extends ERXFrameworkPrincipal>) x);
					}
				}
			}
		} catch (NoSuchFieldException e) {
			// requires nothing
		} catch (IllegalAccessException e) {
			throw new NSForwardException(e);
		}
		return r;
	}

	private static void finish(Class<? extends ERXFrameworkPrincipal> c, List<Class<?>> visiting) {
		if (finished.contains(c) || visiting.contains(c)) {
			return;
		}
		visiting.add(c);
		for (Class<? extends ERXFrameworkPrincipal> r : requires(c)) {
			finish(r, visiting);
		}
		finished.add(c);
		log.debug("finishInitialization " + c.getName());
		sharedInstance(c).finishInitialization();
	}

	/** Runs finishInitialization of every registered principal once, each after the ones its REQUIRES names. */
	public static void _finishInitializationOfAllPrincipals() {
		List<Class<? extends ERXFrameworkPrincipal>> all;
		synchronized (ERXFrameworkPrincipal.class) {
			all = new ArrayList<Class<? extends ERXFrameworkPrincipal>>(registered);
		}
		for (Class<? extends ERXFrameworkPrincipal> c : all) {
			finish(c, new ArrayList<Class<?>>());
		}
	}
}
