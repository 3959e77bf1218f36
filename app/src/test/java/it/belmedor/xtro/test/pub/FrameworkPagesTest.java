/*
 * Checks the public pages the framework renders over HTTP. start builds, under the site container,
 * a section with pages limited by language and by country, a content page with hidden description
 * metadata and a processed image, a cookie banner container and a video page; the tests then fetch
 * pages through fresh Browsers and look for the expected markup. One test reads the database
 * directly to check the geographic data recorded at the first start.
 */
package it.belmedor.xtro.test.pub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.http.HttpResponse;

import org.json.JSONArray;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTMetaData;
import it.belmedor.xtro.appserver.admin.tools.ImageProcessor;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.test.SiteProgram;

/**
 * The framework on a fresh edilmatic: the visitor's lists by language and country, the page-building components on its
 * pages, the site container's first title, the geographic data's version and regions.
 */
class FrameworkPagesTest {

	static final String DB = "xtcms_test_edilmatic";
	static SiteProgram site;
	static Integer section, content, video;

	static XTContainer page(XTContainer parent, XTClass clazz, String title) {
		// Each page is created published, with a title only in "ita".
		XTContainer c = parent.createContainer(clazz, null);
		c.setIsPublished(true);
		c.title("ita", true).setTheContent(title);
		return c;
	}

