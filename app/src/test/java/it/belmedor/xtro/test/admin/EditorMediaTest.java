/*
 * Tests the rich-text editor and media handling of the back office. A dropped upload becomes a
 * multimedia child with full, thumb and icon renditions and shows up in the media library. A file
 * that is not a readable image is copied as it is, and uploads are checked for a session and an
 * allowed file type. The TinyMCE link and image lists and editor configuration are checked, and
 * the CodeMirror editor saves a container's HTML. start() writes a template next to the document
 * root and builds a gallery holding one processed image, plus an empty uploads section.
 */
package it.belmedor.xtro.test.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.admin.tools.ImageProcessor;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.test.SiteProgram;
import it.belmedor.xtro.utilities.XTImageMagickService;

/** Rich-text editor support; upload media, image renditions, media library. */
class EditorMediaTest {

	static SiteProgram site;
	/**
	 * Ids of the gallery section, of its fixture image and of the section that receives uploads.
	 */
	static int gallery, image, uploads;

	@BeforeAll
	static void start() throws Exception {
		site = Admin.start();
		// The templates folder is a sibling of the document root; its offer.html must later appear
		// in the editor configuration.
		Path templates = Path.of(System.getProperty("XT.DOCUMENT_ROOT_PATH")).resolveSibling("templates");
		Files.createDirectories(templates);
		Files.writeString(templates.resolve("offer.html"), "<p>offer</p>");
		Admin.user("root", "Root.2024", XTUser.LEVEL_SUPER_ADMIN_USER, true);
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer root = AppSupport.Site(ec);
		XTContainer g = root.createContainer(XTClass.SECTION, XTContainer.DefaultLayoutPosition, true, null);
		XTContainer u = root.createContainer(XTClass.SECTION, XTContainer.DefaultLayoutPosition, true, null);
		XTContainer m = g.createContainer(XTClass.MULTIMEDIA_CONTENT, XTContainer.DefaultLayoutPosition, true, null);
		ec.saveChanges();
		g.title("ita", true).setTheContent("Galleria");
		u.title("ita", true).setTheContent("Caricamenti");
		// A 40x30 PNG is processed into the multimedia container as tower.png for Italian before
		// saving, which is the name the image list and configuration show.
		File png = File.createTempFile("tower", ".png");
		Files.write(png.toPath(), Admin.png(40, 30));
		new ImageProcessor(m).waitProcess(png.getPath(), "tower.png", "ita");
		ec.saveChanges();
		gallery = g.idXTContainer();
		uploads = u.idXTContainer();
		image = m.idXTContainer();
	}

	@AfterAll
	static void stop() {
		site.stop();
	}

	/**
	 * ImageIO.read gives null when no reader can decode the file.
	 */
	static BufferedImage read(String path) throws Exception {
		return ImageIO.read(new File(path));
	}

	@Test
	void anUploadedImageBecomesAMultimediaChildWithItsRenditionsAndIsInTheLibrary() throws Exception {
		Admin.Browser b = Admin.root(site);
		// Posts a 1200x1600 picture, 3:4 upright, as the xt-file-drop field to the uploads
		// section.
		HttpResponse<String> r = b.upload("wa/XTBEDirectAction/dropUpload?id=" + uploads + "&lang=ita&wosid=" + b.wosid, "xt-file-drop", "photo.png", "image/png",
				Admin.png(1200, 1600));
		JSONObject json = new JSONObject(r.body());
		assertFalse(json.getBoolean("error"), r.body());
		// The uploads section has no other multimedia child, so this finds the new one.
		int id = Integer.parseInt(Admin.sql("SELECT id_xt_container FROM xt_container WHERE id_parent_container = ? AND flag_container_class = 'MULTIMEDIA_CONTENT'", uploads));
		// The answer's url must open the editor of the new container, with its id anywhere in the
		// query.
		assertTrue(json.getString("url").matches(".*/edit\\?(.*&)?id=" + id + "(&.*)?"), r.body());

		XTContainer c = XTContainer.fetchXTContainer(ERXEC.newEditingContext(), id);
		// The upload's file name becomes the Italian title.
		assertEquals("photo.png", c.title("ita", false).theContent());
		LocalizedMultimediaContent mc = c.multimediaContent("ita", false);
		BufferedImage full = read(mc.theFilePath()), thumb = read(mc.theThumbPath()), icon = read(mc.theIconPath());
		// Full and thumb renditions take the inherited default heights and keep the 3:4 shape,
		// checked as width*4 == height*3; at a height of 800 the width must be 600. The icon is
		// checked on its height only.
		assertTrue(full.getHeight() == c.theDefaultImageFullHeightInherited() && full.getWidth() * 4 == full.getHeight() * 3, full.toString());
		assertTrue(thumb.getHeight() == c.theDefaultImageThumbHeightInherited() && thumb.getWidth() * 4 == thumb.getHeight() * 3, thumb.toString());
		assertTrue(icon.getHeight() == c.theDefaultImageIconHeightInherited(), icon.toString());

		HttpResponse<String> library = b.get("wa/XTBEDirectAction/library?wosid=" + b.wosid);
		// The library lists media as "m<id> "; the trailing space keeps m12 from matching m123.
		assertTrue(library.body().contains("m" + id + " ") && library.body().contains("m" + image + " "), library.body());
	}

