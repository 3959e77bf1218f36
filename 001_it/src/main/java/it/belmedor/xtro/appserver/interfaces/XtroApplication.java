/*
 * Declares what the shared application object offers: its AppSupport helper, the on or off state
 * of optional modules, a quantity formatter and the framework name.
 */
package it.belmedor.xtro.appserver.interfaces;

import com.webobjects.foundation.NSNumberFormatter;

import it.belmedor.xtro.appserver.tools.AppSupport;

public interface XtroApplication {
	AppSupport support();
	void setSupport(AppSupport value);
	Boolean enabledModuleEcommerce();
	Boolean enabledModuleMetaData();
	Boolean enabledModuleNewsletter();
	Boolean enabledModuleSMSCampaign();
	NSNumberFormatter ecommerceQuantityFormatter();
	String xtroFrameworkName();
	/**
	 * These two keys are shared string constants for image and bundle lookups.
	 */
	public final static String wsr_img_key = "xsr-img";	
	public final static String wsr_bundle_key = "xsr-bundle";	
}
