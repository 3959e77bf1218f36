/*
 * Represents one language's file attached to a container: it derives the on-disk paths and URLs of
 * the full file, thumbnail and icon from the container's folder, the language code and the
 * container key, and chooses CDN URLs when publishing allows them. Image dimensions are measured
 * lazily and kept in one static dictionary shared by every instance, under prefixed keys, "xag-"
 * keys for resized copies, or raw file paths. Resized copies are produced on demand through the
 * async image service and named so that their cache key equals their file name. PDFs are split
 * into low- and high-resolution JPEG pages by an external script run on a background thread under
 * a static lock, and the cached page lists are emptied while that thread is alive. Per-instance
 * caches (folder, container, attachment flag, file list) are dropped by flushCaches, which
 * validateForUpdate calls.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSValidation;

import er.extensions.appserver.ERXApplication;

import it.belmedor.xtro.appserver.interfaces.FlippingBookElement;
import it.belmedor.xtro.appserver.interfaces.LocalizedMultimediaContentIF;
import it.belmedor.xtro.appserver.interfaces.XtroApplication;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.helper.XTContainerHelper;
import it.belmedor.xtro.service.XTImageServiceAsync;
import it.belmedor.xtro.utilities.SEOURLUtils;
import it.belmedor.xtro.utilities.XTImageInfo;
import it.belmedor.xtro.utilities.XtroProperties;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.Future;

import org.apache.log4j.Logger;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSComparator;
import it.belmedor.xtro.appserver.XTApplication;
import java.net.URL;
import java.util.concurrent.locks.ReentrantLock;

public class LocalizedMultimediaContent extends _LocalizedMultimediaContent implements LocalizedMultimediaContentIF, FlippingBookElement {
    /**
     * Environment entries in the KEY=value form used for an external process's environment.
     */
    public static final String DEPLOYMENT_ENVP[] = { "PATH=/usr/local/sbin:/usr/local/bin:/usr/sbin:/usr/bin:/sbin:/bin:/usr/bin/X11" };
    public static final String DEVELOPEMENT_ENVP[] = { "MAGICK_HOME=/usr/local/ImageMagick", "PATH=/usr/local/ImageMagick/bin:/usr/local/bin", "DYLD_LIBRARY_PATH=/usr/local/ImageMagick/lib" };
    /**
     * Copied from the container on first use and cleared by flushCaches, so a moved container is
     * picked up after a flush.
     */
    private String _theFolderPath, _theFolderURL;
    private XTContainer _theContainer;
    /**
     * Tri-state memo: null means not computed yet; setTheExtension and flushCaches reset it to
     * null.
     */
    public Boolean hasTheFileAttached;
    public static String GENERIC_KIND = "generic";
    public static String ICON_PREFIX = "icon";
    public static String THUMB_PREFIX = "thumb";
    /**
     * Formatted once by fileSize() and not cleared by flushCaches, so it keeps the first size read
     * for this instance.
     */
    private String fileSize;

    /**
     * Memoized key strings built from idXTLocalizedMultimediaContent(); nothing in this class
     * resets them.
     */
    private String imageInfoThumbnailCacheKey;
    private String imageInfoIconCacheKey;
    private String imageInfoCacheKey;

    public LocalizedMultimediaContent() {
        super();
    }

    public static LocalizedMultimediaContent createLocalizedMultimediaContent(EOEditingContext editingContext) {
        return createLocalizedMultimediaContent(editingContext, null);
    }

    /**
     * Files are deleted before the attributes are cleared because every path comes from
     * theExtension(); once it is null, theFilePath(), theThumbPath() and theIconPath() all return
     * null. Missing files are skipped, and the method returns true in every case.
     */
    public boolean removeContent() {
        File f;

        if (theFilePath() != null) {
            f = new File(theFilePath());
            if (f.exists()) {
                f.delete();
            }
        }

        if (theThumbPath() != null) {
            f = new File(theThumbPath());
            if (f.exists()) {
                f.delete();
            }
        }
        if (theIconPath() != null) {
            f = new File(theIconPath());
            if (f.exists()) {
                f.delete();
            }
        }

        setTheExtension(null);
        setTheMimeType(null);
        setTheFilePath(null);
        setFileLength(null);
        setTheExtension(null);
        setTheExtensionMD(null);
        setTheImageHeight(null);
        setTheImageWidth(null);

        return true;
    }

    /**
     * The version is set to a non-null 0, so the setTheVersion override stores it as is rather
     * than incrementing.
     */
    public static LocalizedMultimediaContent createLocalizedMultimediaContent(EOEditingContext editingContext, String flagMainLanguageCode) {
        LocalizedMultimediaContent eo = (LocalizedMultimediaContent) EOUtilities.createAndInsertInstance(editingContext, "LocalizedMultimediaContent");
        eo.setFlagLanguageCode(flagMainLanguageCode);
        eo.setFlagKind(GENERIC_KIND);
        eo.setTheVersion(0);
        return eo;
    }

    /**
     * Returns {width, height}; a missing file raises an Error rather than a checked exception.
     */
    public static int[] imageSize(final File f) {
        if (f.exists()) {
            Dimension d = AppSupport.imageDimension(f.getAbsolutePath());
            return new int[] { d.width, d.height };
        } else
            throw new Error("FileNotFoundException: " + f.getAbsolutePath());
    }

    /**
     * Looks up the "full-" entry through imageInfoForKey, which measures and caches on a miss; 0
     * means no information. The other width and height accessors below follow the same pattern
     * with the thumb and icon keys.
     */
    @Override
    public int theWidth() {
        XTImageInfo info = imageInfoForKey(imageInfoCacheKey());
        if (info != null)
            return info.width();
        return 0;
    }

    public int theWidthThumb() {
        XTImageInfo info = imageInfoForKey(imageInfoThumbnailCacheKey());
        if (info != null)
            return info.width();
        return 0;
    }

    public int theWidthIcon() {
        XTImageInfo info = imageInfoForKey(imageInfoIconCacheKey());
        if (info != null)
            return info.width();
        return 0;
    }

    @Override
    public int theHeight() {
        XTImageInfo info = imageInfoForKey(imageInfoCacheKey());
        if (info != null)
            return info.height();
        return 0;
    }

    public int theHeightThumb() {
        XTImageInfo info = imageInfoForKey(imageInfoThumbnailCacheKey());
        if (info != null)
            return info.height();
        return 0;
    }

    public int theHeightIcon() {
        XTImageInfo info = imageInfoForKey(imageInfoIconCacheKey());
        if (info != null)
            return info.height();
        return 0;
    }

    /**
     * Marks the parent container as updated from a child before validating it, then drops this
     * object's caches so that paths and dimensions are recomputed after the change.
     */
    @Override
    public void validateForUpdate() throws NSValidation.ValidationException {
        if (container() != null) {
            container().updateFromChild = true;
            container().validateForUpdate();
        }
        flushCaches();
        super.validateForUpdate();
    }

    /**
     * Falls back to the container's stored height only when this row has none; theImageWidth does
     * the same for width.
     */
    @Override
    public Integer theImageHeight() {
        Integer h = super.theImageHeight();
        if (h == null && theContainer() != null) {
            return theContainer().theImageHeight();
        }
        return h;
    }

    @Override
    public Integer theImageWidth() {
        Integer w = super.theImageWidth();
        if (w == null && theContainer() != null) {
            return theContainer().theImageWidth();
        }
        return w;
    }

    /**
     * Static key builders use primaryKey(); for a content whose key is 42 this gives "thumb-42",
     * the same form flushCaches and readImageInfo use.
     */
    public static String imageInfoThumbnailCacheKey(LocalizedMultimediaContentIF content) {
        return "thumb-" + content.primaryKey();
    }

    public static String imageInfoIconCacheKey(LocalizedMultimediaContentIF content) {
        return "icon-" + content.primaryKey();
    }

    public static String imageInfoCacheKey(LocalizedMultimediaContentIF content) {
        return "full-" + content.primaryKey();
    }

    /**
     * The key equals the resized file's name: width 200, height 100 and file "it-7.jpg" give
     * "xag-200x100-it-7.jpg", so readImageInfo can rebuild the file path from the key alone.
     */
    public static String imageInfoCacheKey(LocalizedMultimediaContentIF content, Integer w, Integer h) {
        return "xag-" + dimensionHash(w, h) + "-" + content.theFileName();
    }

    /**
     * Built once from idXTLocalizedMultimediaContent() and then reused for the life of the
     * instance.
     */
    @Override
    public String imageInfoThumbnailCacheKey() {
        if (imageInfoThumbnailCacheKey == null) {
            imageInfoThumbnailCacheKey = "thumb-" + idXTLocalizedMultimediaContent();
        }
        return imageInfoThumbnailCacheKey;
    }

    @Override
    public String imageInfoIconCacheKey() {
        if (imageInfoIconCacheKey == null) {
            imageInfoIconCacheKey = "icon-" + idXTLocalizedMultimediaContent();
        }
        return imageInfoIconCacheKey;
    }

    @Override
    public String imageInfoCacheKey() {
        if (imageInfoCacheKey == null) {
            imageInfoCacheKey = "full-" + idXTLocalizedMultimediaContent();
        }
        return imageInfoCacheKey;
    }

    @Override
    public String imageInfoCacheKey(Integer w, Integer h) {
        return "xag-" + dimensionHash(w, h) + "-" + theFileName();
    }

    /**
     * Only in development mode: reads the error stream and then the output stream to their ends,
     * discarding the lines, so the child process is not stalled on a full pipe.
     */
    public static void logProcess(Process process) {
        if (ERXApplication.isDevelopmentModeSafe()) {
            InputStream is;
            BufferedReader br;
            String line;

            try {
                is = process.getErrorStream();
                br = new BufferedReader(new InputStreamReader(is));
                line = "";
                while ((line = br.readLine()) != null) {
                }
                is = process.getInputStream();
                br = new BufferedReader(new InputStreamReader(is));
                line = "";
                while ((line = br.readLine()) != null) {
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs both a container flagged as multimedia content and one of gif, jpg, webp, png, jpeg,
     * svg or svgz, compared without regard to case.
     */
    @Override
    public boolean isInternetImage() {
        if (theExtension() != null)
            return isMultimediaContent() && theExtension() != null && (theExtension().toLowerCase().equalsIgnoreCase("gif") || theExtension().toLowerCase().equalsIgnoreCase("jpg") || theExtension().toLowerCase().equalsIgnoreCase("webp") || theExtension().toLowerCase().equalsIgnoreCase("png")
                    || theExtension().toLowerCase().equalsIgnoreCase("jpeg") || theExtension().toLowerCase().equalsIgnoreCase("svg") || theExtension().toLowerCase().equalsIgnoreCase("svgz"));
        return false;
    }

    public boolean isGIF() {
        return (theExtension() != null && theExtension().toLowerCase().equalsIgnoreCase("gif"));
    }

    /**
     * The extension is lowercased before it is checked against XTContainer.ImagesExtensions.
     */
    public boolean isImage() {
        return isMultimediaContent() && theExtension() != null && XTContainer.ImagesExtensions.contains(theExtension().toLowerCase());
    }

    /**
     * Unlike isImage, this does not require the container to be multimedia content.
     */
    @Override
    public boolean isVideo() {
        if (theExtension() != null && XTContainer.MoviesExtensions.contains(theExtension().toLowerCase())) {
            return true;
        }
        return false;
    }

    public boolean isFlash() {
        return (theExtension() != null && theExtension().toLowerCase().equals(XTContainer.EXT_FLASH_MOVIE));
    }

    public boolean isFLV() {
        return (theExtension() != null && (theExtension().equalsIgnoreCase(XTContainer.EXT_FLV_MOVIE) || theExtension().equalsIgnoreCase(XTContainer.EXT_F4V_MOVIE) || theExtension().equalsIgnoreCase(XTContainer.EXT_MP4_MOVIE)));

    }

    /**
     * Also requires the file to exist on disk, through hasContent().
     */
    public boolean isPDF() {
        return hasContent() && (theExtension() != null && theExtension().equalsIgnoreCase(XTContainer.EXT_TYPE_PDF));
    }

	/**
	 * Language "it" and container id 7 give "pdf-page-it-7". The high-resolution folder
	 * "pdf-page-it-7/high" sits inside it, and the ".jpg" filter keeps that subfolder out of the
	 * low-resolution lists.
	 */
	public String thePDFPageLowResFolderName() {
		return "pdf-page-" + flagLanguageCode() + "-" + theContainer().idXTContainer().intValue();
	}

	public String thePDFPageHighResFolderName() {
		return thePDFPageLowResFolderName() + "/" + "high";
	}

	/**
	 * Page URLs; null means not built yet, and also results while a conversion runs or when the
	 * folder is missing.
	 */
	private NSArray<String> pdfJPEGPages = null;

	/**
	 * Lists the .jpg files in the low-resolution folder as URLs sorted by case-insensitive string
	 * order. The progress check itself empties all four page caches while the thread is alive, so
	 * the list is rebuilt after conversion ends. An empty folder gives an empty array, and that
	 * array is cached.
	 */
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
					// If sorting throws, the cache stays null and the next call rescans the
					// folder.
					pdfJPEGPages = _pdfJPEGPages.sortedArrayUsingComparator(NSComparator.AscendingCaseInsensitiveStringComparator);
				} catch (NSComparator.ComparisonException e) {
				}
			}
		}
		return pdfJPEGPages;
	}

	private NSArray<String> thePDFPagesFiles;

	/**
	 * Same scan as thePDFPages, but it keeps absolute file paths instead of URLs.
	 */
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

	/**
	 * Absolute paths of the high-resolution pages, with the same caching and progress rules.
	 */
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

	/**
	 * URLs of the high-resolution pages, built with thePDFPagesHighResFolderURL().
	 */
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

	/**
	 * theFolderURL() is joined with no separator, as in theFileURL(), and a trailing slash is
	 * added so that page file names can be appended directly.
	 */
	public String thePDFPagesLowResFolderURL(){
		return theFolderURL() + thePDFPageLowResFolderName() + "/";
	}

	@Override
	public String thePDFPagesHighResFolderURL(){
		return theFolderURL() + thePDFPageHighResFolderName() + "/";
	}

	/**
	 * Returns false both when the list is null (conversion running, no folder) and when it is
	 * empty.
	 */
	public boolean hasThePDFPages() {
		if(thePDFPages() != null && thePDFPages().count() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Set by createJPEG() and cleared by isPDFToJPEGConversionInProgress() once the thread has
	 * terminated.
	 */
	public ThreadedPDFToJPEGConversion _PDFToJPEGThread = null;

	/**
	 * An inner thread, so it reads the enclosing instance's paths and clears its page caches. It
	 * is a daemon thread, so it does not keep the JVM alive.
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
		 * Holds the static lock for the whole job: it makes both folders, removes old .jpg pages,
		 * runs the script, waits for it, empties the page caches and resets the progress flag. The
		 * unlock in finally runs even if a step throws.
		 */
		public void createJPEG() {
			LockForPDFToJPEGConversion.lock();
			try {
				String filePath = theFilePath();
				// The property keys are the class name plus ".LowResPDFSize" or ".HighResPDFSize",
				// with defaults "842" and "1250"; both are passed to the script as strings.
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
						
				// The script is looked up as a resource named PDFToJPEG.sh in the "VWCms"
				// framework, and its URL path is used as a file path.
				URL commandURL = XTApplication.application().resourceManager().pathURLForResourceNamed("PDFToJPEG.sh", "VWCms", null);
				String command = commandURL.getPath();
		
				// The script receives, in order: source PDF path, low width, high width,
				// low-resolution folder, high-resolution folder.
				String[] commandsLowRes = new String[] {"/bin/sh", command, filePath, width, highResWidth, fileDestination, fileHighResDestination};
				
				try {
					Runtime runtime = Runtime.getRuntime();
					// The joined string is used only for the log line and starts with a space.
					String cmd = "";
					for(String part:commandsLowRes) {
						cmd = cmd + " " + part;
					}
					LOG.info("command: " + cmd);
					// With redirectErrorStream(true), stderr is merged into stdout, so the
					// error-stream read below ends at once and all output arrives on the input
					// stream.
					Process process = new ProcessBuilder(commandsLowRes).redirectErrorStream(true).start();
		
					// drain the process output streams
					InputStream is = process.getErrorStream();
					BufferedReader br = new BufferedReader( new InputStreamReader(is));
					String line = "";
					while ((line = br.readLine()) != null) {  }
					is.close();

					is = null;
					is = process.getInputStream();
					br = new BufferedReader( new InputStreamReader(is));
					line = "";
					while ((line = br.readLine()) != null) {   }
					is.close();

					// block the current thread
					process.waitFor();
					// The page caches are cleared only after the script returns, so the next read
					// lists the new files.
					pdfJPEGPages = null;
					thePDFPagesFiles = null;
					thePDFHiResPages = null;
					thePDFHiResPagesFiles = null;
				} catch (Exception e) {
					// Failures are only printed; the flag reset and the unlock below still run.
					e.printStackTrace();
				}
				// The getter treats null as false, but it recomputes the flag from the thread's
				// state anyway.
				isPDFToJPEGConversionInProgress = null;
			} finally {
				LockForPDFToJPEGConversion.unlock();
			}
		}

	}

	/**
	 * Each call starts a new thread and overwrites the reference to any earlier one; calls that
	 * overlap run one after another because of the shared lock. The flag is set only after
	 * start().
	 */
	public void createJPEG() {
		_PDFToJPEGThread = new ThreadedPDFToJPEGConversion();
		_PDFToJPEGThread.start();
		isPDFToJPEGConversionInProgress = true;
	}

	/**
	 * One lock for every instance, so at most one PDF conversion runs in the application at a
	 * time.
	 */
	public final static ReentrantLock LockForPDFToJPEGConversion = new ReentrantLock();

	public Boolean isPDFToJPEGConversionInProgress;

	/**
	 * State comes from the thread: no thread gives false; a terminated thread is dropped and gives
	 * false; any other state, including waiting for the lock, empties the four page caches and
	 * gives true.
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
		return Boolean.TRUE.equals(isPDFToJPEGConversionInProgress);
	}

    /**
     * Raster formats only; SVG is excluded, and unlike isInternetImage no container check is made.
     */
    public boolean isEditable() {
        return (theExtension() != null && (theExtension().toLowerCase().equalsIgnoreCase("gif") || theExtension().toLowerCase().equalsIgnoreCase("jpg") || theExtension().toLowerCase().equalsIgnoreCase("webp") || theExtension().toLowerCase().equalsIgnoreCase("png")
                || theExtension().toLowerCase().equalsIgnoreCase("jpeg")));
    }

    private static final Logger LOG = Logger.getLogger(LocalizedMultimediaContent.class);

    /**
     * Created on first use by ImageInfoForMultimediaContent() and shared by all instances. It
     * holds "full-", "thumb-" and "icon-" keys, "xag-" keys for resized files, and raw paths from
     * infoForFile.
     */
    private static NSMutableDictionary<String, XTImageInfo> ImageInfoForMultimediaContent;

    /**
     * Built by filesListWithKey() and cleared by flushCaches.
     */
    private NSMutableDictionary<String, File> _filesListWithKey;

    /**
     * Existing rows may lack a version or an extension; the extension is copied from the
     * container, and going through setTheExtension also resets hasTheFileAttached.
     */
    @Override
    public void awakeFromFetch(EOEditingContext ec) {
        super.awakeFromFetch(ec);
        if (theVersion() == null) {
            setTheVersion(0);
        }
        if (theExtension() == null && theContainer() != null) {
            setTheExtension(theContainer().theExtension());
        }
    }

    @Override
    public void awakeFromInsertion(EOEditingContext ec) {
        super.awakeFromInsertion(ec);
        setFlagKind(LocalizedMultimediaContent.GENERIC_KIND);
        if (theVersion() == null) {
            setTheVersion(0);
        }
    }

    /**
     * Guarantees a non-null version before the row is inserted.
     */
    @Override
    public void willInsert() {
        super.willInsert();

        if (theVersion() == null) {
            setTheVersion(0);
        }
    }

    public void clearCaches() {
        flushCaches();
    }

    /**
     * The order full, thumb, icon matches indexes 0, 1 and 2 in flushCaches and readImageInfo.
     */
    private String[] resources() {
        return new String[] { theFileURL(), theThumbURL(), theIconURL() };
    }

    private String[] resourcesFilepaths() {
        return new String[] { theFilePath(), theThumbPath(), theIconPath() };
    }

    /**
     * Clears the per-instance caches. When AppSupport.GetImageSize() is true, it also removes the
     * three dimension entries keyed by primaryKey(); "xag-" and path entries stay in the shared
     * dictionary.
     */
    @Override
    public void flushCaches() {
        _theFolderPath = null;
        _theFolderURL = null;
        _theContainer = null;
        _filesListWithKey = null;
        hasTheFileAttached = null;

        if (AppSupport.GetImageSize()) {

            // Index 0 is "full", 1 is "thumb" and 2 is "icon"; the array is used here only for its
            // length of 3.
            for (int i = 0; i < resourcesFilepaths().length; i++) {
                String prefix = "full";
                if (i == 1)
                    prefix = "thumb";
                if (i == 2)
                    prefix = "icon";
                String cacheKey = prefix + "-" + primaryKey();
                ImageInfoForMultimediaContent().removeObjectForKey(cacheKey);
            }
        }
    }

    /**
     * Measures dimensions on a cache miss. Keys without the "xag-" prefix are served by measuring
     * all three variants at once; "xag-" keys measure just the resized file named by the key.
     */
    @Override
    public XTImageInfo readImageInfo(String key) {
        LOG.debug("readImageInfo for key: " + key);
        if (key == null) {
            return null;
        }
        if (!key.startsWith("xag-")) {

            LOG.debug("not autogenerated");

            if (theFilePath() == null)
                return null;
            // Key "thumb-42" stores full-42, thumb-42 and icon-42, then returns thumb-42. A key
            // that is not among those three finds nothing and gives null.
            final int count = resourcesFilepaths().length;

            // fills the cache for the full, thumb and icon images at once
            for (int k = 0; k < count; k++) {
                try {
                    String path = theFilePath();
                    String prefix = "full";
                    if (k == 1) {
                        prefix = "thumb";
                        path = theThumbPath();
                    }
                    if (k == 2) {
                        prefix = "icon";
                        path = theIconPath();
                    }
                    String cacheKey = prefix + "-" + primaryKey();
                    LOG.debug(k + " cacheKey " + cacheKey);
                    File f = new File(path);
                    // A missing or unreadable file is cached as 0x0, so later lookups hit the
                    // cache instead of the disk until flushCaches removes the entry.
                    XTImageInfo info = new XTImageInfo(0, 0);
                    if (f.exists()) {

                        Dimension d = AppSupport.imageDimension(path);
                        if (d != null) {
                            info = new XTImageInfo(d.width, d.height);
                            LOG.debug("new XTImageInfo " + info.width() + "x" + info.height() + " at path " + path);
                        }

                    }
                    if (info != null) {
                        ImageInfoForMultimediaContent().setObjectForKey(info, cacheKey);
                    }
                } catch (Exception e) {
                }
            }

            return ImageInfoForMultimediaContent().objectForKey(key);

        } else {
            LOG.debug("autogenerated");

            // This works because an "xag-" key is also the resized file's name in the folder.
            String path = theFolderPath() + "/" + key;
            LOG.debug("path: " + path);

            File f = new File(path);
            // Only a measured file is cached; a missing file caches nothing, so the next call
            // tries again.
            if (f.exists()) {
                Dimension d = AppSupport.imageDimension(path);
                if (d != null) {
                    XTImageInfo info = new XTImageInfo(d.width, d.height);
                    ImageInfoForMultimediaContent().setObjectForKey(info, key);
                    return info;
                }
            } else {
                LOG.debug("FileNotFoundException");
            }

            return null;
        }
    }

    /**
     * The path itself is the key, and a missing file, or one that gives no dimension, caches
     * nothing.
     */
    public static XTImageInfo infoForFile(String filePath) {
        String key = filePath;
        // Checks the shared dictionary first, so each path is measured at most once until its
        // entry is removed; flushCaches removes only prefixed keys.
        XTImageInfo infos = ImageInfoForMultimediaContent().objectForKey(key);
        if (infos == null) {
            File f = new File(filePath);
            if (f.exists()) {

                Dimension d = AppSupport.imageDimension(filePath);

                if (d != null) {
                    int height = d.height;
                    int width = d.width;

                    infos = new XTImageInfo("" + width, "" + height);
                    ImageInfoForMultimediaContent().setObjectForKey(infos, key);
                }
            } else {
                LOG.debug("no file " + f.getAbsolutePath());
            }
        }
        return infos;
    }

    /**
     * The cache is checked first, and only a miss reaches readImageInfo, which may also fill
     * neighbouring keys.
     */
    @Override
    public XTImageInfo imageInfoForKey(String key) {
        XTImageInfo info = ImageInfoForMultimediaContent().objectForKey(key);
        if (info == null) {
            info = readImageInfo(key);
        }
        return info;
    }

    public static NSMutableDictionary<String, XTImageInfo> ImageInfoForMultimediaContent() {
        if (ImageInfoForMultimediaContent == null)
            ImageInfoForMultimediaContent = new NSMutableDictionary<String, XTImageInfo>();
        return ImageInfoForMultimediaContent;
    }

    /**
     * Memoizes true only when the file exists; a non-null path already implies a non-null
     * extension. When there is no path the memo stays null, false is returned, and the next call
     * checks again.
     */
    public boolean hasTheFileAttached() {

        if (hasTheFileAttached == null) {

            if (theFilePath() != null) {

                File _aFile = new File(theFilePath());
                hasTheFileAttached = _aFile.exists() && theExtension() != null;

            }
        }
        if (hasTheFileAttached == null)
            return false;
        return hasTheFileAttached;
    }

    /**
     * Paths and file names all depend on the extension, so the attachment memo must be recomputed.
     */
    @Override
    public void setTheExtension(String value) {
        super.setTheExtension(value);
        hasTheFileAttached = null;
    }

    /**
     * Sizes above 1 MiB are shown in mb, others in kb: 3,145,728 bytes gives 3 "mb", and 512,000
     * bytes gives 500 "kb". Exactly 1,048,576 bytes falls into the kb branch as 1024. The number
     * is formatted by the application's twoDecimals formatter.
     */
    public String fileSize() {
        if (fileSize == null && theFilePath() != null) {
            String unit = "mb";
            File f = new File(theFilePath());
            final double oneMB = 1024. * 1024.; // bytes
            double length = f.length();
            if (length > oneMB)
                length /= oneMB;
            else {
                unit = "kb";
                length /= 1024.;
            }
            f = null;
            fileSize = ((XtroApplication) ERXApplication.application()).support().twoDecimals().format(Double.valueOf(length)) + " " + unit;
        }
        return fileSize;
    }

    /**
     * True only when an extension is set and the file is on disk.
     */
    @Override
    public boolean hasContent() {
        if (theFilePath() != null) {
            File f = new File(theFilePath());
            return (theExtension() != null && f.exists());
        }
        return false;
    }

    /**
     * Checks only that an extension was recorded, not that the file exists.
     */
    public boolean hasUploadDone() {
        return theExtension() != null;
    }

    /**
     * Creates the copy, attaches it to c under rel and saves, then clears undo. Attributes other
     * than author, container id, own id and version are copied after the save, so they remain
     * unsaved changes in ec. The full, thumb and icon files are then copied to the paths the copy
     * derives; a failed copy is printed and the rest continue.
     */
    public LocalizedMultimediaContent duplicate(EOEditingContext ec, XTContainer c, String rel) {
        LocalizedMultimediaContent newMContent = LocalizedMultimediaContent.createLocalizedMultimediaContent(ec);
        c.addObjectToBothSidesOfRelationshipWithKey(newMContent, rel);
        ec.saveChanges();
        ec.undoManager().removeAllActions();
        NSMutableArray<String> keys = attributeKeys().mutableClone();
        keys.removeObject(ID_AUTHOR_KEY);
        keys.removeObject(ID_XT_CONTAINER_KEY);
        keys.removeObject(ID_XT_LOCALIZED_MULTIMEDIA_CONTENT_KEY);
        keys.removeObject(_LocalizedMultimediaContent.THE_VERSION_KEY);
        for (String key : keys) {
            newMContent.takeValueForKey(valueForKey(key), key);
        }

        if (theFilePath() != null) {
            File f = new File(theFilePath());
            if (f.exists()) {
                try {
                    XTContainer.CopyFile(f, new File(newMContent.theFilePath()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (theThumbPath() != null) {
            File f = new File(theThumbPath());
            if (f.exists()) {
                try {
                    XTContainer.CopyFile(f, new File(newMContent.theThumbPath()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (theIconPath() != null) {
            File f = new File(theIconPath());
            if (f.exists()) {
                try {
                    XTContainer.CopyFile(f, new File(newMContent.theIconPath()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The version key was excluded from the copy, so the new object keeps the 0 from its
        // creation unless it is null.
        if (newMContent.theVersion() == null) {
            newMContent.setTheVersion(0);
        }

        return newMContent;
    }

    /**
     * Null means "next version": a current value of 3 becomes 4, and a missing current value
     * becomes 0. The version appears in CDN URLs, so increasing it changes those URLs.
     */
    @Override
    public void setTheVersion(Integer value) {
        if (value == null)
            value = theVersion() != null ? theVersion().intValue() + 1 : 0;
        super.setTheVersion(value);

    }

    /**
     * Delegates to AppSupport.copyFiles with the flag false.
     */
    private void moveFile(File fis, File fos) throws IOException {
        AppSupport.copyFiles(fis, fos, false);
    }

    /**
     * Derives the MIME type from the extension only when none is stored, and stores the result,
     * which changes the object. For example "JPE" gives image/jpeg. Extensions not listed here
     * leave the value null.
     */
    @Override
    public String theMimeType() {

        if (super.theMimeType() == null && theExtension() != null) {

            if (theExtension().equalsIgnoreCase("jpe") || theExtension().equalsIgnoreCase("jpeg") || theExtension().equalsIgnoreCase("jpg")) {
                setTheMimeType("image/jpeg");
            }
            if (theExtension().equalsIgnoreCase("gif")) {
                setTheMimeType("image/gif");
            }
            if (theExtension().equalsIgnoreCase("png")) {
                setTheMimeType("image/png");
            }
            if (theExtension().equalsIgnoreCase("webp")) {
                setTheMimeType("image/webp");
            }
            if (theExtension().equalsIgnoreCase("pdf")) {
                setTheMimeType("application/pdf");
            }
            if (theExtension().equalsIgnoreCase("swf")) {
                setTheMimeType("application/x-shockwave-flash");
            }

            if (theExtension().equalsIgnoreCase("tiff") || theExtension().equalsIgnoreCase("tif")) {
                setTheMimeType("image/tiff");
            }

        }
        return super.theMimeType();
    }

    /**
     * Prefers the to-one container() and otherwise takes the first of containers(). A null result
     * is not memoized, so it is looked up again on the next call.
     */
    public XTContainer theContainer() {
        if (_theContainer == null) {
            if (container() != null) {
                _theContainer = container();
            } else if (containers() != null && containers().count() > 0) {
                _theContainer = containers().objectAtIndex(0);
            }
        }
        return _theContainer;
    }

    public boolean isMultimediaContent() {
        return (theContainer() != null && theContainer().isMultimediaContent());
    }

    public boolean isRenderable() {
        return isFlash() || isInternetImage() || isVideo() || isFLV();
    }

    @Override
    public boolean isMultimedia() {
        return isVideo() || isFlash() || isFLV();
    }

    /**
     * Null while there is no container, and cached once found.
     */
    public String theFolderPath() {
        if (_theFolderPath == null && theContainer() != null) {
            _theFolderPath = theContainer().theFolderPath();
        }
        return _theFolderPath;
    }

    public String theFolderURL() {
        if (_theFolderURL == null && theContainer() != null) {
            _theFolderURL = theContainer().theFolderURL();
        }
        return _theFolderURL;
    }

    /**
     * CDN
     */

    protected boolean generateCdnURL() {
        return XtroProperties.useCdn() && theContainer().isPublished() && !theContainer().isInUserManagedPath();
    }

    public String cdnHost() {
        return XtroProperties.cdnProtocol() + XtroProperties.cdnHost();
    }

    /**
     * A host H, container key 7 and language "it" give H + "/xsr-img/7/it"; URL builders append
     * size, version and title.
     */
    public String cdnCommonParts() {
        return cdnHost() + "/xsr-img/" + theContainer().primaryKey() + "/" + flagLanguageCode();
    }

    /**
     * A relative URL built from the full dimensions, which are 0x0 when unknown, and the current
     * version.
     */
    public String theImageEditorFileURL() {
        return "/xsr-img/" + theContainer().primaryKey() + "/" + flagLanguageCode() + "/" + theWidth() + "x" + theHeight() + "/" + theVersion() + "/" + theContainerFileName();
    }

    /**
     * SVGs always use the original URL. Both sizes null gives null, and a single missing size
     * takes the full-size default. An image with known, non-zero dimensions no larger than the box
     * in both directions keeps its original URL: 400x300 asked as 400x300 returns theFileURL().
     * Otherwise the resized file is produced, waiting for it, and its URL is returned.
     */
    public String theFileURL(Integer w, Integer h) {
        if (isSVG()) {
            return theFileURL();
        }
        if (w == null && h == null) {
            return null;
        }

        if (h == null) {
            h = AppSupport.SizeFullHeight();
        }
        if (w == null) {
            w = AppSupport.SizeFullWidth();
        }
        XTImageInfo info = imageInfoForKey(imageInfoCacheKey());

        // Unknown dimensions are cached as 0x0, which fails the positive checks and leads to the
        // resize path.
        if (info != null && info.width() > 0 && info.height() > 0 && info.width() <= w && info.height() <= h) {
            return theFileURL();
        }

        // resize image at requested dimension
        String hash = dimensionHash(w, h);
        String filename = "xag-" + hash + "-" + theFileName();
        String filePath = theFilePath(w, h);
        if (filePath != null) {
            if (generateCdnURL()) {
                String title = theContainerFileName();
                return cdnCommonParts() + "/" + w + "x" + h + "/" + theVersion() + "/" + title;
            }
            return theFolderURL() + filename;
        }

        return null;
    }

    /**
     * Needs a container and an extension. With the CDN, videos get the host plus the folder URL,
     * the file name and "?v=version", and other files get the CDN path with the full dimensions.
     * Without the CDN, the folder URL and the file name are joined.
     */
    public String theFileURL() {

        if (theContainer() != null && theExtension() != null) {

            if (generateCdnURL()) {
                String title = theContainerFileName();
                if (isVideo()) {
                    return cdnHost() + theFolderURL() + theFileName() + "?v=" + theVersion();
                }
                return cdnCommonParts() + "/" + theWidth() + "x" + theHeight() + "/" + theVersion() + "/" + title;
            }
            return theFolderURL() + theFileName();
        }
        return null;
    }

    /**
     * SVG icons reuse the full-file URL; CDN icon URLs carry the icon's own cached dimensions.
     */
    public String theIconURL() {
        if (isSVG()) {
            return theFileURL();
        }
        if (theContainer() != null && theExtension() != null) {
            if (generateCdnURL()) {
                String title = theContainerFileName();
                return cdnCommonParts() + "/" + theWidthIcon() + "x" + theHeightIcon() + "/" + theVersion() + "/" + title;
            }
            return theFolderURL() + theIconName();
        }
        return null;
    }

    public String theThumbURL() {
        if (isSVG()) {
            return theFileURL();
        }
        if (theContainer() != null && theExtension() != null) {
            if (generateCdnURL()) {
                String title = theContainerFileName();
                return cdnCommonParts() + "/" + theWidthThumb() + "x" + theHeightThumb() + "/" + theVersion() + "/" + title;
            }
            return theFolderURL() + theThumbName();
        }
        return null;
    }

    /**
     * SVGs have no separate thumbnail, so the original file path is returned.
     */
    public String theThumbPath() {
        if (isSVG()) {
            return theFilePath();
        }
        if (theContainer() != null && theExtension() != null) {
            return theFolderPath() + "/" + theThumbName();
        }
        return null;
    }

    public String theIconPath() {
        if (isSVG()) {
            return theFilePath();
        }
        if (theContainer() != null && theExtension() != null) {
            return theFolderPath() + "/" + theIconName();
        }
        return null;
    }

    /**
     * Folder "/data/x", language "it", container key 7 and extension "jpg" give
     * "/data/x/it-7.jpg"; it is null without a container or an extension.
     */
    @Override
    public String theFilePath() {
        if (theContainer() != null && theExtension() != null) {
            return theFolderPath() + "/" + theFileName();
        }
        return null;
    }

    public String theFilePath(Integer w, Integer h) {
        return theFilePath(w, h, true);
    }

    /**
     * Images strictly smaller than the request in both directions return the original path.
     * Otherwise it returns the "xag-" path. If that file is missing and the original exists, a
     * resize is queued; with wait set, it blocks on the result and caches the new dimensions. The
     * path is returned whether or not the file exists yet.
     */
    public String theFilePath(Integer w, Integer h, boolean wait) {
        if (isSVG()) {
            LOG.debug(h + "x" + w + "px is SVG, returning theFilePath");
            return theFilePath();
        }

        if (theFilePath() == null)
            return null;

        if (w == null && h == null) {
            return null;
        }

        if (h == null) {
            h = AppSupport.SizeFullHeight();
        }
        if (w == null) {
            w = AppSupport.SizeFullWidth();
        }

        XTImageInfo info = imageInfoForKey(imageInfoCacheKey());

        if (info != null && info.width() < w && info.height() < h) {
            LOG.debug("Image is smaller than requested size, returning original file path");
            return theFilePath();
        }

        String hash = dimensionHash(w, h);

        LOG.debug("theFilePath w: " + w + "px");
        LOG.debug("theFilePath h: " + h + "px");
        LOG.debug("theFilePath hash: " + hash);

        String filePath = theFolderPath() + "/xag-" + hash + "-" + theFileName();

        // Same string as the file name in filePath, so readImageInfo can later find the file from
        // this key.
        String key = imageInfoCacheKey(w, h);
        LOG.debug("check existing image: " + filePath);
        File f = new File(filePath);
        if (!f.exists()) {
            File orig = new File(theFilePath());
            if (orig.exists()) {
                LOG.debug("creating image: " + filePath);

                XTImageServiceAsync service = XTImageServiceAsync.getInstance();

                Future<Boolean> resizeDone = service.resizeImageAsync(theFilePath(), filePath, w, h);

                if (wait) {
                    try {
                        // get() blocks until the async resize finishes; if resizing fails or
                        // throws, the error is only logged, and nothing is cached for this key.
                        if (resizeDone.get()) {
                            LOG.debug("setting image cache: " + key);
                            Dimension d = AppSupport.imageDimension(filePath);
                            if (d != null) {
                                int height = d.height;
                                int width = d.width;
                                XTImageInfo infos = new XTImageInfo("" + width, "" + height);
                                ImageInfoForMultimediaContent().setObjectForKey(infos, key);
                            }
                        } else {
                            LOG.debug("Error resizing image");
                        }

                    } catch (Exception e) {
                        LOG.error("Error resizing image: " + e.getMessage());
                    }

                } else {
                    LOG.debug("File " + theFilePath() + " not exist!");
                }
            } else {
                LOG.debug("File " + f.getAbsolutePath() + " exist!");
            }
        }
        return filePath;
    }

    /**
     * Both null gives null; (200, null) with full-size height H gives "200xH".
     */
    public static String dimensionHash(Integer w, Integer h) {
        if (w == null && h == null) {
            return null;
        }
        if (h == null) {
            h = AppSupport.SizeFullHeight();
        }
        if (w == null) {
            w = AppSupport.SizeFullWidth();
        }
        return w.intValue() + "x" + h.intValue();

    }

    /**
     * Only the exact extension "svg" counts, ignoring case; "svgz" files follow the raster path
     * and URL rules.
     */
    public boolean isSVG() {
        return theExtension() != null && "svg".equalsIgnoreCase(theExtension());
    }

    public String theContainerFileName() {
        String fileExtension = theExtension();
        String title = theFileName();
        // The container's title for this language replaces the file name. The extension is added
        // when missing, so "Sunset" with jpg becomes "Sunset.jpg" before it is normalized for
        // URLs.
        title = XTContainerHelper.title(theContainer(), flagLanguageCode());
        if (title != null) {
            title = title.endsWith("." + fileExtension) ? title : title + "." + fileExtension;
        }
        title = SEOURLUtils.instance().generator().nameNormalizer(title);

        return title;
    }

    /**
     * Language "it" and container key 7 give "it-7." plus the extension, which is the same name
     * for every file of that container and language.
     */
    @Override
    public String theFileName() {
        if (theContainer() != null && flagLanguageCode() != null) {
            return flagLanguageCode() + "-" + theContainer().primaryKey() + "." + theExtension();
        }
        return null;
    }

    /**
     * The thumbnail uses theExtensionMD when set, giving "it-thumb7.png"; the icon below uses
     * theExtensionSM the same way.
     */
    public String theThumbName() {
        if (theContainer() != null && flagLanguageCode() != null) {
            return flagLanguageCode() + "-thumb" + theContainer().primaryKey() + "." + (theExtensionMD() != null ? theExtensionMD() : theExtension());
        }
        return null;
    }

    public String theIconName() {
        if (theContainer() != null && flagLanguageCode() != null) {
            return flagLanguageCode() + "-icon" + theContainer().primaryKey() + "." + (theExtensionSM() != null ? theExtensionSM() : theExtension());
        }
        return null;
    }

    /**
     * Maps "theThumbPath", "theIconPath" and "theFilePath" to File objects for the paths that are
     * non-null, whether or not the files exist; cached until flushCaches.
     */
    public NSDictionary<String, File> filesListWithKey() {
        if (_filesListWithKey == null) {
            _filesListWithKey = new NSMutableDictionary<String, File>();
            File f = null;
            if (theThumbPath() != null) {
                f = new File(theThumbPath());
                _filesListWithKey.setObjectForKey(f, "theThumbPath");
            }
            if (theIconPath() != null) {
                f = new File(theIconPath());
                _filesListWithKey.setObjectForKey(f, "theIconPath");
            }

            if (theFilePath() != null) {
                f = new File(theFilePath());
                _filesListWithKey.setObjectForKey(f, "theFilePath");
            }
        }
        return _filesListWithKey;
    }
}
