/*
 * Supplies localized strings and a lazily fetched, sorted list of countries to this component. The
 * country list is fetched once per component instance and reused. The string accessors pass fixed
 * keys to XTLocalizedString.localized and share no state.
 */
package it.belmedor.xtro.medicalbeauty.components;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import it.belmedor.extensions.XPCountry;
import it.belmedor.xtro.extensions.XTLocalizedString;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ProductPrice extends SteamBaseComponent {
	/**
	 * Public, so it can be reached by key-value coding; no method here reads or writes it.
	 */
	public XPCountry currentCountry;
	/**
	 * Stays null until the first theCountries() call and is never cleared afterwards.
	 */
	private NSArray<XPCountry> theCountries;

	public ProductPrice(WOContext context) {
		super(context);
	}

	/**
	 * Compares the language code to "eng" ignoring case; a null code gives false, because
	 * equalsIgnoreCase returns false for null.
	 */
	public boolean isEnglish() {
		return "eng".equalsIgnoreCase(languageCode());
	}

	/**
	 * Fetches only countries whose COUNTRY_I_D_2 is not null, ordered case-insensitively by
	 * COUNTRY_NAME. Later calls return the same array, so countries added later appear only in a
	 * new component instance.
	 */
	public NSArray<XPCountry> theCountries() {
		if (theCountries==null)
			theCountries=XPCountry.fetchXPCountries(editingContext(), XPCountry.COUNTRY_I_D_2.isNotNull(), (NSArray) XPCountry.COUNTRY_NAME.ascInsensitives());
		return theCountries;
	}
	
	public String nameLocalized() {
		return XTLocalizedString.localized(this, "Nome");
	}
	
	public String emailLocalized() {
		return XTLocalizedString.localized(this, "Email");
	}
	
	public String companyLocalized() {
		return XTLocalizedString.localized(this, "Azienda");
	}

	public String surnameLocalized() {
		return XTLocalizedString.localized(this, "Cognome");
	}
	
	public String townLocalized() {
		return XTLocalizedString.localized(this, "Città");
	}

	public String requestLocalized() {
		return XTLocalizedString.localized(this, "Request");
	}

	public String sectorLocalized() {
		return XTLocalizedString.localized(this, "Settore");
	}

	public String nationLocalized() {
		return XTLocalizedString.localized(this, "Nazione");
	}

	public String phoneLocalized() {
		return XTLocalizedString.localized(this, "Telefono");
	}

	public String noteLocalized() {
		return XTLocalizedString.localized(this, "Note");
	}

	public String objectLocalized() {
		return XTLocalizedString.localized(this, "Oggetto");
	}

}
