/*
 * Shared base for pages built on SteamBaseComponent; its only behaviour is answering true to
 * allowXTPageCache, so subclasses such as Main report page caching as allowed unless they override
 * it.
 */
package it.belmedor.xtro.realtrailer.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class BaseComponent extends SteamBaseComponent {

	private static final long serialVersionUID = 1L;
	
	public BaseComponent(WOContext context) {
        super(context);
    }

	public boolean allowXTPageCache() {
		return true;
	}
	
}
