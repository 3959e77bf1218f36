/*
 * Base for edit pages: it keeps the active tab name, defaulting to "main", and saves the editing
 * context while clearing its undo stack, so undo cannot step back past a save. saveRecord saves
 * only for users who may write. revert discards unsaved changes in the session's default editing
 * context.
 */
package it.belmedor.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSMutableArray;

import it.belmedor.xtro.appserver.XTSession;

public class XPEditingComponent extends XPBaseComponent implements XPSaveInterface {
	protected String code = null;
	private String xpActiveTab;
	
	public XPEditingComponent(WOContext context) {
		super(context);
	}
	public void setXpActiveTab(String xpActiveTab) {
		this.xpActiveTab = xpActiveTab;
	}
	public String getXpActiveTab() {
		if(xpActiveTab == null)
			xpActiveTab = "main";
		return xpActiveTab;
	}
	private String previousPageLabel;

	public String previousPageLabel() {
		return previousPageLabel;
	}
	public void setPreviousPageLabel(String previousPageLabel) {
		this.previousPageLabel = previousPageLabel;
	}
	/**
	 * Returns the given result so an action can save and navigate in one call; a failed save
	 * throws before the undo stack is cleared.
	 */
	public WOActionResults saveChanges(WOActionResults value) {
		editingContext().saveChanges();
		editingContext().undoManager().removeAllActions();
		return value;
	}

	/**
	 * Throws ClassCastException if the session is not an XTSession.
	 */
	@Override
	public XTSession session() {
		return (XTSession)super.session();
	}

	public WOComponent saveChanges(WOComponent value) {
		editingContext().saveChanges();
		editingContext().undoManager().removeAllActions();
		return value;
	}
	public void setCode(String value) {
		code = value;
	}
	public String code() {
		return code;
	}
	
	
	public void revert() {
		 session().defaultEditingContext().revert();
	}
	
	/**
	 * Replaces the inherited error list outright.
	 */
	public void setErrorsStrings(NSMutableArray aValue) {
		setManuallyErrorsStrings(aValue);
	}
	public void setManuallyErrorsStrings(NSMutableArray aValue) {
		_errorsStrings = aValue;
	}
	
	/**
	 * A null argument picks the WOComponent overload, the more specific one; either way the action
	 * returns null and stays on the page.
	 */
	public WOActionResults saveRecord() {
		if (this.userCanWrite())
			return saveChanges(null);
		return null;
	}
}
