/*
 * Defines a stateless component with no fields or logic; its constructor only hands the context
 * upward.
 */
package it.belmedor.xtro.appserver.admin.components.sub;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXStatelessComponent;

public class XTContainerMultipleSelectionActions extends ERXStatelessComponent {
    public XTContainerMultipleSelectionActions(WOContext context) {
        super(context);
    }
}
