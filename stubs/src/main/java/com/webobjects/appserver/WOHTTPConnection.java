// Stand-in for the WebObjects API com.webobjects.appserver.WOHTTPConnection: sends a WORequest to an HTTP server and keeps its reply.
package com.webobjects.appserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WOHTTPConnection {

	private final String host;
	private final int port;
	private int receiveTimeout = 30000;
	private int sendTimeout = 30000;

	public WOHTTPConnection(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public void setReceiveTimeout(int millis) {
		receiveTimeout = millis;
	}

	/** Sends the request (method, uri, headers, content) and reads the reply; false when the exchange fails. */
	public boolean sendRequest(WORequest request) {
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
			InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
			if (in != null) {
				try (InputStream i = in) {
					i.readAllBytes();
				}
			}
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
