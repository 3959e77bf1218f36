/*
 * Builds a full site once and checks its public pages through HTTP requests. start creates the
 * content tree through an editing context: home, privacy and 404 pages, families and types,
 * products, news, workshops, a sales network and a reserved area with two users. It then writes
 * the file contents to disk and inserts the SEO and region rows with plain SQL, and finally keeps
 * the needed ids in static fields. page, product, file and titles are also called from the forms
 * test. Each test starts a fresh Visitor, except where one visitor must keep a login, and checks
 * status codes, headers and the list texts returned by titles.
 */
package it.belmedor.xtro.test.sites;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTMetaData;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.test.SiteFixtures;
import it.belmedor.xtro.test.SiteProgram;

/**
 * The realtrailer site's public jobs (003_belmedor): home, CMS pages and its 404 page, product catalogue and
 * search, news list, authorised workshops and sales network, contact form (up to its reCAPTCHA check), RSS feed,
 * reserved area with its documents.
 */
class RealtrailerSiteTest {

	/**
	 * The database name used both to start the program and to open the plain JDBC connection in
	 * start.
	 */
	static final String DB = "xtcms_test_realtrailer";
	static SiteProgram site;
	static GreenMail smtp;
	static Integer gallery, drawing, rimorchi, carrelli, agricolo, stradale, newsSection, oldNews, officine, officinaBO, reteVendita, areaRiservata, privateFile,
			othersFile;

	/**
	 * Creates a published child of the given class whose Italian ("ita") title is the given text.
	 */
	static XTContainer page(XTContainer parent, XTClass clazz, String title) {
		XTContainer c = parent.createContainer(clazz, null);
		c.setIsPublished(true);
		c.title("ita", true).setTheContent(title);
		return c;
	}

	/**
	 * Links c to another container under a key that is not hidden; product uses this for the
	 * "famiglia" and "tipo" filters.
	 */
	static void metadata(XTContainer c, String key, XTContainer value) {
		XTMetaData m = XTMetaData.createXTMetaData(c.editingContext());
		m.setContainer(c);
		m.setTheSecretKey(key);
		m.setFlagHidden(false);
		m.setTheContainerRelated(value);
	}

	/**
	 * Each product is linked to a family; the type link is added only when tipo is not null.
	 */
	static XTContainer product(XTContainer catalog, String title, XTContainer famiglia, XTContainer tipo, String brand) {
		XTContainer p = page(catalog, XTClass.PRODUCT, title);
		XTContainer.CheckIntegrity(p);
		p.product().setTheBrand(brand);
		p.product().setFlagNewProducts(false);
		metadata(p, "famiglia", famiglia);
		if (tipo != null) {
			metadata(p, "tipo", tipo);
		}
		return p;
	}

	/**
	 * The long literal keeps the product out of int range: as an int, 30 × 86400000 =
	 * 2,592,000,000, which is above 2,147,483,647 and would wrap. Overflow starts at 25 days.
	 */
	static XTContainer news(XTContainer section, String title, int daysAgo) {
		XTContainer n = page(section, XTClass.CONTENT, title);
		n.setThePublishedDate(new NSTimestamp(System.currentTimeMillis() - daysAgo * 86400000L));
		return n;
	}

	/**
	 * The state is a province code that matches the XPState rows inserted in start. The mobile
	 * number is the phone number with "333 " in front, e.g. "333 051 111", which the sales-network
	 * test looks for.
	 */
	static XTContainer workshop(XTContainer parent, String title, String state, String phone) {
		XTContainer w = page(parent, XTClass.RESELLER, title);
		XTContainer.CheckIntegrity(w);
		w.address().setTheState(state);
		w.address().setThePhone(phone);
		w.address().setTheMobile("333 " + phone);
		return w;
	}

