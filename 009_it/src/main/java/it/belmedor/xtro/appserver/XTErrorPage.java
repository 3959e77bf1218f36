/*
 * Error page component with no behaviour of its own beyond XTComponent.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.appserver.tools.XTComponent;

public class XTErrorPage extends XTComponent {
    
	public XTErrorPage(WOContext context) {
        super(context);
    }
}
