/*
 * Starts the realtrailer application once on its test database, with a GreenMail server for
 * outgoing mail. It seeds one site tree: families, a catalogue whose products point to their
 * family through a "famiglia" metadata, news, workshops, a sales network with hidden regions and
 * an alias agent, a reserved area, a gallery and a header, plus an editor and a customer. Each
 * test drives the running site over HTTP through a Visitor and pulls links and form actions out of
 * the returned HTML with the static helpers. It then re-reads the database in a fresh editing
 * context to confirm the effect. The seeded data and the server are shared by all tests, so
 * changes one test makes stay for the others; only mail is cleared before each test.
 */
package it.belmedor.xtro.test.sites;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;
import it.belmedor.server.admin.tools.PasswordService;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTMetaData;
import it.belmedor.xtro.XTMetaDataModel;
import it.belmedor.xtro.XTMetaDataPreset;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.test.SiteFixtures;
import it.belmedor.xtro.test.SiteProgram;

/**
 * The realtrailer site's own back office (003_belmedor): the admin login of wa/be, the product, news, workshop and
 * sales-network lists with their editors, the reserved-area management (users, sections, documents mailed to the
 * section's users) and the home gallery; and the sales-network conversion of wa/convertReteVendita.
 */
class RealtrailerBackOfficeTest {

	/**
	 * The editors test starts the same application on this database name.
	 */
	static final String DB = "xtcms_test_realtrailer";
	/**
	 * Serves both as the wa/be username and as the key that login uses to fetch the stored
	 * password hash.
	 */
	static final String EDITOR = "redazione@realtrailer.example";
	static SiteProgram site;
	static GreenMail smtp;
	/**
	 * Read at the end of start, after saveChanges, so tests can refetch these containers by id in
	 * fresh editing contexts.
	 */
	static Integer emilia, lombardia, agenteAlias, officinaBO;

	/**
	 * Creates a published child of the given class under parent, with the Italian title (null for
	 * the title-less alias). Nothing is saved here; start saves the whole tree once.
	 */
	static XTContainer page(XTContainer parent, XTClass clazz, String title) {
		XTContainer c = parent.createContainer(clazz, null);
		c.setIsPublished(true);
		c.title("ita", true).setTheContent(title);
		return c;
	}

	/**
	 * Builds a product page and attaches a visible "famiglia" metadata whose related container is
	 * the family section. The family filters and the new-product test read that link, while the
	 * product itself stays a child of the catalogue.
	 */
	static XTContainer product(XTContainer catalog, String title, XTContainer famiglia) {
		XTContainer p = page(catalog, XTClass.PRODUCT, title);
		XTContainer.CheckIntegrity(p);
		XTMetaData m = XTMetaData.createXTMetaData(p.editingContext());
		m.setContainer(p);
		m.setTheSecretKey("famiglia");
		m.setFlagHidden(false);
		m.setTheContainerRelated(famiglia);
		return p;
	}

