/*
 * Keeps the per-session state of a web application by wrapping an ERXSession and reaching the
 * request, context, localizer and default editing context through it. The state covers the admin
 * and end-user logins, the editing and browser languages, the shopping cart, view toggles, a
 * most-recently-used list of containers and in-progress chunked transfers. Many accessors compute
 * a value on first call from configuration properties or fetches and cache it in a field until
 * flushCaches or clearCaches nulls it. Where the session ID travels is set in the constructor,
 * switched to URLs on admin login and restored from configuration on end-user logout.
 */
package it.belmedor.xtro.appserver.interfaces;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOComponent;
import com.webobjects.eoaccess.EOObjectNotAvailableException;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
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
import it.belmedor.xtro.XTUsersGroup;
import it.belmedor.xtro.appserver.XTSession;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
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
 * Not a session itself: everything that needs the request, localizer or editing context goes
 * through the wrapped session field, so that field must be set before any other method runs.
 */
public class XtroSessionDefaultImplementation {

	protected ERXSession session; 

	/**
	 * Field initializers run before this body, so _storeTheSessionInCookie is already read from
	 * XT.STORE_SESSION_IN_COOKIES; with the default "N" the session ID goes in URLs, not cookies.
	 */
	public XtroSessionDefaultImplementation(ERXSession session){
		this.session = session;
		this.session.setStoresIDsInCookies(_storeTheSessionInCookie);
		this.session.setStoresIDsInURLs(!_storeTheSessionInCookie);
	}

	public String adminLanguage() {
		// Returns the label of the current editing language and falls back to "Italian" while none
		// has been set.
		return inEditingLanguage()!=null ? inEditingLanguage().label() : "Italian";
	}

	private boolean xtroBrowserIsVisible = true;

	public boolean xtroBrowserIsVisible() {
		return xtroBrowserIsVisible;
	}

	public void setXtroBrowserIsVisible(boolean visible) {
		this.xtroBrowserIsVisible = visible;
	}
	
	public NSTimestamp dateSessionExpiration(){
		// Counted from the moment of the call, not from the last request; for example, a timeout
		// of 3600000 ms gives a timestamp one hour after now.
		long ms = new NSTimestamp().getTime() + this.session.timeOutMillis();
		return new NSTimestamp(ms);
	}	

	public Integer 				viewPortX = 0;
	public Integer			 	viewPortY = 0;


	private static final long serialVersionUID = -3178680454197224595L;
	protected  XTContainer _theSite;
	private XTUser _adminUser;
	private XTUser _endUser;

	private NSArray<XTUsersGroup> _usersGroups;
	private NSArray<XTContainer> _sharedContainers;
	private NSArray<XTProduct> _optionalProducts;

	private XTUsersGroup mainAdminGroup = null;


	private NSArray<
	XTContainer> _sortedCategories;

	private NSMutableArray accessLevels;

	protected NSArray<String> layoutPositions;

	protected NSArray<String> layoutPositionsForSection;

	protected NSArray<String> layoutPositionsForContents;

	protected NSArray<String> _homelayoutPositions;

	private NSArray<String> containerClasses;

	private NSArray<String> multimediaContentsPositions;

	private NSArray<String> multimediaContentsOrientations;
	private NSArray<String> multimediaContentsAlignments;

	protected NSArray<XPCountry> countries;
	private NSArray<XTContainer> _sortedPublishedCategories;
	private  NSArray<String> titleClasses = null;
	private  NSArray<String> multimediaContentsClasses = null;

	private NSArray<String> usableLanguages = null;
	
	private XTUsersGroup _defaultUsersGroup;
	/**
	 * Most-recently-used list: index 0 is the newest container, and addToLastUsedContainers keeps
	 * it at usedContainersLimit entries when it starts at or below the limit.
	 */
	private NSMutableArray<XTContainer> lastUsedContainers = new NSMutableArray<XTContainer>();
	public int usedContainersLimit = 10;
	
	
	
	public boolean applicationIsInTest(){
		return AppSupport.TestApplication();
	}


	public NSMutableDictionary<String, LocalizedContent> editableContents = new NSMutableDictionary<String, LocalizedContent>();
	/**
	 * Tri-state cache: null means not yet computed, and hasLastUsedContainers() then derives it
	 * from the list.
	 */
	private Boolean hasLastUsedContainers;

	public void addToLastUsedContainers(XTContainer container){
		if (container!=null){
			this.hasLastUsedContainers = true;
			if (lastUsedContainers == null){
				lastUsedContainers = new NSMutableArray<XTContainer>();
			}
			// A container already in the list is moved to the front instead of being duplicated,
			// so the count stays the same and no trimming is needed.
			if (lastUsedContainers.contains(container)){
				int ind = lastUsedContainers.indexOf(container);
				// alredy the first, quit
				if (ind==0){
					return;
				}
				lastUsedContainers.remove(container);
			}
			// limit reached
			else if (lastUsedContainers.count()+1>usedContainersLimit){
				lastUsedContainers.removeObjectAtIndex(usedContainersLimit-1);
			}

			lastUsedContainers.add(0, container);
		}
	}


	public void removeFromLastUsedContainers(XTContainer c){
		if (c!=null && lastUsedContainers!=null){
			lastUsedContainers.remove(c);
			// The flag is recomputed from the list on every call, even when c is null, so it
			// always matches the list afterwards.
			hasLastUsedContainers = lastUsedContainers.count()>0;
		}
		else{
			hasLastUsedContainers = lastUsedContainers!=null && lastUsedContainers.count()>0;
		}
	}

	public boolean hasLastUsedContainers(){
		if (hasLastUsedContainers==null){
			hasLastUsedContainers = getLastUsedContainers().count()>0;
		}
		return hasLastUsedContainers;
	}
	
	public NSArray<XTContainer> getLastUsedContainers() {
		if (lastUsedContainers==null){
			lastUsedContainers=new NSMutableArray<XTContainer>();
		}
		return lastUsedContainers;
	}

	public void setLastUsedContainers(NSMutableArray<XTContainer> lastUsedContainers) {
		this.lastUsedContainers = lastUsedContainers;
	}

	/**
	 * Logs under the XTSession category, so this class's messages appear with the session's.
	 */
	private static Logger log = Logger.getLogger(XTSession.class);

	private XTOrder _currentCart;

	public boolean close = false;
	private boolean keepSession = false;
	public void setKeepSession(boolean value){
		keepSession = value;
	}

	public boolean enableStatistics(){
		return AppSupport.EnableStatistics();
	}
	public boolean keepSession(){
		return keepSession;
	}

	private String columnBrowserHeight="180";

	/**
	 * Key under which newEditingContext stores the admin user in an editing context's user info.
	 */
	public final static String USER_KEY = "user";
	public final static String SESSION_ID_KEY = "sessionID";
	public final static String HOST_KEY = "host";
	public final static String APP_HOST_KEY = "app-host";
	public final static String LOGIN_DATE_KEY = "loginDate";


