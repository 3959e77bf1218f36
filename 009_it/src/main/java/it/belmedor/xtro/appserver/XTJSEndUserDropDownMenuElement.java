/*
 * Element of the JavaScript drop-down menu for one container. It reports whether the container has
 * published children of the classes listed in theContainerClasses. It builds the element's URL
 * through an XTContainerAnchor and flags external and static internal links.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.XTContainer;

public class XTJSEndUserDropDownMenuElement extends XTContainerViewer {
	
	public boolean showIcon;
	public String jsIconKind = "image";
	public String jsOtherProperties;
	public String theContainerClasses;
	
	
	public XTJSEndUserDropDownMenuElement(WOContext context) {
        super(context);
    }
	
	
	public boolean hasSortedPublishedSubContainers(){
		
		// theContainerClasses is a single string searched with contains, so the test is a
		// substring match. Classes are checked in a fixed order, category, section, content, file,
		// multimedia content, photo gallery, product, reseller. The first one that is named and
		// has sorted published children gives true. A null string gives false.
		if ( theContainerClasses != null ) {
			if ( theContainerClasses.contains(XTContainer.CLASS_CATEGORY) 
					&& hasSortedPublishedCategories() ) {
				
				return true;
			} else if ( theContainerClasses.contains(XTContainer.CLASS_SECTION) 
					&& hasSortedPublishedSubSections() ) {

				return true;
			} else if ( theContainerClasses.contains(XTContainer.CLASS_CONTENT)  
					&& hasSortedPublishedContents() ) {
				
				return true;
			} else if ( theContainerClasses.contains(XTContainer.CLASS_FILE)  
							&& hasSortedPublishedFiles() ) {

				return true;
			} else if ( theContainerClasses.contains(XTContainer.CLASS_MULTIMEDIA_CONTENT)  
							&& hasSortedPublishedMultimediaContents() ) {

				return true;
			} else if ( theContainerClasses.contains(XTContainer.CLASS_PHOTO_GALLERY)  
							&& hasSortedPublishedPhotoGalleries() ) {

				return true;
			} else if ( theContainerClasses.contains(XTContainer.CLASS_PRODUCT)  
							&& hasSortedPublishedProducts() ) {

				return true;
			} else if ( theContainerClasses.contains(XTContainer.CLASS_RESELLER)  
							&& hasSortedPublishedResellers() ) {

				return true;
			}
		}
		return false;
	}
	
	private String _theUrl;
	public String theURL(){
		// A fresh XTContainerAnchor is made on each call, given the record and language, and asked
		// for its URL, so this element's links match the anchor component's.
		XTContainerAnchor anchor = pageWithName(XTContainerAnchor.class);
		anchor.setInEditingRecord(inEditingRecord());
		anchor.setLanguageCode(languageCode());
		return anchor.theURL();
	}

	public boolean external() {
		// True when the record has an external URL for the current language code.
		if (inEditingRecord().theExternalURL(languageCode()) != null) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean internalResource() {
		// Follows the record's isStaticInternalURL flag.
		if (inEditingRecord().isStaticInternalURL()) {
			return true;
		} else {
			return false;
		}
	}
	
}
