/*
 * Admin page component that lists the multimedia library containers for editing. displayGroup()
 * fills the bound display group on first use with containers that are not deleted, are multimedia
 * contents and are not aliases. containers(), selectedObject(), paging and saveChanges() then all
 * read that same group. Per-row bindings work on the row held in currentContainer, producing CSS
 * classes, thumbnail URLs and editable localized texts in the session's admin language. Image size
 * and quality values take lazy defaults from the site library or application settings until a form
 * sets them.
 */
package it.belmedor.xtro.appserver.admin;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WODisplayGroup;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.eof.ERXQ;

import it.belmedor.appserver.XPBaseComponent;
import it.belmedor.xtro.LocalizedContent;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.XTContainerBrowser;
import it.belmedor.xtro.appserver.XtroSession;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XtroProperties;

import java.io.File;

import org.apache.log4j.Logger;

public class XTContainerLibrary extends XPBaseComponent { 
	
	public XTContainer currentContainer;
	private NSMutableArray<String> containerTypes;
	public String currentClassString;
	private String selectedLanguageCode;
	private WODisplayGroup displayGroup;
	public XTContainer currentContainerPath;
	public int currentPageNumber;
	// properties for the upload
	public String folderPath = XtroProperties.stringForKeyWithDefault("XT.DOCUMENT_ROOT_PATH","/var/www/cms.example")+File.separator+XtroProperties.stringForKeyWithDefault("it.belmedor.xtro.LibraryFolderName","library-upload");
	private String finalFilePath;
	private String filePath;
	private String streamToFilePath;
	private String mimeType;

	public XTContainerLibrary(WOContext context) {
		super(context);
		selectedLanguageCode=XtroSession.handler(session()).adminLanguageCode();
	}
	
	/**
	 * Fetches only when a group has been bound and holds no objects, so the query normally runs
	 * once per component; while the fetch returns no containers it runs again on each call. An
	 * unbound group yields null.
	 */
	public WODisplayGroup displayGroup() {
		if (displayGroup!=null && displayGroup.allObjects().count()==0 ){
			NSArray<XTContainer> containers = XTContainer.fetchXTContainers(
					editingContext(),
					ERXQ.and(
							XTQ.ShowDeletedQualifier(false),
							XTQ.MultimediaContentsQualifier(),
							ERXQ.isNull(XTContainer.ID_XT_CONTAINER_ALIAS_KEY)
					), null);
			displayGroup.setObjectArray(containers);
		}
		return displayGroup;
	}

	public void setDisplayGroup(WODisplayGroup displayGroup) {
		this.displayGroup = displayGroup;
	}

	private XTContainer site = null;
	/**
	 * Resolved once per component instance and cached; library() and every size default go through
	 * it.
	 */
	public XTContainer getSite() {
		if (site==null)
			site = AppSupport.Site(editingContext());
		return site;
	};
	
	public XTContainer library() {
		return getSite().library();
	}

	private Integer _sizeThumb = null;
	private Integer _sizeFull = null;
	private Integer _sizeIcon = null;
	private Integer _imageQuality = null;
	private Integer _sizeThumbHeight = null;
	private Integer _sizeFullHeight = null;
	private Integer _sizeIconHeight = null;
	private Boolean _resizeOriginal = null;

	/**
	 * Each size getter caches the library's inherited default on first read; a setter overrides
	 * it, and setting null makes the next read fetch the default again.
	 */
	public Integer sizeThumbHeight() {
		if (_sizeThumbHeight==null) _sizeThumbHeight=library().theDefaultImageThumbHeightInherited();
		return _sizeThumbHeight;
	}
	public void setSizeThumbHeight(Integer sizeThumbHeight) {
		_sizeThumbHeight=sizeThumbHeight;
	}
	public Integer sizeThumbWidth() {
		if (_sizeThumb==null) _sizeThumb=library().theDefaultImageThumbWidthInherited();
		return _sizeThumb;
	}
	public void setSizeThumbWidth(Integer sizeThumbWidth) {
		_sizeThumb=sizeThumbWidth;
	}

	public Integer sizeFullHeight() {
		if (_sizeFullHeight==null) _sizeFullHeight=library().theDefaultImageFullHeightInherited();
		return _sizeFullHeight;
	}
	public void setSizeFullHeight(Integer sizeFullHeight) {
		_sizeFullHeight=sizeFullHeight;
	}
	public Integer sizeFullWidth() {
		if (_sizeFull==null) _sizeFull=library().theDefaultImageFullWidthInherited();
		return _sizeFull;
	}
	public void setSizeFullWidth(Integer sizeFullWidth) {
		_sizeFull=sizeFullWidth;
	}

