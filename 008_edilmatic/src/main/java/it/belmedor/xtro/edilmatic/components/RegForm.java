/*
 * Registration form component that holds public state fields along with a form helper. The helper
 * is built in the constructor from the request current at that time.
 */
package it.belmedor.xtro.edilmatic.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.extensions.XPState;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;
import it.belmedor.xtro.utilities.XTFormHelper;

public class RegForm extends SteamBaseComponent {

	public RegForm(WOContext context) {
		super(context);
		d = new XTFormHelper(request());
	}
	
	public XPState _currentState;
	public boolean registrationDone;
	public String redirectTo;
	public XTFormHelper d;
}
