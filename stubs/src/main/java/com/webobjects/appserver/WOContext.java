// Stand-in for the WebObjects API com.webobjects.appserver.WOContext: one request-response turn (request, response, session, page, element ids, URLs).
package com.webobjects.appserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import com.webobjects.foundation.NSMutableDictionary;

public class WOContext {

	private static final AtomicInteger contextCounter = new AtomicInteger();
	private static final ThreadLocal<WOContext> current = new ThreadLocal<WOContext>();

	private final WORequest request;
	private WOResponse response;
	private WOSession session;
	private WOComponent page;
	private WOComponent component;
	private final String contextID;
	private String senderID;
	private final ArrayList<Object> elementID = new ArrayList<Object>();
	private boolean generateCompleteURLs;
	private boolean secureMode;
	private boolean inForm;
	private final NSMutableDictionary<String, Object> userInfo = new NSMutableDictionary<String, Object>();

	public WOContext(WORequest request) {
		this.request = request;
		this.contextID = Integer.toString(contextCounter.incrementAndGet());
		if (request != null) {
			request._setContext(this);
			secureMode = request.isSecure();
		}
	}

	/** The context of the request the current thread is handling. */
	public static WOContext _current() {
		return current.get();
	}

	public static void _setCurrent(WOContext context) {
		if (context == null) {
			current.remove();
		} else {
			current.set(context);
		}
	}

	public WORequest request() {
		return request;
	}

	public WOResponse response() {
		return response;
	}

	public void _setResponse(WOResponse response) {
		this.response = response;
	}

	public String contextID() {
		return contextID;
	}

	// session

	public boolean hasSession() {
		return session != null;
	}

	/** The session; one is restored from the request's id or created when there is none yet. */
	public WOSession session() {
		if (session == null) {
			WOApplication app = WOApplication.application();
			if (request != null && request.sessionID() != null) {
				session = app.restoreSessionWithID(request.sessionID(), this);
			}
			if (session == null) {
				session = app._createSession(this);
			}
		}
		return session;
	}

	public WOSession _session() {
		return session;
	}

	public void _setSession(WOSession session) {
		this.session = session;
		if (session != null && session.context() != this) {
			session._awakeInContext(this);
		}
	}

	// page and component

	public WOComponent page() {
		return page;
	}

	public void _setPage(WOComponent page) {
		this.page = page;
	}

	public WOComponent component() {
		return component;
	}

	public void _setCurrentComponent(WOComponent component) {
		this.component = component;
	}

	// element ids

	public String elementID() {
		StringBuilder b = new StringBuilder();
		for (Object o : elementID) {
			if (b.length() > 0) {
				b.append('.');
			}
			b.append(o);
		}
		return b.toString();
	}

	public String senderID() {
		return senderID;
	}

	public void _setSenderID(String senderID) {
		this.senderID = senderID;
	}

	public void appendZeroElementIDComponent() {
		elementID.add(0);
	}

	public void appendElementIDComponent(String component) {
		elementID.add(component);
	}

	public void incrementLastElementIDComponent() {
		int last = elementID.size() - 1;
		if (last < 0) {
			elementID.add(0);
			return;
		}
		Object o = elementID.get(last);
		elementID.set(last, o instanceof Integer ? (Integer) o + 1 : 0);
	}

	public void deleteLastElementIDComponent() {
		if (!elementID.isEmpty()) {
			elementID.remove(elementID.size() - 1);
		}
	}

	public void deleteAllElementIDComponents() {
		elementID.clear();
	}

	/** An id for the part of the page being rendered, unique in the page: context and element ids. */
	public String pageFragementID() {
		return contextID + "_" + elementID().replace('.', '_');
	}

	public boolean isInForm() {
		return inForm;
	}

	public void setInForm(boolean inForm) {
		this.inForm = inForm;
	}

	// URLs

	public boolean secureMode() {
		return secureMode;
	}

	public void generateCompleteURLs() {
		generateCompleteURLs = true;
	}

	public void generateRelativeURLs() {
		generateCompleteURLs = false;
	}

	public boolean doesGenerateCompleteURLs() {
		return generateCompleteURLs;
	}

