/*
 * Starts the mparredamenti program once for the whole class on a freshly dropped database, with a
 * local SMTP server and a local reCAPTCHA verification server, then seeds a small tree: a home
 * section, a Cucine section holding one product, and a Chi siamo content page. The ids of the
 * seeded containers go into static fields so that each test can build its wa/view... URLs. Most
 * tests fetch pages through the shared SiteProgram client and look for HTML fragments. The tree
 * test drives the back office as a second visitor. The contact tests check the database and the
 * shared GreenMail inbox.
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

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;

/**
 * The mparredamenti program: its first start, the home, CMS, product list and contact pages. Its only form, contact,
 * checks reCAPTCHA first: it is tested with an empty answer, which the verification stand-in refuses, and with an answer.
 */
class MparredamentiStartTest {

	/**
	 * SiteProgram.start drops this database before the program starts. The first test can then
	 * read what the program's own first start created in it.
	 */
	static final String DB = "xtcms_test_mparredamenti";
	static SiteProgram site;
	static GreenMail smtp;
	/**
	 * The containers are saved in start, and only after the save are their ids read. Every test
	 * builds its query strings from these values.
	 */
	static Integer home, section, product, content;

	@BeforeAll
	static void start() throws Exception {
		smtp = SiteFixtures.smtp();
		SiteFixtures.recaptcha();
		// The two-argument start runs the program in development mode.
		site = SiteProgram.start(it.belmedor.xtro.mparredamenti.Application.class, DB);
		EOEditingContext ec = ERXEC.newEditingContext();
		// The home is created under the site container and then renamed home. The default page is
		// expected to show the container with that name.
		XTContainer home = page(AppSupport.Site(ec), XTClass.SECTION, "Arredare con CasaDemo");
		home.setTheName("home");
		XTContainer s = page(home, XTClass.SECTION, "Cucine");
		XTContainer p = page(s, XTClass.PRODUCT, "Cucina Aurora");
		p.content("ita", true).setTheContent("<p>Laccata bianca</p>");
		XTContainer c = page(home, XTClass.CONTENT, "Chi siamo");
		c.content("ita", true).setTheContent("<p>Dal 1970</p>");
		ec.saveChanges();
		// The class name is needed here because the local variable home hides the static field.
		MparredamentiStartTest.home = home.idXTContainer();
		section = s.idXTContainer();
		product = p.idXTContainer();
		content = c.idXTContainer();
	}

	@AfterAll
	static void stop() {
		site.stop();
		smtp.stop();
	}

	@Test
	void firstStartCreatesTheSiteNamedInItsProperties() throws Exception {
		try (Connection c = SiteProgram.database(DB);
				ResultSet sites = c.createStatement().executeQuery("SELECT the_name FROM xt_container WHERE flag_container_class = 'SITE'")) {
			// Only the first SITE row is read and checked.
			sites.next();
			assertEquals("mparredamenti", sites.getString(1));
		}
	}

	@Test
	void pingReachesTheSite() throws Exception {
		HttpResponse<String> r = site.get("wa/ping");
		assertEquals(200, r.statusCode());
		// A ping that reaches the site answers status 200 with the body "0".
		assertEquals("0", r.body());
	}

	@Test
	void homeIsTheContainerNamedHome() throws Exception {
		HttpResponse<String> r = site.get("wa/default");
		assertEquals(200, r.statusCode());
		assertTrue(r.body().contains("<h1>Arredare con CasaDemo</h1>") && r.body().contains("wa/viewSection?id=" + section) && r.body().contains(">Cucine</a>"),
				r.body());
	}

	@Test
	void sectionProductAndContentPagesShowTheirContainer() throws Exception {
		HttpResponse<String> r = site.get("wa/viewSection?id=" + section);
		assertEquals(200, r.statusCode());
		assertTrue(r.body().contains("<h1>Cucine</h1>") && r.body().contains(">Cucina Aurora</a>"), r.body());
		r = site.get("wa/viewProduct?id=" + product);
		assertTrue(r.body().contains("<h1>Cucina Aurora</h1>") && r.body().contains("<p>Laccata bianca</p>"), r.body());
		r = site.get("wa/viewContent?id=" + content);
		assertTrue(r.body().contains("<h1>Chi siamo</h1>") && r.body().contains("<p>Dal 1970</p>"), r.body());
	}

