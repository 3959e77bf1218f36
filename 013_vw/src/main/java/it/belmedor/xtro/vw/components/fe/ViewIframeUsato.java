/*
 * Iframe page inheriting ViewIframe unchanged, including its submenu choice.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

public class ViewIframeUsato extends ViewIframe
{
	public ViewIframeUsato(WOContext context)
	{
		super(context);
	}
	
}
