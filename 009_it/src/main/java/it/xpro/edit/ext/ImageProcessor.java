/*
 * Stores an uploaded image or file as a container's multimedia content for one language. The
 * constructor copies the container's inherited full, thumb and icon size limits and the
 * application's image quality. All process overloads end in the dictionary form. That form removes
 * the container's older files and sets the extension and title. It then either resizes an image
 * into full, thumb and icon files with ImageMagick, or moves or copies another file into place.
 * For a non-main language whose main language has no content, it recurses once to fill the main
 * language too. The subprocess field skips the file cleanup on that nested call.
 */
package it.xpro.edit.ext;

import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.foundation.ERXFileUtilities;

import it.belmedor.xtro.LocalizedContent;
import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XTImageMagickService;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;

import org.apache.log4j.Logger;

/**
 * Multimedia generator and content setter in specific language 
 * to XTContainer and LocalizedMultimediaContent
 */
public class ImageProcessor {
	
	public int maxWidth;
	public int maxWidthThumb;
	public int maxWidthIcon;
	public int maxHeight;
	public int maxHeightThumb;
	public int maxHeightIcon;
	public int maxImageQuality;

	public XTContainer container = null;
	public static final Logger log = Logger.getLogger(ImageProcessor.class);
	
	
	public ImageProcessor(XTContainer con) {
	  if(con != null){
	    maxWidth = con.theDefaultImageFullWidthInherited();
	    maxWidthThumb = con.theDefaultImageThumbWidthInherited();
	    maxWidthIcon = con.theDefaultImageIconWidthInherited();
	    
	    maxHeight = con.theDefaultImageFullHeightInherited();
	    maxHeightThumb = con.theDefaultImageThumbHeightInherited();
	    maxHeightIcon = con.theDefaultImageIconHeightInherited();
	    
	    maxImageQuality = AppSupport.ImageQuality();
	    container = con;
	  }
	}

	/**
	 * The short overloads delete the original file by default.
	 */
	public LocalizedMultimediaContent process(String filepath, String filename, String languageCode) {
	  return process(filepath, filename, languageCode, true);
	}

  public LocalizedMultimediaContent process(String full, String thumb, String icon, String filename, String languageCode) {
    return process(full, thumb, icon, filename, languageCode, true);
  }
	
	/**
	 * The single path becomes "full", so the thumb and icon sources fall back to it.
	 */
	public LocalizedMultimediaContent process(String filepath, String filename, String languageCode, boolean deleteOriginal) {
	  NSMutableDictionary<String, String> filepaths = new NSMutableDictionary<String, String>();
	  filepaths.setObjectForKey(filepath, "full");
    
    return process(filepaths, filename, languageCode, deleteOriginal);
	}
  
  /**
   * Thumb and icon sources are added only when non-null, and null ones fall back to the full
   * source.
   */
  public LocalizedMultimediaContent process(String full, String thumb, String icon, String filename, String languageCode, boolean deleteOriginal) {

    NSMutableDictionary<String, String> filepaths = new NSMutableDictionary<String, String>();
    filepaths.setObjectForKey(full, "full");
    
    if(icon != null)
      filepaths.setObjectForKey(icon, "icon");
    if(thumb != null)
      filepaths.setObjectForKey(thumb, "thumb");
    
    return process(filepaths, filename, languageCode, deleteOriginal);
  }
  
	/**
	 * Set only during the nested main-language call, so the folder cleanup runs on the outer call
	 * alone.
	 */
	boolean subprocess = false;
	
