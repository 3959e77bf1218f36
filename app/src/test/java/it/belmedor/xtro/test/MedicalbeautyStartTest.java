/*
 * Starts the site program once, writes country, region and province rows straight into its
 * database with SQL, then seeds a tree of sections, products, resellers, a file and a news item,
 * keeping each stored id in a static field. The tests request each page type over HTTP and look
 * for headings, links and options in the returned markup; the print test reads the returned PDF's
 * text and permissions. The products include an unpublished one linked as related, and the
 * resellers sit in two Italian provinces and one foreign country, so the pages can be checked both
 * for what they leave out and for how they filter.
 */
package it.belmedor.xtro.test;

import static it.belmedor.xtro.test.SiteFixtures.page;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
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

/**
 * The medicalbeauty program: its first start, the modular home, the catalogue, salon, reseller locator, downloads,
 * news and contact pages. The contact and information forms check reCAPTCHA first: they are tested with an empty
 * answer, which the verification stand-in refuses. The product sheet PDF is rendered by the command of the
 * prince.command setting that the site's Properties ship, the stand-in stubs/prince.sh.
 */
class MedicalbeautyStartTest {

	/**
	 * Database used by this program alone.
	 */
	static final String DB = "xtcms_test_medicalbeauty";
	static SiteProgram site;
	static GreenMail smtp;
	/**
	 * Stored ids of the seeded containers, read after the single save in start().
	 */
	static Integer home, slider, products, product, related, hidden, salons, salon, resellers, downloads, news, content;

	/**
	 * Creates a reseller under parent and sets its address country and state; state may be null,
	 * as it is for the foreign reseller.
	 */
	static XTContainer reseller(XTContainer parent, String title, String country, String state) {
		XTContainer r = page(parent, XTClass.RESELLER, title);
		r.address().setIdCountry(country);
		r.address().setTheState(state);
		return r;
	}

