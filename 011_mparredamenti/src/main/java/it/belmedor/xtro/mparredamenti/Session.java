/*
 * Session type for the site, identical to XTSession; BaseComponent casts session() to it.
 */
package it.belmedor.xtro.mparredamenti;

import it.belmedor.xtro.appserver.XTSession;

public class Session extends XTSession {
}
