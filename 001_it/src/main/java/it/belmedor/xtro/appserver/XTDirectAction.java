/*
 * Direct-action handler that adds a css action returning the XTCSS page and exposes the component
 * names used for access-denied and not-found pages.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WORequest;

import it.belmedor.xtro.appserver.enduser.XTBasicDirectAction;
import it.belmedor.xtro.utilities.XtroProperties;

import org.apache.log4j.Logger;

public class XTDirectAction extends XTBasicDirectAction {
	private static final Logger log = Logger.getLogger(XTDirectAction.class);

	/**
	 * Each name is read from an XtroProperties key and falls back to the class name of the default
	 * page.
	 */
	public static String accessDeniedComponentName = XtroProperties.stringForKeyWithDefault("it.weltelix.XTPageAccessDenied", XTPageAccessDenied.class.getName());
	public static String pageNotFoundComponentName = XtroProperties.stringForKeyWithDefault("it.weltelix.XTPageNotFound", XTPageNotFound.class.getName());
	
	public XTDirectAction(WORequest aRequest) {
		super(aRequest);
	}

	public WOActionResults cssAction() {
		return (XTCSS) pageWithName("XTCSS");
	}
}
