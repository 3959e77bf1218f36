/*
 * Starts the vw application with one dealer site, its contact, test-drive and trade-in sections, a
 * content page and four test-drive models. Tests then post the front forms' requests directly,
 * mostly with parameter lists built by lead, and check the status, the body, the stored lead and
 * user, and the mail. The mailbox is emptied before each test, and mails waits for the expected
 * number of messages; tests that expect nothing check that no mail arrives. Site, mail server,
 * containers and the idSite prefix s are static, set once in @BeforeAll and shared by all tests.
 */
package it.belmedor.xtro.test.vw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.Arrays;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.test.SiteProgram;
import it.belmedor.xtro.vw.eo.SPAMDetection;
import it.belmedor.xtro.vw.eo.VWDealerContact;
import it.belmedor.xtro.vw.eo.VWTestDriveModel;

/** vw's forms: form pages, lead submission and thank-you page, national test-drive callback, trade-in valuation, send to a friend. */
class VwFrontFormsTest {

	static final String DB = "xtcms_test_vw";
	static SiteProgram site;
	static GreenMail smtp;
	static XTContainer dealer, contatti, testDrive, compriamo, news;
	/**
	 * Query prefix "idSite=<dealer id>", carried by every GET and by several POST paths.
	 */
	static String s;

	@BeforeAll
	static void start() throws Exception {
		smtp = VwFixture.smtp();
		site = SiteProgram.start(it.belmedor.xtro.vw.Application.class, DB);
		EOEditingContext ec = ERXEC.newEditingContext();
		// nominativi_commerciale lists the sales contacts as name|address, comma separated; the
		// contact page is expected to offer the two names as options.
		dealer = VwFixture.dealerSite(ec, "www.dealer-uno.it", "Autosalone Uno", "D001", "codice_concessionario", "D001",
				"email_commerciale", "vendite@dealer-uno.it", "email_testdrive", "prove@dealer-uno.it", "email_usato", "usato@dealer-uno.it",
				"nominativi_commerciale", "Anna Bianchi|anna@dealer-uno.it,Luca Verdi|luca@dealer-uno.it");
		s = "idSite=" + dealer.idXTContainer();
		contatti = VwFixture.section(dealer, "contatti", "viewContatti", "Contatti");
		testDrive = VwFixture.section(dealer, "testdrive", "viewTestDrive", "Prenota un test drive");
		compriamo = VwFixture.section(dealer, "compriamo-usato", "viewCompriamoUsato", "Valutiamo il tuo usato");
		news = VwFixture.content(contatti, "viewContent", "Nuova Golf");
		// The four models differ in their two flags. Only Polo and Golf, both created with false
		// and true, are expected in the test-drive select, so ID.3 and Fox check that the other
		// combinations are left out.
		VWTestDriveModel.createVWTestDriveModel(ec, false, true, "Polo", "AW", "AW1");
		VWTestDriveModel.createVWTestDriveModel(ec, false, true, "Golf", "CD", "CD1");
		VWTestDriveModel.createVWTestDriveModel(ec, true, true, "ID.3", "E1", "E11");
		VWTestDriveModel.createVWTestDriveModel(ec, false, false, "Fox", "5Z", "5Z1");
		ec.saveChanges();
	}

	@AfterAll
	static void stop() {
		site.stop();
		smtp.stop();
	}

	@BeforeEach
	void emptyMailbox() throws Exception {
		smtp.purgeEmailFromAllMailboxes();
	}

	private static MimeMessage[] mails(int count) {
		// Waits up to 5 s for at least count messages, then returns everything received, which may
		// be more.
		assertTrue(smtp.waitForIncomingEmail(5000, count), "expected " + count + " mails");
		return smtp.getReceivedMessages();
	}

	private static String to(MimeMessage m, Message.RecipientType type) throws Exception {
		return Arrays.toString(m.getRecipients(type));
	}

