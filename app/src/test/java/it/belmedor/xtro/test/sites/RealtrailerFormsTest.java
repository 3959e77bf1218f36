/*
 * Runs the site's forms end to end over HTTP, filling each one in as a browser would. A one-time
 * setup builds a small content tree, a site user, a back-office editor and two files on disk, then
 * stores their ids in static fields. Each test fetches a page, fills and sends a form through
 * submit, then checks the reply body, the mail received or the database. submit finds the form
 * with regexes, collects its fields as name/value pairs in page order, lays the caller's pairs
 * over them and sends a POST or a GET; attr reads one quoted attribute. start must run before the
 * tests, and stop shuts down the program and the mail server.
 */
package it.belmedor.xtro.test.sites;

import static it.belmedor.xtro.test.sites.RealtrailerBackOfficeTest.fetch;
import static it.belmedor.xtro.test.sites.RealtrailerBackOfficeTest.itemLink;
import static it.belmedor.xtro.test.sites.RealtrailerBackOfficeTest.link;
import static it.belmedor.xtro.test.sites.RealtrailerBackOfficeTest.login;
import static it.belmedor.xtro.test.sites.RealtrailerBackOfficeTest.page;
import static it.belmedor.xtro.test.sites.RealtrailerBackOfficeTest.wosid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.test.SiteFixtures;
import it.belmedor.xtro.test.SiteProgram;

/**
 * The realtrailer site's forms sent as a browser sends them (every rendered field, empty ones empty): the product
 * search, the contact request with its form groups, the navigation bar; and the back office's delete and
 * sales-network actions.
 */
class RealtrailerFormsTest {

	static SiteProgram site;
	static GreenMail smtp;
	/**
	 * Ids are read only after the containers are saved or, for the files, after file has saved
	 * them; the tests build their URLs and database lookups from them.
	 */
	static Integer rimorchi, contatti, scheda, manuale, listino;

