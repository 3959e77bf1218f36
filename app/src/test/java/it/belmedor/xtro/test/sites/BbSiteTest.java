/*
 * Starts the bb application once against its own database, with a mail server and the reCAPTCHA
 * check set up. It seeds a home section holding a section, and that section holds a product and a
 * content page; it also seeds one active user. Every test then drives the running site over HTTP
 * through Visitor. The container ids saved by start() are what the tests build their URLs from.
 * The mailboxes are purged before every test, but seeded and created users stay for the whole
 * class, so a user added by the subscription test is still there in later tests.
 */
package it.belmedor.xtro.test.sites;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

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
 * The bb site (005_bb with 006_bb's Application): home, CMS pages, contact/quote/registration forms, newsletter
 * subscription and the login panel. The contact, quote and registration handlers check reCAPTCHA first: they are
 * tested with an empty answer, which the verification stand-in refuses.
 */
class BbSiteTest {

	/**
	 * Database name handed to SiteProgram.start; each site test class here uses a name of its own.
	 */
	static final String DB = "xtcms_test_bb";
	/**
	 * Sender of the subscription mails and one of their two recipients.
	 */
	static final String ADMIN = "info@officina-esempio.example";
	static SiteProgram site;
	static GreenMail smtp;
	/**
	 * Ids of the seeded containers, read in start() only after saveChanges and used to build
	 * wa/view...?id= URLs.
	 */
	static Integer home, section, product, content;

	/**
	 * Creates a child of the given class under parent, marks it published and gives it the given
	 * Italian title. The caller still has to save the editing context.
	 */
	static XTContainer page(XTContainer parent, XTClass clazz, String title) {
		XTContainer c = parent.createContainer(clazz, null);
		c.setIsPublished(true);
		c.title("ita", true).setTheContent(title);
		return c;
	}

	@BeforeAll
	static void start() throws Exception {
		// Started before the site and stopped in stop(), after the site.
		smtp = Visitor.smtp();
		// The reCAPTCHA check and the site key are both set before the application starts; the
		// form pages are expected to render this key as data-sitekey.
		SiteFixtures.recaptcha();
		System.setProperty("com.google.recaptcha.sitekey", "chiave-del-sito");
		site = SiteProgram.start(it.belmedor.xtro.bb.Application.class, DB);
		// Seeding runs in the test process through its own editing context, and the ids are read
		// only after saveChanges.
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer h = page(AppSupport.Site(ec), XTClass.SECTION, "Benvenuti in officina");
		// The public home is the container with this name, as homeIsTheContainerNamedHome checks.
		h.setTheName("home");
		XTContainer s = page(h, XTClass.SECTION, "Utensili");
		XTContainer p = page(s, XTClass.PRODUCT, "Fresa");
		XTContainer c = page(s, XTClass.CONTENT, "Chi siamo");
		c.content("ita", true).setTheContent("<p>La nostra storia</p>");
		// Known credentials for the login test and an address already taken for the refusal tests.
		// Its name is left unset, so any registration update that got through would show as a
		// non-null name.
		XTUser.createActiveUser(ec, "mario@example.org", "segreta").setTheEmail("mario@example.org");
		ec.saveChanges();
		home = h.idXTContainer();
		section = s.idXTContainer();
		product = p.idXTContainer();
		content = c.idXTContainer();
	}

	@AfterAll
	static void stop() {
		site.stop();
		smtp.stop();
	}

	@BeforeEach
	void clearMail() throws Exception {
		// Emptied before each test, so a count such as waitForIncomingEmail(10000, 2) counts only
		// the current test's mails.
		smtp.purgeEmailFromAllMailboxes();
	}

	static XTUser user(String username) {
		// Looks the user up through a fresh editing context on each call; the refusal tests expect
		// null when no user has that name.
		return XTUser.fetchXTUser(ERXEC.newEditingContext(), username);
	}

	@Test
	void homeIsTheContainerNamedHome() throws Exception {
		HttpResponse<String> r = new Visitor(site).get("wa/default");
		assertEquals(200, r.statusCode());
		// The home shows its own title and links its child section by id.
		assertTrue(r.body().contains("<h1>Benvenuti in officina</h1>") && r.body().contains("wa/viewSection?id=" + section) && r.body().contains(">Utensili</a>"), r.body());
		assertTrue(r.body().contains("wa/subscribe\"") && r.body().contains("name=\"newsletter\""), "newsletter form: " + r.body());
	}

	@Test
	void productContentAndSectionPagesShowTheirContainer() throws Exception {
		Visitor v = new Visitor(site);
		HttpResponse<String> r = v.get("wa/viewSection?id=" + section);
		assertEquals(200, r.statusCode());
		assertTrue(r.body().contains("<h1>Utensili</h1>") && r.body().contains(">Fresa</a>") && r.body().contains(">Chi siamo</a>"), r.body());
		r = v.get("wa/viewProduct?id=" + product);
		assertTrue(r.body().contains("<h1>Fresa</h1>"), r.body());
		r = v.get("wa/viewContent?id=" + content);
		assertTrue(r.body().contains("<h1>Chi siamo</h1>") && r.body().contains("<p>La nostra storia</p>"), r.body());
	}

	@Test
	void contactQuoteAndRegistrationPagesShowTheirForms() throws Exception {
		Visitor v = new Visitor(site);
		HttpResponse<String> r = v.get("wa/viewContact?id=" + content);
		assertEquals(200, r.statusCode());
		assertTrue(r.body().contains("<h1>Chi siamo</h1>") && r.body().contains("wa/contact") && r.body().contains("name=\"note\"")
				&& r.body().contains("data-sitekey=\"chiave-del-sito\""), r.body());
		r = v.get("wa/viewQuote?id=" + content);
		assertTrue(r.body().contains("wa/quote") && r.body().contains("name=\"applicazione\""), r.body());
		r = v.get("wa/viewRegistration?id=" + content);
		assertTrue(r.body().contains("wa/registration") && r.body().contains("data-sitekey=\"chiave-del-sito\""), r.body());
	}

	@Test
	void contactQuoteAndRegistrationStopAtTheReCaptchaCheck() throws Exception {
		Visitor v = new Visitor(site);
		// Every field the three handlers might read, with an empty reCAPTCHA answer; the same
		// array is posted to each action in turn.
		String[] form = { "name", "Luigi", "surname", "Verdi", "email", "luigi@example.org", "password", "nuova", "phone", "051 123", "city", "Bologna",
				"company", "Verdi srl", "note", "Un preventivo", "privacy", "on", "g-recaptcha-response", "" };
		for (String action : new String[] { "wa/contact", "wa/quote", "wa/registration" }) {
			HttpResponse<String> r = v.post(action, form);
			// Any status but 200, and no success in the body, means the handler stopped at the
			// check.
			assertNotEquals(200, r.statusCode(), action);
			assertFalse(r.body().contains("success"), action + ": " + r.body());
		}
		// the registration of an existing user does not reach its update either
		HttpResponse<String> r = v.post("wa/registration", "email", "mario@example.org", "password", "cambiata", "name", "Mario");
		// Neither a new user nor the existing user's name was written, and no mail arrived within
		// half a second.
		assertNotEquals(200, r.statusCode());
		assertNull(user("luigi@example.org"));
		assertNull(user("mario@example.org").theName());
		assertFalse(smtp.waitForIncomingEmail(500, 1));
	}

	@Test
	void subscriptionCreatesANewsletterUserAndMailsHimAndTheAdmin() throws Exception {
		HttpResponse<String> r = new Visitor(site).post("wa/subscribe", "email", "anna@example.org", "newsletter", "on");
		assertEquals(200, r.statusCode());
		// The subscription answers with JSON carrying success true and an Italian confirmation
		// message.
		assertTrue(r.body().contains("\"success\":true") && r.body().contains("iscrizione avvenuta con successo"), r.body());
		XTUser anna = user("anna@example.org");
		assertTrue(anna.flagSubscribeNewsletter() && anna.isConfirmed(), "subscribed and confirmed");
		assertEquals("anna@example.org", anna.theEmail());
		// Two mails are expected, one to the subscriber and one to ADMIN. Both come from ADMIN
		// with the same subject and both name the subscriber's address.
		assertTrue(smtp.waitForIncomingEmail(10000, 2));
		MimeMessage[] mails = smtp.getReceivedMessages();
		assertEquals(1, smtp.getReceivedMessagesForDomain("anna@example.org").length);
		assertEquals(1, smtp.getReceivedMessagesForDomain(ADMIN).length);
		for (MimeMessage m : mails) {
			assertEquals("Iscrizione alla newsletter Officina Esempio", m.getSubject());
			assertEquals(ADMIN, m.getFrom()[0].toString());
			assertTrue(GreenMailUtil.getBody(m).contains("anna@example.org"));
		}
	}

	@Test
	void subscriptionRefusesAKnownAddressAWrongOneAndAMissingConsent() throws Exception {
		Visitor v = new Visitor(site);
		// An address that already belongs to a user is refused.
		HttpResponse<String> r = v.post("wa/subscribe", "email", "mario@example.org", "newsletter", "on");
		assertTrue(r.body().contains("\"success\":false") && r.body().contains("già iscritto"), r.body());
		// A malformed address is refused with a different message.
		r = v.post("wa/subscribe", "email", "non-una-mail", "newsletter", "on");
		assertTrue(r.body().contains("\"success\":false") && r.body().contains("compilato correttamente"), r.body());
		// Without the newsletter consent field the request fails, no user is created and no mail
		// is sent.
		r = v.post("wa/subscribe", "email", "paolo@example.org");
		assertTrue(r.body().contains("\"success\":false"), r.body());
		assertNull(user("paolo@example.org"));
		assertFalse(smtp.waitForIncomingEmail(500, 1));
	}

	@Test
	void loginPanelLogsInOrShowsTheError() throws Exception {
		// The first two steps each use a new Visitor. The last check reuses the Visitor that
		// logged in, so the login has to persist across that Visitor's requests.
		HttpResponse<String> r = new Visitor(site).get("wa/viewLogin?id=" + section);
		assertTrue(r.body().contains("name=\"u\"") && !r.body().contains("errati"), r.body());
		r = new Visitor(site).post("wa/viewLogin?id=" + section, "u", "mario@example.org", "p", "sbagliata");
		assertTrue(r.body().contains("Utente o password errati") && !r.body().contains("Benvenuto"), r.body());
		Visitor mario = new Visitor(site);
		r = mario.post("wa/viewLogin?id=" + section, "u", "mario@example.org", "p", "segreta");
		assertTrue(r.body().contains("Benvenuto mario@example.org"), r.body());
		assertTrue(mario.get("wa/viewLogin?id=" + section).body().contains("Benvenuto mario@example.org"), "the login lasts");
	}

	@Test
	void theContentTreeAddsASectionThatTheHomeListsAndAProductThatTheSectionLists() throws Exception {
		// site.visitor() gives a back-office client. backOffice returns the session id that
		// addFromTree needs, and addFromTree returns the new container's id, which is then used as
		// the parent of the product.
		SiteProgram b = site.visitor();
		String wosid = SiteFixtures.backOffice(b);
		int frese = SiteFixtures.addFromTree(b, wosid, home, XTClass.SECTION, "Frese");
		SiteFixtures.addFromTree(b, wosid, frese, XTClass.PRODUCT, "Fresa a candela");
		Visitor v = new Visitor(site);
		// A plain Visitor then finds the additions on the public pages.
		assertTrue(v.get("wa/default").body().contains("wa/viewSection?id=" + frese), "the home lists the section");
		String page = v.get("wa/viewSection?id=" + frese).body();
		assertTrue(page.contains("<h1>Frese</h1>") && page.contains(">Fresa a candela</a>"), page);
	}
}
