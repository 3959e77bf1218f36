package it.belmedor.xtro.utilities;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOResponse;

import er.extensions.appserver.ERXApplication;
import er.extensions.appserver.ERXResponse;
import er.extensions.foundation.ERXMutableURL;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;
import org.jsoup.Jsoup;

/**
 * Does the same rewriting as PrincePDFUtils, but sends the HTML to a rendering service over HTTP.
 * Relative URLs use the host of the incoming request instead of loopback.
 */
public class PrincifyPDFUtils {
  private static final Logger log = Logger.getLogger(PrincifyPDFUtils.class);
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
    return componentToPDF(component, null);  
  }


  /**
   * Writes into pdf, or into a new temp file when pdf is null. The returned file belongs to the
   * caller.
   */
  public static File componentToPDF(WOComponent component, File pdf) throws IOException, InterruptedException {
    if(pdf == null) {
      pdf = File.createTempFile("componentToPdf", ".pdf");
    }
    
    // Flag the context for PDF rendering and request complete URLs
    component.context().setUserInfoForKey(true, "princexml");
    component.context().generateCompleteURLs();
    
    // Generate it and get WOResponse from component
    WOResponse componentResponse = component.generateResponse();

    File tmp = null;
    tmp = File.createTempFile("temp", ".html");
    log.debug("tmp html file: " + tmp.getAbsolutePath());
    tmp.delete();
    
    // get html response as string
    String resp = componentResponse.contentString();
    // Origin of the current request. It is used for the base, for relative URLs and as the "host"
    // form field.
    String host = XTWOUtilities.protocol(component.context().request()) + XTWOUtilities.host(component.context().request());
    
    // Use of JSoup HTML parser
    org.jsoup.nodes.Document dom = Jsoup.parse(resp);
    org.jsoup.nodes.Element base = dom.createElement("base");
    
    // Modify href 
    base.attr("href", host + "/" );
    org.jsoup.select.Elements hrefsElements = dom.select("a");
    for (Iterator iterator = hrefsElements.iterator(); iterator.hasNext();) {
      org.jsoup.nodes.Element element = (org.jsoup.nodes.Element) iterator.next();
      String href = element.attr("href");
      log.debug("href pre " + href);
      if (wkhtmltopdf.isNotAbsoluteURL(href)) {
        href = host + href;
        element.attr("href", href);
        log.debug("href post" + href);
      }        
    }

    // Modify link 
    org.jsoup.select.Elements linksElements = dom.select("link");
    for (Iterator iterator = linksElements.iterator(); iterator.hasNext();) {
      org.jsoup.nodes.Element element = (org.jsoup.nodes.Element) iterator.next();
      String href = element.attr("href");
      log.debug("href pre " + href);
      if (wkhtmltopdf.isNotAbsoluteURL(href)) {
        href = host + href;
        element.attr("href", href);
        log.debug("href post" + href);
      }
      
      // Route CDN resources through the rewrite action
      if ( XtroProperties.pdfReplaceCdnHost() && wkhtmltopdf.isCDNHost(href) ){
        ERXMutableURL newSRC = new ERXMutableURL(host +"/Apps/WebObjects/" + ERXApplication.erxApplication().name()+".woa/wa/rewrite");
        href = href.replace(XtroProperties.cdnURL(), ""); 
        newSRC.addQueryParameter("name", href);
        element.attr("href", newSRC.toExternalForm());
      }
    }

    // Modify src 
    org.jsoup.select.Elements srcsElements = dom.select("img");
    for (Iterator iterator = srcsElements.iterator(); iterator.hasNext();) {
      org.jsoup.nodes.Element element = (org.jsoup.nodes.Element) iterator.next();
      String src = element.attr("src");
      log.debug("src pre " + src);
      if (wkhtmltopdf.isNotAbsoluteURL(src)) {
        src = host + src;
        element.attr("src", src);
        log.debug("src post " + src);
      }
      
      // Route CDN resources through the rewrite action
      if ( XtroProperties.pdfReplaceCdnHost() && wkhtmltopdf.isCDNHost(src) ){
        ERXMutableURL newSRC = new ERXMutableURL(host +"/Apps/WebObjects/" + ERXApplication.erxApplication().name()+".woa/wa/rewrite");
        src = src.replace(XtroProperties.cdnURL(), ""); 
        newSRC.addQueryParameter("name", src);
        element.attr("src", newSRC.toExternalForm());
      }
    }

    // Add <base> to the <head> part
    dom.select("head").first().appendChild(base);

    // Unlike PrincePDFUtils, this method does not rewrite the public host or https loopback URLs.
    resp = dom.html();
    
    // Development mode posts to a local renderer on port 4567; otherwise the remote service is
    // used.
    String endpoint = (ERXApplication.isDevelopmentModeSafe() ? "http://127.0.0.1:4567/" : "https://pdf-renderer.example/");
    
    log.debug("Sending to " + endpoint + "\n" + resp + "\n\n");
    
    HttpPost post = new HttpPost(endpoint);

    // Sent as a UTF-8 form: "html" holds the rewritten page and "host" holds the request origin.
    List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
    urlParameters.add(new BasicNameValuePair("html", resp));
    urlParameters.add(new BasicNameValuePair("host", host));
    post.setEntity(new UrlEncodedFormEntity(urlParameters, "UTF-8"));

    // Client and response are closed by try-with-resources. Any exception is printed and pdf is
    // deleted before it is returned.
    try (
      CloseableHttpClient httpClient = HttpClients.createDefault();
      CloseableHttpResponse response = httpClient.execute(post);
    ) {
      HttpEntity entity = response.getEntity();

      for (Header header : response.getAllHeaders()) {
        log.debug(header.getName() + " : " + header.getValue());
      }

      log.debug("Status code " +response.getStatusLine().getStatusCode());

      // A successful response body is copied into pdf one byte at a time.
      int status = response.getStatusLine().getStatusCode();
      if (status < 200 || status >= 300)
        throw new IOException("PDF rendering returned status " + status);
      InputStream is = entity.getContent();
      FileOutputStream fos = new FileOutputStream(pdf);

      try {
        int inByte;
        while ((inByte = is.read()) != -1)
          fos.write(inByte);
      } finally {
        is.close();
        fos.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
      pdf.delete();
    }
    return pdf;  
  }


  /**
   * Renders the PDF first, then streams it. Status 400 is returned only when the file does not
   * exist afterwards. setHeader takes the value before the header name.
   */
  private static WOResponse generateResponse(WOComponent component, File pdf, String fileName, String contentDisposition) throws IOException, InterruptedException {
    final boolean tempPdf = (pdf == null);
    pdf = componentToPDF(component, pdf);
    if(pdf != null && pdf.exists()) {
      ERXResponse erResponse = new ERXResponse();
      erResponse.setStatus(200);
      if (contentDisposition.equalsIgnoreCase(contentDispositionView))
        erResponse.setHeader("application/pdf", "Content-Type");
      else
        erResponse.setHeader("application/octet-stream", "Content-Type");
      erResponse.setHeader(contentDisposition + "; filename=\"" + fileName + "\"", "content-disposition");
      final File streamedPdf = pdf;
      FileInputStream fileStream = new FileInputStream(pdf) {
        @Override
        public void close() throws IOException {
          super.close();
          if (tempPdf)
            streamedPdf.delete();
        }
      };
      // Streams in 1024-byte chunks, with the file length as the content length.
      erResponse.setContentStream(fileStream, 1024, pdf.length());
      return erResponse.generateResponse();
    } else {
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
    return generateResponse(component, pdf, fileName, contentDispositionDownload);
  }
}
