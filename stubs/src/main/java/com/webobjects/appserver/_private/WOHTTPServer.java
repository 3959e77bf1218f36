// Stand-in for the WebObjects API com.webobjects.appserver._private.WOHTTPServer: the HTTP listener (JDK HttpServer) that hands each request to the application.
package com.webobjects.appserver._private;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOCookie;
import com.webobjects.appserver.WORequest;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSData;
import com.webobjects.foundation.NSMutableDictionary;

import org.apache.log4j.Logger;

public class WOHTTPServer {

	private static final Logger log = Logger.getLogger(WOHTTPServer.class);

	private final WOApplication application;
	private final HttpServer server;
	private final ExecutorService executor;

	public WOHTTPServer(WOApplication application, int port) throws IOException {
		this.application = application;
		server = HttpServer.create(new InetSocketAddress(port), 50);
		executor = Executors.newFixedThreadPool(Integer.getInteger("WOWorkerThreadCount", 16));
		server.setExecutor(executor);
		server.createContext("/", this::handle);
	}

	public void start() {
		server.start();
		log.info("Serving " + application.name() + " at http://localhost:" + server.getAddress().getPort() + application.applicationBaseURL() + "/");
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			byte[] body;
			try (InputStream in = exchange.getRequestBody()) {
				body = in.readAllBytes();
			}
			Map<String, List<String>> headers = new java.util.LinkedHashMap<String, List<String>>(exchange.getRequestHeaders());
			NSMutableDictionary<String, Object> info = new NSMutableDictionary<String, Object>();
			info.setObjectForKey(exchange.getRemoteAddress().getAddress().getHostAddress(), "remoteAddress");
			WORequest request = application.createRequest(exchange.getRequestMethod(), exchange.getRequestURI().toString(), exchange.getProtocol(),
					headers, body.length == 0 ? null : new NSData(body), info);
			WOResponse response = application.dispatchRequest(request);
			send(exchange, response);
		} catch (Throwable t) {
			log.error("request failed: " + exchange.getRequestURI(), t);
			byte[] msg = "Internal error".getBytes("UTF-8");
			try {
				exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
				exchange.sendResponseHeaders(500, msg.length);
				exchange.getResponseBody().write(msg);
			} catch (IOException | RuntimeException e) {
				// headers already sent
			}
		} finally {
			exchange.close();
		}
	}

	private void send(HttpExchange exchange, WOResponse response) throws IOException {
		byte[] content = response._contentBytes();
		for (String key : response.headerKeys()) {
			if (key.equals("content-length") || key.equals("transfer-encoding")) {
				continue;
			}
			for (String v : response.headersForKey(key)) {
				exchange.getResponseHeaders().add(key, v);
			}
		}
		for (WOCookie c : response.cookies()) {
			exchange.getResponseHeaders().add("Set-Cookie", c.headerString());
		}
		int status = response.status();
		boolean noBody = status == 204 || status == 304 || "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
		exchange.sendResponseHeaders(status, noBody ? -1 : (content.length == 0 ? -1 : content.length));
		if (!noBody && content.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(content);
			}
		}
	}
}
