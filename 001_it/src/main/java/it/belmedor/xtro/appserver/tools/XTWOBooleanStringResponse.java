/*
 * Wraps a boolean as a WOActionResults whose plain-text body is "true" or "false"; the no-argument
 * constructor gives true.
 */
package it.belmedor.xtro.appserver.tools;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOResponse;

public class XTWOBooleanStringResponse implements WOActionResults {

	protected boolean value;
	
	
	public XTWOBooleanStringResponse(){
		this.value = true;
	}
	
	public XTWOBooleanStringResponse(boolean boolValue){
		this.value = boolValue;
	}
	
	
	@Override
	public WOResponse generateResponse() {
        WOResponse response = new WOResponse();
        response.setContent(String.valueOf(this.value));
        // setHeader takes the value first and the header name second.
        response.setHeader("text/plain", "content-type");
        return response;
	}

}
