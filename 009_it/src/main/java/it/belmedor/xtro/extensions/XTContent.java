/*
 * Renders one localized text of a container (content, introduction or HTML head) as a WebObjects
 * component, reading its settings lazily from bindings or the parent component and memoizing them
 * in fields that reset() clears. currentLanguageObject() picks the text for the requested language
 * and falls back to an alternative and then the main language. theContentFiltered() then shortens
 * or rewrites that text and stores it in a static per-container cache. theContent() encodes the
 * result for HTML or JSON. isEditable() lets editor users change the text by registering it in the
 * session under tokenID().
 */
package it.belmedor.xtro.extensions;

import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.appserver.ERXApplication;

import it.belmedor.extensions.XPEncodingServices;
import it.belmedor.xtro.LocalizedContent;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.XTSession;
import it.belmedor.xtro.appserver.interfaces.XTBasicInterface;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XTDAUtils;

import org.json.JSONObject;

/**
 * Bindings are pulled on demand by each accessor, because synchronizeVariablesWithBindings()
 * returns false, so nothing is pushed into these fields automatically.
 */
public class XTContent extends WOComponent {
	
	/**
	 * Memoized output of theContentFiltered(); null means it has not been computed yet.
	 * isTextPlain tells theContent() whether that output must still be HTML-encoded.
	 */
	private String _theContentFiltered = null;
	private boolean isTextPlain = false;
	private Boolean _displayElement = null;
	private Boolean _useShortcut = null;
	private Boolean _escapeHTML = null;
	private String _valueWhenEmpty = null;
	private String _languageCode = null;
	private String _type = null;
	private XTContainer _container = null;
	private Integer _shortcutCharsCount = null;
	
	private Boolean _useInlineTemplate;
	
	/**
	 * Shared by all instances and threads: the outer key is the container id, the inner key is
	 * cacheID(). Every read and write synchronizes on this dictionary, and entries leave it only
	 * through CleanContentCacheForContainer.
	 */
	private static final NSMutableDictionary<Integer, NSMutableDictionary<String, String>> ContainersContentsCache = 
		new NSMutableDictionary<Integer, NSMutableDictionary<String,String>>();
		private String _cacheID;
	
	public String cacheID(){
		
		if(_cacheID==null) {
			// The key holds every setting that changes the output, so variants of one container
			// don't overwrite each other: language "it", shortcut on with 31 chars and text on
			// gives "it.shortcut.31.<type>.text"; shortcut and text off give "it.full.<type>".
			_cacheID = languageCode() + "." + (useShortcut()?"shortcut."+this.shortcutCharsCount():"full") + "." + type()+(text()?".text":"");
			
		}
		return _cacheID;
	}
	
	private String _tokenID;
	public String tokenID(){
		// Adds the container id so the token is unique across containers; it stays null while
		// there is no container, and isEditable() uses it as the session key.
		if (_tokenID==null && containerToUse()!=null) {
			_tokenID = cacheID()+ "." +containerToUse().idXTContainer();
		}		
		return _tokenID;
	}
	
	/**
	 * Drops every cached variant of one container at once, so the next render rebuilds it; a null
	 * id is ignored.
	 */
	public static void CleanContentCacheForContainer(Integer idXTContainer) {
		if (idXTContainer!=null) {
			synchronized (ContainersContentsCache) {
				ContainersContentsCache.removeObjectForKey(idXTContainer);
			}
		}
	}
	
	public XTContent(WOContext context) {
		super(context);
	}
	
	@Override
	public void reset() {
		
		// Clears every memoized value so a reused instance reads its bindings again on the next
		// render instead of showing the previous element's data.
		super.reset();

		_tokenID = null;
		object = null;
		isTextPlain = false;
		_theContentFiltered = null;
		_escapeHTML = null;
		_languageCode = null;
		_valueWhenEmpty = null;
		_useShortcut = null;
		_type = null;
		_useInlineTemplate = null;
		_container = null;
		_languageCode = null;
		_displayElement = null;
		_shortcutCharsCount = null;
		_useAlias = null;
		_cacheID = null;

		_isEditable = null;
		
		_useContentCache=null;
		
		_stateless = null;
		
		_alphanumericID = null;
		
	}

