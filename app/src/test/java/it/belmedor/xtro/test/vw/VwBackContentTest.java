/*
 * Drives the vw back office through a logged-in Browser to edit a dealer site's pages, articles,
 * promotions, promotion categories, optional service promotions and branches. It then checks the
 * outcome either in the database through VwBack.sql or in the HTML that comes back. One site
 * program and one tree of containers are made in the @BeforeAll method, and their ids are kept in
 * static fields. Every test opens its own Browser, but all tests share these rows, so edits one
 * test makes stay visible to the others. Pages are reached through the link texts and field ids
 * the back office renders.
 */
package it.belmedor.xtro.test.vw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.test.SiteProgram;

/** Content editing of the site's sections, promotions, company, branches and opening hours. */
class VwBackContentTest {

	static final String SITE = "www.beta.example";
	static SiteProgram site;
	/**
	 * Container ids of the setup tree, filled at the end of start() and used by the tests to open
	 * editors, build link texts such as "Elimina " + storia, and bind SQL parameters.
	 */
	static int dealerSite, chiSiamo, storia, servizi, officina, ignota, promozioni, estate, golfLife, primavera, serviceSection, tagliando, azienda;

	@BeforeAll
	static void start() throws Exception {
		site = VwBack.start();
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer s = VwBack.dealerSite(ec, SITE, "dealer@beta.example");
		// A page section (direct action viewPage) with one article under it; the first test edits
		// both.
		XTContainer page = titled(VwBack.child(s, "SECTION", "Center", "viewPage"), "Chi siamo");
		XTContainer article = titled(VwBack.child(page, "CONTENT", "Center", null), "Storia");
		XTContainer services = titled(VwBack.child(s, "SECTION", "Center", "viewSection"), "Servizi");
		// With this flag set, the test expects editing servizi to open its first child, Officina,
		// instead of the section itself.
		services.setFlagBELinkToFirstChild(true);
		XTContainer workshop = titled(VwBack.child(services, "SECTION", "Center", "viewPage"), "Officina");
		// A section whose direct action the back office has no editor for; the test expects a 500
		// answer whose body is a component class name.
		XTContainer unknown = titled(VwBack.child(s, "SECTION", "Center", "viewNonPrevista"), "Ignota");
		// promotions: the dealer's own category, and the national ones every dealer sees
		XTContainer promo = titled(VwBack.child(s, "SECTION", "Center", "viewPromozioni"), "Promozioni");
		// Two dealer categories; Autunno exists only to be deleted by
		// aRemovedCategoryLeavesThePromotionsPage.
		XTContainer summer = titled(VwBack.child(promo, "BLOCK", "Center", null), "Estate");
		titled(VwBack.child(promo, "BLOCK", "Center", null), "Autunno");
		// National promotions hang under the platform site rather than the dealer site, so they
		// are inserted directly instead of through VwBack.child, and golf and life get
		// flagMinisiteChild false.
		XTContainer national = XTContainer.InsertContainer(ec, "SECTION", AppSupport.Site(ec), null);
		national.setTheName("promozioni/promozioni-volkswagen");
		national.setIsPublished(true);
		XTContainer golf = titled(XTContainer.InsertContainer(ec, "BLOCK", national, null), "Gamma Golf");
		golf.setIsPublished(true);
		golf.setFlagMinisiteChild(false);
		XTContainer life = titled(XTContainer.InsertContainer(ec, "SECTION", golf, null), "Golf Life");
		life.setIsPublished(true);
		life.setFlagMinisiteChild(false);
		XTContainer spring = titled(VwBack.child(promo, "SECTION", "Center", "viewPromozioniDettaglio"), "Saldi di primavera");
		// Expired one day ago (86400000 ms is 24 h); anExpiredPromotionIsWithdrawnWhenSaved
		// expects saving it to turn it into a draft.
		spring.setTheExpirationDate(new com.webobjects.foundation.NSTimestamp(System.currentTimeMillis() - 86400000L));
		// optional national service promotions a dealer may take up
		XTContainer optional = XTContainer.InsertContainer(ec, "SECTION", AppSupport.Site(ec), null);
		// A national section of optional service promotions; tagliando under it is what the dealer
		// takes up and drops.
		optional.setTheBehaviour("service/promozioni-volkswagen-service-o");
		optional.setIsPublished(true);
		XTContainer service = titled(XTContainer.InsertContainer(ec, "SECTION", optional, null), "Tagliando estivo");
		service.setIsPublished(true);
		XTContainer servicePromo = titled(VwBack.child(s, "SECTION", "Center", "viewPromozioniService"), "Promozioni service");
		XTContainer company = titled(VwBack.child(s, "SECTION", "Center", "viewAzienda"), "Azienda");
		company.setTheBehaviour("azienda");
		// Ids are read only after this save, so they are those of the stored rows the SQL checks
		// look up.
		ec.saveChanges();
		dealerSite = s.idXTContainer();
		chiSiamo = page.idXTContainer();
		storia = article.idXTContainer();
		servizi = services.idXTContainer();
		officina = workshop.idXTContainer();
		ignota = unknown.idXTContainer();
		promozioni = promo.idXTContainer();
		estate = summer.idXTContainer();
		golfLife = life.idXTContainer();
		primavera = spring.idXTContainer();
		serviceSection = servicePromo.idXTContainer();
		tagliando = service.idXTContainer();
		azienda = company.idXTContainer();
	}

