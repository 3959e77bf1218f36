// Stand-in for the WebObjects API com.webobjects.appserver._private.WOComponentRequestHandler: wo/session/context.element runs a link's or a submitted form's action on a page kept in the session.
package com.webobjects.appserver._private;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WORequest;
import com.webobjects.appserver.WORequestHandler;
import com.webobjects.appserver.WOResponse;
import com.webobjects.appserver.WOSession;
import com.webobjects.foundation.NSArray;

public class WOComponentRequestHandler extends WORequestHandler {

	@Override
	public WOResponse handleRequest(WORequest request) {
		WOApplication app = WOApplication.application();
		WOContext context = request.context();
		NSArray<String> path = request.requestHandlerPathArray();
		if (path.size() < 2) {
			// no page named: a new Main page
			WOComponent page = app.pageWithName("Main", context);
			return page.generateResponse();
		}
		WOSession session = app.restoreSessionWithID(path.get(0), context);
		if (session == null) {
			return app.handleSessionRestorationErrorInContext(context);
		}
		String ids = path.get(1);
		int dot = ids.indexOf('.');
		String contextID = dot < 0 ? ids : ids.substring(0, dot);
		String senderID = dot < 0 ? null : ids.substring(dot + 1);
		synchronized (session) {
			WOComponent page = session.restorePageForContextID(contextID);
			if (page == null) {
				return app.handlePageRestorationErrorInContext(context);
			}
			page._awakeInContext(context);
			context._setPage(page);
			context._setSenderID(senderID);
			context.deleteAllElementIDComponents();
			// Here the page takes the form values, runs the action and builds the response by
			// direct calls. In WebObjects these phases pass through WOApplication and WOSession,
			// which hand them down to the page and can override them.
			page.takeValuesFromRequest(request, context);
			context.deleteAllElementIDComponents();
			WOActionResults results = page.invokeAction(request, context);
			if (results == null) {
				results = page;
			}
			if (results instanceof WOComponent && ((WOComponent) results).context() != context) {
				((WOComponent) results)._awakeInContext(context);
			}
			return results.generateResponse();
		}
	}
}
