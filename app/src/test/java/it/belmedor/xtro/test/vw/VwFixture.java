package it.belmedor.xtro.test.vw;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSTimestamp;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTMetaData;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.test.SiteProgram;
import it.belmedor.xtro.utilities.XTClass;

/**
 * Test data for the vw front end, made with the program's own classes: a dealer site (a published minisite
 * section under the site container, named by its domain, with its metadata and its editor) and its sections.
 */
final class VwFixture {

	private VwFixture() {
	}

	/** A dealer site: theName, theSiteURL and theBehaviour = domain, the dealer code, metadata key, value ... */
	static XTContainer dealerSite(EOEditingContext ec, String domain, String title, String dealerCode, String... metadata) {
		XTContainer site = XTContainer.InsertContainer(ec, XTClass.SECTION.name(), AppSupport.Site(ec), null);
		site.setTheName(domain);
		site.setTheSiteURL(domain);
		site.setTheBehaviour(domain);
		site.setFlagMinisite(true);
		site.setFlagMinisiteChild(false);
		site.setTheDealerCode(dealerCode);
		site.setIsPublished(true);
		site.mainLanguageTitle().setTheContent(title);
		for (int i = 0; i + 1 < metadata.length; i += 2) {
			meta(site, metadata[i], metadata[i + 1]);
		}
		ec.saveChanges();
		return site;
	}

	static XTMetaData meta(XTContainer c, String key, String value) {
		XTMetaData m = XTMetaData.createXTMetaData(c.editingContext());
		m.setContainer(c);
		m.setTheSecretKey(key);
		m.setTheLanguageCode(AppSupport.MainLanguageCode());
		m.setFlagHidden(false);
		m.setDateCreation(new NSTimestamp());
		m.setTheValue(value);
		return m;
	}

	/** The site's editor: extraField020 is the site's key (its domain). */
	static XTUser editor(EOEditingContext ec, XTContainer site, String email) {
		XTUser u = XTUser.createActiveUser(ec, email);
		u.setTheEmail(email);
		u.setTheCompanyName(site.mainLanguageTitle().theContent());
		u.setExtraField020(site.theBehaviour());
		u.setFlagAccessLevel(XTUser.LEVEL_ADMIN_USER);
		ec.saveChanges();
		return u;
	}

	/** A published child of the given class, behaviour, direct action and title (saved, site URL handed down). */
	static XTContainer child(XTContainer parent, XTClass clazz, String behaviour, String directAction, String title) {
		EOEditingContext ec = parent.editingContext();
		XTContainer c = XTContainer.InsertContainer(ec, clazz.name(), parent, null);
		c.setTheBehaviour(behaviour);
		c.setTheDirectActionName(directAction);
		c.setIsPublished(true);
		c.setFlagMinisite(false); // as the vw code reads the flag (a primitive)
		c.mainLanguageTitle().setTheContent(title);
		ec.saveChanges();
		XTContainer top = c.theTopContainer();
		if (top != null && Boolean.TRUE.equals(top.flagMinisite())) {
			top.updateSubcontainers();
		} else {
			c.setFlagMinisiteChild(false); // a national container
		}
		ec.saveChanges();
		return c;
	}

	static XTContainer section(XTContainer parent, String behaviour, String directAction, String title) {
		return child(parent, XTClass.SECTION, behaviour, directAction, title);
	}

	static XTContainer content(XTContainer parent, String directAction, String title) {
		return child(parent, XTClass.CONTENT, null, directAction, title);
	}

	private static final HttpClient plain = HttpClient.newHttpClient();

	/** A GET without cookies and with the given headers (name, value ...). */
	static HttpResponse<String> get(SiteProgram site, String path, String... headers) throws Exception {
		HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(site.base + path)).GET();
		for (int i = 0; i + 1 < headers.length; i += 2) {
			b.header(headers[i], headers[i + 1]);
		}
		return plain.send(b.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
	}

	/** A url-encoded POST without cookies, with the given headers (name, value ...) and form values (name, value ...). */
	static HttpResponse<String> post(SiteProgram site, String path, String[] headers, String... form) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i + 1 < form.length; i += 2) {
			body.append(body.length() == 0 ? "" : "&").append(java.net.URLEncoder.encode(form[i], StandardCharsets.UTF_8)).append('=')
					.append(java.net.URLEncoder.encode(form[i + 1], StandardCharsets.UTF_8));
		}
		HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(site.base + path)).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body.toString()));
		for (int i = 0; i + 1 < headers.length; i += 2) {
			b.header(headers[i], headers[i + 1]);
		}
		return plain.send(b.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
	}

	/** An SMTP server on a free port, with the program's mail settings (er.javamail.smtpHost/smtpPort) pointed at it; call before the program starts. */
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
