/*
 * Supplies the property name and content of an Open Graph meta tag for a stateless component,
 * reading each binding once and caching it until reset().
 */
package it.belmedor.xtro.widget;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXStatelessComponent;

/**
 * Open Graph Meta Property
 *
 */
public class OGMeta extends ERXStatelessComponent {
    private String propertyName;
    private String contentValue;

    public OGMeta(WOContext context) {
        super(context);
    }
        
    @Override
    public void reset() {
        propertyName = null;
        contentValue = null;
        super.reset();
    }
    
    public String propertyName() {
        if (propertyName == null) {
            // Defaults to "title" and adds the "og:" prefix when missing, so "image" becomes
            // "og:image" while "og:url" is kept.
            propertyName = valueForStringBinding("property", "title");
            if (propertyName != null && !propertyName.startsWith("og:")) {
                propertyName = "og:" + propertyName;
            }
        }
        return propertyName;
    }
    
    public String contentValue() {
        if (contentValue == null) {
            contentValue = valueForStringBinding("content", null);
            if (contentValue != null) {
                // Each run of newlines, carriage returns, tabs, backspaces or form feeds becomes
                // one space, so the content stays on one line.
                contentValue = contentValue.replaceAll("[\\n\\r\\t\b\\f]+", " ");
            }
        }
        return contentValue;
    }
}
