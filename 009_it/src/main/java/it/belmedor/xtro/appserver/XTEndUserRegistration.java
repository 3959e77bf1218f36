/*
 * Component that holds a user and an address for registration. Its accessors only store and return
 * the two fields.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.XTAddress;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.tools.XTComponent;

public class XTEndUserRegistration extends XTComponent {
	
	//PROTECTED VARIABLES
	protected XTUser aUser;
	protected XTAddress anAddress;
	
	public XTEndUserRegistration(WOContext context) {
		super(context);
	}
	
	//GETTERS AND SETTERS
	public XTAddress anAddress(){
		return anAddress;
	}
	
	public XTUser aUser(){
		return aUser;
	}
	
	public void setAnAddress(XTAddress newAnAddress){
		this.anAddress = newAnAddress;
	}
	
	public void setAUser(XTUser newAUser){
		this.aUser = newAUser;
	}
	
}
