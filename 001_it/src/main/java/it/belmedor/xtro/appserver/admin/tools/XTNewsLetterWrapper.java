/*
 * Stateless wrapper for newsletter rendering. It receives user, container, language and editing
 * context through setters and derives the base URL from the current request. Stateless instances
 * are reused, so reset clears every cached and bound field before calling super.reset. The
 * XTBasicInterface methods for cookies, error strings and the user dictionary either do nothing or
 * return null.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXStatelessComponent;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.utilities.XTWOUtilities;
import com.webobjects.appserver.WOCookie;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import it.belmedor.xtro.appserver.interfaces.XTBasicInterface;
import it.belmedor.xtro.appserver.tools.AppSupport;

public class XTNewsLetterWrapper extends ERXStatelessComponent implements XTBasicInterface {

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

	@Override
	public void reset() {
		baseURL = null;
		baseHtmlURL = null;
		textContent = null;
		user  = null;
		container = null;
		languageCode = null;
		editingContext = null;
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
	
	@Override
	public String baseURL(){
		// If the request host does not start with "http", the request protocol is put in front of
		// it, and a trailing slash is added when missing. So host "shop.local" becomes protocol
		// plus "shop.local/", while an existing http or https prefix is kept.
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

    public void addCookie(WOCookie theCookie) {}

    /**
     * setEditingContext must be called first, because the context is null after each reset.
     */
    public XTContainer site() {
        return AppSupport.Site(editingContext());
    }

    public NSMutableArray<String> errorStrings() {
        return null;
    }

    private EOEditingContext editingContext;

    public void setEditingContext(EOEditingContext ec) {
        editingContext = ec;
    }

    public EOEditingContext editingContext() {
        return editingContext;
    }

    @Override
    public NSMutableDictionary<String,Object> userDictionary() {
        return null;
    }

}
