/*
 * Starts the dealer site application on the same test database and checks the pages that render
 * from their own templates. Each page is fetched by a plain request, by an X-PJAX fragment
 * request, or both. The setup builds one dealer, a second dealer beside it, and national or
 * centralized containers under the site root that the dealer's pages pull in by name. The page
 * helper requires status 200 and returns the body, so a failing action shows its name and output;
 * pjax returns the trimmed fragment. The fixtures are saved at the end of start and are only read
 * by the tests.
 */
package it.belmedor.xtro.test.vw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.test.SiteProgram;
import it.belmedor.xtro.utilities.XTClass;
import it.belmedor.xtro.vw.eo.VWUsedCar;

/** vw's dealer-site pages that render from their templates: team, maintenance plans, centralized pages, service promotions, details in the power layer, gallery, fleet, files, legal pages, iframes, used cars, 404. */
class VwFrontSectionPagesTest {

	static final String DB = "xtcms_test_vw";
	/**
	 * Server shared by every test, started once in start and stopped in stop.
	 */
	static SiteProgram site;
	/**
	 * Containers built once in start and only read afterwards.
	 */
	static XTContainer dealer, team, member, piani, piano, eCenter, plugin, promoService, promo, servizio, evento, galleries, flottePromo, flottePromoNaz,
			flotteBusiness, files, legali, iframe, iframeDyn, iframeNaz, usatoContent, usatoSection, usato;
	static String s;

