/*
 * Tests the super-admin console for dealer sites. It covers the dealer rows, the feature toggles
 * that add, move, unpublish or delete a dealer's sections, the two-step deletion of a dealer, and
 * the console's login links. One site program and one super-admin, root-admin, serve all tests, so
 * each test creates its own dealers with distinct codes. A click locates a link inside the row
 * marked by "[code]" and follows it, and the page it returns is the one used for the next click.
 * After a click, the results are checked by fetching containers again and rendering section order
 * as "index:view" strings.
 */
package it.belmedor.xtro.test.vw;

import static it.belmedor.xtro.test.vw.VwPlatformSite.follow;
import static it.belmedor.xtro.test.vw.VwPlatformSite.link;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.webobjects.eocontrol.EOEditingContext;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.test.SiteProgram;
import it.belmedor.xtro.vw.eo.VWDealerContact;

/** The super-admin's dealer sites console (ADMain): the dealers list, the feature toggles, deleting a dealer. */
class VwPlatformConsoleTest {

	static SiteProgram site;

	@BeforeAll
	static void start() throws Exception {
		site = VwPlatformSite.start();
		// The only console account; every console() call logs in as this user.
		VwPlatformSite.user(VwPlatformSite.ec(), "root-admin", "secret", XTUser.LEVEL_SUPER_ADMIN_USER, null);
	}

	@AfterAll
	static void stop() {
		site.stop();
	}

	/** The console page of a fresh super-admin login. */
	static String console() throws Exception {
		// Every call logs in anew, so each test starts from a fresh console session.
		HttpResponse<String> r = VwPlatformSite.login(site, "root-admin");
		assertEquals(200, r.statusCode());
		return r.body();
	}

	/** Clicks a link of a dealer's row in the console and returns the page it answers. */
	static String click(String page, String code, String text) throws Exception {
		// The link is looked up after the row marker "[code]" by its text. A status other than 200
		// fails with the page body as the message.
		HttpResponse<String> r = follow(site, link(page, "[" + code + "]", text));
		assertEquals(200, r.statusCode(), r.body());
		return r.body();
	}

	@Test
	void theConsoleListsTheDealersAndTogglesDasWeltAuto() throws Exception {
		EOEditingContext ec = VwPlatformSite.ec();
		XTContainer dealer = VwPlatformSite.dealer(ec, "www.dealer-dwa.it", "00110", "Dealer DWA");
		VwPlatformSite.section(dealer, "viewAzienda", "azienda", "Azienda");
		VwPlatformSite.section(dealer, "viewUsato", "usato", "Usato");
		VwPlatformSite.section(dealer, "viewContatti", "contatti", "Contatti");

		String page = console();
		// A dealer row shows its code cell followed by the name cell.
		assertTrue(page.contains("[00110]</td>\n<td>Dealer DWA</td>"), page);
		page = click(page, "00110", "DWA");

		// Fetched again after the click so the flag reflects what the console saved.
		XTContainer d = XTContainer.fetchXTContainer(VwPlatformSite.ec(), dealer.idXTContainer());
		assertTrue(d.flagDWA());
		// the new section takes the place right after the used cars
		assertEquals("0:viewAzienda 1:viewUsato 2:viewDWA 3:viewContatti", VwPlatformSite.order(VwPlatformSite.sections(dealer)));
		XTContainer dwa = VwPlatformSite.sections(dealer).get(2);
		assertEquals("Usato Das WeltAuto", dwa.mainLanguageTitle().theContent());
		assertEquals("das-weltauto-dummy", dwa.theBehaviour());

		// off again: the empty section goes
		click(page, "00110", "DWA");
		assertFalse(XTContainer.fetchXTContainer(VwPlatformSite.ec(), dealer.idXTContainer()).flagDWA());
		// The remaining sections keep their indexes after the removal, leaving a gap at 2 rather
		// than renumbering.
		assertEquals("0:viewAzienda 1:viewUsato 3:viewContatti", VwPlatformSite.order(VwPlatformSite.sections(dealer)));
	}

	@Test
	void dasWeltAutoGoesLastWithoutUsedCarsAndOffKeepsASectionWithContentUnpublished() throws Exception {
		EOEditingContext ec = VwPlatformSite.ec();
		XTContainer dealer = VwPlatformSite.dealer(ec, "www.dealer-dwa2.it", "00111", "Dealer DWA 2");
		VwPlatformSite.section(dealer, "viewAzienda", "azienda", "Azienda");
		VwPlatformSite.section(dealer, "viewContatti", "contatti", "Contatti");

		String page = click(console(), "00111", "DWA");
		// With no used-car section, the DWA section is appended after the last one, at index 2.
		assertEquals("0:viewAzienda 1:viewContatti 2:viewDWA", VwPlatformSite.order(VwPlatformSite.sections(dealer)));
		XTContainer dwa = VwPlatformSite.sections(dealer).get(2);
		// A child section makes the DWA section non-empty, so switching it off keeps the section
		// and unpublishes it instead of deleting it.
		VwPlatformSite.section(dwa, "viewIframe", null, "Usato in vetrina");

		click(page, "00111", "DWA");
		XTContainer kept = XTContainer.fetchXTContainer(VwPlatformSite.ec(), dwa.idXTContainer());
		assertNotNull(kept);
		assertFalse(kept.isPublished());
	}

