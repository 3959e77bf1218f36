/*
 * Adds nothing; all behaviour is inherited from GMaps.
 */
package it.belmedor.xtro.medicalbeauty.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.widget.GMaps;

public class SAMaps extends GMaps {

	public SAMaps(WOContext context) {
		super(context);
	}

}
