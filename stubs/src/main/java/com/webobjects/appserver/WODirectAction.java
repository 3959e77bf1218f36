// Stand-in for the WebObjects API com.webobjects.appserver.WODirectAction: a class of actions run by URL (wa/Class/name runs nameAction()).
package com.webobjects.appserver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.webobjects.foundation.NSForwardException;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSKeyValueCodingAdditions;

public abstract class WODirectAction implements NSKeyValueCodingAdditions {

	private final WORequest request;
	private final WOContext context;

	public WODirectAction(WORequest request) {
		this.request = request;
		WOContext c = request == null ? null : request.context();
		if (c == null && request != null) {
			c = WOApplication.application().createContextForRequest(request);
		}
		this.context = c;
	}

	public WORequest request() {
		return request;
	}

	public WOContext context() {
		return context;
	}

	public WOSession session() {
		return context.session();
	}

	/** The session when the request names a live one (or one was made in this request), else null. */
	public WOSession existingSession() {
		if (context.hasSession()) {
			return context.session();
		}
		String id = request.sessionID();
		return id == null ? null : WOApplication.application().restoreSessionWithID(id, context);
	}

	public WOComponent pageWithName(String name) {
		return WOApplication.application().pageWithName(name, context);
	}

	@SuppressWarnings("unchecked")
	public <T extends WOComponent> T pageWithName(Class<T> componentClass) {
		return (T) WOApplication.application().pageWithName(componentClass.getName(), context);
	}

	public WOActionResults defaultAction() {
		// Always throws in this stub, unlike WebObjects, whose default action returns the page
		// named Main.
		throw new IllegalStateException(getClass().getName() + " has no default action");
	}

	/** Runs &lt;name&gt;Action(). A missing action or an action's exception comes out wrapped in an NSForwardException. */
	public WOActionResults performActionNamed(String actionName) {
		Method m;
		try {
			m = getClass().getMethod(actionName + "Action");
		} catch (NoSuchMethodException e) {
			throw new NSForwardException(e);
		}
		try {
			Object r = m.invoke(this);
			return (WOActionResults) r;
		} catch (InvocationTargetException e) {
			throw new NSForwardException(e);
		} catch (IllegalAccessException e) {
			throw new NSForwardException(e);
		}
	}

	@Override
	public Object valueForKey(String key) {
		return NSKeyValueCoding.DefaultImplementation.valueForKey(this, key);
	}

	@Override
	public void takeValueForKey(Object value, String key) {
		NSKeyValueCoding.DefaultImplementation.takeValueForKey(this, value, key);
	}

	@Override
	public Object valueForKeyPath(String keyPath) {
		return NSKeyValueCodingAdditions.DefaultImplementation.valueForKeyPath(this, keyPath);
	}

	@Override
	public void takeValueForKeyPath(Object value, String keyPath) {
		NSKeyValueCodingAdditions.DefaultImplementation.takeValueForKeyPath(this, value, keyPath);
	}
}
