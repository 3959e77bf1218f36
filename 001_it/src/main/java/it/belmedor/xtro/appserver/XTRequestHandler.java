/*
 * Handles requests whose URI contains an "xtro/" segment, taking the two path parts after it as a
 * language code and a container id. It answers with a plain text line naming them and the session,
 * or 404 when fewer than two parts follow. A session ID in the request restores that session for
 * the call, and the session is saved back before the response is returned.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOMessage;
import com.webobjects.appserver.WORequest;
import com.webobjects.appserver.WORequestHandler;
import com.webobjects.appserver.WOResponse;
import com.webobjects.appserver.WOSession;

import er.extensions.appserver.ERXResponse;

import java.net.HttpURLConnection;

import org.apache.log4j.Logger;

/**
 * A basic example request handler.
 * 
 * Answers URIs like
 * 
 * /xtro/language/container-id
 * 
 */
public class XTRequestHandler extends WORequestHandler {

	/**
	 * The action name for XTRequestHandler.
	 */
	public final static String handlerKey = "xtro";

	private static final Logger log = Logger
			.getLogger(XTRequestHandler.class);
	
	@Override
	public WOResponse handleRequest(WORequest request) {
		String uri = request.uri();

		WOSession session = null;

		// Get only the last uri part
		uri = uri.substring(uri.lastIndexOf(handlerKey + "/"));
		
		String[] elements = uri.split("/");
		
		if (elements.length > 2) {
			
			String sessionId = request.sessionID();

			if (sessionId != null) {
				log.info("sessionId present, restoring session");
				log.info("request " + request);
				log.info("request.context() " + String.valueOf(request.context()));
				// A restored session is checked out to this request and has to be saved back
				// before returning, which happens after the response text is built.
				session = WOApplication.application().restoreSessionWithID(sessionId, request.context());
			}
			
			String lang = elements[1];
			
			String id = elements[2];
			
			// Both path parts are HTML-escaped before they go into the response text.
			WOResponse response = new ERXResponse("Request container " + WOMessage.stringByEscapingHTMLString(id) + " language " + WOMessage.stringByEscapingHTMLString(lang) + " " + (session != null ? session.sessionID() : "no-session"));
			if (session != null) {
				WOApplication.application().saveSessionForContext(request.context());
			}
			return response;
		}

		return new ERXResponse(HttpURLConnection.HTTP_NOT_FOUND);

	}
}
