/*
 * Maps the lowercase words used in key paths to container class constants, through a dictionary
 * built once when the class loads.
 */
package it.belmedor.xtro.steam.traversing;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.utilities.XTClass;

public class KlassMapper {

	private static final NSArray<String> klasses;
	
	static {
		// Values pair with the words in keys by position, so both lists must keep the same order
		// and length (13 each). Article and content share one class, and image, multimedia and
		// embed share another.
		klasses = new NSArray<String>(XTContainer.CLASS_ADDRESS,
				XTContainer.CLASS_CONTENT,
				XTContainer.CLASS_CONTENT,
				XTContainer.CLASS_EVENT,
				XTContainer.CLASS_FILE,
				XTContainer.CLASS_PHOTO_GALLERY,
				XTContainer.CLASS_MULTIMEDIA_CONTENT,
				XTContainer.CLASS_MULTIMEDIA_CONTENT,
				XTContainer.CLASS_MULTIMEDIA_CONTENT,
				XTContainer.CLASS_PRODUCT,
				XTContainer.CLASS_SECTION,
				XTContainer.CLASS_CATEGORY,
				XTClass.BLOCK.name());
	}
	
	public final static String address = "address";
	public final static String article = "article";
	public final static String content = "content";
	public final static String event = "event";
	public final static String file = "file";
	public final static String gallery = "gallery";
	public final static String image = "image";
	public final static String multimedia = "multimedia";
	public final static String embed = "embed";
	public final static String product = "product";
	public final static String section = "section";
	public final static String category = "category";
	public final static String block = "block";

	private static final NSArray<String> keys = new NSArray<String>(address, article, content, event, file, gallery, image, multimedia, embed, product, section, category, block);
	
	/**
	 * Static fields initialise in textual order, so this line must stay after both klasses and
	 * keys are set.
	 */
	private static final NSDictionary<String, String> mapper = new NSDictionary<String, String>(klasses, keys);

	public static String map(String key) {
		// Returns null for any word not in the table.
		return mapper.objectForKey(key);
	}

}
