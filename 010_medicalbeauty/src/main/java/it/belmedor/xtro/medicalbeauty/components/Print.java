/*
 * Print component that exposes a flag which is true when the language code equals 'eng' in any
 * letter case.
 */
package it.belmedor.xtro.medicalbeauty.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class Print extends SteamBaseComponent {

	public Print(WOContext context) {
		super(context);
	}
	
	public boolean isEnglish() {
		return ("eng".equalsIgnoreCase(languageCode()));
	}

}
