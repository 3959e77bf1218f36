package it.belmedor.xtro.appserver.admin.stats;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXComponent;

import it.belmedor.xtro.XTContainer;

/**
 * Statistics page of a container; the visits per day are shown by XTSVisitPerDay, bound to
 * container.
 */
public class XTSHome extends ERXComponent {

	private XTContainer container;

	public XTSHome(WOContext context) {
		super(context);
	}

	public XTContainer container() {
		return container;
	}

	public void setContainer(XTContainer container) {
		this.container = container;
	}
}
