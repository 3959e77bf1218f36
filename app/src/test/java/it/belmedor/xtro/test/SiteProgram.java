package it.belmedor.xtro.test;

import java.io.IOException;
import java.net.CookieManager;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import com.webobjects.appserver.WOApplication;

/**
 * Test helper: starts a site program the way its main does, in development mode so that the site's
 * EOModel-Configuration-dev.json (a test resource) points it at its own test database, which is dropped
 * first so that the start creates it. One program per JVM (Surefire forks a JVM per test class).
 */
public class SiteProgram {

	public static final String DB_URL = System.getProperty("xt.test.db", "jdbc:mariadb://localhost:3306/");
	public static final String DB_USER = System.getProperty("xt.test.user", "xtro");
	public static final String DB_PASSWORD = System.getProperty("xt.test.password", "xtro");

	public final int port;
	public final String base;
	private final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

	private SiteProgram(int port, String applicationName) {
		this.port = port;
		this.base = "http://localhost:" + port + "/cgi-bin/WebObjects/" + applicationName + ".woa/";
	}

	/** Drops the test database, then runs the site's main on a free port. */
	public static SiteProgram start(Class<?> applicationClass, String testDatabase) throws Exception {
		return start(applicationClass, testDatabase, true);
	}

	/** As start, in development mode or not (outside it the site reads its EOModel-Configuration.json: a test resource shadows it). */
	public static SiteProgram start(Class<?> applicationClass, String testDatabase, boolean developmentMode) throws Exception {
		try (Connection c = DriverManager.getConnection(DB_URL, DB_USER, DB_PASSWORD); Statement s = c.createStatement()) {
			s.executeUpdate("DROP DATABASE IF EXISTS `" + testDatabase + "`");
		}
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		System.setProperty("er.extensions.ERXApplication.developmentMode", String.valueOf(developmentMode));
		// as when the program is launched: its own Properties are known before its class loads
		er.extensions.foundation.ERXProperties._setApplicationFolder(applicationClass.getPackageName().replace('.', '/'));
		applicationClass.getMethod("main", String[].class).invoke(null, (Object) new String[] { "-WOPort", String.valueOf(port) });
		return new SiteProgram(port, WOApplication.application().name());
	}

	public static Connection database(String testDatabase) throws Exception {
		return DriverManager.getConnection(DB_URL + testDatabase, DB_USER, DB_PASSWORD);
	}

	public HttpResponse<String> get(String path) throws IOException, InterruptedException {
		return http.send(HttpRequest.newBuilder(URI.create(path.startsWith("http") ? path : base + path)).GET().build(),
				HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
	}

	/** Posts url-encoded form values (name, value, name, value ...) to a path or full URL. */
	public HttpResponse<String> post(String path, String... nameValues) throws IOException, InterruptedException {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i + 1 < nameValues.length; i += 2) {
			body.append(body.length() == 0 ? "" : "&").append(java.net.URLEncoder.encode(nameValues[i], StandardCharsets.UTF_8)).append('=')
					.append(java.net.URLEncoder.encode(nameValues[i + 1], StandardCharsets.UTF_8));
		}
		URI uri = URI.create(path.startsWith("http") ? path : path.startsWith("/") ? "http://localhost:" + port + path : base + path);
		return http.send(HttpRequest.newBuilder(uri).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
	}

	public void stop() {
		WOApplication.application().terminate();
	}
}
