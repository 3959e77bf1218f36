/*
 * Tests a dealer site's used-car pages end to end over HTTP: the list with its filters, sorting
 * and paging, the detail and print pages, the redirects and iframes to outside portals, and the
 * feed import. Before the site starts, a local JDK HTTP server is set up to serve whatever XML is
 * currently in the shared feed field, and the system property for the import URL is pointed at it.
 * Setup then builds three dealer sites with their sections and a handful of cars. Tests check
 * fragments of the returned markup. The containers, the cars and the imported data are static or
 * stored, so they persist from one test to the next, and each feed test replaces the feed before
 * it triggers the import.
 */
package it.belmedor.xtro.test.vw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.test.SiteProgram;
import it.belmedor.xtro.vw.eo.VWUsedCar;

/** vw's used cars: the dealer's own list, search and detail; the outside portals; the Modix feed import. */
class VwFrontUsedCarsTest {

	static final String DB = "xtcms_test_vw";
	static SiteProgram site;
	static HttpServer modix;
	/**
	 * Written by the test thread and read by the server's handler thread on each request; volatile
	 * makes the latest assignment visible to the handler.
	 */
	static volatile String feed = "<modix/>";
	static XTContainer dealer, other, importer, usato, usatoImport, dwa, golf;
	/**
	 * Query prefix that selects the first dealer's site, filled in once the site exists.
	 */
	static String s;

