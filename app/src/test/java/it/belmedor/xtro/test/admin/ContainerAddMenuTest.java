/*
 * Checks the container editor's add menu end to end. start creates a published CONTENT container
 * straight through the model, and a logged-in root then adds two sections under the site and
 * uploads an image under that content. Each result is read back with SQL and from the public page
 * seen by a browser with no session.
 */
package it.belmedor.xtro.test.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.test.SiteProgram;

/** The container editor's add menu (XTAddActionsToContainer): children by class and count, an image uploaded as a child. */
class ContainerAddMenuTest {

	static SiteProgram site;
	/**
	 * Id of the published CONTENT container made in start, which becomes the parent of the
	 * uploaded image.
	 */
	static int content;

	@BeforeAll
	static void start() throws Exception {
		site = Admin.start();
		Admin.user("root", "Root.2024", XTUser.LEVEL_SUPER_ADMIN_USER, true);
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer c = AppSupport.Site(ec).createContainer(XTClass.CONTENT, null);
		c.setIsPublished(true);
		ec.saveChanges();
		content = c.idXTContainer();
	}

	@AfterAll
	static void stop() {
		site.stop();
	}

	@Test
	void childrenAreAddedByClassAndAnUploadedImageShowsOnTheParentsPage() throws Exception {
		Admin.Browser b = Admin.login(site, "root", "Root.2024");
		HttpResponse<String> editor = b.get(Admin.link(b.home, "site"));

		// two sections from the site's add menu: the last one opens in the editor
		HttpResponse<String> section = b.post(Admin.form(editor, "SECTION"), "count", "2", "SECTION", "Section");
		// The first container heading on the returned page gives the opened section's id.
		String id = Admin.all("<h1 class=\"container\">(\\d+) SECTION", section.body()).get(0);
		// The site container is expected to have id 1, so both the parent check and the section
		// count use 1.
		assertEquals("1", Admin.sql("SELECT id_parent_container FROM xt_container WHERE id_xt_container = ?", id));
		assertEquals("2", Admin.sql("SELECT COUNT(*) FROM xt_container WHERE id_parent_container = 1 AND flag_container_class = 'SECTION'"));

		// an image, published, from the content's add menu
		editor = b.get(Admin.link(editor, "c" + content));
		// Posts a 60 by 40 PNG as published through ContainerEditorTest's multipart helper, to the
		// form that holds uploadImage.
		HttpResponse<String> image = ContainerEditorTest.multipart(b, Admin.form(editor, "uploadImage"), "filepath", "gru.png", Admin.png(60, 40), "published", "true",
				"uploadImage", "Upload image");
		id = Admin.all("<h1 class=\"container\">(\\d+) MULTIMEDIA_CONTENT", image.body()).get(0);
		assertEquals("" + content, Admin.sql("SELECT id_parent_container FROM xt_container WHERE id_xt_container = ?", id));
		// A browser with no session only sees published content. The img src must name the
		// multimedia action for the new id, with the query's & escaped as &amp;.
		String page = new Admin.Browser(site).get("wa/viewContent?id=" + content).body();
		assertTrue(page.contains("<img alt=\"gru.png\" src=\"/cgi-bin/WebObjects/edilmatic.woa/wa/XTDirectAction/viewMultimediaContent?id=" + id + "&amp;"), page);
	}
}