	/**
	 * Sends the first form after the marker that renders this field, as a browser does: its text, hidden and
	 * password inputs with their values (empty ones empty), its selects at their selected (else first) option, its
	 * textareas (a GET form's in the query that replaces its action's); then the given name/value pairs, which replace a field or add a checked box, a clicked button or
	 * the reCAPTCHA widget's answer.
	 */
	static HttpResponse<String> submit(Visitor v, String body, String marker, String field, String... values) throws Exception {
		// The match is non-greedy and uses DOTALL, so a form spanning many lines is matched and
		// each match stops at the nearest closing tag.
		Matcher f = Pattern.compile("<form([^>]*)>(.*?)</form>", Pattern.DOTALL).matcher(body);
		// If a marker is given but not in the body, from is -1, the loop never runs and the
		// assertion below fails.
		int from = marker == null ? 0 : body.indexOf(marker);
		boolean found = false;
		// Forms are tried in order, and each search resumes after the previous form. For example,
		// if the first form lacks q and the second has it, the first pass leaves found false and
		// moves from past the first form, and the second pass finds the right one.
		while (!found && from >= 0 && f.find(from)) {
			// The closing quote is part of the search text, so a field named q is not matched by
			// an input named qx.
			found = f.group(2).contains("name=\"" + field + "\"");
			from = f.end();
		}
		assertTrue(found, "no form with " + field + " in " + body);
		// sent is a flat list of alternating entries: name, value, name, value, so names sit at
		// even indices.
		List<String> sent = new ArrayList<String>();
		Matcher m = Pattern.compile("<input([^>]*)>|<select([^>]*)>(.*?)</select>|<textarea([^>]*)>(.*?)</textarea>", Pattern.DOTALL).matcher(f.group(2));
		while (m.find()) {
			// A missing type attribute reads as "" and counts as a text input. Checkboxes, radios
			// and submit buttons are left out because a browser sends them only when checked or
			// clicked, so the caller adds them through values.
			if (m.group(1) != null && !attr(m.group(1), "type").matches("checkbox|radio|submit")) {
				sent.add(attr(m.group(1), "name"));
				sent.add(attr(m.group(1), "value"));
			} else if (m.group(2) != null) {
				Matcher o = Pattern.compile("<option([^>]*)>").matcher(m.group(3));
				String value = null;
				while (o.find()) {
					// The first option is taken until a tag containing "selected" appears, and
					// each later selected one replaces it. For options A, B (selected), C the
					// value is B. With no options the value stays null.
					if (value == null || o.group(1).contains("selected")) {
						value = attr(o.group(1), "value");
					}
				}
				sent.add(attr(m.group(2), "name"));
				sent.add(value);
			} else if (m.group(4) != null) {
				sent.add(attr(m.group(4), "name"));
				sent.add(m.group(5));
			}
		}
		// Caller pairs are read two at a time, and a trailing name with no value is ignored.
		for (int i = 0; i + 1 < values.length; i += 2) {
			int at = sent.indexOf(values[i]);
			// The even-index check makes sure the match is a field name and not a value that
			// happens to equal it. Only the first field with that name is replaced; otherwise the
			// pair is appended.
			if (at >= 0 && at % 2 == 0) {
				sent.set(at + 1, values[i + 1]);
			} else {
				sent.add(values[i]);
				sent.add(values[i + 1]);
			}
		}
		String action = attr(f.group(1), "action").replace("&amp;", "&");
		// Any method other than get, including a missing one (read as ""), is sent as a POST.
		if (!attr(f.group(1), "method").equalsIgnoreCase("get")) {
			return v.post(action, sent.toArray(new String[0]));
		}
		StringBuilder query = new StringBuilder();
		// Each name and value is URL-encoded as UTF-8, so a space is sent as '+'.
		for (int i = 0; i + 1 < sent.size(); i += 2) {
			query.append(i == 0 ? "?" : "&").append(URLEncoder.encode(sent.get(i), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(sent.get(i + 1), StandardCharsets.UTF_8));
		}
		// a GET form's data replaces the query of its action
		return v.get(action.replaceAll("\\?.*", "") + query);
	}

	private static String attr(String tag, String name) {
		// The leading whitespace keeps name from matching inside data-name. Only double-quoted
		// values are read, and a missing attribute gives "".
		Matcher m = Pattern.compile("\\s" + name + "=\"([^\"]*)\"").matcher(tag);
		return m.find() ? m.group(1).replace("&amp;", "&") : "";
	}

	@BeforeAll
	static void start() throws Exception {
		smtp = Visitor.smtp();
		SiteFixtures.recaptcha();
		// Uses the back-office test's database name, so both classes work on the same database.
		site = SiteProgram.start(it.belmedor.xtro.realtrailer.Application.class, RealtrailerBackOfficeTest.DB);
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer s = AppSupport.Site(ec);
		XTContainer fams = page(s, XTClass.SECTION, "Famiglie");
		fams.setTheBehaviour("famiglie");
		XTContainer rim = page(fams, XTClass.SECTION, "Rimorchi");
		XTContainer tipi = page(s, XTClass.SECTION, "Tipi");
		tipi.setTheBehaviour("tipi");
		XTContainer cat = page(s, XTClass.PRODUCT_CATALOG, "Catalogo");
		// The only product with code RA-100 and brand Beta; the second product has brand Alfa and
		// no type. The search test tells the two apart by these values.
		XTContainer a = RealtrailerSiteTest.product(cat, "Rimorchio agricolo", rim, page(tipi, XTClass.SECTION, "Ribaltabile"), "Beta");
		a.product().setTheProductorCode("RA-100");
		RealtrailerSiteTest.product(cat, "Rimorchio stradale", rim, null, "Alfa");
		// A content page under the product; the back-office test deletes it and checks by this id
		// that the row is gone.
		XTContainer sc = page(a, XTClass.CONTENT, "Scheda");
		XTContainer c = page(s, XTClass.SECTION, "Contatti");
		XTContainer rete = page(s, XTClass.SECTION, "Rete vendita");
		rete.setTheBehaviour("ReteVendita");
		XTContainer.CheckIntegrity(page(rete, XTClass.RESELLER, "Mario Rossi"));
		// The back-office test submits the sales-network form with its default choice and then
		// expects Lombardia in the responsible list.
		page(rete, XTClass.SECTION, "Lombardia").setFlagLayoutPosition("hidden");
		XTContainer area = page(s, XTClass.SECTION, "Area riservata");
		area.setTheDirectActionName("viewAreaRiservata");
		XTContainer mine = page(area, XTClass.SECTION, "luca@example.org");
		mine.setUserManaged(true);
		mine.addToTheUsersRelationship(XTUser.createActiveUser(ec, "luca@example.org", "segreta"));
		// The back-office editor that login uses; it needs backend access and the editor level.
		XTUser editor = XTUser.createActiveUser(ec, RealtrailerBackOfficeTest.EDITOR, "redazione");
		editor.setFlagAccessBackend(1);
		editor.setFlagAccessLevel(XTUser.LEVEL_EDITOR_USER);
		// Everything is saved before the files are created and before any id is read.
		ec.saveChanges();
		manuale = RealtrailerSiteTest.file(a, "Manuale", "txt", "manuale d'uso").idXTContainer();
		listino = RealtrailerSiteTest.file(mine, "Listino", "txt", "listino prezzi").idXTContainer();
		rimorchi = rim.idXTContainer();
		contatti = c.idXTContainer();
		scheda = sc.idXTContainer();
	}

	@AfterAll
	static void stop() {
		site.stop();
		smtp.stop();
	}

	@Test
	void theProductSearchFindsAProductByItsCode() throws Exception {
		Visitor v = new Visitor(site);
		String b = v.get("wa/viewProductsList?id=" + rimorchi).body();
		// With a null marker the first form that has a q field is used; only q is overridden.
		b = submit(v, b, null, "q", "q", "RA-100").body();
		assertEquals("Rimorchio agricolo", RealtrailerSiteTest.titles(b, "products"), b);
		// The second search is sent from the result page's own form, so it carries whatever that
		// form renders plus brand=Alfa.
		assertEquals("Rimorchio stradale", RealtrailerSiteTest.titles(submit(v, b, null, "q", "brand", "Alfa").body(), "products"));
	}

	@Test
	void theContactPageShowsItsBarAndFormGroupsAndMailsTheRequest() throws Exception {
		Visitor v = new Visitor(site);
		String b = v.get("wa/viewContacts?id=" + contatti).body();
		assertTrue(b.contains("<nav class=\"navbar navbar-default\">") && b.contains("data-target=\".navbar-collapse-BSNavBar\"")
				&& b.contains("<div class=\"collapse navbar-collapse navbar-collapse-BSNavBar\"><p class=\"famiglie\"><a "), b);
		assertTrue(b.contains("<div class=\"form-group\"><label>Email</label>\n<div class=\"input-group\"><span class=\"input-group-addon\">@</span><input type=\"email\" name=\"f_email\"/>")
				&& b.contains("<label>Richiesta</label>"), b);
		assertTrue(b.contains("<script src=\"https://www.google.com/recaptcha/api.js\" async defer></script><div class=\"g-recaptcha\""), b);
		// The form renders no field for the reCAPTCHA answer, so g-recaptcha-response is appended
		// as a new pair; the other three replace rendered fields.
		HttpResponse<String> r = submit(v, b, null, "f_richiesta", "f_email", "gino@example.org", "f_oggetto", "Preventivo", "f_richiesta",
				"Un rimorchio", "g-recaptcha-response", "risposta");
		assertEquals("ok", r.body());
		// Waits up to 10 seconds for one message to reach the mail server.
		assertTrue(smtp.waitForIncomingEmail(10000, 1));
		assertTrue(GreenMailUtil.getBody(smtp.getReceivedMessages()[0]).contains("Oggetto: Preventivo"));
	}

	@Test
	void theBackOfficeDeletesFilesAndArticlesAndLinksTheResponsible() throws Exception {
		Visitor v = new Visitor(site);
		String b = v.get(link(login(v), null, "Rimorchi")).body();
		b = v.get(link(b, "edit", "Rimorchio agricolo")).body();
		// Each deletion is checked twice: the row is gone from the database and the item is gone
		// from the page.
		b = v.get(itemLink(b, "Manuale", "delete")).body();
		assertTrue(fetch(manuale) == null && !b.contains("Manuale"), b);
		b = v.get(itemLink(b, "articolo", "delete")).body();
		assertTrue(fetch(scheda) == null && !b.contains("<li>articolo"), b);
		// The session id from the back office is reused to reach its direct actions by URL.
		String sid = wosid(b);
		b = v.get(link(v.get("wa/reteVenditaList?wosid=" + sid).body(), "edit", "Mario Rossi")).body();
		// Because submit leaves out submit inputs, the clicked Aggiungi button is passed as the
		// responsabile pair.
		b = submit(v, b, null, "regioneResponsabile", "responsabile", "Aggiungi").body();
		assertTrue(b.contains("<ul class=\"responsabile\"><li>Lombardia "), b);
		XTContainer linked = fetch("Mario Rossi");
		// The link is stored as a container whose alias is the reseller, and its layout position
		// is expected to be Responsabile.
		assertEquals("Responsabile", XTContainer.fetchXTContainers(ERXEC.newEditingContext(), XTContainer.ALIAS_CONTAINER.eq(linked), null).get(0).flagLayoutPosition());
		// Cutting the body at the responsabile list makes itemLink find the Lombardia remove link
		// there and not earlier in the page.
		b = v.get(itemLink(b.substring(b.indexOf("class=\"responsabile\"")), "Lombardia", "remove")).body();
		assertTrue(b.contains("<ul class=\"responsabile\"></ul>"), b);
		b = v.get("wa/gestioneAreaRiservata?wosid=" + sid).body();
		// The reply is not read; the deletion is checked only in the database.
		v.get(itemLink(b, "Listino", "delete"));
		assertNull(fetch(listino));
	}
}
