/*
 * Runs admin back-office scenarios against a started site. They cover exporting a container tree
 * as a JSON download and importing it under another container, the XML view of a container, the
 * container templates setup, and applying metadata presets to a container. start() builds one
 * fixture and keeps only numeric ids in static fields. Each test then opens its own browser
 * session or editing context and reads the fixture back by URL or SQL. Nothing is reset between
 * tests, and the preset test changes the sheet container's metadata for good.
 */
package it.belmedor.xtro.test.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTMetaData;
import it.belmedor.xtro.XTMetaDataPreset;
import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.test.SiteProgram;

/** Content export/import as JSON, container templates setup, XML view; metadata presets on containers. */
class ContentExchangeTest {

	/**
	 * Started once for the class and stopped in stop() after the last test.
	 */
	static SiteProgram site;
	/**
	 * Database ids of the fixture, read after the last save so tests can build URLs and SQL
	 * parameters from them.
	 */
	static int catalogue, archive, sheet, product, service;

	@BeforeAll
	static void start() throws Exception {
		site = Admin.start();
		// The super-admin account that Admin.root logs in with in every test.
		Admin.user("root", "Root.2024", XTUser.LEVEL_SUPER_ADMIN_USER, true);
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer root = AppSupport.Site(ec);
		XTContainer c = root.createContainer(XTClass.SECTION, XTContainer.DefaultLayoutPosition, true, null);
		XTContainer a = root.createContainer(XTClass.SECTION, XTContainer.DefaultLayoutPosition, true, null);
		// The two sections are saved before the child is created under the catalogue, and the
		// child is saved before any title is set.
		ec.saveChanges();
		XTContainer s = c.createContainer(XTClass.CONTENT, XTContainer.DefaultLayoutPosition, true, null);
		ec.saveChanges();
		// The catalogue gets an Italian and an English title; the export test checks that both
		// reach the copy, and the XML test that both are listed.
		c.title("ita", true).setTheContent("Catalogo");
		c.title("eng", true).setTheContent("Catalogue");
		a.title("ita", true).setTheContent("Archivio");
		s.title("ita", true).setTheContent("Scheda");
		// Both presets have "colore" and differ on their second key, so switching from one to the
		// other can show a value carried over and a field left behind.
		XTMetaDataPreset p = preset(ec, "Prodotto", "colore", "peso");
		XTMetaDataPreset v = preset(ec, "Servizio", "colore", "durata");
		ec.saveChanges();
		// Ids are read only here, after the final saveChanges has stored the new rows.
		catalogue = c.idXTContainer();
		archive = a.idXTContainer();
		sheet = s.idXTContainer();
		product = p.idXTMetaDataPreset();
		service = v.idXTMetaDataPreset();
	}

	/**
	 * Creates a preset with an Italian title and one metadata model per key, in the given order;
	 * with no keys it has no models. Nothing is saved here, so the caller must call saveChanges.
	 */
	static XTMetaDataPreset preset(EOEditingContext ec, String title, String... keys) {
		XTMetaDataPreset p = XTMetaDataPreset.createXTMetaDataPreset(ec);
		p.localizedTitle("ita", true).setTheContent(title);
		for (String key : keys) {
			p.createMetaDataModelsRelationship().setTheKey(key);
		}
		return p;
	}

	@AfterAll
	static void stop() {
		site.stop();
	}

	/**
	 * Relative URL of a container's editor; the wosid parameter makes the direct action run in the
	 * browser's logged-in session.
	 */
	static String edit(Admin.Browser b, int id) {
		return "wa/XTBEDirectAction/edit?id=" + id + "&wosid=" + b.wosid;
	}

	@Test
	void anExportedTreeImportsAsACopyUnderAnotherContainer() throws Exception {
		Admin.Browser b = Admin.root(site);
		// Admin.form finds the form that holds the exportAll field; ticking exportAll and pressing
		// Export must answer with a file attachment rather than a page.
		HttpResponse<String> exported = b.post(Admin.form(b.get(edit(b, catalogue)), "exportAll"), "exportAll", "on", "export", "Export");
		assertTrue(exported.headers().firstValue("content-disposition").orElse("").startsWith("attachment; filename="), exported.headers().map().toString());
		// The import form takes a file path, not an upload, so the exported JSON is written to a
		// temporary file on disk.
		File json = File.createTempFile("exchange", ".json");
		Files.writeString(json.toPath(), exported.body());

		HttpResponse<String> imported = b.post(Admin.form(b.get(edit(b, archive)), "importFilepath"), "importFilepath", json.getPath(), "import", "Import");
		// A successful import answers with a 301 redirect to the editor of the new copy.
		assertEquals(301, imported.statusCode());
		// The archive had no children before, so the one child found here is the imported copy.
		String copy = Admin.sql("SELECT id_xt_container FROM xt_container WHERE id_parent_container = ?", archive);
		assertTrue(imported.headers().firstValue("Location").orElse("").contains("edit?id=" + copy + "&"), imported.headers().map().toString());
		// Reads a container's title in its main language through id_main_language_title.
		String titled = "SELECT t.theContent FROM xt_container c JOIN localized_title t ON t.id_xt_localized_title = c.id_main_language_title WHERE c.id_xt_container = ?";
		assertEquals("Catalogo", Admin.sql(titled, copy));
		assertEquals("SECTION", Admin.sql("SELECT flag_container_class FROM xt_container WHERE id_xt_container = ?", copy));
		String child = Admin.sql("SELECT id_xt_container FROM xt_container WHERE id_parent_container = ?", copy);
		assertEquals("Scheda", Admin.sql(titled, child));
		// The English title is looked up by id_xt_site_title, which shows that the copy kept its
		// non-main-language titles as well.
		assertEquals("Catalogue", Admin.sql("SELECT theContent FROM localized_title WHERE id_xt_site_title = ? AND flag_language_code = 'eng'", copy));
	}

