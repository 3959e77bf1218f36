/*
 * Drives the back-office content tree and container pages through the links and forms the site
 * renders, then checks the database by SQL. One scenario adds, duplicates, reorders, trashes,
 * restores and purges containers. Another gives a found user the container and takes it off, then
 * switches a group between its own privilege and inheritance. A third applies published languages
 * and a preset, then removes a metadata field and the preset. submit() rebuilds a form post as a
 * browser would make it, so each step sends the fields the previous page rendered. The fixture is
 * built once in start(): a super admin, an end user, an editing group, two sections and a preset.
 */
package it.belmedor.xtro.test.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTMetaDataPreset;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.XTUsersGroup;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.test.SiteProgram;

/** The content tree's container tools and the container's permissions, by the links and forms the back office renders. */
class ContentTreeTest {

	static SiteProgram site;
	/**
	 * Ids of the section used for permissions, of the second section used for languages and
	 * presets, and of the end user.
	 */
	static int section, sheet, mario;

	@BeforeAll
	static void start() throws Exception {
		site = Admin.start();
		Admin.user("root", "Root.2024", XTUser.LEVEL_SUPER_ADMIN_USER, true);
		mario = Admin.user("mario", "Mario.2024", XTUser.LEVEL_END_USER, false).idXTUser();
		EOEditingContext ec = ERXEC.newEditingContext();
		// The group's editing flag is set here; the permissions test finds the group's row by its
		// name "Redazione".
		XTUsersGroup group = XTUsersGroup.createXTUsersGroup(ec);
		group.setTheName("Redazione");
		group.setFlagEditing(true);
		XTContainer c = AppSupport.Site(ec).createContainer(XTClass.SECTION, XTContainer.DefaultLayoutPosition, true, null);
		ec.saveChanges();
		// The second section, kept as sheet, is created only after the first one is saved.
		XTContainer s = AppSupport.Site(ec).createContainer(XTClass.SECTION, XTContainer.DefaultLayoutPosition, true, null);
		// The only preset in this site; the third test reads its id with a bare SELECT on
		// XTMetaDataPreset.
		XTMetaDataPreset p = XTMetaDataPreset.createXTMetaDataPreset(ec);
		p.localizedTitle("ita", true).setTheContent("Prodotto");
		p.createMetaDataModelsRelationship().setTheKey("colore");
		p.createMetaDataModelsRelationship().setTheKey("peso");
		ec.saveChanges();
		c.title("ita", true).setTheContent("Riservata");
		s.title("ita", true).setTheContent("Scheda");
		ec.saveChanges();
		section = c.idXTContainer();
		sheet = s.idXTContainer();
	}

	@AfterAll
	static void stop() {
		site.stop();
	}

