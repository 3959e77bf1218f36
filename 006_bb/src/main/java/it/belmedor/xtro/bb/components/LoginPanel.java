/*
 * Flags a login error when the request carries a "u" form value but no user is set.
 */
package it.belmedor.xtro.bb.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class LoginPanel extends SteamBaseComponent {
	
	public LoginPanel(WOContext context) {
        super(context);
    }

	public boolean isLoginError() {
		return (user() == null && context().request().stringFormValueForKey("u") != null);
	}

}
