/*
 * Event highlight component that relies entirely on VWBaseComponent.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

public class EventoHL extends VWBaseComponent {

	public EventoHL(WOContext context) {
		super(context);
	}
	
}
