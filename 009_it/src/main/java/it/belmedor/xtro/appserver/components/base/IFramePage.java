/*
 * Iframe-hosted page component that opts out of the XT page cache and reads the request host plus
 * the height and scrollIframeToDealerInfo form values straight from each request, giving null for
 * any value the request lacks.
 */
package it.belmedor.xtro.appserver.components.base;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;
import it.belmedor.xtro.utilities.XTWOUtilities;

/**
 * 
 * Page shown inside an iframe; exposes the host and the iframe form values.
 * 
 */
public class IFramePage extends SteamBaseComponent {

	public IFramePage(WOContext context) {
		super(context);
	}
	@Override
	public boolean allowXTPageCache() {
		return false;
	}
	public String theDomain()
	{
		return XTWOUtilities.GetHost(request());
	}
	
	public String height()
	{
		return request().stringFormValueForKey("height");
	}
	
	public String scrollIframeToDealerInfo()
	{
		return request().stringFormValueForKey("scrollIframeToDealerInfo");
	}

}