	public String columnBrowserHeight() {
		return columnBrowserHeight;
	}

	public void setColumnBrowserHeight(String v) {
		this.columnBrowserHeight = v;
	}

	public void assignOrderIDToCart(XTOrder c){
		// Assigns only once and only to a saved order: for session ID "abc" and idXTOrder 42 the
		// order ID becomes "abc-42"; an existing order ID is never overwritten.
		if (c!=null && c.idXTOrder()!=null && c.theOrderID()==null){
			c.setTheOrderID(session.sessionID() + "-" + c.idXTOrder());
		}
	}

	public XTOrder currentCart(){
		return _currentCart;
	}
	
	public void setCurrentCart(XTOrder cart){
		this._currentCart = cart;
	}

	private boolean normalFlow = true; 
	private String currentCartDisplayString;

	public boolean normalFlow() {
		return normalFlow;
	}

	public void setNormalFlow(boolean normalFlow) {
		this.normalFlow = normalFlow;
	}


	public NSArray<String> theBehaviours(EOEditingContext ec) {
		System.out.println("XTSession");
		try {
			AppSupport.UseTheBehaviour();

			// The key is the XTContainer class name, the behaviour key and ".values", with a
			// default of a single "Normal"; any exception from this or from UseTheBehaviour is
			// swallowed, so callers must handle null.
			XTProperty p = XTProperty.propertyForKey(ec, XTContainer.class.getName() + "." + XTContainer.THE_BEHAVIOUR_KEY + ".values", new NSArray("Normal"));
			return p.theValuesArray();
		} catch (Exception e) {
		}
		return null;
	}

	public NSArray<String> theBehaviours(EOEditingContext ec, String containerClass) {
		try {
			AppSupport.UseTheBehaviour();

			// Same as the one-argument form but with the lower-cased container class inserted
			// before ".values"; a null containerClass throws inside the try and yields null.
			XTProperty p = XTProperty.propertyForKey(ec, XTContainer.class.getName() + "." + XTContainer.THE_BEHAVIOUR_KEY + "." + containerClass.toLowerCase() +".values", new NSArray("Normal"));
			return p.theValuesArray();
		} catch (Exception e) {
		}
		return null;
	}


	/**
	 * Drops the cached lookups of this session; they are rebuilt when they are asked for again.
	 */
	public void flushCaches(){
		
		// Broader than clearCaches: it also drops lookups, the cart and the CSS factory; the
		// layout position lists, countries, the site and the editing language are kept.
		_usersGroups = null;
		_sharedContainers = null;
		_optionalProducts = null;

		mainAdminGroup = null;

		_sortedCategories = null;
		
		accessLevels = null;

		containerClasses = null;

		multimediaContentsPositions = null;

		multimediaContentsOrientations =  null;
		multimediaContentsAlignments =null;

		_sortedPublishedCategories = null;
		titleClasses = null;
		multimediaContentsClasses = null;

		_defaultUsersGroup= null;

		// The current cart is forgotten here too, so a caller that keeps an order must set it
		// again afterwards.
		_currentCart= null;

		currentCartDisplayString = null;


		cssClassFactory=null;
		sectionClasses = null;
		
		// Only the cached path is cleared; tmpFileDepot() rebuilds the same path from the session
		// ID and the folder on disk is left as is.
		tmpFileDepot = null;

		// Called statically, not through this instance's propertyFactory field.
		XTPropertyFactory.flushCaches();

	}


	public String currentCartDisplayString (){
		// The label is built once, for a saved order only: for example the localized "Purchase",
		// the order ID, the localized "WithDate" and the order date as dd/MM/yyyy, joined by
		// single spaces.
		if (currentCartDisplayString==null && 
				currentCart()!=null && 
				currentCart().idXTOrder()!=null){
			String order = session.localizer().localizedStringForKey("Purchase");
			String of = session.localizer().localizedStringForKey("WithDate");
			SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");
			currentCartDisplayString = order + " " 
					+ currentCart().theOrderID() + " "
					+ of + " "
					+ dateFormatter.format(currentCart().dateOrder());
			return currentCartDisplayString;
		}
		else if (currentCartDisplayString!=null && currentCart()!=null){
			return currentCartDisplayString;
		}
		else{
			// Returned when there is no cart, or the cart has no idXTOrder yet and no label was
			// cached.
			return "Senza nome";
		}
	}

	public void setCurrentCartDisplayString(String currentCartDisplayString) {
		this.currentCartDisplayString = currentCartDisplayString;
	}

	private XTCSSFactory cssClassFactory;

	public XTCSSFactory cssClassFactory(){
		if (cssClassFactory==null){
			// Built lazily against the session's default editing context and kept until
			// flushCaches.
			cssClassFactory = new XTCSSFactory(session.defaultEditingContext());
		}

		return cssClassFactory;
	}
	
	/**
	 * useList and useColumns change only together through the switch methods, so exactly one of
	 * them is true.
	 */
	private Boolean useList = false;
	private Boolean useColumns=true;

	public Boolean useColumns() {
		return useColumns;
	}

	// ignored: the view is changed through switchToColumnsView / switchToListView
	public void setUseColumns(Boolean useColumns) {
	}

	// ignored: the view is changed through switchToColumnsView / switchToListView
	public void setUseList(Boolean useList) {
	}

	public Boolean useList() {
		return useList;
	}
	
	/**
	 * Returns the given page unchanged so the toggle can be bound as a component action.
	 */
	public WOActionResults switchToColumnsView(WOActionResults page){
		useList=false;
		this.useColumns = true;
		return page;
	}
	
	public WOActionResults switchToListView(WOActionResults page){
		useList=true;
		this.useColumns = false;
		return page;
	}

	
	private Boolean visibleColumns = true;

	public void setVisibleColumns(Boolean visibleColumns) {
		this.visibleColumns = visibleColumns;
	}

	public Boolean visibleColumns() {
		return visibleColumns;
	}

	/**
	 * Read once per instance: aliases are enabled only when XT.ENABLE.ALIAS_CONTAINER equals
	 * AppSupport.FLAG_YES, ignoring case, and the default "N" leaves them off.
	 */
	private boolean allowAliases = 
			XtroProperties.stringForKeyWithDefault("XT.ENABLE.ALIAS_CONTAINER", "N").
			equalsIgnoreCase(AppSupport.FLAG_YES);


	/**
	 * Both language codes start from XT.DEFAULT_LANG, default "ita", when the instance is created.
	 */
	private String _userSelectedLanguageCode 	= XtroProperties.stringForKeyWithDefault("XT.DEFAULT_LANG","ita");
	private String _editingLanguageCode 		= XtroProperties.stringForKeyWithDefault("XT.DEFAULT_LANG","ita");
	/**
	 * Language storage defaults to cookies and session-ID storage to URLs when the properties are
	 * absent.
	 */
	private boolean _storeLanguageInCookies 	= XtroProperties.stringForKeyWithDefault("XT.STORE_LANGUAGE_IN_COOKIES",AppSupport.FLAG_YES).equalsIgnoreCase(AppSupport.FLAG_YES);
	private boolean _storeTheSessionInCookie 	= XtroProperties.stringForKeyWithDefault("XT.STORE_SESSION_IN_COOKIES",AppSupport.FLAG_NO).equalsIgnoreCase(AppSupport.FLAG_YES);

