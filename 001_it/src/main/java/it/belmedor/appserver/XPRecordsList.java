/*
 * Displays a plain array of records, with an option to turn off browsing; noRecords is true for a
 * null or empty array. The JavaScript names come from index, so index 3 gives the function
 * selectRecord3(), called from the link javascript:selectRecord3();.
 */
package it.belmedor.appserver;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

public class XPRecordsList extends XPBaseComponent {
	protected NSArray recordsList;
	protected boolean disableBrowsing;
	
	public XPRecordsList(WOContext context) {
		super(context);
	}
	public NSArray recordsList() {
		return recordsList;
	}
	public void setRecordsList(NSArray newRecordsList) {
		recordsList = newRecordsList;
	}
	public boolean noRecords() {
		if (recordsList() != null && recordsList().count() > 0)
			return false;
		return true;
	}
	
	public boolean disableBrowsing() {
		return disableBrowsing;
	}
	
	public void setDisableBrowsing(boolean aValue) {
		disableBrowsing = aValue;
	}
	
	protected String jsBaseActionName() {
		return "selectRecord" + index;
	}
	
	public String jsFunctionName() {
		return jsBaseActionName() + "()";
	}
	
	public String jsFunctionUrl() {
		return "javascript:" + jsBaseActionName() + "();";
	}
}
