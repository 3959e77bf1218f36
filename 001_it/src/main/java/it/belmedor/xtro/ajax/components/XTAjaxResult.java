package it.belmedor.xtro.ajax.components;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;

import er.extensions.components.ERXComponent;

/**
 * Answer of an AJAX call: its content as plain text, empty when none is set.
 */
public class XTAjaxResult extends ERXComponent {

	private String content;

	public XTAjaxResult(WOContext context) {
		super(context);
	}

	public String content() {
		return content;
	}

	public void setContent(String value) {
		content = value;
	}

	/**
	 * Writes the content itself; the component has no template.
	 */
	@Override
	public void appendToResponse(WOResponse aResponse, WOContext aContext) {
		aResponse.setHeader("text/plain", "content-type");
		if (content != null) {
			aResponse.appendContentString(content);
		}
	}
}
