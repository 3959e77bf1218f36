/*
 * Stateless language menu exposing fixed flag image paths and one cached binding. The paths follow
 * the same "/interface/flags/16/<code>.png" pattern that SiteWrapper builds for the current
 * language. The binding is read lazily and cleared on reset so a reused instance never keeps a
 * stale value.
 */
package it.belmedor.xtro.tg.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.extensions.XTStatelessComponent;

public class LangMenu extends XTStatelessComponent {

	public LangMenu(WOContext context) {
		super(context);
	}

	/* YabbaXTCoder - BEGIN - NON MODIFICARE I CONTENUTI DI QUESTO BLOCCO */
	
	public final String ita="/interface/flags/16/ita.png"; 
	public final String eng="/interface/flags/16/eng.png"; 
	public final String fre="/interface/flags/16/fre.png"; 
	public final String spa="/interface/flags/16/esp.png"; 
	public final String cat="/interface/flags/16/cat.png"; 
	public final String pol="/interface/flags/16/pol.png"; 
	public final String deu="/interface/flags/16/deu.png"; 
	public final String swe="/interface/flags/16/swe.png"; 
	public final String ell="/interface/flags/16/ell.png"; 
	public final String por="/interface/flags/16/por.png"; 
	public final String hrv="/interface/flags/16/hrv.png"; 
	public final String rus="/interface/flags/16/rus.png"; 
	
	
	

	/**
	 * Null means the binding has not been read yet for this use of the component.
	 */
	private Boolean allowLinkOverride;

	public boolean allowLinkOverride() {
		if (allowLinkOverride == null)
			allowLinkOverride = booleanValueForBinding("allowLinkOverride", false);		
		return allowLinkOverride;
	}

	/* YabbaXTCoder - END - */

	@Override
	public void reset() {
		super.reset();
		// Clearing the cache forces the next allowLinkOverride() call to reread the binding.
		allowLinkOverride = null;
	}
}
