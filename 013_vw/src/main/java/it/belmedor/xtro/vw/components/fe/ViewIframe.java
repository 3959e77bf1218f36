package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

import er.extensions.eof.ERXEOControlUtilities;

import it.belmedor.xtro.XTContainer;

/**
 *	Generic component for the iframe
 */
public class ViewIframe extends VWBaseComponent
{
	/**
	 * Public constructor
	 */
	public ViewIframe(WOContext context)
	{
		super(context);
	}
	

	/**
	 * Return the IFRAME container if its parent is the top container, otherwise its parent
	 */
	public XTContainer theSubMenuContainer()
	{
		XTContainer top = container().theTopContainer();
		XTContainer par = container().container();
		// eoEquals compares the two by global ID, so the same row held in different objects still
		// counts as equal.
		if (ERXEOControlUtilities.eoEquals(top, par)) return container();
		return par;
	}
 

}
