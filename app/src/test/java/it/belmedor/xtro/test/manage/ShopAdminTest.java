/*
 * Starts a shop site once for the class with Admin.start() and tests stock handling, product
 * import, order totals and coupons, text truncation, and PayPal IPN validation against it. Before
 * the site starts, start() makes a self-signed localhost certificate with keytool and sets it as
 * the JVM trust store. It then serves the IPN validation path over HTTPS from a local server and
 * sets the sandbox host property to that server's port. Tests create domain objects directly in
 * fresh editing contexts and read results back with count(), a raw SQL query on a separate
 * database connection. The static echoes list is shared by the HTTPS handler thread and the IPN
 * test.
 */
package it.belmedor.xtro.test.manage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.webobjects.appserver.WOApplication;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSNotification;
import com.webobjects.foundation.NSNotificationCenter;
import com.webobjects.foundation.NSSelector;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTDiscountCoupon;
import it.belmedor.xtro.XTOrder;
import it.belmedor.xtro.XTProduct;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.admin.tools.XTProductsImport;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.test.SiteProgram;

/**
 * Catalogue and stock, product import, orders and coupons, PayPal IPN validation (PayPal: a local
 * HTTPS stand-in with a certificate made for the test, trusted by this JVM).
 */
class ShopAdminTest {

	/**
	 * Started in start(), stopped in stop(), and shared by every test in the class.
	 */
	static SiteProgram site;
	static HttpsServer paypal;
	/**
	 * Request bodies the HTTPS handler received, in arrival order; copy-on-write because the
	 * server thread adds to it while the test thread reads it.
	 */
	static final List<String> echoes = new CopyOnWriteArrayList<String>();

	@BeforeAll
	static void start() throws Exception {
		Path dir = Files.createTempDirectory("xt-paypal");
		Path keystore = dir.resolve("paypal.p12");
		// keytool from the running JDK makes an RSA key pair with a certificate for localhost. The
		// name is in both the subject and a DNS subject alternative name, so host-name checks on
		// connections to localhost pass; the certificate is valid for two days.
		Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair", "-alias", "paypal",
				"-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost", "-ext", "san=dns:localhost", "-validity", "2", "-storetype", "PKCS12",
				"-keystore", keystore.toString(), "-storepass", "changeit", "-keypass", "changeit").inheritIO().start();
		// A non-zero exit means there is no keystore, so the class fails here instead of at the
		// first TLS handshake.
		assertEquals(0, keytool.waitFor());
		// The generated keystore also becomes the JVM-wide trust store, so the site's outgoing
		// HTTPS calls accept the self-signed certificate.
		System.setProperty("javax.net.ssl.trustStore", keystore.toString());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

