/*
 * Stores an uploaded file in a container's folder for one language and, for multimedia containers,
 * generates thumbnail, icon and full-size images. A caller sets the container, the paths, the mime
 * type and optionally a File, a language and image settings, then calls uploadFile. Each size,
 * quality and resize setting is read from the application on first use and then cached, unless a
 * setter supplied it first. uploadFile checks the size limit and fills an empty title from the
 * file name. It saves a new container so it has an id, then replaces the language's old content
 * and records the mime type and extension. Finally it either calls prepareImages or copies the
 * file unchanged to the content's full path, removing the source.
 */
package it.belmedor.xtro.utilities;

import com.webobjects.foundation.NSPathUtilities;

import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.tools.AppSupport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class XTContainerUploadUtility {

    private XTContainer container = null;
    private String languageCode = null;
    /**
     * Only its last path component is used, as the display and stored file name.
     */
    private String filePath = null;
    /**
     * Location of the uploaded data on disk, used as the source when no File has been set.
     */
    private String finalFilePath = null;
    private String mimeType = null;
    private String streamToFilePath = null;
    /**
     * Each null size field means not yet resolved; the matching getter fills it from the
     * application settings on first read.
     */
    private Integer _sizeThumb = null;
    private Integer _sizeFull = null;
    private Integer _sizeIcon = null;
    private Integer _sizeThumbHeight = null;
    private Integer _sizeFullHeight = null;
    private Integer _sizeIconHeight = null;
    private Boolean _resizeOriginal = null;
    private Integer _imageQuality = null;
    private File watermark;
    /** 
     * logging support
     */
    private Logger LOG = Logger.getLogger(XTContainerUploadUtility.class);

    /**
     * Cached after the first successful lookup and not recomputed, so changing the language
     * afterwards does not change it.
     */
    private LocalizedMultimediaContent _currentLocalizedMultimediaContent;
    
    /**
     * When set, this takes precedence over finalFilePath as the source of the upload.
     */
    private File file;

    public XTContainerUploadUtility() {
    }

    public XTContainerUploadUtility(XTContainer con) {
        setContainer(con);
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFinalFilePath() {
        return finalFilePath;
    }

    public void setFinalFilePath(String finalFilePath) {
        this.finalFilePath = finalFilePath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getStreamToFilePath() {
        return streamToFilePath;
    }

    public void setStreamToFilePath(String streamToFilePath) {
        this.streamToFilePath = streamToFilePath;
    }

    /**
     * Falls back to the application's main language and stores it, so a null set later falls back
     * again on the next read.
     */
    public String languageCode() {
        if (languageCode == null)
            languageCode = XTApplication.MAIN_LANGUAGE_CODE;
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public XTContainer container() {
        return container;
    }

    public void setContainer(XTContainer container) {
        this.container = container;
    }

    public Integer sizeThumbHeight() {
        if (_sizeThumbHeight == null) {
            _sizeThumbHeight = XTApplication.application().SizeThumbHeight();
        }

        return _sizeThumbHeight;
    }

    public void setSizeThumbHeight(Integer i) {
        _sizeThumbHeight = i;
    }

    public Integer sizeFullHeight() {
        if (_sizeFullHeight == null) {
            _sizeFullHeight = XTApplication.application().SizeFullHeight();
        }
        return _sizeFullHeight;
    }

    public void setSizeFullHeight(Integer i) {
        _sizeFullHeight = i;
    }

    public Integer sizeIconHeight() {
        if (_sizeIconHeight == null) {
            _sizeIconHeight = XTApplication.application().SizeIconHeight();
        }
        return _sizeIconHeight;
    }

    public void setSizeIconHeight(Integer i) {
        _sizeIconHeight = i;
    }

    public Integer sizeThumbWidth() {
        if (_sizeThumb == null) {
            _sizeThumb = XTApplication.application().SizeThumbWidth();
        }

        return _sizeThumb;
    }

    public void setSizeThumbWidth(Integer i) {
        _sizeThumb = i;
    }

    public Integer sizeFullWidth() {
        if (_sizeFull == null)
            _sizeFull = XTApplication.application().SizeFullWidth();
        return _sizeFull;
    }

    public void setSizeFullWidth(Integer i) {
        _sizeFull = i;
    }

    public Integer sizeIconWidth() {
        if (_sizeIcon == null)
            _sizeIcon = XTApplication.application().SizeIconWidth();
        return _sizeIcon;
    }

    public void setSizeIconWidth(Integer i) {
        _sizeIcon = i;
    }

    public Boolean resizeOriginal() {
        if (_resizeOriginal == null)
            _resizeOriginal = XTApplication.application().ResizeOriginal();
        return _resizeOriginal;
    }

    public void setResizeOriginal(Boolean thumbnail) {
        _resizeOriginal = thumbnail;
    }

    public Integer imageQuality() {
        if (_imageQuality == null)
            _imageQuality = XTApplication.application().ImageQuality();
        return _imageQuality;
    }

    public void setImageQuality(Integer q) {
        _imageQuality = q;
    }

    public File getWatermark() {
        return watermark;
    }

    public void setWatermark(File watermark) {
        this.watermark = watermark;
    }

    /**
     * Needs a container to be set, because container() is dereferenced. Returns null, and tries
     * again on the next call, while the container has no main-language content. Otherwise it picks
     * the main content when the language matches the main language code, and the language-specific
     * content in all other cases.
     */
    public LocalizedMultimediaContent currentLocalizedMultimediaContent() {
        if (_currentLocalizedMultimediaContent == null && languageCode() != null && container().mainLanguageMultimediaContent() != null) {
            LOG.debug("Request for multimedia content for language: " + this.languageCode());
            if (languageCode().equals(AppSupport.MainLanguageCode())) {
                LOG.debug("Request for main language multimedia content");
                _currentLocalizedMultimediaContent = container().mainLanguageMultimediaContent();
            } else {
                LOG.debug("Request for other language multimedia content");
                _currentLocalizedMultimediaContent = container().multimediaContent(this.languageCode(), true);
            }
            LOG.debug("_currentLocalizedMultimediaContent: " + _currentLocalizedMultimediaContent.userPresentableDescription());
        }

        return _currentLocalizedMultimediaContent;
    }

    /**
     * Returns everything after the last dot: "photo.JPG" gives "JPG". With no dot, lastIndexOf is
     * -1, so the whole name comes back ("readme" gives "readme"); null gives the empty string.
     */
    private String parseFileExtension(String fileNameValue) {
        String theResult = "";
        if (fileNameValue != null) {
            int startIndex = fileNameValue.lastIndexOf(".");
            theResult = fileNameValue.substring(startIndex + 1);
        }
        return theResult;
    }

    public void setCurrentLocalizedMultimediaContent(LocalizedMultimediaContent content) {
    }

    /**
     * Case-insensitive match against the container's list of multimedia extensions; null is never
     * a match.
     */
    public static boolean IsMultimediaContent(String ext) {
        if (ext != null) {
            Iterator iterator = XTContainer.MultimediaContentExtensions.iterator();
            while (iterator.hasNext()) {
                String extension = (String) iterator.next();
                if (ext.equalsIgnoreCase(extension)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Requires a dot after the first character: "a.tar.gz" gives "gz" and "report.pdf " gives
     * "pdf" after trimming. Both ".htaccess" and "readme" give null.
     */
    public static String ExtensionsFromFilename(String filename) {
        String ext = null;
        if (filename != null) {
            int index = filename.lastIndexOf(".");
            if (index > 0) {
                try {
                    ext = filename.substring(index + 1);
                    ext = ext.trim();
                }
                catch (Exception e) {
                    ext = null;
                }
            }
        }
        return ext;
    }

    public File getFile() {
        return file;
    }
    
    public void setFile(File file) {
        this.file = file;
    }

    /**
     * Does nothing when there is no final path and no existing File. A container must be set,
     * since it is used throughout.
     */
    public void uploadFile() throws Exception {
        if (getFinalFilePath() != null || (file != null && file.exists())) {
            String fileName = null;
            File f = null;

            if (file == null) {
                fileName = NSPathUtilities.lastPathComponent(getFilePath());

                f = new File(getFinalFilePath());
            } else {
                f = file;
                
                fileName = NSPathUtilities.lastPathComponent(getFilePath());
            }
            // An oversized file is deleted before the exception is thrown, so the same upload
            // cannot be retried from disk.
            if (f.exists() && f.length() > XTApplication.application().MaxFileSize()) {
                f.delete();
                throw new Exception("FileSizeExceedLimit");
            }

            // Reached when finalFilePath names a file that is not on disk.
            if (!f.exists()) {
                throw new FileNotFoundException("UploadedFileNotFound");
            }

            if (fileName != null) {
                LOG.debug("Uploaded fileName: " + fileName);
                // Strips a backslash-separated client path, so "C:\docs\a.pdf" becomes "a.pdf". A
                // name whose only backslash is its first character is left as it is, because the
                // index must be greater than zero.
                int currentIndex = fileName.lastIndexOf("\\");
                if (currentIndex > 0) { // split it
                    try {
                        fileName = fileName.substring(currentIndex + 1);
                    }
                    catch (Exception e) {}
                }
                // The title is filled only when it has no content, so a title set by the user is
                // kept. It uses the name before spaces are replaced.
                LocalizedTitle title = container().title(this.languageCode(), true);

                if (title != null && !title.hasContent())
                    title.setTheContent(fileName);
            }
            
            // a new container is saved first so that it has an id
            if (container().idXTContainer() == null) {
                // Runs before theFolderPath is read, so the folder path can be built from a real
                // id.
                container().editingContext().saveChanges();
            }

            File theFolder = null;
            File theFull = null;
            File theThumb = null;
            File theIcon = null;

            theFolder = new File(container().theFolderPath());
            // mkdirs also creates any missing parent folders.
            if (theFolder != null && !theFolder.exists()) {
                theFolder.mkdirs();
            }

            // Old content for this language is removed before the new content is resolved. This
            // happens even when the file name turns out to be empty.
            container().deleteMultimediaContent(this.languageCode());
            if (fileName != null && fileName.length() > 0) {
                // For example, "my photo.jpg" becomes "my_photo.jpg", and the extension parsed
                // from it is "jpg".
                fileName = fileName.replaceAll(" ", "_");

                LOG.debug("getMimeType: " + getMimeType());
                container().setTheMimeType(getMimeType());
                if (currentLocalizedMultimediaContent() != null) {
                    currentLocalizedMultimediaContent().setTheMimeType(getMimeType());
                }
                String ext = parseFileExtension(fileName);

                if (currentLocalizedMultimediaContent() != null) {
                    currentLocalizedMultimediaContent().setTheExtension(ext);
                }

                // The full, thumbnail and icon paths come from the localized content once its
                // extension is known.
                if (currentLocalizedMultimediaContent() != null && currentLocalizedMultimediaContent().theExtension() != null) {
                    theFull = new File(currentLocalizedMultimediaContent().theFilePath());
                    theThumb = new File(currentLocalizedMultimediaContent().theThumbPath());
                    theIcon = new File(currentLocalizedMultimediaContent().theIconPath());
                }

                if (currentLocalizedMultimediaContent() != null) {
                    LOG.debug("Extension: " + currentLocalizedMultimediaContent().theExtension());
                }
                // Multimedia containers get generated images; any other container gets a
                // byte-for-byte copy at the full path.
                if (container() != null && container().isMultimediaContent()) {

                    try {
                        prepareImages(f, currentLocalizedMultimediaContent(), container(), resizeOriginal());
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        throw e;
                    }
                } else {
                    FileInputStream fis = null;
                    FileOutputStream fos = null;
                    try {
                        fis = new FileInputStream(f);
                        fos = new FileOutputStream(theFull);

                        // The source is deleted once it has been copied, so the upload is consumed
                        // by this call.
                        XTApplication.application().moveFile(fis, fos);
                        if (f.exists())
                            f.delete();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        throw e;
                    }
                    finally {
                        // Each stream is closed on its own, so that a failure closing one still
                        // lets the other close.
                        if (fis != null) {
                            try {
                                fis.close();
                            }
                            catch (Exception e) {}
                        }
                        if (fos != null) {
                            try {
                                fos.close();
                            }
                            catch (Exception e) {}
                        }
                    }
                }
                theFolder = null;
                theFull = null;
                theThumb = null;
                theIcon = null;
            }
        }
    }

    /**
     * Does nothing when aContent is null. Thumbnail and icon are always produced from the source
     * using the configured bounds and quality; their boolean results are only logged. Whether the
     * full image is resized is decided by resizeOriginal(), and a watermark is tiled in only when
     * a watermark file is set and exists.
     */
    public void prepareImages(File aFile, LocalizedMultimediaContent aContent, XTContainer aContainer, boolean resizeFullImage) {
        LOG.debug("prepare images");
        File theFullFilePath = null;
        File theThumbFilePath = null;
        File theIconFilePath = null;
        if (aContent != null) {
            theFullFilePath = new File(aContent.theFilePath());
            theThumbFilePath = new File(aContent.theThumbPath());
            theIconFilePath = new File(aContent.theIconPath());
        }
        if (theFullFilePath != null && (aContainer != null || aContent != null)) {
            XTImageMagickService magickInstance = XTImageMagickService.getInstance();
            LOG.debug("resize to thumb");
            boolean result = magickInstance.resizeImage(aFile.getAbsolutePath(), theThumbFilePath.getAbsolutePath(), sizeThumbWidth(), sizeThumbHeight(), new BigDecimal(imageQuality()), false);
            LOG.debug("result: " + result);
            LOG.debug("resize to icon");
            result = magickInstance.resizeImage(aFile.getAbsolutePath(), theIconFilePath.getAbsolutePath(), sizeIconWidth(), sizeIconHeight(), new BigDecimal(imageQuality()), false);
            LOG.debug("result: " + result);
            if (resizeOriginal()) {
                LOG.debug("resizeOriginal");
                if (getWatermark() == null || !getWatermark().exists()) {
                    LOG.debug("no watermark");
                    magickInstance.resizeImage(aFile.getAbsolutePath(), theFullFilePath.getAbsolutePath(), sizeFullWidth(), sizeFullHeight(), new BigDecimal(imageQuality()), true);
                } else {
                    LOG.debug("has watermark");
                    magickInstance.resizeWithTileWatermarkImage(aFile.getAbsolutePath(), theFullFilePath.getAbsolutePath(), getWatermark().getAbsolutePath(), sizeFullWidth(), sizeFullHeight());
                    // the watermark script is not waited for and still reads aFile
                    aFile.deleteOnExit();
                    // Returns early so that the source is not deleted at the end of the method
                    // while the watermark step may still be reading it.
                    return;
                }
            } else if (theFullFilePath != null) {
                // When the original is not resized, it is copied unchanged to the full path. A
                // failure here is only printed, and the source is still deleted afterwards.
                try {
                    FileInputStream fis = new FileInputStream(aFile);
                    FileOutputStream fos = new FileOutputStream(theFullFilePath);
                    XTApplication.application().moveFile(fis, fos);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            aFile.delete();

        }

    }

}
