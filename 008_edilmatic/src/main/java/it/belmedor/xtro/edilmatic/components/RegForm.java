package it.belmedor.xtro.edilmatic.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.extensions.XPState;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;
import it.belmedor.xtro.utilities.XTFormHelper;
import it.belmedor.xtro.utilities.XtroProperties;

public class RegForm extends SteamBaseComponent {

	public RegForm(WOContext context) {
		super(context);
		// Built once per instance from the request current when the component is constructed.
		d = new XTFormHelper(request());
	}
	
	public XPState _currentState;
	public boolean registrationDone;
	public String redirectTo;
	public XTFormHelper d;

	/**
	 * Looked up through XtroProperties on every call; the component stores nothing itself.
	 */
	public String grecaptchaSitekey() {
		return XtroProperties.stringForKey("com.google.recaptcha.sitekey");
	}
}