	private NSArray<String> sectionClasses;

	public XTContainer startFromContainer;

	public boolean allowAliases(){
		return this.allowAliases;
	}

	private boolean noAdvancedEditor = true;

	protected boolean administrationSession;
	public int aCode = -1;
	private String xtFlagForModded = "n";

	/**
	 * Read once per instance, with no default, so it may be null.
	 */
	private String _cssUrl = XtroProperties.stringForKey("XT.CSS_URL");

	private XPLanguage _inEditingLanguage;

	private String theAdminEmail;

	protected boolean ignoreAdminUser = false;

	public final String female = XTUser.FEMALE;
	public final String male = XTUser.MALE;

	private String  tmpFileDepot;

	public void setTheAdminEmail(String value){
		this.theAdminEmail = value;
	}

	public String theAdminEmail(){
		// Read from er.javamail.adminEmail on first call, with a fixed fallback, then cached; the
		// setter overrides it.
		if (theAdminEmail==null){
			theAdminEmail = XtroProperties.stringForKeyWithDefault("er.javamail.adminEmail", "info@mailhost.example");
		}
		return theAdminEmail;
	}

	private String userIPAddress = null; 
	public String userIPAddress(){
		// Taken from the request current at the first call and cached; setAdminUser and setEndUser
		// reset it so it is read again after a login or logout.
		if (userIPAddress==null){
			userIPAddress = 
					XTWOUtilities.GetClientAddress(session.context().request());
		}

		return userIPAddress;
	}

	/**
	 * Temporary directory of this session, named after the session ID and created on first access.
	 */
	public String tmpFileDepot(){
		if (this.tmpFileDepot==null){
			// The base directory comes through XtroProperties with "/tmp/" as default, and a
			// separator is appended if it is missing.
			String tmp = XtroProperties.stringForKeyWithDefault("java.io.tmpdir", "/tmp/");
			if (!tmp.endsWith(File.separator)){
				tmp+= File.separator;
			}
			// Dots in the session ID become underscores, so session "a.b" maps to "<tmp>/a_b";
			// each session therefore gets its own folder.
			tmpFileDepot = tmp + session.sessionID().replace(".", "_");
			// create the folder if not existing
			File folder = new File(this.tmpFileDepot);
			if (!folder.exists()){
				folder.mkdirs();
			}
			folder = null;
		}
		return this.tmpFileDepot;
	}

	public boolean storeLanguageInURL(){
		return !_storeLanguageInCookies;
	}

	public boolean storeLanguageInCookies(){
		return _storeLanguageInCookies;
	}


	public NSArray countries(){
		if (this.countries==null){
			// Every XPCountry row is fetched once; flushCaches does not clear this list.
			countries = EOUtilities.objectsForEntityNamed(session.defaultEditingContext(),"XPCountry");
		}
		return this.countries;
	}

	public XPLanguage userSelectedLanguage(){
		// Looked up again on each call from the current language code, so it follows
		// setUserSelectedLanguageCode without a cache.
		return XPLanguageServices.languageByCode(session.defaultEditingContext(), userSelectedLanguageCode());
	}

	/**
	 * Does nothing: the language is chosen through setUserSelectedLanguageCode.
	 */
	public void setUserSelectedLanguage(XPLanguage l){

	}

	public NSArray accessLevels(){
		// Four localized labels in fixed order: base, editor, advanced editor, admin; cleared by
		// flushCaches.
		if (accessLevels==null){
			accessLevels = new NSMutableArray();
			accessLevels.addObject(session.localizer().localizedStringForKeyWithDefault("LevelBase"));
			accessLevels.addObject(session.localizer().localizedStringForKeyWithDefault("LevelEditor"));
			accessLevels.addObject(session.localizer().localizedStringForKeyWithDefault("LevelEditorAdvanced"));
			accessLevels.addObject(session.localizer().localizedStringForKeyWithDefault("LevelAdmin"));
		}

		return accessLevels;
	}

	public EOEditingContext newEditingContext(){
		EOEditingContext ec = ERXEC.newEditingContext();
		// When an admin is logged in, their local copy in the new context is stored under USER_KEY
		// in the context's user info; otherwise the context has no user entry.
		if (adminUser()!=null){
			ec.setUserInfoForKey(adminUser().localInstanceIn(ec), USER_KEY);
		}
		return ec;
	}

