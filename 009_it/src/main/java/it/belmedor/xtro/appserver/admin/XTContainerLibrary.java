/*
 * Backs an admin page that lists the site library's multimedia and file containers in a batched
 * display group and adds new ones, either from a single upload or by importing each eligible file
 * found in a server folder. The display group is bound in from outside and filled lazily by
 * displayGroup(). The upload, selection, paging and delete actions all read or change that same
 * group, so it must be set before they run. Upload settings such as image sizes fall back to
 * library or application defaults until a binding overrides them, and the per-container editors
 * expose localized texts of currentContainer, creating missing translations on demand.
 */
package it.belmedor.xtro.appserver.admin;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WODisplayGroup;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSMutableArray;

import it.belmedor.appserver.XPBaseComponent;
import it.belmedor.xtro.LocalizedContent;
import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.XTContainerBrowser;
import it.belmedor.xtro.appserver.XTSession;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XTContainerUploadUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.log4j.Logger;

public class XTContainerLibrary extends XPBaseComponent {
	/**
	 * Container that the per-container methods below act on (localized editors, CSS classes, edit
	 * and delete); none of them checks it for null, so it must be set before they are called.
	 */
	public XTContainer currentContainer;
    private NSMutableArray<String> containerTypes;
    public String currentClassString;
    private String selectedLanguageCode;
    private WODisplayGroup displayGroup;
    public XTContainer currentContainerPath;
    public int currentPageNumber;

    /**
     * Import folder for importFromLibraryFolder: the document root from XT.DOCUMENT_ROOT_PATH
     * joined with the folder name from it.belmedor.xtro.LibraryFolderName, each with a built-in
     * default; evaluated once when the component is created.
     */
    public String folderPath = System.getProperty("XT.DOCUMENT_ROOT_PATH","/var/www/cms.example")+File.separator+System.getProperty("it.belmedor.xtro.LibraryFolderName","library-upload");


    public XTContainerLibrary(WOContext context) {
        super(context);
        selectedLanguageCode = session().inEditingLanguage().lc3();
    }
    

    /**
     * Returns null while no group is bound. A bound but empty group is filled with every container
     * whose class is multimedia content or file and whose alias id is null, with no sort order.
     * Because the test is on emptiness, a fetch that finds nothing is repeated on every call.
     */
    public WODisplayGroup displayGroup()  {
    	if (displayGroup != null) {
    		if (displayGroup.allObjects().count()==0)
    		{
    	        // The %@ slots take the values of obs in order (key, value, key, value, key,
    	        // NullValue); NullValue turns the last term into a null test on the alias id.
    	        String format="(%@ = %@ OR %@ = %@) AND %@ = %@";
    	        Object [] obs = {XTContainer.FLAG_CONTAINER_CLASS_KEY,XTContainer.CLASS_MULTIMEDIA_CONTENT,
    	        		XTContainer.FLAG_CONTAINER_CLASS_KEY,XTContainer.CLASS_FILE,
    	        		XTContainer.ID_XT_CONTAINER_ALIAS_KEY,NSKeyValueCoding.NullValue};
    	        EOQualifier qualifier = EOQualifier.qualifierWithQualifierFormat(format,new NSArray<Object>(obs));
    	        NSArray<XTContainer> containers = XTContainer.fetchXTContainers(getEditingContext(),qualifier,null);
    			displayGroup.setObjectArray(containers);
    		}
    	}
    	return displayGroup;
    }
    
    

    public void setDisplayGroup(WODisplayGroup displayGroup) {
		this.displayGroup = displayGroup;
	}
   
    public XTApplication application() {return (XTApplication)super.application();}
    public XTSession session() {return ((XTSession)super.session());}
    
