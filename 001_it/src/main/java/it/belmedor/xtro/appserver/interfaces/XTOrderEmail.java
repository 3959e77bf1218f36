/*
 * Declares an action result that is given an order and a status-update flag through two setters.
 */
package it.belmedor.xtro.appserver.interfaces;

import com.webobjects.appserver.WOActionResults;

import it.belmedor.xtro.XTOrder;

public interface XTOrderEmail extends WOActionResults{
	
	public void setSelectedRecord(XTOrder ord);
	public void setStatusUpdate(boolean update);

}
