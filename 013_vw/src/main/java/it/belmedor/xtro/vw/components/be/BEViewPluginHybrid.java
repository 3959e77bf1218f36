/*
 * Adds no behaviour of its own; it is a named page with BEViewECenter's behaviour.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOContext;

public class BEViewPluginHybrid extends BEViewECenter{

	public BEViewPluginHybrid(WOContext context) {
		super(context);
	}

}
