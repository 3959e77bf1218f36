/*
 * Head component that exposes one flag, true when the language code is 'eng' in any letter case.
 */
package it.belmedor.xtro.medicalbeauty.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class Head extends SteamBaseComponent {
	
	public Head(WOContext context) {
		super(context);
	}
	
	public boolean isEnglish() {
		// Putting the literal first means a null language code gives false instead of throwing.
		return ("eng".equalsIgnoreCase(languageCode()));
	}

}
