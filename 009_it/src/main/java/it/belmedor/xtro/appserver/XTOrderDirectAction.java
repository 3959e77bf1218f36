/*
 * Direct action whose four order actions each return the inherited defaultAction, so every order
 * URL yields the same response as the default action.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WORequest;

public class XTOrderDirectAction extends XTDirectAction {

	
	public XTOrderDirectAction(WORequest aRequest) {
		super(aRequest);
	}
	
	
	public WOActionResults addToOrderAction() {
		return defaultAction();
	}
	
	public WOActionResults newOrderAction() {
		return defaultAction();
	}
	
	
	public WOActionResults deleteOrderAction() {
		return defaultAction();
	}
	
	public WOActionResults editOrderAction() {
		return defaultAction();
	}
	
}
