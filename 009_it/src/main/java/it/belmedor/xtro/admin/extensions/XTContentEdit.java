/*
 * Backs an editing component for one localized text of a container, choosing the content,
 * introduction or HTML head text from the bound type and language code. The chosen text and the
 * per-language disabled flag are cached in fields. Only setContainer drops those caches; changing
 * the type or language code does not, so both should be set before the first lookup. The disabled
 * flag comes from the admin session's privileges unless ignorePrivileges is set.
 */
package it.belmedor.xtro.admin.extensions;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.LocalizedContent;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.XTSession;

public class XTContentEdit extends WOComponent {

	public XTContentEdit(WOContext context) {
		super(context);
	}
	
	/**
	 * Drops both lazily computed values so the next read resolves them against the new container.
	 */
	private void clearCaches() {
		currentContent = null;
		_disabledForCurrentLanguage = null;
	}
	
	
	public LocalizedContent currentContent() {
		// While the container, type or language code is missing, the result stays null and the
		// lookup is tried again on the next call. The three kind checks are case-insensitive and
		// independent, so a type matching none of them leaves the field null.
		if (currentContent == null && container() != null && type() != null && languageCode() != null) {	
			if (type().equalsIgnoreCase(LocalizedContent.CONTENT_KIND))
				currentContent = container().content(languageCode(), true);
			if (type().equalsIgnoreCase(LocalizedContent.INTRODUCTION_KIND))
				currentContent = container().introduction(languageCode(), true);
			if (type().equalsIgnoreCase(LocalizedContent.HEAD_KIND))
				currentContent = container().theHTMLHead(languageCode(), true);
		}
		return currentContent;
	}
	
	private Boolean showTextArea;
	public Boolean showTextArea() {
		return showTextArea;
		}
	public void setShowTextArea(Boolean showTextArea) {
		this.showTextArea = showTextArea;
	}

	
	private XTContainer container;
	public XTContainer container() {
		return container;
	}
	public void setContainer(XTContainer container) {
		clearCaches();
		this.container = container;
	}
	
	private String type;
	public String type() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	private String languageCode;
	public String languageCode() {
		return languageCode;
	}
	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	private LocalizedContent currentContent;
	
	private String editorClass;
	public String editorClass() {
		return editorClass;
	}
	public void setEditorClass(String editorClass) {
		this.editorClass = editorClass;
	}
	
	private String style;
	public String style() {
		return style;
	}
	public void setStyle(String style) {
		this.style = style;
	}
	public String rows;


	public boolean ignorePrivileges=false;
	private Boolean _disabledForCurrentLanguage;
	public Boolean disabledForCurrentLanguage() {
		// With ignorePrivileges set, false is returned without filling the cache.
		if (ignorePrivileges) return false;
		
		if (_disabledForCurrentLanguage==null) {
		if (!ignorePrivileges)
			if (this.hasSession()) {
				// When a session exists but has no admin user, nothing is assigned and null is
				// returned, so the check repeats on every call.
				if (((XTSession)session()).adminUser()!=null) {			
					// Reads the privilege at key path "languages.<code>", e.g. "languages.it". A
					// missing entry counts as not granted. The component is
					// disabled unless that privilege is true.
					_disabledForCurrentLanguage = ! Boolean.TRUE.equals( ((XTSession)session()).getPrivileges().valueForKeyPath(new StringBuilder("languages.").append(languageCode()).toString()) );
				}
			} else
				_disabledForCurrentLanguage = Boolean.valueOf(false);
		else 
			_disabledForCurrentLanguage = Boolean.valueOf(false);
		}
		return _disabledForCurrentLanguage;
	}
	

	
}
