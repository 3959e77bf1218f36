/*
 * Variant of ContactsToolbar that adds nothing to its logic.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

public class ContactsToolbarSm extends ContactsToolbar {

	public ContactsToolbarSm(WOContext context) {
		super(context);
	}

}
