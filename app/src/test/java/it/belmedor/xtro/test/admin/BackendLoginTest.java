/*
 * Drives the back office login through a running site over HTTP and checks who gets in and how a
 * login is carried between requests. start brings up one site for the whole class and seeds it
 * with two super admins, root and editor, which differ in the boolean passed to Admin.user, and
 * with an end user, reader. The form panel scenarios run under Admin.inProduction. The token
 * challenge, the admin cookie, the account page and the README statement are each checked from
 * their own Admin.Browser. The root password rules are called directly, with no HTTP at all.
 */
package it.belmedor.xtro.test.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.admin.tools.XTRootAccountCreation;
import it.belmedor.xtro.test.SiteProgram;

/** The back office login page and its panel, the login challenge, the admin home, the own profile, the root account, the README's first user. */
class BackendLoginTest {

	/**
	 * Shared by the class's tests and stopped once in stop, so a test's changes stay in the
	 * database for the tests after it; the profile test, for example, renames root and changes
	 * root's password.
	 */
	static SiteProgram site;

	@BeforeAll
	static void start() throws Exception {
		site = Admin.start();
		// The development-mode test expects to land on root's admin home without posting any
		// credentials, and it ties that login to this first super admin.
		Admin.user("root", "Root.2024", XTUser.LEVEL_SUPER_ADMIN_USER, true);
		Admin.user("editor", "Editor.2024", XTUser.LEVEL_SUPER_ADMIN_USER, false);
		// Holds valid credentials but only the end-user level, so that the refusals below can only
		// come from the level.
		Admin.user("reader", "Reader.2024", XTUser.LEVEL_END_USER, false);
	}

	@AfterAll
	static void stop() {
		site.stop();
	}

	@Test
	void loginPanelLogsTheEditorInAndTheSessionCookieCarriesItToTheAdminHome() throws Exception {
		// Production mode is needed here because outside it a plain wa/admin request lands on
		// root's home, as the development-mode test shows, and no login form appears.
		Admin.inProduction(() -> {
			Admin.Browser browser = new Admin.Browser(site);
			HttpResponse<String> login = browser.get("wa/admin");
			assertEquals(200, login.statusCode());
			assertTrue(login.body().contains("name=\"password\""), login.body());

			// The form action comes from the page just received. A wrong password re-renders the
			// panel with status 200 and a LoginError mark, and it must not report a login.
			HttpResponse<String> wrong = browser.post(Admin.form(login, 0), "username", "editor", "password", "nope");
			assertEquals(200, wrong.statusCode());
			assertTrue(wrong.body().contains("LoginError"), wrong.body());
			assertFalse(wrong.body().contains("Logged in as"), wrong.body());

			// This post goes to the form on the error page just returned, not to the first page's
			// form, chaining page to page as a browser would.
			HttpResponse<String> right = browser.post(Admin.form(wrong, 0), "username", "editor", "password", "Editor.2024");
			assertTrue(right.body().contains("Logged in as editor"), right.body());

			// No credentials are sent here, so only the session the browser kept from the
			// successful post can turn wa/admin into the admin home.
			HttpResponse<String> home = browser.get("wa/admin");
			assertTrue(home.body().contains("class=\"admin-home\""), home.body());
			assertFalse(home.body().contains("name=\"password\""), home.body());

			// A brand new Browser carries no session, so the same URL must still show the password
			// form.
			HttpResponse<String> stranger = new Admin.Browser(site).get("wa/admin");
			assertTrue(stranger.body().contains("name=\"password\""), stranger.body());
		});
	}

	@Test
	void anEndUserIsRefusedByThePanelAndByTheChallenge() throws Exception {
		Admin.inProduction(() -> {
			Admin.Browser browser = new Admin.Browser(site);
			// The password is correct, yet the end user must stay on the login form and never see
			// "Logged in as".
			HttpResponse<String> panel = browser.post(Admin.form(browser.get("wa/admin"), 0), "username", "reader", "password", "Reader.2024");
			assertFalse(panel.body().contains("Logged in as"), panel.body());
			assertTrue(panel.body().contains("name=\"password\""), panel.body());
		});
		// Outside production mode, the challenge carries the username, a client-chosen token in
		// clear, and pwd = md5(md5(password) + token), so the plain password never travels.
		Admin.Browser browser = new Admin.Browser(site);
		String token = "t0k3n";
		HttpResponse<String> challenge = browser.get("wa/administration?username=reader&token=" + token + "&pwd=" + Admin.md5(Admin.md5("Reader.2024") + token));
		// A refused challenge answers with a 302 back to wa/administration with errorMessage in
		// the query. Following that Location renders the message as p.error above the login form.
		assertEquals(302, challenge.statusCode());
		String location = challenge.headers().firstValue("Location").orElseThrow();
		assertTrue(location.contains("wa/administration?") && location.contains("errorMessage="), location);
		HttpResponse<String> again = browser.get(location);
		assertTrue(again.body().contains("<p class=\"error\">"), again.body());
		assertTrue(again.body().contains("name=\"password\""), again.body());
	}

