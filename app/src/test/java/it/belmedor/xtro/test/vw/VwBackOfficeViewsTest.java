/*
 * Drives the back office through a scripted browser against a site program started once for the
 * class. The setup seeds one dealer site with titled sections, an editor, a super admin, a
 * newsletter template with a published footer, a landing-page template and two central galleries.
 * Each test logs in, follows links and buttons by their visible text, and checks the returned HTML
 * and the database rows read back through SQL. The browser acts on its current page, so tests keep
 * a saved page (home or console) and put it back into b.page before following the next menu entry.
 */
package it.belmedor.xtro.test.vw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.test.SiteProgram;

/** The back office's screens and actions reached from its menu and pages only (menu by role, home banners, newsletter right column, used car, promotion copy, event SEO and CTA, the dealers' tools). */
class VwBackOfficeViewsTest {

	/**
	 * Host name of the dealer site, also sent as keep-site when the dealers' console deletes
	 * users.
	 */
	static final String SITE = "www.iota.example";
	static SiteProgram site;
	/**
	 * Kept so the landing-page test can build the visitor's URL from this container's id.
	 */
	static XTContainer dealerSite;

	@BeforeAll
	static void start() throws Exception {
		// Started once for all tests of the class and stopped in stop().
		site = VwBack.start();
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer s = dealerSite = VwBack.dealerSite(ec, SITE, "dealer@iota.example");
		VwBack.meta(s, "email_commerciale", "vendite@iota.example");
		// The menu labels set here ("Eventi", "Promozioni", "Km 0", "Note legali", "Landing
		// pages") are the link texts and option labels the tests click or select.
		VwBack.child(s, "SECTION", "Center", "viewEventi").mainLanguageTitle().setTheContent("Eventi");
		XTContainer promo = VwBack.child(s, "SECTION", "Center", "viewPromozioni");
		promo.mainLanguageTitle().setTheContent("Promozioni");
		// The "Estate" block under the promotions section is the category that
		// aPromotionIsDuplicated opens with "Categoria Estate".
		VwBack.child(promo, "BLOCK", "Center", null).mainLanguageTitle().setTheContent("Estate");
		VwBack.child(s, "SECTION", "Center", "viewUsedCars").mainLanguageTitle().setTheContent("Km 0");
		VwBack.child(s, "SECTION", "Footer", "viewSection").mainLanguageTitle().setTheContent("Note legali");
		VwBack.child(s, "SECTION", "Special", "viewLandingPagesList").mainLanguageTitle().setTheContent("Landing pages");
		// This editor's menu is checked in the first test: it must show "Usato" and "Esci" but not
		// "Newsletter", "Richieste" or "Account".
		VwBack.editor(ec, SITE, "contenuti@iota.example", true, false, false);
		// Super admin with no site. Its login lands straight on the Dealers console used by the
		// last test.
		VwBack.user(ec, null, "root@iota.example", "Root.2024", XTUser.LEVEL_SUPER_ADMIN_USER);
		// A site-level section flagged as template whose title "Modello newsletter" is picked from
		// the template select when a newsletter is added.
		XTContainer template = XTContainer.InsertContainer(ec, "SECTION", AppSupport.Site(ec), null);
		template.setTheBehaviour("Newsletter-Template");
		template.setFlagTemplate(true);
		template.setIsPublished(true);
		template.mainLanguageTitle().setTheContent("Modello newsletter");
		XTContainer footer = XTContainer.InsertContainer(ec, "CONTENT", template, null);
		footer.setFlagLayoutPosition("Footer");
		footer.setIsPublished(true);
		// Landing-page template at site level, flagged as template but left unpublished.
		XTContainer landing = XTContainer.InsertContainer(ec, "CONTENT", AppSupport.Site(ec), null);
		landing.setTheBehaviour("Newsletter-landing-page");
		landing.setFlagTemplate(true);
		// the platform's central galleries (desktop and mobile) that the dealers' page manages
		for (String[] gallery : new String[][] { { "SECTION", "Slideshow" }, { "PHOTO_GALLERY", "Mobile" } }) {
			XTContainer c = XTContainer.InsertContainer(ec, gallery[0], AppSupport.Site(ec), null);
			c.setFlagLayoutPosition(gallery[1]);
			c.setIsPublished(true);
		}
		// A single save writes every fixture created above in this editing context.
		ec.saveChanges();
	}

	@AfterAll
	static void stop() {
		VwBack.stop(site);
	}

	/** The back office's home (BEMain) of a login, reached from the news page it opens on. */
	static VwBack.Browser home(String email, String password) throws Exception {
		VwBack.Browser b = new VwBack.Browser(site);
		b.login(email, password);
		// The page shown right after login must offer "Gestione sito", and the page it leads to
		// must carry the be-main class. Otherwise the assertion fails with that page's body as its
		// message.
		assertTrue(b.click("Gestione sito").body().contains("class=\"be-main\""), b.page.body());
		return b;
	}

