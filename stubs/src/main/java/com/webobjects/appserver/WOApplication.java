// Stand-in for the WebObjects API com.webobjects.appserver.WOApplication: the application; request handlers, sessions, pages, and the HTTP host.
package com.webobjects.appserver;

import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.webobjects.appserver._private.WOClassIndex;
import com.webobjects.appserver._private.WOComponentDefinition;
import com.webobjects.appserver._private.WOComponentRequestHandler;
import com.webobjects.appserver._private.WODirectActionRequestHandler;
import com.webobjects.appserver._private.WOHTTPServer;
import com.webobjects.appserver._private.WOResourceRequestHandler;
import com.webobjects.foundation.NSData;
import com.webobjects.foundation.NSForwardException;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSKeyValueCodingAdditions;
import com.webobjects.foundation.NSNotificationCenter;

import er.extensions.foundation.ERXPatcher;

/**
 * Stands in for the WebObjects application class: the constructor makes this the one global
 * instance and registers the wa, wo and wr handlers, with wo as the default. dispatchRequest sends
 * each request to the handler its key names and turns thrown exceptions into a page.
 * _finishRequest then sets or clears the session cookie and removes expired sessions at most once
 * a minute. Unlike WebObjects, which keeps sessions in a WOSessionStore, this stub holds them in
 * an in-memory map and serves HTTP with its own WOHTTPServer on port().
 */
public class WOApplication implements NSKeyValueCodingAdditions {

	public static final String ApplicationDidFinishLaunchingNotification = "ApplicationDidFinishLaunchingNotification";
	public static final String ApplicationWillTerminateNotification = "ApplicationWillTerminateNotification";

	private static WOApplication application;

	private final Map<String, WORequestHandler> requestHandlers = new ConcurrentHashMap<String, WORequestHandler>();
	private WORequestHandler defaultRequestHandler;
	private final Map<String, WOSession> sessions = new ConcurrentHashMap<String, WOSession>();
	private final Map<String, Class<?>> classesByName = new ConcurrentHashMap<String, Class<?>>();
	private WOResourceManager resourceManager;
	private Number sessionTimeOut = 3600;
	private int pageCacheSize = 30;
	private long lastSessionSweep = System.currentTimeMillis();
	private WOHTTPServer server;

	public WOApplication() {
		application = this;
		registerRequestHandler(new WODirectActionRequestHandler(), directActionRequestHandlerKey());
		registerRequestHandler(new WOComponentRequestHandler(), componentRequestHandlerKey());
		registerRequestHandler(new WOResourceRequestHandler(), resourceRequestHandlerKey());
		defaultRequestHandler = requestHandlerForKey(componentRequestHandlerKey());
		String timeOut = System.getProperty("WOSessionTimeOut");
		if (timeOut != null) {
			sessionTimeOut = Integer.valueOf(timeOut.trim());
		}
	}

	public static WOApplication application() {
		return application;
	}

	// identity and addresses

	/** The WOApplicationName setting, else the last part of the application class's package. */
	public String name() {
		String n = System.getProperty("WOApplicationName");
		if (n != null && !n.isEmpty()) {
			return n;
		}
		String p = getClass().getPackageName();
		return p.isEmpty() ? getClass().getSimpleName() : p.substring(p.lastIndexOf('.') + 1);
	}

	public String host() {
		String h = System.getProperty("WOHost");
		if (h != null && !h.isEmpty()) {
			return h;
		}
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (java.io.IOException e) {
			return "localhost";
		}
	}

	public Number port() {
		String p = System.getProperty("WOPort");
		return p == null || p.isEmpty() ? 8080 : Integer.valueOf(p.trim());
	}

	public String adaptorPath() {
		return "/cgi-bin/WebObjects/";
	}

	public String applicationExtension() {
		return ".woa";
	}

	/** The path the application's URLs start with: adaptor path, name and extension. */
	public String applicationBaseURL() {
		return adaptorPath() + name() + applicationExtension();
	}

	public boolean rewriteDirectConnectURL() {
		return false;
	}

	/**
	 * Always true in this stub, whereas WebObjects takes it from the WODirectConnectEnabled
	 * setting.
	 */
	public boolean isDirectConnectEnabled() {
		return true;
	}

	public boolean isCachingEnabled() {
		String c = System.getProperty("WOCachingEnabled");
		return c == null || Boolean.parseBoolean(c.trim());
	}

	/**
	 * A fixed value in this stub, where WebObjects reports the version of the frameworks it runs
	 * on.
	 */
	public String getWebObjectsVersion() {
		return "5.4";
	}

	/**
	 * Fixed at 30 with no setter in this stub, while WebObjects lets setPageCacheSize change it.
	 */
	public int pageCacheSize() {
		return pageCacheSize;
	}

