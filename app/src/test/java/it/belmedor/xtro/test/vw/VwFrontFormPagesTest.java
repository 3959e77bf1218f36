/*
 * Starts the vw application on a test database, with a GreenMail server taking its mail, and
 * builds two dealer sites in @BeforeAll. Each test then drives a front form the way a browser
 * would: page fetches the page, fill parses its form and overlays the visitor's values, and send
 * posts it. The test then checks the response, the stored VWDealerContact or user, and the mail.
 * The site, the mail server and the containers are static and shared by all tests, so they are
 * built once and stopped in @AfterAll; only the mailbox is emptied before each test. The second
 * dealer carries the captcha flag and the first does not, and the captcha test compares the two.
 */
package it.belmedor.xtro.test.vw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.test.SiteFixtures;
import it.belmedor.xtro.test.SiteProgram;
import it.belmedor.xtro.vw.eo.VWDealerContact;
import it.belmedor.xtro.vw.eo.VWTestDriveModel;

/** vw's forms filled in from their own pages as a browser sends them: test drive, quote, service, fleet, trade-in, newsletter, and the captcha of a dealer that asks for one. */
class VwFrontFormPagesTest {

	static final String DB = "xtcms_test_vw";
	static SiteProgram site;
	static GreenMail smtp;
	static XTContainer dealer, guarded, contatti, compriamo, newsletter, guardedContatti;