	/**
	 * Sets the main-language title and hands back the same container, so setup calls can be nested
	 * in one expression.
	 */
	static XTContainer titled(XTContainer c, String title) {
		c.mainLanguageTitle().setTheContent(title);
		return c;
	}

	@AfterAll
	static void stop() {
		VwBack.stop(site);
	}

	/**
	 * A fresh Browser per call gives each test its own cookies and wosid; the password is the one
	 * VwBack.dealerSite sets for the dealer account.
	 */
	static VwBack.Browser dealer() throws Exception {
		VwBack.Browser b = new VwBack.Browser(site);
		b.login("dealer@beta.example", "Dealer.2024");
		return b;
	}

	/**
	 * Reads the stored title straight from the database, so assertions see what was saved rather
	 * than an in-memory object.
	 */
	static String title(int id) throws Exception {
		return VwBack.sql("SELECT t.theContent FROM localized_title t JOIN xt_container c ON t.id_xt_localized_title = c.id_main_language_title"
				+ " WHERE c.id_xt_container = ?", id);
	}

	@Test
	void aPageIsEditedAndGetsAndLosesArticles() throws Exception {
		VwBack.Browser b = dealer();
		HttpResponse<String> page = b.be("edit?id=" + chiSiamo);
		assertTrue(page.body().contains("class=\"be-page\">Chi siamo</h1>"), page.body());
		assertTrue(page.body().contains("<li>Storia"), page.body());
		// Field ids are turned into form field names by VwBack.field before posting, and the save
		// button's name is added with value 1.
		b.submit("save", "title", "Chi siamo davvero", "description", "<p>Dal 1970</p>");
		assertEquals("Chi siamo davvero", title(chiSiamo));
		assertEquals("<p>Dal 1970</p>", VwBack.sql("SELECT t.the_content FROM localized_content t JOIN xt_container c ON t.id_xt_localized_content"
				+ " = c.id_main_language_content WHERE c.id_xt_container = ?", chiSiamo));

		HttpResponse<String> article = b.click("Aggiungi articolo");
		assertTrue(article.body().contains("class=\"be-content\">"), article.body());
		b.submit("save", "title", "Novità in officina");
		// The new article's id is found by its parent and title; it is later used to expect a
		// "Modifica" link for it.
		String added = VwBack.sql("SELECT c.id_xt_container FROM xt_container c JOIN localized_title t ON t.id_xt_localized_title = c.id_main_language_title"
				+ " WHERE c.id_parent_container = ? AND t.theContent = 'Novità in officina'", chiSiamo);
		assertTrue(added != null);

		// The page is reopened because click reads links from the current page, which after the
		// save is the article editor.
		b.be("edit?id=" + chiSiamo);
		b.click("Elimina " + storia);
		assertTrue(b.page.body().contains("Modifica " + added) && !b.page.body().contains("Modifica " + storia), b.page.body());
		// No row with flagDeleted = 0 for storia must remain after its "Elimina" link is followed.
		assertNull(VwBack.sql("SELECT id_xt_container FROM xt_container WHERE id_xt_container = ? AND flagDeleted = 0", storia));
	}

