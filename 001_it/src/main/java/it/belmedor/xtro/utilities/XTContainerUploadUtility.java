/*
 * Takes one uploaded file for a container and stores it in the container's folder. It first checks
 * the file size and fills an empty localized title from the file name. It then records the mime
 * type and extension on the container and on the language content, and writes the file to the
 * full, thumbnail and icon target paths. Image files that are multimedia content go through
 * prepareImages, which queues resizes on the shared XTImageServiceAsync; any other file is moved
 * straight to the full path. Sizes, quality and the resize flag are read from AppSupport on first
 * use and cached, unless a setter has already supplied them. Callers set the container, file path
 * and mime type, and either the file or finalFilePath, before calling uploadFile.
 */
package it.belmedor.xtro.utilities;

import com.webobjects.foundation.NSPathUtilities;

import er.extensions.foundation.ERXFileUtilities;

import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.tools.AppSupport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.math.BigDecimal;

import org.apache.log4j.Logger;

public class XTContainerUploadUtility {
	private XTContainer container = null;
	private String languageCode = null;
	private String filePath = null;
	private String finalFilePath = null;
	private String mimeType = null;
	private String streamToFilePath = null;
	
	// Sizes
	private Integer _sizeThumb = null;
	/**
	 * The _sizeThumb, _sizeFull and _sizeIcon fields hold widths in the same way the *Height
	 * fields hold heights; a null value makes the next getter fetch and keep the AppSupport
	 * default.
	 */
	private Integer _sizeFull = null;
	private Integer _sizeIcon = null;
	
	private Integer _sizeThumbHeight = null;
	private Integer _sizeFullHeight = null;
	private Integer _sizeIconHeight = null;

	/**
	 * prepareImages reads this through resizeOriginal(): when it is true, the full image is
	 * resized as well, otherwise the original is moved unchanged to the full path.
	 */
	private Boolean _resizeOriginal = null;
	
	private Integer _imageQuality = null;
	
	private File watermark;
	
	private Logger LOG = Logger.getLogger(XTContainerUploadUtility.class);

	/**
	 * Resolved once by currentLocalizedMultimediaContent and then kept, so changing languageCode
	 * afterwards does not switch the cached content.
	 */
	private LocalizedMultimediaContent _currentLocalizedMultimediaContent;
	private File file;
	
	public XTContainerUploadUtility() {
		super();
	}
	
	public XTContainerUploadUtility(XTContainer con) {
		this();
		setContainer(con);
	}
	
	public String getFilePath() {
		return this.filePath;
	}
	
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	public String getFinalFilePath() {
		return this.finalFilePath;
	}
	
	public void setFinalFilePath(String finalFilePath) {
		this.finalFilePath = finalFilePath;
	}
	
	public String getMimeType() {
		return this.mimeType;
	}
	
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
	
	public String getStreamToFilePath() {
		return this.streamToFilePath;
	}
	
	public void setStreamToFilePath(String streamToFilePath) {
		this.streamToFilePath = streamToFilePath;
	}
	
	public String languageCode() {
		// A null code, whether never set or reset through setLanguageCode(null), falls back to the
		// main language on the next read and is stored.
		if(languageCode == null) languageCode = AppSupport.MAIN_LANGUAGE_CODE;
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
		if(this._sizeThumbHeight == null) {
			this._sizeThumbHeight = AppSupport.SizeThumbHeight();
		}
		return this._sizeThumbHeight;
	}
	
	public void setSizeThumbHeight(Integer value) {
		this._sizeThumbHeight = value;
	}

	public Integer sizeFullHeight() {
		if(this._sizeFullHeight == null) {
			this._sizeFullHeight = AppSupport.SizeFullHeight();
		}
		return this._sizeFullHeight;
	}
	
	public void setSizeFullHeight(Integer value) {
		this._sizeFullHeight = value;
	}

	public Integer sizeIconHeight() {
		if(this._sizeIconHeight == null) {
			this._sizeIconHeight = AppSupport.SizeIconHeight();
		}
		return this._sizeIconHeight;
	}
	
	public void setSizeIconHeight(Integer value) {
		this._sizeIconHeight = value;
	}

	public Integer sizeThumbWidth() {
		if(this._sizeThumb == null) {
			this._sizeThumb = AppSupport.SizeThumbWidth();
		}
		return this._sizeThumb;
	}
	
	public void setSizeThumbWidth(Integer value) {
		this._sizeThumb = value;
	}

	public Integer sizeFullWidth() {
		if(this._sizeFull == null) {
			this._sizeFull = AppSupport.SizeFullWidth();
		}
		return this._sizeFull;
	}
	
	public void setSizeFullWidth(Integer value) {
		this._sizeFull = value;
	}

	public Integer sizeIconWidth() {
		if(this._sizeIcon == null) {
			this._sizeIcon = AppSupport.SizeIconWidth();
		}
		return this._sizeIcon;
	}
	
	public void setSizeIconWidth(Integer value) {
		this._sizeIcon = value;
	}

