/*
 * Lists newsletter log records filtered by log type, defaulting to delivery logs, and supplies
 * read, not-read and error counts for the issue in the "issue" query binding. The three counts are
 * computed together by loadGraphData the first time any of them is asked for, then cached.
 */
package it.belmedor.xtro.appserver.admin;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.eof.ERXEOControlUtilities;

import it.belmedor.appserver.XPDGRecordsList;
import it.belmedor.utilities.XPSQL;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTNewsletterLog;

public class XTNewslettersLogsList extends XPDGRecordsList {
    private NSMutableArray<XTNewsletterLog.Types> types;
    private Integer notReadCount=null;
    private Integer readCount=null;
    private Integer errorCount=null;

	public XTNewslettersLogsList(WOContext context) {
        super(context);
		// Delivery logs are shown first, by setting the type binding during construction.
		setSelectedType(XTNewsletterLog.Types.DELIV);
    }
	
	public Integer notReadCount() {
		if (notReadCount == null) loadGraphData();
		return notReadCount;
	}
	
	public Integer readCount() {
		if (readCount == null) loadGraphData();
		return readCount;
	}
	
	public Integer errorCount() {
		if (errorCount == null) loadGraphData();
		return errorCount;
	}
	
	protected void loadGraphData() {
		// Requires the "issue" query binding to hold an XTContainer before any count is read.
		Integer idIssue = 	((XTContainer) displayGroup.queryBindings().objectForKey("issue")).idXTContainer();
		
		// The type name goes through XPSQL.equalsToString before it is placed in the SQL text.
		String type = XPSQL.equalsToString(XTNewsletterLog.Types.DELIV.name());
		Object theCount = XPSQL.ExtractFromRow("XTCms", "SELECT COUNT(*) AS theCount FROM XTNewsletterLog WHERE idXTContainer = " + idIssue + " AND theType = " + type, "theCount");
		if (theCount instanceof Number) notReadCount = ((Number) theCount).intValue();
		
		type = XPSQL.equalsToString(XTNewsletterLog.Types.LOAD.name());
		theCount = XPSQL.ExtractFromRow("XTCms", "SELECT COUNT(*) AS theCount FROM XTNewsletterLog WHERE idXTContainer = " + idIssue + " AND theType = " + type, "theCount");
		if (theCount instanceof Number) {
			readCount = ((Number) theCount).intValue();
			// delivered logs that were never loaded count as not read
			notReadCount -= readCount;
		}
		
		// Error logs are counted through EOF, not raw SQL.
		errorCount = ERXEOControlUtilities.objectCountWithQualifier(editingContext(), XTNewsletterLog.ENTITY_NAME,
				XTNewsletterLog.ID_XT_CONTAINER.is(idIssue).and(XTNewsletterLog.THE_TYPE.is(XTNewsletterLog.Types.ERROR.name())));
	}
	
	public XTNewsletterLog currentRecord() { return (XTNewsletterLog) super.currentRecord(); }
    public NSArray<XTNewsletterLog.Types> types() {
    	if (types==null) {
    		types = new NSMutableArray<XTNewsletterLog.Types>(XTNewsletterLog.Types.values());
    		// ERROR is left out of the type choices.
    		types.remove(XTNewsletterLog.Types.ERROR);
    	}
    	return types;
    }
    public XTNewsletterLog.Types currentType;
    private XTNewsletterLog.Types selectedType = null;
    public void setSelectedType(XTNewsletterLog.Types newValue) {
    	selectedType = newValue;
    	if (selectedType!=null) {
    		// The type filter is stored under the theType key in the display group's bindings; a
    		// null type removes it so all types are listed.
    		displayGroup.queryBindings().setObjectForKey(selectedType.name(), XTNewsletterLog.THE_TYPE_KEY);
    	} else displayGroup.queryBindings().removeObjectForKey(XTNewsletterLog.THE_TYPE_KEY);
    	
    }
    public XTNewsletterLog.Types selectedType() { return selectedType; }
}
