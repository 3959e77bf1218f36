package it.belmedor.xtro.steam.traversing;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;

import it.belmedor.xtro.extensions.XTClass;

/**
 * Maps legacy module names to XTClass names. Several names share one class; article and content,
 * for example, both map to CONTENT.
 */
public class KlassMapper {

	// the class names, in the same order as the module keys
	private static final NSArray<String> klasses = new NSArray<String>( //
			XTClass.RESELLER.name(), // address
			XTClass.CONTENT.name(), // article
			XTClass.CONTENT.name(), // content
			XTClass.EVENT.name(), // event
			XTClass.FILE.name(), // file
			XTClass.PHOTO_GALLERY.name(), // gallery
			XTClass.MULTIMEDIA_CONTENT.name(), // image
			XTClass.MULTIMEDIA_CONTENT.name(), // multimedia
			XTClass.MULTIMEDIA_CONTENT.name(), // embed
			XTClass.PRODUCT.name(), // product
			XTClass.SECTION.name(), // section
			XTClass.CATEGORY.name(), // category
			XTClass.BLOCK.name() // block
	);

	// legacy module names

	public static final String address = "address";
	public static final String article = "article";
	public static final String content = "content";
	public static final String event = "event";
	public static final String file = "file";
	public static final String gallery = "gallery";
	public static final String image = "image";
	public static final String multimedia = "multimedia";
	public static final String embed = "embed";
	public static final String product = "product";
	public static final String section = "section";
	public static final String category = "category";
	public static final String block = "block";

	// the array of module keys
	private static final NSArray<String> keys = //
			new NSArray<String>( //
					address, article, content, event, file, gallery, image, multimedia, embed, // do not change position or revise using code
					product, section, category, block);

	// the dictionary used to map keys to values
	private static final NSDictionary<String, String> mapper = new NSDictionary(klasses, keys);

	public static String map(String key) {
		// A name not among the keys gives null. Matching is exact and case-sensitive, unlike
		// KeyPathSplitter.isEmbed.
		return mapper.objectForKey(key);
	}

}
