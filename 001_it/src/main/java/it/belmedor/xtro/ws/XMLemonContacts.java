/*
 * Stateless component holding a user list and a current user, both cleared on reset, and marking
 * its response as application/xml.
 */
package it.belmedor.xtro.ws;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSArray;

import er.extensions.components.ERXStatelessComponent;

import it.belmedor.xtro.XTUser;

public class XMLemonContacts extends ERXStatelessComponent {

	public XMLemonContacts(WOContext context) {
		super(context);
	}

	public void reset(){
		users=null;
		currentUser=null;
		super.reset();
	}

	public NSArray<XTUser> users = null;
	public XTUser currentUser;

	public void appendToResponse(WOResponse response, WOContext context){
		super.appendToResponse(response, context);
		// WebObjects' setHeader takes the value first and the key second, so this sets
		// Content-Type after the parent has appended the content.
		response.setHeader("application/xml", "Content-Type");
	}
}
