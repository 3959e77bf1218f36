/*
 * Renders a container's localized text, its main content, introduction or HTML head, into the page
 * as a dynamic element. appendToResponse resolves container, language and bindings, then gets the
 * localized object through localizedContentOfType, which falls back from the requested language to
 * an alternative language and then the main language. The string comes from a static per-container
 * cache or is built: either a plain-text shortcut, or HTML whose in-app links gain lang and wosid
 * parameters. Strings are cached only when no session is kept, and CleanContentCacheForContainer
 * drops all cached strings of one container.
 */
package it.belmedor.xtro.extensions;

import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOAssociation;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOElement;
import com.webobjects.appserver.WOResponse;
import com.webobjects.appserver.WOSession;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.components.ERXDynamicElement;
import er.extensions.foundation.ERXMutableURL;

import it.belmedor.extensions.XPEncodingServices;
import it.belmedor.extensions.XPLanguageServices;
import it.belmedor.xtro.LocalizedContent;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.XtroSession;
import it.belmedor.xtro.appserver.interfaces.LocalizedContentIF;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.steam.traversing.Traversing;
import it.belmedor.xtro.utilities.XTWOAssociationHelper;
import it.belmedor.xtro.utilities.XtroProperties;

import java.net.MalformedURLException;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class XTContent extends ERXDynamicElement {

	public XTContent(String aName,
			NSDictionary<String, WOAssociation> associations,
			WOElement template) {
		super(aName, associations, template);
		// Default shortcut length comes from the LocalizedTitle property key, 31 when unset, read
		// once per element instance.
		defaultshortcutCharsCount = XtroProperties.intForKeyWithDefault("XT.DEFAULT."+LocalizedTitle.class.getSimpleName()+".shortcutCharsCount", 31);
	}
	
	public static NSMutableDictionary<Integer, NSMutableDictionary<String,String>> ContainersContentsCache() {
		return ContainersContentsCache;
	}

	/**
	 * Maps a container id to rendered strings keyed by cacheID; it is shared by all instances and
	 * threads, so every access locks on the dictionary itself.
	 */
	private static final NSMutableDictionary<Integer, NSMutableDictionary<String,String>> ContainersContentsCache=new NSMutableDictionary<Integer, NSMutableDictionary<String,String>>();
	private final Integer defaultshortcutCharsCount;

	@Override
	public void appendToResponse(WOResponse aResponse, WOContext aContext) {
		super.appendToResponse(aResponse, aContext);
        WOComponent component = aContext.component();
        LocalizedContentIF object=null;
		XTContainer container = XTWOAssociationHelper.container(aContext, associations());
        String languageCode = XTWOAssociationHelper.languageCode(aContext, associations());
        if(languageCode==null) {
           languageCode = AppSupport.MAIN_LANGUAGE_CODE;
		}
        // useAlias defaults to true, so an aliased container renders its target's content unless
        // the binding turns this off.
        Boolean useAlias = booleanValueForBinding("useAlias", true, component);        
        if(container!=null && container.aliasContainer()!=null && useAlias) {
			container = container.aliasContainer();
		}        
		String type = (String) valueForBinding("type", component);
		if(type==null) {
			type=LocalizedContent.CONTENT_KIND;
		}
		boolean escapeHTML = booleanValueForBinding("escapeHTML", false, component);
        String content = null;
        boolean isTextPlain=false;
		boolean text = booleanValueForBinding("text", false, component);
		boolean useShortcut = booleanValueForBinding("useShortcut", false, component);
		Integer shortcutCharsCount = integerValueForBinding("shortcutCharsCount", defaultshortcutCharsCount, component);
		// Each rendering variant has its own cache slot: language en, a 31-char shortcut, type T
		// and text give en.shortcut.31.T.text, while no shortcut and no text give en.full.T.
		String cacheID = languageCode+"."
				+(useShortcut?
						"shortcut."+shortcutCharsCount:
						"full")
				+"."+type
				+(text?
						".text":
						"")
				;
		
        XtroSession s = XtroSession.handler(aContext);
        // With a kept session the output carries the session id, so the cache is neither read nor
        // written and the session is fetched only in that case.
        boolean keepSession = s!=null && s.keepSession();
        WOSession session = keepSession?aContext.session():null;		
        // The object is looked up even when the cache will hit, because isTextPlain and
        // shouldActualizeContent decide the encoding applied further down.
        if(languageCode!=null && container!=null) {
        	object = localizedContentOfType(type, container, languageCode);
        	if(object!=null) {
        		isTextPlain=object.isTextPlain();
        	}
        }
        
        boolean hitContentsCache = false;
		if(!keepSession && container != null) {
			synchronized(ContainersContentsCache) {
			// A hit needs both a map for this container and a string under this cacheID.
			NSDictionary<String, String> contentCache = ContainersContentsCache.objectForKey(container.idXTContainer());
			if(contentCache != null) {
				content = contentCache.objectForKey(cacheID);
				hitContentsCache = content != null;
			}							
			}
		}
		if(content==null && object!=null) {
			// Objects that need no actualizing are emitted as stored, with no shortcut, link
			// rewriting or text extraction.
			if(object.shouldActualizeContent()) {
				if(useShortcut) {
					String v = object.theContentText();
					if(v!=null) {
						// Line breaks become spaces and any run of two or more whitespace
						// characters becomes one space before SHORTCUT_FOR_CHARS shortens the text
						// with shortcutCharsCount.
						v = v.replace("\n", " ");
						v = v.replace("\r", " ");
						v = v.replaceAll("\\s{2,}", " ");
						content= LocalizedContent.SHORTCUT_FOR_CHARS(v,shortcutCharsCount);
					} else {
						content ="";
					}
					// Shortcut text is treated as plain text so it is HTML-encoded below.
					isTextPlain=true;
				} else {
					content=object.theContent();
					if(content!=null) {
						String lang = null;
						String wosid = null;
						// The language goes into links only when it is not kept in cookies.
						if(!_storeLanguageInCookies) {
							lang=languageCode;
						}
						String appName = WOApplication.application().name();
						if(keepSession) {
						   wosid=session.sessionID();
						}
						// HTML is parsed and rewritten only when there is a language or a session
						// id to add.
						if(wosid != null || lang != null) {
							boolean hasChanges = false;
						    Document doc = Jsoup.parseBodyFragment(content);
							// Selects root-relative links containing the application's .woa path,
							// leaving external and relative links alone; lang is added only when
							// missing, while wosid is set on every match.
							final Elements hrefs = doc.select("[href^='/'][href*='" + appName + ".woa']");
							if(hrefs.size() > 0) {
								for (Element href : hrefs) {
									try {
										ERXMutableURL  url = new ERXMutableURL(href.attr("href"));
										if(lang != null && url.queryParameter("lang") == null) {
											url.setQueryParameter("lang",lang);
										}
										if(wosid != null) {
											url.setQueryParameter("wosid",wosid);
										}
										href.attr("href",url.toExternalForm());
										hasChanges=true;
									} catch (MalformedURLException e) {
										e.printStackTrace();
									}
								}
							}

							// Applies the same rewrite to src attributes pointing into this
							// application.
							final Elements srcs = doc.select("[src^='/'][src*='" + appName + ".woa']");
							if(srcs.size() > 0) {
								for (Element src : srcs) {
									try {
										ERXMutableURL  url = new ERXMutableURL(src.attr("src"));
										if(lang != null && url.queryParameter("lang") == null) {
											url.setQueryParameter("lang",lang);
										}
										if(wosid != null) {
											url.setQueryParameter("wosid",wosid);
										}
										src.attr("src",url.toExternalForm());
										hasChanges=true;
									} catch (MalformedURLException e) {
										e.printStackTrace();
									}
								}
							}
							// The fragment is serialised again only after a change, without pretty
							// printing and with line breaks removed, so untouched content keeps
							// its exact markup.
							if(hasChanges) {
								doc.outputSettings().prettyPrint(false);
						        doc.outputSettings().indentAmount(0);
								content = doc.select("body").html().replace("\n", "").replace("\r", "");
							}
						}
						// With text bound true the markup is dropped and only the fragment's
						// visible text remains.
						if(text && content != null) {
						    Document doc = Jsoup.parseBodyFragment(content);
						    content = doc.text();
						}
					}
				}
			} else {
				content=object.theContent();
			}
			
			// Only freshly built strings are stored; container is non-null here because object is
			// set only when a container exists.
			if(content!=null && !keepSession && !hitContentsCache) {
				synchronized(ContainersContentsCache) {
				NSMutableDictionary<String,String> contentCache = ContainersContentsCache.objectForKey(container.idXTContainer());				
				if(contentCache == null) {
					contentCache = new NSMutableDictionary<String,String>();
				}
				contentCache.setObjectForKey(content, cacheID);
				ContainersContentsCache.setObjectForKey(contentCache, container.idXTContainer());
				}
			}
		}
		if(content != null || object != null) {
			// Plain text and shortcuts are HTML-encoded, while HTML content is emitted as built.
			if(isTextPlain || (useShortcut && object != null && object.shouldActualizeContent())) {
				content = XPEncodingServices.encodeForHtml(content);
			}
        	// The json binding turns the result into a quoted JSON string literal.
        	if(booleanValueForBinding("json", false, component)) {
        		content = JSONObject.quote(content);
        	}
		}

		// valueWhenEmpty replaces null or empty output, including when no localized object was
		// found.
		if((content == null || content.length() == 0) && hasBinding("valueWhenEmpty")) {
			content = stringValueForBinding("valueWhenEmpty", null, component);
		}
        if (content != null) {
            // escapeHTML escapes the final string on append, on top of any encoding applied above.
            if(escapeHTML) {
				aResponse.appendContentHTMLString(content);
			} else {
	            aResponse.appendContentString(content);
			}
        }
	}
	
    
	/**
	 * Removes every cached variant for the container id; a null id does nothing.
	 */
	public static void CleanContentCacheForContainer(Integer id) {
    	if (id != null ) {
    		synchronized(ContainersContentsCache) {
        	ContainersContentsCache.removeObjectForKey(id);
    		}
        }
	}

    /**
     * Looks the type up in the alternative language when one is configured; otherwise, or when
     * that lookup returns null, it defers to mainLanguageObject. The result may still lack
     * content, which the caller checks with hasContent.
     */
    private static LocalizedContent alternativeLanguageObject(String languageCode,String type, XTContainer container) {
        LocalizedContent toReturn=null;
        if(XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode)!=null) {
			if(type != null && !type.equalsIgnoreCase(LocalizedContent.CONTENT_KIND)) {
				if(type != null && type.equalsIgnoreCase(LocalizedContent.INTRODUCTION_KIND)) {
					toReturn=container.introduction(XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode));
				} else if(type != null && type.equalsIgnoreCase(LocalizedContent.HEAD_KIND)) {
					toReturn=container.theHTMLHead(XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode));
				}			
			} else {
				toReturn=container.content(XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode));
			}
		}
        if(toReturn==null) {
        	toReturn = mainLanguageObject(type,container);
		}
        return toReturn;
	}
    
    /**
     * A null type or the content kind gives the main-language content, the introduction and head
     * kinds give their main-language objects, and any other type gives null.
     */
    private static LocalizedContent mainLanguageObject(String type, XTContainer container) {
    	if(type != null && !type.equalsIgnoreCase(LocalizedContent.CONTENT_KIND)) {
			if(type != null && type.equalsIgnoreCase(LocalizedContent.INTRODUCTION_KIND)) {
				return container.mainLanguageIntro();
			} else if(type != null && type.equalsIgnoreCase(LocalizedContent.HEAD_KIND)) {
				return container.theHTMLHead(AppSupport.MainLanguageCode());
			} 
		} else {
			return container.mainLanguageContent();
		}
    	return null;
    }
    
    /**
     * True unless XT.STORE_LANGUAGE_IN_COOKIES is set to something other than the yes flag; read
     * when each element is created.
     */
    private boolean _storeLanguageInCookies = XtroProperties.stringForKeyWithDefault("XT.STORE_LANGUAGE_IN_COOKIES", AppSupport.FLAG_YES).equalsIgnoreCase(AppSupport.FLAG_YES);

    /**
     * Resolves the object in three steps, each taken only when the previous one gave null or an
     * object without content: the requested language, the alternative language, then the main
     * language. The result may still be null or empty.
     */
    public static LocalizedContentIF localizedContentOfType(String type, XTContainer container,String languageCode) {
    	LocalizedContentIF object=null;
        boolean hitCache = false;
        // The key joins type, language and primary key with dashes, for example T-en-42 for a
        // container whose key is 42.
        String cacheKey = type+"-"+languageCode+"-"+container.primaryKey();    	
        boolean containerGlobalCaches = Traversing.enableGlobalCache() && container != null;
        Object cachedObject=null;
        // A cache hit only sets hitCache and object; the lookups below still run and replace
        // object, and hitCache only prevents a second store.
        if(containerGlobalCaches) {        
        	cachedObject = Traversing.simpleCacheStore().objectForKey(cacheKey);
        	if(cachedObject!=null) {
            	hitCache = true;
        		if(cachedObject instanceof LocalizedContent) {
            		object = (LocalizedContentIF) cachedObject;
            	} else if(cachedObject.equals(WOComponent.NullValue)){
            		object = null;
            	}
        	}
        	
        }
        
		if(type != null && type.equalsIgnoreCase(LocalizedContent.INTRODUCTION_KIND)) {
			object=container.introduction(languageCode);
		} else if(type != null && type.equalsIgnoreCase(LocalizedContent.HEAD_KIND)) {
			object=container.theHTMLHead(languageCode,true);
		} else {
			object=container.content(languageCode);
		}
		if(object == null || !object.hasContent()) {
			object=alternativeLanguageObject(languageCode,type, container);
		}
		if(object == null || !object.hasContent()) {
			object=mainLanguageObject(type, container);
		}
		// On a miss the result is stored wrapped in LocalizedContentCache, or as NullValue when
		// nothing was found, so an absent object is recorded too.
		if(containerGlobalCaches && !hitCache) {
			if(object!=null) {
				Traversing.simpleCacheStore().setObjectForKey(new LocalizedContentCache(object), cacheKey);
			} else {
				Traversing.simpleCacheStore().setObjectForKey(WOComponent.NullValue, cacheKey);
			}
		}
		return object;
    }
}