	@Test
	void challengeLoginGivesTheAdminHomeAndABackendTokenThatLogsInAgain() throws Exception {
		String token = "a1b2c3";
		// A successful challenge answers 200 with the home page directly, with no redirect, and
		// sets the admin token cookie read next.
		HttpResponse<String> home = new Admin.Browser(site).get("wa/administration?username=editor&token=" + token + "&pwd=" + Admin.md5(Admin.md5("Editor.2024") + token));
		assertEquals(200, home.statusCode());
		assertTrue(home.body().contains("class=\"admin-home\""), home.body());
		String adminToken = Admin.cookie(home, "edilmatic_XTAdminToken");

		// A fresh browser that sends only this cookie must be recognised as editor, because the
		// token alone restores the login.
		HttpResponse<String> back = new Admin.Browser(site).get("wa/administration", "Cookie", "edilmatic_XTAdminToken=" + adminToken);
		assertTrue(back.body().contains("<p class=\"menu\">editor"), back.body());

		// The last two characters are replaced by AA, or by BB when the token already ends in AA,
		// so the forged value always differs. For example, ...Q7x9 becomes ...Q7AA. The forged
		// cookie must not open the home.
		String forgedToken = adminToken.substring(0, adminToken.length() - 2) + (adminToken.endsWith("AA") ? "BB" : "AA");
		HttpResponse<String> forged = new Admin.Browser(site).get("wa/administration", "Cookie", "edilmatic_XTAdminToken=" + forgedToken);
		assertFalse(forged.body().contains("class=\"admin-home\""), forged.body());
	}

	@Test
	void developmentModeLogsInAsTheFirstRootAndTheAccountPageSavesTheProfile() throws Exception {
		// This test is not wrapped in inProduction, and the first wa/admin request must already
		// show root's menu.
		Admin.Browser browser = new Admin.Browser(site);
		HttpResponse<String> home = browser.get("wa/admin");
		assertTrue(home.body().contains("<p class=\"menu\">root"), home.body());

		HttpResponse<String> account = browser.get(Admin.link(home, "account"));
		assertTrue(account.body().contains("class=\"account\">root"), account.body());
		// Form 0 of the account page is the profile form and form 1 is the password form. Each
		// later post uses the form of the page returned by the post before it.
		account = browser.post(Admin.form(account, 0), "theName", "Rita", "theSurname", "Root", "save", "Save");
		// A five-character password must be refused with p.error. The good password is then posted
		// through form 1 of that error page.
		HttpResponse<String> weak = browser.post(Admin.form(account, 1), "thePassword", "short", "thePasswordConfirmation", "short", "changePassword", "x");
		assertTrue(weak.body().contains("<p class=\"error\">"), weak.body());
		browser.post(Admin.form(weak, 1), "thePassword", "Better.2025", "thePasswordConfirmation", "Better.2025", "changePassword", "x");

		// The row is read back in a new editing context. The stored password is the plain MD5 of
		// the new one, with no token involved.
		XTUser root = XTUser.fetchRequiredXTUser(er.extensions.eof.ERXEC.newEditingContext(), XTUser.THE_USERNAME.eq("root"));
		assertEquals("Rita", root.theName());
		assertEquals("Root", root.theSurname());
		assertEquals(Admin.md5("Better.2025"), root.theMD5Password());
	}

	@Test
	void theReadmesStatementMakesAFirstUserWhoLogsInAtAdministration() throws Exception {
		// Looks in ../README.md, relative to the working directory, for a mysql -e command and
		// captures the quoted INSERT INTO XTUser statement.
		Matcher statement = Pattern.compile("mysql -uxtro -pxtro xtcms_\\w+ -e \"(INSERT INTO XTUser [^\"]+)\"")
				.matcher(Files.readString(Path.of("../README.md")));
		assertTrue(statement.find(), "the README's first back-office user");
		// Picks the username and the plain password out of the statement's values; a made-up
		// 'ann', MD5('Pw.1') would give ann and Pw.1.
		Matcher user = Pattern.compile("'(\\w+)', MD5\\('([^']+)'\\)").matcher(statement.group(1));
		assertTrue(user.find(), statement.group(1));
		// The statement runs verbatim against the test database, and try-with-resources closes the
		// statement and the connection.
		try (Connection c = SiteProgram.database(Admin.DB); Statement s = c.createStatement()) {
			s.executeUpdate(statement.group(1));
		}
		Admin.inProduction(() -> {
			Admin.Browser browser = new Admin.Browser(site);
			// The login posts to the form on wa/administration, and the home is then reached by
			// following the returned page's administration link.
			HttpResponse<String> in = browser.post(Admin.form(browser.get("wa/administration"), 0), "username", user.group(1), "password", user.group(2));
			assertTrue(in.body().contains("Logged in as " + user.group(1)), in.body());
			HttpResponse<String> home = browser.get(Admin.link(in, "administration"));
			assertTrue(home.body().contains("class=\"admin-home\"") && home.body().contains("<p class=\"menu\">" + user.group(1)), home.body());
		});
	}

	@Test
	void rootAccountPasswordPolicy() throws Exception {
		// Each case breaks exactly one rule, named in its message: one digit, one special
		// character, no upper case letter, six characters, or a confirmation that differs. The
		// passing value has ten characters, one upper case letter, two specials (. and ,) and two
		// digits.
		assertThrows(Exception.class, () -> XTRootAccountCreation.validatePassword("Abcdefg.,1", "Abcdefg.,1"), "two digits");
		assertThrows(Exception.class, () -> XTRootAccountCreation.validatePassword("Abcdefg.12", "Abcdefg.12"), "two special characters");
		assertThrows(Exception.class, () -> XTRootAccountCreation.validatePassword("abcdef.,12", "abcdef.,12"), "an upper case letter");
		assertThrows(Exception.class, () -> XTRootAccountCreation.validatePassword("Ab.,12", "Ab.,12"), "eight characters");
		assertThrows(Exception.class, () -> XTRootAccountCreation.validatePassword("Abcdef.,12", "Abcdef.,13"), "the same twice");
		assertTrue(XTRootAccountCreation.validatePassword("Abcdef.,12", "Abcdef.,12"));
	}
}
