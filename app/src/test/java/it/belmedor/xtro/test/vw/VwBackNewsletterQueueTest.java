package it.belmedor.xtro.test.vw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.Set;
import java.util.TreeSet;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.webobjects.eocontrol.EOEditingContext;

import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.test.SiteProgram;

/** A newsletter issue on a site with several back-office accounts, its queued delivery sent by the running program, and the legacy send. */
class VwBackNewsletterQueueTest {

	static final String SITE = "www.theta.example";
	static SiteProgram site;

	@BeforeAll
	static void start() throws Exception {
		site = VwBack.start();
		EOEditingContext ec = ERXEC.newEditingContext();
		VwBack.dealerSite(ec, SITE, "dealer@theta.example");
		// a second account of the same site
		VwBack.editor(ec, SITE, "redazione@theta.example", true, true, false);
		// The platform template: a published SECTION under the root site, flagged as a template.
		// Its title is the label of the "add" form's template option.
		XTContainer template = XTContainer.InsertContainer(ec, "SECTION", AppSupport.Site(ec), null);
		template.setTheBehaviour("Newsletter-Template");
		template.setFlagTemplate(true);
		template.setIsPublished(true);
		template.mainLanguageTitle().setTheContent("Modello newsletter");
		// A published footer content under the template.
		XTContainer footer = XTContainer.InsertContainer(ec, "CONTENT", template, null);
		footer.setFlagLayoutPosition("Footer");
		footer.setIsPublished(true);
		// The landing page template sits under the root site as well.
		XTContainer landing = XTContainer.InsertContainer(ec, "CONTENT", AppSupport.Site(ec), null);
		landing.setTheBehaviour("Newsletter-landing-page");
		landing.setFlagTemplate(true);
		subscriber(ec, "ugo@lettori.example", "Ugo");
		subscriber(ec, "vera@lettori.example", "Vera");
		ec.saveChanges();
	}

	static void subscriber(EOEditingContext ec, String email, String name) {
		// Username is the email, a dash and the site key; both the subscription and privacy flags
		// are set, as the recipients here need.
		XTUser u = XTUser.createActiveUser(ec, email + "-" + SITE);
		u.setTheEmail(email);
		u.setTheName(name);
		u.setExtraField019(SITE);
		u.setFlagSubscribeNewsletter(true);
		u.setAllowPrivacy(true);
	}

	@AfterAll
	static void stop() {
		VwBack.stop(site);
	}

	/** A new issue added by the dealer and saved with the given title; its id. */
	static String newIssue(VwBack.Browser b, String title) throws Exception {
		HttpResponse<String> list = b.be("newsletter");
		// The new issue is built from the option labelled "Modello newsletter".
		b.submit("add", "template", VwBack.option(list, "template", "Modello newsletter"));
		assertEquals(200, b.page.statusCode(), b.page.body());
		assertTrue(b.page.body().contains("class=\"be-edit-newsletter\">"), b.page.body());
		// With (?s) the pattern spans the whole body and keeps only the digits after the editor
		// heading marker, the issue id. The assertion just above guarantees the marker is there.
		String issue = b.page.body().replaceAll("(?s).*class=\"be-edit-newsletter\">(\\d+).*", "$1");
		b.submit("save", "title", title);
		// the site's one newsletter repository, found again for every issue
		assertEquals("1", VwBack.sql("SELECT COUNT(*) FROM xt_container r JOIN xt_container s ON r.id_parent_container = s.id_xt_container"
				+ " WHERE r.theBehaviour = 'Newsletter-Repository' AND s.the_name = ?", SITE));
		return issue;
	}

