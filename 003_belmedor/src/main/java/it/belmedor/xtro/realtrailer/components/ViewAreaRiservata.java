package it.belmedor.xtro.realtrailer.components;

import com.webobjects.appserver.WOContext;

/**
 * <div class="description">
 * Vista per l'utility di login.
 * </div>
 */
public class ViewAreaRiservata extends BaseComponent {
	public ViewAreaRiservata(WOContext context) {
        super(context);
    }
	
	/**
	 * This method return false when is the first time
	 * that we enter in the area riservata.
	 */
	public boolean hasLoginFormValue() {
		// True once a "login" field has been posted. On the first visit the request has none.
		return (request().stringFormValueForKey("login") != null);
	}
}
