/*
 * Starts the medicalbeauty application with a mail server, the reCAPTCHA check and a geocoder set
 * up, and writes countries, regions and provinces straight into the database. It seeds a home with
 * a call-to-action child, a product catalogue with images, content blocks, a sub-product and a
 * related product, two salons, a downloadable PDF, and resellers in Italy and abroad. Tests reach
 * pages by following links and forms that find() parses from earlier pages, so the rendered markup
 * is exercised as a browser would use it. The last test edits the tree through the back office and
 * checks that the catalogue and the reseller locator reflect it.
 */
package it.belmedor.xtro.test.sites;

import static it.belmedor.xtro.test.SiteFixtures.page;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.XTAddress;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.test.SiteFixtures;
import it.belmedor.xtro.test.SiteProgram;

/**
 * medicalbeauty's page parts on the pages that embed them (product page and its print sheet, home, section, salon,
 * download pages) and its reseller locator's filters, used through the links and forms the pages render.
 */
class MedicalbeautyPartsTest {

	static final String DB = "xtcms_test_medicalbeauty";
	static SiteProgram site;
	static GreenMail smtp;
	static Integer home, products, product, salon, downloads, resellers;

	/**
	 * Creates an Italian reseller in the given province, or a French one with no province when
	 * state is null.
	 */
	static XTContainer reseller(XTContainer parent, String title, String state) {
		XTContainer r = page(parent, XTClass.RESELLER, title);
		r.address().setIdCountry(state == null ? "fr" : "it");
		r.address().setTheState(state);
		return r;
	}

	@BeforeAll
	static void start() throws Exception {
		smtp = SiteFixtures.smtp();
		SiteFixtures.recaptcha();
		// Set up before the site starts; the last test expects particular coordinates for a
		// Bologna address.
		SiteFixtures.geocoder();
		site = SiteProgram.start(it.belmedor.xtro.medicalbeauty.Application.class, DB);
		// Reference data goes in by plain SQL. REPLACE tolerates existing country rows. Region 8
		// holds Bologna and Modena and region 9 holds Milano, which the locator test filters by.
		try (Connection c = SiteProgram.database(DB); Statement s = c.createStatement()) {
			s.executeUpdate("REPLACE INTO XPCountry (country_id_2, country_name) VALUES ('it', 'Italia'), ('fr', 'Francia')");
			s.executeUpdate("INSERT INTO XPRegion (region_id, country_id_2, nickname, region_name) VALUES (8, 'it', 'emilia-romagna', 'Emilia-Romagna'), (9, 'it', 'lombardia', 'Lombardia')");
			s.executeUpdate("INSERT INTO XPState (state_code, id_country, region_id, main_town) VALUES ('BO', 'it', 8, 'Bologna'), ('MO', 'it', 8, 'Modena'), ('MI', 'it', 9, 'Milano')");
		}
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer h = page(AppSupport.Site(ec), XTClass.SECTION, "Lumen Care");
		h.setTheName("home");
		// Given the viewHomeCta direct action; the home test expects it as a HomeCta block titled
		// Scrivici.
		page(h, XTClass.SECTION, "Scrivici").setTheDirectAction("viewHomeCta");
		XTContainer ps = page(AppSupport.Site(ec), XTClass.SECTION, "Prodotti");
		// Pages build image alt texts and link texts as subtitle: title, so this product's link
		// reads Siero: Aqua.
		ps.subtitle("ita", true).setTheContent("Linea viso");
		XTContainer p = page(ps, XTClass.PRODUCT, "Aqua");
		p.subtitle("ita", true).setTheContent("Siero");
		// The first image has no subtitle and the second does; the product page test expects the
		// Flacone image among the images after the first.
		page(p, XTClass.MULTIMEDIA_CONTENT, "Fronte");
		page(p, XTClass.MULTIMEDIA_CONTENT, "Retro").subtitle("ita", true).setTheContent("Flacone");
		// A content block with its own image, expected as a tab, a heading and a gallery image.
		XTContainer use = page(p, XTClass.CONTENT, "Applicazione");
		page(use, XTClass.MULTIMEDIA_CONTENT, "Mano").subtitle("ita", true).setTheContent("Massaggio");
		// A product under the product, expected in the print sheet.
		page(p, XTClass.PRODUCT, "Kit viaggio");
		XTContainer r = page(ps, XTClass.PRODUCT, "Lux");
		r.subtitle("ita", true).setTheContent("Crema");
		// Makes Lux a related product of Aqua, which the product page must show.
		p.product().addToRelatedProductsRelationship(r.product());
		XTContainer ss = page(AppSupport.Site(ec), XTClass.SECTION, "Saloni");
		XTContainer s = page(ss, XTClass.SECTION, "Studio Aurora");
		// A sibling salon with a subtitle, expected on the other salon's page.
		page(ss, XTClass.SECTION, "Salone Iris").subtitle("ita", true).setTheContent("Parma");
		XTContainer d = page(AppSupport.Site(ec), XTClass.SECTION, "Download");
		// A file whose main content is an Italian pdf, listed on the download page.
		XTContainer f = page(d, XTClass.FILE, "Catalogo 2024");
		LocalizedMultimediaContent m = f.createLocalizedMultimediaContentsRelationship();
		m.setFlagLanguageCode("ita");
		m.setTheExtension("pdf");
		f.setMainLanguageMultimediaContent(m);
		XTContainer rs = page(AppSupport.Site(ec), XTClass.SECTION, "Rivenditori");
		XTContainer italy = page(rs, XTClass.SECTION, "Italia");
		reseller(italy, "Estetica Bologna", "BO");
		reseller(italy, "Salone Modena", "MO");
		reseller(italy, "Beauty Milano", "MI");
		// The foreign section holds the only reseller without a province.
		reseller(page(rs, XTClass.SECTION, "Estero"), "Institut Paris", null);
		ec.saveChanges();
		home = h.idXTContainer();
		products = ps.idXTContainer();
		product = p.idXTContainer();
		salon = s.idXTContainer();
		downloads = d.idXTContainer();
		resellers = rs.idXTContainer();
	}

