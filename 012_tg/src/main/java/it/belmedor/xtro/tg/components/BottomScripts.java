/*
 * Stateless component with no Java logic of its own beyond its constructor.
 */
package it.belmedor.xtro.tg.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.extensions.XTStatelessComponent;

public class BottomScripts extends XTStatelessComponent {

	public BottomScripts(WOContext context) {
		super(context);
	}

}
