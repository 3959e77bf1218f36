/*
 * Drives the vw front end over HTTP as a visitor would. Setup starts a local SMTP server and the
 * program, then builds two dealer sites with sections, used cars and national events. Each test
 * opens pages, follows links by their text and submits the forms the pages render. Forms are
 * filled in a cloned jsoup document and encoded the way a browser sends them. Results are checked
 * in the returned page, in entities fetched through a fresh editing context, and in mail polled
 * from the SMTP server, which is emptied before each test. All tests share one program and one
 * data set.
 */
package it.belmedor.xtro.test.vw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.TreeSet;

import javax.mail.internet.MimeMessage;

import org.jsoup.Connection.KeyVal;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.FormElement;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.test.SiteFixtures;
import it.belmedor.xtro.test.SiteProgram;
import it.belmedor.xtro.utilities.XTClass;
import it.belmedor.xtro.vw.eo.VWDealerContact;
import it.belmedor.xtro.vw.eo.VWEventSubscription;
import it.belmedor.xtro.vw.eo.VWUsedCar;

/** vw's front end as a visitor uses it, from the home page's links and the forms the pages render. */
class VwFrontEndViewsTest {

	/**
	 * The same database name as VwFrontFeedsTest.
	 */
	static final String DB = "xtcms_test_vw";
	static SiteProgram site;
	static GreenMail smtp;
	/**
	 * Set once in start and read by the tests: dealer is the first dealer site, landing its event
	 * landing page, and guarded the second site, which carries the flagcaptcha metadata;
	 * guardedContent and guardedEvent are pages of that second site.
	 */
	static XTContainer dealer, guarded, landing, guardedContent, guardedEvent;
	/**
	 * Default page of the first dealer site; most tests start from its main menu.
	 */
	static String home;
	/**
	 * HttpClient.newHttpClient has no cookie handler, so no session is carried from one request to
	 * the next.
	 */
	static final HttpClient http = HttpClient.newHttpClient();