	@BeforeAll
	static void start() throws Exception {
		smtp = SiteFixtures.smtp();
		SiteFixtures.recaptcha();
		site = SiteProgram.start(it.belmedor.xtro.medicalbeauty.Application.class, DB);
		try (Connection c = SiteProgram.database(DB); Statement s = c.createStatement()) {
			// REPLACE rather than INSERT, so the run does not fail if these country keys already
			// exist; the region and province inserts have no such guard.
			s.executeUpdate("REPLACE INTO XPCountry (country_id_2, country_name) VALUES ('it', 'Italia'), ('fr', 'Francia')");
			// Region nicknames are what the locator's regionName parameter takes, and region ids
			// tie the provinces below to their region.
			s.executeUpdate("INSERT INTO XPRegion (region_id, country_id_2, nickname, region_name) VALUES (8, 'it', 'emilia-romagna', 'Emilia-Romagna'), (9, 'it', 'lombardia', 'Lombardia')");
			// Main towns give the contact page its province labels and their order, so Milano must
			// come before Modena.
			s.executeUpdate("INSERT INTO XPState (state_code, id_country, region_id, main_town) VALUES ('BO', 'it', 8, 'Bologna'), ('MO', 'it', 8, 'Modena'), ('MI', 'it', 9, 'Milano')");
		}
		EOEditingContext ec = ERXEC.newEditingContext();
		// The home is the section named home, and its children become blocks by their direct
		// action.
		XTContainer h = page(AppSupport.Site(ec), XTClass.SECTION, "Lumen Care");
		h.setTheName("home");
		XTContainer sl = page(h, XTClass.SECTION, "Nuova linea");
		// Direct actions picked for home children: the home shows a HomeSlider or HomeProducts
		// block for these and none for the child without an action.
		sl.setTheDirectAction("viewHomeSlider");
		page(h, XTClass.SECTION, "I nostri prodotti").setTheDirectAction("viewHomeProducts");
		page(h, XTClass.SECTION, "Blocco senza azione");
		XTContainer ps = page(AppSupport.Site(ec), XTClass.SECTION, "Prodotti");
		XTContainer p = page(ps, XTClass.PRODUCT, "Aqua");
		// The Italian subtitle, which the catalogue shows before the title and the product page's
		// title shows after it.
		p.subtitle("ita", true).setTheContent("Siero");
		XTContainer r = page(ps, XTClass.PRODUCT, "Lux");
		r.subtitle("ita", true).setTheContent("Crema");
		XTContainer x = page(ps, XTClass.PRODUCT, "Prototipo");
		// Unpublished product, linked below as related, that no list or product page may show.
		x.setIsPublished(false);
		// Both other products become related to the first: one published, one not.
		p.product().addToRelatedProductsRelationship(r.product());
		p.product().addToRelatedProductsRelationship(x.product());
		XTContainer ss = page(AppSupport.Site(ec), XTClass.SECTION, "Saloni");
		XTContainer s = page(ss, XTClass.SECTION, "Studio Aurora");
		XTContainer rs = page(AppSupport.Site(ec), XTClass.SECTION, "Rivenditori");
		XTContainer italy = page(rs, XTClass.SECTION, "Italia");
		reseller(italy, "Estetica Bologna", "it", "BO");
		reseller(italy, "Beauty Milano", "it", "MI");
		// The foreign reseller has no state, and the default listing shows Italian resellers only.
		reseller(page(rs, XTClass.SECTION, "Estero"), "Institut Paris", "fr", null);
		XTContainer d = page(AppSupport.Site(ec), XTClass.SECTION, "Download");
		// A file under the download section and, below, a content under news are the children
		// those list pages show.
		page(d, XTClass.FILE, "Catalogo 2024");
		XTContainer n = page(AppSupport.Site(ec), XTClass.SECTION, "News");
		// This content item also backs the test that its own view action answers 404 in this
		// program.
		XTContainer c = page(n, XTClass.CONTENT, "Nuova sede");
		ec.saveChanges();
		home = h.idXTContainer();
		slider = sl.idXTContainer();
		products = ps.idXTContainer();
		product = p.idXTContainer();
		related = r.idXTContainer();
		hidden = x.idXTContainer();
		salons = ss.idXTContainer();
		salon = s.idXTContainer();
		resellers = rs.idXTContainer();
		downloads = d.idXTContainer();
		news = n.idXTContainer();
		content = c.idXTContainer();
	}

	@AfterAll
	static void stop() {
		site.stop();
		smtp.stop();
	}

	@Test
	void firstStartCreatesTheSiteNamedInItsProperties() throws Exception {
		try (Connection c = SiteProgram.database(DB);
				ResultSet sites = c.createStatement().executeQuery("SELECT the_name FROM xt_container WHERE flag_container_class = 'SITE'")) {
			sites.next();
			assertEquals("medicalbeauty", sites.getString(1));
		}
	}

	@Test
	void pingReachesTheSite() throws Exception {
		HttpResponse<String> r = site.get("wa/ping");
		assertEquals(200, r.statusCode());
		assertEquals("0", r.body());
	}

	@Test
	void homeShowsABlockForEachChildByItsDirectAction() throws Exception {
		HttpResponse<String> r = site.get("wa/default");
		assertEquals(200, r.statusCode());
		assertTrue(r.body().contains("<h1>Lumen Care</h1>"), r.body());
		assertTrue(r.body().contains("<div class=\"HomeSlider\">Nuova linea</div>") && r.body().contains("<div class=\"HomeProducts\">I nostri prodotti</div>"),
				r.body());
		assertFalse(r.body().contains("Blocco senza azione"), "a child without a home action shows no block: " + r.body());
		// A home block action called directly with the home's id also renders the slider block.
		r = site.get("wa/viewHomeSlider?id=" + home);
		assertEquals(200, r.statusCode());
		assertTrue(r.body().contains("<div class=\"HomeSlider\">Nuova linea</div>"), "the home actions show Main: " + r.body());
	}

