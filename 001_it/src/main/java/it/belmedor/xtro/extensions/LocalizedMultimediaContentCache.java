/*
 * Copies the dimensions, flags, key, file name and version of a multimedia content into plain
 * fields, so later reads come from this snapshot rather than the source. Stored image info is
 * looked up in the shared dictionary from LocalizedMultimediaContent. The keys are a prefix plus
 * the primary key, or, for sized variants, a dimension hash plus the file name.
 */
package it.belmedor.xtro.extensions;

import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.appserver.interfaces.LocalizedMultimediaContentIF;
import it.belmedor.xtro.utilities.XTImageInfo;

public class LocalizedMultimediaContentCache implements LocalizedMultimediaContentIF {


	// Attributes
	private Integer theImageHeight;
	private Integer theImageWidth;
	private Integer theVersion;
	private String primaryKey;
	private String theFileName;
	private int theHeight;
	private int theWidth;
	private boolean hasContent;
	private boolean isVideo;
	private boolean isInternetImage;
	private boolean isMultimedia;

	/**
	 * The source must be non-null; each value is read once here and never refreshed.
	 */
	public LocalizedMultimediaContentCache(LocalizedMultimediaContentIF c) {

		theHeight = c.theHeight();
		theWidth = c.theWidth();
		hasContent = c.hasContent();
		isInternetImage = c.isInternetImage();
		isVideo = c.isVideo();
		isMultimedia = c.isMultimedia();
		theImageHeight = c.theImageHeight();
		theImageWidth = c.theImageWidth();
		primaryKey = c.primaryKey();
		theFileName = c.theFileName();
		theVersion = c.theVersion();

		// Asks the source, not this copy, to read image info under its full-size key; the returned
		// value is discarded.
		c.readImageInfo(c.imageInfoCacheKey());
	}
	
	public Integer theVersion() {
		return theVersion;
	}

	/**
	 * Returns null for every key; this snapshot reads nothing itself, and stored info comes from
	 * imageInfoForKey.
	 */
	public XTImageInfo readImageInfo(String key) {
		return null;
	}	
	// Extract an already calculated Image Information
	public XTImageInfo imageInfoForKey (String key) {
		// Only fetches what the shared dictionary already holds; nothing is computed here.
		XTImageInfo info = LocalizedMultimediaContent.ImageInfoForMultimediaContent().objectForKey(key);
		return info;
	}
	
	// returns key for CACHED XTImageInfo for Thumbnail
	public String imageInfoThumbnailCacheKey () {
		// Built from the copied primaryKey, e.g. primary key 42 gives thumb-42, icon-42 and
		// full-42.
		return "thumb-" + primaryKey ();
	}
	
	// returns key for CACHED XTImageInfo Icon
	public String imageInfoIconCacheKey () {
		return "icon-" + primaryKey ();
	}

	// returns key for CACHED XTImageInfo full sized
	public String imageInfoCacheKey () {
		return "full-" + primaryKey ();
	}
	
	// caching system:
	// return key in the dictionary for CACHED XTImageInfo dimension-specific
	public String imageInfoCacheKey (Integer w,  Integer h) {
		// Sized keys use the file name rather than the primary key, so contents with the same file
		// and dimensions share one entry.
		return "xag-"+LocalizedMultimediaContent.dimensionHash(w, h)+"-" + theFileName();
	}

	public String primaryKey()  { return primaryKey; }
	public String theFileName() { return theFileName; }
	public Integer theImageHeight() { return theImageHeight; }
	public Integer theImageWidth()  { return theImageWidth; }
	public int theHeight() { return theHeight; }
	public int theWidth()  { return theWidth; }
	public boolean hasContent() { return hasContent; }
	public boolean isVideo() { return isVideo; }
	public boolean isInternetImage() { return isInternetImage; }
	public boolean isMultimedia() { return isMultimedia; }
} // class LocalizedMultimediaContentCache
