// Stand-in for the WebObjects API com.webobjects.appserver.WOResponse: status, headers, cookies and content sent back.
package com.webobjects.appserver;

public class WOResponse extends WOMessage implements WOActionResults {

	private int status = 200;

	public WOResponse() {
		setHeader("text/html; charset=" + contentEncoding(), "content-type");
	}

	public int status() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public WOResponse generateResponse() {
		return this;
	}

	public void disableClientCaching() {
		setHeader("no-cache, no-store, must-revalidate, max-age=0", "cache-control");
		setHeader("no-cache", "pragma");
		setHeader("Thu, 01 Jan 1970 00:00:00 GMT", "expires");
	}

	@Override
	public String toString() {
		return "<" + getClass().getName() + " status=" + status + " headers=" + _headers + ">";
	}
}
