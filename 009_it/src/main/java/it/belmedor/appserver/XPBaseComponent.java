/*
 * Provides the common base for application pages built on ERXComponent. Its editing context
 * defaults to the session's default context. It offers row striping from a repetition index,
 * lazily cached localized strings for confirm dialogs and button labels, and permission flags that
 * decide whether editing or browsing is disabled. Error and alert lists collect messages during a
 * request and are replaced with empty lists once the response has been rendered. Several methods
 * cast the session to XTSession to read the browser languages.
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

import it.belmedor.xtro.appserver.XTSession;

@SuppressWarnings("serial")
public class XPBaseComponent extends ERXComponent {

	/**
	 * Position of the current item when used inside a repetition; humanIndex and oddEvenClass
	 * derive from it.
	 */
	public int index=0;

	/**
	 * All three permissions start as true; disableEditing and disableBrowsing are computed from
	 * them, and the no-privilege scripts follow disableEditing.
	 */
	protected boolean userCanRead = true;
	protected boolean userCanWrite = true;
	protected boolean userCanAccess = true;
	public WOComponent previousPage;
	public String previousPageFragmentIdentifier;
	private String localizedSaveButtonLabel;
	private String localizedDeleteButtonLabel;

	public WOComponent getPreviousPage() {
		return previousPage;
	}

	public void setPreviousPage(WOComponent previousPage) {
		this.previousPage = previousPage;
	}

	public boolean hasPreviousPage() {
		if (getPreviousPage()!=null) return true;
			return false;
	}

	public int humanIndex() {
		return index + 1;
	}
	
	public ERXSession session() {
		return (ERXSession) super.session();
	}
	
	private String othersClasses=null;
	private String sureToDeleteJS;
	private String sureToDeleteJSNoUndo;
	private String sureToExitJS;
	protected String _pageTitle;
	/**
	 * Messages added while handling a request are rendered in that response and then discarded by
	 * appendToResponse, so each one appears once.
	 */
	protected NSMutableArray<String> _errorsStrings = new NSMutableArray<String>();
	protected NSMutableArray<String> _alertsStrings = new NSMutableArray<String>();

	/**
	 * Read once when the class loads, defaulting to "Localizable" when the system property is
	 * unset.
	 */
	public static String STRING_REFERENCE=System.getProperty("XPEXT.DEFAULT_LOCALIZABLE_STRINGS", "Localizable");

	
	protected EOEditingContext editingContext;
	public XPBaseComponent(WOContext context) {
		super(context);
	}
	@Deprecated
	public EOEditingContext getEditingContext(){
		return editingContext();
	}
	public void setEditingContext(EOEditingContext editingContext) {
		this.editingContext = editingContext;
	}
	/**
	 * On first call adopts the session's default editing context unless setEditingContext supplied
	 * one earlier; that choice then stays for the component's lifetime.
	 */
	public EOEditingContext editingContext(){
		if (editingContext == null) {
			editingContext = session().defaultEditingContext();
		}
		return editingContext;
	}
	public void setOthersClasses(String value) {
		this.othersClasses = value;
	}
	public String othersClasses() {
		return this.othersClasses;
	}
	public WOResourceManager resourceManager() {
		return WOApplication.application().resourceManager();
	}
	/**
	 * Index 0 gives "even" and index 1 gives "odd"; with othersClasses set to "row", index 3 gives
	 * "odd row".
	 */
	public String oddEvenClass() {
		String classes = "";
		if ((index % 2)==0) 
		 classes = "even";
		else
		 classes = "odd";
		
		if (othersClasses()!=null && othersClasses().length()>0) {
			classes += " " + othersClasses();
		}
		return classes;
	}
	/**
	 * Cached after the first lookup and falls back to the component name. The session must be an
	 * XTSession or the cast fails.
	 */
	public String pageTitle() {
		if (_pageTitle==null) {
			// Looks the key up in a strings table named after the component, using the session's
			// browser languages.
			_pageTitle = resourceManager().stringForKey(this.name(), System.getProperty("XPEXT.DEFAULT_LOCALIZABLE_STRINGS_PAGE_TITLE", "PageTitle"), null, null, ((XTSession) session()).xtro().mutableBrowserLanguages());
			if (_pageTitle == null) {
				_pageTitle = this.name();
			}
			
		}
		return _pageTitle;
	}
	
	public WOActionResults nothingAction(){
		return null;
	}
	/**
	 * Built once per instance; the localized text sits inside single quotes in a confirm call, and
	 * a false result from confirm stops the click.
	 */
	public String sureToDeleteJS() {
		if (sureToDeleteJS==null)
			sureToDeleteJS = ("return confirm('"+this.localizeStringWithStringsKey("sureToDelete", "JavaScriptMessage")+"');");
		return sureToDeleteJS;
	}
	public String sureToDeleteJSNoUndo() {
		if (sureToDeleteJSNoUndo==null)
			sureToDeleteJSNoUndo = ("return confirm('"+this.localizeStringWithStringsKey("sureToDeleteNoUndo", "JavaScriptMessage")+"');");
		return sureToDeleteJSNoUndo;
	}
	
	public String sureToExitJS() {
		if (sureToExitJS==null)
			sureToExitJS = ("return confirm('"+this.localizeStringWithStringsKey("sureToExit", "JavaScriptMessage")+"');");
		return sureToExitJS;
	}
	
	/**
	 * Values pushed here are discarded, so pageTitle keeps its own cached lookup.
	 */
	public void setPageTitle(String value) {
		//Propositely void
	}

	/**
	 * The table argument is ignored; the lookup goes through the session localizer, which falls
	 * back to the key itself.
	 */
	public String localizeStringWithStringsKey(String stringToLocalize, String stringsReference) {
		return session().localizer().localizedStringForKeyWithDefault(stringToLocalize);

	}
	public <T extends WOComponent> T pageWithName(Class<T> componentClass) {
	    return (T)super.pageWithName(componentClass.getName());
	}
	public String componentName() {
		return this.name();
	}
	public boolean disableEditing()  {
		if (! this.userCanWrite()) return true;
		return false;
	}
	public void setDisableEditing(boolean value) {
		//Propositely void
	}
	public boolean disableBrowsing()  {
		if (! this.userCanRead()) return true;
		return false;
	}
	/**
	 * @return the userCanRead
	 */
	public boolean userCanRead() {
		return userCanRead;
	}
	/**
	 * @param aValue the userCanRead to set
	 */
	public void setUserCanRead(boolean aValue) {userCanRead = aValue;}
	public boolean userCanWrite() {
		return userCanWrite;
	}
	/**
	 * @param aValue the userCanWrite to set
	 */
	public void setUserCanWrite(boolean aValue) {userCanWrite = aValue;}
	public boolean userCanAccess() {
		return userCanAccess;
	}
	/**
	 * @param aValue the userCanAccess to set
	 */
	public void setUserCanAccess(boolean aValue) {userCanAccess = aValue;}
	/**
	 * When editing is disabled, returns a script that shows an alert and returns false; otherwise
	 * it returns null.
	 */
	public String noWritePrivilegeJavaScript() {
		if (disableEditing())
			return "alert('Non hai privilegi di scrittura'); return false;";
		else
			return null;
	}
	/**
	 * With write privilege falls back to the delete confirmation, so a single binding covers both
	 * cases.
	 */
	public String noWritePrivilegeForDeletingJavaScript() {
		if (disableEditing())
			return "alert('Non hai privilegi di scrittura'); return false;";
		else
			return sureToDeleteJS();
	}
	/**
	 * Uses the session's browser languages when that list is non-empty; otherwise returns a
	 * one-element list holding "English".
	 */
	public NSArray<String> languages() {
		if (((XTSession) session()).xtro().mutableBrowserLanguages()!=null && ((XTSession) session()).xtro().mutableBrowserLanguages().count()>0)
			return ((XTSession) session()).xtro().mutableBrowserLanguages();
		else {
			return new NSArray<String>("English");
		}
	}
	public String localizedSaveButtonLabel(){
		if (localizedSaveButtonLabel==null)
			localizedSaveButtonLabel=localizeStringWithStringsKey("saveChanges", null);
		return localizedSaveButtonLabel;
	}
	public String localizedDeleteButtonLabel(){
		if (localizedDeleteButtonLabel==null)
			localizedDeleteButtonLabel=localizeStringWithStringsKey("deleteRecord", null);
		return localizedDeleteButtonLabel;
	}
	
	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		// The lists are reset only after super has rendered, so templates read this request's
		// messages first.
		super.appendToResponse(response, context);
		_errorsStrings = new NSMutableArray<String>();
		_alertsStrings = new NSMutableArray<String>();
	}
	public boolean hasErrors() {
		if (_errorsStrings.count()>0) return true;
			return false;
	}
	
	public NSMutableArray<String> errorsStrings() {
		if (_errorsStrings==null){
			_errorsStrings=new NSMutableArray<String>();
		}
		return _errorsStrings;
	}
	public void setErrorsStrings(NSMutableArray<String> value) {
		_errorsStrings = value;
	}
	
	@Deprecated
	public boolean hasAlertss() {
		if (_alertsStrings.count()>0) return true;
			return false;
	}
	
	public boolean hasAlerts() {
		if (_alertsStrings.count()>0) return true;
			return false;
	}
	
	public NSMutableArray<String> alertsStrings() {
		if (_alertsStrings==null){
			_alertsStrings=new NSMutableArray<String>();
		}
		return _alertsStrings;
	}
}