	static String id(HttpResponse<String> page, String marker) {
		// The greedy leading .* makes the last match win. For a body holding class="be-evento">42
		// and marker be-evento the result is "42". If the marker is absent, the whole body comes
		// back unchanged.
		return page.body().replaceAll("(?s).*class=\"" + marker + "\">(\\d+).*", "$1");
	}

	@Test
	void theMenuOpensTheScreensOfTheUsersRoleAndLogsOut() throws Exception {
		VwBack.Browser b = home("dealer@iota.example", "Dealer.2024");
		HttpResponse<String> home = b.page;
		// Each pair is a menu label and the start of the class its screen must contain. The class
		// is matched without its closing quote, so "Note legali" only needs some be- class to
		// appear.
		String[][] screens = { { "Mobile", "be-mobile" }, { "Usato", "be-used-cars" }, { "Codici SEM", "be-sem" }, { "Novità", "be-news" },
				{ "Newsletter", "be-newsletter" }, { "Iscritti", "be-users" }, { "Richieste", "be-requests" }, { "Assistenza", "be-tickets" },
				{ "Nuova richiesta di assistenza", "be-new-ticket" }, { "Aiuto", "be-help" }, { "Account", "be-admin-users" }, { "Note legali", "be-" },
				{ "Landing pages", "be-landing-pages" } };
		for (String[] screen : screens) {
			// The click follows a link of the current page, so home is restored before each menu
			// entry.
			b.page = home;
			assertTrue(b.click(screen[0]).body().contains("class=\"" + screen[1]), screen[0] + ": " + b.page.body());
		}
		// After the loop the browser is on the Landing pages screen, whose "Aggiungi landing page"
		// opens a new page whose id is read from its be-landing-page heading.
		String landing = id(b.click("Aggiungi landing page"), "be-landing-page");
		b.submit("save", "title", "Porte aperte");
		// CONCAT_WS joins the stored direct action and the saved title with one space, so both are
		// checked in a single value.
		assertEquals("viewLandingPage Porte aperte", VwBack.sql("SELECT CONCAT_WS(' ', c.theDirectActionName, t.theContent) FROM xt_container c"
				+ " JOIN localized_title t ON t.id_xt_localized_title = c.id_main_language_title WHERE c.id_xt_container = ?", landing));

		// A separate login as the content editor, whose home menu is inspected as raw HTML.
		String menu = home("contenuti@iota.example", "Editor.2024").page.body();
		assertTrue(menu.contains(">Usato</a>") && menu.contains(">Esci</a>"), menu);
		assertTrue(!menu.contains(">Newsletter</a>") && !menu.contains(">Richieste</a>") && !menu.contains(">Account</a>"), menu);

		b.page = home;
		// The logout link of the saved home page must answer with status 301.
		assertEquals(301, b.get(VwBack.link(home, "Esci")).statusCode());
		b.page = home;
		// After logging out, the saved home's "Home page" link must land on the login page.
		assertTrue(b.click("Home page").body().contains("class=\"login\""), b.page.body());
	}

	@Test
	void aLandingPageTickedForEventSubscriptionTakesAVisitorsSubscriptionAndExportsIt() throws Exception {
		VwBack.Browser b = home("dealer@iota.example", "Dealer.2024");
		HttpResponse<String> home = b.page;
		b.click("Landing pages");
		String landing = id(b.click("Aggiungi landing page"), "be-landing-page");
		// The "on" value ticks the event-subscription checkbox, which the saved page must then
		// render as checked.
		b.submit("save", "title", "Serata GTI", "event-subscription", "on");
		assertTrue(b.page.body().matches("(?s).*<input type=\"checkbox\"[^>]*checked=\"checked\" id=\"event-subscription\"/>.*"), b.page.body());
		// Toggles the new page's publishing from its list link before a visitor opens it.
		b.click("Non pubblicato " + landing);

		// A fresh browser that never logs in plays the visitor.
		VwBack.Browser visitor = new VwBack.Browser(site);
		String s = String.valueOf(dealerSite.idXTContainer());
		assertTrue(visitor.get("wa/viewLandingPage?idSite=" + s + "&id=" + landing).body().contains("<form method=\"post\" action=\"confirmEventSubscription\">"), visitor.page.body());
		// The confirmation posts the landing page id, the site id and the visitor's fields. The
		// dealer must then see them as "email first last" in the page's list and export.
		visitor.post("wa/confirmEventSubscription", "id", landing, "idSite", s, "nome", "Lucia", "cognome", "Viola", "email", "lucia@clienti.example", "telefono", "3334445556");
		assertTrue(visitor.page.body().contains("<p class=\"confirmed\">"), visitor.page.body());

		b.page = home;
		b.click("Landing pages");
		assertTrue(b.click("Modifica " + landing).body().contains("<li>lucia@clienti.example Lucia Viola</li>"), b.page.body());
		// The export is binary, so it is fetched with the browser's HttpClient and a byte-array
		// handler rather than through click.
		HttpResponse<byte[]> xlsx = b.http.send(HttpRequest.newBuilder(b.uri(VwBack.link(b.page, "Esporta iscrizioni"))).build(), HttpResponse.BodyHandlers.ofByteArray());
		try (XSSFWorkbook w = new XSSFWorkbook(new ByteArrayInputStream(xlsx.body()))) {
			// Row index 1, the second row, holds the one subscription. Its cells 1 to 3 are joined
			// with spaces to compare against the address and name.
			Row row = w.getSheetAt(0).getRow(1);
			assertEquals("lucia@clienti.example Lucia Viola", row.getCell(1).getStringCellValue() + " " + row.getCell(2).getStringCellValue() + " "
					+ row.getCell(3).getStringCellValue());
		}
	}

