package it.belmedor.xtro.mparredamenti.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;
import it.belmedor.xtro.utilities.XtroProperties;

public class Form extends SteamBaseComponent
{
	public Form(WOContext context) {
		super(context);
	}

	/**
	 * Looked up through XtroProperties on every call; the component stores nothing itself.
	 */
	public String grecaptchaSitekey() {
		return XtroProperties.stringForKey("com.google.recaptcha.sitekey");
	}
}
