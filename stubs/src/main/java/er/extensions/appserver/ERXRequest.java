// Stand-in for the Wonder API er.extensions.appserver.ERXRequest: the request, with the secure-connection test.
package er.extensions.appserver;

import java.util.Map;

import com.webobjects.appserver.WORequest;
import com.webobjects.foundation.NSData;

public class ERXRequest extends WORequest {

	public ERXRequest(String method, String uri, String httpVersion, Map<String, ?> headers, NSData content, Map<String, ?> userInfo) {
		super(method, uri, httpVersion, headers, content, userInfo);
	}

	/** True when the request came over HTTPS (directly or as a proxy reports it). */
	public static boolean isRequestSecure(WORequest request) {
		return request.isSecure();
	}
}
