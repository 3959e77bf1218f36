/*
 * Starts the bb application on its own database and builds a top section named home, a section
 * under it, and a content under that. BizzocchiPartsTest.withImage gives the content its image.
 * The test reads the section page, takes the content link's whole href from the HTML and follows
 * it. It then checks that the half banner uses the content's image file as its background.
 */
package it.belmedor.xtro.test.sites;

import static it.belmedor.xtro.test.SiteFixtures.page;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.test.SiteProgram;

/** bb's content page with its HalfBanner: the content's image as the banner's background. */
class BbPartsTest {

	static final String DB = "xtcms_test_bb";
	static SiteProgram site;
	static Integer section, content;

	@BeforeAll
	static void start() throws Exception {
		site = SiteProgram.start(it.belmedor.xtro.bb.Application.class, DB);
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer home = page(AppSupport.Site(ec), XTClass.SECTION, "Benvenuti in officina");
		home.setTheName("home");
		XTContainer s = page(home, XTClass.SECTION, "Servizi");
		XTContainer c = BizzocchiPartsTest.withImage(page(s, XTClass.CONTENT, "Affilatura"));
		ec.saveChanges();
		section = s.idXTContainer();
		content = c.idXTContainer();
	}

	@AfterAll
	static void stop() {
		site.stop();
	}

	@Test
	void contentPageShowsItsHalfBanner() throws Exception {
		Visitor v = new Visitor(site);
		String b = v.get("wa/viewSection?id=" + section).body();
		String link = "wa/viewContent?id=" + content;
		// Takes the whole href, from the quote before the link's first occurrence to the next
		// quote, so any prefix the page writes before wa/ is kept.
		b = v.get(b.substring(b.lastIndexOf("\"", b.indexOf(link)) + 1, b.indexOf("\"", b.indexOf(link)))).body();
		// The background file name is the language, a dash and the content id, followed by the
		// stored extension.
		assertTrue(b.contains("<div class=\"halfbanner\" style=\"background:url(") && b.contains("ita-" + content
				+ ".jpg) no-repeat; background-size: cover; background-repeat: no-repeat; background-position: center center;\">Affilatura</div>"), b);
	}
}
