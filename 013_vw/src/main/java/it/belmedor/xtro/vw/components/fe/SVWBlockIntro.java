/*
 * Stateless component with no code of its own beyond the superclass.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

public class SVWBlockIntro extends VWStatelessComponent {
    public SVWBlockIntro(WOContext context) {
        super(context);
    }
}
