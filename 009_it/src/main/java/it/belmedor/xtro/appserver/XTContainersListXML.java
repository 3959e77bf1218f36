/*
 * Component with only a context constructor; its behaviour comes from XTBaseComponent.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.extensions.XTBaseComponent;

public class XTContainersListXML extends XTBaseComponent {

    public XTContainersListXML(WOContext context) {
        super(context);
    }

}
