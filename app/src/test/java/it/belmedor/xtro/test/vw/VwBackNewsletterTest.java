package it.belmedor.xtro.test.vw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.sql.Connection;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMailUtil;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.test.SiteProgram;
import it.belmedor.xtro.vw.eo.VWDealerContact;
import it.belmedor.xtro.vw.eo.VWDealerContact.RequestStatus;

/** Newsletter authoring, test send, delivery queue and stats; the newsletter subscribers (list, export, groups, unsubscription). */
class VwBackNewsletterTest {

	static final String SITE = "www.epsilon.example";
	static SiteProgram site;

	@BeforeAll
	static void start() throws Exception {
		site = VwBack.start();
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer s = VwBack.dealerSite(ec, SITE, "dealer@epsilon.example");
		// The priority 3 set here shows up on the delivery order, as the queuing test checks.
		s.setTheConfig("{\"priorita_newsletter\":3}");
		// the platform's newsletter template (with its footer) and landing page template
		XTContainer template = XTContainer.InsertContainer(ec, "SECTION", AppSupport.Site(ec), null);
		template.setTheBehaviour("Newsletter-Template");
		template.setFlagTemplate(true);
		template.setIsPublished(true);
		template.mainLanguageTitle().setTheContent("Modello newsletter");
		XTContainer footer = XTContainer.InsertContainer(ec, "CONTENT", template, null);
		footer.setFlagLayoutPosition("Footer");
		footer.setIsPublished(true);
		XTContainer landing = XTContainer.InsertContainer(ec, "CONTENT", AppSupport.Site(ec), null);
		landing.setTheBehaviour("Newsletter-landing-page");
		landing.setFlagTemplate(true);
		subscriber(ec, SITE, "ugo@lettori.example", "Ugo", true);
		subscriber(ec, SITE, "vera@lettori.example", "Vera", true);
		// Zeno is not subscribed and Walter belongs to another site; neither may appear in this
		// site's list or export.
		subscriber(ec, SITE, "zeno@lettori.example", "Zeno", false);
		subscriber(ec, "www.altro.example", "walter@lettori.example", "Walter", true);
		ec.saveChanges();
	}

	/**
	 * Returns the user so a request can be linked to it; unlike the queue tests, the privacy flag
	 * is not set.
	 */
	static XTUser subscriber(EOEditingContext ec, String sitekey, String email, String name, boolean subscribed) {
		XTUser u = XTUser.createActiveUser(ec, email + "-" + sitekey);
		u.setTheEmail(email);
		u.setTheName(name);
		u.setTheSurname("Lettore");
		u.setExtraField019(sitekey);
		u.setFlagSubscribeNewsletter(subscribed);
		return u;
	}

	@AfterAll
	static void stop() {
		VwBack.stop(site);
	}

	static VwBack.Browser dealer() throws Exception {
		VwBack.Browser b = new VwBack.Browser(site);
		b.login("dealer@epsilon.example", "Dealer.2024");
		return b;
	}

	/** A new issue from the template, opened in its editor; its id. */
	static String newIssue(VwBack.Browser b) throws Exception {
		HttpResponse<String> list = b.be("newsletter");
		// The list heading names the dealer's site.
		assertTrue(list.body().contains("class=\"be-newsletter\">Newsletter Newsletter Concessionario: Autosalone " + SITE), list.body());
		b.submit("add", "template", VwBack.option(list, "template", "Modello newsletter"));
		assertTrue(b.page.body().contains("class=\"be-edit-newsletter\">"), b.page.body());
		String issue = b.page.body().replaceAll("(?s).*class=\"be-edit-newsletter\">(\\d+).*", "$1");
		// the issue goes to the dealer's readers: the campaign's group
		assertEquals(VwBack.sql("SELECT g.id_xt_users_group FROM xt_users_group g WHERE g.theSitekey = ? AND g.flagSmartGroup = 1", SITE),
				VwBack.sql("SELECT id_xt_users_group FROM _xt_container_xt_users_group WHERE id_xt_container = ?", issue));
		return issue;
	}

