/*
 * Supplies a header component with a container, a user and a language code, each read from its
 * binding on first use and then cached. reset clears the cache, so the next use of the shared
 * stateless instance reads the bindings again.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXStatelessComponent;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;

public class XTBEContainerHeader  extends ERXStatelessComponent {

	public XTBEContainerHeader(WOContext context) {
        super(context);
    }
	
	private String containerIconStyle = null;
	private String languageCode = null;
	private XTContainer container = null;
	private XTUser user =  null;
	
	public void reset() {
		containerIconStyle = null;
		languageCode = null;
		container = null;
		user=null;
		super.reset();
	}
	public XTUser user() {
		if (user == null) {
			user = (XTUser) valueForBinding("user");
	    }
	    return user;
	}
	public String containerIconStyle() {
		return containerIconStyle;
	}
	public XTContainer container() {
		if (container == null) {
			container =  (XTContainer) valueForBinding("container");
		}
		return container;
	}
	public String languageCode() {
		if (languageCode == null) {
			languageCode =  (String) valueForBinding("languageCode");
		}
		return languageCode;
	}
	/**
	 * Asks the bound container for its extension in the bound language, so it needs the container
	 * binding to be set.
	 */
	public String currentFileExtensions() {
		return container().theExtension(languageCode());
	}
}
