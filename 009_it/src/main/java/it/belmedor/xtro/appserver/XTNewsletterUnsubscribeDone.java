/*
 * Page component with no state or actions of its own beyond the context constructor.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;

public class XTNewsletterUnsubscribeDone extends WOComponent {

	public XTNewsletterUnsubscribeDone(WOContext context) {
		super(context);
	}

}
