// Stand-in for the WebObjects API com.webobjects.appserver._private.WODirectActionRequestHandler: wa/[Class/]action runs actionAction() on a new direct action.
package com.webobjects.appserver._private;

import java.lang.reflect.InvocationTargetException;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WODirectAction;
import com.webobjects.appserver.WORequest;
import com.webobjects.appserver.WORequestHandler;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSForwardException;

import er.extensions.foundation.ERXProperties;

public class WODirectActionRequestHandler extends WORequestHandler {

	/** The application package's DirectAction, else the class the it.weltelix.appserver.defaultActionClass setting names, else any DirectAction. */
	protected Class<?> defaultActionClass(WOApplication app) {
		Class<?> c = app._classForName(app.getClass().getPackageName() + ".DirectAction", WODirectAction.class);
		if (c == null) {
			c = app._classForName(ERXProperties.stringForKey("it.weltelix.appserver.defaultActionClass"), WODirectAction.class);
		}
		if (c == null) {
			c = app._classForName("DirectAction", WODirectAction.class);
		}
		return c;
	}

	@Override
	public WOResponse handleRequest(WORequest request) {
		WOApplication app = WOApplication.application();
		NSArray<String> path = request.requestHandlerPathArray();
		Class<?> actionClass = null;
		String actionName = "default";
		if (path.size() >= 2) {
			actionClass = app._classForName(path.get(0), WODirectAction.class);
			if (actionClass == null && request.uri().indexOf(".woa") < 0) {
				// a path outside the application (e.g. /a/b): the default action class gets it, as for /a
				actionName = path.get(0);
			} else if (actionClass == null) {
				throw new IllegalStateException("ERXDirectActionRequestHandler: no direct action class named " + path.get(0));
			} else {
				actionName = path.get(1);
			}
		} else if (path.size() == 1) {
			actionClass = app._classForName(path.get(0), WODirectAction.class);
			if (actionClass == null) {
				actionName = path.get(0);
			}
		}
		if (actionClass == null) {
			actionClass = defaultActionClass(app);
			if (actionClass == null) {
				throw new IllegalStateException("ERXDirectActionRequestHandler: the application has no DirectAction class");
			}
		}
		WODirectAction action;
		try {
			action = (WODirectAction) actionClass.getConstructor(WORequest.class).newInstance(request);
		} catch (InvocationTargetException e) {
			throw NSForwardException._runtimeExceptionForThrowable(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new NSForwardException(e);
		}
		WOActionResults results = action.performActionNamed(actionName);
		return results == null ? app.createResponseInContext(request.context()) : results.generateResponse();
	}
}