	public Integer sizeIconHeight() {
		if (_sizeIconHeight==null) _sizeIconHeight=library().theDefaultImageIconHeightInherited();
		return _sizeIconHeight;
	}
	public void setSizeIconHeight(Integer sizeIconHeight) {
		_sizeIconHeight=sizeIconHeight;
	}
	public Integer sizeIconWidth() {
		if (_sizeIcon==null) _sizeIcon=library().theDefaultImageIconWidthInherited();
		return _sizeIcon;
	}
	public void setSizeIconWidth(Integer sizeIconWidth) {
		_sizeIcon=sizeIconWidth;
	}

	/**
	 * Unlike the size values, this and imageQuality() default from application settings, not from
	 * the library.
	 */
	public Boolean resizeOriginal() {
		if (_resizeOriginal==null) _resizeOriginal=AppSupport.ResizeOriginal();
		return _resizeOriginal;
	}
	public void setResizeOriginal(Boolean resizeOriginal) {
		_resizeOriginal=resizeOriginal;
	}
	
	public Integer imageQuality() {
		if (_imageQuality==null) _imageQuality=AppSupport.ImageQuality();
		return _imageQuality;
	}
	public void setImageQuality(Integer imageQuality) {
		_imageQuality=imageQuality;
	}	
	
	
	public String streamToFilePath(){
		// Built only once the library has an id; before that the method returns whatever was set,
		// possibly null. The session's own folder under the temp directory (key java.io.tmpdir,
		// fallback /tmp/) is created first. The file name is the element ID followed by the
		// library id with no separator, e.g. tmp "/tmp", session "abc", element ID "7" and id 42
		// give "/tmp/abc/742.tmp".
		if (streamToFilePath==null && library().idXTContainer()!=null) {
			String tmp=XtroProperties.stringForKeyWithDefault("java.io.tmpdir","/tmp/");
			// Adds a trailing separator so the session id is not glued onto the last directory
			// name.
			if (!tmp.endsWith(File.separator)) tmp+=File.separator;
			streamToFilePath=tmp+session().sessionID();
			File folder = new File(streamToFilePath);
			folder.mkdirs();
			streamToFilePath=streamToFilePath+File.separator+context().elementID()+library().idXTContainer()+".tmp";
		}
		return streamToFilePath;
	}

	
	public XtroSession xtroSession() {
		return XtroSession.handler(context());
	}
	
	private static final Logger LOG = Logger.getLogger(XTContainerLibrary.class);

	/* containers (titoli gallerie, children) */
	public NSArray<XTContainer> containers () {
		// Reads the field directly, so unlike displayGroup() it never triggers the fetch.
		return displayGroup.displayedObjects();
	}

	public NSMutableArray<String> containerTypes() {
		return containerTypes;
	}

	public void setContainerTypes(NSMutableArray<String> containerTypes) {
		this.containerTypes = containerTypes;
	}
	
	/**
	 * For the main language the container's main-language title is returned. For any other
	 * language, a missing title makes the session's admin user add that language's contents to the
	 * container, and the lookup is repeated, so rendering this binding can create new objects. The
	 * three methods below follow the same pattern for subtitle, introduction and keywords.
	 */
	public LocalizedTitle currentEditableTitle() {
		LocalizedTitle currentEditableTitle=null;
		if (selectedLanguageCode().equalsIgnoreCase(AppSupport.MAIN_LANGUAGE_CODE)) currentEditableTitle=currentContainer.mainLanguageTitle();
		else
		{
			currentEditableTitle=currentContainer.title(selectedLanguageCode());
			if (currentEditableTitle==null) {
				XTContainer.addLanguageContentsToContainer(xtroSession().adminUser(), selectedLanguageCode(), currentContainer);
				currentEditableTitle=currentContainer.title(selectedLanguageCode());
			}
		}
		return currentEditableTitle;
	}
	
	public LocalizedTitle currentEditableSubtitle() {
		LocalizedTitle currentEditableSubtitle=null;
		if (selectedLanguageCode().equalsIgnoreCase(AppSupport.MAIN_LANGUAGE_CODE)) currentEditableSubtitle=currentContainer.mainLanguageSubtitle();
		else
		{
			currentEditableSubtitle=currentContainer.subtitle(selectedLanguageCode());
			if (currentEditableSubtitle==null) {
				XTContainer.addLanguageContentsToContainer(xtroSession().adminUser(), selectedLanguageCode(), currentContainer);
				currentEditableSubtitle=currentContainer.subtitle(selectedLanguageCode());
			}
		}
		return currentEditableSubtitle;
	}
	
