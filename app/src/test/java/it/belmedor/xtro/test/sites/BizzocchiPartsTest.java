/*
 * Seeds a home with a child section, and that section holds another section; each of the three
 * gets an Italian jpg image. The test checks that the home and the section page render each image
 * as a CSS background, named by language code and container id. Each container's own image sits
 * behind its title, and its children's images sit behind their links.
 */
package it.belmedor.xtro.test.sites;

import static it.belmedor.xtro.test.SiteFixtures.page;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.test.SiteProgram;

/** bizzocchi's home (HPImage: the home's image, HPAdv: its children) and section page (SectionHeader, Sector1: its children), each with the image's background. */
class BizzocchiPartsTest {

	static final String DB = "xtcms_test_bizzocchi";
	static SiteProgram site;
	static Integer home, ovens, pizza;

	/**
	 * Adds an Italian jpg multimedia content and makes it the main one. The pages are expected to
	 * reference it by a file name ending ita-<id>.jpg, so container 12 gives ita-12.jpg.
	 */
	static XTContainer withImage(XTContainer c) {
		LocalizedMultimediaContent m = c.createLocalizedMultimediaContentsRelationship();
		m.setFlagLanguageCode("ita");
		m.setTheExtension("jpg");
		c.setMainLanguageMultimediaContent(m);
		return c;
	}

	@BeforeAll
	static void start() throws Exception {
		site = SiteProgram.start(it.belmedor.xtro.bizzocchi.Application.class, DB);
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer h = withImage(page(AppSupport.Site(ec), XTClass.SECTION, "Benvenuti da Marzolla"));
		h.setTheName("home");
		XTContainer s = withImage(page(h, XTClass.SECTION, "Forni"));
		XTContainer p = withImage(page(s, XTClass.SECTION, "Pizzeria"));
		ec.saveChanges();
		home = h.idXTContainer();
		ovens = s.idXTContainer();
		pizza = p.idXTContainer();
	}

	@AfterAll
	static void stop() {
		site.stop();
	}

	@Test
	void homeAndSectionShowTheirImagesAsBackgrounds() throws Exception {
		Visitor v = new Visitor(site);
		String b = v.get("wa/default").body();
		// The home's own image is centred behind its title; each child's image is aligned top
		// centre behind a link.
		assertTrue(b.contains("<div class=\"hpimage\" style=\"background:url(") && b.contains("ita-" + home + ".jpg); background-size:cover; background-position:center;\">Benvenuti da Marzolla</div>"), b);
		assertTrue(b.contains("<div class=\"adv\" style=\"background:url(") && b.contains("ita-" + ovens + ".jpg); background-size:cover; background-position:top center;\"><a"), b);
		String link = "wa/viewSection?id=" + ovens;
		// Follows the link as rendered rather than rebuilding it. It takes the whole quoted
		// attribute around the first occurrence of the section link, searching back and forward
		// for the enclosing quotes, so any extra query parameters are kept.
		b = v.get(b.substring(b.lastIndexOf("\"", b.indexOf(link)) + 1, b.indexOf("\"", b.indexOf(link)))).body();
		assertTrue(b.contains("<div class=\"sectionheader\" style=\"background:url(") && b.contains("ita-" + ovens + ".jpg); background-size:cover; background-position:center;\">Forni</div>"), b);
		assertTrue(b.contains("<div class=\"sector\" style=\"background:url(") && b.contains("ita-" + pizza + ".jpg); background-size:cover; background-position:top center;\"><a")
				&& b.contains(">Pizzeria</a></div>"), b);
	}
}
