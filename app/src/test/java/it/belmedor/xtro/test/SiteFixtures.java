package it.belmedor.xtro.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.eof.ERXEC;
import it.belmedor.server.admin.tools.PasswordService;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.extensions.XTClass;

/** The test data, the SMTP server and the back office of the site program tests. */
public class SiteFixtures {

	/** A published child container of parent with its Italian title. */
	public static XTContainer page(XTContainer parent, XTClass clazz, String title) {
		XTContainer c = parent.createContainer(clazz, null);
		c.setIsPublished(true);
		c.title("ita", true).setTheContent(title);
		return c;
	}

	/** Starts GreenMail on a free port and points the site's mail settings (er.javamail.smtpHost/smtpPort) at it; call before the program starts. */
	public static GreenMail smtp() throws IOException {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		GreenMail smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		System.setProperty("er.javamail.smtpHost", "127.0.0.1");
		System.setProperty("er.javamail.smtpPort", String.valueOf(port));
		return smtp;
	}

	/** Starts the reCAPTCHA verification stand-in of stubs/ on a free port and points com.google.recaptcha.verifyURL at it; call before the program starts. */
	public static void recaptcha() throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		standin.ReCaptchaServer.main(new String[] { String.valueOf(port), "localhost" });
		System.setProperty("com.google.recaptcha.verifyURL", "http://localhost:" + port + "/recaptcha/api/siteverify");
	}

	/** Starts the geocoder stand-in of stubs/ on a free port and points it.weltelix.googleMaps.apiURL at it; call before the program starts. */
	public static void geocoder() throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		standin.GeocoderServer.main(new String[] { String.valueOf(port) });
		System.setProperty("it.weltelix.googleMaps.apiURL", "http://localhost:" + port + "/maps/api");
	}

	/** Saves the first back-office user (an active root super admin with back-office access) and logs the browser in at wa/administration (its login challenge); the session id. */
	public static String backOffice(SiteProgram browser) throws Exception {
		EOEditingContext ec = ERXEC.newEditingContext();
		XTUser root = XTUser.createActiveUser(ec, "root", "Root.2024");
		root.setFlagAccessLevel(XTUser.LEVEL_SUPER_ADMIN_USER);
		root.setFlagAccessBackend(1);
		root.setFlagRoot(1);
		ec.saveChanges();
		String page = browser.get("wa/administration?username=root&token=tk&pwd=" + PasswordService.getInstance().md5(root.theMD5Password().toLowerCase() + "tk")).body();
		Matcher wosid = Pattern.compile("wosid=([A-Za-z0-9]+)").matcher(page);
		assertTrue(wosid.find(), page);
		return wosid.group(1);
	}

	/** Adds a published container of the class by the content tree's add form on the parent's editor page, which must offer the class; its id, read from the tree. */
	public static int addFromTree(SiteProgram browser, String wosid, int parent, XTClass clazz, String title) throws Exception {
		String page = browser.get("wa/XTBEDirectAction/edit?id=" + parent + "&wosid=" + wosid).body();
		Matcher form = Pattern.compile("<form method=\"post\" action=\"([^\"]+)\" class=\"add-containers\">.*?<select name=\"class\">(.*?)</select>", Pattern.DOTALL).matcher(page);
		assertTrue(form.find(), page);
		assertTrue(form.group(2).contains("<option value=\"" + clazz + "\">"), "the tree of " + parent + " offers " + clazz + ": " + form.group(2));
		HttpResponse<String> added = browser.post(form.group(1).replace("&amp;", "&"), "id", "" + parent, "lang", "ita", "class", clazz.name(), "titles", title, "published", "true");
		assertEquals(302, added.statusCode(), added.body());
		page = browser.get("http://localhost:" + browser.port + added.headers().firstValue("Location").orElseThrow()).body();
		Matcher id = Pattern.compile(">c(\\d+)</a> " + Pattern.quote(title) + "\n").matcher(page);
		assertTrue(id.find(), page);
		return Integer.parseInt(id.group(1));
	}
}
