package it.belmedor.appserver.extensions;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXStatelessComponent;

/**
 * Outputs the value of the "key" binding wrapped in double quotes, for use as a JSON key.
 * 
 * @binding key String value to quote
 */

public class JSONKey extends ERXStatelessComponent {
	
	public JSONKey(WOContext context) {
		super(context);
	}

	/**
	 * The value goes between the quotes as is; a null binding gives the text null in quotes.
	 */
	public String jsonKey(){
		String val = stringValueForBinding("key");
		return "\"" + val + "\"";
	}
	
}
