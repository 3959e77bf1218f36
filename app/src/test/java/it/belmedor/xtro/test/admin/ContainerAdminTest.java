/*
 * Exercises the back office content tree through its edit, add, trash and ajax actions, checking
 * each effect in the database with Admin.sql. start builds one fixture for the class: root, the
 * editor redattore in the group Redazione with editing on, the editor limitato limited by the
 * inheritance string ABCDE, and the sections Alpha and Beta under the site. Only Alpha is given
 * that inheritance. The tests share and change these rows; Beta, for example, gains children, a
 * group privilege and a new published-languages value.
 */
package it.belmedor.xtro.test.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.XTUsersGroup;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.test.SiteProgram;
import it.belmedor.xtro.utilities.XTQ;

/** The content tree in the back office: edit a container, create/duplicate/move/publish/trash/restore/purge, rights and publication scope. */
class ContainerAdminTest {

	static SiteProgram site;
	/**
	 * Ids of the site root and of both sections, copied after the last saveChanges so that tests
	 * can put them in URLs and SQL.
	 */
	static int siteId, alpha, beta;

	@BeforeAll
	static void start() throws Exception {
		site = Admin.start();
		Admin.user("root", "Root.2024", XTUser.LEVEL_SUPER_ADMIN_USER, true);
		EOEditingContext ec = ERXEC.newEditingContext();
		// localInstanceIn brings the user returned by Admin.user into this editing context, so
		// that it can join the group saved below.
		XTUser editor = Admin.user("redattore", "Redattore.2024", XTUser.LEVEL_EDITOR_USER, false).localInstanceIn(ec);
		XTUsersGroup group = XTUsersGroup.createXTUsersGroup(ec);
		group.setTheName("Redazione");
		group.setFlagEditing(true);
		group.addToUsersRelationship(editor);
		XTUser limited = Admin.user("limitato", "Limitato.2024", XTUser.LEVEL_EDITOR_USER, false).localInstanceIn(ec);
		Admin.cms(editor);
		Admin.cms(limited);
		// This is the same inheritance string that Alpha alone receives below, and the privilege
		// test shows that it confines this editor to Alpha.
		limited.setTheInheritance("ABCDE");
		XTContainer root = AppSupport.Site(ec);
		XTContainer a = root.createContainer(XTClass.SECTION, XTContainer.DefaultLayoutPosition, true, null);
		XTContainer b = root.createContainer(XTClass.SECTION, XTContainer.DefaultLayoutPosition, true, null);
		// The sections are saved first. Their Italian titles and Alpha's inheritance are set
		// afterwards and stored by the second save.
		ec.saveChanges();
		a.title("ita", true).setTheContent("Alpha");
		b.title("ita", true).setTheContent("Beta");
		a.applyInheritance(null, "ABCDE");
		ec.saveChanges();
		siteId = root.idXTContainer();
		alpha = a.idXTContainer();
		beta = b.idXTContainer();
	}

	@AfterAll
	static void stop() {
		site.stop();
	}

	/**
	 * Admin pages in these tests are reached with the browser's wosid in the query, so every edit
	 * URL carries it.
	 */
	static String edit(Admin.Browser b, int id) {
		return "wa/XTBEDirectAction/edit?id=" + id + "&wosid=" + b.wosid;
	}

	/**
	 * Returns a container's title in one language, found either through the container's
	 * main-language title or through a title row that names the container as its site. The result
	 * is the single value Admin.sql yields, for example "Alfa & nuova".
	 */
	static String title(int id, String lang) throws Exception {
		return Admin.sql("SELECT t.theContent FROM localized_title t JOIN xt_container c ON c.id_xt_container = ? WHERE t.flag_language_code = ? AND t.flag_kind = 'title'"
				+ " AND (t.id_xt_localized_title = c.id_main_language_title OR t.id_xt_site_title = c.id_xt_container)", id, lang);
	}

	@Test
	void theContainerPageBrowsesTheTreeAndEditsTitlesPerLanguageAndTheLock() throws Exception {
		Admin.Browser b = Admin.root(site);
		HttpResponse<String> sitePage = b.get(edit(b, siteId));
		assertTrue(sitePage.body().contains("class=\"container\">" + siteId + " SITE ita"), sitePage.body());
		assertTrue(sitePage.body().contains("c" + beta + "</a> Beta"), sitePage.body());

		HttpResponse<String> page = b.get(Admin.link(sitePage, "c" + alpha));
		assertTrue(page.body().contains("class=\"container\">" + alpha + " SECTION ita"), page.body());
		// Markup in a posted title is stripped and the ampersand is kept, so "Alfa &
		// <span>nuova</span>" is stored as "Alfa & nuova".
		page = b.post(Admin.form(page, "xt-title"), "xt-title", "Alfa & <span>nuova</span>", "xt-subtitle", "", "save", "Save");
		assertEquals("Alfa & nuova", title(alpha, "ita"));

		// Saving under eng writes a separate eng title and must leave the ita title unchanged.
		page = b.get(Admin.link(page, "eng"));
		assertTrue(page.body().contains("class=\"container\">" + alpha + " SECTION eng"), page.body());
		page = b.post(Admin.form(page, "xt-title"), "xt-title", "Alpha in English", "save", "Save");
		assertEquals("Alpha in English", title(alpha, "eng"));
		assertEquals("Alfa & nuova", title(alpha, "ita"));

		// Lock is posted before a save. The page must then show the locked mark, and flag_lock
		// must read 1.
		page = b.post(Admin.form(page, "xt-title"), "xt-title", "Alpha in English", "lock", "Lock");
		page = b.post(Admin.form(page, "xt-title"), "xt-title", "Alpha in English", "save", "Save");
		assertTrue(page.body().contains("class=\"locked\""), page.body());
		assertEquals("1", Admin.sql("SELECT flag_lock FROM xt_container WHERE id_xt_container = ?", alpha));
	}

