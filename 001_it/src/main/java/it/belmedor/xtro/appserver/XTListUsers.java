package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.appserver.components.base.XTListUsersParent;

/**
 * Back office list of the users; filtering, sorting, export and deletion come from
 * XTListUsersParent.
 */
@SuppressWarnings("serial")
public class XTListUsers extends XTListUsersParent {

	public XTListUsers(WOContext context) {
		super(context);
	}
}
