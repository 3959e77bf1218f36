/*
 * ProductEditor variant whose selected record has an address. It exposes the address's latitude
 * and longitude as bindable properties and offers an action that geocodes the address. Each
 * accessor goes to selectedRecord().address(), so a record must be selected and must have an
 * address.
 */
package it.belmedor.xtro.realtrailer.components;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;

import java.math.BigDecimal;

public class OfficinaEditor extends ProductEditor {

    public OfficinaEditor(WOContext context) {
        super(context);
    }
    
    public WOActionResults geoCodeAddressAction() {
        this.selectedRecord().address().geocode();
        // Saves straight away through the record's own editing context, so the geocoded
        // coordinates are stored as soon as the action runs.
        this.selectedRecord().editingContext().saveChanges();
        return null;
    }

    public BigDecimal theLatitude() {
        return this.selectedRecord().address().theLatitude();
    }

    public void setTheLatitude(BigDecimal v) {
        this.selectedRecord().address().setTheLatitude(v);
    }

    public BigDecimal theLongitude() {
        return this.selectedRecord().address().theLongitude();
    }

    public void setTheLongitude(BigDecimal v) {
        this.selectedRecord().address().setTheLongitude(v);
    }
}
