/*
 * Defines a page component with no fields or actions of its own, so all its behavior comes from
 * the superclass.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXComponent;

//------------------------------------------------------------------------------
//
//  Ontology: XTRO
//
//------------------------------------------------------------------------------

public class XTSessiontimeoutPage extends ERXComponent {
    /**
     * Only hands the request context to the superclass.
     */
    public XTSessiontimeoutPage(WOContext context) {
        super(context);
    }
}