	static String _urlEncode(Object o) {
		return URLEncoder.encode(String.valueOf(o), StandardCharsets.UTF_8);
	}

	public static String _queryString(Map<String, ?> queryDictionary) {
		if (queryDictionary == null || queryDictionary.isEmpty()) {
			return null;
		}
		StringBuilder b = new StringBuilder();
		for (Map.Entry<String, ?> e : queryDictionary.entrySet()) {
			Object v = e.getValue();
			Iterable<?> values = v instanceof Iterable ? (Iterable<?>) v : java.util.Collections.singletonList(v);
			for (Object x : values) {
				if (b.length() > 0) {
					b.append('&');
				}
				b.append(_urlEncode(e.getKey())).append('=').append(x == null ? "" : _urlEncode(x));
			}
		}
		return b.toString();
	}

	/** The host part (scheme://host[:port]) for complete URLs, from the request's Host header. */
	protected String _hostPrefix(boolean secure) {
		String host = request == null ? null : request.headerForKey("host");
		if (host == null) {
			WOApplication app = WOApplication.application();
			host = (app.host() == null ? "localhost" : app.host()) + (app.port() == null ? "" : ":" + app.port());
		}
		return (secure ? "https" : "http") + "://" + host;
	}

	public String urlWithRequestHandlerKey(String key, String path, String queryString) {
		WOApplication app = WOApplication.application();
		StringBuilder b = new StringBuilder(app.applicationBaseURL());
		if (key != null) {
			b.append('/').append(key);
		}
		if (path != null && !path.isEmpty()) {
			b.append(path.startsWith("/") ? "" : "/").append(path);
		}
		if (queryString != null && !queryString.isEmpty()) {
			b.append('?').append(queryString);
		}
		return generateCompleteURLs ? _hostPrefix(secureMode) + b : b.toString();
	}

	/**
	 * The port argument is ignored in this stub: scheme, host and port come from _hostPrefix,
	 * which reads the request's Host header or the application's host and port. WebObjects builds
	 * the complete URL with the port it is given.
	 */
	public String completeURLWithRequestHandlerKey(String key, String path, String queryString, boolean secure, int port) {
		boolean old = generateCompleteURLs;
		generateCompleteURLs = false;
		String url = urlWithRequestHandlerKey(key, path, queryString);
		generateCompleteURLs = old;
		return _hostPrefix(secure) + url;
	}

	public String directActionURLForActionNamed(String actionName, Map<String, ?> queryDictionary) {
		return directActionURLForActionNamed(actionName, queryDictionary, secureMode, hasSession() && session().storesIDsInURLs());
	}

	public String directActionURLForActionNamed(String actionName, Map<String, ?> queryDictionary, boolean secure, boolean includeSessionID) {
		NSMutableDictionary<String, Object> q = new NSMutableDictionary<String, Object>();
		if (queryDictionary != null) {
			q.putAll(queryDictionary);
		}
		if (includeSessionID && hasSession()) {
			q.setObjectForKey(session().sessionID(), WORequest.SessionIDKey);
		} else if (!includeSessionID) {
			q.removeObjectForKey(WORequest.SessionIDKey);
		}
		String key = WOApplication.application().directActionRequestHandlerKey();
		if (secure != secureMode) {
			return completeURLWithRequestHandlerKey(key, actionName, _queryString(q), secure, 0);
		}
		return urlWithRequestHandlerKey(key, actionName, _queryString(q));
	}

	/** The URL that runs the current element's action on this page: wo/&lt;session&gt;/&lt;context&gt;.&lt;element&gt;. */
	public String componentActionURL() {
		String sid = session().sessionID();
		return urlWithRequestHandlerKey(WOApplication.application().componentRequestHandlerKey(), sid + "/" + contextID + "." + elementID(), null);
	}

	// user info

	public Object userInfoForKey(String key) {
		return userInfo.objectForKey(key);
	}

	public void setUserInfoForKey(Object value, String key) {
		if (value == null) {
			userInfo.removeObjectForKey(key);
		} else {
			userInfo.setObjectForKey(value, key);
		}
	}

	@Override
	public String toString() {
		return "<" + getClass().getName() + " " + contextID + " " + request + ">";
	}
}
