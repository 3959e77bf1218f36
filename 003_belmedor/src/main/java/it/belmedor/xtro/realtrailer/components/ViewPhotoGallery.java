/*
 * Adds only a constructor to BaseComponent, so all behaviour is inherited.
 */
package it.belmedor.xtro.realtrailer.components;

import com.webobjects.appserver.WOContext;

public class ViewPhotoGallery extends BaseComponent {	
	public ViewPhotoGallery(WOContext context) {
		super(context);
	}
}
