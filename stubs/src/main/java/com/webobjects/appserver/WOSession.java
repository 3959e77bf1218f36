// Stand-in for the WebObjects API com.webobjects.appserver.WOSession: a user's session (id, timeout, values, page cache, editing context).
package com.webobjects.appserver;

import java.security.SecureRandom;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSKeyValueCodingAdditions;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

public class WOSession implements NSKeyValueCodingAdditions {

	/** Posted with the new session as object. */
	public static final String SessionDidCreateNotification = "SessionDidCreateNotification";
	/** Posted with the session id when a session times out or ends. */
	public static final String SessionDidTimeOutNotification = "SessionDidTimeOutNotification";

	private static final SecureRandom random = new SecureRandom();

	private final String sessionID;
	private double timeOut;
	private boolean storesIDsInCookies = true;
	private boolean storesIDsInURLs = true;
	private boolean terminating;
	private long lastAccess = System.currentTimeMillis();
	private WOContext context;
	private EOEditingContext defaultEditingContext;
	private NSArray<String> languages;
	private final NSMutableDictionary<String, Object> values = new NSMutableDictionary<String, Object>();
	/** Pages by context id, oldest first. */
	private final LinkedHashMap<String, WOComponent> pageCache = new LinkedHashMap<String, WOComponent>();

	public WOSession() {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02x", x));
		}
		sessionID = s.toString();
		WOApplication app = WOApplication.application();
		timeOut = app == null ? 3600 : app.sessionTimeOut().doubleValue();
	}

	public String sessionID() {
		return sessionID;
	}

	/** Seconds. */
	public double timeOut() {
		return timeOut;
	}

	public boolean _isExpired(long now) {
		return terminating || now - lastAccess > (long) (timeOut * 1000);
	}

	public boolean storesIDsInCookies() {
		return storesIDsInCookies;
	}

	public void setStoresIDsInCookies(boolean flag) {
		storesIDsInCookies = flag;
	}

	public boolean storesIDsInURLs() {
		return storesIDsInURLs;
	}

	public void setStoresIDsInURLs(boolean flag) {
		storesIDsInURLs = flag;
	}

	/** The path of the session id cookie: "/", as the application answers under several paths. */
	public String domainForIDCookies() {
		// Here the value is always "/"; WebObjects gives the application's own path, such as the
		// adaptor prefix followed by App.woa.
		return "/";
	}

	public void terminate() {
		terminating = true;
	}

	public boolean isTerminating() {
		return terminating;
	}

	public WOContext context() {
		return context;
	}

	public void _awakeInContext(WOContext context) {
		this.context = context;
		lastAccess = System.currentTimeMillis();
		awake();
	}

	public void _sleepInContext(WOContext context) {
		sleep();
		this.context = null;
	}

	public void awake() {
	}

	public void sleep() {
	}

	public WOApplication application() {
		return WOApplication.application();
	}

	public EOEditingContext defaultEditingContext() {
		if (defaultEditingContext == null) {
			defaultEditingContext = new EOEditingContext();
		}
		return defaultEditingContext;
	}

	public NSArray<String> languages() {
		if (languages == null && context != null && context.request() != null) {
			return context.request().browserLanguages();
		}
		return languages == null ? new NSMutableArray<String>() : languages;
	}

	// values

	public Object objectForKey(String key) {
		return values.objectForKey(key);
	}

	public void setObjectForKey(Object value, String key) {
		if (value == null) {
			values.removeObjectForKey(key);
		} else {
			values.setObjectForKey(value, key);
		}
	}

	// page cache

	public void savePage(WOComponent page) {
		if (context == null || page == null) {
			return;
		}
		synchronized (pageCache) {
			pageCache.put(context.contextID(), page);
			int max = WOApplication.application() == null ? 30 : WOApplication.application().pageCacheSize();
			Iterator<Map.Entry<String, WOComponent>> it = pageCache.entrySet().iterator();
			while (pageCache.size() > max && it.hasNext()) {
				it.next();
				it.remove();
			}
		}
	}

	public WOComponent restorePageForContextID(String contextID) {
		synchronized (pageCache) {
			return pageCache.get(contextID);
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

	@Override
	public String toString() {
		return "<" + getClass().getName() + " " + sessionID + ">";
	}
}
