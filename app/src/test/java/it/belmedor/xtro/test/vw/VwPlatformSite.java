package it.belmedor.xtro.test.vw;

import java.io.InputStream;
import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.eof.ERXEC;

import it.belmedor.server.admin.tools.PasswordService;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTMetaData;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.test.SiteProgram;
import it.belmedor.xtro.utilities.XTClass;

/**
 * Test helper for the vw platform tests: starts the vw program in production mode (its database comes from the
 * test resource EOModel-Configuration.json), puts users and dealer sites in with the program's own classes,
 * logs in through wa/BE/be and follows the links of the pages it shows.
 */
final class VwPlatformSite {

	/** The test database the test resource names (the program uses that one). */
	static final String DB = database();

	private VwPlatformSite() {
	}

	private static String database() {
		try (InputStream in = VwPlatformSite.class.getResourceAsStream("/it/belmedor/xtro/vw/EOModel-Configuration.json")) {
			Matcher m = Pattern.compile("3306/(\\w+)").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			m.find();
			return m.group(1);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static SiteProgram start() throws Exception {
		// the keys the users' uid and password are encrypted with: deployment settings the site's Properties leave out
		System.setProperty("it.belmedor.xtro.blowfishCrypterKey", "vw-platform-test-key");
		System.setProperty("it.belmedor.xtro.pwdCrypterKey", "vw-platform-test-pwd-key");
		return SiteProgram.start(it.belmedor.xtro.vw.Application.class, DB, false);
	}

	/** A back-office user of the given access level (XTUser.LEVEL_...) with the given site key. */
	static XTUser user(EOEditingContext ec, String username, String password, int level, String sitekey) {
		XTUser u = XTUser.createActiveUser(ec, username, password);
		u.setTheEmail(username + "@dealer.example");
		u.setFlagAccessLevel(level);
		u.setFlagAccessBackend(1);
		u.setExtraField020(sitekey);
		u.setTheCompanyName(sitekey);
		ec.saveChanges();
		return u;
	}

	/** A dealer minisite (version 2) under the program's site, its dealer code in the codice_concessionario metadata, and its dealer account (level 20). */
	static XTContainer dealer(EOEditingContext ec, String sitekey, String code, String name) {
		XTUser admin = user(ec, "admin-" + code, "pw" + code, XTUser.LEVEL_ADMIN_USER, sitekey);
		XTContainer site = AppSupport.Site(ec).createContainer(XTClass.SECTION, admin, true);
		site.setFlagMinisite(true);
		site.setTheName(sitekey);
		site.setTheBehaviour(sitekey);
		site.setTheSiteURL(sitekey);
		site.setTheDealerCode(code);
		site.setTheVersion(2);
		// the features start off, as on the template site a dealer site is copied from
		site.setFlagDWA(false);
		site.setFlagECenter(false);
		site.setFlagPluginHybrid(false);
		site.mainLanguageTitle().setTheContent(name);
		metadata(ec, site, "codice_concessionario", code);
		ec.saveChanges();
		return site;
	}

	static XTMetaData metadata(EOEditingContext ec, XTContainer c, String key, String value) {
		XTMetaData m = XTMetaData.createXTMetaData(ec);
		m.setContainer(c);
		m.setTheSecretKey(key);
		m.setFlagHidden(false);
		m.setTheValue(value);
		return m;
	}

	/** A section under a container with the given direct action (and behaviour, if any). */
	static XTContainer section(XTContainer parent, String directAction, String behaviour, String title) {
		XTContainer s = parent.createContainer(XTClass.SECTION, null, true);
		s.setFlagDraft(0);
		s.setTheDirectAction(directAction);
		s.setTheBehaviour(behaviour);
		s.setTheSiteURL(parent.theSiteURL());
		s.mainLanguageTitle().setTheContent(title);
		parent.editingContext().saveChanges();
		return s;
	}

	static EOEditingContext ec() {
		return ERXEC.newEditingContext();
	}

	/** Logs in on wa/BE/be with the token scheme of the program's login (md5 of the stored password and the token). */
	static HttpResponse<String> login(SiteProgram site, String username) throws Exception {
		EOEditingContext ec = ec();
		String encrypted = XTUser.fetchXTUser(ec, username).theEncryptedPassword();
		String token = "t" + System.nanoTime();
		String pwd = PasswordService.getInstance().encrypt(encrypted + token, PasswordService.MDAlgorithm.md5);
		return site.get("wa/BE/be?username=" + enc(username) + "&token=" + token + "&pwd=" + pwd);
	}

	static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	/** The href of the first link whose text is the given one, after the marker text (null: from the start). */
	static String link(String html, String marker, String text) {
		int from = marker == null ? 0 : html.indexOf(marker);
		if (from < 0) {
			throw new AssertionError("no " + marker + " in " + html);
		}
		Matcher m = Pattern.compile("<a href=\"([^\"]*)\"[^>]*>" + Pattern.quote(text) + "</a>").matcher(html);
		if (!m.find(from)) {
			throw new AssertionError("no link " + text + " after " + marker + " in " + html);
		}
		return m.group(1).replace("&amp;", "&");
	}

	/** Follows a link or form action of a page (a path on the program's server). */
	static HttpResponse<String> follow(SiteProgram site, String href) throws Exception {
		return site.get("http://localhost:" + site.port + href);
	}

	/** The action (a full URL) of the first form after the marker text. */
	static String form(SiteProgram site, String html, String marker) {
		int from = marker == null ? 0 : html.indexOf(marker);
		Matcher m = Pattern.compile("<form[^>]* action=\"([^\"]*)\"").matcher(html);
		if (from < 0 || !m.find(from)) {
			throw new AssertionError("no form after " + marker + " in " + html);
		}
		return "http://localhost:" + site.port + m.group(1).replace("&amp;", "&");
	}

	/** The name of the first input after the marker text. */
	static String field(String html, String marker) {
		int from = marker == null ? 0 : html.indexOf(marker);
		Matcher m = Pattern.compile("<input[^>]* name=\"([^\"]*)\"").matcher(html);
		if (from < 0 || !m.find(from)) {
			throw new AssertionError("no input after " + marker + " in " + html);
		}
		return m.group(1);
	}
}
