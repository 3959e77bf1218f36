/*
 * Supplies localized strings, a subject line naming the page container, and a lazily fetched list
 * of countries to this component. The country list is fetched once per instance. The string
 * accessors pass fixed keys to XTLocalizedString.localized and share no state.
 */
package it.belmedor.xtro.medicalbeauty.components;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import it.belmedor.extensions.XPCountry;
import it.belmedor.xtro.extensions.XTLocalizedString;
import it.belmedor.xtro.helper.XTContainerHelper;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class SectionCTA extends SteamBaseComponent {
	/**
	 * Public, so it can be reached by key-value coding; no method here reads or writes it.
	 */
	public XPCountry currentCountry;
	private NSArray<XPCountry> theCountries;

	public SectionCTA(WOContext context) {
		super(context);
	}

	/**
	 * Loads only countries with a non-null COUNTRY_I_D_2, sorted case-insensitively by name. The
	 * array is cached and never refreshed within this instance.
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

	/**
	 * This key is English while its neighbours are Italian, so its translation must be stored
	 * under "Request".
	 */
	public String requestLocalized() {
		return XTLocalizedString.localized(this, "Request");
	}

	public String sectorLocalized() {
		return XTLocalizedString.localized(this, "Settore");
	}

	public String nationLocalized() {
		return XTLocalizedString.localized(this, "Nazione");
	}

	public String noteLocalized() {
		return XTLocalizedString.localized(this, "Note");
	}

	public String objectLocalized() {
		return XTLocalizedString.localized(this, "Oggetto");
	}

	/**
	 * Appends a space and the page container's title, read with the two-argument title call, to
	 * the localized prefix. For example, the prefix "Richiesta informazioni per: " and the title
	 * "Pro" give "Richiesta informazioni per:  Pro", with two spaces if the translation keeps its
	 * trailing space.
	 */
	public String objectLocalized2() {
		return XTLocalizedString.localized(this, "Richiesta informazioni per: ")+" "+XTContainerHelper.title(container(), languageCode());
	}

}
