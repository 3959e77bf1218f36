package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

/**
 * Adds nothing beyond VWBaseComponent; only the constructor is defined.
 */
public class ViewInformazioniLegali extends VWBaseComponent
{
	/**
	 * Public constructor for a page
	 */
	public ViewInformazioniLegali(WOContext context)
	{
		super(context);
	}

}
