/*
 * Starts an SMTP capture server, sets up reCAPTCHA checking through SiteFixtures, sets the site
 * key, then starts the bb application with a published content under the root. The first test acts
 * as a browser would. It reads the quote page and finds its two upload links and the form action.
 * It posts one file to each link, sends the form with the paths and names the uploads returned,
 * and reads the attachments of the admin mail. The second test posts a quote and a registration
 * directly, checks that a second registration for the same address fails, and clears the
 * mailboxes.
 */
package it.belmedor.xtro.test.sites;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.test.SiteFixtures;
import it.belmedor.xtro.test.SiteProgram;

/** The bb site's quote page: its two uploads and its form, sent with a reCAPTCHA answer (checked by the verification stand-in). */
class BbQuoteTest {

	/**
	 * Recipient whose mail must carry the uploaded files.
	 */
	static final String ADMIN = "info@officina-esempio.example";
	static SiteProgram site;
	static GreenMail smtp;
	static Integer content;

	@BeforeAll
	static void start() throws Exception {
		smtp = Visitor.smtp();
		SiteFixtures.recaptcha();
		// Set before start; the quote page must write it as the widget's data-sitekey.
		System.setProperty("com.google.recaptcha.sitekey", "chiave-del-sito");
		site = SiteProgram.start(it.belmedor.xtro.bb.Application.class, "xtcms_test_bb");
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer c = AppSupport.Site(ec).createContainer(XTClass.CONTENT, null);
		c.setIsPublished(true);
		c.title("ita", true).setTheContent("Preventivi");
		ec.saveChanges();
		content = c.idXTContainer();
	}

	@AfterAll
	static void stop() {
		site.stop();
		smtp.stop();
	}

	/** Sends one file to an upload's URL as the upload script does (multipart "name" and "file"); its JSON answer. */
	static JSONObject upload(HttpClient http, String url, String name, String text) throws Exception {
		// A fixed boundary is enough because the test's field values never contain it.
		String boundary = "----confine";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Two parts: the original file name in "name" and the content in "file", always sent as
		// "blob".
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"name\"\r\n\r\n" + name + "\r\n--" + boundary
				+ "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"blob\"\r\nContent-Type: application/octet-stream\r\n\r\n" + text + "\r\n--"
				+ boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		HttpResponse<String> r = http.send(HttpRequest.newBuilder(URI.create("http://localhost:" + site.port + url))
				.header("Content-Type", "multipart/form-data; boundary=" + boundary).POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build(),
				HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
		assertEquals(200, r.statusCode(), r.body());
		// The answer must be a JSON object carrying the stored path and name.
		assertTrue(r.body().startsWith("{"), url + " " + r.body());
		return new JSONObject(r.body());
	}

	@Test
	void aQuoteSentFromItsPageCarriesItsTwoAttachmentsInTheAdminMail() throws Exception {
		// The same client fetches the page and makes the uploads, so cookies set by the page go
		// along with the uploads.
		HttpClient http = HttpClient.newBuilder().cookieHandler(new java.net.CookieManager()).build();
		String b = http.send(HttpRequest.newBuilder(URI.create(site.base + "wa/viewQuote?id=" + content)).build(), HttpResponse.BodyHandlers.ofString()).body();
		assertTrue(b.contains("name=\"plupload-filepath-allegato1\"") && b.contains("name=\"plupload-filename-allegato2\"")
				&& b.contains("data-sitekey=\"chiave-del-sito\""), b);
		List<String> uploads = new ArrayList<String>();
		Matcher m = Pattern.compile("<a href=\"([^\"]*)\" class=\"plupload\">").matcher(b);
		while (m.find()) {
			// Hrefs are HTML-escaped in the page, so &amp; is turned back into & to get the
			// request URL.
			uploads.add(m.group(1).replace("&amp;", "&"));
		}
		assertEquals(2, uploads.size(), b);
		JSONObject first = upload(http, uploads.get(0), "listino.txt", "listino 2025");
		JSONObject second = upload(http, uploads.get(1), "disegno.txt", "disegno tecnico");
		Matcher action = Pattern.compile("<form[^>]*action=\"([^\"]*)\"").matcher(b);
		assertTrue(action.find(), b);
		// Each upload's stored path and name go into that upload's pair of hidden fields, next to
		// the reCAPTCHA answer.
		HttpResponse<String> r = new Visitor(site).post(action.group(1), "name", "Luigi", "email", "luigi@example.org", "note", "Un preventivo",
				"plupload-filepath-allegato1", first.getString("path"), "plupload-filename-allegato1", first.getString("name"),
				"plupload-filepath-allegato2", second.getString("path"), "plupload-filename-allegato2", second.getString("name"),
				"g-recaptcha-response", "risposta");
		assertTrue(r.body().contains("\"success\":true"), r.body());
		// Waits up to ten seconds for at least two received messages.
		assertTrue(smtp.waitForIncomingEmail(10000, 2));
		MimeMessage admin = smtp.getReceivedMessagesForDomain(ADMIN)[0];
		Multipart parts = (Multipart) admin.getContent();
		List<String> attached = new ArrayList<String>();
		for (int i = 0; i < parts.getCount(); i++) {
			Part p = parts.getBodyPart(i);
			// Only attachment parts are kept; the message's text parts are skipped.
			if (Part.ATTACHMENT.equalsIgnoreCase(p.getDisposition())) {
				attached.add(p.getFileName() + "=" + new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
			}
		}
		// Attachments must come in upload order, each with its original name and content.
		assertEquals(List.of("listino.txt=listino 2025", "disegno.txt=disegno tecnico"), attached);
	}

	@Test
	void aVisitorWhoAskedForAQuoteRegistersOnceAndASecondRegistrationOfHisAddressIsRefused() throws Exception {
		Visitor v = new Visitor(site);
		assertTrue(v.post("wa/quote", "name", "Anna", "email", "anna@example.org", "note", "Un preventivo", "g-recaptcha-response", "risposta").body()
				.contains("\"success\":true"));
		HttpResponse<String> r = v.post("wa/registration", "name", "Anna", "email", "anna@example.org", "password", "Segreta.01", "g-recaptcha-response", "risposta");
		assertTrue(r.body().contains("\"success\":true"), r.body());
		// Same address with another name and password: refused, and the stored user keeps the
		// first registration's name.
		r = v.post("wa/registration", "name", "Eva", "email", "anna@example.org", "password", "Altra.02", "g-recaptcha-response", "risposta");
		assertTrue(r.body().contains("\"success\":false"), r.body());
		assertEquals("Anna", XTUser.fetchXTUser(ERXEC.newEditingContext(), "anna@example.org").theName());
		assertTrue(smtp.waitForIncomingEmail(10000, 4));
		// Cleared so that message counts in later tests start from an empty server.
		smtp.purgeEmailFromAllMailboxes();
	}
}
