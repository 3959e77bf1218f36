/*
 * Tests the console's dealer-site work against one site program that starts once per class, with
 * its outgoing mail sent to an in-process GreenMail SMTP server so that the activation email can
 * be read back. Each test drives the super-admin console over HTTP. VwPlatformSite.login returns
 * the console HTML, link and follow click its links, and form plus site.post submit its forms. The
 * test then checks the rows through a fresh editing context. The static site and smtp fields and
 * the root-admin account are set up in start before any test runs. Each test uses its own dealer
 * codes and domains, because all tests share one database.
 */
package it.belmedor.xtro.test.vw;

import static it.belmedor.xtro.test.vw.VwPlatformSite.follow;
import static it.belmedor.xtro.test.vw.VwPlatformSite.link;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSDictionary;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.test.SiteProgram;
import it.belmedor.xtro.vw.eo.VirtualHost;

/** Creating a dealer site and its account; editing a dealer site, its virtual hosts and its page cache. */
class VwPlatformDealerSitesTest {

	/**
	 * The running program, shared by every test of the class; stop() ends it after the last test.
	 */
	static SiteProgram site;
	static GreenMail smtp;

	@BeforeAll
	static void start() throws Exception {
		// The SMTP port is found by binding a ServerSocket to port 0, reading the port the system
		// picked, and closing it at once so that GreenMail can bind the same number.
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// GreenMail listens on loopback only, so mail the program sends stays in memory and
		// smtp.getReceivedMessages() returns it.
		smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		// The mail host and port are set as system properties before VwPlatformSite.start(), so
		// the program starts with them already in place.
		System.setProperty("er.javamail.smtpHost", "127.0.0.1");
		System.setProperty("er.javamail.smtpPort", String.valueOf(port));
		// Turns on the page cache before start; emptyingTheCacheClearsTheDealersPagesOnly relies
		// on the XTPageCache table.
		System.setProperty("it.belmedor.xtro.enableXTPageCache", "true");
		site = VwPlatformSite.start();

		// the site new dealer sites are copied from is the program's own (its first start makes it)
		VwPlatformSite.user(VwPlatformSite.ec(), "root-admin", "secret", XTUser.LEVEL_SUPER_ADMIN_USER, null);
	}

	@AfterAll
	static void stop() {
		// The site stops before the mail server, so no late mail is sent to a closed port.
		site.stop();
		smtp.stop();
	}

	/**
	 * Logs in afresh on each call and returns the console HTML, failing the test on any status
	 * other than 200; the caller always gets a page from a new login.
	 */
	static String console() throws Exception {
		HttpResponse<String> r = VwPlatformSite.login(site, "root-admin");
		assertEquals(200, r.statusCode());
		return r.body();
	}

	/** Fills the new dealer form of the console and submits it. */
	static String createDealer(String domain, String company, String email, String code) throws Exception {
		// The "Nuovo dealer" link is looked up with a null marker, then the page it leads to is
		// fetched and its form is posted.
		String form = follow(site, link(console(), null, "Nuovo dealer")).body();
		// The magazine code is derived by prefixing "M": code "00170" is posted as codeMagazine
		// "M00170", which the first test reads back as codice_concessionario_magazine.
		return site.post(VwPlatformSite.form(site, form, null), "domain", domain, "ragioneSociale", company, "email", email, "code", code,
				"codeMagazine", "M" + code, "nome", "Anna", "cognome", "Bianchi").body();
	}

