/*
 * Builds the slideshow from the alternative container, choosing in order: the multimedia children
 * of its first gallery, its first image alone, or an empty list. It also reads a flag from the
 * alternative container's extras JSON that hides the links column.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import it.belmedor.xtro.XTContainer;

public class ViewUsatoSection extends VWBaseComponent {
	
	public ViewUsatoSection(WOContext context) {
		super(context);
	}
	
	private NSArray<XTContainer> slideshowElements;
	
	public NSArray<XTContainer> slideshowElements() {
		if(slideshowElements == null) {
			/** 
			 *   INIZIO ALTERNATIVE CONTAINER
			 */

			XTContainer acGI = (XTContainer) valueForKeyPath("ac.first.gallery"); //galleryImages
			if(acGI != null) {
				// Makes the gallery the current container so that the "cc.children.multimedia" key
				// path below resolves through it.
				setCurrentContainer(acGI);
				NSArray<XTContainer> multimedias = (NSArray<XTContainer>)valueForKeyPath("cc.children.multimedia");
				// An empty gallery falls through to the single image.
				if(multimedias.count() > 0) {
					slideshowElements = multimedias;
					return slideshowElements;
				}
			}

			XTContainer acFI = (XTContainer) valueForKeyPath("ac.first.image"); //foto galleria main in testa
			if(acFI != null) {
				slideshowElements = new NSArray<XTContainer>(acFI);
			}
			/**
			 *   FINE ALTERNATIVE CONTAINER
			 */
			if(slideshowElements == null) {
				slideshowElements = new NSArray<XTContainer>();
			}
		}
		return slideshowElements;
	}
	

	
	private Boolean hideLinksColumn;
	
	public Boolean hideLinksColumn() {
		if(hideLinksColumn == null) {
			// A null value is turned into false below, so the column is shown by default.
			hideLinksColumn = (Boolean) altContainer().theExtrasJSON().valueForKey("hideLinksColumn");
		}
		if(hideLinksColumn == null) {
			hideLinksColumn = false;
		}
		return hideLinksColumn;
	}
	
	public String centerDivClasses() {
		// With the links column hidden, the centre div gets no class.
		return hideLinksColumn() ? null : "box2_column_t3";
	}
}
