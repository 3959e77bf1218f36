/*
 * Reads the mail address, server, username and password settings, each through its own static
 * method that looks up one fixed key with XtroProperties.stringForKey.
 */
package it.belmedor.xtro.utilities.mail;

import it.belmedor.xtro.utilities.XtroProperties;

public class Props {

	public static final String emailAddress() {
		return XtroProperties.stringForKey("it.belmedor.xtro.email.address");
	}
	
	public static final String emailServer() {	
		return XtroProperties.stringForKey("it.belmedor.xtro.email.server");
	}
	
	public static final String emailUsername() {	
		return XtroProperties.stringForKey("it.belmedor.xtro.email.username");		
	}
	
	/**
	 * Passes the password on exactly as the lookup returns it, with no decoding or masking here.
	 */
	public static final String emailPassword() {	
		return XtroProperties.stringForKey("it.belmedor.xtro.email.password");	
	}
	
}
