/*
 * Confirmation page for changes the caller has prepared in ec, such as a deletion. confirmAction
 * saves and disposes that editing context, while cancemAction disposes it without saving. Both
 * return previousPage and clear the field. The caller must set ec and previousPage before either
 * action runs.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.components.ERXComponent;

import it.belmedor.xtro.XTUser;

public class ADDeletionConfirmation extends ERXComponent {

	public ADDeletionConfirmation(WOContext context) {
		super(context);
	}

	public int index = 0;

	public String error;
	public String success;

	private XTUser user;
	public String report;
	public EOEditingContext ec;
	public WOActionResults previousPage;

	public XTUser user(){
		return user;
	}

	public void setUser(XTUser user){
		this.user = user;
	}
	
	public WOActionResults confirmAction(){
		ec.saveChanges();
		ec.dispose();
		WOActionResults ret = previousPage;
		// The field is cleared so this page no longer refers to the page it returns.
		previousPage = null;
		return ret;
	}

	public WOActionResults cancemAction(){
		ec.dispose();
		WOActionResults ret = previousPage;
		previousPage = null;
		return ret;
	}
}
