/*
 * A plain WOComponent rather than a SteamBaseComponent, with nothing beyond its constructor.
 */
package it.belmedor.xtro.bizzocchi.components;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;

public class MyCss extends WOComponent {

	public MyCss(WOContext context) {
		super(context);
	}

}
