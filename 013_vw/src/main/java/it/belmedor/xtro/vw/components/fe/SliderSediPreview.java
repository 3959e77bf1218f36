/*
 * Extends HeadBar for a location preview slider, adding for each item a direct-action URL for the
 * location's opening status and a directions link from its address. The URL is cached per current
 * container and dropped when that container changes.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.appserver.ERXWOContext;

public class SliderSediPreview extends HeadBar {
	public SliderSediPreview(WOContext context) {
        super(context);
    }
	
	private String statusSedeActionURL;
	
	public String statusSedeActionURL(){
		if(statusSedeActionURL == null){
			NSMutableDictionary<String, Object> queryParameters = new NSMutableDictionary<String, Object>();
	        // The current container's primary key is sent as the id parameter, so the action knows
	        // which location to report on.
	        queryParameters.setObjectForKey(this.currentContainer().primaryKey(), "id");
	        this.statusSedeActionURL = ((ERXWOContext) context()).directActionURLForActionNamed(
	        		"statusOrarioSede", queryParameters, false);
		}
		return statusSedeActionURL;
	}
	
	@Override
	public void flushCurrentContainerCaches(){
		this.statusSedeActionURL = null;
		super.flushCurrentContainerCaches();
	}

	public String gmapsLink(){
		if(currentIndirizzo().address() != null &&
				currentIndirizzo().address().theLatitude() != null &&
				currentIndirizzo().address().theLongitude() != null ){
			// Uses the string forms of the coordinates, so the link carries theLatitudeString and
			// theLongitudeString rather than the raw values.
			return "https://www.google.com/maps/dir/?api=1&origin=My+location&destination="
					+ currentIndirizzo().address().theLatitudeString()
					+ "," +
					currentIndirizzo().address().theLongitudeString();
		}		
		return null;
	}

}
