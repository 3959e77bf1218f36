/*
 * Declares what the application needs from a localized image or media item: its key, file name,
 * stored and image dimensions, version, media-kind flags, and the cache keys used to look up or
 * read its XTImageInfo.
 */
package it.belmedor.xtro.appserver.interfaces;

import it.belmedor.xtro.utilities.XTImageInfo;

public interface LocalizedMultimediaContentIF {
	String primaryKey();
	String theFileName();
	int theHeight();
	int theWidth();
	Integer theVersion();
	Integer theImageHeight();
	Integer theImageWidth();
	boolean hasContent();
	boolean isVideo();
	boolean isInternetImage();
	boolean isMultimedia();
	String imageInfoThumbnailCacheKey();
	String imageInfoIconCacheKey();
	String imageInfoCacheKey();
	/**
	 * This overload takes explicit dimensions, alongside the fixed thumbnail, icon and default key
	 * variants above.
	 */
	String imageInfoCacheKey(Integer px, Integer py);
	XTImageInfo imageInfoForKey(String key);
	XTImageInfo readImageInfo(String key);
}