	/**
	 * For a second language, gives the container an empty localized record for each kind it allows
	 * and lacks in that language, authored by the given user, then saves the container's own
	 * editing context.
	 */
	public static void addLanguageContentsToContainer(XTUser user, String alternativeLanguageCode, XTContainer newContainer){
		if (user!=null){
			EOEditingContext ec = newContainer.editingContext();
			XTUser u = user.localInstanceIn(ec);
			// Nothing is added for the container's main language; alternativeLanguageCode must be
			// non-null, as equals is called on it.
			if (!alternativeLanguageCode.equals(newContainer.flagMainLanguageCode())){
				// One qualifier is reused to test each localized relationship for an existing
				// record in the alternative language.
				EOQualifier q = EOQualifier.qualifierWithQualifierFormat("flagLanguageCode like %@",new NSArray(alternativeLanguageCode));
				NSArray results = null;
				LocalizedContent newContent;
				/*
				 * Now if the new container doesn't have alternative language contents, we add them 
				 */
				if (newContainer.allowContentIntroductions()){
					results = EOQualifier.filteredArrayWithQualifier(newContainer.localizedIntroductions(),q);
					if (results == null || results.count() <=0){
						// The record is inserted into the container's editing context before its
						// kind is set and it is attached to both sides of the relationship.
						newContent = new LocalizedContent();
						newContent.addObjectToBothSidesOfRelationshipWithKey(u, "author");
						newContent.setFlagLanguageCode(alternativeLanguageCode);
						ec.insertObject(newContent);
						newContent.setFlagKind(LocalizedContent.INTRODUCTION_KIND);
						newContainer.addObjectToBothSidesOfRelationshipWithKey(newContent, "localizedIntroductions");
					}
				}

				if (newContainer.allowContentDescriptions()){
					results = EOQualifier.filteredArrayWithQualifier(newContainer.localizedContents(),q);
					if (results == null || results.count() <=0){
						newContent = new LocalizedContent();
						newContent.addObjectToBothSidesOfRelationshipWithKey(u, "author");
						newContent.setFlagLanguageCode(alternativeLanguageCode);
						ec.insertObject(newContent);
						newContent.setFlagKind(LocalizedContent.CONTENT_KIND);
						newContainer.addObjectToBothSidesOfRelationshipWithKey(newContent, "localizedContents");
					}
				}

				LocalizedTitle newTitle;
				if (newContainer.allowTitles()){
					results = EOQualifier.filteredArrayWithQualifier(newContainer.localizedTitles(),q);
					if (results == null || results.count() <=0){
						newTitle = new LocalizedTitle();
						newTitle.addObjectToBothSidesOfRelationshipWithKey(u, "author");
						newTitle.setFlagLanguageCode(alternativeLanguageCode);
						ec.insertObject(newTitle);
						newTitle.setFlagKind("title");
						newContainer.addObjectToBothSidesOfRelationshipWithKey(newTitle, "localizedTitles");
						// The HTML tag defaults to h3 for titles, h4 for subtitles and meta for
						// keywords unless the XTRO.DEFAULT properties say otherwise.
						newTitle.setTagElement(XtroProperties.stringForKeyWithDefault("XTRO.DEFAULT.DEFAULT_TITLE_TAG", "h3"));
					}
				}

				if (newContainer.allowSubtitles()){
					results = EOQualifier.filteredArrayWithQualifier(newContainer.localizedSubtitles(),q);
					if (results == null || results.count() <=0){
						newTitle = new LocalizedTitle();
						newTitle.addObjectToBothSidesOfRelationshipWithKey(u, "author");
						newTitle.setFlagLanguageCode(alternativeLanguageCode);
						ec.insertObject(newTitle);
						newTitle.setFlagKind("subtitle");
						newContainer.addObjectToBothSidesOfRelationshipWithKey(newTitle, "localizedSubtitles");
						newTitle.setTagElement(XtroProperties.stringForKeyWithDefault("XTRO.DEFAULT.DEFAULT_SUB_TITLE_TAG", "h4"));
					}
				}

				if (newContainer.allowKeywords()){
					results = EOQualifier.filteredArrayWithQualifier(newContainer.localizedKeywords(),q);
					if (results == null || results.count() <=0){
						newTitle = new LocalizedTitle();
						newTitle.addObjectToBothSidesOfRelationshipWithKey(u, "author");
						newTitle.setFlagLanguageCode(alternativeLanguageCode);
						ec.insertObject(newTitle);
						newTitle.setFlagKind("keywords");
						newContainer.addObjectToBothSidesOfRelationshipWithKey(newTitle, "localizedKeywords");
						newTitle.setTagElement(XtroProperties.stringForKeyWithDefault("XTRO.DEFAULT.DEFAULT_KEYWORD_TAG", "meta"));
					}
				}

				LocalizedMultimediaContent newMainLanguageMultimediaContent;
				// Multimedia records are added only for multimedia or file containers that already
				// have a main-language multimedia content, and they get no author.
				if ((newContainer.isMultimediaContent() || newContainer.isFile())
						&& newContainer.mainLanguageMultimediaContent()!=null){
					results = EOQualifier.filteredArrayWithQualifier(newContainer.localizedMultimediaContents(),q);
					if (results == null || results.count() <=0){
						newMainLanguageMultimediaContent = LocalizedMultimediaContent.createLocalizedMultimediaContent(ec);
						newContainer.addObjectToBothSidesOfRelationshipWithKey(newMainLanguageMultimediaContent,"localizedMultimediaContents");
						newMainLanguageMultimediaContent.setFlagLanguageCode(alternativeLanguageCode);
					}
				}

				// Saved only when the language differed from the main one; save errors propagate
				// to the caller.
				ec.saveChanges();
			}

		}
	}

	public boolean administrationSession(){
		// True when the flag was set explicitly or an admin user is logged in; the latter requires
		// administration to be enabled.
		if (!administrationSession && !validAdminUser()){
			return false; 
		}

		return true;
	}


	public boolean validAdminUser(){
		if (adminUser()!=null){
			return true; 
		}

		return false;
	}

	public XTUser adminUser(){
		// While administration is disabled this returns null even if _adminUser holds a user, so
		// every admin check in this class fails.
		if (AppSupport.EnableAdministration()){
			return _adminUser;
		}
		return null;
	}


	/**
	 * Narrower than flushCaches; setInEditingLanguage calls it, so changing language refetches
	 * groups, shared containers, products and published categories and rebuilds the cart label.
	 */
	public void clearCaches(){
		_usersGroups 				= null;

		_sharedContainers 			= null;

		_optionalProducts 			= null;

		_sortedPublishedCategories  = null;

		currentCartDisplayString = null;
	}

	public boolean close(){
		return this.close;
	}



	public NSArray containerClasses(){
		if (this.containerClasses==null){
			// The default "alert,promo,normal,special" yields four entries; the split result is
			// cached until flushCaches.
			String value = XtroProperties.stringForKeyWithDefault("XT.containerClasses", "alert,promo,normal,special");
			this.containerClasses =  objectsForCommaSeparatedString(value);
		}

		return this.containerClasses;
	}


	public NSArray<String> usableLanguages(){

		// Delegates on every call; nothing here sets or reads the usableLanguages field.
		return AppSupport.Languages();
	}

	public String cssUrl(){
		return _cssUrl;
	}

	public XTUsersGroup defaultUsersGroup(){
		if (_defaultUsersGroup==null){
			// Looks the group up by name through the searchUsersGroup fetch specification, using
			// XT.DEFAULT.USERSGROUP, default "Default".
			NSMutableDictionary bindings = new NSMutableDictionary();
			bindings.setObjectForKey(XtroProperties.stringForKeyWithDefault("XT.DEFAULT.USERSGROUP", "Default"), "theName");
			try {
				_defaultUsersGroup = (XTUsersGroup)
						EOUtilities.objectWithFetchSpecificationAndBindings(session.defaultEditingContext(), "XTUsersGroup", "searchUsersGroup", bindings);
			} catch (EOObjectNotAvailableException e) {

				// When no group has that name, one is created and saved at once in the default
				// editing context.
				_defaultUsersGroup = new XTUsersGroup();
				_defaultUsersGroup.setTheName(XtroProperties.stringForKeyWithDefault("XT.DEFAULT.USERSGROUP", "Default")); 
				session.defaultEditingContext().insertObject(_defaultUsersGroup);
				session.defaultEditingContext().saveChanges();
			} catch (EOUtilities.MoreThanOneException e) {

			}

		}

		return _defaultUsersGroup;
	}

	public String editingLanguageCode(){
		// Requires an editing language; theSite() sets one when the site has a main language code,
		// otherwise this throws a NullPointerException.
		return inEditingLanguage().lc3();
	}



	public void setInEditingLanguage(XPLanguage aValue){

		// Null is ignored, and the language-dependent caches are cleared before the new language
		// is stored.
		if (aValue!=null){
			clearCaches();
			_inEditingLanguage = aValue;
		}
	}


	public XTUser endUser(){
		return _endUser;
	}

