/*
 * Shared base for most of the site's components, derived from SteamBaseComponent. It adds one
 * check that detects a submitted login form that did not produce a user.
 */
package it.belmedor.xtro.edilmatic.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class BaseComponent extends SteamBaseComponent {

	public BaseComponent(WOContext context) {
		super(context);
	}

	public boolean failedLogin() {
		// False on an ordinary page view with no doLogin form value, even when no one is logged
		// in.
		return request().stringFormValueForKey("doLogin") != null && user() == null;
	}
}
