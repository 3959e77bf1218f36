/*
 * Stateless WebObjects component whose only state is one public string, reachable through
 * key-value coding.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXStatelessComponent;

public class XTBroadcastMessages extends ERXStatelessComponent
{    
    /**
     * Public, so template bindings can read and set it by key without accessors.
     */
    public String currentString;
    
    public XTBroadcastMessages(WOContext context)
    {
        super(context);
    }
}
