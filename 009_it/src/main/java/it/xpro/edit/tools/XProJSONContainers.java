/*
 * Stateless component that renders a list of XTContainer objects as JSON, optionally wrapped in a
 * JSONP callback, with the "abs" and "lang" form values choosing absolute URLs and the language.
 * Bindings set containers and the callback, the repetition sets currentContainer and index, and
 * reset clears that per-use state.
 */
package it.xpro.edit.tools;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSArray;

import er.extensions.components.ERXStatelessComponent;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XTWOUtilities;

public class XProJSONContainers extends ERXStatelessComponent {

    public XProJSONContainers(WOContext context) {
        super(context);
    }

    /**
     * True only when the "abs" form value equals "true", ignoring case; absent or any other value
     * gives false.
     */
    public boolean isAbsolute() {
        if (context().request().stringFormValueForKey("abs") != null)
            if ("true".equalsIgnoreCase(context().request().stringFormValueForKey("abs")))
                return true;
        return false;
    }

    public String host() {
        // The prefix is always http, whatever scheme the request used.
        return "http://" + XTWOUtilities.GetHost(context().request());
    }

    @Override
    public void appendToResponse(WOResponse response, WOContext context) {
        super.appendToResponse(response, context);
        if (jsonpCallback() != null)
            response.setHeader("application/json", "Content-Type");
        else
            response.setHeader("text/javascript", "Content-Type");
    }

    private NSArray<XTContainer> containers;

    public void setContainers(NSArray<XTContainer> containers) {
        this.containers = containers;
    }

    public NSArray<XTContainer> containers() {
        return containers;
    }

    public String languageCode() {
        // The "lang" form value wins; without it the application's main language is used.
        String lang = context().request().stringFormValueForKey("lang");
        if (lang != null)
            return lang;
        return AppSupport.MainLanguageCode();
    }
    public XTContainer currentContainer;

    public int index = 0;
    /**
     * Lets the template put a separator before every item except the first.
     */
    public boolean notFirstItem() {
        if (index != 0)
            return true;
        return false;
    }
    
    private String jsonpCallback = null;
    
    
    public void setJsonpCallback(String cb) {
        jsonpCallback = cb;
    }
    public String jsonpCallback() {
        return jsonpCallback;
    }

    @Override
    public void reset() {
        // Stateless instances are reused between requests, so the callback, index and containers
        // are cleared here to keep one request's values out of the next.
        jsonpCallback = null;
        index = 0;
        containers = null;
        super.reset();
    }
}
