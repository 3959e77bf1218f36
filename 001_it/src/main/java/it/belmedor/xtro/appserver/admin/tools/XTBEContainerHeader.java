/*
 * Renders a header for a container in the back end and builds a preview link to its page. The
 * user, container and language code are read lazily from bindings and cached in fields, as is the
 * built link. Because the component is stateless, reset() clears all of these so one use's values
 * do not leak into the next.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOContext;

import er.extensions.appserver.ERXWOContext;
import er.extensions.components.ERXStatelessComponent;
import er.extensions.foundation.ERXMutableURL;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.utilities.XTWOUtilities;
import it.belmedor.xtro.utilities.XtroProperties;

import java.util.Date;

public class XTBEContainerHeader extends ERXStatelessComponent {
	
	public XTBEContainerHeader(WOContext context) {
		super(context);
	}

	private String containerIconStyle = null;
	private String languageCode = null;
	private XTContainer container = null;
	private XTUser user = null;
	
	@Override
	public void reset() {
		containerIconStyle = null;
		languageCode = null;
		container = null;
		user = null;
		previewLink = null;
		super.reset();
	}
	
	public XTUser user() {
		if (user == null) {
			user = (XTUser) valueForBinding("user");
		}
		return user;
	}
	
	public XTContainer container() {
		if (container == null) {
			container = (XTContainer) valueForBinding("container");	
		}	
		return container;
	}

	public String languageCode() {
		if (languageCode == null) {
			languageCode = (String) valueForBinding("languageCode");	
		}	
		return languageCode;
	}
	
	public String currentFileExtensions() {
		return container().theExtension(languageCode());
	}
	
	private String previewLink = null;
	
	public String previewLink() {
		// The link is built once per use. xts is the current time in milliseconds, so each newly
		// built link differs from earlier ones.
		if (previewLink != null) return previewLink;
		
		ERXMutableURL murl = new ERXMutableURL();
		// The path carries no session id: the wosid is added below as a query parameter of its own.
		String path = ERXWOContext.directActionUrl(context(),  container().theDirectAction(), XTWOUtilities.secure(context().request()), false);
		murl.setPath(path);
		murl.addQueryParameter("id", container().idXTContainer().toString());
		murl.addQueryParameter("lang", languageCode());
		murl.addQueryParameter("xts", "" + new Date().getTime());
		
		// wosid is added only when a session exists and the URL has no wosid yet.
		if (hasSession() && murl.queryParameter("wosid") == null) murl.addQueryParameter("wosid", session().sessionID());
		if (container().flagDraftInherited()) murl.addQueryParameter("showDraft","Y");
		if (XtroProperties.previewHost() != null) { 
			murl.setHost(XtroProperties.previewHost());
			murl.setProtocol("https://".equalsIgnoreCase(XtroProperties.previewProtocol())?"https":"http");
		}

		previewLink = murl.toExternalForm();
		return previewLink;
	}
	
	public boolean showPreviewLink() {
		return container().hasPage();
	}
	
}
