/*
 * Turns on per-day view counting through a system property, starts the site, and builds a tree
 * under the site root. The tree has a section holding one published page of each class, plus a
 * draft, a deleted and a user-managed content. The home gets a title and a stylesheet. Tests fetch
 * direct actions over HTTP and check the rendered HTML, status codes, the language and draft
 * cookies, the site map and the CSS. The counting test reads the XTCounter table directly over
 * JDBC. page is also used by other test classes as the shared way to make a published container.
 */
package it.belmedor.xtro.test.pub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.test.SiteProgram;

/** The site pages of a container (home, section, content, product, gallery) and their error pages; site map and site CSS. */
class SitePagesTest {

	static final String DB = "xtcms_test_edilmatic";
	static SiteProgram site;
	/**
	 * Ids of the containers made in start; each stands for one visibility case the tests check.
	 */
	static Integer section, content, product, gallery, draft, deleted, reserved;

	/**
	 * Creates a published child of parent with an Italian title, in parent's editing context; the
	 * caller saves.
	 */
	static XTContainer page(XTContainer parent, XTClass clazz, String title) {
		XTContainer c = parent.createContainer(clazz, null);
		c.setIsPublished(true);
		c.title("ita", true).setTheContent(title);
		return c;
	}

	@BeforeAll
	static void start() throws Exception {
		// Set before start so the application sees it at startup, and cleared in stop so it does
		// not carry over to other classes in the same JVM.
		System.setProperty("it.belmedor.xtro.XTCounter.trackCount", "true");
		site = SiteProgram.start(it.belmedor.xtro.edilmatic.Application.class, DB);
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer home = AppSupport.Site(ec);
		home.title("ita", true).setTheContent("Edilmatic home");
		home.setTheStyleSheet("h1 { color: #c00; }");
		XTContainer s = page(home, XTClass.SECTION, "Prodotti");
		XTContainer c = page(s, XTClass.CONTENT, "Chi siamo");
		c.content("ita", true).setTheContent("<p>Testo della pagina</p>");
		c.title("eng", true).setTheContent("About us");
		XTContainer p = page(s, XTClass.PRODUCT, "Betoniera");
		XTContainer g = page(s, XTClass.PHOTO_GALLERY, "Cantieri");
		XTContainer d = page(s, XTClass.CONTENT, "Bozza");
		// Made by page as published, then unpublished here, which turns it into the draft case.
		d.setIsPublished(false);
		XTContainer x = page(s, XTClass.CONTENT, "Cestinato");
		x.setFlagDeleted(true);
		XTContainer r = page(s, XTClass.CONTENT, "Area riservata");
		r.setUserManaged(true);
		// The content stays on the section page but is left out of the site map;
		// siteMapListsThePublishedPagesMarkedForIt relies on this.
		c.setFlagSiteMapPublished(false);
		ec.saveChanges();
		section = s.idXTContainer();
		content = c.idXTContainer();
		product = p.idXTContainer();
		gallery = g.idXTContainer();
		draft = d.idXTContainer();
		deleted = x.idXTContainer();
		reserved = r.idXTContainer();
	}

	@AfterAll
	static void stop() {
		site.stop();
		System.clearProperty("it.belmedor.xtro.XTCounter.trackCount");
	}

	@Test
	void homeShowsTheSiteWithLinksToItsSections() throws Exception {
		HttpResponse<String> r = new Browser(site).get("wa/default");
		assertEquals(200, r.statusCode());
		assertTrue(r.body().contains("<h1>Edilmatic home</h1>"), r.body());
		// The link may be written with an escaped or a raw ampersand; either form passes.
		assertTrue(r.body().contains("wa/viewSection?id=" + section + "&amp;lang=ita\"") || r.body().contains("wa/viewSection?id=" + section + "&lang=ita\""), r.body());
		assertTrue(r.body().contains(">Prodotti</a>"), r.body());
	}

