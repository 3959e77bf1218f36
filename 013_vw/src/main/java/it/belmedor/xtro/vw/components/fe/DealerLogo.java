/*
 * Stateless component for the dealer name or logo. It reads helper and languageCode from bindings
 * on demand and caches them together with the host-based isValmotor flag until reset clears all
 * three.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXStatelessComponent;

import it.belmedor.xtro.utilities.XTWOUtilities;
import it.belmedor.xtro.vw.Application;
import it.belmedor.xtro.vw.utils.be.HubHelper;

public class DealerLogo extends ERXStatelessComponent {
	private HubHelper helper;
	private Boolean isValmotor;
	private String languageCode;
	
	public DealerLogo(WOContext context) {
        super(context);
    }
	
	public void reset() {
		super.reset();
		this.helper = null;
		this.isValmotor = null;
		this.languageCode = null;
	}
	
	public String languageCode() {
		if (this.languageCode == null) {
			this.languageCode = this.stringValueForBinding("languageCode");
		}
		return this.languageCode;
	}
	
	public HubHelper helper() {
		if (this.helper == null) {
			this.helper = (HubHelper) valueForBinding("helper");
		}
		return this.helper;
	}
	
	public Boolean isValmotor() {
		if (this.isValmotor == null) {
			
			final String host = XTWOUtilities.GetHost(this.context().request());
			
			if (host != null) {
				// True for hosts containing dealer-alpha., or in development mode when a valmotor
				// form value is present; with a null host the flag stays null.
				this.isValmotor = host.contains("dealer-alpha.") || (Application.isDevelopmentModeSafe() && this.context().request().stringFormValueForKey("valmotor") != null); 
			} 
			
		}
		
		return this.isValmotor;
	}
	
	public String dealerLogoClasses() {
		// The extra dealer-logo class is added only when the helper has a logo.
		if (this.helper().dealerLogo() != null) {
			return "ragione-sociale dealer-logo";
		} else {
			return "ragione-sociale";
		}
	}
}
