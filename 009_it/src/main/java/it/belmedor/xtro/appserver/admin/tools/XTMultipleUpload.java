/*
 * Backs an admin page that uploads several files at once as children of the selected container
 * record. jsArrayFileFilters turns the entries from fileFilters into an array literal for the
 * client uploader. The two allow flags and the kind of children the container accepts decide which
 * entries are included. After the upload, theFilesPaths and theFilesNames must hold matching
 * entries in the same order. processUploadAction walks them together, classifies each existing
 * file as multimedia or plain file by extension, creates a child container, runs ImageProcessor on
 * it and saves. The user and language code are resolved lazily from the session and cached in
 * fields.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import it.belmedor.appserver.XPBasicComponent;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.XTSession;
import it.belmedor.xtro.appserver.admin.XTEditingComponent;
import it.belmedor.xtro.utilities.XTClass;
import it.xpro.edit.ext.ImageProcessor;

import java.io.File;

public class XTMultipleUpload  extends XPBasicComponent implements XTEditingComponent {

    /**
     * Cached admin user, filled lazily by getUser or pushed in through setUser.
     */
    protected XTUser user;

    public XTMultipleUpload(WOContext context) {
        super(context);
    }

    @Override
    public XTContainer selectedRecord() {
        return (XTContainer)super.selectedRecord();
    }

    /**
     * Returns the cached user. If none is cached and a session exists, it takes and keeps the
     * session's admin user; without a session it returns null and caches nothing.
     */
    public XTUser getUser() {
        if(user==null && hasSession())
            user = ((XTSession)session()).adminUser();
        return user;
    }

    public void setUser(XTUser user) {
        this.user = user;
    }

    /**
     * Extensions for the documents filter, read once when the component is built; later changes to
     * this instance field change the filter.
     */
    public NSArray<String> allowedFileExtensions =  XTContainer.FileExtensions();
    
    /**
     * Cached filter literal; once built it is not rebuilt when the selected record changes, unless
     * it is cleared through the setter.
     */
    private String jsArrayFileFilters;
    public void setJsArrayFileFilters(String jsArrayFileFilters) {
        this.jsArrayFileFilters = jsArrayFileFilters;
    }

    /**
     * Builds the literal only once, and only when a record is selected. Two filters A and B give
     * "[A,B]" and no filters give "[]". With no selected record and nothing cached, it returns
     * null.
     */
    public String jsArrayFileFilters() {
        if ( jsArrayFileFilters == null && selectedRecord()!=null )  {
            jsArrayFileFilters = "[";
                NSArray<String> filters = fileFilters(selectedRecord());
                int i=0;
                for(String filter : filters) {
                    // The comma goes only before the second and later entries, so no trailing
                    // separator appears.
                    jsArrayFileFilters += (i>0?",":"") + filter;
                    i++;
                }
            jsArrayFileFilters += "]";
        }
        return jsArrayFileFilters;
    }

    /**
     * The two flags switch off the documents and images filters independently, even when the
     * container would accept those children.
     */
    public boolean allowFileClassUpload = true;
    public boolean allowMultimediaContentClassUpload = true;
    
    /**
     * Documents come first, then images. Each entry is a single-quoted object literal with a title
     * and a comma-joined extension string, so extensions pdf and doc give 'extensions' :
     * 'pdf,doc'. If neither condition holds, the list is empty.
     */
    private NSArray<String> fileFilters(XTContainer c) { 
        NSMutableArray<String> fileFilters = new NSMutableArray();
        
        //Documents
        
        if(  (c.allowSubFiles() || c.isFile()) && allowFileClassUpload ) { 
            
            int i=0;
            String ext = "";
            for(String extension : allowedFileExtensions) {
                ext += (i>0?",":"") + extension;
                i++;
            }
            fileFilters.addObject("{'title' : 'Documenti', 'extensions' : '"+ext+"'}");    
        }
        
        //Images
        
        if( (c.allowSubMultimediaContents() || c.isMultimediaContent() )
            && allowMultimediaContentClassUpload
        ) { 
            
            // Image extensions come from the static XTContainer list, not from
            // allowedFileExtensions.
            NSArray<String> imagesExt = XTContainer.MultimediaContentExtensions;
            int i=0;
            String ext = "";
            for(String extension : imagesExt) {
                ext += (i>0?",":"") + extension;
                i++;
            }
            fileFilters.addObject("{'title' : 'Immagini', 'extensions' : '"+ext+"'}");
            
        } else {
            return fileFilters;
        }
        
        return fileFilters;
    }

    /**
     * Converts the byte limit to whole megabytes by integer division: 15728640 bytes gives 15, and
     * any limit below one megabyte gives 0.
     */
    public Long maxFileSizeMB() {
        return XTApplication.MaxFileSize()/1024L/1024L;
    }
    
    
    private String languageCode;
    /**
     * Prefers the lc3 code of the session's editing language, then the application's main language
     * code; the first non-null result is cached.
     */
    public String getLanguageCode() {
        if(languageCode == null && hasSession() && ((XTSession)session()).inEditingLanguage()!=null)
            languageCode = ((XTSession)session()).inEditingLanguage().lc3();
        if(languageCode == null)
            languageCode = XTApplication.MainLanguageCode();
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public XTContainer getSelectedRecord() {
        return selectedRecord();
    }

    public void setSelectedRecord(XTContainer c) {
        super.setSelectedRecord(c);
    }

    
    // Process the uploaded form data
    public WOActionResults processUploadAction() {
        
        // Requires theFilesPaths to be set. An empty list does nothing and returns null.
        if (theFilesPaths.count() > 0 ) {
            
            // The admin user is moved into the selected record's editing context, so the new
            // containers and their creator share one context.
            XTUser user = ((XTSession)session()).adminUser().localInstanceIn(selectedRecord().editingContext());
            
            // i indexes theFilesNames in step with the paths, so the names list must be at least
            // as long as the paths list.
            int i = 0;
            for (String filepath : theFilesPaths) {
                
                String filename = theFilesNames.objectAtIndex(i);

                File file = new File(filepath);
                
                // The extension keeps its dot and is compared case-insensitively, so "photo.JPG"
                // gives ".JPG" and becomes multimedia content. A name without a dot gives "" and
                // becomes a plain file.
                int dotIndex = filename.lastIndexOf(".");
                String ext = dotIndex >= 0 ? filename.substring( dotIndex ) : "";

                // Paths missing on disk are skipped, but i still advances below, so the later
                // names stay aligned with their paths.
                if(file.exists()) {

                    XTClass clazz =
                            ".jpg".equalsIgnoreCase(ext) || ".jpeg".equalsIgnoreCase(ext) ||
                            ".png".equalsIgnoreCase(ext) || ".gif".equalsIgnoreCase(ext) ||
                            ".svg".equalsIgnoreCase(ext)
                            ? XTClass.MULTIMEDIA_CONTENT : XTClass.FILE;
                    
                    XTContainer c = selectedRecord().createContainer(clazz, user );
                    
                    ImageProcessor processor = new ImageProcessor(c);
                    // The processor receives the uploaded path, the original name with its
                    // extension, and the admin language code.
                    processor.process(filepath, filename, ((XTSession)session()).adminLanguageCode());

                    // Saves after each file, so files already processed stay saved if a later one
                    // fails.
                    c.editingContext().saveChanges();
                }

                i++;

            }
            
            // Returning null keeps the current page as the response.
            return null;
        }
        
        return null;
    }

    public boolean publish=false;

    /**
     * Page to go back to; it is only stored and returned through the accessors.
     */
    private WOActionResults backPage;

    //------------------------------------------------
    // Properties accessors for plupload form view
    //------------------------------------------------

    public NSArray<String> theFilesPaths ;
    /**
     * Runs parallel to theFilesPaths; these names, not the paths, decide the extension and
     * therefore the container class.
     */
    public NSArray<String> theFilesNames; // Includes file extension

    public String flash_swf_url() {
        return "/js.belmedor.net/plupload-1.5.6/js/plupload.flash.swf";
    }

    public String silverlight_xap_url() {
        return "/js.belmedor.net/plupload-1.5.6/js/plupload.silverlight.xap";
    }

        /** @TypeInfo WOActionResults */
        public WOActionResults backPage() {
            return backPage;
        }

        public void setBackPage(WOActionResults backPage) {
            this.backPage = backPage;
        }

}