	@Test
	void catalogueListsTheProductsWithSubtitleAndTitle() throws Exception {
		// Three catalogue actions render the same product list, with links reading subtitle,
		// colon, title, and leave out the unpublished product.
		for (String action : new String[] { "viewProducts", "viewProductCategory", "viewAccessories" }) {
			HttpResponse<String> r = site.get("wa/" + action + "?id=" + products);
			assertEquals(200, r.statusCode(), action);
			assertTrue(r.body().contains("<h1>Prodotti</h1>") && r.body().contains(">Siero: Aqua</a>") && r.body().contains(">Crema: Lux</a>"), action + ": " + r.body());
			assertFalse(r.body().contains("Prototipo"), action + ": " + r.body());
		}
		// The generic section action also lists the products, here checked by title.
		HttpResponse<String> r = site.get("wa/viewSection?id=" + products);
		assertTrue(r.body().contains("<h1>Prodotti</h1>") && r.body().contains(">Aqua</a>"), r.body());
	}

	@Test
	void productPageShowsItsPublishedRelatedProducts() throws Exception {
		HttpResponse<String> r = site.get("wa/viewProduct?id=" + product);
		assertEquals(200, r.statusCode());
		// The page title joins title and subtitle with a dash, while the heading carries the title
		// alone.
		assertTrue(r.body().contains("<title>Aqua - Siero</title>") && r.body().contains("<h1>Aqua</h1>"), r.body());
		assertTrue(r.body().contains("wa/viewProduct?id=" + related) && r.body().contains(">Lux</a>"), r.body());
		assertFalse(r.body().contains("Prototipo") || r.body().contains("id=" + hidden), "an unpublished related product is left out: " + r.body());
	}

