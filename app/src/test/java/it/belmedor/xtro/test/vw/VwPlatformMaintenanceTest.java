/*
 * Tests the console's bulk maintenance of dealer sites. These actions convert first-version sites,
 * add maintenance plans and fleet services, move used-car pages under the DWA section, rename
 * national contents, repair site URLs, purge end users, and create and switch magazines. Each test
 * builds its content tree directly through the EO classes, using the helpers child, url and
 * section. It then fires the action through a console link, a form or a wa/AdminActions URL, and
 * checks the result with fetch and only, which read through a fresh editing context. start sets
 * the platform site's version to 1 once for the whole class, and the conversion test depends on
 * that.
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
import com.webobjects.foundation.NSArray;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTContainerAction;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.test.SiteProgram;
import it.belmedor.xtro.utilities.XTClass;
import it.belmedor.xtro.utilities.XTQ;

/** The platform-wide content migrations and bulk maintenance of the dealer sites. */
class VwPlatformMaintenanceTest {

	/**
	 * Started once in start() and shared by every test; stop() ends it.
	 */
	static SiteProgram site;

	@BeforeAll
	static void start() throws Exception {
		site = VwPlatformSite.start();
		EOEditingContext ec = VwPlatformSite.ec();
		VwPlatformSite.user(ec, "root-admin", "secret", XTUser.LEVEL_SUPER_ADMIN_USER, null);
		// the platform's site is still at the first version: its national contents are renamed on upgrade
		AppSupport.Site(ec).setTheVersion(1);
		// Saves the super-admin account and the version change together.
		ec.saveChanges();
	}

	@AfterAll
	static void stop() {
		site.stop();
	}

	static String console() throws Exception {
		HttpResponse<String> r = VwPlatformSite.login(site, "root-admin");
		assertEquals(200, r.statusCode());
		return r.body();
	}

	/**
	 * Follows the link with the given text after the marker (null for none) and fails with the
	 * page as the message on any status other than 200.
	 */
	static String click(String page, String marker, String text) throws Exception {
		HttpResponse<String> r = follow(site, link(page, marker, text));
		assertEquals(200, r.statusCode(), r.body());
		return r.body();
	}

	/**
	 * Builds a published first-version child that takes its parent's site URL.
	 */
	static XTContainer child(XTContainer parent, XTClass clazz, String position, String title) {
		XTContainer c = parent.createContainer(clazz, position, null, true);
		c.setFlagDraft(0);
		c.setTheSiteURL(parent.theSiteURL());
		c.setTheVersion(1);
		c.setFlagMinisite(null); // a first-version row: made before the program set the flag on insertion
		c.mainLanguageTitle().setTheContent(title);
		// Saving through the parent's editing context also saves any pending change in that
		// context, for example a direct action set on an earlier child.
		parent.editingContext().saveChanges();
		return c;
	}

	/**
	 * Gives the container a live "ita" address with status 200; the conversions below turn such
	 * rows into 301 redirects.
	 */
	static XTContainerAction url(XTContainer c, String url) {
		XTContainerAction a = XTContainerAction.createXTContainerAction(c.editingContext(), c, "ita");
		a.setTheURL(url);
		a.setTheStatus(200);
		c.editingContext().saveChanges();
		return a;
	}

	/**
	 * Each call reads through a new editing context, so it sees what the actions saved; a deleted
	 * row comes back as null, which the tests assert.
	 */
	static XTContainer fetch(XTContainer c) {
		return XTContainer.fetchXTContainer(VwPlatformSite.ec(), c.idXTContainer());
	}

	/**
	 * Fails unless exactly one child of the freshly read parent has the direct action, and returns
	 * that child.
	 */
	static XTContainer only(XTContainer parent, String directAction) {
		NSArray<XTContainer> found = fetch(parent)._containers(XTContainer.THE_DIRECT_ACTION_NAME.is(directAction), null, true);
		assertEquals(1, found.count(), directAction + " in " + parent);
		return found.get(0);
	}