	@Test
	void eachPageClassRendersItsComponentWithTheContainer() throws Exception {
		Browser b = new Browser(site);
		HttpResponse<String> r = b.get("wa/viewSection?id=" + section);
		assertEquals(200, r.statusCode());
		// The section lists only children that are published, not deleted and not user-managed.
		assertTrue(r.body().contains("<h1>Prodotti</h1>") && r.body().contains(">Chi siamo</a>") && !r.body().contains("Bozza")
				&& !r.body().contains("Cestinato") && !r.body().contains("Area riservata"), r.body());
		r = b.get("wa/viewContent?id=" + content);
		assertTrue(r.body().contains("<h1>Chi siamo</h1>") && r.body().contains("<p>Testo della pagina</p>"), r.body());
		assertTrue(b.get("wa/viewProduct?id=" + product).body().contains("<h1>Betoniera</h1>"));
		assertTrue(b.get("wa/viewPhotoGallery?id=" + gallery).body().contains("<h1>Cantieri</h1>"));
	}

	@Test
	void languageComesFromTheRequestThenFromItsCookie() throws Exception {
		Browser b = new Browser(site);
		// The lang parameter picks the language and sets the language cookie, which the next
		// request without lang uses.
		HttpResponse<String> r = b.get("wa/viewContent?id=" + content + "&lang=eng");
		assertTrue(r.body().contains("<h1>About us</h1>"), r.body());
		assertEquals("eng", b.cookie("XT_LANG_COOKIE"));
		assertTrue(b.get("wa/viewContent?id=" + content).body().contains("<h1>About us</h1>"));
		// no English title: the main language's
		assertTrue(b.get("wa/viewSection?id=" + section).body().contains("<h1>Prodotti</h1>"));
		// An explicit lang parameter overrides the cookie.
		assertTrue(b.get("wa/viewContent?id=" + content + "&lang=ita").body().contains("<h1>Chi siamo</h1>"));
	}

	@Test
	void aPageIsOnlyFoundInTheLanguagesItIsPublishedIn() throws Exception {
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer c = page(XTContainer.fetchXTContainer(ec, section), XTClass.CONTENT, "Solo in italiano");
		// Published languages are stored as a JSON array string; a language missing from it gives
		// 404.
		c.setThePublishedLanguages("[\"ita\"]");
		ec.saveChanges();
		Browser b = new Browser(site);
		assertEquals(200, b.get("wa/viewContent?id=" + c.idXTContainer() + "&lang=ita").statusCode());
		assertEquals(404, b.get("wa/viewContent?id=" + c.idXTContainer() + "&lang=eng").statusCode());
	}

	@Test
	void unknownDraftAndDeletedContainersAreNotFound() throws Exception {
		Browser b = new Browser(site);
		// 99999 is used as an id that no container has; each case must give the not-found page.
		for (Integer id : new Integer[] { 99999, draft, deleted }) {
			HttpResponse<String> r = b.get("wa/viewContent?id=" + id);
			assertEquals(404, r.statusCode(), "id " + id);
			assertTrue(r.body().contains("Pagina non trovata"), r.body());
		}
		// showDraft shows the unpublished page and, as the next check proves, keeps drafts visible
		// afterwards through a cookie.
		HttpResponse<String> r = b.get("wa/viewContent?id=" + draft + "&showDraft=true");
		assertEquals(200, r.statusCode());
		assertTrue(r.body().contains("<h1>Bozza</h1>"), r.body());
		assertEquals(200, b.get("wa/viewContent?id=" + draft).statusCode(), "the show-draft cookie keeps drafts visible");
		// A deleted container stays not found even with drafts shown.
		assertEquals(404, b.get("wa/viewContent?id=" + deleted + "&showDraft=true").statusCode());
	}

	@Test
	void aUserManagedContainerIsDeniedToVisitors() throws Exception {
		HttpResponse<String> r = new Browser(site).get("wa/viewContent?id=" + reserved);
		assertEquals(403, r.statusCode());
		assertTrue(r.body().contains("Accesso negato"), r.body());
	}