	/** Posts the form holding the named field as a browser does: its fields as rendered (ticked boxes only), the pressed button, then the given values in place of theirs. */
	static HttpResponse<String> submit(Admin.Browser b, HttpResponse<String> page, String field, String button, String... values) throws Exception {
		// Admin.form gives the action URL unescaped, while the page renders it with &amp;, so it
		// is escaped again and quoted before it is matched. The form body runs lazily up to the
		// first </form>, across lines.
		String action = Admin.form(page, field);
		Matcher f = Pattern.compile("action=\"" + Pattern.quote(action.replace("&", "&amp;")) + "\"[^>]*>(.*?)</form>", Pattern.DOTALL).matcher(page.body());
		assertTrue(f.find(), page.body());
		List<String> sent = new ArrayList<String>();
		// Three alternatives: any input tag, with its attributes in group 1; a textarea written as
		// <textarea name="...">, with its name in group 2 and text in group 3; or a select written
		// as <select name="...">, with its name in group 4 and options in group 5.
		Matcher m = Pattern.compile("<input([^>]*)>|<textarea name=\"([^\"]+)\">([^<]*)</textarea>|<select name=\"([^\"]+)\">(.*?)</select>", Pattern.DOTALL).matcher(f.group(1));
		while (m.find()) {
			// The name and value come from whichever alternative matched; a select's value is its
			// chosen option.
			String name = m.group(1) != null ? attribute(m.group(1), "name") : m.group(2) != null ? m.group(2) : m.group(4);
			String value = m.group(1) != null ? attribute(m.group(1), "value") : m.group(2) != null ? m.group(3) : selected(m.group(5));
			String type = m.group(1) != null ? attribute(m.group(1), "type") : "";
			// Nameless fields are skipped. Of the submit buttons only the pressed one is sent, and
			// with an empty button name none is. A checkbox goes only if rendered with checked=.
			// Every other input, hidden and text included, is always sent.
			boolean send = name != null && ("submit".equals(type) ? name.equals(button) : !"checkbox".equals(type) || m.group(1).contains("checked="));
			// values holds name/value pairs, so only even indexes are names; a rendered field with
			// one of those names is dropped so that it is replaced, not sent twice.
			for (int i = 0; send && i < values.length; i += 2) {
				send = !values[i].equals(name);
			}
			if (send) {
				sent.add(name);
				// A field with no value attribute is sent as an empty string.
				sent.add(value == null ? "" : value);
			}
		}
		// The overrides follow the rendered fields, in the order given.
		sent.addAll(List.of(values));
		return b.post(action, sent.toArray(new String[0]));
	}

	/**
	 * Value of the first name="..." attribute in the tag, with &amp; unescaped, or null when there
	 * is none; for example the type of ' type="submit" name="save"' is "submit".
	 */
	static String attribute(String tag, String name) {
		Matcher m = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(tag);
		return m.find() ? m.group(1).replace("&amp;", "&") : null;
	}

	/**
	 * Picks the option marked selected="selected", and otherwise the first option, as a browser
	 * would; an option with no value attribute gives its text, and no option at all gives null.
	 */
	static String selected(String options) {
		Matcher m = Pattern.compile("<option( selected=\"selected\")?(?: value=\"([^\"]*)\")?>([^<]*)").matcher(options);
		String first = null;
		while (m.find()) {
			String v = m.group(2) != null ? m.group(2) : m.group(3);
			if (m.group(1) != null) {
				return v;
			}
			first = first == null ? v : first;
		}
		return first;
	}

	/** The href of the row link (up, duplicate, trash ...) of a container in the content tree. */
	static String rowLink(HttpResponse<String> page, String action, int id) {
		// The & required after the id keeps container 12 from matching a row link of container
		// 123.
		Matcher m = Pattern.compile("href=\"([^\"]*/" + action + "\\?id=" + id + "&[^\"]*)\"").matcher(page.body());
		assertTrue(m.find(), page.body());
		return m.group(1).replace("&amp;", "&");
	}

	/**
	 * The lowest-id container whose main-language title equals the given text.
	 */
	static int id(String title) throws Exception {
		return Integer.parseInt(Admin.sql("SELECT c.id_xt_container FROM xt_container c JOIN localized_title t ON t.id_xt_localized_title = c.id_main_language_title"
				+ " WHERE t.theContent = ? ORDER BY c.id_xt_container LIMIT 1", title));
	}

