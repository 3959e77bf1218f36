/*
 * Renders one localized title, subtitle or keywords text as a stateless WebObjects component.
 * currentLanguageObject() finds the LocalizedTitle from the bindings. It tries a metadata model
 * first (from the metadata binding, or fetched by metadataKey and preset), then a preset, then a
 * container or its alias, falling back from the requested language to the alternative and then the
 * main language. theContent() link-filters, escapes, shortens and case-changes that record's text
 * for its target (HTML attribute, JavaScript or HTML). Each binding is read lazily into a nullable
 * field, and reset() clears them so a reused instance resolves everything again. Image sizes are
 * cached in a static dictionary shared by all instances, and fontFactoryURL() builds a
 * font-rendering service address from style bindings and the rendered text.
 */
package it.belmedor.xtro.extensions;

import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver._private.WOImageInfo;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.components.ERXStatelessComponent;
import er.extensions.foundation.ERXStringUtilities;

import it.belmedor.extensions.XPEncodingServices;
import it.belmedor.xtro.LocalizedContent;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTMetaData;
import it.belmedor.xtro.XTMetaDataModel;
import it.belmedor.xtro.XTMetaDataPreset;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.admin.XTEditingComponent;
import it.belmedor.xtro.appserver.interfaces.XTBasicInterface;
import it.belmedor.xtro.utilities.XTImageInfo;

import java.net.URL;
import java.net.URLEncoder;

public class XTTitle extends ERXStatelessComponent {

	/**
	 * The resolved localized record. currentLanguageObject() fills it and reset() clears it; while
	 * it is null, lookups are repeated on every call.
	 */
	private LocalizedTitle object;

	/**
	 * The rendered text. Once it is non-null, theContent() returns it as is, so escaping and case
	 * changes happen only once between resets.
	 */
	private String theContent;

	public XTTitle(WOContext context) {
		super(context);
	}

	/**
	 * For this and the other Boolean fields below, null means the binding has not been read yet;
	 * the accessors replace null with a concrete default.
	 */
	private Boolean isForAttribute = null;
	
	private Boolean isForJavascript = null;
	
	private Boolean isForHtml = null;
	
	
	private XTContainer container;
	
	private String type;
	
	private String languageCode;
	
	private String valueWhenEmpty;
	
	private Boolean escapeHTML = null;
	
	private Boolean useShortcut = null;
	
	private Boolean displayElement = null;
	
	private Integer shortcutCharsCount;
	
	private Boolean useAlias;
	
	public XTMetaData metadata;
	
	private EOEditingContext editingContext;
	
	private XTMetaDataPreset metadataPreset;
	
	private XTMetaDataModel model;

	private String elementName;
	
	private String titleWidth;
	
	private String titleHeight;
	
	/**
	 * Shared by every instance in the application and keyed by the localized title's id. reset()
	 * leaves it alone, so measured sizes persist for the life of the process.
	 */
	private static NSMutableDictionary<Integer,XTImageInfo> ImageInfoForTitle;
	
	private String fontFactoryURL;
	
	/**
	 * The parameter shadows the field, and content is loaded only when null is passed in. When
	 * language or session id storage in cookies is on and a session exists, each href to the app's
	 * view direct action gets lang and wosid appended. Example, with the default adaptor prefix,
	 * app Foo, language en and session S: href="/Apps/WebObjects/Foo.woa/wa/view/42?x=1" becomes
	 * href="/Apps/WebObjects/Foo.woa/wa/view/42?x=1&lang=en&wosid=S". Group 1 needs at least one
	 * non-'?' character right after "view".
	 */
	private String filterContent(String theContent) {
		if (theContent == null && currentLanguageObject() != null) {
			theContent = currentLanguageObject().theContent();
			if (theContent != null && (XTApplication.StoreLanguageInCookies() || XTApplication.STORE_SESSION_ID_IN_COOKIES ) && hasSession()) {
				theContent = theContent.replaceAll(
						"href=\"" + System.getProperty("XT.ADAPTOR_URL", "/Apps/WebObjects/") + WOApplication.application().name() + ".woa" + "/wa/view([^\\?]+)([^\"]+)",
						"href=\"" + System.getProperty("XT.ADAPTOR_URL", "/Apps/WebObjects/") + WOApplication.application().name() + ".woa" + "/wa/view$1$2" + 
							"&lang=" + languageCode()
							 + "&wosid=" + session().sessionID()
							);
			}
		}
		return theContent;
	}
	
