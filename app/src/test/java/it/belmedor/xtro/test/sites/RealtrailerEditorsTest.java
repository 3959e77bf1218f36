/*
 * Starts the realtrailer application on the database named by the back office test, after
 * preparing the geocoder and the mail server. It seeds a smaller tree: a Ricambi family with two
 * products, the workshops' section, and a reserved area holding mario's user-managed section with
 * one text document, plus the editor. The tests reuse the back office test's static helpers to log
 * in, scrape links and forms and refetch containers. They cover adding, geocoding, editing and
 * deleting a workshop, deleting a product, and a reserved-area user following links to his section
 * and its document.
 */
package it.belmedor.xtro.test.sites;

import static it.belmedor.xtro.test.sites.RealtrailerBackOfficeTest.fetch;
import static it.belmedor.xtro.test.sites.RealtrailerBackOfficeTest.form;
import static it.belmedor.xtro.test.sites.RealtrailerBackOfficeTest.itemLink;
import static it.belmedor.xtro.test.sites.RealtrailerBackOfficeTest.link;
import static it.belmedor.xtro.test.sites.RealtrailerBackOfficeTest.login;
import static it.belmedor.xtro.test.sites.RealtrailerBackOfficeTest.page;
import static it.belmedor.xtro.test.sites.RealtrailerBackOfficeTest.product;
import static it.belmedor.xtro.test.sites.RealtrailerBackOfficeTest.titles;
import static it.belmedor.xtro.test.sites.RealtrailerBackOfficeTest.wosid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
import it.belmedor.xtro.test.SiteFixtures;
import it.belmedor.xtro.test.SiteProgram;

/**
 * The realtrailer site's workshop editor (opened from the back office's workshop list; geocoding through the geocoder stand-in), the product list after a
 * delete, and the reserved area's links to the user's section and its documents.
 */
class RealtrailerEditorsTest {

	static SiteProgram site;
	static GreenMail smtp;
	/**
	 * Id of the reserved-area section, posted as the id parameter when mario logs in.
	 */
	static Integer area;

	@BeforeAll
	static void start() throws Exception {
		smtp = Visitor.smtp();
		SiteFixtures.geocoder();
		site = SiteProgram.start(it.belmedor.xtro.realtrailer.Application.class, RealtrailerBackOfficeTest.DB);
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer s = AppSupport.Site(ec);
		XTContainer fams = page(s, XTClass.SECTION, "Famiglie");
		fams.setTheBehaviour("famiglie");
		XTContainer ric = page(fams, XTClass.SECTION, "Ricambi");
		page(s, XTClass.SECTION, "Tipi").setTheBehaviour("tipi");
		XTContainer cat = page(s, XTClass.PRODUCT_CATALOG, "Catalogo");
		product(cat, "Ruota di scorta", ric);
		product(cat, "Ricambio da eliminare", ric);
		page(s, XTClass.SECTION, "Officine autorizzate").setTheBehaviour("OfficineAutorizzate");
		XTContainer a = page(s, XTClass.SECTION, "Area riservata");
		a.setTheDirectActionName("viewAreaRiservata");
		XTUser mario = XTUser.createActiveUser(ec, "mario@example.org", "segreta");
		XTContainer mine = page(a, XTClass.SECTION, "mario@example.org");
		// A user-managed section with mario as its user, the section the reserved area links him
		// to.
		mine.setUserManaged(true);
		mine.addToTheUsersRelationship(mario);
		XTUser editor = XTUser.createActiveUser(ec, RealtrailerBackOfficeTest.EDITOR, "redazione");
		editor.setFlagAccessBackend(1);
		editor.setFlagAccessLevel(XTUser.LEVEL_EDITOR_USER);
		ec.saveChanges();
		// The document is attached after the save, and its content is what the last test reads
		// back.
		RealtrailerSiteTest.file(mine, "Listino", "txt", "listino prezzi 2024");
		area = a.idXTContainer();
	}

	@AfterAll
	static void stop() {
		site.stop();
		smtp.stop();
	}

	/**
	 * Strips trailing zeros and avoids exponent form, so a stored 44.600 compares as "44.6".
	 */
	static String decimal(java.math.BigDecimal d) {
		return d.stripTrailingZeros().toPlainString();
	}

