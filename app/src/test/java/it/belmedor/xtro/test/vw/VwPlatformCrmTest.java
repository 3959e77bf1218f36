/*
 * Tests the background job that pushes stored dealer requests to the CRM and marks them sent.
 * Setup picks a free port for a GreenMail SMTP server and points the mail properties at it. It
 * also starts a local HTTP endpoint that decodes each post from "packet=" plus URL-encoded JSON,
 * whose data field holds the base64 JSON lead, records the lead, and answers according to the
 * lead's last name. Tests either post a site form or store a request with contact() and run
 * VWSendFormRequest directly. They then poll the recorded leads and the stored request. The
 * recorded leads are shared by all tests, so each test uses last names of its own.
 */
package it.belmedor.xtro.test.vw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.mail.internet.MimeMessage;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpServer;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSTimestamp;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.test.SiteProgram;
import it.belmedor.xtro.vw.eo.VWDealerContact;
import it.belmedor.xtro.vw.eo.VWTestDriveModel;
import it.belmedor.xtro.vw.utils.VWSendFormRequest;

/**
 * The background push of the leads to the VW CRM (VWSendFormRequest). The CRM's address (setting it.vw.ixss.URL)
 * points at a CRM stand-in served here, which records what is posted and answers as the CRM does.
 */
class VwPlatformCrmTest {

	static SiteProgram site;
	static GreenMail smtp;
	static HttpServer crm;
	/** The leads the CRM received: the JSON inside each posted packet. */
	static final List<JSONObject> leads = new CopyOnWriteArrayList<JSONObject>();
	static XTContainer dealer;

