/*
 * Stateless component that only passes its context to the parent, adding no behaviour of its own.
 */
package it.belmedor.xtro.ws;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXStatelessComponent;

public class LocalizedMultimediaContentXML extends ERXStatelessComponent {
    public LocalizedMultimediaContentXML(WOContext context) {
        super(context);
    }
}