	private NSArray<XTContainer> filteredContainersByUsersgroup(NSArray<XTContainer> containers){
		NSMutableArray<XTContainer> filteredContainersByUsersgroup = new NSMutableArray<XTContainer>();
		// Keeps the input order and only the containers that AppSupport.ValidContainerForUser
		// accepts for the current end user.
		for (XTContainer container : containers){
			if (validContainer(container)){
				filteredContainersByUsersgroup.addObject(container);
			}
		}
		return filteredContainersByUsersgroup;
	}

	public boolean hasSortedPublishedCategories(){
		// theSite() may fetch the site on first use; the second sortedPublishedCategories() call
		// hits the cache.
		if (theSite()!=null && 
				sortedPublishedCategories()!=null && 
				sortedPublishedCategories().count()>0){
			return true;
		}
		return false;
	}

	public NSArray<String> homeLayoutPositions(){
		if (this._homelayoutPositions==null){
			String value = XtroProperties.stringForKeyWithDefault("XT.homelayoutPositions", "Left,Right,Center");
			this._homelayoutPositions =  objectsForCommaSeparatedString(value);
		}
		return this._homelayoutPositions;
	}

	public XPLanguage inEditingLanguage(){
		return _inEditingLanguage;
	}

	public void setIgnoreAdminUser(boolean ignoreAdminUser) {
		this.ignoreAdminUser = ignoreAdminUser;
	}

	public XTContainer insertContainer(String containerClass, String parentContainerName){
		// Passes adminUser(), which is null when nobody is logged in as admin or administration is
		// disabled.
		return XTContainer.InsertContainer(
				session.defaultEditingContext(), 
				containerClass, 
				parentContainerName, 
				adminUser());
	}

	public XTContainer insertContainer(String containerClass, XTContainer parentContainer){
		return XTContainer.InsertContainer(
				session.defaultEditingContext(), 
				containerClass, 
				parentContainer, 
				adminUser());
	}

	public XTContainer insertContainer(String containerClass, Integer position, XTContainer parentContainer){
		// Returns null without inserting when there is no admin user, unless
		// setIgnoreAdminUser(true) was called.
		if (adminUser()==null &&  !ignoreAdminUser){
			return null;
		}

		return XTContainer.InsertContainer(
				session.defaultEditingContext(), 
				containerClass, 
				position, 
				parentContainer, 
				adminUser());
	}


	public NSArray layoutPositions(){
		if (this.layoutPositions==null){
			// The position lists come from XT properties with defaults, for example
			// "Footer,Left,Right,Center" gives four positions, and are cached until replaced.
			String value = XtroProperties.stringForKeyWithDefault("XT.layoutPositions", "Footer,Left,Right,Center");
			this.layoutPositions =  objectsForCommaSeparatedString(value);
		}

		return this.layoutPositions;
	}

	public NSArray layoutPositionsForContents(){
		if (this.layoutPositionsForContents==null){
			String value = XtroProperties.stringForKeyWithDefault("XT.layoutPositionsForContents", "Center");
			this.layoutPositionsForContents =  objectsForCommaSeparatedString(value);
		}

		return this.layoutPositionsForContents;
	}

	public NSArray layoutPositionsForSection(){
		if (this.layoutPositionsForSection==null){
			String value = XtroProperties.stringForKeyWithDefault("XT.layoutPositionsForSection", "Footer,Left,Right,Center");
			this.layoutPositionsForSection =  objectsForCommaSeparatedString(value);
		}

		return this.layoutPositionsForSection;
	}

	public NSArray multimediaContentsAlignments(){
		if (this.multimediaContentsAlignments==null){
			// Fixed lists built from XTContainer constants, not from configuration.
			String values[] = new String[]{ XTContainer.LEFT, XTContainer.RIGHT, XTContainer.BLOCK};
			this.multimediaContentsAlignments =  new NSArray(values);
		}

		return this.multimediaContentsAlignments;
	}

	public NSArray multimediaContentsClasses(){
		if (this.multimediaContentsClasses==null){
			// No default: a missing property gives an empty array through
			// objectsForCommaSeparatedString.
			String value = XtroProperties.stringForKey("XT.multimediaContentsClasses");
			this.multimediaContentsClasses =  objectsForCommaSeparatedString(value);
		}

		return this.multimediaContentsClasses;
	}

	public NSArray multimediaContentsOrientations(){
		if (this.multimediaContentsOrientations==null){
			String values[] = new String[]{ XTContainer.HORIZONTAL, XTContainer.VERTICAL};
			this.multimediaContentsOrientations =  new NSArray(values);
		}

		return this.multimediaContentsOrientations;
	}

	public NSArray multimediaContentsPositions(){
		if (this.multimediaContentsPositions==null){
			String values[] = new String[]{XTContainer.TOP, XTContainer.BOTTOM};
			this.multimediaContentsPositions =  new NSArray(values);
		}

		return this.multimediaContentsPositions;
	}

	public boolean noAdvancedEditor(){
		return this.noAdvancedEditor;
	}

	public boolean advancedEditor(){
		return !this.noAdvancedEditor;
	}



	public NSArray<String> objectsForCommaSeparatedString(String aString){
		if (aString!=null && aString.length()>0){
			// Splits on commas without trimming, so "Left, Right" gives "Left" and " Right";
			// String.split drops trailing empty parts, so "a,b," gives two; null or "" give an
			// empty array.
			String [] strings = aString.split("\\,");
			return new NSArray<String>(strings);
		}

		return new NSArray<String>();
	}

	public NSArray<XTProduct> optionalProducts(){
		if (_optionalProducts==null){
			NSMutableDictionary<String, Object> bindings = new NSMutableDictionary<String, Object>();
			// Fetches products whose toRelate binding equals AppSupport.FLAG_TRUE and caches them
			// until either cache clear.
			bindings.setObjectForKey(new Integer(AppSupport.FLAG_TRUE),"toRelate");
			_optionalProducts =  EOUtilities.objectsWithFetchSpecificationAndBindings(session.defaultEditingContext(), "XTProduct", "searchProduct", bindings);
		}
		return _optionalProducts;
	}


