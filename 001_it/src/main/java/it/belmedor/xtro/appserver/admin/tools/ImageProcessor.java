/*
 * Replaces one language's multimedia file on a container with a newly uploaded file and produces
 * its full, thumbnail and icon renditions. The constructor seeds the size limits from the
 * container's inherited defaults and the quality from AppSupport, and the setters can override the
 * limits afterwards. process deletes the previously recorded rendition files and the container's
 * cached "xag-" files, updates extension, version and possibly the title, then either resizes
 * through the async image service or copies and moves the source for SVG, GIF and other files.
 */
package it.belmedor.xtro.appserver.admin.tools;

import er.extensions.foundation.ERXFileUtilities;

import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.service.XTImageServiceAsync;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.concurrent.Future;

public class ImageProcessor {

	public int maxWidth;
    
	/**
	 * A null argument leaves the current value in place, whether it came from the container
	 * defaults or is still 0; the five setters below follow the same rule.
	 */
	public void setMaxHeight(Integer v) {
		if(v==null)
			return;
		this.maxHeight = v.intValue();
	}

	public void setMaxHeightIcon(Integer v) {
		if(v==null)
			return;
		this.maxHeightIcon = v.intValue();
	}

	public void setMaxHeightThumb(Integer v) {
		if(v==null)
			return;
		this.maxHeightThumb = v.intValue();
	}

	public void setMaxWidth(Integer v) {
		if(v==null)
			return;
		this.maxWidth = v.intValue();
	}

	public void setMaxWidthIcon(Integer v) {
		if(v==null)
			return;
		this.maxWidthIcon = v.intValue();
	}

	public void setMaxWidthThumb(Integer v) {
		if(v==null)
			return;
		this.maxWidthThumb = v.intValue();
	}

	public int maxWidthThumb;
    public int maxWidthIcon;
    public int maxHeight;
    public int maxHeightThumb;
    public int maxHeightIcon;
    /**
     * Only the constructor sets this, and only when a container is given; process turns it into
     * the BigDecimal quality for every resize call.
     */
    public int maxImageQuality;
    private final XTContainer container;
    
    /**
     * With a null container all limits stay 0, and process still calls methods on the container
     * without a check, so it needs a non-null one.
     */
    public ImageProcessor(XTContainer con) {
    	this.container = con;
    	if(con!=null) {
	    	this.maxWidth = con.theDefaultImageFullWidthInherited();
	    	this.maxWidthThumb = con.theDefaultImageThumbWidthInherited();
	    	this.maxWidthIcon = con.theDefaultImageIconWidthInherited();
	    	this.maxHeight = con.theDefaultImageFullHeightInherited();
	    	this.maxHeightThumb = con.theDefaultImageThumbHeightInherited();
	    	this.maxHeightIcon = con.theDefaultImageIconHeightInherited();
	    	this.maxImageQuality = AppSupport.ImageQuality();
    	}
    }
    
    public XTContainer getContainer() {
		return container;
	}

	public LocalizedMultimediaContent _process(String filepath, String filename, String languageCode) {
    	return process(filepath, filename, languageCode, true, false);
    }
    
    /**
     * Same as _process: the title is updated and the renditions are queued without waiting.
     */
    public LocalizedMultimediaContent process(String filepath, String filename, String languageCode) {
    	return _process(filepath, filename, languageCode);
    }
    
    /**
     * Blocking variant that always overwrites the title with the file name.
     */
    public LocalizedMultimediaContent waitProcess(String filepath, String filename, String languageCode) {
    	return process(filepath, filename, languageCode, true, true);
    }
    
    /**
     * Blocking variant where the caller decides whether a non-empty title is replaced.
     */
    public LocalizedMultimediaContent waitProcess(String filepath, String filename, String languageCode, boolean updateTitle) {
    	return process(filepath, filename, languageCode, updateTitle, true);
    }
    