	@Test
	void anIssueIsWrittenWithTrackedLinksTriedOutAndQueuedForDelivery() throws Exception {
		VwBack.Browser b = dealer();
		String issue = newIssue(b);
		// The description holds one external link with a query string, to see how it is rewritten
		// on save.
		b.submit("save", "title", "Offerte di maggio", "description", "<p>Scopri <a href=\"http://www.epsilon.example/promo?m=5\">le promozioni</a></p>");
		assertEquals("Offerte di maggio", VwBack.sql("SELECT t.theContent FROM localized_title t JOIN xt_container c ON t.id_xt_localized_title = c.id_main_language_title"
				+ " WHERE c.id_xt_container = ?", issue));
		String html = VwBack.sql("SELECT t.the_content FROM localized_content t JOIN xt_container c ON t.id_xt_localized_content = c.id_main_language_content"
				+ " WHERE c.id_xt_container = ?", issue);
		// The link becomes the track action with the issue id, the user placeholder varIdXTUser
		// and the target URL percent-encoded. For example, ?m=5 becomes %3Fm%3D5, and the
		// ampersands are escaped as &amp; in the stored HTML.
		assertTrue(html.contains("/Apps/WebObjects/vw.woa/wa/track?id=" + issue + "&amp;user=varIdXTUser&amp;url=http%3A%2F%2Fwww.epsilon.example%2Fpromo%3Fm%3D5\""), html);
		// The stored HTML also holds an anchor whose href and text are both "#".
		assertTrue(html.contains("<a href=\"#\">#</a>"), html);

		// Clears earlier mails, so the mail read below is the sample.
		VwBack.smtp.reset();
		b.submit("sample", "admin-email", "prove@epsilon.example");
		MimeMessage sample = VwBack.mails(1)[0];
		assertEquals("prove@epsilon.example", ((javax.mail.internet.InternetAddress) sample.getAllRecipients()[0]).getAddress());
		assertEquals("Offerte di maggio", sample.getSubject());
		assertTrue(GreenMailUtil.getBody(sample).contains("le promozioni"), GreenMailUtil.getBody(sample));

		b.submit("send", "notification", "avvisi@epsilon.example");
		// The order holds the site key, priority 3 from the site's config and the notification
		// address; a null dateDeletion means it is not cancelled.
		assertEquals(SITE + " 3 avvisi@epsilon.example", VwBack.sql("SELECT CONCAT(theUsersIdentifier, ' ', thePriority, ' ', theNotificationAddresses)"
				+ " FROM HubNewsletterDeliveryOrder WHERE idXTContainer = ? AND dateDeletion IS NULL", issue));
		// while the delivery is pending the subscribers cannot be changed
		VwBack.Browser other = dealer();
		// A second session of the same dealer finds the subscribers page locked, with no edit
		// links.
		assertTrue(other.be("users").body().contains("class=\"locked\"") && !other.page.body().contains("Modifica vera@"), other.page.body());

		b.click("Annulla invio");
		// Cancelling records deletion notes that start with "Effettuato da ", and the subscribers
		// can be edited again.
		assertTrue(VwBack.sql("SELECT theDeletionNotes FROM HubNewsletterDeliveryOrder WHERE idXTContainer = ?", issue).startsWith("Effettuato da "));
		assertTrue(other.be("users").body().contains("Modifica vera@lettori.example"), other.page.body());
	}

	@Test
	void aDeliveryAlreadyStartedCannotBeCancelled() throws Exception {
		VwBack.Browser b = dealer();
		String issue = newIssue(b);
		// Sent with no notification address.
		b.submit("send");
		try (Connection c = SiteProgram.database(VwBack.DB)) {
			// Marks the order as started, as the delivery task would.
			c.createStatement().executeUpdate("UPDATE HubNewsletterDeliveryOrder SET dateDeliveryStart = NOW() WHERE idXTContainer = " + issue);
		}
		b.click("Annulla invio");
		assertTrue(b.page.body().contains("<p class=\"error\">Siamo spiacenti, non puoi annullare, l'invio della newsletter è in corso.</p>"), b.page.body());
		// The refused cancel leaves the order without a deletion date.
		assertNull(VwBack.sql("SELECT dateDeletion FROM HubNewsletterDeliveryOrder WHERE idXTContainer = ?", issue));
		try (Connection c = SiteProgram.database(VwBack.DB)) {
			// Closes the order, so no pending delivery is left on the site for the tests that edit
			// subscribers, which a pending delivery locks.
			c.createStatement().executeUpdate("UPDATE HubNewsletterDeliveryOrder SET dateDeliveryEnd = NOW() WHERE idXTContainer = " + issue);
		}
	}

	@Test
	void theStatsCountReadingsAndClicksAndAnIssueGoesToTheTrashAndBack() throws Exception {
		VwBack.Browser b = dealer();
		String issue = newIssue(b);
		try (Connection c = SiteProgram.database(VwBack.DB)) {
			// Three delivery rows and one load row for the issue: the stats show 1 read and 3 - 1
			// = 2 unread.
			for (String type : new String[] { "DELIV", "DELIV", "DELIV", "LOAD" }) {
				c.createStatement().executeUpdate("INSERT INTO XTNewsletterLog (idXTNewsletterLog, idXTContainer, theType, dateLog) VALUES ("
						+ (int) (Math.random() * 1000000) + ", " + issue + ", '" + type + "', NOW())");
			}
			// Two traces of the same URL with 2 and 3 hits, summed to 5 in the stats. Their ids
			// are offset from the issue id so they differ from each other.
			c.createStatement().executeUpdate("INSERT INTO VWNewsletterLinkTrace (id, idXTContainer, idXTUser, theURL, theHitCount) VALUES (" + (900000 + Integer.parseInt(issue))
					+ ", " + issue + ", 1, 'http://www.epsilon.example/promo', 2), (" + (910000 + Integer.parseInt(issue)) + ", " + issue + ", 2, 'http://www.epsilon.example/promo', 3)");
		}
		b.be("newsletter");
		HttpResponse<String> stats = b.click("Statistiche " + issue);
		assertTrue(stats.body().contains("letti 1, non letti 2"), stats.body());
		assertTrue(stats.body().contains("<li>http://www.epsilon.example/promo: 5</li>"), stats.body());

		b.click("Indietro");
		// Trashing sets flagDeleted to 1; restoring clears both flagDeleted and the draft flag.
		b.click("Cestina " + issue);
		assertEquals("1", VwBack.sql("SELECT flagDeleted FROM xt_container WHERE id_xt_container = ?", issue));
		b.click("Ripristina " + issue);
		assertEquals("0 0", VwBack.sql("SELECT CONCAT(flagDeleted, ' ', flag_draft) FROM xt_container WHERE id_xt_container = ?", issue));
	}