	public LocalizedContent currentEditableIntroduction() {
		LocalizedContent currentEditableIntroduction=null;
		if (selectedLanguageCode().equalsIgnoreCase(AppSupport.MAIN_LANGUAGE_CODE)) currentEditableIntroduction=currentContainer.mainLanguageIntro();
		else
		{
			currentEditableIntroduction=currentContainer.introduction(selectedLanguageCode());
			if (currentEditableIntroduction==null) {
				XTContainer.addLanguageContentsToContainer(xtroSession().adminUser(), selectedLanguageCode(), currentContainer);
				currentEditableIntroduction=currentContainer.introduction(selectedLanguageCode());
			}
		}
		return currentEditableIntroduction;
	}
	
	public LocalizedTitle currentEditableKeywords() {
		LocalizedTitle currentEditableKeywords=null;
		if (selectedLanguageCode().equalsIgnoreCase(AppSupport.MAIN_LANGUAGE_CODE)) currentEditableKeywords=currentContainer.mainLanguageKeyword();
		else
		{
			currentEditableKeywords=currentContainer.keywords(selectedLanguageCode());
			if (currentEditableKeywords==null) {
				XTContainer.addLanguageContentsToContainer(xtroSession().adminUser(), selectedLanguageCode(), currentContainer);
				currentEditableKeywords=currentContainer.keywords(selectedLanguageCode());
			}
		}
		return currentEditableKeywords;
	}
	/**
	 * Read from the session on every call, so a change of admin language takes effect on the next
	 * render.
	 */
	public String selectedLanguageCode() {
		return xtroSession().adminLanguageCode();
	}

	public String currentThumbURL() {
		return currentContainer.theThumbURL(selectedLanguageCode());
	}

	public void setSelectedLanguageCode(String selectedLanguageCode) {
		this.selectedLanguageCode = selectedLanguageCode;
	}
	/**
	 * False when nothing is selected; otherwise compares the selected object with the current row.
	 */
	public Boolean isSelectedObject () {
		return selectedObject()!=null && selectedObject().equals(currentContainer);
	}
	public XTContainer selectedObject(){
		return (XTContainer)displayGroup.selectedObject();
	}
	
	/**
	 * Lowercased container class, then wrapper, then optional published and selected, e.g. class
	 * "Gallery" on a published, selected row gives "gallery wrapper published selected".
	 */
	public String currentContainerCSSClasses(){
		String currentContainerClasses=currentContainer.flagContainerClass().toLowerCase();
		currentContainerClasses += " wrapper";
		if (currentContainer.isPublished()) currentContainerClasses += " published";
		if (isSelectedObject()) currentContainerClasses+=" selected";
		return currentContainerClasses;
	}
	
	/**
	 * Navigate to XTContainer Browser / editing record page
	 */
	public WOActionResults editContainer() {
		XTContainerBrowser page = (XTContainerBrowser)pageWithName(XTContainerBrowser.class.getName());
		page.putInEditingRecord(currentContainer);
		return page;
	}

	public WOActionResults saveChanges(){
		// Saves the session's default editing context, so any other pending change in it is saved
		// too. Clearing the selection afterwards drops the selected styling, and returning null
		// redisplays this page.
		session().defaultEditingContext().saveChanges();
		displayGroup.setSelectedObject(null);
		return null;
	}	
	
	
	/**
	 * Same as editContainer() but for the container held in currentContainerPath.
	 */
	public WOActionResults editPathContainer() {
		XTContainerBrowser p= (XTContainerBrowser)pageWithName(XTContainerBrowser.class.getName());
		p.putInEditingRecord(currentContainerPath);
		return p;
	}
	
	public WOActionResults doNothing(){
		return null;
	}
	
	public int selectedPageNumber(){
		// Binds the paging control directly to the display group's batch index.
		return displayGroup.currentBatchIndex();
	}
	
	public void setSelectedPageNumber(int i){
		displayGroup.setCurrentBatchIndex(i);
	}

	public NSArray<Integer> pageNumbers(){
		NSMutableArray<Integer> numbers = new NSMutableArray<Integer>();
		// One-based list from 1 to batchCount, e.g. three batches give [1, 2, 3]; with no batches
		// the list is empty.
		for (int i=1;i<=displayGroup.batchCount();i++) numbers.addObject(i);
		return numbers;
	}
	
	public String currentClassStringLocalized(){
		// Uses currentClassString as a localization key.
		return session().localizer().localizedStringForKey(currentClassString);
	}
	
	public WOActionResults deleteCurrentRecord(){
		// Deletes from the session's default context and saves through saveChanges(), which also
		// clears the selection.
		session().defaultEditingContext().deleteObject(currentContainer);
		return saveChanges();
	}

	public String finalFilePath() {
		return finalFilePath;
	}

	public void setFinalFilePath(String finalFilePath) {
		this.finalFilePath = finalFilePath;
	}

	public String filePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setStreamToFilePath(String streamToFilePath) {
		this.streamToFilePath = streamToFilePath;
	}

	public String mimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

}