	/** A FILE container whose main-language file exists on disk. */
	static XTContainer file(XTContainer parent, String title, String extension, String text) throws Exception {
		XTContainer f = page(parent, XTClass.FILE, title);
		LocalizedMultimediaContent m = f.createLocalizedMultimediaContentsRelationship();
		m.setFlagLanguageCode("ita");
		m.setTheExtension(extension);
		f.setMainLanguageMultimediaContent(m);
		f.editingContext().saveChanges();
		File disk = new File(f.theFilePath("ita"));
		disk.getParentFile().mkdirs();
		Files.writeString(disk.toPath(), text);
		return f;
	}

	@BeforeAll
	static void start() throws Exception {
		smtp = Visitor.smtp();
		SiteFixtures.recaptcha();
		site = SiteProgram.start(it.belmedor.xtro.realtrailer.Application.class, DB);
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer s = AppSupport.Site(ec);
		XTContainer h = page(s, XTClass.SECTION, "RealTrailer rimorchi");
		h.setTheBehaviour("home");
		// This page's content is what an unknown id or pageNotFound renders, with status 404.
		page(s, XTClass.CONTENT, "Pagina inesistente").setTheBehaviour("pageNotFound");
		XTContainer privacy = page(s, XTClass.CONTENT, "Privacy");
		// Its content text is what the contact-form test expects on the contact page.
		privacy.setTheName("PrivacySection");
		privacy.content("ita", true).setTheContent("<p>Informativa sul trattamento dei dati</p>");

		XTContainer fams = page(s, XTClass.SECTION, "Famiglie");
		fams.setTheBehaviour("famiglie");
		XTContainer rim = page(fams, XTClass.SECTION, "Rimorchi");
		XTContainer car = page(fams, XTClass.SECTION, "Carrelli");
		XTContainer tipi = page(s, XTClass.SECTION, "Tipi");
		tipi.setTheBehaviour("tipi");
		XTContainer ribaltabile = page(tipi, XTClass.SECTION, "Ribaltabile");
		XTContainer pianale = page(tipi, XTClass.SECTION, "Pianale");
		XTContainer cat = page(s, XTClass.PRODUCT_CATALOG, "Catalogo");
		// The lowercase brand "beta" lets the list test check that brands are sorted ignoring case
		// (Alfa before beta).
		XTContainer a = product(cat, "Rimorchio agricolo", rim, ribaltabile, "beta");
		a.product().setFlagNewProducts(true);
		a.product().setTheProductorCode("RA-100");
		a.setFlagRss(true);
		XTContainer b = product(cat, "Rimorchio stradale", rim, pianale, "Alfa");
		b.setFlagHomePublished(true);
		b.setFlagRss(true);
		// 13 products in one family make the list split into 12 on the first page and 1 on the
		// second.
		for (int i = 1; i <= 13; i++) {
			product(cat, "Carrello " + i, car, null, "Gamma");
		}

		XTContainer gal = page(s, XTClass.PHOTO_GALLERY, "Fotografie");
		XTContainer nl = page(s, XTClass.SECTION, "News");
		nl.setTheBehaviour("Newslist");
		// The news dates are 1, 2, 3 and 30 days ago. The home page shows the three newest, and
		// the news list shows all four, newest first.
		news(nl, "Fiera di Verona", 1).setFlagHomePublished(true);
		news(nl, "Nuovo catalogo", 2);
		news(nl, "Premio design", 3);
		XTContainer old = news(nl, "Apertura sede", 30);

		XTContainer off = page(s, XTClass.SECTION, "Officine autorizzate");
		off.setTheBehaviour("OfficineAutorizzate");
		XTContainer bo = workshop(off, "Officina Bologna", "BO", "051 111");
		workshop(off, "Officina Milano", "MI", "02 222");
		XTContainer rete = page(s, XTClass.SECTION, "Rete vendita");
		rete.setTheBehaviour("ReteVendita");
		XTContainer emilia = page(rete, XTClass.SECTION, "Emilia Romagna");
		XTContainer agente = page(emilia, XTClass.RESELLER, "Agente");
		// The sales-network agent takes the Bologna workshop as its alias, so the network page
		// shows that workshop's name and phone numbers.
		agente.setAliasContainer(bo);

		XTContainer area = page(s, XTClass.SECTION, "Area riservata");
		area.setTheDirectActionName("viewAreaRiservata");
		XTUser mario = XTUser.createActiveUser(ec, "mario@example.org", "segreta");
		XTUser luca = XTUser.createActiveUser(ec, "luca@example.org", "segreta");
		XTContainer mine = page(area, XTClass.SECTION, "mario@example.org");
		mine.setUserManaged(true);
		mine.addToTheUsersRelationship(mario);
		XTContainer others = page(area, XTClass.SECTION, "luca@example.org");
		others.setUserManaged(true);
		others.addToTheUsersRelationship(luca);
		// Saved before file is called, because file saves its own container and then asks for its
		// disk path.
		ec.saveChanges();
		XTContainer pf = file(mine, "Listino", "txt", "listino prezzi 2024");
		// The extension xqz is used for the test that an unknown file type is sent as an
		// attachment.
		XTContainer dw = file(mine, "Disegno", "xqz", "disegno tecnico");
		XTContainer of = file(others, "Contratto", "txt", "contratto riservato");

		// try-with-resources closes the connection after the inserts.
		try (Connection c = SiteProgram.database(DB)) {
			// Maps the SEO name officine/bologna to the Bologna workshop's viewReseller action in
			// Italian; the container test expects a 301 to that action.
			PreparedStatement seo = c.prepareStatement("INSERT INTO XTContainerAction (idXTContainerAction, idXTContainer, theDirectActionName, theLanguageCode, theHTTPStatusCode, theURL) VALUES (1, ?, 'viewReseller', 'ita', 200, 'officine/bologna')");
			seo.setInt(1, bo.idXTContainer());
			seo.executeUpdate();
			PreparedStatement r = c.prepareStatement("INSERT INTO XPRegion (region_id, region_name, nickname, country_id_2) VALUES (?, ?, ?, 'IT')");
			PreparedStatement st = c.prepareStatement("INSERT INTO XPState (state_code, region_id, main_town, id_country) VALUES (?, ?, ?, 'IT')");
			// Each row holds the region id, its display name, the nickname used as the region
			// parameter, a province code and its main town.
			Object[][] regions = { { 8, "Emilia-Romagna", "emilia-romagna", "BO", "Bologna" }, { 9, "Lombardia", "lombardia", "MI", "Milano" } };
			for (Object[] reg : regions) {
				r.setInt(1, (Integer) reg[0]);
				r.setString(2, (String) reg[1]);
				r.setString(3, (String) reg[2]);
				r.executeUpdate();
				st.setString(1, (String) reg[3]);
				st.setInt(2, (Integer) reg[0]);
				st.setString(3, (String) reg[4]);
				st.executeUpdate();
			}
		}
		gallery = gal.idXTContainer();
		rimorchi = rim.idXTContainer();
		carrelli = car.idXTContainer();
		agricolo = a.idXTContainer();
		stradale = b.idXTContainer();
		newsSection = nl.idXTContainer();
		oldNews = old.idXTContainer();
		officine = off.idXTContainer();
		officinaBO = bo.idXTContainer();
		reteVendita = emilia.idXTContainer();
		areaRiservata = area.idXTContainer();
		privateFile = pf.idXTContainer();
		drawing = dw.idXTContainer();
		othersFile = of.idXTContainer();
	}

