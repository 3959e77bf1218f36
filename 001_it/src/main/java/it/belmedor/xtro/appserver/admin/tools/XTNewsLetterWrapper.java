package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXStatelessComponent;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.utilities.XTWOUtilities;

public class XTNewsLetterWrapper extends ERXStatelessComponent {

	private String baseHtmlURL;
	private XTContainer container;
	private String languageCode;
	private XTUser user;

	public XTUser user() {
		return user;
	}

	public void setUser(XTUser aUser) {
		this.user = aUser;
	}

	public String languageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public XTContainer container() {
		return container;
	}

	public void setContainer(XTContainer container) {
		this.container = container;
	}

	public XTNewsLetterWrapper(WOContext context) {
        super(context);
    }

	/**
	 * Stateless instances are shared, so every cached value and binding is cleared before the
	 * instance is reused.
	 */
	@Override
	public void reset() {
		baseURL = null;
		baseHtmlURL = null;
		textContent = null;
		user  = null;
		container = null;
		languageCode = null;
		super.reset();
	}

	public String baseHtmlURL() {
		if(baseHtmlURL==null){
			baseHtmlURL = XTWOUtilities.host(context().request());
		}
		return baseHtmlURL;
	}

	private String baseURL=null;
	private String textContent;
	
	/**
	 * Derived from baseHtmlURL. The request protocol is added when the value does not start with
	 * "http", and a trailing "/" is ensured, so "host" becomes protocol + "host/". Once cached, a
	 * later setBaseHtmlURL no longer changes it until reset.
	 */
	@Override
	public String baseURL(){
		if(baseURL==null){
			baseURL = baseHtmlURL();
			if(baseURL!=null){

				if(!baseURL.startsWith("http"))
					baseURL = XTWOUtilities.protocol(context().request())+baseURL;

				if(!baseURL.endsWith("/"))
					baseURL = baseURL+"/";			

			}
		}
		return baseURL;
	}

	public void setBaseHtmlURL(String baseHtmlURL) {
		this.baseHtmlURL = baseHtmlURL;
	}

	public String textContent() {
		return textContent;
	}

	public void setTextContent(String textContent) {
		this.textContent = textContent;
	}

}
