/*
 * Renders the SEO part of a page head: the title chain, meta and Open Graph tags taken from
 * container metadata, keywords and an optional robots tag. Inputs come from bindings first, then
 * from the enclosing page through key-value coding, then from application defaults; each is
 * computed on first use and kept in a field. reset() clears those fields so a reused instance
 * starts each render fresh. Metadata and keyword lookups try the page language, then its
 * alternative language, then the main language. With the inherit binding, most lookups also walk
 * up the container parents until a non-empty value is found.
 */
package it.belmedor.xtro.extensions;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.components.ERXStatelessComponent;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;
import er.extensions.foundation.ERXArrayUtilities;

import it.belmedor.extensions.XPLanguageServices;
import it.belmedor.xtro.LocalizedContent;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTMetaData;
import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XTPropertyFactory;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class XTSEO extends ERXStatelessComponent {

public XTSEO(WOContext context) {
	super(context);
}


private Boolean mergeKeywords = null;
/**
 * Read once from the "mergeKeywords" binding, false when unbound, then cached until reset.
 */
public Boolean mergeKeywords() {
	if(mergeKeywords==null) {
		mergeKeywords = booleanValueForBinding("mergeKeywords",false);
	}
	return mergeKeywords;
}

/**
 * Repetition index assigned by the template; only index 0 counts as the first item.
 */
public int index;

public boolean firstRepetitionItem() {
	return index==0;
}

private XTContainer currentContainer;
public void setCurrentContainer(XTContainer currentContainer) {
	// Clears the cached title so the next currentTitle() call recomputes it for the new container.
	this.currentContainer = currentContainer;
	this.currentTitle=null;
}
public XTContainer currentContainer() {
	return currentContainer;
}


/**
 * Every lazily computed value is nulled, including the bound flags, so nothing from one render
 * reaches the next one served by this instance.
 */
public void reset() {
	currentTitle = null;
	container = null;
	languageCode = null;
	editingContext = null;
	theMetaDatasDict = null;
	theMetaDatasDictKeys = null;
	thePathReverse = null;
	keywords = null;
	inherit = null;
	currentKey = null;
	currentMetaData = null;
	currentContainer = null;
	keywordsString = null;
	mergeKeywords = null;
	keysToSkip = null;
	allSeoKeys = null;

	super.reset();
}

private Boolean inherit;
public Boolean inherit() {
	if(inherit == null) {
		inherit = booleanValueForBinding("inherit",false);
	}
	return inherit;
}

public String robotsMetaTag() {
	// A missing "enableFlagIndexable" property counts as false, and then no robots tag is emitted
	// at all.
	boolean enableFlagIndexable = XTPropertyFactory.getInstance().valueForKey("enableFlagIndexable")!=null ? (Boolean)XTPropertyFactory.getInstance().valueForKey("enableFlagIndexable"):false;
	if(!enableFlagIndexable) return null;
	
	// Only a container whose indexable flag is off gets "noindex,follow"; indexable containers
	// produce no tag.
	if(!container().flagIndexable()) {
		return "\n\t<meta name=\"robots\" content=\"noindex,follow\">";
	}
	return null;
}

private NSArray<String> keysToSkip;
/**
 * Splits the comma-separated "skipKeys" binding without trimming, so "title,author" gives
 * ["title","author"] but "title, author" gives " author". An unbound value yields an empty array.
 */
public NSArray<String> keysToSkip() {
	if(keysToSkip==null) {
		String src = valueForStringBinding("skipKeys", null);
		if(src!=null) {
			keysToSkip = new NSArray(src.split(","));
		} else {
			keysToSkip = new NSArray<String>();
		}
	}
	return keysToSkip;
}

private NSArray<String> theMetaDatasDictKeys;
public NSArray<String> theMetaDatasDictKeys() {
	// Stays null while no metadata dictionary exists; otherwise the dictionary keys minus
	// keysToSkip(), built once and cached.
	if(theMetaDatasDictKeys==null && theMetaDatasDict()!=null) {
		NSMutableArray<String> keys = theMetaDatasDict().allKeys().mutableClone();
		keys.removeObjectsInArray(keysToSkip());
		theMetaDatasDictKeys = keys.immutableClone();
	}
	return theMetaDatasDictKeys;
}

public String currentKey() {
	// Returned in lower case, so isTitleTag() and isOGTag() effectively match regardless of how
	// the key was set.
	return currentKey!=null ? currentKey.toLowerCase() : null;
}

public void setCurrentKey(String currentString) {
	// Drops the cached metadata so currentMetaData() resolves again for the new key.
	currentMetaData = null;
	currentKey = currentString;
}

private NSMutableDictionary<String, XTMetaData> theMetaDatasDict = null;

public NSDictionary<String, XTMetaData> theMetaDatasDict() {
	// Built once per render from container() and languageCode(); stays null while no container
	// resolves.
	if (theMetaDatasDict == null && container() != null) {
		Map<String, XTMetaData> map = XTSEO.metadataMap(container(), this.languageCode());
		theMetaDatasDict = new NSMutableDictionary<String, XTMetaData>(map);
	}
	return theMetaDatasDict;
}

/**
 * For each configured SEO key, fetches the container's hidden metadata with that secret key whose
 * language is either the requested one or null, and keeps the first match. Keys with no match are
 * left out of the map. A null container is logged and yields null, not an empty map.
 */
static public Map<String, XTMetaData> metadataMap(XTContainer container, String languageCode) {

	if (container != null) {
		Map<String, XTMetaData> map = new NSMutableDictionary<String, XTMetaData>();
		final List<String> seoKeys = XTSEO.seoKeys();
		for (String k: seoKeys) {

			EOQualifier qualifier = 
					XTMetaData.FLAG_HIDDEN.isTrue().and(
							(XTMetaData.THE_SECRET_KEY.eq(k)),
							ERXQ.or(
									new EOQualifier[]{
											XTMetaData.THE_LANGUAGE_CODE.eq(languageCode),
											XTMetaData.THE_LANGUAGE_CODE.isNull()
									}
									));

			log.debug("Qualifier for key " + k + " : "+ qualifier);
			List<XTMetaData> metas = container.metaDatas(qualifier);
			
			if (metas.size() > 0) {
				map.put(k, metas.get(0));
			}

		}
		return map;
	}
	log.error("Container is null in metadataMap");
	return null;
}


static public List<String> seoKeys() {
	// Reads the "seo.keys" property, defaulting to title, author and description when it is not
	// set.
	return ((NSArray) XTProperty.valueOf("seo.keys",new NSArray("title", new String("author"),new String("description")))).arrayList();
}


private static final Logger log = Logger.getLogger(XTSEO.class);


private NSArray<String> allSeoKeys;
public NSArray<String> allSeoKeys() {
	if(allSeoKeys==null) {
		// Same property and default as seoKeys(), cached as a mutable copy.
		allSeoKeys = ((NSArray) XTProperty.valueOf("seo.keys",new NSArray("title", new String("author"),new String("description")))).mutableClone();
	}
	return allSeoKeys;
}
private XTMetaData currentMetaData;
/**
 * Resolves the metadata for currentKey(); a value that is null or empty counts as missing. With
 * inherit on and a key other than title, each container from this one up to the root tries the
 * page, alternative and main languages, and the first non-empty value wins. Otherwise only this
 * container is used, starting from theMetaDatasDict(). A miss leaves the field null, so the search
 * runs again on the next call.
 */
public XTMetaData currentMetaData() {
	if(currentMetaData==null) {
		final NSDictionary<String, XTMetaData> metas = theMetaDatasDict();

		XTMetaData meta;
		
		if (!isTitleTag() && inherit()) {
			// Walk up the container hierarchy until a non-empty value is found
			XTContainer c = container();
			while (c != null) {
				NSDictionary<String, XTMetaData> metas2 = c.theHiddenMetaDatas(languageCode());
				meta = metas2.objectForKey(currentKey());
				if (meta == null || meta.theValue()==null || meta.theValue().length()==0) {
					metas2 = c.theHiddenMetaDatas(this.alternativeLanguageCode());
					meta =  metas2.objectForKey(currentKey());
				}

				if (meta == null || meta.theValue()==null || meta.theValue().length()==0) {
					metas2 = c.theHiddenMetaDatas(AppSupport.MainLanguageCode());
					meta =  metas2.objectForKey(currentKey());
				}

				if (meta!=null && meta.theValue()!=null && meta.theValue().length()>0) {
					currentMetaData = meta;
					break;
				} else {
					// Moves to the parent; the loop ends with no result once the root's parent is
					// null.
					c = c.container();
				}
			}
		} else {
			meta = metas.objectForKey(currentKey());
			if (meta == null || meta.theValue()==null || meta.theValue().length()==0) {
				// The container field is already set here, because theMetaDatasDict() above
				// resolved it through container().
				NSDictionary<String, XTMetaData> metas2 = container.theHiddenMetaDatas(this.alternativeLanguageCode());

				meta =  metas2.objectForKey(currentKey());
				if (meta == null || meta.theValue()==null || meta.theValue().length()==0) {
					metas2 = container.theHiddenMetaDatas(AppSupport.MainLanguageCode());
					meta =  metas2.objectForKey(currentKey());
				}
			}

			if (meta!=null && meta.theValue()!=null && meta.theValue().length()>0) {
				currentMetaData = meta;
			}
		}
	}
	return currentMetaData;
}

public boolean isOGTag() {
	// True for keys starting with "og:", such as "og:image".
	return currentKey().startsWith("og:");
}

public boolean isTitleTag() {
	return "title".equalsIgnoreCase(currentKey());
}

public boolean isMetaTag() {
	// Any key that is neither the title nor an "og:" key is rendered as a plain meta tag.
	return !isTitleTag() && !isOGTag();
}


private String languageCode;

public String languageCode() {
	if(languageCode==null) {
		// A declared binding wins even when it is bound to null. In that case the field stays null
		// and is looked up again on each call. Without the binding, the page's languageCode is
		// used, and any exception falls back to the main language.
		if(this.bindingKeys().contains("languageCode")) {
			languageCode = (String) this.valueForBinding("languageCode");
		} else {
			try {
				languageCode = (String)context().page().valueForKey("languageCode");
			} catch (Exception e) {
				languageCode = AppSupport.MainLanguageCode();
			}
		}
	}
	return languageCode;
}

private EOEditingContext editingContext;

public EOEditingContext editingContext() {
	if(editingContext==null) {
		try {
			// Falls back to a fresh editing context when the page does not expose one.
			editingContext = (EOEditingContext)context().page().valueForKey("editingContext");
		} catch (Exception e) {
			editingContext = ERXEC.newEditingContext();
		}
	}
	return editingContext;
}

private XTContainer container;
public XTContainer container() {
	if(container==null) {
		// Binding first, then the page's container; when the page lookup throws, the site root
		// from AppSupport.Site is used.
		if(this.bindingKeys().contains("container")) {
			container = (XTContainer) this.valueForBinding("container");
		} else {
			try {
				container = (XTContainer)context().page().valueForKey("container");
			} catch (Exception e) {
				container = AppSupport.Site(editingContext());
			}
		}
	}
	return container;
}

public String titleSeparator() {
	// Defaults to "<" when unbound.
	return stringValueForBinding("titleSeparator","<");
}

private LocalizedTitle keywords;
public LocalizedTitle keywords() {
	// Walks up from container() and, for each container, tries the page, alternative and main
	// languages; the first keywords with content stop the walk. If none has content, the field
	// keeps the last value tried, which may be null or empty.
	if(keywords==null) {
		XTContainer c = container();
		while(c!=null) {
			keywords = c.keywordsForLanguage(languageCode());
			if (keywords == null || !keywords.hasContent()) {
				keywords = c.keywordsForLanguage(alternativeLanguageCode());
			}
			if (keywords == null || !keywords.hasContent()) {
				keywords = c.keywordsForLanguage(AppSupport.MainLanguageCode());
			}
			if(keywords!=null && keywords.hasContent()) break;
			c = c.container();
		}
	}
	return keywords;
}


private NSArray<XTContainer> thePathReverse;
public NSArray<XTContainer> thePathReverse() {
	if(thePathReverse==null && container()!=null) {
		// A bound "thePath" overrides the container's own path; either way the cached array holds
		// it in reverse order.
		NSArray<XTContainer> path = (NSArray<XTContainer>) this.valueForBinding("thePath");
		if(path==null) {
			path = container().thePath();
		}
		thePathReverse = ERXArrayUtilities.reverse(path);
	}
	return thePathReverse;
}


private String keywordsString;
/**
 * Starts from the attribute-encoded inherited keywords, or from "" when there are none. With
 * mergeKeywords on, the content's keywords are appended after a comma only when the string is
 * already non-empty. For example "a,b" plus "c" gives "a,b,c", and "" plus "c" gives "c".
 */
public String keywordsString() {
	if(keywordsString==null) {
		if(keywords()!=null) {
			keywordsString = keywords().theContentHTMLAttributeEncoded();
		} 
		if(keywordsString==null) keywordsString="";
		if(mergeKeywords() && container()!=null) {
			LocalizedContent content = container().content(languageCode(),alternativeLanguageCode());
			if(content!=null && content.theKeywords()!=null) {
				keywordsString += (keywordsString.length()>0?",":"")+content.theKeywords();
			}
		}
	}
	return keywordsString;
}


private String alternativeLanguageCode() {
	return XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode());
}

