/*
 * Page component for editing a delivery method's pricing bands: it appends a band after the
 * highest one, deletes a chosen band, and labels the unit of band limits.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;

import it.belmedor.appserver.XPBasicComponent;
import it.belmedor.xtro.XTDeliveryMethod;
import it.belmedor.xtro.XTDeliveryPricing;

import java.math.BigDecimal;

public class EditXTDeliveryMethod extends XPBasicComponent {


    public EditXTDeliveryMethod(WOContext context) {
        super(context);
    }

    @Override
    public XTDeliveryMethod selectedRecord() {
        return (XTDeliveryMethod) super.selectedRecord();
    }
    

    /**
     * Row that deleteCurrentPricing removes; it must be set before that action runs.
     */
    public XTDeliveryPricing currentDeliveryPrice;
    public WOActionResults deleteCurrentPricing() {
        this.editingContext().deleteObject(currentDeliveryPrice);
        // The deletion is saved at once, unlike a band from addNewPricing, which stays unsaved in
        // the editing context.
        editingContext().saveChanges();
        return null;
    }
    
    public WOActionResults addNewPricing() {
        XTDeliveryPricing newPricing = new XTDeliveryPricing();
        editingContext().insertObject(newPricing);
        // Continues from the last band in sorted order; with no bands, or a last band with no
        // upper limit, the new band's limits stay unset.
        XTDeliveryPricing last = selectedRecord().hasDeliveryPricings() ? selectedRecord().sortedDeliveryPricings().objectAtIndex(selectedRecord().deliveryPricings().count() - 1) : null;
        if(last != null && last.theToValue() != null) {
            // Example: a last band ending at 10.00 gives a new band from 10.01 to 11.00.
            BigDecimal newValue = last.theToValue().add(new BigDecimal("0.01"));
            BigDecimal newToValue = last.theToValue().add(new BigDecimal(1));
            newPricing.setTheFromValue(newValue);
            newPricing.setTheToValue(newToValue);
        }

        selectedRecord().addToDeliveryPricingsRelationship(newPricing);
        return null;
    }

    public String unitMeasure() {
        // Euros for price-based methods, otherwise kilograms.
        return selectedRecord().flagPriceBased() ?  "&euro;" : "kg";
    }
}
