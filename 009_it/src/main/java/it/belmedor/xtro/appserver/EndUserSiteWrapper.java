/*
 * Adds nothing to XTComponent beyond the constructor WebObjects calls with the request context.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.appserver.tools.XTComponent;

public class EndUserSiteWrapper extends XTComponent {

	public EndUserSiteWrapper(WOContext context) {
        super(context);
    }
}
