/*
 * Base component that resolves an editing context, from the session if one exists or else a new
 * one, and keeps the selected record in that context. It tracks a repetition index for odd/even
 * styling and an error list. The apply() and reload() actions call the clearCaches() hook, which
 * subclasses override, and return null so the current page is shown again. appendToResponse clears
 * the errors and the applied flag after each render, so both describe only the request just
 * handled.
 */
package it.belmedor.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOGenericRecord;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.appserver.ERXSession;
import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXEC;

import org.apache.log4j.Logger;

public class XPBasicComponent extends ERXComponent {
	
	private static final long serialVersionUID = 4584889459876764L;
	
	private EOGenericRecord selectedRecord;
	private static Logger LOG = Logger.getLogger(XPBasicComponent.class);
	
	protected EOEditingContext editingContext = null;
	
	private NSMutableArray<Object> errorsStrings = new NSMutableArray<Object>();

	private int index;
	
	private Boolean applied = false;

	public Integer currentInteger;
	public String currentString;

	/**
	 * Never stays null after the first call. With a session it uses the session's default context;
	 * without one it creates a new ERXEC context.
	 */
	public EOEditingContext editingContext(){
		if(editingContext == null && hasSession()){
			editingContext = session().defaultEditingContext();
		} else if (editingContext == null) {
			editingContext = ERXEC.newEditingContext();
		}
		return editingContext;
	}
	
	public boolean firstRepetionItem() {
		return index() == 0;
	}
	
	private WOComponent previousPage;
	
	public WOComponent getPreviousPage() {
    	
    	return previousPage;
    }
    
	public void setPreviousPage(WOComponent previousPage) {
        this.previousPage = previousPage;
    }

	public XPBasicComponent(WOContext context) {
        super(context);
    }
	
	/**
	 * Returns currentString unchanged when the session is not an ERXSession, when the lookup gives
	 * null, or when the lookup throws. An exception is swallowed, and its stack trace is printed
	 * only when debug logging is on.
	 */
	public String currentStringLocalized(){
		
		try{
		if(session() instanceof ERXSession){
			String loc = ((ERXSession)session()).localizer().localizedStringForKey(currentString);
			LOG.debug("Localized String: " + loc + " for string: " + currentString);
			if(loc != null) return loc;
		}
		} catch (Exception e){
			if(LOG.isDebugEnabled()){
				e.printStackTrace();
			}
		}
		return currentString;
	}


	public EOGenericRecord selectedRecord() {
		return selectedRecord;
	}
	
	/**
	 * Throws an IllegalStateException instead of returning null when the record has no counterpart
	 * in the given context.
	 */
	public EOGenericRecord localInstanceIn(EOEditingContext editingContext, EOGenericRecord record) {
		EOGenericRecord localInstance = (EOGenericRecord)EOUtilities.localInstanceOfObject(editingContext,record);
		if (localInstance == null) {
			throw new IllegalStateException("You attempted to localInstance " +  this + ", which has not yet committed.");
		}
		return localInstance;
	}
	
	/**
	 * A record from another editing context is replaced by its local instance in this component's
	 * context, so later edits go through editingContext(). clearCaches() runs only when a non-null
	 * record ends up selected.
	 */
	public void setSelectedRecord(EOGenericRecord value) {
		EOEditingContext currentEC = editingContext();
		EOEditingContext recordEC = value != null ? value.editingContext() : null;
		boolean switchEC = false;
		if(value != null) {
			if (currentEC != null && recordEC != null && ! currentEC.equals(recordEC)){
				switchEC = true;
			}
	
			if (switchEC) {
				selectedRecord = (EOGenericRecord)EOUtilities.localInstanceOfObject(currentEC,
						value);
			} else {
				selectedRecord = value;
			}
		} else {
			selectedRecord = null;
		}

		if (selectedRecord != null) {
			clearCaches();
		}
	}

	public int index() {
		return index;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	public boolean indexIsOdd(){
		return !indexIsEven();
	}
	
	public boolean indexIsEven(){
		return index%2 == 0;
	}
	
	public void clearCaches() { }
	
	public NSMutableArray<Object> errorsStrings() {
		if(errorsStrings == null) {
			errorsStrings = new NSMutableArray<Object>();
		}
		return errorsStrings;
	}

	public void setErrorsStrings(NSMutableArray<Object> errorsString){
		this.errorsStrings = errorsString;
	}
	
	public <T extends WOComponent> T pageWithName(Class<T> componentClass) {
		return (T) super.pageWithName(componentClass.getName());
	}
	
	public void setEditingContext(EOEditingContext ec){
		this.editingContext = ec;
	}
	
	public String oddEvenClass(){
		return indexIsEven() ? "even" : "odd";
	}

	public boolean hasErrors(){
		return ((errorsStrings() != null) && (errorsStrings().count() > 0));
	}

	public Boolean getApplied() {
		return applied;
	}

	public void setApplied(Boolean applied) {
		this.applied = applied;
	}

	/**
	 * Resets after rendering, so a true applied flag set by apply() is visible only in the render
	 * that follows that action.
	 */
	public void appendToResponse(WOResponse response, WOContext context) {
		super.appendToResponse(response, context);
		errorsStrings = new NSMutableArray<Object>();
		applied = false;
	}
	
	
	public WOActionResults doNothing(){
		return null;
	}
	
	public WOActionResults reload() {
		clearCaches();
		return doNothing();
	}

	/**
	 * Sets applied after clearCaches(), so an override of clearCaches() still sees the previous
	 * value.
	 */
	public WOActionResults apply(){
		clearCaches();
		applied = true;
		return doNothing();
	}
}
