/*
 * Adds no logic; it only passes its context to the base component.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

public class VWBCataloghi extends VWBaseComponent {

	public VWBCataloghi(WOContext context) {
		super(context);
	}	
	
}