	@BeforeAll
	static void start() throws Exception {
		smtp = VwFixture.smtp();
		SiteFixtures.recaptcha();
		System.setProperty("com.google.recaptcha.secret", "segreto");
		// The guarded page is expected to print this site key in its widget's data-sitekey.
		System.setProperty("com.google.recaptcha.sitekey", "chiave-pubblica");
		site = SiteProgram.start(it.belmedor.xtro.vw.Application.class, DB);
		EOEditingContext ec = ERXEC.newEditingContext();
		// The pairs after the dealer code are the dealer's settings. The mail checks look for one
		// address per request kind given here, e.g. email_testdrive for the test-drive form.
		dealer = VwFixture.dealerSite(ec, "www.dealer-uno.it", "Autosalone Uno", "D001", "codice_concessionario", "D001",
				"email_commerciale", "vendite@dealer-uno.it", "email_testdrive", "prove@dealer-uno.it", "email_service", "officina@dealer-uno.it",
				"email_flotte", "business@dealer-uno.it", "email_usato", "usato@dealer-uno.it", "email_preventivo", "preventivi@dealer-uno.it",
				"nominativi_commerciale", "Anna Bianchi|anna@dealer-uno.it");
		contatti = VwFixture.section(dealer, "contatti", "viewContatti", "Contatti");
		compriamo = VwFixture.section(dealer, "compriamo-usato", "viewCompriamoUsato", "Valutiamo il tuo usato");
		newsletter = VwFixture.section(dealer, "newsletter", "viewNewsletter", "Newsletter");
		guarded = VwFixture.dealerSite(ec, "www.dealer-due.it", "Autosalone Due", "D002", "email_commerciale", "vendite@dealer-due.it");
		// Only this second dealer asks for the captcha; the first keeps the flag unset.
		VwFixture.meta(guarded, "flagcaptcha", null).setTheValueBoolean(true);
		guardedContatti = VwFixture.section(guarded, "contatti", "viewContatti", "Contatti");
		// These models give the model selects their options; they are saved together with the
		// sites by the one saveChanges below.
		VWTestDriveModel.createVWTestDriveModel(ec, false, true, "Golf", "CD", "CD1");
		VWTestDriveModel.createVWTestDriveModel(ec, false, true, "Polo", "AW", "AW1");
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

	/**
	 * The page's form as a browser sends it, the visitor's values (name, value ...) typed into its fields: hidden and text fields as
	 * the page gives them, each select's selected (else first) option, a checkbox only when ticked with the value it holds.
	 */
	static String[] fill(String page, String... typed) {
		// Only the first post form of the page is read. Group 1 is its action, later posted as
		// wa/<action>, and group 2 is its inner markup. The assertion prints the page when no such
		// form exists.
		Matcher form = Pattern.compile("<form method=\"post\" action=\"(\\w+)\">(.*?)</form>", Pattern.DOTALL).matcher(page);
		assertTrue(form.find(), page);
		// LinkedHashMap keeps the fields in page order, and a typed value for a field already
		// present replaces it in place.
		Map<String, String> sent = new LinkedHashMap<String, String>();
		Map<String, String> checkboxes = new LinkedHashMap<String, String>();
		// One pattern with three alternatives: an input (groups 1–3: type, name, optional value),
		// a textarea (groups 4–5: name, text) or a select (groups 6–7: name, options). Only markup
		// written exactly in these shapes is seen.
		Matcher f = Pattern.compile("<input type=\"(\\w+)\" name=\"([^\"]+)\"(?: value=\"([^\"]*)\")?/>|<textarea name=\"([^\"]+)\">(.*?)</textarea>|<select name=\"([^\"]+)\">(.*?)</select>",
				Pattern.DOTALL).matcher(form.group(2));
		while (f.find()) {
			// A checkbox is only remembered with its value, not sent, so an unticked box is
			// absent, as it is from a browser.
			if ("checkbox".equals(f.group(1))) {
				checkboxes.put(f.group(2), f.group(3));
			} else if (f.group(2) != null && !"submit".equals(f.group(1))) {
				sent.put(f.group(2), f.group(3) == null ? "" : f.group(3));
			} else if (f.group(4) != null) {
				sent.put(f.group(4), f.group(5));
			} else if (f.group(6) != null) {
				// Each option sends its value attribute, or its text when it has none; e.g.
				// <option>Anna Bianchi</option> sends "Anna Bianchi".
				Matcher o = Pattern.compile("<option(?: value=\"([^\"]*)\")?( selected=\"selected\")?>([^<]*)</option>").matcher(f.group(7));
				String first = null, selected = null;
				while (o.find()) {
					String v = o.group(1) != null ? o.group(1) : o.group(3);
					first = first == null ? v : first;
					// The first option marked selected wins, and later marked ones are ignored.
					selected = selected == null && o.group(2) != null ? v : selected;
				}
				// A select without options sends nothing.
				if (first != null) {
					sent.put(f.group(6), selected != null ? selected : first);
				}
			}
		}
		// typed is read in name/value pairs, and a trailing odd entry is ignored. A name must be a
		// field already sent, or a checkbox typed with exactly the value it holds; thePrivacy=true
		// passes only if that checkbox's value is "true". A ticked checkbox is appended after the
		// page's fields.
		for (int i = 0; i + 1 < typed.length; i += 2) {
			assertTrue(sent.containsKey(typed[i]) || typed[i + 1].equals(checkboxes.get(typed[i])), "the form has no field " + typed[i] + "=" + typed[i + 1] + ": " + page);
			sent.put(typed[i], typed[i + 1]);
		}
		// The result is the path wa/<action> followed by the name, value pairs in page order.
		List<String> r = new ArrayList<String>(List.of("wa/" + form.group(1)));
		sent.forEach((k, v) -> r.addAll(List.of(k, v)));
		return r.toArray(new String[0]);
	}

	static HttpResponse<String> send(String[] form) throws Exception {
		// Element 0 is the path and the rest are the pairs that fill built.
		return site.post(form[0], Arrays.copyOfRange(form, 1, form.length));
	}

	static String page(String action, XTContainer c) throws Exception {
		// idSite is the id of the container's top container, the dealer site, and id is the
		// section's own id.
		return site.get("wa/" + action + "?idSite=" + c.theTopContainer().idXTContainer() + "&id=" + c.idXTContainer()).body();
	}

	/**
	 * Fields every contact form here receives, as name/value pairs. The e-mail is added by with,
	 * so each case can store its lead under its own address.
	 */
	private static final String[] visitor = { "nome", "Mario", "cognome", "Rossi", "telefono", "3331234567", "thePrivacy", "true" };

	static String[] with(String email, String... more) {
		// The result holds the eight visitor entries, then "email" and its value, then more; e.g.
		// two extra entries give 8 + 2 + 2 = 12.
		String[] r = Arrays.copyOf(visitor, visitor.length + 2 + more.length);
		r[visitor.length] = "email";
		r[visitor.length + 1] = email;
		System.arraycopy(more, 0, r, visitor.length + 2, more.length);
		return r;
	}

	/** The mail to the address alone, polled for 5 s: the program mails in the background, so another test's mail may come first. */
	static MimeMessage mailTo(String address) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		do {
			for (MimeMessage m : smtp.getReceivedMessages()) {
				// Arrays.toString of the TO list is "[address]" only when that address is the sole
				// recipient, so mail that also goes to others does not match.
				if (Arrays.toString(m.getRecipients(Message.RecipientType.TO)).equals("[" + address + "]")) {
					return m;
				}
			}
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("no mail to " + address + " among " + smtp.getReceivedMessages().length);
	}

	@Test
	void contactFormsOfTheirPagesStoreTheRequestAndMailTheDealer() throws Exception {
		// The test-drive case types no model and expects CD1, the value its model select sends
		// untouched; the fleet case expects no model at all.
		String[][] cases = { // page action, e-mail, stored type, stored model, mailed to, fields typed besides the visitor's
				{ "viewTestDrive", "td@example.com", "TestDrive", "CD1", "prove@dealer-uno.it", "testo", "Vorrei provarla" },
				{ "viewPreventivo", "prev@example.com", "Preventivo", "AW1", "preventivi@dealer-uno.it", "modello", "AW1", "testo", "Quanto costa?" },
				{ "viewTagliando", "tagl@example.com", "Tagliando", "Golf 1.6 TDI", "officina@dealer-uno.it", "modello-tagliando-altro", "Golf 1.6 TDI",
						"targa-auto", "AB123CD", "data", "20/01/2027", "testo", "Tagliando dei 60000" },
				{ "viewFlotteContatti", "flotte@example.com", "Flotte", null, "business@dealer-uno.it", "nome-azienda", "Rossi Srl", "testo", "Cinque Passat" } };
		for (String[] c : cases) {
			String body = page(c[0], contatti);
			// Columns from index 5 on are the case's own typed fields, appended after the
			// visitor's fields and the e-mail.
			HttpResponse<String> r = send(fill(body, with(c[1], Arrays.copyOfRange(c, 5, c.length))));
			assertEquals(200, r.statusCode(), c[0] + ": " + r.body());
			// All four pages are fetched under the contatti section, so each reply points to that
			// section's thank-you page.
			assertTrue(new JSONObject(r.body()).getString("location").contains("/wa/viewThankYouPage?id=" + contatti.idXTContainer()), r.body());
			// Each case uses its own address, so this lookup finds that case's lead alone.
			VWDealerContact lead = VWDealerContact.fetchRequiredVWDealerContact(ERXEC.newEditingContext(), VWDealerContact.THE_EMAIL.is(c[1]));
			assertEquals(c[2], lead.theTipo(), c[0]);
			assertEquals(c[3], lead.theModello(), c[0]);
			mailTo(c[4]);
			// Emptied after each case, so the next case's mail is looked for among fresh mail
			// only.
			smtp.purgeEmailFromAllMailboxes();
		}
	}

	@Test
	void tradeInFormOfItsPageMailsTheUsedCarAddresses() throws Exception {
		// The trade-in page's form, with the car's make, model and mileage typed in besides the
		// visitor's fields.
		String[] form = fill(page("viewCompriamoUsato", compriamo), with("usato@example.com", "marca", "Fiat", "modello", "Panda", "km-auto", "80000"));
		// This form answers with a plain message rather than a JSON location.
		assertEquals("Richiesta inviata con successo", send(form).body());
		MimeMessage mail = mailTo("usato@dealer-uno.it");
		assertTrue(com.icegreen.greenmail.util.GreenMailUtil.getBody(mail).contains("Modello: Panda"));
	}

	@Test
	void newsletterFormOfItsPageSubscribesTheVisitor() throws Exception {
		// The newsletter form names its e-mail field theEmail, so the visitor array is not used
		// here.
		String[] form = fill(page("viewNewsletter", newsletter), "nome", "Giulia", "cognome", "Neri", "theEmail", "giulia@example.com", "thePrivacy", "true");
		String body = send(form).body();
		assertTrue(body.contains("<p class=\"success\">Ora sei iscritto alla nostra Newsletter"), body);
		// The subscriber's username is the e-mail, a hyphen and the dealer's host.
		XTUser user = XTUser.User(ERXEC.newEditingContext(), "giulia@example.com-www.dealer-uno.it");
		assertTrue(user.flagSubscribeNewsletter());
	}

	@Test
	void aDealerThatAsksForTheCaptchaShowsItAndTakesOnlySolvedForms() throws Exception {
		String body = page("viewContatti", guardedContatti);
		assertTrue(body.contains("<div class=\"g-recaptcha\" data-sitekey=\"chiave-pubblica\"></div>"), body);
		// The first dealer, without the flag, prints no widget.
		assertTrue(!page("viewContatti", contatti).contains("g-recaptcha"));
		String[] typed = with("captcha@example.com", "tipo-richiesta", "PostVendita", "testo", "Vorrei informazioni");
		// The form posted without the widget's answer is refused with 403.
		HttpResponse<String> r = send(fill(body, typed));
		assertEquals(403, r.statusCode(), r.body());
		// the widget adds its answer to the form
		String[] solved = Arrays.copyOf(fill(body, typed), fill(body, typed).length + 2);
		solved[solved.length - 2] = "g-recaptcha-response";
		solved[solved.length - 1] = "risolto";
		r = send(solved);
		assertEquals(200, r.statusCode(), r.body());
		// The stored lead carries D002, the code of the guarded dealer whose page was posted.
		assertEquals("D002", VWDealerContact.fetchRequiredVWDealerContact(ERXEC.newEditingContext(), VWDealerContact.THE_EMAIL.is("captcha@example.com")).theDealerCode());
	}
}
