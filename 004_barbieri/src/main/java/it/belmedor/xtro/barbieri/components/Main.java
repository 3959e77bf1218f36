/*
 * Component extending BaseComponent, so session() returns the package's Session type.
 */
package it.belmedor.xtro.barbieri.components;

import com.webobjects.appserver.WOContext;

public class Main extends BaseComponent {
    
    public Main(WOContext context) {
        super(context);
    }
}