	public Number sessionTimeOut() {
		return sessionTimeOut;
	}

	public WOResourceManager resourceManager() {
		if (resourceManager == null) {
			resourceManager = new WOResourceManager();
		}
		return resourceManager;
	}

	// request handlers

	public String directActionRequestHandlerKey() {
		return "wa";
	}

	public String componentRequestHandlerKey() {
		return "wo";
	}

	public String resourceRequestHandlerKey() {
		return "wr";
	}

	public void registerRequestHandler(WORequestHandler handler, String key) {
		requestHandlers.put(key, handler);
	}

	public WORequestHandler requestHandlerForKey(String key) {
		return key == null ? null : requestHandlers.get(key);
	}

	public void setDefaultRequestHandler(WORequestHandler handler) {
		defaultRequestHandler = handler;
	}

	public WORequestHandler handlerForRequest(WORequest request) {
		String key = request.requestHandlerKey();
		WORequestHandler h = key == null ? null : requestHandlerForKey(key);
		return h == null ? defaultRequestHandler : h;
	}

	// request-response

	public WORequest createRequest(String method, String url, String httpVersion, Map<String, ? extends List<String>> headers, NSData content, Map<String, Object> info) {
		return new WORequest(method, url, httpVersion, headers, content, info);
	}

	public WOContext createContextForRequest(WORequest request) {
		return new WOContext(request);
	}

	public WOResponse createResponseInContext(WOContext context) {
		return new WOResponse();
	}

	/** Runs the request through its handler; exceptions go to handleException; the session is saved and its cookie set. */
	public WOResponse dispatchRequest(WORequest request) {
		WOContext context = request.context() != null ? request.context() : createContextForRequest(request);
		WOContext old = WOContext._current();
		WOContext._setCurrent(context);
		try {
			WOResponse response;
			try {
				response = handlerForRequest(request).handleRequest(request);
			} catch (Exception e) {
				Exception ex = e;
				if (e instanceof NSForwardException && e.getCause() instanceof Exception) {
					ex = (Exception) e.getCause();
				}
				response = handleException(ex, context);
			}
			if (response == null) {
				response = createResponseInContext(context);
			}
			context._setResponse(response);
			_finishRequest(context, response);
			return response;
		} finally {
			WOContext._setCurrent(old);
		}
	}

	/** Keeps or drops the context's session and sets or clears its id cookie. */
	protected void _finishRequest(WOContext context, WOResponse response) {
		WOSession session = context._session();
		if (session != null) {
			WOCookie cookie = null;
			if (session.isTerminating()) {
				sessions.remove(session.sessionID());
				NSNotificationCenter.defaultCenter().postNotification(WOSession.SessionDidTimeOutNotification, session.sessionID());
				if (session.storesIDsInCookies()) {
					cookie = new WOCookie(WORequest.SessionIDKey, "", session.domainForIDCookies(), null, 0, false);
				}
			} else if (session.storesIDsInCookies()) {
				cookie = new WOCookie(WORequest.SessionIDKey, session.sessionID(), session.domainForIDCookies(), null, -1, false);
			}
			if (cookie != null) {
				cookie.setIsHttpOnly(true);
				response.addCookie(cookie);
			}
			session._sleepInContext(context);
		}
		long now = System.currentTimeMillis();
		if (now - lastSessionSweep > 60000) {
			lastSessionSweep = now;
			sessions.values().removeIf(s -> s._isExpired(now));
		}
	}

	/**
	 * This stub writes a bare 500 page with the exception's text and prints the stack trace, where
	 * WebObjects answers with its exception page component.
	 */
	public WOResponse handleException(Exception exception, WOContext context) {
		WOResponse r = createResponseInContext(context);
		r.setStatus(500);
		r.setHeader("text/html; charset=UTF-8", "content-type");
		r.appendContentString("<html><body><h1>Error</h1><pre>");
		r.appendContentHTMLString(String.valueOf(exception));
		r.appendContentString("</pre></body></html>");
		exception.printStackTrace();
		return r;
	}

	/**
	 * A plain page with status 200 here, where WebObjects answers with its
	 * WOSessionRestorationError page.
	 */
	public WOResponse handleSessionRestorationErrorInContext(WOContext context) {
		WOResponse r = createResponseInContext(context);
		r.setStatus(200);
		r.appendContentString("<html><body>Your session has timed out.</body></html>");
		return r;
	}

	/**
	 * A plain page with status 200 here, where WebObjects answers with its WOPageRestorationError
	 * page.
	 */
	public WOResponse handlePageRestorationErrorInContext(WOContext context) {
		WOResponse r = createResponseInContext(context);
		r.setStatus(200);
		r.appendContentString("<html><body>This page is no longer available.</body></html>");
		return r;
	}