    private XTContainer site = null;
    /**
     * Looked up once per component and cached, so later calls reuse the same site object.
     */
    public XTContainer getSite()
    {
    	if (site == null)
    		site = XTApplication.Site(getEditingContext());

    	return site;
    }
    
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
     * Each size getter is lazy: a value set through its setter wins; otherwise the first read
     * caches the library's inherited default. Setting null makes the next read fetch the default
     * again.
     */
    public Integer sizeThumbHeight() {
		if ( _sizeThumbHeight == null )
			_sizeThumbHeight = library().theDefaultImageThumbHeightInherited();
		return _sizeThumbHeight;
	}
	public void setSizeThumbHeight(Integer sizeThumbHeight) {
		this._sizeThumbHeight = sizeThumbHeight;
	}
	
	public Integer sizeThumbWidth() {
    	if ( _sizeThumb == null )
    		_sizeThumb = library().theDefaultImageThumbWidthInherited();
		return _sizeThumb;
	}
	public void setSizeThumbWidth(Integer sizeThumbWidth) {
		this._sizeThumb = sizeThumbWidth;
	}
		
	public Integer sizeFullHeight() {
		if ( _sizeFullHeight == null )
			_sizeFullHeight = library().theDefaultImageFullHeightInherited();
		return _sizeFullHeight;
	}
	public void setSizeFullHeight(Integer sizeFullHeight) {
		this._sizeFullHeight = sizeFullHeight;
	}

	public Integer sizeFullWidth() {
		if ( _sizeFull == null )
			_sizeFull = library().theDefaultImageFullWidthInherited();
		return _sizeFull;
	}
	public void setSizeFullWidth(Integer sizeFullWidth) {
		this._sizeFull = sizeFullWidth;
	}

	public Integer sizeIconHeight() {
		if ( _sizeIconHeight == null )
			_sizeIconHeight = library().theDefaultImageIconHeightInherited();
		return _sizeIconHeight;
	}
	public void setSizeIconHeight(Integer sizeIconHeight) {
		this._sizeIconHeight = sizeIconHeight;
	}

	public Integer sizeIconWidth() {
		if ( _sizeIcon == null )
			_sizeIcon = library().theDefaultImageIconWidthInherited();
		return _sizeIcon;
	}
	public void setSizeIconWidth(Integer sizeIconWidth) {
		this._sizeIcon = sizeIconWidth;
	}

	/**
	 * Unlike the sizes, resizeOriginal and imageQuality default to application-wide settings
	 * rather than to the library.
	 */
	public Boolean resizeOriginal() {
		if ( _resizeOriginal == null )
			_resizeOriginal = XTApplication.ResizeOriginal();
		return _resizeOriginal;
	}
	public void setResizeOriginal(Boolean thumbnail) {
		this._resizeOriginal = thumbnail;
	}

	public Integer imageQuality() {
		if ( _imageQuality == null )
			_imageQuality = XTApplication.ImageQuality();
		return _imageQuality;
	}
	public void setImageQuality(Integer quality) {
		this._imageQuality = quality;
	}
	
	private String streamToFilePath;
	
	/**
	 * Builds a per-session temporary file name for streamed uploads. It stays null while the
	 * library has no id, and once built it is cached, so the element ID of the first call stays in
	 * the name.
	 */
	public String streamToFilePath() {
		if ( streamToFilePath == null && library().idXTContainer() != null )
		{
			String tmp = System.getProperty("java.io.tmpdir","/tmp/");
			
			if ( !tmp.endsWith(File.separator) )
				tmp = tmp + File.separator;
				
			streamToFilePath = tmp + session().sessionID();

			File folder = new File(streamToFilePath);
			
			// Creates the per-session folder and any missing parents; an existing folder is left
			// as it is.
			folder.mkdirs();
		
			// Example: tmpdir "/tmp", session "abc", element ID "0.1.3" and library id 42 give
			// "/tmp/abc/0.1.342.tmp".
			streamToFilePath = streamToFilePath + File.separator + context().elementID() + library().idXTContainer() + ".tmp";
		}
		return streamToFilePath;
	}


