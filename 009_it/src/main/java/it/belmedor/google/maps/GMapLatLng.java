/*
 * Holds one geographic point as BigDecimal latitude and longitude, plus a description, an info URL
 * and a status code string. getJSON renders these as JSON-like text, and toString returns the same
 * text. GMapUtilities creates instances at a default point and sets the code after a lookup.
 */
package it.belmedor.google.maps;

import java.math.BigDecimal;

public class GMapLatLng {
	public static final String THE_LATITUDE_KEY = "theLatitude";
	public static final String THE_LONGITUDE_KEY = "theLongitude";
	private String theDescription;
	private String theInfoURL;
	private String _JSON = null;
	private BigDecimal theLatitude;
	private BigDecimal theLongitude;
	/**
	 * Starts as "400", the same code GMapUtilities reports when a lookup fails.
	 */
	private String theCode = "400";

	public GMapLatLng(BigDecimal lat, BigDecimal lng) {
		theLatitude=lat;
		theLongitude=lng;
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
	
	/**
	 * The text is built on the first call and cached in _JSON, so setter calls made after that do
	 * not change it. Description and URL are wrapped in single quotes, with any single quote
	 * inside them replaced by a double quote; a null description gives 'N/A' and a null URL gives
	 * null.
	 */
	public String getJSON() {
		if (_JSON == null) {
			_JSON =
				"{"+
					"\"theLatitude\":"+this.theLatitude+","+
					"\"theLongitude\":"+this.theLongitude+","+
					"\"theDescription\":"+(this.theDescription != null ? "'"+this.theDescription.replace("'","\"")+"'" : "'N/A'")+","+
					"\"theInfoURL\":"+(this.theInfoURL != null ? "'"+this.theInfoURL.replace("'","\"")+"'" : "null")+
				"}";
		}
		if (_JSON.length() > 0) {
			return _JSON;
		}
		else {
			return "";
		}
	}
		
	public String toString() {
		return this.getJSON();
		
	}


	public BigDecimal getTheLatitude() {
		return theLatitude;
	}

	public void setTheLatitude(BigDecimal theLatitude) {
		this.theLatitude = theLatitude;
	}

	public BigDecimal getTheLongitude() {
		return theLongitude;
	}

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