	public Boolean resizeOriginal() {
		if(this._resizeOriginal == null) {
			this._resizeOriginal = AppSupport.ResizeOriginal();
		}
		return this._resizeOriginal;
	}
	
	public void setResizeOriginal(Boolean resize) {
		this._resizeOriginal = resize;
	}
	
	public Integer imageQuality() {
		if(this._imageQuality == null) {
			this._imageQuality = AppSupport.ImageQuality();
		}
		return this._imageQuality;
	}
	
	public void setImageQuality(Integer quality) {
		this._imageQuality = quality;
	}
	
	public File getWatermark() {
		return this.watermark;
	}
	
	public void setWatermark(File watermark) {
		this.watermark = watermark;
	}
		
	/**
	 * Needs a non-null container. It resolves only when the container already has main-language
	 * content; otherwise it returns null and tries again on the next call. The main language code
	 * maps to that content, and any other code maps to multimediaContent(code, true).
	 */
	public LocalizedMultimediaContent currentLocalizedMultimediaContent() {
		if(_currentLocalizedMultimediaContent == null) {
			if(languageCode() != null && container().mainLanguageMultimediaContent() != null) {
				LOG.debug("Request for multimedia content for language: " + languageCode());
				if(languageCode().equals(container().flagMainLanguageCode())) {
					LOG.debug("Request for main language multimedia content");
		    		this._currentLocalizedMultimediaContent = container().mainLanguageMultimediaContent(); 
				} else {
					LOG.debug("Request for other language multimedia content");
		    		_currentLocalizedMultimediaContent = container().multimediaContent(languageCode(), true);
				}
				LOG.debug("_currentLocalizedMultimediaContent: " + _currentLocalizedMultimediaContent.userPresentableDescription());
			}
		}
		return _currentLocalizedMultimediaContent;
	}
	
	/**
	 * Estrae l'estensione dal nome
	 */
	private String parseFileExtension(String fileNameValue) {
		// Returns the text after the last dot, keeping its case: "a.b.JPG" gives "JPG". With no
		// dot, lastIndexOf returns -1, so "readme" gives "readme". Null gives the empty string.
		String theResult = "";
		if(fileNameValue != null) {
			int startIndex = fileNameValue.lastIndexOf('.');
			theResult = fileNameValue.substring(startIndex + 1);
		}
		return theResult;
	}
	
	public static boolean IsMultimediaContent(String ext) {
		// Case-insensitive match against XTContainer.MultimediaContentExtensions, so "JPG" and
		// "jpg" behave alike; null returns false.
		if(ext != null) {
			for(String extension : XTContainer.MultimediaContentExtensions) {
				if(ext.equalsIgnoreCase(extension)) return true;
			}
		}
		return false;
	}

	public static String ExtensionsFromFilename(String filename) {
		if(filename != null) {
			return ERXFileUtilities.fileExtension(filename);
		} else return null;
	}
	
	public File getFile() {
		return this.file;
	}
	
	public void setFile(File file) {
		this.file = file;
	}
	
	public void setCurrentLocalizedMultimediaContent(LocalizedMultimediaContent con) {
	}
		
