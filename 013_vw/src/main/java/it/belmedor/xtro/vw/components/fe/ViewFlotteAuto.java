/*
 * Section page that adds nothing to ViewSection's behaviour.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

public class ViewFlotteAuto extends ViewSection
{
	public ViewFlotteAuto(WOContext context)
	{
		super(context);
	}
	

}
