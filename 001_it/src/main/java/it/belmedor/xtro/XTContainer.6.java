package it.belmedor.xtro;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.appserver.ERXApplication;
import er.extensions.eof.ERXQ;

import it.belmedor.extensions.XPLanguageServices;
import it.belmedor.xtro.appserver.interfaces.XtroApplication;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;

import java.io.File;
import java.util.concurrent.locks.ReentrantLock;

@SuppressWarnings("unchecked")
public class XTContainer extends _XTContainer {
	
	private XTContainer productCatalog;
	private XTContainer library;
	private XTContainer fileRepository;
	public static ReentrantLock LockForLibraryCreation = new ReentrantLock();
	public static ReentrantLock LockForProductCatalogCreation = new ReentrantLock();
	public static ReentrantLock LockForFileRepositoryCreation = new ReentrantLock();
	
	public LocalizedMultimediaContent multimediaContentForLanguage(String languageCode)
	{
		// languageCode must not be null. The main language comes from its own relationship. Other
		// languages are matched on their language flag, and the first match wins if several exist.
		if (languageCode.equals(flagMainLanguageCode()))
			return (LocalizedMultimediaContent) mainLanguageMultimediaContent();
		EOQualifier q = LocalizedMultimediaContent.FLAG_LANGUAGE_CODE.is(languageCode);
		NSArray <LocalizedMultimediaContent> results = (NSArray <LocalizedMultimediaContent> )localizedMultimediaContents(q);
		if (results != null && !results.isEmpty())
			return (LocalizedMultimediaContent )results.objectAtIndex(0);
		return null;
	}
	
	public LocalizedContent descriptionForLanguage(String languageCode)
	{
		if (languageCode.equals(flagMainLanguageCode()))
			return (LocalizedContent) mainLanguageContent();
		EOQualifier q = LocalizedContent.FLAG_LANGUAGE_CODE.is(languageCode);
		NSArray <LocalizedContent> results = (NSArray <LocalizedContent> )localizedContents(q);
		if (results != null && !results.isEmpty())
			return (LocalizedContent )results.objectAtIndex(0);
		return null;
	}
	
	public LocalizedContent introductionForLanguage(String languageCode)
	{
		if (languageCode.equals(flagMainLanguageCode()))
			return (LocalizedContent) mainLanguageIntro();
		EOQualifier q = LocalizedContent.FLAG_LANGUAGE_CODE.is(languageCode);
		NSArray <LocalizedContent> results = (NSArray <LocalizedContent> )localizedIntroductions(q);
		if (results != null && !results.isEmpty())
			return (LocalizedContent )results.objectAtIndex(0);
		return null;
	}
	
	public LocalizedTitle subtitleForLanguage(String languageCode)
	{
		if (languageCode.equals(flagMainLanguageCode()))
			return (LocalizedTitle) mainLanguageSubtitle();
		EOQualifier q = LocalizedTitle.FLAG_LANGUAGE_CODE.is(languageCode);
		NSArray <LocalizedTitle> results = (NSArray <LocalizedTitle> )localizedSubtitles(q);
		if (results != null && !results.isEmpty())
			return (LocalizedTitle )results.objectAtIndex(0);
		return null;
	}
	
	public LocalizedTitle keywordsForLanguage(String languageCode)
	{
		if (languageCode.equals(flagMainLanguageCode()))
			return (LocalizedTitle) mainLanguageKeyword();
		EOQualifier q = ERXQ.equals(LocalizedTitle.FLAG_LANGUAGE_CODE_KEY, languageCode);
		NSArray <LocalizedTitle> results = (NSArray <LocalizedTitle> )localizedKeywords(q);
		if (results != null && !results.isEmpty())
			return (LocalizedTitle )results.objectAtIndex(0);
		return null;
	}
	
