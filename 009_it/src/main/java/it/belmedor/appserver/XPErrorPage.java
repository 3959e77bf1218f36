/*
 * Error page whose title, description and suggestions are plain settable properties for its
 * template to show; nothing runs beyond the getters and setters.
 */
package it.belmedor.appserver;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;

public class XPErrorPage extends WOComponent {
    protected String errorDescription;
    protected String suggestions;
    protected String errorTitle;
    
    public XPErrorPage(WOContext context) {
        super(context);
    }


        
    public String errorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String newErrorDescription) {
        errorDescription = newErrorDescription;
    }

    public String suggestions() {
        return suggestions;
    }

    public void setSuggestions(String newSuggestions) {
        suggestions = newSuggestions;
    }

    public String errorTitle() {
        return errorTitle;
    }

    public void setErrorTitle(String newErrorTitle) {
        errorTitle = newErrorTitle;
    }

}
