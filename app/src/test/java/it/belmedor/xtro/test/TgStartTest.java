/*
 * Starts the tg program once on its own test database, with a local SMTP capture, and builds one
 * content tree through the program's own classes. The public pages are then checked over HTTP
 * against that tree. The ids saved in start() are shared by every test, so the tests read the same
 * data in any order. The one test that adds containers through the back office adds them under the
 * products section. Mail is purged before each test, so each contacts test sees only the messages
 * its own submissions caused.
 */
package it.belmedor.xtro.test;

import static it.belmedor.xtro.test.SiteFixtures.page;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;

/** The tg program: its first start, the home with the featured products, the CMS and downloads pages, and the contacts form (a component action). */
class TgStartTest {

	static final String DB = "xtcms_test_tg";
	static final String ADMIN = "info@tg.example";
	/**
	 * Shared by all tests and stopped once after them; submitContacts and the content-tree test
	 * also open separate visitors from it.
	 */
	static SiteProgram site;
	static GreenMail smtp;
	/**
	 * Container ids filled in by start() after the save, used by the tests to build page URLs such
	 * as wa/viewSection?id=...
	 */
	static Integer products, product, content, gallery, downloads, contacts;

	@BeforeAll
	static void start() throws Exception {
		// The SMTP capture comes up before the program, which sends the contacts mail through it.
		smtp = SiteFixtures.smtp();
		site = SiteProgram.start(it.belmedor.xtro.tg.Application.class, DB);
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer s = page(AppSupport.Site(ec), XTClass.SECTION, "I nostri prodotti");
		s.setTheName("prodotti");
		// Four featured products, one more than the home page is expected to list, so the limit of
		// three is tested.
		for (int i = 1; i <= 4; i++) {
			XTContainer p = page(s, XTClass.PRODUCT, "Rimorchio " + i);
			p.product().setFlagFeatured(true);
			// After the loop this holds the id of the fourth product, which the product page test
			// expects to be titled with the number 4.
			product = p.idXTContainer();
		}
		// The one product not featured; the home page must not mention it anywhere.
		page(s, XTClass.PRODUCT, "Carrello comune").product().setFlagFeatured(false);
		XTContainer c = page(s, XTClass.CONTENT, "Garanzia");
		c.content("ita", true).setTheContent("<p>Due anni</p>");
		XTContainer g = page(s, XTClass.PHOTO_GALLERY, "Foto");
		page(g, XTClass.MULTIMEDIA_CONTENT, "In officina");
		XTContainer d = page(AppSupport.Site(ec), XTClass.SECTION, "Download");
		XTContainer catalogues = page(d, XTClass.SECTION, "Cataloghi");
		// The file is expected on the downloads page, while the content beside it is not.
		page(catalogues, XTClass.FILE, "Listino 2024");
		page(catalogues, XTClass.CONTENT, "Note sui cataloghi");
		XTContainer k = page(AppSupport.Site(ec), XTClass.SECTION, "Contatti");
		// One save for the whole tree; the ids below are read only after it.
		ec.saveChanges();
		products = s.idXTContainer();
		product = XTContainer.fetchXTContainer(ec, product).idXTContainer();
		content = c.idXTContainer();
		gallery = g.idXTContainer();
		downloads = d.idXTContainer();
		contacts = k.idXTContainer();
	}

	@AfterAll
	static void stop() {
		site.stop();
		smtp.stop();
	}

	@BeforeEach
	void clearMail() throws Exception {
		// Purged before every test, so smtp counts only the messages of the current test.
		smtp.purgeEmailFromAllMailboxes();
	}

	@Test
	void firstStartCreatesTheSiteNamedInItsProperties() throws Exception {
		try (Connection c = SiteProgram.database(DB);
				ResultSet sites = c.createStatement().executeQuery("SELECT the_name FROM xt_container WHERE flag_container_class = 'SITE'")) {
			sites.next();
			assertEquals("tg", sites.getString(1));
		}
	}

	@Test
	void pingReachesTheSite() throws Exception {
		HttpResponse<String> r = site.get("wa/ping");
		assertEquals(200, r.statusCode());
		// The ping action answers with a plain "0" body.
		assertEquals("0", r.body());
	}