	public LocalizedTitle titleForLanguage(String languageCode)
	{
		if (languageCode.equals(flagMainLanguageCode()))
			return (LocalizedTitle) mainLanguageTitle();
		EOQualifier q = ERXQ.equals(LocalizedTitle.FLAG_LANGUAGE_CODE_KEY, languageCode);
		NSArray <LocalizedTitle> results = (NSArray <LocalizedTitle> )localizedTitles(q);
		if (results != null && !results.isEmpty())
			return (LocalizedTitle )results.objectAtIndex(0);
		return null;
	}	
	
	/**
	 * Returns the multimedia element for the specified language if it exists and has content.
	 * If no alternative language is given, that element is returned anyway (it may be null);
	 * otherwise the element for the alternative language is returned if it has content,
	 * and the main language multimedia element in all other cases
	 * @param languageCode
	 * @param alternativeLanguageCode
	 * @return
	 */
	
	public LocalizedMultimediaContent multimedia(String languageCode, String alternativeLanguageCode)
	{
		LocalizedMultimediaContent mc = multimediaContent(languageCode,false);
		// With no alternative language, the element for languageCode is returned even if it is
		// null or has no content.
		if ((mc != null && mc.hasContent()) || alternativeLanguageCode == null)
			return mc;
		else {
			mc = multimediaContent(alternativeLanguageCode,false);
			if (mc != null && mc.hasContent())
				return mc;
		}
		// The main-language element is the last resort, returned even when it has no content.
		mc = mainLanguageMultimediaContent();
		return mc;
	}
	
	public LocalizedTitle title(String languageCode, String alternativeLanguageCode)
	{
		// Fallback here happens only on null, unlike multimedia(), which also falls back on
		// missing content.
		LocalizedTitle title = title(languageCode,false);
		if (title == null) {
			if (alternativeLanguageCode != null)
				title = title(alternativeLanguageCode,false);
		}
		if (title == null)
			title = (LocalizedTitle) mainLanguageTitle();
		return title;
	}
	
	public LocalizedTitle subtitle(String languageCode, String alternativeLanguageCode)
	{
		LocalizedTitle title = subtitle(languageCode,false);
		if (title == null) {
			if (alternativeLanguageCode != null)
				title = subtitle(alternativeLanguageCode,false);
		}
		if (title == null)
			title = mainLanguageSubtitle();
		return title;
	}
	
	public LocalizedTitle keywords(String languageCode, String alternativeLanguageCode)
	{
		LocalizedTitle title = keywords(languageCode,false);
		if (title == null) {
			if (alternativeLanguageCode != null)
				title = keywords(alternativeLanguageCode,false);
		}
		if (title == null)
			title = mainLanguageKeyword();
		return title;
	}
	
	public LocalizedContent introduction(String languageCode, String alternativeLanguageCode)
	{
		LocalizedContent content = introduction(languageCode,false);
		if (content == null) {
			if (alternativeLanguageCode != null)
				content = introduction(alternativeLanguageCode,false);
		}
		if (content == null)
			content = mainLanguageIntro();
		return content;
	}
	
	public LocalizedContent content(String languageCode, String alternativeLanguageCode)
	{
		LocalizedContent content = content(languageCode,Boolean.valueOf(false));
		if (content == null) {
			if (alternativeLanguageCode != null)
				content = content(alternativeLanguageCode,Boolean.valueOf(false));
		}
		if (content == null)
			content = mainLanguageContent();
		return content;
	}	
	
	public XTContainer library()
	{
		// Cached after the first successful lookup. Without an editing context the result is null
		// and the lookup is retried on the next call.
		if (library == null) {
			if (editingContext() != null)
				library = Library(editingContext());
		}
		return library;
	}
	
	public XTContainer fileRepository()
	{
		if (fileRepository == null) {
			if (editingContext() != null)
				fileRepository = FileRepository(editingContext());
		}
		return fileRepository;
	}
	
	public XTContainer productCatalog() 
	{
		if (productCatalog == null) {
			if (editingContext() != null)
				productCatalog = ProductCatalog(editingContext());
		}
		return productCatalog;
	}

