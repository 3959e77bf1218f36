/*
 * Serves two direct actions, each returning a page component. Session IDs are stored in cookies
 * whenever a session is used. Only the contacts action forces a session before building its page.
 */
package it.belmedor.xtro.tg;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WORequest;

import it.belmedor.xtro.appserver.XTDirectAction;
import it.belmedor.xtro.tg.components.ViewContacts;
import it.belmedor.xtro.tg.components.ViewDownloads;

public class DirectAction extends XTDirectAction {
	public DirectAction(WORequest request) {
		super(request);
	}

	@Override
	protected void useSession() {
		super.useSession();
		session().setStoresIDsInCookies(true);
	}
	
	public WOActionResults viewDownloadsAction(){
		return getPage(ViewDownloads.class);
	}
	
	public WOActionResults viewContactsAction(){
		// The contacts page gets a session here, while the downloads action does not request one.
		useSession();
		return getPage(ViewContacts.class);
	}

}