	@Test
	void printRendersTheProductSheetAsAProtectedPdf() throws Exception {
		// Read as bytes through a plain client on site.base, since the body is a binary PDF.
		HttpResponse<byte[]> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(site.base + "wa/print?id=" + product)).build(),
				HttpResponse.BodyHandlers.ofByteArray());
		assertEquals(200, r.statusCode());
		assertEquals("application/pdf", r.headers().firstValue("Content-Type").orElse(null));
		// HttpHeaders lookups ignore case, so the lower-case name still finds the header.
		assertEquals("inline; filename=\"scheda.pdf\"", r.headers().firstValue("content-disposition").orElse(null));
		// PDFBox loads the bytes, and the extracted text must hold the product title and the sheet
		// heading.
		try (PDDocument pdf = Loader.loadPDF(r.body())) {
			String text = new PDFTextStripper().getText(pdf);
			assertTrue(text.contains("Aqua") && text.contains("Scheda prodotto"), text);
			// The PDF's access permissions must deny both modifying and extracting content.
			assertFalse(pdf.getCurrentAccessPermission().canModify() || pdf.getCurrentAccessPermission().canExtractContent(), "modify and copy denied");
		}
	}

	@Test
	void salonPagesShowTheSalons() throws Exception {
		HttpResponse<String> r = site.get("wa/viewSalons?id=" + salons);
		assertEquals(200, r.statusCode());
		assertTrue(r.body().contains("<h1>Saloni</h1>") && r.body().contains(">Studio Aurora</a>"), r.body());
		r = site.get("wa/viewSalon?id=" + salon);
		// A salon page's title is a fixed prefix followed by the salon's title.
		assertTrue(r.body().contains("<title>Salone per parrucchieri Studio Aurora</title>"), r.body());
	}

	@Test
	void resellerLocatorFiltersByCountryRegionAndProvince() throws Exception {
		HttpResponse<String> r = site.get("wa/viewReseller?id=" + resellers);
		assertEquals(200, r.statusCode());
		String body = r.body();
		// Country options are listed for both seeded countries.
		assertTrue(body.contains("<option value=\"fr\">Francia</option>") && body.contains("<option value=\"it\">Italia</option>"), body);
		// Emilia-Romagna's option must come before Lombardia's.
		assertTrue(body.indexOf(">Emilia-Romagna</option>") > 0 && body.indexOf(">Emilia-Romagna</option>") < body.indexOf(">Lombardia</option>"), body);
		assertTrue(body.contains("<li>Estetica Bologna</li>") && body.contains("<li>Beauty Milano</li>") && !body.contains("Institut Paris"), "Italy by default: " + body);
		// Filtering by region nickname keeps only the resellers whose province lies in that
		// region.
		body = site.get("wa/viewReseller?id=" + resellers + "&regionName=emilia-romagna").body();
		assertTrue(body.contains("<li>Estetica Bologna</li>") && !body.contains("<li>Beauty Milano</li>"), body);
		// Filtering by province code keeps only that province's reseller.
		body = site.get("wa/viewReseller?id=" + resellers + "&stateCode=MI").body();
		assertTrue(body.contains("<li>Beauty Milano</li>") && !body.contains("<li>Estetica Bologna</li>"), body);
		// Choosing the foreign country shows its reseller and hides the Italian ones.
		body = site.get("wa/viewReseller?id=" + resellers + "&idCountry=fr").body();
		assertTrue(body.contains("<li>Institut Paris</li>") && !body.contains("<li>Beauty Milano</li>"), body);
	}

	@Test
	void downloadAndNewsPagesListTheirChildren() throws Exception {
		HttpResponse<String> r = site.get("wa/viewDownload?id=" + downloads);
		assertEquals(200, r.statusCode());
		assertTrue(r.body().contains("<h1>Download</h1>") && r.body().contains(">Catalogo 2024</a>"), r.body());
		r = site.get("wa/viewNewsList?id=" + news);
		assertTrue(r.body().contains("<h1>News</h1>") && r.body().contains(">Nuova sede</a>"), r.body());
	}

	@Test
	void aContentPageIsNotFoundRatherThanAnotherSiteProgramsPage() throws Exception {
		HttpResponse<String> r = site.get("wa/viewContent?id=" + content);
		assertEquals(404, r.statusCode(), "medicalbeauty has no ViewContent of its own: " + r.body());
	}

	@Test
	void contactPageShowsTheFormWithCountriesAndProvinces() throws Exception {
		HttpResponse<String> r = site.get("wa/viewContact?id=" + news);
		assertEquals(200, r.statusCode());
		String body = r.body();
		// Field labels wrap their inputs, so the name field is matched together with its label
		// text.
		assertTrue(body.contains("wa/contact\"") && body.contains("Nome <input type=\"text\" name=\"name\"/>") && body.contains("name=\"privacy\"")
				&& body.contains("class=\"g-recaptcha\" data-sitekey=\"local-recaptcha-sitekey\""), body);
		assertTrue(body.contains("<option value=\"it\">Italia</option>") && body.contains("<option value=\"BO\">Bologna</option>")
				&& body.indexOf(">Milano</option>") < body.indexOf(">Modena</option>"), "provinces by main town: " + body);
	}

	@Test
	void contactAndInformationRequestStopAtTheReCaptchaCheck() throws Exception {
		// Both form actions get the same valid fields and an empty reCAPTCHA answer, and each must
		// answer non-200 with no success flag.
		for (String action : new String[] { "wa/contact", "wa/getInfo" }) {
			HttpResponse<String> r = site.post(action, "object", "Listino", "name", "Luigi", "surname", "Verdi", "email", "luigi@example.org", "privacy", "on",
					"g-recaptcha-response", "");
			assertNotEquals(200, r.statusCode(), action);
			assertFalse(r.body().contains("success"), action + ": " + r.body());
		}
		// Neither request may store a user or send mail within half a second.
		assertNull(XTUser.fetchXTUser(ERXEC.newEditingContext(), "luigi@example.org"));
		assertFalse(smtp.waitForIncomingEmail(500, 1));
	}
}
