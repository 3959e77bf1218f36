package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;

/**
 * The access denied page: like XTPageNotFound, but answered with status 403.
 */
@SuppressWarnings("serial")
public class XTPageAccessDenied extends XTPageNotFound {

	public XTPageAccessDenied(WOContext context) {
		super(context);
	}

	@Override
	public void appendToResponse(WOResponse aResponse, WOContext aContext) {
		super.appendToResponse(aResponse, aContext);
		aResponse.setStatus(403);
	}
}
