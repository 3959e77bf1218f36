/*
 * Application session type, adding nothing to the inherited session.
 */
package it.belmedor.xtro.tg;

import it.belmedor.xtro.appserver.XTSession;

public class Session extends XTSession {

	public Session() {
		super();
	}
}
