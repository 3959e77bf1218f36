package it.belmedor.google.maps;

import java.math.BigDecimal;

import org.apache.log4j.Logger;

/**
 * Bounding box in decimal degrees; all four edges start at zero.
 */
public class GMapRectangle {

	private static Logger log = Logger.getLogger(GMapRectangle.class);

	/** Earth Radius */
	public static final double EarthRadiusKm = 6372.795477598; //km

	/** Earth Circumference */
	public static final double EarthCirconferenceKm = 40041.45491050427; //km

	/** Earth circumference / 360 */
	public static final double EarthOneDegreeKm = 111.22626364028963; //km

	/** Earth one Km degrees */
	public static final double EarthOneKmDegrees = 0.00899068230174522; // degrees

	/** North */
	private BigDecimal north = BigDecimal.ZERO;

	/** South */
	private BigDecimal south = BigDecimal.ZERO;

	/** West */
	private BigDecimal west = BigDecimal.ZERO;

	/** East */
	private BigDecimal east = BigDecimal.ZERO;

	/**
	 * Default constructor
	 * @param s south 
	 * @param w west
	 * @param n north
	 * @param e east
	 */
	public GMapRectangle(double s, double w, double n, double e) {
		// new BigDecimal(double) keeps the full binary value, e.g. 0.1 becomes
		// 0.1000000000000000055511151231257827... Note that the arguments come in the order s, w,
		// n, e.
		this.north = new BigDecimal(n);
		this.south = new BigDecimal(s);
		this.west = new BigDecimal(w);
		this.east = new BigDecimal(e);
	}



	/**
	 * Calculates south, west, north and east from a lat, lng and distance in km
	 * @param lat			Decimal latitude
	 * @param lng			Decimal longitude
	 * @param km_h 			Horizontal kilometers distance
	 */
	public GMapRectangle(BigDecimal lat, BigDecimal lng, BigDecimal km_h) {
		// Uses the same distance both ways.
		init(lat, lng, km_h, km_h);
	}

	/**
	 * Calculates south, west, north and east from a lat, lng and distance in km
	 * @param lat			Decimal latitude
	 * @param lng			Decimal longitude
	 * @param km_h 			Horizontal kilometers distance
	 * @param km_v 			Vertical kilometers distance
	 */
	public GMapRectangle(BigDecimal lat, BigDecimal lng, BigDecimal km_h, BigDecimal km_v) {
		init(lat, lng, km_h, km_v);
	}

	/**
	 * initiates the kilometers to degrees mapping
	 * @param lat
	 * @param lng
	 * @param km_h
	 * @param km_v
	 */
	public void init(BigDecimal lat, BigDecimal lng, BigDecimal km_h, BigDecimal km_v) {
		// With km_v null nothing is computed, and the edges keep their previous values.
		if(km_v != null) {
			log.info("lat: "+lat);
			log.info("lng: "+lng);
			log.info("vertical km span: "+km_v);
			log.info("vertical km span: "+km_h);
			double rad = lat.doubleValue() * (Math.PI / 180d);
			// Each delta is applied on both sides of the centre, so the box spans twice the delta
			// per axis. At latitude 0 with 10 km, both deltas are 0.0899 degrees. At latitude 60,
			// cos gives 0.5 and the horizontal delta becomes 0.1798.
			double verticalDeltaDegrees = GMapRectangle.EarthOneKmDegrees * (km_v.doubleValue());
			double horizontalDeltaDegrees = GMapRectangle.EarthOneKmDegrees * ((km_h.doubleValue() / Math.cos(rad)));
			log.info("vertical degrees span: "+verticalDeltaDegrees);
			log.info("vertical degrees span: "+horizontalDeltaDegrees);
			if(lat != null && lng != null) {
				double latitude = lat.doubleValue();
				double longitude = lng.doubleValue();
				log.info("latitude scaled: "+latitude);
				log.info("longitude scaled: "+longitude);
				log.info("north latitude scaled: "+(latitude+verticalDeltaDegrees));
				log.info("east longitude scaled: "+(longitude+horizontalDeltaDegrees));
				// Edges are not wrapped or clamped. Near a pole or the 180th meridian they can
				// fall outside ±90 or ±180.
				north = new BigDecimal(latitude + verticalDeltaDegrees);
				east = new BigDecimal(longitude + horizontalDeltaDegrees);
				south = new BigDecimal(latitude - verticalDeltaDegrees);
				west = new BigDecimal(longitude - horizontalDeltaDegrees);
				log.info("north latitude scaled: "+north);
				log.info("east longitude scaled: "+east);
				log.info("south latitude scaled: "+south);
				log.info("west longitude scaled: "+west);
			}
		}
	}

	/**
	 * @return the east
	 */
	public BigDecimal getEast() {
		return this.east;
	}

	/**
	 * @return the west
	 */
	public BigDecimal getWest() {
		return this.west;
	}

	/**
	 * @return the north
	 */
	public BigDecimal getNorth() {
		return this.north;
	}

	/**
	 * @return the south
	 */
	public BigDecimal getSouth() {
		return this.south;
	}

	/**
	 * Calculates the Kilometer distance between two points
	 * @param pointA	The first set of coordinates
	 * @param pointB	The second set of coordinates
	 * @return			Distance in Kilometers
	 */
	public static BigDecimal KmDistance(GMapLatLng pointA, GMapLatLng pointB) {

		// Any missing point or coordinate gives null rather than zero.
		if(pointA == null || pointB == null || pointA.getTheLatitude() == null || pointA.getTheLongitude() == null || pointB.getTheLatitude() == null || pointB.getTheLongitude() == null) {
			return null;
		} else {
			double lat1 = Math.toRadians(pointA.getTheLatitude().doubleValue());
			double lat2 = Math.toRadians(pointB.getTheLatitude().doubleValue());
			double lng1 = Math.toRadians(pointA.getTheLongitude().doubleValue());
			double lng2 = Math.toRadians(pointB.getTheLongitude().doubleValue());
			double dLat = lat2 - lat1;
			double dLon = lng2 - lng1;
			// Haversine formula on a sphere of EarthRadiusKm. Two points one degree of latitude
			// apart on the same meridian give c = 0.0174533 rad and d = 111.226 km, which matches
			// EarthOneDegreeKm.
			double a = Math.sin(dLat/2d) * Math.sin(dLat/2d) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon/2d) * Math.sin(dLon/2d);
			double c = 2d * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
			double d = EarthRadiusKm * c;
			return (new BigDecimal(d)).abs();			
		}

	}
}
