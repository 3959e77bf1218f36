/*
 * Starts one site program for the whole class and seeds a dealer site with one visitor and one new
 * quote request from that visitor. Each test then drives the back office through a VwBack.Browser
 * logged in as that dealer, or as a super admin for the upgrade, and checks the rendered pages and
 * the database rows through VwBack.sql. The tests cover importing subscribers from CSV and XLS,
 * downloading the sample CSV, editing the request, and the national contents upgrade. All tests
 * share the same program and database, so rows one test writes stay there for the others.
 */
package it.belmedor.xtro.test.vw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileOutputStream;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.test.SiteProgram;
import it.belmedor.xtro.vw.eo.VWDealerContact;
import it.belmedor.xtro.vw.eo.VWDealerContact.RequestStatus;

/** The subscribers imported from a file through the preflight page, a request edited on the dashboard, the national contents upgrade on a fresh database. */
class VwBackImportAndRequestsTest {

	/**
	 * Used both as the dealer site's URL and as the extraField019 of the site's users, which ties
	 * each user to this site.
	 */
	static final String SITE = "www.iota.example";
	static SiteProgram site;

	@BeforeAll
	static void start() throws Exception {
		site = VwBack.start();
		EOEditingContext ec = ERXEC.newEditingContext();
		VwBack.dealerSite(ec, SITE, "dealer@iota.example");
		XTUser visitor = XTUser.createActiveUser(ec, "lia@clienti.example-" + SITE);
		visitor.setTheEmail("lia@clienti.example");
		visitor.setExtraField019(SITE);
		VWDealerContact c = VWDealerContact.createVWDealerContact(ec, new NSTimestamp(), RequestStatus.NUOVA, "Neri", "lia@clienti.example", "Lia", visitor, null);
		c.setTheTipo("Preventivo");
		c.setDateSent(new NSTimestamp());
		// One save commits the site, the visitor and the request together.
		ec.saveChanges();
	}

	@AfterAll
	static void stop() {
		VwBack.stop(site);
	}

	/**
	 * Each call opens a new browser, so each caller gets a session of its own.
	 */
	static VwBack.Browser dealer() throws Exception {
		VwBack.Browser b = new VwBack.Browser(site);
		b.login("dealer@iota.example", "Dealer.2024");
		return b;
	}

	/** Imports the file with the given button into a new group, and follows the import to its preflight page. */
	static HttpResponse<String> importFile(VwBack.Browser b, String button, Path file, String group) throws Exception {
		// The import runs in the background: the first answer only says it is in progress.
		b.be("users");
		b.submit(button, "import-file", file.toString(), "import-group", group);
		assertTrue(b.page.body().contains("Importazione in corso"), b.page.body());
		// Clicks refresh up to 50 times, 100 ms apart, so about five seconds, until the report
		// table shows up. On timeout the last page is returned and the caller's assertions fail,
		// printing its body.
		for (int i = 0; i < 50 && !b.page.body().contains("class=\"be-import\""); i++) {
			Thread.sleep(100);
			b.click("Aggiorna importazione");
		}
		return b.page;
	}

