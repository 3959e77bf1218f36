/*
 * Component whose home link carries the session ID as the wosid parameter when a session exists,
 * and is the plain root otherwise.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXComponent;

public class Home extends ERXComponent {
	
	public Home(WOContext context) {
		super(context);
	}

	public String homeURL() {
		if(hasSession()) return "/?wosid=" + session().sessionID(); 
		else return "/";
	}
	
}
