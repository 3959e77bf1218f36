/*
 * Login page component that supplies its template with error messages, a redirect target, direct
 * action and action class names, and branding strings. An error comes in through the errorMessage
 * form value in the constructor and is cleared after the response, so it shows once. Values backed
 * by bindings are pulled lazily with valueForBinding, because synchronizesVariablesWithBindings()
 * returns false. Each of these values has a setter that overrides the binding.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.appserver.ERXApplication;
import er.extensions.foundation.ERXProperties;

import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.appserver.interfaces.XtroApplication;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XtroProperties;

import java.net.URI;
import java.net.URISyntaxException;

public class XTBackendLogin extends WOComponent {
    private NSMutableArray<String> errorStrings = new NSMutableArray<String>();
    private String redir;

    public XTBackendLogin(WOContext context) {
        super(context);
        // A message passed in the request is shown on this render only, because appendToResponse
        // replaces the list afterwards.
        if (context.request().stringFormValueForKey("errorMessage") != null) {
            errorStrings.add(context.request().stringFormValueForKey("errorMessage"));
        }
    }
    
    public String redir() {
        if(redir == null) {
            String redirParam = context().request().stringFormValueForKey("redir");
		    if(redirParam != null && isLocalTarget(redirParam)) {
		        redir = redirParam;
		        return redir;
		    }
		    String uri = context().request().uri();
		    // Drops the query string, so ".../wa/admin?x=1" becomes ".../wa/admin".
		    int queryIndex = uri.lastIndexOf("?");
		    if(queryIndex > -1) {
		        uri = uri.substring(0, queryIndex);
		    }
		    // The admin entry points themselves are not used as targets. In that case redir stays
		    // null and is worked out again on the next call.
		    if(!(uri.endsWith("wa/admin") || uri.endsWith("wa/administration"))) {
		        redir = uri;
                return redir;
		    }
        }
        return redir;
    }
    private static boolean isLocalTarget(String target) {
        try {
            URI parsed = new URI(target);
            // Local means no scheme and no authority, and the "//" test also rejects
            // protocol-relative text. Text that cannot be parsed counts as not local.
            return parsed.getScheme() == null && parsed.getRawAuthority() == null && !target.startsWith("//");
        } catch (URISyntaxException e) {
            return false;
        }
    }
    public String theVersion() {
    	return ERXProperties.versionStringForFrameworkNamed(((XtroApplication) ERXApplication.application()).xtroFrameworkName());
    }
    public String theBrand() {
    	return XtroProperties.stringForKeyWithDefault("it.weltelix.brand", "xtro");
    }

    public boolean devMode() {
        ERXApplication application = (ERXApplication) application();
        // Returns the static development-mode check.
        return ERXApplication.isDevelopmentModeSafe();
    }
    
    
    private NSDictionary<String, Object> queryDictionary = null;

    public NSDictionary<String, Object> queryDictionary() {
        if (queryDictionary == null) {
            queryDictionary = (NSDictionary)valueForBinding("queryDictionary");
        }
        return queryDictionary;
    }

    public void setQueryDictionary(NSDictionary<String, Object> queryBindings) {
        queryDictionary = queryBindings;
    }
    private String directActionName = null;

    public String directActionName() {
        if (directActionName == null) {
            // Defaults to "administration" when the binding is absent.
            directActionName = valueForStringBinding("directAction", "administration");
        }
        return directActionName;
    }

    public void setDirectActionName(String directActionName) {
        this.directActionName = directActionName;
    }
    private String actionClass = null;
    private String creditsTitle;
    public String currentString;

    public String actionClass() {
        if(actionClass == null) {
            // When the binding is absent, falls back to the configured default action class
            // property.
            actionClass = valueForStringBinding("actionClass", XtroProperties.stringForKey("it.weltelix.appserver.defaultActionClass"));
        }
        return actionClass;
    }

    public void setActionClass(String directActionName) {
        actionClass = directActionName;
    }

    /**
     * @return the creditsTitle
     */
    public String creditsTitle() {
        if(creditsTitle == null) {
            // The property key is the AppSupport class name plus ".creditsTitle", with a fixed
            // default text.
            creditsTitle = (String) XTProperty.valueOf(AppSupport.class.getName() + ".creditsTitle", "xtro&trade; by belmeDor.it");
        }
        return creditsTitle;
    }
    
    public boolean synchronizesVariablesWithBindings() {
        // Returning false stops automatic pushing and pulling of bindings, so the getters above
        // call valueForBinding themselves.
        return false;
    }
    
    public NSMutableArray<String> errorStrings() {
        return errorStrings;
    }

    public void setErrorStrings(NSMutableArray<String> errorStrings) {
        this.errorStrings = errorStrings;
    }
    public boolean hasErrors() {
        return !errorStrings().isEmpty();
    }
    public void appendToResponse(WOResponse response, WOContext context) {
    	super.appendToResponse(response, context);
    	// A new empty list after rendering, so errors added during this request do not carry into
    	// the next response.
    	errorStrings = new NSMutableArray<String>();
    }
    
    public String loginPanelComponentName() {
    	return XtroProperties.stringForKeyWithDefault("it.weltelix.loginPanelComponentName", "XTLoginPanel");
    }
}
