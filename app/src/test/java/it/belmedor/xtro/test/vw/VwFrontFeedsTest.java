/*
 * Checks vw's machine-facing endpoints against one started program. Setup builds a dealer site
 * with an editor who can enter the back office, plus its promotions and its events, one with a
 * gallery and an article. It also adds national promotions and events under the site root, and a
 * models section that an action URL names too. Tests read the JSON feeds under wa/JDA and the XML
 * export, with the export also checked after a config change. They also check the fe and be
 * redirects. VwFixture.get is used where headers or raw redirects matter, since HttpClient does
 * not follow redirects by default.
 */
package it.belmedor.xtro.test.vw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.eof.ERXEC;
import it.belmedor.server.admin.tools.PasswordService;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTContainerAction;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.test.SiteProgram;
import it.belmedor.xtro.utilities.XTClass;

/** vw's feeds and bridges: JSON feeds of promotions, news and articles; XML export; front-end to back-office login. */
class VwFrontFeedsTest {

	/**
	 * The same database as VwFrontEndViewsTest.
	 */
	static final String DB = "xtcms_test_vw";
	static SiteProgram site;
	static XTContainer dealer, modelli, golf;
	static XTUser editor;
	/**
	 * Query part naming the dealer site; every request appends it.
	 */
	static String s;

	@BeforeAll
	static void start() throws Exception {
		site = SiteProgram.start(it.belmedor.xtro.vw.Application.class, DB);
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer root = AppSupport.Site(ec);
		dealer = VwFixture.dealerSite(ec, "www.dealer-uno.it", "Autosalone Uno", "D001");
		s = "idSite=" + dealer.idXTContainer();
		editor = VwFixture.editor(ec, dealer, "admin@dealer-uno.it");
		// The login test derives its hash from this password's stored MD5, so the save that
		// follows is needed.
		editor.setThePassword("Segreta.2024");
		editor.setFlagAccessBackend(1);
		ec.saveChanges();

		XTContainer promozioni = VwFixture.section(dealer, "promozioni", "viewPromozioni", "Promozioni");
		// The Golf promotion is created before the Polo one; the feed test expects them in that
		// order.
		XTContainer p1 = VwFixture.section(promozioni, null, "viewPromozioniDettaglio", "Golf a tasso zero");
		p1.mainLanguageIntro().setTheContent("Anticipo zero e prima rata a giugno");
		VwFixture.section(promozioni, null, "viewPromozioniDettaglio", "Polo con rottamazione").mainLanguageIntro().setTheContent("Fino a 3000 euro");

		XTContainer eventi = VwFixture.section(dealer, "eventi-e-news", "viewEventi", "Eventi e news");
		XTContainer serata = VwFixture.section(eventi, null, "viewEventiDettaglio", "Serata ID.4");
		XTContainer gallery = VwFixture.child(serata, XTClass.PHOTO_GALLERY, null, null, "Foto");
		// The jpg extension is what makes the news feed's image URL end in .jpg.
		VwFixture.child(gallery, XTClass.MULTIMEDIA_CONTENT, null, null, "Foto 1").mainLanguageMultimediaContent().setTheExtension("jpg");
		VwFixture.content(serata, "viewContent", "Il racconto").mainLanguageContent().setTheContent("Una serata con la nuova ID.4");
		// An event with neither gallery nor article; the feed must list it without image or text.
		VwFixture.section(eventi, null, "viewEventiDettaglio", "Evento senza galleria");

		// national promotions and events for the XML export, the dealer's own
		XTContainer nazionali = VwFixture.section(root, "PromozioniNazionali", "viewPromozioni", "Promozioni Volkswagen");
		VwFixture.section(nazionali, null, "viewPromozioniNazionaliDettaglio", "Promo nazionale");
		XTContainer eventiNazionali = VwFixture.section(root, "EventiNazionali", "viewEventiNazionali", "Eventi nazionali");
		VwFixture.section(eventiNazionali, null, "viewEventiDettaglio", "Salone nazionale");

		modelli = VwFixture.section(dealer, "modelli", "viewPage", "Modelli");
		golf = VwFixture.content(modelli, "viewContent", "Golf");
		golf.mainLanguageIntro().setTheContent("La compatta");
		VwFixture.content(modelli, "viewContent", "Polo");
		XTContainerAction a = XTContainerAction.createXTContainerAction(ec, modelli, AppSupport.MainLanguageCode());
		a.setTheURL("www.dealer-uno.it/modelli");
		ec.saveChanges();
	}

	@AfterAll
	static void stop() {
		site.stop();
	}

	@Test
	void promotionsFeedListsTheDealersPromotionsInOrder() throws Exception {
		// The forwarded host is expected to become the host of each item's url.
		HttpResponse<String> r = VwFixture.get(site, "wa/JDA/promo?" + s, "x-forwarded-host", "dealer-uno.example");
		assertEquals(200, r.statusCode());
		JSONArray a = new JSONArray(r.body());
		assertEquals(2, a.length(), r.body());
		JSONObject o = a.getJSONObject(0);
		assertEquals("Golf a tasso zero", o.getString("title"));
		assertEquals("Anticipo zero e prima rata a giugno", o.getString("text"));
		assertEquals("vw", o.getString("channel"));
		assertTrue(o.getString("id").startsWith("vw-"));
		assertTrue(o.getString("url").startsWith("http://dealer-uno.example/"), o.getString("url"));
		assertEquals("Polo con rottamazione", a.getJSONObject(1).getString("title"));
		// the site of another host, named by vhost
		assertEquals(2, new JSONArray(site.get("wa/JDA/promo?vhost=www.dealer-uno.it").body()).length());
	}

