/*
 * Tab for editing a container's SEO description, title and keywords for languageCode. The getters
 * read these values lazily from the container's metadata and keywords and cache only non-null
 * results; the form writes into the same fields. saveSEOAction writes them back, saves the
 * container's editing context, clears the page cache and returns to the parent component.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXQ;

import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTMetaData;
import it.weltelix.hub.tools.BEComponent;

public class BETabSEO extends ERXComponent {
	private XTContainer container;
	   
    public BETabSEO(WOContext context) {
        super(context);
    }

    /**
     * hasKeywords stays null until theKeywords() finds a keywords entry. The two string fields
     * hold the form values that saveSEOAction writes back.
     */
    private Boolean hasKeywords;        
    private String theKeywords;
    private String theDescription;

    public WOActionResults saveSEOAction() {
    	// Matches entries for languageCode as well as entries with no language, so a shared
    	// language-less description is overwritten too.
    	NSArray<XTMetaData> datas = container().metaDatas(ERXQ.and(
    			ERXQ.or(
    					ERXQ.equals(XTMetaData.THE_LANGUAGE_CODE_KEY, languageCode), 
    					ERXQ.isNull(XTMetaData.THE_LANGUAGE_CODE_KEY)),
    					XTMetaData.THE_SECRET_KEY.is("description")));
    			
    	if (datas.count() != 0) {
    		for (XTMetaData meta : datas) {
    			meta.setTheValue(theDescription);
    		}
    	} else {
    		// With no match, a new hidden entry tied to languageCode is created.
    		XTMetaData.createHiddenXTMetaData(container.editingContext(), container, "description", languageCode, theDescription);
    	}

    	datas = container().metaDatas(ERXQ.and(
    			ERXQ.or(
    					ERXQ.equals(XTMetaData.THE_LANGUAGE_CODE_KEY, languageCode), 
    					ERXQ.isNull(XTMetaData.THE_LANGUAGE_CODE_KEY)),
    					XTMetaData.THE_SECRET_KEY.is("title")));
    			
    	if (datas.count() != 0) {
    		for (XTMetaData meta : datas) {
    			meta.setTheValue(theTitle);
    		}
    	} else {
    		XTMetaData.createHiddenXTMetaData(container.editingContext(), container, "title", languageCode, theTitle);
    	}
    	
    	LocalizedTitle keywords = container().keywords(languageCode, true);
    	// Keywords are written only when keywords(languageCode, true) returns an entry.
    	if (keywords != null) {
    		keywords.setTheContent(theKeywords);
    	}
		
    	container().editingContext().saveChanges();
		
		BEComponent.clearXTPageCache(container());
		
		
		// Returning parent() leaves the tab after saving.
		return parent();
    }
    
    private String theTitle;
    public String theTitle() {
    	if (theTitle == null && container() != null && languageCode() != null) {
    		NSArray<XTMetaData> datas = container().metaDatas(ERXQ.and(
    				ERXQ.or(
    						ERXQ.equals(XTMetaData.THE_LANGUAGE_CODE_KEY, languageCode), 
    						ERXQ.isNull(XTMetaData.THE_LANGUAGE_CODE_KEY)),
    						XTMetaData.THE_SECRET_KEY.is("title")));
    				
    		// The first match wins. With no match, theTitle stays null and the lookup repeats on
    		// the next call.
    		if (datas.count() > 0) {
    			theTitle = datas.objectAtIndex(0).theValue();
    		}
    	}
    	return theTitle;
    }

    public void setTheTitle(String theTitle) {
    	this.theTitle = theTitle;
    }
    
    public Boolean hasKeywords() {
    	if (hasKeywords == null) {
    		theKeywords();
    	}
    	return hasKeywords;
    }
    
    public String theKeywords() {
    	if (theKeywords == null && container() != null && languageCode() != null) {
    		LocalizedTitle keywords = container().keywords(languageCode, true);
        	if (keywords != null) {
        		hasKeywords = true;
        		theKeywords = keywords.theContent();
        	}
    	}
    	return theKeywords;
    }
     
    public void setTheKeywords(String theKeywords) {
    	this.theKeywords = theKeywords;
    }
    
    public String theDescription() {
    	if (theDescription == null && container() != null && languageCode() != null) {
    		NSArray<XTMetaData> datas = container().metaDatas(ERXQ.and(
    				ERXQ.or(
    						ERXQ.equals(XTMetaData.THE_LANGUAGE_CODE_KEY, languageCode), 
    						ERXQ.isNull(XTMetaData.THE_LANGUAGE_CODE_KEY)),
    						XTMetaData.THE_SECRET_KEY.is("description")));
    				
    		if (datas.count() > 0) {
    			theDescription = datas.objectAtIndex(0).theValue();
    		}
    	}
    	return theDescription;
    }

    public void setTheDescription(String theDescription) {
    	this.theDescription = theDescription;
    }

    public XTContainer container() {
    	return container;
    }
    
    public void setContainer(XTContainer container) {
    	this.container = container;
    	// Clears the cached URL so it is rebuilt for the new container.
    	theSEOURL = null;
    }
    
    private String languageCode;
    
    public String languageCode() {
    	return languageCode;
    }
    
    public void setLanguageCode(String languageCode) {
    	this.languageCode = languageCode;
    }
    
    private String theSEOURL;
    
    public String theSEOURL() {
    	if (theSEOURL == null && container() != null) {
    		String url = container().theSEOURL(languageCode);
    		if (url != null) {
    			// Keeps the part from the first slash on and adds a trailing slash:
    			// "host/auto/golf" gives "/auto/golf/", and a URL with no slash gives "/". A null
    			// URL is not cached and returns null.
    			int slashIndex = url.indexOf("/");
    			if (slashIndex >= 0) {
    				url = url.substring(slashIndex);
    			} else {
    				url = "";
    			}
    			theSEOURL = url;
    		}
    		
    	}
    	
    	return (theSEOURL != null ? theSEOURL + "/" : null);
    }
}
