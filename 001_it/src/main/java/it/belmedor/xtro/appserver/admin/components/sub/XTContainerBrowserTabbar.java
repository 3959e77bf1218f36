/*
 * Defines a stateless component that adds no state or behaviour beyond its superclass.
 */
package it.belmedor.xtro.appserver.admin.components.sub;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXStatelessComponent;

public class XTContainerBrowserTabbar extends ERXStatelessComponent {

    public XTContainerBrowserTabbar(WOContext context) {
        super(context);
    }
}