	private static final Logger LOG = Logger.getLogger(XTContainerLibrary.class);
	

	/**
	 * Runs only when the upload bindings have supplied filePath and finalFilePath and a temporary
	 * path can be built; otherwise nothing happens. Returns null in every case, so the same page
	 * is redrawn.
	 */
	public WOActionResults simpleFileUpload() {
		if ( filePath() != null && finalFilePath() != null && streamToFilePath() != null )
		{
			String ext = XTContainerUploadUtility.ExtensionsFromFilename(filePath());
			LOG.debug("extensions: " + ext);
			if ( ext != null )
			{
				LOG.debug("CLASS_MULTIMEDIA_CONTENT: "+ XTContainerUploadUtility.IsMultimediaContent(ext));
				// The extension alone decides the class: multimedia content when the upload
				// utility recognises it, file otherwise.
				String containerClass = XTContainerUploadUtility.IsMultimediaContent(ext) ? XTContainer.CLASS_MULTIMEDIA_CONTENT : XTContainer.CLASS_FILE;
				LOG.debug("containerClass: " + containerClass);
			
				// The new container is created under the site library for the session's admin
				// user, and its localized multimedia content is created for the editing language
				// before the uploader fills it.
				XTContainer newContainer = XTContainer.InsertContainer(getEditingContext(),containerClass,getSite().library(),session().adminUser());
				newContainer.multimediaContent(session().inEditingLanguage().lc3(),true);
				XTContainerUploadUtility uploader = new XTContainerUploadUtility();
				
				uploader.setContainer(newContainer);
				uploader.setLanguageCode(session().inEditingLanguage().lc3());
				// The getters are passed rather than the fields, so unset sizes and options arrive
				// as their defaults.
				uploader.setSizeFullWidth( sizeFullWidth() );
				uploader.setSizeFullHeight( sizeFullHeight() );
				uploader.setSizeThumbWidth( sizeThumbWidth() );
				uploader.setSizeThumbHeight( sizeThumbHeight() );
				uploader.setSizeIconWidth( sizeIconWidth() );
				uploader.setSizeIconHeight( sizeIconHeight() );
				uploader.setResizeOriginal(resizeOriginal());
				uploader.setImageQuality(imageQuality());
				uploader.setFilePath(filePath());
				uploader.setFinalFilePath(finalFilePath());
				uploader.setMimeType(mimeType());
				uploader.setStreamToFilePath(streamToFilePath());
				
				try
				{
					// On failure the message is added to errorsStrings and the new container is
					// deleted from the editing context, so a later save does not persist a
					// half-filled record.
					uploader.uploadFile();
				}
				catch(Exception e)
				{
					this.errorsStrings().addObject(e.getMessage());
					getEditingContext().deleteObject(newContainer);
					return null;
				}
				
				uploader = null;
				
				// The new container is put first, selected, and the batch holding it is shown; it
				// is then published and saved.
				displayGroup.insertObjectAtIndex(newContainer, 0);
				displayGroup.selectObject(newContainer);
				displayGroup.displayBatchContainingSelectedObject();
				newContainer.setIsPublished(true);
				XTContainer.Save(newContainer);
			}
		}
		return null;
	}
    
    public NSArray<XTContainer> containers()
    {
        // Only the objects of the current batch, not all fetched containers.
        return (NSArray<XTContainer>)displayGroup.displayedObjects();
    }

    public NSMutableArray<String> containerTypes() {
        return containerTypes;
    }

    public void setContainerTypes(NSMutableArray<String> containerTypes) {
        this.containerTypes = containerTypes;
    }

