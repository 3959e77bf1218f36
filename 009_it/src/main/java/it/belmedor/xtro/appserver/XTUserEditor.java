/*
 * Backoffice component that exposes the user record being edited through its public
 * inEditingRecord field.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.tools.XTComponent;

public class XTUserEditor extends XTComponent {

	public XTUser inEditingRecord;
	
	public XTUserEditor(WOContext context) {
		super(context);
	}
}
