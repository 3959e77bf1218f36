/*
 * Tests back-office settings against a site started once for the class: global variables, string
 * translations, broadcast messages between sessions, the login audit trail, daily hit counters and
 * event calendar fields. Requests go through the SiteProgram's get and post, with an admin session
 * id from Admin.login passed as wosid. submit() posts a form found by its id in a page already
 * fetched. Results are checked with count() on a direct database connection, polling where the
 * site writes them in the background.
 */
package it.belmedor.xtro.test.manage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTCounter;
import it.belmedor.xtro.XTEvent;
import it.belmedor.xtro.XTStringLocalizable;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.test.SiteProgram;
import it.belmedor.xtro.utilities.XtroProperties;

/** Events, site settings (global variables, string translations), sessions and broadcast messages, statistics and audit trail. */
class SiteSettingsTest {

	static SiteProgram site;

	@BeforeAll
	static void start() throws Exception {
		site = Admin.start();
	}

	@AfterAll
	static void stop() {
		site.stop();
	}

	/**
	 * A new connection on each call; returns the first column of the first row.
	 */
	static int count(String sql) throws Exception {
		try (Connection c = SiteProgram.database(Admin.DB); ResultSet r = c.createStatement().executeQuery(sql)) {
			r.next();
			return r.getInt(1);
		}
	}

	/** Posts the form of that id on the page with the given fields (name, value ...). */
	static HttpResponse<String> submit(String page, String formId, String... fields) throws Exception {
		// The action attribute must come before id in the form tag for this pattern to match, and
		// formId is read as part of a regular expression.
		Matcher m = Pattern.compile("<form[^>]*action=\"([^\"]+)\"[^>]*id=\"" + formId + "\"").matcher(page);
		assertTrue(m.find(), "no form " + formId + " in " + page);
		// Turns the HTML-escaped &amp; in the action URL back into & before posting the name/value
		// pairs.
		return site.post(m.group(1).replace("&amp;", "&"), fields);
	}

	@Test
	void aGlobalVariableIsAddedOnceUnderAFreeNameAndReadAtOnce() throws Exception {
		// Without a session the page is refused.
		assertEquals(403, site.get("wa/XTBEDirectAction/globalVars").statusCode());
		assertEquals(null, XtroProperties.globalVars().get("shopPhone"));

		String page = site.get("wa/XTBEDirectAction/globalVars?wosid=" + Admin.login(site)).body();
		page = submit(page, "addVar", "newKey", "shopPhone", "newValue", "051 123456", "add", "Add").body();
		assertTrue(page.contains("Variabile shopPhone aggiunta!") && page.contains("shopPhone=051 123456"), page);
		assertEquals("051 123456", XtroProperties.globalVars().get("shopPhone"));

		// Adding the same name again is refused as already in use.
		page = submit(page, "addVar", "newKey", "shopPhone", "newValue", "051 000", "add", "Add").body();
		assertTrue(page.contains("già in uso"), page);
		// urlSito is a reserved name and is refused.
		page = submit(page, "addVar", "newKey", "urlSito", "newValue", "http://shop.example", "add", "Add").body();
		assertTrue(page.contains("riservato"), page);
		// Only the first variable reached the table; this check assumes the table started empty.
		assertEquals(1, count("SELECT COUNT(*) FROM XTGlobalVar"));
	}

	@Test
	void aTranslationIsUpdatedByItsIdAndABadIdIsAnError() throws Exception {
		EOEditingContext ec = ERXEC.newEditingContext();
		XTStringLocalizable s = XTStringLocalizable.createXTStringLocalizable(ec, "Shop.title", "ita", "Negozio");
		ec.saveChanges();
		String wosid = Admin.login(site);
		// The translation is found by primary key, and the new value comes in the query string.
		HttpResponse<String> r = site.get("wa/XTAjaxAdminDirectAction/updateStringLocalizable?id=" + s.primaryKey() + "&value=Bottega&wosid=" + wosid);
		assertEquals("ok", r.body());
		assertEquals(1, count("SELECT COUNT(*) FROM XTStringLocalizable WHERE theKey = 'Shop.title' AND theValue = 'Bottega'"));
		// An id that is not a key gives status 500 with the body error.
		r = site.get("wa/XTAjaxAdminDirectAction/updateStringLocalizable?id=none&value=Bottega&wosid=" + wosid);
		assertEquals(500, r.statusCode());
		assertEquals("error", r.body());
	}

