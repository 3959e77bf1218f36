/*
 * Keeps per-session state and services for a WebObjects application by wrapping an ERXSession,
 * which must hand this object back from valueForKey("xtro") so the static handler lookups can find
 * it. It tracks the logged-in administrator and end user with their privileges, the editing and
 * user-selected languages, the current cart, a most-recently-used container list, broadcast
 * messages and chunked data transfers. Option lists read from XtroProperties or from the localizer
 * are built on first access and cached in fields until flushCaches clears them. The setAdminUser
 * and setEndUser methods do the login and logout work: they switch how the session ID travels,
 * write log entries, save timestamps and post notifications. The container helpers create missing
 * localized records in an editing context and save it.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOSession;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSNotification;
import com.webobjects.foundation.NSNotificationCenter;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.appserver.ERXApplication;
import er.extensions.appserver.ERXSession;
import er.extensions.eof.ERXEC;

import it.belmedor.extensions.XPCountry;
import it.belmedor.extensions.XPLanguage;
import it.belmedor.extensions.XPLanguageServices;
import it.belmedor.xtro.LocalizedContent;
import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTAddress;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTOrder;
import it.belmedor.xtro.XTProduct;
import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.interfaces.XtroApplication;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XTActionPrivileges;
import it.belmedor.xtro.utilities.XTCSSFactory;
import it.belmedor.xtro.utilities.XTDAUtils;
import it.belmedor.xtro.utilities.XTPropertyFactory;
import it.belmedor.xtro.utilities.XTWOChunkedDataTransfer;
import it.belmedor.xtro.utilities.XTWOUtilities;
import it.belmedor.xtro.utilities.XtroProperties;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * Manages session level services and custom variables
 */
public class XtroSession {

    /** Key suitable to retrieve the handler from the session */
    public final static String handlerKey = "xtro";

    /**
     * Retrieve the session handler
     *
     * @param aSession the session
     * @return the XtroSession instance associated with the session
     * @throws Error when no handler can be found in the session
     */
    public static XtroSession handler (WOSession aSession) {
	// A null session gives null rather than an error; only a session that exists but does not
	// answer the "xtro" key with a handler throws.
	if (aSession == null) {
	    return null;
	}
	// The cast assumes the session answers the key with an XtroSession; any other type returned
	// raises ClassCastException here.
	XtroSession handler = (XtroSession)aSession.valueForKey(handlerKey);
	if (handler == null) {
	    throw new Error("You must implement `valueForKey(\"xtro\")` in your Session object");
	}
	return handler;
    }

    /**
     * Retrieve the session handler
     *
     * @param aContext the context
     * @return the XtroSession instance associated with the session related with the context specified,
     *         null when the context has no session.
     * @throws Error when no handler can be found in the session
     */
    public static XtroSession handler (WOContext aContext) {
    	// Unlike the session overload, aContext itself must not be null; a context with no session
    	// returns null instead of throwing.
    	if (aContext.hasSession() ) { 
    		XtroSession handler = (XtroSession)aContext.session().valueForKey(handlerKey);
    		if (handler == null) {
    			throw new Error("You must implement `valueForKey(\"xtro\")` in your Session object");
    		}
    		return handler;
    	}
    	return null;
    }

    /**
     * The owning session is final and checked for null in the constructor, so every method can
     * dereference it without a guard.
     */
    protected final ERXSession session;

    /** Terminates the owning session. */
    public void terminate () {
    	session.terminate();
    }

    /** The owning session. */
    public ERXSession session () { return session; }

	/**
	 * CustomInfoStruct for broadcast messages
	 * 
	 * 
	 */
	public NSMutableDictionary<String, NSTimestamp> broadcastMessages = new NSMutableDictionary<String, NSTimestamp>();
	
	/**
	 * The message text is the key and the time it was added is the value, so adding the same text
	 * again only refreshes its timestamp and never duplicates it.
	 */
	public void addBroadcastMessage(String text){
		this.broadcastMessages.setObjectForKey(new NSTimestamp(), text);
	}
	
	/**
	 * Removal matches the exact text used as the key when the message was added.
	 */
	public void removeBroadcastMessage(String text){
		this.broadcastMessages.removeObjectForKey(text);
	}
	
	/**
	 * 
	 * @return true if the CustomInfoStruct of the session contains at least one message
	 */
	public boolean hasBroadcastMessages(){
		// The null check covers the field being public, since outside code can replace or null it.
		return this.broadcastMessages != null && this.broadcastMessages.allKeys().count() > 0;
	}

    /**
     * @param aSession containing session
     * @throws NullPointerException if aSesssion is null
     */
    public XtroSession (ERXSession aSession) {
		// A handler cannot exist without its session, because most methods go through session for
		// the editing context, request or localizer.
		if (aSession == null)
			throw new NullPointerException("session must not be null");
		session = aSession;
		// Field initializers run before this constructor body, so _storeTheSessionInCookie already
		// holds the XT.STORE_SESSION_IN_COOKIES value. The session ID goes either in cookies or in
		// URLs, never both; with the default N it goes in URLs.
		session.setStoresIDsInCookies(_storeTheSessionInCookie);	
		session.setStoresIDsInURLs(!_storeTheSessionInCookie);	
	
		// The creation time is kept for dateCreation() and never changes afterwards.
		dateCreation = new NSTimestamp();
		log.info("Creating an XtroSession for " + aSession.sessionID());
    }
    
    public String adminLanguage () {
    	// Gives the label of the editing language, or the literal "Italian" when no editing
    	// language has been set yet.
    	return inEditingLanguage() != null ? inEditingLanguage().label() : "Italian";
    }

    /**
     * Holds a page reference for navigation back; this class only stores and returns it.
     */
    private WOComponent previousPage;
    
    public WOComponent getPreviousPage() {
		return previousPage;
	}

	public void setPreviousPage(WOComponent previousPage) {
		this.previousPage = previousPage;
	}
	
	/**
	 * Starts visible; only the setter changes it.
	 */
	private boolean xtroBrowserIsVisible = true;

	public boolean xtroBrowserIsVisible() {
		return xtroBrowserIsVisible;
	}

	public void setXtroBrowserIsVisible(boolean xtroBrowserIsVisible) {
		this.xtroBrowserIsVisible = xtroBrowserIsVisible;
	}
	
	public NSTimestamp dateSessionExpiration(){
		// The expiry is computed from the moment of the call, not from the last request. For
		// example, a timeout of 3600000 ms gives a time one hour after the call, so every call
		// returns a later value.
		long ms = (new NSTimestamp()).getTime() + session.timeOutMillis();
		return new NSTimestamp(ms);
	}
	
	/**
	 * Public viewport coordinates, both starting at 0 and only stored here.
	 */
	public Integer viewPortX = 0;
	public Integer viewPortY = 0;

	/**
	 * The option-list fields below stay null until their accessor first reads the configuration,
	 * and flushCaches sets most of them back to null to force a re-read.
	 */
	protected XTContainer _theSite;
	private XTUser _adminUser;
	private XTUser _endUser;
	private NSMutableArray<String>accessLevels;
	protected NSArray<String> layoutPositions;
	protected NSArray<String> layoutPositionsForSection;
	protected NSArray<String> layoutPositionsForContents;
	protected NSArray<String> _homelayoutPositions;
	private NSArray<String> containerClasses;
	private NSArray<String> multimediaContentsPositions;
	private NSArray<String> multimediaContentsOrientations;
	private NSArray<String> multimediaContentsAlignments;

