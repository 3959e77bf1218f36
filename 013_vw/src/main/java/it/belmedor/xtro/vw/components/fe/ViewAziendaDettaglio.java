package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

/**
 * A branch of the company, as the fragment loaded into the company page's power layer.
 */
public class ViewAziendaDettaglio extends VWBaseComponent {

	public ViewAziendaDettaglio(WOContext context) {
		super(context);
	}
}