	@BeforeAll
	static void start() throws Exception {
		smtp = Visitor.smtp();
		site = SiteProgram.start(it.belmedor.xtro.realtrailer.Application.class, DB);
		// All seeding goes through this one editing context and is committed by the single
		// saveChanges below.
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer s = AppSupport.Site(ec);
		XTContainer fams = page(s, XTClass.SECTION, "Famiglie");
		fams.setTheBehaviour("famiglie");
		XTContainer rim = page(fams, XTClass.SECTION, "Rimorchi");
		XTContainer car = page(fams, XTClass.SECTION, "Carrelli");
		page(s, XTClass.SECTION, "Tipi").setTheBehaviour("tipi");
		XTContainer cat = page(s, XTClass.PRODUCT_CATALOG, "Catalogo");
		product(cat, "Rimorchio agricolo", rim);
		product(cat, "Carrello tenda", car);
		// Ricambi holds two products, and one of them exists only to be deleted by the
		// product-editor test.
		XTContainer ric = page(fams, XTClass.SECTION, "Ricambi");
		product(cat, "Ruota di scorta", ric);
		product(cat, "Ricambio da eliminare", ric);
		XTContainer nl = page(s, XTClass.SECTION, "News");
		nl.setTheBehaviour("Newslist");
		page(nl, XTClass.CONTENT, "Fiera di Verona");
		XTContainer off = page(s, XTClass.SECTION, "Officine autorizzate");
		off.setTheBehaviour("OfficineAutorizzate");
		XTContainer bo = page(off, XTClass.RESELLER, "Officina Bologna");
		XTContainer.CheckIntegrity(bo);
		XTContainer rete = page(s, XTClass.SECTION, "Rete vendita");
		rete.setTheBehaviour("ReteVendita");
		XTContainer rossi = page(rete, XTClass.RESELLER, "Mario Rossi");
		XTContainer.CheckIntegrity(rossi);
		XTContainer em = page(rete, XTClass.SECTION, "Emilia Romagna");
		// Both regions are hidden sections under the sales network, so they are not resellers of
		// the list. The sales-network editor offers them as regions for an agent.
		em.setFlagLayoutPosition("hidden");
		XTContainer lo = page(rete, XTClass.SECTION, "Lombardia");
		lo.setFlagLayoutPosition("hidden");
		// A title-less reseller in Emilia Romagna that aliases Officina Bologna with layout
		// "Agente". The conversion test expects it to be replaced by a real copy with that title.
		XTContainer alias = page(em, XTClass.RESELLER, null);
		alias.setAliasContainer(bo);
		alias.setFlagLayoutPosition("Agente");
		XTContainer area = page(s, XTClass.SECTION, "Area riservata");
		area.setTheDirectActionName("viewAreaRiservata");
		XTContainer gallery = page(s, XTClass.PHOTO_GALLERY, "Galleria");
		XTContainer header = page(s, XTClass.CONTENT, "Intestazione");
		header.setTheBehaviour("Header");
		// The "prodotto" preset carries a "famiglia" model, the same key that product gives its
		// metadata.
		XTMetaDataPreset preset = XTMetaDataPreset.createXTMetaDataPreset(ec);
		preset.setTheKey("prodotto");
		XTMetaDataModel.createXTMetaDataModel(preset, "famiglia");
		// Only this user gets backend access and editor level, so it is the one wa/be admits. The
		// customer created next has neither.
		XTUser editor = XTUser.createActiveUser(ec, EDITOR, "redazione");
		editor.setFlagAccessBackend(1);
		editor.setFlagAccessLevel(XTUser.LEVEL_EDITOR_USER);
		XTUser.createActiveUser(ec, "cliente@example.org", "cliente");
		ec.saveChanges();
		emilia = em.idXTContainer();
		lombardia = lo.idXTContainer();
		agenteAlias = alias.idXTContainer();
		officinaBO = bo.idXTContainer();
	}

	@AfterAll
	static void stop() {
		site.stop();
		smtp.stop();
	}

	@BeforeEach
	void clearMail() throws Exception {
		// Clears the mailboxes so that a test waiting for mail counts only the messages it caused.
		smtp.purgeEmailFromAllMailboxes();
	}

	/** Logs the visitor in as the editor through wa/be with a token and md5(md5(password) + token); the products page. */
	static String login(Visitor v) throws Exception {
		// Rebuilds what the login form would send: the stored MD5 password hash in lower case,
		// with the token appended, hashed again with MD5. It returns the products page so callers
		// can follow its links or take its session id.
		XTUser editor = XTUser.fetchXTUser(ERXEC.newEditingContext(), EDITOR);
		String pwd = PasswordService.getInstance().md5(editor.theMD5Password().toLowerCase() + "t0k3n");
		HttpResponse<String> r = v.post("wa/be", "username", EDITOR, "token", "t0k3n", "pwd", pwd);
		assertTrue(r.body().contains("<p class=\"admin\">" + EDITOR + "</p>"), r.body());
		return r.body();
	}

	/** The href of the first link with this class (and this text, when given). */
	static String link(String body, String cssClass, String text) {
		// Only anchors whose text has no nested tags match. The class test needs the exact
		// attribute class="x", so an anchor with several classes is not found. A null class or
		// text matches anything.
		Matcher m = Pattern.compile("<a\\s([^>]*)>([^<]*)</a>").matcher(body);
		while (m.find()) {
			if ((cssClass == null || m.group(1).contains("class=\"" + cssClass + "\"")) && (text == null || text.equals(m.group(2)))) {
				Matcher h = Pattern.compile("href=\"([^\"]*)\"").matcher(m.group(1));
				if (h.find()) {
					// Unescapes &amp; so the href can be requested as a URL.
					return h.group(1).replace("&amp;", "&");
				}
			}
		}
		throw new AssertionError("no link " + cssClass + " " + text + " in " + body);
	}

