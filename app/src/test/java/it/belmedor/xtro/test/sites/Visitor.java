package it.belmedor.xtro.test.sites;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.CookieManager;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import it.belmedor.xtro.test.SiteProgram;

/**
 * A visitor of a started site program with cookies of its own (redirects not followed), also in the back office's content
 * tree; and the SMTP server the sites mail through.
 */
class Visitor {

	private final SiteProgram site;
	private final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

	Visitor(SiteProgram site) {
		this.site = site;
	}

	private URI uri(String path) {
		return URI.create(path.startsWith("http") ? path : path.startsWith("/") ? "http://localhost:" + site.port + path : site.base + path);
	}

	HttpResponse<String> get(String path) throws IOException, InterruptedException {
		return http.send(HttpRequest.newBuilder(uri(path)).GET().build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
	}

	HttpResponse<byte[]> bytes(String path) throws IOException, InterruptedException {
		return http.send(HttpRequest.newBuilder(uri(path)).GET().build(), HttpResponse.BodyHandlers.ofByteArray());
	}

	/** Posts url-encoded form values (name, value, name, value ...). */
	HttpResponse<String> post(String path, String... nameValues) throws IOException, InterruptedException {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i + 1 < nameValues.length; i += 2) {
			body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(nameValues[i], StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(nameValues[i + 1], StandardCharsets.UTF_8));
		}
		return http.send(HttpRequest.newBuilder(uri(path)).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
	}

	/** Logs in by the form of wa/administration and answers the content tree of the site (the menu's "site"). */
	String contentTree(String username, String password) throws IOException, InterruptedException {
		String page = get("wa/administration").body();
		Matcher login = Pattern.compile("<form[^>]*action=\"([^\"]+)\">.*?<input type=\"submit\" name=\"([^\"]+)\"", Pattern.DOTALL).matcher(page);
		assertTrue(login.find(), page);
		page = post(login.group(1), "username", username, "password", password, login.group(2), "Login").body();
		page = get(href(page, "administration")).body();
		return get(href(page, "site")).body();
	}

	/** Adds a published container of the class by the tree's add form, the class as its select offers it; answers the tree it leads to. */
	String add(String tree, String clazz, String title) throws IOException, InterruptedException {
		Matcher form = Pattern.compile("<form[^>]*action=\"([^\"]+)\" class=\"add-containers\">.*?name=\"id\" value=\"(\\d+)\"(.*?)</form>", Pattern.DOTALL).matcher(tree);
		assertTrue(form.find(), tree);
		assertTrue(form.group(3).contains("<option value=\"" + clazz + "\">"), "the tree offers " + clazz + ": " + form.group(3));
		HttpResponse<String> r = post(form.group(1).replace("&amp;", "&"), "id", form.group(2), "lang", "ita", "class", clazz, "titles", title, "published", "true");
		return get(r.headers().firstValue("Location").orElseThrow()).body();
	}

	/** Opens the container of a tree row by its link (c&lt;id&gt;): its editor, with the tree of its children. */
	String open(String tree, String title) throws IOException, InterruptedException {
		return get(row(tree, title).group(1)).body();
	}

	/** The id of the container of a tree row. */
	static int id(String tree, String title) {
		return Integer.parseInt(row(tree, title).group(2));
	}

	private static Matcher row(String tree, String title) {
		Matcher m = Pattern.compile("<a href=\"([^\"]+)\">c(\\d+)</a> " + Pattern.quote(title) + "\n").matcher(tree);
		assertTrue(m.find(), title + " in " + tree);
		return m;
	}

	/** The href of the first link with this text. */
	static String href(String page, String text) {
		Matcher m = Pattern.compile("<a href=\"([^\"]+)\"[^>]*>" + Pattern.quote(text) + "</a>").matcher(page);
		assertTrue(m.find(), text + " in " + page);
		return m.group(1).replace("&amp;", "&");
	}

	/** Starts an SMTP server on a free port and points the site's mail settings (er.javamail.smtpHost/smtpPort) at it; call before the program starts. */
	static GreenMail smtp() throws IOException {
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
}