	public void uploadFile() throws Exception {
		// With neither finalFilePath nor an existing file, the method returns without doing
		// anything or throwing.
		if(getFinalFilePath() != null || (file != null && file.exists())) {
			String fileName = null;
			File f = null;
			
			
			// fileName always comes from getFilePath; only the source file differs, being the
			// explicit file when set and the finalFilePath location otherwise.
			if(file == null) {
				fileName = NSPathUtilities.lastPathComponent(getFilePath());
				f = new File(getFinalFilePath());
			} else {
				f = file;
				fileName = NSPathUtilities.lastPathComponent(getFilePath());
			}
			
			// An oversize file is deleted before the exception is thrown, so a retry needs a fresh
			// upload.
			if(f.exists() && f.length() > AppSupport.MaxFileSize()) {
				f.delete();
				throw new Exception("FileSizeExceedLimit");
			}
			
			if(!f.exists()) throw new FileNotFoundException("UploadedFileNotFound");
			if(fileName != null) {
				LOG.debug("Uploaded fileName: " + fileName);
				// Drops a backslash-separated prefix, for example "C:\dir\pic.jpg" becomes
				// "pic.jpg". A backslash at index 0 is kept because the test is > 0.
				int currentIndex = fileName.lastIndexOf("\\");
				if(currentIndex > 0) {
					try {
						fileName = fileName.substring(currentIndex + 1);
					} catch (Exception e) {
						
					}
				}
				LocalizedTitle title = container().title(languageCode(), true);
				// Fills the title only when it is empty, so a title the user already entered
				// survives the upload.
				if(title != null && !title.hasContent()) {
					title.setTheContent(fileName);
				}
			}
			
			// Stores a new container before its folder path and file paths are read below.
			if(container().idXTContainer() == null) {
				container().editingContext().saveChanges();
			}
			
			File theFolder = null;
			File theFull = null;
			File theThumb = null;
			File theIcon = null;
			
			theFolder = new File(container().theFolderPath());
			if(theFolder != null && !theFolder.exists()) {
				theFolder.mkdirs();
			}
			
			// Removes the existing content for this language before the new file is written.
			container().deleteMultimediaContent(languageCode());
			
			if(fileName != null && fileName.length() > 0) {
				// Spaces become underscores: "my photo.JPG" becomes "my_photo.JPG", which gives
				// the extension "JPG".
				fileName = fileName.replaceAll(" ", "_");
				LOG.debug("getMimeType: " + getMimeType());
				container().setTheMimeType(getMimeType());
				if(currentLocalizedMultimediaContent() != null) currentLocalizedMultimediaContent().setTheMimeType(getMimeType());
				
				String ext = parseFileExtension(fileName);
				container().setTheExtension(ext);
				if(currentLocalizedMultimediaContent() != null) {
					currentLocalizedMultimediaContent().setTheExtension(ext);
				}
				// Target paths come from the language content when there is one, and from the
				// container otherwise; they are read only after the extension has been stored.
				if(container().theExtension() != null || (currentLocalizedMultimediaContent() != null && currentLocalizedMultimediaContent().theExtension() != null) ) {
					if(currentLocalizedMultimediaContent() == null) {
						theFull = new File(container().theFilePath());
					} else {
						theFull = new File(currentLocalizedMultimediaContent().theFilePath());
					}
					
					if(currentLocalizedMultimediaContent() == null) {
						theThumb = new File(container().theThumbPath());
					} else {
						theThumb = new File(currentLocalizedMultimediaContent().theThumbPath());
					}

					if(currentLocalizedMultimediaContent() == null) {
						theIcon = new File(container().theIconPath());
					} else {
						theIcon = new File(currentLocalizedMultimediaContent().theIconPath());
					}
				}
				if(currentLocalizedMultimediaContent() != null)
					LOG.debug("Extension: " + currentLocalizedMultimediaContent().theExtension());
				LOG.debug("Extension: " + container().theExtension());
				// Images that are multimedia content are resized; every other file is moved as-is
				// to theFull, and the source is deleted if it still exists afterwards.
				if(container() != null && container().isImage() && container().isMultimediaContent()) {
					// Failures here are printed and passed on to the caller.
					try {
						prepareImages(f, currentLocalizedMultimediaContent(), container(), resizeOriginal());
					} catch (Exception e) {
						e.printStackTrace();
						throw e;
					}
				} else {
					try {
						FileInputStream fis = new FileInputStream(f);
						FileOutputStream fos = new FileOutputStream(theFull);
						AppSupport.moveFile(fis, fos);

						if(f.exists()) f.delete();						
					} catch (Exception e) {
						e.printStackTrace();
						throw e;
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
	 * Paths from aContent, when present, replace those from aContainer. The thumbnail and icon
	 * resizes are queued and their Futures are ignored, so this can return before those images
	 * exist; the full-size image is either queued too or moved synchronously.
	 */
	public void prepareImages(File aFile,
							  LocalizedMultimediaContent aContent,
							  XTContainer aContainer,
							  boolean resizeFullImage) {
		LOG.debug("prepare images");
			
		File theFullFilePath = null;
		File theThumbFilePath = null;
		File theIconFilePath = null;

		if(aContainer != null) {
			theFullFilePath = new File(aContainer.theFilePath());
			theThumbFilePath = new File(aContainer.theThumbPath());
			theIconFilePath = new File(aContainer.theIconPath());
		}
		
		if(aContent != null) {
			theFullFilePath = new File(aContent.theFilePath());
			theThumbFilePath = new File(aContent.theThumbPath());
			theIconFilePath = new File(aContent.theIconPath());
		} 
		
		if(theFullFilePath != null && (aContainer != null || aContent != null)) {
			XTImageServiceAsync serviceAsync = XTImageServiceAsync.getInstance();
			// Because the pool uses CallerRunsPolicy, a submission made while the pool and its
			// queue are full runs on this thread and blocks it.
			serviceAsync.resizeImageAsync(aFile.getAbsolutePath() , theThumbFilePath.getAbsolutePath(), sizeThumbWidth(), sizeThumbHeight(), new BigDecimal(imageQuality()));
			serviceAsync.resizeImageAsync(aFile.getAbsolutePath(), theIconFilePath.getAbsolutePath(), sizeIconWidth(), sizeIconHeight(), new BigDecimal(imageQuality()));
			if(resizeOriginal()) {
				serviceAsync.resizeImageAsync(aFile.getAbsolutePath(), theFullFilePath.getAbsolutePath(), sizeFullWidth(), sizeFullHeight(), new BigDecimal(imageQuality()));	
			} else {
				if(theFullFilePath != null) {
					try {
						FileInputStream fis = new FileInputStream(aFile);
						FileOutputStream fos = new FileOutputStream(theFullFilePath);
						AppSupport.moveFile(fis, fos);
					} catch (Exception e) {
						e.printStackTrace();
						throw new RuntimeException(e);
					}
				}
			}
			// The source is only marked for deletion at JVM exit, because queued resize tasks may
			// still read aFile after this method returns.
			aFile.deleteOnExit();
		}
	}
}
