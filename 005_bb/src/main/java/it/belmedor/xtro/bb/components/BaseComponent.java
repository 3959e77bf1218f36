/*
 * Base component whose session accessor returns the application's own Session type instead of the
 * generic one.
 */
package it.belmedor.xtro.bb.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.bb.Session;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class BaseComponent extends SteamBaseComponent {
	public BaseComponent(WOContext context) {
		super(context);
	}

	/**
	 * The cast throws ClassCastException if the current session is not a Session.
	 */
	public Session session() {
		return (Session) super.session();
	}
}
