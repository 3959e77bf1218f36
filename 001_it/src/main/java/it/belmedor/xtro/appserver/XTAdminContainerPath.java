/*
 * Renders one container of an admin path, marking it as selected when it equals the
 * "selectedContainer" binding, and opens the container browser to edit it; the binding value is
 * cached lazily and cleared on reset.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.tools.AppSupport;

public class XTAdminContainerPath extends er.extensions.components.ERXStatelessComponent{
	private XTContainer selectedContainer;
	public XTContainer currentContainer;
	public XTAdminContainerPath(WOContext context) {
		super(context);
	}
	public void reset()
	{
		// Cleared so a reused stateless instance re-reads the binding instead of keeping a stale
		// container.
		this.selectedContainer=null;
		this.currentContainer=null;
		super.reset();
	}
	public String linkSelectedClass(){
		if(this.selectedContainer()!=null && this.selectedContainer().equals(this.currentContainer))
			return AppSupport.CLASS_SELECTED;
		return null;
	}
	public XTContainer selectedContainer(){
		// A null binding is never cached, so it is fetched again on each call.
		if (selectedContainer==null)
			selectedContainer=(XTContainer)this.valueForBinding("selectedContainer");
		return selectedContainer;
	}
	
	public WOActionResults editContainer(){
		XTContainerBrowser page=pageWithName(XTContainerBrowser.class);
		// The page edits whichever container is current when the action fires.
		page.putInEditingRecord(currentContainer);
		return page;
	}
}