	/**
	 * The number of chars displayed in the shortcut
	 * @return the chars count
	 */
	public Integer shortcutCharsCount() {
		// Lookup order: the shortcutCharsCount binding, cast directly so it must hold an Integer;
		// then the system property XT.DEFAULT.LocalizedTitle.shortcutCharsCount; then
		// XT.DEFAULT.LocalizedTitle.shortcutChars, defaulting to 31. A non-numeric property is
		// swallowed and the next step runs; if the last one is non-numeric, the result stays null.
		if (shortcutCharsCount == null)
			shortcutCharsCount = (Integer) valueForBinding("shortcutCharsCount");
		if (shortcutCharsCount == null)
			try {
				shortcutCharsCount = new Integer(System.getProperty("XT.DEFAULT." + LocalizedTitle.class.getSimpleName() + ".shortcutCharsCount"));
			} catch (Exception e) {}
		if (shortcutCharsCount == null)
			try {
				shortcutCharsCount = new Integer(System.getProperty("XT.DEFAULT." + LocalizedTitle.class.getSimpleName() + ".shortcutChars", "31"));
			} catch (Exception e) {}
		return shortcutCharsCount;
	}

	public void setShortcutCharsCount(Integer count) {
		shortcutCharsCount = count;
	}
	
	/**
	 * Defaults to true when the binding is absent, so an alias container is preferred unless the
	 * caller turns it off.
	 */
	public boolean useAlias() {
		if (useAlias == null) {
			useAlias = booleanValueForBinding("useAlias", true);
		}
		return useAlias;
	}

	public void setUseAlias(Boolean useAlias) {
		this.useAlias = useAlias;
	}
	
	/**
	 * Expects container() to be non-null. The alias replaces the container only when one exists
	 * and useAlias() is true.
	 */
	public XTContainer containerToUse() {
		if (container().aliasContainer() != null && useAlias()) {
			return container().aliasContainer();
		}
		return container();
	}
	
	/**
	 * lowerCase is applied before upperCase, so when both are bound the text ends up upper case.
	 * Updates the field as well as returning it.
	 */
	private String postProcessContent() {
		if (theContent != null) {
			if (booleanValueForBinding("lowerCase", false)) {
				theContent = theContent.toLowerCase();
			}
			if (booleanValueForBinding("upperCase", false)) {
				theContent = theContent.toUpperCase();
			}
		}
		return theContent;
	}
	
	/**
	 * The local escapeHTML reads the binding with a default of true. It is separate from the
	 * escapeHTML() accessor, which defaults to false.
	 */
	public String theContent() {
		if (theContent == null && currentLanguageObject() != null) {
			boolean textOnly = booleanValueForBinding("text", false);
			boolean escapeHTML = booleanValueForBinding("escapeHTML", true); 
			if (escapeHTML) {
				// The shortcut path bypasses filterContent, so links in it are
				// not rewritten.
				if (useShortcut()) {
					 theContent = currentLanguageObject().theContentShortcut();
					 // The full content and shortcutCharsCount() are passed to SHORTCUT_FOR_CHARS,
					 // so the shortened text comes from that call.
					 theContent = LocalizedContent.SHORTCUT_FOR_CHARS(currentLanguageObject().theContent(), shortcutCharsCount());
					 // Target precedence matches the non-shortcut branches: attribute first, then
					 // JavaScript, otherwise HTML.
					 theContent = isForAttribute() ? XPEncodingServices.encodeForHtmlAttribute(theContent) : isForJavascript() ? XPEncodingServices.encodeForJavaScript(theContent) : XPEncodingServices.encodeForHtml(theContent);
					 return postProcessContent();
				} else if (isForAttribute()) {
					theContent = XPEncodingServices.encodeForHtmlAttribute(filterContent(theContent));
					return postProcessContent();
				} else if (isForJavascript()) {
					theContent = XPEncodingServices.encodeForJavaScript(filterContent(theContent));
					return postProcessContent();
				} else {
					theContent = filterContent(theContent);
					// The text binding is honoured only on the plain HTML path: markup is stripped
					// by innerText before encoding. The attribute and JavaScript paths ignore it.
					if (textOnly) {
						theContent = LocalizedContent.innerText(theContent);
					}
					theContent = XPEncodingServices.encodeForHtml(theContent);
				}
			} else {
				// With escaping turned off, content is only link-filtered and goes out as raw
				// markup.
				theContent = filterContent(theContent);
			}
			// The return value is not needed here because postProcessContent writes the field that
			// is returned next.
			postProcessContent();
		}
		return theContent;
	}

