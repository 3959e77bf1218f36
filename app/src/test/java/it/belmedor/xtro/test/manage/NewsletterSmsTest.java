/*
 * Drives the program's newsletter delivery and SMS sending against local servers. In start, a
 * GreenMail SMTP server on a free port and a JDK HTTP server that records each posted SMS body are
 * started, and the properties pointing the program's mail and SMS gateway at them are set before
 * Admin.start launches the program. The newsletter tests build a campaign with its readers group
 * and an issue, open the issue's editor with an admin session and follow links found by id in its
 * HTML, then read delivery state back with SQL. The SMS tests call the send action over HTTP and
 * run the campaigns list page's actions directly in a restored session.
 */
package it.belmedor.xtro.test.manage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpServer;
import com.webobjects.appserver.WOApplication;
import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTSMSCampaign;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.XTUsersGroup;
import it.belmedor.xtro.appserver.admin.XTSMSCampaignsList;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.test.SiteProgram;

/** Newsletter administration (SMTP through GreenMail), SMS campaigns (the gateway: a local recording server). */
class NewsletterSmsTest {

	static SiteProgram site;
	static GreenMail smtp;
	static HttpServer gateway;
	/**
	 * A copy-on-write list, since the gateway handler adds to it on the HTTP server's thread while
	 * the test thread reads and clears it.
	 */
	static final List<String> gatewayPosts = new CopyOnWriteArrayList<String>();

	@BeforeAll
	static void start() throws Exception {
		int port;
		// Asks the system for a free port, then closes the socket so GreenMail can bind that port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		// Set before the program starts so its mail setup uses this host and port.
		System.setProperty("er.javamail.smtpHost", "127.0.0.1");
		System.setProperty("er.javamail.smtpPort", String.valueOf(port));

		gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		gateway.createContext("/sms", exchange -> {
			try (InputStream in = exchange.getRequestBody()) {
				gatewayPosts.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
			// Every post is answered 200 with the body "status=success".
			byte[] ok = "status=success".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, ok.length);
			exchange.getResponseBody().write(ok);
			exchange.close();
		});
		gateway.start();
		// Gateway URL and credentials for the program's SMS sender; the SMS test finds the
		// username and password again in the posted body.
		System.setProperty("it.skebby.gateway.url", "http://127.0.0.1:" + gateway.getAddress().getPort() + "/sms");
		System.setProperty("it.skebby.username", "shop");
		System.setProperty("it.skebby.password", "secret");

		site = Admin.start();
	}

	@AfterAll
	static void stop() {
		site.stop();
		smtp.stop();
		gateway.stop(0);
	}

	static String link(String page, String id) {
		// The two alternatives cover an a tag with href before id and one with id before href;
		// whichever matched fills group 1 or group 2.
		Matcher m = Pattern.compile("<a href=\"([^\"]+)\"[^>]*id=\"" + id + "\"|<a [^>]*id=\"" + id + "\"[^>]*href=\"([^\"]+)\"").matcher(page);
		assertTrue(m.find(), "no link " + id + " in " + page);
		// The href is made absolute on the program's port, and HTML-escaped ampersands become
		// plain ones so the query string keeps its separate parameters.
		return "http://localhost:" + site.port + (m.group(1) != null ? m.group(1) : m.group(2)).replace("&amp;", "&");
	}

	/**
	 * Runs a query that returns one row and reads its first column as an int.
	 */
	static int count(String sql) throws Exception {
		try (Connection c = SiteProgram.database(Admin.DB); ResultSet r = c.createStatement().executeQuery(sql)) {
			r.next();
			return r.getInt(1);
		}
	}