	@Test
	void convertingAFirstVersionSiteRebuildsItsSectionsAndRedirectsTheOldUrls() throws Exception {
		EOEditingContext ec = VwPlatformSite.ec();
		// A national section on the platform site, whose behaviour the conversion renames.
		XTContainer nazionali = VwPlatformSite.section(AppSupport.Site(ec), "viewPromozioniNazionali", "PromozioniNazionali", "Promozioni Volkswagen");
		XTContainer dealer = VwPlatformSite.dealer(ec, "www.dealer-v1.it", "00200", "Dealer V1");
		// The seeded dealer is turned into a first-version site, so the console offers it
		// "Converti".
		dealer.setTheVersion(1);
		ec.saveChanges();
		XTContainer service = child(dealer, XTClass.SECTION, "Center", "Servizi");
		// This direct action is set after child() has saved; the next child() call saves it
		// through the same editing context.
		service.setTheDirectAction("viewServizi");
		XTContainer officina = child(service, XTClass.SECTION, "Center", "Officina");
		officina.setTheDirectAction("viewServiziDettaglio");
		url(service, "www.dealer-v1.it/servizi");
		XTContainer azienda = child(dealer, XTClass.SECTION, "Center", "Azienda");
		azienda.setTheDirectAction("viewAzienda");
		XTContainer sede = child(azienda, XTClass.SECTION, "Center", "Sede di Roma");
		sede.setTheBehaviour("Sede");
		XTContainer team = child(azienda, XTClass.SECTION, "Center", "Il team");
		XTContainer orari = child(azienda, XTClass.CONTENT, "OrariVendita", "Orari vendita");
		orari.mainLanguageContent().setTheContent("lun-ven 9-19");
		XTContainer modelli = child(dealer, XTClass.SECTION, "Center", "Modelli");
		modelli.setTheDirectAction("viewElencoModelli");
		// The old used-car brand section is marked by its "das-weltauto-dummy" behaviour, which
		// the conversion renames.
		XTContainer dwa = child(dealer, XTClass.SECTION, "Center", "Das WeltAuto");
		dwa.setTheBehaviour("das-weltauto-dummy");
		XTContainer banner = child(dealer, XTClass.CONTENT, "HomeBanner", "Banner");
		ec.saveChanges();

		String page = console();
		assertTrue(page.contains("[00200]"));
		// The marker picks the "Converti" link in the dealer's own row.
		page = click(page, "[00200]", "Converti");

		XTContainer d = fetch(dealer);
		assertEquals(2, d.theVersion().intValue());
		// the old structure is gone or renamed
		assertNull(fetch(modelli));
		assertNull(fetch(banner));
		assertEquals("usato-das-weltauto", fetch(dwa).theBehaviour());
		assertEquals("promozioni/promozioni-volkswagen", fetch(nazionali).theBehaviour());
		// three blocks on the home page
		assertNotNull(only(dealer, "VWBCarConfigurator"));
		assertNotNull(only(dealer, "VWBUsatoSlider"));
		assertEquals("Promozioni", only(dealer, "VWBPromozioniHL").mainLanguageTitle().theContent());
		// the services move into "I nostri servizi", the old address leads there
		XTContainer s = fetch(service);
		assertEquals("service", s.theBehaviour());
		XTContainer nostri = only(s, "viewServizi");
		assertEquals("service/i-nostri-servizi", nostri.theBehaviour());
		assertEquals(nostri.idXTContainer(), fetch(officina).container().idXTContainer());
		assertEquals("service/programmi-di-manutenzione", only(s, "viewPianiManutenzione").theBehaviour());
		// The old services address becomes a 301 redirect to its new relative path.
		XTContainerAction redirect = XTContainerAction.fetchXTContainerAction(VwPlatformSite.ec(), XTContainerAction.THE_URL.is("www.dealer-v1.it/servizi"));
		assertEquals(301, redirect.theStatus().intValue());
		assertEquals("/servizi/i-nostri-servizi", redirect.theDestinationURL());
		// the company becomes the contacts: the sede gets the opening hours, the team moves under it
		assertEquals("Contatti", fetch(azienda).mainLanguageTitle().theContent());
		XTContainer sedeNow = fetch(sede);
		assertEquals("sede", sedeNow.theBehaviour());
		// The sede gets four "Orario" children, and one of them carries the old opening-hours
		// text; the old content row is deleted.
		NSArray<XTContainer> hours = sedeNow._containers(XTQ.position("Orario"), null, true);
		assertEquals(4, hours.count());
		assertTrue(hours.stream().anyMatch(h -> "lun-ven 9-19".equals(h.mainLanguageContent().theContent())));
		assertNull(fetch(orari));
		assertEquals(sede.idXTContainer(), fetch(team).container().idXTContainer());
		// a converted site is offered no conversion any more
		String row = page.substring(page.indexOf("[00200]"));
		assertFalse(row.substring(0, row.indexOf("</tr>")).contains(">Converti</a>"));
	}

