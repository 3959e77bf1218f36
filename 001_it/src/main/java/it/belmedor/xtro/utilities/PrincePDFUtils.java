/*
 * Turns a WebObjects component into a PDF by rendering its HTML, rewriting the URLs in that HTML
 * so the Prince command-line renderer can fetch resources from the local app instance, and running
 * Prince on a temporary HTML file. componentToPDF does the rendering and conversion.
 * generateResponse wraps its result in an HTTP response. viewPDF and downloadPDF differ only in
 * the content disposition they pass to generateResponse.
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
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.jsoup.Jsoup;

public class PrincePDFUtils {
  private static final Logger log = Logger.getLogger(PrincePDFUtils.class);
  /**
   * Inline disposition makes generateResponse send Content-Type application/pdf; the attachment
   * value below makes it send application/octet-stream.
   */
  private static String contentDispositionView = "inline";
  private static String contentDispositionDownload = "attachment";

  /**
   * View a pdf generated from the parameter component.
   * @param component
   * @param fileName
   * @return
   * @throws IOException
   * @throws InterruptedException
   */
  public static WOResponse viewPDF(WOComponent component, File pdf, String fileName) throws IOException, InterruptedException
  {
    return generateResponse(component, pdf, fileName, contentDispositionView);
  }


  /**
   * View a pdf generated from the parameter component.When generating the pdf a new file will be generated.
   * @param component
   * @param fileName
   * @return
   * @throws IOException
   * @throws InterruptedException
   */
  public static WOResponse viewPDF(WOComponent component, String fileName) throws IOException, InterruptedException
  {
    return generateResponse(component, null, fileName, contentDispositionView);
  }


  /**
   * @param component
   * @return
   * @throws IOException
   * @throws InterruptedException
   */
  public static File componentToPDF(WOComponent component) throws IOException, InterruptedException
  {
    // Passing null makes componentToPDF create a temporary file, which the caller must delete.
    return componentToPDF(component, null);  
  }


  /**
   * Throws an Error, not an IOException, when no file exists at the configured path, so callers
   * that only handle the declared exceptions will not catch it.
   */
  public static String princeCommand() {
    String command = XtroProperties.stringForKeyWithDefault("prince.command", "/usr/local/lib/prince/bin/prince");
    File princeFile = new File(command);
    if (!princeFile.exists())
      throw new Error("Prince not installed: " + command);
    princeFile = null;
    return command;
  }
  
  
  /**
   * Returns null after deleting pdf when Prince exits with a non-zero code. Otherwise it returns
   * pdf, which is either the file passed in or a new temp file when pdf is null.
   */
  public static File componentToPDF(WOComponent component, File pdf) throws IOException, InterruptedException {
    if(pdf == null)
      pdf = File.createTempFile("componentToPdf", ".pdf");

    Runtime rt = Runtime.getRuntime();
    // Both context calls must run before generateResponse at the next step, because the rendering
    // reads the "princexml" user-info flag and the complete-URL setting.
    component.context().setUserInfoForKey(true, "princexml");
    component.context().generateCompleteURLs();
    WOResponse response = component.generateResponse();

    File tmp = null;
    // Deleted in the finally block at the end, whether or not Prince succeeds.
    tmp = File.createTempFile("temp", ".html");
    log.debug("tmp html file: " + tmp.getAbsolutePath());
    String resp = response.contentString();

    boolean isDirectConnectEnabled = ERXApplication.erxApplication().isDirectConnectEnabled();
    String localhost = isDirectConnectEnabled ? "http://127.0.0.1:" + ERXApplication.erxApplication().port() : "http://127.0.0.1";
    log.debug(localhost);
    
    org.jsoup.nodes.Document dom = Jsoup.parse(resp);
    // Created here but appended to head only after the loops below. Its href gives the local root
    // for relative URLs that are not rewritten.
    org.jsoup.nodes.Element base = dom.createElement("base");
    base.attr("href", localhost + "/" );
    log.debug("base " + base.html());

    org.jsoup.select.Elements hrefsElements = dom.select("a");
    for (Iterator iterator = hrefsElements.iterator(); iterator.hasNext();) {
      org.jsoup.nodes.Element element = (org.jsoup.nodes.Element) iterator.next();
      String href = element.attr("href");
      log.debug("href pre " + href);
      if (wkhtmltopdf.isNotAbsoluteURL(href)) {
        href = localhost + href;
        element.attr("href", href);
        log.debug("href post" + href);
      }        
    }

    org.jsoup.select.Elements linksElements = dom.select("link");
    for (Iterator iterator = linksElements.iterator(); iterator.hasNext();) {
      org.jsoup.nodes.Element element = (org.jsoup.nodes.Element) iterator.next();
      String href = element.attr("href");
      log.debug("href pre " + href);
      if (wkhtmltopdf.isNotAbsoluteURL(href)) {
        href = localhost + href;
        element.attr("href", href);
      }
      
      // Route CDN resources through the local rewrite action
      if ( XtroProperties.pdfReplaceCdnHost() && wkhtmltopdf.isCDNHost(href) ){
        log.debug("pdfReplaceCdnHost isCDNHost " + href);
        // The CDN check runs on the href after any relative rewrite. The CDN prefix is removed
        // from the href, and the rest is passed as the name query parameter of this app's rewrite
        // direct action.
        ERXMutableURL newSRC = new ERXMutableURL(localhost +"/Apps/WebObjects/" + ERXApplication.erxApplication().name()+".woa/wa/rewrite");
        href = href.replace(XtroProperties.cdnURL(), ""); 
        newSRC.addQueryParameter("name", href);
        element.attr("href", newSRC.toExternalForm());
      }
      
      log.debug("href post " + element.attr("href"));
    }

    // img src values get the same relative-URL and CDN rewriting as link hrefs.
    org.jsoup.select.Elements srcsElements = dom.select("img");
    for (Iterator iterator = srcsElements.iterator(); iterator.hasNext();) {
      org.jsoup.nodes.Element element = (org.jsoup.nodes.Element) iterator.next();
      String src = element.attr("src");
      log.debug("src pre " + src);
      if (wkhtmltopdf.isNotAbsoluteURL(src)) {
        src = localhost + src;
        element.attr("src", src);
        log.debug("src post " + src);
      }
      
      // Route CDN resources through the local rewrite action
      if ( XtroProperties.pdfReplaceCdnHost() && wkhtmltopdf.isCDNHost(src) ){
        ERXMutableURL newSRC = new ERXMutableURL(localhost +"/Apps/WebObjects/" + ERXApplication.erxApplication().name()+".woa/wa/rewrite");
        src = src.replace(XtroProperties.cdnURL(), ""); 
        newSRC.addQueryParameter("name", src);
        element.attr("src", newSRC.toExternalForm());
        log.debug("src post " + newSRC.toExternalForm());
      }
    }

    // Jsoup.parse always builds a head element, so first() is not null here.
    dom.select("head").first().appendChild(base);
    
    // Point public host references to the local instance
    String publicHost = XtroProperties.publicHost();
    org.jsoup.select.Elements srcs = dom.select("[src]");
    if ( !ERXApplication.isDevelopmentModeSafe() ) {
      for (org.jsoup.nodes.Element src : srcs) {
        String sourceAttr = src.attr("src");
        log.debug("sourceAttr pre " + sourceAttr);
        sourceAttr = sourceAttr.replace("https://" + publicHost, localhost)
            .replace("http://" + publicHost, localhost);
        log.debug("sourceAttr post " + sourceAttr);
        src.attr("src", sourceAttr);
      }
    }
    
    org.jsoup.select.Elements hrefs = dom.select("[href]");
    for (org.jsoup.nodes.Element href : hrefs) {
      String sourceAttr = href.attr("href");
      log.debug("hrefs pre " + sourceAttr);
      log.debug("hrefs pre publicHost " + publicHost);
      log.debug("hrefs pre localhost " + localhost);
      sourceAttr = sourceAttr.replace("https://" + publicHost + "/", localhost + "/");
      sourceAttr = sourceAttr.replace("http://" + publicHost + "/", localhost + "/");
      href.attr("href", sourceAttr);
      log.debug("hrefs post " + sourceAttr);
    }
    
    resp = dom.html().replace("https://127.0.0.1", "http://127.0.0.1");

    log.debug("resp post\n" + resp);
    try {
    PrintWriter out = new PrintWriter(tmp, "UTF-8");
    out.print(resp);
    out.close();
    
    // Defaults to true; when true, Prince is given its three --disallow-* flags.
    boolean disallowModify = XtroProperties.booleanForKeyWithDefault("prince.disallowModify", true);
    
    // The resulting command looks like: prince -i html --disallow-annotate --disallow-copy
    // --disallow-modify -o /tmp/componentToPdf1.pdf /tmp/temp2.html
    ArrayList<String> commands = new ArrayList<String>();
    commands.add(princeCommand());
    commands.add("-i");
    commands.add("html");
    if ( disallowModify ) {
      commands.add("--disallow-annotate");
      commands.add("--disallow-copy");
      commands.add("--disallow-modify");
      
    }
    commands.add("-o");
    commands.add(pdf.getAbsolutePath());
    commands.add(tmp.getAbsolutePath());
    
    if (log.isDebugEnabled()) {
      String command = "";
      for (String string : commands) {
        command = command + string + " ";
      }
      log.debug("command: " + command);
    }
    
    String[] cmds = new String[commands.size()];
    int index = 0;
    for (String string : commands) {
      cmds[index] = string;
      index++;
    }
    
    // Blocks until Prince exits; the temporary HTML is deleted afterwards, also on failure.
    ProcessBuilder pb = new ProcessBuilder(cmds);
    // Merging stderr into stdout lets the single read loop below drain both streams. If output
    // were left unread, a full pipe buffer could stall Prince and waitFor would never return.
    pb.redirectErrorStream(true);
    Process pr = pb.start();
    // Prince reads its input from the file argument, so its stdin is closed at once.
    pr.getOutputStream().close();
    InputStream prOut = pr.getInputStream();
    try {
      byte[] buf = new byte[1024];
      while (prOut.read(buf) != -1) {
        // output is read only so that Prince does not block
      }
    } finally {
      prOut.close();
      pr.getErrorStream().close();
    }
    // Called only after stdout hits end-of-stream, so here it mostly collects the exit code.
    int exit = pr.waitFor();
    if (exit != 0) {
      log.error("Prince exited with code " + exit);
      pdf.delete();
      return null;
    }
    } finally {
      // The temp HTML is removed even if the process fails to start or an IOException is thrown.
      tmp.delete();
    }

    return pdf;  
  }


  /**
   * tempPdf records whether this call created the PDF file, so only a file it created is deleted.
   * The fileName is placed between quotes in the Content-Disposition header as given.
   */
  private static WOResponse generateResponse(WOComponent component, File pdf, String fileName, String contentDisposition) throws IOException, InterruptedException {
    boolean tempPdf = pdf == null;
    pdf = componentToPDF(component, pdf);
    if(pdf != null && pdf.exists()) {
      ERXResponse erResponse = new ERXResponse();
      erResponse.setStatus(200);
      if (contentDisposition.equalsIgnoreCase(contentDispositionView))
        erResponse.setHeader("application/pdf", "Content-Type");
      else
        erResponse.setHeader("application/octet-stream", "Content-Type");
      erResponse.setHeader(contentDisposition + "; filename=\"" + fileName + "\"", "content-disposition");
      FileInputStream fileStream = new FileInputStream(pdf);
      erResponse.setContentStream(fileStream, 1024, pdf.length());
      // The FileInputStream was opened before this delete and has already been handed to the
      // response.
      if (tempPdf)
        pdf.delete();
      return erResponse.generateResponse();
    } else {
      // A null or missing PDF gives a "not found" body with status 400.
      return new ERXResponse("not found", 400);
    }
  }


  /**
   * Create a file for download generated by the component.When generating the pdf a temp file will be used.
   * @param component
   * @param fileName
   * @return
   * @throws IOException
   * @throws InterruptedException
   */
  public static WOResponse downloadPDF(WOComponent component, String fileName) throws IOException, InterruptedException
  {
    // Passes null, so generateResponse treats the generated PDF as temporary and deletes it.
    return generateResponse(component, null, fileName, contentDispositionDownload);
  }


  /**
   * Download of the pdf generated into the passed in file when supplied or into a newly generated file.
   * @param component
   * @param pdf
   * @param fileName
   * @return
   * @throws IOException
   * @throws InterruptedException
   */
  public static WOResponse downloadPDF(WOComponent component, File pdf, String fileName) throws IOException, InterruptedException
  {
    // A PDF file passed in by the caller is not deleted by generateResponse.
    return generateResponse(component, pdf, fileName, contentDispositionDownload);
  }
}
