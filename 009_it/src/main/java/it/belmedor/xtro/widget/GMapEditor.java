/*
 * Map editor component that does not synchronize bindings automatically and is stateless. Each
 * accessor reads its binding lazily and caches the value in a field, and reset() clears every
 * field between uses. The zoom, latitude and longitude setters write back to the parent binding.
 * The rectangle, loadMapAtStartup and draggableMarker setters only change the local field. On each
 * render, the Google Maps JavaScript API script is added to the page head.
 */
package it.belmedor.xtro.widget;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;

import er.ajax.AjaxUtils;
import er.extensions.components.ERXComponent;

import it.belmedor.google.maps.GMapRectangle;

import java.math.BigDecimal;

public class GMapEditor extends ERXComponent {

    private Boolean 	loadMapAtStartup;
    private Boolean		draggableMarker;
    private	BigDecimal	latitude, longitude;
    private String 		latitudeID, mapID;
    private String 		longitudeID;
    private String 		zoomID;
    private Integer		zoom;
	private GMapRectangle rectangle;

	public GMapEditor(WOContext context) {
        super(context);
    }

	@Override
	public void appendToResponse(WOResponse aResponse, WOContext aContext) {
		super.appendToResponse(aResponse, aContext);
		// The sensor flag is appended as "true" or "false". The script key "googleapis_v3" is the
		// same one GMaps uses.
		String url = new StringBuilder("https://maps.googleapis.com/maps/api/js?sensor=").append(this.booleanValueForBinding("sensor")).toString();
		AjaxUtils.addScriptResourceInHead(aContext, aResponse, "googleapis_v3", url);
		}

	@Override
	public boolean synchronizesVariablesWithBindings() {
		return false;
		}

	@Override
	public boolean isStateless() {
		return true;
		}
	
	@Override
	public void reset() {
		super.reset();
		this.draggableMarker = null;
		this.latitude = null;
		this.latitudeID = null;
		this.loadMapAtStartup = null;
		this.longitude = null;
		this.longitudeID = null;
		this.rectangle = null;
		this.mapID = null;
		this.zoom = null;
		this.zoomID = null;
		}
	
	public Integer zoom() {
		if (this.zoom == null) {
			// An unbound or null zoom defaults to 15.
			this.zoom = this.valueForIntegerBinding("zoom", 15);
			}
		return this.zoom;
		}

	public void setZoom(Integer zoom) {
		this.zoom = zoom;
		this.setValueForBinding(this.zoom, "zoom");
		}
	
	
	public BigDecimal latitude() {
		if (this.latitude == null) {
			// The binding must hold a BigDecimal, otherwise this cast fails.
			this.latitude = (BigDecimal) this.valueForBinding("latitude");
			}
		return this.latitude;
    	}
	
	public void setLatitude(BigDecimal latitude) {
		this.latitude = latitude;
		this.setValueForBinding(this.latitude, "latitude");
    	}
	
	
	public BigDecimal longitude() {
		if (this.longitude == null) {
			this.longitude = (BigDecimal) this.valueForBinding("longitude");
			}
		return this.longitude;
    	}
	
	
	public void setLongitude(BigDecimal longitude) {
		this.longitude = longitude;
		this.setValueForBinding(this.longitude, "longitude");
    	}
	
	public String latitudeID() {
		if (this.latitudeID == null) {
			// With an index binding of 2 this gives "latitude-2"; without an index it is plain
			// "latitude". The zoom and longitude IDs follow the same pattern.
			this.latitudeID = "latitude" + (this.valueForBinding("index") != null ? "-" + valueForBinding("index") : "");
			}
		return this.latitudeID;
    	}
	
	public String longitudeID() {
		if (this.longitudeID == null) {
			this.longitudeID = "longitude" + (this.valueForBinding("index") != null ? "-" + valueForBinding("index") : "");
			}
		return this.longitudeID;
    	}
	
	public String zoomID() {
		if (this.zoomID == null) {
			this.zoomID = "zoom" + (this.valueForBinding("index") != null ? "-" + valueForBinding("index") : "");
			}
		return this.zoomID;
    	}

	public String mapID() {
		if (this.mapID == null) {
			// The id binding defaults to "map", so index 3 gives "map-3".
			this.mapID = this.valueForStringBinding("id", "map") + (this.valueForBinding("index") != null ? "-" + valueForBinding("index") : "");
			}
		return this.mapID;
    	}
	
	public GMapRectangle rectangle() {
		if (this.rectangle == null) {
			this.rectangle = (GMapRectangle) this.valueForBinding("rectangle");
			}
		return this.rectangle;
		}

	/**
	 * Unlike setLatitude, this setter does not push the value back to the binding.
	 */
	public void setRectangle(GMapRectangle rectangle) {
		this.rectangle = rectangle;
	}

	public Boolean loadMapAtStartup() {
		if (this.loadMapAtStartup == null) {
			this.loadMapAtStartup = this.valueForBooleanBinding("loadMapAtStartup", true);
			}
		return this.loadMapAtStartup;
	}

	public void setLoadMapAtStartup(Boolean loadMapAtStartup) {
		this.loadMapAtStartup = loadMapAtStartup;
	}
	
	public boolean draggableMarker() {
		if (this.draggableMarker == null) {
			// When unbound, the marker is draggable by default.
			this.draggableMarker = this.valueForBooleanBinding("draggableMarker", true);
		}
		return this.draggableMarker;
	}

	public void setDraggableMarker(boolean draggableMarker) {
		this.draggableMarker = draggableMarker;
	}
}
