package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.appserver.XTPageNotFound;

/**
 * The site's "page not found" page.
 */
public class VWPageNotFound extends XTPageNotFound {

	public VWPageNotFound(WOContext context) {
		super(context);
	}
}
