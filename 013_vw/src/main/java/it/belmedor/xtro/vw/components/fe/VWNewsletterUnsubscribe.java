/*
 * Adds only a constructor; helper lookup, containers and content lists all come from
 * VWBaseComponent.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

/**
 * Shown after a newsletter unsubscription.
 */
public class VWNewsletterUnsubscribe extends VWBaseComponent {

	public VWNewsletterUnsubscribe(WOContext context) {
		super(context);
	}
}
