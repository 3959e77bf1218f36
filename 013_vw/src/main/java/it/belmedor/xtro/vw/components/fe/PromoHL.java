/*
 * Builds the promo button classes: "btn btn-primary", plus " pjax-pl" while ajaxPowerLayer is
 * true, which is its default.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

public class PromoHL extends VWBaseComponent {



	public PromoHL(WOContext context) {
		super(context);
		
	}


	public boolean ajaxPowerLayer = true;
	
	public String btnClasses() {
		return "btn btn-primary" + ( ajaxPowerLayer ? " pjax-pl" : "");
	}
	
	
}