	@AfterAll
	static void stop() {
		site.stop();
		smtp.stop();
	}

	/** The link texts in the list of this class, joined by "|". */
	static String titles(String body, String listClass) {
		int i = body.indexOf("<ul class=\"" + listClass + "\">");
		java.util.List<String> r = new java.util.ArrayList<String>();
		if (i >= 0) {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile(">([^<>]+)</a>").matcher(body.substring(i, body.indexOf("</ul>", i)));
			while (m.find()) {
				r.add(m.group(1));
			}
		}
		return String.join("|", r);
	}

	@Test
	void homeShowsNewAndHighlightedProductsAndTheLatestNews() throws Exception {
		HttpResponse<String> r = new Visitor(site).get("wa/default");
		assertEquals(200, r.statusCode());
		String b = r.body();
		assertTrue(b.contains("<h1>RealTrailer rimorchi</h1>"), b);
		assertEquals("Rimorchio agricolo", titles(b, "new-products"));
		assertEquals("Rimorchio stradale", titles(b, "highlight-products"));
		assertEquals("Fiera di Verona", titles(b, "highlight-news"));
		// the site wrapper: the three newest news, newest first
		assertEquals("Fiera di Verona|Nuovo catalogo|Premio design", titles(b, "latest-news"));
		assertTrue(b.contains(">Famiglie</a>"), b);
		assertEquals(200, new Visitor(site).get("wa/viewSite").statusCode());
	}

