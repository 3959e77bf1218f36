/*
 * Models one language version of a container's uploaded file, and derives from that container the
 * folder, file names, URLs, previews, scaled copies and PDF page images on disk. Paths are built
 * from the language code, the container id and the extension, so most path methods return null, or
 * fail, until a container and an extension are set. Image dimensions live in one static map shared
 * by all instances and keyed by short strings this class builds. Per-instance fields cache folder,
 * container and file state until flushCaches clears them. Previews and PDF pages are made by shell
 * scripts run through Runtime.exec, and PDF conversion runs on a daemon thread serialized by a
 * static lock.
 */
package it.belmedor.xtro;

import com.Ostermiller.util.MD5;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSComparator;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;
import com.webobjects.foundation.NSValidation;

import er.extensions.appserver.ERXApplication;
import er.extensions.foundation.ERXProperties;

import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.interfaces.FlippingBookElement;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XTImageInfo;
import it.belmedor.xtro.utilities.XTImageMagickService;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

@SuppressWarnings("unchecked")
public class LocalizedMultimediaContent extends _LocalizedMultimediaContent implements FlippingBookElement {
	public static final String DEPLOYMENT_ENVP[] = new String[] { "PATH=/usr/local/sbin:/usr/local/bin:/usr/sbin:/usr/bin:/sbin:/bin:/usr/bin/X11" };
	public static final String DEVELOPEMENT_ENVP[] = new String[] { "MAGICK_HOME=/usr/local/ImageMagick", "PATH=/usr/local/ImageMagick/bin:/usr/local/bin", "DYLD_LIBRARY_PATH=/usr/local/ImageMagick/lib" };
	
	/**
	 * Per-instance caches taken from the container; flushCaches resets all three to null so they
	 * are looked up again.
	 */
	private String _theFolderPath;
	private String _theFolderURL;
	private XTContainer _theContainer;
	
	/**
	 * Cached attachment state where null means not yet computed; setTheExtension and flushCaches
	 * reset it.
	 */
	public Boolean hasTheFileAttached;
	
	public static String GENERIC_KIND = "generic";
	public static String ICON_PREFIX = "icon";
	public static String THUMB_PREFIX = "thumb";
	
	public LocalizedMultimediaContent() {
		super();
	}
	
	/**
	 * The object comes back already inserted into the editing context, not a draft, with the given
	 * language code; insertion also sets the generic kind through awakeFromInsertion.
	 */
	public static LocalizedMultimediaContent createLocalizedMultimediaContent(EOEditingContext editingContext, String lang) {
		LocalizedMultimediaContent eo = (LocalizedMultimediaContent) EOUtilities.createAndInsertInstance(editingContext, "LocalizedMultimediaContent");
		eo.setFlagDraft(false);
		eo.setFlagLanguageCode(lang);
    	return eo;
	}
	
	@Override
	public void validateForUpdate() throws NSValidation.ValidationException {
		if(container() != null) {
			container().updateFromChild = true;
			container().validateForUpdate();
		}
		this.flushCaches();
		super.validateForUpdate();
	}
	
	@Override
	public void willUpdate() {
		try {
			theContainer().setTheModificationDate(new NSTimestamp());
		} catch (Exception e) {
			//don't update the container modification date
		}
		super.willUpdate();
	}
	
	@Override
	public Integer theImageHeight() {
		Integer h = super.theImageHeight();
		if(h == null && theContainer() != null) {
			return theContainer().theImageHeight();
		}
		return h;
	}
	
	@Override
	public Integer theImageWidth() {
		Integer w = super.theImageWidth();
		if(w == null && theContainer() != null) {
			return theContainer().theImageWidth();
		}
		return w;
	}
	
	/**
	 * Lazily built keys into the shared image info map; for id 7 they are "thumb-7", "icon-7" and
	 * "full-7", the same strings flushCaches and readImageInfo build by hand, so the formats must
	 * change together.
	 */
	private String imageInfoThumbnailCacheKey;
	private String imageInfoIconCacheKey;
	private String imageInfoCacheKey;

	
	public String imageInfoThumbnailCacheKey() {
		if(imageInfoThumbnailCacheKey == null) {
			imageInfoThumbnailCacheKey = "thumb" + "-" + idXTLocalizedMultimediaContent();
		}
		return imageInfoThumbnailCacheKey;
	}
	
	public String imageInfoIconCacheKey() {
		if(imageInfoIconCacheKey == null){
			imageInfoIconCacheKey = "icon" + "-" + idXTLocalizedMultimediaContent();
		}
		return imageInfoIconCacheKey;
	}
	
	public String imageInfoCacheKey() {
		if(imageInfoCacheKey == null){
			imageInfoCacheKey = "full" + "-" + idXTLocalizedMultimediaContent();
		}
		return imageInfoCacheKey;
	}
	
	/**
	 * The key for a scaled copy equals that copy's file name: "xag-", the size hash, then
	 * theFileName(). This lets readImageInfo read the key as a file name inside the folder.
	 */
	public String imageInfoCacheKey(Integer w, Integer h) {
		return autogenerated_prefix + "-" + dimensionHash(w, h) + "-" + theFileName();
	}
	
