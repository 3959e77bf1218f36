// Stand-in for the Wonder API er.ajax.AjaxUtils: adds script resources to the head of a response.
package er.ajax;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;

import er.extensions.appserver.ERXResponseRewriter;

public class AjaxUtils {

	public static void addScriptResourceInHead(WOContext context, WOResponse response, String framework, String fileName) {
		ERXResponseRewriter.addScriptResourceInHead(response, context, framework, fileName);
	}
}