	@Test
	void eCenterAddsItsSectionAfterTheCompanyAndOffDeletesIt() throws Exception {
		EOEditingContext ec = VwPlatformSite.ec();
		XTContainer dealer = VwPlatformSite.dealer(ec, "www.dealer-ec.it", "00120", "Dealer EC");
		VwPlatformSite.section(dealer, "viewHome", "home", "Home");
		VwPlatformSite.section(dealer, "viewAzienda", "azienda", "Azienda");
		VwPlatformSite.section(dealer, "viewContatti", "contatti", "Contatti");

		String page = click(console(), "00120", "e-Center");
		assertTrue(XTContainer.fetchXTContainer(VwPlatformSite.ec(), dealer.idXTContainer()).flagECenter());
		// e-Center goes right after the company section at index 2, pushing the contacts to 3.
		assertEquals("0:viewHome 1:viewAzienda 2:viewECenter 3:viewContatti", VwPlatformSite.order(VwPlatformSite.sections(dealer)));
		XTContainer ecenter = VwPlatformSite.sections(dealer).get(2);
		assertEquals("e-center", ecenter.theBehaviour());
		XTContainer article = ecenter._containers().get(0);
		// The article's title is built from the dealer name followed by "e-Center: ".
		assertEquals("Dealer EC e-Center: ", article.mainLanguageTitle().theContent());
		assertTrue(article.mainLanguageContent().theContent().contains("rivolgiti all'e-Center Dealer EC."));

		// off: the section goes, its article with it
		click(page, "00120", "e-Center");
		assertFalse(XTContainer.fetchXTContainer(VwPlatformSite.ec(), dealer.idXTContainer()).flagECenter());
		// Switching off deletes the section, and the article goes with it.
		assertNull(XTContainer.fetchXTContainer(VwPlatformSite.ec(), ecenter.idXTContainer()));
	}

	@Test
	void pluginHybridFollowsTheECenterOfAnECenterDealerElseTheCompany() throws Exception {
		EOEditingContext ec = VwPlatformSite.ec();
		XTContainer plain = VwPlatformSite.dealer(ec, "www.dealer-ph.it", "00130", "Dealer PH");
		// Both dealers already have an e-Center section, so where Plug-in Hybrid lands depends on
		// the flag, not on whether the section exists.
		plain.setFlagECenter(false);
		VwPlatformSite.section(plain, "viewAzienda", "azienda", "Azienda");
		VwPlatformSite.section(plain, "viewECenter", "e-center", "e-Center");
		XTContainer electric = VwPlatformSite.dealer(ec, "www.dealer-ph2.it", "00131", "Dealer PH 2");
		electric.setFlagECenter(true);
		VwPlatformSite.section(electric, "viewAzienda", "azienda", "Azienda");
		VwPlatformSite.section(electric, "viewECenter", "e-center", "e-Center");
		ec.saveChanges();

		String page = click(console(), "00130", "Plug-in Hybrid");
		// Without the flag, the new section follows the company section and the e-Center section
		// shifts from 1 to 2.
		assertEquals("0:viewAzienda 1:viewPluginHybrid 2:viewECenter", VwPlatformSite.order(VwPlatformSite.sections(plain)));
		page = click(page, "00131", "Plug-in Hybrid");
		// With the flag, the new section follows the e-Center section at index 2, and its article
		// title carries the dealer name.
		assertEquals("0:viewAzienda 1:viewECenter 2:viewPluginHybrid", VwPlatformSite.order(VwPlatformSite.sections(electric)));
		assertEquals("Dealer PH 2 specializzato Plug-in Hybrid: ", VwPlatformSite.sections(electric).get(2)._containers().get(0).mainLanguageTitle().theContent());

		click(page, "00130", "Plug-in Hybrid");
		assertFalse(XTContainer.fetchXTContainer(VwPlatformSite.ec(), plain.idXTContainer()).flagPluginHybrid());
		// After switching off, the e-Center section keeps the index 2 it was shifted to.
		assertEquals("0:viewAzienda 2:viewECenter", VwPlatformSite.order(VwPlatformSite.sections(plain)));
	}

	@Test
	void theMagazineToggleShowsOnlyForADealerWithItsWebPromotionPage() throws Exception {
		EOEditingContext ec = VwPlatformSite.ec();
		XTContainer dealer = VwPlatformSite.dealer(ec, "www.dealer-mag.it", "00140", "Dealer Mag");
		XTContainer magazine = VwPlatformSite.section(dealer, "viewWebPromotion", null, "Magazine");
		VwPlatformSite.dealer(ec, "www.dealer-nomag.it", "00141", "Dealer No Mag");

		String page = console();
		// Cut from the row with no magazine up to its closing tag, so a Magazine link in another
		// row is not counted.
		String noMagRow = page.substring(page.indexOf("[00141]"));
		assertFalse(noMagRow.substring(0, noMagRow.indexOf("</tr>")).contains(">Magazine</a>"));
		click(page, "00140", "Magazine");
		// After one click on the toggle, the magazine section reads as unpublished.
		assertFalse(XTContainer.fetchXTContainer(VwPlatformSite.ec(), magazine.idXTContainer()).isPublished());
	}