	@BeforeAll
	static void start() throws Exception {
		site = SiteProgram.start(it.belmedor.xtro.vw.Application.class, DB, false);
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer root = AppSupport.Site(ec);
		dealer = VwFixture.dealerSite(ec, "www.dealer-uno.it", "Autosalone Uno", "D001", "codice_concessionario", "D001");
		VwFixture.dealerSite(ec, "www.dealer-due.it", "Autosalone Due", "D002");
		s = "idSite=" + dealer.idXTContainer();

		XTContainer contatti = VwFixture.section(dealer, "contatti", "viewContatti", "Contatti");
		XTContainer sede = VwFixture.section(contatti, null, "viewAziendaDettaglio", "Sede di Milano");
		// Team under a branch under the contacts section: a member's full page opens inside the
		// contacts page's power layer.
		team = VwFixture.section(sede, null, "viewAziendaTeam", "Il nostro team");
		member = VwFixture.section(team, null, "viewTeamMember", "Anna Bianchi");
		VwFixture.section(team, null, "viewTeamMember", "Luca Verdi");

		XTContainer service = VwFixture.section(dealer, "service/i-nostri-servizi", "viewServizi", "I nostri servizi");
		servizio = VwFixture.section(service, null, "viewServiziDettaglio", "Lavaggio");
		// Its name matches the national plans section created below, whose plans this page lists.
		piani = VwFixture.section(dealer, "service/programmi-di-manutenzione", "viewPianiManutenzione", "Piani di manutenzione");
		XTContainer pianiNazionali = VwFixture.section(root, null, "viewPianiManutenzione", "Programmi di manutenzione");
		pianiNazionali.setTheName("service/programmi-di-manutenzione");
		piano = VwFixture.section(pianiNazionali, null, "viewPianiManutenzioneDettaglio", "Piano Care");
		// The plan's calculator URL; the rendered iframe appends vwDealerDomain with the dealer's
		// host, joined by &amp; because the URL already has a query.
		piano.setTheConfig("{\"iframe-src\":\"https://care.example/calc?m=1\"}");
		VwFixture.section(pianiNazionali, null, "viewPianiManutenzioneDettaglio", "Piano Easy");

		eCenter = VwFixture.section(dealer, null, "viewECenter", "e-Center");
		// Centralized pages are found under the root by name and have no action; the e-Center and
		// plug-in hybrid pages show their titles.
		VwFixture.section(root, "e-center-centralized", null, "Mobilità elettrica");
		plugin = VwFixture.section(dealer, null, "viewPluginHybrid", "Plug-in Hybrid");
		VwFixture.section(root, "plugin-hybrid-centralized", null, "Ibride ricaricabili");

		promoService = VwFixture.section(dealer, "service/promozioni-service", "viewServicePromozioni", "Promozioni service");
		// National service promotions section, named like the dealer's section but with a
		// different suffix.
		VwFixture.section(root, null, "viewServicePromozioni", "Promozioni Volkswagen service").setTheName("service/promozioni-volkswagen-service");
		promo = VwFixture.section(promoService, null, "viewPromozioniServiceDettaglio", "Cambio gomme");

		XTContainer eventi = VwFixture.section(dealer, "eventi-e-news", "viewEventi", "Eventi e news");
		evento = VwFixture.section(eventi, null, "viewEventiDettaglio", "Porte aperte");

		galleries = VwFixture.section(dealer, null, "viewMovieGalleries", "Video");
		XTContainer gallery = VwFixture.section(galleries, null, "viewMovieGallery", "Video prove su strada");
		// A multimedia child with a video URL; the gallery lists its title followed by the last
		// path segment of that URL.
		XTContainer video = VwFixture.child(gallery, XTClass.MULTIMEDIA_CONTENT, "https://youtu.be/abc123", null, "Golf GTI in pista");
		video.setFlagLayoutPosition("Video");

		XTContainer business = VwFixture.section(dealer, "business", "viewPage", "Business");
		XTContainer flotteLocali = VwFixture.section(business, "business/promozioni-business", "viewFlottePromozioni", "Promozioni business");
		flottePromo = VwFixture.section(flotteLocali, null, "viewFlottePromozioniDettaglio", "Noleggio Passat");
		XTContainer flotteNazionali = VwFixture.section(root, null, "viewFlottePromozioni", "Promozioni business Volkswagen");
		flotteNazionali.setTheName("business/promozioni-business");
		flottePromoNaz = VwFixture.section(flotteNazionali, null, "viewFlottePromozioniNazionaliDettaglio", "Leasing Tiguan");
		flotteBusiness = VwFixture.section(business, null, "viewFlotteServizi", "Servizi finanziari");
		VwFixture.content(flotteBusiness, "viewContent", "Leasing operativo");
		// National fleet service section, whose contents viewFlotteService is expected to show.
		XTContainer serviceFlotte = VwFixture.section(root, null, "viewFlotteService", "Service flotte");
		serviceFlotte.setTheName("business/service-flotte");
		VwFixture.content(serviceFlotte, "viewContent", "Manutenzione programmata");

		files = VwFixture.section(dealer, null, "viewFilesList", "Documenti");
		VwFixture.content(files, "viewContent", "Listino prezzi");
		legali = VwFixture.section(dealer, null, "viewInformazioniLegali", "Informazioni legali");
		// Raw HTML that the legal page must render inside its testo div.
		legali.mainLanguageContent().setTheContent("<p>P.IVA 01234567890</p>");

		iframe = VwFixture.section(dealer, null, "viewIframe", "Configuratore");
		iframe.mainLanguageContent().setTheContent("<iframe src=\"https://config.example/\"></iframe>");
		iframeDyn = VwFixture.section(dealer, null, "viewIframeDynamic", "Preventivatore");
		// The dynamic iframe URL is padded with spaces; the page expects it trimmed and extended
		// with vwDealerDomain=localhost.
		iframeDyn.introduction(AppSupport.MainLanguageCode(), true).setTheContent(" https://quote.example/form ");
		iframeNaz = VwFixture.section(root, null, "viewIframeNazionale", "Catalogo nazionale");
		iframeNaz.mainLanguageContent().setTheContent("<iframe src=\"https://catalogo.example/\"></iframe>");

		XTContainer dwa = VwFixture.section(dealer, "usato-das-weltauto", "viewUsatoSection", "Das WeltAuto");
		usatoSection = VwFixture.section(dwa, null, "viewUsatoSection", "Garanzia usato");
		usatoContent = VwFixture.content(dwa, "viewUsato", "Perché scegliere l'usato");
		// Body text that the used car content page must show.
		usatoContent.mainLanguageContent().setTheContent("Controlli in 110 punti");
		usato = VwFixture.section(dealer, "usato", "viewUsedCars", "Le nostre usate");
		XTContainer article = VwFixture.content(usato, "viewUsedCar", "Volkswagen Golf");
		// A used car tied to the article and to the dealer; the printed list shows its
		// manufacturer, model and price.
		VWUsedCar car = VWUsedCar.createVWUsedCar(ec, new NSTimestamp(), false, false, true, "Usato", "1.6 TDI", article, dealer, null);
		car.setTheManufacturer("Volkswagen");
		car.setTheModel("Golf");
		// The price 12500.00 is expected to appear as 12500 in the printed list.
		car.setThePrice(new BigDecimal("12500.00"));
		car.setTheJSONExtras("{\"images\":[\"https://img.example/golf.jpg\"]}");
		ec.saveChanges();
	}

