/*
 * Starts the site program once against its own database and drives it over HTTP. The start method
 * sets up the mail server and the reCAPTCHA fixture, starts the program, then seeds a home section
 * with two child sections and keeps their stored ids in static fields that the tests build URLs
 * from. All tests share that one program and database, so sections added through the content tree
 * stay visible to later tests, which only check that the expected text is contained. Mailboxes are
 * emptied before each test, so each wait for mail counts only what that test sent.
 */
package it.belmedor.xtro.test;

import static it.belmedor.xtro.test.SiteFixtures.page;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;

/**
 * The bizzocchi program: its first start, the home, section, promotion and contact pages, and its two forms. The
 * contact form checks reCAPTCHA first: here an empty answer, which the verification stand-in refuses (ShippedSettingsTest
 * passes the check).
 */
class BizzocchiStartTest {

	/**
	 * Database used by this program alone; the other site-program tests each name their own.
	 */
	static final String DB = "xtcms_test_bizzocchi";
	/**
	 * The address every contact-point mail must come from, and the one the admin copy is delivered
	 * to.
	 */
	static final String ADMIN = "info@shop.example";
	static SiteProgram site;
	static GreenMail smtp;
	/**
	 * Stored ids of the seeded containers, known only once the editing context is saved.
	 */
	static Integer home, section, promotion;


	@BeforeAll
	static void start() throws Exception {
		smtp = SiteFixtures.smtp();
		SiteFixtures.recaptcha();
		site = SiteProgram.start(it.belmedor.xtro.bizzocchi.Application.class, DB);
		EOEditingContext ec = ERXEC.newEditingContext();
		// Creates the home page as a section directly under the site root; the default action is
		// expected to show the container whose name is set to home below.
		XTContainer home = page(AppSupport.Site(ec), XTClass.SECTION, "Benvenuti da Marzolla");
		home.setTheName("home");
		XTContainer s = page(home, XTClass.SECTION, "Forni");
		s.content("ita", true).setTheContent("<p>Forni per pizzeria</p>");
		XTContainer p = page(home, XTClass.SECTION, "Promozione di primavera");
		p.content("ita", true).setTheContent("<p>Sconto del 10%</p>");
		ec.saveChanges();
		// Qualified with the class because the local variable named home hides the static field.
		BizzocchiStartTest.home = home.idXTContainer();
		section = s.idXTContainer();
		promotion = p.idXTContainer();
	}

	@AfterAll
	static void stop() {
		site.stop();
		smtp.stop();
	}

	@BeforeEach
	void clearMail() throws Exception {
		smtp.purgeEmailFromAllMailboxes();
	}

	@Test
	void firstStartCreatesTheSiteNamedInItsProperties() throws Exception {
		try (Connection c = SiteProgram.database(DB);
				ResultSet sites = c.createStatement().executeQuery("SELECT the_name FROM xt_container WHERE flag_container_class = 'SITE'")) {
			// Only the first SITE row is read; the first start is expected to have named it from
			// the program's properties.
			sites.next();
			assertEquals("bizzocchi", sites.getString(1));
		}
	}

	@Test
	void pingReachesTheSite() throws Exception {
		HttpResponse<String> r = site.get("wa/ping");
		assertEquals(200, r.statusCode());
		assertEquals("0", r.body());
	}

	@Test
	void homeIsTheContainerNamedHome() throws Exception {
		HttpResponse<String> r = site.get("wa/default");
		assertEquals(200, r.statusCode());
		assertTrue(r.body().contains("<h1>Benvenuti da Marzolla</h1>") && r.body().contains("wa/viewSection?id=" + section) && r.body().contains(">Forni</a>"),
				r.body());
	}

	@Test
	void sectionAndPromotionPagesShowTheirContainer() throws Exception {
		HttpResponse<String> r = site.get("wa/viewSection?id=" + section);
		assertEquals(200, r.statusCode());
		assertTrue(r.body().contains("<h1>Forni</h1>") && r.body().contains("<p>Forni per pizzeria</p>"), r.body());
		r = site.get("wa/viewPromotion?id=" + promotion);
		assertEquals(200, r.statusCode());
		assertTrue(r.body().contains("<h1>Promozione di primavera</h1>") && r.body().contains("<p>Sconto del 10%</p>"), r.body());
	}

