package it.belmedor.xtro.edilmatic;

import it.belmedor.xtro.appserver.XTSession;

/**
 * <code>Session</code> is the session class of the application
 */
public class Session extends XTSession {}
