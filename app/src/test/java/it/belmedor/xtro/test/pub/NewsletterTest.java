/*
 * Checks the public newsletter actions and a form's captcha guard against a running site, with a
 * GreenMail SMTP server catching the mails it sends. start brings up the mail server first, points
 * the mail properties at its port, calls SiteFixtures.recaptcha and only then starts the site; it
 * then stores one newsletter issue and one subscribed reader whose id, confirmation code and uid
 * the tests put into URLs. subscribed reads the flag straight from the database, so the tests
 * check the stored effect and not only the response.
 */
package it.belmedor.xtro.test.pub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.test.SiteFixtures;
import it.belmedor.xtro.test.SiteProgram;

/**
 * The public side of the newsletter: an issue for its reader, the open-tracking pixel, unsubscribe, subscribe.
 * The reCAPTCHA guard of a form (an empty answer refused by the verification stand-in).
 */
class NewsletterTest {

	static final String DB = "xtcms_test_edilmatic";
	static SiteProgram site;
	static GreenMail smtp;
	static Integer issue, reader;
	static String code, uid;

	@BeforeAll
	static void start() throws Exception {
		// The port is read back from the started server below and passed on to the site's mail
		// settings.
		smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		System.setProperty("er.javamail.smtpHost", "127.0.0.1");
		System.setProperty("er.javamail.smtpPort", String.valueOf(smtp.getSmtp().getPort()));
		SiteFixtures.recaptcha();
		site = SiteProgram.start(it.belmedor.xtro.edilmatic.Application.class, DB);
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer n = SitePagesTest.page(AppSupport.Site(ec), XTClass.NEWSLETTER, "Novità di marzo");
		// %theName in the content is replaced with the reader's name, which the first test checks
		// in the greeting.
		n.content("ita", true).setTheContent("<p>Ciao %theName, ecco le novità</p>");
		XTUser luigi = XTUser.createActiveUser(ec, "luigi@example.com", "Cantiere2024");
		luigi.setTheEmail("luigi@example.com");
		luigi.setTheName("Luigi");
		luigi.setFlagSubscribeNewsletter(true);
		ec.saveChanges();
		issue = n.idXTContainer();
		reader = luigi.idXTUser();
		code = luigi.theConfirmationCode();
		uid = luigi.theUID();
	}

	@AfterAll
	static void stop() {
		site.stop();
		smtp.stop();
		System.clearProperty("er.javamail.smtpHost");
		System.clearProperty("er.javamail.smtpPort");
	}

	static boolean subscribed(String email) throws Exception {
		try (Connection c = SiteProgram.database(DB); PreparedStatement s = c.prepareStatement("SELECT flagSubscribeNewsletter FROM XTUser WHERE the_email = ?")) {
			s.setString(1, email);
			try (ResultSet r = s.executeQuery()) {
				// False when no user has the address as well as when the flag is off.
				return r.next() && r.getBoolean(1);
			}
		}
	}

	@Test
	void anIssueIsShownPersonalizedForItsReaderWithTheTrackingPixel() throws Exception {
		HttpResponse<String> r = new Browser(site).get("wa/XTNewsLetterAction/viewContent?id=" + issue + "&idXTUser=" + reader + "&code=" + code);
		assertEquals(200, r.statusCode());
		assertTrue(r.body().contains("<h1>Novità di marzo</h1>") && r.body().contains("Ciao Luigi, ecco le novità"), r.body());
		assertTrue(r.body().contains("<img src=\"http://localhost:" + site.port + "/Apps/WebObjects/edilmatic.woa/wa/XTNewsLetterAction/img?uid="), r.body());
		// viewNewsletter takes the code as theConfirmationCode, and a wrong code is refused with
		// 403.
		r = new Browser(site).get("wa/viewNewsletter?id=" + issue + "&idXTUser=" + reader + "&theConfirmationCode=" + code);
		assertTrue(r.body().contains("Ciao Luigi"), r.body());
		assertEquals(403, new Browser(site).get("wa/viewNewsletter?id=" + issue + "&idXTUser=" + reader + "&code=sbagliato").statusCode());
	}