	@BeforeAll
	static void start() throws Exception {
		// Started first because the fixture points the program's mail host and port properties at
		// this server, and they must be set before the program starts.
		smtp = VwFixture.smtp();
		SiteFixtures.recaptcha();
		System.setProperty("com.google.recaptcha.sitekey", "chiave-pubblica");
		site = SiteProgram.start(it.belmedor.xtro.vw.Application.class, DB, false);
		EOEditingContext ec = ERXEC.newEditingContext();
		// Metadata pairs follow the dealer code: the sales and service mail addresses. Information
		// requests and event subscriptions are expected to reach the sales address.
		dealer = VwFixture.dealerSite(ec, "www.dealer-uno.it", "Autosalone Uno", "D001", "codice_concessionario", "D001",
				"email_commerciale", "vendite@dealer-uno.it", "email_service", "officina@dealer-uno.it");
		home = site.base + "wa/default?idSite=" + dealer.idXTContainer();
		// The contact branch below builds Contatti, then Sede di Milano, then its team, then one
		// member. The team page is reached from the branch page's link "Il nostro team".
		XTContainer chi = VwFixture.section(dealer, "chi-siamo", "viewPage", "Chi siamo");
		VwFixture.content(chi, "viewContent", "La nostra storia");
		VwFixture.child(chi, XTClass.MULTIMEDIA_CONTENT, null, null, "Il salone");
		XTContainer contatti = VwFixture.section(dealer, "contatti", "viewContatti", "Contatti");
		XTContainer sede = VwFixture.section(contatti, null, "viewAziendaDettaglio", "Sede di Milano");
		XTContainer team = VwFixture.section(sede, null, "viewAziendaTeam", "Il nostro team");
		VwFixture.section(team, null, "viewTeamMember", "Anna Bianchi");
		XTContainer eventi = VwFixture.section(dealer, "eventi-e-news", "viewEventi", "Eventi e news");
		// Only this event allows subscription; the subscription test submits its form.
		VwFixture.section(eventi, null, "viewEventiDettaglio", "Porte aperte").setFlagAllowEventSubscription(true);
		VwFixture.section(dealer, "tagliando", "viewTagliando", "Prenota il tagliando");
		// Found again by its behaviour at the end of start, where it gets the list of models.
		VwFixture.content(dealer, null, "Modelli").setTheBehaviour("models-db");
		XTContainer usato = VwFixture.section(dealer, "usato", "viewUsedCars", "Le nostre usate");
		// Golf has 60000 km and Polo has 20000 km, so a search for up to 30000 km matches only the
		// Polo.
		car(usato, "Golf", "1.6 TDI", 2016, 60000, "12500.00");
		car(usato, "Polo", "1.0", 2019, 20000, "11000.00");
		// National events hang under the site root rather than under a dealer, with a path-like
		// name.
		XTContainer nazionali = VwFixture.section(AppSupport.Site(ec), null, "viewEventiNazionali", "Eventi Volkswagen");
		nazionali.setTheName("eventi-e-news/eventi-e-news-volkswagen");
		VwFixture.section(nazionali, null, "viewEventiDettaglio", "Salone di Ginevra");
		landing = VwFixture.content(eventi, "viewLandingPage", "Serata Golf");
		landing.setFlagAllowEventSubscription(true);
		guarded = VwFixture.dealerSite(ec, "www.dealer-due.it", "Autosalone Due", "D002", "email_commerciale", "vendite@dealer-due.it");
		VwFixture.meta(guarded, "flagcaptcha", null).setTheValueBoolean(true);
		guardedContent = VwFixture.content(VwFixture.section(guarded, "chi-siamo", "viewPage", "Chi siamo"), "viewContent", "Storia");
		guardedEvent = VwFixture.section(VwFixture.section(guarded, "eventi", "viewEventi", "Eventi"), null, "viewEventiDettaglio", "Open day");
		// Saves the flags, behaviour and name set after the fixture calls had already saved their
		// containers.
		ec.saveChanges();
		// the models of the service booking (the "models-db" content's description)
		XTContainer models = XTContainer.containerWithBehaviour(ec, "models-db");
		// The description holds comma-separated models; the service-booking form is expected to
		// offer them, and its test picks Polo.
		models.content(AppSupport.MainLanguageCode(), Boolean.TRUE).setTheContent("Golf,Polo,T-Roc");
		ec.saveChanges();
	}

	/**
	 * Creates a used-car article titled "Volkswagen <model>" in the section, plus a VWUsedCar tied
	 * to that article and to the section's top container, the dealer site.
	 */
	static void car(XTContainer section, String model, String name, int year, int km, String price) {
		EOEditingContext ec = section.editingContext();
		XTContainer article = VwFixture.content(section, "viewUsedCar", "Volkswagen " + model);
		VWUsedCar c = VWUsedCar.createVWUsedCar(ec, new NSTimestamp(), false, false, true, "Usato", name, article, section.theTopContainer(), null);
		c.setTheManufacturer("Volkswagen");
		c.setTheModel(model);
		c.setTheRegistrationYear(year);
		c.setTheKilometers(km);
		// Built from a string so the decimal is exact; the listing is expected to print 12500.00
		// as "12500".
		c.setThePrice(new BigDecimal(price));
		// Optionals are stored as JSON array text.
		c.setTheOptionals("[\"Clima\"]");
		ec.saveChanges();
	}

	@AfterAll
	static void stop() {
		site.stop();
		smtp.stop();
	}

	@BeforeEach
	void emptyMailbox() throws Exception {
		// Without the purge, mail left from an earlier test with the same recipient and subject
		// would satisfy mail() early.
		smtp.purgeEmailFromAllMailboxes();
	}

	// ------------------------------------------------------------------ a browser