	@Test
	void aBannerAddedOnTheHomeIsMoved() throws Exception {
		VwBack.Browser b = home("dealer@iota.example", "Dealer.2024");
		HttpResponse<String> home = b.page;
		// Two banners are added from the home banners list, Golf first and then Polo, each time
		// starting again from the saved home.
		for (String title : new String[] { "Golf", "Polo" }) {
			b.page = home;
			b.click("Home page");
			assertTrue(b.click("Aggiungi banner").body().contains("class=\"be-home-banner\""), b.page.body());
			b.submit("save", "title", title);
		}
		// Banner ids are looked up by title, so the test can name the "Giù" link and read back
		// positions.
		String golf = banner("Golf"), polo = banner("Polo");
		b.page = home;
		HttpResponse<String> list = b.click("Home page");
		assertTrue(list.body().indexOf(">Golf</a>") < list.body().indexOf(">Polo</a>"), list.body());
		// "Giù" on Golf must put Polo before Golf both on the returned page and in the_position
		// column.
		assertTrue(b.click("Giù " + golf).body().indexOf(">Polo</a>") < b.page.body().indexOf(">Golf</a>"), b.page.body());
		assertTrue(Integer.parseInt(VwBack.sql("SELECT the_position FROM xt_container WHERE id_xt_container = ?", polo)) < Integer
				.parseInt(VwBack.sql("SELECT the_position FROM xt_container WHERE id_xt_container = ?", golf)));
	}

	/**
	 * Returns the id of the HomeBanner container whose main-language title equals the given one.
	 * This class adds each title only once.
	 */
	static String banner(String title) throws Exception {
		return VwBack.sql("SELECT c.id_xt_container FROM xt_container c JOIN localized_title t ON t.id_xt_localized_title = c.id_main_language_title"
				+ " WHERE c.flag_layout_position = 'HomeBanner' AND t.theContent = ?", title);
	}

	@Test
	void aNewsletterGetsAnArticleInItsRightColumn() throws Exception {
		VwBack.Browser b = home("dealer@iota.example", "Dealer.2024");
		HttpResponse<String> list = b.click("Newsletter");
		// VwBack.option turns the label "Modello newsletter" into the value of its option in the
		// template select.
		b.submit("add", "template", VwBack.option(list, "template", "Modello newsletter"));
		HttpResponse<String> editor = b.page;
		assertTrue(editor.body().contains("class=\"be-edit-newsletter\""), editor.body());
		b.click("Aggiungi articolo a destra");
		assertTrue(b.page.body().contains("class=\"be-content\""), b.page.body());
		b.submit("save", "title", "Offerta officina");
		b.click("Indietro");
		// The right column list must start with an item made of a number followed by the new
		// article's title.
		assertTrue(b.page.body().matches("(?s).*<ul class=\"articles-right\"><li>\\d+ Offerta officina.*"), b.page.body());
		// The article saved from the right column is stored with layout position Right.
		assertEquals("Right", VwBack.sql("SELECT c.flag_layout_position FROM xt_container c JOIN localized_title t ON t.id_xt_localized_title"
				+ " = c.id_main_language_title WHERE t.theContent = 'Offerta officina'"));
	}