	/** The action of the first form after the marker that has a field of this name. */
	static String form(String body, String marker, String field) {
		// If the marker is not in the page, indexOf gives -1, the loop never runs and the
		// assertion below fails the test.
		int from = marker == null ? 0 : body.indexOf(marker);
		// DOTALL with the lazy group lets the body span lines but stop at the first closing form
		// tag.
		Matcher m = Pattern.compile("<form[^>]*action=\"([^\"]*)\"[^>]*>(.*?)</form>", Pattern.DOTALL).matcher(body);
		while (from >= 0 && m.find(from)) {
			if (m.group(2).contains("name=\"" + field + "\"")) {
				return m.group(1).replace("&amp;", "&");
			}
			// Searching resumes after a form that lacks the field, so the first matching form
			// after the marker wins.
			from = m.end();
		}
		throw new AssertionError("no form with " + field + " after " + marker + " in " + body);
	}

	/** The link texts (but the delete/remove links) in the list of this class, joined by "|". */
	static String titles(String body, String listClass) {
		// A page without this list yields an empty string, which the first test uses to check that
		// no products show before a family is picked.
		int i = body.indexOf("<ul class=\"" + listClass + "\">");
		java.util.List<String> r = new java.util.ArrayList<String>();
		if (i >= 0) {
			Matcher m = Pattern.compile(">([^<>]+)</a>").matcher(body.substring(i, body.indexOf("</ul>", i)));
			while (m.find()) {
				// Drops the delete and remove link labels. For example, a list with "Fiera di
				// Verona" and its "elimina" link gives "Fiera di Verona".
				if (!m.group(1).equals("elimina") && !m.group(1).equals("rimuovi")) {
					r.add(m.group(1));
				}
			}
		}
		return String.join("|", r);
	}

	/** The container with this main-language title, fetched afresh. */
	static XTContainer fetch(String title) {
		// Scans every container (the qualifier matches any row) in a new editing context, so it
		// sees only committed state. It returns the first one whose main-language title equals the
		// text, or null.
		NSArray<XTContainer> r = XTContainer.fetchXTContainers(ERXEC.newEditingContext(), XTContainer.ID_XT_CONTAINER.isNotNull(), null);
		for (XTContainer c : r) {
			if (c.mainLanguageTitle() != null && title.equals(c.mainLanguageTitle().theContent())) {
				return c;
			}
		}
		return null;
	}

	/** The session id in the page's component links. */
	static String wosid(String body) {
		// The hex session id from /wo/<id>/ links. Tests append it as wosid to direct actions to
		// reuse the logged-in session.
		Matcher m = Pattern.compile("/wo/([0-9a-f]+)/").matcher(body);
		assertTrue(m.find(), body);
		return m.group(1);
	}

	/** The href of the link of this class in the list item that holds this text. */
	static String itemLink(String body, String text, String cssClass) {
		// Splitting on <li> gives one chunk per item, and the first chunk containing the text is
		// used. The text should therefore be unique in the page, or an earlier item is taken.
		for (String item : body.split("<li>")) {
			if (item.contains(text)) {
				return link(item, cssClass, null);
			}
		}
		throw new AssertionError("no item " + text + " in " + body);
	}

	/**
	 * Returns null once the container is gone, which the delete checks rely on.
	 */
	static XTContainer fetch(Integer id) {
		return XTContainer.fetchXTContainer(ERXEC.newEditingContext(), id);
	}

	@Test
	void beLogsTheEditorInAndListsProductsByFamilyAndText() throws Exception {
		Visitor v = new Visitor(site);
		String b = login(v);
		// No family is chosen yet, so the products list is absent and titles gives an empty
		// string.
		assertEquals("", titles(b, "products"));
		b = v.get(link(b, null, "Rimorchi")).body();
		assertEquals("Rimorchio agricolo", titles(b, "products"));
		assertTrue(b.contains("class=\"active\">Rimorchi</a>"), b);
		b = v.get(link(b, null, "Tutte")).body();
		assertTrue(titles(b, "products").contains("Rimorchio agricolo") && titles(b, "products").contains("Carrello tenda"), b);
		b = v.post(form(b, null, "q"), "q", "tenda", "search", "Cerca").body();
		assertEquals("Carrello tenda", titles(b, "products"));
		// a wrong password logs nobody in
		HttpResponse<String> r = new Visitor(site).post("wa/be", "username", EDITOR, "token", "t0k3n", "pwd", "0123456789abcdef");
		// A failed login still answers with the products page, but without the admin paragraph.
		assertTrue(r.body().contains("<h1>Prodotti</h1>") && !r.body().contains("class=\"admin\""), r.body());
	}