	/** The recipients of the mails received with the given subject, once there are n of them (polled for at most the given seconds). */
	static Set<String> recipients(String subject, int n, int seconds) throws Exception {
		// Deadline in milliseconds; 150 seconds allows up to about 750 polls of 200 ms.
		long end = System.currentTimeMillis() + seconds * 1000L;
		Set<String> to = new TreeSet<String>();
		// It sleeps before each read, so even mails already received cost one 200 ms wait.
		while (to.size() < n && System.currentTimeMillis() < end) {
			Thread.sleep(200);
			// The set is rebuilt from every received message on each pass, keeping only the first
			// recipient of the mails with the subject. The TreeSet sorts the addresses and merges
			// duplicates, so the toString comparisons are stable.
			to.clear();
			for (MimeMessage m : VwBack.smtp.getReceivedMessages()) {
				if (subject.equals(m.getSubject())) {
					to.add(((javax.mail.internet.InternetAddress) m.getAllRecipients()[0]).getAddress());
				}
			}
		}
		// On timeout fewer than n addresses come back, and the caller's assertEquals fails,
		// showing the ones found.
		return to;
	}

	@Test
	void anIssueAddedOnASiteWithSeveralAccountsIsDeliveredFromTheQueueByTheRunningProgram() throws Exception {
		VwBack.Browser b = new VwBack.Browser(site);
		b.login("dealer@theta.example", "Dealer.2024");
		String issue = newIssue(b, "Novità di giugno");
		// the issue's body was copied into the site's newsletter repository, made on this first issue
		assertEquals("Newsletter-Repository", VwBack.sql("SELECT r.theBehaviour FROM xt_container r JOIN xt_container b ON b.id_parent_container = r.id_xt_container"
				+ " WHERE b.theBehaviour LIKE ?", "%-" + issue));
		b.submit("send", "notification", "avvisi@theta.example");
		// the delivery task reads the open orders once a minute
		assertEquals("[ugo@lettori.example, vera@lettori.example]", recipients("Novità di giugno", 2, 150).toString());
		// Waits up to ten seconds more for the order to be marked as ended.
		long end = System.currentTimeMillis() + 10000;
		while (VwBack.sql("SELECT dateDeliveryEnd FROM HubNewsletterDeliveryOrder WHERE idXTContainer = ?", issue) == null && System.currentTimeMillis() < end) {
			Thread.sleep(200);
		}
		// Two addressees counted and two done, with both start and end dates set.
		assertEquals("2 2", VwBack.sql("SELECT CONCAT(theAddresseeCount, ' ', theAddresseeCountDone) FROM HubNewsletterDeliveryOrder"
				+ " WHERE idXTContainer = ? AND dateDeliveryStart IS NOT NULL AND dateDeliveryEnd IS NOT NULL", issue));
		// The report of the delivery goes to the notification address given on send.
		assertEquals("[avvisi@theta.example]", recipients("[vw] Report invio newsletter", 1, 10).toString());
	}

	@Test
	void twoIssuesQueuedTogetherAreEachDeliveredOnce() throws Exception {
		VwBack.Browser b = new VwBack.Browser(site);
		b.login("dealer@theta.example", "Dealer.2024");
		// Both issues are queued before either is delivered.
		String first = newIssue(b, "Novità di agosto");
		b.submit("send", "notification", "avvisi@theta.example");
		String second = newIssue(b, "Novità di settembre");
		b.submit("send", "notification", "avvisi@theta.example");
		assertEquals("[ugo@lettori.example, vera@lettori.example]", recipients("Novità di settembre", 2, 150).toString());
		long end = System.currentTimeMillis() + 10000;
		// Waits until neither order is left without an end date.
		while (!"0".equals(VwBack.sql("SELECT COUNT(*) FROM HubNewsletterDeliveryOrder WHERE idXTContainer IN (?, ?) AND dateDeliveryEnd IS NULL", first, second))
				&& System.currentTimeMillis() < end) {
			Thread.sleep(200);
		}
		// the orders' ids are still in the delivery task's queue once they are sent: an ended order is not sent again
		Thread.sleep(5000);
		// Counts the raw mails per subject, so a repeated send would show as more than 2, which
		// the set in recipients would merge.
		for (String subject : new String[] { "Novità di agosto", "Novità di settembre" }) {
			int n = 0;
			for (MimeMessage m : VwBack.smtp.getReceivedMessages()) {
				n += subject.equals(m.getSubject()) ? 1 : 0;
			}
			assertEquals(2, n, subject);
		}
		assertEquals("2 2", VwBack.sql("SELECT CONCAT(theAddresseeCount, ' ', theAddresseeCountDone) FROM HubNewsletterDeliveryOrder WHERE idXTContainer = ?", second));
	}