	@Test
	void aNewDealerGetsItsAccountAndACopyOfTheTemplateSite() throws Exception {
		String page = createDealer("dealer-nuovo.it", "Dealer Nuovo", "nuovo@dealer.example", "00170");
		// Site creation is reported on a page that must be refreshed: the test follows its
		// "Aggiorna" link until "Sito creato" appears or 15 seconds pass, and the assertion below
		// shows the last page if it never does.
		long until = System.currentTimeMillis() + 15000;
		while (!page.contains("Sito creato") && System.currentTimeMillis() < until) {
			page = follow(site, link(page, null, "Aggiorna")).body();
		}
		assertTrue(page.contains("Sito creato: www.dealer-nuovo.it"), page);

		EOEditingContext ec = VwPlatformSite.ec();
		XTUser dealer = XTUser.fetchXTUser(ec, "nuovo@dealer.example");
		assertEquals(XTUser.LEVEL_ADMIN_USER, dealer.flagAccessLevel().intValue());
		assertEquals("www.dealer-nuovo.it", dealer.extraField020());
		assertEquals("00170", dealer.theNotes());
		// The copied site is found by theBehaviour equal to its www host, and its name, title,
		// dealer code and metadata must carry the values posted in the form.
		XTContainer copy = XTContainer.fetchXTContainer(ec, XTContainer.THE_BEHAVIOUR.is("www.dealer-nuovo.it"));
		assertEquals("www.dealer-nuovo.it", copy.theName());
		assertTrue(copy.flagMinisite());
		assertEquals("Dealer Nuovo", copy.mainLanguageTitle().theContent());
		assertEquals("00170", copy.theDealerCode());
		NSDictionary<String, Object> meta = copy.mainLanguageMetadatasDictionary();
		assertEquals("00170", meta.objectForKey("codice_concessionario"));
		assertEquals("M00170", meta.objectForKey("codice_concessionario_magazine"));
		assertEquals(Boolean.TRUE, meta.objectForKey("flagTest"));
		// The copy's PIVA child must point to the new host too, not to the template it was copied
		// from.
		XTContainer piva = copy._containers(XTContainer.THE_BEHAVIOUR.is("PIVA")).get(0);
		assertEquals("www.dealer-nuovo.it", piva.theSiteURL());
		// The console lists each dealer as a "[code]" cell followed by a cell with the company
		// name.
		assertTrue(console().contains("[00170]</td>\n<td>Dealer Nuovo</td>"));
		// its home answers, and its dealer logs in to the platform's news
		assertTrue(site.get("wa/default?idSite=" + copy.idXTContainer()).body().contains("<h1>Dealer Nuovo</h1>"));
		// The new dealer's account can log in straight away, and its console shows the be-news
		// block.
		assertTrue(VwPlatformSite.login(site, "nuovo@dealer.example").body().contains("class=\"be-news\""));

		// the activation email tells the password shown on the page
		String password = page.replaceAll("(?s).*Password: (\\S+).*", "$1");
		// The password was taken from the page by a dotall regex; the leading greedy .* makes it
		// keep the non-space run after the last "Password: ". If there is no match, replaceAll
		// leaves the whole page, and the body check below then fails.
		follow(site, link(page, null, "Invia email di attivazione"));
		// The activation mail goes to the hub address, not to the dealer, and its subject ends
		// with the dealer code.
		MimeMessage mail = mailTo("attivazione@hub-default.example");
		assertTrue(mail.getSubject().endsWith("Attivazione dealer: 00170"), mail.getSubject());
		// Multipart bodies are flattened by text(), so the link and the password may sit in any
		// part.
		String body = text(mail.getContent());
		assertTrue(body.contains("http://dealer-nuovo.partner-sites.example") && body.contains("Password: " + password), body);
	}

	/** The first mail received for the address (waits up to 10 s). */
	static MimeMessage mailTo(String address) throws Exception {
		// Polls every 100 ms for up to 10 seconds. It compares only the first recipient of each
		// message and returns the first match in received order; if none arrives, it fails the
		// test with an AssertionError.
		long until = System.currentTimeMillis() + 10000;
		do {
			for (MimeMessage m : smtp.getReceivedMessages()) {
				if (address.equals(m.getAllRecipients()[0].toString())) {
					return m;
				}
			}
			Thread.sleep(100);
		} while (System.currentTimeMillis() < until);
		throw new AssertionError("no mail to " + address);
	}

