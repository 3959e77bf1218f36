/*
 * Starts the site program once on an empty database, with the mail, reCAPTCHA and geocoder
 * fixtures in place, and seeds one active user before any test runs. The tests call the program
 * over HTTP and check the stored results through new editing contexts and direct SQL, along with
 * the mails the in-process server receives. Every mailbox is emptied before each test. Users
 * persist across tests in the shared database, so each test that creates one uses an address no
 * other test uses.
 */
package it.belmedor.xtro.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.ResultSet;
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
import it.belmedor.xtro.XTAddress;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;

/**
 * The edilmatic program's first start against an empty database, the framework's public direct actions, and the
 * site's own form actions (its pages are another test's). The contact and registration handlers check reCAPTCHA first:
 * they are tested with an empty answer, which the verification stand-in refuses.
 */
class EdilmaticStartTest {

	static final String DB = "xtcms_test_edilmatic";
	static final String ADMIN = "info@edilmatic.example";
	static SiteProgram site;
	static GreenMail smtp;

	@BeforeAll
	static void start() throws Exception {
		smtp = SiteFixtures.smtp();
		SiteFixtures.recaptcha();
		SiteFixtures.geocoder();
		site = SiteProgram.start(it.belmedor.xtro.edilmatic.Application.class, DB);
		EOEditingContext ec = ERXEC.newEditingContext();
		// The seeded user has the same string as username and email; the login test posts these
		// credentials.
		XTUser.createActiveUser(ec, "mario@example.org", "segreta").setTheEmail("mario@example.org");
		ec.saveChanges();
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

	/**
	 * Looks a user up by username in a new editing context and returns null when none exists, as
	 * the refusal tests rely on.
	 */
	static XTUser user(String username) {
		return XTUser.fetchXTUser(ERXEC.newEditingContext(), username);
	}

	@Test
	void firstStartCreatesTheSchemaAndRecordsItsVersion() throws Exception {
		try (Connection c = SiteProgram.database(DB);
				ResultSet versions = c.createStatement().executeQuery("SELECT MAX(theVers) FROM __XTDBVERS");
				ResultSet sites = c.createStatement().executeQuery("SELECT COUNT(*) FROM xt_container WHERE flag_container_class = 'SITE'")) {
			versions.next();
			// The highest recorded schema version must equal the version the framework's
			// properties declare as current.
			assertEquals(it.belmedor.xtro.utilities.XtroProperties.currVers_XTCMS, versions.getInt(1));
			sites.next();
			assertEquals(1, sites.getInt(1));
		}
	}

	@Test
	void pingReachesTheSite() throws Exception {
		HttpResponse<String> r = site.get("wa/ping");
		assertEquals(200, r.statusCode());
		assertEquals("0", r.body());
	}

	@Test
	void robotsIsRenderedFromItsTemplate() throws Exception {
		HttpResponse<String> r = site.get("wa/robots");
		assertEquals(200, r.statusCode());
		// Only the prefix of Content-Type is compared, so a charset suffix does not matter.
		assertTrue(r.headers().firstValue("Content-Type").orElse("").startsWith("text/plain"));
		assertTrue(r.body().startsWith("User-agent: *\nDisallow: "), r.body());
	}

	@Test
	void subscriptionCreatesANewsletterUserAndMailsHimAndTheAdmin() throws Exception {
		// Subscription needs both a valid address and the newsletter consent field set to on.
		HttpResponse<String> r = site.post("wa/subscribe", "theEmail", "anna@example.org", "newsletter", "on");
		assertEquals(200, r.statusCode());
		assertTrue(r.body().contains("\"success\":true") && r.body().contains("iscrizione avvenuta con successo"), r.body());
		XTUser anna = user("anna@example.org");
		assertTrue(anna.flagSubscribeNewsletter(), "subscribed");
		assertEquals("anna@example.org", anna.theEmail());
		// Two mails follow: a confirmation to the new subscriber and a notice to the admin, told
		// apart by their subjects.
		assertTrue(smtp.waitForIncomingEmail(10000, 2));
		MimeMessage toAnna = smtp.getReceivedMessagesForDomain("anna@example.org")[0];
		MimeMessage toAdmin = smtp.getReceivedMessagesForDomain(ADMIN)[0];
		assertEquals("[Edilmatic]", toAnna.getSubject());
		assertEquals("Iscrizione alla newsletter [Edilmatic]", toAdmin.getSubject());
		for (MimeMessage m : new MimeMessage[] { toAnna, toAdmin }) {
			assertEquals(ADMIN, m.getFrom()[0].toString());
			assertTrue(GreenMailUtil.getBody(m).contains("anna@example.org"));
		}
	}

	@Test
	void subscriptionSubscribesARegisteredUser() throws Exception {
		EOEditingContext ec = ERXEC.newEditingContext();
		// An existing user without the newsletter flag; subscribing sets the flag on that user.
		XTUser.createActiveUser(ec, "luca@example.org", "segreta").setTheEmail("luca@example.org");
		ec.saveChanges();
		HttpResponse<String> r = site.post("wa/subscribe", "theEmail", "luca@example.org", "newsletter", "on");
		assertTrue(r.body().contains("\"success\":true"), r.body());
		assertTrue(user("luca@example.org").flagSubscribeNewsletter(), "subscribed");
		assertTrue(smtp.waitForIncomingEmail(10000, 2));
	}

	@Test
	void subscriptionRefusesASubscribedAddressAWrongOneAndAMissingConsent() throws Exception {
		EOEditingContext ec = ERXEC.newEditingContext();
		// This user is already subscribed; a second subscription must be refused and must leave
		// the flag set.
		XTUser.createActiveUser(ec, "gino@example.org", "segreta").setFlagSubscribeNewsletter(true);
		ec.saveChanges();
		HttpResponse<String> r = site.post("wa/subscribe", "theEmail", "gino@example.org", "newsletter", "on");
		assertTrue(r.body().contains("\"success\":false") && r.body().contains("Questo indirizzo risulta già iscritto alla newsletter"), r.body());
		assertTrue(user("gino@example.org").flagSubscribeNewsletter(), "the subscribed user is left as he was");
		r = site.post("wa/subscribe", "theEmail", "non-una-mail", "newsletter", "on");
		assertTrue(r.body().contains("\"success\":false") && r.body().contains("Controlla di aver compilato correttamente tutti i campi"), r.body());
		r = site.post("wa/subscribe", "theEmail", "paolo@example.org");
		assertTrue(r.body().contains("\"success\":false"), r.body());
		assertNull(user("paolo@example.org"));
		// None of the three refused requests, including the one without consent, sends any mail
		// within half a second.
		assertFalse(smtp.waitForIncomingEmail(500, 1));
	}

	@Test
	void userLoginAlwaysAnswersAFailure() throws Exception {
		// Even the seeded user's correct credentials get success false.
		HttpResponse<String> r = site.visitor().post("wa/userLogin", "u", "mario@example.org", "p", "segreta");
		assertEquals(200, r.statusCode());
		assertTrue(r.body().contains("\"success\":false") && r.body().contains("Assicurati di aver compilato correttamente tutti i campi"), r.body());
	}

	@Test
	void contactAndRegistrationStopAtTheReCaptchaCheck() throws Exception {
		// Only the empty g-recaptcha-response makes this request invalid, and the answer names the
		// reCAPTCHA field.
		HttpResponse<String> r = site.post("wa/contact", "company_name", "Verdi srl", "first_name", "Luigi", "last_name", "Verdi", "email", "luigi@example.org",
				"comment", "Un preventivo", "privacy", "on", "g-recaptcha-response", "");
		assertTrue(r.body().contains("Assicurati di aver compilato il campo recaptcha"), r.body());
		// Registration is posted from a separate visitor client and must fail with a non-200
		// status, creating no user.
		r = site.visitor().post("wa/registration", "reg-email", "luigi@example.org", "reg-password", "nuova", "reg-nome", "Luigi", "reg-cognome", "Verdi",
				"reg-accetta-condizioni", "true", "g-recaptcha-response", "");
		assertNotEquals(200, r.statusCode());
		assertNull(user("luigi@example.org"));
		assertFalse(smtp.waitForIncomingEmail(500, 1));
	}

	@Test
	void anEventAddedUnderASectionOpensItsEditorWhereItsAddressIsSavedAndGeocoded() throws Exception {
		SiteProgram b = site.visitor();
		String wosid = SiteFixtures.backOffice(b);
		// A section under the site root, then an event inside it, both added through the
		// back-office content tree.
		int fairs = SiteFixtures.addFromTree(b, wosid, AppSupport.Site(ERXEC.newEditingContext()).idXTContainer(), XTClass.SECTION, "Fiere");
		int saie = SiteFixtures.addFromTree(b, wosid, fairs, XTClass.EVENT, "Saie");
		String page = b.get("wa/XTBEDirectAction/edit?id=" + saie + "&wosid=" + wosid).body();
		// Captures the action of the form that holds the event-address paragraph; the negative
		// lookahead keeps the match inside one form, and DOTALL lets it span lines.
		Matcher form = Pattern.compile("<form[^>]*action=\"([^\"]+)\"[^>]*>(?:(?!</form>).)*<p class=\"event-address\">", Pattern.DOTALL).matcher(page);
		assertTrue(form.find(), page);
		// The action comes HTML-escaped from the attribute, so &amp; is turned back into & before
		// the address and dates are posted.
		b.post(form.group(1).replace("&amp;", "&"), "xt-title", "Saie", "theStreet", "Piazza della Costituzione 1", "theZipCode", "40128", "theTown", "Bologna",
				"idCountry", "IT", "theDateStart", "2027-10-14 09:00", "theDateEnd", "2027-10-17 18:00", "save", "Save");
		// Reread in a new editing context so the check sees what the save stored.
		XTAddress a = XTContainer.fetchXTContainer(ERXEC.newEditingContext(), saie).theEvent().address();
		assertEquals("Bologna", a.theTown());
		// compareTo rather than equals, since BigDecimal.equals also compares scale and a stored
		// value with extra trailing zeros would fail it.
		assertEquals(0, new BigDecimal("44.494887").compareTo(a.theLatitude()), "" + a.theLatitude());
		assertEquals(0, new BigDecimal("11.342616").compareTo(a.theLongitude()), "" + a.theLongitude());
	}
}