	@Test
	void theContainerPageNeedsAnAdminAndKeepsAnInheritanceLimitedEditorInItsSubtree() throws Exception {
		// Without a session the answer is 403. The limited editor gets 200 on Alpha and 403 on
		// Beta, with the exact body "access denied, privileges".
		assertEquals(403, new Admin.Browser(site).get("wa/XTBEDirectAction/edit?id=" + alpha).statusCode());
		Admin.Browser limited = Admin.login(site, "limitato", "Limitato.2024");
		assertEquals(200, limited.get(edit(limited, alpha)).statusCode());
		HttpResponse<String> other = limited.get(edit(limited, beta));
		assertEquals(403, other.statusCode());
		assertEquals("access denied, privileges", other.body());
	}

	@Test
	void containersAreCreatedDuplicatedMovedPublishedTrashedRestoredAndPurged() throws Exception {
		Admin.Browser b = Admin.root(site);
		// The titles arrive as one parameter split at newlines (%0A), so Uno and Due make two
		// published CONTENT children of Beta. The answer is a 302 back to Beta's edit page.
		HttpResponse<String> added = b.get("wa/XTBEDirectAction/addContainers?class=CONTENT&id=" + beta + "&titles=Uno%0ADue&published=true&wosid=" + b.wosid);
		assertEquals(302, added.statusCode());
		assertTrue(added.headers().firstValue("Location").orElse("").contains("edit?id=" + beta), added.headers().map().toString());
		// Counts only CONTENT children that are not flagged deleted, so trashed rows drop out of
		// this count.
		String children = "SELECT COUNT(*) FROM xt_container WHERE id_parent_container = ? AND flag_container_class = 'CONTENT' AND flagDeleted = 0";
		assertEquals("2", Admin.sql(children, beta));
		// Admin.sql with this query expects a single match, so uno and due are read before the
		// duplicate below creates a second Uno.
		String titled = "SELECT c.id_xt_container FROM xt_container c JOIN localized_title t ON t.id_xt_localized_title = c.id_main_language_title WHERE t.theContent = ?";
		int uno = Integer.parseInt(Admin.sql(titled, "Uno"));
		int due = Integer.parseInt(Admin.sql(titled, "Due"));

		// ids is a bracketed list. Afterwards Beta has 3 live children, two of them titled Uno,
		// counted by turning the select into COUNT(*) and adding the parent condition.
		HttpResponse<String> copied = b.post("wa/XTAjaxAdminDirectAction/massiveDuplicate", "ids", "[" + uno + "]", "wosid", b.wosid);
		assertTrue(copied.body().contains("edit?id=" + uno), copied.body());
		assertEquals("3", Admin.sql(children, beta));
		assertEquals("2", Admin.sql(titled.replace("c.id_xt_container", "COUNT(*)") + " AND c.id_parent_container = ?", "Uno", beta));

		// A destination id makes massiveEdit move Due under Alpha.
		b.post("wa/XTAjaxAdminDirectAction/massiveEdit", "ids", "[" + due + "]", "idXTContainerDestination", "" + alpha, "wosid", b.wosid);
		assertEquals("" + alpha, Admin.sql("SELECT id_parent_container FROM xt_container WHERE id_xt_container = ?", due));

		// With draft 1, massivePublish sets flag_draft to 1.
		b.post("wa/XTAjaxAdminDirectAction/massivePublish", "ids", "[" + due + "]", "draft", "1", "wosid", b.wosid);
		assertEquals("1", Admin.sql("SELECT flag_draft FROM xt_container WHERE id_xt_container = ?", due));

		String deleted = "SELECT flagDeleted FROM xt_container WHERE id_xt_container = ?";
		// Trashing only sets flagDeleted to 1, so both rows are still there to be restored or
		// purged.
		b.post("wa/XTAjaxAdminDirectAction/massiveTrash", "ids", "[" + uno + "," + due + "]", "wosid", b.wosid);
		assertEquals("1", Admin.sql(deleted, uno));
		assertEquals("1", Admin.sql(deleted, due));

		HttpResponse<String> trash = b.get("wa/XTBEDirectAction/viewTrash?wosid=" + b.wosid);
		assertTrue(trash.body().contains("t" + uno) && trash.body().contains("t" + due), trash.body());
		// Each checkbox is named by the container id. The restore is checked with Admin.await
		// instead of a single read.
		trash = b.post(Admin.form(trash, 0), "" + uno, "on", "restore", "Restore");
		Admin.await("0", deleted, uno);
		assertFalse(trash.body().contains("t" + uno), trash.body());

		b.post(Admin.form(b.get("wa/XTBEDirectAction/viewTrash?wosid=" + b.wosid), 0), "" + due, "on", "delete", "Delete");
		// Delete purges Due, so the expected value is null because the row is gone, while Uno
		// stays restored at 0.
		Admin.await(null, deleted, due);
		assertEquals("0", Admin.sql(deleted, uno));
	}

