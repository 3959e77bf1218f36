/*
 * Renders the service menu. It caches the promotions container from the helper and can wrap its
 * output in a "column_t1" div, depending on the public wrap flag.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.XTContainer;

public class MenuService extends VWBaseComponent {

	
	public boolean useSubmenu;
	public String selectedClass;
	
	public MenuService(WOContext context) {
        super(context);
    }

	// promozioni
	private XTContainer promozioni;

	@Override
	public XTContainer promozioni() {
		// A null result from the helper is not remembered, so the helper is queried again on the
		// next call.
		if (promozioni == null) {
			promozioni = helper().promozioni();
		}
		return promozioni;
	}

	public boolean wrap = true;

	public String wrapOpenTag() {
		// When wrap is false both tag methods return null instead of markup.
		return wrap ? "<div class=\"column_t1\">" : null;
	}

	public String wrapCloseTag() {
		return wrap ? "</div>" : null;
	}
    
}
