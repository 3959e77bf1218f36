/*
 * Session subclass whose admin user is read from xtro() on each call.
 */
package it.belmedor.xtro.realtrailer;

import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.XTSession;

public class Session extends XTSession {

	public XTUser adminUser() {
		return xtro().adminUser();
	}
}
