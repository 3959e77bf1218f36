package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

/**
 * The service promotions page of active selling.
 */
public class ViewActiveSelling extends VWBaseComponent {

	public ViewActiveSelling(WOContext context) {
		super(context);
	}
}