	@Test
	void maintenancePlansAreAddedOnceAfterTheServicesOfEveryDealer() throws Exception {
		EOEditingContext ec = VwPlatformSite.ec();
		XTContainer dealer = VwPlatformSite.dealer(ec, "www.dealer-piani.it", "00210", "Dealer Piani");
		VwPlatformSite.section(dealer, "viewAzienda", "azienda", "Azienda");
		XTContainer servizi = VwPlatformSite.section(dealer, "viewServizi", "service", "Servizi");
		VwPlatformSite.section(dealer, "viewContatti", "contatti", "Contatti");
		// A detail page with the old plans title, which the action must unpublish once the new
		// section exists.
		XTContainer oldPage = VwPlatformSite.section(servizi, "viewServiziDettaglio", null, "Piani di manutenzione");

		// The action runs for every dealer and inserts viewPianiManutenzione right after
		// viewServizi, renumbering contatti from 2 to 3.
		String page = click(console(), null, "Piani di manutenzione");
		assertEquals("0:viewAzienda 1:viewServizi 2:viewPianiManutenzione 3:viewContatti", VwPlatformSite.order(VwPlatformSite.sections(dealer)));
		assertEquals("service/programmi-di-manutenzione", VwPlatformSite.sections(dealer).get(2).theBehaviour());
		assertFalse(fetch(oldPage).isPublished());

		// A second run adds nothing: the dealer still has one plans section.
		click(page, null, "Piani di manutenzione");
		assertEquals(1, fetch(dealer)._containers(XTContainer.THE_DIRECT_ACTION_NAME.is("viewPianiManutenzione"), null, true).count());
	}

	@Test
	void everyFleetSectionGetsItsFleetServiceOnce() throws Exception {
		EOEditingContext ec = VwPlatformSite.ec();
		XTContainer dealer = VwPlatformSite.dealer(ec, "www.dealer-flotte.it", "00220", "Dealer Flotte");
		XTContainer flotte = VwPlatformSite.section(dealer, "viewFlotteAuto", "flotte", "Flotte");
		// The fleet section is unpublished, and its new fleet service must inherit that state.
		flotte.setIsPublished(false);
		ec.saveChanges();
		XTContainer service = VwPlatformSite.section(dealer, "viewServizi", "service", "Service");
		// A dealer with no sections, which must be left with no children.
		XTContainer plain = VwPlatformSite.dealer(ec, "www.dealer-noflotte.it", "00221", "Dealer Senza Flotte");

		String page = click(console(), null, "Verifica flotte");
		// Each fleet section and each services section gets exactly one unpublished
		// viewFlotteService; the fleet one is titled "Service Flotte".
		XTContainer fs = only(flotte, "viewFlotteService");
		assertEquals("Service Flotte", fs.mainLanguageTitle().theContent());
		assertFalse(fs.isPublished());
		assertFalse(only(service, "viewFlotteService").isPublished());
		assertEquals(0, fetch(plain)._containers().count());

		// Running the check again keeps exactly one of each, because only() fails on a second
		// copy.
		click(page, null, "Verifica flotte");
		only(flotte, "viewFlotteService");
		only(service, "viewFlotteService");
	}

