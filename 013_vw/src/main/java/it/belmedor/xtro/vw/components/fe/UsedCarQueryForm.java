/*
 * Search form for published used cars on the current site. The public *_in fields hold form field
 * names taken from the entity's keys; qualifier() reads each of those fields from the request and
 * adds a condition for every filled one, all joined with AND. The option lists for optionals and
 * fuel supplies come from the VWUsedCarsOptions property list in the main bundle, which one load
 * fills for both accessors.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSBundle;
import com.webobjects.foundation.NSDictionary;

import er.extensions.eof.ERXQ;
import er.extensions.foundation.ERXDictionaryUtilities;

import it.belmedor.xtro.vw.eo.VWUsedCar;

public class UsedCarQueryForm extends VWBaseComponent {

    public UsedCarQueryForm(WOContext context) {
        super(context);
    }
    public String currentString;
    private NSArray<String> theOptionals;
    public NSArray<String> theOptionals(){
        // A single load fills both arrays, so theFuelSupplies relies on this method.
        if(this.theOptionals == null){
            NSBundle bundle = NSBundle.mainBundle();
            NSDictionary<String, Object> vwUsedCarsOptions = ERXDictionaryUtilities.dictionaryFromPropertyList("VWUsedCarsOptions", bundle);
            this.theOptionals = (NSArray<String>)vwUsedCarsOptions.objectForKey("Optionals");
            this.theFuelSupplies = (NSArray<String>)vwUsedCarsOptions.objectForKey("Fuel supplies");
        }

        return this.theOptionals;
    }
    
    private NSArray<String> theFuelSupplies;
    public NSArray<String> theFuelSupplies(){
        if(this.theFuelSupplies == null){
            // Loads both lists; if the property list has no "Fuel supplies" entry, the field stays
            // null and the load runs again on the next call.
            this.theOptionals();
        }
        return this.theFuelSupplies;
    }
    
    public String model_in = VWUsedCar.THE_MODEL_KEY;
    public String manufacturer_in = VWUsedCar.THE_MANUFACTURER_KEY;
    /**
     * Range filters use the key plus a From or To suffix, so each bound is its own form field.
     */
    public String kmfrom_in = VWUsedCar.THE_KILOMETERS_KEY + "From";
    public String kmto_in = VWUsedCar.THE_KILOMETERS_KEY + "To";

    public String yearfrom_in = VWUsedCar.THE_REGISTRATION_YEAR_KEY + "From";
    public String yearto_in = VWUsedCar.THE_REGISTRATION_YEAR_KEY + "To";

    public String fuelsupply_in = VWUsedCar.THE_FUEL_SUPPLY_KEY;

    public String optionals_in = VWUsedCar.THE_OPTIONALS_KEY;

    public EOQualifier qualifier(){
        // Every search is limited to the current site and to published cars; each further
        // condition narrows this.
        EOQualifier q = ERXQ.and(VWUsedCar.THE_SITE.is(this.vwsite()), VWUsedCar.FLAG_PUBLISHED.isTrue());

        String theModel = request().stringFormValueForKey(model_in);
        if(theModel != null){
            // Model and manufacturer match by substring through contains, not by equality.
            q = ERXQ.and(VWUsedCar.THE_MODEL.contains(theModel), q);
        }

        String theFuelSupply = request().stringFormValueForKey(fuelsupply_in);
        // WONoSelectionString is what a popup sends when nothing is chosen, so it is treated as no
        // filter.
        if(theFuelSupply != null && !theFuelSupply.equals("WONoSelectionString")){
            q = ERXQ.and(VWUsedCar.THE_FUEL_SUPPLY.is(theFuelSupply), q);
        }

        String theManufacturer = request().stringFormValueForKey(manufacturer_in);
        if(theManufacturer != null){
            q = ERXQ.and(VWUsedCar.THE_MANUFACTURER.contains(theManufacturer), q);
        }

        String theKMFrom = request().stringFormValueForKey(kmfrom_in);
        if(theKMFrom != null && theKMFrom.matches("\\d+")){
            // Bounds are inclusive: From 10000 and To 50000 keep cars with 10000 to 50000 km. An
            // empty or non-numeric value adds no bound.
            q = ERXQ.and(VWUsedCar.THE_KILOMETERS.greaterThanOrEqualTo(Integer.parseInt(theKMFrom)), q);
        }

        String theKMTo = request().stringFormValueForKey(kmto_in);
        if(theKMTo != null && theKMTo.matches("\\d+")){
            q = ERXQ.and(VWUsedCar.THE_KILOMETERS.lessThanOrEqualTo(Integer.parseInt(theKMTo)), q);
        }

        String theYearFrom = request().stringFormValueForKey(yearfrom_in);
        // Registration year bounds work the same way: From 2015 and To 2018 keep cars registered
        // from 2015 through 2018.
        if(theYearFrom != null && theYearFrom.matches("\\d+")){
            q = ERXQ.and(VWUsedCar.THE_REGISTRATION_YEAR.greaterThanOrEqualTo(Integer.parseInt(theYearFrom)), q);
        }

        String theYearTo = request().stringFormValueForKey(yearto_in);
        if(theYearTo != null && theYearTo.matches("\\d+")){
            q = ERXQ.and(VWUsedCar.THE_REGISTRATION_YEAR.lessThanOrEqualTo(Integer.parseInt(theYearTo)), q);
        }

        NSArray optionals = request().formValuesForKey(optionals_in);
        EOQualifier optQ = null;

        // any of the selected optionals matches
        for(Object o: optionals != null ? optionals : NSArray.EmptyArray){
            optQ = ERXQ.or(VWUsedCar.THE_OPTIONALS.contains(o.toString()), optQ);
        }
        // With no optionals posted, optQ stays null and no optional filter is added.
        if(optQ != null){
            q = ERXQ.and(optQ, q);
        }

        return q;
    }
}