	@AfterAll
	static void stop() {
		site.stop();
	}

	/**
	 * Fails with the action name and body when the status is not 200, so each test only states
	 * what the page must contain.
	 */
	private static String page(String action, XTContainer c) throws Exception {
		HttpResponse<String> r = site.get("wa/" + action + "?" + s + "&id=" + c.idXTContainer());
		assertEquals(200, r.statusCode(), action + ": " + r.body());
		return r.body();
	}

	/**
	 * Sends the X-PJAX header and trims the body, so a whole fragment can be compared with
	 * assertEquals.
	 */
	private static String pjax(String action, XTContainer c) throws Exception {
		return VwFixture.get(site, "wa/" + action + "?" + s + "&id=" + c.idXTContainer(), "X-PJAX", "true").body().trim();
	}

	@Test
	void teamPageAndAMemberAsFragmentOrInTheContactsPowerLayer() throws Exception {
		String body = page("viewAziendaTeam", team);
		// Members are listed in creation order, each inside a team-hl block.
		assertTrue(body.contains("<h1>Il nostro team</h1>") && body.contains("<ul class=\"team\"><li><div class=\"team-hl\">") && body.indexOf(">Anna Bianchi</a>") < body.indexOf(">Luca Verdi</a>"), body);
		// As a fragment, the member page is only its own block.
		assertEquals("<div id=\"team-member\"><h2>Anna Bianchi</h2></div>", pjax("viewTeamMember", member));
		body = page("viewTeamMember", member);
		assertTrue(body.contains("<h1>Contatti</h1>") && body.contains("<div id=\"power-layer\">Anna Bianchi</div>"), body);
	}

	@Test
	void maintenancePlansAndAPlanWithItsCalculator() throws Exception {
		String body = page("viewPianiManutenzione", piani);
		// The heading is the sibling services section's title, and the plans come from the
		// national section matched by name.
		assertTrue(body.contains("<h1>I nostri servizi</h1>") && body.contains("<ul class=\"piani\"><li>Piano Care</li><li>Piano Easy</li></ul>"), body);
		body = page("viewPianiManutenzioneDettaglio", piano);
		assertTrue(body.contains("<div id=\"power-layer\">Piano Care <iframe src=\"https://care.example/calc?m=1&amp;vwDealerDomain=www.dealer-uno.it\"></iframe></div>"), body);
	}

	@Test
	void eCenterAndPluginHybridShowTheirCentralizedPage() throws Exception {
		String body = page("viewECenter", eCenter);
		assertTrue(body.contains("<h1>e-Center</h1>") && body.contains("<h2>Mobilità elettrica</h2>"), body);
		body = page("viewPluginHybrid", plugin);
		assertTrue(body.contains("<h1>Plug-in Hybrid</h1>") && body.contains("<h2>Ibride ricaricabili</h2>"), body);
	}

	@Test
	void servicePromotionsActiveSellingAndPromotionDetail() throws Exception {
		String body = page("viewPromozioniServiceDettaglio", promo);
		assertTrue(body.contains("<ul class=\"promozioni\"><li>Cambio gomme</li></ul>") && body.contains("<div id=\"power-layer\">Cambio gomme</div>"), body);
		// The active-selling action renders the same promotion inside the service promotions page.
		body = page("viewActiveSelling", promo);
		assertTrue(body.contains("<h1>Promozioni service</h1>") && body.contains("<div id=\"power-layer\">Cambio gomme</div>"), body);
		assertTrue(page("viewServicePromozioniDettaglio", promo).contains("<h1>Cambio gomme</h1>"));
	}

	@Test
	void serviceAndEventDetailsInThePowerLayerOrAsFragments() throws Exception {
		assertTrue(page("viewServiziDettaglio", servizio).contains("<div id=\"power-layer\">Lavaggio</div>"));
		// The fragment form of a service detail is only its servizio block.
		assertEquals("<div id=\"servizio\"><h2>Lavaggio</h2></div>", pjax("viewServiziDettaglio", servizio));
		String body = page("viewEventiDettaglio", evento);
		assertTrue(body.contains("<h1>Eventi e news</h1>") && body.contains("<div id=\"power-layer\"><div id=\"evento\"><h2>Porte aperte</h2>"), body);
		assertTrue(pjax("viewEventiDettaglio", evento).startsWith("<div id=\"evento\"><h2>Porte aperte</h2>"));
	}