	@Test
	void anImageThatJavaCannotReadIsCopiedAsItIs() throws Exception {
		// Text saved under a .jpg name, so no image reader can decode it.
		Path src = Files.createTempDirectory("scan").resolve("scan.jpg");
		Files.writeString(src, "no picture");
		Path dest = src.resolveSibling("scan-small.jpg");
		// The resize still reports success, and the destination holds the source bytes unchanged.
		assertTrue(XTImageMagickService.getInstance().resizeImage(src.toString(), dest.toString(), 100, 100));
		assertEquals("no picture", Files.readString(dest));
	}

	@Test
	void uploadsNeedAnAdminAndAnAllowedKindOfFile() throws Exception {
		String query = "wa/XTBEDirectAction/dropUpload?id=" + uploads + "&lang=ita";
		// Without a session the upload is refused with 403.
		assertEquals(403, new Admin.Browser(site).upload(query, "xt-file-drop", "a.png", "image/png", Admin.png(10, 10)).statusCode());
		Admin.Browser b = Admin.root(site);
		// Logged in, an .exe is rejected by type: the JSON carries the Italian message and no FILE
		// child is created.
		HttpResponse<String> r = b.upload(query + "&wosid=" + b.wosid, "xt-file-drop", "setup.exe", "application/octet-stream", new byte[] { 1, 2, 3 });
		assertEquals("Il tipo di file non è ammesso", new JSONObject(r.body()).getString("message"));
		assertNull(Admin.sql("SELECT id_xt_container FROM xt_container WHERE id_parent_container = ? AND flag_container_class = 'FILE'", uploads));
	}

	@Test
	void theEditorGetsItsLinkAndImageListsAndItsConfigurationWithTheTemplates() throws Exception {
		// Both TinyMCE lists refuse a browser with no session.
		assertEquals(403, new Admin.Browser(site).get("wa/XTTinymceAction/link_list").statusCode());
		assertEquals(403, new Admin.Browser(site).get("wa/XTTinymceAction/image_list").statusCode());
		Admin.Browser b = Admin.root(site);

		JSONArray links = new JSONArray(b.get("wa/XTTinymceAction/link_list?wosid=" + b.wosid).body());
		// Links are titled by their path from the site root, joined with " > ".
		JSONObject link = find(links, "edilmatic > Galleria");
		assertTrue(link.getString("value").contains("id=" + gallery), link.toString());

		JSONArray images = new JSONArray(b.get("wa/XTTinymceAction/image_list?wosid=" + b.wosid).body());
		JSONObject img = find(images, "Galleria/tower.png");
		// The image entry points at the image's container and asks for it at w=800.
		assertTrue(img.getString("value").contains("id=" + image) && img.getString("value").contains("w=800"), img.toString());

		// The configuration is served as JavaScript and holds the template's URL and the gallery
		// image labelled with its id.
		HttpResponse<String> config = b.get("wa/XTBEDirectAction/tinymceEditor?idContainer=" + gallery + "&wosid=" + b.wosid);
		assertTrue(config.headers().firstValue("Content-Type").orElse("").startsWith("text/javascript"), config.headers().map().toString());
		assertTrue(config.body().contains("\"url\":\"http://localhost:8205/edilmatic/templates/offer.html\""), config.body());
		assertTrue(config.body().contains("tower.png ID: " + image), config.body());
	}

	@Test
	void theCodeEditorSavesTheHTMLOfAContainer() throws Exception {
		Admin.Browser b = Admin.root(site);
		// The editor page shows the container id in its codemirror element; the first form is
		// posted with the new HTML and the save button.
		HttpResponse<String> page = b.get("wa/XTBEDirectAction/codemirrorEditor?id=" + gallery + "&type=content&lang=ita&wosid=" + b.wosid);
		assertTrue(page.body().contains("class=\"codemirror\">" + gallery), page.body());
		b.post(Admin.form(page, 0), "code", "<section><h2>Storia</h2></section>", "save", "Save");
		XTContainer c = XTContainer.fetchXTContainer(ERXEC.newEditingContext(), gallery);
		assertEquals("<section><h2>Storia</h2></section>", c.content("ita", false).theContent());
		// The code editor also needs a session.
		assertEquals(403, new Admin.Browser(site).get("wa/XTBEDirectAction/codemirrorEditor?id=" + gallery + "&type=content").statusCode());
	}

	/**
	 * Returns the first entry whose title is exactly equal, and otherwise fails the test, printing
	 * the whole array.
	 */
	static JSONObject find(JSONArray a, String title) {
		for (int i = 0; i < a.length(); i++) {
			if (a.getJSONObject(i).getString("title").equals(title)) {
				return a.getJSONObject(i);
			}
		}
		throw new AssertionError("no " + title + " in " + a);
	}
}