	static HttpResponse<String> get(String url) throws Exception {
		// The body is decoded as UTF-8 and the status is left to the caller.
		return http.send(HttpRequest.newBuilder(URI.create(url)).GET().build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
	}

	static Document open(String url) throws Exception {
		HttpResponse<String> r = get(url);
		assertEquals(200, r.statusCode(), url + "\n" + r.body());
		// The URL is the base URI, so absUrl resolves the page's relative links and form actions.
		return Jsoup.parse(r.body(), url);
	}

	/** The link of the page (within the element of the selector) whose text is this one, followed. */
	static Document follow(Document page, String selector, String text) throws Exception {
		// Only links inside the selected element count, and the text must match exactly; the first
		// match is followed.
		for (Element a : page.select(selector + " a[href]")) {
			if (a.text().equals(text)) {
				return open(a.absUrl("href"));
			}
		}
		throw new AssertionError("no link " + text + " in " + page.html());
	}

	/** Types the values (name, value ...) into the form (a checkbox is ticked, an option chosen) and sends what a browser sends. */
	static HttpResponse<String> submit(Document page, String selector, String... typed) throws Exception {
		// Works on a clone, so one rendered page can be submitted several times with different
		// values, as the used-car search does.
		FormElement form = (FormElement) page.clone().selectFirst(selector);
		assertNotNull(form, selector + " in " + page.html());
		for (Element o : form.select("option:not([value])")) {
			o.attr("value", o.text()); // a browser sends the text of an option without value
		}
		for (int i = 0; i + 1 < typed.length; i += 2) {
			// The first element with the name sets the kind of field. For a checkbox, the one
			// whose value equals the typed value is checked; other boxes stay as rendered.
			Element field = form.selectFirst("[name=" + typed[i] + "]");
			assertNotNull(field, typed[i] + " in " + form.outerHtml());
			if (field.attr("type").equals("checkbox")) {
				form.selectFirst("[name=" + typed[i] + "][value=" + typed[i + 1] + "]").attr("checked", "checked");
			} else if (field.tagName().equals("select")) {
				// Clears the rendered choice so that only the option whose value matches is
				// selected.
				field.select("option").removeAttr("selected");
				for (Element o : field.select("option")) {
					if (o.attr("value").equals(typed[i + 1])) {
						o.attr("selected", "selected");
					}
				}
			} else {
				field.val(typed[i + 1]);
			}
		}
		StringBuilder body = new StringBuilder();
		// formData yields the fields a browser would send. Each name and value is URL-encoded as
		// UTF-8: "Vorrei sapere di più" becomes "Vorrei+sapere+di+pi%C3%B9".
		for (KeyVal kv : form.formData()) {
			body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(kv.key(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(kv.value(), StandardCharsets.UTF_8));
		}
		String action = form.absUrl("action");
		// Only an explicit get method goes in the query string; any other method, or none, is sent
		// as a POST.
		if (form.attr("method").equalsIgnoreCase("get")) {
			return get(action + "?" + body);
		}
		return http.send(HttpRequest.newBuilder(URI.create(action)).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
	}

	/** The mail to this address whose subject holds this text, waited for (the program mails in the background). */
	static MimeMessage mail(String to, String subject) throws Exception {
		// Polls up to 50 times, 100 ms apart, so a mail has about five seconds to arrive.
		for (int i = 0; i < 50; i++) {
			for (MimeMessage m : smtp.getReceivedMessages()) {
				// Only the first recipient is compared, and the subject need only contain the
				// text.
				if (m.getAllRecipients()[0].toString().equals(to) && m.getSubject().contains(subject)) {
					return m;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no mail to " + to + " about " + subject);
	}

	// ------------------------------------------------------------------ the jobs

	@Test
	void theHomeMenuReachesEverySectionOfTheDealerSite() throws Exception {
		Document page = open(home);
		TreeSet<String> reached = new TreeSet<>();
		// Links whose href starts with # are skipped. Every other menu link must answer 200
		// without the not-found text.
		for (Element a : page.select("ul.main-menu a[href]:not([href^=#])")) {
			HttpResponse<String> r = get(a.absUrl("href"));
			assertEquals(200, r.statusCode(), a.text() + ": " + r.body());
			assertFalse(r.body().contains("Pagina non trovata"), a.text() + ": " + r.body());
			reached.add(a.text());
		}
		// A set ignores order and repeated links. The expected titles include second-level
		// sections such as Sede di Milano and Porte aperte, but no contents and nothing deeper.
		assertEquals(new TreeSet<>(List.of("Chi siamo", "Contatti", "Sede di Milano", "Eventi e news", "Porte aperte", "Prenota il tagliando",
				"Le nostre usate")), reached);
	}

	@Test
	void aUsedCarIsFoundByTheSearchFormAndPrinted() throws Exception {
		Document list = follow(open(home), "ul.main-menu", "Le nostre usate");
		// Parsed with the list's location so that the result's links resolve.
		Document found = Jsoup.parse(submit(list, "form.used-car-query", "theModel", "Golf").body(), list.location());
		assertEquals("Volkswagen Golf 12500", found.select("ul.auto li").text());
		// Golf has 60000 km, over the 30000 limit; Polo has 20000 km and remains.
		found = Jsoup.parse(submit(list, "form.used-car-query", "theKilometersTo", "30000").body(), list.location());
		assertEquals("Volkswagen Polo 11000", found.select("ul.auto li").text());

		Document car = follow(Jsoup.parse(submit(list, "form.used-car-query", "theModel", "Golf").body(), list.location()), "div.anteprime",
				"Volkswagen Golf 1.6 TDI");
		assertEquals("Volkswagen Golf 1.6 TDI", car.selectFirst("h1").text());
		// Pairs the page to open with the text of its print link. Each link's response is loaded
		// as a PDF with PDFBox, and its text must name the Golf.
		for (String[] print : new String[][] { { car.location(), "Stampa" }, { list.location(), "Stampa elenco" } }) {
			Element a = Jsoup.parse(get(print[0]).body(), print[0]).selectFirst("a:containsOwn(" + print[1] + ")");
			HttpResponse<byte[]> r = http.send(HttpRequest.newBuilder(URI.create(a.absUrl("href"))).GET().build(), HttpResponse.BodyHandlers.ofByteArray());
			assertEquals(200, r.statusCode(), print[1]);
			try (org.apache.pdfbox.pdmodel.PDDocument pdf = org.apache.pdfbox.Loader.loadPDF(r.body())) {
				String text = new org.apache.pdfbox.text.PDFTextStripper().getText(pdf);
				assertTrue(text.contains("Volkswagen Golf"), print[1] + ": " + text);
			}
		}
	}

	@Test
	void informationRequestsFromAContentAndATeamMemberAreStoredAndMailed() throws Exception {
		// Goes from home to Chi siamo, then to its content "La nostra storia".
		Document content = follow(follow(open(home), "ul.main-menu", "Chi siamo"), "ul.contents", "La nostra storia");
		HttpResponse<String> r = submit(content, "form[action=requestInfo]", "nome", "Giulia", "cognome", "Neri", "email", "giulia@example.com",
				"testo", "Vorrei sapere di più", "thePrivacy", "true");
		assertEquals(200, r.statusCode(), r.body());
		// A new editing context reads what the request stored, not objects held by the setup's
		// context.
		VWDealerContact lead = VWDealerContact.fetchRequiredVWDealerContact(ERXEC.newEditingContext(), VWDealerContact.THE_EMAIL.is("giulia@example.com"));
		assertEquals("Informazioni", lead.theTipo());
		// The visitor's user is named by the address, a dash and the site's domain.
		assertEquals("giulia@example.com-www.dealer-uno.it", lead.theUser().theUsername());
		mail("vendite@dealer-uno.it", "Richiesta Informazioni da Giulia Neri");

		// The team link is looked up inside the branch block, and the form inside the team block
		// of that page.
		Document team = follow(follow(open(home), "ul.main-menu", "Sede di Milano"), "div.sede-hl", "Il nostro team");
		r = submit(team, "div.team-hl form[action=requestInfo]", "nome", "Marco", "cognome", "Gialli", "email", "marco@example.com", "testo",
				"Posso fissare un appuntamento?", "thePrivacy", "true");
		assertEquals(200, r.statusCode(), r.body());
		lead = VWDealerContact.fetchRequiredVWDealerContact(ERXEC.newEditingContext(), VWDealerContact.THE_EMAIL.is("marco@example.com"));
		assertTrue(lead.theTestoRichiesta().startsWith("Posso fissare"), lead.theTestoRichiesta());
	}

	@Test
	void anEventSubscriptionAndASendToAFriendFromTheEventPage() throws Exception {
		Document event = follow(follow(open(home), "ul.main-menu", "Eventi e news"), "ul.eventi", "Porte aperte");
		HttpResponse<String> r = submit(event, "form.iscrizione", "nome", "Dario", "cognome", "Rosa", "email", "dario@example.com", "telefono", "3330001112");
		assertEquals("invio riuscito", r.body());
		mail("vendite@dealer-uno.it", "iscrizione all'evento Porte aperte");
		// The subscribing visitor's user is found under the same address-dash-domain name; exactly
		// one subscription must exist for it.
		XTUser dario = XTUser.User(ERXEC.newEditingContext(), "dario@example.com-www.dealer-uno.it");
		assertEquals(1, VWEventSubscription.fetchVWEventSubscriptions(ERXEC.newEditingContext(), VWEventSubscription.ID_XT_USER.is(dario.idXTUser()), null).count());

		// Reuses the event page already loaded; submit works on a copy, so the earlier fill-in
		// does not carry over.
		r = submit(event, "#evento form.send-to-friends", "email", "amico@example.com", "testo", "Vieni anche tu");
		assertEquals("invio riuscito", r.body());
		mail("amico@example.com", "[DealerWeb] un amico ti segnala");
	}

	@Test
	void theLandingPageFormSubscribesTheVisitor() throws Exception {
		Document page = open(site.base + "wa/viewLandingPage?idSite=" + dealer.idXTContainer() + "&id=" + landing.idXTContainer());
		// Parsed without a base URI, since only the confirmation paragraph is checked.
		Document done = Jsoup.parse(submit(page, "form[action=confirmEventSubscription]", "nome", "Lucia", "cognome", "Viola", "email", "lucia@example.com",
				"telefono", "3334445556").body());
		assertNotNull(done.selectFirst("p.confirmed"), done.html());
		mail("vendite@dealer-uno.it", "iscrizione all'evento Serata Golf");
	}

	@Test
	void aServiceBookingKeepsTheChosenModel() throws Exception {
		Document booking = follow(open(home), "ul.main-menu", "Prenota il tagliando");
		// The select options carry no value, so submit gives them their text; that lets "Polo" be
		// chosen by name.
		HttpResponse<String> r = submit(booking, "form[action=contact]", "tipo-sotto-richiesta", "Tagliando", "modello-tagliando", "Polo", "nome", "Sara",
				"cognome", "Blu", "email", "sara@example.com", "telefono", "3339876543", "testo", "Tagliando dei 60000 km", "thePrivacy", "true");
		assertEquals(200, r.statusCode(), r.body());
		VWDealerContact lead = VWDealerContact.fetchRequiredVWDealerContact(ERXEC.newEditingContext(), VWDealerContact.THE_EMAIL.is("sara@example.com"));
		assertEquals("Polo", lead.theModello());
	}

	@Test
	void everyFormWithTheCaptchaWidgetLoadsItsScript() throws Exception {
		// Query prefix for pages of the second dealer site; each page id is appended to it.
		String s = "?idSite=" + guarded.idXTContainer() + "&id=";
		for (String path : new String[] { "wa/viewContent" + s + guardedContent.idXTContainer(), "wa/viewEventiDettaglio" + s + guardedEvent.idXTContainer() }) {
			Document page = open(site.base + path);
			assertFalse(page.select(".g-recaptcha").isEmpty(), path);
			for (Element widget : page.select(".g-recaptcha")) {
				// The widget's own parent element must contain the reCAPTCHA api script, so every
				// form with a widget is checked on its own.
				Element script = widget.parent().selectFirst("script[src=https://www.google.com/recaptcha/api.js]");
				assertNotNull(script, path + ": " + widget.parent().outerHtml());
			}
		}
	}
}