	@Test
	void formPagesOfferTheRequestTypesTheTestDriveModelsAndTheContacts() throws Exception {
		String body = site.get("wa/viewTestDrive?" + s + "&id=" + testDrive.idXTContainer()).body();
		// The test-drive page preselects the TestDrive request type.
		assertTrue(body.contains("<option value=\"TestDrive\" selected=\"selected\">Test Drive</option>"), body);
		// Golf is expected before Polo, although it was created after it.
		assertTrue(body.contains("<select name=\"modello\"><option value=\"CD1\">Golf</option><option value=\"AW1\">Polo</option></select>"), body);
		body = site.get("wa/viewContatti?" + s + "&id=" + contatti.idXTContainer()).body();
		// These options have no value attribute, so the name itself is what gets posted.
		assertTrue(body.contains("<select name=\"nominativo\"><option>Anna Bianchi</option><option>Luca Verdi</option></select>"), body);
		// The contact page has no model select.
		assertFalse(body.contains("name=\"modello\""), body);
	}

	private static String[] lead(String... changes) {
		// Default lead: a valid test-drive request for Golf (CD1) from the test-drive section, as
		// 11 name/value pairs, 22 entries in all.
		String[] f = { "id", testDrive.idXTContainer().toString(), "idSite", dealer.idXTContainer().toString(), "sitekey", "www.dealer-uno.it",
				"thePrivacy", "true", "flagMarketing", "true", "nome", "Mario", "cognome", "Rossi", "email", "mario.rossi@example.com",
				"telefono", "3331234567", "tipo-richiesta", "TestDrive", "modello", "CD1" };
		// changes is read in pairs. A name already in f with a null value removes its pair, a name
		// with a value replaces the old value, and any other name is appended with its value. E.g.
		// lead("sitekey", null) gives 20 entries without sitekey, and lead("testo", "ciao")
		// appends two.
		for (int i = 0; i + 1 < changes.length; i += 2) {
			int k = Arrays.asList(f).indexOf(changes[i]);
			// k % 2 == 0 makes sure the match is a name, not a value spelled the same.
			if (k >= 0 && k % 2 == 0 && changes[i + 1] == null) {
				String[] g = Arrays.copyOf(f, f.length - 2);
				// Shifts the pairs after k two places left, over the removed pair.
				System.arraycopy(f, k + 2, g, k, f.length - k - 2);
				f = g;
			} else if (k >= 0 && k % 2 == 0) {
				f[k + 1] = changes[i + 1];
			} else {
				f = Arrays.copyOf(f, f.length + 2);
				f[f.length - 2] = changes[i];
				f[f.length - 1] = changes[i + 1];
			}
		}
		return f;
	}

	@Test
	void testDriveLeadIsStoredMailedToTheDealerAndThanked() throws Exception {
		HttpResponse<String> r = site.post("wa/contact", lead());
		assertEquals(200, r.statusCode(), r.body());
		String location = new JSONObject(r.body()).getString("location");
		// The reply is JSON whose location is the thank-you page of the posted section, under the
		// application's /Apps/WebObjects/vw.woa prefix.
		assertTrue(location.startsWith("/Apps/WebObjects/" + "vw" + ".woa/wa/viewThankYouPage?id=" + testDrive.idXTContainer()), location);

		EOEditingContext ec = ERXEC.newEditingContext();
		VWDealerContact lead = VWDealerContact.fetchRequiredVWDealerContact(ec, VWDealerContact.THE_EMAIL.is("mario.rossi@example.com"));
		assertEquals("TestDrive", lead.theTipo());
		assertEquals("CD1", lead.theModello());
		assertEquals("D001", lead.theDealerCode());
		// A new lead starts as NUOVA, and its text uses the model's name, Golf, not its code CD1.
		assertEquals("NUOVA", lead.theStatus());
		assertEquals("Richiesta per un test drive dell'auto: Golf", lead.theTestoRichiesta());
		// flagMarketing was posted true; no flagProfiling was posted, and the lead keeps it false.
		assertTrue(lead.flagMarketing() && !lead.flagProfiling());
		XTUser user = lead.theUser();
		// The user is named e-mail + "-" + site key, and its extraField018 holds "contact", the
		// action posted.
		assertEquals("mario.rossi@example.com-www.dealer-uno.it", user.theUsername());
		assertEquals("contact", user.extraField018());

		MimeMessage mail = mails(1)[0];
		assertEquals("[prove@dealer-uno.it]", to(mail, Message.RecipientType.TO));
		assertEquals("[vw] Richiesta TestDrive da Mario Rossi", mail.getSubject());
		assertTrue(GreenMailUtil.getBody(mail).contains("Modello: CD1"), GreenMailUtil.getBody(mail));

		// location is a path, so it is prefixed with localhost and the program's port, and the
		// idSite parameter is added.
		String thanks = site.get("http://localhost:" + site.port + location + "&" + s).body();
		// The thank-you page prints its data as JSON inside <pre class="ngw-form">. That tag is 22
		// characters long, so the substring starts right after it and ends at the first </pre>.
		JSONObject ngw = new JSONObject(thanks.substring(thanks.indexOf("<pre class=\"ngw-form\">") + 22, thanks.indexOf("</pre>")));
		assertEquals("testDrive", ngw.getString("FormType"));
		// LeadID is "vw-" followed by the stored lead's primary key.
		assertEquals("vw-" + lead.primaryKey(), ngw.getString("LeadID"));
		assertTrue(ngw.getJSONArray("MarketingConsent").getJSONObject(0).getBoolean("marketing"));
	}

