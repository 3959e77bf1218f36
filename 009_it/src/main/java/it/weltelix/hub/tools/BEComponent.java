/*
 * Shared admin base for backend pages, adding two public string fields that templates can bind.
 */
package it.weltelix.hub.tools;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.appserver.admin.BaseBEComponent;

public class BEComponent extends BaseBEComponent {

    public String theConfigSrc;
    public String backFragmentIdentifier;
    
    public BEComponent(WOContext context) {
        super(context);

    }
    
}
