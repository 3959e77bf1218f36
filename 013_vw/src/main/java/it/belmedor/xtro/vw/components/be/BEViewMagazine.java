/*
 * Promotion detail editor that also exposes the "it.vw.UseWebPromotion" property as a Boolean. The
 * property is read once through a short-lived editing context, which is disposed after the value
 * is copied and cached.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOContext;

import er.extensions.eof.ERXEC;

import it.belmedor.xtro.XTProperty;

public class BEViewMagazine extends BEViewPromozioniDettaglio {

	public BEViewMagazine(WOContext context) {
		super(context);
	}

	private Boolean useWebPromotion;

	public Boolean useWebPromotion() {
		if (useWebPromotion == null) {
			XTProperty p = XTProperty.propertyForKey(ERXEC.newEditingContext(), "it.vw.UseWebPromotion", false);
			useWebPromotion = p.booleanValue();
			p.editingContext().dispose();
			p = null;
		}
		return useWebPromotion;
	}

}