	@Test
	void cmsPagesAndTheSiteNotFoundPage() throws Exception {
		Visitor v = new Visitor(site);
		HttpResponse<String> r = v.get("wa/viewSection?id=" + rimorchi);
		assertTrue(r.body().contains("<h1>Rimorchi</h1>"), r.body());
		r = v.get("wa/viewProduct?id=" + agricolo);
		assertTrue(r.body().contains("alt=\"Rimorchio agricolo Immagine principale\" title=\"Rimorchio agricolo\""), r.body());
		r = v.get("wa/viewContent?id=" + oldNews);
		assertTrue(r.body().contains("<h1>Apertura sede</h1>"), r.body());
		assertTrue(v.get("wa/viewPhotoGallery?id=" + gallery).body().contains("<h1>Fotografie</h1>"));
		// An id with no container gives status 404 and the site's own not-found page.
		r = v.get("wa/viewContent?id=99999");
		assertEquals(404, r.statusCode());
		assertTrue(r.body().contains("<h1>Pagina inesistente</h1>"), r.body());
		assertEquals(404, v.get("wa/pageNotFound").statusCode());
		// a page's SEO name: in development mode the program sends it on to the page's action
		r = v.get("wa/viewContainer?name=officine/bologna");
		assertEquals(301, r.statusCode());
		// Accepts either order of the two query parameters.
		assertTrue(r.headers().firstValue("Location").orElse("").matches(".*/wa/viewReseller\\?(lang=ita&id=" + officinaBO + "|id=" + officinaBO + "&lang=ita)"), r.headers().map().toString());
	}

	@Test
	void productListShowsTheFamilyAndFiltersByTypeBrandAndText() throws Exception {
		Visitor v = new Visitor(site);
		HttpResponse<String> r = v.get("wa/viewProductsList?id=" + rimorchi);
		assertEquals(200, r.statusCode());
		String b = r.body();
		assertEquals("Rimorchio stradale|Rimorchio agricolo", titles(b, "products"), b);
		// the selects offer what the result holds: brands sorted without case, types by title
		assertTrue(b.contains("<option value=\"Alfa\">Alfa</option><option value=\"beta\">beta</option></select>"), b);
		assertTrue(b.contains(">Pianale</option>") && b.contains(">Ribaltabile</option>") && b.indexOf(">Pianale<") < b.indexOf(">Ribaltabile<"), b);
		// Searches by product code and by a word of the title, then by brand and by type; a search
		// with no match gives an empty list.
		assertEquals("Rimorchio agricolo", titles(v.get("wa/searchProducts?id=" + rimorchi + "&q=RA-100").body(), "products"));
		assertEquals("Rimorchio agricolo", titles(v.get("wa/searchProducts?id=" + rimorchi + "&q=agricolo").body(), "products"));
		b = v.get("wa/searchProducts?id=" + rimorchi + "&brand=Alfa").body();
		assertEquals("Rimorchio stradale", titles(b, "products"));
		assertTrue(b.contains("<option value=\"Alfa\" selected=\"selected\">") || b.contains("<option value=\"Alfa\" selected>"), b);
		// Reads the value of the Pianale option by taking the text before its label and then
		// cutting between the last value=" (7 characters) and the last quote. For <option
		// value="42">Pianale</option> this gives 42.
		String pianale = b.substring(0, b.indexOf(">Pianale</option>"));
		pianale = pianale.substring(pianale.lastIndexOf("value=\"") + 7, pianale.lastIndexOf("\""));
		assertEquals("Rimorchio stradale", titles(v.get("wa/searchProducts?id=" + rimorchi + "&tipo=" + pianale).body(), "products"));
		assertEquals("", titles(v.get("wa/searchProducts?id=" + rimorchi + "&q=nessuno").body(), "products"));
	}