	@Test
	void upgradingDasWeltAutoMovesTheUsedCarPagesUnderItWithTheSharedBannerAndRedirects() throws Exception {
		EOEditingContext ec = VwPlatformSite.ec();
		// The shared banner is looked up by name: a platform container named "library" holding a
		// multimedia content named "banner_sub_dwa".
		XTContainer library = VwPlatformSite.section(AppSupport.Site(ec), "viewLibrary", "library", "Libreria");
		library.setTheName("library");
		XTContainer shared = library.createContainer(XTClass.MULTIMEDIA_CONTENT, null, true);
		shared.setTheName("banner_sub_dwa");
		ec.saveChanges();
		XTContainer dealer = VwPlatformSite.dealer(ec, "www.dealer-dwa.it", "00230", "Dealer DWA");
		// Only dealers flagged for DWA are touched by the upgrade.
		dealer.setFlagDWA(true);
		ec.saveChanges();
		XTContainer dwa = VwPlatformSite.section(dealer, "viewDWA", "usato-das-weltauto", "Das WeltAuto");
		XTContainer usato = VwPlatformSite.section(dealer, "viewUsato", "usato", "Usato");
		XTContainer vetrina = VwPlatformSite.section(usato, "viewIframe", null, "Vetrina usato");
		url(vetrina, "www.dealer-dwa.it/usato/vetrina-usato");

		// The upgrade moves the used-car pages under the DWA section and switches their direct
		// action to the used-car iframe.
		click(console(), null, "Aggiorna DWA");
		XTContainer moved = fetch(vetrina);
		assertEquals(dwa.idXTContainer(), moved.container().idXTContainer());
		assertEquals("viewIframeUsato", moved.theDirectAction());
		// Each moved page gets a "BannerDWA" alias of the shared banner.
		XTContainer alias = moved._containers(XTQ.position("BannerDWA"), null, true).get(0);
		assertEquals(shared.idXTContainer(), alias.aliasContainer().idXTContainer());
		// The old address is kept as a 301 to the same page under the DWA path.
		XTContainerAction old = XTContainerAction.fetchXTContainerAction(VwPlatformSite.ec(), XTContainerAction.THE_URL.is("www.dealer-dwa.it/usato/vetrina-usato"));
		assertEquals(301, old.theStatus().intValue());
		assertTrue(old.theDestinationURL().endsWith("das-weltauto/vetrina-usato"), old.theDestinationURL());
		// The emptied used-car section is only flagged as deleted, so it can still be fetched.
		assertTrue(fetch(usato).flagDeleted());
	}

