/*
 * Error page that answers with status 500 and, outside development mode, e-mails the request and
 * the exception's stack trace as soon as the exception is set. SendExceptionEmail is static, so it
 * can also run without a page. It builds a plain-text message with the application name in the
 * subject and turns ERJavaMail centralization off while sending. It restores centralization
 * afterwards.
 */
package it.belmedor.xtro.appserver.tools;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WORequest;
import com.webobjects.appserver.WOResponse;

import er.extensions.appserver.ERXApplication;
import er.javamail.ERJavaMail;
import er.javamail.ERMailDeliveryPlainText;

import it.belmedor.xtro.appserver.XTApplication;

import java.io.PrintWriter;
import java.io.StringWriter;

public class XTExceptionHandlingPage extends WOComponent {
	private Exception exception;
	
	public XTExceptionHandlingPage(WOContext context) {
		super(context);
	}
	
	public Exception getException() {
		return this.exception;
	}

	/**
	 * Prints the full stack trace, causes included, through a PrintWriter into a StringWriter and
	 * returns the text.
	 */
	public static String getStackTrace(final Throwable throwable) {
		final StringWriter sw = new StringWriter();
	    final PrintWriter pw = new PrintWriter(sw, true);
	    throwable.printStackTrace(pw);
	    pw.flush();
	    sw.flush();
	    return sw.toString();
	}
	
	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		super.appendToResponse(response, context);
		// Set after rendering so the response carries status 500 whatever the template produced.
		response.setStatus(500);
	}
	
	public void setException(Exception exception) {
		this.exception = exception;
		// The mail goes out here, before rendering; a null exception or development mode sends
		// nothing.
		if (this.exception != null && !ERXApplication.isDevelopmentModeSafe()) {
			XTExceptionHandlingPage.SendExceptionEmail(getException(), context().request());
		}
	}
	
	public static void SendExceptionEmail(final Throwable exception, WORequest req) {
        final ERMailDeliveryPlainText errorEmail = new ERMailDeliveryPlainText();
        try {
            errorEmail.setSubject(new StringBuilder(
            		"[").append(XTApplication.application().name()).append("] Error").toString());
            errorEmail.setFromAddress("noreply@mail.example");
            errorEmail.setToAddress("errors@mail.example");

            // send directly, bypassing centralized delivery
            final Boolean centr = ERJavaMail.sharedInstance().centralize();
	        if (centr) {
	        	ERJavaMail.sharedInstance().setCentralize(false);
	        }
	        
	        // A null request is reported as "n/a" so the mail is still sent.
	        String request = req != null ? req.toString() : "n/a";
	        
            errorEmail.setTextContent(new StringBuilder("Request:\n\n")
            		.append(request)
            		.append("\n\n\nException:\n\n")
            		.append(XTExceptionHandlingPage.getStackTrace(exception)).toString());
            // The finally restores centralization even when sending throws; any failure ends in
            // the outer catch, so the caller never sees it.
            try {
                errorEmail.sendMail();
            } finally {
            
            if (centr) {
            	ERJavaMail.sharedInstance().setCentralize(true);
            }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }		
	}
}
