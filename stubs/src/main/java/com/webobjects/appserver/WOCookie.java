// Stand-in for the WebObjects API com.webobjects.appserver.WOCookie: an HTTP cookie and its Set-Cookie header.
package com.webobjects.appserver;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import com.webobjects.foundation.NSTimestamp;

public class WOCookie {

	public enum SameSite {
		NONE("None"), LAX("Lax"), STRICT("Strict");

		private final String value;

		SameSite(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}
	}

	private String name;
	private String value;
	private String path;
	private String domain;
	private NSTimestamp expires;
	/** Seconds; -1 means no max-age (a cookie for the browser session). */
	private int timeOut = -1;
	private boolean isSecure;
	private boolean isHttpOnly;
	private SameSite sameSite;

	public WOCookie(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public WOCookie(String name, String value, String path, String domain, int timeOut, boolean isSecure) {
		this(name, value);
		this.path = path;
		this.domain = domain;
		this.timeOut = timeOut;
		this.isSecure = isSecure;
	}

	public WOCookie(String name, String value, String path, String domain, NSTimestamp expires, boolean isSecure) {
		this(name, value);
		this.path = path;
		this.domain = domain;
		this.expires = expires;
		this.isSecure = isSecure;
	}

	/**
	 * Only the name can be read back in this stub, and only path, secure, HttpOnly and SameSite
	 * can be set after construction. WebObjects' WOCookie also has value(), path(), domain(),
	 * expires(), timeOut() and isSecure(), and setters for value, domain, expires and timeOut.
	 */
	public String name() {
		return name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setIsSecure(boolean isSecure) {
		this.isSecure = isSecure;
	}

	public void setIsHttpOnly(boolean isHttpOnly) {
		this.isHttpOnly = isHttpOnly;
	}

	public void setSameSite(SameSite sameSite) {
		this.sameSite = sameSite;
	}

	/** The value of a Set-Cookie header. */
	public String headerString() {
		StringBuilder b = new StringBuilder();
		b.append(name).append('=').append(value == null ? "" : value);
		if (domain != null) {
			b.append("; domain=").append(domain);
		}
		if (path != null) {
			b.append("; path=").append(path);
		}
		if (timeOut >= 0) {
			b.append("; Max-Age=").append(timeOut);
			ZonedDateTime at = ZonedDateTime.now(ZoneOffset.UTC).plusSeconds(timeOut);
			b.append("; expires=").append(DateTimeFormatter.RFC_1123_DATE_TIME.format(at));
		} else if (expires != null) {
			ZonedDateTime at = expires.toInstant().atZone(ZoneOffset.UTC);
			b.append("; expires=").append(DateTimeFormatter.RFC_1123_DATE_TIME.format(at));
		}
		if (isSecure) {
			b.append("; secure");
		}
		if (isHttpOnly) {
			b.append("; HttpOnly");
		}
		if (sameSite != null) {
			b.append("; SameSite=").append(sameSite.value());
		}
		return b.toString();
	}

	@Override
	public String toString() {
		return headerString();
	}
}
