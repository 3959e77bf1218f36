/*
 * Builds Google Maps URLs from address parts and turns geocoding replies into GMapLatLng points.
 * geocodingURL and URLForView join the non-null parts with commas and turn spaces into plus signs.
 * parseJSONResponse reads a JSON reply and PointFromURL reads a CSV reply. Both start from the
 * LAT_HOME/LNG_HOME point and catch every exception. Callers should check getTheCode before
 * trusting the coordinates.
 */
package it.belmedor.google.maps;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.URL;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

public class GMapUtilities {

	public static String GoogleMapsGeoServiceURL = "http://maps.google.com/maps/geo";
	public static String GoogleMapsViewURL = "http://maps.google.com/maps";
	public static String GoogleMapsGeoServiceURLWithOptions = GoogleMapsGeoServiceURL +"?output=csv&key=";
	private static Logger log = Logger.getLogger(GMapUtilities.class);
	public static BigDecimal LAT_HOME = new BigDecimal(44.937585);
	public static BigDecimal LNG_HOME = new BigDecimal(10.761108);
	
	/**
	 * Example: street "Main St 1", town "Springfield" and the rest null give
	 * ...json?address=Main+St+1,Springfield&sensor=false. With every part null no address= is
	 * added and the URL ends in ?&sensor=false.
	 */
	public static String geocodingURL(String street, String zipcode, String town, String state, String region, String country) {
		String theURLForGeocode = "http://maps.googleapis.com/maps/api/geocode/json?";
		if (street != null||zipcode != null || town != null || state != null || region != null || country != null)theURLForGeocode+="address=";
		String q = "";
		if (street != null)q += street.replace(" ","+")+",";
		if (zipcode != null)q += zipcode.replace(" ","+")+",";
		if (town != null)q += town.replace(" ","+")+",";
		if (state != null)q += state.replace(" ","+")+",";
		if (region != null)q += region.replace(" ","+")+",";
		if (country != null)q += country.replace(" ","+")+",";
		
		// Drops the trailing comma left by the last part appended; an empty q is left as it is.
		if (q.endsWith(","))q=q.substring(0,q.length()-1);
		
		log.info("URL: " + theURLForGeocode+q+"&sensor=false");
		return theURLForGeocode+q+"&sensor=false";
	}
	
	
	/**
	 * @deprecated use geocodingURL instead
	 */
	@Deprecated
	public static String URLForGeocode(String street, String zipcode, String town, String state, String region, String country, String host) {

		return geocodingURL(street, zipcode, town, state, region, country);
	
	}
	
	/**
	 * Joins the parts the same way as geocodingURL but appends them right after ?q=; with all
	 * parts null the bare view URL is returned.
	 */
	public static String URLForView(String street, String zipcode, String town, String state, String region, String country) {
		String theURLForGeocode = GoogleMapsViewURL;
		if (street != null||zipcode != null || town != null || state != null || region != null || country != null)theURLForGeocode+="?q=";
		if (street != null)theURLForGeocode += street.replace(" ","+")+",";
		if (zipcode != null)theURLForGeocode += zipcode.replace(" ","+")+",";
		if (town != null)theURLForGeocode += town.replace(" ","+")+",";
		if (state != null)theURLForGeocode += state.replace(" ","+")+",";
		if (region != null)theURLForGeocode += region.replace(" ","+")+",";
		if (country != null)theURLForGeocode += country.replace(" ","+")+",";
		
		if (theURLForGeocode.endsWith(","))theURLForGeocode=theURLForGeocode.substring(0,theURLForGeocode.length()-1);
		log.debug("URL: " + theURLForGeocode);
		return theURLForGeocode;
	
	}
	
	@SuppressWarnings("deprecation")
	public static GMapLatLng parseJSONResponse(String url) {
		// Starts at the home coordinates, so any failure hands the caller that point with code
		// 400.
		GMapLatLng point = new GMapLatLng(GMapUtilities.LAT_HOME,GMapUtilities.LNG_HOME);
		BufferedReader buffer = null;
		try {
			URL googleMaps = new URL(url);
			buffer = new BufferedReader(new InputStreamReader(googleMaps.openStream()));
			String resultLine; 
			String code="400";
			BigDecimal lat_BD = null, lng_BD = null;
			String json="";
			while((resultLine = buffer.readLine()) != null) {
				json += "\n"+resultLine;
			}
			JSONObject o = new JSONObject(json);
			JSONArray res = o.getJSONArray("results");
			if (res != null) {
				// Only the first result is used; an empty results array makes getJSONObject(0)
				// throw, and the catch then sets code 400.
				JSONObject ad = res.getJSONObject(0);
				JSONObject geometry = ad.getJSONObject("geometry");
				JSONObject location = geometry.getJSONObject("location");
				// Rounds half-even to six decimals, so 44.9375854 becomes 44.937585.
				lat_BD = new BigDecimal(location.getDouble("lat")).setScale(6, BigDecimal.ROUND_HALF_EVEN);
				lng_BD = new BigDecimal(location.getDouble("lng")).setScale(6, BigDecimal.ROUND_HALF_EVEN);
				code = "200";
			}
			if (lat_BD != null && lng_BD != null) {
				point.setTheLatitude(lat_BD);
				point.setTheLongitude(lng_BD);
			}
			point.setTheCode(code);
			
			return point;
			
		}
		catch (Exception e) {
			point.setTheCode("400");
		}
		finally {
			if (buffer != null) {
				try { buffer.close(); } catch (Exception e) { }
			}
		}
		return point;
	}
	
	@SuppressWarnings("deprecation")
	public static GMapLatLng PointFromURL(String url) {
		GMapLatLng point = new GMapLatLng(GMapUtilities.LAT_HOME,GMapUtilities.LNG_HOME);
		BufferedReader buffer = null;
		try {
			URL googleMaps = new URL(url);
			buffer = new BufferedReader(new InputStreamReader(googleMaps.openStream()));
			String resultLine; 
			String[] datas = null;
			String code="400", lat="", lng="";
			BigDecimal lat_BD = null, lng_BD = null;
			// each CSV line: code,accuracy,latitude,longitude
			while((resultLine = buffer.readLine()) != null) {
				// Every line overwrites the code and coordinates, so only the last line counts; a
				// line with fewer than four fields throws, and the catch sets 400. Example:
				// "200,8,44.5,10.7" gives code 200, latitude 44.500000 and longitude 10.700000.
				datas = resultLine.split("\\,");
				code = datas[0];
				lat = datas[2];
				lng = datas[3];
				
				lat_BD = new BigDecimal(lat).setScale(6, BigDecimal.ROUND_HALF_EVEN);
				lng_BD = new BigDecimal(lng).setScale(6, BigDecimal.ROUND_HALF_EVEN);
				
			}
			// An empty reply sets no coordinates, so the home point is kept and the code stays
			// 400.
			if (lat_BD != null && lng_BD != null) {
				point.setTheLatitude(lat_BD);
				point.setTheLongitude(lng_BD);
			}
			point.setTheCode(code);
			
			return point;
			
		}
		catch (Exception e) {
			point.setTheCode("400");
		}
		finally {
			if (buffer != null) {
				try { buffer.close(); } catch (Exception e) { }
			}
		}
		return point;
	}
}