	@Test
	void anIssueThatReachesExactlyTheDealersMonthlyLimitIsDelivered() throws Exception {
		EOEditingContext ec = ERXEC.newEditingContext();
		// Turns on the newsletter limiter property with a single true value.
		XTProperty limiter = XTProperty.propertyForKey(ec, "it.hub.NewsletterLimiter.enabled", true);
		limiter.setTheValuesArray(new NSArray<Object>(true));
		// A separate dealer site with a monthly limit of 2 sends in its config and exactly two
		// subscribed readers.
		XTContainer limited = VwBack.dealerSite(ec, "www.iota.example", "dealer@iota.example");
		limited.setTheConfig("{\"limite_invii_newsletter\": 2}");
		for (String email : new String[] { "ada@lettori.example", "bea@lettori.example" }) {
			XTUser u = XTUser.createActiveUser(ec, email + "-www.iota.example");
			u.setTheEmail(email);
			u.setExtraField019("www.iota.example");
			u.setFlagSubscribeNewsletter(true);
			u.setAllowPrivacy(true);
		}
		ec.saveChanges();
		// The property caches are flushed after the save, before any page is requested.
		XTProperty.FlushCaches();
		VwBack.Browser b = new VwBack.Browser(site);
		b.login("dealer@iota.example", "Dealer.2024");
		// The list page returned by be("newsletter") supplies the template option's value.
		b.submit("add", "template", VwBack.option(b.be("newsletter"), "template", "Modello newsletter"));
		b.submit("save", "title", "Due lettori su due");
		b.submit("send", "notification", "avvisi@iota.example");
		// two mails of a monthly limit of two: the delivery reaches the limit without passing it
		assertEquals("[ada@lettori.example, bea@lettori.example]", recipients("Due lettori su due", 2, 150).toString());
	}

	@Test
	void theLegacySendAnswersTheDeliveryStatus() throws Exception {
		VwBack.Browser b = new VwBack.Browser(site);
		b.login("redazione@theta.example", "Editor.2024");
		String issue = newIssue(b, "Offerte di luglio");
		// The legacy GET send takes the issue id, the admin email and the language.
		HttpResponse<String> status = b.get("wa/NewsletterAction/send?id=" + issue + "&adminEmail=dealer@theta.example&lang=ita");
		assertEquals(200, status.statusCode(), status.body());
		// It answers at once with JSON saying the delivery is not done and reporting a percentage;
		// the mails follow within 20 seconds.
		assertTrue(status.body().contains("\"done\":false") && status.body().contains("\"percentageDone\":"), status.body());
		assertEquals("[ugo@lettori.example, vera@lettori.example]", recipients("Offerte di luglio", 2, 20).toString());
	}

	@Test
	void theLandingPageOfAnIssueIsEditedAndSaved() throws Exception {
		VwBack.Browser b = new VwBack.Browser(site);
		b.login("dealer@theta.example", "Dealer.2024");
		newIssue(b, "Evento di ottobre");
		HttpResponse<String> landing = b.click("Landing page");
		// Reads the landing page's container id from its heading, the same way newIssue reads the
		// issue id.
		String id = landing.body().replaceAll("(?s).*class=\"be-landing-page\">(\\d+)</h1>.*", "$1");
		b.submit("save", "title", "Iscriviti all'evento");
		// The title is saved on the container with layout position LandingPage, and the page shows
		// the same id again after the save.
		assertEquals("Iscriviti all'evento", VwBack.sql("SELECT t.theContent FROM localized_title t JOIN xt_container c ON t.id_xt_localized_title = c.id_main_language_title"
				+ " WHERE c.id_xt_container = ? AND c.flag_layout_position = 'LandingPage'", id));
		assertTrue(b.page.body().contains("class=\"be-landing-page\">" + id + "</h1>"), b.page.body());
	}
}
