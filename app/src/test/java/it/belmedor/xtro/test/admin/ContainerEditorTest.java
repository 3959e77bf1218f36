/*
 * Edits one published CONTENT container, made in start with the ita title Cantiere, through the
 * editor's own HTML forms. It checks the result on the public page, in the database, or in the
 * image files written to disk. A fr country row with its three-letter code is created first, and a
 * test later follows the "add fr" link. Helpers find a form by text inside it, list the date field
 * names, and post a multipart upload with a hand-built body.
 */
package it.belmedor.xtro.test.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.eof.ERXEC;
import it.belmedor.extensions.XPCountry;
import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.test.SiteProgram;

/** The container editor: text, SEO title, publication dates, published countries and an uploaded image, by its own forms, seen on the public page. */
class ContainerEditorTest {

	static SiteProgram site;
	static int content;

	@BeforeAll
	static void start() throws Exception {
		site = Admin.start();
		Admin.user("root", "Root.2024", XTUser.LEVEL_SUPER_ADMIN_USER, true);
		EOEditingContext ec = ERXEC.newEditingContext();
		XPCountry.createXPCountry(ec, "fr").setCountryID_3("fra");
		XTContainer c = AppSupport.Site(ec).createContainer(XTClass.CONTENT, null);
		c.setIsPublished(true);
		c.title("ita", true).setTheContent("Cantiere");
		ec.saveChanges();
		content = c.idXTContainer();
	}

	@AfterAll
	static void stop() {
		site.stop();
	}

	/** The names of the fields of the editor's publication and expiry dates: date, hour, minute of each. */
	static List<String> dates(HttpResponse<String> page) {
		// If the page has no p.dates block, indexOf returns -1 and substring throws. The test
		// relies on six names: publication date, hour and minute, then expiry date, hour and
		// minute.
		String p = page.body().substring(page.body().indexOf("<p class=\"dates\">"));
		return Admin.all("name=\"([^\"]+)\"", p.substring(0, p.indexOf("</p>")));
	}

	/** The action of the page's form that holds the given text. */
	static String form(HttpResponse<String> page, String part) {
		// Splitting on "<form" makes each piece start inside a form tag, and a piece matches only
		// if the text comes before that form's closing tag. The regex reads action only from the
		// opening tag, up to the first >, and &amp; becomes & so the result can be used as a URL.
		for (String f : page.body().split("<form")) {
			if (f.contains(part) && f.contains("</form>") && f.indexOf(part) < f.indexOf("</form>")) {
				return f.replaceFirst("(?s)^[^>]*action=\"([^\"]+)\".*", "$1").replace("&amp;", "&");
			}
		}
		// Fails the test with the whole page in the message when no form holds the text.
		throw new AssertionError("no form with " + part + " in " + page.body());
	}

