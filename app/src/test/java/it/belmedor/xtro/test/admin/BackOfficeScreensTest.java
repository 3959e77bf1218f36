package it.belmedor.xtro.test.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.test.SiteProgram;

/** The framework's back-office screens, reached from the home page's links or their direct actions, and the jobs their actions do. */
class BackOfficeScreensTest {

	static SiteProgram site;

	@BeforeAll
	static void start() throws Exception {
		site = Admin.start();
		Admin.user("root", "Root.2024", XTUser.LEVEL_SUPER_ADMIN_USER, true);
	}

	@AfterAll
	static void stop() {
		site.stop();
	}

	static Admin.Browser root() throws Exception {
		return Admin.login(site, "root", "Root.2024");
	}

	/** The action URL of the form with the given id. */
	static String form(HttpResponse<String> page, String id) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("<form[^>]*action=\"([^\"]+)\"[^>]*id=\"" + id + "\"").matcher(page.body());
		assertTrue(m.find(), page.body());
		return m.group(1).replace("&amp;", "&");
	}

	static String[] concat(String[] a, String... b) {
		String[] r = java.util.Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	@Test
	void aGroupAndAUserAreEditedFromTheirLists() throws Exception {
		Admin.Browser b = root();
		HttpResponse<String> groups = b.get(Admin.link(b.home, "groups"));
		groups = b.get(Admin.link(groups, "add"));
		groups = b.post(form(groups, "group"), "theName", "Redazione", "flagEditing", "on", "save", "Save");
		assertTrue(groups.body().contains("<p class=\"group\">Redazione</p>"), groups.body());
		assertEquals("1", Admin.sql("SELECT flag_editng FROM xt_users_group WHERE the_name = 'Redazione'"));

		HttpResponse<String> users = b.get(Admin.link(b.home, "users"));
		HttpResponse<String> added = b.post(form(users, "addUser"), "username", "mario", "password", "Mario.2024x", "passwordConfirmation", "Mario.2024x", "add", "Add");
		HttpResponse<String> editor = b.get(added.headers().firstValue("Location").orElseThrow(() -> new AssertionError(added.statusCode() + added.body())));
		assertTrue(editor.body().contains("mario</h1>"), editor.body());
		String[] fields = { "theUsername", "mario", "theEmail", "mario@edilmatic.example", "theName", "Mario", "flagAccessLevel", "1", "Redazione", "on" };
		editor = b.post(form(editor, "user"), concat(fields, "save", "Save"));
		// an editor must already belong to an editing group when saved: the group is applied first
		assertTrue(editor.body().contains("class=\"error\""), editor.body());
		editor = b.post(form(editor, "user"), concat(fields, "apply", "Apply"));
		editor = b.post(form(editor, "user"), concat(fields, "save", "Save"));
		assertTrue(!editor.body().contains("class=\"error\""), editor.body());
		assertEquals("Mario 10", Admin.sql("SELECT CONCAT(the_name, ' ', flag_access_level) FROM xt_users WHERE the_username = 'mario'"));
		assertEquals("Redazione", Admin.sql("SELECT g.the_name FROM xt_users_group g JOIN _xt_user_xt_usersgroup j ON j.id_xt_users_group = g.id_xt_users_group JOIN xt_users u ON u.id_xt_user = j.id_xt_user WHERE u.the_username = 'mario'"));
	}
}
