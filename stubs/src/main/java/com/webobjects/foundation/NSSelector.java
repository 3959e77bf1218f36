// Stand-in for the WebObjects Foundation API com.webobjects.foundation.NSSelector: a method name and parameter types, invoked by reflection.
package com.webobjects.foundation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

public class NSSelector<T> implements java.io.Serializable {

	private final String name;
	private final Class<?>[] parameterTypes;

	public NSSelector(String name, Class<?>[] parameterTypes) {
		if (name == null) {
			throw new IllegalArgumentException("NSSelector needs a method name");
		}
		this.name = name;
		this.parameterTypes = parameterTypes == null ? new Class<?>[0] : parameterTypes.clone();
	}

	public String name() {
		return name;
	}

	/** The public method of the object's class with this name and parameter types, or null. */
	public Method methodOnObject(Object target) {
		if (target == null) {
			return null;
		}
		Class<?> c = target instanceof Class<?> k ? k : target.getClass();
		try {
			return c.getMethod(name, parameterTypes);
		} catch (NoSuchMethodException e) {
			for (Method m : c.getMethods()) {
				if (m.getName().equals(name) && m.getParameterCount() == parameterTypes.length && assignable(m.getParameterTypes())) {
					return m;
				}
			}
			for (Class<?> k = c; k != null; k = k.getSuperclass()) {
				for (Method m : k.getDeclaredMethods()) {
					if (m.getName().equals(name) && m.getParameterCount() == parameterTypes.length && assignable(m.getParameterTypes())) {
						return m;
					}
				}
			}
			return null;
		}
	}

	private boolean assignable(Class<?>[] types) {
		for (int i = 0; i < types.length; i++) {
			if (!Conversions.boxed(types[i]).isAssignableFrom(Conversions.boxed(parameterTypes[i]))) {
				return false;
			}
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	public T invoke(Object target, Object... arguments) throws IllegalAccessException, IllegalArgumentException,
			InvocationTargetException, NoSuchMethodException {
		if (target == null) {
			throw new IllegalArgumentException("NSSelector " + name + ": target is null");
		}
		Method m = methodOnObject(target);
		if (m == null) {
			throw new NoSuchMethodException("NSSelector: " + target.getClass().getName() + " has no method " + name
					+ Arrays.toString(parameterTypes));
		}
		m.setAccessible(true);
		return (T) m.invoke(target instanceof Class<?> && java.lang.reflect.Modifier.isStatic(m.getModifiers()) ? null : target,
				arguments == null ? new Object[] { null } : arguments);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof NSSelector<?> s && s.name.equals(name) && Arrays.equals(s.parameterTypes, parameterTypes);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return "<NSSelector " + name + ">";
	}
}
