/*
 * Opens the dealer's editor for each section kind and checks what it saves. The setup creates,
 * under one dealer site, a container per kind with action view plus the kind name and the kind as
 * title. Each container gets a text, a multimedia content and a photo gallery holding one image.
 * Container ids go into the editors map in the order listed, and the tests open editors by the
 * edit?id= back-office URL and compare the stored rows through SQL.
 */
package it.belmedor.xtro.test.vw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.http.HttpResponse;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.test.SiteProgram;

/** The dealer's editors of each section kind (services, events, galleries, fleet, files, legal pages, e-Center, team, magazine), help and mobile settings. */
class VwBackSectionEditorsTest {

	static final String SITE = "www.eta.example";
	static SiteProgram site;
	/** Editor component -> the id of a container of the dealer site that opens it. */
	static final Map<String, Integer> editors = new LinkedHashMap<String, Integer>();
	static int servizi, servizio;

	@BeforeAll
	static void start() throws Exception {
		site = VwBack.start();
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer s = VwBack.dealerSite(ec, SITE, "dealer@eta.example");
		for (String kind : new String[] { "Section", "Servizi", "ServiziDettaglio", "Eventi", "EventiDettaglio", "HomeBanner", "GalleryItem", "Usato", "FlotteAuto",
				"FlotteServizi", "FlotteService", "FlotteEventi", "FlotteEventiDettaglio", "FlottePromozioni", "FlottePromozioniDettaglio", "FlotteTeam",
				"FlotteTeamMember", "MovieGalleries", "MovieGallery", "FilesList", "FileDettaglio", "Help", "InformazioniLegali", "ECenter", "PluginHybrid",
				"Magazine", "ServicePromozioniDettaglio", "AziendaTeam", "TeamMember" }) {
			// Kinds ending in "Member" and GalleryItem are CONTENT containers; all others are
			// SECTION.
			XTContainer c = VwBack.child(s, kind.endsWith("Member") || kind.equals("GalleryItem") ? "CONTENT" : "SECTION", "Center", "view" + kind);
			c.mainLanguageTitle().setTheContent(kind);
			c.setFlagMinisite(false); // as the vw code reads the flags (primitives)
			c.setFlagBELinkToFirstChild(false);
			VwBack.child(c, "CONTENT", "Center", null).mainLanguageTitle().setTheContent("Testo " + kind);
			VwBack.child(c, "MULTIMEDIA_CONTENT", "Center", null);
			XTContainer gallery = VwBack.child(c, "PHOTO_GALLERY", "Center", null);
			gallery.setFlagMinisite(false);
			XTContainer image = VwBack.child(gallery, "MULTIMEDIA_CONTENT", "Center", null);
			image.setFlagMinisite(false);
			image.mainLanguageTitle().setTheContent("Foto " + kind);
			// Saved inside the loop so the container's id can be put in the map.
			ec.saveChanges();
			editors.put(kind, c.idXTContainer());
		}
		// The services section, whose list page the service test opens.
		servizi = editors.get("Servizi");
		ec.saveChanges();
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

	/**
	 * Returns the main-language title of the container with the given id.
	 */
	static String title(Object id) throws Exception {
		return VwBack.sql("SELECT t.theContent FROM localized_title t JOIN xt_container c ON t.id_xt_localized_title = c.id_main_language_title"
				+ " WHERE c.id_xt_container = ?", id);
	}

	@Test
	void eachSectionKindOpensInItsEditorAndSaves() throws Exception {
		VwBack.Browser b = dealer();
		for (Map.Entry<String, Integer> e : editors.entrySet()) {
			if (e.getKey().equals("InformazioniLegali")) {
				continue; // below: it saves its articles, not its own title
			}
			// Each editor must answer 200 with a be- heading, then saving "<kind> nuovo" must
			// become the container's stored title.
			HttpResponse<String> page = b.be("edit?id=" + e.getValue());
			assertEquals(200, page.statusCode(), e.getKey() + ": " + page.body());
			assertTrue(page.body().contains("<h1 class=\"be-"), e.getKey() + ": " + page.body());
			b.submit("save", "title", e.getKey() + " nuovo");
			assertEquals(200, b.page.statusCode(), e.getKey() + ": " + b.page.body());
			assertEquals(e.getKey() + " nuovo", title(e.getValue()), e.getKey());
		}
	}

	@Test
	void theFleetPageOpensItsEventsAndPromotionsInTheFleetEditors() throws Exception {
		// The fleet's events and promotions sections are made and saved in the test's own context
		// before the browser asks for them.
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer flotte = XTContainer.fetchXTContainer(ec, editors.get("FlotteAuto"));
		XTContainer eventi = VwBack.child(flotte, "SECTION", "Center", "viewFlotteEventi");
		XTContainer promozioni = VwBack.child(flotte, "SECTION", "Center", "viewFlottePromozioni");
		for (XTContainer c : new XTContainer[] { eventi, promozioni }) {
			c.setFlagMinisite(false);
			c.setFlagBELinkToFirstChild(false);
		}
		ec.saveChanges();
		VwBack.Browser b = dealer();
		b.be("edit?id=" + flotte.idXTContainer());
		// The fleet page's "Modifica" links open its subsections, whose "Aggiungi" buttons must
		// lead to the fleet variants of the event and promotion editors.
		b.click("Modifica " + eventi.idXTContainer());
		assertTrue(b.click("Aggiungi evento").body().contains("<h1 class=\"be-flotte-evento\">"), b.page.body());
		b.be("edit?id=" + flotte.idXTContainer());
		b.click("Modifica " + promozioni.idXTContainer());
		assertTrue(b.click("Aggiungi promozione").body().contains("<h1 class=\"be-flotte-promozione\">"), b.page.body());
	}

	@Test
	void theMovieGalleriesPageSavesItsBanner() throws Exception {
		VwBack.Browser b = dealer();
		int id = editors.get("MovieGalleries");
		// The banner is the MULTIMEDIA_CONTENT child the setup made under the movie galleries
		// section.
		String banner = VwBack.sql("SELECT id_xt_container FROM xt_container WHERE id_parent_container = ? AND flag_container_class = 'MULTIMEDIA_CONTENT'", id);
		File png = File.createTempFile("banner", ".png");
		// A blank 40×30 RGB PNG is written to a temp file and posted by path. The stored title
		// comes back lowercase, "banner.png" from "Banner.png".
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		b.be("edit?id=" + id);
		b.submit("save", "filepath", png.getAbsolutePath(), "filename", "Banner.png");
		assertEquals("banner.png", title(banner));
	}

	@Test
	void aServiceIsAddedWithItsTextAndItsPublishingSwitchedFromTheList() throws Exception {
		VwBack.Browser b = dealer();
		b.be("edit?id=" + servizi);
		HttpResponse<String> detail = b.click("Aggiungi servizio");
		// The new service's id is read from its be-servizio heading.
		String id = detail.body().replaceAll("(?s).*class=\"be-servizio\">(\\d+)</h1>.*", "$1");
		assertEquals(String.valueOf(servizi), VwBack.sql("SELECT id_parent_container FROM xt_container WHERE id_xt_container = ?", id));
		b.submit("save", "title", "Revisione", "article", "<p>Revisione in giornata</p>");
		assertEquals("Revisione", title(id));
		// The article text is stored in a child of the service, so it is found by parent id.
		assertEquals("<p>Revisione in giornata</p>", VwBack.sql("SELECT t.the_content FROM localized_content t JOIN xt_container c ON t.id_xt_localized_content"
				+ " = c.id_main_language_content WHERE c.id_parent_container = ?", id));

		b.be("edit?id=" + servizi);
		assertTrue(b.page.body().contains("Modifica " + id), b.page.body());
		String published = VwBack.sql("SELECT flag_draft FROM xt_container WHERE id_xt_container = ?", id);
		// Clicks whichever publishing label the list shows for the service and requires flag_draft
		// to change either way.
		b.click((b.page.body().contains("Non pubblicato " + id) ? "Non pubblicato " : "Pubblicato ") + id);
		assertTrue(!published.equals(VwBack.sql("SELECT flag_draft FROM xt_container WHERE id_xt_container = ?", id)));
	}

	@Test
	void theLegalPageSavesItsTextsAndTheVatNumber() throws Exception {
		VwBack.Browser b = dealer();
		int id = editors.get("InformazioniLegali");
		String article = VwBack.sql("SELECT id_xt_container FROM xt_container WHERE id_parent_container = ? AND flag_container_class = 'CONTENT'", id);
		assertTrue(b.be("edit?id=" + id).body().contains("class=\"be-legal\">InformazioniLegali</h1>"), b.page.body());
		// The article's field is named by its container id; the VAT number is stored in a PIVA
		// container of the site.
		b.submit("save", "piva", "P.IVA 01234567890", article, "<p>Condizioni di vendita</p>");
		assertEquals("<p>Condizioni di vendita</p>", content(article));
		assertEquals("P.IVA 01234567890", VwBack.sql("SELECT t.the_content FROM localized_content t JOIN xt_container c ON t.id_xt_localized_content"
				+ " = c.id_main_language_content WHERE c.theBehaviour = 'PIVA' AND c.the_site_url = ?", SITE));
	}

	static String content(Object id) throws Exception {
		return VwBack.sql("SELECT t.the_content FROM localized_content t JOIN xt_container c ON t.id_xt_localized_content = c.id_main_language_content"
				+ " WHERE c.id_xt_container = ?", id);
	}

	@Test
	void theSeoTabOfAnEditorSavesTheTitleAndDescription() throws Exception {
		VwBack.Browser b = dealer();
		int id = editors.get("EventiDettaglio");
		b.be("edit?id=" + id);
		// Both SEO fields land in XTMetaData under the keys title and description of the edited
		// container.
		b.submit("save-seo", "seo-title", "Open day Eta", "seo-description", "Porte aperte in concessionaria");
		assertEquals("Open day Eta", VwBack.sql("SELECT theValue FROM XTMetaData WHERE idXTContainer = ? AND theSecretKey = 'title'", id));
		assertEquals("Porte aperte in concessionaria", VwBack.sql("SELECT theValue FROM XTMetaData WHERE idXTContainer = ? AND theSecretKey = 'description'", id));
	}

	@Test
	void aGalleryImageOfAnEditorIsRetitled() throws Exception {
		VwBack.Browser b = dealer();
		int id = editors.get("EventiDettaglio");
		// The image is the child of the editor's PHOTO_GALLERY child, which the editor lists as
		// "<li>id ".
		String image = VwBack.sql("SELECT i.id_xt_container FROM xt_container i JOIN xt_container g ON i.id_parent_container = g.id_xt_container"
				+ " WHERE g.id_parent_container = ? AND g.flag_container_class = 'PHOTO_GALLERY'", id);
		assertTrue(b.be("edit?id=" + id).body().contains("<li>" + image + " "), b.page.body());
		b.submit("save-element", "element-title", "Foto della festa");
		assertEquals("Foto della festa", title(image));
	}

	@Test
	void helpShowsThePlatformNewsAndMobileSettingsAddAndSaveAnImage() throws Exception {
		VwBack.Browser b = dealer();
		HttpResponse<String> help = b.be("beHelp");
		// The help page must show the platform news item "Nuovo listino servizi".
		assertTrue(help.body().contains("class=\"be-help\"") && help.body().contains("<li>Nuovo listino servizi</li>"), help.body());

		HttpResponse<String> mobile = b.be("mobileSettings");
		// The mobile settings heading shows "Autosalone " followed by the site host.
		assertTrue(mobile.body().contains("class=\"be-mobile\">Autosalone " + SITE), mobile.body());
		HttpResponse<String> image = b.click("Aggiungi immagine");
		String id = image.body().replaceAll("(?s).*class=\"be-gallery-item\">(\\d+)</h1>.*", "$1");
		b.submit("save", "title", "Golf in promozione", "link", "http://www.eta.example/golf");
		assertEquals("Golf in promozione", title(id));
		// The new image's parent must be the gallery placed at Mobile.
		assertEquals("Mobile", VwBack.sql("SELECT g.flag_layout_position FROM xt_container g JOIN xt_container c ON c.id_parent_container = g.id_xt_container"
				+ " WHERE c.id_xt_container = ?", id));
		// The ternary turns the contains check into a null or non-null value, so this fails unless
		// the settings page lists "Modifica <id>".
		assertNotNull(b.be("mobileSettings").body().contains("Modifica " + id) ? "" : null, b.page.body());
	}
}
