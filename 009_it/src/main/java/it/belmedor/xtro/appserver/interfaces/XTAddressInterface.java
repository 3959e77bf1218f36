/*
 * Read-only view of an address: latitude and longitude as BigDecimal, street, state code, zip
 * code, town, company name and a JSON form.
 */
package it.belmedor.xtro.appserver.interfaces;

import java.math.BigDecimal;

public interface XTAddressInterface {
    
    public BigDecimal theLatitude();

    public BigDecimal theLongitude();

    public String theJSONAddress();

    public String theStreet();

    public String theStateCode();

    public String theZipCode();

    public String theTown();

    public String theCompanyName();

}
