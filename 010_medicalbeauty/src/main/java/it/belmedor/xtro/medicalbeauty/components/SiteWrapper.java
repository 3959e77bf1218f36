/*
 * Wraps pages, adding CSS body classes and a check for whether the current page is the home page.
 */
package it.belmedor.xtro.medicalbeauty.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseWrapper;

public class SiteWrapper extends SteamBaseWrapper {

	public SiteWrapper(WOContext context) {
		super(context);
	}
	
	/**
	 * "scroll-assist" is always present; for example, theClasses "dark" gives "scroll-assist
	 * dark".
	 */
	public String bodyClasses(){
		return "scroll-assist"+(container().theClasses()!=null?" "+container().theClasses():"");
	}
	

	/**
	 * True when the page's name equals Main's fully qualified class name.
	 */
	public boolean isHomepage(){
		return (context().page().name().equals(Main.class.getName()));
	}

}
