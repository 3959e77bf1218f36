/*
 * Component with no logic of its own; the constructor only passes its WOContext up to
 * ERXComponent.
 */
package it.belmedor.xtro.utilities.gdpr;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXComponent;

public class GDPREmailNotification extends ERXComponent {

	public GDPREmailNotification(WOContext context) {
		super(context);
	}

}