	@Test
	void theListsNeedTheEditorsSession() throws Exception {
		// Without a session id, each list action falls back to the public products page.
		for (String action : new String[] { "newslist", "officineList", "reteVenditaList", "gestioneAreaRiservata", "homeGallery" }) {
			String b = new Visitor(site).get("wa/" + action).body();
			assertTrue(b.contains("<h1>Prodotti</h1>") && !b.contains("class=\"admin\""), action + ": " + b);
		}
		Visitor v = new Visitor(site);
		String sid = wosid(login(v));
		// The same session, passed as wosid, opens each list.
		assertEquals("Fiera di Verona", titles(v.get("wa/newslist?wosid=" + sid).body(), "products"));
		assertEquals("Officina Bologna", titles(v.get("wa/officineList?wosid=" + sid).body(), "products"));
		assertEquals("Mario Rossi", titles(v.get("wa/reteVenditaList?wosid=" + sid).body(), "products"));
		assertTrue(v.get("wa/gestioneAreaRiservata?wosid=" + sid).body().contains("<h1>Gestione area riservata</h1>"));
		assertTrue(v.get("wa/homeGallery?wosid=" + sid).body().contains("<h1>Galleria home</h1>"));
	}

	@Test
	void productEditorSavesTheTitleAndAddsArticlesAndTheListDeletes() throws Exception {
		Visitor v = new Visitor(site);
		String b = v.get(link(login(v), null, "Ricambi")).body();
		b = v.get(link(b, "edit", "Ruota di scorta")).body();
		assertTrue(b.contains("<h1>Ruota di scorta</h1>") && b.contains("name=\"title\" value=\"Ruota di scorta\""), b);
		b = v.post(form(b, null, "title"), "title", "Ruota di scorta grande", "save", "Salva").body();
		assertTrue(b.contains("<h1>Ruota di scorta grande</h1>"), b);
		// Finding the product by its new title shows that the save was committed.
		XTContainer product = fetch("Ruota di scorta grande");
		assertNotNull(product);
		b = v.get(link(b, "add-article", null)).body();
		// Splitting with -1 keeps trailing empty parts, so the number of parts minus one is
		// exactly how many "<li>articolo " occur.
		assertEquals(1, b.split("<li>articolo ", -1).length - 1, b);
		assertEquals(1, product.containers(XTClass.CONTENT.qualifier(), null, true).count());
		b = v.get(link(b, "back", null)).body();
		assertTrue(titles(b, "products").contains("Ruota di scorta grande"), b);
		Integer doomed = fetch("Ricambio da eliminare").idXTContainer();
		v.get(itemLink(b, "Ricambio da eliminare", "delete"));
		assertNull(fetch(doomed));
	}

	@Test
	void aNewProductGoesIntoTheChosenFamily() throws Exception {
		Visitor v = new Visitor(site);
		String b = v.get(link(login(v), null, "Carrelli")).body();
		b = v.get(link(b, "add", null)).body();
		assertTrue(b.contains("<title>Modifica</title>"), b);
		b = v.post(form(b, null, "title"), "title", "Carrello appendice", "save", "Salva").body();
		XTContainer p = fetch("Carrello appendice");
		assertNotNull(p, b);
		// The new product sits under the catalogue, not the family section. The family is only
		// recorded in the metadata checked next.
		assertEquals(XTContainer.ProductCatalog(p.editingContext()), p.container());
		assertFalse(p.product().flagNewProducts(), "a product added here is not new");
		assertEquals("Carrelli", p.metaDatas(XTMetaData.THE_SECRET_KEY.is("famiglia")).get(0).theContainerRelated().mainLanguageTitle().theContent());
		// back in the list of the family
		assertTrue(titles(v.get(link(b, "back", null)).body(), "products").contains("Carrello appendice"));
	}

