package it.belmedor.appserver.js;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXStatelessComponent;

import it.belmedor.appserver.XPSession;

public class XPScrollTo extends ERXStatelessComponent {

	public XPScrollTo(WOContext context) {
		super(context);
	}
	
	@Override
	public XPSession session() {
		return (XPSession) super.session();
	}

}
