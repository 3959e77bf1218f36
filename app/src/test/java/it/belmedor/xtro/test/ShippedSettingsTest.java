/*
 * Starts the bizzocchi program outside development mode. Before the start it brings up the local
 * SMTP, reCAPTCHA and geocoder servers plus a help server, and points the program's system
 * properties at them. It then seeds a visitor user, a root back-office user, and a reseller
 * container with an address but no coordinates. The tests go through the contact form, the login,
 * the help proxy and back-office geocoding. All of them share one program, one database and one
 * mailbox.
 */
package it.belmedor.xtro.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.sun.net.httpserver.HttpServer;
import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.eof.ERXEC;
import it.belmedor.server.admin.tools.PasswordService;
import it.belmedor.xtro.XTAddress;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;

/**
 * A site started outside development mode (bizzocchi) with the keys its Properties ship: the captcha-checked contact
 * through the reCAPTCHA verification stand-in, a visitor's login, the help proxy and the geocoding of an address saved in
 * the back office through the geocoder stand-in. The outside addresses are set to servers of this run.
 */
class ShippedSettingsTest {

	static final String DB = "xtcms_test_bizzocchi";
	static SiteProgram site;
	static GreenMail smtp;
	/**
	 * The help server echoes the request path in its page. The proxy test can then see which path
	 * the program forwarded.
	 */
	static HttpServer help;
	static Integer workshop;

	@BeforeAll
	static void start() throws Exception {
		smtp = SiteFixtures.smtp();
		SiteFixtures.recaptcha();
		SiteFixtures.geocoder();
		// Port 0 makes the system pick a free port, and getAddress().getPort() then reads the real
		// one for the helpURL property.
		help = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		help.createContext("/", exchange -> {
			byte[] page = ("<h1>Guida: " + exchange.getRequestURI() + "</h1>").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		help.start();
		// This must be set before the program starts, like the other server addresses.
		System.setProperty("it.belmedor.xtro.helpURL", "http://127.0.0.1:" + help.getAddress().getPort());
		// Passing false makes the program read EOModel-Configuration.json, not the development
		// configuration.
		site = SiteProgram.start(it.belmedor.xtro.bizzocchi.Application.class, DB, false);
		EOEditingContext ec = ERXEC.newEditingContext();
		// The login test uses this password and also tries a wrong one.
		XTUser.createActiveUser(ec, "mario@example.org", "Forno2024");
		// Super-admin level, back-office access and the root flag let this user log in at
		// wa/administration in the geocoding test.
		XTUser root = XTUser.createActiveUser(ec, "root", "Radice.2024");
		root.setFlagAccessLevel(XTUser.LEVEL_SUPER_ADMIN_USER);
		root.setFlagAccessBackend(1);
		root.setFlagRoot(1);
		// The address has a street, a town and a country but no latitude or longitude. Those must
		// come from the geocoding done when the container is saved.
		XTContainer c = SiteFixtures.page(AppSupport.Site(ec), XTClass.RESELLER, "Officina");
		XTAddress a = XTAddress.createXTAddress(ec);
		a.setTheStreet("Via Emilia 1");
		a.setTheTown("Bologna");
		a.setIdCountry("IT");
		c.setAddressRelationship(a);
		ec.saveChanges();
		workshop = c.idXTContainer();
	}

	@AfterAll
	static void stop() {
		site.stop();
		help.stop(0);
		smtp.stop();
	}

	@Test
	void aContactWithACaptchaAnswerMakesItsUserAndMailsAndAnEmptyAnswerIsRefused() throws Exception {
		// Surname and company are left out here, unlike in the mparredamenti contact.
		HttpResponse<String> r = site.post("wa/contact", "name", "Luigi", "email", "luigi@example.org", "message", "Un forno", "privacy", "on",
				"g-recaptcha-response", "risposta-del-widget");
		assertEquals(200, r.statusCode(), r.body());
		assertTrue(r.body().contains("\"success\":true"), r.body());
		assertTrue(smtp.waitForIncomingEmail(10000, 2));
		assertEquals("luigi@example.org", XTUser.fetchXTUser(ERXEC.newEditingContext(), "luigi@example.org").theEmail());

		// Mail is purged first so that the later wait for one mail only sees mail from the refused
		// contact.
		smtp.purgeEmailFromAllMailboxes();
		r = site.post("wa/contact", "name", "Anna", "email", "anna@example.org", "message", "Un forno", "privacy", "on", "g-recaptcha-response", "");
		// With the shipped settings, an empty answer is expected to fail with exactly status 500.
		assertEquals(500, r.statusCode());
		assertNull(XTUser.fetchXTUser(ERXEC.newEditingContext(), "anna@example.org"));
		assertFalse(smtp.waitForIncomingEmail(500, 1));
	}

	@Test
	void aVisitorLogsInWithHisPasswordOnly() throws Exception {
		SiteProgram wrong = site.visitor();
		wrong.post("wa/default", "username", "mario@example.org", "password", "sbagliata");
		// isNull is true whether "frontend" is missing or JSON null.
		assertTrue(new JSONObject(wrong.get("wa/XTAuthController/me").body()).isNull("frontend"));
		// A new visitor starts without the cookies left by the failed attempt.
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
		// The whole body must equal the help server's page for /index.html, so the proxy passes
		// both the path and the body through unchanged.
		assertEquals("<h1>Guida: /index.html</h1>", r.body());
	}

	@Test
	void savingAContainerWithAnAddressInTheBackOfficeGeocodesIt() throws Exception {
		SiteProgram b = site.visitor();
		String root = XTUser.fetchXTUser(ERXEC.newEditingContext(), "root").theMD5Password().toLowerCase();
		// The login pwd is the md5 of the stored MD5 password, lowercased, joined to the token tk.
		// The session id is accepted in both the wosid= and the /wo/ forms.
		Matcher wosid = Pattern.compile("(?:wosid=|/wo/)([A-Za-z0-9]+)")
				.matcher(b.get("wa/administration?username=root&token=tk&pwd=" + PasswordService.getInstance().md5(root + "tk")).body());
		assertTrue(wosid.find());
		String page = b.get("wa/XTBEDirectAction/edit?id=" + workshop + "&wosid=" + wosid.group(1)).body();
		// DOTALL with the tempered (?!</form>) keeps the match inside one form, namely the form
		// that holds the xt-title field.
		Matcher form = Pattern.compile("<form[^>]*action=\"([^\"]+)\"[^>]*>(?:(?!</form>).)*name=\"xt-title\"", Pattern.DOTALL).matcher(page);
		assertTrue(form.find(), page);
		// The action taken from the HTML has &amp; turned back into &. The post keeps the title
		// unchanged and presses Save.
		b.post(form.group(1).replace("&amp;", "&"), "xt-title", "Officina", "xt-subtitle", "", "save", "Save");
		XTAddress a = XTContainer.fetchXTContainer(ERXEC.newEditingContext(), workshop).address();
		// compareTo ignores scale, so a stored value with more trailing zeros still matches.
		assertEquals(0, new BigDecimal("44.494887").compareTo(a.theLatitude()), a.theLatitude().toString());
		assertEquals(0, new BigDecimal("11.342616").compareTo(a.theLongitude()), a.theLongitude().toString());
	}
}
