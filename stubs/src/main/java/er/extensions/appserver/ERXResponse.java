// Stand-in for the Wonder API er.extensions.appserver.ERXResponse: a response built from content and a status.
package er.extensions.appserver;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;

public class ERXResponse extends WOResponse {

	public ERXResponse() {
		super();
	}

	public ERXResponse(WOContext context) {
		super();
	}

	public ERXResponse(String content) {
		this(content, 200);
	}

	public ERXResponse(int status) {
		this(null, status);
	}

	public ERXResponse(String content, int status) {
		super();
		setStatus(status);
		if (content != null) {
			setContent(content);
		}
	}
}
