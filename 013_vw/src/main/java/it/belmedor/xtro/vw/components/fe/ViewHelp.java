/*
 * Help page component adding nothing to the base component.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

public class ViewHelp extends VWBaseComponent
{
	public ViewHelp(WOContext context)
	{
		super(context);
	}
	
}
