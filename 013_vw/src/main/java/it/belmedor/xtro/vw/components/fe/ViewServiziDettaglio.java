/*
 * Detail page for a single service. It checks whether the first child has a banner with content in
 * the current language, fetches side articles by a behaviour name derived from the page container,
 * and tests the page title for fixed words.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXQ;

import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.helper.XTContainerHelper;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;

public class ViewServiziDettaglio extends VWBaseComponent {

	public ViewServiziDettaglio(WOContext context) {
		super(context);
	}
	
	@Override
	public String currentContainerExternalURL() {
		return currentContainer().theExternalURL(languageCode());
	}
	
	private Boolean hasBanner;
	
	/**
	 * Cached after the first call; false when there is no banner or it has no content for
	 * languageCode().
	 */
	public boolean hasBanner() {
		if(hasBanner == null) {
			XTContainer banner = (XTContainer) c().valueForKey("first.multimedia.Banner");
			hasBanner = false;
			if(banner != null) {
				hasBanner = XTContainerHelper.hasContent(banner, languageCode());
			}
		}
		return hasBanner;
	}
	
	
	private NSArray<XTContainer> sideArticles;
	
	/**
	 * Appends "-Related" to the page container's behaviour, so "Offerte" becomes "Offerte-Related"
	 * and a null behaviour becomes "Default-Related".
	 */
	public NSArray<XTContainer> sideArticles() {
		if(sideArticles == null) {
			String b = container().theBehaviour();
			if(b == null) {
				b = "Default";
			}
			EOQualifier qualifier = ERXQ.and(XTQ.BaseQualifier(user()), XTQ.BehaviourQualifier(b + "-Related"));
			sideArticles = XTContainer.fetchXTContainers(editingContext(), qualifier, XTS.posAscs());
		}
		return sideArticles;
	}
	
	private XTContainer currentTopContainer;
	
	public void setCurrentTopContainer(XTContainer currentTopContainer) {
		this.currentTopContainer = currentTopContainer;
	}
	
	public XTContainer currentTopContainer() {
		if(currentTopContainer == null) {
			return container().container();
		}
		return currentTopContainer;
	}
	
	/**
	 * Case-insensitive substring test on the title found with the current and alternative language
	 * codes; false when there is no title or no content.
	 */
	public boolean isTagliando() {
		LocalizedTitle t = container().title(languageCode(), alternativeLanguageCode());
		if (t != null && t.theContent() != null) {
			String title = t.theContent();
			title = title.toLowerCase();
			if (title.indexOf("tagliando") >= 0) {
				return true;
			}
			return false;
		}
		return false;
	}
	
	public boolean isRevisione() {
		LocalizedTitle t = container().title(languageCode(), alternativeLanguageCode());
		if (t != null && t.theContent() != null) {
			String title = t.theContent();
			title = title.toLowerCase();
			if (title.indexOf("revisione") >= 0) {
				return true;
			}
			return false;
		}
		return false;
	}

	public boolean promozioniView;

}
