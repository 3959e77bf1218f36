/*
 * Page component with no behaviour beyond the base component's.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

public class ViewDisclaimer extends VWBaseComponent
{

	/**
	 * Public constructor
	 */
	public ViewDisclaimer(WOContext context)
	{
		super(context);
	}

}
