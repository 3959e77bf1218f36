/*
 * Has no fields, and its toString returns null instead of any text.
 */
package it.belmedor.google.maps;

public class GMapInfoWindow {
	
	public String toString() {
		return null;
	}
}