	/**
	 * The wrapping element is shown only for HTML output when displayElement is true and there is
	 * no localized record or the record names a tag element.
	 */
	public boolean hideElement() {
		if (!isForAttribute() && !isForJavascript() && displayElement() && (currentLanguageObject() == null || currentLanguageObject().tagElement() != null)) {
			return false;
		}
		return true;
	}
	
	public XTMetaData metadata() {
		if (metadata == null) {
			metadata = (XTMetaData) valueForBinding("metadata");
		}
		return metadata;
	}
	
	/**
	 * The parent's container is used only when neither a container nor a metadataPreset binding is
	 * declared, so an explicitly bound null stays null.
	 */
	public XTContainer container() {
		if (container == null) {
			container = (XTContainer) valueForBinding("container");
			if (container == null && parent() instanceof XTBasicInterface && !bindingKeys().contains("container") && !bindingKeys().contains("metadataPreset")) {
				container = ((XTBasicInterface)parent()).container();
			}
		}
		return container;
	}

	public void setContainer(XTContainer value) {
		container = value;
	}
	
	/**
	 * Defaults to TITLE_KIND. In the lookups below, any value other than the subtitle or keywords
	 * kind (compared case-insensitively) selects the title.
	 */
	public String type() {
		if (type == null) {
			type = (String) valueForBinding("type");
		}
		if (type == null) {
			type = LocalizedTitle.TITLE_KIND;
		}
		return type;
	}

	public void setType(String value) {
		type = value;
	}
	
	
	/**
	 * Order: the binding; then the parent's language, but only if the binding is not declared;
	 * then MAIN_LANGUAGE_CODE.
	 */
	public String languageCode() {
		if (languageCode == null) {
			languageCode = (String) valueForBinding("languageCode");
			if (languageCode == null && parent() instanceof XTBasicInterface && !bindingKeys().contains("languageCode")) {
				languageCode = ((XTBasicInterface)parent()).languageCode();
			}
		}
		if (languageCode == null) {
			languageCode = XTApplication.MAIN_LANGUAGE_CODE;
		}
		return languageCode;
	}

	public void setLanguageCode(String value) {
		languageCode = value;
	}
	
	/**
	 * Defaults to the empty string so callers never receive null.
	 */
	public String valueWhenEmpty() {
		if (valueWhenEmpty == null) {
			valueWhenEmpty = (String) valueForBinding("valueWhenEmpty");
		}
		if (valueWhenEmpty == null) {
			valueWhenEmpty = "";
		}
		return valueWhenEmpty;
	}

	public void setValueWhenEmpty(String value) {
		valueWhenEmpty = value;
	}
	
		
	/**
	 * Defaults to false when the binding is unset. theContent() does not call this accessor.
	 */
	public boolean escapeHTML() {
		if (escapeHTML == null) {
			escapeHTML = (Boolean) valueForBinding("escapeHTML");
		}
		if (escapeHTML == null) {
			escapeHTML = false;
		}
		return escapeHTML;
	}

	public void setEscapeHTML(Boolean value) {
		escapeHTML = value;
	}
	
	public boolean useShortcut() {
		if (useShortcut == null) {
			useShortcut = (Boolean) valueForBinding("useShortcut");
		}
		if (useShortcut == null) {
			useShortcut = false;
		}
		return useShortcut;
	}

