// Stand-in for the WebObjects Foundation API com.webobjects.foundation.NSNotificationCenter: posts notifications to the observers registered for their name and object.
package com.webobjects.foundation;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class NSNotificationCenter {

	private static final NSNotificationCenter defaultCenter = new NSNotificationCenter();

	/** One registration: observer, its selector, and the name and object it listens for (null: any). */
	private record Registration(Object observer, NSSelector<?> selector, String name, Object object) {
		boolean matches(NSNotification n) {
			return (name == null || name.equals(n.name())) && (object == null || Objects.equals(object, n.object()));
		}
	}

	private final List<Registration> registrations = new CopyOnWriteArrayList<Registration>();

	protected NSNotificationCenter() {
	}

	public static NSNotificationCenter defaultCenter() {
		return defaultCenter;
	}

	public void addObserver(Object observer, NSSelector<?> selector, String notificationName, Object anObject) {
		if (observer == null || selector == null) {
			throw new IllegalArgumentException("addObserver needs an observer and a selector");
		}
		registrations.add(new Registration(observer, selector, notificationName, anObject));
	}

	public void removeObserver(Object observer) {
		registrations.removeIf(r -> r.observer() == observer);
	}

	public void postNotification(String notificationName, Object notificationObject) {
		postNotification(new NSNotification(notificationName, notificationObject));
	}

	/** Calls, on the posting thread and in registration order, every observer whose name and object match. */
	public void postNotification(NSNotification notification) {
		if (notification == null) {
			throw new IllegalArgumentException("postNotification: notification is null");
		}
		List<Registration> targets = new ArrayList<Registration>();
		for (Registration r : registrations) {
			if (r.matches(notification)) {
				targets.add(r);
			}
		}
		for (Registration r : targets) {
			try {
				r.selector().invoke(r.observer(), notification);
			} catch (InvocationTargetException e) {
				throw NSForwardException._runtimeExceptionForThrowable(e.getCause());
			} catch (ReflectiveOperationException e) {
				throw new NSForwardException(e, "observer " + r.observer().getClass().getName() + " cannot receive " + notification.name());
			}
		}
	}
}
