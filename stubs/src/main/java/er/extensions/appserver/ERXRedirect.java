// Stand-in for the Wonder API er.extensions.appserver.ERXRedirect: a page whose response is a redirect to a URL or a direct action.
package er.extensions.appserver;

import java.util.Map;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;

/**
 * Builds only direct action URLs, from the class, the name (default when unset), the query
 * parameters and the session flag; Wonder's ERXRedirect can also send the browser to a set URL or
 * to a component.
 */
public class ERXRedirect extends WOComponent {

	private String directActionClass;
	private String directActionName;
	private Map<String, ?> queryParameters;
	private boolean includeSessionID;

	public ERXRedirect(WOContext context) {
		super(context);
	}

	public void setDirectActionClass(String directActionClass) {
		this.directActionClass = directActionClass;
	}

	public void setDirectActionName(String directActionName) {
		this.directActionName = directActionName;
	}

	public void setQueryParameters(Map<String, ?> queryParameters) {
		this.queryParameters = queryParameters;
	}

	public void setIncludeSessionID(boolean includeSessionID) {
		this.includeSessionID = includeSessionID;
	}

	/** The URL of the direct action (class/name) with the query parameters. */
	public String redirectURL() {
		String action = (directActionClass != null ? directActionClass + "/" : "") + (directActionName != null ? directActionName : "default");
		return context().directActionURLForActionNamed(action, queryParameters, context().secureMode(), includeSessionID);
	}

	@Override
	public WOResponse generateResponse() {
		WOResponse r = application().createResponseInContext(context());
		r.setStatus(302);
		r.setHeader(redirectURL(), "location");
		r.setHeader("text/html; charset=UTF-8", "content-type");
		return r;
	}

	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		response.setStatus(302);
		response.setHeader(redirectURL(), "location");
	}
}
