/*
 * Renders a localized title, subtitle or keywords text into the response as a dynamic element.
 * appendToResponse reads its bindings to settle the language, container, metadata model or preset.
 * It takes a LocalizedTitleIF from the first source available, falling back across languages, and
 * then reshapes the text by truncation, attribute or JavaScript encoding, plain-text extraction or
 * case change. It can wrap the text in a tag whose class and extra attributes come from bindings.
 * Container lookups go through the static localizedTitleOfType, which memoizes hits and misses in
 * the Traversing global cache when that cache is enabled.
 */
package it.belmedor.xtro.extensions;

import com.webobjects.appserver.WOAssociation;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOElement;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.components.ERXDynamicElement;

import it.belmedor.extensions.XPEncodingServices;
import it.belmedor.extensions.XPLanguageServices;
import it.belmedor.xtro.LocalizedContent;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTMetaData;
import it.belmedor.xtro.XTMetaDataModel;
import it.belmedor.xtro.XTMetaDataPreset;
import it.belmedor.xtro.appserver.interfaces.LocalizedTitleIF;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.steam.traversing.Traversing;
import it.belmedor.xtro.utilities.XTWOAssociationHelper;
import it.belmedor.xtro.utilities.XtroProperties;

import org.apache.log4j.Logger;

public class XTTitle extends ERXDynamicElement {
	
	public XTTitle(String aName, NSDictionary<String, WOAssociation> associations, WOElement template) {
		super(aName, associations, template);
	}
	
	/**
	 * Per-instance default truncation length, read from the property
	 * "XT.DEFAULT.LocalizedTitle.shortcutCharsCount" and falling back to 31 when the property is
	 * absent.
	 */
	private final Integer defaultshortcutCharsCount = XtroProperties.intForKeyWithDefault("XT.DEFAULT."+LocalizedTitle.class.getSimpleName()+".shortcutCharsCount", 31);; 
	
	private static final Logger log = Logger.getLogger(XTTitle.class);
	
