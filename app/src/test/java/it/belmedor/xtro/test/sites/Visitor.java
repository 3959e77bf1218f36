package it.belmedor.xtro.test.sites;

import java.io.IOException;
import java.net.CookieManager;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import it.belmedor.xtro.test.SiteProgram;

/** A visitor of a started site program with cookies of its own (redirects not followed); and the SMTP server the sites mail through. */
class Visitor {

	private final SiteProgram site;
	private final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

	Visitor(SiteProgram site) {
		this.site = site;
	}

	private URI uri(String path) {
		return URI.create(path.startsWith("http") ? path : path.startsWith("/") ? "http://localhost:" + site.port + path : site.base + path);
	}

	HttpResponse<String> get(String path) throws IOException, InterruptedException {
		return http.send(HttpRequest.newBuilder(uri(path)).GET().build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
	}

	HttpResponse<byte[]> bytes(String path) throws IOException, InterruptedException {
		return http.send(HttpRequest.newBuilder(uri(path)).GET().build(), HttpResponse.BodyHandlers.ofByteArray());
	}

	/** Posts url-encoded form values (name, value, name, value ...). */
	HttpResponse<String> post(String path, String... nameValues) throws IOException, InterruptedException {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i + 1 < nameValues.length; i += 2) {
			body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(nameValues[i], StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(nameValues[i + 1], StandardCharsets.UTF_8));
		}
		return http.send(HttpRequest.newBuilder(uri(path)).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
	}

	/** Starts an SMTP server on a free port and points the site's mail settings (er.javamail.smtpHost/smtpPort) at it; call before the program starts. */
	static GreenMail smtp() throws IOException {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		GreenMail smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		System.setProperty("er.javamail.smtpHost", "127.0.0.1");
		System.setProperty("er.javamail.smtpPort", String.valueOf(port));
		return smtp;
	}
}
