package it.belmedor.xtro;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;
import er.extensions.eof.ERXEOControlUtilities;

import it.belmedor.extensions.XPLanguageServices;
import it.belmedor.xtro.appserver.interfaces.XTBasicInterface;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.utilities.XtroProperties;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Locale;

import org.apache.log4j.Logger;

@SuppressWarnings({"unchecked" ,"serial"})
public class XTContainer
extends _XTContainer {
	/*****************************************************
	* Log4j Logger 
	******************************************************/
	private static Logger LOG = Logger.getLogger(XTContainer.class);

	public static String LEFT = "left";
	public static String RIGHT = "right";

	private XTEvent _event;
	public static String EXT_FLASH_MOVIE = "swf";
	public static String EXT_FLV_MOVIE = "flv";
	public static String EXT_F4V_MOVIE = "f4v";
	public static String EXT_MP4_MOVIE = "mp4";
	
	private String _theFolderPath;
	private String _theFolderURL;

	private NSMutableArray<XTContainer> _thePath = null;
	private NSMutableArray<File> _fileList = null;
	private String _alphanumericID;
	private boolean _customBanner, _customBackground, _customIcon;

	private String _theStyleSheetToUse;
	private XTContainer productCatalog;
	private XTContainer library;
	private String _allowMultimediaContentsPositioning = XtroProperties.stringForKeyWithDefault("XTRO.ALLOW.MULTIMEDIA_CONTENTS_POSITIONING", AppSupport.FLAG_NO);
	private String _allowHomePublishing = XtroProperties.stringForKeyWithDefault("XTRO.ALLOW.HOME_PUBLISHING", AppSupport.FLAG_NO);

	private Class<? extends XTBasicInterface> componentClass = null;
	private Boolean allowHitCountTracing;
	private XTContainer _userManagedContainer;
	private String fileSize;
	private XTContainer fileRepository;
	private XTContainer _adminUserManagedContainer;
	private NSArray<XTUsersGroup> _usersGroupsInherited;
	private NSArray<XTUsersGroup> _adminUsersGroupsInherited;
	private NSArray<XTContainerGroupPrivilege> theUsersGroupPrivilegesInherited;
	private NSMutableDictionary<String, File> _filesListWithKey;
	private Boolean allowRelatedCategories;

	private boolean deletionLogged = false;
	private Behaviour checkBehaviour;
	

	public boolean showMultimediaContentsOnLeft() {
		return (theMultimediaContentsAlignment() != null && theMultimediaContentsAlignment().equals(LEFT)) ;
	}

	public boolean showMultimediaContentsOnRight() {
		return (theMultimediaContentsAlignment() != null && theMultimediaContentsAlignment().equals(RIGHT)) ;
	}

	@Override
	public String theSiteURL() {
		// With no site URL stored, the configured default is used, so this never returns null
		// unless the property itself resolves to null.
		if (super.theSiteURL() == null) {
			return XtroProperties.stringForKeyWithDefault("XTRO.DEFAULT.SITE_URL", "http://cms.example");
		}
		return super.theSiteURL();
	}

	public String hashID() {
		return "#"+alphanumericID();
	}

	// Built from the class flag plus the numeric id and cached. It stays null, and is retried on
	// each call, until the id has been assigned.
	public String alphanumericID() {
		if (_alphanumericID == null && idXTContainer() != null ) {
			
					_alphanumericID = flagContainerClass() + idXTContainer();
				}
		return _alphanumericID;
	}

	// Embedded items never allow upload, even when they are files or multimedia.
	public boolean allowUpload() {
		return ((isMultimediaContent() || isFile()) && !flagEmbed());
	}

	public Boolean hasTheUsersGroupPrivilegesInherited() {
		return ( theUsersGroupPrivilegesInherited() != null && theUsersGroupPrivilegesInherited().count() > 0);
	}

	public boolean hasUploadDone() {
		return (theExtension() != null);
	}

	// Requires both an extension and an actual file on disk. hasUploadDone checks only the
	// extension.
	public boolean hasTheFileAttached() {
		if (theFilePath() != null) {
			File _aFile = new File(theFilePath());
			return (_aFile.exists() && theExtension() != null);
		}
		return false;
	}

	private static String _RepositoryPath = null;
	private static String _RepositoryURL = null;

	// Read from properties once per process and never reset.
	public static String RepositoryPath() {
		if (_RepositoryPath == null)
			_RepositoryPath = XtroProperties.stringForKeyWithDefault("XT.DOCUMENT_ROOT_PATH", "/var/www/demo_cms/repository");
		return _RepositoryPath;
	}

	public static String RepositoryURL() {
		if (_RepositoryURL == null)
			_RepositoryURL = XtroProperties.stringForKeyWithDefault("XT.DOCUMENT_ROOT_URL", "/demo_cms/repository/");
		return _RepositoryURL;
	}

	private String theMyFolderPath;

	// A container's files sit in the folder named after its parent's id, not its own. With root A
	// (id 5), child B (id 12) and grandchild C (id 30): A gives RepositoryPath, B gives repo/5, C
	// gives repo/5/12. If the parent exists but has no id yet, the last cached value is kept,
	// which may be null.
	public String theFolderPath() {
		if (container() != null && container().idXTContainer() != null) {
			_theFolderPath = container().theFolderPath() +  File.separator + container().idXTContainer().intValue();
		} else if (container() == null ) {
			_theFolderPath = RepositoryPath();
		}
		return CheckFolder(this, _theFolderPath);
	}

	// Adds the parent id and this container's id to the parent's folder. For C above it gives
	// repo/5/12/30. Without a parent it needs a non-null own id, or intValue() throws.
	public String theMyFolderPath() {
		if (container() != null && container().idXTContainer() != null) {
			theMyFolderPath = container().theFolderPath() +  File.separator + container().idXTContainer().intValue() + File.separator + idXTContainer().intValue() ;
		} else if (container() == null ) {
			theMyFolderPath = RepositoryPath() + File.separator +idXTContainer().intValue();
		}
		return CheckFolder(this, theMyFolderPath);
	}

	private static NSMutableDictionary<Integer, Boolean> FolderDone = new NSMutableDictionary<Integer, Boolean>();
	private Boolean hasAliases;
	private Boolean allowSubSections;
	private Boolean allowSubEvents;
	private Boolean allowSubResellers;
	private Boolean allowSubContents;
	private Boolean allowSubNews;
	private Boolean allowSubFiles;
	private Boolean allowSubSites;
	private Boolean allowSubProducts;
	private Boolean allowSubMultimediaContents;
	private Boolean allowSubCategories;
	private Boolean allowSubBrands;
	private Boolean allowSubPhotoGalleries;

	// Creates the subfolder named after this container's own id inside the given folder, then
	// returns the given folder unchanged. The static FolderDone map records each id after the
	// first call, even when mkdirs fails, so the disk is never checked again for that id in this
	// process, and __flushCaches does not reset it.
	private static String CheckFolder(XTContainer c, String folder) {
		//create the container's folder once per container id, if it does not exist yet
		Boolean value =(Boolean)FolderDone.objectForKey(c.idXTContainer());
		if (value == null || !value) {
			File f = new File(folder + File.separator + c.idXTContainer());
			if (!f.exists()) {
				f.mkdirs();
				// The recursive 755 chmod runs only when the folder was just created, so an
				// existing folder keeps its permissions.
				AppSupport.exec(new String []{"chmod","-R", "755", f.getAbsolutePath() });
				f = null;
			}
			FolderDone.setObjectForKey(true, c.idXTContainer());
		}
		return folder;
	}

	// Same layout as theFolderPath, but as a URL that is not passed through CheckFolder. Joining
	// relies on RepositoryURL ending with "/": for B this gives "/demo_cms/repository/" + "5/".
	public String theFolderURL() {
		if (container() != null && container().idXTContainer() != null) {
			_theFolderURL =container().theFolderURL() + container().idXTContainer().intValue() + "/";
		} else if (container() == null ) {
			_theFolderURL = RepositoryURL();
		}
		return _theFolderURL;
	}

	public String theNameInherited() {
		if (theName() != null) {
			return theName();
		} else if (container() != null) {
			return container().theName();
		}
		return null;
	}

	public String theBehaviourInherited() {
		if (theBehaviour() != null) {
			return theBehaviour();
		} else if (container() != null) {
			return container().theBehaviour();
		}
		return null;
	}

	// Walks up the whole ancestor chain until a non-empty class is found. theNameInherited and
	// theBehaviourInherited look only one level up.
	public String theCssClassInherited() {
		if (theClasses() != null && theClasses().length() > 0 ) {
			return theClasses();
		} else if (container() != null) {
			return container().theCssClassInherited();
		}
		return null;
	}

	public String theCssIDInherited() {
		if (flagContainerID() != null ) {
			return flagContainerID();
		} else if (container() != null) {
			return container().theCssIDInherited();
		}
		return null;
	}

	// Joins with "/" rather than File.separator, unlike theFolderPath.
	public String theFilePath() {
		if (idXTContainer() != null && theExtension() != null) {
			return theFolderPath() + "/" + theFileName();
		}
		return null;
	}

	public String theFileURL() {
		return theFinalFileURL();
	}

	// Without main-language multimedia content, the container's own file is used. The same
	// fallback order is used by every language-aware path and URL method below.
	public String theThumbPath(String languageCode) {
		if (mainLanguageMultimediaContent() == null){
			return theThumbPath();
			}
		LocalizedMultimediaContent mc = multimediaContent(languageCode);
		if(mc != null && mc.hasContent()) {
			return mc.theThumbPath();
		}
		mc = multimediaContent(XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode));
		if(mc != null && mc.hasContent()) {
			return mc.theThumbPath();
		}
		mc = mainLanguageMultimediaContent();
		return mc.theThumbPath(); 
	}

	public String theIconPath(String languageCode) {
		if (mainLanguageMultimediaContent() == null) {
			return theIconPath();
		}
		LocalizedMultimediaContent mc = multimediaContent(languageCode);
		if(mc != null && mc.hasContent()) {
			return mc.theIconPath();
		}
		mc = multimediaContent(XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode));
		if(mc != null && mc.hasContent()) {
			return mc.theIconPath();
		}
		mc = mainLanguageMultimediaContent();
		return mc.theIconPath(); 
	}
	
	public boolean isInternetImage(String languageCode) {
		if (mainLanguageMultimediaContent() == null) {
			return isInternetImage();
		}
		LocalizedMultimediaContent mc = multimediaContent(languageCode);
		if(mc != null && mc.hasContent()) {
			return mc.isInternetImage();
		}
		mc = multimediaContent(XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode));
		if(mc != null && mc.hasContent()) {
			return mc.isInternetImage();
		}
		mc = mainLanguageMultimediaContent();
		return mc.isInternetImage(); 
	}

	public String theFilePath(String languageCode) {
		if (mainLanguageMultimediaContent() == null) {
			return theFilePath();
		}
		LocalizedMultimediaContent mc = multimediaContent(languageCode);
		if(mc != null && mc.hasContent()) {
			return mc.theFilePath();
		}
		mc = multimediaContent(XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode));
		if(mc != null && mc.hasContent()) {
			return mc.theFilePath();
		}
		mc = mainLanguageMultimediaContent();
		return mc.theFilePath(); 
	}

	public String theFilePath(String languageCode, Integer w, Integer h) {
		return theFilePath(languageCode, w, h, false);
	}

	// Lookup order is the requested language, then its alternative language, then the
	// main-language content. Only the first two need hasContent(). The main-language content is
	// returned even when it has no content.
	public String theFilePath(String languageCode, Integer w, Integer h, boolean wait) {
		if (mainLanguageMultimediaContent() == null) {
			return theFilePath();
		}
		LocalizedMultimediaContent mc = multimediaContent(languageCode);
		if(mc != null && mc.hasContent()) {
			return mc.theFilePath(w, h);
		}
		mc = multimediaContent(XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode));
		if(mc != null && mc.hasContent()) {
			return mc.theFilePath(w, h, wait);
		}
		mc = mainLanguageMultimediaContent();
		return mc.theFilePath(w, h, wait); 
	}

	public String theFileURL(String languageCode) {
		if (mainLanguageMultimediaContent() == null) {
			return theFileURL();
		}
		LocalizedMultimediaContent mc = multimediaContent(languageCode);
		if(mc != null && mc.hasContent()) {
			return mc.theFileURL();
		}
		mc = multimediaContent(XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode));
		if(mc != null && mc.hasContent()) {
			return mc.theFileURL();
		}
		mc = mainLanguageMultimediaContent();
		return mc.theFileURL(); 
	}

	public String theFileURL(String languageCode, Integer w, Integer h) {
		if (mainLanguageMultimediaContent() == null) {
			LOG.warn("no localized object");
			return theFileURL();
		}
		LocalizedMultimediaContent mc = multimediaContent(languageCode);
		if(mc != null && mc.hasContent()) {
			return mc.theFileURL(w, h);
		}
		mc = multimediaContent(XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode));
		if(mc != null && mc.hasContent()) {
			return mc.theFileURL(w, h);
		}

		mc = mainLanguageMultimediaContent();
		return mc.theFileURL(w, h); 
	}

	public String theThumbURL(String languageCode) {
		if (mainLanguageMultimediaContent() == null) {
			return theThumbURL();
		}
		LocalizedMultimediaContent mc = multimediaContent(languageCode);
		if(mc != null && mc.hasContent()) {
			return mc.theThumbURL();
		}
		mc = multimediaContent(XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode));
		if(mc != null && mc.hasContent()) {
			return mc.theThumbURL();
		}
		mc = mainLanguageMultimediaContent();
		return mc.theThumbURL(); 
	}

	public String theIconURL(String languageCode) {
		if (mainLanguageMultimediaContent() == null) {
			return theIconURL();
		}
		LocalizedMultimediaContent mc = multimediaContent(languageCode);
		if(mc != null && mc.hasContent()) {
			return mc.theIconURL();
		}
		mc = multimediaContent(XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode));
		if(mc != null && mc.hasContent()) {
			return mc.theIconURL();
		}
		mc = mainLanguageMultimediaContent();
		return mc.theIconURL(); 
	}

	public String theFinalFileURL() {
		if (idXTContainer() != null && theExtension() != null) {
			return theFolderURL() + theFileName();
		}
		return null;
	}

	public String theFinalThumbURL() {
		if (idXTContainer() != null && theExtension() != null) {
			return theFolderURL() + theThumbName();
		}
		return null;
	}

	public String theThumbURL() {
		return theFinalThumbURL();
	}

	// A missing published date falls back to the current time. Locale.ENGLISH keeps day and month
	// names in English whatever the server locale, in the RFC 822 shape "EEE, d MMM yyyy HH:mm:ss
	// Z". A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
	public String thePublishedDateRFC822() {
		NSTimestamp date = super.thePublishedDate();
		if(date == null){
			date = new NSTimestamp();
		}
		SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
		return dateFormatter.format(date);
	}

	public String theModificationDateRFC822() {
		NSTimestamp date = super.theModificationDate();
		if(date == null){
			date = new NSTimestamp();
		}
		SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
		return dateFormatter.format(date);
	}

	public String theThumbPath() {
		if (idXTContainer() != null && theExtension() != null) {
			return theFolderPath() + "/" + theThumbName();
		}
		return null;
	}

	public String theIconURL() {
		return theFinalIconURL();
	}

	public String theFinalIconURL() {
		if (idXTContainer() != null && theExtension() != null) {
			return theFolderURL() + theIconName();
		}
		return null;
	}

	public String theIconPath() {
		if (idXTContainer() != null && theExtension() != null) {
			return theFolderPath() + "/" + theIconName();
		}
		return null;
	}

	// Requires a non-null id. For id 12 and extension "jpg" it gives "12.jpg", and theThumbName
	// and theIconName give "thumb-12.jpg" and "icon-12.jpg" in the same folder. The path and URL
	// methods check id and extension before calling these.
	public String theFileName() {
		return idXTContainer().intValue() + "." + theExtension();
	}

	public String theThumbName() {
		return "thumb-" + idXTContainer().intValue() + "." + theExtension();
	}

	public String theIconName() {
		return "icon-" + idXTContainer().intValue() + "." + theExtension() ;
	}

	// Case-insensitive match on web image types, including webp and svg/svgz. Only multimedia
	// content qualifies.
	public boolean isInternetImage() {
		if (theExtension() != null) {
			return (
					isMultimediaContent() && 
					theExtension() != null && 
					(	theExtension().toLowerCase().equalsIgnoreCase("gif") || 
							theExtension().toLowerCase().equalsIgnoreCase("jpg") || 
							theExtension().toLowerCase().equalsIgnoreCase("webp") || 
							theExtension().toLowerCase().equalsIgnoreCase("png") || 
							theExtension().toLowerCase().equalsIgnoreCase("jpeg") || 
							theExtension().toLowerCase().equalsIgnoreCase("svg") || 
							theExtension().toLowerCase().equalsIgnoreCase("svgz") )
					);
		}
		return false;
	}

	public boolean isImage() {
		return (isMultimediaContent() && theExtension() != null && ImagesExtensions.contains(theExtension().toLowerCase()));
	}

	public boolean isVideo() {
		if (theExtension() != null && MoviesExtensions.contains(theExtension().toLowerCase()) ) {
			return true;
		}
		return false;
	}
	
	public boolean isFlash() {
		if (theExtension() != null && theExtension().toLowerCase().equalsIgnoreCase(XTContainer.EXT_FLASH_MOVIE)){
			return true;
		}
		return false;
	}

	// mp4 and f4v count as FLV alongside flv, so isRenderable and isMultimedia are true for them.
	public boolean isFLV() {
		if (theExtension() != null) {
			return theExtension().equalsIgnoreCase(EXT_FLV_MOVIE) || theExtension().equalsIgnoreCase(XTContainer.EXT_F4V_MOVIE) || theExtension().equalsIgnoreCase(XTContainer.EXT_MP4_MOVIE);
		}
		return false;
	}

	public boolean isRenderable() {
		return (isFlash() || isInternetImage() || isVideo() || isFLV());
	}

	// Unlike isInternetImage, this excludes svg/svgz and does not require multimedia content.
	public boolean isEditable() {
		return (
				theExtension() != null && 
				(	theExtension().toLowerCase().equalsIgnoreCase("gif") || 
						theExtension().toLowerCase().equalsIgnoreCase("jpg") || 
						theExtension().toLowerCase().equalsIgnoreCase("webp") || 
						theExtension().toLowerCase().equalsIgnoreCase("png") || 
						theExtension().toLowerCase().equalsIgnoreCase("jpeg") ) 
				);
	}

	public boolean isMultimedia() {
		return (isVideo() || isFlash() || isFLV() );
	}

	// Resets every per-instance cache, then recurses into child containers and localized contents,
	// so a call on a container clears its whole subtree. The two repository settings are read
	// again from properties so changes take effect. The static repository path, URL and FolderDone
	// are not touched.
	public void __flushCaches() {
		allowRelatedCategories = null;
		componentClass = null;
		_event = null;
		_theFolderPath = null;
		_theFolderURL = null;
		_thePath = null;
		_fileList = null;
		_alphanumericID = null;
		_theStyleSheetToUse = null;
		productCatalog = null;
		library = null;
		_allowMultimediaContentsPositioning = XtroProperties.stringForKeyWithDefault("XTRO.ALLOW.MULTIMEDIA_CONTENTS_POSITIONING", AppSupport.FLAG_NO);
		_allowHomePublishing = XtroProperties.stringForKeyWithDefault("XTRO.ALLOW.HOME_PUBLISHING", AppSupport.FLAG_NO);
		allowHitCountTracing = null;
		_userManagedContainer = null;
		fileSize = null;
		fileRepository = null;
		_adminUserManagedContainer = null;
		_usersGroupsInherited = null;
		_adminUsersGroupsInherited = null;
		theUsersGroupPrivilegesInherited = null;
		_filesListWithKey = null;
		_thePathClean = null;
		allowSubSections = null;
		allowSubEvents = null;
		allowSubResellers = null;
		allowSubContents = null;
		allowSubFiles = null;
		allowSubSites = null;
		allowSubProducts = null;
		allowSubMultimediaContents = null;
		allowSubCategories = null;
		allowSubPhotoGalleries = null;
		deletionLogged= false;
		checkBehaviour = null;
		_usersGroupsInherited = null;
		_thePath = null;
		hasAliases = null;
		_theStyleSheetToUse = null;
		_filesListWithKey = null;
		_fileList = null;

		library = null;
		productCatalog = null;
		_adminUserManagedContainer = null;
		_event = null;
		_theFolderPath = null;
		_theFolderURL = null;
		_thePath = null;
		_fileList = null;
		_alphanumericID = null;
		_customBanner = false;
		_customBackground = false;
		_customIcon = false;
		_theStyleSheetToUse = null;
		productCatalog = null;
		library = null;
		allowHitCountTracing = null;
		_userManagedContainer = null;
		fileSize = null;
		fileRepository = null;
		_adminUserManagedContainer = null;
		_usersGroupsInherited = null;
		_adminUsersGroupsInherited = null;
		_filesListWithKey = null;
		_thePathClean = null;
		
		flushTemplateCaches();
		
		_allowMultimediaContentsPositioning = XtroProperties.stringForKeyWithDefault("XTRO.ALLOW.MULTIMEDIA_CONTENTS_POSITIONING", AppSupport.FLAG_NO);
		_allowHomePublishing = XtroProperties.stringForKeyWithDefault("XTRO.ALLOW.HOME_PUBLISHING", AppSupport.FLAG_NO);
		allowSubPhotoGalleries = null;
		
		// Recursion follows the containers() tree, so its depth equals the depth of the subtree.
		if (containers() != null) {
			for (XTContainer c : containers()) {
				c.__flushCaches();
			}
		}
		if(mainLanguageContent() != null) {
			mainLanguageContent().flushCaches();
		}
		if (localizedContents() != null) {
			Enumeration<LocalizedContent> ec = localizedContents().objectEnumerator();
			while (ec.hasMoreElements()) {
				ec.nextElement().flushCaches();
			}
		}
		if (localizedTitles() != null) {
			Enumeration<LocalizedTitle> et = localizedTitles().objectEnumerator();
			while (et.hasMoreElements()) {
				et.nextElement().flushCaches();
			}
		}
		if(mainLanguageMultimediaContent() != null) {
			mainLanguageMultimediaContent().flushCaches();
		}
		if (localizedMultimediaContents() != null) {
			Enumeration<LocalizedMultimediaContent> em = localizedMultimediaContents().objectEnumerator();
			while (em.hasMoreElements()) {
				em.nextElement().flushCaches();
			}
		}
	}


	// Counts containers whose alias points to this one, with a database query on each call.
	public Boolean hasAliases() {
		return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), "XTContainer", XTContainer.ALIAS_CONTAINER.is(this)).intValue() > 0;
	}

	public boolean isAlias() {
		return (aliasContainer() != null);
	}
	
	public static String theIconClass(String clazz) {
		return XTClass.valueOf(clazz).theIconClass();
	}

	public String theIconClass() {
		return theClass().theIconClass();
	}

	// Ordered root first and ending with this container, cached until __flushCaches. A site stops
	// the walk: its path holds only itself.
	public NSArray<XTContainer> thePath() {
		if (_thePath == null) {
			if (this.isSite()) {
				_thePath = new NSMutableArray(this);
				return _thePath;
			}
			_thePath = new NSMutableArray();
			XTContainer currentContainer = this;
			while (currentContainer != null) {
				_thePath.insertObjectAtIndex(currentContainer, 0);
				currentContainer = currentContainer.container();
			}
		}
		return _thePath;
	}

	public XTProduct theProduct() {
		return product();
	}

	public void setTheProduct(XTProduct p) {
		setProductRelationship(p);
	}

	private NSMutableArray<XTContainer> _thePathClean;

	// Only the ancestors, root first, without this container. Any exception or error during the
	// walk is printed and swallowed, and the partial list stays cached. Callers get an immutable
	// copy, so the cached list cannot be changed from outside.
	public NSArray<XTContainer> thePathClean() {
		if (_thePathClean == null) { 
			_thePathClean = new NSMutableArray();
			XTContainer currentContainer = this;
			try {
				while (currentContainer != null && currentContainer.container() != null) {
					_thePathClean.insertObjectAtIndex(currentContainer.container(), 0);
					currentContainer = currentContainer.container();
				}
			} catch(Exception e) {
				e.printStackTrace();
			} catch(Error e) {
				e.printStackTrace();
			}
		}
		return _thePathClean != null ? _thePathClean.immutableClone() : new NSArray();
	}

	// All three must hold: images shown, the property set to yes, and the container being content.
	public boolean allowMultimediaContentsPositioning() {
		if (
				showImages() &&
				_allowMultimediaContentsPositioning != null && 
				_allowMultimediaContentsPositioning.equals(AppSupport.FLAG_YES)) {
			return this.isContent();
		}
		return false;
	}

	// Clears only the allow-sub flags and the component class, so template changes can be picked
	// up without dropping the other caches.
	protected void flushTemplateCaches() {
		allowSubSections = null;
		allowSubEvents = null;
		allowSubResellers = null;
		allowSubContents = null;		allowSubFiles = null;		allowSubSites = null;		allowSubProducts = null;		allowSubMultimediaContents = null;		allowSubCategories = null;
		allowSubBrands = null;		allowSubPhotoGalleries = null;		allowSubNews = null;
		componentClass = null;
	}
	
}
