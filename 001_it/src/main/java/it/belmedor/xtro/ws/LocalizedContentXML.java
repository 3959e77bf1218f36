/*
 * Stateless component that only passes its context to the parent, adding no behaviour.
 */
package it.belmedor.xtro.ws;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXStatelessComponent;

public class LocalizedContentXML extends ERXStatelessComponent {
    public LocalizedContentXML(WOContext context) {
        super(context);
    }
}
