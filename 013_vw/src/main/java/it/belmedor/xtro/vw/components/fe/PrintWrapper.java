/*
 * Subclass of SteamBaseWrapper with only a constructor; all of its behaviour comes from the
 * superclass.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseWrapper;

public class PrintWrapper extends SteamBaseWrapper {
	
	
	public PrintWrapper(WOContext context) {
        super(context);
    }
}