	@Test
	void aLeadWithAnAccentedNameAndATwoWordSurnameIsStored() throws Exception {
		// Accented letters and a space in the surname are accepted, unlike the digits and Cyrillic
		// letters refused in leadChecks.
		HttpResponse<String> r = site.post("wa/contact", lead("nome", "Niccolò", "cognome", "De Luca", "email", "niccolo.deluca@example.com"));
		assertEquals(200, r.statusCode(), r.body());
		VWDealerContact lead = VWDealerContact.fetchRequiredVWDealerContact(ERXEC.newEditingContext(), VWDealerContact.THE_EMAIL.is("niccolo.deluca@example.com"));
		assertEquals("Niccolò De Luca", lead.theNome() + " " + lead.theCognome());
		// The single mail shows this lead went the same way as the default one.
		mails(1);
	}

	@Test
	void leadChecksRefuseBadFieldsWithoutStoringOrMailing() throws Exception {
		// Each row holds the exact error body, then the field and its bad value; a null value
		// removes the field.
		String[][] refused = {
				{ "Non hai accettato le condizioni sulla privacy", "thePrivacy", "false" },
				{ "Non hai specificato il nome correttamente", "nome", "Mario2" },
				{ "Non hai specificato il cognome correttamente", "cognome", "Rossi 2" },
				{ "Il numero di telefono non è stato specificato correttamente", "telefono", "+39333" },
				{ "Non hai specificato il modello", "modello", "XX9" },
				{ "Hai specificato caratteri non validi", "cognome", "Россини" },
				{ "Non hai specificato la richiesta", "tipo-richiesta", "Informazioni" },
				{ "Internal error (sitekey not found)", "sitekey", null } };
		for (String[] c : refused) {
			// Every refused attempt uses the same e-mail, so the count below covers them all.
			String[] f = lead(c[1], c[2], "email", "rifiutato@example.com");
			HttpResponse<String> r = site.post("wa/contact", f);
			// Refusals answer 500 with the message as the plain body.
			assertEquals(500, r.statusCode(), c[0]);
			assertEquals(c[0], r.body());
		}
		// a too short or too long text is dropped silently (a spam trap)
		HttpResponse<String> r = site.post("wa/contact", lead("tipo-richiesta", "Informazioni", "testo", "ciao", "email", "rifiutato@example.com"));
		assertEquals(200, r.statusCode());
		assertEquals("", r.body());
		// Zero leads under this address covers the eight refused posts and the silently dropped
		// one.
		assertEquals(0, VWDealerContact.fetchVWDealerContacts(ERXEC.newEditingContext(), VWDealerContact.THE_EMAIL.is("rifiutato@example.com"), null).count());
		// No mail arrives within 300 ms.
		assertFalse(smtp.waitForIncomingEmail(300, 1));
	}