	protected NSArray<XPCountry> countries;
	
	/**
	 * A null value means the list has not been loaded yet; flushCaches resets both of these to
	 * null.
	 */
	private NSArray<String> titleClasses = null;
	private NSArray<String> multimediaContentsClasses = null;
	
	/**
	 * Passes the question to AppSupport on every call, so the answer is never cached here.
	 */
	public boolean applicationIsInTest() {
		return AppSupport.TestApplication();
	}
	
	/**
	 * A public map of contents under edit, keyed by string; this class only exposes it through
	 * editableContents().
	 */
	public NSMutableDictionary<String, LocalizedContent> editableContents = new NSMutableDictionary<String, LocalizedContent>();
	/**
	 * Three states: null means not computed yet, and hasLastUsedContainers() then works it out
	 * from the list; add and remove update it directly.
	 */
	private Boolean hasLastUsedContainers;
	/* Gestione della lista degli ultimi containers toccati */
	private NSMutableArray<XTContainer> lastUsedContainers = new NSMutableArray<XTContainer>();
	
	/**
	 * The largest number of entries addToLastUsedContainers keeps; it is public, so callers can
	 * change it for this session.
	 */
	public int usedContainersLimit = 10;
	
	/**
	 * Keeps a most-recent-first list of at most usedContainersLimit entries. A container already
	 * present moves to index 0 and does not count as a new entry. A new container pushes out the
	 * entry at index limit-1 when the list is full. Trace with limit 3 and list [A,B,C]: adding B
	 * gives [B,A,C], and adding D removes C and gives [D,B,A]. A null container is ignored.
	 */
	public void addToLastUsedContainers(XTContainer container){
		if(container != null){
			
			// Set to true before any other check, because every path below leaves at least this
			// container in the list.
			this.hasLastUsedContainers = true;
			
			if(this.lastUsedContainers == null){
				this.lastUsedContainers = new NSMutableArray<XTContainer>();
			}
			
			// CONTROLLO CHE NON SIA GIA' PRESENTE
			if(this.lastUsedContainers.contains(container)){

				// An entry already at the head leaves the list untouched and returns at once; at
				// any other index it is removed so the add below puts it at the front.
				int ind = this.lastUsedContainers.indexOf(container);
				
				// SE E' GIA IN TESTA RITORNO
				if(ind == 0)
					return;
					
				// ALTRIMENTI LA TOLGO E LO METTO IN CIMA
				this.lastUsedContainers.remove(container);
				
			} 
			// CONTROLLO CHE LA LISTA DEI LAST USED NON GIA' SATURO
			else if(this.lastUsedContainers.count() + 1 > this.usedContainersLimit){
				// RIMUOVO L'ULTIMO DELLA LISTA
				this.lastUsedContainers.removeObjectAtIndex(this.usedContainersLimit - 1);
				
			}
			
			// E LO AGGIUNGO IN TESTA
			this.lastUsedContainers.add(0, container);
		}
	}

	/**
	 * The flag is recomputed from the list on both branches, so a call with a null container still
	 * brings the cached flag up to date.
	 */
	public void removeFromLastUsedContainers(XTContainer c){
		if(c != null && this.lastUsedContainers != null){
			this.lastUsedContainers.remove(c);
			this.hasLastUsedContainers = this.lastUsedContainers.count() > 0;
		} else {
		
			this.hasLastUsedContainers = this.lastUsedContainers != null && this.lastUsedContainers.count() > 0;
			
		}
	}
	
	/**
	 * Only the first call after the flag is unset counts the list; after that, the stored flag is
	 * returned.
	 */
	public boolean hasLastUsedContainers(){
		if(this.hasLastUsedContainers == null)
			this.hasLastUsedContainers = getLastUsedContainers().count() > 0;
	
		return this.hasLastUsedContainers;
	}
	
	/**
	 * Never returns null. It hands out the live mutable list, so any change a caller makes also
	 * changes this session's history.
	 */
	public NSArray<XTContainer> getLastUsedContainers(){
		// CONTROLLO PER ASSICURARMI CHE SIA A ZERO SE NULLO
		if(this.lastUsedContainers == null)
			this.lastUsedContainers = new NSMutableArray<XTContainer>();
		
		return this.lastUsedContainers;
	}
	
	/**
	 * The list is replaced as given, and the cached hasLastUsedContainers flag keeps its old value
	 * until the next add or remove.
	 */
	public void setLastUsedContainers(NSMutableArray<XTContainer> lastUsedContainers){
		this.lastUsedContainers = lastUsedContainers;
	}

	private static Logger log = Logger.getLogger(XTSession.class);
	private XTOrder _currentCart;
	public boolean close = false;
	/**
	 * Starts false; this class only stores the flag through setKeepSession and keepSession.
	 */
	private boolean keepSession = false;

	public void setKeepSession(boolean keepSession) {
		this.keepSession = keepSession;
	}
	
	/**
	 * Return true if logging statistics is enabled for the application
	 * 
	 * @return true if the application is enabled for logging statistics
	 */
	public boolean enableStatistics() {
		// Read from AppSupport on every call, so a change there takes effect at once.
		return AppSupport.EnableStatistics();
	}
	
	public boolean keepSession() {
		return keepSession;
	}

	/**
	 * The height is kept as a string, "180" by default, and returned unchanged.
	 */
	private String columnBrowserHeight = "180";


	// EXTRA
	public static final String USER_KEY = "user";
	/**
	 * Fixed key names, public for other code to use as keys.
	 */
	public static final String SESSION_ID_KEY = "sessionID";
	public static final String HOST_KEY = "host";
	public static final String APP_HOST_KEY = "app-host";
	public static final String LOGIN_DATE_KEY = "loginDate";

	public String columnBrowserHeight() {
		return columnBrowserHeight ;
	}

	public void setColumnBrowserHeight (String height) {
		this.columnBrowserHeight = height;
	}

	/**
	 * An order gets an ID only once: it needs a primary key and no ID yet. The ID is the session
	 * ID, a hyphen and the order key; session "abc" and key 42 give "abc-42". Calling it again on
	 * the same order changes nothing.
	 */
	public void assignOrderIDToCart (XTOrder c) {
		if ((c != null) && (c.idXTOrder() != null)
				&& (c.theOrderID() == null)) {
			c.setTheOrderID(session.sessionID() + "-" + c.idXTOrder());
		}
	}

	/**
	 * The cart is a plain reference; flushCaches sets it back to null.
	 */
	public XTOrder currentCart () { return _currentCart; }

	public void setCurrentCart (XTOrder cart) { _currentCart = cart; }

	/**
	 * Starts true; only the setter changes it.
	 */
	private boolean normalFlow = true;
	private String currentCartDisplayString;
 	private XTCSSFactory cssClassFactory;

	public boolean normalFlow() {
		return normalFlow;
	}

	public void setNormalFlow(boolean normalFlow) {
		this.normalFlow = normalFlow;
	}

