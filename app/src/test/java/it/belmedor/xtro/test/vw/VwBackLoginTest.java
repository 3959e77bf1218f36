package it.belmedor.xtro.test.vw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.test.SiteProgram;

/** Back-office login, the home each role lands on, the site home settings, logout; the site's back-office accounts and their privileges. */
class VwBackLoginTest {

	static SiteProgram site;
	/**
	 * Id of the alfa site container. It is read after the save and used to look up its title and
	 * the logout redirect.
	 */
	static int dealerSite;

	@BeforeAll
	static void start() throws Exception {
		site = VwBack.start();
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer s = VwBack.dealerSite(ec, "www.alfa.example", "dealer@alfa.example");
		// The three booleans are the contents, newsletter and requests roles in that order, as the
		// home page and account list tests expect.
		VwBack.editor(ec, "www.alfa.example", "contenuti@alfa.example", true, false, false);
		VwBack.editor(ec, "www.alfa.example", "newsletter@alfa.example", false, true, false);
		VwBack.editor(ec, "www.alfa.example", "richieste@alfa.example", false, false, true);
		VwBack.user(ec, "www.alfa.example", "cliente@alfa.example", "Cliente.2024", XTUser.LEVEL_END_USER);
		XTUser off = VwBack.editor(ec, "www.alfa.example", "spento@alfa.example", true, false, false);
		// The account keeps its roles but loses back-office access, so its login must be refused.
		off.setFlagAccessBackend(0);
		VwBack.editor(ec, "www.alfa.example", "limitato@alfa.example", true, false, false);
		VwBack.dealerSite(ec, "www.omega.example", "dealer@omega.example");
		// Four center sections, each a pair of behaviour and title. The limited-access test looks
		// for these titles as menu links.
		for (String[] section : new String[][] { { "viewPage", "Chi siamo" }, { "viewPromozioni", "Promozioni" }, { "viewEventi", "Eventi" }, { "viewServizi", "Servizi" } }) {
			VwBack.child(s, "SECTION", "Center", section[0]).mainLanguageTitle().setTheContent(section[1]);
		}
		ec.saveChanges();
		dealerSite = s.idXTContainer();
	}

	@AfterAll
	static void stop() {
		VwBack.stop(site);
	}

	@Test
	void eachRoleLandsOnItsOwnHome() throws Exception {
		VwBack.Browser b = new VwBack.Browser(site);
		// A contents editor lands on the news home.
		HttpResponse<String> home = b.login("contenuti@alfa.example", "Editor.2024");
		assertTrue(home.body().contains("class=\"be-news\""), home.body());
		assertTrue(home.body().contains("<li>Nuovo listino servizi</li>"), home.body());

		home = new VwBack.Browser(site).login("newsletter@alfa.example", "Editor.2024");
		assertTrue(home.body().contains("class=\"be-newsletter\""), home.body());

		home = new VwBack.Browser(site).login("richieste@alfa.example", "Editor.2024");
		assertTrue(home.body().contains("class=\"be-requests\""), home.body());
	}

	@Test
	void aWrongPasswordAnEndUserAndAnAccountWithoutBackOfficeAccessAreRefused() throws Exception {
		VwBack.Browser b = new VwBack.Browser(site);
		// A wrong password returns the login page. The session then stays anonymous, so a
		// back-office page answers access denied.
		assertTrue(b.login("contenuti@alfa.example", "Sbagliata.1").body().contains("class=\"login\""), b.page.body());
		assertTrue(b.get("wa/BE/users").body().contains("class=\"access-denied\""), b.page.body());
		// An end user's correct password still does not open the back office.
		assertTrue(b.login("cliente@alfa.example", "Cliente.2024").body().contains("class=\"login\""), b.page.body());
		assertTrue(b.login("spento@alfa.example", "Editor.2024").body().contains("class=\"login\""), b.page.body());
		// After the three refused logins the session is still not logged in.
		assertTrue(b.get("wa/BE/beDefault").body().contains("class=\"login\""), b.page.body());
	}