	@Test
	void theConsolesMaintenanceActionsRenameTheNationalContentsRepairSiteUrlsAndPurgeOtherSitesUsers() throws Exception {
		EOEditingContext ec = VwPlatformSite.ec();
		// A national section with an old name, which "Aggiorna contenuti nazionali" renames to a
		// "service/..." path.
		XTContainer servicePromo = VwPlatformSite.section(AppSupport.Site(ec), "viewServicePromozioni", "ServicePromozioni", "Promozioni service");
		XTContainer dealer = VwPlatformSite.dealer(ec, "www.dealer-repair.it", "00240", "Dealer Repair");
		XTContainer lost = VwPlatformSite.section(dealer, "viewAzienda", "azienda", "Azienda");
		XTContainer deeper = VwPlatformSite.section(lost, "viewTeam", null, "Team");
		// A nested section with a site URL that is not its dealer's; the repair resets it to the
		// dealer's host.
		deeper.setTheSiteURL("http://cms.example");
		ec.saveChanges();
		XTUser mine = VwPlatformSite.user(ec, "cliente-mio", "pw", XTUser.LEVEL_END_USER, null);
		// extraField019 ties an end user to a site; one user matches the dealer, one matches
		// another site, and one has none.
		mine.setExtraField019("www.dealer-repair.it");
		XTUser other = VwPlatformSite.user(ec, "cliente-altro", "pw", XTUser.LEVEL_END_USER, null);
		other.setExtraField019("www.altro.it");
		VwPlatformSite.user(ec, "cliente-nessuno", "pw", XTUser.LEVEL_END_USER, null);
		ec.saveChanges();

		String console = console();
		// Each maintenance link answers with the plain body "ok".
		assertEquals("ok", click(console, null, "Aggiorna contenuti nazionali"));
		assertEquals("service/promozioni-volkswagen-service", fetch(servicePromo).theName());
		assertEquals("ok", click(console, null, "Ripara URL dei siti"));
		assertEquals("www.dealer-repair.it", fetch(deeper).theSiteURL());
		// The purge form posts the site in "g". End users of other sites, and end users with no
		// site, are deleted; the site's own users and the super admin stay.
		assertEquals("ok", site.post(VwPlatformSite.form(site, console, "Elimina gli utenti finali"), "g", "www.dealer-repair.it").body());
		EOEditingContext check = VwPlatformSite.ec();
		assertNotNull(XTUser.fetchXTUser(check, "cliente-mio"));
		assertNull(XTUser.fetchXTUser(check, "cliente-altro"));
		assertNull(XTUser.fetchXTUser(check, "cliente-nessuno"));
		assertNotNull(XTUser.fetchXTUser(check, "root-admin"));
	}

	@Test
	void magazinesAreMadeForThePromotionsAndSwitchedByDealerCode() throws Exception {
		EOEditingContext ec = VwPlatformSite.ec();
		XTContainer one = VwPlatformSite.dealer(ec, "www.dealer-mag1.it", "00250", "Dealer Mag 1");
		XTContainer promoOne = VwPlatformSite.section(one, "viewPromozioni", "Promozioni", "Promozioni");
		XTContainer two = VwPlatformSite.dealer(ec, "www.dealer-mag2.it", "00251", "Dealer Mag 2");
		XTContainer promoTwo = VwPlatformSite.section(two, "viewPromozioni", "Promozioni", "Promozioni");

		// The console session id is cut out of a "/wo/<sid>/" link and passed as wosid, so the
		// AdminActions calls run as the logged-in super admin.
		String sid = "wosid=" + link(console(), null, "Nuovo dealer").replaceAll(".*/wo/([^/]+)/.*", "$1");
		// The first run makes one magazine for each of the two promotion sections; the second run
		// changes 0, because each already has its magazine.
		assertTrue(site.get("wa/AdminActions/createMagazines?" + sid).body().endsWith("changed 2 containers"));
		assertTrue(site.get("wa/AdminActions/createMagazines?" + sid).body().endsWith("changed 0 containers"));
		XTContainer magOne = only(promoOne, "viewWebPromotion");
		XTContainer magTwo = only(promoTwo, "viewWebPromotion");
		site.get("wa/AdminActions/disableAllMagazine?" + sid);
		assertFalse(fetch(magOne).isPublished());
		assertFalse(fetch(magTwo).isPublished());
		// The codes list is "00251, 99999" with an encoded space. The unknown code changes
		// nothing, so exactly one magazine is published again and dealer one's stays off.
		assertTrue(site.get("wa/AdminActions/enableMagazine?codes=00251,%2099999&" + sid).body().endsWith("changed 1 containers"));
		assertFalse(fetch(magOne).isPublished());
		assertTrue(fetch(magTwo).isPublished());
	}
}