	@Test
	void aClientWithThreeSpamDetectionsInADayIsRefused() throws Exception {
		EOEditingContext ec = ERXEC.newEditingContext();
		// Three detections for one address, timestamped now, make that client count as spam for
		// the day.
		for (int i = 0; i < 3; i++) {
			SPAMDetection.createSPAMDetection(ec, new NSTimestamp(), "10.9.8.7");
		}
		ec.saveChanges();
		// The client's address is taken from the x-forwarded-for header, so a different value
		// there is a different client.
		HttpResponse<String> r = VwFixture.post(site, "wa/contact", new String[] { "x-forwarded-for", "10.9.8.7" }, lead("email", "spam@example.com"));
		assertEquals(403, r.statusCode());
		// A neighbouring address with no detections passes, and its mail is the one awaited below.
		assertEquals(200, VwFixture.post(site, "wa/contact", new String[] { "x-forwarded-for", "10.9.8.6" }, lead("email", "nonspam@example.com")).statusCode());
		mails(1);
	}

	@Test
	void informationRequestGoesToTheAddressesOfThePage() throws Exception {
		// to-addresses in the form picks the recipient, and the request is posted from the news
		// content page.
		HttpResponse<String> r = site.post("wa/requestInfo", "id", news.idXTContainer().toString(), "idSite", dealer.idXTContainer().toString(),
				"sitekey", "www.dealer-uno.it", "thePrivacy", "true", "nome", "Giulia", "cognome", "Neri", "email", "giulia@example.com",
				"testo", "Vorrei informazioni sulla nuova Golf", "to-addresses", "golf@dealer-uno.it");
		assertEquals(200, r.statusCode(), r.body());
		assertTrue(new JSONObject(r.body()).getString("location").contains("/wa/viewThankYouPage?id=" + news.idXTContainer()));
		MimeMessage mail = mails(1)[0];
		assertEquals("[golf@dealer-uno.it]", to(mail, Message.RecipientType.TO));
		// The mail names the title of the page the request came from.
		assertTrue(GreenMailUtil.getBody(mail).contains("Titolo pagina: Nuova Golf"), GreenMailUtil.getBody(mail));
		VWDealerContact lead = VWDealerContact.fetchRequiredVWDealerContact(ERXEC.newEditingContext(), VWDealerContact.THE_EMAIL.is("giulia@example.com"));
		assertEquals("Informazioni", lead.theTipo());
		// the visitor's user of the site, as every other form names it
		assertEquals("giulia@example.com-www.dealer-uno.it", lead.theUser().theUsername());
	}

	@Test
	void aSubscriptionFromTheEventPageIsStoredAsAContactAndMailed() throws Exception {
		// An event page two levels down: an Eventi section with an unnamed detail section under
		// it.
		XTContainer evento = VwFixture.section(VwFixture.section(dealer, "eventi", "viewEventi", "Eventi"), null, "viewEventiDettaglio", "Porte aperte");
		String page = site.get("wa/viewEventiDettaglio?" + s + "&id=" + evento.idXTContainer()).body();
		// The page's form posts to subscribeEvent, which the test then calls directly.
		assertTrue(page.contains("<form method=\"post\" action=\"subscribeEvent\" class=\"iscrizione\">"), page);
		HttpResponse<String> r = site.post("wa/subscribeEvent", "id", evento.idXTContainer().toString(), "idSite", dealer.idXTContainer().toString(),
				"nome", "Elena", "cognome", "Marrone", "email", "elena@example.com", "telefono", "3405556667", "testo", "Saremo in due");
		assertEquals("invio riuscito", r.body());
		assertEquals("Evento", VWDealerContact.fetchRequiredVWDealerContact(ERXEC.newEditingContext(), VWDealerContact.THE_EMAIL.is("elena@example.com")).theTipo());
		MimeMessage mail = mails(1)[0];
		// The subject carries the dealer's name and the event's title, and the mail goes to the
		// dealer's sales address.
		assertEquals("[Autosalone Uno] iscrizione all'evento Porte aperte", mail.getSubject());
		assertEquals("[vendite@dealer-uno.it]", to(mail, Message.RecipientType.TO));
	}