	/**
	 * Returns the path of this container as a string, computed starting from the title localized in the specified language for each container in the path
	 * @param languageCode
	 */
	public String thePathString (String languageCode)
	{
		return thePathString(languageCode, null);
	}
	
	public String thePathString (String languageCode, String pathSep)
	{
		// A null separator falls back to "/".
		if (pathSep == null)
			pathSep = "/";
		String thePathString = "";
		NSArray<XTContainer> thePath = thePathClean();
		for (XTContainer xtContainer : thePath) {
			LocalizedTitle title = xtContainer.title(languageCode);
			if (title == null)
				title = xtContainer.title(XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode));
			if (title == null)
				title = xtContainer.mainLanguageTitle();
			// The separator goes only between titles. Example: path titles "Home" and "Docs" with
			// the default separator give "Home/Docs".
			thePathString += (thePathString.length() > 0? pathSep :"") + title.theContent();
		}
		return thePathString;
	}
	
	public String theExtension(String languageCode)
	{
		return ExtensionForContainer(this,languageCode);
	}
	
	public boolean hasContent(String lang)
	{
		// Multimedia content for the language decides first. The attached file counts only when
		// there is no such content.
		LocalizedMultimediaContent c = multimediaContent(lang);
		if (c != null)
			return c.hasContent();
		return this.hasTheFileAttached();
	}
	
	public boolean needAdvancedEditorTools()
	{
		return allowContentDescriptions() || allowContentIntroductions();
	}
	
	public String theFileSize(String languageCode)
	{
		return FileSizeForContainer(this,languageCode);
	}
	
	public String theFileName(String lang)
	{
		String fileExtension = theExtension(lang);
		LocalizedTitle title = title(lang,XPLanguageServices.alternativeLanguageCodeForLanguage(lang));
		if (title == null)
			title = mainLanguageTitle();
		if (title != null && title.theContent() != null)
			return (title.theContent().endsWith("."+fileExtension) ? title.theContent() : title.theContent() + "."+ fileExtension);
		return null;
	}
	
	public long theFileLength(String languageCode)
	{
		return FileSize(this,languageCode);
	}
	
	public String theMimeType(String languageCode)
	{
		return MimeTypeForContainer(this,languageCode);
	}
	
	public static long FileSize(XTContainer container, String languageCode)
	{
		if (container != null) {
			String filePath = container.theFilePath();
			// When the container has main-language multimedia, the per-language file replaces the
			// container's own path. If the requested language has none, the main-language file is
			// used.
			if (container.mainLanguageMultimediaContent() != null)
			{
				LocalizedMultimediaContent c = container.multimediaContent(languageCode);
				if (c == null)
					c = container.mainLanguageMultimediaContent();
				filePath = c.theFilePath();
			}			
			if (filePath != null) {
				File f = new File(filePath);
				if (f.exists())
					return f.length();
			}
			
		}
		// Returns 0 for a null container, a missing path or a file absent from disk.
		// FileSizeForContainer then shows "0 byte".
		return 0;
	}
	
	public static String FileSizeForContainer(XTContainer container, String languageCode)
	{
		long size = FileSize(container,languageCode);
		double oneMB = 1048576.0;
		double oneKB = 1024.0;
		double length = (double) size;
		String unit = "MB";
		// The thresholds are strict. Exactly 1048576 bytes falls into the KB branch and gives
		// 1024.0 KB, and exactly 1024 bytes shows as "1024 byte". Example: 1572864 bytes gives
		// 1.5, formatted with two decimals and "MB".
		if (length > oneMB) {
			unit = "MB";
			length = length / oneMB;
			return ((XtroApplication) ERXApplication.application()).support().twoDecimals().format(Double.valueOf(length)) + " "+ unit;
		}
		else if (length > oneKB) {
			unit = "KB";
			length = length / 1024.0;
			return ((XtroApplication) ERXApplication.application()).support().oneDecimal().format(Double.valueOf(length)) + " "+ unit;
		}
		unit = "byte";
		return ((XtroApplication) ERXApplication.application()).support().noDecimal().format(Double.valueOf(length)) + " "+ unit;	
	}
	
	/**
	 * 
	 * @param container
	 * @param languageCode
	 * @return mime-type of the container's file, or of its multimedia content for the given language (falling back to the main language one) when the container has multimedia contents
	 */
	public static String MimeTypeForContainer(XTContainer container, String languageCode)
	{
		String mime = null;
		if (container != null) {
			// The container's own mime type applies only when it has no main-language multimedia.
			mime = container.theMimeType();
			if (container.mainLanguageMultimediaContent() != null)
			{
				LocalizedMultimediaContent c = container.multimediaContent(languageCode);
				if (c == null)
					c = container.mainLanguageMultimediaContent();
				mime = c.theMimeType();
			}
		}
		return mime;
	}
	
	public static String ExtensionForContainer(XTContainer container, String languageCode)
	{
		String extension = null;
		if (container != null) {
			extension = container.theExtension();
			if (container.mainLanguageMultimediaContent() != null)
			{
				LocalizedMultimediaContent c = container.multimediaContent(languageCode);
				if (c == null)
					c = container.mainLanguageMultimediaContent();
				extension = c.theExtension();
			}
		}
		return extension;
	}
	
	public static int versionForMultimediaContent(XTContainer container, String languageCode)
	{
		int version = 0;
		if (container != null) {
			if (container.mainLanguageMultimediaContent() != null)
			{
				LocalizedMultimediaContent c = container.multimediaContent(languageCode);
				if (c == null) {
					c = container.mainLanguageMultimediaContent();
				}
				// The version is 0 when the container has no main-language multimedia.
				version = c.theVersion();
			}
		}
		return version;
	}
	
	public static XTContainer FileRepository(EOEditingContext ec)
	{
		XTContainer container = null;
		if (ec != null) {
			NSArray <XTContainer> r = fetchXTContainers(ec, FLAG_CONTAINER_CLASS.is(XTClass.FILE_REPOSITORY.name()),null);
			if (r != null && !r.isEmpty()) {
				container = r.objectAtIndex(0);
			}
			else {
				//Creation of container
				LockForFileRepositoryCreation.lock();
				try {
					XTContainer site = AppSupport.Site(ec);
					XTUser user = XTUser.fetchRoot(ec);
					container = site.createContainer(XTClass.FILE_REPOSITORY,user);
					container.setTheName(NameForFileRepository);
					// Saving right away lets later fetches by container class find the new
					// container.
					ec.saveChanges();
				} 
				finally {
					// Released in finally so a failed save or creation does not leave later
					// callers blocked.
					LockForFileRepositoryCreation.unlock();
				}
			}
		}
		return container;
	}

	
	public static XTContainer brandWrapper(EOEditingContext ec)
	{
		XTContainer container = null;
		if (ec != null) {
			NSArray <XTContainer> r = fetchXTContainers(ec, FLAG_CONTAINER_CLASS.is(XTClass.BRAND_WRAPPER.name()),null);
			if (r != null && !r.isEmpty()) {
				container = r.objectAtIndex(0);
			}
			else {
				XTContainer site = AppSupport.Site(ec);
				XTUser user = XTUser.fetchRoot(ec);
				container = site.createContainer(XTClass.BRAND_WRAPPER,user);
				// Wrapper containers are created published and excluded from search.
				container.setIsPublished(true);
				container.setFlagSearchable(false);
				container.mainLanguageTitle().setTheContent("Brands container");
				ec.saveChanges();
			}
		}
		return container;
	}

	public static XTContainer categoryWrapper(EOEditingContext ec)
	{
		XTContainer container = null;
		if (ec != null) {
			NSArray <XTContainer> r = fetchXTContainers(ec, FLAG_CONTAINER_CLASS.is(XTClass.CATEGORY_WRAPPER.name()),null);
			if (r != null && !r.isEmpty()) {
				container = r.objectAtIndex(0);
			}
			else {
				XTContainer site = AppSupport.Site(ec);
				XTUser user = XTUser.fetchRoot(ec);
				container = site.createContainer(XTClass.CATEGORY_WRAPPER,user);
				container.setIsPublished(true);
				container.setFlagSearchable(false);
				container.mainLanguageTitle().setTheContent("Categories container");
				ec.saveChanges();
			}
		}
		return container;
	}

	
	
	public static XTContainer ProductCatalog(EOEditingContext ec)
	{
		XTContainer container = null;
		if (ec != null) {
			EOQualifier q = FLAG_CONTAINER_CLASS.is(XTClass.PRODUCT_CATALOG.name());
			NSArray <XTContainer> r = fetchXTContainers(ec, q,null);
			if (r != null && !r.isEmpty()) {
				container = r.objectAtIndex(0);
			}
			else {
				//Creation of container
				LockForProductCatalogCreation.lock();
				try {
					XTContainer site = AppSupport.Site(ec);
					XTUser user = XTUser.fetchRoot(ec);
					container = site.createContainer(XTClass.PRODUCT_CATALOG,user);
					container.setTheName(NameForProductCatalog);
					ec.saveChanges();
				}
				finally {
					LockForProductCatalogCreation.unlock();
				}
			}
		}
		return container;
	}
	
	public static XTContainer Library(EOEditingContext ec)
	{
		XTContainer container = null;
		if (ec != null) {
			EOQualifier q = FLAG_CONTAINER_CLASS.is(XTClass.LIBRARY.name());
			NSArray <XTContainer> r = fetchXTContainers(ec, q,null);
			if (r != null && !r.isEmpty()) {
				container = r.objectAtIndex(0);
			}
			else {
				//Creation of container
				LockForLibraryCreation.lock();
				try {
					XTContainer site = AppSupport.Site(ec);
					XTUser user = XTUser.fetchRoot(ec);
					container = site.createContainer(XTClass.LIBRARY,user);
					container.setTheName(NameForLibrary);
					ec.saveChanges();
				}
				finally {
					LockForLibraryCreation.unlock();
				}
			}
		}
		return container;
	}
	
	public boolean isLibrary()
	{
		// The class comparison is case-insensitive, while the fetches by class use an exact match.
		return flagContainerClass() != null && flagContainerClass().equalsIgnoreCase(XTClass.LIBRARY.name());
	}
	
	public boolean isMetaContainer()
	{
		// Meta containers are the library, product catalog, promotion, newsletter and file
		// repository kinds.
		return isLibrary() || isProductCatalog() || isPromotion() || isNewsletter() || isFileRepository();
	}
	
	public boolean isProductCatalog()
	{
		return flagContainerClass() != null && flagContainerClass().equalsIgnoreCase(XTClass.PRODUCT_CATALOG.name());
	}
	
	public static String NameForFileRepository = "xt-file-repository";
	public static String NameForLibrary = "xt-library";
	public static String NameForProductCatalog = "xt-product-catalog";


	private XTContainer _adminUserManagedContainer;
	private XTContainer _userManagedContainer;

	public boolean isInAdminUserManagedPath()
	{
		// A site is never treated as being inside an admin-managed path.
		if (isSite())
			return false;
		if (adminUserManaged()) {
			_adminUserManagedContainer = this;
			return true;
		}
		_adminUserManagedContainer = this;
		// Walks up the container() chain to the nearest admin-managed ancestor. The result is kept
		// in _adminUserManagedContainer, which adminUsersGroupsInherited and
		// theUsersGroupPrivilegesInherited read. Call this method before reading that field.
		while (_adminUserManagedContainer != null && !_adminUserManagedContainer.adminUserManaged())
			_adminUserManagedContainer = _adminUserManagedContainer.container();
		if (_adminUserManagedContainer == null)
			return false;
		return true;
	}
	
	private NSArray <XTUsersGroup> _adminUsersGroupsInherited;	
	private NSArray <XTUsersGroup> _usersGroupsInherited;
	private NSArray <XTUser> theUsersInherited;
	
	public NSArray <XTUsersGroup> usersGroupsInherited()
	{
		// A null result is stored like an empty cache, so containers outside a user-managed path
		// recompute on every call.
		if (_usersGroupsInherited == null) {
			if (userManaged())
				_usersGroupsInherited = usersGroups();
			else if (isInUserManagedPath())
				_usersGroupsInherited = _userManagedContainer.usersGroups();
			else _usersGroupsInherited = null;
		}
		return _usersGroupsInherited;
	}
	
	public NSArray <XTUser> theUsersInherited()
	{
		if (theUsersInherited == null) {
			if (userManaged())
				theUsersInherited = theUsers();
			else if (isInUserManagedPath())
				theUsersInherited = _userManagedContainer.theUsers();
		}
		return theUsersInherited;
	}
	
	public NSArray <XTUsersGroup> adminUsersGroupsInherited()
	{
		if (_adminUsersGroupsInherited == null) {
			if (adminUserManaged())
				_adminUsersGroupsInherited = adminUsersGroups();
			else if (isInAdminUserManagedPath())
				_adminUsersGroupsInherited = _adminUserManagedContainer.adminUsersGroups();
			else _adminUsersGroupsInherited = null;
		}
		return _adminUsersGroupsInherited;
	}
	
	private NSArray <XTContainerGroupPrivilege> theUsersGroupPrivilegesInherited; 
	
	
	public NSArray <XTContainerGroupPrivilege> theUsersGroupPrivilegesInherited()
	{
		if (theUsersGroupPrivilegesInherited == null) {
			if (adminUserManaged())
				theUsersGroupPrivilegesInherited = theUsersGroupPrivileges();
			else if (isInAdminUserManagedPath() && !isSection())
				theUsersGroupPrivilegesInherited = _adminUserManagedContainer.theUsersGroupPrivilegesInherited();
			else theUsersGroupPrivilegesInherited = null;
		}
		return theUsersGroupPrivilegesInherited;
	}
	
	@Override
	public boolean hasLocalizedMultimediaContents()
	{
		return (this.localizedMultimediaContents() != null && !this.localizedMultimediaContents().isEmpty());
	}
	
	public LocalizedTitle keywords(String languageCode)
	{
		return keywords(languageCode,false);
	}
	
	public LocalizedContent theHTMLHead(String languageCode)
	{
		return theHTMLHead(languageCode,false);
	}
	
	public LocalizedContent theHTMLHead(String languageCode, boolean fromEditor)
	{
		if (languageCode != null) {
			LocalizedContent result = null;
			// For the main language, a head is created and saved when the container has none yet,
			// so reading can write to the database. The new head is saved before it is linked to
			// the container.
			if (languageCode.equals(flagMainLanguageCode()) && (this.theHTMLHeads() == null || this.theHTMLHeads().count() == 0)) {
				LocalizedContent mainLanguageHead = LocalizedContent.createLocalizedContent(this.editingContext(), languageCode, LocalizedContent.HEAD_KIND);
				mainLanguageHead.setFlagDraft(false);
				editingContext().saveChanges();
				this.addToTheHTMLHeadsRelationship(mainLanguageHead);
				return mainLanguageHead;
			}
			EOQualifier q = LocalizedContent.FLAG_LANGUAGE_CODE.is(languageCode);
			NSArray <LocalizedContent> results = (NSArray <LocalizedContent> )theHTMLHeads(q);
			if (results != null && !results.isEmpty()) {
				result = (LocalizedContent )results.objectAtIndex(0);
				// A main-language head is returned even when empty. Other languages are returned
				// only if they have content or the caller is the editor.
				if (languageCode.equals(flagMainLanguageCode()) || result.hasContent() || fromEditor)
					return result;
			}
			//Arriving here result could be null or could have no content
			if (fromEditor) {
				LocalizedContent mainLanguageHead = LocalizedContent.createLocalizedContent(this.editingContext(), languageCode, LocalizedContent.HEAD_KIND);
				mainLanguageHead.setFlagDraft(false);
				editingContext().saveChanges();
				this.addToTheHTMLHeadsRelationship(mainLanguageHead);
				return mainLanguageHead;
			}
		}
		// Null for a null language code, or for a non-main language with an empty or missing head
		// outside the editor.
		return null;
	}
	
	
	/**
	 * Returns the title for the specified language code.
	 * @param languageCode
	 */
	public LocalizedTitle title(String languageCode)
	{
		return title(languageCode,false);	
	}
	
	
	/**
	 * Determines whether the container is readable or not for a given user, depending on the container's group privileges and user's group
	 * @param value
	 * @return
	 */
	public boolean isReadableForUser(XTUser value)
	{
		// value must not be null, because it is moved into this container's editing context before
		// any check.
		value = (XTUser) value.localInstanceIn(editingContext());
		if (value != null) {
			if (value.isSuperAdminUser())
				return true;
			// Apart from super admins, a user with no admin groups can read nothing.
			if (value.adminUsersGroup() == null || value.adminUsersGroup().isEmpty())
				return false;
			NSArray <XTUsersGroup> usersGroups = value.adminUsersGroup();
			// Sections use only their own privileges. Other containers use the inherited ones.
			NSArray <XTContainerGroupPrivilege> privs = isSection() ? theUsersGroupPrivileges() : theUsersGroupPrivilegesInherited();
			// the inherited privileges are null outside an admin managed path
			if (privs != null) {
				for (XTContainerGroupPrivilege priv : privs) {
					XTUsersGroup group = priv.theUsersGroup();
					if (group != null && usersGroups.contains(group)) {
						// Write or administer rights also grant reading.
						if (priv.isReadable() || priv.isWriteable() || priv.isAdministrable())
							return true;
					}
				}
			}
		}
		return false;
	}
	
	public static String MIME_FLASH_MOVIE = "application/x-shockwave-flash";
	public static String MIME_QT_MOVIE = "video/quicktime";
	public static String MIME_AVI_MOVIE = "video/x-msvideo";
	public static String MIME_TYPE_PNG = "image/png";
	public static String MIME_TYPE_JPG = "image/jpeg";
	public static String MIME_TYPE_GIF = "image/gif";
	
	public static String EXT_FLASH_MOVIE = "swf";
	public static String EXT_FLV_MOVIE = "flv";
	public static String EXT_AVI_MOVIE = "avi";
	public static String EXT_QT_MOVIE = "mov";
	public static String EXT_TYPE_PNG = "png";
	public static String EXT_TYPE_JPEG = "jpeg";
	public static String EXT_TYPE_JPG = "jpg";
	public static String EXT_TYPE_JPG_PROGRESSIVE = "pjpeg";
	public static String EXT_TYPE_GIF = "gif";
	
	/**
	 * anExtension must not be null. Matching is case-sensitive, and any unlisted extension yields
	 * the JPEG type.
	 */
	public static String MimeTypeForExtension(String anExtension) {
		if (anExtension.equals(EXT_FLASH_MOVIE))
			return MIME_FLASH_MOVIE;
		if (anExtension.equals(EXT_QT_MOVIE))
			return MIME_QT_MOVIE;
		if (anExtension.equals(EXT_FLV_MOVIE))
			return MIME_QT_MOVIE;
		if (anExtension.equals(EXT_AVI_MOVIE))
			return MIME_AVI_MOVIE;
		if (anExtension.equals(EXT_TYPE_PNG))
			return MIME_TYPE_PNG;
		if (anExtension.equals(EXT_TYPE_JPEG) || anExtension.equals(EXT_TYPE_JPG) || anExtension.equals(EXT_TYPE_JPG_PROGRESSIVE))
			return MIME_TYPE_JPG;
		if (anExtension.equals(EXT_TYPE_GIF))
			return MIME_TYPE_GIF;
		return MIME_TYPE_JPG;
	}
	
}
