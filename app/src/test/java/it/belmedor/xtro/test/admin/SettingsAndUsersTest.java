/*
 * Drives the admin back end of a running site over HTTP as a super-admin, then checks each result
 * both in the returned HTML and through the data layer or plain SQL. One site is started before
 * all tests and stopped after them, and the root account is created once. Each test logs in anew
 * through root(). From then on it moves only by direct-action URLs that carry the session id, or
 * by links and forms found in the page the previous step returned. So every step depends on the
 * markup of the page before it.
 */
package it.belmedor.xtro.test.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.eof.ERXEC;
import er.extensions.localization.ERXLocalizer;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTStringLocalizable;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.XTUsersGroup;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.extensions.XTLocalizedString;
import it.belmedor.xtro.test.SiteProgram;
import it.belmedor.xtro.utilities.XtroProperties;

/** The settings, users and newsletter screens, used by their links and forms: strings, global variables, a group's users, the newsletter issues. */
class SettingsAndUsersTest {

	/**
	 * Shared by every test in the class; set in start() and stopped in stop().
	 */
	static SiteProgram site;

	@BeforeAll
	static void start() throws Exception {
		site = Admin.start();
		// Creates the account that root() logs in with, at super-admin level.
		Admin.user("root", "Root.2024", XTUser.LEVEL_SUPER_ADMIN_USER, true);
	}

	@AfterAll
	static void stop() {
		site.stop();
	}

	/**
	 * Each call makes a new login, so a test gets its own session and does not reuse another
	 * test's pages.
	 */
	static Admin.Browser root() throws Exception {
		return Admin.login(site, "root", "Root.2024");
	}

	/**
	 * The wosid parameter binds the request to the browser's session; for example "globalVars"
	 * becomes "wa/XTBEDirectAction/globalVars?wosid=" followed by b.wosid.
	 */
	static HttpResponse<String> action(Admin.Browser b, String action) throws Exception {
		return b.get("wa/XTBEDirectAction/" + action + "?wosid=" + b.wosid);
	}

	/** The action URL of the form whose attributes contain the marker. */
	static String form(HttpResponse<String> page, String marker) {
		// Pattern.quote makes the marker's quotes and equals signs literal. The [^>]* runs keep
		// the match inside one form tag, and the marker has to come after the action attribute in
		// that tag.
		Matcher m = Pattern.compile("<form[^>]*action=\"([^\"]+)\"[^>]*" + Pattern.quote(marker)).matcher(page.body());
		// On no match the test fails and shows the whole page, so a markup change is easy to spot.
		assertTrue(m.find(), page.body());
		// The action attribute is HTML-escaped, so "&amp;" is turned back into "&" before the URL
		// is requested.
		return m.group(1).replace("&amp;", "&");
	}

	@Test
	void aStringsValueIsChangedInItsFormAndReadAnew() throws Exception {
		EOEditingContext ec = ERXEC.newEditingContext();
		ERXLocalizer italian = ERXLocalizer.localizerForLanguage("Italian");
		// a page asks for the label: the string is stored in each language
		assertEquals("Nome", XTLocalizedString.localized(ec, italian, "ita", "Nome"));
		Admin.Browser b = root();
		HttpResponse<String> strings = action(b, "stringLocalization");
		// Captures the Italian row's form action and its hidden id. The text field must still show
		// "Nome", the value the localized() call above stored.
		Matcher m = Pattern.compile("ita=<form method=\"post\" action=\"([^\"]+)\" class=\"value\"><input type=\"hidden\" name=\"id\" value=\"(\\d+)\"/>"
				+ "<input type=\"text\" name=\"value\" value=\"Nome\"/>").matcher(strings.body());
		assertTrue(m.find(), strings.body());
		// The value endpoint answers with the bare body "ok" rather than a page.
		assertEquals("ok", b.post(m.group(1).replace("&amp;", "&"), "id", m.group(2), "value", "Il tuo nome").body());
		// A new editing context and localizer make the value come from storage, not from objects
		// already in memory.
		assertEquals("Il tuo nome", XTLocalizedString.localized(ERXEC.newEditingContext(), ERXLocalizer.localizerForLanguage("Italian"), "ita", "Nome"));
		// Only the Italian row changed; the English row under the stored key "edilmatic.Nome"
		// keeps the seeded text.
		assertEquals("Nome", Admin.sql("SELECT theValue FROM XTStringLocalizable WHERE theKey = 'edilmatic.Nome' AND theLanguageCode = 'eng'"));
	}

