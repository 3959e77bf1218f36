/*
 * Component with no code of its own; all behaviour comes from VWBaseComponent.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

public class SlideServizio extends VWBaseComponent {
    public SlideServizio(WOContext context) {
        super(context);
    }
}