	@BeforeAll
	static void start() throws Exception {
		int port;
		// Opening a socket on port 0 and closing it yields a port number the system just had free,
		// which is then handed to GreenMail.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		// Set before the site starts, so the program's mail goes to GreenMail, where the failure
		// test reads it.
		System.setProperty("er.javamail.smtpHost", "127.0.0.1");
		System.setProperty("er.javamail.smtpPort", String.valueOf(port));

		crm = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		crm.createContext("/request/connection", exchange -> {
			String body;
			try (InputStream in = exchange.getRequestBody()) {
				body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			// The body is expected to be one form field named packet; stripping the prefix and
			// URL-decoding it gives the packet JSON.
			JSONObject packet = new JSONObject(URLDecoder.decode(body.substring("packet=".length()), StandardCharsets.UTF_8));
			// The MIME decoder accepts base64 with line breaks in it.
			JSONObject lead = new JSONObject(new String(Base64.getMimeDecoder().decode(packet.getString("data")), StandardCharsets.UTF_8));
			// The packet is kept inside the lead so that tests can check its fields, such as
			// protocol.
			lead.put("packet", packet);
			leads.add(lead);
			String last = lead.optString("LastName");
			// Last name "Guasto" gets HTTP 500 and "Rifiutato" gets an error message; any other
			// name gets the "Correct" answer.
			int status = last.equals("Guasto") ? 500 : 200;
			byte[] answer = (last.equals("Rifiutato") ? "{\"error\":\"Dati non validi\"}" : "{\"error\":\"Correct\"}").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		crm.start();
		System.setProperty("it.vw.ixss.URL", "http://127.0.0.1:" + crm.getAddress().getPort() + "/request/connection");

		site = VwPlatformSite.start();
		EOEditingContext ec = VwPlatformSite.ec();
		dealer = VwPlatformSite.dealer(ec, "www.dealer-crm.it", "00127", "Dealer CRM");
		VwPlatformSite.metadata(ec, dealer, "email_commerciale", "vendite@dealer-crm.example");
		// Test-drive models given as name, model code and derivative code; requests name a model
		// by its derivative code.
		VWTestDriveModel.createVWTestDriveModel(ec, false, true, "Golf 1.5 TSI Life", "5H1", "5H1BST");
		VWTestDriveModel.createVWTestDriveModel(ec, false, true, "ID.4 Pro Performance 150 kW con batteria da 77 kWh", "E21", "E21PRO");
		ec.saveChanges();
	}

	@AfterAll
	static void stop() {
		site.stop();
		crm.stop(0);
		smtp.stop();
	}

	/** The lead the CRM got for a last name (waits up to 10 s for the program's timer), or null. */
	static JSONObject lead(String lastName) throws InterruptedException {
		return lead(lastName, 10000);
	}

	/**
	 * Polls every 100 ms until the deadline. Because of the do-while, a wait of 0 still scans the
	 * list once, which makes it a single check.
	 */
	static JSONObject lead(String lastName, long wait) throws InterruptedException {
		long until = System.currentTimeMillis() + wait;
		do {
			for (JSONObject l : leads) {
				if (lastName.equals(l.optString("LastName"))) {
					return l;
				}
			}
			Thread.sleep(100);
		} while (System.currentTimeMillis() < until);
		return null;
	}

	/** A request as the forms store it, from a customer of the given site key. */
	static VWDealerContact contact(String sitekey, String tipo, String nome, String cognome, String modello) {
		EOEditingContext ec = VwPlatformSite.ec();
		// The customer's email includes the site key, so the same last name on two sites gives two
		// users.
		XTUser customer = XTUser.createActiveUser(ec, cognome.toLowerCase() + "@mail.example-" + sitekey);
		customer.setExtraField019(sitekey);
		VWDealerContact c = VWDealerContact.createVWDealerContact(ec, new NSTimestamp(), VWDealerContact.RequestStatus.NUOVA, cognome,
				cognome.toLowerCase() + "@mail.example", nome, customer, "00127");
		c.setTheTipo(tipo);
		c.setTheModello(modello);
		c.setTheTelefono("3331234567");
		// Contains HTML and an ampersand, so the tests can check how the lead's text is cleaned.
		c.setTheTestoRichiesta("Vorrei <b>informazioni</b> & prezzi");
		c.setFlagMarketing(true);
		ec.saveChanges();
		return c;
	}

	/**
	 * Finds the request by last name, taking the first match or null. This relies on each test's
	 * last names being unique.
	 */
	static VWDealerContact fetch(VWDealerContact c) {
		return VWDealerContact.fetchVWDealerContacts(VwPlatformSite.ec(), VWDealerContact.THE_COGNOME.is(c.theCognome()), null).stream().findFirst()
				.orElse(null);
	}

	/**
	 * Waits up to 10 s for the send date to be set and returns the last fetch, which may still be
	 * unsent.
	 */
	static VWDealerContact sent(VWDealerContact c) throws InterruptedException {
		long until = System.currentTimeMillis() + 10000;
		VWDealerContact f = fetch(c);
		while (f.dateSent() == null && System.currentTimeMillis() < until) {
			Thread.sleep(100);
			f = fetch(c);
		}
		return f;
	}

	@Test
	void aRequestFromTheSiteIsPushedToTheCrmAndMarkedSent() throws Exception {
		// The sitekey matches the dealer's host, which links the stored request to this dealer.
		HttpResponse<String> r = site.post("wa/requestInfo", "idSite", dealer.idXTContainer().toString(), "id", dealer.idXTContainer().toString(),
				"sitekey", "www.dealer-crm.it", "thePrivacy", "true", "nome", "Mario", "cognome", "Rossi", "email", "mario.rossi@mail.example",
				"cellulare", "3331234567", "testo", "Vorrei un appuntamento");
		assertEquals(200, r.statusCode(), r.body());

		JSONObject lead = lead("Rossi");
		assertNotNull(lead, "nothing reached the CRM");
		assertEquals("Mario", lead.getString("FirstName"));
		// The subject is "VW" plus the dealer code, followed by the request type.
		assertEquals("VW00127 - Informazioni", lead.getString("Subject"));
		assertEquals("CR37", lead.getString("Concretion"));
		assertEquals("VW00127", lead.getJSONObject("partner3").getString("PartnerNumber"));
		assertEquals("mario.rossi@mail.example", lead.getJSONObject("email").getString("value"));
		assertEquals("Vorrei un appuntamento", lead.getString("TextLine"));
		assertEquals("ptm", lead.getJSONObject("packet").getString("protocol"));

		VWDealerContact c = VWDealerContact.fetchVWDealerContacts(VwPlatformSite.ec(), VWDealerContact.THE_EMAIL.is("mario.rossi@mail.example"), null).get(0);
		// The send date is set after the push, so the test waits for it.
		c = sent(c);
		assertNotNull(c.dateSent());
		assertFalse(c.flagDeleted());
		assertTrue(c.thePayloadAnswer().contains("Correct"));
	}

	@Test
	void aGenericRequestCarriesItsTypesCodeTheCleanTextAndTheMarketingChoices() throws Exception {
		VWDealerContact c = contact("www.dealer-crm.it", "Tagliando", "Luca", "Verdi", "Polo");
		// Runs the job directly rather than waiting for the program's timer.
		new VWSendFormRequest().run();
		JSONObject lead = lead("Verdi");
		assertEquals("CR38", lead.getString("Concretion"));
		assertEquals("Polo", lead.getJSONObject("zcrmit_vw_tagliando_modello").getString("value"));
		// Tags are stripped and "&" becomes "e": "Vorrei <b>informazioni</b> & prezzi" turns into
		// "Vorrei informazioni e prezzi".
		assertEquals("Vorrei informazioni e prezzi", lead.getString("TextLine"));
		// These fields carry the marketing choice that contact() stores as true.
		assertEquals("2", lead.getJSONObject("z_robin_all_value").getString("value"));
		assertEquals("1", lead.getJSONObject("z_robin_profile_value").getString("value"));
		assertEquals("Form conc. VW00127", lead.getJSONObject("z_robin_all_orig").getString("value"));
		// the program runs with the test server configuration (XTServerConf test): the CRM is told so
		assertEquals("TEST", lead.getJSONObject("IXSSoptions").getString("method"));
		assertNotNull(sent(c).dateSent());
	}

	@Test
	void aTestDriveFollowsTheTemplateWithItsModelsCodesAndIsDeletedOnceSent() throws Exception {
		VWDealerContact td = contact("www.dealer-crm.it", "TestDrive", "Sara", "Neri", "5H1BST");
		VWDealerContact pd = contact("www.dealer-crm.it", "Preventivo", "Paolo", "Gialli", "E21PRO");
		// XXX matches none of the test-drive models created in setup.
		VWDealerContact unknown = contact("www.dealer-crm.it", "TestDrive", "Ugo", "Ignoto", "XXX");
		new VWSendFormRequest().run();

		JSONObject lead = lead("Neri");
		assertEquals("testdrive", lead.getJSONObject("IXSSoptions").getString("type"));
		assertEquals("5H1", lead.getString("model_code"));
		assertEquals("5H1BST", lead.getString("model_deriv_code"));
		assertEquals("VW00127 Richiesta Test Drive", lead.getString("leadsubject"));
		assertEquals("R. TD Golf 1.5 TSI Life", lead.getJSONObject("z_robin_all_orig").getString("value"));
		// The test-drive lead has no campaign, while the quote lead below has one.
		assertFalse(lead.has("Campaign"));
		lead = lead("Gialli");
		assertEquals("ITVW_DEALERWEB_PR", lead.getString("Campaign"));
		// The origin is cut to 30 characters: "R. PD " plus "ID.4 Pro Performance 150" is exactly
		// 30, while the Golf's "R. TD Golf 1.5 TSI Life" is 23 and stays whole.
		assertEquals("R. PD ID.4 Pro Performance 150", lead.getJSONObject("z_robin_all_orig").getString("value"));
		assertTrue(lead.getString("TextLine").contains("ha richiesto un preventivo per il modello E21PRO presso la concessionaria VW00127 - Dealer CRM"));

		// Template requests are flagged deleted once sent, whereas the generic request in the
		// first test stays undeleted.
		assertTrue(sent(td).flagDeleted());
		assertTrue(sent(pd).flagDeleted());
		// a model the site does not offer is not sent
		assertNull(lead("Ignoto", 0));
		// The unknown-model request stays unsent.
		assertNull(fetch(unknown).dateSent());
	}

	@Test
	void aRefusedOrFailedPushStaysUnsentAndTellsTheSupport() throws Exception {
		VWDealerContact refused = contact("www.dealer-crm.it", "Service", "Rita", "Rifiutato", null);
		VWDealerContact failed = contact("www.dealer-crm.it", "Usato", "Gino", "Guasto", null);
		new VWSendFormRequest().run();

		assertEquals("CR39", lead("Rifiutato").getString("Concretion"));
		assertEquals("CR41", lead("Guasto").getString("Concretion"));
		// Neither a refused answer nor an HTTP 500 sets the send date.
		assertNull(fetch(refused).dateSent());
		assertNull(fetch(failed).dateSent());
		String mails = "";
		long until = System.currentTimeMillis() + 10000;
		// Polls the mailbox for up to 10 s until both error mails have arrived, rebuilding the
		// text from all received messages on each pass.
		while (!(mails.contains("Dati non validi") && mails.contains("Exception")) && System.currentTimeMillis() < until) {
			Thread.sleep(100);
			mails = "";
			for (MimeMessage m : smtp.getReceivedMessages()) {
				// Only messages whose first recipient is the support address are counted.
				if ("support@mailer.example".equals(m.getAllRecipients()[0].toString())) {
					mails += m.getSubject() + "\n" + m.getContent() + "\n";
				}
			}
		}
		assertTrue(mails.contains("Errore invio a pallino") && mails.contains("Dati non validi"), mails);
		assertTrue(mails.contains("Errore invio a pallino Exception"), mails);
	}

	@Test
	void aDealerMayChooseTheMethodsAndARequestOfAGoneSiteIsDropped() throws Exception {
		EOEditingContext ec = VwPlatformSite.ec();
		XTContainer own = VwPlatformSite.dealer(ec, "www.dealer-http.it", "00128", "Dealer HTTP");
		// allowOverride lets this dealer set its own method per kind of request. The Flotte
		// request is generic, so it goes out with HTTP instead of the program's TEST.
		own.setTheConfig("{\"allowOverride\":true,\"methodGenericContact\":\"HTTP\",\"methodTestDrive\":\"TEST\"}");
		ec.saveChanges();
		contact("www.dealer-http.it", "Flotte", "Elena", "Bruni", null);
		// No dealer site has this site key.
		VWDealerContact orphan = contact("www.dealer-chiuso.it", "Informazioni", "Carlo", "Orfano", null);
		new VWSendFormRequest().run();

		JSONObject lead = lead("Bruni");
		assertEquals("HTTP", lead.getJSONObject("IXSSoptions").getString("method"));
		assertEquals("CR40", lead.getString("Concretion"));
		// The orphan request is removed from storage and never reaches the CRM.
		assertNull(fetch(orphan));
		assertNull(lead("Orfano", 0));
	}
}
