// Stand-in for the Wonder API er.extensions.components.ERXDirectActionHyperlink: a link to a direct action (actionClass, directActionName, queryDictionary) around its content.
package er.extensions.components;

import java.util.Map;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;

/**
 * Writes an anchor to the direct action URL of actionClass/directActionName, five optional
 * attributes, the escaped string binding, then its content.
 */
public class ERXDirectActionHyperlink extends ERXStatelessComponent {

	public ERXDirectActionHyperlink(WOContext context) {
		super(context);
	}

	public String href() {
		String actionClass = stringValueForBinding("actionClass");
		String name = stringValueForBinding("directActionName", "default");
		@SuppressWarnings("unchecked")
		Map<String, ?> q = (Map<String, ?>) valueForBinding("queryDictionary");
		return context().directActionURLForActionNamed((actionClass != null ? actionClass + "/" : "") + name, q);
	}

	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		response.appendContentString("<a href=\"");
		response.appendContentHTMLAttributeValue(href());
		response.appendContentString("\"");
		for (String key : new String[] { "class", "id", "title", "target", "style" }) {
			String v = stringValueForBinding(key);
			if (v != null) {
				response.appendContentString(" " + key + "=\"");
				response.appendContentHTMLAttributeValue(v);
				response.appendContentString("\"");
			}
		}
		response.appendContentString(">");
		String s = stringValueForBinding("string");
		if (s != null) {
			response.appendContentHTMLString(s);
		}
		_appendContentToResponse(response, context);
		response.appendContentString("</a>");
	}
}