	@Test
	void theXMLViewGivesTheTitlesOfAContainer() throws Exception {
		Admin.Browser b = Admin.root(site);
		// The xml direct action needs the session like the editor; the body must open the
		// container element with its id and class and list one title element per language.
		HttpResponse<String> xml = b.get("wa/XTBEDirectAction/xml?id=" + catalogue + "&wosid=" + b.wosid);
		assertTrue(xml.body().contains("<container id=\"" + catalogue + "\" class=\"SECTION\">"), xml.body());
		assertTrue(xml.body().contains("<title lang=\"ita\">Catalogo</title>") && xml.body().contains("<title lang=\"eng\">Catalogue</title>"), xml.body());
	}

	@Test
	void theTemplatesSetupCreatesAndSavesTheContainerTemplates() throws Exception {
		Admin.Browser b = Admin.root(site);
		// Follows the "create" link of the setup page; the page it returns must already list
		// "Blocco".
		HttpResponse<String> setup = b.get(Admin.link(b.get("wa/XTBEDirectAction/templateSetup?wosid=" + b.wosid), "create"));
		assertTrue(setup.body().contains("Blocco"), setup.body());
		// Saved as the templates field of the first form; the stored property must equal this
		// string character for character.
		String templates = "{\"templates\":[{\"theDirectActionName\":\"viewOffer\",\"flagContainerClass\":\"CONTENT\",\"label\":\"Offerta\"}]}";
		b.post(Admin.form(setup, 0), "templates", templates, "save", "Save");
		// fetchRequiredXTProperty fails the test if no property with that key was stored.
		XTProperty p = XTProperty.fetchRequiredXTProperty(ERXEC.newEditingContext(), XTProperty.THE_KEY.is("it.weltelix.XTContainerTemplates"));
		assertEquals(templates, p.value());
		// A browser with no session is refused the setup page.
		assertEquals(403, new Admin.Browser(site).get("wa/XTBEDirectAction/templateSetup").statusCode());
	}

	@Test
	void aPresetAppliedOnTheContainerPageGivesItOneFieldPerModelAndAnotherMigratesThem() throws Exception {
		Admin.Browser b = Admin.root(site);
		// Applies the first preset from the sheet's editor; the container must then point at that
		// preset.
		HttpResponse<String> page = b.post(Admin.form(b.get(edit(b, sheet)), "preset"), "preset", "" + product, "applyPreset", "Apply");
		assertEquals("" + product, Admin.sql("SELECT idXTMetaDataPreset FROM xt_container WHERE id_xt_container = ?", sheet));
		// One empty field per model key is listed, written as "key= ".
		assertTrue(page.body().contains("<li>colore= ") && page.body().contains("<li>peso= "), page.body());

		// The colour is set through EOF in a separate editing context, so the next preset change
		// has a stored value to carry over.
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer s = XTContainer.fetchXTContainer(ec, sheet);
		for (XTMetaData m : s.metaDatas()) {
			if ("colore".equals(m.theSecretKey())) {
				m.setTheObjectValue("rosso");
			}
		}
		ec.saveChanges();

		// Switching to the second preset: the shared key keeps "rosso", the new key "durata" gets
		// an empty field.
		page = b.post(Admin.form(b.get(edit(b, sheet)), "preset"), "preset", "" + service, "applyPreset", "Apply");
		assertEquals("" + service, Admin.sql("SELECT idXTMetaDataPreset FROM xt_container WHERE id_xt_container = ?", sheet));
		assertTrue(page.body().contains("<li>colore=rosso ") && page.body().contains("<li>durata= "), page.body());
		// durata stored; peso, the key Servizio lacks, kept (the editor lists it no more)
		String keys = "SELECT GROUP_CONCAT(theSecretKey ORDER BY theSecretKey) FROM XTMetaData WHERE idXTContainer = ? AND NOT flagHidden <=> 1";
		assertEquals("colore,durata,peso", Admin.sql(keys, sheet));
		// The delete link of the empty "durata" field; its href is HTML-escaped in the page, so
		// &amp; is turned back into & before it is requested.
		Matcher delete = Pattern.compile("<li>durata= <a href=\"([^\"]+)\">delete</a>").matcher(page.body());
		assertTrue(delete.find(), page.body());
		b.get(delete.group(1).replace("&amp;", "&"));
		// Only the durata row goes; the carried-over colour and the leftover key stay.
		assertEquals("colore,peso", Admin.sql(keys, sheet));
	}
}