	@Test
	void errorActionsGiveTheirPages() throws Exception {
		Browser b = new Browser(site);
		HttpResponse<String> r = b.get("wa/containerNotFound");
		assertEquals(404, r.statusCode());
		// The not-found page is still laid out with the site's title.
		assertTrue(r.body().contains("<title>Edilmatic home</title>"), r.body());
		assertEquals(403, b.get("wa/containerAccessDenied").statusCode());
		assertEquals(404, b.get("wa/pageNotFound").statusCode());
	}

	@Test
	void developmentModeSendsPlainPathsToTheirActions() throws Exception {
		Browser b = new Browser(site);
		HttpResponse<String> r = b.get("/");
		// In development mode the root path redirects to the default action inside the .woa path.
		assertEquals(302, r.statusCode());
		assertTrue(r.headers().firstValue("Location").orElse("").endsWith(".woa/wa/default"), r.headers().map().toString());
		r = b.get("/prodotti/chi-siamo");
		assertEquals(302, r.statusCode());
		// A deeper path is passed whole as the name parameter, with its slash encoded as %2F.
		assertTrue(r.headers().firstValue("Location").orElse("").endsWith(".woa/wa/rewrite?name=prodotti%2Fchi-siamo"), r.headers().map().toString());
	}

	@Test
	void siteMapListsThePublishedPagesMarkedForIt() throws Exception {
		HttpResponse<String> r = new Browser(site).get("wa/googleSiteMap");
		assertEquals(200, r.statusCode());
		assertTrue(r.headers().firstValue("Content-Type").orElse("").startsWith("application/xml"), r.headers().map().toString());
		// Expected entries are absolute and include the port the test site listens on.
		String loc = "<loc>http://localhost:" + site.port + "/cgi-bin/WebObjects/edilmatic.woa/wa/";
		assertTrue(r.body().contains(loc + "viewSection?id=" + section + "&lang=ita</loc>"), r.body());
		assertTrue(r.body().contains(loc + "viewProduct?id=" + product + "&lang=ita</loc>"), r.body());
		// The trailing "&" stops a shorter id matching a longer one, for example id=12 inside
		// id=123.
		assertTrue(!r.body().contains("id=" + content + "&") && !r.body().contains("id=" + draft + "&") && !r.body().contains("id=" + reserved + "&"), r.body());
	}

	@Test
	void siteStylesheetIsServedAsCss() throws Exception {
		Browser b = new Browser(site);
		// Both action names must serve the same stored stylesheet.
		for (String action : new String[] { "wa/getCss", "wa/XTDirectAction/css" }) {
			HttpResponse<String> r = b.get(action);
			assertEquals(200, r.statusCode());
			assertTrue(r.headers().firstValue("Content-Type").orElse("").startsWith("text/css"), action + " " + r.headers().map());
			assertEquals("h1 { color: #c00; }", r.body().trim(), action);
		}
	}

	@Test
	void viewsOfTrackedClassesAreCountedPerDay() throws Exception {
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer s = XTContainer.fetchXTContainer(ec, section);
		XTContainer crane = page(s, XTClass.PRODUCT, "Gru");
		XTContainer news = page(s, XTClass.CONTENT, "Fiera");
		ec.saveChanges();
		Browser b = new Browser(site);
		// The product is viewed twice and the content once, so the expected counts are 2 and 0.
		b.get("wa/viewProduct?id=" + crane.idXTContainer());
		b.get("wa/viewProduct?id=" + crane.idXTContainer());
		b.get("wa/viewContent?id=" + news.idXTContainer());
		try (java.sql.Connection c = SiteProgram.database(DB);
				java.sql.PreparedStatement q = c.prepareStatement("SELECT SUM(theHitCount) FROM XTCounter WHERE idXTContainer = ?")) {
			q.setInt(1, crane.idXTContainer());
			try (java.sql.ResultSet r = q.executeQuery()) {
				r.next();
				assertEquals(2, r.getInt(1));
			}
			q.setInt(1, news.idXTContainer());
			try (java.sql.ResultSet r = q.executeQuery()) {
				r.next();
				// With no rows the SUM is SQL NULL, which getInt reads as 0, so this passes
				// whether or not a row exists.
				assertEquals(0, r.getInt(1), "contents are not tracked by default");
			}
		}
	}
}