	private Boolean _useAlias;

	public boolean useAlias(){
		if(_useAlias==null) {
			// Defaults to true when the binding is absent.
			_useAlias = (Boolean) valueForBooleanBinding("useAlias", true);
		}
		return _useAlias;
	}
	public void setUseAlias(Boolean value){
		_useAlias = value;
	}

	public XTContainer containerToUse() {
		// When the container has an alias, content, cache keys and ids come from the alias
		// instead.
		if (container()!=null 
				&& container().aliasContainer()!=null) 
		{
			return container().aliasContainer();
		} else {
			return container();
		}
		
	}

	public Integer shortcutCharsCount() {
		// Looks for the value in this order: binding, then the "...shortcutCharsCount" system
		// property, then the "...shortcutChars" property with default "31". A missing or
		// non-numeric property throws inside new Integer and is swallowed, so the lookup moves to
		// the next source; with neither property set the result is 31.
		if (_shortcutCharsCount==null) {
			_shortcutCharsCount = (Integer)valueForBinding("shortcutCharsCount");
		}
		if (_shortcutCharsCount==null) {
			try{
				_shortcutCharsCount = new Integer(
						System.getProperty(
								"XT.DEFAULT."+LocalizedContent.class.getSimpleName()+".shortcutCharsCount"));
			}catch (Exception e) {
				
			}
		}
		if (_shortcutCharsCount==null) {
			try{
				_shortcutCharsCount = new Integer(
						System.getProperty(
								"XT.DEFAULT."+LocalizedContent.class.getSimpleName()+".shortcutChars","31"));
			}catch (Exception e) {
				
			}
		}
		return _shortcutCharsCount;
	}

	public void setShortcutCharsCount(Integer _shortcutCharsCount) {
		this._shortcutCharsCount = _shortcutCharsCount;
	}

	protected Boolean _stateless = null;
	
	public boolean isStateless() {
		if (_stateless == null) {
			// Defaults to true when the binding is absent.
			_stateless  = valueForBooleanBinding("stateless",true);
		}
		return _stateless;
	}
	
	public boolean synchronizeVariablesWithBindings() {
		return false;
	}

	public XTContainer container() {
		if (_container == null) {
			// The parent's container is inherited only when no "container" binding exists at all;
			// a binding that evaluates to null keeps the value null.
			_container = (XTContainer) valueForBinding("container");
			if (_container == null && parent()instanceof XTBasicInterface && 
					!bindingKeys().contains("container")) {
				_container = ((XTBasicInterface)parent()).container();
			}
		}
		return _container;
	}

	public void setContainer(XTContainer container) {
		_container = container;
	}

	public String type() {
		if (_type == null) {
			_type = (String) valueForBinding("type");
			
		}
		if (_type == null) {
			// Unbound type means ordinary content.
			_type = LocalizedContent.CONTENT_KIND;
		}
		return _type;
	}

	public void setType(String type) {
		_type = type;
	}

	public String languageCode() {
		if (_languageCode == null) {
			_languageCode = (String) valueForBinding("languageCode");
			// Uses the same inheritance rule as container(), and falls back to the application's
			// main language last.
			if (_languageCode == null && parent()instanceof XTBasicInterface && 
					!bindingKeys().contains("languageCode")) {
				_languageCode =((XTBasicInterface)parent()).languageCode();
			}
		}
		if (_languageCode == null) {
			_languageCode = XTApplication.MAIN_LANGUAGE_CODE;
		}
		return _languageCode;
	}

	public void setLanguageCode(String languageCode) {
		_languageCode = languageCode;
	}

	public String valueWhenEmpty() {
		if (_valueWhenEmpty == null) {
			_valueWhenEmpty = (String) valueForBinding("valueWhenEmpty");
		}
		if (_valueWhenEmpty == null) {
			// The empty string is the default, so callers never get null from this getter.
			_valueWhenEmpty = "";
		}
		return _valueWhenEmpty;
	}

