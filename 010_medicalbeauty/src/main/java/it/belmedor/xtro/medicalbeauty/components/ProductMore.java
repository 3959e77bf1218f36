/*
 * Supplies localized strings to this component through one accessor per string, and each accessor
 * passes a fixed key plus this component to XTLocalizedString.localized. The accessors share no
 * state, take no input, and can be called in any order.
 */
package it.belmedor.xtro.medicalbeauty.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.extensions.XTLocalizedString;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ProductMore extends SteamBaseComponent {

	public ProductMore(WOContext context) {
		super(context);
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
	 * Unlike the Italian keys around it, this key is English; the lookup uses the key exactly as
	 * written, so a translation must be stored under "Request".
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

}