	/** A campaign under the site whose group holds two subscribers and one user who is not subscribed; its issue. */
	static XTContainer newsletterIssue() {
		EOEditingContext ec = ERXEC.newEditingContext();
		XTUser root = XTUser.fetchRequiredXTUser(ec, XTUser.THE_USERNAME.is("root"));
		// The NEWSLETTER campaign goes at position 0 under the site, inserted by the root user.
		XTContainer campaign = XTContainer.InsertContainer(ec, XTClass.NEWSLETTER.name(), 0, AppSupport.Site(ec), root);
		XTUsersGroup readers = XTUsersGroup.createXTUsersGroup(ec);
		readers.setTheName("readers");
		campaign.addToUsersGroupsRelationship(readers);
		// Each row is username, name and subscribe flag; carla is in the group but not subscribed,
		// so delivery should reach exactly two people.
		String[][] people = { { "alice", "Alice", "true" }, { "bruno", "Bruno", "true" }, { "carla", "Carla", "false" } };
		for (String[] p : people) {
			XTUser u = Admin.user(ec, p[0], p[0] + "@example.org");
			u.setTheName(p[1]);
			u.setFlagSubscribeNewsletter(Boolean.valueOf(p[2]));
			u.addToUsersGroupsRelationship(readers);
		}
		ec.saveChanges();
		// The issue is a content inside the campaign; its main-language title is what the test
		// expects as the mail subject and editor heading.
		XTContainer issue = XTContainer.InsertContainer(ec, XTClass.CONTENT.name(), 0, campaign, root);
		issue.mainLanguageTitle().setTheContent("Spring offers");
		issue.mainLanguageContent().setTheContent("<p>Ten per cent off</p>");
		ec.saveChanges();
		return issue;
	}

