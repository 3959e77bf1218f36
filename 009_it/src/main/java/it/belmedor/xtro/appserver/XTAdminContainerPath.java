/*
 * Shows a path of containers where each entry links to the container browser and the entry equal
 * to the bound selected container gets the selected CSS class. Being stateless, it reads the
 * selection from its binding once per use, and reset clears it along with the loop item.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXStatelessComponent;

import it.belmedor.xtro.XTContainer;

public class XTAdminContainerPath extends ERXStatelessComponent {


///////////////////////////   VARIABILI   ///////////////////////
	
	private XTContainer selectedContainer;
	public XTContainer currentContainer;

////////////////////////   COSTRUTTORE    //////////////////////
	
    public XTAdminContainerPath(WOContext context) {
        super(context);
    }

////////////////////////   ACCESSORI     ////////////////////
    
    @Override
    public void reset() {
        selectedContainer = null;
        currentContainer = null;
        super.reset();
    }

	/**
	 * Returns null, meaning no class, for every entry other than the selected one, or when nothing
	 * is selected.
	 */
	public String linkSelectedClass() {
        if ((selectedContainer()!=null) && (selectedContainer().equals(currentContainer))) return XTApplication.CLASS_SELECTED;
        else return null;
    }

	public XTContainer selectedContainer() {
		if(selectedContainer==null) selectedContainer = (XTContainer) valueForBinding("selectedContainer");
		return selectedContainer;
	}

	public WOActionResults editContainer() {
		// Opens the browser on the path entry that was clicked.
		XTContainerBrowser page= (XTContainerBrowser)pageWithName(XTContainerBrowser.class);
		page.putInEditingRecord(currentContainer);
        return page;
    }
    
}
