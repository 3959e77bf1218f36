package it.belmedor.xtro.edilmatic.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.XTContainer;

public class Main extends BaseComponent {

	public Main(WOContext context) {
		super(context);
	}
	
	// Falls back to the site when no container is set
	@Override
	public XTContainer container() {
		// Returns null only when both super.container() and site() are null.
		if (super.container() != null) {
			return super.container();
		} 
		return site();
	}
}