    /**
     * Il file deve necessariamente trovarsi alla posizione "filepath" al momento dell'invocazione
     */
	public LocalizedMultimediaContent process(String filepath, String filename, String languageCode, boolean updateTitle, boolean blocking) {
		// length stays 0 when the file is missing or empty, so null is returned before anything is
		// deleted or changed.
		long  length = 0;
		File fcheck = new File(filepath);
		if(fcheck.exists())
			length = fcheck.length();
		if(length==0)
			return null;
		LocalizedMultimediaContent mc = container.multimediaContent(languageCode, true);
		LocalizedMultimediaContent l = mc;
		if(l != null) {
			// Removes the full, icon and thumb files at the paths currently recorded; File.delete
			// simply returns false when a file is absent.
			File f = null;
			String p = l.theFilePath();
			if(p != null) {
				f = new File(p); f.delete();
			}
			p = l.theIconPath();
			if(p != null) {
				f = new File(p); f.delete();
			}
			p = l.theThumbPath();
			if(p != null) {
				f = new File(p); f.delete();
			}
		}
		String folderPath = mc.theContainer().theFolderPath();
		Integer id = mc.theContainer().idXTContainer();
		if (folderPath != null) {
			File folder = new File(folderPath);
			File[] images = folder.listFiles();
			if (images != null && images.length > 0) {
				// The collection returned by ImageInfoForMultimediaContent is emptied only when
				// the folder lists at least one entry.
				LocalizedMultimediaContent.ImageInfoForMultimediaContent().removeAllObjects();
				for (int i = 0; i < images.length; i++) {
					File file = images[i];
					if (file != null && file.isFile()) {
						String name = file.getName();
						// For id 42, "xag-200x100-42.png" matches and is deleted, while
						// "xag-42.png" and "xag-1-142.png" do not match.
						if (name.startsWith("xag-") && name.contains("-"+id+".")) {
							file.delete();
						}
					}
				}
			}
		}
		// With a null file name the old files are already gone and only the length is recorded on
		// the returned content.
		if(filename!=null) {
			String ext = ERXFileUtilities.fileExtension(filename);
			if(ext.equalsIgnoreCase("jpeg"))
				mc.setTheExtension("jpg");
			else
				mc.setTheExtension(ext);
			// The version goes up on every upload that has a file name, even if the rendering
			// below fails.
			mc.setTheVersion(mc.theVersion()+1);
			
			XTImageServiceAsync serviceAsync = XTImageServiceAsync.getInstance();
			
			LocalizedTitle title = container.title(languageCode, true);
			// The title is set to the file name when updateTitle is true or the title has no
			// content yet.
			if(updateTitle || !title.hasContent())
				title.setTheContent(filename);
			BigDecimal q = new BigDecimal(this.maxImageQuality);
			Future<Boolean> done = null;
			if(mc.isInternetImage() && !mc.isGIF() && !mc.isSVG()) {
				try {
					// Each resize starts only if the previous Future yielded true; when a step
					// fails, done still holds that failed Future, so later get calls return false
					// too and the chain stops. The source file is deleted only after all three
					// renditions succeed.
					if(blocking) {
						done = serviceAsync.resizeImageAsync(filepath, mc.theFilePath(), maxWidth, maxHeight, q); // ora blocking
						if(done.get()) {
							done = serviceAsync.resizeImageAsync(filepath, mc.theThumbPath(), maxWidthThumb, maxHeightThumb, q);
						}
						if(done.get()) {
							done = serviceAsync.resizeImageAsync(filepath, mc.theIconPath(), maxWidthIcon, maxHeightIcon, q);
						}
						if(done.get()) {
							(new File(filepath)).delete();
						}
					} else {
						// Non-blocking: all three resizes are submitted from the same source and
						// the source is not deleted here.
						serviceAsync.resizeImageAsync(filepath, mc.theFilePath(), maxWidth, maxHeight, q);
						serviceAsync.resizeImageAsync(filepath, mc.theThumbPath(), maxWidthThumb, maxHeightThumb, q);
						serviceAsync.resizeImageAsync(filepath, mc.theIconPath(), maxWidthIcon, maxHeightIcon, q);
					}
				} catch (Exception e) {
					// Failures are only printed; the content is still returned with its new
					// extension and version.
					e.printStackTrace();
				}
			} else if(mc.isSVG()) {
				try {
					File f = new File(filepath);
					// An SVG is copied unchanged to all three paths and the source is left in
					// place.
					AppSupport.cp(f, new File(mc.theFilePath()));
					AppSupport.cp(f, new File(mc.theThumbPath()));
					AppSupport.cp(f, new File(mc.theIconPath()));
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if(mc.isGIF()) {
				try {
					File f = new File(filepath);
					AppSupport.cp(f, new File(mc.theFilePath()));
					AppSupport.cp(f, new File(mc.theThumbPath()));
					// The last GIF step is a move, so the source is gone afterwards.
					AppSupport.mv(f, new File(mc.theIconPath()));
				} catch (IOException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else { // immagine non trasformabile
				try {
					// Any other file type is only moved to the full path; no thumb or icon is
					// written.
					AppSupport.mv(new File(filepath), new File(mc.theFilePath()));
				} catch (IOException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		// The size stored is the one measured at the start.
		mc.setFileLength(length);
		return mc;
	}

}
