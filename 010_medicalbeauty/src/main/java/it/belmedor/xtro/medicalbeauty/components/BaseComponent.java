/*
 * Base class for this package's components that need the application's own Session type rather
 * than the generic one, as Main does.
 */
package it.belmedor.xtro.medicalbeauty.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.medicalbeauty.Session;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class BaseComponent extends SteamBaseComponent {

	public BaseComponent(WOContext context) {
		super(context);
	}

	/**
	 * Narrows the return type with a cast, so a session of any other class would raise
	 * ClassCastException here.
	 */
	@Override
	public Session session() {
		return (Session)super.session();
	}

}
