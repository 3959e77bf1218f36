// Stand-in for the WebObjects API com.webobjects.appserver.WORequestHandler: answers the requests of one handler key (wa, wo, wr, ...).
package com.webobjects.appserver;

public abstract class WORequestHandler {

	public abstract WOResponse handleRequest(WORequest request);
}
