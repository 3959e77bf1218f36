package it.belmedor.xtro.test.vw;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.CookieManager;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.test.SiteProgram;

/**
 * Test helper for vw's back office: the program started outside development mode (so that the back office asks for a
 * login), its mail to a local GreenMail, dealer sites and their editors put in with the program's own classes, and what a
 * browser reads from a page.
 */
final class VwBack {

	static final String SITE_DB = "xtcms_test_vw";
	/** The test database; -Dxt.test.vw.db=NAME gives these tests their own (for runs beside other test runs). */
	static final String DB = System.getProperty("xt.test.vw.db", SITE_DB);

	static GreenMail smtp;

	private VwBack() {
	}

	/** Starts vw in production mode with its repository in a folder of its own and its mail going to GreenMail. */
	static SiteProgram start() throws Exception {
		int port;
		try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
			port = s.getLocalPort();
		}
		smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		System.setProperty("er.javamail.smtpHost", "127.0.0.1");
		System.setProperty("er.javamail.smtpPort", String.valueOf(port));
		System.setProperty("XT.DOCUMENT_ROOT_PATH", Files.createTempDirectory("xtro-vw").toString());
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (!DB.equals(SITE_DB)) {
			String name = "it/belmedor/xtro/vw/EOModel-Configuration.json";
			Path dir = Files.createTempDirectory("xt-vw");
			Files.createDirectories(dir.resolve(name).getParent());
			try (InputStream in = loader.getResource(name).openStream()) {
				Files.writeString(dir.resolve(name), new String(in.readAllBytes(), StandardCharsets.UTF_8).replace(SITE_DB, DB));
			}
			Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] { dir.toUri().toURL() }, loader) {
				@Override
				public URL getResource(String resource) {
					URL own = findResource(resource);
					return own != null ? own : super.getResource(resource);
				}
			});
		}
		SiteProgram site;
		try {
			site = SiteProgram.start(it.belmedor.xtro.vw.Application.class, DB, false);
		} finally {
			Thread.currentThread().setContextClassLoader(loader);
		}
		// an item of the platform's news for the dealers (its section comes with the program), which a contents manager reads first on login
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer news = XTContainer.containerWithBehaviour(ec, "be-news");
		XTContainer item = XTContainer.InsertContainer(ec, "CONTENT", news, null);
		item.setIsPublished(true);
		item.mainLanguageTitle().setTheContent("Nuovo listino servizi");
		ec.saveChanges();
		return site;
	}

	/** The mails GreenMail received, once there are at least n (polled for at most 10 s: the program sends them in the background). */
	static javax.mail.internet.MimeMessage[] mails(int n) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (smtp.getReceivedMessages().length < n && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		javax.mail.internet.MimeMessage[] m = smtp.getReceivedMessages();
		assertTrue(m.length >= n, "mails received: " + m.length);
		return m;
	}

	static void stop(SiteProgram site) {
		site.stop();
		smtp.stop();
	}

	/**
	 * A dealer site as the program's template gives it: a minisite section under the platform site, named and keyed by
	 * its sitekey, with the legal contents its back office home edits; and its dealer account (admin level, the sitekey in
	 * extraField020).
	 */
	static XTContainer dealerSite(EOEditingContext ec, String sitekey, String dealerEmail) {
		XTUser dealer = user(ec, sitekey, dealerEmail, "Dealer.2024", XTUser.LEVEL_ADMIN_USER);
		dealer.setTheCompanyName("Autosalone " + sitekey);
		XTContainer site = XTContainer.InsertContainer(ec, "SECTION", AppSupport.Site(ec), dealer);
		site.setTheBehaviour(sitekey);
		site.setTheName(sitekey);
		site.setTheSiteURL(sitekey);
		site.setFlagMinisite(true);
		site.setIsPublished(true);
		site.mainLanguageTitle().setTheContent("Autosalone " + sitekey);
		for (String behaviour : new String[] { "Disclaimer", "PIVA", "NewsletterPrivacyConditions", "FormPrivacy", "cookiesPopUp" }) {
			XTContainer c = child(site, "CONTENT", "Hidden", null);
			c.setTheBehaviour(behaviour);
			c.mainLanguageTitle().setTheContent(behaviour);
		}
		ec.saveChanges();
		return site;
	}

	/** A site setting (metadata of the main language) of a container: key, value. */
	static void meta(XTContainer c, String key, String value) {
		it.belmedor.xtro.XTMetaData m = it.belmedor.xtro.XTMetaData.createXTMetaData(c.editingContext());
		m.setContainer(c);
		m.setTheSecretKey(key);
		m.setTheLanguageCode(AppSupport.MainLanguageCode());
		m.setFlagHidden(false);
		m.setDateCreation(new com.webobjects.foundation.NSTimestamp());
		m.setTheValue(value);
	}

	/** A published child of a container of the dealer site, with the site's URL key. */
	static XTContainer child(XTContainer parent, String containerClass, String layoutPosition, String directAction) {
		XTContainer c = XTContainer.InsertContainer(parent.editingContext(), containerClass, parent, null);
		c.setIsPublished(true);
		c.setFlagLayoutPosition(layoutPosition);
		c.setTheDirectAction(directAction);
		c.setTheSiteURL(parent.theSiteURL());
		c.setFlagMinisiteChild(true);
		return c;
	}

	/** A back-office account of a dealer site: enabled, confirmed, with back-office access, the site's key in extraField020. */
	static XTUser user(EOEditingContext ec, String sitekey, String email, String password, int level) {
		XTUser u = XTUser.createActiveUser(ec, email, password);
		u.setTheEmail(email);
		u.setFlagAccessLevel(level);
		u.setFlagAccessBackend(level > XTUser.LEVEL_END_USER ? 1 : 0);
		u.setExtraField020(sitekey);
		return u;
	}

	/** An editor (level editor) of a site with the given roles: contents (extraField001), newsletter (002), requests (003). */
	static XTUser editor(EOEditingContext ec, String sitekey, String email, boolean contents, boolean newsletter, boolean requests) {
		XTUser u = user(ec, sitekey, email, "Editor.2024", XTUser.LEVEL_EDITOR_USER);
		u.setExtraField001(String.valueOf(contents));
		u.setExtraField002(String.valueOf(newsletter));
		u.setExtraField003(String.valueOf(requests));
		return u;
	}

	static String md5(String s) throws Exception {
		return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
	}

	/** The first column of the first row of a query on the test database, as a string (null when no row). */
	static String sql(String query, Object... parameters) throws Exception {
		try (java.sql.Connection c = SiteProgram.database(DB); java.sql.PreparedStatement s = c.prepareStatement(query)) {
			for (int i = 0; i < parameters.length; i++) {
				s.setObject(i + 1, parameters[i]);
			}
			try (java.sql.ResultSet r = s.executeQuery()) {
				return r.next() ? r.getString(1) : null;
			}
		}
	}

	/** The action URL of the form that holds the field whose id is given. */
	static String formOf(HttpResponse<String> page, String id) {
		Matcher m = Pattern.compile("<form[^>]*action=\"([^\"]+)\"[^>]*>(.*?)</form>", Pattern.DOTALL).matcher(page.body());
		while (m.find()) {
			if (m.group(2).contains("id=\"" + id + "\"")) {
				return m.group(1).replace("&amp;", "&");
			}
		}
		throw new AssertionError("no form with " + id + " in " + page.body());
	}

	/** The href of the first link whose text is the given one. */
	static String link(HttpResponse<String> page, String text) {
		Matcher m = Pattern.compile("<a href=\"([^\"]+)\"[^>]*>" + Pattern.quote(text) + "</a>").matcher(page.body());
		assertTrue(m.find(), page.body());
		return m.group(1).replace("&amp;", "&");
	}

	/** The name of the form field (input, select, textarea) whose id is the given one. */
	static String field(HttpResponse<String> page, String id) {
		return attribute(page, id, "name");
	}

	/** An attribute of the form field (input, select, textarea) whose id is the given one. */
	static String attribute(HttpResponse<String> page, String id, String attribute) {
		Matcher m = Pattern.compile("<(?:input|select|textarea)[^>]*\\bid=\"" + Pattern.quote(id) + "\"[^>]*>").matcher(page.body());
		assertTrue(m.find(), "no field " + id + " in " + page.body());
		Matcher n = Pattern.compile("\\b" + attribute + "=\"([^\"]*)\"").matcher(m.group());
		assertTrue(n.find(), m.group());
		return n.group(1);
	}

	/** The value of the option of a pop-up (select with that id) whose text is the given one. */
	static String option(HttpResponse<String> page, String id, String text) {
		Matcher m = Pattern.compile("<select[^>]*\\bid=\"" + Pattern.quote(id) + "\"[^>]*>(.*?)</select>", Pattern.DOTALL).matcher(page.body());
		assertTrue(m.find(), "no pop-up " + id + " in " + page.body());
		Matcher o = Pattern.compile("<option[^>]*value=\"([^\"]*)\"[^>]*>" + Pattern.quote(text) + "</option>").matcher(m.group(1));
		assertTrue(o.find(), m.group());
		return o.group(1);
	}

	/** A browser of its own: its own cookies, paths relative to the application or from the server root. */
	static final class Browser {
		final SiteProgram site;
		final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		HttpResponse<String> page;
		/** The session id the last page carried in its URLs (the back office keeps it there, not in a cookie). */
		String wosid;

		Browser(SiteProgram site) {
			this.site = site;
		}

		URI uri(String path) {
			return URI.create(path.startsWith("http") ? path : path.startsWith("/") ? "http://localhost:" + site.port + path : site.base + path);
		}

		HttpResponse<String> get(String path) throws Exception {
			return read(http.send(HttpRequest.newBuilder(uri(path)).build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8)));
		}

		private HttpResponse<String> read(HttpResponse<String> r) {
			Matcher m = Pattern.compile("(?:wosid=|/wo/)([0-9a-f]{16,})").matcher(r.body());
			if (m.find()) {
				wosid = m.group(1);
			}
			return page = r;
		}

		/** A direct action of the back office (wa/BE/action) in this browser's session. */
		HttpResponse<String> be(String action) throws Exception {
			return get("wa/BE/" + action + (action.contains("?") ? "&" : "?") + "wosid=" + wosid);
		}

		/** Posts url-encoded form values (name, value, ...). */
		HttpResponse<String> post(String path, String... nameValues) throws Exception {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i + 1 < nameValues.length; i += 2) {
				body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(nameValues[i], StandardCharsets.UTF_8)).append('=')
						.append(URLEncoder.encode(nameValues[i + 1], StandardCharsets.UTF_8));
			}
			return read(http.send(HttpRequest.newBuilder(uri(path)).header("Content-Type", "application/x-www-form-urlencoded")
					.POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8)));
		}

		/** Logs in through the back office login (wa/BE/be: username, token, pwd = md5(encrypted password + token)). */
		HttpResponse<String> login(String email, String password) throws Exception {
			return get("wa/BE/be?username=" + URLEncoder.encode(email, StandardCharsets.UTF_8) + "&token=tk42&pwd=" + md5(md5(password) + "tk42"));
		}

		/** Follows the link of the current page whose text is the given one, and the redirection it may answer. */
		HttpResponse<String> click(String text) throws Exception {
			get(link(page, text));
			return follow();
		}

		/** The page a redirection (302) of the current page leads to. */
		HttpResponse<String> follow() throws Exception {
			while (page.statusCode() == 302 && page.headers().firstValue("Location").isPresent()) {
				get(page.headers().firstValue("Location").get());
			}
			return page;
		}

		/**
		 * Submits the form of the current page that holds the button whose id is given, with the fields by id (a check box
		 * checked with the value "on"), and follows the redirection it may answer.
		 */
		HttpResponse<String> submit(String button, String... idValues) throws Exception {
			String[] values = new String[idValues.length + 2];
			for (int i = 0; i + 1 < idValues.length; i += 2) {
				values[i] = field(page, idValues[i]);
				values[i + 1] = "on".equals(idValues[i + 1]) ? attribute(page, idValues[i], "value") : idValues[i + 1];
			}
			values[idValues.length] = field(page, button);
			values[idValues.length + 1] = "1";
			post(formOf(page, button), values);
			return follow();
		}
	}
}
