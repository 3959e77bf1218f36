// Stand-in for the WebObjects API com.webobjects.appserver.WORequest: an HTTP request with its form values, cookies and handler path.
package com.webobjects.appserver;

import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSData;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

public class WORequest extends WOMessage {

	public static final String SessionIDKey = "wosid";
	public static final String InstanceKey = "woinst";

	protected String _method;
	protected String _uri;
	protected WOContext _context;
	protected String _formValueEncoding = defaultEncoding();
	private NSMutableDictionary<String, NSArray<Object>> _formValues;
	private NSDictionary<String, NSArray<String>> _cookieValues;
	private NSData _body;

	public WORequest(String method, String uri, String httpVersion, Map<String, ?> headers, NSData content, Map<String, ?> userInfo) {
		_method = method;
		_uri = uri;
		if (headers != null) {
			for (Map.Entry<String, ?> e : headers.entrySet()) {
				Object v = e.getValue();
				if (e.getKey() == null || v == null) {
					continue;
				}
				NSMutableArray<String> values = new NSMutableArray<String>();
				if (v instanceof List) {
					for (Object o : (List<?>) v) {
						values.add(String.valueOf(o));
					}
				} else {
					values.add(v.toString());
				}
				setHeaders(values, e.getKey());
			}
		}
		_body = content;
		if (content != null) {
			setContent(content);
		}
		setUserInfo(userInfo);
	}

	public String method() {
		return _method;
	}

	public String uri() {
		return _uri;
	}

	public WOContext context() {
		return _context;
	}

	public void _setContext(WOContext context) {
		_context = context;
	}

	/** The address of the client the request came from (as the HTTP server saw it). */
	public java.net.InetAddress _originatingAddress() {
		Object a = userInfoForKey("remoteAddress");
		if (a == null) {
			return null;
		}
		try {
			return java.net.InetAddress.getByName(a.toString());
		} catch (java.io.IOException e) {
			return null;
		}
	}

	public boolean isSecure() {
		return "https".equalsIgnoreCase(headerForKey("x-forwarded-proto")) || "on".equalsIgnoreCase(headerForKey("https"));
	}

	// the path: [/adaptor/App.woa]/handlerKey/handlerPath[?query]

	protected String _path() {
		String p = _uri == null ? "/" : _uri;
		int q = p.indexOf('?');
		return q < 0 ? p : p.substring(0, q);
	}

	public String queryString() {
		int q = _uri == null ? -1 : _uri.indexOf('?');
		return q < 0 ? null : _uri.substring(q + 1);
	}

	/** The part of the path after the application name (after "App.woa"), or the whole path without one. */
	protected String _pathAfterApplication() {
		String p = _path();
		int woa = p.indexOf(".woa");
		if (woa >= 0) {
			p = p.substring(woa + 4);
		}
		while (p.startsWith("/")) {
			p = p.substring(1);
		}
		return p;
	}

	public String requestHandlerKey() {
		String p = _pathAfterApplication();
		if (p.isEmpty()) {
			return null;
		}
		int slash = p.indexOf('/');
		String key = slash < 0 ? p : p.substring(0, slash);
		WOApplication app = WOApplication.application();
		if (app != null && app.requestHandlerForKey(key) == null) {
			return null;
		}
		return key;
	}

	public String requestHandlerPath() {
		String p = _pathAfterApplication();
		String key = requestHandlerKey();
		if (key == null) {
			return p.isEmpty() ? null : p;
		}
		String rest = p.substring(key.length());
		while (rest.startsWith("/")) {
			rest = rest.substring(1);
		}
		return rest.isEmpty() ? null : rest;
	}

	public NSArray<String> requestHandlerPathArray() {
		NSMutableArray<String> a = new NSMutableArray<String>();
		String p = requestHandlerPath();
		if (p != null) {
			for (String s : p.split("/")) {
				if (!s.isEmpty()) {
					a.add(s);
				}
			}
		}
		return a;
	}

