/*
 * Admin list of events backed by a display group whose query bindings hold the search keyword.
 * searchEvents re-runs the data source qualification with those bindings, and editEvent opens the
 * event's container in the container browser.
 */
package it.belmedor.xtro.appserver.admin;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WODisplayGroup;

import it.belmedor.appserver.XPBaseComponent;
import it.belmedor.xtro.XTEvent;
import it.belmedor.xtro.appserver.XTContainerBrowser;

public class XTListEvents extends XPBaseComponent {
    public WODisplayGroup eventDisplayGroup;
    public XTEvent currentEvent;
    
    public XTListEvents(WOContext context) {
        super(context);
    }

    public WOComponent editEvent() {
    	if (currentEvent.container()!=null) {
	    	XTContainerBrowser nextPage = (XTContainerBrowser) pageWithName("XTContainerBrowser");
	    	nextPage.putInEditingRecord(currentEvent.container());
	    	return nextPage;
    	}
    	// An event without a container keeps the user on the current page.
    	return null;
    }
    
    public void exportEvents() {
    	
    }
    
    public void searchEvents() {
		eventDisplayGroup.qualifyDataSource();
	}

	private String _keyword;
	public void setKeyword(String aValue) {
		// The keyword is wrapped in asterisks, for example "gala" becomes "*gala*", for a wildcard
		// match; null removes the keyword binding entirely.
		if (aValue != null)
			eventDisplayGroup.queryBindings().setObjectForKey("*" + aValue + "*", "keyword");
		else
			eventDisplayGroup.queryBindings().removeObjectForKey("keyword");

		_keyword = aValue;
	}

	public String keyword() {
		return _keyword;
	}
}
