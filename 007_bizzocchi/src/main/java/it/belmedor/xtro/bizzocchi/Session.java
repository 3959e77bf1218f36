/*
 * Session class that Application hands out; it adds nothing to XTSession.
 */
package it.belmedor.xtro.bizzocchi;

import it.belmedor.xtro.appserver.XTSession;

public class Session extends XTSession {
}
