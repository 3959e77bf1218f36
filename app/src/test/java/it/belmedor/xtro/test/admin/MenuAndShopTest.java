/*
 * Checks the back office's menu and shop screens for a logged-in super admin. Every module screen
 * listed in the menu must open. A broadcast message is sent from one session to another and
 * removed there. Through the product editor a product gets a content, a stock, a document and an
 * optional, and its only delivery method is switched for another. A quoted name must stay one
 * field in the CSV export, and an order's address is changed through the order editor. Each test
 * makes its own data in a new editing context and then works through pages, using Admin and
 * BackOfficeScreensTest to find links and forms, and checks the results by SQL.
 */
package it.belmedor.xtro.test.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.eof.ERXEC;
import it.belmedor.extensions.XPCountry;
import it.belmedor.xtro.XTAddress;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTDeliveryMethod;
import it.belmedor.xtro.XTOrder;
import it.belmedor.xtro.XTProduct;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.test.SiteProgram;

/** The back-office menu's module screens, the product editor's contents, stocks, documents and optionals, the order editor and broadcast messages. */
class MenuAndShopTest {

	static SiteProgram site;

	@BeforeAll
	static void start() throws Exception {
		site = Admin.start();
		// The root account every test logs in with, passed through Admin.cms before use.
		Admin.cms(Admin.user("root", "Root.2024", XTUser.LEVEL_SUPER_ADMIN_USER, true));
	}

	@AfterAll
	static void stop() {
		site.stop();
	}

