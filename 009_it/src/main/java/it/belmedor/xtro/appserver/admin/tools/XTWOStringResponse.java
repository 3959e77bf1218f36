/*
 * Action result that writes a fixed string into an HTTP response. The status defaults to 200 and
 * the content type to text/plain; both can be set by constructor or setter before generateResponse
 * runs.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOMessage;
import com.webobjects.appserver.WOResponse;

/**
 * 
 * String response to the browser.
 * 
 */
public class XTWOStringResponse implements WOActionResults {

	protected String value = "";
	private int responseCode = WOMessage.HTTP_STATUS_OK;
	private String contentType = "text/plain";

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public void setContentType(String c) {
		this.contentType = c;
	}

	public XTWOStringResponse() {
	}

	public XTWOStringResponse(String value) {
		this.value = value;
	}

	public XTWOStringResponse(String value, int r) {
		this.value = value;
		this.responseCode = r;
	}

	public XTWOStringResponse(String value, String contentType, int r) {
		this.value = value;
		this.contentType = contentType;
		this.responseCode = r;
	}
	
	public XTWOStringResponse(String value, String contentType) {
		this.value = value;
		this.contentType = contentType;
	}

	@Override
	public WOResponse generateResponse() {
		WOResponse response = new WOResponse();
		response.setStatus(this.responseCode);
		// String.valueOf turns a null value into the text "null" rather than failing.
		response.setContent(String.valueOf(this.value));
		// WOResponse.setHeader takes the header value first and its name second.
		response.setHeader(this.contentType, "content-type");
		return response;
	}

}