	@Test
	void homeShowsThreeFeaturedProductsAndTheProductsSection() throws Exception {
		HttpResponse<String> r = site.get("wa/default");
		assertEquals(200, r.statusCode());
		// Cuts the body from the featured list's opening tag to the first closing ul tag in the
		// page, so no other list may close before the featured one opens.
		String featured = r.body().substring(r.body().indexOf("<ul class=\"featured\">"), r.body().indexOf("</ul>"));
		// Splitting on the item tag gives one piece more than there are items: three items give
		// four pieces, hence the minus one.
		assertEquals(3, featured.split("<li>").length - 1, featured);
		// The excluded product is searched for in the whole body, not only in the list.
		assertTrue(featured.contains(">Rimorchio ") && !r.body().contains("Carrello comune"), featured);
		assertTrue(r.body().contains("wa/viewSection?id=" + products) && r.body().contains(">I nostri prodotti</a>"), r.body());
	}

	@Test
	void sectionProductContentAndGalleryPagesShowTheirContainer() throws Exception {
		HttpResponse<String> r = site.get("wa/viewSection?id=" + products);
		assertEquals(200, r.statusCode());
		assertTrue(r.body().contains("<h1>I nostri prodotti</h1>") && r.body().contains(">Carrello comune</a>") && r.body().contains(">Garanzia</a>"), r.body());
		r = site.get("wa/viewProduct?id=" + product);
		assertTrue(r.body().contains("<h1>Rimorchio 4</h1>"), r.body());
		r = site.get("wa/viewContent?id=" + content);
		assertTrue(r.body().contains("<h1>Garanzia</h1>") && r.body().contains("<p>Due anni</p>"), r.body());
		r = site.get("wa/viewPhotoGallery?id=" + gallery);
		assertTrue(r.body().contains("<h1>Foto</h1>") && r.body().contains(">In officina</a>"), r.body());
	}

	@Test
	void theContentTreeAddsTheProductsContentsAndGalleriesThatTheSectionPageLists() throws Exception {
		// A separate visitor with its own session works in the back office; the checks after it
		// read the public pages through site.
		SiteProgram b = site.visitor();
		String wosid = SiteFixtures.backOffice(b);
		// Each addFromTree returns the new container's id. The sheet goes under the new product,
		// and the gallery goes under the products section.
		int trailer = SiteFixtures.addFromTree(b, wosid, products, XTClass.PRODUCT, "Rimorchio 1500");
		int sheet = SiteFixtures.addFromTree(b, wosid, trailer, XTClass.CONTENT, "Scheda tecnica");
		int photos = SiteFixtures.addFromTree(b, wosid, products, XTClass.PHOTO_GALLERY, "Foto dei clienti");
		String page = site.get("wa/viewSection?id=" + products).body();
		// The links carry the language parameter and the title attribute, so both are matched as
		// part of the URL text.
		assertTrue(page.contains("wa/viewProduct?id=" + trailer + "&lang=ita\" title=\"Rimorchio 1500\">") && page.contains("wa/viewPhotoGallery?id=" + photos + "&lang=ita\""), page);
		page = site.get("wa/viewProduct?id=" + trailer).body();
		assertTrue(page.contains("<h1>Rimorchio 1500</h1>") && page.contains("wa/viewContent?id=" + sheet + "&lang=ita\" title=\"Scheda tecnica\">"), page);
		assertTrue(site.get("wa/viewPhotoGallery?id=" + photos).body().contains("<h1>Foto dei clienti</h1>"));
	}

	@Test
	void downloadsListTheFilesOfEachSubsection() throws Exception {
		HttpResponse<String> r = site.get("wa/viewDownloads?id=" + downloads);
		assertEquals(200, r.statusCode());
		assertTrue(r.body().contains("<h2>Cataloghi</h2>") && r.body().contains(">Listino 2024</a>"), r.body());
		assertFalse(r.body().contains("Note sui cataloghi"), "only files: " + r.body());
	}