	@Test
	void theContentTreeAddsTheSectionsThatTheHomeAndTheSectionPagesList() throws Exception {
		// A separate visitor client opens the back office, and the session id it returns is passed
		// to every tree call.
		SiteProgram b = site.visitor();
		String wosid = SiteFixtures.backOffice(b);
		// Each addition returns the new container's id; the second section is nested under the
		// first.
		int ovens = SiteFixtures.addFromTree(b, wosid, home, XTClass.SECTION, "Forni a legna");
		int pizza = SiteFixtures.addFromTree(b, wosid, ovens, XTClass.SECTION, "Pizzeria");
		// The home must list the new section as a link that carries lang=ita and a title attribute
		// equal to the link text.
		assertTrue(site.get("wa/default").body().contains("wa/viewSection?id=" + ovens + "&lang=ita\" title=\"Forni a legna\">Forni a legna</a>"));
		String page = site.get("wa/viewSection?id=" + ovens).body();
		assertTrue(page.contains("<h1>Forni a legna</h1>") && page.contains("wa/viewSection?id=" + pizza + "&lang=ita\" title=\"Pizzeria\">Pizzeria</a>"), page);
	}

	@Test
	void contactPageShowsTheContactForm() throws Exception {
		HttpResponse<String> r = site.get("wa/viewContact?id=" + section);
		assertEquals(200, r.statusCode());
		assertTrue(r.body().contains("<h1>Forni</h1>") && r.body().contains("wa/contact\"") && r.body().contains("name=\"message\"")
				&& r.body().contains("class=\"g-recaptcha\" data-sitekey=\"local-recaptcha-sitekey\""), r.body());
	}

	@Test
	void contactStopsAtTheReCaptchaCheck() throws Exception {
		// Every other field is valid, so only the empty g-recaptcha-response can stop the request.
		HttpResponse<String> r = site.post("wa/contact", "name", "Luigi", "email", "luigi@example.org", "message", "Un forno", "privacy", "on",
				"g-recaptcha-response", "");
		// Refusal shows as a non-200 status with no success flag, no stored user and no mail
		// within half a second.
		assertNotEquals(200, r.statusCode());
		assertFalse(r.body().contains("success"), r.body());
		assertNull(XTUser.fetchXTUser(ERXEC.newEditingContext(), "luigi@example.org"));
		assertFalse(smtp.waitForIncomingEmail(500, 1));
	}

	@Test
	void contactPointMailsTheVisitorAndTheAdminWithoutCaptcha() throws Exception {
		// The name carries an HTML tag so the mails can be checked for escaping it; no reCAPTCHA
		// field is sent.
		HttpResponse<String> r = site.post("wa/contact_point", "name", "Anna <b>", "email", "anna@example.org", "message", "Vorrei un preventivo");
		assertEquals(200, r.statusCode());
		assertTrue(r.body().contains("\"success\":true") && r.body().contains("Richiesta inviata con successo"), r.body());
		// Two mails are awaited, one to the visitor and one to the admin, each looked up by its
		// full address.
		assertTrue(smtp.waitForIncomingEmail(10000, 2));
		MimeMessage visitor = smtp.getReceivedMessagesForDomain("anna@example.org")[0];
		MimeMessage admin = smtp.getReceivedMessagesForDomain(ADMIN)[0];
		for (MimeMessage m : new MimeMessage[] { visitor, admin }) {
			assertEquals("Richiesta per Marzolla", m.getSubject());
			assertEquals(ADMIN, m.getFrom()[0].toString());
			String body = GreenMailUtil.getBody(m);
			// Both mails carry the message and the name with its tag escaped, never raw.
			assertTrue(body.contains("Vorrei un preventivo") && body.contains("Anna &lt;b&gt;") && !body.contains("Anna <b>"), body);
		}
		// Only the admin copy is checked for a reply-to, set to the visitor's address so a reply
		// reaches them.
		assertEquals("anna@example.org", admin.getReplyTo()[0].toString());
		assertNull(XTUser.fetchXTUser(ERXEC.newEditingContext(), "anna@example.org"), "the quick form stores no user");
	}

	@Test
	void contactPointWithoutEmailAnswersTheSiteErrorAndSendsNothing() throws Exception {
		// No email field: the answer is still 200, with success false and the site's field error.
		HttpResponse<String> r = site.post("wa/contact_point", "name", "Anna", "message", "Vorrei un preventivo");
		assertEquals(200, r.statusCode());
		assertTrue(r.body().contains("\"success\":false") && r.body().contains("compilato correttamente tutti i campi"), r.body());
		assertFalse(smtp.waitForIncomingEmail(500, 1));
	}
}