    /**
     * In the main language (compared case-insensitively) the main title is used. Otherwise the
     * localized title is read; if missing, contents for that language are added to the container
     * and the title is read again.
     */
    public LocalizedTitle currentEditableTitle()
    {
        LocalizedTitle currentEditableTitle = null;
        
        if (selectedLanguageCode().equalsIgnoreCase(XTApplication.MAIN_LANGUAGE_CODE))
                currentEditableTitle = currentContainer.mainLanguageTitle();
        else {
                currentEditableTitle = currentContainer.title(selectedLanguageCode());
                if (currentEditableTitle == null)
                {
                        XTSession.addLanguageContentsToContainer(session().adminUser(),selectedLanguageCode(),currentContainer);
                        currentEditableTitle = currentContainer.title(selectedLanguageCode());
                }
        }
        
        return currentEditableTitle;
        
    }
    
    /**
     * Same lookup as currentEditableTitle, for the subtitle.
     */
    public LocalizedTitle currentEditableSubtitle()
    {
        LocalizedTitle currentEditableSubtitle = null;
        
        if (selectedLanguageCode().equalsIgnoreCase(XTApplication.MAIN_LANGUAGE_CODE))
                currentEditableSubtitle = currentContainer.mainLanguageSubtitle();
        else {
        	currentEditableSubtitle = currentContainer.subtitle(selectedLanguageCode());
                if (currentEditableSubtitle == null)
                {
                        XTSession.addLanguageContentsToContainer(session().adminUser(),selectedLanguageCode(),currentContainer);
                        currentEditableSubtitle = currentContainer.subtitle(selectedLanguageCode());
                }
        }
        
        return currentEditableSubtitle;
        
    }

    /**
     * Same lookup as currentEditableTitle, for the introduction.
     */
    public LocalizedContent currentEditableIntroduction()
    {
        LocalizedContent currentEditableIntroduction = null;
        
        if (selectedLanguageCode().equalsIgnoreCase(XTApplication.MAIN_LANGUAGE_CODE))
                currentEditableIntroduction = currentContainer.mainLanguageIntro();
        else {
        	currentEditableIntroduction = currentContainer.introduction(selectedLanguageCode());
                if (currentEditableIntroduction == null)
                {
                        XTSession.addLanguageContentsToContainer(session().adminUser(),selectedLanguageCode(),currentContainer);
                        currentEditableIntroduction = currentContainer.introduction(selectedLanguageCode());
                }
        }
        
        return currentEditableIntroduction;
        
    }


    
    /**
     * Same lookup as currentEditableTitle, for the keywords.
     */
    public LocalizedTitle currentEditableKeywords(){
        LocalizedTitle currentEditableKeywords = null;
        
        if (selectedLanguageCode().equalsIgnoreCase(XTApplication.MAIN_LANGUAGE_CODE))
                currentEditableKeywords = currentContainer.mainLanguageKeyword();
        else {
        	currentEditableKeywords = currentContainer.keywords(selectedLanguageCode());
                if (currentEditableKeywords == null)
                {
                        XTSession.addLanguageContentsToContainer(session().adminUser(),selectedLanguageCode(),currentContainer);
                        currentEditableKeywords = currentContainer.keywords(selectedLanguageCode());
                }
        }
        
        return currentEditableKeywords;
        
    }
    

    /**
     * Read from the session on every call, so a language switch takes effect at once.
     */
    public String selectedLanguageCode()
    {
        // the editing language is kept in the session
        return session().inEditingLanguage().lc3();
    }

    public void setSelectedLanguageCode(String selectedLanguageCode)
    {
        this.selectedLanguageCode = selectedLanguageCode;
    }

    
    /**
     * True only when the group has a selection equal to currentContainer; false when nothing is
     * selected.
     */
    public Boolean isSelectedObject()
    {
    	if (selectedObject()!=null) {
    		if (selectedObject().equals(currentContainer))
    			return true;
    	}
    	return false;
    	
    }

    public XTContainer selectedObject()
    {
        return ((XTContainer)displayGroup.selectedObject());
    }

