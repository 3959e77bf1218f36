/*
 * Supplies a header bar with the company's office list, main office first, and data for each
 * office: a Google Maps directions link and IDs normalized from titles. The current office's
 * address is cached and dropped in flushCurrentContainerCaches, so it follows the current
 * container.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.steam.traversing.Traversing;

public class HeadBar extends VWBaseComponent {

	public HeadBar(WOContext context) {
		super(context);
	}
	
	/**
	 * Builds a directions URL from the user's location to "latitude,longitude". Returns null when
	 * the address or either coordinate is missing.
	 */
	public String currentContainerMapsLink() {
		if(currentIndirizzo().address()!=null && currentIndirizzo().address().theLatitude()!=null && currentIndirizzo().address().theLongitude()!=null) {
			return "https://www.google.com/maps/dir/?api=1&origin=My+location&destination="+currentIndirizzo().address().theLatitude()+","+currentIndirizzo().address().theLongitude();
		}
		return null;
	}

	/**
	 * Passes the main-language title through the SEO name normalizer, so it can be compared with
	 * currentContainerID values.
	 */
	public String sedePrincipaleID() {
		return this.application().seoURLEngine().nameNormalizer(helper().sedePrincipale().mainLanguageTitle().theContent());
	}

	public String currentContainerID() {
		return this.application().seoURLEngine().nameNormalizer(currentContainer().mainLanguageTitle().theContent());
	}

	private NSArray<XTContainer> theSedi;
	
	/**
	 * Takes the hidden sections under the company and moves the main office to index 0, removing
	 * it first so it is not listed twice: [A,B,Main] becomes [Main,A,B]. The main office is
	 * inserted even when it was not among the children.
	 */
	public NSArray<XTContainer> theSedi() {
		if(theSedi==null && helper()!=null) {
			Traversing t = this.traversing(helper().azienda());
			theSedi = (NSArray<XTContainer>)t.valueForKeyPath("children.section.Hidden");
			if(this.theSedi!=null) {
				NSMutableArray<XTContainer> _sedi = this.theSedi.mutableClone();
				if(helper().sedePrincipale()!=null) {
					_sedi.remove(helper().sedePrincipale());
					_sedi.insertObjectAtIndex(helper().sedePrincipale(),0);
					this.theSedi = _sedi;
				}
			}
		}
		return this.theSedi;
	}
	
	private XTContainer currentIndirizzo;
	
	public XTContainer currentIndirizzo() {
		if(currentIndirizzo==null) {
			// The address is the first address child reached through cc().
			currentIndirizzo = (XTContainer) this.cc().valueForKeyPath("first.address");			
		}
		return currentIndirizzo;
	}
	
	/**
	 * Drops the cached address before the base flush, so the next read follows the new current
	 * container.
	 */
	@Override
	public void flushCurrentContainerCaches() {
		this.currentIndirizzo = null;
		super.flushCurrentContainerCaches();
	}

}
