/*
 * Page component that lists the per-row results of an import check, receiving the result
 * dictionary and the navigation targets through its public fields. The report is read from
 * preflightCheck's "report" entry once and then cached, and each row's CSS class comes from its
 * "error" flag, which hides successful rows.
 */
package it.weltelix.hub.tools;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;

import er.extensions.components.ERXComponent;

public class VWImportPreflightCheck extends ERXComponent {

	public NSDictionary<String, Object> currentDict;
	
	private NSArray<NSDictionary<String, Object>> report;
	
	public VWImportPreflightCheck(WOContext context) {
		super(context);
	}
	
	
	public String trClass() {
		return (Boolean)currentDict.objectForKey("error") ? "danger" : "success hidden";
	}
	
	
	public NSArray<NSDictionary<String, Object>> report() {
		if (report == null && preflightCheck != null)
			report = (NSArray<NSDictionary<String, Object>>)preflightCheck.objectForKey("report");
		return report;
	}
	
	public NSDictionary<String,Object> preflightCheck;
	public WOActionResults previousPage;
	public WOActionResults returnPage;
}
