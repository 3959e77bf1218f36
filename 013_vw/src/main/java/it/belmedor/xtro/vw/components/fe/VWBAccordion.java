package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

/**
 * Adds nothing beyond VWBaseComponent.
 */
public class VWBAccordion extends VWBaseComponent {
    public VWBAccordion(WOContext context) {
        super(context);
    }

}
