package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

/**
 * The dealer's company page; a branch or a team member opens in its power layer.
 */
public class ViewAzienda extends VWBaseComponent {

	public ViewAzienda(WOContext context) {
		super(context);
	}
}
