/*
 * Enterprise object for one delivery price band, with a from value, a to value and a price. New
 * instances start with all three at zero. Each setter rounds non-null input to two decimals,
 * half-up, before the generated superclass stores it, so stored amounts keep scale 2; null passes
 * through unchanged.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class XTDeliveryPricing extends _XTDeliveryPricing {

    public static XTDeliveryPricing createXTDeliveryPricing(EOEditingContext editingContext) {
        // Builds the object through the entity name and inserts it into the given editing context
        // in one step.
        XTDeliveryPricing eo = (XTDeliveryPricing) EOUtilities.createAndInsertInstance(editingContext, "XTDeliveryPricing");
        return eo;
    }

    @Override
    public void awakeFromInsertion(EOEditingContext ec) {
        super.awakeFromInsertion(ec);

        setTheFromValue(BigDecimal.ZERO);
        setThePrice(BigDecimal.ZERO);
        setTheToValue(BigDecimal.ZERO);
    }

    @Override
    public void setTheFromValue(final BigDecimal value) {
        BigDecimal temp = value;
        if (value != null) {
            // For example, 1.005 becomes 1.01 and 2.344 becomes 2.34.
            temp = temp.setScale(2, RoundingMode.HALF_UP);
        }
        super.setTheFromValue(temp);
    }

    @Override
    public void setTheToValue(final BigDecimal value) {
        BigDecimal temp = value;
        if (value != null) {
            temp = temp.setScale(2, RoundingMode.HALF_UP);
        }
        super.setTheToValue(temp);
    }

    @Override
    public void setThePrice(final BigDecimal value) {
        BigDecimal temp = value;
        if (value != null) {
            temp = temp.setScale(2, RoundingMode.HALF_UP);
        }
        super.setThePrice(temp);
    }

}
