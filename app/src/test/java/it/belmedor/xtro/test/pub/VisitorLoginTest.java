/*
 * Starts the site, adds a user-managed content under the root, an enabled user and a disabled one,
 * and keeps the content id and the enabled user's UID. loggedIn posts the login form to the
 * default action and returns the Browser that now holds the auth cookie. withToken builds a fresh
 * Browser holding only a given token, and me reads the auth status as JSON. Tests check what the
 * cookie, a bearer header and a uid parameter each grant. They also check that logout ends the
 * stored session, and what the remember flag does to the cookie's lifetime and the stored payload.
 */
package it.belmedor.xtro.test.pub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.HttpCookie;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTStoredSession;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.test.SiteProgram;

/** End-user login and logout with the JWT cookie, username and password checks; the API's auth status. */
class VisitorLoginTest {

	static final String DB = "xtcms_test_edilmatic";
	/**
	 * Name of the auth cookie the site sets and that the tests read and plant.
	 */
	static final String COOKIE = "edilmatic_XTAuthToken";
	static SiteProgram site;
	static Integer reserved;
	/**
	 * Used as the uid request parameter in aBearerTokenOrANewsletterUidAlsoLogIn.
	 */
	static String uid;

	@BeforeAll
	static void start() throws Exception {
		site = SiteProgram.start(it.belmedor.xtro.edilmatic.Application.class, DB);
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer r = SitePagesTest.page(AppSupport.Site(ec), XTClass.CONTENT, "Area clienti");
		r.setUserManaged(true);
		XTUser mario = XTUser.createActiveUser(ec, "mario.rossi@example.com", "Cantiere2024");
		mario.setTheName("Mario");
		XTUser off = XTUser.createActiveUser(ec, "spento@example.com", "Cantiere2024");
		// Disabled after creation, so a correct password must still not log this user in.
		off.setFlagEnabled(0);
		ec.saveChanges();
		reserved = r.idXTContainer();
		uid = mario.theUID();
	}

	@AfterAll
	static void stop() {
		site.stop();
	}

	/**
	 * Extra arguments are name/value pairs added after the credentials, so ("xtRemember", "1")
	 * gives a six-entry form.
	 */
	static Browser loggedIn(String... extra) throws Exception {
		Browser b = new Browser(site);
		String[] form = new String[4 + extra.length];
		form[0] = "username";
		form[1] = "mario.rossi@example.com";
		form[2] = "password";
		form[3] = "Cantiere2024";
		System.arraycopy(extra, 0, form, 4, extra.length);
		// Only the status is asserted here; callers judge the login by the cookie it leaves.
		assertEquals(200, b.post("wa/default", form).statusCode());
		return b;
	}

	/**
	 * Headers go as name/value pairs; the body must be a JSON object.
	 */
	static JSONObject me(Browser b, String... headers) throws Exception {
		HttpResponse<String> r = b.get("wa/XTAuthController/me", headers);
		assertEquals(200, r.statusCode(), r.body());
		return new JSONObject(r.body());
	}

	/** A browser that only has the given token as its cookie. */
	static Browser withToken(String token) {
		Browser b = new Browser(site);
		HttpCookie c = new HttpCookie(COOKIE, token);
		// Path "/" and the site's root URI make the cookie go with every request to that port.
		c.setPath("/");
		b.cookies.getCookieStore().add(URI.create("http://localhost:" + site.port + "/"), c);
		return b;
	}

	@Test
	void loginGivesACookieThatLaterLogsTheVisitorIn() throws Exception {
		String token = loggedIn().cookie(COOKIE);
		assertNotNull(token);
		Browser later = withToken(token);
		assertEquals("mario.rossi@example.com", me(later).getJSONObject("frontend").getString("username"));
		HttpResponse<String> r = later.get("wa/viewContent?id=" + reserved);
		assertEquals(200, r.statusCode());
		assertTrue(r.body().contains("<h1>Area clienti</h1>"), r.body());
	}

	@Test
	void aWrongPasswordOrADisabledUserLogsNobodyIn() throws Exception {
		for (String[] form : new String[][] { { "username", "mario.rossi@example.com", "password", "sbagliata" },
				{ "username", "spento@example.com", "password", "Cantiere2024" } }) {
			Browser b = new Browser(site);
			b.post("wa/default", form);
			// A failed login leaves no cookie, a null frontend user and no access to the reserved
			// page.
			assertNull(b.cookie(COOKIE), form[1]);
			assertTrue(me(b).isNull("frontend"));
			assertEquals(403, b.get("wa/viewContent?id=" + reserved).statusCode());
		}
	}