	// sessions

	/** The application package's Session class, else WOSession. */
	protected Class<? extends WOSession> _sessionClass() {
		Class<?> c = _classNamed(getClass().getPackageName() + ".Session");
		return c != null && WOSession.class.isAssignableFrom(c) ? c.asSubclass(WOSession.class) : WOSession.class;
	}

	public WOSession createSessionForRequest(WORequest request) {
		try {
			return _sessionClass().getDeclaredConstructor().newInstance();
		} catch (InvocationTargetException e) {
			throw NSForwardException._runtimeExceptionForThrowable(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new NSForwardException(e);
		}
	}

	public WOSession _createSession(WOContext context) {
		WOSession session = createSessionForRequest(context.request());
		sessions.put(session.sessionID(), session);
		context._setSession(session);
		NSNotificationCenter.defaultCenter().postNotification(WOSession.SessionDidCreateNotification, session);
		return session;
	}

	/** The live session of that id, awakened in the context; null when there is none or it has expired. */
	public WOSession restoreSessionWithID(String sessionID, WOContext context) {
		if (sessionID == null) {
			return null;
		}
		WOSession session = sessions.get(sessionID);
		if (session == null) {
			return null;
		}
		if (session._isExpired(System.currentTimeMillis())) {
			sessions.remove(sessionID);
			NSNotificationCenter.defaultCenter().postNotification(WOSession.SessionDidTimeOutNotification, sessionID);
			return null;
		}
		if (context != null && context._session() != session) {
			context._setSession(session);
		}
		return session;
	}

	/** Keeps the context's session in the store, where the next request of that id finds it. */
	public void saveSessionForContext(WOContext context) {
		WOSession session = context._session();
		if (session != null && !session.isTerminating()) {
			sessions.put(session.sessionID(), session);
		}
	}

	// pages and classes

	private static Class<?> _classNamed(String name) {
		try {
			return Class.forName(name, false, Thread.currentThread().getContextClassLoader());
		} catch (ClassNotFoundException | LinkageError e) {
			return null;
		}
	}

	/**
	 * The class of a component, direct action or element name: a name registered with ERXPatcher, a full class
	 * name, a class of the application's package, else the one class of that simple name found on the class path.
	 */
	public Class<?> _classForName(String name, Class<?> kind) {
		if (name == null || name.isEmpty()) {
			return null;
		}
		String cacheKey = kind.getName() + ":" + name;
		Class<?> c = classesByName.get(cacheKey);
		if (c != null) {
			return c;
		}
		c = ERXPatcher.classForName(name);
		if (c == null && name.indexOf('.') > 0) {
			c = _classNamed(name);
		}
		if (c == null && name.indexOf('.') < 0) {
			c = _classNamed(getClass().getPackageName() + "." + name);
			if (c != null && !kind.isAssignableFrom(c)) {
				c = null;
			}
			if (c == null) {
				c = WOClassIndex.classForSimpleName(name, kind, getClass().getPackageName());
			}
		}
		if (c != null && !kind.isAssignableFrom(c)) {
			c = null;
		}
		if (c != null) {
			classesByName.put(cacheKey, c);
		}
		return c;
	}

	public WOComponent pageWithName(String name, WOContext context) {
		Class<?> c = _classForName(name, WOComponent.class);
		if (c == null) {
			if (name != null && WOComponentDefinition.hasTemplateNamed(name)) {
				WOComponent page = new WOComponent(context);
				page._setTemplateName(name);
				return page;
			}
			throw new WOPageNotFoundException("no component named " + name);
		}
		return _instantiateComponent(c, context);
	}

	@SuppressWarnings("unchecked")
	public <T extends WOComponent> T pageWithName(Class<T> componentClass, WOContext context) {
		return (T) pageWithName(componentClass.getName(), context);
	}

	public static WOComponent _instantiateComponent(Class<?> c, WOContext context) {
		try {
			return (WOComponent) c.getConstructor(WOContext.class).newInstance(context);
		} catch (InvocationTargetException e) {
			throw NSForwardException._runtimeExceptionForThrowable(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new WOPageNotFoundException("cannot create component " + c.getName(), e);
		}
	}

	// running

	/** Serves HTTP on port() until the process ends. */
	public void run() {
		try {
			server = new WOHTTPServer(this, port().intValue());
			server.start();
		} catch (java.io.IOException e) {
			throw new NSForwardException(e);
		}
	}

	public void terminate() {
		if (server != null) {
			server.stop();
		}
	}

	// key-value coding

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