	@AfterAll
	static void stop() {
		site.stop();
		smtp.stop();
	}

	/** The first group of the pattern in the text, HTML entities of URLs undone. */
	static String find(String regex, String text) {
		// DOTALL lets . match line breaks, which patterns spanning a whole form need.
		Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(text);
		assertTrue(m.find(), regex + " in " + text);
		return m.group(1).replace("&amp;", "&");
	}

	@Test
	void productPageShowsItsPartsAndLinksItsPrintSheet() throws Exception {
		Visitor v = new Visitor(site);
		String b = v.get("wa/viewProducts?id=" + products).body();
		// The product is reached through its catalogue link, whose text is subtitle: title.
		b = v.get(find("href=\"([^\"]*)\"[^>]*>Siero: Aqua</a>", b)).body();
		// ProductTech: the sheet's image and the images after the first; ModalSkyTab and ModalSky: the content blocks, each
		// with its ContentGallery2Col; ProductRelated
		assertTrue(b.contains("alt=\"Siero: Aqua - Medical &amp; Beauty\"") && b.contains("alt=\"Siero: Aqua - Flacone - Medical &amp; Beauty\""), b);
		assertTrue(b.contains("<ul class=\"tabs\"><li><img alt=\"Siero: Applicazione\"></img>Applicazione</li></ul>") && b.contains("<h3>Applicazione</h3>"), b);
		assertTrue(b.contains("alt=\"Prodotti: Massaggio - Medical &amp; Beauty\""), b);
		assertTrue(b.contains("alt=\"Crema: Lux - Medical &amp; Beauty\"") && b.contains(">Lux</a>"), b);
		// ProductMore asks for information, ProductPrice for a price: both send what their actions read
		assertTrue(b.contains("wa/getInfo\"") && b.contains("<option value=\"it\">Italia</option>"), b);
		// The lazy .*? stops at the first </form> after the contact action, isolating the price
		// form.
		String price = find("(<form[^>]*wa/contact\".*?</form>)", b);
		assertTrue(price.contains("name=\"phone\"") && price.contains("name=\"nation\"") && price.contains("value=\"Aqua\""), price);
		// Empty optional fields are sent as a browser would send them.
		HttpResponse<String> r = v.post(find("action=\"([^\"]*)\"", price), "object", "Aqua", "name", "Anna", "surname", "", "email", "anna@example.org",
				"phone", "051 1234", "nation", "it", "town", "", "salon", "", "note", "", "privacy", "on", "g-recaptcha-response", "risposta");
		assertTrue(r.body().contains("\"success\":true"), r.body());
		assertTrue(smtp.waitForIncomingEmail(5000, 2));
		// the print sheet: PrintSky shows the content blocks, PrintOptional the product's own products
		HttpResponse<byte[]> pdf = v.bytes(find("href=\"([^\"]*)\"[^>]*>Scheda prodotto</a>", b));
		assertEquals("application/pdf", pdf.headers().firstValue("Content-Type").orElse(null));
		try (PDDocument doc = Loader.loadPDF(pdf.body())) {
			String text = new PDFTextStripper().getText(doc);
			assertTrue(text.contains("Applicazione") && text.contains("Kit viaggio"), text);
		}
	}