	@Test
	void aUsedCarIsEditedFromTheInventory() throws Exception {
		VwBack.Browser b = home("dealer@iota.example", "Dealer.2024");
		HttpResponse<String> list = b.click("Usato");
		// The new car goes into the "Km 0" section, chosen by label from the new-section select.
		b.submit("add", "new-section", VwBack.option(list, "new-section", "Km 0"));
		b.submit("save", "manufacturer", "Volkswagen", "model", "Golf", "name", "Life", "chassis", "IOTA0001");
		// "apply" with a new model must leave the stored model unchanged ("Golf"). Only the later
		// "save" writes "Tiguan".
		b.submit("apply", "model", "Tiguan");
		assertEquals("Golf", VwBack.sql("SELECT theModel FROM VWUsedCar WHERE theChassis = 'IOTA0001'"));
		b.submit("save", "model", "Tiguan");
		assertTrue(b.page.body().contains("class=\"be-used-car\">Volkswagen Tiguan Life</h1>"), b.page.body());
		assertEquals("Tiguan", VwBack.sql("SELECT theModel FROM VWUsedCar WHERE theChassis = 'IOTA0001'"));
	}

	@Test
	void aPromotionIsDuplicated() throws Exception {
		VwBack.Browser b = home("dealer@iota.example", "Dealer.2024");
		HttpResponse<String> home = b.page;
		b.click("Promozioni");
		b.click("Categoria Estate");
		// The new promotion's id is read from its heading, and the list's "Duplica" link for that
		// id is then followed.
		String promo = id(b.click("Aggiungi promozione"), "be-promozione");
		b.submit("save", "title", "Sconto estate");
		b.page = home;
		b.click("Promozioni");
		b.click("Categoria Estate");
		String copy = id(b.click("Duplica " + promo), "be-promozione");
		// The copy must be a different container with the same parent container, which is the
		// "Estate" category.
		assertTrue(!copy.equals(promo), b.page.body());
		assertEquals(VwBack.sql("SELECT id_parent_container FROM xt_container WHERE id_xt_container = ?", promo),
				VwBack.sql("SELECT id_parent_container FROM xt_container WHERE id_xt_container = ?", copy));
	}

	@Test
	void anEventAddedFromTheBackOfficeSavesItsSeoAndCta() throws Exception {
		VwBack.Browser b = home("dealer@iota.example", "Dealer.2024");
		b.click("Eventi");
		String event = id(b.click("Aggiungi evento"), "be-evento");
		// A new event stores 0 in each of its four flag columns.
		assertEquals("0 0 0 0", VwBack.sql("SELECT CONCAT_WS(' ', flagMinisite, flagMinisiteChild, flagBELinkToFirstChild, flagEnableMobile) FROM xt_container"
				+ " WHERE id_xt_container = ?", event));
		b.submit("save-seo", "seo-title", "Open day Iota");
		assertEquals(200, b.page.statusCode(), b.page.body());
		// The SEO title is stored as metadata with key 'title' on the event container.
		assertEquals("Open day Iota", VwBack.sql("SELECT theValue FROM XTMetaData WHERE idXTContainer = ? AND theSecretKey = 'title'", event));
		b.submit("save-cta", "cta", "fatto");
		assertEquals(200, b.page.statusCode(), b.page.body());
		// The CTA value ends up inside the container's JSON config under theSEMCTADone.
		assertTrue(VwBack.sql("SELECT theConfig FROM xt_container WHERE id_xt_container = ?", event).contains("\"theSEMCTADone\":\"fatto\""));
	}

	@Test
	void theDealersPageOffersTheToolsOfAllDealers() throws Exception {
		VwBack.Browser b = new VwBack.Browser(site);
		// The super admin's login response is already the Dealers console, kept to return to
		// between tools.
		HttpResponse<String> console = b.login("root@iota.example", "Root.2024");
		assertTrue(console.body().contains("<h1>Dealers</h1>"), console.body());
		assertTrue(b.click("Gallerie centrali").statusCode() == 200 && b.page.body().contains("<form"), b.page.body());
		b.page = console;
		assertEquals(200, b.click("Banner servizi").statusCode(), b.page.body());
		b.page = console;
		// The import and maintenance tools answer with the plain body "ok", and the magazine tools
		// with a body starting "Processed ".
		assertEquals("ok", b.click("Importa usato Modix").body());
		b.page = console;
		assertTrue(b.click("Crea magazine").body().startsWith("Processed "), b.page.body());
		b.page = console;
		assertTrue(b.click("Disattiva tutti i magazine").body().startsWith("Processed "), b.page.body());
		b.page = console;
		// Magazines are enabled for the dealer codes typed in the codes field.
		assertTrue(b.submit("enable-magazines", "codes", "00251").body().startsWith("Processed "), b.page.body());
		for (String maintenance : new String[] { "Aggiorna contenuti nazionali", "Ripara URL dei siti" }) {
			b.page = console;
			assertEquals("ok", b.click(maintenance).body());
		}
		b.page = console;
		// The user deletion keeps this class's dealer site, named by its host.
		assertEquals("ok", b.submit("delete-users", "keep-site", SITE).body());
	}
}