	/** The decoded text of a mail's content, all parts of a multipart one. */
	static String text(Object content) throws Exception {
		// Recurses into each body part, so nested multiparts are flattened depth-first into one
		// string with no separators.
		if (content instanceof Multipart) {
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < ((Multipart) content).getCount(); i++) {
				b.append(text(((Multipart) content).getBodyPart(i).getContent()));
			}
			return b.toString();
		}
		// Any other content is turned into text with String.valueOf, so a null content gives
		// "null".
		return String.valueOf(content);
	}

	@Test
	void aDealerNeedsADomainAndAnUnusedEmailAndDomain() throws Exception {
		VwPlatformSite.dealer(VwPlatformSite.ec(), "www.dealer-preso.it", "00171", "Dealer Preso");
		// Each refused form comes back as a page with its message. An empty domain is checked
		// first, then the email, then the username, then the domain that is already taken.
		assertTrue(createDealer("", "Senza dominio", "senza@dealer.example", "00172").contains("Non hai indicato il dominio..."));
		assertTrue(createDealer("dealer-altro.it", "Stessa email", "admin-00171@dealer.example", "00173").contains("Email in uso"));
		assertTrue(createDealer("dealer-altro.it", "Stesso utente", "admin-00171", "00173").contains("Nome utente in uso"));
		String page = createDealer("dealer-preso.it", "Stesso dominio", "preso@dealer.example", "00174");
		assertTrue(page.contains("Il dominio indicato è già utilizzato da un altro dealer"), page);
		// A refused domain creates no account either.
		assertNull(XTUser.fetchXTUser(VwPlatformSite.ec(), "preso@dealer.example"));
	}

	@Test
	void theAddDealerEntryWantsItsKeyAndFillsTheFormFromTheRequest() throws Exception {
		EOEditingContext ec = VwPlatformSite.ec();
		// A root-flagged super admin is saved before the entry is called.
		VwPlatformSite.user(ec, "root", "secret", XTUser.LEVEL_SUPER_ADMIN_USER, null).setFlagRoot(1);
		ec.saveChanges();
		// The entry takes its key and the dealer's fields as query parameters, and it answers with
		// the new dealer form already filled from them.
		String page = site.get("wa/BE/addDealer?key=ADD_DEALER_KEY_PLACEHOLDER&domain=dealer-chiave.it&ragioneSociale=Dealer+Chiave&code=00175&email=chiave%40dealer.example").body();
		assertTrue(page.contains("<h1>Nuovo dealer</h1>"), page);
		assertTrue(page.contains("name=\"domain\" value=\"dealer-chiave.it\"") && page.contains("name=\"code\" value=\"00175\""), page);
		// Any other key gets a page without the form.
		assertFalse(site.get("wa/BE/addDealer?key=altra&domain=dealer-chiave.it").body().contains("Nuovo dealer"));
	}

	/** The edit page of a dealer, from its console link. */
	static String editPage(String code) throws Exception {
		// The "[code]" marker picks the "Modifica" link in that dealer's row of the console; a
		// non-200 answer fails with the page as the message.
		HttpResponse<String> r = follow(site, link(console(), "[" + code + "]", "Modifica"));
		assertEquals(200, r.statusCode(), r.body());
		return r.body();
	}

	@Test
	void theEditPageRenamesADealerAndChangesItsCode() throws Exception {
		// The dealer is seeded directly in the database; the edit page must show an Apache-style
		// "ServerName" line for its host.
		XTContainer dealer = VwPlatformSite.dealer(VwPlatformSite.ec(), "www.dealer-edit.it", "00180", "Dealer Edit");
		String page = editPage("00180");
		assertTrue(page.contains("ServerName www.dealer-edit.it"), page);
		// The form is located by its "Ragione sociale" label; the "save" field is posted as if its
		// "Salva" button had been pressed.
		site.post(VwPlatformSite.form(site, page, "Ragione sociale"), "title", "Dealer Modificato", "code", "00181", "save", "Salva");

		// Refetching through a new editing context reads the saved values rather than objects
		// cached before the post.
		XTContainer saved = XTContainer.fetchXTContainer(VwPlatformSite.ec(), dealer.idXTContainer());
		assertEquals("Dealer Modificato", saved.mainLanguageTitle().theContent());
		assertEquals("00181", saved.mainLanguageMetadatasDictionary().objectForKey("codice_concessionario"));
		// The console row shows the new code and title: "[00181]" is followed by "Dealer
		// Modificato".
		assertTrue(console().contains("[00181]</td>\n<td>Dealer Modificato</td>"));
		// without a login the page is refused
		assertEquals(403, site.get("wa/BE/editSite?id=" + dealer.idXTContainer()).statusCode());
	}

	@Test
	void aVirtualHostLeadsToItsDealerSiteUntilDeleted() throws Exception {
		// Two dealers are seeded so that the second can try to claim the host of the first.
		VwPlatformSite.dealer(VwPlatformSite.ec(), "www.dealer-host.it", "00182", "Dealer Host");
		VwPlatformSite.dealer(VwPlatformSite.ec(), "www.dealer-host2.it", "00183", "Dealer Host 2");
		String host = "concessionaria-host.example.it";
		// wa/ping resolves the site from the x-forwarded-host header; a host that no dealer owns
		// gets 404.
		assertEquals(404, VwPlatformSite.get(site, "wa/ping", "x-forwarded-host", host).statusCode());

		String page = editPage("00182");
		String form = VwPlatformSite.form(site, page, "Nuovo dominio");
		// Adding the host through the "Nuovo dominio" form lists it on the page, and ping answers
		// "0" for it from then on.
		page = site.post(form, "host", host).body();
		assertTrue(page.contains("<li>" + host + " "), page);
		assertEquals("0", VwPlatformSite.get(site, "wa/ping", "x-forwarded-host", host).body());

		// A value that is not a domain is refused with status 500 and a fixed message as the body.
		HttpResponse<String> r = site.post(VwPlatformSite.form(site, page, "Nuovo dominio"), "host", "non un dominio");
		assertEquals(500, r.statusCode());
		assertEquals("String dominio non valida", r.body());
		// a host belongs to one dealer only
		r = site.post(VwPlatformSite.form(site, editPage("00183"), "Nuovo dominio"), "host", host);
		assertEquals(500, r.statusCode());
		assertTrue(r.body().startsWith("Errore creazione dominio"), r.body());
		// The second dealer's attempt left exactly one VirtualHost row for the host.
		assertEquals(1, VirtualHost.fetchVirtualHosts(VwPlatformSite.ec(), VirtualHost.THE_HOST.is(host), null).count());

		// The "Elimina <host>" link on the owner's edit page removes the row, and ping goes back
		// to 404.
		follow(site, link(editPage("00182"), null, "Elimina " + host));
		assertEquals(0, VirtualHost.fetchVirtualHosts(VwPlatformSite.ec(), VirtualHost.THE_HOST.is(host), null).count());
		assertEquals(404, VwPlatformSite.get(site, "wa/ping", "x-forwarded-host", host).statusCode());
	}

	@Test
	void generatingTheVirtualHostsGivesEveryDealerItsNameAndCodeHostsOnce() throws Exception {
		XTContainer dealer = VwPlatformSite.dealer(VwPlatformSite.ec(), "www.dealer-gen.it", "00190", "Dealer Gen");
		// Generation runs twice for site 1, and both runs must answer "ok, ..."; the loop below
		// proves that the second run added no duplicates.
		assertTrue(site.get("wa/generateVirtualHost?idSite=1").body().startsWith("ok, "));
		assertTrue(site.get("wa/generateVirtualHost?idSite=1").body().startsWith("ok, "));
		// Each dealer gets its www domain plus two hosts built from its code: "00190" gives
		// "00190.test.localhost" and "00190.localhost".
		for (String host : new String[] { "www.dealer-gen.it", "00190.test.localhost", "00190.localhost" }) {
			assertEquals(1, VirtualHost.fetchVirtualHosts(VwPlatformSite.ec(), VirtualHost.THE_HOST.is(host), null).count(), host);
			// Each generated host must point to this dealer's site.
			assertEquals(dealer.idXTContainer(), VirtualHost.fetchVirtualHosts(VwPlatformSite.ec(), VirtualHost.THE_HOST.is(host), null).get(0)
					.theDealerSite().idXTContainer());
		}
		assertEquals("0", VwPlatformSite.get(site, "wa/ping", "x-forwarded-host", "00190.localhost").body());
	}

	@Test
	void emptyingTheCacheClearsTheDealersPagesOnly() throws Exception {
		VwPlatformSite.dealer(VwPlatformSite.ec(), "www.dealer-cache.it", "00184", "Dealer Cache");
		// Two cache rows are written straight to the database: one in the dealer's group (its
		// host) and one in another site's group.
		try (Connection c = SiteProgram.database(VwPlatformSite.DB); Statement s = c.createStatement()) {
			s.executeUpdate("INSERT INTO XTPageCache (theUri, theGroup, theContent) VALUES ('/cache-1', 'www.dealer-cache.it', 'pagina'), ('/cache-2', 'www.altro.it', 'altra')");
		}
		// The "Svuota la cache" link of the dealer's edit page empties only its own group.
		follow(site, link(editPage("00184"), null, "Svuota la cache"));
		// Ordering by theUri reads "/cache-1" first. The dealer's row is kept with its content set
		// to null, while the other group's row still holds "altra".
		try (Connection c = SiteProgram.database(VwPlatformSite.DB); ResultSet r = c.createStatement().executeQuery("SELECT theUri, theContent FROM XTPageCache WHERE theUri LIKE '/cache-%' ORDER BY theUri")) {
			r.next();
			assertNull(r.getString(2));
			r.next();
			assertEquals("altra", r.getString(2));
		}
	}

	@Test
	void theDasWeltAutoSectionIsMadeBeforeTheUsedCars() throws Exception {
		XTContainer dealer = VwPlatformSite.dealer(VwPlatformSite.ec(), "www.dealer-dwa.it", "00185", "Dealer DWA");
		// Sections are added in this order; VwPlatformSite.order lists them as
		// "index:directAction".
		VwPlatformSite.section(dealer, "viewAzienda", "azienda", "Azienda");
		VwPlatformSite.section(dealer, "viewUsato", "Usato", "Usato");
		VwPlatformSite.section(dealer, "viewContatti", "contatti", "Contatti");

		// The create link adds the new section just before viewUsato and renumbers the rest:
		// azienda 0, the new viewUsatoSection 1, usato 2, contatti 3.
		String page = follow(site, link(editPage("00185"), null, "Crea la sezione Das WeltAuto")).body();
		assertTrue(page.contains("Sezione: Das WeltAuto"), page);
		// Once the section exists, the page no longer offers the link.
		assertFalse(page.contains("Crea la sezione Das WeltAuto"));
		assertEquals("0:viewAzienda 1:viewUsatoSection 2:viewUsato 3:viewContatti", VwPlatformSite.order(VwPlatformSite.sections(dealer)));
		// A container with the behaviour "das-weltauto-dummy" must exist after the section is
		// created.
		assertNotNull(XTContainer.fetchXTContainer(VwPlatformSite.ec(), XTContainer.THE_BEHAVIOUR.is("das-weltauto-dummy")));
	}
}
