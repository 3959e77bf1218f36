/*
 * Renders a WebObjects component to PDF by writing its HTML to a temporary file and running the
 * external wkhtmltopdf command on it, and can wrap the result in an HTTP response. Before writing,
 * Jsoup turns relative anchor, stylesheet and image URLs into absolute ones on a host the
 * converter can reach. It can also route CDN assets through the application's rewrite action and
 * adds a base element. The view and download entry points share generateResponse and differ only
 * in Content-Type and Content-Disposition. Callers may pass a target File; otherwise a temporary
 * one is created and deleted once streamed.
 */
package it.belmedor.xtro.utilities;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOResponse;

import er.extensions.appserver.ERXApplication;
import er.extensions.appserver.ERXResponse;
import er.extensions.foundation.ERXMutableURL;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class wkhtmltopdf {
    

    private static final Logger log = Logger.getLogger(wkhtmltopdf.class);

    private static String contentDispositionView = "inline";
    private static String contentDispositionDownload = "attachment";
    
	public static WOResponse viewPDF(WOComponent component, File pdf, String fileName) throws IOException, InterruptedException {
		return generateResponse(component,pdf,fileName,contentDispositionView);
	}

	public static WOResponse viewPDF(WOComponent component,String fileName) throws IOException, InterruptedException {
		return generateResponse(component,null,fileName,contentDispositionView);
	}

	public static File componentToPDF(WOComponent component) throws IOException, InterruptedException {
		return componentToPDF(component,null);
	}

	/**
	 * Resolves the converter path from "wkhtmltopdf.command" (default /usr/local/bin/wkhtmltopdf).
	 * It throws an Error, not an exception, when the file is absent, so catch (Exception) blocks
	 * do not stop it.
	 */
	public static String _command() {
			String c = XtroProperties.stringForKeyWithDefault("wkhtmltopdf.command","/usr/local/bin/wkhtmltopdf");
			File f = new File(c);
			if (!f.exists()){
				throw new Error("wkhtmltopdf not installed: " + c);
			}
			f = null;
        return c;
	}

	/**
	 * Protocol-relative "//", "data:" and "mailto:" URLs count as absolute. Null or empty returns
	 * false, so a missing attribute is never rewritten.
	 */
	public static boolean isNotAbsoluteURL(String url) {
		if (url == null || url.length() == 0)
			return false;
		return ! (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("//")
				|| url.startsWith("data:") || url.startsWith("mailto:"));
	}

	public static boolean isCDNHost(String url) {
		if (url == null)
			return false;
		// Prefix match against protocol plus host, the same string cdnURL() builds; a CDN URL
		// written with another scheme does not match.
		String cdn = XtroProperties.cdnProtocol() + XtroProperties.cdnHost();
		if (url.startsWith(cdn)) {
			return true;
		}
		return false;
	}

	public static File componentToPDF(WOComponent component, File pdf) throws IOException, InterruptedException {

		if (pdf == null) {
			// createTempFile makes an empty file, so the output path already exists before the
			// converter writes to it.
			pdf = File.createTempFile("componentToPdf", ".pdf");
		}

		Runtime r = Runtime.getRuntime();

		// Set on the context before generateResponse so components can see the flag while they
		// render.
		component.context().setUserInfoForKey(true, "princexml");

		// Makes URLs generated by the context during rendering absolute.
		component.context().generateCompleteURLs();
		WOResponse response = component.generateResponse();
		File tmp = null;
		tmp = File.createTempFile("temp", ".html");
		
		log.debug("tmp html file: " + tmp.getAbsolutePath());

		String resp = response.contentString();
		// Loopback by default, the request's host in development mode, and "it.weltelix.pdfHost"
		// overrides both.
		String host = "127.0.0.1";
		if (ERXApplication.erxApplication().isDevelopmentMode()){
			host = XTWOUtilities.host(component.context().request());
		}
		String pdfHost = XtroProperties.stringForKey("it.weltelix.pdfHost");
		if (pdfHost != null){
			host = pdfHost;
		}
		
		log.debug("host " + host);
		
		Document dom = Jsoup.parse(resp);
		Element base = dom.createElement("base");
		// Built now but attached to head only after the rewriting loops.
		base.attr("href", "http://" + host + "/");
		log.debug(base.html());
		
		Elements hrefsElements = dom.select("a");
		for(Iterator hrefsIterator = hrefsElements.iterator(); hrefsIterator.hasNext();){
			Element element = (Element) hrefsIterator.next();
			String href = element.attr("href");
			log.debug("href pre " + href);
			if (isNotAbsoluteURL(href)){
				href = "http://" + host + href;
				element.attr("href", href);
				log.debug("href post" + href);
			}
		}
		
		Elements linksElements = dom.select("link");
		for(Iterator linksIterator = linksElements.iterator(); linksIterator.hasNext();){
			Element element = (Element) linksIterator.next();
			String href = element.attr("href");
			log.debug("href pre " + href);
			if (isNotAbsoluteURL(href)){
				href = "http://" + host + href;
				element.attr("href", href);
				log.debug("href post" + href);
			}
			if (XtroProperties.pdfReplaceCdnHost() && isCDNHost(href)){
				ERXMutableURL newSRC = new ERXMutableURL("http://"+host+"/Apps/WebObjects/"+ERXApplication.erxApplication().name()+".woa/wa/rewrite");
				href = href.replace(XtroProperties.cdnURL(), "");  // croppo
				newSRC.addQueryParameter("name", href);
				element.attr("href",newSRC.toExternalForm());
			}
		}

		Elements srcsElements = dom.select("img");
		for(Iterator srcsIterator = srcsElements.iterator(); srcsIterator.hasNext();){
			Element element = (Element) srcsIterator.next();
			String src = element.attr("src");
			log.debug("src pre " + src);
			if (isNotAbsoluteURL(src)){
				src = "http://" + host + src;
				element.attr("src", src);
				log.debug("src post " + src);
			}
			// Same CDN rerouting as for stylesheets, applied to image sources.
			if (XtroProperties.pdfReplaceCdnHost() && isCDNHost(src)){
				ERXMutableURL newSRC = new ERXMutableURL("http://"+host+"/Apps/WebObjects/"+ERXApplication.erxApplication().name()+".woa/wa/rewrite");
				src = src.replace(XtroProperties.cdnURL(), "");  // croppo
				newSRC.addQueryParameter("name", src);
				element.attr("src",newSRC.toExternalForm());
			}
		}

		// Jsoup always creates a head element when parsing, so first() finds one even if the page
		// had none.
		dom.select("head").first().appendChild(base);
		resp = dom.html();

		if("127.0.0.1".equalsIgnoreCase(host)){
			resp = resp.replace("https://127.0.0.1", "http://127.0.0.1");
		} else {
			resp = resp.replace("http://127.0.0.1", "http://" + host);
		}
		log.debug("resp post\n"+resp);
		try {
		PrintWriter out = new PrintWriter(tmp, "UTF-8");
		out.print(resp);
		out.close();
		
		// Zero margins on all four sides at 96 dpi with smart shrinking off; the input and output
		// paths must come last.
		String commands[] = new String[]{
				_command(),
				"--dpi", 
				"96",
				"-B",
				"0mm",
				"-R",
				"0mm",
				"-L",
				"0mm",
				"-T",
				"0mm",
				"--disable-smart-shrinking",
				tmp.getAbsolutePath(),
				pdf.getAbsolutePath()
		};
		
		if (log.isDebugEnabled()) {
			String command = "";
			for (String string : commands) {
				command = command + string + " ";
			}
			log.debug("command: " + command);
		}
		
		// waitFor blocks until the converter exits, so the file is written before it is returned. The
		// temporary HTML is deleted afterwards, also on failure.
		ProcessBuilder pb = new ProcessBuilder(commands);
		// Merges stderr into stdout so a single drain loop keeps the child from blocking on a full
		// pipe.
		pb.redirectErrorStream(true);
		Process p = pb.start();
		InputStream pout = p.getInputStream();
		byte[] buf = new byte[1024];
		while (pout.read(buf) != -1) {
		}
		pout.close();
		int exit = p.waitFor();
		if (exit != 0) {
			log.error("wkhtmltopdf exited with code " + exit);
			// Partial output is removed before null is returned.
			pdf.delete();
			return null;
		}
		} finally {
			tmp.delete();
		}
		
		return pdf;
	}

	/**
	 * Inline responses get application/pdf and downloads get application/octet-stream. A missing
	 * output file answers 400 "not found". The file is streamed in 1024-byte chunks; a temporary
	 * PDF made here is deleted once its stream is open.
	 */
	private static WOResponse generateResponse(WOComponent component, File pdf, String fileName, String contentDisposition) throws IOException, InterruptedException{
		// Recorded before pdf is reassigned, so only a file this call caused to be created gets
		// deleted.
		boolean tempPdf = pdf == null;
		pdf = componentToPDF(component,pdf);
		if (pdf != null && pdf.exists()){
			ERXResponse erResponse = new ERXResponse();
			erResponse.setStatus(200);
			if (contentDisposition.equalsIgnoreCase(contentDispositionView)){
				erResponse.setHeader("application/pdf", "Content-Type");
			} else {
				erResponse.setHeader("application/octet-stream", "Content-Type");
			}
			// WOResponse.setHeader takes the value first and the header name second. Example:
			// downloading "r.pdf" sends attachment; filename="r.pdf".
			erResponse.setHeader(contentDisposition+"; filename=\""+fileName+"\"", "content-disposition");
			FileInputStream fileStream = new FileInputStream(pdf);
			erResponse.setContentStream(fileStream, 1024, pdf.length());
			if (tempPdf)
				pdf.delete();
			return erResponse.generateResponse();
		} else {
			return new ERXResponse("not found", 400);
		}
	}

	public static WOResponse downloadPDF(WOComponent component, String fileName) throws IOException, InterruptedException {
		return generateResponse(component, null, fileName, contentDispositionDownload);
	}

	public static WOResponse downloadPDF(WOComponent component, File pdf, String fileName) throws IOException, InterruptedException {
		return generateResponse(component, pdf, fileName, contentDispositionDownload);
	}
}
