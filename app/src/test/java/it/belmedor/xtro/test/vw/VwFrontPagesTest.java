/*
 * Runs the dealer site application against a test database and checks its public pages over HTTP.
 * The one-time setup builds a dealer site with sections and contents, plus national containers
 * under the site root that the dealer copies, links or subscribes. Two saves make all of this
 * visible to the running server. Each test sends a request, carrying the dealer's idSite unless it
 * checks host lookup, and asserts on the status, the redirect target or fragments of the returned
 * markup or JSON. The tests only read the shared containers, except the timetable test, which
 * rewrites the branch's config through a fresh editing context.
 */
package it.belmedor.xtro.test.vw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.net.http.HttpResponse;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTContainerToContainer;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.test.SiteProgram;
import it.belmedor.xtro.utilities.XTClass;
import it.belmedor.xtro.vw.eo.VWPromotionSubscription;
import it.belmedor.xtro.vw.eo.VirtualHost;

/** vw's dealer-site pages: home and content pages, company and "open now", services, promotions, events, fleet. */
class VwFrontPagesTest {

	/**
	 * Test database the application is started on; the section-pages test uses the same one.
	 */
	static final String DB = "xtcms_test_vw";
	/**
	 * Running server shared by every test in the class, started in start and stopped in stop.
	 */
	static SiteProgram site;
	/**
	 * Containers created once in start and read by the tests; only sede is changed later, through
	 * setTimetable.
	 */
	static XTContainer dealer, page, content, azienda, sede, servizi, promoTRoc, promoTiguan, magazine, eventi, flotteAuto, flottePromo, promoNazionale;
	/**
	 * Query fragment idSite=<dealer id>, added to the requests that name the dealer site
	 * explicitly.
	 */
	static String s;

	@BeforeAll
	static void start() throws Exception {
		// The application is started before any fixture exists, so all the data below goes through
		// its database.
		site = SiteProgram.start(it.belmedor.xtro.vw.Application.class, DB);
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer root = AppSupport.Site(ec);
		// The dealer gets its host, the title the home shows as its heading, and the code D001,
		// which also appears in the web magazine iframe URL.
		dealer = VwFixture.dealerSite(ec, "www.dealer-uno.it", "Autosalone Uno", "D001", "email_commerciale", "vendite@dealer-uno.it",
				"codice_concessionario", "D001");
		// Maps a second host to the same dealer, so a request can reach the site by its forwarded
		// host as well as by its own server name.
		VirtualHost.createVirtualHost(ec, "dealer-uno.example", dealer);
		// Saved before s is built, so the dealer's id is read only after the save.
		ec.saveChanges();
		s = "idSite=" + dealer.idXTContainer();

		// Not flagged for the home, so the home test expects it to be missing from the home list.
		page = VwFixture.section(dealer, "chi-siamo", "viewPage", "Chi siamo");
		content = VwFixture.content(page, "viewContent", "La nostra storia");
		XTContainer special = VwFixture.section(dealer, "porte-aperte", "viewPage", "Porte aperte");
		// The only section flagged as published on the home, so the home test expects it to be
		// listed.
		special.setFlagHomePublished(true);

		azienda = VwFixture.section(dealer, "azienda", "viewAzienda", "Azienda");
		// Branch under the company section: its page opens inside the company page, and its config
		// holds the weekly timetable.
		sede = VwFixture.section(azienda, null, "viewAziendaDettaglio", "Sede di Milano");

		// national services, one of them customized by the dealer, and a local one
		XTContainer nazionali = VwFixture.section(root, null, "viewServizi", "Servizi Volkswagen");
		// Services under the root are the national ones that the dealer's services page merges in.
		nazionali.setTheName("service/servizi-volkswagen");
		XTContainer tagliando = VwFixture.section(nazionali, null, "viewServiziDettaglio", "Tagliando");
		VwFixture.section(nazionali, null, "viewServiziDettaglio", "Revisione");
		servizi = VwFixture.section(dealer, "service/i-nostri-servizi", "viewServizi", "I nostri servizi");
		XTContainer tagliandoLocale = VwFixture.section(servizi, null, "viewServiziDettaglio", "Tagliando Autosalone Uno");
		// The local copy points to the national one, so the list shows the copy in the national
		// item's place, then the untouched national item, then the local-only one.
		tagliandoLocale.setTheOriginalContainerRelationship(tagliando);
		VwFixture.section(servizi, null, "viewServiziDettaglio", "Lavaggio");

		// promotions: a national category with its promotion, a local promotion linked to it, a local copy of the national one
		XTContainer promoNazionali = VwFixture.section(root, null, "viewPromozioni", "Promozioni Volkswagen");
		promoNazionali.setTheName("promozioni/promozioni-volkswagen");
		// A block used as a promotion category; its title is what the pages show as the category.
		XTContainer suv = VwFixture.child(promoNazionali, XTClass.BLOCK, null, null, "SUV");
		promoTiguan = VwFixture.section(suv, null, "viewPromozioniDettaglio", "Tiguan in promo");
		// 86400000 ms is one day, so promoTiguan is dated ten days ago and promoTRoc one day ago;
		// the newer date makes promoTRoc the latest of the category.
		promoTiguan.setDateEvent(new NSTimestamp(System.currentTimeMillis() - 86400000L * 10));
		XTContainer promozioni = VwFixture.section(dealer, "promozioni", "viewPromozioni", "Promozioni");
		promoTRoc = VwFixture.section(promozioni, null, "viewPromozioniDettaglio", "T-Roc in promo");
		promoTRoc.setDateEvent(new NSTimestamp(System.currentTimeMillis() - 86400000L));
		// Links the local promotion to the national category, which is how it gets listed under
		// that category.
		XTContainerToContainer.createXTContainerToContainer(ec, promoTRoc.idXTContainer(), suv.idXTContainer());
		XTContainer tiguanLocale = VwFixture.section(promozioni, null, "viewPromozioniDettaglio", "Tiguan da Autosalone Uno");
		// Hidden in the dealer's own list, yet shown as the dealer's version when promoTiguan is
		// opened on this site.
		tiguanLocale.setFlagLayoutPosition("Hidden");
		tiguanLocale.setTheOriginalContainerRelationship(promoTiguan);
		// Its page embeds the promotion server page built from the dealer code.
		magazine = VwFixture.section(promozioni, null, "viewWebPromotion", "Web magazine");

		// events of last year and of this year
		eventi = VwFixture.section(dealer, "eventi-e-news", "viewEventi", "Eventi e news");
		XTContainer old = VwFixture.section(eventi, null, "viewEventiDettaglio", "Evento dell'anno scorso");
		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);
		// Published one year ago, so it sorts after this year's event, and its year is the only
		// entry of the archive.
		old.setThePublishedDate(new NSTimestamp(lastYear.getTime()));
		VwFixture.section(eventi, null, "viewEventiDettaglio", "Evento di quest'anno");