	/**
	 * Fills in what a container lacks: class, parent, position, its main-language localized
	 * records and, for products or resellers, the linked product or address, then saves the
	 * default editing context.
	 */
	public void repairContainer(String containerClass, Integer position, XTContainer parentContainer, XTContainer currentContainer){
		if (currentContainer!=null){

			if (containerClass!=null){
				currentContainer.setFlagContainerClass(containerClass);
			}

			if (parentContainer!=null){
				// The parent's main language code is copied here, before the records below take
				// their language from flagMainLanguageCode, so this step must stay first.
				currentContainer.addObjectToBothSidesOfRelationshipWithKey(parentContainer, "container");				
				currentContainer.setFlagMainLanguageCode(parentContainer.flagMainLanguageCode());
			}

			if (position!=null){
				currentContainer.setThePosition(position);
			}

			LocalizedContent newContent;
			// A missing record is created only if the container allows that kind; an existing one
			// with a null kind gets its kind set whether or not the kind is allowed.
			if (currentContainer.allowContentIntroductions() && currentContainer.mainLanguageIntro()==null){
				newContent = new LocalizedContent();
				newContent.setFlagLanguageCode(currentContainer.flagMainLanguageCode());
				session.defaultEditingContext().insertObject(newContent);
				newContent.setFlagKind(LocalizedContent.INTRODUCTION_KIND);
				currentContainer.addObjectToBothSidesOfRelationshipWithKey(newContent, "mainLanguageIntro");
			}	
			else if (currentContainer.mainLanguageIntro()!=null && currentContainer.mainLanguageIntro().flagKind()==null){
				currentContainer.mainLanguageIntro().setFlagKind(LocalizedContent.INTRODUCTION_KIND);
			}


			if (currentContainer.allowContentDescriptions() && currentContainer.mainLanguageContent()==null){
				newContent = new LocalizedContent();
				newContent.setFlagLanguageCode(currentContainer.flagMainLanguageCode());
				session.defaultEditingContext().insertObject(newContent);
				newContent.setFlagKind(LocalizedContent.CONTENT_KIND);
				currentContainer.addObjectToBothSidesOfRelationshipWithKey(newContent, "mainLanguageContent");
			}			
			else if (currentContainer.mainLanguageContent()!=null && currentContainer.mainLanguageContent().flagKind()==null){
				currentContainer.mainLanguageContent().setFlagKind(LocalizedContent.CONTENT_KIND);
			}


			LocalizedTitle newTitle;
			if (currentContainer.allowTitles() && currentContainer.mainLanguageTitle()==null){
				newTitle = new LocalizedTitle();
				newTitle.setFlagLanguageCode(currentContainer.flagMainLanguageCode());
				session.defaultEditingContext().insertObject(newTitle);
				newTitle.setFlagKind("title");
				currentContainer.addObjectToBothSidesOfRelationshipWithKey(newTitle, "mainLanguageTitle");
				newTitle.setTagElement(XtroProperties.stringForKeyWithDefault("XTRO.DEFAULT.DEFAULT_TITLE_TAG", "h3"));
			}			
			else if (currentContainer.mainLanguageTitle()!=null && currentContainer.mainLanguageTitle().flagKind()==null){
				currentContainer.mainLanguageTitle().setFlagKind("title");
			}

			if (currentContainer.allowSubtitles() && currentContainer.mainLanguageSubtitle()==null){
				newTitle = new LocalizedTitle();
				newTitle.setFlagLanguageCode(currentContainer.flagMainLanguageCode());
				session.defaultEditingContext().insertObject(newTitle);
				newTitle.setFlagKind("subtitle");
				currentContainer.addObjectToBothSidesOfRelationshipWithKey(newTitle, "mainLanguageSubtitle");
				newTitle.setTagElement(XtroProperties.stringForKeyWithDefault("XTRO.DEFAULT.DEFAULT_SUB_TITLE_TAG", "h4"));
			}			
			else if (currentContainer.mainLanguageSubtitle()!=null && currentContainer.mainLanguageSubtitle().flagKind()==null){
				currentContainer.mainLanguageSubtitle().setFlagKind("subtitle");
			}


			if (currentContainer.allowKeywords() && currentContainer.mainLanguageKeyword()==null){
				newTitle = new LocalizedTitle();
				newTitle.setFlagLanguageCode(currentContainer.flagMainLanguageCode());
				session.defaultEditingContext().insertObject(newTitle);
				newTitle.setFlagKind("keywords");
				currentContainer.addObjectToBothSidesOfRelationshipWithKey(newTitle, "mainLanguageKeyword");
				newTitle.setTagElement(XtroProperties.stringForKeyWithDefault("XTRO.DEFAULT.DEFAULT_KEYWORDS_TAG", "meta"));
			}			
			else if (currentContainer.mainLanguageKeyword()!=null && currentContainer.mainLanguageKeyword().flagKind()==null){
				currentContainer.mainLanguageKeyword().setFlagKind("keywords");
			}


			// Both relationship directions are set on the new product so the container and product
			// point to each other before the save.
			if (currentContainer.isProduct() &&  currentContainer.product()==null){
				XTProduct newProduct = new XTProduct();
				session.defaultEditingContext().insertObject(newProduct);
				currentContainer.addObjectToBothSidesOfRelationshipWithKey(newProduct, "product");
				newProduct.addObjectToBothSidesOfRelationshipWithKey(currentContainer, "container");
			}

			if (currentContainer.isReseller() &&  currentContainer.address()==null){
				XTAddress newAddress = new XTAddress();
				session.defaultEditingContext().insertObject(newAddress);
				currentContainer.addObjectToBothSidesOfRelationshipWithKey(newAddress, "address");
				newAddress.addObjectToBothSidesOfRelationshipWithKey(currentContainer, "container");
			}


			// One save covers every change above; errors propagate to the caller.
			session.defaultEditingContext().saveChanges();
		}
	}

	public NSArray sectionClasses(){
		if (this.sectionClasses==null){
			String value = XtroProperties.stringForKeyWithDefault("XT.sectionClasses", "alert,promo,normal,special");
			this.sectionClasses =  objectsForCommaSeparatedString(value);
		}

		return this.sectionClasses;
	}


	/**
	 * A one-element array with the editing language's label, or null when no language is set.
	 */
	public  NSArray selectedLanguages() {
		if (inEditingLanguage()!=null){
			return new NSArray(inEditingLanguage().label());
		}
		return null;
	}


	/**
	 * Set on admin or end-user login and not cleared on logout.
	 */
	protected NSTimestamp loginDate = null; 

	public void setAdministrationSession(boolean aValue){
		this.administrationSession = aValue;
	}

	private XTActionPrivileges privileges = null;

	public XTActionPrivileges privileges(){
		return privileges;
	}