	@Test
	void subscribersAreImportedFromCsvAndXlsThroughThePreflightPage() throws Exception {
		VwBack.Browser b = dealer();
		Path csv = Files.createTempFile("iscritti", ".csv");
		// A header row and two data rows separated by semicolons: one row with a valid address and
		// one without.
		Files.writeString(csv, "Email;Nome;Cognome\nanna@lettori.example;Anna;Bianchi\nnon-un-indirizzo;Nino;Neri\n");
		HttpResponse<String> report = importFile(b, "import-csv", csv, "Dal CSV");
		// Accepted rows are rendered with the classes success and hidden. Rejected rows are
		// rendered as danger, with the reason in the last cell.
		assertTrue(report.body().contains("<tr class=\"success hidden\"><td>anna@lettori.example</td><td>Anna</td><td>Bianchi</td><td>indirizzo aggiunto</td></tr>"), report.body());
		assertTrue(report.body().contains("<tr class=\"danger\"><td>non-un-indirizzo</td><td>Nino</td><td>Neri</td><td>Indirizzo email non valido</td></tr>"), report.body());
		// Goes from the group through the join table to this site's copy of the address, so the
		// group named in the form must be the one the import used.
		assertEquals("Dal CSV", VwBack.sql("SELECT g.the_name FROM xt_users_group g JOIN _xt_user_xt_usersgroup j ON j.id_xt_users_group = g.id_xt_users_group"
				+ " JOIN XTUser u ON u.id_xt_user = j.id_xt_user WHERE u.the_email = 'anna@lettori.example' AND u.extraField019 = ?", SITE));

		Path xls = Files.createTempFile("iscritti", ".xls");
		// Builds a legacy .xls workbook with POI. The try-with-resources closes both the workbook
		// and the stream before the file is uploaded.
		try (HSSFWorkbook w = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(xls.toFile())) {
			HSSFSheet sheet = w.createSheet("Elenco-utenti");
			String[][] rows = { { "Email", "Nome", "Cognome" }, { "bruno@lettori.example", "Bruno", "Verdi" } };
			for (int i = 0; i < rows.length; i++) {
				HSSFRow row = sheet.createRow(i);
				// Three cells per row, matching the three header columns.
				for (int j = 0; j < 3; j++) {
					row.createCell(j).setCellValue(rows[i][j]);
				}
			}
			w.write(out);
		}
		report = importFile(b, "import-xls", xls, "Dall'XLS");
		assertTrue(report.body().contains("<td>bruno@lettori.example</td><td>Bruno</td><td>Verdi</td><td>indirizzo aggiunto</td>"), report.body());
		b.click("Torna agli iscritti");
		// Both imports land in the same subscriber list.
		assertTrue(b.page.body().contains("<li>anna@lettori.example") && b.page.body().contains("<li>bruno@lettori.example"), b.page.body());
		// An imported user is stored as subscribed to the newsletter.
		assertEquals("1", VwBack.sql("SELECT flagSubscribeNewsletter FROM XTUser WHERE the_email = 'bruno@lettori.example' AND extraField019 = ?", SITE));
	}

	@Test
	void theSampleCsvGivesTheColumnsTheImportReads() throws Exception {
		VwBack.Browser b = dealer();
		b.be("users");
		// Sends the link's request straight through the browser's HttpClient, so the download's
		// headers can be read.
		HttpResponse<String> sample = b.http.send(HttpRequest.newBuilder(b.uri(VwBack.link(b.page, "Esempio CSV"))).build(), HttpResponse.BodyHandlers.ofString());
		assertEquals("attachment; filename=\"Elenco-utenti.csv\"", sample.headers().firstValue("content-disposition").orElse(null));
		// The sample starts with the same header the import files use.
		assertTrue(sample.body().startsWith("Email;Nome;Cognome\n"), sample.body());
	}

	@Test
	void aRequestIsEditedAndSavedOnTheDashboard() throws Exception {
		VwBack.Browser b = dealer();
		b.be("requests");
		HttpResponse<String> edit = b.click("Modifica lia@clienti.example");
		// VwBack.option reads the value of the option labelled "Evasa" from the edit page, so the
		// status value is not written into the test.
		b.submit("save-request", "edit-nome", "Lia", "edit-cognome", "Neri", "edit-email", "lia@clienti.example", "edit-telefono", "051 123456",
				"edit-status", VwBack.option(edit, "edit-status", "Evasa"), "edit-note", "Richiamata il giorno dopo");
		// One CONCAT checks the stored status, phone and note together; the status is kept as
		// EVASA.
		assertEquals("EVASA 051 123456 Richiamata il giorno dopo", VwBack.sql("SELECT CONCAT(theStatus, ' ', theTelefono, ' ', theNote) FROM VWDealerContact WHERE theEmail = 'lia@clienti.example'"));
		// After a successful save the edit form and its save button are gone.
		assertTrue(!b.page.body().contains("id=\"save-request\""), b.page.body());
	}

	@Test
	void theNationalContentsUpgradeRunsOnAFreshDatabase() throws Exception {
		// On the fresh database, container 1 is at version 2 before the upgrade runs.
		assertEquals("2", VwBack.sql("SELECT theVersion FROM xt_container WHERE id_xt_container = 1"));
		EOEditingContext ec = ERXEC.newEditingContext();
		// A super admin with no site key; the upgrade action is called with this account.
		VwBack.user(ec, null, "root@iota.example", "Root.2024", XTUser.LEVEL_SUPER_ADMIN_USER);
		ec.saveChanges();
		VwBack.Browser b = new VwBack.Browser(site);
		b.login("root@iota.example", "Root.2024");
		// The upgrade answers 200 with the plain body "ok".
		HttpResponse<String> r = b.be("upgradeNazionali");
		assertEquals(200, r.statusCode(), r.body());
		assertEquals("ok", r.body());
	}
}
