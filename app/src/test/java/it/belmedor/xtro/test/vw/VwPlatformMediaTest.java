/*
 * Tests the platform's central galleries, the bulk replacement of services banners, the shared
 * image library and the editor's JSON list of child containers. start creates two galleries on the
 * platform site, which are kept in static fields and shared by every test, so tests compare counts
 * with a baseline read first. Uploads are simulated by writing a real small image to a temp file
 * and posting its path and name, as an upload leaves them. Pages that need a login are reached
 * with the console session id, taken by adminPage, and results are read through a fresh editing
 * context.
 */
package it.belmedor.xtro.test.vw;

import static it.belmedor.xtro.test.vw.VwPlatformSite.follow;
import static it.belmedor.xtro.test.vw.VwPlatformSite.link;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.http.HttpResponse;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.test.SiteProgram;
import it.belmedor.xtro.utilities.XTClass;
import it.belmedor.xtro.utilities.XTQ;

/** The central galleries, the services' banners and the shared image library; the editor's JSON of child containers. */
class VwPlatformMediaTest {

	static SiteProgram site;
	/**
	 * The desktop gallery is a SECTION in the "Slideshow" position, and the mobile one is a
	 * PHOTO_GALLERY in "Mobile"; each upload form adds to one of them.
	 */
	static XTContainer desktop, mobile;

	@BeforeAll
	static void start() throws Exception {
		site = VwPlatformSite.start();
		EOEditingContext ec = VwPlatformSite.ec();
		VwPlatformSite.user(ec, "root-admin", "secret", XTUser.LEVEL_SUPER_ADMIN_USER, null);
		XTContainer platform = AppSupport.Site(ec);
		desktop = media(platform, XTClass.SECTION, "Slideshow", "Slideshow");
		mobile = media(platform, XTClass.PHOTO_GALLERY, "Mobile", "Slideshow mobile");
	}

	@AfterAll
	static void stop() {
		site.stop();
	}

	/** A published container of a class in a layout position. */
	static XTContainer media(XTContainer parent, XTClass clazz, String position, String title) {
		// Unlike the maintenance tests' child(), this leaves the version and the minisite flag as
		// createContainer sets them.
		XTContainer c = parent.createContainer(clazz, position, null, true);
		c.setFlagDraft(0);
		c.setTheSiteURL(parent.theSiteURL());
		c.mainLanguageTitle().setTheContent(title);
		parent.editingContext().saveChanges();
		return c;
	}

	/** An image file as an upload leaves it on the server (the page gets its path and name). */
	static String upload(String name) throws Exception {
		// The name must contain a dot: the temp file takes its extension with the dot, and ImageIO
		// takes the format without it, so "golf.jpg" gives the suffix ".jpg" and the format "jpg".
		// With no dot, substring(-1) throws.
		File f = File.createTempFile("upload", name.substring(name.lastIndexOf('.')));
		// Writes a 40x30 RGB image, all black, so the server gets a readable file of the right
		// type.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), name.substring(name.lastIndexOf('.') + 1), f);
		return f.getAbsolutePath();
	}

	/** A logged-in super-admin's page of wa/AdminActions/... (the session of the console login). */
	static String adminPage(String action) throws Exception {
		String console = VwPlatformSite.login(site, "root-admin").body();
		// The session id is cut from the "/wo/<sid>/" part of the console's "Nuovo dealer" link.
		String sid = link(console, null, "Nuovo dealer").replaceAll(".*/wo/([^/]+)/.*", "$1");
		HttpResponse<String> r = site.get("wa/AdminActions/" + action + "?wosid=" + sid);
		assertEquals(200, r.statusCode(), r.body());
		return r.body();
	}

	static NSArray<XTContainer> images(XTContainer gallery) {
		// Reads the gallery through a new editing context and keeps only its multimedia children.
		return XTContainer.fetchXTContainer(VwPlatformSite.ec(), gallery.idXTContainer())._containers(XTQ.MultimediaContentsQualifier(), null, true);
	}

