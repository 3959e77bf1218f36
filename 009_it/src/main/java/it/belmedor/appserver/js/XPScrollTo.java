/*
 * Stateless component whose session accessor narrows the session to XTSession, so callers need no
 * cast.
 */
package it.belmedor.appserver.js;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXStatelessComponent;

import it.belmedor.xtro.appserver.XTSession;

public class XPScrollTo extends ERXStatelessComponent {

	public XPScrollTo(WOContext context) {
		super(context);
	}
	
	@Override
	public XTSession session() {
		return (XTSession) super.session();
	}

}