	@Test
	void containersAreAddedDuplicatedMovedTrashedRestoredAndPurgedFromTheContentTree() throws Exception {
		Admin.Browser b = Admin.login(site, "root", "Root.2024");
		// Opens the content tree from the home page's "site" link.
		HttpResponse<String> tree = b.get(Admin.link(b.home, "site"));
		// Fills the add form, found by its titles field, without pressing a named button: two
		// lines in titles give two published sections named Uno and Due.
		HttpResponse<String> added = submit(b, tree, "titles", "", "class", "SECTION", "titles", "Uno\nDue", "published", "true");
		assertEquals(302, added.statusCode());
		tree = b.get(added.headers().firstValue("Location").orElseThrow());
		// The site root's own id, needed to count its children.
		int uno = id("Uno"), due = id("Due"), siteId = AppSupport.Site(ERXEC.newEditingContext()).idXTContainer();
		// Each tree row shows the container as "c<id>" followed by its title.
		assertTrue(tree.body().contains("c" + uno + "</a> Uno") && tree.body().contains("c" + due + "</a> Due"), tree.body());

		// Children of a container that are not in the trash.
		String children = "SELECT COUNT(*) FROM xt_container WHERE id_parent_container = ? AND flagDeleted = 0";
		int before = Integer.parseInt(Admin.sql(children, siteId));
		// Duplication runs in the background: the answer only reports inProgress, so the test
		// waits until the root has one more child before going on.
		assertTrue(b.post(rowLink(tree, "duplicate", uno)).body().contains("\"inProgress\":true"));
		Admin.await("" + (before + 1), children, siteId);
		// The copy is taken to be the highest id under the root.
		int copy = Integer.parseInt(Admin.sql("SELECT MAX(id_xt_container) FROM xt_container WHERE id_parent_container = ?", siteId));

		// The moveIndex link of Due is followed twice, each time from the tree the previous move
		// returned; afterwards Due's row must come before Uno's.
		tree = b.get(rowLink(b.get(rowLink(tree, "moveIndex", due)), "moveIndex", due));
		assertTrue(tree.body().indexOf(">c" + due + "</a>") < tree.body().indexOf(">c" + uno + "</a>"), tree.body());

		String deleted = "SELECT flagDeleted FROM xt_container WHERE id_xt_container = ?";
		// Trashing answers with a URL in its body, which is fetched to get the updated tree.
		tree = b.get(b.post(rowLink(tree, "trash", due)).body());
		assertEquals("1", Admin.sql(deleted, due));
		assertFalse(tree.body().contains(">c" + due + "</a>"), tree.body());
		HttpResponse<String> trash = b.get(Admin.link(tree, "open trash"));
		// The trash lists each item as "t<id> Title" with a restore link.
		Matcher restore = Pattern.compile("t" + due + " Due <a href=\"([^\"]+)\" class=\"restore\"").matcher(trash.body());
		assertTrue(restore.find(), trash.body());
		// After the restore the trash page no longer lists Due, and its flag is back to 0.
		assertFalse(b.get(restore.group(1)).body().contains("t" + due + " Due"), trash.body());
		assertEquals("0", Admin.sql(deleted, due));

		// The bulk trash form's action is read from the tree, and the ids are posted as a JSON
		// array.
		String massiveTrash = Admin.all("action=\"([^\"]*/massiveTrash[^\"]*)\"", tree.body()).get(0).replace("&amp;", "&");
		tree = b.get(b.post(massiveTrash, "ids", "[" + copy + "]").body());
		assertEquals("1", Admin.sql(deleted, copy));
		trash = b.get(Admin.link(tree, "open trash"));
		// Emptying the trash also runs in the background, so the test waits until the copy's row
		// is gone. The restored Due must stay untouched.
		submit(b, trash, "deleteAll", "deleteAll");
		Admin.await(null, deleted, copy);
		assertEquals("0", Admin.sql(deleted, due));
	}

