package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.XTContainer;

/**
 * Content page; firstImage() exposes the first item's multimedia to the template.
 */
public class ViewContent extends VWBaseComponent
{
	/**
	 * Public constructor for a page
	 */
	public ViewContent(WOContext context)
	{
		super(context);
	}
	
	/**
	 * Get the multimedia of the first item
	 */
	public XTContainer firstImage()
	{
		// The cast throws at runtime if multimedia() returns anything other than an XTContainer or
		// null.
		return (XTContainer)c().first().multimedia();
	}

}
