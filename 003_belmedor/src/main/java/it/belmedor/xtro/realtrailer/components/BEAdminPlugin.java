/*
 * Bare ERXComponent subclass whose constructor only forwards the request context to the
 * superclass.
 */
package it.belmedor.xtro.realtrailer.components;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXComponent;

public class BEAdminPlugin extends ERXComponent {

    public BEAdminPlugin(WOContext context) {
        super(context);
    }

}
