/*
 * Stateless component that finds the keyword and description meta content for a page in its
 * language, walking up from a container to its ancestors and then to the site. The container,
 * editing context and language code each come from a component binding first, then from the
 * rendering page's own keys, and are cached in fields until reset. descriptionContent and
 * keywordContent both depend on container(), languageCode() and site(), and site() in turn needs
 * editingContext().
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.components.ERXStatelessComponent;

import it.belmedor.xtro.LocalizedContent;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.tools.AppSupport;

public class XTMetaTag extends ERXStatelessComponent {

    protected XTContainer container;
    private LocalizedTitle _keywordContent;
    private LocalizedContent _descriptionContent;
    protected String languageCode;
    private Boolean allowDescription;
    private XTContainer _site;
    private EOEditingContext editingContext;
    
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
        _site = null;
        editingContext = null;
    }

	public XTContainer inEditingRecord() {
		return this.container();
	}
	
    public XTContainer container() {
      if (this.container == null) {
    	  this.container = (XTContainer)this.valueForBinding("container");
    	  if (this.container == null)
    	  	this.container = (XTContainer)this.valueForBinding("inEditingRecord");
      }
      // The page is asked only when neither binding key is declared, so a declared binding that
      // evaluates to null leaves the container null; any exception from the page lookup is
      // swallowed and also gives null.
      if (this.container == null && !this.bindingKeys().contains("container") && !this.bindingKeys().contains("inEditingRecord")) {
        try {
          this.container = 	(XTContainer)this.context().page().valueForKey("container");
        } catch(Exception e) {}
      }
      return this.container;
    }
    
    
    public void setContainer(XTContainer value) {
    	this.container = value;
    }
    
	public LocalizedContent descriptionContent() {
		if (_descriptionContent == null) {      
	        XTContainer c = container();
			// Stops at the first container, going up through each parent, whose introduction has
			// content; for example, an empty introduction on the page's container and a filled one
			// on its parent returns the parent's.
			while ((_descriptionContent == null || !_descriptionContent.hasContent()) && 
					c != null ){
			    _descriptionContent = (LocalizedContent) c.localizedContent("introduction", languageCode());
		        if (_descriptionContent != null && _descriptionContent.hasContent())
		        	return _descriptionContent;
		        c = c.container();
			} 
			// The cache test above checks only for null, so whatever this site lookup returns,
			// even empty content, is kept until reset.
			if ((_descriptionContent == null || !_descriptionContent.hasContent()) && site() != null) {
				// not found, try in the site' introduction
				_descriptionContent = (LocalizedContent) site().localizedContent("introduction", languageCode());
			}
		}
	    return _descriptionContent;
	}
    
	public LocalizedTitle keywordContent() {
		if (_keywordContent == null) {      
	        XTContainer c = container();
			// Same upward walk and site fallback as descriptionContent, but for "keywords" content
			// read as a LocalizedTitle.
			while ((_keywordContent == null || !_keywordContent.hasContent()) && 
					c != null ){
			    _keywordContent = (LocalizedTitle) c.localizedContent("keywords", languageCode());
			    if (_keywordContent != null  && _keywordContent.hasContent())
		        	return _keywordContent;
			    c = c.container();
			} 
			if ((_keywordContent == null || !_keywordContent.hasContent()) && site() != null) {
				// look for keywords in the site
				_keywordContent = (LocalizedTitle) site().localizedContent("keywords", languageCode());
	        }
		}
	    return _keywordContent;
		}

	public XTContainer site() {
		// Without an editing context the site stays null, and the lookup is tried again on the
		// next call.
		if (_site == null && editingContext() != null) {
			_site = AppSupport.Site(editingContext());
		}
		return _site;
	}

	public EOEditingContext editingContext() {
		if (editingContext == null) {
			editingContext = (EOEditingContext)this.valueForBinding("editingContext");
		}
		// As in container(), the page is consulted only when no "editingContext" binding is
		// declared.
		if (editingContext == null && !this.bindingKeys().contains("editingContext")) {
			try {
				editingContext = (EOEditingContext)this.context().page().valueForKey("editingContext");
			} catch(Exception e) {}
	  }
	  
		return editingContext;
	}

	public void setEditingContext(EOEditingContext editingContext) {
		this.editingContext = editingContext;
	}

	public void setSite(XTContainer v) {
		// The argument is not stored; the call only triggers the editing-context-based lookup.
		site();
	}
	
    public String keywordsTag() {
   		// Gives null when neither the container chain nor the site has keyword content.
   		if (keywordContent() != null)
   			return keywordContent().theContent();
   		return null;
       }
    
	public String languageCode() {
		// Precedence is binding, then the page's "languageCode" key, then the application's main
		// language code.
		if (languageCode == null && valueForBinding("languageCode") != null)
			languageCode = (String)valueForBinding("languageCode");
		
		if (this.languageCode == null) {
			try{
				languageCode = (String)context().page().valueForKey("languageCode");
			} catch (Exception e) {;}
		}
		
		if (this.languageCode == null) {
			// if nothing else set to the main one
			languageCode = AppSupport.MainLanguageCode();
		}  
		   
		  return this.languageCode;
	}

	public void setLanguageCode(String newLanguageCode) {
		languageCode = newLanguageCode;
	}
	
    public void setInEditingRecord(XTContainer c) {
    	this.setContainer(c);
    }
    
	public Boolean allowDescription() {
		if (this.allowDescription == null) {
			// A missing binding reads as false, and the value stays cached until reset.
			allowDescription = booleanValueForBinding("allowDescription",false);
		}
		return allowDescription;
	}
	
	public void setAllowDescription(Boolean allowDescription) {
		this.allowDescription = allowDescription; 
	}
}
