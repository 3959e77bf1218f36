/*
 * Picks the icon container for a service slide. It starts with the default icon of the first entry
 * in helper().sn(), then looks for a child default icon whose behaviour equals the "icon" value in
 * the container's extras JSON and uses the first match. The result is cached in the field.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.utilities.XTQ;

import org.json.JSONException;

public class NavSlideServizio extends VWBaseComponent {


	public NavSlideServizio(WOContext context) {
		super(context);
	}

	//#################################################################
	
	private XTContainer theServiceIcon;

	public XTContainer theServiceIcon() {
		
		if (theServiceIcon == null) {
			// This default is kept when the extras have no "icon" key (a JSONException) or when no
			// child icon matches.
			theServiceIcon = (XTContainer) helper().sn().valueForKeyPath("first.multimedia.DefaultIcon");

			try {
				// estrai l'extra
				String behaviour = container().theExtrasJSON().getString("icon");
				NSArray<XTContainer> icons = (NSArray<XTContainer>) helper().sn().valueForKeyPath("children.multimedia.DefaultIcon");
				// The list is filtered by behaviour, and the first remaining icon replaces the
				// default.
				icons = ERXQ.filtered(icons, XTQ.behaviour(behaviour));
				if (icons.count() > 0) {
					theServiceIcon = icons.objectAtIndex(0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		
		return theServiceIcon;
	}


 


}