private String currentKey;
private String currentTitle = null;
/**
 * Takes the current container's title in the page or alternative language and reduces its HTML to
 * text with Jsoup, so "<b>Café</b>" becomes "Café". Accents are stripped only when the language
 * code is "tur", giving "Cafe". The result stays null, and is recomputed, while there is no title.
 */
public String currentTitle() {
	if(currentTitle==null && currentContainer!=null) {
			LocalizedTitle localizedTitle = currentContainer.title(languageCode(), alternativeLanguageCode());
			if(localizedTitle!=null) {
				String title = currentContainer.title(languageCode(),alternativeLanguageCode()).theContent();
				if(title!=null) {
					Document doc = Jsoup.parse(title);
					title = doc.text();
					boolean stripAccents = "tur".equals(languageCode());
					currentTitle = (stripAccents ? StringUtils.stripAccents(title) : title);
				}
			} 
		}
	return currentTitle;
}

/**
 * Reverses the container's path and joins each non-empty title, reduced to text, with the
 * separator, which defaults to "<". Titles "A" and "B" in reversed order give "A<B". Containers
 * without title content are skipped without adding a separator.
 */
static public String headTitle(XTContainer container,String languageCode, String titleSeparator) {
	if(titleSeparator==null) titleSeparator="<";
	NSArray<XTContainer> path = container.thePath().mutableClone();
	path = ERXArrayUtilities.reverse(path);
	StringBuilder headTitle = new StringBuilder();
	for(Iterator it = path.iterator();it.hasNext();) {
		XTContainer _container = (XTContainer)it.next();
		LocalizedTitle titleObject = _container.title(languageCode,XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode));
		if(titleObject!=null && titleObject.hasContent()) {
			String title = titleObject.theContent();
			if(title!=null) {
				Document doc = Jsoup.parse(title);
				title = doc.text();
				boolean stripAccents = "tur".equals(languageCode);
				title = (stripAccents ? StringUtils.stripAccents(title) : title);
			}
			if(headTitle.length()>0) headTitle.append(titleSeparator);
			headTitle.append(title);
		}
	}
	return headTitle.toString();
}

}
