/*
 * Starts the bb application on the database named in BbSiteTest, with a section and an active user
 * whose email is also set. The login test reads the section page and sends its login form through
 * RealtrailerFormsTest.submit, filling the u and p fields. It expects the section page back with a
 * welcome for the user. The captcha test checks that three pages load the reCAPTCHA script right
 * before the widget.
 */
package it.belmedor.xtro.test.sites;

import static it.belmedor.xtro.test.sites.RealtrailerFormsTest.submit;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.test.SiteFixtures;
import it.belmedor.xtro.test.SiteProgram;

/** The bb site's login panel sent as a browser sends it, and its captcha pages loading the reCAPTCHA script. */
class BbFormsTest {

	static SiteProgram site;
	static Integer section;

	@BeforeAll
	static void start() throws Exception {
		site = SiteProgram.start(it.belmedor.xtro.bb.Application.class, BbSiteTest.DB);
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer s = SiteFixtures.page(AppSupport.Site(ec), XTClass.SECTION, "Utensili");
		XTUser.createActiveUser(ec, "mario@example.org", "segreta").setTheEmail("mario@example.org");
		ec.saveChanges();
		section = s.idXTContainer();
	}

	@AfterAll
	static void stop() {
		site.stop();
	}

	@Test
	void theLoginPanelLogsTheUserInToHisPage() throws Exception {
		Visitor v = new Visitor(site);
		// The form is read from the fetched page, so the field names u and p must match the
		// panel's inputs.
		String b = submit(v, v.get("wa/viewSection?id=" + section).body(), null, "u", "u", "mario@example.org", "p", "segreta").body();
		assertTrue(b.contains("<h1>Utensili</h1>") && b.contains("Benvenuto mario@example.org"), b);
	}

	@Test
	void theCaptchaPagesLoadTheWidgetsScript() throws Exception {
		for (String page : new String[] { "viewContact", "viewQuote", "viewRegistration" }) {
			// A fresh Visitor for each page, so no page inherits another's cookies.
			String b = new Visitor(site).get("wa/" + page + "?id=" + section).body();
			assertTrue(b.contains("<script src=\"https://www.google.com/recaptcha/api.js\" async defer></script><div class=\"g-recaptcha\""), b);
		}
	}
}