	@BeforeAll
	static void start() throws Exception {
		modix = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		modix.createContext("/feed.xml", x -> {
			// The field is read on every request, so assigning a new feed changes what the next
			// import receives. The length header is the UTF-8 byte count, not the character count.
			byte[] b = feed.getBytes(StandardCharsets.UTF_8);
			x.getResponseHeaders().add("Content-Type", "text/xml");
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		modix.start();
		// Set before the site program starts, so the value is already in place whenever the
		// application reads it.
		System.setProperty("it.vw.modix.importURL", "http://localhost:" + modix.getAddress().getPort() + "/feed.xml");
		site = SiteProgram.start(it.belmedor.xtro.vw.Application.class, DB);

		EOEditingContext ec = ERXEC.newEditingContext();
		// The trailing strings come in key/value pairs. The phone and portal links are the values
		// the detail and portal tests expect to see back.
		dealer = VwFixture.dealerSite(ec, "www.dealer-uno.it", "Autosalone Uno", "D001", "codice_concessionario", "D001",
				"mobile_phone_contact", "+39 333 1234567", "link_dwa", "https://dwa.example/dealer-uno", "link_usato", "https://usato.example/dealer-uno",
				"modix_url", "https://modix.example/list?lang=it", "modix_url_detail", "https://modix.example/detail");
		other = VwFixture.dealerSite(ec, "www.dealer-due.it", "Autosalone Due", "D002");
		s = "idSite=" + dealer.idXTContainer();
		XTContainer azienda = VwFixture.section(dealer, "Azienda", "viewAzienda", "Azienda");
		// This detail section under the company section is what the print version later shows as
		// the "sede".
		VwFixture.section(azienda, null, "viewAziendaDettaglio", "Sede di Milano");
		usato = VwFixture.section(dealer, "usato", "viewUsedCars", "Le nostre usate");
		dwa = VwFixture.section(dealer, "usato-das-weltauto", "viewUsatoDWA", "Das WeltAuto");
		XTContainer usatoDue = VwFixture.section(other, "usato", "viewUsedCars", "Usato");
		// The code D003 matches the dealer attribute of most feed vehicles, while D999 in the feed
		// matches no site.
		importer = VwFixture.dealerSite(ec, "www.dealer-tre.it", "Autosalone Tre", "D003", "codice_concessionario", "D003");
		usatoImport = VwFixture.section(importer, "usato", "viewUsedCars", "Usato importato");
		// A second used-car section on the importer; the import assertions read only the first
		// one, usatoImport.
		VwFixture.section(importer, "usato-bis", "viewUsedCars", "Altro usato");

		// The Golf's container is kept because the detail and print tests address the car by its
		// id.
		golf = car(usato, "Volkswagen", "Golf", "1.6 TDI", 2016, 60000, "12500.00", "[\"Clima\",\"Navigatore\"]", true);
		car(usato, "Volkswagen", "Polo", "1.0", 2019, 20000, "11000.00", "[\"Clima\"]", true);
		car(usato, "Audi", "A3", "Sportback", 2014, 90000, "14900.00", "[\"Navigatore\"]", true);
		// Unpublished, so the Passat stays out of the list, the ranges and every filter result
		// below.
		car(usato, "Volkswagen", "Passat", "Variant", 2012, 150000, "7000.00", "[\"Navigatore\"]", false);
		// The Tiguan belongs to the other dealer, so it never appears under dealer one's section.
		car(usatoDue, "Volkswagen", "Tiguan", "2.0", 2020, 10000, "25000.00", "[\"Navigatore\"]", true);
		// The super-admin that importModix logs in with.
		VwBack.user(ec, null, "root@uno.example", "Root.2024", XTUser.LEVEL_SUPER_ADMIN_USER);
		ec.saveChanges();
	}

	/** The feed import, run in a logged-in back-office session. */
	static String importModix() throws Exception {
		VwBack.Browser b = new VwBack.Browser(site);
		b.login("root@uno.example", "Root.2024");
		// Passing the session id ties the request to the logged-in session; on success the action
		// answers with the plain body "ok".
		return b.get("wa/AdminActions/importModix?wosid=" + b.wosid).body();
	}

	/**
	 * Creates a used car in a section as an article container plus its VWUsedCar record, and saves
	 * at once. It returns the container, not the car, because the pages address a car by its
	 * container id.
	 */
	static XTContainer car(XTContainer section, String make, String model, String name, int year, int km, String price, String optionals, boolean published) {
		EOEditingContext ec = section.editingContext();
		XTContainer article = VwFixture.content(section, "viewUsedCar", make + " " + model);
		VWUsedCar c = VWUsedCar.createVWUsedCar(ec, new NSTimestamp(), false, false, published, "Usato", name, article, section.theTopContainer(), null);
		c.setTheManufacturer(make);
		c.setTheModel(model);
		c.setTheRegistrationYear(year);
		c.setTheKilometers(km);
		c.setThePrice(new BigDecimal(price));
		c.setTheOptionals(optionals);
		c.setTheJSONExtras("{\"images\":[\"https://img.example/" + model + ".jpg\"]}");
		ec.saveChanges();
		return article;
	}

	@AfterAll
	static void stop() {
		site.stop();
		modix.stop(0);
	}

	/**
	 * The query string is appended as given, so it must start with "&" or be empty.
	 */
	private static String list(String section, String query) throws Exception {
		return site.get("wa/viewUsedCars?" + s + "&id=" + section + query).body();
	}

	@Test
	void usedCarsOfTheSectionWithTheirRanges() throws Exception {
		String body = list(usato.idXTContainer().toString(), "");
		// Published cars of this section appear in creation order under the default sort shown
		// below. The unpublished Passat and the other dealer's Tiguan are left out.
		assertTrue(body.contains("<ul class=\"auto\"><li>Volkswagen Golf 12500</li><li>Volkswagen Polo 11000</li><li>Audi A3 14900</li></ul>"), body);
		assertTrue(body.contains("<p class=\"ordine\">Offerta meno recente</p>"), body);
		// The year range covers published cars only: 2014 to 2019. The Passat's 2012 would lower
		// the minimum if it counted. The JSON is HTML-escaped in the markup.
		assertTrue(body.contains("<p class=\"anni\">{&quot;min&quot;:2014,&quot;max&quot;:2019}</p>"), body);
		// Distinct makes in alphabetical order, with Volkswagen listed once.
		assertTrue(body.contains("<ul class=\"marche\"><li>Audi</li><li>Volkswagen</li></ul>"), body);
	}

	@Test
	void searchFiltersAndSorts() throws Exception {
		String id = usato.idXTContainer().toString();
		// Navigatore matches the Golf and the Audi (the Passat is unpublished); a descending price
		// sort puts 14900 before 12500.
		assertTrue(list(id, "&theOptionals=Navigatore&sort=Prezzo%20decrescente").contains("<ul class=\"auto\"><li>Audi A3 14900</li><li>Volkswagen Golf 12500</li></ul>"));
		// Repeated optionals must all match, and only the Golf has both Navigatore and Clima.
		assertTrue(list(id, "&theOptionals=Navigatore&theOptionals=Clima").contains("<ul class=\"auto\"><li>Volkswagen Golf 12500</li></ul>"));
		// Repeated makes match any of them. The kilometre bound is inclusive, since the Golf at
		// exactly 60000 stays while the Audi at 90000 drops. Sorting by lowest mileage gives Polo
		// (20000) before Golf.
		assertTrue(list(id, "&theManufacturer=Audi&theManufacturer=Volkswagen&theKilometersTo=60000&sort=Chilometraggio%20minimo")
				.contains("<ul class=\"auto\"><li>Volkswagen Polo 11000</li><li>Volkswagen Golf 12500</li></ul>"));
		// Year at least 2015 keeps the Golf (2016) and the Polo (2019); a price up to 12000 then
		// keeps only the Polo at 11000.
		assertTrue(list(id, "&theRegistrationYearFrom=2015&thePriceTo=12000").contains("<ul class=\"auto\"><li>Volkswagen Polo 11000</li></ul>"));
		// theModel matches a substring, so "ol" finds the Golf and the Polo. With one car per
		// page, batchIndex 2 is the second page, which shows the Polo.
		assertTrue(list(id, "&theModel=ol&nob=1&batchIndex=2").contains("<ul class=\"auto\"><li>Volkswagen Polo 11000</li></ul>"));
	}

	@Test
	void theListIsSortedSizedAndPagedByItsLinksKeepingTheQuery() throws Exception {
		// A separate dealer, so the 27 cars below do not disturb the other tests' lists.
		XTContainer quattro = VwFixture.dealerSite(ERXEC.newEditingContext(), "www.dealer-quattro.it", "Autosalone Quattro", "D004");
		XTContainer molte = VwFixture.section(quattro, "usato", "viewUsedCars", "Tante usate");
		// 26 Up cars priced from 26000 down to 1000, created in descending price so that creation
		// order is the reverse of the price order.
		for (int i = 26; i > 0; i--) {
			car(molte, "Volkswagen", "Up", "1.0", 2020, 1000, i + "000.00", "[]", true);
		}
		// The cheapest car, but it is excluded by theModel=Up. If a link dropped the query, it
		// would shift the ascending list and page 2 would start at 24000 instead of 25000.
		car(molte, "Volkswagen", "Polo", "1.0", 2020, 1000, "500.00", "[]", true);
		String page = site.get("wa/viewUsedCars?idSite=" + quattro.idXTContainer() + "&id=" + molte.idXTContainer() + "&theModel=Up").body();
		// Each step follows the link with the given text inside the element of the given class, so
		// every later page comes from the links alone.
		page = VwPlatformSite.follow(site, VwPlatformSite.link(page, "class=\"ordinamenti\"", "Prezzo crescente")).body();
		page = VwPlatformSite.follow(site, VwPlatformSite.link(page, "class=\"per-pagina\"", "24")).body();
		page = VwPlatformSite.follow(site, VwPlatformSite.link(page, "class=\"pagination\"", "2")).body();
		assertTrue(page.contains("<p class=\"ordine\">Prezzo crescente</p>"), page);
		// Ascending with 24 per page, page 1 holds 1000 to 24000, leaving 25000 and 26000 on page
		// 2.
		assertTrue(page.contains("<ul class=\"auto\"><li>Volkswagen Up 25000</li><li>Volkswagen Up 26000</li></ul>"), page);
	}

	@Test
	void usedCarPageAndItsPrintVersion() throws Exception {
		String body = site.get("wa/viewUsedCar?" + s + "&id=" + golf.idXTContainer()).body();
		assertTrue(body.contains("<h1>Volkswagen Golf 1.6 TDI</h1>"), body);
		assertTrue(body.contains("<ul class=\"optional\"><li>Clima</li><li>Navigatore</li></ul>"), body);
		assertTrue(body.contains("<ul class=\"immagini\"><li>https://img.example/Golf.jpg</li></ul>"), body);
		assertTrue(body.contains("<p class=\"telefono\">+39 333 1234567</p>"), body);
		// A preformatted block holds the car's link followed by the make and model and then the
		// name, on separate lines.
		assertTrue(body.contains("wa/viewUsedCar?id=" + golf.idXTContainer() + "\nVolkswagen Golf\n1.6 TDI</pre>"), body);

		// The print action with html=1 answers 200 and includes the company detail section created
		// in setup.
		HttpResponse<String> r = site.get("wa/printUsedCar?" + s + "&id=" + golf.idXTContainer() + "&html=1");
		assertEquals(200, r.statusCode());
		assertTrue(r.body().contains("<p class=\"sede\">Sede di Milano</p>"), r.body());
	}

	@Test
	void outsidePortalsAreLinkedFromTheSiteSettings() throws Exception {
		HttpResponse<String> r = site.get("wa/viewUsatoDWA?" + s + "&id=" + dwa.idXTContainer());
		// The site setting link_dwa becomes a permanent redirect.
		assertEquals(301, r.statusCode());
		assertEquals("https://dwa.example/dealer-uno", r.headers().firstValue("Location").orElse(""));
		// The link_usato setting is used for this redirect.
		r = site.get("wa/viewSearchUsato?" + s + "&id=" + dwa.idXTContainer());
		assertEquals("https://usato.example/dealer-uno", r.headers().firstValue("Location").orElse(""));

		// The forwarded host is appended as vwDealerDomain to the configured modix_url, keeping
		// its existing lang parameter; in the attribute the "&" is escaped as "&amp;".
		String body = VwFixture.get(site, "wa/viewModixUsato?" + s + "&id=" + dwa.idXTContainer(), "x-forwarded-host", "dealer-uno.example").body();
		assertTrue(body.contains("<iframe src=\"https://modix.example/list?lang=it&amp;vwDealerDomain=dealer-uno.example\"></iframe>"), body);
		// With idVeicolo, the detail URL is used instead, and the vehicle id follows the domain as
		// chiffre.
		body = VwFixture.get(site, "wa/viewModixUsato?" + s + "&id=" + dwa.idXTContainer() + "&idVeicolo=A7", "x-forwarded-host", "dealer-uno.example").body();
		assertTrue(body.contains("<iframe src=\"https://modix.example/detail?vwDealerDomain=dealer-uno.example&amp;chiffre=A7\"></iframe>"), body);
	}

	@Test
	void modixFeedImportsTheDealersCarsAndUnpublishesTheOnesThatLeftIt() throws Exception {
		// The feed carries an option table from ids to names. M1 refers to options 2 and 1, M2 has
		// none, and M3 names a dealer code no site has.
		feed = "<modix><options><option id=\"1\">Clima</option><option id=\"2\">Cerchi in lega</option></options><vehicles>"
				+ vehicle("M1", "D003", "Up", "9900", "<option id=\"2\"/><option id=\"1\"/>")
				+ vehicle("M2", "D003", "T-Cross", "21000", "")
				+ vehicle("M3", "D999", "Arteon", "39000", "") + "</vehicles></modix>";
		assertEquals("ok", importModix());
		String imported = "wa/viewUsedCars?idSite=" + importer.idXTContainer() + "&id=" + usatoImport.idXTContainer();
		// Both D003 vehicles land in the importer's first used-car section, in feed order.
		assertTrue(site.get(imported).body().contains("<ul class=\"auto\"><li>Volkswagen Up 9900</li><li>Volkswagen T-Cross 21000</li></ul>"));
		// Option ids are resolved to their names, so filtering on both names finds the Up.
		assertTrue(site.get(imported + "&theOptionals=Cerchi%20in%20lega&theOptionals=Clima").body().contains("<ul class=\"auto\"><li>Volkswagen Up 9900</li></ul>"));

		// The second feed keeps only M1, at a new price.
		feed = "<modix><vehicles>" + vehicle("M1", "D003", "Up", "9500", "") + "</vehicles></modix>";
		assertEquals("ok", importModix());
		// M1 is updated in place, since only one Up shows, at 9500. M2, which left the feed, no
		// longer shows.
		assertTrue(site.get(imported).body().contains("<ul class=\"auto\"><li>Volkswagen Up 9500</li></ul>"));
		// The vehicle with the unknown dealer code does not land in another dealer's section
		// either.
		assertFalse(list(usato.idXTContainer().toString(), "").contains("Arteon"));
	}

	@Test
	void aFeedVehicleWhosePriceIsNoNumberLeavesTheOtherCarsImported() throws Exception {
		// The Polo's price is text rather than a number.
		feed = "<modix><vehicles>" + vehicle("M1", "D003", "Up", "9400", "") + vehicle("M5", "D003", "Polo", "su richiesta", "") + "</vehicles></modix>";
		assertEquals("ok", importModix());
		String body = site.get("wa/viewUsedCars?idSite=" + importer.idXTContainer() + "&id=" + usatoImport.idXTContainer()).body();
		// The import still answers "ok" and lists both cars; only the start of the Polo's entry is
		// checked, so how its price is shown is left open.
		assertTrue(body.contains("<li>Volkswagen Up 9400</li>") && body.contains("<li>Volkswagen Polo"), body);
	}

	/**
	 * Builds one vehicle element with a fixed year, mileage and usage category. The price and the
	 * options XML are inserted as given.
	 */
	private static String vehicle(String id, String dealer, String model, String price, String options) {
		return "<vehicle id=\"" + id + "\" dealer=\"" + dealer + "\"><manufacturer>Volkswagen</manufacturer><model>" + model + "</model><name>" + model
				+ " 1.0</name><price>" + price + "</price><registrationYear>2021</registrationYear><kilometers>1000</kilometers>"
				+ "<usageCategory id=\"2\">Usato</usageCategory><options>" + options + "</options></vehicle>";
	}
}
