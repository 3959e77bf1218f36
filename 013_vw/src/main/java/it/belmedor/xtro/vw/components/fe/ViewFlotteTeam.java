/*
 * Team page component adding nothing to the base component.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

public class ViewFlotteTeam extends VWBaseComponent
{
	public ViewFlotteTeam(WOContext context)
	{
		super(context);
	}
	
}