	@Test
	void newsFeedListsTheEventsWithTheirGalleryAndArticle() throws Exception {
		JSONArray a = new JSONArray(site.get("wa/JDA/news?" + s).body());
		assertEquals(2, a.length(), a.toString());
		// an event without gallery and article is listed without image and text
		int i = a.getJSONObject(0).getString("title").equals("Serata ID.4") ? 0 : 1;
		JSONObject serata = a.getJSONObject(i), bare = a.getJSONObject(1 - i);
		assertEquals("Evento senza galleria", bare.getString("title"));
		assertFalse(bare.has("image") || bare.has("text"), a.toString());
		assertEquals("Serata ID.4", serata.getString("title"));
		assertEquals("Una serata con la nuova ID.4", serata.getString("text"));
		// the gallery's first image at the repository URL, which names the document server's host (XT.DOCUMENT_ROOT_URL)
		String image = serata.getString("image");
		assertTrue(image.startsWith("http://localhost:8205/vw/repository/") && image.endsWith(".jpg"), image);
	}

	@Test
	void articlesFeedByIdOrByTheSectionsURL() throws Exception {
		JSONArray a = new JSONArray(site.get("wa/JDA/jsonArticles?" + s + "&id=" + modelli.idXTContainer() + "&class=CONTENT").body());
		assertEquals(2, a.length(), a.toString());
		assertEquals("Golf", a.getJSONObject(0).getString("title"));
		assertEquals("La compatta", a.getJSONObject(0).getString("intro"));
		assertTrue(a.getJSONObject(0).getString("url").endsWith("/wa/viewContent?id=" + golf.idXTContainer()), a.toString());
		assertEquals(2, new JSONArray(site.get("wa/JDA/jsonArticles?" + s + "&name=/www.dealer-uno.it/modelli&class=CONTENT").body()).length());
		// An unknown name answers 404 instead of an empty list.
		assertEquals(404, site.get("wa/JDA/jsonArticles?" + s + "&name=/non-esiste").statusCode());
	}

	@Test
	void xmlExportHasTheNationalAndTheDealersContentsUnlessLocalOnly() throws Exception {
		HttpResponse<String> r = site.get("wa/xmlBonaldi?" + s);
		assertEquals(200, r.statusCode());
		assertTrue(r.headers().firstValue("Content-Type").orElse("").startsWith("text/xml"));
		String xml = r.body();
		assertTrue(xml.contains("type=\"PromoVendita\" origin=\"Nazionale\"><title><![CDATA[Promo nazionale]]></title>"), xml);
		assertTrue(xml.contains("type=\"News\" origin=\"Nazionale\"><title><![CDATA[Salone nazionale]]></title>"), xml);
		assertTrue(xml.contains("type=\"PromoVendita\" origin=\"Locale\"><title><![CDATA[Golf a tasso zero]]></title>"), xml);
		assertTrue(xml.contains("type=\"News\" origin=\"Locale\"><title><![CDATA[Serata ID.4]]></title>"), xml);

		EOEditingContext ec = ERXEC.newEditingContext();
		// The site is moved into a new editing context to change its config; the finally block
		// clears it so the other tests see the full export.
		dealer.localInstanceIn(ec).setTheConfig("{\"exportLocalOnly\":true}");
		ec.saveChanges();
		try {
			xml = site.get("wa/xmlBonaldi?" + s).body();
			assertFalse(xml.contains("Nazionale"), xml);
			assertTrue(xml.contains("Golf a tasso zero") && xml.contains("Serata ID.4"), xml);
		} finally {
			dealer.localInstanceIn(ec).setTheConfig(null);
			ec.saveChanges();
		}
	}

	@Test
	void editorGoesFromTheFrontEndToItsSiteWithASession() throws Exception {
		String token = "t0k3n";
		// The hash is md5 of the lowercased stored MD5 password followed by the token "t0k3n".
		String pwd = PasswordService.getInstance().md5(editor.theMD5Password().toLowerCase() + token);
		HttpResponse<String> r = VwFixture.get(site, "wa/fe?" + s + "&username=admin@dealer-uno.it&token=" + token + "&pwd=" + pwd);
		// A good hash answers 302 to the site's view with a wosid session cookie.
		assertEquals(302, r.statusCode(), r.body());
		String location = r.headers().firstValue("Location").orElse("");
		assertTrue(location.contains("/wa/viewSite?") && location.contains("name=www.dealer-uno.it"), location);
		assertTrue(r.headers().allValues("set-cookie").stream().anyMatch(c -> c.startsWith("wosid=")), r.headers().toString());

		// A wrong hash answers 301 to the root.
		r = VwFixture.get(site, "wa/fe?" + s + "&username=admin@dealer-uno.it&token=" + token + "&pwd=sbagliata");
		assertEquals(301, r.statusCode());
		assertEquals("/", r.headers().firstValue("Location").orElse(""));

		r = VwFixture.get(site, "wa/be?" + s);
		assertEquals(302, r.statusCode());
		assertEquals("/Apps/WebObjects/vw.woa/wa/BE/be", r.headers().firstValue("Location").orElse(""));
	}
}
