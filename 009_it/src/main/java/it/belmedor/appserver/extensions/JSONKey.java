package it.belmedor.appserver.extensions;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXStatelessComponent;

public class JSONKey extends ERXStatelessComponent {

	public JSONKey(WOContext context) {
		super(context);
	}
	
	/**
	 * a JSON string needs the quotes ("")
	 * @return the "key" binding wrapped in double quotes
	 */
	public String jsonKey(){
		String val = stringValueForBinding("key");
		return "\"" + val + "\"";
	}
	
}