	@Test
	void productListPagesItsResults() throws Exception {
		Visitor v = new Visitor(site);
		String b = v.get("wa/viewProductsList?id=" + carrelli).body();
		// The first page holds 12 results and shows a next link but no previous one; batchIndex=2
		// gives the single product left.
		assertEquals(12, titles(b, "products").split("\\|").length, b);
		assertTrue(b.contains("1/2") && b.contains("batchIndex=2") && b.contains(">successiva</a>") && !b.contains(">precedente</a>"), b);
		b = v.get("wa/viewProductsList?id=" + carrelli + "&batchIndex=2").body();
		assertEquals("Carrello 1", titles(b, "products"), b);
		assertTrue(b.contains("2/2") && b.contains(">precedente</a>") && !b.contains(">successiva</a>"), b);
	}

	@Test
	void newsListShowsTheSectionsNewsNewestFirst() throws Exception {
		HttpResponse<String> r = new Visitor(site).get("wa/viewNewsList?id=" + newsSection);
		assertEquals(200, r.statusCode());
		assertEquals("Fiera di Verona|Nuovo catalogo|Premio design|Apertura sede", titles(r.body(), "news"));
	}

	@Test
	void workshopsOfTheChosenRegion() throws Exception {
		Visitor v = new Visitor(site);
		String b = v.get("wa/viewOfficineAutorizzate?id=" + officine).body();
		assertTrue(b.contains("wa/viewOfficineAutorizzate?id=" + officine + "&amp;region=lombardia\">Lombardia</a>")
				|| b.contains("wa/viewOfficineAutorizzate?id=" + officine + "&region=lombardia\">Lombardia</a>"), b);
		// With no region chosen, the page shows the map and no workshop list.
		assertTrue(b.contains("cartina-italia.png") && !b.contains("class=\"officine\""), b);
		b = v.get("wa/viewOfficineAutorizzate?id=" + officine + "&region=emilia-romagna").body();
		assertTrue(b.contains("<h2>Emilia-Romagna</h2>") && b.contains("Officina Bologna") && !b.contains("Officina Milano"), b);
		assertTrue(b.contains("href=\"tel:051 111\""), b);
		b = v.get("wa/viewReteVendita?id=" + reteVendita).body();
		assertTrue(b.contains("<p class=\"regione\">emilia-romagna</p>") && b.contains("<div class=\"row riga\">"), b);
		assertTrue(b.contains("Officina Bologna") && b.contains("href=\"tel:051 111\"") && b.contains("href=\"tel:333 051 111\""), b);
		assertTrue(v.get("wa/viewReseller?id=" + officinaBO).body().contains("<h1>Officina Bologna</h1>"));
	}

	@Test
	void contactFormStopsAtTheReCaptchaCheck() throws Exception {
		Visitor v = new Visitor(site);
		String b = v.get("wa/viewContacts?id=" + newsSection).body();
		assertTrue(b.contains("wa/contact") && b.contains("name=\"f_richiesta\"") && b.contains("Informativa sul trattamento dei dati")
				&& b.contains("class=\"g-recaptcha\" data-sitekey=\"local-recaptcha-sitekey\""), b);
		// An empty reCAPTCHA answer must stop the request before anything happens: the reply is
		// not "ok", no user is created despite f_newsletter, and no mail arrives within 500 ms.
		HttpResponse<String> r = v.post("wa/contact", "f_email", "gino@example.org", "f_oggetto", "Preventivo", "f_richiesta", "Un rimorchio",
				"f_newsletter", "true", "g-recaptcha-response", "");
		assertNotEquals("ok", r.body());
		assertNull(XTUser.fetchXTUser(ERXEC.newEditingContext(), "gino@example.org"));
		assertFalse(smtp.waitForIncomingEmail(500, 1));
	}

