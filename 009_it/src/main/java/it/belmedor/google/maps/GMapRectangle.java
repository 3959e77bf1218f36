package it.belmedor.google.maps;

import java.math.BigDecimal;

import org.apache.log4j.Logger;

public class GMapRectangle {
	private static Logger log = Logger.getLogger(GMapRectangle.class);

	/**
	 * One degree is 2*PI*6372.795/360, about 111.23 km, so one km is about 0.00899 degrees.
	 */
	public static final double EarthRadiusKm = 6372.795477598;
	public static final double EarthCirconferenceKm = 2 * Math.PI
			* EarthRadiusKm;
	public static final double EarthOneDegreeKm = EarthCirconferenceKm / 360;
	public static final double EarthOneKmDegrees = 360 / EarthCirconferenceKm;
	
	private BigDecimal north = BigDecimal.ZERO;
	private BigDecimal south = BigDecimal.ZERO;
	private BigDecimal west = BigDecimal.ZERO;
	private BigDecimal east = BigDecimal.ZERO;

	
	/**
	 * Argument order is south, west, north, east. Each double is converted to its exact binary
	 * value, not a rounded decimal.
	 */
	public GMapRectangle(double s, double w, double n, double e) {
		north= new BigDecimal(n);
		south= new BigDecimal(s);
		west= new BigDecimal(w);
		east= new BigDecimal(e);
	}
	/**
	 * The same km value is used for both spans.
	 */
	public GMapRectangle(BigDecimal lat, BigDecimal lng, BigDecimal km_h) {
		this.init(lat, lng, km_h, km_h);
		
	}
	
	
	public GMapRectangle(BigDecimal lat, BigDecimal lng, BigDecimal km_h, BigDecimal km_v) {
		this.init(lat, lng, km_h, km_v);
		
	}
	

	/**
	 * Each km value is added on both sides of the centre, so the box is twice that size. With lat
	 * 45 and km_v 10: 10*0.00899 gives 0.0899, so north is lat+0.0899. With km_h 10 the
	 * east-west delta is 10*0.00899/cos(45°), about 0.1271. A null km_v leaves all four bounds at zero. lat and km_h must be
	 * non-null, because they are read before the lat/lng check.
	 */
	public void init(BigDecimal lat, BigDecimal lng, BigDecimal km_h, BigDecimal km_v) {
		if (km_v != null) {
			log.info("lat: "+lat);
			log.info("lng: "+lng);
			log.info("vertical km span: "+ km_v);
			log.info("vertical km span: "+ km_h);

			//scale: enlarge to the bounds including latitude end longitude inside
			double radDeg = lat.doubleValue()*(Math.PI/180);
			double verticalDeltaDegrees = EarthOneKmDegrees * (km_v.doubleValue());
			double horizontalDeltaDegrees = EarthOneKmDegrees * (km_h.doubleValue()/Math.cos(radDeg));
			log.info("vertical degrees span: "+ verticalDeltaDegrees);
			log.info("vertical degrees span: "+ horizontalDeltaDegrees);
			if (lat != null && lng != null) {
				
				double latitude = lat.doubleValue();
				double longitude = lng.doubleValue();

				log.info("latitude scaled: "+ latitude);
				log.info("longitude scaled: "+ longitude);
				log.info("north latitude scaled: "+ (latitude+verticalDeltaDegrees));
				log.info("east longitude scaled: "+ (longitude+horizontalDeltaDegrees));
				this.north = new BigDecimal(latitude+verticalDeltaDegrees);
				this.east = new BigDecimal(longitude+horizontalDeltaDegrees);
				this.south = new BigDecimal(latitude-verticalDeltaDegrees);
				this.west = new BigDecimal(longitude-horizontalDeltaDegrees);

				log.info("north latitude scaled: "+ this.north);
				log.info("east longitude scaled: "+ this.east);
				log.info("south latitude scaled: "+ this.south);
				log.info("west longitude scaled: "+ this.west);

			}			
		}
	}
			
	public BigDecimal getEast() {
		return east;
	}
	public BigDecimal getWest() {
		return west;
	}
	public BigDecimal getNorth() {
		return north;
	}
	public BigDecimal getSouth() {
		return south;
	}

	/**
	 * Distance between two geographic points based on the Haversine formula in
	 * KM units
	 * 
	 * @param pointA
	 * @param pointB
	 * @return BigDecimal value absolute
	 */
	public static BigDecimal KmDistance(GMapLatLng pointA, GMapLatLng pointB) {
		// Returns null when either point or any of its coordinates is missing.
		if (pointA != null && pointB != null && pointA.getTheLatitude() != null
				&& pointA.getTheLongitude() != null && pointB.getTheLatitude() != null
				&& pointB.getTheLongitude() != null) {
			double lat1 = Math.toRadians(pointA.getTheLatitude().doubleValue());
			double lat2 = Math.toRadians(pointB.getTheLatitude().doubleValue());
			double lng1 = Math.toRadians(pointA.getTheLongitude().doubleValue());
			double lng2 = Math.toRadians(pointB.getTheLongitude().doubleValue());
			double dLat = lat2 - lat1;
			double dLon = lng2 - lng1;
			double a1 = Math.sin(dLat / 2) * Math.sin(dLat / 2)
					+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2)
					* Math.sin(dLon / 2);
			// c is the central angle in radians. Two points one degree of longitude apart on the
			// equator give about 111.2 km.
			double c = 2*Math.atan2(Math.sqrt(a1), Math.sqrt(1 - a1));
			return new BigDecimal(EarthRadiusKm * c).abs();
		}
		return null;
	}
}
