package it.belmedor.xtro.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.sun.net.httpserver.HttpServer;
import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.XTUser;

/**
 * A site started outside development mode (bizzocchi) with the keys its Properties ship: the captcha-checked contact
 * through the reCAPTCHA verification stand-in, a visitor's login and the help proxy. The outside addresses are set to
 * servers of this run.
 */
class ShippedSettingsTest {

	static final String DB = "xtcms_test_bizzocchi";
	static SiteProgram site;
	static GreenMail smtp;
	static HttpServer help;

	@BeforeAll
	static void start() throws Exception {
		smtp = SiteFixtures.smtp();
		int captcha;
		try (ServerSocket s = new ServerSocket(0)) {
			captcha = s.getLocalPort();
		}
		standin.ReCaptchaServer.main(new String[] { String.valueOf(captcha), "localhost" });
		System.setProperty("com.google.recaptcha.verifyURL", "http://localhost:" + captcha + "/recaptcha/api/siteverify");
		help = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		help.createContext("/", exchange -> {
			byte[] page = ("<h1>Guida: " + exchange.getRequestURI() + "</h1>").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		help.start();
		System.setProperty("it.belmedor.xtro.helpURL", "http://127.0.0.1:" + help.getAddress().getPort());
		site = SiteProgram.start(it.belmedor.xtro.bizzocchi.Application.class, DB, false);
		EOEditingContext ec = ERXEC.newEditingContext();
		XTUser.createActiveUser(ec, "mario@example.org", "Forno2024");
		ec.saveChanges();
	}

	@AfterAll
	static void stop() {
		site.stop();
		help.stop(0);
		smtp.stop();
	}

	@Test
	void aContactWithACaptchaAnswerMakesItsUserAndMailsAndAnEmptyAnswerIsRefused() throws Exception {
		HttpResponse<String> r = site.post("wa/contact", "name", "Luigi", "email", "luigi@example.org", "message", "Un forno", "privacy", "on",
				"g-recaptcha-response", "risposta-del-widget");
		assertEquals(200, r.statusCode(), r.body());
		assertTrue(r.body().contains("\"success\":true"), r.body());
		assertTrue(smtp.waitForIncomingEmail(10000, 2));
		assertEquals("luigi@example.org", XTUser.fetchXTUser(ERXEC.newEditingContext(), "luigi@example.org").theEmail());

		smtp.purgeEmailFromAllMailboxes();
		r = site.post("wa/contact", "name", "Anna", "email", "anna@example.org", "message", "Un forno", "privacy", "on", "g-recaptcha-response", "");
		assertEquals(500, r.statusCode());
		assertNull(XTUser.fetchXTUser(ERXEC.newEditingContext(), "anna@example.org"));
		assertFalse(smtp.waitForIncomingEmail(500, 1));
	}

	@Test
	void aVisitorLogsInWithHisPasswordOnly() throws Exception {
		SiteProgram wrong = site.visitor();
		wrong.post("wa/default", "username", "mario@example.org", "password", "sbagliata");
		assertTrue(new JSONObject(wrong.get("wa/XTAuthController/me").body()).isNull("frontend"));
		SiteProgram right = site.visitor();
		right.post("wa/default", "username", "mario@example.org", "password", "Forno2024");
		JSONObject me = new JSONObject(right.get("wa/XTAuthController/me").body());
		assertNotNull(me.optJSONObject("frontend"), me.toString());
		assertEquals("mario@example.org", me.getJSONObject("frontend").getString("username"));
	}

	@Test
	void theHelpProxyAnswersThePageOfTheHelpHost() throws Exception {
		HttpResponse<String> r = site.get("wa/XTHelp/q?q=/index.html");
		assertEquals(200, r.statusCode());
		assertEquals("<h1>Guida: /index.html</h1>", r.body());
	}
}