	@Test
	void thePixelLogsOneLoadPerReaderAndIssue() throws Exception {
		Browser b = new Browser(site);
		// The uid is URL-encoded so any reserved characters in it reach the action intact.
		String pixel = "wa/XTNewsLetterAction/img?id=" + issue + "&uid=" + URLEncoder.encode(uid, StandardCharsets.UTF_8);
		HttpResponse<String> r = b.get(pixel);
		// The pixel answers with a redirect to a placeholder PNG, which the same Browser then
		// fetches.
		assertEquals(301, r.statusCode());
		String image = r.headers().firstValue("Location").orElse("");
		assertTrue(image.endsWith("/placeholder.png"), image);
		assertEquals("image/png", b.bytes(image).headers().firstValue("Content-Type").orElse(""));
		// A second load of the same pixel must not add a log row: the count for this reader stays
		// 1.
		b.get(pixel);
		try (Connection c = SiteProgram.database(DB);
				ResultSet rows = c.createStatement().executeQuery("SELECT COUNT(*) FROM XTNewsletterLog WHERE theType = 'LOAD' AND idXTUser = " + reader)) {
			rows.next();
			assertEquals(1, rows.getInt(1));
		}
	}

	@Test
	void unsubscribeNeedsTheReadersCode() throws Exception {
		EOEditingContext ec = ERXEC.newEditingContext();
		XTUser anna = XTUser.createActiveUser(ec, "anna@example.com", "Cantiere2024");
		anna.setTheEmail("anna@example.com");
		anna.setFlagSubscribeNewsletter(true);
		ec.saveChanges();
		Browser b = new Browser(site);
		// A wrong code still answers 200 but leaves the address subscribed.
		HttpResponse<String> r = b.get("wa/XTNewsLetterAction/unsubscribe?theEmail=anna@example.com&theConfirmationCode=sbagliato");
		assertEquals(200, r.statusCode());
		assertTrue(subscribed("anna@example.com"));
		r = b.get("wa/XTNewsLetterAction/unsubscribe?theEmail=anna@example.com&theConfirmationCode=" + anna.theConfirmationCode());
		assertTrue(r.body().contains("Cancellazione dalla newsletter"), r.body());
		assertFalse(subscribed("anna@example.com"));
	}

	@Test
	void subscribeRegistersTheAddressAndMailsItAndTheAdmin() throws Exception {
		Browser b = new Browser(site);
		JSONObject answer = new JSONObject(b.post("wa/subscribe", "theEmail", "nuovo@example.com", "newsletter", "on").body());
		assertTrue(answer.getBoolean("success"), answer.toString());
		assertTrue(subscribed("nuovo@example.com"));
		// Waits up to 5000 ms for two mails: the first to the new address, the second to the
		// site's admin address.
		assertTrue(smtp.waitForIncomingEmail(5000, 2));
		assertEquals("nuovo@example.com", smtp.getReceivedMessages()[0].getAllRecipients()[0].toString());
		assertEquals("info@edilmatic.example", smtp.getReceivedMessages()[1].getAllRecipients()[0].toString());
		// Repeating a subscribed address, an invalid address and a missing newsletter consent
		// field each answer success false.
		assertFalse(new JSONObject(b.post("wa/subscribe", "theEmail", "nuovo@example.com", "newsletter", "on").body()).getBoolean("success"));
		assertFalse(new JSONObject(b.post("wa/subscribe", "theEmail", "non-valida", "newsletter", "on").body()).getBoolean("success"));
		assertFalse(new JSONObject(b.post("wa/subscribe", "theEmail", "altro@example.com").body()).getBoolean("success"), "no consent");
		assertEquals(200, b.get("wa/XTNewsLetterAction/subscribe").statusCode());
	}

	@Test
	void aCaptchaGuardedFormIsRefusedWhenTheCheckFails() throws Exception {
		// Mails are counted before the post, so mails sent by other tests do not affect the check.
		int mails = smtp.getReceivedMessages().length;
		// An empty captcha answer makes the check fail: the form shows an error and sends no mail.
		HttpResponse<String> r = new Browser(site).post("wa/contact", "email", "cliente@example.com", "comment", "Preventivo", "g-recaptcha-response", "");
		assertTrue(r.body().contains("Assicurati di aver compilato il campo recaptcha"), r.body());
		assertEquals(mails, smtp.getReceivedMessages().length);
	}
}
