/*
 * An admin page component that shows and edits one XTContainer record. The record is set only
 * through putInEditingRecord, which also clears some per-record caches. Template bindings read
 * values computed on first use and then cached in fields: image sizes, file URLs, language lists
 * and multimedia flags. Save actions call XTContainer.Save with a ContainerData built for the
 * session's admin language, and several then regenerate the record's SEO URL in a separate editing
 * context. Navigation actions return a new XTContainerBrowser, or another admin page, with the
 * target record put in, while import and export move container trees as JSON.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSLog;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.appserver.ERXBrowser;
import er.extensions.appserver.ERXBrowserFactory;
import er.extensions.appserver.ERXResponse;
import er.extensions.appserver.ERXWOContext;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXQ;
import er.extensions.eof.ERXS;
import er.extensions.foundation.ERXFileUtilities;
import er.extensions.qualifiers.ERXAndQualifier;

import it.belmedor.appserver.XPEditingComponent;
import it.belmedor.extensions.XPLanguage;
import it.belmedor.extensions.XPLanguageServices;
import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTContainerAction;
import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.XTUIStore;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.XTUsersGroup;
import it.belmedor.xtro.XTUsersGroupQualifier;
import it.belmedor.xtro.appserver.admin.XTBEDirectAction;
import it.belmedor.xtro.appserver.admin.XTEditingComponent;
import it.belmedor.xtro.appserver.admin.components.sub.XTDefaultContainerEditor;
import it.belmedor.xtro.appserver.admin.stats.XTSHome;
import it.belmedor.xtro.appserver.admin.tools.ColumnViewer;
import it.belmedor.xtro.appserver.admin.tools.ContainerData;
import it.belmedor.xtro.appserver.admin.tools.EditXTUIStore;
import it.belmedor.xtro.appserver.admin.tools.ImageProcessor;
import it.belmedor.xtro.appserver.admin.tools.XTContainerAliasSelector;
import it.belmedor.xtro.appserver.admin.tools.XTNewsletterConverter;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.helper.XTContainerHelper;
import it.belmedor.xtro.newsletter.XTNewsletter;
import it.belmedor.xtro.utilities.XTContainerCopy;
import it.belmedor.xtro.utilities.XTDAUtils;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;
import it.belmedor.xtro.utilities.XTWOUtilities;
import it.belmedor.xtro.utilities.XtroProperties;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.util.InputMismatchException;
import java.util.NoSuchElementException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements XTEditingComponent by mapping selectedRecord, user and languageCode onto
 * inEditingRecord, adminUser and the session's admin language. The matching setters do nothing, so
 * those values change only through putInEditingRecord and the session.
 */