	@Test
	void logoutEndsTheStoredSession() throws Exception {
		Browser b = loggedIn();
		String token = b.cookie(COOKIE);
		HttpResponse<String> r = b.get("wa/logout");
		assertEquals(302, r.statusCode());
		// Logout redirects to the site root.
		assertEquals("/", r.headers().firstValue("Location").orElse(""));
		assertNull(b.cookie(COOKIE), "the cookie is cleared");
		// The old token is tried from a fresh browser, so this checks that the server has dropped
		// the session, not only that the cookie is gone.
		assertTrue(me(withToken(token)).isNull("frontend"), "the old token no longer logs in");
	}

	@Test
	void rememberMeDecidesWhetherTheCookieOutlivesTheBrowser() throws Exception {
		Browser once = loggedIn("xtRemember", "0");
		Browser remembered = loggedIn("xtRemember", "1");
		try (java.sql.Connection c = SiteProgram.database(DB);
				java.sql.ResultSet rows = c.createStatement().executeQuery("SELECT payload FROM XTStoredSession")) {
			String all = "";
			while (rows.next()) {
				all += rows.getString(1);
			}
			assertTrue(all.contains("\"persistent\":false") && all.contains("\"persistent\":true"), all);
		}
		// HttpCookie reports -1 when the cookie has no max age, that is a session cookie.
		assertEquals(-1, maxAge(once), "a session cookie");
		// More than six days, that is 518400 seconds.
		assertTrue(maxAge(remembered) > 6 * 24 * 3600, "kept for the persistent duration");
	}

	static long maxAge(Browser b) {
		for (HttpCookie c : b.cookies.getCookieStore().getCookies()) {
			if (c.getName().equals(COOKIE)) {
				return c.getMaxAge();
			}
		}
		// Returning 0 when the cookie is missing makes both lifetime checks fail.
		return 0;
	}

	@Test
	void aBearerTokenOrANewsletterUidAlsoLogIn() throws Exception {
		String token = loggedIn().cookie(COOKIE);
		// A browser with no cookies, authenticated only by the Authorization header.
		JSONObject m = me(new Browser(site), "Authorization", "Bearer " + token);
		assertEquals("Mario", m.getJSONObject("frontend").getString("name"));
		Browser b = new Browser(site);
		// The UID is URL-encoded; a valid one logs in and leaves the auth cookie.
		assertEquals(200, b.get("wa/viewContent?id=" + reserved + "&uid=" + URLEncoder.encode(uid, StandardCharsets.UTF_8)).statusCode());
		assertNotNull(b.cookie(COOKIE));
		// The same UID with a character added must not log in.
		assertEquals(403, new Browser(site).get("wa/viewContent?id=" + reserved + "&uid=" + uid + "x").statusCode());
	}

	@Test
	void usernameAndPasswordChecks() throws Exception {
		Browser b = new Browser(site);
		// False for a username already taken, true for a free email, false when neither parameter
		// is sent.
		assertEquals("false", b.get("wa/XTAjaxDirectAction/checkUsername?username=mario.rossi@example.com").body());
		assertEquals("true", b.get("wa/XTAjaxDirectAction/checkUsername?email=nuovo@example.com").body());
		assertEquals("false", b.get("wa/XTAjaxDirectAction/checkUsername").body());
		// The short password fails the check and the user's own password passes.
		assertEquals("false", b.get("wa/XTAjaxDirectAction/checkPassword?password=abc").body());
		assertEquals("true", b.get("wa/XTAjaxDirectAction/checkPassword?password=Cantiere2024").body());
	}

	@Test
	void authStatusIsPublicJsonForGetOnly() throws Exception {
		Browser b = new Browser(site);
		HttpResponse<String> r = b.get("wa/XTAuthController/me");
		assertEquals(200, r.statusCode());
		assertEquals("no-store", r.headers().firstValue("Cache-Control").orElse(""));
		JSONObject m = new JSONObject(r.body());
		// With nobody logged in, both users are null and the back-office login URL is still given.
		assertTrue(m.isNull("frontend") && m.isNull("backend") && m.has("backendLoginUrl"), r.body());
		// Only GET is allowed on the status action.
		assertEquals(405, b.post("wa/XTAuthController/me").statusCode());
		r = b.get("wa/XTAuthController/nothing");
		assertEquals(404, r.statusCode());
		// Either a JSON error or the plain message is accepted for an unknown action.
		assertTrue(new JSONObject(r.body()).has("error") || r.body().contains("Unknown action"), r.body());
	}
}
