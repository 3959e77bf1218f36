/*
 * Session subclass of XTSession adding only a public no-argument constructor.
 */
package it.belmedor.xtro.barbieri;

import it.belmedor.xtro.appserver.XTSession;

public class Session extends XTSession {

    public Session() {
    }
    
}