	@Test
	void nationalTestDriveCallbackMailsTheDealerOfTheCode() throws Exception {
		// The dealer is picked by the posted code D001, not by a page, and its sales address
		// receives the mail.
		HttpResponse<String> r = site.post("wa/testdriveCallback?" + s, "dealer", "D001", "name", "Paolo", "surname", "Gialli", "email", "paolo@example.com",
				"virtual_phone", "0212345", "model", "T-Roc");
		assertEquals("ok", r.body());
		MimeMessage mail = mails(1)[0];
		assertEquals("[VW DealerWeb] Richiesta Test-Drive", mail.getSubject());
		assertEquals("[vendite@dealer-uno.it]", to(mail, Message.RecipientType.TO));
		// The sender is the visitor's own address.
		assertEquals("paolo@example.com", mail.getFrom()[0].toString());
		String text = GreenMailUtil.getBody(mail);
		assertTrue(text.contains("Nome: Paolo") && text.contains("Telefono: 0212345") && text.contains("Modello: T-Roc"), text);

		// An unknown dealer code answers 500 with the body "error".
		r = site.post("wa/testdriveCallback?" + s, "dealer", "D999", "email", "paolo@example.com", "model", "T-Roc");
		assertEquals(500, r.statusCode());
		assertEquals("error", r.body());
	}

	@Test
	void tradeInValuationIsMailedToTheUsedCarAddressesWithACopy() throws Exception {
		// The trade-in page shows the section's title as its heading.
		assertTrue(site.get("wa/viewCompriamoUsato?" + s + "&id=" + compriamo.idXTContainer()).body().contains("<h1>Valutiamo il tuo usato</h1>"));
		HttpResponse<String> r = site.post("wa/compriamoUsato?" + s, "thePrivacy", "true", "nome", "Sara", "cognome", "Blu", "email", "sara@example.com",
				"telefono", "3339876543", "marca", "Fiat", "modello", "Panda", "km-auto", "80000", "flagMarketing", "true");
		assertEquals("Richiesta inviata con successo", r.body());
		MimeMessage mail = mails(1)[0];
		assertEquals("[vw] Richiesta quotazione usato", mail.getSubject());
		assertEquals("[usato@dealer-uno.it]", to(mail, Message.RecipientType.TO));
		String text = GreenMailUtil.getBody(mail);
		assertTrue(text.contains("Marca: Fiat") && text.contains("Modello: Panda") && text.contains("ricerche di mercato: si"), text);
		// Two copies arrive: one to the dealer and one to the blind-copy address checked next.
		assertEquals(2, smtp.getReceivedMessages().length, "the dealer's and the blind copy");
		assertTrue(smtp.getUserManager().getUserByEmail("copia@leads.example") != null, "the blind copy's mailbox");

		// A post missing most fields, privacy included, is refused with the privacy message.
		r = site.post("wa/compriamoUsato?" + s, "nome", "Sara", "email", "sara@example.com");
		assertEquals(500, r.statusCode());
		assertEquals("Non hai accettato le condizioni sulla privacy", r.body());
	}

	@Test
	void sendToAFriendMailsTheTextFromTheDealerAddress() throws Exception {
		// The text is mailed unchanged, from the dealer's sales address, to the address given.
		HttpResponse<String> r = site.post("wa/sendToFriends?" + s, "id", news.idXTContainer().toString(), "email", "amico@example.com", "testo", "Guarda la nuova Golf");
		assertEquals("invio riuscito", r.body());
		MimeMessage mail = mails(1)[0];
		assertEquals("[DealerWeb] un amico ti segnala", mail.getSubject());
		assertEquals("vendite@dealer-uno.it", mail.getFrom()[0].toString());
		assertEquals("[amico@example.com]", to(mail, Message.RecipientType.TO));
		assertEquals("Guarda la nuova Golf", GreenMailUtil.getBody(mail).trim());

		// An address without @ is refused with 500 and a message.
		r = site.post("wa/sendToFriends?" + s, "id", news.idXTContainer().toString(), "email", "non-un-indirizzo", "testo", "Ciao");
		assertEquals(500, r.statusCode());
		assertEquals("Non hai indicato l'email del destinatario valido", r.body());
	}
}
