// Stand-in for the WebObjects API com.webobjects.appserver.WOHTTPConnection: sends a WORequest to an HTTP server and keeps its reply.
package com.webobjects.appserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import com.webobjects.foundation.NSArray;

public class WOHTTPConnection {

	private final String host;
	private final int port;
	private int receiveTimeout = 30000;
	private int sendTimeout = 30000;
	private WOResponse response;

	public WOHTTPConnection(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public void setReceiveTimeout(int millis) {
		receiveTimeout = millis;
	}

	/** Sends the request (method, uri, headers, content) and reads the reply; false when the exchange fails. */
	public boolean sendRequest(WORequest request) {
		response = null;
		HttpURLConnection c = null;
		try {
			c = (HttpURLConnection) new URL("http", host, port, request.uri()).openConnection();
			c.setConnectTimeout(sendTimeout);
			c.setReadTimeout(receiveTimeout);
			c.setRequestMethod(request.method());
			for (String key : request.headerKeys()) {
				for (String v : request.headersForKey(key)) {
					c.addRequestProperty(key, v);
				}
			}
			byte[] body = request._contentBytes();
			if (body.length > 0) {
				c.setDoOutput(true);
				if (request.headerForKey("content-type") == null) {
					c.setRequestProperty("content-type", "application/x-www-form-urlencoded");
				}
				try (OutputStream out = c.getOutputStream()) {
					out.write(body);
				}
			}
			WOResponse r = new WOResponse();
			r.setStatus(c.getResponseCode());
			r.removeHeadersForKey("content-type");
			for (Map.Entry<String, List<String>> e : c.getHeaderFields().entrySet()) {
				if (e.getKey() != null) {
					r.setHeaders(new NSArray<String>(e.getValue()), e.getKey());
				}
			}
			InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
			if (in != null) {
				try (InputStream i = in) {
					r.setContent(i.readAllBytes());
				}
			}
			response = r;
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			if (c != null) {
				c.disconnect();
			}
		}
	}
}