	/** Posts a multipart form: one file field, then name/value pairs. */
	static HttpResponse<String> multipart(Admin.Browser b, String path, String field, String filename, byte[] data, String... nameValues) throws Exception {
		// The boundary changes with each call because it includes System.nanoTime().
		String boundary = "menuShop" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// The file part always comes first and is labelled application/pdf, whatever the file
		// name.
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"" + filename + "\"\r\nContent-Type: application/pdf\r\n\r\n")
				.getBytes(StandardCharsets.UTF_8));
		body.write(data);
		// Each field part opens with CRLF and the boundary, which also ends the file data before
		// it; with an odd count the last unpaired name is skipped.
		for (int i = 0; i + 1 < nameValues.length; i += 2) {
			body.write(("\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + nameValues[i] + "\"\r\n\r\n" + nameValues[i + 1]).getBytes(StandardCharsets.UTF_8));
		}
		// The closing boundary, with the trailing "--" that ends the body.
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		// Sent with the browser's own HTTP client, with the path resolved through its uri(), and
		// the answer decoded as UTF-8.
		return b.http.send(HttpRequest.newBuilder(b.uri(path)).header("Content-Type", "multipart/form-data; boundary=" + boundary)
				.POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
	}

	@Test
	void everyModuleScreenOpensFromTheMenu() throws Exception {
		Admin.Browser b = Admin.login(site, "root", "Root.2024");
		// Pairs of menu link text and a fragment the page must contain; an empty fragment matches
		// any body, so those screens are only checked for status 200.
		String[][] screens = { { "library", "" }, { "site users", "" }, { "newsletters", "id=\"addRecord\"" }, { "campaigns", "" }, { "SMS", "" },
				{ "products", "<p class=\"tabs\">" }, { "pricing classes", "" }, { "coupons", "" }, { "orders", "name=\"qThePaymentID\"" },
				{ "payment and delivery", "add payment" }, { "global variables", "" }, { "stylesheet", "" }, { "strings", "" }, { "geography", "" },
				{ "sessions", "class=\"session\"" } };
		for (String[] screen : screens) {
			HttpResponse<String> page = b.get(Admin.link(b.home, screen[0]));
			assertEquals(200, page.statusCode(), screen[0] + ": " + page.body());
			assertTrue(page.body().contains(screen[1]), screen[0] + ": " + page.body());
		}
	}

	@Test
	void aBroadcastMessageIsSentToASessionAndRemovedThere() throws Exception {
		Admin.Browser sender = Admin.login(site, "root", "Root.2024");
		// A second login opens a separate session to receive the message.
		Admin.Browser reader = Admin.login(site, "root", "Root.2024");
		HttpResponse<String> sessions = sender.get(Admin.link(sender.home, "sessions"));
		// On the sessions screen the sender posts the form that belongs to the reader's session,
		// found by its wosid.
		sender.post(BackOfficeScreensTest.form(sessions, reader.wosid), "message", "Riavvio alle 18", "send", "Send");
		HttpResponse<String> messages = reader.get(Admin.link(reader.home, "messages"));
		assertTrue(messages.body().contains("<p class=\"message\">Riavvio alle 18</p>"), messages.body());
		// Removing the message answers "ok", and afterwards the messages fragment is empty.
		assertEquals("ok", reader.get(Admin.link(messages, "remove")).body());
		assertEquals("", reader.get(Admin.link(reader.home, "messages")).body());
	}

	@Test
	void aProductGetsAContentAStockADocumentAndAnOptional() throws Exception {
		EOEditingContext ec = ERXEC.newEditingContext();
		XTAddress warehouse = XTAddress.createXTAddress(ec);
		warehouse.setTheName("Magazzino Nord");
		warehouse.setFlagWarehouse(true);
		// A second product, flagged to relate, that is later found by the optional search and
		// linked.
		XTContainer other = XTContainer.InsertContainer(ec, XTClass.PRODUCT.name(), 0, AppSupport.Site(ec), XTUser.fetchRoot(ec));
		other.mainLanguageTitle().setTheContent("Cazzuola");
		other.product().setTheName("Cazzuola");
		other.product().setFlagToRelate(true);
		ec.saveChanges();

		Admin.Browser b = Admin.login(site, "root", "Root.2024");
		HttpResponse<String> editor = b.get(Admin.link(b.get(Admin.link(b.home, "products")), "add"));
		// The product is created through the editor's product form, and its container id is then
		// read back by its SKU.
		editor = b.post(BackOfficeScreensTest.form(editor, "product"), "theName", "Betoniera", "theSKUCode", "BT-1", "thePrice", "300", "save", "Save");
		String product = Admin.sql("SELECT id_xt_container FROM xt_product WHERE the_sku_code = 'BT-1'");

		editor = b.post(BackOfficeScreensTest.form(editor, "contents"), "addContent", "Add content");
		// The new content row's title field has a generated name, which is read from the page and
		// filled on the next post.
		String title = Admin.all("<p class=\"content\">c\\d+ <input type=\"text\" name=\"([^\"]+)\"", editor.body()).get(0);
		editor = b.post(BackOfficeScreensTest.form(editor, "contents"), title, "Scheda tecnica", "save", "Save");
		assertEquals("1", Admin.sql("SELECT COUNT(*) FROM xt_container WHERE id_parent_container = ? AND flag_container_class = 'CONTENT'", product));

		// Adds a stock in the fixture warehouse; its quantity field then appears with a generated
		// name.
		editor = b.post(BackOfficeScreensTest.form(editor, "stocks"), "warehouse", "" + warehouse.idXTAddress(), "addStock", "Add stock");
		String quantity = Admin.all("<p class=\"stock\">a\\d+ Magazzino Nord <input type=\"text\" name=\"([^\"]+)\"", editor.body()).get(0);
		editor = b.post(BackOfficeScreensTest.form(editor, "stocks"), quantity, "12", "save", "Save");
		// MySQL FORMAT with 0 decimals turns the stored quantity into "12".
		assertEquals("12", Admin.sql("SELECT FORMAT(s.theQuantity, 0) FROM XTProductStock s JOIN xt_product p ON p.id_xt_product = s.idXTProduct WHERE p.the_sku_code = 'BT-1'"));

		// The document goes to the files form as a multipart post with the saveFiles button.
		editor = multipart(b, BackOfficeScreensTest.form(editor, "files"), "upload", "scheda.pdf", "%PDF-1.4 scheda".getBytes(StandardCharsets.UTF_8), "saveFiles",
				"Upload document");
		assertTrue(editor.body().contains("<p class=\"file\">f"), editor.body());
		assertEquals("1", Admin.sql("SELECT COUNT(*) FROM xt_container WHERE id_parent_container = ? AND flag_container_class = 'FILE'", product));

		// The product's id, taken from a hidden field, is sent along with the term to the optional
		// search.
		String id = Admin.all("<input type=\"hidden\" name=\"id\" value=\"(\\d+)\"", editor.body()).get(0);
		HttpResponse<String> found = b.post(BackOfficeScreensTest.form(editor, "searchOptionals"), "term", "Cazz", "id", id);
		assertTrue(found.body().contains("\"displayString\":\"Cazzuola\""), found.body());
		editor = b.post(BackOfficeScreensTest.form(editor, "optionals"), "optional", "" + other.product().idXTProduct(), "addOptional", "Add optional");
		b.post(BackOfficeScreensTest.form(editor, "optionals"), "save", "Save");
		// The product list must still open after the optional is saved.
		assertTrue(b.get(Admin.link(b.home, "products")).statusCode() == 200);
		// The product-to-product join table must link BT-1 to the optional.
		assertEquals("Cazzuola", Admin.sql("SELECT o.theName FROM xt_product o JOIN JTXTProductXTProduct j ON j.idXTOtherProduct = o.id_xt_product"
				+ " JOIN xt_product p ON p.id_xt_product = j.idXTProduct WHERE p.the_sku_code = 'BT-1'"));
	}

	@Test
	void aProductsOnlyDeliveryMethodIsSwitchedForAnother() throws Exception {
		EOEditingContext ec = ERXEC.newEditingContext();
		// Two enabled delivery methods, so each one has a checkbox in the product editor.
		for (String name : new String[] { "Corriere", "Ritiro" }) {
			XTDeliveryMethod m = XTDeliveryMethod.createXTDeliveryMethod(ec, false, false, null);
			m.setTheName(name);
			m.setFlagEnabled(true);
		}
		ec.saveChanges();
		// The names of PA-1's delivery methods, comma-joined in alphabetical order.
		String methods = "SELECT GROUP_CONCAT(d.the_name ORDER BY d.the_name) FROM JT_XTProductXTDeliveryMethod j JOIN XTDeliveryMethod d"
				+ " ON d.id_xt_delivery_method = j.xtDeliveryMethodIdXTDeliveryMethod JOIN xt_product p ON p.id_xt_product = j.xtProductIdXTProduct WHERE p.the_sku_code = 'PA-1'";

		Admin.Browser b = Admin.login(site, "root", "Root.2024");
		HttpResponse<String> editor = b.get(Admin.link(b.get(Admin.link(b.home, "products")), "add"));
		// Each pass ticks only one box and saves: the first creates PA-1 with Corriere, the second
		// saves the page that came back with Ritiro alone, so Corriere must be gone.
		for (String method : new String[] { "Corriere", "Ritiro" }) {
			// The checkbox right before the method's label text; its name and value are what a
			// browser sends when it is ticked.
			Matcher box = Pattern.compile("<input type=\"checkbox\" name=\"([^\"]+)\" value=\"([^\"]+)\"[^>]*/> " + method + "<").matcher(editor.body());
			assertTrue(box.find(), editor.body());
			editor = b.post(BackOfficeScreensTest.form(editor, "product"), "theName", "Pala", "theSKUCode", "PA-1", box.group(1), box.group(2), "save", "Save");
			assertEquals(method, Admin.sql(methods));
		}
	}

	@Test
	void aNameWithQuotesStaysOneFieldInTheProductsExport() throws Exception {
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer chair = XTContainer.InsertContainer(ec, XTClass.PRODUCT.name(), 0, AppSupport.Site(ec), XTUser.fetchRoot(ec));
		chair.mainLanguageTitle().setTheContent("Sedia");
		chair.product().setTheName("Sedia \"Luna\"");
		chair.product().setTheSKUCode("SL-1");
		ec.saveChanges();

		Admin.Browser b = Admin.login(site, "root", "Root.2024");
		HttpResponse<String> csv = b.get(Admin.link(b.get(Admin.link(b.home, "products")), "export"));
		// Inside a quoted CSV field each quote is doubled, so Sedia "Luna" is written as "Sedia
		// ""Luna""" between the SKU and an empty field.
		assertTrue(csv.body().contains(",SL-1,\"Sedia \"\"Luna\"\"\",,"), csv.body());
	}

	@Test
	void anOrderOpensInItsEditorAndItsAddressIsChanged() throws Exception {
		EOEditingContext ec = ERXEC.newEditingContext();
		// a new address is in the default country (IT), which the first data holds
		XPCountry.createXPCountry(ec, "fr").setCountryName("Francia");
		XTOrder order = XTOrder.createXTOrder(ec);
		// A finalized order with an address and a name, both edited below.
		order.setFlagFinalized(true);
		XTAddress address = XTAddress.createXTAddress(ec);
		address.setTheName("Alice Rossi");
		address.setTheStreet("Via Roma 1");
		address.setTheTown("Modena");
		order.setAddressRelationship(address);
		order.setTheName("Alice");
		ec.saveChanges();

		Admin.Browser b = Admin.login(site, "root", "Root.2024");
		HttpResponse<String> orders = b.get(Admin.link(b.home, "orders"));
		// The order list's first edit link opens this order, whose id must head the editor.
		HttpResponse<String> editor = b.get(Admin.link(orders, "edit"));
		assertTrue(editor.body().contains("<h1 class=\"order\">" + order.idXTOrder() + "</h1>"), editor.body());
		editor = b.get(Admin.link(editor, "edit conditions"));
		assertTrue(editor.body().contains("name=\"theStreet\" value=\"Via Roma 1\""), editor.body());
		// every text field of the form as a browser sends it, with the address's street, town and zip code changed
		Map<String, String> changed = Map.of("theStreet", "Rue de Rivoli 2", "theTown", "Paris", "theZipCode", "75001");
		List<String> sent = new ArrayList<String>();
		// Text inputs with an optional value attribute; one with no value is sent empty.
		Matcher field = Pattern.compile("<input type=\"text\" name=\"([^\"]+)\"(?: value=\"([^\"]*)\")?").matcher(editor.body());
		while (field.find()) {
			sent.add(field.group(1));
			sent.add(changed.getOrDefault(field.group(1), field.group(2) == null ? "" : field.group(2)));
		}
		// Country fr and the save button are added after the text fields.
		b.post(BackOfficeScreensTest.form(editor, "order"), BackOfficeScreensTest.concat(sent.toArray(new String[0]), "country", "fr", "save", "Save"));
		// The name keeps its value and the street, zip code, town and country take the new ones;
		// the order's own name must not change.
		assertEquals("Alice Rossi Rue de Rivoli 2 75001 Paris fr", Admin.sql("SELECT CONCAT(the_name, ' ', the_street, ' ', the_zip_code, ' ', the_town, ' ', id_country)"
				+ " FROM xt_address WHERE id_xt_address = ?", address.idXTAddress()));
		assertEquals("Alice", Admin.sql("SELECT theName FROM XTOrder WHERE id_xt_order = ?", order.idXTOrder()));
	}
}