	/** Opens the contacts page in a new session and submits its form with the given values; the page answered. */
	static String submitContacts(String... nameValues) throws Exception {
		SiteProgram visitor = site.visitor();
		HttpResponse<String> r = visitor.get("wa/viewContacts?id=" + contacts);
		assertEquals(200, r.statusCode());
		// The first get must set the wosid cookie, because the form post below goes back to the
		// session it names.
		assertTrue(r.headers().allValues("Set-Cookie").stream().anyMatch(c -> c.startsWith("wosid=")), "session id in a cookie: " + r.headers());
		// The action URL and the submit button's name are both read from the page, because the
		// page generates them.
		Matcher action = Pattern.compile("<form method=\"post\" action=\"([^\"]+)\"").matcher(r.body());
		Matcher send = Pattern.compile("<input type=\"submit\" name=\"([^\"]+)\"").matcher(r.body());
		assertTrue(action.find() && send.find(), r.body());
		// The form is the given name-value pairs followed by the submit button's name with the
		// value "Invia", so the post is taken as a press of that button.
		String[] form = new String[nameValues.length + 2];
		System.arraycopy(nameValues, 0, form, 0, nameValues.length);
		form[nameValues.length] = send.group(1);
		form[nameValues.length + 1] = "Invia";
		// The action is read from HTML, where ampersands are escaped as &amp;, so they are turned
		// back before posting.
		r = visitor.post(action.group(1).replace("&amp;", "&"), form);
		assertEquals(200, r.statusCode());
		return r.body();
	}

	@Test
	void contactsFormMailsTheRequestToTheAdmin() throws Exception {
		// The company field is left out, so the mail is expected to show a dash for it.
		String page = submitContacts("name", "Mario", "surname", "Rossi", "email", "mario.rossi@example.org", "message", "Un rimorchio da 750 kg", "agree", "on");
		assertTrue(page.contains("<p class=\"success\">Richiesta inviata con successo.</p>") && !page.contains("class=\"error\""), page);
		// After a successful send, the name field comes back with no value.
		assertTrue(page.contains("<input type=\"text\" name=\"name\"/>"), "the form is emptied: " + page);
		// Waits up to 10 s for one message; the mailbox was purged by clearMail.
		assertTrue(smtp.waitForIncomingEmail(10000, 1));
		MimeMessage m = smtp.getReceivedMessages()[0];
		assertEquals("[TG] - Richiesta da form contatti", m.getSubject());
		// The admin address is both the sender and the recipient.
		assertEquals(ADMIN, m.getFrom()[0].toString());
		assertEquals(ADMIN, m.getAllRecipients()[0].toString());
		String body = GreenMailUtil.getBody(m);
		// Either line ending is accepted between the two body lines.
		assertTrue(body.contains("Nome: Mario\nCognome: Rossi") || body.contains("Nome: Mario\r\nCognome: Rossi"), body);
		assertTrue(body.contains("Azienda: -") && body.contains("E-mail: mario.rossi@example.org") && body.contains("Messaggio: Un rimorchio da 750 kg"), body);
	}

	@Test
	void contactsFormRefusesMissingFieldsABadAddressAndNoConsent() throws Exception {
		// The message is missing here, and the posted address must be written back into the form.
		String page = submitContacts("name", "Mario", "surname", "Rossi", "email", "mario.rossi@example.org", "agree", "on");
		assertTrue(page.contains("<p class=\"error\">Compila tutti i campi obbligatori.</p>"), page);
		assertTrue(page.contains("value=\"mario.rossi@example.org\""), "the values are kept: " + page);
		// An address with no dot in its domain part is refused.
		page = submitContacts("name", "Mario", "surname", "Rossi", "email", "mario.rossi@example", "message", "Ciao", "agree", "on");
		assertTrue(page.contains("<p class=\"error\">Indirizzo e-mail non valido.</p>"), page);
		// Consent ("agree") is left out, with every other field valid.
		page = submitContacts("name", "Mario", "surname", "Rossi", "email", "mario.rossi@example.org", "message", "Ciao");
		assertTrue(page.contains("<p class=\"error\">Per inviare la richiesta accetta l'informativa sulla privacy.</p>"), page);
		assertFalse(page.contains("class=\"success\""), page);
		// A short 500 ms wait checks that none of the three refused submissions sent a message.
		assertFalse(smtp.waitForIncomingEmail(500, 1));
	}
}