	public void setValueWhenEmpty(String valueWhenEmpty) {
		_valueWhenEmpty = valueWhenEmpty;
	}

	public boolean escapeHTML() {
		if (_escapeHTML == null) {
			_escapeHTML = (Boolean) valueForBinding("escapeHTML");
		}
		if (_escapeHTML == null) {
			// escapeHTML, useShortcut and displayElement all default to false when unbound.
			_escapeHTML = false;
		}
		return _escapeHTML;
	}

	public void setEscapeHTML(Boolean escapeHTML) {
		_escapeHTML = escapeHTML;
	}

	public boolean useShortcut() {
		if (_useShortcut == null) {
			_useShortcut = (Boolean) valueForBinding("useShortcut");
		}
		if (_useShortcut == null) {
			_useShortcut = false;
		}
		return _useShortcut;
	}

	public void setUseShortcut(Boolean useShortcut) {
		_useShortcut = useShortcut;
	}

	public boolean displayElement() {
		if (_displayElement == null) {
			_displayElement = (Boolean) valueForBinding("displayElement");
		}
		if (_displayElement == null) {
			_displayElement = false;
		}
		return _displayElement;
	}

	public void setDisplayElement(Boolean displayElement) {
		_displayElement = displayElement;
	}

	@Override
	public XTSession session() {
		return (XTSession)super.session();
	}

	public boolean text() {
		// Not memoized: the binding is read again on every call.
		boolean val = (boolean) valueForBooleanBinding("text", false);
		return val;
	}
	
	private Boolean _useContentCache=null;
	
	/**
	 * Caching applies only when no session ID can end up in the links: there is no session, or it
	 * neither keeps it nor stores it in URLs. Caching must also be enabled or the app in development mode.
	 */
	public boolean useContentCache(){
		// Memoized for the instance. The session condition is the exact negation of the one that
		// adds wosid to links in theContentFiltered(), so cached text never carries a session id.
		if(_useContentCache==null){
			_useContentCache = 
			(!hasSession() || 
			(!session().keepSession() && !session().storesIDsInURLs()))
			
			&&
			
			(WOApplication.application().isCachingEnabled()||
			((XTApplication)application()).isDevelopmentMode());
		}
		return _useContentCache;
	}

	/**
	 * Read once per instance; any value other than the yes flag (case-insensitive) makes links get
	 * a "lang=" parameter.
	 */
	private boolean _storeLanguageInCookies = 
		System.getProperty("XT.STORE_LANGUAGE_IN_COOKIES",AppSupport.FLAG_YES)
			.equalsIgnoreCase(AppSupport.FLAG_YES);

