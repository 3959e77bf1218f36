/*
 * Returns the helper's privacy container for the bound tipo, compared ignoring case. A null or
 * unknown tipo gives null.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.XTContainer;

public class Privacy extends VWBaseComponent {

	
	public String tipo;
	
	public Privacy(WOContext context) {
        super(context);
    }

	public XTContainer formPrivacy(){
		if ("Preventivo".equalsIgnoreCase(tipo))
			return helper().formPrivacyPreventivo();
		else if ("Flotte".equalsIgnoreCase(tipo))
			return helper().formPrivacyFlotte();
		else if ("TestDrive".equalsIgnoreCase(tipo))
			return helper().formPrivacyTestDrive();
		else if ("Service".equalsIgnoreCase(tipo))
			return helper().formPrivacyService();
		else 
			return null;
	}
	


}
