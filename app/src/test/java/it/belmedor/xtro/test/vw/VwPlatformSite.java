package it.belmedor.xtro.test.vw;

import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXQ;

import er.extensions.eof.ERXEC;

import it.belmedor.server.admin.tools.PasswordService;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTMetaData;
import it.belmedor.xtro.XTMetaDataModel;
import it.belmedor.xtro.XTMetaDataPreset;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.test.SiteProgram;
import it.belmedor.xtro.utilities.XTClass;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;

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
		// the sites' files in a folder of this run (the Properties' folder is shared by every vw program on the machine)
		System.setProperty("XT.DOCUMENT_ROOT_PATH", java.nio.file.Files.createTempDirectory("vw-repository").toString());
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
		site.setFlagDraft(0);
		// the features start off, as on the template site a dealer site is copied from
		site.setFlagDWA(false);
		site.setFlagECenter(false);
		site.setFlagPluginHybrid(false);
		site.mainLanguageTitle().setTheContent(name);
		metadata(ec, site, "codice_concessionario", code);
		ec.saveChanges();
		return site;
	}

	/** A metadata of a site, typed by its model as the dealer sites' metadata are (a value, or true/false for a flag... key). */
	static XTMetaData metadata(EOEditingContext ec, XTContainer c, String key, String value) {
		XTMetaData m = XTMetaData.createXTMetaData(ec);
		m.setContainer(c);
		m.setTheSecretKey(key);
		m.setModelRelationship(model(ec, key));
		m.setFlagHidden(false);
		if (key.startsWith("flag")) {
			m.setTheBooleanValue(Boolean.parseBoolean(value));
		} else {
			m.setTheValue(value);
		}
		return m;
	}

	/** The model of a metadata key (Boolean for flag... keys, else String), in the one preset of the dealer sites; made on first use. */
	static XTMetaDataModel model(EOEditingContext ec, String key) {
		XTMetaDataModel model = XTMetaDataModel.fetchXTMetaDataModel(ec, XTMetaDataModel.THE_KEY.is(key));
		if (model == null) {
			XTMetaDataPreset preset = XTMetaDataPreset.fetchXTMetaDataPreset(ec, XTMetaDataPreset.THE_KEY.is("vw-dealer"));
			if (preset == null) {
				preset = XTMetaDataPreset.createXTMetaDataPreset(ec);
				preset.setTheKey("vw-dealer");
			}
			model = XTMetaDataModel.createXTMetaDataModel(preset, key);
			model.setTheClassName(key.startsWith("flag") ? Boolean.class.getName() : String.class.getName());
			ec.saveChanges();
		}
		return model;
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

	/** The sections of a dealer site in the default layout position, in position order (fetched afresh). */
	static NSArray<XTContainer> sections(XTContainer dealer) {
		XTContainer d = XTContainer.fetchXTContainer(VwPlatformSite.ec(), dealer.idXTContainer());
		return d._containers(ERXQ.and(XTQ.section(), XTQ.defaultPosition()), XTS.posAscs(), true);
	}

	/** "position:directAction" of each section. */
	static String order(NSArray<XTContainer> sections) {
		StringBuilder b = new StringBuilder();
		for (XTContainer c : sections) {
			b.append(c.thePosition()).append(':').append(c.theDirectAction()).append(' ');
		}
		return b.toString().trim();
	}

	static EOEditingContext ec() {
		return ERXEC.newEditingContext();
	}

	/** Logs in on wa/BE/be with the token scheme of the program's login (md5 of the user's md5 password and the token). */
	static HttpResponse<String> login(SiteProgram site, String username) throws Exception {
		String token = "t" + System.nanoTime();
		String pwd = challenge(username, token);
		return site.get("wa/BE/be?username=" + enc(username) + "&token=" + token + "&pwd=" + pwd);
	}

	/** The login's answer for a user and token. */
	static String challenge(String username, String token) throws Exception {
		String md5 = XTUser.fetchXTUser(ec(), username).theMD5Password();
		return PasswordService.getInstance().encrypt(md5 + token, PasswordService.MDAlgorithm.md5);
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

	/** A GET with one extra request header (e.g. x-forwarded-host, the host a dealer site is found by). */
	static HttpResponse<String> get(SiteProgram site, String path, String header, String value) throws Exception {
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(site.base + path)).header(header, value).GET().build(),
				HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
	}

	/** Follows a link or form action of a page (a path on the program's server). */
	static HttpResponse<String> follow(SiteProgram site, String href) throws Exception {
		return site.get("http://localhost:" + site.port + href);
	}

	/** The action (a full URL) of the form holding the marker text (null: the first form). */
	static String form(SiteProgram site, String html, String marker) {
		int at = marker == null ? html.indexOf("<form") : html.lastIndexOf("<form", html.indexOf(marker));
		Matcher m = Pattern.compile("<form[^>]* action=\"([^\"]*)\"").matcher(html);
		if (at < 0 || !m.find(at)) {
			throw new AssertionError("no form holding " + marker + " in " + html);
		}
		return "http://localhost:" + site.port + m.group(1).replace("&amp;", "&");
	}
}