	private String theContentFiltered() {

		// A cache hit still resolves currentLanguageObject() so isTextPlain matches the cached
		// content.
		if (_theContentFiltered==null && useContentCache() && containerToUse()!=null) {
			synchronized (ContainersContentsCache) {
				NSDictionary<String, String> contentCache = 
					ContainersContentsCache.objectForKey(containerToUse().idXTContainer());
				
				if (contentCache!=null) {
					_theContentFiltered = contentCache.objectForKey(cacheID());
				}
			}
			// On a cache hit in shortcut mode, sets isTextPlain as the miss path would, so
			// theContent() encodes the cached text the same way.
			if (_theContentFiltered!=null) {
				if (currentLanguageObject()!=null && useShortcut() && currentLanguageObject().shouldActualizeContent()) {
					isTextPlain = true;
				}
				return _theContentFiltered;
			}
		}
		if (_theContentFiltered == null &&
				currentLanguageObject()!=null) {
			if (currentLanguageObject().shouldActualizeContent()) {
				if (useShortcut()) {
					// Newlines become spaces and runs of whitespace collapse to one before
					// cutting: "a\n\nb" becomes "a  b" and then "a b", which is then cut to
					// shortcutCharsCount() characters.
					String v = currentLanguageObject().theContentText();
					if(v!=null){							
						v=v.replace("\n"," ");
						v=v.replace("\r"," ");
						v=v.replaceAll("\\s{2,}"," ");
						_theContentFiltered = LocalizedContent.SHORTCUT_FOR_CHARS(v, shortcutCharsCount());						

					} else {
						// An empty string rather than null, so the result is cached and not
						// rebuilt on every render.
						_theContentFiltered = "";
					}
					isTextPlain = true;
				} else {
					_theContentFiltered = currentLanguageObject().theContent();
					if(_theContentFiltered!=null) {
						String endPart = "";
						
						if (!_storeLanguageInCookies) {
							endPart += "lang=" + languageCode();
						}
						if (hasSession() && 
								(session().keepSession() || session().storesIDsInURLs())) 
						{
							// The separator is added only when "lang=" is already present: with
							// cookies off and session ids in URLs the result is
							// "lang=it&amp;wosid=<id>".
							endPart += ((endPart!=null && endPart.length()>0)?"&amp;":"");
							endPart += "wosid=" +session().sessionID();
						}
						String appName = WOApplication.application().name();
						// The "/<prefix>/WebObjects/<app>.woa/" part of matching links is replaced
						// by XT.ADAPTOR_URL (default "/Apps/WebObjects/") plus the app name.
						String adaptorURL = System.getProperty("XT.ADAPTOR_URL", "/Apps/WebObjects/")+WOApplication.application().name();
						// append the language and session parameters to the links pointing to this application
						if (endPart.length()>0) {
							// The first pattern requires the closing quote right after the query,
							// so links with a fragment are left for the second pattern. Example
							// with endPart "lang=it": href="/x/WebObjects/App.woa/wa/page?id=5"
							// becomes href="/Apps/WebObjects/App.woa/wa/page?id=5&amp;lang=it".
							_theContentFiltered = 
								_theContentFiltered.replaceAll("href=\"/([^/]+)/WebObjects/"+appName+"\\.woa/([0-9/]*)wa/([^\\?]*)\\?([^\"#>]+)\"", 
										"href=\""+adaptorURL+".woa/$2wa/$3?$4&amp;"+endPart+"\"");
							_theContentFiltered = 
								_theContentFiltered.replaceAll("href=\"/([^/]+)/WebObjects/"+appName+"\\.woa/([0-9/]*)wa/([^\\?]*)\\?([^\"#>]+)#([^\"]+)\"", 
									"href=\""+adaptorURL+".woa/$2wa/$3?$4&amp;"+endPart+"#$5\"");
							
								// Links without a query get "?" plus endPart. Already rewritten
								// links contain "?", so they don't match again.
								_theContentFiltered = 
								_theContentFiltered.replaceAll("href=\"/([^/]+)/WebObjects/"+appName+"\\.woa/([0-9/]*)wa/([^\"\\?]+)\"", 
										"href=\""+adaptorURL+".woa/$2wa/$3?"+endPart+"\"");
								// Resource src attributes get the same treatment, with and without
								// an existing query.
								_theContentFiltered = 
								_theContentFiltered.replaceAll("src=\"/([^/]+)/WebObjects/"+appName+"\\.woa/([0-9/]*)wa/([^\\?]*)\\?([^\"]+)\"", 
										"src=\""+adaptorURL+".woa/$2wa/$3?$4&amp;"+endPart+"\"");
							_theContentFiltered = 
								_theContentFiltered.replaceAll("src=\"/([^/]+)/WebObjects/"+appName+"\\.woa/([0-9/]*)wa/([^\"\\?]+)\"", 
										"src=\""+adaptorURL+".woa/$2wa/$3?"+endPart+"\"");
						}
						// strip formatting markup, images and scripts for plain-text output
						if(text() && _theContentFiltered!=null) {
							_theContentFiltered=_theContentFiltered.replaceAll("<font[^>]+>", "");
							_theContentFiltered=_theContentFiltered.replaceAll("</font>", "");
							_theContentFiltered=_theContentFiltered.replaceAll("<span[^>]+>", "");
							_theContentFiltered=_theContentFiltered.replaceAll("</span>", "");						
							_theContentFiltered=_theContentFiltered.replaceAll("<p[^>]+>", "");
							_theContentFiltered=_theContentFiltered.replaceAll("<p[^>]?>", "");
							// Closing p and div tags become line breaks so paragraph breaks
							// survive the tag stripping. Script and style blocks are wrapped in
							// HTML comments rather than deleted.
							_theContentFiltered=_theContentFiltered.replaceAll("</p>", "<br />");
							_theContentFiltered=_theContentFiltered.replaceAll("<div[^>]+>", "");
							_theContentFiltered=_theContentFiltered.replaceAll("<div[^>]?>", "");
							_theContentFiltered=_theContentFiltered.replaceAll("</div>", "<br />");					
							_theContentFiltered=_theContentFiltered.replaceAll("<[/]?img[^>]+[/]?>", "");
							_theContentFiltered=_theContentFiltered.replaceAll("<script", "<\\!-- <script");
							_theContentFiltered=_theContentFiltered.replaceAll("<style", "<\\!-- <style");
							_theContentFiltered=_theContentFiltered.replaceAll("</script>", "</script> -->");
							_theContentFiltered=_theContentFiltered.replaceAll("</style>", "</style> -->");
							_theContentFiltered=_theContentFiltered.replaceAll("[\\n\\r]+", " ");
							_theContentFiltered=_theContentFiltered.replaceAll("\\s{2,}", " ");
						}
					}
					
					}
			} else {
				// Text that needs no actualizing is used exactly as stored, with no shortcut, link
				// or plain-text processing.
				_theContentFiltered = currentLanguageObject().theContent();
			}
			// Null results are not cached, so they are resolved again on every render. The inner
			// dictionary is created on first use and written back under the container id.
			if (_theContentFiltered!=null && useContentCache()) {
				synchronized (ContainersContentsCache) {
				NSMutableDictionary<String, String> contentCache = 
					ContainersContentsCache.objectForKey(containerToUse().idXTContainer());
				
				if (contentCache==null) {
					contentCache = new NSMutableDictionary<String, String>();
				
				}
				if (contentCache != null) {
					contentCache.setObjectForKey(_theContentFiltered, cacheID());
				}
				ContainersContentsCache.setObjectForKey(contentCache, containerToUse().idXTContainer());
				}
			}
		}
		
		return _theContentFiltered;
	}
	