	@Test
	void aWorkshopIsAddedAndEditedWithItsAddress() throws Exception {
		Visitor v = new Visitor(site);
		String b = v.get("wa/officineList?wosid=" + wosid(login(v))).body();
		b = v.get(link(b, "add", null)).body();
		assertTrue(b.contains("<title>Modifica officina</title>") && b.contains("name=\"town\""), b);
		b = v.post(form(b, null, "title"), "title", "Officina Modena", "street", "Via Emilia 10", "zip", "41121", "town", "Modena", "state", "MO",
				"phone", "059 111", "mobile", "333 111", "latitude", "44.6", "longitude", "10.9", "save", "Salva").body();
		assertTrue(b.contains("<h1>Officina Modena</h1>"), b);
		XTContainer w = fetch("Officina Modena");
		assertNotNull(w, b);
		assertTrue(w.isReseller() && "OfficineAutorizzate".equals(w.container().theBehaviour()), "a workshop under the workshops' section");
		// Joining all the address fields checks every posted value in one assertion, coordinates
		// included.
		assertEquals("Via Emilia 10 41121 Modena MO 059 111 333 111 44.6 10.9", String.join(" ", w.address().theStreet(), w.address().theZipCode(),
				w.address().theTown(), w.address().theState(), w.address().thePhone(), w.address().theMobile(), decimal(w.address().theLatitude()),
				decimal(w.address().theLongitude())));
		// geocoded through the geocoder stand-in that its setting names
		b = v.post(form(b, null, "title"), "title", "Officina Modena", "street", "Via Emilia 10", "zip", "41121", "town", "Modena", "state", "MO",
				"phone", "059 111", "mobile", "333 111", "latitude", "44.6", "longitude", "10.9", "geocode", "Geolocalizza").body();
		w = fetch(w.idXTContainer());
		assertEquals("44.647128 10.925227", decimal(w.address().theLatitude()) + " " + decimal(w.address().theLongitude()), b);
		b = v.get(link(b, "back", null)).body();
		b = v.get(link(b, "edit", "Officina Modena")).body();
		assertTrue(b.contains("name=\"street\" value=\"Via Emilia 10\""), b);
		// Renaming and moving the workshop must update the existing container, refetched by the
		// same id.
		v.post(form(b, null, "title"), "title", "Officina Carpi", "street", "Via Roma 2", "zip", "41012", "town", "Carpi", "state", "MO", "phone", "059 222",
				"mobile", "333 222", "latitude", "44.7", "longitude", "10.8", "save", "Salva");
		w = fetch(w.idXTContainer());
		assertEquals("Officina Carpi", w.mainLanguageTitle().theContent());
		assertEquals("Via Roma 2 Carpi 44.7", String.join(" ", w.address().theStreet(), w.address().theTown(), decimal(w.address().theLatitude())));
		// deleted from the list, it leaves the list
		b = v.get("wa/officineList?wosid=" + wosid(login(v))).body();
		b = v.get(itemLink(b, "Officina Carpi", "delete")).body();
		assertTrue(fetch(w.idXTContainer()) == null && !b.contains("Officina Carpi"), b);
	}

	@Test
	void aDeletedProductLeavesTheList() throws Exception {
		Visitor v = new Visitor(site);
		String b = v.get(link(login(v), null, "Ricambi")).body();
		assertTrue(titles(b, "products").contains("Ricambio da eliminare"), b);
		b = v.get(itemLink(b, "Ricambio da eliminare", "delete")).body();
		// After the delete only the other Ricambi product is left in the list.
		assertEquals("Ruota di scorta", titles(b, "products"));
	}

	@Test
	void theReservedAreaUserReachesHisSectionAndItsDocumentsByLinks() throws Exception {
		Visitor mario = new Visitor(site);
		String b = mario.post("wa/viewAreaRiservata", "id", String.valueOf(area), "login", "1", "u", "mario@example.org", "p", "segreta").body();
		// The link titled with mario's address leads to his own section.
		b = mario.get(link(b, null, "mario@example.org")).body();
		assertTrue(b.contains("<h1>mario@example.org</h1>"), b);
		// The document link answers with the file's content as the body.
		assertEquals("listino prezzi 2024", mario.get(link(b, null, "Listino")).body());
	}
}