	@Test
	void anImageUploadedToTheCentralGalleryIsShownAndDeletedWithItsAliases() throws Exception {
		String page = adminPage("manageGalleries");
		// The form is found by its "File desktop" label, and "desktop" is posted as the pressed
		// button.
		page = site.post(VwPlatformSite.form(site, page, "File desktop"), "filepath", upload("golf.jpg"), "filename", "golf.jpg", "desktop", "Carica").body();
		NSArray<XTContainer> uploaded = images(desktop);
		assertEquals(1, uploaded.count());
		XTContainer image = uploaded.get(0);
		assertTrue(image.isPublished());
		LocalizedMultimediaContent file = image.mainLanguageMultimediaContent();
		assertNotNull(file.theFilePath());
		// The uploaded file is kept at a path on disk that must exist.
		assertTrue(new File(file.theFilePath()).exists(), file.theFilePath());
		String title = image.mainLanguageTitle().theContent();
		// The page lists each image as an "<li>" with its title.
		assertTrue(page.contains("<li>" + title + " "), page);

		// a dealer's page shows the image through an alias: deleting the image deletes the alias too
		EOEditingContext ec = VwPlatformSite.ec();
		XTContainer dealer = VwPlatformSite.dealer(ec, "www.dealer-gallery.it", "00300", "Dealer Gallery");
		// A dealer-side container aliases the uploaded image.
		XTContainer alias = dealer.createContainer(XTClass.MULTIMEDIA_CONTENT, null, true);
		alias.setAliasContainerRelationship(XTContainer.fetchXTContainer(ec, image.idXTContainer()));
		ec.saveChanges();
		// Deleting the image from the gallery page removes the alias as well, and the page no
		// longer offers the delete link.
		page = follow(site, link(page, null, "Elimina " + title)).body();
		assertEquals(0, images(desktop).count());
		assertNull(XTContainer.fetchXTContainer(VwPlatformSite.ec(), alias.idXTContainer()));
		assertFalse(page.contains("Elimina " + title), page);
	}

	@Test
	void theMobileGalleryTakesItsOwnUploadsAndTheGalleriesWantALogin() throws Exception {
		String page = adminPage("manageGalleries");
		// Other tests may have added desktop images, so the desktop count is read first as a
		// baseline.
		int desktopImages = images(desktop).count();
		site.post(VwPlatformSite.form(site, page, "File mobile"), "filepath", upload("polo.png"), "filename", "polo.png", "mobile", "Carica");
		assertEquals(1, images(mobile).count());
		assertEquals(desktopImages, images(desktop).count());
		// without a form's file nothing is added
		site.post(VwPlatformSite.form(site, page, "File mobile"), "filename", "vuoto.png", "mobile", "Carica");
		assertEquals(1, images(mobile).count());

		// Without a wosid, both admin pages answer 403.
		HttpResponse<String> r = site.get("wa/AdminActions/manageGalleries");
		assertEquals(403, r.statusCode());
		assertEquals(403, site.get("wa/AdminActions/manageBanners").statusCode());
	}

	/** A banner of a services page, with the picture it was first given. */
	static XTContainer banner(XTContainer dealer, String title) throws Exception {
		// Each call creates a new services section for the dealer and puts a "Banner" container in
		// it.
		XTContainer b = media(VwPlatformSite.section(dealer, "viewServizi", "service", "Servizi"), XTClass.MULTIMEDIA_CONTENT, "Banner", title);
		// The first picture is a PNG processed for "ita", so the checks below can tell a replaced
		// banner by its new extension.
		new it.xpro.edit.ext.ImageProcessor(b).process(upload("banner.png"), "banner.png", "ita");
		b.editingContext().saveChanges();
		return b;
	}

