/*
 * Renders the not-found page as a stateless component. It sets status 404 on the response and,
 * when a session exists, records the 404 there. The language code and site are computed lazily per
 * use and cleared in reset, so a pooled instance never carries them into another request.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.components.ERXStatelessComponent;
import er.extensions.eof.ERXEC;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.utilities.XTDAUtils;

public class XTPageNotFound extends ERXStatelessComponent  {
	EOEditingContext ec;
	boolean local;
	
	public XTPageNotFound(WOContext context) {
		super(context);
	}
	
	@Override
	public void awake() {
		super.awake();
		// With a session it uses the session's editing context; without one it creates a new
		// editing context and marks it local.
		if ( hasSession() ) {
			((XTSession)session()).setHttpCodeAndDestination(404, (String)null);
			ec = session().defaultEditingContext();
			local = false;
		} else {
			ec = ERXEC.newEditingContext();
			local = true;
		}
	}
	
	@Override
	public void appendToResponse(WOResponse aResponse, WOContext aContext) {
		super.appendToResponse(aResponse, aContext);
		aResponse.setStatus(404);
	}
	
	
	/**
	 * Resets the stateless component.<br>
	 */
	@Override
	public void reset() {
		// Both caches are cleared so the next request recomputes them from its own request and
		// editing context.
		languageCode = null;
		site = null;
		super.reset();
	}
	
	
	
	private String languageCode;
	
	public String languageCode() {
		if (languageCode==null)  languageCode = XTDAUtils.GetLanguageCodeFromRequest(context().request());
		return languageCode;
	}
	
	
	private XTContainer site;
	
	public XTContainer site() {
		if (site==null)  site = XTApplication.Site(ec);
		return site;
	}
}
