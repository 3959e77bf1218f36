/*
 * Finds the keywords and introduction text for a container, walking up its parent containers and
 * falling back to the site. The container, editing context and language code are each resolved
 * lazily: first from a binding, then by asking the current page for the same key, and for the
 * language finally from the main language code. reset() clears all cached values because a
 * stateless component instance is reused across renders.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.components.ERXStatelessComponent;

import it.belmedor.xtro.LocalizedContent;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;

public class XTMetaTag extends ERXStatelessComponent {

	
    protected XTContainer container;
    private LocalizedTitle _keywordContent;
    private LocalizedContent _descriptionContent;
	protected String languageCode;

    private Boolean allowDescription;
    
    
	public XTMetaTag(WOContext context) {
		super(context);

	}
	
	
	
	
	@Override
	public void reset() {
		super.reset();
		container = null;
        _keywordContent = null;
        _descriptionContent = null;
    	languageCode = null;
        allowDescription = null;
        this._site = null;
        this.editingContext = null;
	}
	
    public XTContainer inEditingRecord() {
    	return container();
    }
    
    public XTContainer container() {
    	// The "container" binding wins; "inEditingRecord" is only read when that one yields null.
    	if (container == null) {
        	container =(XTContainer)valueForBinding("container");
        	if (container == null) {
            	container =(XTContainer)valueForBinding("inEditingRecord");        		
        	}
        }
    	// The page is asked only when neither binding is declared, so an explicitly bound null
    	// stays null; pages without a "container" key throw, which is ignored and leaves null.
    	if (container == null &&
    			!this.bindingKeys().contains("container") &&
    			!bindingKeys().contains("inEditingRecord")) {
    		try {
    			container = (XTContainer)context().page().valueForKey("container");	
    		} catch (Exception e) {
    			
    		}
    	}
        return container;
    }
    
    public void setContainer(XTContainer value) {
        this.container = value;
    }
	
    	
    public LocalizedContent descriptionContent() {
        if (this._descriptionContent == null) {
            // Walks from the container up through c.container() and returns the first introduction
            // that has content; e.g. an empty child under a parent with text yields the parent's
            // introduction.
            for (XTContainer c = this.container(); (this._descriptionContent == null || !_descriptionContent.hasContent()) && c != null; c = c.container()) {
                this._descriptionContent = (LocalizedContent)c.localizedContent("introduction", this.languageCode());
                if (this._descriptionContent!=null && this._descriptionContent.hasContent()) {
                	 return this._descriptionContent;
                } 
            } 
            // If no container in the chain has text, the site's introduction is used, even if it
            // is empty.
            if (this._descriptionContent == null || !_descriptionContent.hasContent()) {
                this._descriptionContent = (LocalizedContent)this.site().localizedContent("introduction", this.languageCode());
            }
        }
        return this._descriptionContent;
    }
    
    public LocalizedTitle keywordContent() {
        if (this._keywordContent == null) {
            // Same walk as descriptionContent(), but for the "keywords" content.
            for (XTContainer c = this.container(); (this._keywordContent == null || !this._keywordContent.hasContent()) && c != null; c = c.container()) {
                this._keywordContent = (LocalizedTitle)c.localizedContent("keywords", this.languageCode());
                if (this._keywordContent != null && _keywordContent.hasContent()) {
                	return this._keywordContent;
                }
            }
            if (this._keywordContent == null || !_keywordContent.hasContent()) {
                this._keywordContent = (LocalizedTitle)this.site().localizedContent("keywords", this.languageCode());
            }
        }
        return this._keywordContent;
    }
    
    private XTContainer _site;
    
	public XTContainer site() {
		// The site can only be found once an editing context resolves; until then this returns
		// null and retries on the next call.
		if (_site == null && this.editingContext() != null) {
			_site = XTApplication.Site(this.editingContext());
		}
		return _site;
	}
	
	private EOEditingContext editingContext;
	
	public EOEditingContext editingContext() {
		if (editingContext == null) {
			editingContext =(EOEditingContext)valueForBinding("editingContext");
		}
		// As with container(), the page is asked only when no "editingContext" binding is
		// declared, and a page without that key leaves null.
		if (this.editingContext == null && !this.bindingKeys().contains("editingContext")) {
			try {
				editingContext = (EOEditingContext)this.context().page().valueForKey("editingContext");
			} catch (Exception e) {
			
			}
		}
		return editingContext;
	}



	public void setEditingContext(EOEditingContext editingContext) {
		this.editingContext = editingContext;
	}
	
	/**
	 * The given value is not stored; this only fills the site cache from the editing context.
	 */
	public void setSite(XTContainer v) {
		this.site();
	}

    public String keywordsTag() {
    	// Returns null when neither the container chain nor the site provides keyword content.
    	if (this.keywordContent() != null) {
    		return this.keywordContent().theContent();
    	}
    	return null;
    }
	
    public String languageCode() {
    	// Resolution order is binding, then the page's "languageCode" key, then the application's
    	// main language; the result stays cached until reset().
    	if (languageCode == null &&  (valueForBinding("languageCode") != null)) {
        	languageCode =(String)valueForBinding("languageCode");	
    	}
    	if (languageCode == null) {
    		try {
    			languageCode = (String)this.context().page().valueForKey("languageCode");
    		} catch (Exception e) {}
    	}
    	if (languageCode == null) {
    		languageCode = XTApplication.MainLanguageCode();
    	}
        return languageCode;
    }
    
    public void setLanguageCode(String newLanguageCode) {
        languageCode = newLanguageCode;
    }
    
    public void setInEditingRecord(XTContainer c) {
    	this.setContainer(c);
    }
    
    
    public Boolean allowDescription() {
    	// Defaults to false when the binding is absent, and is cached until reset().
    	if (allowDescription == null) {
    		this.allowDescription = (Boolean)this.booleanValueForBinding("allowDescription", false);
    	}
    	return allowDescription;
    }

    
    public void setAllowDescription(Boolean allowDescription ) {
    	this.allowDescription = allowDescription;
    }
    
    
}
