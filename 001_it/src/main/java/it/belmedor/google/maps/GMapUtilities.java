package it.belmedor.google.maps;

import er.extensions.appserver.ERXApplication;

import it.belmedor.xtro.utilities.XtroProperties;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

/** Google maps utilities. */
public class GMapUtilities {

	/** GoogleMapsGeoServiceURL - Google maps geo service URL */
	public static String GoogleMapsGeoServiceURL = "https://maps.google.com/maps/geo";
	public static String GoogleMapsGeoServiceURLWithOptions = "https://maps.google.com/maps/geo?output=csv&key=";

	/** Logger */
	private static Logger log = Logger.getLogger(GMapUtilities.class);

	/** Default latitude */
	public static BigDecimal LAT_HOME = new BigDecimal(45.120036);

	/** Default longitude */
	public static BigDecimal LNG_HOME = new BigDecimal(10.7694894);

	private static String encodePart(String part) {
		try {
			return URLEncoder.encode(part, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return part.replace(" ", "+");
		}
	}

	/**
	 * Builds the Google Maps geocoding request URL
	 * @param street
	 * @param zipcode
	 * @param town
	 * @param state
	 * @param region
	 * @param country
	 * @return
	 */
	public static String URLForGeocode(String street, String zipcode, String town, String state, String region, String country) {

		// The geocode-specific key, when set, wins over the general v3 key.
		String key=XtroProperties.stringForKeyWithDefault("it.weltelix.googleMaps.apiKey.v3", "YOUR_GOOGLE_MAPS_API_KEY");
		if(XtroProperties.stringForKey("it.weltelix.googleMaps.apiKey.v3.geocode") != null) {
			key = XtroProperties.stringForKey("it.weltelix.googleMaps.apiKey.v3.geocode");
		}

		// The application name is appended as is, without URL encoding.
		String channel = ("&channel=" + ERXApplication.application().name());
		String theURLForGeocode = XtroProperties.stringForKeyWithDefault("it.weltelix.googleMaps.apiURL", "https://maps.googleapis.com/maps/api") + "/geocode/json?";

		// "address=" appears only if at least one part is non-null. With all parts null, the URL
		// goes straight to "&key=".
		if(street != null || zipcode != null || town != null || state != null || region != null || country != null) {
			theURLForGeocode += "address=";
		}
		String q = "";
		if (street != null) {
			// Each part is URL encoded, spaces as '+'. Parts
			// are joined by commas in fixed order, and an empty string still adds a comma.
			// Example: street "Main Street 5", town "Springfield" and country "US" give
			// address=Main+Street+5,Springfield,US&components=country:US.
			q = q.concat(encodePart(street) + ",");
		}
		if (zipcode != null) {
			q = q.concat(encodePart(zipcode) + ",");
		}
		if (town != null) {
			q = q.concat(encodePart(town) + ",");
		}
		if (state != null) {
			q = q.concat(encodePart(state) + ",");
		}
		if (region != null) {
			q = q.concat(encodePart(region) + ",");
		}
		if (country != null) {
			q = q.concat(encodePart(country) + ",");
		}
		// Drops the comma left after the last non-null part.
		if(q.endsWith(",")) {
			q = q.substring(0, q.length()-1);
		}

		theURLForGeocode = theURLForGeocode +
				q +
				(country != null ? "&components=country:" + encodePart(country):"") +
				"&key=" + key +
				channel;

		log.debug("URL: "+theURLForGeocode);

		return theURLForGeocode;
	}

	/**
	 * Parses a Google Maps geocode JSON object http request response
	 * @param url - The json request Google Maps API URL
	 * @return The new Google Map point
	 */
	public static GMapLatLng parseJSONResponse(String url) {

		// The home coordinates come back whenever the response cannot be read or parsed. theCode
		// is "200" once coordinates are read and "400" otherwise; an empty result returns null.
		GMapLatLng point = new GMapLatLng(LAT_HOME, LNG_HOME);
		BufferedReader buffer = null;
		try {
			URL googleMaps = new URL(url);
			buffer = new BufferedReader(new InputStreamReader(googleMaps.openStream()));
			String code = "400";
			BigDecimal lat_BD = null;
			BigDecimal lng_BD = null;
			String json = "";
			String resultLine;
			while ((resultLine = buffer.readLine()) != null) {
				// Lines are joined with a leading newline, which JSONObject skips as whitespace.
				json = json + "\n" + resultLine;
			}
			JSONObject o = new JSONObject(json);
			log.debug(o);
			// get the "results" JSONArray and, if it's empty, return null
			JSONArray res = o.getJSONArray("results");
			log.debug("Res: "+res);
			// getJSONArray throws if "results" is missing, which ends in the catch with the home
			// point.
			if (res != null) {
				if ((res.length() <= 0)) {
					// An empty result list returns null, not the home point, so callers must
					// handle both.
					return null;
				}

				JSONObject ad = res.getJSONObject(0);
				JSONObject geometry = ad.getJSONObject("geometry");
				JSONObject location = geometry.getJSONObject("location");

				log.debug("geometry: "+geometry);
				log.debug("location: "+location);

				// Rounding to six places gives steps of 0.000001 degrees, about 0.11 m of latitude
				// (111.2 km / 1,000,000).
				lat_BD = new BigDecimal(location.getDouble("lat")).setScale(6, RoundingMode.HALF_UP);
				lng_BD = new BigDecimal(location.getDouble("lng")).setScale(6, RoundingMode.HALF_UP);
				code = "200";

				log.debug("lat_BD: "+lat_BD);
				log.debug("lng_BD: "+lng_BD);
			}
			if (lat_BD == null || lng_BD == null) {
			} else {
				point.setTheLatitude(lat_BD);
				point.setTheLongitude(lng_BD);
			}
			point.setTheCode(code);
		} catch (Exception e) {
			point.setTheCode("400");
		} finally {
			if (buffer != null) {
				try {
					buffer.close();
				} catch (IOException e) {
				}
			}
		}
		return point;
	}

	/**
	 * Reads the CSV response of a Google Maps request into a point
	 * @param url
	 * @return
	 */
	public static GMapLatLng PointFromURL(String url) {
		// Reads the CSV format. Each line overwrites the previous one, so the last line wins. A
		// line with fewer than four fields throws and yields the home point with "400". Example:
		// "400,4,39.2984509,-76.6103938,City, Country" gives code "400", lat 39.298451 and lng
		// -76.610394.
		GMapLatLng point = new GMapLatLng(LAT_HOME, LNG_HOME);
		BufferedReader buffer = null;
		try {
			URL googleMaps = new URL(url);
			buffer = new BufferedReader(
					new InputStreamReader(googleMaps.openStream()));
			String code = "400";
			BigDecimal lat_BD = null;
			BigDecimal lng_BD = null;
			String resultLine;
			while ((resultLine = buffer.readLine()) != null) {
				// geocoded address:
				// "400,4,39.2984509,-76.6103938,City, Country",
				String[] datas = resultLine.split("\\,");
				// The split also cuts the trailing address text at its commas; only fields 0, 2
				// and 3 are used.
				code = datas[0];
				String lat = datas[2];
				String lng = datas[3];
				// Round the coordinate values to 6-digit precision,
				// or up to about 0.1 meter precision
				lat_BD = (new BigDecimal(lat)).setScale(6,
						RoundingMode.HALF_UP);
				lng_BD = (new BigDecimal(lng)).setScale(6,
						RoundingMode.HALF_UP);
			}
			if (lat_BD == null || lng_BD == null) {
			} else {
				point.setTheLatitude(lat_BD);
				point.setTheLongitude(lng_BD);
			}
			// Stays "400" if the response has no lines.
			point.setTheCode(code);
		} catch (Exception e) {
			point.setTheCode("400");
		} finally {
			if (buffer != null) {
				try {
					buffer.close();
				} catch (IOException e) {
				}
			}
		}
		return point;
	}
}
