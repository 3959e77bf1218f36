/*
 * Static helpers that read a container's localized text, multimedia and metadata for a language.
 * Each lookup tries the requested code, then the alternative code from XPLanguageServices, then
 * the main-language record. Metadata results are memoized in a shared per-container map guarded by
 * the class lock, which flushCaches swaps out along with the traversal caches. toFile writes a
 * container tree to disk, making a folder for each container with children and copying stored
 * files beside it under non-clashing names. The toExchangeJSON overloads turn presets, metadata
 * lists and whole containers into JSON, optionally recursing into non-deleted children and
 * embedding file bytes as hex.
 */
package it.belmedor.xtro.helper;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.appserver.ERXWOContext;
import er.extensions.foundation.ERXFileUtilities;
import er.extensions.foundation.ERXStringUtilities;

import it.belmedor.extensions.XPLanguageServices;
import it.belmedor.xtro.LocalizedContent;
import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTMetaData;
import it.belmedor.xtro.XTMetaDataPreset;
import it.belmedor.xtro.XTProduct;
import it.belmedor.xtro.XTProductPricing;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.enduser.XTBasicDirectAction;
import it.belmedor.xtro.appserver.interfaces.LocalizedContentIF;
import it.belmedor.xtro.appserver.interfaces.LocalizedTitleIF;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTContent;
import it.belmedor.xtro.extensions.XTTitle;
import it.belmedor.xtro.mapper.MetaDataMapper;
import it.belmedor.xtro.steam.traversing.Traversing;
import it.belmedor.xtro.utilities.ObjectMapperFactory;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTWOUtilities;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class XTContainerHelper {

	/**
	 * Outer key is the container's idXTContainer and inner key is "languageCode-key", e.g.
	 * "en-price". Only non-null values are stored. The field is public and reassigned by
	 * flushCaches, so any reader must hold the XTContainerHelper class lock, as metadata does.
	 */
	public static NSMutableDictionary<Integer, NSMutableDictionary<String, Object>> metadataCaches = new NSMutableDictionary<Integer, NSMutableDictionary<String, Object>>();

	/**
	 * Replaces the map instead of clearing it, under the same class lock that metadata takes.
	 * Traversing.clearCaches is called with null.
	 */
	public synchronized static void flushCaches() {
		log.debug("XTContainerHelper flushCaches");
		metadataCaches = new NSMutableDictionary<Integer, NSMutableDictionary<String, Object>>();
		Traversing.clearCaches(null);
	}

	private static final Logger log = Logger.getLogger(XTContainerHelper.class);

	/**
	 * Null-safe: a null container gives null, otherwise the container resolves the URL for the
	 * code itself.
	 */
	public static String externalLink(XTContainer container, final String languageCode) {
		if (container == null) {
			return null;
		}
		return container.theExternalURL(languageCode);
	}

	public static String title(XTContainer container, final String languageCode) {
		return XTContainerHelper.title(container, languageCode, false);
	}

	/**
	 * An "sdTitle" string in the extras JSON wins over every localized title. If reading it
	 * throws, the method falls through to the localized chain. The container must be non-null,
	 * since it is dereferenced at once.
	 */
	public static String sdTitle(XTContainer container, final String languageCode) {
		if (container.theExtrasJSON().has("sdTitle")) {
			try {
				return container.theExtrasJSON().getString("sdTitle");
			} catch (Exception e) {
			}
		}
		LocalizedTitle title = container.title(languageCode);
		// A null alternative code means none is configured, so that step is skipped. A present but
		// empty title also triggers the fallback.
		if (((title == null) || !title.hasContent()) && (XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode) != null)) {
			title = container.title(XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode));
		}
		if ((title == null) || !title.hasContent()) {
			title = container.mainLanguageTitle();
		}
		return LocalizedContent.innerText(title.theContent());
	}

	/**
	 * Does nothing unless parentFolder is an existing directory. The folder name is the title with
	 * its extension cut off, made unique case-insensitively against the folder's entries with
	 * "-1", "-2" and so on. Example: title "Report.pdf" with extension "pdf" becomes "Report", and
	 * if "report" already exists it becomes "Report-1".
	 */
	public static void toFile(XTContainer container, XTUser user, File parentFolder, String languageCode) {
		if (parentFolder.isDirectory()) {
			File folder = null;

			String title = title(container, languageCode);

			if (title == null) {
				title = "untitled-" + container.primaryKey();
			}

			String ext = fileExtension(container, languageCode);
			// The title is cut at its last dot only when it ends with "." plus the extension, so
			// "a.b.pdf" becomes "a.b", while "a.b" with extension "pdf" stays whole.
			if ((ext != null) && title.endsWith("." + ext)) {
				title = title.substring(0, title.lastIndexOf("."));
			}

			// The listing is taken here for the folder name and taken again before the file name is
			// chosen, so a folder created in this call is checked as well.
			File[] subfiles = parentFolder.listFiles();
			String[] subfilesNames = parentFolder.list();

			boolean exists = false;
			for (String string : subfilesNames) {
				System.out.println(string);
			}
			for (File f : subfiles) {
				if (title.equalsIgnoreCase(f.getName())) {
					exists = true;
				}
			}
			String originalTitle = title;
			int i = 0;
			// Each pass tries the next suffix against the same snapshot until no entry matches.
			while (exists) {
				i++;
				title = originalTitle + "-" + i;
				exists = false;
				for (File f : subfiles) {
					if (title.equalsIgnoreCase(f.getName())) {
						exists = true;
					}
				}
			}

			System.out.println("folder name: " + title);

			// Children are filtered by XTQ.BaseQualifier(user). A folder is made only when at
			// least one child passes, and each child is written into it recursively with the same
			// user and language.
			NSArray<XTContainer> subcontainers = container.containers(XTQ.BaseQualifier(user));
			if (subcontainers.count() > 0) {
				String path = parentFolder.getAbsolutePath() + File.separator + title;

				folder = new File(path);
				folder.mkdirs();

				for (XTContainer sub : subcontainers) {
					XTContainerHelper.toFile(sub, user, folder, languageCode);
				}
			}

			// Only an existing, non-empty regular file at the container's stored path is copied. A
			// container with children but no file yields just the folder.
			if (container.isFile() || container.isMultimediaContent()) {
				System.out.println("is file o multimedia content");
				File a = new File(container.theFilePath(languageCode));

				if (a.exists() && a.isFile() && (a.length() > 0l)) {
					title = title(container, languageCode);

					if (title == null) {
						title = "untitled-" + container.primaryKey();
					}

					ext = fileExtension(container, languageCode);
					if ((ext != null) && title.endsWith("." + ext)) {
						title = title.substring(0, title.lastIndexOf("."));
					}

					i = 0;
					subfiles = parentFolder.listFiles();
					exists = false;
					// Both the bare name and the name with extension count as taken. Example:
					// after the folder "Report" was created above, "Report" matches it, so with
					// extension "pdf" the loop moves on to "Report-1", and "Report-1.pdf" is used.
					for (File f : subfiles) {
						String title_ext = title + (ext != null ? "." + ext : "");
						if (title.equalsIgnoreCase(f.getName()) || title_ext.equalsIgnoreCase(f.getName())) {
							exists = true;
						}
					}
					while (exists) {
						i++;
						title = originalTitle + "-" + i;
						String title_ext = title + (ext != null ? "." + ext : "");
						exists = false;
						for (File f : subfiles) {
							if (title.equalsIgnoreCase(f.getName()) || title_ext.equalsIgnoreCase(f.getName())) {
								exists = true;
							}
						}
					}
					// The extension is appended only when one is known, so a file without one is
					// written under the bare title.
					title = title + (ext != null ? "." + ext : "");
					System.out.println("file name: " + title);
					File dataFile = new File(parentFolder.getAbsolutePath() + File.separator + title);

					// A failed copy is only printed, and the caller's traversal of siblings goes
					// on.
					try {
						AppSupport.copyFiles(a, dataFile, false);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}
	}

	/**
	 * Uses the text-only title, so a title made only of markup counts as absent.
	 */
	public static boolean hasTitle(XTContainer container, final String languageCode) {
		final String title = XTContainerHelper.title(container, languageCode, true);
		return (title != null) && (title.length() > 0);
	}

	public static boolean hasExternalLink(XTContainer container, final String languageCode) {
		// Passes both the requested and the alternative code to the container. This check has no
		// main-language fallback, unlike title.
		final LocalizedTitle title = container.title(languageCode, XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode));
		return (title != null) && (title.theExternalURL() != null);
	}

	public static boolean hasSubtitle(XTContainer container, final String languageCode) {
		final String title = XTContainerHelper.subtitle(container, languageCode, true);
		return (title != null) && (title.length() > 0);
	}

	public static boolean hasIntro(XTContainer container, final String languageCode) {
		String title = XTContainerHelper.introduction(container, languageCode, true);

		if (title != null) {
			// a lone non-breaking space counts as empty
			title = Jsoup.parse(title).text();
			// String.trim removes only code points up to the space character and leaves U+00A0 in
			// place. That is why a one-character result is checked for it, while a longer string
			// keeps its non-breaking spaces.
			title = title.trim();
			if (title.length() == 1) {
				title = title.replaceAll("\\xA0", "");
			}
		}
		return (title != null) && (title.length() > 0);
	}

	public static boolean hasDescription(XTContainer container, final String languageCode) {
		final String title = XTContainerHelper.description(container, languageCode, true);
		return (title != null) && (title.length() > 0);
	}

	public static boolean hasFileContent(XTContainer container, final String languageCode) {
		LocalizedMultimediaContent mc = multimedia(container, languageCode);
		return (mc != null) && mc.hasContent();
	}

	/**
	 * Reads the image size from the file on disk. Returns 0 when no multimedia record resolves or
	 * its file is missing.
	 */
	public static int maxheight(XTContainer container, final String languageCode) {
		LocalizedMultimediaContent mc = multimedia(container, languageCode);
		if (mc == null) {
			return 0;
		}
		File f = new File(mc.theFilePath());

		if (f.exists()) {
			final Dimension d = AppSupport.imageDimension(mc.theFilePath());
			return d.height;
		} else {
			return 0;
		}

	}

	/**
	 * The multimedia record must resolve. The width and height are boxed and passed to the record,
	 * which builds the sized URL.
	 */
	public static String src(XTContainer container, final String languageCode, int w, int h) {
		LocalizedMultimediaContent mc = multimedia(container, languageCode);

		return mc.theFileURL(Integer.valueOf(w), Integer.valueOf(h));
	}

	/**
	 * The multimedia record must resolve here. Returns 0 only when its file is absent.
	 */
	public static int maxwidth(XTContainer container, final String languageCode) {
		LocalizedMultimediaContent mc = multimedia(container, languageCode);
		File f = new File(mc.theFilePath());

		if (f.exists()) {
			final Dimension d = AppSupport.imageDimension(mc.theFilePath());
			return d.width;
		} else {
			return 0;
		}

	}

	/**
	 * Text-only title, JSON-encoded by StringHelper.json.
	 */
	public static String titleJSON(XTContainer container, final String languageCode) {
		return StringHelper.json(XTContainerHelper.title(container, languageCode, true));
	}

	public static String descriptionJSON(XTContainer container, final String languageCode) {
		return StringHelper.json(XTContainerHelper.description(container, languageCode, true));
	}

	public static String subtitleJSON(XTContainer container, final String languageCode) {
		return StringHelper.json(XTContainerHelper.subtitle(container, languageCode, true));
	}

	/**
	 * The first step goes through XTTitle.localizedTitleOfType with type "title". Later steps use
	 * the container's title for the alternative code and then mainLanguageTitle. A record that is
	 * present but has no content counts as missing. The main-language title must exist if the
	 * first two steps fail.
	 */
	public static String title(XTContainer container, final String languageCode, boolean textonly) {
		if (container == null) {
			return null;
		}

		LocalizedTitleIF title = XTTitle.localizedTitleOfType("title", container, languageCode);

		if (((title == null) || !title.hasContent()) && (XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode) != null)) {
			title = container.title(XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode));
		}
		if ((title == null) || !title.hasContent()) {
			title = container.mainLanguageTitle();
		}
		// innerText reduces the stored content to its text, dropping markup.
		if (textonly) {
			return LocalizedContent.innerText(title.theContent());
		}
		return title.theContent();
	}

	public static String introduction(XTContainer container, final String languageCode) {
		return XTContainerHelper.introduction(container, languageCode, false);
	}

	/**
	 * Same three-step chain as title, using the "introduction" content type first. An empty intro
	 * is treated like a missing one.
	 */
	public static String introduction(XTContainer container, final String languageCode, boolean textonly) {
		String result = null;
		if (container == null) {
			return null;
		}

		LocalizedContentIF intro = XTContent.localizedContentOfType("introduction", container, languageCode);

		if (((intro == null) || !intro.hasContent()) && (XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode) != null)) {
			intro = container.introduction(XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode));
		}
		if ((intro == null) || !intro.hasContent()) {
			intro = container.mainLanguageIntro();
		}
		if (textonly) {
			result = LocalizedContent.innerText(intro.theContent());
		} else {
			result = intro.theContent();
		}
		return result;
	}

	public static String description(XTContainer container, final String languageCode) {
		return XTContainerHelper.description(container, languageCode, false);
	}

	public static String description(XTContainer container, final String languageCode, boolean textonly) {
		if (container == null) {
			return null;
		}

		// The first step asks for type "content", not "description". The fallbacks use the
		// container's description for the alternative code and then mainLanguageContent.
		LocalizedContentIF intro = XTContent.localizedContentOfType("content", container, languageCode);
		if (((intro == null) || !intro.hasContent()) && (XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode) != null)) {
			intro = container.description(XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode));
		}
		if ((intro == null) || !intro.hasContent()) {
			intro = container.mainLanguageContent();
		}
		if (textonly) {
			return LocalizedContent.innerText(intro.theContent());
		}
		return intro.theContent();
	}

	public static String subtitle(XTContainer container, final String languageCode) {
		return XTContainerHelper.subtitle(container, languageCode, false);
	}

	/**
	 * Unlike title, the fallback happens only when no record exists. An empty subtitle in the
	 * requested language is returned as it is.
	 */
	public static String subtitle(XTContainer container, final String languageCode, boolean textonly) {
		if (container == null) {
			return null;
		}

		LocalizedTitleIF title = XTTitle.localizedTitleOfType("subtitle", container, languageCode);
		if ((title == null) && (XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode) != null)) {
			title = container.subtitle(XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode));
		}
		if (title == null) {
			title = container.mainLanguageSubtitle();
		}
		if (textonly) {
			return LocalizedContent.innerText(title.theContent());
		}
		return title.theContent();
	}

	public static String keywords(XTContainer container, final String languageCode) {
		return XTContainerHelper.keywords(container, languageCode, false);
	}

	/**
	 * All three steps go through localizedTitleOfType "keywords", the last with
	 * AppSupport.MainLanguageCode(). As with subtitle, only a missing record falls back, never an
	 * empty one.
	 */
	public static String keywords(XTContainer container, final String languageCode, boolean textonly) {
		if (container == null) {
			return null;
		}

		LocalizedTitleIF title = XTTitle.localizedTitleOfType("keywords", container, languageCode);
		if ((title == null) && (XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode) != null)) {
			title = XTTitle.localizedTitleOfType("keywords", container, XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode));
		}
		if (title == null) {
			title = XTTitle.localizedTitleOfType("keywords", container, AppSupport.MainLanguageCode());
		}
		if (textonly) {
			return LocalizedContent.innerText(title.theContent());
		}
		return title.theContent();
	}

	/**
	 * Instance method that touches no instance state. It takes the user stored in the container's
	 * editing context under EC_USER_KEY and lets the container filter its children by that user,
	 * class and position.
	 */
	public NSArray<XTContainer> containers(XTContainer c, String clazz, String position) {
		if (c == null) {
			return null;
		}
		EOEditingContext ec = c.editingContext();
		XTUser user = (XTUser) ec.userInfoForKey(XTBasicDirectAction.EC_USER_KEY);
		return c.containers(user, clazz, position);
	}

	/**
	 * Any null argument gives null. On a cache miss the chain runs requested, alternative, then
	 * main language. Whichever language supplied the value, it is cached under the requested code,
	 * so later calls skip the fallback. A record whose object value is null is returned as null
	 * and not cached, so it is looked up again next time.
	 */
	public static Object metadata(XTContainer container, final String languageCode, final String key) {
		if ((container != null) && (languageCode != null) && (key != null)) {
			final String cacheKey = languageCode + "-" + key;
			final Integer id = container.idXTContainer();
			NSMutableDictionary<String, Object> tempCache;
			Object val;
			// The cache read and the insert of an empty inner map happen under the class lock.
			// Resolving the value runs outside it, so two threads may both resolve the same key.
			synchronized (XTContainerHelper.class) {
				tempCache = metadataCaches.objectForKey(container.idXTContainer());
				if (tempCache == null) {
					tempCache = new NSMutableDictionary<String, Object>();
					metadataCaches.setObjectForKey(tempCache, id);
				}
				val = tempCache.get(cacheKey);
			}
			if (val == null) {
				XTMetaData data = container.localizedMetaData(languageCode, key);
				if (((data == null) || !data.hasTheValue()) && (XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode) != null)) {
					data = container.localizedMetaData(XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode), key);
				}
				if ((data == null) || !data.hasTheValue()) {
					data = container.localizedMetaData(AppSupport.MainLanguageCode(), key);
				}
				if (data != null) {
					val = data.theObjectValue();
					if (val != null) { // only non-null values are cached
						synchronized (XTContainerHelper.class) {
							tempCache.setObjectForKey(val, cacheKey);
							// Re-registering the inner map under the id puts it into whichever
							// outer map is current, which is the new one if flushCaches ran since
							// the lookup.
							metadataCaches.setObjectForKey(tempCache, id);
						}
					}
					return val;
				}
			} else {
				return val;
			}
		}
		return null;
	}

	/**
	 * Fallback happens only on a missing record. The result can still be null when the
	 * main-language record is absent too.
	 */
	public static LocalizedMultimediaContent multimedia(XTContainer c, final String languageCode) {
		if (c == null) {
			return null;
		}
		LocalizedMultimediaContent title = c.multimediaContent(languageCode);

		if ((title == null) && (XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode) != null)) {
			title = c.multimediaContent(XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode));
		}
		if (title == null) {
			title = c.mainLanguageMultimediaContent();
		}
		return title;
	}

	public static String theFileURL(XTContainer c, final String languageCode) {
		final LocalizedMultimediaContent mc = XTContainerHelper.multimedia(c, languageCode);
		if (mc != null) {
			return mc.theFileURL();
		}
		return null;
	}

	/**
	 * Needs a current WebObjects context. When that context generates complete URLs, protocol plus
	 * host are prepended. Otherwise the stored URL goes in as is, e.g.
	 * background-image:url('/files/x.jpg');.
	 */
	public static String cssBackground(XTContainer c, final String languageCode) {
		final LocalizedMultimediaContent mc = XTContainerHelper.multimedia(c, languageCode);
		if (mc != null) {
			final boolean co_url = ERXWOContext.currentContext().doesGenerateCompleteURLs();
			final String host = XTWOUtilities.protocol(ERXWOContext.currentContext().request()) + XTWOUtilities.host(ERXWOContext.currentContext().request());
			final String res = ((co_url ? host : "") + mc.theFileURL());
			return "background-image:url('" + res + "');";
		}
		return null;
	}

	/**
	 * Same as the other overload, but asks for an image of width w and height
	 * AppSupport.SizeFullHeight().
	 */
	public static String cssBackground(XTContainer c, final String languageCode, int w) {
		if (c == null) {
			return null;
		}
		final LocalizedMultimediaContent mc = XTContainerHelper.multimedia(c, languageCode);
		if (mc != null) {
			final boolean co_url = ERXWOContext.currentContext().doesGenerateCompleteURLs();
			final String host = XTWOUtilities.protocol(ERXWOContext.currentContext().request()) + XTWOUtilities.host(ERXWOContext.currentContext().request());
			final String res = ((co_url ? host : "") + mc.theFileURL(Integer.valueOf(w), AppSupport.SizeFullHeight()));
			return "background-image:url('" + res + "');";
		}
		return null;
	}

	/**
	 * Null when the container has no product. Otherwise the product picks the pricing for the
	 * user.
	 */
	public static XTProductPricing theProductPricingForUser(XTContainer c, XTUser u) {
		XTProduct p = c.product();

		if (p != null) {
			return p.theProductPricingForUser(u);
		}
		return null;
	}

	/**
	 * The product may be null here; XTProductHelper receives it as is.
	 */
	public static BigDecimal theUserPrice(XTContainer c, XTUser u) {
		return XTProductHelper.theUserPrice(c.product(), u);
	}

	public static BigDecimal theUserPriceWithVAT(XTContainer c, XTUser u) {
		return XTProductHelper.theUserPriceWithVAT(c.product(), u);
	}

	/**
	 * Walks up the parent chain until some level yields a non-null value. Each level runs
	 * metadata's full language fallback, so a main-language value on the child beats a
	 * requested-language value on a parent. The starting container must be non-null.
	 */
	public static Object inheritedMetadata(XTContainer container, final String languageCode, final String key) {
		Object val = metadata(container, languageCode, key);
		if (val != null) {
			return val;
		}
		XTContainer parentContainer = container.container();
		while ((val == null) && (parentContainer != null)) {
			val = metadata(parentContainer, languageCode, key);
			if (val != null) {
				return val;
			}

			parentContainer = parentContainer.container();
		}
		return val;
	}

	public static String fileExtension(XTContainer con, String lang) {
		if (con != null) {
			return con.theExtension(lang);
		} else {
			return null;
		}
	}

	/**
	 * Kept as an alias of fileExtension.
	 */
	@Deprecated
	public static String fileExtensions(XTContainer con, String lang) {
		return fileExtension(con, lang);
	}

	public static String fileSize(XTContainer con, String lang) {
		if (con != null) {
			return con.theFileSize(lang);
		} else {
			return null;
		}
	}

	public static boolean hasContent(XTContainer con, String lang) {
		if (con!=null)
			return con.hasContent(lang);
		return false;
	}

	public static int version(XTContainer con, String lang) {
		return XTContainer.versionForMultimediaContent(con, lang);
	}

	/**
	 * Sums file sizes recursively, descending into every entry that is not a regular file. A null,
	 * missing or non-directory argument gives 0.
	 */
	public static long folderSize(File directory) {
		long length = 0;
		if ((directory == null) || !directory.isDirectory() || !directory.exists()) {
			return length;
		}
		for (File file : directory.listFiles()) {
			if (file.isFile()) {
				length += file.length();
			} else {
				length += folderSize(file);
			}
		}
		return length;
	}

	/**
	 * Shared formatter with minute precision, so seconds are dropped on export. SimpleDateFormat
	 * is not thread-safe, which is why the container export formats with clones.
	 */
	final static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public static JSONObject toExchangeJSON(XTMetaDataPreset metaDataPreset) {
		try {
			// Any failure in mapping, serializing or parsing is logged and gives null instead of a
			// partial object.
			ObjectMapper mapper = ObjectMapperFactory.getInstance().getMapper().setDateFormat(df);
			String source = mapper.writeValueAsString(MetaDataMapper.toMetaDataPresetDto(metaDataPreset));
			return new JSONObject(source);
		} catch (Exception e) {
			log.error("toExchangeJSON", e);
			return null;
		}
	}

	/**
	 * A null or empty list gives an empty array. An item that fails is logged and skipped, so the
	 * array can be shorter than the list.
	 */
	public static JSONArray toExchangeJSON(List<XTMetaData> metaDatas) {
		if ((metaDatas == null) || metaDatas.isEmpty()) {
			return new JSONArray();
		} else {
			JSONArray result = new JSONArray();
			for (XTMetaData metaData : metaDatas) {
				try {
					ObjectMapper mapper = ObjectMapperFactory.getInstance().getMapper().setDateFormat(df);
					String source = mapper.writeValueAsString(MetaDataMapper.toMetaDataDto(metaData));
					result.put(new JSONObject(source));
				} catch (Exception e) {
					log.error("toExchangeJSON", e);
				}
			}
			return result;
		}
	}

	/**
	 * Starts from every stored attribute except ids and foreign keys, then adds explicit fields,
	 * per-language texts and files, related records and optionally children. A JSONException
	 * anywhere in the outer block stops filling, and the object built so far is returned.
	 */
	public static JSONObject toExchangeJSON(XTContainer c, boolean exportSubContainers, boolean attachHexData, String host) {
		JSONObject j = new JSONObject();
		try {
			// The key list is cloned so removing ids leaves the entity's own array untouched.
			NSMutableArray<String> keys = c.attributeKeys().mutableClone();
			keys.removeObject(XTContainer.ID_AUTHOR_KEY);
			keys.removeObject(XTContainer.ID_MAIN_LANGUAGE_CONTENT_KEY);
			keys.removeObject(XTContainer.ID_MAIN_LANGUAGE_INTRO_KEY);
			keys.removeObject(XTContainer.ID_MAIN_LANGUAGE_KEYWORDS_KEY);
			keys.removeObject(XTContainer.ID_MAIN_LANGUAGE_SUBTITLE_KEY);
			keys.removeObject(XTContainer.ID_MAIN_LANGUAGE_TITLE_KEY);
			keys.removeObject(XTContainer.ID_OWNER_KEY);
			keys.removeObject(XTContainer.ID_XT_EVENT_KEY);
			keys.removeObject(XTContainer.ID_PARENT_CONTAINER_KEY);
			keys.removeObject(XTContainer.ID_XT_ADDRESS_KEY);
			keys.removeObject(XTContainer.ID_XT_CONTAINER_KEY);
			keys.removeObject(XTContainer.ID_XT_CONTAINER_ALIAS_KEY);
			keys.removeObject(XTContainer.ID_XT_MAIN_LANGUAGE_MULTIMEDIA_CONTENT_KEY);
			keys.removeObject(XTContainer.ID_XT_META_DATA_PRESET_KEY);
			keys.removeObject(XTContainer.ID_XT_PRODUCT_KEY);
			keys.removeObject(XTContainer.ID_XT_USER_LAST_MODIFICATION_KEY);
			keys.removeObject(XTContainer.ID_XT_PRODUCT);
			for (final String string : keys) {
				// Raw stored values are written. The dates and flags below then overwrite or add
				// keys with formatted or derived values.
				j.put(string, c.storedValueForKey(string));
			}
			j.put("flagPublished", c.isPublished());
			if (c.thePublishedDate() != null) {
				// Each date is formatted with a clone of the shared formatter, so concurrent
				// exports do not share its state.
				j.put(XTContainer.THE_PUBLISHED_DATE_KEY, ((SimpleDateFormat) df.clone()).format(c.thePublishedDate()));
			}
			if (c.theExpirationDate() != null) {
				j.put(XTContainer.THE_EXPIRATION_DATE_KEY, ((SimpleDateFormat) df.clone()).format(c.theExpirationDate()));
			}
			// Exports the inherited deleted flag, so a child under a deleted parent is marked
			// deleted.
			j.put("flagDeleted", c.flagDeletedInherited());

			j.put(XTContainer.FLAG_LAYOUT_POSITION_KEY, c.flagLayoutPosition());
			j.put(XTContainer.FLAG_SHOW_TITLE_KEY, c.flagShowTitle());
			j.put(XTContainer.THE_POSITION_KEY, c.thePosition());
			j.put(XTContainer.THE_BEHAVIOUR_KEY, c.theBehaviour());
			j.put(XTContainer.THE_NAME_KEY, c.theName());
			j.put(XTContainer.THE_NOTES_KEY, c.theNotes());
			if (c.theDirectActionName() != null) {
				j.put(XTContainer.THE_DIRECT_ACTION_NAME_KEY, c.theDirectActionName());
			}
			j.put(XTContainer.FLAG_CONTAINER_CLASS_KEY, c.flagContainerClass());
			NSArray<String> langs = AppSupport.LanguageCodes();

			if (c.address() != null) {
				j.put(XTContainer.ADDRESS_KEY, c.address().toExchangeJSON());
			}
			if (c.product() != null) {
				j.put(XTContainer.PRODUCT_KEY, c.product().toExchangeJSON());
			}
			if (c.metaDataPreset() != null) {
				j.put(XTContainer.META_DATA_PRESET_KEY, toExchangeJSON(c.metaDataPreset()));
			}
			if (c.metaDatas() != null) {
				j.put(XTContainer.META_DATAS_KEY, toExchangeJSON(c.metaDatas()));
			}
			for (final String string : langs) {
				try {
					JSONObject langData = new JSONObject();
					try {
						// Each text field has its own try, so a missing record, whose dereference
						// throws, only omits that key. In org.json, putting a null value removes
						// the key, so null content is omitted too.
						String t = c.title(string, true).theContent();
						langData.put("title", t);
					} catch (Exception e) {
					}
					try {
						String t = c.subtitle(string, true).theContent();
						langData.put("subtitle", t);
					} catch (Exception e) {
					}
					try {
						String t = c.introduction(string, true).theContent();
						langData.put("introduction", t);
					} catch (Exception e) {
					}
					try {
						String t = c.content(string, true).theContent();
						langData.put("content", t);
					} catch (Exception e) {
					}

					// langData is stored by reference before the file fields are added, so the
					// later puts still show up in j.
					j.put(string, langData);
					// add the file
					try {
						final String fpath = c.theFilePath(string);

						if (fpath != null) {
							File f = new File(fpath);
							if (f.exists()) {
								if (attachHexData) {
									// Hex encoding doubles the size: a 1,000-byte file becomes
									// 2,000 characters.
									String file = ERXStringUtilities.byteArrayToHexString(ERXFileUtilities.bytesFromFile(f));
									langData.put("file", file);
								} else {
									String furl = c.theFileURL(string);
									// A relative URL gets host prepended verbatim, with no
									// separator added. An absolute http or https URL is kept as it
									// is.
									if (!furl.startsWith("http://") && !furl.startsWith("https://")) {
										furl = host + furl;
									}
									langData.put("fileurl", furl);
								}
								String ext = c.theExtension(string);
								langData.put("extension", ext);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (JSONException e) {
				}
			}
			if (exportSubContainers) {
				JSONArray cont = new JSONArray();
				// Children are chosen only by the not-deleted qualifier, with no user filter. Each
				// is exported with the same flags and host, recursing to any depth.
				NSArray<XTContainer> containers = c.containers(XTContainer.FLAG_DELETED.isFalse());
				for (XTContainer xtContainer : containers) {
					cont.put(toExchangeJSON(xtContainer, exportSubContainers, attachHexData, host));
				}
				j.put("containers", cont);
			}
		} catch (JSONException e) {
		}
		return j;
	}

}
