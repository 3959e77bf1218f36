package it.belmedor.xtro.edilmatic.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.utilities.XtroProperties;

/**
 * Adds to BaseComponent only the reCAPTCHA site key its form shows.
 */
public class ViewContact extends BaseComponent {
	
	public ViewContact(WOContext context) {
		super(context);
	}
	
	/**
	 * Looked up through XtroProperties on every call; the component stores nothing itself.
	 */
	public String grecaptchaSitekey() {
		return XtroProperties.stringForKey("com.google.recaptcha.sitekey");
	}
}
