/*
 * Page component that adds nothing to XTComponent and only forwards the context.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.appserver.tools.XTComponent;

public class XTSessiontimeoutPage extends XTComponent {
	    
	    public XTSessiontimeoutPage(WOContext context) {
	        super(context);
	    }

	    
}
