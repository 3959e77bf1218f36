/*
 * Base class for back-office pages. It caches per-page state on first use: the site container from
 * the session, the editing language, the signed-in user's privileges, and Traversing wrappers for
 * the current containers. Permission checks use the VWUserPrivileges record when one exists and
 * otherwise fall back to flags on the user. canEditCurrentContainer picks which check applies from
 * the current container's direct action. Actions that change data save through editingContext(),
 * clear the page cache and call resetVars(), so subclasses refetch by overriding resetVars and
 * initPage.
 */
package it.belmedor.xtro.appserver.admin;

import com.ibm.icu.text.SimpleDateFormat;
import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.appserver.ERXResponse;
import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXEOControlUtilities;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTPageCache;
import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.XTSession;
import it.belmedor.xtro.steam.traversing.Traversing;
import it.belmedor.xtro.steam.traversing.TraversingFactory;
import it.belmedor.xtro.utilities.XTClass;
import it.belmedor.xtro.vw.eo.VWUserPrivileges;
import it.xpro.edit.ext.ContainerData;
import it.xpro.edit.ext.ImageProcessor;

import java.io.File;
import java.util.InputMismatchException;

import org.apache.log4j.Logger;

public class BaseBEComponent extends ERXComponent {
	protected XTContainer freeNumber;
	private String theSEOURL;

	public BaseBEComponent(WOContext context) {
		super(context);
	}

	/**
	 * Looked up under the site as a MULTIMEDIA_CONTENT container named FreeNumber. A null result
	 * is not cached, so the lookup repeats on the next call.
	 */
	public XTContainer freeNumber() {
		if( freeNumber == null )
			freeNumber = vwsite().firstContainer(null, XTClass.MULTIMEDIA_CONTENT.name(), "FreeNumber");
		return freeNumber;
	}
	

	/**
	 * Drops everything before the first slash of the container's SEO URL and appends a slash:
	 * "host/a/b" gives "/a/b/", and a URL with no slash gives "/". A null URL returns null and is
	 * looked up again on the next call. changeEditLanguageCode clears the cached value.
	 */
	public String theSEOURL() {
		if( theSEOURL == null ) {
			String seoURL = container().theSEOURL(languageCode());
			if( seoURL != null ) {
				int slashIndex = seoURL.indexOf("/");
				if( slashIndex >= 0 )
					seoURL = seoURL.substring(slashIndex);
				else
					seoURL = ""; 
			}
			theSEOURL = seoURL;
		}
		return  theSEOURL != null ? theSEOURL+"/" : null;
	}
	
