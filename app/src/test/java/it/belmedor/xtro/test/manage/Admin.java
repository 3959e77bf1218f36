package it.belmedor.xtro.test.manage;

import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.appserver.ERXWOContext;
import er.extensions.eof.ERXEC;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.test.SiteProgram;

/**
 * Test helper for the back-office tests: the program's first root user, and an admin session opened the way the
 * program opens it in development mode (wa/admin logs in as the first root user and carries the session id in URLs).
 */
final class Admin {

	static final String SITE_DB = "xtcms_test_edilmatic";
	/** The test database; -Dxt.test.admin.db=NAME gives these tests their own (for runs beside other test runs). */
	static final String DB = System.getProperty("xt.test.admin.db", SITE_DB);

	private Admin() {
	}

	/** Starts the edilmatic program and saves its first root user. */
	static SiteProgram start() throws Exception {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (!DB.equals(SITE_DB)) {
			String name = "it/belmedor/xtro/edilmatic/EOModel-Configuration-dev.json";
			Path dir = Files.createTempDirectory("xt-admin");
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
			site = SiteProgram.start(it.belmedor.xtro.edilmatic.Application.class, DB);
		} finally {
			Thread.currentThread().setContextClassLoader(loader);
		}
		EOEditingContext ec = ERXEC.newEditingContext();
		XTUser root = user(ec, "root", "root@localhost");
		root.setFlagRoot(1);
		root.setFlagAccessBackend(1);
		ec.saveChanges();
		return site;
	}

	/** A new enabled, confirmed user with the given username and email (not saved). */
	static XTUser user(EOEditingContext ec, String username, String email) {
		XTUser u = XTUser.newUser(ec);
		u.setTheUsername(username);
		u.setTheEmail(email);
		u.setIsConfirmed(true);
		return u;
	}

	/** Opens an admin session through wa/admin and returns its id (wosid). */
	static String login(SiteProgram site) throws Exception {
		HttpResponse<String> r = site.get("wa/admin?id=1");
		String location = r.headers().firstValue("Location").orElseThrow(() -> new AssertionError("no redirect: " + r.statusCode() + " " + r.body()));
		Matcher m = Pattern.compile("wosid=([0-9a-f]+)").matcher(location);
		if (!m.find()) {
			throw new AssertionError(location);
		}
		return m.group(1);
	}

	/** A request context of the program in the given session, for the component actions of pages no test opens over HTTP. */
	static WOContext context(String wosid) {
		WOContext context = ERXWOContext.newContext();
		context._setSession(WOApplication.application().restoreSessionWithID(wosid, context));
		return context;
	}
}
