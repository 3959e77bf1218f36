/*
 * Builds the iframe address from the container's localized introduction text, appending the
 * request host as the vwDealerDomain query parameter.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.LocalizedContent;
import it.belmedor.xtro.utilities.XTWOUtilities;

/**
 *	Component for dynamic IFRAME
 */
public class ViewIframeDynamic extends ViewModixUsato
{
	/**
	 * Public constructor
	 */
	public ViewIframeDynamic(WOContext context)
	{
		super(context);
	}

	@Override
	public String iframeURL()
	{
		if (iframeURL == null)
		{
			LocalizedContent intro = container().introduction(languageCode());
			if (intro!=null && intro.theContent()!=null)
			{
				// Surrounding whitespace is trimmed so the stored text can be used directly as a
				// URL; the result is cached once built.
				String url = intro.theContent().trim();
				if (url!=null)
				{
					iframeURL = url+"?vwDealerDomain="+XTWOUtilities.GetHost(request());
				}
			}
		}
		return iframeURL;
	}
	
	

}
