/*
 * Answers public AJAX validation checks for a username and a password. Each action reads the value
 * from one of several accepted form keys, and when more than one key is present the key checked
 * later wins. The validity decision itself comes from XTUser; the username check answers through a
 * boolean string response, the password check through an XTAjaxResult page.
 */
package it.belmedor.xtro.ajax;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WORequest;

import er.extensions.appserver.ERXDirectAction;

import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.ajax.components.XTAjaxResult;
import it.belmedor.xtro.appserver.tools.XTWOBooleanStringResponse;
import it.belmedor.xtro.utilities.XTDAUtils;

public class XTAjaxDirectAction extends ERXDirectAction {
    /**
     * Constructor.
     * @param r request
     */
    public XTAjaxDirectAction(WORequest r) {
        super(r);
    }

    
    /**
     * Alternative action name that returns exactly what checkUsernameAction returns.
     */
    public WOActionResults validUsernameAction() { return checkUsernameAction();}
    
    public WOActionResults checkUsernameAction() {
        request().setStorePageInBacktrackCache(false);
        String username = null;
                
        // Keys are checked in the order username, u, Username, email, each overwriting the last; a
        // request with both "username" and "email" is judged by the email value.
        if (XTDAUtils.StringFormValueForKey("username", request()) != null) {
            username = XTDAUtils.StringFormValueForKey("username", request());
        }
        if (XTDAUtils.StringFormValueForKey("u", request()) != null) {
            username = XTDAUtils.StringFormValueForKey("u", request());
        }
        if (XTDAUtils.StringFormValueForKey("Username", request()) != null) {
            username = XTDAUtils.StringFormValueForKey("Username", request());
        }
        if (XTDAUtils.StringFormValueForKey("email", request()) != null) {
            username = XTDAUtils.StringFormValueForKey("email", request());
        }
        
        XTAjaxResult page = pageWithName(XTAjaxResult.class);
        if (username != null) {
            boolean validUsername = XTUser.UsernameIsValid(username);
            return new XTWOBooleanStringResponse(validUsername);
        }
        
        // No username under any accepted key counts as invalid.
        return new XTWOBooleanStringResponse(false);
    }

    
    public WOActionResults checkPasswordAction() {
    	request().setStorePageInBacktrackCache(false);
		String password = null;
		
		// Keys are checked in the order password, p, Password, and the last one present wins.
		if (XTDAUtils.StringFormValueForKey("password", request()) != null) {
            password = XTDAUtils.StringFormValueForKey("password", request());
        }
		if (XTDAUtils.StringFormValueForKey("p", request()) != null) {
            password = XTDAUtils.StringFormValueForKey("p", request());
        }
		if (XTDAUtils.StringFormValueForKey("Password", request()) != null) {
            password = XTDAUtils.StringFormValueForKey("Password", request());
        }
		
		XTAjaxResult page = pageWithName(XTAjaxResult.class);
		if (password != null) {
			// The same value is passed as both arguments.
			boolean valid = XTUser.PasswordIsValid(password, password);
			if (valid) page.setContent("true");
			else page.setContent("false");
		}
		
		// With no password under any accepted key the page is returned without content being set.
		return page;
	}
}
