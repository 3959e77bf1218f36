// Stand-in for the Wonder API er.extensions.foundation.ERXMutableURL: a URL (protocol, host, port, path, query parameters, ref) that can be changed part by part.
package er.extensions.foundation;

import java.net.MalformedURLException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSMutableArray;

public class ERXMutableURL {

	private String protocol;
	private String host;
	private Integer port;
	private String path;
	private String ref;
	private final Map<String, NSMutableArray<String>> queryParameters = new LinkedHashMap<String, NSMutableArray<String>>();

	public ERXMutableURL() {
	}

	public ERXMutableURL(String url) throws MalformedURLException {
		setURL(url);
	}

	/** Replaces every part with those of the URL (absolute "proto://host:port/path?query#ref" or relative). */
	public void setURL(String url) throws MalformedURLException {
		protocol = null;
		host = null;
		port = null;
		path = null;
		ref = null;
		queryParameters.clear();
		if (url == null) {
			return;
		}
		String rest = url;
		int hash = rest.indexOf('#');
		if (hash >= 0) {
			ref = rest.substring(hash + 1);
			rest = rest.substring(0, hash);
		}
		int q = rest.indexOf('?');
		if (q >= 0) {
			setQueryParameters(rest.substring(q + 1));
			rest = rest.substring(0, q);
		}
		int scheme = rest.indexOf("://");
		if (scheme > 0 && rest.substring(0, scheme).matches("[A-Za-z][A-Za-z0-9+.-]*")) {
			protocol = rest.substring(0, scheme);
			rest = rest.substring(scheme + 1);
		}
		if (rest.startsWith("//")) {
			rest = rest.substring(2);
			int slash = rest.indexOf('/');
			String authority = slash < 0 ? rest : rest.substring(0, slash);
			rest = slash < 0 ? "" : rest.substring(slash);
			int at = authority.lastIndexOf('@');
			if (at >= 0) {
				authority = authority.substring(at + 1);
			}
			int colon = authority.lastIndexOf(':');
			if (colon >= 0 && !authority.endsWith("]")) {
				try {
					port = Integer.valueOf(authority.substring(colon + 1));
				} catch (NumberFormatException e) {
					throw new MalformedURLException("bad port in " + url);
				}
				authority = authority.substring(0, colon);
			}
			if (authority.isEmpty()) {
				throw new MalformedURLException("no host in " + url);
			}
			host = authority;
		} else if (protocol != null) {
			throw new MalformedURLException("no host in " + url);
		}
		path = rest.isEmpty() ? null : rest;
	}

	public String protocol() {
		return protocol;
	}

	/** The protocol without "://" (a trailing "://" or ":" is dropped); null removes it. */
	public void setProtocol(String protocol) {
		String p = protocol;
		if (p != null) {
			if (p.endsWith("://")) {
				p = p.substring(0, p.length() - 3);
			} else if (p.endsWith(":")) {
				p = p.substring(0, p.length() - 1);
			}
		}
		this.protocol = p;
	}

	public String host() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public String path() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/** The fragment, with or without its leading '#'. */
	public void setRef(String ref) {
		this.ref = ref != null && ref.startsWith("#") ? ref.substring(1) : ref;
	}

	/** True when the URL has a host (so it does not depend on the page it appears on). */
	public boolean isFullyQualified() {
		return host != null;
	}

	/** Replaces the parameters with those of the query string "a=1&b=2" (decoded). */
	public void setQueryParameters(String query) {
		queryParameters.clear();
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = decode(eq < 0 ? pair : pair.substring(0, eq));
			String value = eq < 0 ? null : decode(pair.substring(eq + 1));
			addQueryParameter(key, value);
		}
	}

	/** Replaces the parameters with the dictionary's (a collection value gives one parameter per element). */
	public void setQueryParameters(Map<String, ?> parameters) {
		queryParameters.clear();
		addQueryParameters(parameters);
	}

	public void addQueryParameters(Map<String, ?> parameters) {
		if (parameters == null) {
			return;
		}
		for (Map.Entry<String, ?> e : parameters.entrySet()) {
			if (e.getValue() instanceof Collection<?> values) {
				for (Object v : values) {
					addQueryParameter(e.getKey(), v == null || v == NSKeyValueCoding.NullValue ? null : v.toString());
				}
			} else {
				addQueryParameter(e.getKey(), e.getValue() == null || e.getValue() == NSKeyValueCoding.NullValue ? null : e.getValue().toString());
			}
		}
	}

	/** Adds a value for the key (after any it already has); a null value gives the bare key. */
	public void addQueryParameter(String key, String value) {
		NSMutableArray<String> values = queryParameters.get(key);
		if (values == null) {
			values = new NSMutableArray<String>();
			queryParameters.put(key, values);
		}
		if (value != null) {
			values.add(value);
		}
	}

	public void setQueryParameter(String key, String value) {
		queryParameters.remove(key);
		addQueryParameter(key, value);
	}

	public void removeQueryParameter(String key) {
		queryParameters.remove(key);
	}

	public boolean containsQueryParameter(String key) {
		return queryParameters.containsKey(key);
	}

	/** The first value of the key, or null. */
	public String queryParameter(String key) {
		NSMutableArray<String> values = queryParameters.get(key);
		return values == null || values.isEmpty() ? null : values.get(0);
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static String encode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	/** The query string "a=1&b=2" (encoded), "" when there are no parameters. */
	public String queryParametersAsString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, NSMutableArray<String>> e : queryParameters.entrySet()) {
			if (e.getValue().isEmpty()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(encode(e.getKey()));
			}
			for (String v : e.getValue()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(encode(e.getKey())).append('=').append(encode(v));
			}
		}
		return sb.toString();
	}

	public String toExternalForm() {
		StringBuilder sb = new StringBuilder();
		if (host != null) {
			if (protocol != null) {
				sb.append(protocol).append(':');
			}
			sb.append("//").append(host);
			if (port != null) {
				sb.append(':').append(port);
			}
			if (path != null && !path.isEmpty() && !path.startsWith("/")) {
				sb.append('/');
			}
		}
		if (path != null) {
			sb.append(path);
		}
		String query = queryParametersAsString();
		if (!query.isEmpty()) {
			sb.append('?').append(query);
		}
		if (ref != null) {
			sb.append('#').append(ref);
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return toExternalForm();
	}
}
