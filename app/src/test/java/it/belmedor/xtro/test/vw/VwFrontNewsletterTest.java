/*
 * Starts the vw application with one dealer, its newsletter section, a newsletter campaign and
 * issue under the top site, two event pages and a known reader. Tests cover newsletter
 * subscription and unsubscription, reading an issue online, counting clicks on tracked links, and
 * subscribing to events from a page or from a newsletter. The mailbox is never emptied between
 * tests, so mails finds messages by subject and asserts an exact count. A test that expects no
 * further mail repeats that count after the refused request. Site, mail server, containers and
 * reader are static, built once in @BeforeAll and shared by all tests.
 */
package it.belmedor.xtro.test.vw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Base64;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.test.SiteProgram;
import it.belmedor.xtro.utilities.XTClass;
import it.belmedor.xtro.vw.eo.VWDealerContact;
import it.belmedor.xtro.vw.eo.VWEventSubscription;
import it.belmedor.xtro.vw.eo.VWNewsletterLinkTrace;
import it.belmedor.xtro.vw.eo.VWUnsubscription;

/** vw's newsletter and events: subscribe, unsubscribe, read online; link tracking; event subscription and confirmation. */
class VwFrontNewsletterTest {

	static final String DB = "xtcms_test_vw";
	/**
	 * Site key of the dealer; usernames here are the e-mail, a hyphen and this key.
	 */
	static final String KEY = "www.dealer-uno.it";
	static SiteProgram site;
	static GreenMail smtp;
	static XTContainer dealer, newsletterPage, issue, issueSection, evento, landingPage;
	static XTUser reader;
	static String s;

	@BeforeAll
	static void start() throws Exception {
		smtp = VwFixture.smtp();
		site = SiteProgram.start(it.belmedor.xtro.vw.Application.class, DB);
		EOEditingContext ec = ERXEC.newEditingContext();
		dealer = VwFixture.dealerSite(ec, KEY, "Autosalone Uno", "D001", "email_commerciale", "vendite@dealer-uno.it", "email_newsletter", "news@dealer-uno.it");
		s = "idSite=" + dealer.idXTContainer();
		newsletterPage = VwFixture.section(dealer, "newsletter", "viewNewsletter", "Newsletter");

		// The campaign hangs off the top site rather than the dealer and is named after the site
		// key; the issue is its child.
		XTContainer campaign = VwFixture.child(AppSupport.Site(ec), XTClass.NEWSLETTER, KEY + "-newsletter", null, "Newsletter Autosalone Uno");
		issue = VwFixture.child(campaign, XTClass.NEWSLETTER, null, null, "Le novità di marzo");
		XTContainer repository = VwFixture.section(dealer, "Newsletter-Repository", null, "Newsletters");
		// The section is named newsletter-<issue id> and sits under the dealer's
		// Newsletter-Repository section; its landing page is the event the reader confirms.
		issueSection = VwFixture.section(repository, "newsletter-" + issue.idXTContainer(), null, "Sezione");
		landingPage = VwFixture.content(issueSection, "viewLandingPage", "Serata Golf");
		landingPage.setFlagLayoutPosition("LandingPage");
		landingPage.setFlagAllowEventSubscription(true);
		// theToFormAddressee adds an address that the event confirmation also mails, besides the
		// dealer's sales address.
		landingPage.setTheConfig("{\"theToFormAddressee\":\"eventi@dealer-uno.it\"}");

		evento = VwFixture.content(newsletterPage, "viewLandingPage", "Porte aperte");
		evento.setFlagAllowEventSubscription(true);
		// emailText becomes the body of the mail sent to the visitor who subscribes.
		evento.setTheConfig("{\"emailText\":\"Grazie, ti aspettiamo\"}");
		// A stored reader with a name and surname, who confirms an event without filling in a
		// form.
		reader = XTUser.createActiveUser(ec, "lettore@example.com-" + KEY);
		reader.setTheEmail("lettore@example.com");
		reader.setTheName("Lucia");
		reader.setTheSurname("Viola");
		ec.saveChanges();
	}

