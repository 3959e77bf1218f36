/*
 * Builds the teaser's CSS classes, adding a dark-text modifier when the container's extras JSON
 * sets darkText.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

public class VWBTeaser extends VWBaseComponent {

	public VWBTeaser(WOContext context) {
		super(context);
	}
	
	private String teaserClasses;
	public String teaserClasses() {
		if (teaserClasses == null) {
			boolean darkText = false;
			// Any failure reading the flag leaves the teaser light.
			try {
				darkText = container().theExtrasJSON().getBoolean("darkText");
			} catch (Exception e) {
			}
			
			teaserClasses = "vwb-teaser" + (darkText?" vw-teaser-dark-text":"");
		}
		return teaserClasses;
	}
	
}
