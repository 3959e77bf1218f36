/*
 * Adds three things to the generated town entity: geocoding, a cached lookup of the town's one zip
 * code, and a lazily built map point. geocode builds a geocoding URL from the town name, its state
 * id and the state's two-letter country code. readGoogleMapURL then parses the comma-separated
 * reply, stores the rounded coordinates on this object and saves them through a static editing
 * context shared by every XPTown. theFirstZipCode runs raw SQL against the zip code table and
 * caches its answer until flushCaches is called.
 */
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

public class XPTown extends _XPTown
{
	@SuppressWarnings("unused")
	private static Logger log = Logger.getLogger(XPTown.class);

	public XPTown()
	{
		super();
	}


	public void geocode() {
		String country = (state()!=null && state().country()!=null) ? state().country().countryID_2() : null;
		// Towns with no state, or whose state has no country, are geocoded as Italian.
		if ( country == null ) country = "IT";
		String url = GMapUtilities.URLForGeocode(null, null, this.theName(), this.idXPState(), null, country);
		// Any failure while reading or parsing the reply, such as a line with fewer than four
		// comma fields, is printed here and not rethrown, so the coordinates simply stay as they
		// were.
		try {
			this.readGoogleMapURL(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		BigDecimal uselessVar = theLatitude();
	}
	
	
	/**
	 * Clears only the zip code cache; gmapPoint keeps its first value.
	 */
	public void flushCaches() {
		this.theFirstZipCode = null;
	}
	
	private String theFirstZipCode;
	
	public String theFirstZipCode() {
		// Only a single distinct zip code is cached; with zero or several, the field stays null
		// and the query runs again on every call.
		if ( theFirstZipCode == null && idXPTown() != null ) {
			String sql = new StringBuilder()
			.append("SELECT ").append(XPZipCode.ID_XP_ZIP_CODE_SQL_KEY).append(" AS ").append(XPZipCode.ID_XP_ZIP_CODE_KEY)
			.append(" FROM ").append("XPZipCode").append(" ")
			.append("WHERE ").append(XPZipCode.ID_XP_TOWN_SQL_KEY).append(" = ").append(idXPTown())
			.append(" GROUP BY ").append(XPZipCode.THE_ZIP_CODE_SQL_KEY)
			.toString();
			NSArray<XPZipCode> zipcodes = XPZipCode.fetchXPZipCodesFromSQL(this.editingContext(), sql);
			if ( zipcodes != null && zipcodes.count() == 1 ) {
				theFirstZipCode = zipcodes.objectAtIndex(0).theZipCode();
			}
		}
		return theFirstZipCode;
	}
	
	private static EOEditingContext ec = ERXEC.newEditingContext();
	
	/**
	 * Returns true as soon as a reply line has status "200"; the reader is closed in the finally
	 * block whether it returns, fails or runs out of lines.
	 */
	private boolean readGoogleMapURL(String theURL) throws IOException
	{
		String code = null;
		URL googleMaps = new URL(theURL);
		BufferedReader in = new BufferedReader(new InputStreamReader(googleMaps.openStream()));
		try {
		String inputLine;
		while ((inputLine = in.readLine()) != null)
		{
			String[] info = inputLine.split("\\,");
			code = info[0];
			String lat = info[2];
			String lon = info[3];
			if ( code.equals("200")) {
				// The coordinates are rounded half-even to six decimals, so a latitude of
				// 45.4642035 is stored as 45.464204.
				this.setTheLatitude(new BigDecimal(lat).setScale(6, BigDecimal.ROUND_HALF_EVEN));
				this.setTheLongitude(new BigDecimal(lon).setScale(6, BigDecimal.ROUND_HALF_EVEN));
				// The values are copied into the shared static context and saved there, so this
				// object's own editing context is left unsaved.
				XPTown localTown = this.localInstanceIn(ec);
				localTown.setTheLatitude(this.theLatitude());
				localTown.setTheLongitude(this.theLongitude());
				ec.saveChanges();
				return true;
			}
		}
		return false;
		} finally {
			in.close();
		}
	}

	private GMapLatLng gmapPoint;

	public GMapLatLng gmapPoint() {
		// Built only once both coordinates are set, then reused for later calls.
		if ( this.gmapPoint == null && this.theLatitude() != null && this.theLongitude() != null ) {
			this.gmapPoint = new GMapLatLng(this.theLatitude(), this.theLongitude());
			this.gmapPoint.setTheDescription(this.theName()+" ("+this.idXPState()+")");
		}
		return this.gmapPoint;
	}

}
