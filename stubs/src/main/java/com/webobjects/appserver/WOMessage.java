// Stand-in for the WebObjects API com.webobjects.appserver.WOMessage: headers, cookies and content of a request or response.
package com.webobjects.appserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Locale;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSData;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSForwardException;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

public class WOMessage {

	private static String defaultEncoding = "UTF-8";
	private static String defaultURLEncoding = "UTF-8";
	private static String defaultHeaderEncoding = "UTF-8";

	/** Headers by lower-case name. */
	protected final NSMutableDictionary<String, NSMutableArray<String>> _headers = new NSMutableDictionary<String, NSMutableArray<String>>();
	protected ByteArrayOutputStream _content = new ByteArrayOutputStream();
	protected final NSMutableArray<WOCookie> _cookies = new NSMutableArray<WOCookie>();
	protected String _contentEncoding = defaultEncoding;
	protected NSMutableDictionary<String, Object> _userInfo = new NSMutableDictionary<String, Object>();
	protected InputStream _contentStream;
	protected int _contentStreamBufferSize;
	protected long _contentStreamLength;
	protected boolean _storePageInBacktrackCache = true;

	public static void setDefaultEncoding(String encoding) {
		defaultEncoding = encoding;
	}

	public static String defaultEncoding() {
		return defaultEncoding;
	}

	public static void setDefaultURLEncoding(String encoding) {
		defaultURLEncoding = encoding;
	}

	public static void setDefaultHeaderEncoding(String encoding) {
		defaultHeaderEncoding = encoding;
	}

	public static String stringByEscapingHTMLString(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder b = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '&': b.append("&amp;"); break;
			case '"': b.append("&quot;"); break;
			default: b.append(c);
			}
		}
		return b.toString();
	}

	public static String stringByEscapingHTMLAttributeValue(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder b = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '&': b.append("&amp;"); break;
			case '"': b.append("&quot;"); break;
			case '\t': b.append("&#9;"); break;
			case '\n': b.append("&#10;"); break;
			case '\r': b.append("&#13;"); break;
			default: b.append(c);
			}
		}
		return b.toString();
	}

	// headers

	public String headerForKey(String key) {
		NSArray<String> v = key == null ? null : _headers.objectForKey(key.toLowerCase(Locale.ROOT));
		return v == null || v.isEmpty() ? null : v.get(0);
	}

	public NSArray<String> headersForKey(String key) {
		NSArray<String> v = key == null ? null : _headers.objectForKey(key.toLowerCase(Locale.ROOT));
		return v == null ? null : v.immutableClone();
	}

	public boolean hasHeaderForKey(String key) {
		return headerForKey(key) != null;
	}

	public NSArray<String> headerKeys() {
		return _headers.allKeys();
	}

	public NSDictionary<String, NSArray<String>> headers() {
		NSMutableDictionary<String, NSArray<String>> d = new NSMutableDictionary<String, NSArray<String>>();
		for (String k : _headers.keySet()) {
			d.setObjectForKey(_headers.get(k).immutableClone(), k);
		}
		return d;
	}

	public void setHeader(String value, String key) {
		if (key == null) {
			return;
		}
		NSMutableArray<String> v = new NSMutableArray<String>();
		if (value != null) {
			v.add(value);
		}
		_headers.setObjectForKey(v, key.toLowerCase(Locale.ROOT));
	}

	public void setHeaders(NSArray<String> values, String key) {
		if (key == null) {
			return;
		}
		_headers.setObjectForKey(values == null ? new NSMutableArray<String>() : new NSMutableArray<String>(values), key.toLowerCase(Locale.ROOT));
	}

	public void removeHeadersForKey(String key) {
		if (key != null) {
			_headers.removeObjectForKey(key.toLowerCase(Locale.ROOT));
		}
	}

	// cookies

	public NSArray<WOCookie> cookies() {
		return _cookies.immutableClone();
	}

	public void addCookie(WOCookie cookie) {
		if (cookie != null) {
			_cookies.add(cookie);
		}
	}

	// content

	public String contentEncoding() {
		return _contentEncoding;
	}

	public void setContentEncoding(String encoding) {
		_contentEncoding = encoding == null ? defaultEncoding : encoding;
	}

	protected Charset charset() {
		try {
			return Charset.forName(_contentEncoding);
		} catch (RuntimeException e) {
			return Charset.forName("UTF-8");
		}
	}

	public NSData content() {
		return new NSData(_content.toByteArray());
	}

	public String contentString() {
		return new String(_content.toByteArray(), charset());
	}

	public void setContent(String content) {
		_content = new ByteArrayOutputStream();
		appendContentString(content);
	}

	public void setContent(NSData content) {
		_content = new ByteArrayOutputStream();
		appendContentData(content);
	}

	public void setContent(byte[] content) {
		_content = new ByteArrayOutputStream();
		if (content != null) {
			_content.writeBytes(content);
		}
	}

	public void appendContentString(String s) {
		if (s != null) {
			_content.writeBytes(s.getBytes(charset()));
		}
	}

	public void appendContentHTMLString(String s) {
		appendContentString(stringByEscapingHTMLString(s));
	}

	public void appendContentHTMLAttributeValue(String s) {
		appendContentString(stringByEscapingHTMLAttributeValue(s));
	}

	public void appendContentData(NSData data) {
		if (data != null) {
			_content.writeBytes(data.bytes());
		}
	}

	public void setContentStream(InputStream stream, int bufferSize, long length) {
		_contentStream = stream;
		_contentStreamBufferSize = bufferSize;
		_contentStreamLength = length;
	}

	public InputStream contentInputStream() {
		return _contentStream;
	}

	public long contentInputStreamLength() {
		return _contentStreamLength;
	}

	/** The body as bytes: the stream's bytes if a stream is set (it is read), else the content. */
	public byte[] _contentBytes() {
		if (_contentStream != null) {
			try (InputStream in = _contentStream) {
				_content = new ByteArrayOutputStream();
				in.transferTo(_content);
			} catch (IOException e) {
				throw new NSForwardException(e);
			}
			_contentStream = null;
		}
		return _content.toByteArray();
	}

	// user info

	public NSDictionary<String, Object> userInfo() {
		return _userInfo;
	}

	public void setUserInfo(java.util.Map<String, ?> userInfo) {
		_userInfo = new NSMutableDictionary<String, Object>();
		if (userInfo != null) {
			_userInfo.putAll(userInfo);
		}
	}

	public Object userInfoForKey(String key) {
		return _userInfo.objectForKey(key);
	}

	public void setUserInfoForKey(Object value, String key) {
		if (value == null) {
			_userInfo.removeObjectForKey(key);
		} else {
			_userInfo.setObjectForKey(value, key);
		}
	}

	public void setStorePageInBacktrackCache(boolean flag) {
		_storePageInBacktrackCache = flag;
	}
}
