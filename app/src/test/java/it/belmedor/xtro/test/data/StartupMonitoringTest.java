/*
 * Covers start-up schema migration and two monitoring paths of the edilmatic program, sharing one
 * running instance. The migration test works directly on the database over JDBC: it drops a table
 * and its changelog row, rewrites the recorded version, and reruns the database plugin's
 * initialization in place, checking that the table returns only when the recorded version has been
 * set back. The request-handler test calls the "xtro" path over HTTP. The registration test points
 * the controller host at a local HTTP server, runs the notificator directly and inspects the form
 * fields it posts.
 */
package it.belmedor.xtro.test.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import it.belmedor.xtro.test.SiteProgram;
import it.belmedor.xtro.utilities.XTControllerNotificator;
import it.belmedor.xtro.utilities.XTDAUtils;
import it.belmedor.xtro.utilities.XtroProperties;
import it.weltelix.mysql.XTEOMySQL;

/** Start-up schema migration and monitoring (instance registration, the "xtro" request handler) of the edilmatic program. */
class StartupMonitoringTest {

	static final String DB = "xtcms_test_edilmatic";
	static SiteProgram site;

	@BeforeAll
	static void start() throws Exception {
		site = SiteProgram.start(it.belmedor.xtro.edilmatic.Application.class, DB);
	}

	@AfterAll
	static void stop() {
		site.stop();
	}

	/**
	 * Reads the highest version recorded in __XTDBVERS; with no rows MAX gives SQL NULL, which
	 * getInt returns as 0.
	 */
	static int maxVersion(Statement s) throws Exception {
		try (ResultSet r = s.executeQuery("SELECT MAX(theVers) FROM __XTDBVERS")) {
			r.next();
			return r.getInt(1);
		}
	}

	/**
	 * The name goes straight into a LIKE pattern, so it is meant for a plain table name; an
	 * underscore or percent sign in it would match other tables as well.
	 */
	static boolean hasTable(Statement s, String table) throws Exception {
		try (ResultSet r = s.executeQuery("SHOW TABLES LIKE '" + table + "'")) {
			return r.next();
		}
	}

	/** A database recorded at an older version, lacking a table of the changelog, is brought up to date by the next start-up. */
	@Test
	void startUpMigratesADatabaseRecordedAtALowerVersion() throws Exception {
		try (Connection c = SiteProgram.database(DB); Statement s = c.createStatement()) {
			// Dropping the table and deleting its changelog entry leaves the database as if that
			// change had never run; setting theVers to 291 then marks it as recorded at that
			// version.
			s.executeUpdate("DROP TABLE XTTag");
			s.executeUpdate("DELETE FROM DATABASECHANGELOG WHERE ID = 'XTTag'");
			s.executeUpdate("UPDATE __XTDBVERS SET theVers = 291");

			// Reruns the start-up initialization without restarting the program; this is the step
			// that applies the changelog.
			XTEOMySQL.sharedInstance().finishInitialization();

			assertTrue(hasTable(s, "XTTag"));
			// After the migration the recorded version is raised to the program's current version.
			assertEquals(XtroProperties.currVers_XTCMS, maxVersion(s));

			// at the current version the changelog is left alone
			s.executeUpdate("DROP TABLE XTTag");
			s.executeUpdate("DELETE FROM DATABASECHANGELOG WHERE ID = 'XTTag'");
			// With the version already current, the missing table is not recreated: the changelog
			// is applied only when the recorded version is behind.
			XTEOMySQL.sharedInstance().finishInitialization();
			assertTrue(!hasTable(s, "XTTag"));
			// Setting the version back once more makes the next initialization restore the table,
			// which also leaves the shared database complete for the other tests.
			s.executeUpdate("UPDATE __XTDBVERS SET theVers = 291");
			XTEOMySQL.sharedInstance().finishInitialization();
			assertTrue(hasTable(s, "XTTag"));
		}
	}

	@Test
	void xtroRequestHandlerAnswersLanguageAndContainerOfItsPath() throws Exception {
		// The path is language then container id; the body echoes both, and "no-session" because
		// the request carries no session id.
		HttpResponse<String> r = site.get("xtro/eng/42");
		assertEquals(200, r.statusCode());
		assertEquals("Request container 42 language eng no-session", r.body());
		// A path with a language but no container id is answered 404.
		assertEquals(404, site.get("xtro/eng").statusCode());
	}

	/** The instance registration posts this instance's data to the controller host (pointed at a server of the test). */
	@Test
	void instanceRegistrationPostsTheInstanceToTheController() throws Exception {
		// Holds the form of the last post; it stays null when no request arrives, which the
		// disabled case checks.
		AtomicReference<Map<String, String>> posted = new AtomicReference<Map<String, String>>();
		// Port 0 lets the system choose a free port, read back through getAddress when the host is
		// set.
		HttpServer controller = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		controller.createContext("/", exchange -> {
			Map<String, String> form = new HashMap<String, String>();
			// Decodes the url-encoded body into a map; a pair without "=" is kept with an empty
			// value.
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				String[] nv = pair.split("=", 2);
				form.put(URLDecoder.decode(nv[0], StandardCharsets.UTF_8), nv.length > 1 ? URLDecoder.decode(nv[1], StandardCharsets.UTF_8) : "");
			}
			// The request path is stored under "path" so the test can check which URL the
			// notificator posted to.
			form.put("path", exchange.getRequestURI().getPath());
			posted.set(form);
			// A length of -1 sends the 200 with no response body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		controller.start();
		// The static controller host is kept here and put back in finally, so later code sees the
		// original value even when an assertion fails.
		String host = XTDAUtils.XTInstance_APPLICATION_HOST;
		try {
			XTDAUtils.XTInstance_APPLICATION_HOST = "localhost:" + controller.getAddress().getPort();
			// With subscription disabled, run must post nothing.
			System.setProperty("xtcontroller.subscription.enable", "false");
			new XTControllerNotificator("admin").run();
			assertNull(posted.get());

			// Clearing the property rather than setting it to "true" shows that registration is on
			// by default.
			System.clearProperty("xtcontroller.subscription.enable");
			new XTControllerNotificator("admin").run();
			Map<String, String> form = posted.get();
			assertEquals(XTDAUtils.XTInstance_DIRECT_ACTION_URL, form.get("path"));
			assertEquals("admin", form.get(XTDAUtils.XTInstance_THE_USERNAME_KEY));
			assertEquals("true", form.get(XTDAUtils.XTInstance_FLAG_DEVELOPMENT_KEY));
			assertEquals("false", form.get(XTDAUtils.XTInstance_FLAG_TEST_KEY));
			// The expected application name is the last path segment before ".woa/" of the site's
			// base URL; a base ending in "/Edilmatic.woa/" gives "Edilmatic".
			assertEquals(site.base.replaceAll(".*/(.*)\\.woa/$", "$1"), form.get(XTDAUtils.XTInstance_THE_APPLICATION_NAME_KEY));
			assertEquals("xtro", form.get(XTDAUtils.XTInstance_THE_DB_NAME_KEY));
			// Only checks that the host value contains a slash.
			assertTrue(form.get(XTDAUtils.XTInstance_THE_HOST_KEY).contains("/"), form.toString());
		} finally {
			XTDAUtils.XTInstance_APPLICATION_HOST = host;
			controller.stop(0);
		}
	}
}
