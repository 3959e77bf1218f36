package it.belmedor.xtro.test.pub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.json.JSONArray;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.test.SiteProgram;

/** The framework on a fresh edilmatic: the visitor's lists by language and country, the site container's first title. */
class FrameworkPagesTest {

	static final String DB = "xtcms_test_edilmatic";
	static SiteProgram site;
	static Integer section;

	static XTContainer page(XTContainer parent, XTClass clazz, String title) {
		XTContainer c = parent.createContainer(clazz, null);
		c.setIsPublished(true);
		c.title("ita", true).setTheContent(title);
		return c;
	}

	@BeforeAll
	static void start() throws Exception {
		site = SiteProgram.start(it.belmedor.xtro.edilmatic.Application.class, DB);
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer s = page(AppSupport.Site(ec), XTClass.SECTION, "Beta");
		page(s, XTClass.CONTENT, "Per tutti");
		page(s, XTClass.CONTENT, "Solo in italiano").setThePublishedLanguages("[\"ita\"]");
		page(s, XTClass.PHOTO_GALLERY, "Cantieri svizzeri").setThePublishedCountries("[\"CH\"]");
		ec.saveChanges();
		section = s.idXTContainer();
	}

	@AfterAll
	static void stop() {
		site.stop();
	}

	@Test
	void anonymousListsHoldOnlyThePagesPublishedForTheRequestsLanguageAndCountry() throws Exception {
		String eng = new Browser(site).get("wa/viewSection?id=" + section + "&lang=eng").body();
		assertTrue(eng.contains(">Per tutti</a>") && !eng.contains("Solo in italiano"), eng);
		String it = new Browser(site).get("wa/viewSection?id=" + section + "&lang=ita&countryCode=IT").body();
		assertTrue(it.contains(">Solo in italiano</a>") && !it.contains("Cantieri svizzeri"), it);
		assertTrue(new Browser(site).get("wa/viewSection?id=" + section + "&lang=ita&countryCode=CH").body().contains(">Cantieri svizzeri</a>"));
	}

	@Test
	void theBackOfficeSearchFindsASectionRightUnderTheFreshSite() throws Exception {
		HttpResponse<String> r = new Browser(site).get("wa/XTBEDirectAction/searchContainersAutocomplete?term=Beta");
		assertEquals(200, r.statusCode(), r.body());
		JSONArray found = new JSONArray(r.body());
		assertEquals(1, found.length(), r.body());
		assertTrue(found.getJSONObject(0).getString("label").startsWith("edilmatic/Beta ("), r.body());
		assertFalse(found.getJSONObject(0).getString("label").contains("Senza titolo"), r.body());
	}
}
