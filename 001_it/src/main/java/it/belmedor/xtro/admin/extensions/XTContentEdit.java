/*
 * Provides an editor component for one localized content block of a container, picking content,
 * introduction or HTML head by the bound type and language code. The container and the language
 * code are taken from bindings or, when unset, read from the parent component's "container" and
 * "languageCode" keys. The resolved content and the per-language disabled flag are cached until a
 * new container is set.
 */
package it.belmedor.xtro.admin.extensions;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.components.ERXComponent;

import it.belmedor.xtro.LocalizedContent;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.XtroSession;

public class XTContentEdit extends ERXComponent {
	
	/**
	 * Defaults to true, so the text area shows unless a binding turns it off.
	 */
	private Boolean showTextArea=true;
	private XTContainer container;
	private String type;
	private String languageCode;
	private LocalizedContent currentContent;
	private String editorClass;	
	public String _class;
	public EOEditingContext editingContext;
	
	public XTContentEdit(WOContext context) {
        super(context);
    }
	
	private void clearCaches() {
        currentContent = null;
        _disabledForCurrentLanguage = null;
    }
	
	/**
	 * The three type checks are independent and case-insensitive, and a type matching none of them
	 * leaves the cache null, so the lookup runs again on each call.
	 */
	public LocalizedContent currentContent()
    {
        if (currentContent == null)
        {
            if (container() != null && type() != null && languageCode() != null)
            {
                if (type().equalsIgnoreCase(LocalizedContent.CONTENT_KIND))
                {
                    currentContent = container().content(languageCode(),true);
                }
                if (type().equalsIgnoreCase(LocalizedContent.INTRODUCTION_KIND))
                {
                    currentContent = container().introduction(languageCode(),true);
                }
                if (type().equalsIgnoreCase(LocalizedContent.HEAD_KIND))
                {
                    currentContent = container().theHTMLHead(languageCode(),true);
                }
            }
        }
        return currentContent;
    }
    
    public Boolean showTextArea() {
        return showTextArea;
    }

    public void setShowTextArea(Boolean showTextArea) {
        this.showTextArea = showTextArea;
    }
    
    
    /**
     * The caches are cleared so that the next read resolves content and privileges against the new
     * container.
     */
    public void setContainer(XTContainer container) {
    	clearCaches();
        this.container = container;
    }
    
    
    public String type() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
    
    public XTContainer container() {
        // Any failure reading the parent's key is ignored and leaves the field null, so a later
        // call tries again.
        if (container == null)
        {
            try {
                container = (XTContainer) parent().valueForKey("container");
            } catch (Exception ex) {}
        }
        return container;
    }

    public String languageCode() {
        if (languageCode == null)
        {
            try {
                languageCode = (String) parent().valueForKey("languageCode");
            } catch (Exception ex) {}
        }       
        return languageCode;
    }
    
    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }
    
    public String editorClass() {
        return editorClass;
    }
    
    /**
     * Joins the class strings with spaces. Example: editorClass "ed", clazz "wide" and a null
     * _class give "ed wide", and a null editorClass is stored as "", so that case gives " wide".
     */
    public String classes() {
        if (editorClass == null) {
            editorClass = "";
        }
        return editorClass + (this.clazz != null ? " "+this.clazz : "") + (_class != null ? " "+_class :"");
    }
    
    public void setEditorClass(String editorClass) {
        this.editorClass = editorClass;
    }

    public String clazz;
    
    private String style;
    private Boolean _disabledForCurrentLanguage;
    public String rows;
    
    public String style() {
        return style;
    }

    public void setStyle(String  style) {
        this.style = style;
    }
    
    public boolean ignorePrivileges = false;
    
    /**
     * ignorePrivileges returns false without caching. Otherwise, with an admin user the result is
     * the negation of the privileges value at "languages." plus the language code, for example
     * "languages.it", and without a session it is false. The first computed value is kept until
     * clearCaches.
     */
    public Boolean disabledForCurrentLanguage() {
    	
		if (ignorePrivileges) {
			return false;
		}
		if (_disabledForCurrentLanguage == null) {
			if (hasSession()) {
				if (XtroSession.handler(session()).adminUser() != null) {	
					_disabledForCurrentLanguage = !XtroSession.handler(session()).privileges()
																			.valueForKeyPath("languages." + languageCode());
				}
			} else {
				_disabledForCurrentLanguage = false;
			}			
		}
		return _disabledForCurrentLanguage;
		
	}

}
