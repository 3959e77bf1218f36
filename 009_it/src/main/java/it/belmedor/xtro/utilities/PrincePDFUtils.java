/*
 * Turns a WOComponent into a PDF by running an external converter command and returns it as an
 * HTTP response, either inline or as a download. componentToPDF renders the component to a
 * temporary HTML file, rewrites root-relative href and src attributes to absolute loopback URLs,
 * and runs the converter. generateResponse streams the result and deletes a PDF it created itself.
 * The view and download methods differ only in the content disposition they pass along.
 */
package it.belmedor.xtro.utilities;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOResponse;

import er.extensions.appserver.ERXResponse;
import er.extensions.foundation.ERXProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

import org.apache.log4j.Logger;

public class PrincePDFUtils {

	private static final Logger log = Logger.getLogger(PrincePDFUtils.class);

	/**
	 * The disposition value also decides the content type in generateResponse: inline gets
	 * application/pdf and anything else gets octet-stream.
	 */
	private static String contentDispositionView = "inline";
	private static String contentDispositionDownload = "attachment";

	public static WOResponse viewPDF(WOComponent component, File pdf, String fileName) throws IOException, InterruptedException {
		return generateResponse(component, pdf, fileName, contentDispositionView);
	}

	public static WOResponse viewPDF(WOComponent component, String fileName) throws IOException, InterruptedException {
		return generateResponse(component, null, fileName, contentDispositionView);
	}

	public static File componentToPDF(WOComponent component) throws IOException, InterruptedException {
		return PrincePDFUtils.componentToPDF(component, null);
	}

	/**
	 * The converter path is read from the prince.command property, with a fixed default, when the
	 * class is loaded.
	 */
	public static String princeCommand = ERXProperties.stringForKeyWithDefault("prince.command", "/usr/local/bin/prince");

	public static File componentToPDF(WOComponent component, File pdf) throws IOException, InterruptedException {
		// This records whether the method made the output file itself, because only such a file is
		// deleted after a failed conversion.
		boolean created = pdf == null;
		if (pdf == null) {
			pdf = File.createTempFile("componentToPdf", ".pdf");
		}

		Runtime runtime = Runtime.getRuntime();
		// Complete URLs are turned on before rendering so links generated by the framework are
		// absolute.
		component.context().generateCompleteURLs();
		WOResponse r = component.generateResponse();

		File tmp = null;

		tmp = File.createTempFile("temp", ".html");

		log.debug("tmp html file: " + tmp.getAbsolutePath());

		String resp = r.contentString();
		resp = resp.replaceAll("href\\s?=\\s?\"/", "href = \"http://127.0.0.1/");
		resp = resp.replaceAll("src\\s?=\\s?\"/", "src = \"http://127.0.0.1/");

		PrintWriter out = new PrintWriter(tmp, "UTF-8");

		out.print(resp);
		out.close();

		// The input format is HTML, the disallow flags are passed to the converter, the output
		// path follows -o, and the HTML file comes last.
		String[] commands = new String[] { princeCommand, "-i", "html", "--disallow-annotate", "--disallow-copy", "--disallow-modify", "-o", pdf.getAbsolutePath(), tmp.getAbsolutePath() };

		if (log.isDebugEnabled()) {
			String command = "";
			for (String part : commands) {
				command += part + " ";
			}
			log.debug("command: " + command);
		}

		int exitCode;
		try {
			Process process = new ProcessBuilder(commands).redirectErrorStream(true).start();
			// The converter output is read to the end so the converter never waits on a full pipe.
			InputStream output = process.getInputStream();
			byte[] buffer = new byte[1024];
			while (output.read(buffer) != -1) {
				// converter messages are discarded
			}
			output.close();
			// Blocks until the converter exits; a failed run removes a temporary output file.
			exitCode = process.waitFor();
		} finally {
			// The HTML file is removed even if starting the process or reading its output throws.
			tmp.delete();
		}
		if (exitCode != 0 && created) {
			pdf.delete();
		}

		// A file supplied by the caller is returned even after a failed run; a temporary one has
		// been deleted by then, so generateResponse sees that it does not exist.
		return pdf;
	}

	private static WOResponse generateResponse(WOComponent component, File pdf, String fileName, String contentDisposition) throws IOException, InterruptedException {
		boolean temporary = pdf == null;
		pdf = componentToPDF(component, pdf);
		// A missing PDF produces a 400 response with the text "not found".
		if (pdf != null && pdf.exists()) {
			ERXResponse erResponse = new ERXResponse();
			erResponse.setStatus(200);

			if (contentDisposition.equalsIgnoreCase(contentDispositionView)) {
				erResponse.setHeader("application/pdf", "Content-Type");
			} else {
				erResponse.setHeader("application/octet-stream", "Content-Type");
			}
			// The file name is put in quotes inside the content-disposition header.
			erResponse.setHeader(contentDisposition + "; filename=\"" + fileName + "\"", "content-disposition");
			FileInputStream fileStream = new FileInputStream(pdf);
			long length = pdf.length();
			if (temporary) {
				// The open stream still reads the temporary file after its name is removed.
				pdf.delete();
			}
			// The stream is sent in 1024-byte chunks with the length measured before any deletion.
			erResponse.setContentStream(fileStream, 1024, length);

			return erResponse.generateResponse();
		} else {
			return new ERXResponse("not found", 400);
		}
	}

	public static WOResponse downloadPDF(WOComponent component, String fileName) throws IOException, InterruptedException {
		return generateResponse(component, null, fileName, contentDispositionDownload);
	}

	public static WOResponse downloadPDF(WOComponent component, File pdf, String fileName) throws IOException, InterruptedException {
		return generateResponse(component, pdf, fileName, PrincePDFUtils.contentDispositionDownload);
	}
}
