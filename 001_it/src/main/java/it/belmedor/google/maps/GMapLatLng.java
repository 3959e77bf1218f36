/*
 * Holds a point's latitude and longitude as BigDecimal, together with a description, an info URL
 * and a status code, and renders them as brace-delimited text. The text is built on the first
 * getJSON or toString call and cached. Setter calls made after that do not change it, so every
 * field must be set before the first render.
 */
package it.belmedor.google.maps;

import java.math.BigDecimal;

public class GMapLatLng {

    public static final String THE_LATITUDE_KEY = "theLatitude";
    public static final String THE_LONGITUDE_KEY = "theLongitude";

    private String theDescription;
    private String theInfoURL;


    /**
     * Null means the text has not been built yet.
     */
    private String _JSON = null;

    private BigDecimal theLatitude;
    private BigDecimal theLongitude;
    /**
     * Starts as "400". GMapUtilities sets it to "200" once it has read coordinates.
     */
    private String theCode = "400";

    public GMapLatLng(BigDecimal lat, BigDecimal lng) {
        theLatitude = lat;
        theLongitude = lng;
    }

    public void setTheCode(String theCode) {
        this.theCode = theCode;
    }

    public String getTheCode() {
        return theCode;
    }

    public String getTheInfoURL() {
        return theInfoURL;
    }

    public void setTheInfoURL(String theInfoURL) {
        this.theInfoURL = theInfoURL;
    }



    public String getJSON() {
        if(_JSON == null) {

            // Single quotes inside the description or URL become double quotes, and the value is
            // wrapped in single quotes. For latitude 45.1 and longitude 10.7 with neither set,
            // this gives
            // {"theLatitude":45.1,"theLongitude":10.7,"theDescription":'N/A',"theInfoURL":null}.
            _JSON =
            "{\"" + THE_LATITUDE_KEY + "\":" + theLatitude +
            ",\"" + THE_LONGITUDE_KEY + "\":" +  theLongitude +
            ",\"theDescription\":" + (theDescription!=null ?"'" + theDescription.replace("'", "\"") + "'":"'N/A'") +
            ",\"theInfoURL\":" + (theInfoURL!=null ?"'" + theInfoURL.replace("'", "\"") + "'":"null") +
            "}";
        }
        if(_JSON.length() > 0) {
            return _JSON;
        } else {
            return "";
        }
    }


    public String toString() {
        return getJSON();
    }

    /**
     * @return the theLatitude
     */
    public BigDecimal getTheLatitude() {
        return theLatitude;
    }

    /**
     * @param theLatitude the theLatitude to set
     */
    public void setTheLatitude(BigDecimal theLatitude) {
        this.theLatitude = theLatitude;
    }

    /**
     * @return the theLongitude
     */
    public BigDecimal getTheLongitude() {
        return theLongitude;
    }

    /**
     * @param theLongitude the theLongitude to set
     */
    public void setTheLongitude(BigDecimal theLongitude) {
        this.theLongitude = theLongitude;
    }

    public String getTheDescription() {
        return theDescription;
    }

    public void setTheDescription(String theDescription) {
        this.theDescription = theDescription;
    }
}
