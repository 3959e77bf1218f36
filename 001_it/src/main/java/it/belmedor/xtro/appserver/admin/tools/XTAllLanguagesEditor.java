/*
 * Edits a container record's localized content for the languages the current session may edit. The
 * host component fills it through the editing-component setters for record, user and language
 * code. Each setter that changes the record or the language clears the cached multimedia values,
 * so the next render recomputes them for the new pair. Multimedia lookups resolve an alias
 * container to its target before reading content. The rich-editor on/off flag lives in the
 * session, and the text-area class getters prefix their class when the editor is off.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.appserver.ERXWOContext;

import it.belmedor.appserver.XPBasicComponent;
import it.belmedor.extensions.XPLanguage;
import it.belmedor.xtro.LocalizedContent;
import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.XtroSession;
import it.belmedor.xtro.appserver.admin.XTEditingComponent;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XTWOUtilities;
import it.belmedor.xtro.utilities.XtroProperties;

public class XTAllLanguagesEditor extends XPBasicComponent implements XTEditingComponent {

	/**
	 * Built on the first call to languages() and then kept for the life of the instance; nothing
	 * resets it.
	 */
	private NSArray<String> _languages = null;
	
	
	/**
	 * Keeps, in the order of AppSupport.LanguageCodes(), each code whose "languages.<code>"
	 * privilege is true. With codes ita and eng and only languages.eng granted, the result is
	 * [eng]. The cached result is an immutable copy.
	 */
	public NSArray<String> languages() {
		if (_languages == null) {
			NSMutableArray<String> langs = new NSMutableArray<String>();
			NSArray<String> codes = AppSupport.LanguageCodes().mutableClone();
			for (String code: codes) {
				boolean valid = xtroSession().privileges().valueForKey("languages." + code);
				if (valid) {
					System.out.print("languages." + code);
					langs.add(code);					
				}
			}
			_languages = langs.immutableClone();
		}
		return _languages;
	}
	
	public XtroSession xtroSession() {
		return XtroSession.handler(context());
	}
	/**
	 * Read from XtroProperties with "xtSimpleEditor" as the default when the key is absent;
	 * setIntroTextAreaClass can replace it for this instance.
	 */
	private String introTextAreaClass = XtroProperties.stringForKeyWithDefault("XT.DEFAULT.INTRO_TEXT_AREA_CLASS", "xtSimpleEditor");

	
	private String descriptionTextAreaClass = XtroProperties.stringForKeyWithDefault("XT.DEFAULT.DESCRIPTION_TEXT_AREA_CLASS", "xtAdvancedEditor");

	private String languageCode;
	private XTContainer selectedRecord;
	private XPLanguage currentLanguage;
	private XTUser user;
	/**
	 * thePosition and pathLevel dereference this field, so it must be set before either is called.
	 */
	public XTContainer currentContainer;

	private String theMultimediaContentThumbUrl;
	private LocalizedMultimediaContent currentMultimediaContent;
	private Boolean multimediaContentRenderable;
	
	@Override
	public String languageCode() {
		return languageCode;
	}

	/**
	 * Tags are enabled only when both session properties are true: the global "enableTags" and the
	 * one suffixed with the selected record's container class flag.
	 */
	public boolean enableTags() {
		Boolean general = (Boolean) XtroSession.handler(session()).propertyFactory().valueForKey("enableTags");
		Boolean custom = (Boolean) XtroSession.handler(session()).propertyFactory().valueForKey("enableTags." + selectedRecord().flagContainerClass());
		return general && custom;
	}

	@Override
	public void setLanguageCode(String languageCode) {
		// The cached language and every multimedia cache depend on the language code, so they are
		// cleared before the new code is stored.
		currentLanguage = null;
		multimediaContentRenderable = null;
		theMultimediaContentThumbUrl = null;
		currentMultimediaContent = null;
		this.languageCode = languageCode;
	}

	public LocalizedContent currentLanguageContent() {
		System.out.println("languageCode: " + languageCode());
		System.out.println("selectedRecord: " + selectedRecord());		
		LocalizedContent lc = selectedRecord().content(languageCode(), true);
		System.out.println("currentLanguageContent: " + lc);
		return lc;
	}

	public String colWidth() {
		return "flex:1";
	}
	
	/**
	 * Fetched lazily by matching the code against the LC3 key. If the fetch throws, the field
	 * stays null and the fetch is tried again on the next call.
	 */
	public XPLanguage currentLanguage() {
		if (currentLanguage == null && languageCode() != null) {
			try {
				currentLanguage = XPLanguage.fetchXPLanguage(editingContext(), XPLanguage.LC3_KEY, languageCode);
				
			} catch (Exception e) {}
		}
		return currentLanguage;		
	}
	
	

	public String descriptionTextAreaClass() {
		return descriptionTextAreaClass;
	}

	public String introTextAreaClass() {
		return introTextAreaClass;
	}	

	public void setIntroTextAreaClass(String value) {
		introTextAreaClass = value;		
	}
	
	public void setDescriptionTextAreaClass(String descriptionTextAreaClass) {
		this.descriptionTextAreaClass = descriptionTextAreaClass;
	}	

	@Override
	public XTContainer selectedRecord() {
		return selectedRecord;
	}
	
	@Override
	public void setSelectedRecord(XTContainer selectedRecord) {
		// currentLanguage is not cleared here because it depends only on the language code, not on
		// the record.
		multimediaContentRenderable = null;
		theMultimediaContentThumbUrl = null;
		currentMultimediaContent = null;
		this.selectedRecord = selectedRecord;
	}

	@Override
	public XTUser user() {
		return user;
	}
	
	@Override
	public void setUser(XTUser user) {
		this.user = user;
	}	
	
	public XTAllLanguagesEditor(WOContext context) {
		super(context);
	}

	/****
	 * Editor Advanced 
	 */
	
	public boolean noEditor() {
		// The flag is kept in the session, so every component reading it through the session
		// handler sees the same value.
		return XtroSession.handler(session()).noAdvancedEditor(); 
	}
	
	public void setNoEditor(boolean aValue) {
		XtroSession.handler(session()).setNoAdvancedEditor(aValue);
	}
	
	/**
	 * Returning null from the action makes WebObjects redisplay the current page, now rendered
	 * with the flipped flag.
	 */
	public WOActionResults toggleEditor() {
		if (noEditor()) setNoEditor(false);
		else setNoEditor(true);
		return null;
	}
	
	public String currentIntroTextAreaClass() {
		// With the editor off and the default class, this yields "noEditor_xtSimpleEditor".
		if (noEditor()) return "noEditor_" + introTextAreaClass();
		return introTextAreaClass();
	}
	
	public String currentDescriptionTextAreaClass() {
		if (noEditor()) return "noEditor_" + descriptionTextAreaClass();
		return descriptionTextAreaClass();
	}
	
	
	public int thePosition() {
		// Gives a one-based position in which a null position counts as 0. So null shows 1 and a
		// stored 3 shows 4.
		return (currentContainer.thePosition() != null? currentContainer.thePosition():0) + 1;
	}
	
	public int pathLevel() {
		// Gives the depth of the container, so a path of three containers gives level 2.
		return currentContainer.thePath().count() -1;
	}
	
	/**
	 * An alias container is resolved to its target. The URL carries the session id and asks for
	 * drafts. It is cached until the language or the record changes.
	 */
	public String theMultimediaContentThumbUrl() {
		if (theMultimediaContentThumbUrl == null) {
			XTContainer container = selectedRecord();
			if (selectedRecord().aliasContainer() != null) container = selectedRecord().aliasContainer();
			String lang = languageCode();
			NSMutableDictionary<String, Object> queryDictionary = new NSMutableDictionary<String, Object>();
			queryDictionary.setObjectForKey(lang,"lang");
			queryDictionary.setObjectForKey(container.idXTContainer().toString(),"id");
			queryDictionary.setObjectForKey("true","thumb");
			queryDictionary.setObjectForKey("Y","showDraft");
			queryDictionary.setObjectForKey(session().sessionID(),"wosid");
			// Whether the URL is secure follows XTWOUtilities.secure applied to the current
			// request.
			theMultimediaContentThumbUrl = ERXWOContext.directActionUrl(context(), "viewMultimediaContent", queryDictionary, XTWOUtilities.secure(context().request()), true);
		}
		return theMultimediaContentThumbUrl;
	}
	

	/**
	 * Only a non-null result is cached. While the language has no multimedia content, each call
	 * repeats the lookup.
	 */
	public LocalizedMultimediaContent currentMultimediaContent() {
		if (currentMultimediaContent == null) {
			XTContainer c = selectedRecord();
			if (selectedRecord().aliasContainer() != null) c = selectedRecord().aliasContainer();
			currentMultimediaContent = c.multimediaContentForLanguage(languageCode());			
		}
		return currentMultimediaContent;
	}	
	
	
	/**
	 * There are three cases. If content exists for this language, it must be renderable and have
	 * content, and the container must be multimedia. If there is no content for this language and
	 * none for the main language either, the container's own renderable and multimedia flags
	 * decide. If only main-language content exists, the result is false. The Boolean stays cached
	 * until the record or the language changes.
	 */
	public boolean multimediaContentRenderable() {
		if (multimediaContentRenderable == null) {
			XTContainer c = selectedRecord();
			if (selectedRecord().aliasContainer() != null) c = selectedRecord().aliasContainer();
			LocalizedMultimediaContent mc = currentMultimediaContent();
			if (mc != null) {
				multimediaContentRenderable = (mc.isRenderable() && c.isMultimediaContent()) && mc.hasContent();
			}
			else if (mc == null && c.mainLanguageMultimediaContent() == null) {
				multimediaContentRenderable = (c.isRenderable() && c.isMultimediaContent());				
			}
			else multimediaContentRenderable = false;
		}
		return multimediaContentRenderable;
	}

	
	public String contenutoLinguaPrincipale() {
		return "verrà utilizzato il contenuto della lingua principale";
	}
}
