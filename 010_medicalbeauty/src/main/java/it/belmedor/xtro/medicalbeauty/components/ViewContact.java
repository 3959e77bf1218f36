/*
 * Supplies localized strings and three lazily fetched lists to this component: all countries with
 * a two-letter-style code field set, plus the regions and provinces of country "it". Each list is
 * fetched on first call and then cached for the component's life. Each current field is public and
 * paired with one list. The string accessors pass fixed keys to XTLocalizedString.localized and
 * share no state.
 */
package it.belmedor.xtro.medicalbeauty.components;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import it.belmedor.extensions.XPCountry;
import it.belmedor.extensions.XPRegion;
import it.belmedor.extensions.XPState;
import it.belmedor.xtro.extensions.XTLocalizedString;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ViewContact extends SteamBaseComponent {
	/**
	 * Public, so it can be reached by key-value coding; theCountries() neither reads nor writes
	 * it.
	 */
	public XPCountry currentCountry;
	private NSArray<XPCountry> theCountries;
	/**
	 * Public and paired with theRegions(); no method here assigns it.
	 */
	public XPRegion currentRegion;
	private NSArray<XPRegion> theRegions;
	private NSArray<XPState> theProvinces;
	/**
	 * Public and paired with theProvinces(); no method here assigns it.
	 */
	public XPState currentProvince;

	public ViewContact(WOContext context) {
		super(context);
	}

	/**
	 * Excludes countries whose COUNTRY_I_D_2 is null and orders the rest case-insensitively by
	 * COUNTRY_NAME.
	 */
	public NSArray<XPCountry> theCountries() {
		if (theCountries==null)
			theCountries=XPCountry.fetchXPCountries(editingContext(), XPCountry.COUNTRY_I_D_2.isNotNull(), (NSArray) XPCountry.COUNTRY_NAME.ascInsensitives());
		return theCountries;
	}

	/**
	 * Always fetches regions of country "it", whatever country is chosen, sorted
	 * case-insensitively by REGION_NAME.
	 */
	public NSArray<XPRegion> theRegions() {
		if (theRegions==null)
			theRegions=XPRegion.fetchXPRegions(editingContext(), XPRegion.COUNTRY_I_D_2.is("it"), (NSArray) XPRegion.REGION_NAME.ascInsensitives());
		return theRegions;
	}

	/**
	 * Always limited to ID_COUNTRY "it" and ordered case-insensitively by MAIN_TOWN, not by
	 * province name.
	 */
	public NSArray<XPState> theProvinces() {
		if (theProvinces == null) {
			theProvinces = XPState.fetchXPStates(editingContext(),
					XPState.ID_COUNTRY.is("it"),
					(NSArray) XPState.MAIN_TOWN
							.ascInsensitives());
		}
		return theProvinces;
	}
	
	public String nameLocalized() {
		return XTLocalizedString.localized(this, "Nome");
	}
	
	public String emailLocalized() {
		return XTLocalizedString.localized(this, "Email");
	}
	
	public String townLocalized() {
		return XTLocalizedString.localized(this, "Città");
	}

	public String provinceLocalized() {
		return XTLocalizedString.localized(this, "Provincia");
	}
	
	/**
	 * Despite the method name, the key is "Salon", so its translation must be stored under that
	 * key.
	 */
	public String companyLocalized() {
		return XTLocalizedString.localized(this, "Salon");
	}

	public String surnameLocalized() {
		return XTLocalizedString.localized(this, "Cognome");
	}
	
	
	public String requestLocalized() {
		return XTLocalizedString.localized(this, "Request");
	}

	public String phoneLocalized() {
		return XTLocalizedString.localized(this, "Telefono");
	}

	public String faxLocalized() {
		return XTLocalizedString.localized(this, "Fax");
	}
	
	/**
	 * The key contains a slash and must match the stored key exactly, "Cap/Zip".
	 */
	public String capLocalized() {
		return XTLocalizedString.localized(this, "Cap/Zip");
	}
	
	public String regionLocalized() {
		return XTLocalizedString.localized(this, "Regione");
	}

	public String nationLocalized() {
		return XTLocalizedString.localized(this, "Nazione");
	}

	public String noteLocalized() {
		return XTLocalizedString.localized(this, "Note");
	}

	public String siteLocalized() {
		return XTLocalizedString.localized(this, "Website");
	}

	public String addressLocalized() {
		return XTLocalizedString.localized(this, "Indirizzo");
	}
	
	public String promocodeLocalized() {
		return XTLocalizedString.localized(this, "Codice Promozione");
	}
	
	public String objectLocalized() {
		return XTLocalizedString.localized(this, "Oggetto");
	}

}
