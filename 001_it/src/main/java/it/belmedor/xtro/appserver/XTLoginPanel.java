/*
 * Concrete subclass that adds only a constructor to XTLoginPanelParent.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;

public class XTLoginPanel extends XTLoginPanelParent {

	/**
	 * Passes the context unchanged to the parent constructor.
	 */
	public XTLoginPanel(WOContext pContext) {
		super(pContext);
	}

}