	/**
	 * Here the instance number comes only from the woinst form value, and a missing or non-numeric
	 * value gives -1; WebObjects also reads it from the URL segment after App.woa, as in
	 * App.woa/3/wo/....
	 */
	public int applicationNumber() {
		String n = stringFormValueForKey(InstanceKey);
		try {
			return n == null ? -1 : Integer.parseInt(n);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	// form values

	public void setDefaultFormValueEncoding(String encoding) {
		_formValueEncoding = encoding;
		_formValues = null;
	}

	public boolean isMultipartFormData() {
		String ct = headerForKey("content-type");
		return ct != null && ct.toLowerCase(Locale.ROOT).startsWith("multipart/form-data");
	}

	protected NSMutableDictionary<String, NSArray<Object>> _formValues() {
		if (_formValues == null) {
			NSMutableDictionary<String, NSArray<Object>> values = new NSMutableDictionary<String, NSArray<Object>>();
			Charset cs = Charset.forName(_formValueEncoding == null ? "UTF-8" : _formValueEncoding);
			addURLEncoded(values, queryString(), cs);
			String ct = headerForKey("content-type");
			byte[] body = _body == null ? null : _body.bytes();
			if (body != null && body.length > 0 && ct != null) {
				String lct = ct.toLowerCase(Locale.ROOT);
				if (lct.startsWith("application/x-www-form-urlencoded")) {
					addURLEncoded(values, new String(body, cs), cs);
				} else if (lct.startsWith("multipart/form-data")) {
					WOMultipartIterator it = multipartIterator();
					WOMultipartIterator.WOFormData data;
					while ((data = it.nextFormData()) != null) {
						if (data.isFileUpload()) {
							add(values, data.name(), data.formData());
							add(values, data.name() + ".filename", data.fileName());
							if (data.contentType() != null) {
								add(values, data.name() + ".mimetype", data.contentType());
							}
						} else {
							add(values, data.name(), data.formValue());
						}
					}
				}
			}
			_formValues = values;
		}
		return _formValues;
	}

	private static void add(NSMutableDictionary<String, NSArray<Object>> values, String key, Object value) {
		NSArray<Object> old = values.objectForKey(key);
		NSMutableArray<Object> a = old == null ? new NSMutableArray<Object>() : new NSMutableArray<Object>(old);
		a.add(value);
		values.setObjectForKey(a, key);
	}

	private static void addURLEncoded(NSMutableDictionary<String, NSArray<Object>> values, String s, Charset cs) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				add(values, URLDecoder.decode(k, cs), URLDecoder.decode(v, cs));
			} catch (IllegalArgumentException e) {
				add(values, k, v);
			}
		}
	}

	public NSDictionary<String, NSArray<Object>> formValues() {
		return _formValues();
	}

	public NSArray<String> formValueKeys() {
		return formValues().allKeys();
	}

	@SuppressWarnings("rawtypes")
	public NSArray formValuesForKey(String key) {
		NSArray<Object> v = formValues().objectForKey(key);
		return v;
	}

	public Object formValueForKey(String key) {
		NSArray<?> v = formValues().objectForKey(key);
		return v == null || v.isEmpty() ? null : v.get(0);
	}

	public String stringFormValueForKey(String key) {
		Object v = formValueForKey(key);
		if (v == null) {
			return null;
		}
		if (v instanceof NSData) {
			return new String(((NSData) v).bytes(), Charset.forName(_formValueEncoding == null ? "UTF-8" : _formValueEncoding));
		}
		return v.toString();
	}

	public WOMultipartIterator multipartIterator() {
		if (!isMultipartFormData() || _body == null) {
			return null;
		}
		return new WOMultipartIterator(headerForKey("content-type"), new ByteArrayInputStream(_body.bytes()), _formValueEncoding);
	}

	// cookies

	public NSDictionary<String, NSArray<String>> cookieValues() {
		if (_cookieValues == null) {
			NSMutableDictionary<String, NSArray<String>> values = new NSMutableDictionary<String, NSArray<String>>();
			NSArray<String> headers = headersForKey("cookie");
			if (headers != null) {
				for (String header : headers) {
					for (String part : header.split(";")) {
						int eq = part.indexOf('=');
						if (eq <= 0) {
							continue;
						}
						String k = part.substring(0, eq).trim();
						String v = part.substring(eq + 1).trim();
						if (v.length() > 1 && v.startsWith("\"") && v.endsWith("\"")) {
							v = v.substring(1, v.length() - 1);
						}
						NSArray<String> old = values.objectForKey(k);
						NSMutableArray<String> a = old == null ? new NSMutableArray<String>() : new NSMutableArray<String>(old);
						a.add(v);
						values.setObjectForKey(a, k);
					}
				}
			}
			_cookieValues = values;
		}
		return _cookieValues;
	}

	public String cookieValueForKey(String key) {
		NSArray<String> v = cookieValues().objectForKey(key);
		return v == null || v.isEmpty() ? null : v.get(0);
	}

	/** The request's cookies, as cookies with a name and a value. */
	@Override
	public NSArray<WOCookie> cookies() {
		NSMutableArray<WOCookie> a = new NSMutableArray<WOCookie>();
		for (Map.Entry<String, NSArray<String>> e : cookieValues().entrySet()) {
			for (String v : e.getValue()) {
				a.add(new WOCookie(e.getKey(), v));
			}
		}
		return a;
	}

	// session

	/** The session id: the wosid form value, the wosid cookie, or the component-action path (wo/&lt;id&gt;/...). */
	public String sessionID() {
		String id = stringFormValueForKey(SessionIDKey);
		if (id == null || id.isEmpty()) {
			id = cookieValueForKey(SessionIDKey);
		}
		if ((id == null || id.isEmpty()) && WOApplication.application() != null) {
			String key = requestHandlerKey();
			if (key != null && key.equals(WOApplication.application().componentRequestHandlerKey())) {
				NSArray<String> path = requestHandlerPathArray();
				if (path.size() >= 2) {
					id = path.get(0);
				}
			}
		}
		return id == null || id.isEmpty() ? null : id;
	}

	/**
	 * Here the codes are kept as sent (en-US, fr) in header order, and the q weights are ignored;
	 * WebObjects orders them by weight and turns them into language names such as English.
	 */
	public NSArray<String> browserLanguages() {
		NSMutableArray<String> a = new NSMutableArray<String>();
		String h = headerForKey("accept-language");
		if (h != null) {
			for (String part : h.split(",")) {
				String lang = part.split(";")[0].trim();
				if (!lang.isEmpty()) {
					a.add(lang);
				}
			}
		}
		return a;
	}

	@Override
	public String toString() {
		return "<" + getClass().getName() + " " + _method + " " + _uri + ">";
	}
}