	static String file(XTContainer c) {
		// Reads the file path through a new editing context, so it reflects the replacement just
		// saved.
		return XTContainer.fetchXTContainer(VwPlatformSite.ec(), c.idXTContainer()).mainLanguageMultimediaContent().theFilePath();
	}

	@Test
	void oneFileReplacesTheBannersOfTheChosenServicesPages() throws Exception {
		EOEditingContext ec = VwPlatformSite.ec();
		XTContainer b1 = banner(VwPlatformSite.dealer(ec, "www.dealer-banner1.it", "00310", "Dealer Banner 1"), "Banner 1");
		XTContainer b2 = banner(VwPlatformSite.dealer(ec, "www.dealer-banner2.it", "00311", "Dealer Banner 2"), "Banner 2");
		XTContainer b3 = banner(VwPlatformSite.dealer(ec, "www.dealer-banner3.it", "00312", "Dealer Banner 3"), "Banner 3");
		// A banner under a company section, not a services one, must not be listed.
		XTContainer other = media(VwPlatformSite.section(VwPlatformSite.dealer(ec, "www.dealer-banner4.it", "00313", "Dealer Banner 4"), "viewAzienda", "azienda",
				"Azienda"), XTClass.MULTIMEDIA_CONTENT, "Banner", "Altro");

		String page = adminPage("manageBanners");
		assertTrue(page.contains("[" + b1.idXTContainer() + "]") && page.contains("[" + b2.idXTContainer() + "]"), page);
		assertFalse(page.contains("[" + other.idXTContainer() + "]"));
		// Banner ids are posted as a comma-separated list, and "selected" is the pressed button.
		// The first two banners get the JPEG, while the third keeps its PNG.
		site.post(VwPlatformSite.form(site, page, "Banner (id"), "ids", b1.idXTContainer() + "," + b2.idXTContainer(), "filepath", upload("promo.jpg"),
				"filename", "promo-service.jpg", "selected", "Sostituisci i selezionati");
		// the chosen banners show the new picture, the others keep theirs
		for (XTContainer b : new XTContainer[] { b1, b2 }) {
			assertTrue(file(b).endsWith(".jpg") && new File(file(b)).exists(), file(b));
		}
		assertTrue(file(b3).endsWith(".png") && new File(file(b3)).exists(), file(b3));

		// one banner alone, from its own row
		site.post(VwPlatformSite.form(site, page, "[" + b3.idXTContainer() + "]"), "filepath", upload("solo.gif"), "filename", "solo.gif", "one", "Sostituisci");
		assertTrue(file(b3).endsWith(".gif") && new File(file(b3)).exists(), file(b3));
		assertTrue(file(b1).endsWith(".jpg"));
	}

	@Test
	void theLibraryListsThePublishedImagesOfSharedFoldersAndSearchesThem() throws Exception {
		EOEditingContext ec = VwPlatformSite.ec();
		XTContainer library = media(AppSupport.Site(ec), XTClass.SECTION, "Hidden", "Libreria");
		library.setTheName("library");
		// Only published images in containers flagged as shared are listed; the keyword list
		// "interni,esterni" gives the library its search links.
		library.setFlagShared(true);
		library.mainLanguageKeyword().setTheContent("interni,esterni");
		ec.saveChanges();
		media(library, XTClass.MULTIMEDIA_CONTENT, "Center", "Salone interni");
		media(library, XTClass.MULTIMEDIA_CONTENT, "Center", "Facciata esterni");
		media(library, XTClass.MULTIMEDIA_CONTENT, "Center", "Bozza").setIsPublished(false);
		XTContainer notShared = VwPlatformSite.section(AppSupport.Site(ec), "viewPage", null, "Privata");
		media(notShared, XTClass.MULTIMEDIA_CONTENT, "Center", "Privata interni");
		ec.saveChanges();

		// The library page is requested without a wosid.
		String page = site.get("wa/AdminActions/viewLibrary").body();
		assertTrue(page.contains("<li>Salone interni</li>") && page.contains("<li>Facciata esterni</li>"), page);
		assertFalse(page.contains("Bozza") || page.contains("Privata interni"), page);
		// The search "salone" finds "Salone interni", so at least here the match ignores case, and
		// it leaves out the other image.
		page = site.get("wa/AdminActions/viewLibrary?q=salone").body();
		assertTrue(page.contains("<li>Salone interni</li>") && !page.contains("Facciata"), page);
		// Following the "esterni" keyword link lists only the images with that word.
		page = follow(site, link(page, null, "esterni")).body();
		assertTrue(page.contains("<li>Facciata esterni</li>") && !page.contains("<li>Salone"), page);
	}

