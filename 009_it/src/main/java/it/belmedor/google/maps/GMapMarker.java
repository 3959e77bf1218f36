/*
 * Groups a GMapLatLng position with a title and info-window text as plain settable properties;
 * POSITION_KEY names the position property as a string. toString gives Object's default form, not
 * the position's JSON.
 */
package it.belmedor.google.maps;

public class GMapMarker {
	public static final String POSITION_KEY="position";
	private GMapLatLng position;
	private String title;
	private String infoWindowContent;
	

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setPosition(GMapLatLng p) {
		this.position = p;
	}

	public GMapLatLng getPosition() {
		return position;
	}

	
	public String getInfoWindowContent() {
		return infoWindowContent;
	}

	public void setInfoWindowContent(String infoWindowContent) {
		this.infoWindowContent = infoWindowContent;
	}

	@Override
	public String toString() {
		
		return super.toString();
	}

}