public class XTContainerBrowser extends XPEditingComponent implements
		XTEditingComponent {

	private static final long serialVersionUID = 5699222863367396318L;

	/**
     * Switches the categories view on or off.
     */
    public boolean viewCategories;
    
    /**
     * Switches the brands view on or off.
     */
    public boolean viewBrands;

    public XPLanguage currentLanguage;

	/**
	 * Returns "col-tools" while the session handler reports normal flow, otherwise "hidden", so
	 * the tool column only appears in normal flow.
	 */
	public String leftColClasses() {
		return XtroSession.handler(this.session()).normalFlow() ? "col-tools" : "hidden";
	}
	
	/**
	 * The property value wins when the key is set; otherwise the given default component name is
	 * used.
	 */
	public String editXTContainerPropertiesComponentName(){
		return XtroProperties.stringForKeyWithDefault("it.weltelix.editXTContainerPropertiesComponentName", "BSEditXTContainerProperties");
	}
	
	public String editXTContainerComponentName(){
		return XtroProperties.stringForKeyWithDefault("it.weltelix.editXTContainerComponentName", "BSEditXTContainer");
	}
	
	public String centerColClasses() {
		return XtroSession.handler(this.session()).normalFlow() ? "col-edit" : "col-edit";
	}
	
	/**
	 * Regola la visibilità del drawer
	 */
	private boolean hideDrawer = false;
	
	/**
     * Gli URL del file associato al record
     */
    private String _theUrl, _theFileIconURL, _theFileURL, _theFileThumbURL; 
    
    /**
     * Cache for possibleContainersForAlias. It stays null while aliases are disabled, and
     * putInEditingRecord does not clear it.
     */
    private NSArray<XTContainer> _possibleContainersForAlias;
    
    /**
     * Image size and quality overrides. Null means "not yet read", and each getter then fills its
     * field from the record's inherited defaults or from AppSupport. The setters store values
     * entered in the form. Of these, only _sizeThumbHeight is reset by putInEditingRecord.
     */
    private Integer _sizeThumb = null, _sizeFull = null, _sizeIcon = null, _imageQuality = null,
    		_sizeThumbHeight = null, _sizeFullHeight = null, _sizeIconHeight = null;
    
    /**
     * Null until resizeOriginal() first reads the application-wide setting from AppSupport.
     */
    private Boolean _resizeOriginal = null;

    /**
     * Switches the left bar on/off.
     */
    private boolean showLeftBar = true;

	/**
	 * Raw flag only; showHeader() also requires an admin user with back-end access.
	 */
	private boolean showHeader = true;

	private String mimeType;

	/**
	 * Built once per component by streamToFilePath() and then returned unchanged.
	 */
	private String streamToFilePath;
	    
	/**
	 * Active tab name. awake() overwrites it with the "selected-tab-input" form value on every
	 * request that carries one, and selectedTab() falls back to "tab-container".
	 */
	private String selectedTab;
	    
    private boolean viewTrash;
    
    /**
     * Null until getHasMultimediaContents computes it or the setter stores a value.
     */
    private Boolean hasMultimediaContents;
    
    /**
     * Cached by sideContainer() and not cleared by putInEditingRecord, so the first value found
     * stays for the component's life.
     */
    private XTContainer sideContainer;

    /**
     * The record being edited; only putInEditingRecord assigns it.
     */
    private XTContainer inEditingRecord;
    
    /**
     * Siamo nel caso di un file PDF
     * @return
     */
    public boolean isPDF(){
    	// Compares the record's extension for the admin language case-insensitively, so "PDF" and
    	// "pdf" both match; a null extension gives false.
    	String ext = inEditingRecord().theExtension(this.languageCode());
    	return ext != null && ext.equalsIgnoreCase("pdf");
    }
    
    /**
     * Cached preview height; not reset when another record is put in.
     */
    private Integer iframeHeight;
	/**
	 * SEO URL in the admin language, captured by putInEditingRecord before any edits and only for
	 * records that allow SEO URL generation.
	 */
	protected String originalSEO_URL;
	/**
	 * Built on demand by containerData(); cleared by putInEditingRecord and
	 * takeContentFromSelectedLanguage so the next read rebuilds it.
	 */
	private ContainerData containerData;

    /**
     * The preview frame height is computed once. For multimedia content it is the stored image
     * height plus 5 pixels. For a non-SVG internet image it is the thumbnail file's measured
     * height plus 5, so a 300-pixel-high thumbnail gives 305. Otherwise it is the record's
     * inherited default thumb height, with no padding.
     */
    public Integer iframeHeight() {
    	if(iframeHeight == null){
    		LocalizedMultimediaContent mc = inEditingRecord().multimediaContentForLanguage(languageCode());
    		if(mc != null){
    			try{
    				if(mc.isMultimedia()){
    					if(mc.theImageHeight() != null)
    						iframeHeight = mc.theImageHeight() + 5;
    					// Returns only when a stored height was found; multimedia content without
    					// a height falls through to the image and default checks.
    					if(iframeHeight != null)
    						return iframeHeight;
    				}
    				// SVG files skip the dimension read and end up with the default height.
    				if(mc.isInternetImage()
    						&& !"svg".equalsIgnoreCase(mc.theExtension())){
    					String path = mc.theThumbPath();
    					// The thumbnail must exist on disk before AppSupport.imageDimension reads
    					// it; a missing file or a null dimension also leads to the default.
    					if(path != null && new File(path).exists()){
    						Dimension d = AppSupport.imageDimension(path);
    						if(d != null){
    							iframeHeight = d.height + 5;
    							return iframeHeight;
    						}
    					}
    				}
		        } catch (Exception e) {
		            // Any failure while reading sizes is printed and then handled like "no size
		            // found", so the default below still applies.
		            e.printStackTrace();
		        }
    		}
    	}
    	// Reached when nothing above set a value, including after an exception.
    	if(iframeHeight == null){
    		iframeHeight = inEditingRecord().theDefaultImageThumbHeightInherited(); 
    	}
        return iframeHeight ;
    }
    
    /**
     * With no record, returns a fixed admin heading. Otherwise returns the record's title in the
     * admin language, or "Senza nome" when its text is null, followed by the localized container
     * class in brackets: a title "Home" gives "Home [<localized class>]". Returns null when no
     * localized title object exists.
     */
    @Override
	public String pageTitle(){
		if(inEditingRecord() == null)
			return "Area amministrazione contenuti";
        LocalizedTitle _localized_title = inEditingRecord().title(xtroSession().adminLanguageCode(), true);
        if(_localized_title != null){
        	String t = _localized_title.theContent();
        	return (t != null ? t : "Senza nome") + 
        		" [" + this.localizer().localizedStringForKeyWithDefault(inEditingRecord().flagContainerClass()) + "]";
        }
        return null;
	}
	
    /**
     * Reads the inherited default on first use. The other size getters below follow the same
     * pattern with their own defaults, but only this field is reset when a new record is put in.
     */
    public Integer sizeThumbHeight() {
    	if(_sizeThumbHeight == null){
    		_sizeThumbHeight = inEditingRecord().theDefaultImageThumbHeightInherited();
    	}
        return _sizeThumbHeight;
    }
    
    public void setSizeThumbHeight(Integer i) {
        this._sizeThumbHeight = i;
    }
    
    public Integer sizeThumbWidth() {
    	if(_sizeThumb == null){
    		_sizeThumb = inEditingRecord().theDefaultImageThumbWidthInherited();
    	}
        return _sizeThumb;
    }
    
    public void setSizeThumbWidth(Integer i) {
        this._sizeThumb = i;
    }
    
    public Integer sizeFullHeight() {
    	if(_sizeFullHeight == null){
    		_sizeFullHeight = inEditingRecord().theDefaultImageFullHeightInherited();
    	}
        return _sizeFullHeight;
    }
    
    public void setSizeFullHeight(Integer i) {
        this._sizeFullHeight = i;
    }
    
    public Integer sizeFullWidth() {
    	if(_sizeFull == null){
    		_sizeFull = inEditingRecord().theDefaultImageFullWidthInherited();
    	}
        return _sizeFull;
    }
    
    public void setSizeFullWidth(Integer i) {
        this._sizeFull = i;
    }
    
    public Integer sizeIconHeight() {
    	if(_sizeIconHeight == null){
    		_sizeIconHeight = inEditingRecord().theDefaultImageIconHeightInherited();
    	}
        return _sizeIconHeight;
    }
    
    public void setSizeIconHeight(Integer i) {
        this._sizeIconHeight = i;
    }
    
    public Integer sizeIconWidth() {
    	if(_sizeIcon == null){
    		_sizeIcon = inEditingRecord().theDefaultImageIconWidthInherited();
    	}
        return _sizeIcon;
    }
    
    public void setSizeIconWidth(Integer i) {
        this._sizeIcon = i;
    }
    
    /**
     * The default comes from the application-wide AppSupport setting, not from the record.
     */
    public Boolean resizeOriginal() {
    	if(_resizeOriginal == null){
    		_resizeOriginal = AppSupport.ResizeOriginal();
    	}
        return _resizeOriginal;
    }
    
    public void setResizeOriginal(Boolean thumbnail) {
        this._resizeOriginal = thumbnail;
    }

    /**
     * The default comes from AppSupport; the form can override it through the setter.
     */
    public Integer imageQuality() {
    	if(_imageQuality == null){
    		_imageQuality = AppSupport.ImageQuality();
    	}
        return _imageQuality;
    }
    
    public void setImageQuality(Integer q) {
        this._imageQuality = q;
    }

    
    public void setShowLeftBar(boolean aValue) {
        this.showLeftBar = aValue;
    }
    
    /**
     * Visibility of the left bar.
     * @return the visibility of the left bar. 
     */
    public boolean showLeftBar(){
        // The left bar shows only when the flag is on and an admin user with back-end access
        // exists; a null admin user hides it.
        return this.showLeftBar && adminUser() != null && adminUser().accessBackend();
    }
    
    /**
     * Resolved from the current context on each call rather than cached.
     */
    public XtroSession xtroSession(){
        return XtroSession.handler(context());
    }
    
    public WOActionResults switchToColumnsView() {
        return xtroSession().switchToColumnsView(this);
    }

    public WOActionResults switchToListView() {
        return xtroSession().switchToListView(this);
    }
    
    public XTUser adminUser(){
        return xtroSession().adminUser();
    }

    /**
     * Set header visibility.
     * 
     * @param aValue
     */
    public void setShowHeader(boolean aValue) {
        this.showHeader = aValue;
    }
    
    /**
     * Apre la selezione dell'alias
     */
    public WOActionResults openAliasWindow(){
        // Opens a new alias selector page for the same record; this page is left as it is.
        XTContainerAliasSelector p = (XTContainerAliasSelector) pageWithName(XTContainerAliasSelector.class.getName());
        p.setInEditingRecord(inEditingRecord());
        return p;
    }
    
	@Override
	public void awake() {
		// Runs before super.awake(). A submitted tab value replaces the stored one, so a posted
		// form keeps the tab the user had open.
		String tabFromRequest = XTDAUtils.StringFormValueForKey("selected-tab-input",  this.context().request());
		if(tabFromRequest != null)
			selectedTab = tabFromRequest;
		super.awake();
	}
    
	/**
	 * Alias candidates are fetched once, and only when aliases are allowed. They are containers of
	 * the same class that are not aliases themselves and match XTQ.AllXTContainerChildrenQualifier
	 * for the record's id, excluding every container on the record's own path. Results are sorted
	 * case-insensitively by main-language title. Returns null when aliases are disabled.
	 */
	public NSArray<XTContainer> possibleContainersForAlias(){
        if(XTContainer.allowAliases() && _possibleContainersForAlias == null){
            ERXAndQualifier qualifier = ERXQ.and(new EOQualifier[]{
                ERXQ.equals(XTContainer.FLAG_CONTAINER_CLASS_KEY, this.inEditingRecord().flagContainerClass()),
                ERXQ.isNull(XTContainer.ID_XT_CONTAINER_ALIAS_KEY),
                XTQ.AllXTContainerChildrenQualifier(inEditingRecord().idXTContainer(), null, null)
            });
            NSArray<XTContainer> containers = inEditingRecord().thePath();
            // Each path entry adds one not-equals clause, so a path of three containers adds three
            // exclusions.
            for(XTContainer c : containers){
                qualifier = qualifier.and(ERXQ.notEquals(XTContainer.ID_XT_CONTAINER_KEY, c.idXTContainer()));
            }
            _possibleContainersForAlias = XTContainer.fetchXTContainers(
                editingContext(), 
                qualifier, 
                (NSArray)ERXS.ascInsensitives(
                    new String[]{XTContainer.MAIN_LANGUAGE_TITLE_KEY + "." 
                    + LocalizedTitle.THE_CONTENT_KEY}
                    )
                );
        }
        return _possibleContainersForAlias;
    }
    
	/**
	 * Opens the alias target. A container with no parent, or one whose parent is not a
	 * meta-container, opens in a new browser page, as does one under a library. One under a
	 * product catalog that has a product opens the products browser with that product selected and
	 * its batch shown. Anything else, or no alias at all, returns null and stays on this page.
	 */
	public WOActionResults editAlias(){
		XTContainer container = inEditingRecord().aliasContainer();
		if(container != null){
			if(container.container() == null || !container.container().isMetaContainer()){
				XTContainerBrowser p = pageWithName(XTContainerBrowser.class);
                p.putInEditingRecord(container);
                return p;
			}
			else if(container.container().isLibrary()){ 
				XTContainerBrowser p = (XTContainerBrowser) pageWithName(XTContainerBrowser.class.getName());
                p.putInEditingRecord(container);
                return p;
			}
			else if(container.container().isProductCatalog() && container.product() != null){
				XTProductsBrowser page = pageWithName(XTProductsBrowser.class);
				page.displayGroup.setSelectedObject(container.product());
	    		page.displayGroup.displayBatchContainingSelectedObject();
	    		return page;
			}
		}
		return null;
	}
	
	/**
	 * Clears the alias link and saves at once with the current containerData.
	 */
	public WOActionResults removeAlias(){
		inEditingRecord().setAliasContainerRelationship(null);
		XTContainer.Save(inEditingRecord(), containerData());
		return null;
	}
    
    /**
     * Header visibility.
     * @return
     */
    public boolean showHeader(){
        // Same rule as the left bar: the flag and an admin user with back-end access are both
        // required.
        return this.showHeader && adminUser() != null && adminUser().accessBackend();
    }
    
    /**
     * Drops only the cached thumbnail URL; the other cached URLs stay.
     */
    public void clearCaches(){
        _theFileThumbURL = null;
    }
    
    public XTContainerCopy containerCopyInstance(){
        return XTContainerCopy.getInstance();
    }
    
    /**
     * Returns null for users without write rights and for site records. Otherwise it writes a
     * tab-separated line (timestamp, client address, username, id, class) to NSLog before
     * deleting.
     */
    public WOComponent deleteRecord(){
        if(!userCanWrite() || inEditingRecord().isSite())
            return null;
        XTContainerBrowser nextPage = pageWithName(XTContainerBrowser.class);
        XTContainer toDelete = inEditingRecord();
        NSLog.out.appendln("[DELETING]\t" 
                + new NSTimestamp()
                + "\t" + XTWOUtilities.GetClientAddress(context().request())
                + "\t" + this.adminUser().theUsername()
                + "\t" + this.inEditingRecord().idXTContainer()
                + "\t" + this.inEditingRecord().flagContainerClass()
                );
        XTContainer.Delete(inEditingRecord());
        // The parent is read through toDelete after Delete has run. The next page shows that
        // parent, or no record when the deleted one was top-level.
        if(toDelete.container() != null)
            nextPage.putInEditingRecord(toDelete.container());
        else{
            nextPage.putInEditingRecord(null);
        }
        XTContainer.Save(inEditingRecord(), containerData());
        xtroSession().removeFromLastUsedContainers(inEditingRecord());
        return nextPage;
    }
    
    public LocalizedMultimediaContent currentLocalizedMultimediaContent(){
    	return inEditingRecord().multimediaContent(languageCode(), true);
    }
    
    /**
     * When the record has localized multimedia content for the admin language, its hasContent
     * decides. Otherwise the alias target's attached-file flag is used, or the record's own flag
     * when there is no alias. The localized content is always taken from the record itself, not
     * from the alias.
     */
    public boolean hasFileAttached(){
    	XTContainer c = inEditingRecord();
    	if(inEditingRecord().aliasContainer() != null)
    		c = inEditingRecord().aliasContainer();
    	if(currentLocalizedMultimediaContent() != null)
    		return currentLocalizedMultimediaContent().hasContent();
    	return c.hasTheFileAttached();
    }
    
    /**
     * Same order of checks as hasFileAttached, applied to the upload state.
     */
    public boolean shouldHaveUploadedData(){
    	XTContainer c = inEditingRecord();
    	if(inEditingRecord().aliasContainer() != null)
    		c = inEditingRecord().aliasContainer();
    	if(currentLocalizedMultimediaContent() != null){
    		return currentLocalizedMultimediaContent().hasUploadDone();
    	}
    	return c.hasUploadDone();
    }
    
    public boolean shouldntHaveUploadedData(){
    	return !shouldHaveUploadedData();
    }
    
    /**
     * Produces a hiding inline style only after setHideDrawer received "true"; otherwise no style
     * attribute value.
     */
    public String hiddenDrawerStyle(){
        if(this.hideDrawer())
            return "display: none;";
        return null;
    }

    public boolean hideDrawer(){
        return hideDrawer;
    }
    
    /**
     * Builds a localization key from the class, so class "Page" gives "Page_Infos"; with no record
     * or no class it gives "container_infos".
     */
    public String inEditingRecordInfosLabel(){
        if(inEditingRecord() != null && inEditingRecord().flagContainerClass() != null)
            return inEditingRecord().flagContainerClass() + "_Infos";
        return "container_infos";
    }
    
    /**
     * A record counts as localized once it has main-language multimedia content.
     */
    public boolean isLocalized(){
    	return inEditingRecord().mainLanguageMultimediaContent() != null;
    }
    
    public WOComponent localizeMultimediaContent(){
        if( inEditingRecord() != null &&
            (inEditingRecord().isMultimediaContent() || inEditingRecord().isFile()) && 
            inEditingRecord().mainLanguageMultimediaContent() == null){
        	
        }
        // Saves with the current containerData and returns null, so the same page is redrawn.
        XTContainer.Save(inEditingRecord(), containerData());
        return null;
    }
    
    /**
     * Moves a container's non-localized media into a new main-language LocalizedMultimediaContent
     * created in ec. It copies the draft flag, language, image URL, size and extension, and sets
     * the MIME type to null. Nothing is saved here; the caller must save ec.
     */
    public static void CreateLocalizedMultimediaContent(EOEditingContext ec,
    		XTContainer _container) {
    	
		// Works on the local instance so the new object and the relationship both live in the
		// caller's ec.
		XTContainer container = _container.localInstanceIn(ec);		
    	
    	LocalizedMultimediaContent newMainLanguageMultimediaContent = LocalizedMultimediaContent.createLocalizedMultimediaContent(ec);
        container.setMainLanguageMultimediaContentRelationship(newMainLanguageMultimediaContent);
        newMainLanguageMultimediaContent.setFlagDraft(container.isDraft());
        newMainLanguageMultimediaContent.setFlagLanguageCode(container.flagMainLanguageCode());
        newMainLanguageMultimediaContent.setTheImageURL(container.theImageURL());
        newMainLanguageMultimediaContent.setTheImageHeight(container.theImageHeight());
        newMainLanguageMultimediaContent.setTheImageWidth(container.theImageWidth());
        newMainLanguageMultimediaContent.setTheMimeType(null);
        newMainLanguageMultimediaContent.setTheExtension(container.theExtension());
        
        if(container.theFilePath() != null){
        	File full = new File(container.theFilePath());
        	File fullNew = new File(newMainLanguageMultimediaContent.theFilePath());
        	try {
				// If moving the main file fails, the error is rethrown as RuntimeException before
				// the icon and thumbnail are touched; if creating the link fails, the error is
				// only printed.
				XTContainer.MoveFile(full, fullNew);
				Runtime r = Runtime.getRuntime();
				try {
					// Runs "ln -s target link": the new location is the target and the old path
					// becomes the link, so anything using the old path still resolves. The wait
					// blocks up to 90000 ms (90 seconds) on the process's monitor.
					Process p = r.exec(new String[]{"/bin/ln", "-s", fullNew.getAbsolutePath(), full.getAbsolutePath()});
					synchronized(p) {
						p.wait(90000);
					}
				} catch (Exception processEx) {
				    processEx.printStackTrace();
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
            
        	// Only internet images have an icon and thumbnail to move. Failures here are printed
        	// and not rethrown, unlike for the main file.
        	if(container.isInternetImage()){
        		// Sposta l'icona 
        		File icon = new File(container.theIconPath());
            	File iconNew = new File(newMainLanguageMultimediaContent.theIconPath());
            	try {
    				XTContainer.MoveFile(icon, iconNew);
    				Runtime r = Runtime.getRuntime();
    				try {
    					Process p = r.exec(new String[]{"/bin/ln", "-s", iconNew.getAbsolutePath(), icon.getAbsolutePath()});
    					synchronized(p) {
    						p.wait(90000);
    					}
    				} catch (Exception processEx) {
    				    processEx.printStackTrace();
    				}
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
            	
    			// Sposta lo Thumb
            	File thumb = new File(container.theThumbPath());
            	File thumbNew = new File(newMainLanguageMultimediaContent.theThumbPath());
            	try {
    				XTContainer.MoveFile(thumb, thumbNew);
    				Runtime r = Runtime.getRuntime();
    				try {
    					Process p = r.exec(new String[]{"/bin/ln", "-s", thumbNew.getAbsolutePath(), thumb.getAbsolutePath()});
    					synchronized(p) {
    						p.wait(90000);
    					}
    				} catch (Exception processEx) {
    				    processEx.printStackTrace();
    				}
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
        	}
        }
    }
	
	public String localizeMultimediaContentsLabel(){
		return session().localizer().localizedStringForKeyWithDefault("LocalizeMultimediaContents");
	}
	
	/**
	 * Salva e basta
	 */
	@Override
    public WOComponent saveRecord(){
        // Needs write rights and a record. The address is geocoded first so the coordinates are
        // saved with the rest. In normal flow the save uses containerData; otherwise Save gets
        // null. The method returns null, so the page is redrawn.
        if(!userCanWrite() || inEditingRecord() == null)
            return null;
        if(inEditingRecord().address() != null){
            inEditingRecord().address().geocode();
        }
    	if(XtroSession.handler(session()).normalFlow())
    		XTContainer.Save(inEditingRecord(), containerData());
    	else
    		XTContainer.Save(inEditingRecord(), null);
        
    	// Runs after the save because autogenerateSEOURL commits the record's editing context
    	// again before reading the URL.
    	autogenerateSEOURL();
        return null;
    }
    
    /**
     * Acts only when the application turns on SEO URL autogeneration and the record allows it. The
     * record's editing context is committed first, and the URL is then built from a fresh local
     * instance in a new editing context, leaving the page's context untouched by the action
     * changes.
     */
    protected void autogenerateSEOURL(){
    	/* seo autogeneration */
        boolean autogenerate = AppSupport.AutogenerateSEOURL();
        boolean autoredirect = AppSupport.AutoredirectSEOURL();
    
        if(autogenerate){
            inEditingRecord().editingContext().saveChanges();
            if(inEditingRecord().allowSEOURLGeneration()){
                EOEditingContext ec = ERXEC.newEditingContext();
                XTContainer c = inEditingRecord().localInstanceIn(ec);
                // The prepend flag comes from a per-language property, so admin language "ENG"
                // reads "it.seo.prepend-language-code.ENG", with false when it is unset.
                boolean prepend = (Boolean) XTProperty.valueOf("it.seo.prepend-language-code." + this.languageCode(), false);
                String seourl = c.theSEOURL(this.languageCode(), prepend);
                XTContainerAction action = null;
                try{
                	// Only NoSuchElementException, meaning no action carries this URL, lets the
                	// method go on. When an action is found, the method returns at once and leaves
                	// the existing URL as it is.
                	action = XTContainerAction.fetchRequiredXTContainerAction(ec, XTContainerAction.THE_URL.is(seourl));
                	return;
                }
                catch(NoSuchElementException ex){
                }
                // Actions are created or updated only when auto redirect is off and a URL was
                // built.
                if(!autoredirect && (seourl != null)){
                    EOQualifier q = ERXQ.and(new EOQualifier[]{
                        XTContainerAction.THE_CONTAINER.is(c),
                        XTContainerAction.THE_LANGUAGE_CODE.is(this.languageCode()),
                        XTContainerAction.THE_DIRECT_ACTION_NAME.is(c.theDirectAction()),
                        XTContainerAction.FLAG_AUTOGENERATED.isTrue()
                    });
                    NSArray<XTContainerAction> actions = XTContainerAction.fetchXTContainerActions(ec, q, (NSArray)ERXS.ascs(new String[]{XTContainerAction.THE_PRIORITY_KEY}));
                    if(actions.count() > 0){
                        action = actions.objectAtIndex(0);
                    }
                    else{
                        action = XTContainerAction.createXTContainerAction(ec, true, c, this.languageCode());
                        if(action != null)
                        	action.setThePriority(100);
                    }
                    if(action != null)
                        action.setTheURL(seourl);
                    // If the save fails, the action is deleted from ec and a second save is
                    // attempted before ec is disposed.
                    try{
                    	ec.saveChanges();
                        ec.dispose();
                    }
                    catch(Exception e){
                        if(action != null){
                            ec.deleteObject(action);
                            ec.saveChanges();
                            ec.dispose();
                        }
                    }
                }
            }
        }
        /* end seo autogeneration */
    }
    
    /**
     * Flips the published state before saving, so one click publishes or unpublishes. The record
     * is then added to the session's recently used list and SEO autogeneration runs. Unlike
     * saveRecord, there is no null-record check and no geocoding.
     */
    public WOComponent saveRecordAndTogglePublishing(){
        if(!userCanWrite())
            return null;
        inEditingRecord().setIsPublished(!inEditingRecord().isPublished());
        if(xtroSession().normalFlow())
        	XTContainer.Save(inEditingRecord(), containerData());
        else
        	XTContainer.Save(inEditingRecord(), null);
        xtroSession().addToLastUsedContainers(inEditingRecord());
        autogenerateSEOURL();
        return null;
    }

	/**
	 * Only the exact string "true" hides the drawer; null or any other value, "TRUE" included,
	 * shows it.
	 */
	public void setHideDrawer(String aValue) {
    	if(aValue!= null && aValue.equals("true"))
        	this.hideDrawer =  true;
    	else
    		this.hideDrawer =  false;
    }
    
    /**
     * Il container mostrato di lato: il record stesso, o il suo padre se non ha figli.
     */
    public XTContainer sideContainer(){
    	// The record itself when it has children, otherwise its parent, which is null for a
    	// childless top-level record. Computed once and never cleared.
    	if(sideContainer == null){
    		sideContainer = inEditingRecord();
    		if(sideContainer != null && sideContainer.containers().count() == 0)
    			sideContainer = sideContainer.container();
    	}
    	return sideContainer;
    }
    
    public XTContainer inEditingRecord(){
        return inEditingRecord;
    }
    
    /**
     * Switches to another record and drops the per-record caches containerData, subtemplates,
     * thumb height and published flag. URL, iframe height and side-container caches are kept, and
     * navigation actions here build a new page for each record. For records that allow SEO
     * generation, the current SEO URL is captured before any edits.
     */
    public void putInEditingRecord(XTContainer aValue) {
        this._sizeThumbHeight = null;
        this.subtemplates = null;
        this.inEditingRecord = aValue;
        this.containerData = null;
        this.isPublishedInCurrentLanguage = null;
		if(this.inEditingRecord != null && this.inEditingRecord.allowSEOURLGeneration())
		    originalSEO_URL = this.inEditingRecord.theSEOURL(this.languageCode());
    }
    
    /**
     * Built once per record for the session's admin language, with all five edit flags off;
     * putInEditingRecord resets it.
     */
    public ContainerData containerData(){
    	if(this.containerData == null){
    		this.containerData = new ContainerData(inEditingRecord, xtroSession().adminLanguageCode());
    		containerData.editDescription = false;
            containerData.editIntroduction = false;
            containerData.editKeywords = false;
            containerData.editMetaDatas = false;
            containerData.editExternalURL = false;
    	}
    	return containerData;
    }

    public void setInEditingRecord(XTContainer aValue) {
        
    }

    /**
     * @return the theFileIconURL
     */
    public String theFileIconURL() {
        // Built from the anchor page's static URL plus an "icon" parameter set to
        // AppSupport.FLAG_YES. Cached for the component's life and not reset on a record change.
        if (this._theFileIconURL == null) {
            XTContainerAnchor anAnchor = (XTContainerAnchor)this.pageWithName("XTContainerAnchor");
            anAnchor.setInEditingRecord(inEditingRecord());
            this._theFileIconURL = anAnchor.staticURL() + "&icon=" + AppSupport.FLAG_YES;
            anAnchor = null;
        }
        return this._theFileIconURL;
    }

    /**
     * @return the theFileURL
     */
    public String theFileURL() {
        // The anchor's static URL without extra parameters; cached like the icon URL.
        if (this._theFileURL == null) {
            XTContainerAnchor anAnchor = (XTContainerAnchor)this.pageWithName("XTContainerAnchor");
            anAnchor.setInEditingRecord(inEditingRecord());
            this._theFileURL = anAnchor.staticURL();
            anAnchor = null;
        }
        return this._theFileURL;
    }

    /**
     * @return the theFileThumbURL
     */
    public String _theFileThumbURL() {
        // Same as the file URL with a "thumb" parameter added; clearCaches is the only thing that
        // resets it.
        if (this._theFileThumbURL == null) {
        	XTContainerAnchor anAnchor = (XTContainerAnchor)this.pageWithName("XTContainerAnchor");
            anAnchor.setInEditingRecord(inEditingRecord());
            this._theFileThumbURL = anAnchor.staticURL() + "&thumb=" + AppSupport.FLAG_YES;
            anAnchor = null;
        }
        return this._theFileThumbURL;
    }
    
    /**
     * URL statico del record
     * @return
     */
    public String theUrl() {
        // Built with its own anchor page and cache, separate from theFileURL, though both read
        // staticURL().
        if (this._theUrl== null) {        	
            XTContainerAnchor nextPage = (XTContainerAnchor)this.pageWithName("XTContainerAnchor");
            nextPage.setInEditingRecord(inEditingRecord());
            this._theUrl = nextPage.staticURL();
            nextPage = null;
        }
        return this._theUrl;
    }

    private String theMultimediaContentThumbUrl;
    /**
     * A direct-action URL to "viewMultimediaContent" for the alias target if there is one, else
     * for the record. It carries the admin language, thumb=true, showDraft=Y and the session id,
     * so drafts preview inside the session. The secure flag follows the request. Built once.
     */
    public String theMultimediaContentThumbUrl(){

	    if(theMultimediaContentThumbUrl == null){
	    	XTContainer container = inEditingRecord();
	    	if(inEditingRecord().aliasContainer() != null)
	    		container = inEditingRecord().aliasContainer();
	    	String lang = this.languageCode();
	    	NSMutableDictionary<String, Object> queryDictionary = new NSMutableDictionary<String, Object>();
	    	queryDictionary.setObjectForKey(lang, "lang");
	    	queryDictionary.setObjectForKey(container.idXTContainer().toString(), "id");
	    	queryDictionary.setObjectForKey("true", "thumb");
	    	queryDictionary.setObjectForKey("Y", "showDraft");
	    	queryDictionary.setObjectForKey(session().sessionID(), "wosid");
	    	theMultimediaContentThumbUrl = ERXWOContext.directActionUrl(context(), "viewMultimediaContent", queryDictionary, 
	    			Boolean.valueOf(XTWOUtilities.secure(context().request())), true);
	    }
	    return theMultimediaContentThumbUrl;
    }
    
    /**
     * Puts the same record into a new page, so all page-level caches are rebuilt.
     */
    public WOActionResults viewCurrentContainerAction() {
        XTContainerBrowser nextPage = pageWithName(XTContainerBrowser.class);
        nextPage.putInEditingRecord(inEditingRecord());
        return nextPage;        
    }
    
    public String localizedSaveButtonTogglePublishingLabel(){
        // Drafts get the "SaveChangesPublish" label; every other record, including one with no
        // record set, gets "SaveChangesDontPublish".
        if(inEditingRecord() != null && inEditingRecord().isDraft())
            return session().localizer().localizedStringForKey("SaveChangesPublish");
        return session().localizer().localizedStringForKey("SaveChangesDontPublish");
    }
    
    public String columnBrowserStyle(){
            return null;
    }
    
    public boolean allowAliases(){
    	return XTContainer.allowAliases();
    }
    
    /**
     * Motore di statistiche abilitato o meno?
     * @return
     */
    public boolean enableStatistics(){
		return AppSupport.EnableStatistics();
	}
    
    /**
     * Starts true; the setter stores null as false.
     */
    private Boolean showHierarchicalView = true;

	private Boolean multimediaContentRenderable;

	private Boolean multimediaContentEditable;

	private String fileExtensions;

	/**
	 * Mostra la vista gerarchica delle pagine?
	 * @return
	 */
	public boolean showHierarchicalView(){
		return this.showHierarchicalView != null && this.showHierarchicalView;
	}
	
	/**
	 * Mostra la vista gerarchica delle pagine?
	 * @param showHierarchicalView
	 */
	public void setShowHierarchicalView(Boolean showHierarchicalView){
		// Maps null to false, so the setter never leaves the field null.
		this.showHierarchicalView = showHierarchicalView != null && showHierarchicalView;
	}
	
	public boolean isLocked(){
		// False when there is no record or no admin user; otherwise the record's per-user lock
		// check decides. contentEditingLocked uses the record-wide lock without a user.
		return inEditingRecord() != null && adminUser() != null && inEditingRecord().isLockedForUser(adminUser());
	}
	
	public boolean contentEditingLocked(){
		return inEditingRecord().isLocked();
	}
	
	/**
	 * Uses the alias target when there is one. It looks up its multimedia content in the admin
	 * language, then in the alternative language from XPLanguageServices, then in the
	 * application's main language. The result is true only when that content is renderable and the
	 * record itself is multimedia content. With no content found, the container's own isRenderable
	 * is used. Cached after the first call.
	 */
	public boolean multimediaContentRenderable(){
		if(multimediaContentRenderable == null){
			XTContainer c = inEditingRecord();
			if(inEditingRecord().aliasContainer() != null)
	    		c = inEditingRecord().aliasContainer();
			LocalizedMultimediaContent mc = c.multimediaContent(this.languageCode());
			if(mc == null)
				mc = c.multimediaContent(XPLanguageServices.alternativeLanguageCodeForLanguage(this.languageCode()));
			if(mc == null)
				mc = c.multimediaContent(AppSupport.MainLanguageCode());
			if(mc != null)
				multimediaContentRenderable = mc.isRenderable() && inEditingRecord().isMultimediaContent();
			else
				multimediaContentRenderable = c.isRenderable() && inEditingRecord().isMultimediaContent();
		}
		return multimediaContentRenderable;
	}
	
	/**
	 * Same three-step language lookup as multimediaContentRenderable, but with no content found
	 * the result is false rather than the container's own flag.
	 */
	public boolean multimediaContentEditable(){
		if(multimediaContentEditable == null){
			XTContainer c = inEditingRecord();
			if(inEditingRecord().aliasContainer() != null)
	    		c = inEditingRecord().aliasContainer();
			LocalizedMultimediaContent mc = c.multimediaContent(this.languageCode());
			if(mc == null)
				mc = c.multimediaContent(XPLanguageServices.alternativeLanguageCodeForLanguage(this.languageCode()));
			if(mc == null)
				mc = c.multimediaContent(AppSupport.MainLanguageCode());
			if(mc != null)
				multimediaContentEditable = mc.isEditable() && inEditingRecord().isMultimediaContent();
			else
				multimediaContentEditable = false;
		}
		return multimediaContentEditable;
	}
    
    public String mimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String streamToFilePath(){
    	// Built once, and only for records that already have an id. The "<tmpdir>/<app
    	// name>/<session id>" folder is created on disk, and the file name is the element ID
    	// followed by the container id and ".tmp". With tmpdir "/tmp", app "Admin", session "abc",
    	// element "0.1.3" and id 42 this gives "/tmp/Admin/abc/0.1.342.tmp".
    	if(this.streamToFilePath == null && inEditingRecord().idXTContainer() != null){
			String tmp = XtroProperties.stringForKeyWithDefault("java.io.tmpdir", "/tmp/");
			// Adds the separator when the configured tmpdir lacks one, so "/tmp" and "/tmp/" give
			// the same path.
			if(!tmp.endsWith(File.separator))
				tmp += File.separator;
			streamToFilePath = tmp + WOApplication.application().name() + File.separator + this.session().sessionID();
			File folder = new File(streamToFilePath);
			folder.mkdirs();
			this.streamToFilePath += File.separator + this.context().elementID() + inEditingRecord().idXTContainer() + ".tmp"; 
			System.out.println("streamToFilePath: " + streamToFilePath);
    	}
		return this.streamToFilePath;
    }
    
    /**
     * Path of the uploaded file, passed with filename to ImageProcessor by uploadFileAction.
     */
    public String filepath;

	public String filename;
	
	/**
	 * Hands the uploaded file to ImageProcessor for the admin language, then saves the record with
	 * containerData.
	 */
	public WOActionResults uploadFileAction(){
		ImageProcessor p = new ImageProcessor(inEditingRecord());
		p.waitProcess(filepath, filename, languageCode(), false);
		XTContainer.Save(inEditingRecord, containerData());
		return null;
	}
	
	/**
	 * A comma-separated list for the uploader. File records get the configured
	 * XTContainer.FileExtensions joined, so ["pdf","doc"] gives "pdf,doc" and an empty list gives
	 * "". All other records get the fixed image and video list. Cached after the first call.
	 */
	public String fileExtensions(){
		if(fileExtensions == null){
			if(inEditingRecord().isFile()){
				NSArray<String> files = XTContainer.FileExtensions();
				String exts = "";
				for(String string : files){
					exts += (exts.length()>0 ? "," : "") + string;
				}
				fileExtensions = exts;
			}
			else{
				fileExtensions = "svg,svgz,jpg,webp,jpeg,png,gif,mov,avi,swf,flv,m4v,mp4,mpeg";
			}
		}
		return fileExtensions;
	}

	public String selectedTab() {
		if(selectedTab == null)
			selectedTab = "tab-container";
		return selectedTab;
	}

	public void setSelectedTab(String selectedTab) {
		this.selectedTab = selectedTab;
	}
	
	public WOActionResults doNothing(){
		return null;
	}
	
	public WOActionResults takeContentFromMainLanguage(){
		// Copies content from the main language into the current admin language.
		inEditingRecord().takeContentFromMainLanguageAction(this.languageCode());
		return null;
	}

	public String sourceLanguageCode = null;
	
	/**
	 * Copies from sourceLanguageCode, set by the form, into the admin language. containerData is
	 * then dropped so the form reloads the new text, and the source is cleared so a later submit
	 * does not repeat the copy.
	 */
	public WOActionResults takeContentFromSelectedLanguage(){
		inEditingRecord().takeContentFromMainLanguageAction(sourceLanguageCode, this.languageCode());
		containerData = null;
		sourceLanguageCode = null;
		return null;
	}
	
	public boolean notMainLanguage(){
		// A null code becomes "ITA" on either side before the case-insensitive compare. Admin
		// "eng" with no main language gives true; admin "ita" with main "ITA" gives false.
		String currentLang = this.languageCode() != null ? this.languageCode() : "ITA";
		String mainLang = inEditingRecord().flagMainLanguageCode() != null ? inEditingRecord().flagMainLanguageCode() : "ITA";
		return !currentLang.equalsIgnoreCase(mainLang);
	}

	/**
	 * Requires an address. Saves the whole page editing context after geocoding, then empties the
	 * undo stack so those changes cannot be undone through the undo manager.
	 */
	public WOActionResults geoCodeAddress() {
		inEditingRecord().address().geocode();
		this.editingContext().saveChanges();
    	this.editingContext().undoManager().removeAllActions();
		return null;
	}
	
	public boolean tabAddressMapSelected(){
		return selectedTab() != null && selectedTab().equalsIgnoreCase("tab-address-map");
	}
	
	/**
	 * Googlemap enabled when:
	 * - Reseller
	 * - Event
	 * @return
	 */
	public boolean enableGoogleMap(){
		return inEditingRecord() != null && (inEditingRecord().isReseller() || inEditingRecord().isEvent());
	}

	public boolean viewTrash() {
		return viewTrash;
	}

	public void setViewTrash(boolean viewTrash) {
		this.viewTrash = viewTrash;
	}
	
	public boolean showTrash(){
		// True only when the trash view is on and index is 0.
		return viewTrash() && index == 0;
	}
	
	/**
	 * Sites can never be deleted; a null deleted flag counts as not deleted.
	 */
	public boolean couldBeDeleted(){
		return inEditingRecord() != null 
				&& !inEditingRecord().isSite() 
				&& (inEditingRecord().flagDeleted() == null || !inEditingRecord().flagDeleted());
	}
	
	/**
	 * True se il container contiene dei multimedia content
	 * @return
	 */
	public Boolean getHasMultimediaContents() {
		// True when containersForClass returns at least one container of the multimedia-content
		// class; a null result counts as none. Cached until the setter changes it.
		if(hasMultimediaContents == null){
			NSArray<XTContainer> m = inEditingRecord().containersForClass(XTClass.MULTIMEDIA_CONTENT.name());
			hasMultimediaContents = m != null && !m.isEmpty(); 
		}
		return hasMultimediaContents;
	}

	public void setHasMultimediaContents(Boolean hasMultimediaContents) {
		this.hasMultimediaContents = hasMultimediaContents;
	}
	
	public String duplicateRecordCssClass(){
		// "reload" is added unless flagTemplate is explicitly false. A null or true flag gives
		// "reload btn btn-default"; false gives " btn btn-default".
		return (inEditingRecord().flagTemplate() != null && !inEditingRecord().flagTemplate() ? "" : "reload") + " btn btn-default";
	}

	public final int lowQuality = 40;
	public final int highQuality = 90;
	public final int mediumQuality = 70;
	/**
	 * The template chosen in the list; addCurrentTemplateAction duplicates it.
	 */
	public XTContainer currentContainer;
	
	private Boolean containerAllowColumnsView, hasMoreThanOneLanguage;
	/**
	 * Language code picked in the list; selectLanguageCodeAction makes it the admin language.
	 */
	public String currentString;

	private NSArray<String> _languageCodes;
	private NSArray<String> allLanguageCodes;
	protected NSArray<XTContainer> subtemplates;
	
	private String theONClick;
	private XTUIStore theUIStore;

	private String currentHost;

	private String theAbsoluteFileURL;

	@Override
	public String languageCode() {
		return this.xtroSession().adminLanguageCode();
	}

	@Override
	public XTContainer selectedRecord() {
		return this.inEditingRecord();
	}

	@Override
	public XTUser user() {
		return this.adminUser();
	}

	@Override
	public void setSelectedRecord(XTContainer c) {
		
	}

	@Override
	public void setLanguageCode(String s) {
		
	}

	@Override
	public void setUser(XTUser u) {
		
	}

	public WOActionResults viewStats(){
		XTSHome page = pageWithName(XTSHome.class);
		page.setContainer(selectedRecord());
		return page;
	}
	
	/**
	 * The columns view is allowed unless the record's parent is a library; with no record it is
	 * true. Cached once set.
	 */
	public boolean containerAllowColumnsView(){
		if(containerAllowColumnsView == null && this.inEditingRecord() != null){
			XTContainer parent = this.inEditingRecord().container();
			containerAllowColumnsView = parent == null || !parent.isLibrary();
		}
		if(containerAllowColumnsView == null)
			containerAllowColumnsView = true;
		assert containerAllowColumnsView != null;
		return containerAllowColumnsView;
	}
	
	public String currentFileExtensions(){
		return inEditingRecord().theExtension(this.languageCode());
	}
	
	/**
	 * True è un sito web con più di una lingua
	 * @return
	 */
	public Boolean hasMoreThanOneLanguage(){
		if(hasMoreThanOneLanguage == null)
			hasMoreThanOneLanguage = AppSupport.LanguageCodes().count() > 1;
		return hasMoreThanOneLanguage;
	}
	
	/**
	 * Child containers flagged as template and not deleted, sorted by class and then by position.
	 * putInEditingRecord resets the cache.
	 */
	public NSArray<XTContainer> subtemplates(){
		if(subtemplates == null)
			 subtemplates = inEditingRecord().containers(
					 ERXQ.and(
							 XTContainer.FLAG_TEMPLATE.isTrue(),
							 XTContainer.FLAG_DELETED.isFalse()
							 ), 
					 XTContainer.FLAG_CONTAINER_CLASS.ascs().then(XTContainer.THE_POSITION.asc()),
					 true
			 );
		return subtemplates;
	}
	
	public boolean isIE(){
		// The browser is matched from the current request through ERXBrowserFactory on every call.
		ERXBrowser browser = ERXBrowserFactory.factory().browserMatchingRequest
				(this.context().request());
		return browser.isIE();
	}
	
	public String ieCss(){
		if(this.isIE())
			return "ie editor-wrapper";
		return "hbox editor-wrapper";
	}
	
	public String xpRecordOptionsClasses(){
		// Content, multimedia, file, photo gallery and product records start with the options
		// collapsed; all others start expanded.
		boolean collpse = 	inEditingRecord().isContent() ||
				inEditingRecord().isMultimediaContent() ||
				inEditingRecord().isFile() ||
				inEditingRecord().isPhotoGallery() ||
				inEditingRecord().isProduct() ;
		return collpse ? "collapsed" : "not-collapsed";
	}
	
	public String optsTogglerClasses(){
		// Same test as xpRecordOptionsClasses, so the toggler is hidden exactly when the options
		// start collapsed.
		boolean collpse = 	inEditingRecord().isContent() ||
				inEditingRecord().isMultimediaContent() ||
				inEditingRecord().isFile() ||
				inEditingRecord().isPhotoGallery() ||
				inEditingRecord().isProduct() ;
		return collpse ? "reload hidden" : "reload show";
	}
	
	public boolean enableContainerAction(){
		// Needs the session property "EnableContainerAction" to be true and the record to have a
		// page; a missing property counts as false.
		Boolean uiValue = (Boolean) xtroSession().propertyFactory().valueForKey("EnableContainerAction");
		return uiValue != null && uiValue && inEditingRecord() != null 
				&& inEditingRecord().hasPage();
	}
	
	public boolean dontEnableContainerAction(){
		// Not the plain negation of enableContainerAction. With the property on and no page, the
		// record's allowKeywords decides; with the property on and a page, the result is false;
		// with it off or missing, true.
		Boolean tabSeo = (Boolean) xtroSession().propertyFactory().valueForKey("EnableContainerAction");
		if(tabSeo == null)
			tabSeo = false;
		if(tabSeo && !inEditingRecord().hasPage()){
			return inEditingRecord().allowKeywords();
		}
		return !tabSeo;
	}
	
	public WOActionResults viewOptionsAction(){
		EditXTUIStore page = pageWithName(EditXTUIStore.class);
		// Opens the UI store editor for the parent, or for the record itself when it is top-level.
		page.setContainer(inEditingRecord().container() != null ? inEditingRecord().container() : inEditingRecord());
		return page; 
	}

	public XTUIStore theUIStore(){
		if(theUIStore == null)
			theUIStore = inEditingRecord().theUIStore();
		return theUIStore;
	}
	
	public boolean showAllowSEOURLOptions(){
		// Sites always show the options; other records follow their parent's inherited flag, so
		// they need a parent.
		if(inEditingRecord().isSite()){
			return true;
		}
		return inEditingRecord().container().flagAllowChildrenSEOURLInherited();
	}
	
	public NSArray<String> languageCodes() {
        // Application languages that the session privileges allow through "languages.<code>",
        // minus the current admin language. With ITA, ENG and FRA, FRA not allowed and admin ITA,
        // this gives [ENG]. Cached for the page.
        if(_languageCodes == null){
        	NSMutableArray<String> langs= new NSMutableArray<String>();
        	NSArray<String> _l = AppSupport.LanguageCodes().mutableClone();
        	for (String string : _l) {
        		boolean valid = this.xtroSession().privileges().valueForKey("languages." + string);
        		if(valid)
        			langs.add(string);
			}
        	langs.remove(this.xtroSession().adminLanguageCode());
        	_languageCodes = langs.immutableClone();
        }
        return _languageCodes;
    }
	
	public NSArray<String> allLanguageCodes() {
        // Like languageCodes but with no privilege check: every application language except the
        // admin one.
        if(allLanguageCodes == null){
        	NSMutableArray<String> langs = AppSupport.LanguageCodes().mutableClone();
        	langs.remove(this.xtroSession().adminLanguageCode());
        	allLanguageCodes = langs.immutableClone();
        }
        return allLanguageCodes;
    }
	
	public WOActionResults selectLanguageCodeAction(){
		// Changes the admin language, then builds a new page so every language-dependent cache
		// starts empty.
		xtroSession().setAdminLanguageCode(currentString);
		XTContainerBrowser page = pageWithName(XTContainerBrowser.class);
		page.putInEditingRecord(inEditingRecord());
		return page;
	}
	
	/**
	 * Duplicates a template into its own parent, clears the template and test-published flags, and
	 * saves. For an alias, the alias target is duplicated and the copy is then moved under the
	 * alias's parent. If that move throws InputMismatchException, the error is printed and the
	 * copy stays where it was duplicated.
	 */
	public XTContainer newContainer(XTContainer template){
		boolean isAlias = false;
		XTContainer parentContainer = null;
		if(template.aliasContainer() != null){
			parentContainer = template.container();
			template = template.aliasContainer();
			isAlias = true;
		}
		XTContainer newContainer = template.duplicate(template.editingContext(), template.container(), 0, 10);
    	newContainer = newContainer.localInstanceIn(template.editingContext());
    	newContainer.setFlagTemplate(false);
		newContainer.setFlagTestPublished(false);
    	newContainer.editingContext().saveChanges();
    	if(isAlias)
    		try {
				newContainer.moveTo(parentContainer);
			} catch (InputMismatchException e) {
				e.printStackTrace();
			}
    	return newContainer;
	}
	
	public WOActionResults addCurrentTemplateAction(){
		// The new copy is opened in a new page through a local instance in that page's editing
		// context.
		XTContainer container = newContainer(currentContainer);
    	XTContainerBrowser page = pageWithName(XTContainerBrowser.class);
    	page.putInEditingRecord(container.localInstanceIn(page.editingContext()));
    	return page;
	}

	public String currentHost() {
		if(currentHost == null)
			currentHost = XTWOUtilities.host(this.context().request());
		return currentHost;
	}
	
	public String theAbsoluteFileURL() {
		// The file URL of the admin-language multimedia content is cached. A relative URL gets the
		// request's protocol and host prepended on every call, so "/files/a.jpg" becomes protocol
		// + host + "/files/a.jpg".
		if(theAbsoluteFileURL == null){
			theAbsoluteFileURL = inEditingRecord().multimediaContent(languageCode(), true).theFileURL();
		}
		if(!XTWOUtilities.urlIsAbsolute(theAbsoluteFileURL))
			return XTWOUtilities.protocol(this.context().request()) 
					+ XTWOUtilities.host(this.context().request())
					+ theAbsoluteFileURL;
		return theAbsoluteFileURL;
	}

	public String theAbsoluteFileURLDynamic() {
		// Appends the current time in milliseconds as "ts", so each render yields a different URL.
		return theAbsoluteFileURL() + "?ts=" + new NSTimestamp().getTime();
	}
	
	public String theONClick() {
        // Calls the page's launchEditor script with element id 'image1' and the absolute file URL.
        return "return launchEditor('image1', '" + this.theAbsoluteFileURL() + "');";
	}
	
	public String maxFileSize(){
		return AppSupport.maxFileSize();
	}
	
	public String rowClass(){
		return "row";
	}
	
	public String navTabsClass(){
		return "nav nav-tabs";
	}
	
	/**
	 * Serializes the record with XTContainerHelper.toExchangeJSON, using the exportAll and
	 * exportHexData flags and protocol plus host as base URL. The result is sent as an attachment
	 * named after the lower-cased alphanumeric id, so "AB12" gives "ab12.json".
	 */
	public WOActionResults exportJSONExchangeAction(){
		String host = XTWOUtilities.host(ERXWOContext.currentContext().request());
        String protocol = XTWOUtilities.protocol(ERXWOContext.currentContext().request());
		ERXResponse r = new ERXResponse();
		JSONObject o = XTContainerHelper.toExchangeJSON(inEditingRecord, exportAll, exportHexData, protocol + host);
		String fileName = inEditingRecord().alphanumericID().toLowerCase() + ".json";
		String contentType = "application/json";
		// ERXResponse.setHeader takes the value first and the header name second.
		r.setHeader(contentType, "Content-Type");
		r.setHeader("attachment; filename=\"" + fileName + "\"", "content-disposition");
		r.setContent(o.toString());
		return r;
	}
	
	/**
	 * Form-bound path of the uploaded JSON file; importJSONAction resets it to null in all cases.
	 */
	public String importFilepath;
	public boolean exportAll;
	public boolean exportHexData;
	
	/**
	 * Parses the file first as a JSON object and, only if that yields nothing, as a JSON array.
	 * Either way, containers are created under the record in a new editing context as the admin
	 * user and saved. The answer is a 301 redirect to the XTBEDirectAction edit action for the new
	 * id, with the session id. A missing or unparsable file returns null.
	 */
	public WOActionResults importJSONAction(){
		if(importFilepath != null){
			try{
				File f = new File(importFilepath);
				JSONObject initData = null;
		    	JSONArray arrayData = null;
				if(f.exists()){
		    		try {
		    			initData = new JSONObject(ERXFileUtilities.stringFromFile(f));
		    		} catch (JSONException e) {
		    			initData = null;
		    		} catch (IOException e) {
		    			initData = null;
					}
		    	}
		    	if(initData != null){
		    		// Placeholder, overwritten by the created container's id before use.
		    		int newID = 1;
			    	EOEditingContext ec = ERXEC.newEditingContext();
		    		XTUser user = this.xtroSession().adminUser().localInstanceIn(ec);
		    		XTContainer pc = inEditingRecord().localInstanceIn(ec);
		    		
	    			pc = XTContainer.createContainer(pc, initData, user);
					newID = pc.idXTContainer();        	
					ec.saveChanges();
		    		ec.dispose();
		    		ERXResponse resp = new ERXResponse(301);
					resp.setHeader("/Apps/WebObjects/" + application().name() + ".woa/wa/" 
							+ XTBEDirectAction.class.getSimpleName() + "/edit?id=" 
							+ newID + "&wosid=" + session().sessionID(), "Location");
					return resp;
		    	}
				else if(f.exists()){
		    		try {
		    			arrayData = new JSONArray(ERXFileUtilities.stringFromFile(f));
		    		} catch (JSONException e) {
		    			arrayData = null;
		    		} catch (IOException e) {
		    			arrayData = null;
					}
		    	}
				if(arrayData == null){
					return null;
				}
				else {
		    		int newID = 1;
			    	EOEditingContext ec = ERXEC.newEditingContext();
		    		XTUser user = this.xtroSession().adminUser().localInstanceIn(ec);
		    		XTContainer pc = inEditingRecord().localInstanceIn(ec);
		    		
		    		pc = XTContainer.createContainer(pc, arrayData, user);
					newID = pc.idXTContainer();        	
					ec.saveChanges();
					ec.dispose();
		    		ERXResponse resp = new ERXResponse(301);
					resp.setHeader("/Apps/WebObjects/" + application().name() + ".woa/wa/" 
							+ XTBEDirectAction.class.getSimpleName() + "/edit?id=" 
							+ newID + "&wosid=" + session().sessionID(), "Location");
					return resp;
				}
			}	
			finally {
				// Runs on every exit, so a redraw of the page never imports the same file twice.
				importFilepath = null;
			}
		}
		return null;
	}
	
	public String divInEditingRecordClasses(){
		return inEditingRecord().allowUpload() ? "allow-upload" : null;
	}
	
	private NSArray<XTContainer> theContents;

	/**
	 * Content-class containers under the record that the user may see in the back end, sorted by
	 * date descending through ColumnViewer. Cached for the page.
	 */
	public NSArray<XTContainer> theContents(){
		if(theContents == null)
			theContents = ColumnViewer.backendContainers(
					editingContext(), 
					new NSArray(XTClass.CONTENT.name()), 
					user(), 
					inEditingRecord, 
					false, 
					(NSArray)XTS.dateDescs(),
					null
				);
		return theContents;
	}
	
	private Boolean isPublishedInCurrentLanguage;
	/**
	 * Published state in the admin language, cached until putInEditingRecord resets it.
	 */
	public Boolean isPublishedInCurrentLanguage(){
		if(isPublishedInCurrentLanguage == null)
			isPublishedInCurrentLanguage = inEditingRecord().isPublishedInLanguage(languageCode());
		return isPublishedInCurrentLanguage;
	}
	
	/**
	 * Checks for the SNS class at run time. If it is present, answers a 301 redirect to the
	 * "SNS/convertToNotification" direct action with the record id and session id, with the secure
	 * mode taken from the context. If it is absent, the error is printed and null keeps the page.
	 */
	public WOActionResults convertToNotificationAction(){
		// Controlla se c'è la classe.
		try {
			Class.forName("it.belmedor.sns.appserver.SNS");
			NSMutableDictionary<String, Object> queryParameters = new NSMutableDictionary<String, Object>();
	        queryParameters.setObjectForKey(this.inEditingRecord().idXTContainer(), "id");
	        queryParameters.setObjectForKey(session().sessionID(), "wosid");
	        String url = ERXWOContext.directActionUrl(context(), "SNS/convertToNotification", queryParameters, Boolean.valueOf(context().secureMode()), true);
	        ERXResponse redirect = new ERXResponse(301);
			redirect.setHeader(url, "Location");
			return redirect;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	private NSArray<XTContainer> columnItems;
	private XTContainer rootContainer;
	/**
	 * Da usare per personalizzare i singoli container
	 * @return
	 */
	public String customConfigComponentName(){
		// Looks up a per-class property first, with the class lower-cased, so class "Event" reads
		// "it.weltelix.tab-config.componentName.event". It falls back to the general key and may
		// return null. The record's class must not be null.
		String prop = XtroProperties.stringForKey("it.weltelix.tab-config.componentName." + inEditingRecord().flagContainerClass().toLowerCase());
		if(prop == null)
			prop = XtroProperties.stringForKey("it.weltelix.tab-config.componentName");
		return prop;
	}
	
	public Boolean allowConversionToNewsletter(){
		return XTNewsletter.sharedInstance().converter().allowConversionToNewsletter(inEditingRecord());
	}
	
	/**
	 * Gives the converter page a copy of the record in a new editing context. If no users groups
	 * exist, it creates a smart group named "Tutti gli iscritti" whose qualifier matches every
	 * email case-insensitively with "*", saves it, and clears the page's group list.
	 */
	public WOActionResults createNewsletterAction(){
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer selectedRecord = inEditingRecord().localInstanceIn(ec);
		XTNewsletterConverter page = pageWithName(XTNewsletterConverter.class);
		page.selectedRecord = selectedRecord;
		NSArray<XTUsersGroup> groups = page.theUsersgroups();
		if(groups == null || groups.count() == 0){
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
	
	public String inEditingRecordEditorComponentName(){
		// A per-class editor is chosen by name, so class "Event" with direct action "detail" looks
		// for "it.weltelix.admin.components.BE_Event_detail". If that class cannot be loaded, the
		// default editor is used.
		String className = "it.weltelix.admin.components.BE_" + inEditingRecord().flagContainerClass() + "_" + inEditingRecord().theDirectAction();
		try {
			Class.forName(className);
			return className;
		} catch (Exception e) {
			return XTDefaultContainerEditor.class.getName();
		}
	}
	
	/**
	 * Without a root, returns the record's full path. When the record is the root, returns just
	 * the root. Otherwise returns the path from the root down to the record. Cached until
	 * setColumnItems replaces it.
	 */
	public NSArray<XTContainer> columnItems(){
		if(columnItems == null){
			if(rootContainer == null)
				this.columnItems = inEditingRecord().thePath();
			else{
				if(ERXEOControlUtilities.eoEquals(inEditingRecord(), getRootContainer())){
					columnItems = new NSArray(this.getRootContainer());
					return columnItems;
				}
				this.columnItems = inEditingRecord().thePath(this.rootContainer, null);
			}
		}
		return columnItems;
	}

	public void setColumnItems(NSArray<XTContainer> columnItems) {
		this.columnItems = columnItems;
	}

	public XTContainer getRootContainer() {
		return rootContainer;
	}

	public void setRootContainer(XTContainer rootContainer) {
		this.rootContainer = rootContainer;
	}

	// true when the request carries navbar=off
	public boolean hideNavBar;

	public WOActionResults toggleLock(){
		// A null lock flag counts as unlocked, so the first toggle locks the record. Nothing is
		// saved here.
		XTContainer c = inEditingRecord();
		if(c.flagLock() != null && c.flagLock())
			c.setFlagLock(Boolean.FALSE);
		else
			c.setFlagLock(Boolean.TRUE);
		return null;
	}
	
    public XTContainerBrowser(WOContext context) {
        super(context);
        // Decided once when the page is built; only the exact form value "off" for "navbar" hides
        // the nav bar.
        hideNavBar = "off".equals(context.request().stringFormValueForKey("navbar"));
	}

	public String containerNavTogglerClasses(){
		// Marked active while the session shows the container browser.
		return "btn btn-mini btn-default btn-xs" + ( this.xtroSession().xtroBrowserIsVisible() ? " active" : "");
	}
	
	public String containerNavTogglerCaretClasses(){
		// The caret points down while the browser is visible and right while it is hidden.
		return "fa" + ( this.xtroSession().xtroBrowserIsVisible() ? " fa-caret-down" : " fa-caret-right");
	}

	public String hideableAreaClasses(){
		return "xt-hideable-area" + ( this.xtroSession().xtroBrowserIsVisible() ? " visible" : " hidden");
	}
	
	public String containersMenuClasses(){
		// The containers menu is hidden while the browser is visible and gets no class otherwise.
		return this.xtroSession().xtroBrowserIsVisible() ? "hidden" : null;
	}

}
