/*
 * Banner variant that keeps all of BannerService's behaviour unchanged.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

public class BannerDWA extends BannerService {
	
	public BannerDWA(WOContext context) {
		super(context);
	}
	
}
