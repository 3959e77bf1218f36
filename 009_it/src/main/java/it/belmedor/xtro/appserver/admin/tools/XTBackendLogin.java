/*
 * Renders the back-office login form. The target direct action, its action class and extra query
 * values come from bindings with defaults, and the component collects error messages for display.
 * Binding values are pulled by hand because automatic synchronization is off, and each is cached
 * after its first read unless a setter supplies it first. The error list is replaced by a new
 * empty one after each response, so messages show only once.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.appserver.ERXApplication;

import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.appserver.XTApplication;

public class XTBackendLogin extends WOComponent {
	
	private NSMutableArray<String> errorStrings = new NSMutableArray();

	public XTBackendLogin(WOContext context) {
		super(context);
	}

    /**
     * Reports the development-mode state through the static check on the application class.
     */
    public boolean devMode() {
			ERXApplication application = (ERXApplication)application();
			return ERXApplication.isDevelopmentModeSafe();
	}

	private NSDictionary<String, Object> queryDictionary = null;
    public NSDictionary<String, Object> queryDictionary() {
        if (queryDictionary == null) {
            queryDictionary = (NSDictionary<String, Object>) valueForBinding("queryDictionary");
        }
        return queryDictionary;
    }

    public void setQueryDictionary(NSDictionary<String, Object> queryBindings) {
        queryDictionary = queryBindings;
    }

    private String directActionName = null;
    /**
     * Defaults to administration when the directAction binding is absent.
     */
    public String directActionName() {
        if (directActionName == null) {
            directActionName = valueForStringBinding("directAction", "administration");
        }
        return directActionName;
    }

    public void setDirectActionName(String directActionName) {
        this.directActionName = directActionName;
    }
		
		private String actionClass = null;
    /**
     * Defaults to DirectAction when the actionClass binding is absent.
     */
    public String actionClass() {
        if (actionClass == null) {
            actionClass = valueForStringBinding("actionClass", "DirectAction");
        }
        return actionClass;
    }

    public void setActionClass(String directActionName) {
        actionClass = directActionName;
    }
    
    private String creditsTitle;

    public String creditsTitle() {
      if (creditsTitle == null) {
        creditsTitle = (String) XTProperty.valueOf(XTApplication.class.getName() + ".creditsTitle", "xtro&trade; by Sample Studio");
      }
      return creditsTitle;
    }

    @Override
		public boolean synchronizesVariablesWithBindings() {
			return false;
		}

		public NSMutableArray<String> errorStrings() {
			return errorStrings;
		}

    public void setErrorStrings(NSMutableArray<String> errorStrings) {
      this.errorStrings = errorStrings;
    }

    /**
     * True exactly when the error list is not empty.
     */
    public boolean hasErrors() {
        return !errorStrings().isEmpty();
    }
    
    @Override
    public void appendToResponse(WOResponse response, WOContext context) {
    	// The list is swapped only after rendering, so errors added before the response are shown
    	// once and then dropped.
    	super.appendToResponse(response, context);
    	errorStrings = new NSMutableArray<String>();
    }
}
