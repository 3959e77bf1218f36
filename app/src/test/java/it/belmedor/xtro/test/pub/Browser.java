/*
 * Drives a started SiteProgram over HTTP as one visitor. Each Browser owns a CookieManager that
 * its HttpClient uses as cookie handler, so cookies a response sets go back on later requests of
 * the same instance, while a new Browser starts with none; get, bytes and post all resolve their
 * path through uri, and cookie reads the shared store.
 */
package it.belmedor.xtro.test.pub;

import java.io.IOException;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import it.belmedor.xtro.test.SiteProgram;

/** A visitor of a started site program with cookies of its own (no redirects followed). */
class Browser {

	final SiteProgram site;
	final CookieManager cookies = new CookieManager();
	private final HttpClient http = HttpClient.newBuilder().cookieHandler(cookies).build();

	Browser(SiteProgram site) {
		this.site = site;
	}

	private URI uri(String path) {
		// An absolute URL is used as is, a path starting with "/" goes to localhost on the site's
		// port, and any other path is appended to site.base, so "wa/default" becomes site.base +
		// "wa/default".
		return URI.create(path.startsWith("http") ? path : path.startsWith("/") ? "http://localhost:" + site.port + path : site.base + path);
	}

	HttpResponse<String> get(String path, String... headers) throws IOException, InterruptedException {
		HttpRequest.Builder b = HttpRequest.newBuilder(uri(path)).GET();
		if (headers.length > 0) {
			b.headers(headers);
		}
		return http.send(b.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
	}

	HttpResponse<byte[]> bytes(String path) throws IOException, InterruptedException {
		return http.send(HttpRequest.newBuilder(uri(path)).GET().build(), HttpResponse.BodyHandlers.ofByteArray());
	}

	/** Posts url-encoded form values (name, value, name, value ...). */
	HttpResponse<String> post(String path, String... nameValues) throws IOException, InterruptedException {
		StringBuilder body = new StringBuilder();
		// A trailing name without a value is dropped; "&" goes only between pairs.
		for (int i = 0; i + 1 < nameValues.length; i += 2) {
			body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(nameValues[i], StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(nameValues[i + 1], StandardCharsets.UTF_8));
		}
		return http.send(HttpRequest.newBuilder(uri(path)).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
	}

	/** The value of the cookie the browser keeps under this name, or null. */
	String cookie(String name) {
		for (HttpCookie c : cookies.getCookieStore().getCookies()) {
			// Matches on name alone across all kept cookies and returns the first one found.
			if (c.getName().equals(name)) {
				return c.getValue();
			}
		}
		return null;
	}
}