	@Test
	void theEditorSendsASampleToTheAdminAndTheIssueToEverySubscriber() throws Exception {
		XTContainer issue = newsletterIssue();
		String wosid = Admin.login(site);
		HttpResponse<String> editor = site.get("wa/XTBEDirectAction/edit?id=" + issue.idXTContainer() + "&wosid=" + wosid);
		assertEquals(200, editor.statusCode(), editor.body());
		assertTrue(editor.body().contains("<h1>Spring offers</h1>"), editor.body());

		// Resetting drops earlier messages, so the first received message is the sample.
		smtp.reset();
		site.get(link(editor.body(), "sendSample"));
		assertTrue(smtp.waitForIncomingEmail(10000, 1));
		MimeMessage sample = smtp.getReceivedMessages()[0];
		// The recipient is cut to the bare address by removing everything up to "<" and any ">",
		// so "Name <a@b>" and "a@b" compare equal.
		assertEquals(AppSupport.AdminEmail(), sample.getRecipients(Message.RecipientType.TO)[0].toString().replaceAll(".*<|>", ""));
		assertEquals("Spring offers", sample.getSubject());

		smtp.reset();
		site.get(link(editor.body(), "sendToAllUsers"));
		// Waits up to 20 seconds for the two deliveries.
		assertTrue(smtp.waitForIncomingEmail(20000, 2));
		MimeMessage[] sent = smtp.getReceivedMessages();
		assertEquals(2, sent.length);
		// The order of the two messages is not fixed, so both bodies are joined and searched
		// together.
		String body = GreenMailUtil.getBody(sent[0]) + GreenMailUtil.getBody(sent[1]);
		assertTrue(body.contains("Hello Alice") && body.contains("Hello Bruno"), body);
		// Each body carries an image URL of the newsletter action with a uid parameter.
		assertTrue(body.contains("wa/XTNewsLetterAction/img?uid="), body);
		// The List-Unsubscribe header links back to the program on its own port.
		assertTrue(sent[0].getHeader("List-Unsubscribe")[0].startsWith("<http://localhost:" + site.port + "/"), sent[0].getHeader("List-Unsubscribe")[0]);

		// The delivery flags can be written after the mails arrive, so the row is polled every 100
		// ms for up to 10 seconds before the final assertion.
		long end = System.currentTimeMillis() + 10000;
		while (count("SELECT COUNT(*) FROM xt_container WHERE id_xt_container = " + issue.idXTContainer() + " AND flagSent = 1 AND flagDeliveryInProgress = 0") == 0
				&& System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		assertEquals(1, count("SELECT COUNT(*) FROM xt_container WHERE id_xt_container = " + issue.idXTContainer() + " AND flagSent = 1 AND flagDeliveryInProgress = 0"));
		// One successful log row per subscriber: two in all.
		assertEquals(2, count("SELECT COUNT(*) FROM XTNewsletterLog WHERE idXTContainer = " + issue.idXTContainer() + " AND flagSentSuccessfull = 1"));
		assertEquals(0, smtp.getReceivedMessagesForDomain("carla@example.org").length);
	}

	@Test
	void aDeliveryLeftInProgressIsRestoredFromTheEditor() throws Exception {
		XTContainer issue = newsletterIssue();
		// Leaves the issue marked as in delivery, the state a stopped delivery leaves behind; the
		// editor then shows "delivery in progress".
		issue.setFlagDeliveryInProgress(true);
		issue.editingContext().saveChanges();
		String wosid = Admin.login(site);
		HttpResponse<String> editor = site.get("wa/XTBEDirectAction/edit?id=" + issue.idXTContainer() + "&wosid=" + wosid);
		assertTrue(editor.body().contains("delivery in progress"), editor.body());

		HttpResponse<String> restored = site.get(link(editor.body(), "restoreDelivery"));
		// After restoring, the send link is offered again, the notice is gone and the flag is
		// cleared in the database.
		assertTrue(restored.body().contains("sendToAllUsers") && !restored.body().contains("delivery in progress"), restored.body());
		assertEquals(1, count("SELECT COUNT(*) FROM xt_container WHERE id_xt_container = " + issue.idXTContainer() + " AND flagDeliveryInProgress = 0"));
	}

	@Test
	void theSmsActionPostsTheTextToTheGateway() throws Exception {
		gatewayPosts.clear();
		// Two recipients separated by a comma, and a url-encoded text.
		HttpResponse<String> r = site.get("wa/SMSAct/send?to=393331111111,393332222222&from=3330000000&sms=Saldi%20oggi");
		assertEquals("ok", r.body());
		assertEquals(1, gatewayPosts.size());
		// The body is decoded before the checks, so "recipients[]" and the space in the text
		// compare as plain characters.
		String post = URLDecoder.decode(gatewayPosts.get(0), StandardCharsets.UTF_8);
		// The fixed fields come first in this order, with the recipients and the text in the
		// middle and the sender number last.
		assertTrue(post.startsWith("username=shop&password=secret&method=send_sms_classic&"), post);
		assertTrue(post.contains("recipients[]=393331111111&recipients[]=393332222222&text=Saldi oggi"), post);
		assertTrue(post.endsWith("&sender_number=3330000000"), post);
	}

	@Test
	void aCampaignLogsEachItalianMobileOnceAndMarksItSent() throws Exception {
		EOEditingContext ec = ERXEC.newEditingContext();
		XTUsersGroup customers = XTUsersGroup.createXTUsersGroup(ec);
		customers.setTheName("customers");
		// Both dario's and elena's numbers are the same mobile written with different
		// international prefixes and spacing, fabio's is another mobile and gina's does not start
		// with 3, so two numbers should be logged.
		String[][] people = { { "dario", "+39 333 1234567" }, { "elena", "0039 3331234567" }, { "fabio", "3339876543" }, { "gina", "0512345678" } };
		for (String[] p : people) {
			XTUser u = Admin.user(ec, p[0], p[0] + "@example.org");
			u.mainAddress().setTheMobile(p[1]);
			u.addToUsersGroupsRelationship(customers);
		}
		ec.saveChanges();

		gatewayPosts.clear();
		// The page is built in a context restored from a new admin session, so its actions run as
		// the admin without any HTTP request.
		XTSMSCampaignsList page = (XTSMSCampaignsList) WOApplication.application().pageWithName(XTSMSCampaignsList.class.getName(), Admin.context(Admin.login(site)));
		// The added campaign becomes the selected record, which is then filled and tied to the
		// customers group before saving.
		page.addSMSCampaignsAction();
		XTSMSCampaign campaign = page.selectedRecord();
		campaign.setTheMessage("Saldi");
		campaign.setTheSenderNumber("3330000000");
		page.currentUsersGroup = customers.localInstanceIn(page.editingContext());
		page.setCurrentUsersGroupSelected(true);
		page.saveChangesAction();
		// Sending acts on currentRecord, taken as the first campaign in the display group, which
		// lists campaigns newest first.
		page.currentRecord = (XTSMSCampaign) page.displayGroup.allObjects().objectAtIndex(0);
		page.sendSMSCampaignsAction();

		assertEquals(2, count("SELECT COUNT(*) FROM XTSMSCampaignLog WHERE idXTSMSCampaign = " + campaign.primaryKey()));
		assertEquals(1, count("SELECT COUNT(*) FROM XTSMSCampaign WHERE dateSend IS NOT NULL AND id = " + campaign.primaryKey()));
		// Per the assertion message, development mode only prints the post, so the gateway
		// receives nothing even though the campaign is logged and dated.
		assertEquals(0, gatewayPosts.size(), "development mode only prints the post");
	}
}