	@Test
	void theSiteHomeSavesTitleAndLegalTextsAndLogoutEndsTheSession() throws Exception {
		VwBack.Browser b = new VwBack.Browser(site);
		b.login("dealer@alfa.example", "Dealer.2024");
		// The site home heading starts from the default title, "Autosalone" followed by the site
		// URL.
		HttpResponse<String> home = b.click("Gestione sito");
		assertTrue(home.body().contains("class=\"be-main\">Autosalone www.alfa.example</h1>"), home.body());
		b.submit("save", "title", "Autosalone Alfa", "disclaimer", "Condizioni Alfa");
		assertTrue(b.page.body().contains("class=\"be-main\">Autosalone Alfa</h1>"), b.page.body());
		// The title is saved on the site container's main language title.
		assertEquals("Autosalone Alfa", VwBack.sql("SELECT t.theContent FROM localized_title t JOIN xt_container c ON t.id_xt_localized_title = c.id_main_language_title"
				+ " WHERE c.id_xt_container = ?", dealerSite));
		// The legal text is saved on the site's Disclaimer container, not on the site container
		// itself.
		assertEquals("Condizioni Alfa", VwBack.sql("SELECT t.the_content FROM localized_content t JOIN xt_container c ON t.id_xt_localized_content = c.id_main_language_content"
				+ " WHERE c.theBehaviour = 'Disclaimer' AND c.the_site_url = 'www.alfa.example'"));

		HttpResponse<String> out = b.be("logout");
		// Logout answers 301 and points to the public view of the dealer's site, by its id.
		assertEquals(301, out.statusCode());
		assertEquals("/Apps/WebObjects/vw.woa/wa/viewSite?id=" + dealerSite, out.headers().firstValue("Location").orElse(null));
		// The same browser is back on the login page once the session is over.
		assertTrue(b.be("beDefault").body().contains("class=\"login\""), b.page.body());
	}

	@Test
	void aRedirectionAskedAtLoginCarriesTheSession() throws Exception {
		VwBack.Browser b = new VwBack.Browser(site);
		// Logs in by GET: pwd is the md5 of the password's md5 followed by the token, here "t1",
		// and redir names where to go after the login.
		HttpResponse<String> r = b.get("wa/BE/be?username=dealer@alfa.example&token=t1&pwd=" + VwBack.md5(VwBack.md5("Dealer.2024") + "t1") + "&redir=/promo/");
		assertEquals(302, r.statusCode());
		// The redirect appends the new session id as the wosid parameter, made of word characters
		// only.
		assertTrue(r.headers().firstValue("Location").orElse("").matches("/promo/\\?wosid=\\w+"), r.headers().map().toString());
		// the session now goes by cookie: a back-office page without the id in the URL
		assertTrue(b.get("wa/BE/users").body().contains("class=\"be-users\""), b.page.body());
	}

