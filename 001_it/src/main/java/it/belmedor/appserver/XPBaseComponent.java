/*
 * Base page component that carries an editing context, taken lazily from the session, and
 * read/write/access permission flags that drive disableEditing() and disableBrowsing(). It also
 * supplies repetition index helpers for row styling, a page title looked up once through the
 * resource manager, and error and alert lists. appendToResponse replaces those lists with empty
 * ones after each render, so a message added during a request is shown in that request's page
 * only.
 */
package it.belmedor.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResourceManager;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.appserver.ERXSession;
import er.extensions.components.ERXComponent;

import it.belmedor.xtro.utilities.XtroProperties;

public class XPBaseComponent extends ERXComponent {
	
	

	public XPBaseComponent(WOContext context) {
        super(context);
    }

	@Deprecated
	public EOEditingContext getEditingContext(){
		return editingContext();
	}
	
	public int index = 0;
    protected boolean userCanRead = true;
    protected boolean userCanWrite = true;
	protected boolean userCanAccess = true;
	public WOComponent previousPage;
	public String previousPageFragmentIdentifier;
	
	protected EOEditingContext editingContext;


	public void setEditingContext(EOEditingContext editingContext){
		this.editingContext = editingContext;
	}
	
	/**
	 * Falls back to the session's default context only when a session exists; without one it
	 * returns null until setEditingContext is called.
	 */
	public EOEditingContext editingContext(){
		if(this.editingContext == null && hasSession()){
			this.editingContext = session().defaultEditingContext();
		}
		return editingContext;
	}
	
	
	public WOComponent getPreviousPage() {
    	
    	return previousPage;
    }
    

	
	public void setPreviousPage(WOComponent previousPage) {
        this.previousPage = previousPage;
    }
    
    public boolean hasPreviousPage(){
    	return this.getPreviousPage() != null;
    }

    /**
     * Converts the zero-based repetition index to a one-based number; index 0 gives 1.
     */
    public int humanIndex(){
    	return index + 1;
    }
    
    @Override
    public ERXSession session() {
    	return (ERXSession)super.session();
    }

    private String othersClasses = null;
	
	public void setOthersClasses(String value){
        this.othersClasses = value;
    }

    public String othersClasses(){
    	return this.othersClasses;
    }
    
    
	public WOResourceManager resourceManager() {
        return WOApplication.application().resourceManager();
    }
	
	/**
	 * Index 0 gives "even" and index 1 gives "odd". With othersClasses "row", index 0 gives "even
	 * row"; a null or empty value adds nothing.
	 */
	public String oddEvenClass(){
		String classes = (index%2 == 0) ? "even" : "odd";
		if(othersClasses() != null && othersClasses().length() > 0){
			classes += " " + othersClasses();
		}
		return classes;
	}

    protected String _pageTitle;
	/**
	 * The key is the component name, looked up in the strings table named by the XPEXT property
	 * (default "PageTitle") for Italian, then English. If nothing is found, the component name is
	 * used. The result is cached for the life of the component.
	 */
	public String pageTitle(){
		if(_pageTitle == null){
			_pageTitle = resourceManager().stringForKey(name(),
					XtroProperties.stringForKeyWithDefault("XPEXT.DEFAULT_LOCALIZABLE_STRINGS_PAGE_TITLE", "PageTitle"),
	                null, null, languages());
			if(_pageTitle == null){
				_pageTitle = name();
			}
		}
		
		return _pageTitle;
	}
	
	
	public WOActionResults nothingAction() {
		return null;
	}
	
	public void setPageTitle(String value) {
		
	}

	public String localizeStringWithStringsKey(String stringToLocalize, String stringsReference) {
		return session().localizer().localizedStringForKeyWithDefault(stringToLocalize);

	}
	
	public <T extends WOComponent> T pageWithName(Class<T> componentClass) {
		return (T) super.pageWithName(componentClass.getName());
	}

	public String componentName(){
		return name();
	}
	
	/**
	 * True exactly when userCanWrite is false; disableBrowsing mirrors this for userCanRead.
	 */
	public boolean disableEditing(){
		if(!userCanWrite()) {
			return true;
		}
		return false;
	}
	public void setDisableEditing(boolean v){}
	
	public boolean disableBrowsing(){
		if(!userCanRead()) {
			return true;
		}
		return false;
	}
	
	public boolean userCanRead() {
		return userCanRead;
	}

	public void setUserCanRead(boolean aValue) {
		userCanRead = aValue;
	}

	public boolean userCanWrite() {
		return userCanWrite;
	}

	public void setUserCanWrite(boolean aValue) {
		userCanWrite = aValue;
	}

	public boolean userCanAccess() {
		return userCanAccess;
	}

	public void setUserCanAccess(boolean aValue) {
		userCanAccess = aValue;
	}

	/**
	 * Read once, when the class is loaded.
	 */
	public static String STRING_REFERENCE = XtroProperties.stringForKeyWithDefault("XPEXT.DEFAULT_LOCALIZABLE_STRINGS","Localizable");
	
	public NSArray<String> languages() {
		return new NSArray<String>(new String[] {"Italian", "English"});
	}

	/**
	 * The lists are reset only after super has rendered the page, so messages collected before the
	 * render still appear in it.
	 */
	public void appendToResponse(WOResponse r, WOContext c) {
		super.appendToResponse(r, c);
		_errorsStrings = new NSMutableArray<String>();
		_alertsStrings = new NSMutableArray<String>();
	}
	
	protected NSMutableArray<String> _errorsStrings = new NSMutableArray<String>();
	public boolean hasErrors(){
		return _errorsStrings.count() > 0;
	}
	
	public NSMutableArray<String> errorsStrings() {
		if(_errorsStrings == null) {
			_errorsStrings = new NSMutableArray<String>();
		}
		return _errorsStrings;
	}

	public void setErrorsStrings(NSMutableArray<String> value){
		_errorsStrings = value;
	}
	
	protected NSMutableArray<String> _alertsStrings = new NSMutableArray<String>();
	@Deprecated
	public boolean hasAlertss(){
			return _alertsStrings.count() > 0;
	}
	
	public boolean hasAlerts() {
			return _alertsStrings.count() > 0;
	}

	public NSMutableArray<String> alertsStrings() {
		if(_alertsStrings == null) {
			_alertsStrings = new NSMutableArray<String>();
		}
		return _alertsStrings;
	}
	
}
