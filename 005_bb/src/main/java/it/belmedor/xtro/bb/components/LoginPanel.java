/*
 * Component that tells its template whether a submitted login attempt failed.
 */
package it.belmedor.xtro.bb.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class LoginPanel extends SteamBaseComponent {
	public LoginPanel(WOContext context) {
		super(context);
	}

	public boolean isLoginError() {
		// Only an error when a "u" form value was sent yet user() is still null; a plain visit
		// without "u" is not an error.
		if (user() == null && context().request().stringFormValueForKey("u") != null) {
			return true;
		}
		return false;
	}
}