	/** Posts a multipart form: one file and the given fields (name, value, ...), as a browser sends a form with a file input. */
	static HttpResponse<String> multipart(Admin.Browser b, String action, String field, String filename, byte[] data, String... nameValues) throws Exception {
		// nanoTime gives each call its own boundary. The fields are written first and the file
		// part last, then the closing --boundary--. A trailing name with no value is dropped by
		// the i + 1 check.
		String boundary = "xtroBoundary" + System.nanoTime();
		java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
		for (int i = 0; i + 1 < nameValues.length; i += 2) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + nameValues[i] + "\"\r\n\r\n" + nameValues[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
		}
		// The part's Content-Type is always image/png, even when the filename ends in .jpg, as in
		// the small-rendition test.
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"" + filename + "\"\r\nContent-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(data);
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return b.http.send(HttpRequest.newBuilder(b.uri(action)).header("Content-Type", "multipart/form-data; boundary=" + boundary)
				.POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
	}

	static String publicPage() throws Exception {
		return publicPage("");
	}

	/**
	 * query is appended as is, so "&lang=eng" gives wa/viewContent?id=<content>&lang=eng. The
	 * browser is new, with no admin session.
	 */
	static String publicPage(String query) throws Exception {
		return new Admin.Browser(site).get("wa/viewContent?id=" + content + query).body();
	}

	@Test
	void textSeoDatesCountriesAndAnImageAreEditedAndShowOnThePublicPage() throws Exception {
		Admin.inProduction(() -> {
			Admin.Browser b = new Admin.Browser(site);
			// Logs in through the production form, then walks from wa/admin to the site link and
			// on to the container's c<content> link.
			b.post(Admin.form(b.get("wa/admin"), 0), "username", "root", "password", "Root.2024");
			HttpResponse<String> editor = b.get(Admin.link(b.get(Admin.link(b.get("wa/admin"), "site")), "c" + content));
			assertTrue(editor.body().contains("<h1 class=\"container\">" + content + " CONTENT"), editor.body());

			// text and dates in the editor's form
			String main = form(editor, "name=\"xt-title\"");
			List<String> d = dates(editor);
			// Publication is set to 01/01/2099 at 09:30 with a blank expiry date, so the text must
			// stay off the public page. The 2020 post that follows must make it appear.
			editor = b.post(main, "xt-title", "Cantiere", "xt-subtitle", "", "xt-name", "", "content", "<p>Lavori in corso</p>", d.get(0), "01/01/2099",
					d.get(1), "09", d.get(2), "30", d.get(3), "", d.get(4), "00", d.get(5), "00", "save", "Save");
			assertFalse(publicPage().contains("Lavori in corso"), "published from 2099");
			editor = b.post(main, "xt-title", "Cantiere", "xt-subtitle", "", "xt-name", "", "content", "<p>Lavori in corso</p>", d.get(0), "01/01/2020",
					d.get(1), "09", d.get(2), "30", d.get(3), "", d.get(4), "00", d.get(5), "00", "save", "Save");
			String page = publicPage();
			assertTrue(page.contains("<p>Lavori in corso</p>"), page);

			// SEO title
			editor = b.post(form(editor, "name=\"save-seo\""), "title", "Cantiere di Roma", "author", "", "description", "", "save-seo", "Save");
			assertTrue(publicPage().contains("<title>Cantiere di Roma</title>"), publicPage());

			// published countries: in France only, Italy's visitors do not see it, then they do
			editor = b.get(Admin.link(editor, "add fr"));
			assertTrue(publicPage("&countryCode=fr").contains("Lavori in corso"), publicPage("&countryCode=fr"));
			assertFalse(publicPage("&countryCode=it").contains("Lavori in corso"), "published in France only");
			editor = b.get(Admin.link(editor, "add IT"));
			assertTrue(publicPage("&countryCode=it").contains("Lavori in corso"), publicPage("&countryCode=it"));

			// an image uploaded from the editor becomes a multimedia child that the page shows
			HttpResponse<String> r = b.upload(form(editor, "name=\"xt-file-drop\""), "xt-file-drop", "gru.png", "image/png", Admin.png(60, 40));
			assertFalse(new JSONObject(r.body()).getBoolean("error"), r.body());
			page = publicPage();
			assertTrue(page.contains("<img alt=\"gru.png\""), page);
			// The img src, with &amp; turned back into &, must answer 301 to the repository URL.
			// The rest of that URL is a path under XT.DOCUMENT_ROOT_PATH, where the file must be
			// 60 wide.
			HttpResponse<String> image = b.get(Admin.all("<img alt=\"gru.png\" src=\"([^\"]+)\"", page).get(0).replace("&amp;", "&"));
			String location = image.headers().firstValue("Location").orElse("");
			// the document server's URL of the file under the repository folder (XT.DOCUMENT_ROOT_URL, XT.DOCUMENT_ROOT_PATH)
			String repository = "http://localhost:8205/edilmatic/repository/";
			assertTrue(image.statusCode() == 301 && location.startsWith(repository), image.headers().map().toString());
			assertEquals(60, ImageIO.read(Path.of(System.getProperty("XT.DOCUMENT_ROOT_PATH"), location.substring(repository.length())).toFile()).getWidth());
		});
	}

	@Test
	void aSmallRenditionOfAnotherTypeKeepsTheThumbAndIsReadAtItsOwnPath() throws Exception {
		Admin.Browser b = Admin.root(site);
		HttpResponse<String> editor = b.get("wa/XTBEDirectAction/edit?id=" + content + "&wosid=" + b.wosid);
		// A 400 by 300 upload. The JSON url opens the new image's own editor, whose heading gives
		// its id.
		HttpResponse<String> r = b.upload(form(editor, "name=\"xt-file-drop\""), "xt-file-drop", "ponte.png", "image/png", Admin.png(400, 300));
		HttpResponse<String> image = b.get(new JSONObject(r.body()).getString("url"));
		String id = Admin.all("<h1 class=\"container\">(\\d+) MULTIMEDIA_CONTENT", image.body()).get(0);

		// The small-rendition field is named "sm-" plus the id. A 16 by 16 PNG sent as icona.jpg
		// must become the icon, while the thumb file still exists.
		multipart(b, form(image, "name=\"upload-sm\""), "sm-" + id, "icona.jpg", Admin.png(16, 16), "upload-sm", "Small");
		LocalizedMultimediaContent mc = XTContainer.fetchXTContainer(ERXEC.newEditingContext(), Integer.valueOf(id)).multimediaContent("ita", false);
		assertEquals(16, ImageIO.read(new java.io.File(mc.theIconPath())).getWidth());
		assertTrue(new java.io.File(mc.theThumbPath()).isFile(), mc.theThumbPath());
	}

	@Test
	void anUploadedImageIsResizedInPlaceAndRetitledAndTheTextOfEachLanguageIsEdited() throws Exception {
		Admin.Browser b = Admin.root(site);
		HttpResponse<String> editor = b.get("wa/XTBEDirectAction/edit?id=" + content + "&wosid=" + b.wosid);
		HttpResponse<String> r = b.upload(form(editor, "name=\"xt-file-drop\""), "xt-file-drop", "torre.png", "image/png", Admin.png(400, 300));
		HttpResponse<String> image = b.get(new JSONObject(r.body()).getString("url"));
		String id = Admin.all("<h1 class=\"container\">(\\d+) MULTIMEDIA_CONTENT", image.body()).get(0);

		// The size full is chosen first, then a maximum width of 100 with a blank height.
		HttpResponse<String> resizer = b.post(form(b.get(Admin.link(image, "resize")), "name=\"size\""), "size", "full", "select", "Select");
		b.post(form(resizer, "name=\"maxwidth\""), "maxwidth", "100", "maxheight", "", "resize", "Resize");
		java.io.File file = new java.io.File(XTContainer.fetchXTContainer(ERXEC.newEditingContext(), Integer.valueOf(id)).multimediaContent("ita", false).theFilePath());
		// Polls up to 100 times, 100 ms apart (about 10 seconds), until the file exists, decodes,
		// since ImageIO.read returns null otherwise, and is 100 wide.
		for (int i = 0; i < 100 && (!file.exists() || ImageIO.read(file) == null || ImageIO.read(file).getWidth() != 100); i++) {
			Thread.sleep(100);
		}
		assertEquals(100, ImageIO.read(file).getWidth());

		// the image's own file replaced from its editor, and its small rendition from the responsive uploads
		image = b.get(new JSONObject(r.body()).getString("url"));
		// The replacement is written to the same path as before, so the same File now reads as 200
		// wide.
		image = multipart(b, form(image, "name=\"upload-file\""), "xt-file", "torre2.png", Admin.png(200, 100), "upload-file", "Upload");
		assertEquals(200, ImageIO.read(file).getWidth());
		multipart(b, form(image, "name=\"upload-sm\""), "sm-" + id, "icona.png", Admin.png(16, 16), "upload-sm", "Small");
		assertEquals(16, ImageIO.read(new java.io.File(XTContainer.fetchXTContainer(ERXEC.newEditingContext(), Integer.valueOf(id)).multimediaContent("ita", false).theIconPath())).getWidth());

		HttpResponse<String> title = b.get(Admin.link(image, "title"));
		// Saving must show p.applied and store Torre as the image container's title row.
		title = b.post(form(title, "name=\"theContent\""), "theContent", "Torre", "save", "Save");
		assertTrue(title.body().contains("<p class=\"applied\">"), title.body());
		assertEquals("Torre", Admin.sql("SELECT theContent FROM localized_title WHERE idXTContainer = ? AND flag_kind = 'title'", id));

		// the text of every language, in the editor's all-languages form
		List<String> texts = Admin.all("<textarea name=\"([^\"]+)\" class=\"xtAdvancedEditor\"", editor.body());
		// The textarea names and the form action come from the editor page fetched at the start of
		// the test. The first name is for ita and the second for eng, as the public-page checks
		// confirm.
		b.post(form(editor, "name=\"save-languages\""), texts.get(0), "<p>Gru e betoniere</p>", texts.get(1), "<p>Cranes and mixers</p>", "save-languages", "Save");
		assertTrue(publicPage("&lang=eng").contains("<p>Cranes and mixers</p>"), publicPage("&lang=eng"));
		assertTrue(publicPage("&lang=ita").contains("<p>Gru e betoniere</p>"), publicPage("&lang=ita"));
	}
}
