// Stand-in for the Wonder API ognl.helperfunction.WOHelperFunctionRegistry: helper objects by value class, used by "$keyPath|helper" bindings.
package ognl.helperfunction;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.webobjects.foundation.NSForwardException;

public class WOHelperFunctionRegistry {

	private static final WOHelperFunctionRegistry registry = new WOHelperFunctionRegistry();

	private final Map<Class<?>, Object> helpers = new ConcurrentHashMap<Class<?>, Object>();

	public static WOHelperFunctionRegistry registry() {
		return registry;
	}

	public void setHelperInstanceForClassInFrameworkNamed(Object helper, Class<?> targetClass, String frameworkName) {
		helpers.put(targetClass, helper);
	}

	/** The helper registered for the value's class or its nearest superclass or interface. */
	public Object helperInstanceForClass(Class<?> c) {
		for (Class<?> k = c; k != null; k = k.getSuperclass()) {
			Object h = helpers.get(k);
			if (h != null) {
				return h;
			}
			for (Class<?> i : k.getInterfaces()) {
				h = helpers.get(i);
				if (h != null) {
					return h;
				}
			}
		}
		return null;
	}

	/** Calls helper.function(value) with the helper registered for the value's class. */
	public Object apply(Object value, String function) {
		if (value == null) {
			return null;
		}
		Object helper = helperInstanceForClass(value.getClass());
		if (helper == null) {
			throw new IllegalArgumentException("no helper for " + value.getClass().getName());
		}
		for (Method m : helper.getClass().getMethods()) {
			if (m.getName().equals(function) && m.getParameterCount() == 1 && m.getParameterTypes()[0].isInstance(value)) {
				try {
					return m.invoke(helper, value);
				} catch (InvocationTargetException e) {
					throw NSForwardException._runtimeExceptionForThrowable(e.getCause());
				} catch (IllegalAccessException e) {
					throw new NSForwardException(e);
				}
			}
		}
		throw new IllegalArgumentException("helper " + helper.getClass().getName() + " has no function " + function);
	}
}
