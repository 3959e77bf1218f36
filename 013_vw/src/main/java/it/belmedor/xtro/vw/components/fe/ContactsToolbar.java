/*
 * Contact toolbar built around the dealer's main site. It builds a cached statusOrarioSede
 * direct-action URL keyed by that site's primary key, a normalized id from its title, and a maps
 * directions link from its coordinates. It also decides whether the service phone is shown;
 * toolbarService and toolbarSedi are set from outside and affect only that decision.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.appserver.ERXWOContext;

public class ContactsToolbar extends VWBaseComponent {
	
	public boolean toolbarService;
	
	public boolean toolbarSedi;
	
	public ContactsToolbar(WOContext context) {
		super(context);
	}
	
	private String statusSedeActionURL;
	
	public String statusSedeActionURL() {
		if (this.statusSedeActionURL == null) {
			final NSMutableDictionary<String, Object> queryParameters = new NSMutableDictionary<String, Object>();
			// The main site's primary key goes into the id query parameter; the URL is built once
			// and cached on the instance.
			queryParameters.setObjectForKey(this.helper().sedePrincipale().primaryKey(), "id");
			this.statusSedeActionURL = ((ERXWOContext) this.context()).directActionURLForActionNamed("statusOrarioSede", queryParameters, false);
		}
		return statusSedeActionURL;
	}
	
	public String sedePrincipaleID() {
		return this.application().seoURLEngine().nameNormalizer(this.helper().sedePrincipale().mainLanguageTitle().theContent());
	}
	
	/**
	 * Google Maps directions link from the user's location to the main site.
	 */
	public String gmapsLink() {
		final StringBuilder b = new StringBuilder();
		// The destination is the latitude and longitude of the main site's address, joined by a
		// comma.
		b.append("https://www.google.com/maps/dir/?api=1&origin=My+location&destination=");
		b.append(this.helper().sedePrincipaleIndirizzo().address().theLatitudeString());
		b.append(",");
		b.append(this.helper().sedePrincipaleIndirizzo().address().theLongitudeString());
			
		return b.toString();
	}
	
	public boolean showServiceTel() {
		
		
		
		// The service phone is hidden only when neither toolbar flag is set and the dealer's
		// extras JSON has a whatsapp key.
		if (!this.toolbarSedi && !this.toolbarService && this.helper().dealerSite.theExtrasJSON().has("whatsapp")) {
			return false;
		} else {
			return true;
		}
	}
	
}