	@Test
	void movingAContainerUpTheListShiftsItsSiblingsDown() throws Exception {
		EOEditingContext ec = ERXEC.newEditingContext();
		// A new section, so that its only children are the three made below.
		XTContainer section = AppSupport.Site(ec).createContainer(XTClass.SECTION, XTContainer.DefaultLayoutPosition, true, null);
		ec.saveChanges();
		int[] ids = new int[3];
		for (int i = 0; i < 3; i++) {
			XTContainer c = section.createContainer(XTClass.CONTENT, XTContainer.DefaultLayoutPosition, true, null);
			c.setThePosition(i);
			ec.saveChanges();
			ids[i] = c.idXTContainer();
		}
		Admin.Browser b = Admin.root(site);
		// The children sit at positions 0, 1 and 2. Delta 2 on the last one takes it from 2 to 0,
		// and the other two shift down, from 0 to 1 and from 1 to 2.
		b.post("wa/XTAjaxAdminDirectAction/moveIndex", "id", "" + ids[2], "delta", "2", "wosid", b.wosid);
		String position = "SELECT the_position FROM xt_container WHERE id_xt_container = ?";
		assertEquals("0", Admin.sql(position, ids[2]));
		assertEquals("1", Admin.sql(position, ids[0]));
		assertEquals("2", Admin.sql(position, ids[1]));
	}

	@Test
	void addingContainersNeedsAClassAParentAndAnAdmin() throws Exception {
		Admin.Browser b = Admin.root(site);
		// A missing class parameter gives 500. Without a session, both the add action and a trash
		// post give 403, and Beta is left undeleted.
		HttpResponse<String> noClass = b.get("wa/XTBEDirectAction/addContainers?id=" + beta + "&wosid=" + b.wosid);
		assertEquals(500, noClass.statusCode());
		assertEquals(403, new Admin.Browser(site).get("wa/XTBEDirectAction/addContainers?class=CONTENT&id=" + beta).statusCode());
		assertEquals(403, new Admin.Browser(site).post("wa/XTAjaxAdminDirectAction/massiveTrash", "ids", "[" + beta + "]").statusCode());
		assertEquals("0", Admin.sql("SELECT flagDeleted FROM xt_container WHERE id_xt_container = ?", beta));
	}

	@Test
	void aGroupPrivilegeSetOnTheContainerPageDecidesWhatAnEditorBrowsesAndLanguagesLimitPublication() throws Exception {
		Admin.Browser root = Admin.root(site);
		HttpResponse<String> page = root.get(edit(root, beta));
		// On Beta's page the group's field is named after the group, Redazione, and posting 50
		// stores a group privilege of 50 for Beta.
		page = root.post(Admin.form(page, "xt-title"), "xt-title", "Beta", "Redazione", "50", "save", "Save");
		assertEquals("50", Admin.sql("SELECT p.flagPrivilege FROM XTContainerGroupPrivilege p JOIN xt_users_group g ON g.id_xt_users_group = p.idXTUsersGroup WHERE p.idXTContainer = ? AND g.the_name = 'Redazione'", beta));

		Admin.Browser editor = Admin.login(site, "redattore", "Redattore.2024");
		// Browsing from the site, the editor sees Beta's link but not Alpha's.
		HttpResponse<String> browse = editor.get(edit(editor, siteId));
		assertTrue(browse.body().contains("c" + beta + "</a>"), browse.body());
		assertFalse(browse.body().contains("c" + alpha + "</a>"), browse.body());

		// After the lang-eng link, the stored published languages are ["ita"], and
		// XTQ.publishedLanguagesQualifier matches Beta for ita and not for eng.
		page = root.get(Admin.link(page, "lang-eng"));
		assertEquals("[\"ita\"]", Admin.sql("SELECT thePublishedLanguages FROM xt_container WHERE id_xt_container = ?", beta));
		EOEditingContext ec = ERXEC.newEditingContext();
		assertEquals(1, XTContainer.fetchXTContainers(ec, XTContainer.ID_XT_CONTAINER.is(beta).and(XTQ.publishedLanguagesQualifier("ita")), null).count());
		assertEquals(0, XTContainer.fetchXTContainers(ec, XTContainer.ID_XT_CONTAINER.is(beta).and(XTQ.publishedLanguagesQualifier("eng")), null).count());
	}
}