	public void setUseShortcut(Boolean value) {
		useShortcut = value;
	}
	
	public boolean displayElement() {
		if (displayElement == null) {
			displayElement = (Boolean) valueForBinding("displayElement");
		}
		if (displayElement == null) {
			displayElement = false;
		}
		return displayElement;
	}

	public void setDisplayElement(Boolean value) {
		displayElement = value;
	}
	
	/**
	 * Tried in order: the binding; the page's editingContext key, skipped when this component is
	 * itself the page, with any lookup exception swallowed; the parent as XTBasicInterface; the
	 * parent as XTEditingComponent. The result can still be null.
	 */
	public EOEditingContext getEditingContext() {
		if (editingContext == null) {
			editingContext = (EOEditingContext) valueForBinding("editingContext");
		}
		if (editingContext == null) {
			if (! _isPage()) {
				try {
					editingContext = (EOEditingContext) context().page().valueForKey("editingContext");
				}
				catch (Exception e) {}
			}
		}
		if (editingContext == null && parent() instanceof XTBasicInterface) {
			editingContext = ((XTBasicInterface) parent()).editingContext();
		}
		if (editingContext == null && parent() instanceof XTEditingComponent) {
			editingContext = ((XTEditingComponent) parent()).getEditingContext();
		}
		return editingContext;
	}
	
	public XTMetaDataPreset metadataPreset() {
		if (metadataPreset == null) {
			metadataPreset = (XTMetaDataPreset) valueForBinding("metadataPreset");
		}
		return metadataPreset;
	}
	
