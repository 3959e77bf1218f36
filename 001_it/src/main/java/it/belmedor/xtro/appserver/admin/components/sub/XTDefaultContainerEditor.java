/*
 * Backs a WebObjects admin component that edits one container record in the session's admin
 * language. Actions change the record, save it through XTContainer.Save and then either redirect
 * to the edit direct action or return null so the same page is redrawn. After each save,
 * saveRecord runs SEO URL autogeneration in a separate editing context. Many values are computed
 * once and cached on the component, and setInEditingRecord clears only some of these caches. The
 * parent supplies the write, read and access permissions through setters, and saving, deleting and
 * publishing check the write permission.
 */
package it.belmedor.xtro.appserver.admin.components.sub;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSLog;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.appserver.ERXRedirect;
import er.extensions.appserver.ERXResponse;
import er.extensions.appserver.ERXSession;
import er.extensions.appserver.ERXWOContext;
import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXQ;
import er.extensions.eof.ERXS;
import er.extensions.foundation.ERXFileUtilities;
import er.extensions.foundation.ERXMutableURL;

import it.belmedor.extensions.XPLanguageServices;
import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTContainerAction;
import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.XTUIStore;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.XTUsersGroup;
import it.belmedor.xtro.XTUsersGroupQualifier;
import it.belmedor.xtro.appserver.XTContainerBrowser;
import it.belmedor.xtro.appserver.XTProductsBrowser;
import it.belmedor.xtro.appserver.XtroSession;
import it.belmedor.xtro.appserver.admin.XTBEDirectAction;
import it.belmedor.xtro.appserver.admin.tools.ContainerData;
import it.belmedor.xtro.appserver.admin.tools.XTContainerAliasSelector;
import it.belmedor.xtro.appserver.admin.tools.XTNewsletterConverter;
import it.belmedor.xtro.appserver.interfaces.XtroApplication;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.helper.XTContainerHelper;
import it.belmedor.xtro.newsletter.XTNewsletter;
import it.belmedor.xtro.utilities.XTContainerCopy;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;
import it.belmedor.xtro.utilities.XTWOUtilities;
import it.belmedor.xtro.utilities.XtroProperties;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class  XTDefaultContainerEditor extends ERXComponent {
	
	/**
	 * Loaded from the edited record on first access. setInEditingRecord does not reset it, so it
	 * stays tied to the first record this component read it from.
	 */
	private XTUIStore theUIStore;
	private Integer iframeHeight;
	
	public XTDefaultContainerEditor(WOContext context) {
		super(context);
	}

	@Override
	public ERXSession session() {
		return (ERXSession)super.session();
	}

	public XTUIStore theUIStore()
	{
		if(theUIStore==null)
			theUIStore = inEditingRecord().theUIStore();

		return theUIStore;
	}

	/**
	 * A null lock flag counts as unlocked, so the first toggle sets it to true. Nothing is saved
	 * here, and returning null redraws the page with the change still pending.
	 */
	public WOActionResults toggleLock() {
		XTContainer c = inEditingRecord();
		if(c.flagLock()!=null && c.flagLock())
			c.setFlagLock(false);
		else
			c.setFlagLock(true);
		return null;
	}

	/**
	 * Resolved in order: a stored image height for multimedia content, then the measured height of
	 * an existing non-SVG thumbnail file, then the inherited default thumbnail height. A margin of
	 * 5 is added to the first two, so a stored height of 300 gives 305. Any exception is printed
	 * and the code falls through to the default. The result is cached for the life of the
	 * component.
	 */
	public Integer iframeHeight() {
		if(iframeHeight==null) {
			LocalizedMultimediaContent mc = inEditingRecord().multimediaContentForLanguage(languageCode());
			if(mc!=null)
				try {
					if(mc.isMultimedia()) {
						// When multimedia content has no stored height, execution continues to the
						// thumbnail check below.
						if(mc.theImageHeight()!=null)
							this.iframeHeight = mc.theImageHeight().intValue()+5;
						if(this.iframeHeight!=null)
							return this.iframeHeight;
					}
					// SVG files are excluded here and leave the height to the inherited default.
					if(mc.isInternetImage() && !"svg".equalsIgnoreCase(mc.theExtension())) {
						String path = mc.theThumbPath();
						if(path!=null && new File(path).exists()) {
							Dimension d = AppSupport.imageDimension(path);
							if(d!=null) {
								this.iframeHeight = d.height+5;
								return this.iframeHeight;
							}
						}
					}
				}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		// Reached when there is no content in this language, when neither branch yielded a height,
		// or after an exception.
		if(iframeHeight==null)
			iframeHeight = inEditingRecord().theDefaultImageThumbHeightInherited();
		return iframeHeight;
	}

	/**
	 * The alias link is cleared and saved at once, using the edit flags held in containerData().
	 */
	public WOActionResults removeAlias() {
		inEditingRecord().setAliasContainerRelationship(null);
		XTContainer.Save(inEditingRecord(),containerData());
		return null;		
	}

	public WOActionResults openAliasWindow() {
		XTContainerAliasSelector p = (XTContainerAliasSelector)pageWithName(XTContainerAliasSelector.class.getName());
		p.setInEditingRecord(inEditingRecord());
		return p;
	}

	/**
	 * The copy goes through saveRecord, so it is persisted only when the user has write
	 * permission.
	 */
	public WOActionResults takeContentFromMainLanguage() {
		inEditingRecord().takeContentFromMainLanguageAction(languageCode());
		return saveRecord();
	}


	/**
	 * Bound by the page to choose the copy source. takeContentFromSelectedLanguage resets it after
	 * each copy.
	 */
	public String sourceLanguageCode = null;
	private NSArray<String> _languageCodes;
	private NSArray<String> allLanguageCodes;
	public String currentString;

	/**
	 * Clearing containerData makes the next save build a new ContainerData from the record that
	 * now holds the copied content.
	 */
	public WOActionResults takeContentFromSelectedLanguage() {
		inEditingRecord().takeContentFromMainLanguageAction(sourceLanguageCode,languageCode());
		this.containerData = null;
		this.sourceLanguageCode = null;
		return saveRecord();
	}


	private String selectedTab;

	/**
	 * The tab id is compared case-insensitively. selectedTab() never returns null, so the false
	 * branch is not reached through the getter.
	 */
	public boolean tabAddressMapSelected() {
		return selectedTab()!=null ? selectedTab().equalsIgnoreCase("tab-address-map") : false;
	}

	public boolean showAllowSEOURLOptions() {
		if(inEditingRecord().isSite())
			return true;
		return inEditingRecord().container().flagAllowChildrenSEOURLInherited();
	}

	/**
	 * Keeps each configured language whose privilege entry "languages.<code>" is true, then drops
	 * the current admin language. For example, with ITA, ENG and FRA configured, only ITA and ENG
	 * allowed, and ITA as admin language, the result is [ENG]. Each privilege value must be a
	 * Boolean, because the cast unboxes it. The list is cached per component.
	 */
	public NSArray<String> languageCodes() {
		if(this._languageCodes==null) {
			NSMutableArray<String> langs = new NSMutableArray();
			NSArray<String> _l = AppSupport.LanguageCodes().mutableClone();
			for(String s : _l) {
				boolean valid = false;
				valid = (boolean)xtroSession().privileges().valueForKey("languages."+s);
				if(valid)
					langs.add(s);
			} 
			langs.remove(xtroSession().adminLanguageCode());
			this._languageCodes = langs.immutableClone();
		}
		return this._languageCodes;
	}

	/**
	 * Same as languageCodes but without the privilege filter. Only the current admin language is
	 * removed.
	 */
	public NSArray<String> allLanguageCodes() {
		if(this.allLanguageCodes==null) {
			NSMutableArray<String> langs = AppSupport.LanguageCodes().mutableClone();
			langs.remove(xtroSession().adminLanguageCode());
			this.allLanguageCodes = langs.immutableClone();
		}
		return this.allLanguageCodes;
	}

	/**
	 * Changes the session's admin language, then opens a new browser page on the same record, so
	 * every per-component cache starts empty.
	 */
	public WOActionResults selectLanguageCodeAction() {
		xtroSession().setAdminLanguageCode(this.currentString);
		XTContainerBrowser page = pageWithName(XTContainerBrowser.class);
		page.putInEditingRecord(inEditingRecord());
		return page;
	}

	public String selectedTab() {
		if(this.selectedTab==null)
			this.selectedTab = "tab-container";
		return selectedTab;
	}

	public void setSelectedTab(String selectedTab) {
		this.selectedTab = selectedTab;
	}

	public WOActionResults doNothing() {
		return null;
	}


	/**
	 * True only when the EnableContainerAction property is true and the record exists and has a
	 * page. A missing property counts as false.
	 */
	public boolean enableContainerAction() {	
		Boolean uiValue = (Boolean)xtroSession().propertyFactory().valueForKey("EnableContainerAction");
		return uiValue!=null && uiValue && inEditingRecord()!=null && inEditingRecord().hasPage();
	}

	/**
	 * A missing property counts as false and gives true. When the property is true, a record
	 * without a page gives its allowKeywords value, and a record with a page gives false.
	 */
	public boolean dontEnableContainerAction() {	
		Boolean tabSeo = (Boolean)xtroSession().propertyFactory().valueForKey("EnableContainerAction");
		if(tabSeo == null) {
			tabSeo = false;
		}
		if(tabSeo && !inEditingRecord().hasPage()) {
			return inEditingRecord().allowKeywords();
		}
		return !tabSeo;
	}

	/**
	 * Serializes the record with the exportAll and exportHexData flags. The protocol and host of
	 * the current request form the base URL. The JSON is sent as an attachment named after the
	 * lowercased alphanumeric id, for example "abc12.json".
	 */
	public WOActionResults exportJSONExchangeAction()
	{
		String host = XTWOUtilities.host(ERXWOContext.currentContext().request());
		String protocol = XTWOUtilities.protocol(ERXWOContext.currentContext().request());
		ERXResponse r = new ERXResponse();
		JSONObject o = XTContainerHelper.toExchangeJSON(this.inEditingRecord, this.exportAll, this.exportHexData, protocol+host);
		String fileName = inEditingRecord().alphanumericID().toLowerCase()+".json";
		String contentType = "application/json";
		// WOMessage.setHeader takes the value first and the header name second.
		r.setHeader(contentType, "Content-Type");
		r.setHeader("attachment; filename=\""+fileName+"\"", "content-disposition");
		r.setContent(o.toString());
		return r;
	}
	/**
	 * Export options bound from the export form.
	 */
	public boolean exportAll;
	public boolean exportHexData;
	public String imageToFetchURL;
	public boolean imageToFetchReplaceTitle = true;


	/**
	 * Filled by theMultimediaContentThumbUrl together with theMultimediaContentElementName and
	 * isInternetImage.
	 */
	private String theMultimediaContentThumbUrl; //cache

	/**
	 * Reads the file at importFilepath and parses it as a JSON object first, then as a JSON array.
	 * A parse or read failure leaves that form null. If neither form parses, or the file does not
	 * exist, the method returns null. On success a container is created under the edited record in
	 * a new editing context, as the local admin user, and saved. The response is a 301 to the edit
	 * direct action for the new id. The finally block clears importFilepath on every path, so each
	 * uploaded path is used only once.
	 */
	public WOActionResults importJSONAction()
	{
		if(this.importFilepath!=null) {
			try {
				File f = new File(this.importFilepath);
				JSONObject initData = null;
				JSONArray arrayData = null;
				if(f.exists())
					try {
						initData = new JSONObject(ERXFileUtilities.stringFromFile(f));
					} catch (JSONException e) {
						initData = null;
					} catch (IOException e) {
						initData = null;
					}
				if(initData!=null) {
					// The initial 1 is always replaced by the id of the created container.
					int newID = 1;
					EOEditingContext ec = ERXEC.newEditingContext();
					XTUser user = xtroSession().adminUser().localInstanceIn(ec);
					XTContainer pc = inEditingRecord().localInstanceIn(ec);
					pc = XTContainer.createContainer(pc,initData,user);	
					newID = pc.idXTContainer();
					ec.saveChanges();
					ec.dispose();

					ERXResponse resp = new ERXResponse(301);
					// The Location is an absolute path on the same host that carries the session
					// id, so the edit page opens in the current admin session.
					resp.setHeader("/Apps/WebObjects/"+application().name()+".woa/wa/"+XTBEDirectAction.class.getSimpleName()+"/edit?id="+newID+"&wosid="+session().sessionID(), "Location");
					return resp;
				}
				// Reached only when the object parse failed, so the same file is read a second
				// time as an array.
				if(f.exists())
					try {
						arrayData = new JSONArray(ERXFileUtilities.stringFromFile(f));
					} catch (JSONException e) {
						arrayData = null;
					} catch (IOException e) {
						arrayData = null;
					}
				if(arrayData==null)
					return null;
				int newID = 1;
				EOEditingContext ec = ERXEC.newEditingContext();
				XTUser user = xtroSession().adminUser().localInstanceIn(ec);
				XTContainer pc = inEditingRecord().localInstanceIn(ec);
				pc = XTContainer.createContainer(pc,arrayData,user);	
				newID = pc.idXTContainer();
				ec.saveChanges();
				ec.dispose();

				ERXResponse resp = new ERXResponse(301);
				resp.setHeader("/Apps/WebObjects/"+application().name()+".woa/wa/"+XTBEDirectAction.class.getSimpleName()+"/edit?id="+newID+"&wosid="+session().sessionID(), "Location");
				return resp;
			}
			finally {
				this.importFilepath = null;
			}
		}
		return null;
	}

	/**
	 * The extension check ignores case, and a record with no extension in this language is not a
	 * PDF.
	 */
	public boolean isPDF() {
		String ext = inEditingRecord().theExtension(languageCode());
		return ext!=null ? ext.equalsIgnoreCase("pdf") : false;
	}

	/**
	 * The element name is set as a side effect of building the thumbnail URL, so that call must
	 * come first. It is always "iframe".
	 */
	public String theMultimediaContentElementName() {
		theMultimediaContentThumbUrl();
		return theMultimediaContentElementName;
	}

	/**
	 * For an alias, the target container is used. The URL points to the viewMultimediaContent
	 * direct action with parameters for language, container id, thumbnail mode, draft display,
	 * session id and appended content, and uses https when the current request is secure. The
	 * isInternetImage flag is taken from the content in the admin language, falling back to the
	 * alternative language, and stays null when there is none. Everything is computed once per
	 * component.
	 */
	public String theMultimediaContentThumbUrl() {
		if(this.theMultimediaContentThumbUrl==null) {

			XTContainer container = inEditingRecord();
			if(inEditingRecord().aliasContainer()!=null)
				container = inEditingRecord().aliasContainer();
			String lang = languageCode();
			theMultimediaContentElementName = "iframe";
			NSMutableDictionary<String,Object> queryDictionary = new NSMutableDictionary<String,Object>();	
			queryDictionary.setObjectForKey(lang,"lang");
			queryDictionary.setObjectForKey(container.idXTContainer().toString(), "id");
			queryDictionary.setObjectForKey("true", "thumb");	
			queryDictionary.setObjectForKey("Y", "showDraft");
			queryDictionary.setObjectForKey(session().sessionID(), "wosid");	
			queryDictionary.setObjectForKey("true", "appendContent");	
			// When this property is set, for example to "DA", the action path becomes
			// "DA/viewMultimediaContent". When it is unset, the default direct action class
			// handles the request.
			String actionClass = XtroProperties.stringForKey("it.weltelix.baseDirectActionClass"); 
			this.theMultimediaContentThumbUrl = ERXWOContext.directActionUrl(context(), (actionClass!=null?actionClass+"/":"")+"viewMultimediaContent", queryDictionary, XTWOUtilities.secure(context().request()), true);

			LocalizedMultimediaContent mc = container.multimedia(lang, XPLanguageServices.alternativeLanguageCodeForLanguage(lang));
			if(mc!=null)
			{
				boolean isInternetImage = mc.isInternetImage();
				this.isInternetImage = isInternetImage;
			}
		}
		return this.theMultimediaContentThumbUrl;
	}


	private Boolean isPublishedInCurrentLanguage;
	/**
	 * Cached until setInEditingRecord switches to a different record.
	 */
	public Boolean isPublishedInCurrentLanguage() {
		if(this.isPublishedInCurrentLanguage==null)
		{
			this.isPublishedInCurrentLanguage = inEditingRecord().isPublishedInLanguage(languageCode());
		}
		return this.isPublishedInCurrentLanguage;
	}

	/**
	 * Resolved from the current context on each call instead of being stored on the component.
	 */
	public XtroSession xtroSession() {
		return XtroSession.handler(context()); 
	}

	public XtroApplication myApplication() {
		return (XtroApplication)super.application();
	}

	public XTContainerCopy containerCopyInstance() {
		return XTContainerCopy.getInstance();
	}

	/**
	 * The root container is never duplicable. For any other record, its class must allow
	 * duplication, it must not be an alias, and a copy service instance must exist.
	 */
	public boolean allowDuplication() {

		if(getCurrentRecordIsRootContainer())
			return false;
		boolean containerCanBeDuplicated = inEditingRecord().theClass().isDuplicable() && !inEditingRecord().isAlias() && (XTContainerCopy.getInstance()!=null);
		return containerCanBeDuplicated;
	}


	private Boolean currentRecordIsRootContainer;

	/**
	 * Uses EO identity, not object identity. setRootContainer resets the cache, but a change of
	 * edited record does not.
	 */
	public Boolean getCurrentRecordIsRootContainer() {
		if(this.currentRecordIsRootContainer==null) {
			if(getRootContainer()!=null)
				this.currentRecordIsRootContainer = ERXEOControlUtilities.eoEquals(inEditingRecord(), getRootContainer());
			else
				currentRecordIsRootContainer = false;
		}
		return this.currentRecordIsRootContainer;
	}

	private Boolean hasMoreThanOneLanguage;
	/**
	 * Cached once, from the number of configured languages, regardless of the user's language
	 * privileges.
	 */
	public Boolean hasMoreThanOneLanguage() {
		if(this.hasMoreThanOneLanguage==null)
			this.hasMoreThanOneLanguage = AppSupport.LanguageCodes().count()>1;
		return this.hasMoreThanOneLanguage;
	}


	/**
	 * A record whose template flag is explicitly false gets no "reload" class. Templates and
	 * records with no flag get "reload".
	 */
	public String duplicateRecordCssClass() {
		return (inEditingRecord().flagTemplate()!=null && !inEditingRecord().flagTemplate() ? null : "reload")+" btn btn-default";
	}

	private ContainerData containerData;
	/**
	 * Built lazily for the admin language, with description, introduction, keywords, metadata and
	 * external URL editing switched off. Saves pass these flags to XTContainer.Save. The object is
	 * rebuilt after setInEditingRecord switches records or after a content copy from a selected
	 * language.
	 */
	public ContainerData containerData() {
		if(this.containerData==null) {
			this.containerData = new ContainerData(inEditingRecord,xtroSession().adminLanguageCode());
			this.containerData.editDescription = false;
			this.containerData.editIntroduction = false;
			this.containerData.editKeywords = false;
			this.containerData.editMetaDatas = false;
			this.containerData.editExternalURL = false;
		}
		return this.containerData;				
	}

	//declarations
	private Boolean showHierarchicalView = true;
	private XTContainer inEditingRecord;
	private XTContainer rootContainer;
	/**
	 * Records the SEO URL the record had when it was bound, and only for records that allow SEO
	 * URL generation.
	 */
	protected String originalSEO_URL;
	private XTUser user;
	private Boolean multimediaContentRenderable;
	private Boolean multimediaContentEditable;

	/**
	 * A null value counts as false. The field starts as true.
	 */
	public boolean showHierarchicalView() {
		return this.showHierarchicalView!=null && this.showHierarchicalView;
	}

	public void setShowHierarchicalView(Boolean showHierarchicalView) {
		this.showHierarchicalView = showHierarchicalView!=null && showHierarchicalView;
	}

	/**
	 * Needs both a record and a bound user. The lock is checked for that user, while
	 * contentEditingLocked checks only the record's own flag.
	 */
	public boolean isLocked() {
		return inEditingRecord()!=null && user()!=null && inEditingRecord().isLockedForUser(user());
	}

	public boolean contentEditingLocked () {		
		return inEditingRecord().isLocked();
	}

	public XTContainer inEditingRecord() {
		return inEditingRecord;
	}
	
	public XTContainer getRootContainer() {
		return this.rootContainer;
	}
	
	public void setRootContainer(XTContainer rootContainer) {
		this.rootContainer = rootContainer;
		this.currentRecordIsRootContainer = null;
	}

	/**
	 * Caches are cleared only when the old or new value is null or the two differ by EO identity,
	 * so binding the same record again keeps them. The record, root flag, multimedia and UI store
	 * caches are not cleared here.
	 */
	public void setInEditingRecord(XTContainer inEditingRecord) {
		if(this.inEditingRecord==null || inEditingRecord ==null || !ERXEOControlUtilities.eoEquals(inEditingRecord, this.inEditingRecord)) {
			this.containerData = null;
			this.isPublishedInCurrentLanguage = null;
			if(inEditingRecord !=null && inEditingRecord.allowSEOURLGeneration())
				this.originalSEO_URL = inEditingRecord.theSEOURL(languageCode());
		}
		this.inEditingRecord = inEditingRecord;
	}

	/**
	 * Always the session's admin language. The setter ignores its argument, so bindings can push a
	 * value without effect.
	 */
	public String languageCode() {
		return xtroSession().adminLanguageCode();
	}

	public void setLanguageCode(String languageCode) {
	}

	public XTUser user() {
		return this.user;
	}

	public void setUser(XTUser user) {
		this.user = user;
	}

	/**
	 * Uses the alias target when there is one, and looks for content in the admin language, then
	 * the alternative language, then the main language. The result also requires the edited record
	 * itself, not the alias target, to be multimedia content. With no content, the container's own
	 * renderability is used. Cached once.
	 */
	public boolean multimediaContentRenderable() {	
		if(this.multimediaContentRenderable==null) {
			XTContainer c = inEditingRecord();
			if(inEditingRecord().aliasContainer()!=null)
				c = inEditingRecord().aliasContainer();
			LocalizedMultimediaContent mc = c.multimediaContent(languageCode());
			if(mc==null)
				mc = c.multimediaContent(XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode()));
			if(mc==null)
				mc = c.multimediaContent(AppSupport.MainLanguageCode());
			if(mc!=null)
				this.multimediaContentRenderable = mc.isRenderable() && inEditingRecord().isMultimediaContent();
			else
				this.multimediaContentRenderable = c.isRenderable() && inEditingRecord().isMultimediaContent();

		}
		return this.multimediaContentRenderable;
	}

	/**
	 * Uses the same content lookup as multimediaContentRenderable, but returns false when no
	 * content is found. Cached once.
	 */
	public boolean multimediaContentEditable() {	
		if(this.multimediaContentEditable==null) {
			XTContainer c = inEditingRecord();
			if(inEditingRecord().aliasContainer()!=null)
				c = inEditingRecord().aliasContainer();
			LocalizedMultimediaContent mc = c.multimediaContent(languageCode());
			if(mc==null)
				mc = c.multimediaContent(XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode()));
			if(mc==null)
				mc = c.multimediaContent(AppSupport.MainLanguageCode());
			if(mc!=null)
				this.multimediaContentEditable = mc.isEditable() && inEditingRecord().isMultimediaContent();
			else
				this.multimediaContentEditable = false;

		}
		return this.multimediaContentEditable;
	}

	/**
	 * Requires write permission and a bound record. In normal flow, the record is saved with the
	 * containerData flags and a fresh GET of the edit page is returned. Otherwise, it is saved
	 * without flags and the page is redrawn. The finally block adds the record to the session's
	 * recent list and runs SEO autogeneration even when Save throws, before the exception
	 * propagates.
	 */
	public WOActionResults saveRecord() {
		if(userCanWrite() && inEditingRecord()!=null) {
			try {
				if(XtroSession.handler(session()).normalFlow()) {
					XTContainer.Save(inEditingRecord(),containerData());
					return this.redirectToEditPage();
				}
				XTContainer.Save(inEditingRecord(),null);
			}
			finally {
				xtroSession().addToLastUsedContainers(inEditingRecord());
				autogenerateSEOURL();
			}
			return null;
		}
		return null;
	}

	protected void autogenerateSEOURL() {
		boolean autogenerate = AppSupport.AutogenerateSEOURL();
		boolean autoredirect = AppSupport.AutoredirectSEOURL();
		if(autogenerate) {		
			inEditingRecord().editingContext().saveChanges();
			if(!inEditingRecord().allowSEOURLGeneration())
				return;
			EOEditingContext ec = ERXEC.newEditingContext();		
			XTContainer c = inEditingRecord().localInstanceIn(ec);
			// A missing property defaults to false, so by default the language code is not
			// prepended.
			boolean prepend = (boolean)XTProperty.valueOf("it.seo.prepend-language-code."+languageCode(), false); 
			String seourl = c.theSEOURL(languageCode(),prepend);
			XTContainerAction action = null;
			try {
				// an existing action for this URL means there is nothing to generate
				action = XTContainerAction.fetchRequiredXTContainerAction(ec,XTContainerAction.THE_URL.is(seourl));
			}
			catch(NoSuchElementException ex) {
				if(!autoredirect && seourl!=null) {					
					EOQualifier q = ERXQ.and(
							XTContainerAction.THE_CONTAINER.is(c),
							XTContainerAction.THE_LANGUAGE_CODE.is(languageCode()),
							XTContainerAction.THE_DIRECT_ACTION_NAME.is(c.theDirectAction()),
							XTContainerAction.FLAG_AUTOGENERATED.isTrue()
							);
					// Sorted by ascending priority, so index 0 is the matching action with the
					// smallest priority value.
					NSArray<XTContainerAction> actions = XTContainerAction.fetchXTContainerActions(ec, q, (NSArray)ERXS.ascs(XTContainerAction.THE_PRIORITY_KEY));
					if(actions.count()>0)
						action = actions.objectAtIndex(0);
					else
					{
						action = XTContainerAction.createXTContainerAction(ec,true,c,languageCode());
						if(action!=null)
							action.setThePriority(100);
					}
					if(action!=null)
						action.setTheURL(seourl);
					// If saving fails, a newly created action is deleted and the context saved again;
					// an existing action keeps its stored URL.
					try {
						ec.saveChanges();
						ec.dispose();
					} catch (Exception e) {
						log.error("Unable to save the autogenerated SEO action for "+seourl, e);
						// More than one match means an existing action was updated, so its change
						// is reverted. Otherwise the new action is deleted.
						if(action!=null && actions.count()>0) {
							ec.revert();
							ec.dispose();
						}
						else if(action!=null) {
							ec.deleteObject(action);
							ec.saveChanges();
							ec.dispose();
						}
					}
					return;
				}
				return;
			}
		}
	}

	/**
	 * The property can override the component name, and the literal is used when it is absent.
	 */
	public String editXTContainerPropertiesComponentName() {
		return XtroProperties.stringForKeyWithDefault("it.weltelix.editXTContainerPropertiesComponentName", "BSEditXTContainerProperties");
	}

	public String editXTContainerComponentName() {
		return XtroProperties.stringForKeyWithDefault("it.weltelix.editXTContainerComponentName", "BSEditXTContainer");
	}

	/**
	 * Requires write permission and assumes the current page is an XTContainerBrowser. Builds a
	 * relative URL to the edit direct action, with host and protocol removed, and adds rid,
	 * navbar=off and the session id as needed. A non-deletable class redirects to the page's root
	 * container with an alert. Otherwise, the redirect goes to the parent, or id "1" when there is
	 * no parent, after the record is deleted, saved, logged and dropped from the recent list. The
	 * response is a 302.
	 */
	public WOActionResults deleteRecordAction() {
		if(userCanWrite()) {
			XTContainerBrowser currentPage = (XTContainerBrowser)context().page();
			ERXResponse redirect = new ERXResponse(302);
			ERXMutableURL murl = new ERXMutableURL();
			try {
				// If the URL is malformed, the error is only printed, and the query parameters
				// below are added to an empty URL.
				murl.setURL(ERXWOContext.directActionUrl(context(),XTBEDirectAction.class.getSimpleName()+"/edit",false,false));
				murl.setHost(null);
				murl.setProtocol(null);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			if(this.rootContainer!=null)
				murl.setQueryParameter("rid",this.rootContainer.primaryKey());
			if(currentPage.hideNavBar)
				murl.setQueryParameter("navbar","off");
			murl.setQueryParameter("wosid",session().sessionID());
			// This root container comes from the page and is used for the alert redirect. The rid
			// parameter above comes from this component's field.
			XTContainer rootContainer = currentPage.getRootContainer();
			if(!inEditingRecord().theClass().isDeletable()) {
				//Redirect back to the root container with an alert
				murl.setQueryParameter("id",rootContainer.primaryKey());
				// The alert text and its CSS class are passed as query parameters and shown on the
				// redirected page.
				murl.setQueryParameter("alertContent", "UI.Non puoi cancellare questo contenuto");
				murl.setQueryParameter("alertClasses", "danger");
			}
			else {
				String parentId = inEditingRecord().container()!=null ? inEditingRecord().container().primaryKey() : "1";
				XTContainer.Delete(inEditingRecord());
				//Redirect back to parent container
				murl.setQueryParameter("id",parentId);
				redirect.setHeader(murl.toExternalForm(), "Location");
				XTContainer.Save(inEditingRecord(),containerData());
				//Update LOG
				NSLog.out.appendln("[DELETING]\t"+new NSTimestamp()+"\t"+XTWOUtilities.GetClientAddress(context().request())+"\t"+user().theUsername()+"\t"+inEditingRecord().idXTContainer()+"\t"+inEditingRecord().flagContainerClass());
				xtroSession().removeFromLastUsedContainers(inEditingRecord());
			}
			redirect.setHeader(murl.toExternalForm(), "Location");
			return redirect;
		}
		return null;
	}

	private static final Logger log = Logger.getLogger(XTDefaultContainerEditor.class);
	private boolean userCanRead;
	private boolean userCanWrite;
	private boolean userCanAccess;
	private String theMultimediaContentElementName;
	private Boolean isInternetImage;
	private Boolean isVideo;
	public String importFilepath;
	private NSArray<XTContainer> aliases;

	/**
	 * Inverts the published flag, then saves through saveRecord, which redirects or redraws as
	 * usual.
	 */
	public WOActionResults saveRecordAndTogglePublishing() {
		if(userCanWrite()) {
			this.inEditingRecord().setIsPublished(!this.inEditingRecord.isPublished());
			return this.saveRecord();
		}
		return null;
	}	

	/**
	 * The SNS class only serves as a presence check. If it is not on the classpath, the stack
	 * trace is printed and the page is redrawn. Otherwise a 301 goes to the SNS
	 * convertToNotification direct action with the container id and session id, in the current
	 * secure mode.
	 */
	public WOActionResults convertToNotificationAction() {
		try {
			Class.forName("it.belmedor.sns.appserver.SNS");
			NSMutableDictionary<String,Object> queryParameters = new NSMutableDictionary<String,Object>();
			queryParameters.setObjectForKey(inEditingRecord().idXTContainer(), "id");
			queryParameters.setObjectForKey(session().sessionID(), "wosid");
			String url = ERXWOContext.directActionUrl(context(), "SNS/convertToNotification", queryParameters, context().secureMode(), true);
			ERXResponse redirect = new ERXResponse(301);
			redirect.setHeader(url, "Location");
			return redirect;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Tries a class named BE_<container class>_<direct action> in the config package. If that
	 * class does not load, it falls back to properties keyed by the lowercased class and direct
	 * action, then by class alone, then by no qualifier. For example, class PAGE with action news
	 * tries BE_PAGE_news, then "...componentName.page.news", then "...componentName.page". The
	 * result can be null.
	 */
	public String customConfigComponentName() {
		String className = "it.weltelix.admin.components.config.BE_"+inEditingRecord().flagContainerClass()+"_"+inEditingRecord().theDirectAction();
		log.info("Looking for "+className);
		try {
			Class.forName(className);
			return className;
		}
		catch(Exception e) {
			className = XtroProperties.stringForKey("it.weltelix.tab-config.componentName."+inEditingRecord().flagContainerClass().toLowerCase()+"."+inEditingRecord().theDirectAction());
			if(className==null)
				className = XtroProperties.stringForKey("it.weltelix.tab-config.componentName."+inEditingRecord().flagContainerClass().toLowerCase());
			if(className==null)
				className = XtroProperties.stringForKey("it.weltelix.tab-config.componentName");
			return className;			
		}
	}


	/**
	 * Inverts the session's flow mode. A redirect to the edit page happens only when switching
	 * into normal flow, and the other direction redraws the page.
	 */
	public WOActionResults switchNormalFlow() {
		boolean normalFlow = xtroSession().normalFlow();
		xtroSession().setNormalFlow(!normalFlow);
		if(!normalFlow)
			return this.redirectToEditPage();
		return null;
	}



	/**
	 * Sends the browser to the edit direct action for the current record and admin language, with
	 * the session id included.
	 */
	protected WOActionResults redirectToEditPage() {
		ERXRedirect redirect = pageWithName(ERXRedirect.class);
		redirect.setDirectActionClass(XTBEDirectAction.class.getSimpleName());		
		redirect.setDirectActionName("edit");
		NSMutableDictionary<String,Object> queryDictionary = new NSMutableDictionary<String,Object>();
		queryDictionary.setObjectForKey(this.inEditingRecord().idXTContainer().toString(), "id");
		queryDictionary.setObjectForKey(xtroSession().adminLanguageCode(),"lang");		
		// The current time in milliseconds makes each redirect URL unique.
		queryDictionary.setObjectForKey(System.currentTimeMillis(), "ts");
		redirect.setQueryParameters(queryDictionary);
		redirect.setIncludeSessionID(true);
		return redirect;
	}


	/**
	 * Draft records get the label for saving and publishing. All other records, and a missing
	 * record, get the label for saving without publishing.
	 */
	public String localizedSaveButtonTogglePublishingLabel() {
		if(this.inEditingRecord()!=null && this.inEditingRecord().isDraft()) {
			return session().localizer().localizedStringForKey("SaveChangesPublish");
		}
		return session().localizer().localizedStringForKey("SaveChangesDontPublish");
	}

	public LocalizedMultimediaContent currentLocalizedMultimediaContent() {
		return inEditingRecord().multimediaContent(languageCode(),true);
	}

	/**
	 * Prefers the edited record's own localized content for the admin language. The alias target,
	 * or the record when there is no alias, is asked only when that content is missing.
	 */
	public boolean hasFileAttached() {
		XTContainer c = inEditingRecord();
		if(inEditingRecord().aliasContainer()!=null)
			c = inEditingRecord().aliasContainer();
		if(this.currentLocalizedMultimediaContent()!=null)
			return this.currentLocalizedMultimediaContent().hasContent();
		return c.hasTheFileAttached();
	}

	/**
	 * Uses the same lookup order as hasFileAttached, but checks whether an upload has completed.
	 */
	public boolean shouldHaveUploadedData() {
		XTContainer c = inEditingRecord();
		if(inEditingRecord().aliasContainer()!=null)
			c = inEditingRecord().aliasContainer();
		if(this.currentLocalizedMultimediaContent()!=null)
			return this.currentLocalizedMultimediaContent().hasUploadDone();
		return c.hasUploadDone();
	}

	public boolean shouldntHaveUploadedData() {
		return !shouldHaveUploadedData();
	}

	/**
	 * Deletable only when a record is bound, it is not the root container, its class allows
	 * deletion, and its deleted flag is not true. A null deleted flag counts as false.
	 */
	public boolean couldBeDeleted () {
		XTContainer ir = inEditingRecord();			
		return (ir!=null && getCurrentRecordIsRootContainer()== false && ir.theClass().isDeletable() && !(ir.flagDeleted()!=null && ir.flagDeleted()));
	}

	public Boolean allowConversionToNewsletter() {
		return XTNewsletter.sharedInstance().converter().allowConversionToNewsletter(inEditingRecord());
	}

	/**
	 * Works only when content exists in the admin language. The change is saved at once with the
	 * containerData flags.
	 */
	public WOActionResults removeContentOfSelectedLanguageAction() {
		LocalizedMultimediaContent mc = inEditingRecord().multimediaContent(languageCode());
		if(mc!=null) {
			mc.removeContent();
			XTContainer.Save(inEditingRecord(),containerData());
		}
		return null;
	}

	/**
	 * The selected record is localized into a new editing context for the converter page. When no
	 * user groups exist, a smart group is created whose qualifier matches every user email with
	 * "*", then saved. The page's group list is then reset.
	 */
	public WOActionResults createNewsletterAction() {
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer selectedRecord = inEditingRecord().localInstanceIn(ec);
		XTNewsletterConverter page = pageWithName(XTNewsletterConverter.class);
		page.selectedRecord = selectedRecord;
		NSArray<XTUsersGroup>groups = page.theUsersgroups();
		if(groups==null || groups.count()==0) {
			XTUsersGroup group = XTUsersGroup.createXTUsersGroup(ec);
			group.setFlagSmartGroup(true);
			group.setFlagEditing(false);
			group.setTheName("Tutti gli iscritti");
			XTUsersGroupQualifier qual = group.createUsersGroupQualifiersRelationship();
			qual.setTheOperator("caseInsensitiveLike");
			qual.setTheKey(XTUser.THE_EMAIL_KEY);
			qual.setTheValue("*");
			ec.saveChanges();
			page.setTheUsersgroups(null);
		}
		return page;
	}
	
	/**
	 * A null admin language or main language counts as "ITA", and the comparison ignores case. For
	 * example, admin "eng" with no main language gives true.
	 */
	public boolean notMainLanguage() {
		String currentLang = languageCode()!=null ? languageCode() : "ITA";
		String mainLang = inEditingRecord().flagMainLanguageCode()!=null ? inEditingRecord().flagMainLanguageCode() : "ITA" ;
		return !currentLang.equalsIgnoreCase(mainLang);
	}
	
	public EOEditingContext editingContext() {
		return inEditingRecord().editingContext();
	}

	/**
	 * Saves the geocoded address and clears the undo stack, so the geocoding cannot be undone from
	 * this page.
	 */
	public WOActionResults geoCodeAddress() {
		inEditingRecord().address().geocode();
		editingContext().saveChanges();
		editingContext().undoManager().removeAllActions();
		return null;
	}
	
	public boolean allowAliases() {
		return XTContainer.allowAliases();
	}	
	
	/**
	 * The alias target opens in the container browser when it has no parent, when its parent is
	 * not a meta container, or when its parent is a library. If the parent is a product catalog
	 * and the target has a product, the products browser opens with that product selected and its
	 * batch shown. Any other case, or no alias, returns null.
	 */
	public WOActionResults editAlias() {
		XTContainer container = inEditingRecord().aliasContainer();
		if(container!=null) {
			if(container.container()==null || !container.container().isMetaContainer()) {
				XTContainerBrowser p = pageWithName(XTContainerBrowser.class);
				p.putInEditingRecord(container);
				return p;
			}
			else if(container.container().isLibrary()) {
				XTContainerBrowser p = (XTContainerBrowser)pageWithName(XTContainerBrowser.class.getName());
				p.putInEditingRecord(container);
				return p;
			}
			else if(container.container().isProductCatalog() && container.product()!=null) {
				XTProductsBrowser page = pageWithName(XTProductsBrowser.class);
				page.displayGroup.setSelectedObject(container.product());
				page.displayGroup.displayBatchContainingSelectedObject();
				return page;
			}
		}
		return null;
	}
	
	/**
	 * The permission flags default to false until the parent binds them.
	 */
	public boolean userCanRead() {
		return this.userCanRead;
	}

	public void setUserCanRead(boolean aValue) {
		this.userCanRead = aValue;
	}

	public boolean userCanWrite() {
		return this.userCanWrite;
	}

	public void setUserCanWrite(boolean aValue) {
		this.userCanWrite = aValue;		
	}

	public boolean userCanAccess() {	
		return this.userCanAccess;
	}

	public void setUserCanAccess(boolean aValue) {
		this.userCanAccess = aValue;
	}

	public WOActionResults nothingAction() {
		return null;
	}	

	/**
	 * Only root users can clear the lock, and the change is not saved here.
	 */
	public WOActionResults unlockContainerAction() {
		if(user().isRoot())
			inEditingRecord().setFlagLock(false);
		return null;
	}

	/**
	 * The value is computed as a side effect of building the thumbnail URL. It stays null when no
	 * content was found for the language or its alternative.
	 */
	public Boolean isInternetImage() {
		theMultimediaContentThumbUrl();
		return this.isInternetImage;
	}

	/**
	 * Lists non-deleted containers whose alias points to the edited record, sorted by title. The
	 * list is fetched once per component.
	 */
	public NSArray<XTContainer> aliases() {
		if(aliases==null) {
			EOQualifier qualifier = ERXQ.and(
					XTQ.deleted(false),
					XTContainer.ALIAS_CONTAINER.eq(inEditingRecord())
					);
			aliases = XTContainer.fetchXTContainers(inEditingRecord().editingContext(), qualifier, (NSArray)XTS.titleAscs());
		}
		return aliases;
	}

	/**
	 * Set by the page while it iterates over aliases().
	 */
	public XTContainer currentAlias;

}
