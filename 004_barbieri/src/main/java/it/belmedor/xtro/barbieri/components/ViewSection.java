/*
 * Component extending BaseComponent so session() yields the package's Session type.
 */
package it.belmedor.xtro.barbieri.components;

import com.webobjects.appserver.WOContext;

public class ViewSection extends BaseComponent {

    public ViewSection(WOContext context) {
        super(context);
    }
    
    
}
