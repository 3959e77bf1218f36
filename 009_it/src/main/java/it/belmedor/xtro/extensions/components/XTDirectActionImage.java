/*
 * Direct-action hyperlink component that adds nothing to its parent class beyond a constructor
 * passing the context.
 */
package it.belmedor.xtro.extensions.components;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXDirectActionHyperlink;

public class XTDirectActionImage extends ERXDirectActionHyperlink {
    public XTDirectActionImage(WOContext context) {
        super(context);
    }
}
