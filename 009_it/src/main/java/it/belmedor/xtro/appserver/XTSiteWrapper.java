/*
 * Page wrapper component that holds the state shared by a site layout: the record being edited,
 * the language picker, header toggles, credits text, error messages and a file upload handler.
 * When no record is set, inEditingRecord() falls back to the session's site, and most actions work
 * on that result. A language change goes through selectLanguageAction, which stores the chosen
 * language in the session and then redirects to the back office "edit" direct action for the
 * current record. The selected language label and the credits texts are read lazily and then
 * cached on the instance. Error messages are cleared after each render, so each one is shown once.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.appserver.ERXBrowser;
import er.extensions.appserver.ERXBrowserFactory;
import er.extensions.appserver.ERXRedirect;
import er.extensions.appserver.ERXResponse;
import er.extensions.components.ERXComponent;
import er.extensions.foundation.ERXFileUtilities;
import er.extensions.foundation.ERXProperties;

import it.belmedor.extensions.XPLanguage;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.appserver.admin.XTBEDirectAction;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XTClass;
import it.xpro.edit.ext.ImageProcessor;

import java.io.File;

public class XTSiteWrapper extends ERXComponent {

	private static final long serialVersionUID = -5036805705732141128L;

	protected XTContainer						inEditingRecord;
	/**
	 * Read from the system property XT.CSS_URL when the instance is built; null when the property
	 * is unset.
	 */
	private String								_cssUrl		= System.getProperty("XT.CSS_URL");

	// PROPERTIES

	public String								currentLanguage;
	public NSArray<String>						theLanguages;

	/**
	 * Holds a language label, not a code; null means the label is read again from the session's
	 * editing language.
	 */
	private String								selectedLanguage;

	/**
	 * Displays the desired language name.
	 */
	public String selectedLanguage() {
		// Lazy fill; after selectLanguageAction sets this back to null, the next read returns the
		// label of the language just stored in the session.
		if (selectedLanguage == null)
			selectedLanguage = session().inEditingLanguage().label();
		return selectedLanguage;
	}

	/**
	 * Sets the desired language.
	 */
	public void setSelectedLanguage(String selectedLanguage) {
		this.selectedLanguage = selectedLanguage;
	}

	/** 
	 * Changes the language name and makes redirect to the edit page, if any.
	 */
	public WOActionResults selectLanguageAction() {
		// Reads the field directly rather than through the getter, and looks up the language whose
		// "label" equals it in the session's default editing context.
		final XPLanguage lang = XPLanguage.fetchRequiredXPLanguage(session()
				.defaultEditingContext(), "label", selectedLanguage);
		session().setInEditingLanguage(lang);
		// Dropping the cached label makes selectedLanguage() reflect the new session language on
		// the next render.
		selectedLanguage = null;
		// Because inEditingRecord() falls back to the session's site, the redirect happens when
		// either is set; null keeps the current page.
		if (inEditingRecord() != null) {
			final ERXRedirect page = this.pageWithName(ERXRedirect.class);
			final NSMutableDictionary<String, Object> dict = new NSMutableDictionary<String, Object>();
			// For example, a record whose id is 42 yields the query parameter id=42 on
			// XTBEDirectAction's edit action, and the session id is added to the URL so the
			// redirect stays in the same session.
			dict.setObjectForKey(inEditingRecord().idXTContainer(), "id");
			page.setDirectActionClass(XTBEDirectAction.class.getSimpleName());
			page.setDirectActionName("edit");
			page.setIncludeSessionID(true);
			page.setQueryParameters(dict);
			return page;
		} else
			return null;
	}

	public boolean showHeader = true;
	public boolean showSearchBar = true;
	public boolean showLanguageMenu = true;
	public String frameworkVersion = ERXProperties.versionStringForFrameworkNamed("VWCms");

	/**
	 * Initialised from the component's own name when the instance is built; setPageName can
	 * replace it.
	 */
	private String pageName = name();

	/**
	 * Returns <code>true</code> if the sub header should be draw. 
	 * The sub header become visible if <code>showLanguageMenu</code> 
	 * or <code>showSearchBar</code> are <code>true</code>.
	 */
	public boolean showSubHeader() {
		// moduleCMSEnabled() returns true in this class, so here the result depends only on the
		// two flags: both false gives false, and either true gives true.
		if (moduleCMSEnabled() && (showLanguageMenu || showSearchBar)) {
			return true;
		}
		return false;
	}

	// VIRTUAL PROPERTIES

	private String keyword;
	private String creditsTitle;
	private String creditsFooter;

	/**
	 * Sets the keyword to search.
	 */
	public void setKeyword(String keyword) {
		System.out.println("***************** keyword: " + keyword);
		this.keyword = keyword;
	}

	/** 
	 * Returns the keyword to search.
	 */
	public String keyword() {
		return this.keyword;
	}

	/**
	 * Returns the credits title, read from the properties.
	 */
	public String creditsTitle() {
		// Looks up the key made of XTApplication's class name plus ".creditsTitle", falling back
		// to the built-in default; the result is cached, so later calls skip the lookup.
		if (this.creditsTitle == null)
			this.creditsTitle = (String) XTProperty.valueOf(XTApplication.class.getName() + ".creditsTitle",
					"xtro&trade; by Example Studio");
		return creditsTitle;
	}

	/**
	 * Returns the credits footer, read from the properties.
	 */
	public String creditsFooter() {
		// Same lookup and caching as creditsTitle under the ".creditsFooter" key; the default
		// value is HTML markup for a link.
		if (this.creditsFooter == null)
			this.creditsFooter = (String) XTProperty.valueOf(
					XTApplication.class.getName() + ".creditsFooter",
					"<a href = \"http://www.studio.example/\" title = \"Example Studio - Website\">http://www.studio.example/</a>");
		return creditsFooter;
	}

	// convenience privates

	private boolean										relativeURLs = true;
	/**
	 * A Boolean so that null can mean unset; enableAutocomplete() turns null into false and stores
	 * it.
	 */
	private Boolean										enableAutocomplete;
	private boolean										enableGoogleMap;
	public XTContainer									currentContainer;
	/**
	 * The row counter read by oddEvenClass().
	 */
	public int											index;

	/**
	 * Only keeps the last result; validBrowser() recomputes it on every call.
	 */
	private Boolean										validBrowser;
	public String										_languageCode;


	/**
	 * Upload results consumed by addContainerAction, which clears both of them afterwards.
	 */
	public String newFilepath, newFilename;

	public XTSiteWrapper(WOContext context) {
		super(context);

		// The language list is loaded once per component instance.
		theLanguages = AppSupport.Languages();

	}

	@Override
	public XTSession session() {
		// The cast assumes the application's session class is XTSession; any other session class
		// throws ClassCastException here.
		return (XTSession) super.session();
	}

	/**
	 * Returns the session's default editing context.
	 */
	public EOEditingContext editingContext() {
		return session().defaultEditingContext();
	}

	@Override
	public void reset() {
		super.reset();
	}

	public boolean moduleCMSEnabled() {
		return true;
	}

	public String thePageName() {
		// Uses the component's name as the localization key, so the title follows the session's
		// localizer.
		return session().localizer().localizedStringForKey(this.name());
	}

	@Deprecated
	public WOActionResults search() {
		// Answers every call with status 500 and the body "error".
		return new ERXResponse("error", 500);
	}

	/**
	 * Opens the container browser on inEditingRecord(), which is the session's site when no record
	 * is set.
	 */
	public XTContainerBrowser editContent() {
		XTContainerBrowser nextPage = (XTContainerBrowser) this.pageWithName("XTContainerBrowser");
		nextPage.putInEditingRecord(inEditingRecord());
		return nextPage;
	}

	public String cssUrl() {
		return _cssUrl;
	}

	public String theOpenFlagLinkID() {
		// Prefixing the record's alphanumeric id gives each record its own element id; the plain
		// id is used only when neither a record nor a site is available.
		if (inEditingRecord() != null)
			return inEditingRecord().alphanumericID() + "_j_theOpenFlagLink";
		return "j_theOpenFlagLink";
	}

	public XTContainer inEditingRecord() {
		if (inEditingRecord != null)
			return inEditingRecord;
		else
			return session().theSite();
	}

	public String onLoadScript() {
		// The script call is emitted only for a logged-in admin user; otherwise no onload script
		// is returned.
		if (session().adminUser()!= null)
			return "checkModificationEnabledCookie();";
		return null;
	}

	public void setInEditingRecord(XTContainer newInEditingRecord) {
		inEditingRecord = newInEditingRecord;
	}

	public String pageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public boolean hasErrors() {
		// True only when the list exists and holds at least one message.
		if (errorStrings != null && !errorStrings.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	public String cssClassSelected;
	public NSArray<String> errorStrings;

	/**
	 * Clears the error messages once the page has been rendered.
	 */
	@Override
	public void appendToResponse(WOResponse aResponse, WOContext aContext) {
		// Clearing happens after the page is rendered, so messages set during the action appear in
		// this response and are gone from the next one.
		super.appendToResponse(aResponse, aContext);
		errorStrings = null;
	}

	public boolean relativeURLs() {
		return relativeURLs;
	}

	public void setRelativeURLs(boolean relativeURLs) {
		this.relativeURLs = relativeURLs;
	}

	// updateLanguage
	public WOActionResults updateLanguage() {
		// Alias kept for bindings; it behaves exactly like selectLanguageAction.
		return selectLanguageAction();
	}

	public Boolean enableAutocomplete() {
		// A null value becomes false and is stored, so later calls return the same object.
		if (this.enableAutocomplete == null)
			enableAutocomplete = false;

		return enableAutocomplete;
	}

	public void setEnableAutocomplete(Boolean newEnableAutocomplete) {
		this.enableAutocomplete = newEnableAutocomplete;
	}

	public boolean enableGoogleMap() {
		return enableGoogleMap;
	}

	public void setEnableGoogleMap(boolean newEnableGoogleMap) {
		this.enableGoogleMap = newEnableGoogleMap;
	}

	public WOActionResults editCurrentContainer() {
		// Unlike editContent, this opens the browser on the row's currentContainer rather than on
		// inEditingRecord().
		XTContainerBrowser page = (XTContainerBrowser) pageWithName(XTContainerBrowser.class.getName());
		page.putInEditingRecord(currentContainer);
		return page;
	}

	public String oddEvenClass() {
		// Index 0 gives "even" and index 1 gives "odd"; a negative odd index gives a remainder of
		// -1 and so also yields "odd".
		return ((index % 2) == 0 ? "even" : "odd");
	}

	public String currentContainerStyle() {
		return null;
	}

	public boolean hasRecentItems() {
		return session().hasLastUsedContainers();
	}

	/**
	 * Returns <code>false</code> for Internet Explorer 6 and 7.
	 */
	public Boolean validBrowser() {
		// For a non-IE browser notIE is true; for IE 8 notIE is false but newIE is true; for IE 6
		// or 7 both are false, so the result is false.
		final ERXBrowser browser = ERXBrowserFactory.factory().browserMatchingRequest(this.context().request());
		final boolean notIE = !browser.isIE();
		final boolean newIE = (browser != null
				&& browser.isIE() && !browser.isVersion6() && !browser.isVersion7());
		validBrowser = (notIE || newIE);
		return validBrowser;
	}

	public WOActionResults addContainerAction() {
		// Acts only when an upload path was posted, and creates a container only if that file
		// exists on disk.
		if (newFilepath != null) {
			File f = new File(newFilepath);
			if (f.exists()) {
				// The type is chosen from the extension of the original file name, compared
				// without case: "Photo.JPG" becomes MULTIMEDIA_CONTENT, while "report.pdf" becomes
				// FILE.
				final String ext = ERXFileUtilities.fileExtension(newFilename);
				XTClass clazz;
				if ("jpg".equalsIgnoreCase(ext) || "jpeg".equalsIgnoreCase(ext) || "png".equalsIgnoreCase(ext) || "gif".equalsIgnoreCase(ext)
						|| "svg".equalsIgnoreCase(ext))
					clazz = XTClass.MULTIMEDIA_CONTENT;
				else {
					clazz = XTClass.FILE;
				}
				// The new container is created under inEditingRecord(), which falls back to the
				// site, with the admin user passed as the second argument.
				final XTContainer container = inEditingRecord().createContainer(clazz, session().adminUser(), true);
				final ImageProcessor proc = new ImageProcessor(container);
				// The processor receives the file path, the original name and the admin's language
				// code; saveChanges then commits the new container.
				proc.process(newFilepath, newFilename, session().adminLanguageCode());
				container.editingContext().saveChanges();
			}
			// Both values are cleared even when the file was missing, so a later call does not
			// process the same upload again.
			newFilepath = null;
			newFilename = null;
		}
		return null;
	}

}
