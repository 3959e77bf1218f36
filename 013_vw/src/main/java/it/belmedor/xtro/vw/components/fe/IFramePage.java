/*
 * Page that opts out of the page cache, uses the request host as its domain, and exposes the raw
 * height form value.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.utilities.XTWOUtilities;

public class IFramePage extends VWBaseComponent {
	
	public IFramePage(WOContext context) {
		super(context);
	}
	
	public boolean allowXTPageCache() {
		return false;
	}
	
	@Override
	public String theDomain() {
		return XTWOUtilities.GetHost(this.request());
	}
	
	/**
	 * Returned unparsed; null when the request has no height value.
	 */
	public String height() {
		return request().stringFormValueForKey("height");
	}

}