	/**
	 * The preview folder name and file extension come from properties named after this class,
	 * defaulting to "previews" and "png".
	 */
	public static String PreviewFolderName = ERXProperties.stringForKeyWithDefault(LocalizedMultimediaContent.class.getName() + ".PreviewFolderName", "previews");
    public static String PreviewFileExtension = ERXProperties.stringForKeyWithDefault(LocalizedMultimediaContent.class.getName() + ".PreviewFileExtension", "png");
    
    private String thePreviewFilePath;
    /**
     * Cached preview path built from the repository path, the preview folder, the language code
     * and the formatted container id; the preview folder is created on the first call if missing.
     * Stays null while there is no container or the extension is not previewable.
     */
    public String thePreviewFilePath() {
    	if(thePreviewFilePath == null && theContainer() != null && isPreviewable()) {
	    	File prevFolder = new File(XTContainer.RepositoryPath() + "/" + PreviewFolderName);
	    	if (!prevFolder.exists()) {
	    		prevFolder.mkdirs();
	    	}
	    	thePreviewFilePath = XTContainer.RepositoryPath() + "/" + PreviewFolderName + "/" + flagLanguageCode() + "-" + ((XTApplication) XTApplication.erxApplication()).support().codeFormatter().format(theContainer().idXTContainer()) + "." + PreviewFileExtension;
    	}
		return thePreviewFilePath;
	}
    
    private File thePreviewFile;
    public File thePreviewFile() {
    	if(thePreviewFile == null && isPreviewable()) {
    		thePreviewFile = new File(thePreviewFilePath());
    	}
    	return thePreviewFile;
	}
    
    private String thePreviewURL;
    public String thePreviewURL() {
    	// If the preview file is missing, createPreview runs synchronously first; the URL is then
    	// built and cached the same way whether or not the script produced the file.
    	if (thePreviewURL == null && theContainer() != null && isPreviewable()) {
    		if(thePreviewFile().exists()) {
        		thePreviewURL = XTContainer.RepositoryURL() + PreviewFolderName + "/" + flagLanguageCode() + "-" + ((XTApplication) XTApplication.erxApplication()).support().codeFormatter().format(theContainer().idXTContainer()) + "." + PreviewFileExtension;
        	} else {
        		createPreview();
                thePreviewURL = XTContainer.RepositoryURL() + PreviewFolderName + "/" + flagLanguageCode() + "-" + ((XTApplication) XTApplication.erxApplication()).support().codeFormatter().format(theContainer().idXTContainer()) + "." + PreviewFileExtension;
        	}
    	}
    	return thePreviewURL;
	}
	
