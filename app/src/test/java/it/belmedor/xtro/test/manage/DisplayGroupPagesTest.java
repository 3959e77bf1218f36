/*
 * Checks four back-office list pages whose display groups come from their .woo files, by fetching
 * each page over HTTP and reading the rows it prints. Each test saves its own records in a new
 * editing context, then rows logs in again through Admin.login, requests the page by its direct
 * action and collects the text of every paragraph carrying the row class, in page order. The
 * assertions cover the filters and sort orders of each display group. Admin.start launches the
 * program once with its root user, and all tests share it, so records saved by one test remain in
 * the lists of the others.
 */
package it.belmedor.xtro.test.manage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.XTDiscountCoupon;
import it.belmedor.xtro.XTPricingClass;
import it.belmedor.xtro.XTSMSCampaign;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.test.SiteProgram;

/**
 * List pages whose display group comes from their .woo (data source, fetch specification, sort, fetch on load), opened
 * over HTTP with an admin session: site users, SMS campaigns, pricing classes, discount coupons.
 */
class DisplayGroupPagesTest {

	static SiteProgram site;

	@BeforeAll
	static void start() throws Exception {
		site = Admin.start();
	}

	@AfterAll
	static void stop() {
		site.stop();
	}

	/** The texts of the page's {@code <p class="...">} rows, in page order. */
	static List<String> rows(String action, String rowClass) throws Exception {
		// Each call opens a fresh admin session, so the page is fetched after the records saved
		// just before it.
		String page = site.get("wa/XTBEDirectAction/" + action + "?wosid=" + Admin.login(site)).body();
		List<String> rows = new ArrayList<String>();
		// The non-greedy group stops at the first closing tag, so each row is matched on its own;
		// a p tag with other attributes, or a row spanning lines, is not matched.
		Matcher m = Pattern.compile("<p class=\"" + rowClass + "\">(.*?)</p>").matcher(page);
		while (m.find()) {
			rows.add(m.group(1));
		}
		return rows;
	}

	@Test
	void siteUsersListsTheConfirmedVisibleEndUsersOnly() throws Exception {
		EOEditingContext ec = ERXEC.newEditingContext();
		// Only ann stays a confirmed, visible end user; each of the others breaks one rule: bob is
		// unconfirmed, carl hidden, ed at editor level.
		Admin.user(ec, "ann", "ann@example.org");
		Admin.user(ec, "bob", "bob@example.org").setIsConfirmed(false);
		Admin.user(ec, "carl", "carl@example.org").setFlagHidden(true);
		Admin.user(ec, "ed", "ed@example.org").setFlagAccessLevel(XTUser.LEVEL_EDITOR_USER);
		ec.saveChanges();

		List<String> users = rows("siteUsers", "user");
		assertTrue(users.contains("ann"), users.toString());
		// Contains checks instead of equality, because other users may also be listed.
		assertTrue(!users.contains("bob") && !users.contains("carl") && !users.contains("ed"), users.toString());
	}

	@Test
	void smsCampaignsAreListedNewestFirst() throws Exception {
		EOEditingContext ec = ERXEC.newEditingContext();
		// The older campaign is dated one day (86,400,000 ms) back, so newest first puts "Nuovi
		// arrivi" before "Saldi".
		XTSMSCampaign old = XTSMSCampaign.createXTSMSCampaign(ec, new NSTimestamp(System.currentTimeMillis() - 86400000L), "thePhone");
		old.setTheMessage("Saldi");
		XTSMSCampaign recent = XTSMSCampaign.createXTSMSCampaign(ec, new NSTimestamp(), "thePhone");
		recent.setTheMessage("Nuovi arrivi");
		ec.saveChanges();

		assertEquals(List.of("Nuovi arrivi", "Saldi"), rows("listSMSCampaigns", "campaign"));
	}

	@Test
	void pricingClassesAreFetchedWhenThePageOpens() throws Exception {
		EOEditingContext ec = ERXEC.newEditingContext();
		XTPricingClass resellers = XTPricingClass.createXTPricingClass(ec);
		resellers.setTheName("Rivenditori");
		ec.saveChanges();

		List<String> classes = rows("pricingClasses", "pricingClass");
		// "Rivenditori" must be listed and come before "standard", a pricing class the list
		// already holds.
		assertTrue(classes.indexOf("Rivenditori") >= 0 && classes.indexOf("Rivenditori") < classes.indexOf("standard"), classes.toString());
	}

	@Test
	void discountCouponsListsTheMasterCouponsNotDeletedByCode() throws Exception {
		EOEditingContext ec = ERXEC.newEditingContext();
		// Of the four coupons, SUMMER-01 belongs to the master SUMMER and OLD is deleted, so only
		// AUTUMN and SUMMER remain, ordered by code.
		XTDiscountCoupon summer = XTDiscountCoupon.createXTDiscountCoupon(ec, BigDecimal.ZERO);
		summer.setTheDiscountCode("SUMMER");
		XTDiscountCoupon slave = XTDiscountCoupon.createXTDiscountCoupon(ec, BigDecimal.ZERO);
		slave.setTheDiscountCode("SUMMER-01");
		slave.setTheMasterCouponRelationship(summer);
		XTDiscountCoupon old = XTDiscountCoupon.createXTDiscountCoupon(ec, BigDecimal.ZERO);
		old.setTheDiscountCode("OLD");
		old.setFlagDeleted(true);
		XTDiscountCoupon autumn = XTDiscountCoupon.createXTDiscountCoupon(ec, BigDecimal.ZERO);
		autumn.setTheDiscountCode("AUTUMN");
		ec.saveChanges();

		assertEquals(List.of("AUTUMN", "SUMMER"), rows("discountCoupons", "coupon"));
	}
}
