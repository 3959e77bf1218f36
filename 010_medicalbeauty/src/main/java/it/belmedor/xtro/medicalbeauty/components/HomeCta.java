/*
 * Supplies the country list for the call-to-action block, with currentCountry left public so a
 * binding can set and read it.
 */
package it.belmedor.xtro.medicalbeauty.components;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import it.belmedor.extensions.XPCountry;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class HomeCta extends SteamBaseComponent {

	private NSArray<XPCountry> theCountries;
	public XPCountry currentCountry;
	
	public HomeCta(WOContext context) {
		super(context);
	}

	public NSArray<XPCountry> theCountries() {
		// Fetched once per component instance: only countries whose COUNTRY_I_D_2 is not null,
		// sorted by name case-insensitively.
		if (theCountries == null) {
			theCountries = XPCountry.fetchXPCountries(editingContext(), XPCountry.COUNTRY_I_D_2.isNotNull(), (NSArray)XPCountry.COUNTRY_NAME.ascInsensitives());
		}
		return theCountries;
	}

}
