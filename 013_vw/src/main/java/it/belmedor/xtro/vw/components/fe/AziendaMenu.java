/*
 * Submenu component that marks its anchor as selected when the selected container's behaviour is
 * Azienda, and caches the helper's azienda container until reset clears it.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.XTContainer;

public class AziendaMenu extends SubMenu {

	public AziendaMenu(WOContext context) {
		super(context);
	}
		
	/**
	 * Clears the cached container so the next call to azienda() asks the helper again.
	 */
	public void reset() {
		this.azienda = null;
		super.reset();
	}
	
	private XTContainer azienda;
	
	@Deprecated
	public XTContainer azienda() {
		if (this.azienda == null) {
			this.azienda = this.helper().azienda();
		}
		return this.azienda;
	}
	
	public String aziendaAnchorClass() {
		// Any null along the chain yields null; the behaviour match ignores case.
		if (this.selectedContainer() != null && this.selectedContainer().theBehaviour() != null && this.selectedContainer().theBehaviour().equalsIgnoreCase("Azienda")) {
			return "selected";
		} else {
			return null;
		}		
	}

}