	/**
	 * Current time as fourteen digits, year through seconds, with no separators.
	 */
	public String timestamp() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new NSTimestamp());
	}
	
	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		// Messages are cleared only after rendering, so a message set by fail or success appears
		// on the next render and then disappears.
		super.appendToResponse(response, context);
		this.error = null;
		this.success = null;
	}	

	public boolean indexIsZero() { return index == 0 ? true : false; }

	/**
	 * index counts from zero, so these methods test the 1-based position: indexModule3 is true at
	 * index 2, 5, 8 and so on.
	 */
	public boolean indexModule2() { return (index+1) % 2 == 0 ? true : false; }

	public boolean indexModule3() { return (index+1) % 3 == 0 ? true : false; }

	public boolean indexModule4() { return (index+1) % 4 == 0 ? true : false; }

	public boolean indexModule5() { return (index+1) % 5 == 0 ? true : false; }

	public boolean indexModule6() { return (index+1) % 6 == 0 ? true : false; }

	public int index = 0;	

	/**
	 * Init what has to be inited by this generic superclass.
	 * Subclasses override it as needed.
	 */
	public void initPage() {
		
	}
	
	/**
	 * The first keyword found in the lower-cased direct action wins, so an action containing both
	 * "eventi" and "servizi" uses flagEventi. Any exception leaves the result false, including a
	 * null current container or a null direct action.
	 */
	public boolean canEditCurrentContainer() {
		boolean canEditCurrentContainer = false;
		try {
			String directAction = currentContainer().theDirectAction();
			if(directAction.toLowerCase().contains("eventi") ) 
				canEditCurrentContainer = flagEventi();
			else if(directAction.toLowerCase().contains("service") || directAction.toLowerCase().contains("servizi"))
				canEditCurrentContainer = flagService();
			else if(directAction.toLowerCase().contains("promozi"))
				canEditCurrentContainer = flagPromozioni();
			else 
				canEditCurrentContainer = userPrivileges() == null ? flagContentsManager() : userPrivileges().theUser().isAdminUser();
		} catch(Exception e) {}
		return canEditCurrentContainer;
	}
	
	/**
	 * Runs XTContainer.Delete and saves, then deletes the container object itself and saves again.
	 * It then clears the page cache and calls resetVars so the page refetches its data.
	 */
	public WOActionResults deleteCurrentContainerAction() {
		XTContainer.Delete(currentContainer);
		
		editingContext().saveChanges();
		editingContext().deleteObject(currentContainer);
		editingContext().saveChanges();
		
		clearXTPageCache();
		resetVars();
		return null;
	}
	
	/*
	 * Override this as needed, to force refetch of useful data
	 */
	public void resetVars() {}			
	
	public String error;
	/**
	 * Stores the message for the next render and returns null so the action stays on the current
	 * page. success works the same way, and appendToResponse clears both messages.
	 */
	public WOActionResults fail(String error) {
		this.error = error;
		return null;
	}
	
	public String success;
	public WOActionResults success(String message) {
		this.success = message;
		return null;
	}		


	public void clearXTPageCache() { BaseBEComponent.clearXTPageCache(vwsite()); }
	
	/**
	 * For an alias, the copy is made from the aliased container inside that container's own
	 * parent. The copy is then moved under the alias's parent. If the move throws
	 * InputMismatchException, the copy stays where it was created.
	 */
	public XTContainer newContainer(XTContainer template) {
		boolean isAlias = false;
		XTContainer parentContainer = null;
		if( template.aliasContainer() != null ) {
			parentContainer = template.container();
			template = template.aliasContainer();
			isAlias = true;
		}
		XTContainer newContainer = template.duplicate(template.container(), 0, 10);
		// Brings the duplicate into the template's editing context so the flag and hit-count
		// changes below are saved there.
		newContainer =  newContainer.localInstanceIn(template.editingContext());
		newContainer.setFlagTemplate(false);
		newContainer.setFlagTestPublished(false);
		newContainer.setTheHitCount(0L);
		newContainer.editingContext().saveChanges();
		
		if( isAlias ) {
			try {
				newContainer.moveTo(parentContainer);
			} catch (InputMismatchException e ) {
				
			} 
		}
		clearXTPageCache();
		return newContainer;
	}
	
	public static final Logger log = Logger.getLogger(BaseBEComponent.class);
	
	
	protected void processImage(String filepath, String filename, XTContainer container) {
		processImage(filepath, null, null, filename, container);
	}	
	
	/**
	 * Processing runs only when the main file exists and each given thumb or icon path also
	 * exists; a null thumb or icon counts as present. A null filepath returns silently, while any
	 * other missing file is logged.
	 */
	protected void processImage(String filepath, String thumb, String icon, String filename, XTContainer container) {
		if( filepath == null )
			return;
		
		File f = new File(filepath);
		boolean validThumb = thumb == null || new File(thumb).exists();
		boolean validIcon = icon == null || new File(icon).exists();

		if( f.exists() && validIcon && validThumb ) {

			ImageProcessor proc = new ImageProcessor(container);	
			proc.process(filepath, thumb, icon, filename, languageCode());
			
		} else {
			log.error("File non found "+f.getAbsolutePath());
		}
	}

	
	////////////////////////////////////////////////////////////////////////////
	// LANGUAGE CODES
	////////////////////////////////////////////////////////////////////////////	
	private String languageCode = null;
	private NSArray<String> languageCodes;
	private Boolean isMultilanguage;
	
	/**
	 * Taken from the session's admin language on first call. Without a session it stays null and
	 * is retried on the next call.
	 */
	public String languageCode() {
		if( languageCode == null && hasSession() )
			languageCode = mySession().adminLanguageCode();
		return languageCode; 
	}
	
	/**
	 * Splits the site's comma-separated codes: "it,en" gives two codes, which makes
	 * isMultilanguage true. setVwsite clears both cached values.
	 */
	public NSArray<String> languageCodes() {
		if( languageCodes == null && vwsite().theLanguageCodes() != null )
			languageCodes = new NSArray<String>(vwsite().theLanguageCodes().split(","));
		return languageCodes;
	}
	
	public Boolean isMultilanguage() {
		if( isMultilanguage == null ) { 
			isMultilanguage = languageCodes() != null && languageCodes().count() > 1;
		}
		return isMultilanguage;
	}
	
	/**
	 * resetVars runs before initPage so subclasses drop data fetched for the old language before
	 * reinitialising. The session keeps the choice for later pages.
	 */
	public WOActionResults changeEditLanguageCode(String lang) {
		languageCode = lang;
		theSEOURL = null;
		mySession().setAdminLanguageCode(lang);
		resetVars();
		initPage();
		return this;
	}
	
	
	
	/////////////////////////////////////////////////////////////////////////////////////
	/// PRIVILEGES HANDLING
	/////////////////////////////////////////////////////////////////////////////////////
	protected Traversing vs;
	protected Traversing csc;
	protected Traversing cc;
	protected XTUser user;	
	protected VWUserPrivileges userPrivileges;	
	protected XTContainer currentSubContainer;
	protected XTContainer currentContainer;
	
	public WOActionResults previousPage;
	
	/**
	 * A cached Traversing for vwsite
	 */
	public Traversing vs() {
		// Built with whatever user is set at the first call. setUser does not clear this cache or
		// the cc and csc caches, so the user must be set before the first call.
		if( vs == null )
			vs = TraversingFactory.create(vwsite(), user());
		return vs;
	}

	/**
 	 * A cached Traversing for currentSubContainer
	 */
	public Traversing csc() {
		if( csc == null )
			csc = TraversingFactory.create(currentSubContainer(), user());
		return csc;
	}
	
	/*
	 * Return a traversing for currentContainer
	 */
	public Traversing cc() {
		if( cc == null )
			cc = TraversingFactory.create(currentContainer(), user());
		return cc;
	}
	
	
	/**
	 * Return the user
	 */
	public XTUser user() {
		return user;
	}

	/**
	 * Privileges are fetched only for the first user set. If the fetch throws, userPrivileges
	 * stays null and the flag methods fall back to the user's own flags.
	 */
	public void setUser(XTUser user) {
		this.user = user;
		if (userPrivileges == null) {
			try {
				userPrivileges = VWUserPrivileges.fetchRequiredVWUserPrivileges(editingContext(), VWUserPrivileges.THE_USER.is(user));
			} catch (Exception e) {

			}
		}
	}
	
	/**
	 * True for admins, or when extraField001 reads "true" ignoring case; null or any other text
	 * counts as false. The next three methods do the same with extraField002 to extraField004.
	 */
	public boolean flagContentsManager() {
		if (user() != null && user().extraField001() != null && Boolean.parseBoolean(user().extraField001()) 
				|| (user() != null && user().isAdminUser()) )
			return true;
		return false;
	}
	
	/**
	 * True only when no privileges record exists and the user passes flagContentsManager.
	 */
	public boolean isAdminContentsManager() {
		return userPrivileges() == null ? flagContentsManager() : false;
	}
	
	public boolean flagNewsletterManager() {
		if (user() != null && user().extraField002() != null && Boolean.parseBoolean(user().extraField002()) 
				|| (user() != null && user().isAdminUser()) )
			return true;
		return false;
	}
	

	public boolean flagRequestsManager() {
		if (user() != null && user().extraField003() != null && Boolean.parseBoolean(user().extraField003()) 
				|| (user() != null && user().isAdminUser()) )
			return true;
		return false;
	}
		
	public boolean flagPromozioniAttiveManager() {
		if (user() != null && user().extraField004() != null && Boolean.parseBoolean(user().extraField004()) 
				|| (user() != null && user().isAdminUser()) )
			return true;
		return false;
	}
	
	public boolean flagAdminLevel() {
		if (user() != null && user().isAdminUser()) 
			return true;
		return false;
	}	
	
	
	/**
	 * Return VWUserPrivileges
	 */
	public VWUserPrivileges userPrivileges() {
		return userPrivileges;
	}
	
	/**
	 * Each of these four methods reads its flag from the privileges record when one exists, and
	 * otherwise falls back to flagContentsManager.
	 */
	public boolean flagHomepage() {
		if( userPrivileges() == null )
			return flagContentsManager();
		return userPrivileges().flagHomepage();
	}
	
	public boolean flagService() {
		if( userPrivileges() == null ) {
			return flagContentsManager();
		}
		return userPrivileges().flagService();
	}
	
	public boolean flagEventi() {
		if( userPrivileges() == null ) {
			return flagContentsManager();
		}
		return userPrivileges().flagEventi();
	}
	
	public boolean flagPromozioni() {
		if( userPrivileges() == null ) {
			return flagContentsManager();
		}
		return userPrivileges().flagPromozioni();
	}		

	/**
	 * Return currentSubContainer
	 */
	public XTContainer currentSubContainer() {
		return currentSubContainer;
	}

	/**
	 * Set currentSubContainer (and reset csc traversing)
	 */
	public void setCurrentSubContainer(XTContainer currentSubContainer) {
		this.currentSubContainer = currentSubContainer;
		csc = null;
	}

	/**
	 * Return currentContainer
	 */
	public XTContainer currentContainer() {
		return currentContainer;
	}
	
	/**
	 * Set currentContainer and clear the cc cached Traversing 
	 * 
	 * @param currentContainer
	 */
	public void setCurrentContainer(XTContainer currentContainer) {
		this.currentContainer = currentContainer;
		cc = null;
	}	
	
	/**
	 * Returns an explicitly set previousPage first. Failing that, it sends a 301 redirect to the
	 * request's referer, and otherwise re-renders the current page.
	 */
	public WOActionResults gotoPreviousPage() {
		if( previousPage != null )
			return previousPage;
		
		String referer = context().request().headerForKey("referer");
		if( referer != null ) {
			ERXResponse redir = new ERXResponse("redir", 301);
			// setHeader takes the header value first and the header name second.
			redir.setHeader(referer, "Location");
			return redir;
		}
		
		return context().page();
	}
	
	
	
	
		
	private EOEditingContext editingContext;
	private XTContainer container;
	private XTContainer vwsite;
	private EOQualifier dealerSiteChildrenQualifier;
	
	
	/**
	 * Get the editing context to use with this page
	 */
	public EOEditingContext editingContext() {
		// Each page creates its own editing context on first use, unless one was injected through
		// setEditingContext.
		if( editingContext == null ) {
			editingContext = ERXEC.newEditingContext();
		}
		
		return editingContext;
	}
	

	/**
	 * Method to set the EC.
	 * 
	 * @param editingContext
	 */
	public void setEditingContext(EOEditingContext editingContext) {
		this.editingContext = editingContext;
	}
	
	/**
	 * The container in action, for instance a content 
	 */
	public XTContainer container() {
		return this.container;
	}

	public void setContainer(XTContainer container) {
		this.container = container;
	}
	
	/**
	 * The session's site is copied into this page's editing context so it can be related to
	 * objects saved here. With no session or no site it stays null and is retried on the next
	 * call.
	 */
	public XTContainer vwsite() {
		if( vwsite == null && mySession() != null ) // mySession() is null when there is no session
			vwsite = mySession().vwsite() != null ? mySession().vwsite().localInstanceIn(editingContext()) : null;	
		
		return vwsite;
	}
	
	
	public EOQualifier dealerSiteChildrenQualifier() {
		if( dealerSiteChildrenQualifier == null && vwsite() != null ) {
			// Matches containers whose site URL equals the site's name. It is built once per page.
			dealerSiteChildrenQualifier = XTContainer.THE_SITE_URL.is(vwsite().theName());
		}
		return dealerSiteChildrenQualifier;
	}	
	
	
	public ContainerData dataSite = null;	
	
	
	
	/**
	 * Clears cached pages only for minisites and their children. The cache is keyed by the
	 * minisite's name, which for a child comes from its top container.
	 */
	public static void clearXTPageCache(XTContainer target) {
		if( target == null )
			return;
		
		if( target.flagMinisite() || target.flagMinisiteChild() ) {
			String name = target.flagMinisite() ? target.theName() : target.theTopContainer().theName();
			XTPageCache.clearPageCache(name, null);

		}
	}
		
	
	/**
	 * Also updates the session and drops the language caches so they are rebuilt from the new
	 * site.
	 */
	public void setVwsite(XTContainer vwsite) {
		this.vwsite = vwsite;
		mySession().setVwsite(vwsite);
		languageCodes = null;
		isMultilanguage = null;
	}		
	
	
	public XTSession mySession() {
		if( hasSession() )
			return (XTSession)super.session();
		return null;
	}
	
	

	public String liClass() {
		// Returns "active" when the menu entry's container equals the current container by
		// eoEquals, and null otherwise.
		return container() != null && currentContainer() != null && ERXEOControlUtilities.eoEquals(container(), currentContainer()) ? "active" : null;
	}
	

	private Boolean enableCookiesManagement;
	
	
	public Boolean enableCookiesManagement() {
		// Read once per page from the it.vw.enableCookiesManagement property, with false as the
		// default.
		if( enableCookiesManagement == null )
			enableCookiesManagement = (Boolean)XTProperty.valueOf("it.vw.enableCookiesManagement", false);
		return enableCookiesManagement;
	}
	
}