		// The same keystore is loaded again as the key material for the server side.
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keystore.toFile())) {
			ks.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		// Null trust managers and a null random source take the provider defaults; the server only
		// needs its own key.
		ssl.init(kmf.getKeyManagers(), null, null);
		// Port 0 lets the system pick a free port and backlog 0 takes the default; the real port
		// is read back below.
		paypal = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		paypal.setHttpsConfigurator(new HttpsConfigurator(ssl));
		// Answers INVALID to a body that carries txn_id=FORGED and VERIFIED to anything else, both
		// with status 200.
		paypal.createContext("/cgi-bin/webscr", exchange -> {
			String body;
			try (InputStream in = exchange.getRequestBody()) {
				body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			// Recorded before answering, so the IPN test can check exactly what the site sent for
			// validation.
			echoes.add(body);
			byte[] answer = (body.contains("txn_id=FORGED") ? "INVALID" : "VERIFIED").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			// Closing the exchange ends the response whose length sendResponseHeaders fixed.
			exchange.close();
		});
		paypal.start();
		// Gives the IPN validation this server's host and port; localhost matches the certificate
		// name. It is set before Admin.start(), so it is in place when the site starts.
		System.setProperty("it.weltelix.wopaypal.ipnSandboxSite", "localhost:" + paypal.getAddress().getPort());

		site = Admin.start();
	}

	@AfterAll
	static void stop() {
		site.stop();
		paypal.stop(0);
	}

	/**
	 * Opens a new connection on each call and returns the first column of the first row, which a
	 * COUNT(*) query always has; the SQL runs as given.
	 */
	static int count(String sql) throws Exception {
		try (Connection c = SiteProgram.database(Admin.DB); ResultSet r = c.createStatement().executeQuery(sql)) {
			r.next();
			return r.getInt(1);
		}
	}

	/** A published product under the site with a net price, 22% VAT and a limited stock. */
	static XTProduct product(EOEditingContext ec, String name, String price, String stock) {
		// Inserts a container of class PRODUCT under the site, created with the root user; its
		// product record holds the shop fields set below.
		XTContainer c = XTContainer.InsertContainer(ec, XTClass.PRODUCT.name(), 0, AppSupport.Site(ec), XTUser.fetchRoot(ec));
		c.mainLanguageTitle().setTheContent(name);
		XTProduct p = c.product();
		p.setTheVat(new BigDecimal("22.00"));
		p.priceStandard().setTheStandardPrice(new BigDecimal(price));
		// With the no-limit flag off, the stock quantity below applies.
		p.setFlagNoQuantityLimit(false);
		p.setTheQuantityInStock(new BigDecimal(stock));
		// Saved at once so the product has the id the SQL checks use before it goes into orders.
		ec.saveChanges();
		return p;
	}

	/** Records the ProductUnderStockNotification posts. */
	public static class StockObserver {
		/**
		 * The product from each post, in order of arrival.
		 */
		final List<Object> products = new CopyOnWriteArrayList<Object>();

		/**
		 * Called by name through the NSSelector the tests register, so it must stay public and
		 * take one NSNotification. The notification object is a map, read here for its product
		 * entry.
		 */
		public void underStock(NSNotification n) {
			products.add(((java.util.Map<?, ?>) n.object()).get("product"));
		}
	}

	@Test
	void confirmingAnOrderTakesItsQuantitiesFromStockOrNoneAtAll() throws Exception {
		EOEditingContext ec = ERXEC.newEditingContext();
		XTProduct hammer = product(ec, "Hammer", "10.00", "3");
		XTProduct nails = product(ec, "Nails", "2.00", "1");
		StockObserver observer = new StockObserver();
		// The null object registers for every sender; removing the observer at the end limits
		// recording to posts made while this test runs.
		NSNotificationCenter.defaultCenter().addObserver(observer, new NSSelector<Object>("underStock", new Class[] { NSNotification.class }),
				XTProduct.ProductUnderStockNotification, null);

		XTOrder tooMuch = XTOrder.createXTOrder(ec);
		tooMuch.addProduct(hammer, new BigDecimal("2"));
		tooMuch.addProduct(nails, new BigDecimal("5"));
		ec.saveChanges();
		// Nails ask for 5 with only 1 in stock, so confirm() throws, even though the hammer line
		// alone would fit.
		assertThrows(IllegalStateException.class, tooMuch::confirm);
		// Hammer still at 3 shows that stock is taken for all lines or for none.
		assertEquals(1, count("SELECT COUNT(*) FROM xt_product WHERE id_xt_product = " + hammer.idXTProduct() + " AND the_quantity_in_stock = 3"), "nothing taken from stock");

		XTOrder order = XTOrder.createXTOrder(ec);
		order.addProduct(hammer, new BigDecimal("2"));
		order.addProduct(nails, new BigDecimal("1"));
		ec.saveChanges();
		// Hammer 3 - 2 = 1 and nails 1 - 1 = 0.
		order.confirm();
		assertEquals(1, count("SELECT COUNT(*) FROM xt_product WHERE id_xt_product = " + hammer.idXTProduct() + " AND the_quantity_in_stock = 1"));
		assertEquals(1, count("SELECT COUNT(*) FROM xt_product WHERE id_xt_product = " + nails.idXTProduct() + " AND the_quantity_in_stock = 0"));
		// The two decrements lead to exactly one under-stock post.
		assertEquals(1, observer.products.size());
		NSNotificationCenter.defaultCenter().removeObserver(observer);
	}

	@Test
	void anOrderThatCannotBeConfirmedSendsNoUnderStockNotice() throws Exception {
		EOEditingContext ec = ERXEC.newEditingContext();
		XTProduct saw = product(ec, "Saw", "15.00", "1");
		XTProduct glue = product(ec, "Glue", "3.00", "1");
		StockObserver observer = new StockObserver();
		NSNotificationCenter.defaultCenter().addObserver(observer, new NSSelector<Object>("underStock", new Class[] { NSNotification.class }),
				XTProduct.ProductUnderStockNotification, null);

		XTOrder order = XTOrder.createXTOrder(ec);
		order.addProduct(saw, new BigDecimal("1"));
		order.addProduct(glue, new BigDecimal("2"));
		ec.saveChanges();
		// Glue asks for 2 with 1 in stock; the saw line fits, but it must not be taken either.
		assertThrows(IllegalStateException.class, order::confirm);
		assertEquals(1, count("SELECT COUNT(*) FROM xt_product WHERE id_xt_product = " + saw.idXTProduct() + " AND the_quantity_in_stock = 1"), "nothing taken from stock");
		// No post, although taking the saw alone would have brought it to 0.
		assertEquals(0, observer.products.size());
		NSNotificationCenter.defaultCenter().removeObserver(observer);
	}

	@Test
	void productImportCreatesProductsWithNetPricesAndListsTheBadLines() throws Exception {
		Path file = Files.createTempFile("products", ".txt");
		// Tab-separated lines; the first field marks the header line (H) or a data line (D).
		String header = "H\tid\tdescription\tsku\tprovider\tproducer\tvat\tweight\tprice\tfeatured\tfree\tnew\tpromo\tpromo\tnolimit\tstock\tcategory\tsub\tbrand";
		// The price 12.20 includes VAT; with the VAT flag on it is stored net as 12.20 / 1.22 =
		// 10.00. The category is Tools and the subcategory Drills.
		String drill = "D\tNULL\tDrill\tSKU-D1\tPRV1\tPRD1\t22.00\t1.50\t12.20\ttrue\tfalse\tNULL\tNULL\tNULL\tfalse\t7\tTools\tDrills\tAcme";
		String badVat = "D\tNULL\tSaw\tSKU-S1\tPRV2\tPRD2\ttwenty\t1.00\t5.00\tfalse\tfalse\tNULL\tNULL\tNULL\tfalse\t2\tTools\tNULL\tAcme";
		Files.writeString(file, header + "\n" + drill + "\n" + badVat + "\n");

		// The import page is built with the context of a logged-in admin session.
		XTProductsImport page = (XTProductsImport) WOApplication.application().pageWithName(XTProductsImport.class.getName(), Admin.context(Admin.login(site)));
		// The import reads the file named in this field.
		page.finalFileName = file.toString();
		page.setPriceWithVat(true);
		page.importProducts();

		// Error keys are file line numbers starting at 1 and counting the header, so only the VAT
		// line, 3, is listed.
		assertEquals(new NSArray<Object>(3), page.linesWithErrors().allKeys());
		EOEditingContext ec = ERXEC.newEditingContext();
		XTProduct p = XTProduct.fetchRequiredXTProduct(ec, XTProduct.THE_SKU_CODE.is("SKU-D1"));
		// setScale(2) compares the net price whatever scale it is stored with.
		assertEquals(new BigDecimal("10.00"), p.priceStandard().theStandardPrice().setScale(2));
		assertEquals(0, new BigDecimal("7").compareTo(p.theQuantityInStock()));
		assertTrue(p.container().isPublished());
		// The product is linked to one container, the subcategory, whose parent is the category.
		NSArray<XTContainer> related = p.container().relatedContainers();
		assertEquals(1, related.count());
		assertEquals("Drills", related.objectAtIndex(0).mainLanguageTitle().theContent());
		assertEquals("Tools", related.objectAtIndex(0).container().mainLanguageTitle().theContent());
		assertEquals(0, count("SELECT COUNT(*) FROM xt_product WHERE the_sku_code = 'SKU-S1'"));
	}

	@Test
	void productImportListsALineWithoutTheStockColumnAndGoesOn() throws Exception {
		Path file = Files.createTempFile("products", ".txt");
		// The line ends after the nolimit field, so stock, category, subcategory and brand are
		// missing.
		String noStock = "D\tNULL\tPlane\tSKU-P1\tPRV3\tPRD3\t22.00\t1.00\t6.10\tfalse\tfalse\tNULL\tNULL\tNULL\tfalse";
		String file2 = "D\tNULL\tFile\tSKU-F1\tPRV4\tPRD4\t22.00\t0.20\t2.44\tfalse\tfalse\tNULL\tNULL\tNULL\tfalse\t4\tTools\tNULL\tAcme";
		Files.writeString(file, noStock + "\n" + file2 + "\n");

		XTProductsImport page = (XTProductsImport) WOApplication.application().pageWithName(XTProductsImport.class.getName(), Admin.context(Admin.login(site)));
		page.finalFileName = file.toString();
		page.setPriceWithVat(true);
		page.importProducts();

		assertEquals(new NSArray<Object>(1), page.linesWithErrors().allKeys());
		assertEquals(1, count("SELECT COUNT(*) FROM xt_product WHERE the_sku_code = 'SKU-F1'"));
		assertEquals(0, count("SELECT COUNT(*) FROM xt_product WHERE the_sku_code = 'SKU-P1'"));
	}

	@Test
	void orderTotalsAddVatAndTakeOffThePercentCoupon() throws Exception {
		EOEditingContext ec = ERXEC.newEditingContext();
		XTProduct lamp = product(ec, "Lamp", "10.00", "50");
		XTProduct bulb = product(ec, "Bulb", "5.00", "50");
		XTOrder order = XTOrder.createXTOrder(ec);
		order.addProduct(lamp, new BigDecimal("2"));
		order.addProduct(bulb, new BigDecimal("1"));
		// Net total 2 × 10.00 + 5.00 = 25.00; with 22% VAT, 25.00 × 1.22 = 30.50.
		assertEquals(new BigDecimal("25.00"), order.theTotal());
		assertEquals(new BigDecimal("30.50"), order.theTotalWithTaxes());

		XTDiscountCoupon tenPerCent = XTDiscountCoupon.createXTDiscountCoupon(ec, BigDecimal.ZERO);
		tenPerCent.setTheDiscountCode("TEN");
		tenPerCent.setFlagDiscountKind(XTDiscountCoupon.TYPE_PERCENTAGE);
		tenPerCent.setTheDiscountValue(new BigDecimal("10"));
		// 10% of the taxed total 30.50 is 3.05, leaving 27.45; the order reports the coupon by its
		// code.
		order.setDiscountCouponRelationship(tenPerCent);
		assertEquals("TEN", order.theDiscountCoupon());
		assertEquals(new BigDecimal("3.05"), order.theDiscountAmount());
		assertEquals(new BigDecimal("27.45"), order.theTotalWithTaxes());

		order.setThePriceDelivery(new BigDecimal("5.00"));
		assertEquals(new BigDecimal("5.00"), order.theDeliveryExpenses());
		XTDiscountCoupon freeDelivery = XTDiscountCoupon.createXTDiscountCoupon(ec, BigDecimal.ZERO);
		freeDelivery.setTheDiscountCode("SHIP");
		freeDelivery.setFlagFreeDelivery(true);
		order.setDiscountCouponRelationship(freeDelivery);
		// The free-delivery coupon takes the place of the percent one and brings delivery to zero;
		// compareTo ignores scale.
		assertEquals(0, BigDecimal.ZERO.compareTo(order.theDeliveryExpenses()));

		// Marking the order delivered finalizes it and stamps a delivery date, but the payment
		// status stays as it was, so the order is neither valid nor cancelable.
		order.setTheStatus(XTOrder.STATUS_DELIVERY_DONE);
		assertTrue(order.flagFinalized());
		assertTrue(order.dateDelivery() != null);
		assertEquals(XTOrder.PendingTransaction, order.theStatusPayment().intValue(), "a pending payment stays pending");
		assertFalse(order.isValid());
		assertFalse(order.cancelable());
	}

	@Test
	void anOrderWithTwoTooLongTextsIsSavedWithBothCutToTheirColumns() throws Exception {
		EOEditingContext ec = ERXEC.newEditingContext();
		XTOrder order = XTOrder.createXTOrder(ec);
		// Both values exceed their 255-character columns; the save must cut each one, not fail.
		order.setTheName("N".repeat(300));
		order.setTheSurname("S".repeat(300));
		ec.saveChanges();
		assertEquals(1, count("SELECT COUNT(*) FROM XTOrder WHERE id_xt_order = " + order.idXTOrder()
				+ " AND theName = REPEAT('N', 255) AND theSurname = REPEAT('S', 255)"));
	}

	@Test
	void aPercentCouponRoundsAHalfCentUp() throws Exception {
		EOEditingContext ec = ERXEC.newEditingContext();
		XTOrder order = XTOrder.createXTOrder(ec);
		order.addProduct(product(ec, "Shade", "10.00", "50"), new BigDecimal("2"));
		order.addProduct(product(ec, "Hook", "5.00", "50"), new BigDecimal("1"));
		assertEquals(new BigDecimal("30.50"), order.theTotalWithTaxes());

		XTDiscountCoupon fivePerCent = XTDiscountCoupon.createXTDiscountCoupon(ec, BigDecimal.ZERO);
		fivePerCent.setTheDiscountCode("FIVE");
		fivePerCent.setFlagDiscountKind(XTDiscountCoupon.TYPE_PERCENTAGE);
		fivePerCent.setTheDiscountValue(new BigDecimal("5"));
		// With half-up rounding the discount becomes 1.53, and 30.50 - 1.53 = 28.97.
		order.setDiscountCouponRelationship(fivePerCent);
		assertEquals(new BigDecimal("1.53"), order.theDiscountAmount(), "5% of 30.50 is 1.525");
		assertEquals(new BigDecimal("28.97"), order.theTotalWithTaxes());
	}

	@Test
	void aDeliveryPriceSetAfterTheTotalsIsAddedToTheOrderTotal() throws Exception {
		EOEditingContext ec = ERXEC.newEditingContext();
		XTOrder order = XTOrder.createXTOrder(ec);
		order.addProduct(product(ec, "Shade", "10.00", "50"), new BigDecimal("2"));
		assertEquals(new BigDecimal("20.00"), order.theTotal());
		order.setThePriceDelivery(new BigDecimal("5.00"));
		// theTotal includes delivery and is recomputed after it changes: 20.00 + 5.00.
		assertEquals(new BigDecimal("25.00"), order.theTotal());
	}

	@Test
	void aVerifiedIpnIsStoredAndAnInvalidOneIsNot() throws Exception {
		// Cleared so the indexes below count only this test's validations.
		echoes.clear();
		HttpClient http = HttpClient.newHttpClient();
		// FORGED is sent first, so the validation echo for TX-1 is expected at index 1.
		for (String txn : new String[] { "FORGED", "TX-1" }) {
			// The site answers 200 to both; the validation reply decides whether a notification is
			// stored.
			HttpResponse<String> r = http.send(HttpRequest.newBuilder(URI.create(site.base + "wa/PayPalAction/ipn"))
					.header("Content-Type", "application/x-www-form-urlencoded")
					.POST(HttpRequest.BodyPublishers.ofString("test_ipn=1&payment_status=Completed&txn_id=" + txn + "&mc_gross=30.50&payer_email=buyer%40example.org"))
					.build(), HttpResponse.BodyHandlers.ofString());
			assertEquals(200, r.statusCode());
		}
		// The TX-1 row is written after validation, so this polls for up to 15 s before asserting.
		long end = System.currentTimeMillis() + 15000;
		while (count("SELECT COUNT(*) FROM PayPalTxn WHERE theTxnId = 'TX-1'") == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		assertEquals(1, count("SELECT COUNT(*) FROM PayPalTxn WHERE theTxnId = 'TX-1' AND thePaymentStatus = 'Completed' AND thePayerEmail = 'buyer@example.org'"));
		assertEquals(0, count("SELECT COUNT(*) FROM PayPalTxn WHERE theTxnId = 'FORGED'"));
		assertEquals(2, echoes.size());
		// The site sends the notification back with cmd=_notify-validate before the original
		// fields, kept in their order.
		assertTrue(echoes.get(1).startsWith("cmd=_notify-validate&test_ipn=1&payment_status=Completed&txn_id=TX-1"), echoes.get(1));
	}
}
