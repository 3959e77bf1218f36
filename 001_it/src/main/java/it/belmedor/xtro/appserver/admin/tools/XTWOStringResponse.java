/*
 * A WOActionResults that returns a fixed string with a chosen status and content type. It defaults
 * to an empty body, status 200 and text/plain. The constructors and setters only store values, and
 * generateResponse() builds a new WOResponse from them on each call.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOResponse;

public class XTWOStringResponse implements WOActionResults {
    protected String value = "";  //$NON-NLS-1$
    private int responseCode = 200;
    private String contentType = "text/plain";  //$NON-NLS-1$

    /**
	 * @param responseCode
	 */
	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	/**
	 * @param type
	 */
	public void setContentType(String type) {
		contentType = type;
	}

	/**
	 * public constructor
	 */
    public XTWOStringResponse() {
    }
    
    public XTWOStringResponse(String value) {
        this.value = value;
    }
    
    public XTWOStringResponse(String value, int r) {
        this.value = value;
        responseCode = r;
	}
    
    public XTWOStringResponse(String value, String contentType, int r) {
        this.value = value;
        this.contentType = contentType;
        responseCode = r;
	}
    
    public XTWOStringResponse(String value, String contentType) {
        this.value = value;
        this.contentType = contentType;
    }

    /**
     * genera la risposta
     * 
     * @return
     * @see com.webobjects.appserver.WOActionResults#generateResponse()
     */
    @Override
    public WOResponse generateResponse() {
	final WOResponse response = new WOResponse();
	response.setStatus(this.responseCode);
	// String.valueOf turns a null value into the text "null" rather than failing.
	response.setContent(String.valueOf(this.value));
	response.setHeader(contentType, "content-type");  //$NON-NLS-1$
	return response; 
    }
}
