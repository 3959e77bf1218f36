/*
 * Tests the lead requests and trouble tickets of one dealer site against a second one. The setup
 * makes the gamma and delta dealer sites, gives gamma a sales and a service address, adds a
 * requests editor, four gamma leads (three NUOVA, one EVASA), one delta lead and a ticket opened
 * by delta's dealer. The tests check that gamma's dashboard, export, report and ticket list show
 * only gamma's data. Mail is read from VwBack.smtp: tests reset it right before the action and
 * wait with VwBack.mails for the expected count.
 */
package it.belmedor.xtro.test.vw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import javax.mail.internet.MimeMessage;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMailUtil;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.test.SiteProgram;
import it.belmedor.xtro.vw.eo.VWDealerContact;
import it.belmedor.xtro.vw.eo.VWDealerContact.RequestStatus;
import it.belmedor.xtro.vw.eo.VWTroubleTicket;

/** The dealer's lead requests (dashboard, batch changes, export, report mails), trouble tickets to the platform staff. */
class VwBackRequestsTest {

	static final String SITE = "www.gamma.example";
	static SiteProgram site;
	static int dealerSite;

	@BeforeAll
	static void start() throws Exception {
		site = VwBack.start();
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer s = VwBack.dealerSite(ec, SITE, "dealer@gamma.example");
		VwBack.meta(s, "email_commerciale", "vendite@gamma.example");
		VwBack.meta(s, "email_service", "officina@gamma.example");
		// The editor with only its third flag set logs in straight onto the requests dashboard.
		VwBack.editor(ec, SITE, "richieste@gamma.example", false, false, true);
		VwBack.dealerSite(ec, "www.delta.example", "dealer@delta.example");
		// The three NUOVA and one EVASA leads on gamma give the dashboard counts Nuova: 3 and
		// Evasa: 1, while dario's lead on delta must never show.
		lead(ec, SITE, "anna@clienti.example", "Preventivo", RequestStatus.NUOVA, "Un preventivo per la Polo");
		lead(ec, SITE, "bruno@clienti.example", "TestDrive", RequestStatus.NUOVA, null);
		lead(ec, SITE, "carla@clienti.example", "Tagliando", RequestStatus.NUOVA, "Tagliando dei 30000 km");
		lead(ec, SITE, "elio@clienti.example", "Usato", RequestStatus.EVASA, null);
		lead(ec, "www.delta.example", "dario@clienti.example", "Preventivo", RequestStatus.NUOVA, null);
		// a ticket another dealer opened
		VWTroubleTicket other = VWTroubleTicket.createVWTroubleTicket(ec, new NSTimestamp(), new NSTimestamp(), VWTroubleTicket.States.Nuovo.name(), "Logo sbagliato");
		other.setTheReporterRelationship(XTUser.fetchXTUser(ec, "dealer@delta.example"));
		ec.saveChanges();
		// The id is read after the save that writes every fixture above.
		dealerSite = s.idXTContainer();
	}

	/** A lead of a visitor of a site (an end user whose extraField019 is the site's key), already handed to the CRM. */
	static void lead(EOEditingContext ec, String sitekey, String email, String tipo, RequestStatus status, String text) {
		XTUser visitor = XTUser.createActiveUser(ec, email + "-" + sitekey);
		visitor.setTheEmail(email);
		visitor.setExtraField019(sitekey);
		VWDealerContact c = VWDealerContact.createVWDealerContact(ec, new NSTimestamp(), status, "Rossi", email, email.substring(0, email.indexOf('@')), visitor, null);
		c.setTheTipo(tipo);
		c.setTheTestoRichiesta(text);
		// Nothing is saved here; start() saves all leads together with the ticket.
		c.setDateSent(new NSTimestamp());
	}

	@AfterAll
	static void stop() {
		VwBack.stop(site);
	}

	static String status(String email) throws Exception {
		// Returns the status of the lead with that address, or null once it is deleted, as the
		// deletion check relies on.
		return VwBack.sql("SELECT theStatus FROM VWDealerContact WHERE theEmail = ?", email);
	}