	@Test
	void theSubscribersAreListedExportedGroupedAndUnsubscribed() throws Exception {
		VwBack.Browser b = dealer();
		HttpResponse<String> list = b.be("users");
		assertTrue(list.body().contains("<li>ugo@lettori.example") && list.body().contains("<li>vera@lettori.example"), list.body());
		assertTrue(!list.body().contains("zeno@") && !list.body().contains("walter@"), list.body());
		// The search keeps only matching addresses. The empty search after it restores the full
		// list, whose export link is read next.
		b.submit("search", "q", "vera");
		assertTrue(b.page.body().contains("<li>vera@lettori.example") && !b.page.body().contains("<li>ugo@"), b.page.body());
		b.submit("search", "q", "");

		HttpResponse<String> csv = b.http.send(java.net.http.HttpRequest.newBuilder(b.uri(VwBack.link(b.page, "Esporta CSV"))).build(),
				HttpResponse.BodyHandlers.ofString());
		assertEquals("attachment; filename=\"Elenco-utenti.csv\"", csv.headers().firstValue("content-disposition").orElse(null));
		// The export holds only this site's subscribed readers, each line ending with a semicolon
		// and no newline after the last one.
		assertEquals("Email;Nome;Cognome;\nugo@lettori.example;Ugo;Lettore;\nvera@lettori.example;Vera;Lettore;", csv.body());

		// A group made by hand is stored for this site with flagSmartGroup 0.
		b.submit("add-group", "group-name", "Clienti VIP");
		String group = VwBack.sql("SELECT id_xt_users_group FROM xt_users_group WHERE the_name = 'Clienti VIP' AND theSitekey = ? AND flagSmartGroup = 0", SITE);
		assertNotNull(group);
		b.click("Modifica ugo@lettori.example");
		// The edit form names each group's checkbox after the group.
		b.submit("save", "Clienti VIP", "on");
		String ugo = VwBack.sql("SELECT id_xt_user FROM XTUser WHERE the_email = 'ugo@lettori.example'");
		assertEquals(group, VwBack.sql("SELECT id_xt_users_group FROM _xt_user_xt_usersgroup WHERE id_xt_user = ?", ugo));

		// Unsubscribing clears the flag, records the username in VWUnsubscription and returns to
		// the subscriber list.
		b.click("Cancella iscrizione");
		assertEquals("0", VwBack.sql("SELECT flagSubscribeNewsletter FROM XTUser WHERE id_xt_user = ?", ugo));
		assertNotNull(VwBack.sql("SELECT id FROM VWUnsubscription WHERE theUsername = ?", "ugo@lettori.example-" + SITE));
		assertTrue(b.page.body().contains("class=\"be-users\""), b.page.body());
	}

	@Test
	void deletingAllSubscribersKeepsTheirRequests() throws Exception {
		// A site of its own, so deleting all subscribers reaches only Yuri.
		EOEditingContext ec = ERXEC.newEditingContext();
		XTUser reader = subscriber(ec, "www.zeta.example", "yuri@lettori.example", "Yuri", true);
		VWDealerContact lead = VWDealerContact.createVWDealerContact(ec, new NSTimestamp(), RequestStatus.NUOVA, "Lettore", "yuri@lettori.example", "Yuri", reader, null);
		lead.setTheTipo("Preventivo");
		lead.setDateSent(new NSTimestamp());
		VwBack.dealerSite(ec, "www.zeta.example", "dealer@zeta.example");
		ec.saveChanges();
		VwBack.Browser b = new VwBack.Browser(site);
		b.login("dealer@zeta.example", "Dealer.2024");
		b.be("users");
		b.click("Elimina tutti");
		assertNull(VwBack.sql("SELECT id_xt_user FROM XTUser WHERE the_email = 'yuri@lettori.example'"));
		// The request survives the deletion with no user: IFNULL prints "null" for its missing
		// idXTUser.
		assertEquals("Preventivo null", VwBack.sql("SELECT CONCAT(theTipo, ' ', IFNULL(idXTUser, 'null')) FROM VWDealerContact WHERE theEmail = 'yuri@lettori.example'"));
	}
}
