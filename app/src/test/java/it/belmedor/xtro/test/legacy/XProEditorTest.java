/*
 * Tests the XPro editor's direct actions over HTTP on one running edilmatic program. Start-up
 * builds one fixed tree and keeps its ids in static fields: a section under the site holding
 * contents at positions 2, 1 and 3 (the last a landing page with a child of its own), a
 * subsection, a draft and a deleted content, plus a newsletter section holding a landing page and
 * an ordinary article. The JSON tests read a container's children by id, with class and
 * landing-page parameters; the delete test adds a multimedia container with image files, deletes
 * it through the action in a back-office session, and checks that its row and files are gone.
 */
package it.belmedor.xtro.test.legacy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.json.JSONArray;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.admin.tools.ImageProcessor;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.test.SiteFixtures;
import it.belmedor.xtro.test.SiteProgram;

/**
 * H1 (009_it): the "XPro" editor's direct actions, XProDA (wa/XProDA/...; the vw program reaches the same class as BackendDA):
 * the JSON of a container's children for the editor's tree, and an editor's delete of a container with its files.
 */
class XProEditorTest {

	static final String DB = "xtcms_test_edilmatic";
	static SiteProgram site;
	/**
	 * Ids of the fixture containers, read in start after the final save, when every container has
	 * its primary key.
	 */
	static int section, contentA, contentB, subsection, landing, newsletter, newsletterLanding;

	@BeforeAll
	static void start() throws Exception {
		// The document root is a fresh temporary directory, set before start-up, so the files the
		// image processor writes land there.
		System.setProperty("XT.DOCUMENT_ROOT_PATH", Files.createTempDirectory("xtro").resolve("repository").toString());
		site = SiteProgram.start(it.belmedor.xtro.edilmatic.Application.class, DB);
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer s = AppSupport.Site(ec).createContainer(XTClass.SECTION, XTContainer.DefaultLayoutPosition, true, null);
		ec.saveChanges();
		// Positions are given out of creation order (A at 2, B at 1) so the JSON test can tell
		// sorting by position from insertion order.
		XTContainer a = child(s, XTClass.CONTENT, 2, "Secondo \"A\"");
		XTContainer b = child(s, XTClass.CONTENT, 1, "Primo");
		XTContainer sub = child(s, XTClass.SECTION, 1, "Sotto");
		// The draft and the deleted content are saved like the others but must not appear in the
		// tree.
		child(s, XTClass.CONTENT, 0, "Bozza").setFlagDraft(1);
		child(s, XTClass.CONTENT, 0, "Cestinato").setFlagDeleted(true);
		XTContainer l = child(s, XTClass.CONTENT, 3, "Landing");
		// The viewLandingPage action makes this content a landing page; its child "Dentro la
		// landing" is the leaf the JSON must not list.
		l.setTheDirectActionName("viewLandingPage");
		child(l, XTClass.CONTENT, 1, "Dentro la landing");
		XTContainer n = child(AppSupport.Site(ec), XTClass.SECTION, 9, "Newsletter");
		XTContainer nl = child(n, XTClass.CONTENT, 1, "Iscrizione evento");
		nl.setTheDirectActionName("viewLandingPage");
		child(n, XTClass.CONTENT, 2, "Articolo");
		ec.saveChanges();
		newsletter = n.idXTContainer();
		newsletterLanding = nl.idXTContainer();
		section = s.idXTContainer();
		contentA = a.idXTContainer();
		contentB = b.idXTContainer();
		subsection = sub.idXTContainer();
		landing = l.idXTContainer();
	}

	/**
	 * Saves once after setting the position and again after filling the Italian title, all in the
	 * parent's editing context, and returns the saved child.
	 */
	static XTContainer child(XTContainer parent, XTClass clazz, int position, String title) {
		XTContainer c = parent.createContainer(clazz, XTContainer.DefaultLayoutPosition, true, null);
		c.setThePosition(position);
		parent.editingContext().saveChanges();
		c.title("ita", true).setTheContent(title);
		parent.editingContext().saveChanges();
		return c;
	}

	@AfterAll
	static void stop() {
		site.stop();
	}

	static String sql(String query, Object... parameters) throws Exception {
		// Opens a new JDBC connection per query, binds parameters from index 1 as JDBC numbers
		// them, and returns the first column of the first row, or null when no row matches.
		try (Connection c = SiteProgram.database(DB); PreparedStatement s = c.prepareStatement(query)) {
			for (int i = 0; i < parameters.length; i++) {
				s.setObject(i + 1, parameters[i]);
			}
			try (ResultSet r = s.executeQuery()) {
				return r.next() ? r.getString(1) : null;
			}
		}
	}

