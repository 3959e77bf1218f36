/*
 * Action result that sends a fixed string as the whole response body.
 */
package it.belmedor.appserver.ajax;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOResponse;

public class XPWOStringResponse implements WOActionResults {
	/**
	 * Defaults to an empty body; together with the other two defaults, the no-argument constructor
	 * produces a 200 text/plain empty response.
	 */
	protected String value = "";
	private int responseCode = 200;
	private String contentType = "text/plain";
	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}
	public void setContentType(String c) {
		this.contentType = c;
	}
	public XPWOStringResponse() {
		
	}
    public XPWOStringResponse(String value) {
        this.value = value;
    }

    public XPWOStringResponse(String value, int r) {
        this.value = value;
        this.responseCode = r;
    }
    
    public XPWOStringResponse(String value, String contentType, int r) {
        this.value = value;
        this.contentType = contentType;
        this.responseCode = r;
    }
    
    public XPWOStringResponse(String value, String contentType) {
        this.value = value;
        this.contentType = contentType;
    }
    
    @Override
    public WOResponse generateResponse() {
        WOResponse response = new WOResponse();
        // The response is kept out of the backtrack cache, so it is never stored as a page there.
        response.setStorePageInBacktrackCache(false);
        response.setStatus(responseCode);
        // String.valueOf sends the text "null" when value has been set to null.
        response.setContent(String.valueOf(this.value));
        response.setHeader(contentType, "content-type");
        return response;
    }
}