	@Test
	void theDashboardShowsTheSiteRequestsAndChangesThemInBatch() throws Exception {
		VwBack.Browser b = new VwBack.Browser(site);
		HttpResponse<String> page = b.login("richieste@gamma.example", "Editor.2024");
		assertTrue(page.body().contains("class=\"be-requests\""), page.body());
		assertTrue(page.body().contains("anna@clienti.example Preventivo NUOVA") && page.body().contains("elio@clienti.example Usato EVASA"), page.body());
		assertTrue(!page.body().contains("dario@clienti.example"), page.body());
		assertTrue(page.body().contains("<li>Nuova: 3</li>") && page.body().contains("<li>Evasa: 1</li>"), page.body());

		// Filters by the TestDrive type; the next search sends the WebObjects no-selection value
		// to clear the filter.
		b.submit("search", "tipo", VwBack.option(page, "tipo", "TestDrive"));
		assertTrue(b.page.body().contains("bruno@clienti.example") && !b.page.body().contains("anna@clienti.example"), b.page.body());
		b.submit("search", "tipo", "WONoSelectionString");

		String form = VwBack.formOf(b.page, "batch");
		// Posts the batch form with anna's and bruno's checkboxes, batch-action "2" and the batch
		// button. This must mark both ANNULLATA and leave carla and delta's dario NUOVA.
		b.post(form, VwBack.field(b.page, "anna@clienti.example"), VwBack.attribute(b.page, "anna@clienti.example", "value"),
				VwBack.field(b.page, "bruno@clienti.example"), VwBack.attribute(b.page, "bruno@clienti.example", "value"),
				"batch-action", "2", VwBack.field(b.page, "batch"), "1");
		assertEquals("ANNULLATA", status("anna@clienti.example"));
		assertEquals("ANNULLATA", status("bruno@clienti.example"));
		assertEquals("NUOVA", status("carla@clienti.example"));
		assertEquals("NUOVA", status("dario@clienti.example"));

		b.click("Elimina elio@clienti.example");
		assertNull(status("elio@clienti.example"));

		// The export is binary, so it is fetched through the browser's HttpClient with a
		// byte-array handler.
		HttpResponse<byte[]> xls = b.http.send(HttpRequest.newBuilder(b.uri(VwBack.link(b.page, "Esporta XLS"))).build(), HttpResponse.BodyHandlers.ofByteArray());
		assertEquals("attachment; filename=\"Richieste-contatto.xls\"", xls.headers().firstValue("content-disposition").orElse(null));
		try (HSSFWorkbook w = new HSSFWorkbook(new ByteArrayInputStream(xls.body()))) {
			Sheet sheet = w.getSheetAt(0);
			assertEquals("Email", sheet.getRow(0).getCell(1).getStringCellValue());
			// A TreeSet sorts "email status" pairs from columns 1 and 7, so row order does not
			// matter. elio is gone after deletion, and dario belongs to the other site.
			java.util.Set<String> emails = new java.util.TreeSet<String>();
			for (int i = 1; i <= sheet.getLastRowNum(); i++) {
				emails.add(sheet.getRow(i).getCell(1).getStringCellValue() + " " + sheet.getRow(i).getCell(7).getStringCellValue());
			}
			assertEquals("[anna@clienti.example ANNULLATA, bruno@clienti.example ANNULLATA, carla@clienti.example NUOVA]", emails.toString());
		}
	}

	@Test
	void theReportMailsTheRequestsStillToHandleToTheAddressOfTheirType() throws Exception {
		VwBack.Browser b = new VwBack.Browser(site);
		b.login("dealer@gamma.example", "Dealer.2024");
		b.be("requests");
		// Cleared just before the click, so only the report's mail is counted.
		VwBack.smtp.reset();
		b.click("Invia report");
		assertTrue(b.page.body().contains("L'invio delle email report richieste è in corso"), b.page.body());
		// The page only says the sending is under way, so the test waits for the mail before
		// reading it.
		VwBack.mails(1);
		MimeMessage[] mails = VwBack.smtp.getReceivedMessages();
		assertEquals(1, mails.length);
		// The one mail goes to the service address and lists carla's Tagliando lead but not
		// anna's.
		assertEquals("officina@gamma.example", mails[0].getAllRecipients()[0].toString());
		assertEquals("noreply@localhost", mails[0].getFrom()[0].toString());
		String body = GreenMailUtil.getBody(mails[0]);
		assertTrue(body.contains("carla@clienti.example") && !body.contains("anna@clienti.example"), body);
	}

	@Test
	void aTicketIsMailedToTheStaffAndItsNotesFollow() throws Exception {
		VwBack.Browser b = new VwBack.Browser(site);
		b.login("dealer@gamma.example", "Dealer.2024");
		b.be("newTicket");
		// A ticket without subject is refused with an error and no mail is expected for it.
		b.submit("send", "description", "Il modulo contatti non invia");
		assertTrue(b.page.body().contains("<p class=\"error\">Devi specificare l'oggetto della segnalazione</p>"), b.page.body());
		VwBack.smtp.reset();
		b.submit("send", "subject", "Modulo contatti", "description", "Il modulo contatti non invia");
		assertTrue(b.page.body().contains("class=\"success\""), b.page.body());
		// The ticket's id is found by subject, site and state Nuovo and then appears in the mail
		// subject.
		String id = VwBack.sql("SELECT id FROM VWTroubleTicket WHERE theSubject = 'Modulo contatti' AND theSite = ? AND theState = 'Nuovo'", SITE);
		// Two mails are awaited; the first must carry the ticket id and state in its subject and
		// the dealer as reply-to.
		VwBack.mails(2);
		MimeMessage mail = VwBack.smtp.getReceivedMessages()[0];
		assertEquals("[vw] Segnalazione " + id + " (Nuovo): Modulo contatti", mail.getSubject());
		assertEquals("dealer@gamma.example", mail.getReplyTo()[0].toString());
		assertTrue(GreenMailUtil.getBody(mail).contains("Il modulo contatti non invia"), GreenMailUtil.getBody(mail));

		HttpResponse<String> list = b.be("tickets");
		assertTrue(list.body().contains("Apri Modulo contatti") && !list.body().contains("Logo sbagliato"), list.body());
		b.click("Apri Modulo contatti");
		VwBack.smtp.reset();
		// Adding a note stores it on the ticket and mails again, with the new note placed before
		// the original description.
		b.submit("add-note", "note", "Succede solo con Firefox");
		assertTrue(b.page.body().contains("<li>Succede solo con Firefox</li>"), b.page.body());
		assertEquals("Succede solo con Firefox", VwBack.sql("SELECT theDescription FROM VWTicketNote WHERE idVWTroubleTicket = ?", id));
		VwBack.mails(2);
		String body = GreenMailUtil.getBody(VwBack.smtp.getReceivedMessages()[0]);
		assertTrue(body.indexOf("Succede solo con Firefox") < body.indexOf("Il modulo contatti non invia"), body);
	}
}