	@AfterAll
	static void stop() {
		site.stop();
		smtp.stop();
	}

	/** The received mail copies (one per recipient) whose subject is the given one, once there are count of them (5 s at most). */
	private static List<MimeMessage> mails(String subject, int count) throws Exception {
		List<MimeMessage> found = new ArrayList<MimeMessage>();
		// Recounts all mail every 50 ms and stops early once count copies are there; the
		// assertEquals afterwards also fails when there are more.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			found.clear();
			for (MimeMessage m : smtp.getReceivedMessages()) {
				if (subject.equals(m.getSubject())) {
					found.add(m);
				}
			}
			if (found.size() >= count) {
				break;
			}
		}
		assertEquals(count, found.size(), subject);
		return found;
	}

	private static String to(MimeMessage m) throws Exception {
		return Arrays.toString(m.getRecipients(Message.RecipientType.TO));
	}

	private static XTUser user(String username) {
		return XTUser.User(ERXEC.newEditingContext(), username);
	}

	private static HttpResponse<String> subscribe(String email, String... more) throws Exception {
		// A valid subscription for Marta. With ajax=true the reply is a plain message, while
		// ajax=false gets a page back.
		String[] f = { "nome", "Marta", "cognome", "Gallo", "theEmail", email, "sitekey", KEY, "thePrivacy", "true", "ajax", "true" };
		for (int i = 0; i + 1 < more.length; i += 2) {
			// more can only change fields already in f.
			int k = Arrays.asList(f).indexOf(more[i]);
			f[k + 1] = more[i + 1];
		}
		return site.post("wa/subscribe?" + s + "&id=" + newsletterPage.idXTContainer(), f);
	}

	@Test
	void subscribeThenUnsubscribeWithTheCodeThenSubscribeAgain() throws Exception {
		HttpResponse<String> r = subscribe("marta@example.com");
		assertEquals(200, r.statusCode());
		assertTrue(r.body().startsWith("Ora sei iscritto alla nostra Newsletter"), r.body());
		XTUser u = user("marta@example.com-" + KEY);
		assertTrue(u.flagSubscribeNewsletter());
		// extraField019 keeps the site key the user subscribed on.
		assertEquals(KEY, u.extraField019());

		// A wrong code gets the same answer page as a right one.
		String page = site.get("wa/unsubscribe?" + s + "&id=" + newsletterPage.idXTContainer() + "&theEmail=marta@example.com&theConfirmationCode=sbagliato").body();
		assertTrue(page.contains("Cancellazione dalla newsletter registrata."), page);
		assertTrue(user("marta@example.com-" + KEY).flagSubscribeNewsletter(), "a wrong code changes nothing");

		// The right code is the user's own theConfirmationCode, read from the user fetched above.
		site.get("wa/unsubscribe?" + s + "&id=" + newsletterPage.idXTContainer() + "&theEmail=marta@example.com&theConfirmationCode=" + u.theConfirmationCode());
		assertFalse(user("marta@example.com-" + KEY).flagSubscribeNewsletter());
		EOEditingContext ec = ERXEC.newEditingContext();
		// Unsubscribing stores one VWUnsubscription under the username and mails a notice to the
		// dealer's newsletter address.
		assertEquals(1, VWUnsubscription.fetchVWUnsubscriptions(ec, VWUnsubscription.THE_USERNAME.is("marta@example.com-" + KEY), null).count());
		MimeMessage notice = mails("[DealerWeb] Notifica disiscrizione newsletter", 1).get(0);
		assertEquals("[news@dealer-uno.it]", to(notice));
		assertTrue(GreenMailUtil.getBody(notice).contains("L'utente: marta@example.com si"), GreenMailUtil.getBody(notice));

		subscribe("marta@example.com");
		assertTrue(user("marta@example.com-" + KEY).flagSubscribeNewsletter());
		// Subscribing again removes the unsubscription record.
		assertEquals(0, VWUnsubscription.fetchVWUnsubscriptions(ERXEC.newEditingContext(), VWUnsubscription.THE_USERNAME.is("marta@example.com-" + KEY), null).count());
	}

	@Test
	void subscriptionIsRefusedWithoutPrivacyOrAValidEmail() throws Exception {
		HttpResponse<String> r = subscribe("nico@example.com", "thePrivacy", "false");
		assertEquals(500, r.statusCode());
		assertEquals("Non hai accettato le condizioni sulla privacy", r.body());
		// Without ajax, an invalid address gets a 200 page listing the error.
		r = subscribe("non-valida", "ajax", "false");
		assertEquals(200, r.statusCode());
		assertTrue(r.body().contains("<ul class=\"errors\"><li>Non hai un indirizzo email valido</li></ul>"), r.body());
		// Neither refused request created a user.
		assertNull(user("nico@example.com-" + KEY));
		assertNull(user("non-valida-" + KEY));
	}

	@Test
	void newsletterIssueIsReadOnlineWithItsDealerSite() throws Exception {
		String body = site.get("wa/readNewsletter?" + s + "&id=" + issue.idXTContainer()).body();
		// The issue is shown with the dealer's name and the issue's title.
		assertTrue(body.contains("<h1>Autosalone Uno</h1>") && body.contains("<h2>Le novità di marzo</h2>"), body);
	}

	@Test
	void trackedLinkOfTheIssueCountsEachClickAndRedirects() throws Exception {
		String url = "https://www.example.com/golf?utm=nl";
		String track = "wa/track?" + s + "&id=" + issue.idXTContainer() + "&user=" + reader.idXTUser() + "&url=";
		EOEditingContext ec = ERXEC.newEditingContext();
		// Before either click, the issue gets a link through track to the same URL, with
		// varIdXTUser in place of the user's id.
		issue.localInstanceIn(ec).mainLanguageContent().setTheContent("<p><a href=\"http://localhost/Apps/WebObjects/vw.woa/wa/track?id=" + issue.idXTContainer()
				+ "&amp;user=varIdXTUser&amp;url=" + java.net.URLEncoder.encode(url, "UTF-8") + "\">Golf</a></p>");
		ec.saveChanges();
		// The first click passes the URL URL-encoded and is answered with a 301 to it.
		HttpResponse<String> r = site.get(track + java.net.URLEncoder.encode(url, "UTF-8"));
		assertEquals(301, r.statusCode());
		assertEquals(url, r.headers().firstValue("Location").orElse(""));
		// The second click passes the same URL Base64-encoded, flagged with hex=true. Both clicks
		// land on one trace for this reader and URL, hence a hit count of 2.
		site.get(track + Base64.getEncoder().encodeToString(url.getBytes()) + "&hex=true");
		VWNewsletterLinkTrace t = VWNewsletterLinkTrace.fetchRequiredVWNewsletterLinkTrace(ERXEC.newEditingContext(),
				VWNewsletterLinkTrace.ID_XT_USER.is(reader.idXTUser()).and(VWNewsletterLinkTrace.THE_URL.is(url)));
		assertEquals(2, t.theHitCount());
		assertEquals(issue.idXTContainer(), t.idXTContainer());
	}

	@Test
	void eventSubscriptionMailsDealerAndVisitorOnceAndRecordsTheRequest() throws Exception {
		// Posted twice; the second post is the duplicate.
		String[] f = { "id", evento.idXTContainer().toString(), "nome", "Dario", "cognome", "Rosa", "email", "dario@example.com", "telefono", "3401112223" };
		HttpResponse<String> r = site.post("wa/subscribeEvent?" + s, f);
		assertEquals("invio riuscito", r.body());
		MimeMessage toDealer = mails("[Autosalone Uno] iscrizione all'evento Porte aperte", 1).get(0);
		// The two subjects differ only in the capital I: the lower-case one goes to the dealer,
		// the capitalised one to the visitor.
		MimeMessage toVisitor = mails("[Autosalone Uno] Iscrizione all'evento Porte aperte", 1).get(0);
		assertEquals("[vendite@dealer-uno.it]", to(toDealer));
		// The dealer's copy is sent from the visitor's address.
		assertEquals("dario@example.com", toDealer.getFrom()[0].toString());
		assertTrue(GreenMailUtil.getBody(toDealer).contains("Dario Rosa si"), GreenMailUtil.getBody(toDealer));
		assertEquals("[dario@example.com]", to(toVisitor));
		// The visitor's body is the page's emailText.
		assertEquals("Grazie, ti aspettiamo", GreenMailUtil.getBody(toVisitor).trim());

		EOEditingContext ec = ERXEC.newEditingContext();
		XTUser dario = XTUser.User(ec, "dario@example.com-" + KEY);
		assertEquals(1, VWEventSubscription.fetchVWEventSubscriptions(ec, VWEventSubscription.ID_XT_USER.is(dario.idXTUser()), null).count());
		// The subscription is also stored as a lead of type Evento.
		assertEquals("Evento", VWDealerContact.fetchRequiredVWDealerContact(ec, VWDealerContact.THE_EMAIL.is("dario@example.com")).theTipo());

		r = site.post("wa/subscribeEvent?" + s, f);
		// The same user posting again is refused, and the subscription count stays at 1.
		assertEquals(500, r.statusCode());
		assertEquals("Siamo spiacenti, ma sei già iscritto all'evento", r.body());
		assertEquals(1, VWEventSubscription.fetchVWEventSubscriptions(ERXEC.newEditingContext(), VWEventSubscription.ID_XT_USER.is(dario.idXTUser()), null).count());
		// a refused subscription sends no mail
		mails("[Autosalone Uno] iscrizione all'evento Porte aperte", 1);
		mails("[Autosalone Uno] Iscrizione all'evento Porte aperte", 1);
	}

	@Test
	void newsletterReaderConfirmsTheEventOfTheIssueAlsoToTheFormAddressees() throws Exception {
		String body = site.get("wa/newsletterEventSubscription?" + s + "&id=" + issueSection.idXTContainer() + "&idXTUser=" + reader.idXTUser()).body();
		// The page for the issue's section shows its landing page's title and a field already
		// holding the reader's e-mail.
		assertTrue(body.contains("<h1>Serata Golf</h1>") && body.contains("value=\"lettore@example.com\""), body);

		String confirm = "wa/confirmEventSubscription?" + s + "&id=" + landingPage.idXTContainer() + "&idXTUser=" + reader.idXTUser();
		body = site.get(confirm).body();
		assertTrue(body.contains("<p class=\"confirmed\">Iscrizione confermata</p>"), body);
		// Two copies of the dealer mail, one per recipient; each To list names the sales address
		// and the theToFormAddressee address.
		List<MimeMessage> toDealer = mails("[Autosalone Uno] iscrizione all'evento Serata Golf", 2);
		assertEquals("[vendite@dealer-uno.it, eventi@dealer-uno.it]", to(toDealer.get(0)));
		// The reader's name and surname come from the stored user.
		assertTrue(GreenMailUtil.getBody(toDealer.get(0)).contains("Lucia Viola si"), GreenMailUtil.getBody(toDealer.get(0)));

		body = site.get(confirm).body();
		// The message may come with its apostrophe HTML-escaped or not, and either is accepted.
		assertTrue(body.contains("<li>Siamo spiacenti, ma sei già iscritto all&#39;evento</li>") || body.contains("<li>Siamo spiacenti, ma sei già iscritto all'evento</li>"), body);
		assertFalse(body.contains("class=\"confirmed\""), body);
		// Still two copies: the refused confirmation mailed nothing.
		mails("[Autosalone Uno] iscrizione all'evento Serata Golf", 2);
	}
}