	public void setAdminUser(XTUser aValue){

		// With administration disabled this method changes nothing and only logs.
		if (AppSupport.EnableAdministration()){
			log.debug("AppSupport.EnableAdministration()" + AppSupport.EnableAdministration());
			userIPAddress = null;
			// Login happens only when no admin is logged in yet; a second non-null user is ignored
			// until a logout with null.
			if (_adminUser==null && aValue!=null){
				log.debug("logging the access");
				_adminUser = aValue;
				loginDate = new NSTimestamp();
				session.defaultEditingContext();

				if (AppSupport.EnableXTLogger()){
					((XtroApplication)ERXApplication.application()).support().xtLogger().logOperation(session.defaultEditingContext().userInfo(), "Login","Backend access session: " + session.sessionID(), _adminUser.getClass(), _adminUser.idXTUser());
				}

				// Admin sessions always carry the session ID in URLs, whatever
				// XT.STORE_SESSION_IN_COOKIES says; admin logout leaves it that way.
				session.setStoresIDsInCookies(false);
				session.setStoresIDsInURLs(true);

				privileges = new XTActionPrivileges(_adminUser);
				if (_adminUser.useAdvancedEditor()){
					setNoAdvancedEditor(false);
				}
			}

			// Logout: the last-access time is saved in the user's own editing context, and the
			// logout is logged before the default context's user info is cleared, since that user
			// info is passed to the logger.
			if (aValue==null && _adminUser!=null){

				_adminUser.setTheDateLastAccess(new NSTimestamp());
				_adminUser.editingContext().saveChanges();

				if (AppSupport.EnableXTLogger()){
					((XtroApplication)ERXApplication.application()).support().xtLogger().logOperation(session.defaultEditingContext().userInfo(), "Logout","Backend access session: " + session.sessionID(), _adminUser.getClass(), _adminUser.idXTUser());
				}
				session.defaultEditingContext().setUserInfo(null);

				_adminUser = null;
				privileges = null;
			}

		}

		log.debug("setting admin: " + aValue);

	}

	public void setClose(boolean aValue){
		close = aValue;
	}

	public void setEndUser(XTUser aValue){
		userIPAddress = null;

		// As with admins, a new user is accepted only when none is logged in; the stored user is a
		// local instance in the default editing context.
		if (_endUser==null && aValue!=null){
			_endUser = aValue.localInstanceIn(session.defaultEditingContext());
			loginDate = new NSTimestamp();
			// Privileges are built only for a user that has an editing context and a primary key.
			if (_endUser.editingContext()!=null && _endUser.idXTUser()!=null){
				privileges = new XTActionPrivileges(_endUser);
			}

			if (AppSupport.EnableXTLogger()){
				((XtroApplication)ERXApplication.application()).support().xtLogger().logOperation(session.defaultEditingContext().userInfo(), "Login","Frontend access session: " + session.sessionID(), aValue.getClass(), aValue.idXTUser());
			}

			// The user's last known session ID is saved immediately with the default editing
			// context.
			_endUser.setTheLastKnownSessionID(session.sessionID());
			session.defaultEditingContext().saveChanges();
		}

		if ((_endUser!=null && aValue==null)){

			if (AppSupport.EnableXTLogger()){
				((XtroApplication)ERXApplication.application()).support().xtLogger().logOperation(session.defaultEditingContext().userInfo(), "Logout","Frontend access session: " + session.sessionID(), _endUser.getClass(), _endUser.idXTUser());
			}
			session.defaultEditingContext().setUserInfo(null);
			
			// Restores the cookie or URL choice made in the constructor from configuration.
			session.setStoresIDsInCookies(_storeTheSessionInCookie);
			session.setStoresIDsInURLs(!_storeTheSessionInCookie);

			log.info("setTheDateLastAccess to "+ new NSTimestamp() + " user " + _endUser);
			_endUser.setTheDateLastAccess(new NSTimestamp());
			_endUser.setTheLastKnownSessionID(null);
			// The user's editing context is saved before the field is nulled; privileges are
			// dropped too, and the field is shared with admin login.
			_endUser.editingContext().saveChanges();

			_endUser = null;
			privileges = null;				
		}


	}


	public boolean storeTheSessionInCookie(){
		return this._storeTheSessionInCookie;
	}
	public void setNoAdvancedEditor(boolean aValue){
		noAdvancedEditor = aValue;
	}

	public void setUserSelectedLanguageCode(String aValue){
		// The code is stored even if no language matches it; the browser list changes only when
		// both the list and the language exist.
		_userSelectedLanguageCode = aValue;

		XPLanguage l = XPLanguageServices.languageByCode(session.defaultEditingContext(), aValue); 

		if (	mutableBrowserLanguages()!=null && l!=null){
			// Moves the language label to the front without duplicates; for example, [English,
			// Italian] with Italian's code becomes [Italian, English].
			if (mutableBrowserLanguages().contains(l.label())){
				mutableBrowserLanguages().removeObject(l.label());
			}

			mutableBrowserLanguages().insertObjectAtIndex(l.label(), 0);
		}


	}

	protected NSMutableArray<String> mutableBrowserLanguages;

	public NSMutableArray<String> mutableBrowserLanguages(){
		return mutableBrowserLanguages;
	}

	public void setMutableBrowserLanguages(NSMutableArray<String> newMutableBrowserLanguages){
		this.mutableBrowserLanguages = newMutableBrowserLanguages;
	}

	public void setXtFlagForModded(String value){
		xtFlagForModded  = value;	
	}

	public NSArray sharedContainers(){
		if (_sharedContainers==null){
			NSMutableDictionary bindings = new NSMutableDictionary();
			// Fetches containers whose shared binding equals AppSupport.FLAG_TRUE; cleared by
			// either cache clear.
			bindings.setObjectForKey(new Integer(AppSupport.FLAG_TRUE),"shared");
			_sharedContainers =  EOUtilities.objectsWithFetchSpecificationAndBindings(session.defaultEditingContext(), "XTContainer", "searchContainer", bindings);
		}
		return _sharedContainers;
	}

	public NSArray<XTContainer> sortedPublishedCategories(){
		if (_sortedPublishedCategories==null){
			NSMutableDictionary bindings = new NSMutableDictionary();
			// The bindings carry the site, the category class, the draft flag, the current time
			// and a null marker; how each is used comes from the searchContainer fetch
			// specification.
			bindings.setObjectForKey(theSite(), "container");
			bindings.setObjectForKey(XTClass.CATEGORY.name(),"containerClass");
			bindings.setObjectForKey(AppSupport.FLAG_FALSE, "draft");
			bindings.setObjectForKey(new NSTimestamp(), "theExpirationDate");
			bindings.setObjectForKey(WOComponent.NullValue, "nullExipirationDate");

			// A valid logged-in user gets the fetch without the userManaged binding, then filtered
			// by group; anonymous users get userManaged bound to FLAG_FALSE and no group filter.
			if (endUser()!=null &&  endUser().isValid()){
				log.debug("User can access to restricted areas " + endUser().theUsername());
				_sortedPublishedCategories = EOUtilities.objectsWithFetchSpecificationAndBindings(session.defaultEditingContext(), "XTContainer", "searchContainer", bindings);
				_sortedPublishedCategories = filteredContainersByUsersgroup(_sortedPublishedCategories);
			}
			else{
				bindings.setObjectForKey(AppSupport.FLAG_FALSE, "userManaged");	
				_sortedPublishedCategories = EOUtilities.objectsWithFetchSpecificationAndBindings(session.defaultEditingContext(), "XTContainer", "searchContainer", bindings);
			}			
		}
		// setEndUser does not clear this cache, so after a login or logout the earlier result
		// stays until clearCaches or flushCaches runs.
		return _sortedPublishedCategories;
	}