	public String theContent() {
		String content = null;
		// Must run before isTextPlain is read, because resolving the content is what sets that
		// flag.
		String filtered = theContentFiltered();
		if (isTextPlain) {
			content = XPEncodingServices.encodeForHtml(filtered);
		} else {
			content = filtered;			
		}		
		
		// JSON quoting is applied after HTML encoding, so JSON output carries the encoded text.
		if ((boolean)valueForBooleanBinding("json", false)) {
			content = JSONObject.quote(content);
		}
		
		return content;
	}

	private LocalizedContent object = null;

	public LocalizedContent currentLanguageObject() {
		// Resolves once per instance while the field is null. Order of choice: requested language,
		// then the alternative language, then the main language; a candidate without content is
		// replaced by the next one. The head kind is looked up on container() rather than
		// containerToUse().
		if (this.languageCode() != null && this.containerToUse() != null && object == null) {
			if (type() != null && type().equalsIgnoreCase(LocalizedContent.INTRODUCTION_KIND)) {
				object = (LocalizedContent) containerToUse().introduction(this.languageCode());
			} else if (type() != null && type().equalsIgnoreCase(LocalizedContent.HEAD_KIND)) {
				object = (LocalizedContent) container().theHTMLHead(this.languageCode(), true);
			} else {
				object = (LocalizedContent) containerToUse().content(this.languageCode());
			}
			if (object == null || !object.hasContent()) {
				object = alternativeLanguageObject();
			}
			if (object == null ||!object.hasContent()) {
				object = mainLanguageObject();
			}
			if (object!=null) {
				// isTextPlain follows the chosen text, which may be a fallback language.
				isTextPlain = object.isTextPlain();
			}
		}
		return object;
	}
	
