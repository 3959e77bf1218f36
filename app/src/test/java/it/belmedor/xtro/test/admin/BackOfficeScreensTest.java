/*
 * Drives the edilmatic back office end to end. The program starts once with a super-admin root
 * user holding the CMS module. Each test logs in anew as root, follows links and posts forms
 * scraped from the pages, then checks the database with Admin.sql. Outgoing SMS and geocoding
 * requests go to one local HTTP server, whose SMS handler records every decoded request body in
 * smsPosts. Tests share one database and never delete what they make, so a test that reads a list,
 * such as the users list, may see rows other tests made and picks its row by text.
 */
package it.belmedor.xtro.test.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTCounter;
import it.belmedor.xtro.XTNewsletterLog;
import it.belmedor.xtro.XTOrder;
import it.belmedor.xtro.XTStringLocalizable;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.XTUsersGroup;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.test.SiteProgram;

/** The framework's back-office screens, reached from the home page's links or their direct actions, and the jobs their actions do. */
class BackOfficeScreensTest {

	/**
	 * Started once for all tests and stopped in stop().
	 */
	static SiteProgram site;
	/**
	 * One server answers both the SMS path and the geocoder path.
	 */
	static HttpServer servers;
	/**
	 * Written by the server's handler thread and read by the test thread, hence a copy-on-write
	 * list.
	 */
	static final List<String> smsPosts = new CopyOnWriteArrayList<String>();

	@BeforeAll
	static void start() throws Exception {
		// the SMS gateway and the geocoder the event editor asks: local servers
		servers = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		servers.createContext("/sms", exchange -> {
			try (InputStream in = exchange.getRequestBody()) {
				// The whole request body is URL-decoded before it is stored, so a check can match
				// plain text such as a message with a space in it.
				smsPosts.add(java.net.URLDecoder.decode(new String(in.readAllBytes(), StandardCharsets.UTF_8), StandardCharsets.UTF_8));
			}
			answer(exchange, "status=success");
		});
		// The geocoder always answers with no results, so the event editor gets no coordinates
		// from it.
		servers.createContext("/geocode", exchange -> answer(exchange, "{\"status\":\"ZERO_RESULTS\",\"results\":[]}"));
		servers.start();
		String local = "http://127.0.0.1:" + servers.getAddress().getPort();
		// These properties are set before Admin.start, so they are already in place when the
		// program runs; the geocoder URL is the server root, with no path.
		System.setProperty("it.skebby.gateway.url", local + "/sms");
		System.setProperty("it.skebby.username", "shop");
		System.setProperty("it.skebby.password", "secret");
		System.setProperty("it.weltelix.googleMaps.apiURL", local);
		// Admin.start also puts the program's repository in a temporary folder.
		site = Admin.start();
		// The user that root() below logs in as: super admin, flagged as root, and given the CMS
		// module by Admin.cms.
		Admin.cms(Admin.user("root", "Root.2024", XTUser.LEVEL_SUPER_ADMIN_USER, true));
	}