	@Test
	void rssListsTheFlaggedProducts() throws Exception {
		HttpResponse<String> r = new Visitor(site).get("wa/rss");
		assertEquals(200, r.statusCode());
		assertTrue(r.headers().firstValue("Content-Type").orElse("").startsWith("application/rss+xml"), r.headers().map().toString());
		String b = r.body();
		assertTrue(b.contains("<title>Rimorchio agricolo</title>") && b.contains("<title>Rimorchio stradale</title>") && !b.contains("Carrello"), b);
		// The channel link is the feed's own URL.
		assertTrue(b.contains("/Apps/WebObjects/realtrailer.woa/wa/rss</link>"), b);
		// with a container, only the products right under it
		assertFalse(new Visitor(site).get("wa/rss?id=" + rimorchi).body().contains("<item>"));
	}

	@Test
	void reservedAreaGivesItsUserHisDocumentsOnly() throws Exception {
		HttpResponse<String> r = new Visitor(site).get("wa/viewAreaRiservata?id=" + areaRiservata);
		assertTrue(r.body().contains("name=\"login\"") && !r.body().contains("Accesso non riuscito"), r.body());
		// A wrong password shows the failure message. The successful login uses its own Visitor so
		// that the session carries over to the file requests.
		r = new Visitor(site).post("wa/viewAreaRiservata", "id", String.valueOf(areaRiservata), "login", "1", "u", "mario@example.org", "p", "sbagliata");
		assertTrue(r.body().contains("Accesso non riuscito"), r.body());
		Visitor mario = new Visitor(site);
		r = mario.post("wa/viewAreaRiservata", "id", String.valueOf(areaRiservata), "login", "1", "u", "mario@example.org", "p", "segreta");
		assertTrue(r.body().contains("<p class=\"logged\">mario@example.org</p>") && !r.body().contains(">luca@example.org</a>"), r.body());
		HttpResponse<byte[]> f = mario.bytes("wa/viewFile?id=" + privateFile);
		assertEquals(200, f.statusCode());
		assertEquals("listino prezzi 2024", new String(f.body(), StandardCharsets.UTF_8));
		// A known type is sent inline, with the title and extension as the file name.
		assertEquals("inline; filename=\"Listino.txt\"", f.headers().firstValue("content-disposition").orElse(""));
		// a type the machine does not know is downloaded, its name completed with the extension
		f = mario.bytes("wa/viewFile?id=" + drawing);
		assertEquals("attachment; filename=\"Disegno.xqz\"", f.headers().firstValue("content-disposition").orElse(""));
		assertEquals("application/octet-stream", f.headers().firstValue("Content-Type").orElse(""));
		// Another user's file and an anonymous request both give 403, and an unknown id gives 404.
		assertEquals(403, mario.bytes("wa/viewFile?id=" + othersFile).statusCode());
		assertEquals(403, new Visitor(site).bytes("wa/viewFile?id=" + privateFile).statusCode());
		assertEquals(404, mario.bytes("wa/viewFile?id=99999").statusCode());
	}

	@Test
	void theContentTreeAddsASectionToTheSiteAndANewsThatItsNewsListShows() throws Exception {
		SiteProgram b = site.visitor();
		String wosid = SiteFixtures.backOffice(b);
		// The id returned for the new section is the parent of the content page and the id used
		// for the news list URL.
		int section = SiteFixtures.addFromTree(b, wosid, 1, XTClass.SECTION, "Eventi");
		SiteFixtures.addFromTree(b, wosid, section, XTClass.CONTENT, "Open day");
		assertEquals("Open day", titles(new Visitor(site).get("wa/viewNewsList?id=" + section).body(), "news"));
	}
}
