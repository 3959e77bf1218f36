/*
 * Page wrapper that reports a failed login: the request carried a doLogin form value, yet user()
 * is still null.
 */
package it.belmedor.xtro.edilmatic.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseWrapper;

public class SiteWrapper extends SteamBaseWrapper {

	public SiteWrapper(WOContext context) {
		super(context);
	}
	
	public boolean failedLogin() {
		return request().stringFormValueForKey("doLogin") != null && user() == null;
	}
}