	static void answer(com.sun.net.httpserver.HttpExchange exchange, String body) throws java.io.IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		// The length sent is the byte count of the UTF-8 body, not its char count.
		exchange.sendResponseHeaders(200, b.length);
		exchange.getResponseBody().write(b);
		exchange.close();
	}

	@AfterAll
	static void stop() {
		site.stop();
		servers.stop(0);
	}

	/**
	 * A fresh login on each call, so each test gets its own browser, cookies and session id.
	 */
	static Admin.Browser root() throws Exception {
		return Admin.login(site, "root", "Root.2024");
	}

	static HttpResponse<String> action(Admin.Browser b, String action) throws Exception {
		// Adds the session id with ? or & after whatever query the action already carries. For
		// example, "edit?id=7" gives wa/XTBEDirectAction/edit?id=7&wosid=..., and "library" gives
		// .../library?wosid=...
		return b.get("wa/XTBEDirectAction/" + action + (action.contains("?") ? "&" : "?") + "wosid=" + b.wosid);
	}

	/** The action URL of the form with the given id. */
	static String form(HttpResponse<String> page, String id) {
		// The action attribute has to come before the id attribute in the form tag for this
		// pattern to match.
		Matcher m = Pattern.compile("<form[^>]*action=\"([^\"]+)\"[^>]*id=\"" + id + "\"").matcher(page.body());
		assertTrue(m.find(), page.body());
		return m.group(1).replace("&amp;", "&");
	}

	/** The href of the n-th link with the given text. */
	static String link(HttpResponse<String> page, String text, int n) {
		// Counts from 0, so n = 1 is the second link with that text.
		List<String> all = Admin.all("<a href=\"([^\"]+)\"[^>]*>" + Pattern.quote(text) + "</a>", page.body());
		assertTrue(all.size() > n, page.body());
		return all.get(n).replace("&amp;", "&");
	}

	static String[] concat(String[] a, String... b) {
		// Copies a and then b after it: {"x","y"} and "z" give {"x","y","z"}.
		String[] r = java.util.Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	@Test
	void aGroupAndAUserAreEditedFromTheirLists() throws Exception {
		Admin.Browser b = root();
		HttpResponse<String> groups = b.get(Admin.link(b.home, "groups"));
		groups = b.get(Admin.link(groups, "add"));
		// The group form is posted with editing on; the column read below holds it as 1.
		groups = b.post(form(groups, "group"), "theName", "Redazione", "flagEditing", "on", "save", "Save");
		assertTrue(groups.body().contains("<p class=\"group\">Redazione</p>"), groups.body());
		assertEquals("1", Admin.sql("SELECT flag_editng FROM xt_users_group WHERE the_name = 'Redazione'"));

		HttpResponse<String> users = b.get(Admin.link(b.home, "users"));
		HttpResponse<String> added = b.post(form(users, "addUser"), "username", "mario", "password", "Mario.2024x", "passwordConfirmation", "Mario.2024x", "add", "Add");
		// Adding a user answers with a redirect to the new user's editor. With no Location header,
		// the test fails showing the status and body.
		HttpResponse<String> editor = b.get(added.headers().firstValue("Location").orElseThrow(() -> new AssertionError(added.statusCode() + added.body())));
		assertTrue(editor.body().contains("mario</h1>"), editor.body());
		// The group checkbox is named after the group. The access level is posted as "1" and is
		// expected below as 10 in the database.
		String[] fields = { "theUsername", "mario", "theEmail", "mario@edilmatic.example", "theName", "Mario", "flagAccessLevel", "1", "Redazione", "on" };
		editor = b.post(form(editor, "user"), concat(fields, "save", "Save"));
		// an editor must already belong to an editing group when saved: the group is applied first
		assertTrue(editor.body().contains("class=\"error\""), editor.body());
		// Apply keeps the editor open with the group membership applied, after which the same save
		// passes.
		editor = b.post(form(editor, "user"), concat(fields, "apply", "Apply"));
		editor = b.post(form(editor, "user"), concat(fields, "save", "Save"));
		assertFalse(editor.body().contains("class=\"error\""), editor.body());
		assertEquals("Mario 10", Admin.sql("SELECT CONCAT(the_name, ' ', flag_access_level) FROM xt_users WHERE the_username = 'mario'"));
		assertEquals("Redazione", Admin.sql("SELECT g.the_name FROM xt_users_group g JOIN _xt_user_xt_usersgroup j ON j.id_xt_users_group = g.id_xt_users_group"
				+ " JOIN xt_users u ON u.id_xt_user = j.id_xt_user WHERE u.the_username = 'mario'"));

		users = b.get(Admin.link(b.home, "users"));
		// The users list holds root and the new user. The edit link taken is the first or the
		// second, according to which of the two names comes first in the page.
		editor = b.get(link(users, "edit", users.body().indexOf(">mario<") < users.body().indexOf(">root<") ? 0 : 1));
		assertTrue(editor.body().contains("name=\"theName\" value=\"Mario\""), editor.body());
		HttpResponse<String> export = b.get(Admin.link(users, "export"));
		// The export is tab-separated, with an empty column between the name and the group.
		assertTrue(export.body().contains("\nmario\tmario@edilmatic.example\tMario\t\tRedazione\t"), export.body());
	}

	@Test
	void aNewsletterIssueIsListedWithItsLogs() throws Exception {
		EOEditingContext ec = ERXEC.newEditingContext();
		XTUser root = XTUser.fetchRequiredXTUser(ec, XTUser.THE_USERNAME.is("root"));
		// The campaign is saved first, and the issue is then put under it.
		XTContainer campaign = XTContainer.InsertContainer(ec, XTClass.NEWSLETTER.name(), 0, AppSupport.Site(ec), root);
		XTUser alice = XTUser.createActiveUser(ec, "alice", "Alice.2024x");
		ec.saveChanges();
		XTContainer issue = XTContainer.InsertContainer(ec, XTClass.CONTENT.name(), 0, campaign, root);
		ec.saveChanges();
		// One delivery log and one load log, for the same user and issue.
		for (XTNewsletterLog.Types type : new XTNewsletterLog.Types[] { XTNewsletterLog.Types.DELIV, XTNewsletterLog.Types.LOAD }) {
			XTNewsletterLog log = XTNewsletterLog.createXTNewsletterLog(ec);
			log.setIssueRelationship(issue);
			log.setUserRelationship(alice);
			log.setTheType(type.name());
			log.setFlagSentSuccessfull(true);
			log.setDateLog(new NSTimestamp());
		}
		ec.saveChanges();

		Admin.Browser b = root();
		HttpResponse<String> campaigns = action(b, "listNewsletterCampaigns");
		HttpResponse<String> issues = b.get(Admin.link(campaigns, "n" + campaign.idXTContainer()));
		assertTrue(issues.body().contains(">n" + issue.idXTContainer() + "</a>"), issues.body());
		HttpResponse<String> report = b.get(Admin.link(issues, "report"));
		// For these two logs, the counts line must read "1 0".
		assertTrue(report.body().contains("<p class=\"counts\">1 0</p>"), report.body());
		assertTrue(report.body().contains("<p class=\"log\">alice DELIV true"), report.body());
	}

	@Test
	void anSmsCampaignIsWrittenSentToTheGatewayAndItsLogShown() throws Exception {
		EOEditingContext ec = ERXEC.newEditingContext();
		XTUsersGroup customers = XTUsersGroup.createXTUsersGroup(ec);
		customers.setTheName("customers");
		XTUser dario = XTUser.createActiveUser(ec, "dario", "Dario.2024x");
		// The mobile number is stored with its plus sign and spaces.
		dario.mainAddress().setTheMobile("+39 333 1234567");
		dario.addToUsersGroupsRelationship(customers);
		ec.saveChanges();

		Admin.Browser b = root();
		HttpResponse<String> list = b.get(Admin.link(action(b, "listSMSCampaigns"), "add"));
		// theNumberKey names the key path the mobile number is read from, and the group's checkbox
		// picks the recipients.
		list = b.post(form(list, "campaign"), "theMessage", "Saldi oggi", "theSenderNumber", "3330000000", "theNumberKey", "mainAddress.theMobile", "customers", "on",
				"save", "Save");
		assertTrue(list.body().contains("<p class=\"campaign\">Saldi oggi</p>"), list.body());
		// Emptied just before the send, so only the posts of this send are counted.
		smsPosts.clear();
		String send = Admin.link(list, "send");
		// A one-element array, because the lambda below cannot assign a local variable.
		HttpResponse<String>[] sent = new HttpResponse[1];
		// The send runs with development mode off, as inProduction sets it, and mode is set back
		// on afterwards even if the send throws.
		Admin.inProduction(() -> sent[0] = b.get(send));
		assertEquals(1, smsPosts.size());
		// The gateway receives the number as digits only: the stored plus sign and spaces are
		// dropped.
		assertTrue(smsPosts.get(0).contains("recipients[]=393331234567&text=Saldi oggi"), smsPosts.get(0));
		HttpResponse<String> logs = b.get(Admin.link(sent[0], "logs"));
		// The log page shows the number as it is stored, not as it was sent.
		assertTrue(logs.body().contains("<p class=\"log\">+39 333 1234567 Saldi oggi"), logs.body());
	}

	@Test
	void aProductACouponAndAPricingClassAreEditedAndAnOrderListed() throws Exception {
		EOEditingContext ec = ERXEC.newEditingContext();
		XTOrder order = XTOrder.createXTOrder(ec);
		order.setTheName("Anna");
		order.setTheSurname("Bianchi");
		order.setFlagFinalized(true);
		ec.saveChanges();

		Admin.Browser b = root();
		HttpResponse<String> editor = b.get(Admin.link(action(b, "productsBrowser"), "add"));
		HttpResponse<String> products = b.post(form(editor, "product"), "theName", "Mattone", "theSKUCode", "MP-1", "thePrice", "0.85", "theQuantityInStock", "100",
				"saveGoBack", "x");
		// Each product row has an inline name field whose name the page generates; the one for
		// MP-1 is read here.
		List<String> fields = Admin.all("<p class=\"product\">MP-1 <input type=\"text\" name=\"([^\"]+)\"", products.body());
		assertEquals(1, fields.size(), products.body());
		// The second form of the page (index 1) holds the inline fields.
		products = b.post(Admin.form(products, 1), fields.get(0), "Mattone forato", "save", "Save");
		assertEquals("Mattone forato", Admin.sql("SELECT theName FROM xt_product WHERE the_sku_code = 'MP-1'"));

		HttpResponse<String> coupon = b.get(Admin.link(action(b, "discountCoupons"), "add"));
		coupon = b.post(Admin.form(coupon, 0), "theDiscountCode", "ESTATE", "theDescription", "Estate", "theDiscountValue", "10", "save", "Save");
		HttpResponse<String> coupons = b.get(Admin.link(coupon, "back"));
		assertTrue(coupons.body().contains("<p class=\"coupon\">ESTATE</p>"), coupons.body());
		coupon = b.get(Admin.link(coupons, "edit"));
		b.post(Admin.form(coupon, 0), "theDiscountCode", "ESTATE", "theDescription", "Estate", "theDiscountValue", "15", "save", "Save");
		// FORMAT keeps two decimals, so a value of 15 reads back as "15.00".
		assertEquals("15.00", Admin.sql("SELECT FORMAT(theDiscountValue, 2) FROM XTDiscountCoupon WHERE theDiscountCode = 'ESTATE'"));

		HttpResponse<String> classes = b.get(Admin.link(action(b, "pricingClasses"), "add"));
		classes = b.post(form(classes, "pricingClass"), "theName", "rivenditori", "save", "Save");
		// The first edit link, that of the class just added.
		classes = b.get(link(classes, "edit", 0));
		classes = b.post(form(classes, "pricingClass"), "theName", "grossisti", "save", "Save");
		assertTrue(classes.body().contains("<p class=\"pricingClass\">grossisti</p>"), classes.body());
		// One row with the new name: the edit changed the class rather than adding a second one.
		assertEquals("1", Admin.sql("SELECT COUNT(*) FROM xt_pricing_class WHERE the_name = 'grossisti'"));

		HttpResponse<String> orders = b.get(Admin.link(b.home, "orders"));
		// The order is shown with its id followed by a space.
		assertTrue(orders.body().contains("<p class=\"order\">" + order.idXTOrder() + " "), orders.body());
		assertTrue(orders.body().contains("Anna Bianchi"), orders.body());
	}

	@Test
	void aProductWhoseSaveFailsStaysInItsEditorOnSaveAndGoBack() throws Exception {
		Admin.Browser b = root();
		HttpResponse<String> editor = b.get(Admin.link(action(b, "productsBrowser"), "add"));
		// a price beyond the column's digits: the database refuses the save
		editor = b.post(form(editor, "product"), "theName", "Trave", "theSKUCode", "TR-1", "thePrice", "10000000000000000", "theQuantityInStock", "5",
				"saveGoBack", "x");
		// The product editor stays open and shows SaveFailed, instead of going back.
		assertTrue(editor.body().contains("SaveFailed") && editor.body().contains("id=\"product\""), editor.body());
		// sql gives null when there is no row, so no product was stored.
		assertEquals(null, Admin.sql("SELECT theName FROM xt_product WHERE the_sku_code = 'TR-1'"));
	}

	@Test
	void anEventsDateAndAddressAreSavedFromItsEditor() throws Exception {
		EOEditingContext ec = ERXEC.newEditingContext();
		// An event container made straight under the site, without going through the back office.
		XTContainer event = AppSupport.Site(ec).createContainer(XTClass.EVENT, XTContainer.DefaultLayoutPosition, true, null);
		ec.saveChanges();
		Admin.Browser b = root();
		HttpResponse<String> editor = action(b, "edit?id=" + event.idXTContainer());
		assertTrue(editor.body().contains("name=\"theDateStart\""), editor.body());
		// The event editor's form is the one holding the xt-title field.
		b.post(Admin.form(editor, "xt-title"), "xt-title", "Fiera", "theStreet", "Via Emilia 1", "theTown", "Bologna", "theDateStart", "2027-03-01 09:00", "theDateEnd",
				"2027-03-03 18:00", "allDay", "on", "save", "Save");
		// Both date times come back with seconds, and the all-day flag comes back as YES.
		assertEquals("2027-03-01 09:00:00 2027-03-03 18:00:00 YES", Admin.sql("SELECT CONCAT(the_date_start, ' ', the_date_end, ' ', flag_all_day) FROM xt_event WHERE id_xt_container = ?",
				event.idXTContainer()));
		// The town is reached through the event's address id.
		assertEquals("Bologna", Admin.sql("SELECT a.the_town FROM xt_address a JOIN xt_event e ON e.id_xt_address = a.id_xt_address WHERE e.id_xt_container = ?",
				event.idXTContainer()));
	}

	@Test
	void aCountryIsAddedAndEditedAndStatesImportedInTheGeographicExtension() throws Exception {
		Admin.Browser b = root();
		HttpResponse<String> ext = action(b, "editXPExt");
		ext = b.post(form(ext, "addCountry"), "countryID_2", "fr", "countryID_3", "fra", "countryName", "Francia", "add", "Add");
		// A new country shows its two-letter code followed by a text field with its name.
		assertTrue(ext.body().contains("class=\"country\">fr\n<input type=\"text\" name=\"countryName\" value=\"Francia\"/>"), ext.body());
		// The form of the fr row, found by its class and by the code at its start.
		String france = Admin.all("<form method=\"post\" action=\"([^\"]+)\" class=\"country\">fr\n", ext.body()).get(0);
		ext = b.post(france, "countryName", "France", "countryID_3", "fra", "save", "Save");
		assertEquals("France", Admin.sql("SELECT country_name FROM XPCountry WHERE country_id_2 = 'fr'"));
		// Each state line holds the ISO 3166-2 code and, after a tab, the names; "FR-75" is
		// expected to be stored as state code 75.
		b.post(form(ext, "importStates"), "statesToImport", "FR-75\tParis Paris", "import", "Import");
		assertEquals("75 Paris", Admin.sql("SELECT CONCAT(state_code, ' ', main_town) FROM XPState WHERE theISO3166_2 = 'FR-75'"));
	}

	@Test
	void theStylesheetALocalizedStringAndAGlobalVariableAreSaved() throws Exception {
		EOEditingContext ec = ERXEC.newEditingContext();
		// The key exists in Italian only, so the English column shows a link instead of a value.
		XTStringLocalizable.createXTStringLocalizable(ec, "Nome", "ita", "Nome");
		ec.saveChanges();
		Admin.Browser b = root();
		HttpResponse<String> css = action(b, "stylesheetEditor");
		css = b.post(form(css, "stylesheet"), "css", "body { color: #333; }", "save", "Save");
		assertTrue(css.body().contains(">body { color: #333; }</textarea>"), css.body());
		// The stylesheet is stored on the site container.
		assertEquals("body { color: #333; }", Admin.sql("SELECT theStyleSheet FROM xt_container WHERE id_xt_container = ?", AppSupport.Site(ec).idXTContainer()));

		HttpResponse<String> strings = action(b, "stringLocalization");
		assertTrue(strings.body().contains("<p class=\"string\">Nome\neng=<a"), strings.body());
		// Following that link creates the English entry, here with the key as its value.
		b.get(Admin.link(strings, "create"));
		assertEquals("Nome", Admin.sql("SELECT theValue FROM XTStringLocalizable WHERE theKey = 'Nome' AND theLanguageCode = 'eng'"));

		HttpResponse<String> vars = action(b, "globalVars");
		vars = b.post(form(vars, "addVar"), "newKey", "shop.open", "newValue", "yes", "add", "Add");
		// Adding a variable answers with a success alert.
		assertTrue(vars.body().contains("<p id=\"alert\" class=\"alert alert-success\">"), vars.body());
	}

	@Test
	void theContainersAreListedAndAContainersStatisticsShown() throws Exception {
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer section = AppSupport.Site(ec).createContainer(XTClass.SECTION, XTContainer.DefaultLayoutPosition, true, null);
		ec.saveChanges();
		// One hit is recorded for the section before the statistics are shown.
		XTCounter.hit(section);
		Admin.Browser b = root();
		HttpResponse<String> list = b.get(Admin.link(b.home, "containers"));
		// The search is limited to the SECTION class by its checkbox.
		list = b.post(form(list, "search"), "SECTION", "on", "search", "Search");
		HttpResponse<String> editor = b.get(Admin.link(list, "c" + section.idXTContainer()));
		assertTrue(editor.body().contains("class=\"container\">" + section.idXTContainer() + " SECTION"), editor.body());

		HttpResponse<String> stats = b.get(Admin.link(editor, "statistics"));
		stats = b.post(form(stats, "stats"), "update", "Update");
		// Builds today's date as the statistics page writes it: day and month without leading
		// zeros, and month plus one since Calendar counts months from 0. So the fifth of March
		// reads 5/3/ followed by the year. Setting the hour does not change these fields.
		java.util.Calendar today = java.util.Calendar.getInstance();
		today.set(java.util.Calendar.HOUR_OF_DAY, 0);
		assertTrue(stats.body().contains("'" + today.get(java.util.Calendar.DAY_OF_MONTH) + "/" + (today.get(java.util.Calendar.MONTH) + 1) + "/"
				+ today.get(java.util.Calendar.YEAR) + "'</p>"), stats.body());
		// (?s) lets .* span lines; the body must hold a point closing with a count of 1.
		assertTrue(stats.body().matches("(?s).*,1\\]</p>.*"), stats.body());
	}

	@Test
	void theLibraryShowsTheThumbnailOfAnUpload() throws Exception {
		Admin.Browser b = root();
		// The file goes as a multipart post to dropUpload, a 60 by 40 PNG, with the site's id, the
		// language and the session id in the query.
		HttpResponse<String> r = b.upload("wa/XTBEDirectAction/dropUpload?id=" + AppSupport.Site(ERXEC.newEditingContext()).idXTContainer() + "&lang=ita&wosid=" + b.wosid,
				"xt-file-drop", "photo.png", "image/png", Admin.png(60, 40));
		// Takes the number after the last "id=" in the url of the JSON answer: ".../x?id=42" gives
		// 42.
		int id = new org.json.JSONObject(r.body()).getString("url").replaceAll(".*id=", "").transform(Integer::parseInt);
		HttpResponse<String> library = action(b, "library");
		// The library lists the upload as m followed by its id, a path, and its Italian thumbnail
		// name ita-thumb<id>.png.
		assertTrue(library.body().matches("(?s).*<li>m" + id + " \\S+/ita-thumb" + id + "\\.png .*</li>.*"), library.body());
	}
}
