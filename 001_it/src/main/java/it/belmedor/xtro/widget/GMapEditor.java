/*
 * Form component for editing one map point. It reads latitude, longitude, zoom and rectangle from
 * its bindings on first use and caches them, writes latitude, longitude and zoom back to the
 * parent when the template sets them, and adds the Google Maps JavaScript loader to the page head
 * on each render. Because it is stateless and does not auto-synchronize, reset clears every cache
 * so that a reused instance rereads its bindings. Element ids are a base name plus an optional
 * "index" binding, so several editors can share one page.
 */
package it.belmedor.xtro.widget;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSNumberFormatter;

import er.extensions.appserver.ERXApplication;
import er.extensions.appserver.ERXResponseRewriter;
import er.extensions.components.ERXComponent;

import it.belmedor.google.maps.GMapRectangle;
import it.belmedor.xtro.utilities.XtroProperties;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * component to edit the geocoordinates & define center and scale of the GoogleMap
 */

public class GMapEditor extends ERXComponent {

	private NSNumberFormatter formatter;
	private Boolean loadMapAtStartup;
	private Boolean draggableMarker;
	private Integer zoom;
	private String mapID, zoomID, longitudeID, latitudeID;
	private BigDecimal longitude, latitude;
	private GMapRectangle rectangle;

	public GMapEditor(WOContext context) {
		super(context);
	}

	@Override
	public void appendToResponse(WOResponse aResponse, WOContext aContext) {
		super.appendToResponse(aResponse, aContext);
		String protocol = "https";
		// The configured property key takes precedence; the "key" binding, with a placeholder
		// default, is used only when the property is absent.
		String key = XtroProperties.stringForKey("it.weltelix.googleMaps.apiKey.v3");
		if (key==null)
			key = stringValueForBinding("key","YOUR_GOOGLE_MAPS_API_KEY");
		
		String g = XtroProperties.stringForKeyWithDefault("it.weltelix.googleMaps.apiURL", protocol + "://maps.googleapis.com/maps/api") + "/js?channel=" + ERXApplication.application().name() + "&key=" + key + "&sensor=" + booleanValueForBinding("sensor", false);
		ERXResponseRewriter.addScriptResourceInHead(aResponse, aContext,"googleapis_v3", g);
	}

	@Override
	public boolean synchronizesVariablesWithBindings() {
		// Bindings are pulled and pushed explicitly by the accessors below instead.
		return false;
	}

	@Override
	public boolean isStateless() {
		return true;
	}

	/**
	 * The formatter is built lazily with eight fixed decimals, the US locale and no grouping, so
	 * 45.1 renders as "45.10000000" whatever the request locale.
	 */
	public NSNumberFormatter getFormatter() {
		if (formatter == null) {
			formatter = new NSNumberFormatter("#.00000000");
			formatter.setLocale(Locale.US);
			formatter.setHasThousandSeparators(false);
		}
		return formatter;
	}

	@Override
	public void reset() {
		// Every cached field must be cleared here; one left out would carry a value from the
		// previous use of this shared stateless instance into the next.
		super.reset();
		formatter = null;
		draggableMarker = null;
		latitude = null;
		latitudeID = null;
		loadMapAtStartup = null;
		longitude = null;
		longitudeID = null;
		rectangle = null;
		mapID = null;
		zoom = null;
		zoomID = null;
	}

	// ********************************************************ACCESSOR**************************************************************
	public Integer zoom() {
		// An unset binding yields zoom level 15.
		if (zoom == null)
			zoom = valueForIntegerBinding("zoom", 15);
		return zoom;
	}

	public void setZoom(final Integer zoom) {
		this.zoom = zoom;
		// The edit goes to the parent binding and into the cache, so later reads in the same cycle
		// do not consult the binding again.
		setValueForBinding(this.zoom, "zoom");
	}

	public BigDecimal latitude() {
		if (latitude == null)
			latitude = (BigDecimal) valueForBinding("latitude");
		return latitude;
	}

	public void setLatitude(final BigDecimal latitude) {
		this.latitude = latitude;
		setValueForBinding(this.latitude, "latitude");
	}

	public BigDecimal longitude() {
		if (longitude == null)
			longitude = (BigDecimal) valueForBinding("longitude");
		return longitude;
	}

	public void setLongitude(final BigDecimal longitude) {
		this.longitude = longitude;
		setValueForBinding(this.longitude, "longitude");
	}

	public String latitudeID() {
		if (latitudeID == null)
			latitudeID = "latitude" + (valueForBinding("index") != null ? "-" + valueForBinding("index") : "");
		return latitudeID;
	}

	public String longitudeID() {
		if (longitudeID == null)
			longitudeID = "longitude" + (valueForBinding("index") != null ? "-" + valueForBinding("index") : "");
		return longitudeID;
	}

	public String zoomID() {
		if (zoomID == null)
			zoomID = "zoom" + (valueForBinding("index") != null ? "-" + valueForBinding("index") : "");
		return zoomID;
	}

	public String mapID() {
		if (mapID == null)
			mapID = valueForStringBinding("id", "map") + (valueForBinding("index") != null ? "-" + valueForBinding("index") : "");
		return mapID;
	}

	public GMapRectangle rectangle() {
		if (rectangle == null)
			rectangle = (GMapRectangle) valueForBinding("rectangle");
		return rectangle;
	}

	public void setRectangle(final GMapRectangle rectangle) {
		// Only the cache changes here; unlike latitude, longitude and zoom, nothing is written
		// back to a binding.
		this.rectangle = rectangle;
	}

	public Boolean loadMapAtStartup() {
		if (loadMapAtStartup == null)
			loadMapAtStartup = valueForBooleanBinding("loadMapAtStartup", true);
		return loadMapAtStartup;
	}

	public void setLoadMapAtStartup(final Boolean loadMapAtStartup) {
		this.loadMapAtStartup = loadMapAtStartup;
	}

	public boolean draggableMarker() {
		if (draggableMarker == null)
			draggableMarker = valueForBooleanBinding("draggableMarker", true);
		// The cached Boolean is auto-unboxed, and an unbound value defaults to true.
		return draggableMarker;
	}

	public void setDraggableMarker(final boolean draggableMarker) {
		this.draggableMarker = draggableMarker;
	}

	
}
