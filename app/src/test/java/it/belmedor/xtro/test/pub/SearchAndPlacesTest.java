/*
 * Checks the autocomplete and tag actions against a running site. start stores a section with a
 * product, a deleted product and a multimedia page whose titles share a word, plus a user with a
 * surname and a back-office session id, then inserts states, towns and zip codes with plain JDBC.
 * json fetches a path, requires status 200 and parses the body as a JSON array, so each test
 * compares counts, ids or text lines with these fixtures.
 */
package it.belmedor.xtro.test.pub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.PreparedStatement;

import org.json.JSONArray;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.test.SiteFixtures;
import it.belmedor.xtro.test.SiteProgram;

/** Container and user autocompletes, tags; town and zip code autocompletes. */
class SearchAndPlacesTest {

	static final String DB = "xtcms_test_edilmatic";
	static SiteProgram site;
	static Integer section, mixer, trashed;
	static String wosid;

	static void insert(Connection c, String sql, Object... values) throws Exception {
		// Binds values in order to the 1-based placeholders and runs one update; the statement is
		// closed even on failure.
		try (PreparedStatement s = c.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				s.setObject(i + 1, values[i]);
			}
			s.executeUpdate();
		}
	}

	@BeforeAll
	static void start() throws Exception {
		site = SiteProgram.start(it.belmedor.xtro.edilmatic.Application.class, DB);
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer s = SitePagesTest.page(AppSupport.Site(ec), XTClass.SECTION, "Macchine");
		XTContainer m = SitePagesTest.page(s, XTClass.PRODUCT, "Betoniera a bicchiere");
		XTContainer t = SitePagesTest.page(s, XTClass.PRODUCT, "Betoniera vecchia");
		// Deleted, so container search must not return it even when asked for by its id.
		t.setFlagDeleted(true);
		SitePagesTest.page(s, XTClass.MULTIMEDIA_CONTENT, "Betoniera foto");
		XTUser u = XTUser.createActiveUser(ec, "g.verdi@example.com", "Cantiere2024");
		u.setTheSurname("Verdi");
		ec.saveChanges();
		section = s.idXTContainer();
		mixer = m.idXTContainer();
		trashed = t.idXTContainer();
		// The back-office session id, passed as wosid to the admin actions below.
		wosid = SiteFixtures.backOffice(site);
		try (Connection c = SiteProgram.database(DB)) {
			insert(c, "INSERT INTO XPState (state_code, id_country) VALUES (?, ?)", "MI", "IT");
			insert(c, "INSERT INTO XPState (state_code, id_country) VALUES (?, ?)", "RM", "IT");
			// Towns point at states by state_code, and zip codes repeat the town name next to
			// town, state and country ids; the expected lines in the place tests come from these
			// rows.
			insert(c, "INSERT INTO XPTown (idXPTown, theName, idXPState) VALUES (?, ?, ?)", 1, "Milano", "MI");
			insert(c, "INSERT INTO XPTown (idXPTown, theName, idXPState) VALUES (?, ?, ?)", 2, "Melzo", "MI");
			insert(c, "INSERT INTO XPTown (idXPTown, theName, idXPState) VALUES (?, ?, ?)", 3, "Roma", "RM");
			insert(c, "INSERT INTO XPZipCode (idXPZipCode, theZipCode, theTown, idXPTown, idXPState, idXPCountry) VALUES (?, ?, ?, ?, ?, ?)", 1, "20121", "Milano", 1, "MI", "IT");
			insert(c, "INSERT INTO XPZipCode (idXPZipCode, theZipCode, theTown, idXPTown, idXPState, idXPCountry) VALUES (?, ?, ?, ?, ?, ?)", 2, "20066", "Melzo", 2, "MI", "IT");
			insert(c, "INSERT INTO XPZipCode (idXPZipCode, theZipCode, theTown, idXPTown, idXPState, idXPCountry) VALUES (?, ?, ?, ?, ?, ?)", 3, "00118", "Roma", 3, "RM", "IT");
		}
	}

	@AfterAll
	static void stop() {
		site.stop();
	}

	static JSONArray json(String path) throws Exception {
		HttpResponse<String> r = new Browser(site).get(path);
		assertEquals(200, r.statusCode(), r.body());
		// An empty body counts as an empty array.
		return new JSONArray(r.body().isEmpty() ? "[]" : r.body());
	}

	@Test
	void containerAutocompleteFindsPagesByTitleOrId() throws Exception {
		JSONArray found = json("wa/XTBEDirectAction/searchContainersAutocomplete?term=Betoniera");
		// Only the product matches by default: the deleted product is left out, and the multimedia
		// page is found only when its class is asked for.
		assertEquals(1, found.length(), found.toString());
		assertEquals(mixer.intValue(), found.getJSONObject(0).getInt("id"));
		assertTrue(found.getJSONObject(0).getString("label").startsWith("Macchine/Betoniera a bicchiere ("), found.toString());
		// A numeric term finds the container with that id.
		assertEquals(section.intValue(), json("wa/XTBEDirectAction/searchContainersAutocomplete?term=" + section).getJSONObject(0).getInt("id"));
		assertEquals(0, json("wa/XTBEDirectAction/searchContainersAutocomplete?term=Betoniera&exclude=" + mixer).length());
		assertEquals(0, json("wa/XTBEDirectAction/searchContainersAutocomplete?term=Betoniera&container-class=SECTION").length());
		assertEquals(1, json("wa/XTBEDirectAction/searchContainersAutocomplete?term=Betoniera&container-class=MULTIMEDIA_CONTENT").length());
		assertEquals(0, json("wa/XTBEDirectAction/searchContainersAutocomplete?term=" + trashed + "&container-class=SECTION").length());
	}

	@Test
	void tagsArePushedOnAContainerAndAutocompletedPerLanguage() throws Exception {
		Browser b = new Browser(site);
		assertEquals(200, b.get("wa/XTBEDirectAction/pushTags?id=" + mixer + "&lang=ita&tags=betoniere,cantiere&wosid=" + wosid).statusCode());
		assertEquals("[\"betoniere\"]", json("wa/XTBEDirectAction/autocompleteTags?term=beto&lang=ita").toString());
		assertEquals(0, json("wa/XTBEDirectAction/autocompleteTags?term=beto&lang=eng").length());
		EOEditingContext ec = ERXEC.newEditingContext();
		// The pushed tags are stored as the keywords of the Italian content, comma-joined in the
		// order sent.
		assertEquals("betoniere,cantiere", XTContainer.fetchXTContainer(ec, mixer).content("ita", false).theKeywords());
	}

	@Test
	void userAutocompleteMatchesNamesAndAddresses() throws Exception {
		JSONArray found = json("wa/XTAjaxAdminDirectAction/ajaxUsersFetch?term=verdi&wosid=" + wosid);
		assertEquals(1, found.length(), found.toString());
		assertEquals(0, json("wa/XTAjaxAdminDirectAction/ajaxUsersFetch?term=bianchi&wosid=" + wosid).length());
	}

	@Test
	void townAutocompleteFiltersByStateOrCountry() throws Exception {
		Browser b = new Browser(site);
		// Each line is name|id|state_code sorted by name, so Melzo precedes Milano; the term also
		// matches inside names, as "om" finds Roma.
		assertEquals("Melzo|2|MI\nMilano|1|MI\n", b.get("wa/XPAutocompleteAction/searchTowns?q=m&stateCode=MI").body());
		assertEquals("Roma|3|RM\n", b.get("wa/XPAutocompleteAction/searchTowns?q=om&countryID_2=IT").body());
		// Roma lies in RM, so filtering by MI leaves nothing; without any term the answer is
		// empty.
		assertEquals("", b.get("wa/XPAutocompleteAction/searchTowns?q=roma&idXPState=MI").body());
		assertEquals("", b.get("wa/XPAutocompleteAction/searchTowns").body());
	}

	@Test
	void townAutocompleteWithAnUnknownCountryFiltersByNameOnly() throws Exception {
		HttpResponse<String> r = new Browser(site).get("wa/XPAutocompleteAction/searchTowns?q=om&countryID_2=ZZ");
		assertEquals(200, r.statusCode(), r.body());
		// An unknown country code does not empty the list: only the name filter applies.
		assertEquals("Roma|3|RM\n", r.body());
	}

	@Test
	void zipCodeAutocompleteFiltersByTheSelectorsBindings() throws Exception {
		Browser b = new Browser(site);
		// Each line is zip|town id|town|state_code sorted by zip code; 00118 does not match "20".
		assertEquals("20066|2|Melzo|MI\n20121|1|Milano|MI\n", b.get("wa/XPAutocompleteAction/searchZipCodes?q=20").body());
		assertEquals("20121|1|Milano|MI\n", b.get("wa/XPAutocompleteAction/searchZipCodes?q=20&idXPTown=1").body());
		// No RM zip code matches "20", so the state filter leaves nothing.
		assertEquals("", b.get("wa/XPAutocompleteAction/searchZipCodes?q=20&idXPState=RM").body());
	}
}