	protected LocalizedContent alternativeLanguageObject(){
		
		LocalizedContent toReturn=null;
		
		// With no alternative language configured, or a type that is none of the three kinds, this
		// returns the main-language text. It does not check hasContent() itself.
		if(XTApplication.ALTERNATIVE_LANGUAGE_CODE!=null){
			if (type() != null && !type().equalsIgnoreCase(LocalizedContent.CONTENT_KIND)) {
				
				if (type() != null && type().equalsIgnoreCase(LocalizedContent.INTRODUCTION_KIND)) {
					toReturn = containerToUse().introduction(XTApplication.ALTERNATIVE_LANGUAGE_CODE);
				} else if (type() != null && type().equalsIgnoreCase(LocalizedContent.HEAD_KIND)) {
					toReturn = containerToUse().theHTMLHead(XTApplication.ALTERNATIVE_LANGUAGE_CODE);
				}
				
			} else {
				toReturn = containerToUse().content(XTApplication.ALTERNATIVE_LANGUAGE_CODE);
			}
		}
		if(toReturn==null){
			toReturn = mainLanguageObject();
		}
		
		return toReturn;
	}
	
	protected LocalizedContent mainLanguageObject(){
		
		// Any type other than content, introduction or head returns null.
		if (type() != null && !type().equalsIgnoreCase(LocalizedContent.CONTENT_KIND)) {
			
			if (type() != null && type().equalsIgnoreCase(LocalizedContent.INTRODUCTION_KIND)) {
				return containerToUse().mainLanguageIntro();
			} else if (type() != null && type().equalsIgnoreCase(LocalizedContent.HEAD_KIND)) {
				return containerToUse().theHTMLHead(XTApplication.MainLanguageCode());
			}
			return null;
		} else {
			return containerToUse().mainLanguageContent();
		}
		
	}

	private Boolean _isEditable;
	public boolean isEditable() {
		if (_isEditable == null) {
			
			// Head text, plain-text output and shortcuts are never editable.
			if (type() != null && type().equalsIgnoreCase(LocalizedContent.HEAD_KIND)) {
				_isEditable = false;
				return _isEditable;
			}
			if (text()) {
				_isEditable = false;
				return _isEditable;
			}
			if (useShortcut()) {
				_isEditable = false;
				return _isEditable;
			}
			if (_isEditable == null) {
				_isEditable = (Boolean) valueForBinding("isEditable");
			}
			if (_isEditable == null) {
				// Without an isEditable binding, the "edit" form value of the current request
				// decides.
				_isEditable = XTDAUtils.BooleanFormValueForKey("edit",context().request());
			}
			if (_isEditable != null && _isEditable && (hasSession() || ((ERXApplication)application()).isDevelopmentMode())) {
				// The admin user takes precedence over the end user. In development mode editing
				// is allowed without an editor user.
				XTUser user = (session().adminUser()!=null?session().adminUser():session().endUser());
				_isEditable = (user!=null && user.isEditorUser()) || ((ERXApplication)application()).isDevelopmentMode();

				if (_isEditable) {
					// Registers the resolved text in the session under tokenID(), so a later
					// request can find which text this element shows.
					session().editableContents.setObjectForKey(
							currentLanguageObject(), 
							this.tokenID());
				}
			} else {
				_isEditable = false;
				return _isEditable;
			}
		}
		return _isEditable;
	}

	

	private String _alphanumericID;
	
	public String alphanumericID() {
		if (_alphanumericID==null) {
			// Result is "<container alphanumericID>-<type>" and is memoized. A null
			// containerToUse() raises a NullPointerException here.
			_alphanumericID = containerToUse().alphanumericID()+"-"+type();
		}
		return _alphanumericID;
	}
	
}