	@Test
	void aStringStoredInOneLanguageKeepsItsValueWhenAnotherLanguageAsksForIt() throws Exception {
		EOEditingContext ec = ERXEC.newEditingContext();
		// Only an English row exists for this key before the Italian page asks for it.
		XTStringLocalizable.createXTStringLocalizable(ec, "edilmatic.Cognome", "eng", "Surname");
		ec.saveChanges();
		// the Italian page seeds its row and leaves the English one alone
		assertEquals("Cognome", XTLocalizedString.localized(ec, ERXLocalizer.localizerForLanguage("Italian"), "ita", "Cognome"));
		// The Italian lookup added no second English row and did not overwrite the existing one.
		assertEquals("1", Admin.sql("SELECT COUNT(*) FROM XTStringLocalizable WHERE theKey = 'edilmatic.Cognome' AND theLanguageCode = 'eng'"));
		// The English lookup returns the stored "Surname", not the key.
		assertEquals("Surname", XTLocalizedString.localized(ERXEC.newEditingContext(), ERXLocalizer.localizerForLanguage("English"), "eng", "Cognome"));
	}

	@Test
	void aGlobalVariableIsDeletedFromItsLine() throws Exception {
		Admin.Browser b = root();
		HttpResponse<String> vars = action(b, "globalVars");
		// Each post goes to the add form found in the newest page, so the second add uses the page
		// the first one returned.
		vars = b.post(form(vars, "id=\"addVar\""), "newKey", "shopFax", "newValue", "051 2", "add", "Add");
		vars = b.post(form(vars, "id=\"addVar\""), "newKey", "shopPhone", "newValue", "051 1", "add", "Add");
		assertEquals("051 2", XtroProperties.globalVars().get("shopFax"));
		// The assertions below expect the delete link that Admin.link picks to be the one for
		// shopFax.
		vars = b.get(Admin.link(vars, "delete"));
		// Checks three things on the page: the Italian confirmation for shopFax, no shopFax row
		// left, and the shopPhone row still there.
		assertTrue(vars.body().contains("Variabile shopFax eliminata!") && !vars.body().contains("shopFax=") && vars.body().contains("shopPhone=051 1"), vars.body());
		// The in-memory global variables drop the key as well as the table.
		assertNull(XtroProperties.globalVars().get("shopFax"));
		// Expects shopPhone to be the only key in the whole table, so no other test may leave
		// global variables behind.
		assertEquals("shopPhone", Admin.sql("SELECT GROUP_CONCAT(theKey) FROM XTGlobalVar"));
	}