    /**
     * Example: a published, unselected container yields its lowercased class followed by " wrapper
     * published".
     */
    public String currentContainerCSSClasses(){
    	
        String currentContainerClasses = currentContainer.flagContainerClass().toLowerCase();

        currentContainerClasses += " wrapper";
        
        
        if (currentContainer.isPublished()) 
        	currentContainerClasses += " published";
        
        
	    if(isSelectedObject())
	    	currentContainerClasses += " selected";
	    
        return currentContainerClasses;
    }

    
    /**
     * Opens the container browser with currentContainer loaded for editing.
     */
    public WOActionResults editContainer() 
    {
    	XTContainerBrowser page = (XTContainerBrowser) pageWithName(XTContainerBrowser.class.getName());
		page.putInEditingRecord(currentContainer);
		return page;
		
    }
    
    /**
     * Saves the session's default editing context and clears the selection; null redraws the
     * current page.
     */
    public WOActionResults saveChanges() 
    {
    	session().defaultEditingContext().saveChanges();
    	displayGroup.setSelectedObject(null);
    	return null;
    }

    /**
     * Same as editContainer, for currentContainerPath.
     */
    public WOActionResults editPathContainer() 
    {
    	XTContainerBrowser p = (XTContainerBrowser) pageWithName(XTContainerBrowser.class.getName());
		p.putInEditingRecord(currentContainerPath);
		return p;
    }

    public WOActionResults doNothing() 
    {
    	return null;
    }
   
    /**
     * Batch indexes of the display group, shared with pageNumbers and the setter.
     */
    public int selectedPageNumber() {
    	return displayGroup.currentBatchIndex();
    }
    
    public void setSelectedPageNumber(int pageNumber) {
    	displayGroup.setCurrentBatchIndex(pageNumber);
    }
    
    /**
     * Lists 1 through batchCount; for example 3 batches give [1, 2, 3], and no batches give an
     * empty list.
     */
    public NSArray<Integer> pageNumbers() {
    	NSMutableArray<Integer> n = new NSMutableArray<Integer>();
    	for (int i = 1; i <= displayGroup.batchCount(); i++)
    		n.addObject(new Integer(i));
    	return n;
    }
    
    public String currentClassStringLocalized() {
    	return session().localizer().localizedStringForKey(currentClassString);
    }
    
    /**
     * Deletes currentContainer, then saves and clears the selection through saveChanges.
     */
    public WOActionResults deleteCurrentRecord() {
    	session().defaultEditingContext().deleteObject(currentContainer);
    	return saveChanges();
    }
    
