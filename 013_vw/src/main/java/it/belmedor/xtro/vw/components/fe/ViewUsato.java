/*
 * Reuses the service detail page with no changes of its own.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

public class ViewUsato extends ViewServiziDettaglio {

	public ViewUsato(WOContext context) {
		super(context);
	}
}
