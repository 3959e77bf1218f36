/*
 * Resolves a container's localized texts, media and metadata, and converts containers to and from
 * a JSON exchange format. Each text lookup tries the requested language first, then
 * XTApplication.ALTERNATIVE_LANGUAGE_CODE when it is set, then the container's main-language
 * record. metadata caches resolved values per container id in the shared metadataCaches map, and
 * flushCaches replaces that map. toExchangeJSON writes a container, and optionally its non-deleted
 * subcontainers, into a JSONObject with one nested object per language code. importData reads that
 * same per-language shape back into an existing container and hands any attached file to
 * ImageProcessor.
 */
package it.belmedor.xtro.helper;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.foundation.ERXFileUtilities;
import er.extensions.foundation.ERXStringUtilities;

import it.belmedor.xtro.LocalizedContent;
import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTMetaData;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.enduser.XTBasicDirectAction;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.steam.traversing.Traversing;
import it.xpro.edit.ext.ImageProcessor;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XTContainerHelper {

	private static Logger  LOG = Logger.getLogger(XTContainerHelper.class);
	
	/**
	 * Shared by all callers and keyed by container id. Each inner map goes from a "language-key"
	 * string to the resolved value. Only non-null values are stored, so a lookup that found
	 * nothing is repeated on every call.
	 */
	public static NSMutableDictionary<Integer, NSMutableDictionary<String,Object>> metadataCaches = new NSMutableDictionary<Integer, NSMutableDictionary<String,Object>>();

	/**
	 * Assigns a new empty map rather than clearing the old one, then clears the Traversing caches
	 * for sitename. The metadata cache is dropped for every container, not only for those of that
	 * site.
	 */
	public static synchronized void flushCaches(String sitename) {
		metadataCaches = new NSMutableDictionary<Integer, NSMutableDictionary<String,Object>>();
		Traversing.clearCaches(sitename);
	}
	
	/**
	 * Builds a CSS background-image declaration from the resolved multimedia file URL. Returns
	 * null when no multimedia record exists in any fallback language.
	 */
	public static String cssBackground(XTContainer c, String languageCode) {
		LocalizedMultimediaContent mc = multimedia(c, languageCode);
		if (mc!=null) {
			return "background-image:url('" + mc.theFileURL() + "');";
		}
		return null;
	}

	/**
	 * Same as the two-argument form, but passes w and 2048 to theFileURL.
	 */
	public static String cssBackground(XTContainer c, String languageCode, int w) {
		LocalizedMultimediaContent mc = multimedia(c, languageCode);
		if (mc!=null) {
			return "background-image:url('" + mc.theFileURL(w, 2048) + "');";
		}
		return null;
	}

	public static String externalLink(XTContainer container, String languageCode) {
		return container.theExternalURL(languageCode);
	}
	public static String title(XTContainer container, String languageCode) {
		return title(container, languageCode, false);
	}
	
	/**
	 * Adds the img-alias class when the container is an alias of another container. A null image
	 * gets the plain class.
	 */
	public static String thumbnailClass(XTContainer image) {
		if (image!=null&&image.aliasContainer()!=null) {
			LOG.info("image: "+image+" alias of: "+image.aliasContainer());
			return "thumbnail img-alias";
		}
		return "thumbnail";
	}

	/**
	 * True for a non-null container that either is not an alias or is an alias flagged as
	 * editable. A null container gives false.
	 */
	public static boolean aliasIsEditable(XTContainer image) {
		if (image!=null&&(image.aliasContainer()==null||image.flagEditableAlias())) {
			return true;
		}
		return false;
	}

	/**
	 * Reads the pixel height from the image file on disk. Returns 0 when there is no multimedia
	 * record, no file path, or no file at that path.
	 */
	public static int maxheight(XTContainer container, String languageCode) {
		LocalizedMultimediaContent mc = multimedia(container, languageCode);
		if (mc!=null&&mc.theFilePath()!=null) {
			File f = new File(mc.theFilePath());
			if (!f.exists()) return 0;
			Dimension d = AppSupport.getImageDim(mc.theFilePath());
			return d.height;
		}
		return 0;
	}
	
	/**
	 * Width counterpart of maxheight, with the same 0 results when no file is found.
	 */
	public static int maxwidth(XTContainer container, String languageCode) {
		LocalizedMultimediaContent mc = multimedia(container, languageCode);
		if (mc!=null&&mc.theFilePath()!=null) {
			File f = new File(mc.theFilePath());
			if (!f.exists()) return 0;
			Dimension d = AppSupport.getImageDim(mc.theFilePath());
			return d.width;
		}
		return 0;
	}
	
	
	/**
	 * Takes the text-only title, with markup stripped through innerText, and encodes it with
	 * StringHelper.json.
	 */
	public static String titleJSON(XTContainer container, String languageCode) {
		return StringHelper.json(title(container, languageCode,true));
	}

	public static String subtitleJSON(XTContainer container,
			String languageCode) {
		return StringHelper.json(subtitle(container, languageCode,true));
	}
	
	/**
	 * An empty record counts as missing because hasContent is checked at each step. Example: for
	 * "de" with an empty German title and an alternative of "en", the English title is used. If
	 * that is also empty, the main-language title is used, and it is expected to exist at this
	 * point.
	 */
	public static String title(XTContainer container, String languageCode, boolean textonly) {
		LocalizedTitle title = container.title(languageCode);
		if (title==null||!title.hasContent()) {
			if (XTApplication.ALTERNATIVE_LANGUAGE_CODE!=null) {
				title = container.title(XTApplication.ALTERNATIVE_LANGUAGE_CODE);
			}
		}
		if (title==null||!title.hasContent()) {
			title = container.mainLanguageTitle();
		}
		if (textonly) return LocalizedContent.innerText(title.theContent());
		return title.theContent();
	}

	public static String keywords(XTContainer container, String languageCode) {
		return keywords(container, languageCode, false);
	}

	/**
	 * Same three-step fallback as title, ending at mainLanguageKeyword.
	 */
	public static String keywords(XTContainer container, String languageCode, boolean textonly) {
		LocalizedTitle title = container.keywords(languageCode);
		if (title==null||!title.hasContent()) {
			if (XTApplication.ALTERNATIVE_LANGUAGE_CODE!=null) {
				title = container.keywords(XTApplication.ALTERNATIVE_LANGUAGE_CODE);
			}
		}
		if (title==null||!title.hasContent()) {
			title = container.mainLanguageKeyword();
		}
		if (textonly) return LocalizedContent.innerText(title.theContent());
		return title.theContent();
	}
	
	
	/**
	 * Same fallback chain, ending at mainLanguageIntro. There is no text-only form: the stored
	 * content is returned unchanged.
	 */
	public static String introduction(XTContainer container, String languageCode) {
		LocalizedContent intro = container.introduction(languageCode);
		if (intro==null||!intro.hasContent()) {
			if (XTApplication.ALTERNATIVE_LANGUAGE_CODE!=null) {
				intro = container.introduction(XTApplication.ALTERNATIVE_LANGUAGE_CODE);
			}
		}
		if (intro==null||!intro.hasContent()) {
			intro = container.mainLanguageIntro();
		}
		return intro.theContent();
	}

	/**
	 * Falls back to mainLanguageContent, the same record that hasDescription checks.
	 */
	public static String description(XTContainer container, String languageCode) {
		LocalizedContent intro = container.description(languageCode);
		if (intro==null||!intro.hasContent()) {
			if (XTApplication.ALTERNATIVE_LANGUAGE_CODE!=null) {
				intro = container.description(XTApplication.ALTERNATIVE_LANGUAGE_CODE);
			}
		}
		if (intro==null||!intro.hasContent()) {
			intro = container.mainLanguageContent();
		}
		return intro.theContent();
	}

	/**
	 * Uses the same chain as description, but returns false instead of reading content when no
	 * step has any.
	 */
	public static boolean hasDescription(XTContainer container, String languageCode) {
		LocalizedContent intro = container.description(languageCode);
		if (intro==null||!intro.hasContent()) {
			if (XTApplication.ALTERNATIVE_LANGUAGE_CODE!=null) {
				intro = container.description(XTApplication.ALTERNATIVE_LANGUAGE_CODE);
			}
		}
		if (intro==null||!intro.hasContent()) {
			intro = container.mainLanguageContent();
		}
		if (intro==null||!intro.hasContent()) {
			return false;
		}
		return true;
	}

	public static String subtitle(XTContainer container, String languageCode) {
		return subtitle(container, languageCode, false);
	}

	/**
	 * Unlike title, only a null record triggers the fallback. A subtitle that exists but is empty
	 * in the requested language is returned as it is.
	 */
	public static String subtitle(XTContainer container, String languageCode, boolean textonly) {
		LocalizedTitle title = container.subtitle(languageCode);
		if (title==null) {
			if (XTApplication.ALTERNATIVE_LANGUAGE_CODE!=null) {
				title = container.subtitle(XTApplication.ALTERNATIVE_LANGUAGE_CODE);
			}
		}
		if (title==null) {
			title = container.mainLanguageSubtitle();
		}
		if (textonly) return LocalizedContent.innerText(title.theContent());
		return title.theContent();
	}
	
	
	/**
	 * Instance method. It takes the user stored in the container's editing context under
	 * EC_USER_KEY and lets the container filter its children by class and position for that user.
	 */
	public NSArray<XTContainer> containers(XTContainer c, String clazz, String position) {
		EOEditingContext ec = c.editingContext();
		XTUser user = (XTUser) ec.userInfoForKey(XTBasicDirectAction.EC_USER_KEY);
		return c.containers(user, clazz, position);
	}

	/**
	 * Returns null if any argument is null. Example: language "it" and key "color" are cached as
	 * "it-color" under the container's id. On a miss the value is resolved from the requested
	 * language, then the alternative language, then MainLanguageCode(), and it is cached only when
	 * it is non-null.
	 */
	public static Object metadata(XTContainer container, String languageCode,
			String key) {
		if (container!=null&&languageCode!=null&&key!=null) {
			
			String cacheKey = languageCode+"-"+key;
			
			// values are cached per container id, keyed by language and metadata key
			Integer id = container.idXTContainer();
			NSMutableDictionary<String, Object> tempCache = metadataCaches.objectForKey(id);
			// The first lookup for an id registers an empty map, so a later value has a map to be
			// stored in.
			if (tempCache==null) {
				tempCache = new NSMutableDictionary<String,Object>();
				metadataCaches.setObjectForKey(tempCache, id);
			} else {
				Object val = tempCache.get(cacheKey);
				if (val!=null) {
					return val;
				}
			}

			XTMetaData data = container.localizedMetaData(languageCode, key);
			if (data==null||!data.hasTheValue()) {
				if (XTApplication.ALTERNATIVE_LANGUAGE_CODE!=null) {
					data = container.localizedMetaData(XTApplication.ALTERNATIVE_LANGUAGE_CODE, key);
				}
			}
			if (data==null||!data.hasTheValue()) {
				data = container.localizedMetaData(XTApplication.MainLanguageCode(), key);
			}
			if (data!=null) {
				Object val = data.theObjectValue();
				if (val!=null) {
					tempCache.setObjectForKey(val, cacheKey);
					metadataCaches.setObjectForKey(tempCache, id);
					return val;
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns null for a null container. Only null records trigger the fallback, and the result is
	 * still null when the main-language record is missing too.
	 */
	public static LocalizedMultimediaContent multimedia(XTContainer c, String languageCode) {
		if (c==null) return null;
		LocalizedMultimediaContent title = c.multimediaContent(languageCode);
		if (title==null) {
			if (XTApplication.ALTERNATIVE_LANGUAGE_CODE!=null) {
				title = c.multimediaContent(XTApplication.ALTERNATIVE_LANGUAGE_CODE);
			}
		}
		if (title==null) {
			title = c.mainLanguageMultimediaContent();
		}
		return title;
	}
	
	/**
	 * Walks up the parent chain through container() until some level yields a value or no parent
	 * is left. Each level gets metadata's own language fallback and caching. The starting
	 * container must be non-null, because its parent is read directly.
	 */
	public static Object inheritedMetadata(XTContainer container,String languageCode, String key) {
		Object val = metadata(container,languageCode,key);
		if (val!=null) return val;
		XTContainer parentContainer = container.container();
		while (val==null && parentContainer!=null) {
			val = metadata(parentContainer, languageCode, key);
			if (val!=null) return val;
			parentContainer = parentContainer.container();
		}
		return val;
	}

	/**
	 * Returns null for a null container instead of calling it.
	 */
	public static String fileExtension(XTContainer con, String lang) {
		if (con!=null)
			return con.theExtension(lang);
		return null;
	}

	/**
	 * Kept only as another name for fileExtension.
	 */
	@Deprecated
	public static String fileExtensions(XTContainer con, String lang) {
		return fileExtension(con, lang);
	}


	public static String fileSize(XTContainer con, String lang) {
		if (con!=null)
			return con.theFileSize(lang);
		return null;
	}

	public static boolean hasContent(XTContainer con, String lang) {
		if (con!=null)
			return con.hasContent(lang);
		return false;
	}


	/**
	 * Single shared formatter for exported dates. It gives minute precision, with no seconds or
	 * zone.
	 */
	static final SimpleDateFormat df = 
		new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	/**
	 * Copies every stored attribute except ids, foreign keys and the site URL, then writes
	 * explicit flags, dates and names over them. flagHasDetail is written as the negation of
	 * flagHasNotDetail. A JSONException at the outer level ends the export quietly and returns
	 * whatever was built up to that point.
	 */
	public static JSONObject toExchangeJSON(XTContainer c, boolean exportSubContainers, boolean attachHexData) {
		// File URLs are prefixed with one of two fixed hosts, chosen by
		// AppSupport.TestApplication().
		String host =  AppSupport.TestApplication().booleanValue()?"172.23.1.97":"172.23.1.98";
		JSONObject j = new JSONObject();
		try {
			// Works on a clone, so removing the excluded keys does not change the container's own
			// attribute list.
			NSMutableArray<String> keys = c.attributeKeys().mutableClone();
			keys.removeObject(XTContainer.ID_AUTHOR_KEY);
			keys.removeObject(XTContainer.ID_MAIN_LANGUAGE_CONTENT_KEY);
			keys.removeObject(XTContainer.ID_MAIN_LANGUAGE_INTRO_KEY);
			keys.removeObject(XTContainer.ID_MAIN_LANGUAGE_KEYWORDS_KEY);
			keys.removeObject(XTContainer.ID_MAIN_LANGUAGE_SUBTITLE_KEY);
			keys.removeObject(XTContainer.ID_MAIN_LANGUAGE_TITLE_KEY);
			keys.removeObject(XTContainer.ID_PARENT_CONTAINER_KEY);
			keys.removeObject(XTContainer.ID_XT_ADDRESS_KEY);
			keys.removeObject(XTContainer.ID_XT_CONTAINER_KEY);
			keys.removeObject(XTContainer.ID_XT_CONTAINER_ALIAS_KEY);
			keys.removeObject(XTContainer.ID_XT_MAIN_LANGUAGE_MULTIMEDIA_CONTENT_KEY);
			keys.removeObject(XTContainer.ID_XT_META_DATA_PRESET_KEY);
			keys.removeObject(XTContainer.ID_XT_PRODUCT_KEY);
			keys.removeObject(XTContainer.ID_XT_USER_LAST_MODIFICATION_KEY);
			keys.removeObject(XTContainer.THE_SITE_URL_KEY);
			
			for (String string : keys) {
				j.put(string, c.storedValueForKey(string));
			}
			
			// These derived values replace any raw attribute of the same name copied above.
			// flagDeleted reflects the inherited deletion state.
			j.put("flagPublished", c.isPublished());
			if (c.thePublishedDate()!=null)
				j.put(XTContainer.THE_PUBLISHED_DATE_KEY, df.format(c.thePublishedDate()));
			if (c.theExpirationDate()!=null)
				j.put(XTContainer.THE_EXPIRATION_DATE_KEY, df.format(c.theExpirationDate()));
			j.put("flagDeleted", c.flagDeletedInherited());
			j.put(XTContainer.FLAG_LAYOUT_POSITION_KEY, c.flagLayoutPosition());
			j.put(XTContainer.FLAG_BE_HIDDEN_KEY, c.flagBEHidden());
			j.put(XTContainer.FLAG_LINK_TO_FIRST_CHILD_KEY, c.flagLinkToFirstChild());
			j.put(XTContainer.FLAG_SHOW_TITLE_KEY, c.flagShowTitle());
			j.put(XTContainer.FLAG_HAS_DETAIL_KEY, !c.flagHasNotDetail());
			j.put(XTContainer.THE_POSITION_KEY, c.thePosition());
			j.put(XTContainer.THE_BEHAVIOUR_KEY, c.theBehaviour());
			j.put(XTContainer.THE_NAME_KEY, c.theName());
			j.put(XTContainer.THE_NOTES_KEY, c.theNotes());
			if (c.theDirectActionName()!=null)	
				j.put(XTContainer.THE_DIRECT_ACTION_NAME_KEY, c.theDirectActionName());

			j.put(XTContainer.FLAG_CONTAINER_CLASS_KEY, c.flagContainerClass());
			
			NSArray<String> langs = AppSupport.LanguageCodes();
			// Each field has its own try block, so a failure while reading one field for a
			// language leaves out only that field.
			for (String string : langs) {
				try {
					
					JSONObject langData = new JSONObject();

					try {
						String t = c.title(string, true).theContent();
						langData.put("title", t);
					} catch (Exception e) { }

					try {
						String t = c.subtitle(string, true).theContent();
						langData.put("subtitle", t);
					} catch (Exception e) { }


					try {
						String t = c.introduction(string, true).theContent();
						langData.put("introduction", t);
					} catch (Exception e) { }

					try {
						String t = c.content(string, true).theContent();
						langData.put("content", t);
					} catch (Exception e) { }

					try {
						String t = c.theExternalURL(string);
						langData.put("theExternalURL", t);
					} catch (Exception e) { }

					// langData is added before its file fields are filled in. org.json keeps the
					// object reference, so fields added later still appear in the output.
					j.put(string, langData);
					
					// the file is either embedded as hex data or referenced by URL
					try {
						String fpath = c.theFilePath(string);
						if (fpath != null) {
							File f = new File(fpath);
							if (f.exists()) {
								// With attachHexData the whole file is read into memory and
								// hex-encoded, which takes two characters per byte. Otherwise only
								// a URL on the chosen host is written. The extension is written in
								// both cases.
								if (attachHexData) {
									String file = ERXStringUtilities
											.byteArrayToHexString(ERXFileUtilities
													.bytesFromFile(f));
									langData.put("file", file);
								} else {
									String furl = "http://" + host + c.theFileURL(string);
									langData.put("fileurl", furl);
								}

								String ext = c.theExtension(string);
								langData.put("extension", ext);
							}
						}
					} catch (Exception e) { 
						LOG.error("Unable to export file data for language " + string, e);
					} 
					
					
				} catch (JSONException e) {
				}
			}		

			// Only subcontainers with FLAG_DELETED false are exported, each one recursively with
			// the same options.
			if (exportSubContainers) {
				JSONArray cont = new JSONArray();
				NSArray<XTContainer> containers = c._containers(XTContainer.FLAG_DELETED.isFalse());
				for (XTContainer xtContainer : containers) {
					cont.put(toExchangeJSON(xtContainer,exportSubContainers,attachHexData));
				}
				j.put("containers", cont);
			}

		} catch (JSONException e) {
		}
		return j;
	}

	/**
	 * Each field is read with a default used when it is missing or of the wrong type: container
	 * class "SECTION", layout DefaultLayoutPosition, published true, flagShowTitle 0,
	 * flagHasDetail true and flagEmbed false. All setters run after parsing, and absent string
	 * fields are passed to their setters as null.
	 */
	public static void importData(XTContainer container, JSONObject json) {

	    String flagContainerClass = null;
	    try {
			flagContainerClass = json.getString(XTContainer.FLAG_CONTAINER_CLASS_KEY);
		} catch (JSONException e) {
			flagContainerClass = "SECTION";
		}
		container.setFlagContainerClass(flagContainerClass);
		
	    String flagLayoutPosition = null;
		try {
			flagLayoutPosition = json.getString(XTContainer.FLAG_LAYOUT_POSITION_KEY);
		} catch (JSONException e) {
			flagLayoutPosition = XTContainer.DefaultLayoutPosition;
		}

		String theBehaviour = null;
		try {
			theBehaviour = json.getString(XTContainer.THE_BEHAVIOUR_KEY);
		} catch (JSONException e) {
			theBehaviour = null;
		}
		
		String theExtras = null;
		try {
			theExtras = json.getString(XTContainer.THE_EXTRAS_KEY);
		} catch (JSONException e) {
			theExtras = null;
		}
		
		String theName = null;
		try {
			theName = json.getString(XTContainer.THE_NAME_KEY);
		} catch (JSONException e) {
			theName = null;
		}

		Boolean flagPublished = false;
		try {
			flagPublished = json.getBoolean("flagPublished");
		} catch (JSONException e) {
			flagPublished = true;
		}
		
		Boolean flagBEHidden = false;
		try {
			flagBEHidden = json.getBoolean("flagBEHidden");
		} catch (JSONException e) {
			flagBEHidden = false;
		}

		Boolean flagLinkToFirstChild = false;
		try {
			flagLinkToFirstChild = json.getBoolean("flagLinkToFirstChild");
		} catch (JSONException e) {
			flagLinkToFirstChild = false;
		}

		Integer flagShowTitle = 0;
		try {
			flagShowTitle = json.getInt("flagShowTitle");
		} catch (JSONException e) {
			flagShowTitle = 0;
		}

		Boolean flagHasDetail = true;
		try {
			flagHasDetail = json.getBoolean("flagHasDetail");
		} catch (JSONException e) {
			flagHasDetail = true;
		}

		// The initial true is always replaced: by the JSON value, or by false when the key is
		// absent.
		Boolean flagEmbed = true;
		try {
			flagEmbed = json.getBoolean("flagEmbed");
		} catch (JSONException e) {
			flagEmbed = false;
		}

		String theDirectActionName = null;
		try {
			theDirectActionName = json.getString(XTContainer.THE_DIRECT_ACTION_NAME_KEY);
		} catch (JSONException e) {
			theDirectActionName = null;
		}

		
		Integer thePosition = null;
		try {
			thePosition = json.getInt(XTContainer.THE_POSITION_KEY);
		} catch (JSONException e) {
			thePosition = null;
		}
		
		container.setFlagShowTitle(flagShowTitle);
		container.setFlagBEHidden(flagBEHidden);
		container.setFlagHasDetail(flagHasDetail);
		container.setFlagLinkToFirstChild(flagLinkToFirstChild);       		
		container.setFlagEmbed(flagEmbed);       		
		container.setFlagLayoutPosition(flagLayoutPosition);
		container.setIsPublished(flagPublished);
		container.setTheBehaviour(theBehaviour);
		container.setTheDirectActionName(theDirectActionName);
		container.setThePosition(thePosition);
		container.setTheName(theName);
		container.setTheExtras(theExtras);

		
		
		// A language with no object in json throws at getJSONObject; it is skipped and a stack
		// trace is printed. title starts as "untitled" and is reused as the base name of an
		// imported file.
		NSArray<String> langs = AppSupport.LanguageCodes();
		for (String string : langs) {
			try {
				
				JSONObject langData = json.getJSONObject(string);
				String title ="untitled";
				try {
					title = langData.getString("title");
					container.title(string, true).setTheContent(title);
				} catch (JSONException e) { }
	
				try {
					String t = langData.getString("subtitle");
					container.subtitle(string, true).setTheContent(t);
				} catch (JSONException e) { }
	
	
				try {
					String t = langData.getString("introduction");
					container.introduction(string, true).setTheContent(t);
				} catch (JSONException e) { }

				try {
					String t = langData.getString("content");
					container.content(string, true).setTheContent(t);
				} catch (JSONException e) { }

				try {
					String t = langData.getString("theExternalURL");
					// The external URL is stored on the language's title record.
					container.title(string, true).setTheExternalURL(t);
				} catch (JSONException e) { }
				
				// The hex path needs both "file" and "extension". If either is missing, this file
				// import is skipped.
				try {
					String hex = langData.getString("file");
					String ext = langData.getString("extension");
					
					if (hex!=null) {
						byte[] bytes = ERXStringUtilities.hexStringToByteArray(hex);
						File tmp;
						try {
							// The bytes are written to a temp file, and the editing context is
							// saved both before and after ImageProcessor runs.
							tmp = File.createTempFile("import","." + "tmp");
							FileOutputStream fos = new FileOutputStream(tmp);
							fos.write(bytes);
							fos.close();
							container.editingContext().saveChanges();
							ImageProcessor p =
									new ImageProcessor(container);
							// Example: title "Logo" with extension "PNG" gives "Logo.png". A title
							// "logo.png" already ends in ".png" and is kept as it is.
							String filename = title;
							if (!filename.toLowerCase().endsWith("."+ext.toLowerCase()))
								filename = filename + "."+ext.toLowerCase();
							p.process(tmp.getAbsolutePath(),fileNameOf(filename),string);
							container.editingContext().saveChanges();
							p = null;
						} catch (IOException e) {
							LOG.error("Unable to import file data for language " + string, e);
						}
					}
					
				} catch (JSONException e) { }
			
				// The URL path accepts only http or https URLs and downloads the file into a temp
				// file. The name is title + "." + ext, with no lowercasing and no check for a
				// repeated extension. When both "file" and "fileurl" are present, both imports
				// run.
				try {

					String url = langData.getString("fileurl");
					String ext = langData.getString("extension");
					if (url!=null && isHttpUrl(url)) {
						File tmp;
						try {
							tmp = File.createTempFile("import","." + "tmp");
							ERXFileUtilities.writeUrlToTempFile(url, tmp);
							container.editingContext().saveChanges();
							ImageProcessor p =
									new ImageProcessor(container);
							p.process(tmp.getAbsolutePath(),fileNameOf(title+"."+ext),string);
							container.editingContext().saveChanges();
							p = null;
						} catch (IOException e) { 
							e.printStackTrace();
						}
					}
					
				} catch (JSONException e) { }
			

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}		
	}

	private static boolean isHttpUrl(String url) {
		String lower = url.trim().toLowerCase();
		return lower.startsWith("http://") || lower.startsWith("https://");
	}

	/**
	 * Example: "a/b\c.png" becomes "a_b_c.png", so the name holds no path separators.
	 */
	private static String fileNameOf(String name) {
		return name.replace('/', '_').replace('\\', '_');
	}
	
}