		// fleet: a page, local fleet promotions and the national ones the dealer subscribed
		XTContainer business = VwFixture.section(dealer, "business", "viewPage", "Business");
		// Fleet page whose content the fleet test expects to see listed.
		flotteAuto = VwFixture.section(business, null, "viewFlotteAuto", "Auto per le aziende");
		VwFixture.content(flotteAuto, "viewContent", "Noleggio a lungo termine");
		// Its name matches the name given below to the national fleet section.
		flottePromo = VwFixture.section(business, "business/promozioni-business", "viewFlottePromozioni", "Promozioni business");
		VwFixture.section(flottePromo, null, "viewFlottePromozioniDettaglio", "Promo locale flotte");
		XTContainer flotteNazionali = VwFixture.section(root, null, "viewFlottePromozioni", "Promozioni business Volkswagen");
		flotteNazionali.setTheName("business/promozioni-business");
		// Only this national promotion gets a subscription from the dealer; the other one must
		// stay off the page.
		promoNazionale = VwFixture.section(flotteNazionali, null, "viewFlottePromozioniNazionaliDettaglio", "Promo nazionale sottoscritta");
		VwFixture.section(flotteNazionali, null, "viewFlottePromozioniNazionaliDettaglio", "Promo nazionale non sottoscritta");
		VWPromotionSubscription.createVWPromotionSubscription(ec, new NSTimestamp(), promoNazionale, dealer, null);
		// The second save persists every container created since the first one.
		ec.saveChanges();
	}

	@AfterAll
	static void stop() {
		site.stop();
	}

	@Test
	void homeShowsTheDealerSiteAndItsHomeSections() throws Exception {
		// The id is the dealer itself, so the home is rendered for the site root.
		HttpResponse<String> r = site.get("wa/home?" + s + "&id=" + dealer.idXTContainer());
		assertEquals(200, r.statusCode());
		assertTrue(r.body().contains("<h1>Autosalone Uno</h1>"), r.body());
		assertTrue(r.body().contains("<li>Porte aperte</li>"), r.body());
		assertFalse(r.body().contains("<li>Chi siamo</li>"), r.body());
	}

	@Test
	void theDealerSiteIsFoundByVirtualHostAndByServerName() throws Exception {
		// There is no idSite here: the site must be resolved from the header passed to
		// VwFixture.get.
		String home = "wa/home?id=" + dealer.idXTContainer();
		assertTrue(VwFixture.get(site, home, "x-forwarded-host", "dealer-uno.example").body().contains("<li>Porte aperte</li>"));
		assertTrue(VwFixture.get(site, home, "server_name", "www.dealer-uno.it").body().contains("<li>Porte aperte</li>"));
	}

	@Test
	void contentOpensInItsSectionPageOrAsAFragment() throws Exception {
		String path = "wa/viewContent?" + s + "&id=" + content.idXTContainer();
		String body = site.get(path).body();
		assertTrue(body.contains("<h1>Chi siamo</h1>"), body);
		assertTrue(body.contains("<div id=\"power-layer\"><div id=\"content\"><h2>La nostra storia</h2>"), body);
		// With the X-PJAX header, the same action returns only the content fragment, without the
		// section page around it.
		body = VwFixture.get(site, path, "X-PJAX", "true").body();
		assertTrue(body.trim().startsWith("<div id=\"content\"><h2>La nostra storia</h2>"), body);
	}

	@Test
	void unknownContainerIsNotFound() throws Exception {
		// 999999 is taken as an id that no fixture reaches; the expected body is the not-found
		// action's name.
		HttpResponse<String> r = site.get("wa/viewPage?" + s + "&id=999999");
		assertEquals(404, r.statusCode());
		assertEquals("pageNotFoundAction", r.body());
	}

	@Test
	void companyPageWithABranchInItsPowerLayer() throws Exception {
		String body = site.get("wa/viewAziendaDettaglio?" + s + "&id=" + sede.idXTContainer()).body();
		assertTrue(body.contains("<h1>Azienda</h1>"), body);
		assertTrue(body.contains("<div id=\"power-layer\">Sede di Milano</div>"), body);
	}

	/** statusOrarioSede reads today's hours from the branch's week timetable (keys 1 = Sunday ... 7). */
	@Test
	void openNowFollowsTheBranchTimetable() throws Exception {
		// Calendar numbers the days from 1 = Sunday to 7 = Saturday, matching the timetable keys.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		JSONObject week = new JSONObject();
		// Every day is open from 00:00 to 23:59, so the branch counts as open at almost any time.
		for (int d = 1; d <= 7; d++) {
			week.put(String.valueOf(d), new JSONObject().put("open", true).put("timetable", new org.json.JSONArray().put("00:00").put("23:59")));
		}
		String status = "wa/statusOrarioSede?" + s + "&id=" + sede.idXTContainer();
		// Skipped in the last minutes of the day, because near 23:59 the all-day window ends and
		// the open assertion would fail.
		assumeTrue(LocalTime.now().isBefore(LocalTime.of(23, 58)));
		setTimetable(week);
		JSONObject o = new JSONObject(site.get(status).body());
		assertTrue(o.getBoolean("open"));
		assertEquals("Oggi: 00:00 23:59<br /><span class=\"text-open\">Ora aperto</span>", o.getString("text"));

		// Today is closed: the text drops the hours line and keeps only the closed badge.
		week.put(String.valueOf(today), new JSONObject().put("open", false));
		setTimetable(week);
		o = new JSONObject(site.get(status).body());
		assertFalse(o.getBoolean("open"));
		assertEquals("<br /><span class=\"text-close\">Ora chiuso</span>", o.getString("text"));

		// a day being edited (three times): unknown, so not open
		week.put(String.valueOf(today), new JSONObject().put("open", true).put("timetable", new org.json.JSONArray().put("09:00").put("13:00").put("15:00")));
		setTimetable(week);
		o = new JSONObject(site.get(status).body());
		assertFalse(o.getBoolean("open"));
		assertEquals("Oggi: 09:00 13:00 - 15:00<br /><span class=\"text-close\">Ora chiuso</span>", o.getString("text"));

		// With no entry for today the endpoint reports the hours as unavailable; without an id it
		// answers 404.
		week.remove(String.valueOf(today));
		setTimetable(week);
		o = new JSONObject(site.get(status).body());
		assertFalse(o.getBoolean("open"));
		assertEquals("orari non disponibili", o.getString("text"));
		assertEquals(404, site.get("wa/statusOrarioSede?" + s).statusCode());
	}

	/**
	 * Writes the week as JSON into the branch's config, using a local instance of the shared sede
	 * in a new editing context, and saves so the next request reads it.
	 */
	private static void setTimetable(JSONObject week) {
		EOEditingContext ec = ERXEC.newEditingContext();
		sede.localInstanceIn(ec).setTheConfig(week.toString());
		ec.saveChanges();
	}

	@Test
	void servicesListTheNationalOnesWithTheDealersOwnVersionThenTheLocalOnes() throws Exception {
		String body = site.get("wa/viewServizi?" + s + "&id=" + servizi.idXTContainer()).body();
		// National and local items come in one list, with the dealer's version first, in the
		// national item's place.
		assertTrue(body.contains("<ul class=\"servizi\"><li>Tagliando Autosalone Uno</li><li>Revisione</li><li>Lavaggio</li></ul>"), body);
	}

	@Test
	void promotionsGoToTheLatestPromotionOfTheFirstCategory() throws Exception {
		// promoTRoc.container() is the dealer's promotions section; opening it redirects to a
		// promotion instead of rendering a list.
		HttpResponse<String> r = site.get("wa/viewPromozioni?" + s + "&id=" + promoTRoc.container().idXTContainer());
		assertEquals(302, r.statusCode());
		String location = r.headers().firstValue("Location").orElse("");
		// The target is promoTRoc, the newer promotion of the first category, and the URL ends
		// with the categories anchor.
		assertTrue(location.contains("/wa/viewPromozioniDettaglio?") && location.contains("id=" + promoTRoc.idXTContainer())
				&& location.endsWith("#promo-categories"), location);
	}

	@Test
	void promotionPageShowsItsCategoryAndTheDealersCopyOfANationalPromotion() throws Exception {
		String body = site.get("wa/viewPromozioniDettaglio?" + s + "&id=" + promoTRoc.idXTContainer()).body();
		assertTrue(body.contains("<h1>T-Roc in promo</h1>"), body);
		assertTrue(body.contains("<p class=\"categoria\">SUV</p>"), body);
		// promoTRoc's own highlight comes first, and the national promotion follows it in the
		// category list.
		assertTrue(body.contains("<li><div class=\"promo-hl\"><h3>T-Roc in promo</h3>") && body.indexOf("<h3>T-Roc in promo</h3>") < body.indexOf("<h3>Tiguan in promo</h3>"), body);
		// Opening the national promotion on the dealer's site shows the dealer's hidden copy
		// instead, still under its category.
		body = site.get("wa/viewPromozioniDettaglio?" + s + "&id=" + promoTiguan.idXTContainer()).body();
		assertTrue(body.contains("<h1>Tiguan da Autosalone Uno</h1>") && body.contains("<p class=\"categoria\">SUV</p>"), body);
	}

	@Test
	void aNationalPromotionShowsItsCategoriesOnADealerSiteWithoutPromotionsOfItsOwn() throws Exception {
		// A second dealer, which has none of the local promotions created in start.
		XTContainer due = VwFixture.dealerSite(ERXEC.newEditingContext(), "www.dealer-due.it", "Autosalone Due", "D002");
		String body = site.get("wa/viewPromozioniDettaglio?idSite=" + due.idXTContainer() + "&id=" + promoTiguan.idXTContainer()).body();
		// The national promotion is shown as it is, with its category rendered as a link.
		assertTrue(body.contains("<h1>Tiguan in promo</h1>") && body.contains(">SUV</a>"), body);
	}

	@Test
	void webMagazineShowsThePromotionServerPageOfTheDealer() throws Exception {
		String body = site.get("wa/viewWebPromotion?" + s + "&id=" + magazine.idXTContainer()).body();
		assertTrue(body.contains("<iframe src=\"http://localhost/promo/D001/\"></iframe>"), body);
	}

	@Test
	void eventsNewestFirstWithTheYearsOfThePastArchive() throws Exception {
		// Links are stripped so that the list items compare as plain text.
		String body = site.get("wa/viewEventi?" + s + "&id=" + eventi.idXTContainer()).body().replaceAll("<a href=[^>]*>|</a>", "");
		assertTrue(body.contains("<ul class=\"eventi\"><li>Evento di quest'anno</li><li>Evento dell'anno scorso</li></ul>"), body);
		// Only last year is listed; this year's event does not go into the archive.
		assertTrue(body.contains("<ul class=\"anni\"><li>" + (LocalDate.now().getYear() - 1) + "</li></ul>"), body);
	}

	@Test
	void fleetPagesAndTheSubscribedNationalFleetPromotions() throws Exception {
		String body = site.get("wa/viewFlotteAuto?" + s + "&id=" + flotteAuto.idXTContainer()).body();
		assertTrue(body.contains("<h1>Auto per le aziende</h1>") && body.contains("<li>Noleggio a lungo termine</li>"), body);
		body = site.get("wa/viewFlottePromozioni?" + s + "&id=" + flottePromo.idXTContainer()).body();
		// The local fleet list and the subscribed national list are separate, and the unsubscribed
		// national promotion appears in neither.
		assertTrue(body.contains("<ul class=\"promozioni\"><li>Promo locale flotte</li></ul>"), body);
		assertTrue(body.contains("<ul class=\"promozioni-nazionali\"><li>Promo nazionale sottoscritta</li></ul>"), body);
	}
}
