/*
 * Renders a contact block whose CSS class gains a dark modifier when a dark variant is bound or
 * set in the container's extras JSON.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

import org.json.JSONException;

public class VWBContacts extends VWBaseComponent {

	public VWBContacts(WOContext context) {
		super(context);
	}	
	
	private Boolean darkVariant = null;
	
	public void setDarkVariant(Boolean darkVariant) {
		this.darkVariant = darkVariant;
	}
	
	/**
	 * A bound value wins; a missing key leaves null, which blockClass treats as false.
	 */
	public Boolean darkVariant() {
		if (darkVariant == null) {
			try {
				darkVariant = container().theExtrasJSON().getBoolean("darkVariant");
			}
			catch (JSONException ex) {
				
			}
		}
		return darkVariant;
	}

	public String blockClass() {
		return "contact-hl-block" + (darkVariant()!=null && darkVariant()?" hl-block-dark":"");
	}
	

}