	/**
	 * Bindings this element consumes itself; every other bound key is copied onto the wrapper tag
	 * as an HTML attribute.
	 */
	private static final NSArray<String> reservedKeys = new NSArray("editingContext", "manualQueryDictionary", "useAlias", "container", "languageCode", "type", "metadata", "metadataPreset", "useShortcut", "valueWhenEmpty", "escapeHTML", "text", "isForAttribute", "forAttribute", "isForJavascript", "forJavascript", "metadataKey", "shortcutCharsCount", "lowerCase", "upperCase",  "displayElement", "elementName", "class");
	@Override
	public void appendToResponse(WOResponse aResponse, WOContext aContext) {
		super.appendToResponse(aResponse, aContext);
		
		
		// Non-reserved bindings, such as id or style, become the pass-through attributes rendered
		// in the opening tag.
		NSMutableArray<String> otherKeys = this.associations().allKeys().mutableClone();
		otherKeys.removeObjectsInArray(reservedKeys);
		
		
		
		String elementName = null;
		Boolean displayElement = false;
		
		boolean textOnly = false;
		
		XTMetaData metadata = null;
		XTContainer container = XTWOAssociationHelper.container(aContext, this.associations());
		String languageCode =  XTWOAssociationHelper.languageCode(aContext, this.associations());
		String type = null;
		String valueWhenEmpty = null;
		Boolean escapeHTML = null;
		String value = null;
		Boolean useShortcut = null;
		Integer shortcutCharsCount = null;
		Boolean isForAttribute = false;
		Boolean isForJavascript = false;
		XTMetaDataPreset metadataPreset = null;
		XTMetaDataModel model = null;
		
		WOComponent component = aContext.component();
		
		boolean useAlias = booleanValueForBinding("useAlias", true, component);
		// Only one alias step is followed here, unlike XTViewMetaData, which walks the whole alias
		// chain.
		if (container != null && container.aliasContainer() != null && useAlias) container = container.aliasContainer();
		
		
		languageCode = (String)valueForBinding("languageCode", component);
		// Lookup order: the binding, then the component's languageCode key, then the page's. The
		// parent lookups run only when languageCode is not bound at all, so a binding that
		// evaluates to null skips them and ends at the main language.
		if (languageCode == null && !this.hasBinding("languageCode")) {
			try {
				// Exceptions are swallowed so that a component or page without a languageCode key
				// simply leaves the code null.
				languageCode = (String) component.valueForKeyPath("languageCode");
			} catch (Exception e) {}
			
			if (languageCode == null) {
				try {
					languageCode = (String)aContext.page().valueForKeyPath("languageCode");
				} catch (Exception e) {}
			} // ends if languageCode == null
		} // ends if languageCode not bound
		if (languageCode == null) languageCode = AppSupport.MAIN_LANGUAGE_CODE;
		
		
		
		type = (String)valueForBinding("type", component);
		// Any type other than "subtitle" or "keywords", compared case-insensitively, is served as
		// a title by the lookup helpers.
		if (type == null) type = "title";
		
		
		metadata = (XTMetaData)valueForBinding("metadata", component);
		metadataPreset = (XTMetaDataPreset)valueForBinding("metadataPreset", component);
		
		useShortcut = (Boolean)valueForBinding("useShortcut", component);
		
		
		valueWhenEmpty = (String)valueForBinding("valueWhenEmpty", component);
		if (valueWhenEmpty == null) valueWhenEmpty = "";
		
		escapeHTML = this.booleanValueForBinding("escapeHTML", false, component);
		
		// model is still null at this point, so this just takes the model of a bound metadata; a
		// metadataKey binding below can replace it.
		if (model == null && metadata != null) model = metadata.model();
		
		textOnly = this.booleanValueForBinding("text", false, component) ;
		
		isForAttribute = this.booleanValueForBinding("isForAttribute", false, component) || this.booleanValueForBinding("forAttribute", false, component);
		
		isForJavascript = this.booleanValueForBinding("isForJavascript", false, component) || this.booleanValueForBinding("forJavascript", false, component);
		
		
		String metadataKey = (String)valueForBinding("metadataKey", component);
		
		if (metadataKey != null) {
			// Matches the model by key, narrowed to the bound preset when one is given.
			EOQualifier qualifier = XTMetaDataModel.THE_KEY.is(metadataKey);
			if (metadataPreset != null)
				qualifier = XTMetaDataModel.META_DATA_PRESET.is(metadataPreset).and(qualifier);
			
			try {
				EOEditingContext editingContext = XTWOAssociationHelper.editingContext(aContext, this.associations());
				
				// If the fetch throws, for example when no model matches, the exception is ignored
				// and model keeps its earlier value.
				model = XTMetaDataModel.fetchRequiredXTMetaDataModel(editingContext,qualifier);
			} catch (Exception e) {
				
			}
			
		}
		
		// Truncation defaults to on when shortcutCharsCount is bound. For example, binding only
		// shortcutCharsCount=50 truncates at 50, while binding only useShortcut=true truncates at
		// the default of 31.
		if (useShortcut == null) useShortcut = this.hasBinding("shortcutCharsCount");
		shortcutCharsCount = (Integer) this.valueForBinding("shortcutCharsCount", component);
		if (shortcutCharsCount == null) shortcutCharsCount = defaultshortcutCharsCount;
		
		
		LocalizedTitleIF object = null;
		// languageCode is never null here because of the main-language default above. Sources are
		// tried in priority order: model, then preset, then container, which is therefore non-null
		// in the last branch.
		if (languageCode != null && (container != null || model != null || metadataPreset != null)) {
			
			if (model != null) {
				object = model.localizedTitle(languageCode);
				
				// The model falls back when a title is missing or empty, while the preset branch
				// below falls back only when the title is null.
				if (object == null || !object.hasContent()) {
					object = model.localizedTitle(XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode));
				} // finds in alternatives
				
				if (object == null || !object.hasContent()) {
					object = model.localizedTitle(AppSupport.MAIN_LANGUAGE_CODE);
				} // finds in main
				
			} else if (metadataPreset != null) {
				object = metadataPreset.localizedTitle(languageCode);
				
				if (object == null) {
					object = metadataPreset.localizedTitle(XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode));
				} // finds in alternatives
				
				if (object == null) {
					object = metadataPreset.localizedTitle(AppSupport.MAIN_LANGUAGE_CODE);
				} // finds in main
				
			} // ends if metadataPreset != null
			else {
				object = localizedTitleOfType(
						type, container,
						languageCode);
			} // ends if model and metadataPreset are null
			
		} // ends if there is something to look in
		
		
		if (object != null) {
			
			boolean appendValue = false;
			
			if (object.hasContent()) {
				value = object.theContent();
				
				// These transforms are exclusive and tried in order. Truncation wins, and in that
				// case no attribute or JavaScript encoding is applied and escapeHTML keeps its
				// bound value; the other three turn escapeHTML off because they already produce
				// the final form.
				if (useShortcut)
					value = LocalizedContent.SHORTCUT_FOR_CHARS(object.theContent(), shortcutCharsCount);
				else if (isForAttribute) {
					value = XPEncodingServices.encodeForHtmlAttribute(value);
					escapeHTML = false;
				} // escapes html attribute
				else if (isForJavascript) {
					value = XPEncodingServices.encodeForJavaScript(value);
					escapeHTML = false;
				} // escapes javascript
				else if (textOnly) {
					value = LocalizedContent.innerText(value);
					escapeHTML=false;
				}  // ends if textOnly
				
				
				// lowerCase is checked first, so when it is bound at all, even to false, an
				// upperCase binding is ignored.
				if (this.hasBinding("lowerCase")) {
					boolean lowerCase = this.booleanValueForBinding("lowerCase",false, component);
					if (lowerCase) value = value.toLowerCase();
				} // ends if lowercase binding
				
				else if (this.hasBinding("upperCase")) {
					boolean upperCase = this.booleanValueForBinding("upperCase",false, component);
					if (upperCase)	value = value.toUpperCase();
				} // ends if uppercase binding
				
				appendValue = value!= null && value.length()>0;
			} // ends if object has content
			
			// The fallback applies only when the object has no content, leaving value null, and
			// valueWhenEmpty is actually bound; the "" default alone never triggers it. When no
			// object is found at all, nothing is rendered, not even this fallback.
			if (valueWhenEmpty!=null && value == null && this.hasBinding("valueWhenEmpty")) {
				value = valueWhenEmpty;
				appendValue = value!= null && value.length()>0;
			} // ends if valueWhenEmpty != null
			
			
			
			boolean hideElement = isForAttribute || isForJavascript;
			
			displayElement = !hideElement;
			
			// The final display flag comes from the displayElement binding; if that is unset,
			// binding elementName implies true, otherwise false. The flag is always forced off for
			// attribute or JavaScript output, since a tag there would corrupt the surrounding
			// markup or script.
			displayElement = (Boolean)this.valueForBinding("displayElement", component);
			if (displayElement==null && this.hasBinding("elementName"))
				displayElement = true;
			if (displayElement==null) displayElement = false;
			
			displayElement = displayElement && !isForAttribute && !isForJavascript;
			
			// Tag name order: the elementName binding, then the title's own tagElement, then "div"
			// only when the element is displayed.
			elementName = (String)valueForBinding("elementName", component);
			if (elementName == null) elementName = object.tagElement();
			
			if (elementName == null && displayElement) elementName = "div";
			
			if (appendValue && displayElement && elementName != null) {
				
				// Builds the class list. For example, theClass "big" with class bound to "red"
				// gives "big xt-title red", and with both null the result is "xt-title " trimmed
				// to "xt-title".
				String classes = object.theClass();
				if (classes!=null && classes.length()>0) classes+= " ";
				if (classes==null) 	classes="";
				classes+="xt-title";
				if (this.hasBinding("class")) {
					String v = (String) this.valueForBinding("class", component);
					if (v == null) v = "";
					classes+=(" "+v);
				} // ends if hasBinding class
				
				if (classes!= null)
					classes=classes.trim();
				
				
				
				String openTag = "<"+elementName;
				if (classes != null && classes.length()>0)
					openTag+=" class=\""+XPEncodingServices.encodeForHtmlAttribute(classes)+"\"";
				// Each pass-through binding with a non-empty string value becomes name="value",
				// encoded for an HTML attribute.
				for(String string : otherKeys) {
					Object bValue = this.valueForBinding(string, component);
					if (bValue != null && bValue.toString().length()>0)
						openTag+=(" "+string+"=\""+XPEncodingServices.encodeForHtmlAttribute(bValue.toString())+"\"");	
				} // ends for otherkeys
				openTag+=">";
				aResponse.appendContentString(openTag);
			} // ends if displayElement
			
			if (appendValue) {
				// appendContentHTMLString escapes markup characters, while appendContentString
				// writes the value as is.
				if (escapeHTML)
					aResponse.appendContentHTMLString(value);
				else
					aResponse.appendContentString(value);
			} // ends if appendValue
			
			// Uses the same condition as the opening tag so that the tags always pair.
			if (appendValue && displayElement && elementName != null) {
				aResponse.appendContentString("</"+elementName+">");
			} // ends if displayElement
			
		}// ends if object != null
		
	}
	
	// Returns the main language subtitle, keywords or title depending on type
	private static LocalizedTitleIF mainLanguageObject(String type, XTContainer container) {
		LocalizedTitleIF result = null;
		
		// container must be non-null; a null type falls through to the title.
		if (type!=null && type.equalsIgnoreCase("subtitle"))
			result = container.mainLanguageSubtitle();
		else if (type!=null && type.equalsIgnoreCase("keywords"))
			result = container.mainLanguageKeyword();
		else 
			result = container.mainLanguageTitle();
		
		return result;
	} // ends mainLanguageObject
	
	/**
	 * Fallback used after the requested language yields nothing: it tries the alternative language
	 * for languageCode, then the main language. The main-language result is returned even if it is
	 * null or empty.
	 */
	private static LocalizedTitleIF alternativeLanguageObject(String languageCode, String type, XTContainer container) {
		LocalizedTitleIF t = null;
		
		String lang = XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode);
		if (lang != null) {
			if (type!=null && type.equalsIgnoreCase("subtitle"))
				t= container.subtitle(lang);
			else if (type!=null && type.equalsIgnoreCase("keywords"))
				t = container.keywords(lang);
			else 
				t = container.title(lang);
		} // give preference to alternative language title
		
		if (t==null || !t.hasContent()) {
			t = mainLanguageObject(type, container);
		}// get the main language 
		return t;
	} // ends alternativeLanguageObject
	
	
	/**
	 * container must be non-null, since its primary key forms the cache key.
	 */
	public static LocalizedTitleIF localizedTitleOfType(	
			String type, XTContainer container,
			String languageCode) {
		LocalizedTitleIF object = null;
		
		Object cachedObject = null;
		
		boolean containerGlobalCaches = Traversing.enableGlobalCache();
		
		// The key is type, language and primary key joined by dashes, for example
		// "subtitle-it-42", so "Title" and "title" are cached under separate keys.
		String cacheKey = type+"-"+languageCode+"-"+container.primaryKey();
		
		boolean hitCache = false;
		if (containerGlobalCaches) {
			cachedObject = Traversing.simpleCacheStore().objectForKey(cacheKey);
			if (cachedObject != null) {
				if (cachedObject instanceof LocalizedTitleIF) {
					object = (LocalizedTitleIF)cachedObject;
					hitCache  = true;
				} // ends cached title
				else if  (cachedObject.equals(WOComponent.NullValue)) {
					object = null;
					hitCache=true;
				} // ends null value
			} // ends if existing
		} // ends containerGlobalCaches
		
		// Any non-null cache entry skips the lookup; an entry of another type leaves object null,
		// and that entry is then overwritten with NullValue below.
		if (cachedObject == null) {
			
			if (type!=null && type.equalsIgnoreCase("subtitle"))
				object= container.subtitle(languageCode);
			else if (type!=null && type.equalsIgnoreCase("keywords"))
				object = container.keywords(languageCode);
			else 
				object = container.title(languageCode);
			
			if (object == null || !object.hasContent()) {
				object = alternativeLanguageObject(languageCode, type, container);
			} // find in alternative
			
			
		} // ends if (cachedObject == null)
		
		
		// Only fresh lookups are stored: a found title as a LocalizedTitleCache built from it, and
		// a miss as NullValue.
		if (containerGlobalCaches && hitCache == false) {
			if (object != null && object instanceof LocalizedTitleIF) {
				Traversing.simpleCacheStore().setObjectForKey(new LocalizedTitleCache(object),cacheKey);
			} else 
				Traversing.simpleCacheStore().setObjectForKey(WOComponent.NullValue,cacheKey);
		}	// caches in case of null or not
		
		
		return object;
	} // ends localizedTitleOfType
	
} // END OF CLASS
