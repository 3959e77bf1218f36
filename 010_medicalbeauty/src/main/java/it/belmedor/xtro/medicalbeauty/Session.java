/*
 * Session type for this application, adding nothing to XTSession.
 */
package it.belmedor.xtro.medicalbeauty;

import it.belmedor.xtro.appserver.XTSession;

public class Session extends XTSession {

	public Session() {
		super();
	}

}
