/*
 * Drives the vw back office as a logged-in dealer to manage used cars and SEM conversion codes,
 * checking results both in the database and in the returned pages. The @BeforeAll method builds
 * two dealer sites: the tested one, with two used-car sections, and another one holding a car and
 * a SEM code of its own. Tests use that second site to check that one dealer never sees the
 * other's records.
 */
package it.belmedor.xtro.test.vw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.test.SiteProgram;
import it.belmedor.xtro.vw.eo.VWSEMCodes;
import it.belmedor.xtro.vw.eo.VWUsedCar;

/** The dealer's used-car inventory, the SEM conversion codes. */
class VwBackDealerToolsTest {

	static final String SITE = "www.eta.example";
	static SiteProgram site;
	/**
	 * Id of the Km 0 section, where the added car is expected to land.
	 */
	static int km0;

	@BeforeAll
	static void start() throws Exception {
		site = VwBack.start();
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer s = VwBack.dealerSite(ec, SITE, "dealer@eta.example");
		VwBack.child(s, "SECTION", "Center", "viewUsedCars").mainLanguageTitle().setTheContent("Usato garantito");
		XTContainer zero = VwBack.child(s, "SECTION", "Center", "viewUsedCars");
		zero.mainLanguageTitle().setTheContent("Km 0");
		// another dealer's car and SEM code
		XTContainer other = VwBack.dealerSite(ec, "www.theta.example", "dealer@theta.example");
		XTUser otherDealer = XTUser.fetchXTUser(ec, "dealer@theta.example");
		// The car's article is a hidden viewUsedCar content inside a viewUsedCars section of the
		// other site.
		XTContainer article = VwBack.child(VwBack.child(other, "SECTION", "Center", "viewUsedCars"), "CONTENT", "Hidden", "viewUsedCar");
		VWUsedCar car = VWUsedCar.createVWUsedCar(ec, new NSTimestamp(), false, false, true, "Veicolo usato", "Polo Comfortline", article, other, otherDealer);
		car.setTheChassis("THETA0001");
		VWSEMCodes code = VWSEMCodes.createVWSEMCodes(ec, new NSTimestamp(), false, otherDealer, other);
		code.setTheUID("tiguan");
		ec.saveChanges();
		km0 = zero.idXTContainer();
	}

	@AfterAll
	static void stop() {
		VwBack.stop(site);
	}

	static VwBack.Browser dealer() throws Exception {
		VwBack.Browser b = new VwBack.Browser(site);
		b.login("dealer@eta.example", "Dealer.2024");
		return b;
	}

	@Test
	void aUsedCarIsAddedToASectionWithItsOptionalsFoundAndDeleted() throws Exception {
		VwBack.Browser b = dealer();
		HttpResponse<String> list = b.be("usedCars");
		assertTrue(list.body().contains("class=\"be-used-cars\"") && !list.body().contains("THETA0001"), list.body());
		// The new car's section is chosen by the option text Km 0 of the new-section pop-up.
		b.submit("add", "new-section", VwBack.option(list, "new-section", "Km 0"));
		assertTrue(b.page.body().contains("class=\"be-used-car\">"), b.page.body());
		// A value of "on" makes submit send the check box's own value attribute, here for the
		// Navigatore and ABS boxes.
		b.submit("save", "manufacturer", "Volkswagen", "model", "Golf", "name", "1.6 TDI Highline", "chassis", "WVWZZZ1KZ", "fuel",
				VwBack.option(b.page, "fuel", "Diesel"), "Navigatore", "on", "ABS", "on");
		assertTrue(b.page.body().contains("class=\"be-used-car\">Volkswagen Golf 1.6 TDI Highline</h1>"), b.page.body());
		String id = VwBack.sql("SELECT id FROM VWUsedCar WHERE theChassis = 'WVWZZZ1KZ'");
		// The optionals are expected as a JSON array with ABS before Navigatore, although they
		// were posted the other way round, followed by the fuel option's stored value and
		// published flag 1.
		assertEquals("[\"ABS\",\"Navigatore\"] Diesel 1", VwBack.sql("SELECT CONCAT_WS(' ', theOptionals, theFuelSupply, flagPublished) FROM VWUsedCar WHERE id = ?", id));
		assertEquals(km0 + " viewUsedCar Hidden", VwBack.sql("SELECT CONCAT_WS(' ', c.id_parent_container, c.theDirectActionName, c.flag_layout_position) FROM xt_container c"
				+ " JOIN VWUsedCar u ON u.idXTArticle = c.id_xt_container WHERE u.id = ?", id));

		b.click("Indietro");
		assertTrue(b.page.body().contains("Volkswagen Golf 1.6 TDI Highline"), b.page.body());
		// The text search and the section filter must each hide the Golf unless both match, so the
		// Elimina link appears only after the Km 0 search.
		b.submit("search", "q", "Polo");
		assertTrue(!b.page.body().contains("Modifica WVWZZZ1KZ"), b.page.body());
		b.submit("search", "q", "Golf", "section", VwBack.option(b.page, "section", "Usato garantito"));
		assertTrue(!b.page.body().contains("Modifica WVWZZZ1KZ"), b.page.body());
		b.submit("search", "q", "Golf", "section", VwBack.option(b.page, "section", "Km 0"));
		b.click("Elimina WVWZZZ1KZ");
		// A deleted car leaves no row, unlike a deleted SEM code, which stays marked with
		// flagDeleted.
		assertNull(VwBack.sql("SELECT id FROM VWUsedCar WHERE id = ?", id));
		assertTrue(!b.page.body().contains("WVWZZZ1KZ"), b.page.body());
	}

	@Test
	void aSemCodeTakesAFreeMarketingIdWhichComesBackWhenTheCodeIsDeleted() throws Exception {
		VwBack.Browser b = dealer();
		HttpResponse<String> page = b.be("beSEMCodes");
		assertTrue(page.body().contains("class=\"be-sem\"") && !page.body().contains("Modifica tiguan"), page.body());
		b.submit("add", "uid", VwBack.option(page, "uid", "golf"));
		assertTrue(b.page.body().contains("<p class=\"editing\">golf</p>"), b.page.body());
		b.submit("save", "code", "<script>conversione('golf')</script>");
		// The code is expected to be stored exactly as typed, tied to this dealer's site, and not
		// marked deleted.
		assertEquals("<script>conversione('golf')</script> " + SITE + " 0", VwBack.sql("SELECT CONCAT_WS(' ', s.theCode, c.the_name, s.flagDeleted) FROM VWSEMCodes s"
				+ " JOIN xt_container c ON c.id_xt_container = s.idXTDealer WHERE s.theUID = 'golf'"));
		// A used uid is no longer offered in the pop-up, while another dealer's tiguan still is.
		assertTrue(b.page.body().contains("Modifica golf") && !b.page.body().contains(">golf</option>"), b.page.body());
		assertTrue(b.page.body().contains(">tiguan</option>"), b.page.body());

		b.click("Elimina golf");
		// Deletion only sets flagDeleted to 1, and the uid golf is expected back among the free
		// options.
		assertEquals("1", VwBack.sql("SELECT flagDeleted FROM VWSEMCodes WHERE theUID = 'golf'"));
		assertTrue(!b.page.body().contains("Modifica golf") && b.page.body().contains(">golf</option>"), b.page.body());
	}
}
