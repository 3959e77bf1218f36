package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

/**
 * The used-car valuation request page; its form posts to the compriamoUsato action.
 */
public class ViewCompriamoUsato extends VWBaseComponent {

	public ViewCompriamoUsato(WOContext context) {
		super(context);
	}
}