	@Test
	void newsListAddsANewsUnderTheNewsSection() throws Exception {
		Visitor v = new Visitor(site);
		String b = v.get("wa/newslist?wosid=" + wosid(login(v))).body();
		b = v.get(link(b, "add", null)).body();
		assertTrue(b.contains("<title>Modifica news</title>"), b);
		XTContainer news = XTContainer.containerWithBehaviour(ERXEC.newEditingContext(), "Newslist");
		// Two content children: the seeded Fiera di Verona plus the news that "add" already
		// created before any save.
		assertEquals(2, news.containers(XTClass.CONTENT.qualifier(), null, true).count());
		// saved with its title, then deleted from the list, it leaves the list
		b = v.post(form(b, null, "title"), "title", "Open day", "save", "Salva").body();
		// The session id is taken from the save response to reopen the list.
		b = v.get(itemLink(v.get("wa/newslist?wosid=" + wosid(b)).body(), "Open day", "delete")).body();
		assertTrue(fetch("Open day") == null && !b.contains("Open day"), b);
	}

	@Test
	void salesNetworkEditorLinksTheAgentToARegion() throws Exception {
		Visitor v = new Visitor(site);
		String b = v.get("wa/reteVenditaList?wosid=" + wosid(login(v))).body();
		b = v.get(link(b, "edit", "Mario Rossi")).body();
		// Before linking, the agent list is empty and Lombardia is still offered as a region.
		assertTrue(b.contains("<ul class=\"agente\"></ul>") && b.contains("<option value=\"1\">Lombardia</option>"), b);
		b = v.post(form(b, null, "regione"), "regione", "1", "agente", "Aggiungi").body();
		// After adding, Lombardia is listed as an agent region and is no longer an option before
		// the responsabile block.
		assertTrue(b.contains("<ul class=\"agente\"><li>Lombardia ") && !b.substring(0, b.indexOf("class=\"responsabile\"")).contains(">Lombardia</option>"), b);
		// The link is stored as an alias reseller with layout "Agente" under the region, pointing
		// back to Mario Rossi.
		NSArray<XTContainer> agents = fetch(lombardia).containers(XTClass.RESELLER.qualifier(), null, true);
		assertEquals(1, agents.count());
		assertEquals("Agente", agents.get(0).flagLayoutPosition());
		assertEquals("Mario Rossi", agents.get(0).aliasContainer().mainLanguageTitle().theContent());
		b = v.get(itemLink(b, "Lombardia", "remove")).body();
		assertTrue(b.contains("<ul class=\"agente\"></ul>") && b.contains(">Lombardia</option>"), b);
		// Only resellers that are not marked deleted are counted, so the remove link must leave
		// none.
		assertEquals(0, fetch(lombardia).containers(ERXQ.and(XTClass.RESELLER.qualifier(), XTQ.NotDeleted()), null, true).count());
	}

	@Test
	void reservedAreaManagementCreatesUsersAndMailsNewDocuments() throws Exception {
		Visitor v = new Visitor(site);
		String b = v.get("wa/gestioneAreaRiservata?wosid=" + wosid(login(v))).body();
		b = v.post(form(b, null, "email"), "email", "luca@example.org", "password", "luca1", "create", "Crea").body();
		assertTrue(b.contains("<h2>luca@example.org</h2>"), b);
		// Creating a user also creates a hidden, user-managed section titled with the address,
		// under the reserved-area section.
		XTContainer mine = fetch("luca@example.org");
		assertTrue(mine.userManaged(), "user managed");
		assertEquals("Hidden", mine.flagLayoutPosition());
		assertEquals(1, mine.theUsers().count());
		assertEquals("luca@example.org", mine.theUsers().get(0).theEmail());
		assertEquals("viewAreaRiservata", mine.container().theDirectActionName());
		// the user saved here logs in to the reserved area with his password
		String in = new Visitor(site).post("wa/viewAreaRiservata", "id", mine.container().idXTContainer().toString(), "login", "1", "u", "luca@example.org",
				"p", "luca1").body();
		assertTrue(in.contains(">luca@example.org</a>"), in);
		// a known or a wrong address creates nothing
		b = v.post(form(b, null, "email"), "email", "luca@example.org", "password", "altra", "create", "Crea").body();
		b = v.post(form(b, null, "email"), "email", "non-una-mail", "password", "altra", "create", "Crea").body();
		assertEquals(1, b.split("<h2>", -1).length - 1, b);
		assertNull(XTUser.fetchXTUser(ERXEC.newEditingContext(), "non-una-mail"));
		File doc = File.createTempFile("listino", ".txt");
		Files.writeString(doc.toPath(), "listino 2025");
		String section = b.substring(b.indexOf("<h2>luca@example.org</h2>"));
		// Copies the notify field's current value so the upload form posts it back unchanged.
		String notify = section.replaceAll("(?s).*name=\"notify\" value=\"([^\"]*)\".*", "$1");
		// The marker picks the upload form inside luca's section rather than any earlier one.
		b = v.post(form(b, "<h2>luca@example.org</h2>", "filepath"), "filename", "listino.txt", "filepath", doc.getPath(), "subtitle", "Listino", "notify", notify, "add", "Aggiungi").body();
		assertTrue(b.contains("<ul class=\"files\"><li>listino.txt <a "), b);
		assertEquals(1, fetch("luca@example.org").containers(XTClass.FILE.qualifier(), null, true).count());
		// Waits up to 10000 ms for one message, which is sent to the section's user.
		assertTrue(smtp.waitForIncomingEmail(10000, 1));
		MimeMessage m = smtp.getReceivedMessages()[0];
		assertEquals("luca@example.org", m.getAllRecipients()[0].toString());
		assertEquals("Nuovo documento disponibile", m.getSubject());
		assertEquals("info@realtrailer.example", m.getFrom()[0].toString());
		assertTrue(m.getContent().toString().replace("\r", "").contains("disponibile un nuovo documento:\n\nlistino.txt"), m.getContent().toString());
	}

