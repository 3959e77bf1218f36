/*
 * Shows the alternative container as the promotion when one exists, and the parent's promotion
 * otherwise.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.XTContainer;

public class ViewServicePromozioniDettaglio extends ViewPromozioniDettaglio {

	public ViewServicePromozioniDettaglio(WOContext context) {
		super(context);
	}
	
	@Override
	public XTContainer promozione() {
		if(altContainer() != null) {
			return altContainer();
		}
		return super.promozione();
	}
	
}