  public LocalizedMultimediaContent process(NSDictionary<String, String> filepaths, String _filename, String languageCode, boolean deleteOriginal) {

    String filepath = filepaths.objectForKey("full");
    String iconFilepath = filepaths.objectForKey("icon");
    String thumbFilepath = filepaths.objectForKey("thumb");
    
    // A missing thumb or icon source reuses the full source. For example, {"full": "/tmp/a.png"}
    // alone resizes /tmp/a.png three times.
    if(thumbFilepath == null)
      thumbFilepath = filepath;
    if(iconFilepath == null)
      iconFilepath = filepath;
    
    // The file name is lower-cased and ".jpeg" becomes ".jpg", so "Photo.JPEG" is stored as
    // "photo.jpg".
    String filename = (_filename != null) ? _filename.toLowerCase() : null;

    if (filename != null && filename.endsWith(".jpeg")) {
      filename = filename.replace(".jpeg", ".jpg");
    }
    
    LocalizedMultimediaContent mlmc = container.mainLanguageMultimediaContent();
    
    LocalizedMultimediaContent mc = container.multimediaContent(languageCode, true);
    
    // try to understand if we are processing the main language multimedia content
    boolean isMainLanguage = ERXEOControlUtilities.eoEquals(mlmc, mc);
    
    // clean up aliases on this image
    container.setFlagEditableAlias(false);
    container.setAliasContainerRelationship(null);
    
    // first of all  delete old files.....by deleting old images of THIS CONTAINER
    String folderPath = mc.theContainer().theFolderPath();
    Integer id =  mc.theContainer().idXTContainer(); // #id
    
    // Removes files whose names start with "xag-" and contain "-<id>.". With id 42, "xag-…-42.jpg"
    // matches, but "xag-…-420.jpg" does not, since a dot must follow the id.
    if (folderPath != null && !subprocess) {
      File folder = new File(folderPath); // images folder
      File[] images = folder.listFiles();

      // listFiles() is null when the folder does not exist yet
      for (int i = 0; images != null && i < images.length; i++) {
        File file = images[i];
        // contains both thumbs and full images names
        if (file.getName().startsWith("xag-") && 
            file.getName().contains("-" + id + ".")) {
          log.debug("delete file:  " + file.getAbsolutePath());
          AppSupport.rm(file.getAbsolutePath());
        }
      }

      mc.theContainer().deleteAllFiles(); // remove the container's files

    }
    
    String ext = ERXFileUtilities.fileExtension(filename);
    
    // An extension longer than 100 characters is cut to its first 99.
    if (ext != null && ext.length() > 100) { // crop too long extensions
      ext = ext.substring(0, 99);
    }
    
  	mc.setTheExtension(ext);
  	
    LocalizedTitle title = container.title(languageCode, true);
    title.setTheContent(filename);
    
    BigDecimal q = new BigDecimal(maxImageQuality);

    // extract image, resize & write to file
    // if has file/execute imagemagick
    if (mc.isInternetImage()) {
      log.debug("is internet image");
      
      // disable embedding and clear the main language content
      container.setFlagEmbed(false);
      if(container.mainLanguageContent() != null){
        container.mainLanguageContent().setTheContent(null);
      } else {
        LocalizedContent newContent =
            LocalizedContent.createLocalizedContent(container.editingContext(), AppSupport.MainLanguageCode(), LocalizedContent.CONTENT_KIND);
        container.setMainLanguageContentRelationship(newContent);
      } 
      
      log.debug("resize " + filepath + " " + mc.theFilePath());
      XTImageMagickService.getInstance().resizeImage(filepath, mc.theFilePath(), maxWidth, maxHeight, q, false);
      XTImageMagickService.getInstance().resizeImage(thumbFilepath, mc.theThumbPath(), maxWidthThumb, maxHeightThumb, q, false);
      XTImageMagickService.getInstance().resizeImage(iconFilepath, mc.theIconPath(), maxWidthIcon, maxHeightIcon, q, deleteOriginal);
    }
    else {
        try {
          // A non-image is moved or copied to the content's file path. An IOException is wrapped
          // in a RuntimeException, and an interrupt is re-flagged before the rethrow.
          if (deleteOriginal) AppSupport.MoveFile(new File(filepath), new File(mc.theFilePath()));
          else AppSupport.cp(new File(filepath), new File(mc.theFilePath()));
        } catch (IOException e) {
          throw new RuntimeException(e);
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
          throw new RuntimeException(e);
        }
    }
    
    // if not main language and the main language has no content yet, populate it as well
    if (!isMainLanguage) {
      log.debug("notMainLanguage: " + mlmc.primaryKey() + " != " + mc.primaryKey());
      if (!mlmc.hasContent()) {
        subprocess = true;
        process(mc.theFilePath(), filename, mlmc.flagLanguageCode(), false);
        subprocess = false;
      }
    }
    
    return mc;
	}

}
