/*
 * Starts the tg program on its own database, builds a Rimorchi section with two sub-sections,
 * Agricoli and Stradali, all at layout position Center, and keeps two ids. The single test opens
 * the parent section, follows its link to Agricoli, and checks that page's breadcrumb path and
 * sub-section bar, in which its own entry is marked active.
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

/** tg's section pages with their Breadcrumbs (the page's path) and Subnav (the sub-sections of the page's parent, the page's own marked). */
class TgPartsTest {

	static final String DB = "xtcms_test_tg";
	static SiteProgram site;
	static Integer trailers, farm;

	/**
	 * Every section here is created at layout position Center.
	 */
	static XTContainer section(XTContainer parent, String title) {
		XTContainer c = page(parent, XTClass.SECTION, title);
		c.setFlagLayoutPosition("Center");
		return c;
	}

	@BeforeAll
	static void start() throws Exception {
		site = SiteProgram.start(it.belmedor.xtro.tg.Application.class, DB);
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer t = section(AppSupport.Site(ec), "Rimorchi");
		XTContainer f = section(t, "Agricoli");
		section(t, "Stradali");
		ec.saveChanges();
		trailers = t.idXTContainer();
		farm = f.idXTContainer();
	}

	@AfterAll
	static void stop() {
		site.stop();
	}

	@Test
	void sectionPageShowsItsPathAndItsParentsSubsections() throws Exception {
		Visitor v = new Visitor(site);
		String b = v.get("wa/viewSection?id=" + trailers).body();
		String link = "wa/viewSection?id=" + farm;
		assertTrue(b.contains("<ol class=\"breadcrumbs\"><li class=\"first\">") && b.contains(">Agricoli</a>"), b);
		// Follows the Agricoli link exactly as the page writes it, taking the text between the
		// quote before the link and the quote after it. For href="x/wa/viewSection?id=5&lang=ita"
		// this gives x/wa/viewSection?id=5&lang=ita.
		b = v.get(b.substring(b.lastIndexOf("\"", b.indexOf(link)) + 1, b.indexOf("\"", b.indexOf(link)))).body();
		assertTrue(b.contains("wa/viewSection?id=" + trailers + "&lang=ita\" title=\"Rimorchi\">Rimorchi</a></li><li>") && b.contains(">Agricoli</a></li></ol>"), b);
		// Agricoli is the active span with no link of its own, while Stradali is a plain span that
		// has a link.
		assertTrue(b.contains("<div class=\"subnav\"><div class = \"row\"><span class=\"section-link section-active\">") && b.contains(">Agricoli</a></span>")
				&& b.contains("<span class=\"section-link\"><a") && b.contains(">Stradali</a></span></div></div>"), b);
	}
}
