package it.belmedor.xtro;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.foundation.ERXFileUtilities;
import er.extensions.foundation.ERXStringUtilities;

import it.belmedor.extensions.XPLanguageServices;
import it.belmedor.xtro.appserver.admin.tools.ImageProcessor;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.dto.MetaData;
import it.belmedor.xtro.dto.MetaDataPreset;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.mapper.MetaDataMapper;
import it.belmedor.xtro.mongodb.XTMongoDelegate;
import it.belmedor.xtro.mongodb.XTMongoQ;
import it.belmedor.xtro.utilities.ObjectMapperFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XTContainer extends _XTContainer {

	private static Logger LOG = Logger.getLogger(it.belmedor.xtro.XTContainer.class);

	private Integer thePathLevel;

	public static String DefaultLayoutPosition = XTContainer.PositionCenter;

    public void setTheAllowedClassesForRelationshipArray(NSMutableArray<String> value) {
    	if (value != null) {
    		Collections.sort(value);
    		String v = "";
    		int i = 0;
    		for (String string : value) {
				if (string.length() > 0) {
					v = v + (i > 0?",":"") + string;
					i++;
				}
			}
    		setTheAllowedClassesForRelationship(v);
    	} else {
    		setTheAllowedClassesForRelationship(null);
    	}

	}

	public boolean useLocalizedMultimediaContents() {
		return this.isFile() || this.isMultimediaContent();
	}

	public JSONObject toJSON(String lang) throws JSONException {
		JSONObject j = new JSONObject();

		j.put("idXTContainer", idXTContainer());
		j.put(ID_PARENT_CONTAINER_KEY, idParentContainer());
		j.put("flagPublished", !flagDraftInherited());
		j.put("flagDeleted", flagDeletedInherited());
		j.put(FLAG_LAYOUT_POSITION_KEY, flagLayoutPosition());
		j.put(THE_POSITION_KEY, thePosition());
		j.put(THE_BEHAVIOUR_KEY, theBehaviour());
		j.put(THE_NAME_KEY, theName());
		j.put(THE_DIRECT_ACTION_NAME_KEY, theDirectAction());
		j.put(FLAG_CONTAINER_CLASS_KEY, flagContainerClass());

		if (theModificationDate()!=null)
			j.put(THE_MODIFICATION_DATE_KEY, theModificationDate().getTime());

		if (thePublishedDate()!=null)
			j.put(THE_PUBLISHED_DATE_KEY, thePublishedDate().getTime());

		j.put("thePathLevel", thePathLevel());

		JSONArray path = new JSONArray();

		NSMutableArray<XTContainer> thePath = thePathClean().mutableClone();

		for (XTContainer xtContainer : thePath) {
			path.put(xtContainer.idXTContainer());
		}

		j.put("thePath", path);

		if (this.product()!=null) {

			if (this.product().theBrandContainer() == null) {
				j.put(XTProduct.THE_BRAND_KEY, this.product().theBrand());
			} else {
				LocalizedTitle t = this.product().theBrandContainer().title(lang, XPLanguageServices.alternativeLanguageCodeForLanguage(lang));
				if (t != null) {
					j.put(XTProduct.THE_BRAND_KEY, t.theContent());
				}
			}

			j.put(XTProduct.THE_PRODUCTOR_CODE_KEY, this.product().theProductorCode());
			j.put(XTProduct.FLAG_PROMO_KEY, this.product().flagPromo());
			if (this.product().dateExpirationPromo() != null) {
				j.put(XTProduct.DATE_EXPIRATION_PROMO_KEY, new Date(this.product().dateExpirationPromo().getTime()));
			}
			j.put(XTProduct.FLAG_FEATURED_KEY, this.product().flagFeatured());
			if (this.product().dateExpirationFeatured() != null) {
				j.put(XTProduct.DATE_EXPIRATION_FEATURED_KEY, new Date(this.product().dateExpirationFeatured().getTime()));
			}
			j.put(XTProduct.FLAG_FREE_SHIPPING_KEY, this.product().flagFreeShipping());
			if (this.product().dateExpirationFreeShipping() != null) {
				j.put(XTProduct.DATE_EXPIRATION_FREE_SHIPPING_KEY, new Date(this.product().dateExpirationFreeShipping().getTime()));
			}
		}

		if ((relatedContainers().count() > 0)) {
			NSArray<XTContainer> relateds = this.relatedContainers();

			JSONArray categories = new JSONArray();

			for (XTContainer categ : relateds) {
				JSONObject cat = new JSONObject();
				LocalizedTitle t = categ.title(lang, XPLanguageServices.alternativeLanguageCodeForLanguage(lang));
				if (t != null) {
					cat.put("title", t.theContent());
				}
				cat.put("idXTContainer", categ.idXTContainer());
				categories.put(cat);
			}

			j.put("relatedContainers", categories);
		}

		if (this.address()!=null) {
			j.put(XTAddress.THE_LATITUDE_KEY, this.address().theLatitude());
			j.put(XTAddress.THE_LONGITUDE_KEY, this.address().theLongitude());
			j.put(XTAddress.THE_STREET_KEY, this.address().theStreet());
			j.put(XTAddress.THE_ZIP_CODE_KEY, this.address().theZipCode());
			j.put(XTAddress.THE_TOWN_KEY, this.address().theTown());
			j.put(XTAddress.THE_STATE_KEY, this.address().theState());
			j.put("theCountryCode", this.address().idCountry());
		}

		String fullcontent = "";

		NSMutableDictionary<String, Object> metas = metadatasDictionary(lang).mutableClone();

		for (String key : metas.allKeys()) {
			Object o = metas.objectForKey(key);
			j.put(key, o);
		}

		LocalizedTitle t = title(lang, XPLanguageServices.alternativeLanguageCodeForLanguage(lang));
		if (t != null && t.theContent()!=null) {
			j.put("title", t.theContent());
			fullcontent += t.theContent()+"\n";
		}
		t = subtitle(lang, XPLanguageServices.alternativeLanguageCodeForLanguage(lang));
		if (t != null && t.theContent()!=null) {
			j.put("subtitle", t.theContent());
			fullcontent += t.theContent()+"\n";
		}
		t = keywords(lang, XPLanguageServices.alternativeLanguageCodeForLanguage(lang));
		if (t != null && t.theContent()!=null) {
			JSONArray array = new JSONArray();
			String[] tags = t.theContent().split(",");
			for (String r : tags) {
				array.put(r);
			}
			j.put("keywords", array);
			fullcontent += t.theContent()+"\n";
		}
		LocalizedContent d = introduction(lang, XPLanguageServices.alternativeLanguageCodeForLanguage(lang));
		if (d != null && d.theContent() != null) {
			j.put("introduction", d.theContentText());
			fullcontent += d.theContentText()+"\n";
		}


		LocalizedMultimediaContent mc = multimedia(lang, XPLanguageServices.alternativeLanguageCodeForLanguage(lang));
		if (mc!=null && mc.theExtension() != null) {
			j.put("theExtension", mc.theExtension());
			fullcontent += mc.theExtension()+"\n";
		}

		d = content(lang, XPLanguageServices.alternativeLanguageCodeForLanguage(lang));
		if (d != null) {
			if (d.theContent() != null) {
				j.put("content", d.theContentText());
			}
			if (d.theKeywords() != null) {
			JSONArray array = new JSONArray();
			String[] tags = d.theKeywords().split(",");
			for (String r : tags) {
				array.put(r);
			}
			j.put("content_keywords", array);
			fullcontent += d.theKeywords()+"\n";
		}
			fullcontent += d.theContentText()+"\n";
		}
		j.put("language", XTMongoQ.languageForCode(lang));
		j.put(XTMongoDelegate.fullcontentKey, fullcontent);

		return j;
	}

	public JSONArray toJSON() {
		JSONArray ja = new JSONArray();
		try {
			NSArray<String> langs = AppSupport.LanguageCodes();
			for (String lang : langs) {

				JSONObject j = toJSON(lang);

				ja.put(j);
			}
		} catch (JSONException e) {
		}
		return ja;
	}

	public static void importDataToContainer(XTContainer container, JSONObject json) {

		String flagContainerClass = null;
		try {
			flagContainerClass = json.getString(FLAG_CONTAINER_CLASS_KEY);
		} catch (JSONException e) {
			flagContainerClass = "SECTION";
		}

		container.setFlagContainerClass(flagContainerClass);

		if (json.has(ADDRESS_KEY) && container.isReseller()) {
			try {
				JSONObject json_address = json.getJSONObject(ADDRESS_KEY);

				XTAddress address = container.address();

				Iterator<String> keys = json_address.keys();
				while (keys.hasNext()) {
					String string = (String) keys.next();
					LOG.debug("container.address."+string);
					try {
						address.takeStoredValueForKey(json_address.get(string), string);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				flagContainerClass = "SECTION";
			}
		}

		if (json.has(PRODUCT_KEY) && container.isProduct()) {
			try {
				JSONObject json_address = json.getJSONObject(PRODUCT_KEY);

				XTProduct product = container.product();

				Iterator<String> keys = json_address.keys();
				while (keys.hasNext()) {
					String string = (String) keys.next();
					LOG.debug("container.product."+string);
					try {
						product.takeStoredValueForKey(json_address.get(string), string);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				flagContainerClass = "SECTION";
			}
		}

		String flagLayoutPosition = null;
		try {
			flagLayoutPosition = json.getString(FLAG_LAYOUT_POSITION_KEY);
		} catch (JSONException e) {
			flagLayoutPosition = DefaultLayoutPosition;
		}
		String theBehaviour = null;
		try {
			theBehaviour = json.getString(THE_BEHAVIOUR_KEY);
		} catch (JSONException e) {
			theBehaviour = null;
		}

		String theExtras = null;
		try {
			theExtras = json.getString("theExtras");
		} catch (JSONException e) {
			theExtras = null;
		}

		// "theExtras" takes precedence over the config key
		String theConfig = theExtras;

		if (theConfig == null) {
			try {
				theConfig = json.getString(THE_CONFIG_KEY);
			} catch (JSONException e) {
				theConfig = null;
			}
		}

		String theClasses = null;

		if (theClasses == null) {
			try {
				theClasses = json.getString(THE_CLASSES_KEY);
			} catch (JSONException e) {
				theClasses = null;
			}
		}

		String theName = null;
		try {
			theName = json.getString(THE_NAME_KEY);
		} catch (JSONException e) {
			theName = null;
		}
		Boolean flagPublished = false;
		try {
			flagPublished = json.getBoolean("flagPublished");
		} catch (JSONException e) {
			flagPublished = true;
		}
		Integer intFlagShowTitle = null;
		try {
			intFlagShowTitle = json.getInt("flagShowTitle");
		} catch (JSONException e) {
			intFlagShowTitle = null;
		}

		Boolean flagShowTitle = false;
		if (intFlagShowTitle == null) {
			try {
				flagShowTitle = json.getBoolean("flagShowTitle");
			} catch (JSONException e) {
				flagShowTitle = false;
			}
		} else {
			flagShowTitle = intFlagShowTitle != 0;
		}

		Boolean flagEmbed = true;
		try {
			flagEmbed = json.getBoolean("flagEmbed");
		} catch (JSONException e) {
			flagEmbed = false;
		}

		String theDirectActionName = null;
		try {
			theDirectActionName = json.getString(THE_DIRECT_ACTION_NAME_KEY);
		} catch (JSONException e) {
			theDirectActionName = null;
		}

		Integer thePosition = null;
		try {
			thePosition = json.getInt(THE_POSITION_KEY);
		} catch (JSONException e) {
			thePosition = null;
		}
		container.setFlagShowTitle(flagShowTitle);
		container.setFlagEmbed(flagEmbed);
		container.setFlagLayoutPosition(flagLayoutPosition);
		container.setIsPublished(flagPublished);
		container.setTheBehaviour(theBehaviour);
		container.setTheDirectActionName(theDirectActionName);
		container.setThePosition(thePosition);
		container.setTheClasses(theClasses);

		// the name is only taken when no container uses it yet
		int count = ERXEOControlUtilities.objectCountWithQualifier(container.editingContext(), "XTContainer", XTContainer.THE_NAME.is(theName));
		if (count == 0) {
			container.setTheName(theName);
		}

		container.setTheConfig(theConfig);

		NSArray<String> langs = AppSupport.LanguageCodes();

		for (String string : langs) {
			try {
				JSONObject langData = json.getJSONObject(string);
				String title = "untitled";
				try {
					title = langData.getString("title");
					container.title(string, true).setTheContent(title);
				} catch (JSONException e2) {
				}
				try {
					String t = langData.getString("subtitle");
					container.subtitle(string, true).setTheContent(t);
				} catch (JSONException e2) {
				}

				try {
					String t = langData.getString("introduction");
					container.introduction(string, true).setTheContent(t);
				} catch (JSONException e2) {
				}

				try {
					String t = langData.getString("content");
					container.content(string, true).setTheContent(t);
				} catch (JSONException e2) {
				}

				try {
					String t = langData.getString("theExternalURL");
					container.title(string, true).setTheExternalURL(t);
				} catch (JSONException e2) {
				}

				// import single file, given as a hex string
				 try {
					String hex = langData.getString("file");
					String ext = langData.getString("extension");
					if (hex != null) {
						byte[] bytes = ERXStringUtilities.hexStringToByteArray(hex);

						try {

							File tmp = File.createTempFile("import",".tmp");

							FileOutputStream fos = new FileOutputStream(tmp);
							fos.write(bytes);
							fos.close();

							container.editingContext().saveChanges();

							ImageProcessor p = new ImageProcessor(container);
							
							String filename = title;

							if (! filename.toLowerCase().endsWith(("."+ext).toLowerCase())) {
								filename += "."+ext.toLowerCase();
							}
							
							p.waitProcess(tmp.getAbsolutePath(), filename, string);

							container.title(string, true).setTheContent(title);

							container.editingContext().saveChanges();

							p = null;

						} catch (IOException e) {
						}
					}
				} catch (JSONException e2) {
				}

				// import single file, downloaded from a URL
				try {
					String url = langData.getString("fileurl");
					String ext = langData.getString("extension");
					if (url != null && isHttpUrl(url)) {
						
						try {

							File tmp = File.createTempFile("import",".tmp");
							
							ERXFileUtilities.writeUrlToTempFile(url, tmp);

							container.editingContext().saveChanges();

							ImageProcessor p = new ImageProcessor(container);
						
							p.waitProcess(tmp.getAbsolutePath(), title+"."+ext, string);

							container.title(string, true).setTheContent(title);

							container.editingContext().saveChanges();

							p = null;

						} catch (IOException e) {
							e.printStackTrace();
						}


					}
				} catch (JSONException e2) {
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		ObjectMapper mapper = ObjectMapperFactory.getInstance().getMapper();
		XTMetaDataPreset preset = null;
		if (json.has(META_DATA_PRESET_KEY)) {
			try {
				JSONObject presetSourceJsonObject = json.getJSONObject(META_DATA_PRESET_KEY);
				MetaDataPreset newSet = mapper.readValue(presetSourceJsonObject.toString(), MetaDataPreset.class);
				preset = XTMetaDataPreset.fetchRequiredXTMetaDataPreset(container.editingContext(), newSet.getHash());
				if (preset == null) {
					preset = (XTMetaDataPreset) EOUtilities.createAndInsertInstance(container.editingContext(), "XTMetaDataPreset");
					preset.setTheKey(newSet.getHash());
					MetaDataMapper.mapMetaDataPreset(preset, newSet);
				}
				container.setMetaDataPresetRelationship(preset);
				container.editingContext().saveChanges();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (json.has(META_DATAS_KEY) ) {
			try {
				JSONArray datasSourceJsonObject =  json.getJSONArray(META_DATAS_KEY);
				List<MetaData> eMetaDatas = mapper.readValue(datasSourceJsonObject.toString(), new TypeReference<List<MetaData>>() {} );
				for (MetaData eMetaData:eMetaDatas) {
					if (eMetaData.getPresetHash()!=null && (!eMetaData.isFlagHidden())) {
						XTMetaData metadata = XTMetaData.createXTMetaData(container.editingContext());
						MetaDataMapper.mapMetaData(preset, metadata, eMetaData);
						container.addToMetaDatasRelationship(metadata);
						metadata.setContainer(container);
						container.editingContext().saveChanges();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static boolean isHttpUrl(String url) {
		try {
			String protocol = new URL(url).getProtocol();
			return "http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol);
		} catch (MalformedURLException e) {
			return false;
		}
	}

	public static XTContainer createContainer(XTContainer cont, JSONArray array, XTUser user) {
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				createContainer(cont, o, user);
			}
		} catch (JSONException e) {
		}
		return cont;
	}

	public static XTContainer createContainer(XTContainer cont, JSONObject json, XTUser user) {
		JSONObject clo = null;
		try {
			clo = new JSONObject(json.toString());
			clo.remove("containers");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String flagContainerClass = null;
		try {
			flagContainerClass = json.getString(FLAG_CONTAINER_CLASS_KEY);
		} catch (JSONException e) {
			flagContainerClass = "SECTION";
		}

		String flagLayoutPosition = null;
		try {
			flagLayoutPosition = json.getString(FLAG_LAYOUT_POSITION_KEY);
		} catch (JSONException e) {
			flagLayoutPosition = DefaultLayoutPosition;
		}

		Boolean flagPublished = false;
		try {
			flagPublished = json.getBoolean("flagPublished");
		} catch (JSONException e) {
			flagPublished = true;
		}

		XTContainer container = cont.createContainer(XTClass.valueOf(flagContainerClass), flagLayoutPosition, flagPublished, user);

		importDataToContainer(container, clo);

		JSONArray containers = null;
		try {
			containers = json.getJSONArray(CONTAINERS_KEY);
			for (int i = 0; i < containers.length(); i++) {
				JSONObject o = containers.getJSONObject(i);
				createContainer(container, o, user);
			}
		} catch (JSONException e) {
			containers = null;
		}



		return container;
	}

	public boolean allowSubContainers() {

		if (isBrandWrapper()) return true;
		
		if (isCategoryWrapper()) return true;
		
		boolean allowSubContainers = false;
		
		for (String string : XTClass.classesForColumn) {
			allowSubContainers = this.permittSubContainersOfClass(string);
			if (allowSubContainers) break;
		}
		
		return !isExternalLink() && !isLocked() && allowSubContainers;
		
	}

	public boolean permittSubContainersOfClass(XTClass c) {
		return permittSubContainersOfClass(c.name());
	}

	public boolean permittSubContainersOfClass(String subcontainerKind) {
		if (subcontainerKind != null)
			return this.theClass().permittSubContainersOfClass(subcontainerKind);
		return false;
	}

}
