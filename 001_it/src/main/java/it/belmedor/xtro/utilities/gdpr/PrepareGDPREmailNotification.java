/*
 * Another component with no logic of its own: its only constructor hands the WOContext, unchanged,
 * to the ERXComponent superclass.
 */
package it.belmedor.xtro.utilities.gdpr;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXComponent;

public class PrepareGDPREmailNotification extends ERXComponent {

	public PrepareGDPREmailNotification(WOContext context) {
		super(context);
	}

}