	/**
	 * Prefers the metadata binding's model. Otherwise it fetches one by the metadataKey binding,
	 * also matching the preset when one is bound; no fetch happens without metadataKey. A failed
	 * fetch is printed and leaves model null, so each later call tries again.
	 */
	public XTMetaDataModel model() {
		if (model == null && metadata() != null) {
			model = metadata().model();
			if (model != null) {
				return model;
			}
		}
		if (model == null) {
			XTMetaDataPreset preset = metadataPreset();
			String theKey = (String) valueForBinding("metadataKey");
			if (theKey != null) {
				NSMutableDictionary<String, Object> values = new NSMutableDictionary<String, Object>();
				if (preset != null) {
					values.setObjectForKey(preset, XTMetaDataModel.META_DATA_PRESET_KEY);
				}
				values.setObjectForKey(theKey, XTMetaDataModel.THE_KEY_KEY);
				EOQualifier qualifier = EOQualifier.qualifierToMatchAllValues(values);
				try {
					model = XTMetaDataModel.fetchRequiredXTMetaDataModel(getEditingContext(), qualifier);
					if (model != null) {
						return model;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return model;
	}
	
	/**
	 * Needs at least one source (container, model or preset); otherwise it returns null. Priority
	 * is model, then preset, then container. The model and preset paths try the requested,
	 * alternative and main languages in that order, and the container path delegates its fallback
	 * to alternativeLanguageObject().
	 */
	public LocalizedTitle currentLanguageObject() {
		if (object == null && languageCode() != null && 
				(container() != null || model() != null || metadataPreset() != null)) {
			if (model() != null) {
				object = model().localizedTitle(languageCode());
			
				if (object == null) {
					object = model().localizedTitle(XTApplication.ALTERNATIVE_LANGUAGE_CODE);
				}
				
				if (object == null) {
					object = model().localizedTitle(XTApplication.MAIN_LANGUAGE_CODE);
				}
				return object;
			}
			if (metadataPreset() != null) {
				object = metadataPreset().localizedTitle(languageCode());
				
				if (object == null) {
					object = metadataPreset().localizedTitle(XTApplication.ALTERNATIVE_LANGUAGE_CODE);
				}
				
				if (object == null) {
					object = metadataPreset().localizedTitle(XTApplication.MAIN_LANGUAGE_CODE);
				}
				return object;
			}
			
			// Reached only when model and preset are both null, so the guard above guarantees
			// container() is non-null.
			if (type() != null && type().equalsIgnoreCase(LocalizedTitle.SUBTITLE_KIND)) {
				object = containerToUse().subtitle(languageCode());
			} else if (type() != null && type().equalsIgnoreCase(LocalizedTitle.KEYWORDS_KIND)) {
				object = containerToUse().keywords(languageCode());
			} else {
				object = containerToUse().title(languageCode());
			}
			if (object == null) {
				object = alternativeLanguageObject();
			}
		}
		
		return object;
	}
	
	/**
	 * Mirrors the kind dispatch in currentLanguageObject() but asks for main-language records
	 * only.
	 */
	private LocalizedTitle mainLanguageObject() {
		if (model() != null) {
			return model().localizedTitle(XTApplication.MAIN_LANGUAGE_CODE);
		}
		if (type() != null && type().equalsIgnoreCase(LocalizedTitle.SUBTITLE_KIND)) {
			return containerToUse().mainLanguageSubtitle();
		} 
		if (type() != null && type().equalsIgnoreCase(LocalizedTitle.KEYWORDS_KIND)) {
			return containerToUse().mainLanguageKeyword();
		} 
		return containerToUse().mainLanguageTitle();
	}
	
	/**
	 * Unlike the model path, the container path falls back to the main-language record when the
	 * alternative record is missing or has no content. The model path returns the alternative
	 * lookup as is, even if null.
	 */
	protected LocalizedTitle alternativeLanguageObject() {
		LocalizedTitle result = null;
		if (model() != null) {
			return model().localizedTitle(XTApplication.ALTERNATIVE_LANGUAGE_CODE);
		}
		if (XTApplication.ALTERNATIVE_LANGUAGE_CODE != null) {
			String lang = XTApplication.ALTERNATIVE_LANGUAGE_CODE;
			if (type() != null && type().equalsIgnoreCase(LocalizedTitle.SUBTITLE_KIND)) {
				result = containerToUse().subtitle(lang);
			} else if (type() != null && type().equalsIgnoreCase(LocalizedTitle.KEYWORDS_KIND)) {
				result = containerToUse().keywords(lang);
			} else {
				result = containerToUse().title(lang);
			}
		}
		if (result == null || !result.hasContent()) {
			result = mainLanguageObject();
		}
		return result;
	}
	
	/*
	 * Clears all cached values so that the bindings are resolved again.
	 */
	@Override
	public void reset() {
			// Every per-render cache must be cleared here; a field added later but left out would
			// carry values over when the stateless instance is reused.
			super.reset();
			metadataPreset = null;
			fontFactoryURL = null;
			object = null;
			theContent = null;
			isForAttribute = null;
			isForJavascript = null;
			isForHtml = null;
			container = null;
			type = null;
			languageCode = null;
			valueWhenEmpty = null;
			escapeHTML = null;
			useShortcut = null;
			displayElement = null;
			elementName = null;
			shortcutCharsCount = null;
			metadata = null;
			useAlias = null;
			titleWidth = null;
			titleHeight = null;
			model = null;
			editingContext = null;
	}

	/**
	 * Two binding names are accepted, and isForAttribute wins over forAttribute when both are
	 * bound.
	 */
	public boolean isForAttribute() {
		if (isForAttribute == null) {
			isForAttribute = (Boolean) valueForBinding("isForAttribute");
		}
		if (isForAttribute == null) {
			isForAttribute = (Boolean) valueForBinding("forAttribute");
		}
		if (isForAttribute == null) {
			isForAttribute = false;
		}
		return isForAttribute;
	}
	
	
	public void setForAttribute(boolean isForAttribute) {
		this.isForAttribute = isForAttribute;
	}
	
	/**
	 * Same two-name lookup as isForAttribute(): isForJavascript first, then forJavascript, else
	 * false.
	 */
	public boolean isForJavascript() {
		if (isForJavascript == null) {
			isForJavascript = (Boolean) valueForBinding("isForJavascript");
		}
		if (isForJavascript == null) {
			isForJavascript = (Boolean) valueForBinding("forJavascript");
		}
		if (isForJavascript == null) {
			isForJavascript = false;
		}
		return isForJavascript;
	}

	public void setForJavascript(Boolean value) {
		isForJavascript = value;
	}
	
	
	/**
	 * Defaults to true, unlike the attribute and JavaScript flags.
	 */
	public boolean isForHtml() {
		if (isForHtml == null) {
			isForHtml = (Boolean) valueForBinding("isForHtml");
		}
		if (isForHtml == null) {
			isForHtml = true;
		}
		return isForHtml;
	}

	public void setForHtml(boolean isForHtml) {
		this.isForHtml = isForHtml;
	}
	
	/**
	 * Requires a non-null localized record. Example: theClass "big" and class binding "red" give
	 * "big xt-title red"; a null or empty theClass gives "xt-title red".
	 */
	public String currentCssClass() {
		String classes = currentLanguageObject().theClass();
		if (classes != null && classes.length() > 0) {
			classes = classes + " ";
		}
		if (classes == null) {
			classes = "";
		}
		classes += "xt-title";
		if (stringValueForBinding("class") != null) {
			String extraClass = stringValueForBinding("class", "");
			classes += " " + extraClass ;
		}
		return classes;
	}
	
	/**
	 * Order: the elementName binding, then the record's tagElement, then "div" only when
	 * displayElement is true. Otherwise it returns null.
	 */
	public String elementName() {
		if (elementName == null) {
			elementName = (String) valueForBinding("elementName");
		}
		if (elementName == null) {
			elementName = currentLanguageObject().tagElement();
		}
		if (elementName == null && displayElement()) {
			elementName = "div";
		}
		return elementName;
	}

	public void setElementName(String elementName) {
		this.elementName = elementName;
	}

	
	/**
	 * True only when displayImage is bound true and the localized record has a file extension.
	 */
	public boolean showImage() {
		if (booleanValueForBinding("displayImage", false) && currentLanguageObject() != null && currentLanguageObject().theFileExtension()  != null) {
			return true;
		}
		return false;
	}

	/**
	 * Width and height are filled together by readImageInfo(), so asking for one also caches the
	 * other.
	 */
	public String getTitleWidth() {
		if (titleWidth == null) {
			readImageInfo();
		}
		return titleWidth;
	}
	

	public String getTitleHeight() {
		if (titleHeight == null) {
			readImageInfo();
		}
		return titleHeight;
	}
	
	/**
	 * On a cache miss, it loads the image over HTTP from the loopback host using theFileURL as the
	 * path, so that value must be a server-relative path. The result is stored only when both
	 * sizes are present. Exceptions are printed and leave the fields null, so the next getter call
	 * retries.
	 */
	protected void readImageInfo() {
		XTImageInfo infos = (XTImageInfo) ImageInfoForTitle().objectForKey(currentLanguageObject().idXTLocalizedTitle());
		if (infos == null) {
			try  {
				URL titleImageURL = new URL("http://127.0.0.1" + currentLanguageObject().theFileURL());
				WOImageInfo anImageInfo = new WOImageInfo(titleImageURL);
				if (anImageInfo != null) {
					titleWidth = anImageInfo.widthString();
					titleHeight = anImageInfo.heightString();
					if (titleWidth != null && titleHeight != null) {
						XTImageInfo imageInfo = new XTImageInfo(titleWidth, titleHeight);
						ImageInfoForTitle().setObjectForKey(imageInfo, currentLanguageObject().idXTLocalizedTitle());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			titleWidth = infos.getW();
			titleHeight = infos.getH();
		}		
	}

	/**
	 * Created lazily on first use and then shared by all instances.
	 */
	public static NSMutableDictionary<Integer, XTImageInfo> ImageInfoForTitle() {
		if (ImageInfoForTitle == null) {
			ImageInfoForTitle = new NSMutableDictionary<Integer, XTImageInfo>();
		}
		return ImageInfoForTitle;
	}
	
	/**
	 * Built once until reset. The query-string form is used when rewrite is false; otherwise a
	 * path form ending in ".png" is used. Parts appear in the order family, size, style, weight,
	 * color, background, reflection, text. The text comes from theContent(), so it is already
	 * escaped and case-changed; null content becomes "untitled".
	 */
	public String fontFactoryURL() {
    	if (fontFactoryURL == null) {
    		String fontFamily = valueForStringBinding("font-family", "Myriad");
    		String fontSize = valueForStringBinding("font-size", "12");
    		String fontStyle = valueForStringBinding("font-style", "normal");
    		String fontWeight = valueForStringBinding("font-weight", "normal");
    		String color = valueForStringBinding("color", "rgba(0,0,0,1)");
    		String backgroundColor = valueForStringBinding("background-color", "none");
    		Boolean reflection = booleanValueForBinding("reflection", false);
    		// rewrite defaults to true, so the path form below is the usual result.
    		if (! booleanValueForBinding("rewrite", true)) {
    			fontFactoryURL = "http://ff.fontservice.example/Apps/WebObjects/XPFontFactory.woa/wa/text?";
    			if (fontFamily != null) {
    				fontFactoryURL += "font-family=" + ERXStringUtilities.urlEncode(fontFamily) + "&";
    			}
    			if (fontSize != null) {
    				fontFactoryURL += "font-size=" + ERXStringUtilities.urlEncode(fontSize) + "&";
    			}
    			if (fontStyle != null) {
    				fontFactoryURL += "font-style=" + ERXStringUtilities.urlEncode(fontStyle) + "&";
    			}
    			if (fontWeight != null) {
    				fontFactoryURL += "font-weight=" + ERXStringUtilities.urlEncode(fontWeight) + "&";
    			}
    			if (color != null) {
    				fontFactoryURL += "color=" + ERXStringUtilities.urlEncode(color) + "&";
    			}
    			if (backgroundColor != null) {
    				fontFactoryURL += "background-color=" + ERXStringUtilities.urlEncode(backgroundColor) + "&";
    			}
    			fontFactoryURL += "reflection=" + reflection + "&";
    			fontFactoryURL += "text=" + (theContent() != null ?ERXStringUtilities.urlEncode(theContent()) : "untitled");
    			// The text parameter is always appended, so this trim only matters if the URL
    			// still ends in "&".
    			if (fontFactoryURL.endsWith("&")) {
    				fontFactoryURL = fontFactoryURL.substring(0,fontFactoryURL.length() - 1);
    			}
    			fontFactoryURL = fontFactoryURL.trim();
    		} else {
    			fontFactoryURL = "http://ff.fontservice.example/";
    			if (fontFamily != null) {
    				fontFactoryURL += ERXStringUtilities.urlEncode(fontFamily) + "/";
    			}
    			if (fontSize != null) {
    				fontFactoryURL += ERXStringUtilities.urlEncode(fontSize) + "/";
    			}
    			if (fontStyle != null) {
    				fontFactoryURL += ERXStringUtilities.urlEncode(fontStyle) + "/";
    			}
    			if (fontWeight != null) {
    				fontFactoryURL += ERXStringUtilities.urlEncode(fontWeight) + "/";
    			}
    			if (color != null) {
    				fontFactoryURL += ERXStringUtilities.urlEncode(color) + "/";
    			}
    			if (backgroundColor != null) {
    				fontFactoryURL += ERXStringUtilities.urlEncode(backgroundColor) + "/";
    			}
    			fontFactoryURL += reflection + "/";
    			try {
    				// URLEncoder turns spaces into '+', which the next step rewrites to %20 for a
    				// path segment: "Hi there" becomes "Hi%20there".
    				String text = (theContent() != null ? URLEncoder.encode(theContent(), "UTF-8") : null);
    				text = (text != null ? text : "untitled");
    				text = text.replaceAll("\\+", "%20");
    				fontFactoryURL += text;    			
    			}catch (Exception e ) {}
    			
    			// Empty content encodes to an empty string and leaves a trailing slash after the
    			// reflection part, which is removed before ".png" is added.
    			if (fontFactoryURL.endsWith("/")) {
    				fontFactoryURL = fontFactoryURL.substring(0,fontFactoryURL.length() - 1);
    			}
    			fontFactoryURL = fontFactoryURL.trim();
    			
    			fontFactoryURL += ".png";
    		}
    	}
    	return fontFactoryURL;
	}
	
	
}
