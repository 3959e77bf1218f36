/*
 * Page component for editing a delivery method's general properties; it only narrows
 * selectedRecord to XTDeliveryMethod so callers get that type directly.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;

import it.belmedor.appserver.XPBasicComponent;
import it.belmedor.xtro.XTDeliveryMethod;

public class EditXTDeliveryMethodProperties extends XPBasicComponent {
    public EditXTDeliveryMethodProperties(WOContext context) {
        super(context);
    }

    @Override
    public XTDeliveryMethod selectedRecord() {
        return (XTDeliveryMethod) super.selectedRecord();
    }
}