	@Test
	void homeGallerySavesTheHeaderAndGalleryTitles() throws Exception {
		Visitor v = new Visitor(site);
		String b = v.get("wa/homeGallery?wosid=" + wosid(login(v))).body();
		// One form saves both titles: the header content and the photo gallery.
		b = v.post(form(b, null, "header"), "header", "Benvenuti", "gallery", "Le nostre foto", "save", "Salva").body();
		assertTrue(b.contains("name=\"header\" value=\"Benvenuti\""), b);
		assertEquals("Header", fetch("Benvenuti").theBehaviour());
		assertTrue(fetch("Le nostre foto").isPhotoGallery());
	}

	@Test
	void theContainerEditorGivesASectionTheBehaviourThatTheHomeLooksUp() throws Exception {
		// No section has the "home" behaviour yet, so the default action answers 404.
		assertEquals(404, new Visitor(site).get("wa/default").statusCode());
		String wosid = SiteFixtures.backOffice(site);
		int home = SiteFixtures.addFromTree(site, wosid, AppSupport.Site(ERXEC.newEditingContext()).idXTContainer(), XTClass.SECTION, "Benvenuti");
		String b = site.get("wa/XTBEDirectAction/edit?id=" + home + "&wosid=" + wosid).body();
		// Setting the behaviour to "home" through the container editor is what lets wa/default
		// find this section below.
		site.post(form(b, null, "theBehaviour"), "theBehaviour", "home", "theClasses", "vetrina", "save-properties", "Save");
		assertEquals("home", fetch(home).theBehaviour());
		assertEquals("vetrina", fetch(home).theClasses());
		HttpResponse<String> r = new Visitor(site).get("wa/default");
		assertTrue(r.statusCode() == 200 && r.body().contains("<h1>Benvenuti</h1>"), r.body());
	}

	@Test
	void convertingTheSalesNetworkReplacesEachAliasWithACopy() throws Exception {
		// A visitor without a session runs the conversion, and the alias must survive.
		new Visitor(site).get("wa/convertReteVendita");
		assertNotNull(fetch(agenteAlias), "no conversion without an admin login");
		Visitor v = new Visitor(site);
		HttpResponse<String> r = v.get("wa/convertReteVendita?wosid=" + wosid(login(v)));
		assertEquals("OK", r.body());
		assertNull(fetch(agenteAlias));
		// The copy takes the alias's place in Emilia Romagna, so exactly one reseller is there.
		NSArray<XTContainer> copies = fetch(emilia).containers(XTClass.RESELLER.qualifier(), null, true);
		assertEquals(1, copies.count());
		XTContainer copy = copies.get(0);
		assertTrue(copy.aliasContainer() == null && copy.isPublished() && "Agente".equals(copy.flagLayoutPosition()), "a published copy in the alias's place");
		assertEquals("Officina Bologna", copy.mainLanguageTitle().theContent());
		assertNotNull(fetch(officinaBO), "the original stays");
	}
}
