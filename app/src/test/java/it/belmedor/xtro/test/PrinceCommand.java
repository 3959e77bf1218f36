package it.belmedor.xtro.test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.UUID;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.jsoup.Jsoup;
import org.jsoup.helper.W3CDom;

import com.openhtmltopdf.pdfboxout.PdfRendererBuilder;

/**
 * The HTML to PDF renderer the site programs run through their prince.command setting in the tests: the command
 * line the programs give (-i html, --disallow-annotate/copy/modify, -o out.pdf, in.html) rendered by openhtmltopdf.
 */
public class PrinceCommand {

	public static void main(String[] args) throws Exception {
		File out = null;
		File in = null;
		AccessPermission permissions = new AccessPermission();
		boolean restricted = false;
		for (int i = 0; i < args.length; i++) {
			switch (args[i]) {
			case "-i":
				i++;
				break;
			case "-o":
				out = new File(args[++i]);
				break;
			case "--disallow-annotate":
				permissions.setCanModifyAnnotations(false);
				restricted = true;
				break;
			case "--disallow-copy":
				permissions.setCanExtractContent(false);
				restricted = true;
				break;
			case "--disallow-modify":
				permissions.setCanModify(false);
				restricted = true;
				break;
			default:
				in = new File(args[i]);
			}
		}
		org.jsoup.nodes.Document html = Jsoup.parse(in, "UTF-8");
		try (OutputStream os = new FileOutputStream(out)) {
			PdfRendererBuilder builder = new PdfRendererBuilder();
			builder.withW3cDocument(new W3CDom().fromJsoup(html), in.toURI().toString());
			builder.toStream(os);
			builder.run();
		}
		if (restricted) {
			java.io.ByteArrayOutputStream protectedPdf = new java.io.ByteArrayOutputStream();
			try (PDDocument pdf = Loader.loadPDF(out)) {
				pdf.protect(new StandardProtectionPolicy(UUID.randomUUID().toString(), "", permissions));
				pdf.save(protectedPdf);
			}
			java.nio.file.Files.write(out.toPath(), protectedPdf.toByteArray());
		}
	}

	/** Writes an executable script running this renderer with the test's class path, for the prince.command setting. */
	public static File script() throws Exception {
		File script = File.createTempFile("prince", ".sh");
		script.deleteOnExit();
		String javaCommand = new File(System.getProperty("java.home"), "bin/java").getPath();
		java.nio.file.Files.writeString(script.toPath(), "#!/bin/sh\nexec '" + javaCommand + "' -cp '" + System.getProperty("java.class.path") + "' "
				+ PrinceCommand.class.getName() + " \"$@\"\n");
		script.setExecutable(true);
		return script;
	}
}