	@Test
	void theEditorOpensTheFirstChildOfALinkingSectionAndRefusesWhatItCannotEdit() throws Exception {
		VwBack.Browser b = dealer();
		assertTrue(b.be("edit?id=" + servizi).body().contains("class=\"be-page\">Officina</h1>"), b.page.body());
		HttpResponse<String> unknown = b.be("edit?id=" + ignota);
		assertEquals(500, unknown.statusCode());
		assertEquals("it.belmedor.xtro.vw.components.be.BEViewNonPrevista", unknown.body());
		// An id expected to match no container must be refused like a page the dealer cannot edit.
		assertTrue(b.be("edit?id=999999").body().contains("class=\"access-denied\""), b.page.body());
		// A Browser that never logged in has no wosid or cookies and must get the access-denied
		// page.
		assertTrue(new VwBack.Browser(site).get("wa/BE/edit?id=" + chiSiamo).body().contains("class=\"access-denied\""));
	}

	@Test
	void aPromotionIsAddedToACategoryAndANationalOneIsCustomized() throws Exception {
		VwBack.Browser b = dealer();
		HttpResponse<String> list = b.be("edit?id=" + promozioni);
		// The national category Gamma Golf is expected to be listed before the dealer's own
		// Estate.
		assertTrue(list.body().indexOf("Categoria Gamma Golf") < list.body().indexOf("Categoria Estate"), list.body());

		b.click("Categoria Estate");
		HttpResponse<String> detail = b.click("Aggiungi promozione");
		assertTrue(detail.body().contains("class=\"be-promozione\">"), detail.body());
		// The new promotion's id is read from the link row that ties it (idXTContainerA) to the
		// Estate category (idXTContainerB).
		String promo = VwBack.sql("SELECT idXTContainerA FROM XTContainerToContainer WHERE idXTContainerB = ?", estate);
		assertTrue(detail.body().contains("class=\"be-promozione\">" + promo + " "), detail.body());
		b.submit("save", "title", "Sconto estate", "category", VwBack.option(detail, "category", "Estate"));
		assertEquals("Sconto estate", title(Integer.parseInt(promo)));

		b.be("edit?id=" + promozioni);
		b.click("Categoria Gamma Golf");
		HttpResponse<String> copy = b.click("Personalizza " + golfLife);
		// The dealer's customised copy is found through its reference to the national original,
		// then expected under promozioni with the dealer's site URL.
		String local = VwBack.sql("SELECT id_xt_container FROM xt_container WHERE id_xt_original_container = ?", golfLife);
		assertTrue(copy.body().contains("class=\"be-promozione\">" + local + " Golf Life"), copy.body());
		assertEquals(String.valueOf(promozioni), VwBack.sql("SELECT id_parent_container FROM xt_container WHERE id_xt_container = ?", local));
		assertEquals(SITE, VwBack.sql("SELECT the_site_url FROM xt_container WHERE id_xt_container = ?", local));
		// the dealer's copy now stands for the national promotion in its category
		b.be("edit?id=" + promozioni);
		HttpResponse<String> category = b.click("Categoria Gamma Golf");
		// Once a copy exists, the category page is expected to offer it in place of the national
		// promotion.
		assertTrue(category.body().contains("Personalizza " + local) && !category.body().contains("Personalizza " + golfLife), category.body());
	}

	@Test
	void anExpiredPromotionIsWithdrawnWhenSaved() throws Exception {
		VwBack.Browser b = dealer();
		assertTrue(b.be("edit?id=" + primavera).body().contains("Saldi di primavera</h1>"), b.page.body());
		// The query yields 1 while the promotion is not a draft and 0 once flag_draft is set; the
		// save is expected to flip it from 1 to 0.
		assertEquals("1", VwBack.sql("SELECT flag_draft = 0 FROM xt_container WHERE id_xt_container = ?", primavera));
		b.submit("save", "title", "Saldi di primavera");
		assertEquals("0", VwBack.sql("SELECT flag_draft = 0 FROM xt_container WHERE id_xt_container = ?", primavera));
	}

	@Test
	void aCategoryNeedsTitleIconAndModel() throws Exception {
		VwBack.Browser b = dealer();
		b.be("edit?id=" + promozioni);
		// Only a title is sent, so the expected error asks for icon and model, and no container
		// titled Inverno may be created.
		b.submit("add-category", "category-title", "Inverno");
		assertTrue(b.page.body().contains("<p class=\"error\">Devi specificare titolo, icona e modello</p>"), b.page.body());
		assertNull(VwBack.sql("SELECT c.id_xt_container FROM xt_container c JOIN localized_title t ON t.id_xt_localized_title = c.id_main_language_title"
				+ " WHERE t.theContent = 'Inverno'"));
	}

