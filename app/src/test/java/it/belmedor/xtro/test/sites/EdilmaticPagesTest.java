/*
 * Starts the edilmatic application with a mail server and the reCAPTCHA check set up. It seeds a
 * product section with two ordered items, a news section, a video page, contact and registration
 * pages, and one active user. Tests read pages through Visitor and post their forms to the action
 * that form() parses from the page just fetched, so a change in the rendered action shows up here.
 * Mailboxes are purged before each test, and user() reads back what the handlers stored.
 */
package it.belmedor.xtro.test.sites;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
import it.belmedor.xtro.test.SiteFixtures;
import it.belmedor.xtro.test.SiteProgram;

/**
 * The edilmatic site's pages (008_edilmatic): product section, news list, video, contact, registration and logged
 * user, and the contact and registration forms sent from their pages (reCAPTCHA checked by a local server).
 */
class EdilmaticPagesTest {

	/**
	 * Also used by EdilmaticFormsTest, so both classes run against this database name.
	 */
	static final String DB = "xtcms_test_edilmatic";
	/**
	 * Recipient of the copies of contact requests and registrations.
	 */
	static final String ADMIN = "info@edilmatic.example";
	static SiteProgram site;
	static GreenMail smtp;
	static Integer products, news, video, contact, registration;

	/**
	 * Creates a published child with an Italian title; the caller saves.
	 */
	static XTContainer page(XTContainer parent, XTClass clazz, String title) {
		XTContainer c = parent.createContainer(clazz, null);
		c.setIsPublished(true);
		c.title("ita", true).setTheContent(title);
		return c;
	}

