/*
 * Computes the values a page head reads: partner tracking data, contact names per form type as
 * JSON, an analytics account, the request host, the favicon URL, the container path and the SEO
 * title and description. Each getter fills a private field on its first call and then reuses it.
 * reset() clears all eight cached fields, so an instance reused for another request recomputes
 * everything. titleContent depends on descriptionContent, which fills both fields from one entry
 * of serp.json.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.foundation.ERXArrayUtilities;
import er.extensions.foundation.ERXSimpleTemplateParser;
import er.extensions.foundation.ERXStringUtilities;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.utilities.XTWOUtilities;
import it.belmedor.xtro.vw.eo.Dealer;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Head extends VWStatelessComponent {
	
	private static final Logger log = Logger.getLogger(Head.class);
	
	private JSONObject ngw_partner;
	private JSONObject theContactsJSON;
	private String gaAccount;
	private String currentDomain;
	private NSArray<XTContainer> containerPath;
	private String favicon;
	private String descriptionContent;
	private String titleContent;

	public Head(WOContext context) {
		super(context);
	}
	
	
	/**
	 * Builds the partner object with the dealer code under InformationBnr, a name and an optional
	 * InformationZIP from the main office address. A JSONException is swallowed, so whatever keys
	 * were already put are cached and returned.
	 */
	public JSONObject ngw_partner() {
		if (this.ngw_partner==null) {
			try {
				this.ngw_partner = new JSONObject();
				this.ngw_partner.put("InformationBnr",helper().dealerSite.theDealerCode());
				Dealer d = Dealer.fetchDealer(editingContext(), helper().dealerSite.theDealerCode());
				// When no Dealer record exists for the code, the site's main-language title stands
				// in as the name.
				if (d!=null) this.ngw_partner.put("InformationName",d.theRagioneSociale());
				else this.ngw_partner.put("InformationName",helper().dealerSite.mainLanguageTitle().theContent());
				String zipCode = null;
				if (helper().sedePrincipaleIndirizzo()!=null) zipCode = helper().sedePrincipaleIndirizzo().address().theZipCode();
				if (zipCode!=null) this.ngw_partner.put("InformationZIP",zipCode);
			} catch (JSONException e) {}
		}
		return this.ngw_partner;
	}
	
	/**
	 * Built only when both the dealer site and its dictionary exist; otherwise it returns null and
	 * retries on every call. Each nominativi_* value is a comma-separated list, and only the text
	 * before the first "|" of each entry is kept, so "Rossi|r@x,Bianchi" gives
	 * ["Rossi","Bianchi"]. One JSONArray instance is shared under several keys: Tagliando, Service
	 * and Revisione, or Preventivo and Nuovo.
	 */
	public JSONObject theContactsJSON() {
		if (this.theContactsJSON==null && helper().dealerSite!=null && helper().dealerSiteDictionary!=null) {
			// Created before the try, so an exception partway through still caches the keys added
			// so far.
			this.theContactsJSON = new JSONObject();
			try {
				XTContainer site = helper().dealerSite;
				String names = (String) helper().dealerSiteDictionary.valueForKey("nominativi_service");
				if (names!=null) {
					// The "|" must be escaped in the inner split because a bare | is regex
					// alternation; the escaped comma is just a comma.
					String[] _names = names.split("\\,");
					JSONArray array = new JSONArray();
					for (String name : _names) {
						array.put(name.split("\\|")[0]);
					}
					this.theContactsJSON.put("Tagliando", array);
					this.theContactsJSON.put("Service", array);
					this.theContactsJSON.put("Revisione", array);
				}
				// The remaining lists come from the site's main-language metadata, not from
				// dealerSiteDictionary as the service list does.
				names = (String) site.mainLanguageMetadatasDictionary().valueForKey("nominativi_commerciale");
				if (names!=null) { 
					String[] _names = names.split("\\,");
					JSONArray array = new JSONArray();
					for (String name : _names) {
						array.put(name.split("\\|")[0]);
					}
					this.theContactsJSON.put("Informazioni", array);
				}
				names = (String) site.mainLanguageMetadatasDictionary().valueForKey("nominativi_flotte");
				if (names!=null) {
					String[] _names = names.split("\\,");
					JSONArray array = new JSONArray();
					for (String name : _names) {
						array.put(name.split("\\|")[0]);
					}
					this.theContactsJSON.put("Flotte", array);
				}
				names = (String) site.mainLanguageMetadatasDictionary().valueForKey("nominativi_usato");
				if (names!=null) {
					String[] _names = names.split("\\,");
					JSONArray array = new JSONArray();
					for (String name : _names) {
						array.put(name.split("\\|")[0]);
					}
					this.theContactsJSON.put("Usato", array);
				}
				names = (String) site.mainLanguageMetadatasDictionary().valueForKey("nominativi_preventivo");
				if (names!=null) {
					String[] _names = names.split("\\,");
					JSONArray array = new JSONArray();
					for (String name : _names) {
						array.put(name.split("\\|")[0]);
					}
					this.theContactsJSON.put("Preventivo", array);
					this.theContactsJSON.put("Nuovo", array);
				}
				names = (String) site.mainLanguageMetadatasDictionary().valueForKey("nominativi_testdrive");
				if (names!=null) {
					String[] _names = names.split("\\,");
					JSONArray array = new JSONArray();
					for (String name : _names) {
						array.put(name.split("\\|")[0]);
					}
					this.theContactsJSON.put("TestDrive", array);
				}
			} catch (JSONException e) {}
		}
		return this.theContactsJSON;
	}
	
	/**
	 * The value CODICE, in any letter case, is rejected like a missing one. The field then stays
	 * null, so the dictionary is read again on each call.
	 */
	public String gaAccount() {
		if (this.gaAccount==null) {
			String val = (String) helper().dealerSiteDictionary.objectForKey("ga_account");
			if (val!=null && !val.equalsIgnoreCase("CODICE")) this.gaAccount = val;
		}
		return this.gaAccount;
	}
	
	public String currentDomain() {
		if (this.currentDomain==null) {
			this.currentDomain = XTWOUtilities.GetHost(request());
		}
		return this.currentDomain;
	}
	
	/**
	 * Clears every lazily computed field after the base reset, so nothing carries over to the next
	 * request.
	 */
	@Override
	public void reset() {
		super.reset();
		containerPath = null;
		currentDomain = null;
		gaAccount = null;
		favicon = null;
		theContactsJSON = null;
		descriptionContent = null;
		titleContent = null;
		ngw_partner = null;
	}
	
	/**
	 * Reverses the order of container().thePath(). It stays null, and is recomputed, while there
	 * is no container.
	 */
	public NSArray<XTContainer> containerPath() {
		if (containerPath == null && container()!=null) {
			containerPath = ERXArrayUtilities.reverse(container().thePath());
		}
		return containerPath;
	}
	
	public String favicon() {
		if (this.favicon==null) {
			this.favicon = application().resourceManager().urlForResourceNamed("corporate/favicon.gif",null,null,request());
		}
		return this.favicon;
	}
	
	/**
	 * Calls descriptionContent only for its side effect of setting titleContent. Both stay null
	 * when no SERP entry matches.
	 */
	public String titleContent() {
		if (this.titleContent==null) {
			this.descriptionContent();
		}
		return titleContent;
	}
	
	/**
	 * The key is the container's serpModelKey extra, or its direct action when that is missing.
	 * serp.json is read from the application resources and parsed on every uncached call. The
	 * description and title templates under that key are filled from dict, where placeholders
	 * between @@ delimiters are resolved against its keys (vwsite, container, languageCode, host,
	 * altContainer). When the key is absent from the file, both fields stay null and the file is
	 * read again on the next call.
	 */
	public String descriptionContent() {
		if (this.descriptionContent==null) {
			// Serp
			String key = null;
			if (container()!=null) {
				try {
					key = container().theExtrasJSON().getString("serpModelKey");
				} catch (JSONException e) {}
				if (key==null) key = container().theDirectAction();
			}
			if (key!=null) {
				String path = application().resourceManager().pathURLForResourceNamed("serp.json", null, null).getPath();
				String src = ERXStringUtilities.stringWithContentsOfFile(path);
				try {
					JSONObject o = new JSONObject(src);
					if (o.has(key)) {
						JSONObject serp = o.getJSONObject(key);
						String desc = serp.getString("description");
						String title = serp.getString("title");
						NSMutableDictionary<String, Object> dict = new NSMutableDictionary<>();
						dict.setObjectForKey(helper().dealerSite, "vwsite");
						if (container()!=null) {
							dict.setObjectForKey(container(), "container");
						}
						dict.setObjectForKey(languageCode(), "languageCode");
						dict.setObjectForKey(XTWOUtilities.GetHost(request()), "host");
						try {
							// The alternate container is read from the page by key-value coding.
							// Any failure just leaves that key out of the template values.
							XTContainer theAltContainer = (XTContainer) context().page().valueForKey("altContainer");
							dict.setObjectForKey(theAltContainer,"altContainer");
						} catch (Exception e) {}
						descriptionContent = ERXSimpleTemplateParser.sharedInstance().parseTemplateWithObject(desc,"@@",dict);
						titleContent = ERXSimpleTemplateParser.sharedInstance().parseTemplateWithObject(title,"@@",dict);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return this.descriptionContent;
	}

}
