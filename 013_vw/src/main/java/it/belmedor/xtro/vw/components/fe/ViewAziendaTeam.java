package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

/**
 * The team section of a branch.
 */
public class ViewAziendaTeam extends ViewSection {

	public ViewAziendaTeam(WOContext context) {
		super(context);
	}
}
