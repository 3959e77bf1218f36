// Stand-in for the WebObjects API com.webobjects.appserver._private.WOResourceRequestHandler: wr/name serves WebServerResources/name from the class path.
package com.webobjects.appserver._private;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WORequest;
import com.webobjects.appserver.WORequestHandler;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSForwardException;

public class WOResourceRequestHandler extends WORequestHandler {

	@Override
	public WOResponse handleRequest(WORequest request) {
		WOApplication app = WOApplication.application();
		String name = request.requestHandlerPath();
		WOResponse r = app.createResponseInContext(request.context());
		URL url = name == null ? null : app.resourceManager().webServerResourceURL(name);
		if (url == null) {
			r.setStatus(404);
			r.setHeader("text/plain", "content-type");
			r.appendContentString("resource not found");
			return r;
		}
		try (InputStream in = url.openStream()) {
			r.setContent(in.readAllBytes());
		} catch (IOException e) {
			throw new NSForwardException(e);
		}
		String type = app.resourceManager().contentTypeForResourceNamed(name);
		r.setHeader(type == null ? "application/octet-stream" : type, "content-type");
		return r;
	}
}