	@Test
	void aRemovedCategoryLeavesThePromotionsPage() throws Exception {
		VwBack.Browser b = dealer();
		b.be("edit?id=" + promozioni);
		b.click("Categoria Autunno");
		// click follows the redirection after deletion, so a 200 status here means the promotions
		// list, which must still show Estate and no longer Autunno.
		HttpResponse<String> list = b.click("Elimina categoria Autunno");
		assertEquals(200, list.statusCode(), list.body());
		assertTrue(list.body().contains("Categoria Estate") && !list.body().contains("Autunno"), list.body());
	}

	@Test
	void anOptionalServicePromotionIsTakenUpAndDropped() throws Exception {
		VwBack.Browser b = dealer();
		b.be("edit?id=" + serviceSection);
		b.click("Attiva " + tagliando);
		// Taking up the promotion is expected to add a subscription row linking tagliando to the
		// dealer site; dropping it must remove that row and offer "Attiva" again.
		assertEquals(String.valueOf(dealerSite), VwBack.sql("SELECT idXTSite FROM VWPromotionSubscription WHERE idXTPromotion = ?", tagliando));
		b.click("Disattiva " + tagliando);
		assertNull(VwBack.sql("SELECT id FROM VWPromotionSubscription WHERE idXTPromotion = ?", tagliando));
		assertTrue(b.page.body().contains("Attiva " + tagliando), b.page.body());
	}

	@Test
	void aBranchIsAddedWithItsAddressAndHoursAndOneIsTheMainBranch() throws Exception {
		VwBack.Browser b = dealer();
		assertTrue(b.be("edit?id=" + azienda).body().contains("class=\"be-azienda\">Azienda</h1>"), b.page.body());
		HttpResponse<String> branch = b.click("Aggiungi sede");
		// The highest id among azienda's children with behaviour sede is taken as the branch just
		// added.
		String first = VwBack.sql("SELECT MAX(id_xt_container) FROM xt_container WHERE id_parent_container = ? AND theBehaviour = 'sede'", azienda);
		assertTrue(branch.body().contains("class=\"be-sede\">" + first + " sede</h1>"), branch.body());
		assertTrue(branch.body().contains("value=\"Vendita\"") && branch.body().contains("value=\"Amministrazione\""), branch.body());
		b.submit("save", "title", "Sede di Bologna", "street", "Via Emilia 1", "town", "Bologna");
		assertEquals("Sede di Bologna", title(Integer.parseInt(first)));
		// The street is expected on the address of a RESELLER child of the branch, not on the
		// branch container itself.
		assertEquals("Via Emilia 1", VwBack.sql("SELECT a.the_street FROM xt_address a JOIN xt_container c ON c.id_parent_container = ? AND c.flag_container_class = 'RESELLER'"
				+ " AND a.id_xt_address = c.id_xt_address", first));
		// Weekday keys map to an open flag and a timetable: here day 2 is open 08:30 to 12:30 and
		// day 1 is closed; the JSON must be stored verbatim in the branch's theConfig.
		String week = "{\"2\":{\"open\":true,\"timetable\":[\"08:30\",\"12:30\"]},\"1\":{\"open\":false,\"timetable\":[]}}";
		b.submit("save-timetable", "timetable", week);
		assertEquals(week, VwBack.sql("SELECT theConfig FROM xt_container WHERE id_xt_container = ?", first));

		b.be("edit?id=" + azienda);
		b.click("Aggiungi sede");
		String second = VwBack.sql("SELECT MAX(id_xt_container) FROM xt_container WHERE id_parent_container = ? AND theBehaviour = 'sede'", azienda);
		b.be("edit?id=" + azienda);
		b.click("Principale " + first);
		b.click("Principale " + second);
		// After marking first and then second as main branch, only second may keep
		// flag_home_published = 1, so GROUP_CONCAT must return its id alone.
		assertEquals(second, VwBack.sql("SELECT GROUP_CONCAT(id_xt_container) FROM xt_container WHERE id_parent_container = ? AND flag_home_published = 1", azienda));
	}
}
