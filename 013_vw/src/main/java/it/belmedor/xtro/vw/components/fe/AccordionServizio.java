/*
 * Component with no behaviour of its own beyond what VWBaseComponent supplies.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

public class AccordionServizio extends VWBaseComponent {

	public AccordionServizio(WOContext context) {
		super(context);
	}
	
}
