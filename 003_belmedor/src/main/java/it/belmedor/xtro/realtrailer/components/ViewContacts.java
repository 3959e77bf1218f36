/*
 * Looks up the container named "PrivacySection" once per instance; if it is not found, null means
 * the next call fetches again.
 */
package it.belmedor.xtro.realtrailer.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.XTContainer;

public class ViewContacts extends BaseComponent {	
	private XTContainer privacysection;
	
	public ViewContacts(WOContext context) {
		super(context);
	}
	
	public XTContainer privacysection() {
		if (privacysection == null) privacysection = XTContainer.fetchXTContainerWithName(editingContext(), "PrivacySection");		
		return privacysection;
	}
	    
}
