/*
 * Financial services page with no logic beyond the base component.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

public class ViewFlotteServiziFinanziari extends VWBaseComponent
{

	public ViewFlotteServiziFinanziari(WOContext context)
	{
		super(context);
	}
	
}