	public NSArray sortedCategories(){
		if (_sortedCategories==null){
			// Unlike the published list, there is no draft, expiry or user filtering here.
			NSMutableDictionary bindings = new NSMutableDictionary();
			bindings.setObjectForKey(theSite(), "container");
			bindings.setObjectForKey(XTClass.CATEGORY.name(),"containerClass");
			_sortedCategories = EOUtilities.objectsWithFetchSpecificationAndBindings(session.defaultEditingContext(), "XTContainer", "searchContainer", bindings);
		}
		return _sortedCategories;
	}

	public boolean startContainerIsSite(){
		// Calling theSite() first makes sure _theSite is loaded before it is compared.
		if (theSite()!=null && startFromContainer!=null && this._theSite.equals(startFromContainer)){
			return true;
		}
		return false;
	}

	public XTContainer theSite(){
		if (this._theSite==null){
			// The site is the container named AppSupport.SiteName(); if the fetch throws, the
			// field stays null and the next call tries again.
			EOQualifier qualifier = XTContainer.THE_NAME.is(AppSupport.SiteName());
			try {
				XTContainer site = XTContainer.fetchRequiredXTContainer(session.defaultEditingContext(), qualifier);
				_theSite = site.localInstanceIn(session.defaultEditingContext());
				
				// Loading the site sets the editing language to the site's main language, which
				// also clears the language-dependent caches.
				if (_theSite.flagMainLanguageCode()!=null){
					XPLanguage l = XPLanguageServices.languageByCode(_theSite.editingContext(), _theSite.flagMainLanguageCode());
					_editingLanguageCode = _theSite.flagMainLanguageCode();
					setInEditingLanguage(l);

				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (NoSuchElementException e) {
				e.printStackTrace();
			}
		}
		return _theSite;
	}

	

	public  NSArray titleClasses(){

		if (this.titleClasses==null){
			// No default: a missing property gives an empty array.
			String value = XtroProperties.stringForKey("XT.titleClasses");
			this.titleClasses =  objectsForCommaSeparatedString(value);
		}

		return this.titleClasses;
	}




	/**
	 * Static, so the cookie name is read once and shared by every session in the application.
	 */
	private static String LanguageCookieID;
	public static String GetLanguageCookieID(){
		if (LanguageCookieID == null){
			LanguageCookieID = XtroProperties.stringForKeyWithDefault("XT.LANG_COOKIE_NAME", "XT_LANG_COOKIE"); 
		}

		return LanguageCookieID;
	}

	public String userSelectedLanguageCode(){
		// The fallbacks run only while the code is null, for example after
		// setUserSelectedLanguageCode(null): first the language cookie, then the "lang" form
		// value, and the result is cached.
		if (_userSelectedLanguageCode==null){
			_userSelectedLanguageCode = session.context().request().cookieValueForKey(GetLanguageCookieID());
		}

		if (_userSelectedLanguageCode==null){
			_userSelectedLanguageCode = XTDAUtils.StringFormValueForKey("lang", session.context().request());
		}

		return _userSelectedLanguageCode;
	}


	public NSArray<XTUsersGroup> usersGroups(){

		if (_usersGroups==null){
			NSMutableDictionary<String, Object> queryBindings = new NSMutableDictionary<String, Object>();
			// Fetches only groups whose editing flag is false; an empty array stands in for a null
			// fetch result.
			queryBindings.setObjectForKey(new Boolean(false),XTUsersGroup.FLAG_EDITING_KEY);
			_usersGroups =   EOUtilities.objectsWithFetchSpecificationAndBindings(session.defaultEditingContext(), "XTUsersGroup", "searchUsersGroup", queryBindings);
		}
		if (_usersGroups!=null){
			return _usersGroups;
		}

		return new NSArray<XTUsersGroup>();
	}

	private boolean validContainer(XTContainer c){
		return AppSupport.ValidContainerForUser(c, endUser());
	}

	public boolean validEndUser(){
		if (endUser()!=null && endUser().isValid()){
			return true; 
		}

		return false;
	}

	public String xtFlagForModded(){
		return xtFlagForModded;
	}

	public <T extends WOComponent> T pageWithName(Class<T> componentClass){
		// Creates the page named after the component class in the current context; the cast is
		// unchecked.
		return (T)WOApplication.application().pageWithName(componentClass.getName(), session.context());
	}

	public XTPropertyFactory propertyFactory = XTPropertyFactory.getInstance();

	/**
	 * Maps a transfer code to its open chunked transfer; null until the first
	 * addChunkedDataTransfer.
	 */
	protected Map<String, XTWOChunkedDataTransfer> codeToChunkedDataTransferMap = null;

	public NSArray<XTWOChunkedDataTransfer> getAllChunkedDataTransfers(){
		if (codeToChunkedDataTransferMap == null){
			return new NSArray<XTWOChunkedDataTransfer>();
		}
		// Returns a new array of the values in HashMap order, which has no defined ordering.
		return new NSArray(codeToChunkedDataTransferMap.values());
	}

	public XTWOChunkedDataTransfer getChunkedDataTransferForCode(String code){
		if (codeToChunkedDataTransferMap == null){
			return null;
		}else{
			return codeToChunkedDataTransferMap.get(code);
		}
	}

	public void addChunkedDataTransfer(XTWOChunkedDataTransfer value){
		if (codeToChunkedDataTransferMap == null){
			codeToChunkedDataTransferMap = new HashMap<String, XTWOChunkedDataTransfer>();
		}
		// A transfer whose code is already present replaces the old entry without closing it; a
		// null value throws.
		codeToChunkedDataTransferMap.put(value.getCode(), value);
	}

	public void closeChunkedDataTransferForCode(String code){

		// try to close also the related file if it is still opened
		XTWOChunkedDataTransfer cdf = getChunkedDataTransferForCode(code);
		if (cdf==null){
			// An unknown code throws an Error, not an Exception, so catch blocks for Exception
			// will not stop it.
			throw new Error("the chunked data transfer for the code '" + code + "' was not able to be found in order to close it.");
		}

		boolean result = cdf.close();
		if (!result && cdf!=null){
			log.error("File " + cdf.getFile().getName() + " with code "+ cdf.getCode() + " incomplete transfer!");
		}

		// The entry is removed whether close() reported success or not; if close() throws, the
		// entry stays.
		codeToChunkedDataTransferMap.remove(code);

	}


	public void closeAllChunkedDataTransfers(){

		if (codeToChunkedDataTransferMap != null){
			Iterator<XTWOChunkedDataTransfer> iterator = codeToChunkedDataTransferMap.values().iterator();
			while (iterator.hasNext()){
				XTWOChunkedDataTransfer cdt = iterator.next();
				// close() results are not checked here, unlike closeChunkedDataTransferForCode.
				cdt.close();
			}
		}
		// The map is dropped, so getAllChunkedDataTransfers returns an empty array until a new
		// transfer is added.
		codeToChunkedDataTransferMap = null;
	}

}
