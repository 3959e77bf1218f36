/*
 * Component extending SteamBaseComponent with no state or logic of its own; its constructor only
 * forwards the context.
 */
package it.belmedor.xtro.realtrailer.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class BlueProfile extends SteamBaseComponent {
	
    public BlueProfile(WOContext context) {
        super(context);
    }  

}
