/*
 * A plain WOComponent, not a SteamBaseComponent, defining only its constructor.
 */
package it.belmedor.xtro.bizzocchi.components;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;

public class MyJS extends WOComponent {

	public MyJS(WOContext context) {
		super(context);
	}

}