	@BeforeAll
	static void start() throws Exception {
		smtp = Visitor.smtp();
		SiteFixtures.recaptcha();
		System.setProperty("com.google.recaptcha.sitekey", "chiave-del-sito");
		site = SiteProgram.start(it.belmedor.xtro.edilmatic.Application.class, DB);
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer s = AppSupport.Site(ec);
		XTContainer p = page(s, XTClass.SECTION, "Macchine");
		// Positions run opposite to creation order, so listing Gru (1) before Betoniera (2) shows
		// the section sorts by position.
		page(p, XTClass.CONTENT, "Betoniera").setThePosition(2);
		page(p, XTClass.CONTENT, "Gru").setThePosition(1);
		XTContainer n = page(s, XTClass.SECTION, "Notizie");
		page(n, XTClass.CONTENT, "Fiera di Bologna");
		XTContainer v = page(s, XTClass.CONTENT, "Il cantiere in video");
		v.content("ita", true).setTheContent("<p>Guarda il video</p>");
		XTContainer c = page(s, XTClass.CONTENT, "Contatti");
		XTContainer r = page(s, XTClass.CONTENT, "Registrazione");
		XTUser.createActiveUser(ec, "mario@example.org", "segreta").setTheEmail("mario@example.org");
		ec.saveChanges();
		products = p.idXTContainer();
		news = n.idXTContainer();
		video = v.idXTContainer();
		contact = c.idXTContainer();
		registration = r.idXTContainer();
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

	/** The action of the page's form. */
	static String form(String body) {
		// Takes only the first form with an action, so the wanted form must come first in the
		// page. The entity &amp; is undone so the URL can be requested as is.
		Matcher m = Pattern.compile("<form[^>]*action=\"([^\"]*)\"").matcher(body);
		assertTrue(m.find(), body);
		return m.group(1).replace("&amp;", "&");
	}

	static XTUser user(String username) {
		return XTUser.fetchXTUser(ERXEC.newEditingContext(), username);
	}

	@Test
	void productSectionNewsListAndVideoShowTheirContainers() throws Exception {
		Visitor v = new Visitor(site);
		String b = v.get("wa/viewProductSection?id=" + products).body();
		// The > 0 test guards against -1: if Gru were missing, -1 would be less than Betoniera's
		// index and the order check would pass.
		assertTrue(b.contains("<h1>Macchine</h1>") && b.indexOf(">Gru</a>") > 0 && b.indexOf(">Gru</a>") < b.indexOf(">Betoniera</a>"), b);
		b = v.get("wa/viewNewsList?id=" + news).body();
		assertTrue(b.contains("<h1>Notizie</h1>") && b.contains(">Fiera di Bologna</a>"), b);
		b = v.get("wa/viewVideo?id=" + video).body();
		assertTrue(b.contains("<h1>Il cantiere in video</h1>") && b.contains("<p>Guarda il video</p>"), b);
	}

	@Test
	void contactSentFromItsPageMailsTheVisitorAndTheAdmin() throws Exception {
		Visitor v = new Visitor(site);
		String b = v.get("wa/viewContact?id=" + contact).body();
		assertTrue(b.contains("<h1>Contatti</h1>") && b.contains("data-sitekey=\"chiave-del-sito\""), b);
		// Every field the contact handler reads, with a non-empty reCAPTCHA answer, which the test
		// expects the check to accept.
		HttpResponse<String> r = v.post(form(b), "company_name", "Verdi srl", "first_name", "Luigi", "last_name", "Verdi", "email", "luigi@example.org",
				"address", "Via Roma 1", "phone", "051 123", "city", "Bologna", "website", "verdi.example", "comment", "Un preventivo", "privacy", "on",
				"g-recaptcha-response", "risposta");
		assertTrue(r.body().contains("\"success\":true"), r.body());
		// Two mails are expected: a copy to ADMIN holding the comment, and a confirmation to the
		// sender with its own subject.
		assertTrue(smtp.waitForIncomingEmail(10000, 2));
		MimeMessage toAdmin = smtp.getReceivedMessagesForDomain(ADMIN)[0];
		assertEquals("Richiesta dal sito", toAdmin.getSubject());
		assertTrue(GreenMailUtil.getBody(toAdmin).contains("Un preventivo"));
		assertEquals("Richiesta inviata al sito Edilmatic", smtp.getReceivedMessagesForDomain("luigi@example.org")[0].getSubject());
		// without the captcha answer nothing is sent
		r = v.post(form(b), "email", "luigi@example.org", "comment", "Di nuovo", "g-recaptcha-response", "");
		// The reply is JSON with error true mentioning recaptcha. With two mails already received,
		// waiting for a third within half a second must fail.
		assertTrue(r.body().contains("\"error\":true") && r.body().contains("recaptcha"), r.body());
		assertFalse(smtp.waitForIncomingEmail(500, 3));
	}

	@Test
	void registrationSentFromItsPageMakesTheUserMailsHimAndShowsHisPage() throws Exception {
		Visitor v = new Visitor(site);
		String b = v.get("wa/viewRegistration?id=" + registration).body();
		assertTrue(b.contains("<h1>Registrazione</h1>") && b.contains("name=\"reg-accetta-condizioni\"") && b.contains("data-sitekey=\"chiave-del-sito\""), b);
		// The page id goes in as a field, and the conditions are accepted with the value true.
		HttpResponse<String> r = v.post(form(b), "id", String.valueOf(registration), "reg-email", "anna@example.org", "reg-password", "nuova", "reg-nome", "Anna",
				"reg-cognome", "Bianchi", "reg-ragione-sociale", "Bianchi srl", "reg-telefono", "051 456", "reg-accetta-condizioni", "true",
				"g-recaptcha-response", "risposta");
		// Success is a 302 to the logged-user page carrying the session id, which the test follows
		// to see the new user logged in.
		assertEquals(302, r.statusCode(), r.body());
		String location = r.headers().firstValue("location").orElse("");
		assertTrue(location.contains("wa/viewLoggedUser") && location.contains("wosid="), location);
		b = v.get(location).body();
		assertTrue(b.contains("<p class=\"logged\">Anna Bianchi anna@example.org"), b);
		XTUser anna = user("anna@example.org");
		assertNotNull(anna);
		assertEquals("Bianchi srl", anna.theCompanyName());
		// Two mails are expected: one to the new user and one to ADMIN listing the submitted data.
		assertTrue(smtp.waitForIncomingEmail(10000, 2));
		assertEquals(1, smtp.getReceivedMessagesForDomain("anna@example.org").length);
		assertTrue(GreenMailUtil.getBody(smtp.getReceivedMessagesForDomain(ADMIN)[0]).contains("Cognome: Bianchi"));
	}

	@Test
	void aRefusedRegistrationShowsTheFormAgainWithItsValues() throws Exception {
		Visitor v = new Visitor(site);
		String action = form(v.get("wa/viewRegistration?id=" + registration).body());
		// The three rows are missing consent, an address already taken, and an empty reCAPTCHA
		// answer. values[1] is read as the email, so reg-email must stay first in each row.
		String[][] refused = { { "reg-email", "paolo@example.org", "reg-nome", "Paolo", "reg-cognome", "Neri", "g-recaptcha-response", "risposta" },
				{ "reg-email", "mario@example.org", "reg-nome", "Mario", "reg-cognome", "Rossi", "reg-accetta-condizioni", "true", "g-recaptcha-response", "risposta" },
				{ "reg-email", "paolo@example.org", "reg-nome", "Paolo", "reg-cognome", "Neri", "reg-accetta-condizioni", "true", "g-recaptcha-response", "" } };
		for (String[] values : refused) {
			// Here the page id goes in the query string rather than as a field.
			HttpResponse<String> r = v.post(action + "?id=" + registration, values);
			assertEquals(200, r.statusCode());
			// Each refusal returns the form with status 200 and the email field still holding what
			// was sent.
			assertTrue(r.body().contains("name=\"reg-email\" value=\"" + values[1] + "\""), r.body());
		}
		// Nothing was stored and no mail was sent.
		assertNull(user("paolo@example.org"));
		assertNull(user("mario@example.org").theName());
		assertFalse(smtp.waitForIncomingEmail(500, 1));
	}

	@Test
	void loggedUserPageLogsInAndShowsTheUser() throws Exception {
		Visitor v = new Visitor(site);
		String b = v.get("wa/viewLoggedUser?id=" + registration).body();
		// The first visit shows the login form and no failure message.
		assertTrue(b.contains("name=\"doLogin\"") && !b.contains("Accesso non riuscito"), b);
		// Each post reads the action from the last page returned and sends doLogin with the
		// credentials.
		b = v.post(form(b), "id", String.valueOf(registration), "doLogin", "1", "u", "mario@example.org", "p", "sbagliata").body();
		assertTrue(b.contains("Accesso non riuscito"), b);
		b = v.post(form(b), "id", String.valueOf(registration), "doLogin", "1", "u", "mario@example.org", "p", "segreta").body();
		assertTrue(b.contains("<p class=\"logged\">") && b.contains("mario@example.org"), b);
	}
}
