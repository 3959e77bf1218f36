/*
 * Holds display state for a column browser of containers. It hides the browser unless the session
 * asks for visible columns, and shows the trash only in the first column when trash viewing is on.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXComponent;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.XTSession;

public class XTColumnBrowser extends ERXComponent {
	
	public XTColumnBrowser(WOContext context) {
        super(context);
    }	
	
	
	public String columnBrowserStyle() {
		if ( (mySession() != null) && (mySession().visibleColumns()) ) {
			return null;
		}
		return "display:none;";
	}
	
	public XTContainer selectedContainer, currentContainer;
	public XTSession mySession() {
		return (XTSession)super.session();
	}
	
	private boolean viewTrash = true;
	public boolean viewTrash() {
		return viewTrash;
	}
	public void setViewTrash(boolean viewTrash) {
		this.viewTrash = viewTrash;
	}
	
	public boolean showTrash() {
		if ( viewTrash() && (index == 0) ) {
			return true;
		}
		return false;
	}
	
	/**
	 * Column position; showTrash is true only when it is 0.
	 */
	public int index = 0;
}
