/*
 * Shows the content container that has the "pageNotFound" behaviour and sends it with HTTP status
 * 404.
 */
package it.belmedor.xtro.realtrailer.components;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;

import it.belmedor.xtro.XTContainer;

/**
 * 
 * The response code for these pages is 404
 *
 */

public class RTPageNotFound extends BaseComponent {

	public RTPageNotFound(WOContext context) {
		super(context);
	}

	@Override
	public XTContainer container() {
		if(_container == null){
			// Looked up once and cached in _container; a null result is looked up again on the
			// next call.
			_container = XTContainer.containerWithBehaviour(editingContext(),"pageNotFound");
		}
		return _container;	}
	
    @Override
    public void appendToResponse(WOResponse aResponse, WOContext aContext) {
    	super.appendToResponse(aResponse, aContext);
    	aResponse.setStatus(404);
    }
    

}
