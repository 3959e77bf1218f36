package it.belmedor.extensions;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXEC;

import it.belmedor.google.maps.GMapLatLng;
import it.belmedor.google.maps.GMapUtilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.URL;

import org.apache.log4j.Logger;

public class XPTown extends _XPTown {
	
	/**
	 * Logging obj
	 */
	@SuppressWarnings("unchecked")
	private static Logger log = Logger.getLogger(XPTown.class);
		
	private String theFirstZipCode;
	
	/**
	 * Falls back to "IT" when the state or its country is missing. Any failure is printed and
	 * swallowed, leaving the coordinates unchanged.
	 */
	public void geocode(String host) {
		// get country
		String country = (state() != null && state().country() != null ? state().country().countryID_2() : null);
		if (country == null) {
			country = "IT";
		}
		
		String url = GMapUtilities.URLForGeocode(null, null, theName(), idXPState(), null, country, host);
		
        try {
			readGoogleMapURL(url);
		} 
        catch (Exception e) {
			e.printStackTrace();
		}
        
        theLatitude();
	}
	
	/**
	 * This method flush all the cached object into town instance
	 */
	public void flushCaches() {
		theFirstZipCode = null;
	}
	
	/**
	 * This method return the zip code for this town, if any.
	 * 
	 * @return the zip code for this town, or null unless exactly one zip code is related to this town.
	 */
	public String theFirstZipCode() {
		// Null also when the town has no zip code or several distinct ones; a null result is not
		// cached, so the query runs again next call. Grouping by zip code counts duplicate rows
		// with the same code once.
		if (theFirstZipCode == null) {
			if (idXPTown() != null) {
				String sql = "SELECT `XPZipCode`.`idXPZipCode` AS idXPZipCode FROM XPZipCode"
							+ " WHERE `XPZipCode`.`idXPTown` = " + idXPTown()
							+ " GROUP BY " + "`XPZipCode`.`theZipCode`";
				NSArray<XPZipCode> zipcodes = XPZipCode.fetchXPZipCodesFromSQL(editingContext(), sql);
				if (zipcodes != null && zipcodes.count() == 1) {
					theFirstZipCode = zipcodes.objectAtIndex(0).theZipCode();
				}
			}
		}
		
		return theFirstZipCode;
	}
	
	// Google maps stuff

	private static EOEditingContext ec = ERXEC.newEditingContext();
	private GMapLatLng gmapPoint;
	
	/**
	 * Reads the geocoding response line by line until a line with status code 200
	 * is found, then stores its latitude and longitude.
	 */
	private boolean readGoogleMapURL(String theURL) throws IOException {
		String code = null;
		String latitude;
		String longitude;
		URL googleMaps = new URL(theURL);
		BufferedReader in = new BufferedReader( new InputStreamReader(googleMaps.openStream()));
		try {
		String line;
		while ((line = in.readLine()) != null) {
			String result = line;
			String[] fields = result.split("\\,");
			code = fields[0];
			latitude = fields[2];
			longitude = fields[3];
			if (code.equals("200")) {
				setTheLatitude((BigDecimal)new BigDecimal(latitude).setScale(6, BigDecimal.ROUND_HALF_EVEN));
				setTheLongitude((BigDecimal)new BigDecimal(longitude).setScale(6, BigDecimal.ROUND_HALF_EVEN));
				in.close();
				
				XPTown localTown = (XPTown)localInstanceIn(ec);
				localTown.setTheLatitude(theLatitude());
				localTown.setTheLongitude(theLongitude());
				ec.saveChanges();
				return true;
			}
		}
		in.close();
		return false;
		}
		finally {
			in.close();
		}
	}	
	
	/**
	 * Built once when both coordinates are set and not rebuilt afterwards; flushCaches clears only
	 * the zip code.
	 */
	public GMapLatLng gmapPoint() {
		if(gmapPoint == null && theLatitude() != null && theLongitude() != null) {
			gmapPoint = new GMapLatLng(theLatitude(), theLongitude());
			gmapPoint.setTheDescription(theName() + " (" + idXPState() + ")");
		}
		return gmapPoint;
	}
	
}
