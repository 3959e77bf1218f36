package it.belmedor.xtro.test.admin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.XTModule;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.test.SiteProgram;

/** Test helper for the back office: users put in with the program's own classes, and what a browser reads from a page. */
final class Admin {

	/** The test database: the one the site's EOModel-Configuration-dev.json names. */
	static final String DB = database();

	private static String database() {
		try (java.io.InputStream in = Admin.class.getResourceAsStream("/it/belmedor/xtro/edilmatic/EOModel-Configuration-dev.json")) {
			Matcher m = Pattern.compile(":3306/(\\w+)").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			m.find();
			return m.group(1);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private Admin() {
	}

	/** Starts the edilmatic program with its repository in a folder of its own (&lt;tmp&gt;/repository). */
	static SiteProgram start() throws Exception {
		System.setProperty("XT.DOCUMENT_ROOT_PATH", java.nio.file.Files.createTempDirectory("xtro").resolve("repository").toString());
		return SiteProgram.start(it.belmedor.xtro.edilmatic.Application.class, DB);
	}

	/** A user of the given access level (XTUser.LEVEL_...), enabled, confirmed, with back office access unless endUser. */
	static XTUser user(String username, String password, int level, boolean root) {
		EOEditingContext ec = ERXEC.newEditingContext();
		XTUser u = XTUser.createActiveUser(ec, username, password);
		u.setTheEmail(username + "@edilmatic.example");
		u.setFlagAccessLevel(level);
		u.setFlagAccessBackend(level > XTUser.LEVEL_END_USER ? 1 : 0);
		u.setFlagRoot(root ? 1 : 0);
		ec.saveChanges();
		return u;
	}

	static String md5(String s) throws Exception {
		return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
	}

	/** A browser logged in to the back office through the login challenge (md5(md5(password)+token)); its home page in home. */
	static Browser login(SiteProgram site, String username, String password) throws Exception {
		Browser b = new Browser(site);
		b.home = b.get("wa/administration?username=" + username + "&token=tk&pwd=" + md5(md5(password) + "tk"));
		assertTrue(b.home.body().contains("class=\"admin-home\""), b.home.body());
		b.wosid = wosid(b.home);
		return b;
	}

	/** A browser in the back office as the first root user (development mode logs it in on wa/admin). */
	static Browser root(SiteProgram site) throws Exception {
		Browser b = new Browser(site);
		b.home = b.get("wa/admin");
		b.wosid = wosid(b.home);
		return b;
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

	/** Polls a query until it gives the expected value (background tasks), for at most 10 s. */
	static void await(String expected, String query, Object... parameters) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		String v = sql(query, parameters);
		while (!java.util.Objects.equals(expected, v) && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			v = sql(query, parameters);
		}
		org.junit.jupiter.api.Assertions.assertEquals(expected, v, query);
	}

	/** Gives a user the module_cms module (made when missing), which editors below super admin need to enter the back office. */
	static void cms(XTUser user) {
		EOEditingContext ec = user.editingContext();
		XTModule module = XTModule.fetchXTModule(ec, XTModule.THE_NAME_KEY, XTModule.MODULE_CMS);
		if (module == null) {
			module = XTModule.createXTModule(ec);
			module.setTheName(XTModule.MODULE_CMS);
		}
		user.addToModulesRelationship(module);
		ec.saveChanges();
	}

	/** The page runs as outside development mode while body runs (wa/admin then asks for a login). */
	static void inProduction(ThrowingRunnable body) throws Exception {
		System.setProperty("er.extensions.ERXApplication.developmentMode", "false");
		try {
			body.run();
		} finally {
			System.setProperty("er.extensions.ERXApplication.developmentMode", "true");
		}
	}

	interface ThrowingRunnable {
		void run() throws Exception;
	}

	/** The action URL of the n-th form of a page. */
	static String form(HttpResponse<String> page, int n) {
		List<String> actions = all("<form[^>]*action=\"([^\"]+)\"", page.body());
		assertTrue(actions.size() > n, page.body());
		return actions.get(n).replace("&amp;", "&");
	}

	/** The action URL of the first form of a page that holds a field of the given name. */
	static String form(HttpResponse<String> page, String field) {
		Matcher m = Pattern.compile("<form[^>]*action=\"([^\"]+)\"[^>]*>(.*?)</form>", Pattern.DOTALL).matcher(page.body());
		while (m.find()) {
			if (m.group(2).contains("name=\"" + field + "\"")) {
				return m.group(1).replace("&amp;", "&");
			}
		}
		throw new AssertionError("no form with " + field + " in " + page.body());
	}

	/** The session id a page carries in its URLs. */
	static String wosid(HttpResponse<String> page) {
		Matcher m = Pattern.compile("(?:wosid=|/wo/)([A-Za-z0-9]+)").matcher(page.body());
		assertTrue(m.find(), page.body());
		return m.group(1);
	}

	/** The href of the first link whose text is the given one. */
	static String link(HttpResponse<String> page, String text) {
		Matcher m = Pattern.compile("<a href=\"([^\"]+)\"[^>]*>" + Pattern.quote(text) + "</a>").matcher(page.body());
		assertTrue(m.find(), page.body());
		return m.group(1).replace("&amp;", "&");
	}

	/** A browser of its own: its own cookies, paths relative to the application or from the server root. */
	static final class Browser {
		final SiteProgram site;
		final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		HttpResponse<String> home;
		String wosid;

		Browser(SiteProgram site) {
			this.site = site;
		}

		URI uri(String path) {
			return URI.create(path.startsWith("http") ? path : path.startsWith("/") ? "http://localhost:" + site.port + path : site.base + path);
		}

		HttpResponse<String> get(String path, String... headers) throws Exception {
			HttpRequest.Builder b = HttpRequest.newBuilder(uri(path));
			for (int i = 0; i + 1 < headers.length; i += 2) {
				b.header(headers[i], headers[i + 1]);
			}
			return http.send(b.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
		}

		/** Posts one file as multipart/form-data. */
		HttpResponse<String> upload(String path, String field, String filename, String contentType, byte[] data) throws Exception {
			String boundary = "xtroBoundary" + System.nanoTime();
			java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"" + filename + "\"\r\nContent-Type: " + contentType
					+ "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			body.write(data);
			body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
			return http.send(HttpRequest.newBuilder(uri(path)).header("Content-Type", "multipart/form-data; boundary=" + boundary)
					.POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
		}

		/** Posts url-encoded form values (name, value, ...). */
		HttpResponse<String> post(String path, String... nameValues) throws Exception {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i + 1 < nameValues.length; i += 2) {
				body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(nameValues[i], StandardCharsets.UTF_8)).append('=')
						.append(URLEncoder.encode(nameValues[i + 1], StandardCharsets.UTF_8));
			}
			return http.send(HttpRequest.newBuilder(uri(path)).header("Content-Type", "application/x-www-form-urlencoded")
					.POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
		}
	}

	/** A PNG image of the given size. */
	static byte[] png(int width, int height) throws Exception {
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** The value of a cookie the response sets. */
	static String cookie(HttpResponse<String> r, String name) {
		return r.headers().allValues("Set-Cookie").stream().filter(c -> c.startsWith(name + "=")).findFirst()
				.orElseThrow(() -> new AssertionError("no cookie " + name + " in " + r.headers().map())).split(";")[0].substring(name.length() + 1);
	}

	static List<String> all(String regex, String s) {
		List<String> r = new ArrayList<String>();
		Matcher m = Pattern.compile(regex).matcher(s);
		while (m.find()) {
			r.add(m.group(1));
		}
		return r;
	}
}