	@Test
	void aBroadcastMessageReachesTheChosenSessionUntilRemoved() throws Exception {
		String mine = Admin.login(site);
		String other = Admin.login(site);
		String manager = site.get("wa/XTBEDirectAction/sessionsManager?wosid=" + mine).body();
		// The sessions manager has one form per session, with the session id as the form id, so
		// the message goes only to the other session.
		submit(manager, other, "message", "Restart at six", "send", "Send");

		assertTrue(site.get("wa/XTBEDirectAction/broadcastMessages?wosid=" + other).body().contains("<p class=\"message\">Restart at six</p>"));
		// The sending session gets an empty body.
		assertEquals("", site.get("wa/XTBEDirectAction/broadcastMessages?wosid=" + mine).body());
		// Removed by its URL-encoded text.
		assertEquals("ok", site.get("wa/XTBEDirectAction/removeBroadcastMessage?message=Restart%20at%20six&wosid=" + other).body());
		assertEquals("", site.get("wa/XTBEDirectAction/broadcastMessages?wosid=" + other).body());
	}

	@Test
	void anAdminLoginIsAuditedAndPageHitsAreCountedPerDay() throws Exception {
		String wosid = Admin.login(site);
		String audit = "SELECT COUNT(*) FROM XTLogger WHERE theOperation = 'Login' AND theDescription = 'Backend access session: " + wosid + "'";
		// The audit row is written in the background, so this polls for up to 60 s.
		long end = System.currentTimeMillis() + 60000;
		while (count(audit) == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(200);
		}
		assertEquals(1, count(audit));

		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer home = AppSupport.Site(ec);
		// Two hits on the same day add up in one row per container and day.
		XTCounter.hit(home);
		XTCounter.hit(home);
		GregorianCalendar today = new GregorianCalendar();
		// Rows are keyed by year and day of year from the local calendar.
		assertEquals(1, count("SELECT COUNT(*) FROM XTCounter WHERE idXTContainer = " + home.idXTContainer() + " AND theHitCount = 2 AND theYear = "
				+ today.get(GregorianCalendar.YEAR) + " AND theDayOfYear = " + today.get(GregorianCalendar.DAY_OF_YEAR)));
	}

	@Test
	void adminLoginsInARowAreAuditedTogether() throws Exception {
		String audit = "SELECT COUNT(*) FROM XTLogger WHERE theOperation = 'Login' AND theDescription IN ('Backend access session: " + Admin.login(site)
				+ "', 'Backend access session: " + Admin.login(site) + "', 'Backend access session: " + Admin.login(site) + "')";
		// the audit thread rests 7 s when it has nothing to save
		long end = System.currentTimeMillis() + 12000;
		// The 12 s limit covers one idle pause of the audit thread with some margin.
		while (count(audit) < 3 && System.currentTimeMillis() < end) {
			Thread.sleep(200);
		}
		assertEquals(3, count(audit));
	}

	@Test
	void anEventAddedFromTheBackOfficeGetsItsCalendarFields() throws Exception {
		// class=EVENT makes the new container an event; a status below 400 also accepts redirects.
		HttpResponse<String> r = site.get("wa/XTBEDirectAction/addContainers?class=EVENT&id=1&titles=Open%20day&wosid=" + Admin.login(site));
		assertTrue(r.statusCode() < 400, r.statusCode() + " " + r.body());

		EOEditingContext ec = ERXEC.newEditingContext();
		// fetchRequired fails unless exactly one title has this content.
		LocalizedTitle title = LocalizedTitle.fetchRequiredLocalizedTitle(ec, LocalizedTitle.THE_CONTENT.is("Open day"));
		XTContainer container = title.container();
		assertTrue(container.isEvent());
		XTEvent event = container.theEvent();
		assertNotNull(event);
		// Calendar months start at zero, so MARCH is stored as 2; the start day is a Friday, which
		// Calendar numbers 6.
		event.setTheDateStart(new NSTimestamp(new GregorianCalendar(2027, GregorianCalendar.MARCH, 5, 10, 0).getTime()));
		event.setTheDateEnd(new NSTimestamp(new GregorianCalendar(2027, GregorianCalendar.MARCH, 7, 18, 0).getTime()));
		// Saving fills the day, month, year and weekday columns from the start and end dates.
		ec.saveChanges();
		assertEquals(1, count("SELECT COUNT(*) FROM xt_event WHERE id_xt_container = " + container.idXTContainer()
				+ " AND the_day_of_month = 5 AND the_month = 2 AND the_year = 2027 AND the_day_of_month_end = 7 AND the_day_of_week = 6"));
	}
}
