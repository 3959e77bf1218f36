// Stand-in for the Wonder API er.extensions.appserver.ERXWOContext: the context with the current-thread lookup and direct action URL helpers.
package er.extensions.appserver;

import java.util.Map;

import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WORequest;

public class ERXWOContext extends WOContext {

	public ERXWOContext(WORequest request) {
		super(request);
	}

	public static WOContext currentContext() {
		return WOContext._current();
	}

	public static void setCurrentContext(WOContext context) {
		WOContext._setCurrent(context);
	}

	/** A context for work outside a request (a GET of the application's root), made the current one. */
	public static WOContext newContext() {
		WOApplication app = WOApplication.application();
		WORequest request = app.createRequest("GET", app.applicationBaseURL() + "/", "HTTP/1.1", null, null, null);
		WOContext context = app.createContextForRequest(request);
		setCurrentContext(context);
		return context;
	}

	public String directActionURLForActionNamed(String actionName, Map<String, ?> queryDictionary, boolean includeSessionID) {
		return directActionURLForActionNamed(actionName, queryDictionary, secureMode(), includeSessionID);
	}

	public static String directActionUrl(WOContext context, String directActionName, boolean secure, boolean includeSessionID) {
		return directActionUrl(context, directActionName, null, secure, includeSessionID);
	}

	public static String directActionUrl(WOContext context, String directActionName, Map<String, ?> queryParameters, Boolean secure, boolean includeSessionID) {
		boolean s = secure == null ? context.secureMode() : secure.booleanValue();
		return context.directActionURLForActionNamed(directActionName, queryParameters, s, includeSessionID);
	}
}