	@Test
	void aUserFoundByTheAutocompleteIsGivenTheContainerAndTakenOffAndAGroupGetsItsOwnPrivilege() throws Exception {
		Admin.Browser b = Admin.login(site, "root", "Root.2024");
		// Opens the section's page from its "c<id>" row in the tree.
		HttpResponse<String> page = b.get(Admin.link(b.get(Admin.link(b.home, "site")), "c" + section));
		// The user autocomplete: group 1 is the text field's name, group 2 the search link written
		// right after it.
		Matcher find = Pattern.compile("<input type=\"text\" name=\"([^\"]+)\"[^>]*class=\"xt-users\"/><a href=\"([^\"]+)\"").matcher(page.body());
		assertTrue(find.find(), page.body());
		// The search answers JSON in which the matching user's id is the "value".
		String found = b.get(find.group(2).replace("&amp;", "&") + "&term=mar").body();
		assertTrue(found.contains("\"value\":" + mario), found);

		// Adding the user only changes the page; the row in JT_XTContainerXTUser appears after the
		// save that follows.
		page = submit(b, page, "addUser", "addUser", find.group(1), "" + mario);
		page = submit(b, page, "save", "save");
		String users = "SELECT COUNT(*) FROM JT_XTContainerXTUser WHERE xTContainerIdXTContainer = ? AND xTUserIdXTUser = ?";
		assertEquals("1", Admin.sql(users, section, mario));
		// The remove button is named per user, so its name is read from the user's list item.
		Matcher remove = Pattern.compile("<li>mario <input type=\"submit\" name=\"([^\"]+)\" value=\"Remove user\"").matcher(page.body());
		assertTrue(remove.find(), page.body());
		// The inner submit presses the remove button on the form that holds save, and the outer
		// one saves the page it returned.
		page = submit(b, submit(b, page, "save", remove.group(1)), "save", "save");
		assertEquals("0", Admin.sql(users, section, mario));

		String privileges = "SELECT COUNT(*) FROM XTContainerGroupPrivilege WHERE idXTContainer = ?";
		// The lazy match across lines takes the first "Own privilege" button after the group's
		// name cell.
		Matcher own = Pattern.compile("Redazione</td>.*?name=\"([^\"]+)\" value=\"Own privilege\"", Pattern.DOTALL).matcher(page.body());
		assertTrue(own.find(), page.body());
		page = submit(b, submit(b, page, "save", own.group(1)), "save", "save");
		// Saving the group's own privilege stores one XTContainerGroupPrivilege row; choosing
		// Inherit and saving deletes it again.
		assertEquals("1", Admin.sql(privileges, section));
		Matcher inherit = Pattern.compile("Redazione</td>.*?name=\"([^\"]+)\" value=\"Inherit\"", Pattern.DOTALL).matcher(page.body());
		assertTrue(inherit.find(), page.body());
		submit(b, submit(b, page, "save", inherit.group(1)), "save", "save");
		assertEquals("0", Admin.sql(privileges, section));
	}

	@Test
	void theContainerPageAppliesThePublishedLanguagesAndDropsAMetadataAndThePreset() throws Exception {
		Admin.Browser b = Admin.login(site, "root", "Root.2024");
		HttpResponse<String> page = b.get(Admin.link(b.get(Admin.link(b.home, "site")), "c" + sheet));
		// Every rendered publishedLanguage field is dropped and "ita" alone is sent, which is
		// stored as the JSON array ["ita"].
		page = submit(b, page, "applyLanguages", "applyLanguages", "publishedLanguage", "ita");
		assertEquals("[\"ita\"]", Admin.sql("SELECT thePublishedLanguages FROM xt_container WHERE id_xt_container = ?", sheet));

		// Applies the fixture's preset, whose models add visible metadata fields.
		page = submit(b, page, "preset", "applyPreset", "preset", Admin.sql("SELECT idXTMetaDataPreset FROM XTMetaDataPreset"));
		// the preset's metadata (the editor's SEO part keeps its own, hidden ones)
		String metadatas = "SELECT COUNT(*) FROM XTMetaData WHERE idXTContainer = ? AND NOT flagHidden <=> 1";
		// Visible metadata before the delete, so the test can check that exactly one row goes.
		int count = Integer.parseInt(Admin.sql(metadatas, sheet));
		Matcher delete = Pattern.compile("<li>colore= <a href=\"([^\"]+)\">delete</a>").matcher(page.body());
		assertTrue(delete.find(), page.body());
		page = b.get(delete.group(1));
		assertEquals("" + (count - 1), Admin.sql(metadatas, sheet));

		// Removing the preset deletes all of its visible metadata and clears the container's
		// preset column.
		b.get(Admin.link(page, "remove preset"));
		assertEquals("0", Admin.sql(metadatas, sheet));
		assertEquals(null, Admin.sql("SELECT idXTMetaDataPreset FROM xt_container WHERE id_xt_container = ?", sheet));
	}
}
