/*
 * Shows the log entries of one newsletter issue, filtered by log type through the display group's
 * query bindings, with DELIV selected by default. It also works out three counts for a graph:
 * delivered but not read, read (LOAD), and error. The issue comes from the "issue" query binding.
 * The first access to any count that is still null runs loadGraphData, which fills all three at
 * once.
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

	public XTNewslettersLogsList (WOContext aContext) {
    super(aContext);
		setSelectedType(XTNewsletterLog.Types.DELIV);
  }
	
	private Integer notReadCount = null;
	private Integer readCount = null;
	private Integer errorCount = null;
	
	/**
	 * If a count query did not return a Number, that count stays null and loadGraphData runs again
	 * on each later call.
	 */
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
    // Precondition: the query bindings must hold an XTContainer under "issue".
    Integer idIssue = ((XTContainer)displayGroup.queryBindings().objectForKey("issue")).idXTContainer();
    String theType = XPSQL.equalsToString(XTNewsletterLog.Types.DELIV.name());
    Object temp = XPSQL.ExtractFromRow(editingContext(), "XTCms", "SELECT COUNT(*) AS theCount FROM XTNewsletterLog WHERE idXTContainer = "+idIssue+" AND theType = "+theType, "theCount");
    // notReadCount first holds all DELIV rows and is then reduced by the LOAD rows. For example,
    // 100 delivered and 30 loaded gives readCount 30 and notReadCount 70.
    if (temp instanceof Number) notReadCount =  ((Number)temp).intValue();

    theType = XPSQL.equalsToString(XTNewsletterLog.Types.LOAD.name());
    temp = XPSQL.ExtractFromRow(editingContext(), "XTCms", "SELECT COUNT(*) AS theCount FROM XTNewsletterLog WHERE idXTContainer = "+idIssue+" AND theType = "+theType, "theCount");
    if (temp instanceof Number) {
    	readCount =  ((Number)temp).intValue();
    	notReadCount = notReadCount.intValue() - readCount.intValue();
    }

    // Errors are counted through an EOF qualifier rather than raw SQL.
    errorCount = ERXEOControlUtilities.objectCountWithQualifier(editingContext(), XTNewsletterLog.ENTITY_NAME,
    		XTNewsletterLog.ID_XT_CONTAINER.is(idIssue).and(XTNewsletterLog.THE_TYPE.is(XTNewsletterLog.Types.ERROR.name())));

	}

	@Override
	public XTNewsletterLog currentRecord() {
		return (XTNewsletterLog)super.currentRecord();
	}

	public XTNewsletterLog.Types currentType;
	
	private NSMutableArray<XTNewsletterLog.Types> types;

	/**
	 * Built once from every enum value except ERROR, so the type selector never offers ERROR;
	 * errors only appear through errorCount.
	 */
	public NSArray<XTNewsletterLog.Types> types() {
		if (types == null) {
			types = new NSMutableArray<XTNewsletterLog.Types>(XTNewsletterLog.Types.values());
			types.remove(XTNewsletterLog.Types.ERROR);
		}
		return types;
	}
	
	private XTNewsletterLog.Types selectedType=null;

	/**
	 * null removes the type binding so all types are listed; any other value binds the enum's name
	 * string.
	 */
	public void setSelectedType(XTNewsletterLog.Types newType) {
		selectedType = newType;
		if (selectedType != null) {
			displayGroup.queryBindings().setObjectForKey(selectedType.name(), XTNewsletterLog.THE_TYPE_KEY);
		} else {
			displayGroup.queryBindings().removeObjectForKey(XTNewsletterLog.THE_TYPE_KEY);
		}
	}

	public XTNewsletterLog.Types selectedType() {
		return selectedType;
	}
	
}
