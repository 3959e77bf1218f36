// Stand-in for the WebObjects API com.webobjects.appserver.WOActionResults: what an action returns; it makes a response.
package com.webobjects.appserver;

public interface WOActionResults {

	WOResponse generateResponse();
}
