/*
 * Lists open sessions and lets the user end one or post a broadcast message to it; currentSession
 * is the row the template is on and openSessions is refreshed after a termination.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import er.extensions.appserver.ERXApplication;
import er.extensions.components.ERXComponent;

import it.belmedor.xtro.appserver.interfaces.XtroApplication;

public class SessionsManager extends ERXComponent {

	public NSArray<XtroSession> openSessions;
	public XtroSession currentSession;
	public String currentMessage;

	public SessionsManager(WOContext context) {
		super(context);
	}

	public boolean isMine() {
		// Compares session IDs so the template can mark the viewer's own session.
		return session().sessionID()
				.equals(currentSession.session().sessionID());
	}

	public WOActionResults terminateAction() {
		((XtroApplication) ERXApplication.application()).support()
				.removeSessionFromList(currentSession);

		currentSession.terminate();
		openSessions = ((XtroApplication) ERXApplication.application())
				.support().openSessions();

		return null;
	}

	public WOActionResults addBroadcastMessageAction() {
		currentSession.addBroadcastMessage(currentMessage);
		// Clearing the message empties the input after posting; the null result redisplays this
		// page.
		currentMessage = null;
		return null;
	}

}