	@BeforeAll
	static void start() throws Exception {
		// The repository root is a not-yet-created subfolder of a fresh temporary directory, set
		// before the site starts.
		System.setProperty("XT.DOCUMENT_ROOT_PATH", java.nio.file.Files.createTempDirectory("xtro").resolve("repository").toString());
		site = SiteProgram.start(it.belmedor.xtro.edilmatic.Application.class, DB);
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer s = page(AppSupport.Site(ec), XTClass.SECTION, "Beta");
		XTContainer c = page(s, XTClass.CONTENT, "Per tutti");
		// One page limited to Italian and one limited to Switzerland, so the list test can tell
		// both filters apart from the unrestricted page.
		page(s, XTClass.CONTENT, "Solo in italiano").setThePublishedLanguages("[\"ita\"]");
		page(s, XTClass.PHOTO_GALLERY, "Cantieri svizzeri").setThePublishedCountries("[\"CH\"]");
		XTMetaData description = XTMetaData.createXTMetaData(ec);
		description.setContainer(c);
		// Stored hidden under the key "description"; the page test expects its value in the
		// description meta tag.
		description.setTheSecretKey("description");
		description.setTheValue("Macchine per cantieri");
		description.setFlagHidden(true);
		XTContainer banner = page(AppSupport.Site(ec), XTClass.CONTENT, "Cookie");
		// Named CookiesBanner; the page tests expect its content on pages fetched without the
		// policy cookie.
		banner.setTheName("CookiesBanner");
		banner.content("ita", true).setTheContent("<p>Usiamo i cookie</p>");
		XTContainer image = c.createContainer(XTClass.MULTIMEDIA_CONTENT, XTContainer.DefaultLayoutPosition, true, null);
		// Saved before the image is processed, so the new container is stored when ImageProcessor
		// works on it.
		ec.saveChanges();
		File png = File.createTempFile("cantiere", ".png");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
		// Given the png's path, its file name and "ita"; the page test later expects that file
		// name as the image's alt text.
		new ImageProcessor(image).waitProcess(png.getPath(), "cantiere.png", "ita");
		XTContainer v = page(s, XTClass.CONTENT, "Cantiere in video");
		v.setTheDirectActionName("viewVideo");
		XTContainer clip = v.createContainer(XTClass.MULTIMEDIA_CONTENT, XTContainer.DefaultLayoutPosition, true, null);
		ec.saveChanges();
		File mp4 = File.createTempFile("cantiere", ".mp4");
		// Only a few header bytes are written; the video test checks the markup that links the
		// file, not playback.
		java.nio.file.Files.write(mp4.toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		new ImageProcessor(clip).waitProcess(mp4.getPath(), "cantiere.mp4", "ita");
		ec.saveChanges();
		video = v.idXTContainer();
		section = s.idXTContainer();
		content = c.idXTContainer();
	}

	@AfterAll
	static void stop() {
		site.stop();
	}

	@Test
	void anonymousListsHoldOnlyThePagesPublishedForTheRequestsLanguageAndCountry() throws Exception {
		String eng = new Browser(site).get("wa/viewSection?id=" + section + "&lang=eng").body();
		assertTrue(eng.contains(">Per tutti</a>") && !eng.contains("Solo in italiano"), eng);
		// Italian with country IT shows the Italian-only page but hides the Swiss gallery, which
		// appears only with CH.
		String it = new Browser(site).get("wa/viewSection?id=" + section + "&lang=ita&countryCode=IT").body();
		assertTrue(it.contains(">Solo in italiano</a>") && !it.contains("Cantieri svizzeri"), it);
		assertTrue(new Browser(site).get("wa/viewSection?id=" + section + "&lang=ita&countryCode=CH").body().contains(">Cantieri svizzeri</a>"));
	}

	@Test
	void pagesShowTheMenuTheSeoAndOgTagsTheCookieBannerAndMultimedia() throws Exception {
		String home = new Browser(site).get("wa/default").body();
		assertTrue(home.contains("<title>edilmatic</title>") && home.contains("<meta property=\"og:title\" content=\"edilmatic\">"), home);
		assertTrue(home.contains("<ul class=\"ul-level-1\"><li class=\"li-level-1 ") && home.contains("><span>Beta</span></a></li></ul>"), home);
		assertTrue(home.contains("<p>Usiamo i cookie</p>"), home);
		String page = new Browser(site).get("wa/viewContent?id=" + content).body();
		// The title joins page, section and site titles with "<", which appears escaped as &lt; in
		// the markup.
		assertTrue(page.contains("<title>Per tutti&lt;Beta&lt;edilmatic</title>") && page.contains("<meta name=\"description\" content=\"Macchine per cantieri\">")
				&& page.contains("<meta property=\"og:title\" content=\"Per tutti\">"), page);
		assertTrue(page.contains("<li class=\"li-level-1 in-path ") && page.contains("<p>Usiamo i cookie</p>"), page);
		assertTrue(page.contains("<img alt=\"cantiere.png\" src=\"/cgi-bin/WebObjects/edilmatic.woa/wa/XTDirectAction/viewMultimediaContent?id="), page);
		// With the policy cookie sent as a request header, the banner text is absent.
		String accepted = new Browser(site).get("wa/viewContent?id=" + content, "Cookie", "xt-ok-cookie-policy=true").body();
		assertFalse(accepted.contains("Usiamo i cookie"), accepted);
	}

	@Test
	void pagesAreWrappedInTheSiteWrapperWithGoogleAnalyticsOnlyWhenItsSiteIdIsSet() throws Exception {
		String page = new Browser(site).get("wa/viewSection?id=" + section + "&lang=eng").body();
		assertTrue(page.contains("<body class=\"eng ViewSection\">") && !page.contains("analytics"), page);
		// Setting this system property is expected to add the analytics snippet; it is cleared in
		// finally so later tests again see pages without it.
		System.setProperty("it.belmedor.xtro.gaSiteID", "UA-1234-1");
		try {
			page = new Browser(site).get("wa/viewSection?id=" + section).body();
			// The analytics script must come before the closing body tag.
			assertTrue(page.contains("ga('create', 'UA-1234-1');ga('send', 'pageview');</script>") && page.indexOf("analytics.js") < page.indexOf("</body>"), page);
		} finally {
			System.clearProperty("it.belmedor.xtro.gaSiteID");
		}
	}

	@Test
	void theVideoPageShowsItsVideoThoughTheVideoJsFilesAreNotShipped() throws Exception {
		String page = new Browser(site).get("wa/viewSection?id=" + section).body();
		assertTrue(page.contains("/wa/viewVideo?id=" + video + "&"), page);
		HttpResponse<String> r = new Browser(site).get("wa/viewVideo?id=" + video);
		assertEquals(200, r.statusCode(), r.body());
		assertTrue(r.body().matches("(?s).*<video controls src=\"[^\"]*/ita-\\d+\\.mp4\" ></video>.*") && r.body().contains("video-js/video.js\"></script>"), r.body());
		// A browser user-agent header changes the video tag: it gains a data-setup attribute with
		// a tech order.
		String firefox = new Browser(site).get("wa/viewVideo?id=" + video, "User-Agent", "Mozilla/5.0 Firefox/120.0").body();
		assertTrue(firefox.contains(".mp4\" data-setup = '{ \"techOrder\": [\"flash\", \"html5\"]}'></video>"), firefox);
	}

	@Test
	void theBackOfficeSearchFindsASectionRightUnderTheFreshSite() throws Exception {
		HttpResponse<String> r = new Browser(site).get("wa/XTBEDirectAction/searchContainersAutocomplete?term=Beta");
		assertEquals(200, r.statusCode(), r.body());
		JSONArray found = new JSONArray(r.body());
		assertEquals(1, found.length(), r.body());
		assertTrue(found.getJSONObject(0).getString("label").startsWith("edilmatic/Beta ("), r.body());
		// The label gives the path from the site to the section, followed by a parenthesised part.
		assertFalse(found.getJSONObject(0).getString("label").contains("Senza titolo"), r.body());
	}

	@Test
	void theFirstStartRecordsTheGeographicDataVersionWithItsRegions() throws Exception {
		try (java.sql.Connection c = SiteProgram.database(DB); java.sql.Statement st = c.createStatement()) {
			java.sql.ResultSet v = st.executeQuery("SELECT theVers FROM __XPDBVERS");
			// Checks a single version row holding 1, then one known region row.
			assertTrue(v.next() && v.getInt(1) == 1 && !v.next(), "one version row");
			java.sql.ResultSet r = st.executeQuery("SELECT region_name FROM XPRegion WHERE theISO3166_2 = 'PT-11'");
			assertTrue(r.next() && "Lisboa".equals(r.getString(1)));
		}
	}
}
