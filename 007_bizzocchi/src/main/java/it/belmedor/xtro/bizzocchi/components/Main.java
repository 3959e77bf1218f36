/*
 * Page rendered by defaultAction and registered by Application under the name "Main".
 */
package it.belmedor.xtro.bizzocchi.components;

import com.webobjects.appserver.WOContext;

public class Main extends BaseComponent {

	public Main(WOContext context) {
		super(context);
	}

}