	@Test
	void aGroupsUsersAreListedAMemberRemovedAndTheUsersExportedToExcel() throws Exception {
		EOEditingContext ec = ERXEC.newEditingContext();
		XTUsersGroup customers = XTUsersGroup.createXTUsersGroup(ec);
		customers.setTheName("clienti");
		XTUser anna = XTUser.createActiveUser(ec, "anna", "Anna.2024x");
		anna.setTheEmail("anna@edilmatic.example");
		anna.setTheSurname("Bianchi");
		anna.setFlagAccessLevel(XTUser.LEVEL_EDITOR_USER);
		anna.addToUsersGroupsRelationship(customers);
		ec.saveChanges();

		Admin.Browser b = root();
		HttpResponse<String> groups = b.get(Admin.link(b.home, "groups"));
		// Captures the group's id from its entry in the select list; that id is then posted to
		// pick the group.
		Matcher option = Pattern.compile("<option value=\"(\\d+)\">clienti</option>").matcher(groups.body());
		assertTrue(option.find(), groups.body());
		groups = b.post(form(groups, "id=\"select\""), "group", option.group(1), "edit", "Edit");
		HttpResponse<String> members = b.get(Admin.link(groups, "Users"));
		// The member line lists index, username, surname and email in that order.
		assertTrue(members.body().contains("<h1 class=\"group\">clienti</h1>") && members.body().contains("1 anna  Bianchi anna@edilmatic.example"), members.body());
		members = b.get(Admin.link(members, "remove"));
		assertFalse(members.body().contains("anna"), members.body());
		// Removing the member empties the whole user–group join table, since anna was its only
		// row.
		assertEquals("0", Admin.sql("SELECT COUNT(*) FROM _xt_user_xt_usersgroup"));

		HttpResponse<String> users = b.get(Admin.link(b.home, "users"));
		HttpResponse<String> excel = b.get(Admin.link(users, "excel"));
		// The export is sent with the application/excel content type, and its body is an HTML
		// table.
		assertEquals("application/excel", excel.headers().firstValue("content-type").orElse(null));
		// anna is still exported from the all-users page after leaving the group. The columns are
		// username, email, an empty one, surname and two more empty ones.
		assertTrue(excel.body().contains("<tr><td>anna</td><td>anna@edilmatic.example</td><td></td><td>Bianchi</td><td></td><td></td></tr>"), excel.body());
	}

	@Test
	void theIssuesListPagesAndTheEditorSavesTheSubject() throws Exception {
		EOEditingContext ec = ERXEC.newEditingContext();
		XTUser root = XTUser.fetchRequiredXTUser(ec, XTUser.THE_USERNAME.is("root"));
		// The campaign is saved on its own before the issues are inserted under it.
		XTContainer campaign = XTContainer.InsertContainer(ec, XTClass.NEWSLETTER.name(), 0, AppSupport.Site(ec), root);
		ec.saveChanges();
		XTContainer first = XTContainer.InsertContainer(ec, XTClass.CONTENT.name(), 0, campaign, root);
		// Positions 0 and 1 tell the two issues apart in the paged list.
		XTContainer second = XTContainer.InsertContainer(ec, XTClass.CONTENT.name(), 1, campaign, root);
		ec.saveChanges();

		Admin.Browser b = root();
		HttpResponse<String> issues = b.get(Admin.link(action(b, "listNewsletterCampaigns"), "n" + campaign.idXTContainer()));
		// With one item per page, each issue falls on a page of its own.
		issues = b.post(form(issues, "class=\"itemsPerPage\""), "itemsPerPage", "1", "itemsPerPageSet", "Per page");
		// The first page holds the issue at position 1 and not the one at position 0.
		assertTrue(issues.body().contains(">n" + second.idXTContainer() + "</a>") && !issues.body().contains(">n" + first.idXTContainer() + "</a>"), issues.body());
		issues = b.get(Admin.link(issues, "next"));
		// The second page shows the position-0 issue, marked as not sent.
		assertTrue(issues.body().contains(">n" + first.idXTContainer() + "</a>") && issues.body().contains("not sent"), issues.body());

		HttpResponse<String> editor = b.get(Admin.link(issues, "n" + first.idXTContainer()));
		// Posting the editor form with saveAndExit stores the subject as the issue's title.
		editor = b.post(form(editor, "id=\"newsletter\""), "theTitle", "Novità di marzo", "saveAndExit", "Save and exit");
		// The subject lands in localized_title as the row of kind 'title' for that issue.
		assertEquals("Novità di marzo", Admin.sql("SELECT theContent FROM localized_title WHERE idXTContainer = ? AND flag_kind = 'title'", first.idXTContainer()));
	}
}
