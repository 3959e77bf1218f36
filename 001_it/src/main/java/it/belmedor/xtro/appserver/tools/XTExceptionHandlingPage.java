/*
 * Error page that answers with HTTP 500 and, outside development mode, mails the failing request
 * and the stack trace of the exception it is given. The exception is set by the caller before
 * rendering and cleared on reset.
 */
package it.belmedor.xtro.appserver.tools;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WORequest;
import com.webobjects.appserver.WOResponse;

import er.extensions.appserver.ERXApplication;
import er.extensions.components.ERXStatelessComponent;
import er.javamail.ERJavaMail;
import er.javamail.ERMailDeliveryPlainText;

import java.io.PrintWriter;
import java.io.StringWriter;

public class XTExceptionHandlingPage extends ERXStatelessComponent {
	private Exception exception;

	public XTExceptionHandlingPage(WOContext context) {
		super(context);
	}

	public Exception getException() {
		return exception;
	}
	
	@Override
	public void reset() {
		exception = null;
		super.reset();
	}


	/**
	 * Prints the full stack trace, causes included, into an in-memory writer and returns it as
	 * text.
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
		// Set after super renders, so the status is 500 whatever the content appended.
		response.setStatus(500);
	}

	public void setException(Exception exception) {
		this.exception = exception;
		// Setting a non-null exception sends the report right away, before the page renders.
		if (this.exception != null && !ERXApplication.isDevelopmentModeSafe()) { // send exception email unless you are in dev mode
			SendExceptionEmail(getException(), context().request());
		}
	}

	/**
	 * Builds a plain-text mail with the application name in the subject and the request and stack
	 * trace in the body. It turns off ERJavaMail centralization for this send and restores it in
	 * finally, even if sending fails; any exception is printed, never thrown to the caller.
	 */
	public static void SendExceptionEmail(Throwable exception, WORequest req) {
		ERMailDeliveryPlainText errorEmail = new ERMailDeliveryPlainText();
		try {
			errorEmail.setSubject("[" + ERXApplication.application().name()
					+ "] Error");
			errorEmail.setFromAddress("info@sender.example");
			errorEmail.setToAddress("debug@receiver.example");
			Boolean centr = ERJavaMail.sharedInstance().centralize();
			if(centr) {
				ERJavaMail.sharedInstance().setCentralize(false);	
			}
			try {
			// A null request is reported as "n/a" rather than failing.
			String request = (req != null) ? req.toString() : "n/a";
			errorEmail
					.setTextContent("Request:\n\n" + request + "\n\n\nException:\n\n"
							+ getStackTrace(exception));
			errorEmail.setContextString("xtdebug");
			errorEmail.sendMail();
			} finally {
			if(centr) ERJavaMail.sharedInstance().setCentralize(true);	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