	static JSONArray json(String query) throws Exception {
		// Parses the answer as a JSON array and fails with the body as the message on any status
		// other than 200.
		HttpResponse<String> r = site.get("wa/BackendDA/json?" + query);
		assertEquals(200, r.statusCode(), r.body());
		return new JSONArray(r.body());
	}

	static String ids(JSONArray a) {
		// Joins the "title" of each object, each followed by ';', so an empty array gives "".
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < a.length(); i++) {
			b.append(a.getJSONObject(i).getString("title")).append(';');
		}
		return b.toString();
	}

	@Test
	void theLinkPickerGetsTheChildrenOfAContainerAsJson() throws Exception {
		EOEditingContext ec = VwPlatformSite.ec();
		XTContainer dealer = VwPlatformSite.dealer(ec, "www.dealer-json.it", "00320", "Dealer JSON");
		XTContainer promo = VwPlatformSite.section(dealer, "viewPromozioni", "promozioni", "Promozioni");
		XTContainer azienda = VwPlatformSite.section(dealer, "viewAzienda", "azienda", "Azienda \"Rossi\"");
		media(dealer, XTClass.CONTENT, "Center", "Benvenuti");
		// A draft child, which the JSON leaves out.
		media(dealer, XTClass.CONTENT, "Center", "Bozza").setFlagDraft(1);
		ec.saveChanges();

		// The content child "Benvenuti" is listed before the two sections although it was made
		// last. Quotes in titles come back as "&quot;".
		JSONArray all = json("id=" + dealer.idXTContainer());
		assertEquals("Benvenuti;Promozioni;Azienda &quot;Rossi&quot;;", ids(all));
		assertEquals(azienda.idXTContainer().intValue(), all.getJSONObject(2).getInt("id"));
		assertEquals("viewAzienda", all.getJSONObject(2).getString("directAction"));
		// "class" and "position" narrow the list; a section with no children gives an empty array;
		// a request without id gets 404.
		assertEquals("Promozioni;Azienda &quot;Rossi&quot;;", ids(json("id=" + dealer.idXTContainer() + "&class=SECTION")));
		assertEquals("Benvenuti;", ids(json("id=" + dealer.idXTContainer() + "&class=CONTENT&position=Center")));
		assertEquals(0, json("id=" + promo.idXTContainer()).length());
		assertEquals(404, site.get("wa/BackendDA/json").statusCode());

		// the models' placeholder stands for the platform's models section
		XTContainer modelli = VwPlatformSite.section(AppSupport.Site(ec), "viewModelli", "modelli", "Modelli");
		media(modelli, XTClass.SECTION, "Center", "Golf");
		// A dealer's models section with the "DummyModels" behaviour lists the children of the
		// platform's viewModelli section.
		XTContainer dummy = VwPlatformSite.section(dealer, "viewModelli", "DummyModels", "Modelli");
		assertEquals("Golf;", ids(json("id=" + dummy.idXTContainer())));
		// a landing page shows no children
		XTContainer landing = VwPlatformSite.section(dealer, "viewLandingPage", null, "Landing");
		media(landing, XTClass.CONTENT, "Center", "Dentro");
		// A landing page's children are never listed: the body is the bare "[]".
		assertEquals("[]", site.get("wa/BackendDA/json?id=" + landing.idXTContainer()).body());
	}
}
