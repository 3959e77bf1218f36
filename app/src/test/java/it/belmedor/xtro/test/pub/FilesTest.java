/*
 * Checks how the site serves repository files over HTTP. start points the document root at a fresh
 * temporary directory before the site starts, then builds a section holding a published photo, an
 * unpublished photo, a photo with no file on disk, an embed page and two files, and keeps their
 * ids in static fields the tests read. Each test asks the running site through a Browser and
 * compares status, headers and bytes with the data written here; stop shuts the site down and
 * deletes the repository.
 */
package it.belmedor.xtro.test.pub;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.test.SiteProgram;

/** Files and media of the repository: wa/viewMultimediaContent, wa/viewFile, wa/download. */
class FilesTest {

	static final String DB = "xtcms_test_edilmatic";
	static SiteProgram site;
	static Path repository;
	static Integer photo, draftPhoto, missing, embed, priceList, sheet;
	static byte[] jpeg, pdf;

	/** A container of the class holding a file of the extension, as an upload leaves it (title from the file name). */
	static XTContainer withFile(XTContainer parent, XTClass clazz, String title, String extension, byte[] data) throws Exception {
		// The container is saved before the extension is set and saved again, and only then is the
		// file written at theFilePath of its main-language content; with null data no file is
		// written, which is how the missing-file case is built.
		XTContainer c = SitePagesTest.page(parent, clazz, title);
		c.editingContext().saveChanges();
		c.setTheExtension(extension);
		c.mainLanguageMultimediaContent().setTheExtension(extension);
		c.editingContext().saveChanges();
		if (data != null) {
			File f = new File(c.mainLanguageMultimediaContent().theFilePath());
			// Creates any missing parent folders so Files.write can create the file.
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), data);
		}
		return c;
	}

	@BeforeAll
	static void start() throws Exception {
		repository = Files.createTempDirectory("xtro-repository");
		// Set before SiteProgram.start so the property is already in place when the site starts.
		System.setProperty("XT.DOCUMENT_ROOT_PATH", repository.toString());
		site = SiteProgram.start(it.belmedor.xtro.edilmatic.Application.class, DB);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		// A blank 400x300 JPEG; the resize tests derive their expected sizes from these
		// dimensions.
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", out);
		jpeg = out.toByteArray();
		pdf = "%PDF-1.4 listino".getBytes("UTF-8");
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer s = SitePagesTest.page(AppSupport.Site(ec), XTClass.SECTION, "Cantieri");
		photo = withFile(s, XTClass.MULTIMEDIA_CONTENT, "Foto cantiere", "jpg", jpeg).idXTContainer();
		XTContainer d = withFile(s, XTClass.MULTIMEDIA_CONTENT, "Foto in bozza", "jpg", jpeg);
		d.setIsPublished(false);
		missing = withFile(s, XTClass.MULTIMEDIA_CONTENT, "Foto persa", "jpg", null).idXTContainer();
		XTContainer e = SitePagesTest.page(s, XTClass.MULTIMEDIA_CONTENT, "Video");
		e.setFlagEmbed(true);
		e.content("ita", true).setTheContent("<iframe src=\"https://video.example/v/1\"></iframe>");
		priceList = withFile(s, XTClass.FILE, "Listino prezzi", "pdf", pdf).idXTContainer();
		sheet = withFile(s, XTClass.FILE, "Ordini", "xls", "a;b".getBytes("UTF-8")).idXTContainer();
		ec.saveChanges();
		// The ids of d and e are read after the final save, which is the first save of e and the
		// one that stores d's unpublished flag.
		draftPhoto = d.idXTContainer();
		embed = e.idXTContainer();
	}

	@AfterAll
	static void stop() throws Exception {
		site.stop();
		System.clearProperty("XT.DOCUMENT_ROOT_PATH");
		try (java.util.stream.Stream<Path> files = Files.walk(repository)) {
			// Reverse order visits children before their directories, so each directory is already
			// empty when it is deleted.
			files.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
	}

	static String header(HttpResponse<?> r, String name) {
		// Returns an empty string for an absent header, so assertions compare plain strings.
		return r.headers().firstValue(name).orElse("");
	}

	@Test
	void aMediaIsRedirectedToItsRepositoryUrlOrStreamed() throws Exception {
		Browser b = new Browser(site);
		HttpResponse<String> r = b.get("wa/viewMultimediaContent?id=" + photo);
		// The Browser follows no redirects, so the 301 and its Location header are seen directly;
		// appendContent=true below asks for the bytes themselves.
		assertEquals(301, r.statusCode());
		assertEquals("image/jpeg", header(r, "Content-Type"));
		assertTrue(header(r, "Location").startsWith("http://localhost:8205/edilmatic/repository/") && header(r, "Location").endsWith("/ita-" + photo + ".jpg"), header(r, "Location"));
		HttpResponse<byte[]> content = b.bytes("wa/viewMultimediaContent?id=" + photo + "&appendContent=true");
		assertEquals(200, content.statusCode());
		assertArrayEquals(jpeg, content.body());
		assertEquals("inline; filename=\"Foto cantiere.jpg\"", header(content, "content-disposition"));
	}

	@Test
	void aSizedImageIsResizedOnDemand() throws Exception {
		HttpResponse<byte[]> r = new Browser(site).bytes("wa/viewMultimediaContent?id=" + photo + "&w=100&h=100&appendContent=true");
		assertEquals(200, r.statusCode());
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(r.body()));
		// Asking for 100x100 keeps the 4:3 ratio of the 400x300 source: the scale is 100/400 =
		// 0.25, so the height becomes 300 × 0.25 = 75.
		assertEquals(100, image.getWidth());
		assertEquals(75, image.getHeight());
	}

	@Test
	void aDraftIsOnlyATemporaryRedirectAndAMissingFileIsNotFound() throws Exception {
		Browser b = new Browser(site);
		assertEquals(404, b.get("wa/viewMultimediaContent?id=" + draftPhoto).statusCode());
		// Unpublished content is a 404 without showDraft and a 307 temporary redirect with it.
		assertEquals(307, b.get("wa/viewMultimediaContent?id=" + draftPhoto + "&showDraft=true").statusCode());
		HttpResponse<String> r = b.get("wa/viewMultimediaContent?id=" + missing);
		assertEquals(404, r.statusCode());
		assertEquals("resource not found", r.body());
	}

	@Test
	void aCdnImageRequestIsServedFromTheRepository() throws Exception {
		Browser b = new Browser(site);
		// The path carries id, language, size, a number and a slug; at the source's own 400x300
		// the bytes come back unchanged, while 120x120 yields width 120.
		HttpResponse<byte[]> r = b.bytes("/xsr-img/" + photo + "/ita/400x300/1/foto-cantiere.jpg");
		assertEquals(200, r.statusCode());
		assertArrayEquals(jpeg, r.body());
		assertEquals(120, ImageIO.read(new ByteArrayInputStream(b.bytes("/xsr-img/" + photo + "/ita/120x120/1/foto-cantiere.jpg").body())).getWidth());
		assertEquals(404, b.bytes("/xsr-img/" + draftPhoto + "/ita/400x300/1/foto-in-bozza.jpg").statusCode());
	}

	@Test
	void anEmbedAnswersItsMarkup() throws Exception {
		HttpResponse<String> r = new Browser(site).get("wa/viewMultimediaContent?id=" + embed);
		assertEquals(200, r.statusCode());
		assertEquals("<iframe src=\"https://video.example/v/1\"></iframe>", r.body());
	}

	@Test
	void viewFileStreamsWithTheTypeAndDispositionOfItsExtension() throws Exception {
		Browser b = new Browser(site);
		HttpResponse<byte[]> r = b.bytes("wa/viewFile?id=" + priceList);
		assertEquals(200, r.statusCode());
		assertArrayEquals(pdf, r.body());
		assertEquals("application/pdf", header(r, "content-type"));
		assertEquals("inline; filename=\"Listino prezzi.pdf\"", header(r, "content-disposition"));
		r = b.bytes("wa/viewFile?id=" + sheet);
		// The extension decides both the content type and whether the file is shown inline or
		// offered as an attachment.
		assertEquals("application/msexcel", header(r, "content-type"));
		assertEquals("attachment; filename=\"Ordini.xls\"", header(r, "content-disposition"));
		assertEquals(404, b.get("wa/viewFile?id=" + missing).statusCode());
	}

	@Test
	void downloadStreamsTheFile() throws Exception {
		HttpResponse<byte[]> r = new Browser(site).bytes("wa/download?id=" + priceList);
		assertEquals(200, r.statusCode());
		assertArrayEquals(pdf, r.body());
		assertEquals("application/pdf", header(r, "content-type"));
	}
}
