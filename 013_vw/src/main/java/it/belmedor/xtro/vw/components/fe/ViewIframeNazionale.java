/*
 * Iframe page that reuses ViewPromozioniDettaglio's behaviour unchanged.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

public class ViewIframeNazionale extends ViewPromozioniDettaglio
{
	public ViewIframeNazionale(WOContext context)
	{
		super(context);
	}

}
