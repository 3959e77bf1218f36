/*
 * Starts this site's application on its own database and builds a tree under the root. The tree
 * has a section with an image and a section without one; the first section holds a product and a
 * content with an image. Tests fetch the home and the container pages through Visitor. They check
 * the home's body class, the slider's slides, and the background styles built from each image's
 * language, container id and extension. The last test adds a section and a product through the
 * back office's content tree and checks that the public pages list them.
 */
package it.belmedor.xtro.test.sites;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.test.SiteFixtures;
import it.belmedor.xtro.test.SiteProgram;

/**
 * The barbieri site (004_barbieri): it has no DirectAction of its own, so its jobs are the framework's home and
 * section/product/content actions shown with the site's pages (SiteWrapper, Head, HomeSlider, SectionBanner).
 */
class BarbieriSiteTest {

	static final String DB = "xtcms_test_barbieri";
	static SiteProgram site;
	static Integer section, plainSlide, product, content;

	/**
	 * Creates a published child with an Italian title in parent's editing context; the caller
	 * saves.
	 */
	static XTContainer page(XTContainer parent, XTClass clazz, String title) {
		XTContainer c = parent.createContainer(clazz, null);
		c.setIsPublished(true);
		c.title("ita", true).setTheContent(title);
		return c;
	}

	/** A main-language image for the container. */
	static void image(XTContainer c) {
		// Only the record's language and extension are set, and no file; the pages build the image
		// URL from these and the container id, for example "ita-" + id + ".jpg".
		LocalizedMultimediaContent m = c.createLocalizedMultimediaContentsRelationship();
		m.setFlagLanguageCode("ita");
		m.setTheExtension("jpg");
		c.setMainLanguageMultimediaContent(m);
	}

	@BeforeAll
	static void start() throws Exception {
		site = SiteProgram.start(it.belmedor.xtro.barbieri.Application.class, DB);
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer home = AppSupport.Site(ec);
		home.title("ita", true).setTheContent("Filati Barbieri");
		XTContainer sl = page(home, XTClass.SECTION, "Lana merino");
		image(sl);
		XTContainer pl = page(home, XTClass.SECTION, "Cashmere");
		XTContainer p = page(sl, XTClass.PRODUCT, "Gomitolo");
		XTContainer c = page(sl, XTClass.CONTENT, "La filatura");
		c.content("ita", true).setTheContent("<p>Dal 1950</p>");
		image(c);
		ec.saveChanges();
		// The section without an image, whose slide must have no style.
		plainSlide = pl.idXTContainer();
		section = sl.idXTContainer();
		product = p.idXTContainer();
		content = c.idXTContainer();
	}

	@AfterAll
	static void stop() {
		site.stop();
	}

	@Test
	void homeIsMainForTheSiteWithItsSlider() throws Exception {
		HttpResponse<String> r = new Visitor(site).get("wa/default");
		assertEquals(200, r.statusCode());
		String b = r.body();
		assertTrue(b.contains("<title>Filati Barbieri</title>") && b.contains("<h1>Filati Barbieri</h1>"), b);
		// Only the home has the home body class; the page declares its language as "it".
		assertTrue(b.contains("<body class=\"home\">") && b.contains("content=\"it\""), b);
		// each sub-section is a slide; its image (main language) is its background, a slide without one has no style
		assertTrue(b.contains("style=\"background:url(") && b.contains("ita-" + section + ".jpg); background-size:cover; background-position:center 30%;\""), b);
		assertTrue(b.contains("<div class=\"slide\">") && b.contains(">Cashmere<"), b);
		assertTrue(b.contains("wa/viewSection?id=" + plainSlide), b);
	}

	@Test
	void sectionProductAndContentPagesAreNotTheHome() throws Exception {
		Visitor v = new Visitor(site);
		HttpResponse<String> r = v.get("wa/viewSection?id=" + section);
		assertEquals(200, r.statusCode());
		assertTrue(r.body().contains("<h1>Lana merino</h1>") && r.body().contains(">Gomitolo</a>") && r.body().contains(">La filatura</a>"), r.body());
		// Pages other than the home have a plain body tag.
		assertTrue(r.body().contains("<body>") && !r.body().contains("class=\"home\""), r.body());
		r = v.get("wa/viewProduct?id=" + product);
		// The product has no image, so its banner div carries no style.
		assertTrue(r.body().contains("<h1>Gomitolo</h1>") && r.body().contains("<div class=\"banner\">"), "no image, no banner style: " + r.body());
		r = v.get("wa/viewContent?id=" + content);
		assertTrue(r.body().contains("<h1>La filatura</h1>") && r.body().contains("<p>Dal 1950</p>"), r.body());
		// The content's image appears as its banner background, with the same style suffix as the
		// home's slides.
		assertTrue(r.body().contains("ita-" + content + ".jpg); background-size:cover; background-position:center 30%;"), r.body());
	}

	@Test
	void anUnknownContainerIsNotFound() throws Exception {
		HttpResponse<String> r = new Visitor(site).get("wa/viewSection?id=99999");
		assertEquals(404, r.statusCode());
	}

	@Test
	void theContentTreeAddsASectionThatTheHomeListsAndAProductThatTheSectionLists() throws Exception {
		SiteProgram b = site.visitor();
		String wosid = SiteFixtures.backOffice(b);
		// Returns the new section's id, which the next call uses as the product's parent; it
		// shadows the field of the same name.
		int section = SiteFixtures.addFromTree(b, wosid, 1, XTClass.SECTION, "Seta");
		SiteFixtures.addFromTree(b, wosid, section, XTClass.PRODUCT, "Filato di seta");
		Visitor v = new Visitor(site);
		assertTrue(v.get("wa/default").body().contains("wa/viewSection?id=" + section), "the home lists the section");
		String page = v.get("wa/viewSection?id=" + section).body();
		assertTrue(page.contains("<h1>Seta</h1>") && page.contains(">Filato di seta</a>"), page);
	}
}
