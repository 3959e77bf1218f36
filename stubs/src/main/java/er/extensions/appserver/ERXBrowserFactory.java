// Stand-in for the Wonder API er.extensions.appserver.ERXBrowserFactory: makes the ERXBrowser of a request.
package er.extensions.appserver;

import com.webobjects.appserver.WORequest;

public class ERXBrowserFactory {

	private static final ERXBrowserFactory factory = new ERXBrowserFactory();

	public static ERXBrowserFactory factory() {
		return factory;
	}

	public ERXBrowser browserMatchingRequest(WORequest request) {
		return new ERXBrowser(request == null ? null : request.headerForKey("user-agent"));
	}
}
