// Stand-in for the WebObjects Foundation API com.webobjects.foundation.NSKeyValueCoding: key-value coding by reflection.
package com.webobjects.foundation;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

public interface NSKeyValueCoding {

	Null NullValue = new Null();

	Object valueForKey(String key);

	void takeValueForKey(Object value, String key);

	/** The marker for a null value inside collections. */
	final class Null implements java.io.Serializable {
		private Null() {
		}

		@Override
		public String toString() {
			return "<null>";
		}
	}

	class UnknownKeyException extends RuntimeException {
		/**
		 * This stub drops the object and key arguments. The WebObjects exception keeps them in its
		 * user info, so a handler can read which object and key failed.
		 */
		public UnknownKeyException(String message, Object object, String key) {
			super(message);
		}
	}

	interface ErrorHandling {
		Object handleQueryWithUnboundKey(String key);

		void handleTakeValueForUnboundKey(Object value, String key);
	}

	/** Reflection over accessors: key(), getKey(), isKey(), _key(), then the field key or _key. */
	class DefaultImplementation {

		public static Object valueForKey(Object object, String key) {
			if (object == null || key == null) {
				return null;
			}
			if (object instanceof Map) {
				return ((Map<?, ?>) object).get(key);
			}
			Class<?> c = object.getClass();
			String cap = key.isEmpty() ? key : Character.toUpperCase(key.charAt(0)) + key.substring(1);
			for (String name : new String[] { key, "get" + cap, "is" + cap, "_" + key, "_get" + cap }) {
				Method m = findMethod(c, name, 0);
				if (m != null) {
					return invoke(m, object);
				}
			}
			for (String name : new String[] { key, "_" + key }) {
				Field f = findField(c, name);
				if (f != null) {
					try {
						return f.get(Modifier.isStatic(f.getModifiers()) ? null : object);
					} catch (IllegalAccessException e) {
						throw new NSForwardException(e);
					}
				}
			}
			Method action = findVoidMethod(c, key);
			if (action != null) {
				// a method that returns nothing (e.g. an init or action method) is called, its value is null
				invoke(action, object);
				return null;
			}
			if (object instanceof ErrorHandling) {
				return ((ErrorHandling) object).handleQueryWithUnboundKey(key);
			}
			throw new UnknownKeyException("valueForKey: " + c.getName() + " has no key " + key, object, key);
		}

		public static void takeValueForKey(Object object, Object value, String key) {
			if (object == null || key == null) {
				return;
			}
			if (object instanceof Map) {
				@SuppressWarnings("unchecked")
				Map<Object, Object> map = (Map<Object, Object>) object;
				if (value == null) {
					map.remove(key);
				} else {
					map.put(key, value);
				}
				return;
			}
			Class<?> c = object.getClass();
			String cap = key.isEmpty() ? key : Character.toUpperCase(key.charAt(0)) + key.substring(1);
			for (String name : new String[] { "set" + cap, "_set" + cap }) {
				Method m = findSetter(c, name, value);
				if (m != null) {
					invoke(m, object, Conversions.convert(value, m.getParameterTypes()[0]));
					return;
				}
			}
			for (String name : new String[] { key, "_" + key }) {
				Field f = findField(c, name);
				if (f != null && !Modifier.isFinal(f.getModifiers())) {
					try {
						f.set(object, Conversions.convert(value, f.getType()));
					} catch (IllegalAccessException e) {
						throw new NSForwardException(e);
					}
					return;
				}
			}
			if (object instanceof ErrorHandling) {
				((ErrorHandling) object).handleTakeValueForUnboundKey(value, key);
				return;
			}
			throw new UnknownKeyException("takeValueForKey: " + c.getName() + " has no key " + key, object, key);
		}

		static Method findMethod(Class<?> c, String name, int arity) {
			for (Class<?> k = c; k != null; k = k.getSuperclass()) {
				for (Method m : k.getDeclaredMethods()) {
					if (m.getName().equals(name) && m.getParameterCount() == arity && !m.isBridge()
							&& (arity > 0 || m.getReturnType() != void.class)) {
						m.setAccessible(true);
						return m;
					}
				}
			}
			return null;
		}

		static Method findVoidMethod(Class<?> c, String name) {
			for (Class<?> k = c; k != null; k = k.getSuperclass()) {
				for (Method m : k.getDeclaredMethods()) {
					if (m.getName().equals(name) && m.getParameterCount() == 0 && m.getReturnType() == void.class) {
						m.setAccessible(true);
						return m;
					}
				}
			}
			return null;
		}

		static Method findSetter(Class<?> c, String name, Object value) {
			Method any = null;
			for (Class<?> k = c; k != null; k = k.getSuperclass()) {
				for (Method m : k.getDeclaredMethods()) {
					if (m.getName().equals(name) && m.getParameterCount() == 1 && !m.isBridge()) {
						m.setAccessible(true);
						Class<?> t = Conversions.boxed(m.getParameterTypes()[0]);
						if (value == null || t.isInstance(value)) {
							return m;
						}
						if (any == null) {
							any = m;
						}
					}
				}
			}
			return any;
		}

		static Field findField(Class<?> c, String name) {
			for (Class<?> k = c; k != null; k = k.getSuperclass()) {
				try {
					Field f = k.getDeclaredField(name);
					f.setAccessible(true);
					return f;
				} catch (NoSuchFieldException e) {
					// next class up
				}
			}
			return null;
		}

		static Object invoke(Method m, Object target, Object... args) {
			try {
				return m.invoke(target, args);
			} catch (java.lang.reflect.InvocationTargetException e) {
				Throwable t = e.getCause();
				if (t instanceof RuntimeException) {
					throw (RuntimeException) t;
				}
				if (t instanceof Error) {
					throw (Error) t;
				}
				throw new NSForwardException(t);
			} catch (IllegalAccessException e) {
				throw new NSForwardException(e);
			}
		}
	}

	class Utility {
		public static Object valueForKey(Object object, String key) {
			if (object instanceof NSKeyValueCoding) {
				return ((NSKeyValueCoding) object).valueForKey(key);
			}
			return DefaultImplementation.valueForKey(object, key);
		}

		public static void takeValueForKey(Object object, Object value, String key) {
			if (object instanceof NSKeyValueCoding) {
				((NSKeyValueCoding) object).takeValueForKey(value, key);
			} else {
				DefaultImplementation.takeValueForKey(object, value, key);
			}
		}
	}
}
