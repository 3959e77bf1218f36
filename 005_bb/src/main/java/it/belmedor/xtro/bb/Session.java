/*
 * Application session type that adds nothing to the behaviour inherited from XTSession.
 */
package it.belmedor.xtro.bb;

import it.belmedor.xtro.appserver.XTSession;

public class Session extends XTSession {
}