	@Test
	void productListShowsTheProductsOfTheSection() throws Exception {
		HttpResponse<String> r = site.get("wa/viewProductList?id=" + section);
		assertEquals(200, r.statusCode());
		assertTrue(r.body().contains("<h1>Cucine</h1>") && r.body().contains("wa/viewProduct?id=" + product) && r.body().contains(">Cucina Aurora</a>"), r.body());
	}

	@Test
	void theContentTreeAddsTheSectionsProductsAndContentsThatThePagesList() throws Exception {
		// A separate visitor keeps its own cookies, so its back-office session stays apart from
		// the anonymous client that site uses.
		SiteProgram b = site.visitor();
		// This saves a user named root and logs in. It is called once in this class, and the
		// session id it returns is passed as wosid to every tree request.
		String wosid = SiteFixtures.backOffice(b);
		// Bagni goes under the home. The product and the content go under Bagni, so the product
		// list of Bagni must show both.
		int baths = SiteFixtures.addFromTree(b, wosid, home, XTClass.SECTION, "Bagni");
		int luna = SiteFixtures.addFromTree(b, wosid, baths, XTClass.PRODUCT, "Mobile Luna");
		int guide = SiteFixtures.addFromTree(b, wosid, baths, XTClass.CONTENT, "Come scegliere");
		// The expected link carries &lang=ita and a title attribute, so this checks the exact
		// markup and not just the id.
		assertTrue(site.get("wa/default").body().contains("wa/viewSection?id=" + baths + "&lang=ita\" title=\"Bagni\">Bagni</a>"));
		String page = site.get("wa/viewProductList?id=" + baths).body();
		assertTrue(page.contains("wa/viewProduct?id=" + luna + "&lang=ita\" title=\"Mobile Luna\">") && page.contains("wa/viewContent?id=" + guide + "&lang=ita\""), page);
		assertTrue(site.get("wa/viewProduct?id=" + luna).body().contains("<h1>Mobile Luna</h1>"));
		assertTrue(site.get("wa/viewContent?id=" + guide).body().contains("<h1>Come scegliere</h1>"));
	}

	@Test
	void contactPageShowsTheFormOfTheContactAction() throws Exception {
		HttpResponse<String> r = site.get("wa/viewContact?id=" + content);
		assertEquals(200, r.statusCode());
		// The form must carry the reCAPTCHA widget with the site key local-recaptcha-sitekey.
		assertTrue(r.body().contains("<h1>Chi siamo</h1>") && r.body().contains("wa/contact\"") && r.body().contains("name=\"company\"")
				&& r.body().contains("class=\"g-recaptcha\" data-sitekey=\"local-recaptcha-sitekey\""), r.body());
	}

	@Test
	void contactStopsAtTheReCaptchaCheck() throws Exception {
		// The reCAPTCHA answer is empty, and the verification server refuses it before anything
		// else runs.
		HttpResponse<String> r = site.post("wa/contact", "name", "Luigi", "surname", "Verdi", "email", "luigi@example.org", "company", "Verdi srl", "message",
				"Una cucina", "privacy", "on", "g-recaptcha-response", "");
		// Any status except 200 passes.
		assertNotEquals(200, r.statusCode());
		assertFalse(r.body().contains("success"), r.body());
		// A refused contact must not create a user for the posted email.
		assertNull(XTUser.fetchXTUser(ERXEC.newEditingContext(), "luigi@example.org"));
		// Waits 500 ms for one mail. False means no mail was sent.
		assertFalse(smtp.waitForIncomingEmail(500, 1));
	}

	@Test
	void contactWithoutTheConsentBoxLeavesTheVisitorOffTheNewsletter() throws Exception {
		// The privacy field is left out and the company is empty. The answer is not empty, so the
		// reCAPTCHA check passes.
		HttpResponse<String> r = site.post("wa/contact", "name", "Anna", "surname", "Neri", "email", "anna@example.org", "company", "", "message",
				"Un bagno", "g-recaptcha-response", "risposta");
		// its two mails are cleared for the other cases
		smtp.waitForIncomingEmail(10000, 2);
		smtp.purgeEmailFromAllMailboxes();
		assertTrue(r.body().contains("\"success\":true"), r.body());
		// The check compares with Boolean.FALSE, so a null flag fails the test just as true would.
		assertEquals(Boolean.FALSE, XTUser.fetchXTUser(ERXEC.newEditingContext(), "anna@example.org").flagSubscribeNewsletter());
	}
}
