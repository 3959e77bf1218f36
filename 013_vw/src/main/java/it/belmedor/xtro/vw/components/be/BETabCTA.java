/*
 * Tab that saves a container's call-to-action settings by writing its extras JSON back into
 * theConfig.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXComponent;

import it.belmedor.xtro.XTContainer;
import it.weltelix.hub.tools.BEComponent;

public class BETabCTA extends ERXComponent {
	private XTContainer container;
	public String languageCode;
	
    public BETabCTA(WOContext context) {
        super(context);
    }
    
    public XTContainer container() {
    	return container;
    }
    
    public void setContainer(XTContainer container) {
    	this.container = container;
    }
    
    public WOActionResults saveChangesAction() {
    	container().setTheConfig(container().theExtrasJSON().toString());
		container().editingContext().saveChanges();
		// Clears the cached page so the saved config appears on the next view; returning null
		// keeps the tab open.
		BEComponent.clearXTPageCache(container());
		return null;
    }
}
