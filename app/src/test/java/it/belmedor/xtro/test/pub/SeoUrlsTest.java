/*
 * Starts the site once for the class against its test database, then adds a published section with
 * a content beneath it and keeps both ids for the tests. Each test drives the running site over
 * HTTP through Browser. It runs the URL batch, follows the redirects that a plain path produces
 * until it reaches the container's direct action, and checks stored redirects and name fallbacks.
 * seoTab saves the SEO property and flushes the property caches, so the running site sees the new
 * value. Tests that need the batch switch the tab on themselves, because test order is not fixed
 * and one test turns it off.
 */
package it.belmedor.xtro.test.pub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTContainerAction;
import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.test.SiteProgram;

/** SEO URLs, built by the admin batch (wa/UtilsAction/rewriteURL) and resolved by wa/rewrite. */
class SeoUrlsTest {

	static final String DB = "xtcms_test_edilmatic";
	static SiteProgram site;
	/**
	 * Set by start after the save; every test reads them, and they stay null until start has run.
	 */
	static Integer section, content;

	@BeforeAll
	static void start() throws Exception {
		site = SiteProgram.start(it.belmedor.xtro.edilmatic.Application.class, DB);
		EOEditingContext ec = ERXEC.newEditingContext();
		// The page helper creates a published child with an Italian title; nothing is stored until
		// saveChanges below.
		XTContainer s = SitePagesTest.page(AppSupport.Site(ec), XTClass.SECTION, "Prodotti");
		XTContainer c = SitePagesTest.page(s, XTClass.CONTENT, "Chi siamo");
		// The stored name is what the fallback test later asks for as a URL name, apart from any
		// URL the batch builds from the titles.
		c.setTheName("contatti");
		ec.saveChanges();
		// Read after the save, so the ids are those of the stored rows.
		section = s.idXTContainer();
		content = c.idXTContainer();
	}

	@AfterAll
	static void stop() {
		site.stop();
	}

	/** The back office's SEO tab (the XTPropertyFactory key EnableContainerAction). */
	static void seoTab(boolean on) {
		EOEditingContext ec = ERXEC.newEditingContext();
		XTProperty p = XTProperty.propertyForKey(ec, "XTPropertyFactory.EnableContainerAction", on);
		p.setTheValuesArray(new NSArray<Object>(on));
		ec.saveChanges();
		// Flushed only after saving, so a reload of the cache reads the new value.
		XTProperty.FlushCaches();
	}

	static String location(HttpResponse<?> r) {
		// Gives an empty string when the header is missing, so the contains checks fail with the
		// shown location instead of throwing.
		return r.headers().firstValue("Location").orElse("");
	}

	@Test
	void batchBuildsTheUrlsThatAPlainPathThenReaches() throws Exception {
		// Switched on here too, because the refusal test turns the tab off and may have run first.
		seoTab(true);
		Browser b = new Browser(site);
		HttpResponse<String> r = b.get("wa/UtilsAction/rewriteURL");
		assertEquals(200, r.statusCode());
		assertEquals("ok!", r.body());
		// The plain path goes first to the rewrite action with a 302, then from there to
		// viewContent with a 301.
		r = b.get("/prodotti/chi-siamo");
		assertEquals(302, r.statusCode());
		r = b.get(location(r));
		assertEquals(301, r.statusCode());
		// The third argument prints the actual Location when the check fails.
		assertTrue(location(r).contains("/wa/viewContent?") && location(r).contains("lang=ita") && location(r).contains("id=" + content), location(r));
		assertTrue(b.get(location(r)).body().contains("<h1>Chi siamo</h1>"));
		// A one-segment name resolves to the section itself, reaching viewSection with the
		// section's id.
		r = b.get("wa/rewrite?name=prodotti");
		assertTrue(location(r).contains("/wa/viewSection?") && location(r).contains("id=" + section), location(r));
	}

	@Test
	void batchIsRefusedWhileTheSeoTabIsOff() throws Exception {
		seoTab(false);
		try {
			HttpResponse<String> r = new Browser(site).get("wa/UtilsAction/rewriteURL");
			assertEquals(403, r.statusCode());
		} finally {
			// Restored even when the assertion fails, so later tests find the batch allowed.
			seoTab(true);
		}
	}

	@Test
	void aRenamedPageKeepsItsOldUrlAsARedirect() throws Exception {
		seoTab(true);
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer promotions = SitePagesTest.page(AppSupport.Site(ec), XTClass.SECTION, "Promozioni");
		XTContainer offers = SitePagesTest.page(promotions, XTClass.CONTENT, "Offerte");
		ec.saveChanges();
		Browser b = new Browser(site);
		// The id parameter limits the batch to the new section's subtree.
		String batch = "wa/UtilsAction/rewriteURL?id=" + promotions.idXTContainer();
		assertEquals("ok!", b.get(batch).body());
		assertTrue(location(b.get("wa/rewrite?name=promozioni/offerte")).contains("id=" + offers.idXTContainer()));
		// Changing the Italian title changes the URL the next run builds, for example
		// "promozioni/offerte" becomes "promozioni/offerte-estive".
		offers.title("ita", false).setTheContent("Offerte estive");
		ec.saveChanges();
		// With redirect-old=true the old URL is kept and answers a 301 to the new path, as the
		// next lines check.
		assertEquals("ok!", b.get(batch + "&redirect-old=true").body());
		HttpResponse<String> r = b.get("wa/rewrite?name=promozioni/offerte");
		assertEquals(301, r.statusCode());
		assertEquals("/promozioni/offerte-estive", location(r));
		r = b.get("wa/rewrite?name=promozioni/offerte-estive");
		assertTrue(location(r).contains("id=" + offers.idXTContainer()), location(r));
	}

	@Test
	void aStoredRedirectAnswersItsTarget() throws Exception {
		EOEditingContext ec = ERXEC.newEditingContext();
		// A hand-made action row: URL name, language, status and target are exactly what the
		// rewrite action is expected to send back.
		XTContainerAction a = XTContainerAction.createXTContainerAction(ec, false);
		a.setTheContainerRelationship(XTContainer.fetchXTContainer(ec, section));
		a.setTheLanguageCode("ita");
		a.setTheDirectActionName("viewSection");
		a.setTheURL("catalogo-2019");
		a.setTheHTTPStatusCode(301);
		a.setTheRedirectURL("/prodotti");
		ec.saveChanges();
		HttpResponse<String> r = new Browser(site).get("wa/rewrite?name=catalogo-2019");
		assertEquals(301, r.statusCode());
		assertEquals("/prodotti", location(r));
	}

	@Test
	void anUnknownUrlFallsBackToTheContainerOfThatNameElseNotFound() throws Exception {
		Browser b = new Browser(site);
		// No URL matches this name, so the container whose name was set in start is rendered
		// directly with 200 instead of being redirected to.
		HttpResponse<String> r = b.get("wa/rewrite?name=contatti");
		assertEquals(200, r.statusCode());
		assertTrue(r.body().contains("<h1>Chi siamo</h1>"), r.body());
		r = b.get("wa/rewrite?name=non-esiste");
		assertEquals(404, r.statusCode());
		assertTrue(r.body().contains("Pagina non trovata"), r.body());
	}
}
