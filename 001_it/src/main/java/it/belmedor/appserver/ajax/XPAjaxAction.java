package it.belmedor.appserver.ajax;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WORequest;
import com.webobjects.foundation.NSDictionary;

import er.extensions.appserver.ERXDirectAction;

/**
 * Direct action class whose one helper turns a row's WOComponent.NullValue placeholder into Java
 * null.
 */
public class XPAjaxAction extends ERXDirectAction {

    public XPAjaxAction(WORequest request) {
        super(request);
    }

    /**
     * Gets the object for a key from a row and replaces a {@link WOComponent#NullValue} with Java <code>null</code>
     *
     * @param key key
     * @param dict dictionary
     * @return value for the key
     */
    private Object objectForKeyFromRow(String key, NSDictionary<String, Object> dict) {
        final Object value = dict.objectForKey(key);
        // NullValue stands in where a dictionary cannot hold null, so callers see a real null.
        if (value.equals(WOComponent.NullValue)) {
            return null;
        }
        return value;
    }
}