	@Test
	void homeSectionSalonAndDownloadPagesShowTheirParts() throws Exception {
		Visitor v = new Visitor(site);
		String b = v.get("wa/default").body();
		assertTrue(b.contains("<div class=\"HomeCta\">\n<h2>Scrivici</h2>") && b.contains("wa/contact\"") && b.contains("<option value=\"fr\">Francia</option>"), b);
		b = v.get("wa/viewSection?id=" + products).body();
		// The section page lists each product with its heading followed by its image, whose alt
		// uses the section's subtitle.
		assertTrue(b.contains("<h3>Aqua</h3>\n<img alt=\"Linea viso: Aqua\">"), b);
		assertTrue(b.contains("name=\"object\" value=\"Richiesta informazioni per:  Prodotti\"") && b.contains("name=\"nation\""), b);
		b = v.get("wa/viewSalon?id=" + salon).body();
		assertTrue(b.contains("alt=\"Parma: Salone Iris - Medical &amp; Beauty\"") && b.contains(">Salone Iris</a>"), b);
		b = v.get("wa/viewDownload?id=" + downloads).body();
		assertTrue(b.contains("<span class=\"filepath\">") && b.contains(".pdf</span>"), b);
		assertTrue(b.contains("class=\"flippdf\" data-files=\"[{&quot;") && b.contains("&quot;pdf&quot;:&quot;"), b);
	}

	@Test
	void resellerLocatorFiltersByCountryRegionAndProvinceFromItsForms() throws Exception {
		Visitor v = new Visitor(site);
		// With no filter the list shows the Italian resellers and not the French one.
		String b = v.get("wa/viewReseller?id=" + resellers).body();
		assertTrue(b.contains("<li>Beauty Milano</li>") && b.contains("<li>Salone Modena</li>") && !b.contains("Institut Paris"), b);
		// The locator's filter form uses GET, so filters are sent as query parameters on its
		// action.
		String action = find("<form method=\"get\" action=\"([^\"]*)\"", b);
		b = v.get(action + "?id=" + resellers + "&idCountry=fr").body();
		assertTrue(b.contains("<li>Institut Paris</li>") && !b.contains("<li>Beauty Milano</li>"), b);
		// regionName carries the region's nickname. Filtering by emilia-romagna keeps the region-8
		// resellers (Bologna, Modena) and drops Milano, which is in region 9.
		b = v.get(action + "?id=" + resellers + "&regionName=emilia-romagna").body();
		assertTrue(b.contains("<li>Estetica Bologna</li>") && b.contains("<li>Salone Modena</li>") && !b.contains("<li>Beauty Milano</li>"), b);
		// The chosen region is kept in the form, and the province list offers that region's
		// provinces.
		assertTrue(b.contains("name=\"regionName\" value=\"emilia-romagna\"") && b.contains("<option value=\"MO\">Modena</option>"), b);
		b = v.get(action + "?id=" + resellers + "&regionName=emilia-romagna&stateCode=MO").body();
		assertTrue(b.contains("<li>Salone Modena</li>") && !b.contains("<li>Estetica Bologna</li>"), b);
	}