    /**
     * Turns each eligible file in folderPath into a published library container; each file is
     * saved separately, so files imported before a failing one stay saved. Does nothing when the
     * folder does not exist, and always returns null.
     */
    public WOActionResults importFromLibraryFolder() {
        File folder = new File(folderPath);

            int count=0;
            int done=0;
            
        if (folder.exists()){
	        System.out.println("The folder: " + folderPath + " exist");

	        File[] files = folder.listFiles();
	        for (File file : files) {
	        	String[] fileNameSeparated = file.getName().split("\\.");
	        	// The extension is the text after the last dot: "photo.large.jpg" gives "jpg", and
	        	// a name with no dot gives the whole name.
	        	String fileExtension = fileNameSeparated[fileNameSeparated.length - 1];
	        	System.out.println("The file: " +file.getName()+" has extension: " + fileExtension);
	        	
	        	if (file.isDirectory() || file.isHidden() || !file.canRead())
	        		continue;

                // The test is case-sensitive, so "photo.JPG" is skipped.
                if( !(fileExtension.endsWith("jpg")|| fileExtension.endsWith("jpeg")|| fileExtension.endsWith("png")|| fileExtension.endsWith("gif")
                            || fileExtension.endsWith("mov") || fileExtension.endsWith("swf") || fileExtension.endsWith("pdf")|| fileExtension.endsWith("avi") 
                            || fileExtension.endsWith("mpg") ))
                	continue;
                

	        	// Every imported file starts as multimedia content in the session site's library.
	        	XTContainer multimediaContent = session().insertContainer(XTContainer.CLASS_MULTIMEDIA_CONTENT, Integer.valueOf(0), session().theSite().library());
	        	LocalizedMultimediaContent mainLanguageMultimediaContent = new LocalizedMultimediaContent();
	        	mainLanguageMultimediaContent.setFlagLanguageCode(AppSupport.MainLanguageCode());
	        		
	        	// The localized content is inserted and saved before being linked to the container
	        	// and given its mime type and extension.
	        	session().defaultEditingContext().insertObject(mainLanguageMultimediaContent);
	        	session().defaultEditingContext().saveChanges();
	        	multimediaContent.setMainLanguageMultimediaContentRelationship(mainLanguageMultimediaContent);
	        	mainLanguageMultimediaContent.setTheMimeType(XTContainer.MimeTypeForExtension(fileExtension));
	        	mainLanguageMultimediaContent.setTheExtension(fileExtension);
	        	// Files that are neither image nor video are reclassified as plain file
	        	// containers.
	        	if (!mainLanguageMultimediaContent.isImage() && !mainLanguageMultimediaContent.isVideo())
	        		multimediaContent.setFlagContainerClass(XTContainer.CLASS_FILE);
	        	
	        	// Internet images go through prepareImages; any other file is copied to the
	        	// content's file path and the source is then deleted.
	        	if (mainLanguageMultimediaContent.isInternetImage()) {
					XTContainerUploadUtility fileProcessor = new XTContainerUploadUtility();
					fileProcessor.setContainer(multimediaContent);
					fileProcessor.setLanguageCode(session().inEditingLanguage().lc3());
					fileProcessor.setCurrentLocalizedMultimediaContent(mainLanguageMultimediaContent);
					fileProcessor.prepareImages(file, mainLanguageMultimediaContent, null, true);					
	        	}
	        	else
	        	{
	        		try
					{
						FileInputStream fis = new FileInputStream(file);
						FileOutputStream fos = new FileOutputStream(mainLanguageMultimediaContent.theFilePath());
						XTApplication.moveFile(fis,fos);
						file.delete();
					}
					catch(Exception e)
					{
						// On a copy failure the error is recorded, both new objects are deleted
						// and the deletion is saved, and the loop moves on to the next file.
						this.errorsStrings().addObject(e.getMessage());
						session().defaultEditingContext().deleteObject(multimediaContent);
						session().defaultEditingContext().deleteObject(mainLanguageMultimediaContent);
						session().defaultEditingContext().saveChanges();
						continue;
					}
	        		
	        	}
	        	
	        	// The main-language title is the full file name, extension included.
	        	multimediaContent.mainLanguageTitle().setTheContent(file.getName());	
	        	multimediaContent.setIsPublished(true);
	        	
				session().defaultEditingContext().saveChanges();

	        }
        }

        return null;
    }
    
      
	/**
	 * Upload bindings read by simpleFileUpload; an upload only runs when both paths are non-null.
	 */
	private String finalFilePath;
	public String finalFilePath() {
		return finalFilePath;
	}
	public void setFinalFilePath(String finalFilePath) {
		this.finalFilePath = finalFilePath;
	}

	private String filePath;
	public String filePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	     
	/**
	 * A set value replaces the computed temporary path; setting null makes the next read rebuild
	 * it.
	 */
	public void setStreamToFilePath(String streamToFilePath) {
		this.streamToFilePath = streamToFilePath;
	}
	   
	   
	    /**
	     * Passed to the uploader as given; not derived from the file name here.
	     */
	    private String mimeType;
	
	    public String mimeType() {
	    	return mimeType;
	    }
	    public void setMimeType(String mimeType) {
	    	this.mimeType = mimeType;
	    }

}
