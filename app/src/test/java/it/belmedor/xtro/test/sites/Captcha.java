package it.belmedor.xtro.test.sites;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;

/**
 * The reCAPTCHA verification the sites' form actions call (com.google.recaptcha.verifyURL): a JDK HTTP server that
 * answers success for host localhost when the posted response is not empty, failure otherwise. Call before the
 * program starts; it also sets the site key and secret.
 */
class Captcha {

	static HttpServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/siteverify", exchange -> {
			String form;
			try (InputStream in = exchange.getRequestBody()) {
				form = URLDecoder.decode(new String(in.readAllBytes(), StandardCharsets.UTF_8), StandardCharsets.UTF_8);
			}
			boolean answered = form.matches("(?s)(.*&)?response=[^&]+(&.*)?");
			byte[] body = ("{\"success\":" + answered + ",\"hostname\":\"localhost\"}").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.setProperty("com.google.recaptcha.verifyURL", "http://127.0.0.1:" + server.getAddress().getPort() + "/siteverify");
		System.setProperty("com.google.recaptcha.sitekey", "chiave-del-sito");
		System.setProperty("com.google.recaptcha.secret", "segreto");
		return server;
	}
}
