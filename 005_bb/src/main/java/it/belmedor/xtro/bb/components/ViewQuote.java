package it.belmedor.xtro.bb.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;
import it.belmedor.xtro.utilities.XtroProperties;

/**
 * Adds to SteamBaseComponent only the reCAPTCHA site key its form shows.
 */
public class ViewQuote extends SteamBaseComponent {
	public ViewQuote(WOContext context) {
		super(context);
	}

	/**
	 * Looked up through XtroProperties on every call; the component stores nothing itself.
	 */
	public String grecaptchaSitekey() {
		return XtroProperties.stringForKey("com.google.recaptcha.sitekey");
	}
}