	@Test
	void theContentTreeAddsASectionAProductThatTheCatalogueListsAndResellersWhoseAddressTheirEditorFillsIn() throws Exception {
		SiteProgram b = site.visitor();
		String wosid = SiteFixtures.backOffice(b);
		int section = SiteFixtures.addFromTree(b, wosid, 1, XTClass.SECTION, "Linea corpo");
		SiteFixtures.addFromTree(b, wosid, section, XTClass.PRODUCT, "Vela");
		String page = new Visitor(site).get("wa/viewProducts?id=" + section).body();
		// The new product has no subtitle, so its link text is an empty subtitle followed by a
		// colon.
		assertTrue(page.contains("<h1>Linea corpo</h1>") && page.contains(">: Vela</a>"), page);
		// a reseller's editor edits its address in its form: the geocode action stores the geocoder's coordinates, Save the
		// address by which the locator finds the reseller (country, region of its province, province)
		String form = "<form method=\"post\" action=\"([^\"]*)\">(?:(?!</form>).)*name=\"theStreet\"";
		int felsina = SiteFixtures.addFromTree(b, wosid, resellers, XTClass.RESELLER, "Centro Felsina");
		// Posted with the geocode button; the address is then read back through a fresh editing
		// context.
		b.post(find(form, b.get("wa/XTBEDirectAction/edit?id=" + felsina + "&wosid=" + wosid).body()), "theCompanyName", "Centro Felsina",
				"theStreet", "Via Indipendenza 10", "theZipCode", "40121", "theTown", "Bologna", "country", "it", "geocode", "Geocode");
		XTAddress a = XTContainer.fetchXTContainer(ERXEC.newEditingContext(), felsina).address();
		// stripTrailingZeros removes trailing zeros that depend on the stored scale, so the text
		// comparison is independent of it.
		assertEquals("Bologna 44.494887 11.342616", a.theTown() + " " + a.theLatitude().stripTrailingZeros() + " " + a.theLongitude().stripTrailingZeros());
		int bcn = SiteFixtures.addFromTree(b, wosid, resellers, XTClass.RESELLER, "Estetica Barcelona");
		// Saving with country ES returns the editor with that country's provinces, so the province
		// is chosen in a second save from the returned page.
		String editor = b.post(find(form, b.get("wa/XTBEDirectAction/edit?id=" + bcn + "&wosid=" + wosid).body()), "theCompanyName", "Estetica Barcelona",
				"theStreet", "Carrer de Mallorca 200", "theZipCode", "08008", "theTown", "Barcelona", "country", "ES", "save", "Save").body();
		assertTrue(editor.contains("<option value=\"ES-B\">Barcelona</option>"), editor);
		b.post(find(form, editor), "theState", "ES-B", "save", "Save");
		Visitor v = new Visitor(site);
		// Filtering by ES lists the Spanish reseller, leaves out the Italian one and keeps ES in
		// the form.
		String list = v.get("wa/viewReseller?id=" + resellers + "&idCountry=ES").body();
		assertTrue(list.contains("<li>Estetica Barcelona</li>") && !list.contains("<li>Centro Felsina</li>") && list.contains("name=\"idCountry\" value=\"ES\""), list);
		// Under region code CT the province list offers ES-B. Filtering by ES-B keeps the
		// reseller, and filtering by ES-T drops it.
		list = v.get("wa/viewReseller?id=" + resellers + "&idCountry=ES&regionName=CT").body();
		assertTrue(list.contains("<li>Estetica Barcelona</li>") && list.contains("<option value=\"ES-B\">Barcelona</option>"), list);
		assertTrue(v.get("wa/viewReseller?id=" + resellers + "&idCountry=ES&regionName=CT&stateCode=ES-B").body().contains("<li>Estetica Barcelona</li>"));
		list = v.get("wa/viewReseller?id=" + resellers + "&idCountry=ES&regionName=CT&stateCode=ES-T").body();
		assertFalse(list.contains("Estetica Barcelona"), list);
	}
}