	@Test
	void theAccountsOfTheSiteAreListedAndANewOneIsCheckedSavedAndLogsIn() throws Exception {
		VwBack.Browser b = new VwBack.Browser(site);
		b.login("dealer@alfa.example", "Dealer.2024");
		HttpResponse<String> list = b.be("adminUsers");
		// Each list line is an email followed by its role tags; the contents editor has only
		// [contenuti].
		assertTrue(list.body().contains("<li>contenuti@alfa.example\n[contenuti]\n<a"), list.body());
		// The dealer carries all three role tags plus [io].
		assertTrue(list.body().contains("<li>dealer@alfa.example\n[contenuti][newsletter][richieste][io]"), list.body());
		// The end user and the other site's dealer are left out of alfa's accounts.
		assertTrue(!list.body().contains("cliente@") && !list.body().contains("dealer@omega.example"), list.body());

		b.click("Nuovo account");
		// An email already used by another account is rejected by name.
		b.submit("save", "email", "contenuti@alfa.example", "password", "Nuovo.2024", "password-confirmation", "Nuovo.2024");
		assertTrue(b.page.body().contains("Esiste già un utente con l'indirizzo email contenuti@alfa.example"), b.page.body());
		// The password "abc12" is refused even though both fields match.
		b.submit("save", "email", "nuovo@alfa.example", "password", "abc12", "password-confirmation", "abc12");
		assertTrue(b.page.body().contains("La password non è stata specificata correttamente"), b.page.body());
		// Only the newsletter checkbox is ticked, so the account gets the newsletter role alone.
		b.submit("save", "email", "nuovo@alfa.example", "password", "Nuovo.2024", "password-confirmation", "Nuovo.2024", "newsletter", "on");
		assertTrue(b.page.body().contains("<p class=\"success\"><strong>OK!</strong>"), b.page.body());
		// The username is the plain email, extraField020 holds the site, the access level is 10,
		// and the role flags read false true false for contents, newsletter and requests.
		assertEquals("nuovo@alfa.example www.alfa.example 10 false true false", VwBack.sql("SELECT CONCAT_WS(' ', the_username, extraField020, flag_access_level, extra_field_001, extra_field_002,"
				+ " extra_field_003) FROM XTUser WHERE the_email = 'nuovo@alfa.example'"));
		// The new account logs in and lands on the newsletter home.
		assertTrue(new VwBack.Browser(site).login("nuovo@alfa.example", "Nuovo.2024").body().contains("class=\"be-newsletter\""));
	}

	@Test
	void aContentsManagerWithLimitedAccessSeesOnlyTheSectionsAllowed() throws Exception {
		VwBack.Browser editor = new VwBack.Browser(site);
		editor.login("limitato@alfa.example", "Editor.2024");
		HttpResponse<String> menu = editor.click("Gestione sito");
		// With no limits set, all four seeded sections are offered.
		for (String section : new String[] { "Chi siamo", "Promozioni", "Eventi", "Servizi" }) {
			assertTrue(menu.body().contains(">" + section + "</a>"), menu.body());
		}

		VwBack.Browser b = new VwBack.Browser(site);
		b.login("dealer@alfa.example", "Dealer.2024");
		b.be("adminUsers");
		b.click("Modifica limitato@alfa.example");
		// "limit" opens the per-section choices for the contents role. "save" then keeps home
		// page, events and services and leaves promotions unticked.
		b.submit("limit", "contents", "on");
		b.submit("save", "contents", "on", "priv-homepage", "on", "priv-eventi", "on", "priv-service", "on");
		String id = VwBack.sql("SELECT id_xt_user FROM XTUser WHERE the_email = 'limitato@alfa.example'");
		// Flags in the order home page, promotions, events, services: only promotions is 0.
		assertEquals("1 0 1 1", VwBack.sql("SELECT CONCAT_WS(' ', flagHomepage, flagPromozioni, flagEventi, flagService) FROM VWUserPrivileges WHERE idXTUser = ?", id));

		editor = new VwBack.Browser(site);
		editor.login("limitato@alfa.example", "Editor.2024");
		menu = editor.click("Gestione sito");
		// The home page link replaces the "Chi siamo" section, and promotions disappears along
		// with it.
		assertTrue(menu.body().contains(">Eventi</a>") && menu.body().contains(">Servizi</a>") && menu.body().contains(">Home page</a>"), menu.body());
		assertTrue(!menu.body().contains(">Promozioni</a>") && !menu.body().contains(">Chi siamo</a>"), menu.body());

		// Lifting the limit and saving deletes the privileges row altogether, instead of setting
		// its flags.
		b.submit("unlimit", "contents", "on");
		b.submit("save", "contents", "on");
		assertNull(VwBack.sql("SELECT idXTUser FROM VWUserPrivileges WHERE idXTUser = ?", id));
	}
}
