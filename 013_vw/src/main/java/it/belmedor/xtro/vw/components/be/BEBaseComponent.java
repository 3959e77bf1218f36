/*
 * Common base for this package's back-end components, adding a helper that redirects to the edit
 * screen of a container.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.appserver.ERXRedirect;

import it.belmedor.xtro.XTContainer;
import it.weltelix.hub.tools.BEComponent;

public class BEBaseComponent extends BEComponent 
{

	/** ************************************************************************************ */

	public BEBaseComponent(WOContext context) {
		super(context);
	}

	/** ************************************************************************************ */
	
	protected WOActionResults editRedirect(XTContainer c) {
		// Builds a redirect to the direct action "edit" of class "BE", carrying the session id and
		// the container's idXTContainer as "id"; for a container with id 42 the query holds id=42.
		ERXRedirect page = this.pageWithName(ERXRedirect.class);
		page.setDirectActionClass("BE");
		page.setDirectActionName("edit");
		page.setIncludeSessionID(true );
		NSMutableDictionary<String, Object> dict = new NSMutableDictionary<String, Object>();
		dict.setObjectForKey(c.idXTContainer(), "id");
		page.setQueryParameters(dict);
		return page;
	}

	/** ************************************************************************************ */
}