	/**
	 * Looks up the allowed behaviour values under the key made of the XTContainer class name,
	 * THE_BEHAVIOUR_KEY and ".values", with a single "Normal" as the default. Any exception from
	 * AppSupport.UseTheBehaviour() or from the lookup gives null, so callers must handle null.
	 */
	public NSArray<String> theBehaviours(EOEditingContext ec) {
		try {
		AppSupport.UseTheBehaviour();
		XTProperty p = XTProperty.propertyForKey(ec,
				XTContainer.class.getName() + "." + XTContainer.THE_BEHAVIOUR_KEY + ".values",
				new NSArray<String>("Normal"));
		return p.theValuesArray();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Same lookup as the one-argument version, with the container class in lower case inserted
	 * before ".values". A null containerClass throws inside the try and so also gives null.
	 */
	public NSArray<String> theBehaviours(EOEditingContext ec, String containerClass){
		try {
		AppSupport.UseTheBehaviour();
		XTProperty p = XTProperty.propertyForKey(ec,
				XTContainer.class.getName() + "." + XTContainer.THE_BEHAVIOUR_KEY +
				"." + containerClass.toLowerCase() + ".values",
				new NSArray<String>("Normal"));
		return p.theValuesArray();
		} catch (Exception e) {
			return null;
		}


	}

	/**
	 * Drops the cached derived values so each accessor rebuilds them on its next call. It also
	 * forgets the current cart and clears the XTPropertyFactory caches. The layout-position lists
	 * are not reset here and keep their first values.
	 */
	public void flushCaches() {
		accessLevels = null;
		containerClasses = null;	
		multimediaContentsPositions = null; 
		multimediaContentsOrientations = null;
		multimediaContentsAlignments = null;
		titleClasses = null;
		multimediaContentsClasses = null;
		_currentCart = null;
		currentCartDisplayString = null;
		cssClassFactory = null;
		sectionClasses = null;
		tmpFileDepot = null;
		XTPropertyFactory.flushCaches();
	}

	/**
	 * Builds the label once from the localized "Purchase" text, the order ID, the localized
	 * "WithDate" text and the order date as dd/MM/yyyy. The label needs a cart with a primary key,
	 * and the cached text is reused until clearCaches, flushCaches or setInEditingLanguage clear
	 * it. With no cart, a fixed fallback label is returned.
	 */
	public String currentCartDisplayString() {
		if ((currentCartDisplayString == null) &&
				(currentCart() != null) &&
				(currentCart().idXTOrder() != null)) {
			String order = session.localizer().localizedStringForKey("Purchase");
			String of = session.localizer().localizedStringForKey("WithDate");

			SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");
			currentCartDisplayString = order + " " + currentCart().theOrderID() + " " + of + " " +
					dateFormatter.format(currentCart().dateOrder());
					return currentCartDisplayString;
		} else if (currentCartDisplayString != null && currentCart() != null) {
			// A cached label is returned only while a cart is set; otherwise the fallback branch
			// below is used.
			return currentCartDisplayString;
		} else {
			// FIXME - traduzione inglese qui
			return "Senza nome";
		}
	}

	public void setCurrentCartDisplayString(String currentCartDisplayString) {
		this.currentCartDisplayString = currentCartDisplayString;
	}

	/**
	 * Built once and tied to the session's default editing context; flushCaches drops it so the
	 * next call makes a new one.
	 */
	public XTCSSFactory cssClassFactory() {
		if (cssClassFactory == null) {
			cssClassFactory = new XTCSSFactory(session.defaultEditingContext());
		}
		return cssClassFactory;
	}


/**
 * The switchToColumnsView and switchToListView actions keep these two flags opposite to each
 * other.
 */
private Boolean useList = false;
private Boolean useColumns = true;

public boolean useColumns() {	
	return useColumns;	
	}
	
public void setUseColumns(Boolean v) {	}

public void setUseList(Boolean v) {	}

public boolean useList() {
	return useList;
}
	
/**
 * Sets the view mode and returns the page it was given unchanged, so it can serve directly as an
 * action's result.
 */
public WOActionResults switchToColumnsView(WOActionResults page){
	useList = false;
	useColumns = true;
	return page;
}

public WOActionResults switchToListView(WOActionResults page){
	useList = true;
	useColumns = false;
	return page;
}

/**
 * Column visibility, visible by default and set only through setVisibleColumns.
 */
private Boolean visibleColumns = true; 
	
public void setVisibleColumns(Boolean v) {
	visibleColumns = v;
	}

public Boolean visibleColumns() {
	return visibleColumns;
}

	
// FINE EXTRA


	private boolean allowAliases = (XtroProperties.stringForKeyWithDefault("XT.ENABLE.ALIAS_CONTAINER","N").equalsIgnoreCase(AppSupport.FLAG_YES));
	/**
	 * Each of these is read from XtroProperties once per handler, when the handler is built, so
	 * later property changes do not reach existing sessions.
	 */
	private String _userSelectedLanguageCode = XtroProperties.stringForKeyWithDefault("XT.DEFAULT_LANG", "ita");
	/**
	 * Defaults to Y, which keeps the language in cookies; storeLanguageInURL returns the opposite.
	 */
	private boolean _storeLanguageInCookies = XtroProperties.stringForKeyWithDefault("XT.STORE_LANGUAGE_IN_COOKIES",
			AppSupport.FLAG_YES).equalsIgnoreCase(AppSupport.FLAG_YES);
	/**
	 * Defaults to N, which puts the session ID in URLs; the constructor and end-user logout apply
	 * this value.
	 */
	private boolean _storeTheSessionInCookie = XtroProperties.stringForKeyWithDefault("XT.STORE_SESSION_IN_COOKIES",
			AppSupport.FLAG_NO).equalsIgnoreCase(AppSupport.FLAG_YES);
	
	private NSArray<String> sectionClasses;
	
	/**
	 * A public container reference that startContainerIsSite compares with the site.
	 */
	public XTContainer startFromContainer;
	public int aCode = -1;
	private XPLanguage _inEditingLanguage;
	
	
	public boolean allowAliases() {
		return this.allowAliases;
	}
	
	/**
	 * Starts true; an admin login turns it off when the user has useAdvancedEditor set.
	 */
	private boolean noAdvancedEditor = true;
	protected boolean administrationSession;
	/**
	 * Read once without a default, so it can be null when XT.CSS_URL is not set.
	 */
	private String _cssUrl = XtroProperties.stringForKey("XT.CSS_URL");
	protected boolean ignoreAdminUser = false;

	/**
	 * Copies of the XTUser gender constants, exposed as fields of the handler.
	 */
	public final String female = XTUser.FEMALE;
	public final String male = XTUser.MALE;
	
	private String tmpFileDepot;
	private String userIPAddress = null; 
	
	/** Return the user client IP Address */
	public String userIPAddress() {
		// Read from the current request once and cached. setAdminUser and setEndUser reset it to
		// null, so the address is read again after a login or logout. It needs a current context
		// with a request.
		if (userIPAddress == null) {
			userIPAddress = XTWOUtilities.GetClientAddress(session.context().request());
		}
		return userIPAddress;
	}
	
	/**
	 * Returns the file system tem folder for the session.
	 * 
	 * @return the session specific tmp folder. The value is the system temp folder + a sub-folder
	 *         using as folder name the session ID (if the session ID contains a dot , it will be replaced by _)
	 */
	public String tmpFileDepot() {
		// The path is the java.io.tmpdir property, "/tmp/" by default, then a separator if
		// missing, then the session ID with dots replaced by underscores. For example, "/tmp" and
		// ID "a.b" give "/tmp/a_b". The folder is created on first call if it is missing, and
		// after flushCaches the same path is computed again.
		if (tmpFileDepot == null) {
			String tmp = XtroProperties.stringForKeyWithDefault("java.io.tmpdir", "/tmp/");

			// Add the file separator at the end of the path
			if(!tmp.endsWith(File.separator)){
				tmp = tmp + File.separator;
			}

			tmpFileDepot = tmp + session.sessionID().replace(".", "_");
			File folder = new File(tmpFileDepot);
			if (!folder.exists())
				folder.mkdirs();
			folder = null;
		}
		return tmpFileDepot; 
	}
	
	/**
	 * Always the opposite of storeLanguageInCookies, since both read the same flag.
	 */
	public boolean storeLanguageInURL(){
		return ! _storeLanguageInCookies;
	}

	public boolean storeLanguageInCookies() {
		return this._storeLanguageInCookies;
	}

	/**
	 * Resolved from the code on every call, with no caching; an unknown code can give null, as
	 * setUserSelectedLanguageCode allows for.
	 */
	public XPLanguage userSelectedLanguage() {
		return XPLanguageServices.languageByCode(session.defaultEditingContext(), this.userSelectedLanguageCode());
	}
	
	public void setUserSelectedLanguage(XPLanguage l){
		
	}
	
	/**  
	 * Returns the user access levels. It can be one of:
	 * 
	 * <ul>
	 * 	<li>Base</li>
	 * 	<li>Editor</li>
	 * 	<li>EditorAdvanced</li>
	 * 	<li>Admin</li>
	 * </ul> 
	 * 
	 * @return the user access levels
	 */
	public NSArray<String> accessLevels() {
		// Built once in the fixed order Base, Editor, EditorAdvanced, Admin from the localizer, so
		// a level's position in the list matches its rank. The strings keep the localizer's
		// language at build time until flushCaches clears them.
		if (accessLevels == null) {
			accessLevels = new NSMutableArray<String>();
			accessLevels.addObject(session.localizer().localizedStringForKeyWithDefault("LevelBase"));
			accessLevels.addObject(session.localizer().localizedStringForKeyWithDefault("LevelEditor"));
			accessLevels.addObject(session.localizer().localizedStringForKeyWithDefault("LevelEditorAdvanced"));
			accessLevels.addObject(session.localizer().localizedStringForKeyWithDefault("LevelAdmin"));
		}
		return accessLevels;
	}

	/**
	 * Gives each call its own new editing context. When an admin is logged in, a copy of that user
	 * local to the new context is stored in its userInfo under "user", so code reading that key
	 * finds the admin inside the same context.
	 */
	public EOEditingContext newEditingContext() {
		EOEditingContext ec = ERXEC.newEditingContext();
		if (adminUser() != null) {
			ec.setUserInfoForKey(adminUser().localInstanceIn(ec), "user");
		}
		return ec;
	}

	/** Adds the missing localized contents for the given language to the container. */
	public static void addLanguageContentsToContainer(XTUser user, String alternativeLanguageCode,
			XTContainer newContainer) {
		// Nothing happens for a null user or when the alternative language is the container's main
		// language; a null alternativeLanguageCode throws. For each kind the container allows, a
		// record is added in the alternative language only if none exists yet. The kinds are
		// introduction, content, title, subtitle and keywords, plus multimedia for multimedia or
		// file containers that have main-language multimedia. All records go into the container's
		// own editing context, and the records of the first five kinds get the user as author.
		if (user != null) {
			EOEditingContext ec = newContainer.editingContext();
			XTUser u = user.localInstanceIn(ec);
			if (! alternativeLanguageCode.equals(newContainer.flagMainLanguageCode())) {
				// The qualifier compares each record's flagLanguageCode with the code as a "like"
				// pattern; it is applied in memory to the relationship arrays below.
				EOQualifier q = EOQualifier.qualifierWithQualifierFormat(
						"flagLanguageCode like %@" ,
						new NSArray<Object>(alternativeLanguageCode));
				// One results variable is reused for every kind; each block assigns it again
				// before testing it.
				NSArray results = null;
				if(newContainer.allowContentIntroductions()){
					results = EOQualifier.filteredArrayWithQualifier(newContainer.localizedIntroductions(), q);
					if (results == null || results.count() <= 0) {
						LocalizedContent newContent = new LocalizedContent();
						newContent.addObjectToBothSidesOfRelationshipWithKey(u, "author");
						newContent.setFlagLanguageCode(alternativeLanguageCode);
						ec.insertObject(newContent);
						newContent.setFlagKind(LocalizedContent.INTRODUCTION_KIND);
						newContainer.addObjectToBothSidesOfRelationshipWithKey(newContent,
								"localizedIntroductions");
					}
				}
				if(newContainer.allowContentDescriptions()){
					results = EOQualifier.filteredArrayWithQualifier(newContainer.localizedContents(), q);
					
					if (results == null || results.count() <= 0) {
						LocalizedContent newContent = new LocalizedContent();
						newContent.addObjectToBothSidesOfRelationshipWithKey(u, "author");
						newContent.setFlagLanguageCode(alternativeLanguageCode);
						ec.insertObject(newContent);
						newContent.setFlagKind(LocalizedContent.CONTENT_KIND);
						newContainer.addObjectToBothSidesOfRelationshipWithKey(newContent,
								"localizedContents");
					}
				}
				if(newContainer.allowTitles()){
					results = EOQualifier.filteredArrayWithQualifier(newContainer.localizedTitles(), q);
					if (results == null || results.count() <= 0) {
						LocalizedTitle newTitle = new LocalizedTitle();
						newTitle.addObjectToBothSidesOfRelationshipWithKey(u, "author");
						newTitle.setFlagLanguageCode(alternativeLanguageCode);
						ec.insertObject(newTitle);
						newTitle.setFlagKind("title");
						newContainer.addObjectToBothSidesOfRelationshipWithKey(newTitle, "localizedTitles");
						// The tag element comes from configuration: h3 for titles, h4 for
						// subtitles and meta for keywords by default.
						newTitle.setTagElement(XtroProperties.stringForKeyWithDefault(
								"XTRO.DEFAULT.DEFAULT_TITLE_TAG", "h3"));
					}
				}
				if(newContainer.allowSubtitles()){
					results = EOQualifier.filteredArrayWithQualifier(
							newContainer.localizedSubtitles(), q);
					if (results == null || results.count() <= 0) {
						LocalizedTitle newTitle = new LocalizedTitle();
						newTitle.addObjectToBothSidesOfRelationshipWithKey(u, "author");
						newTitle.setFlagLanguageCode(alternativeLanguageCode);
						ec.insertObject(newTitle);
						newTitle.setFlagKind("subtitle");
						newContainer.addObjectToBothSidesOfRelationshipWithKey(newTitle,
								"localizedSubtitles");
						newTitle.setTagElement(XtroProperties.stringForKeyWithDefault(
								"XTRO.DEFAULT.DEFAULT_SUB_TITLE_TAG", "h4"));
					}
				}
				if(newContainer.allowKeywords()){
					results = EOQualifier.filteredArrayWithQualifier(
							newContainer.localizedKeywords(), q);
					if (results == null || results.count() <= 0) {
						LocalizedTitle newTitle = new LocalizedTitle();
						newTitle.addObjectToBothSidesOfRelationshipWithKey(u, "author");
						newTitle.setFlagLanguageCode(alternativeLanguageCode);
						ec.insertObject(newTitle);
						newTitle.setFlagKind("keywords");
						newContainer.addObjectToBothSidesOfRelationshipWithKey(newTitle,
								"localizedKeywords");
						newTitle.setTagElement(XtroProperties.stringForKeyWithDefault(
								"XTRO.DEFAULT.DEFAULT_KEYWORD_TAG", "meta"));
					}
				}
				if ((newContainer.isMultimediaContent() || newContainer.isFile())
						&& newContainer.mainLanguageMultimediaContent() != null) {
					results = EOQualifier.filteredArrayWithQualifier(
							newContainer.localizedMultimediaContents(), q);
					if (results == null || results.count() <= 0) {
						// The factory method creates the record in ec, so it is not inserted
						// separately, and it gets no author, unlike the other kinds.
						LocalizedMultimediaContent newMainLanguageMultimediaContent = LocalizedMultimediaContent
								.createLocalizedMultimediaContent(ec);
						newContainer.addObjectToBothSidesOfRelationshipWithKey(
								newMainLanguageMultimediaContent,
								"localizedMultimediaContents");
						newMainLanguageMultimediaContent.setFlagLanguageCode(alternativeLanguageCode);
					}
				}
				// A single save commits every record created above together; an exception from it
				// reaches the caller.
				ec.saveChanges();
			}
		}
	}

	/**
	 * True when the flag was set explicitly or when adminUser() is not null, which itself depends
	 * on administration being enabled.
	 */
	public boolean administrationSession() {
		return administrationSession || validAdminUser();
	}
	
	public boolean validAdminUser() {
		return this.adminUser() != null;
	}

	/**
	 * The stored admin is hidden whenever administration is disabled, so validAdminUser,
	 * administrationSession and newEditingContext all depend on that switch too.
	 */
	public XTUser adminUser() {
		if (AppSupport.EnableAdministration())
			return _adminUser;
		else
			return null;
	}
	
	/**
	 * Clears only the cart label; setInEditingLanguage calls it so the label is rebuilt in the new
	 * language.
	 */
	public void clearCaches() {
		currentCartDisplayString = null;
	}
	
	public boolean close() {
		return close;
	}

	/**
	 * Comes from XT.containerClasses, with four classes as the default; entries are not trimmed,
	 * so "a, b" gives " b" with its leading space.
	 */
	public NSArray<String> containerClasses() {
		if (containerClasses == null) {
			String _value = XtroProperties.stringForKeyWithDefault("XT.containerClasses", "alert,promo,normal,special");
			containerClasses = objectsForCommaSeparatedString(_value);
		}
		return containerClasses;
	}

	public NSArray<String> usableLanguages() {
		return AppSupport.Languages();
	}

	public String cssUrl() {
		return _cssUrl;
	}

	/**
	 * Throws NullPointerException when no editing language is set; adminLanguageCode checks for
	 * that case and falls back.
	 */
	public String editingLanguageCode() {
		return inEditingLanguage().lc3();
	}

	/**
	 * A null language is ignored and the current one kept, but selectedLanguages is reset in any
	 * case and rebuilt from the current language on its next call.
	 */
	public void setInEditingLanguage(XPLanguage aValue) {
		if (aValue != null) {
			clearCaches();
			_inEditingLanguage = aValue;
		}
		selectedLanguages = null;
	}

	public XTUser endUser() {
		return _endUser;
	}

	/**
	 * The default is "Left,Right,Center"; flushCaches does not reset this list.
	 */
	public NSArray<String> homeLayoutPositions() {
		if (_homelayoutPositions == null) {
			String _value = XtroProperties.stringForKeyWithDefault("XT.homelayoutPositions", "Left,Right,Center");
			_homelayoutPositions = objectsForCommaSeparatedString(_value);
		}
		return _homelayoutPositions;
	}

	public XPLanguage inEditingLanguage() {
		return _inEditingLanguage;
	}
	
	public void setIgnoreAdminUser(boolean ignoreAdminUser) {
		this.ignoreAdminUser = ignoreAdminUser;
	}

	/**
	 * Uses the session's default editing context and adminUser(), which is null when no admin is
	 * logged in or administration is disabled.
	 */
	public XTContainer insertContainer(String containerClass, String parentContainerName) {
		return XTContainer.InsertContainer(session.defaultEditingContext(), containerClass,	parentContainerName, adminUser());
	}

	public XTContainer insertContainer(String containerClass, XTContainer parentContainer) {
		return XTContainer.InsertContainer(session.defaultEditingContext(), containerClass,	parentContainer, adminUser());
	}
	
	/**
	 * Only this overload refuses with null when there is no admin; setting ignoreAdminUser lets it
	 * insert without one.
	 */
	public XTContainer insertContainer(String containerClass, Integer position, XTContainer parentContainer) {
		if (adminUser() == null && !ignoreAdminUser)
			return null;
		return XTContainer.InsertContainer(session.defaultEditingContext(), containerClass, position, parentContainer,
				adminUser());
	}

	/**
	 * The default is "Footer,Left,Right,Center"; like the other layout lists, it stays cached for
	 * the life of the handler.
	 */
	public NSArray<String> layoutPositions() {
		if (layoutPositions == null) {
			String _value = XtroProperties.stringForKeyWithDefault("XT.layoutPositions",
					"Footer,Left,Right,Center");
			layoutPositions = objectsForCommaSeparatedString(_value);
		}
		return layoutPositions;
	}
	
	public NSArray<String> layoutPositionsForContents() {
		if (layoutPositionsForContents == null) {
			String _value = XtroProperties.stringForKeyWithDefault("XT.layoutPositionsForContents",
					"Center");
			layoutPositionsForContents = objectsForCommaSeparatedString(_value);
		}
		return layoutPositionsForContents;
	}
	
	public NSArray<String> layoutPositionsForSection() {
		if (layoutPositionsForSection == null) {
			String _value = XtroProperties.stringForKeyWithDefault("XT.layoutPositionsForSection",
					"Footer,Left,Right,Center");
			layoutPositionsForSection = objectsForCommaSeparatedString(_value);
		}
		return layoutPositionsForSection;
	}

	/**
	 * Fixed lists built from XTContainer constants, not from configuration; the same holds for
	 * orientations and positions below.
	 */
	public NSArray<String> multimediaContentsAlignments() {
		if (multimediaContentsAlignments == null) {
			String[] alignments = new String[] { XTContainer.LEFT,
					XTContainer.RIGHT, XTContainer.BLOCK };
			multimediaContentsAlignments = new NSArray<String>(alignments);
		}
		return multimediaContentsAlignments;
	}
	
	public NSArray<String> multimediaContentsClasses() {
		if (multimediaContentsClasses == null) {
			// This property has no default, so a missing or empty value gives an empty array.
			String _value = XtroProperties.stringForKey("XT.multimediaContentsClasses");
			multimediaContentsClasses = objectsForCommaSeparatedString(_value);		
		}
		return multimediaContentsClasses;
	}
	
	public NSArray<String> multimediaContentsOrientations() {
		if (multimediaContentsOrientations == null) {
			String[] orientations = new String[] { XTContainer.HORIZONTAL, XTContainer.VERTICAL };
			multimediaContentsOrientations = new NSArray<String>(orientations);
		}
		return multimediaContentsOrientations;
	}

	public NSArray<String> multimediaContentsPositions() {
		if (multimediaContentsPositions == null) {
			String[] positions = new String[] { XTContainer.TOP, XTContainer.BOTTOM };
			multimediaContentsPositions = new NSArray<String>(positions);
		}
		return multimediaContentsPositions;
	}

	public boolean noAdvancedEditor() {
		return noAdvancedEditor;
	}
	
	public boolean advancedEditor() {
		return !noAdvancedEditor;
	}

	/**
	 * Splits on commas with String.split, which drops trailing empty strings but keeps ones in the
	 * middle: "a,b," gives [a,b], while "a,,b" gives [a,,b]. A null or empty input gives an empty
	 * array.
	 */
	public NSArray<String> objectsForCommaSeparatedString(String aString) {
		if (aString != null && aString.length() > 0) {
			String[] strings = aString.split("\\,");
			return new NSArray<String>(strings);
		} else {
			return new NSArray<String>();
		}
	}

	/**
	 * Does nothing for a null container. Otherwise it applies any non-null class, parent and
	 * position, then makes sure each allowed main-language record exists, creating it in the
	 * session's default editing context with the container's main language code. Existing records
	 * missing a flagKind get it filled in. Product containers get an XTProduct and reseller
	 * containers an XTAddress when missing.
	 */
	public void repairContainer(String containerClass,
			Integer position, XTContainer parentContainer,
			XTContainer currentContainer) {
		if (currentContainer != null) {
			if (containerClass != null) {
				currentContainer.setFlagContainerClass(containerClass);
			}
			if (parentContainer != null) {
				// The parent is linked before the main language is copied from it, so the records
				// created below take the parent's language.
				currentContainer.addObjectToBothSidesOfRelationshipWithKey(parentContainer, "container");
				currentContainer.setFlagMainLanguageCode(parentContainer.flagMainLanguageCode());
			}
			if (position != null) {
				currentContainer.setThePosition(position);
			}

			// The new record takes the container's main language code, which may have just been
			// copied from the parent.
			if (currentContainer.allowContentIntroductions() && currentContainer.mainLanguageIntro() == null) {
				LocalizedContent newContent = new LocalizedContent();
				newContent.setFlagLanguageCode(currentContainer.flagMainLanguageCode());
				session.defaultEditingContext().insertObject(newContent);
				newContent.setFlagKind(LocalizedContent.INTRODUCTION_KIND);
				currentContainer.addObjectToBothSidesOfRelationshipWithKey(
						newContent, "mainLanguageIntro");
			} else {
				// fill in a missing kind
				if (currentContainer.mainLanguageIntro() != null && currentContainer.mainLanguageIntro().flagKind() == null)
					currentContainer.mainLanguageIntro().setFlagKind(LocalizedContent.INTRODUCTION_KIND);
			}

			if (currentContainer.allowContentDescriptions() && currentContainer.mainLanguageContent() == null) {
				LocalizedContent newContent = new LocalizedContent();
				newContent.setFlagLanguageCode(currentContainer
						.flagMainLanguageCode());
				session.defaultEditingContext().insertObject(newContent);
				newContent.setFlagKind(LocalizedContent.CONTENT_KIND);
				currentContainer.addObjectToBothSidesOfRelationshipWithKey(newContent, "mainLanguageContent");
			} else {
				// fill in a missing kind
				if (currentContainer.mainLanguageContent() != null && currentContainer.mainLanguageContent().flagKind() == null)
					currentContainer.mainLanguageContent().setFlagKind(LocalizedContent.CONTENT_KIND);
			}

			if (currentContainer.allowTitles() && currentContainer.mainLanguageTitle() == null) {
				LocalizedTitle newTitle = new LocalizedTitle();
				newTitle.setFlagLanguageCode(currentContainer.flagMainLanguageCode());
				session.defaultEditingContext().insertObject(newTitle);
				newTitle.setFlagKind("title");
				currentContainer.addObjectToBothSidesOfRelationshipWithKey(newTitle, "mainLanguageTitle");
				newTitle.setTagElement(XtroProperties.stringForKeyWithDefault(
						"XTRO.DEFAULT.DEFAULT_TITLE_TAG", "h3"));
			} else {
				// fill in a missing kind
				if (currentContainer.mainLanguageTitle() != null && currentContainer.mainLanguageTitle().flagKind() == null) {
					currentContainer.mainLanguageTitle().setFlagKind("title");
				}
			}

			if (currentContainer.allowSubtitles() && currentContainer.mainLanguageSubtitle() == null) {
				LocalizedTitle newTitle = new LocalizedTitle();
				newTitle.setFlagLanguageCode(currentContainer.flagMainLanguageCode());
				session.defaultEditingContext().insertObject(newTitle);
				newTitle.setFlagKind("subtitle");
				currentContainer.addObjectToBothSidesOfRelationshipWithKey(newTitle,"mainLanguageSubtitle");
				newTitle.setTagElement(XtroProperties.stringForKeyWithDefault(
						"XTRO.DEFAULT.DEFAULT_SUB_TITLE_TAG", "h4"));
			} else {
				// fill in a missing kind
				if (currentContainer.mainLanguageSubtitle() != null
						&& currentContainer.mainLanguageSubtitle().flagKind() == null) {
					currentContainer
					.mainLanguageSubtitle()
					.setFlagKind("subtitle");
				}
			}

			if (currentContainer.allowKeywords() && currentContainer.mainLanguageKeyword() == null) {
				LocalizedTitle newTitle = new LocalizedTitle();
				newTitle.setFlagLanguageCode(currentContainer
						.flagMainLanguageCode());
				session.defaultEditingContext().insertObject(newTitle);
				newTitle.setFlagKind("keywords");
				currentContainer.addObjectToBothSidesOfRelationshipWithKey(
						newTitle, "mainLanguageKeyword");
				newTitle.setTagElement(XtroProperties.stringForKeyWithDefault(
						"XTRO.DEFAULT.DEFAULT_KEYWORDS_TAG", "meta"));
			} else {
				// fill in a missing kind
				if (currentContainer.mainLanguageKeyword() != null
						&& currentContainer.mainLanguageKeyword().flagKind() == null) {
					currentContainer.mainLanguageKeyword().setFlagKind("keywords");
				}
			}

			if (currentContainer.isProduct()) {
				if (currentContainer.product() == null) {
					XTProduct newProduct = new XTProduct();
					session.defaultEditingContext().insertObject(newProduct);
					currentContainer.addObjectToBothSidesOfRelationshipWithKey(newProduct, "product");
					// Both sides are set explicitly, from the container and from the product; the
					// address block below does the same.
					newProduct.addObjectToBothSidesOfRelationshipWithKey(currentContainer, "container");
				}
			}
			
			if (currentContainer.isReseller()) {
				if (currentContainer.address() == null) {
					// add an address object
					XTAddress newAddress = new XTAddress();
					session.defaultEditingContext().insertObject(newAddress);
					currentContainer.addObjectToBothSidesOfRelationshipWithKey(newAddress, "address");
					newAddress.addObjectToBothSidesOfRelationshipWithKey(currentContainer, "container");
				}
			}

			// This saves the whole default editing context, including any other pending changes in
			// it, not only the records made here.
			session.defaultEditingContext().saveChanges();
		}
	}

	/**
	 * Comes from XT.sectionClasses, with the same four-class default as containerClasses.
	 */
	public NSArray sectionClasses() {
		if (sectionClasses == null) {
			String _value = XtroProperties.stringForKeyWithDefault(
							"XT.sectionClasses", "alert,promo,normal,special");
			sectionClasses = objectsForCommaSeparatedString(_value);
		}
		return sectionClasses;
	}

	/**
	 * Holds a single element, the label (not the code) of the editing language; it stays null
	 * while no editing language is set.
	 */
	public NSArray<String> selectedLanguages() {
		if (inEditingLanguage() != null && selectedLanguages == null) {
			selectedLanguages = new NSArray(inEditingLanguage().label());
		}
		return selectedLanguages;
	}
	private NSArray<String> selectedLanguages;

	/**
	 * Set by both admin and end-user login and never cleared by logout.
	 */
	protected NSTimestamp loginDate = null;

	public void setAdministrationSession(boolean aValue) {
		administrationSession = aValue;
	}

	/**
	 * Replaced at each login and set to null at logout, so it reflects the most recent user of
	 * either kind.
	 */
	private XTActionPrivileges privileges = null;
	protected NSMutableArray<String> mutableBrowserLanguages;
	/**
	 * Static, so the cookie name is read once and shared by every session in the process.
	 */
	private static String LanguageCookieID;

	public XTActionPrivileges privileges() {
		return privileges;
	}

	/**
	 * Does nothing except logging when administration is disabled. A non-null user logs in only if
	 * no admin is logged in yet; a different user passed while one is logged in is ignored. Null
	 * logs the current admin out. Login moves the session ID into URLs, builds privileges and may
	 * post "adminUserLogin" with this handler as the object. Logout saves the last-access time and
	 * clears the default context's userInfo.
	 */
	public void setAdminUser(XTUser aValue, boolean postNotification) {
		if (AppSupport.EnableAdministration()) {
			log.debug("AppSupport.EnableAdministration()" + AppSupport.EnableAdministration());
			userIPAddress = null;
			if (_adminUser == null && aValue != null) {
				log.debug("logging the access");
				_adminUser = aValue;
				loginDate = new NSTimestamp();
				session.defaultEditingContext();
				if (AppSupport.EnableXTLogger())
					((XtroApplication) ERXApplication.application()).support()
							.xtLogger()
							.logOperation(
									session.defaultEditingContext().userInfo(),
									"Login",
									"Backend access session: " + session.sessionID(),
									_adminUser.getClass(),
									_adminUser.idXTUser());
				// From here the ID travels only in URLs, whatever the cookie setting was.
				session.setStoresIDsInCookies(false);
				session.setStoresIDsInURLs(true);
				privileges = new XTActionPrivileges(_adminUser);
				if (_adminUser.useAdvancedEditor()) {
					setNoAdvancedEditor(false);
				}
				if (postNotification) {
			        NSNotification n = new NSNotification("adminUserLogin",	this);
			        NSNotificationCenter.defaultCenter().postNotification(n);									
				}

			}
			if (aValue == null && _adminUser != null) {
				// update last access time stamp for user
				_adminUser.setTheDateLastAccess(new NSTimestamp());
				_adminUser.editingContext().saveChanges();
                if (AppSupport.EnableXTLogger())
                    ((XtroApplication)ERXApplication.application()).
                    	support().xtLogger().
                    		logOperation(
                    			session.defaultEditingContext().userInfo(),
                    			"Logout",
                    			"Backend access session: " + session.sessionID(), 
                    			_adminUser.getClass(),
                    			_adminUser.idXTUser());
                session.defaultEditingContext().setUserInfo(null);
				_adminUser = null;
				privileges = null;
			}
		}
		log.debug("setting admin: " + aValue);
	}
	
	/**
	 * Always posts the login notification.
	 */
	public void setAdminUser(XTUser aValue) {
		setAdminUser(aValue, true);
	}

	public void setClose(boolean aValue) {
		close = aValue;
	}

	public void setEndUser(XTUser aValue) {
		setEndUser(aValue, true);
	}
	
	/**
	 * A non-null user logs in only when no end user is set. A local copy in the default context is
	 * stored and the session ID is recorded on it and saved; then "endUserLogin" may be posted.
	 * Passing null logs out: it restores the configured ID storage, records the last-access time,
	 * clears the stored session ID and saves. The IP cache is reset in either case.
	 */
	public void setEndUser(XTUser aValue, boolean postNotification) {
		userIPAddress = null;
		if (_endUser == null && aValue != null) {
			_endUser = aValue.localInstanceIn(session.defaultEditingContext());
			loginDate = new NSTimestamp();
			// Privileges are built only for a user that has an editing context and a primary key,
			// so an unsaved user logs in without privileges.
			if ((_endUser.editingContext() != null)
					&& (_endUser.idXTUser() != null)) {	
				privileges = new XTActionPrivileges(_endUser);
			}
			if (AppSupport.EnableXTLogger())
				((XtroApplication) ERXApplication.application()).support().xtLogger().
					logOperation(
						session.defaultEditingContext().userInfo(),
						"Login",
						"Frontend access session: " + session.sessionID(),
						aValue.getClass(),
						aValue.idXTUser());
			_endUser.setTheLastKnownSessionID(session.sessionID());
			session.defaultEditingContext().saveChanges();
			if (postNotification) {
		        NSNotification n = new NSNotification("endUserLogin",this);
		        NSNotificationCenter.defaultCenter().postNotification(n);									
			}
		}
		if (_endUser != null && aValue == null) {
			if (AppSupport.EnableXTLogger())
					((XtroApplication) ERXApplication.application()).support().xtLogger().
							logOperation(
									session.defaultEditingContext().userInfo(),
									"Logout",
									"Frontend access session: "+ session.sessionID(),
									_endUser.getClass(), _endUser.idXTUser());
			session.defaultEditingContext().setUserInfo(null);
			// Logout brings back the configured cookie or URL storage.
			session.setStoresIDsInCookies(_storeTheSessionInCookie);
			session.setStoresIDsInURLs(!_storeTheSessionInCookie);
			// update last access time stamp for user
			_endUser.setTheDateLastAccess(new NSTimestamp());
			_endUser.setTheLastKnownSessionID(null);
			_endUser.editingContext().saveChanges();
			_endUser = null;
			privileges  = null;
		}
	}

	public boolean storeTheSessionInCookie() {
		return this._storeTheSessionInCookie;
	}
	
	public void setNoAdvancedEditor(boolean aValue) {
		noAdvancedEditor = aValue;
	}

	/**
	 * The code is stored even if it resolves to no language. A resolvable language is moved to the
	 * front of the browser language list when that list exists. For example, [English, Italian]
	 * with Italian selected becomes [Italian, English], and a label already at the front stays
	 * there once.
	 */
	public void setUserSelectedLanguageCode(String aValue) {

		this._userSelectedLanguageCode = aValue;
		XPLanguage l = XPLanguageServices.languageByCode(session.defaultEditingContext(), aValue);
		if (mutableBrowserLanguages() != null && l != null) {
			// prepone the language to the browser languages array
			if (mutableBrowserLanguages().contains(l.label())) {
				mutableBrowserLanguages().removeObject(l.label());
			}
			mutableBrowserLanguages().insertObjectAtIndex(l.label(), 0);
		}

	}
	
	public NSMutableArray<String> mutableBrowserLanguages() {
		return mutableBrowserLanguages;
	}

	public void setMutableBrowserLanguages(NSMutableArray<String> newMutableBrowserLanguages) {
		this.mutableBrowserLanguages = newMutableBrowserLanguages;
	}
	
	/**
	 * The site is resolved first, which can trigger its fetch; the result is false if either the
	 * site or startFromContainer is missing.
	 */
	public boolean startContainerIsSite() {
		return theSite() != null && startFromContainer != null ? _theSite.equals(startFromContainer) : false;
	}

	/**
	 * Fetches the container named AppSupport.SiteName() once and caches it. A successful fetch
	 * also sets the editing language from the site's main language, which clears the cart label
	 * and the selected languages. When the fetch throws, the stack trace is printed, null is
	 * returned and the fetch is tried again on the next call.
	 */
	public XTContainer theSite() {
		if (_theSite == null) {
		EOQualifier qualifier = XTContainer.THE_NAME.is(AppSupport
				.SiteName());
			try {
				XTContainer site = XTContainer.fetchRequiredXTContainer(
						session.defaultEditingContext(), qualifier);
				_theSite = site.localInstanceIn(session.defaultEditingContext());
				if (_theSite.flagMainLanguageCode() != null) {
					XPLanguage l = XPLanguageServices.languageByCode(_theSite.editingContext(),
							_theSite.flagMainLanguageCode());
					this.setInEditingLanguage(l);
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (NoSuchElementException e) {
				e.printStackTrace();
			}
		}
		return _theSite;
	}

	/**
	 * This property has no default, so a missing value gives an empty array.
	 */
	public NSArray titleClasses() {
		if (titleClasses == null) {
			String _value = XtroProperties
					.stringForKey("XT.titleClasses");
			titleClasses = objectsForCommaSeparatedString(_value);
		}
		return titleClasses;
	}
	
	/**
	 * Read lazily on first use; later changes to XT.LANG_COOKIE_NAME are not seen in this process.
	 */
	public static String GetLanguageCookieID() {
		if (LanguageCookieID == null) {
			LanguageCookieID = XtroProperties.stringForKeyWithDefault(
					"XT.LANG_COOKIE_NAME", "XT_LANG_COOKIE");
		}
		return LanguageCookieID;
	}

	/**
	 * The field starts from XT.DEFAULT_LANG ("ita" by default). The cookie and then the "lang"
	 * form value are consulted only when it is null, for example after
	 * setUserSelectedLanguageCode(null). A value found there is kept in the field for later calls.
	 */
	public String userSelectedLanguageCode() {
		// the code is cached after the first lookup
		if (_userSelectedLanguageCode == null) {
			_userSelectedLanguageCode = session.context().request()
					.cookieValueForKey(GetLanguageCookieID());
		}
		if (_userSelectedLanguageCode == null)
			_userSelectedLanguageCode = XTDAUtils.StringFormValueForKey("lang",
					session.context().request());
		return _userSelectedLanguageCode;
	}

	/**
	 * Needs both a stored end user and that user's isValid() check to pass.
	 */
	public boolean validEndUser() {
		return endUser() != null && endUser().isValid();
	}
	
	/**
	 * Shared through XTPropertyFactory.getInstance(), and also returned by propertyFactory().
	 */
	public XTPropertyFactory propertyFactory = XTPropertyFactory.getInstance();
	
	// XTWOChunkedDataTransfer cache. Map from transfer code to transfer objects
	protected Map<String, XTWOChunkedDataTransfer> codeToChunkedDataTransferMap = null;
	
	/**
	 * Returns a new array of the current transfers, or an empty one before the first add.
	 */
	public NSArray<XTWOChunkedDataTransfer> getAllChunkedDataTransfers() {
		if (null == codeToChunkedDataTransferMap) {
			return new NSArray<XTWOChunkedDataTransfer>();
		}
		return new NSArray<XTWOChunkedDataTransfer>(codeToChunkedDataTransferMap.values());
	}
	
	/**
	 * Retrieves an existing data transfer.
	 */
	public XTWOChunkedDataTransfer getChunkedDataTransferForCode(String code) {
		if (null == codeToChunkedDataTransferMap) {
			return null;
		}
		return codeToChunkedDataTransferMap.get(code);
	}
	
	/**
	 * Creates the map on first add. A transfer with the same code replaces the earlier entry,
	 * which is not closed.
	 */
	public void addChunkedDataTransfer(XTWOChunkedDataTransfer value) {
		if (null == codeToChunkedDataTransferMap) {
			codeToChunkedDataTransferMap = new HashMap<String, XTWOChunkedDataTransfer>();
		}
		codeToChunkedDataTransferMap.put(value.getCode(), value);
	}

	/**
	 * An unknown code throws Error. When close() returns false, an incomplete-transfer error is
	 * logged, and the entry is removed from the map in both cases.
	 */
	public void closeChunkedDataTransferForCode(String code) {
		XTWOChunkedDataTransfer cdf = getChunkedDataTransferForCode(code);
		if (null == cdf) {
			throw new Error("the chunked data transfer for the code '" + code +
					        "' was not able to be found in order to close it.");
		}
		boolean result = cdf.close();
		if (!result && cdf != null) log.error("File " + cdf.getFile().getName() + 
				     " with code " + cdf.getCode() + " incomplete transfer!");
		codeToChunkedDataTransferMap.remove(code);
	}

	/**
	 * Closes every transfer without checking results, then drops the map; a later add creates a
	 * new one.
	 */
	public void closeAllChunkedDataTransfers() {
		if (null != codeToChunkedDataTransferMap) {
			Iterator<XTWOChunkedDataTransfer> dtI = codeToChunkedDataTransferMap.values().iterator();
			while(dtI.hasNext()) {
				dtI.next().close();
			}
		}
		codeToChunkedDataTransferMap = null;
	}
	
	/** Creation time of this handler */
	private NSTimestamp dateCreation;

	/**
	 * Fixed when the handler is built.
	 */
	public NSTimestamp dateCreation() {
		return dateCreation;
	}
	
	/**
	 * Uses the application's main language code while no editing language is set.
	 */
	public String adminLanguageCode() {
		if (inEditingLanguage() != null) {
			return inEditingLanguage().lc3();
		} else {
			return AppSupport.MainLanguageCode();
		}
	}
	
	/**
	 * An unknown code gives a null language, which setInEditingLanguage ignores apart from
	 * resetting selectedLanguages.
	 */
	public void setAdminLanguageCode(String code) {
		XPLanguage l = XPLanguageServices.languageByCode(session.defaultEditingContext(), code);
		this.setInEditingLanguage(l);
	}
	
	/**
	 * Same value and lookup as userSelectedLanguageCode; the setter below likewise goes through
	 * setUserSelectedLanguageCode.
	 */
	public String endUserLanguageCode() {
		return this.userSelectedLanguageCode();
	}
	
	public void setEndUserLanguageCode(String code) {
		this.setUserSelectedLanguageCode(code);
	}
	
	public XTPropertyFactory propertyFactory() {
		return propertyFactory;
	}
	
	/**
	 * Returns the live public map, so changes made by a caller are visible to every user of this
	 * handler.
	 */
	public NSMutableDictionary<String, LocalizedContent> editableContents() {
		return editableContents;
	}

}