	@Test
	void anEventIsSharedWithItsWholeAddress() throws Exception {
		// Takes the href of the share link and undoes the HTML escaping of its ampersands.
		String href = page("viewEventiDettaglio", evento).replaceAll("(?s).*<a href=\"([^\"]*)\">Facebook</a>.*", "$1").replace("&amp;", "&");
		// the share service reads its u parameter up to the next &
		String u = href.substring(href.indexOf("?u=") + 3).split("&")[0];
		// If the & before id were left unencoded, u would stop after idSite and the decoded
		// address would lack &id=...; the check therefore proves that the whole address is
		// encoded.
		assertTrue(URLDecoder.decode(u, StandardCharsets.UTF_8).endsWith("/wa/viewEventiDettaglio?" + s + "&id=" + evento.idXTContainer()), href);
	}

	@Test
	void movieGalleriesOpenTheirFirstGalleryWithItsVideos() throws Exception {
		String body = page("viewMovieGalleries", galleries);
		// The galleries page renders its first gallery's title and videos rather than a list of
		// galleries.
		assertTrue(body.contains("<h1>Video prove su strada</h1>") && body.contains("<li>Golf GTI in pista abc123</li>"), body);
	}

	@Test
	void fleetPromotionDetailsServicesAndFinancialServices() throws Exception {
		assertTrue(page("viewFlottePromozioniDettaglio", flottePromo).contains("<h1>Noleggio Passat</h1>"));
		String body = page("viewFlottePromozioniNazionaliDettaglio", flottePromoNaz);
		assertTrue(body.contains("<h1>Promozioni business</h1>") && body.contains("<div id=\"power-layer\">Leasing Tiguan</div>"), body);
		// Called with the dealer's financial services section, yet expected to show the national
		// fleet service contents.
		body = page("viewFlotteService", flotteBusiness);
		assertTrue(body.contains("<ul class=\"servizi\"><li>Manutenzione programmata</li></ul>"), body);
		body = page("viewFlotteServizi", flotteBusiness);
		assertTrue(body.contains("<h1>Servizi finanziari</h1>") && body.contains("<li>Leasing operativo</li>"), body);
	}

	@Test
	void filesLegalPagesAndIframes() throws Exception {
		assertTrue(page("viewFilesList", files).contains("<ul class=\"files\"><li>Listino prezzi</li></ul>"));
		assertTrue(page("viewInformazioniLegali", legali).contains("<div class=\"testo\"><p>P.IVA 01234567890</p></div>"));
		assertTrue(page("viewIframe", iframe).contains("<iframe src=\"https://config.example/\"></iframe>"));
		// Only the start of the src is checked, up to the appended domain.
		assertTrue(page("viewIframeDynamic", iframeDyn).contains("<iframe src=\"https://quote.example/form?vwDealerDomain=localhost"));
		String body = page("viewIframeNazionale", iframeNaz);
		assertTrue(body.contains("<h1>Catalogo nazionale</h1>") && body.contains("<iframe src=\"https://catalogo.example/\"></iframe>"), body);
	}

	@Test
	void usedCarPagesAndThePrintedList() throws Exception {
		String body = page("viewUsatoSection", usatoSection);
		assertTrue(body.contains("<h1>Das WeltAuto</h1>") && body.contains("<h2>Garanzia usato</h2>"), body);
		assertTrue(page("viewUsato", usatoContent).contains("Controlli in 110 punti"));
		// The printed list is fetched with html=1 and read whole, without the 200 check of page.
		body = site.get("wa/printUsedCars?" + s + "&id=" + usato.idXTContainer() + "&html=1").body();
		assertTrue(body.contains("<h1>Le nostre usate</h1>") && body.contains("<li>Volkswagen Golf 12500</li>"), body);
	}

	@Test
	void aRequestOfNoDealerSiteGetsTheNotFoundPage() throws Exception {
		// Has no idSite and no known host, so the request belongs to no dealer site and gets the
		// not-found page with status 404.
		HttpResponse<String> r = site.get("wa/home");
		assertEquals(404, r.statusCode());
		assertTrue(r.body().contains("<h1>Pagina non trovata</h1>"), r.body());
	}
}
