package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXComponent;

/*
 * This component provides a context where a string 
 * can be inserted by binding contentString 
*/
public class StringComponent extends ERXComponent {

	/**
	 * Public field so the contentString binding can set it directly.
	 */
	public String contentString;
	
	public StringComponent(WOContext context) {
        super(context);
    }

}
