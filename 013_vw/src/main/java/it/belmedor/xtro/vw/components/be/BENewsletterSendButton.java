package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXComponent;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.utilities.XTNewsLetterDelivery;

public class BENewsletterSendButton extends ERXComponent {
	public BENewsletterSendButton(WOContext context) {
		super(context);
	}

	private Boolean inProgress;
	private XTNewsLetterDelivery delivery = null;  
	private XTContainer newsletter; //used to get the progress. the idea is to use the newsletter.idXTContainer() to get the delivery object..
	public String languageCode; 
	
	/**
	 * Integer percentage: 37 users done out of 150 gives 3700 / 150 = 24, shown as "24%".
	 */
	public String percentageDone() {
		if (Boolean.TRUE.equals(inProgress()))
			return String.valueOf(delivery().getUsersDone() * 100 / delivery().getTotalUsersCount()) + "%";
		return null;
	}
	
	public XTContainer newsletter() {
		if (delivery == null) {
			if (newsletter != null) {
				// The running delivery is looked up by the newsletter's id in the application-wide
				// handler.
				delivery = (XTNewsLetterDelivery)XTApplication.application().getNewslettersDeliveryHandler().objectForKey(newsletter.idXTContainer());
				// In progress only while the delivery thread is still alive. If no delivery is
				// found, the lookup runs again on the next call.
				inProgress = (delivery != null && delivery.isAlive()) ? true : false; 
			}
		}
		return newsletter;
	}
	
	
	public void setNewsletter(XTContainer newsletter) {
		this.newsletter = newsletter;
	} 
	
	public XTNewsLetterDelivery delivery() {
		if (delivery == null)
			newsletter(); // if in progress, getting newsletter realize the delivery and the progress bar.
		return delivery;
	}
	
	public Boolean inProgress() {
		if (inProgress == null)
			newsletter(); // if in progress, getting newsletter realize the delivery and the progress bar.
		return inProgress;
	}
}
