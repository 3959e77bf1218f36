// Stand-in for the HTML-to-PDF command of the setting prince.command (PrincePDFUtils): renders the page with openhtmltopdf; run by the launcher stubs/prince.sh.
package standin;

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
 * Start: standin.PrinceCommand [-i html] [--disallow-annotate] [--disallow-copy] [--disallow-modify] -o OUT.pdf IN.html, the
 * command line the programs give. The HTML is rendered by openhtmltopdf; a --disallow option protects the PDF (pdfbox).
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
}
