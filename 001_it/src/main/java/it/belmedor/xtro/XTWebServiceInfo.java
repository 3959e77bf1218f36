/*
 * Describes one external web service. Its type string is compared case-insensitively against fixed
 * names to decide the Twitter and Facebook checks, and is used as-is to build the icon file name.
 */
package it.belmedor.xtro;

import com.webobjects.foundation.NSArray;

import it.belmedor.xtro.ws.XTWSManager;

import org.apache.log4j.Logger;

public class XTWebServiceInfo extends _XTWebServiceInfo {

	private static Logger log = Logger.getLogger(XTWebServiceInfo.class);

	public final static String[] Types = new String[] {
		"Facebook",
		"Digg",
		"Twitter",
		"Flickr",
		"MySpace",
		"Kelkoo"
	};

	/**
	 * Holds the same six names in the same order as Types, as a Foundation array.
	 */
	public static final NSArray<String> theTypes = new NSArray(Types);

	// API

	public boolean startWebServiceSharing(XTContainer container) {
		return true;
	}

	public boolean stopWebServiceSharing(XTContainer container) {
		return true;
	}

	public String theServiceTypeIconName() {
		if (theServiceType()!=null) {
			// The type is not normalized, so "Twitter" gives "Twitter.gif" and "twitter" gives
			// "twitter.gif".
			return theServiceType()+".gif";
		}

		return null;
	}

	public boolean isTwitter() {
		if (theServiceType()!=null &&
				"Twitter".equalsIgnoreCase(theServiceType())) {
			return true;
		}

		return false;
	}

	public boolean isFacebook() {
		if (theServiceType()!=null &&
				"Facebook".equalsIgnoreCase(theServiceType())) {
			return true;
		}

		return false;
	}

	// Implementation
	public XTWSManager serviceManager() {
		if ("Facebook".equalsIgnoreCase(theServiceType())) {
		}

		return null;
	}

}