	@Test
	void deletingADealerAsksFirstThenTakesItsUsersAndRequestsWithIt() throws Exception {
		EOEditingContext ec = VwPlatformSite.ec();
		XTContainer dealer = VwPlatformSite.dealer(ec, "www.dealer-del.it", "00150", "Dealer Del");
		XTContainer other = VwPlatformSite.dealer(ec, "www.dealer-keep.it", "00151", "Dealer Keep");
		XTUser customer = VwPlatformSite.user(ec, "cliente-del", "pw", XTUser.LEVEL_END_USER, null);
		// This field holds the site host, which ties the customer to the dealer being deleted.
		customer.setExtraField019("www.dealer-del.it");
		VWDealerContact contact = VWDealerContact.createVWDealerContact(ec, new com.webobjects.foundation.NSTimestamp(), VWDealerContact.RequestStatus.NUOVA,
				"Rossi", "mario@mail.example", "Mario", customer, "00150");
		contact.setTheTipo("Informazioni");
		ec.saveChanges();

		String confirm = click(console(), "00150", "Elimina");
		assertTrue(confirm.contains("Cancellazione del dealer: www.dealer-del.it"), confirm);
		// Two users: the customer, plus admin-00150, which each dealer has as the checks further
		// down show.
		assertTrue(confirm.contains("Utenti: 2"), confirm);
		// nothing is gone before the confirmation
		assertNotNull(XTContainer.fetchXTContainer(VwPlatformSite.ec(), dealer.idXTContainer()));
		// A null marker looks for the link anywhere on the page.
		String back = follow(site, link(confirm, null, "Annulla")).body();
		assertTrue(back.contains("[00150]"), back);
		assertNotNull(XTContainer.fetchXTContainer(VwPlatformSite.ec(), dealer.idXTContainer()));

		confirm = click(back, "00150", "Elimina");
		// Only the confirmation link deletes. The checks use a new context and cover the
		// container, both users and the requests stored under the dealer's code, while the other
		// dealer is left intact.
		back = follow(site, link(confirm, null, "Conferma")).body();
		assertFalse(back.contains("[00150]"), back);
		assertTrue(back.contains("[00151]"), back);
		EOEditingContext check = VwPlatformSite.ec();
		assertNull(XTContainer.fetchXTContainer(check, dealer.idXTContainer()));
		assertNull(XTUser.fetchXTUser(check, "cliente-del"));
		assertNull(XTUser.fetchXTUser(check, "admin-00150"));
		assertEquals(0, VWDealerContact.fetchVWDealerContacts(check, VWDealerContact.THE_DEALER_CODE.is("00150"), null).count());
		assertNotNull(XTContainer.fetchXTContainer(check, other.idXTContainer()));
		assertNotNull(XTUser.fetchXTUser(check, "admin-00151"));
	}

	@Test
	void theLoginAsLinkCarriesTheDealersLoginAndOnlyASuperAdminGetsTheConsole() throws Exception {
		VwPlatformSite.dealer(VwPlatformSite.ec(), "www.dealer-login.it", "00160", "Dealer Login");
		String page = console();
		// the link logs in with the token scheme of wa/BE/be: md5 of the user's md5 password and the token
		String href = link(page, "[00160]", "Accedi");
		assertTrue(href.contains("wa/BE/be?username=admin-00160&"), href);
		// Pulls the token parameter from the link. If it were missing, replaceAll would return the
		// whole href and the comparison below would fail.
		String token = href.replaceAll(".*[?&]token=([^&]*).*", "$1");
		assertEquals(VwPlatformSite.challenge("admin-00160", token), href.replaceAll(".*[?&]pwd=([^&]*).*", "$1"));

		// the site's console entry: the super-admin's session gets the console, no session goes to the login
		String sid = link(page, null, "Nuovo dealer").replaceAll(".*/wo/([^/]+)/.*", "$1");
		// Reusing the console's session on wa/be shows the console again.
		assertTrue(site.get("wa/be?idSite=1&wosid=" + sid).body().contains("[00160]"));
		HttpResponse<String> r = site.get("wa/be?idSite=1");
		// Without a session, wa/be answers 302 and sends the browser to the login action.
		assertEquals(302, r.statusCode());
		assertTrue(r.headers().firstValue("Location").orElse("").endsWith("/wa/BE/be"));

		// a dealer's own login and a wrong password open no console
		assertFalse(VwPlatformSite.login(site, "admin-00160").body().contains("[00160]"));
		// A password of the right shape that was not derived from the token opens no console.
		r = site.get("wa/BE/be?username=root-admin&token=abc&pwd=0123456789abcdef0123456789abcdef");
		assertFalse(r.body().contains("[00160]"), r.body());
	}
}
