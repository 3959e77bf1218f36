/*
 * Adds no logic; it only passes its context to the base component.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

public class VWBVersioni extends VWBaseComponent {

	public VWBVersioni(WOContext context) {
		super(context);
	}
		
}