	@Test
	void theTreeJSONListsTheVisibleChildrenByClassThenPositionAndFiltersByClass() throws Exception {
		HttpResponse<String> r = site.get("wa/XProDA/json?id=" + section);
		assertEquals(200, r.statusCode());
		// The tree is served as JavaScript: the Content-Type must start with text/javascript.
		assertTrue(r.headers().firstValue("Content-Type").orElse("").startsWith("text/javascript"), r.headers().map().toString());
		JSONArray children = new JSONArray(r.body());
		// Four of the section's six children, since the draft and the deleted content are left
		// out; the order traces class then position: contents B (1), A (2) and the landing page
		// (3), then the SECTION subsection.
		assertEquals(4, children.length(), r.body());
		assertEquals(contentB, children.getJSONObject(0).getInt("id"));
		assertEquals("Primo", children.getJSONObject(0).getString("title"));
		assertEquals(contentA, children.getJSONObject(1).getInt("id"));
		assertEquals(landing, children.getJSONObject(2).getInt("id"));
		assertEquals(subsection, children.getJSONObject(3).getInt("id"));
		assertEquals("SECTION", children.getJSONObject(3).getString("class"));

		// Adding class=SECTION keeps only the subsection.
		JSONArray sections = new JSONArray(site.get("wa/XProDA/json?id=" + section + "&class=SECTION").body());
		assertEquals(1, sections.length());
		assertEquals(subsection, sections.getJSONObject(0).getInt("id"));
	}

	@Test
	void theNewslettersLandingPagesJoinTheTreeOnRequestButALandingPageShowsNoLeavesAndTheJSONNeedsAnId() throws Exception {
		// The subsection has no children, so the single entry comes from the newsletter's landing
		// pages: the event landing page, not the ordinary article.
		JSONArray withLandings = new JSONArray(site.get("wa/XProDA/json?id=" + subsection + "&landingPages=true&idNewsletter=" + newsletter).body());
		assertEquals(1, withLandings.length(), withLandings.toString());
		assertEquals(newsletterLanding, withLandings.getJSONObject(0).getInt("id"));
		// Without landingPages the same subsection gives an empty array.
		assertEquals("[]", site.get("wa/XProDA/json?id=" + subsection).body());


		HttpResponse<String> r = site.get("wa/XProDA/json?id=" + landing);
		// The landing page has a child, yet its JSON is an empty array, still sent as
		// text/javascript.
		assertEquals("[]", r.body());
		assertTrue(r.headers().firstValue("Content-Type").orElse("").startsWith("text/javascript"), r.headers().map().toString());
		// A request without an id is answered 404.
		assertEquals(404, site.get("wa/XProDA/json").statusCode());
	}

	@Test
	void anEditorsDeleteRemovesTheContainerAndItsFiles() throws Exception {
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer m = XTContainer.fetchXTContainer(ec, section).createContainer(XTClass.MULTIMEDIA_CONTENT, XTContainer.DefaultLayoutPosition, true, null);
		ec.saveChanges();
		File png = File.createTempFile("tower", ".png");
		// A blank 40x30 RGB image written as PNG is enough for the image processor to produce a
		// full file and a thumbnail.
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
		javax.imageio.ImageIO.write(image, "png", png);
		LocalizedMultimediaContent mc = new ImageProcessor(m).waitProcess(png.getPath(), "tower.png", "ita");
		ec.saveChanges();
		int id = m.idXTContainer();
		File full = new File(mc.theFilePath()), thumb = new File(mc.theThumbPath());
		// Both files must exist before the delete, so their absence afterwards shows that the
		// delete removed them.
		assertTrue(full.exists() && thumb.exists(), full + " " + thumb);

		String wosid = SiteFixtures.backOffice(site);
		HttpResponse<String> r = site.get("wa/XProDA/delete?id=" + id + "&wosid=" + wosid);
		assertEquals("ok", r.body());
		// No row with the id is left in xt_container.
		assertNull(sql("SELECT id_xt_container FROM xt_container WHERE id_xt_container = ?", id));
		assertFalse(full.exists() || thumb.exists(), full + " " + thumb);
		// Deleting an id that no longer exists still answers "ok".
		assertEquals("ok", site.get("wa/XProDA/delete?id=" + id + "&wosid=" + wosid).body());
	}
}