	/**
	 * Both output streams are read to the end in the background, discarded and closed.
	 */
	public static void logProcess(Process process) {
		// drain the process output streams
		drainInBackground(process.getErrorStream());
		drainInBackground(process.getInputStream());
		try {
			process.getOutputStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the stream line by line to its end and discards it, so the child process cannot stall
	 * on a full pipe. The thread is a daemon so it never keeps the JVM alive, and it is returned
	 * so a caller can join it.
	 */
	private static Thread drainInBackground(final InputStream is) {
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					BufferedReader br = new BufferedReader(new InputStreamReader(is));
					while (br.readLine() != null) {  }
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
		return t;
	}
	
	/**
	 * Picks the preview script mode: "pdf" for pdf, ps and eps, "psd" for Photoshop files, "img"
	 * otherwise. The script receives the mode, the source path, a size of 128 and the destination
	 * path.
	 */
	public void createPreview() {
		Integer thumbSize = 128;
		String mod = "img";
		
		String finalFile = thePreviewFilePath();
		String originalFile = theFilePath();

		Runtime runtime = Runtime.getRuntime();

		if (requireGhostscript()) {
			mod = "pdf";
		} else if (isPSD()) {
			mod = "psd";
		}

		// The script is looked up as a resource of the VWCms framework for the Italian language.
		URL resizeCommandURL = XTApplication.application().resourceManager().pathURLForResourceNamed("LocalizedMultimediaContentPreview.sh", "VWCms", new NSArray<String>("Italian"));
		String previewScript = resizeCommandURL.getPath();

		String[] commands = new String[] {"sh",
				previewScript,
				mod,
				originalFile,
				thumbSize.toString(),
				finalFile};

		try {
			// Waits on the process monitor for at most 30 seconds, then hands the streams to
			// logProcess; every exception, a failed exec included, is only printed.
			Process process = runtime.exec(commands);
			synchronized (process) {
				process.wait(30000);
			}
			logProcess(process);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean isPreviewable(){
		// Case-insensitive extension whitelist; a null extension gives false.
		boolean isPreviewable = (theExtension() != null && ("pdf".equalsIgnoreCase(theExtension()) ||
				"jpeg".equalsIgnoreCase(theExtension()) || "jpg".equalsIgnoreCase(theExtension()) || "pjpeg".equalsIgnoreCase(theExtension()) || "pjpg".equalsIgnoreCase(theExtension()) ||
				"ico".equalsIgnoreCase(theExtension()) ||
				"ps".equalsIgnoreCase(theExtension()) || "eps".equalsIgnoreCase(theExtension()) ||
				"jpc".equalsIgnoreCase(theExtension()) || "jp2".equalsIgnoreCase(theExtension()) ||
				"gif".equalsIgnoreCase(theExtension()) ||
				"png".equalsIgnoreCase(theExtension()) ||
				"tif".equalsIgnoreCase(theExtension()) || "tiff".equalsIgnoreCase(theExtension()) ||
				"bmp".equalsIgnoreCase(theExtension()) ||
				"psd".equalsIgnoreCase(theExtension()))
		);
		return isPreviewable;
	}

	
	
	/**
	 * pdf, ps and eps need Ghostscript, which createPreview maps to the "pdf" mode.
	 */
	public boolean requireGhostscript(){
		if (theExtension() != null && ("pdf".equalsIgnoreCase(theExtension()) || 
				"ps".equalsIgnoreCase(theExtension()) || 
				"eps".equalsIgnoreCase(theExtension()))) {
			return true;
		}
		return false;
	}
	
	public boolean isPSD(){
		if (theExtension() != null && ("psd".equalsIgnoreCase(theExtension()))) {
			return true;
		}
		return false;
	}
	
	public boolean isInternetImage(){
		// With an extension, the content counts only inside a multimedia container and only for
		// gif, jpg, png, jpeg or svg. With no extension, any image URL longer than seven
		// characters counts.
		if(theExtension() != null) {
			if(isMultimediaContent() && 
					theExtension() != null && 
						(theExtension().toLowerCase().equalsIgnoreCase("gif") || 
							theExtension().toLowerCase().equalsIgnoreCase("jpg") || 
								theExtension().toLowerCase().equalsIgnoreCase("png") || 
									theExtension().toLowerCase().equalsIgnoreCase("jpeg") || 
										theExtension().toLowerCase().equalsIgnoreCase("svg"))) {
				return true;
			}
		} else if(theImageURL() != null && theImageURL().length() > 7) {
			return true;
		}
		return false;
	}
	
	public boolean isImage() {
		if(isMultimediaContent() && 
			theExtension() != null && 
				XTContainer.ImagesExtensions.contains(theExtension().toLowerCase())) {
			return true;
		}
		return false;
	}
	
	/**
	 * Unlike isImage, no multimedia container is required here.
	 */
	public boolean isVideo() {
		if(theExtension() != null &&
				XTContainer.MoviesExtensions.contains(theExtension().toLowerCase())) {
			return true;
		}
		return false;
	}
	
	public boolean isFlash() {
		if(theExtension() != null && 
				theExtension().toLowerCase().equals(XTContainer.EXT_FLASH_MOVIE)) {
			return true;
		}
		return false;
	}
	
	public boolean isFLV() {
		// True for any of the EXT_FLV_MOVIE, EXT_F4V_MOVIE and EXT_MP4_MOVIE extensions, compared
		// ignoring case.
		if(theExtension() != null && 
				(theExtension().equalsIgnoreCase(XTContainer.EXT_FLV_MOVIE) || 
						theExtension().equalsIgnoreCase(XTContainer.EXT_F4V_MOVIE) || 
								theExtension().equalsIgnoreCase(XTContainer.EXT_MP4_MOVIE))) {
			return true;
		}
		return false;
	}
	
	public boolean isSVG() {
		if(theExtension() != null && 
				theExtension().equalsIgnoreCase(XTContainer.EXT_TYPE_SVG)) {
			return true;
		}
		return false;
	}
	
	public boolean isPDF() {
		// Besides the PDF extension, the file must exist on disk, through hasContent.
		if(hasContent() && theExtension() != null && 
				theExtension().equalsIgnoreCase(XTContainer.EXT_TYPE_PDF)) {
			return true;
		}
		return false;
	}
	
	public String thePDFPageLowResFolderName() {
		// For language "it" and container 42 this gives "pdf-page-it-42"; the high-res folder is
		// then "pdf-page-it-42/high", nested inside it.
		return "pdf-page-" + flagLanguageCode() + "-" + theContainer().idXTContainer().intValue();
	}
	
	public String thePDFPageHighResFolderName() {
		return thePDFPageLowResFolderName() + "/" + "high";
	}
	
	private NSArray<String> pdfJPEGPages = null;
	
	@Override
	public NSArray<String> thePDFPages() {
		if(pdfJPEGPages == null && !isPDFToJPEGConversionInProgress()) {
			NSMutableArray<String> _pdfJPEGPages = new NSMutableArray<String>();
			File folder = new File(theFolderPath() + "/" + thePDFPageLowResFolderName());
			if(folder.exists()) {
				for(File file:folder.listFiles()) {
					if(file.getName().endsWith(".jpg")) {
						_pdfJPEGPages.add(thePDFPagesLowResFolderURL() + file.getName());
					}
				}
				try {
					pdfJPEGPages = _pdfJPEGPages.sortedArrayUsingComparator(NSComparator.AscendingCaseInsensitiveStringComparator);
				} catch (NSComparator.ComparisonException e) {
				}
			}
		}
		return pdfJPEGPages;
	}
	
	private NSArray<String> thePDFPagesFiles;
	
	@Override
	public NSArray<String> thePDFPagesFiles() {
		if(thePDFPagesFiles == null && !isPDFToJPEGConversionInProgress()) {
			NSMutableArray<String> _pdfJPEGPages = new NSMutableArray<String>();
			File folder = new File(theFolderPath() + "/" + thePDFPageLowResFolderName());
			if(folder.exists()) {
				for(File file:folder.listFiles()) {
					if(file.getName().endsWith(".jpg")) {
						_pdfJPEGPages.add(file.getAbsolutePath());
					}
				}
				try {
					thePDFPagesFiles = _pdfJPEGPages.sortedArrayUsingComparator(NSComparator.AscendingCaseInsensitiveStringComparator);
				} catch (NSComparator.ComparisonException e) {
				}
			}
		}
		return thePDFPagesFiles;
	}
	
	private NSArray<String> thePDFHiResPagesFiles;
	
	@Override
	public NSArray<String> thePDFHiResPagesFiles() {
		if(thePDFHiResPagesFiles == null && !isPDFToJPEGConversionInProgress()) {
			NSMutableArray<String> _pdfJPEGPages = new NSMutableArray<String>();
			File folder = new File(theFolderPath() + "/" + thePDFPageHighResFolderName());
			if(folder.exists()) {
				for(File file:folder.listFiles()) {
					if(file.getName().endsWith(".jpg")) {
						_pdfJPEGPages.add(file.getAbsolutePath());
					}
				}
				try {
					thePDFHiResPagesFiles = _pdfJPEGPages.sortedArrayUsingComparator(NSComparator.AscendingCaseInsensitiveStringComparator);
				} catch (NSComparator.ComparisonException e) {
				}
			}
		}
		return thePDFHiResPagesFiles;
	}

	private NSArray<String> thePDFHiResPages = null;
	
	@Override
	public NSArray<String> thePDFHiResPages() {
		if(thePDFHiResPages == null && !isPDFToJPEGConversionInProgress()) {
			NSMutableArray<String> _pdfJPEGPages = new NSMutableArray<String>();
			File folder = new File(theFolderPath() + "/" + thePDFPageHighResFolderName());
			if(folder.exists()) {
				for(File file:folder.listFiles()) {
					if(file.getName().endsWith(".jpg")) {
						_pdfJPEGPages.add(thePDFPagesHighResFolderURL() + file.getName());
					}
				}
				try {
					thePDFHiResPages = _pdfJPEGPages.sortedArrayUsingComparator(NSComparator.AscendingCaseInsensitiveStringComparator);
				} catch (NSComparator.ComparisonException e) {
					e.printStackTrace();
				}
			}
		}
		return thePDFHiResPages;
	}
	
	
	public String thePDFPagesLowResFolderURL(){
		return theFolderURL() + thePDFPageLowResFolderName() + "/";
	}

	@Override
	public String thePDFPagesHighResFolderURL(){
		return theFolderURL() + thePDFPageHighResFolderName() + "/";
	}
	
	public boolean hasThePDFPages() {
		if(thePDFPages() != null && thePDFPages().count() > 0) {
			return true;
		}
		return false;
	}
	
	public ThreadedPDFToJPEGConversion _PDFToJPEGThread = null;
	
	/**
	 * Runs one PDF to JPEG conversion for its outer instance and, when done, writes that
	 * instance's page caches and in-progress field.
	 */
	public class ThreadedPDFToJPEGConversion extends Thread {
		
		public ThreadedPDFToJPEGConversion() {
			super();
			this.setDaemon(true);
		}
		
		@Override
		public void run() {
			// The lock is static, so a conversion held by any instance makes a new thread wait
			// for it.
			if(!LockForPDFToJPEGConversion.isLocked()) {
				super.run();
				createJPEG();
			} else {
				createJPEG();
			}
		}
		
		/**
		 * Holds the static lock for the whole job, so conversions from any instance run one at a
		 * time. Low and high widths come from properties named after this class, defaulting to 842
		 * and 1250. Both page folders are created, old .jpg pages removed, then PDFToJPEG.sh runs
		 * with the source path, both widths and both destination folders.
		 */
		public void createJPEG() {
			LockForPDFToJPEGConversion.lock();
			try {
				String filePath = theFilePath();
				String width = (String)XTProperty.valueOf(LocalizedMultimediaContent.class.getName() + ".LowResPDFSize", "842");
				String highResWidth = (String)XTProperty.valueOf(LocalizedMultimediaContent.class.getName() + ".HighResPDFSize", "1250");

				String fileDestination = theFolderPath() + "/" + thePDFPageLowResFolderName();
				
				File theFolder = new File(theFolderPath() + "/" + thePDFPageLowResFolderName());
				File theHighResFolder = new File(theFolderPath() + "/" + thePDFPageHighResFolderName());
				
				String fileHighResDestination = theFolderPath() + "/" + thePDFPageHighResFolderName();
				
				if(!theFolder.exists()) {
					theFolder.mkdirs();
				}
				if(!theHighResFolder.exists()) {
					theHighResFolder.mkdirs();
				}
				//delete the previously generated jpg pages
				File[] filesToDelete = theFolder.listFiles();
				if(filesToDelete != null) {
					for(File file:filesToDelete) {
						String filename = file.getName();
						if(!file.isDirectory() && filename.endsWith(".jpg")) {
							file.delete();
						}
					}
				}
				filesToDelete = theHighResFolder.listFiles();
				if(filesToDelete != null) {
					for(File file:filesToDelete) {
						String filename = file.getName();
						if(!file.isDirectory() && filename.endsWith(".jpg")) {
							file.delete();
						}
					}
				} else {
					for(File file:theFolder.listFiles()) {
						file.delete();
					}
				}
						
				URL commandURL = XTApplication.application().resourceManager().pathURLForResourceNamed("PDFToJPEG.sh", "VWCms", null);
				String command = commandURL.getPath();
		
				String[] commandsLowRes = new String[] {"/bin/sh", command, filePath, width, highResWidth, fileDestination, fileHighResDestination};
				
				try {
					Runtime runtime = Runtime.getRuntime();
					String cmd = "";
					for(String part:commandsLowRes) {
						cmd = cmd + " " + part;
					}
					LOG.info("command: " + cmd);
					Process process = runtime.exec(commandsLowRes);
		
					// drain the error stream while the output stream is read below
					Thread errorDrain = drainInBackground(process.getErrorStream());
		
					// drain the process output streams
					InputStream is = null;
					BufferedReader br = null;
					String line = "";

					is = null;
					is = process.getInputStream();
					// Standard output is drained on this thread while stderr drains on its own
					// thread, so neither pipe fills and stalls the script; the stderr thread is
					// joined before waitFor.
					br = new BufferedReader( new InputStreamReader(is));
					line = "";
					while ((line = br.readLine()) != null) {   }
					is.close();
					errorDrain.join();
					// block the current thread
					process.waitFor();
					// The page caches are cleared only after the script returns, so the next read
					// lists the new files.
					pdfJPEGPages = null;
					thePDFPagesFiles = null;
					thePDFHiResPages = null;
					thePDFHiResPagesFiles = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reset once the script has finished or failed; the getter recomputes the value
				// from the thread state anyway.
				isPDFToJPEGConversionInProgress = null;
			} finally {
				LockForPDFToJPEGConversion.unlock();
			}
		}

	}

	/**
	 * Starts a new conversion thread and marks the conversion in progress. Each call replaces
	 * _PDFToJPEGThread, and the static lock queues the new run behind any running one.
	 */
	public void createJPEG() {
		_PDFToJPEGThread = new ThreadedPDFToJPEGConversion();
		_PDFToJPEGThread.start();
		isPDFToJPEGConversionInProgress = true;
	}
	
	public final static ReentrantLock LockForPDFToJPEGConversion = new ReentrantLock();
	
	public Boolean isPDFToJPEGConversionInProgress;
	
	/**
	 * Derived from the thread: no thread or a terminated one means false, and a terminated thread
	 * is dropped. While it is alive, all four page caches are cleared on every call, so the
	 * listing methods return null instead of a partial list.
	 */
	public boolean isPDFToJPEGConversionInProgress() {
		if(_PDFToJPEGThread == null) {
			isPDFToJPEGConversionInProgress = false;
		} else if(_PDFToJPEGThread != null && _PDFToJPEGThread.getState() == Thread.State.TERMINATED) {
			_PDFToJPEGThread = null;
			isPDFToJPEGConversionInProgress = false;
		} else {
			pdfJPEGPages = null;
			thePDFPagesFiles = null;
			thePDFHiResPages = null;
			thePDFHiResPagesFiles = null;
			isPDFToJPEGConversionInProgress = true;
		}
		return isPDFToJPEGConversionInProgress;
	}
	
	private static final Logger LOG = Logger.getLogger(LocalizedMultimediaContent.class);
	
	/**
	 * Marks scaled copies made by theFilePath(w, h); readImageInfo uses it to tell them from the
	 * three fixed keys.
	 */
	public final static String autogenerated_prefix = "xag";
	
	/**
	 * Shared by all instances and lazily created by ImageInfoForMultimediaContent(). It holds
	 * "full-", "thumb-" and "icon-" keys, "xag-" file names and, through infoForFile, plain file
	 * paths.
	 */
	private static NSMutableDictionary<String, XTImageInfo> ImageInfoForMultimediaContent;
	
	@Override
	public void awakeFromFetch(EOEditingContext ec) {
		super.awakeFromFetch(ec);
	}
	
	@Override
	public void awakeFromInsertion(EOEditingContext ec) {
		super.awakeFromInsertion(ec);
		// Every newly inserted object starts with the generic kind.
		this.setFlagKind(LocalizedMultimediaContent.GENERIC_KIND);		
	}
	
	public void clearCaches(){
		flushCaches();
	}
	
	/**
	 * Callers use only the length and order: index 0 is the full file, 1 the thumb, 2 the icon.
	 */
	private String[] resources(){
		return new String[]{theFileURL(), theThumbURL(), theIconURL()};
	}
	
	/**
	 * Resets every per-instance cache, including the container so it is looked up again. When
	 * image sizes are enabled it also drops the three fixed image info keys of this content,
	 * leaving scaled-copy entries in place.
	 */
	public void flushCaches(){
		_theFolderPath = null;
		_theFolderURL = null;
		_theContainer = null;
		_filesListWithKey = null;
		hasTheFileAttached = null;
		if(XTApplication.GetImageSize()) {
			for(int i=0;i<resources().length;i++){
				String prefix = "full";
				if(i == 1){
					prefix = "thumb";
				}
				if(i == 2){
					prefix = "icon";
				}
				String cacheKey = prefix + "-" + idXTLocalizedMultimediaContent();
				ImageInfoForMultimediaContent().removeObjectForKey(cacheKey);
			}
		}
	}
	
	/**
	 * Unlike the other size helpers, a missing file raises an Error rather than giving null.
	 */
	public static int[] imageSize(File f) {
		if(f.exists()) {
			Dimension d = AppSupport.getImageDim(f.getAbsolutePath());
			return new int[]{d.width,d.height};
		} else {
			throw new Error("FileNotFoundException: " + f.getAbsolutePath());
		}
	}
	
	
	/**
	 * A key without the "xag" prefix refreshes all three fixed entries of this content at once,
	 * whichever was asked for; missing files are skipped, a failure is printed per entry, and
	 * nothing happens without a file URL. An "xag" key is read as a file name in the folder and
	 * cached under itself.
	 */
	public void readImageInfo(String key) {
		LOG.debug("readImageInfo for key: " + key);
		if(key == null) {
			return;
		}
		if(!key.startsWith(autogenerated_prefix)) {
			LOG.debug("not autogenerated");
			if(theFileURL() != null) {
				for(int i=0;i<resources().length;i++){
					try {
						String path = theFilePath();
						String prefix = "full";
						if(i == 1){
							prefix = "thumb";
							path = theThumbPath();
						}
						if(i == 2){
							prefix = "icon";
							path = theIconPath();
						}
						String cacheKey = prefix + "-" + idXTLocalizedMultimediaContent();
						File f = new File(path); 
						if(f.exists()) {
							Dimension d = AppSupport.getImageDim(f.getAbsolutePath());
							XTImageInfo infos = new XTImageInfo(d.width + "", d.height + "");
							ImageInfoForMultimediaContent().setObjectForKey(infos, cacheKey);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			LOG.debug("autogenerated");
			String path = theFolderPath() + "/" + key;
			LOG.debug("path: " + path);
			File f = new File(path); 
			if(f.exists()) {
				Dimension d = AppSupport.getImageDim(f.getAbsolutePath());
				if(d != null) {
					XTImageInfo infos = new XTImageInfo(d.width + "", d.height + "");
					LOG.debug("Caching key: " + key + " with infos: " + infos);
					ImageInfoForMultimediaContent().setObjectForKey(infos, key);
				} else {
					LOG.error("cannot get dimensions of " + f.getAbsolutePath());
				}
			} else {
				LOG.debug("FileNotFoundException");
			}
		}
	}
	
	/**
	 * Keys by the path itself; a missing file yields null and is not cached, so it is checked
	 * again on the next call.
	 */
	public static XTImageInfo infoForFile(String filePath){
		String key = filePath;
		XTImageInfo infos = ImageInfoForMultimediaContent().objectForKey(key);
		if(infos == null) {
			File f = new File(filePath);
			if(f.exists()) {
				Dimension d = AppSupport.getImageDim(f.getAbsolutePath());
				infos = new XTImageInfo(d.width + "", d.height + "");
				ImageInfoForMultimediaContent().setObjectForKey(infos, key);
			} else{
				LOG.debug("no file " + f.getAbsolutePath());
			}
		}
		return infos;
	}
	
	/**
	 * On a miss, readImageInfo fills the map and the lookup is repeated; the result can still be
	 * null when no file exists.
	 */
	public XTImageInfo imageInfoForKey(String key){
		XTImageInfo info = ImageInfoForMultimediaContent().objectForKey(key);
		if(info == null) {
			readImageInfo(key);
		}
		return ImageInfoForMultimediaContent().objectForKey(key);
	}
	
	public static  NSMutableDictionary<String, XTImageInfo> ImageInfoForMultimediaContent(){
		if(ImageInfoForMultimediaContent == null){
			ImageInfoForMultimediaContent = new NSMutableDictionary<String, XTImageInfo>();
		}
		return ImageInfoForMultimediaContent;
	}
	
	/**
	 * Computed once from whether the file exists and an extension is set, then kept until
	 * setTheExtension or flushCaches clears it; with no file path the result is false and nothing
	 * is cached.
	 */
	public boolean hasTheFileAttached() {
		if(hasTheFileAttached == null && theFilePath() != null) {
			File aFile = new File(theFilePath());
			hasTheFileAttached = aFile.exists() && theExtension() != null;
		}
		if(hasTheFileAttached == null) {
			return false;
		}
		return hasTheFileAttached;
	}
	
	@Override
	public void setTheExtension(String value) {
		// A new extension changes the file name, so the cached attachment state is dropped.
		super.setTheExtension(value);
		hasTheFileAttached = null;
	}
	
	private String fileSize;
	
	public String fileSize() {
		// Above one MiB the size is shown in mb, otherwise in kb: 3,145,728 bytes gives 3 mb,
		// 512,000 bytes gives 500 kb, and exactly 1,048,576 bytes gives 1024 kb. A missing file
		// has length 0 and is shown in kb. The text is kept for the life of the object, since
		// flushCaches does not clear it.
		if(fileSize == null && theFilePath() != null) {
			String unit = "mb";
			File f = new File(theFilePath());
			double oneMB = 1024 * 1024;
			double length = f.length();
			if(length > oneMB) {
				length = length /oneMB;
			} else {
				unit = "kb";
				length = length / 1024;
			}
			f = null;
			fileSize = XTApplication.application().twoDecimals().format(length) + " " + unit;
		}
		return fileSize;
	}
	
	
	
	public boolean hasContent() {
		if(theFilePath() != null) {
			File f = new File(theFilePath());
			if(theExtension() != null && f.exists()) {
				return true;
			}			
			return false;
		}
		return false;
	}
	
	/**
	 * Checks only that an extension is set; unlike hasContent, the file need not exist.
	 */
	public boolean hasUploadDone() {
		if(theExtension() != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * The copy is inserted, linked to c through the relationship named rel and saved first so it
	 * gets its own key, and that save is removed from undo. All attributes except author,
	 * container id and own id are then copied, which sets the language and extension its paths
	 * need. The file, thumb and icon are then copied to the new paths. The copied values are not
	 * saved here.
	 */
	public LocalizedMultimediaContent duplicate(EOEditingContext ec, XTContainer c, String rel) {
		LocalizedMultimediaContent newMContent = new LocalizedMultimediaContent();
		ec.insertObject(newMContent);

		c.addObjectToBothSidesOfRelationshipWithKey(newMContent, rel);
		ec.saveChanges();
		ec.undoManager().removeAllActions();
		NSMutableArray<String> keys = attributeKeys().mutableClone();
		keys.removeObject(ID_AUTHOR_KEY);
		keys.removeObject(ID_XT_CONTAINER_KEY);
		keys.removeObject(ID_XT_LOCALIZED_MULTIMEDIA_CONTENT_KEY);
		for(String key:keys) {
			newMContent.takeValueForKey(this.valueForKey(key), key);
		}
		
		//copy all files
		if(theFilePath() != null) {
			File f = new File(theFilePath());
			if(f.exists()) {
				try {
					XTContainer.CopyFile(f, new File(newMContent.theFilePath()));
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		if(theThumbPath() != null) {
			File f = new File(theThumbPath());
			if(f.exists()) {
				try {
					XTContainer.CopyFile(f, new File(newMContent.theThumbPath()));
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		if(theIconPath() != null) {
			File f = new File(theIconPath());
			if(f.exists()) {
				try {
					XTContainer.CopyFile(f, new File(newMContent.theIconPath()));
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return newMContent;
	}

	private void moveFile(File fis, File fos) throws IOException {    
		XTApplication.copyFiles(fis, fos, false);
	}
	
	@Override
	public String theMimeType() {
		// When no MIME type is stored, one is set from the extension for jpg/jpeg/jpe, gif, png,
		// pdf, swf and tif/tiff, which changes the object; any other extension keeps null.
		if(super.theMimeType() == null && theExtension() != null) {
			if(theExtension().equalsIgnoreCase("jpg") || 
					theExtension().equalsIgnoreCase("jpeg") || 
					theExtension().equalsIgnoreCase("jpe")) {
				setTheMimeType("image/jpeg");
			}
			if(theExtension().equalsIgnoreCase("gif")) {
				setTheMimeType("image/gif");
			}
			if(theExtension().equalsIgnoreCase("png")) {
				setTheMimeType("image/png");
			}
			if(theExtension().equalsIgnoreCase("pdf")) {
				setTheMimeType("application/pdf");
			}
			if(theExtension().equalsIgnoreCase("swf")) {
				setTheMimeType("application/x-shockwave-flash");
			}
			if(theExtension().equalsIgnoreCase("tiff") ||
					theExtension().equalsIgnoreCase("tif")) {
				setTheMimeType("image/tiff");
			}
		}
		return super.theMimeType();
	}
	
	/**
	 * Prefers the to-one container, otherwise the first of containers(); the result is cached
	 * until flushCaches.
	 */
	public XTContainer theContainer() {
		if(_theContainer == null) {
			if(container() != null) {
				_theContainer = container();
			} else if(containers() != null && containers().count() > 0) {
					_theContainer = containers().objectAtIndex(0);
			}
		}
		return _theContainer;
	}
	
	public boolean isMultimediaContent() {
		if(theContainer() != null && theContainer().isMultimediaContent()) {
			return true;
		}
		return false;
	}
	
	public boolean isRenderable() {
		if(isFlash() || isInternetImage() || isVideo() || isFLV()) {
			return true;
		}
		return false;
	}
	
	public boolean isMultimedia() {
		if(isVideo() || isFlash() || isFLV()) {
			return true;
		}
		return false;
	}
	
	/**
	 * The folder path and URL come from the container and are cached; both are null without a
	 * container.
	 */
	public String theFolderPath() {
		if(_theFolderPath == null && theContainer() != null) {
			_theFolderPath = theContainer().theFolderPath();
		}
		return _theFolderPath;
	}
	
	public String theFolderURL() {
		if(_theFolderURL == null && theContainer() != null) {
			_theFolderURL = theContainer().theFolderURL();
		}
		return _theFolderURL;
	}
	
	/**
	 * The thumb, icon and file URLs and paths are all null unless a container and an extension are
	 * set.
	 */
	public String theThumbURL() {
		if(theContainer() != null && theExtension() != null) {
			return theFolderURL() + theThumbName();
		}
		return null;
	}
	
	public String theIconURL() {
		if(theContainer() != null && theExtension() != null) {
			return theFolderURL() + theIconName();
		}
		return null;
	}
	
	public String theThumbPath() {
		if(theContainer() != null && theExtension() != null) {
			return theFolderPath() + "/" + theThumbName();
		}
		return null;
	}
	
	public String theIconPath() {
		if(theContainer() != null && theExtension() != null) {
			return theFolderPath() + "/" + theIconName();
		}
		return null;
	}
	
	public String theFilePath() {
		if(theContainer() != null && theExtension() != null) {
			return theFolderPath() + "/" + theFileName();
		}
		return null;
	}
	
	public String theFilePath(Integer w, Integer h){
		if(w == null && h == null) {
			return null;
		}
		if(h == null) {
			h = 2048;
		}
		if(w == null) {
			w = 2048;
		}
		
		String hash = dimensionHash(w, h);
		
		String filePath = theFolderPath()  + "/" + autogenerated_prefix + "-" + hash + "-" + theFileName(); 
		String key = imageInfoCacheKey(w, h);
		File f = new File(filePath);
		
		if(!f.exists()) {
			XTImageMagickService.getInstance().resizeImage(theFilePath(), filePath, w, h);
			if(f.exists()) {
				Dimension d = AppSupport.getImageDim(f.getAbsolutePath());
				if(d != null) {
					XTImageInfo infos = new XTImageInfo(d.width + "", d.height + "");
					ImageInfoForMultimediaContent().setObjectForKey(infos, key);
				} else {
					LOG.error("cannot get dimensions of " + f.getAbsolutePath());
				}
			}
		}
		return filePath;
	}
	
	/**
	 * Hashes "WxH" with MD5, so w 300 and h null hash the text "300x2048"; each size therefore
	 * names its own scaled file.
	 */
	public static String dimensionHash(Integer w, Integer h) {
		if(w == null && h == null) {
			return null;
		}
		if(h == null) {
			h = 2048;
		}
		if(w == null) {
			w = 2048;
		}
		LOG.debug("getHashString: " + w + "x" + h);
		return MD5.getHashString(w + "x" + h);
	}
	
	public String theFileURL(Integer w, Integer h){
		// An SVG scales itself, so its original URL is returned even when no size is given.
		if("svg".equalsIgnoreCase(theExtension())) {
			return theFileURL();
		}
		if(w == null && h == null) {
			return null;
		}
		if(h == null) {
			h = 2048;
		}
		if(w == null) {
			w = 2048;
		}
		LOG.debug("theFileURL width: " + w);
		LOG.debug("theFileURL height: " + h);
		String hash = dimensionHash(w,h);
		String filename = autogenerated_prefix + "-" + hash + "-" + theFileName();
		// Calling theFilePath(w, h) creates the scaled copy as a side effect before its URL is
		// returned.
		String filePath = theFilePath(w, h);
		if(filePath != null) {
			return theFolderURL() + filename;
		}
		return null;
	}
	
	public String theFileURL() {
		if(theContainer() != null && theExtension() != null) {
			return theFolderURL() + theFileName();
		}
		return null;
	}

	
	/**
	 * For language "it", container 42 and extension "jpg" this gives "it-42.jpg"; the thumb and
	 * icon names insert the container's prefixes before the id.
	 */
	public String theFileName() {
		return flagLanguageCode() + "-" + theContainer().idXTContainer().intValue() + "." + theExtension();
	}
	
	public String theThumbName() {
		return flagLanguageCode() + "-" + XTContainer.THUMB_PREFIX + theContainer().idXTContainer().intValue() + "." + theExtension();
	}
	
	public String theIconName() {
		return flagLanguageCode() + "-" + XTContainer.ICON_PREFIX + theContainer().idXTContainer().intValue() + "." + theExtension();
	}
	
	private NSMutableDictionary<String, File> _filesListWithKey;
	
	/**
	 * Maps fixed keys to File objects for the thumb, the icon, the main file and the low-res PDF
	 * page folder; the map is built once and cleared by flushCaches.
	 */
	public NSDictionary<String, File> filesListWithKey(){
		if(_filesListWithKey == null) {
			_filesListWithKey = new NSMutableDictionary<String, File>();
			File f = null;
			if(theThumbPath() != null) {
				f = new File(theThumbPath());
				_filesListWithKey.setObjectForKey(f, "theThumbPath");
			}
			if(theIconPath() != null) {
				f = new File(theIconPath());
				_filesListWithKey.setObjectForKey(f, "theIconPath");
			}
			if(theFilePath() != null) {
				f = new File(theFilePath());
				_filesListWithKey.setObjectForKey(f, "theFilePath");
			}
			if(thePDFPageLowResFolderName() != null) {
				f = new File(theFolderPath() + "/" + thePDFPageLowResFolderName());
				_filesListWithKey.setObjectForKey(f, "thePDFPageFolderName");
			}
		}
		return _filesListWithKey;
	}
	
}
