/*
 * Admin page component that reuses XTContainerViewer's behaviour, only passing its context to the
 * parent.
 */
package it.belmedor.xtro.appserver.admin;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.appserver.XTContainerViewer;

public class XTEditContainer  extends XTContainerViewer {

	public XTEditContainer(WOContext context) {
		super(context);
	}

}
