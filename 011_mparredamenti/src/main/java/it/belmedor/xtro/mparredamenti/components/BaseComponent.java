/*
 * Base for the site's pages, narrowing session() to Session so subclasses need no cast.
 */
package it.belmedor.xtro.mparredamenti.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.mparredamenti.Session;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class BaseComponent extends SteamBaseComponent
{
	public BaseComponent(WOContext context) {
		super(context);
	}

	@Override
	public Session session() {
		// The cast holds only while the application's sessions are instances of Session.
		return (Session)super.session();
	}
}
